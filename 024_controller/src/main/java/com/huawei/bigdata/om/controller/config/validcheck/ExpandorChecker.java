/*
 * Validates config values of type "expandor" in three steps, and the first failing step's message
 * is returned. Null from check means the value is accepted. First, the trimmed value must be under
 * 10000 characters. Second, it must pass StringChecker.isSafe. Third, validateExpandOverwrite
 * loads the overwrite definitions for the item's stack, stack model, pack and component from the
 * StackDefinitions bean, and gathers the definitions that apply. It then parses the untrimmed
 * value into named items with ExtensionConfigResolverUtil.deriveConfigItem. Any item whose name
 * matches a gathered definition in the edited item's config group is refused.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;
import com.huawei.bigdata.om.controller.api.common.data.ValueData;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.configupdate.autowire.ExtensionConfigResolverUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpandorChecker implements IChecker {
    private static final Logger LOG = LoggerFactory.getLogger(ExpandorChecker.class);
    public static final String CONFIGURATION_TYPE = "expandor";

    /**
     * Values of 10000 characters or more after trimming are rejected, so 9999 is the longest
     * accepted length.
     */
    private static final int MAX_LENGTH = 10000;

    @Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData) {
        // When ConfigCheckUtil reports no item to check, the value passes with null, the success
        // value used throughout these checkers.
        if (!ConfigCheckUtil.isConfigItemExist(curConfigItemInfo)) {
            return null;
        }

        // Length and safety are judged on the trimmed value, while the overwrite check below
        // parses the untrimmed value.
        String value = StringUtils.trim(curConfigItemInfo.getConfigDef().getValue());
        if (value.length() >= MAX_LENGTH) {
            LOG.error("Config value is too long.");
            return "Config value is too long.";
        }

        if (!StringChecker.isSafe(value)) {
            LOG.error("Config value is invalid due to security reasons.");
            return "Config value is invalid due to security reasons.";
        }

        // Runs last, so it only sees values that are short enough and passed the safety check; an
        // empty string from it means no conflict.
        String expandorOverwriteMsg = validateExpandOverwrite(curConfigItemInfo, refConfigurationsData);
        if (StringUtils.isNotEmpty(expandorOverwriteMsg)) {
            LOG.error(expandorOverwriteMsg);
            return expandorOverwriteMsg;
        }

        return null;
    }

    private String validateExpandOverwrite(CurConfigItemInfo curConfigItemInfo,
                                           RefConfigurationsData refConfigurationsData) {
        // The stack definitions are fetched by bean name from the application context on every
        // call rather than held in a field.
        StackDefinitions stackDefinitions = (StackDefinitions) AppContextUtils.getBean("stackDefinitions");
        String errorMsg = "";
        // A missing bean produces a non-empty message, so check rejects the value rather than
        // letting it through.
        if (null == stackDefinitions) {
            errorMsg = "stackDefinition is null.";
            LOG.error(errorMsg);
            return errorMsg;
        }
        // The component name passed here is derived from the service name by ToolUtils, not taken
        // as given.
        ComponentConfigurations componentConfigurations = stackDefinitions.getExpandorOverwrite(
                refConfigurationsData.getStack(), refConfigurationsData.getStackModel(), curConfigItemInfo.getPackName(),
                ToolUtils.getComponentNameFromServiceName(curConfigItemInfo.getService()));
        // No overwrite definitions for the component means nothing is reserved, so the value
        // passes with only a warning.
        if (null == componentConfigurations) {
            LOG.warn("componentConfigurations is null. Service:{}", curConfigItemInfo.getService());
            return "";
        }

        List<ConfigurationDefinition> expandorOverwriteConfigs = new ArrayList<>();
        // If add role's configuration or modify role's configuration
        if (StringUtils.isNotEmpty(curConfigItemInfo.getRole())) {
            expandorOverwriteConfigs.addAll(componentConfigurations.getConfigurations());
            RoleConfigurations roleConfigurations = componentConfigurations.getRole(curConfigItemInfo.getRole());
            // A role that has no overwrite definitions adds nothing, leaving only the
            // component-level names.
            if(roleConfigurations != null) {
                expandorOverwriteConfigs.addAll(roleConfigurations.getConfigurations());
            }
        } else {  // If modify configuration that defined on stack
            expandorOverwriteConfigs.addAll(componentConfigurations.getConfigurations());
            List<RoleConfigurations> rolesConfigs = componentConfigurations.getChildren();
            for (RoleConfigurations roleConfigurations : rolesConfigs) {
                expandorOverwriteConfigs.addAll(roleConfigurations.getConfigurations());
            }
        }

        String orginalValue = curConfigItemInfo.getConfigDef().getValue();

        // 解析conf配置项
        List<ValueData> valueDataList = ExtensionConfigResolverUtil.deriveConfigItem(orginalValue);
        for (ValueData valueData : valueDataList) {
            String name = valueData.getName();
            for (ConfigurationDefinition configurationDefinition : expandorOverwriteConfigs) {
                // A conflict needs both the same name and the same config group as the edited
                // item, so a reserved name in another group is allowed; the first match ends the
                // search and its message names group, name, service and role.
                if (StringUtils.equals(configurationDefinition.getName(), name) && StringUtils.equals(
                        configurationDefinition.getConfigGroup(), curConfigItemInfo.getConfigDef().getConfigGroup())) {
                    errorMsg = String.format(Locale.ENGLISH,
                            "ConfigGroup:%s, ConfigName:%s can't be modified by customized configs. Service:%s, Role:%s.",
                            configurationDefinition.getConfigGroup(), configurationDefinition.getName(),
                            curConfigItemInfo.getService(), curConfigItemInfo.getRole());
                    LOG.error(errorMsg);
                    return errorMsg;
                }
            }
        }
        // An empty string, not null, signals success here, because check tests the result with
        // isNotEmpty.
        return "";
    }
}
