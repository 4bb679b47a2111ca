/*
 * Carries one configuration change as five strings: the file, the item name, the values before and
 * after, and the value type. Every field starts as an empty string rather than null, but the
 * setters store whatever they are given, null included, so equals and hashCode handle null field
 * by field. Two instances are equal only when all five strings match, which lets them act as set
 * members or map keys while they are not modified.
 */
package com.huawei.bigdata.om.web.api.model.config;

import io.swagger.annotations.ApiModelProperty;

public class APIHistoryConfig {
    /**
     * 配置文件名称
     */
    @ApiModelProperty(value = "配置文件名称", required = true)
    private String configFile = "";
    /**
     * 配置项名称
     */
    @ApiModelProperty(value = "配置项名称", required = true)
    private String congfigName = "";
    /**
     * 修改前值
     */
    @ApiModelProperty(value = "修改前值", required = true)
    private String preValue = "";
    /**
     * 修改后值
     */
    @ApiModelProperty(value = "修改后值", required = true)
    private String curValue = "";
    /**
     * 配置项类型
     */
    @ApiModelProperty(value = "配置项类型", required = true)
    private String valueType = "";

    public String getConfigFile() {
        return configFile;
    }

    public String getCongfigName() {
        return congfigName;
    }

    public String getPreValue() {
        return preValue;
    }

    public String getCurValue() {
        return curValue;
    }

    public String getValueType() {
        return valueType;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public void setCongfigName(String congfigName) {
        this.congfigName = congfigName;
    }

    public void setPreValue(String preValue) {
        this.preValue = preValue;
    }

    public void setCurValue(String curValue) {
        this.curValue = curValue;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    /**
     * Compares the fields in declaration order and stops at the first mismatch. A null field
     * matches only another null, so a field set to null differs from the default empty string.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof APIHistoryConfig)) return false;
        APIHistoryConfig other = (APIHistoryConfig) o;
        // Asking the other object's canEqual keeps equality symmetric if a subclass overrides
        // canEqual to refuse plain instances.
        if (!other.canEqual((Object) this)) return false;
        Object this$configFile = this.getConfigFile();
        Object other$configFile = other.getConfigFile();
        if (this$configFile == null ? other$configFile != null : !this$configFile.equals(other$configFile))
            return false;
        Object this$congfigName = this.getCongfigName();
        Object other$congfigName = other.getCongfigName();
        if (this$congfigName == null ? other$congfigName != null : !this$congfigName.equals(other$congfigName))
            return false;
        Object this$preValue = this.getPreValue();
        Object other$preValue = other.getPreValue();
        if (this$preValue == null ? other$preValue != null : !this$preValue.equals(other$preValue)) return false;
        Object this$curValue = this.getCurValue();
        Object other$curValue = other.getCurValue();
        if (this$curValue == null ? other$curValue != null : !this$curValue.equals(other$curValue)) return false;
        Object this$valueType = this.getValueType();
        Object other$valueType = other.getValueType();
        if (this$valueType == null ? other$valueType != null : !this$valueType.equals(other$valueType)) return false;
        return true;
    }

    /**
     * A subclass that adds state can override this to return false for plain instances, which then
     * makes equals fail in both directions.
     */
    protected boolean canEqual(Object other) {
        return other instanceof APIHistoryConfig;
    }

    /**
     * Folds each field into the result by multiplying by 59 and adding the field's hash, or 43 for
     * null, over the same fields that equals compares. With all five set to null the result goes
     * 1, 102, 6061, 357642, 21100921, 1244954382.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $configFile = this.getConfigFile();
        result = result * PRIME + ($configFile == null ? 43 : $configFile.hashCode());
        Object $congfigName = this.getCongfigName();
        result = result * PRIME + ($congfigName == null ? 43 : $congfigName.hashCode());
        Object $preValue = this.getPreValue();
        result = result * PRIME + ($preValue == null ? 43 : $preValue.hashCode());
        Object $curValue = this.getCurValue();
        result = result * PRIME + ($curValue == null ? 43 : $curValue.hashCode());
        Object $valueType = this.getValueType();
        result = result * PRIME + ($valueType == null ? 43 : $valueType.hashCode());
        return result;
    }

    /**
     * Prints every field by name, so the full before and after values appear in any log that
     * prints this object.
     */
    @Override
    public String toString() {
        return "APIHistoryConfig(configFile=" + this.getConfigFile() + ", congfigName=" + this.getCongfigName() + ", preValue=" + this.getPreValue() + ", curValue=" + this.getCurValue() + ", valueType=" + this.getValueType() + ")";
    }
}
