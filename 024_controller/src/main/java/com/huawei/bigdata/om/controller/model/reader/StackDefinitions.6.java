package com.huawei.bigdata.om.controller.model.reader;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.utils.CloneUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewVersion;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.utils.ConfigSummaryUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.ClassConfigurations;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.Depend;
import com.huawei.bigdata.om.controller.api.model.Deployment;
import com.huawei.bigdata.om.controller.api.model.StackModel;
import com.huawei.bigdata.om.controller.api.model.StackModels;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.model.stack.component.PwdItem;
import com.huawei.bigdata.om.controller.model.stack.component.PwdManager;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.component.Stack;
import com.huawei.bigdata.om.controller.model.stack.component.Userconfig;
import com.huawei.bigdata.om.controller.model.stack.config.Property;
import com.huawei.bigdata.om.controller.model.stack.logcollect.LogCollect;
import com.huawei.bigdata.om.controller.model.stack.logcollect.LogCollectStack;
import com.huawei.bigdata.om.controller.model.stack.logcollect.LogTypes;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.entities.PackEntity;
import com.huawei.bigdata.om.rolling.strategy.plugin.RollingStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * Registered as "stackDefinitions". It is created only after the "stackInfoMgr" bean, because
 * several lookups here delegate to that bean.
 */
@Component("stackDefinitions")
@DependsOn("stackInfoMgr")
public class StackDefinitions
{
    
    private static final Logger LOG = LoggerFactory.getLogger(StackDefinitions.class);
    
    @Inject
    private StackInfoMgr stackInfoMgr;
    
    // 补丁管理
    @Autowired
    private PatchManager patchManager;

    @Autowired
    private PackManager packManager;

    // 日志采集配置文件路径
    @Value("${controller.components.logcollect.configfile.path}")
    private String logCollectPath;
    
    // 存放解析得到的Stack对象，以stack名称为key
    protected ConcurrentHashMap<String, Stack> compDefinitions = new ConcurrentHashMap<String, Stack>();
    
    // 用来存放配置参数值校验类型映射map 
    private Map<String, IChecker> valueTypeMap = new HashMap<String, IChecker>();
    // 记录各app用到的端口信息
    private static HashMap<String, HashMap<String, Integer>> maintenancePortMap = new HashMap<String, HashMap<String, Integer>>();
    // 日志采集信息
    private LogCollect logCollect = new LogCollect();
    
    // 各stack及其模型是否自动下发配置
    private ConcurrentHashMap<String, Map<String, Boolean>> stackAutoFill = new ConcurrentHashMap<String, Map<String, Boolean>>();
    
    // 用来保存自动下发值的初始配置信息，后续通过copy实现replace
    private ConcurrentHashMap<String, Map<String, ConfigurationsSummary>> stackAutoFillConfig =
            new ConcurrentHashMap<String, Map<String, ConfigurationsSummary>>();
    
    
    /**
     * Orders classes by name, ignoring case. Collections.sort is stable, so names that differ only
     * in case keep their input order. An empty list is left unchanged.
     */
    private void sortClassification(ArrayList<ClassConfigurations> classList)
    {
        if (classList.isEmpty())
        {
            return;
        }
        
        Comparator<ClassConfigurations> sortOrder = new Comparator<ClassConfigurations>()
        {
            @Override
            public int compare(ClassConfigurations class1, ClassConfigurations class2)
            {
                return class1.getClassName().compareToIgnoreCase(class2.getClassName());
            }
        };
        
        Collections.sort(classList, sortOrder);
        
    }
    
    /**
     * Same case-insensitive, stable ordering as sortClassification, applied to configuration
     * names.
     */
    private void sortConfiguration(ArrayList<ConfigurationDefinition> configList)
    {
        Comparator<ConfigurationDefinition> sortOrder = new Comparator<ConfigurationDefinition>()
        {
            @Override
            public int compare(ConfigurationDefinition config1, ConfigurationDefinition config2)
            {
                return config1.getName().compareToIgnoreCase(config2.getName());
            }
        };
        
        Collections.sort(configList, sortOrder);
        
    }
    
    /**
     * 获得指定组件对象
     */
    @Deprecated
    public com.huawei.bigdata.om.controller.api.model.Component getComponent(String stackName, String serviceName)
    {
        // Null input gives null, the same result as an unknown component.
        if (stackName == null || serviceName == null)
        {
            LOG.error("input invalid stackName. stackName:{}, serviceName:{}", stackName,
                serviceName);
            return null;
        }

        // The service name is converted first, because the stored entries are matched by component
        // name.
        String componentName = convertServiceName2ComponentName(serviceName);
        ComponentList list = getAllServicesAsComponenets(stackName);
        List<com.huawei.bigdata.om.controller.api.model.Component> components = list.getComponentList();
        for (com.huawei.bigdata.om.controller.api.model.Component comp : components)
        {
            if (componentName.equals(comp.getName()))
            {
                return comp;
            }
        }
        return null;
    }
    
    public com.huawei.bigdata.om.controller.api.model.Role getRoleFromComponent(
            com.huawei.bigdata.om.controller.api.model.Component component, String roleName)
    {
        for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList())
        {
            if (role.getName().equals(roleName))
            {
                return role;
            }
        }
        
        return null;
    }
    
    public com.huawei.bigdata.om.controller.api.model.Role getComponentRole(String stackName, String packName,
            String componentName, String roleName)
    {
        com.huawei.bigdata.om.controller.api.model.Component component =
                getComponent(stackName, packName, componentName);
        if (component != null)
        {
            return getRoleFromComponent(component, roleName);
        }
        
        return null;
    }
    
    public StackModels getStackModels(String stackName)
    {
        LOG.debug("Enter getStackModels.");
        
        StackModels models = new StackModels();
        if (StringUtils.isEmpty(stackName))
        {
            LOG.warn("ConfigStack name is empty.");
            return models;
        }
        
        // The stored models are cloned so callers cannot change the definition. Unknown stack,
        // missing models or a failed clone all yield an empty StackModels, never null.
        Stack stack = null;
        if (null != (stack = compDefinitions.get(stackName)) && null != stack.getModels())
        {
            try
            {
                models = stack.getModels().clone();
            }
            catch (CloneNotSupportedException e)
            {
                LOG.error("", e);
            }
        }
        
        LOG.debug("Leave getStackModels.");
        return models;
    }
    
    public StackModel getStackModel(String stackName, String model)
    {
        LOG.debug("Enter getStackModel.");
        
        // Never returns null. Empty names, an unknown stack, an unknown model or a failed clone
        // all give this empty StackModel.
        StackModel stackModel = new StackModel();
        if (StringUtils.isEmpty(stackName))
        {
            LOG.warn("ConfigStack name is empty.");
            return stackModel;
        }
        
        if (StringUtils.isEmpty(model))
        {
            LOG.warn("ConfigStack model is empty.");
            return stackModel;
        }
        
        Stack stack = null;
        if (null != (stack = compDefinitions.get(stackName)) && null != stack.getModels())
        {
            StackModels models = stack.getModels();
            for (StackModel item : models.getModes())
            {
                if (null != item && model.equals(item.getName()))
                {
                    try
                    {
                        stackModel = item.clone();
                    }
                    catch (CloneNotSupportedException e)
                    {
                        LOG.error("", e);
                    }
                    // Only the first model with a matching name is used.
                    break;
                }
            }
        }
        
        LOG.debug("Leave getStackModel.");
        return stackModel;
    }
    
    /***
     * 获取所有Stack版本
     */
    public List<com.huawei.bigdata.om.controller.api.model.Stack> getAllStacks()
    {
        List<com.huawei.bigdata.om.controller.api.model.Stack> stacks =
                new ArrayList<com.huawei.bigdata.om.controller.api.model.Stack>();
        
        Iterator<Stack> itr = compDefinitions.values().iterator();
        
        while (itr.hasNext())
        {
            Stack tmp = itr.next();
            if (null == tmp)
            {
                continue;
            }
            com.huawei.bigdata.om.controller.api.model.Stack stack =
                    new com.huawei.bigdata.om.controller.api.model.Stack();
            stack.setName(tmp.getName());
            // If cloning fails, the stack is still listed with its name but without models.
            try
            {
                stack.setModels(tmp.getModels().clone().getModes());
            }
            catch (CloneNotSupportedException e)
            {
                LOG.error("", e);
            }
            stacks.add(stack);
        }
        
        return stacks;
    }
    
    public Map<String, IChecker> getConfigCheckMap()
    {
        // Returns the live map, so callers' changes affect every later check.
        return valueTypeMap;
    }
    
    public HashMap<String, HashMap<String, Integer>> getMaintenancePortMap()
    {
        return maintenancePortMap;
    }
    
    /**
     * 获取指定服务包集合中所有支持密码修改的配置项，按组件名分组，并以userconfig的值作为key生成map
     *
     * @param packSet 服务包名称集合
     */
    public Map<String, Map<String, PwdItem>> getSupportPwdModifyConfig(Set<String> packSet)
    {
        // The result is keyed by component name, then by the userconfig value. A later item with
        // the same userconfig value replaces the earlier one. Components without a PwdManager or
        // item list are left out. A component whose items are all skipped maps to an empty map.
        // Returns null only when the component lookup fails.
        LOG.debug("Enter getSupportPwdModifyConfig, packSet is {}.", packSet);

        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components =
                getAllRawComponentsFromPackSet(packSet);
        if (components == null)
        {
            LOG.error("Get support modify password configs components failed by stack, components is null");
            return null;
        }
        
        Map<String, Map<String, PwdItem>> componentDBUserConfMap = new HashMap<String, Map<String, PwdItem>>();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : components)
        {
            PwdManager pwdManager = component.getPwdManager();
            if (pwdManager == null)
            {
                continue;
            }
            
            List<PwdItem> items = pwdManager.getPwditem();
            if (items == null)
            {
                continue;
            }
            
            Map<String, PwdItem> itemMap = new HashMap<String, PwdItem>();
            for (PwdItem pwdItem : items)
            {
                if (pwdItem == null)
                {
                    LOG.debug("Found pwdItem is null in {} component pwdManager.", component.getName());
                    continue;
                }
                
                Userconfig userConfig = pwdItem.getUserconfig();
                if (userConfig == null)
                {
                    LOG.error("userConfig is null in {}.", component.getName());
                    continue;
                }

                // Duplicate keys keep the last item.
                itemMap.put(userConfig.getValue(), pwdItem);
                LOG.debug("Found pwd modify config item, username:{}", pwdItem.getUserconfig().getValue());
            }
            componentDBUserConfMap.put(component.getName(), itemMap);
        }
        
        LOG.debug("Leave getSupportPwdModifyConfig");
        return componentDBUserConfMap;
    }
    
    /**
     * 通过stack名称，获取日志采集所需的信息
     */
    public LogTypes getLogCollectInfo(String stackName)
    {
        LOG.info("Enter getLogCollectInfo, stackName is {}.", stackName);

        LogTypes logTypes = new LogTypes();

        // An empty name falls back to the first configured stack. A non-empty name that matches no
        // stack gives an empty LogTypes.
        if (StringUtils.isEmpty(stackName))
        {
            LOG.warn("stackName is empty, return default log info.");
            return getDefaultLogCollectInfo();
        }

        for (LogCollectStack item : logCollect.getStacks())
        {
            if (!StringUtils.equals(item.getName(), stackName))
            {
                continue;
            }
            
            LogCollectStack temp;
            try
            {
                // If cloning fails, the search goes on to any later stack with the same name. Only
                // the first successful match is used.
                temp = item.clone();
            }
            catch (CloneNotSupportedException e)
            {
                LOG.error("", e);
                continue;
            }

            logTypes.getComponent().addAll(temp.getComponent());
            logTypes.sort();
            break;
        }
        
        LOG.info("Leave getLogCollectInfo.");
        return logTypes;
    }
    
    private LogTypes getDefaultLogCollectInfo()
    {
        LogTypes logTypes = new LogTypes();

        if (logCollect.getStacks() != null && logCollect.getStacks().size() > 0)
        {
            LOG.info("get first log collect info.");
            // Unlike the named lookup, this list is neither cloned nor sorted.
            logTypes.getComponent().addAll(logCollect.getStacks().get(0).getComponent());
        }
        return logTypes;
    }
    
    public void createLogCollectConfigFile()
    {
        LOG.info("Enter createLogCollectConfigFile.");
        // The file is always built from "DEFAULT_STACK". If that name is not configured, the file
        // is written with no lines.
        LogTypes logTypes = getLogCollectInfo("DEFAULT_STACK");
        
        writeLogCollectConfig(logTypes);
    }

    private void writeLogCollectConfig(LogTypes logTypes)
    {
        List<String> lines = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.model.stack.logcollect.Component item : logTypes.getComponent())
        {
            for (com.huawei.bigdata.om.controller.model.stack.logcollect.Property prop : item.getProperty())
            {
                String compName = StringUtils.trim(item.getName());
                String type = StringUtils.trim(prop.getType());
                String path = StringUtils.trim(prop.getPath());

                // One line per component and property, trimmed, for example component "compA",
                // type "typeB", path "/x/y" gives "compA:typeB=/x/y". Locale.ENGLISH keeps the
                // output independent of the default locale.
                String line = String.format(Locale.ENGLISH, "%s:%s=%s", compName, type, path);
                lines.add(line);
            }
        }
        
        try
        {
            // Replaces the whole file, using the platform default encoding and line separator. A
            // write failure is only logged, not passed to the caller.
            FileUtils.writeLines(new File(logCollectPath), lines);
        }
        catch (IOException e)
        {
            LOG.error("", e);
        }
        
        LOG.info("Leave createLogCollectConfigFile.");
    }

    /**
     * 根据stack名称，获取该stack所在目录路径
     */
    public String getStackDirPath(String stackname)
    {
        // Null means the stack is unknown.
        Stack stack = compDefinitions.get(stackname);
        if (stack == null)
        {
            return null;
        }

        LOG.info("getStackDirPath {}", stack.getDirpath());
        return stack.getDirpath();
    }
    
    @Deprecated
    public Map<String, String> getComponentsNamePathMap(String stackName)
    {
        Map<String,String> componentsNamePathMap = new HashMap<>();
        List<Stack> stackList = stackInfoMgr.getGlobalComps().getStacks();
        if (stackList == null)
        {
            return componentsNamePathMap;
        }
        for (Stack stack : stackList)
        {
            if (stack.getName().equals(stackName))
            {
                for (com.huawei.bigdata.om.controller.model.stack.component.Component component : stack.getComponent())
                {
                    // Each component maps to bigdata home + "components/current/" + the last
                    // segment of its dirpath. For example, home "/h" and dirpath "a/comp-1" give
                    // "/h/components/current/comp-1". A later stack with the same name overwrites
                    // entries for the same component name.
                    String componentsHome = EnvUtil.getBigdataHome()+ File.separator + "components" + File.separator + "current" ;
                    componentsNamePathMap.put(component.getName(), componentsHome + File.separator + new File(component.getDirpath()).getName());
                }
            }
        }

        return componentsNamePathMap;
    }
    
    /**
     * 是否自动下发配置
     */
    public boolean isAutoFill(String stack, String stackModel)
    {
        LOG.debug("Enter isAutoFill, stack:{}, stackModel:{}.", stack, stackModel);
        
        // Both names must be non-null. An unknown stack or model means no auto-fill.
        ValidateUtil.checkNull(stack, stackModel);
        
        boolean autoFill = false;
        if (stackAutoFill.containsKey(stack) && stackAutoFill.get(stack).containsKey(stackModel))
        {
            autoFill = stackAutoFill.get(stack).get(stackModel);
        }
        
        LOG.debug("Leave isAutoFill, stack:{}, stackModel:{}.", stack, stackModel);
        
        return autoFill;
    }
    
    /**
     * 是否autoFill
     */
    public boolean isAutoFill(ConfigurationsSummary summary)
    {
        LOG.debug("Enter isAutoFill for ConfigurationsSummary.");
        
        ValidateUtil.checkNull(summary);
        
        boolean autoFill = ConfigSummaryUtil.filterAutoFillConfigs(summary);
        
        LOG.debug("Leave isAutoFill for ConfigurationsSummary.");
        
        return autoFill;
    }
    
    /**
     * 查询自动下发的配置
     */
    public ConfigurationsSummary getAutoFillConfig(String stack, String stackModel, Set<String> packSet)
    {
        LOG.debug("Enter getAutoFillConfig, stack:{}, stackModel:{}.", stack, stackModel);
        
        ValidateUtil.checkNull(stack, stackModel);
        
        ConfigurationsSummary summary = new ConfigurationsSummary();
        
        // An unknown stack or model gives an empty summary. Only components whose pack name is in
        // packSet are copied. packSet must be non-null once a template exists.
        if (stackAutoFillConfig.containsKey(stack) && stackAutoFillConfig.get(stack).containsKey(stackModel))
        {
            ConfigurationsSummary all = stackAutoFillConfig.get(stack).get(stackModel);

            for (ComponentConfigurations componentConfigurations : all.getComponents())
            {
                if (packSet.contains(componentConfigurations.getPackName()))
                {
                    summary.getComponents().add((ComponentConfigurations) CloneUtil.cloneObject(componentConfigurations));
                }
            }
        }
        
        LOG.debug("Leave getAutoFillConfig, stack:{}, stackModel:{}.", stack, stackModel);
        
        return summary;
    }
    
    private static void setDeploymentForRole(Role controllerRole,
            com.huawei.bigdata.om.controller.api.model.Role commonRole)
    {
        // A role without deployment leaves commonRole untouched. A depend that fails to clone is
        // dropped with a warning, and the rest are kept.
        if (controllerRole.getDeployment() != null)
        {
            Deployment deployment = new Deployment();
            List<Depend> dependList = new ArrayList<>();
            for (Depend depend : controllerRole.getDeployment().getDepend())
            {
                try
                {
                    dependList.add(depend.clone());
                }
                catch (CloneNotSupportedException e)
                {
                    LOG.warn("Failed to clone. Error details: {}", e);
                }
            }
            deployment.setRelyList(dependList);
            commonRole.setDeployment(deployment);
        }
    }

    /**
     * 基于服务名称获取该服务所属的服务包，并修正服务包名称
     */
    @Deprecated
    public String getPackNameByServiceName(String serviceName)
    {
        String componentName = convertServiceName2ComponentName(serviceName);
        String packName = stackInfoMgr.getPackNameByServiceName(componentName);
        return correctServicePackName(serviceName, packName, false);
    }

    /**
     * 基于指定的版本列表来获取某个服务所属服务包
     * @param packs 版本名称列表
     * @param serviceName 服务名称
     * @return
     */
    public String getPackNameByServiceNameAndPackList(List<String> packs, String serviceName)
    {
        String componentName = convertServiceName2ComponentName(serviceName);
        String packName = stackInfoMgr.getPackNameByServiceNameAndPackList(packs, componentName);
        // Abandoned patch packs are returned as they are, without correction.
        if (ClusterVersion.isPatchAbandoned(packName))
        {
            return packName;
        }
        return correctServicePackName(serviceName, packName, false);
    }

    /**
     * 对于非基线版本的服务包，查询该服务在其基线版本下最新安装的服务包名称，用以修正服务包名称
     * @param serviceName
     * @param packName
     * @param isUpdateScene 是否升级场景
     * @return
     */
    @Deprecated
    public String correctServicePackName(String serviceName, String packName, boolean isUpdateScene)
    {
        // The name is left unchanged when it is empty, is a baseline version, uses a deploy view
        // older than V3, or has no pack entity. Otherwise it is replaced by the latest installed
        // pack for this service under its baseline stack.
        if (StringUtils.isEmpty(packName) || ClusterVersion.isBaseVersion(packName))
        {
            return packName;
        }

        DeployViewVersion deployViewVersion = DeployViewUtil.getDeployViewVersion(packName);
        if (deployViewVersion.getVersion() < DeployViewVersion.V3.getVersion())
        {
            return packName;
        }
        
        String actualPackName = packName;
        PackEntity entity = packManager.getPackEntityByName(packName);
        if (entity == null)
        {
            return actualPackName;
        }
        
        // The lookup is made against the baseline stack, not the patch pack itself.
        String basePackName = new ClusterVersion(packName).getBaselineStack();
        String componentName = convertServiceName2ComponentName(serviceName);
        
        actualPackName = patchManager.getLatestInstalledPackName4Service(basePackName, componentName, isUpdateScene);
        if (!StringUtils.equals(packName, actualPackName))
        {
            LOG.info("Correct service({}) pack name form {} to {}.", serviceName, packName, actualPackName);
        }
        
        return actualPackName;
    }
    

    @Deprecated
    public List<String> getServiceDependencies(String stack, String service)
    {
        LOG.debug("Enter getServiceDependencies, stack:{}, service:{}.", stack, service);
        
        List<String> dependencies = new ArrayList<String>();
        com.huawei.bigdata.om.controller.api.model.Component component = getComponent(stack, service);
        if (component != null && component.getDependencies() != null)
        {
            dependencies.addAll(component.getDependencies());
        }
        
        LOG.debug("Leave getServiceDependencies, stack:{}, service:{}.", stack, service);
        
        return dependencies;
    }
    
    public List<String> getRoleDependencies(String packName, String componentName, String role)
    {
        LOG.debug("Enter getRoleDependencies, PackName:{}, componentName:{}, role:{}.", packName, componentName, role);
        
        List<String> dependencies = new ArrayList<String>();
        // Roles are always looked up in "DEFAULT_STACK", whatever pack is given.
        com.huawei.bigdata.om.controller.api.model.Role roleInfo = getComponentRole("DEFAULT_STACK", packName, componentName, role);
        if (roleInfo != null && roleInfo.getDependencies() != null)
        {
            dependencies.addAll(roleInfo.getDependencies());
        }
        
        LOG.debug("Leave getRoleDependencies, stack:{}, service:{}, role:{}.", packName, componentName, role);
        
        return dependencies;
    }
    
    public boolean isRollingSupport(com.huawei.bigdata.om.controller.model.stack.component.Component component)
    {
        ValidateUtil.checkNull(component);

        boolean support = false;
        
        // One role with a non-empty strategy is enough. Null roles and roles without rolling
        // config are skipped.
        for (Role role : component.getRoles().getRole())
        {
            if (role != null && role.getRollingConfig() != null && StringUtils.isNotEmpty(role.getRollingConfig().getStrategy()))
            {
                support = true;
                break;
            }
        }
        
        return support;
    }
    
    @Deprecated
    public Role getStackRole(String stackName, String serviceName, String roleName)
    {
        // The search stops at the first component with a matching name, even if that component has
        // no matching role.
        for (com.huawei.bigdata.om.controller.model.stack.component.Component service : getComponents(stackName))
        {
            if (!service.getName().equals(serviceName))
            {
                continue;
            }
            
            if (service.getRoles() != null)
            {
                for (Role role : service.getRoles().getRole())
                {
                    if (StringUtils.equals(role.getName(), roleName))
                    {
                        return role;
                    }
                }
                
            }
            break;
        }
        return null;
    }
    
    public RollingStrategy getRollingStrategy(String strategyName)
    {
        return (RollingStrategy) stackInfoMgr.getRollingStrategies().get(strategyName);
    }

    /**
     * 查询服务与所属服务包的映射关系，并修正各服务包名称
     */
    @Deprecated
    public Map<String, String> getStackServicesPackMapping(boolean isUpdateScene)
    {
        // Values are corrected in place, so the map from stackInfoMgr is itself modified and
        // returned.
        Map<String, String> mapping = stackInfoMgr.getStackServicesPackMapping(isUpdateScene);
        for (Map.Entry<String, String> entry : mapping.entrySet())
        {
            entry.setValue(correctServicePackName(entry.getKey(), entry.getValue(), isUpdateScene));
        }
        return mapping;
    }

    /**
     * 基于指定stack查询服务与所属服务包映射关系，并修正各服务包名称
     */
    @Deprecated
    public Map<String, String> getServicesPackMappingByStack(String stackName, boolean isUpdateScene)
    {
        // Same in-place correction as getStackServicesPackMapping, limited to one stack.
        Map<String, String> mapping = stackInfoMgr.getServicesPackMappingByStack(stackName);
        for (Map.Entry<String, String> entry : mapping.entrySet())
        {
            entry.setValue(correctServicePackName(entry.getKey(), entry.getValue(), isUpdateScene));
        }
        return mapping;
    }
}
