/*
 * Read-side view of one job, bound by Jackson to snake_case JSON keys such as job_id and
 * submitted_time. Unlike JobPersistenceBean, it holds type, state and result as text and carries
 * an execution_info map. It has only plain getters and setters, so filling it from a stored record
 * is up to whoever builds it.
 */
package com.huawei.bigdata.executor.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class JobQueryBean {
    @JsonProperty("job_id")
    private String jobId;

    @JsonProperty("user")
    private String user;

    @JsonProperty("job_name")
    private String jobName;

    /**
     * Text form here, whereas JobPersistenceBean keeps the int index taken from JobType.
     */
    @JsonProperty("job_type")
    private String jobType;

    @JsonProperty("launcher_id")
    private String launcherId;

    @JsonProperty("app_id")
    private String appId;

    /**
     * Primitive, so it reads 0 rather than null when never set.
     */
    @JsonProperty("job_progress")
    private float jobProgress;

    /**
     * Text form of the state: JobState.getByIndex(2).toDesc() gives "SUBMITTED" from a stored
     * index, and JobState.getByDesc turns the text back into the constant.
     */
    @JsonProperty("job_state")
    private String jobState;

    /**
     * Same pattern with JobResult; for example, index 0 maps to "UNDEFINED".
     */
    @JsonProperty("job_result")
    private String jobResult;

    @JsonProperty("main_jar")
    private String mainJar;

    @JsonProperty("execute_sql")
    private String executeSql;

    /**
     * Already a single string here, unlike the List and Map that JobSubmitRequest accepts.
     */
    @JsonProperty("arguments")
    private String arguments;

    @JsonProperty("properties")
    private String properties;

    /**
     * These four times are primitive longs, so an unset one serializes as 0, not null; their JSON
     * names differ from JobPersistenceBean's submitTime, startTime and endTime fields.
     */
    @JsonProperty("submitted_time")
    private long submittedTime;

    @JsonProperty("started_time")
    private long startedTime;

    @JsonProperty("finished_time")
    private long finishedTime;

    @JsonProperty("elapsed_time")
    private long elapsedTime;

    @JsonProperty("queue")
    private String queue;

    @JsonProperty("tracking_url")
    private String trackingUrl;

    /**
     * Free-form nested map whose values keep whatever types Jackson produces for them, such as
     * maps, lists, numbers or strings.
     */
    @JsonProperty("execution_info")
    private Map<String, Object> executionInfo;

    public long getSubmittedTime() {
        return submittedTime;
    }

    public void setSubmittedTime(long submittedTime) {
        this.submittedTime = submittedTime;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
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

    public float getJobProgress() {
        return jobProgress;
    }

    public void setJobProgress(float jobProgress) {
        this.jobProgress = jobProgress;
    }

    public String getJobState() {
        return jobState;
    }

    public void setJobState(String jobState) {
        this.jobState = jobState;
    }

    public String getJobResult() {
        return jobResult;
    }

    public void setJobResult(String jobResult) {
        this.jobResult = jobResult;
    }

    public String getMainJar() {
        return mainJar;
    }

    public void setMainJar(String mainJar) {
        this.mainJar = mainJar;
    }

    public String getExecuteSql() {
        return executeSql;
    }

    public void setExecuteSql(String executeSql) {
        this.executeSql = executeSql;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public long getStartedTime() {
        return startedTime;
    }

    public void setStartedTime(long startedTime) {
        this.startedTime = startedTime;
    }

    public long getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(long finishedTime) {
        this.finishedTime = finishedTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public Map<String, Object> getExecutionInfo() {
        return executionInfo;
    }

    public void setExecutionInfo(Map<String, Object> executionInfo) {
        this.executionInfo = executionInfo;
    }
}
