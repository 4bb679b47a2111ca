/*
 * Builds the list of metric definitions from plugin configuration directories. updateMetricList
 * walks every registered plugin path, parseXmlToMetrics finds each monitor_basic_info.xml below
 * it, and parseConfXmlFile joins that file with the monitor_display_info.xml beside it by metric
 * name, converting each pair into a MetricSummary through MetricOnExcel. Results accumulate in a
 * scratch list that replaces metricList only when a full pass ends, so readers of the shared
 * instance see either the old list or the new one. setPluginConfigPaths must be called first,
 * since the path set is static and starts empty.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.MonitorBasicInfo;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.MonitorBasicInfoGroup;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.MonitorDisplayInfo;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.MonitorDisplayInfoGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryMetricUtil {
    /*
     * Logger operation
     */
    private static final Logger LOG = LoggerFactory.getLogger(QueryMetricUtil.class);
    /*
     * All metrics and group information
     */
    private List<MetricSummary> metricList = new ArrayList<MetricSummary>();

    /**
     * Scratch list filled during one updateMetricList pass. parseConfXmlFile adds to it, so
     * updateMetricList must create it before any parsing runs.
     */
    private List<MetricSummary> tmpTotalMetricList;

    /*
     * The split character for show pages
     */
    private final static String SHOW_PAGE_DELIMITER = ",";

    /*
     * The split character between service and role
     */
    private final static String SERVICE_ROLE_DELIMITER = "/";

    /*
     * The identifier of the dashboard page
     */
    private final static String DASHBOARD_PAGE = "DashBoard";

    /*
     * The URL format. (Service + Request)
     */
    private final static String URL_FORMAT = "%s%s%s";
    /*
     * Default role
     */
    private final static String DEFAULT_ROLE = "--";

	/**
	 * Shared by all callers through static state; setPluginConfigPaths replaces it wholesale and
	 * updateMetricList reads it.
	 */
	private static Set<String> pluginConfigPaths = new HashSet<>();

    /*
     * 本对象只用于查询指标时使用，不带任何参数
     */
    private final static QueryMetricUtil QuertMetric_Instance_WithoutParam = new QueryMetricUtil();

    public static final String MONITOR_BASCI_INFO_FILE_NAME = "monitor_basic_info.xml";

    public static final String MONITOR_DISPLAY_INFO_FILE_NAME = "monitor_display_info.xml";

    /** setting plugin config paths */
    public static void setPluginConfigPaths(Set<String> pluginConfigPathSet) {
        // Clears before adding, so the new set replaces earlier paths rather than extending them.
        // The argument's contents are copied in, so later changes to that set have no effect here.
        pluginConfigPaths.clear();
        pluginConfigPaths.addAll(pluginConfigPathSet);
    }

    private QueryMetricUtil() {

    }

    /**
     * Returns the one shared instance, so every caller reads and updates the same metricList.
     */
    public static QueryMetricUtil getWithoutParamQueryMatricGroupInstance() {
        return (QueryMetricUtil) QuertMetric_Instance_WithoutParam;
    }

    public List<MetricSummary> getMetricList() {
    	return metricList;
    }

    private void setMetricList(List<MetricSummary> metricList) {
    	this.metricList = metricList;
    }
    /**
     * get service and role name base on showPages in Excel
     *
     * @param showPages
     *            metric showPage defined in Excel
     * @param service
     *            the service if applied
     * @param role
     *            the role if applied
     * @param showOnRole
     *            the show on role if applied
     */
    public static void getServiceAndRoleUponShowPages(String showPages, StringBuilder service, StringBuilder role,
            StringBuilder showOnRole) {
        // Each comma-separated page is classified. DashBoard and blank entries are skipped,
        // "service/role" entries append to both service and role, and bare entries append to
        // service only. Appends run without separators, so several entries of one kind are
        // concatenated. Example: "DashBoard, HDFS/NameNode" leaves service "HDFS", role "NameNode"
        // and showOnRole empty.
        String[] showPageArray = showPages.split(SHOW_PAGE_DELIMITER);
        boolean isShowService = false;
        boolean isShowRole = false;
        for (int i = 0; i < showPageArray.length; i++) {
            showPageArray[i] = showPageArray[i].trim();
            if (showPageArray[i].isEmpty()) {
                LOG.warn("The showPages of excel fill err, please check comma!");
                continue;
            } else if (DASHBOARD_PAGE.equalsIgnoreCase(showPageArray[i])) {
                continue;
            } else if (showPageArray[i].contains(SERVICE_ROLE_DELIMITER)) {
                String[] serviceAndRole = showPageArray[i].trim().split(SERVICE_ROLE_DELIMITER);
                // An entry with more than one slash, or with nothing after its slash, does not
                // split into exactly two parts and is skipped.
                if (2 != serviceAndRole.length) {
                    LOG.warn("The showPages of excel fill err, please check role!");
                    continue;
                }
                service.append(serviceAndRole[0].trim());
                role.append(serviceAndRole[1].trim());
                isShowRole = true;
            } else {
                service.append(showPageArray[i].trim());
                isShowService = true;
            }
        }
        // monitor array deal directly
        if (isShowRole && isShowService) {
            role.append(DEFAULT_ROLE);
            showOnRole.append(role.toString());
        }
    }

    /*
     * parse xml file to fill bean, then to metric group
     */
    private boolean parseConfXmlFile(String xmlConfFile) {
        // xmlConfFile is a directory, and both XML files are read from it. A failure reading
        // either file, or building the maps, fails the whole directory with false.
        try {
            /*
             * parse basic info to javaBean
             */
            MonitorBasicInfoGroup monitorBasicInfoGroup = (MonitorBasicInfoGroup) XMLUtils.xmlToObject(
                    String.format("%s%s%s", xmlConfFile, File.separator,
                            MONITOR_BASCI_INFO_FILE_NAME), MonitorBasicInfoGroup.class);
            /*
             * parse display info to javaBean
             */
            MonitorDisplayInfoGroup monitorDisplayInfoGroup = (MonitorDisplayInfoGroup) XMLUtils.xmlToObject(
                    String.format("%s%s%s", xmlConfFile, File.separator,
                            MONITOR_DISPLAY_INFO_FILE_NAME), MonitorDisplayInfoGroup.class);

            Map<String, MonitorBasicInfo> monitorBasicInfoMap = createMonitorBasicInfoMap(monitorBasicInfoGroup);
            Map<String, MonitorDisplayInfo> monitorDisplayInfoMap = createMonitorDisplayInfoMap(monitorDisplayInfoGroup);
            // Iterates the basic-info map, so a metric present only in the display file is
            // ignored. Output order follows HashMap order rather than file order.
            for (Map.Entry<String, MonitorBasicInfo> entry : monitorBasicInfoMap.entrySet()) {
                String metricName = entry.getKey();
                MetricSummary metric = new MetricSummary();
                // 获取指标元数据异常捕获后，不影响其他指标获取。
                try {
                    // get metric metadata
                    getConfigMetricDataByObject(entry.getValue(),
                            monitorDisplayInfoMap.get(metricName), metric);
                } catch (Exception e) {
                    LOG.error("Failed to get config metric {}, Exception ", xmlConfFile, e);
                    continue;
                }

                // 判断指标的合法性
                if (metric.isInvalidMetric()) {
                    LOG.warn("metric is invalid, metric={}.", metric.toString());
                    continue;
                }

                // Insert the metric into the metric list
                tmpTotalMetricList.add(metric);
            }
        } catch (Exception e) {
            LOG.error("Failed to parse xmlConfFile, xmlConfFile is {}.The reason is ", xmlConfFile, e);
            return false;
        }
        return true;
    }

    /**
     * 将List类型的monitor_basic_info对象转换为MAP<String, MonitorBasicInfo>对象
     *
     * @param monitorBasicInfoGroup
     * @return Map<String, MonitorBasicInfo>
     */
    public static Map<String, MonitorBasicInfo> createMonitorBasicInfoMap(MonitorBasicInfoGroup monitorBasicInfoGroup) {
        Map<String, MonitorBasicInfo> monitorBasicInfoMap = new HashMap<>();
        if (ValidateUtil.isNull(monitorBasicInfoGroup, monitorBasicInfoGroup.getMonitorBasicInfoList())) {
            return monitorBasicInfoMap;
        }

        List<MonitorBasicInfo> monitorBasicInfoList = monitorBasicInfoGroup.getMonitorBasicInfoList();
        for (MonitorBasicInfo monitorBasicInfo : monitorBasicInfoList) {
            // Keyed by metric name, so a later entry with a duplicate name replaces the earlier
            // one.
            monitorBasicInfoMap.put(monitorBasicInfo.getMetricName(), monitorBasicInfo);
        }

        return monitorBasicInfoMap;
    }

    /**
     * 将List类型的monitor_display_info对象转换为MAP<String, MonitorDisplayInfo>对象
     *
     * @param monitorDisplayInfoGroup
     * @return Map<String, MonitorDisplayInfo>
     */
    public static Map<String, MonitorDisplayInfo> createMonitorDisplayInfoMap(
            MonitorDisplayInfoGroup monitorDisplayInfoGroup) {
        Map<String, MonitorDisplayInfo> monitorDisplayInfoMap = new HashMap<>();
        if (ValidateUtil.isNull(monitorDisplayInfoGroup, monitorDisplayInfoGroup.getMonitorDisplayInfoList())) {
            return monitorDisplayInfoMap;
        }

        List<MonitorDisplayInfo> monitorDisplayInfoList = monitorDisplayInfoGroup.getMonitorDisplayInfoList();
        for (MonitorDisplayInfo monitorDisplayInfo : monitorDisplayInfoList) {
            // Duplicate metric names keep the last display entry, as in the basic-info map.
            monitorDisplayInfoMap.put(monitorDisplayInfo.getMetricName(), monitorDisplayInfo);
        }

        return monitorDisplayInfoMap;
    }

    /**
     * get metric data by bean object
     *
     * @param monitorBasicInfo
     * @param monitorDisplayInfo
     * @param metric
     */
    private void getConfigMetricDataByObject(MonitorBasicInfo monitorBasicInfo, MonitorDisplayInfo monitorDisplayInfo,
            MetricSummary metric) {
        // Stages the XML values in a MetricOnExcel so the shared conversion in
        // MetricSummary.convertExcel2MetricSummary can run on them. That conversion derives role,
        // showOnRole and isDefault from the show pages and show control, and takes service from
        // the collect service.
        MetricOnExcel metricExc = new MetricOnExcel();
        metricExc.setMetricName(monitorBasicInfo.getMetricName());
        metricExc.setGroup(monitorBasicInfo.getMetricGroup());
        metricExc.setShowControl(monitorDisplayInfo.getShowControl());
        metricExc.setShowPages(monitorDisplayInfo.getShowOnPages());
        metricExc.setPeriod(monitorBasicInfo.getCollectPeriod());
        metricExc.setCalculateType(monitorBasicInfo.getMetricCollectMethod());
        metricExc.setCollectService(monitorBasicInfo.getServiceOfMetric());
        metricExc.setCollectRole(monitorBasicInfo.getRoleOfMetric());
        MetricSummary.convertExcel2MetricSummary(metricExc, metric);
        // The value type is set after conversion because the conversion does not carry it.
        metric.setMetricValueType(monitorBasicInfo.getMetricValueType());
    }

    /*
     * 解析目录下所有monitor_basic_info.xml所在目录中的指标配置
     */
    public boolean parseXmlToMetrics(String confXmlPath) {
        LOG.info("Enter into parseXmlToMetrics, confXmlPath is {}.", confXmlPath);
        boolean isExistXlsx = false;
        if (ValidateUtil.isEmpty(confXmlPath)) {
            LOG.error("The param is error. confXmlPath = {}.", confXmlPath);
            return isExistXlsx;
        }

        LOG.debug("confXmlPath={}.", confXmlPath);
        File xmlPathFile = new File(confXmlPath);
        if (false == xmlPathFile.isDirectory()) {
            LOG.error("Parse xml file failed, xml path={} is is not directory", xmlPathFile);
            return isExistXlsx;
        }

        // Searches the tree recursively, since TrueFileFilter accepts every subdirectory, and
        // hands each match's parent directory to parseConfXmlFile.
        Collection<File> fileList = FileUtils.listFiles(new File(confXmlPath),
                FileFilterUtils.nameFileFilter(MONITOR_BASCI_INFO_FILE_NAME),
                TrueFileFilter.INSTANCE);
        for (File file : fileList) {
            boolean ret = parseConfXmlFile(file.getParent());
            if (!ret) {
                LOG.error("parse xml file failed, file={}.", file.getName());
            }
            // The result is true when at least one directory parsed, so one bad plugin directory
            // does not fail the rest.
            isExistXlsx |= ret;
        }

        LOG.info("Leave parseXmlToMetrics.");
        return isExistXlsx;
    }

    /**
     * update instance attribute after scan finish
     */
    public synchronized void updateMetricList() {
    	// A fresh list per pass means metrics removed from the XML disappear after the next
    	// update. synchronized keeps two passes from sharing the scratch list.
    	tmpTotalMetricList = new ArrayList<>();
        boolean isParseSuccess = false;
        // 逐个解析插件配置目录中的xml文件
        for(String tmpConfigPath : pluginConfigPaths) {
        	if (ValidateUtil.isEmpty(tmpConfigPath)) {
        		LOG.warn("Ready to update metric list from monitor xlsx, and find a plugin config paths is empty.");
        		continue;
        	}
        	isParseSuccess |= parseXmlToMetrics(tmpConfigPath);
        }
        // The list is swapped in even when no path parsed; blank paths were skipped above.
        setMetricList(tmpTotalMetricList);
        if (!isParseSuccess) {
        	LOG.error("Parse all monitor xlsx failed, and plugin config paths are {}", pluginConfigPaths);
        }
    }
}
