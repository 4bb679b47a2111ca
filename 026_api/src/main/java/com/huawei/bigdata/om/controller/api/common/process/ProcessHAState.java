package com.huawei.bigdata.om.controller.api.common.process;

/**
 * HA state of a role instance process; the description is the name shown in the console.
 */
public enum ProcessHAState {
    ACTIVE("Active"), STANDBY("Standby"), OBSERVER("Observer"), UNKNOWN("Unknown"), NONE("None");

    private String description;

    ProcessHAState(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
