/*
 * Builds the common entries of a summary for one role instance: health state, running status and
 * configuration status. initSummary lets the parent add its entries first and then appends these
 * three in that order. Each entry's key is the "en-us" text of a resource id and its name is the
 * text in the current language. Every builder fetches the role instance from the controller client
 * on its own, so one summary makes three lookups. When a lookup returns null, the entry is still
 * added, but without a value.
 */
package com.huawei.bigdata.om.web.adapter.monitor.role;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.adapter.monitor.service.AdapterMonitorUtil;
import com.huawei.bigdata.om.web.adapter.monitor.service.DefaultSummary;
import com.huawei.bigdata.om.web.api.converter.InstanceConverter;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.TextValue;

/**
 * 常用summary的基础类.
 */
public class DefaultRoleSummary extends DefaultSummary {
    /**
     * Resource ids for the three entry titles; each is resolved once in "en-us" for the key and
     * once in lan for the name.
     */
    private static final String TITLE_HEALTH = "RESID_OM_MONITORSUMMARY_0001";

    private static final String TITLE_CONFIG = "RESID_OM_MONITORSUMMARY_0002";

    private static final String TITLE_RUNNING = "RESID_OM_MONITORSUMMARY_0003";

    /**
     * Protected so that subclasses resolve their own titles in the same language; only the
     * six-argument constructor replaces this default.
     */
    protected String lan = "en-us";

    private String serviceName = null;

    private int roleInstanceId;

    private int clusterId;

    /**
     * 构造函数.
     */
    public DefaultRoleSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil,
        String serviceName, int roleInstanceId) {
        super(controllerClient, monitorUtil);
        this.clusterId = clusterId;
        this.serviceName = serviceName;
        this.roleInstanceId = roleInstanceId;
    }

    /**
     * Delegates to the five-argument constructor first, then overwrites lan, so the default
     * applies only when this constructor is not used.
     */
    public DefaultRoleSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil,
        String serviceName, int roleInstanceId, String lan) {
        this(clusterId, controllerClient, monitorUtil, serviceName, roleInstanceId);
        this.lan = lan;
    }

    @Override
    public void initSummary() {
        super.initSummary();
        keyProperties.add(buildHealthState());
        keyProperties.add(buildRunningStatus());
        keyProperties.add(buildConfigStatus());
    }

    /**
     * The value is the enum constant name of the instance's health status; the type is STATUS even
     * when no instance is found.
     */
    protected KeyProperty<TextValue> buildHealthState() {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_HEALTH));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_HEALTH));
        RoleInstance instance = controllerClient.getRoleInstance(clusterId, serviceName, roleInstanceId);
        if (instance != null) {
            entry.setValue(new TextValue(instance.getHealthStatus().name()));
        }
        entry.setType(KeyPropertyValueEnum.STATUS);
        return entry;
    }

    protected KeyProperty<TextValue> buildRunningStatus() {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_RUNNING));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_RUNNING));
        RoleInstance instance = controllerClient.getRoleInstance(clusterId, serviceName, roleInstanceId);
        if (instance != null) {
            // The running status is derived from both the operational status and the health status
            // through InstanceConverter, so the same operational state can map to different API
            // statuses depending on health.
            entry.setValue(new TextValue(InstanceConverter.convert2APIInstanceStatus(instance.getOperationalStatus(),
                instance.getHealthStatus()).name()));
        }
        entry.setType(KeyPropertyValueEnum.STATUS);
        return entry;
    }

    /**
     * Copies status, level and description into a new ConfigurationStatus rather than exposing the
     * instance's own object; the type is set before the lookup, so it is present even without a
     * value.
     */
    protected KeyProperty<ConfigurationStatus> buildConfigStatus() {
        KeyProperty<ConfigurationStatus> entry = new KeyProperty<ConfigurationStatus>();
        entry.setKey(LanguageRepository.getLanResById("en-us", TITLE_CONFIG));
        entry.setName(LanguageRepository.getLanResById(lan, TITLE_CONFIG));
        entry.setType(KeyPropertyValueEnum.STATUS);
        RoleInstance instance = controllerClient.getRoleInstance(clusterId, serviceName, roleInstanceId);
        if (instance != null) {
            ConfigurationStatus status = new ConfigurationStatus();
            status.setStatus(instance.getConfigStatus().getStatus());
            status.setLevel(instance.getConfigStatus().getLevel());
            status.setDescription(instance.getConfigStatus().getDescription());
            entry.setValue(status);
        }
        return entry;
    }

}
