/*
 * Runs the disk isolation action through the inherited doExecute and maps its checker result onto
 * a disk maintenance response. Success flag and exit code are copied as they are, and service and
 * role are joined as "service#role". The description comes from geneScriptErrorMsg, which decides
 * failure by exit code alone.
 */
package com.huawei.bigdata.om.agent.disk.isolation;

import com.huawei.bigdata.om.agent.disk.isolation.model.DiskIsolationCheckerResult;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationRequest;
import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DiskIsolationExecutor extends DiskIsolationTaskService implements IDiskIsolationTaskExecutor {
    private static final Logger LOG = LoggerFactory.getLogger(DiskIsolationExecutor.class);
    /**
     * 默认错误提示信息
     */
    public static final String DEFAULT_ERROR_MSG = "Failed to execute disk isolation, action: %s, cause: %s.";

    @Override
    public DiskMaintenanceIsolationResponse execute(DiskMaintenanceIsolationRequest diskIsolationRequest) {
        DiskIsolationCheckerResult checkerResult = doExecute(diskIsolationRequest);

        DiskMaintenanceIsolationResponse response = new DiskMaintenanceIsolationResponse();
        response.setSuccess(checkerResult.isSuccess());
        response.setExitCode(checkerResult.getExitCode());
        response.setServiceRoleName(diskIsolationRequest.getServiceName() + "#" + diskIsolationRequest.getRoleName());
        response.setDescription(
            geneScriptErrorMsg(
                checkerResult.getExitCode(), checkerResult.getErrMsg(), diskIsolationRequest.getIsolationAction()));

        LOG.info("Final disk maintenance disk isolation task response: {}", JsonUtil.object2Json(response));
        return response;
    }

    @Override
    public String geneScriptErrorMsg(int exitCode, String cause, String isolationAction) {
        if (exitCode != 0) {
            return String.format(DEFAULT_ERROR_MSG, isolationAction, cause);
        }
        return null;
    }
}
