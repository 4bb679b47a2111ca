/*
 * Waits for disk mounting to finish on cluster nodes and records install flag 3 once every node
 * has succeeded. The flag-aware execute does nothing when the flag is 3 or more, asks NodeUtil
 * which nodes still need work, and passes them to the other overload. That overload waits through
 * SshExecuteUtil for each node's success or failure marker file in /tmp and turns the outcome into
 * a StepResultResponse. Failed node IPs are saved through NodeUtil and named in the step record.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.distribution.reader.PropertyReader;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.clustersetup.ClusterService;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.step.response.StepResultResponse;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;
import com.huawei.bigdata.executor.service.step.utils.SshExecuteUtil;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class MountDiskStep extends AbstractStep{
    private static final Logger LOG = LoggerFactory.getLogger(MountDiskStep.class.getName());

    /**
     * Default wait given to the property reader: 600000 ms, or ten minutes. The returned value is
     * the wait budget actually used, counted from the System.currentTimeMillis start passed to
     * waitTaskFinish.
     */
    private static final Long MOUNT_DISK_TIMEOUT = 600000L;

    private static final String MOUNT_DISK_INI_FILE_PATH = "/home/omm";

    private static final String GET_DISK_INFO_SCRIPT = com.huawei.bigdata.common.constant.FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "bin/getDiskInfo.sh";

    /**
     * Set by the response-returning execute so its catch blocks can report every node it was given
     * as failed.
     */
    private List<Node> nodeList;

    private List<ClusterService> serviceList;

    public MountDiskStep(String stepName) {
        getStep().setName(stepName);
    }

    @Override
    public boolean execute() {
        return false;
    }

    /**
     * Does not call setStartStep; the flag-aware overload does that before calling here. On
     * success the step gets an empty message, and on failure it gets the failed nodes' text and
     * their IP list.
     */
    public StepResultResponse execute(List<Node> nodeList, List<ClusterService> serviceList, ApplicationContext cxt) {
        try {
            this.nodeList = nodeList;
            this.serviceList = serviceList;
            PropertyReader pReader = (PropertyReader) SpringContextHolder.getBean("propertyReader");
            long time = pReader.getMountdiskCheckTimeout(MOUNT_DISK_TIMEOUT);
            LOG.debug("mount disk check timeout value is {}", time);

            Map<String, String> params = new HashMap<>();
            params.put("taskName", "MOUNT DISK");
            params.put("sshUsername", "omm");
            // The wait helper logs in over ssh as omm with the decrypted default cluster password,
            // and it treats /tmp/mountdisk_success and /tmp/mountdisk_fail as each node's result
            // markers.
            params.put("sshPassword", CrypterUtil.decrypt(ServiceBrokerConfig.getInstance().getClusterOmmPwDefault()));

            // wait for mount disk to finish on the nodes
            StepResultResponse resultResponse =
                    SshExecuteUtil.waitTaskFinish(nodeList, params, "/tmp/mountdisk_success", "/tmp/mountdisk_fail",
                            System.currentTimeMillis(), time, cxt);

            if (resultResponse.isSuccess()) {
                updateStep(Step.Status.SUCCESS, "");
            } else {
                updateStep(Step.Status.FAILURE, resultResponse.getFailedNodeList().toString(),
                        NodeUtil.getNodeIpList(resultResponse.getFailedNodeList()));
            }
            return resultResponse;
        } catch (NetWorkAbnormalException e) {
            LOG.error("NetWorkAbnormalException happened when get ssh response.");
            LOG.error("mounts failed", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            updateStep(Step.Status.FAILURE, nodeList.toString(),
                    NodeUtil.getNodeIpList(NodeUtil.convertNode(nodeList)));
            return new StepResultResponse(false, NodeUtil.convertNode(nodeList));
        } catch (Exception e) {
            LOG.error("mounts failed", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            updateStep(Step.Status.FAILURE, nodeList.toString(),
                    NodeUtil.getNodeIpList(NodeUtil.convertNode(nodeList)));
            return new StepResultResponse(false, NodeUtil.convertNode(nodeList));
        }
    }

    public boolean execute(List<Node> nodes, List<ClusterService> serviceList, String master2IP, ApplicationContext cxt) {
        setStartStep();
        FiMngClient mngClient = FiMngClient.getInstance();
        // A flag of 3 or more means disk mounting has already completed.
        if (mngClient.readInstallFlag() >= 3) {
            LOG.info("Mount disk has been done");
            updateStep(Step.Status.SUCCESS, "Mount disk has been done.");
            return true;
        }

        // An empty result means no node needs mounting, so the flag is written without waiting on
        // any node.
        List<Node> nodesToBeProcessed = NodeUtil.isRetryRequired(mngClient, nodes);
        if (nodesToBeProcessed.size() == 0) {
            LOG.info("All nodes have been mount disk successfully and do not need to be mount disk again.");
            writeInstallFlag(mngClient, master2IP, 3);
            return true;
        }

        StepResultResponse resultResponse = execute(nodesToBeProcessed, serviceList, cxt);
        if (!resultResponse.isSuccess()) {
            List<String> failedNodeList = NodeUtil.getNodeIpList(resultResponse.getFailedNodeList());
            NodeUtil.saveNodeOperateInfo(mngClient, nodesToBeProcessed, failedNodeList);

            String msg = String.format(Locale.getDefault(),
                    "Step executed mount disk failed in nodes:%s ", failedNodeList);
            LOG.error(msg);
            // The inner execute has already marked the step failed; this call records the
            // formatted message together with the same IP list.
            updateStep(Step.Status.FAILURE, msg, failedNodeList);
            return false;
        } else {
            // Flag 3 is written only when every processed node succeeded.
            writeInstallFlag(mngClient, master2IP, 3);
            return true;
        }
    }

}
