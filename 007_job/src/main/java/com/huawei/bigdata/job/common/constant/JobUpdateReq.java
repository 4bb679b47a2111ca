/*
 * Mutable bean for a job status update holding ids, state, progress, result text and timing
 * values, which Jackson reads and writes through its getters and setters.
 */
package com.huawei.bigdata.job.common.constant;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Fields left null are dropped from the JSON, so a partial update carries only the fields that
 * were set.
 */
@JsonInclude(value= JsonInclude.Include.NON_NULL)
public class JobUpdateReq {
    private String jobId;
    private String launcherId;
    private String appId;
    private String jobState;
    /**
     * Progress and times use boxed types so an unset value stays null and is omitted, whereas a
     * primitive would always be written, as 0.
     */
    private Float jobProgress;
    private String jobResult;
    private Long startTime;
    private Long endTime;
    private Long elapsedTime;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getJobState() {
        return jobState;
    }

    public void setJobState(String jobState) {
        this.jobState = jobState;
    }

    public Float getJobProgress() {
        return jobProgress;
    }

    public void setJobProgress(Float jobProgress) {
        this.jobProgress = jobProgress;
    }

    public String getJobResult() {
        return jobResult;
    }

    public void setJobResult(String jobResult) {
        this.jobResult = jobResult;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(Long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }
}
