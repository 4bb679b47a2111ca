/*
 * Assigns rack names to a list of hosts as a prototype-scoped command whose progress is reported
 * as steps on its CommandProfile. The constructor stores the hosts. The post-construct hook
 * records which hosts the cluster utility filled in and adds the verification step. execute then
 * runs the VerificationTask checks, hands the surviving NodeIdentity list to SetRackTask, and may
 * then run RestartTask. The inner tasks share the outer nodes list, which verification replaces
 * and trims, and the configureEntities task, which SetRackTask creates and execute then reads, so
 * SetRackTask must run before that read.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.IsolationTool;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.tasks.StatusTracker;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

/**
 * this command sets the rack of the given hosts
 */
@Named("nodesSetRackCommand")
@Scope("prototype")
public class NodesSetRackCommand extends AbstractCommand
{
    private static final Logger LOG = LoggerFactory.getLogger(NodesSetRackCommand.class);
    /**
     * Created with the object so its step can be added in the post-construct hook before execute
     * runs; its progress moves through 0, 20, 40, 60 and 100 percent as the checks pass.
     */
    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");
    /**
     * Hosts to operate on. Verification replaces this with a list of the non-null entries, then
     * removes entries lacking an IP or host name; later steps read the first entry's cluster id.
     */
    private List<Node> nodes = null;

    @Inject
    private Clusters clsHandles;

    @Inject
    private ClusterUtil clusterUtil;

    @Inject
    private ConversionUtil converterUtil;
    
    @Inject
    private ConfigResolverUtil configurationResolver;

    @Inject
    private EntityStartStopUtil entityStartStopUtil;

    /**
     * When true, processes impacted by the configuration update are restarted after a successful
     * configure step.
     */
    private boolean restartFlag = false;

    /**
     * Null until SetRackTask.execute creates it; execute reads its step status to choose the final
     * command status.
     */
    private ClusterTask configureEntities = null;
    /**
     * Names of hosts reported by the cluster utility; validateRequestFormat treats a name it can
     * still newly add here as a host not found in the cluster.
     */
    private Set<String> fillNodes = new ConcurrentSkipListSet<>();

    public NodesSetRackCommand(List<Node> nodes, boolean restartFlag){
        this.nodes = nodes;
        this.restartFlag = restartFlag;
    }

    @PostConstruct
    protected void createTasksAndAddSteps() {
        // The callback records the name of each node the utility reports back, which is what
        // validateRequestFormat later checks against.
        clusterUtil.addFullInfoToNode(nodes, (node, managedNode) -> fillNodes.add(node.getName()));
        // The cluster id is derived from the whole host list, so the profile is labelled before
        // any validation.
        getProfile().setClusterId(clusterUtil.getCrossClusterId(nodes));
        addStep(verification.getStep());
    }

    /**
     * 1. verification task
     * 2. set rack
     * 3. update configuration
     * 4. restart impacted entities
     */
    @Override
    public void execute() {
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

        LOG.info("Set up the rack to start,clusterId = {}, nodes = {}", getProfile().getClusterId(), nodes.toString());

        // These three checks fail by exception; the catch marks the verification step failed with
        // the message and ends the command, so nothing after this block runs.
        try {
            verification.getStep().setBeginTime(System.currentTimeMillis());
            verification.validateRequestFormat();
            verification.validateCluster();
            //invoke auto-isolated-test
            IsolationTool.verifyHostStatus(nodes);
        } catch (Exception e) {
            LOG.error(null, e);
            verification.getStep().setStepStatus(Step.StepStatus.FAILURE);
            verification.updateStepProgressInfo(e.getMessage());
            verification.getStep().setEndTime(System.currentTimeMillis());
            // The failure text appends the host names of the non-null requested nodes to the
            // exception message.
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0025", e.getMessage() + " " + String.format(Locale.ENGLISH, "Current operation entities: %s",
                getNodeNameList(nodes)));
            return;
        }

        // Unlike the checks above, this and validateExistsNodes don't throw: they drop bad hosts
        // and record a progress message, so the command continues with the rest.
        verification.verifyRequestNode();
        //convert nodes to setRackNodes
        List<NodeIdentity> nodeIdentityList = new ConversionUtil().convertNodeListToNodeIdentityList(nodes);
        verification.validateExistsNodes(nodeIdentityList);

        // An empty list means every host was dropped, so the command fails before any rack is
        // changed.
        if (nodeIdentityList.isEmpty()) {
            verification.updateStepProgressInfo("verify failed");
            verification.getStep().setStepStatus(Step.StepStatus.FAILURE);
            verification.getStep().setEndTime(System.currentTimeMillis());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0037");
            LOG.error(LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0037"));
            return;
        } else {
            // The progress info is read before "verify success" is written, so any message left by
            // verifyRequestNode or validateExistsNodes makes the step WARNING. For example, three
            // hosts with one unallocated gives WARNING, and the other two proceed.
            verification.updateStep(StringUtils.isEmpty(verification.getStep().getStepProgressInfo()) ? Step.StepStatus.SUCCESS : Step.StepStatus.WARNING, 100);
            verification.updateStepProgressInfo("verify success");
            verification.getStep().setEndTime(System.currentTimeMillis());
        }

        //exec setRack
        SetRackTask setRackTask = new SetRackTask("RESID_OM_RACK_0001", nodeIdentityList);
        // Rack names are set on the managed nodes, and for a cluster host the configuration is
        // regenerated; the outcome is read from configureEntities' step below.
        setRackTask.execute();

        // A restart runs only when configuration succeeded and the caller asked for it; its step
        // then decides between SUCCESS and failure 0026, while a failed configure step gives
        // failure 0027 whatever the flag.
        if (configureEntities.getStep().getStepStatus() == Step.StepStatus.SUCCESS && restartFlag) {
            RestartTask restartTask = new RestartTask("RESID_OM_RACK_0002");
            // The cluster handle comes from the first host, relying on validateRequestFormat
            // having confirmed that all hosts share one cluster.
            restartTask.restartProcesses(clsHandles.getClusterHandleById(nodes.get(0).getClusterId()));
            restartTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());
            if (restartTask.getStep().getStepStatus() == Step.StepStatus.SUCCESS) {
                updateStatus(CommandProfile.CommandStatus.SUCCESS);
            } else {
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0026", getNodeNameList(nodes));
            }
        } else if (configureEntities.getStep().getStepStatus() == Step.StepStatus.SUCCESS){
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
        } else {
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0027",
                getNodeNameList(nodes));
        }
    }

    /**
     * Collects host names for failure messages, skipping null entries; an empty input gives an
     * empty list.
     */
    private List<String> getNodeNameList(List<Node> nodes) {
        List<String> nodeNames = new ArrayList<String>();
        for (Node node : nodes) {
            if (node != null) {
                nodeNames.add(node.getHostName());
            }
        }
        return nodeNames;
    }

    @Override
    public String toString() {
        return "Set Rack Command";
    }

    private class VerificationTask extends SimpleTask{

        public VerificationTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Verify that there is at least one node, that all nodes exist and that they belong to a single cluster
         */
        public void validateRequestFormat() {

            updateStep(Step.StepStatus.IN_PROGRESS, 0);
            // Null or empty input is rejected before any per-node work.
            if (nodes == null || nodes.size() < 1) {
                throw new IllegalArgumentException("Invalid request. At least one host is required.");
            } else {
                List<Node> existsNode = new LinkedList<>();
                List<String> noExistsNode = new LinkedList<>();
                // Null entries are dropped silently rather than reported as missing.
                nodes.stream().filter(Objects::nonNull).forEach(node -> {
                    existsNode.add(node);
                    // if node does't exist in cluster
                    if (fillNodes.add(node.getName())) {
                        noExistsNode.add(node.getName());
                    }
                });
                if (CollectionUtils.isNotEmpty(noExistsNode)) {
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Node doesn't exist in cluster. %s", StringUtils.join(noExistsNode)));
                }
                // The fresh ArrayList holds only the non-null hosts and gives verifyRequestNode a
                // list it can remove from.
                nodes = new ArrayList<>(existsNode);
                if (!clusterUtil.checkHostsIsSingleCluster(nodes)) {
                    throw new IllegalArgumentException("Only can operate hosts within a cluster.");
                }
                updateStep(Step.StepStatus.IN_PROGRESS, 20);
            }
        }

        public void validateCluster() {
            // Hosts with cluster id -1 skip the cluster checks; the first host stands for all,
            // given the single-cluster check above.
            if (nodes.get(0).getClusterId() != -1)
            {
                ArrayList<ClusterHandle> clusters = clsHandles.getClusters();
                if (clusters == null || clusters.size() == 0)
                    Preconditions.checkArgument(false, "The specified cluster does not exist.");
                ClusterHandle clsHandle = clsHandles.getClusterHandleById(nodes.get(0).getClusterId());
                //validate cluster in update mode
                ControllerUtil.verifyClusterUpdateModeEnabled(clsHandle.getManagedCluster());
            }
            updateStep(Step.StepStatus.IN_PROGRESS, 40);
        }

        public void verifyRequestNode() {

            // Iterating from the end keeps the indices of unvisited entries valid when an entry is
            // removed.
            for (int i = nodes.size() - 1; i >= 0; i--) {
                if (StringUtils.isEmpty(nodes.get(i).getIpAddress()) || StringUtils.isEmpty(nodes.get(i).getHostName())) {
                    // The problem is recorded rather than thrown, which later turns the
                    // verification step into WARNING.
                    updateStepProgressInfo(String.format(Locale.ENGLISH, "The IP address or host name of host %s is empty.", nodes.get(i)));
                    nodes.remove(i);
                }
            }
            updateStep(Step.StepStatus.IN_PROGRESS, 60);
        }

        public void validateExistsNodes(List<NodeIdentity> setRackNodes) {

            List<ManagedNode> duplicateNodes = new ArrayList<>();
            // Gathers the allocated nodes of every cluster, skipping clusters that have no
            // allocated list.
            for (ClusterHandle clusterHandle : clsHandles.getClusters()) {
                if (null == clusterHandle.getAllocatedNodes()) {
                    continue;
                }
                duplicateNodes.addAll(clusterHandle.getAllocatedNodes());
            }

            List<ManagedNode> omsNodes = OMSUtil.getOMSNode();
            for (ManagedNode node : omsNodes) {
                // OMS nodes with cluster id -1 also count as allocated, matching the hosts that
                // validateCluster lets through without a cluster.
                if (node.getClusterId() == -1) {
                    duplicateNodes.add(node);
                }
            }

            // intersection matches elements by equals, so a requested NodeIdentity survives only
            // if it equals some ManagedNode gathered above.
            List<NodeIdentity> overlapping = (List<NodeIdentity>) CollectionUtils.intersection(duplicateNodes, setRackNodes);

            if (overlapping.size() != setRackNodes.size()) {
                // Example: requested n1, n2 and n3 with n1 and n3 allocated gives an overlap of 2,
                // so n2 is removed from the caller's list in place and reported by its IP.
                List<NodeIdentity> notAllocated = (List<NodeIdentity>) CollectionUtils.subtract(setRackNodes, overlapping);
                setRackNodes.removeAll(notAllocated);
                for (NodeIdentity nodeIdentity : notAllocated) {
                    updateStepProgressInfo(String.format(Locale.ENGLISH, "Host %s is not allocated in the cluster.",nodeIdentity.getHostIP()));
                }
            }
            updateStep(Step.StepStatus.IN_PROGRESS, 100);
        }
    }

    private class SetRackTask extends SimpleTask
    {

        private List<NodeIdentity> nodeIdentityList;
        public SetRackTask(String stepDescription, List<NodeIdentity> nodeIdentityList) {
            super(stepDescription);
            this.nodeIdentityList = nodeIdentityList;
        }

        private boolean execute()
        {

            // The configure task's step is added to the profile here, so it appears after the
            // verification step.
            configureEntities = ClusterTask.produceConfigureTask("RESID_OM_RACK_0001");
            updateStatus(CommandProfile.CommandStatus.PENDING);
            Step step = configureEntities.getStep();
            step.setBeginTime(System.currentTimeMillis());
            addStep(step);
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

            updateStep(Step.StepStatus.IN_PROGRESS, 0);
            boolean result;
            for (NodeIdentity nodeIdentity : nodeIdentityList) {
                // Each rack name is written onto the ManagedNode instance looked up by the id
                // built from name, host name and IP, before any configuration work.
                ManagedNode tmp = ManagedNode.getInstance(ManagedNode.generateId(nodeIdentity.getName(), nodeIdentity
                        .getHostName(), nodeIdentity.getHostIP()));
                tmp.setRackName(nodeIdentity.getRackName());
            }
            // For hosts with cluster id -1 no configuration is regenerated; both this task's step
            // and the configure step are simply marked successful.
            if (nodes.get(0).getClusterId() == -1) {
                updateStep(Step.StepStatus.SUCCESS, 100);
                configureEntities.getStep().setStepStatus(Step.StepStatus.SUCCESS);
                result = true;
            } else {
                ClusterHandle clusterHandle = clsHandles.getClusterHandleById(nodes.get(0).getClusterId());
                //Set the config FSM state to OUT_OF_SYNC for HDFS NameNode and Yarn
                converterUtil.updateConfigFSMStateForOutOfSync(clusterHandle.getManagedCluster(),
                    "HDFS", "NameNode");
                converterUtil.updateConfigFSMStateForOutOfSync(clusterHandle.getManagedCluster(),
                    "Yarn");
                //Configure updated entities
                configurationResolver.resolveConfig(clusterHandle.getManagedCluster(),
                    clusterHandle.getAsCluster().getStack(), false);
                result = configureEntities.execute(clusterHandle.getManagedCluster(), clusterUtil);
            }
            // Only the configure step's end time is set here; in the -1 branch its status was set
            // directly.
            step.setEndTime(System.currentTimeMillis());
            return result;
        }
    }

    /**
     * Restarts the processes impacted by the configuration update.
     */
    private class RestartTask extends SimpleTask
    {

        public RestartTask(String stepDescription) {
            super(stepDescription);
        }

        private void restartProcesses(ClusterHandle updating)
        {
            // The restart step joins the profile only when a restart begins, so it doesn't show
            // otherwise.
            updateStatus(CommandProfile.CommandStatus.PENDING);
            Step step = getStep();
            step.setBeginTime(System.currentTimeMillis());
            addStep(step);
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
            updateStep(Step.StepStatus.IN_PROGRESS, 0);

            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> impactedProcesses = updating.getManagedCluster().getImpactedProcesses();
            LOG.debug("Processes impacted due to configure {}", impactedProcesses);
            // The status tracker is registered on the managed cluster before the empty check,
            // sized from the count of impacted processes.
            updating.getManagedCluster().setStateChangeCallback(new StatusTracker(step, 8 * impactedProcesses.size()));
            // No impacted processes counts as a successful restart.
            if (impactedProcesses.isEmpty())
            {
                LOG.warn("No processes are impacted due to configuration update.");
                updateStep(Step.StepStatus.SUCCESS, 100);
                return;
            }
            //Entities catagorization
            clusterUtil.sort(impactedProcesses, updating);

            try {
                restart(updating, impactedProcesses);
                updateStep(Step.StepStatus.SUCCESS, 100);
            } catch (Exception e) {
                updateStep(Step.StepStatus.FAILURE, 100);
            }
        }

        private void restart(ClusterHandle updating, List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> impactedProcesses)
        {
            LOG.info("Restarting {} entities whose configuration has been affected", impactedProcesses.size());

            entityStartStopUtil.restartProcesses(updating.getManagedCluster(), impactedProcesses);
        }
    }

    @Override
    public String getCommandDescriptionLocale() {
        // Returns a resource key, not display text.
        return "RESID_OM_COMMAND_DESCRIPTION_0027";
    }

}
