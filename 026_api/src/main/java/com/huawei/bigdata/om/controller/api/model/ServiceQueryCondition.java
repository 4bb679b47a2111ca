/*
 * Carries the filter, paging and sort criteria of a service list query as a JAXB-bound bean whose
 * accessors, equals, hashCode and toString come from Lombok.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

//服务实例数据一览查询条件
@XmlRootElement(name = "serviceQueryCondition")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@EqualsAndHashCode
@ToString
public class ServiceQueryCondition {
    private String component = "";//Component
    private String serviceName = "";//服务名
    private String displayName = "";//显示名
    private String runningStatus = ""; //运行状态
    private String configStatus = ""; //配置状态
    private int limit = 0;//每页行数
    private int offset = 0; //偏移量
    /**
     * With field access, JAXB names this element after the field, so renaming it changes the XML.
     */
    private String ordeyBy = "";
    private String order = "";
}
