/*
 * Maps one row of AZ_CONFIG_BAK, a backed-up AZ configuration value, with JPA using the fields
 * directly. Its key adds the config group to the cluster, service and config name used by
 * AzConfig. getPrimaryKey builds that four-part key for the BaseEntity contract.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * The backup of an AZ configuration value, kept while an AZ change runs.
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "AZ_CONFIG_BAK")
@IdClass(AzConfigBakKey.class)
public class AzConfigBak extends BaseEntity<AzConfigBak> {

    @Id
    @Column(name = "cluster_id")
    private String clusterId;

    @Id
    @Column(name = "service_name")
    private String serviceName;

    @Id
    @Column(name = "config_name")
    private String configName;

    /**
     * Because the group is part of the key, one config name may have a backup row per group: two
     * groups give two rows for one name, where AZ_CONFIG keeps only one.
     */
    @Id
    @Column(name = "config_group_name")
    private String configGroupName;

    /**
     * The only column outside the key, so updating an existing backup changes just this value.
     */
    @Column(name = "config_value")
    private String configValue;

    @Override
    public Class<AzConfigBak> getType() {
        return AzConfigBak.class;
    }

    @Override
    public AzConfigBakKey getPrimaryKey() {
        // The argument order cluster, service, name, group must follow the AzConfigBakKey
        // constructor; a new key object is made on each call.
        return new AzConfigBakKey(this.clusterId, this.serviceName, this.configName, this.configGroupName);
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigGroupName() {
        return configGroupName;
    }

    public void setConfigGroupName(String configGroupName) {
        this.configGroupName = configGroupName;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
