/*
 * At startup, after the controllerInitialize bean, collects the report metrics of every installed
 * cluster and hands them to the report task manager to start collection tasks. For each cluster,
 * the metric config manager for its id supplies the report groups. Each group's metrics are kept
 * only if their names end in one of the listed suffixes. Metrics are merged in sets, so metrics
 * equal under Metric's equals and hashCode are started once. Any failure is logged and swallowed,
 * so creating this bean never fails.
 */
package com.huawei.bigdata.om.controller.pm.report;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ServiceQueryResult;
import com.huawei.bigdata.om.controller.pm.MetricConfigManager;
import com.huawei.bigdata.om.controller.pm.model.MetricGroupBean;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 报表采集服务类，用来启动报表采集任务。
 */
@Service
@DependsOn("controllerInitialize")
public class MonitorReportService {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorReportService.class);

    @Autowired
    private ClusterResource clusterResource;

    @Autowired
    private MonitorReportTaskManager monitorReportTaskManager;

    /**
     * 启动报表采集服务
     */
    @PostConstruct
    public void start() {
        LOG.info("Start monitor report service.");
        try {
            // Cluster ids are turned into strings here and parsed back to int in
            // loadReportMetricList.
            ServiceQueryResult serviceQueryResult = clusterResource.getAllInstalledServices();
            Map<String, Cluster> clusters = serviceQueryResult.getClusters();

            Set<Metric> reportMetricList = new HashSet<>();
            for(Cluster cluster : clusters.values()) {
                String source = String.valueOf(cluster.getId());
                reportMetricList.addAll(loadReportMetricList(source));
            }

            // With no matching metric across all clusters, no tasks are started.
            if (CollectionUtils.isEmpty(reportMetricList)) {
                LOG.warn("Get report metric List is empty, skip start report service.");
                return;
            }

            monitorReportTaskManager.startTasks(new ArrayList<>(reportMetricList));
            LOG.info("Start monitor report service successfully.");
        } catch (Throwable e) {
            LOG.error("Failed to start monitor report service.", e);
        }
    }

    /**
     * Returns whatever was gathered before a stop. A source that is not an int, a null manager or
     * an empty group list give an empty set, and an exception partway through keeps the metrics
     * already added.
     */
    private Set<Metric> loadReportMetricList(String source){
        LOG.info("Enter to load report metrics.");
        Set<Metric> reportMetricSet = new HashSet<>();
        try {
            MetricConfigManager metricConfigManager = MetricConfigManager
                .getInstance(Integer.parseInt(source));
            if(metricConfigManager == null){
                LOG.error("Get metricConfigManager instance is null.");
                return reportMetricSet;
            }
            List<MetricGroupBean> reportMetricGroupList = metricConfigManager
                .getReportConfig(false);
            if(CollectionUtils.isEmpty(reportMetricGroupList)){
                LOG.error("Get report metric group list is empty.");
                return reportMetricSet;
            }
            for(MetricGroupBean groupBean : reportMetricGroupList) {
                List<Metric> groupMetricList = metricConfigManager
                    .getMetricByGroup(groupBean.getGroupName());
                if (CollectionUtils.isEmpty(groupMetricList)) {
                    LOG.warn("Get group metric list is empty.");
                    continue;
                }

                for (Metric metric : groupMetricList) {
                    String metricName = metric.getName();
                    // A name passes if it ends in _mn, _cn, _dn or _no_use; each longer suffix
                    // listed ends in one of these, so cpu_cn_dn passes through _dn.
                    if(StringUtils.endsWith(metricName, "_mn") || StringUtils.endsWith(metricName, "_cn")
                        	|| StringUtils.endsWith(metricName, "_dn") ||  StringUtils.endsWith(metricName, "_mn_dn")
                        	|| StringUtils.endsWith(metricName, "_cn_dn") || StringUtils.endsWith(metricName, "_cn_mn")
                        	|| StringUtils.endsWith(metricName, "_cn_dn_mn") || StringUtils.endsWith(metricName, "_no_use")) {
                        reportMetricSet.add(metric);
                    }
                }
            }

            LOG.info("Loaded report metrics successfully, reportMetricSet size is {}.",
                reportMetricSet.size());
            LOG.debug("Loaded report metrics successfully, reportMetricSet context are {}.",
                reportMetricSet);
        } catch (Exception e) {
            LOG.error("Failed to load report metrics.", e);
        }

        return reportMetricSet;
    }
}
