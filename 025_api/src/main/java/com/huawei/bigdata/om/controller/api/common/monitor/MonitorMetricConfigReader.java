/*
 * Keeps every key-value pair of the web config monitor.properties in memory and turns an entry
 * into a DataProcessBean that describes how a metric is derived. The single instance is built when
 * the class loads, and its constructor reads the file. Lookups go through getCalculateMetricsMap,
 * which re-reads the file whenever the map is empty, and reload forces a re-read. A key that is
 * absent or has an empty value makes both lookup methods return null.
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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * 用于加载指标聚合计算函数配置
 */
public class MonitorMetricConfigReader {
    private static final String MONITOR_PROPERTIES = "monitor.properties";
    
    private static final String METRIC_CALCULATE_CONF_PATH = EnvUtil.getOmTomcatHome()
            + "/webapps/web/WEB-INF/classes/config/";
    
    private static final Logger LOG = LoggerFactory.getLogger(MonitorMetricConfigReader.class);
    
    /**
     * Created eagerly at class load, so getInstance's null checks normally find it already set.
     */
    private static MonitorMetricConfigReader monMetricReaderInstance = new MonitorMetricConfigReader();
    
    private Map<String, String> calculateMetricsMap = new ConcurrentHashMap<String, String>();
    
    private MonitorMetricConfigReader() {
        loadConf();
    }
    
    public static MonitorMetricConfigReader getInstance() {
        if (null == monMetricReaderInstance) {
            synchronized (MonitorMetricConfigReader.class) {
                if (null == monMetricReaderInstance) {
                    monMetricReaderInstance = new MonitorMetricConfigReader();
                }
            }
        }
        return monMetricReaderInstance;
    }
    
    private void loadConf() {
        String filePath = METRIC_CALCULATE_CONF_PATH + File.separator + MONITOR_PROPERTIES;
        // Replaces the map reference instead of clearing it, so a lookup already holding the old
        // map keeps using it.
        calculateMetricsMap = fillMetricWithProcessFromFile(filePath);
        LOG.info("Read file filePath {} get {}", filePath, calculateMetricsMap);
        if (MapUtils.isEmpty(calculateMetricsMap)) {
            LOG.error("Load conf from dir {} failed", filePath);
        } else {
            LOG.info("Load conf from web dir {} {}",
                    METRIC_CALCULATE_CONF_PATH, calculateMetricsMap.size());
        }
    }
    
    private Map<String, String> fillMetricWithProcessFromFile(String fileName) {
        Map<String, String> metricProMap = new ConcurrentHashMap<String, String>();
        Properties pro = FileUtil.loadProperties(fileName);
        if (null == pro) {
            LOG.error("load properties failed, fileName= {}.", fileName);
            // An empty map here makes getCalculateMetricsMap try loading again on the next lookup.
            return new ConcurrentHashMap<String, String>();
        }
        Set<Map.Entry<Object, Object>> metricEntrys = pro.entrySet();
        for (Map.Entry<Object,Object> entry : metricEntrys) {
            String keys = entry.getKey().toString();
            String value = entry.getValue().toString();
            // Copies every entry unfiltered, unlike MetricConfigReader, which keeps only keys
            // containing "metric.".
            metricProMap.put(keys, value);
            
        }
        return metricProMap;
    }
    
    private Map<String, String> getCalculateMetricsMap() {
        // While the file is missing or empty, every lookup triggers another read of it.
        if (MapUtils.isEmpty(calculateMetricsMap)) {
            loadConf();
        }
        return calculateMetricsMap;
    }
    
    public DataProcessBean getRelatedMetricNames(String key) {
        // 可能从配置文件没有读取到该指标，避免后续出现空指针，需要现在在这里判空一次
        Map<String, String> metricsMap = getCalculateMetricsMap();
        String value = metricsMap.get(key);
        if (StringUtils.isEmpty(value)) {
            LOG.debug("key {} is not in monitor.properties.", key);
            return null;
        }
        return DataProcessBean.parseFromStr(value);
    }
    
    public DataProcessBean getRelatedMetricInfos(
            MetricDefinitionBean metricBean, String suffix, List<String> packNameList) {
        // 可能从配置文件没有读取到该指标，避免后续出现空指针，需要现在在这里判空一次
        Map<String, String> metricsMap = getCalculateMetricsMap();
        // A bean named "x" with suffix "_30" looks up key "x_30".
        String key = metricBean.getName() + suffix;
        String value = metricsMap.get(key);
        if (StringUtils.isEmpty(value)) {
            LOG.debug("key {} is not in monitor.properties.", key);
            return null;
        }
        // Suffix, bean and package names are handed on so the parser can build the multi-value
        // bean.
        return DataProcessBean.parseStr2Multi(value, suffix, metricBean, packNameList);
    }
    
    /**
     * 重新加载指标配置
     */
    public void reload() {
        loadConf();
    }
}
