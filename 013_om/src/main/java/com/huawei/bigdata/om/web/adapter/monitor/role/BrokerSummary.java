/*
 * Adds one extra key property to the default role summary: a text entry holding the real-time
 * "bk_brokerstate" metric, read for the host that this role instance runs on. initSummary lets the
 * parent add its entries first and then appends this one, so it always comes last in
 * keyProperties. Cluster id, service name and instance id are stored here as well as in the
 * parent, because the parent's copies are private.
 */
package com.huawei.bigdata.om.web.adapter.monitor.role;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.adapter.monitor.service.AdapterMonitorUtil;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.TextValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrokerSummary extends DefaultRoleSummary {

    public static final String ROLENAME = "Broker";

    /**
     * 日志.
     */
    private static final Logger LOG = LoggerFactory.getLogger(BrokerSummary.class);

    /**
     * Resource id looked up twice: in "en-us" for the stable key and in the current language for
     * the display name.
     */
    private static final String TITLE_STATUS = "RESID_OM_BROKERSUMMARY_0001";

    private int roleInstanceId = 0;

    private String serviceName;

    private int clusterId;

    public BrokerSummary(int clusterId, Client controllerClient, AdapterMonitorUtil adapterMonitorUtil,
        String serviceName, int roleInstanceId) {
        super(clusterId, controllerClient, adapterMonitorUtil, serviceName, roleInstanceId);
        this.clusterId = clusterId;
        this.serviceName = serviceName;
        this.roleInstanceId = roleInstanceId;
    }

    public BrokerSummary(int clusterId, Client controllerClient, AdapterMonitorUtil adapterMonitorUtil,
        String serviceName, int roleInstanceId, String lan) {
        super(clusterId, controllerClient, adapterMonitorUtil, serviceName, roleInstanceId, lan);
        this.clusterId = clusterId;
        this.serviceName = serviceName;
        this.roleInstanceId = roleInstanceId;
    }

    @Override
    public void initSummary() {
        super.initSummary();
        keyProperties.add(buildBrokerStatus());
    }

    /**
     * When the instance cannot be fetched, the returned entry has a key and name but no value and
     * no type, since both are set only on the success path.
     */
    private KeyProperty<TextValue> buildBrokerStatus() {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_STATUS));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_STATUS));
        RoleInstance instance = controllerClient.getRoleInstance(clusterId, serviceName, roleInstanceId);
        if (instance == null) {
            LOG.error("Can't get instance ,servicename = {}, id = {}", serviceName, roleInstanceId);
            return entry;
        }
        // The metric query expands this host name through the monitor plugin and filters by the
        // cluster's pack names plus "HOST" (see getPackNameList).
        String hostName = instance.getNode().getHostName();
        entry.setValue(new TextValue(adapterMonitorUtil.getMonitorRealTimeValue(clusterId, serviceName,
            "bk_brokerstate", hostName, adapterMonitorUtil.getPackNameList(controllerClient, clusterId))));
        // TEXT rather than STATUS, because the value is a raw metric string, not a health-style
        // status.
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }
}
