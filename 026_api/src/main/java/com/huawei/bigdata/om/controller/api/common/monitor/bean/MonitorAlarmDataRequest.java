/*
 * Wraps a list of alarm data request beans as the JAXB root element monitorAlarmDataRequest,
 * binding the field directly.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@XmlRootElement(name = "monitorAlarmDataRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
@ToString
public class MonitorAlarmDataRequest {
    private List<MonitorAlarmDataRequestBean> alarmDataRequestBeanList;

    public MonitorAlarmDataRequest(List<MonitorAlarmDataRequestBean> alarmDataRequestBeanList) {
        this.alarmDataRequestBeanList = alarmDataRequestBeanList;
    }

    /**
     * JAXB needs this no-argument constructor to unmarshal, and it leaves the list null.
     */
    public MonitorAlarmDataRequest() {
    }
}
