/*
 * Checks a process's health over HTTPS. It fetches the connector's response through
 * JsonUtil.getHttpsResponse and hands both that response and the check path to
 * HealthCheckUtils.httpsCheckProcessResult, which returns an integer code. Code 0 maps to GOOD,
 * and any other code maps to BAD with that code as the cause. If the connector or path is empty,
 * the check logs a warning and returns UNKNOWN with cause Integer.MAX_VALUE, unlike the HTTP
 * checker, which reports GOOD in that case.
 */
package com.huawei.bigdata.om.agent.monitoring.servicechecker;

import com.huawei.bigdata.om.agent.monitoring.HealthCheckUtils;
import com.huawei.bigdata.om.agent.util.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityHealthStatus;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpsServiceStatusChecker implements ServiceStatusChecker {
    private static final Logger LOG = LoggerFactory.getLogger(HttpsServiceStatusChecker.class);

    @Override
    public EntityHealthStatus checkServiceStatus(ProcessInfo processInfo) {
        return httpsCheckServiceStatus(processInfo);
    }

    private EntityHealthStatus httpsCheckServiceStatus(ProcessInfo processInfo) {
        String connector = processInfo.getServiceConnector();
        String monitorServicePath = processInfo.getServiceCheckObject();
        EntityHealthStatus healthStatus = new EntityHealthStatus().setState(EntityHealthState.UNKNOWN)
                .setAlarmCauseCode(Integer.MAX_VALUE); // default value return by check

        // query the connector only when both connector and monitorServicePath are set
        if(!StringUtils.isEmpty(connector) && !StringUtils.isEmpty(monitorServicePath)){
           // The response goes on unchecked, even when empty; handling it is left to
           // HealthCheckUtils.
           String jsonData =JsonUtil.getHttpsResponse(connector);
            int resultCode = HealthCheckUtils.httpsCheckProcessResult(processInfo.getProcessName(),
                  jsonData, monitorServicePath);
          if(resultCode == 0){
              healthStatus.setState(EntityHealthState.GOOD);
          }else{
              healthStatus.setState(EntityHealthState.BAD);
              healthStatus.setAlarmCauseCode(resultCode);
          }
        }else{
            // The state logged here is still the default UNKNOWN.
            LOG.warn("parameter is invalid. https "+"process {} connector:{}, path:{}, healthStatus:{}",
                    new Object[]{processInfo.getProcessName(), connector, monitorServicePath, healthStatus.getState()});
        }
        return healthStatus;
    }
}
