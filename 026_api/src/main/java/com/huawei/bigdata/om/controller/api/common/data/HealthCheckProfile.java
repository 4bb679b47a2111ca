package com.huawei.bigdata.om.controller.api.common.data;

import lombok.Data;

import java.io.Serializable;

@Data
public class HealthCheckProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clusterId;

    private long endTime;

    private String items;

    private String object;

    private float progress;

    private long reportId;

    private long startTime;

    private String status;

    private String subObject;

    private String type;

    private boolean manual;
}
