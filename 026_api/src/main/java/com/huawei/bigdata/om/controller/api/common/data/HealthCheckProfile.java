/*
 * A whole health-check report: id, cluster, object, start and end times as longs, float progress,
 * status, type and a manual flag. Its items and its HealthCheckObject entries start as empty
 * lists, not null.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class HealthCheckProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clusterId;

    private long endTime;

    private List<HealthCheckItem> items = new ArrayList<>();

    private String object;

    private float progress;

    private long reportId;

    private long startTime;

    private HealthCheckProgressStatus status;

    private List<HealthCheckObject> subObject = new ArrayList<>();

    private HealthCheckType type;

    private boolean manual;
}
