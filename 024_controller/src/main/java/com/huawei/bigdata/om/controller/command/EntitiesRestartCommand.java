/*
 * Runs one restart command over the requested cluster, service, role and instance entities, in
 * this order: verification, normal stop-then-start, online stop-then-start, then rolling restart.
 * Verification, done by the inner VerificationTask, checks each RestartEntity and writes a
 * response entry into the profile. It also fills the shared collections that drive the later
 * phases: normalEntities/normalQuery, onlineEntities/onlineQuery, and
 * rollingEntities/rollingQuery/rollingConfigs. The normal and online phases sort entities through
 * ManagedEntityParallelUtil, stop the sorted layers in reverse order and start them in forward
 * order, then record a return code per instance. The rolling phase groups instances by role into
 * strategy-chosen batches and runs each instance as a ConcurrentCommand on a thread pool, using
 * instanceRollingMgrInfos and roleRollingMgrInfos as cursors. The failure lists gathered by all
 * phases decide the step statuses and the final command status.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.common.data.online.OnlineType;
import com.huawei.bigdata.om.controller.api.common.data.rolling.RollingType;
import com.huawei.bigdata.om.controller.api.common.data.update.EntityType;
import com.huawei.bigdata.om.controller.api.common.data.update.ResponseEntity;
import com.huawei.bigdata.om.controller.api.common.data.update.RestartEntity;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntity;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.model.EntityOperationState;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.RollingConfig;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.RoleInstanceStartCommandContext;
import com.huawei.bigdata.om.controller.command.strategyfilter.HostStrategyFilter;
import com.huawei.bigdata.om.controller.command.strategyfilter.StrategyFilter;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.reader.PackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Action;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.persistence.EntityDataPersistTransactionContext;
import com.huawei.bigdata.om.controller.service.HeartBateState;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.tasks.StatusTracker;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.UpdateUtil;
import com.huawei.bigdata.om.rolling.strategy.plugin.RollingContext;
import com.huawei.bigdata.om.rolling.strategy.plugin.RollingStrategy;
import com.huawei.bigdata.om.rolling.strategy.plugin.data.ConcurrencyStrategyInfo;
import com.huawei.bigdata.om.rolling.strategy.plugin.data.RackStrategyInfo;
import com.huawei.bigdata.om.rolling.strategy.plugin.strategy.ConcurrencyStrategy;
import com.huawei.bigdata.om.rolling.strategy.plugin.strategy.DynamicStrategy;
import com.huawei.bigdata.om.rolling.strategy.plugin.strategy.RackStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Named("entitiesRestartCommand")
public class EntitiesRestartCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(EntitiesRestartCommand.class);

    /**
     * Cause set on the Outcome recorded when a role's PreRollingRestart action fails. The outcome
     * lists every instance of the current batch map, so all of them appear as not executed in the
     * rolling step's failure details.
     */
    private static final String TASK_IS_NOT_EXECUTED = "The task is not executed.";

    /**
     * Two placeholders: the instance name and a number of seconds. Callers pass either the full
     * batch interval divided by 1000 or the time still left in the current wait window.
     */
    private static final String INSTANCE_WAIT_ROLLING_RESTART_FORMAT = "A rolling restart will be executed for instance %s after %s seconds.";

    /**
     * Used for everything that sorts, classifies and fires lifecycle events: splitting instances
     * into service, role and instance groups, ordering them into layers, expanding services into
     * role layers, and running start/stop events across a list of layers.
     */
    @Inject
    private ManagedEntityParallelUtil entityParalUtil;

    @Inject
    private StackDefinitions stackDef;

    /**
     * Used only to turn a requested pack name into its stack name when decommission timeouts are
     * gathered for service or cluster rolling requests.
     */
    @Inject
    private PackDefinitions packDefinitions;

    @Inject
    private PackManager packManager;

    /**
     * Writes instance records back after their pack names were changed, both in bulk at the start
     * of the normal and online phases and for a single instance inside ConcurrentCommand when its
     * pack actually changed.
     */
    @Inject
    private EntityDataPersistTransactionContext<ManagedRoleInstance> instancePersistContext;

    /**
     * Fixed at construction; it is resolved to managedCluster at the start of execute and is also
     * used for the target pack set and the pre-start context.
     */
    private final int clusterId;
    /**
     * Null until execute resolves it. Verification, sorting, key building and pack switching all
     * read it, so none of the phases can run before execute has set it.
     */
    private ManagedCluster managedCluster;
    /**
     * Copy of the request list in its original order. The order matters: the first entry decides
     * the command description, and a CLUSTER entry makes verification ignore every later entry.
     */
    private final List<RestartEntity> entities = new ArrayList<>();

    // create tasks for every step of rolling restart command. The task defines the use of step for this command.
    private final VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");
    /**
     * Each task wraps one progress step whose description is a resource id. createTasksAndAddSteps
     * registers the six steps in a fixed order, which is the order the steps are shown in the
     * profile.
     */
    private final StopTask stopTask = new StopTask("RESID_OM_PROCESS_0003");
    private final OnlineStopTask onlineStopTask = new OnlineStopTask("RESID_OM_PROCESS_0005");
    private final StartTask startTask = new StartTask("RESID_OM_PROCESS_0004");
    private final OnlineStartTask onlineStartTask = new OnlineStartTask("RESID_OM_PROCESS_0006");
    /**
     * The rolling phase step. Its progress, failure details and end status are written both from
     * the main loop and from the role pre/post actions.
     */
    private final OperateTask rollingTask = new OperateTask("RESID_OM_PROCESS_0002");

    /**
     * Points at the phase that is running. handleCmdException marks this task as failed, so every
     * phase must call setCurrentTask before doing work; otherwise a failure would be charged to
     * the previous step.
     */
    private SimpleTask currentTask = verification;

    // entities/related managed entities for normal restart
    private final List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> normalEntities =
            new ArrayList<>();
    /**
     * Maps getManagedEntityKey keys to the request entries routed to the normal phase.
     * switchClusterPack reads the requested pack from here and persistInstances reads the entity
     * type and id. Rolling requests whose roles have no rolling config also land here.
     */
    private final Map<String, RestartEntity> normalQuery = new HashMap<>();

    // entities/related managed entities for online restart
    private final Map<String, RestartEntity> onlineQuery = new HashMap<>();

    // entities/related managed entities for rolling restart
    private final List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> rollingEntities =
            new ArrayList<>();
    /**
     * Entities (cluster, service, role or instance) chosen for online restart. The add helpers
     * keep an entry out when an ancestor is already listed, so a cluster entry covers its
     * services, roles and instances.
     */
    private final List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> onlineEntities =
            new ArrayList<>();
    /**
     * Instances dropped from the rolling phase in modify-only mode because their configuration is
     * not EXPIRED. getInstancesNames subtracts them so they are not reported as operated entities.
     */
    private final List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> filterRollingEntities =
            new ArrayList<>();
    /**
     * A concurrent map because ConcurrentCommand worker threads read it in switchPack while the
     * rolling phase runs. Keys follow the getManagedEntityKey format.
     */
    private final Map<String, RestartEntity> rollingQuery = new ConcurrentHashMap<>();

    /**
     * Rolling configuration per "service#role" key (see getRollingKey). Its presence is what makes
     * a role produce batches; a role without an entry yields no batches and is skipped by the
     * rolling phase.
     */
    private final Map<String, RollingConfig> rollingConfigs = new HashMap<>();

    /**
     * Instances named by a NORMAL request whose service is not applicable for lifecycle operations
     * with the requested pack. restart() writes return code 0 for them without stopping or
     * starting them. validateEntities clears this list at its start.
     */
    private List<ManagedRoleInstance> noServiceRoleInstances = new ArrayList<>();

    // Note: use strategy filter to restrict that concurrent instances cannot be on the same node
    private Map<String, StrategyFilter> strategyFilters = new HashMap<>();
    /**
     * Rebuilt for each layer by processOneBatchEntities: it maps a filter key to the entities that
     * the filter pulled out of the layer for serial execution.
     */
    private Map<String, List<ManagedEntity>> strategyFilterdEntites = new HashMap<>();

    /**
     * Starts at 1 and only ever grows through setBatchSize. getStrategyConfig applies it as the
     * concurrency value, and only for roles whose type is "DN" and only when it is above 1.
     */
    private long batchSize = 1L;
    /**
     * Held in milliseconds; setBatchInterval converts from seconds. A value of 0 disables both the
     * pause between layers and the queueing of instances for later submission.
     */
    private long batchInterval = 0L;
    /**
     * When true and the role's strategy is a RackStrategy, getStrategyConfig switches the rack
     * option on in the strategy config.
     */
    private boolean rackSupport = false;
    /**
     * When true, only instances whose configuration status is EXPIRED are stopped, started or
     * rolled; all others are skipped or moved to filterRollingEntities.
     */
    private boolean modifyOnly = false;
    /**
     * Rolling stops once the number of failed batch indexes is above this value. With the default
     * 0, the first failed batch already stops it; with 2, the third failed batch does.
     */
    private long tolerateThreshold = 0L;

    // instances on which start/stop operations will be performed to complete the overall command.
    private final List<ManagedRoleInstance> normalInstances = new ArrayList<>();
    /**
     * Filled by sortEntitiesForStop during the online phase. onlineStop and onlineStart walk it to
     * reset the online mode and write return codes.
     */
    private final List<ManagedRoleInstance> onlineInstances = new ArrayList<>();
    /**
     * Synchronized because ConcurrentCommand worker threads add to it and to the start failure
     * list, while the main thread reads both lists for statuses and messages.
     */
    private final List<ManagedRoleInstance> stopFailedInstances = Collections.synchronizedList(new ArrayList<ManagedRoleInstance>());
    private final List<ManagedRoleInstance> onlineStopFailedInstances = Collections.synchronizedList(new ArrayList<ManagedRoleInstance>());
    private final List<ManagedRoleInstance> startFailedInstances = Collections.synchronizedList(new ArrayList<ManagedRoleInstance>());
    private final List<ManagedRoleInstance> onlineStartFailedInstances = Collections.synchronizedList(new ArrayList<ManagedRoleInstance>());

    /**
     * Holds "role#executor" entries for failed PostRollingRestart actions. A non-empty list turns
     * the rolling step into WARNING and adds a failure line to the command message.
     */
    private final List<String> othersFailedInstancesNames = new ArrayList<>();

    /**
     * Decommission timeout per "service#role" key. Values from the request are stored as given;
     * values taken from a strategy config are divided by 1000 and are stored only when no entry
     * exists for that key yet.
     */
    private Map<String, Integer> decommissionTimeout = new HashMap<>();

    private String commandDesc;

    /**
     * Created in rollingRestart with a total of instances times 10 transitions. It is set on every
     * rolling entity and on the instance chosen to run a role's pre or post action.
     */
    private StateChangeCallback rollingStateCallBack;

    /**
     * Replaced on each call to setOnlineEntitiesStateChangeCallback, so the start-phase tracker is
     * the one later passed to refreshServiceStartStatus.
     */
    private StateChangeCallback onlineStateCallBack;
    private StateChangeCallback normalStateCallBack;

    /**
     * One lock object per node id. ConcurrentCommand synchronizes on it, so two instances on the
     * same node never roll at the same time even when they are in the same batch.
     */
    private ConcurrentHashMap<String, Object> syncLocks = new ConcurrentHashMap<>();

    /**
     * Instance id to its batch position, for every rolling instance submitted or queued and not
     * yet finished. executeRollingRestart loops until this map is empty, so each submitted
     * instance must be removed once its Future is taken.
     */
    private Map<Integer, InstanceRollingExecutionMgrInfo> instanceRollingMgrInfos = new LinkedHashMap<>();
    /**
     * Role id to that role's cursor in its batch list. Entries are created by
     * submitFirstRollingBatch and moved forward by addExtraInstance and addExtraBatch.
     */
    private Map<Integer, RoleRollingExecutionMgrInfo> roleRollingMgrInfos = new LinkedHashMap<>();

    /**
     * Passed unchanged to clusterUtil at the start of the restart and cleared for the cluster in
     * execute's finally block.
     */
    private List<String> updateTargetPackList;

    /**
     * Cursor for one role during the rolling phase. iOffset is the batch being executed, jOffset
     * is the index in that batch of the last instance submitted or queued, waitBeginTime is when
     * the current interval window opened, and waitExecutionInstances holds instances queued until
     * that window has passed.
     */
    private final class RoleRollingExecutionMgrInfo {
        private int iOffset = 0;
        private int jOffset = 0;
        private long waitBeginTime = 0L;
        private List<ManagedRoleInstance> waitExecutionInstances = new ArrayList<>();

        public RoleRollingExecutionMgrInfo() {
        }

        public int getIOffset() {
            return iOffset;
        }

        public int getJOffset() {
            return jOffset;
        }

        public long getWaitBeginTime() {
            return waitBeginTime;
        }

        public List<ManagedRoleInstance> getWaitExecutionInstances() {
            return waitExecutionInstances;
        }

        public void setIOffset(final int iOffset) {
            this.iOffset = iOffset;
        }

        public void setJOffset(final int jOffset) {
            this.jOffset = jOffset;
        }

        public void setWaitBeginTime(final long waitBeginTime) {
            this.waitBeginTime = waitBeginTime;
        }

        public void setWaitExecutionInstances(final List<ManagedRoleInstance> waitExecutionInstances) {
            this.waitExecutionInstances = waitExecutionInstances;
        }

        /**
         * Value equality over all four fields. For the list field, equality is delegated to the
         * list's own equals, and two null lists count as equal.
         */
        public boolean equals(final Object o) {
            if (o == this)
                return true;
            if (!(o instanceof RoleRollingExecutionMgrInfo))
                return false;
            final RoleRollingExecutionMgrInfo other = (RoleRollingExecutionMgrInfo) o;
            if (this.getIOffset() != other.getIOffset())
                return false;
            if (this.getJOffset() != other.getJOffset())
                return false;
            if (this.getWaitBeginTime() != other.getWaitBeginTime())
                return false;
            final Object this$waitExecutionInstances = this.getWaitExecutionInstances();
            final Object other$waitExecutionInstances = other.getWaitExecutionInstances();
            if (this$waitExecutionInstances == null ?
                    other$waitExecutionInstances != null :
                    !this$waitExecutionInstances.equals(other$waitExecutionInstances))
                return false;
            return true;
        }

        /**
         * Hash over the same four fields with multiplier 59. The long is folded by XOR of its high
         * and low 32 bits, and a null list contributes 43.
         */
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getIOffset();
            result = result * PRIME + this.getJOffset();
            final long $waitBeginTime = this.getWaitBeginTime();
            result = result * PRIME + (int) ($waitBeginTime >>> 32 ^ $waitBeginTime);
            final Object $waitExecutionInstances = this.getWaitExecutionInstances();
            result = result * PRIME + ($waitExecutionInstances == null ? 43 : $waitExecutionInstances.hashCode());
            return result;
        }

        public String toString() {
            return "EntitiesRestartCommand.RoleRollingExecutionMgrInfo(iOffset=" + this.getIOffset() + ", jOffset=" + this.getJOffset() + ", waitBeginTime=" + this.getWaitBeginTime() + ", waitExecutionInstances=" + this.getWaitExecutionInstances() + ")";
        }
    }

    /**
     * Position of one submitted instance: iOffset is its batch index and jOffset its index in that
     * batch. updateFailBatchNum reads iOffset to tell which batch index a failed outcome belongs
     * to.
     */
    private final class InstanceRollingExecutionMgrInfo {
        private int iOffset = 0;
        private int jOffset = 0;
        private ManagedRoleInstance instance = null;

        public InstanceRollingExecutionMgrInfo() {
        }

        public int getIOffset() {
            return iOffset;
        }

        public int getJOffset() {
            return jOffset;
        }

        public ManagedRoleInstance getInstance() {
            return instance;
        }

        public void setIOffset(final int iOffset) {
            this.iOffset = iOffset;
        }

        public void setJOffset(final int jOffset) {
            this.jOffset = jOffset;
        }

        public void setInstance(final ManagedRoleInstance instance) {
            this.instance = instance;
        }

        /**
         * Equal when both offsets match and the instances are equal or both null.
         */
        public boolean equals(final Object o) {
            if (o == this)
                return true;
            if (!(o instanceof InstanceRollingExecutionMgrInfo))
                return false;
            final InstanceRollingExecutionMgrInfo other = (InstanceRollingExecutionMgrInfo) o;
            if (this.getIOffset() != other.getIOffset())
                return false;
            if (this.getJOffset() != other.getJOffset())
                return false;
            final Object this$instance = this.getInstance();
            final Object other$instance = other.getInstance();
            if (this$instance == null ? other$instance != null : !this$instance.equals(other$instance))
                return false;
            return true;
        }

        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getIOffset();
            result = result * PRIME + this.getJOffset();
            final Object $instance = this.getInstance();
            result = result * PRIME + ($instance == null ? 43 : $instance.hashCode());
            return result;
        }

        public String toString() {
            return "EntitiesRestartCommand.InstanceRollingExecutionMgrInfo(iOffset=" + this.getIOffset() + ", jOffset=" + this.getJOffset() + ", instance=" + this.getInstance() + ")";
        }
    }

    /**
     * Create a new restart command. In case the command is for an instance, entities will have
     * one instance for which command needs to be executed.
     * @param clusterId id of the cluster for which command to be executed.
     * @param entities a list of entities where we define the restart order.
     */
    public EntitiesRestartCommand(int clusterId, List<RestartEntity> entities, List<String> updateTargetPackList) {
        // Stored before anything else; it is also copied into the profile so the command can be
        // traced to its cluster.
        this.clusterId = clusterId;
        // A null list leaves entities empty, so verification has nothing to check and the
        // description falls back to RESID_OM_COMMAND_DESCRIPTION_0044.
        if (null != entities) {
            this.entities.addAll(entities);
        }
        // Must run after the copy above, because the description is derived from the copied list
        // rather than from the argument.
        setCommandDesc(this.entities);
        getProfile().setClusterId(clusterId);
        // Kept as given, possibly null, and handed to clusterUtil only after verification has
        // passed.
        this.updateTargetPackList = updateTargetPackList;
    }

    /**
     * Get command's main manage object resource, one of service/role/instance
     * @param entities restarted entities
     */
    private void setCommandDesc(List<RestartEntity> entities) {
        String cmdDesc;
        // An empty request gets the generic description 0044, which getCmdErrorResource maps to
        // error resource 0078.
        if (entities.isEmpty()) {
            cmdDesc = "RESID_OM_COMMAND_DESCRIPTION_0044";
        } else {
            // Only the first entry's type is looked at. For example, [ROLE, SERVICE] yields 0046
            // and [INSTANCE, INSTANCE] yields 0047.
            RestartEntity entity = entities.get(0);
            switch (entity.getType()) {
                case SERVICE:
                    // A single service gives 0045; several services give the generic 0044, the
                    // same description a cluster entry gets through the default branch.
                    cmdDesc = entities.size() > 1 ? "RESID_OM_COMMAND_DESCRIPTION_0044" : "RESID_OM_COMMAND_DESCRIPTION_0045";
                    break;
                case ROLE:
                    cmdDesc = "RESID_OM_COMMAND_DESCRIPTION_0046";
                    break;
                case INSTANCE:
                    cmdDesc = "RESID_OM_COMMAND_DESCRIPTION_0047";
                    break;
                default:
                    cmdDesc = "RESID_OM_COMMAND_DESCRIPTION_0044";
                    break;
            }
        }
        setCommandDesc(cmdDesc);
    }

    /**
     * Registers the six steps in display order: verification, stop, start, online stop, online
     * start and rolling. It then sets up the strategy filters. This runs after injection because
     * HostStrategyFilter is built from the injected stackDef.
     */
    @PostConstruct
    protected void createTasksAndAddSteps() {
        addStep(verification.getStep());
        addStep(stopTask.getStep());
        addStep(startTask.getStep());
        addStep(onlineStopTask.getStep());
        addStep(onlineStartTask.getStep());
        addStep(rollingTask.getStep());
        registerStrategyHandler();
    }

    /**
     * Runs the phases in order: resolve the cluster, verify, set the target packs, normal restart,
     * online restart, then rolling restart. An abort request is checked between phases and returns
     * early. Any exception marks the current task and the command as failed. The finally block
     * always copies the four failure lists into their steps and clears the cluster's target pack
     * set.
     */
    @Override
    public void execute() {
        LOG.info("Begin to execute restart entities. clusterId = {}", clusterId);
        try {
            // mark command as in progress once execution starts.
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
            // initialization
            managedCluster = clusterUtil.getManagedClusterById(clusterId);
            // Check cluster is available.
            ValidateUtil.checkNull(managedCluster);
            // checkNull must come before this check: every later phase dereferences
            // managedCluster.
            if (updateStatusIfAborting()) return;
            // analyze normal and rolling restart supported entities.
            verify();
            if (updateStatusIfAborting()) return;
            //switch pack for the upgraded cluster.
            clusterUtil.updateTargetPackSet4Cluster(clusterId, updateTargetPackList);
            //stop supported entities and start all entities that are being stopped.
            restart();
            if (updateStatusIfAborting()) return;
            // perform online lifecycle operations on supported entities and entities which are being stopped and started.
            onlineRestart();
            if (updateStatusIfAborting()) return;
            // perform rolling lifecycle operations on supported entities and entities which are being stopped and started.
            rollingRestart();
            // Reached only when no phase aborted or threw. It decides the final status from the
            // failure lists filled by the earlier phases.
            updateCmdStatus();
        } catch (Exception e) {
            // In case of failure mark the current task and the command as failed.
            handleCmdException(e);
            LOG.error("", e);
        } finally {
            // Runs on success, abort and failure alike, so instances already recorded as failed
            // are always listed in the step they belong to.
            fillFailureDetails(stopFailedInstances, stopTask.getStep());
            fillFailureDetails(onlineStopFailedInstances, onlineStopTask.getStep());
            fillFailureDetails(startFailedInstances, startTask.getStep());
            fillFailureDetails(onlineStartFailedInstances, onlineStartTask.getStep());
            // Runs on every exit path, so a pack set registered before restart() does not stay
            // attached to the cluster after the command ends.
            clusterUtil.clearTargetPackSet4Cluster(clusterId);
            LOG.info("Finish executing restart entities.");
        }
    }

    /**
     * Online stop and start relevant entities.
     */
    private void onlineRestart() {
        // Set first so that a failure during pack switching or persisting is charged to the online
        // stop step.
        setCurrentTask(onlineStopTask);
        onlineStopTask.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
        // Pack names are switched before persisting, so the stored records carry the requested
        // packs before any instance is stopped.
        switchOnlineEntitiesPack();
        persistInstances(onlineQuery);
        // With no online entities, both online steps are closed as successful with begin and end
        // times set, so the profile still shows them as complete.
        if (onlineEntities.isEmpty()) {
            onlineStopTask.updateStepProgressInfo("No entity needs to be stopped. Task completed.");
            onlineStopTask.updateStep(Step.StepStatus.SUCCESS, 100);
            onlineStopTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());

            onlineStartTask.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
            onlineStartTask.updateStepProgressInfo("No entity needs to be started. Task completed.");
            onlineStartTask.updateStep(Step.StepStatus.SUCCESS, 100);
            onlineStartTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());
        } else {
            List<List<ManagedEntity>> sortedEntities = new ArrayList<>();
            // Besides returning the layers, sortEntitiesForStop adds the selected instances to
            // onlineInstances. onlineStop and onlineStart later use that list to write return
            // codes.
            sortedEntities.addAll(sortEntitiesForStop(onlineEntities, onlineInstances));
            int instancesNum;
            // The sort can come back empty when no entity is applicable for lifecycle operations
            // or when modify-only mode filtered every instance out. The start step below is then
            // skipped too.
            if (sortedEntities.isEmpty()) {
                instancesNum = 0;
                onlineStopTask.updateStepProgressInfo("No entity needs to be stopped. Task completed.");
                onlineStopTask.updateStep(Step.StepStatus.SUCCESS, 100);
            } else {
                // Counted before translation, when services and roles still stand for all of their
                // instances. The count sizes the progress tracker as instances times 10.
                instancesNum = getInstancesNum(sortedEntities);
                // Services are first expanded into role layers and roles into their instances.
                // setInstancesOnlineMode only marks ManagedRoleInstance entries, so it must come
                // after this expansion.
                translateServiceEntities(sortedEntities);
                translateToInstanceEntities(sortedEntities);
                // Stop runs the layers in reverse of the sorted order; the start below re-sorts
                // and runs them forward.
                Collections.reverse(sortedEntities);
                setInstancesOnlineMode(sortedEntities);
                onlineStop(sortedEntities, instancesNum);
                Step.StepStatus stepStatus;
                // A failed instance makes the step a WARNING rather than a FAILURE; the command
                // carries on to the online start.
                if (!onlineStopFailedInstances.isEmpty()) {
                    stepStatus = Step.StepStatus.WARNING;
                } else {
                    stepStatus = Step.StepStatus.SUCCESS;
                }
                onlineStopTask.updateStep(stepStatus, 100);
            }

            onlineStopTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());
            // if the task is aborted, then exit, otherwise continues
            if (updateStatusIfAborting()) return;
            setCurrentTask(onlineStartTask);
            onlineStartTask.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
            // If the stop sort was empty the start is skipped as well, so instancesNum is only
            // used in the branch where it was computed from real layers.
            if (sortedEntities.isEmpty()) {
                onlineStartTask.updateStepProgressInfo("No entity needs to be started. Task completed.");
                onlineStartTask.updateStep(Step.StepStatus.SUCCESS, 100);
            } else {
                // Pre-start entry points are best effort: any exception is only logged, and the
                // start goes ahead.
                try {
                    RoleInstanceStartCommandContext roleInstanceStartCommandContext =
                            new RoleInstanceStartCommandContext(clusterUtil.getClusterById(clusterId));
                    roleInstanceStartCommandContext.setStackName(clusterUtil.getStackNameByClusterId(clusterId));
                    roleInstanceStartCommandContext.setInstalledEntities(onlineEntities);
                    roleInstanceStartCommandContext.setStep(onlineStartTask.getStep());
                    CommandEntryPointFactory.invokePreStartEntryPoints(roleInstanceStartCommandContext, onlineStartTask.getStep());
                } catch (Exception e) {
                    LOG.warn("invoke PreStartEntryPoints failed");
                }
                // Start re-sorts onlineEntities with the start state set instead of reusing the
                // stop layers. It does not add anything further to onlineInstances.
                sortedEntities.clear();
                sortedEntities.addAll(sortEntitiesForStart(onlineEntities));
                translateServiceEntities(sortedEntities);
                translateToInstanceEntities(sortedEntities);
                setInstancesOnlineMode(sortedEntities);
                onlineStart(sortedEntities, instancesNum);
                //recalculate services start status if associated role stopped
                Set<ManagedRole> refreshRoles = new HashSet<>();
                // Every role touched by an online instance is collected. A service left INACTIVE
                // can then be refreshed once all of its roles have started instances.
                for (ManagedRoleInstance instance : onlineInstances) {
                    refreshRoles.add(instance.getAssociatedRole());
                }
                // Uses the online tracker, which now belongs to the start step, so the refresh is
                // counted in that step's progress.
                refreshServiceStartStatus(refreshRoles, onlineStateCallBack);
                Step.StepStatus stepStatus;
                if (!onlineStartFailedInstances.isEmpty()) {
                    stepStatus = Step.StepStatus.WARNING;
                } else {
                    stepStatus = Step.StepStatus.SUCCESS;
                }
                onlineStartTask.updateStep(stepStatus, 100);
            }
            onlineStartTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());
        }
    }

    /**
     * Performs rolling restart for all entities sequentially. Where rolling restart means
     * for a particular role instances should be restarted one-by-one.
     */
    private void rollingRestart() {

        // Marked as current before any work, so the IllegalStateException thrown by a pre-action
        // failure or by the failure threshold fails this step.
        setCurrentTask(rollingTask);
        rollingTask.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
        rollingTask.updateStep(Step.StepStatus.IN_PROGRESS, 0L);

        //Failed instances of other restart(ONLINE, NORMAL)
        long oldFailedNum = stopFailedInstances.size() + onlineStopFailedInstances.size() + startFailedInstances.size() + onlineStartFailedInstances.size();
        // The snapshot of earlier failures lets getRollingRestartStepStatus count only the
        // failures this phase adds. For example, 2 earlier failures and 3 afterwards make the step
        // a WARNING.
        if (rollingEntities.isEmpty()) {
            rollingTask.updateStepProgressInfo("No entity needs rolling restart. Task completed.");
        } else {
            List<List<ManagedEntity>> sortedEntities = new ArrayList<>();
            // In modify-only mode, instances whose configuration is not EXPIRED go to
            // filterRollingEntities here instead of into the layers.
            sortedEntities.addAll(sortRollingEntities());
            // The classify and sort calls can group instances back into services, so service
            // layers are expanded into role layers before batching.
            translateServiceEntities(sortedEntities);
            if (sortedEntities.isEmpty()) {
                rollingTask.updateStepProgressInfo("No entity needs rolling restart. Task completed.");
            } else {
                // For example, 4 instances give the tracker a total of 40 transitions, 10 per
                // instance, matching OperateTask.getNoOfTransition.
                int instancesNum = getInstancesNum(sortedEntities);
                rollingStateCallBack = new StatusTracker(rollingTask.getStep(),
                        instancesNum * rollingTask.getNoOfTransition());
                // The tracker is set on the entities themselves; the per-instance Stop and Start
                // tasks in ConcurrentCommand use the one-argument execute, which keeps this
                // callback.
                setEntitiesStateChangeCallback(sortedEntities, rollingStateCallBack);

                // Layers are processed in order with a batch interval between them; an exception
                // from the threshold check or a pre-action failure propagates to execute.
                executeBatches(sortedEntities);
            }
        }

        // Reached only when the phase did not throw; a throw leaves the step to
        // handleCmdException, which marks it FAILURE.
        Step.StepStatus stepStatus = getRollingRestartStepStatus(oldFailedNum);
        rollingTask.updateStep(stepStatus, 100);
        rollingTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());
    }

    /**
     * WARNING when any of the four failure lists grew during this phase or when a post-rolling
     * action failed; otherwise SUCCESS. Online failures from earlier phases are excluded by the
     * old count.
     */
    private Step.StepStatus getRollingRestartStepStatus(long oldFailedNum) {
        Step.StepStatus stepStatus;
        long curFailedNum = stopFailedInstances.size() + onlineStopFailedInstances.size() + startFailedInstances.size()
                + onlineStartFailedInstances.size();
        if ((oldFailedNum != curFailedNum) || !othersFailedInstancesNames.isEmpty()) {
            stepStatus = Step.StepStatus.WARNING;
        } else {
            stepStatus = Step.StepStatus.SUCCESS;
        }
        return stepStatus;
    }

    /**
     * Only role instances are marked ONLINE, so this must follow translateToInstanceEntities.
     * onlineStop and onlineStart reset each instance in onlineInstances back to NORMAL in their
     * finally blocks.
     */
    private void setInstancesOnlineMode(List<List<ManagedEntity>> sortedEntities) {
        for (int i = 0; i < sortedEntities.size(); i++) {
            List<ManagedEntity> managedEntities = sortedEntities.get(i);
            for (ManagedEntity managedEntity : managedEntities) {
                if (managedEntity instanceof ManagedRoleInstance) {
                    ManagedRoleInstance roleInstance = (ManagedRoleInstance) managedEntity;
                    roleInstance.setOnlineType(OnlineType.ONLINE);
                }
            }
        }
    }

    /**
     * Replaces each layer in place with a flat list of instances: a role becomes all of its
     * instances and an instance is kept. Any other entity type is dropped from the layer. The
     * layer count and order stay the same.
     */
    private void translateToInstanceEntities(List<List<ManagedEntity>> sortedEntities) {
        for (int i = 0; i < sortedEntities.size(); i++) {
            List<ManagedEntity> tmpEntities = new ArrayList<>();
            List<ManagedEntity> managedEntities = sortedEntities.get(i);
            for(ManagedEntity managedEntity : managedEntities) {
                if (managedEntity instanceof ManagedRole) {
                    ManagedRole role = (ManagedRole)managedEntity;
                    List<ManagedRoleInstance> roleInstances = role.getRoleInstances();
                    tmpEntities.addAll(roleInstances);
                } else if (managedEntity instanceof ManagedRoleInstance) {
                    tmpEntities.add(managedEntity);
                }
            }
            // Replaces the old layer at the same index, so the loop index still points at the
            // layer just processed.
            sortedEntities.remove(i);
            sortedEntities.add(i, tmpEntities);
        }
    }

    /**
     * Expands each layer that starts with a service into the role layers of its services. The loop
     * walks backwards so that inserting several layers at index i does not shift layers still to
     * be visited. For example, [A, S, B] with S giving two role layers becomes [A, S1, S2, B].
     */
    private void translateServiceEntities(List<List<ManagedEntity>> sortedEntities) {
        List<List<ManagedEntity>> appendEntities = new ArrayList<>();
        // Only the first entry of a layer is checked, so a layer counts as a service layer only
        // when it starts with a service.
        for (int i = sortedEntities.size() - 1; i >= 0; i--) {
            List<ManagedEntity> managedEntities = sortedEntities.get(i);
            if (!managedEntities.isEmpty() && managedEntities.get(0) instanceof ManagedService) {
                translateServiceEntities(appendEntities, managedEntities);

                if (!appendEntities.isEmpty()) {
                    sortedEntities.remove(i);
                    sortedEntities.addAll(i, appendEntities);
                    appendEntities.clear();
                }
            }
        }
    }

    /**
     * Merges the role layers of every service in the layer index by index: layer j of each service
     * goes into appendEntities[j]. For example, services giving [[r1],[r2]] and [[q1]] produce
     * [[r1,q1],[r2]]. A non-service entity goes into layer 0, or starts it when the list is still
     * empty.
     */
    private void translateServiceEntities(List<List<ManagedEntity>> appendEntities, List<ManagedEntity> entities) {
        Map<ManagedRole, List<ManagedRoleInstance>> roleInstanceMap = new HashMap<>();
        final String stackName = managedCluster.getClusterDef().getStackName();
        for (ManagedEntity entity : entities) {
            if (entity instanceof ManagedService) {
                List<ManagedRole> roles = ((ManagedService) entity).getRoles();
                List<List<ManagedEntity>> tmpEntities = entityParalUtil.sortRole(stackName, (ManagedService) entity, roles, roleInstanceMap, roles);
                for (int j = 0; j < tmpEntities.size(); j++) {
                    // A service with more layers than collected so far adds new trailing layers;
                    // shorter ones add to the existing leading layers.
                    if (j >= appendEntities.size()) {
                        appendEntities.add(tmpEntities.get(j));
                    } else {
                        appendEntities.get(j).addAll(tmpEntities.get(j));
                    }
                }
                // The role-to-instance map passed to sortRole is reused, so it is cleared between
                // services.
                roleInstanceMap.clear();
            } else {
                if (appendEntities.isEmpty()) {
                    List<ManagedEntity> managedEntities = new ArrayList<>();
                    managedEntities.add(entity);
                    appendEntities.add(managedEntities);
                } else {
                    appendEntities.get(0).add(entity);
                }
            }
        }
    }

    /**
     * For each layer, groups entities by "service#role" and turns each group into that role's
     * batch list, stored in batches under the role id.
     */
    private void batchRollingEntities(List<List<ManagedEntity>> sortedEntities, Map<Integer, List<List<ManagedRoleInstance>>> batches) {
        Map<String, List<ManagedEntity>> roleMerge = new LinkedHashMap<>();

        for (List<ManagedEntity> managedEntities : sortedEntities) {
            if (entities.isEmpty()) {
                continue;
            }
            mergeEntitiesByRole(managedEntities, roleMerge);
            batchEntitiesByRole(roleMerge, batches);

            roleMerge.clear();
        }
    }

    /**
     * The first entity of a group decides how it is batched. A role means all of its instances; an
     * instance means only the instances listed in the group. Other types are skipped. Each role id
     * gets one list of concurrent batches, and the list may be empty when the role has no rolling
     * config.
     */
    private void batchEntitiesByRole(Map<String, List<ManagedEntity>> roleMerge, Map<Integer, List<List<ManagedRoleInstance>>> batches) {

        for (Map.Entry<String, List<ManagedEntity>> entry : roleMerge.entrySet()) {
            if (CollectionUtils.isEmpty(entry.getValue())) {
                continue;
            }

            List<List<ManagedRoleInstance>> concurrentBatches = new ArrayList<>();
            // Groups built by mergeEntitiesByRole share one "service#role" key, so the first entry
            // stands for the type of the whole group.
            ManagedEntity entity = entry.getValue().get(0);
            int roleId;
            if (entity instanceof ManagedRole) {
                roleId = entity.getId();
                batchRoleEntities(concurrentBatches, entity);
            } else if (entity instanceof ManagedRoleInstance) {
                roleId = ((ManagedRoleInstance) entity).getAssociatedRole().getId();
                batchInstanceEntities(concurrentBatches, entry.getValue());
            } else {
                continue;
            }
            // put replaces any list already stored for the role id.
            batches.put(roleId, concurrentBatches);
        }
    }

    /**
     * Groups role and instance entities by "service#role" into roleMerge, in the order each key is
     * first seen when the caller passes a LinkedHashMap. Other entity types are ignored.
     */
    private void mergeEntitiesByRole(List<ManagedEntity> entities, Map<String, List<ManagedEntity>> roleMerge) {
        for (ManagedEntity entity : entities) {
            String serviceName;
            String roleName;
            if (entity instanceof ManagedRole) {
                serviceName = ((ManagedRole) entity).getAssociatedService().getName();
                roleName = entity.getName();
            } else if (entity instanceof ManagedRoleInstance) {
                serviceName = ((ManagedRoleInstance) entity).getAssociatedService().getName();
                roleName = ((ManagedRoleInstance) entity).getAssociatedRole().getName();
            } else {
                continue;
            }
            // The same key format as rollingConfigs and decommissionTimeout, so a group can be
            // looked up directly in both.
            final String roleKey = getRollingKey(serviceName, roleName);
            if (roleMerge.containsKey(roleKey)) {
                roleMerge.get(roleKey).add(entity);
            } else {
                List<ManagedEntity> tmpEntities = new ArrayList<>();
                tmpEntities.add(entity);
                roleMerge.put(roleKey, tmpEntities);
            }
        }
    }

    /**
     * Batches only the listed instances of one role. Nothing is added when the role has no rolling
     * config. An unknown strategy name falls back to ConcurrencyStrategy. Strategy batches are
     * merged index by index into batches, so batch i of several calls ends up in the same list.
     */
    private void batchInstanceEntities(List<List<ManagedRoleInstance>> batches, List<ManagedEntity> entities) {
        //get the role info of the instance
        ManagedRoleInstance managedRoleInstance = (ManagedRoleInstance)entities.get(0);
        final String serviceName = managedRoleInstance.getAssociatedService().getName();
        final String componentName = managedRoleInstance.getAssociatedService().getComponentName();
        final String roleName = managedRoleInstance.getAssociatedRole().getName();
        final String roleType = getRoleType(componentName, roleName);
        final String rollingKey = getRollingKey(serviceName, roleName);
        // Instances of a role without a rolling config produce no batches and so are not restarted
        // by the rolling phase.
        if (rollingConfigs.containsKey(rollingKey)) {
            List<ManagedRoleInstance> instances = new ArrayList<>();
            for (ManagedEntity entity : entities) {
                instances.add((ManagedRoleInstance)entity);
            }
            final String strategy = rollingConfigs.get(rollingKey).getStrategy();
            RollingStrategy rollingStrategy = stackDef.getRollingStrategy(strategy);
            // A missing strategy is logged, not fatal; the default strategy still splits the
            // instances.
            if (null == rollingStrategy) {
                rollingStrategy = new ConcurrencyStrategy();
                LOG.warn("Can't get the strategy:{}, use default concurrency strategy.", strategy);
            }
            final RollingContext context = new RollingContext(rollingStrategy);
            final String config = getStrategyConfig(rollingStrategy, rollingConfigs.get(rollingKey).getConfig(), roleType, rollingKey);
            // The config string passed to the strategy may have been rewritten by
            // getStrategyConfig to apply batch size, rack support or decommission timeout.
            List<List<ManagedRoleInstance>> batchedInstances = getBatchedInstances(instances, context, config);
            for (int i = 0; i < batchedInstances.size(); i++) {
                if (i >= batches.size()) {
                    batches.add(batchedInstances.get(i));
                } else {
                    batches.get(i).addAll(batchedInstances.get(i));
                }
            }
            LOG.info("Split instances in role({}} to {} batches:{}.", rollingKey, batchedInstances.size(), batchedInstances.toString());
        }
    }

    /**
     * Converts the instances to API RoleInstance objects, lets the strategy split them into
     * batches, then maps each result back through managedCluster by id. Ids not found are dropped
     * and batches left empty are skipped, so each returned batch holds at least one instance.
     */
    private List<List<ManagedRoleInstance>> getBatchedInstances(List<ManagedRoleInstance> managedInstances,
                                                                RollingContext context,
                                                                String config) {
        // A raw cast is used because convertRoleInstances is typed more loosely than the
        // List<RoleInstance> the strategy context expects.
        final List<RoleInstance> instances = (List) ClusterUtil.convertRoleInstances(managedInstances);
        List<List<RoleInstance>> retInstances = context.getBatchedInstances(config, instances);
        List<List<ManagedRoleInstance>> batchedManagedInstances = new ArrayList<>();
        for (List<RoleInstance> item : retInstances) {
            List<ManagedRoleInstance> tmpManagedInstances = new ArrayList<>();
            for (RoleInstance subItem : item) {
                // The API id is a string, so it is parsed back to an integer; a non-numeric id
                // would throw NumberFormatException.
                ManagedRoleInstance tmpManagedInstance = managedCluster.getRoleInstance(Integer.valueOf(subItem.getId()));
                if (null != tmpManagedInstance) {
                    tmpManagedInstances.add(tmpManagedInstance);
                }
            }
            // An empty batch is never added, so callers can rely on get(0) of each batch existing.
            if (tmpManagedInstances.isEmpty()) {
                continue;
            }
            batchedManagedInstances.add(tmpManagedInstances);
        }
        return batchedManagedInstances;
    }

    /**
     * Looks the role up in the cluster's stack definition and returns its role type, or an empty
     * string when the stack has no such role; getStrategyConfig compares the result with "DN".
     */
    private String getRoleType(String comonentName, String roleName) {
        final String pack = managedCluster.getClusterDef().getStackName();
        Role role = stackDef.getStackRole(pack, comonentName, roleName);
        String roleType;
        if (null == role) {
            roleType = "";
        } else {
            roleType = role.getRoleType();
        }
        return roleType;
    }

    /**
     * Same flow as batchInstanceEntities, except that every instance of the role is batched rather
     * than a listed subset.
     */
    private void batchRoleEntities(List<List<ManagedRoleInstance>> batches, ManagedEntity entity) {
        LOG.info("batchRoleEntities, role name is {}.", entity.getName());
        final String serviceName = ((ManagedRole)entity).getAssociatedService().getName();
        final String componentName = ((ManagedRole)entity).getAssociatedService().getComponentName();
        final String roleName = entity.getName();
        final String roleType = getRoleType(componentName, roleName);
        final String rollingKey = getRollingKey(serviceName, roleName);
        if (rollingConfigs.containsKey(rollingKey)) {
            final String strategy = rollingConfigs.get(rollingKey).getStrategy();
            RollingStrategy rollingStrategy = stackDef.getRollingStrategy(strategy);
            if (null == rollingStrategy) {
                rollingStrategy = new ConcurrencyStrategy();
                LOG.warn("Can't get the strategy:{}, use default concurrency strategy.", strategy);
            }
            final RollingContext context = new RollingContext(rollingStrategy);
            final String config = getStrategyConfig(rollingStrategy, rollingConfigs.get(rollingKey).getConfig(), roleType, rollingKey);
            List<List<ManagedRoleInstance>> batchedInstances = getBatchedInstances(((ManagedRole)entity).getRoleInstances(), context, config);
            for (int i = 0; i < batchedInstances.size(); i++) {
                if (i >= batches.size()) {
                    batches.add(batchedInstances.get(i));
                } else {
                    batches.get(i).addAll(batchedInstances.get(i));
                }
            }
            LOG.info("Split all instances in role({}} to {} batches: {}.", rollingKey, batchedInstances.size(), batchedInstances.toString());
        }
    }

    /**
     * Parses the stored strategy config, adjusts it from the request options and returns it. It is
     * serialized back to JSON only when a field changed. When the strategy cannot parse the
     * config, the original string is returned unchanged.
     */
    private String getStrategyConfig(RollingStrategy rollingStrategy,
                                     String strategyConfig,
                                     String roleType,
                                     String rollingKey) {
        String retConfig = strategyConfig;
        // A null result means the strategy exposes no config object, so none of the adjustments
        // below can apply.
        final ConcurrencyStrategyInfo info = rollingStrategy.getConfig(retConfig);
        if (null == info) {
            return retConfig;
        }

        boolean isModify = false;

        // Rack mode is turned on only when the request asked for it and the strategy is a
        // RackStrategy; the cast to RackStrategyInfo relies on that strategy returning that type.
        if (isRackSupport() && rollingStrategy instanceof RackStrategy) {
            ((RackStrategyInfo)info).setEnable(isRackSupport());
            isModify = true;
        }

        // The request batch size replaces the concurrency only for "DN" role types and only above
        // 1. For example, a batchSize of 3 sets concurrency to "3".
        if (getBatchSize() > 1 && StringUtils.equals("DN", roleType)) {
            info.setConcurrency(String.valueOf(getBatchSize()));
            isModify = true;
        }

        // The config value is divided by 1000 before it is stored, and only when no timeout is
        // recorded for the key yet, so a timeout given in the request takes precedence.
        if (info.getDecommissionTimeout() > 0 && !decommissionTimeout.containsKey(rollingKey)) {
            decommissionTimeout.put(rollingKey, info.getDecommissionTimeout() / 1000);
        }

        // Re-serializing only when something changed keeps the original config text otherwise.
        if (isModify) {
            retConfig = JsonUtil.object2Json(info);
        }

        return retConfig;
    }

    // Note: register strategy handler to restrict that concurrent instances cannot be on the same host
    private void registerStrategyHandler() {
        // Clearing first leaves exactly one filter per strategy key even if this method runs more
        // than once.
        strategyFilters.clear();

        StrategyFilter strategyFilter = new HostStrategyFilter(stackDef);
        strategyFilters.put(strategyFilter.getStrategyKey(), strategyFilter);
    }

    /**
     * Each strategy filter pulls out of the layer the entities that must not run concurrently, for
     * example instances on the same host. They are removed from the caller's list and run first,
     * one role at a time. executeBatches then batches whatever is left in the same list.
     */
    private void processOneBatchEntities(List<ManagedEntity> managedEntities, BatchCommand batchCommand) {
        strategyFilterdEntites.clear();
        // Note: process rolling instances by filter strategy for concurrency instances which are in the same host
        for (StrategyFilter strategyFilter : strategyFilters.values()) {
            List<ManagedEntity> filterdEntites = strategyFilter.filterManagedEntity(managedEntities, rollingConfigs);
            if (!filterdEntites.isEmpty()) {
                strategyFilterdEntites.put(strategyFilter.getStrategyKey(), filterdEntites);
            }
            // Removing from the caller's list is what keeps these entities out of the concurrent
            // batching that follows in executeBatches.
            managedEntities.removeAll(filterdEntites);
        }
        // Note: serial execute batches for entity which invokes strategy filter
        for (Map.Entry<String, List<ManagedEntity>> entry : strategyFilterdEntites.entrySet()) {
            serialExecuteBatches(entry.getValue(), batchCommand);
        }
    }

    /**
     * Groups the filtered entities by role id and runs each role's group to completion before the
     * next, so filtered roles never overlap. Roles are visited in HashMap order.
     */
    private void serialExecuteBatches(List<ManagedEntity> managedEntities, BatchCommand batchCommand) {
        // Note: insure every role only submit one batches
        Map<Integer, List<ManagedEntity>> roleEntities = new HashMap<>();
        // Instances are grouped under their associated role id and roles under their own id; any
        // other entity type is ignored.
        for (ManagedEntity entity : managedEntities) {
            final int roleId;
            if (entity instanceof ManagedRoleInstance) {
                roleId = ((ManagedRoleInstance)entity).getAssociatedRole().getId();
            } else if (entity instanceof ManagedRole) {
                roleId = ((ManagedRole) entity).getId();
            } else {
                continue;
            }
            if (!roleEntities.containsKey(roleId)) {
                List<ManagedEntity> entityList = new ArrayList<ManagedEntity>();
                roleEntities.put(roleId, entityList);
            }
            roleEntities.get(roleId).add(entity);
        }

        // Each call below returns only when every instance it submitted has finished, so the
        // groups run strictly one after another.
        for (List<ManagedEntity> roleEntityList : roleEntities.values()) {
            doExecuteBatchesRestart(roleEntityList, batchCommand);
        }
    }

    /**
     * Runs one role group through the same batching and rolling loop as a normal layer: it batches
     * the group, runs the pre actions, the batches and the post actions, then refreshes service
     * start status for the roles involved.
     */
    private void doExecuteBatchesRestart(List<ManagedEntity> roleEntityList, BatchCommand batchCommand) {
        if (roleEntityList.isEmpty()) {
            return;
        }

        List<List<ManagedEntity>> batches = new ArrayList<>();
        Map<Integer, List<List<ManagedRoleInstance>>> subBatches = new LinkedHashMap<>();
        Set<ManagedRole> refreshRoles = new HashSet<>();

        // The group is wrapped as a single layer so the layer-based batchRollingEntities can be
        // reused.
        batches.add(roleEntityList);
        batchRollingEntities(batches, subBatches);

        // An empty map means no role in the group produced batches, so there is nothing to roll
        // and no refresh is needed.
        if (subBatches.isEmpty()) {
            return;
        }

        refreshRoles.clear();
        updateBatchesRoles(batches, refreshRoles);
        executeRoleRollingBatches(batchCommand, subBatches);
        //recalculate services start status if last associated role stopped but not started
        refreshServiceStartStatus(refreshRoles, rollingStateCallBack);
    }

    /**
     * Processes the sorted layers one after another on a cached thread pool shared by the whole
     * rolling phase. The first layer starts at once and each later one waits batchInterval. Inside
     * a layer, strategy-filtered entities run first, then the rest are batched by role and rolled.
     */
    private void executeBatches(List<List<ManagedEntity>> sortedEntities) {
        // A cached pool creates threads as needed, so concurrency is bounded only by how many
        // instances the batching logic submits at once.
        ExecutorService pool = Executors.newCachedThreadPool();

        try {
            ExecutorCompletionService<Outcome> executor = new ExecutorCompletionService<>(pool);
            BatchCommand batchCommand = new BatchCommand(executor);
            List<List<ManagedEntity>> batches = new ArrayList<>();
            Map<Integer, List<List<ManagedRoleInstance>>> subBatches = new LinkedHashMap<>();
            Set<ManagedRole> refreshRoles = new HashSet<>();
            for (int i = 0; i < sortedEntities.size(); i++) {
                long timeout;
                // No interval before the first layer; later layers wait the configured interval,
                // which is in milliseconds.
                if (i == 0) {
                    timeout = 0L;
                } else {
                    timeout = getBatchInterval();
                }
                waitBatchInterval(timeout);
                List<ManagedEntity> oneBatchEntities = sortedEntities.get(i);
                // May remove entities from oneBatchEntities, so the emptiness check below sees
                // only what is left after filtering.
                processOneBatchEntities(oneBatchEntities, batchCommand);
                //NOTE:restart each batch of entities one by one
                if (!oneBatchEntities.isEmpty()) {
                    batches.clear();
                    batches.add(oneBatchEntities);

                    subBatches.clear();
                    // The map is cleared first because put only replaces role ids present in this
                    // layer; roles from an earlier layer would otherwise be rolled again.
                    batchRollingEntities(batches, subBatches);

                    if (!subBatches.isEmpty()) {
                        refreshRoles.clear();
                        updateBatchesRoles(batches, refreshRoles);
                        executeRoleRollingBatches(batchCommand, subBatches);
                        //recalculate services start status if last associated role stopped but not started
                        refreshServiceStartStatus(refreshRoles, rollingStateCallBack);
                    }
                }
            }
        } finally {
            // Shutting down in finally releases the pool on both normal and exceptional exit;
            // shutdown does not interrupt tasks already running.
            shutdown(pool);
        }
    }

    /**
     * Sends a START to each service that is still INACTIVE once every role of the service has only
     * started (ACTIVE or DECOMMISSIONED) non-isolated instances. A new StartTask is used with the
     * given tracker set on the service. An IllegalStateException from the start is logged and the
     * next role is checked.
     */
    private void refreshServiceStartStatus(Set<ManagedRole> roles,
                                           StateChangeCallback stateCallBack) {
        for (ManagedRole role : roles) {
            // All four checks must hold, and they are evaluated in order, so the role scans run
            // only for services that are still INACTIVE.
            if (role.getAssociatedService() != null &&
                    ServiceState.INACTIVE.equals(role.getAssociatedService().getStartupStatus()) &&
                    allRoleInstancesStarted(role) &&
                    associatedServiceNeedRefresh(role)) {
                List<List<ManagedEntity>> refreshEntities = new ArrayList<>();
                List<ManagedEntity> refreshEntity = new ArrayList<>();
                refreshEntity.add(role.getAssociatedService());
                refreshEntities.add(refreshEntity);

                // The one-argument execute is used, so the step of this throwaway task is not
                // added to the command's steps and the service callback set just below is kept.
                StartTask refreshTask = new StartTask(String.format(Locale.ENGLISH, "Refresh service(%s) start status", role.getAssociatedService().getName()));
                try {
                    role.getAssociatedService().setStateChangeCallback(stateCallBack);
                    refreshTask.execute(refreshEntities);
                    LOG.info("Refresh service({}) start status successfully.", role.getAssociatedService().getName());
                } catch (IllegalStateException e) {
                    LOG.warn("", e);
                }
            }
        }
    }

    /**
     * Compares counts after dropping instances whose operation status is not NORMAL. For example,
     * 3 normal instances with 2 ACTIVE and 1 DECOMMISSIONED give true, while an isolated stopped
     * instance is ignored in all three lists. A role with no normal instances gives 0 == 0, which
     * is true.
     */
    private boolean allRoleInstancesStarted(ManagedRole role) {
        boolean allStarted = false;
        List<ManagedRoleInstance> activeInstances = role.getInstanceByStartStatus(RoleInstanceState.ACTIVE);
        List<ManagedRoleInstance> decommissionedInstances = role.getInstanceByStartStatus(RoleInstanceState.DECOMMISSIONED);
        List<ManagedRoleInstance> roleInstances = new ArrayList<>();
        roleInstances.addAll(role.getRoleInstances());

        // The getInstanceByStartStatus lists are filtered in place; roleInstances is a fresh copy
        // so the role's own list is not changed by the removal.
        filterIsolatedInstances(activeInstances);
        filterIsolatedInstances(decommissionedInstances);
        filterIsolatedInstances(roleInstances);

        if (roleInstances.size() == (activeInstances.size() + decommissionedInstances.size())) {
            allStarted = true;
        }
        return allStarted;
    }

    /**
     * Removes in place every instance whose operation status is not NORMAL, using the iterator so
     * removal during iteration is allowed.
     */
    private void filterIsolatedInstances(List<ManagedRoleInstance> mangedInstances) {
        final Iterator<ManagedRoleInstance> itr = mangedInstances.iterator();
        while (itr.hasNext()) {
            ManagedRoleInstance instance = itr.next();
            if (!EntityOperationState.NORMAL.equals(instance.getOperationStatus())) {
                itr.remove();
            }
        }
    }

    /**
     * True only when every other role of the same service also has all of its non-isolated
     * instances started; the role passed in was already checked by the caller.
     */
    private boolean associatedServiceNeedRefresh(ManagedRole role) {
        boolean needRefresh = true;
        for (ManagedRole managedRole : role.getAssociatedService().getRoles()) {
            if (!role.equals(managedRole) && !allRoleInstancesStarted(managedRole)) {
                needRefresh = false;
                break;
            }
        }
        return needRefresh;
    }

    /**
     * Collects the roles touched by the layers: roles themselves and the associated role of each
     * instance. A set is used, so each role is refreshed once.
     */
    private void updateBatchesRoles(final List<List<ManagedEntity>> batches, final Set<ManagedRole> roles) {
        for (List<ManagedEntity> batch : batches) {
            for (ManagedEntity entity : batch) {
                if (entity instanceof ManagedRole) {
                    roles.add((ManagedRole) entity);
                } else if (entity instanceof ManagedRoleInstance) {
                    roles.add(((ManagedRoleInstance) entity).getAssociatedRole());
                }
            }
        }
    }

    //Note: wait batch interval when the next batch restart
    private void waitBatchInterval(final long timeout) {
        // The timeout is in milliseconds and is shown in seconds; for example, 30000 is shown as
        // 30 seconds. An interrupted sleep is only logged and the next layer proceeds.
        try {
            if (timeout > 0) {
                rollingTask.getStep().updateStepProgressInfo(String.format(Locale.ENGLISH, "Interval starts. Please wait %s seconds.", timeout / 1000));
                Thread.sleep(timeout);
                rollingTask.getStep().updateStepProgressInfo("Interval ends.");
            }
        } catch (InterruptedException e) {
            LOG.warn("", e);
        }
    }

    /**
     * Any exception from shutdown is logged and swallowed, so it cannot replace an exception
     * already propagating out of executeBatches.
     */
    private void shutdown(ExecutorService pool) {
        try {
            pool.shutdown();
        } catch (Exception e) {
            LOG.warn("", e);
        }
    }

    /**
     * Runs the PreRollingRestart action for each role in the batch map, rolls the batches, and
     * always runs PostRollingRestart for every role whose pre action was attempted. The tracking
     * maps are cleared in finally so the next layer or role group starts with fresh cursors even
     * after a throw.
     */
    private void executeRoleRollingBatches(BatchCommand batchCommand,
                                           final Map<Integer, List<List<ManagedRoleInstance>>> batches) {

        // Filled even when a pre action throws, so the finally block still runs the post action
        // for that role.
        Set<ManagedRole> finishedPreRollingRestart = new HashSet<>();
        try {
            //NOTE:All supported Role of the Service should execute PreRollingRestart first.
            executeRolesPreRollingRestart(batches, finishedPreRollingRestart);
            //NOTE:Execute instance restart by concurrency strategy
            executeRollingBatches(batchCommand, batches);
        } finally {
            // Clearing here matters because the maps are fields shared by every call; leftover
            // cursors would make the next loop wait on instances that will never complete.
            instanceRollingMgrInfos.clear();
            roleRollingMgrInfos.clear();
            //NOTE:All supported Role of the Service should execute PostRollingRestart finally.
            for (ManagedRole role : finishedPreRollingRestart) {
                executeRolePostRollingRestart(role);
            }
        }
    }

    /**
     * Submits the first batch of every role, then drives the completion loop that feeds the
     * remaining instances and batches.
     */
    private void executeRollingBatches(final BatchCommand batchCommand,
                                       final Map<Integer, List<List<ManagedRoleInstance>>> batches) {

        //Note: submit the first batch of every role into thread pool
        submitFirstRollingBatch(batchCommand, batches);

        //Note: executes rolling restart task after first batches submited
        executeRollingRestart(batchCommand, batches);
    }

    /**
     * Waits for completed instances one at a time until no tracked instance is left. Each
     * one-second poll also releases instances whose batch-interval wait has ended. Each completed
     * outcome is checked for failure against the threshold, then the next instance or batch of
     * that role is queued or submitted.
     */
    private void executeRollingRestart(final BatchCommand batchCommand,
                                       final Map<Integer, List<List<ManagedRoleInstance>>> batches) {

        //Note: record every batch failed status of instances in the thread pool
        Map<Integer, Boolean> batchExecutionResults = batchCommand.getBatchExecutionResults(getMaxSubBatchNum(batches));

        // The same completion service that submitFirstRollingBatch and the refill methods submit
        // to, so every instance's Future comes back through it.
        ExecutorCompletionService<Outcome> executor = batchCommand.getExecutor();
        // Ends only when every submitted or queued instance has been taken and removed; a queued
        // instance counts as tracked until it runs and completes.
        while (!instanceRollingMgrInfos.isEmpty()) {
            Future<Outcome> rsp = null;
            try {
                do {
                    //Note: Submit concurrency instance and execute instance restart task which need wait for specify time.
                    resolveWaitRollingRestartInstances(batchCommand);

                    //Note: get instance which execute complete
                    rsp = executor.poll(1, TimeUnit.SECONDS);
                } while (rsp == null);
                //Note: decrease one instance when get it
                batchCommand.decreaseActiveThreadNum();

                // ConcurrentCommand catches its own exceptions and reports them through the
                // outcome's cause, so get normally returns an outcome even for a failed instance.
                Outcome outcome = rsp.get();
                // Each ConcurrentCommand puts exactly one instance into its outcome, so the first
                // entry identifies the finished instance.
                int instanceId = Integer.valueOf(outcome.getInstances().get(0).getId());

                //Note: record the failed batch number when the instance execute failed.
                updateFailBatchNum(batchCommand, batchExecutionResults, instanceId, outcome);

                // A failure is recorded before this check. For example, with a threshold of 1 the
                // first failed batch gives 1 > 1, which is false, and the second failed batch ends
                // the phase.
                boolean needTermination = (batchCommand.getFailBatchNum() > 0) && (batchCommand.getFailBatchNum() > getTolerateThreshold());
                if (needTermination) {
                    teminateRollingTask(batchCommand, batchExecutionResults);
                }

                // The role is read before the entry is removed, because the removal discards the
                // only reference to the finished instance.
                ManagedRole role = instanceRollingMgrInfos.get(instanceId).getInstance().getAssociatedRole();
                //Note: remove the instance has execute complete
                instanceRollingMgrInfos.remove(instanceId);
                //Note: select next concurrency instance or ret batches which wait for excute on the thread pool
                addExtraBatchOrInstance(batchCommand, batches, role);
            } catch (InterruptedException | ExecutionException e) {
                LOG.warn("", e);
            }
        }
    }

    /**
     * For concurrency or dynamic strategies, each finished instance frees one slot, and the next
     * instance of the same role is submitted at once. For other strategies, the next batch starts
     * only after every instance of the current batch has finished.
     */
    private void addExtraBatchOrInstance(final BatchCommand batchCommand,
                                         final Map<Integer, List<List<ManagedRoleInstance>>> batches,
                                         final ManagedRole role) {
        // The decision is made per role, so roles using different strategies in the same loop
        // refill in different ways.
        if (isConcurrencyOrDynamicStrategy(role)) {
            LOG.debug("Next instance of role {} will be submitted.", role.getName());
            addExtraInstance(batchCommand, batches, role.getId());
        } else {
            if (isLastBatchCompleted(batches, role.getId())) {
                LOG.info("Next batch of role {} will be submitted.", role.getName());
                addExtraBatch(batchCommand, batches, role.getId());
            } else {
                LOG.debug("The last batch of role {} still has instances in execution. Waiting ...", role.getName());
            }
        }
    }

    /**
     * Looks up the role's configured strategy. A role with no rolling config or an unknown
     * strategy name counts as ConcurrencyStrategy and therefore returns true.
     */
    private boolean isConcurrencyOrDynamicStrategy(final ManagedRole role) {
        final String serviceName = role.getAssociatedService().getName();
        final String roleName = role.getName();
        final String rollingKey = getRollingKey(serviceName, roleName);
        Object o = null;
        if (rollingConfigs.containsKey(rollingKey)) {
            final String strategy = rollingConfigs.get(rollingKey).getStrategy();
            o = stackDef.getRollingStrategy(strategy);
        }
        // Falling back to the default strategy here matches the fallback used when the batches
        // were built.
        if (null == o) {
            o = new ConcurrencyStrategy();
        }
        if (!(o instanceof ConcurrencyStrategy) && !(o instanceof DynamicStrategy)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The role's current batch counts as finished when none of its instances is still in
     * instanceRollingMgrInfos; the caller removes the finished instance before this check.
     */
    private boolean isLastBatchCompleted(final Map<Integer, List<List<ManagedRoleInstance>>> batches,
                                         final int roleId) {
        List<List<ManagedRoleInstance>> roleBatches = batches.get(roleId);
        RoleRollingExecutionMgrInfo roleInfo = roleRollingMgrInfos.get(roleId);
        int iOffset = roleInfo.getIOffset();
        for (int j = 0; j < roleBatches.get(iOffset).size(); j++) {
            ManagedRoleInstance instance = roleBatches.get(iOffset).get(j);
            if (null != instanceRollingMgrInfos.get(instance.getId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Advances the role to its next batch and either submits all of its instances or, when an
     * interval is configured, queues them all and opens a new wait window. When no batch is left
     * nothing happens, and the role simply stops contributing instances.
     */
    private void addExtraBatch(final BatchCommand batchCommand,
                               final Map<Integer, List<List<ManagedRoleInstance>>> batches,
                               final int roleId) {
        List<List<ManagedRoleInstance>> roleBatches = batches.get(roleId);
        RoleRollingExecutionMgrInfo roleInfo = roleRollingMgrInfos.get(roleId);
        // For example, with 3 batches and iOffset 2 the test 3 < 3 fails, so the role has
        // finished.
        if ((roleInfo.getIOffset() + 1) < roleBatches.size()) {
            int iOffset = roleInfo.getIOffset() + 1;
            roleInfo.setIOffset(iOffset);
            for (int j = 0; j < roleBatches.get(iOffset).size(); j++) {
                InstanceRollingExecutionMgrInfo instanceInfo = new InstanceRollingExecutionMgrInfo();
                instanceInfo.setInstance(roleBatches.get(iOffset).get(j));
                instanceInfo.setIOffset(iOffset);
                instanceInfo.setJOffset(j);
                instanceRollingMgrInfos.put(instanceInfo.getInstance().getId(), instanceInfo);
                roleInfo.setJOffset(j);
                // Queued instances are already tracked above, so the completion loop keeps running
                // until resolveWaitRollingRestartInstances submits them and they finish.
                if (getBatchInterval() > 0) {
                    roleInfo.getWaitExecutionInstances().add(instanceInfo.getInstance());
                    roleInfo.setWaitBeginTime(ControllerUtil.getCurUTCTime());
                    LOG.info("Add instance {} to waiting executing list.", instanceInfo.getInstance().getName());
                    rollingTask.getStep().updateStepProgressInfo(String.format(INSTANCE_WAIT_ROLLING_RESTART_FORMAT,
                            instanceInfo.getInstance().getName(), getBatchInterval() / 1000));
                } else {
                    submitRollingRestartInstance(batchCommand, instanceInfo.getInstance());
                }
            }
        }
    }

    /**
     * Returns the largest number of batches of any role; for example, roles with 3 and 5 batches
     * give 5. The batch result map uses indexes 0..4, so batch index i of every role shares one
     * flag.
     */
    private int getMaxSubBatchNum(final Map<Integer, List<List<ManagedRoleInstance>>> batches) {
        int subBatchNum = 0;
        for (List<List<ManagedRoleInstance>> roleBatches : batches.values()) {
            if (roleBatches.size() > subBatchNum) {
                subBatchNum = roleBatches.size();
            }
        }
        return subBatchNum;
    }

    /**
     * Waits for every instance still running, records any further failures, then writes the
     * threshold message to the step and throws. Instances queued for an interval but not yet
     * submitted are never run. The exception propagates through executeRoleRollingBatches, which
     * still runs the post actions, up to execute.
     */
    private void teminateRollingTask(final BatchCommand batchCommand,
                                     final Map<Integer, Boolean> batchExecutionResults) {
        // The active count, not the tracking map, decides when to stop draining, because queued
        // instances are tracked but were never submitted.
        while (batchCommand.getActiveThreadNum() > 0) {
            Future<Outcome> rsp = null;
            try {
                do {
                    rsp = batchCommand.getExecutor().poll(1, TimeUnit.SECONDS);
                } while (rsp == null);
                batchCommand.decreaseActiveThreadNum();

                Outcome outcome = rsp.get();
                int instanceId = Integer.valueOf(outcome.getInstances().get(0).getId());

                //update the failed batch number of the remaining running instances
                updateFailBatchNum(batchCommand, batchExecutionResults, instanceId, outcome);
            } catch (InterruptedException | ExecutionException e) {
                LOG.warn("", e);
            }
        }
        // The message reports the configured threshold, not the number of batches that failed.
        String errorDetails = String.format(Locale.ENGLISH, "The number of rolling restart batch failures has exceeded threshold %d.", getTolerateThreshold());
        rollingTask.getStep().updateStepProgressInfo(errorDetails);
        throw new IllegalStateException(errorDetails);
    }

    /**
     * Releases queued instances whose role's wait window has elapsed. For example, with an
     * interval of 60000 ms and a window opened at time 100000, the queue is submitted on the first
     * poll iteration where the current time is at least 160000. Returns at once when no interval
     * is configured.
     */
    private void resolveWaitRollingRestartInstances(final BatchCommand batchCommand) {
        if (getBatchInterval() <= 0) {
            return;
        }

        for (RoleRollingExecutionMgrInfo roleInfo : roleRollingMgrInfos.values()) {
            if (roleInfo.getWaitExecutionInstances().isEmpty()) {
                continue;
            }

            long curTime = ControllerUtil.getCurUTCTime();
            // The whole queue of a role is released together once the window has passed, then the
            // queue is cleared so nothing is submitted twice.
            if ((curTime - roleInfo.getWaitBeginTime()) >= getBatchInterval()) {
                for (ManagedRoleInstance instance : roleInfo.getWaitExecutionInstances()) {
                    submitRollingRestartInstance(batchCommand, instance,
                            String.format(Locale.ENGLISH, "Submit instance %s who wait %s seconds for batch interval to thread pool.", instance.getName(), getBatchInterval() / 1000));
                }
                roleInfo.getWaitExecutionInstances().clear();
            }
        }
    }

    /**
     * Moves a role forward by one instance. When its current batch has more instances, the next
     * one is taken; otherwise the first instance of the next batch is taken and a new wait window
     * opens. With an interval configured, the instance is queued while the window is still open
     * and submitted at once after it.
     */
    private void addExtraInstance(final BatchCommand batchCommand,
                                  final Map<Integer, List<List<ManagedRoleInstance>>> batches,
                                  final int roleId) {
        RoleRollingExecutionMgrInfo roleInfo = roleRollingMgrInfos.get(roleId);
        int iOffset = roleInfo.getIOffset();
        int jOffset = roleInfo.getJOffset();
        // For example, with batch sizes [3, 2] and jOffset 2 in batch 0, the test 3 < 3 fails, so
        // the next branch moves to batch 1 index 0.
        if ((jOffset + 1) < batches.get(roleId).get(iOffset).size()) {
            roleInfo.setJOffset(jOffset + 1);
            InstanceRollingExecutionMgrInfo instanceInfo = new InstanceRollingExecutionMgrInfo();
            instanceInfo.setInstance(batches.get(roleId).get(iOffset).get(roleInfo.getJOffset()));
            instanceInfo.setIOffset(iOffset);
            instanceInfo.setJOffset(roleInfo.getJOffset());
            instanceRollingMgrInfos.put(instanceInfo.getInstance().getId(), instanceInfo);
            // Inside a batch, the wait window is not reset, so instances added later in the same
            // window share its end time.
            if ((getBatchInterval() > 0) && (ControllerUtil.getCurUTCTime() - roleInfo.getWaitBeginTime() < getBatchInterval())) {
                roleInfo.getWaitExecutionInstances().add(instanceInfo.getInstance());
                LOG.info("Add instance {} to waiting executing list.", instanceInfo.getInstance().getName());
                // The remaining wait is shown; for example, an interval of 60000 ms with the
                // window opened 10000 ms ago shows 50 seconds.
                rollingTask.getStep().updateStepProgressInfo(String.format(Locale.ENGLISH, INSTANCE_WAIT_ROLLING_RESTART_FORMAT,
                        instanceInfo.getInstance().getName(), (getBatchInterval() + roleInfo.getWaitBeginTime() - ControllerUtil.getCurUTCTime()) / 1000));
            } else {
                submitRollingRestartInstance(batchCommand, instanceInfo.getInstance());
            }
        } else if ((iOffset + 1) < batches.get(roleId).size()) {
            // Starting a new batch resets jOffset to 0 and, when an interval is configured, opens
            // a new full-length window.
            roleInfo.setIOffset(iOffset + 1);
            roleInfo.setJOffset(0);
            InstanceRollingExecutionMgrInfo instanceInfo = new InstanceRollingExecutionMgrInfo();
            instanceInfo.setInstance(batches.get(roleId).get(roleInfo.getIOffset()).get(roleInfo.getJOffset()));
            instanceInfo.setIOffset(roleInfo.getIOffset());
            instanceInfo.setJOffset(roleInfo.getJOffset());
            instanceRollingMgrInfos.put(instanceInfo.getInstance().getId(), instanceInfo);
            if (getBatchInterval() > 0) {
                roleInfo.getWaitExecutionInstances().add(instanceInfo.getInstance());
                roleInfo.setWaitBeginTime(ControllerUtil.getCurUTCTime());
                LOG.info("Add instance {} to waiting executing list.", instanceInfo.getInstance().getName());
                rollingTask.getStep().updateStepProgressInfo(String.format(Locale.ENGLISH, INSTANCE_WAIT_ROLLING_RESTART_FORMAT,
                        instanceInfo.getInstance().getName(), getBatchInterval() / 1000));
            } else {
                submitRollingRestartInstance(batchCommand, instanceInfo.getInstance());
            }
        }
    }

    /**
     * Submits one instance as a ConcurrentCommand, logs either the optional custom message or a
     * default one, and raises the active count that the termination drain relies on.
     */
    private void submitRollingRestartInstance(final BatchCommand batchCommand,
                                              final ManagedRoleInstance instance,
                                              final String ...extraInfo) {
        batchCommand.getExecutor().submit(new ConcurrentCommand(instance));
        String logInfo;
        // extraInfo is a varargs array, so a call without it passes an empty array; only its first
        // element is used.
        if ((null == extraInfo) || (extraInfo.length == 0)) {
            logInfo = String.format(Locale.ENGLISH, "Submit instance %s to thread pool.", instance.getName());
        } else {
            logInfo = extraInfo[0];
        }
        LOG.info(logInfo);
        // Incremented only after the submit call, so a submit that throws is not counted.
        batchCommand.increaseActiveThreadNum();
    }

    /**
     * An outcome with a non-empty cause is a failure and is added to the rolling step's failure
     * details. Only the first failure in each batch index flips that index's flag and raises the
     * fail count; for example, two failures in batch 1 count once. It reads
     * instanceRollingMgrInfos, so it must run before the finished instance is removed.
     */
    private void updateFailBatchNum(final BatchCommand batchCommand,
                                    final Map<Integer, Boolean> batchExecutionResults,
                                    final int instanceId,
                                    final Outcome outcome) {
        if (StringUtils.isNotEmpty(outcome.getCause())) {
            rollingTask.getStep().getStepProgress().getFailureDetails().add(outcome);
            int iOffset = instanceRollingMgrInfos.get(instanceId).getIOffset();
            // containsKey guards indexes outside the result map; a false flag means this batch
            // index was already counted.
            if (batchExecutionResults.containsKey(iOffset) && batchExecutionResults.get(iOffset)) {
                batchExecutionResults.put(iOffset, false);
                batchCommand.setFailBatchNum(batchCommand.getFailBatchNum() + 1);
            }
        }
    }

    /**
     * Submits every instance of batch 0 of every role at once, with no interval wait, and creates
     * each role's cursor at batch 0. The cursor's jOffset ends at the last submitted index. i
     * never changes from 0 here.
     */
    private void submitFirstRollingBatch(final BatchCommand batchCommand,
                                         final Map<Integer, List<List<ManagedRoleInstance>>> batches) {
        // Fixed at 0: only the first batch of each role is submitted here, and later batches go
        // through addExtraBatch or addExtraInstance.
        int i = 0;
        for (List<List<ManagedRoleInstance>> roleBatches : batches.values()) {
            for (int j = 0; j < roleBatches.get(i).size(); j++) {
                InstanceRollingExecutionMgrInfo instanceInfo = new InstanceRollingExecutionMgrInfo();
                instanceInfo.setInstance(roleBatches.get(i).get(j));
                instanceInfo.setIOffset(i);
                instanceInfo.setJOffset(j);
                instanceRollingMgrInfos.put(instanceInfo.getInstance().getId(), instanceInfo);
                final int roleId = instanceInfo.getInstance().getAssociatedRole().getId();
                RoleRollingExecutionMgrInfo roleInfo;
                // All instances of a role's batch share one cursor, created by the first of them
                // and updated by the rest.
                if (roleRollingMgrInfos.containsKey(roleId)) {
                    roleInfo = roleRollingMgrInfos.get(roleId);
                } else {
                    roleInfo = new RoleRollingExecutionMgrInfo();
                    roleInfo.setIOffset(i);
                    roleRollingMgrInfos.put(roleId, roleInfo);
                }
                roleInfo.setJOffset(j);
                submitRollingRestartInstance(batchCommand, instanceInfo.getInstance());
            }
        }
    }

    /**
     * Runs each role's pre action once, taking the role from the first instance of its first
     * batch. Roles whose batch list or first batch is empty are skipped. A failing pre action
     * throws out of this loop, leaving later roles without a pre action.
     */
    private void executeRolesPreRollingRestart(final Map<Integer, List<List<ManagedRoleInstance>>> batches,
                                               final Set<ManagedRole> finishedPreRollingRestart) {
        for (List<List<ManagedRoleInstance>> roleBatches : batches.values()) {
            final ManagedRole role;
            if (!roleBatches.isEmpty() && !roleBatches.get(0).isEmpty() && roleBatches.get(0).get(0) != null) {
                if (!finishedPreRollingRestart.contains(role = roleBatches.get(0).get(0).getAssociatedRole())) {
                    try {
                        executeRolePreRollingRestart(batches, role);
                    } finally {
                        // Added in finally so a role whose pre action threw still gets its post
                        // action in executeRoleRollingBatches.
                        finishedPreRollingRestart.add(role);
                    }
                }
            }
        }
    }

    /**
     * Runs the role's PostRollingRestart action. An empty result (no instances or no such action)
     * is ignored. A non-zero exit code is reported on the step and recorded in
     * othersFailedInstancesNames, which makes the rolling step and command message show a failure
     * without stopping the phase.
     */
    private void executeRolePostRollingRestart(final ManagedRole role) {
        final Map<String, String> result = executeRoleAction("PostRollingRestart", role);
        if (result.isEmpty()) {
            return;
        }
        String roleName = role.getName();
        // The exit code is compared as text, so only the exact string "0" counts as success.
        if (StringUtils.equals(result.get("SCRIPT_EXIT_CODE"), String.valueOf(0))) {
            String successMsg = String.format(Locale.ENGLISH, "Operation succeeded after rolling restart of role %s on %s.", roleName, result.get("SCRIPT_EXECUTEOR"));
            rollingTask.getStep().updateStepProgressInfo(successMsg);
        } else {
            String exceptionMsg = String.format(Locale.ENGLISH, "Failed to perform this operation after rolling restart of role %s on %s.", roleName, result.get("SCRIPT_EXECUTEOR"));
            rollingTask.getStep().updateStepProgressInfo(exceptionMsg);
            // Recorded as "role#executor" so the command message can name where the action ran.
            othersFailedInstancesNames.add(roleName + "#" + result.get("SCRIPT_EXECUTEOR"));
        }
    }

    /**
     * Runs the role's PreRollingRestart action. On a non-zero exit, it records one outcome listing
     * every instance in the batch map as not executed, reports the failure and throws, which ends
     * the rolling phase before any instance restarts.
     */
    private void executeRolePreRollingRestart(final Map<Integer, List<List<ManagedRoleInstance>>> batches,
                                              final ManagedRole role) {

        final Map<String, String> result = executeRoleAction("PreRollingRestart", role);
        if (result.isEmpty()) {
            return;
        }
        String roleName = role.getName();
        if (StringUtils.equals(result.get("SCRIPT_EXIT_CODE"), String.valueOf(0))) {
            String successMsg = String.format(Locale.ENGLISH, "Operation succeeded before rolling restart of role %s on %s.", roleName, result.get("SCRIPT_EXECUTEOR"));
            rollingTask.getStep().updateStepProgressInfo(successMsg);
        } else {
            //prepare the outcome of pre rolling restart failed
            final Outcome outcome = new Outcome();
            // The outcome collects instances from every role in this batch map, not only the
            // failing role, because the throw prevents all of them from running.
            outcome.setCause(TASK_IS_NOT_EXECUTED);
            for (List<List<ManagedRoleInstance>> roleBatches : batches.values()) {
                for (List<ManagedRoleInstance> batch : roleBatches) {
                    outcome.getInstances().addAll(ClusterUtil.convertRoleInstances(batch));
                }
            }
            rollingTask.getStep().getStepProgress().getFailureDetails().add(outcome);
            String exceptionMsg = String.format(Locale.ENGLISH, "Failed to perform this operation before rolling restart of role %s on %s.", roleName, result.get("SCRIPT_EXECUTEOR"));
            rollingTask.getStep().updateStepProgressInfo(exceptionMsg);
            // Propagates through executeRoleRollingBatches, whose finally still runs post actions,
            // and then up to execute, where handleCmdException fails the rolling step.
            throw new IllegalStateException(exceptionMsg);
        }
    }

    /**
     * Runs the named role action from the stack definition on one healthy instance and returns the
     * script result map. An empty map means there was nothing to run: the role has no instances or
     * no such action. When every instance's node is unhealthy, the result has exit code -1 so
     * callers treat it as a failure.
     */
    private Map<String, String> executeRoleAction(final String actionName, final ManagedRole role) {
        // A role with no instances returns an empty map, which both callers treat as nothing to
        // report.
        if (role.getRoleInstances().isEmpty()) {
            return new HashMap<>();
        }
        final String componentPackName = role.getAssociatedService().getComponentPackName();
        final String componentName = role.getAssociatedService().getComponentName();
        final String roleName = role.getName();
        final Action action = stackDef.getRoleAction(componentPackName, componentName, roleName, actionName);
        // The action is looked up by component pack, component, role and action name; a missing
        // definition is not an error.
        if (null == action) {
            return new HashMap<>();
        }

        ManagedRoleInstance findInstance = null;
        //Note:Look for the associated node of all instances, find the first node with good health state
        for (ManagedRoleInstance managedInstance : role.getRoleInstances()) {
            // The first instance whose node is both GOOD and in NORMAL operation state is used;
            // the action runs once per role, not per instance.
            if (NodeStatus.GOOD.equals(managedInstance.getAssociatedNode().getNodeStatus()) &&
                    NodeOperationState.NORMAL.equals(managedInstance.getAssociatedNode().getNodeOperationState())) {
                findInstance = managedInstance;
                LOG.debug("Find the good health state instance associated node {}.", managedInstance.getAssociatedNode().getName());
                break;
            }
        }

        //All instances of the role reside on the unhealthy state node.
        if (null == findInstance) {
            // An exit code of "-1" makes the caller take the failure branch even though no script
            // ran.
            final Map<String, String> result = new HashMap<>();
            result.put("SCRIPT_ERR","The hosts where all instances of the role reside are in the unhealthy state. The script cannot be executed.");
            result.put("SCRIPT_EXIT_CODE", String.valueOf(-1));
            return result;
        }
        //Note: Execute role's PreRollingRestart or PostRollingRestart action on the found instance
        final com.huawei.bigdata.om.controller.api.model.Action instanceAction = new com.huawei.bigdata.om.controller.api.model.Action();
        instanceAction.setActionName(actionName);
        instanceAction.setScriptName(action.getScript().getName());
        instanceAction.setArgs(action.getScript().getArgs());
        instanceAction.setTimeout(action.getScript().getTimeout());
        LOG.info("Begin to execute role({}) action {}.", roleName, actionName);
        //Track state changes of the chosen instance with the rolling callback.
        findInstance.setStateChangeCallback(rollingStateCallBack);
        Map<String, String> result = findInstance.performAction(instanceAction);
        LOG.info("Finish executing role({}) action {}.", roleName, actionName);
        return result;
    }

    /**
     * Turns the rolling roles and instances into sorted layers. Roles are expanded into their
     * instances, and modify-only filtering is applied. The instances are then classified into
     * service, role and instance groups, and the cluster's stack decides the layer order.
     */
    private List<List<ManagedEntity>> sortRollingEntities() {
        final List<ManagedRoleInstance> inInstances = new ArrayList<>();
        final List<ManagedService> outServices = new ArrayList<>();
        final List<ManagedRole> outRoles = new ArrayList<>();
        final List<ManagedRoleInstance> outInstances = new ArrayList<>();
        // Only roles and instances are expected in rollingEntities; any other type is ignored
        // here.
        for (final ManagedEntity entity : rollingEntities) {
            if (entity instanceof ManagedRole) {
                final ManagedRole role = (ManagedRole) entity;
                for (ManagedRoleInstance instance : role.getRoleInstances()) {
                    applyOnlyModify(inInstances, instance);
                }
            } else if (entity instanceof ManagedRoleInstance) {
                applyOnlyModify(inInstances, (ManagedRoleInstance) entity);
            }
        }
        //classify by state
        if (!inInstances.isEmpty()) {
            // Stop sorting passes INACTIVE and DECOMMISSIONED as the state set and start sorting
            // ACTIVE and DECOMMISSIONED; rolling passes only DECOMMISSIONED.
            entityParalUtil.classifyByLastInstances(inInstances,
                    outServices,
                    outRoles,
                    outInstances,
                    EventType.OperationCategory.OP_CATEGORY_LIFECYCLE,
                    EnumSet.of(RoleInstanceState.DECOMMISSIONED));
        }

        // Called even when no instance was collected, in which case the output groups passed in
        // are empty.
        return entityParalUtil.sort(managedCluster.getClusterDef().getStackName(), outServices, outRoles, outInstances);
    }

    /**
     * In modify-only mode, an instance whose configuration status is not EXPIRED goes to
     * filterRollingEntities and is skipped; otherwise it is kept for rolling.
     */
    private void applyOnlyModify(final List<ManagedRoleInstance> inInstances,
                                 final ManagedRoleInstance instance) {
        if (isModifyOnly() && !ConfigurationStatus.Status.EXPIRED.equals(instance.getConfigurationsExpiredState().getStatus())) {
            filterRollingEntities.add(instance);
        } else {
            inInstances.add(instance);
        }
    }

    /**
     * Handles command's exception, marking command status as failed and setting
     * failure message after appending associated exception message to a suitable
     * message based on entities being processed and various stages of command execution.
     * @param e the actual exception occurred during command execution.
     */
    private void handleCmdException(Exception e) {
        // The task recorded by setCurrentTask is the one marked FAILURE, so a failure during the
        // online start is charged to the online start step.
        final SimpleTask curTask = getCurrentTask();
        curTask.updateStep(Step.StepStatus.FAILURE, 100);
        curTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());
        List<String> stopFailedNames = new ArrayList<>();
        for (ManagedRoleInstance instance : stopFailedInstances) {
            stopFailedNames.add(instance.getName());
        }
        List<String> startFailedNames = new ArrayList<>();
        for (ManagedRoleInstance instance : startFailedInstances) {
            startFailedNames.add(instance.getName());
        }
        // Only the normal and rolling stop/start failure lists feed this message.
        StringBuffer message = clusterUtil.getStartStopErrorMsg(stopFailedNames, startFailedNames);
        if (!othersFailedInstancesNames.isEmpty()) {
            message.append(String.format(Locale.ENGLISH, "Failure entities : %s", othersFailedInstancesNames
            )).append(".");
        }
        List<String> instanceNames = getInstancesNames();
        // The "Current operation entities" prefix is added only for instance-level requests, as
        // decided by getInstancesNames.
        String prefix = instanceNames.isEmpty() ? "" : String.format(Locale.ENGLISH, "Current operation entities: %s.", instanceNames);
        // Collected stop/start failures take precedence over the exception message; the exception
        // text is used only when nothing was collected.
        String details = message.length() > 0 ? message.toString() : e.getMessage();
        updateStatus(CommandProfile.CommandStatus.FAILURE, getCmdErrorResource(), prefix + details);
    }

    /**
     * Get command error resource id based on command description
     * @return command error resource id
     */
    private String getCmdErrorResource() {
        // Maps the description chosen in the constructor to its error resource; for example, a
        // single service, 0045, gives 0079, and anything unmatched gives 0078.
        String cmdDesc = getCommandDesc();
        String errorResource;

        if ("RESID_OM_COMMAND_DESCRIPTION_0045".equals(cmdDesc)) {
            errorResource = "RESID_OM_COMMANDERROR_0079";
        } else if ("RESID_OM_COMMAND_DESCRIPTION_0046".equals(cmdDesc)) {
            errorResource = "RESID_OM_COMMANDERROR_0080";
        } else if ("RESID_OM_COMMAND_DESCRIPTION_0047".equals(cmdDesc)) {
            errorResource = "RESID_OM_COMMANDERROR_0081";
        } else {
            errorResource = "RESID_OM_COMMANDERROR_0078";
        }
        return errorResource;
    }

    // get instances names for failure message
    private List<String> getInstancesNames() {
        // Returns names only when the first requested entity is an instance. It lists normal
        // instance entities plus rolling instance entities not skipped by modify-only mode. Any
        // other request gives an empty list and no prefix.
        List<String> instanceNames = new ArrayList<>();
        if (entities.isEmpty() || entities.get(0) == null) {
            return instanceNames;
        }
        if (!UpdateEntity.EntityType.INSTANCE.equals(entities.get(0).getType())) {
            return instanceNames;
        }
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : normalEntities) {
            if (entity instanceof ManagedRoleInstance) {
                instanceNames.add(entity.getName());
            }
        }
        // subtract returns a new collection, so neither source list is changed; the unchecked cast
        // restores the element type.
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tmpEntities = (List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>) CollectionUtils.subtract(rollingEntities, filterRollingEntities);
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : tmpEntities) {
            if (entity instanceof ManagedRoleInstance) {
                instanceNames.add(entity.getName());
            }
        }
        return instanceNames;
    }

    /**
     * With no normal or rolling stop/start failures and no failed post action, the command is a
     * plain SUCCESS. Otherwise it is still marked SUCCESS, but with error resource 0074 and a
     * message listing the failed instances.
     */
    private void updateCmdStatus() {
        if (stopFailedInstances.isEmpty() && startFailedInstances.isEmpty() && othersFailedInstancesNames.isEmpty()) {
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
        } else {
            List<String> stopFailedNames = new ArrayList<>();
            for (ManagedRoleInstance instance : stopFailedInstances) {
                stopFailedNames.add(instance.getName());
            }
            List<String> startFailedNames = new ArrayList<>();
            for (ManagedRoleInstance instance : startFailedInstances) {
                startFailedNames.add(instance.getName());
            }
            StringBuffer message = clusterUtil.getStartStopErrorMsg(stopFailedNames, startFailedNames);
            if (!othersFailedInstancesNames.isEmpty()) {
                message.append(String.format(Locale.ENGLISH, "Failure entities : %s", othersFailedInstancesNames
                )).append(".");
            }
            List<String> instanceNames = getInstancesNames();
            String prefix = instanceNames.isEmpty() ? "" : String.format(Locale.ENGLISH, "Current operation entities: %s.", instanceNames);
            // The same message construction as handleCmdException, but here without the exception
            // fallback.
            updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0074", prefix + message);
        }
    }

    // restart (stop then start in reverse order) entities
    private void restart() {
        // Set first so a failure during pack switching or persisting is charged to the stop step.
        setCurrentTask(stopTask);

        stopTask.getStep().setBeginTime(ControllerUtil.getCurUTCTime());

        // Switch the packs of the entities as given in the request
        switchNormalEntitiesPack();
        // Persisting right after switching stores the requested packs before any instance is
        // stopped.
        persistInstances(normalQuery);
        // These instances were requested but their service is not applicable with the requested
        // pack; they get return code 0 without any lifecycle event.
        for (ManagedRoleInstance instance : noServiceRoleInstances) {
            UpdateUtil.updateResponseEntity(getProfile().getAllEntities(), UpdateUtil.getManagedEntityKey(instance), 0);
        }

        // With nothing to restart, both steps are closed as successful with begin and end times
        // set.
        if (normalEntities.isEmpty()) {
            stopTask.updateStepProgressInfo("No entity needs to be stopped. Task completed.");
            stopTask.updateStep(Step.StepStatus.SUCCESS, 100);
            stopTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());
            startTask.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
            startTask.updateStepProgressInfo("No entity needs to be started. Task completed.");
            startTask.updateStep(Step.StepStatus.SUCCESS, 100);
            startTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());
        } else {
            List<List<ManagedEntity>> sortedEntities = new ArrayList<>();
            // Also adds the selected instances to normalInstances, which stop and start use for
            // return codes and restart uses for service refresh.
            sortedEntities.addAll(sortEntitiesForStop(normalEntities, normalInstances));
            int instancesNum;
            if (sortedEntities.isEmpty()) {
                instancesNum = 0;
                stopTask.updateStepProgressInfo("No entity needs to be stopped. Task completed.");
                stopTask.updateStep(Step.StepStatus.SUCCESS, 100);
            } else {
                // Stop runs the layers in reverse of the sorted order; the start below re-sorts
                // and runs them forward. Unlike the online phase, the layers are not expanded to
                // instances first.
                Collections.reverse(sortedEntities);
                // Reversal does not change the count; it sizes the stop tracker at 10 transitions
                // per instance.
                instancesNum = getInstancesNum(sortedEntities);
                stop(sortedEntities, instancesNum);
                Step.StepStatus stepStatus;
                if (!stopFailedInstances.isEmpty()) {
                    stepStatus = Step.StepStatus.WARNING;
                } else {
                    stepStatus = Step.StepStatus.SUCCESS;
                }
                stopTask.updateStep(stepStatus, 100);
            }

            stopTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());
            // if the task is aborted, then exit, otherwise continues
            if (updateStatusIfAborting()) return;
            // Changed only after the stop step has ended and the abort check has passed, so a
            // later failure is charged to the start step.
            setCurrentTask(startTask);
            startTask.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
            // If nothing was stopped the start is skipped, and instancesNum is used only when it
            // came from real layers.
            if (sortedEntities.isEmpty()) {
                startTask.updateStepProgressInfo("No entity needs to be started. Task completed.");
                startTask.updateStep(Step.StepStatus.SUCCESS, 100);
            } else {
                try {
                    RoleInstanceStartCommandContext roleInstanceStartCommandContext =
                            new RoleInstanceStartCommandContext(clusterUtil.getClusterById(clusterId));
                    roleInstanceStartCommandContext.setStackName(clusterUtil.getStackNameByClusterId(clusterId));
                    roleInstanceStartCommandContext.setInstalledEntities(normalEntities);
                    roleInstanceStartCommandContext.setStep(startTask.getStep());
                    CommandEntryPointFactory.invokePreStartEntryPoints(roleInstanceStartCommandContext, startTask.getStep());
                } catch (Exception e) {
                    LOG.warn("invoke PreStartEntryPoints failed");
                }
                sortedEntities.clear();
                // Start re-sorts normalEntities with the start state set instead of reversing the
                // stop layers back.
                sortedEntities.addAll(sortEntitiesForStart(normalEntities));
                start(sortedEntities, instancesNum);
                //recalculate services start status if associated role stopped
                Set<ManagedRole> refreshRoles = new HashSet<>();
                // Roles of every stopped instance are gathered so that services left INACTIVE can
                // be refreshed once their roles are back.
                for (ManagedRoleInstance instance : normalInstances) {
                    refreshRoles.add(instance.getAssociatedRole());
                }
                refreshServiceStartStatus(refreshRoles, normalStateCallBack);
                Step.StepStatus stepStatus;
                if (!startFailedInstances.isEmpty()) {
                    stepStatus = Step.StepStatus.WARNING;
                } else {
                    stepStatus = Step.StepStatus.SUCCESS;
                }
                startTask.updateStep(stepStatus, 100);
            }
            startTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());
        }
    }

    /**
     * Collects the role instances named by the query entries and persists them in one call.
     * Cluster entries contribute every service's instances. Ids that no longer resolve are
     * skipped. Overlapping entries can add the same instance more than once.
     */
    private void persistInstances(Map<String, RestartEntity> entitiesQuery) {
        if (entitiesQuery.isEmpty()) {
            return;
        }
        List<ManagedRoleInstance> instances = new ArrayList<>();
        for (RestartEntity entity : entitiesQuery.values()) {
            switch (entity.getType()) {
                // The cluster entry covers every service regardless of the entry's id.
                case CLUSTER:
                    for (ManagedService service : managedCluster.getServices()) {
                        instances.addAll(service.getRoleInstances());
                    }
                    break;
                case SERVICE:
                    ManagedService service = managedCluster.getService(entity.getId());
                    if (service != null) {
                        instances.addAll(service.getRoleInstances());
                    }
                    break;
                case ROLE:
                    ManagedRole role = managedCluster.getRole(entity.getId());
                    if (role != null) {
                        instances.addAll(role.getRoleInstances());
                    }
                    break;
                case INSTANCE:
                    ManagedRoleInstance instance = managedCluster.getRoleInstance(entity.getId());
                    if (instance != null) {
                        instances.add(instance);
                    }
                    break;
                default:
                    break;
            }
        }
        // Called with whatever was collected, including an empty list when every id failed to
        // resolve.
        instancePersistContext.persist(instances);
    }

    /**
     * Runs the start task. In finally, it writes a return code for each normal instance even if
     * the task threw: 0 for ACTIVE, DECOMMISSIONED or isolated, 11 for START_FAILED or
     * PRESTART_FAILED, and 2 for any other state. Instances with code 11 are added to
     * startFailedInstances.
     */
    public void start(List<List<ManagedEntity>> sortedEntities, int instancesNum) {
        try {
            startTask.execute(sortedEntities, instancesNum);
        } finally {
            for(ManagedRoleInstance instance: normalInstances) {
                final RoleInstanceState state = (RoleInstanceState) instance.getState(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
                final int retCode;
                // Isolated instances count as started whatever their lifecycle state, so they
                // never count as failures.
                if (RoleInstanceState.ACTIVE.equals(state) || RoleInstanceState.DECOMMISSIONED.equals(state) ||
                        EntityOperationState.ISOLATED.equals(instance.getOperationStatus())) {
                    retCode = 0;
                } else if (RoleInstanceState.START_FAILED.equals(state) || RoleInstanceState.PRESTART_FAILED.equals(state)) {
                    retCode = 11;

                    startFailedInstances.add(instance);
                } else {
                    retCode = 2;
                }
                UpdateUtil.updateResponseEntity(getProfile().getAllEntities(),
                        UpdateUtil.getManagedEntityKey(instance),
                        retCode);
            }
        }
    }

    /**
     * Same codes as start for the online instances, and each instance's online mode is reset to
     * NORMAL first so later operations do not inherit ONLINE.
     */
    public void onlineStart(List<List<ManagedEntity>> sortedEntities, int instancesNum) {
        try {
            onlineStartTask.execute(sortedEntities, instancesNum);
        } finally {
            for(ManagedRoleInstance instance: onlineInstances) {
                // Reset happens in finally for every online instance, so an exception from the
                // task cannot leave instances in ONLINE mode.
                instance.setOnlineType(OnlineType.NORMAL);
                final RoleInstanceState state = (RoleInstanceState) instance.getState(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
                final int retCode;
                if (RoleInstanceState.ACTIVE.equals(state) || RoleInstanceState.DECOMMISSIONED.equals(state) ||
                        EntityOperationState.ISOLATED.equals(instance.getOperationStatus())) {
                    retCode = 0;
                } else if (RoleInstanceState.START_FAILED.equals(state) || RoleInstanceState.PRESTART_FAILED.equals(state)) {
                    retCode = 11;

                    onlineStartFailedInstances.add(instance);
                } else {
                    retCode = 2;
                }

                UpdateUtil.updateResponseEntity(getProfile().getAllEntities(),
                        UpdateUtil.getManagedEntityKey(instance),
                        retCode);
            }
        }
    }

    /**
     * Runs the stop task. In finally, it writes 101 for INACTIVE, DECOMMISSIONED or isolated
     * instances, 41 for STOP_FAILED (also added to stopFailedInstances), and 2 for any other
     * state, so a code is written even when the task threw.
     */
    public void stop(List<List<ManagedEntity>> sortedEntities, int instancesNum) {
        try {
            stopTask.execute(sortedEntities, instancesNum);
        } finally {
            for(ManagedRoleInstance instance: normalInstances) {
                final RoleInstanceState state = (RoleInstanceState) instance.getState(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
                final int retCode;
                if (RoleInstanceState.INACTIVE.equals(state) || RoleInstanceState.DECOMMISSIONED.equals(state) ||
                        EntityOperationState.ISOLATED.equals(instance.getOperationStatus())) {
                    retCode = 101;
                } else if (RoleInstanceState.STOP_FAILED.equals(state)) {
                    retCode = 41;

                    stopFailedInstances.add(instance);
                } else {
                    retCode = 2;
                }
                UpdateUtil.updateResponseEntity(getProfile().getAllEntities(),
                        UpdateUtil.getManagedEntityKey(instance),
                        retCode);
            }
        }
    }

    /**
     * Same codes as stop for the online instances. The online mode is reset to NORMAL here, even
     * though onlineStart sets it to ONLINE again through setInstancesOnlineMode before starting.
     */
    public void onlineStop(List<List<ManagedEntity>> sortedEntities, int instancesNum) {
        try {
            onlineStopTask.execute(sortedEntities, instancesNum);
        } finally {
            for(ManagedRoleInstance instance: onlineInstances) {
                instance.setOnlineType(OnlineType.NORMAL);
                final RoleInstanceState state = (RoleInstanceState) instance.getState(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
                final int retCode;
                if (RoleInstanceState.INACTIVE.equals(state) || RoleInstanceState.DECOMMISSIONED.equals(state) ||
                        EntityOperationState.ISOLATED.equals(instance.getOperationStatus())) {
                    retCode = 101;
                } else if (RoleInstanceState.STOP_FAILED.equals(state)) {
                    retCode = 41;

                    onlineStopFailedInstances.add(instance);
                } else {
                    retCode = 2;
                }
                UpdateUtil.updateResponseEntity(getProfile().getAllEntities(),
                        UpdateUtil.getManagedEntityKey(instance),
                        retCode);
            }
        }
    }

    /**
     * Counts the instances the layers stand for: a service or role adds all of its instances and
     * an instance adds one. For example, a service with 4, a role with 2 and one instance give 7.
     * Cluster entries add nothing.
     */
    private int getInstancesNum(List<List<ManagedEntity>> sortedEntities) {
        int instancesNum = 0;
        for (List<ManagedEntity> managedEntities : sortedEntities) {
            for (ManagedEntity entity : managedEntities) {
                if (entity instanceof ManagedService) {
                    instancesNum += ((ManagedService) entity).getRoleInstances().size();
                } else if (entity instanceof ManagedRole) {
                    instancesNum += ((ManagedRole) entity).getRoleInstances().size();
                } else if (entity instanceof ManagedRoleInstance) {
                    instancesNum++;
                }
            }
        }
        return instancesNum;
    }

    private void switchNormalEntitiesPack() {
        switchClusterPack(normalQuery);
    }

    private void switchOnlineEntitiesPack() {
        switchClusterPack(onlineQuery);
    }

    /**
     * Applies the requested packs top-down. A cluster pack updates the cluster definition's stack
     * and makes every lower level inherit. A level with its own pack sets it; a level without one,
     * under an inheriting parent, is cleared to "" so it follows the parent. For example, cluster
     * pack P with no service entries clears every service, role and instance pack.
     */
    private void switchClusterPack(Map<String, RestartEntity> entitiesQuery) {
        boolean inherited;
        String clusterKey = getManagedEntityKey(managedCluster);
        // An entry with an empty pack behaves as if the cluster were not listed, so nothing is
        // inherited from it.
        if (entitiesQuery.containsKey(clusterKey)) {
            String clusterStack = entitiesQuery.get(clusterKey).getPack();
            if (StringUtils.isEmpty(clusterStack)) {
                inherited = false;
            } else {
                managedCluster.getClusterDef().updateStack(clusterStack);
                inherited = true;
            }
        } else {
            inherited = false;
        }
        // Every service is walked, not only the requested ones, so inheritance from the cluster
        // can reach all of them.
        for (ManagedService service : managedCluster.getServices()) {
            switchServicePack(service, inherited, entitiesQuery);
        }
    }

    /**
     * A non-empty requested pack is set on the service. A service without one, under an inheriting
     * cluster, is cleared to "". The roles below inherit if either the cluster or this service set
     * a pack.
     */
    private void switchServicePack(ManagedService service, boolean inherited, Map<String, RestartEntity> entitiesQuery) {
        boolean hasSet;
        String serviceKey = getManagedEntityKey(service);
        if (entitiesQuery.containsKey(serviceKey)) {
            String servicePack = entitiesQuery.get(serviceKey).getPack();
            if (StringUtils.isEmpty(servicePack)) {
                hasSet = false;
            } else {
                hasSet = true;
                service.setPackName(servicePack);
            }
        } else {
            hasSet = false;
        }
        // Clearing to "" is how a level is made to follow its parent's pack; the same rule repeats
        // for roles and instances.
        if (inherited && !hasSet) {
            service.setPackName("");
        }
        for (ManagedRole role : service.getRoles()) {
            switchRolePack(role, inherited || hasSet, entitiesQuery);
        }
    }

    /**
     * Same rule as for services, one level down; a role that set its own pack makes its instances
     * inherit it.
     */
    private void switchRolePack(ManagedRole role, boolean inherited, Map<String, RestartEntity> entitiesQuery) {
        boolean hasSet;
        String roleKey = getManagedEntityKey(role);
        if (entitiesQuery.containsKey(roleKey)) {
            String rolePack = entitiesQuery.get(roleKey).getPack();
            if (StringUtils.isEmpty(rolePack)) {
                hasSet = false;
            } else {
                hasSet = true;
                role.setPackName(rolePack);
                LOG.info("Switch role({}) pack name to {}.", role.getName(), rolePack);
            }
        } else {
            hasSet = false;
        }
        if (inherited && !hasSet) {
            role.setPackName("");
        }
        for (ManagedRoleInstance instance : role.getRoleInstances()) {
            switchInstanceStack(instance, inherited || hasSet, entitiesQuery);
        }
    }

    /**
     * A requested pack equal to the instance's current one counts as unset, so under an inheriting
     * parent it is cleared to "". For example, an instance already on pack X, asked for X under a
     * role set to Y, ends with "" and follows Y.
     */
    private void switchInstanceStack(ManagedRoleInstance instance, boolean inherited, Map<String, RestartEntity> entitiesQuery) {
        boolean hasSet;
        String instanceKey = getManagedEntityKey(instance);
        if (entitiesQuery.containsKey(instanceKey)) {
            String instanceStack = entitiesQuery.get(instanceKey).getPack();
            // Comparing with the current pack name skips a needless set when the instance is
            // already on the requested pack.
            if (StringUtils.isEmpty(instanceStack) || StringUtils.equals(instanceStack, instance.getPackName())) {
                hasSet = false;
            } else {
                hasSet = true;
                instance.setPackName(instanceStack);
                LOG.debug("Switch instance({}) pack name to {}.", instance.getName(), instanceStack);
            }
        } else {
            hasSet = false;
        }
        // Only done when a parent level set a pack; otherwise the instance keeps its current pack.
        if (inherited && !hasSet) {
            instance.setPackName("");
            LOG.debug("Switch instance({}) pack name to empty.", instance.getName());
        }
    }

    /**
     * Gathers the instances behind each requested entity, applying modify-only filtering, and adds
     * them to managedRoleInstances as well. Entities not applicable for lifecycle operations are
     * reported on the current step and skipped. The instances are then classified and sorted into
     * layers with the cluster's stack.
     */
    private List<List<ManagedEntity>> sortEntitiesForStop(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> managedEntities,
                                                          List<ManagedRoleInstance> managedRoleInstances) {
        final List<ManagedRoleInstance> inInstances = new ArrayList<>();
        final List<ManagedService> outServices = new ArrayList<>();
        final List<ManagedRole> outRoles = new ArrayList<>();
        final List<ManagedRoleInstance> outInstances = new ArrayList<>();
        final SimpleTask curTask = getCurrentTask();
        for (ManagedEntity entity : managedEntities) {
            // Checked before the type branches, so even a cluster entry is skipped as a whole when
            // it is not applicable.
            if (!entity.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                curTask.getStep().updateStepProgressInfo(String.format(Locale.ENGLISH, "Entity %s cannot be stopped.", entity.getName()));
                continue;
            }
            // For a cluster, only services applicable with their own pack name contribute
            // instances.
            if (entity instanceof ManagedCluster) {
                final Iterator<ManagedService> itr = ((ManagedCluster) entity).getServices().iterator();
                while (itr.hasNext()) {
                    ManagedService service = itr.next();
                    if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE, service.getPackName())) {
                        List<ManagedRoleInstance> actualInstances = isModifyOnly() ?
                                getExpiredRoleInstances(service.getRoleInstances()) :
                                service.getRoleInstances();
                        inInstances.addAll(actualInstances);
                        managedRoleInstances.addAll(actualInstances);
                    }
                }
                // A cluster entry already covers everything, so any later entries are not looked
                // at.
                break;
            } else if (entity instanceof ManagedService) {
                ManagedService service = (ManagedService) entity;
                List<ManagedRoleInstance> actualInstances = isModifyOnly() ?
                        getExpiredRoleInstances(service.getRoleInstances()) :
                        service.getRoleInstances();
                inInstances.addAll(actualInstances);
                managedRoleInstances.addAll(actualInstances);
            } else if (entity instanceof ManagedRole) {
                ManagedRole role = (ManagedRole) entity;
                List<ManagedRoleInstance> actualInstances = isModifyOnly() ?
                        getExpiredRoleInstances(role.getRoleInstances()) :
                        role.getRoleInstances();
                inInstances.addAll(actualInstances);
                managedRoleInstances.addAll(actualInstances);
            } else {
                // Any entity that is not a cluster, service or role is cast to a role instance.
                ManagedRoleInstance instance = (ManagedRoleInstance) entity;
                if (isModifyOnly() && !instance.getConfigurationsExpiredState().getStatus().equals(ConfigurationStatus.Status.EXPIRED)) {
                    continue;
                }
                inInstances.add(instance);
                managedRoleInstances.add(instance);
            }
        }

        //classify by state
        if (!inInstances.isEmpty()) {
            // Stop sorting passes INACTIVE and DECOMMISSIONED as the state set.
            entityParalUtil.classifyByLastInstances(inInstances,
                    outServices,
                    outRoles,
                    outInstances,
                    EventType.OperationCategory.OP_CATEGORY_LIFECYCLE,
                    EnumSet.of(RoleInstanceState.INACTIVE, RoleInstanceState.DECOMMISSIONED));
        }

        // Called even when no instance was collected; then the groups are empty.
        return entityParalUtil.sort(managedCluster.getClusterDef().getStackName(), outServices, outRoles, outInstances);
    }

    /**
     * Keeps only instances whose configuration status is EXPIRED; used by modify-only mode to skip
     * instances whose configuration has not changed.
     */
    private List<ManagedRoleInstance> getExpiredRoleInstances(List<ManagedRoleInstance> instances) {
        List<ManagedRoleInstance> expiredInstances = new ArrayList<>();
        for (ManagedRoleInstance instance : instances) {
            if (instance.getConfigurationsExpiredState().getStatus().equals(ConfigurationStatus.Status.EXPIRED)) {
                expiredInstances.add(instance);
            }
        }
        return expiredInstances;
    }

    /**
     * Same gathering as sortEntitiesForStop, without the instance output list and with ACTIVE and
     * DECOMMISSIONED as the state set for classification.
     */
    private List<List<ManagedEntity>> sortEntitiesForStart(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> managedEntities) {
        final List<ManagedRoleInstance> inInstances = new ArrayList<>();
        final List<ManagedService> outServices = new ArrayList<>();
        final List<ManagedRole> outRoles = new ArrayList<>();
        final List<ManagedRoleInstance> outInstances = new ArrayList<>();
        final SimpleTask curTask = getCurrentTask();
        // Entities not applicable for lifecycle operations are reported as not startable and
        // skipped, as in the stop sort.
        for (ManagedEntity entity : managedEntities) {
            if (!entity.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                curTask.getStep().updateStepProgressInfo(String.format(Locale.ENGLISH, "Entity %s cannot be started.", entity.getName()));
                continue;
            }
            // As in the stop sort, a cluster entry ends the loop after adding its applicable
            // services.
            if (entity instanceof ManagedCluster) {
                final Iterator<ManagedService> itr = ((ManagedCluster) entity).getServices().iterator();
                while (itr.hasNext()) {
                    ManagedService service = itr.next();
                    if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE, service.getPackName())) {
                        inInstances.addAll(isModifyOnly() ?
                                getExpiredRoleInstances(service.getRoleInstances()) :
                                service.getRoleInstances());
                    }
                }
                break;
            } else if (entity instanceof ManagedService) {
                ManagedService service = (ManagedService) entity;
                inInstances.addAll(isModifyOnly() ?
                        getExpiredRoleInstances(service.getRoleInstances()) :
                        service.getRoleInstances());
            } else if (entity instanceof ManagedRole) {
                ManagedRole role = (ManagedRole) entity;
                inInstances.addAll(isModifyOnly() ?
                        getExpiredRoleInstances(role.getRoleInstances()) :
                        role.getRoleInstances());
            } else {
                ManagedRoleInstance instance = (ManagedRoleInstance) entity;
                if (isModifyOnly() && !instance.getConfigurationsExpiredState().getStatus().equals(ConfigurationStatus.Status.EXPIRED)) {
                    continue;
                }
                inInstances.add(instance);
            }
        }

        //classify by state
        if (!inInstances.isEmpty()) {
            entityParalUtil.classifyByLastInstances(inInstances,
                    outServices,
                    outRoles,
                    outInstances,
                    EventType.OperationCategory.OP_CATEGORY_LIFECYCLE,
                    EnumSet.of(RoleInstanceState.ACTIVE, RoleInstanceState.DECOMMISSIONED));
        }

        return entityParalUtil.sort(managedCluster.getClusterDef().getStackName(), outServices, outRoles, outInstances);
    }

    // sets states change callback for the entities and their entities.
    private void setEntitiesStateChangeCallback(List<List<ManagedEntity>> entities, OperateTask task, int instancesNum) {
        // Replaced on every call, so after the normal start the field holds the start step's
        // tracker, which restart() then passes to refreshServiceStartStatus. The total is
        // instances times 10 transitions.
        normalStateCallBack = new StatusTracker(task.getStep(), instancesNum * task.getNoOfTransition());
        setEntitiesStateChangeCallback(entities, normalStateCallBack);
    }

    private void setOnlineEntitiesStateChangeCallback(List<List<ManagedEntity>> entities, OperateTask task, int instancesNum) {
        // Same as the normal variant but for the online phase's tracker field.
        onlineStateCallBack = new StatusTracker(task.getStep(), instancesNum * task.getNoOfTransition());
        setEntitiesStateChangeCallback(entities, onlineStateCallBack);
    }

    /**
     * Sets the same callback on every entity of every layer; for services and roles this does not
     * reach their instances unless the layers were expanded first.
     */
    private void setEntitiesStateChangeCallback(List<List<ManagedEntity>> entities, StateChangeCallback stateCallBack) {
        for (List<ManagedEntity> managedEntities : entities) {
            for (ManagedEntity entity : managedEntities) {
                entity.setStateChangeCallback(stateCallBack);
            }
        }
    }

    /**
     * Checks the cluster, then every requested entity, moving the step to 35, 70 and 100 percent.
     * A validation exception is written to the step's progress and rethrown, so execute fails the
     * command with verification still the current task.
     */
    private void verify() {
        verification.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
        verification.updateStepProgressInfo("Verification starts.");
        verification.validateCluster();
        verification.updateStep(Step.StepStatus.IN_PROGRESS, 35);
        // validateCluster has already set its own FAILURE status when it throws, so only entity
        // validation is wrapped here.
        try {
            verification.validateEntities();
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 70);
        } catch (Exception e) {
            verification.updateStepProgressInfo(e.getMessage());
            verification.updateStepProgressInfo("Verification has been completed.");
            // Rethrowing keeps the step open: its end time is set by handleCmdException when it
            // marks the step failed.
            throw e;
        }
        verification.updateStep(Step.StepStatus.SUCCESS, 100);
        verification.getStep().setEndTime(ControllerUtil.getCurUTCTime());
        verification.updateStepProgressInfo("Verification has been completed.");
    }

    /**
     * Read by handleCmdException and by the sort methods, which write their skip messages to this
     * task's step.
     */
    public SimpleTask getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(SimpleTask currentTask) {
        this.currentTask = currentTask;
    }

    /**
     * Key shared by rollingConfigs, decommissionTimeout and the batching code; service "svc" and
     * role "r" give "svc#r".
     */
    private String getRollingKey(final String service, final String role) {
        return new StringBuilder(service).append("#").append(role).toString();
    }

    /**
     * Builds the key used in normalQuery, onlineQuery and rollingQuery. For cluster 1, service 2,
     * role 3 and instance 4 the keys are "1", "1#2", "1#2#3" and "1#2#3#4". Any other entity type
     * gives an empty string.
     */
    private String getManagedEntityKey(ManagedEntity managedEntity) {
        String key;
        if (managedEntity instanceof ManagedCluster) {
            key = String.valueOf(managedEntity.getId());
        } else if (managedEntity instanceof ManagedService) {
            ManagedService service = (ManagedService) managedEntity;
            key = String.format(Locale.ENGLISH, "%d#%d", service.getAssociatedCluster().getId(), service.getId());
        } else if (managedEntity instanceof ManagedRole) {
            ManagedRole role = (ManagedRole) managedEntity;
            // Role and instance keys take the cluster id from managedCluster, not from the
            // entity's associated service.
            key = String.format(Locale.ENGLISH, "%d#%d#%d", managedCluster.getId(), role.getAssociatedService().getId(), role.getId());
        } else if (managedEntity instanceof ManagedRoleInstance) {
            ManagedRoleInstance instance = (ManagedRoleInstance) managedEntity;
            key = String.format(Locale.ENGLISH, "%d#%d#%d#%d", managedCluster.getId(),
                    instance.getAssociatedService().getId(), instance.getAssociatedRole().getId(), instance.getId());
        } else {
            key = "";
        }
        return key;
    }

    public long getBatchSize() {
        return batchSize;
    }

    /**
     * Only a larger value is kept, so when several rolling entities carry sizes, the largest wins;
     * for example, 1, then 4, then 2 leaves 4.
     */
    public void setBatchSize(long batchSize) {
        if (batchSize > this.batchSize) {
            this.batchSize = batchSize;
        }
    }

    public long getBatchInterval() {
        return batchInterval;
    }

    /**
     * The value is taken in seconds and stored in milliseconds; 30 becomes 30000. Zero or negative
     * input is ignored, and the last positive value wins.
     */
    public void setBatchInterval(long batchInterval) {
        if (batchInterval > 0) {
            this.batchInterval = batchInterval * 1000L;
        }
    }

    public boolean isRackSupport() {
        return rackSupport;
    }

    public void setRackSupport(boolean rackSupport) {
        this.rackSupport = rackSupport;
    }

    public boolean isModifyOnly() {
        return modifyOnly;
    }

    /**
     * Plain overwrite, so the last rolling entity processed decides the mode.
     */
    public void setModifyOnly(boolean modifyOnly) {
        this.modifyOnly = modifyOnly;
    }

    public long getTolerateThreshold() {
        return tolerateThreshold;
    }

    /**
     * Like setBatchSize, only a larger value is kept, so the most tolerant request wins.
     */
    public void setTolerateThreshold(long tolerateThreshold) {
        if (tolerateThreshold > this.tolerateThreshold) {
            this.tolerateThreshold = tolerateThreshold;
        }
    }

    public String getCommandDesc() {
        return commandDesc;
    }

    public void setCommandDesc(final String commandDesc) {
        this.commandDesc = commandDesc;
    }

    /**
     * Fixed text used when the command is printed or logged.
     */
    @Override
    public String toString() {
        return "Rolling Restart Command";
    }

    // get description for the command
    @Override
    public String getCommandDescriptionLocale() {
        return getCommandDesc();
    }

    // get if command is abortable
    @Override
    public boolean isSupportAbort() {
        return true;
    }

    /**
     * Verifies entities and also adds response entities into profile.
     */
    private class VerificationTask extends SimpleTask {
        /**
         * The description is the resource id of the verification step.
         */
        public VerificationTask(String stepDescription) {
            super(stepDescription);
        }

        // verifies cluster
        private void validateCluster() {
            // Fails when the cluster could not be resolved or is marked for uninstall. On failure
            // the step is set to FAILURE at 30 percent and the exception is rethrown.
            try {
                updateStep(Step.StepStatus.IN_PROGRESS, 10);
                // Sanity check if cluster exists.
                Preconditions.checkNotNull(managedCluster, "Invalid update request for " + "non-existent" +
                        " cluster with Id %s", clusterId);
                // A detached cluster is refused with an IllegalStateException whose message names
                // the cluster.
                Preconditions.checkState(!managedCluster.isDetached(), "Can't perform requested " +
                        "operation, as '%s' cluster is marked for uninstall", managedCluster.getName());
            } catch (Exception e) {
                // Sets FAILURE here because verify only wraps the entity check; the progress value
                // matches the later success value.
                updateStep(Step.StepStatus.FAILURE, 30);
                throw e;
            }
            updateStep(Step.StepStatus.IN_PROGRESS, 30);
        }

        /**
         * Validates entities specified as input for restart and verifies the given pack of each entity.
         */
        private void validateEntities() {
            // Cleared so a repeated validation does not keep instances from an earlier pass.
            noServiceRoleInstances.clear();
            for (RestartEntity entity : entities) {
                // A cluster entry is checked and then the loop stops, so any entries after it are
                // neither validated nor routed.
                if (UpdateEntity.EntityType.CLUSTER.equals(entity.getType())) {
                    validateClusterEntity(entity);
                    break;
                } else if (UpdateEntity.EntityType.SERVICE.equals(entity.getType())) {
                    // Check service ID and pack passed in REST call
                    validateServiceEntity(entity);
                } else if (UpdateEntity.EntityType.ROLE.equals(entity.getType())) {
                    validateRoleEntity(entity);
                } else if (UpdateEntity.EntityType.INSTANCE.equals(entity.getType())) {
                    validateInstanceEntity(entity);
                } else {
                    // An unknown entity type aborts verification with IllegalArgumentException
                    // naming the type and id.
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Entity type " +
                            "%s is invalid, entity id is %d.", entity.getType(), entity.getId()));
                }
            }
        }

        /*
         * NOTE: for command with single instance create response entity and append it to response.
         * This for rolling/stop/start/restart commands.
         */
        private void validateInstanceEntity(RestartEntity entity) {
            // A missing id gives null, which the first check below turns into an
            // IllegalArgumentException.
            ManagedRoleInstance instance = managedCluster.getRoleInstance(entity.getId());
            try {
                // The message is built eagerly with String.format before the check runs, whether
                // or not it is needed.
                Preconditions.checkArgument(instance != null, String.format(Locale.ENGLISH,
                        "Instance entity whose id is %d did not exist.", entity.getId()));
                Preconditions.checkArgument(isPackValid(entity.getPack()), String.format(Locale.ENGLISH,
                        "Instance entity whose id is %d input invalid pack(%s).",
                        entity.getId(), entity.getPack()));
                String entityKey = UpdateUtil.getManagedEntityKey(instance);
                ResponseEntity rspEntity =
                        UpdateUtil.createInitialResponseEntity(EntityType.INSTANCE.getType(),
                                String.valueOf(instance.getId()));
                getProfile().getAllEntities().put(entityKey, rspEntity);
            } catch (IllegalArgumentException e) {
                // A response entry with code 3 is written before rethrowing; a missing instance is
                // keyed "instance_<id>" because no entity key can be built.
                String instanceName = instance == null ? "instance_" + entity.getId() : UpdateUtil.getManagedEntityKey(instance);
                ResponseEntity rspEntity =
                        UpdateUtil.createResponseEntity(EntityType.INSTANCE.getType(),
                                String.valueOf(entity.getId()), 3);
                getProfile().getAllEntities().put(instanceName, rspEntity);
                throw e;
            }
            // Past the try block the instance is known to be non-null, since a null instance would
            // have thrown.
            LOG.info("Instance entity:{} pack is {}.", instance.getName(), entity.getPack());
            final String key = getManagedEntityKey(instance);
            // NORMAL entries always go into normalQuery. The instance joins normalEntities only
            // when its service is applicable with the requested pack; otherwise it is answered
            // with code 0 later.
            if (RestartEntity.RestartType.NORMAL.equals(entity.getRestartType())) {
                normalQuery.put(key, entity);
                if (instance.getAssociatedService().isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE,
                        entity.getPack())) {
                    normalAddInstance(instance);
                } else {
                    // The request stays in normalQuery, so pack switching and persisting still
                    // apply to this instance.
                    noServiceRoleInstances.add(instance);
                }
            } else if (RestartEntity.RestartType.ONLINE.equals(entity.getRestartType())) {
                onlineAddInstance(instance);
                onlineQuery.put(key, entity);
            } else {
                // Any restart type other than NORMAL or ONLINE is handled as rolling.
                rollingAddInstance(instance);
                // rollingAddInstance may route the instance to normalEntities instead, when its
                // role has no rolling config; the query entry then goes to normalQuery to match.
                if (rollingEntities.contains(instance)) {
                    rollingQuery.put(key, entity);
                    initAdvancedOpts(entity);
                } else {
                    normalQuery.put(key, entity);
                }
            }
        }

        /**
         * Copies the rolling options from one request entry. Size and threshold only grow, the
         * interval takes the last positive value, and rack support and modify-only take the last
         * value set. The decommission timeout is recorded only when the entry's value is zero or
         * more.
         */
        private void initAdvancedOpts(final RestartEntity entity) {
            // Called once per rolling entry, and once per rolling role in classifyEntities, so the
            // same entry can be applied several times.
            setBatchSize(entity.getBatchSize());
            setBatchInterval(entity.getBatchInterval());
            setRackSupport(entity.isRackSupport());
            setModifyOnly(entity.isModifyOnly());
            setTolerateThreshold(entity.getTolerateThreshold());
            // A negative timeout leaves any timeout from the strategy config in charge.
            if (entity.getDecommissionTimeout() >= 0) {
                initDecommissionTimeout(entity);
            }
        }

        /**
         * Records the request's decommission timeout under the "service#role" keys it covers. For
         * an instance or role, that is one key, recorded when the role name resolved. For a
         * service or cluster, it covers each stack role whose strategy config has a positive
         * decommission timeout.
         */
        private void initDecommissionTimeout(final RestartEntity entity) {
            // An instance or role that no longer resolves gives an empty role name, and nothing is
            // recorded.
            if (UpdateEntity.EntityType.INSTANCE.equals(entity.getType())) {
                final ManagedRoleInstance roleInstance = clusterUtil.getRoleInstanceById(managedCluster, entity.getId());
                final String serviceName = (roleInstance == null) || (roleInstance.getAssociatedService() == null) ?
                        "" :
                        roleInstance.getAssociatedService().getName();
                final String roleName = (roleInstance == null) || (roleInstance.getAssociatedRole() == null) ?
                        "" :
                        roleInstance.getAssociatedRole().getName();
                if (StringUtils.isNotEmpty(roleName)) {
                    decommissionTimeout.put(getRollingKey(serviceName, roleName), entity.getDecommissionTimeout());
                }
            } else if (UpdateEntity.EntityType.ROLE.equals(entity.getType())) {
                final ManagedRole role = clusterUtil.getRoleById(managedCluster, entity.getId());
                final String serviceName = (role == null) || (role.getAssociatedService() == null) ? "" : role.getAssociatedService().getName();
                final String roleName = role == null ? "" : role.getName();
                if (StringUtils.isNotEmpty(roleName)) {
                    decommissionTimeout.put(getRollingKey(serviceName, roleName), entity.getDecommissionTimeout());
                }
            } else if (UpdateEntity.EntityType.SERVICE.equals(entity.getType())) {
                initServiceDecommissionTimeout(entity);
            } else if (UpdateEntity.EntityType.CLUSTER.equals(entity.getType())) {
                initClusterDecommissionTimeout(entity);
            } else {
                LOG.info("Input entity type({}) is invalid.", entity.getType());
            }
        }

        private void initClusterDecommissionTimeout(final RestartEntity entity) {
            // An entry for another cluster id is ignored here.
            if (entity.getId() != managedCluster.getId()) {
                return;
            }
            // An empty pack maps to "DEFAULT_STACK"; otherwise the pack's stack name is looked up.
            final String stack = getAssociatedStack(entity.getPack());
            for (ManagedService service : managedCluster.getServices()) {
                String serviceName = service.getName();
                final List<Role> roles = stackDef.getRawComponentRoles(stack, service.getComponentPackName(), service.getComponentName());
                for (Role role : roles) {
                    // Roles without a rolling config have no strategy to check and are skipped.
                    if (role.getRollingConfig() == null) {
                        continue;
                    }
                    // An unknown strategy falls back to ConcurrencyStrategy, as elsewhere in the
                    // rolling code.
                    Object rollingStrategy = stackDef.getRollingStrategy(role.getRollingConfig().getStrategy());
                    if (null == rollingStrategy) {
                        rollingStrategy = new ConcurrencyStrategy();
                    }
                    ConcurrencyStrategyInfo info = ((RollingStrategy) rollingStrategy).getConfig(role.getRollingConfig().getConfig());
                    // Only roles whose configured strategy declares a positive decommission
                    // timeout get the request's value.
                    if ((null != info) && (info.getDecommissionTimeout() > 0)) {
                        decommissionTimeout.put(getRollingKey(serviceName, role.getName()), entity.getDecommissionTimeout());
                    }
                }
            }
        }

        private void initServiceDecommissionTimeout(final RestartEntity entity) {
            // A service that does not resolve leaves every name empty; the stack lookup below is
            // then made with empty component names.
            ManagedService service = clusterUtil.getServiceById(managedCluster.getId(), entity.getId());
            final String serviceName = service == null ? "" : service.getName();
            final String componentPackName = service == null ? "" : service.getComponentPackName();
            final String componentName = service == null ? "" : service.getComponentName();
            // Same "DEFAULT_STACK" fallback as for a cluster entry.
            final String stack = getAssociatedStack(entity.getPack());
            final List<Role> roles = stackDef.getRawComponentRoles(stack, componentPackName, componentName);
            for (Role role : roles) {
                if (role.getRollingConfig() == null) {
                    continue;
                }
                Object rollingStrategy = stackDef.getRollingStrategy(role.getRollingConfig().getStrategy());
                if (null == rollingStrategy) {
                    rollingStrategy = new ConcurrencyStrategy();
                }
                ConcurrencyStrategyInfo info = ((RollingStrategy) rollingStrategy).getConfig(role.getRollingConfig().getConfig());
                if ((null != info) && (info.getDecommissionTimeout() > 0)) {
                    decommissionTimeout.put(getRollingKey(serviceName, role.getName()), entity.getDecommissionTimeout());
                }
            }
        }

        /**
         * An empty or null pack maps to "DEFAULT_STACK"; otherwise the pack definitions give the
         * stack the pack belongs to.
         */
        private String getAssociatedStack(String pack) {
            String stack;
            if (StringUtils.isEmpty(pack)) {
                stack = "DEFAULT_STACK";
            } else {
                stack = packDefinitions.getStackNameByPackName(pack);
            }
            return stack;
        }

        /**
         * Adds the instance to rollingEntities and records its role's rolling config when the
         * stack defines one. Without a component or rolling config the instance goes to
         * normalEntities instead. Nothing happens when the role or the instance is already in the
         * rolling list.
         */
        private void rollingAddInstance(final ManagedRoleInstance instance) {
            if (!rollingEntities.contains(instance.getAssociatedRole()) && !rollingEntities.contains(instance)) {
                final String pack = managedCluster.getClusterDef().getStackName();
                // The component is looked up in "DEFAULT_STACK", while the role below is looked up
                // in the cluster's current stack.
                final com.huawei.bigdata.om.controller.model.stack.component.Component component = stackDef.getRawComponentByName("DEFAULT_STACK",
                        instance.getAssociatedService().getComponentPackName(),
                        instance.getAssociatedService().getComponentName());

                if (component == null) {
                    normalEntities.add(instance);
                } else {
                    final com.huawei.bigdata.om.controller.api.model.Role role = stackDef.getComponentRole(pack, component.getPackName(), component.getName(), instance.getAssociatedRole().getName());
                    // This direct add to normalEntities skips the ancestor checks that
                    // normalAddInstance makes.
                    if (role == null || role.getRollingConfig() == null) {
                        normalEntities.add(instance);
                    } else {
                        rollingEntities.add(instance);
                        // The config is stored under "service#role", so every instance of that
                        // role shares it.
                        rollingConfigs.put(getRollingKey(instance.getAssociatedService().getName(), instance.getAssociatedRole().getName()), role.getRollingConfig());
                    }
                }
            }
        }

        /**
         * Adds the instance only when neither it nor its role, service or cluster is already
         * listed, because a listed ancestor already covers it.
         */
        private void normalAddInstance(final ManagedRoleInstance instance) {
            if (!normalEntities.contains(instance.getAssociatedService().getAssociatedCluster()) &&
                    !normalEntities.contains(instance.getAssociatedService()) &&
                    !normalEntities.contains(instance.getAssociatedRole()) && !normalEntities.contains(instance)) {
                normalEntities.add(instance);
            }
        }

        /**
         * Same ancestor check as normalAddInstance, applied to the online list.
         */
        private void onlineAddInstance(final ManagedRoleInstance instance) {
            if (!onlineEntities.contains(instance.getAssociatedService().getAssociatedCluster()) &&
                    !onlineEntities.contains(instance.getAssociatedService()) &&
                    !onlineEntities.contains(instance.getAssociatedRole()) && !onlineEntities.contains(instance)) {
                onlineEntities.add(instance);
            }
        }

        /*
         * NOTE: create initial response entities for all instances of the role and append them to response.
         */
        private void validateRoleEntity(RestartEntity entity) {
            // Validation has two stages: a missing role writes a role-level code 3 entry, while an
            // invalid pack writes code 3 on each of the role's instances.
            ManagedRole role = managedCluster.getRole(entity.getId());
            try {
                // On success this stage also writes an initial response entry for every instance
                // of the role.
                Preconditions.checkArgument(role != null, String.format(Locale.ENGLISH,
                        "Role entity whose id is %d did not exist.", entity.getId()));
                getProfile().getAllEntities().putAll(UpdateUtil.createInitialResponseEntities(role.getRoleInstances()));
            } catch (IllegalArgumentException e) {
                // A missing role is keyed "role_<id>" because no entity key can be built.
                String roleName = role == null ? "role_" + entity.getId() : UpdateUtil.getManagedEntityKey(role);
                ResponseEntity rspEntity =
                        UpdateUtil.createResponseEntity(EntityType.ROLE.getType(),
                                String.valueOf(entity.getId()), 3);
                getProfile().getAllEntities().put(roleName, rspEntity);
                throw e;
            }
            try {
                // An empty pack is valid; otherwise the pack must exist in the pack manager.
                Preconditions.checkArgument(isPackValid(entity.getPack()), String.format(Locale.ENGLISH,
                        "Role entity whose id is %d input invalid pack(%s).", entity.getId(), entity.getPack()));
            } catch (IllegalArgumentException e) {
                // The initial entries were already written above, so here they are changed to code
                // 3.
                for (ManagedRoleInstance instance : role.getRoleInstances()) {
                    UpdateUtil.updateResponseEntity(getProfile().getAllEntities(),
                            UpdateUtil.getManagedEntityKey(instance), 3);
                }
                throw e;
            }
            LOG.info("Role entity:{} pack is {}.", role.getName(), entity.getPack());
            final String key = getManagedEntityKey(role);
            // Same routing as for instances: NORMAL, ONLINE, or rolling for anything else.
            if (RestartEntity.RestartType.NORMAL.equals(entity.getRestartType())) {
                normalQuery.put(key, entity);
                // The applicability check uses the requested pack, not the service's current one.
                if (role.getAssociatedService().isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE,
                        entity.getPack())) {
                    normalAddRole(role);
                } else {
                    for (ManagedRoleInstance instance : role.getRoleInstances()) {
                        noServiceRoleInstances.add(instance);
                    }
                }
            } else if (RestartEntity.RestartType.ONLINE.equals(entity.getRestartType())) {
                onlineAddRole(role);
                onlineQuery.put(key, entity);
            } else {
                // A component missing from "DEFAULT_STACK" makes the whole role a normal restart.
                final ManagedService service = role.getAssociatedService();
                final com.huawei.bigdata.om.controller.model.stack.component.Component component = stackDef.getRawComponentByName("DEFAULT_STACK",
                        service.getComponentPackName(), service.getComponentName());
                // normalAddRole is skipped when an ancestor is already in the normal list.
                if (component == null) {
                    normalAddRole(role);
                } else {
                    classifyEntities(component, role, entity);
                }
                // classifyEntities puts the role into rollingEntities only when it has a usable
                // strategy; otherwise it was added to the normal list and its query entry goes
                // there too.
                if (rollingEntities.contains(role)) {
                    rollingQuery.put(key, entity);
                    initAdvancedOpts(entity);
                } else {
                    normalQuery.put(key, entity);
                }
            }
        }

        /**
         * An empty name is valid; otherwise the stack must exist. Only cluster entries are checked
         * this way.
         */
        private boolean isStackValid(String stack) {
            return StringUtils.isEmpty(stack) || stackDef.isStackExist(stack);
        }

        /**
         * An empty name is valid, meaning the entity keeps its current pack.
         */
        private boolean isPackValid(String packName) {
            return StringUtils.isEmpty(packName) || packManager.isPackExisting(packName);
        }

        /**
         * Adds the role unless it, its service or its cluster is already listed. Instances of the
         * role already in the list are not removed.
         */
        private void normalAddRole(final ManagedRole role) {
            if (!normalEntities.contains(role.getAssociatedService().getAssociatedCluster()) &&
                    !normalEntities.contains(role.getAssociatedService()) && !normalEntities.contains(role)) {
                normalEntities.add(role);
            }
        }

        /**
         * The online counterpart of normalAddRole, with the same ancestor check.
         */
        private void onlineAddRole(final ManagedRole role) {
            if (!onlineEntities.contains(role.getAssociatedService().getAssociatedCluster()) &&
                    !onlineEntities.contains(role.getAssociatedService()) && !onlineEntities.contains(role)) {
                onlineEntities.add(role);
            }
        }

        /*
         * NOTE: create initial response entities for all instances of the service and append them to response.
         */
        private void validateServiceEntity(RestartEntity entity) {
            // Same two-stage validation as roles: a missing service gives a service-level code 3
            // entry, and an invalid pack gives code 3 on every instance of the service.
            ManagedService service = managedCluster.getService(entity.getId());
            try {
                Preconditions.checkArgument(service != null, String.format(Locale.ENGLISH, "Service " +
                        "entity whose id is %d did not exist.", entity.getId()));
                getProfile().getAllEntities().putAll(UpdateUtil.createInitialResponseEntities(service.getRoleInstances()));
            } catch (IllegalArgumentException e) {
                // A missing service is keyed "service_<id>".
                String serviceName = service == null ? "service_" + entity.getId() : UpdateUtil.getManagedEntityKey(service);
                ResponseEntity rspEntity =
                        UpdateUtil.createResponseEntity(EntityType.SERVICE.getType(),
                                String.valueOf(entity.getId()), 3);
                getProfile().getAllEntities().put(serviceName, rspEntity);
                throw e;
            }
            try {
                Preconditions.checkArgument(isPackValid(entity.getPack()), String.format(Locale.ENGLISH,
                        "Service entity whose id is %d input an invalid pack(%s).",
                        entity.getId(), entity.getPack()));
            } catch (IllegalArgumentException e) {
                // The initial entries written above are changed to code 3.
                for (ManagedRoleInstance instance : service.getRoleInstances()) {
                    UpdateUtil.updateResponseEntity(getProfile().getAllEntities(),
                            UpdateUtil.getManagedEntityKey(instance), 3);
                }
                throw e;
            }
            LOG.info("Service entity:{} pack is {}.", service.getName(), entity.getPack());
            String key = getManagedEntityKey(service);
            if (RestartEntity.RestartType.NORMAL.equals(entity.getRestartType())) {
                normalQuery.put(key, entity);
                // Checked against the requested pack; a service not applicable with it is answered
                // later with code 0 for each instance.
                if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE,
                        entity.getPack())) {
                    normalAddService(service);
                } else {
                    for (ManagedRoleInstance instance : service.getRoleInstances()) {
                        noServiceRoleInstances.add(instance);
                    }
                }
            } else if (RestartEntity.RestartType.ONLINE.equals(entity.getRestartType())) {
                onlineAddService(service);
                onlineQuery.put(key, entity);
            } else {
                // For rolling, a manual restart of a stopped service is refused before any role is
                // classified.
                verifyManualRestart(service, entity);
                // Each role of the service goes to the rolling or the normal list according to its
                // rolling config; a service without a component, or one that is stopped, is left
                // out entirely.
                classifyEntities(managedCluster.getClusterDef().getStackName(), service, entity);
            }
        }

        /**
         * Applies only to manual restarts: a service that is INACTIVE or STOP_FAILED is refused,
         * with code 3 written for each of its instances and the exception rethrown.
         */
        private void verifyManualRestart(final ManagedService service,
                                         final RestartEntity entity) {
            // Automatic restarts skip this check; classifyEntities then skips stopped services
            // quietly.
            if (!entity.isManualRestart()) {
                return;
            }
            try {
                // Preconditions.checkArgument throws IllegalArgumentException when its condition
                // is false, which the catch turns into response codes.
                Preconditions.checkArgument(!isServiceInStopedState(service), String.format(Locale.ENGLISH, "The service (%s) is not running, rolling restart is not available.", service.getName()));
            } catch (IllegalArgumentException e) {
                for (ManagedRoleInstance instance : service.getRoleInstances()) {
                    UpdateUtil.updateResponseEntity(getProfile().getAllEntities(),
                            UpdateUtil.getManagedEntityKey(instance),
                            3);
                }
                throw e;
            }
        }

        /**
         * Applies only to manual restarts: fails when every applicable service of the cluster is
         * stopped. A cluster with no applicable service also fails, because the flag starts at
         * true.
         */
        private void verifyManualRestart(final ManagedCluster cluster,
                                         final RestartEntity entity) {
            if (!entity.isManualRestart()) {
                return;
            }
            // Starts true and turns false at the first applicable service that is running, which
            // ends the scan.
            boolean isAllServiceStoped = true;
            for (ManagedService managedService : cluster.getServices()) {
                // Applicability uses the request pack when one is given, else each service's own
                // pack.
                if (managedService.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE,
                        StringUtils.isEmpty(entity.getPack()) ? managedService.getPackName() : entity.getPack())) {
                    if (!isServiceInStopedState(managedService)) {
                        isAllServiceStoped = false;
                        break;
                    }
                }
            }
            try {
                // On failure, every instance of every service gets code 3, not only the applicable
                // ones.
                Preconditions.checkArgument(!isAllServiceStoped, String.format(Locale.ENGLISH, "The cluster is not running, rolling restart is not available."));
            } catch (IllegalArgumentException e) {
                for (ManagedService service : managedCluster.getServices()) {
                    for (ManagedRoleInstance instance : service.getRoleInstances()) {
                        UpdateUtil.updateResponseEntity(getProfile().getAllEntities(),
                                UpdateUtil.getManagedEntityKey(instance),
                                3);
                    }
                }
                throw e;
            }
        }

        /**
         * STOP_FAILED counts as stopped alongside INACTIVE.
         */
        private boolean isServiceInStopedState(ManagedService managedService) {
            return managedService.getStartupStatus() == ServiceState.INACTIVE || managedService.getStartupStatus() == ServiceState.STOP_FAILED;
        }

        /**
         * Checks only the cluster and the service itself; roles or instances of the service
         * already in the list stay there.
         */
        private void normalAddService(final ManagedService service) {
            if (!normalEntities.contains(managedCluster) && !normalEntities.contains(service)) {
                normalEntities.add(service);
            }
        }

        /**
         * Online counterpart of normalAddService, with the same checks.
         */
        private void onlineAddService(final ManagedService service) {
            if (!onlineEntities.contains(managedCluster) && !onlineEntities.contains(service)) {
                onlineEntities.add(service);
            }
        }

        /*
         * NOTE: create initial response entities for all instances of the cluster and append them to response.
         */
        private void validateClusterEntity(RestartEntity entity) {
            // The id check compares against the resolved cluster; on success every instance of
            // every service gets an initial response entry.
            try {
                // Any id other than the resolved cluster's own id is rejected.
                Preconditions.checkArgument(managedCluster.getId() == entity.getId(), String.format(Locale.ENGLISH, "Cluster entity whose id is %d did not exist.", entity.getId()));
                for (ManagedService service : managedCluster.getServices()) {
                    getProfile().getAllEntities().putAll(UpdateUtil.createInitialResponseEntities(service.getRoleInstances()));
                }
            } catch (IllegalArgumentException e) {
                String clusterName = "cluster_" + entity.getId();
                ResponseEntity rspEntity =
                        UpdateUtil.createResponseEntity(EntityType.CLUSTER.getType(),
                                String.valueOf(entity.getId()), 3);
                getProfile().getAllEntities().put(clusterName, rspEntity);
                throw e;
            }
            try {
                // The pack of a cluster entry is checked as a stack name, unlike the pack checks
                // for services, roles and instances.
                Preconditions.checkArgument(isStackValid(entity.getPack()), String.format(Locale.ENGLISH, "Cluster entity whose id is %d input an invalid pack(%s).", entity.getId(), entity.getPack()));
            } catch (IllegalArgumentException e) {
                for (ManagedService service : managedCluster.getServices()) {
                    for (ManagedRoleInstance instance : service.getRoleInstances()) {
                        UpdateUtil.updateResponseEntity(getProfile().getAllEntities(),
                                UpdateUtil.getManagedEntityKey(instance),
                                3);
                    }
                }
                throw e;
            }
            LOG.info("Cluster entity:{} pack is {}.", managedCluster.getName(), entity.getPack());
            String key = getManagedEntityKey(managedCluster);
            // NORMAL and ONLINE add the cluster itself; later add helpers then skip its services,
            // roles and instances.
            if (RestartEntity.RestartType.NORMAL.equals(entity.getRestartType())) {
                normalEntities.add(managedCluster);
                normalQuery.put(key, entity);
            } else if (RestartEntity.RestartType.ONLINE.equals(entity.getRestartType())) {
                onlineEntities.add(managedCluster);
                onlineQuery.put(key, entity);
            } else {
                // For rolling, the manual check runs first, then every service is classified role
                // by role.
                verifyManualRestart(managedCluster, entity);
                classifyEntities(managedCluster, entity);
            }
        }

        /**
         * Classifies every service of the cluster against the cluster's current stack name.
         */
        private void classifyEntities(final ManagedCluster managedCluster,
                                      final RestartEntity entity) {
            for (ManagedService service : managedCluster.getServices()) {
                classifyEntities(managedCluster.getClusterDef().getStackName(), service, entity);
            }
        }

        /**
         * Puts a running service's roles into the rolling or normal list. Nothing happens when the
         * component is not in "DEFAULT_STACK" or the service is stopped. The whole service goes to
         * the normal list when its component does not support rolling.
         */
        private void classifyEntities(final String stack, final ManagedService service, final RestartEntity entity) {
            com.huawei.bigdata.om.controller.model.stack.component.Component component = stackDef.getRawComponentByName("DEFAULT_STACK",
                    service.getComponentPackName(), service.getComponentName());
            // Such a service is neither rolled nor restarted normally by a rolling request.
            if (component == null) {
                return;
            }
            // Stopped services are skipped quietly here; only a manual restart refuses them, in
            // verifyManualRestart.
            if(isServiceInStopedState(service)) {
                LOG.info("Service {} is in {} state, skipping restart", service.getName(), service.getStartupStatus());
                return;
            }
            // When the component supports rolling, each role decides on its own whether it is
            // rolled or restarted normally.
            if (stackDef.isRollingSupport(component)) {
                for (ManagedRole managedRole : service.getRoles()) {
                    classifyEntities(component, managedRole, entity);
                }
            } else {
                // The whole service is restarted in the normal phase, under the same request
                // entry.
                normalAddService(service);
                String key = getManagedEntityKey(service);
                normalQuery.put(key, entity);
            }
        }

        /**
         * Finds the stack role with the managed role's name. Without a rolling config or with an
         * unknown strategy, the role goes to the normal list. Otherwise the options are applied
         * and the role and its config are recorded for rolling. A name not found in the component
         * leaves the role unrouted.
         */
        private void classifyEntities(final com.huawei.bigdata.om.controller.model.stack.component.Component component,
                                      final ManagedRole managedRole, final RestartEntity entity) {
            // Matching is by role name within the component definition.
            for (Role role : component.getRoles().getRole()) {
                if (StringUtils.equals(managedRole.getName(), role.getName())) {
                    String key = getManagedEntityKey(managedRole);
                    // An unknown strategy sends the role to the normal restart rather than falling
                    // back to the default strategy, unlike the batching code.
                    if ((role.getRollingConfig() == null) || (stackDef.getRollingStrategy(role.getRollingConfig().getStrategy()) == null)) {
                        normalAddRole(managedRole);
                        normalQuery.put(key, entity);
                    } else {
                        //NOTE:add role's rolling config to notes that the instances of the role should restart one by one.
                        rollingQuery.put(key, entity);
                        // Applied again for each rolling role, which is harmless because the
                        // setters keep the largest size and threshold and the last values of the
                        // rest.
                        initAdvancedOpts(entity);
                        // The contains check keeps one entry per role even if the same role is
                        // classified twice.
                        if (!rollingEntities.contains(managedRole)) {
                            rollingEntities.add(managedRole);
                            rollingConfigs.put(getRollingKey(managedRole.getAssociatedService().getName(), role.getName()), role.getRollingConfig());
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Base for the stop and start tasks. The fixed count of 10 transitions per instance is what
     * the StatusTracker totals are multiplied by.
     */
    class OperateTask extends SimpleTask {
        public OperateTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Weight per instance in progress totals; for example, 5 instances make the tracker count
         * up to 50.
         */
        public int getNoOfTransition() {
            return 10;
        }
    }

    /**
     * Fires START events through the parallel utility. Services and roles count as done at ACTIVE,
     * instances at ACTIVE or DECOMMISSIONED, and the matching failure states end them.
     */
    class StartTask extends OperateTask {
        public StartTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * The two-argument form sets the step in progress and installs a fresh normal tracker on
         * all layers before starting; it is what the normal phase uses.
         */
        public void execute(final List<List<ManagedEntity>> entities, final int instancesNum) {
            updateStep(Step.StepStatus.IN_PROGRESS, 0);
            setEntitiesStateChangeCallback(entities, this, instancesNum);
            execute(entities);
        }

        /**
         * The one-argument form keeps whatever callback the entities already have; the service
         * refresh and the per-instance rolling restarts use it.
         */
        public void execute(final List<List<ManagedEntity>> entities) {
            entityParalUtil.execute(entities,
                    EventType.OperationCategory.OP_CATEGORY_LIFECYCLE,
                    ServiceEventType.START,
                    EnumSet.of(ServiceState.ACTIVE),
                    EnumSet.of(ServiceState.START_FAILED),
                    RoleEventType.START,
                    EnumSet.of(RoleState.ACTIVE),
                    EnumSet.of(RoleState.START_FAILED),
                    RoleInstanceEventType.START,
                    EnumSet.of(RoleInstanceState.ACTIVE, RoleInstanceState.DECOMMISSIONED),
                    EnumSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED));
        }
    }

    /**
     * Same START events and states as StartTask; only the tracker differs. The online behaviour
     * comes from the ONLINE mode set on each instance beforehand.
     */
    class OnlineStartTask extends OperateTask {
        public OnlineStartTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Installs a fresh online tracker, replacing the one created by the online stop.
         */
        public void execute(final List<List<ManagedEntity>> entities, final int instancesNum) {
            updateStep(Step.StepStatus.IN_PROGRESS, 0);
            setOnlineEntitiesStateChangeCallback(entities, this, instancesNum);
            execute(entities);
        }

        public void execute(final List<List<ManagedEntity>> entities) {
            entityParalUtil.execute(entities,
                    EventType.OperationCategory.OP_CATEGORY_LIFECYCLE,
                    ServiceEventType.START,
                    EnumSet.of(ServiceState.ACTIVE),
                    EnumSet.of(ServiceState.START_FAILED),
                    RoleEventType.START,
                    EnumSet.of(RoleState.ACTIVE),
                    EnumSet.of(RoleState.START_FAILED),
                    RoleInstanceEventType.START,
                    EnumSet.of(RoleInstanceState.ACTIVE, RoleInstanceState.DECOMMISSIONED),
                    EnumSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED));
        }
    }

    /**
     * Fires STOP events. Services and roles count as done at INACTIVE, instances at INACTIVE or
     * DECOMMISSIONED, and STOP_FAILED ends them as failed.
     */
    class StopTask extends OperateTask {
        public StopTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Used by the normal phase; it installs the normal tracker that the normal start later
         * replaces.
         */
        public void execute(final List<List<ManagedEntity>> entities, final int instancesNum) {
            updateStep(Step.StepStatus.IN_PROGRESS, 0);
            setEntitiesStateChangeCallback(entities, this, instancesNum);
            execute(entities);
        }

        /**
         * Used by ConcurrentCommand for single instances, keeping the rolling tracker already set
         * on them.
         */
        public void execute(final List<List<ManagedEntity>> entities) {
            entityParalUtil.execute(entities,
                    EventType.OperationCategory.OP_CATEGORY_LIFECYCLE,
                    ServiceEventType.STOP,
                    EnumSet.of(ServiceState.INACTIVE),
                    EnumSet.of(ServiceState.STOP_FAILED),
                    RoleEventType.STOP,
                    EnumSet.of(RoleState.INACTIVE),
                    EnumSet.of(RoleState.STOP_FAILED),
                    RoleInstanceEventType.STOP,
                    EnumSet.of(RoleInstanceState.INACTIVE, RoleInstanceState.DECOMMISSIONED),
                    EnumSet.of(RoleInstanceState.STOP_FAILED));
        }
    }

    /**
     * Same STOP events and states as StopTask, paired with the online tracker.
     */
    class OnlineStopTask extends OperateTask {
        public OnlineStopTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Creates the online tracker from this step; the online start replaces it with its own.
         */
        public void execute(final List<List<ManagedEntity>> entities, final int instancesNum) {
            updateStep(Step.StepStatus.IN_PROGRESS, 0);
            setOnlineEntitiesStateChangeCallback(entities, this, instancesNum);
            execute(entities);
        }

        public void execute(final List<List<ManagedEntity>> entities) {
            entityParalUtil.execute(entities,
                    EventType.OperationCategory.OP_CATEGORY_LIFECYCLE,
                    ServiceEventType.STOP,
                    EnumSet.of(ServiceState.INACTIVE),
                    EnumSet.of(ServiceState.STOP_FAILED),
                    RoleEventType.STOP,
                    EnumSet.of(RoleState.INACTIVE),
                    EnumSet.of(RoleState.STOP_FAILED),
                    RoleInstanceEventType.STOP,
                    EnumSet.of(RoleInstanceState.INACTIVE, RoleInstanceState.DECOMMISSIONED),
                    EnumSet.of(RoleInstanceState.STOP_FAILED));
        }
    }

    /**
     * Restarts one rolling instance on a pool thread, holding its node's lock. It stops the
     * instance, applies the requested packs, runs pre-start hooks and starts it again. Failures
     * are reported through the returned Outcome rather than thrown.
     */
    private final class ConcurrentCommand implements Callable<Outcome> {
        private final transient ManagedRoleInstance instance;

        /**
         * Runs on the submitting thread, so the node lock exists before call runs.
         */
        public ConcurrentCommand(ManagedRoleInstance instance) {
            this.instance = instance;
            // putIfAbsent keeps the first lock object for a node, so every command for that node
            // synchronizes on the same object.
            syncLocks.putIfAbsent(instance.getAssociatedNode().getId(), new Object());
        }

        /**
         * Holds the node lock for the whole stop/switch/start sequence, so a second instance on
         * the same node waits until the first is back.
         */
        @Override
        public Outcome call() {
            Outcome outcome = null;
            synchronized (syncLocks.get(instance.getAssociatedNode().getId())) {
                outcome = rollingRestartInstance();
            }
            return outcome;
        }

        /**
         * Returns an outcome naming this instance, with a cause set only on failure. Response
         * codes go 101 after stop and 0 after start. A failure sets 41 for stop or 11 for start
         * and adds the instance to the matching list, or 255 when it failed before any task began.
         * Rolling markers are always restored in finally.
         */
        private Outcome rollingRestartInstance() {
            Outcome outcome = new Outcome();
            // The id is stored as a string; executeRollingRestart parses it back to find the
            // tracking entry.
            RoleInstance roleInstance = new RoleInstance();
            roleInstance.setId(String.valueOf(instance.getId()));
            roleInstance.setName(instance.getName());
            outcome.getInstances().add(roleInstance);
            OperateTask curTask = null;
            String instanceKey = UpdateUtil.getManagedEntityKey(instance);
            // The single-instance layer is built once and used for both the stop and the start.
            try {
                List<List<ManagedEntity>> batches = new ArrayList<>();
                List<ManagedEntity> managedEntities = new ArrayList<>();
                managedEntities.add(instance);
                batches.add(managedEntities);

                //modify the rolling type for node role instance
                instance.setRollingType(RollingType.ROLLING);
                // The rolling type and decommission timeout are set before the stop and reset in
                // finally, so the stop can see them and nothing leaks to later operations.
                String rollingKey = getRollingKey(instance.getAssociatedService().getName(),
                        instance.getAssociatedRole().getName());
                // Only roles with a recorded timeout get one; others keep whatever value the
                // instance already had, and finally sets it to 0 either way.
                if (decommissionTimeout.containsKey(rollingKey)) {
                    instance.setRollingDecommissionTimeout(decommissionTimeout.get(rollingKey));
                }
                //mark the node heartbeat state as rolling
                instance.getAssociatedNode().setHeartBateState(HeartBateState.ROLLING);

                // curTask is set before each task runs so the catch block can tell a stop failure
                // from a start failure.
                StopTask newStopTask = new StopTask(String.format(Locale.ENGLISH, "Stop instance %s", instance.getName()));
                curTask = newStopTask;
                newStopTask.execute(batches);
                // 101 marks the stop as done before the pack switch and start.
                UpdateUtil.updateResponseEntity(getProfile().getAllEntities(),
                        instanceKey,
                        101);

                // Comparing the pack before and after the switch avoids persisting instances whose
                // pack did not change.
                final String oldPack = instance.getPackName();
                switchPack();
                final String newPack = instance.getPackName();

                // StringUtils.equals treats two nulls as equal, so an instance with no pack before
                // and after is not persisted.
                if (!StringUtils.equals(oldPack, newPack)) {
                    LOG.info("Switch instance({}) stack from {} to {}.", instance.getName(), oldPack, newPack);
                    instancePersistContext.persist(Arrays.asList(instance));
                }

                // The start task is created after the pack switch, so the instance starts with its
                // new pack.
                StartTask newStartTask = new StartTask(String.format(Locale.ENGLISH, "Start instance %s", instance.getName()));
                curTask = newStartTask;
                List<ManagedEntity<? extends State, ? extends Event<? extends EventType>,
                        ? extends EventType>> startEntities = new ArrayList<>();
                startEntities.add(instance);
                // The context uses the instance's own cluster id; the pre-start hooks receive only
                // this instance as installed entity.
                final int associatedClusterId = instance.getAssociatedService().getAssociatedCluster().getId();
                RoleInstanceStartCommandContext roleInstanceStartCommandContext =
                        new RoleInstanceStartCommandContext(clusterUtil.getClusterById(associatedClusterId));
                roleInstanceStartCommandContext.setStackName(clusterUtil.getStackNameByClusterId(associatedClusterId));
                roleInstanceStartCommandContext.setInstalledEntities(startEntities);
                roleInstanceStartCommandContext.setStep(newStartTask.getStep());
                // Pre-start hooks are best effort here too: a failure is logged and the start
                // still runs.
                try {
                    CommandEntryPointFactory.invokePreStartEntryPoints(roleInstanceStartCommandContext, newStartTask.getStep());
                } catch (Exception e) {
                    LOG.warn("invoke PreStartEntryPoints failed");
                }
                // An exception here lands in the catch with curTask pointing at the start task,
                // giving code 11.
                newStartTask.execute(batches);
                UpdateUtil.updateResponseEntity(getProfile().getAllEntities(),
                        instanceKey,
                        0);
            } catch (Exception e) {
                LOG.info("", e);
                // The cause names the failed step, for example "Stop instance x, <message>", and a
                // non-empty cause is what marks the outcome as failed.
                String cause = (curTask == null) ? e.getMessage() : (curTask.getStep().getStepDescription() + ", " + e.getMessage());
                outcome.setCause(cause);
                // curTask is null only if something failed before the stop task was created; code
                // 255 is written then.
                if (curTask == null) {
                    UpdateUtil.updateResponseEntity(getProfile().getAllEntities(),
                            instanceKey,
                            255);
                } else {
                    final int retCode;
                    // The task type decides which failure list the instance goes to; both lists
                    // are synchronized because several pool threads may add at once.
                    if (curTask instanceof StopTask) {
                        stopFailedInstances.add(instance);
                        retCode = 41;
                    } else {
                        startFailedInstances.add(instance);
                        retCode = 11;
                    }
                    UpdateUtil.updateResponseEntity(getProfile().getAllEntities(),
                            instanceKey,
                            retCode);
                }
            } finally {
                //unmark the rolling type for node role instance
                instance.setRollingType(RollingType.NORMAL);
                // Reset in finally so a failed restart does not leave the instance marked as
                // rolling or the node heartbeat in ROLLING state.
                instance.setRollingDecommissionTimeout(0);
                //restore the node heartbeat state
                instance.getAssociatedNode().setHeartBateState(HeartBateState.NORMAL);
            }
            return outcome;
        }

        /**
         * Applies the rolling requests' packs from the widest level to the narrowest. Each level
         * that sets a pack clears the packs below it, so the narrowest requested pack wins. For
         * example, service pack P and instance pack Q end with the service on P, its roles on "",
         * and the instance on Q.
         */
        private void switchPack() {
            switchClusterPack();
            switchServicePack();
            switchRolePack();
            switchInstancePack();
        }

        /**
         * Sets the instance's own requested pack last, after any higher level has cleared it.
         */
        private void switchInstancePack() {
            final String instanceKey = getManagedEntityKey(instance);
            if (rollingQuery.containsKey(instanceKey)) {
                String instanceStack = rollingQuery.get(instanceKey).getPack();
                if (StringUtils.isNotEmpty(instanceStack)) {
                    instance.setPackName(instanceStack);
                }
            }
        }

        /**
         * A requested role pack is set on the role and clears the instance's pack, so the instance
         * follows the role.
         */
        private void switchRolePack() {
            final ManagedRole role = instance.getAssociatedRole();
            final String roleKey = getManagedEntityKey(role);
            if (rollingQuery.containsKey(roleKey)) {
                String roleStack = rollingQuery.get(roleKey).getPack();
                if (StringUtils.isNotEmpty(roleStack)) {
                    instance.getAssociatedRole().setPackName(roleStack);
                    instance.setPackName("");
                }
            }
        }

        /**
         * A requested service pack is set on the service and clears every role of the service and
         * this instance.
         */
        private void switchServicePack() {
            final ManagedService service = instance.getAssociatedService();
            final String serviceKey = getManagedEntityKey(service);
            if (rollingQuery.containsKey(serviceKey)) {
                final String serviceStack = rollingQuery.get(serviceKey).getPack();
                if (StringUtils.isNotEmpty(serviceStack)) {
                    instance.getAssociatedService().setPackName(serviceStack);
                    for (ManagedRole role : service.getRoles()) {
                        role.setPackName("");
                    }
                    instance.setPackName("");
                }
            }
        }

        /**
         * A non-empty cluster pack clears every service and role of the cluster and this instance,
         * but does not itself set any pack here.
         */
        private void switchClusterPack() {
            final ManagedCluster cluster = instance.getAssociatedService().getAssociatedCluster();
            final String clusterKey = getManagedEntityKey(cluster);
            if (rollingQuery.containsKey(clusterKey)) {
                final String pack = rollingQuery.get(clusterKey).getPack();
                if (StringUtils.isNotEmpty(pack)) {
                    for (ManagedService service : cluster.getServices()) {
                        service.setPackName("");
                        for (ManagedRole role : service.getRoles()) {
                            role.setPackName("");
                        }
                    }
                    instance.setPackName("");
                }
            }
        }
    }

    /**
     * Shared state of one rolling loop: the completion service, the count of submitted but not yet
     * taken instances, the number of failed batch indexes and the per-index result flags. All of
     * it is read and written by the thread driving the loop, not by the pool threads.
     */
    private final class BatchCommand {
        private ExecutorCompletionService<Outcome> executor;
        /**
         * Raised on each submit and lowered on each Future taken; teminateRollingTask drains until
         * it reaches 0.
         */
        private int activeThreadNum = 0;
        /**
         * Compared against the tolerate threshold after each completed instance.
         */
        private long failBatchNum = 0;
        /**
         * Flag per batch index, true until the first failure in that index; reset by
         * getBatchExecutionResults.
         */
        private Map<Integer, Boolean> batchExecutionResults = new HashMap<>();

        public BatchCommand(ExecutorCompletionService<Outcome> executor) {
            this.executor = executor;
        }

        public ExecutorCompletionService<Outcome> getExecutor() {
            return executor;
        }

        public int getActiveThreadNum() {
            return activeThreadNum;
        }

        public void increaseActiveThreadNum() {
            ++activeThreadNum;
        }

        /**
         * Never goes below 0, even when more Futures are taken than were counted.
         */
        public void decreaseActiveThreadNum() {
            if (activeThreadNum > 0) {
                --activeThreadNum;
            }
        }

        public long getFailBatchNum() {
            return failBatchNum;
        }

        public void setFailBatchNum(long failBatchNum) {
            this.failBatchNum = failBatchNum;
        }

        /**
         * Resets and returns the shared result map with a true flag for each index from 0 to
         * size-1; for example, size 3 gives {0: true, 1: true, 2: true}.
         */
        public Map<Integer, Boolean> getBatchExecutionResults(int size) {
            batchExecutionResults.clear();
            for(int i = 0; i < size; i++) {
                batchExecutionResults.put(i, true);
            }
            return batchExecutionResults;
        }
    }

    /**
     * Reports this command as a lifecycle operation, which matches the start and stop events it
     * sends.
     */
    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.LIFECYCLE;
    }
}
