/*
 * Carries the parameters of one search over one service role: request id, service and role names,
 * the time window, keyword, minimum log level, the log categories to search and the listener that
 * receives results. It is constructed from the nested Builder, which takes the three identifying
 * values up front and the rest through chained setters. The context then exposes these values
 * through getters only and has no setters. LogSearchEngine builds one context per role and passes
 * it to LogSearchTaskProducer.
 */
package com.huawei.bigdata.om.agent.logsearch.core;

import com.huawei.bigdata.om.agent.logsearch.model.LogCategory;

import java.util.Date;
import java.util.List;

public class LogSearchContext {
    /**
     * Search ID.
     */
    private String requestId;

    /**
     * Service name;
     */
    private String serviceName;

    /**
     * Role name.
     */
    private String roleName;

    /**
     * Log search start time.
     */
    private Date startTime;

    /**
     * Log search end time.
     */
    private Date endTime;

    /**
     * Grep keyword.
     */
    private String keyword;

    /**
     * Minimal log level.
     */
    private String minLogLevel;

    /**
     * Log configuration, use for finding out which log files is grep hit.
     */
    private List<LogCategory> logConfig;

    /**
     * Search log listener.
     */
    private ILogSearchListener listener;

    /**
     * Copies each builder field once, so later changes to the builder do not affect this context.
     * The logConfig list and the Date objects are the same references, though, so changes made to
     * them show through.
     */
    public LogSearchContext(Builder builder) {
        this.requestId = builder.requestId;
        this.serviceName = builder.serviceName;
        this.roleName = builder.roleName;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.keyword = builder.keyword;
        this.minLogLevel = builder.minLogLevel;
        this.logConfig = builder.logConfig;
        this.listener = builder.listener;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRoleName() {
        return roleName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getMinLogLevel() {
        return minLogLevel;
    }

    public List<LogCategory> getLogConfig() {
        return logConfig;
    }

    public String getRequestId() {
        return requestId;
    }

    public ILogSearchListener getListener() {
        return listener;
    }

    /**
     * Optional fields that are never set stay null in the built context; for example, a builder
     * with no keyword call yields getKeyword() == null.
     */
    public static class Builder {
        /**
         * Search ID.
         */
        private String requestId;

        /**
         * Service name;
         */
        private String serviceName;

        /**
         * Role name.
         */
        private String roleName;

        /**
         * Log search start time.
         */
        private Date startTime;

        /**
         * Log search end time.
         */
        private Date endTime;

        /**
         * Grep keyword.
         */
        private String keyword;

        /**
         * Minimal log level.
         */
        private String minLogLevel;

        /**
         * Log configuration, use for finding out which log files is grep hit.
         */
        private List<LogCategory> logConfig;

        /**
         * Search log listener.
         */
        private ILogSearchListener listener;

        /**
         * Every context must have a request id, service name and role name, so these are
         * constructor arguments rather than chained setters.
         */
        public Builder(String requestId, String serviceName, String roleName) {
            this.requestId = requestId;
            this.serviceName = serviceName;
            this.roleName = roleName;
        }

        /**
         * Each setter returns this so calls can be chained, as in new Builder(id, svc,
         * role).startTime(s).endTime(e).build().
         */
        public Builder startTime(Date startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder endTime(Date endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder minLogLevel(String minLogLevel) {
            this.minLogLevel = minLogLevel;
            return this;
        }

        public Builder keyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        /**
         * Stores the list reference as given; the engine passes the categories it got from
         * LogConfigFactory for this role.
         */
        public Builder logConfig(List<LogCategory> logConfig) {
            this.logConfig = logConfig;
            return this;
        }

        public Builder listener(ILogSearchListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Can be called more than once; each call yields a new context holding the builder's
         * current values.
         */
        public LogSearchContext build() {
            return new LogSearchContext(this);
        }
    }
}
