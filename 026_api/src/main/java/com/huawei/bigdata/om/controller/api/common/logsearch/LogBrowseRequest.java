/*
 * Asks for a range of lines from one log file at a given IP; Lombok generates the accessors.
 */
package com.huawei.bigdata.om.controller.api.common.logsearch;

import lombok.Data;

@Data
public class LogBrowseRequest {
    private String ip = "";

    private String logFile = "";

    private int startLineNo;

    private int endLineNo;
}
