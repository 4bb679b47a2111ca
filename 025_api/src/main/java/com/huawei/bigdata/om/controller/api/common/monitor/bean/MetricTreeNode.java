/*
 * Recursive tree node: each node holds a string and a list of child nodes.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 指标或实例树的节点
 */
@Setter
@Getter
public class MetricTreeNode {
    private String v;
    private List<MetricTreeNode> c;
}
