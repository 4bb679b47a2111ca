/*
 * Serializable request to create a DR configuration: id, name, master and disaster clusters, and
 * service pairs that start empty; rollingRestart and retry default to false.
 */
package com.huawei.bigdata.om.controller.api.model.disaster;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.ArrayList;

@Data
public class DRConfigCreateRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<DRServicePairRequest> servicePairInfos = new ArrayList<>();

    private String drConfigId;

    private String drConfigName;

    private boolean rollingRestart;

    private boolean retry;

    private DRClusterRequest masterCluster;

    private DRClusterRequest disasterCluster;
}
