package com.huawei.bigdata.om.common.conf;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the configurers by config group format, and of the class loader each was loaded
 * with (a component's configGenerator jar).
 */
public final class ConfigurerFactory {
    private static final Map<String, Configurer> CONFIGURERS = new HashMap<>();

    private static final Map<String, ClassLoader> CLASS_LOADERS = new HashMap<>();

    private ConfigurerFactory() {
    }

    public static synchronized Configurer getConfigurer(String format) {
        return CONFIGURERS.get(format);
    }

    public static synchronized void setConfigurer(String format, Configurer configurer) {
        CONFIGURERS.put(format, configurer);
    }

    public static synchronized ClassLoader getClassLoader(String format) {
        return CLASS_LOADERS.get(format);
    }

    public static synchronized void setClassLoader(String format, ClassLoader classLoader) {
        CLASS_LOADERS.put(format, classLoader);
    }
}
