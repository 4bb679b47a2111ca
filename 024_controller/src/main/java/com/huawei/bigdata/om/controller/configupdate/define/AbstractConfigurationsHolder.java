/*
 * Keeps configuration items in a tree of holders, one per level such as component, role, role
 * instance group and role instance. Each holder stores its own entry for each item, keyed by
 * config group and then by name, and knows its parent and children. Adds, updates and removes
 * start at one holder and are pushed down to every descendant, where a per-level step decides
 * whether the descendant takes the new value, keeps its own override or has its row queued for
 * deletion. The birth level on each item records which level set the value; it decides which
 * persisted rows go into the caller's delete list and which changes are logged in the history
 * list. Role instance groups also track which instances carry their own value, and they keep
 * oldValue for hadoop data path items so their instances can tell whether their resolved value
 * still matches.
 */
package com.huawei.bigdata.om.controller.configupdate.define;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.CloneUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.HandleForSpecialConfig;
import com.huawei.bigdata.om.controller.configupdate.autowire.ReferenceConfigResolverUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.persistence.entities.HistoryConfiguration;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractConfigurationsHolder {
    /**
     * Counter used as the map key for the next child accepted in addChild; it starts at 0 and
     * grows by one per accepted child, so keys are 0, 1, 2 in order of addition.
     */
    protected int id;

    protected String name;
    protected String stackName;
    protected String stackModel;

    /**
     * Set by addChild when this holder is attached below another; it stays null for the root,
     * which cascadeUpdateConfiguration rejects.
     */
    protected AbstractConfigurationsHolder parent;
    protected Map<Integer, AbstractConfigurationsHolder> children = new HashMap<>();

    /**
     * Group name, then item name, then item. A level may hold the same item object as its parent
     * (inherited items are put by reference) or its own copy.
     */
    protected Map<String, Map<String, ConfigItem>> configurations = new HashMap<>();
    // configsForResolving is throughout the state holder FSMs and is present in all FSMs.
    // ownIp is referred case is handled by these set of configurations;
    protected List<HandleForSpecialConfig> configsForResolving = new ArrayList<>();
    protected boolean ownIpReferred;

    // This field holds the IDs of those configurations who have Id based refers.
    protected List<String> idBasedConfigNames = new ArrayList<>();

    //Config definitions need to be visible to this object.
    protected ManagedEntity associatedManagedEntity;

    /**
     * Cached from declareChildType() in the constructor; getChild compares against this cached
     * value, while addChild calls declareChildType() again.
     */
    private TYPE childType;
    
    protected StackDefinitions stackDefinitions = null;
    
    public final static String DUMMY_NODE_ID = "dummy node-id";
    public final static String DUMMY_ROLE_INSTANCE_GTROUP_ID = "dummy roleInstanceGroup-id";
    public final static String DUMMY_COMPONENT_ID = "dummy component-id-";


    private static final Logger LOG = LoggerFactory.getLogger(AbstractConfigurationsHolder.class);
    private static final String HTTPD_PROXY_FILE = "httpdProxy";
    /**
     * added for disable httpdReverseProxy configFile transmit
     */
    private static final String HTTPD_REVERSE_PROXY_FILE = "httpdReverseProxy";

    /**
     * Set only on role instance group holders, for hadoop data path items, to the value held
     * before a cascaded update; child instances read it through getOldValue() in
     * checkNonUniformForUpdate.
     */
    private String oldValue;

    /**
     * Created only for role instance group holders and null for all others. The key is group name
     * followed by config name; the value is the set of child instance names whose item has
     * ROLE_INSTANCE birth level.
     */
    protected HashMap<String, Set<String>> nonUniformConfig = null;

    public String getOldValue() {
        return oldValue;
    }

    /**
     * Both declare methods are abstract and run here, before subclass field initializers, so
     * overrides can only rely on what is available at that point.
     */
    protected AbstractConfigurationsHolder(String name) {
        this.name = name;
        this.childType = declareChildType();
        children = new HashMap<>();
        configurations = new HashMap<>();
        if (declareType() == TYPE.ROLE_INSTANCE_GROUP) {
            nonUniformConfig = new HashMap<>();
        }
    }

    /**
     * A child whose type matches this holder's declared child type is attached here; any other
     * type is handed to every existing child in turn. A level can therefore only receive children
     * after the level above it has been built. For example, an instance given to a role is passed
     * to each instance group child, and each group that declares that child type accepts it.
     */
    public void addChild(AbstractConfigurationsHolder child, TYPE childType) {
        //Check top-down correctness. With this, we have to instantiate these FSMs in top-down manner.
        if (this.declareChildType().equals(childType)) {
            // Parent is set before the child is stored, so later putConfigurationWithGroup calls
            // on the child can report to this holder.
            child.parent = this;
            children.put(id++, child);
        } else {
            Collection<AbstractConfigurationsHolder> childFSMs = children.values();
            for (AbstractConfigurationsHolder configurationFSM : childFSMs) {
                configurationFSM.addChild(child, childType);
            }
        }
    }

    /**
     * Removal goes through the values view, so the entry whose value equals child is dropped from
     * the map. On an instance group, the child's name is then taken out of every non-uniform set,
     * and sets that become empty are removed.
     */
    public void removeChild(AbstractConfigurationsHolder child) {
        Collection<AbstractConfigurationsHolder> childHolders = children.values();
        childHolders.remove(child);
        if (declareType() == TYPE.ROLE_INSTANCE_GROUP) {
            Iterator<Map.Entry<String, Set<String>>> it = nonUniformConfig.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Set<String>> entry = it.next();
                Set<String> instances = entry.getValue();
                if (!instances.contains(child.getName())) {
                    continue;
                }

                instances.remove(child.getName());
                if (instances.isEmpty()) {
                    // Iterator removal keeps the loop valid while entries are being dropped.
                    it.remove();
                }
            }
        }
    }

    /**
     * This call informs the FSMs about the modifications if any, made to 'configurations'.
     */
    public HandleForSpecialConfig tagConfigurationToOwner(HandleForSpecialConfig handleForConfig) {
        // indexOf uses equals, so when an equal handle is already registered, that earlier
        // instance is returned instead of the argument and no duplicate is added; callers then
        // share the first registered handle.
        int index = configsForResolving.indexOf(handleForConfig);
        if (index != -1) {
            handleForConfig = configsForResolving.get(index);
        } else {
            configsForResolving.add(handleForConfig);
        }
        return handleForConfig;
    }

    /**
     * Searches only direct children and returns the first one with an equal name, or null. A type
     * that does not match this level also returns null and logs an error, except on holders whose
     * child type is INSIGNIFICANT.
     */
    public AbstractConfigurationsHolder getChild(TYPE type, String name) {
        //Check top-down correctness.
        if (type.equals(this.childType)) {
            Collection<AbstractConfigurationsHolder> childFSMs = children.values();
            for (AbstractConfigurationsHolder child : childFSMs) {
                if (child.getName().equals(name)) {
                    return child;
                }
            }
        } else {
            if (this.childType != TYPE.INSIGNIFICANT) {
                LOG.error(String.format(Locale.ENGLISH, "The Child '%s' is not Correct type '%s', return null.", name, type));
            }
        }
        return null;
    }

    //Important methods for adding multiple children
    public abstract TYPE declareChildType();

    /**
     * Compared throughout against TYPE constants and item birth levels to select per-level
     * behaviour.
     */
    public abstract TYPE declareType();

    /**
     * Cascaded add to add all configs in current FSM's configurations.
     */
    public void addConfiguration(ConfigItem configItem) {
        // Stores the item here first, then every descendant stores the same item object, so all
        // levels hold it until a level-specific update replaces it.
        putConfigurationWithGroup(configItem);

        Collection<AbstractConfigurationsHolder> childFSMs = children.values();
        for (AbstractConfigurationsHolder configurationFSM : childFSMs) {
            configurationFSM.addConfiguration(configItem);
        }
    }

    /**
     * A later item with the same group and name replaces the earlier one. On an instance with a
     * parent, the parent is told so it can update its non-uniform sets; this depends on the parent
     * having nonUniformConfig, which only role instance groups create.
     */
    protected void putConfigurationWithGroup(ConfigItem configItem) {
        if (configurations.containsKey(configItem.getConfigGroupName())) {
            configurations.get(configItem.getConfigGroupName()).put(configItem.getName(), configItem);
        } else {
            Map<String, ConfigItem> items = new HashMap<>();
            items.put(configItem.getName(), configItem);
            configurations.put(configItem.getConfigGroupName(), items);
        }

        if (declareType() == TYPE.ROLE_INSTANCE && this.parent != null) {
            parent.recordNonUniformConfig(configItem, name);
        }
    }

    /**
     * For example, instances i1 and i2 each put their own item x in group g with ROLE_INSTANCE
     * birth level, giving key "gx" mapped to {i1, i2}. When i1 later receives an x with another
     * birth level, the set becomes {i2}; when i2 does the same, the key is dropped.
     */
    private void recordNonUniformConfig(ConfigItem configItem, String name) {

        String nonUniformKey = getNonUniformKey(configItem);
        if (configItem.getBirthLevel() == TYPE.ROLE_INSTANCE) {
            if (nonUniformConfig.get(nonUniformKey) == null) {
                nonUniformConfig.put(nonUniformKey, new HashSet<String>());
            }
            nonUniformConfig.get(nonUniformKey).add(name);
        } else {
            Set<String> instances = nonUniformConfig.get(nonUniformKey);
            if (instances == null) {
                return;
            }
            instances.remove(name);
            if (instances.isEmpty()) {
                nonUniformConfig.remove(nonUniformKey);
            }
        }

    }

    /**
     * An empty or null group searches all groups and returns the first match in HashMap iteration
     * order, so which group wins is unspecified when the name exists in several. An unknown group
     * falls back to the same search. A known group that lacks the name returns null without
     * looking in other groups.
     */
    protected ConfigItem getConfigurationWithGroup(String configGroupName, String configName) {
        //If no configGroup, search all group
        if (StringUtils.isEmpty(configGroupName)) {
            for (Map<String, ConfigItem> configMap : configurations.values()) {
                if (configMap.containsKey(configName)) {
                    return configMap.get(configName);
                }
            }
        } else {
            Map<String, ConfigItem> configItems = configurations.get(configGroupName);
            if (configItems != null) {
                return configItems.get(configName);
            } else {
                //This is a special solution is 'stack and code dismatch'. Stack update config definition, code didn't.
                for (Map<String, ConfigItem> configMap : configurations.values()) {
                    if (configMap.containsKey(configName)) {
                        return configMap.get(configName);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Clears items at this level and every descendant; children, resolving handles and non-uniform
     * sets are left as they are.
     */
    public void clearConfigurations() {
        configurations.clear();
        Collection<AbstractConfigurationsHolder> childFSMs = children.values();
        for (AbstractConfigurationsHolder child : childFSMs) {
            child.clearConfigurations();
        }
    }

    /**
     * Per-level step of a cascade started by cascadeUpdateConfiguration. Here entry is the type of
     * the holder where the change began. The branches decide whether this level takes the new
     * item, whether rows go into the delete and history lists, and whether the cascade continues
     * to the children.
     */
    private void updateConfiguration(ConfigItem modifiedConfigItem, List<Configuration> deleteConfiguraions,
                                     List<HistoryConfiguration> historyConfigurations, boolean overwrite, TYPE entry) {
        ConfigItem cur = getConfigurationWithGroup(modifiedConfigItem.getConfigGroupName(), modifiedConfigItem.getName());

        String modifiedValue = modifiedConfigItem.getValue().get("value");
        String curValue = null;

        // Cleared only when this level keeps a differing override; that stops every descendant of
        // this holder from being visited.
        boolean needChildren = true;

        // Hadoop data path items on an instance, without overwrite: if the new value contains an
        // auto-detect data part expression, or this instance's resolved value differs from the
        // parent group's oldValue, the instance keeps its own item; otherwise it takes the new
        // one. This branch adds nothing to the delete or history lists.
        if (cur != null && declareType() == TYPE.ROLE_INSTANCE && isHadoopDataPath(cur) && !overwrite) {
            // hadoop_data_configs merged configItem for roles merged into instances
            // use modifiedValue
            curValue = cur.getValue().get("value");
            if (isHadoopDataPathExpn(modifiedValue)
                || checkNonUniformForUpdate(cur.getConfigGroupName(), cur.getName())) {
                // non-uniform under current holder
                // need Internal record in current holer
                // need transmit to children
                // move to value of the next level
            } else {
                putConfigurationWithGroup(modifiedConfigItem);
                // so update Configuration is not needed in DB
            }
        } else if (!overwrite && cur != null) {
            // Get current value and compare
            curValue = cur.getValue().get("value");

            // Enum compareTo follows declaration order in TYPE. An item whose birth level is
            // declared at or before entry is simply replaced by the new item. Otherwise this level
            // holds its own override: if that override equals the new value, the new item replaces
            // it and this level's row is queued for deletion; if it differs, the override is kept
            // and needChildren stops the cascade. For example, with new value 8, a local override
            // of 8 is replaced and its row deleted, while an override of 4 stays and its children
            // are not visited.
            if (cur.getBirthLevel().compareTo(entry) <= 0) {
                putConfigurationWithGroup(modifiedConfigItem);
            } else {
                // compare oldvalue, the same to replace
                if (StringUtils.equals(curValue, modifiedValue)) {
                    // update to new value
                    putConfigurationWithGroup(modifiedConfigItem);

                    // delete from replaced entry
                    addToDeleteList(deleteConfiguraions, cur);
                } else {
                    // cascaded add is cancelled
                    needChildren = false;
                }
            }
        } else {
            // Reached on overwrite or when no item exists here yet; the new item is always stored.
            // cur's row is queued for deletion only if cur was born at this level. History records
            // old to new when they differ, with "" as the old value when cur is null.
            putConfigurationWithGroup(modifiedConfigItem);

            // update to new entry
            addToDeleteList(deleteConfiguraions, cur);

            // but history value is cached
            if (!StringUtils.equals(cur == null ?
                "" : (String) cur.getValue().get("value"), modifiedValue)) {
                addHistoryConfiguration(
                    historyConfigurations, new HistoryConfiguration(modifiedConfigItem.getConfigGroupName(),
                        modifiedConfigItem.getName(),
                        cur == null ? "" : (String) cur.getValue().get("value"), modifiedValue,
                        getAssociatedManagedEntity()));
            }
        }
        // 1. fill oldValue for cascaded update
        if (isHadoopDataPath(cur)) {
            // only record the value of instanceGroup
            if (declareType() == TYPE.ROLE_INSTANCE_GROUP) {
                // Assigned before the children loop below, because instances read it through
                // getOldValue() when choosing their hadoop data path branch. curValue is only set
                // in the non-overwrite branches, so after an overwrite it is null.
                oldValue = curValue;
            }
        }
        // 2. determine whether transmit to children
        if (needChildren) {
            // cascaded add into the current FSM's children, so that, all are individually present in all levels of FSMs.
            Collection<AbstractConfigurationsHolder> childFSMs = children.values();
            // Each child receives the same item object and the same entry type, so the birth level
            // comparison stays relative to the holder where the update began.
            for (AbstractConfigurationsHolder configurationFSM : childFSMs) {
                configurationFSM.updateConfiguration(modifiedConfigItem, deleteConfiguraions, historyConfigurations,
                    overwrite, entry);
            }
        }
    }

    /**
     * Cascaded update logic to add or update or remove the configuration. The validity of allow expansion of
     * the configuration has to be done in caller.
     *
     * @param configName         ConfigName of the configuration.
     * @param configValue        ConfigValue of the configuration.
     * @param configGroupName    ConfigGroupName of the configuration.
     * @param deleteConfiguraions delete configuration, whose configName and configValue already exist.
     * @param ignoreVerifyAndPersist Indicate user updated configuration is verified or just persist it into DB.
     * @return Configuration's PK will save to database.
     */
    //CHECKSTYLE:OFF
    public Configuration updateConfiguration(String configName, String configValue, String configGroupName,
                                             List<Configuration> deleteConfiguraions, List<HistoryConfiguration> historyConfigurations,
                                             boolean ignoreVerifyAndPersist, boolean overwrite, boolean inherit) {
        //Check whether the extends configuration is defined in stack.
        boolean isDynamicConfiguration = false;
        // ENV_VARS entries skip the definition check and the dynamic creation and go straight to
        // the cascade, which treats an absent one as a legacy config.
        if (!"ENV_VARS".equals(configGroupName)) {
            ConfigItem existingConfig = getConfigurationWithGroup(configGroupName, configName);
            // When no item exists here, the group must be defined. Without it, the call logs and
            // returns null if ignoreVerifyAndPersist is set, or throws IllegalArgumentException.
            // If the group allows expansion, a new item is created at this level so the cascade
            // finds it and persists it as dynamic; if not, the cascade reports the missing item.
            if (existingConfig == null) {
                ConfigGroup configGroup = getConfigGroup(configGroupName);
                if (configGroup == null) {
                    if (ignoreVerifyAndPersist) {
                        LOG.warn(String.format(Locale.ENGLISH,
                            "The configGroup '%s' is not defined in stack. Ignore configuration '%s'.",
                            configGroupName, configName));
                        return null;
                    } else {
                        throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                            "'%s' configGroup is not defined in stack of configuration %s", configGroupName, configName));
                    }
                }

                if (configGroup.isAllowExpansion()) {
                    isDynamicConfiguration = true;
                    Map<String, String> valueMap = new HashMap<>();
                    valueMap.put("value", configValue);
                    // The dynamic item gets id 0, a value map holding only "value", and the format
                    // and type of its group.
                    ConfigItem configItem =
                        new ConfigItem(stackName, configGroupName, configGroup.getFormat(), configGroup.getType(), 0l,
                            configName, valueMap);
                    // Birth level is this holder's type, so the item counts as set at this level
                    // for delete lists and modified-config reports.
                    configItem.setBirthLevel(declareType());
                    putConfigurationWithGroup(configItem);
                    LOG.info("Add dynamic configuration {} to entity {}.", configItem, getName());
                }
            }
        }
        //Update configuration
        return cascadeUpdateConfiguration(configGroupName, configName, configValue, isDynamicConfiguration,
            deleteConfiguraions, historyConfigurations, ignoreVerifyAndPersist, overwrite, inherit);
    }

    /**
     * Strict form without delete or history lists: an undefined group or item throws, and neither
     * overwrite nor inherit is applied.
     */
    public Configuration updateConfiguration(String configName, String configValue, String configGroupName) {
        return updateConfiguration(configName, configValue, configGroupName, null, null, false, false, false);
    }

    /**
     * Lenient form: undefined groups or items are logged instead of throwing. Overwrite only
     * changes how descendants are updated. Delete and history lists are not collected.
     */
    public Configuration updateConfiguration(String configName, String configValue, String configGroupName,
                                             boolean overwrite) {
        return updateConfiguration(configName, configValue, configGroupName, null, null, true, overwrite, false);
    }

    /**
     * Returns null for an undefined group; updateConfiguration, extendsLegacyConfiguration and
     * removeConfiguration use that null to detect it.
     */
    public abstract ConfigGroup getConfigGroup(String configGroupName);
    //CHECKSTYLE:ON

    private Configuration cascadeUpdateConfiguration(String configGroupName, String configName, String modifiedValue,
                                                     boolean isDynamicConfiguration, List<Configuration> deleteConfiguraions,
                                                     List<HistoryConfiguration> historyConfigurations, boolean ignoreVerifyAndPersist, boolean overwrite,
                                                     boolean inherit) {
        //Check whether the configuration is defined in stack.
        ConfigItem existingConfig = getConfigurationWithGroup(configGroupName, configName);
        // For a missing item, lenient mode returns a record built by extendsLegacyConfiguration
        // without storing anything in any holder, and strict mode throws.
        if (existingConfig == null) {
            if (ignoreVerifyAndPersist) {
                LOG.warn("'{}' configuration of configGroup '{}' is not defined in stack", configName, configGroupName);
                return extendsLegacyConfiguration(configGroupName, configName, modifiedValue);
            } else {
                throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH, "'%s' configuration of configGroup '%s' is not defined in stack.",
                        configName, configGroupName));
            }
        }

        // Special configs can not be modified, except hadoop data path configs.
        if (existingConfig.needSpecialHandling() && !existingConfig.getHandle().isHadoopDataPath()) {
            // Items whose handle needs special treatment, other than hadoop data paths, are
            // refused with null and nothing changes here or below.
            LOG.error("Config {}({}) is specail, do not support to be modified to {}.", existingConfig.getName(),
                existingConfig.getConfigGroupName(), modifiedValue);
            return null;
        }

        //First get the parent configuration value.
        Preconditions.checkArgument(parent != null, "'%s' parent is null", name);
        // A root holder fails the precondition above with IllegalArgumentException. parentValue
        // stays null when the parent has no such item.
        ConfigItem parentConfig = parent.getConfigurationWithGroup(configGroupName, configName);
        String parentValue = null;
        if (parentConfig != null) {
            parentValue = parentConfig.getValue().get("value");
        }
        String existingValue = existingConfig.getValue().get("value");

        ConfigItem modifiedConfigItem = null;

        // Cases, with parent "10" and existing "20". Modified "10" puts the parent's item here,
        // queues this level's row, logs history 20 to 10 and later returns null unless dynamic.
        // Modified "30" stores a copy born at this level with value 30. Modified "20" changes
        // nothing here but still cascades. With inherit, the parent's item is adopted if the
        // parent has one; otherwise nothing is stored.
        if (!StringUtils.equals(existingValue, modifiedValue) || inherit) {
            //If modified value equals parent value, then delete the child configuration
            // or inherit from parent
            if (parentConfig != null && (StringUtils.equals(modifiedValue, parentValue) || inherit)) {
                // The parent's item object itself is stored here, so both levels share it and its
                // birth level stays the parent's.
                putConfigurationWithGroup(parentConfig);

                // Queues a row only if existingConfig was born at this level.
                addToDeleteList(deleteConfiguraions, existingConfig);
                if (!StringUtils.equals(existingValue, parentValue)) {
                    addHistoryConfiguration(historyConfigurations,
                        new HistoryConfiguration(configGroupName, configName, existingValue, parentValue,
                            getAssociatedManagedEntity()));
                }
            } else if (!inherit) {
                // The copy takes this holder's type as birth level, so later cascades and
                // addToDeleteList treat it as owned by this level.
                modifiedConfigItem = new ConfigItem(existingConfig);
                modifiedConfigItem.setBirthLevel(declareType());
                Map<String, String> tmp = modifiedConfigItem.getValue();
                tmp.put("value", modifiedValue);
                putConfigurationWithGroup(modifiedConfigItem);
            }
        }

        // 1. fill oldValue for cascaded update
        if (isHadoopDataPath(existingConfig)) {
            // only record the value of instanceGroup
            if (declareType() == TYPE.ROLE_INSTANCE_GROUP) {
                // Set before children are visited, so instances below can compare their resolved
                // value with it.
                oldValue = existingValue;
            }
        }
        // 2. transmit to children
        Collection<AbstractConfigurationsHolder> childFSMs = children.values();
        // Children receive whatever item this level now holds (the new copy, the parent's item or
        // the unchanged existing one), with this holder's type as entry.
        for (AbstractConfigurationsHolder configurationFSM : childFSMs) {
            configurationFSM.updateConfiguration(getConfigurationWithGroup(configGroupName, configName),
                deleteConfiguraions,
                historyConfigurations, overwrite, declareType());
        }

        // Inherit and revert-to-parent results end here with null, leaving the caller only the
        // delete and history entries. A dynamic item is still persisted even when its value did
        // not change.
        if (modifiedConfigItem == null && !isDynamicConfiguration) {
            LOG.warn("The configuration {} value is not changed, so does not need persist!",
                existingConfig.getName());
            return null;
        }

        // addHistoryConfiguration merges with an earlier entry for the same entity, group and
        // name, so this may only update that entry's after-value.
        addHistoryConfiguration(historyConfigurations,
            new HistoryConfiguration(configGroupName, configName, existingValue, modifiedValue,
                getAssociatedManagedEntity()));
        // The record is built from the item now stored at this level.
        Configuration configPersistenceData =
            getConfigurationWithGroup(configGroupName, configName).toPersistenceConfig(getAssociatedManagedEntity());

        String primaryKey = configPersistenceData.getPrimaryKeyBasedOnManagedEntity();
        // An empty primary key throws IllegalArgumentException instead of returning a record.
        Preconditions.checkArgument(StringUtils.isNotEmpty(primaryKey),
            "'%s' configuration manage entity is null.", configName);
        return configPersistenceData;
    }

    /**
     * add to delete list
     * exclude role configitem
     */
    private void addToDeleteList(List<Configuration> deleteConfiguraions, ConfigItem config) {
        // Nothing is queued for hadoop data path items on an instance, whatever their birth level.
        // Otherwise only items born at this level are queued, because an inherited item's row
        // belongs to the level that set it. A null list or null item adds nothing.
        if (declareType() == TYPE.ROLE_INSTANCE && isHadoopDataPath(config)) {
            // old entry is in role configItem
            return;
        }
        if (deleteConfiguraions != null && config != null && config.getBirthLevel() == declareType()) {
            deleteConfiguraions.add(config.toPersistenceConfig(getAssociatedManagedEntity()));
        }
    }

    /**
     * A null list turns off history collection. Entries without an entity, group or name are
     * logged and dropped. An entry matching an earlier one by entity (compared by reference),
     * group and name only replaces that entry's after-value, so its first before-value is kept: a
     * to b followed by b to c leaves one entry, a to c.
     */
    private void addHistoryConfiguration(List<HistoryConfiguration> historyConfigurations, HistoryConfiguration newOne) {
        if (historyConfigurations == null) {
            return;
        }
        if (newOne.getManagedEntity() == null) {
            LOG.error("Invalid Entity for History Config {}({}) of {}.", newOne.getConfigName(),
                newOne.getConfigGroupName(), getName());
            return;
        }
        if (StringUtils.isEmpty(newOne.getConfigGroupName()) || StringUtils.isEmpty(newOne.getConfigName())) {
            LOG.error("Invalid Entity for History Config {}({}) of {}.", newOne.getConfigName(),
                newOne.getConfigGroupName(), getName());
            return;
        }
        // cache old ,finally change to new
        for (HistoryConfiguration historyConfiguration : historyConfigurations) {
            if (newOne.getManagedEntity() == historyConfiguration.getManagedEntity()
                && StringUtils.equals(newOne.getConfigGroupName(), historyConfiguration.getConfigGroupName())
                && StringUtils.equals(newOne.getConfigName(), historyConfiguration.getConfigName())) {
                LOG.info("HistoryConfig from:{}, groupname:{}, name:{} afterValue change from {} to {}.",
                    historyConfiguration.getManagedEntity().getName(),
                    historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName(),
                    historyConfiguration.getConfigAfterValue(), newOne.getConfigAfterValue());
                historyConfiguration.setConfigAfterValue(newOne.getConfigAfterValue());
                return;
            }
        }
        LOG.info("new HisotryConfig: {}({}) change from {} to {} of entity {}.", newOne.getConfigName(),
            newOne.getConfigGroupName(), newOne.getConfigBeforValue(), newOne.getConfigAfterValue(),
            newOne.getManagedEntity().getName());
        historyConfigurations.add(newOne);
    }

    /**
     * Builds a persistence record for an item not defined in the stack, without putting it into
     * any holder. ENV_VARS uses that name as format and an empty type; other groups need a stack
     * definition, otherwise null is returned. The item has id 0 and this holder's type as birth
     * level.
     */
    private Configuration extendsLegacyConfiguration(String configGroupName, String configName, String modifiedValue) {
        String configGroupFormat = "";
        String configGroupType = "";
        if ("ENV_VARS".equals(configGroupName)) {
            configGroupFormat = "ENV_VARS";
        } else {
            ConfigGroup configGroup = getConfigGroup(configGroupName);
            if (configGroup == null) {
                LOG.error(String.format(Locale.ENGLISH, "Extends legacy configuration, " +
                    "'%s' configGroup is not defined in stack of configuration %s", configGroupName, configName));
                return null;
            }
            configGroupFormat = configGroup.getFormat();
            configGroupType = configGroup.getType();
        }
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("value", modifiedValue);
        ConfigItem legacyConfigItem = new ConfigItem(stackName, configGroupName,
            configGroupFormat, configGroupType, 0l, configName, valueMap);
        legacyConfigItem.setBirthLevel(declareType());
        return legacyConfigItem.toPersistenceConfig(getAssociatedManagedEntity());
    }

    /**
     * Only an item present here, in a group that allows expansion, can be removed. An absent item
     * returns "", and a missing or non-expandable group throws IllegalArgumentException. The item
     * is removed from this level and every descendant, and the primary key of this level's
     * persistence record is returned.
     */
    public String removeConfiguration(String configName, String configValue, String configGroupName) {
        ConfigItem existingConfig = getConfigurationWithGroup(configGroupName, configName);
        if (existingConfig == null) {
            LOG.warn("The configItem {} is not defined in stack.", configName);
            return "";
        }

        ConfigGroup configGroup = getConfigGroup(configGroupName);
        Preconditions.checkArgument(configGroup != null, "'%s' configGroup is not defined in stack.", configGroupName);
        Preconditions.checkArgument(configGroup.isAllowExpansion(),
            "'Configuration '%s' in group '%s' can not be delete.", configName, configGroupName);

        // existingConfig still holds the item object, so the persistence record below is built
        // from it even after it leaves the map.
        removeFromGroup(existingConfig);

        // Remove all child holder's configuration.
        for (AbstractConfigurationsHolder childHolder : children.values()) {
            childHolder.removeConfiguration(configGroupName, configName);
        }

        //Generate remove configuration return value.
        Configuration configPersistenceData = existingConfig.toPersistenceConfig(getAssociatedManagedEntity());

        String primaryKey = configPersistenceData.getPrimaryKeyBasedOnManagedEntity();
        Preconditions.checkArgument(StringUtils.isNotEmpty(primaryKey),
            "'%s' configuration manage entity is null.", configName);
        return primaryKey;
    }

    /**
     * Descendant step with no checks: a level without the item is skipped, but its children are
     * still visited.
     */
    private void removeConfiguration(String configGroupName, String configName) {
        ConfigItem existingConfig = getConfigurationWithGroup(configGroupName, configName);
        if (existingConfig != null) {
            removeFromGroup(existingConfig);
        }

        for (AbstractConfigurationsHolder configurationFSM : children.values()) {
            configurationFSM.removeConfiguration(configGroupName, configName);
        }
    }

    // configurations is keyed by group name, so the item is removed from its group map.
    private void removeFromGroup(ConfigItem configItem) {
        // A group map stays in place, empty, after its last item is removed.
        Map<String, ConfigItem> groupItems = configurations.get(configItem.getConfigGroupName());
        if (groupItems != null) {
            groupItems.remove(configItem.getName());
        }
    }

    /**
     * Same lookup rules as getConfigurationWithGroup, including the fallback to all groups.
     */
    public ConfigItem getConfiguration(String configGroupName, String configName) {
        return getConfigurationWithGroup(configGroupName, configName);
    }

    /**
     * Searches all groups and returns the first match in HashMap iteration order, or null.
     */
    public ConfigItem getSingleConfiguration(String configName) {
        //If no configGroup, search all group
        for (Map<String, ConfigItem> configItemsMap : configurations.values()) {
            if (configItemsMap.containsKey(configName)) {
                return configItemsMap.get(configName);
            }
        }

        return null;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the live nested map, so changes made by callers alter this holder directly.
     */
    public Map<String, Map<String, ConfigItem>> getConfigurations() {
        return configurations;
    }

    /**
     * Returns a new list on each call, holding the same item objects in HashMap iteration order.
     */
    public List<ConfigItem> getConfigurationList() {
        List<ConfigItem> configItems = new ArrayList<>();
        for (Map<String, ConfigItem> configItemMap : configurations.values()) {
            for (ConfigItem configItem : configItemMap.values()) {
                configItems.add(configItem);
            }
        }
        return configItems;
    }

    public List<HandleForSpecialConfig> getConfigsForResolving() {
        return configsForResolving;
    }

    public abstract void injectConfigurations(ManagedEntity managedEntity);

    /**
     * Each group map is copied into a new map before it is placed on the entity. Later puts and
     * removes in this holder therefore do not change the entity's group maps, though the items are
     * shared. A group already on the entity under the same key is replaced.
     */
    protected void addConfigItemsToManagedEntity(ManagedEntity<?, ?, ?> managedEntity,
                                                 Map<String, Map<String, ConfigItem>> configItems) {
        for (Map.Entry<String, Map<String, ConfigItem>> configEntry : configItems.entrySet()) {
            Map<String, ConfigItem> newConfigMap = new HashMap<>();
            newConfigMap.putAll(configEntry.getValue());
            managedEntity.getConfigurations().put(configEntry.getKey(), newConfigMap);
        }
    }

    /**
     * Cascaded add to add various types of 'HandleWithSpecialVariables' to their respective types.
     *
     */
    public HandleForSpecialConfig addToConfigsForResolving(HandleForSpecialConfig handleForConfig) {
        // Passes the handle to every child and returns the result of the last child in map
        // iteration order; with no children the result is null.
        HandleForSpecialConfig handle = null;
        Collection<AbstractConfigurationsHolder> childFSMs = children.values();
        for (AbstractConfigurationsHolder configurationFSM : childFSMs) {
            handle = configurationFSM.addToConfigsForResolving(handleForConfig);
        }
        return handle;
    }

    /**
     * Asks every handle at this level and below to clear what it has accumulated.
     */
    public void clearAccumulatedConfigs() {
        for (HandleForSpecialConfig handle : configsForResolving) {
            handle.clearAccumulatedConfigurationsIfAny();
        }
        Collection<AbstractConfigurationsHolder> childFSMs = children.values();
        for (AbstractConfigurationsHolder configurationFSM : childFSMs) {
            configurationFSM.clearAccumulatedConfigs();
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[ name = ").append(name).append(" ]");
        return buffer.toString();
    }

    public Map<Integer, AbstractConfigurationsHolder> getChildren() {
        return children;
    }

    /**
     * CascadedAdd into id based ref holders.
     */
    public void addIdBasedConfigNames(String configName) {
        // Adds the name at every level; the lists are not deduplicated, so repeated calls add
        // repeated entries.
        idBasedConfigNames.add(configName);
        Collection<AbstractConfigurationsHolder> childFSMs = children.values();
        for (AbstractConfigurationsHolder configurationFSM : childFSMs) {
            configurationFSM.addIdBasedConfigNames(configName);
        }
    }

    public abstract void applyPersistentState(Configuration configuration);


    public ManagedEntity getAssociatedManagedEntity() {
        return associatedManagedEntity;
    }

    public void setAssociatedManagedEntity(ManagedEntity associatedManagedEntity) {
        this.associatedManagedEntity = associatedManagedEntity;
    }

    public StackDefinitions getStackDefinitions() {
        return stackDefinitions;
    }

    public void setStackDefinitions(StackDefinitions stackDefinitions) {
        this.stackDefinitions = stackDefinitions;
    }

    public AbstractConfigurationsHolder getParent() {
        return parent;
    }

    public String getStackModel() {
        return stackModel;
    }

    /**
     * Group and name are joined without a separator: group "g" and name "x" give "gx".
     */
    private String getNonUniformKey(ConfigItem configItem) {
        return configItem.getConfigGroupName() + configItem.getName();
    }

    /**
     * check whether config item is non-uniform
     *
     * @param configItem config item holder
     * @return "true" means non-uniform, "false" means uniform
     */
    public boolean checkNonUniform(ConfigItem configItem) {
        // At an instance group, items other than hadoop data paths are answered directly from
        // nonUniformConfig. In every other case, children that hold the item are scanned: a child
        // whose checkNonUniformConfig returns true makes the item non-uniform. At the group level
        // the scan stops there, while higher levels also recurse into each child's
        // checkNonUniform. For example, a role checking x recurses into its group child, whose
        // nonUniformConfig entry for x returns true.
        if (declareType() == TYPE.ROLE_INSTANCE_GROUP && !isHadoopDataPath(configItem)) {
            return nonUniformConfig.get(getNonUniformKey(configItem)) != null;
        }
        Collection<AbstractConfigurationsHolder> childFSMs = children.values();
        for (AbstractConfigurationsHolder childrenHolder : childFSMs) {
            ConfigItem childrenItem = childrenHolder.getConfiguration(
                configItem.getConfigGroupName(), configItem.getName());
            if (childrenItem == null) {
                continue;
            }
            // Compare father and son
            if (childrenHolder.checkNonUniformConfig(configItem.getConfigGroupName(), configItem.getName())) {
                return true;
            }
            if (declareType() == TYPE.ROLE_INSTANCE_GROUP) {
                continue;
            }
            // check father having son value and father value if not equal
            if (childrenHolder.checkNonUniform(childrenItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * checkNonuniform under update
     * compare cur and old
     */
    private boolean checkNonUniformForUpdate(String configGroupName, String configName) {
        // cur value
        ConfigItem item = getConfigurationWithGroup(configGroupName, configName);
        // check link
        if (parent == null) {
            // Without a parent there is nothing to compare against, so the item is treated as
            // non-uniform and the instance keeps it.
            return true;
        }
        // check oldValue is existed as HADOOP_DATA_INSTANCE
        String parentOldValue = parent.getOldValue();

        // Compares the instance's resolved value, or its raw value when nothing is resolved, with
        // the value the parent group held before the current cascade. Any difference, including a
        // null oldValue against a non-null value, counts as non-uniform.
        if (!StringUtils.equals(transHadoopDataPathExpn(item), parentOldValue)) {
            return true;
        }
        return false;
    }

    /**
     * determine whether config item is hadoop_data and non_uniform
     *
     * @param configGroupName configGroupName
     * @param configName      configName
     * @return true, is hadoop_data and non_uniform. false, not
     */
    public boolean checkNonUniformConfig(String configGroupName, String configName) {
        // For an instance's hadoop data path item, returns true when there is no parent, when the
        // parent lacks the item, or when the resolved value here differs from the parent's value.
        // Any other item is reported when its birth level equals this holder's type, that is, when
        // this level set it.
        ConfigItem item = getConfigurationWithGroup(configGroupName, configName);
        if (declareType() == TYPE.ROLE_INSTANCE && isHadoopDataPath(item)) {
            if (parent == null) {
                return true;
            }

            ConfigItem parentConfig = parent.getConfigurationWithGroup(configGroupName, configName);
            if (parentConfig == null) {
                return true;
            }
            String parentValue = parentConfig.getValue().get("value");
            // check HADOOP_DATA_INSTANCE path for value
            if (!StringUtils.equals(transHadoopDataPathExpn(item), parentValue)) {
                return true;
            }
        } else {
            if (declareType() == item.getBirthLevel()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for non-null items whose handle marks them as hadoop data paths.
     */
    protected boolean isHadoopDataPath(ConfigItem item) {
        if (item == null) {
            return false;
        }
        if (item.needSpecialHandling() && item.getHandle().isHadoopDataPath()) {
            return true;
        }
        return false;
    }

    private boolean isHadoopDataPathExpn(String configvalue) {
        if (configvalue == null) {
            return false;
        }
        final Matcher matcher = HandleForSpecialConfig.PATTERN_EXPN_IN_BRACES_PRECEEDED_BY_PERCENTAGE
            .matcher(configvalue);
        while (matcher.find()) {
            String expression = matcher.group(1);
            if (StringUtils.isNotEmpty(expression) && expression.startsWith("@auto.detect.datapart.")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Trans '@auto.detect.datapart.xx' to true value
     *
     * @param cur config item
     * @return if instance, return config item real value;else return config item default value
     */
    private String transHadoopDataPathExpn(ConfigItem cur) {
        // The associated entity is cast to ManagedRoleInstance, so this serves instance holders.
        // With no entity, or no resolved group or item, the raw value is returned.
        String curValue = cur.getValue().get("value");
        // instance or other levels
        ManagedRoleInstance roleInstance = (ManagedRoleInstance) (associatedManagedEntity);
        if (roleInstance == null) {
            return curValue;
        }
        // find true value of instance config
        Map<String, ConfigItem> configItemMap = (Map) roleInstance.getResolvedConfigurations()
            .get(cur.getConfigGroupName());
        if (configItemMap == null) {
            return curValue;
        }
        final ConfigItem resolvedItem = configItemMap.get(cur.getName());
        if (resolvedItem == null) {
            return curValue;
        }
        return resolvedItem.getValue().get("value");
    }

    public String getStackName() {
        return stackName;
    }

    protected void deepCopyConfigDefinitionsFromTemplate(AbstractConfigurationsHolder from,
                                                         AbstractConfigurationsHolder to) {
        // CloneUtil copies the source map so the target gets its own item objects; a null result
        // is logged and nothing is copied.
        Map<String, Map<String, ConfigItem>> localConfigurations = (Map) CloneUtil.cloneObject(from.getConfigurations());

        if (localConfigurations == null) {
            LOG.error("Failed to deep copy configuration holder({}) configs.", from.getName());
            return;
        }


        // Items go through putConfigurationWithGroup, so target items with the same group and name
        // are replaced and others stay. An instance target also reports to its parent's
        // non-uniform sets.
        for (Map.Entry<String, Map<String, ConfigItem>> configGroupEntry : localConfigurations.entrySet()) {
            for (Map.Entry<String, ConfigItem> configItemEntry : configGroupEntry.getValue().entrySet()) {
                to.putConfigurationWithGroup(configItemEntry.getValue());
            }
        }

        LOG.info("Deep copy config definitions from holder({}) to holder({}) successfully.", from.getName(),
            to.getName());
    }

    /**
     * Reports only items born at this level whose definition is found and which pass isShow;
     * inherited items are left out. Each result is a clone of the definition with the item's
     * value, birth level and non-uniform flag set.
     */
    public List<ConfigurationDefinition> calModifiedConfigurations(
        List<ConfigurationDefinition> componentConfigurationDefinitionList,
        List<ConfigurationDefinition> roleConfigurationDefinitionList) {
        List<ConfigurationDefinition> modifiedconfigs = new ArrayList<>(0);
        for (ConfigItem configItem : getConfigurationList()) {
            if (configItem == null) {
                continue;
            }

            if (configItem.getBirthLevel() != declareType()) {
                continue;
            }

            ConfigurationDefinition configurationDefinition = findConfigurtionDefinition(
                componentConfigurationDefinitionList, roleConfigurationDefinitionList, configItem.getConfigGroupName(),
                configItem.getName());

            if (null == configurationDefinition) {
                LOG.warn("Can't find configurationDefinition. ConfigGroup is {}, configName is {}.",
                    configItem.getConfigGroupName(), configItem.getName());
                continue;
            }
            if (!isShow(configItem, configurationDefinition)) {
                continue;
            }
            ConfigurationDefinition modifiedConfig;
            try {
                modifiedConfig = configurationDefinition.clone();
            } catch (CloneNotSupportedException e) {
                // On clone failure, a bare definition carrying only group and name is used before
                // the common fields are set below.
                LOG.error("Error：", e);
                modifiedConfig = new ConfigurationDefinition();
                modifiedConfig.setConfigGroup(configurationDefinition.getConfigGroup());
                modifiedConfig.setName(configurationDefinition.getName());
            }
            modifiedConfig.setDefaultValue(configurationDefinition.getDefaultValue());
            modifiedConfig.setValue(configItem.getValue().get("value"));
            modifiedConfig.setConfigLevel(configItem.getBirthLevel().toString());
            modifiedConfig.setNonUniform(checkNonUniform(configItem));
            modifiedconfigs.add(modifiedConfig);
        }

        return modifiedconfigs;
    }

    private boolean isShow(ConfigItem configItem, ConfigurationDefinition configurationDefinition) {
        String nowValue = (configItem.getValue().get("value"));
        // When the current value equals the definition value, do not display.
        if (StringUtils.equals(nowValue, configurationDefinition.getValue())) {
            return false;
        }
        // hidden or SPECIAL configFiles are not supported
        if (ConfigEnums.ConfigType.HIDDEN.toString().equals(configurationDefinition.getType())
            || ConfigEnums.ConfigType.SPECIAL.toString().equals(configurationDefinition.getType())) {
            return false;
        }

        // readonly configs not recorded.
        if (ConfigEnums.ConfigReadonly.READONLY.toString().equals(configurationDefinition.getReadonly())) {
            return false;
        }

        // Judge from scope
        if (!isScopeCanShow(configurationDefinition)) {
            return false;
        }

        // default value is expression while not support
        // skip '%{}' format default values, except hadoop data path ones
        final Matcher matcher = HandleForSpecialConfig.PATTERN_EXPN_IN_BRACES_PRECEEDED_BY_PERCENTAGE
            .matcher(configurationDefinition.getDefaultValue());
        // Any match of the expression pattern in the default value hides the item, unless the
        // default contains the auto-detect data part text.
        if (matcher.find() && !configurationDefinition.getDefaultValue().contains(
            "@auto.detect.datapart.")) {
            return false;
        }

        // default value is @{} , need to calculate
        String actualDefaultValue = configurationDefinition.getDefaultValue();

        // A reference default is resolved against the associated entity, and the item is hidden
        // when its value equals the result. For example, a default that resolves to "9" hides an
        // item whose value is "9".
        if (isAtReference(configurationDefinition.getDefaultValue())) {
            actualDefaultValue = ReferenceConfigResolverUtil.getReferenceValue(configurationDefinition
                .getDefaultValue(), associatedManagedEntity);
            if (StringUtils.equals(nowValue, actualDefaultValue)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Setup-hidden and hidden role scopes hide at ROLE holders. Setup-hidden and hidden instance
     * scopes hide at ROLE_INSTANCE holders. INSTANCE_ONLY is shown only on ROLE_INSTANCE holders.
     * Any other scope, including null, is shown.
     */
    private boolean isScopeCanShow(ConfigurationDefinition configurationDefinition) {
        // Judge from scope
        if (ConfigEnums.ConfigScope.SETUP_HIDDEN_ROLE.toString().equals(configurationDefinition.getScope())
            && declareType() == TYPE.ROLE) {
            return false;
        }

        if (ConfigEnums.ConfigScope.SETUP_HIDDEN_INSTANCE.toString().equals(configurationDefinition.getScope())
            && declareType() == TYPE.ROLE_INSTANCE) {
            return false;
        }

        if (ConfigEnums.ConfigScope.HIDDEN_ROLE.toString().equals(configurationDefinition.getScope())
            && declareType() == TYPE.ROLE) {
            return false;
        }

        if (ConfigEnums.ConfigScope.HIDDEN_INSTANCE.toString().equals(configurationDefinition.getScope())
            && declareType() == TYPE.ROLE_INSTANCE) {
            return false;
        }

        if (ConfigEnums.ConfigScope.INSTANCE_ONLY.toString().equals(configurationDefinition.getScope())
            && declareType() != TYPE.ROLE_INSTANCE) {
            return false;
        }

        return true;
    }

    /**
     * True when the reference pattern matches anywhere in the value, not only at its start.
     */
    private static boolean isAtReference(String defaultValue) {
        final Matcher matcher = ReferenceConfigResolverUtil.PATTERN_EXPN_IN_BRACES_PRECEEDED_BY_ADDR
            .matcher(defaultValue);
        if (matcher.find()) {
            return true;
        }
        return false;
    }


    private ConfigurationDefinition findConfigurtionDefinition(
        List<ConfigurationDefinition> configurationDefinitionList, String configGroup,
        String configName) {
        // Linear scan that returns the first definition whose name and group both match, or null
        // if none does.
        for (ConfigurationDefinition configurationDefinition : configurationDefinitionList) {
            if (StringUtils.equals(configName, configurationDefinition.getName())
                && StringUtils.equals(configGroup, configurationDefinition.getConfigGroup())) {
                return configurationDefinition;
            }
        }
        return null;
    }

    private ConfigurationDefinition findConfigurtionDefinition(
        List<ConfigurationDefinition> componentConfigurationDefinitionList,
        List<ConfigurationDefinition> roleConfigurationDefinitionList, String configGroupName, String configName) {
        ConfigurationDefinition configurationDefinition = null;

        // Holders other than COMPONENT try the role list first and fall back to the component
        // list, so the role definition wins when both lists define the same group and name.
        // COMPONENT holders use only the component list.
        if (this.declareType() != TYPE.COMPONENT) {
            configurationDefinition = findConfigurtionDefinition(roleConfigurationDefinitionList,
                configGroupName, configName);
        }
        if (null == configurationDefinition) {
            configurationDefinition = findConfigurtionDefinition(componentConfigurationDefinitionList,
                configGroupName, configName);
        }

        return configurationDefinition;
    }

    public List<ConfigurationDefinition> calNonUniformConfigurations(
        List<ConfigurationDefinition> componentConfigurationDefinitionList,
        List<ConfigurationDefinition> roleConfigurationDefinitionList) {
        List<ConfigurationDefinition> modifiedconfigs = new ArrayList<>(0);
        // Unlike calModifiedConfigurations, this includes items inherited from any level and does
        // not apply isShow or scope rules. It keeps non-hidden, non-special, writable items that
        // checkNonUniform reports, and sets no default value explicitly.
        for (ConfigItem configItem : getConfigurationList()) {
            if (configItem == null) {
                continue;
            }
            ConfigurationDefinition configurationDefinition = findConfigurtionDefinition(
                componentConfigurationDefinitionList, roleConfigurationDefinitionList, configItem.getConfigGroupName(),
                configItem.getName());

            if (null == configurationDefinition) {
                LOG.warn("Can't find configurationDefinition. ConfigGroup is {}, ConfigName is {}.",
                    configItem.getConfigGroupName(), configItem.getName());
                continue;
            }

            //hidden or SPECIAL configFiles are not supported
            if (ConfigEnums.ConfigType.HIDDEN.toString().equals(configurationDefinition.getType())
                || ConfigEnums.ConfigType.SPECIAL.toString().equals(configurationDefinition.getType())) {
                continue;
            }

            //readonly configs not recorded.
            if (ConfigEnums.ConfigReadonly.READONLY.toString().equals(configurationDefinition.getReadonly())) {
                continue;
            }

            boolean isNonUniform = checkNonUniform(configItem);
            if (!isNonUniform) {
                continue;
            }

            ConfigurationDefinition nonuniformConfig;
            try {
                nonuniformConfig = configurationDefinition.clone();
            } catch (CloneNotSupportedException e) {
                LOG.error("Error：", e);
                nonuniformConfig = new ConfigurationDefinition();
                nonuniformConfig.setConfigGroup(configurationDefinition.getConfigGroup());
                nonuniformConfig.setName(configurationDefinition.getName());
            }
            nonuniformConfig.setValue(configItem.getValue().get("value"));
            nonuniformConfig.setConfigLevel(configItem.getBirthLevel().toString());
            nonuniformConfig.setNonUniform(isNonUniform);
            modifiedconfigs.add(nonuniformConfig);
        }

        return modifiedconfigs;
    }

    /**
     * Exact, case-sensitive match against the two proxy file names; null gives false.
     */
    protected boolean isNotTransmit(String configFile) {
        if (StringUtils.equals(HTTPD_REVERSE_PROXY_FILE, configFile)
            || StringUtils.equals(HTTPD_PROXY_FILE, configFile)) {
            return true;
        }
        return false;
    }
}
