/*
 * JAXB-bound record of redistribution statistics for one logic cluster: the task ID, cluster ID
 * and name, start and end times, a state from the nested enum and a list of RedistributeProperty
 * entries. No field carries an element annotation, so field access binds each instance field to an
 * element named after that field. It is the item type held by LogicRedistributeStatisticsResponse.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.RedistributeProperty;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logic_redistribute_statistics")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicRedistributeStatistics {
	
	/**
	 * 状态枚举
	 * 
	 */
	public enum LogicState {
		UNKNOWN,
		PENDING,
		RUNNING,
		SUCCESS,
		FAILURE,
		SELECTIVE_SUCCESS
	}
	
	private String taskID;
	
	private int clusterID;
	
	private String logicClusterName;
	
	/**
	 * Both times are plain longs that stay 0 until set, and nothing in this class relates one to
	 * the other.
	 */
	private long startTime;
	
	private long endTime;
		
	/**
	 * Defaults to UNKNOWN rather than null, so toString and marshalling show a state even before
	 * setState is called.
	 */
	private LogicState state = LogicState.UNKNOWN;
	
	/**
	 * Starts empty. With no wrapper annotation, each entry is written as its own repeated
	 * statisticsProperties element, and the setter replaces the list reference rather than copying
	 * it.
	 */
	private List<RedistributeProperty> statisticsProperties = new ArrayList<RedistributeProperty>();

	public String getLogicClusterName() {
		return logicClusterName;
	}

	public void setLogicClusterName(String logicClusterName) {
		this.logicClusterName = logicClusterName;
	}

	public int getClusterID() {
		return clusterID;
	}

	public void setClusterID(int clusterID) {
		this.clusterID = clusterID;
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public LogicState getState() {
		return state;
	}

	public void setState(LogicState state) {
		this.state = state;
	}

	public List<RedistributeProperty> getStatisticsProperties() {
		return statisticsProperties;
	}

	public void setStatisticsProperties(
			List<RedistributeProperty> statisticsProperties) {
		this.statisticsProperties = statisticsProperties;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("LogicRedistributeStatistics [taskID=");
		builder.append(taskID);
		builder.append(", clusterID=");
		builder.append(clusterID);
		builder.append(", logicClusterName=");
		builder.append(logicClusterName);
		builder.append(", startTime=");
		builder.append(startTime);
		builder.append(", endTime=");
		builder.append(endTime);
		builder.append(", state=");
		builder.append(state);
		builder.append(", statisticsProperties=");
		builder.append(statisticsProperties);
		builder.append("]");
		return builder.toString();
	}
	
	
	
}
