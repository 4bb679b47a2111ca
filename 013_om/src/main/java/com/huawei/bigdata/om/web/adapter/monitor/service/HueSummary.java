/*
 * Extends the parent service summary with a single "Hue WebUI" link entry. initSummary lets the
 * parent fill keyProperties first and then appends the entry. adapterMonitorUtil.buildServiceWebUI
 * builds it for the "Hue" role of this cluster and service, with false as its last argument.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;

import java.util.List;

public class HueSummary extends DefaultServiceSummary {

    private static final String TITLE_WEBUI = "Hue WebUI";

    private static final String NAME_HUE = "Hue";

    /**
     * This variant takes no language argument and is forwarded to the parent's matching
     * constructor.
     */
    public HueSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName) {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public HueSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
            String lan) {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary() {
        super.initSummary();
        keyProperties.add(buildWebUI());
    }

    private KeyProperty<List<LinkValue>> buildWebUI() {
        return adapterMonitorUtil.buildServiceWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, NAME_HUE,
                false);
    }

}
