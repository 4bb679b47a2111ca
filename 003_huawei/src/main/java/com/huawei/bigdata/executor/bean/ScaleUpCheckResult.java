/*
 * Result of a scale-up check: an outcome, a description, and the services and instances found
 * invalid. toString prints all four values in full, including every list element.
 */
package com.huawei.bigdata.executor.bean;

import java.util.ArrayList;
import java.util.List;

public class ScaleUpCheckResult {
    private CheckResultType checkResultType;

    private String checkResultDes;

    /**
     * Both lists start empty, so callers can add to the list the getter returns without a null
     * check, unless a setter has stored null.
     */
    private List<ScaleUpInvalidService> invalidServices = new ArrayList<ScaleUpInvalidService>();

    private List<ScaleUpInvalidInstance> invalidInstances = new ArrayList<ScaleUpInvalidInstance>();

    public CheckResultType getCheckResultType() {
        return checkResultType;
    }

    public void setCheckResultType(CheckResultType checkResultType) {
        this.checkResultType = checkResultType;
    }

    public String getCheckResultDes() {
        return checkResultDes;
    }

    public void setCheckResultDes(String checkResultDes) {
        this.checkResultDes = checkResultDes;
    }

    public List<ScaleUpInvalidService> getInvalidServices() {
        return invalidServices;
    }

    /**
     * Stores the caller's list reference rather than copying its elements, so later changes to
     * that list show up here.
     */
    public void setInvalidServices(List<ScaleUpInvalidService> invalidServices) {
        this.invalidServices = invalidServices;
    }

    public List<ScaleUpInvalidInstance> getInvalidInstances() {
        return invalidInstances;
    }

    public void setInvalidInstances(List<ScaleUpInvalidInstance> invalidInstances) {
        this.invalidInstances = invalidInstances;
    }

    @Override
    public String toString() {
        return "ScaleUpCheckResult{" + "checkResultType=" + checkResultType + ", checkResultDes='" + checkResultDes
                + '\'' + ", invalidServices=" + invalidServices + ", invalidInstances=" + invalidInstances + '}';
    }
}
