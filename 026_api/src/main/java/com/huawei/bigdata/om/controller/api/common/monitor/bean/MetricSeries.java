/*
 * Serializable series entry whose name and multi-object flag are copied from a metric definition,
 * with topType left null until it is set separately.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class MetricSeries implements Serializable {
    private String name;
    private boolean multiObject;
    private MetricTopAttribute topType;

    public MetricSeries(MetricDefinitionBean definitionBean) {
        this.name = definitionBean.getName();
        this.multiObject = definitionBean.isMultiObject();
    }

    public MetricSeries() {
    }
}
