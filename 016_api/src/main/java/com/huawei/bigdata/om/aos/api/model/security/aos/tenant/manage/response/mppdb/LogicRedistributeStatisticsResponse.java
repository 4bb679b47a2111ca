/*
 * JAXB root element that gathers LogicRedistributeStatistics records into one response, so a list
 * of per-cluster statistics travels as a single document.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 重分布集合信息
 * 
 */
@XmlRootElement(name = "logic_redistribute_statistics_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicRedistributeStatisticsResponse {

	/**
	 * Marshalled as an all_logic_redistribute_statistics wrapper containing one
	 * logic_redistribute_statistics_list element per record. The list starts empty, so the getter
	 * does not return null unless the setter was given null.
	 */
	@XmlElementWrapper(name = "all_logic_redistribute_statistics")
    @XmlElement(name = "logic_redistribute_statistics_list")
    private List<LogicRedistributeStatistics> logicStatisticsList=new ArrayList<LogicRedistributeStatistics>();

	public List<LogicRedistributeStatistics> getLogicStatisticsList() {
		return logicStatisticsList;
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setLogicStatisticsList(
			List<LogicRedistributeStatistics> logicStatisticsList) {
		this.logicStatisticsList = logicStatisticsList;
	}
	
	@Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LogicRedistributeStatisticsResponse [logicStatisticsList=");
        builder.append(logicStatisticsList);
        builder.append("]");
        return builder.toString();
    }
	
	
}
