/*
 * Two alarm severities, SEVERE and WARNING, bound by JAXB to the alarmSeverity XML element.
 */
package com.huawei.bigdata.om.controller.api.common.alarms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "alarmSeverity")
@XmlAccessorType(XmlAccessType.FIELD)
public enum AlarmSeverity {
    SEVERE,
    WARNING;
}
