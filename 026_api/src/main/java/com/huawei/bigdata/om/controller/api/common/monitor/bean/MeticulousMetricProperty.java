package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import lombok.Data;

/**
 * One property of a meticulous (report) metric: name, value and whether it is the default.
 */
@Data
public class MeticulousMetricProperty {
    private String name;

    private String value;

    private boolean isDefault;
}
