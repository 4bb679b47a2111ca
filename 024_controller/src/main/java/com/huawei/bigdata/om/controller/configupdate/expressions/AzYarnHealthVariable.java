/*
 * Resolves om.az.yarn.health-checker.threshold from the AZ config entry of the same name in the
 * list given by getAzConfigInfo.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfig;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AzYarnHealthVariable extends ResourceVariable {

    public static final String EXPRESSION_FOR_AZ_YARN_HEALTH = "om.az.yarn.health-checker.threshold";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        List<HDAzConfig> azConfigs = getAzConfigInfo(managedEntity);
        return constructYarnHealthValue(azConfigs);
    }

    private String constructYarnHealthValue(List<HDAzConfig> azConfigs) {
        // The first entry with a matching name supplies the threshold exactly as stored.
        for (HDAzConfig azConfig : azConfigs) {
            if (StringUtils.equals(azConfig.getConfigName(), EXPRESSION_FOR_AZ_YARN_HEALTH)) {
                return azConfig.getConfigValue();
            }
        }
        // Unlike the allow-across-zone variables there is no default value: with no match the
        // threshold resolves to an empty string.
        return "";
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_AZ_YARN_HEALTH;
    }

}
