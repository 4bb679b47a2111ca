package com.huawei.bigdata.distribution.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A node that an SSH task runs on: its id, the IP used to reach it, its management IP, its host
 * name, and the message its last command left.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Node implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String ipAddress;

    private String managementIp;

    private String hostName;

    private String name;

    private String message;

    public Node(String id, String ipAddress, String managementIp, String hostName) {
        this.id = id;
        this.ipAddress = ipAddress;
        this.managementIp = managementIp;
        this.hostName = hostName;
    }
}
