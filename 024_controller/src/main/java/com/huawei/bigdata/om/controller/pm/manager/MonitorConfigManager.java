/*
 * Loads and caches the parsed root elements of monitor-param.xml files for each cluster id. There
 * is one file per pack of the cluster plus a fixed HOST entry. getInstance first builds and caches
 * the file path list for the cluster, then creates the instance, whose constructor parses those
 * files into the shared element map. All three maps are static and keyed by cluster id, so a
 * reload happens only after clearAllMapByCluster removes the entries. packNameLists holds the pack
 * names from the most recent lookup, whichever cluster that was for.
 */
package com.huawei.bigdata.om.controller.pm.manager;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.util.AppContextUtils;
import com.huawei.bigdata.om.controller.util.HandleProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class MonitorConfigManager {
    private static final Logger LOG = LoggerFactory.getLogger(com.huawei.bigdata.om.controller.pm.manager.MonitorConfigManager.class);

    /**
     * At most one instance per cluster id; an entry is added only when construction succeeds.
     */
    private static Map<Integer, MonitorConfigManager> instanceMap = new HashMap<>();

    /**
     * Parsed root elements per cluster, in the same order as that cluster's path list minus files
     * that were missing.
     */
    private static Map<Integer, List<Element>> monitorConfigElementMap = new HashMap<>();

    /**
     * monitor-param.xml paths per cluster, built once by getInstance and reused until cleared.
     */
    private static Map<Integer, List<String>> metricConfigFileMap = new HashMap<>();

    /**
     * Shared across clusters and overwritten on every pack lookup, so it reflects only the last
     * cluster queried.
     */
    private static List<String> packNameLists = new ArrayList<>();

    /**
     * Pack names are looked up on every call, which also refreshes packNameLists, even when the
     * paths are already cached. For the HOST pack the path is controller home + configured monitor
     * path + "monitor_param/HOST/monitor-param.xml".
     */
    public static synchronized MonitorConfigManager getInstance(int clusterId) {
        List<String> packNameList = getPackNameListByClusterId(clusterId);
        if (metricConfigFileMap.get(clusterId) == null) {
            List<String> metricConfigFileList = new ArrayList<>();
            for (String packName : packNameList) {
                String url =
                        EnvUtil.getControllerHome()
                                + HandleProperties.readProperties("controller-private.properties")
                                .get("controller.pm.monitor.path")
                                + "monitor_param"
                                + File.separator
                                + packName
                                + File.separator
                                + "monitor-param.xml";
                metricConfigFileList.add(url);
            }
            metricConfigFileMap.put(clusterId, metricConfigFileList);
        }
        // If parsing fails, the method returns null and caches no instance, so a later call
        // retries while the cached path list stays in place.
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

    /**
     * Removing all three entries makes the next getInstance rebuild the paths from the cluster's
     * current packs and re-read every file.
     */
    public static synchronized void clearAllMapByCluster(int clusterId) {
        if (instanceMap.get(clusterId) != null) {
            instanceMap.remove(clusterId);
        }
        if (metricConfigFileMap.get(clusterId) != null) {
            metricConfigFileMap.remove(clusterId);
        }
        if (monitorConfigElementMap.get(clusterId) != null) {
            monitorConfigElementMap.remove(clusterId);
        }
    }

    /**
     * Parses the files eagerly, so a parse failure surfaces from getInstance rather than on first
     * use.
     */
    private MonitorConfigManager(int clusterId)
            throws FileNotFoundException, DocumentException, SAXException {
        monitorConfigElementMap.put(clusterId, loadConfig(clusterId));
    }

    /**
     * Reads the paths cached for the cluster, so those paths must already be in
     * metricConfigFileMap. A missing file is logged and skipped, so the result can be shorter than
     * the path list, or even empty. The roots are returned in path order but not stored.
     */
    public List<Element> loadConfig(int clusterId)
            throws FileNotFoundException, DocumentException, SAXException {
        InputStream is = null;
        try {
            List<Element> elementList = new ArrayList<>();
            for (String metricFile : metricConfigFileMap.get(clusterId)) {
                File packNameFile = FileUtils.getFile(metricFile);
                if (!packNameFile.exists()) {
                    LOG.error("packNameFile{} is not exists", packNameFile);
                    continue;
                }
                // Closes the previous file's stream before opening the next one; the finally block
                // closes the last stream.
                IOUtils.closeQuietly(is);
                is = new FileInputStream(metricFile);

                SAXReader reader = new SAXReader();
                // Rejects DOCTYPE declarations and turns off external entities and external DTD
                // loading, so parsing never fetches outside resources.
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature(
                        "http://apache.org/xml/features/" + "nonvalidating/load-external-dtd", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                Document doc = reader.read(is);
                elementList.add(doc.getRootElement());
            }
            return elementList;
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * Returns null for a cluster that has no loaded elements, including after
     * clearAllMapByCluster.
     */
    public List<Element> getMonitorConfigElement(int clusterId) {
        return monitorConfigElementMap.get(clusterId);
    }

    public void setMonitorConfigElement(int clusterId, List<Element> elementList) {
        monitorConfigElementMap.put(clusterId, elementList);
    }

    /**
     * Appends HOST after the cluster's packs every time; an unknown cluster yields just ["HOST"].
     */
    private static List<String> getPackNameListByClusterId(int clusterId) {
        List<String> clusterPackPathList = new ArrayList<>();
        ClusterHandle clusterHandle = getClusterHandle(clusterId);
        if (clusterHandle != null) {
            for (String clusterPackName : clusterHandle.getClusterPacks()) {
                clusterPackPathList.add(clusterPackName);
            }
        }
        clusterPackPathList.add("HOST");
        LOG.info("clusterId is {}, packNameList is {}", clusterId, clusterPackPathList);
        packNameLists.clear();
        packNameLists.addAll(clusterPackPathList);
        return clusterPackPathList;
    }

    /**
     * Fetches the clusterUtil bean from the application context, because this static path has no
     * injected fields.
     */
    private static ClusterHandle getClusterHandle(int clusterId) {
        ClusterUtil clusterUtil =
                (com.huawei.bigdata.om.controller.core.ClusterUtil)
                        AppContextUtils.getBean("clusterUtil");
        return clusterUtil.getClusterHandleById(clusterId);
    }

    public List<String> getPackNameLists() {
        return packNameLists;
    }
}
