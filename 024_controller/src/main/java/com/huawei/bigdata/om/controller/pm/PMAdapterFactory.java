/*
 * Discovers pluggable performance-monitoring adaptors and holds the derived-metric settings used
 * by the static helpers. On construction it scans the pm directory of each product under the
 * adapter directory and adds that directory's lib to the classpath. It reads adaptor class names
 * from the XML files in conf and maps every service an adaptor reports to its class name. It also
 * parses monitor.properties into a static map from a metric name to the metrics it expands to.
 * That map is shared by all instances and the static methods, and init and
 * updateCaculateMetricList replace it whole. getPMAdaptor builds a fresh adaptor from the service
 * map on each call.
 */
package com.huawei.bigdata.om.controller.pm;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.PMAdaptor;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.common.utils.ExtClasspathLoader;
import com.huawei.bigdata.om.controller.util.HandleProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 监控加载类，用于集群内监控指标的收集及上传<br/>
 */
@Service("pmAdaptorFactory")
public class PMAdapterFactory {

    /**
     * 日志类
     */
    private static final Logger LOG = LoggerFactory.getLogger(PMAdapterFactory.class);

    /**
     * Resolved once, when the class loads, from the controller.home system property.
     */
    private static final String CONTROLLER_ADAPTER_DIR = System.getProperty("controller.home") + "/adapter";

    /**
     * Maps a service name to an adaptor class name and is filled only in init; when two adaptors
     * list the same service, the class later in classNames wins.
     */
    private HashMap<String, String> serviceClass = new HashMap<String, String>();

    /**
     * Class names in the order the directories and files are listed across all pm directories;
     * duplicates are kept.
     */
    private List<String> classNames = new ArrayList<String>();

    /**
     * Each key is a metric name or defaultCollectMetricKey, and each value is the list its
     * property value splits into.
     */
    private static Map<String, List<String>> caculateMetricMap = new HashMap<String, List<String>>();

    private static String monitorCaculateFile = "monitor.properties";

    private static String defaultCollectMetricKey = "defaultCollectMetricList";

    /**
     * Replaces the map reference rather than editing the current map, and the new map is fully
     * built before it is set.
     */
    public synchronized static void setCaculateMetricMap(Map<String, List<String>> caculateMetricMap) {
        PMAdapterFactory.caculateMetricMap = caculateMetricMap;
    }

    /**
     * 构造函数中包括getPMDirs、ExtClasspathLoader.loadClasspath、getClassNames、setCaculateMetricMap等方法
     */
    public PMAdapterFactory() {
        init();
    }

    /**
     * 初始化，从adapter目录下各产品的pm目录加载lib类路径及conf中的类名，并读取计算指标配置
     */
    private void init() {
        List<String> pmPaths = getPMDirs();

        for (String pmPath : pmPaths) {
            // lib must be on the classpath before the Class.forName calls below can load adaptor
            // classes from it.
            ExtClasspathLoader.loadClasspath(pmPath + "/lib");
            classNames.addAll(getClassNames(pmPath + "/conf"));
        }

        // Each configured adaptor is mapped to the services it lists, for getPMAdaptor.
        for (String className : classNames) {
            try {
                // Each adaptor is instantiated once here only to read its service list; a class
                // that cannot be loaded, built or cast is logged and skipped, so its services stay
                // unmapped.
                for (String service : ((PMAdaptor) Class.forName(className).newInstance()).getServices()) {
                    serviceClass.put(service, className);
                }
            } catch (Exception e) {
                LOG.info("Class {} can't be loaded as PMAdaptor", className);
            }
        }

        // Every new instance rereads monitor.properties and replaces the static map that all
        // instances share.
        setCaculateMetricMap(getCaculateMetricList());
    }

    /**
     * readProperties读取配置文件路径monitor.properties的内容为HashMap类型metricCaculateMetric，把HashMap转换为HashMap<String,List<String>>返回caculateMetricValue<br/>
     */
    private Map<String, List<String>> getCaculateMetricList() {
        // A null result leaves nothing to expand, so reconstructMetric only strips suffixes and
        // getDefaultCollectMetric adds no defaults.
        Map<String, String> metricCaculateMetric = HandleProperties.readProperties(monitorCaculateFile);
        if (metricCaculateMetric == null) {
            return new HashMap<String, List<String>>();
        }
        Map<String, List<String>> caculateMetricValue = new HashMap<String, List<String>>();
        String value;
        String[] caculateArray = null;
        List<String> tmpList = null;
        for (Map.Entry<String, String> entry : metricCaculateMetric.entrySet()) {
            value = entry.getValue().trim();
            // Values are lists joined by "@m@": "a@m@b" becomes [a, b], and a value without the
            // separator becomes a one-element list.
            caculateArray = value.split("@m@");
            // Arrays.asList returns a fixed-size list backed by the array, so the stored lists
            // cannot grow or shrink.
            tmpList = Arrays.asList(caculateArray);
            caculateMetricValue.put(entry.getKey(), tmpList);
        }
        return caculateMetricValue;
    }

    /**
     * 获取监控配置存放路径，并遍历获取到的监控配置文件<br/>
     */
    private List<String> getPMDirs() {
        List<String> pmDirs = new ArrayList<String>();

        LOG.info("current path {} ", System.getProperty("user.dir"));

        File adapterFile = new File(CONTROLLER_ADAPTER_DIR);
        // A missing path is only logged here; isDirectory is also false for it, so the next check
        // returns the empty list.
        if (!adapterFile.exists()) {
            LOG.info("Can't find Adapter Directory, path: {}", adapterFile.getPath());
        }

        if (!adapterFile.isDirectory()) {
            LOG.info("Adapter is not Directory, path: {} ", adapterFile.getPath());
            return pmDirs;
        }

        File[] productDirs = adapterFile.listFiles();
        // Only directories named exactly pm, one level below a product directory, are used; files
        // and deeper levels are ignored.
        for (File productDir : productDirs) {
            if (productDir.isDirectory()) {
                File[] modelDirs = productDir.listFiles();
                for (File modelDir : modelDirs) {
                    if (modelDir.isDirectory() && modelDir.getName().equals("pm")) {
                        LOG.info("Get PM directory:{} ", modelDir.getPath());
                        pmDirs.add(modelDir.getPath());
                    }
                }
            }
        }

        return pmDirs;
    }

    /**
     * 遍历config目录strConfigDir下的xml文件，在禁用DTD及外部实体的基础上解析，
     * 读取根节点className的值并保存在classNameList中<br/>
     */
    private List<String> getClassNames(String strConfigDir) {
        List<String> classNameList = new ArrayList<String>();

        File configDir = new File(strConfigDir);
        if (!configDir.exists()) {
            LOG.info("Get Class Name error. for config directory : {}  is not exist.", strConfigDir);
            return classNameList;
        }

        File[] files = configDir.listFiles();
        for (File file : files) {
            // The extension test is case sensitive and checks the canonical path, so only names
            // ending in lower-case ".xml" are parsed.
            if (file.isFile() && FileUtil.getCanonicalPath(file).endsWith(".xml")) {
                SAXReader reader = new SAXReader();
                try {
                    reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    Document doc = reader.read(file);
                    // The XPath /className matches only when className is the document's root
                    // element; a className nested deeper is not found.
                    Element classNameNode = (Element) doc.selectSingleNode("/className");
                    if (null != classNameNode) {
                        String className = classNameNode.getText();
                        LOG.info(String.format(Locale.ENGLISH, "Get className %s in config %s/%s", className,
                                strConfigDir, file.getName()));
                        classNameList.add(className);
                    } else {
                        LOG.info(String.format(Locale.ENGLISH, "Get className error for %s/%s don't have className",
                                strConfigDir, file.getName()));
                    }
                } catch (Exception e) {
                    // A parse or feature error skips only this file, without logging, and the
                    // remaining files are still read.
                    continue;
                }
            }
        }

        return classNameList;
    }

    /**
     * 根据参数strService从serviceClass中获取className，并通过newInstance构造PMAdaptor返回<br/>
     * 在没找到类名或类的构建过程中出现异常时返回null
     */
    public PMAdaptor getPMAdaptor(String strService) {
        Class classType;

        // Only services mapped in init are found; an unknown service returns null rather than
        // throwing.
        String className = serviceClass.get(strService);
        if (null == className) {
            LOG.info("Can't find class by service: {}", strService);
            return null;
        }

        try {
            classType = Class.forName(className);
        } catch (ClassNotFoundException e) {
            LOG.info("Can't find Class: {}", className);
            return null;
        }

        try {
            // Builds a new adaptor on every call; nothing is cached.
            return (PMAdaptor) classType.newInstance();
        } catch (Exception e) {
            LOG.info("Calss : {} must be implements PMAdaptor\n", className);
            return null;
        }

    }

    /**
     * 根据原始指标重组指标
     */
    public static Set<String> reconstructMetric(Set<String> originalMetricSet) {
        // The result is a set, so several metrics that expand to the same name yield it once.
        Set<String> newMetricSet = new HashSet<String>();

        if (originalMetricSet == null || originalMetricSet.isEmpty()) {
            LOG.warn("Reconstruct metric failed for originalMetricSet is empty.");
            return newMetricSet;
        }

        for (String originalMetric : originalMetricSet) {
            // A configured expansion takes precedence over suffix stripping: if x_allhost maps to
            // [a, b], the set gains a and b, not x.
            if (caculateMetricMap.get(originalMetric) != null) {
                newMetricSet.addAll(caculateMetricMap.get(originalMetric));
            } else {
                if (originalMetric.endsWith("_allhost")) {
                    // indexOf finds the first occurrence, so "cpu_allhost" becomes "cpu" and
                    // "a_allhost_allhost" becomes "a".
                    newMetricSet.add(
                            originalMetric.substring(0, originalMetric.indexOf("_allhost")));
                } else if (originalMetric.endsWith("_statistics")) {
                    newMetricSet.add(
                            originalMetric.substring(0, originalMetric.indexOf("_statistics")));
                } else {
                    newMetricSet.add(originalMetric);
                }
            }

        }

        return newMetricSet;
    }

    /**
     * 获取默认收集的指标
     */
    public static List<String> getDefaultCollectMetric(int clusterId) {
        List<String> resultList = new ArrayList<String>();

        // Top metrics come first and the configured defaults follow; being a list, the result
        // keeps duplicates between the two.
        List<String> topMetricList = MetricConfigManager.getInstance(clusterId).getTopMetricList(clusterId);
        resultList.addAll(topMetricList);

        // 追加monitor.properties中配置的默认收集指标
        List<String> defalutMetircList = caculateMetricMap.get(defaultCollectMetricKey);
        // The defaults come from the same split property values, so they follow the "@m@" list
        // format.
        if (null != defalutMetircList) {
            resultList.addAll(defalutMetircList);
        }
        return resultList;
    }

    /**
     * 通过指标组获取指标集合
     */
    public static List<String> getMetricListByGroup(int clusterId, List<String> groupList) {
        List<String> metricList = new ArrayList<String>();
        // A null group list returns null rather than an empty list, so callers must check for it.
        if (groupList == null) {
            LOG.error("getMetricListByGroup, the groupList is null.");
            return null;
        }
        for (String group : groupList) {
            // 指标组后缀固定为_group
            if (!group.endsWith("_group")) {
                // Names without the suffix are kept as metrics themselves, yet every entry is
                // still looked up as a group; for ["cpu_group", "mem"] the result is cpu_group's
                // members, then "mem", then whatever the lookup returns for "mem".
                metricList.add(group);
            }
            List<Metric> tmpMetric = MetricConfigManager.getInstance(clusterId).
                    getMetricByGroup(clusterId, group);
            for (Metric metric : tmpMetric) {
                metricList.add(metric.getName());
            }
        }
        return metricList;
    }

    /**
     * 重新读取monitor.properties中配置的计算指标。
     */
    public void updateCaculateMetricList() {
        // Replaces the static map seen by every instance and by the static helpers.
        setCaculateMetricMap(getCaculateMetricList());
    }
}
