/*
 * Holds a service list query result as two JAXB-bound maps, one of Cluster and one of Component
 * values, with Lombok-generated accessors and equality.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

//服务实例数据一览查询结果
@XmlRootElement(name = "service-query-result")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@EqualsAndHashCode
@ToString
public class ServiceQueryResult {
    private static final long serialVersionUID = 1L;

    /**
     * Both maps start empty rather than null.
     */
    private Map<String, Cluster> clusters = new HashMap<>();
    private Map<String, Component> services = new HashMap<>();
}
