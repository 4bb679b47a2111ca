/*
 * Holds command summaries together with a total command count.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.model.progress.CommandSummary;

import java.util.List;

public class GetClusterTasksResponse {
    private List<CommandSummary> tasks;
    private int totalCommandNum;

    public List<CommandSummary> getTasks() {
        return tasks;
    }

    public void setTasks(List<CommandSummary> tasks) {
        this.tasks = tasks;
    }

    /**
     * The getter is spelled getTotoalCommandNum while the setter is setTotalCommandNum, so callers
     * and any bean-based mapping depend on these exact, differing names.
     */
    public int getTotoalCommandNum() {
        return totalCommandNum;
    }

    public void setTotalCommandNum(int totalCommandNum) {
        this.totalCommandNum = totalCommandNum;
    }
}
