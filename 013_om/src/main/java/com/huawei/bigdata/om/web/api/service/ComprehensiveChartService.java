/*
 * Holds lazily built static tables for one combined host chart. One map links the combined metric
 * name to its three component metric names. The other keeps one list of chart definitions per
 * language. Both getters call init first. init is synchronized and builds each map only while it
 * is still null, so every caller in the class loader shares the same data. The class is not a
 * Spring bean; it is used only through its static methods.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.web.api.model.report.APIReportHostDefinition;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComprehensiveChartService {

    /**
     * Maps a combined metric name to its component metric names. The lists come from
     * Arrays.asList, so they are fixed-size: callers may replace elements but cannot add or remove
     * any.
     */
    private static Map<String, List<String>> comprehensiveMetrics;
    /**
     * Keyed by the language strings "zh-cn" and "en-us". Each list holds one definition.
     */
    private static Map<String, List<APIReportHostDefinition>> comprehensiveMetricDefinitions;

    /*
       Add beans to be combined
     */
    public static synchronized void init() {
        if (null == comprehensiveMetrics) {
            comprehensiveMetrics = new HashMap<String, List<String>>();
            comprehensiveMetrics.put("dev_cpu_mem_disk_surp_avg",
                    Arrays.asList("dev_cpu_surp_avg", "dev_mem_usage", "dev_host_disk_usage"));
        }

        if (null == comprehensiveMetricDefinitions) {
            comprehensiveMetricDefinitions = new HashMap<String, List<APIReportHostDefinition>>();
            initDefinition();
        }
    }

    /**
     * Writes into comprehensiveMetricDefinitions, so that map must already exist; calling this
     * before init throws NullPointerException. The two definitions share id, name, display flag
     * and report type, and differ only in classification and title. A repeated call replaces both
     * entries.
     */
    public static void initDefinition() {
        List<APIReportHostDefinition> apiReportHostDefinitionZHList = new ArrayList<APIReportHostDefinition>();
        APIReportHostDefinition metricBean = new APIReportHostDefinition();
        metricBean.setId("HOST_RESOURCE_REPORT#dev_cpu_mem_disk_surp_avg");
        metricBean.setName("dev_cpu_mem_disk_surp_avg");
        metricBean.setDefaultDisplay(true);
        metricBean.setClassification("综合图表");
        metricBean.setTitle("主机CPU-内存-磁盘使用率");
        metricBean.setUnit("");
        metricBean.setMetricReportType("AVERAGE");
        metricBean.setWebHelpFile("");
        apiReportHostDefinitionZHList.add(metricBean);
        comprehensiveMetricDefinitions.put("zh-cn", apiReportHostDefinitionZHList);

        List<APIReportHostDefinition> apiReportHostDefinitionENList = new ArrayList<APIReportHostDefinition>();
        APIReportHostDefinition apiReportHostDefinition = new APIReportHostDefinition();
        apiReportHostDefinition.setId("HOST_RESOURCE_REPORT#dev_cpu_mem_disk_surp_avg");
        apiReportHostDefinition.setName("dev_cpu_mem_disk_surp_avg");
        apiReportHostDefinition.setDefaultDisplay(true);
        apiReportHostDefinition.setClassification("Comprehensive Charts");
        apiReportHostDefinition.setTitle("Host CPU-Memory-Disk Usage");
        apiReportHostDefinition.setUnit("");
        apiReportHostDefinition.setMetricReportType("AVERAGE");
        apiReportHostDefinition.setWebHelpFile("");
        apiReportHostDefinitionENList.add(apiReportHostDefinition);
        comprehensiveMetricDefinitions.put("en-us", apiReportHostDefinitionENList);
    }

    /**
     * Returns the list for the current request's language. Any language string other than "zh-cn"
     * or "en-us" gives null, which callers must handle.
     */
    public static List<APIReportHostDefinition> getComprehensiveMetrics() {
        init();
        String language = APIContextUtil.getLanguage();
        return comprehensiveMetricDefinitions.get(language);
    }

    /**
     * "dev_cpu_mem_disk_surp_avg" returns the CPU, memory and disk usage metric names. Any other
     * name returns null.
     */
    public static List<String> getComprehensiveMetricBeans(String metricName) {
        init();
        return comprehensiveMetrics.get(metricName);
    }
}
