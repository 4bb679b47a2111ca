package com.huawei.bigdata.executor.common.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class FilePropertiesConfig {
    private static final Logger LOGGER = Logger.getLogger(FilePropertiesConfig.class);

    /**
     * Get Properties list by configuration file.
     * Create the Properties objects, loading configuration,
     * and then adding all Properties objects to the list.
     * If the loading configuration fails, an empty list is returned.
     *
     * @param filePath configuration filePath string
     * @return Properties selected list
     */
    private static List<Properties> getPropertiesByFile(String filePath) {
        // The list holds at most one entry. A failed load gives an empty list, so callers looping
        // over it see no properties at all.
        List<Properties> propertiesList = new ArrayList<>();
        try {
            // If the file exists, the configuration file is loaded successfully.
            Properties prop = loadProperties(filePath);
            if (prop == null) {
                LOGGER.error("Failed to load properties from " + filePath);
            } else {
                propertiesList.add(prop);
            }
            return propertiesList;
        } catch (Exception e) {
            LOGGER.error("Fail to load configuration file, fileName is " + filePath
                + ", make sure the file exists." + e);
            return new ArrayList<>();
        }
    }

    /**
     * Read key-value configuration by specified file path.
     *
     * @param filePath configuration filePath
     * @param key     the specified field
     * @return a value result
     */
    public static synchronized String getProperty(String filePath, String key) {
        // Starts as "" so a file that cannot be loaded yields "". A loaded file without the key
        // yields null from Properties.getProperty. The loop runs at most once.
        String res = "";
        for (Properties properties : getPropertiesByFile(filePath)) {
            res = properties.getProperty(key);
            if (StringUtils.isNotEmpty(res)) {
                return res;
            }
        }
        return res;
    }

    /**
     * Read configuration file according to file path, and then return a configuration
     * value. If the value is null or empty, the default configuration value is returned.
     *
     * @param filePath configuration filePath
     * @param key the specified field
     * @param defaultValue default value
     * @return a value result
     */
    public static String getProperty(String filePath, String key, String defaultValue) {
        String res = getProperty(filePath, key);
        // Both null and "" fall back to defaultValue. This covers a missing file, a missing key
        // and a key with an empty value.
        return StringUtils.isEmpty(res) ? defaultValue : res;
    }

    /**
     * Try to load the properties and close the stream when a file is loaded,
     *
     * @param filePath configuration file path
     * @return a property object loaded
     */
    public static synchronized Properties loadProperties(String filePath) {
        // A null or empty path returns null without touching the filesystem, the same as a missing
        // file.
        if (StringUtils.isEmpty(filePath)) {
            return null;
        }
        Properties prop = new Properties();
        // Reads through a UTF-8 reader instead of Properties.load(InputStream), which would decode
        // ISO-8859-1. Try-with-resources closes the file on every path.
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(filePath), "UTF-8")) {
            prop.load(reader);
            return prop;
        } catch (FileNotFoundException e) {
            LOGGER.error("file " + filePath + " is not exist.");
            return null;
        } catch (IOException e) {
            LOGGER.error("Read file" + filePath + " error.");
            return null;
        }
    }
}
