/*
 * Expands roles that allow several instances into numbered copies inside one component definition.
 * For every role whose maxMultiRoles is above 1, it records a MaxMultiRolesConfig in a shared
 * concurrent map keyed by pack, component and role name. It then clones that role's launchrole
 * entry in the postinstall, prestart and cleanup sections once per extra instance, and finally
 * appends cloned Role objects. Copies are named by MultiRoleUtil.getMultiRoleName. The component's
 * lists are changed in place and each call appends launchrole copies again, so it should run once
 * per component.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.controller.api.common.utils.MultiRoleUtil;
import com.huawei.bigdata.om.controller.api.model.reader.MaxMultiRolesConfig;
import com.huawei.bigdata.om.controller.model.stack.component.Cleanup;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.model.stack.component.Launchrole;
import com.huawei.bigdata.om.controller.model.stack.component.Postinstall;
import com.huawei.bigdata.om.controller.model.stack.component.Prestart;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.component.Roles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述：多角色信息加载辅助类
 *
 */
public class ComponentDefLoaderForMultiRole
{
    private static final Logger LOG = LoggerFactory.getLogger(ComponentDefLoader.class);
    
    /**
     * Logs an error and returns early when the pack name is empty or the component or the map is
     * null. component.getRoles() is not null-checked, so the component must carry a roles element.
     * The config map is filled before any cloning, so its entries reflect only the original roles.
     */
    public static void addMutilRolesProperties(String packName, Component component,
            ConcurrentHashMap<String, Map<String, Map<String, MaxMultiRolesConfig>>> maxMultiRolesConfigMap)
    {
        if(StringUtils.isEmpty(packName))
        {
            LOG.error("PackName is invalid.");
            return;
        }
        
        if(null == component)
        {
            LOG.error("component is null.");
            return;
        }
        
        if(null == maxMultiRolesConfigMap)
        {
            LOG.error("maxMultiRolesConfigMap is null.");
            return;
        }
        
        LOG.info("addMutilRolesProperties enter.");
        /*---整合多角色---*/
        //判断角色最大数目是否大于1，若大于1则需要克隆角色相关的节点配置
        Roles roles = component.getRoles();
        List<Role> roleList = roles.getRole();
        initMaxMultiRolesConfigMap(packName, component.getName(), roleList, maxMultiRolesConfigMap);
        int maxMutiRolsNum = 0;
        String roleName = null;
        
        for (Role role : roleList)
        {
            maxMutiRolsNum = role.getMaxMultiRoles();
            roleName = role.getName();
            
            // A role with maxMultiRoles 3 gets two extra instances, for i = 1 and i = 2; a value
            // of 0 or 1 gets none.
            if (maxMutiRolsNum > 1)
            {
                LOG.info("{} maxMutiRolsNum:{}", roleName, maxMutiRolsNum);
                //克隆roleName对应的postinstall\prestart\cleanup节点
                Launchrole postInstallLaunchrole = null;
                // In each section, only the first launchrole whose value equals the role name
                // serves as the clone template. A missing section or no match leaves the template
                // null, and addCloneLaunchrole then skips that section.
                List<Launchrole> postinstallRoleList = null;
                Postinstall postInstall = component.getPostinstall();
                if(postInstall != null && postInstall.getLaunchrole()!=null)
                {
                    postinstallRoleList = postInstall.getLaunchrole();
                    //查找角色名对应的节点配置
                    for (Launchrole launchrole : postinstallRoleList)
                    {
                        if(roleName.equals(launchrole.getValue()))
                        {
                            postInstallLaunchrole = launchrole;
                            break;
                        }
                    }
                }
                Launchrole prestartLaunchrole = null;
                List<Launchrole> prestartList = null;
                Prestart prestart = component.getPrestart();
                if(prestart != null && prestart.getLaunchrole()!=null)
                {
                    prestartList = prestart.getLaunchrole();
                    for (Launchrole launchrole : prestartList)
                    {
                        if(roleName.equals(launchrole.getValue()))
                        {
                            prestartLaunchrole = launchrole;
                            break;
                        }
                    }
                }
                Launchrole cleanupLaunchrole = null;
                List<Launchrole> cleanupList = null;
                Cleanup cleanup = component.getCleanup();
                if(cleanup != null && cleanup.getLaunchrole()!=null)
                {
                    cleanupList = cleanup.getLaunchrole();
                    for (Launchrole launchrole : cleanupList)
                    {
                        if(roleName.equals(launchrole.getValue()))
                        {
                            cleanupLaunchrole = launchrole;
                            break;
                        }
                    }
                }

                String cloneRoleName = null;
                // All three template searches have finished iterating their lists before this loop
                // appends to them, so the appends cannot disturb an active iteration.
                for (int i = 1; i < maxMutiRolsNum; i++)
                {
                    // The same index-based name is produced again in addCloneRole, which keeps
                    // launchrole values and cloned role names in step.
                    cloneRoleName = MultiRoleUtil.getMultiRoleName(roleName, i);

                    // For a given index, a clone failure in postinstall skips prestart and cleanup
                    // for that index only; later indices still run.
                    try
                    {
                        addCloneLaunchrole(postInstallLaunchrole, postinstallRoleList, cloneRoleName,
                                "clonePostinstallLaunchrole:");
                        addCloneLaunchrole(prestartLaunchrole, prestartList, cloneRoleName,
                                "clonePrestartLaunchrole:");
                        addCloneLaunchrole(cleanupLaunchrole, cleanupList, cloneRoleName,
                                "cloneCleanupLaunchrole:");
                    }
                    catch (CloneNotSupportedException e)
                    {
                        LOG.error("role clone faild.", e);
                    }
                    
                }
            }
        }
        //对role列表添加各多角色的克隆副本
        addCloneRole(roleList);
    }
    
    //初始化多角色的节点列表
    private static void initMaxMultiRolesConfigMap(String packName, String componentName, List<Role> roleList,
            ConcurrentHashMap<String, Map<String, Map<String, MaxMultiRolesConfig>>> maxMultiRolesConfigMap)
    {
        if (null == maxMultiRolesConfigMap)
        {
            LOG.error("maxMultiRolesConfigMap is null.");
            return;
        }

        // Nested maps are created on demand: pack, then component, then role. The component level
        // is created only when at least one role needs it, so a component without multi-roles
        // leaves no empty entry.
        Map<String, Map<String, MaxMultiRolesConfig>> componentMapOfPack = maxMultiRolesConfigMap.get(packName);

        if (null == componentMapOfPack)
        {
            componentMapOfPack = new ConcurrentHashMap<String, Map<String, MaxMultiRolesConfig>>();
            maxMultiRolesConfigMap.put(packName, componentMapOfPack);
        }

        Map<String, MaxMultiRolesConfig> roleMapOfComponent = componentMapOfPack.get(componentName);
        
        for (Role role : roleList)
        {
            int maxMutiRolsNum = role.getMaxMultiRoles();
            String roleName = role.getName();

            // 初始化已有多角色的角色列表
            if (maxMutiRolsNum > 1)
            {
                LOG.info("{} maxMutiRolsNum:{}", roleName, maxMutiRolsNum);

                MaxMultiRolesConfig maxMultiRolesConfig = new MaxMultiRolesConfig(componentName, roleName,
                        maxMutiRolsNum);

                if (null == roleMapOfComponent)
                {
                    roleMapOfComponent = new ConcurrentHashMap<String, MaxMultiRolesConfig>();
                    componentMapOfPack.put(componentName, roleMapOfComponent);
                }

                // An existing entry for the role is kept, so the first recorded maximum stays if
                // the same pack, component and role are processed again.
                if (null == roleMapOfComponent.get(roleName))
                {
                    roleMapOfComponent.put(roleName, maxMultiRolesConfig);
                    LOG.info("put multi map:{},{}", roleName, maxMultiRolesConfig);
                }
            }
        } 
    }
    
    /**
     * Copies are collected in a separate list and added only after the scan. Adding to roleList
     * while the for-each walks it would throw ConcurrentModificationException.
     */
    private static void addCloneRole(List<Role> roleList)
    {
        int maxMutiRolsNum = 0;
        String roleName = null;
        
        List<Role> cloneRoleList = new ArrayList<Role>();

        for (Role role : roleList)
        {
            maxMutiRolsNum = role.getMaxMultiRoles();
            roleName = role.getName();
            if (maxMutiRolsNum > 1)
            {
                LOG.info("{} maxMutiRolsNum:{}", roleName, maxMutiRolsNum);
                String cloneRoleName = null;
                for (int i = 1; i < maxMutiRolsNum; i++)
                {
                    try
                    {
                        // Each index gets its own clone; a failed clone is logged and only that
                        // copy is lost.
                        Role cloneRole = role.clone();
                        cloneRoleName = MultiRoleUtil.getMultiRoleName(roleName, i);
                        cloneRole.setName(cloneRoleName);
                        // Copies get requiredMin 0, so only the original role carries the minimum
                        // instance count; every other field is whatever Role.clone carries over.
                        cloneRole.setRequiredMin(0);
                        cloneRoleList.add(cloneRole);
                        LOG.info("add clone role:{},required-min:{}", cloneRole.getName(), cloneRole.getRequiredMin());
                    }
                    catch (CloneNotSupportedException e)
                    {
                        LOG.error("role clone faild.", e);
                    }
                }
            }
        }
        if (cloneRoleList.size() > 0)
        {
            LOG.info("add clone role count: {}", cloneRoleList.size());
            roleList.addAll(cloneRoleList);
        }
    }
    
    /**
     * The parameter names say postinstall, but the method serves all three sections, and logFlag
     * only prefixes the log line. It appends one renamed copy of the template, or does nothing
     * when either the template or the section list is null.
     */
    private static void addCloneLaunchrole(Launchrole postInstallLaunchrole, List<Launchrole> postinstallRoleList,
            String cloneRoleName, String logFlag) throws CloneNotSupportedException
    {
        if (postInstallLaunchrole != null && postinstallRoleList != null)
        {
            Launchrole clonePostinstallLaunchrole = postInstallLaunchrole.clone();
            clonePostinstallLaunchrole.setValue(cloneRoleName);
            postinstallRoleList.add(clonePostinstallLaunchrole);
            LOG.info(logFlag + clonePostinstallLaunchrole.getValue());
        }
    }
}
