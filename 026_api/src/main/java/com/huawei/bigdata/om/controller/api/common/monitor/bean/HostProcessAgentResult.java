/*
 * Holds a host agent's process report, a content string and a list of ProcessData entries. JAXB
 * binds the fields directly, the class is Serializable, and both fields stay null until set.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 主机进程信息上报结果
 */
@XmlRootElement(name = "hostResourceAgentResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class HostProcessAgentResult implements Serializable {
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String content;

    public List<ProcessData> getHostProcessInfos() {
        return hostProcessInfos;
    }

    public void setHostProcessInfos(List<ProcessData> hostProcessInfos) {
        this.hostProcessInfos = hostProcessInfos;
    }

    private List<ProcessData> hostProcessInfos;
}
