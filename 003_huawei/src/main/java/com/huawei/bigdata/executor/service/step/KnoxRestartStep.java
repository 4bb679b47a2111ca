/*
 * Restarts the knox service on the two master nodes after fetching knox keytab files onto this
 * node and copying them, with krb5.conf, to master2. The restart runs through the restartKnoxTask
 * bean from the given Spring context, which logs in as omm with the decrypted cluster default
 * password. Only cluster nodes whose IP equals master1IP or master2IP are restarted. Keytab and
 * copy failures are only logged; restart failures mark the step failed and either return false or
 * rethrow NetWorkAbnormalException.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.common.util.ShellUtil;
import com.huawei.bigdata.distribution.tasks.SimpleTask;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class KnoxRestartStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(KnoxRestartStep.class);

    /**
     * master1IP must not be null, because equals is called on it for each node outside the try
     * block.
     */
    public boolean execute(List<Node> nodes, String master1IP, String master2IP,
                           ApplicationContext cxt) {
        // Runs before the restart and never throws, because its own catch logs every error.
        downloadKeyTab(master2IP);
        SimpleTask restartKnoxTask = (SimpleTask) cxt.getBean("restartKnoxTask");
        restartKnoxTask.setUsernameAndPassword("omm",
                CrypterUtil.decrypt(ServiceBrokerConfig.getInstance().getClusterOmmPwDefault()));

        List<com.huawei.bigdata.distribution.model.Node> clusterNode = NodeUtil.convertNode(nodes);
        List<com.huawei.bigdata.distribution.model.Node> restartNodes = new ArrayList<>();

        for (com.huawei.bigdata.distribution.model.Node node : clusterNode) {
            // Nodes with other IPs are left out; if neither master matches, the task receives an
            // empty list.
            if (master1IP.equals(node.getIpAddress()) || master2IP.equals(node.getIpAddress())) {
                restartNodes.add(node);
            }
        }

        try {
            List<com.huawei.bigdata.distribution.model.Node> successNodes = new ArrayList<>();
            List<com.huawei.bigdata.distribution.model.Node> failedNodes = new ArrayList<>();
            // The task fills successNodes and failedNodes as it runs; a true result returns at
            // once.
            if (restartKnoxTask.execute(restartNodes, successNodes, failedNodes)) {
                return true;
            } else {
                String errorMsg;
                // If the task named failed nodes, they are reported. Otherwise, targets that
                // appear in neither list are reported as network failures; for example, with
                // targets A and B and only A in the success list, the message names B.
                if (!failedNodes.isEmpty()) {
                    errorMsg = String.format(Locale.getDefault(),
                            "Step executed RestartKnox failed in nodes:%s",
                            NodeUtil.getNodeIpList(failedNodes));
                } else {
                    restartNodes.removeAll(successNodes);
                    errorMsg = String.format(Locale.getDefault(),
                            "Step executed RestartKnox failed for network error in nodes :%s",
                            NodeUtil.getNodeIpList(restartNodes));
                }
                LOG.error(errorMsg);
                // The detailed node list goes only to the log, and the step record gets this fixed
                // text.
                updateStep(Step.Status.FAILURE, "Restart knox failed");
                return false;
            }
        } catch (NetWorkAbnormalException e) {
            String errorMsg = String.format(Locale.getDefault(),
                    "Step executed RestartKnox with exception in nodes:%s, exception:%s",
                    NodeUtil.getNodeIpList(restartNodes), e.toString());
            LOG.error("Step executed RestartKnox with exception in nodes {}, exception: {}", restartNodes, e);
            updateStep(Step.Status.FAILURE, errorMsg);
            throw e;
        } catch (Exception e) {
            String errorMsg = String.format(Locale.getDefault(),
                    "Step executed RestartKnox with exception in nodes:%s, exception:%s",
                    NodeUtil.getNodeIpList(restartNodes), e.toString());
            LOG.error("Step executed RestartKnox with exception in nodes {}, exception: {}", restartNodes, e);
            updateStep(Step.Status.FAILURE, errorMsg);
            return false;
        }
    }

    /**
     * Downloads the knox keytabs into /opt/knox/conf on this node, then copies *.keytab and
     * krb5.conf to the same directory on master2 with scp. Each stage is independent: a failed
     * download or copy is logged and the next stage still runs.
     */
    private void downloadKeyTab(String master2IP) {
        try {
            FiMngClient fiMngClient = FiMngClient.getInstance();

            boolean result = fiMngClient.downloadKeyTab(null,
                    "knox", "/opt/knox/conf", true);
            if (!result) {
                LOG.error("Download keytab file failed for {}!", "knox");
            }

            // copy keytab and krb5.conf to master2
            String cpKeytabCommand = String.format(Locale.getDefault(), "scp -p %s/*.keytab %s:%s",
                    "/opt/knox/conf",
                    master2IP, "/opt/knox/conf");
            if (!ShellUtil.executeShellCommand(cpKeytabCommand)) {
                LOG.error("copy knox keytab to master2 failed!");
            }

            String cpKrb5conf = String.format(Locale.getDefault(), "scp -p %s/krb5.conf %s:%s",
                    "/opt/knox/conf",
                    master2IP, "/opt/knox/conf");
            if (!ShellUtil.executeShellCommand(cpKrb5conf)) {
                LOG.error("copy knox krb5conf to master2 failed!");
            }
        } catch (Exception e) {
            LOG.error("Download keytab file failed!", e);
        }
    }

    /**
     * Always false; the overload that takes nodes and master IPs is the entry point.
     */
    @Override
    public boolean execute() throws Exception {
        return false;
    }
}
