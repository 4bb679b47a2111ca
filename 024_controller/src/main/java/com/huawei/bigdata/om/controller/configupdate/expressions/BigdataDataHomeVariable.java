/*
 * Resolves the BigdataSrvHome variable to the data home directory from EnvUtil, whatever entity is
 * passed.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 * The variable for big data srv data home.
 */
public class BigdataDataHomeVariable extends ResourceVariable {
    public static final String EXPRESSION_FOR_BIGDATA_SRV_HOME = "BigdataSrvHome";
    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        // The entity is not consulted, so every role and instance gets the same path.
        return EnvUtil.getBigdataDataHome();
    }
    @Override
    public String define() {
        return EXPRESSION_FOR_BIGDATA_SRV_HOME;
    }
}
