/*
 * Builds in-memory indexes of report metric definitions from every monitor_report_basic_info.xml
 * found under a set of plugin directories. The static setPluginConfigPaths supplies the
 * directories, and updateMetricList on the shared instance rebuilds three views. These are a
 * de-duplicated flat list, a map keyed by collect period and a map keyed by process (role) name.
 * parseXmlToMetrics and parseConfXmlFile fill staging collections, and only when all directories
 * have been processed are the published references replaced. getProcessReports turns a process or
 * instance name into a key of the per-process map.
 */
package com.huawei.bigdata.om.agent.report;

import com.huawei.bigdata.om.agent.report.bean.ReportBasicBean;
import com.huawei.bigdata.om.agent.report.bean.ReportBeanGroup;
import com.huawei.bigdata.om.agent.report.bean.ReportInfoBean;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;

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
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryReportUtil {
    private static final Logger LOG = LoggerFactory.getLogger(QueryReportUtil.class);

    /**
     * Static and shared by all callers. setPluginConfigPaths replaces its contents, and
     * updateMetricList reads it.
     */
    private static Set<String> pluginConfigPaths = new HashSet<>();
    private static final QueryReportUtil QUERTMETRIC_INSTANCE_WITHOUTPARAM =
            new QueryReportUtil();
    /**
     * An underscore-separated name with exactly three parts uses the part at index 2 as the lookup
     * key.
     */
    private static final int PROCESS_LENGTH = 3;
    private static final int PROCESS_NAME = 2;
    /**
     * The staging collections below are written by parseConfXmlFile and created afresh by each
     * updateMetricList before they are published.
     */
    private List<ReportInfoBean> tmpTotalMetricList;

    private Map<Integer, List<ReportInfoBean>> reportInfoBeanPeriod;

    private Map<String, List<ReportInfoBean>> processreportInfoBean;

    private Map<String, List<ReportInfoBean>> tmpProcessreportInfoBean;

    private Map<Integer, List<ReportInfoBean>> tmpreportInfoBeanPeriod;

    private List<ReportInfoBean> metricList;
    public static final String MONITOR_BASCI_INFO_FILE_NAME = "monitor_report_basic_info.xml";
    private static final String URL_FORMAT = "%s%s%s";

    /**
     * set the path for metric config xlsx
     *
     * @param pluginConfigPathSet xlsx path
     */
    public static void setPluginConfigPaths(Set<String> pluginConfigPathSet) {
        pluginConfigPaths.clear();
        pluginConfigPaths.addAll(pluginConfigPathSet);
    }

    private QueryReportUtil() {
        this.reportInfoBeanPeriod = new HashMap<>();
        this.processreportInfoBean = new HashMap<>();
        this.tmpProcessreportInfoBean = new HashMap<>();
        this.tmpreportInfoBeanPeriod = new HashMap<>();
        this.metricList = new ArrayList<>();
    }

    /**
     * Get data from xml instance
     *
     * @return QueryReportUtil
     */
    public static QueryReportUtil getWithoutParamQueryMatricGroupInstance() {
        return QUERTMETRIC_INSTANCE_WITHOUTPARAM;
    }

    /**
     * update metric list when service update
     */
    public synchronized void updateMetricList() {
        // Starting from empty staging collections means that metrics from directories no longer in
        // the path set drop out after the rebuild.
        tmpTotalMetricList = new ArrayList<>();
        tmpreportInfoBeanPeriod = new HashMap<>();
        tmpProcessreportInfoBean = new HashMap<>();
        boolean isParseSuccess = false;
        for (String tmpConfigPath : pluginConfigPaths) {
            if (ValidateUtil.isEmpty(tmpConfigPath)) {
                LOG.warn(
                        "Ready to update metric list from monitor xlsx, and find a plugin config paths is empty.");
                continue;
            }
            // Using |= instead of || keeps every directory being parsed, and the result is true if
            // any one of them produced a parsed file.
            isParseSuccess |= parseXmlToMetrics(tmpConfigPath);
        }

        // The maps are published even when parsing failed everywhere, so a total failure replaces
        // the previous metrics with empty collections instead of keeping them.
        setMetricList(tmpTotalMetricList);
        reportInfoBeanPeriod = tmpreportInfoBeanPeriod;
        processreportInfoBean = tmpProcessreportInfoBean;
        LOG.info("reportInfoBeanPeriod is {}, processreportInfoBean is {}", reportInfoBeanPeriod,
                processreportInfoBean);

        // A total failure is only logged; callers get no exception and no return value.
        if (!isParseSuccess) {
            LOG.error(
                    "Parse all monitor xlsx failed, and plugin config paths are {}",
                    pluginConfigPaths);
        }
    }

    /**
     * parse metrics
     *
     * @param confXmlPath xml path
     * @return true if at least one config file was parsed
     */
    public boolean parseXmlToMetrics(String confXmlPath) {
        LOG.info("Enter into parseXmlToMetrics, confXmlPath is {}.", confXmlPath);

        boolean isExistXlsx = false;
        if (ValidateUtil.isEmpty(confXmlPath)) {
            LOG.error("The param is error. confXmlPath = {}.", confXmlPath);
            return false;
        }

        LOG.debug("confXmlPath={}.", confXmlPath);

        File xmlPathFile = new File(confXmlPath);
        // A missing path, or a path that is not a directory, counts as a failure for that entry.
        if (!xmlPathFile.isDirectory()) {
            LOG.error("Parse xml file failed, xml path={} is is not directory", xmlPathFile);
            return false;
        }

        // TrueFileFilter as the directory filter makes the search recursive, so an exactly named
        // file at any depth is picked up.
        Collection<File> fileList =
                FileUtils.listFiles(
                        new File(confXmlPath),
                        FileFilterUtils.nameFileFilter(MONITOR_BASCI_INFO_FILE_NAME),
                        TrueFileFilter.INSTANCE);
        for (File file : fileList) {
            // Only the parent directory is passed on; parseConfXmlFile rebuilds the full path from
            // it as directory, separator and fixed file name.
            boolean ret = parseConfXmlFile(file.getParent());
            if (!ret) {
                LOG.error("parse xml file failed, file={}.", file.getName());
            }
            // This is true if any file parsed. A directory containing no matching file returns
            // false.
            isExistXlsx |= ret;
        }

        LOG.info("Leave parseXmlToMetrics.");
        return isExistXlsx;
    }

    /**
     * The parameter is a directory, not a file. Returns true once the XML is mapped and every bean
     * has been processed. If an exception occurs midway, it returns false, but beans already added
     * stay in the staging collections.
     */
    private boolean parseConfXmlFile(final String xmlConfFile) {
        LOG.info("Enter parse config xml File xml confFile is {}", xmlConfFile);
        try {
            ReportBeanGroup reportBeanGroup =
                    (ReportBeanGroup)
                            XMLUtils.xmlToObject(
                                    String.format(
                                            Locale.ENGLISH, URL_FORMAT,
                                            xmlConfFile, File.separator, MONITOR_BASCI_INFO_FILE_NAME),
                                    ReportBeanGroup.class);

            for (ReportBasicBean reportBasicBean : reportBeanGroup.getReportBeans()) {
                ReportInfoBean reportInfo = new ReportInfoBean();
                getReportInfo(reportBasicBean, reportInfo);

                // Beans that ReportInfoBean reports as invalid are left out of all three indexes.
                if (reportInfo.isInvalid()) {
                    LOG.warn("metric is invalid, metric={}.", reportInfo.toString());
                    continue;
                }

                int period = reportInfo.getCollectPeriod();
                String processName = reportInfo.getProcessName();
                List<ReportInfoBean> reportInfos = tmpreportInfoBeanPeriod.get(period);
                List<ReportInfoBean> reportInfosBeans = tmpProcessreportInfoBean.get(processName);

                // Each period's list is fetched or created. Duplicates, as judged by
                // ReportInfoBean.equals, are added only once, so a metric defined in two files is
                // indexed a single time.
                if (null == reportInfos) {
                    reportInfos = new ArrayList<>();
                    reportInfos.add(reportInfo);
                    tmpreportInfoBeanPeriod.put(period, reportInfos);
                } else {
                    if (!reportInfos.contains(reportInfo)) {
                        reportInfos.add(reportInfo);
                    }
                }

                // The per-process index follows the same get-or-create and de-duplication rule,
                // keyed by the role taken from the XML.
                if (null == reportInfosBeans) {
                    reportInfosBeans = new ArrayList<>();
                    reportInfosBeans.add(reportInfo);
                    tmpProcessreportInfoBean.put(processName, reportInfosBeans);
                } else {
                    if (!reportInfosBeans.contains(reportInfo)) {
                        reportInfosBeans.add(reportInfo);
                    }
                }

                // List.contains makes this de-duplication a linear scan per bean.
                if (!tmpTotalMetricList.contains(reportInfo)) {
                    tmpTotalMetricList.add(reportInfo);
                }
            }

            return true;
        } catch (Exception e) {
            LOG.error("Failed to parse xmlConfFile, xmlConfFile is {}.The reason is {}", xmlConfFile,
                    e);
        }
        return false;
    }

    private void getReportInfo(ReportBasicBean value, ReportInfoBean reportInfo) {
        reportInfo.setName(value.getName());
        // NumberUtils.toInt returns 0 for null or non-numeric text. For example, "60" becomes 60,
        // while "abc" files the metric under period 0.
        reportInfo.setCollectPeriod(NumberUtils.toInt(value.getCollectPeriod()));
        reportInfo.setProcessName(value.getRoleOfMetric());
        reportInfo.setService(value.getServiceOfMetric());
    }

    /**
     * Returns the live published list, not a copy.
     */
    public List<ReportInfoBean> getMetricList() {
        return metricList;
    }

    public void setMetricList(List<ReportInfoBean> metricList) {
        this.metricList = metricList;
    }

    /**
     * This is a key-set view of the map published at call time. After the next rebuild it still
     * reflects the old map.
     */
    public Set<Integer> getQueryPeriod() {
        return reportInfoBeanPeriod.keySet();
    }

    public Map<Integer, List<ReportInfoBean>> getReportInfoBeanPeriod() {
        return reportInfoBeanPeriod;
    }

    public Map<String, List<ReportInfoBean>> getProcessreportInfoBean() {
        return processreportInfoBean;
    }

    public void setProcessreportInfoBean(
            Map<String, List<ReportInfoBean>> processreportInfoBean) {
        this.processreportInfoBean = processreportInfoBean;
    }

    /**
     * get reportInfoBean by process
     *
     * @param process process
     * @return ReportInfoBean
     */
    public List<ReportInfoBean> getProcessReports(
            com.huawei.bigdata.om.controller.api.common.process.Process process) {
        // For example, "x_y_Role" splits into three parts and looks up "Role", while "Role" or
        // "a_b" are used whole. The result is null when no metrics are registered for that key.
        String processName = process.getName();
        String instanceName = process.getName();
        String[] names = instanceName.split("_");
        if (names.length == PROCESS_LENGTH) {
            processName = names[PROCESS_NAME];
        }
        LOG.info("processName is {}", processName);
        return processreportInfoBean.get(processName);
    }

    /**
     * Applies the same three-part rule as the Process overload, to a plain name.
     */
    public List<ReportInfoBean> getProcessReports(String process) {
        String processName = process;
        String instanceName = process;
        String[] names = instanceName.split("_");
        if (names.length == PROCESS_LENGTH) {
            processName = names[PROCESS_NAME];
        }
        LOG.info("processName is {}", processName);
        return processreportInfoBean.get(processName);
    }
}
