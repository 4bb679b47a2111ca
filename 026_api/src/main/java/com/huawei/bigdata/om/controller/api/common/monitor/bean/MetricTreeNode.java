/*
 * String-valued tree node with a list of children; the accessors getV and getC make the bean
 * properties v and c, and the child list is null until setC is called.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.List;

public class MetricTreeNode {
    private String value;

    private List<MetricTreeNode> childrenValue;

    public String getV() {
        return this.value;
    }

    public void setV(String value) {
        this.value = value;
    }

    public List<MetricTreeNode> getC() {
        return this.childrenValue;
    }

    public void setC(List<MetricTreeNode> childrenValue) {
        this.childrenValue = childrenValue;
    }
}
