/*
 * Extends the heartbeat payload with a list of job states. Equality, hashing and the string form
 * combine that list with whatever the parent class contributes.
 */
package com.huawei.bigdata.executor.webbean;

import com.huawei.bigdata.executor.report.JobState;
import com.huawei.bigdata.om.web.api.model.cluster.APIHeartBeatInfo;

import java.util.List;
import java.util.Objects;

/**
 * heart beat info with job states.
 */
public class HeartBeatResponse extends APIHeartBeatInfo {

    private List<JobState> jobsState;

    public List<JobState> getJobsState() {
        return jobsState;
    }

    public void setJobsState(List<JobState> jobsState) {
        this.jobsState = jobsState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HeartBeatResponse)) {
            return false;
        }
        // Parent fields must also match, so two responses with equal job lists but different
        // heartbeat data are not equal.
        if (!super.equals(o)) {
            return false;
        }
        HeartBeatResponse that = (HeartBeatResponse) o;
        return Objects.equals(getJobsState(), that.getJobsState());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getJobsState());
    }

    @Override
    public String toString() {
        return "HeartBeatResponse{" + "jobsState=" + jobsState + ", APIHeartBeatInfo=" + super.toString() + '}';
    }
}
