/*
 * Extends the standard service summary with a web UI link entry for the DCServer role, built by
 * the shared AdapterMonitorUtil helper. The parent's initSummary clears and refills keyProperties
 * first, so the link follows the base status entries.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;

public class DataCatalogSummary extends DefaultServiceSummary
{
    private static final String WEB_UI_TITLE = "DCServer WebUI";

    private static final String ROLE_NAME = "DCServer";

    public DataCatalogSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName, String lan)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary()
    {
        super.initSummary();
        keyProperties.add(adapterMonitorUtil.buildServiceWebUI(clusterId, controllerClient, WEB_UI_TITLE, serviceName,
                ROLE_NAME, true));

    }

}
