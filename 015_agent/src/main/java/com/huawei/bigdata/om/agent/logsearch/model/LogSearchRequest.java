/*
 * Mutable request for one log search: its identity, time window, minimum level, keyword, the
 * service scopes to search, an optional file name, a timeout and a cap on the number of logs. All
 * values are kept as given, with no parsing or validation, and toString prints all of them for
 * logging.
 */
package com.huawei.bigdata.om.agent.logsearch.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Log Search Request
 * 
 */
public class LogSearchRequest {

    /**
     * the identity of request.
     */
    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * the start time of searching
     */
    private String startTime;

    /**
     * Held as raw text; no format is checked or parsed here.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * the end time of searching
     */
    private String endTime;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * the min log level of searching.
     */
    private String minLogLevel;

    /**
     * Also text; LogLevel.nameOf would turn an unrecognized value into INFO rather than failing.
     */
    public String getMinLogLevel() {
        return minLogLevel;
    }

    public void setMinLogLevel(String minLogLevel) {
        this.minLogLevel = minLogLevel;
    }

    /**
     * the keyword of searching
     */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * the list of service scope which needs to be searched
     */
    private List<LogSearchServiceScope> serviceScopes = new ArrayList<>();

    public List<LogSearchServiceScope> getServiceScopes() {
        return serviceScopes;
    }

    /**
     * Replaces the live list. getServiceScopes starts as an empty list, but after this setter it
     * can return null if null was passed.
     */
    public void setServiceScopes(List<LogSearchServiceScope> serviceScopes) {
        this.serviceScopes = serviceScopes;
    }

    /**
     * Starts as the empty string rather than null, so callers can compare it without a null check
     * until a setter stores null.
     */
    private String logFileName = "";

    /**
     * Both timeout and maxLogsNum default to 0 when never set; no unit or limit is enforced here.
     */
    private long timeout;

    public String getLogFileName() {
        return logFileName;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    private int maxLogsNum;

    public int getMaxLogsNum() {
        return maxLogsNum;
    }

    public void setMaxLogsNum(int maxLogsNum) {
        this.maxLogsNum = maxLogsNum;
    }

    @Override
    public String toString() {
        // serviceScopes is printed through List.toString, so each scope appears as its own
        // toString output.
        return "LogSearchRequest(requestId=" + this.getRequestId() + ", startTime=" + this.getStartTime() + ", endTime="
                + this.getEndTime() + ", minLogLevel=" + this.getMinLogLevel() + ", keyword=" + this.getKeyword()
                + ", serviceScopes=" + this.getServiceScopes() + ", logFileName=" + this.getLogFileName() + ", timeout="
                + this.getTimeout() + ", maxLogsNum=" + this.getMaxLogsNum() + ")";
    }

}
