/*
 * Value key for AzDistance rows; Lombok @Data supplies equals and hashCode over cluster id, start
 * and end, so equal triples compare equal.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * Az之间的距离key
 */
@Data
@AllArgsConstructor
@Builder
public class AzDistanceKey implements Serializable {
    private String clusterId;

    private String azTopoStart;

    private String azTopoEnd;

    public AzDistanceKey() {
    }
}
