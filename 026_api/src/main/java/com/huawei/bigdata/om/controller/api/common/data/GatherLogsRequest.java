/*
 * A JAXB request bean whose six string fields map by field access to elements of the same names.
 * The accessors only get and set them.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 收集日志的Request
 */
@XmlRootElement(name = "GatherLogsRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class GatherLogsRequest {
    /**
     * Every field defaults to an empty string. Getters therefore return empty text rather than
     * null unless a setter stores null, and all elements are present when serialized.
     */
    @XmlElement(name = "hosts")
    private String hosts = "";

    @XmlElement(name = "services")
    private String services = "";

    //查询日志的起始时间
    @XmlElement(name = "starttime")
    private String starttime = "";

    //查询日志的截至时间
    @XmlElement(name = "endtime")
    private String endtime = "";

    /**
     * The values are kept as plain strings with no parsing here. Any format for hosts, services,
     * times or cluster values is decided by the code that reads them.
     */
    @XmlElement(name = "clusterIdAndName")
    private String clusterIdAndName = "";

    @XmlElement(name = "clusterIdAndService")
    private String clusterIdAndService = "";

    public String getClusterIdAndService() {
        return clusterIdAndService;
    }

    public void setClusterIdAndService(String clusterIdAndService) {
        this.clusterIdAndService = clusterIdAndService;
    }

    public String getClusterIdAndName() {
        return clusterIdAndName;
    }

    public void setClusterIdAndName(String clusterIdAndName) {
        this.clusterIdAndName = clusterIdAndName;
    }

    public String getHosts() {
        return hosts;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

}
