/*
 * Builds a role node for XStream serialization that collects the metrics of one role into named
 * groups. The Metric constructor takes the role name from the metric and starts the group list
 * with a group for that metric. addGroup2List then adds each later metric to the group whose name
 * equals the metric's group, or appends a new group when none matches.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * Role node of the metric XML, holding the metric groups of a role.<br>
 * 
 */

@XStreamAlias("role")
public class Role {

    @XStreamAsAttribute
    protected String name;

    @XStreamAsAttribute
    @XStreamImplicit
    protected List<Group> groupList = new ArrayList<Group>();

    public Role() {

    }

    public Role(Metric metric) {
        name = metric.getRole();
        Group group = new Group(metric);
        groupList.add(group);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Group> getGroupList() {
        return groupList;
    }

    @Override
    public String toString() {
        return "RoleBean [name=" + name + ", groupList=" + groupList + "]";
    }

    /**
     * Adds the metric to its group, creating the group if it does not exist yet.
     */
    public void addGroup2List(Metric metric) {
        boolean groupExist = false;
        // The loop does not stop at a match, so a metric would go to every group with that name.
        // Since a new group is created only when no match exists, names added this way stay
        // unique.
        for (Group group : groupList) {
            if (group.getName().equals(metric.getGroup())) {
                group.addMetric2List(metric);
                groupExist = true;
            }
        }
        if (!groupExist) {
            Group group = new Group(metric);
            groupList.add(group);
        }
    }
}
