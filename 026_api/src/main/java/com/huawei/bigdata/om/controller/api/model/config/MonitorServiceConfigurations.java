/*
 * Holds one service's monitor settings: the service name, its own monitor configuration groups and
 * its per-role settings, bound to XML under monitorService. clone gives the copy new group and
 * role lists and clones every entry into them. MonitorConfigurations.clone calls this for each
 * service.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "monitorService")
@XmlAccessorType(XmlAccessType.FIELD)
public class MonitorServiceConfigurations implements Cloneable {
    /*
     *服务名称
     */
    @XmlElement(name = "name")
    private String serviceName;

    /*
     *服务监控配置组列表
     */
    @XmlElementWrapper(name = "monitor-configuration-groups")
    @XmlElement(name = "monitor-configuration-group")
    private ArrayList<MonitorGroupDefinition> groups;

    /*
     *服务角色配置列表
     */
    @XmlElementWrapper(name = "monitorRoles")
    @XmlElement(name = "monitorRole")
    private ArrayList<MonitorRoleConfigurations> roleConfigs;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public ArrayList<MonitorGroupDefinition> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<MonitorGroupDefinition> groups) {
        this.groups = groups;
    }

    public ArrayList<MonitorRoleConfigurations> getRoleConfigs() {
        return roleConfigs;
    }

    public void setRoleConfigs(ArrayList<MonitorRoleConfigurations> roleConfigs) {
        this.roleConfigs = roleConfigs;
    }

    @Override
    public String toString() {
        // Prints only the service name.
        return "MonitorServiceConfigurations: serviceName=" + this.serviceName;
    }

    @Override
    public MonitorServiceConfigurations clone() throws CloneNotSupportedException {
        // After Object.clone both list fields still point at the source's lists, so both are
        // replaced before anything is added.
        MonitorServiceConfigurations configs = (MonitorServiceConfigurations) super.clone();
        ArrayList<MonitorGroupDefinition> groupList = new ArrayList<MonitorGroupDefinition>();
        ArrayList<MonitorRoleConfigurations> roleList = new ArrayList<MonitorRoleConfigurations>();
        // The lists are attached before they are filled; the setters store these same references,
        // so entries added below end up in the copy.
        configs.setGroups(groupList);
        configs.setRoleConfigs(roleList);
        // A null source list leaves the matching list in the copy empty rather than null. For
        // example, a service with two groups and no role list clones to two groups and zero roles.
        if (null != this.getGroups()) {
            for (MonitorGroupDefinition group : this.getGroups()) {
                MonitorGroupDefinition tempGroup = group.clone();
                groupList.add(tempGroup);
            }
        }
        if (null != this.getRoleConfigs()) {
            for (MonitorRoleConfigurations role : this.getRoleConfigs()) {
                // Each role clone copies its own group list in turn.
                MonitorRoleConfigurations tempRole = role.clone();
                roleList.add(tempRole);
            }
        }
        return configs;
    }
}
