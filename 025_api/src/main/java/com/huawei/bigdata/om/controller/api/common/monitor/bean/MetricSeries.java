/*
 * Carries a metric's name and multi-object flag copied from a MetricDefinitionBean; topType stays
 * null unless set.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import lombok.Data;

@Data
public class MetricSeries {
    private String name;
    private boolean multiObject;
    private MetricTopAttribute topType;

    public MetricSeries(MetricDefinitionBean bean) {
        this.name = bean.getName();
        this.multiObject = bean.isMultiObject();
    }

    public MetricSeries() {
    }
}
