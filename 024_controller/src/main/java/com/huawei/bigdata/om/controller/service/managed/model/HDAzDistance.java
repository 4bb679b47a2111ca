/*
 * Holds a distance value between a start and an end AZ topology of one cluster, as a Lombok data
 * class that can be built field by field or created empty.
 */
package com.huawei.bigdata.om.controller.service.managed.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class HDAzDistance {

    private String clusterId;

    private String azTopologyStart;

    private String azTopologyEnd;

    /**
     * Only the public no-argument constructor keeps this "0". The four-argument constructor stores
     * whatever value it is given.
     */
    private String azTopologyDistance = "0";

    public HDAzDistance() {
    }

    HDAzDistance(String clusterId, String azTopologyStart, String azTopologyEnd, String azTopologyDistance) {
        this.clusterId = clusterId;
        this.azTopologyStart = azTopologyStart;
        this.azTopologyEnd = azTopologyEnd;
        this.azTopologyDistance = azTopologyDistance;
    }
}
