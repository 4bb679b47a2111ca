/*
 * Loads localized metric texts from properties files under the web application's locale directory
 * into a static map keyed by language code. When a watched file is created or changed, it reloads
 * them. The single instance is built lazily through a holder class, and its constructor registers
 * the two language codes with their file names before reading each file. The commons-io file
 * observer calls the create and change callbacks, which rerun the same load and replace each
 * language's map. Lookups go through getMetricDesByKey, which picks the map for a language and
 * then the entry for a metric.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * metrics配置文件的变动监听管理
 *
 */
public class MetricConfigReader extends FileAlterationListenerAdaptor
{
    public static final String LOCAL_PATH = "locale";

    public static final String CONFIG_PATH = "config";

    /**
     * 名称配置文件
     */
    public static final String NAME_PROPERTIES_FILE = "messages_metric.properties";

    /**
     * 说明配置文件
     */
    public static final String DESC_PROPERTIES_FILE = "description_metric.properties";

    /**
     * monitor.properties
     */
    public static final String PROCESSFILENAME = "monitor.properties";

    private static final Logger LOG = LoggerFactory.getLogger(MetricConfigReader.class);

    /**
     * Maps a language code to a file name under the locale directory; initial fills it and every
     * load iterates over it.
     */
    private static Map<String, String> metricLanDescMap = new HashMap<String, String>();

    /**
     * key format: language key ,val eg: metricLanDescMap
     */
    private static Map<String, Map<String, String>> metricDes = new HashMap<String, Map<String, String>>();

    /**
     * Resolved once when the class initializes, so a later change to the tomcat home is not picked
     * up. It ends with a slash, so the locale folder name can be appended directly.
     */
    private static String tomcatHome = EnvUtil.getOmTomcatHome() + "/webapps/web/WEB-INF/classes/";

    /**
     * This holder class is initialized only on the first getInstance call, after the outer class's
     * static maps and path already exist, so the constructor can use them.
     */
    private static class ResourceHolder
    {
        public static final MetricConfigReader MON_OBJ = new MetricConfigReader();
    }

    private MetricConfigReader()
    {
        // Any failure, errors included, is caught so getInstance still returns an instance;
        // lookups then return null for languages whose files were not loaded.
        try
        {
            initial();
            loadConfFiles();
        }
        catch (Throwable e)
        {
            // 资源加载失败
            LOG.info("initial failed, errmsg is {}", e);
        }
    }

    private void initial()
    {
        LOG.info("init metricLanName map");
        metricLanDescMap.put("zh-cn", MonitorConstants.MESSAGES_PROP_CN);
        metricLanDescMap.put("en-us", MonitorConstants.MESSAGES_PROP);
    }

    public static MetricConfigReader getInstance()
    {
        return ResourceHolder.MON_OBJ;
    }

    private void loadConfFiles()
    {
        for (Map.Entry<String, String> entry : metricLanDescMap.entrySet())
        {
            // For example, "zh-cn" reads tomcatHome + "locale" + separator + the Chinese messages
            // file name.
            String fileName = tomcatHome + LOCAL_PATH + File.separator + entry.getValue();
            Map<String, String> metricDescMap = getMetricProFromFile(fileName);
            metricDes.put(entry.getKey(), metricDescMap);
        }
    }

    private Map<String, String> getMetricProFromFile(String fileName)
    {
        Map<String, String> serviceMetric = new HashMap<String, String>();

        if (StringUtils.isEmpty(fileName))
        {
            return serviceMetric;
        }

        Properties prop = FileUtil.loadProperties(fileName);
        if (prop == null)
        {
            LOG.warn("The file properties is empty.");
            return serviceMetric;
        }

        for (Map.Entry<Object, Object> entry : prop.entrySet())
        {
            String keys = entry.getKey().toString();
            if (keys.contains("metric."))
            {
                // Only the second dot-separated segment is kept, so "metric.abc" and
                // "metric.abc.tip" both become "abc", and whichever the Properties iteration
                // yields last wins.
                String[] key = keys.split("\\.");
                if (key.length > 1)
                {
                    String value = entry.getValue().toString();
                    serviceMetric.put(key[1], value);
                }
            }
        }

        return serviceMetric;
    }

    public String getMetricDesByKey(String lan, String key)
    {
        Map<String, String> metricDeses = metricDes.get(lan);
        // An unknown language and a language whose file gave no entries both return null here; a
        // known language with a missing key also yields null from the map.
        if (metricDeses != null && metricDeses.size() != 0)
        {
            return metricDeses.get(key);
        }
        else
        {
            LOG.error("key = {} is not in monitor.properities", key);
            return null;
        }
    }

    @Override
    public void onFileCreate(File file)
    {
        try
        {
            LOG.info("Refresh monitor config on File created.");
            loadConfFiles();
        }
        catch (Throwable e)
        {
            LOG.error("Refresh monitor config on File created failed, e: ", e);
        }
    }

    @Override
    public void onFileChange(File file)
    {
        try
        {
            LOG.info("Refresh monitor config on File change.");
            loadConfFiles();
        }
        catch (Throwable e)
        {
            LOG.error("Refresh monitor config on File change failed, e: ", e);
        }
    }
}
