/*
 * Runs a start, stop or restart of role instances as one command made of a verification step, a
 * stop step and a start step. The actions come from one of three inputs: a ready action list, a
 * set of hosts whose lifecycle-capable instances are turned into actions, or instance ids plus an
 * action name that are resolved through ClusterUtil when the command executes. execute first
 * checks the hosts and actions, which sorts the resolved instances into the stop and start lists
 * shared by the later methods. It then stops before it starts, so a restarted instance goes down
 * before it comes back up. postExecute then raises a stop or restart event and tells the health
 * manager about each stopped instance; the prototype scope gives each command its own lists and
 * steps.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.Node;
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
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.servicehealth.ServiceHealthManager;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.tasks.StatusTracker;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * <p>Description: RoleInstance  Start/Stop/Restart Command</p>.
 */
@Named("roleInstanceOperationCommand")
@Scope("prototype")
public class RoleInstanceOperationCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(RoleInstanceOperationCommand.class);

    /**
     * When true, the verification step is not added to the command's step list, though startStep
     * and verifyRequest still update it.
     */
    private boolean isInternalCommand = false;

    /**
     * Verification and execution read the cluster id and action name from the first element only,
     * so the whole list is handled as one operation on one cluster. The list is replaced when
     * actionName is set, and it is filled from the hosts in nodeConvertAction.
     */
    private List<Action> actionList;
    
    //added for individual host start
    private List<Node> nodes;

    //added for support install or upgrade cluster
    private List<Integer> instanceIdList;
    /**
     * Set only by the instance-id constructor; zero means unset, and init then takes the cluster
     * from the hosts or the actions.
     */
    private int clusterId;
    private String serviceName;
    private String actionName;
    /**
     * Action name given to every action built from hosts, and the fallback type in
     * getCommandDescriptionLocale.
     */
    private String actionType;

    /**
     * Only read and written through its two accessors in this class.
     */
    private boolean ignoreVerify = false;

    @Inject
    private Clusters clsHandles;

    @Inject
    private ClusterUtil clusterUtil;

    @Inject
    private IAlarmService alarmServiceImpl;

    @Inject
    private ServiceHealthManager serviceHealthManager;

    @Inject
    private ManagedEntityParallelUtil managedEntityParallelUtil;

    @Autowired
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    /**
     * Filled by calcuateOperationRoleInstances. A restarted instance that is not INACTIVE is in
     * both lists, which is why the stop runs before the start.
     */
    private List<ManagedRoleInstance> roleInstanceToStart = new ArrayList<ManagedRoleInstance>();
    private List<ManagedRoleInstance> roleInstanceToStop = new ArrayList<ManagedRoleInstance>();

    /**
     * Its step is always updated by startStep and verifyRequest, but it is added to the command
     * only for non-internal commands.
     */
    private VerificationTask verification = new VerificationTask(
            "RESID_OM_STEPCOMMON_0001");

    private SimpleTask startTask = new SimpleTask(
            "RESID_OM_ROLEINSTANCE_0001");

    private SimpleTask stopTask = new SimpleTask(
            "RESID_OM_ROLEINSTANCE_0002");

    /**
     * Instances handed to the pre-start entry points through the start context; processStart
     * appends to it.
     */
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities = new ArrayList<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();
    private RoleInstanceStartCommandContext roleInstanceStartCommandContext;


    public RoleInstanceOperationCommand(List<Action> actionList) {
        this.actionList = actionList;
    }

    public RoleInstanceOperationCommand(List<Action> actionList, boolean isInternalCommand) {
        this.actionList = actionList;
        this.isInternalCommand = isInternalCommand;
    }

    /**
     * Host path: the hosts are turned into actions during execute, each carrying actionType as its
     * name.
     */
    public RoleInstanceOperationCommand(List<Node> nodes,String actionType) {
        this.nodes = nodes;
        this.actionType = actionType;
    }

    /**
     * Instance-id path: the action list is built from these ids in execute and in
     * getCommandDescriptionLocale, but only for the names START, STOP or RESTART in any letter
     * case.
     */
    public RoleInstanceOperationCommand(List<Integer> instanceIdList, String actionName, int clusterId, String serviceName) {
        this.instanceIdList = instanceIdList;
        this.clusterId = clusterId;
        this.serviceName = serviceName;
        this.actionName = actionName;
    }

    /**
     * Runs after injection because it needs clusterUtil. The cluster id comes from the explicit
     * clusterId if it is positive, then from the hosts, then from the action list. The hosts get
     * their full info first so that the cluster ids read from them are filled in.
     */
    @PostConstruct
    public void init() {
        if(CollectionUtils.isNotEmpty(this.nodes)) {
            this.clusterUtil.addFullInfoToNode(this.nodes);
        }

        //added for support install or upgrade cluster
        if (this.clusterId > 0) {
            super.getProfile().setClusterId(this.clusterId);
        } else if(CollectionUtils.isNotEmpty(this.nodes)) {
            // The lambda adds each host's cluster id to the set that ClusterUtil passes in.
            super.getProfile().setClusterId(clusterUtil.getClusterId(nodes, (clusterIdSet, node) ->
                clusterIdSet.add(node.getClusterId())
            ));
        } else {
            super.getProfile().setClusterId(clusterUtil.getClusterId(this.actionList));
        }
    }

    @Override
    public String toString() {
        return "Start/Stop/Restart RoleInstance Command";
    }

    @Override
    public void execute() {
        startStep();
        //added for support install or upgrade cluster start up
        if(StringUtils.isNotEmpty(this.actionName)&& (this.actionName.equalsIgnoreCase("START")|| this.actionName.equalsIgnoreCase("STOP") || this.actionName.equalsIgnoreCase("RESTART"))) {
            this.actionList = clusterUtil.getRoleInstanceActions(this.instanceIdList, this.clusterId, this.serviceName, this.actionName);

            Preconditions.checkArgument(this.actionList.size() != 0,
                    "actions is empty '%s'", this.actionList);
        }

        LOG.info("RoleInstance start/stop/restart command execution started for {} ,clusterId = {}", this.actionList, super.getProfile().getClusterId());
        // Built from the cluster whose id init stored in the profile; processStart later adds the
        // entities, step and stack name.
        roleInstanceStartCommandContext = new RoleInstanceStartCommandContext(this.clusterUtil.getClusterById(super.getProfile().getClusterId()));

        //added host start up
        if(CollectionUtils.isNotEmpty(this.nodes)) {
            if(!verifyNodes()) {
                return;
            }

            if(!nodeConvertAction()) {
                return;
            }
        }

        // verifyRequest fills both instance lists and sets FAILURE itself when it rejects the
        // request. The abort check here runs before any stop or start step is added.
        if (!verifyRequest() || this.updateStatusIfAborting()) {
            return;
        }

        if (this.updateStatusIfAborting()) {
            return;
        }

        updateStatus(CommandProfile.CommandStatus.PENDING);

        // A step is added only for a non-empty list, and the stop step always comes before the
        // start step in the progress.
        addStartStopStep();

        // Now start the operation.
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        List<String> stopFailedInstanceNameList;
        List<String> startFailedInstanceNameList;
        try {
            // The cluster comes from the first action. Any exception, including the checkState in
            // setStepStatus when every stop failed, marks the stop step and the command failed and
            // skips the start entirely.
            processStop(actionList.get(0).getClusterId());
        } catch (Exception e) {
            processStopException();
            LOG.error("Command Executon Fail due to ", e);
            return;
        }
        // Stop failed instances
        stopFailedInstanceNameList = getInstanceNameList(roleInstanceToStop, EnumSet.of(RoleInstanceState.STOP_FAILED));

        // An abort between the steps leaves the stopped instances down and starts nothing.
        if (this.updateStatusIfAborting()) {
            return;
        }

        try {
            // As with the stop, an exception here, including the one raised when every start
            // failed, ends the command as FAILURE.
            processStart(actionList.get(0).getClusterId());
        } catch (Exception e) {
            processStartException();
            LOG.error("Command Executon Fail due to ", e);
            return;
        }
        // Start failed instances
        startFailedInstanceNameList = getInstanceNameList(roleInstanceToStart,
                EnumSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED));
        // Reached only when neither step threw.
        setStartStopCommandStatus(stopFailedInstanceNameList, startFailedInstanceNameList);
    }

    /**
     * Lists every instance in the stop list and those currently STOP_FAILED. Example: stop list
     * [a, b] with b failed gives "Failed to complete the instances stop operation. Current
     * operation entities: [a, b], Failure entities : [b].".
     */
    private void processStopException() {

        List<String> failedInstanceNameList = getInstanceNameList(roleInstanceToStop, EnumSet.of(RoleInstanceState.STOP_FAILED));

        StringBuilder buff = new StringBuilder(
                "Failed to complete the instances stop operation. ");
        buff.append(String.format(Locale.ENGLISH, "Current operation entities: %s", getInstanceNameList(roleInstanceToStop)))
                .append(", ").append(String.format(Locale.ENGLISH, "Failure entities : %s", failedInstanceNameList))
                .append(".");
        this.stopTask.setEndProgressInfo(Step.StepStatus.FAILURE, buff.toString());
        updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0046", buff.toString());
    }

    /**
     * Same report for the start list, where either START_FAILED or PRESTART_FAILED counts as a
     * failure.
     */
    private void processStartException() {
        List<String> failedInstanceNameList = getInstanceNameList(roleInstanceToStart,
                EnumSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED));

        StringBuilder buff = new StringBuilder(
                "Failed to complete the instances start operation. ");
        buff.append(String.format(Locale.ENGLISH, "Current operation entities: %s", getInstanceNameList(roleInstanceToStart)))
                .append(", ").append(String.format(Locale.ENGLISH, "Failure entities : %s", failedInstanceNameList))
                .append(".");
        this.startTask.setEndProgressInfo(Step.StepStatus.FAILURE, buff.toString());
        updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0047", buff.toString());
    }


    /**
     * Opens the verification step at progress 0 with a begin time. The command stays PENDING until
     * execute moves it on.
     */
    private void startStep() {
        updateStatus(CommandProfile.CommandStatus.PENDING);
        //If it is internal command, we are not adding verification step.
        if (!isInternalCommand) {
            addStep(this.verification.getStep());
        }
        this.verification.getStep().setBeginTime(System.currentTimeMillis());
        this.verification.getStep().updateStepProgressInfo("Verification starts.");
        this.verification.updateStep(Step.StepStatus.IN_PROGRESS, 0.0F);
    }

    /**
     * Set status of start stop operation for both stop command and instance start command.
     *
     * @param stopFailedInstanceNameList  - stop instance failure list
     * @param startFailedInstanceNameList - start instance failure list
     */

    private void setStartStopCommandStatus(List<String> stopFailedInstanceNameList,
                                           List<String> startFailedInstanceNameList) {
        // if no failure then command succeeded
        if (stopFailedInstanceNameList.isEmpty() && startFailedInstanceNameList.isEmpty()) {
            // setStepStatus throws when every instance of a step fails, so here each failure list
            // is shorter than its request list. A partial failure therefore never reaches this
            // method as a total one.
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
            return;
        }
        // in case of partial failure set command as SUCCESS with ErrorCode RESID_OM_COMMANDERROR_0074
        updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0074",
                this.clusterUtil.getStartStopErrorMsg(stopFailedInstanceNameList, startFailedInstanceNameList));
    }

    /**
     * convert nodes to action to support individual host start/stop
     *
     * @return false if the cluster is not installed or no action was created
     */
    private boolean nodeConvertAction() {
        // The instances on the hosts are fetched first. The cluster is taken from the first host,
        // and verifyNodes has already required that all hosts are in one cluster.
        List<ManagedRoleInstance> instanceList = clusterUtil.getRoleInstancesOnNodes(this.nodes);
        ClusterHandle clusterHandle = this.clusterUtil.getClusterHandleById(nodes.get(0).getClusterId());
        // A missing handle means the hosts' cluster is not installed.
        if (clusterHandle == null) {
            addEndProgressInfo("Cluster not installed, start instances failed, please install cluster first.");
            return false;
        }

        // A null or empty list gets a new list; existing actions are kept and the new ones are
        // appended.
        if(CollectionUtils.isEmpty(this.actionList)) {
            this.actionList = new ArrayList<>();
        }
        initInstActionList(instanceList, clusterHandle, this.actionList);

        // Still empty means no instance on the hosts was both in this cluster and
        // lifecycle-capable.
        if(CollectionUtils.isEmpty(this.actionList)) {
            addEndProgressInfo("The instance list of the host is empty.");
            return false;
        }

        return true;
    }

    /**
     * Verify the requested nodes
     */
    private boolean verifyNodes() {
        // An empty host list passes with nothing to check.
        if(CollectionUtils.isEmpty(this.nodes)) {
            return true;
        }

        if (clusterUtil.isContainsOMSNode(this.nodes)) {
            for(Node node : this.nodes) {
                // An OMS host whose cluster id is -1 is rejected with its host name in the
                // message.
                if (OMSUtil.isOMSNode(node.getIpAddress()) && node.getClusterId() == -1) {
                    addEndProgressInfo(String.format(Locale.ENGLISH,"[%s] The OMS node is installed separately, this cannot be done.", node.getHostName()));
                    return false;
                }
            }
        }

        if(!this.clusterUtil.checkHostsIsSingleCluster(this.nodes)) {
            addEndProgressInfo("Only can operate hosts within a cluster.");
            return false;
        }

        MutablePair<Long, String> result = this.clusterUtil.checkNodeExist(this.nodes);
        // Only a left value of 1 passes; any other value fails, with the right-hand string used as
        // the message.
        if(result.getLeft() != 1) {
            addEndProgressInfo(result.getRight());
            return false;
        }

        return true;
    }

    /**
     * init Inst Action List
     *
     * @param instanceList role instances on the nodes
     * @param clusterHandle cluster the instances must belong to
     * @param actionList list the created actions are added to
     */
    private void initInstActionList(List<ManagedRoleInstance> instanceList, ClusterHandle clusterHandle, List<Action> actionList) {
        // Keeps the instances of the handle's cluster, then builds one action per
        // lifecycle-capable instance. The action holds the host IP as its instances, the role and
        // service names, and empty description, script and args. Example: three instances on a
        // host, one in another cluster and one not lifecycle-capable, give one action. A null or
        // empty input adds nothing.
        List<ManagedRoleInstance> roleInstanceList = new ArrayList<>();
        if(CollectionUtils.isEmpty(instanceList)) {
            return;
        }
        for (ManagedRoleInstance roleInstance : instanceList) {
            if (clusterHandle.getManagedCluster().getId() == roleInstance.getAssociatedService().getAssociatedCluster().getId())
                roleInstanceList.add(roleInstance);
        }

        Action action;
        for (ManagedRoleInstance instance: roleInstanceList) {
            if (! instance.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) continue;
            action = new Action();
            action.setActionName(this.actionType);
            action.setClusterId(clusterHandle.getManagedCluster().getId());
            action.setDescription("");
            action.setInstances(instance.getAssociatedNode().getHostIP());
            action.setRoleName(instance.getAssociatedRole().getName());
            action.setScriptName("");
            action.setServiceName(instance.getAssociatedRole().getAssociatedService().getName());
            action.setArgs("");

            actionList.add(action);
        }
    }

    /**
     * An inner class, so it reads actionList and fills the outer stop and start lists directly.
     */
    private class VerificationTask extends SimpleTask {
        public VerificationTask(String stepDescriptionResID) {
            super(stepDescriptionResID);
        }

        /**
         * Sets progress to 20 and throws IllegalArgumentException when the list is empty, when the
         * first cluster id is not positive, or when the first action's name is not START, STOP or
         * RESTART. Every lookup uses the first action's cluster id. Each action's name is matched
         * again in the loop, so an action with any other name adds nothing.
         */
        private void calcuateOperationRoleInstances() throws IllegalArgumentException {
            updateStep(Step.StepStatus.IN_PROGRESS, 20.0F);
            Preconditions.checkArgument((actionList != null && !actionList.isEmpty()),
                    "No instances will be operated.");
            int clusterId = actionList.get(0).getClusterId();
            Preconditions.checkArgument(clusterId > 0, "There is no cluster in the system.");

            ManagedRoleInstance roleInstance;
            // Stays true only while every lookup returns null. The first instance found clears it,
            // even if that instance is skipped later, so the final exception fires only when no
            // action resolved an instance.
            boolean isAllInstancesExist = true;
            Preconditions.checkArgument(actionList.get(0).getActionName().equalsIgnoreCase("START") || actionList.get(0).getActionName().equalsIgnoreCase("STOP") || actionList.get(0).getActionName().equalsIgnoreCase("RESTART"),"Invalid operation %s.",actionList.get(0).getActionName());
            for (Action action : actionList) {

                roleInstance = clusterUtil.getRoleInstance(clusterId,
                        action.getServiceName(), action.getRoleName(), action.getInstances());

                // A missing instance is only reported in the step progress and skipped.
                if (roleInstance == null) {
                    this.updateStepProgressInfo(
                            new StringBuffer()
                                    .append("The role ").append(action.getRoleName())
                                    .append(" on host ").append(action.getInstances())
                                    .append(" is deleted,it will not be ").append(action.getActionName()).toString());
                    continue;
                }
                //check roleInstance for the corrosponding category
                isAllInstancesExist = false;
                // Instances that are not lifecycle-capable are skipped without a message.
                if (!roleInstance.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE))
                    continue;
                if (roleInstance.getStartupStatus().equals(RoleInstanceState.DECOMMISSIONED)) {
                    this.updateStepProgressInfo(String.format(Locale.ENGLISH, "Role instance %s#%s is in the decommissioned state, does not support the %s operation.",
                            action.getRoleName(), action.getInstances(), action.getActionName().toLowerCase()));
                    continue;
                }
                // An instance that is already ACTIVE is skipped for START, and one that is already
                // INACTIVE is skipped for STOP, each with a progress message.
                if (action.getActionName().equalsIgnoreCase("START")) {
                    if (roleInstance.getStartupStatus().equals(RoleInstanceState.ACTIVE)) {
                        this.updateStepProgressInfo(String.format(Locale.ENGLISH, "Role instance %s#%s is in the started state, does not support the %s operation.",
                                action.getRoleName(), action.getInstances(), action.getActionName().toLowerCase()));
                        continue;
                    }
                    roleInstanceToStart.add(roleInstance);
                } else if (action.getActionName().equalsIgnoreCase("STOP")) {
                    if (roleInstance.getStartupStatus().equals(RoleInstanceState.INACTIVE)) {
                        this.updateStepProgressInfo(String.format(Locale.ENGLISH, "Role instance %s#%s is in the stopped state, does not support the %s operation.",
                                action.getRoleName(), action.getInstances(), action.getActionName().toLowerCase()));
                        continue;
                    }
                    roleInstanceToStop.add(roleInstance);
                } else if (action.getActionName().equalsIgnoreCase("RESTART")) {
                    // For a restart, an INACTIVE instance is only started, and any other state
                    // puts the instance in both lists. Example: restarting one stopped and one
                    // active instance gives start [both] and stop [active].
                    if (!roleInstance.getStartupStatus().equals(RoleInstanceState.INACTIVE)) {
                        roleInstanceToStop.add(roleInstance);
                    }
                    roleInstanceToStart.add(roleInstance);
                }
            }
            if (isAllInstancesExist) {
                throw new IllegalArgumentException("All role instances does not exist in cluster, you can't operate it.");
            }
        }
    }

    /**
     * Calls the parent first, then needs a non-empty action list, because the service, cluster id
     * and action name all come from its first element.
     */
    @Override
    public void postExecute() {
        super.postExecute();
        LOG.info("enter post Execute");

        // Send Alarm Event Once command execution is complete.
        if ((actionList == null) || (actionList.isEmpty())) {
            // No instances will be operated No need to send alarm event.
            LOG.warn("No instances will be operated.no need to send alarm event.");
            return;
        }
        String serviceName = actionList.get(0).getServiceName();
        String roleResource;
        String hostResouce = "--";
        Set<String> hostNames = new HashSet<String>();
        Set<String> roles = new HashSet<String>();
        String startFlag = parseStartFlag();

        for (ManagedRoleInstance roleInstance : roleInstanceToStart) {
            roles.add(roleInstance.getAssociatedRole().getName());
            hostNames.add(roleInstance.getAssociatedNode().getHostName());
        }
        for (ManagedRoleInstance roleInstance : roleInstanceToStop) {
            roles.add(roleInstance.getAssociatedRole().getName());
            hostNames.add(roleInstance.getAssociatedNode().getHostName());
        }
        // A host is named only when exactly one distinct host was operated on; otherwise the
        // resource stays "--". Example: the set [h1] prints as "[h1]", and trimming the brackets
        // gives "h1".
        if (hostNames.size() == 1) {
            String host = hostNames.toString();
            hostResouce = host.substring(1, host.length() - 1);
        }
        String role = roles.toString();
        // Roles are joined with ", ", for example "[A, B]" becomes "A, B", and an empty set
        // becomes "".
        roleResource = role.substring(1, role.length() - 1);
        String result = getCommandStatus().toString();
        String[] resources = new String[3];
        resources[0] = serviceName;
        resources[1] = roleResource;
        resources[2] = hostResouce;
        // The source is the built resource followed by "#", the cluster id and "#", and it carries
        // the command's status string as the result.
        String source = ControllerUtil.constructResource(resources) + "#"
                + String.valueOf(actionList.get(0).getClusterId()) + "#";
        Alarm alarm = null;
        // A plain start raises no event and informs nobody. Stop and restart each raise their own
        // event, and an unknown name only logs.
        if (startFlag.equals("START")) {
            return;
        }
        if (startFlag.equals("STOP")) {
            alarm = new Alarm("STOP_ROLEINSTANCE", source, new Date());
        } else if (startFlag.equals("RESTART")) {
            alarm = new Alarm("RESTART_ROLEINSTANCE", source, new Date());
        } else {
            LOG.info("No roleInstance to start or stop. ");
            return;
        }
        alarmServiceImpl.raiseEvent(alarm, result);

        // Every instance in the stop list, restarted ones included, is reported to the health
        // manager whatever the command's result.
        for (ManagedRoleInstance roleInstance : roleInstanceToStop) {
            serviceHealthManager.handleInstanceStop(roleInstance, actionList.get(0).getClusterId());
        }
    }

    /**
     * Maps the first action's name, in any letter case, to its upper-case form; any other name
     * gives an empty string, which postExecute treats as nothing to report.
     */
    private String parseStartFlag() {
        String startFlag = "";
        if ("RESTART".equalsIgnoreCase(actionList.get(0).getActionName())) {
            startFlag = "RESTART";
        } else if ("START".equalsIgnoreCase(actionList.get(0).getActionName())) {
            startFlag = "START";
        } else if ("STOP".equalsIgnoreCase(actionList.get(0).getActionName())) {
            startFlag = "STOP";
        }
        return startFlag;
    }

    private boolean verifyRequest() {
        boolean valid = true;
        try {
            // Any IllegalArgumentException from the calculation fails the verification step and
            // the command with its message. The other failures below leave the step's end time
            // already set.
            this.verification.calcuateOperationRoleInstances();
        } catch (IllegalArgumentException e) {
            LOG.error("Command Executon Fail due to {}", e);
            this.verification.updateStep(Step.StepStatus.FAILURE, 100.0F);
            this.verification.updateStepProgressInfo(
                    "Error Detail : " + e.getMessage());
            this.verification.getStep().setEndTime(System.currentTimeMillis());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0048", e.getMessage());
            return false;
        }

        verification.updateStepProgressInfo("Verification has been completed.");
        verification.getStep().setEndTime(System.currentTimeMillis());

        // Nothing to stop or start fails the command. The name is lower-cased first, but
        // equalsIgnoreCase still matches it.
        if (roleInstanceToStart.isEmpty() && roleInstanceToStop.isEmpty()) {
            verification.updateStep(Step.StepStatus.FAILURE, 100F);
            String actionName = actionList.get(0).getActionName().toLowerCase();
            if ("START".equalsIgnoreCase(actionName)) {
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0031");
            } else if ("STOP".equalsIgnoreCase(actionName)){
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0035");
            } else {
                updateStatus(CommandProfile.CommandStatus.FAILURE);
            }
            LOG.error(String.format(Locale.ENGLISH, "No role instance supports the %s operation.", actionName));
            return false;
        }
        //When all instances operated are in isolated status, return invalid.
        boolean allInstanceIsolation = false;
        List<ManagedRoleInstance> tmpList = new ArrayList<ManagedRoleInstance>();
        tmpList.addAll(roleInstanceToStart);
        tmpList.addAll(roleInstanceToStop);
        for(ManagedRoleInstance managedRoleInstance : tmpList ){
            if(managedRoleInstance.getAssociatedNode().getNodeOperationState()!= NodeOperationState.ISOLATED)
                allInstanceIsolation = true;
        }
        if (!allInstanceIsolation){
            verification.updateStepProgressInfo("All instances operating are in isolated status.");
            verification.updateStep(Step.StepStatus.FAILURE, 100F);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_ISOLATION_0008");
            return false;
        }
        // WARNING when neither list covers every action. Example: starting 3 instances where 1 is
        // already ACTIVE gives start 2 and stop 0, both not 3, so WARNING; restarting 3 gives
        // start 3, so SUCCESS.
        verification.updateStep(
                (roleInstanceToStart.size() != actionList.size() && roleInstanceToStop.size() != actionList.size())
                        ? Step.StepStatus.WARNING
                        : Step.StepStatus.SUCCESS, 100F);
        return valid;
    }

    /**
     * An empty stop list does nothing, and no stop step was added for it. The stack name comes
     * from the cluster handle.
     */
    private void processStop(int clusterId) {
        if (CollectionUtils.isEmpty(roleInstanceToStop)) {
            return;
        }
        String stackName = clsHandles.getClusterHandleById(clusterId).getStackName();
        // call stop
        this.stopTask.setStartProgressInfo();
        this.managedEntityParallelUtil.stopInstances(roleInstanceToStop, stopTask.getStep(), stackName, false);
        // parse stop result
        List<String> failedNameList = getInstanceNameList(roleInstanceToStop, EnumSet.of(RoleInstanceState.STOP_FAILED));

        // Throws when every instance failed to stop, and execute turns that into command failure.
        setStepStatus(this.stopTask, failedNameList.size(), roleInstanceToStop.size());
    }

    private void processStart(int clusterId) {
        if (CollectionUtils.isEmpty(roleInstanceToStart)) {
            return;
        }
        this.startTask.setStartProgressInfo();
        // The tracker's total is eight units per instance, so 3 instances give 24.
        StatusTracker tracker  = new StatusTracker(this.startTask.getStep(), roleInstanceToStart.size()*8 );
        for (ManagedRoleInstance instance : roleInstanceToStart) {
            // The callbacks go on both the instance and its service, so both report their progress
            // to the start step.
            instance.setStateChangeCallback(tracker);
            instance.getAssociatedService().setStateChangeCallback(tracker);

            this.installedEntities.add(instance);
        }
        roleInstanceStartCommandContext.setInstalledEntities(this.installedEntities);
        roleInstanceStartCommandContext.setStep(this.startTask.getStep());
        roleInstanceStartCommandContext.setStackName(clusterUtil.getClusterHandleById(clusterId).getStackName());
        // A failure in the pre-start entry points is only logged, and the start goes ahead.
        try {
            CommandEntryPointFactory.invokePreStartEntryPoints(roleInstanceStartCommandContext, this.startTask.getStep());
        } catch (Exception e) {
            LOG.warn("invode PreStartEntryPoints failed.");
        }

        String stackName = clsHandles.getClusterHandleById(clusterId).getStackName();

        this.managedEntityParallelUtil.startInstances(roleInstanceToStart, startTask.getStep(), stackName, false);

        List<String> failedNameList = getInstanceNameList(roleInstanceToStart,
                EnumSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED));

        // Any throw here skips the dispatch update that follows.
        setStepStatus(this.startTask, failedNameList.size(), roleInstanceToStart.size());

        // Runs after every start that reaches this point, whatever the failures were.
        realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        LOG.debug("set monitor realTimeTaskDispatchThread node ip set.");
    }

    /**
     * No failures give SUCCESS and some give WARNING. When all fail, checkState(false) throws
     * IllegalStateException, which execute catches. Example: 4 requested with 1 failed gives
     * WARNING, and 4 failed throws. Zero of zero takes the first branch.
     */
    private void setStepStatus(SimpleTask task, int failedInstanceSize, int requestInstanceSize) {
        if (failedInstanceSize == 0) {
            task.setEndProgressInfo(Step.StepStatus.SUCCESS);
        } else if (failedInstanceSize != requestInstanceSize) {
            // Partial failure
            task.setEndProgressInfo(Step.StepStatus.WARNING);
        } else {
            // All failure
            Preconditions.checkState(false);
        }
    }

    /**
     * Filters by each instance's lifecycle state at the moment of the call, so the result depends
     * on when it is called.
     */
    private List<String> getInstanceNameList(List<ManagedRoleInstance> roleInstanceList, EnumSet<RoleInstanceState> stateSet) {
        List<String> failedNameList = new ArrayList<String>();
        for (ManagedRoleInstance roleInstance : roleInstanceList) {
            if (stateSet.contains(roleInstance.getState(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE))) {
                failedNameList.add(roleInstance.getName());
            }
        }
        return failedNameList;
    }

    private List<String> getInstanceNameList(List<ManagedRoleInstance> roleInstanceList) {
        List<String> instanceNameList = new ArrayList<String>();
        for (ManagedRoleInstance roleInstance : roleInstanceList) {
            instanceNameList.add(roleInstance.getName());
        }
        return instanceNameList;
    }

    private void addStartStopStep() {
        if (!roleInstanceToStop.isEmpty()) {
            addStep(this.stopTask.getStep());
        }

        if (!roleInstanceToStart.isEmpty()) {
            addStep(this.startTask.getStep());
        }
    }

    /**
     * Like execute, an accepted actionName rebuilds and replaces actionList, and an empty result
     * throws. The first action's non-blank name wins over actionType. The switch is
     * case-sensitive, so "start" falls to the default description.
     */
    @Override
    public String getCommandDescriptionLocale() {
        if(StringUtils.isNotEmpty(this.actionName) && (this.actionName.equalsIgnoreCase("START")|| this.actionName.equalsIgnoreCase("STOP") || this.actionName.equalsIgnoreCase("RESTART"))) {
            this.actionList = this.clusterUtil.getRoleInstanceActions(this.instanceIdList, this.clusterId, this.serviceName, this.actionName);

            Preconditions.checkArgument(this.actionList.size() != 0,
                    "actions is empty '%s'", this.actionList);
        }
        String type = this.actionType;
        if(CollectionUtils.isNotEmpty(this.actionList) && StringUtils.isNoneBlank(this.actionList.get(0).getActionName())) {
            type = this.actionList.get(0).getActionName();
        }
        if(StringUtils.isBlank(type)) {
            return "RESID_OM_COMMAND_DESCRIPTION_0014";
        }
        switch (type){
            case "START":
                return "RESID_OM_COMMAND_DESCRIPTION_0071";
            case "STOP":
                return "RESID_OM_COMMAND_DESCRIPTION_0072";
            case "RESTART":
                return "RESID_OM_COMMAND_DESCRIPTION_0073";
            default:
                return "RESID_OM_COMMAND_DESCRIPTION_0014";
        }
    }

    public void setIgnoreVerify(boolean ignoreVerify) {
        this.ignoreVerify = ignoreVerify;
    }

    public boolean isIgnoreVerify() {
        return ignoreVerify;
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.LIFECYCLE;
    }

    /**
     * Aborts are checked through updateStatusIfAborting at three points in execute: after
     * verification, again before the steps start, and between stop and start.
     */
    @Override
    public boolean isSupportAbort() {
        return true;
    }

    /**
     * Fails the verification step and the command with the same error code that verifyRequest uses
     * for rejected arguments.
     */
    private void addEndProgressInfo(String errorMessage) {
        this.verification.setEndProgressInfo(Step.StepStatus.FAILURE, errorMessage);
        this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0048", errorMessage);
    }
}
