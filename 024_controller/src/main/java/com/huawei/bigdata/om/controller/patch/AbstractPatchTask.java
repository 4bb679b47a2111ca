/*
 * Base task that installs or rolls back patches for a service or a set of role instances; the
 * subclass chooses the direction through isInstallPatch. Each entry point checks that the pack is
 * installed and fetches the component's sorted patch paths from PatchManager. It skips paths whose
 * target is not newer than the previous patch pack, then sends the first remaining path's source
 * plus every later patch to PatchImpl in one batch. Progress goes through one PatchTracker shared
 * by all methods, which is told the expected event count before each batch. The pack list read in
 * init must be loaded before hasSamePackage is used.
 */
package com.huawei.bigdata.om.controller.patch;

import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.persistence.entities.ComponentPatchPathEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PatchPackageEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.PatchTracker;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPatchTask extends SimpleTask {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractPatchTask.class);

    /**
     * Events each role instance reports per patch; this is multiplied in when telling the tracker
     * how many events to expect.
     */
    private static final int PATCH_EVENT_NUM_FOR_EACH_INSTANCE = 2;

    @Inject
    private PatchImpl patchImpl;

    @Inject
    private PatchManager patchManager;

    /**
     * Built at field initialization from this task's step and shared by every method, so progress
     * from all batches lands in one tracker.
     */
    private PatchTracker tracker = new PatchTracker(getStep(), 10000);

    /**
     * Loaded once in init and read only by the pack-name lookup behind hasSamePackage.
     */
    private List<PatchPackageEntity> pkgs;

    public AbstractPatchTask(String name) {
        super(name);
    }

    /**
     * Runs after injection, so patchManager is set; until then pkgs is null.
     */
    @PostConstruct
    protected void init() {
        this.pkgs = this.patchManager.getAllPatchPackage();
    }

    /**
     * only install-patch return true ,
     * only restore-patch return false
     */
    protected abstract boolean isInstallPatch();

    /**
     * Install or restore patch at services
     *
     * @param service This service being installed patches or restore patches
     */
    public List<ManagedRoleInstance> installPatch4Service(ManagedService service, String packName, float percent) {
        // Returned empty on the early exits below, so an empty result means either nothing failed
        // or nothing was attempted.
        List<ManagedRoleInstance> failureInstances = new LinkedList<ManagedRoleInstance>();
        if (service == null || StringUtils.isEmpty(packName)) {
            LOG.warn("Service or packName is null, finished to install patch.");
            return failureInstances;
        }

        // Pack not installed return directly
        if (!patchManager.pkgIsInstalled(packName)) {
            LOG.warn("{} is not installed, finished to install patch.", packName);
            return failureInstances;
        }

        // The loop relies on this order: it starts at the first path not yet installed and takes
        // every path after it.
        List<ComponentPatchPathEntity> paths = patchManager
                .getSortedComponentPatchPaths4Cluster(service.getAssociatedCluster().getId(),
                        service.getComponentName());
        for (int i = 0; i < paths.size(); i++) {
            ComponentPatchPathEntity path = paths.get(i);
            // Skips paths whose target is not newer than the previous patch pack recorded for the
            // component.
            if (isPatchAlreadyInstalled(service.getAssociatedCluster().getId(),
                    service.getComponentName(), path.getDstPackName())) {
                continue;
            }

            // Starts a batch at the first path not yet installed; the loop below moves i to the
            // last path and adds each later target's patch without the installed check. Example:
            // for paths A to B, B to C and C to D with B as the previous pack, the first path is
            // skipped, giving srcWorkspace B, dstWorkspace D and the patches for C and D.
            List<String> patcheLst = new ArrayList<String>();
            String srcWorkspace = path.getSrcPackName();
            String dstWorkspace = path.getDstPackName();
            patcheLst.add(patchManager.getPatchNameByPatchPack(dstWorkspace));

            // collect the patches of all remaining paths up to the last target pack
            for (; i + 1 < paths.size(); i++) {
                path = paths.get(i + 1);
                dstWorkspace = path.getDstPackName();
                patcheLst.add(patchManager.getPatchNameByPatchPack(dstWorkspace));
            }
            // Patch names are put in version order before PatchImpl receives them.
            PatchPackageUtil.sortPatchVersion(patcheLst);

            int instanNum = service.getRoleInstances().size();
            // Example: 3 role instances and 2 patches make the tracker expect 3 * 2 * 2 = 12
            // events.
            int patchNum = patcheLst.size();
            traceInfoMsg(String.format(Locale.ENGLISH, "Start to install/uninstall patch %s for %s",
                    dstWorkspace, service.getName()));
            // each instance reports PATCH_EVENT_NUM_FOR_EACH_INSTANCE events for every patch
            tracker.processInfoChanged("", percent, instanNum * patchNum * PATCH_EVENT_NUM_FOR_EACH_INSTANCE);
            // True sends the batch to installPatch and false sends it to uninstallPatch, with the
            // same arguments.
            if (isInstallPatch()) {
                failureInstances.addAll(
                    patchImpl.installPatch(srcWorkspace, dstWorkspace, patcheLst, service, tracker));
            } else {
                failureInstances.addAll(
                    patchImpl.uninstallPatch(srcWorkspace, dstWorkspace, patcheLst, service, tracker));
            }

            // failureInstances holds only this batch's failures, since at most one batch runs per
            // call.
            if (failureInstances.isEmpty()) {
                traceInfoMsg(String.format(Locale.ENGLISH,
                    "Install/Uninstall patch %s for %s successfully.", dstWorkspace, service.getName()));
            } else {
                String logMsg = String.format(Locale.ENGLISH,
                    "Install/Uninstall patch %s for %s failed.", dstWorkspace, service.getName());
                LOG.error(logMsg);
                tracker.processInfoChanged(logMsg);
            }
            // all remaining patches have been handled, so break
            break;
        }
        return failureInstances;
    }

    /**
     * Install or restore patch at instances
     *
     * @param instances This instance being installed patches or restore patches
     */
    public List<ManagedRoleInstance> installPatch4Instances(int clusterId, Collection<ManagedRoleInstance> instances,
        String packName, float percent) {
        // Returned empty on the early exits; only instances from a failed batch are added.
        List<ManagedRoleInstance> failureInstances = new LinkedList<ManagedRoleInstance>();
        if (CollectionUtils.isEmpty(instances) || StringUtils.isEmpty(packName)) {
            LOG.warn("instances or packName is null, finished to install patch.");
            return failureInstances;
        }
        // Pack not installed return directly
        if (!patchManager.pkgIsInstalled(packName)) {
            LOG.warn("{} is not installed, finished to install patch.", packName);
            return failureInstances;
        }

        // Groups instances by service name and leaves out services with nothing to install in
        // their cluster, so each service gets one batch.
        Map<String, List<ManagedRoleInstance>> serviceInstancesMap = new HashMap<String, List<ManagedRoleInstance>>();
        for (ManagedRoleInstance instance : instances) {
            String serviceName = instance.getAssociatedService().getName();
            if (!patchManager
                .hasPatch2Install(instance.getAssociatedService().getAssociatedCluster().getId(), serviceName)) {
                continue;
            }
            List<ManagedRoleInstance> managedRoleInstanceList = serviceInstancesMap.get(serviceName);
            if (managedRoleInstanceList == null) {
                managedRoleInstanceList = new LinkedList<ManagedRoleInstance>();
                serviceInstancesMap.put(serviceName, managedRoleInstanceList);
            }
            managedRoleInstanceList.add(instance);
        }

        float curPercent = getStep().getStepProgress().getPercentageOfCompletion();
        // Splits the remaining progress evenly across services. Example: current 20, target 50 and
        // 3 services give steps of 10, ending at 30, 40 and 50. With no services the loop never
        // runs, so the quotient is never used.
        float incrdPercent = (percent - curPercent) / serviceInstancesMap.size();
        for (Map.Entry<String, List<ManagedRoleInstance>> entry : serviceInstancesMap.entrySet()) {
            curPercent += incrdPercent;
            // The passed clusterId, not each instance's own cluster, selects the patch paths for
            // the service.
            failureInstances.addAll(installPatch4Instances(clusterId, entry.getKey(), entry.getValue(), packName,
                    curPercent));
        }
        return failureInstances;
    }

    /**
     * Same path walk as installPatch4Service, but the component comes from the service name and
     * PatchImpl works on the given instances only.
     */
    private List<ManagedRoleInstance> installPatch4Instances(int clusterId, String serviceName,
                                            List<ManagedRoleInstance> instances, String packName, float percent) {
        List<ManagedRoleInstance> failureInstances = new LinkedList<ManagedRoleInstance>();
        String componentName = ToolUtils.getComponentNameFromServiceName(serviceName);
        List<ComponentPatchPathEntity> paths = patchManager
                .getSortedComponentPatchPaths4Cluster(clusterId, componentName);
        for (int i = 0; i < paths.size(); i++) {
            ComponentPatchPathEntity path = paths.get(i);
            if (isPatchAlreadyInstalled(clusterId, componentName, path.getDstPackName())) {
                continue;
            }

            List<String> patches = new ArrayList<String>();
            String srcWorkspace = path.getSrcPackName();
            String dstWorkspace = path.getDstPackName();
            patches.add(patchManager.getPatchNameByPatchPack(dstWorkspace));

            // collect the patches of all remaining paths up to the last target pack
            for (; i + 1 < paths.size(); i++) {
                path = paths.get(i + 1);
                dstWorkspace = path.getDstPackName();
                patches.add(patchManager.getPatchNameByPatchPack(dstWorkspace));
            }
            traceInfoMsg(String.format(Locale.ENGLISH, "Start to install/uninstall patch %s for intances of %s",
                dstWorkspace, serviceName));
            PatchPackageUtil.sortPatchVersion(patches);
            // Example: 4 instances and 3 patches make the tracker expect 4 * 3 * 2 = 24 events.
            int instanNum = instances.size();
            // each instance reports PATCH_EVENT_NUM_FOR_EACH_INSTANCE events for every patch
            tracker.processInfoChanged("", percent, instanNum * patches.size()
                    * PATCH_EVENT_NUM_FOR_EACH_INSTANCE);
            if (isInstallPatch()) {
                failureInstances.addAll(patchImpl
                        .installPatch(clusterId, srcWorkspace, dstWorkspace, patches, instances, tracker));
            } else {
                failureInstances.addAll(patchImpl
                        .uninstallPatch(clusterId, srcWorkspace, dstWorkspace, patches, instances, tracker));
            }

            // Any failure from this batch logs an error and reports it to the tracker; the failed
            // instances are still returned to the caller.
            if (failureInstances.isEmpty()) {
                traceInfoMsg(String
                        .format(Locale.ENGLISH, "Install/Uninstall patch %s for instances of %s successfully.",
                                dstWorkspace, serviceName));
            } else {
                String logMsg = String.format(Locale.ENGLISH,
                        "Install/Uninstall patch %s for instances of %s failed.", dstWorkspace, serviceName);
                LOG.error(logMsg);
                tracker.processInfoChanged(logMsg);
            }
            // all remaining patches have been handled, so break
            break;
        }
        return failureInstances;
    }

    /**
     * Logs at info level and forwards the text to the tracker; empty or null text is dropped.
     */
    private void traceInfoMsg(String logMsg) {
        if (StringUtils.isEmpty(logMsg)) {
            return;
        }
        LOG.info(logMsg);
        tracker.processInfoChanged(logMsg);
    }

    /**
     * Compares the package names of two packs through pkgs. A pack not in pkgs maps to an empty
     * string, so two unknown packs count as the same package.
     */
    private boolean hasSamePackage(String dstPackName, String installPackName) {
        String srcPkgName = getPackageNameByPackName(pkgs, dstPackName);
        String dstPkgName = getPackageNameByPackName(pkgs, installPackName);
        return StringUtils.equals(srcPkgName, dstPkgName);
    }

    /**
     * With no previous patch pack recorded, nothing counts as installed. Otherwise a target equal
     * to or older than the previous pack, by ClusterVersion order, counts as installed.
     */
    private boolean isPatchAlreadyInstalled(int clusterId, String componentName, String dstPackName) {
        String previousPatchPack = this.patchManager.getPreviousClusterPatchPackByComponent(clusterId, componentName);
        if (null == previousPatchPack) {
            return false;
        }

        ClusterVersion previousPatchVersion = new ClusterVersion(previousPatchPack);
        ClusterVersion dstPatchVersion = new ClusterVersion(dstPackName);
        LOG.debug("Get previous patch version {} for component {} in cluster {}.", previousPatchPack, componentName,
            clusterId);
        return previousPatchVersion.compareTo(dstPatchVersion) >= 0;
    }

    /**
     * Linear search by pack name where the first match wins; returns an empty string when none
     * matches.
     */
    private String getPackageNameByPackName(List<PatchPackageEntity> pkgs, String packName) {
        for (PatchPackageEntity patchPackageEntity : pkgs) {
            if (StringUtils.equals(patchPackageEntity.getPackName(), packName)) {
                return patchPackageEntity.getPackageName();
            }
        }
        return "";
    }
}
