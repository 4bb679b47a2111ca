/*
 * Process-wide singleton string store, created eagerly and backed by a ConcurrentHashMap, so
 * concurrent callers share one set of entries.
 */
package com.huawei.bigdata.om.agent.pm.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NodeDynamicInfo {
    private static NodeDynamicInfo ourInstance = new NodeDynamicInfo();

    private Map<String, String> configs = new ConcurrentHashMap<>();

    public static NodeDynamicInfo getInstance() {
        return ourInstance;
    }

    private NodeDynamicInfo() {
    }

    public void update(String key, String value) {
        // ConcurrentHashMap rejects null keys and values with a NullPointerException.
        configs.put(key, value);
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Gives an empty string instead of null for an unknown key; use contains to tell absence
     * apart.
     */
    public String getValue(String key) {
        if (configs.containsKey(key)) {
            return configs.get(key);
        }
        return "";
    }
}
