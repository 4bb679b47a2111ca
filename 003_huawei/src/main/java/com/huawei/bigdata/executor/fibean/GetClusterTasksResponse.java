/*
 * Pairs a list of CommandSummary entries with a separate total count; nothing here ties the count
 * to the size of the list.
 */
package com.huawei.bigdata.executor.fibean;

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

	public int getTotalCommandNum() {
		return totalCommandNum;
	}

	public void setTotalCommandNum(int totalCommandNum) {
		this.totalCommandNum = totalCommandNum;
	}
}
