/*
 * Carries the result of a job submission: the fields inherited from Response plus a job ID, which
 * Jackson reads and writes under the JSON key job_id.
 */
package com.huawei.bigdata.executor.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.executor.service.beans.Response;

public class JobSubmitResponse extends Response {
    /* ID of a job. */
    @JsonProperty(value = "job_id")
    private String jobId;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public String toString() {
        // Builds the text from the inherited getters and then appends this class's jobId; the
        // prefix printed is JobResponse.
        return "JobResponse [id=" + super.getId() + ", state=" + super.getState() + ", errorCode=" +
                super.getErrorCode() + ", errorCodeDescription=" + super.getErrorCodeDescription() +
                ", errorDescription=" + super.getErrorDescription() + ", totalProgress=" +
                super.getTotalProgress() + ", jobId=" + this.jobId + "]";
    }

}
