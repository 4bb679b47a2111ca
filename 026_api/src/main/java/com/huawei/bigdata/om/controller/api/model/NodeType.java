package com.huawei.bigdata.om.controller.api.model;

public enum NodeType {
    OMS_ACTIVE, OMS_STANDBY
}
