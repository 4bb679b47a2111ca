/*
 * Response carrying the steps of a health check download; stepList is null until setStepList is
 * called.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.Step;

import java.util.Collection;

public class HealthCheckDownloadResponse extends Response {

    private Collection<Step> stepList;

    public Collection<Step> getStepList() {
        return stepList;
    }

    public void setStepList(Collection<Step> stepList) {
        this.stepList = stepList;
    }
}
