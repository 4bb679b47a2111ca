package com.huawei.bigdata.om.agent.report.bean;

import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectReportAdapter;

import lombok.Data;

/**
 * A scheduled report collection: the report, its process, service and cluster, the plug-in that
 * collects it, its configuration path and its period (seconds).
 */
@Data
public class ReportTaskBean {
    private String name;

    private String processName;

    private String serviceName;

    private int clusterId;

    private String configPath;

    private int period;

    private IMonitorCollectReportAdapter reportInstance;
}
