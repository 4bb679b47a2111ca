/*
 * Holds one job's reported state (type, ids, state, final status, times, task count, main class,
 * log file), with JSON names in capitalized form. Identity rests on innerId alone, so records for
 * the same job compare equal in sets and maps.
 */
package com.huawei.bigdata.executor.report;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The annotations come from the org.codehaus Jackson 1 package, so the capitalized names such as
 * "ReportTime" apply to mappers from that package.
 */
public class JobState implements Cloneable {
    @JsonProperty("ReportTime")
    private long reportTime;

    @JsonProperty("JobType")
    private String jobType;

    @JsonProperty("InnerId")
    private String innerId;

    @JsonProperty("JobId")
    private String jobId;

    @JsonProperty("State")
    private String state;

    @JsonProperty("FinalStatus")
    private String finalStatus;

    @JsonProperty("StartTime")
    private long startTime;

    @JsonProperty("FinishTime")
    private long finishTime;

    @JsonProperty("TaskNum")
    private int taskNum;

    @JsonProperty("MainClass")
    private String mainClass;

    @JsonProperty("LogFile")
    private String logFile;

    /**
     * Only innerId feeds the hash, matching equals; a null innerId hashes as 0, giving 31 * 1 + 0
     * = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        int constant = 0;
        if (innerId == null) {
            constant = 0;
        } else{
            constant = innerId.hashCode();
        }
        result = prime * result + constant;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }

        JobState other = (JobState) obj;
        if (innerId == null) {
            if (other.innerId != null) {
                return false;
            }
        } else if (!innerId.equals(other.innerId)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "JobState [reportTime=" + reportTime + ", jobType=" + jobType + ", innerId=" + innerId + ", jobId="
                + jobId + ", state=" + state + ", finalStatus=" + finalStatus + ", startTime=" + startTime
                + ", finishTime=" + finishTime + ", taskNum=" + taskNum + ", mainClass=" + mainClass + ", logFile="
                + logFile + "]";
    }

    @Override
    public JobState clone() throws CloneNotSupportedException{
        return  (JobState)super.clone();
    }

    public long getReportTime() {
        return reportTime;
    }

    public String getJobType() {
        return jobType;
    }

    public String getInnerId() {
        return innerId;
    }

    public String getJobId() {
        return jobId;
    }

    public String getState() {
        return state;
    }

    public String getFinalStatus() {
        return finalStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public String getMainClass() {
        return mainClass;
    }

    public String getLogFile() {
        return logFile;
    }

    public void setReportTime( long reportTime ) {
        this.reportTime = reportTime;
    }

    public void setJobType( String jobType ) {
        this.jobType = jobType;
    }

    public void setInnerId( String innerId ) {
        this.innerId = innerId;
    }

    public void setJobId( String jobId ) {
        this.jobId = jobId;
    }

    public void setState( String state ) {
        this.state = state;
    }

    public void setFinalStatus( String finalStatus ) {
        this.finalStatus = finalStatus;
    }

    public void setStartTime( long startTime ) {
        this.startTime = startTime;
    }

    public void setFinishTime( long finishTime ) {
        this.finishTime = finishTime;
    }

    public void setTaskNum( int taskNum ) {
        this.taskNum = taskNum;
    }

    public void setMainClass( String mainClass ) {
        this.mainClass = mainClass;
    }

    public void setLogFile( String logFile ) {
        this.logFile = logFile;
    }
}
