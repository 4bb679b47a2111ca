/*
 * Pairs a component name and a role name with an int limit; Lombok @Data supplies accessors,
 * equals, hashCode and toString.
 */
package com.huawei.bigdata.om.controller.api.model.reader;

import lombok.Data;

@Data
public class MaxMultiRolesConfig {
    private String componentName;

    private String roleName;

    private int maxMultiRoles;

    public MaxMultiRolesConfig(String componentName, String roleName, int maxMultiRoles) {
        this.componentName = componentName;
        this.roleName = roleName;
        this.maxMultiRoles = maxMultiRoles;
    }
}
