package com.huawei.bigdata.om.agent.services;

/**
 * One cluster host as listed in hosts.ini: its IP, host name and cluster id.
 */
public class NodeInfo {
    String ip;

    String hostName;

    String clusterId;

    public NodeInfo(String ip, String hostName, String clusterId) {
        this.ip = ip;
        this.hostName = hostName;
        this.clusterId = clusterId;
    }

    public String getIp() {
        return ip;
    }

    public String getHostName() {
        return hostName;
    }

    public String getClusterId() {
        return clusterId;
    }

    @Override
    public String toString() {
        return ip + " " + hostName + " " + clusterId;
    }
}
