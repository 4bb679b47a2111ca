/*
 * Composite key of cluster id, name service name and HDFS directory; Lombok @Data gives
 * value-based equals and hashCode over all three fields.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * dr任务目录主键
 *
 */
@Data
@AllArgsConstructor
@Builder
public class AzDisasterRecoveryDirectoryKey implements Serializable {

    private String clusterId;
    private String nameServiceName;
    private String hdfsDirectory;

    public AzDisasterRecoveryDirectoryKey() {
    }

}
