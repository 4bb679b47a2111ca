/*
 * Disk query filters bound as a JAXB root element; Lombok generates the accessors.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 磁盘易于查询的条件
 *
 */
@Data
@XmlRootElement(name = "queryDiskCondition")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryDiskCondition {

    private String limit;
    private String offset;

    // 磁盘数量
    private String diskCount;

    private String totalSpace;

    /**
     * Primitive int, so an absent element leaves it 0, not null.
     */
    private int clusterId;
}
