/*
 * Carries one floating IP record: role name, bearer entity, config file, floating IP and mediator
 * IP. All of these are kept as plain strings, with no parsing or format check.
 */
package com.huawei.bigdata.executor.service.beans.ficonfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * ignoreUnknown = true makes Jackson skip JSON properties that have no matching field instead of
 * failing the whole deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FloatIp {

    private String roleName;

    private String bearerEntity;

    private String configFile;

    private String floatIp;

    private String mediatorIp;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getBearerEntity() {
        return bearerEntity;
    }

    public void setBearerEntity(String bearerEntity) {
        this.bearerEntity = bearerEntity;
    }

    public String getConfigFile() {
        return configFile;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public String getFloatIp() {
        return floatIp;
    }

    public void setFloatIp(String floatIp) {
        this.floatIp = floatIp;
    }

    public String getMediatorIp() {
        return mediatorIp;
    }

    public void setMediatorIp(String mediatorIp) {
        this.mediatorIp = mediatorIp;
    }
}
