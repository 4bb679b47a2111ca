/*
 * Resolves the GaussHaModel variable to the text form of the HA model stored in the cluster
 * definition's extern parameters. The cluster is the one ConfigCommonUtil maps the entity to.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.model.GsHaModel;
import com.huawei.bigdata.om.controller.config.util.ConfigCommonUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

public class GaussHaModelVariable extends ResourceVariable
{
    public final static String EXPRESSION_FOR_GAUSSHAMODEL = "GaussHaModel";

    @Override
    public String define()
    {
        return EXPRESSION_FOR_GAUSSHAMODEL;
    }

    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity)
    {
        ManagedCluster mc = ConfigCommonUtil.getManagedCluster(entity);
        // When no cluster or no HA model is found, this returns null rather than the empty string
        // used by the other variables, so callers must handle null.
        if (mc == null)
        {
            return null;
        }

        GsHaModel gsha = mc.getClusterDef().getExternParam().getGsHaModel();
        if (gsha == null)
        {
            return null;
        }

        return gsha.toString();
    }

}
