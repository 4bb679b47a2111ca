/*
 * Carries service query results as two string-keyed maps, one of Cluster and one of Component
 * values, with Lombok generating the accessors.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * <p>表service查询结果数据模型
 */
@XmlRootElement(name = "service-query-result")
@XmlAccessorType(value = XmlAccessType.FIELD)
@Data
public class ServiceQueryResult {
    private static final long serialVersionUID = 1L;
	/**
	 * Both maps start empty, so a result with no matches still has non-null maps.
	 */
	private Map<String,Cluster> clusters = new HashMap<String,Cluster>();
    private Map<String, Component> services = new HashMap<String, Component>();
}
