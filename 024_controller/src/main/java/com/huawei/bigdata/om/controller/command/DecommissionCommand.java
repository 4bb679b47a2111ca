/*
 * Decommissions role instances of a cluster service and tracks each one through its own progress
 * step. validateOther drops actions whose instance is not Active or Decommissioning, and
 * addCommissionStep creates one step per remaining action in stepMap. excuteReport then starts
 * decommissioning and picks a finishing path by role: NodeManager instances are stopped inline,
 * while DataNode and RegionServer progress is polled every four seconds by a background thread.
 * When a polled node finishes, fails or stalls, the poller submits an inner stop or restoration
 * command and waits for it; that command writes the step's final status. Once every step is final,
 * the overall status is set and the CleanDecommission action runs on the active instances.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.command.processor.CommandManager;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.PersistStep;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.tasks.RoleInstanceTask;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * 下刀实例.
 */
@Scope("prototype")
@Named("decommissionCommand")
public class DecommissionCommand extends CommissionCommand {
    private static final Logger LOG = LoggerFactory.getLogger(DecommissionCommand.class);

    /**
     * Maps each validated instance's host name to its host IP, filled in validateOther. The
     * DataNode poller uses it to match reports that name a node by host name rather than by the IP
     * used as its step key.
     */
    private Map<String, String> nodeIPHostName = new HashMap<>();

    /**
     * Field initializers run top to bottom, so this task must be declared before stopInstance,
     * which is built from its step.
     */
    private SimpleTask stopTask = new SimpleTask("RESID_OM_ROLEINSTANCE_0004");

    /**
     * Stops an instance after its data or regions have moved off. It is used both by the
     * NodeManager path and by DecommissionStopCommand, and execute returns whether the stop
     * succeeded.
     */
    private RoleInstanceTask stopInstance = RoleInstanceTask.produceStopTask(stopTask.getStep());

    /**
     * Runs the inner stop and restoration commands asynchronously. A returned id of zero or less
     * is treated as not accepted, and the submission is retried.
     */
    @Autowired
    private CommandProcessor commandProcessor;

    /**
     * Sends the QRY_DECOMMISSION maintenance request synchronously and returns one result per
     * responding node; both pollers build their progress from these results.
     */
    @Autowired
    private ClusterResource clusterResource;

    @Autowired
    private Clusters clusters;

    /**
     * Set only when excuteReport starts a DataNode or RegionServer poller. It stays null for
     * NodeManager and other roles, so callers of getQueryThread must handle null before joining or
     * checking it.
     */
    private Thread queryThread;

    /**
     * Takes the cluster id from the first action, so the list must not be empty, or List.get
     * throws IndexOutOfBoundsException. Later stages also use the first action's cluster id for
     * every action.
     */
    public DecommissionCommand(List<Action> actions) {
        super(actions);
        super.operateName = "Decommission";
        getProfile().setClusterId(actions.get(0).getClusterId());
    }

    /**
     * Builds the command from instance ids of one service, labels the operation Decommission and
     * records the cluster id on the profile so the command manager can associate it with the
     * cluster.
     */
    public DecommissionCommand(List<Integer> instanceIdList, String actionName, int clusterId, String serviceName) {
        super(instanceIdList, actionName, clusterId, serviceName);
        super.operateName = "Decommission";
        getProfile().setClusterId(clusterId);
    }

    /**
     * Same as the previous constructor, but also records isInnerCommand. An inner command that
     * ends with every step successful never sets its own status to SUCCESS; the pollers track that
     * case with isInnerCommandSuccess instead.
     */
    public DecommissionCommand(List<Integer> instanceIdList, String actionName, int clusterId,
                               String serviceName, boolean isInnerCommand) {
        super(instanceIdList, actionName, clusterId, serviceName);
        super.operateName = "Decommission";
        super.isInnerCommand = isInnerCommand;
        getProfile().setClusterId(clusterId);
    }

    @Override
    public String toString() {
        return "Decommission Role Instance Command";
    }

    /**
     * Walks the actions backwards so that actions.remove(i) shifts only elements already visited;
     * a forward loop would skip the element after each removal. Example: for [a, b, c] with b
     * inactive, i=2 keeps c, i=1 removes b and i=0 keeps a, leaving [a, c]. A dropped instance is
     * reported on the validate step and never reaches addCommissionStep.
     */
    @Override
    public void validateOther() {
        int clusterId = actions.get(0).getClusterId();
        for (int i = actions.size() - 1; i >= 0; i--) {
            Action action = actions.get(i);
            ManagedRoleInstance roleInstance =
                this.clusterUtil.getRoleInstance(clusterId,
                    this.getRealNameForMultiServices(serviceName.name()), action.getRoleName(), action.getInstances());
            if (roleInstance.getStartupStatus() != RoleInstanceState.ACTIVE
                && roleInstance.getStartupStatus() != RoleInstanceState.DECOMMISSIONING) {
                validate.updateStepProgressInfo(
                    String.format(Locale.ENGLISH,
                        "The operation cannot be performed because role instance %s#%s is not in the "
                            + "Active or Decommissioning state."
                        , action.getRoleName()
                        , action.getInstances()));
                actions.remove(i);
            } else {
                // The host name is the key and the IP is the value. findDNDecommissionEntityByIP
                // relies on this direction when it translates a reported host name into the IP it
                // is searching for.
                nodeIPHostName.put(roleInstance.getAssociatedNode().getHostName(),
                    roleInstance.getAssociatedNode().getHostIP());
            }
        }
    }

    /**
     * 添加下刀步骤.
     */
    @Override
    public void addCommissionStep() {
        // Each remaining action gets one persisted step, registered under getStepKey(action).
        // Every later stage finds steps by key, so the inner commands and pollers must build
        // identical keys: the node IP for DataNode, and the node IP combined with the role name
        // for HBase. The command moves from PENDING to IN_PROGRESS only after all steps exist.
        updateStatus(CommandProfile.CommandStatus.PENDING);
        for (Action tmp : actions) {
            Step step = new PersistStep();
            step.setStepStatus(Step.StepStatus.IN_PROGRESS);
            step.setStepDescription("RESID_OM_DECOMMISSION_0001", new Object[]{tmp.getRoleName(), tmp.getInstances()});
            step.getStepProgress().setPercentageOfCompletion(0.0F);
            step.setBeginTime(System.currentTimeMillis());
            addStep(step);
            stepMap.put(getStepKey(tmp), step);
        }
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
    }

    /**
     * Calls decommission() on every action's instance, then finishes according to the role.
     * NodeManager completes on the calling thread. DataNode and RegionServer hand off to a polling
     * thread, and this method returns at once. Any other role only gets decommission() and no
     * further step updates from this class.
     */
    public void excuteReport() {
        for (Action action : actions) {
            ManagedRoleInstance managedRole =
                this.clusterUtil.getRoleInstance(actions.get(0).getClusterId(),
                    this.getRealNameForMultiServices(serviceName.name()), action.getRoleName(), action.getInstances());
            managedRole.decommission();
        }
        // roleName belongs to the command, not to each action, so every action follows the single
        // branch chosen by this value.
        switch (roleName) {
            case DataNode:
                queryThread = new QueryDNDecommissionProgressThread("DN Decommission Query Thread");
                queryThread.start();
                break;
            case NodeManager:
                finishNodeManagerDecommissioned();
                break;
            case RegionServer:
                queryThread = new QueryHBaseDecommissionProgressThread();
                queryThread.start();
                break;
            default:
                break;
        }
    }

    /**
     * Returns null unless excuteReport started a DataNode or RegionServer poller.
     */
    public Thread getQueryThread() {
        return queryThread;
    }

    /**
     * The NodeManager path has no polling. Each instance is stopped right after decommission(). A
     * successful stop marks it decommissioned at 90%; a failed stop fails its step at once. The
     * clean-up action runs next, and only then are the remaining steps raised to SUCCESS at 100%.
     * The clean-up builds its lists before that, but it counts only FAILURE as failed, so
     * in-progress steps still go into its success list.
     */
    private void finishNodeManagerDecommissioned() {
        int clusterId = actions.get(0).getClusterId();
        for (Action action : actions) {
            Step step = stepMap.get(this.getStepKey(action));
            ManagedRoleInstance managedRole = this.clusterUtil.getRoleInstance(clusterId,
                this.getRealNameForMultiServices(serviceName.name())
                , roleName.name(), action.getInstances());
            boolean result = stopInstance.execute(managedRole, this.clusterUtil);
            String tmp = String.format(Locale.ENGLISH, "Stop RoleInstance %s %s."
                , managedRole, result ? "success" : "failed");
            step.updateStepProgressInfo(tmp);
            if (result) {
                managedRole.decommissioned();
                step.getStepProgress().setPercentageOfCompletion(90.0F);
            } else {
                step.setStepStatus(Step.StepStatus.FAILURE);
                step.setEndTime(System.currentTimeMillis());
            }
        }
        // Must run after the stop loop, because its failed and succeeded argument lists are built
        // from the step statuses at this moment.
        new CleanDecommissionTask("RESID_OM_ROLEINSTANCE_0005").execute();

        for (Action action : actions) {
            Step step = stepMap.get(this.getStepKey(action));
            if (step.getStepStatus() != Step.StepStatus.FAILURE) {
                step.setStepStatus(Step.StepStatus.SUCCESS);
                step.getStepProgress().setPercentageOfCompletion(100.0F);
                step.setEndTime(System.currentTimeMillis());
            }
        }

        // Each failed step is recorded as role(instance): with roleName NodeManager and instance
        // x, the entry is NodeManager(x). Failure is always reported. On success, an inner command
        // leaves its status unchanged.
        boolean commandSuccess = true;
        String tmpFormat = roleName.toString() + "(%s)";
        for (Action action : actions) {
            Step step = stepMap.get(this.getStepKey(action));
            if (step.getStepStatus() == Step.StepStatus.FAILURE) {
                commandSuccess = false;
                failedOperationInances.add(String.format(Locale.ENGLISH, tmpFormat, action.getInstances()));
            }
        }
        if (commandSuccess) {
            if (super.isInnerCommand) {
                LOG.info("Inner comand. Do not update command status to success.");
            } else {
                updateStatus(CommandProfile.CommandStatus.SUCCESS);
            }
        } else {
            LOG.error(
                String.format(Locale.ENGLISH,
                    "Decommission failed. Current operation entities: %s , Failure entites : %s .",
                    curOperationInstances,
                    failedOperationInances));
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_MAINTIANAUDIT_0003",
                curOperationInstances, failedOperationInances);
        }
    }

    /**
     * Background poller for DataNode decommissioning. Every four seconds it queries the active
     * instances, parses each responder's JSON report and updates each node's step from adminState
     * and block counts. A node that finishes, fails or stalls is closed by an inner stop or
     * restoration command, which the poller waits for. When every step is final, the poller sets
     * the overall result, runs the clean-up and exits.
     */
    private class QueryDNDecommissionProgressThread extends Thread {

        /**
         * For each DataNode, the latest numBlocks string from each responder, keyed by that
         * responder's IP. Entries persist across polls.
         */
        private Map<String, Map<String, String>> sumBlocks = new HashMap<>();

        /**
         * For each DataNode and responder, the under-replicated baseline that the next report is
         * compared against in buildDecommissionMsg.
         */
        private Map<String, Map<String, String>> previousUnderReplicatedBlocksMap = new HashMap<>();

        /**
         * For each step key, the summed under-replicated count from the last pass. It seeds a 0
         * and serves as the fallback when a report's numbers cannot be parsed.
         */
        private Map<String, Long> underReplicatedBlocksMap = new HashMap<>();

        /**
         * For each step key, the last non-empty adminState seen. excute uses it to detect a node
         * falling from "Decommission In Progress" back to "In Service".
         */
        private Map<String, String> preStateMap = new HashMap<>();

        /**
         * Becomes true when the cluster-wide under-replicated total has not changed for
         * decomTimeOut. The next pass then fails every node still open.
         */
        private boolean isDecommissioned = false;

        /**
         * The cluster-wide under-replicated total at its last change. With lastBlocksChangeTime,
         * it forms the stall detector's state.
         */
        private long lastUnderReplicatedBlocksOfAllDNs = 0;

        private long lastBlocksChangeTime = System.currentTimeMillis();

        private long currentTime = System.currentTimeMillis();

        /**
         * 30 * 60 * 1000 ms = 1,800,000 ms, the 30 minutes without change that must pass before
         * isDecommissioned is set.
         */
        private long decomTimeOut = 30 * 60 * 1000;

        /**
         * Set when an inner command ends with every step successful. Such a command never reaches
         * SUCCESS status, so run needs this flag to leave its loop.
         */
        private boolean isInnerCommandSuccess;
        public QueryDNDecommissionProgressThread(String name) {
            super(name);
        }

        /**
         * Parses one responder's JMX-style JSON. It reads beans[0], whose LiveNodes and DecomNodes
         * fields are JSON strings keyed by node. Each live node yields a map of nodeIP,
         * adminState, numBlocks and underReplicatedBlocks, and the list is returned under
         * masterNodeIp. An empty response returns an empty map. A parse failure is logged and also
         * returns an empty map, because result is filled only at the end.
         */
        private Map<String, List<Map<String, String>>> buildDecommissionMsg(String responseMsg,
                                                                               String masterNodeIp) {
            Map<String, List<Map<String, String>>> result = new HashMap<>();
            List<Map<String, String>> mapList = new ArrayList<>();
            if (StringUtils.isEmpty(responseMsg)) {
                LOG.warn("nodeAgent response message is null.");
                return result;
            }
            try {
                LOG.debug("NameNode#{},JMX response:{}", masterNodeIp, responseMsg);
                JSONObject object = new JSONObject(responseMsg);
                JSONArray beanArray = object.getJSONArray("beans");
                JSONObject beanJSONObject = beanArray.getJSONObject(0);
                JSONObject liveNodesJSONObject = new JSONObject(beanJSONObject.getString("LiveNodes"));
                JSONObject decomNodesJSONObject = new JSONObject(beanJSONObject.getString("DecomNodes"));
                Iterator<?> iterator = liveNodesJSONObject.keys();
                while (iterator.hasNext()) {
                    String nodeIP = iterator.next().toString();
                    Map<String, String> value = new HashMap<>();
                    value.put("nodeIP", nodeIP);
                    value.put("adminState", liveNodesJSONObject.getJSONObject(nodeIP).getString("adminState"));
                    // 上次数据
                    if (!sumBlocks.containsKey(nodeIP)) {
                        sumBlocks.put(nodeIP, new HashMap<>());
                    }
                    // 本次数据
                    if (liveNodesJSONObject.has(nodeIP)) {
                        sumBlocks.get(nodeIP).put(masterNodeIp,
                            liveNodesJSONObject.getJSONObject(nodeIP).getString("numBlocks"));
                    }
                    // 如果本次是其他namenode取到的值
                    if (!sumBlocks.get(nodeIP).containsKey(masterNodeIp)) {
                        sumBlocks.get(nodeIP).put(masterNodeIp, "0");
                    }
                    value.put("numBlocks", sumBlocks.get(nodeIP).get(masterNodeIp));

                    // Nodes absent from DecomNodes report 0 under-replicated blocks, which excute
                    // turns into 100% unless other responders disagree.
                    if (decomNodesJSONObject.has(nodeIP)) {
                        String currentUnderReplicatedBlocksStr =
                            decomNodesJSONObject
                                .getJSONObject(nodeIP)
                                .getString("underReplicatedBlocks");
                        long currentUnderReplicatedBlocks =
                            Long.parseLong(currentUnderReplicatedBlocksStr);
                        // On the first report from this responder about this node, the current
                        // count becomes the baseline, so the comparison below starts out equal.
                        if (!previousUnderReplicatedBlocksMap.containsKey(nodeIP)) {
                            previousUnderReplicatedBlocksMap.put(nodeIP, new HashMap<>());
                        }
                        if (!previousUnderReplicatedBlocksMap
                            .get(nodeIP)
                            .containsKey(masterNodeIp)) {
                            previousUnderReplicatedBlocksMap
                                .get(nodeIP)
                                .put(masterNodeIp, currentUnderReplicatedBlocksStr);
                        }

                        long previousUnderReplicatedBlocks =
                            Long.parseLong(
                                previousUnderReplicatedBlocksMap.get(nodeIP).get(masterNodeIp));
                        // The real count is reported only after it falls below the stored
                        // baseline; until then numBlocks is reported, which excute shows as 0%.
                        // Trace with numBlocks 1000: poll 1 sees 800, stores 800 as baseline,
                        // finds it not lower, reports 1000 and keeps 800. Poll 2 sees 700, below
                        // 800, so it reports 700 and stores 1000. Poll 3 sees 650, below 1000, and
                        // reports 650.
                        if (currentUnderReplicatedBlocks < previousUnderReplicatedBlocks) {
                            value.put("underReplicatedBlocks", currentUnderReplicatedBlocksStr);
                            previousUnderReplicatedBlocksMap
                                .get(nodeIP)
                                .put(masterNodeIp, sumBlocks.get(nodeIP).get(masterNodeIp));
                        } else {
                            value.put(
                                "underReplicatedBlocks",
                                sumBlocks.get(nodeIP).get(masterNodeIp));
                            previousUnderReplicatedBlocksMap
                                .get(nodeIP)
                                .put(masterNodeIp, currentUnderReplicatedBlocksStr);
                        }
                    } else {
                        value.put("underReplicatedBlocks", "0");
                    }

                    mapList.add(value);
                }
                result.put(masterNodeIp, mapList);
            } catch (Exception e) {
                LOG.error("failed to parse json, content=" + responseMsg, e);
            }
            return result;
        }

        /**
         * 通过nodeIp在节点下刀实体List中找到对应的节点下刀实体.
         *
         * @param entityList 下刀实体集合
         * @param ip 节点Ip
         * @return decommission entity
         */
        private Map<String, Map<String, String>> findDNDecommissionEntityByIP(
            List<Map<String, List<Map<String, String>>>> entityList, String ip) {
            // For each responder, the result holds the first entry in its list that matches ip. A
            // responder with no match is left out, so an empty result means no report mentioned
            // the node.
            Map<String, Map<String, String>> map = new HashMap<>();
            for (Map<String, List<Map<String, String>>> entity : entityList) {
                for (Map.Entry<String, List<Map<String, String>>> mapEntry : entity.entrySet()) {
                    List<Map<String, String>> entryValue = mapEntry.getValue();
                    for (Map<String, String> mapValue : entryValue) {
                        // A value with exactly one colon, like "dn-1:9866", is cut to "dn-1".
                        // Values with no colon, or with several, are compared unchanged.
                        String tmp = mapValue.get("nodeIP");
                        if (null != tmp
                            && tmp.split(":").length == 2
                            && tmp.split(":")[0] != null) {
                            tmp = tmp.split(":")[0];
                        }
                        // Matches ip either directly or, when the report uses a host name, through
                        // nodeIPHostName: "dn-1" is looked up, and its stored IP is compared with
                        // ip. Both comparisons ignore case.
                        if (ip.equalsIgnoreCase(tmp)
                            || (nodeIPHostName.containsKey(tmp)
                                && ip.equalsIgnoreCase(nodeIPHostName.get(tmp)))) {
                            map.put(mapEntry.getKey(), mapValue);
                            break;
                        }
                    }
                }
            }
            return map;
        }

        /**
         * One progress pass over all steps, treating each stepMap key as a node IP. For each open
         * step, it combines every responder's report and sets the progress. A node is finished
         * when all responders say Decommissioned. It fails when adminState is empty or falls back
         * to "In Service", or when the cluster stalls. Closing nodes get an inner command; steps
         * already final only increment commissionNum.
         */
        private void excute(List<Map<String, List<Map<String, String>>>> entityList) {
            // A null input is treated as no reports, so every open step stays at 0% for this pass.
            if (null == entityList) {
                entityList = new ArrayList<>();
            }
            int commissionNum = 0;
            int clusterId = actions.get(0).getClusterId();
            long underReplicatedBlocksOfAllDNs = 0;
            for (String nodeIP : stepMap.keySet()) {
                boolean isFailed = false;
                boolean isFinish = false;
                Step step = stepMap.get(nodeIP);
                Map<String, Map<String, String>> entity =
                    findDNDecommissionEntityByIP(entityList, nodeIP);

                LOG.info(
                    String.format(
                        Locale.ENGLISH, "%s decommission entity:%s.", nodeIP, entity.toString()));

                // Steps already SUCCESS or FAILURE were closed by an inner command in an earlier
                // pass; the else branch only counts them.
                if (step.getStepStatus() != Step.StepStatus.SUCCESS
                    && step.getStepStatus() != Step.StepStatus.FAILURE) {
                    long underReplicatedBlocks = 0;
                    long totalUnderReplicatedBlocks = 0;
                    float percentageOfCompletion = 0;
                    // Seeds the fallback, so the unboxing in the catch below never meets a missing
                    // key.
                    if (!underReplicatedBlocksMap.containsKey(nodeIP)) {
                        underReplicatedBlocksMap.put(nodeIP, 0L);
                    }

                    if (!entity.isEmpty()) {
                        Map.Entry<String, Map<String, String>> mapEntry;
                        // 统计namenode情况
                        int completeCount = 0;
                        int totalNumBlocks = 0;
                        Iterator iterator = entity.entrySet().iterator();
                        while (iterator.hasNext()) {
                            mapEntry = (Map.Entry<String, Map<String, String>>) iterator.next();
                            Map<String, String> entry = mapEntry.getValue();
                            String state = entry.get("adminState");
                            long numBlocks = 0;
                            // If either number fails to parse, the last pass's total for this node
                            // replaces underReplicatedBlocks, numBlocks stays 0, and no progress
                            // message is written for this responder.
                            try {
                                // 下刀过程中，只关注namenode中underReplicatedBlocks的变化
                                underReplicatedBlocks =
                                    Long.parseLong(entry.get("underReplicatedBlocks"));
                                numBlocks = Long.parseLong(entry.get("numBlocks"));
                                step.updateStepProgressInfo(
                                    String.format(
                                        Locale.ENGLISH,
                                        "NameNode#%s, current underReplicatedBlocks: %d, total blocks: %d.",
                                        mapEntry.getKey(),
                                        underReplicatedBlocks,
                                        numBlocks));
                            } catch (NumberFormatException e) {
                                LOG.error(null, e);
                                underReplicatedBlocks = underReplicatedBlocksMap.get(nodeIP);
                                percentageOfCompletion = 0F;
                            }
                            // A responder reporting Decommissioned raises completeCount, and its
                            // numbers still feed the totals used for the percentage.
                            if ("Decommissioned".equals(state)) {
                                completeCount++;
                                LOG.info(
                                    "{} decommission complete, for {} value is {}.",
                                    nodeIP,
                                    "adminState",
                                    "Decommissioned");
                                preStateMap.put(nodeIP, state);
                                totalNumBlocks += numBlocks;
                                totalUnderReplicatedBlocks += underReplicatedBlocks;
                                continue;
                            }
                            // Compares against the last state recorded for the node, from an
                            // earlier pass or from an earlier responder in this pass. Going back
                            // to "In Service" stops the loop and fails the node.
                            if ("Decommission In Progress".equals(preStateMap.get(nodeIP))
                                && "In Service".equals(state)) {
                                isFailed = true;
                                LOG.info(
                                    "{} decommission failed, for {} value from {} to  {}.",
                                    nodeIP,
                                    "adminState",
                                    "Decommission In Progress",
                                    "In Service");
                                break;
                            }
                            // Any other non-empty state is recorded and summed. A missing or empty
                            // adminState falls through and fails the node.
                            if (!StringUtils.isEmpty(state)) {
                                preStateMap.put(nodeIP, state);
                                totalNumBlocks += numBlocks;
                                totalUnderReplicatedBlocks += underReplicatedBlocks;
                                continue;
                            }
                            LOG.error("{} decommission failed, for {} value is null.", nodeIP, "adminState");
                            isFailed = true;
                            break;
                        }

                        // Added even when the node failed. This cluster-wide sum drives the
                        // 30-minute stall detection after the loop.
                        underReplicatedBlocksOfAllDNs += totalUnderReplicatedBlocks;

                        if (isFailed) {
                            step.updateStepProgressInfo(
                                String.format(Locale.ENGLISH,
                                    "Node %s decommission failed, it can't be decommissioned."
                                    , nodeIP));
                            LOG.error("Node {} decommission failed", nodeIP);
                        } else {
                            // Progress is 100 × (1 − under-replicated / total blocks), passed
                            // through formatTwoDecimals. Example: 250 under-replicated of 1000
                            // blocks gives 1 − 0.25 = 0.75, so 75. Zero total blocks counts as
                            // 100.
                            percentageOfCompletion =
                                totalNumBlocks == 0
                                    ? 100.0F
                                    : 100 * NodeControllerCommand.formatTwoDecimals(
                                        1 - (float) totalUnderReplicatedBlocks / totalNumBlocks);
                            // Finished only when every responder present in entity reports
                            // Decommissioned. A responder that never mentioned the node is not in
                            // entity, so it does not hold the node back.
                            if (completeCount == entity.size()) {
                                isFinish = true;
                            }
                        }
                    } else {
                        // No report mentions the node: it stays at 0% and is neither finished nor
                        // failed, while the stall timer keeps running.
                        percentageOfCompletion = 0F;
                        isFinish = false;
                        isFailed = false;
                    }

                    underReplicatedBlocksMap.put(nodeIP, totalUnderReplicatedBlocks);

                    // isDecommissioned comes from the previous pass's stall check. Nodes still
                    // open get the 30-minute message, and the next line turns them into failures.
                    if (!isFinish && !isFailed && isDecommissioned) {
                        LOG.info("Node {} total  underReplicatedBlocks number is {}."
                            , nodeIP, totalUnderReplicatedBlocks);
                        step.updateStepProgressInfo(
                            String.format(Locale.ENGLISH,
                                "Node %s decommission failed, no data was decommissioned in 30 minutes."
                                , nodeIP));
                        LOG.error("Node {} decommission failed, no data block decommissioned in 30 minutes."
                            , nodeIP);
                    }
                    isFailed = isDecommissioned || isFailed;
                    // Progress below 100 is only written here, which keeps 100% for steps being
                    // closed.
                    if (!isFinish && !isFailed) {
                        if (percentageOfCompletion < 100) {
                            step.getStepProgress().setPercentageOfCompletion(percentageOfCompletion);
                        }
                    } else {
                        // Submits a restoration command for a failed node or a stop command for a
                        // finished one. An id of zero or less resubmits at once, busy and limit
                        // exceptions are retried, and any other exception gives up. After
                        // acceptance, the status is checked every second until the inner command
                        // reports SUCCESS. Both inner commands set SUCCESS as the last statement
                        // of their execute, whatever the outcome, and they write this step's final
                        // status themselves.
                        step.getStepProgress().setPercentageOfCompletion(100);
                        LOG.info(String.format(Locale.ENGLISH, "%s complete decommission, is failed:%s."
                            , nodeIP, isFailed));
                        boolean isSubmitSuccess = false;
                        while (!isSubmitSuccess) {
                            Command cmd;
                            try {
                                if (isFailed) {
                                    cmd = new DecommissionRestorationCommand(clusterId,
                                        getRealNameForMultiServices(serviceName.name()),
                                        getRealNameForMultiServices(roleName.name()),
                                        nodeIP);
                                } else {
                                    cmd = new DecommissionStopCommand(clusterId,
                                        getRealNameForMultiServices(serviceName.name()),
                                        getRealNameForMultiServices(roleName.name()),
                                        nodeIP);
                                }
                                long commandId = commandProcessor.processAsync(cmd);
                                if (commandId <= 0L) {
                                    LOG.warn("Command can't be submitted, commandId is {}, retry", commandId);
                                    continue;
                                }
                                do {
                                    try {
                                        Thread.sleep(1000L);
                                    } catch (Exception e) {
                                        LOG.debug(null, e);
                                    }
                                } while (cmd.getCommandStatus() != CommandProfile.CommandStatus.SUCCESS);
                                isSubmitSuccess = true;
                            } catch (ProcessorBusyException processorBusyException) {
                                LOG.debug(null, processorBusyException);
                            } catch (ProcessorLimitException processorLimitException) {
                                LOG.debug(null, processorLimitException);
                            } catch (Exception e) {
                                LOG.error(null, e);
                                break;
                            }
                        }
                        // The end time is stamped here by the poller; the inner command has
                        // already set the step's final status.
                        step.setEndTime(System.currentTimeMillis());
                    }
                } else {
                    commissionNum++;
                }
            }

            // Stall check. An unchanged cluster-wide total sets isDecommissioned once 30 minutes
            // have passed since its last change, and any change, up or down, restarts the clock.
            // Example: the total reaches 500 at time T and stays there. The first pass at or after
            // T + 30 min sets the flag, and the pass after that fails every open node.
            currentTime = System.currentTimeMillis();
            LOG.info("lastBlocksChangeTime: {}; lastUnderReplicatedBlocksOfAllDNs: {}; currentTime: {}; underReplicatedBlocksOfAllDNs: {}.",
                lastBlocksChangeTime, lastUnderReplicatedBlocksOfAllDNs, currentTime, underReplicatedBlocksOfAllDNs);
            if (lastUnderReplicatedBlocksOfAllDNs == underReplicatedBlocksOfAllDNs) {
                isDecommissioned = currentTime - lastBlocksChangeTime >= decomTimeOut;
            } else {
                lastUnderReplicatedBlocksOfAllDNs = underReplicatedBlocksOfAllDNs;
                lastBlocksChangeTime = System.currentTimeMillis();
            }

            // commissionNum counts only steps that were final before this pass, so the overall
            // result is set at least one pass after the last inner command ran. Failed steps are
            // recorded as role(key).
            if (commissionNum == actions.size()) {
                boolean commandSuccess = true;
                String tmpFormat = roleName.toString() + "(%s)";
                Iterator<String> iter = stepMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    Step step = stepMap.get(key);
                    if (step.getStepStatus() == Step.StepStatus.FAILURE) {
                        commandSuccess = false;
                        failedOperationInances.add(String.format(Locale.ENGLISH, tmpFormat, key));
                    }
                }
                if (commandSuccess) {
                    if (isInnerCommand) {
                        isInnerCommandSuccess = true;
                        LOG.info("Inner command. Do not update command status to success.");
                    } else {
                        updateStatus(CommandProfile.CommandStatus.SUCCESS);
                    }
                } else {
                    LOG.error(
                            String.format(Locale.ENGLISH,
                                    "Decommission failed. Current operation entities: %s , Failure entites : %s .",
                                    curOperationInstances,
                                    failedOperationInances));
                    updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_MAINTIANAUDIT_0003",
                            curOperationInstances, failedOperationInances);
                }
                postExecute();
            }
        }

        /**
         * Polls every four seconds; an interruption is only logged, and the loop continues. If
         * active instances cannot be listed, all steps and the command are failed and the thread
         * ends. A null list retries on the next cycle. The query lists the host IP of every active
         * instance.
         */
        public void run() {
            while (true) {
                try {
                    Thread.sleep(4000L);
                } catch (InterruptedException e) {
                    LOG.warn(null, e);
                }
                List<ManagedRoleInstance> activeRoleInstances = null;
                try {
                    activeRoleInstances = getAllManagedRoleInstance(ProcessHAState.ACTIVE);
                } catch (Exception e) {
                    for (Map.Entry<String, Step> stepEntry : stepMap.entrySet()) {
                        stepEntry.getValue().getStepProgress().setPercentageOfCompletion(100.0F);
                        stepEntry.getValue().setEndTime(System.currentTimeMillis());
                        stepEntry.getValue().setStepStatus(Step.StepStatus.FAILURE);
                    }
                    updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_MAINTIANAUDIT_0004");
                    LOG.error("Service is not exist." + e.getMessage());
                    return;
                }
                if (activeRoleInstances == null) {
                    continue;
                }
                int clusterId = actions.get(0).getClusterId();
                List<String> nodeIpList = new ArrayList<>();
                Iterator iterator = activeRoleInstances.iterator();
                while (iterator.hasNext()) {
                    ManagedRoleInstance managedRoleInstance = (ManagedRoleInstance) iterator.next();
                    nodeIpList.add(managedRoleInstance.getAssociatedNode().getHostIP());
                }
                ControllerMaintenanceRequest request = new ControllerMaintenanceRequest();
                request.setInstanceIdList(nodeIpList);
                request.setClusterId(clusterId);
                // The operation command is set only when at least one active instance exists;
                // otherwise the request is sent without one.
                if (!activeRoleInstances.isEmpty()) {
                    ManagedRole associatedRole = activeRoleInstances.get(0).getAssociatedRole();
                    int serviceId = associatedRole.getAssociatedService().getId();
                    String roleName = associatedRole.getName();
                    request.setOperationCmd("QRY_DECOMMISSION:CLUSTERID=" + clusterId
                            + ",SERVICEID=" + serviceId + ",ROLENAME=" + roleName + ";");
                }
                ControllerMaintenanceResponse response = clusterResource.synMaintenance(request);
                List<Map<String, List<Map<String, String>>>> messageList = new ArrayList<>();
                // With no response list the pass is skipped entirely, so neither progress nor the
                // stall timer advances.
                if (response.getRspList() != null) {
                    for (MaintenanceActionResponse actionResponse : response.getRspList()) {
                        Map<String, List<Map<String, String>>> messages =
                                buildDecommissionMsg(actionResponse.getResult(), actionResponse.getNodeIp());
                        messageList.add(messages);
                    }
                    this.excute(messageList);
                    // Ends on SUCCESS or FAILURE, or on an inner command's success that leaves the
                    // status untouched. The command manager is notified before the clean-up action
                    // runs, and the loop exits.
                    if (getCommandStatus() == CommandProfile.CommandStatus.SUCCESS
                            || getCommandStatus() == CommandProfile.CommandStatus.FAILURE
                            || isInnerCommandSuccess) {
                        CommandManager commandManager = (CommandManager) AppContextUtils.getBean(
                                "commandManager");
                        commandManager.updateCommandWhenEnd(getProfile());
                        new CleanDecommissionTask("Clean roleInstance").execute();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clean-up step shared by all finishing paths. It runs the role's CleanDecommission action
     * with the failed and succeeded hosts appended as arguments.
     */
    private class CleanDecommissionTask extends SimpleTask {

        public CleanDecommissionTask(String stepDescription) {
            super(stepDescription);
        }

        private void execute() {
            // Without a CleanDecommission action for the role, the clean-up is logged and nothing
            // runs.
            Action action = getRoleAction("CleanDecommission");
            if (action == null) {
                LOG.error(String.format(Locale.ENGLISH, "cantot get %s CleanDecommission action."
                    , getRealNameForMultiServices(actionRoleName.name())));
                return;
            }
            StringBuilder successIP = new StringBuilder();
            StringBuilder failedIP = new StringBuilder();
            // Works on a copy of the step keys. Only FAILURE counts as failed, so steps still in
            // progress go into the success list. Example: with k1 FAILURE and k2, k3 otherwise,
            // the lists are ipPair(k1) and ipPair(k2),ipPair(k3). With no failures, the failed
            // list is the literal NULL.
            String[] ipArray = stepMap.keySet().toArray(new String[0]);
            for (String ip : ipArray) {
                if (stepMap.get(ip).getStepStatus() == Step.StepStatus.FAILURE) {
                    failedIP.append(',').append(ipPair.get(ip));
                } else {
                    successIP.append(',').append(ipPair.get(ip));
                }
            }
            // Strips the leading comma added before every entry; an empty list becomes NULL, so
            // both arguments are always present.
            if (successIP.length() > 0) {
                successIP.deleteCharAt(0);
            } else {
                successIP.append("NULL");
            }
            if (failedIP.length() > 0) {
                failedIP.deleteCharAt(0);
            } else {
                failedIP.append("NULL");
            }
            // Appends " <failed> <succeeded>" to the action's existing args, in that order. The
            // action object itself is changed.
            action.setArgs(new StringBuilder(action.getArgs())
                .append(' ').append(failedIP.toString())
                .append(' ').append(successIP.toString()).toString());

            List<ManagedRoleInstance> managedRoleInstanceList=new ArrayList<>();
            // For any other role the list stays empty, and the action is not performed on any
            // instance.
            if (RoleNameEnum.DataNode == roleName
                    || RoleNameEnum.NodeManager == roleName
                    || RoleNameEnum.RegionServer == roleName) {
                managedRoleInstanceList = getManagedRoleInstanceList(ProcessHAState.ACTIVE);
            }
            Map<String, String> value;
            int exitCode;
            for (ManagedRoleInstance managedRoleInstance : managedRoleInstanceList) {
                value = managedRoleInstance.performAction(action);
                String exitCodeValue = value.get("SCRIPT_EXIT_CODE");
                // A missing or unparsable SCRIPT_EXIT_CODE leaves -1, so it is logged as a failure
                // like any non-zero code.
                exitCode = -1;
                try {
                    exitCode = Integer.parseInt(exitCodeValue);
                } catch (NumberFormatException e) {
                    LOG.error(null, e);
                }

                // A failure is only logged, with SCRIPT_ERR or, if that is empty, SCRIPT_OUTPUT.
                // Clean-up results never change step or command status.
                if (exitCode != 0) {
                    String errorMsg = value.get("SCRIPT_ERR");
                    errorMsg = StringUtils.isEmpty(errorMsg) ? value.get("SCRIPT_OUTPUT") : errorMsg;
                    LOG.error("Action execution failed on instance {} with exit code {} .Please check details for exact error details:{}."
                            ,managedRoleInstance.getAssociatedNode().getHostIP(),exitCode, errorMsg);
                }
            }
        }
    }

    /**
     * Inner command submitted by a poller when a node has finished moving its data or regions. It
     * stops the instance and writes the outer step's final status. Its own status always ends as
     * SUCCESS, which only tells the waiting poller it has run; the real outcome is in the step.
     */
    private class DecommissionStopCommand extends AbstractCommand {
        private int clusterId;

        private String serviceName;

        private String roleName;

        private String nodeIP;

        DecommissionStopCommand(int clusterId, String serviceName,
                                String roleName, String nodeIP) {
            this.clusterId = clusterId;
            this.serviceName = serviceName;
            this.roleName = roleName;
            this.nodeIP = nodeIP;
            getProfile().setClusterId(clusterId);
        }

        @Override
        public CommandOptionType getCommandOptionType() {
            return CommandOptionType.DECOMMISSION;
        }

        @Override
        public void execute() {
            // HBase steps are keyed by node IP and role name through
            // contactNodeIpAndRoleNameForHBase; other services use the node IP alone. The key must
            // match the one addCommissionStep registered, or step is null.
            String stepKey = serviceName.startsWith(ServiceNameEnum.HBase.name())
                    ? DecommissionCommand.this.contactNodeIpAndRoleNameForHBase(nodeIP, roleName) : nodeIP;
            Step step = DecommissionCommand.this.stepMap.get(stepKey);
            ManagedRoleInstance managedRole = DecommissionCommand.this.clusterUtil.getRoleInstance(clusterId,
                    serviceName, roleName, nodeIP);

            // A successful stop marks the instance decommissioned and completes the step at 100%.
            // A failed stop, or an instance not found in the cluster, fails the step.
            if (managedRole != null) {
                boolean result = stopInstance.execute(managedRole, DecommissionCommand.this.clusterUtil);
                String tmp = String.format(Locale.ENGLISH, "Stop RoleInstance %s %s."
                    , managedRole.toString(), result ? "success" : "failed");
                step.updateStepProgressInfo(tmp);
                if (result) {
                    managedRole.decommissioned();
                    step.setStepStatus(Step.StepStatus.SUCCESS);
                    step.getStepProgress().setPercentageOfCompletion(100.0F);
                } else {
                    step.setStepStatus(Step.StepStatus.FAILURE);
                }
            } else {
                String tmp = String.format(Locale.ENGLISH, "RoleInstance %s does not exist in the cluster.", roleName);
                LOG.warn(tmp);
                step.updateStepProgressInfo(tmp);
                step.setStepStatus(Step.StepStatus.FAILURE);
            }
            // Set whatever the outcome, so the submitter's wait for SUCCESS ends once this method
            // has run.
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
        }

        @Override
        public void postExecute() {
        }

        @Override
        public String getCommandDescriptionLocale() {
            return DecommissionCommand.this.getCommandDescriptionLocale();
        }

        /**
         * Runs as an internal command, and its result is not persisted.
         */
        @Override
        public boolean internalCommand() {
            return true;
        }

        @Override
        public boolean isPersistResult() {
            return false;
        }
    }


    /**
     * Background poller for RegionServer decommissioning. Every four seconds it groups open
     * actions by role name, sends one query per role and reads regionCount and
     * regionServerStartTime for each server. Progress is measured against the region count first
     * observed. A restart is detected through a larger start time. The same 30-minute stall rule
     * and inner-command closure apply as for DataNodes.
     */
    private class QueryHBaseDecommissionProgressThread extends Thread {
        private static final String METRIC_REGION_NUM = "regionCount";
        private static final String METRIC_RS_START_TIME = "regionServerStartTime";

        /**
         * For each step key, the region count at first observation, used as the baseline total for
         * the percentage.
         */
        private Map<String, Integer> underDecommissionRegionMap = new HashMap<>();
        /**
         * For each step key, the server start time at first observation; a later, larger value
         * means the server restarted.
         */
        private Map<String, Long> preStateMap = new HashMap<>();
        private boolean isDecommissioned = false;
        /**
         * The baseline of the step currently being processed, reassigned for each step in execute.
         */
        private long totalNumRegions = 0;
        private long lastRegionsChangeTime = System.currentTimeMillis();
        private long currentTime = System.currentTimeMillis();
        private long decomTimeOut = 30 * 60 * 1000;
        private boolean isInnerCommandSuccess;
        /**
         * The cluster-wide left-region total at its last change; it starts at 0.
         */
        private long lastLeftRegions;

        QueryHBaseDecommissionProgressThread() {
            super("QueryHBaseDecommissionProgressThread");
        }

        /**
         * Only IllegalStateException fails the command here. A null or empty list of active
         * instances retries on the next cycle.
         */
        public void run() {
            while (true) {
                try {
                    Thread.sleep(4000L);
                } catch (InterruptedException e) {
                    LOG.warn("QueryHBaseDecommissionProgressThread interrupted.", e);
                }

                List<ManagedRoleInstance> activeRoleInstances = null;
                try {
                    activeRoleInstances = getAllManagedRoleInstance(ProcessHAState.ACTIVE);
                } catch (IllegalStateException e) {
                    for (Map.Entry<String, Step> stepEntry : stepMap.entrySet()) {
                        stepEntry.getValue().getStepProgress().setPercentageOfCompletion(100.0F);
                        stepEntry.getValue().setEndTime(System.currentTimeMillis());
                        stepEntry.getValue().setStepStatus(Step.StepStatus.FAILURE);
                    }
                    updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_MAINTIANAUDIT_0004");
                    LOG.error("Service is not exist." + e.getMessage());
                    return;
                }

                if (activeRoleInstances == null || activeRoleInstances.isEmpty()) {
                    continue;
                }
                int clusterId = actions.get(0).getClusterId();
                List<String> nodeIpList = new ArrayList<>();
                Map<String, List<String>> multiServiceHostMap = new HashMap<>();
                Map<String, Map<String, String>> resultMap = new HashMap<>();
                // Open actions are grouped by role name for querying. Steps already final get an
                // empty entry, so that entityMap is not empty once every step is final; otherwise
                // execute would skip its loop and never count them.
                for (Action action : actions) {
                    Step step = stepMap.get(getStepKey(action));
                    if (step.getStepStatus() != Step.StepStatus.SUCCESS
                            && step.getStepStatus() != Step.StepStatus.FAILURE) {
                        ManagedRoleInstance roleInstance =
                                clusterUtil.getRoleInstance(clusterId,
                                        getRealNameForMultiServices(serviceName.name()), action.getRoleName()
                                        , action.getInstances());
                        String hostIP = roleInstance.getAssociatedNode().getHostIP();
                        nodeIpList.add(hostIP);
                        if (multiServiceHostMap.containsKey(action.getRoleName())) {
                            multiServiceHostMap.get(action.getRoleName()).add(action.getInstances());
                        } else {
                            List<String> ipList = new ArrayList<>();
                            ipList.add(action.getInstances());
                            multiServiceHostMap.put(action.getRoleName(), ipList);
                        }
                    } else {
                        LOG.info("{} is finished.", getStepKey(action));
                        resultMap.put(getStepKey(action), new HashMap<>());
                    }
                }

                // The list is known to be non-empty here, and its first instance supplies the
                // service id for every query.
                ManagedRole associatedRole = activeRoleInstances.get(0).getAssociatedRole();
                int serviceId = associatedRole.getAssociatedService().getId();

                // One request per role name, listing that role's instances.
                for (Map.Entry<String, List<String>> entry : multiServiceHostMap.entrySet()) {
                    ControllerMaintenanceRequest request = new ControllerMaintenanceRequest();
                    request.setInstanceIdList(entry.getValue());
                    request.setClusterId(clusterId);
                    String cmd = "QRY_DECOMMISSION:CLUSTERID=" + clusterId
                            + ",SERVICEID=" + serviceId + ",ROLENAME=" + entry.getKey() + ";";
                    request.setOperationCmd(cmd);
                    ControllerMaintenanceResponse response = clusterResource.synMaintenance(request);
                    if (response.getRspList() != null) {
                        for (MaintenanceActionResponse actionResponse : response.getRspList()) {
                            // Each response is keyed by the responder's node IP and the queried
                            // role name, the same form the steps were registered under.
                            String stepKey = contactNodeIpAndRoleNameForHBase(actionResponse.getNodeIp(),
                                    entry.getKey());
                            // An empty result becomes an empty entry, which execute treats as a
                            // failed query for this pass.
                            if (StringUtils.isEmpty(actionResponse.getResult())) {
                                LOG.error("Query decommission progress of {} failed.", stepKey);
                                resultMap.put(stepKey, new HashMap<>());
                                continue;
                            }

                            // A missing field or invalid JSON is logged and leaves no entry, which
                            // execute handles like a failed query.
                            try {
                                JSONObject jsonObject = new JSONObject(actionResponse.getResult());
                                Map<String, String> responseMap = new HashMap<>();
                                responseMap.put(METRIC_REGION_NUM, jsonObject.getString(METRIC_REGION_NUM));
                                responseMap.put(METRIC_RS_START_TIME, jsonObject.getString(METRIC_RS_START_TIME));

                                resultMap.put(stepKey, responseMap);
                            } catch (JSONException e) {
                                LOG.error("Invalid json result.", e);
                            }
                        }
                    }
                }
                execute(resultMap);
                if (getCommandStatus() == CommandProfile.CommandStatus.SUCCESS
                        || getCommandStatus() == CommandProfile.CommandStatus.FAILURE
                        || isInnerCommandSuccess) {
                    CommandManager commandManager = (CommandManager) AppContextUtils.getBean(
                            "commandManager");
                    commandManager.updateCommandWhenEnd(getProfile());
                    new CleanDecommissionTask("Clean roleInstance").execute();
                    break;
                }
            }
        }

        /**
         * A pass over all steps. It is skipped entirely when entityMap is empty, though the stall
         * clock still runs. A step with a missing or empty entry adds its baseline count, not its
         * last count, to leftRegions, and is neither counted nor changed.
         */
        private void execute(Map<String, Map<String, String>> entityMap) {
            int commissionNum = 0;
            long leftRegions = 0;
            if (!entityMap.isEmpty()) {
                for (String stepKey : stepMap.keySet()) {
                    Step step = stepMap.get(stepKey);
                    if (step.getStepStatus() != Step.StepStatus.SUCCESS
                            && step.getStepStatus() != Step.StepStatus.FAILURE) {
                        Map<String, String> serverMap = entityMap.get(stepKey);
                        boolean isFailed = false;
                        boolean isFinish = false;
                        if (serverMap == null || serverMap.isEmpty()) {
                            LOG.warn("Failed query decommission progress of {}.", stepKey);
                            if (underDecommissionRegionMap.containsKey(stepKey)) {
                                leftRegions += underDecommissionRegionMap.get(stepKey);
                            }
                            continue;
                        }

                        // The first start time seen is the reference; any later, larger value
                        // fails the node as restarted.
                        long startTime = Long.parseLong(serverMap.get(METRIC_RS_START_TIME));
                        if (!preStateMap.containsKey(stepKey)) {
                            preStateMap.put(stepKey, startTime);
                        }
                        if (startTime > preStateMap.get(stepKey)) {
                            LOG.error("RegionServer {} is restarted while decommissioning.", stepKey);
                            isFailed = true;
                        }

                        int leftRegionsPerServer = Integer.parseInt(serverMap.get(METRIC_REGION_NUM));

                        LOG.info(
                                String.format(
                                        Locale.ENGLISH, "%s decommission entity:%s.",
                                        stepKey, leftRegionsPerServer));

                        // The first region count seen becomes the baseline total for this step.
                        if (!underDecommissionRegionMap.containsKey(stepKey)) {
                            underDecommissionRegionMap.put(stepKey, leftRegionsPerServer);
                        }

                        totalNumRegions = underDecommissionRegionMap.get(stepKey);

                        step.updateStepProgressInfo(
                                String.format(
                                        Locale.ENGLISH, "%s, current left regions: %d, total regions: %d."
                                        , stepKey, leftRegionsPerServer, totalNumRegions));

                        // Zero regions left with no restart means finished; a restart fails the
                        // node even when no regions remain.
                        if (leftRegionsPerServer == 0 && !isFailed) {
                            isFinish = true;
                            isFailed = false;
                        }

                        leftRegions += leftRegionsPerServer;
                        // Progress is 100 × (1 − left / baseline). Example: baseline 40 with 10
                        // left gives 1 − 0.25 = 0.75, so 75. A zero baseline counts as 100.
                        float percentageOfCompletion =
                                totalNumRegions == 0
                                        ? 100.0F
                                        : 100 * NodeControllerCommand.formatTwoDecimals(BigDecimal.valueOf(1)
                                                .subtract(BigDecimal.valueOf(leftRegionsPerServer / (float) totalNumRegions))
                                                .floatValue());

                        // isDecommissioned comes from the previous pass's stall check; open
                        // servers then fail with the 30-minute message.
                        if (!isFinish && !isFailed && isDecommissioned) {
                            LOG.info("{} total left region number is {}."
                                    , stepKey, leftRegionsPerServer);
                            step.updateStepProgressInfo(
                                    String.format(Locale.ENGLISH,
                                            "%s decommission failed, no region was decommissioned in 30 minutes."
                                            , stepKey));
                            LOG.error("{} decommission failed, no region decommissioned in 30 minutes."
                                    , stepKey);
                        }
                        isFailed = isDecommissioned || isFailed;
                        if (!isFinish && !isFailed) {
                            if (percentageOfCompletion < 100) {
                                step.getStepProgress().setPercentageOfCompletion(percentageOfCompletion);
                            }
                        } else {
                            step.getStepProgress().setPercentageOfCompletion(100);
                            LOG.info(String.format(Locale.ENGLISH, "%s complete decommission, is failed:%s."
                                    , stepKey, isFailed));

                            // 提交失败时重试
                            while (!handleDecommissionResult(stepKey, isFailed)) {
                            }
                            // Reached only after handleDecommissionResult returned true, meaning
                            // the inner command was accepted and reported SUCCESS.
                            step.setEndTime(System.currentTimeMillis());
                        }
                    } else {
                        commissionNum++;
                    }
                }
            }

            // Same stall rule as the DataNode poller, applied to the total of regions still left
            // on all servers.
            currentTime = System.currentTimeMillis();
            LOG.info("lastRegionChangeTime: {}; lastLeftRegions: {}; currentTime: {}; leftRegionsForAllRSs: {}.",
                    lastRegionsChangeTime, lastLeftRegions, currentTime, leftRegions);
            if (lastLeftRegions == leftRegions) {
                isDecommissioned = currentTime - lastRegionsChangeTime >= decomTimeOut;
            } else {
                lastLeftRegions = leftRegions;
                lastRegionsChangeTime = System.currentTimeMillis();
            }

            // Counts only steps final before this pass, so the result is set one pass after the
            // last inner command at the earliest.
            if (commissionNum == actions.size()) {
                updateFinalResult();
            }
        }

        /**
         * Failed step keys are recorded as they are (node and role joined by "#"), without the
         * role(key) form used by the DataNode poller. An inner command ending in success sets
         * isInnerCommandSuccess, so run can exit.
         */
        private void updateFinalResult() {
            boolean commandSuccess = true;
            Iterator<String> iterator = stepMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Step step = stepMap.get(key);
                if (step.getStepStatus() == Step.StepStatus.FAILURE) {
                    commandSuccess = false;
                    failedOperationInances.add(key);
                }
            }
            if (commandSuccess) {
                if (isInnerCommand) {
                    isInnerCommandSuccess = true;
                    LOG.info("Inner command. Do not update command status to success.");
                } else {
                    updateStatus(CommandProfile.CommandStatus.SUCCESS);
                }
            } else {
                LOG.error(
                        String.format(Locale.ENGLISH,
                                "Decommission failed. Current operation entities: %s , Failure entites : %s ."
                                , curOperationInstances,
                                failedOperationInances));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_MAINTIANAUDIT_0003",
                        curOperationInstances, failedOperationInances);
            }
            postExecute();
        }

        /**
         * Splits the step key on "#", using the first part as node IP and the second as role name.
         * Returns false, so the caller retries, when the id is zero or less (after a 2-second
         * pause) or when the processor is busy or at its limit. It returns true only after the
         * inner command reports SUCCESS.
         */
        private boolean handleDecommissionResult(String stepKey, boolean isFailed) {
            boolean isSubmitSuccess = false;
            try {
                Command cmd = null;
                String[] nodeipAndRoleName = stepKey.split("#");
                if (isFailed) {
                    cmd = new DecommissionRestorationCommand(clusterId,
                            getRealNameForMultiServices(serviceName.name())
                            , nodeipAndRoleName[1], nodeipAndRoleName[0]);
                } else {
                    cmd = new DecommissionStopCommand(clusterId,
                            getRealNameForMultiServices(serviceName.name())
                            , nodeipAndRoleName[1], nodeipAndRoleName[0]);
                }
                long commandId = commandProcessor.processAsync(cmd);
                if (commandId <= 0L) {
                    LOG.warn("Command can't be submitted, commandId is {}, retry", commandId);
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        LOG.error("Sleep interrupted.", e);
                    }
                } else {
                    do {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            LOG.error("Sleep interrupted.", e);
                        }
                    } while (cmd.getCommandStatus() != CommandProfile.CommandStatus.SUCCESS);
                    isSubmitSuccess = true;
                }
            } catch (ProcessorBusyException | ProcessorLimitException e) {
                LOG.error("Process DecommissionStopCommand/DecommissionRestorationCommand failed.", e);
            }
            return isSubmitSuccess;
        }
    }

    /**
     * Inner command submitted for a node that failed or stalled. It asks the instance to restore
     * its pre-decommission state, then fails the outer step. Its own status always ends as SUCCESS
     * so the waiting poller can continue.
     */
    private class DecommissionRestorationCommand extends AbstractCommand {

        private int clusterId;
        private String serviceName;
        private String roleName;
        private String nodeIP;

        DecommissionRestorationCommand(int clusterId, String serviceName, String roleName, String nodeIP) {
            this.clusterId = clusterId;
            this.serviceName = serviceName;
            this.roleName = roleName;
            this.nodeIP = nodeIP;
            getProfile().setClusterId(clusterId);
        }

        @Override
        public CommandOptionType getCommandOptionType() {
            return CommandOptionType.DECOMMISSION;
        }

        @Override
        public void execute() {
            ManagedRoleInstance managedRole = DecommissionCommand.this.clusterUtil.getRoleInstance(clusterId,
                    serviceName, roleName, nodeIP);
            // Restoration errors are only logged, and a missing instance skips restoration; in
            // every case the step is still failed below.
            if (managedRole != null) {
                try {
                    managedRole.decommissionRestoration();
                } catch (Exception e) {
                    LOG.error(null, e);
                }
            }
            String stepKey = serviceName.startsWith(ServiceNameEnum.HBase.name())
                    ? DecommissionCommand.this.contactNodeIpAndRoleNameForHBase(nodeIP, roleName) : nodeIP;
            Step step = DecommissionCommand.this.stepMap.get(stepKey);
            // A key without "#" gets "#DataNode" appended for the message only; the key used for
            // the lookup is unchanged.
            step.updateStepProgressInfo(String.format(Locale.ENGLISH, "%s canot be decommissioned."
                , stepKey.contains("#") ? stepKey : stepKey + "#" + "DataNode"));
            step.setStepStatus(Step.StepStatus.FAILURE);
            // Set after the step is failed, so the poller's wait ends and the failure is counted
            // on its next pass.
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
        }

        @Override
        public void postExecute() {
        }

        @Override
        public String getCommandDescriptionLocale() {
            return DecommissionCommand.this.getCommandDescriptionLocale();
        }

        @Override
        public boolean internalCommand() {
            return true;
        }

        @Override
        public boolean isPersistResult() {
            return false;
        }
    }
}
