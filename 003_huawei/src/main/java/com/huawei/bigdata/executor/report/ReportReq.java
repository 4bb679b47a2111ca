/*
 * Holds the body of one report, which Jackson writes under the capitalized names in the
 * annotations. ReportPool builds these requests, and jobsState stays null until the first job
 * state is added.
 */
package com.huawei.bigdata.executor.report;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ReportReq {
	@JsonProperty("ClusterId")
	private String clusterId;

	/**
	 * Nothing in ReportPool sets this field, so it stays 0 unless the caller sets it.
	 */
	@JsonProperty("ReportTime")
	private long reportTime;

	@JsonProperty("ClusterState")
	private ClusterState clusterState;

	@JsonProperty("JobsState")
	private List<JobState> jobsState;

	/**
	 * 操作信息
	 */
	@JsonProperty("OpsInfo")
	private OpsInfo opsInfo;

	public String getClusterId() {
		return clusterId;
	}

	public void setClusterId(String clusterId) {
		this.clusterId = clusterId;
	}

	public long getReportTime() {
		return reportTime;
	}

	public void setReportTime(long reportTime) {
		this.reportTime = reportTime;
	}

	public ClusterState getClusterState() {
		return clusterState;
	}

	public void setClusterState(ClusterState clusterState) {
		this.clusterState = clusterState;
	}

	public List<JobState> getJobsState() {
		return jobsState;
	}

	public void setJobsState(List<JobState> jobsState) {
		this.jobsState = jobsState;
	}

	public OpsInfo getOpsInfo() {
		return opsInfo;
	}

	/**
	 * 设置操作信息
	 */
	public void setOpsInfo(OpsInfo opsInfo) {
		this.opsInfo = opsInfo;
	}

	@Override
	public String toString() {
		// Each member is printed through its own toString, and a missing member shows as null.
		return "ReportReq [clusterId=" + clusterId + ", reportTime="
				+ reportTime + ", clusterState=" + clusterState + ", jobsState="
				+ jobsState + ",opsInfo=" + opsInfo + "]";
	}

}
