/*
 * Contract for one health-check strategy: map a ProcessInfo to an EntityHealthStatus, plus
 * constants for the two-part "#_#" check path.
 */
package com.huawei.bigdata.om.agent.monitoring.servicechecker;

import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.model.EntityHealthStatus;

public interface ServiceStatusChecker {
    String SPILIT_FLAG = "#_#";
    int SPLIT_LENGTH=2;
    public EntityHealthStatus checkServiceStatus(ProcessInfo process);
}
