/*
 * Serializable pair of a service name and a list of string values, null until set.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ServiceInstanceConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private String serviceName;

    private List<String> values;
}
