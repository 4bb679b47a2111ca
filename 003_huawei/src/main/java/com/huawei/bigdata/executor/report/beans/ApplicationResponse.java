package com.huawei.bigdata.executor.report.beans;

import lombok.Data;

/**
 * A YARN application as the ResourceManager REST API describes it.
 */
@Data
public class ApplicationResponse {
    private String applicationType;

    private String elapsedTime;

    private String finalStatus;

    private String finishedTime;

    private String id;

    private String logAggregationStatus;

    private String startedTime;

    private String state;
}
