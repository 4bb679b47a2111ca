/*
 * Adds a "JobHistoryServer WebUI" link entry to the service summary that the parent class builds.
 * initSummary fills the inherited properties first and then appends the entry.
 * adapterMonitorUtil.buildServiceWebUI builds it for the "JobHistoryServer" role, with false as
 * its last argument.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapreduceSummary extends DefaultServiceSummary {

    private static final Logger LOG = LoggerFactory.getLogger(MapreduceSummary.class);

    private static final String TITLE_WEBUI = "JobHistoryServer WebUI";

    private static final String ROLENAME = "JobHistoryServer";

    /**
     * The constructor without lan forwards to the parent's four-argument constructor, and the
     * other one also passes lan.
     */
    public MapreduceSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil,
            String serviceName) {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public MapreduceSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
            String lan) {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary() {
        super.initSummary();
        keyProperties.add(buildWebUI());
    }

    private KeyProperty<List<LinkValue>> buildWebUI() {
        return adapterMonitorUtil.buildServiceWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, ROLENAME,
                false);
    }

}
