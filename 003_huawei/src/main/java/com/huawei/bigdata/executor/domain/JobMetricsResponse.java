/*
 * Adds one JobMetricsBean to the common Response fields; the field is declared after its
 * accessors.
 */
package com.huawei.bigdata.executor.domain;

import com.huawei.bigdata.executor.service.beans.Response;

public class JobMetricsResponse extends Response{
	public JobMetricsBean getJobMetricsBean() {
		return jobMetricsBean;
	}

	public void setJobMetricsBean(JobMetricsBean jobMetricsBean) {
		this.jobMetricsBean = jobMetricsBean;
	}

	private JobMetricsBean jobMetricsBean;
}
