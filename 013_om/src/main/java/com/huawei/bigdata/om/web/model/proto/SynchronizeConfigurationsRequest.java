package com.huawei.bigdata.om.web.model.proto;

public class SynchronizeConfigurationsRequest extends Request
{
    //true when user do restart all operation after sync configurations.
    private boolean restartAffectedComponents;

    /**
     * Primitive flag, so it reads false whenever the request does not set it.
     */
    public boolean isRestartAffectedComponents()
    {
        return restartAffectedComponents;
    }

    public void setRestartAffectedComponents(boolean restartAffectedComponents)
    {
        this.restartAffectedComponents = restartAffectedComponents;
    }
}
