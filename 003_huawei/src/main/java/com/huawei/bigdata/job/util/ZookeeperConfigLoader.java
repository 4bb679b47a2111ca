/*
 * Reads hiveclient.properties under the Hive config prefix and copies every entry into a new map
 * of string keys to unchanged values, so each call returns a separate, mutable copy.
 */
package com.huawei.bigdata.job.util;

import com.huawei.bigdata.common.constant.JobContants;
import com.huawei.bigdata.common.util.FileUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZookeeperConfigLoader {

    private static final Logger LOG = LoggerFactory.getLogger(ZookeeperConfigLoader.class);

    private static String configPath =  JobContants.HIVE_CONFIG_PRE_PATH + "hiveclient.properties";

    public static Map<String, Object> loadZookeeprParam() {
        HashMap<String, Object> zkParamMap = new HashMap<>();

        Properties properties = FileUtil.loadProperties(configPath);
        for ( Map.Entry<Object, Object> item : properties.entrySet())
        {
            // Keys are cast to String and values are stored unchanged as Object.
            zkParamMap.put((String)item.getKey(), item.getValue());
        }
        LOG.debug("Initialize zkParamMap finished.");
        return zkParamMap;
    }
}
