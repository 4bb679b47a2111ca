/*
 * Holds one configuration property: its name, its owning stack and group (name, type, format,
 * version), and an attribute map whose "value" entry is the configured value. A handle set through
 * markSpecialConfiguration makes getValue(ManagedEntity) resolve the value per managed entity
 * instead of reading "value". The handle is transient and is not serialized. toPersistenceConfig
 * maps the item onto a Configuration entity for one managed entity.
 */
package com.huawei.bigdata.om.controller.configupdate;

import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.configupdate.autowire.HandleForSpecialConfig;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConfigItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String stack;

    private String configGroupName;

    private String configGroupType;

    private long configGroupVersion;

    private String configGroupFormat;

    private String name;

    private Map<String, String> value = new HashMap<String, String>(10);

    /**
     * After deserialization this is null, so getValue(ManagedEntity) falls back to the "value"
     * entry even when needSpecialHandling is still true.
     */
    private transient HandleForSpecialConfig handle;

    /**
     * Items start at ROLE level unless setBirthLevel changes it.
     */
    private TYPE birthLevel = TYPE.ROLE;

    public TYPE getBirthLevel() {
        return birthLevel;
    }

    public void setBirthLevel(TYPE birthLevel) {
        this.birthLevel = birthLevel;
    }

    public HandleForSpecialConfig getHandle() {
        return handle;
    }

    public void setHandle(HandleForSpecialConfig handle) {
        this.handle = handle;
    }

    private boolean needSpecialHandling = false;

    /**
     * putAll copies the entries into this item's own map, so later changes to the caller's map do
     * not reach the item.
     */
    public ConfigItem(String name, Map<String, String> value) {
        super();
        this.name = name;
        this.value.putAll(value);
    }

    public ConfigItem(String stack, String configGroupName, String configGroupFormat, String configGrouptype,
        long configGroupVersion, String name, Map<String, String> value) {
        super();
        this.stack = stack;
        this.configGroupName = configGroupName;
        this.configGroupFormat = configGroupFormat;
        this.configGroupVersion = configGroupVersion;
        this.name = name;
        this.value.putAll(value);
        this.configGroupType = configGrouptype;
    }

    /**
     * The attribute map is copied entry by entry, but the same handle instance is shared with ref.
     */
    public ConfigItem(ConfigItem ref) {
        this.stack = ref.stack;
        this.configGroupName = ref.configGroupName;
        this.configGroupFormat = ref.configGroupFormat;
        this.configGroupVersion = ref.configGroupVersion;
        this.name = ref.name;
        this.value.putAll(ref.value);
        this.needSpecialHandling = ref.needSpecialHandling;
        this.handle = ref.handle;
        this.configGroupType = ref.configGroupType;
        this.birthLevel = ref.birthLevel;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getValue() {
        // The field is null only after setValue(null); the getter then installs an empty map so
        // callers never get null.
        if (value == null) {
            value = new HashMap<String, String>();
        }
        return value;
    }

    public String getStack() {
        return stack;
    }

    public String getConfigGroupName() {
        return configGroupName;
    }

    public long getConfigGroupVersion() {
        return configGroupVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the given map itself, unlike the constructors, which copy entries.
     */
    public void setValue(Map<String, String> value) {
        this.value = value;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public void setConfigGroupName(String configGroupName) {
        this.configGroupName = configGroupName;
    }

    public void setConfigGroupVersion(long configGroupVersion) {
        this.configGroupVersion = configGroupVersion;
    }

    public String getConfigGroupFormat() {
        return configGroupFormat;
    }

    public void setConfigGroupFormat(String configFormat) {
        this.configGroupFormat = configFormat;
    }

    public String getConfigGroupType() {
        return configGroupType;
    }

    public void setConfigGroupType(String configGroupType) {
        this.configGroupType = configGroupType;
    }

    /**
     * Both the flag and the handle are set here; setHandle alone leaves needSpecialHandling false.
     */
    public void markSpecialConfiguration(HandleForSpecialConfig handle) {
        this.needSpecialHandling = true;
        this.handle = handle;
    }

    public boolean needSpecialHandling() {
        return this.needSpecialHandling;
    }

    /**
     * With no handle this returns the raw "value" entry and ignores managedEntity.
     */
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        if (handle == null) {
            return this.value.get("value");
        }
        return handle.getResolvedValue(managedEntity);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[ name = ").append(name).append(" , groupName= ").append(configGroupName).append(" , value = ")
            .append(value.get("value")).append(" ]");
        return buffer.toString();
    }

    /**
     * The stored value is the raw "value" entry, not the handle-resolved one; type, birth level
     * and handle are not carried over, and overwrite is always false.
     */
    public Configuration toPersistenceConfig(ManagedEntity managedEntity) {
        Configuration configPersistenceData = new Configuration();
        configPersistenceData.setConfigName(this.getName());
        configPersistenceData.setConfigvalue(this.getValue().get("value"));
        configPersistenceData.setConfigGroupName(this.getConfigGroupName());
        configPersistenceData.setConfigGroupFormat(this.getConfigGroupFormat());
        configPersistenceData.setConfigGroupVersion(this.getConfigGroupVersion());
        configPersistenceData.setStackName(this.getStack());
        configPersistenceData.setManagedEntity(managedEntity);
        configPersistenceData.setOverwrite(false);
        return configPersistenceData;
    }
}
