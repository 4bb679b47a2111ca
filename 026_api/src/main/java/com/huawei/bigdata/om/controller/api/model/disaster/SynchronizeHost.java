/*
 * Serializable Lombok pair of a host's business IP and hostname, both null until set.
 */
package com.huawei.bigdata.om.controller.api.model.disaster;

import lombok.Data;

import java.io.Serializable;

@Data
public class SynchronizeHost implements Serializable {
    private static final long serialVersionUID = 1L;

    private String businessIp;

    private String hostname;
}
