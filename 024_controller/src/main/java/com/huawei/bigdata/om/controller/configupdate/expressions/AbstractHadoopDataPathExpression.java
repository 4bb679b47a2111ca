/*
 * Supplies a role instance's data directory list, preferring a value the user stored on the named
 * item and otherwise deriving it from the node's mounted file systems. getValue first asks
 * getModifiedConfig for a stored value that differs from the subclass expression. If there is
 * none, it keeps the mount points matching getPattern, appends the subclass suffix to each and
 * joins them with commas. A user value, or a detected list (the default when empty), is written
 * back by updateInstanceConfig into both the instance's configuration map and its persisted items.
 * setConfigName must be called first, or no user value is found.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.metrics.FileSystemDetails;
import com.huawei.bigdata.om.controller.api.common.metrics.NodeMetrics;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description：<br/>
 *     自动获取HDFS数据盘目录
 *
 *
 */
public abstract class AbstractHadoopDataPathExpression extends InstanceVariable {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractHadoopDataPathExpression.class);
    //一些需要动态获取的变量
    public static final String VARIABLE_PREFIX = "@auto.detect.datapart.";
    /**
     * A mount point must equal the data home followed by /hadoop/data and one or more digits, with
     * nothing after; the cloud pattern drops the /hadoop part.
     */
    private static final Pattern PATTERN_EXPN_FOR_DATA_PARTITION = Pattern.compile("^" + EnvUtil.getBigdataDataHome() + "/hadoop/data[0-9]+$");

    private static final Pattern PATTERN_EXPN_FOR_DATA_PARTITION_ON_CLOUD = Pattern.compile("^" + EnvUtil.getBigdataDataHome() + "/data[0-9]+$");

    /**
     * Looked up from the application context once, when the class is initialized, so that context
     * must already exist then.
     */
    public static final ControllerPropertyReader CONTROLLER_PROPERTY_READER = (ControllerPropertyReader) AppContextUtils.getBean("controllerPropertyReader");

    /**
     * Name of the item to read and update; stays empty until setConfigName is called.
     */
    private String configName = StringUtils.EMPTY;

    public Pattern getPattern() {
        // Read on every call, so the cloud flag decides per call which of the two patterns is
        // used.
        if(CONTROLLER_PROPERTY_READER.getIsCloudDepoly())
            return PATTERN_EXPN_FOR_DATA_PARTITION_ON_CLOUD;
        else
            return PATTERN_EXPN_FOR_DATA_PARTITION;
    }
    @Override
    public String getValue(ManagedEntity fsm) {
        String value = StringUtils.EMPTY;
        if (fsm instanceof ManagedRoleInstance) {
            ManagedRoleInstance instance = (ManagedRoleInstance) fsm;

            ManagedNode node = instance.getAssociatedNode();

            String suffix = getSuffix();
            LOG.info("Enter AbstractHadoopDataPathExpression configName = {}, node = {}, instance = {},suffix = {}.",
                    configName, node, instance, suffix);

            String modifiedValue = getModifiedConfig(instance);
            LOG.info("modifiedValue = {}.", modifiedValue);
            // A user-set value wins outright and is written back without looking at the node's
            // disks.
            if (StringUtils.isNotEmpty(modifiedValue)) {
                updateInstanceConfig(instance, configName, modifiedValue);
                return modifiedValue;
            }

            // A missing node, metrics or file system list skips both detection and the write-back,
            // leaving the default as the return value.
            if (node != null) {
                NodeMetrics metrics = node.getNodeMetrics();
                if (metrics != null) {
                    List<FileSystemDetails> fsList = node.getNodeMetrics().getFsdetails();
                    if (fsList != null) {
                        StringBuffer sb = new StringBuffer();
                        for (FileSystemDetails fsDetail : fsList) {
                            String path = fsDetail.getMountPoint();
                            Matcher matcher = getPattern().matcher(path);
                            // With suffix "/x" and mounts <home>/hadoop/data1, <home>/hadoop/data2
                            // and <home>/opt, the result is
                            // <home>/hadoop/data1/x,<home>/hadoop/data2/x; a comma goes only
                            // before the second and later entries.
                            if (matcher.matches()) {
                                if (StringUtils.isEmpty(sb.toString())) {
                                    sb.append(path).append(suffix);
                                } else {
                                    sb.append(",").append(path).append(suffix);
                                }
                            }
                        }
                        value = sb.toString();

                        LOG.info("parsed path is= {}.", value);
                        // The stored value falls back to the default when nothing matched, the
                        // same value that is returned.
                        updateInstanceConfig(instance, configName, StringUtils.isEmpty(value) ? getDefaultValue() : value);
                    }
                }
            }
        }

        LOG.info("Return value = {}.", StringUtils.isEmpty(value) ? getDefaultValue() : value);
        return StringUtils.isEmpty(value) ? getDefaultValue() : value;
    }

    /**
     * 更新ManagedRoleInstance中的某个配置项
     *
     * 实例有resolvedConfigurations和persistConfiguration，
     * persistConfiguration是会重新写配置文件的，而且ManagedRoleInstance的toJson也只输出某几个属性
     * 由于角色配置项的下发使用的是persistConfiguration，resolvedConfigurations只是用于校验，所以
     * 修改resolvedConfigurations和persistConfiguration的同一个配置项
     *
     * @param instance 角色实例对象
     * @param name 配置项名字
     * @param value 配置项值
     */
    private void updateInstanceConfig(ManagedRoleInstance instance, String name, String value) {
        LOG.info("updateInstanceConfig instance = {}, name = {}, value = {}.", instance, name, value);
        // 从自动发现配置中获取配置项
        ConfigItem resolveItem = instance.getSingleConfiguration(name);
        // Without an existing item of that name there is nothing to copy, so the instance is left
        // unchanged.
        if (resolveItem == null || resolveItem.getValue() == null) {
            LOG.info("resolveItem = null or resolveItem.getValue() = null.");
            return;
        }

        ConfigItem newItem = resolveItem;
        if (resolveItem.getValue() != null) {
            // The copy, not the looked-up item, gets the new value and replaces the entry in its
            // group map, which is created when absent.
            newItem = new ConfigItem(resolveItem);

            // 更新配置值
            newItem.getValue().put("value", value);
            Map<String, Map<String, ConfigItem>> configGroupMap = instance.getConfigurations();
            if (configGroupMap.containsKey(newItem.getConfigGroupName())) {
                configGroupMap.get(newItem.getConfigGroupName()).put(newItem.getName(), newItem);
            } else {
                Map<String, ConfigItem> itemsMap = new HashMap<>();
                itemsMap.put(newItem.getName(), newItem);
                configGroupMap.put(newItem.getConfigGroupName(), itemsMap);
            }
        }

        // The same copy is also appended to the persisted configuration, so both views hold the
        // new value.
        instance.appendPersistConfiguration(newItem);
    }

    /**
     * 获取用户修改的配置值
     * @param instance 角色实例对象
     *
     * @return 配置值
     */
    private String getModifiedConfig(ManagedRoleInstance instance) {
        String expression = getExpression();
        // An unset name means no user value can be looked up, so detection runs.
        if (StringUtils.isEmpty(configName)) {
            LOG.info("ConfigName is empty.");
            return StringUtils.EMPTY;
        }

        ConfigItem resolveItem = instance.getSingleConfiguration(configName);
        if (resolveItem == null || resolveItem.getValue() == null) {
            LOG.info("ConfigItem is null, config name is {}.", configName);
            return StringUtils.EMPTY;
        }

        String value = resolveItem.getValue().get("value");
        // Spaces are removed before comparing, so a stored "a b" against expression "ab" counts as
        // unmodified and is ignored.
        if (StringUtils.isEmpty(value) || expression.equals(value.replaceAll(" ", ""))) {
            LOG.info("ConfigValue is null or expression.");
            return StringUtils.EMPTY;
        }

        return StringUtils.trim(value);
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    /**
     * Appended to every matched mount point.
     */
    public abstract String  getSuffix();

    /**
     * Placeholder text that marks the item as not set by the user.
     */
    public abstract String getExpression();

    /**
     * Returned and stored when no mount point matches, and returned for any entity that is not a
     * role instance.
     */
    public abstract String getDefaultValue();
}
