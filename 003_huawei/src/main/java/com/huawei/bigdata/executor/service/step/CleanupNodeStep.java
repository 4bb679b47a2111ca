/*
 * Runs a cleanup task, fetched from a Spring application context, against a list of nodes over SSH
 * and records the outcome on this step. The two-argument execute does the work. It starts the
 * step, gives the task fixed login credentials (the password decrypted from broker config) and a
 * sudo-path parameter from buildParams, converts the nodes to the distribution model and hands
 * them to the task. A false result or any exception inside the try marks the step failed and
 * returns false; otherwise it returns true without a further step update.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.distribution.tasks.SimpleTask;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * cleanup node.
 */
public class CleanupNodeStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(CleanupNodeStep.class.getName());

    public CleanupNodeStep() {
        getStep().setName("Cleanup node");
    }

    /**
     * The no-argument override does no work and always reports failure; callers use the overload
     * that takes nodes and a context.
     */
    @Override
    public boolean execute() {
        return false;
    }

    /**
     * Cleanup node.
     *
     * @param nodeList cleanup nodes.
     * @param cxt ApplicationContext.
     * @return false: The cleanup fails and no abnormal occurs.
     */
    public boolean execute(List<Node> nodeList, ApplicationContext cxt) {
        this.setStartStep();
        String sshUsername = "omm";
        // The configured default password is stored encrypted and is decrypted here before it
        // reaches the task.
        String sshPassword = CrypterUtil.decrypt(ServiceBrokerConfig.getInstance().getClusterOmmPwDefault());
        // The bean lookup and task setup happen before the try block, so an exception from them
        // propagates to the caller instead of being recorded on the step.
        SimpleTask cleanupNodeTask = (SimpleTask) cxt.getBean("cleanupNodeTask");
        cleanupNodeTask.setUsernameAndPassword(sshUsername, sshPassword);
        cleanupNodeTask.setParams(buildParams());
        try {
            List<com.huawei.bigdata.distribution.model.Node> configNodeList = NodeUtil.convertNode(nodeList);
            List<com.huawei.bigdata.distribution.model.Node> successNodes = new ArrayList<>();
            List<com.huawei.bigdata.distribution.model.Node> failNodes = new ArrayList<>();
            // The task fills successNodes and failNodes as it runs; only failNodes is read
            // afterwards, to attach the failed node IPs to the step.
            boolean cleanupSuccess = cleanupNodeTask.execute(configNodeList, successNodes, failNodes);
            if (!cleanupSuccess) {
                String msg = String.format(Locale.getDefault(), "Step executed cleanup node failed in nodes:%s",
                        configNodeList);
                LOG.error(msg);
                // The message lists every node passed in, while the step's node list holds only
                // the IPs taken from failNodes.
                this.updateStep(Step.Status.FAILURE, msg, NodeUtil.getNodeIpList(failNodes));
                return false;
            }
        } catch (Exception e) {
            String msg = String.format(Locale.getDefault(), "Step executed cleanup node failed, exception:%s",
                    e.getMessage());
            LOG.error("Step executed cleanup node failed, exception", e);
            this.updateStep(Step.Status.FAILURE, msg);
            return false;
        }
        return true;
    }

    /**
     * Builds the single task parameter INSTALL_SUDO_PATH from the client's sudo execution path; a
     * new map is made on each call.
     */
    private HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("INSTALL_SUDO_PATH", FIClient.getFiClient().getSudoExecutePath());
        return params;
    }
}
