/*
 * XML request that pairs a list of host names with one tag status. The constructor starts it with
 * an empty list that can be appended to and a status of BAD, so a request whose status is never
 * set reads as BAD.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "hostTagRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class HostTagRequest {
    private List<String> hosts;

    private HostTagStatus hostTagStatus;

    public HostTagRequest(){
        this.hosts = new ArrayList<>();
        this.hostTagStatus = HostTagStatus.BAD;
    }


}
