/*
 * One performance measurement: key name and value for an object and scope at a collection time,
 * tagged with cluster id and service; invalid starts false.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class PMData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String collectionTime;

    private String keyName;

    private String keyValue;

    private String objName;

    private String scopeName;

    private int clusterId;

    private String serviceName;

    private boolean invalid;
}
