/*
 * Serializable node holder of an id and an IP address, with Lombok-generated accessors, equals,
 * hashCode and toString.
 */
package com.huawei.bigdata.om.controller.api.v1.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class NodeV1 implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String ipAddress;
}
