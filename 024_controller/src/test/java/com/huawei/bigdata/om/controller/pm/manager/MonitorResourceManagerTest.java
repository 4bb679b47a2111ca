/*
 * Calls the private loadMetricReportCharts of MonitorResourceManager by reflection with two HOST
 * metrics and lists of chosen keys, and checks that only the chosen metric comes back.
 */
package com.huawei.bigdata.om.controller.pm.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;

class MonitorResourceManagerTest {
    @Test
    void customizedReportKeepsOnlyTheChosenMetricOnce() throws Exception {
        // The method is private and takes the metric list and the list of chosen keys.
        Method load = MonitorResourceManager.class.getDeclaredMethod("loadMetricReportCharts", List.class, List.class);
        load.setAccessible(true);
        MetricDefinitionBean cpu = metric("cpu");
        MetricDefinitionBean cpuUsage = metric("cpu_usage");

        // report data is service + metric; dashboard data has the cluster id in front, one per cluster
        assertEquals(Arrays.asList(cpuUsage), load.invoke(new MonitorResourceManager(),
                Arrays.asList(cpu, cpuUsage), Arrays.asList("HOSTcpu_usage")));
        // Two clusters choosing the same metric still give cpu_usage once, and cpu is not matched
        // even though HOSTcpu is a prefix of HOSTcpu_usage.
        assertEquals(Arrays.asList(cpuUsage), load.invoke(new MonitorResourceManager(),
                Arrays.asList(cpu, cpuUsage), Arrays.asList("1HOSTcpu_usage", "2HOSTcpu_usage")));
    }

    private static MetricDefinitionBean metric(String name) {
        MetricDefinitionBean bean = new MetricDefinitionBean();
        bean.setComponent("HOST");
        bean.setName(name);
        return bean;
    }
}
