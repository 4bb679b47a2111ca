/*
 * Resolves om.az.yarn.allowControlAcrossZone by looking up the entry with that same name in the AZ
 * config list obtained through getAzConfigInfo, falling back to "false" when none matches.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfig;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AzYarnAllowControlVariable extends ResourceVariable {

    public static final String EXPRESSION_FOR_AZ_ALLOW_CONTROL = "om.az.yarn.allowControlAcrossZone";

    private static final String ALLOW_CONTROL_DEFAULT = "false";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        List<HDAzConfig> azConfigs = getAzConfigInfo(managedEntity);
        return constructAllowControlValue(azConfigs);
    }

    private String constructAllowControlValue(List<HDAzConfig> azConfigs) {
        // The first entry whose name equals the key wins, so later duplicates are ignored;
        // StringUtils.equals treats a null config name as no match.
        for (HDAzConfig azConfig : azConfigs) {
            if (StringUtils.equals(azConfig.getConfigName(), EXPRESSION_FOR_AZ_ALLOW_CONTROL)) {
                return azConfig.getConfigValue();
            }
        }
        return ALLOW_CONTROL_DEFAULT;
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_AZ_ALLOW_CONTROL;
    }

}
