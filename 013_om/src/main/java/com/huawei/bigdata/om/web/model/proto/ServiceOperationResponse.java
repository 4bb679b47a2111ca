/*
 * Response with a service's operational status and step collection, in the same shape as
 * RoleOperationResponse. It is annotated @Deprecated, so each use triggers a compiler warning, and
 * both fields stay null until set.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.OperationalStatus;
import com.huawei.bigdata.om.web.model.cluster.Step;

import java.util.Collection;

/**
 * 功能描述
 * 集群服务页面相关的返回数据格式
 * <p>
 *
 *
 */
@Deprecated
public class ServiceOperationResponse extends Response
{
    private OperationalStatus serviceStatus;

    private Collection<Step> stepList;

    public Collection<Step> getStepList()
    {
        return stepList;
    }

    public void setStepList(Collection<Step> stepList)
    {
        this.stepList = stepList;
    }

    public OperationalStatus getServiceStatus()
    {
        return serviceStatus;
    }

    public void setServiceStatus(OperationalStatus serviceStatus)
    {
        this.serviceStatus = serviceStatus;
    }
}
