/*
 * Builds a HashMap from alternating String keys and values, so of("a", 1, "b", 2) gives {a=1,
 * b=2}; an odd argument count or a non-String key throws.
 */
package com.huawei.bigdata.om.controller.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述:Map构建工具类
 */
public abstract class MapBuildUtils {

    public static Map<String, Object> of(Object... objects) {
        String key;
        Map<String, Object> dataMap = new HashMap<>();
        if (objects.length % 2 != 0) {
            throw new IllegalArgumentException("");
        }
        for (int i = 0; i < objects.length; i++) {
            if (!(objects[i] instanceof String)) {
                throw new ClassCastException();
            }
            key = (String) objects[i];
            // A repeated key keeps its last value.
            dataMap.put(key, objects[++i]);
        }
        return dataMap;
    }
}
