/*
 * Response that wraps a single JobQueryBean, which stays null until setJobQueryBean is called.
 */
package com.huawei.bigdata.executor.domain;

import com.huawei.bigdata.executor.service.beans.Response;

public class JobQueryResponse extends Response {
    private JobQueryBean jobQueryBean;

    public JobQueryBean getJobQueryBean() {
        return jobQueryBean;
    }

    public void setJobQueryBean(JobQueryBean jobQueryBean) {
        this.jobQueryBean = jobQueryBean;
    }
}
