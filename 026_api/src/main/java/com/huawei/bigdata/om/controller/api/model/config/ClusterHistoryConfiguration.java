/*
 * Serializable history entry: its id, a task name, a long time value, and sets of services and
 * config names.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import lombok.Data;

import java.io.Serializable;
import java.util.Set;

@Data
public class ClusterHistoryConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private Set<String> configNames;

    private int historyConfigurationId;

    private Set<String> services;

    private String taskName;

    private long time;
}
