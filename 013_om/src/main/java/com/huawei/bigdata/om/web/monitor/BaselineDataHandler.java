package com.huawei.bigdata.om.web.monitor;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineTemplateBean;

/**
 * Checks after a baseline change that the controller gives the changed metric's baseline
 * templates back.
 */
public final class BaselineDataHandler
{
    private static final Logger LOG = LoggerFactory.getLogger(BaselineDataHandler.class);

    private static final BaselineDataHandler INSTANCE = new BaselineDataHandler();

    private BaselineDataHandler()
    {
    }

    public static BaselineDataHandler getInstance()
    {
        return INSTANCE;
    }

    /**
     * Reads the metric's baseline templates from the controller. False when the controller gives
     * none or cannot be reached.
     */
    public boolean updateBaselineData(Client controllerClient, String metricId, String serviceName, String source)
    {
        try
        {
            List<BaselineTemplateBean> templates = controllerClient.baselineTemplateTable(metricId, serviceName, source);
            return templates != null && !templates.isEmpty();
        }
        catch (RuntimeException e)
        {
            LOG.error("Failed to read the baseline data of a metric.");
            return false;
        }
    }
}
