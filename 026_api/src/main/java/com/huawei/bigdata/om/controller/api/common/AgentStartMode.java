package com.huawei.bigdata.om.controller.api.common;

/**
 * Start modes the controller hands to a node agent; the text is what the agent reads.
 */
public enum AgentStartMode {
    ISOLATE("isolate");

    private final String startMode;

    AgentStartMode(String startMode) {
        this.startMode = startMode;
    }

    public String getStartMode() {
        return startMode;
    }
}
