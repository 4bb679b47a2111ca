/*
 * Loads two properties files under the executor's default root once, when the class is
 * initialized, and answers key lookups across them in load order. A file that throws or yields
 * null is logged and skipped, so lookups use whatever files did load.
 */
package com.huawei.bigdata.executor.config;

import com.huawei.bigdata.common.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ApplicationPropertiesConfig {


    private static final Logger LOGGER = Logger.getLogger(ApplicationPropertiesConfig.class);

    private static final List<Properties> PROPERTIES_LIST = new ArrayList<>();

    static {

        // The order of adding sets lookup priority: a non-empty value in the first file wins over
        // the second.
        ArrayList<String> fileNames = new ArrayList<>();

        /*添加需要读取配置文件路径*/
        fileNames.add(com.huawei.bigdata.common.constant.FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "webapps/executor/WEB-INF/classes/presto.properties");
        fileNames.add(com.huawei.bigdata.common.constant.FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "webapps/executor/WEB-INF/classes/connectionchecker.properties");

        for (String fileName : fileNames) {
            try {
                Properties prop = FileUtil.loadProperties(fileName);
                if (prop == null) {
                    LOGGER.error("Failed to load properties from " + fileName);
                    continue;
                }
                PROPERTIES_LIST.add(prop);
            } catch (Exception e) {
                LOGGER.error("Fail to load configuration file, fileName is " + fileName +", make sure the file exists." + e);
            }
        }
    }

    /**
     * Returns the first non-empty value in load order. If no file has one, the result is the last
     * file's raw value, which may be null or empty, or "" when no file loaded.
     */
    public static synchronized String getProperty(String key) {
        String res = "";
        for (Properties properties : PROPERTIES_LIST) {
            res = properties.getProperty(key);
            if (StringUtils.isNotEmpty(res)) {
                return res;
            }
        }
        return res;
    }

    /**
     * Falls back to defaultValue whenever the lookup is null or empty, so an empty entry in a file
     * also yields the default.
     */
    public static String getProperty(String key, String defaultValue) {
        String res = getProperty(key);
        return StringUtils.isEmpty(res) ? defaultValue : res;
    }
}
