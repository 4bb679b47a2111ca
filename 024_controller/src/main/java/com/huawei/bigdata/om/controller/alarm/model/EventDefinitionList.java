package com.huawei.bigdata.om.controller.alarm.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Events")
public class EventDefinitionList {

    private List<AlarmXmlDefinition> eventDefinitions;

    public List<AlarmXmlDefinition> getEventDefinitions() {
        return eventDefinitions;
    }

    @XmlElement(name = "event")
    public void setEventDefinitions(List<AlarmXmlDefinition> eventDefinitions) {
        this.eventDefinitions = eventDefinitions;
    }

}
