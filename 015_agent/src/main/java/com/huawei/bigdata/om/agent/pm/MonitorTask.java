/*
 * Runs one monitor plugin for one process at a fixed period, post-processes the collected PMData
 * and sends it through every configured reporter. Each run renames the worker thread, pushes
 * tenant properties and the controller IP into plugins that accept them, and collects under the
 * plugin's class loader. Valid entries get the cluster id and service name; the list is then
 * converted for short periods, recalculated against earlier results by MonitorCollectHandler and
 * retimed to collectTime. collectTime is set by the submitting timer before each submission. Any
 * throwable during collection is logged and ends the run without sending.
 */
package com.huawei.bigdata.om.agent.pm;

import com.huawei.bigdata.om.agent.pm.model.NodeDynamicInfo;
import com.huawei.bigdata.om.agent.pm.sendout.IMetricReporter;
import com.huawei.bigdata.om.agent.pm.services.OMMService;
import com.huawei.bigdata.om.agent.report.ReportTaskContextHandler;
import com.huawei.bigdata.om.agent.rpc.ControllerClient;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;
import com.huawei.bigdata.om.extern.monitor.interfaces.ConfigableIMonitorCollectAdapter;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectAdapter;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectNeedConfigurationsAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Monitor Task Class. <br>
 * 用于获取监控数据，周期性任务
 */
public class MonitorTask implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorTask.class);

    private static final int REALTIME_COLLECT_PERIOD_RT1 = 30;

    private static final int REALTIME_COLLECT_PERIOD_RT2 = 60;

    private static final String NAME_NODE = "NameNode";
    private static final String MONITOR_HDFS_TENANT_CONF = "HDFS#MONITOR_HDFS_TENANT_CONF";

    // FusionStorage File System
    private static final String FUSIONSTORAGE_HDFSAGENT = "FusionStorageHDFSAgent";
    private static final String MONITOR_FHDFS_TENANT_CONF = "FusionStorageHDFS#MONITOR_FHDFS_TENANT_CONF";

    /**
     * Metric names passed as is to the plugin's collectMonitorDatas.
     */
    private List<String> metricList = null;

    /**
     * When null, collectMonitor returns at once; the submitting timer compares this reference to
     * the registered bean's instance to detect a reloaded plugin.
     */
    private IMonitorCollectAdapter monitorInstance = null;

    private int period;

    private String process = null;

    /**
     * Milliseconds aligned to the period boundary by the timer; 0 until the first setCollectTime
     * call.
     */
    private long collectTime = 0L;

    private int clusterId = 0;

    // 服务名称
    private String serviceName = null;

    private List<IMetricReporter> reporters;

    private ReportTaskContextHandler contextHandler;

    private ClassLoader classLoader;

    /**
     * Base properties for tenant configuration; user properties are layered on top and win on
     * equal keys because they are added second.
     */
    private Properties componentProperties = null;

    /**
     * Used only in filterPMData, to ask the controller to sync a metric that is missing from the
     * collect set.
     */
    private final ControllerClient controllerClient;

    public MonitorTask(String process, List<String> metricList, IMonitorCollectAdapter monitorInstance, int period, String serviceName,
            ControllerClient controllerClient) {
        this.contextHandler = ReportTaskContextHandler.getInstance();
        this.process = process;
        this.metricList = metricList;
        this.monitorInstance = monitorInstance;
        this.period = period;
        this.reporters = OMMService.getMetricSender();
        this.serviceName = serviceName;
        this.clusterId = PMCommonUtil.getClusterId();
        this.controllerClient = controllerClient;
    }

    public void setMonitorInstance(IMonitorCollectAdapter monitorInstance) {
        this.monitorInstance = monitorInstance;
    }

    public IMonitorCollectAdapter getMonitorInstance() {
        return monitorInstance;
    }

    public int getPeriod() {
        return period;
    }

    public String getProcess() {
        return process;
    }

    public void setMetricList(List<String> metricList) {
        this.metricList = metricList;
    }

    void setMetricSender(List<IMetricReporter> reporter) {
        this.reporters = reporter;
    }

    @Override
    public void run() {
        // Saved so the finally block restores the pool thread's name even when collection throws.
        String originThreadName = Thread.currentThread().getName();
        String newName = String.format(Locale.ENGLISH, "monitor_%d_%s", period, process);
        try {
            Thread.currentThread().setName(newName);
            collectMonitor();
        } finally {
            Thread.currentThread().setName(originThreadName);
        }
    }

    /**
     * A null plugin returns before any work; empty or failed collection returns before
     * post-processing, and only a non-empty list reaches the reporters.
     */
    private void collectMonitor() {
        LOG.debug("Login process={} monitor collect Task run() and peroid={}", process, period);
        if (monitorInstance == null) {
            return;
        }
        // Runs outside the try below; setConfigurations catches its own exceptions, so a
        // configuration failure does not stop collection.
        updateUserProperties();
        ArrayList<PMData> pmDataList = null;
        // Captured before any switch so the finally block can restore it on every exit path.
        ClassLoader currentClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            LOG.debug("Before collectMonitorDatas, process = {}, period = {}, monitorTask metricList = {}.", process, period, metricList);
            updateNodeInfo();

            if (classLoader != null) {
                // 将监控线程的上下文类加载器改为加载监控插件的加载器
                Thread.currentThread().setContextClassLoader(classLoader);
            }
            // 调用监控插件收集数据
            pmDataList = monitorInstance.collectMonitorDatas(metricList);
            // isEmpty also covers null; the return still passes through finally, and nothing is
            // sent.
            if (CollectionUtils.isEmpty(pmDataList)) {
                LOG.warn("Process : {} period_{} MonitorData Collect Fail. resultList is Empty.", process, period);
                return;
            }
            // 如果不存在cluster.id, 默认是-1
            if (clusterId < 1 && clusterId != -1) {
                // Reached for 0 or any negative value other than -1; the id is read again and kept
                // in the field for later runs.
                LOG.warn("The value of clusterId is lower than 1", clusterId);
                clusterId = PMCommonUtil.getClusterId();
            }
            // Null or invalid entries are skipped but stay in the list, so the later steps and the
            // reporters still receive them.
            for (int i = 0; i < pmDataList.size(); i++) {
                PMData data = pmDataList.get(i);
                if (data == null || data.isInvalid()) {
                    LOG.debug("The data is empty");
                    continue;
                }
                data.setClusterId(clusterId);
                data.setServiceName(serviceName);
            }
            LOG.debug("After collectMonitorDatas, process = {}, period = {}, pmDataList = {}.", process, period, pmDataList);
        } catch (Throwable e) {
            LOG.error("Collect Monitor Data Error : ", e);
            return;
        } finally {
            // 获取指标数据后,将监控线程的上下文类加载器改还为原来的类加载器
            Thread.currentThread().setContextClassLoader(currentClassLoader);
        }
        // Compared numerically with the regular period, so only shorter periods take the
        // conversion step.
        if (period < Integer.valueOf(PMCommonUtil.REGULAR_COLLECT_PERIOD)) {
            // 如果是实时告警或健康检查则将对象DELTA指标变为GAUGE
            PMCommonUtil.convertPMDataList(pmDataList);
        }

        // 首先对指标结果按照计算方式 基于上一次结果做计算
        MonitorCollectHandler.getInstance().rebuildDataByCalculationType(pmDataList, period);
        // 统一调整指标收集时间 为 一个周期
        PMCommonUtil.rebuildPMDataListTime(pmDataList, collectTime);
        LOG.info("Process : {} send period_{} resultList size is {},validPmDataList is {}.", process, period, pmDataList.size(), pmDataList);
        // Every reporter receives the same list; a failed send is logged and the remaining
        // reporters are still tried.
        for (IMetricReporter reporter : reporters) {
            // 监控数据发送
            boolean isSendOk = reporter.sendMetrics(pmDataList, period);
            if (!isSendOk) {
                LOG.error("Process : {} send period_{} sec resultList fail.", process, period);
                continue;
            }
            LOG.debug("Process : {} send period_{} sec resultList success.", process, period);
        }
    }

    /**
     * Plain substring checks on the process name; a name containing both markers gets both
     * updates, in this order.
     */
    private void updateUserProperties() {
        // HDFS NameNode 租户配置信息更新
        if (StringUtils.contains(process, NAME_NODE)) {
            // 更新用户自定义配置
            setConfigurations(process, MONITOR_HDFS_TENANT_CONF, componentProperties, clusterId);
        }

        if (StringUtils.contains(process, FUSIONSTORAGE_HDFSAGENT)) {
            // 更新用户自定义配置
            setConfigurations(process, MONITOR_FHDFS_TENANT_CONF, componentProperties, clusterId);
        }
    }

    /**
     * The parameters shadow the fields of the same name. Only plugins implementing
     * IMonitorCollectNeedConfigurationsAdapter are configured; empty user properties leave the
     * plugin's earlier configuration untouched.
     */
    private void setConfigurations(String process, String reportName, Properties componentProperties, int clusterId) {
        try {
            LOG.debug("update user properties for process {}.", process);
            if (!(monitorInstance instanceof IMonitorCollectNeedConfigurationsAdapter)) {
                return;
            }
            Properties userProperties = contextHandler.getUserPropertiesByNameAndClusterId(clusterId, reportName);
            LOG.debug("The user properties are {}.", userProperties);
            if (MapUtils.isEmpty(userProperties)) {
                LOG.warn("The user properties are empty.");
                return;
            }
            IMonitorCollectNeedConfigurationsAdapter needConfigurationsAdapter = ((IMonitorCollectNeedConfigurationsAdapter) monitorInstance);
            Properties allProperties = new Properties();
            // componentProperties must be set beforehand; Properties.putAll throws on null, which
            // the catch below logs, and then nothing is pushed to the plugin.
            allProperties.putAll(componentProperties);
            allProperties.putAll(userProperties);
            LOG.debug("The all properties are {}.", userProperties);
            needConfigurationsAdapter.setConfigurations(allProperties);
        } catch (Exception e) {
            LOG.warn("Failed to update user properties for exception.", e);
        }
    }

    /**
     * Runs before each collection, so a changed active controller IP reaches the plugin on its
     * next run; a missing key or a plugin that is not configurable leaves it unchanged.
     */
    private void updateNodeInfo() {
        NodeDynamicInfo nodeConfig = NodeDynamicInfo.getInstance();
        if (!nodeConfig.contains("active_oms_bussiness_ip")) {
            LOG.warn("not find controller ip");
            return;
        }

        String controllerBusIp = nodeConfig.getValue("active_oms_bussiness_ip");
        LOG.debug("find controller ip {}", controllerBusIp);
        if (monitorInstance instanceof ConfigableIMonitorCollectAdapter) {
            ConfigableIMonitorCollectAdapter configInstance = (ConfigableIMonitorCollectAdapter) monitorInstance;

            // 将动态加载的bussines ip更新到插件配置中
            configInstance.updateConfig("CONTROLLER_BUSSINESS_IP", controllerBusIp);
            LOG.debug("set controller ip {}", controllerBusIp);
        }
    }

    /**
     * Builds the union of collect and health-check metric names, then drops null or invalid
     * entries. For periods 30 and 60 it also drops any metric outside that set and starts an
     * asynchronous sync on the common ForkJoin pool. Example: period 30 and a key not in the set
     * means the entry is dropped this run and a sync is requested. For other periods every valid
     * entry is kept.
     */
    private ArrayList<PMData> filterPMData(ArrayList<PMData> pmDataList) {
        ArrayList<PMData> newPMDataList = new ArrayList<>();
        MonitorCollectHandler monitorCollectHandler = MonitorCollectHandler.getInstance();
        Set<String> collectMetrics = new HashSet<>(monitorCollectHandler.getCollectMetrics());
        collectMetrics.addAll(monitorCollectHandler.getHealthCheckMetrics());

        LOG.debug("Metrics for realthCheck and realtime is {}.", collectMetrics);
        if (CollectionUtils.isEmpty(pmDataList)) {
            LOG.warn("Pm data list is empty.");
            return newPMDataList;
        }
        for (PMData pmData : pmDataList) {
            if (pmData == null || pmData.isInvalid()) {
                LOG.warn("Filter invalid pmData={}.", pmData);
                continue;
            }
            if (isRealTimeCollect() && !collectMetrics.contains(pmData.getKeyName())) {
                // 指标不在采集列表中：异步同步采集指标，本次不上报该数据
                CompletableFuture
                        .runAsync(() -> monitorCollectHandler.syncCollectMetrics(controllerClient, pmData.getKeyName(), ip -> {
                            LOG.warn("collectMetrics not contain {}, syncCollectMetrics, ip:{}", pmData.getKeyName(), ip);
                            LOG.warn("collectMetrics: {}", collectMetrics);
                        }));
                continue;
            }
            newPMDataList.add(pmData);
        }
        return newPMDataList;
    }

    /**
     * True only for exactly 30 or 60; any other period, such as 300, gives false.
     */
    private boolean isRealTimeCollect() {
        // 30s 为实时告警；60这健康检查
        return period == REALTIME_COLLECT_PERIOD_RT1 || period == REALTIME_COLLECT_PERIOD_RT2;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    @Override
    public String toString() {
        // Omits metrics and plugin, keeping the timer's debug log of its task list short.
        StringBuilder strTask = new StringBuilder();
        strTask.append("[");
        strTask.append("period=").append(period).append(", ");
        strTask.append("process=").append(process).append(", ");
        strTask.append("collectTime=").append(collectTime);
        strTask.append("]");
        return strTask.toString();
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public Properties getComponentProperties() {
        return componentProperties;
    }

    public void setComponentProperties(Properties componentProperties) {
        this.componentProperties = componentProperties;
    }
}
