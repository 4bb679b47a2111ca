/*
 * Handles the complexExpandor configuration type by validating it exactly as ExpandorChecker does,
 * since check only delegates to the parent implementation.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;

public class ComplexExpandorChecker extends ExpandorChecker implements IChecker {
    public static final String CONFIGURATION_TYPE = "complexExpandor";

    @Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData) {
        return super.check(curConfigItemInfo, refConfigurationsData);
    }
}
