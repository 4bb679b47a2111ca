/*
 * Serializable group of ExpiredConfiguration entries under a role name; the list starts empty, so
 * the getter returns no null until set.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class RoleExpiredConfigurations implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ExpiredConfiguration> expiredConfigurations = new ArrayList<>();

    private String name;
}
