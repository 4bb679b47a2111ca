/*
 * Serializable cluster summary counting hosts and services, each alongside how many of them are
 * bad.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class ClusterStatInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int badHostsNum;

    private int badServiceNum;

    private int hostsNum;

    private int serviceNum;
}
