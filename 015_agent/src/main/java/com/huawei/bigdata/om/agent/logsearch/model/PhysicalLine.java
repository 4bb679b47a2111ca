package com.huawei.bigdata.om.agent.logsearch.model;

import lombok.Data;

/**
 * One line as read from a log file. A broken line continues the entry of a line above it and has
 * no time or level of its own; the hit line is the one that matched the search.
 */
@Data
public class PhysicalLine {
    private String content;

    private int lineNumber;

    private String logFile;

    private String logLevel;

    private long timestamp;

    private boolean brokenLine;

    private boolean hitLine;
}
