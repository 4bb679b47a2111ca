/*
 * Holds a host agent's resource report: a content string, strings for the log-path and data-path
 * disks, and the HostProcessInfo list for the instances on the host. JAXB binds the fields
 * directly, and each field stays null until its setter is called.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 主机资源信息上报结果
 */
@XmlRootElement(name = "hostResourceAgentResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class HostResourceAgentResult implements Serializable {
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String content;

    public String getLogUrlDisk() {
        return logUrlDisk;
    }

    public void setLogUrlDisk(String logUrlDisk) {
        this.logUrlDisk = logUrlDisk;
    }

    private String logUrlDisk;

    public List<HostProcessInfo> getHostProcessInfos() {
        return hostProcessInfos;
    }

    /**
     * Keeps the caller's list reference, so entries the caller adds or removes later are visible
     * here.
     */
    public void setHostProcessInfos(List<HostProcessInfo> hostProcessInfos) {
        this.hostProcessInfos = hostProcessInfos;
    }

    private List<HostProcessInfo> hostProcessInfos;

    public String getDataUrlDisk() {
        return dataUrlDisk;
    }

    public void setDataUrlDisk(String dataUrlDisk) {
        this.dataUrlDisk = dataUrlDisk;
    }

    private String dataUrlDisk;
}
