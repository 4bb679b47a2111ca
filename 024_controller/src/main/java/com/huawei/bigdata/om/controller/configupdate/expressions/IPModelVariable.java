/*
 * Resolves oms.ip.model to the enum constant name of the platform IP model from OMSUtil, such as
 * IPV6, ignoring the entity it is given.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.util.OMSUtil;

public class IPModelVariable extends ResourceVariable {
    public static final String EXPRESSION_FOR_IP_MODEL = "oms.ip.model";


    @Override
    public String define() {
        return EXPRESSION_FOR_IP_MODEL;
    }

    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity) {
        return OMSUtil.getIpModel().name();
    }
}
