/*
 * Where a log search looks: a cluster id, a service, a component name and role names. The roles
 * list starts empty.
 */
package com.huawei.bigdata.om.controller.api.common.logsearch;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class LogSearchScope implements Serializable {
    private static final long serialVersionUID = 1L;

    private int clusterId;

    private List<String> roles = new ArrayList<>();

    private String service;

    private String componentName;
}
