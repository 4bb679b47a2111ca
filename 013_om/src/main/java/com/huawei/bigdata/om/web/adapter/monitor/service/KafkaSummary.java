/*
 * Extends the parent service summary with Kafka broker figures and a list of KafkaUI links.
 * initSummary first lets the parent fill keyProperties, then fetches the Broker instances and
 * counts them into activeBrokers and totalBrokers, then looks up the controller host. Only after
 * that does it build the entries, because the three text builders just read those fields. Entries
 * are appended in a fixed order: active brokers, total brokers, controller host, KafkaUI links.
 * Each text entry uses the "en-us" resource as its key and the caller's lan for its displayed
 * name.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;
import com.huawei.bigdata.om.web.model.monitor.TextValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KafkaSummary extends DefaultServiceSummary {
    private static final Logger LOG = LoggerFactory.getLogger(KafkaSummary.class);

    private static final String TITLE_WEBUI = "KafkaManager WebUI";
    private static final String ROLE_NAME = "Broker";
    /**
     * Resource ids resolved through LanguageRepository, once for "en-us" to form the key and once
     * for lan to form the display name.
     */
    private static final String ACTIVE_BROKERS = "RESID_OM_KAFKASUMMARY_0001";
    private static final String TOTAL_BROKERS = "RESID_OM_KAFKASUMMARY_0002";
    private static final String CONTROLLER_HOST = "RESID_OM_KAFKASUMMARY_0003";
    private static final String CONTROLLER_MONITOR_VALUE = "1";
    private static final String KAFKA_UI_ROLE_NAME = "KafkaUI";

    /**
     * State for this summary, filled by initNum and initControllerHost; the defaults 0 and "" are
     * what the entries show if those methods have not run.
     */
    private int activeBrokers = 0;
    private int totalBrokers = 0;
    private String controllerHost = "";

    public KafkaSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName) {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public KafkaSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
            String lan) {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary() {
        super.initSummary();
        // Only the Broker role is requested here; KafkaUI instances are fetched separately in
        // buildKafkaUIWebUI.
        Collection<RoleInstance> instances = controllerClient.getRoleInstances(clusterId, serviceName, ROLE_NAME);
        initNum(instances);
        initControllerHost();
        keyProperties.add(buildActiveBrokersNum());
        keyProperties.add(buildTotalBrokersNum());
        keyProperties.add(buildControllerHost());
        keyProperties.add(buildWebUI());
    }

    /**
     * Taking the key from the "en-us" text keeps it the same for every UI language, while the name
     * follows lan.
     */
    private KeyProperty<TextValue> buildActiveBrokersNum() {
        KeyProperty<TextValue> entry = new KeyProperty<>();
        entry.setKey(LanguageRepository.getLanResById("en-us", ACTIVE_BROKERS));
        entry.setName(LanguageRepository.getLanResById(lan, ACTIVE_BROKERS));
        entry.setValue(new TextValue(String.valueOf(activeBrokers)));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    private KeyProperty<TextValue> buildTotalBrokersNum() {
        KeyProperty<TextValue> entry = new KeyProperty<>();
        entry.setKey(LanguageRepository.getLanResById("en-us", TOTAL_BROKERS));
        entry.setName(LanguageRepository.getLanResById(lan, TOTAL_BROKERS));
        entry.setValue(new TextValue(String.valueOf(totalBrokers)));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    private KeyProperty<TextValue> buildControllerHost() {
        KeyProperty<TextValue> entry = new KeyProperty<>();
        entry.setKey(LanguageRepository.getLanResById("en-us", CONTROLLER_HOST));
        entry.setName(LanguageRepository.getLanResById(lan, CONTROLLER_HOST));
        entry.setValue(new TextValue(controllerHost));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    /**
     * Resets both counters first so that a repeated initSummary does not add to earlier totals,
     * and a null or empty collection leaves both at 0. Each instance whose role name equals
     * "Broker" adds one to totalBrokers, and also to activeBrokers when its health state is GOOD.
     * Any other role is logged and skipped, so three Brokers with two GOOD give 2 active of 3
     * total.
     */
    private void initNum(Collection<RoleInstance> instances) {
        activeBrokers = 0;
        totalBrokers = 0;
        if (CollectionUtils.isEmpty(instances)) {
            LOG.error("KafkaSummary instances is empty.");
            return;
        }
        for (RoleInstance instance : instances) {
            if (ROLE_NAME.equals(instance.getRoleName())) {
                if(instance.getHealthStatus().equals(EntityHealthState.GOOD)) {
                    activeBrokers++;
                }
                totalBrokers++;
            } else {
                LOG.error("instance name {} is not Broker.", instance.getRoleName());
            }
        }
    }

    // The controller broker is the host reporting an active controller count of 1.
    private void initControllerHost() {
        controllerHost = getHostNameForSpecificMonitorValue("bk_activecontrollercount", CONTROLLER_MONITOR_VALUE);
    }

    private KeyProperty<List<LinkValue>> buildWebUI() {
        return buildKafkaUIWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, KAFKA_UI_ROLE_NAME);
    }

    /**
     * Asks only for instances of the given role, so no name filtering is needed; a null result is
     * logged and the entry is returned without a value.
     */
    private KeyProperty<List<LinkValue>> buildKafkaUIWebUI(int clusterId, Client controllerClient, String title,
            String serviceName, String roleName) {
        KeyProperty<List<LinkValue>> kafkaUIEntry = new KeyProperty<>(title, title, KeyPropertyValueEnum.LINK);
        List<LinkValue> kafkaUILinkvalues = new ArrayList<>();
        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName, roleName);
        if (rolesInstances == null) {
            LOG.error("Summary:serviceName:{}, roleName:{}, can't get valid data.", serviceName, roleName);
            return kafkaUIEntry;
        }
        for (RoleInstance kafkaUIInstance : rolesInstances) {
            LinkValue activeValue = new LinkValue();
            String healthStatus = kafkaUIInstance.getHealthStatus().toString().toLowerCase();
            // An empty health string would make the substring(0, 1) below throw, so it is replaced
            // with "Unknown".
            if (healthStatus.length() < 1) {
                LOG.error("Summary:roleName:{}, healthStatus is {}.", roleName, healthStatus);
                healthStatus = "Unknown";
            }
            // The health text is lower-cased and then its first letter is upper-cased. An instance
            // on host "node1" whose state text is GOOD is titled "KafkaUI(node1 Good)".
            activeValue.setTitle(new StringBuilder(roleName).append("(")
                    .append(kafkaUIInstance.getNode().getHostName()).append(" ")
                    .append(healthStatus.substring(0, 1).toUpperCase() + healthStatus.substring(1)).append(")")
                    .toString());
            String webUIAddress = kafkaUIInstance.getWebUIAddress();
            activeValue.setUrl(webUIAddress);
            kafkaUILinkvalues.add(activeValue);
        }
        kafkaUIEntry.setValue(kafkaUILinkvalues);
        return kafkaUIEntry;
    }

}
