/*
 * Builds per-language tables of metric display data (name, description, show-on-page flag,
 * classification) from classpath resources under locale, and a table from
 * config/monitor.properties that marks which series need calculation. A single instance is created
 * on the first getInstance() call, through ResourceHolder; its constructor registers the resource
 * names and then loads every table. File-alteration callbacks rerun the load, which builds new
 * maps and swaps them in whole. getMetricProperty reads the language tables and falls back to
 * en-us. checkIfMetricNeedProcess and getRelatedMetricNames read the process table and turn its
 * values into DataProcessBean objects.
 */
package com.huawei.bigdata.om.web.monitor;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.DataProcessBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.line.MonitorData;
import com.huawei.bigdata.om.web.model.MonitorMetricProperty;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监控指标配置文件读取类
 *
 */
public class MonitorMetricConfigReader extends FileAlterationListenerAdaptor {
    /**
     * 监控指标国际化存放路径
     */
    public static final String LOCAL_PATH = "locale";

    /**
     * 相关配置存储路径
     */
    public static final String CONFIG_PATH = "config";

    /**
     * 监控指标语言文件名
     */
    public static final String NAME_PROPERTIES_FILE = "messages_metric.properties";

    /**
     * 监控指标描述名
     */
    public static final String DESC_PROPERTIES_FILE = "description_metric.properties";

    /**
     * 计算处理的源指标配置文件
     */
    public static final String PROCESSFILENAME = "monitor.properties";

    private static final Logger LOG = LoggerFactory.getLogger(MonitorMetricConfigReader.class);

    private static final String METRIC_PROOCESS_STR = "calculate";

    /**
     * Language key to metric name to property. The outer map is concurrent; each inner HashMap is
     * filled before it is put and is not changed afterwards.
     */
    private static Map<String, Map<String, MonitorMetricProperty>> metricPropertyMap =
            new ConcurrentHashMap<String, Map<String, MonitorMetricProperty>>();

    /**
     * Language key to resource file name under locale. This map and the three below are filled
     * only in initial(); loadConfFiles() iterates this one and uses its keys to look up the
     * others.
     */
    private static Map<String, String> metricLanNameMap = new HashMap<String, String>();

    private static Map<String, String> metricLanDescMap = new HashMap<String, String>();

    private static Map<String, String> metricLanShowOnPageMap = new HashMap<String, String>();

    private static Map<String, String> metricLanClassificationMap = new HashMap<String, String>();

    /**
     * 存储需要处理的指标名称
     */
    private volatile Map<String, String> needProcessMetricsMap = new ConcurrentHashMap<String, String>();

    /**
     * initial() must run before loadConfFiles(), because the load reads the language file names
     * that initial() registers. A Throwable is only logged, so the singleton still
     * exists, possibly with empty tables.
     */
    private MonitorMetricConfigReader() {
        try {
            initial();
            loadConfFiles();
        } catch (Throwable e) {
            LOG.info("initial failed, errmsg is {}", e);
        }
    }

    /**
     * The first call initialises ResourceHolder, which runs the constructor once under the JVM's
     * class-initialisation lock.
     */
    public static MonitorMetricConfigReader getInstance() {
        return ResourceHolder.MON_OBJ;
    }

    private void initial() {
        // 添加国际化相关的文件名
        metricLanNameMap.put("zh-cn", "messages_metric_cn.properties");
        metricLanNameMap.put("en-us", NAME_PROPERTIES_FILE);

        // 添加国际化相关的描述文件名
        metricLanDescMap.put("zh-cn", "description_metric_cn.properties");
        metricLanDescMap.put("en-us", DESC_PROPERTIES_FILE);

        //添加国际化的Metric展示页面
        metricLanShowOnPageMap.put("zh-cn", "showonpage_cn.properties");

        // Classification config
        metricLanClassificationMap.put("en-us", "classification_en.properties");
        metricLanClassificationMap.put("zh-cn", "classification_cn.properties");

        // Every language key in metricLanNameMap gets an entry here, so readers find a table
        // before the first load.
        metricPropertyMap.put("en-us", new HashMap<String, MonitorMetricProperty>());
        metricPropertyMap.put("zh-cn", new HashMap<String, MonitorMetricProperty>());
    }

    /**
     * 获取监控指标属性
     *
     * @param key 监控指标名称
     * @return 监控指标属性
     */
    public MonitorMetricProperty getMetricProperty(String key) {
        // Ignores the caller's language and always reads the en-us table; null means the metric is
        // not in the en-us name file.
        return metricPropertyMap.get("en-us").get(key);
    }

    /**
     * 获取监控指标属性
     * @param lan 语言，未知时使用en-us
     * @param key 监控指标名称
     * @return 监控指标属性
     */
    public MonitorMetricProperty getMetricProperty(String lan,String key) {
        // The language match is exact and case-sensitive. For example, "fr-fr" and "ZH-CN" both
        // fall back to the en-us table.
        if (null != lan && metricPropertyMap.containsKey(lan)) {
            return metricPropertyMap.get(lan).get(key);
        }
        return metricPropertyMap.get("en-us").get(key);
    }

    /**
     * 加载触发配置文件信息
     */
    private void loadConfFiles() {
        // monitor.properties is read into a fresh map, so deleted keys do not survive a reload.
        MonitorMetricProperty property;

        // One pass per language key in metricLanNameMap. The name file decides which metrics
        // exist; the other three files only fill in fields.
        for (Map.Entry<String, String> lanEntry : metricLanNameMap.entrySet()) {
            // The table is rebuilt and then swapped in, so metrics removed from the name file
            // disappear on reload.
            Map<String, MonitorMetricProperty> lanPropertyMap = new HashMap<String, MonitorMetricProperty>();

            // The path is "locale", then the platform separator, then the file name. For zh-cn the
            // file is messages_metric_cn.properties.
            Map<String, String> metricNameMap = getMetricProFromFile(LOCAL_PATH + File.separator + lanEntry.getValue());
            Map<String, String> metricDescMap =
                    getMetricProFromFile(LOCAL_PATH + File.separator + metricLanDescMap.get(lanEntry.getKey()));
            Map<String, String> metricShowOnPageMap =
                    getMetricProFromFile(LOCAL_PATH + File.separator + metricLanShowOnPageMap.get(lanEntry.getKey()));
            Map<String, String> metricClassificationMap =
                    getMetricProFromFile(LOCAL_PATH + File.separator + metricLanClassificationMap.get(lanEntry.getKey()));

            property = null;
            // A metric missing from the description or classification file still gets a property,
            // with that field set to null.
            for (Map.Entry<String, String> entry : metricNameMap.entrySet()) {
                String metricName = entry.getKey();
                property = new MonitorMetricProperty();
                property.setMetricDisplayName(metricNameMap.get(metricName));
                property.setMetricDescription(metricDescMap.get(metricName));
                property.setMetricClassification(metricClassificationMap.get(metricName));
                // When the show-on-page file has no entry, the field keeps whatever default
                // MonitorMetricProperty gives it.
                if (metricShowOnPageMap.containsKey(metricName))
                    property.setMetricShowOnPage(metricShowOnPageMap.get(metricName));

                lanPropertyMap.put(metricName, property);
            }
            // A put on the concurrent outer map replaces the table in one step, so readers see
            // either the old table or the new one, never a half-built one.
            metricPropertyMap.put(lanEntry.getKey(), lanPropertyMap);

            LOG.info("load {} conf, length is {}.", lanEntry.getKey(),
                    metricPropertyMap.get(lanEntry.getKey()).size());
        }

        // The process table is reloaded only after every language table has been replaced.
        fillMetricWithProcessFromFile(METRIC_PROOCESS_STR);

        LOG.info("Load conf from {} {} {} {}.", metricLanNameMap, metricLanDescMap, metricLanShowOnPageMap,
                metricLanClassificationMap);
    }

    /**
     * Reads a classpath resource and keeps only keys containing "metric.". Each value is stored
     * under the second dotted segment of its key and, if there is one, also under the second and
     * third segments joined. Example: "metric.cpu.name=CPU" stores "cpu" and "cpu.name", both
     * mapped to "CPU".
     */
    private Map<String, String> getMetricProFromFile(String fileName)
    {
        Map<String, String> serviceMetric = new HashMap<String, String>();
        // Every early exit returns an empty map, never null, so callers can read from the result
        // without checks.
        if(StringUtils.isEmpty(fileName))
        {
            return serviceMetric;
        }

        Properties prop = new Properties();
        InputStream in = null;

        try {
            // The name is resolved against the classpath through the class loader, not against the
            // file system.
            ClassLoader classLoader = MonitorMetricConfigReader.class.getClassLoader();
            if(classLoader == null)
            {
                LOG.info("ClassLoader is null.");
                return serviceMetric;
            }
            in = classLoader.getResourceAsStream(fileName);

            if (in == null) {
                LOG.info("Can't find file : {}.", fileName);
                return serviceMetric;
            }

            prop.load(in);

            for (Map.Entry<Object, Object> entry : prop.entrySet()) {
                String keys = entry.getKey().toString();

                // The test is contains, not startsWith. So "x.metric.y" splits into x, metric and
                // y, and stores the keys "metric" and "metric.y".
                if(keys.contains("metric."))
                {
                    String[] key = keys.split("\\.");

                    // A key of just "metric." splits to a single element, because Java drops
                    // trailing empty strings, so it is skipped.
                    if(key.length > 1)
                    {
                        String value = entry.getValue().toString();

                        // If several keys share the same second segment, the last one iterated
                        // wins. Properties iteration order is not defined.
                        serviceMetric.put(key[1], value);
                        if(key.length > 2)
                            serviceMetric.put(key[1] + '.' + key[2], value);
                    }
                }
            }

        } catch (IOException e) {
            LOG.error("Read properties fail : ", e);
            return serviceMetric;
        } finally {
            // closeQuietly does nothing when the stream is null, so the early returns above are
            // covered.
            IOUtils.closeQuietly(in);
        }

        return serviceMetric;
    }

    /**
     * Copies every key and value of config/monitor.properties unchanged. If the resource is
     * missing, the map is replaced by an empty one.
     */
    private void fillMetricWithProcessFromFile(String containsStr)
    {
        // Entries go into a fresh map, which is published only in the finally block below.
        Map<String, String> processMap = new ConcurrentHashMap<String, String>();
        Properties prop = new Properties();
        InputStream in = null;

        try {
            String fileName = CONFIG_PATH + File.separator + PROCESSFILENAME;
            ClassLoader classLoader = MonitorMetricConfigReader.class.getClassLoader();
            if(classLoader == null)
            {
                LOG.info("ClassLoader is null.");
                return;
            }
            in = classLoader.getResourceAsStream(fileName);

            if (null == in) {
                LOG.info("Can't find file : {}.", fileName);
                return;
            }

            // If load throws, processMap is still empty, so a partly read file is never published.
            prop.load(in);

            for (Map.Entry<Object, Object> entry : prop.entrySet()) {
                String keys = entry.getKey().toString();
                String value = entry.getValue().toString();

                processMap.put(keys, value);
            }

        } catch (IOException e) {
            LOG.error("Read properties fail : ", e);
            return;
        } finally {
            IOUtils.closeQuietly(in);
            // This runs on every exit path: a null class loader, a missing resource, an
            // IOException or success. On each failure path the process table becomes empty.
            needProcessMetricsMap = processMap;
        }
    }

    /**
     * 判断监控指标列表中是否存在需要计算处理的指标
     *
     * @param dataList 监控数据列表
     * @return 存在需要处理的指标时返回true
     */
    public boolean checkIfMetricNeedProcess(List<MonitorData> dataList) {
        // A null or empty list gives false.
        if (CollectionUtils.isEmpty(dataList)) {
            LOG.error("dataList is null.");
            return false;
        }

        // Returns at the first configured series. For example, with ids [a, b] where only b is
        // configured, it returns true on the second check.
        for (MonitorData data : dataList) {
            String key = data.getSeriesId();

            if (needProcessMetricsMap.containsKey(key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 取得相关指标名称列表
     *
     * @param key 指标名称
     * @return 相关指标信息，未配置时返回null
     */
    public DataProcessBean getRelatedMetricNames(String key) {
        String value = needProcessMetricsMap.get(key);

        // A missing key and an empty value both give null, so callers must check for null before
        // using the result.
        if (StringUtils.isEmpty(value)) {
            LOG.error("key = " + key + " is not in monitor.properities");
            return null;
        }

        return DataProcessBean.parseFromStr(value);
    }

    /**
     * The file argument is not used; any created file reloads every table. Deletions are not
     * overridden, so the adaptor's empty method handles them and nothing is reloaded.
     */
    @Override
    public void onFileCreate(File file) {
        try {
            LOG.info("Refresh monitor config on File created.");
            loadConfFiles();
        } catch (Throwable e) {
            // A failure is only logged. Language tables already swapped stay replaced; the rest
            // keep their previous contents.
            LOG.error("Refresh monitor config on File created failed,", e);
        }
    }

    @Override
    public void onFileChange(File file) {
        try {
            LOG.info("Refresh monitor config on File change.");
            loadConfFiles();
        } catch (Throwable e) {
            LOG.error("Refresh monitor config on File change failed.", e);
        }
    }

    /**
     * Holder class, so the instance is built on first use instead of when the outer class loads.
     */
    private static class ResourceHolder {
        public static final MonitorMetricConfigReader MON_OBJ = new MonitorMetricConfigReader();
    }
}
