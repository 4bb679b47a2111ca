/*
 * Runs a cluster-wide stop, start or restart, chosen by reading the requested cluster's
 * operational status as the wanted operation (STOPPED, STARTED or RESTARTED). execute first runs a
 * verification step that checks that the cluster handle exists and is not detached, and that at
 * least one lifecycle service needs the operation. It then runs a stop step for STOPPED or
 * RESTARTED and a start step for STARTED or RESTARTED, so a restart always stops before it starts.
 * Each step is added to the command profile only when its phase begins, and an abort request is
 * checked after verification and after the stop phase. Instances left in failed states turn a step
 * into a warning rather than failing the command.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterStartCommandContext;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * Prototype scope gives each lookup a fresh instance, so the per-run lists, tasks and context
 * below start empty for every command.
 */
@Named("clusterOperationCommand")
@Scope("prototype")
public class ClusterOperationCommand extends AbstractCommand {

    private static final Logger LOG = LoggerFactory.getLogger(ClusterOperationCommand.class);
    /**
     * Its operational status is read as the requested operation, not as the cluster's current
     * state; every branch in execute, updateErrorStatus and getCommandDescriptionLocale switches
     * on it.
     */
    private Cluster requestedCluster;

    @Inject
    private Clusters clsHandles;

    @Inject
    private ClusterUtil clusterUtil;

    @Autowired
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    /**
     * Both lists are filled only during verification, and which one must be non-empty depends on
     * the requested operation.
     */
    private List<ManagedService> servicesToStart = new ArrayList<>();
    private List<ManagedService> servicesToStop = new ArrayList<>();
    /**
     * Each task owns one progress step, which is added to the profile only when that phase
     * actually runs.
     */
    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");    // Step 1
    private ClusterTask startCluster = ClusterTask.produceStartTask("RESID_OM_INSTALL_0008");
    private ClusterTask stopCluster = ClusterTask.produceStopTask("RESID_OM_STEPCOMMON_0004");
    /**
     * Holds the cluster's services for the start phase, where it is handed to the start context
     * for the pre-start entry points.
     */
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>
            installedEntities = new ArrayList<>();
    private ClusterStartCommandContext clusterStartCommandContext;

    /**
     * The cluster id is read at once, so requestedCluster must be non-null when the command is
     * built.
     */
    public ClusterOperationCommand(Cluster requestedCluster) {
        this.requestedCluster = requestedCluster;
        getProfile().setClusterId(requestedCluster.getId());
    }

    @Override
    public void execute() {
        try {
            LOG.info("Cluster start/stop/restart command execution started for {} ,clusterId = {}", requestedCluster,
                    requestedCluster.getId());

            // The context is created per run and is filled with the start step, stack name and
            // services only when the start phase runs.
            clusterStartCommandContext = new ClusterStartCommandContext(requestedCluster);
            // Verify this operation is valid
            addStep(verification.getStep());
            // The command becomes IN_PROGRESS before verification, so any verification failure
            // below moves it straight from IN_PROGRESS to FAILURE.
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 0);
            verification.getStep().setBeginTime(System.currentTimeMillis());
            verification.updateStepProgressInfo("Verification starts.");
            ClusterHandle clHandle = null;
            // Only IllegalArgumentException, which the Preconditions checks in VerificationTask
            // throw, is handled here: the verification step becomes FAILURE with the message and
            // the run ends. Any other exception goes to the outer catch.
            try {
                clHandle = verification.validateCluster();
                verification.calcuateOperationServices(clHandle);
            } catch (IllegalArgumentException e) {
                LOG.error("Command Executon Fail due to {}", e);
                verification.getStep().setStepStatus(Step.StepStatus.FAILURE);
                verification.updateStepProgressInfo("Error Detail : " + e.getMessage());
                verification.getStep().setEndTime(System.currentTimeMillis());
                updateErrorStatus(e.getMessage());
                return;
            }
            verification.updateStep(Step.StepStatus.SUCCESS, 100);
            verification.getStep().setEndTime(System.currentTimeMillis());
            verification.updateStepProgressInfo("Verification has been completed.");

            // If an abort was requested, updateStatusIfAborting returns true and the run ends
            // before any service is stopped or started.
            if (updateStatusIfAborting()) {
                return;
            }
            ManagedCluster newCluster = clHandle.getManagedCluster();
            if (null == newCluster) {
                LOG.error("the Cluster is null");
                return;
            }

            // Both lists start empty, so a phase that does not run counts as having no failures.
            // For a STARTED request the stop list stays empty when the final status is set.
            List<String> startFailedInstanceNameList = new ArrayList<>();
            List<String> stopFailedInstanceNameList = new ArrayList<>();
            // Status drops to PENDING while the stop step is added to the profile, then returns to
            // IN_PROGRESS.
            if (EntityState.STOPPED.equals(requestedCluster.getOperationalStatus())
                    || EntityState.RESTARTED.equals(requestedCluster.getOperationalStatus())) {
                updateStatus(CommandProfile.CommandStatus.PENDING);
                addStep(stopCluster.getStep());
                updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
                LOG.info("stop cluster.");

                stopCluster.getStep().setBeginTime(System.currentTimeMillis());
                // A false result marks the step FAILURE and throws. The outer catch then fails the
                // command through updateErrorStatus, which uses this non-empty message.
                if (!stopCluster.execute(newCluster, clusterUtil)) {
                    stopCluster.getStep().setStepStatus(Step.StepStatus.FAILURE);
                    throw new IllegalArgumentException(
                            String.format(Locale.ENGLISH, "Failed to stop the cluster."));
                }
                stopCluster.getStep().setEndTime(System.currentTimeMillis());
                // This runs only after execute returned true. Instances left in STOP_FAILED are
                // collected, and a non-empty list turns the step into a WARNING, not a failure.
                stopFailedInstanceNameList = clusterUtil.getStartStopFailedInstanceList(newCluster.getServices(),
                        EnumSet.of(RoleInstanceState.STOP_FAILED));
                setStepStatus(stopCluster, stopFailedInstanceNameList);
            }

            // A second abort check sits between the phases, so a restart can stop after its stop
            // phase and skip the start.
            if (updateStatusIfAborting()) {
                return;
            }

            // RESTARTED matches both this block and the stop block above, giving stop then start
            // within one run.
            if (EntityState.STARTED.equals(requestedCluster.getOperationalStatus())
                    || EntityState.RESTARTED.equals(requestedCluster.getOperationalStatus())) {
                updateStatus(CommandProfile.CommandStatus.PENDING);
                addStep(startCluster.getStep());
                updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
                LOG.info("start cluster.");

                // The context must hold the start step, the stack name and the installed services
                // before the pre-start entry points are invoked on it.
                clusterStartCommandContext.setStep(startCluster.getStep());
                clusterStartCommandContext.setStackName(
                        clusterUtil.getClusterHandleById(requestedCluster.getId()).getStackName());
                for (ManagedService managedService : newCluster.getServices()) {
                    installedEntities.add(managedService);
                }
                clusterStartCommandContext.setInstalledEntities(installedEntities);

                startCluster.getStep().setBeginTime(System.currentTimeMillis());
                // Pre-start entry points run before the cluster start. Any exception they throw
                // skips the start and reaches the outer catch.
                CommandEntryPointFactory.invokePreStartEntryPoints(clusterStartCommandContext, startCluster.getStep());
                if (!startCluster.execute(newCluster, clusterUtil)) {
                    startCluster.setEndProgressInfo(Step.StepStatus.FAILURE);
                    throw new IllegalArgumentException(
                            String.format(Locale.ENGLISH, "Failed to complete startup."));
                }
                startCluster.getStep().setEndTime(System.currentTimeMillis());
                // Both START_FAILED and PRESTART_FAILED instances count as start failures, so a
                // pre-start failure also yields a WARNING step.
                startFailedInstanceNameList = clusterUtil.getStartStopFailedInstanceList(newCluster.getServices(),
                        EnumSet.of(RoleInstanceState.START_FAILED,
                                RoleInstanceState.PRESTART_FAILED));
                setStepStatus(startCluster, startFailedInstanceNameList);
            }
            // Called only when every phase that ran returned true from execute. The command ends
            // as SUCCESS either way, with a message added when any instance failed.
            setStartStopCommandStatus(stopFailedInstanceNameList, startFailedInstanceNameList);

            // reset monitor threads with new cluster info
            realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
            LOG.debug("set monitor realTimeTaskDispatchThread node ip set.");

        } catch (Exception e) {
            // This also catches the IllegalArgumentException thrown above when a stop or start
            // task fails, turning it into a FAILURE status.
            LOG.error("Command Executon Fail due to {}", e);
            updateErrorStatus(e.getMessage());
            return;
        } finally {
            LOG.info("Finish to execute ClusterOperationCommand with status {}", getCommandStatus());
        }
    }

    /**
     * Chooses the failure resource. A non-empty message always wins and is passed along with
     * resource 0076. Otherwise the requested operation picks the resource: STOPPED and STARTED
     * each have their own, and RESTARTED or any other status falls to 0008. For example, an
     * exception with a null message during a STARTED request gives 0006.
     */
    private void updateErrorStatus(String errorMessage) {
        if (StringUtils.isNotEmpty(errorMessage)) {
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0076", errorMessage);
        } else if (EntityState.STOPPED.equals(requestedCluster.getOperationalStatus())) {
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0007");
        } else if (EntityState.STARTED.equals(requestedCluster.getOperationalStatus())) {
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0006");
        } else {
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0008");
        }
    }

    /**
     * Instance failures never fail the step. An empty list gives SUCCESS, and even one failed
     * instance gives WARNING.
     */
    private void setStepStatus(SimpleTask task, List<String> failedInstanceNameList) {
        if (failedInstanceNameList.isEmpty()) {
            task.setEndProgressInfo(Step.StepStatus.SUCCESS);
        } else {
            task.setEndProgressInfo(Step.StepStatus.WARNING);
        }
    }

    /**
     * With both lists empty the status is plain SUCCESS. Otherwise it is still SUCCESS, now
     * carrying resource 0074 and a message built from both lists. For example, one stop-failed
     * instance and no start failures still ends as SUCCESS with that message.
     */
    private void setStartStopCommandStatus(List<String> stopFailedInstanceNameList,
                                           List<String> startFailedInstanceNameList) {
        if (stopFailedInstanceNameList.isEmpty() && startFailedInstanceNameList.isEmpty()) {
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
        } else {
            updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0074",
                    clusterUtil.getStartStopErrorMsg(stopFailedInstanceNameList, startFailedInstanceNameList));
        }
    }

    @Override
    public String toString() {
        return "Operate Cluster Command";
    }

    /**
     * STARTED and RESTARTED have their own description resources, and any other status, including
     * STOPPED, uses 0069. The cluster name is the only argument.
     */
    @Override
    public String getCommandDescriptionLocale() {
        if (requestedCluster.getOperationalStatus() == EntityState.STARTED) {
            return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0067",
                    new Object[]{requestedCluster.getName()});
        } else if (requestedCluster.getOperationalStatus() == EntityState.RESTARTED) {
            return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0068",
                    new Object[]{requestedCluster.getName()});
        } else {
            return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0069",
                    new Object[]{requestedCluster.getName()});
        }
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.LIFECYCLE;
    }

    /**
     * Abort is honoured only at the two updateStatusIfAborting checks in execute, not while a stop
     * or start task is running.
     */
    @Override
    public boolean isSupportAbort() {
        return true;
    }

    /**
     * Inner class, so it reads requestedCluster and clsHandles from the command and fills its
     * servicesToStart and servicesToStop. It moves its step's progress through 10, 20, 40 and 80,
     * and execute sets the final 100.
     */
    private class VerificationTask extends SimpleTask {

        public VerificationTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Each check throws IllegalArgumentException through Preconditions. The null-handle check
         * must come before getManagedCluster is called on the handle. The not-found message uses
         * the en-us resource text as the template, with the cluster id as its argument.
         */
        private ClusterHandle validateCluster() throws IllegalArgumentException {
            updateStep(Step.StepStatus.IN_PROGRESS, 10);
            Preconditions.checkArgument(requestedCluster != null, "Cluster is null.");
            ClusterHandle clsHandle = clsHandles.getClusterHandleById(requestedCluster.getId());
            Preconditions.checkArgument(clsHandle != null,
                    LanguageRepository.getLanResById("en-us", "RESID_OM_CONFIGAUDIT_0002"),
                    requestedCluster.getId());
            Preconditions.checkArgument(!clsHandle.getManagedCluster().isDetached(),
                    "Failed to perform this operation. The specified cluster %s has been uninstalled.",
                    requestedCluster.getId());
            updateStep(Step.StepStatus.IN_PROGRESS, 20);

            return clsHandle;
        }

        /**
         * For STARTED, it collects lifecycle-applicable services that are not ACTIVE. For STOPPED,
         * it collects those that are not INACTIVE. For RESTARTED, it puts every
         * lifecycle-applicable service in both lists, so checking the stop list alone is enough.
         * An empty result throws. For example, with three lifecycle services of which two are
         * ACTIVE, a STARTED request collects one and passes. Any other status always throws.
         */
        private void calcuateOperationServices(ClusterHandle clusterHandle) throws IllegalArgumentException {
            updateStep(Step.StepStatus.IN_PROGRESS, 40);
            List<ManagedService> services = clusterHandle.getManagedCluster().getServices();
            if (EntityState.STARTED.equals(requestedCluster.getOperationalStatus())) {
                for (ManagedService service : services) {
                    if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE) &&
                            !service.getStartupStatus().equals(ServiceState.ACTIVE)) {
                        servicesToStart.add(service);
                    }
                }
                updateStep(Step.StepStatus.IN_PROGRESS, 80);
                Preconditions.checkArgument(!servicesToStart.isEmpty(), "The cluster is started.",
                        requestedCluster.getOperationalStatus());
            } else if (EntityState.STOPPED.equals(requestedCluster.getOperationalStatus())) {
                for (ManagedService service : services) {
                    if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE) &&
                            !service.getStartupStatus().equals(ServiceState.INACTIVE)) {
                        servicesToStop.add(service);
                    }
                }
                updateStep(Step.StepStatus.IN_PROGRESS, 80);
                Preconditions.checkArgument(!servicesToStop.isEmpty(), "The cluster is stoped.",
                        requestedCluster.getOperationalStatus());
            } else if (EntityState.RESTARTED.equals(requestedCluster.getOperationalStatus())) {
                for (ManagedService service : services) {
                    if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                        servicesToStop.add(service);
                        servicesToStart.add(service);
                    }
                }
                updateStep(Step.StepStatus.IN_PROGRESS, 80);
                Preconditions.checkArgument(!servicesToStop.isEmpty(),
                        "The cluster does not need to be restarted.", requestedCluster.getOperationalStatus());
            } else {
                Preconditions.checkArgument(false, "Invalid operation state %s for entity %s.",
                        requestedCluster.getOperationalStatus(), clusterHandle.getName());
            }
        }
    }
}
