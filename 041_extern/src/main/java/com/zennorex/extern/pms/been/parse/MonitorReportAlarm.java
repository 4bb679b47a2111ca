/*
 * Maps one alarm element to a bean whose fields are all strings; Lombok supplies the accessors and
 * value-based equality, and JAXB binds each property through them.
 */
package com.zennorex.extern.pms.been.parse;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;

@Data
@XmlType(propOrder = { "name", "alarmId", "alarmBaseValue", "assembleAlarmBaseValue", "alarmEnable", "convertAlarmBound", "smoothCountAlarm", "compareMode" })
@XmlRootElement(name = "alarm")
public class MonitorReportAlarm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String alarmId;

    private String alarmBaseValue;

    private String assembleAlarmBaseValue;

    private String alarmEnable;

    private String convertAlarmBound;

    private String smoothCountAlarm;

    private String compareMode;

    // Annotating the setter makes name an attribute of the alarm element rather than a child
    // element.
    @XmlAttribute
    public void setName(String name) {
        this.name = name;
    }
}
