/*
 * Serializable record of a service in a cluster and a set of names, so duplicate names collapse
 * into one.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Set;

@Data
public class NameServicesInfoList implements Serializable {
    private static final long serialVersionUID = 1L;

    private int clusterID;

    private Set<String> nameList;

    private String serviceName;
}
