/*
 * Runs the single-replica check step of a disk maintenance isolation task and turns its outcome
 * into a response. execute passes the request to the inherited doExecute, copies the success flag
 * and exit code into a new response labelled with the service and role, and gets the description
 * from geneScriptErrorMsg. That method maps exit codes 1 and 2 to fixed messages and any other
 * nonzero code to a formatted message that carries the checker's error text, while zero gives no
 * description.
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
 * 检查单副本数量
 */
@Component
public class ReplicasCheckExecutor extends DiskIsolationTaskService implements IDiskIsolationTaskExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(ReplicasCheckExecutor.class);

    /**
     * Exit code 1 is answered with the fixed message below rather than the formatted default, so
     * the checker's error text is dropped for it.
     */
    private static final int EXIST_SINGLE_REPLICAS_ERROR_CODE = 1;

    private static final String EXIST_SINGLE_REPLICAS_ERROR_MSG = "Exist single replica";

    private static final int EXIST_REPLICAS_LOSS_ERROR_CODE = 2;

    private static final String EXIST_REPLICAS_LOSS_ERROR_MSG = "Exist replicas loss";

    /**
     * Used for nonzero exit codes other than 1 and 2; its single placeholder takes the checker's
     * error text.
     */
    public static final String DEFAULT_ERROR_MSG = "Failed to check single replica, cause: %s.";

    /**
     * 执行磁盘隔离维护任务中的检查单副本数量
     *
     * @param diskIsolationRequest request
     * @return {@link DiskMaintenanceIsolationResponse}
     */
    @Override
    public DiskMaintenanceIsolationResponse execute(DiskMaintenanceIsolationRequest diskIsolationRequest) {
        // 执行检查操作
        DiskIsolationCheckerResult checkerResult = doExecute(diskIsolationRequest);

        DiskMaintenanceIsolationResponse response = new DiskMaintenanceIsolationResponse();
        // The label joins the two request fields with '#', so service S and role R give "S#R".
        response.setServiceRoleName(
                diskIsolationRequest.getServiceName() + "#" + diskIsolationRequest.getRoleName());
        response.setSuccess(checkerResult.isSuccess());
        response.setExitCode(checkerResult.getExitCode());
        // The description depends only on the exit code and error text; the isolation action is
        // passed but ignored by this class's geneScriptErrorMsg.
        response.setDescription(geneScriptErrorMsg(checkerResult.getExitCode(), checkerResult.getErrMsg(),
                diskIsolationRequest.getIsolationAction()));

        LOG.info("Final disk maintenance check single replica task response: {}", JsonUtil.object2Json(response));
        return response;
    }

    /**
     * 根据检查的错误码拼接错误信息
     *
     * @param exitCode 错误码
     * @param cause    causeError
     * @param isolationAction diskScriptAction
     * @return errorMsg
     */
    @Override
    public String geneScriptErrorMsg(int exitCode, String cause, String isolationAction) {
        // Zero means the check passed and yields null, so callers must allow a null description.
        // For example, exit 2 gives "Exist replicas loss", and exit 5 with cause "timeout" gives
        // "Failed to check single replica, cause: timeout.".
        if (exitCode != 0) {
            if (exitCode == EXIST_SINGLE_REPLICAS_ERROR_CODE) {
                 return EXIST_SINGLE_REPLICAS_ERROR_MSG;
            } else if (exitCode == EXIST_REPLICAS_LOSS_ERROR_CODE) {
                 return EXIST_REPLICAS_LOSS_ERROR_MSG;
            }
            return String.format(DEFAULT_ERROR_MSG, cause);
        }
        return null;
    }

}
