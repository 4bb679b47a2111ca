package com.huawei.bigdata.om.controller.alarm.model;

import com.huawei.bigdata.om.controller.persistence.entities.EventRes;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Events")
public class EventResList {

    private List<EventRes> eventRess;

    public List<EventRes> getEventRess() {
        return eventRess;
    }

    @XmlElement(name = "event")
    public void setEventRess(List<EventRes> eventRess) {
        this.eventRess = eventRess;
    }

}
