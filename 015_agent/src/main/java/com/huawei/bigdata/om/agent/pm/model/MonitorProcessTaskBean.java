/*
 * Configuration for one monitoring task, pairing a process's collection adapter with its period,
 * metric names, version and properties. Lombok supplies the accessors, equals and hashCode.
 */
package com.huawei.bigdata.om.agent.pm.model;

import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectAdapter;

import java.util.List;
import java.util.Properties;

import lombok.Data;

/**
 * module配置模型
 *
 */
@Data
public class MonitorProcessTaskBean {
    private int period;
    private long taskVersion = 0;
    private List<String> metricsList = null;
    private IMonitorCollectAdapter processInstance = null;
    private String processName = null;
    private String serviceName = null;
    private Properties componentProperties = null;

    /**
     * This hand-written toString replaces Lombok's version and leaves componentProperties out of
     * the output.
     */
    @Override
    public String toString() {
        return "MonitorProcessTaskBean [period=" + period + ", taskVersion=" + taskVersion + ", metricsList="
                + metricsList + ", processInstance=" + processInstance + ", processName=" + processName
                + ", serviceName=" + serviceName + "]";
    }
}
