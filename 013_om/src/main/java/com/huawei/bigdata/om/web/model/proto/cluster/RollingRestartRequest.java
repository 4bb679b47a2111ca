package com.huawei.bigdata.om.web.model.proto.cluster;

import com.huawei.bigdata.om.web.model.proto.Request;
import java.util.List;

import com.huawei.bigdata.om.controller.api.common.data.update.RestartEntity;

/**
 * A rolling restart of services or instances, confirmed with the operator's own password.
 */
public class RollingRestartRequest extends Request
{
    private List<RestartEntity> entities;

    public List<RestartEntity> getEntities()
    {
        return entities;
    }

    public void setEntities(List<RestartEntity> entities)
    {
        this.entities = entities;
    }

}
