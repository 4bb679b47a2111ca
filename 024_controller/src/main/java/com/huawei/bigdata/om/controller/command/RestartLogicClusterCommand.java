/*
 * Restarts the role instances named by a list of actions in one logic cluster. The first action
 * supplies the cluster id, and every action must be a RESTART. Verification fills
 * roleInstanceToRestart with existing, lifecycle-capable instances that are neither decommissioned
 * nor INACTIVE, and the stop phase, start phase and postExecute all read that shared list.
 * Instances are stopped in parallel, then pre-start entry points run and the instances are started
 * in parallel, and partial failures are folded into a final status. postExecute raises a restart
 * event alarm and tells the service health manager about each instance.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.RoleInstanceStartCommandContext;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.servicehealth.ServiceHealthManager;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.tasks.StatusTracker;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Named("restartLogicClusterCommand")
@Scope("prototype")
public class RestartLogicClusterCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(RestartLogicClusterCommand.class);

    @Inject
    private Clusters clsHandles;

    @Inject
    private ClusterUtil clusterUtil;

    @Inject
    private ManagedEntityParallelUtil managedEntityParallelUtil;

    @Inject
    private IAlarmService alarmServiceImpl;

    @Inject
    private ServiceHealthManager serviceHealthManager;

    @Autowired
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    /**
     * Must be non-empty when the command is built, because the constructor, execute and
     * verification all read the first action.
     */
    private List<Action> actionList;

    /**
     * Only read through isIgnoreVerify; while false, the verification step is added to the command
     * profile.
     */
    private boolean ignoreVerify = false;

    /**
     * Store the instances to do restart operation.
     */
    private List<ManagedRoleInstance> roleInstanceToRestart =
            new ArrayList<ManagedRoleInstance>();

    /**
     * Always the first step; it fills roleInstanceToRestart, which the stop and start phases then
     * depend on.
     */
    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");
    /**
     * A single step that covers both the stop phase and the start phase.
     */
    private SimpleTask restartTask = new SimpleTask("RESID_OM_ACTION_0004");

    /**
     * Filled in processStart with the instances being restarted and handed to the start context
     * for the pre-start entry points.
     */
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities = new ArrayList<>();

    /**
     * Rebuilt at the start of each execute from the cluster of the first action.
     */
    private RoleInstanceStartCommandContext roleInstanceStartCommandContext;

    private String logicClusterName;

    public RestartLogicClusterCommand(String logicClusterName, List<Action> actionList) {
        this.logicClusterName = logicClusterName;
        this.actionList = actionList;
        getProfile().setClusterId(actionList.get(0).getClusterId());
    }

    @Override
    public String toString() {
        return "Restart LogicCluster Command";
    }

    @Override
    public void execute() {
        LOG.info("Restart LogicCluster Command execution started for {} clusterId = {}",
                actionList, actionList.get(0).getClusterId());

        roleInstanceStartCommandContext =
                new RoleInstanceStartCommandContext(clusterUtil.getClusterById(actionList.get(0).getClusterId()));

        // verifyRequest sets the failure status itself, so execute only needs to return.
        if (!verifyRequest()) {
            return;
        }
        if (updateStatusIfAborting()) {
            return;
        }

        updateStatus(CommandProfile.CommandStatus.PENDING);
        // The restart step is added only after verification passes, so a rejected request shows
        // the verification step alone.
        addStep(restartTask.getStep());

        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

        //stop phase
        try {
            // processStop throws IllegalStateException when every instance failed to stop. The
            // catch lists the STOP_FAILED instances and fails the command with that detail.
            processStop();
        } catch (Exception e) {
            LOG.error("Command Executon Fail due to {}", e);
            List<String> failedInstanceNameList = getInstanceNameList(roleInstanceToRestart,
                    EnumSet.of(RoleInstanceState.STOP_FAILED));
            final StringBuffer buff = new StringBuffer("Failed to complete the instances stop operation. ");
            buff.append(String.format(Locale.ENGLISH, "Current operation entities: %s",
                    getInstanceNameList(roleInstanceToRestart))).append(", ")
                    .append(String.format(Locale.ENGLISH, "Failure entities : %s",
                            failedInstanceNameList)).append(".");
            restartTask.setEndProgressInfo(Step.StepStatus.FAILURE, buff.toString());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0046", buff.toString());
            return;
        }
        // A partial stop failure does not abort the command; those names are kept for the final
        // status and the start phase still runs.
        List<String> stopFailedInstanceNameList = getInstanceNameList(roleInstanceToRestart,
                EnumSet.of(RoleInstanceState.STOP_FAILED));

        //start phase
        try {
            // processStart throws when every instance failed to start. PRESTART_FAILED instances
            // are counted as start failures here as well.
            processStart();
        } catch (Exception e) {
            LOG.error("Command Executon Fail due to {}", e);
            List<String> failedInstanceNameList = getInstanceNameList(roleInstanceToRestart,
                    EnumSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED));
            final StringBuffer buff = new StringBuffer("Failed to complete the instances start operation. ");
            buff.append(String.format(Locale.ENGLISH, "Current operation entities: %s",
                    getInstanceNameList(roleInstanceToRestart))).append(", ")
                    .append(String.format(Locale.ENGLISH, "Failure entities : %s",
                            failedInstanceNameList)).append(".");
            restartTask.setEndProgressInfo(Step.StepStatus.FAILURE, buff.toString());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0047", buff.toString());
            return;
        }
        List<String> startFailedInstanceNameList = getInstanceNameList(roleInstanceToRestart,
                EnumSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED));

        this.setStartStopCommandStatus(stopFailedInstanceNameList, startFailedInstanceNameList);
    }

    /**
     * Partial failures still end in SUCCESS, with an error key and a message built from both
     * lists; for example one stop failure and no start failures gives SUCCESS plus that message.
     */
    private void setStartStopCommandStatus(List<String> stopFailedInstanceNameLst, List<String> startFailedInstanceNameLst){
        if (stopFailedInstanceNameLst.isEmpty() && startFailedInstanceNameLst.isEmpty()){
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
        } else {
            updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0074",
                    clusterUtil.getStartStopErrorMsg(stopFailedInstanceNameLst, startFailedInstanceNameLst));
        }
    }

    /**
     * Returns false only after it has already recorded a FAILURE status. The cases are an invalid
     * argument, no instance left to restart, or every selected instance sitting on an isolated
     * node.
     */
    private boolean verifyRequest() {

        boolean valid = true;

        if (!isIgnoreVerify()) {
            addStep(verification.getStep());
        }
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        verification.updateStep(Step.StepStatus.IN_PROGRESS, 0);
        verification.getStep().setBeginTime(System.currentTimeMillis());
        verification.updateStepProgressInfo("Verification starts.");
        try {
            verification.calcuateOperationRoleInstances();
        } catch (IllegalArgumentException e) {
            LOG.error("Command Executon Fail due to {}", e);
            verification.updateStep(Step.StepStatus.FAILURE, 100);
            verification.updateStepProgressInfo("Error Detail : " + e.getMessage());
            verification.getStep().setEndTime(System.currentTimeMillis());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0048", e.getMessage());
            return false;
        }
        verification.updateStepProgressInfo("Verification has been completed.");
        verification.getStep().setEndTime(System.currentTimeMillis());

        // Empty when every existing instance was skipped, for example because all were INACTIVE,
        // decommissioned or not lifecycle-capable.
        if (roleInstanceToRestart.isEmpty()) {
            verification.updateStep(Step.StepStatus.FAILURE, 100);
            String actionName = actionList.get(0).getActionName().toLowerCase();
            updateStatus(CommandProfile.CommandStatus.FAILURE);
            LOG.error(String.format(Locale.ENGLISH,
                "No role instance supports the %s operation.", actionName));
            valid = false;
        } else {
            // Despite its name, this flag becomes true as soon as any instance's node is not
            // ISOLATED, so the request is rejected only when every node is isolated.
            boolean allInstanceIsolation = false;
            List<ManagedRoleInstance> tmpList = new ArrayList<>();
            tmpList.addAll(roleInstanceToRestart);
            for (ManagedRoleInstance managedRoleInstance : tmpList) {
                if (managedRoleInstance.getAssociatedNode().getNodeOperationState() !=
                        NodeOperationState.ISOLATED){
                    allInstanceIsolation = true;
                }
            }

            if (!allInstanceIsolation){
                verification.updateStepProgressInfo("All instances operating are in isolated status.");
                verification.updateStep(Step.StepStatus.FAILURE, 100);
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_ISOLATION_0008");
                return false;
            }

            // The step is SUCCESS only if every action produced an instance. For example, 3
            // actions yielding 2 instances gives WARNING.
            verification.updateStep((roleInstanceToRestart.size() == actionList.size()) ? Step.StepStatus.SUCCESS :
                    Step.StepStatus.WARNING, 100);
            valid = true;
        }

        return valid;
    }

    /**
     * Handles the stop operation execution.
     */
    private void processStop() {
        // Guard for an empty list; after a successful verification the list is never empty.
        if (org.apache.commons.collections4.CollectionUtils.isEmpty(roleInstanceToRestart)){
            return;
        }
        String stackName = clsHandles.getClusterHandleById(actionList.get(0).getClusterId()).getStackName();
        restartTask.setStartProgressInfo();
        managedEntityParallelUtil.stopInstances(roleInstanceToRestart, restartTask.getStep(), stackName, false );
        List<String> failedNameList = getInstanceNameList(roleInstanceToRestart,
                EnumSet.of(RoleInstanceState.STOP_FAILED));
        // Fails the phase only if every instance is now STOP_FAILED. Otherwise the shared step
        // stays open for the start phase.
        setStopStepStatus(restartTask, failedNameList.size(), roleInstanceToRestart.size());
    }

    /**
     * Handles the start operation execution.
     */
    private void processStart() {
        if (org.apache.commons.collections4.CollectionUtils.isEmpty(roleInstanceToRestart)){
            return;
        }

        // The tracker's total is 8 units per instance, so 3 instances give a total of 24.
        StatusTracker tracker = new StatusTracker(restartTask.getStep(),roleInstanceToRestart.size()*8);

        for (ManagedRoleInstance instance : roleInstanceToRestart){
            // Callbacks are set on both the instance and its service, so state changes of either
            // advance the shared step's progress.
            instance.setStateChangeCallback(tracker);
            instance.getAssociatedService().setStateChangeCallback(tracker);
            installedEntities.add(instance);
        }

        roleInstanceStartCommandContext.setInstalledEntities(installedEntities);
        roleInstanceStartCommandContext.setStep(restartTask.getStep());
        roleInstanceStartCommandContext.setStackName(clusterUtil.getClusterHandleById(actionList.get(0).getClusterId()).getStackName());

        try {
            // Failures in the pre-start entry points are only logged; the start of the instances
            // still goes ahead.
            CommandEntryPointFactory.invokePreStartEntryPoints(roleInstanceStartCommandContext, restartTask.getStep());
        } catch (Exception e) {
            LOG.warn("invode PreStartEntryPoints failed.");
        }

        String stackName = clsHandles.getClusterHandleById(actionList.get(0).getClusterId()).getStackName();
        managedEntityParallelUtil.startInstances(roleInstanceToRestart, restartTask.getStep(), stackName, false );
        List<String> failedNameList = getInstanceNameList(roleInstanceToRestart,
                EnumSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED));

        setStartStepStatus(restartTask,failedNameList.size(), roleInstanceToRestart.size());
        // Runs after the start attempt, whatever its outcome.
        realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        LOG.debug("set monitor realTimeTaskDispatchThread node ip set.");
    }

    /**
     * 0 failures gives SUCCESS, and a partial failure such as 1 of 4 gives WARNING. When every
     * instance failed, checkState(false) throws IllegalStateException, which execute turns into a
     * command failure.
     */
    private void setStartStepStatus(SimpleTask task, int failedInstanceSize, int requestInstanceSize){
        if (0 == failedInstanceSize) {
            task.setEndProgressInfo(Step.StepStatus.SUCCESS);
        }  else if (failedInstanceSize != requestInstanceSize) {
            task.setEndProgressInfo(Step.StepStatus.WARNING);
        } else {
            Preconditions.checkState(false);
        }
    }

    /**
     * Throws only when every instance failed to stop; no end status is set here, because the same
     * step continues into the start phase.
     */
    private void setStopStepStatus(SimpleTask task, int failedInstanceSize, int requestInstanceSize){
        if (failedInstanceSize == requestInstanceSize){
            Preconditions.checkState(false);
        }
    }

    /**
     * Collects the names of the instances whose lifecycle-category state is in stateSet, keeping
     * the list order.
     */
    private List<String> getInstanceNameList(List<ManagedRoleInstance> roleInstanceList,
            EnumSet<RoleInstanceState> stateSet) {
        List<String> rFailedNameList = new ArrayList<String>();
        for (ManagedRoleInstance roleInstance : roleInstanceList) {
            if (stateSet.contains(roleInstance.getState(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE))) {
                rFailedNameList.add(roleInstance.getName());
            }
        }
        return rFailedNameList;
    }


    /**
     * Names of all the given instances, used as the "current operation entities" part of the
     * failure messages.
     */
    private List<String> getInstanceNameList(List<ManagedRoleInstance> roleInstanceList) {
        List<String> rInstanceNameList = new ArrayList<String>();
        for (ManagedRoleInstance roleInstance : roleInstanceList) {
            rInstanceNameList.add(roleInstance.getName());
        }
        return rInstanceNameList;
    }

    /**
     * The task to verify all the request instances in the parameter set.
     * The step is the initial step of the command.
     *
     */
    private class VerificationTask extends SimpleTask {
        public VerificationTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Calculate the instances to restart and add them to
         * <code>roleInstanceToRestart</code>.
         *
         * @throws IllegalArgumentException Calculating operation role instances error.
         */
        private void calcuateOperationRoleInstances() throws IllegalArgumentException {
            updateStep(Step.StepStatus.IN_PROGRESS, 20);
            // Only the first action's name is checked here; the later actions must also be
            // RESTART, or the check in the loop skips them.
            Preconditions.checkArgument(actionList != null && !actionList.isEmpty(),
                    "No instances will be operated.");
            int clusterId = actionList.get(0).getClusterId();
            Preconditions.checkArgument(clusterId > 0, "There is no cluster in the system.");
            Preconditions.checkArgument(actionList.get(0).getActionName().equalsIgnoreCase("RESTART"),
                    "Invalid operation %s.", actionList.get(0).getActionName());
            // Stays true until some action resolves to an existing instance; if none resolve, the
            // whole request is rejected.
            boolean isAllInstancesExist = true;
            for (Action rAction : actionList) {
                ManagedRoleInstance roleInstance = clusterUtil.getRoleInstance(clusterId,
                        rAction.getServiceName(), rAction.getRoleName(), rAction.getInstances());
                // A missing instance only adds a progress message and is left out of the restart.
                if (roleInstance == null) {
                    updateStepProgressInfo(new StringBuffer("The role ")
                            .append(rAction.getRoleName())
                            .append(" on host ")
                            .append(rAction.getInstances())
                            .append(" is deleted,it will not be ")
                            .append(rAction.getActionName()).toString());
                } else {
                    isAllInstancesExist = false;
                    // Does not support operate instance, just continue.
                    if (!roleInstance.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                        continue;
                    }

                    // If role instance is decommissioned, it can not do any operation.
                    if (roleInstance.getStartupStatus().equals(RoleInstanceState.DECOMMISSIONED))
                    {
                        updateStepProgressInfo(String.format(Locale.ENGLISH,
                                "Role instance %s#%s is in the decommissioned " +
                                        "state, does not support the %s operation.",
                                rAction.getRoleName(),rAction.getInstances(),
                                rAction.getActionName().toLowerCase()));
                    }
                    else if (rAction.getActionName().equalsIgnoreCase("RESTART") &&
                            !roleInstance.getStartupStatus().equals(RoleInstanceState.INACTIVE)) {
                        roleInstanceToRestart.add(roleInstance);
                    }
                }

            }
            if (isAllInstancesExist) {
                throw new IllegalArgumentException("All roleInstances does not exist in cluster, you can't operate it.");
            }
        }
    }

    @Override
    public void postExecute(){
        // The parent's post-processing runs first, then the alarm event is built from the
        // instances collected during verification.
        super.postExecute();
        LOG.info("Enter post Execute");
        if (actionList == null || actionList.isEmpty()) {
            LOG.warn("No instances will be operated.no need to send alarm event.");
            return;
        }

        String serviceName = actionList.get(0).getServiceName();
        Set<String> hostNameSet = new HashSet<>();
        Set<String> roles = new HashSet<>();
        String hostResouce = "--";
        String startFlag = parseStartFlag();

        for (ManagedRoleInstance roleInstance : roleInstanceToRestart) {
            roles.add(roleInstance.getAssociatedRole().getName());
            hostNameSet.add(roleInstance.getAssociatedNode().getHostName());
        }
        // A host is named only when all instances share one host; otherwise the host part stays
        // "--".
        if (hostNameSet.size() == 1) {
            String host = hostNameSet.toString();
            // Strips the brackets from the Set's text form, so [node1] becomes node1.
            hostResouce = host.substring(1, host.length() - 1);
        }
        String role = roles.toString();
        // With roles A and B the text "[A, B]" becomes "A, B"; with no instances it becomes an
        // empty string.
        String roleResource = role.substring(1, role.length() - 1);
        String result = getCommandStatus().toString();
        String[] resources = {serviceName, roleResource, hostResouce};
        // The cluster id is wrapped in "#" markers; for cluster id 1 the source ends in "#1#".
        String source = ControllerUtil.constructResource(resources)+"#"+ String.valueOf(actionList.get(0).getClusterId()+"#");
        Alarm alarm = null;
        // The event is raised whenever the first action is RESTART, whatever the final command
        // status; that status is passed as the event result.
        if (startFlag.equals("RESTART")) {
            alarm = new Alarm("RESTART_ROLEINSTANCE", source, new Date());
            alarmServiceImpl.raiseEvent(alarm, result);
            for (ManagedRoleInstance roleInstance:roleInstanceToRestart){
                serviceHealthManager.handleInstanceStop(roleInstance,actionList.get(0).getClusterId());
            }
        } else {
            LOG.info("No roleInstance to start or stop. ");
            return;
        }
    }

    /**
     * Case-insensitive check of the first action; returns an empty string for any other action
     * name.
     */
    private String parseStartFlag(){
        String startFlag = "";

        if ("RESTART"
                .equalsIgnoreCase(actionList.get(0).getActionName())) {
            //Restart.
            startFlag = "RESTART";
        }
        return startFlag;
    }

    @Override
    public String getCommandDescriptionLocale() {
        // The localized description takes the logic cluster name as its only argument.
        return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0063",
                new Object[] {logicClusterName});
    }

    public boolean isIgnoreVerify() {
        return ignoreVerify;
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.LIFECYCLE;
    }

    public String getLogicClusterName() {
        return logicClusterName;
    }
}
