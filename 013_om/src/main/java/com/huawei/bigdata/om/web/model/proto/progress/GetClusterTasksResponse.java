/*
 * Holds a list of command summaries and a separate total command count. Each has its own setter,
 * and nothing here ties the count to the size of the list.
 */
package com.huawei.bigdata.om.web.model.proto.progress;

import com.huawei.bigdata.om.controller.api.model.progress.CommandSummary;

import java.util.List;

public class GetClusterTasksResponse {
    private List<CommandSummary> tasks;
    private int totalCommandNum;
    public List<CommandSummary> getTasks() {
        return this.tasks;
    }
    public void setTasks(List<CommandSummary> tasks) {
        this.tasks = tasks;
    }
    public int getTotoalCommandNum() {
        return this.totalCommandNum;
    }
    public void setTotalCommandNum(int totalCommandNum) {
        this.totalCommandNum = totalCommandNum;
    }
}
