/*
 * Registers and removes, through the ACS client, the default users and groups that stack component
 * definitions declare for each service. On install, definitions are loaded for the stack, cloned,
 * and rebuilt once per service instance name. They are then split into installing and installed
 * maps. Groups are registered first, then users are added or force-modified with merged group
 * lists, and HTTP SPNEGO principals are derived from role instance hosts or configuration. On
 * uninstall, users are detached from the removed services' groups, and users and groups that no
 * remaining definition declares are deleted; the cluster supergroup is removed separately. The
 * instance holds only a converter and an optional step, which setStep must supply before user
 * registration for SPNEGO accounts and progress messages to happen.
 */
package com.huawei.bigdata.om.controller.acs.adapter;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequestWithDes;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequestWithDes;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListGroupsByUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientException;
import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.acs.MessageUtil;
import com.huawei.bigdata.om.controller.acs.exception.AccountOperException;
import com.huawei.bigdata.om.controller.acs.keytab.config.KeytabConfigUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.processor.PersistStep;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.model.stack.component.Group;
import com.huawei.bigdata.om.controller.model.stack.component.GroupList;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.component.Roles;
import com.huawei.bigdata.om.controller.model.stack.component.User;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountHandler {
    private static final Logger LOG = LoggerFactory.getLogger(AccountHandler.class);
    /**
     * Query language passed to the ACS client when registerSuperGroup registers the per-cluster
     * supergroup.
     */
    public static final String DEFAULT_QUERY_LANGUAGE = "en-us";   // query language
    // 将定义文件数据转换为ACS请求对象
    private AccountConverter converter = new AccountConverter();
    /**
     * Stays null unless setStep is called; registerDefaultUser treats a non-null step as an
     * install run, which adds SPNEGO accounts and reports failed user additions as step progress.
     */
    private Step step = null;
    private static final String MUTI_SERVICES_HYPHEN = "-";
    private static final String MUTI_SERVICES_TAIL_REGEX = "-\\d+$";
    /**
     * Used by setSpnegoUser to reject a user name whose prefix before "_HOST" is only a slash, for
     * example "/_HOST".
     */
    private static final String MUTI_SERVICES_VIRGULE = "/";
    /**
     * toDeleteDefaultGroup compares each group member's getDefaultUser() with this value; a group
     * that still holds any such user is kept instead of deleted.
     */
    private static final String DEFAULT_USER_TYPE = "0";
    /**
     * Appended to the cluster rank to form the per-cluster supergroup name; if getClusterRank
     * returned "r1", the group would be "r1supergroup".
     */
    private static final String SUPER_GROUP = "supergroup";
    /**
     * StringUtils.split treats each character of its separator argument as a separator, so this
     * value yields the two user names "oms/manager" and "backup/manager" in unregisterSupergroup.
     */
    private static final String DEFAULT_OMS_BACKUP_USERS = "oms/manager|backup/manager";
    /**
     * 获取已安装的服务
     *
     * @param cluster
     * @return 服务名和Component映射的Map
     */
    private Map<String, Component> getInstalledCompDef(Cluster cluster, List<Component> allCompDefs) {
        // 获取集群已安装服务
        List<String> installedServiceNames = getInstalledServiceNames(cluster.getId());
        // The result is keyed by service instance name, so a component with no installed instance
        // in this cluster has no entry at all.
        Map<String, Component> installedCompDefs =
                getSpecifiedComponentDefs(installedServiceNames, allCompDefs, cluster);
        LOG.info("Installed components={}.", installedCompDefs);
        return installedCompDefs;
    }
    /**
     * The outer map key is the installed cluster's id as a decimal string, and each inner map is
     * keyed by service name. Every definition is rebuilt with installingCluster as its cluster
     * context, whichever cluster it belongs to.
     */
    private Map<String, Map<String, Component>> getInstalledCompDef(List<Cluster> installedClusters, List<Component> allCompDefs, Cluster installingCluster)
    {
        // 获取集群已安装服务
        Map<String, List<String>> installedServiceNames = getInstalledServiceNames(installedClusters);
        Map<String, Map<String, Component>> installedCompDefs =
                getSpecifiedComponentDefs(installedServiceNames, allCompDefs, installingCluster);
        LOG.info("Installed components={}.", installedCompDefs);
        return installedCompDefs;
    }
    /**
     * 获取已安装的服务
     *
     * @param cluster
     * @return 服务名和Component映射的Map
     */
    private Map<String, Component> getInstalledCompDef(Cluster cluster, List<Component> allCompDefs,
                                                       List<String> toUninstallServiceNames) {
        // 获取集群已安装服务
        List<String> installedServiceNames = getInstalledServiceNames(cluster.getId());

        // 加入待下线的服务
        installedServiceNames.addAll(toUninstallServiceNames);
        // The services being removed are added so that they still get rebuilt definitions during
        // uninstall; a name present in both lists collapses to one key in the resulting map.
        Map<String, Component> installedCompDefs =
                getSpecifiedComponentDefs(installedServiceNames, allCompDefs, cluster);
        LOG.info("Installed components={}.", installedCompDefs);
        return installedCompDefs;
    }

    /**
     * 获取集群中已经安装的服务名
     *
     * @param clusterId
     * @return
     */
    private List<String> getInstalledServiceNames(int clusterId) {
        // A fresh mutable list is returned so callers such as getToUninstallCompDefs can append
        // further names to it.
        List<String> installedServiceNames = new ArrayList<>();

        ClusterUtil clusterUtil = AccountUtil.getClusterUtil();
        Map<String, List<String>> installedCompAndRoles = clusterUtil.getInstalledServicesAndRolesById(clusterId);
        // A null or empty lookup result gives an empty list, which leads later steps to treat the
        // cluster as having nothing installed.
        if (installedCompAndRoles != null && !installedCompAndRoles.isEmpty()) {
            // 获取已安装组件
            installedServiceNames.addAll(installedCompAndRoles.keySet());
        }
        return installedServiceNames;
    }

    /**
     * Collects installed service names for several clusters, keyed by cluster id as a decimal
     * string, for the multi-cluster user registration path.
     */
    private Map<String, List<String>> getInstalledServiceNames(List<Cluster> installedClusters) {
        Map<String, List<String>> installedServiceNameMap = new HashMap<>();
        ClusterUtil clusterUtil = AccountUtil.getClusterUtil();
        for(Cluster cluster:installedClusters) {
            List<String> compTemp = new ArrayList<>();
            Map<String, List<String>> installedCompAndRoles = clusterUtil.getInstalledServicesAndRolesById(cluster.getId());

            // A cluster whose lookup returns null gets no key at all, while an empty lookup result
            // still gets an entry with an empty list.
            if (installedCompAndRoles != null) {
                // 获取已安装组件
                compTemp.addAll(installedCompAndRoles.keySet());
                installedServiceNameMap.put(Integer.toString(cluster.getId()),compTemp);
            }
        }
        return installedServiceNameMap;

    }

    /**
     * 获取所有的组件定义
     *
     * @param cluster
     * @return
     * @throws AccountOperException
     */
    private List<Component> getAllCompDef(Cluster cluster) throws AccountOperException {
        // A null cluster is rejected before any stack lookup, so callers receive an
        // AccountOperException rather than a NullPointerException.
        if (cluster == null) {
            throw new AccountOperException("Register default accounts failed. Cause:Cluster is invalid.");
        }

        // 获取所有的组件定义
        StackDefinitions stackDefinitions = AccountUtil.getStackDefinitions();
        List<Component> allCompDefs = null;
        try {
            // An IllegalArgumentException from the stack lookup is logged and rethrown as an
            // AccountOperException that carries the same message.
            allCompDefs = stackDefinitions.getComponents(cluster.getStack());
        } catch (IllegalArgumentException e) {
            LOG.error("Register default accounts encountered error:{}.", e);
            throw new AccountOperException(e.getMessage());
        }
        return allCompDefs;
    }

    /**
     * Builds the union of the component definitions of every given cluster's stack. Null entries
     * are dropped, and duplicates detected by List.contains (Component.equals) are skipped, so the
     * first-seen order is kept. An empty cluster list gives an empty result;
     * getInstallingComponentDefs then rejects it.
     */
    private List<Component> getAllCompDef(ArrayList<Cluster> installedClusters)
    {
        if (installedClusters == null ) {
            throw new AccountOperException("Register default accounts failed. Cause:Cluster is invalid.");
        }
        // 获取所有的组件定义
        StackDefinitions stackDefinitions = AccountUtil.getStackDefinitions();
        List<Component> allCompDefs = new ArrayList<>();
        try {
            for(Cluster cluster:installedClusters)
            {
                List<Component> allCompDefsTemp = stackDefinitions.getComponents(cluster.getStack());
                for(Component component:allCompDefsTemp)
                {
                    if(null!=component && false == allCompDefs.contains(component))
                    {
                        allCompDefs.add(component);
                    }
                }
            }

        } catch (IllegalArgumentException e) {
            LOG.error("Register default accounts encountered error:{}.", e);
            throw new AccountOperException(e.getMessage());
        }
        return allCompDefs;
    }
    /**
     * 处理多服务场景：按已安装的服务名过滤组件定义列表，
     * 对每个匹配的服务克隆组件定义并按服务名重建。
     *
     * @param installedServiceNames 已安装的服务名列表
     * @param allCompDefs           组件定义列表
     * @param cluster               集群
     * @return 服务名和组件定义Map<服务名，组件定义>
     */
    private Map<String, Component> getSpecifiedComponentDefs(List<String> installedServiceNames, List<Component> allCompDefs, Cluster cluster)
    {
        Map<String, Component> result = new HashMap<>();
        // Every definition is paired with every installed service name, and a fresh clone is made
        // for each pair. Two installed services whose names map to the same component name
        // therefore get two independent rebuilt definitions, one under each service key.
        for (Component compDef : allCompDefs)
        {
            if (CollectionUtils.isNotEmpty(installedServiceNames))
            {
                for (String serviceName : installedServiceNames)
                {
                    Component compDefTemp = null;
                    try {
                        // When cloning fails, the pair is only logged and then skipped through the
                        // null check below, so that service may be missing from the result.
                        compDefTemp = compDef.clone();    // 克隆一个新的对象，避免修改原来的对象
                    } catch (CloneNotSupportedException e) {
                        LOG.error("Get specified componentDefs error: {}.", e);
                    }
                    String componentName = ToolUtils.getComponentNameFromServiceName(serviceName);
                    if ( compDefTemp !=null && componentName.equals(compDefTemp.getName())) {
                        String serviceNum = AccountUtil.getServiceNum(serviceName, componentName);
                        // Only the clone is rebuilt, with its own service name and number, the
                        // full installed name list, and the cluster; the shared definition list is
                        // left untouched.
                        AccountUtil.rebuildComponentDef(compDefTemp,serviceName, serviceNum , installedServiceNames, cluster);

                        result.put(serviceName, compDefTemp);
                    }
                }
            }
        }
        return result;
    }

    /**
     * The per-cluster form of the matching above: it produces one inner map per cluster key, even
     * when none of that cluster's services match a definition, and it passes the whole
     * cluster-to-names map to rebuildComponentDef.
     */
    private Map<String, Map<String, Component>> getSpecifiedComponentDefs(Map<String, List<String>> installedServiceNames, List<Component> allCompDefs, Cluster cluster)
    {
        Map<String, Map<String, Component>>  result = new HashMap<>();
        String key="";
        Component compDefTemp = null;
        Iterator<Map.Entry<String,List<String>>> it = installedServiceNames.entrySet().iterator();
        while(it.hasNext())
        {
            Map<String, Component> serviceMap = new HashMap<>();
            Map.Entry<String,List<String>> installedServiceName = it.next();
            key = installedServiceName.getKey();
            for (Component compDef : allCompDefs)
            {

                for (String serviceName : installedServiceName.getValue())
                {
                    try {
                        compDefTemp = compDef.clone();    // 克隆一个新的对象，避免修改原来的对象
                    } catch (CloneNotSupportedException e) {
                        LOG.error("Get specified componentDefs error:{}.", e);
                    }
                    String componentName = ToolUtils.getComponentNameFromServiceName(serviceName);
                    if (  compDefTemp !=null &&componentName.equals(compDefTemp.getName())) {
                        String serviceNum =  AccountUtil.getServiceNum(serviceName, componentName);
                        AccountUtil.rebuildComponentDef(compDefTemp,serviceName,serviceNum,installedServiceNames, cluster);

                        // 重复加载组件说明在集群里存在两个及以上的同一个组件
                        serviceMap.put(serviceName, compDefTemp);
                    }
                }
            }
            // Every cluster key in the input receives an entry, which may be an empty map.
            result.put(key, serviceMap);
        }
        return result;
    }

    /**
     * 组件定义服务名
     * <p>
     * 与getInstalledComponentDefs函数相同的处理逻辑，过滤组件定义列表，
     * 获取与选定的清理服务对应的组件定义
     * </p>
     *
     * @param cluster                  服务运维平台集群定义
     * @param toUninstallServiceNames  待清理的组件或者角色列表
     * @param allCompDefs              所有索引文件中的组件定义
     * @return 服务名和组件定义Map<服务名，组件定义>
     */
    private Map<String, Component> getToUninstallCompDefs(Cluster cluster,
                                                          List<String> toUninstallServiceNames, List<Component> allCompDefs) {
        // For each service to uninstall, the first definition whose name equals the derived
        // component name is cloned and rebuilt; a name that matches no definition simply produces
        // no entry.
        Map<String, Component> result = new HashMap<>();

        // 加入待下线的服务
        List<String> installedServiceNames = getInstalledServiceNames(cluster.getId());
        // The names being removed are appended to the installed list so that rebuildComponentDef
        // sees them as part of the cluster while it rebuilds their definitions.
        installedServiceNames.addAll(toUninstallServiceNames);

        // A null or empty uninstall list returns an empty map, and unregisterAccount then skips
        // the user and group cleanup.
        if (CollectionUtils.isNotEmpty(toUninstallServiceNames)) {
            Iterator<String> iterator = toUninstallServiceNames.iterator();
            while (iterator.hasNext()) {
                String serviceName = iterator.next();
                String componentName = ToolUtils.getComponentNameFromServiceName(serviceName);
                // Each iteration clones before comparing names, so a non-matching definition is
                // cloned and then discarded.
                for (Component compdef: allCompDefs) {
                    Component compDefTemp = null;
                    try {
                        compDefTemp = compdef.clone();    // 克隆一个新的对象，避免修改原来的对象
                    } catch (CloneNotSupportedException e) {
                        LOG.error("Get toUninstall componentDefs error:{}.", e);
                    }
                    if ( compDefTemp !=null && componentName.equals(compDefTemp.getName())) {
                        String serviceNum = AccountUtil.getServiceNum(serviceName, componentName);
                        AccountUtil.rebuildComponentDef(compDefTemp,serviceName, serviceNum, installedServiceNames, cluster);
                        result.put(serviceName, compDefTemp);

                        // The inner loop stops at the first match, so if several definitions share
                        // a name only the earliest in the list is used.
                        break;  // 找到目标组件定义之后直接停止查找，循环下一个拟处理的服务
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取待安装的组件定义
     *
     * @param installingCluster 待安装的集群
     * @param allcomponentDefs  所有索引文件中的组件定义
     * @return 组件定义Map<服务名，组件定义>
     * @throws AccountOperException
     */
    private Map<String, Component> getInstallingComponentDefs(Cluster installingCluster, List<Component> allcomponentDefs,Cluster installedCluster) throws AccountOperException {
        // The result maps each topology service instance name of the installing cluster to a clone
        // of its definition rebuilt for that instance.
        Map<String, Component> installingCompDefs = new HashMap<>();

        // With no definitions at all, nothing could be registered, so the whole registration is
        // aborted with an exception.
        if (CollectionUtils.isEmpty(allcomponentDefs)) {
            throw new AccountOperException(MessageUtil.logFormat(
                    "Register default accounts failed. Cause:No component definition in cluster={}.", installedCluster));
        }
        // 获取当前待安装集群包含的组件列表
        List<com.huawei.bigdata.om.controller.api.model.Component> components = installingCluster.getTopology().getComponents();
        // Each topology component supplies an instance name (getName), used as the result key, and
        // a definition name (getComponentName), used for matching.
        if (CollectionUtils.isEmpty(components)) {
            LOG.error("No component in cluster={}.", installedCluster);
            throw new AccountOperException(MessageUtil.logFormat("Register default accounts failed. Cause:"
                    + "No component in cluster:{}.", installedCluster.getName()));
        }

        // 获取已经安装组件的服务名列表
        List<String> installedServiceNames = getInstalledServiceNames(installedCluster.getId());

        // 获取当前待安装集群包含的组件
        List<Component> tempCompDefs = new ArrayList<>(allcomponentDefs);
        // Entries are never removed from the copied definition list, so one definition can match
        // several topology components, for example two instances of the same component.
        for (com.huawei.bigdata.om.controller.api.model.Component component : components)
        {
            Iterator<Component> iterator = tempCompDefs.iterator();
            while (iterator.hasNext())
            {
                Component componentDef = iterator.next();
                Component componentDefTemp = null;
                try {
                    componentDefTemp = componentDef.clone(); // 克隆一个新的对象，避免修改原来的对象
                } catch (CloneNotSupportedException e) {
                    LOG.error("Get installing componentDefs error:{}.", e);
                }
                if ( componentDefTemp !=null &&StringUtils.equals(componentDefTemp.getName(), component.getComponentName())) {
                    // The service number is derived from the instance name and the component name.
                    // The rebuild uses the installed cluster's service names and the installed
                    // cluster, not the installing one.
                    String serviceNum = AccountUtil.getServiceNum(component.getName(), component.getComponentName());
                    AccountUtil.rebuildComponentDef(componentDefTemp,component.getName(),serviceNum,installedServiceNames, installedCluster);
                    installingCompDefs.put(component.getName(), componentDefTemp);

                    break;  // 找到目标组件定义之后直接停止查找，循环下一个组件
                }
            }
        }
        return installingCompDefs;
    }

    /**
     * Install callers set a step before registering users; realm modification leaves it null,
     * which disables SPNEGO account creation in registerDefaultUser.
     */
    public void setStep(Step step) {
        this.step = step;
    }

    /**
     * 注册所有待安装的组件帐号信息
     *
     * @param installingCluster  待安装的集群
     * @param installedClusters  已安装的集群列表
     * @param installedCluster   当前集群
     */
    public void registerInstallingCompUser(Cluster installingCluster, ArrayList<Cluster> installedClusters,
        	Cluster installedCluster)
            throws AccountOperException {
        // 获取所有的组件定义
        List<Component> allCompDefs = getAllCompDef(installedClusters);

        // 获取待安装的组件定义
        Map<String, Component> installingCompDefs = getInstallingComponentDefs(installingCluster,
                allCompDefs,installedCluster);
        // An installing cluster whose topology matched no definition aborts user registration
        // before anything is sent to ACS.
        if (installingCompDefs.isEmpty()) {
            throw new AccountOperException("Register default accounts failed. Cause:Failed to get Component definitions.");
        }
        // 获取已安装的组件定义
        Map<String, Map<String, Component>>  installedCompDefs = getInstalledCompDef(installedClusters, allCompDefs,installedCluster);
        // This is a shallow copy: the inner per-cluster maps are shared, and
        // registerCompDefaultUser both removes installing services from the current cluster's
        // inner map and adds each registered service to it.
        Map<String, Map<String, Component>>  installedCompDefsCopy = new HashMap<>(installedCompDefs);

        // 注册默认用户
        registerCompDefaultUser(installingCluster,installingCompDefs,installedCompDefsCopy);
    }

    /**
     * Registers the cluster's supergroup, named from its rank plus "supergroup", with the cluster
     * id as source. Success and group-already-exists are both accepted, and any other result code
     * throws. A null result passes silently, and a ClientException is only logged, so registration
     * can continue without the group.
     */
    public void registerSuperGroup(Cluster installedCluster) throws AccountOperException
    {
        String clusterRank = AccountUtil.getClusterRank(installedCluster);

        Client acsClient = AccountUtil.getACSClient();

        String newSupergroup = clusterRank + SUPER_GROUP;
        String lan = DEFAULT_QUERY_LANGUAGE;
        try
        {
            Result result = acsClient.registerSuperGroup(newSupergroup, Integer.toString(installedCluster.getId()), lan);

            // The group-exists code is tolerated because a previous cleanup may have left the
            // group behind.
            if (result != null
                    && result.getResultCode()
                    != ResultEnum.SUCCESS.getResultCode()
                    && result.getResultCode()
                    != ResultEnum.ERR_GROUP_EXIST.getResultCode())
            { // 排除注册成功与用户组已存在的情况，清理过程中用户组可能存在
                LOG.info("Failed to register:{},detail is:{}", newSupergroup, result.getResultDesc());
                throw new AccountOperException("Register default accounts failed. Cause:, failed to register "
                        + newSupergroup);
            }
        }
        catch (ClientException e)
        { // 客户端异常只记录日志，不抛出
            LOG.info("Failed to register：{},detail is: {}", newSupergroup, e.getMessage());
        }

    }

    /**
     * 注册所有待安装的组件用户组信息
     *
     * @param installingCluster
     *            待安装的集群
     * @param installedCluster
     *            当前集群
     */
    public void registerInstallingCompGroup(Cluster installingCluster,  Cluster installedCluster)
    {
        // Group registration loads definitions from the installed cluster's stack only, whereas
        // user registration merges the stacks of all installed clusters.
        List<Component> allCompDefs = getAllCompDef(installedCluster);

        // 获取待安装的Component定义
        Map<String, Component> installingCompDefs = getInstallingComponentDefs(installingCluster, allCompDefs,installedCluster);
        // No matching installing definitions means no groups to register, and this is treated as a
        // failure rather than a no-op.
        if (installingCompDefs.isEmpty())
        {
            throw new AccountOperException("Register default accounts failed. Cause:Failed to get Component definitions.");
        }

        // 获取已安装的Component定义
        Map<String, Component> installedCompDefs = getInstalledCompDef(installedCluster, allCompDefs);

        LOG.info("Register default groups for components:{} in cluster={}, stack={}.",
                new Object[] { installingCompDefs, installingCluster.getName(), installingCluster.getStack() });

        // The installed map still contains services that are also being installed; the private
        // overload strips them before checking group usage.
        registerInstallingCompGroup(installingCluster, installingCompDefs, installedCompDefs);
    }

    /**
     * 注册待安装用户对应用户组信息
     *
     * @param cluster
     *            集群信息
     * @param installingCompDefs
     *            带安装组件定义
     * @param installedCompDefs
     *            已经安装组件定义
     * @throws AccountOperException
     */
    private void registerInstallingCompGroup(Cluster cluster, Map<String, Component> installingCompDefs,
                                             Map<String, Component> installedCompDefs) throws AccountOperException
    {
        // 获取Component默认用户组列表
        List<Group> groupDefs = null;
        // serviceName is reassigned on each pass and passed along so ACS records which service
        // instance owns each group.
        String serviceName = "";
        // 获取已安装的组件
        Map<String, Component> installedCompDefsCopy = new HashMap<>(installedCompDefs);
        // 去除待安装组件定义
        removeCompnentDefs(installedCompDefsCopy, installingCompDefs);

        // installedCompDefsCopy now excludes every installing service, so addUserToGroup only
        // treats groups as in use when a component outside this installation declares them.
        Iterator<Map.Entry<String,Component>> it = installingCompDefs.entrySet().iterator();

        while(it.hasNext()){
            Map.Entry<String,Component> entry =  it.next();
            serviceName = entry.getKey();
            // Each installing definition's default groups are registered in map iteration order,
            // and the first failure aborts all remaining services.
            groupDefs = AccountDefinitionParser.getDefaultGroupDef(entry.getValue());
            // 注册用户组
            registerDefaultGroup(cluster, entry.getValue().getName() , groupDefs, installedCompDefsCopy,serviceName);
        }
    }

    /**
     * 注册待安装的组件帐号信息
     *
     * @param cluster       当前待安装集群
     * @param newCompDefs   待安装的组件定义
     * @param installedCompDefs  各集群已安装的组件定义
     * @throws AccountOperException
     */
    private void registerCompDefaultUser(Cluster cluster, Map<String, Component> newCompDefs, Map<String, Map<String, Component>> installedCompDefs) {
        // The copy has its own outer map, but the inner maps are the caller's objects, so changes
        // made to them below are visible to the caller.
        Map<String, Map<String, Component>>  installedCompDefsCopy = new HashMap<>(installedCompDefs);

        if(null != installedCompDefsCopy)
        {
            Iterator<Map.Entry<String,Map<String, Component>>> itr = installedCompDefsCopy.entrySet().iterator();
            while(itr.hasNext())
            {
                Map.Entry<String,Map<String, Component>> ent =  itr.next();
                // Only the inner map for the cluster being installed is touched: its installing
                // services are removed so users are not matched against their own definitions as
                // if already installed.
                if (ent.getKey().equals(String.valueOf(cluster.getId())))
                {
                    Map<String, Component> comTemp = ent.getValue();
                    String key = ent.getKey();
                    removeCompnentDefs(comTemp, newCompDefs);
                    installedCompDefsCopy.put(key,comTemp);
                }
                installedCompDefsCopy.put(ent.getKey(), ent.getValue());
            }
        }
        // 获取Component默认用户列表
        List<User> userDefs = null;
        Iterator<Map.Entry<String,Component>> it = newCompDefs.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String,Component> entry =  it.next();
            String serviceName = entry.getKey();
            Component compDef = entry.getValue();
            userDefs = AccountDefinitionParser.getDefaultUserDef(compDef);

            // Users are registered one service at a time against the installed map as it stands at
            // that moment.
            registerDefaultUser(cluster, serviceName, compDef , userDefs, newCompDefs, installedCompDefsCopy);
            // The service just handled is added to the current cluster's inner map, so later
            // services in this loop see its users as installed and take the modify path for shared
            // user names. This lookup requires installedCompDefs to hold an entry for the
            // cluster's id.
            installedCompDefsCopy.get(Integer.toString(cluster.getId())).put(entry.getKey(), compDef);
        }
    }

    /**
     * 注册组件默认用户组
     *
     * @param cluster
     * @param componentName  组件名
     * @param groupDefs
     * @param installedCompDefs
     * @param serviceName
     * @throws AccountOperException
     */
    public void registerDefaultGroup(Cluster cluster, String componentName, List<Group> groupDefs,
                                     Map<String, Component> installedCompDefs, String serviceName) throws AccountOperException
    {
        // A null or empty group list makes no ACS calls.
        if (CollectionUtils.isNotEmpty(groupDefs))
        {
            String stack = cluster.getStack();
            Client acsClient = AccountUtil.getACSClient();

            UserGroupRequestWithDes userGroup = null;
            Result addGroupResult = null;
            int returnCode = ResultEnum.SUCCESS.getResultCode();
            String msg = "Register default group:{} for component:{} and stack:{} clusterName {} servicename{}";
            for (Group group : groupDefs)
            {
                // Each group request carries the stack and component name, then the cluster id as
                // its source and the service instance name.
                userGroup = converter.toUserGroupRequest(stack, componentName, group);
                userGroup.setSource(Integer.toString(cluster.getId()));
                userGroup.setServiceName(serviceName);
                LOG.info("{}.{}{}{}{}{}", new Object[] { msg, userGroup.getGroupName(), componentName, stack,cluster.getName(),serviceName});
                try
                {
                    // 注册组
                    addGroupResult = acsClient.addDefaultUserGroupWithDes(userGroup);
                }
                catch (ClientException e)
                {
                    // A client failure on any group aborts the rest of the list; groups registered
                    // earlier in the loop stay in ACS.
                    LOG.error(MessageUtil.logFormat(msg + " failed, Cause:{}", userGroup.getGroupName(), componentName,
                            stack, cluster.getName(), serviceName,e));
                    throw new AccountOperException(MessageUtil.logFormat(msg + " failed, Cause:{}",
                            userGroup.getGroupName(), componentName, stack, cluster.getName(), serviceName,
                            e.getMessage()));
                }

                // Outcome handling: SUCCESS attaches installed users to the new group.
                // ERR_GROUP_EXIST is reported as a case-insensitive name clash that the operator
                // must resolve manually. Any other code, or a null result, throws with the reason.
                if (addGroupResult != null)
                {
                    returnCode = addGroupResult.getResultCode();
                    // Users are attached only to groups that were just created, never to groups
                    // that already existed.
                    if (ResultEnum.SUCCESS.getResultCode() == returnCode)
                    {
                        // 将用户加入用户组
                        addUserToGroup(stack, group, installedCompDefs);
                    } else if (ResultEnum.ERR_GROUP_EXIST.getResultCode() == returnCode)
                    {
                        throw new AccountOperException(
                                MessageUtil.logFormat(msg + " failed, Cause:{}",
                                        userGroup.getGroupName(), componentName, stack, cluster.getName(), serviceName,
                                        "This group conflicts with another group who has the same name of "
                                                + "case-insensitive characters. Find the group and delete it "
                                                + "manually, then execute this task again."));
                    } else
                    {
                        throw new AccountOperException(MessageUtil.logFormat(msg + " failed, Cause:{}",
                                userGroup.getGroupName(), componentName, stack, cluster.getName(),
                                serviceName, addGroupResult.getResultDesc()));
                    }
                }
                else
                {
                    throw new AccountOperException(MessageUtil.logFormat(msg + " failed, cause:No response from ACS.",
                            userGroup.getGroupName(), componentName, stack, cluster.getName(),
                            serviceName));
                }

            }

        }
    }

    /**
     * 拟加入用户组的组并不能马上根据关联关系找到应该归属的用户组，还需要检查这个组是否只有一个依赖组件
     * 例如，拟处理的组是kmsadmin
     * 如果只存在OMS和KMS两个组件，且它们的用户列表中都包括kmsadmin组，那么kmsadmin应该归属于KMS组件的用户组
     * 如果只存在OMS组件、未安装KMS，而OMS用户列表中包括由kmsadmin组，那么kmsadmin应该归属于OMS组件的用户组
     * <p>
     * 不同组件的用户与用户组都是集群内全局可见， 不需要区分集群，过滤集群实例化的服务名列表
     *
     * @param stack
     *            服务栈
     * @param groupDef
     *            待处理用户组定义
     * @param installedCompDefs
     *            已经安装Component定义
     * @throws AccountOperException
     */
    private void addUserToGroup(String stack, Group groupDef, Map<String, Component> installedCompDefs)
            throws AccountOperException
    {
        // 排除仍被已安装组件使用的用户组
        // 库函数接口只支持列表
        List<Group> groupDefs = new ArrayList<>();
        // A one-element list is built because excludeGroupInUse accepts lists only.
        groupDefs.add(groupDef);
        // If any installed definition already declares a group with this exact name, the list
        // becomes empty and no users are changed.
        groupDefs = excludeGroupInUse(groupDefs, covertCompDefsMap2List(installedCompDefs));
        if (CollectionUtils.isNotEmpty(groupDefs))
        {
            // 获取已安装组件的用户列表
            Map<String, List<User>> existentCompUserDefs =
                    AccountDefinitionParser.getCompDefaultUserMap(installedCompDefs);
            // 获取Group关联的用户
            Map<String, List<User>> compUsers =
                    AccountDefinitionParser.getCompDefaultUserByGroup(existentCompUserDefs, groupDefs);
            // compUsers holds, per installed component, the users AccountDefinitionParser
            // associates with the group. Those users are then force-modified so their ACS group
            // lists include it.
            if (compUsers != null && !compUsers.isEmpty())
            {
                LOG.info("Default users:{} should be in default group:{}.", compUsers, groupDefs);
                // 修改用户的用户组信息
                modifyDefaultUser(stack, compUsers, existentCompUserDefs);
            }
        }
    }

    /**
     * Flattens the map's values in iteration order, and an empty map gives an empty list. A null
     * map is not accepted, because isEmpty is called on it directly.
     */
    private List<Component> covertCompDefsMap2List(Map<String, Component> installedCompDefs) {
        List<Component> componentDefs = new ArrayList<>();
        if (!installedCompDefs.isEmpty())
        {
            Iterator<Map.Entry<String, Component>> it = installedCompDefs.entrySet().iterator();

            while (it.hasNext())
            {
                Map.Entry<String, Component> entry = it.next();
                componentDefs.add(entry.getValue());
            }
        }
        return componentDefs;
    }

    /**
     * 获取spnegoUserName
     *
     * @param userNames
     * @param managedRoleInstances
     * @param placeHolderString
     * @param userNamePrefix
     */
    private void getSpnegoUserName(Set<String> userNames, List<ManagedRoleInstance> managedRoleInstances, String placeHolderString, String userNamePrefix, boolean isModifyRealm)
    {
        // Adds one principal name per role instance to userNames, which acts as the accumulator
        // shared across all users of a role.
        for (ManagedRoleInstance instance : managedRoleInstances)
        {
            // During install (isModifyRealm false), instances whose install-category state is
            // AVAILABLE are skipped. A realm change processes every instance.
            if (!isModifyRealm
                    && RoleInstanceState.AVAILABLE.equals(instance.getState(EventType.OperationCategory.OP_CATEGORY_INSTALL)))
            {
                // 如果是安装过程调用，只有当状态为未安装时再生成spnegoUser。否则状态为起动中等其他状态，直接跳过
                continue;
            }
            String spngeoUserName = "";
            // For "_HOST", the name is the prefix plus the lowercased host name; for example,
            // prefix "HTTP/" and host "Node1" give "HTTP/node1".
            if (placeHolderString.equals("_HOST"))
            {
                spngeoUserName = new StringBuilder(userNamePrefix)
                        .append(instance.getAssociatedNode().getHostName().toLowerCase()).toString();
            } else
            {
                // Any other placeholder is resolved from the instance's configuration. An empty
                // value leaves the name empty, so that instance contributes nothing.
                String value = KeytabConfigUtil.getSpecifyConfigValue(placeHolderString, instance);
                if (StringUtils.isNotEmpty(value))
                {
                    spngeoUserName = new StringBuilder(userNamePrefix).append(value).toString();
                }
            }
            // Empty names are never added, and the set already drops duplicates when several
            // instances resolve to the same value.
            if (!userNames.contains(spngeoUserName) && !spngeoUserName.isEmpty())
            {
                userNames.add(spngeoUserName);
            }
        }
    }

    /**
     * 设置SPNGEO用户
     *
     * @param role      角色
     * @param users     角色默认用户
     * @return          Set<String>存放HTTP用户集合
     * @throws AccountOperException
     */
    private Set<String> setSpnegoUser(String serviceName, Role role, List<User> users, int clusterId, boolean isModifyRealm)
            throws AccountOperException {
        // Any missing level (managed cluster, service or role) returns an empty set, so undeployed
        // services produce no SPNEGO users.
        Set<String> userNames = new HashSet<>();
        ClusterUtil clusterUtil = AccountUtil.getClusterUtil();
        ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);
        if (managedCluster == null) {
            return userNames;
        }
        ManagedService service = managedCluster.getService(serviceName);
        if (service == null) {
            return userNames;
        }
        ManagedRole managedRole = service.getRole(role.getName());
        if (managedRole == null) {
            return userNames;
        }
        List<ManagedRoleInstance> managedRoleInstances = managedRole.getRoleInstances();

        // An undeployed role has no instances, so there are no hosts or configuration to build
        // names from.
        if (managedRoleInstances.size() == 0) {
            // 当角色未部署时角色实例为空， 不生成spngeo用户
            return userNames;
        }
        for (User user : users) {
            if (user == null) {
                continue;
            }
            String userName = user.getUserName();
            String placeHolderString = "";
            String userNamePrefix = "";
            // User names are classified in two ways. "HTTP/abc" (no "_HOST" suffix) gives
            // placeholder "abc" and prefix "HTTP/". "HTTP/_HOST" gives placeholder "_HOST" and
            // prefix "HTTP/", which is the text before the first "_HOST". Any other shape is
            // logged and skipped.
            if (userName.startsWith("HTTP/") && !userName.endsWith("_HOST")) {
                placeHolderString = userName.substring("HTTP/".length());
                userNamePrefix = "HTTP/";
            } else if (userName.endsWith("_HOST")) {
                placeHolderString = "_HOST";
                userNamePrefix = StringUtils.substringBefore(userName, "_HOST");
            } else {
                LOG.warn("Invalid default user:{} in component :{}.", userName, serviceName);
                continue;
            }
            // This rejects an empty placeholder (for example "HTTP/" alone), an empty prefix (for
            // example "_HOST" alone), or a bare "/" prefix.
            if (StringUtils.isEmpty(placeHolderString) || StringUtils.isEmpty(userNamePrefix) || MUTI_SERVICES_VIRGULE.equals(userNamePrefix)) {
                LOG.warn("userNamePrefix :{} or placeHolderString:{} in component:{} is invalid.", userNamePrefix,
                        placeHolderString, serviceName);
                continue;
            }
            // Each valid user name is expanded across every instance of the role into the shared
            // set.
            getSpnegoUserName(userNames, managedRoleInstances, placeHolderString, userNamePrefix, isModifyRealm);
        }
        return userNames;
    }

    /**
     * 生成角色对应的spnegoUser
     *
     * @param serviceName
     * @param compDef
     * @param clusterId
     * @return
     * @throws AccountOperException
     */
    public Set<String> generateSpnegoUser(String serviceName, Component compDef, int clusterId, boolean isModifyRealm)
            throws AccountOperException {
        // A null definition, null roles or an empty role list returns an empty set.
        Set<String>  userNames= new HashSet<>();
        if (compDef == null) {
            return userNames ;
        }
        Roles roles = compDef.getRoles();
        if (roles == null) {
            return userNames ;
        }
        List<Role> roleList = roles.getRole();
        if (CollectionUtils.isEmpty(roleList)) {
            return userNames ;
        }
        List<User> users = null;
        // The result is the union over all roles, and roles without default users are skipped.
        for (Role role : roleList) {
            users = AccountDefinitionParser.getDefaultUserDefInRole(role);
            if (CollectionUtils.isEmpty(users)) {
                continue;
            }
            // Each role is looked up by name under the given service instance, so the same
            // definition can yield different names for different services.
            Set<String> userNamesInSpecifiedRole = setSpnegoUser(serviceName, role, users, clusterId, isModifyRealm);
            userNames.addAll(userNamesInSpecifiedRole);
        }
        return  userNames;
    }

    /**
     * Recomputes SPNEGO principal names for one service and role from the runtime configuration.
     * Only "HTTP/<placeholder>" users are considered; names ending in "_HOST" and all other names
     * are skipped. The placeholder is used as a key into the resolved instance configuration, so a
     * placeholder "abc" resolving to "h1" yields "HTTP/h1". Empty values are skipped, and the set
     * removes duplicates.
     */
    private Set<String> getUpdateSpnegoUser(int clusterId, ConfigRuntimeRepository runRep, List<User> users, ManagedService managedService, String roleName)
    {
        Set<String> spngeoUser = new HashSet<>();
        String serviceName = managedService.getName();
        for (User user : users)
        {
            String userName = user.getUserName();
            String placeHolderString = "";
            String userNamePrefix = "";
            if (userName.startsWith("HTTP/") && !userName.endsWith("_HOST"))
            {
                placeHolderString = userName.substring("HTTP/".length());
                userNamePrefix = "HTTP/";
            }
            else if (userName.endsWith("_HOST"))
            {
                 continue;
            }
            else
            {
                continue;
            }
            LOG.info("Spngeo user found, placeHolderString={}." , placeHolderString);
            LOG.info("begin get configuration from service {} roleName {} in cluster {}" , serviceName, roleName, clusterId);
            String updatedValue = runRep.getInstanceResolvedConf(clusterId, serviceName, roleName, placeHolderString);
            if (StringUtils.isEmpty(updatedValue)) {
                continue;
            }
            LOG.info("updated config found, updatedValue={}." , updatedValue);
            String updatedUserName = new StringBuilder(userNamePrefix).append(updatedValue).toString();
            if (!spngeoUser.contains(updatedUserName))
            {
                LOG.info("update new spngero user, updatedUserName={}." , updatedUserName);
                spngeoUser.add(updatedUserName);
            }
        }
        return spngeoUser;
    }
    /**
     * 更新SPNGEO用户
     * @param clusterId clusteId
     * @param runRep 运行配置库
     * @throws AccountOperException
     */
    public void updateSpnegoUser(int clusterId, ConfigRuntimeRepository runRep)
    {
        // Walks every component, role and managed service of the cluster and adds SPNEGO accounts
        // for the current configuration values.
        LOG.info("Enter updateSPNGEOUser func, clusterId ={}." , clusterId);
        StackDefinitions stackDef = AccountUtil.getStackDefinitions();
        ClusterUtil clusterUtil = AccountUtil.getClusterUtil();
        // An unknown cluster id ends the update silently.
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
        if (null == clusterHandle) {
            return;
        }
        // Raw definitions from the cluster's packs are used, not definitions rebuilt per service;
        // the packs are put into a set before the lookup, so repeated packs count once.
        List<Component> components =
                stackDef.getAllRawComponentsFromPackSet(new HashSet<>(clusterHandle.getClusterPacks()));
        for (Component compDef : components) {
            String componentName = compDef.getName();
            Roles roles = compDef.getRoles();
            if (roles == null) {
                // 角色定义为空则跳过
                continue;
            }
            List<Role> roleList = roles.getRole();
            if (CollectionUtils.isEmpty(roleList)) {
                // 角色定义列表为空则跳过
                continue;
            }
            // Every managed service instance of the component is processed, so each instance's own
            // configuration can give a different principal.
            List<ManagedService> allManagedServices= clusterUtil.getAllService(clusterId, componentName);
            if (CollectionUtils.isEmpty(allManagedServices)) {
                continue;
            }
            List<User> users = null;
            for (Role role : roleList) {
                String roleName = role.getName();
                users = AccountDefinitionParser.getDefaultUserDefInRole(role);
                if (CollectionUtils.isEmpty(users)) {
                    continue;
                }
                for (ManagedService managedService : allManagedServices)
                {
                    // Each service instance gets its own set of names, computed with the role name
                    // of the definition.
                    Set<String> spngeoUser = getUpdateSpnegoUser(clusterId,runRep,users,managedService,roleName);
                    if (!CollectionUtils.isEmpty(spngeoUser))
                    {
                        LOG.info("update new spngero user, spngeo user list=[{}]." , spngeoUser);
                        // A new PersistStep is created for each service, unlike install
                        // registration, which uses the step field.
                        SPNGEOAccountHandler.addSPNGEOAccount(new PersistStep(), spngeoUser, managedService.getName());
                    }
                }
            }

        }
    }

    /**
     * Registers one service's default users. SPNEGO principals are added first when a step is set.
     * Then each user follows one of two paths. If the same user name appears in any installed
     * definition, its ACS group list is recomputed and force-modified when it differs. Otherwise
     * the user is force-modified if ACS already lists it, or added if not.
     */
    private void registerDefaultUser(Cluster cluster, String serviceName, Component compDef, List<User> userDefs,
                                     Map<String, Component>  installingCompDefs, Map<String, Map<String, Component>> installedCompDefs)
            throws AccountOperException {
        LOG.info("installedCompDefs={}." , installedCompDefs);
        String stack = cluster.getStack();
        String componentName = compDef.getName();
        // false is the install mode of generateSpnegoUser, so instances already AVAILABLE get no
        // new principal.
        Set<String> spnegoUserNameList = generateSpnegoUser(serviceName, compDef, cluster.getId(), false /**是否修改Realm*/);
        // 如果是安装过程调用，step不为null。如果是修改Realm调用，step 为null。只有安装过程调用的才添加spngero用户
        if (step != null && spnegoUserNameList.size() != 0) {
            LOG.info("spnegoUserNameList={}." , spnegoUserNameList);
            SPNGEOAccountHandler.addSPNGEOAccount(step, spnegoUserNameList, serviceName);
        }

        // With no user definitions, only the SPNEGO handling above takes place.
        if (CollectionUtils.isNotEmpty(userDefs)) {
            // 已注册的用户和增量增加的用户的列表
            List<User> registeredUsers = new ArrayList<>();
            String userName = "";

            for (User user : userDefs)
            {
                userName = user.getUserName();
                LOG.info("userName={}." ,userName);
                // The reused list is cleared for each user. mergeUserGroups then widens this
                // user's definition groups with those of same-named users in every installing
                // definition, changing the definition object in place.
                registeredUsers.clear();
                // 加入已安装的组件对应的组关联
                mergeUserGroups(user, installingCompDefs);

                // Same-named user definitions are gathered from every cluster's installed map, not
                // just the current cluster's.
                if (null != installedCompDefs)
                {
                    Iterator<Map.Entry<String, Map<String, Component>>> itr =
                            installedCompDefs.entrySet().iterator();
                    while (itr.hasNext())
                    {

                        Map.Entry<String, Map<String, Component>> ent = itr.next();
                        List<User> registeredUsersTemp = AccountDefinitionParser.findUserDef(userName,AccountDefinitionParser.getCompDefaultUserMap(ent.getValue()));
                        if(null != registeredUsersTemp)
                        {
                            for(User us:registeredUsersTemp)
                            {
                                registeredUsers.add(us);
                            }
                        }
                    }

                }
                // A match in installed definitions selects the update path; no match selects the
                // create-or-modify path.
                if (CollectionUtils.isNotEmpty(registeredUsers)) {
                    // 已注册的用户组列表
                    List<String> registeredUserGroups = AccountDefinitionParser.extractUserGroups(userName, registeredUsers);
                    // The copy stores the groups from installed definitions alone, before ACS
                    // groups are added, and serves as the baseline for the comparison below.
                    List<String> registeredUserGroupsCopy = new ArrayList<String>(registeredUserGroups);
                    Client acsClient = AccountUtil.getACSClient();
                    ListGroupsByUserResponse groupsByUserResponse = acsClient.queryAllGroupsByUser(userName);
                    // A null response or null group list counts as the user having no ACS groups.
                    List<String> registeredUserGroupsMore = (groupsByUserResponse != null && groupsByUserResponse.getGroupNames() != null)
                            ? groupsByUserResponse.getGroupNames() : new ArrayList<String>();
                    // Groups the user already has in ACS are appended without duplicates, so the
                    // recomputed list never drops a membership that exists only in ACS.
                    for(String group : registeredUserGroupsMore)
                    {
                        if(false == registeredUserGroups.contains(group))
                        {
                            registeredUserGroups.add(group);
                        }
                    }
                    List<String> userGroups = null;
                    // 加入最新的组关联关系
                    userGroups = user.getGroupList() != null ? user.getGroupList().getGroup() : null;
                    // The new definition's groups are merged with the installed and ACS groups and
                    // then compared with the baseline as sets. For example, a merged [a, b]
                    // against a baseline [a] differs, so the user is modified. Any group found
                    // only in ACS also causes a modify.
                    userGroups = AccountDefinitionParser.mergeAll(userGroups, registeredUserGroups);

                    // 比较用户组是否需要更新
                    if (!compareUserGroup(userGroups, registeredUserGroupsCopy)) {
                        User newUser = null;
                        try {
                            // The definition is cloned so the merged groups are written to a copy;
                            // the definition object keeps its own list.
                            newUser = user.clone(); // 克隆一个新的对象，避免修改原来的对象
                        } catch (CloneNotSupportedException e1) {
                            throw new AccountOperException(
                                    MessageUtil.logFormat("Clone user:{} encountered CloneNotSupportedException.", userName));
                        }
                        // mergeUserGroupList creates a group list when the clone has none, then
                        // merges the computed groups into it.
                        GroupList newGroupList = mergeUserGroupList(newUser.getGroupList(), userGroups);
                        newUser.setGroupList(newGroupList);
                        LOG.info("User:{} should be in default group:{}.", userName, newGroupList.getGroup());
                        // 修改用户的用户组信息
                        com.huawei.bigdata.om.acs.api.model.security.acs.user.User userObj = converter.toUser(stack, componentName, newUser);
                        // With ignoreInexistent true, an ACS report that the user does not exist
                        // is only logged.
                        modifyDefaultUser(userObj, true);
                    }
                } else {
                    try
                    {
                        Client acsClient = AccountUtil.getACSClient();
                        AddUserRequestWithDes listUserInfoRequest = converter.toAddUserRequest(stack, componentName, user);
                        // The lookup is built from the same request used for adding a user. If ACS
                        // already returns at least one user, a force-modify replaces the add,
                        // which avoids the user-exists error that addDefaultUser would raise.
                        ListUserResponse listUserResponse = acsClient.listUserWithReal(listUserInfoRequest);
                        if(null != listUserResponse && listUserResponse.getTotal() >0 && listUserResponse.getUsers()!= null && listUserResponse.getUsers().size() >0)
                        {
                            com.huawei.bigdata.om.acs.api.model.security.acs.user.User userObj = converter.toUser(stack, componentName, user);
                            modifyDefaultUser(userObj, true);
                        }
                        else
                        {
                            addDefaultUser(stack, componentName, user);
                        }
                    }
                    catch(AccountOperException aoe)
                    {
                        // A failure on the create path is also recorded as step progress when a
                        // step is set, then rethrown to abort the remaining users.
                        if (step != null)
                        {
                            step.updateStepProgressInfo("Add user [" +userName +"] for Service [" + componentName + "] failed, cause:."+aoe.getMessage());
                        }
                        throw aoe;
                    }
                }
            }
        }
    }

    /**
     * Looks up users with the same name across all installing definitions, including the user's
     * own, and merges their groups into this user's group list. A GroupList is created and
     * attached when the user has none. The passed user object is modified.
     */
    private void mergeUserGroups(User user, Map<String, Component> installingCompDefs)
    {
        // 加入已安装的组件对应的组关联
        List<User> registeredUsers = AccountDefinitionParser.findUserDef(user.getUserName(), AccountDefinitionParser
                .getCompDefaultUserMap(installingCompDefs));
        if (CollectionUtils.isNotEmpty(registeredUsers))
        {
            GroupList groupList = user.getGroupList();
            List<String> registeredUserGroups =
                    AccountDefinitionParser.extractUserGroups(user.getUserName(), registeredUsers);
            List<String> userGroups = groupList != null ? groupList.getGroup() : null;
            userGroups = AccountDefinitionParser.mergeAll(userGroups, registeredUserGroups);
            if (groupList == null)
            {
                groupList = new GroupList();
                user.setGroupList(groupList);
            }
            groupList.setGroup(userGroups);
        }
    }

    private void addDefaultUser(String stack, String componentName, User user) throws AccountOperException
    {
        Client acsClient = AccountUtil.getACSClient();
        AddUserRequestWithDes addUserRequest = null;
        Result addUserResult = null;
        int returnCode = ResultEnum.SUCCESS.getResultCode();
        String userName = user.getUserName();
        String msg = "Register default user:{} for component:{} and stack:{}";
        // The converter builds the add request from the stack, component name and user definition.
        addUserRequest = converter.toAddUserRequest(stack, componentName, user);
        LOG.info("{}.{}{}{}", new Object[] { msg, userName, componentName, stack });
        try
        {
            addUserResult = acsClient.addUserWithDes(addUserRequest);
        }
        catch (ClientException e)
        {
            LOG.error(MessageUtil.logFormat(msg + " failed, Cause:{}", userName, componentName, stack,e));
            throw new AccountOperException(MessageUtil.logFormat(msg + " failed, Cause:{}", userName, componentName,
                    stack, e.getMessage()));
        }
        // Only SUCCESS is accepted. Either user-exists code is reported as a case-insensitive name
        // clash, any other code throws with ACS's description, and a null result also throws.
        if (addUserResult != null)
        {
            returnCode = addUserResult.getResultCode();
            if (ResultEnum.SUCCESS.getResultCode() != returnCode)
            {
                if (ResultEnum.ERR_USER_EXIST.getResultCode() == returnCode
                        || ResultEnum.ERR_USER_IGNORE_CASE_EXIST.getResultCode() == returnCode)
                {
                    throw new AccountOperException(MessageUtil.logFormat(msg + " failed, Cause:{}", userName,
                            componentName, stack,
                            "This user conflicts with another user who has the same name of case-insensitive characters."));
                } else
                {
                    throw new AccountOperException(MessageUtil.logFormat(msg + " failed, Cause:{}", userName,
                            componentName, stack, addUserResult.getResultDesc()));
                }
            }
        }
        else
        {
            throw new AccountOperException(
                    MessageUtil.logFormat(msg + " failed, cause:No response from ACS.", userName, componentName, stack));
        }
    }

    /**
     * 比较用户组中的数据是否相等
     *
     * @param collection1
     * @param collection2
     * @return true: 相等；false:不相等。
     */
    private boolean compareUserGroup(List<String> collection1, List<String> collection2)
    {
        // Both collections empty (or null) give true, and an empty first collection with a
        // non-empty second gives false. Otherwise mutual containsAll compares them as sets, so [a,
        // a, b] and [b, a] are equal.
        if (CollectionUtils.isEmpty(collection1))
        {
            return CollectionUtils.isEmpty(collection2) ? true : false;
        }
        return (collection1.containsAll(collection2) && collection2.containsAll(collection1));
    }

    /**
     * ACS modify user according the definition
     *
     * @param stack
     *            the service stack
     * @param compUserDefs
     *            user definition of component
     * @param existentCompUserDefs
     * @throws AccountOperException
     */
    public void modifyDefaultUser(String stack, Map<String, List<User>> compUserDefs,
                                  Map<String, List<User>> existentCompUserDefs) throws AccountOperException
    {
        // A null or empty map makes no ACS calls.
        if (compUserDefs == null || compUserDefs.isEmpty())
        {
            return;
        }
        String componentName = null;
        List<User> userDefs = null;
        // For each component, its users are cloned with their groups merged from the existing
        // definitions, then force-modified one by one.
        for (Map.Entry<String, List<User>> entry : compUserDefs.entrySet())
        {
            componentName = entry.getKey();
            userDefs = entry.getValue();
            if (CollectionUtils.isNotEmpty(userDefs))
            {
                // 修改ACS用户定义为最新
                List<User> userFullInfos = amendUserGroup(userDefs, existentCompUserDefs);
                modifyDefaultUser(stack, componentName, userFullInfos);
            }
        }
    }

    /**
     * Modify the users based on the user definitions of a component.
     *
     * @param stack
     *            the service stack
     * @param componentName
     *            the component
     * @param userDefs
     *            the user definition
     * @throws AccountOperException
     */
    private void modifyDefaultUser(String stack, String componentName, List<User> userDefs)
            throws AccountOperException
    {
        // Each definition is converted with the stack and component name and force-modified with
        // missing users ignored; the first failure stops the loop.
        if (CollectionUtils.isNotEmpty(userDefs))
        {
            LOG.info("Modify component={} stack={} default user.", componentName, stack);
            for (User userDef : userDefs)
            {
                com.huawei.bigdata.om.acs.api.model.security.acs.user.User user =
                        converter.toUser(stack, componentName, userDef);
                modifyDefaultUser(user, true);
            }
        }
    }

    /**
     * Force modify an user.
     *
     * @param user
     *            the user to modify
     * @param ignoreInexistent
     *            whether a non-existent user is ignored
     * @throws AccountOperException
     */
    private void modifyDefaultUser(com.huawei.bigdata.om.acs.api.model.security.acs.user.User user,
                                   boolean ignoreInexistent) throws AccountOperException
    {
        // Result handling: ERR_USER_NOTEXIST is only logged when ignoreInexistent is true. SUCCESS
        // needs no action. Any other code, a null result or a ClientException throws an
        // AccountOperException.
        String msg = "Modify default user:{} ";
        Result modifyUserResult = null;
        int returnCode = ResultEnum.SUCCESS.getResultCode();
        try
        {
            LOG.info("{}.{}", msg, user.getUserName());
            Client acsClient = AccountUtil.getACSClient();
            modifyUserResult = acsClient.forceModifyUser(user);
        }
        catch (ClientException e)
        {
            LOG.error(msg + " failed, Cause:{}", user.getUserName(),e);
            throw new AccountOperException(MessageUtil.logFormat(msg + " failed, Cause:{}", user.getUserName(),
                    e.getMessage()));
        }

        if (modifyUserResult != null)
        {
            returnCode = modifyUserResult.getResultCode();
            if (ResultEnum.ERR_USER_NOTEXIST.getResultCode() == returnCode && ignoreInexistent)
            {
                LOG.info(MessageUtil.logFormat(msg + " completely, it does not exist.", user.getUserName()));
            } else if (ResultEnum.SUCCESS.getResultCode() == returnCode)
            {
                ;
                // modify successfully.
            } else
            {
                throw new AccountOperException(MessageUtil.logFormat(msg + " failed, Cause:{}", user.getUserName(),
                        modifyUserResult.getResultDesc()));
            }
        }
        else
        {
            throw new AccountOperException(
                    MessageUtil.logFormat(msg + " failed, cause:No response from ACS.", user.getUserName()));
        }
    }

    /**
     * Remove the default users of a component that are no longer in use.
     *
     * @param componentName
     *            the component name
     * @param deletionUsers
     *            the user request to be deleted.
     * @return the users still in use
     * @throws AccountOperException
     */
    public List<User> removeDefaultUser(int clusterId, String componentName, List<User> deletionUsers,
                                        List<Component> installedCompDefs, String stackName) throws AccountOperException
    {
        // The returned list contains the users that were kept because something still uses them;
        // deleted users are not in it.
        List<User> userInUse = new ArrayList<>();
        Client acsClient = AccountUtil.getACSClient();
        if (CollectionUtils.isNotEmpty(deletionUsers))
        {
            Result removeUserResult = null;
            int returnCode = ResultEnum.SUCCESS.getResultCode();
            String msg = "Remove component:{} default user:{}";
            String defaultUserName = null;
            ClusterResource clusterResource = AccountUtil.getClusterResource();
            List<Cluster> cluters = clusterResource.getClusterInfos();
            ClusterUtil clusterUtil = AccountUtil.getClusterUtil();
            // If any other cluster still runs a service of this component, no user is deleted and
            // every requested user is returned as still in use.
            if (isInstalledOtherCluster(clusterId, cluters, clusterUtil, componentName))
            {
                userInUse.addAll(deletionUsers);
                return userInUse;
            }
            for (User deletionUser : deletionUsers)
            {
                defaultUserName = deletionUser.getUserName();
                // A user that checkDefaultUserInUse finds in the remaining definitions for this
                // stack is kept and returned instead of deleted.
                if (AccountUtil.checkDefaultUserInUse(installedCompDefs, deletionUser, stackName))
                {
                    userInUse.add(deletionUser);
                    continue;
                }
                try
                {
                    LOG.info("{}.{}{}", new Object[] { msg, componentName, defaultUserName });
                    // Removal is forced by user name.
                    removeUserResult = acsClient.forceRemoveUser(defaultUserName);
                }
                catch (ClientException e)
                {
                    LOG.error("{} failed, Cause:{}", msg, e.getMessage());
                    throw new AccountOperException(MessageUtil.logFormat(msg + " failed, Cause:{}", e.getMessage()));
                }

                if (removeUserResult != null)
                {
                    returnCode = removeUserResult.getResultCode();
                    // A user that no longer exists counts as removed. Any other failure throws,
                    // and users deleted earlier in the loop are not restored.
                    if (ResultEnum.SUCCESS.getResultCode() == returnCode
                            || ResultEnum.ERR_USER_NOTEXIST.getResultCode() == returnCode)
                    {
                        ;

                    } else
                    {
                        throw new AccountOperException(MessageUtil.logFormat(msg + " failed, Cause:{}", componentName,
                                defaultUserName, removeUserResult.getResultDesc()));
                    }
                } else
                {
                    throw new AccountOperException(MessageUtil.logFormat(msg + " failed, cause:No response from ACS.",
                            componentName, defaultUserName));
                }
            }
        }
        return userInUse;
    }

    /**
     * Remove the given default user groups of a component.
     *
     * @param componentName
     *            the component name to be deleted.
     * @throws AccountOperException
     */
    public void removeDefaultGroup(String componentName, List<Group> deletionGroups) throws AccountOperException
    {

        Client acsClient = AccountUtil.getACSClient();
        // A null or empty list makes no ACS calls.
        if (CollectionUtils.isNotEmpty(deletionGroups))
        {
            Result removeUserResult = null;
            int returnCode = ResultEnum.SUCCESS.getResultCode();
            String msg = "Remove component:{} default group:{}";
            String defaultGroupName = null;
            for (Group deletionGroup : deletionGroups)
            {
                defaultGroupName = deletionGroup.getGroupName();
                try
                {
                    LOG.info("{}.", new Object[] { msg, componentName, defaultGroupName });
                    // Each group is removed by name with the forced variant.
                    removeUserResult = acsClient.forceRemoveUserGroup(defaultGroupName);
                }
                catch (ClientException e)
                {
                    LOG.error(msg + " failed, Cause:{}", e.getMessage());
                    throw new AccountOperException(MessageUtil.logFormat(msg + " failed, Cause:{}", e.getMessage()));
                }

                if (removeUserResult != null)
                {
                    returnCode = removeUserResult.getResultCode();
                    // Result handling: SUCCESS needs no action. A group that is not empty is kept
                    // and logged, and a missing group is logged. Any other code, or a null result,
                    // throws and stops the remaining deletions.
                    if (ResultEnum.SUCCESS.getResultCode() == returnCode)
                    {
                        ;

                    } else if (ResultEnum.ERR_GROUP_NOT_EMPTY.getResultCode() == returnCode)
                    {
                        LOG.info("{} completely, but it is not empty, so be reserved.",
                                new Object[] { msg, componentName, defaultGroupName });
                    } else if (ResultEnum.ERR_GROUP_NOTEXIST.getResultCode() == returnCode)
                    {
                        LOG.info("{} completely, it does not exist.",
                                new Object[] { msg, componentName, defaultGroupName });
                    } else
                    {
                        throw new AccountOperException(MessageUtil.logFormat(msg + " failed, Cause:{}", componentName,
                                defaultGroupName, removeUserResult.getResultDesc()));
                    }
                } else
                {
                    throw new AccountOperException(MessageUtil.logFormat(msg + " failed, cause:No response from ACS.",
                            componentName, defaultGroupName));
                }
            }
        }
    }


    /**
     * Force modify the given default user groups of a component.
     *
     * @param stack
     * @param compName
     * @param modifyGroups
     * @throws AccountOperException
     */
    public void modifyDefaultGroup(String stack, String compName, List<Group> modifyGroups)
            throws AccountOperException
    {
        // Each group is converted with the stack and component name and force-modified; the first
        // failure or null result throws.
        Client acsClient = AccountUtil.getACSClient();
        if (CollectionUtils.isNotEmpty(modifyGroups))
        {
            Result modifyGroupResult = null;
            int returnCode = ResultEnum.SUCCESS.getResultCode();
            String msg = "Modify component:{} default group:{}";
            UserGroupRequestWithDes userGroupRequestWithDes = null;
            for (Group group : modifyGroups)
            {
                userGroupRequestWithDes = converter.toUserGroupRequest(stack, compName, group);
                try
                {
                    modifyGroupResult = acsClient.forceModifyUserGroupWithDes(userGroupRequestWithDes);
                }
                catch (ClientException e)
                {
                    LOG.error(msg + " failed, Cause:{}", e.getMessage());
                    throw new AccountOperException(MessageUtil.logFormat(msg + " failed, Cause:{}", e.getMessage()));
                }

                if (modifyGroupResult != null)
                {
                    returnCode = modifyGroupResult.getResultCode();
                    if (ResultEnum.SUCCESS.getResultCode() == returnCode)
                    {
                        ;

                    } else
                    {
                        throw new AccountOperException(MessageUtil.logFormat(msg + " failed, Cause:{}", compName,
                                group, modifyGroupResult.getResultDesc()));
                    }
                }
                else
                {
                    throw new AccountOperException(MessageUtil.logFormat(msg + " failed, cause:No response from ACS.",
                            compName, group));
                }
            }
        }
    }

    /*
     * 清理帐号
     */
    public void unregisterAccount(Cluster cluster, List<String> serviceNames, List<String> compNames)
            throws AccountOperException
    {
        // A null cluster does nothing. Otherwise user-group relations are broken and the affected
        // default groups deleted first, and only then are the remaining users and groups
        // unregistered. compNames is changed in place because toRemoveUserGroupRelation appends
        // serviceNames to it.
        if(cluster != null) {
            // 获取所有的组件定义
            List<Component> allCompDefs = getAllCompDef(cluster);
            // 获取待下线的组件定义
            Map<String, Component> toUninstallCompDefs = getToUninstallCompDefs(cluster, serviceNames, allCompDefs);
            //先清除用户组与用户之间的关系，再删除用户组
            toRemoveUserGroupRelation(cluster, serviceNames, compNames, allCompDefs);
            // If none of the requested services matched a definition, only the relation cleanup
            // above takes effect.
            if (!toUninstallCompDefs.isEmpty())
            {
                // 获取已安装组件
                Map<String, Component> installedComoDefs = getInstalledCompDef(cluster, allCompDefs, serviceNames);
                // 反注册账户
                unregisterAccount(cluster, toUninstallCompDefs, installedComoDefs);
            }
        }
    }

    /*
     * 清理supergroup
     */
    public void unregisterSupergroup(Cluster cluster, boolean uninstallCluster)
    {
        // The supergroup is touched only when the whole cluster is being uninstalled.
        if(uninstallCluster)
        {
            String clusterRank = AccountUtil.getClusterRank(cluster);
            // The name is built as in registerSuperGroup, but with both parts trimmed first.
            String newSupergroupName = StringUtils.trim(clusterRank) + StringUtils.trim(SUPER_GROUP);

            Client acsClient = AccountUtil.getACSClient();
            Result result = null;

            try
            {
                // 清理前，先解除用户与该集群supergroup的关联
                ListUserResponse userListRest = acsClient.queryUsersByGroupName(newSupergroupName);
                // Each user in the supergroup has the group removed from its list,
                // case-insensitively, and is then force-modified. A modify failure is only logged,
                // so detaching continues with the next user.
                if(userListRest !=null && userListRest.getResultCode() == ResultEnum.SUCCESS.getResultCode()  )
                {
                    if((userListRest.getUsers() != null) && (userListRest.getUsers().size()>0))
                    {
                        Iterator<com.huawei.bigdata.om.acs.api.model.security.acs.user.User> it = userListRest.getUsers().listIterator();
                        while (it.hasNext())
                        {
                            com.huawei.bigdata.om.acs.api.model.security.acs.user.User user = it.next();
                            List<String> userGroupList = user.getGroupList();
                            // The iterator's remove changes the list returned by getGroupList, and
                            // that same list is then set back on the user.
                            Iterator<String> iterator = userGroupList.listIterator();
                            while (iterator.hasNext())
                            {
                                String groupName = iterator.next();
                                if(groupName.equalsIgnoreCase(newSupergroupName))
                                {
                                    iterator.remove();
                                }
                            }

                            //set userGroup
                            user.setGroupList(userGroupList);
                            Result userModifyResult = acsClient.forceModifyUser(user);
                            if (userModifyResult != null && userModifyResult.getResultCode() != ResultEnum.SUCCESS.getResultCode())
                            {
                                LOG.info("Unregister {} force modify user : {} failed! detail is {}.", new Object[] { newSupergroupName,user.getUserName(),userModifyResult.getResultDesc()});
                            }
                        }
                    }
                }
                // The split gives "oms/manager" and "backup/manager"; these users are handled
                // separately in case they are not returned by the group query above.
                String[] omsBackupUsers = StringUtils.split(DEFAULT_OMS_BACKUP_USERS, "\\|");
                if (omsBackupUsers != null && omsBackupUsers.length > 0)
                {
                    for (String userName : omsBackupUsers)
                    {
                        // Only the first user returned is examined, and the group is removed by
                        // exact-case match, unlike the case-insensitive pass above.
                        ListUserResponse listUserResponse = acsClient.queryAllUser(userName, "");
                        if (listUserResponse != null && listUserResponse.getUsers() != null && listUserResponse.getUsers().size() > 0)
                        {
                            com.huawei.bigdata.om.acs.api.model.security.acs.user.User user = listUserResponse.getUsers().get(0);
                            if (user.getGroupList() != null && user.getGroupList().contains(newSupergroupName))
                            {
                                user.getGroupList().remove(newSupergroupName);
                                Result modifyUserResult = acsClient.forceModifyUser(user);
                                if (modifyUserResult != null && modifyUserResult.getResultCode() != ResultEnum.SUCCESS.getResultCode())
                                {
                                    LOG.info("unregisterSuperGroup modify user failed, detail is {}.", modifyUserResult.getResultDesc());
                                }
                            }
                        }
                    }
                }

                // The group is deleted only after members have been detached. A failure is logged,
                // not thrown.
                result = acsClient.forceRemoveUserGroup(newSupergroupName);
                if (result != null  && result.getResultCode()
                        != ResultEnum.SUCCESS.getResultCode())
                {
                    LOG.info("Unregister {} force remove failed! detail is {}.", newSupergroupName, result.getResultDesc());
                }
            }
            catch (AccountOperException ex)
            {
                // An AccountOperException anywhere in the cleanup is logged and ends the cleanup
                // without propagating.
                LOG.info("Unregister {} failed ! detail is {}.", newSupergroupName, ex.getMessage());
            }
        }
    }


    /**
     * 清理前，先断开用户组和用户的关联关系
     * <p>
     * 首先判断删除的组关联的服务或者角色是否存在关联用户组，然后
     * 修改该用户关联的组列表，修改其角色用户定义中包括这个组的用户，更新成最新的用户组
     *
     * @param cluster
     *            集群
     * @param allowServiceNames
     *            待清理的服务
     * @param toUnRegisterServices
     *            待清理的组件或者角色列表
     * @param allCompDefs
     *            组件定义列表
     * @throws AccountOperException
     */
    private void toRemoveUserGroupRelation(Cluster cluster, List<String> allowServiceNames,
                                          List<String> toUnRegisterServices, List<Component> allCompDefs) {
        // The caller's toUnRegisterServices list is extended in place with allowServiceNames.
        toUnRegisterServices.addAll(allowServiceNames);
        String hdfsService = "HDFS";    //组件名
        boolean hdfsExist = false;
        // Every case-insensitive "HDFS" entry is removed and a single "HDFS" is appended, so HDFS
        // is processed last and only once; for example, ["hdfs", "A", "HDFS"] becomes ["A",
        // "HDFS"].
        Iterator<String> iterator = toUnRegisterServices.iterator();
        while (iterator.hasNext())
        {
            if (iterator.next().equalsIgnoreCase(hdfsService))
            {
                hdfsExist = true;
                iterator.remove();
            }
        }
        if(hdfsExist)
        {
            toUnRegisterServices.add(hdfsService);
        }

        if(CollectionUtils.isNotEmpty(toUnRegisterServices))
        {
            // Unlike getToUninstallCompDefs, this installed list does not include the services
            // being removed.
            List<String> installedServiceNames = getInstalledServiceNames(cluster.getId());
            Iterator<String> iterator1 = toUnRegisterServices.iterator();

            while (iterator1.hasNext()) {
                String serviceName = iterator1.next();
                String componentName = ToolUtils.getComponentNameFromServiceName(serviceName);
                // There is no break here, so every definition whose name matches is processed.
                for (Component compDef : allCompDefs)
                {
                    Component compDefTemp = null;
                    try
                    {
                        compDefTemp = compDef.clone();    // 克隆一个新的对象，避免修改原来的对象
                    }
                    catch (CloneNotSupportedException e)
                    {
                        LOG.error("Get toUninstall componentDefs error:{}.", e);
                    }
                    if (compDefTemp != null && componentName.equals(compDefTemp.getName()))
                    {
                        String serviceNum = AccountUtil.getServiceNum(serviceName, componentName);
                        AccountUtil.rebuildComponentDef(compDefTemp, serviceName, serviceNum, installedServiceNames,
                                cluster);
                        // Relations are removed before the groups are deleted;
                        // toDeleteDefaultGroup deletes a group only when no default-type user is
                        // still in it.
                        toRemoveRelation(compDefTemp, cluster, componentName);
                        toDeleteDefaultGroup(compDefTemp);
                    }
                }
            }
        }
    }

    /**
     * Runs only when the definition declares a user list. The default groups may be absent, in
     * which case an empty list is used. After the detail pass rewrites each user's groups, the
     * users are force-modified, with missing users ignored.
     */
    private void toRemoveRelation(Component compDefTemp, Cluster cluster, String componentName)
    {
        if(compDefTemp.getDefaultuser() != null && compDefTemp.getDefaultuser().getUsers() != null && compDefTemp.getDefaultuser().getUsers().getUser() != null)
        {
            List<User> userList = compDefTemp.getDefaultuser().getUsers().getUser();
            List<Group> defaultGroupListInDef = new ArrayList<>();
            if(compDefTemp.getDefaultgroup() != null && compDefTemp.getDefaultgroup().getGroups() != null && compDefTemp.getDefaultgroup().getGroups().getGroup() != null)
            {
                defaultGroupListInDef = compDefTemp.getDefaultgroup().getGroups().getGroup();
            }
            toRemoveRelationDetail(userList, defaultGroupListInDef, cluster, componentName);
            modifyDefaultUser(cluster.getStack(), componentName, userList);
        }
    }

    /**
     * For each user with an ACS group list, that list is stripped of groups the removal makes
     * unnecessary. The user definition's groups are then replaced with the result, minus blanks
     * and duplicates. The user objects belong to the caller's cloned definition and are changed in
     * place.
     */
    private void toRemoveRelationDetail(List<User> userList, List<Group> defaultGroupListInDef, Cluster cluster, String componentName)
    {
        Client acsClient = AccountUtil.getACSClient();
        ClusterResource clusterResource = AccountUtil.getClusterResource();
        List<Cluster> cluters = clusterResource.getClusterInfos();
        ClusterUtil clusterUtil = AccountUtil.getClusterUtil();
        // services holds the component's managed services in this cluster; the list is passed to
        // getHbaseService before the rules below use it.
        List<ManagedService> services = clusterUtil.getAllService(cluster.getId(), componentName);

        //check if installed hbase
        clusterUtil.getHbaseService(cluster.getId(), services, componentName);
        for (User user : userList) {

            ListGroupsByUserResponse listGroupsByUserResponse = acsClient.queryAllGroupsByUser(user.getUserName());
            
            // Without ACS group data, the user keeps its definition groups unchanged.
            if ((listGroupsByUserResponse == null) || (listGroupsByUserResponse.getGroupNames() == null )) {  // 是否为空列表
                continue;
            }
            List<String> userGroupList = listGroupsByUserResponse.getGroupNames();
            GroupList groupListInCompDef = user.getGroupList();
            // Only groups named in the user's definition are considered; other ACS groups pass
            // through untouched.
            for (String group : groupListInCompDef.getGroup())
            {
                // The removal rules are as follows. A group among the component's default groups
                // is always removed. "kmsadmin" on a single cluster is removed only when this
                // cluster has no service of the component; with several clusters it is removed
                // unless another cluster still has one. Any other group is removed only when this
                // cluster has no service of the component.
                boolean flag = AccountUtil.matchGroupNameInList(group, defaultGroupListInDef);
                if (flag)
                {
                    // 默认用户组可以直接移除
                    unRegisterUserForGroup(userGroupList,group);
                }
                else if(StringUtils.equals(group, "kmsadmin"))
                {
                    // 对于kmsadmin，如果只剩一个服务或者只有当前一个服务，再删除用户组。
                    if(cluters.size() == 1)
                    {
                        if (services.isEmpty())
                        {
                            unRegisterUserForGroup(userGroupList,group);
                        }
                    }
                    else if(isInstalledOtherCluster(cluster.getId(),cluters,clusterUtil,componentName)){
                        // The component still runs on another cluster, so kmsadmin stays in the
                        // list.
                        ;
                    }
                    else
                    {
                        unRegisterUserForGroup(userGroupList,group);
                    }
                }
                // 如果组件的拟修改用户不在已安装的组件列表中，说明这是待删除组件专用的组，可以直接删除。
                else if (services.isEmpty())
                {
                    unRegisterUserForGroup(userGroupList,group);
                }
            }
            // 移除用户组中的空值
            Iterator<String> iterator = userGroupList.listIterator();
            // Blank or whitespace-only names are dropped before the list is written back.
            while (iterator.hasNext())
            {
                if (StringUtils.isEmpty(StringUtils.trim(iterator.next())))
                {
                    iterator.remove();
                }
            }

            //对用户组去重
            Set<String> set = new HashSet<String>(userGroupList);
            // The HashSet removes duplicates, and the list built from it does not keep the
            // original order.
            List<String> userGroupListTemp = new ArrayList<String>(set);

            // After the definition's group list is replaced, a primary group that is no longer in
            // the list is cleared to an empty string.
            groupListInCompDef.setGroup(userGroupListTemp);
            user.setGroupList(groupListInCompDef);
            // 去除不存在的主用户组
            if (user.getPrimaryGroup() != null && !user.getGroupList().getGroup().contains(user.getPrimaryGroup()))
            {
                user.setPrimaryGroup("");
            }
        }
    }

    /**
     * Returns true as soon as any cluster other than the current one has at least one service of
     * the component; the current cluster is ignored.
     */
    private boolean isInstalledOtherCluster(int currentClusterId, List<Cluster> cluters, ClusterUtil clusterUtil, String componentName) {
        for(Cluster cluster:cluters)
        {
            if(currentClusterId != cluster.getId())
            {
                List<ManagedService> services = clusterUtil.getAllService(cluster.getId(), componentName);
                if(!services.isEmpty())
                {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Removes every case-insensitive match of the name from the list in place, so "KMSAdmin" and
     * "kmsadmin" both go.
     */
    private void unRegisterUserForGroup(List<String> userGroupList, String compDefGroup)
    {
        Iterator<String> stringIterator = userGroupList.iterator();
        while (stringIterator.hasNext())
        {
            String groupNameTemp = stringIterator.next();
            if(groupNameTemp.equalsIgnoreCase(compDefGroup))
            {
                stringIterator.remove();
            }
        }

    }
    /**
     * Decides, for each default group of the definition, whether it can be deleted. The group is
     * deleted when ACS lists no users for it, or when none of its users is of the default user
     * type. Non-default users are detached first. All deletions are passed to removeDefaultGroup
     * under the component name.
     */
    private void toDeleteDefaultGroup(Component compDefTemp)
    {
        Client acsClient = AccountUtil.getACSClient();
        if(compDefTemp.getDefaultgroup() != null && compDefTemp.getDefaultgroup().getGroups() != null && compDefTemp.getDefaultgroup().getGroups().getGroup() != null)
        {
            List<Group> compGroupList = compDefTemp.getDefaultgroup().getGroups().getGroup();
            List<Group> deleteGroupList = new ArrayList<>();
            for (Group group : compGroupList)
            {

                // The query result is used without a null check.
                ListUserResponse userListFromGroup = acsClient.queryUsersByGroupName(group.getGroupName());
                List defaultUserList = new ArrayList<>();
                // A null user list means the group is deleted without any member changes.
                if (userListFromGroup.getUsers() != null)
                {
                    // Duplicates are dropped through the ACS User type's equals and hashCode
                    // before members are processed.
                    Set set = new HashSet(userListFromGroup.getUsers());
                    List userListTemp = new ArrayList(set);
                    userListFromGroup.setUsers(userListTemp);
                    for (com.huawei.bigdata.om.acs.api.model.security.acs.user.User user : userListFromGroup.getUsers())
                    {
                        // A default-type member makes the group be kept; such a user is not
                        // modified here.
                        if (user.getDefaultUser().equals(DEFAULT_USER_TYPE))
                        {
                            defaultUserList.add(user);
                            continue;
                        }

                        // A non-default member is detached by exact-case name: the group is
                        // removed from its list, and also from its primary group if it matches,
                        // and the user is then force-modified without checking the result.
                        if (user.getGroupList().contains(group.getGroupName()))
                        {
                            List<String> groupTemp = user.getGroupList();
                            groupTemp.remove(group.getGroupName());
                            if (groupTemp == null)
                            {
                                user.setGroupList(new ArrayList<String>());
                            } else
                            {
                                user.setGroupList(groupTemp);
                            }
                            if (user.getPrimaryGroup().equals(group.getGroupName()))
                            {
                                user.setPrimaryGroup("");
                            }
                            acsClient.forceModifyUser(user);
                        }
                    }

                    // The group is queued for deletion only when no default-type user was found.
                    if (defaultUserList.size() == 0)
                    {
                        deleteGroupList.add(group);
                    }
                }
                else
                {
                    deleteGroupList.add(group);
                }
            }
            // removeDefaultGroup tolerates groups that are missing or still non-empty, so deleting
            // a queued group that still has members does not fail.
            removeDefaultGroup(compDefTemp.getName(), deleteGroupList);
        }
    }
    /**
     * 排除正在使用的组
     *
     * @param defaultGroups
     * @param installedComoDefs
     * @return
     */
    private List<Group> excludeGroupInUse(List<Group> defaultGroups, List<Component> installedComoDefs)
    {
        // Empty input gives an empty list; with no installed definitions, every group is returned
        // as removable.
        List<Group> result = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(defaultGroups))
        {
            // A group is kept in the result only when no installed definition declares a group of
            // the same name.
            if (CollectionUtils.isNotEmpty(installedComoDefs))
            {
                // 排除其他组件定义中使用的用户组
                for (Group group : defaultGroups)
                {
                    if (!checkGroupInCompDefs(group, installedComoDefs))
                    {
                        result.add(group);
                    }
                }
            } else
            {
                result.addAll(defaultGroups);
            }
        }
        return result;
    }

    /**
     * 检查组在组件中是否存在
     *
     * @param group
     * @param installedComoDefs
     * @return
     */
    private boolean checkGroupInCompDefs(Group group, List<Component> installedComoDefs)
    {
        List<Group> groups = null;
        // Stops at the first definition that declares a group with the same name.
        for (Component componentDef : installedComoDefs)
        {
            groups = AccountDefinitionParser.getDefaultGroupDef(componentDef);
            if (containsGroup(groups, group))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 组列表中是否包含某个组
     *
     * @param groups
     * @param group
     * @return
     */
    private boolean containsGroup(List<Group> groups, Group group)
    {
        if (CollectionUtils.isNotEmpty(groups))
        {
            for (Group groupE : groups)
            {

                // Group names are compared exactly and case-sensitively here, whereas the ACS-side
                // removals elsewhere compare without case.
                if (StringUtils.equals(groupE.getGroupName(), group.getGroupName()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unregister the default user and user group.
     *
     * @param cluster
     * @param toUninstallCompDefs
     * @param installedCompDefs
     * @throws AccountOperException
     */
    private void unregisterAccount(Cluster cluster, Map<String, Component> toUninstallCompDefs,
                                   Map<String, Component> installedCompDefs) throws AccountOperException {
        // An empty map makes no ACS calls.
        if (!toUninstallCompDefs.isEmpty())
        {
            // The remaining definitions are the installed ones minus the services being removed;
            // users and groups are checked for use only against these.
            Map<String, Component> installedCompDefsCopy = new HashMap<>(installedCompDefs);
            removeCompnentDefs(installedCompDefsCopy, toUninstallCompDefs);
            // Starts as service-to-users for the remaining definitions, then temporarily also
            // holds the users of a removed service that are still in use.
            Map<String, List<User>> defaultUserInUseMap =
                    AccountDefinitionParser.getCompDefaultUserMap(installedCompDefsCopy);
            List<User> defaultUsers = null;
            List<User> defaultUserInUseList = null;
            List<Group> defaultGroups = null;

            Iterator<Map.Entry<String, Component>> it = toUninstallCompDefs.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Component> entry = it.next();
                String serviceName = entry.getKey();
                // 获取已被注册的用户定义
                String componentName = entry.getValue().getName();

                // The users come from the removed service's own definition.
                defaultUsers = AccountDefinitionParser.getDefaultUserDef(entry.getValue());
                // 删除无用用户,并返回拟删除用户中仍被其他组件使用的用户列表
                defaultUserInUseList = removeDefaultUser(cluster.getId(), componentName, defaultUsers,
                        covertCompDefsMap2List(installedCompDefsCopy), cluster.getStack());
                // Kept users are recorded under the service name so that the group cleanup below
                // rewrites their memberships; the entry is removed again at the end of each pass.
                if (CollectionUtils.isNotEmpty(defaultUserInUseList)) {
                    defaultUserInUseMap.put(serviceName, defaultUserInUseList);
                }

                // 删除无用用户组
                defaultGroups = AccountDefinitionParser.getDefaultGroupDef(entry.getValue());
                // Groups still declared by a remaining definition are not deleted.
                defaultGroups = excludeGroupInUse(defaultGroups, covertCompDefsMap2List(installedCompDefsCopy));

                // 给用户组中用户设置最新的组关联关系
                removeCompDefaultUserFromGroup(cluster.getStack(), defaultUserInUseMap, defaultGroups);

                // For each group being deleted, users whose definitions relate to it get
                // recomputed group lists before the group is removed. This lookup uses the full
                // installed map, including the services being removed.
                if (CollectionUtils.isNotEmpty(defaultGroups)) {
                    Map<String, List<User>> compUserDefs = AccountUtil.getRelationCompUserDefs(cluster.getStack(), componentName,
                            defaultGroups, installedCompDefs);
                    Map<String, List<User>> existentCompUserDefs =
                            AccountDefinitionParser.getCompDefaultUserMap(installedCompDefs);

                    if (!compUserDefs.isEmpty()) {
                        // 修改用户的用户组信息
                        modifyDefaultUser(cluster.getStack(), compUserDefs, existentCompUserDefs);
                    }
                    // The groups are removed under the service name, which removeDefaultGroup uses
                    // only in its messages.
                    LOG.info("Remove default groups:{} for service={}.", defaultGroups, serviceName);
                    // 反注册用户组
                    removeDefaultGroup(serviceName, defaultGroups);
                }
                // 去除待删除组件的用户信息
                defaultUserInUseMap.remove(serviceName);
            }

        }
    }

    /**
     * Removes from target every key present in needRemove; the needRemove map itself is left
     * unchanged.
     */
    private void removeCompnentDefs(Map<String, Component> target, Map<String, Component> needRemove)
    {
        if (!needRemove.isEmpty())
        {
            Iterator<Map.Entry<String, Component>> it = needRemove.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String, Component> entry = it.next();

                removeCompnentDef(target, entry.getKey());
            }
        }
    }
    /**
     * Removes every entry whose key equals the service name, with a null-safe comparison; with
     * distinct map keys at most one entry goes.
     */
    private void removeCompnentDef(Map<String, Component> target, String serviceName)
    {

        Iterator<Map.Entry<String, Component>> it = target.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String,Component> entry =  it.next();
            if(StringUtils.equals(entry.getKey(), serviceName))
            {
                it.remove();
            }
        }
    }

    /**
     * Remove the installed component users from the given default groups
     *
     * @param stack
     *            service stack
     * @param installedCompUserDefs
     *            installed component and its user mapping
     * @param defaultGroups
     *            the default group to delete
     * @throws AccountOperException
     */
    private void removeCompDefaultUserFromGroup(String stack, Map<String, List<User>> installedCompUserDefs,
                                                List<Group> defaultGroups) throws AccountOperException
    {
        // Nothing to do when there are no installed users or no groups to delete.
        if (installedCompUserDefs == null || installedCompUserDefs.isEmpty()
                || CollectionUtils.isEmpty(defaultGroups))
        {
            return;
        }
        // Only users that AccountDefinitionParser places in one of the groups are processed.
        Map<String, List<User>> compUserDefInGroups =
                AccountDefinitionParser.getCompDefaultUserByGroup(installedCompUserDefs, defaultGroups);
        if (compUserDefInGroups == null || compUserDefInGroups.isEmpty())
        {
            return;
        }
        // 给用户组中用户设置最新的组关联关系
        List<User> userFullInfos = null;
        for (Map.Entry<String, List<User>> userDefEntry : compUserDefInGroups.entrySet())
        {
            // The users are cloned with merged groups, and the component name is derived from the
            // service key before the groups are stripped in ACS.
            userFullInfos = amendUserGroup(userDefEntry.getValue(), installedCompUserDefs);
            String componentName = ToolUtils.getComponentNameFromServiceName(userDefEntry.getKey());
            removeDefaultUserFromGroup(stack, componentName, userFullInfos, defaultGroups);
        }
    }

    /**
     * 为用户重新设置最新的用户组系
     * 这个函数只处理用户组的信息，不考虑清理过程中新增用户可能会变引起的用户组异常问题
     * 这个工作由modifyDefaultUser完成
     *
     * @param userDefs
     * @param installedCompUserDefs
     * @return
     * @throws AccountOperException
     */
    private List<User> amendUserGroup(List<User> userDefs, Map<String, List<User>> installedCompUserDefs)
            throws AccountOperException
    {
        // Returns clones, so the input definitions keep their group lists.
        List<User> result = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(userDefs))
        {
            User newUser = null;
            for (User userDef : userDefs)
            {
                try
                {
                    // A clone failure throws rather than being skipped, because modifying a user
                    // with partial data would change ACS wrongly.
                    newUser = userDef.clone(); // 克隆一个新的对象，避免修改原来的对象
                }
                catch (CloneNotSupportedException e)
                {
                    throw new AccountOperException(MessageUtil.logFormat(
                            "Clone user:{} encountered CloneNotSupportedException.", userDef.getUserName()));
                }
                // Groups of same-named users in the installed definitions are merged into the
                // clone's list.
                mergeUserGroup(newUser, installedCompUserDefs);
                result.add(newUser);
            }
        }
        return result;
    }

    /**
     * 利用已知的用户定义组信息合并当前用户定义的组信息
     *
     * @param newUser
     * @param installedCompUserDefs
     */
    private void mergeUserGroup(User newUser, Map<String, List<User>> installedCompUserDefs)
    {
        // Matches are found by user name across all installed definitions, and their groups are
        // merged into the user's existing group list.
        List<User> registeredUsers = AccountDefinitionParser.findUserDef(newUser.getUserName(), installedCompUserDefs);
        List<String> groups = AccountDefinitionParser.extractUserGroups(newUser.getUserName(), registeredUsers);
        mergeUserGroupList(newUser.getGroupList(), groups);
    }

    /**
     * A null list is replaced by a new empty GroupList. The groups list is passed to mergeAll, and
     * the same GroupList object is returned.
     */
    private GroupList mergeUserGroupList(GroupList groupList, List<String> needAddGroups)
    {
        if (groupList == null)
        {
            groupList = new GroupList();
            groupList.setGroup(new ArrayList<String>());
        }
        List<String> groups = groupList.getGroup();
        AccountDefinitionParser.mergeAll(groups, needAddGroups);
        return groupList;
    }

    /**
     * 修改用户，去掉不关联的用户组
     * 该函数只关心用户和组之间的关系
     *
     * @param stack         服务栈
     * @param compName      组件
     * @param users         用户列表
     * @param defaultGroups 默认用户组列表
     * @throws AccountOperException
     */
    private void removeDefaultUserFromGroup(String stack, String compName, List<User> users, List<Group> defaultGroups)
            throws AccountOperException
    {
        Client acsClient = AccountUtil.getACSClient();
        // Nothing is sent when there are no users or no groups.
        if (CollectionUtils.isEmpty(users) || CollectionUtils.isEmpty(defaultGroups))
        {
            return;
        }
        List<String> groupNames = null;
        GroupList groupList = null;
        for (User userDef : users)
        {
            // Only users whose definition lists one of the groups being deleted are modified.
            groupNames = AccountDefinitionParser.findGroupFromGroupList(userDef.getGroupList(), defaultGroups);
            if (CollectionUtils.isNotEmpty(groupNames))
            {
                groupList = userDef.getGroupList();
                // 使用ACS中用户当前的用户组列表替换定义中的列表
                ListGroupsByUserResponse listGroupsByUserResponse = acsClient.queryAllGroupsByUser(userDef.getUserName());
                // When ACS returns a non-empty group list, it replaces the definition's list, so
                // groups the user gained outside the definitions survive the removal below.
                if(null != listGroupsByUserResponse && listGroupsByUserResponse.getGroupNames() != null && listGroupsByUserResponse.getGroupNames().size()>0)
                {
                    // The old list is cleared before the reference is swapped. Any other holder of
                    // that list object sees it emptied.
                    groupList.getGroup().clear();
                    groupList.setGroup(listGroupsByUserResponse.getGroupNames());
                }
                // The deleted groups are stripped after the replacement, so they are removed from
                // the ACS-derived list.
                removeUserGroup(groupList, groupNames);

                // The converted user reflects the stripped group list; its primary group is
                // checked next.
                com.huawei.bigdata.om.acs.api.model.security.acs.user.User user =
                        converter.toUser(stack, compName, userDef);

                LOG.info("Remove user:{} from groups:{}.", userDef.getUserName(), groupNames);
                for (String group : groupNames)
                {
                    // The trimmed names are compared exactly. A primary group equal to one of the
                    // groups being removed is cleared.
                    if (StringUtils.equals(StringUtils.trim(user.getPrimaryGroup()), StringUtils.trim(group)))
                    {
                        user.setPrimaryGroup("");
                    }
                }

                // Missing users are ignored; any other ACS failure throws and stops the remaining
                // users.
                modifyDefaultUser(user, true);
            }
        }
    }

    /**
     * ACS remove the user-group relation.
     *
     * @param groupList
     * @param defaultGroups
     */
    private void removeUserGroup(GroupList groupList, List<String> defaultGroups)
    {
        // removeAll drops every exact-equal occurrence; a null group list or empty name list
        // leaves the user unchanged.
        if (groupList != null && CollectionUtils.isNotEmpty(groupList.getGroup())
                && CollectionUtils.isNotEmpty(defaultGroups))
        {
            groupList.getGroup().removeAll(defaultGroups);
        }
    }
}
