package com.huawei.bigdata.executor.fibean;

import lombok.Data;

/**
 * The body of POST /offline-cluster/unlink: the link operation the manager performs on its HCS
 * connection.
 */
@Data
public class LinkHcsOperationRequest {
    private String operationType;
}
