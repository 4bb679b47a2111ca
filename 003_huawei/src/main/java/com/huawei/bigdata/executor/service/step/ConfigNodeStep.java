/*
 * Configures a set of nodes by running a Spring-provided task over SSH, with an install flag
 * guarding repeat runs and per-node retry state. execute skips when the flag is 4 or more, then
 * asks NodeUtil which nodes still need processing; if none remain it writes flag 4 and returns.
 * Otherwise getCompleteTask prepares the task with decrypted credentials and the FLOAT_IP and
 * NODE_AGENT_HOME parameters, and the task runs only on the remaining nodes. A task failure saves
 * per-node operation info with the failed IPs, and flag 4 is written only after full success.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.distribution.tasks.SimpleTask;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FiMngClient;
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
 * config node.
 */
public class ConfigNodeStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigNodeStep.class.getName());

    /**
     * constructor.
     *
     * @param name step name
     */
    public ConfigNodeStep(String name) {
        getStep().setName(name);
    }

    /**
     * Always returns false; the overload carries the work.
     */
    @Override
    public boolean execute() {
        return false;
    }

    /**
     * Config node.
     *
     * @param nodeList registerNodes.
     * @param floatIp floatIp.
     * @param master2Ip master2Ip.
     * @param cxt ApplicationContext.
     * @return false: The config fails and no abnormal occurs.
     */
    public boolean execute(List<Node> nodeList, String floatIp, String master2Ip, ApplicationContext cxt) {
        this.setStartStep();
        FiMngClient mngClient = FiMngClient.getInstance();
        if (mngClient.readInstallFlag() >= 4) {
            LOG.info("Config nodes been done,Skip current step.");
            this.updateStep(Step.Status.SUCCESS, "Config nodes been done.");
            return true;
        }
        // NodeUtil selects from nodeList, using the client, the nodes still to be configured.
        List<Node> nodesToBeProcessed = NodeUtil.isRetryRequired(mngClient, nodeList);
        // An empty selection writes flag 4 and returns true without running the task and without a
        // step status update.
        if (nodesToBeProcessed.size() == 0) {
            LOG.info("All nodes have been config successfully, so do not need to be config again.");
            writeInstallFlag(mngClient, master2Ip, 4);
            return true;
        }
        // Task setup sits outside the try block, so an exception from the bean lookup or
        // decryption propagates to the caller.
        SimpleTask configNodeTask = getCompleteTask(floatIp, cxt);
        try {
            // The task runs only against nodesToBeProcessed.
            List<com.huawei.bigdata.distribution.model.Node> configNodeList = NodeUtil.convertNode(nodesToBeProcessed);
            List<com.huawei.bigdata.distribution.model.Node> successNodes = new ArrayList<>();
            List<com.huawei.bigdata.distribution.model.Node> failNodes = new ArrayList<>();
            boolean configSuccess = configNodeTask.execute(configNodeList, successNodes, failNodes);
            if (!configSuccess) {
                String msg = String.format(Locale.ROOT, "Step executed config node failed in nodes:%s ", configNodeList);
                LOG.error(msg);
                List<String> failedNodes = NodeUtil.getNodeIpList(failNodes);
                // Records operation info for the processed nodes, together with the failed IPs,
                // through the client before the step is marked failed.
                NodeUtil.saveNodeOperateInfo(mngClient, nodesToBeProcessed, failedNodes);
                this.updateStep(Step.Status.FAILURE, msg, failedNodes);
                return false;
            }
        } catch (Exception e) {
            String msg = String.format(Locale.getDefault(), "Step executed config node failed, exception:%s",
                    e.getMessage());
            LOG.error("Step executed config node failed, exception", e);
            // On an exception the step lists the IPs of the whole input nodeList, not only the
            // processed subset, and no operation info is saved.
            this.updateStep(Step.Status.FAILURE, msg, NodeUtil.getNodeIps(nodeList));
            return false;
        }
        writeInstallFlag(mngClient, master2Ip, 4);
        return true;
    }

    private SimpleTask getCompleteTask(String floatIp, ApplicationContext cxt) {
        String sshUsername = "omm";
        // The configured password is encrypted and is decrypted when it is handed to the task
        // below.
        String sshPassword = ServiceBrokerConfig.getInstance().getClusterOmmPwDefault();
        SimpleTask configNodeTask = (SimpleTask) cxt.getBean("configNodeTask");
        configNodeTask.setUsernameAndPassword(sshUsername, CrypterUtil.decrypt(sshPassword));
        configNodeTask.setParams(getParams(floatIp));
        return configNodeTask;
    }

    /**
     * FLOAT_IP is stored exactly as passed, and NODE_AGENT_HOME comes from EnvUtil; a new map is
     * built on each call.
     */
    private HashMap<String, String> getParams(String floatIp) {
        HashMap<String, String> param = new HashMap<>();
        param.put("FLOAT_IP", floatIp);
        param.put("NODE_AGENT_HOME", EnvUtil.getNodeAgentHome());
        return param;
    }
}
