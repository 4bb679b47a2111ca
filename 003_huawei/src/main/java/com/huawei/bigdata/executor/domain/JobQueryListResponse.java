/*
 * Response carrying a list of JobQueryBean results and a count. counts starts at 0 and jobs at
 * null, and neither setter keeps the two in step.
 */
package com.huawei.bigdata.executor.domain;

import com.huawei.bigdata.executor.service.beans.Response;

import java.util.List;

public class JobQueryListResponse extends Response {
    private int counts = 0;
    private List<JobQueryBean> jobs;

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public List<JobQueryBean> getJobs() {
        return jobs;
    }

    public void setJobs(List<JobQueryBean> jobs) {
        this.jobs = jobs;
    }
}
