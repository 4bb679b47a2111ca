package com.huawei.bigdata.om.controller.api.common.license;

/**
 * State of the cluster licence; the id is what the web console maps to its own licence states.
 */
public enum LicState {
    NOLIC(0), ACTIVE(1), TEMP(2);

    private final int id;

    LicState(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
