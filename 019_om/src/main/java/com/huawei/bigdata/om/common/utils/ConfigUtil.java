/*
 * Loads a .properties resource from the classpath through ConfigUtil's class loader and returns it
 * as a Properties object, or null when the resource is missing or cannot be read.
 */
package com.huawei.bigdata.om.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置文件工具类
 */
public class ConfigUtil {
    private static final Logger LOG = LoggerFactory
            .getLogger(ConfigUtil.class);

    /**
     * 读properties配置文件，获取配置文件对象
     * 
     * @param resName 资源名
     * @return 返回配置文件对象
     */
    public static Properties loadProperties(final String resName) {
        try (final InputStream in = ConfigUtil.class.getClassLoader()
                .getResourceAsStream(resName)) {
            // getResourceAsStream returns null for an absent resource, and try-with-resources
            // skips closing a null resource.
            if (in == null) {
                LOG.error("Failed to read {}.", resName);
                return null;
            }
            final Properties prop = new Properties();
            prop.load(in);
            return prop;

        } catch (final IOException e) {
            LOG.error("Failed to read properties.", e);
        }
        return null;
    }
}
