/*
 * Loads monitor parameter XML files into dom4j root elements and caches them per cluster id. Two
 * static maps hold, per cluster, a list of file paths and a manager instance. The constructor
 * reads that stored path list through loadConfig, so the paths must be stored before the instance
 * is built. getInstance builds paths from package names only when none are cached, while
 * getInstanceAndClearCache drops both entries and rescans the monitor_param directory tree. The
 * static accessors are synchronized, but the per-instance element map is not.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.utils;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * 业务描述：指标配置文件管理器，使用单例实现。
 *
 */
class MonitorConfigManager
{
    private static final Logger LOG = LoggerFactory.getLogger(MonitorConfigManager.class);
    
    /**
     * Holds one manager per cluster id, and each manager fills its element map under that same id.
     */
    private static Map<Integer, MonitorConfigManager> instanceMap = new HashMap<>();
    
    /**
     * Holds the monitor-param.xml paths for each cluster; loadConfig reads its input from here
     * rather than from a parameter.
     */
    private static Map<Integer, List<String>> metricConfigFileMap = new HashMap<>();
    
    private Map<Integer, List<Element>> monitorConfigElementMap = new HashMap<>();

    /**
     * 获取指标配置文件管理器。
     * 
     * @return 返回指标配置文件管理器
     */
    public static synchronized MonitorConfigManager getInstanceAndClearCache(int clusterId)
    {
        // If scanning or parsing throws, the error is logged; because both entries were already
        // removed, the method then returns null.
        try {
            metricConfigFileMap.remove(clusterId);
            instanceMap.remove(clusterId);
            List<String> metricConfigFileList = new ArrayList<>();
            // Recursively collects every file named monitor-param.xml, matched case-insensitively,
            // anywhere under the monitor_param directory.
            list(metricConfigFileList,Paths.get(EnvUtil.getControllerHome() + "/etc/om/" + "monitor_param"));
            LOG.info("metricConfigFileList: {}", metricConfigFileList);
            metricConfigFileMap.put(clusterId,metricConfigFileList);
            instanceMap.put(clusterId,new MonitorConfigManager(clusterId));
        } catch (Exception e) {
            LOG.error("getInstanceAndClearCache: ",e);
        }
       return instanceMap.get(clusterId);
    }

    /**
     * Walks the tree depth-first: a missing path adds nothing, a directory recurses into each
     * child, and a file is added only on a name match. Each call catches its own exceptions, so
     * one failing entry is logged without stopping its siblings.
     */
    private static void list(List<String> metricConfigFileList,Path path){
        try{
            if(!Files.exists(path)){
                return;
            }
            if(Files.isDirectory(path)){
                try (Stream<Path> children = Files.list(path)) {
                    children.forEach((item->list(metricConfigFileList,item)));
                }
            } else if ("monitor-param.xml".equalsIgnoreCase(path.toFile().getName())) {
                metricConfigFileList.add(path.toAbsolutePath().toString());
            }
        }catch (Exception e){
            LOG.error("getInstanceAndClearCache:list: ",e);
        }

    }


    /**
     * 获取指标配置文件管理器。
     * 
     * @return 返回指标配置文件管理器
     */
    public static synchronized MonitorConfigManager getInstance(int clusterId, List<String> packNameList)
    {
        // Paths are built only on the first call for a cluster, and later calls ignore
        // packNameList. For example, pack name "pkgA" gives <controller
        // home>/etc/om/monitor_param/pkgA/monitor-param.xml.
        if(metricConfigFileMap.get(clusterId) == null){
            List<String> metricConfigFileList = new ArrayList<>();
            for(String packName : packNameList){
                String url = EnvUtil.getControllerHome() + "/etc/om/" + "monitor_param"
                        + File.separator + packName + File.separator + "monitor-param.xml";
                metricConfigFileList.add(url);
            }
            metricConfigFileMap.put(clusterId,metricConfigFileList);
        }
        // If construction fails, no instance is stored, so the next call retries parsing with the
        // already cached path list.
        if (null == instanceMap.get(clusterId)) {
            try {
                instanceMap.put(clusterId,new MonitorConfigManager(clusterId));
            } catch (Exception e) {
                LOG.error("Init MetricConfigManager error", e);
                return null;
            }
        }
        return instanceMap.get(clusterId);
    }

    /**
     * 构造函数。
     * 
     * @throws FileNotFoundException, DocumentException, SAXException 抛出异常
     */
    private MonitorConfigManager(int clusterId)
        throws FileNotFoundException, DocumentException, SAXException
    {
        // Depends on metricConfigFileMap already holding this cluster's path list.
        monitorConfigElementMap.put(clusterId,loadConfig(clusterId));
    }

    /**
     * 加载配置文件。
     * 
     * @param clusterId 集群ID
     * @return 装载指标配置文件内容
     * @throws FileNotFoundException, DocumentException, SAXException 抛出异常
     */
    public List<Element> loadConfig(int clusterId)
        throws FileNotFoundException, DocumentException, SAXException
    {
        InputStream is = null;

        try
        {
            List<Element> elementList = new ArrayList<>();
            // Nonexistent files are logged and skipped, so the result can be shorter than the path
            // list, or empty.
            for(String metricFile : metricConfigFileMap.get(clusterId)){
                File packNameFile = new File(metricFile);
                if(!packNameFile.exists()){
                    LOG.error("packNameFile: {} is not exists",packNameFile);
                    continue;
                }
                // 关闭上一个文件的输入流，避免多文件时泄漏
                IOUtils.closeQuietly(is);
                is = new FileInputStream(metricFile);
                SAXReader saxReader = new SAXReader();
                // These settings make the parser reject any DOCTYPE and never load external DTDs
                // or entities.
                saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = saxReader.read(is);
                // Only root elements are kept, in the same order as the path list.
                elementList.add(doc.getRootElement());
            }
            return elementList;
        }
        finally
        {
            // Closes the last opened stream, including when parsing throws partway through.
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * 设置指标配置文件内容
     * 
     * @param elementList 要设置的指标配置文件内容
     */
    public void setMonitorConfigElement(int clusterId,List<Element> elementList)
    {
        // Replaces the cached elements without rereading any file; the key need not match the
        // cluster the instance was built for.
        monitorConfigElementMap.put(clusterId,elementList);
    }

    /**
     * 获取指标配置文件内容。
     * 
     * @param clusterId 集群ID
     * @return 指标配置文件内容
     */
    public List<Element> getMonitorConfigElement(int clusterId)
    {
        // Returns null for any cluster id whose elements were never stored in this instance.
        return monitorConfigElementMap.get(clusterId);
    }
}
