/*
 * Defines the contract shared by the disk isolation task executors: turn a maintenance isolation
 * request into a response, and build an error description from a script exit code. The five
 * constants are category properties file names. DiskIsolationTaskExecutorFactory switches on them
 * to choose an executor, and DiskIsolationTaskService loads the properties file named by the
 * request's category.
 */
package com.huawei.bigdata.om.agent.disk.isolation;

import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationRequest;
import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationResponse;

public interface IDiskIsolationTaskExecutor {
    /**
     * 实例数校验配置文件名
     */
    String INSTANCE_NUM_CHECK_PROPERTIES_NAME = "instanceChecker.properties";

    /**
     * 单副本检查配置文件名
     */
    String SINGLEREPLICAS_PROPERTIES_NAME = "singleReplicasChecker.properties";

    /**
     * 磁盘隔离配置文件名
     */
    String DISK_ISOLATION_PROPERTIES_NAME = "diskIsolationChecker.properties";

    /**
     * 数据均衡配置文件名
     */
    String DATA_BALANCE_PROPERTIES_NAME = "diskIsolationDataBalance.properties";

    /**
     * 副本同步配置文件名
     */
    String REPLICAS_SYNC_CONFIG_NAME = "diskIsolationReplicasSynchronize.properties";

    /**
     * 执行磁盘运维隔离动作
     *
     * @param diskIsolationRequest 磁盘隔离请求
     * @return 磁盘隔离任务响应
     */
    DiskMaintenanceIsolationResponse execute(DiskMaintenanceIsolationRequest diskIsolationRequest);

    /**
     * 生产脚本的错误信息
     *
     * @param exitCode 脚本退出码
     * @param cause 错误信息
     * @param isolationAction 隔离动作
     * @return 错误信息
     */
    String geneScriptErrorMsg(int exitCode, String cause, String isolationAction);
}
