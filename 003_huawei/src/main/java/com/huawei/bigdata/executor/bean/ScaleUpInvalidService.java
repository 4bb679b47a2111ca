/*
 * Pairs a service name with its APIServiceRunningStatus, as an entry in the invalid-service list
 * of ScaleUpCheckResult. The fields are package-private, so code in this package can read them
 * without the accessors.
 */
package com.huawei.bigdata.executor.bean;

import com.huawei.bigdata.om.web.api.model.service.APIServiceRunningStatus;

public class ScaleUpInvalidService {
    String name;

    APIServiceRunningStatus runningStatus;

    public ScaleUpInvalidService(String name, APIServiceRunningStatus runningStatus) {
        this.name = name;
        this.runningStatus = runningStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public APIServiceRunningStatus getRunningStatus() {
        return runningStatus;
    }

    public void setRunningStatus(APIServiceRunningStatus runningStatus) {
        this.runningStatus = runningStatus;
    }

    @Override
    public String toString() {
        return "ScaleUpInvalidService{" + "name='" + name + '\'' + ", runningStatus=" + runningStatus + '}';
    }
}
