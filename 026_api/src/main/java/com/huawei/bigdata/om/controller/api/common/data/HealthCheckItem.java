/*
 * One health-check item: its name, its result text and a HealthCheckItemStatus, with
 * Lombok-generated getters and setters.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import lombok.Data;

import java.io.Serializable;

@Data
public class HealthCheckItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String result;

    private HealthCheckItemStatus status;
}
