package com.huawei.bigdata.executor.fibean;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The clusters as the manager lists them.
 */
@Data
public class ClustersInfo {
    private List<ClusterInfo> clusters = new ArrayList<>();
}
