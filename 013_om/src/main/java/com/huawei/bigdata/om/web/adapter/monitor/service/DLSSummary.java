/*
 * Adds to the standard service summary a web UI link entry for the DLSCore role, built by the
 * shared AdapterMonitorUtil helper. initSummary lets the parent clear and refill keyProperties
 * first, so this entry comes after the base status entries.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DLSSummary extends DefaultServiceSummary
{
    private static final String TITLE_WEBUI = " WebUI";

    private static final String NAME_ROLE = "DLSCore";


    public DLSSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public DLSSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName, String lan)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    private static final Logger LOG = LoggerFactory.getLogger(DLSSummary.class);

    @Override
    public void initSummary()
    {
        super.initSummary();
        keyProperties.add(buildWebUI());
    }

    private KeyProperty<List<LinkValue>> buildWebUI()
    {
        LOG.debug("DLS buildWebUI start");
        // The title passed is " WebUI" with a leading space, and serviceName is the field set at
        // construction.
        return adapterMonitorUtil.buildServiceWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, NAME_ROLE, true);
    }

}
