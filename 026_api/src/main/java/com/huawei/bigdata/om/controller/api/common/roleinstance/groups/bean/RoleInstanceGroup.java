/*
 * Serializable role instance group with Lombok accessors, a no-argument constructor, three
 * convenience constructors and two static checks that gate create and modify requests.
 */
package com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

@Data
@NoArgsConstructor
public class RoleInstanceGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private int clusterID;

    private String description;

    private int fromGroupID;

    private int id;

    private int instanceCount;

    private String name;

    private String roleName;

    private String serviceName;

    private boolean defaultGroup;

    /**
     * Fields a constructor does not set keep their defaults: 0 for the ints, false for
     * defaultGroup, null for the strings.
     */
    public RoleInstanceGroup(String name) {
        this.name = name;
    }

    public RoleInstanceGroup(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public RoleInstanceGroup(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    /**
     * A new group names its cluster, service and role and has a name of its own.
     */
    public static boolean isValidCreateRequest(RoleInstanceGroup request) {
        // Null, empty or whitespace-only names fail isNotBlank; clusterID 0 passes but -1 fails,
        // and id is not checked here.
        return request != null && request.getClusterID() >= 0 && StringUtils.isNotBlank(request.getServiceName())
            && StringUtils.isNotBlank(request.getRoleName()) && StringUtils.isNotBlank(request.getName());
    }

    /**
     * A change names an existing group by its id and keeps a name.
     */
    public static boolean isValidModifyRequest(RoleInstanceGroup request) {
        // id must be positive, so a request whose id was never set (still 0) fails; service, role
        // and cluster are not checked.
        return request != null && request.getId() > 0 && StringUtils.isNotBlank(request.getName());
    }
}
