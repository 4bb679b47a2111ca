/*
 * Adds one web UI link entry for the "MinerServer" role to the service summary that the parent
 * class builds. initSummary runs the parent's initSummary first, so the entry lands after the
 * inherited properties in keyProperties.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinerSummary extends DefaultServiceSummary {
    /**
     * Begins with a space and has no role prefix; buildServiceWebUI receives it unchanged, along
     * with true as its last argument.
     */
    private static final String TITLE_WEBUI = " WebUI";

    private static final String NAME_MINERSERVER = "MinerServer";

    public MinerSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil,
            String serviceName) {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public MinerSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
            String lan) {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    private static final Logger LOG = LoggerFactory.getLogger(MinerSummary.class);

    @Override
    public void initSummary() {
        super.initSummary();
        keyProperties.add(buildWebUI());
    }

    /**
     * Logs at debug level, then leaves the lookup and link building to adapterMonitorUtil.
     */
    private KeyProperty<List<LinkValue>> buildWebUI() {
        LOG.debug("miner buildWebUI start");
        return adapterMonitorUtil.buildServiceWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName,
                NAME_MINERSERVER, true);
    }

}
