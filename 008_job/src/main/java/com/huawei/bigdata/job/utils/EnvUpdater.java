package com.huawei.bigdata.job.utils;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Replaces the environment of this process, as System.getenv and started child processes see it.
 * The JVM keeps it in an unmodifiable map, so the map behind it is changed by reflection; the JVM
 * must open java.util (--add-opens java.base/java.util=ALL-UNNAMED).
 */
public final class EnvUpdater {
    private EnvUpdater() {
    }

    public static void setEnv(Map<String, String> newEnv) throws Exception {
        Map<String, String> env = System.getenv();
        Field field = env.getClass().getDeclaredField("m");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> writable = (Map<String, String>) field.get(env);
        writable.clear();
        writable.putAll(newEnv);
    }
}
