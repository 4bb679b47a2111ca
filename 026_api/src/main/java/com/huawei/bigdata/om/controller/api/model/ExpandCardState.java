package com.huawei.bigdata.om.controller.api.model;

/**
 * The state of an expansion card (GPU or NPU) reported by a node agent.
 */
public enum ExpandCardState {
    NORMAL, ABNORMAL
}
