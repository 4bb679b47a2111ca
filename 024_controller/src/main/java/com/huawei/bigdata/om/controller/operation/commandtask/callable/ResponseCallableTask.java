/*
 * Runs one node setup call per node in parallel and sorts each response into success or failure
 * lists, each entry paired with a result code. execute first runs executeBefore, then submits
 * callable for every node to the common async pool. Each completion goes through processResult,
 * which classifies the last command response, writes the command log and calls the matching
 * per-node hook. One shared flag starts true and any failure clears it; once all futures finish,
 * execute picks the after-success or after-failure hook from it. The lists and flag are never
 * reset, so a second execute on one instance keeps earlier results.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.callable;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Command;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.CommandResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javafx.util.Pair;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ResponseCallableTask<T extends NodeIdentity> implements CallableTask<T> {

    private static final Logger log = LoggerFactory.getLogger(ResponseCallableTask.class);
    /**
     * Each entry pairs a node with a result code: 0 for success; in failureNodes, 1 for a failed
     * command or a thrown stage and 2 for an unreachable node. The lists are copy-on-write because
     * completion callbacks add to them from pool threads.
     */
    private final List<Pair<Node, Integer>> successNodes = new CopyOnWriteArrayList<>();
    private final List<Pair<Node, Integer>> failureNodes = new CopyOnWriteArrayList<>();

    /**
     * True until the first failure of any node; execute reads it once to choose the outcome.
     */
    private final AtomicBoolean atomicBoolean = new AtomicBoolean(true);
    private final NodeSetupServiceImpl nodeSetupService;
    private final CommandLog commandLog;
    private final NodeSetupProperties nodeSetupProperties;

    public ResponseCallableTask(CommandLog commandLog, NodeSetupProperties nodeSetupProperties) {
        this.commandLog = commandLog;
        this.nodeSetupProperties = nodeSetupProperties;
        // Looked up from the application context once per task instance.
        this.nodeSetupService = AppContextUtils.getBean(NodeSetupServiceImpl.class);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Pair<Node, Integer>> getFailureNodesAndReason() {
        return failureNodes;
    }

    public List<Node> getSuccessNodes() {
        return successNodes.stream().map(Pair::getKey).collect(Collectors.toList());
    }

    public List<Node> getFailureNodes() {
        return failureNodes.stream().map(Pair::getKey).collect(Collectors.toList());
    }

    @Override
    public ResultStatus execute(List<T> nodes) {
        // A FAILURE from the pre-step returns before any node is contacted, and neither
        // after-execution hook runs.
        if (ResultStatus.FAILURE == executeBefore(nodes)){
            return ResultStatus.FAILURE;
        }
        List<CompletableFuture<NodeSetupResponse>> futures = new ArrayList<>(nodes.size());
        for (T node : nodes) {
            // supplyAsync without an executor uses the common ForkJoin pool. callable catches
            // Exception itself, so a throwable reaches here only from an Error or from building
            // its fallback response. In that case exceptionResponse supplies a response that holds
            // just the node.
            CompletableFuture<NodeSetupResponse> future = CompletableFuture.supplyAsync(() -> callable(node))
                    .whenComplete((response, throwable) -> processResult(
                            throwable == null ? response : exceptionResponse(node), throwable));
            futures.add(future);
        }

        try {
            // Waits for all nodes. Each whenComplete callback finishes before its future
            // completes, so the lists are filled when get returns. An interrupt also lands in the
            // catch, and the outcome is then decided from whatever results have arrived.
            CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).get();
        } catch (Exception e) {
            log.error("AbstractCallableTask:execute:", e);
            updateStatus();
        }

        // 判断结果
        if (atomicBoolean.get()) {
            executeAfterSuccessHook(nodes);
            return ResultStatus.SUCCESS;
        } else {
            executeAfterFailureHook(nodes);
            return ResultStatus.FAILURE;
        }
    }

    /**
     * Runs callBefore, then call, for one node on a pool thread. Any Exception from either is
     * logged and becomes a completed, unsuccessful response, so the node counts as a plain failure
     * with code 1 rather than as unreachable.
     */
    private NodeSetupResponse callable(T node) {
        try {
            // 判断结果前执行的方法
            callBefore(node);
            return call(node);
        } catch (Exception e) {
            log.error("AbstractCallableTask:call: ", e);
            return buildDefaultNodeSetupFailureResponse(node);
        }
    }

    protected abstract NodeSetupResponse call(T node);

    /**
     * Builds a response with the node and no command response; the throwable branch of
     * processResult never reads a command response. If converting the node throws, an empty Node
     * is set instead, so that path still has a node.
     */
    private NodeSetupResponse exceptionResponse(T node) {
        NodeSetupResponse resp = new NodeSetupResponse();
        try {
            resp.setNode(ConfigureNodeTask.convert(node));
        } catch (RuntimeException e) {
            log.error("AbstractCallableTask:exceptionResponse: ", e);
            resp.setNode(new Node());
        }
        return resp;
    }

    private void processResult(NodeSetupResponse nodeSetupResponse, Throwable throwable) {
        // A thrown stage clears the flag and records a detached copy of the node with code 1. No
        // command log entry is written on this path.
        if (throwable != null) {
            updateStatus();
            failureNodes.add(exceptionFailure(nodeSetupResponse, throwable));
            executeFailureHook(nodeSetupResponse.getNode(), throwable);
            return;
        }
        CommandResponse response = nodeSetupResponse.getLastCommandResponse();
        Node node = nodeSetupResponse.getNode();
        // The order of checks matters: an incomplete command means the node was not reached (code
        // 2) whatever its success flag says. Only completed commands are split into success (0)
        // and failure (1).
        if (!response.isCompleted()) {
            // 设置失败
            updateStatus();
            // 失败的话则记录失败到日志文件
            addCommandLog(node, "The command is not executed completely because the node '%s' can not be connected.");
            log.error(response.getStdErr());
            failureNodes.add(unconnected(nodeSetupResponse));
        } else if (response.isSuccess()) {
            addCommandLog(node, "Operation success for Nodeagent#%s.");
            // 成功的话则记录结果
            successNodes.add(success(nodeSetupResponse));
        } else {
            // 设置失败
            updateStatus();
            // 失败的话则记录失败到日志文件
            addCommandLog(node, "Operation failure for Nodeagent#%s.");
            failureNodes.add(failure(nodeSetupResponse));
        }
    }

    /**
     * Rewrites the node name to carry stderr and the script, saves the physical node info into the
     * node, then lets the subclass hook change it further. This same Node object is what
     * getFailureNodes returns.
     */
    protected Pair<Node, Integer> failure(NodeSetupResponse response) {
        Node node = response.getNode();
        node.setName(String.format(Locale.ENGLISH, "#%s: Node setup incomplete# %s while %s", node.getName(),
                response.getLastCommandResponse().getStdErr(), response.getLastCommandResponse().getCommand().getScript()));
        response.getPhysicalNodeInfo().saveAsNode(node);
        executeFailureHook(response, node);
        return new Pair<>(node, 1);
    }

    protected Pair<Node, Integer> success(NodeSetupResponse response) {
        Node node = response.getNode();
        response.getPhysicalNodeInfo().saveAsNode(node);
        executeSuccessHook(response, node);
        return new Pair<>(node, 0);
    }

    /**
     * The name is replaced outright with a message built from the host name; the original name is
     * not kept.
     */
    protected Pair<Node, Integer> unconnected(NodeSetupResponse response) {
        Node node = response.getNode();
        node.setName(String.format(Locale.ENGLISH, "Node '%s' cannot be connected.", node.getHostName()));
        response.getPhysicalNodeInfo().saveAsNode(node);
        executeUnconnectedHook(response, node);
        return new Pair<>(node, 2);
    }

    /**
     * Copies only the id, names and addresses into a new Node, so the list entry does not share
     * the response's object.
     */
    protected Pair<Node, Integer> exceptionFailure(NodeSetupResponse response, Throwable throwable) {
        Node origin = response.getNode();
        Node node = new Node();
        node.setId(origin.getId());
        node.setName("#" + origin.getName() + ": Node setup failure#" + throwable.toString());
        node.setHostName(origin.getHostName());
        node.setIpAddress(origin.getIpAddress());
        node.setBusinessIpAddress(origin.getBusinessIpAddress());
        return new Pair<>(node, 1);
    }

    /**
     * Lets a subclass report success for a node without a remote call. processResult then records
     * it with code 0.
     */
    protected NodeSetupResponse buildDefaultNodeSetupSuccessResponse(NodeIdentity node) {
        CommandResponse commandResponse = CommandResponse.init(new Command());
        commandResponse.setSuccess(true);
        commandResponse.setExitCode(0);
        commandResponse.setCompleted(true);
        NodeSetupResponse resp = new NodeSetupResponse();
        resp.setNode(ConfigureNodeTask.convert(node));
        resp.setLastCommandResponse(commandResponse);
        return resp;
    }

    /**
     * Completed but unsuccessful, so processResult files it as a failure (code 1) rather than as
     * unconnected. callable returns it for any exception.
     */
    protected NodeSetupResponse buildDefaultNodeSetupFailureResponse(NodeIdentity node) {
        CommandResponse commandResponse = CommandResponse.init(new Command());
        commandResponse.setSuccess(false);
        commandResponse.setExitCode(0);
        commandResponse.setCompleted(true);
        NodeSetupResponse resp = new NodeSetupResponse();
        resp.setNode(ConfigureNodeTask.convert(node));
        resp.setLastCommandResponse(commandResponse);
        return resp;
    }

    /**
     * Only ever moves the flag from true to false, never back.
     */
    private synchronized void updateStatus() {
        if (atomicBoolean.get()) {
            atomicBoolean.set(false);
        }
    }

    private void addCommandLog(Node node, String message) {
        // Skipped when the node is null or its id is blank. The message's %s receives the node id.
        if (node != null && StringUtils.isNotBlank(node.getId())) {
            commandLog.addLog(String.format(Locale.ENGLISH, message, node.getId()));
        }
    }

    /**
     * 对于首个任务返回pair类型的节点信息
     *
     * @return 成功节点及其结果码
     */
    protected List<Pair<Node, Integer>> getPairSuccessNodes() {
        return successNodes;
    }

    protected List<Pair<Node, Integer>> getPairFailureNodes() {
        return failureNodes;
    }

    protected NodeSetupServiceImpl getNodeSetupService() {
        return nodeSetupService;
    }

    protected CommandLog getCommandLog() {
        return commandLog;
    }

    protected NodeSetupProperties getNodeSetupProperties() {
        return nodeSetupProperties;
    }

    /**
     * The default lets execute proceed; an override that returns FAILURE skips every node call.
     */
    protected ResultStatus executeBefore(List<T> allNodes){
        return ResultStatus.SUCCESS;
    }

    /**
     * Runs on the pool thread just before call for each node, and an exception here is treated
     * like one from call.
     */
    protected void callBefore(T node){
        if (log.isDebugEnabled()){
            log.debug("callBefore");
        }
    }

    /**
     * Called once, after all nodes finish, with the full input list and only when no node failed.
     */
    protected void executeAfterSuccessHook(List<T> allNodes){
        if (log.isDebugEnabled()){
            log.debug("executeAfterSuccessHook");
        }
    }

    /**
     * Called once, after all nodes finish, when at least one node failed or the wait was cut
     * short.
     */
    protected void executeAfterFailureHook(List<T> allNodes){
        if (log.isDebugEnabled()){
            log.debug("executeAfterFailureHook");
        }
    }

    /**
     * The per-node hooks run on pool threads from processResult, so overrides can run concurrently
     * for different nodes.
     */
    protected void executeUnconnectedHook(NodeSetupResponse response, Node node){
        if (log.isDebugEnabled()){
            log.debug("executeUnconnectedHook");
        }
    }

    protected void executeSuccessHook(NodeSetupResponse response, Node node){
        if (log.isDebugEnabled()){
            log.debug("executeSuccessHook");
        }
    }

    protected void executeFailureHook(NodeSetupResponse response, Node node){
        if (log.isDebugEnabled()){
            log.debug("executeFailureHook");
        }
    }

    /**
     * Receives the response's node, not the copy that exceptionFailure stores, so a name change
     * made here does not show in getFailureNodes.
     */
    protected void executeFailureHook(Node node, Throwable throwable){
        if (log.isDebugEnabled()){
            log.debug("executeFailureHook");
        }
    }
}
