/*
 * Carries one role instance process on a host as a JAXB-bindable, Serializable value: its instance
 * id, role, service, component, display and group names, pid, and log and data paths. With field
 * access, every field is bound directly rather than through the getters, including the three that
 * have no doc of their own.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 主机上的角色实例进程信息
 */
@XmlRootElement(name = "hostProcessInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class HostProcessInfo implements Serializable {

    /**
     * 角色实例的ID
     */
    private int instanceId;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 服务名称
     */
    private String serviceName;

    /**
     * 角色实例的日志存放路径
     */
    private List<String> logUrlList;

    /**
     * 角色实例的数据存放路径
     */
    private List<String> dataUrlList;

    /**
     * 节点进程PID
     */
    private String pid;

    /**
     * Like displayName and instanceGroupName below, this field is only set and read through its
     * accessors, and toString does not show it.
     */
    private String componentName;

    private String displayName;

    private String instanceGroupName;

    @Override
    public String toString() {
        // Shows only the instance id, role, service, log paths and pid; data paths and the
        // component, display and instance group names are left out.
        return new StringBuilder().append("HostProcessInfo{").append("instanceId=").append(instanceId)
                .append(", roleName='").append(roleName).append('\'').append(", serviceName='").append(serviceName)
                .append('\'').append(", logUrlList=").append(logUrlList).append(", pid='").append(pid).append('\'')
                .append('}').toString();
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Stores the caller's list itself, so later changes to it show through getLogUrlList;
     * setDataUrlList behaves the same way.
     */
    public void setLogUrlList(List<String> logUrlList) {
        this.logUrlList = logUrlList;
    }

    public void setDataUrlList(List<String> dataUrlList) {
        this.dataUrlList = dataUrlList;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setInstanceGroupName(String instanceGroupName) {
        this.instanceGroupName = instanceGroupName;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public List<String> getLogUrlList() {
        return logUrlList;
    }

    public List<String> getDataUrlList() {
        return dataUrlList;
    }

    public String getPid() {
        return pid;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getInstanceGroupName() {
        return instanceGroupName;
    }
}
