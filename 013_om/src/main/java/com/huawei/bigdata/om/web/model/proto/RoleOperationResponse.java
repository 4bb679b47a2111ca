/*
 * Response reporting a role operation: the role's operational status and the collection of steps
 * taken. Both fields stay null until their setters are called, and neither setter checks its
 * argument.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.OperationalStatus;
import com.huawei.bigdata.om.web.model.cluster.Step;

import java.util.Collection;

public class RoleOperationResponse extends Response
{
    private OperationalStatus roleStatus;

    private Collection<Step> stepList;

    public Collection<Step> getStepList()
    {
        return stepList;
    }

    public void setStepList(Collection<Step> stepList)
    {
        this.stepList = stepList;
    }
    
    public OperationalStatus getRoleStatus()
    {
        return roleStatus;
    }

    public void setRoleStatus(OperationalStatus roleStatus)
    {
        this.roleStatus = roleStatus;
    }
}
