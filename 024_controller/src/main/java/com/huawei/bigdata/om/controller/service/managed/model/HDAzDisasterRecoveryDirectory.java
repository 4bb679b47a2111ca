/*
 * Links an HDFS directory under a name service in a cluster to a recovery policy string, with
 * Lombok-generated accessors, builder and constructors.
 */
package com.huawei.bigdata.om.controller.service.managed.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 海云灾备数据库表模板
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class HDAzDisasterRecoveryDirectory {
    private String clusterId;
    private String nameServiceName;
    private String hdfsDirectory;
    private String azDisasterRecoveryPloy;
}
