/*
 * Wraps a list of QueryHostData as the XML root element queryHostDatas.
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
    // 主机信息
    private List<QueryHostData> hostDate = new ArrayList<>();
}
