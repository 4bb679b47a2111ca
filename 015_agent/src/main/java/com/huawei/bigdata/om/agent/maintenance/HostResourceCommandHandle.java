/*
 * Answers a controller request for host resource information. An empty parameter fails the
 * response; any other parameter hands the response to the injected HostResourceEngine, which fills
 * it. The parameter's content is not otherwise used.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.services.HostResourceEngine;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *   Agent收集主机资源信息
 *
 */
public class HostResourceCommandHandle implements MaintenanceCommandHandler {
    private static final Logger LOG = LoggerFactory.getLogger(HostResourceCommandHandle.class);

    @Autowired
    private HostResourceEngine hostResourceEngine;

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        if (StringUtils.isEmpty(param)) {
            // Logs the null or empty value as it arrived.
            LOG.info("Error format {}", param);
            MaintenanceActionResponseSupport.setFailed(response);
            return;
        }

        // 执行获取主机资源信息
        hostResourceEngine.execute(response);
    }

}
