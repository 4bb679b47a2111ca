/*
 * Builds the monitoring summary of one host as a list of labelled entries. It reads the node from
 * the controller client and fills in health, IP address, rack, CPU count, operational status and
 * firewall status. The firewall value is read live from the monitoring utility. Each entry has a
 * fixed English key and a display name in the chosen language. If the node cannot be read, none of
 * these six host entries are added.
 */
package com.huawei.bigdata.om.web.adapter.monitor.host;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.web.adapter.monitor.service.AdapterMonitorUtil;
import com.huawei.bigdata.om.web.adapter.monitor.service.DefaultSummary;
import com.huawei.bigdata.om.web.model.cluster.OperationalStatus;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.TextValue;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultHostSummary extends DefaultSummary {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultHostSummary.class);
    private static final String TITLE_HEALTH = "RESID_OM_MONITORSUMMARY_0001";
    private static final String TITLE_IP_ADDRESS = "RESID_OM_HOSTSUMMARY_0002";
    private static final String TITLE_RACK = "RESID_OM_HOSTSUMMARY_0003";
    private static final String TITLE_NUM_CPU = "RESID_OM_HOSTSUMMARY_0004";
    private static final String TITLE_OPERATION_STATUS = "RESID_OM_HOSTSUMMARY_0005";
    private static final String TITLE_FIREWALL_STATUS = "RESID_OM_HOSTSUMMARY_0006";

    private static final String FIREWALL_METRICNAME = "dev_host_firewall_status";
    private static final String ISOLATED_HOST_HEALTH_DISPLAY = "--";

    // Show summary based on language. eg:en-US, zh-CN
    protected String lan = "en-us";
    /**
     * Stays null until initNode succeeds. Subclasses can read it after initSummary has run.
     */
    protected Node nodeInfo = null;
    /**
     * Used both as the node id for the controller and as the target of the firewall metric query.
     */
    private String hostName = null;

    public DefaultHostSummary(Client controllerClient, AdapterMonitorUtil monitorUtil, String hostName) {
        super(controllerClient, monitorUtil);
        this.hostName = hostName;
    }

    public DefaultHostSummary(Client controllerClient, AdapterMonitorUtil monitorUtil, String hostName, String lan) {
        this(controllerClient, monitorUtil, hostName);
        this.lan = lan;
    }

    @Override
    public void initSummary() {
        // The base setup runs first, so the host entries are appended after whatever it puts in
        // keyProperties.
        super.initSummary();
        initNode();

        // initNode catches lookup errors and leaves nodeInfo unset. Without this check, every
        // builder below would dereference null.
        if (nodeInfo == null) {
            LOG.error(" nodeInfo is null");
            return;
        }
        // The order of these calls is the order in which the entries appear in the summary.
        keyProperties.add(buildHealth());
        keyProperties.add(buildIPAddress());
        keyProperties.add(buildRackInfo());
        keyProperties.add(buildCPUCoreNum());
        keyProperties.add(buildOperationalStatus());
        keyProperties.add(buildFirewallStatus());
    }

    // Firewall the status of the host
    protected KeyProperty<TextValue> buildFirewallStatus() {
        KeyProperty<TextValue> entry = new KeyProperty<>();
        // The key is always resolved in en-us so it stays the same across UI languages. Only the
        // name follows lan.
        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_FIREWALL_STATUS));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_FIREWALL_STATUS));
        // Queries the live value of the host firewall metric, with the pack list limited to HOST.
        // The result is upper-cased for display.
        String firewallStatus = adapterMonitorUtil.getMonitorRealTimeValue(FIREWALL_METRICNAME, hostName, getPackNameList());
        entry.setValue(new TextValue(firewallStatus.toUpperCase()));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    private List<String> getPackNameList() {
        List<String> packNameList = new ArrayList<>();
        packNameList.add("HOST");
        return packNameList;
    }

    //Build the health info for node
    protected KeyProperty<TextValue> buildHealth() {
        KeyProperty<TextValue> entry = new KeyProperty<>();
        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_HEALTH));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_HEALTH));
        // An isolated host shows "--" instead of its node status. The state goes through
        // getOperationStateString, so a null state compares as UNKNOWN rather than failing.
        if (getOperationStateString(nodeInfo.getOperationalState()).equals(OperationalStatus.ISOLATED.toString())) {
            entry.setValue(new TextValue(ISOLATED_HOST_HEALTH_DISPLAY));
        } else {
            entry.setValue(new TextValue(nodeInfo.getNodeStatus().toString()));
        }
        // Marked STATUS rather than TEXT, as is the operational status entry.
        entry.setType(KeyPropertyValueEnum.STATUS);
        return entry;
    }

    //Build the ip address
    protected KeyProperty<TextValue> buildIPAddress() {
        KeyProperty<TextValue> entry = new KeyProperty<>();
        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_IP_ADDRESS));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_IP_ADDRESS));
        entry.setValue(new TextValue(nodeInfo.getIpAddress()));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    //Build the rack info for node
    protected KeyProperty<TextValue> buildRackInfo() {
        KeyProperty<TextValue> entry = new KeyProperty<>();
        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_RACK));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_RACK));
        entry.setValue(new TextValue(nodeInfo.getRack()));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    //Build the value for CPU core number
    protected KeyProperty<TextValue> buildCPUCoreNum() {
        KeyProperty<TextValue> entry = new KeyProperty<>();
        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_NUM_CPU));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_NUM_CPU));
        // The CPU count is passed to TextValue just as the controller returns it from the node.
        entry.setValue(new TextValue(nodeInfo.getNoOfCPUs()));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    //Build the operation status for node
    protected KeyProperty<TextValue> buildOperationalStatus() {
        KeyProperty<TextValue> entry = new KeyProperty<>();
        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_OPERATION_STATUS));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_OPERATION_STATUS));
        entry.setValue(new TextValue(getOperationStateString(nodeInfo.getOperationalState())));
        entry.setType(KeyPropertyValueEnum.STATUS);
        return entry;
    }

    //Get the operation state string
    private String getOperationStateString(EntityState operationState) {
        // A missing state is shown as UNKNOWN. Both the health check and the operational status
        // entry rely on this.
        return operationState == null ? OperationalStatus.UNKNOWN.toString() : operationState.toString();
    }

    private void initNode() {
        // Exceptions are logged and swallowed. On a repeated call that fails, nodeInfo keeps the
        // node from the previous successful lookup.
        try {
            nodeInfo = controllerClient.getNode(hostName);
        } catch (Exception e) {
            LOG.error("Get controller node error! node:" + hostName, e);
        }
    }
}
