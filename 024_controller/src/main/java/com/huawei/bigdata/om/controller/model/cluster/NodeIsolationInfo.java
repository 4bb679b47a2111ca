package com.huawei.bigdata.om.controller.model.cluster;

/**
 * The isolation of one node: its IP, when it was isolated (milliseconds, as text), why, and a
 * mark. A node that is not isolated holds only its IP.
 */
public class NodeIsolationInfo {

    private String ip;

    private String isolationTime;

    private String description;

    private String mark;

    public NodeIsolationInfo() {
    }

    public NodeIsolationInfo(String ip) {
        this.ip = ip;
    }

    public NodeIsolationInfo(String ip, String isolationTime, String description, String mark) {
        this.ip = ip;
        this.isolationTime = isolationTime;
        this.description = description;
        this.mark = mark;
    }

    /**
     * Forgets the isolation; the IP stays.
     */
    public void clear() {
        isolationTime = null;
        description = null;
        mark = null;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIsolationTime() {
        return isolationTime;
    }

    public void setIsolationTime(String isolationTime) {
        this.isolationTime = isolationTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
