/*
 * One group's entry in a monitoring query result: a success flag, the group name and the data
 * series returned for it. Field access binding means JAXB writes the fields under their
 * @XmlElement names. The constructors and setters store their arguments directly, and nothing is
 * checked or copied.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.controller.api.extern.monitor.model.line.MonitorData;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 用于表示监控数据查询结果 XML 格式的响应消息体条目信息
 *
 */
@XmlRootElement(name = "MonitorQueryResultBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class MonitorQueryResultBean {
    /**
     * A primitive that defaults to false, so the no-arg constructor and unmarshalling without this
     * element both give a failed entry.
     */
    @XmlElement(name = "isSuccess")
    private boolean isSuccess = false;

    @XmlElement(name = "groupName")
    private String groupName;

    /**
     * The list is null until it is set, so readers must handle null as well as empty.
     */
    @XmlElement(name = "monitorDataList")
    private List<MonitorData> monitorDataList;

    /**
     * 监控数据查询结果构造函数
     */
    public MonitorQueryResultBean() {
        // Only calls the Object constructor; isSuccess stays false, and groupName and
        // monitorDataList stay null.
        super();
    }

    /**
     * 监控数据查询结果构造函数
     *
     * @param isSuccess 是否查询成功
     * @param groupName 监控分组名称
     * @param monitorDataList 监控数据列表
     */
    public MonitorQueryResultBean(boolean isSuccess, String groupName, List<MonitorData> monitorDataList) {
        // The list passed in is kept as is, so the caller and this bean share it.
        this.isSuccess = isSuccess;
        this.groupName = groupName;
        this.monitorDataList = monitorDataList;
    }

    /**
     * 设置监控分组名称
     *
     * @param groupName groupName
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 获取监控分组名称
     *
     * @return 监控分组名称
     */
    public String getGroupName() {
        return this.groupName;
    }

    /**
     * 设置监控数据列表
     *
     * @param monitorDataList monitorDataList
     */
    public void setMonitorDataList(List<MonitorData> monitorDataList) {
        this.monitorDataList = monitorDataList;
    }

    /**
     * 获取监控数据列表
     *
     * @return 监控数据列表
     */
    public List<MonitorData> getMonitorDataList() {
        return this.monitorDataList;
    }

    /**
     * 设置是否查询成功标识
     *
     * @param success 成功/失败
     */
    public void setSuccess(boolean success) {
        // setSuccess and isSuccess follow bean naming for a boolean property called success, while
        // JAXB still binds the field as isSuccess.
        isSuccess = success;
    }

    /**
     * 是否查询成功标志
     *
     * @return 成功/失败
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public String toString() {
        // Prints the whole monitorDataList, so the output grows with the number of series.
        return "MonitorQueryResultBean [isSuccess=" + isSuccess + ", groupName=" + groupName + ", monitorDataList="
                + monitorDataList + "]";
    }
}
