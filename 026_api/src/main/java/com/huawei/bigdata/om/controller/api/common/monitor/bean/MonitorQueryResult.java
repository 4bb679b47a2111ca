/*
 * JAXB root element monitorQueryResult that pairs an overall success flag with a list of per-group
 * result beans; the list is written under the element name object. updateQueryResult sets both in
 * one call. The list accessors are named RequestMonitorDataList, yet they read and write
 * resultList.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "monitorQueryResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class MonitorQueryResult {
    /**
     * Defaults to false, so a result built by either constructor, or unmarshalled without
     * isSuccess, reads as failed until it is set.
     */
    @XmlElement(name = "isSuccess")
    private boolean isSuccess = false;
    /**
     * The XML name object, the field resultList and the RequestMonitorDataList accessors all refer
     * to this one list.
     */
    @XmlElement(name = "object")
    private List<MonitorQueryResultBean> resultList;

    /**
     * 设置是否查询成功标识
     *
     * @param success 成功/失败
     */
    public void setSuccess(boolean success) {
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

    /**
     * 默认构造函数
     */
    public MonitorQueryResult() {
    }

    /**
     * 监控查询结果信息
     *
     * @param resultList resultList
     */
    public MonitorQueryResult(List<MonitorQueryResultBean> resultList) {
        // This constructor leaves isSuccess false, so a caller must still mark success itself.
        this.resultList = resultList;
    }

    /**
     * 更新查询结果
     *
     * @param isSuccess 是否查询成功
     * @param monitorDataList 监控数据列表
     */
    public void updateQueryResult(boolean isSuccess, List<MonitorQueryResultBean> monitorDataList) {
        // Both steps are plain assignments, so their order does not matter and the list is stored
        // by reference.
        this.setSuccess(isSuccess);
        this.setRequestMonitorDataList(monitorDataList);
    }

    /**
     * 设置监控数据列表
     *
     * @param requestMonitorDataList requestMonitorDataList
     */
    public void setRequestMonitorDataList(List<MonitorQueryResultBean> requestMonitorDataList) {
        this.resultList = requestMonitorDataList;
    }

    /**
     * 获取监控数据列表
     *
     * @return 监控数据列表
     */
    public List<MonitorQueryResultBean> getRequestMonitorDataList() {
        return resultList;
    }

    @Override
    public String toString() {
        return "MonitorQueryResult [isSuccess=" + isSuccess + ", resultList=" + resultList + "]";
    }
}
