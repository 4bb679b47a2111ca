/*
 * Schedules periodic report tasks for each monitor metric type whose period is at least 300, plus
 * one shared task that deletes stored report data for those types. startTasks builds one report
 * bean per metric and cluster for each qualifying type. Each bean carries the stored earliest and
 * newest record times and a plugin data bean, which describes either a calculated metric or a
 * pseudo bean for an original collected metric. All tasks run on one scheduled pool. The per-type
 * task map and the single delete-task field make repeated startTasks calls update existing tasks
 * instead of scheduling them again, and synchronized keeps those check-then-schedule steps from
 * interleaving.
 */
package com.huawei.bigdata.om.controller.pm.report;

import com.huawei.bigdata.om.controller.api.common.monitor.DataProcessType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricConfigReader;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.DataProcessBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.pm.MetricConfigManager;
import com.huawei.bigdata.om.controller.pm.report.bean.MonitorReportMetricBean;
import com.huawei.bigdata.om.controller.pm.report.dao.MonitorReportDataDao;
import com.huawei.bigdata.om.controller.pm.report.task.MonitorReportDataDeleteTask;
import com.huawei.bigdata.om.controller.pm.report.task.MonitorReportTimerTask;
import com.huawei.bigdata.om.controller.pm.util.PMCommonUtil;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.zennorex.extern.pms.CalculateDataBean;
import com.zennorex.extern.pms.DataCalculateType;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.MonitorPluginDataBean;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
class MonitorReportTaskManager {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorReportTaskManager.class);

    private static final int MAX_THREAD_POOL_SIZE = 10;
    /**
     * Types whose getPeriod value is below this threshold get no report task and are left out of
     * the delete task's type list.
     */
    private static final int REPORT_START_PERIOD = 300;
    /**
     * EnumSet iterates in enum declaration order, so tasks are scheduled in that order.
     */
    private static final EnumSet<MonitorMetricType> METRIC_TYPE_ENUM_SET = EnumSet.allOf(MonitorMetricType.class);

    @Autowired
    private MonitorReportDataDao monitorReportDataDao;

    @Autowired
    private Clusters clusters;

    @Autowired
    private ClusterResource clusterResource;

    @Autowired
    private MonitorPmsService monitorPmsService;

    /**
     * Interpreted as seconds when the delete task is scheduled, unlike report task periods, which
     * are converted to milliseconds.
     */
    @Value("${controller.monitor.report.data.delete.period}")
    private long reportDataDeletePeriod;

    private ScheduledThreadPoolExecutor scheduledThread = new ScheduledThreadPoolExecutor(MAX_THREAD_POOL_SIZE);

    /**
     * Holds one timer task per metric type. A hit here makes startTasks update the existing task's
     * bean list rather than schedule a second task.
     */
    private Map<MonitorMetricType, MonitorReportTimerTask> reportTimerTaskMap = new ConcurrentHashMap<>();

    /**
     * Stays null until the first startTasks call with a non-empty list; after that the same task
     * is reused and only its type list changes.
     */
    private MonitorReportDataDeleteTask reportDataDeleteTask = null;

    public synchronized void startTasks(List<Metric> metricList) {
        LOG.info("Start report tasks, metricList size is {}.", CollectionUtils.size(metricList));
        // A null or empty list returns before anything is scheduled, so tasks from an earlier call
        // keep their old bean lists.
        if (CollectionUtils.isEmpty(metricList)) {
            LOG.error("Monitor report metric list is empty.");
            return;
        }
        List<MonitorMetricType> deleteTaskMetricTypeList = new ArrayList<>();
        for (MonitorMetricType metricType : METRIC_TYPE_ENUM_SET) {
            int period = metricType.getPeriod();
            if (period < REPORT_START_PERIOD) {
                continue;
            }

            List<MonitorReportMetricBean> reportMetricBeenList = initReportMetricBeans(metricType, metricList);
            scheduledPeriodReportTask(reportMetricBeenList, metricType);
            // The type is added even when scheduledPeriodReportTask scheduled nothing (for example
            // with no clusters), so the delete task still covers it.
            deleteTaskMetricTypeList.add(metricType);
        }
        // Called once after the loop with every qualifying type, so the delete task sees the full
        // list in one update.
        scheduledReportDataDeleteTask(deleteTaskMetricTypeList);
        LOG.info("Start report tasks successfully.");
    }

    private List<MonitorReportMetricBean> initReportMetricBeans(MonitorMetricType metricType,
            List<Metric> metricList) {
        // The result holds one bean per metric and cluster; 4 metrics and 2 clusters give 8 beans.
        List<MonitorReportMetricBean> metricBeanList = new ArrayList<>();

        List<Cluster> clusterInfos = clusterResource.getClusterInfos();
        for (Metric metric : metricList) {
            MonitorReportMetricBean reportMetricBean = new MonitorReportMetricBean(metric.getName(),
                    metric.getMetricSequence(), metricType);
            // Record times are looked up once per metric and type, then shared by every per-cluster
            // copy below.
            Long earliestRecordTime = (Long) monitorReportDataDao.retrieveEarliestRecordTime(reportMetricBean);
            // A null result means no stored record for this metric and type, and the bean keeps
            // its default time.
            if (earliestRecordTime != null) {
                reportMetricBean.setEarliestRecordTime(earliestRecordTime);
            }
            Long newestRecordTime = (Long) monitorReportDataDao.retrieveNewestRecordTime(reportMetricBean);
            if (newestRecordTime != null) {
                reportMetricBean.setNewestRecordTime(newestRecordTime);
            }

            for (Cluster clusterInfo : clusterInfos) {
                MonitorReportMetricBean copyReportMetricBean = new MonitorReportMetricBean(metric.getName(),
                        metric.getMetricSequence(), metricType, reportMetricBean);
                copyReportMetricBean.setClusterId(clusterInfo.getId());
                // The plugin bean is built per cluster, after the cluster id is set.
                MonitorPluginDataBean monitorPluginDataBean = getReportMetricPluginBean(copyReportMetricBean);
                copyReportMetricBean.setMonitorPluginDataBean(monitorPluginDataBean);
                metricBeanList.add(copyReportMetricBean);
            }
        }
        LOG.info("Get report metric bean list size is {}.", metricBeanList.size());
        LOG.debug("Get report metric bean list is {}.", metricBeanList);
        return metricBeanList;
    }

    /**
     * Get real calculated metric plugin data bean or pseudo data bean for original metric
     *
     * @param reportMetricBean report metric bean
     *
     * @return MonitorPluginDataBean
     */
    private MonitorPluginDataBean getReportMetricPluginBean(MonitorReportMetricBean reportMetricBean) {
        MonitorPluginDataBean monitorPluginDataBean;
        // The lookup key is the full metric name plus the type suffix; a non-null DataProcessBean
        // marks the metric as calculated.
        MonitorMetricConfigReader monitorMetricConfigReader = MonitorMetricConfigReader.getInstance();
        DataProcessBean dataProcessBean = monitorMetricConfigReader
                .getRelatedMetricNames(reportMetricBean.getMetricName() + reportMetricBean.getMetricType().getSuffix());
        if (dataProcessBean != null) {
            LOG.debug("Data process bean is {}.", dataProcessBean);
            // Calculated metrics keep their full name in the PMS name.
            reportMetricBean.setPmsMetricName(
                    reportMetricBean.getMetricName() + reportMetricBean.getMetricType().getSuffix());
            monitorPluginDataBean = getCalculatedMetricPluginBean(reportMetricBean.getClusterId(), dataProcessBean,
                    reportMetricBean.getMetricName(), reportMetricBean.getMetricType());
        } else {
            // Original metrics use the stripped collect name instead, so "mem_cn_dn" becomes "mem"
            // plus the suffix.
            reportMetricBean.setPmsMetricName(
                    getOriginalMetricName(reportMetricBean.getMetricName()) + reportMetricBean.getMetricType().getSuffix());
            monitorPluginDataBean = getOriginalMetricPluginBean(reportMetricBean.getMetricName(),
                    reportMetricBean.getMetricType());
        }
        return monitorPluginDataBean;
    }

    /**
     * Construct pseudo data plugin bean for original metric
     *
     * @param metricName metric name
     * @param metricType metric type
     *
     * @return MonitorPluginDataBean pseudo data plugin bean
     */
    private MonitorPluginDataBean getOriginalMetricPluginBean(String metricName, MonitorMetricType metricType) {
        List<MetricInfo> metricInfos = new ArrayList<>();
        // The pseudo bean asks for exactly one metric, the stripped name with the type suffix, and
        // uses empty lists for the constructor arguments and host filter.
        metricInfos.add(new MetricInfo(getOriginalMetricName(metricName) + metricType.getSuffix()));
        MonitorPluginDataBean monitorPluginDataBean = new MonitorPluginDataBean(new ArrayList<>(), new ArrayList<>());
        monitorPluginDataBean.setMetricInfos(metricInfos);
        // This string marks the bean as a pseudo bean for an original metric; calculated beans
        // carry a different string.
        monitorPluginDataBean.setMetricType("metricForOriginalMetric");
        monitorPluginDataBean.setInterval(metricType.getPeriod());
        monitorPluginDataBean.setHostFilterList(new ArrayList<>());
        return monitorPluginDataBean;
    }

    /**
     * Get original collect metric name by stripping the metric name suffix
     *
     * @param metricName metric name
     *
     * @return String original collect metric name
     */
    private String getOriginalMetricName(String metricName) {
        // Null or empty names are logged and returned unchanged.
        if (StringUtils.isEmpty(metricName)) {
            LOG.error("Failed to get original collect metric name.");
            return metricName;
        }
        // The nine-character suffix must be tested first, because otherwise "_cn_dn_mn" would
        // reach the final branch and lose only three characters. For example, "disk_io_cn_dn_mn"
        // becomes "disk_io".
        if (metricName.endsWith("_cn_dn_mn")) {
            metricName = metricName.substring(0, metricName.length() - 9);
        } else if (metricName.endsWith("_mn_dn") || metricName.endsWith("_cn_dn") || metricName.endsWith("_cn_mn")) {
            metricName = metricName.substring(0, metricName.length() - 6);
        } else {
            if (metricName.endsWith("_no_use")) {
                metricName = metricName.substring(0, metricName.length() - 7);
            } else {
                // Any other name loses its last three characters whatever they are: "cpu_cn"
                // becomes "cpu". A name shorter than three characters makes substring throw
                // StringIndexOutOfBoundsException.
                metricName = metricName.substring(0, metricName.length() - 3);
            }
        }
        return metricName;
    }

    /**
     * Construct calculated metric data plugin bean
     *
     * @param clusterId cluster id
     * @param dataProcessBean calculated metric config bean
     * @param metricName metric name
     * @param metricType metric type
     *
     * @return MonitorPluginDataBean
     */
    private MonitorPluginDataBean getCalculatedMetricPluginBean(int clusterId, DataProcessBean dataProcessBean,
            String metricName, MonitorMetricType metricType) {
        // MULTI_ADD metrics get a bean with empty metric infos and no calculation bean, interval,
        // metric type or host filter, and that bean is still attached to the report bean.
        if (dataProcessBean.getType() == DataProcessType.MULTI_ADD) {
            LOG.error("Not support multi add calculate metric for top features, DataProcessBean is {}.",
                    dataProcessBean);
            MonitorPluginDataBean monitorPluginDataBean = new MonitorPluginDataBean(new ArrayList<>(),
                    new ArrayList<>());
            monitorPluginDataBean.setMetricInfos(new ArrayList<>());
            return monitorPluginDataBean;
        }
        List<MetricInfo> metricInfos = new ArrayList<>();
        // The two inputs of the calculation are the first and second metric from the config.
        metricInfos.add(new MetricInfo(dataProcessBean.getFirstMetric()));
        metricInfos.add(new MetricInfo(dataProcessBean.getSecondMetric()));

        CalculateDataBean calDataBean = new CalculateDataBean();
        PMCommonUtil.copyBean(calDataBean, dataProcessBean);
        // The type is mapped by constant name, so DataCalculateType needs a constant with the same
        // name as each non-MULTI_ADD DataProcessType; otherwise valueOf throws
        // IllegalArgumentException.
        calDataBean.setDataCalculateType(DataCalculateType.valueOf(dataProcessBean.getType().name()));
        calDataBean.setOriginalMetric(metricName + metricType.getSuffix());
        // The unit comes from the cluster's own config manager, keyed by the metric name without
        // the type suffix.
        calDataBean.setOriginalUnit(
                MetricConfigManager.getInstance(clusterId).getUnitByMetricName(metricName));

        MonitorPluginDataBean monitorPluginDataBean = new MonitorPluginDataBean(new ArrayList<>(), new ArrayList<>());
        monitorPluginDataBean.setMetricInfos(metricInfos);
        monitorPluginDataBean.setCalBean(calDataBean);
        monitorPluginDataBean.setInterval(metricType.getPeriod());
        monitorPluginDataBean.setMetricType("metricForCaculateMetric");
        monitorPluginDataBean.setHostFilterList(new ArrayList<>());
        return monitorPluginDataBean;
    }

    private void scheduledPeriodReportTask(List<MonitorReportMetricBean> metricList, MonitorMetricType metricType) {
        // An empty list leaves any existing task for this type untouched.
        if (CollectionUtils.isEmpty(metricList) || metricType == null) {
            LOG.error("Failed to scheduled report task, metricList or metricType is null.");
            return;
        }
        MonitorReportTimerTask reportTimeTask = reportTimerTaskMap.get(metricType);
        if (reportTimeTask != null) {
            // Only the bean list changes on update; the schedule period fixed at the first start
            // stays in place.
            updateReportTask(metricList, metricType, reportTimeTask);
            return;
        }

        LOG.info("Scheduled report task for period {}, current thread pool size is {}.", metricType.getPeriod(),
                scheduledThread.getPoolSize());
        reportTimeTask = new MonitorReportTimerTask(metricList, clusters, monitorPmsService, monitorReportDataDao,
                metricType);
        long taskPeriod = getTaskPeriod(metricType.getPeriod());
        // The initial delay equals the period, so the first run comes one period after scheduling.
        // With fixed-rate scheduling, a run that overruns delays the next one rather than
        // overlapping it.
        scheduledThread.scheduleAtFixedRate(reportTimeTask, taskPeriod, taskPeriod, TimeUnit.MILLISECONDS);
        // The task is stored only after scheduleAtFixedRate returns, so a rejected schedule leaves
        // no map entry behind.
        reportTimerTaskMap.put(metricType, reportTimeTask);
        LOG.info("Scheduled period {} report task successfully.", metricType.getPeriod());
    }

    private void scheduledReportDataDeleteTask(List<MonitorMetricType> deleteTaskMetricTypeList) {
        // Later calls only replace the delete task's type list; its period stays as first
        // scheduled.
        if (reportDataDeleteTask != null) {
            LOG.info("Have started monitor report data delete task, update metric type list.");
            reportDataDeleteTask.updateMetricTypeList(deleteTaskMetricTypeList);
            return;
        }

        LOG.info("Scheduled monitor report data delete task, current thread pool size is {}, "
                + "deleteTaskMetricTypeList are {}.", scheduledThread.getPoolSize(), deleteTaskMetricTypeList);
        reportDataDeleteTask = new MonitorReportDataDeleteTask(deleteTaskMetricTypeList, monitorReportDataDao);
        // The executor throws IllegalArgumentException when the configured period is zero or
        // negative.
        scheduledThread.scheduleAtFixedRate(reportDataDeleteTask, reportDataDeletePeriod, reportDataDeletePeriod,
                TimeUnit.SECONDS);
        LOG.info("Scheduled monitor report data delete task successfully.");
    }

    private void updateReportTask(List<MonitorReportMetricBean> metricList, MonitorMetricType metricType,
            MonitorReportTimerTask reportTimeTask) {
        LOG.info("Start to update period {} report task.", metricType.getPeriod());
        List<MonitorReportMetricBean> reportMetricBeanList = reportTimeTask.getReportMetricBeanList();
        // isEqualCollection compares element counts by equals and ignores order. An equal list
        // skips the update, and a differing one replaces the whole list.
        if (CollectionUtils.isEqualCollection(metricList, reportMetricBeanList)) {
            LOG.info("Current report task metric bean list contain all metric, skip update period {} report task.",
                    metricType.getPeriod());
            return;
        }
        reportTimeTask.updateReportMetricList(metricList);
        LOG.info("Update period {} report task successfully.", metricType.getPeriod());
    }

    /**
     * Get report task schedule period in milliseconds for the given metric period
     *
     * @param period metric period
     *
     * @return long task schedule period in milliseconds
     */
    private long getTaskPeriod(int period) {
        // Any period not matched below falls back to 60 seconds, which is returned as 60000 ms.
        long taskPeriod = 60;
        switch (period) {
            case 300:
            case 1800:
            case 3600:
                // These periods run three times per metric period: 300 gives 100 s (100000 ms),
                // 1800 gives 600 s and 3600 gives 1200 s.
                taskPeriod = period / 3;
                break;
            case 86400:
                // A period of 86400 runs every 14400 s, six times per period.
                taskPeriod = 14400;
                break;
            case 604800:
                // A period of 604800 runs every 43200 s, fourteen times per period.
                taskPeriod = 43200;
                break;
            default:
                LOG.warn("Invalid period {}.", period);
                break;
        }
        LOG.info("Get task schedule period is {}.", taskPeriod);
        // The result is in seconds until here; multiplying by 1000 matches the
        // TimeUnit.MILLISECONDS used when scheduling.
        return taskPeriod * 1000;
    }
}
