/*
 * Runs a commission-style request, such as decommission or recommission, for HDFS DataNodes, Yarn
 * NodeManagers or HBase RegionServers as a step-tracked command. execute first resolves the
 * actions, then runs the ValidateTask checks in a fixed order; these checks fill the enum fields
 * serviceName, roleName and actionRoleName, and subclasses add their own checks through
 * validateOther and their own steps through addCommissionStep. ExecuteCommissionTask then turns
 * the requested instances into a comma-separated address list, appends it to the stack-defined
 * action's arguments, and runs that action on the active instance of the matching master role.
 * Outcomes are written to the command status and to the steps in stepMap. A static flag records
 * that a NodeManager change needs configuration to be resolved again.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.Pair;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.Step.StepStatus;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.util.CollectionUtils;

/**
 * Abstract and prototype-scoped, so each run gets its own instance with its own lists and step
 * map; subclasses supply validateOther, excuteReport and addCommissionStep.
 */
@Scope("prototype")
@Named("commissionCommand")
public abstract class CommissionCommand extends AbstractCommand {

    /**
     * The three enums are aligned by position: index 0 pairs HDFS, DataNode and NameNode, index 1
     * Yarn, NodeManager and ResourceManager, and index 2 HBase, RegionServer and HMaster.
     * validateActionAttribute takes one index for all three, so reordering or adding constants in
     * only one enum breaks the mapping.
     */
    public enum ServiceNameEnum {HDFS, Yarn, HBase}

    public enum RoleNameEnum {DataNode, NodeManager, RegionServer}

    /**
     * These constants are the master roles whose instances are health-checked during validation
     * and whose active instance runs the commission action.
     */
    public enum ActionNameEnum {NameNode, ResourceManager, HMaster}

    private static final Logger LOG = LoggerFactory.getLogger(CommissionCommand.class);

    /**
     * Used to track whether cache flag is needed to be flush
     */
    private static volatile boolean isNeedResolveConfig = false;

    /**
     * When true, a completed execute leaves the shared config-resolve flag unchanged, even for
     * NodeManager commands.
     */
    protected boolean isInnerCommand = false;

    /**
     * Separator in HBase step keys, giving keys such as "host1#RegionServer" from
     * contactNodeIpAndRoleNameForHBase.
     */
    protected static final String CONTACTOR_FOR_NODE_IP_AND_ROLE_NAME = "#";

    /**
     * Validation task whose step is registered first at PostConstruct; as an inner class, its
     * checks read and write this command's fields.
     */
    protected ValidateTask validate = new ValidateTask("RESID_OM_STEPCOMMON_0001");

    /**
     * Set by validateActionAttribute from the matching action; it is null until validation has
     * run, and later lookups depend on it.
     */
    protected ServiceNameEnum serviceName;

    /**
     * Role being commissioned, set together with serviceName from the same enum index.
     */
    protected RoleNameEnum roleName;

    /**
     * Master role for the same index, such as NameNode for DataNode.
     */
    protected ActionNameEnum actionRoleName;

    /**
     * Requested actions; validation removes null and unsupported entries, so the list can shrink
     * during execute. The cluster id is read from the first entry throughout.
     */
    protected List<Action> actions;

    /** A list used to show the operation instances when an exception message is displayed */
    protected List<String> curOperationInstances = new ArrayList<>();

    /** A list used to show the operation instances when an exception message is displayed */
    protected List<String> failedOperationInances = new ArrayList<>();

    /**
     * Cluster registry, used to test that at least one cluster exists and to read the cluster's
     * packs for stack lookups.
     */
    @Inject
    protected Clusters clsHandles;

    /**
     * Steps keyed like getStepKey; when the command ends in FAILURE, every entry here is marked
     * failed with a per-instance message.
     */
    protected Map<String, Step> stepMap = new HashMap<>();

    /**
     * Stack definitions searched by getRoleAction for the action template.
     */
    @Inject
    protected StackDefinitions stackDef;

    /**
     * Step keys of each action processed by ExecuteCommissionTask, appended in action order.
     */
    protected List<String> commissionIPList = new ArrayList<>();

    /**
     * Operation verb placed into validation and failure messages; execute lowercases it for
     * per-step failure text.
     */
    protected String operateName;


    /**
     * The content of this field depends on the value of {@code serviceName}
     * HDFS: nodeIP
     * Yarn: nodeIP
     * HBase: nodeIP + ":" + port
     */
    protected Map<String, String> ipPair = new HashMap<>();

    /**
     * Instance ids given to the second constructor; execute turns them into actions only for
     * Recommission or Decommission.
     */
    protected List<Integer> instanceIdList;

    protected int clusterId;

    /**
     * Actual service name, which for HBase may carry a suffix; getRealNameForMultiServices derives
     * the suffix from it, and validateRoleStatus looks the service up by it.
     */
    protected String servicesName;

    /**
     * Compared case-insensitively in execute to decide whether actions are loaded from
     * instanceIdList.
     */
    protected String actionName;

    public String getServicesName() {
        return servicesName;
    }

    /**
     * The list must not be empty, because the cluster id is taken from its first element and
     * get(0) throws on an empty list.
     */
    public CommissionCommand(List<Action> actions) {
        this.actions = actions;
        /** cluster id all actions equal to the first one */
        this.getProfile().setClusterId(actions.get(0).getClusterId());
    }

    /**
     * Defers building the actions to execute; the cluster id is set on the profile now, so the
     * command is tied to its cluster before any actions exist.
     */
    public CommissionCommand(List<Integer> instanceIdList, String actionName, int clusterId, String serviceName) {
        this.instanceIdList = instanceIdList;
        this.clusterId = clusterId;
        this.servicesName = serviceName;
        this.actionName = actionName;
        this.getProfile().setClusterId(clusterId);
    }

    /**
     * Runs after injection, so the validation step comes before any step added by
     * addCommissionStep.
     */
    @PostConstruct
    protected void createTasksAndAddSteps() {
        addStep(validate.getStep());
    }

    @Override
    public String toString() {
        return "Commission Command";
    }

    /**
     * Returns an empty string for a null or empty list; otherwise fills formatStr with the list's
     * toString, so "%s failed" with [DataNode(host1)] yields "[DataNode(host1)] failed".
     */
    protected String getVisualDisplay(String formatStr, List<String> roleInstances) {

        if (CollectionUtils.isEmpty(roleInstances)) {
            return "";
        }

        return String.format(Locale.ENGLISH, formatStr, roleInstances.toString());
    }

    /**
     * True only when roleName is non-empty and starts with serviceName, so "HBase-2" matches
     * "HBase", while a null or empty name gives false.
     */
    protected boolean checkMultiServices(String roleName, String serviceName) {
        return roleName != null && !roleName.isEmpty() ? roleName.startsWith(serviceName) : false;
    }

    /**
     * Changes names only while serviceName is HBase, using as suffix servicesName with "HBase"
     * removed. For "HBase2" the suffix is "2", so "HBase" becomes "HBase2" and "HMaster" becomes
     * "HMaster2". For "HBase-2" only "HBase" becomes "HBase-2", and role names stay as given.
     * Other services get the argument back unchanged.
     */
    protected String getRealNameForMultiServices(String serviceOrRole) {
        String realServiceOrRole = serviceOrRole;
        if (ServiceNameEnum.HBase.equals(serviceName)) {
            String nameSuffix = servicesName.replace(serviceName.name(), "");
            if (serviceOrRole.equals(ServiceNameEnum.HBase.name())) {
                realServiceOrRole = serviceOrRole + nameSuffix;
            } else if (!StringUtils.isEmpty(nameSuffix) && !nameSuffix.trim().startsWith("-")) {
                realServiceOrRole = serviceOrRole + nameSuffix;
            }
        }
        return realServiceOrRole;
    }

    /**
     * HBase actions get "instances#roleName" as key, and other actions the instances string alone;
     * the same key is used in commissionIPList and ipPair.
     */
    protected String getStepKey(Action action) {
        if (action.getServiceName().startsWith(ServiceNameEnum.HBase.name())) {
            return contactNodeIpAndRoleNameForHBase(action.getInstances(), action.getRoleName());
        }
        return action.getInstances();
    }

    protected String contactNodeIpAndRoleNameForHBase(String ip, String roleName) {
        return ip + CONTACTOR_FOR_NODE_IP_AND_ROLE_NAME + roleName;
    }

    /**
     * Scans the components of the cluster's packs for the service named by serviceName, its role
     * named by actionRoleName, and an action with the given name. Returns a clone, so the
     * template's args can be changed without touching the stack definition. Returns null when
     * nothing matches; a failed clone is logged and ends the scan of that role's actions.
     */
    protected Action getRoleAction(String actionName) {
        List<Component> serviceList = stackDef.getAllComponents(new HashSet<>(clsHandles
                .getClusterHandleById(clusterId).getClusterPacks())).getComponentList();
        for (Component component : serviceList) {
            if (component.getName().equals(serviceName.name()) && checkMultiServices(serviceName.name(), component.getName())) {
                ArrayList<Role> roleList = component.getRoleList();
                for (Role role : roleList) {
                    if (role.getName().equals(actionRoleName.name()) && checkMultiServices(actionRoleName.name(), role.getName())) {
                        List<Action> actions = role.getActions();
                        for (Action action : actions) {
                            if (action.getActionName().equals(actionName)) {
                                try {
                                    return action.clone();
                                } catch (CloneNotSupportedException e) {
                                    LOG.warn("", e);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Hook run last in validation; an exception thrown here fails the command with its message.
     */
    public abstract void validateOther();

    /**
     * Hook called only when execution did not leave the command in FAILURE.
     */
    public abstract void excuteReport();

    /**
     * Hook called after validation succeeds and before the execution task runs.
     */
    public abstract void addCommissionStep();

    /**
     * Returns the master-role instances whose HA state equals haState; for example, ACTIVE with
     * DataNode yields the active NameNode. Throws IllegalStateException when the resolved service
     * name is not found.
     */
    protected List<ManagedRoleInstance> getManagedRoleInstanceList(ProcessHAState haState) {
        List<ManagedRoleInstance> retRIs = new ArrayList<>();
        int clusterId = actions.get(0).getClusterId();
        ManagedService mservice = clusterUtil.getServiceByName(clusterId,
                getRealNameForMultiServices(this.serviceName.name()));
        if (null == mservice) {
            throw new IllegalStateException(String.format(Locale.ENGLISH, "Service %s is not exist.",
                    getRealNameForMultiServices(this.serviceName.name())));
        }
        ManagedRole role = clusterUtil.getRoleByName(clusterId, mservice.getId(),
                getRealNameForMultiServices(this.actionRoleName.name()));
        for (ManagedRoleInstance ri : role.getRoleInstances()) {
            if (haState == ri.getHaState()) {
                retRIs.add(ri);
            }
        }
        return retRIs;
    }

    /**
     * Returns the master-role instances in the given HA state, found by the same service and role
     * lookup as getManagedRoleInstanceList.
     */
    protected List<ManagedRoleInstance> getAllManagedRoleInstance(ProcessHAState haState) {
        List<ManagedRoleInstance> retRIs = new ArrayList<>();
        int clusterId = actions.get(0).getClusterId();
        ManagedService mservice = clusterUtil.getServiceByName(clusterId,
                getRealNameForMultiServices(this.serviceName.name()));
        if (null == mservice) {
            throw new IllegalStateException(String.format(Locale.ENGLISH, "Service %s is not exist.",
                    getRealNameForMultiServices(this.serviceName.name())));
        }
        ManagedRole role = clusterUtil.getRoleByName(clusterId, mservice.getId(),
                getRealNameForMultiServices(this.actionRoleName.name()));
        List<ManagedRoleInstance> roleInstances = role.getRoleInstances();
        for (ManagedRoleInstance ri : roleInstances) {
            if (haState == ri.getHaState()) {
                retRIs.add(ri);
            }
        }
        return retRIs;
    }

    @Override
    public void execute() {
        // For Recommission or Decommission, the actions are rebuilt from instanceIdList.
        // checkArgument here throws IllegalArgumentException outside the try below, so an empty
        // result leaves execute as an exception rather than as a failed status.
        if ((StringUtils.isNotEmpty(actionName)) && (actionName.equalsIgnoreCase("Recommission")
                || actionName.equalsIgnoreCase("Decommission"))) {
            this.actions = clusterUtil.getRoleInstanceActions(instanceIdList, clusterId, servicesName, actionName);
            Preconditions.checkArgument(this.actions.size() != 0, "action list is empty '%s'", this.actions);
        }
        // From here on the action list must be non-empty, since the cluster id is read from its
        // first element.
        LOG.info("Begin to execute commissonCommand {},clusterId = {}", actions, actions.get(0).getClusterId());
        this.updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

        // Number of progress entries just after the start text, compared after validation to
        // choose SUCCESS or WARNING.
        int verificationStartInfoCount = 0;
        // The checks run in this order because validateActionFormat drops null actions first, and
        // validateActionAttribute sets serviceName, roleName and actionRoleName, which
        // validateRoleStatus and validateOther rely on. Any exception ends the step as FAILURE
        // with the exception message and stops the command.
        try {
            validate.getStep().setBeginTime(System.currentTimeMillis());
            validate.getStep().updateStepProgressInfo("Verification starts.");
            verificationStartInfoCount = validate.getStep().getStepProgressInfoList().size();
            /** Execute the verification as required */
            validate.validateActionFormat();
            validate.validateClusterStatus();
            validate.validateActionAttribute();
            validate.validateRoleStatus();
            validateOther();
        } catch (Exception e) {
            LOG.error("Failed to validate the commission command.", e);
            validate.setEndProgressInfo(StepStatus.FAILURE, e.getMessage());
            validate.getStep().setEndTime(System.currentTimeMillis());

            // The failure report lists curOperationInstances, which validateActionFormat has
            // already filled.
            this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0026", curOperationInstances, e.getMessage());
            return;
        }

        // Validation can remove actions; an empty list means no instance is left to operate on.
        if (this.actions.isEmpty()) {
            validate.updateStep(StepStatus.FAILURE, 100F);
            validate.getStep().setEndTime(System.currentTimeMillis());
            this.updateStatus(CommandStatus.FAILURE, "RESID_OM_MAINTIANAUDIT_0001", curOperationInstances.toString());
            LOG.error(String.format(Locale.ENGLISH, "No role instance supports the %s operation", operateName));
            return;
        }

        // Any progress text recorded on the step during validation, after its start text, turns the
        // result into WARNING instead of SUCCESS.
        validate.updateStep(validate.getStep().getStepProgressInfoList().size() <= verificationStartInfoCount ? StepStatus.SUCCESS : StepStatus.WARNING, 100F);
        validate.getStep().setEndTime(System.currentTimeMillis());
        validate.getStep().updateStepProgressInfo("Verification has been completed.");

        /** Create subtasks and add them to the command */
        addCommissionStep();

        // On its own failures this task sets the command to FAILURE instead of throwing, and the
        // check below reads that status.
        executeCommissionTask.execute();

        /** Update command status and display operation result information */
        if (this.getCommandStatus() == CommandStatus.FAILURE) {
            for (Entry<String, Step> entry : stepMap.entrySet()) {
                String ip = entry.getKey();
                Step step = entry.getValue();
                step.setStepStatus(StepStatus.FAILURE);
                String message = String.format(Locale.ENGLISH, "Role instance %s#%s can't be %s",
                        roleName, ip, operateName.toLowerCase());
                step.setStepProgressInfo(message);
                step.setEndTime(System.currentTimeMillis());
            }
        } else {
            /** Report information and needs to be implemented based on the subclass. */
            excuteReport();
        }

        // Only outer NodeManager commands raise the shared flag, and it stays set until
        // cancelConfigSyncFlag clears it; roleName is always set here because validation has
        // passed.
        if (!isInnerCommand && roleName.equals(RoleNameEnum.NodeManager)) {
            isNeedResolveConfig = true;
        }
    }

    /**
     * Each validate method moves the shared step forward (0, 20, 40 and 80 percent) and signals
     * failure by throwing, which execute catches.
     */
    public class ValidateTask extends SimpleTask {

        public ValidateTask(String description) {
            super(description);
        }


        /**
         * Walks the list backwards, so removing a null entry does not shift entries still to be
         * visited. Each kept action is recorded as "Role(instances)" in reverse list order. A null
         * or empty list throws IllegalArgumentException before any removal.
         */
        public void validateActionFormat() {
            updateStep(StepStatus.IN_PROGRESS, 0.0F);
            if (actions == null || actions.size() < 1) {
                throw new IllegalArgumentException("Invalid request for commission action. The request must contain at least one commission action.");
            }

            String formatStr = "%s(%s)";
            for (int i = actions.size() - 1; i >= 0; i--) {
                Action action = actions.get(i);
                if (action == null) {
                    LOG.warn("Invalid request for commission action. index={} is null.", i);
                    actions.remove(i);
                } else {
                    curOperationInstances.add(String.format(Locale.ENGLISH, formatStr, action.getRoleName(),
                            action.getInstances()));
                }
            }
            updateStep(StepStatus.IN_PROGRESS, 20.0F);
        }

        /**
         * Only checks that the registry holds at least one cluster; a null or empty list throws
         * IllegalArgumentException via checkArgument(false).
         */
        public void validateClusterStatus() throws IllegalArgumentException {
            ArrayList<ClusterHandle> clusters = clsHandles.getClusters();
            if (clusters == null || clusters.size() == 0) {
                Preconditions.checkArgument(false, "The specified cluster does not exist.");
            }

            updateStep(StepStatus.IN_PROGRESS, 40.0F);
        }

        /**
         * Checks the role instance status including the high availability,
         * health and startup status.
         */
        public boolean validateRoleInstancesStatus(List<ManagedRoleInstance> roleList) {
            // Collects the ACTIVE instances. The group passes only with exactly one, and that one
            // must be started (ACTIVE) and GOOD, so zero or two active instances fail.
            List<ManagedRoleInstance> activeRIList = new ArrayList<>();

            for (ManagedRoleInstance ri : roleList) {
                LOG.info("Check roleInstance {} status: haStatus({}), healthStatus({}), startupStatus({}).",
                        ri.getName(), ri.getHaState(), ri.getHealthState(), ri.getStartupStatus());
                if (ProcessHAState.ACTIVE == ri.getHaState()) {
                    activeRIList.add(ri);
                }
            }

            return activeRIList.size() == 1 && RoleInstanceState.ACTIVE == activeRIList.get(0).getStartupStatus()
                    && ProcessHealthState.GOOD == activeRIList.get(0).getHealthState();
        }

        /**
         * Verify role instance status.
         */
        public void validateRoleStatus() {
            // Looks up the service by servicesName as given and the master role by its resolved
            // name; a missing service or role throws IllegalArgumentException.
            int clusterId = actions.get(0).getClusterId();
            Preconditions.checkArgument(serviceName != null, "Role instance %s#%s does not support the %s operation.");
            ManagedService mservice = clusterUtil.getServiceByName(clusterId, servicesName);
            Preconditions.checkArgument(mservice != null, "%s does not exist.", servicesName);

            ManagedRole role = clusterUtil.getRoleByName(clusterId, mservice.getId(), getRealNameForMultiServices
                    (actionRoleName.name()));
            Preconditions.checkArgument(role != null, "%s does not exist.", getRealNameForMultiServices
                    (actionRoleName.name()));

            boolean isActionEnable = true;

            // With pairs, each pair is checked as its own group; without them, all instances of
            // the role form one group, which must have exactly one healthy active instance.
            Pair[] pairs = role.getPairs();
            if (pairs != null && pairs.length != 0) {
                isActionEnable = checkPairsStatus(role, pairs);
            } else {
                isActionEnable = validateRoleInstancesStatus(role.getRoleInstances());
            }

            // Throws when any group fails, naming the operation and the master role.
            Preconditions.checkArgument(isActionEnable, String.format(Locale.ENGLISH, "%s cannot be performed because" +
                    " some %s are abnormal.", operateName, getRealNameForMultiServices(actionRoleName.name())));
        }

        /**
         * Verify the status of an active/standby instance pair.
         */
        public boolean checkPairsStatus(ManagedRole role, Pair[] pairs) {
            // Pair entries are instance ids parsed with Integer.parseInt, so a non-numeric id
            // throws NumberFormatException. An id with no instance, or any failing group, returns
            // false at once; true requires every pair to pass.
            for (Pair pair : pairs) {
                List<ManagedRoleInstance> roleList = new ArrayList<>();
                for (String riId : pair.getRoleInstances()) {
                    ManagedRoleInstance ri = role.getRoleInstanceByID(Integer.parseInt(riId));
                    if (null != ri) {
                        roleList.add(ri);
                    } else {
                        LOG.error("Get instance by id {} failed for pair {}.", riId, pair.getName());
                        return false;
                    }
                }

                boolean ret = validateRoleInstancesStatus(roleList);
                if (!ret) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Verify operation instances to perform an operation.
         */
        public void validateActionAttribute() {
            // Walks actions backwards. The first invalid action is removed, its message is added
            // to the step, and the loop stops, leaving isVerifiedPass false so checkArgument
            // throws after progress is set to 80. An empty list also leaves it false.
            int clusterId = actions.get(0).getClusterId();
            /** Query an operation instance. */
            ServiceNameEnum[] serviceNames = ServiceNameEnum.values();
            RoleNameEnum[] roleNames = RoleNameEnum.values();
            String msg = "No action support the operation.";
            boolean isVerifiedPass = false;
            outerloop:
            for (int i = actions.size() - 1; i >= 0; i--) {
                Action action = actions.get(i);
                if (StringUtils.isEmpty(action.getActionName()) || StringUtils.isEmpty(action.getRoleName())
                        || StringUtils.isEmpty(action.getServiceName()) || StringUtils.isEmpty(action.getInstances())) {
                    msg = String.format(Locale.ENGLISH, "ActionName %s, RoleName %s, ServiceName %s or Instances %s " +
                                    "has a null value.", action.getActionName(), action.getRoleName(),
                            action.getServiceName(), action.getInstances());
                    updateStepProgressInfo(msg);
                    actions.remove(i);
                    isVerifiedPass = false;
                    LOG.error(msg);
                    break outerloop;
                }

                /** The operation role instance information is verified. */
                boolean isSupport = false;
                // Service and role must match at the same enum index, by exact name or by prefix;
                // for example, service "HBase-2" with role "RegionServer" matches index 2 and sets
                // HBase, RegionServer and HMaster. Each valid action overwrites these fields, so
                // the one at index 0, checked last, decides them.
                for (int index = 0; index < ServiceNameEnum.values().length; index++) {
                    if ((action.getServiceName().equals(serviceNames[index].name())
                            || checkMultiServices(action.getServiceName(), serviceNames[index].name()))
                            && (action.getRoleName().equals(roleNames[index].name())
                            || checkMultiServices(action.getRoleName(), roleNames[index].name()))) {
                        /** Obtain the operation instance name. */
                        isSupport = true;
                        serviceName = serviceNames[index];
                        roleName = roleNames[index];
                        actionRoleName = ActionNameEnum.values()[index];
                        break;
                    }
                }

                if (!isSupport) {
                    msg = String.format(Locale.ENGLISH, "Found role instance %s#%s does not support the %s " +
                                    "operation.",
                            action.getRoleName(), action.getInstances(), operateName);

                    updateStepProgressInfo(msg);
                    actions.remove(i);
                    isVerifiedPass = false;
                    LOG.error(msg);
                    break outerloop;
                }
                // Set before the instance checks, which reset it to false on failure.
                isVerifiedPass = true;
                /** Verify the specified role instance. */
                ManagedRoleInstance ri = clusterUtil.getRoleInstance(clusterId, getRealNameForMultiServices
                        (serviceName.name()), action.getRoleName(), action.getInstances());
                // The instance must exist in the resolved service, and its host must not be
                // ISOLATED; either failure removes the action and stops the loop.
                if (ri == null) {
                    msg = String.format(Locale.ENGLISH, "Failed to find the managed role instance based on role " +
                            "instance %s#%s.", action.getRoleName(), action.getInstances());
                    updateStepProgressInfo(msg);

                    actions.remove(i);
                    isVerifiedPass = false;
                    LOG.error(msg);
                    break outerloop;
                }

                if (ri.getAssociatedNode().getNodeOperationState() == NodeOperationState.ISOLATED) {
                    msg = String.format(Locale.ENGLISH, "The host associated with instance %s#%s is isolated.",
                            action.getRoleName(), action.getInstances());
                    updateStepProgressInfo(msg);

                    actions.remove(i);
                    isVerifiedPass = false;
                    LOG.error(msg);
                    break outerloop;
                }
            }

            updateStep(StepStatus.IN_PROGRESS, 80.0F);
            Preconditions.checkArgument(isVerifiedPass, "Failed to validate the commission request.");
        }

    }

    /**
     * Execution task, run from execute after addCommissionStep; it reports failures through
     * updateStatus.
     */
    private ExecuteCommissionTask executeCommissionTask = new ExecuteCommissionTask("RESID_OM_COMMISSION_0001");

    private class ExecuteCommissionTask extends SimpleTask {

        public ExecuteCommissionTask(String description) {
            super(description);
        }

        /**
         * Builds one argument list from all actions and runs the stack action once per active
         * master instance. The first action's name selects the template, so all actions are
         * treated as the same operation.
         */
        private void execute() {
            // ipPair is rebuilt on every run.
            ipPair.clear();

            int clusterId = actions.get(0).getClusterId();
            Action commissionAction = getRoleAction(actions.get(0).getActionName());
            if (commissionAction == null) {
                LOG.error("Failed to obtain the action. Role name: {}, Action name: {}",
                        getRealNameForMultiServices(actionRoleName.name()), actions.get(0).getActionName());
                updateStatus(CommandStatus.FAILURE, "RESID_OM_MAINTIANAUDIT_0002", getRealNameForMultiServices(actionRoleName.name()));
                return;
            }

            StringBuilder tmp = new StringBuilder();
            // For HBase each entry is businessIP:port, taken from the resolved
            // hbase.regionserver.port item, and an instance without that item adds nothing; other
            // services add businessIP alone.
            for (Action temp : actions) {
                ManagedRoleInstance roleInstance = clusterUtil.getRoleInstance(clusterId,
                        getRealNameForMultiServices(serviceName.name()), temp.getRoleName(), temp.getInstances());
                String businessIP = roleInstance.getAssociatedNode().getHostBusinessIP();
                commissionIPList.add(getStepKey(temp));

                if (serviceName.name().startsWith(ServiceNameEnum.HBase.name())) {
                    for (ConfigItem configItem : roleInstance.getResolvedConfigItems()) {
                        if (configItem.getName().equals("hbase.regionserver.port")) {
                            @SuppressWarnings("unchecked")
                            String port = configItem.getValue().get("value");
                            tmp.append(',').append(businessIP).append(":").append(port);
                            ipPair.put(getStepKey(temp), businessIP + ":" + port);
                            break;
                        }
                    }
                } else {
                    tmp.append(',').append(businessIP);
                    ipPair.put(getStepKey(temp), businessIP);
                }
            }

            tmp.deleteCharAt(0);
            tmp.insert(0, ' ');
            tmp.insert(0, commissionAction.getArgs());
            commissionAction.setArgs(tmp.toString());

            List<ManagedRoleInstance> activeList = new ArrayList<>();

            // Only DataNode, NodeManager, or names starting with RegionServer get a master list;
            // any other role is logged and leaves the list empty, which fails the command below.
            if (RoleNameEnum.DataNode == roleName || RoleNameEnum.NodeManager == roleName
                    || roleName.name().startsWith(RoleNameEnum.RegionServer.name())) {
                activeList = getManagedRoleInstanceList(ProcessHAState.ACTIVE);
            } else {
                LOG.error("Does not support this {} commission operation.", roleName.name());
            }

            if (CollectionUtils.isEmpty(activeList)) {
                String msg = String.format(Locale.ENGLISH, "%s cannot be performed because some %s are abnormal.",
                        operateName, getRealNameForMultiServices(actionRoleName.name()));
                LOG.error(msg);
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0027", getRealNameForMultiServices
                        (actionRoleName.name()));
                return;
            }

            // Runs the action on each active master instance in turn. A missing or non-numeric
            // SCRIPT_EXIT_CODE counts as -1, and the first non-zero code marks FAILURE and skips
            // the remaining instances.
            for (ManagedRoleInstance ri : activeList) {
                Map<String, String> retMap = ri.performAction(commissionAction);

                String retStr = retMap.get("SCRIPT_EXIT_CODE");
                int succ = -1;
                try {
                    succ = Integer.parseInt(retStr);
                } catch (NumberFormatException e) {
                    LOG.error(null, e);
                }
                if (succ != 0) {
                    String errMsg = String.format(Locale.ENGLISH, "Action execution failed on instance %s with exit " +
                                    "code %s ." + "Please check details for exact error details: %s.",
                            ri.getAssociatedNode().getHostIP(), succ, retMap.get("SCRIPT_OUTPUT"));
                    LOG.error(errMsg);
                    updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0038", errMsg);
                    break;
                }
            }
        }
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0019";
    }

    @Override
    public boolean isStepFixedCommand() {
        return false;
    }

    /**
     * Static and backed by a volatile field, so a flag set by execute on one thread is seen by
     * callers on other threads without an instance.
     */
    public static boolean isNeedResolveConfig() {
        return isNeedResolveConfig;
    }

    /**
     * Clears the flag that execute sets; a later outer NodeManager command sets it again.
     */
    public static void cancelConfigSyncFlag() {
        isNeedResolveConfig = false;
    }
}
