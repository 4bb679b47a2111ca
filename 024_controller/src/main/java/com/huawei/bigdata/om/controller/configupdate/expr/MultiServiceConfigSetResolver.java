/*
 * Resolves an expression to JSON holding one configuration item's values for every service of a
 * given component. resolve splits the argument into component, role, config group and config name,
 * and getMultiInstanceByComponentName gathers the matching services from the context topology.
 * getMultiInsConfigSet then collects each service's values for that role, and getConfigItemValues
 * splits a resolved value into entries when the unresolved item was written as a %{list(...)}
 * expression. Bad arguments or no matching service give an empty string instead of JSON.
 */
package com.huawei.bigdata.om.controller.configupdate.expr;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.model.config.MultiServiceInstanceConfigurationSet;
import com.huawei.bigdata.om.controller.api.model.config.ServiceInstanceConfiguration;
import com.huawei.bigdata.om.controller.configupdate.ConfigContext;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description：<br/>
 *     获取多重实例配置项列表值替换函数
 * <p/>
 */
public class MultiServiceConfigSetResolver extends ExprResolver {
    private static final Logger LOG = LoggerFactory.getLogger(MultiServiceConfigSetResolver.class);

    /**
     * Component, role, config group and config name, in that order.
     */
    private static final int VALID_ARGS_NUMS = 4;

    /**
     * Start of an unresolved value that marks a list; the characters up to the next ")" are its
     * separators.
     */
    private static final String LIST_PREFIX = "%{list(";

    private static final String ITEM_FIELD_VALUE = "value";

    /**
     * {@inheritDoc}
     *
     * @param context
     * @param argStr
     * @return
     */
    @Override
    public String resolve(ConfigContext context, String argStr) {
        // Quote, comma and space each act as a separator and runs of them merge, so "A", "B", "G",
        // "N" gives four tokens; names cannot contain any of those characters.
        String[] args = StringUtils.split(argStr, "\", ");
        // A null argument gives null from split and is caught here; a wrong token count is logged
        // and yields an empty string, not null.
        if (args == null || args.length != VALID_ARGS_NUMS || ValidateUtil.isEmpty(args)) {
            LOG.warn("Input params({}) are invalid.", argStr);
            return StringUtils.EMPTY;
        }

        // 根据组件名获取多重实例列表
        List<ManagedService> multiServices = getMultiInstanceByComponentName(context, args[0]);
        if (multiServices.isEmpty()) {
            return StringUtils.EMPTY;
        }

        MultiServiceInstanceConfigurationSet multiServiceInstanceConfigurationSet = getMultiInsConfigSet(args[1], args[2], args[3], multiServices);
        LOG.info("Component is {}, role is {}, configGroup is {}, configName is {}, result is {}.", args[0], args[1], args[2], args[3],
                multiServiceInstanceConfigurationSet);
        return JsonUtil.object2Json(getMultiInsConfigSet(args[1], args[2], args[3], multiServices));
    }

    /**
     * 获取多重实例配置项列表值
     *
     * @param roleName 角色名
     * @param configGroup 配置组名
     * @param configName 配置项名
     * @param multiServices 多重实例列表
     * @return 多重实例配置项列表值
     */
    private MultiServiceInstanceConfigurationSet getMultiInsConfigSet(String roleName, String configGroup, String configName, List<ManagedService> multiServices) {
        // Services whose role lacks the group or the item are left out with a warning, so the set
        // may hold fewer entries than services, or none.
        MultiServiceInstanceConfigurationSet configSet = new MultiServiceInstanceConfigurationSet();
        ManagedRole role;

        for (ManagedService service : multiServices) {
            if ((role = service.getRole(roleName)) != null && role.getResolvedConfigurations().containsKey(configGroup)
                    && role.getResolvedConfigurations().get(configGroup).containsKey(configName)) {

                ServiceInstanceConfiguration insConfig = new ServiceInstanceConfiguration();
                insConfig.setServiceName(service.getName());
                insConfig.setValues(getConfigItemValues(role, configGroup, configName));
                configSet.getConfigurations().add(insConfig);
                continue;
            }
            LOG.warn("Can't find config({}) from service({}) role({})'s config group({}).", configName, service.getName(), roleName, configGroup);
        }

        return configSet;
    }

    /**
     * 根据名字获取同类型组件的多重实例
     *
     * @param context 配置上下文对象
     * @param componentName 组件名
     * @return 同类型组件多重实例列表
     */
    private List<ManagedService> getMultiInstanceByComponentName(ConfigContext context, String componentName) {
        List<ManagedService> multiServices = new ArrayList<>();
        // Only the first role of each non-empty topology entry is checked, since the inner loop
        // breaks after one pass. Its associated service is kept if the component name matches, and
        // the result follows the topology map's iteration order.
        for (Map.Entry<String, Map<String, ManagedRole>> entry : context.getTopology().entrySet()) {
            if (entry.getValue().isEmpty()) {
                continue;
            }

            // 直接获取第一个角色
            for (ManagedRole managedRole : entry.getValue().values()) {
                ManagedService managedService = managedRole.getAssociatedService();
                if (StringUtils.equals(managedService.getComponentName(), componentName)) {
                    multiServices.add(managedService);
                }
                break;
            }
        }
        return multiServices;
    }

    /**
     * 获取配置项列表值
     *
     * @param role 角色
     * @param configGroup 配置组名
     * @param configName 配置项名
     * @return 配置项列表值，没有值则返回空列表
     */
    private List<String> getConfigItemValues(ManagedRole role, String configGroup, String configName) {
        List<String> findValues = new ArrayList<>();

        // 先取出替换后值
        String resolvedValue = role.getResolvedConfigurations().get(configGroup).get(configName).getValue().get(ITEM_FIELD_VALUE);
        if (StringUtils.isEmpty(resolvedValue)) {
            return findValues;
        }

        // 取出配置前缀
        ConfigItem configItem = role.getConfiguration(configGroup, configName);
        String value;
        // The raw value is trimmed only for this emptiness check, so a value with leading spaces
        // is not seen as starting with the list prefix below.
        if (configItem == null || StringUtils.isEmpty(StringUtils.trim((value = configItem.getValue().get(ITEM_FIELD_VALUE))))) {
            return findValues;
        }

        if (value.startsWith(LIST_PREFIX)) {
            // 取出列表分隔符，格式为：%{list(\")，}
            String[] tmpValues = StringUtils.split(resolvedValue, StringUtils.substringBefore(StringUtils.substringAfter(value, LIST_PREFIX), ")"));
            findValues.addAll(Arrays.asList(tmpValues));
        } else {
            // Any other raw value yields its resolved value as a one-element list.
            findValues.add(resolvedValue);
        }

        return findValues;
    }
}
