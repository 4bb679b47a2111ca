/*
 * Serializable service name with its RoleExpiredConfigurations entries; the list starts empty, so
 * a new object returns no null.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class ServiceExpiredConfigurations implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private List<RoleExpiredConfigurations> roleExpiredConfigurationsList = new ArrayList<>();
}
