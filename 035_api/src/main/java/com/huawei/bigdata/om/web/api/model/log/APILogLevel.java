/*
 * Log levels ordered from TRACE to FATAL, with a lookup that turns level text into a constant.
 */
package com.huawei.bigdata.om.web.api.model.log;

/**
 * 日志级别
 */
public enum APILogLevel {
    /**
     * 日志级别：TRACE
     */
    TRACE,

    /**
     * 日志级别：DEBUG
     */
    DEBUG,

    /**
     * 日志级别：INFO
     */
    INFO,

    /**
     * 日志级别：WARN
     */
    WARN,

    /**
     * 日志级别：ERROR
     */
    ERROR,

    /**
     * 日志级别：FATAL
     */
    FATAL;

    private static final String NOTICE = "NOTICE";



    /**
     * Compares the name case-insensitively against each level in declaration order and also
     * accepts NOTICE as INFO, so both "notice" and "Info" give INFO. Any other text returns null,
     * and a null name throws NullPointerException at the first comparison.
     */
    public static APILogLevel nameOf(String name) {
        if (name.equalsIgnoreCase(TRACE.name())) {
            return TRACE;
        } else if (name.equalsIgnoreCase(DEBUG.name())) {
            return DEBUG;
        } else if (name.equalsIgnoreCase(INFO.name()) || name.equalsIgnoreCase(NOTICE)) {
            return INFO;
        } else if (name.equalsIgnoreCase(WARN.name())) {
            return WARN;
        } else if (name.equalsIgnoreCase(ERROR.name())) {
            return ERROR;
        } else if (name.equalsIgnoreCase(FATAL.name())) {
            return FATAL;
        }

        return null;
    }


}
