/*
 * Serializable record of a file to deploy: cluster id, service and role names, file name and path.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class DeployFileInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int clusterId;

    private String fileName;

    private String path;

    private String roleName;

    private String serviceName;
}
