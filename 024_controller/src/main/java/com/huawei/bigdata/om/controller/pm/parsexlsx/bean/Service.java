/*
 * Builds a service node for XStream serialization that sorts metrics into groups held directly by
 * the service or into roles that hold their own groups. The constructor takes the service name
 * from the first metric and routes that metric through addMetric. addMetric sends metrics whose
 * role is "--" to the service-level groups and all others to roles. Roles and groups are matched
 * by exact name, and a new one is appended only when no match exists.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * Service node of the metric XML, holding the metric groups and roles of a service.<br>
 * 
 */
@XStreamAlias("service")
public class Service {
    /**
     * Role value marking a metric that has no role. addMetric compares against it after trimming,
     * so " -- " also counts.
     */
    private static final String ROLE_DEFAULT = "--";

    @XStreamAsAttribute
    private String name;

    @XStreamAsAttribute
    @XStreamImplicit
    private List<Group> groupList = new ArrayList<Group>();

    @XStreamAsAttribute
    @XStreamImplicit
    private List<Role> roleList = new ArrayList<Role>();

    /**
     * The first metric sets the service name. Metrics added later are filed under this service
     * without their own service being checked.
     */
    public Service(Metric metric) {
        this.name = metric.getService();
        addMetric(metric);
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

    public List<Role> getRoleList() {
        return roleList;
    }

    /**
     * add指标到角色Metric<br>
     *
     * @param metric 单个指标
     */
    public void addRole2List(Metric metric) {
        boolean isExistRole = false;
        // Like the group loop, this does not stop at the first role whose name matches, so every
        // matching role receives the metric.
        for (Role role : roleList) {
            if (role.getName().equals(metric.getRole())) {
                role.addGroup2List(metric);
                isExistRole = true;
            }
        }
        if (!isExistRole) {
            Role role;
            // For the service named Host, each new role is created as a Category and stored in the
            // same list as ordinary Role objects.
            if ("Host".equals(name)) {
                role = new Category(metric);
                roleList.add(role);
            } else {
                role = new Role(metric);
                roleList.add(role);
            }
        }
    }

    public void addGroup2List(Metric metric) {
        boolean isExistGroup = false;
        for (Group group : groupList) {
            if (group.getName().equals(metric.getGroup())) {
                group.addMetric2List(metric);
                isExistGroup = true;
            }
        }
        if (!isExistGroup) {
            Group group = new Group(metric);
            groupList.add(group);
        }
    }

    /**
     * add指标分组Metric<br>
     *
     * @param metric 单个指标
     */
    public void addMetric(Metric metric) {
        // getRole() must be non-null here, since trim() is called on it.
        if (metric.getRole().trim().equals(ROLE_DEFAULT)) {
            addGroup2List(metric);
        } else {
            addRole2List(metric);
        }
    }
}
