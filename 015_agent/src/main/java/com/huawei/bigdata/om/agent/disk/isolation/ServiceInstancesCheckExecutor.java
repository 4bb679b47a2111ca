/*
 * Runs the service-instance-count check step of a disk maintenance isolation task and converts its
 * outcome into a response. execute passes the request to the inherited doExecute, copies the
 * success flag and exit code, labels the response "service#role" and sets a description. Any
 * nonzero exit code produces one formatted message carrying the checker's error text, and zero
 * leaves the description null.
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
 * 检查服务实例数量
 */
@Component
public class ServiceInstancesCheckExecutor extends DiskIsolationTaskService implements IDiskIsolationTaskExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(ServiceInstancesCheckExecutor.class);

    /**
     * Its single placeholder takes the checker's error text; no exit code gets a special message
     * here.
     */
    public static final String DEFAULT_ERROR_MSG = "Failed to check service instance num, cause: %s.";

    /**
     * 执行磁盘隔离维护任务中的检查服务实例数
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
        response.setDescription(geneScriptErrorMsg(checkerResult.getExitCode(), checkerResult.getErrMsg(),
                diskIsolationRequest.getIsolationAction()));

        LOG.info("Final disk maintenance check service instance num task response: {}",
                JsonUtil.object2Json(response));
        return response;
    }

    /**
     * 根据检查的错误码拼接错误信息
     *
     * @param exitCode 错误码
     * @param cause    causeError
     * @param action diskScriptAction
     * @return errorMsg
     */
    @Override
    public String geneScriptErrorMsg(int exitCode, String cause, String action) {
        // The action argument is ignored. Exit 4 with cause "C" gives "Failed to check service
        // instance num, cause: C.", and exit 0 gives null.
        return exitCode != 0
                ? String.format(DEFAULT_ERROR_MSG, cause) : null;
    }
}
