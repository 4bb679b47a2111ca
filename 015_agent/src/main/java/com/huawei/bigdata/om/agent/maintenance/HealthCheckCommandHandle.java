/*
 * Adds or removes health-check metric names in the MonitorCollectHandler singleton, chosen by a
 * keyword found in the controller's parameter. A null response ends the call without a log line.
 * An empty parameter, or one with neither keyword, fails the response.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.pm.MonitorCollectHandler;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义指标监测指令处理
 *
 */
public class HealthCheckCommandHandle implements MaintenanceCommandHandler {

    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckCommandHandle.class);

    /**
     * Both keywords are matched with contains anywhere in the parameter, not as a prefix. The add
     * keyword is tested first, so a parameter holding both is treated as an add.
     */
    protected static final String ADD_CMD_METRICS = "addcmd";

    protected static final String REMOVE_CMD_METRICS = "removecmd";

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        if (StringUtils.isEmpty(param) || response == null) {
            if (response != null) {
                LOG.error("param is empty.");
                MaintenanceActionResponseSupport.setFailed(response);
            }
            return;
        }

        LOG.info("_hc_ get healthCheck metrics from controller: {}", param);
        if (param.contains(ADD_CMD_METRICS)) {
            addMetrics(param);
        } else if (param.contains(REMOVE_CMD_METRICS)) {
            removeMetrics(param);
        } else {
            LOG.error("HealthCheck cmd is invalid.");
            MaintenanceActionResponseSupport.setFailed(response);
            return;
        }
        MaintenanceActionResponseSupport.setSuccess(response);
        LOG.debug("HealthCheck maintenance response : {}.", response.toString());
        return;
    }

    private void addMetrics(String metricListStr) {
        // 指标列表以"@m@"分隔
        List<String> addMetricList = Arrays.asList(metricListStr.split("@m@"));
        MonitorCollectHandler.getInstance().setHealthCheckMetrics(new HashSet<>(addMetricList));
    }

    private void removeMetrics(String metricListStr) {
        // 指标列表以"@m@"分隔
        List<String> removeMetricList = Arrays.asList(metricListStr.split("@m@"));
        // Same splitting as addMetrics; the resulting set, including the keyword piece, is handed
        // to the removal call.
        MonitorCollectHandler.getInstance().removeHealthCheckMetrics(new HashSet<>(removeMetricList));
    }
}
