/*
 * JAXB root element monitorAlarmDataResult holding a list of alarm data result beans; the list is
 * null until set, and the implicit no-argument constructor lets JAXB create instances.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@XmlRootElement(name = "monitorAlarmDataResult")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
@ToString
public class MonitorAlarmDataResult {
    private List<MonitorAlarmDataResultBean> alarmDataResultBeanList;
}
