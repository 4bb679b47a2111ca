/*
 * Wraps host entries under one queryHostDatas XML root.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "queryHostDatas")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryHostDatas {
    /**
     * Starts empty rather than null; JAXB writes each entry as a hostDate element.
     */
    private List<QueryHostData> hostDate = new ArrayList<QueryHostData>();

}
