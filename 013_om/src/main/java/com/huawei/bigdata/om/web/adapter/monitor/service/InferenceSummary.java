/*
 * Adds one web UI link entry for the "InferenceCore" role to the summary the parent class
 * assembles. initSummary calls the parent's initSummary before appending, so the entry follows the
 * inherited properties in keyProperties.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InferenceSummary extends DefaultServiceSummary {

    /**
     * Starts with a space and has no role prefix; it is passed unchanged to buildServiceWebUI,
     * together with true as the last argument.
     */
    private static final String TITLE_WEBUI = " WebUI";

    private static final String NAME_ROLE = "InferenceCore";

    public InferenceSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil,
            String serviceName) {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public InferenceSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
            String lan) {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    private static final Logger LOG = LoggerFactory.getLogger(InferenceSummary.class);

    @Override
    public void initSummary() {
        super.initSummary();
        keyProperties.add(buildWebUI());
    }

    /**
     * Logs at debug level, then leaves the whole lookup and link building to adapterMonitorUtil.
     */
    private KeyProperty<List<LinkValue>> buildWebUI() {
        LOG.debug("Inference buildWebUI start");
        return adapterMonitorUtil.buildServiceWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, NAME_ROLE,
                true);
    }

}
