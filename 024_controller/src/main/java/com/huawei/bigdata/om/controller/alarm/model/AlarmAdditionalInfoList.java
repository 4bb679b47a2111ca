/*
 * JAXB root wrapper for an "Alarms" document whose repeated "alarm" children are bound to
 * AlarmAdditionalInfo entities.
 */
package com.huawei.bigdata.om.controller.alarm.model;

import com.huawei.bigdata.om.controller.persistence.entities.AlarmAdditionalInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Alarms")
public class AlarmAdditionalInfoList {

    private List<AlarmAdditionalInfo> alarmAdditions;

    public List<AlarmAdditionalInfo> getAlarmAdditions() {
        return alarmAdditions;
    }

    /**
     * The binding is declared on the setter, so JAXB fills the list through it; the getter returns
     * null until that happens.
     */
    @XmlElement(name = "alarm")
    public void setAlarmAdditions(List<AlarmAdditionalInfo> alarmAdditions) {
        this.alarmAdditions = alarmAdditions;
    }

}
