/*
 * Holds the description and run record of one job: its IDs, type, jar or Hive script paths, input,
 * output, arguments, progress, timings, state, log and credentials. It is bound to JSON through
 * Jackson 1 (org.codehaus) annotations with capitalized keys such as JobId. Identity is innerId
 * alone: equals, hashCode and compareTo all use only that field. So two jobs with the same innerId
 * are equal and sort together, whatever their other fields hold. toString masks the credentials
 * and passes its text through CommUtil.filterSensitive.
 */
package com.huawei.bigdata.executor.domain;

import com.huawei.bigdata.common.util.CommUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown JSON keys are skipped on reading instead of failing the whole bind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Job implements Cloneable, Comparable<Job> {
    @JsonProperty("InnerId")
    private String innerId;
    @JsonProperty("ClusterId")
    private String clusterId;
    @JsonProperty("JobId")
    private String jobId;
    @JsonProperty("JobName")
    private String jobName;
    @JsonProperty("JobType")
    private String jobType;
    @JsonProperty("JarPath")
    private String jarPath;
    @JsonProperty("HiveScriptPath")
    private String hiveScriptPath;
    @JsonProperty("Input")
    private String input;
    @JsonProperty("Output")
    private String output;
    @JsonProperty("Arguments")
    private String arguments;
    @JsonProperty("Progress")
    private String progress;
    @JsonProperty("StartTime")
    private long startTime;
    @JsonProperty("EndTime")
    private long endTime;
    @JsonProperty("State")
    private String state;
    @JsonProperty("JobLog")
    private String jobLog;
    @JsonProperty("Hql")
    private String hql;
    /**
     * Bound to JSON as IsLoged, with the accessors isLoged and setLoged.
     */
    @JsonProperty("IsLoged")
    private boolean isLoged;
    @JsonProperty("ClusterVersion")
    private String clusterVersion;
    @JsonProperty("IsStop")
    private boolean isStop;
    /**
     * Read from and written to JSON under Credentials like the other fields; only toString keeps
     * the value out of its text.
     */
    @JsonProperty("Credentials")
    private String credentials;

    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }

    @Override
    public String toString() {
        // A non-null credential is printed as the fixed text AK/SK rather than its value, and a
        // null one prints as null.
        String credentialsStr = "";
        if (this.credentials != null) {
            credentialsStr = "AK/SK";
        } else {
            credentialsStr = this.credentials;
        }
        // CommUtil.filterSensitive receives the whole assembled string. clusterVersion is not
        // included in it.
        return CommUtil.filterSensitive("Job [innerId=" + innerId + ", clusterId=" + clusterId + ", jobId=" + jobId
                + ", jobName=" + jobName + ", jobType=" + jobType + ", jarPath=" + jarPath + ", hiveScriptPath="
                + hiveScriptPath + ", input=" + input + ", output=" + output + ", arguments=" + arguments + ", progress="
                + progress + ", startTime=" + startTime + ", endTime=" + endTime + ", state=" + state + ", jobLog=" + jobLog
                + ", hql=" + hql + ", isLoged=" + isLoged + ", isStop=" + isStop + ", credentials="+ credentialsStr + "]");
    }

    /**
     * super.clone copies every field. All fields are Strings or primitives, so the copy shares no
     * mutable state with the original.
     */
    @Override
    public Job clone() throws CloneNotSupportedException {
        return (Job) super.clone();
    }

    @Override
    public int hashCode() {
        // Only innerId feeds the hash, matching equals. For a null innerId the result is 31 * 1 +
        // 0 = 31.
        final int prime = 31;
        int result = 1;
        int hashCode = 0;
        if (innerId == null) {
            hashCode = 0;
        } else {
            hashCode = innerId.hashCode();
        }
        result = prime * result + hashCode;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because getClass is compared, an instance of a subclass never equals a plain Job, even
        // with the same innerId.
        if (getClass() != obj.getClass())
            return false;
        Job other = (Job) obj;
        if (innerId == null) {
            if (other.innerId != null)
                return false;
        } else if (!innerId.equals(other.innerId))
            return false;
        return true;
    }

    /**
     * Orders jobs by their innerId text. Both jobs need a non-null innerId, or the call throws
     * NullPointerException. The order agrees with equals, since String.compareTo returns 0 only
     * for equal strings.
     */
    @Override
    public int compareTo(Job o) {
        return this.innerId.compareTo(o.innerId);
    }

    public String getInnerId() {
        return innerId;
    }

    public String getClusterId() {
        return clusterId;
    }

    public String getJobId() {
        return jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public String getJobType() {
        return jobType;
    }

    public String getJarPath() {
        return jarPath;
    }

    public String getHiveScriptPath() {
        return hiveScriptPath;
    }

    public String getInput() {
        return input;
    }

    public String getOutput() {
        return output;
    }

    public String getArguments() {
        return arguments;
    }

    public String getProgress() {
        return progress;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getState() {
        return state;
    }

    public String getJobLog() {
        return jobLog;
    }

    public String getHql() {
        return hql;
    }

    public boolean isLoged() {
        return isLoged;
    }

    public String getClusterVersion() {
        return clusterVersion;
    }

    public boolean isStop() {
        return isStop;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setInnerId(String innerId) {
        this.innerId = innerId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public void setJarPath(String jarPath) {
        this.jarPath = jarPath;
    }

    public void setHiveScriptPath(String hiveScriptPath) {
        this.hiveScriptPath = hiveScriptPath;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setJobLog(String jobLog) {
        this.jobLog = jobLog;
    }

    public void setHql(String hql) {
        this.hql = hql;
    }

    public void setLoged(boolean isLoged) {
        this.isLoged = isLoged;
    }

    public void setClusterVersion(String clusterVersion) {
        this.clusterVersion = clusterVersion;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

}
