/*
 * Serves AZ queries and operations for managed clusters by reading cluster definitions, stack
 * definitions and persisted AZ records, and by submitting commands for asynchronous execution.
 * Queries and the topology check are answered directly from the cluster returned by Clusters or
 * ClusterUtil, and an unknown cluster id yields an empty list, empty object or empty string rather
 * than an exception. Disaster-recovery and AZ configuration requests are built through
 * MethodLevelInstanceFactory and handed to CommandProcessor, which returns a task id or a negative
 * code. Role availability is worked out by matching each role's az-topo rule from the stack
 * definitions against the count of its instances in each AZ.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.model.AzAvailableRole;
import com.huawei.bigdata.om.controller.api.model.AzAvailableRoleState;
import com.huawei.bigdata.om.controller.api.model.AzConfigDistance;
import com.huawei.bigdata.om.controller.api.model.AzConfigInfo;
import com.huawei.bigdata.om.controller.api.model.AzConfigModel;
import com.huawei.bigdata.om.controller.api.model.AzDetailInfo;
import com.huawei.bigdata.om.controller.api.model.AzOperationType;
import com.huawei.bigdata.om.controller.api.model.AzPracticeCmdDetails;
import com.huawei.bigdata.om.controller.api.model.AzQueryCondition;
import com.huawei.bigdata.om.controller.api.model.AzQueryResult;
import com.huawei.bigdata.om.controller.api.model.AzRoleTopoCheckResult;
import com.huawei.bigdata.om.controller.api.model.AzTopoCheckCondition;
import com.huawei.bigdata.om.controller.api.model.AzTopoCheckResult;
import com.huawei.bigdata.om.controller.api.model.AzTopoCheckRoleModel;
import com.huawei.bigdata.om.controller.api.model.AzTopoCheckService;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.HdfsDisasterDirectory;
import com.huawei.bigdata.om.controller.api.model.HostAz;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.YarnAZType;
import com.huawei.bigdata.om.controller.api.service.IAzService;
import com.huawei.bigdata.om.controller.command.AzDisasterRecoveryCommand;
import com.huawei.bigdata.om.controller.command.AzOperationCommand;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.AzQueryService;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfig;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzDistance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.AzUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.hdfs.server.blockmanagement.azexpression.AZExpressionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service bean that implements IAzService; all state is injected collaborators and two
 * constants, so calls share no mutable data.
 */
@Service
public class AzResource implements IAzService {

    private static final Logger LOG = LoggerFactory.getLogger(AzResource.class);

    @Autowired
    private AzQueryService azQueryService;

    /**
     * Runs the disaster-recovery and AZ operation commands asynchronously and returns the id used
     * as each command's result.
     */
    @Autowired
    CommandProcessor commandProcessor;

    /**
     * Builds command objects from positional constructor arguments; the argument order in each
     * produce call must match the command's constructor.
     */
    @Autowired
    private MethodLevelInstanceFactory factory;

    @Inject
    protected ConversionUtil conversionUtil;

    @Inject
    private StackDefinitions stackDefinitions;

    @Autowired
    private Clusters clusters;

    @Inject
    private ClusterUtil util;

    /**
     * Minimum number of distinct AZs for the "average" rule in checkIsAvailable.
     */
    private static final int AZ_NUM_TWO = 2;

    /**
     * Exact number of distinct AZs required by the "all" and "triangle" rules.
     */
    private static final int AZ_NUM_THREE = 3;

    public AzQueryResult getAzInfo(AzQueryCondition queryCondition) {
        LOG.info("Enter query azones method.");
        // Delegates the whole query, including filtering by the condition, to AzQueryService.
        return this.azQueryService.queryAzones(queryCondition);
    }

    /**
     * 查询单个AZ的详细信息
     *
     * @param clusterId
     * @param azName
     * @return
     */
    public AzDetailInfo queryAzDetailInfo(int clusterId, String azName) {
        // Pure delegation; a missing cluster or AZ is handled by AzQueryService.
        return this.azQueryService.queryAzDetailInfo(clusterId, azName);
    }

    /**
     * AZ容灾演练命令
     *
     * @param clusterId
     * @param azName
     * @param azPracticeCmdDetails
     * @return
     */
    public long disasterRecoveryCmdOperation(int clusterId, String azName,
                                             AzPracticeCmdDetails azPracticeCmdDetails) {
        LOG.info("azDisasterRecoveryCmdOperation entered."
                        + "azName={}, azDisasterRecoveryCmdName={}, clusterId={}, servicenames={}, arg={}",
                azName,
                azPracticeCmdDetails.getAzDisasterRecoveryCmdName(),
                clusterId,
                azPracticeCmdDetails.getServiceNames(),
                azPracticeCmdDetails.getArgs());
        // Stays 0 when validation fails, so 0 tells the caller that nothing was submitted.
        long id = 0;
        String oriName = Thread.currentThread().getName();
        // The thread is renamed before validation so that log lines carry the AZ and command name;
        // for that reason every exit path, including the early return below, restores the original
        // name.
        Thread.currentThread().setName(new StringBuffer("AZDisasterRecoveryCmdName-azName:").
                append(azName).append(" disasterRecoveryCmdName:").
                append(azPracticeCmdDetails.getAzDisasterRecoveryCmdName()).toString());
        // Both a non-empty service list and a command name are required; without them no command
        // is built.
        if (CollectionUtils.isEmpty(azPracticeCmdDetails.getServiceNames()) ||
                StringUtils.isEmpty(azPracticeCmdDetails.getAzDisasterRecoveryCmdName())) {
            Thread.currentThread().setName(oriName);
            LOG.error("Invalid arguments.");
            return id;
        }

        try {
            // The six constructor arguments are passed in a fixed order: cluster, AZ, command
            // name, services, args, migrate task.
            AzDisasterRecoveryCommand azDisasterRecoveryCommand =
                    factory.produce(AzDisasterRecoveryCommand.class,
                            new Object[] {
                                    clusterId,
                                    azName,
                                    azPracticeCmdDetails.getAzDisasterRecoveryCmdName(),
                                    azPracticeCmdDetails.getServiceNames(),
                                    azPracticeCmdDetails.getArgs(),
                                    azPracticeCmdDetails.getMigrateAzTask()});
            // On success the id returned by processAsync is the value handed back to the caller.
            id = this.commandProcessor.processAsync(azDisasterRecoveryCommand);
        } catch (ProcessorBusyException e) {
            // Each rejection from the processor maps to its own negative code: busy gives -1,
            // limit gives -8, illegal state gives -3.
            id = -1;
            LOG.error("Error while process AzDisasterRecoveryCommand", e);
        } catch (ProcessorLimitException e) {
            id = -8L;
            LOG.error("Error while process AzDisasterRecoveryCommand", e);
        } catch (final IllegalStateException ex) {
            id = -3;
            LOG.error("Error while process AzDisasterRecoveryCommand", ex);
        } finally {
            // Restores the thread name whether submission succeeded or threw.
            Thread.currentThread().setName(oriName);
        }
        return id;
    }

    /**
     * AZ配置命令
     *
     * @param clusterId
     * @param azConfigInfo
     * @return
     */
    public long configAzInfoCmdOperation(int clusterId, AzConfigInfo azConfigInfo) {
        LOG.info("AzOperationCommand entered.clusterId={}, azConfigInfo={}", clusterId, azConfigInfo);
        long id = 0;
        // The null check comes before the rename, so this early return needs no name restore.
        if (azConfigInfo == null) {
            LOG.error("Invalid arguments, azConfigInfo is null.");
            return id;
        }
        String oriName = Thread.currentThread().getName();
        Thread.currentThread().setName(new StringBuffer("AzOperationCommand-operationType:").
                append(azConfigInfo.getOperationType()).toString());

        try {
            // The command takes only the cluster id and the full config object; the operation type
            // inside azConfigInfo decides what it does.
            AzOperationCommand azOperationCommand = this.factory
                    .produce(AzOperationCommand.class, new Object[] {clusterId, azConfigInfo});
            // Failure codes match those of disasterRecoveryCmdOperation: -1 busy, -8 limit, -3
            // illegal state.
            id = this.commandProcessor.processAsync(azOperationCommand);
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while execution AzOperationCommand", e);
        } catch (ProcessorLimitException e) {
            id = -8L;
            LOG.error("Error while execution AzOperationCommand", e);
        } catch (final IllegalStateException ex) {
            id = -3;
            LOG.error("Error while execution AzOperationCommand", ex);
        } finally {
            Thread.currentThread().setName(oriName);
        }

        return id;
    }

    /**
     * 获取AZ配置节点距离
     *
     * @param clusterId
     * @return
     */
    public List<AzConfigDistance> getAzConfigDistance(int clusterId) {
        LOG.info("getAzConfigDistance entered.clusterId={}.", clusterId);
        List<AzConfigDistance> configDistances = new ArrayList<>();
        // An unknown cluster yields an empty list, not null.
        ManagedCluster managedCluster = this.clusters.getManagedClusterById(clusterId);
        if (managedCluster == null) {
            LOG.error("ManagedCluster is null.");
            return configDistances;
        }

        ClusterHandle ch = managedCluster.getClusterDef();
        // 配置了AZ
        List<HDAzDistance> hdAzDistances = ch.getAzDistances();
        // When no distances are stored, a placeholder distance is made for every unordered AZ
        // pair; only start and end are set.
        if (CollectionUtils.isEmpty(hdAzDistances)) {
            LOG.info("getAzConfigDistance hdAzDistances is null.");
            hdAzDistances = new ArrayList<>();
            List<ManagedAz> azs = ManagedAz.getHostAzsByClusterId(clusterId);
            List<String> azNames = new ArrayList<>();
            for (ManagedAz managedAz : azs) {
                azNames.add(managedAz.getName());
            }
            // 生成每个az之间的距离
            if (!CollectionUtils.isEmpty(azNames)) {
                // Pairs (i, j) with i < j give n(n-1)/2 entries, e.g. az1, az2, az3 give
                // (az1,az2), (az1,az3), (az2,az3). A single AZ gives none, because the outer loop
                // does not run.
                for (int i = 0; i < azNames.size() - 1; i++) {
                    for (int j = i + 1; j < azNames.size(); j++) {
                        HDAzDistance azDistance = new HDAzDistance();
                        azDistance.setAzTopologyStart(azNames.get(i));
                        azDistance.setAzTopologyEnd(azNames.get(j));
                        hdAzDistances.add(azDistance);
                    }
                }
            }
        }
        // Both stored and generated distances go through the same conversion.
        return this.conversionUtil.convertManagedAzToAzDistance(hdAzDistances);
    }

    /**
     * 获取HDFS 容灾路径
     *
     * @param clusterId
     * @return
     */
    public List<HdfsDisasterDirectory> getHdfsDisasterDirectorys(int clusterId) {
        LOG.info("getHdfsDisasterDirectorys entered.clusterId={}.", clusterId);
        List<HdfsDisasterDirectory> disasterDirectories = new ArrayList<>();
        ManagedCluster managedCluster = this.clusters.getManagedClusterById(clusterId);
        if (managedCluster == null) {
            LOG.error("ManagedCluster is null.");
            return disasterDirectories;
        }

        ClusterHandle ch = managedCluster.getClusterDef();

        // HDFS disaster directories come straight from the cluster definition, with no fallback
        // when none are stored.
        return this.conversionUtil.convertManagedAzToDisasterRecoveryDirectories(ch.getAzDirectories());
    }

    /**
     * 获取AZ基础配置数据
     *
     * @param clusterId
     * @return
     */
    public AzConfigInfo getAzBasicConfigInfo(int clusterId) {
        LOG.info("getAzBasicConfigInfo entered.clusterId={}.", clusterId);
        // Built empty up front so that an unknown cluster still returns a non-null object with no
        // host AZs.
        AzConfigInfo azConfigInfo = AzConfigInfo.builder().build();
        ManagedCluster managedCluster = this.clusters.getManagedClusterById(clusterId);
        if (managedCluster == null) {
            LOG.error("ManagedCluster is null.");
            return azConfigInfo;
        }
        List<HostAz> hostAzs = new ArrayList<>();
        // Copies only the name and the YARN and HDFS health rates of each AZ in the cluster.
        List<ManagedAz> azs = ManagedAz.getHostAzsByClusterId(clusterId);
        for (ManagedAz managedAz : azs) {
            HostAz hostAz = new HostAz();
            hostAz.setName(managedAz.getName());
            hostAz.setAzYarnHealthRate(managedAz.getAzYarnHealthRate());
            hostAz.setAzHdfsHealthRate(managedAz.getAzHdfsHealthRate());
            hostAzs.add(hostAz);
        }
        azConfigInfo.setHostAzs(hostAzs);

        ClusterHandle clusterHandle = managedCluster.getClusterDef();
        List<HDAzConfig> azConfigs = clusterHandle.getAzConfigs();
        // Both flags stay UNKNOWN unless a config entry with the matching key exists.
        YarnAZType allowData = YarnAZType.UNKNOWN;
        YarnAZType allowControl = YarnAZType.UNKNOWN;
        for (HDAzConfig azConfig : azConfigs) {
            if ("om.az.yarn.allowDataAcrossZone".equals(azConfig.getConfigName())) {
                // Any value other than "true", ignoring case, becomes FALSE; if a key repeats, the
                // last entry wins.
                allowData = azConfig.getConfigValue().equalsIgnoreCase("true") ?
                        YarnAZType.TRUE : YarnAZType.FALSE;
                continue;
            } else if ("om.az.yarn.allowControlAcrossZone".equals(azConfig.getConfigName())) {
                allowControl = azConfig.getConfigValue().equalsIgnoreCase("true") ?
                        YarnAZType.TRUE : YarnAZType.FALSE;
            }
        }

        azConfigInfo.setYarnAllowData(allowData);
        azConfigInfo.setYarnAllowControl(allowControl);

        return azConfigInfo;
    }

    /**
     * 获取服务角色AZ可用性数据
     *
     * @param clusterId
     * @return
     */
    @Override
    public List<AzAvailableRole> getAzAvailableRole(int clusterId) {
        LOG.info("getAzAvailableRole entered.clusterId={}.", clusterId);
        List<AzAvailableRole> azAvailableRoles = new ArrayList<>();
        ManagedCluster managedCluster = this.clusters.getManagedClusterById(clusterId);
        if (managedCluster == null) {
            LOG.error("ManagedCluster is null.");
            return azAvailableRoles;
        }
        // 获取组件的az拓扑定义规则 key :role名，value :
        // 规则如(all:表示三个az;average:表示至少两个az;triangle:表示三角形部署)
        Map<String, String> azMap = scanForAzTopoRuleRoleDefinition();
        // The component list is used only to learn which services are installed; the language
        // argument affects only the display data.
        ClusterResource clusterResource = AccountUtil.getClusterResource();
        // 获取集群已安装的服务
        Collection<Component> components = clusterResource.getServicesByClusterIdAndLan(clusterId, "en-us");
        List<String> serviceNameList = new ArrayList<>();
        for (Component component : components) {
            // Only installed components that are real services count; NON_SERVICE components are
            // excluded.
            if (component.isInstalled() &&
                    component.getServiceType() != Component.ServiceType.NON_SERVICE) {
                serviceNameList.add(component.getName());
            }
        }
        List<ManagedService> services = managedCluster.getServices();
        for (ManagedService service : services) {// 服务名称
            String serviceName = service.getName();
            // Managed services absent from the installed list are skipped, so their roles produce
            // no entries.
            if (!serviceNameList.contains(serviceName)) {
                continue;
            }
            List<ManagedRole> roles = service.getRoles();
            // One entry per role of each kept service, whatever the role's state.
            for (ManagedRole role : roles) {
                AzAvailableRole azAvailableRole = new AzAvailableRole();
                azAvailableRole.setServiceName(serviceName);
                String roleName = role.getName();
                azAvailableRole.setRoleName(roleName);
                AzAvailableRoleState state = getAvailableState(role, azMap);
                azAvailableRole.setState(state);
                azAvailableRoles.add(azAvailableRole);
            }
        }
        return azAvailableRoles;
    }

    private AzAvailableRoleState getAvailableState(ManagedRole role, Map<String, String> azMap) {
        // May be null when the role has no rule or belongs to a component left out of the scan;
        // that case returns NO below.
        String azTopoRule = azMap.get(role.getName());
        // 创建一个容器，存放这个角色在那几个az部署了，key为部署角色的az,value是这个az部署这个角色的几个实例
        Map<String, Integer> azInstanceMap = new HashMap<>();
        List<ManagedRoleInstance> roleInstancesList = role.getRoleInstances();

        LOG.info("roleName is:{}，roleInstancesList size:{}.", role.getName(), roleInstancesList.size());
        // Counts instances per AZ from each instance's node; instances on nodes with an empty AZ
        // are not counted at all.
        for (ManagedRoleInstance roleInstance : roleInstancesList) {
            ManagedNode managedNode = roleInstance.getAssociatedNode();
            String az = managedNode.getAz();
            LOG.info("az is：{},roleInstancename:{}", az, roleInstance.getName());
            if (StringUtils.isEmpty(az)) {
                continue;
            }
            if (azInstanceMap.containsKey(az)) {
                azInstanceMap.put(az, azInstanceMap.get(az) + 1);// 角色在此az又多部署了一个实例
            } else {
                azInstanceMap.put(az, 1);// 角色在此az部署了一个实例
            }
        }
        LOG.info("azInstanceMap is：{}.", azInstanceMap);
        AzAvailableRoleState state = AzAvailableRoleState.NO;
        // A role without a topology rule is always reported as NO.
        if (StringUtils.isEmpty(azTopoRule)) {
            return state;
        }
        // 部署这个角色的规则可以有多条(如:average,triangle)，须全部满足
        String[] azTopos = azTopoRule.split(",");
        // 检测这个角色在当前集群中还否可以部署
        boolean isAvailable = false;
        // Every comma-separated rule must hold. Example: "average,triangle" with counts {az1:2,
        // az2:1, az3:1} passes average (3 AZs >= 2) but fails triangle, because 1+1 is not greater
        // than 2, so the result is NO.
        for (String azTopo : azTopos) {
            isAvailable = checkIsAvailable(azTopo, azInstanceMap);
            if (!isAvailable) {
                return state;
            }
        }
        return AzAvailableRoleState.YES;
    }

    /**
     * azTopo表示的部署规则(all:部署在三个AZ;average:至少部署在两个AZ;triangle:三个AZ的实例数满足三角形关系),azInstanceMap表示当前集群这个角色在那部署了
     *
     * @param azTopo
     * @param azInstanceMap
     * @return
     */
    private boolean checkIsAvailable(String azTopo, Map<String, Integer> azInstanceMap) {
        boolean isAvailable = false;

        // Rules compare only the number of distinct AZs holding instances and their counts; tokens
        // are matched exactly.
        switch (azTopo) {
            case "all":
                // "all" requires instances in exactly three distinct AZs; one or more instances in
                // each is enough.
                if (azInstanceMap.size() == AZ_NUM_THREE) {
                    isAvailable = true;
                }
                break;
            case "average":
                // "average" accepts two or more distinct AZs.
                if (azInstanceMap.size() >= AZ_NUM_TWO) {
                    isAvailable = true;
                }
                break;
            case "triangle":
                // "triangle" first needs exactly three AZs, which also guarantees the three next()
                // calls below succeed.
                if (azInstanceMap.size() == AZ_NUM_THREE) {
                    Collection<Integer> instanceNum = azInstanceMap.values();
                    // 判断这个角色是不是均衡分布在三个AZ
                    Iterator<Integer> iterator = instanceNum.iterator();
                    // The HashMap's iteration order does not matter here, because the triangle
                    // test is symmetric in its three sides.
                    Integer sidea = iterator.next();
                    Integer sideb = iterator.next();
                    Integer sidec = iterator.next();
                    isAvailable = isRoleAvailable(isAvailable, sidea, sideb, sidec);
                }
                break;
            default:
                // An unknown rule makes this check false, so the role is reported NO.
                LOG.error("az-topo-rule is unkown, az-topo-rule={}", azTopo);
                break;
        }

        return isAvailable;
    }

    /**
     * Returns the incoming flag unchanged when the test fails; callers pass false, so false means
     * not balanced.
     */
    private boolean isRoleAvailable(boolean isAvailable, Integer sidea, Integer sideb, Integer sidec) {
        // 任意两边之和大于第三边
        if (sidea + sideb > sidec && sideb + sidec > sidea && sidea + sidec > sideb) {
            isAvailable = true;
        }
        return isAvailable;
    }

    private Map<String, String> scanForAzTopoRuleRoleDefinition() {
        List<Component> components = new ArrayList<Component>();
        ComponentList componentList = this.stackDefinitions.getAllComponents();
        // A null or empty component list leaves the map empty, so every role later evaluates to
        // NO.
        if (componentList.getComponentList() != null && !componentList.getComponentList().isEmpty()) {
            for (Component component : componentList.getComponentList()) {
                // Only enabled, non-deprecated components of type SERVICE contribute rules.
                if (component.getServiceType() == Component.ServiceType.SERVICE &&
                        component.isEnable() && !component.isDeprecated()) {
                    components.add(component);
                }
            }
        }
        Map<String, String> azMap = new HashMap<>();
        for (Component component : components) {
            for (Role role : component.getRoleList()) {
                // Keyed by role name alone, so if two components define the same role name the
                // later one overwrites the earlier.
                azMap.put(role.getName(), role.getAzTopoRule());
            }
        }
        LOG.info("componets get azMap:{}", azMap);
        return azMap;
    }

    public List<HostAz> getClusterAzInfo(int clusterId) {
        LOG.info("getClusterAzInfo entered.clusterId={}.", clusterId);
        List<HostAz> hostAzList = new ArrayList<HostAz>();
        for (ClusterHandle ch : this.clusters.getClusters()) {
            // A clusterId of 0 means no filter, and the AZs of every cluster are merged into one
            // list.
            if (clusterId != 0 && ch.getAsCluster().getId() != clusterId) {
                continue;
            }
            hostAzList.addAll(ch.getManagedAzs());
        }
        return hostAzList;
    }

    public List<AzTopoCheckResult> azTopoCheck(int clusterId, AzTopoCheckCondition azTopoCheckCondition) {

        LOG.info("enter AzResource azTopoCheck,the clusterId is {}, AzTopoCheckCondition is {}.",
                clusterId, azTopoCheckCondition);
        // new一个返回结果集
        List<AzTopoCheckResult> azTopoCheckResultList = new ArrayList<>();
        // 根据clusterId获取集群
        ManagedCluster cluster = this.clusters.getManagedClusterById(clusterId);
        // An unknown cluster returns an empty result list, not null.
        if (cluster == null) {
            LOG.error("ManagedCluster is null.");
            return azTopoCheckResultList;
        }
        // 通过managedcluster获取stackname
        String stackName = cluster.getClusterDef().getStackName();
        // 通过解析传过来的json获取服务列表
        List<AzTopoCheckService> azTopoCheckServiceList = azTopoCheckCondition.getAzTopoServiceList();
        // 循环遍历判断每个服务的每个角色，是否满足az_topo_rule的规则
        for (AzTopoCheckService azTopoCheckService : azTopoCheckServiceList) {
            String serviceName = azTopoCheckService.getServiceName();
            // 通过serviceName获取managedService对象
            ManagedService managedService = cluster.getService(serviceName);
            // 获取stackDefinitions,从上一步获取的managedService中拿取comPackname，comName，通过stackname+comPackname+comName获取每个组件的角色列表
            List<com.huawei.bigdata.om.controller.model.stack.component.Role> componentRoleList = this.stackDefinitions
                    .getRawComponentRoles(stackName, managedService.getComponentPackName(),
                            managedService.getComponentName());
            List<AzTopoCheckRoleModel> azTopoCheckRoleModelList = azTopoCheckService.getAzTopoCheckRoleModelList();
            // Copies each stack role's az-topo rule onto the request's role models with the same
            // name, changing the request objects in place; request roles with no matching stack
            // role keep their existing rule.
            for (Iterator<com.huawei.bigdata.om.controller.model.stack.component.Role> roleIterator =
                 componentRoleList.listIterator(); roleIterator.hasNext(); ) {
                com.huawei.bigdata.om.controller.model.stack.component.Role componentRole = roleIterator
                        .next();
                // 获取stackDefinitions中的每个角色的拓扑规则
                String componentRoleTopoRule = componentRole.getAzTopoRule();
                String componentRoleName = componentRole.getName();
                for (AzTopoCheckRoleModel azTopoCheckRoleModel : azTopoCheckRoleModelList) {
                    if (componentRoleName.equals(azTopoCheckRoleModel.getRoleName())) {
                        azTopoCheckRoleModel.setAzTopoCheckRule(componentRoleTopoRule);
                    }
                }
            }

            // 判断拓扑规则表
            List<AzTopoCheckRoleModel> azTopoCheckRoleModels = AzUtils
                    .getAzTopoCheckModel(managedService, azTopoCheckRoleModelList);

            // 获取角色拓扑规则和检查结果模型之后，获取校验详情
            List<AzRoleTopoCheckResult> azRoleTopoCheckResultList = AzUtils
                    .getAzTopoCheckDetail(azTopoCheckRoleModels);

            // 把拓扑规则校验结果聚合成服务
            AzTopoCheckResult azTopoCheckResult = new AzTopoCheckResult();
            azTopoCheckResult.setServiceName(serviceName);
            azTopoCheckResult.setRoleTopoCheckResultList(azRoleTopoCheckResultList);

            // 把单个结果放入结果集合中
            azTopoCheckResultList.add(azTopoCheckResult);
        }
        // 返回最终的结果集
        LOG.debug("azTopoCheck return azTopoCheckResultList={}.", azTopoCheckResultList);
        return azTopoCheckResultList;
    }

    /**
     * 获取集群所有节点的Rack和AZ信息
     *
     * @param clusterId 集群Id
     * @return 节点的Rack和AZ信息列表
     */
    public List<Node> getAllAzRacks(int clusterId) {
        LOG.info("enter getAllAzRacks.");

        // ClusterUtil creates each node and this callback copies the rack name and AZ onto it from
        // the managed node.
        return this.util.convertNodeInfoByClusterId(clusterId, (managedNode, newNode) -> {
            newNode.setRack(managedNode.getRackName());
            newNode.setAz(managedNode.getAz());
        });
    }

    /**
     * 查询集群AZ功能的操作类型
     *
     * @param clusterId 集群id
     * @return 操作类型
     */
    public String getAzOperationTypeByClusterId(int clusterId) {
        // An unknown cluster gives an empty string, which is also the result for any combination
        // not listed below.
        ClusterHandle clusterHandle = this.util.getClusterHandleById(clusterId);
        String operationType = "";
        if (clusterHandle == null) {
            return operationType;
        }

        Constants.AzMode azMode = clusterHandle.getAzMode();
        Constants.AzSwitch azSwitch = clusterHandle.getAzSwitch();
        // azMode为off且azSwitch为off,可进行的操作：打开AZ功能
        if (azMode.equals(Constants.AzMode.OFF) && azSwitch.equals(Constants.AzSwitch.OFF)) {
            operationType = AzOperationType.AZ_TURN_ON.toString();

            // azMode为on且azSwitch为off,可进行的操作：新增az的配置
        } else if (azMode.equals(Constants.AzMode.ON) && azSwitch.equals(Constants.AzSwitch.OFF)) {
            operationType = AzOperationType.AZ_ADD_CONFIG.toString();

            // azMode为on且azSwitch为on,可进行的操作：修改配置
        } else if (azMode.equals(Constants.AzMode.ON) && azSwitch.equals(Constants.AzSwitch.ON)) {
            operationType = AzOperationType.AZ_MODIFY_CONFIG.toString();

        }

        return operationType;
    }

    /**
     *  判断hdfs Az ploy表达式是否合法
     * @param exprssion
     * @return
     */
    public boolean azDirectoryPloyCheck(String exprssion){
        // Blank input is rejected before the expression parser is called.
        if(StringUtils.isBlank(exprssion)){
            return false;
        }

        try {
            // Validity is judged only by whether isValid throws; any exception makes the result
            // false.
            AZExpressionManager.isValid(exprssion);
        } catch (Exception ex) {
            LOG.error("HDFS expression ploy:{} check failed,the detail is :{}.",exprssion,ex);
            return false;
        }

        return true;
    }

    /**
     *  查询集群配置的所有AZ（ON,OFF）
     * @param clusterId
     * @return
     */
    public List<AzConfigModel> getAzConfig(int clusterId){
        LOG.info("Enter the getAzConfig,the clusterId = {}.",clusterId);
        List<AzConfigModel> res = new ArrayList<AzConfigModel>();
        ClusterHandle clusterHandle = this.util.getClusterHandleById(clusterId);
        // An unknown cluster, like a null or empty config list, returns an empty list.
        if (clusterHandle == null) {
            return res;
        }
        List<HDAzConfig> configList = clusterHandle.getAzConfigs();
        if(configList!=null&&configList.size()>0){
            // Converts all AZ config records, whether ON or OFF, into the API model.
            res = AzUtils.convert2AzConfigModel(configList);
        }
        return res;
    }

}
