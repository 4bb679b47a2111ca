/*
 * Serializable Lombok bean holding one instance's value with its instance group name, IP address
 * and instanceID; nouniform defaults to false.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class SspInstanceDetailConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private String instanceGroupName;

    private String ipAddress;

    private String value;

    private boolean nouniform;

    private String instanceID;
}
