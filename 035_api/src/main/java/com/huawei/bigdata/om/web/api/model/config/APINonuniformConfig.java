/*
 * Names one configuration item together with the file it lives in. Both fields start null.
 * Equality and hashing use exactly these two strings, so the same item name in two different files
 * gives two distinct instances.
 */
package com.huawei.bigdata.om.web.api.model.config;

import io.swagger.annotations.ApiModelProperty;

public class APINonuniformConfig {
    @ApiModelProperty("配置项名称")
    private String configName;
    @ApiModelProperty("配置文件名称")
    private String configFile;

    public String getConfigName() {
        return configName;
    }

    public String getConfigFile() {
        return configFile;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    /**
     * A null field compares equal only to null, and configName is checked before configFile.
     */
    @java.lang.Override
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof APINonuniformConfig)) return false;
        final APINonuniformConfig other = (APINonuniformConfig) o;
        // Delegating to the other side's canEqual keeps the check symmetric when a subclass
        // narrows it.
        if (!other.canEqual((java.lang.Object) this)) return false;
        final java.lang.Object this$configName = this.getConfigName();
        final java.lang.Object other$configName = other.getConfigName();
        if (this$configName == null ? other$configName != null : !this$configName.equals(other$configName))
            return false;
        final java.lang.Object this$configFile = this.getConfigFile();
        final java.lang.Object other$configFile = other.getConfigFile();
        if (this$configFile == null ? other$configFile != null : !this$configFile.equals(other$configFile))
            return false;
        return true;
    }

    protected boolean canEqual(final java.lang.Object other) {
        return other instanceof APINonuniformConfig;
    }

    /**
     * Multiplies by 59 and adds each field's hash, or 43 for null. With both fields null the
     * result is 1*59+43=102, then 102*59+43=6061.
     */
    @java.lang.Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final java.lang.Object $configName = this.getConfigName();
        result = result * PRIME + ($configName == null ? 43 : $configName.hashCode());
        final java.lang.Object $configFile = this.getConfigFile();
        result = result * PRIME + ($configFile == null ? 43 : $configFile.hashCode());
        return result;
    }

    /**
     * A null field shows up in the output as the text null.
     */
    @java.lang.Override
    public java.lang.String toString() {
        return "APINonuniformConfig(configName=" + this.getConfigName() + ", configFile=" + this.getConfigFile() + ")";
    }
}
