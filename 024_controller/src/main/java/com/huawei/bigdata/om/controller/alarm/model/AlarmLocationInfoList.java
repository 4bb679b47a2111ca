/*
 * JAXB root wrapper for an "Alarms" document whose repeated "alarm" children are bound to
 * AlarmLocationinfo entities.
 */
package com.huawei.bigdata.om.controller.alarm.model;

import com.huawei.bigdata.om.controller.persistence.entities.AlarmLocationinfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Alarms")
public class AlarmLocationInfoList {

    private List<AlarmLocationinfo> alarmLocations;

    public List<AlarmLocationinfo> getAlarmLocations() {
        return alarmLocations;
    }

    /**
     * The binding sits on the setter, so the list is null until unmarshalling or a caller sets it.
     */
    @XmlElement(name = "alarm")
    public void setAlarmLocations(List<AlarmLocationinfo> alarmLocations) {
        this.alarmLocations = alarmLocations;
    }

}
