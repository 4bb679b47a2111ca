package com.huawei.bigdata.om.common.conf;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds config groups for the tests: a name, a format and "key", "value" pairs.
 */
public final class ConfigGroups {
    private ConfigGroups() {
    }

    public static ConfigGroup of(String name, String format, String... keyValues) {
        ConfigGroup group = new ConfigGroup("test", name, format, "normal", false, 1L);
        for (int i = 0; i < keyValues.length; i += 2) {
            Map<String, String> value = new HashMap<>();
            value.put("value", keyValues[i + 1]);
            group.putToConfig(keyValues[i], value);
        }
        return group;
    }
}
