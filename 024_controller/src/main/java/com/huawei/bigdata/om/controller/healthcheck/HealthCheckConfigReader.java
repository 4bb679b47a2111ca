/*
 * Loads metric descriptions from messages_metric.properties into a static map keyed by metric ID
 * and answers lookups against it. The map is filled only in the private constructor, which runs
 * once, when getInstance is first called and the lazy holder is initialized.
 */
package com.huawei.bigdata.om.controller.healthcheck;

import com.huawei.bigdata.om.controller.util.HandleProperties;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * healthcheck 配置文件读取
 *
 */
public class HealthCheckConfigReader {
    // 资源文件路径
    private static final String NAME_PROPERTIES_FILE = "messages_metric.properties";

    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckConfigReader.class);

    private static Map<String, String> metricNameProMap = new HashMap<String, String>();

    /**
     * The JVM initializes the holder class on first access to HON_OBJ, so the constructor, and
     * with it the file load, runs exactly once even when several threads make the first call at
     * the same time.
     */
    private static class ResourceHolder {
        public static final HealthCheckConfigReader HON_OBJ = new HealthCheckConfigReader();
    }

    private HealthCheckConfigReader() {
        loadMessageProperties();
    }

    public static HealthCheckConfigReader getInstance() {
        return ResourceHolder.HON_OBJ;
    }

    /**
     * 加载监控项描述配置文件
     */
    private void loadMessageProperties() {
        metricNameProMap.clear();
        Map<String, String> tempNameProMap = HandleProperties.readProperties(NAME_PROPERTIES_FILE);
        if (null != tempNameProMap && !tempNameProMap.isEmpty()) {
            for (Map.Entry<String, String> entry : tempNameProMap.entrySet()) {
                String key = entry.getKey();
                // Only keys containing "metric." are kept, and the second dot-separated segment
                // becomes the map key. Example: "metric.cpuUsage" is stored under "cpuUsage",
                // "metric.a.b" under "a" and "app.metric.x" under "metric". A later key with the
                // same segment overwrites the earlier one, in HashMap iteration order.
                if (key.contains("metric.")) {
                    String[] keys = key.split("\\.");
                    if (keys.length > 1) {
                        String value = entry.getValue();
                        metricNameProMap.put(keys[1], value);
                    }
                    else {
                        LOG.info("There is invalid key, key = {}, key length is wrong.", key);
                    }
                }
                else {
                    LOG.info("There is invalid key, key = {}", key);
                }
            }
        }
        else {
            // Reached when the file yields null or no entries; the map then stays empty, and every
            // lookup returns null.
            LOG.error("load controller message properties failed.");
        }
    }

    /**
     * 根据监控项id获取监控项描述
     *
     * @param metricName 监控项ID
     * @return 监控项描述
     */
    public String getMetricDescription(String metricName) {
        // Null or empty input returns null, the same result as an unknown metric ID, so the return
        // value alone cannot tell the two apart.
        if (StringUtils.isEmpty(metricName)) {
            LOG.error("Input metricName is empty.");
            return null;
        }
        return metricNameProMap.get(metricName);
    }

    public String getServiceHealthCheckMaxTime(String serviceName) {
        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("Input serviceName is empty.");
            return null;
        }
        return null;
    }
}
