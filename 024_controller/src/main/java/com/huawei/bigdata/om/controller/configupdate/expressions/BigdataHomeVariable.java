/*
 * Resolves the BigdataHome variable to the home directory EnvUtil reports, independent of the
 * entity.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 * The variable for big data home.
 */
public class BigdataHomeVariable extends ResourceVariable {
    public static final String EXPRESSION_FOR_BIGDATA_HOME = "BigdataHome";
    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        // The managed entity is ignored, so the value is the same for every role and instance.
        return EnvUtil.getBigdataHome();
    }
    @Override
    public String define() {
        return EXPRESSION_FOR_BIGDATA_HOME;
    }
}
