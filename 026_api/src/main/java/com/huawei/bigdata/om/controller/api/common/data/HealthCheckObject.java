/*
 * One checked object of a health-check run, with its cluster, start and end times as strings,
 * integer progress and status. Its item and sub-object lists start empty rather than null, so
 * callers can add to them directly.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class HealthCheckObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clusterId;

    private String endTime;

    private List<HealthCheckItem> items = new ArrayList<>();

    private String name;

    private int progress;

    private String startTime;

    private HealthCheckProgressStatus status;

    private List<SubHealthCheckObject> subObject = new ArrayList<>();

    private String type;
}
