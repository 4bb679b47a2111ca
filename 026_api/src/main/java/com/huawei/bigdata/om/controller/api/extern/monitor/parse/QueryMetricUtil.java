/*
 * Builds the list of metric summaries from plugin monitoring XML. setPluginConfigPaths stores the
 * directories to scan, and updateMetricList walks each of them through parseXmlToMetrics. That
 * method finds every monitor_basic_info.xml below a directory and parses it together with the
 * monitor_display_info.xml in the same directory. Basic and display entries are joined by metric
 * name, converted to MetricSummary objects, and invalid ones are dropped. Results collect in a
 * fresh temporary list, which replaces the published list in one assignment after all paths are
 * processed.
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
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryMetricUtil {

    private static final Logger LOG = LoggerFactory.getLogger(QueryMetricUtil.class);
    
    public static final String MONITOR_BASCI_INFO_FILE_NAME = "monitor_basic_info.xml";
    
    public static final String MONITOR_DISPLAY_INFO_FILE_NAME = "monitor_display_info.xml";

    private static final String SHOW_PAGE_DELIMITER = ",";
    
    private static final String SERVICE_ROLE_DELIMITER = "/";
    
    private static final String DASHBOARD_PAGE = "DashBoard";

    private static final String URL_FORMAT = "%s%s%s";
    
    private static final String DEFAULT_ROLE = "--";

    /**
     * Static, so the same path set serves every caller; setPluginConfigPaths replaces its contents
     * wholesale.
     */
    private static Set<String> pluginConfigPaths = new HashSet<>();

    /**
     * The constructor is private, so this is the only instance, handed out by
     * getWithoutParamQueryMatricGroupInstance.
     */
    private static final QueryMetricUtil QUERY_METRIC_INSTANCE_WITHOUT_PARAM = new QueryMetricUtil();

    private List<MetricSummary> metricList = new ArrayList<>();

    /**
     * Scratch list that parseConfXmlFile appends to. updateMetricList creates it, so it must run
     * before any parse adds to it.
     */
    private List<MetricSummary> tmpTotalMetricList;

    /**
     * Copies the given entries and drops all earlier paths; the new paths take effect at the next
     * updateMetricList.
     */
    public static void setPluginConfigPaths(Set<String> pluginConfigPathSet) {
        pluginConfigPaths.clear();
        pluginConfigPaths.addAll(pluginConfigPathSet);
    }

    private QueryMetricUtil() {

    }

    public static QueryMetricUtil getWithoutParamQueryMatricGroupInstance() {
        return QUERY_METRIC_INSTANCE_WITHOUT_PARAM;
    }

    /**
     * Returns the list reference itself. updateMetricList swaps in a new list, so references taken
     * earlier keep the old contents.
     */
    public List<MetricSummary> getMetricList() {
        return metricList;
    }

    private void setMetricList(List<MetricSummary> metricList) {
        this.metricList = metricList;
    }
    
    /**
     * excel config file getServiceAndRoleUponShowPages
     * @param showPages
     * @param service
     * @param role
     * @param showOnRole
     */
    public static void getServiceAndRoleUponShowPages(String showPages, StringBuilder service,
            StringBuilder role, StringBuilder showOnRole) {
        // Example: "HDFS/NameNode,HDFS" gives service "HDFSHDFS", role "NameNode--" and showOnRole
        // "NameNode--". "DashBoard,HDFS/NameNode" gives role "NameNode" and empty showOnRole,
        // because showOnRole is set only when both a service-only page and a service/role page
        // appear. Entries are trimmed first, so " DashBoard" is skipped like "DashBoard".
        String[] showPageArray = showPages.split(SHOW_PAGE_DELIMITER);
        // isShowService records a service-only page and isShowRole a valid service/role page. Both
        // must be set for showOnRole to be filled.
        boolean isShowService = false;
        boolean isShowRole = false;
        for (int i = 0; i < showPageArray.length; i++) {
            showPageArray[i] = showPageArray[i].trim();
            // An empty entry from consecutive or leading commas is logged and skipped. split drops
            // trailing empty entries, so a trailing comma gives no warning.
            if (showPageArray[i].isEmpty()) {
                LOG.warn("The showPages of excel fill err, please check comma!");
            }
            else if (!DASHBOARD_PAGE.equalsIgnoreCase(showPageArray[i])) {
                if (showPageArray[i].contains(SERVICE_ROLE_DELIMITER)) {
                    String[] serviceAndRole = showPageArray[i].trim().split(SERVICE_ROLE_DELIMITER);
                    // "A/B/C" splits into three parts and "A/" into one, so both are rejected with
                    // a warning and add nothing. "/B" passes with an empty service and role "B".
                    if (2 != serviceAndRole.length) {
                        LOG.warn("The showPages of excel fill err, please check role!");
                    }
                    else {
                        // Pieces are appended without a separator, so several pages concatenate:
                        // "HDFS/NameNode,HDFS/DataNode" gives role "NameNodeDataNode".
                        service.append(serviceAndRole[0].trim());
                        role.append(serviceAndRole[1].trim());
                        isShowRole = true;
                    }
                } 
                else {
                    service.append(showPageArray[i].trim());
                    isShowService = true;
                }
            }
        }
        // The "--" suffix is added to role itself as well, so showOnRole ends up as a copy of the
        // final role.
        if (isShowRole && isShowService) {
            role.append(DEFAULT_ROLE);
            showOnRole.append(role.toString());
        }
    }

    /**
     * xmlConfFile is a directory from which both XML files are read. If either file fails to load,
     * or a map cannot be built, the method returns false having added nothing. A failure for a
     * single metric only skips that metric, and the method still returns true.
     */
    private boolean parseConfXmlFile(String xmlConfFile) {
        try {
            MonitorBasicInfoGroup monitorBasicInfoGroup = (MonitorBasicInfoGroup) XMLUtils
                    .xmlToObject(String.format(Locale.ENGLISH, URL_FORMAT, xmlConfFile, File.separator,
                            MONITOR_BASCI_INFO_FILE_NAME), MonitorBasicInfoGroup.class);
            
            MonitorDisplayInfoGroup monitorDisplayInfoGroup = (MonitorDisplayInfoGroup) XMLUtils
                    .xmlToObject(String.format(Locale.ENGLISH, URL_FORMAT, xmlConfFile, File.separator,
                            MONITOR_DISPLAY_INFO_FILE_NAME), MonitorDisplayInfoGroup.class);
            
            Map<String, MonitorBasicInfo> monitorBasicInfoMap = createMonitorBasicInfoMap(monitorBasicInfoGroup);
            Map<String, MonitorDisplayInfo> monitorDisplayInfoMap = createMonitorDisplayInfoMap(monitorDisplayInfoGroup);
            
            // Only metrics in the basic-info file are considered, so display entries without a
            // basic counterpart are ignored. A basic entry with no display entry receives null,
            // getConfigMetricDataByObject then throws, and the catch below skips that metric.
            for (Map.Entry<String, MonitorBasicInfo> entry : monitorBasicInfoMap.entrySet()) {
                String metricName = entry.getKey();
                
                MetricSummary metric = new MetricSummary();

                try {
                    getConfigMetricDataByObject(entry.getValue(), monitorDisplayInfoMap.get(metricName), metric);
                } catch (Exception e) {
                    LOG.error("Failed to get config metric {}, Exception ", xmlConfFile, e);
                    continue;
                }

                if (metric.isInvalidMetric()) {
                    LOG.warn("metric is invalid, metric={}.", metric.toString());
                    continue;
                }
                tmpTotalMetricList.add(metric);
            }
            return true;
        } catch (Exception e) {
            LOG.error("Failed to parse xmlConfFile, xmlConfFile is {}.The reason is ", xmlConfFile, e);
            return false;
        }
    }
   
    /**
     * Keyed by metric name, so when a name repeats the later entry in the list wins. A null group,
     * or a list that ValidateUtil.isNull rejects, gives an empty map.
     */
    public static Map<String, MonitorBasicInfo> createMonitorBasicInfoMap(MonitorBasicInfoGroup monitorBasicInfoGroup) {
        Map<String, MonitorBasicInfo> monitorBasicInfoMap = new HashMap<String, MonitorBasicInfo>();
        if (monitorBasicInfoGroup == null || ValidateUtil.isNull(monitorBasicInfoGroup.getMonitorBasicInfoList())) {
            return monitorBasicInfoMap;
        }
        List<MonitorBasicInfo> monitorBasicInfoList = monitorBasicInfoGroup.getMonitorBasicInfoList();
        for (MonitorBasicInfo monitorBasicInfo : monitorBasicInfoList) {
            monitorBasicInfoMap.put(monitorBasicInfo.getMetricName(), monitorBasicInfo);
        }
        return monitorBasicInfoMap;

    }
    
    /**
     * Uses the same keying and duplicate rule as createMonitorBasicInfoMap.
     */
    public static Map<String, MonitorDisplayInfo> createMonitorDisplayInfoMap(MonitorDisplayInfoGroup monitorDisplayInfoGroup) {
        Map<String, MonitorDisplayInfo> monitorDisplayInfoMap = new HashMap<String, MonitorDisplayInfo>();
        if (monitorDisplayInfoGroup == null
                || ValidateUtil.isNull(monitorDisplayInfoGroup.getMonitorDisplayInfoList())) {
            return monitorDisplayInfoMap;
        }
        List<MonitorDisplayInfo> monitorDisplayInfoList = monitorDisplayInfoGroup.getMonitorDisplayInfoList();
        for (MonitorDisplayInfo monitorDisplayInfo : monitorDisplayInfoList) {
            monitorDisplayInfoMap.put(monitorDisplayInfo.getMetricName(), monitorDisplayInfo);
        }
        return monitorDisplayInfoMap;

    }
    
    /**
     * Both info objects must be non-null. Fields are copied into a MetricOnExcel so the same
     * conversion used for spreadsheet rows applies. The value type is set afterwards because that
     * conversion does not carry it.
     */
    private void getConfigMetricDataByObject(MonitorBasicInfo monitorBasicInfo, MonitorDisplayInfo monitorDisplayInfo, MetricSummary metric) {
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
        metric.setMetricValueType(monitorBasicInfo.getMetricValueType());
    }

    /**
     * Returns true when at least one monitor_basic_info.xml below the directory was parsed. It
     * returns false for an empty path, a path that is not a directory, no matching file, or all
     * files failing.
     */
    public boolean parseXmlToMetrics(String confXmlPath) {
        LOG.info("Enter into parseXmlToMetrics, confXmlPath is {}.", confXmlPath);
        boolean isExistXlsx = false;
        if (ValidateUtil.isEmpty(confXmlPath)) {
            LOG.error("The param is error. confXmlPath is {}.", confXmlPath);
            return false;
        }

        LOG.debug("confXmlPath is {}.", confXmlPath);
        File xmlPathFile = new File(confXmlPath);
        if (!xmlPathFile.isDirectory()) {
            LOG.error("Parse xml file failed, xml path: {} is is not directory", xmlPathFile);
            return false;
        }

        // The search is recursive because TrueFileFilter admits every subdirectory, so each
        // matching file at any depth is parsed using its own parent directory.
        Collection<File> fileList = FileUtils.listFiles(new File(confXmlPath),
                FileFilterUtils.nameFileFilter(MONITOR_BASCI_INFO_FILE_NAME),
                TrueFileFilter.INSTANCE);
        for (File file : fileList) {
            boolean ret = parseConfXmlFile(file.getParent());
            if (!ret) {
                LOG.error("parse xml file failed, file is {}.", file.getName());
            }
            // Once any file succeeds the result stays true, so later failures are only logged and
            // do not show in the return value.
            isExistXlsx |= ret;
        }
        LOG.info("Leave parseXmlToMetrics.");
        return isExistXlsx;
    }

    /**
     * Each call starts a new list, so metrics are not merged across calls. Even when every path
     * fails, the published list is replaced, by an empty or partial list.
     */
    public void updateMetricList() {
        tmpTotalMetricList = new ArrayList<>();
        boolean isParseSuccess = false;
        for (String tmpConfigPath : pluginConfigPaths) {
            if (ValidateUtil.isEmpty(tmpConfigPath)) {
                LOG.warn("Ready to update metric list from monitor xlsx, and find a plugin config paths is empty.");
                continue;
            }
            // The right-hand side of |= is always evaluated, so every path is still parsed after
            // one succeeds.
            isParseSuccess |= parseXmlToMetrics(tmpConfigPath);
        }
        setMetricList(tmpTotalMetricList);
        if (!isParseSuccess) {
            LOG.error("Parse all monitor xlsx failed, and plugin config paths are {}", pluginConfigPaths);
        }

    }
}
