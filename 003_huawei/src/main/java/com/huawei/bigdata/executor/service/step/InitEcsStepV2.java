/*
 * Carries out the install step that waits for cloud-init to finish on new nodes and checks each
 * node with two SSH task beans from the Spring context. The three-argument execute skips when
 * install flag 1 is already set, asks NodeUtil which nodes still need work and polls only those.
 * On failure it saves each node's outcome, and on success it writes flag 1. Each polling round
 * looks for the boot-finished marker on pending nodes and runs the cloud-init success check on
 * nodes that have it. Passing nodes leave the pending list and failing ones go into a set, until
 * nothing is pending, the timeout passes or an exception occurs.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.distribution.reader.PropertyReader;
import com.huawei.bigdata.distribution.tasks.SimpleTask;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.step.response.StepResultResponse;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class InitEcsStepV2 extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(InitEcsStepV2.class.getName());

    /**
     * Handed to PropertyReader.getCloudinitCheckTimeout; 300000 ms is five minutes.
     */
    private static final Long CLOUD_INIT_TIMEOUT = 300000L;

    /**
     * Pause between polling rounds, one second.
     */
    private static final long WAIT_SLEEP = 1000L;

    public InitEcsStepV2(String name) {
        getStep().setName(name);
    }

    @Override
    public boolean execute() {
        // do nothing.
        return false;
    }

    /**
     * Polls directly, with no flag check or setStartStep. The start time is taken here, so the
     * timeout counts from this call and includes setting up the task beans.
     */
    public StepResultResponse execute(List<Node> nodes, ApplicationContext cxt) {
        // Both tasks log in as omm with the default cluster password from ServiceBrokerConfig,
        // which is decrypted before use.
        return waitInitializeFinish(nodes, "omm", ServiceBrokerConfig.getInstance().getClusterOmmPwDefault(),
                System.currentTimeMillis(), cxt);
    }

    public boolean execute(List<Node> nodes, String master2Ip, ApplicationContext cxt) {
        setStartStep();
        FiMngClient mngClient = FiMngClient.getInstance();
        int currentInstallFlag = mngClient.readInstallFlag();
        if (currentInstallFlag >= 1) {
            LOG.info("INIT ECS has been done,Skip current step.");
            updateStep(Step.Status.SUCCESS, "INIT ECS had been done.");
            return true;
        }
        // An empty result means every node was initialized in an earlier run, so only the flag is
        // written.
        List<Node> nodesToBeProcessed = NodeUtil.isRetryRequired(mngClient, nodes);
        if (nodesToBeProcessed.size() == 0) {
            LOG.info("All nodes have been initialized successfully ,so do not need to be initialized again.");
            writeInstallFlag(mngClient, master2Ip, 1);
            return true;
        }
        StepResultResponse resultResponse = execute(nodesToBeProcessed, cxt);
        if (!resultResponse.isSuccess()) {
            List<String> failedNodes = NodeUtil.getNodeIpList(resultResponse.getFailedNodeList());
            // Records through NodeUtil which of the processed nodes failed, alongside the full set
            // that was attempted.
            NodeUtil.saveNodeOperateInfo(mngClient, nodesToBeProcessed, failedNodes);
            String msg = String.format(Locale.getDefault(), "Step executed Initialize ECS failed in nodes:%s ", failedNodes);
            LOG.error(msg);
            // The failed IPs are passed with the message so the step record lists them.
            updateStep(Step.Status.FAILURE, msg, failedNodes);
            return false;
        }
        writeInstallFlag(mngClient, master2Ip, 1);
        return true;
    }

    private SimpleTask getCompleteTask(String sshUsername, String sshPassword, ApplicationContext cxt) {
        // FILE_NAME tells the task which marker file to look for; the sudo path comes from the FI
        // client.
        SimpleTask checkCompleteTask = (SimpleTask) cxt.getBean("checkFileExistTask");
        checkCompleteTask.setParams(buildParams());
        // The password is held encrypted and decrypted only when handed to the task.
        checkCompleteTask.setUsernameAndPassword(sshUsername, CrypterUtil.decrypt(sshPassword));
        return checkCompleteTask;
    }

    private HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("FILE_NAME", "/var/lib/cloud/instance/boot-finished");
        params.put("INSTALL_SUDO_PATH", FIClient.getFiClient().getSudoExecutePath());
        return params;
    }

    private SimpleTask getSuccessTask(String sshUsername, String sshPassword, ApplicationContext cxt) {
        SimpleTask checkSuccessTask = (SimpleTask) cxt.getBean("checkCloudInitSuccessTask");
        checkSuccessTask.setUsernameAndPassword(sshUsername, CrypterUtil.decrypt(sshPassword));
        checkSuccessTask.setParams(getParams());
        return checkSuccessTask;
    }

    private HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("INSTALL_SUDO_PATH", FIClient.getFiClient().getSudoExecutePath());
        return params;
    }

    private long getInitEcsTimeout() {
        // Read through the static SpringContextHolder, not the context passed to execute.
        PropertyReader propertyReader = (PropertyReader) SpringContextHolder.getBean("propertyReader");
        long initEcsTimeout = propertyReader.getCloudinitCheckTimeout(CLOUD_INIT_TIMEOUT);
        LOG.debug("cloudinit check timeout value is {}", initEcsTimeout);
        return initEcsTimeout;
    }

    /**
     * Synchronously perform the following two sub steps on nodeList
     * Step 1: Check whether /var/lib/cloud/instance/boot-finished exists
     * Step 2: Check whether the assignment of the ip address is successful
     */
    private StepResultResponse waitInitializeFinish(List<Node> nodeList,
                                                    String sshUsername,
                                                    String sshPassword,
                                                    long startInitializeTime,
                                                    ApplicationContext cxt) {
        // Both tasks are built once and reused in every round.
        SimpleTask checkCompleteTask = getCompleteTask(sshUsername, sshPassword, cxt);
        SimpleTask checkSuccessTask = getSuccessTask(sshUsername, sshPassword, cxt);
        long initEcsTimeout = getInitEcsTimeout();

        // The pending list is converted to the distribution model and mutated during the loop;
        // only nodes that pass are ever removed from it.
        List<com.huawei.bigdata.distribution.model.Node> notCompletedNodes = NodeUtil.convertNode(nodeList);
        // Nodes are dropped from this set by IP address below, not by object equality.
        Set<com.huawei.bigdata.distribution.model.Node> failedNodeList = new HashSet<>();
        StepResultResponse stepResultResponse = new StepResultResponse();
        try {
            while (true) {
                /**
                 * 1. Check whether /var/lib/cloud/instance/boot-finished exists
                 */
                // Nodes whose /var/lib/cloud/instance/boot-finished file already exists and do not requires to be retry
                List<com.huawei.bigdata.distribution.model.Node> newlyCompletedNodes = new ArrayList<>();
                // Only nodes still pending are checked, so a node that has already passed is never
                // checked again.
                checkCompleteTask.execute(notCompletedNodes, newlyCompletedNodes);
                if (!newlyCompletedNodes.isEmpty()) {
                    /**
                     * 2. Check if the ip address is successfully assigned
                     */
                    List<com.huawei.bigdata.distribution.model.Node> newlySuccessNodes = new ArrayList<>();
                    List<com.huawei.bigdata.distribution.model.Node> newlyFailNodes = new ArrayList<>();
                    checkSuccessTask.execute(newlyCompletedNodes, newlySuccessNodes, newlyFailNodes);
                    // The checkSuccessTask will fail even /var/lib/cloud/instance/boot-finished APPEARS,
                    // it should be retried if the IP cannot be obtained
                    if (!newlyFailNodes.isEmpty()) {
                        String msg = String.format(Locale.getDefault(), "Step executed CHECK_CLOUD_INIT_SUCCESS failed in nodes:%s",
                                NodeUtil.getNodeIpList(newlyFailNodes));
                        LOG.error(msg);
                        updateStep(Step.Status.FAILURE, msg);
                        // Failed nodes stay in notCompletedNodes and are checked again in the next
                        // round; one that passes later leaves failedNodeList again.
                        failedNodeList.addAll(newlyFailNodes);
                    }
                    // Failing nodes are kept pending, so they get both checks again next round.
                    notCompletedNodes.removeAll(newlySuccessNodes);
                    // a node that passes a later round is no longer failed
                    List<String> passedIps = NodeUtil.getNodeIpList(newlySuccessNodes);
                    // Example: node C fails in round 1 and enters the set, then passes in round 2;
                    // its IP is in passedIps, so it leaves the set and does not count as failed.
                    failedNodeList.removeIf(node -> passedIps.contains(node.getIpAddress()));
                    // Successful completion after the above detection
                    if (notCompletedNodes.isEmpty()) {
                        // The count is of the nodes passed in, not of the nodes that succeeded in
                        // this round.
                        String msg = String.format(Locale.ROOT, "Step executed CHECK_CLOUD_INIT_SUCCESS successfully in all [%d] nodes", nodeList.size());
                        LOG.info(msg);
                        if (failedNodeList.isEmpty()) {
                            stepResultResponse.setSuccess(true);
                        } else {
                            stepResultResponse.setSuccess(false);
                        }
                        // A copy is returned, so later changes to the set do not affect the
                        // response.
                        stepResultResponse.setFailedNodeList(new ArrayList<>(failedNodeList));
                        return stepResultResponse;
                    }
                }
                // The timeout is checked after every round, including rounds where no marker
                // appeared; a copy of the set is passed so isTimeout can append to it.
                if (isTimeout(stepResultResponse, notCompletedNodes, new ArrayList<>(failedNodeList), startInitializeTime, initEcsTimeout)) {
                    return stepResultResponse;
                }
                LOG.info("Step is executing CHECK_CLOUD_INIT_SUCCESS in nodes {}, sleep 1s", NodeUtil.getNodeIpList(notCompletedNodes));
                // An interrupt during the sleep is caught below and ends the wait as a failure.
                Thread.sleep(WAIT_SLEEP);
            }
        } catch (Exception e) {
            // Any exception ends the loop and every node still pending is reported as failed.
            constructExceptionRes(stepResultResponse, notCompletedNodes, new ArrayList<>(failedNodeList), e);
            return stepResultResponse;
        }
    }

    /**
     * 抛异常情况封装返回实体
     */
    private void constructExceptionRes(StepResultResponse stepResultResponse,
                                       List<com.huawei.bigdata.distribution.model.Node> notCompletedNodes,
                                       List<com.huawei.bigdata.distribution.model.Node> failedNodeList,
                                       Exception e) {
        // Builds the failure result when polling throws.
        String msg = String.format(Locale.getDefault(), "Step executed CHECK_CLOUD_INIT_SUCCESS with exception in nodes:%s",
                NodeUtil.getNodeIpList(notCompletedNodes));
        LOG.error(msg, e);
        updateStep(Step.Status.FAILURE, msg);
        // A network exception only adds a log line; the result is the same as for any other
        // exception.
        if (e instanceof NetWorkAbnormalException) {
            LOG.error("NetWorkAbnormalException happened when get ssh response.");
        }
        stepResultResponse.setSuccess(false);
        List<String> pendingIps = NodeUtil.getNodeIpList(notCompletedNodes);
        // Drops earlier failures that are still pending, then adds every pending node, so none is
        // listed twice. Example: pending A and C with C already failed gives [A, C].
        failedNodeList.removeIf(node -> pendingIps.contains(node.getIpAddress()));
        failedNodeList.addAll(notCompletedNodes);
        stepResultResponse.setFailedNodeList(failedNodeList);
    }

    /**
     * 超时情况封装返回实体
     */
    private boolean isTimeout(StepResultResponse stepResultResponse,
                              List<com.huawei.bigdata.distribution.model.Node> notCompletedNodes,
                              List<com.huawei.bigdata.distribution.model.Node> failedNodeList,
                              long startInitializeTime, long initEcsTimeout) {
        // Check for timeouts
        long now = System.currentTimeMillis();
        // Strictly greater, so a round at exactly the timeout keeps polling. Example: with 300000,
        // a check 300001 ms after the start ends the wait.
        if ((now - startInitializeTime) > initEcsTimeout) {
            String msg = String.format(Locale.getDefault(), "Step executed CHECK_CLOUD_INIT_SUCCESS timeout in nodes:%s",
                    NodeUtil.getNodeIpList(notCompletedNodes));
            LOG.error(msg);
            updateStep(Step.Status.FAILURE, msg);
            stepResultResponse.setSuccess(false);
            List<String> pendingIps = NodeUtil.getNodeIpList(notCompletedNodes);
            // Same merge as the exception path: pending nodes replace their earlier entries, and
            // every pending node counts as failed.
            failedNodeList.removeIf(node -> pendingIps.contains(node.getIpAddress()));
            failedNodeList.addAll(notCompletedNodes);
            stepResultResponse.setFailedNodeList(failedNodeList);
            return true;
        }
        return false;
    }
}
