package com.huawei.bigdata.om.controller.alarm.model;

import com.huawei.bigdata.om.controller.persistence.entities.EventLocationInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Events")
public class EventLocationInfoList {

    private List<EventLocationInfo> eventLocations;

    public List<EventLocationInfo> getEventLocations() {
        return eventLocations;
    }

    @XmlElement(name = "event")
    public void setEventLocations(List<EventLocationInfo> eventLocations) {
        this.eventLocations = eventLocations;
    }

}
