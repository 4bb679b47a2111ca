/*
 * Pairs a time stamp with a log text, bound to XML field by field.
 */
package com.huawei.bigdata.om.disaster.api.model.protectgroup;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One line of a protect group task log.
 */
@XmlRootElement(name = "protectGroupLog")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ProtectGroupLog {
    /**
     * A primitive long, so an unset time reads as 0.
     */
    private long time;
    private String log;
}
