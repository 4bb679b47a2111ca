/*
 * Maps a server record whose JSON uses the keys "ip" and "server_id". ip and serverId have no
 * setters and are filled through their annotated fields, while hostname also has a setter.
 */
package com.huawei.bigdata.executor.service.clustersetup;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ServerInfo {
    @JsonProperty("ip")
    private String ip;

    @JsonProperty("server_id")
    private String serverId;

    private String hostname;

    public String getIp() {
        return ip;
    }

    public String getServerId() {
        return serverId;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }
}
