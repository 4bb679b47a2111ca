/*
 * Collects one named report for one process at one period. The constructor builds the metric key
 * "clusterId#serviceName#name". It loads that key's user properties from ReportTaskContextHandler
 * and the component properties from monitorExternal.properties under configPath into a
 * CollectContext. Each run renames the worker thread and re-reads the user properties, so updates
 * take effect without rebuilding the task. It then calls the adapter's collect and, when rows come
 * back, builds MonitorReportData and offers it to ReportBuffer. Equality uses only name, period
 * and process, which is what keeps duplicates out of the handler's task set.
 */
package com.huawei.bigdata.om.agent.report;

import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.pm.MonitorTask;
import com.huawei.bigdata.om.extern.monitor.bean.CollectContext;
import com.huawei.bigdata.om.extern.monitor.bean.MonitorReportData;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectReportAdapter;
import com.huawei.bigdata.om.extern.monitor.table.DataTable;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportTask implements Runnable {
    /**
     * Reg Log
     */
    private static final Logger LOG = LoggerFactory.getLogger(MonitorTask.class);
    private String name;
    private String serviceName;
    private int clusterId;
    /**
     * Reused across runs; user properties in it are overwritten on every collection.
     */
    private CollectContext collectContext = new CollectContext();
    private static final String EXTERNAL_CONF_FILE = "monitorExternal.properties";
    private ReportTaskContextHandler contextHandler = ReportTaskContextHandler.getInstance();
    private String metricKey;

    public IMonitorCollectReportAdapter getReportInstance() {
        return reportInstance;
    }

    public void setReportInstance(IMonitorCollectReportAdapter reportInstance) {
        this.reportInstance = reportInstance;
    }

    private IMonitorCollectReportAdapter reportInstance = null;
    private int period;
    private String process = null;
    private long collectTime = 0;

    public ReportTask(String process, String name, IMonitorCollectReportAdapter reportInstance, int period,
            String configPath, String serviceName, int clusterId) {
        this.process = process;
        this.name = name;
        this.reportInstance = reportInstance;
        this.period = period;
        this.serviceName = serviceName;
        this.clusterId = clusterId;
        // For clusterId 1, service "svc" and report "r" the key is "1#svc#r". Because it has three
        // parts, it matches context keys that updateTaskContext stores unchanged.
        this.metricKey = clusterId + "#" + serviceName + "#" + name;
        // 设置CollectContext，便于采集时使用
        initCollectContext(configPath);
    }

    private void initCollectContext(String configPath) {
        // May be null when no properties have been dispatched for this key yet.
        Properties userProperties = contextHandler.getUserPropertiesByName(metricKey);
        LOG.info("User properties is  {}", userProperties);
        collectContext.setUserProperties(userProperties);

        try {
            Properties properties =
                    ConfigurationUtil.loadPropertiesFromFile(configPath, EXTERNAL_CONF_FILE);
            LOG.info("External properties is  {}", properties);

            collectContext.setComponentProperties(properties);
        } catch (IOException e) {
            LOG.error("Read monitorExternal.properties file failed.", e);
        }
    }

    public int getPeriod() {
        return period;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public String getProcess() {
        return process;
    }

    @Override
    public void run() {
        LOG.debug("start collect report.");
        // 处理工作线程名字
        String originThreadName = Thread.currentThread().getName();
        // For period 60 and process "p" the name is "report_60_p"; a null process gives
        // "report_60_null".
        String newName = String.format(Locale.ENGLISH, "report_%d_%s", period, process);

        try {
            // The finally block restores the name so pooled threads do not keep a previous task's
            // name.
            Thread.currentThread().setName(newName);
            collectMonitor();
        } finally {
            // 处理工作线程名恢复
            Thread.currentThread().setName(originThreadName);
        }
    }

    private void collectMonitor() {
        if (reportInstance == null) {
            return;
        }
        DataTable dataTable;
        try {
            // Re-read on every run so dispatched property changes apply from the next collection.
            Properties userProperties = contextHandler.getUserPropertiesByName(metricKey);
            collectContext.setUserProperties(userProperties);

            LOG.debug("Before collectReportDatas, collectTime = {}, period = {}, "
                            + "metricName = {}, userProperties = {}.", collectTime, period, name,
                    collectContext.getUserProperties());
            dataTable = reportInstance.collect(name, collectContext);
            LOG.debug("After collectReportDatas, collectTime = {}, period = {}, "
                      + "metricName = {}, dataTable = {}.", collectTime, period, name, dataTable);
        } catch (Throwable e) {
            LOG.error("Collect Report Data Error : ", e);
            return;
        }
        MonitorReportData reportData = null;
        // A null table or one without rows sends nothing and is only logged.
        if (null != dataTable && !CollectionUtils.isEmpty(dataTable.getRows())) {
            reportData = ReportCommonUtils
                    .buildReportMonitorData(name, collectTime, dataTable, serviceName, clusterId);
            // 发送数据
            ReportBuffer.getInstance().offerData(reportData);
        } else {
            LOG.warn("report : {} period_{} MonitorData Collect Fail. resultList is Empty.", name, period);
        }

    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + period;
        result = prime * result + ((process == null) ? 0 : process.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ReportTask other = (ReportTask) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (period != other.period) {
            return false;
        }
        if (process == null) {
            if (other.process != null) {
                return false;
            }
        } else if (!process.equals(other.process)) {
            return false;
        }
        return true;
    }

    /**
     * Name is part of hashCode and equals, so renaming a task while it sits in a hash-based set
     * changes where it hashes.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ReportTask [name=" + name + ", serviceName=" + serviceName + ", clusterId=" + clusterId
                + ", collectContext=" + collectContext + ", contextHandler=" + contextHandler + ", reportInstance="
                + reportInstance + ", period=" + period + ", process=" + process + ", collectTime=" + collectTime + "]";
    }
}
