/*
 * Wraps a list of LogicClusterBasicInfo for XML output as one of the payloads that
 * LogicClusterCommonResponse can carry. The list starts empty, and the setter replaces it by
 * reference.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logic_cluster_basic_info_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicClusterBasicInfoResponse {

	/**
	 * The wrapper adds an enclosing basic_info element around the entries; each entry is written
	 * as a logic_cluster_basic_info_list element.
	 */
	@XmlElementWrapper(name ="basic_info" )
	@XmlElement(name = "logic_cluster_basic_info_list")
	private List<LogicClusterBasicInfo> logicClusterBasicInfoList = new ArrayList<LogicClusterBasicInfo>();
	
	public LogicClusterBasicInfoResponse () {
		
	}
		
	/**
	 * Keeps the caller's list reference, so later changes to that list show up here; a null is
	 * kept and prints as null.
	 */
	public void setLogicClusterBasicInfoList(List<LogicClusterBasicInfo> lgList) {
		this.logicClusterBasicInfoList = lgList;
	}
	
	public List<LogicClusterBasicInfo> getLogicClusterBasicInfoList(){
		return this.logicClusterBasicInfoList;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LogicClusterBasicInfoResponse [logicClusterBasicInfoList=");
		builder.append(this.logicClusterBasicInfoList);
		builder.append("]");
		return builder.toString();
	}
	
}
