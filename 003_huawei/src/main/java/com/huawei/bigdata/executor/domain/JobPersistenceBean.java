/*
 * Holds one job's record in flat form: Lombok @Data supplies the getters, setters, equals,
 * hashCode and toString. The request constructor builds a record from a JobSubmitRequest. It fixes
 * the id, stores the type, state and result as int indexes, and stamps the submit time.
 */
package com.huawei.bigdata.executor.domain;

import com.huawei.bigdata.common.constant.JobType;
import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.common.util.JobUtil;

import java.util.UUID;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class JobPersistenceBean {
    private String jobId;
    private String user;
    private String jobName;
    private int    jobType;
    private String launcherId;
    private String appId;
    /**
     * Starts at 0, and the request constructor leaves it that way, along with the launcher, app,
     * start, end, elapsed, tracking and extra fields.
     */
    private float jobProgress = 0;
    private int    jobState;
    private int    jobResult;
    private String mainJar;
    private String executeSql;
    private String arguments;
    private String properties;
    private long   submitTime;
    private long   startTime;
    private long   endTime;
    private long   elapsedTime;
    private String queue;
    private String trackingUrl;
    private String extraInfo;

    public JobPersistenceBean() {
    }

    /**
     * convert JobSubmitRequest to JobPersistenceBean
     * @param job the submitted job request
     */
    public JobPersistenceBean(JobSubmitRequest job) {
        // A null, empty or whitespace-only id gets a random UUID, so every record built by this
        // constructor has an id.
        if (StringUtils.isBlank(job.getJobId())) {
            this.setJobId(UUID.randomUUID().toString()); // generate job id
        } else {
            this.setJobId(job.getJobId());
        }
        this.setUser(job.getUser());
        this.setJobName(job.getJobName());
        this.setJobType(JobType.getByName(job.getJobType()).toIndex()); // replace job type string as int
        // A new record always starts as SUBMITTED (index 2) with result UNDEFINED (index 0).
        this.setJobState(JobState.SUBMITTED.toIndex());
        this.setJobResult(JobResult.UNDEFINED.toIndex());
        this.setMainJar(job.getMainJar());
        this.setExecuteSql(job.getExecuteSql());
        this.setQueue(job.getQueue());
        // A null list or map leaves the stored string null. Otherwise the arguments pass through
        // JobUtil.replaceSensitiveList, and the properties through JobUtil.removeSensitive and
        // then CommUtil.filterSensitive, before each is flattened with toString.
        if (job.getArguments() != null) {
            this.setArguments(JobUtil.replaceSensitiveList(job.getArguments()).toString());
        }

        if (job.getProperties() != null) {
            this.setProperties(CommUtil.filterSensitive(JobUtil.removeSensitive(job.getProperties()).toString()));
        }
        this.setSubmitTime(System.currentTimeMillis()); // submitted_time
    }
}
