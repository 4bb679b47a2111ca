/*
 * Resolves the controller.ip variable by asking the controller property reader, which the
 * inherited ResourceVariable helper supplies for the given entity, for the controller IP.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

public class ControllerIp extends ResourceVariable
{
    public final static String EXPRESSION_FOR_CONTROLLERIP = "controller.ip";

    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity)
    {
        return super.getControllerPropertyReader(entity).getControllerIP();
    }

    @Override
    public String define()
    {
        return EXPRESSION_FOR_CONTROLLERIP;
    }

}
