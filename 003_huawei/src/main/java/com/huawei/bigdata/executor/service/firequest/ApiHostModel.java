package com.huawei.bigdata.executor.service.firequest;

import lombok.Data;

/**
 * A host in a request to the manager's REST API v2.
 */
@Data
public class ApiHostModel {
    private String hostName;

    private String ip;

    private String businessIp;

    private String rack;

    private int diskNum;
}
