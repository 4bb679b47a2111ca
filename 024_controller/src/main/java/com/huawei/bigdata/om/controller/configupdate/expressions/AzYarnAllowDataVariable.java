/*
 * Resolves om.az.yarn.allowDataAcrossZone from the AZ config list that getAzConfigInfo returns,
 * taking the value of the entry named like the variable's own key, otherwise "false".
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfig;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AzYarnAllowDataVariable  extends ResourceVariable  {

    public static final String EXPRESSION_FOR_AZ_ALLOW_DATA= "om.az.yarn.allowDataAcrossZone";

    private static final String ALLOW_DATA_DEFAULT = "false";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        List<HDAzConfig> azConfigs = getAzConfigInfo(managedEntity);
        return constructAllowDataValue(azConfigs);
    }

    private String constructAllowDataValue(List<HDAzConfig> azConfigs) {
        // Entries are scanned in list order and the first name match returns its value unchanged;
        // an empty list or no match reaches the "false" default.
        for (HDAzConfig azConfig : azConfigs) {
            if (StringUtils.equals(azConfig.getConfigName(), EXPRESSION_FOR_AZ_ALLOW_DATA)) {
                return azConfig.getConfigValue();
            }
        }
        return ALLOW_DATA_DEFAULT;
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_AZ_ALLOW_DATA;
    }

}
