/*
 * Holds one configuration item as a flat bean: its name and owning config file, its current and
 * default values, display data such as type, scope and classification, and value rules such as
 * value type, constraints and linked events. Each field is a String or boolean reached through a
 * getter and setter pair, and nothing validates input, so any string, including null, is stored as
 * given. equals, hashCode and toString all read the 19 fields through the getters in the same
 * declared order, so equal objects always produce equal hashes. Two instances are equal only when
 * every field matches and each side's canEqual accepts the other.
 */
package com.huawei.bigdata.om.web.api.model.config;

import io.swagger.annotations.ApiModelProperty;

/**
 * The class is mutable and not synchronized, and its hash is built from every field. Changing any
 * field after an instance is put in a HashSet or used as a HashMap key changes its hash and
 * strands the entry.
 */
public class APIConfigurationDefinition {
    @ApiModelProperty("配置项名称")
    private String name;

    @ApiModelProperty("配置项值")
    private String value;

    @ApiModelProperty("配置项默认值")
    private String defaultValue;

    @ApiModelProperty("配置项描述")
    private String description;

    /**
     * allowableValues only documents the expected words in the Swagger model. Nothing in this
     * class checks them, so setType accepts any text.
     */
    @ApiModelProperty(value = "配置项类型", allowableValues = "basic,advanced,hidden")
    private String type;

    @ApiModelProperty("配置文件，配置项所属的配置文件")
    private String configFile;

    /**
     * As with type, the listed scopes are documentation only; setScope stores whatever string it
     * receives.
     */
    @ApiModelProperty(value = "配置项应用范围", allowableValues = "setup,setupHiddenInstance,setupHiddenRole,hiddenInstance,hiddenRole,instanceOnly,all")
    private String scope;

    @ApiModelProperty("配置项分类")
    private String classification;

    @ApiModelProperty("配置项分类描述")
    private String classdesc;

    @ApiModelProperty("配置项扩展信息")
    private String valueExtend;

    /**
     * This is a String rather than a boolean, so its meaning depends on the text the producer
     * writes. equals compares that text exactly, so "true" and "TRUE" make two objects unequal.
     */
    @ApiModelProperty("配置项是否只读")
    private String readonly;

    @ApiModelProperty("配置项是否动态生效")
    private String live;

    /**
     * Starts as the empty string instead of null, so a new instance reports no units without a
     * null check. equals treats this empty string and an explicit null as different values.
     */
    @ApiModelProperty("配置项值的单位")
    private String unitsWithScales = "";

    @ApiModelProperty("配置项值类型，string,regex...等")
    private String valueType;

    @ApiModelProperty("配置项值约束")
    private String valueConf;

    @ApiModelProperty("配置项联动事件")
    private String valueEvent;

    /**
     * Primitive, so an unset instance reports false. equals compares it with != rather than the
     * null-safe check used for the String fields.
     */
    @ApiModelProperty("下级是否包含差异化配置")
    private boolean nonUniform;

    /**
     * The explicit false matches the primitive default. The flag is compared and hashed the same
     * way as nonUniform.
     */
    @ApiModelProperty("是否在扩容过程中可以修改服务或角色级别的配置")
    private boolean expandModify = false;

    /**
     * Separate from valueExtend; the two fields are compared, hashed and printed independently of
     * each other.
     */
    @ApiModelProperty("角色多实例的扩展配置")
    private String extendValue;

    /**
     * Getters return the stored values directly. equals, hashCode and toString call these getters
     * instead of reading fields, so a subclass that overrides a getter also changes those results.
     */
    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public String getDescription() {
        return this.description;
    }

    public String getType() {
        return this.type;
    }

    public String getConfigFile() {
        return this.configFile;
    }

    public String getScope() {
        return this.scope;
    }

    public String getClassification() {
        return this.classification;
    }

    public String getClassdesc() {
        return this.classdesc;
    }

    public String getValueExtend() {
        return this.valueExtend;
    }

    public String getReadonly() {
        return this.readonly;
    }

    public String getLive() {
        return this.live;
    }

    public String getUnitsWithScales() {
        return this.unitsWithScales;
    }

    public String getValueType() {
        return this.valueType;
    }

    public String getValueConf() {
        return this.valueConf;
    }

    public String getValueEvent() {
        return this.valueEvent;
    }

    public boolean isNonUniform() {
        return this.nonUniform;
    }

    public boolean isExpandModify() {
        return this.expandModify;
    }

    public String getExtendValue() {
        return this.extendValue;
    }

    /**
     * Setters store the argument unchanged, with no trimming or checks, and every String field
     * accepts null.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public void setClassdesc(String classdesc) {
        this.classdesc = classdesc;
    }

    public void setValueExtend(String valueExtend) {
        this.valueExtend = valueExtend;
    }

    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public void setUnitsWithScales(String unitsWithScales) {
        this.unitsWithScales = unitsWithScales;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public void setValueConf(String valueConf) {
        this.valueConf = valueConf;
    }

    public void setValueEvent(String valueEvent) {
        this.valueEvent = valueEvent;
    }

    public void setNonUniform(boolean nonUniform) {
        this.nonUniform = nonUniform;
    }

    public void setExpandModify(boolean expandModify) {
        this.expandModify = expandModify;
    }

    public void setExtendValue(String extendValue) {
        this.extendValue = extendValue;
    }

    /**
     * Checks identity first, then type, then lets the other object's canEqual refuse, and only
     * then compares fields one by one. It returns false at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIConfigurationDefinition)) {
            return false;
        }
        final APIConfigurationDefinition other = (APIConfigurationDefinition) o;
        // Asking the other side keeps equality symmetric when a subclass overrides canEqual to
        // accept only its own type. A base instance then never equals such a subclass instance,
        // even though the instanceof test above passes.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        // This null-safe test is repeated for every reference field: two nulls match, exactly one
        // null fails, and otherwise String.equals decides.
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) {
            return false;
        }
        final Object this$value = this.getValue();
        final Object other$value = other.getValue();
        if (this$value == null ? other$value != null : !this$value.equals(other$value)) {
            return false;
        }
        final Object this$defaultValue = this.getDefaultValue();
        final Object other$defaultValue = other.getDefaultValue();
        if (this$defaultValue == null ? other$defaultValue != null : !this$defaultValue.equals(other$defaultValue)) {
            return false;
        }
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description)) {
            return false;
        }
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) {
            return false;
        }
        final Object this$configFile = this.getConfigFile();
        final Object other$configFile = other.getConfigFile();
        if (this$configFile == null ? other$configFile != null : !this$configFile.equals(other$configFile)) {
            return false;
        }
        final Object this$scope = this.getScope();
        final Object other$scope = other.getScope();
        if (this$scope == null ? other$scope != null : !this$scope.equals(other$scope)) {
            return false;
        }
        final Object this$classification = this.getClassification();
        final Object other$classification = other.getClassification();
        if (this$classification == null ? other$classification != null : !this$classification.equals(other$classification)) {
            return false;
        }
        final Object this$classdesc = this.getClassdesc();
        final Object other$classdesc = other.getClassdesc();
        if (this$classdesc == null ? other$classdesc != null : !this$classdesc.equals(other$classdesc)) {
            return false;
        }
        final Object this$valueExtend = this.getValueExtend();
        final Object other$valueExtend = other.getValueExtend();
        if (this$valueExtend == null ? other$valueExtend != null : !this$valueExtend.equals(other$valueExtend)) {
            return false;
        }
        final Object this$readonly = this.getReadonly();
        final Object other$readonly = other.getReadonly();
        if (this$readonly == null ? other$readonly != null : !this$readonly.equals(other$readonly)) {
            return false;
        }
        final Object this$live = this.getLive();
        final Object other$live = other.getLive();
        if (this$live == null ? other$live != null : !this$live.equals(other$live)) {
            return false;
        }
        final Object this$unitsWithScales = this.getUnitsWithScales();
        final Object other$unitsWithScales = other.getUnitsWithScales();
        if (this$unitsWithScales == null ? other$unitsWithScales != null : !this$unitsWithScales.equals(other$unitsWithScales)) {
            return false;
        }
        final Object this$valueType = this.getValueType();
        final Object other$valueType = other.getValueType();
        if (this$valueType == null ? other$valueType != null : !this$valueType.equals(other$valueType)) {
            return false;
        }
        final Object this$valueConf = this.getValueConf();
        final Object other$valueConf = other.getValueConf();
        if (this$valueConf == null ? other$valueConf != null : !this$valueConf.equals(other$valueConf)) {
            return false;
        }
        final Object this$valueEvent = this.getValueEvent();
        final Object other$valueEvent = other.getValueEvent();
        if (this$valueEvent == null ? other$valueEvent != null : !this$valueEvent.equals(other$valueEvent)) {
            return false;
        }
        // The two boolean flags have no null case, so a plain inequality is enough.
        if (this.isNonUniform() != other.isNonUniform()) {
            return false;
        }
        if (this.isExpandModify() != other.isExpandModify()) {
            return false;
        }
        final Object this$extendValue = this.getExtendValue();
        final Object other$extendValue = other.getExtendValue();
        if (this$extendValue == null ? other$extendValue != null : !this$extendValue.equals(other$extendValue)) {
            return false;
        }
        return true;
    }

    /**
     * A subclass that adds state should override this together with equals and hashCode to require
     * its own type; otherwise mixed comparisons lose symmetry.
     */
    protected boolean canEqual(Object other) {
        return other instanceof APIConfigurationDefinition;
    }

    /**
     * Folds each field into an accumulator as result = result * 59 + fieldHash, in the same order
     * equals checks the fields, with a null field contributing 43. With name and value both null,
     * the first two steps give 1*59+43 = 102, then 102*59+43 = 6061. The int arithmetic wraps
     * silently on overflow, which does not matter for a hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $value = this.getValue();
        result = result * PRIME + ($value == null ? 43 : $value.hashCode());
        final Object $defaultValue = this.getDefaultValue();
        result = result * PRIME + ($defaultValue == null ? 43 : $defaultValue.hashCode());
        final Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $configFile = this.getConfigFile();
        result = result * PRIME + ($configFile == null ? 43 : $configFile.hashCode());
        final Object $scope = this.getScope();
        result = result * PRIME + ($scope == null ? 43 : $scope.hashCode());
        final Object $classification = this.getClassification();
        result = result * PRIME + ($classification == null ? 43 : $classification.hashCode());
        final Object $classdesc = this.getClassdesc();
        result = result * PRIME + ($classdesc == null ? 43 : $classdesc.hashCode());
        final Object $valueExtend = this.getValueExtend();
        result = result * PRIME + ($valueExtend == null ? 43 : $valueExtend.hashCode());
        final Object $readonly = this.getReadonly();
        result = result * PRIME + ($readonly == null ? 43 : $readonly.hashCode());
        final Object $live = this.getLive();
        result = result * PRIME + ($live == null ? 43 : $live.hashCode());
        final Object $unitsWithScales = this.getUnitsWithScales();
        result = result * PRIME + ($unitsWithScales == null ? 43 : $unitsWithScales.hashCode());
        final Object $valueType = this.getValueType();
        result = result * PRIME + ($valueType == null ? 43 : $valueType.hashCode());
        final Object $valueConf = this.getValueConf();
        result = result * PRIME + ($valueConf == null ? 43 : $valueConf.hashCode());
        final Object $valueEvent = this.getValueEvent();
        result = result * PRIME + ($valueEvent == null ? 43 : $valueEvent.hashCode());
        // Booleans contribute 79 for true and 97 for false, so each flag's state moves the hash
        // differently from a null String field.
        result = result * PRIME + (this.isNonUniform() ? 79 : 97);
        result = result * PRIME + (this.isExpandModify() ? 79 : 97);
        final Object $extendValue = this.getExtendValue();
        result = result * PRIME + ($extendValue == null ? 43 : $extendValue.hashCode());
        return result;
    }

    /**
     * Prints every field in declaration order, including value and defaultValue, and a null field
     * appears as the text null.
     */
    @Override
    public String toString() {
        return "APIConfigurationDefinition(name=" + this.getName() + ", value=" + this.getValue() + ", defaultValue=" + this.getDefaultValue() + ", description=" + this.getDescription() + ", type=" + this.getType() + ", configFile=" + this.getConfigFile() + ", scope=" + this.getScope() + ", classification=" + this.getClassification() + ", classdesc=" + this.getClassdesc() + ", valueExtend=" + this.getValueExtend() + ", readonly=" + this.getReadonly() + ", live=" + this.getLive() + ", unitsWithScales=" + this.getUnitsWithScales() + ", valueType=" + this.getValueType() + ", valueConf=" + this.getValueConf() + ", valueEvent=" + this.getValueEvent() + ", nonUniform=" + this.isNonUniform() + ", expandModify=" + this.isExpandModify() + ", extendValue=" + this.getExtendValue() + ")";
    }
}
