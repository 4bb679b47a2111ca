package com.huawei.bigdata.om.controller.api.model;

public enum NodeType {
    OMS_ACTIVE, OMS_STANDBY;

    /**
     * The HA status code of the node as the web console shows it: its position in this enum.
     */
    public int getType() {
        return ordinal();
    }
}
