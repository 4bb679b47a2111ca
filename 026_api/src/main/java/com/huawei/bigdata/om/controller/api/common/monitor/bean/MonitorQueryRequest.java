/*
 * JAXB root element monitorQueryRequest that wraps a list of per-group query entries. Field access
 * binding means JAXB reads and writes requestList directly, and the accessors are plain Java.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 用于表示监控数据查询 XML 格式的请求消息体信息
 */
@XmlRootElement(name = "monitorQueryRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class MonitorQueryRequest {
    /**
     * Each entry is written as one requestList element; the list is null until it is set or
     * unmarshalled.
     */
    @XmlElement(name = "requestList")
    private List<MonitorQueryRequestBean> requestList;

    /**
     * 设置requestList
     *
     * @param requestList requestList
     */
    public void setRequestList(List<MonitorQueryRequestBean> requestList) {
        this.requestList = requestList;
    }

    /**
     * 获取requestList
     *
     * @return requestList
     */
    public List<MonitorQueryRequestBean> getRequestList() {
        return this.requestList;
    }

    @Override
    public String toString() {
        return "MonitorQueryRequest [requestList=" + requestList + "]";
    }
}
