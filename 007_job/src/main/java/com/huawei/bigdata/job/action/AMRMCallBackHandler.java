/*
 * Receives the resource manager's heartbeat results through Hadoop's AMRMClientAsync callback
 * contract and turns each event into a log line. No method keeps state or calls back into the
 * client.
 */
package com.huawei.bigdata.job.action;

import java.util.List;

import org.apache.hadoop.yarn.api.records.Container;
import org.apache.hadoop.yarn.api.records.ContainerStatus;
import org.apache.hadoop.yarn.api.records.NodeReport;
import org.apache.hadoop.yarn.api.records.UpdatedContainer;
import org.apache.hadoop.yarn.client.api.async.AMRMClientAsync;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resource manager callbacks of LauncherAM. The launcher asks for no containers, so the callbacks
 * only log; the progress reported on each heartbeat is half way until the job main returns.
 */
public class AMRMCallBackHandler extends AMRMClientAsync.AbstractCallbackHandler {
    private static final Logger LOG = LoggerFactory.getLogger(AMRMCallBackHandler.class);

    /**
     * The same value is returned on every heartbeat; YARN reads progress in the range 0 to 1, so
     * 0.5 shows the application as half done whatever the job is doing.
     */
    private static final float RUNNING_PROGRESS = 0.5f;

    @Override
    public void onContainersCompleted(List<ContainerStatus> statuses) {
        LOG.info("containers completed: {}", statuses.size());
    }

    @Override
    public void onContainersAllocated(List<Container> containers) {
        LOG.info("containers allocated: {}", containers.size());
    }

    @Override
    public void onContainersUpdated(List<UpdatedContainer> containers) {
        LOG.info("containers updated: {}", containers.size());
    }

    /**
     * Only logs; nothing in this handler stops the application in response.
     */
    @Override
    public void onShutdownRequest() {
        LOG.warn("resource manager asked the launcher to shut down");
    }

    @Override
    public void onNodesUpdated(List<NodeReport> updatedNodes) {
        LOG.debug("nodes updated: {}", updatedNodes.size());
    }

    @Override
    public float getProgress() {
        return RUNNING_PROGRESS;
    }

    /**
     * The error is logged with its stack trace and not rethrown, so the handler itself does not
     * end the launcher.
     */
    @Override
    public void onError(Throwable e) {
        LOG.error("resource manager client error", e);
    }
}
