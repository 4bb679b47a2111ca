/*
 * Reads and edits a ConfigurationsSummary tree of components, their roles and each role's
 * instances, where every level holds a list of ConfigurationDefinition entries. The lookup and add
 * methods first resolve the service to a component name, falling back to
 * ToolUtils.getComponentNameFromServiceName when summary.getComponent finds nothing, then scan
 * components, roles and instances by name and stop at the first match. The read methods return new
 * lists, maps or cloned definitions. filterAutoFillConfigs, the add methods and
 * removeEnvConfigItem change the structures passed in, and the add methods create missing
 * components, roles and instances along the way.
 */
package com.huawei.bigdata.om.controller.api.common.utils;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * ConfigSummary工具类
 * 
 */

public class ConfigSummaryUtil
{
    /**
     * Returns a shallow copy of the component's top-level definitions: the list is new, but the
     * definitions are the summary's own objects, so editing them edits the summary. Empty when
     * service is empty, summary is null or no component matches.
     */
    public static List<ConfigurationDefinition> getServiceConfigItems(String service,
            ConfigurationsSummary summary)
    {
        List<ConfigurationDefinition> confDefs = new ArrayList<ConfigurationDefinition>();
        if(ValidateUtil.isEmpty(service) || ValidateUtil.isNull(summary))
        {
            return confDefs;
        }
        String name = service;
        // A direct hit on the service name wins; otherwise the service name is converted to a
        // component name before the scan.
        if(null == summary.getComponent(service))
        {
            name = ToolUtils.getComponentNameFromServiceName(service);
        }
        for(ComponentConfigurations comp:summary.getComponents())
        {
            if(StringUtils.equals(name, comp.getComponentName()))
            {
                // The casts require getConfigurations to return an ArrayList, otherwise a
                // ClassCastException is thrown.
                confDefs.addAll((ArrayList<ConfigurationDefinition>)((ArrayList<ConfigurationDefinition>) comp
                        .getConfigurations()).clone());
                break;
            }
        }
        return confDefs;
    }

    /**
     * 获取服务配置项
     *
     * @param service 服务名
     * @param name 配置项名字
     * @param summary 配置汇总
     * @return 服务配置项
     */
    public static ConfigurationDefinition getServiceConfigItem(String service,
            String name, ConfigurationsSummary summary)
    {
        ConfigurationDefinition confDef = null;
        if(ValidateUtil.isEmpty(service, name) || ValidateUtil.isNull(summary))
        {
            return confDef;
        }
        String comName = service;
        if(null == summary.getComponent(service))
        {
            comName = ToolUtils.getComponentNameFromServiceName(service);
        }
        for(ComponentConfigurations comp:summary.getComponents())
        {
            if(StringUtils.equals(comName, comp.getComponentName()))
            {
                // Returns a clone, so changes to the result do not reach the summary; null if the
                // component or the item is missing.
                confDef = getCertainConfigItem(name, comp.getConfigurations());
                break;
            }
        }
        return confDef;
    }
    
    /**
     * 获取角色配置项
     *
     * @param service 服务名
     * @param role 角色名
     * @param summary 配置汇总
     * @return 配置项
     */
    public static List<ConfigurationDefinition> getRoleConfigItems(
            String service, String role, ConfigurationsSummary summary)
    {
        ArrayList<ConfigurationDefinition> confDefs = new ArrayList<ConfigurationDefinition>();
        if(ValidateUtil.isEmpty(service, role) || ValidateUtil.isNull(summary))
        {
            return confDefs;
        }
        String name = service;
        if(null == summary.getComponent(service))
        {
            name = ToolUtils.getComponentNameFromServiceName(service);
        }
        for(ComponentConfigurations comp:summary.getComponents())
        {
            if(StringUtils.equals(name, comp.getComponentName()))
            {
                // Only roles of the first matching component are searched; the outer break ends
                // the scan even when the role is absent.
                for(RoleConfigurations item:comp.getChildren())
                {
                    if(StringUtils.equals(role, item.getRoleName()))
                    {
                        confDefs.addAll((ArrayList<ConfigurationDefinition>)((ArrayList<ConfigurationDefinition>) item
                                .getConfigurations()).clone());
                        break;
                    }
                }
                break;
            }
        }
        return confDefs;
    }
    
    /**
     * 获取角色配置项
     *
     * @param service 服务名
     * @param role 角色名
     * @param name 配置项名字
     * @param summary 配置汇总
     * @return 配置项，未找到时为null
     */
    public static ConfigurationDefinition getRoleConfigItem(String service,
            String role, String name, ConfigurationsSummary summary)
    {
        // Unlike the other lookups, the inputs are validated with checkEmpty and checkNull instead
        // of an early return with an empty result.
        ValidateUtil.checkEmpty(service, role, name);
        ValidateUtil.checkNull(summary);
        String comName = service;
        if(null == summary.getComponent(service))
        {
            comName = ToolUtils.getComponentNameFromServiceName(service);
        }
        ConfigurationDefinition confDef = null;
        for(ComponentConfigurations comp:summary.getComponents())
        {
            if(StringUtils.equals(comName, comp.getComponentName()))
            {
                for(RoleConfigurations item:comp.getChildren())
                {
                    if(StringUtils.equals(role, item.getRoleName()))
                    {
                        confDef = getCertainConfigItem(name,item.getConfigurations());
                        break;
                    }
                }
                break;
            }
        }
        return confDef;
    }

    /**
     * 获取service中各个角色的指定配置项
     *
     * @param service 服务名
     * @param name 配置项名字
     * @param summary 配置汇总
     * @return RoleName and Value Map
     */
    public static Map<String,String> getRoleConfigValueOnService(String service, 
            String name, ConfigurationsSummary summary)
    {
        // The result maps role name to value; roles without the item are left out, and if two
        // roles share a name the later one overwrites the earlier.
        Map<String,String> configs = new HashMap<String,String>();
        if(ValidateUtil.isEmpty(service, name) || ValidateUtil.isNull(summary))
        {
            return configs;
        }
        String comName = service;
        if(null == summary.getComponent(service))
        {
            comName = ToolUtils.getComponentNameFromServiceName(service);
        }
        ConfigurationDefinition confDef = null;
        for(ComponentConfigurations comp:summary.getComponents())
        {
            if(StringUtils.equals(comName, comp.getComponentName()))
            {
                for(RoleConfigurations item:comp.getChildren())
                {
                    confDef = getCertainConfigItem(name, item.getConfigurations());
                    if(null != confDef)
                    {
                        configs.put(item.getRoleName(), confDef.getValue());
                    }
                }
                break;
            }
        }
        return configs;
    }

    /**
     * Collects the named item's value from every instance of one role, keyed by the instance
     * node's IP address; instances with no node or without the item are skipped, and instances on
     * the same IP keep the last value seen.
     */
    public static Map<String, String> getInstanceConfigValueOnRole(
            String service, String role, String name, ConfigurationsSummary summary)
    {
        Map<String,String> configs = new HashMap<String,String>();
        if(ValidateUtil.isEmpty(service, role, name) || ValidateUtil.isNull(summary))
        {
            return configs;
        }
        String comName = service;
        if(null == summary.getComponent(service))
        {
            comName = ToolUtils.getComponentNameFromServiceName(service);
        }
        ConfigurationDefinition confDef = null;
        for(ComponentConfigurations comp:summary.getComponents())
        {
            if(StringUtils.equals(comName, comp.getComponentName()))
            {
                for(RoleConfigurations item:comp.getChildren())
                {
                    if(StringUtils.equals(role, item.getRoleName()))
                    {
                        // Only the first role with a matching name is used; the break after its
                        // instances ends the role scan.
                        for(RoleInstanceConfiguration instance:item.getChildren())
                        {
                            confDef = getCertainConfigItem(name, instance.getConfigurations());
                            if(null != confDef && null != instance.getNode())
                            {
                                configs.put(instance.getNode().getIpAddress(), confDef.getValue());
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
        return configs;
    }

    /**
     * Returns a clone of the first definition with the given name, or null if none matches; if
     * clone throws CloneNotSupportedException, the stack trace is printed and null is returned
     * even though a match was found.
     */
    private static ConfigurationDefinition getCertainConfigItem(String name,
            List<ConfigurationDefinition> configDefs)
    {
        ConfigurationDefinition confDef=null;
        for(ConfigurationDefinition config:configDefs)
        {
            if(StringUtils.equals(name, config.getName()))
            {
                try
                {
                    confDef = config.clone();
                }
                catch(CloneNotSupportedException e)
                {
                    e.printStackTrace();
                }
                break;
            }
        }
        return confDef;
    }

    /**
     * 遍历配置汇总，去除非自动填充的配置项
     *
     * @param summary 配置汇总
     * @return 过滤后是否仍有配置项
     */
    public static boolean filterAutoFillConfigs(ConfigurationsSummary summary)
    {
        boolean isMatch = false;
        if(ValidateUtil.isNull(summary))
        {
            return isMatch;
        }
        // Removing through the iterators lets entries be dropped during traversal without a
        // ConcurrentModificationException.
        Iterator<ComponentConfigurations> itr = summary.getComponents().iterator();
        while(itr.hasNext()){
            ComponentConfigurations comp = itr.next();
            Iterator<ConfigurationDefinition> confItr = comp.getConfigurations().iterator();
            removeUnmatchConfigItem(confItr);
            Iterator<RoleConfigurations> roleItr = comp.getChildren().iterator();
            while(roleItr.hasNext())
            {
                RoleConfigurations role = roleItr.next();
                confItr = role.getConfigurations().iterator();
                removeUnmatchConfigItem(confItr);
                // A role is dropped when its own definitions are all removed, whatever its
                // instance children hold; instance definitions are not filtered here.
                if(role.getConfigurations().isEmpty())
                {
                    roleItr.remove();
                }
            }
            // A component survives if it keeps any top-level definition or any role, and one
            // survivor is enough to return true. Example: a component whose only role has a single
            // item with autoFill "false" loses that role and is then removed itself.
            if(comp.getConfigurations().isEmpty()	&& comp.getChildren().isEmpty())
            {
                itr.remove();
            }
            else
            {
                isMatch = true;
            }
        }
        return isMatch;
    }

    private static void removeUnmatchConfigItem(Iterator<ConfigurationDefinition> itr)
    {
        boolean isAutoFill = false;
        while(itr.hasNext())
        {
            ConfigurationDefinition confDef = itr.next();
            // Boolean.valueOf is true only for "true" in any letter case, so null, "yes" or "1"
            // count as not auto-filled and are removed.
            isAutoFill = Boolean.valueOf(confDef.getAutoFill());
            // 非自动填充的配置项，删除
            if(!isAutoFill)
            {
                itr.remove();
            }
        }
    }

    /**
     * Finds or creates the component and role, then appends a new name/value definition; an
     * existing definition with the same name is not replaced, so duplicates can build up.
     */
    public static void addConfigModificationToRole(String service, String role,
            String name, String value, ConfigurationsSummary summary)
    {
        ValidateUtil.checkEmpty(service, role, name, value);
        ValidateUtil.checkNull(summary);
        RoleConfigurations roleConfigs = getRoleFromConfigsSummary(service,
                role, summary);
        ConfigurationDefinition confDef = generateConfigDef(name, value);
        roleConfigs.getConfigurations().add(confDef);
    }

    /**
     * Works like addConfigModificationToRole one level deeper, with instance being the node IP
     * address that identifies the role instance.
     */
    public static void addConfigModificationToInstance(String service, String role,
            String instance, String name, String value, ConfigurationsSummary summary)
    {
        ValidateUtil.checkEmpty(service, role, instance, name, value);
        ValidateUtil.checkNull(summary);
        RoleInstanceConfiguration findInstance = getInstanceFromConfigsSummary(service, role, instance,
                summary);
        ConfigurationDefinition confDef = generateConfigDef(name, value);
        findInstance.getConfigurations().add(confDef);
    }

    private static ConfigurationDefinition generateConfigDef(String name,
            String value)
    {
        // Only name and value are set; every other field keeps the default of a new
        // ConfigurationDefinition.
        ConfigurationDefinition confDef = new ConfigurationDefinition();
        confDef.setName(name);
        confDef.setValue(value);
        return confDef;
    }
    
    private static RoleInstanceConfiguration getInstanceFromConfigsSummary(
            String service, String role, String instance, ConfigurationsSummary summary)
    {
        RoleConfigurations roleConfigs = getRoleFromConfigsSummary(service,
                role, summary);
        RoleInstanceConfiguration findInstance = null;
        for(RoleInstanceConfiguration instanceItem : roleConfigs.getChildren())
        {
            // Requires every existing instance to have a node, since getNode() is dereferenced
            // without a check.
            if(StringUtils.equals(instance, instanceItem.getNode()
                    .getIpAddress()))
            {
                findInstance = instanceItem;
                break;
            }
        }
        if(null == findInstance)
        {
            // A missing instance is added to the role before its node is set, and that new Node
            // holds only the IP address.
            findInstance = new RoleInstanceConfiguration();
            roleConfigs.getChildren().add(findInstance);
            Node node = new Node();
            node.setIpAddress(instance);
            findInstance.setNode(node);
        }
        return findInstance;
    }
    
    private static RoleConfigurations getRoleFromConfigsSummary(String service, String role,
            ConfigurationsSummary summary)
    {
        ComponentConfigurations compConfigs = getServiceFromConfigsSummary(service, summary);
        RoleConfigurations findRole = null;
        for(RoleConfigurations item : compConfigs.getChildren())
        {
            if(StringUtils.equals(role, item.getRoleName()))
            {
                findRole = item;
                break;
            }
        }
        // A missing role is created with only its name and appended, so later calls find it
        // instead of adding another.
        if(null == findRole)
        {
            findRole = new RoleConfigurations();
            findRole.setRoleName(role);
            compConfigs.getChildren().add(findRole);
        }
        return findRole;
    }

    private static ComponentConfigurations getServiceFromConfigsSummary(
            String service, ConfigurationsSummary summary)
    {
        ComponentConfigurations findComp = null;
        String comName = service;
        if(null == summary.getComponent(service))
        {
            comName = ToolUtils.getComponentNameFromServiceName(service);
        }
        for(ComponentConfigurations comp:summary.getComponents())
        {
            if(StringUtils.equals(comName, comp.getComponentName()))
            {
                findComp = comp;
                break;
            }
        }
        if(null == findComp)
        {
            findComp = new ComponentConfigurations();
            // The new component is named with the service name as given, not with the converted
            // comName used in the search.
            findComp.setComponentName(service);
            summary.getComponents().add(findComp);
        }
        return findComp;
    }
    
    //过滤带有环境变量的配置
    private static final String SPECIAL_FOR_ENV = "#\\{.*\\}";
    
    /**
     * Matches "#{" with a later "}" anywhere in a value, e.g. "#{HOME}/conf"; since .* is greedy,
     * "#{A}x#{B}" is a single match, but any match at all leads to removal.
     */
    private static final Pattern ENV_PATTERN = Pattern.compile(SPECIAL_FOR_ENV);
    /**
     * 过滤带有环境变量的配置
     *
     * @param configGroup 组配置
     */
    public static void removeEnvConfigItem(ConfigGroup configGroup)
    {
        if ((null == configGroup) || (null == configGroup.getConfig()))
        {
            return;
        }
        
        Set<Entry<String, Map<String, String>>> configSet = configGroup.getConfig()
            .entrySet();
        if (null == configSet)
        {
            return;
        }
        
        Iterator<Entry<String, Map<String, String>>> iterator = configSet.iterator();
        while (iterator.hasNext())
        {
            Entry<String, Map<String, String>> next = iterator.next();
            // Only the inner map's "value" entry is tested, and it must be non-null because
            // Pattern.matcher cannot scan null.
            Matcher matcher = ENV_PATTERN.matcher(next.getValue().get("value"));
            if (matcher.find())
            {
                // Removes the entry through the entry set's iterator, which writes through to the
                // map that getConfig returned.
                iterator.remove();
            }
        }
    }
}
