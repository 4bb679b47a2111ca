/*
 * Log levels ordered from TRACE to FATAL, with nameOf turning level text into one of them.
 */
package com.huawei.bigdata.om.agent.logsearch.model;

/**
 * The enumeration of log level.
 * 
 */
public enum LogLevel {
    TRACE, DEBUG, INFO, WARN, ERROR, FATAL;
    
    private static final String NOTICE = "NOTICE";
    
    /**
     * Matches ignoring case, so "warn" gives WARN. NOTICE maps to INFO, and any unknown text also
     * gives INFO, so "verbose" yields INFO. A null name throws NullPointerException at the first
     * equalsIgnoreCase call.
     */
    public static LogLevel nameOf(String name) {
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
        } else {
            return INFO;
        }
    }
}
