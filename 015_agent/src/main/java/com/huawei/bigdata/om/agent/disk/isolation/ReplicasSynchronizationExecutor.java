/*
 * Runs the replica synchronization step of a disk maintenance isolation task and wraps its result
 * in a response. execute passes the request to the inherited doExecute, copies the success flag
 * and exit code, labels the response "service#role", and builds the description with
 * geneScriptErrorMsg. Any nonzero exit code gets one formatted message naming both the isolation
 * action and the checker's error text, and zero gets none.
 */
package com.huawei.bigdata.om.agent.disk.isolation;

import com.huawei.bigdata.om.agent.disk.isolation.model.DiskIsolationCheckerResult;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationRequest;
import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 副本同步
 */
@Component
public class ReplicasSynchronizationExecutor extends DiskIsolationTaskService implements IDiskIsolationTaskExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(ReplicasSynchronizationExecutor.class);

    /**
     * Takes two values in order: first the isolation action, then the checker's error text.
     */
    public static final String DEFAULT_ERROR_MSG = "Exist under-synchronized replicas. action: %s, cause: %s";


    /**
     * 执行磁盘隔离维护任务中的副本同步
     *
     * @param diskIsolationRequest request
     * @return {@link DiskMaintenanceIsolationResponse}
     */
    @Override
    public DiskMaintenanceIsolationResponse execute(DiskMaintenanceIsolationRequest diskIsolationRequest) {
        // 执行检查操作
        DiskIsolationCheckerResult checkerResult = doExecute(diskIsolationRequest);

        DiskMaintenanceIsolationResponse response = new DiskMaintenanceIsolationResponse();
        response.setSuccess(checkerResult.isSuccess());
        response.setExitCode(checkerResult.getExitCode());
        // Label format is service name, '#', role name, for example "S#R".
        response.setServiceRoleName(
                diskIsolationRequest.getServiceName() + "#" + diskIsolationRequest.getRoleName());
        // Unlike the other executors, the isolation action appears in this description.
        response.setDescription(geneScriptErrorMsg(checkerResult.getExitCode(), checkerResult.getErrMsg(),
                diskIsolationRequest.getIsolationAction()));

        LOG.info("Final disk maintenance replicas synchronization task response: {}", JsonUtil.object2Json(response));
        return response;
    }

    /**
     * 根据检查的错误码拼接错误信息
     *
     * @param exitCode 错误码
     * @param cause causeError
     * @param action diskScriptAction
     * @return errorMsg
     */
    @Override
    public String geneScriptErrorMsg(int exitCode, String cause, String action) {
        // Every nonzero code gets the same format, so exit 3 with action "A" and cause "C" becomes
        // "Exist under-synchronized replicas. action: A, cause: C"; exit 0 returns null.
        return exitCode != 0
                ? String.format(DEFAULT_ERROR_MSG, action, cause) : null;
    }

}
