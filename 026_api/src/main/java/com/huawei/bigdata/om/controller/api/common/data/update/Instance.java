package com.huawei.bigdata.om.controller.api.common.data.update;

import java.io.Serializable;

import lombok.Data;

/**
 * A role instance as the update view lists it: its id, host and pack.
 */
@Data
public class Instance implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;

    private String hostName;

    private String ipAddress;

    private Integer packId;
}
