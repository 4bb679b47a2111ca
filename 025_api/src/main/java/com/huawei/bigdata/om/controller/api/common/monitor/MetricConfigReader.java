/*
 * Loads per-language metric text from properties files in the Tomcat classes locale directory and
 * serves it by language code and metric key. A singleton built on first getInstance runs initial,
 * which registers two language codes with their file names, and then loadConfFiles, which reads
 * each file into a key-to-text map stored under its language. The static maps are shared by every
 * caller. As a commons-io file listener it re-reads all files when a watched file is created or
 * changed. A read that yields no properties replaces that language's map with an empty one.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供给监控项从properties配置文件中获取各语言的描述
 *
 */
public class MetricConfigReader extends FileAlterationListenerAdaptor {
    public static final String LOCAL_PATH = "locale";
    
    public static final String CONFIG_PATH = "config";
    
    public static final String NAME_PROPERTIES_FILE = "messages_metric.properties";
    
    public static final String DESC_PROPERTIES_FILE = "description_metric.properties";
    
    public static final String PROCESSFILENAME = "monitor.properties";
    
    private static final Logger LOG = LoggerFactory.getLogger(MetricConfigReader.class);
    
    /**
     * Plain HashMap filled once by initial in the constructor and only iterated afterwards, by
     * each reload.
     */
    private static Map<String, String> metricLanDescMap = new HashMap<String, String>();
    
    /**
     * Each reload puts a whole new inner map per language, so a reader sees either the old or the
     * new map for that language, never a half-filled one.
     */
    private static Map<String, Map<String, String>> metricDes = new ConcurrentHashMap<String, Map<String, String>>();
    
    /**
     * Computed when the class loads; the trailing slash lets LOCAL_PATH be appended directly.
     */
    private static String tomcatHome = EnvUtil.getOmTomcatHome() + "/webapps/web/WEB-INF/classes/";
    
    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, so the
     * instance is created once, lazily, without locking.
     */
    private static class ResourceHolder {
        public static final MetricConfigReader MON_OBJ = new MetricConfigReader();
    }
    
    private MetricConfigReader() {
        // Catching Throwable keeps construction from failing, so getInstance still returns an
        // instance whose maps may be partly or entirely empty.
        try {
            initial();
            loadConfFiles();
        } catch (Throwable e) {
            LOG.info("initial failed, errmsg is {}", e);
        }
    }
    
    private void initial() {
        LOG.info("init metricLanName map");
        metricLanDescMap.put("zh-cn", "messages_metric_cn.properties");
        metricLanDescMap.put("en-us", "messages_metric.properties");
    }
    
    public static MetricConfigReader getInstance() {
        return ResourceHolder.MON_OBJ;
    }
    
    private void loadConfFiles() {
        
        for (String lan : metricLanDescMap.keySet()) {
            // For zh-cn this gives tomcatHome + "locale" + separator +
            // "messages_metric_cn.properties".
            String fileName = tomcatHome + LOCAL_PATH + File.separator + metricLanDescMap.get(lan);
            Map<String, String> metricDescMap = getMetricProFromFile(fileName);
            metricDes.put(lan, metricDescMap);
        }
        
    }
    
    private Map<String, String> getMetricProFromFile(String fileName) {
        LOG.info("fileName is {}", fileName);
        Map<String, String> serviceMetric = new HashMap<String, String>();
        if (StringUtils.isEmpty(fileName)) {
            return serviceMetric;
        }
        Properties prop = FileUtil.loadProperties(fileName);
        if (prop == null) {
            LOG.warn("The file {} properties is empty.", fileName);
            return serviceMetric;
        }
        
        Set<Map.Entry<Object, Object>> metricEntrys = prop.entrySet();
        for (Map.Entry<Object, Object> entry : metricEntrys) {
            String keys = entry.getKey().toString();
            // contains, not startsWith: "metric.abc.desc" stores under "abc", and "x.metric.y"
            // stores under "metric"; keys sharing the second part overwrite each other, last
            // iterated wins.
            if (keys.contains("metric.")) {
                String[] key = keys.split("\\.");
                if (key.length > 1) {
                    String value = entry.getValue().toString();
                    serviceMetric.put(key[1], value);
                }
            }
        }
        return serviceMetric;
    }
    
    public String getMetricDesByKey(String lan, String key) {
        Map<String, String> metricDeses = metricDes.get(lan);
        // Null for an unknown language or an empty map; a known language without the key also
        // returns null through get.
        if (metricDeses == null || metricDeses.size() == 0) {
            LOG.error("key = " + key + " is not in monitor.properities");
            return null;
        }
        return metricDeses.get(key);
    }
    
    /**
     * Any created file reloads every language, whichever file it was.
     */
    public void onFileCreate(File file) {
        try {
            LOG.info("Refresh monitor config on File created.");
            loadConfFiles();
        } catch (Throwable e) {
            LOG.error("Refresh monitor config on File created failed, e: ", e);
        }
    }
    
    public void onFileChange(File file) {
        try {
            LOG.info("Refresh monitor config on File change.");
            loadConfFiles();
        } catch (Throwable e) {
            LOG.error("Refresh monitor config on File change failed, e: ", e);
        }
    }
    
}
