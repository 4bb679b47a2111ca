/*
 * Helpers for expandor-type config items and for resolving variable references. deriveConfigItem
 * parses an item's JSON array value into ValueData entries. resolveEnvConfig substitutes matches
 * of HandleForSpecialConfig's pattern, whose first group is the variable name, with values from
 * the env group's variables. It updates env variables in place and replaces the attribute maps of
 * config items that change.
 */
package com.huawei.bigdata.om.controller.configupdate.autowire;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.conf.EnvGroup;
import com.huawei.bigdata.om.controller.api.common.data.ValueData;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtensionConfigResolverUtil {

    private static final Logger LOG = LoggerFactory.getLogger(ExtensionConfigResolverUtil.class);

    public static boolean isCustomizedConfigItem(String vType) {
        // Exact, case-sensitive match on the two vType names; null gives false.
        if ((!"expandor".equals(vType) && !"complexExpandor".equals(vType))) {
            return false;
        }

        return true;
    }

    public static List<ValueData> deriveConfigItem(String configValue) {
        List<ValueData> list = new ArrayList<>();
        try {
            // Null or empty values give an empty list.
            if (StringUtils.isEmpty(configValue)) {
                return list;
            }

            ValueData[] valueDatas = null;
            // Each backslash-quote pair becomes a plain quote before parsing, so escaped JSON such
            // as [{\"k\":1}] parses.
            configValue = configValue.replaceAll("\\\\\"", "\"");
            valueDatas = JsonUtil.json2Object(configValue, ValueData[].class);

            if (valueDatas == null) {
                return list;
            } else {
                for (ValueData valueData : valueDatas) {
                    list.add(valueData);
                }
            }

            return list;
        } catch (Exception e) {
            LOG.error("deriveConfigItem error params:{}", configValue);
            LOG.error("deriveConfigItem exception", e);
        }
        return list;
    }

    /**
     * Resolves ${...} references to env variables in the env group and the config group items.
     */
    public static void resolveEnvConfig(ManagedRoleInstance managedRoleInstance, EnvGroup envGroup,
            Map<String, ConfigGroup> configGroups) {

        // resolve env
        for (Map.Entry<String, String> env : envGroup.getEnvVars().entrySet()) {
            // Each variable is resolved against the same env map in one pass, and replacement text
            // is not re-scanned. A reference to a variable whose value still holds a reference is
            // therefore left partly unresolved.
            String resolvedValue = resolveEnvConfig(managedRoleInstance, env.getKey(), env.getValue(),
                    envGroup.getEnvVars());
            if (!StringUtils.equals(env.getValue(), resolvedValue)) {
                env.setValue(resolvedValue);
            }
        }

        // resolve config group items
        for (ConfigGroup configGroup : configGroups.values()) {
            for (Map.Entry<String, Map<String, String>> configItemEntry : configGroup.getConfig().entrySet()) {
                Map<String, String> value = configItemEntry.getValue();
                String configValue = value.get("value");
                String resolvedValue =
                        resolveEnvConfig(managedRoleInstance, configItemEntry.getKey(), configValue,
                                envGroup.getEnvVars());
                if (!StringUtils.equals(configValue, resolvedValue)) {
                    // The old attribute map is left untouched; a copy holding the resolved value
                    // replaces it on the entry.
                    Map<String, String> newValue = new HashMap<>();
                    newValue.putAll(value);
                    newValue.put("value", resolvedValue);
                    configItemEntry.setValue(newValue);
                }
            }
        }
    }

    public static String resolveEnvConfig(ManagedRoleInstance managedRoleInstance, String name, String value,
            Map<String, String> envConfigFinder) {

        Matcher matcher = HandleForSpecialConfig.PATTERN_EXPN_IN_BRACES_PRECEEDED_BY_DOLLAR.matcher(value);
        // With no match, the same string is returned, so the callers' equality check skips the
        // update.
        if (!matcher.find()) {
            return value;
        }

        matcher.reset();
        StringBuffer sb = new StringBuffer();

        while (matcher.find()) {
            String matchStr = matcher.group(1);
            // An unknown name, or one mapped to null, is skipped without a replacement, so its
            // text stays as written. For example, "${A}/${B}" with only A="x" defined gives
            // "x/${B}", because appendTail copies the remainder.
            if (envConfigFinder.containsKey(matchStr)) {
                String env = envConfigFinder.get(matchStr);
                if (env != null) {
                    // The value is quoted so that any $ or backslash in it is inserted literally
                    // and not read as a group reference.
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(env));
                }
            }
        }
        matcher.appendTail(sb);

        return sb.toString();
    }
}
