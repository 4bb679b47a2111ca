/*
 * Collects a command's output lines; GrepUtil.readResult appends to the live list that
 * getResultLines returns.
 */
package com.huawei.bigdata.om.agent.logsearch.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Command execution result.
 * 
 */
public class CommandExecutionResult {

    private List<String> resultLines = new ArrayList<String>();

    public List<String> getResultLines() {
        return resultLines;
    }
}
