package com.huawei.bigdata.om.disaster.api.model.service;

import lombok.Data;

/**
 * The class of role instance.
 *
 */
@Data
public class Instance {
    /**
     * One role instance with its host, business IP and name service.
     */
    private String id;
    private String hostName;
    private String businessIp;
    private String nameService;
}
