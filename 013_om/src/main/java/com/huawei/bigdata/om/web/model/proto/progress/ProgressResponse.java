/*
 * Holds the progress of one cluster operation: the cluster, its overall state, an error
 * description, its steps, failed entities, failed node names and a total step count. Every field
 * is set on its own through its setter, so callers must keep totalStepSize and stepList consistent
 * themselves. Only clusterId and failNodeList have values before anything is set; all other object
 * fields start as null.
 */
package com.huawei.bigdata.om.web.model.proto.progress;

import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.FailEntity;
import com.huawei.bigdata.om.web.model.cluster.Step;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ProgressResponse {

    /**
     * Starts at -1, so a response that never had its cluster set can be told apart from one for a
     * real cluster id such as 0 or 1.
     */
    private int clusterId=-1;

    private State state;

    private String errorDescription;

    /**
     * Starts as null. Readers must handle a missing step list until setStepList is called.
     */
    private Collection<Step> stepList;

    private Collection<FailEntity> failEntityList;

    /**
     * Starts as an empty copy-on-write set, so reading it before any setter call gives an empty
     * set rather than null. Adding the same node name twice keeps one entry. Threads can add
     * through the getter while others iterate, and each iteration sees the snapshot taken when it
     * began.
     */
    private Set<String> failNodeList = new CopyOnWriteArraySet<>();

    /**
     * Kept separately from stepList. It is not computed from the collection, so it stays at 0
     * until set.
     */
    private int totalStepSize;


    public Collection<FailEntity> getFailEntityList() {
		return failEntityList;
	}

	public void setFailEntityList(Collection<FailEntity> failEntityList) {
		this.failEntityList = failEntityList;
	}

	public int getTotalStepSize() {
		return totalStepSize;
	}

	public void setTotalStepSize(int totalStepSize) {
		this.totalStepSize = totalStepSize;
	}

	public Set<String> getFailNodeList()
    {
        return failNodeList;
    }

    /**
     * Replaces the default set completely. After this call, thread safety and duplicate handling
     * depend on the set passed in, and passing null makes the getter return null.
     */
    public void setFailNodeList(Set<String> failNodeList)
    {
        this.failNodeList = failNodeList;
    }

    public State getState() {
        return state;
    }

    public void setState(State state)
    {
        this.state = state;
    }

    public String getErrorDescription() {
        return  errorDescription;
    }

    public void setErrorDescription(String errorDescription){
        this.errorDescription = errorDescription;
    }
    
    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public Collection<Step> getStepList() {
        return stepList;
    }

    public void setStepList(Collection<Step> stepList) {
        this.stepList = stepList;
    }
}
