package com.huawei.bigdata.om.controller.api.model;

/**
 * The kind of an expansion card reported by a node agent.
 */
public enum ExpandCardType {
    GPU, NPU
}
