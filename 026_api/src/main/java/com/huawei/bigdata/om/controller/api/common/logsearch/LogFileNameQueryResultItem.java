/*
 * One log file found by a query: its file name, its folder path and a name string.
 */
package com.huawei.bigdata.om.controller.api.common.logsearch;

import lombok.Data;

import java.io.Serializable;

@Data
public class LogFileNameQueryResultItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String logFileName;

    private String path;

    private String name;
}
