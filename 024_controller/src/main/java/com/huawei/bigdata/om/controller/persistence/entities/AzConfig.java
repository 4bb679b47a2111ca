/*
 * Maps one row of AZ_CONFIG, with JPA reading and writing the fields directly: the value and
 * config group of a named configuration of one service in one cluster. getType and getPrimaryKey
 * answer the BaseEntity contract, the key being built from the three @Id fields.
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
 * An AZ configuration value of a service in a cluster.
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "AZ_CONFIG")
@IdClass(AzConfigKey.class)
public class AzConfig extends BaseEntity<AzConfig> {

    @Id
    @Column(name = "cluster_id")
    private String clusterId;

    @Id
    @Column(name = "service_name")
    private String serviceName;

    @Id
    @Column(name = "config_name")
    private String configName;

    @Column(name = "config_value")
    private String configValue;

    /**
     * Not part of the key, unlike in AZ_CONFIG_BAK, so one config name of a service has a single
     * row here whatever its group.
     */
    @Column(name = "config_group_name")
    private String configGroupName;

    @Override
    public Class<AzConfig> getType() {
        return AzConfig.class;
    }

    @Override
    public AzConfigKey getPrimaryKey() {
        // A new key object on each call, in the order cluster, service, config name; fields never
        // set go in as null.
        return new AzConfigKey(this.clusterId, this.serviceName, this.configName);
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

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public String getConfigGroupName() {
        return configGroupName;
    }

    public void setConfigGroupName(String configGroupName) {
        this.configGroupName = configGroupName;
    }
}
