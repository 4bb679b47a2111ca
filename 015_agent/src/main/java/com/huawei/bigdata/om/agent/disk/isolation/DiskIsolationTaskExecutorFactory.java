/*
 * Picks the disk isolation executor bean for a task category, keyed by the properties file names
 * declared in IDiskIsolationTaskExecutor. The five executors are injected through @Resource.
 */
package com.huawei.bigdata.om.agent.disk.isolation;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DiskIsolationTaskExecutorFactory {
    @Resource
    private ServiceInstancesCheckExecutor serviceInstancesCheckExecutor;

    @Resource
    private ReplicasCheckExecutor replicasCheckExecutor;

    @Resource
    private DiskIsolationExecutor diskIsolationExecutor;

    @Resource
    private DataBalanceCheckExecutor dataBalanceCheckExecutor;

    @Resource
    private ReplicasSynchronizationExecutor replicasSynchronizationExecutor;

    /**
     * An unknown name returns null. A null name throws NullPointerException, because a string
     * switch calls hashCode on its argument.
     */
    public IDiskIsolationTaskExecutor getDiskIsolationTaskExecutor(String taskCategoryName) {
        switch (taskCategoryName) {
            case IDiskIsolationTaskExecutor.DISK_ISOLATION_PROPERTIES_NAME:
                return diskIsolationExecutor;
            case IDiskIsolationTaskExecutor.INSTANCE_NUM_CHECK_PROPERTIES_NAME:
                return serviceInstancesCheckExecutor;
            case IDiskIsolationTaskExecutor.SINGLEREPLICAS_PROPERTIES_NAME:
                return replicasCheckExecutor;
            case IDiskIsolationTaskExecutor.DATA_BALANCE_PROPERTIES_NAME:
                return dataBalanceCheckExecutor;
            case IDiskIsolationTaskExecutor.REPLICAS_SYNC_CONFIG_NAME:
                return replicasSynchronizationExecutor;
            default:
                return null;
        }
    }
}
