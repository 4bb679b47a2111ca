/*
 * Loads and caches, per cluster, the root elements of the monitor-param.xml metric definition
 * files, one file per pack name. getInstance must run first for a cluster: it fixes that cluster's
 * file path list in a static map and creates the per-cluster instance, whose constructor parses
 * the files through loadConfig. A caller can reload by calling loadConfig again and storing the
 * result with setMonitorConfigElement, after which getMonitorConfigElement returns the stored
 * list.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.utils;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * 管理监控配置数据的类
 *
 */
class MonitorConfigManager {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorConfigManager.class);

    // 监控数据配置文件实例
    private static Map<Integer, MonitorConfigManager> instanceMap = new HashMap<Integer, MonitorConfigManager>();

    // 监控数据配置文件元素内容
    private Map<Integer, List<Element>> monitorConfigElementMap = new HashMap<Integer, List<Element>>();

    /**
     * Maps a cluster ID to the absolute paths of its metric files. The list is filled only on the
     * first call for a cluster, so a later call with a different pack name list leaves the paths
     * unchanged.
     */
    private static Map<Integer, List<String>> metricConfigFileMap = new HashMap<Integer, List<String>>();

    /**
     * 按集群获取实例
     *
     * @return the instance
     */
    public static synchronized MonitorConfigManager getInstance(int clusterId, List<String> packNameList) {
        // 集群与文件的映射表
        if (metricConfigFileMap.get(clusterId) == null) {
            // Example: pack name abc yields <controller
            // home>/etc/om/monitor_param/abc/monitor-param.xml.
            List<String> metricConfigFileList = new ArrayList<String>();
            // 定义监控指标配置文件路径，<controller home>/etc/om/monitor_param/<packName>/monitor-param.xml
            for (String packName : packNameList) {
                String url = EnvUtil.getControllerHome() + "/etc/om/" + "monitor_param"
                                + File.separator + packName + File.separator + "monitor-param.xml";
                metricConfigFileList.add(url);
            }

            metricConfigFileMap.put(clusterId, metricConfigFileList);
        }
        // The instance is created once per cluster. If construction throws, the error is logged,
        // null is returned and nothing is cached, so the next call tries again.
        if (null == instanceMap.get(clusterId)) {
            try {
                instanceMap.put(clusterId, new MonitorConfigManager(clusterId));
            } catch (Exception e) {
                LOG.error("Init MetricConfigManager error.", e);
                return null;
            }
        }
        return instanceMap.get(clusterId);
    }

    private MonitorConfigManager(int clusterId) throws FileNotFoundException, DocumentException {
        this.monitorConfigElementMap.put(clusterId, loadConfig(clusterId));
    }

    /**
     * Parses each listed file that exists, in list order, and returns one root element per parsed
     * file. Missing files are logged and skipped, so the result can be shorter than the path list
     * or empty. getInstance must already have registered the cluster's paths. A parse error
     * propagates as DocumentException.
     */
    public List<Element> loadConfig(int clusterId) throws FileNotFoundException, DocumentException {
        InputStream is = null;
        try {
            List<Element> elementList = new ArrayList<Element>();
            for (String metricFile : metricConfigFileMap.get(clusterId)) {
                File packNameFile = new File(metricFile);
                if (!packNameFile.exists()) {
                    LOG.error("packNameFile{} is not exists", packNameFile);
                    continue;
                }
                // 关闭上一个文件的输入流
                IOUtils.closeQuietly(is);
                is = new FileInputStream(metricFile);
                // Each file gets a new reader with external entities and external DTD loading
                // turned off. If the parser rejects a feature, the rejection is only logged and
                // parsing continues.
                SAXReader reader = new SAXReader();
                // 禁止解析外部实体
                try {
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (SAXException e) {
                    LOG.warn("Failed to disable external entities for SAXReader.", e);
                }
                Document doc = reader.read(is);
                elementList.add(doc.getRootElement());
            }
            return elementList;
        } finally {
            // Closes the stream of the last opened file, also when parsing fails; each earlier
            // stream was closed before the next one was opened.
            IOUtils.closeQuietly(is);
        }
    }

    public List<Element> getMonitorConfigElement(int clusterId) {
        return this.monitorConfigElementMap.get(clusterId);
    }

    public void setMonitorConfigElement(int clusterId, List<Element> elementList) {
        this.monitorConfigElementMap.put(clusterId, elementList);
    }
}
