/*
 * Probes a process by opening an HTTP connection to its monitoring URL and reports the result as a
 * ProcessHealthStatus. checkHealth gets the URL through getHealthCheckInfo. It applies the process
 * monitor timeout to both connecting and reading, then reads the response code and message. The
 * status starts as UNKNOWN with cause code Integer.MAX_VALUE. It becomes BAD at the first failure,
 * or GOOD once a response has been read.
 */
package com.huawei.bigdata.om.agent.monitoring.healthchecker;

import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.model.ProcessHealthStatus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP Health checker makes HTTP connection call to the given control url for the process
 */
@SuppressWarnings({"PMD.EmptyMethodInAbstractClassShouldBeAbstract", "PMD.AtLeastOneConstructor"})
public class HttpHealthChecker implements ProcessHealthChecker {

    private static final Logger LOG = LoggerFactory.getLogger(HttpHealthChecker.class);

    @Override
    public ProcessHealthStatus checkHealth(ProcessInfo processInfo) {
        // Every return path replaces the UNKNOWN state. Failure paths that set no cause code leave
        // Integer.MAX_VALUE in place.
        ProcessHealthStatus processHealthStatus = new ProcessHealthStatus().setState(
            ProcessHealthState.UNKNOWN.toString()).setAlarmCauseCode(Integer.MAX_VALUE);
        String httpURL = getHealthCheckInfo(processInfo);
        int monitorTimeOut = processInfo.getMonitorTimeout();
        // A timeout of 0 is treated as unset, so 60000 ms is used. For example, monitorTimeout 0
        // gives a 60 s connect timeout and a 60 s read timeout.
        if (monitorTimeOut == 0) {
            monitorTimeOut = 60000; //60s
        }

        URL httpUrl = null;
        try {
            httpUrl = new URL(httpURL);
        } catch (MalformedURLException e) {
            LOG.error("The HTTP url [" + httpURL + "] specified is malformed.", e);
            // Cause code 303 marks a URL that cannot be parsed or a connection object that could
            // not be obtained. Connect failures below keep the default cause code.
            processHealthStatus.setAlarmCauseCode(303);
            processHealthStatus.setState(ProcessHealthState.BAD.toString());
            return processHealthStatus;
        }
        HttpURLConnection httpConnection = null;
        int responseCode;
        String responseInfo;

        try {
            httpConnection = (HttpURLConnection) httpUrl.openConnection();
            if (null == httpConnection) {
                LOG.error("The httpConnection is null.");
                processHealthStatus.setAlarmCauseCode(303);
                processHealthStatus.setState(ProcessHealthState.BAD.toString());
                return processHealthStatus;
            }
            httpConnection.setConnectTimeout(monitorTimeOut);
            httpConnection.setReadTimeout(monitorTimeOut);
            // Only the connection is made here. The request and the reply happen when the response
            // code is read below.
            httpConnection.connect();

            responseCode = -1;
            responseInfo = "NOT OK";

        } catch (IOException e) {
            LOG.error("Exception occured while establishing the HTTP connection to {}, exception is {} ",
                    httpURL, e);
            processHealthStatus.setState(ProcessHealthState.BAD.toString());
            return processHealthStatus;
        }

        try {
            // Any response that can be read counts as healthy. The code and message are only
            // logged at debug level.
            responseCode = httpConnection.getResponseCode();
            responseInfo = httpConnection.getResponseMessage();
        } catch (IOException e) {
            LOG.error("IOException occured while reading the HTTP response from {}, exception is {} ",
                    httpURL, e);
            processHealthStatus.setState(ProcessHealthState.BAD.toString());
            return processHealthStatus;
        } catch (Exception e) {
            LOG.error("Exception occured while reading the HTTP response from {}, exception is {} ",
                    httpURL, e);
            processHealthStatus.setState(ProcessHealthState.BAD.toString());
            return processHealthStatus;
        } finally {
            // This also runs after the catch blocks return, so an opened connection is released on
            // every path.
            httpConnection.disconnect();
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Recieved http responseCode: [" + responseCode + "] , Info: [" + responseInfo
                    + "] from [" + httpURL );
        }

        processHealthStatus.setState(ProcessHealthState.GOOD.toString());
        return processHealthStatus;
    }

    @Override
    public String getHealthCheckInfo(ProcessInfo processInfo) {
        // With more than one monitoring type, the process has a separate HTTP entry. Otherwise the
        // general monitoring info holds the URL.
        if (processInfo.getMonitoringTypes().size() > 1){
            return processInfo.getMonitorInfoHttp();
        }

        return processInfo.getMonitoringInfo();
    }
}
