/*
 * Holds one role's name and its list of monitor configuration groups, bound to XML under
 * monitorRole. clone gives the copy its own list with each group cloned. Adding or removing groups
 * on the copy therefore leaves the source unchanged.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "monitorRole")
@XmlAccessorType(XmlAccessType.FIELD)
public class MonitorRoleConfigurations implements Cloneable {
    /*
     *角色名称
     */
    @XmlElement(name = "name")
    private String roleName;

    /*
     *角色监控配置组列表
     */
    @XmlElementWrapper(name = "monitor-configuration-groups")
    @XmlElement(name = "monitor-configuration-group")
    private ArrayList<MonitorGroupDefinition> groups;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public ArrayList<MonitorGroupDefinition> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<MonitorGroupDefinition> groups) {
        this.groups = groups;
    }

    @Override
    public String toString() {
        // Prints only the role name.
        return "MonitorRoleConfigurations: roleName=" + this.roleName;
    }

    @Override
    public MonitorRoleConfigurations clone() throws CloneNotSupportedException {
        // After Object.clone the copy still points at the source's groups list; the next two lines
        // swap in a new list, which is filled below.
        MonitorRoleConfigurations configs = (MonitorRoleConfigurations) super.clone();
        ArrayList<MonitorGroupDefinition> groupList = new ArrayList<MonitorGroupDefinition>();
        configs.setGroups(groupList);
        // A null source list leaves the copy with an empty list rather than null.
        if (null != this.getGroups()) {
            for (MonitorGroupDefinition group : this.getGroups()) {
                // Group clones are shallow, so each cloned group still shares its baselineData
                // list with the source group.
                MonitorGroupDefinition tempGroup = group.clone();
                groupList.add(tempGroup);
            }
        }
        return configs;
    }
}
