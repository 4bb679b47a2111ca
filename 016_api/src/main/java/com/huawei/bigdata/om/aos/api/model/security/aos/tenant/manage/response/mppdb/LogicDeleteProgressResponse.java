/*
 * JAXB root element that reports how far the deletion of one logic cluster has got. It names the
 * cluster by numeric ID and by name and gives its state from the nested enum. With field access,
 * each instance field is bound to an element of the same name.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logic_delete_progress")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicDeleteProgressResponse {

    /**
     * 
     * the logic delete state
     * 
     */
    @XmlRootElement(name = "logic_delete_state")
    @XmlAccessorType(XmlAccessType.FIELD)
    public enum LogicDeleteState
    {
        UNKNOWN, RUNNING, SUCCESS, FAILURE
    }

    private int clusterID;

    private String logicClusterName;

    /**
     * Starts as UNKNOWN, so a response whose state was never set still reports a non-null state.
     */
    private LogicDeleteState state = LogicDeleteState.UNKNOWN;

    public int getClusterID()
    {
        return clusterID;
    }

    public void setClusterID(int clusterID)
    {
        this.clusterID = clusterID;
    }

    public String getLogicClusterName()
    {
        return logicClusterName;
    }

    public void setLogicClusterName(String logicClusterName)
    {
        this.logicClusterName = logicClusterName;
    }

    public LogicDeleteState getState()
    {
        return state;
    }

    public void setState(LogicDeleteState state)
    {
        this.state = state;
    }

    /**
     * Lists the three fields in declaration order, e.g. LogicDeleteProgressResponse [clusterID=3,
     * logicClusterName=lc1, state=RUNNING].
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("LogicDeleteProgressResponse [clusterID=");
        builder.append(clusterID);
        builder.append(", logicClusterName=");
        builder.append(logicClusterName);
        builder.append(", state=");
        builder.append(state);
        builder.append("]");
        return builder.toString();
    }
}
