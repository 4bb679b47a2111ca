package com.huawei.bigdata.executor.fibean;

import lombok.Data;

/**
 * A page of the hosts of the cluster to query.
 */
@Data
public class GetNodeRequest {
    private int limit;

    private int offset;

    private String order;

    private String orderBy;

    private String nodeGroup;
}
