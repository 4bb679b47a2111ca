/*
 * Expands roles that may run as several instances. For each component whose pack, component and
 * role names appear in the nested max-multi-roles map, a role allowed N > 1 instances gets N-1
 * clones indexed 1 to N-1, appended to the component's role list. Each clone's env and config
 * properties are rewritten for its index: the role-name, index and index-suffix properties are
 * set, placeholders are replaced, and comma-separated extend values supply per-clone values. The
 * original role serves as index 0 and only has its placeholders replaced. The Configurations
 * object is changed in place.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.controller.api.common.utils.MultiRoleUtil;
import com.huawei.bigdata.om.controller.api.model.reader.MaxMultiRolesConfig;
import com.huawei.bigdata.om.controller.model.stack.config.Component;
import com.huawei.bigdata.om.controller.model.stack.config.Config;
import com.huawei.bigdata.om.controller.model.stack.config.Configurations;
import com.huawei.bigdata.om.controller.model.stack.config.Env;
import com.huawei.bigdata.om.controller.model.stack.config.Property;
import com.huawei.bigdata.om.controller.model.stack.config.Role;
import com.huawei.bigdata.om.controller.model.stack.config.Value;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 解析角色实例定义和配置
 */
public class ConfigDefLoaderForMultiRole
{

    private static final Logger LOG = LoggerFactory.getLogger(ConfigDefLoader.class);

    /**
     * Reserved property names whose first value modifyProperty overwrites on each clone: with the
     * index, the clone name and the index suffix respectively.
     */
    public static final String ROLE_INDEX = "roleindex";

    public static final String ROLE_NAME = "rolename";

    public static final String ROLE_INDEX_SUFFIX = "roleindex_suffix";

    /**
     * 扩展配置项分隔符为逗号
     */
    public static final String EXTEND_VALUE_SPLIT = ",";

    /**
     * Placeholder that, written directly after the original role name in a value, is replaced by
     * that role name plus the index suffix.
     */
    public static final String REPLACE_ROLE_INDEX_SUFFIX = "{roleindex_suffix}";

    public static void addMutilRolesProperties(Configurations configDef,
            ConcurrentHashMap<String, Map<String, Map<String, MaxMultiRolesConfig>>> maxMultiRolesConfigMap)
    {
        // A null definition, or a null or empty map, leaves the definition unchanged; both cases
        // are only logged.
        if (null == configDef)
        {
            LOG.error("configDef is null.");
            return;
        }

        if (null == maxMultiRolesConfigMap || maxMultiRolesConfigMap.isEmpty())
        {
            LOG.error("maxMultiRolesConfigMap is null or empty.");
            return;
        }

        // The map is keyed by pack name, then component name, then role name; a component missing
        // at either of the first two levels is skipped.
        Map<String, Map<String, MaxMultiRolesConfig>> componentMapOfPack = null;
        Map<String, MaxMultiRolesConfig> roleMapOfComponent = null;
        List<Component> componetList = configDef.getComponent();
        String packName = null;
        String componentName = null;
        String roleName = null;
        String cloneRoleName = null;
        MaxMultiRolesConfig maxMultiRolesConfig = null ;
        for (Component component : componetList)
        {
            packName = component.getPackName();
            componentName = component.getName();
            // 获取扫描的配置项中是否有相应的包和组件
            componentMapOfPack = maxMultiRolesConfigMap.get(packName);
            if (null == componentMapOfPack)
            {
                continue;
            }
            
            roleMapOfComponent = componentMapOfPack.get(componentName);
            if (null == roleMapOfComponent)
            {
                continue;
            }
            
            List<Role> roleList = component.getRole();
            int maxMultiRolesNum = 0;
            // Clones are collected per component and appended only after the loop over roleList
            // ends, so the list being iterated is not modified during iteration.
            List<Role> cloneRoleList = new ArrayList<Role>();
            //遍历组件下的角色
            for (Role role : roleList)
            {
                roleName = role.getName();
                
                /**
                 * 从扩展配置项中获取本角色是否有多角色存在
                 */
                maxMultiRolesConfig = roleMapOfComponent.get(roleName);
                if(null == maxMultiRolesConfig)
                {
                    continue;
                }
                LOG.info("addMutilRolesProperties component:{},role:{}", componentName, roleName);
                maxMultiRolesNum = maxMultiRolesConfig.getMaxMultiRoles();
                // A max of 0 or 1 leaves the role untouched, without even the index-0 replacement.
                // With a max of 3, clones for i = 1 and i = 2 are made and the original acts as
                // index 0, giving three roles in all.
                if(maxMultiRolesNum > 1)
                {
                    //从第二个位置开始生成克隆角色，加上本来的role以及配置信息提供给Ui配置
                    for(int i=1;i < maxMultiRolesNum;i++)
                    {
                        // A clone that cannot be created is logged and its index skipped, while
                        // later indices are still produced.
                        try
                        {
                            //克隆了该角色所有信息，可能是环境变量或者是配置项
                            Role cloneRole = role.clone();
                            //设置克隆角色的名字，名字包含后缀
                            cloneRoleName = MultiRoleUtil.getMultiRoleName(role.getName(), i);
                            cloneRole.setName(cloneRoleName);
                            
                            //环境变量处理
                            modifyEnv(cloneRole, maxMultiRolesNum, i);
                            //配置项处理
                            modifyConfigs(cloneRole, maxMultiRolesNum, i);
                            LOG.info("add clone role:{}",cloneRole.getName());
                            cloneRoleList.add(cloneRole);
                        }
                        catch (CloneNotSupportedException e)
                        {
                            LOG.error("role clone faild.", e);
                        }
                        
                    }
                    
                    //第一个位置的角色替换为索引0的后缀
                    replaceRoleNameWithIndexSuffix(0, role.getName(), role.getEnv().getProperty());
                    
                    for(Config config : role.getConfig())
                    {
                        replaceRoleNameWithIndexSuffix(0, role.getName(), config.getProperty());
                    }
                    
                }
            }   
            
            //将克隆的角色加入组件的角色列表
            if(cloneRoleList.size() > 0)
            {
                LOG.info("cloneRoleList size:{}", cloneRoleList.size());
                roleList.addAll(cloneRoleList);
            }
        }
    }

    /**
     * @Description: 修改配置项配置
     * @Param: [cloneRole, maxMultiRolesNum, i]
     * @return: void
     */
    private static void modifyConfigs(Role cloneRole, int maxMultiRolesNum, int i)
    {
        // Each config of the clone goes through modifyProperty with the same index and clone name.
        String cloneRoleName = cloneRole.getName();
        List<Config> configList = cloneRole.getConfig();
        for(Config config : configList)
        {
            List<Property> propertyList = config.getProperty();
            //遍历所有的配置项，手动修改rolename/roleindex/roleindex_suffix，以及扩展配置的值
            modifyProperty(maxMultiRolesNum, i, cloneRoleName, propertyList);
        }
    }

    /**
     * @Description: 修改环境变量
     * @Param: [cloneRole, maxMultiRolesNum, i]
     * @return: void
     */
    private static void modifyEnv(Role cloneRole, int maxMultiRolesNum, int i)
    {
        String cloneRoleName = cloneRole.getName();
        Env env = cloneRole.getEnv();
        List<Property> propertyList = env.getProperty();
        modifyProperty(maxMultiRolesNum, i, cloneRoleName, propertyList);
    }

    /**
     * @Description: 遍历所有的property属性，手动修改rolename/roleindex/roleindex_suffix，以及从扩展配置中获取全部的value
     * @Param: [maxMultiRolesNum, i, cloneRoleName, propertyList]
     * @return: void
     */
    private static void modifyProperty(int maxMultiRolesNum, int i, String cloneRoleName, List<Property> propertyList)
    {
        // The original name is recovered from the clone name through MultiRoleUtil so that
        // placeholders written after the original role name can be found.
        String orginalRoleName = MultiRoleUtil.getOriginalRoleName(cloneRoleName);
        for (Property property : propertyList)
        {
            // The three reserved properties get only their first value set and skip the
            // placeholder and extend-value steps.
            if (ROLE_INDEX.equals(property.getName()))
            {
                property.getValues().get(0).setValue(String.valueOf(i));
                LOG.info("set property:{} value:{}", property.getName(), property.getValues().get(0).getValue());
                continue;
            }
            
            if (ROLE_NAME.equals(property.getName()))
            {
                property.getValues().get(0).setValue(cloneRoleName);
                LOG.info("set property:{} value:{}", property.getName(), property.getValues().get(0).getValue());
                continue;
            }
            
            if (ROLE_INDEX_SUFFIX.equals(property.getName()))
            {
                property.getValues().get(0).setValue(MultiRoleUtil.getMultiRoleIndexSuffix(i));
                LOG.info("set property:{} value:{}", property.getName(), property.getValues().get(0).getValue());
                continue;
            }
            
            // Placeholder replacement runs before the extend value is applied, so a non-blank
            // extend value overwrites the replaced text in the first two values.
            replaceRoleNameWithIndexSuffix(i, orginalRoleName, property);
            
            String extendValue = property.getExtendValue();
            // 无扩展的忽略
            if (StringUtils.isBlank(extendValue))
            {
                continue;
            }
            else
            {
                /**
                 * 从扩展配置中获取克隆角色对应位置的值
                 */
                String[] extendValueList = StringUtils.split(extendValue, EXTEND_VALUE_SPLIT);
                // StringUtils.split drops empty tokens, so "a,,b" counts as two entries. At least
                // N-1 entries are required for a max of N, or an InternalServerException stops the
                // whole expansion. For example, with N = 3 and extendValue "x,y", clone 1 gets "x"
                // and clone 2 gets "y"; a lone "x" would throw.
                if(null == extendValueList || extendValueList.length < (maxMultiRolesNum - 1))
                {
                    LOG.info("extend value is invalid:{}", extendValue);
                    throw new InternalServerException("RESID_OM_API_OMS_0029", "RESID_OM_API_OMS_0029");
                }

                LOG.info("extendValue:{}  of property:{}, count:{}", extendValue, property.getName(),
                        extendValueList.length);
                List<Value> valueList = property.getValues();
                // Only the first two values are set, both to the same entry; an empty or null
                // value list leaves the property unchanged.
                if (null != valueList && valueList.size() > 0)
                {
                    if(extendValueList[i - 1] != null)
                    {
                        valueList.get(0).setValue(extendValueList[i - 1]);
                        LOG.info("set cloneRoleName:{} property:{} value:{}", cloneRoleName, property.getName(),
                                property.getValues().get(0).getValue());
                        if(valueList.size() > 1 && valueList.get(1) != null)
                        {
                            valueList.get(1).setValue(extendValueList[i - 1]);
                        }
                    }
                    
                }
                
            }
        }
        
    }

    /**
     * @Description: 遍历所有的property中的{roleindex_suffix}，将其替换为角色索引后缀
     * @Param: [i, orginalRoleName, propertyList]
     * @return: void
     */
    private static void replaceRoleNameWithIndexSuffix(int i, String orginalRoleName, List<Property> propertyList)
    {
        // Applies the single-property replacement to each property in the list.
        for (Property property : propertyList)
        {
            replaceRoleNameWithIndexSuffix(i, orginalRoleName, property);
        }
    }

    private static void replaceRoleNameWithIndexSuffix(int i, String orginalRoleName, Property property)
    {
        // A blank role name or a null property is logged and ignored rather than thrown.
        if (StringUtils.isBlank(orginalRoleName))
        {
            LOG.error("orginalRoleName is null.");
            return;
        }

        if (property == null)
        {
            LOG.error("property is null.");
            return;
        }

        // For role name "R" and index i, each "R{roleindex_suffix}" in a value becomes "R"
        // followed by MultiRoleUtil's suffix for i. Only the first value is checked for the
        // placeholder; the second value is replaced too when present, but only if the first one
        // contained it.
        String beforeRoleName = orginalRoleName + REPLACE_ROLE_INDEX_SUFFIX;
        if (property.getValues() != null && !property.getValues().isEmpty()
                && StringUtils.contains(property.getValues().get(0).getValue(), beforeRoleName))
        {
            String afterRoleName = orginalRoleName + MultiRoleUtil.getMultiRoleIndexSuffix(i);

            String value = property.getValues().get(0).getValue();
            property.getValues().get(0).setValue(value.replace(beforeRoleName, afterRoleName));
            LOG.info("after repalce {roleindex_suffix}:{}", property.getValues().get(0).getValue());

            if (property.getValues().size() > 1 && property.getValues().get(1) != null)
            {
                value = property.getValues().get(1).getValue();
                property.getValues().get(1).setValue(value.replace(beforeRoleName, afterRoleName));
                LOG.info("after repalce {roleindex_suffix}:{}", property.getValues().get(1).getValue());
            }
        }
    }
}
