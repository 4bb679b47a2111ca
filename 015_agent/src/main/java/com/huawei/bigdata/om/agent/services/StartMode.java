/*
 * Agent start modes. Each holds the lowercase text that PersistanceService compares with the
 * nodeagent.start.mode system property; only ISOLATE's text is checked there.
 */
package com.huawei.bigdata.om.agent.services;

/**
 * Agent启动模式
 *
 */
public enum StartMode {

    /**
     * 隔离模式
     */
    ISOLATE("isolate"),

    /**
     * 升级模式
     */
    UPGRADE("upgrade");

    /**
     * 启动模式
     */
    private String startMode;

    public String getStartMode() {
        return startMode;
    }

    public void setStartMode(String startMode) {
        this.startMode = startMode;
    }

    StartMode(String startMode) {
        this.startMode = startMode;
    }
}
