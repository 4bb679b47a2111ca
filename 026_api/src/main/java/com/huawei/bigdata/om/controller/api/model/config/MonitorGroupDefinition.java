/*
 * Describes one monitor configuration group by name and ID, with its list of baseline data. It is
 * the lowest level of the monitor configuration tree, and its clone is shallow.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineDataBean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 监控配置组
 *
 */
@XmlRootElement(name = "monitor-configuration-group")
@XmlAccessorType(XmlAccessType.FIELD)
public class MonitorGroupDefinition implements Cloneable {

    /*
     * 监控组名
     */
    @XmlElement(name = "name")
    private String name;

    /**
     * 监控组ID
     */
    private String groupID;

    /**
     * baselineData and groupID carry no annotation, but field access still binds them, under their
     * field names.
     */
    private List<BaselineDataBean> baselineData;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String groupName) {
        this.name = groupName;
    }

    @Override
    public String toString() {
        return "MonitorGroupDefinition groupName=" + this.name;
    }

    @Override
    public MonitorGroupDefinition clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so the copy and the original share one
        // baselineData list; an entry added through either shows in both. name and groupID are
        // Strings, which cannot change, so sharing them is harmless.
        return (MonitorGroupDefinition) super.clone();
    }

    public void setBaselineData(List<BaselineDataBean> baselineData) {
        this.baselineData = baselineData;
    }

    public List<BaselineDataBean> getBaselineData() {
        return baselineData;
    }
}
