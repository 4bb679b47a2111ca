/*
 * Checks a process over HTTPS. It fetches a response from the monitoring URL through JsonUtil and,
 * when a monitor object path is set, lets HealthCheckUtils judge the response against that path.
 * An empty URL or a null response gives BAD with cause code 304. A non-zero result from the path
 * check becomes the cause code. Every other case is GOOD.
 */
package com.huawei.bigdata.om.agent.monitoring.healthchecker;

import com.huawei.bigdata.om.agent.monitoring.HealthCheckUtils;
import com.huawei.bigdata.om.agent.util.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.model.ProcessHealthStatus;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTPS Health checker makes HTTPS connection call to the given control url for the process
 */
@SuppressWarnings({"PMD.EmptyMethodInAbstractClassShouldBeAbstract", "PMD.AtLeastOneConstructor"})
public class HttpsHealthChecker implements ProcessHealthChecker {

    private static final Logger LOG = LoggerFactory.getLogger(HttpsHealthChecker.class);

    @Override
    public ProcessHealthStatus checkHealth(ProcessInfo processInfo) {
        ProcessHealthStatus processHealthStatus = new ProcessHealthStatus().setState(
            ProcessHealthState.UNKNOWN.toString()).setAlarmCauseCode(Integer.MAX_VALUE);

        String httpsURL = getHealthCheckInfo(processInfo);

        // This check runs before the request, so an empty URL never reaches
        // JsonUtil.getHttpsResponse. isEmpty also treats null as empty.
        if(StringUtils.isEmpty(httpsURL)) {
        	LOG.error("the httpsURL path is null.");
        	processHealthStatus.setAlarmCauseCode(304);
        	processHealthStatus.setState(ProcessHealthState.BAD.toString());
        	return processHealthStatus;
        }

        String httpResponse = JsonUtil.getHttpsResponse(httpsURL);
        if (null == httpResponse) {
            LOG.error("the httpResponse is null.");
            processHealthStatus.setAlarmCauseCode(304);
            processHealthStatus.setState(ProcessHealthState.BAD.toString());
            return processHealthStatus;
        }

        String path = processInfo.getMonitorObject();
        if (StringUtils.isNotEmpty(path)) {
            // Zero means the response passed the check. Any other value is passed on unchanged as
            // the alarm cause code, so a result of 7 gives BAD with cause 7.
            int resultCode = HealthCheckUtils.httpsCheckProcessResult(processInfo.getProcessName(), httpResponse, path);
            if (0 != resultCode) {
                LOG.error("process check error, processs is {},resultcode is {}", processInfo.getProcessName(),resultCode);
                processHealthStatus.setAlarmCauseCode(resultCode);
                processHealthStatus.setState(ProcessHealthState.BAD.toString());
                return processHealthStatus;
            }

            // A fetched response alone is not enough here; it must also pass the path check above.
            processHealthStatus.setState(ProcessHealthState.GOOD.toString());
            return processHealthStatus;
        } else {
            /*  MonitorObject is empty, just return good
             */
            processHealthStatus.setState(ProcessHealthState.GOOD.toString());
            return processHealthStatus;
        }

    }

    @Override
    public String getHealthCheckInfo(ProcessInfo processInfo) {
        // Multiple monitoring types mean a separate HTTPS entry exists. With a single type, the
        // general monitoring info is the URL.
        if (processInfo.getMonitoringTypes().size() > 1){
            return processInfo.getMonitorInfoHttps();
        }

        return processInfo.getMonitoringInfo();
    }
}
