/*
 * Holds what a progress view shows for one cluster: its id, state and error text, the steps and
 * their total count, the failure entities, and the names of failed nodes. All members are plain
 * accessors with no logic, so the caller that fills the response must keep these fields
 * consistent.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.FailEntity;
import com.huawei.bigdata.om.web.model.cluster.Step;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <p>
 * 用于获取安装界面要显示的数据
 *
 */
public class ProgressResponse
{
    /**
     * Defaults to -1 until setClusterId is called, so an unset id differs from any cluster
     * numbered 0 or higher.
     */
    private int clusterId = -1;

    private State state;

    private String errorDescription;

    private Collection<Step> stepList;

    private Collection<FailEntity> failEntityList;

    /**
     * A CopyOnWriteArraySet drops duplicate node names and can be iterated while another thread
     * adds to it, without ConcurrentModificationException. A set passed to setFailNodeList
     * replaces it and need not behave this way.
     */
    private Set<String> failNodeList = new CopyOnWriteArraySet<>();

    /**
     * Set on its own; nothing here ties it to the size of stepList.
     */
    private int totalStepSize;

    public Collection<FailEntity> getFailEntityList()
    {
        return failEntityList;
    }

    public void setFailEntityList(Collection<FailEntity> failEntityList)
    {
        this.failEntityList = failEntityList;
    }

    public int getTotalStepSize()
    {
        return totalStepSize;
    }

    public void setTotalStepSize(int totalStepSize)
    {
        this.totalStepSize = totalStepSize;
    }

    /**
     * Returns the live set rather than a copy, so a caller that adds to it changes this response.
     */
    public Set<String> getFailNodeList()
    {
        return failNodeList;
    }

    public void setFailNodeList(Set<String> failNodeList)
    {
        this.failNodeList = failNodeList;
    }

    public State getState()
    {
        return state;
    }

    public void setState(State state)
    {
        this.state = state;
    }

    public String getErrorDescription()
    {
        return errorDescription;
    }
    public void setErrorDescription(String errorDescription)
    {
        this.errorDescription = errorDescription;
    }

    public int getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }

    public Collection<Step> getStepList()
    {
        return stepList;
    }

    public void setStepList(Collection<Step> stepList)
    {
        this.stepList = stepList;
    }
}
