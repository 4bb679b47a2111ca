/*
 * Incoming job submission, bound by Jackson from snake_case JSON keys, with arguments as a list
 * and properties as a map. JobPersistenceBean's constructor reads it to build the stored record,
 * copying the id, user, name, type, jar, SQL, queue, arguments and properties. The class name,
 * main file, lib jars, files and py files are not among what that constructor copies. The toString
 * overload renders a request as flag-style text and passes it through CommUtil.filterSensitive.
 */
package com.huawei.bigdata.executor.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.common.util.CommUtil;

import java.util.List;
import java.util.Map;

/**
 * Job submit Request
 */
public class JobSubmitRequest {
    /**
     * May be absent or blank, in which case JobPersistenceBean assigns a random UUID instead.
     */
    @JsonProperty("job_id")
    private String jobId;

    @JsonProperty("user")
    private String user;

    @JsonProperty("job_name")
    private String jobName;

    /**
     * Resolved by name through JobType.getByName when the persistence record is built.
     */
    @JsonProperty("job_type")
    private String jobType;

    @JsonProperty("main_jar")
    private String mainJar;

    @JsonProperty("class_name")
    private String className;

    @JsonProperty("execute_sql")
    private String executeSql;

    /**
     * Kept as a list here; the stored record holds its toString form after
     * JobUtil.replaceSensitiveList.
     */
    @JsonProperty("arguments")
    private List<String> arguments;

    /**
     * Key-value settings, which the stored record keeps only after JobUtil.removeSensitive and
     * CommUtil.filterSensitive.
     */
    @JsonProperty("properties")
    private Map<String, String> properties;

    @JsonProperty("main_file")
    private String mainFile;

    @JsonProperty("lib_jars")
    private String libJars;

    @JsonProperty("files")
    private String files;

    @JsonProperty("py_files")
    private String pyFiles;

    @JsonProperty("queue")
    private String queue;

    public String getJobId() {
        return jobId;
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

    public String getMainJar() {
        return mainJar;
    }

    public void setMainJar(String mainJar) {
        this.mainJar = mainJar;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getExecuteSql() {
        return executeSql;
    }

    public void setExecuteSql(String executeSql) {
        this.executeSql = executeSql;
    }

    public List<String> getArguments() {
        return arguments;
    }

    public void setArguments(List<String> arguments) {
        this.arguments = arguments;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public String getMainFile() {
        return mainFile;
    }

    public void setMainFile(String mainFile) {
        this.mainFile = mainFile;
    }

    public String getLibJars() {
        return libJars;
    }

    public void setLibJars(String libJars) {
        this.libJars = libJars;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getPyFiles() {
        return pyFiles;
    }

    public void setPyFiles(String pyFiles) {
        this.pyFiles = pyFiles;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * Formats the request passed in, not this one, and because it takes a parameter it is an
     * overload that leaves Object.toString in place.
     */
    public String toString(JobSubmitRequest jobRequest) {
        StringBuilder builder = new StringBuilder();
        // Pairs run together with no separator and null values print as null, so user u1 with no
        // id gives --user=u1--jobId=null--jobName=...; the list prints as [a, b] and the map as
        // {k=v}.
        builder.append("--user=");
        builder.append(jobRequest.getUser());
        builder.append("--jobId=");
        builder.append(jobRequest.getJobId());
        builder.append("--jobName=");
        builder.append(jobRequest.getJobName());
        builder.append("--jobType=");
        builder.append(jobRequest.getJobType());
        builder.append("--mainJar=");
        builder.append(jobRequest.getMainJar());
        builder.append("--className=");
        builder.append(jobRequest.getClassName());
        builder.append("--executeSql=");
        builder.append(jobRequest.getExecuteSql());
        builder.append("--arguments=");
        builder.append(jobRequest.getArguments());
        builder.append("--properties=");
        builder.append(jobRequest.getProperties());
        builder.append("--mainFile=");
        builder.append(jobRequest.getMainFile());
        builder.append("--libJars=");
        builder.append(jobRequest.getLibJars());
        builder.append("--files=");
        builder.append(jobRequest.getFiles());
        builder.append("--pyFiles=");
        builder.append(jobRequest.getPyFiles());
        builder.append("--queue=");
        builder.append(jobRequest.getQueue());

        // Filtering runs once on the finished string, so every field passes through it, including
        // the raw arguments and properties.
        return CommUtil.filterSensitive(builder.toString());
    }
}
