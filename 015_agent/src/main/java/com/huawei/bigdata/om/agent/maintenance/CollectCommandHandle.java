/*
 * Replaces the set of custom metrics that the MonitorCollectHandler singleton collects with the
 * names sent by the controller. A null response ends the call with only a log line, and an empty
 * parameter fails the response. Otherwise the metrics are stored and the response is marked
 * successful.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.pm.MonitorCollectHandler;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义指标采集指令处理
 *
 */
public class CollectCommandHandle implements MaintenanceCommandHandler {

    private static final Logger LOG = LoggerFactory.getLogger(CollectCommandHandle.class);

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        // Checked first because a null response cannot be marked failed; the call just returns.
        if (response == null) {
            LOG.error("Agent recieve null reponse from controller by maintenance channel, and requset param is {}.", param);
            return;
        }

        if (StringUtils.isEmpty(param)) {
            LOG.error("Agent recieve a request from controller by maintenance channel, but param is empty.");
            MaintenanceActionResponseSupport.setFailed(response);
            return;
        }

        LOG.debug("Monitor maintenance request : {}", param);
        setCollectMetrics(param);
        MaintenanceActionResponseSupport.setSuccess(response);
        LOG.debug("Monitor maintenance response : {}.", response.toString());
    }

    private void setCollectMetrics(String metricListStr) {
        // 指标列表以"@m@"分隔，空白项被忽略
        LOG.info("MonitorCollectMetrics: {}", metricListStr);
        // Limit -1 keeps trailing empty pieces, the filter drops them, and the Set drops
        // duplicates: "cpu@m@@m@mem@m@cpu" becomes {cpu, mem}. A parameter made only of separators
        // passes an empty set.
        MonitorCollectHandler.getInstance().setCollectMetrics(Stream.of(metricListStr.split("@m@", -1))
                .filter(StringUtils::isNotBlank).collect(Collectors.toSet()));
    }
}
