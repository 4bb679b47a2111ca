/*
 * Groups the OMS service entries with the name of the active node, bound to XML field by field.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * oms服务查询
 * 
 */
@XmlRootElement(name = "omsServices")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class OMSServices
{
	private String activeNodeName;
    /**
     * Each entry of omsServics is written under the element name omsServices.
     */
    @XmlElement(name = "omsServices")
	private List<OMSService> omsServics = new ArrayList<>();
}
