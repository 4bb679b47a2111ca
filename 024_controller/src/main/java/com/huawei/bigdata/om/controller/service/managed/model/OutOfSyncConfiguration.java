/*
 * Records one configuration item by group and name, together with its previous and current value.
 * Equality and hashing use all four strings, so two records for the same item with different
 * values count as distinct in sets and map keys.
 */
package com.huawei.bigdata.om.controller.service.managed.model;

import java.util.Objects;

public class OutOfSyncConfiguration {
    /**
     * 配置组名称
     */
    private String configGroupName = "";

    /**
     * 配置名
     */
    private String configName = "";

    /**
     * 配置过去的值
     */
    private String configPreValue = "";

    /**
     * 配置当前的值
     */
    private String configValue = "";

    /**
     * Arguments come in the order group, name, previous value, current value. All four are
     * strings, so swapping the last two still compiles.
     */
    public OutOfSyncConfiguration(String configGroupName,
                                 String configName,
                                 String configPreValue,
                                 String configValue) {

        this.configGroupName = configGroupName;
        this.configName = configName;
        this.configPreValue = configPreValue;
        this.configValue = configValue;
    }

    @Override
    public boolean equals(Object one) {
        if (this == one) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain OutOfSyncConfiguration.
        if (one == null || getClass() != one.getClass()) {
            return false;
        }
        OutOfSyncConfiguration that = (OutOfSyncConfiguration) one;
        // Objects.equals treats two nulls as equal and does not throw on a null field.
        return Objects.equals(configGroupName, that.configGroupName) &&
                Objects.equals(configName, that.configName) &&
                Objects.equals(configPreValue, that.configPreValue) &&
                Objects.equals(configValue, that.configValue);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, which keeps the two consistent. Changing a field
        // through a setter changes the hash, so an instance already stored in a HashSet or as a
        // HashMap key can then no longer be found.
        return Objects.hash(configGroupName, configName, configPreValue, configValue);
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as 'null'.
        return "OutOfSyncConfiguration{" +
                "configGroupName='" + configGroupName + '\'' +
                ", configName='" + configName + '\'' +
                ", configPreValue='" + configPreValue + '\'' +
                ", configValue='" + configValue + '\'' +
                '}';
    }

    public String getConfigGroupName() {
        return configGroupName;
    }

    public void setConfigGroupName(String configGroupName) {
        this.configGroupName = configGroupName;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigPreValue() {
        return configPreValue;
    }

    public void setConfigPreValue(String configPreValue) {
        this.configPreValue = configPreValue;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
