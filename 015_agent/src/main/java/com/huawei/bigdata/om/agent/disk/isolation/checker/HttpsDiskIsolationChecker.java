/*
 * Runs one disk isolation check over HTTPS. It fetches the response body from the configured check
 * URI and lets HealthCheckUtils judge it against the configured object path. Result code 0 is
 * success; the code and the raw body are both stored in the result.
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
public class HttpsDiskIsolationChecker implements IDiskIsolationTaskChecker {

    private static final Logger LOG = LoggerFactory.getLogger(HttpsDiskIsolationChecker.class);

    @Override
    public DiskIsolationCheckerResult check(DiskMaintenanceIsolationRequest isolationRequest,
            DiskIsolationCheckInfo checkInfo) {
        LOG.info("Begin to execute https checker for role {} and category: {}", isolationRequest.getRoleName(),
                isolationRequest.getCategoryName());

        DiskIsolationCheckerResult result = new DiskIsolationCheckerResult();
        // The HTTPS fetch is the only step that differs from the plain HTTP checker; everything
        // after it matches.
        String jsonData = JsonUtil.getHttpsResponse(checkInfo.getCheckUri());
        // The same judging method as the HTTP checker; a return of 0 counts as healthy.
        int resultCode = HealthCheckUtils.httpsCheckProcessResult(isolationRequest.getRoleName(), jsonData,
                checkInfo.getCheckObjectPath());
        result.setSuccess(resultCode == 0);
        result.setExitCode(resultCode);
        // The raw body is stored as errMsg even when the check passes.
        result.setErrMsg(jsonData);
        LOG.info("Begin to execute https checker for role {} and category: {}, result: {}",
                isolationRequest.getRoleName(), isolationRequest.getCategoryName(),
                com.huawei.bigdata.om.common.utils.JsonUtil.object2Json(result));
        return result;
    }

}
