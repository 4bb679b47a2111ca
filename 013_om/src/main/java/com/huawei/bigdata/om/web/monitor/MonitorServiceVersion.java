/*
 * Builds a static table from component name to version when the class loads. It recursively scans
 * components/current under the big data home for version.properties files. Each file's version is
 * given to every component named in the components.xml in the same directory. getServicesVersion
 * only reads this table and returns "" for an empty or unknown name.
 */
package com.huawei.bigdata.om.web.monitor;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class MonitorServiceVersion {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorServiceVersion.class);

    private static final String FI_COMPONENTS_PATH = EnvUtil.getBigdataHome() + "/components/current";

    private static final Map<String, String> VERSIONMAP = new HashMap<String, String>();

    private static final String VERSION_FILE_NAME = "version.properties";

    private static final String VERSION_KEY = "version";

    private static final String COMPONENTS_FILE_NAME = "components.xml";

    /**
     * Static fields initialise in text order. This field comes after VERSIONMAP and
     * FI_COMPONENTS_PATH, so both are set before the constructor fills the map.
     */
    private static final MonitorServiceVersion MONITORVERSION = new MonitorServiceVersion();

    private MonitorServiceVersion() {
        if (!queryVerion()) {
            LOG.error("failed to load services version.");
        }
    }

    public static synchronized MonitorServiceVersion getInstance() {
        if (null == MONITORVERSION) {
            return new MonitorServiceVersion();
        } else {
            return MONITORVERSION;
        }
    }

    public String getServicesVersion(String serviceName) {

        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("serviceName is null.");
            return "";
        }

        LOG.debug("serviceVersion map is {}.", VERSIONMAP);
        // VERSIONMAP is a plain HashMap written only during class initialisation; after that it is
        // only read.
        return VERSIONMAP.get(serviceName) != null ? VERSIONMAP.get(serviceName) : "";
    }

    @SuppressWarnings("unchecked")
    private boolean queryVerion() {
        File serviceDir = new File(FI_COMPONENTS_PATH);

        if (!serviceDir.exists() || !serviceDir.isDirectory()) {
            LOG.error("serviceDir not is exist, serviceDir is: " + FI_COMPONENTS_PATH);
            return false;
        }

        // Recursive search of every subdirectory for files named exactly version.properties.
        Collection<File> files = FileUtils.listFiles(
                serviceDir, // 搜索的根目录
                new NameFileFilter(VERSION_FILE_NAME), // 只获取version.properties文件
                TrueFileFilter.INSTANCE); // 递归搜索所有子目录

        // 转换成List
        List<File> filterFiles = (List<File>) files;

        // With no version files, the constructor logs an error and the table stays empty.
        if (CollectionUtils.isEmpty(filterFiles)) {
            LOG.error("no version.properties files found.");
            return false;
        }

        // Files are handled in listing order. A component named in several components.xml files
        // keeps the version from the last one handled.
        for (File f : filterFiles) {
            buildServiceVersion(f);
        }

        LOG.debug("versionMap is {}.", VERSIONMAP);

        return true;
    }

    @SuppressWarnings("unchecked")
    private void buildServiceVersion(File versionFile) {
        Properties prop = FileUtil.loadProperties(FileUtil.getCanonicalPath(versionFile));

        if (null == prop) {
            LOG.error("read version file failed, file path is {}.", FileUtil.getCanonicalPath(versionFile));
            return;
        }

        // A file without a version key records "" for its components.
        String version = prop.getProperty(VERSION_KEY, "");
        // components.xml must sit next to version.properties.
        String componentXmlPath = versionFile.getParent() + File.separator + COMPONENTS_FILE_NAME;
        File componentXmlFile = new File(componentXmlPath);

        if (!componentXmlFile.exists()) {
            LOG.error("component.xml not found at {}.", componentXmlPath);
            return;
        }

        Element root = FileUtil.readXmlFile(componentXmlPath);

        if (null == root) {
            LOG.error("read xml file failed, {}.", componentXmlPath);
            return;
        }

        // Only direct component children of the root are read. Example: children named A and B
        // with version=1.0 give A to 1.0 and B to 1.0.
        List<Node> nodeList = root.selectNodes("./component");

        for (Node node : nodeList) {
            // selectNodes returns generic Nodes, and only Elements carry the name attribute.
            if (node instanceof Element) {
                Element element = (Element) node;
                String componentName = element.attributeValue("name");

                if (StringUtils.isNotEmpty(componentName)) {
                    VERSIONMAP.put(componentName, version);
                } else {
                    LOG.error("componentName is empty.");
                }
            }
        }
    }
}
