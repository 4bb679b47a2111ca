/*
 * Runs a patch install or uninstall command for one cluster as two steps, verification and then
 * patching, with the subclass choosing the mode. Verification resolves the cluster and sorts the
 * request entities into two pack-keyed groups: whole services and individual role instances.
 * Patching hands each group to the injected install or uninstall task, advances step progress by
 * share and records a per-instance success or failure code in the profile's entity map. The
 * cluster's target pack set is saved before patching and cleared afterwards whatever the outcome,
 * and any failure marks the command FAILURE.
 */
package com.huawei.bigdata.om.controller.patch.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.data.update.EntityType;
import com.huawei.bigdata.om.controller.api.common.data.update.ResponseEntity;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntity;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.AbstractCommand;
import com.huawei.bigdata.om.controller.patch.InstallPatchTask;
import com.huawei.bigdata.om.controller.patch.UninstallPatchTask;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.UpdateUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class AbstractPatchCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractPatchCommand.class);

    @Inject
    private InstallPatchTask installPatchTask;

    @Inject
    private UninstallPatchTask uninstallPatchTask;

    /**
     * Chosen in execute according to isInstallPatch and null before that, so installPatch must
     * only run after execute has set it.
     */
    private SimpleTask patchTask = null;

    private final SimpleTask verification = new SimpleTask("RESID_OM_STEPCOMMON_0001");

    private ManagedCluster managedCluster;

    /**
     * Pack name mapped to the services patched as a whole, filled by calcEntity; the sets drop a
     * service requested twice under the same pack.
     */
    private Map<String, Set<ManagedService>> installServices = new HashMap<String, Set<ManagedService>>();

    /**
     * Pack name mapped to individually targeted role instances, filled from ROLE and INSTANCE
     * entities.
     */
    private Map<String, Set<ManagedRoleInstance>> installInstances = new HashMap<String, Set<ManagedRoleInstance>>();

    private int clusterId;

    private List<UpdateEntity> entities;

    /**
     * Taken from the command profile at construction; setRoleInstanceStatus writes each instance's
     * result code into this map.
     */
    private Map<String, ResponseEntity> allEntities;

    private List<String> updateTargetPackList;

    public AbstractPatchCommand(int clusterId, final List<UpdateEntity> entities,
            final List<String> updatePackList) {
        this.clusterId = clusterId;
        this.entities = entities;
        this.allEntities = getProfile().getAllEntities();
        this.updateTargetPackList = updatePackList;
    }

    protected abstract boolean isInstallPatch();

    @Override
    public void execute() {
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

        // Steps are added in run order: verification first, then the step of whichever patch task
        // the mode selects.
        addStep(verification.getStep());
        if (isInstallPatch()) {
            addStep(installPatchTask.getStep());
            patchTask = installPatchTask;
        } else {
            addStep(uninstallPatchTask.getStep());
            patchTask = uninstallPatchTask;
        }

        try {
            verify();

            // 保存本次操作请求的更新目标包
            clusterUtil.updateTargetPackSet4Cluster(clusterId, updateTargetPackList);
            installPatch();
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
        } catch (Exception e) {
            LOG.error("Install/uninstall patch failed. {}", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE);
        } finally {
            // 不管补丁安装／卸载成功与否，都清除目标包
            clusterUtil.clearTargetPackSet4Cluster(clusterId);
        }
    }

    /**
     * Advances the verification step through fixed percentages (30, 40, 60, 70, 100) as each check
     * passes. On any exception it marks the step failed with the exception message and rethrows,
     * so execute fails the command. The finally block stamps the end time on success and failure
     * alike.
     */
    private void verify() throws Exception {
        verification.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
        verification.updateStepProgressInfo("Verification starts.");
        verification.updateStep(Step.StepStatus.IN_PROGRESS, 30);
        try {
            managedCluster = clusterUtil.getManagedClusterById(clusterId);
            // checkArgument throws IllegalArgumentException with the formatted message, which the
            // catch below records on the step.
            Preconditions.checkArgument(managedCluster != null, "Invalid request for non-existent cluster with Id %s",
                    clusterId);
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 40);
            Preconditions.checkArgument(!managedCluster.isDetached(),
                    "Can't perform requested operation, as '%s' cluster is marked for uninstall",
                    managedCluster.getName());
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 60);
            Preconditions.checkArgument(entities != null && !entities.isEmpty(), "Input entities list is empty");
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 70);
            // calcEntity reads managedCluster, so it has to follow the cluster lookup and checks.
            calcEntity();
            verification.updateStep(Step.StepStatus.SUCCESS, 100);
        } catch (Exception e) {
            verification.updateStep(Step.StepStatus.FAILURE, 100);
            verification.updateStepProgressInfo(e.getMessage());
            throw e;
        } finally {
            verification.getStep().setEndTime(ControllerUtil.getCurUTCTime());
            verification.updateStepProgressInfo("Verification has been completed.");
        }
    }

    private void installPatch() throws Exception {
        // num counts pack keys across both maps, not entities or services: with services under one
        // pack and instances under another, num is 2 and each pack gets 50 percent.
        int num = installServices.size() + installInstances.size();
        patchTask.setStartProgressInfo();
        // 若下发Entity为空，补丁步骤直接更新为成功。
        if (num == 0) {
            patchTask.updateStepProgressInfo("No entities need to install/uninstall patch.");
            patchTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
            return;
        }

        List<ManagedRoleInstance> failedLst = new LinkedList<ManagedRoleInstance>();
        float percent = (float) 100 / num;
        float packPercent = 0;
        // packPercent is the cumulative progress target passed down. Each service pack's share is
        // split across its services, while each instance pack takes its whole share: with 2
        // services under one pack plus one instance pack, the targets are 25, 50 and then 100.
        for (Map.Entry<String, Set<ManagedService>> entity : installServices.entrySet()) {
            String packName = entity.getKey();
            Set<ManagedService> services = entity.getValue();
            float tmpPercent = percent / services.size();
            for (ManagedService service : services) {
                packPercent += tmpPercent;
                if (isInstallPatch()) {
                    failedLst.addAll(installPatchTask.installPatch4Service(service, packName, packPercent));
                } else {
                    failedLst.addAll(uninstallPatchTask.installPatch4Service(service, packName, packPercent));
                }
                // failedLst is cumulative, so an instance that failed in an earlier group is still
                // marked failed here.
                setRoleInstanceStatus(service.getRoleInstances(), failedLst);
            }
        }
        for (Map.Entry<String, Set<ManagedRoleInstance>> entity : installInstances.entrySet()) {
            packPercent += percent;
            String packName = entity.getKey();
            Set<ManagedRoleInstance> instances = entity.getValue();
            if (isInstallPatch()) {
                failedLst.addAll(installPatchTask.installPatch4Instances(clusterId, instances, packName, packPercent));
            } else {
                failedLst.addAll(uninstallPatchTask.installPatch4Instances(clusterId, instances, packName,
                        packPercent));
            }
            setRoleInstanceStatus(instances, failedLst);
        }
        // Any failed instance fails the step and throws, which execute turns into command FAILURE;
        // the per-instance results are already recorded by then.
        if (!failedLst.isEmpty()) {
            patchTask.setEndProgressInfo(Step.StepStatus.FAILURE);
            throw new IllegalStateException("Install/Uninstall patch failed.");
        }
        patchTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
    }

    /**
     * Resolves each request entity against the cluster and files it under its pack: CLUSTER adds
     * every service, SERVICE adds one service, ROLE adds all of the role's instances and INSTANCE
     * adds one instance. Unknown ids are logged and reported on the verification step without
     * failing it, and other entity types are ignored.
     */
    private void calcEntity() {
        Set<ManagedService> serviceSet = null;
        Set<ManagedRoleInstance> instanceSet = null;
        for (UpdateEntity entity : entities) {
            switch (entity.getType()) {
                case CLUSTER:
                    serviceSet = installServices.get(entity.getPack());
                    if (serviceSet == null) {
                        serviceSet = new HashSet<ManagedService>();
                        installServices.put(entity.getPack(), serviceSet);
                    }
                    serviceSet.addAll(managedCluster.getServices());
                    break;
                case SERVICE:
                    ManagedService service = managedCluster.getService(entity.getId());
                    if (service != null) {
                        serviceSet = installServices.get(entity.getPack());
                        if (serviceSet == null) {
                            serviceSet = new HashSet<ManagedService>();
                            installServices.put(entity.getPack(), serviceSet);
                        }
                        serviceSet.add(service);
                    } else {
                        LOG.warn(String.format(Locale.ENGLISH, "Service id '%d' not exist in cluster.", entity.getId()));
                        verification.updateStepProgressInfo(String.format(Locale.ENGLISH,
                                "Service id '%d' not exist in cluster.", entity.getId()));
                    }
                    break;
                case ROLE:
                    ManagedRole role = managedCluster.getRole(entity.getId());
                    if (role != null) {
                        instanceSet = installInstances.get(entity.getPack());
                        if (instanceSet == null) {
                            instanceSet = new HashSet<ManagedRoleInstance>();
                            installInstances.put(entity.getPack(), instanceSet);
                        }
                        instanceSet.addAll(role.getRoleInstances());
                    } else {
                        LOG.warn(String.format(Locale.ENGLISH, "Role id '%d' not exist in cluster.", entity.getId()));
                        verification.updateStepProgressInfo(String.format(Locale.ENGLISH,
                                "Role id '%d' not exist in cluster.", entity.getId()));
                    }
                    break;
                case INSTANCE:
                    ManagedRoleInstance instance = managedCluster.getRoleInstance(entity.getId());
                    if (instance != null) {
                        instanceSet = installInstances.get(entity.getPack());
                        if (instanceSet == null) {
                            instanceSet = new HashSet<ManagedRoleInstance>();
                            installInstances.put(entity.getPack(), instanceSet);
                        }
                        instanceSet.add(instance);
                    } else {
                        LOG.warn(String.format(Locale.ENGLISH, "Instance id '%d' not exist in cluster.",
                                entity.getId()));
                        verification.updateStepProgressInfo(String.format(Locale.ENGLISH,
                                "Instance id '%d' not exist in cluster.", entity.getId()));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 修改实例状态。将升级失败的实例状态设置为失败状态，升级成功的实例状态设置为成功状态
     * 
     * @param allInstances 所有实例
     * @param failedInstances 失败的实例
     */
    private void setRoleInstanceStatus(Collection<ManagedRoleInstance> allInstances,
            Collection<ManagedRoleInstance> failedInstances) {
        // If either collection is null, the entity map is left untouched.
        if (allInstances == null || failedInstances == null) {
            return;
        }

        // Each instance gets an INSTANCE-type response with code 1 if it is in the failed list and
        // 0 otherwise, overwriting any earlier entry under the same key.
        int type = EntityType.INSTANCE.getType();
        int retCode;
        for (ManagedRoleInstance instance : allInstances) {
            if (failedInstances.contains(instance)) {
                retCode = 1;
            } else {
                retCode = 0;
            }
            allEntities.put(UpdateUtil.getManagedEntityKey(instance),
                    UpdateUtil.createResponseEntity(type, Integer.toString(instance.getId()), retCode));
        }
    }

    /**
     * Sets the command to PENDING while the step is appended and back to IN_PROGRESS afterwards,
     * so every call leaves the command IN_PROGRESS.
     */
    @Override
    protected void addStep(Step newStep) {
        updateStatus(CommandProfile.CommandStatus.PENDING);
        super.addStep(newStep);
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
    }
}
