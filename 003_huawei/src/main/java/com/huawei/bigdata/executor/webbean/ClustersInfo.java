package com.huawei.bigdata.executor.webbean;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The clusters the executor reports.
 */
@Data
public class ClustersInfo {
    private List<ClusterInfo> clusters = new ArrayList<>();
}
