/*
 * JAXB root wrapper for an "Alarms" document whose "alarm" children are bound to AlarmRes
 * entities.
 */
package com.huawei.bigdata.om.controller.alarm.model;

import com.huawei.bigdata.om.controller.persistence.entities.AlarmRes;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Alarms")
public class AlarmResList {

    private List<AlarmRes> alarmRess;

    public List<AlarmRes> getAlarmRess() {
        return alarmRess;
    }

    /**
     * The list stays null until JAXB or a caller sets it through this annotated setter.
     */
    @XmlElement(name = "alarm")
    public void setAlarmRess(List<AlarmRes> alarmRess) {
        this.alarmRess = alarmRess;
    }

}
