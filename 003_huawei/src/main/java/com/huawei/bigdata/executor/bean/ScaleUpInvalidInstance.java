/*
 * Pairs an instance name with its APIInstanceStatus, as an entry in the invalid-instance list of
 * ScaleUpCheckResult. The constructor sets both values, the setters may change them later, and
 * toString prints them for logs.
 */
package com.huawei.bigdata.executor.bean;

import com.huawei.bigdata.om.web.api.model.instance.APIInstanceStatus;

public class ScaleUpInvalidInstance {
    private String name;
    private APIInstanceStatus runningStatus;

    public ScaleUpInvalidInstance(String name, APIInstanceStatus runningStatus) {
        this.name = name;
        this.runningStatus = runningStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public APIInstanceStatus getRunningStatus() {
        return runningStatus;
    }

    public void setRunningStatus(APIInstanceStatus runningStatus) {
        this.runningStatus = runningStatus;
    }

    @Override
    public String toString() {
        return "ScaleUpInvalidInstance{" + "name='" + name + '\'' + ", runningStatus=" + runningStatus + '}';
    }
}
