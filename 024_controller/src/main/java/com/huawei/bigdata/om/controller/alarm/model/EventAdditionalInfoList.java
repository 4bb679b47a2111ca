package com.huawei.bigdata.om.controller.alarm.model;

import com.huawei.bigdata.om.controller.persistence.entities.EventAdditionalInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Events")
public class EventAdditionalInfoList {

    private List<EventAdditionalInfo> eventAdditions;

    public List<EventAdditionalInfo> getEventAdditions() {
        return eventAdditions;
    }

    @XmlElement(name = "event")
    public void setEventAdditions(List<EventAdditionalInfo> eventAdditions) {
        this.eventAdditions = eventAdditions;
    }

}
