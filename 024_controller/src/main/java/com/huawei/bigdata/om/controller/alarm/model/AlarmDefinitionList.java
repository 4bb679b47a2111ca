/*
 * JAXB root wrapper for an "Alarms" document whose "alarm" children become AlarmXmlDefinition
 * objects.
 */
package com.huawei.bigdata.om.controller.alarm.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Alarms")
public class AlarmDefinitionList {

    private List<AlarmXmlDefinition> alarmDefinitions;

    public List<AlarmXmlDefinition> getAlarmDefinitions() {
        return alarmDefinitions;
    }

    /**
     * The annotated setter is where JAXB stores the parsed list; it stays null if nothing is set.
     */
    @XmlElement(name = "alarm")
    public void setAlarmDefinitions(List<AlarmXmlDefinition> alarmDefinitions) {
        this.alarmDefinitions = alarmDefinitions;
    }

}
