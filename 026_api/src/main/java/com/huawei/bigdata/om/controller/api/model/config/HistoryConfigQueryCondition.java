/*
 * Serializable query filter by service and configuration name, with offset and limit integers that
 * are 0 when unset.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import lombok.Data;

import java.io.Serializable;

@Data
public class HistoryConfigQueryCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private String configName;

    private int limit;

    private int offset;

    private String serviceName;
}
