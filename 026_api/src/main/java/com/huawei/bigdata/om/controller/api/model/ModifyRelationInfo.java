/*
 * Serializable request naming a cluster id, a component, a service and the destination service to
 * relate it to.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class ModifyRelationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int clusterID;

    private String componentName;

    private String destServiceName;

    private String serviceName;
}
