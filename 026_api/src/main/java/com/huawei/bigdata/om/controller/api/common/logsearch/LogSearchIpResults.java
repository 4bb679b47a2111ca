/*
 * Lists IP address strings for one cluster, identified by id and name.
 */
package com.huawei.bigdata.om.controller.api.common.logsearch;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class LogSearchIpResults implements Serializable {
    private static final long serialVersionUID = 1L;

    private int clusterId;

    private String clusterName;

    private List<String> ipList;
}
