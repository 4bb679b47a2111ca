/*
 * Holds the data in XML form: JAXB reads and writes the fields directly, and Lombok @Data adds
 * accessors, equals and hashCode.
 */
package com.huawei.bigdata.om.disaster.api.model.conflicheckmodel;

import com.huawei.bigdata.om.disaster.api.model.data.DataType;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One protected data item of a service in a conflict check.
 */
@XmlRootElement(name = "disasterProtectData")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DisasterProtectData {
    /**
     * A primitive, so an unset id reads as 0, not null.
     */
    private long dataId;
    /**
     * Both flags default to false until set.
     */
    private boolean allData;
    private boolean expression;
    private String name;
    private String path;
    private DataType type;
}
