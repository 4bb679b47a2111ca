/*
 * Cluster setup result with Lombok @Data accessors; clusterId defaults to -1.
 */
package com.huawei.bigdata.om.web.model.proto;

import lombok.Data;

@Data
public class ClusterSetupResponse {

    private int clusterId = -1;
}
