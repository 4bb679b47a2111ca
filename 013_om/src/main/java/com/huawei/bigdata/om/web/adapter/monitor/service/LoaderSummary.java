/*
 * Adds a "Loader WebUI" link entry for the "LoaderServer" role to the summary the parent class
 * assembles. initSummary runs the parent's initSummary first and appends the entry afterwards. All
 * lookup and link building is left to adapterMonitorUtil.buildServiceWebUI, with false as its last
 * argument.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;

import java.util.List;

public class LoaderSummary extends DefaultServiceSummary {
    private static final String TITLE_WEBUI = "Loader WebUI";

    private static final String ROLE_NAME = "LoaderServer";

    /**
     * This variant takes no language argument and is forwarded to the parent's matching
     * constructor.
     */
    public LoaderSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName) {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public LoaderSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
            String lan) {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary() {
        super.initSummary();
        keyProperties.add(buildWebUI());
    }

    private KeyProperty<List<LinkValue>> buildWebUI() {
        return adapterMonitorUtil.buildServiceWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, ROLE_NAME,
                false);
    }

}
