/*
 * Carries filter, paging and sort parameters for a service query; Lombok @Data generates the
 * accessors, equals, hashCode and toString, and JAXB maps the fields directly.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 
 * <p>保存service表的查询条件的数据模型
 */
@XmlRootElement(name = "serviceQueryCondition")
@XmlAccessorType(value = XmlAccessType.FIELD)
@Data
public class ServiceQueryCondition {
	/**
	 * Strings start empty rather than null, and limit and offset start at 0.
	 */
	private String component = "";
	
	// 服务名称
	private String serviceName = "";
	
	private String displayName = "";
	
	private String runningStatus = "";
	
	private String configStatus = "";
	
	// 分页默认大小
	private int limit = 0;
	
    // 分页默认开始
	private int offset = 0;
	
	// 查询排序依据字段名
	private String ordeyBy = "";
	
	private String order = "";
}
