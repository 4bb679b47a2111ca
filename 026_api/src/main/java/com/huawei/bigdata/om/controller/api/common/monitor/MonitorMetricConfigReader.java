/*
 * Reads monitor.properties from the web application's config directory into a map from metric key
 * to a processing definition string. Looked-up strings are then turned into DataProcessBean
 * objects. A single instance is created eagerly when the class loads and reads the file in its
 * constructor. Every lookup goes through getCalculateMetricsMap, which reloads whenever the map is
 * empty, so a missing or empty file is retried on each lookup. reload rereads the file on demand.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.DataProcessBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * monitor.properties中指标处理配置的读取
 *
 */
public class MonitorMetricConfigReader
{
    private static final String MONITOR_PROPERTIES = "monitor.properties";

    private static final String METRIC_CALCULATE_CONF_PATH = EnvUtil.getOmTomcatHome()
        + "/webapps/web/WEB-INF/classes/config/";

    private static final Logger LOG = LoggerFactory.getLogger(MonitorMetricConfigReader.class);

    /**
     * Created during class initialization, so the file is read the first time the class is used;
     * an exception thrown while loading would fail that initialization.
     */
    private static MonitorMetricConfigReader monMetricReaderInstance = new MonitorMetricConfigReader();

    /**
     * Each load replaces the whole map instead of updating entries, so a caller that already
     * obtained the map keeps reading the old contents.
     */
    private Map<String, String> calculateMetricsMap = new ConcurrentHashMap<>();

    private MonitorMetricConfigReader()
    {
        loadConf();
    }

    public static MonitorMetricConfigReader getInstance()
    {
        return monMetricReaderInstance;
    }

    /**
     * 加载配置
     */
    private void loadConf()
    {
        String filePath = METRIC_CALCULATE_CONF_PATH + File.separator + MONITOR_PROPERTIES;

        calculateMetricsMap = fillMetricWithProcessFromFile(filePath);
        LOG.debug("Read file filePath {} get {}", filePath, calculateMetricsMap);

        if (MapUtils.isEmpty(calculateMetricsMap))
        {
            LOG.error("Load conf from dir {} failed", filePath);
        }
        else
        {
            LOG.info("Load conf from web dir {} {}", METRIC_CALCULATE_CONF_PATH, calculateMetricsMap.size());
        }
    }

    /**
     * 从配置文件属性中填充指标与处理类
     */
    private Map<String, String> fillMetricWithProcessFromFile(String fileName)
    {
        Map<String, String> metricProMap = new ConcurrentHashMap<String, String>();

        // 加载文件
        Properties pro = FileUtil.loadProperties(fileName);
        if (null == pro)
        {
            LOG.error("load properties failed, fileName= {}.", fileName);
            // An unreadable file yields an empty map, which makes the next lookup try to load
            // again.
            return new ConcurrentHashMap<String, String>();
        }

        for (Map.Entry<Object, Object> entry : pro.entrySet())
        {
            String keys = entry.getKey().toString();
            String value = entry.getValue().toString();

            // Every entry is copied unfiltered. Properties never holds null keys or values, so
            // these ConcurrentHashMap puts cannot receive a null.
            metricProMap.put(keys, value);
        }

        return metricProMap;
    }

    private Map<String, String> getCalculateMetricsMap()
    {
        if (MapUtils.isEmpty(calculateMetricsMap))
        {
            loadConf();
        }

        return calculateMetricsMap;
    }

    /**
     * 根据指标名称获取
     * @param key
     * @return
     */
    public DataProcessBean getRelatedMetricNames(String key)
    {
        Map<String, String> metricsMap = getCalculateMetricsMap();

        String value = metricsMap.get(key);

        if (StringUtils.isEmpty(value))
        {
            LOG.debug("key {} is not in monitor.properties.", key);
            // Null means there is no definition for this key, and callers must check for it.
            return null;
        }

        return DataProcessBean.parseFromStr(value);
    }

    /**
     * getRelatedMetricInfos 获取处理后的指标
     */
    public DataProcessBean getRelatedMetricInfos(MetricDefinitionBean metricBean, String suffix,
            List<String> packNameList)
    {
        Map<String, String> metricsMap = getCalculateMetricsMap();

        // For example, a metric named "m" with suffix "_30" is looked up as "m_30".
        String key = metricBean.getName() + suffix;

        String value = metricsMap.get(key);

        if (StringUtils.isEmpty(value))
        {
            LOG.debug("key {} is not in monitor.properties.", key);
            return null;
        }

        return DataProcessBean.parseStr2Multi(value, suffix, metricBean, packNameList);
    }

    /**
     * 重新加载配置
     */
    public void reload()
    {
        loadConf();
    }
}
