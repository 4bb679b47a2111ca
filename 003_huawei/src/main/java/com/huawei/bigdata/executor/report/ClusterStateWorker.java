/*
 * A periodic task that collects the cluster health state and an operations flag from FiMngClient
 * and stores both snapshots in the shared ReportPool. Each run is skipped while FiMngClient
 * reports an installation in progress.
 */
package com.huawei.bigdata.executor.report;

import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.domain.ClusterHealthStatusResponse;

import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterStateWorker extends TimerTask {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterStateWorker.class);
    private ReportPool reportPool;

    public ClusterStateWorker(ReportPool reportPool) {
        this.reportPool = reportPool;
    }

    /**
     * 上报集群状态数据
     */
    @Override
    public void run() {
        // Catching Throwable keeps errors inside the task, since an uncaught exception in a
        // java.util.Timer task stops that timer's thread and all later runs.
        try {
            if (!FiMngClient.getInstance().isInstalling()) {
                innerRun();
            }
        } catch (Throwable e) {
            LOG.error("ClusterStateWorker run Exception:" + e.getMessage());
        }
    }

    private void innerRun() {
        long startTime = System.currentTimeMillis();
        ClusterState clusterState = new ClusterState();
        clusterState.setReportTime(System.currentTimeMillis());
        clusterState.setClusterId(ServiceBrokerConfig.getInstance().getClusterId());
        FiMngClient client = FiMngClient.getInstance();
        ClusterHealthStatusResponse clusterHealth = client.getClusterState();
        String state = clusterHealth.getClusterState();
        clusterState.setClusterState(state);
        // An error description is fetched only for the failed state; other states leave it unset.
        if ("failed".equals(state)) {
            clusterState.setErrorDescription(client.getInstallErrDes());
        }
        OpsInfo opsInfo = new OpsInfo();
        // A missing ops info block in the health response is reported as false rather than failing
        // the run.
        opsInfo.setUpdateMrsResourceTenantCertificate(
            (clusterHealth.getOpsInfo() != null) && clusterHealth.getOpsInfo().isUpdateMrsResourceTenantCertificate());
        opsInfo.setReportTime(System.currentTimeMillis());
        reportPool.setClusterState(clusterState);
        reportPool.setOpsInfo(opsInfo);
        LOG.info("cluster state worker finished, cost time: {}ms, state: {},opsInfo: {}",
            System.currentTimeMillis() - startTime, clusterState.getClusterState(), opsInfo);
    }
}
