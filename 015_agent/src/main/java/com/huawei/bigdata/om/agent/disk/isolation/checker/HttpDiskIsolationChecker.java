/*
 * Runs one disk isolation check over plain HTTP. It fetches the response body from the configured
 * check URI and lets HealthCheckUtils judge it against the configured object path. Result code 0
 * is success; the code and the raw body are both stored in the result.
 */
package com.huawei.bigdata.om.agent.disk.isolation.checker;

import com.huawei.bigdata.om.agent.disk.isolation.model.DiskIsolationCheckInfo;
import com.huawei.bigdata.om.agent.disk.isolation.model.DiskIsolationCheckerResult;
import com.huawei.bigdata.om.agent.monitoring.HealthCheckUtils;
import com.huawei.bigdata.om.agent.util.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class HttpDiskIsolationChecker implements IDiskIsolationTaskChecker {

    private static final Logger LOG = LoggerFactory.getLogger(HttpDiskIsolationChecker.class);

    @Override
    public DiskIsolationCheckerResult check(DiskMaintenanceIsolationRequest isolationRequest,
            DiskIsolationCheckInfo checkInfo) {
        LOG.info("Begin to execute http checker for role {} and category: {}", isolationRequest.getRoleName(),
                isolationRequest.getCategoryName());

        DiskIsolationCheckerResult result = new DiskIsolationCheckerResult();
        // The URI is fetched as is; the body text becomes both the input to the health judgement
        // and the stored error message.
        String jsonData = JsonUtil.getRestResponse(checkInfo.getCheckUri());
        // The role name and object path tell the utility which part of the body to judge; a return
        // of 0 counts as healthy.
        int resultCode = HealthCheckUtils.httpsCheckProcessResult(isolationRequest.getRoleName(), jsonData,
                checkInfo.getCheckObjectPath());
        result.setSuccess(resultCode == 0);
        result.setExitCode(resultCode);
        // The raw body is stored even on success, so the logged result always carries it.
        result.setErrMsg(jsonData);
        LOG.info("Begin to execute http checker for role {} and category: {}, result: {}",
                isolationRequest.getRoleName(), isolationRequest.getCategoryName(),
                com.huawei.bigdata.om.common.utils.JsonUtil.object2Json(result));
        return result;
    }

}
