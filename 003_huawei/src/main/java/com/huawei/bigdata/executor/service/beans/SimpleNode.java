package com.huawei.bigdata.executor.service.beans;

import lombok.Data;

/**
 * A node in short: its host name, IP and rack.
 */
@Data
public class SimpleNode {
    private String hostName;

    private String ipAddress;

    private String rack;
}
