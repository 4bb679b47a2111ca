package com.huawei.bigdata.om.agent.logsearch.model;

import lombok.Data;

/**
 * A log file to search, with the category whose format it follows.
 */
@Data
public class LogFile {
    private String filePath;

    private String fileName;

    private LogCategory logCategory;
}
