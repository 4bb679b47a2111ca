/*
 * Resolves the HIVE_DB_IP variable to the Hive database IP held by the controller property reader
 * that the inherited helper gives for the entity.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

public class HiveDbIpProperty extends ResourceVariable
{
    public final static String EXPRESSION_FOR_HIVEDBIP = "HIVE_DB_IP";

    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity)
    {
        return super.getControllerPropertyReader(entity).getHiveDbIP();
    }

    @Override
    public String define()
    {
        return EXPRESSION_FOR_HIVEDBIP;
    }

}
