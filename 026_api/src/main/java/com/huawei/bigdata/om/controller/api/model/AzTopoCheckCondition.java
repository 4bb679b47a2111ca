/*
 * Root of an AZ topology check request, nesting services, then role models with rule text, then
 * role instances with ip and azName; Lombok generates accessors, toString, equals and hashCode.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * AzTopoCheckCondition
 *
 * 表示Az拓扑检查的条件
 */
@XmlRootElement(name = "az-checktopo-list")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class AzTopoCheckCondition {
    /**
     * Set in the constructor, so a request with no service elements unmarshals to an empty list
     * instead of null.
     */
    private List<AzTopoCheckService> azTopoServiceList = new ArrayList<>();
}
