/*
 * Reports the progress of a cluster operation: the cluster ID, its overall state, an error
 * description, the list of steps and the entities that failed. clusterId starts at -1 and stepList
 * starts as an empty list. state, errorDescription and failEntityList stay null until they are
 * set.
 */
package com.huawei.bigdata.executor.service.beans;

import com.huawei.bigdata.executor.fibean.State;
import com.huawei.bigdata.executor.service.step.Step;

import java.util.ArrayList;
import java.util.Collection;

public class ProgressResponse {
    private int clusterId = -1;
    /**
     * This State comes from the fibean package and is a different type from Response.State.
     */
    private State state;
    private String errorDescription;

    private Collection<Step> stepList = new ArrayList<Step>();
    private Collection<FailEntity> failEntityList;

    public Collection<Step> getStepList() {
        return stepList;
    }

    public void setStepList(Collection<Step> stepList) {
        this.stepList = stepList;
    }

    public Collection<FailEntity> getFailEntityList() {
        return failEntityList;
    }

    public void setFailEntityList(Collection<FailEntity> failEntityList) {
        this.failEntityList = failEntityList;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

}
