package com.huawei.bigdata.executor.domain;

import java.util.HashMap;

import lombok.Data;

/**
 * The metrics of a job: its id, type, state and result, with the metrics of its engine.
 */
@Data
public class JobMetricsBean {
    private String jobId;

    private String jobType;

    private String jobState;

    private String jobResult;

    private HashMap<String, Object> extraInfo;
}
