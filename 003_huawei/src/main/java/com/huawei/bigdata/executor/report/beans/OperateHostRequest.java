package com.huawei.bigdata.executor.report.beans;

import java.util.List;

import lombok.Data;

/**
 * Hosts for the manager to start or stop.
 */
@Data
public class OperateHostRequest {
    private List<com.huawei.bigdata.executor.service.clustersetup.Node> nodeList;
}
