/*
 * Resolves the BigdataLogHome variable to the log home directory returned by EnvUtil; the managed
 * entity passed in is ignored, so all entities share one value.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 * The variable for big data log home.
 */
public class BigdataLogHomeVariable extends ResourceVariable {
    public static final String EXPRESSION_FOR_BIGDATA_LOG_HOME = "BigdataLogHome";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        return EnvUtil.getBigdataLogHome();
    }
    @Override
    public String define() {
        return EXPRESSION_FOR_BIGDATA_LOG_HOME;
    }

}
