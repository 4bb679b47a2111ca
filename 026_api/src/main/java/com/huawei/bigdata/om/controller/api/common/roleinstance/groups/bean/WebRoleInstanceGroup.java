/*
 * Console-facing copy of a role instance group, built by convertToWebRoleInstanceGroup; it has the
 * same fields except fromGroupID.
 */
package com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A role instance group as the web console returns it.
 */
@Data
public class WebRoleInstanceGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;

    private int clusterID;

    private String name;

    private String description;

    private String serviceName;

    private String roleName;

    private int instanceCount;

    private boolean defaultGroup;

    /**
     * Copies eight fields one by one, and the string fields share references with the source. A
     * null group throws NullPointerException. A field added to either class must be copied here by
     * hand.
     */
    public static WebRoleInstanceGroup convertToWebRoleInstanceGroup(RoleInstanceGroup group) {
        WebRoleInstanceGroup web = new WebRoleInstanceGroup();
        web.setId(group.getId());
        web.setClusterID(group.getClusterID());
        web.setName(group.getName());
        web.setDescription(group.getDescription());
        web.setServiceName(group.getServiceName());
        web.setRoleName(group.getRoleName());
        web.setInstanceCount(group.getInstanceCount());
        web.setDefaultGroup(group.isDefaultGroup());
        return web;
    }
}
