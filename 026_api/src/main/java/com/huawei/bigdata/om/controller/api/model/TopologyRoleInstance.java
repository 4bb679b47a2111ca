/*
 * Serializable record of a role instance by id and name, with its service's name and display name.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class TopologyRoleInstance implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String serviceDisplayName;

    private String serviceName;

    private int id;
}
