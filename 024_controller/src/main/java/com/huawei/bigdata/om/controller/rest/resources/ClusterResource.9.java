package com.huawei.bigdata.om.controller.rest.resources;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LogicCluster;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LogicClusterCommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LogicClusterResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LoopBasicInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LoopHostBasicInfo;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.aos.adapter.LogicClusterHandler;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.ClientInfoModel;
import com.huawei.bigdata.om.controller.api.model.ClientIpPathInfo;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.DeployTargetFiles;
import com.huawei.bigdata.om.controller.api.model.InstanceOperationDetails;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.ModifyNameServicesInfo;
import com.huawei.bigdata.om.controller.api.model.ModifyRelationInfo;
import com.huawei.bigdata.om.controller.api.model.MppPhysicClusterExtend;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.tenant.LogicClusterCommandRequest;
import com.huawei.bigdata.om.controller.api.service.ClusterService;
import com.huawei.bigdata.om.controller.command.DeployFileCommand;
import com.huawei.bigdata.om.controller.command.NameServicesModifyCommand;
import com.huawei.bigdata.om.controller.command.ServiceRelationModifyCommand;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.persistence.EntityDataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.persistence.entities.ClientInfoEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ClusterResource implements ClusterService {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterResource.class);

    @Autowired
    CommandProcessor commandProcessor;

    @Inject
    StackDefinitions stackDef;

    @Inject
    ClusterUtil clusterUtil;

    @Inject
    protected ConversionUtil conversionUtil;

    @Autowired
    EntityDataPersistTransactionContext<ManagedService> serviceDataPersist;
    @Autowired
    private ClientInfoManager clientInfoManager;
    @Value("${push.displayname}")
    private String targetServices;

    @Autowired
    private MethodLevelInstanceFactory factory;

    @Override
    public List<Component> getDependOnServicesUnderWithIndirect(int clusterId, String serviceName) {
        List<Component> dependOnServices = new ArrayList<Component>();

        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);
        String stackName = managedCluster.getClusterDef().getStackName();

        ManagedService managedService = managedCluster.getService(serviceName);
        // An unknown service gives an empty list, not null or an exception.
        if (managedService == null) {
            return dependOnServices;
        }

        List<ManagedService> managedServices = managedService.getAllDependOnWithIndirectServices();
        for (ManagedService service : managedServices) {
            Component comp = conversionUtil.convertServiceToComponent(service, stackName);
            // Only components of type SERVICE are kept, and null conversions are skipped.
            if (null != comp && comp.getServiceType().equals(Component.ServiceType.SERVICE)) {
                dependOnServices.add(comp);
            }
        }

        // Sorting uses the cluster's installed packs, and the names are then translated with the
        // fixed "en-us" language.
        sortComponentDependent(dependOnServices,
                new HashSet<String>(managedCluster.getClusterDef().getClusterPacks()));
        translateComponentLan(stackName, "en-us", dependOnServices);
        return dependOnServices;
    }

    /**
     * Function<> Description
     *        执行获取客户端信息查询接口
     * 
     * @param clusterId 集群id
     * @return List<ClientInfoModel> 实体list
     */
    @Override
    public List<ClientInfoModel> getClusterClientInfos(int clusterId) {
        // No stored client info gives null, not an empty list. Callers must check for null.
        List<ClientInfoEntity> clientInfoEntities = clientInfoManager.getQuery(clusterId);
        if (clientInfoEntities == null || clientInfoEntities.isEmpty()) {
            return null;
        }
        List<ClientInfoModel> clientInfoModels = new ArrayList<>();
        for (ClientInfoEntity clientInfoEntity : clientInfoEntities) {
            ClientInfoModel clientInfoModel = conversionUtil.convertClientInfoEntityToClientInfoModel(clientInfoEntity);
            clientInfoModels.add(clientInfoModel);
        }
        return clientInfoModels;
    }

    /**
     * Function<> Description
     *        根据IP和path查询客户端信息
     * 
     * @param ipPathInfo 待查询IP和路径实体model
     * @return ClientInfoModel 客户端信息实体model
     */
    @Override
    public ClientInfoModel getClientInfoByIpPath(ClientIpPathInfo ipPathInfo) {
        // A null query returns null without calling the manager.
        if (null == ipPathInfo) {
            return null;
        }

        ClientInfoEntity clientInfoEntity = clientInfoManager.getClientInfoByIpPath(ipPathInfo);
        ClientInfoModel clientInfoModel = conversionUtil.convertClientInfoEntityToClientInfoModel(clientInfoEntity);
        return clientInfoModel;
    }

    /**
     * Function<> Description
     *        新增或更新客户端信息
     *
     * @param clientInfoModel 客户端信息实体
     */
    @Override
    public void addOrUpdateClientInfo(ClientInfoModel clientInfoModel) {
        ClientInfoEntity clientInfoEntity = conversionUtil.convertClientInfoModelToClientInfoEntity(clientInfoModel);
        clientInfoManager.addOrUpdateClientInfo(clientInfoEntity);
    }

    /**
     * Function<> Description
     *        根据客户端IP和路径删除客户端信息
     *
     * @param clusterId 集群id
     * @param clientIpPathInfos 客户端IP和路径实体列表
     */
    @Override
    public void delClientInfoByIpPath(int clusterId, List<ClientIpPathInfo> clientIpPathInfos) {
        clientInfoManager.delClientInfoByIpPath(clientIpPathInfos);
    }

    /**
     * Function<> Description
     *        根据客户端id删除客户端信息
     *
     * @param clusterId 集群id
     * @param clientIds list 客户端id列表
     */
    @Override
    public void delClientInfoById(int clusterId, ListString clientIds) {
        clientInfoManager.delClientInfoById(clientIds.getList());
    }

    @Override
    public void updateServiceDisplayName(int clusterId, String serviceName, String displayName) {
        List<ManagedService> managedServiceList = new ArrayList<>();
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);
        ManagedService managedService = managedCluster.getService(serviceName);
        ValidateUtil.checkNull(managedService);
        // The new display name is persisted before it is pushed. If pushDisplayName throws, the
        // stored name stays changed.
        managedService.setDisplayName(displayName);
        managedServiceList.add(managedService);
        serviceDataPersist.addOrUpdate(managedServiceList);
        //向containerName匹配的服务推送displayName
        pushDisplayName(managedService.getComponentName(),managedCluster, clusterId);
    }

    @Override
    public List<Component> getAllServicesAsComponenets(int clusterId) {
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);
        // Returns null when the stack definitions give no component list for the cluster's packs.
        ComponentList componentList = stackDef.getAllComponents(new HashSet(managedCluster.getClusterDef().getClusterPacks()));
        return componentList == null ? null : componentList.getComponentList();
    }

    @Override
    public long modifyServiceRelation(int clusterId, String serviceName, ModifyRelationInfo modifyRelationInfo) {
        LOG.info("Modify service relation entered. clusterId={}, serviceName={}", clusterId, serviceName);
        Long id = 0l;
        // The worker thread is renamed so log lines from this request carry the cluster and
        // service. The finally block restores the old name on every exit, so a pooled thread never
        // keeps it. Return codes: a command id on success, -1 when the processor is busy, -8 when
        // it hits its limit, and -3 on IllegalStateException.
        String oriName = Thread.currentThread().getName();
        // Changing name to start from Modify-service-relation-[clusterId]-[serviceName]
        Thread.currentThread().setName(new StringBuffer("Modify-service-relation-")
                .append(clusterId).append("-").append(serviceName).toString());
        try {
            id = commandProcessor.processAsync(factory.produce(ServiceRelationModifyCommand.class, modifyRelationInfo));
        } catch (ProcessorBusyException e) {
            id = -1L;
            LOG.error("Error while execution ServiceRelationModifyCommand", e);
        } catch (ProcessorLimitException e) {
            id = -8L;
            LOG.error("Error while execution ServiceRelationModifyCommand", e);
        } catch (IllegalStateException ex) {
            id = -3L;
            LOG.error("Error while execution ServiceRelationModifyCommand", ex);
        } finally {
            Thread.currentThread().setName(oriName);
        }
        return id;
    }

    @Override
    public long modifyNameServicesManagement(int clusterId,
                                                        String serviceName,
                                                        ModifyNameServicesInfo modifyNameServicesInfo) {
        LOG.info("Modify NameServices relation entered. clusterId={}, serviceName={}", clusterId, serviceName);
        Long id = 0l;
        // Same renaming and return-code scheme as modifyServiceRelation: -1 busy, -8 limit, -3
        // illegal state, otherwise the command id.
        String oriName = Thread.currentThread().getName();
        // Changing name to start from Modify-nameServices-management-[clusterId]-[serviceName]
        Thread.currentThread().setName(new StringBuffer("Modify-nameServices-management-")
                .append(clusterId).append("-").append(serviceName).toString());
        try {
            id = commandProcessor.processAsync(factory.produce(NameServicesModifyCommand.class, modifyNameServicesInfo));
        } catch (ProcessorBusyException e) {
            id = -1L;
            LOG.error("Error while execution NameServicesModifyCommand", e);
        } catch (ProcessorLimitException e) {
            id = -8L;
            LOG.error("Error while execution NameServicesModifyCommand", e);
        } catch (IllegalStateException ex) {
            id = -3L;
            LOG.error("Error while execution NameServicesModifyCommand", ex);
        } finally {
            Thread.currentThread().setName(oriName);
        }
        return id;
    }

    /**
     * 重启逻辑集群内的服务实例
     * @param clusterId 集群Id
     * @param logicClusterName 逻辑集群名
     * @param serviceName 服务名
     * @param detail 实例操作信息
     * @return 创建的 {@link Command} id 或失败原因
     */
    public long restartLogicClusterOperation(int clusterId, String logicClusterName, String serviceName,
                                                       InstanceOperationDetails detail) {
        // The early returns inside the try still run the finally block. The thread name is
        // restored and the returned id is logged on every path.
        final String originalName = Thread.currentThread().getName();
        Thread.currentThread().setName("operateRoleInstances-" + detail.getCommandType());
        long id = 0L;
        try {
            if (null == getService(clusterId, serviceName)) {
                LOG.error("Service not exist, serviceName is {}", serviceName);
                // -14 marks bad input: a missing service or instance, no actions, or an
                // IllegalArgumentException.
                id = -14L;
                return id;
            }
            List<String> instanceIds = getLogicClusterHostId(clusterId, logicClusterName, serviceName);
            if (null == instanceIds) {
                LOG.error("failed to get LogicCluster instanceIds.");
                // A null id list returns 0, not -14. That covers a service with no role instances
                // and a failed logic cluster lookup.
                return id;
            }
            List<Action> actions = new ArrayList<>();
            for (String instance : instanceIds) {
                // A non-numeric instance id makes Integer.valueOf throw NumberFormatException.
                // That is an IllegalArgumentException, so it ends in -14 below. One missing
                // instance aborts the whole restart, and no partial command is submitted.
                RoleInstance roleInstance = getRoleInstance(clusterId, serviceName, Integer.valueOf(instance));
                if (null == roleInstance) {
                    LOG.error("Instance not exist, instanceId is {}, serviceName is {}", instance, serviceName);
                    return -14L;
                }
                Action action = new Action();
                action.setClusterId(clusterId);
                action.setActionName(detail.getCommandType());
                // One action is built per role instance, aimed at that instance's node IP with the
                // requested command type.
                action.setInstances(roleInstance.getNode().getIpAddress());
                action.setRoleName(roleInstance.getRoleName());
                action.setServiceName(roleInstance.getServiceName());
                actions.add(action);
            }
            // This is reached when the logic cluster's hosts match none of the service's
            // instances.
            if (actions.size() == 0) {
                LOG.error("action size should be > 0.");
                id = -14L;
                return id;
            }
            id = commandProcessor.processAsync(constructRestartLogicClusterCommand(logicClusterName, actions));
        } catch (ProcessorBusyException e) {
            id = -1L;
            LOG.error("Error while process RestartLogicCluster.", e);
        } catch (ProcessorLimitException e) {
            id = -8L;
            LOG.error("Error while process RestartLogicCluster.", e);
        } catch (IllegalArgumentException e) {
            id = -14L;
            LOG.error("Check argument error when process RestartLogicCluster.", e);
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }
        return id;
    }
    // 向配置中依赖该组件的目标服务所在节点推送displayName
    public void pushDisplayName(String comp, ManagedCluster managedCluster, int clusterId) {
        // targetServices is a '#'-separated list of "targetService:componentNames" entries, each
        // split on ':'. For example, "X:A,B#Y:A" with comp "A" pushes to the nodes of both X and
        // Y.
        ValidateUtil.checkNull(new Object[]{targetServices});
        String[] components = targetServices.split("#");
        for (final String component : components) {
            ValidateUtil.checkNull(new Object[]{component});
            String targetService = component.split(":")[0];
            String componentName = component.split(":")[1];
            // The match is a substring test on the component list, not an exact match. A service
            // is never pushed its own display name.
            if (!comp.equals(targetService) && componentName.contains(comp)) {
                // A Set is used so a host running several instances of the target service is
                // pushed only once.
                Set<String> ip  = new HashSet<>();
                Map<String, Map<String, String>> maps = new HashMap<>();
                List<ManagedService> managedServices = managedCluster.getServices();
                for (ManagedService one : managedServices) {
                    if (one.getComponentName().equals(targetService)) {
                        List<ManagedRoleInstance> managedRoleInstances = one.getRoleInstances();
                        for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                            ManagedNode node = managedRoleInstance.getAssociatedNode();
                            ip.add(node.getHostIP());
                        }
                    }
                    // This is checked for every service, not only the target. maps collects
                    // componentName -> (service name -> display name) for all components named in
                    // the entry.
                    if (componentName.contains(one.getComponentName())) {
                        if (maps.containsKey(one.getComponentName())) {
                            maps.get(one.getComponentName()).put(one.getName(), one.getDisplayName());
                        } else {
                            Map<String, String> mapStr = new HashMap<>();
                            mapStr.put(one.getName(), one.getDisplayName());
                            maps.put(one.getComponentName(), mapStr);
                        }
                    }
                }
                for (String targetIp : ip) {
                    try {
                        // Hosts are pushed one at a time. The first failure throws, so later hosts
                        // in the set are not pushed.
                        boolean result = clusterUtil.displayNameMaintenance(clusterId, targetService, targetIp, maps);
                        if (!result) {
                            LOG.error("Failed to push displayName");
                            throw new InternalServerException("02-5000030", "RESID_OM_API_SERVICE_0082");
                        }
                    } catch (InternalServerException e) {
                        // Any InternalServerException from the push is reported with the same
                        // error code and resource id as a false result.
                        throw new InternalServerException("02-5000030", "RESID_OM_API_SERVICE_0082");
                    }
                }
            }
        }
    }

    /**
     * Function<> Description:
     *        删除逻辑集群
     *
     * @param lan 语言
     * @param userName 用户
     * @return 创建的 {@link Command} id 或失败原因
     */
    @Override
    public long deleteLogicClusterOperation(int clusterId, String logicClusterName, String serviceName, String lan,
                                            String userName) {
        long id = 0L;
        // A blank logic cluster name returns 0 and no command is submitted.
        if (StringUtils.isBlank(logicClusterName)) {
            LOG.error("Invalid logicClusterName arguments.");
            return id;
        }
        LOG.info("deleteLogicClusterOperation entered.logicClusterName={}, clusterId={}",
                logicClusterName, clusterId);
        List<String> instanceIds = getLogicClusterHostId(clusterId, logicClusterName, serviceName);
        // Only null aborts here. An empty id list, meaning no instance on the logic cluster's
        // hosts, is still submitted.
        if (null == instanceIds) {
            LOG.error("failed to get LogicCluster instanceIds.");
            return id;
        }
        try {
            id = commandProcessor.processAsync(constructDeleteLogicClusterCommand(clusterId, logicClusterName,
                    serviceName, instanceIds, lan, userName));
        } catch (ProcessorBusyException e) {
            id = -1L;
            LOG.error("Error while process DeleteLogicClusterCommand.", e);
        } catch (ProcessorLimitException e) {
            id = -8L;
            LOG.error("Error while process DeleteLogicClusterCommand.", e);
        } catch (IllegalStateException ex) {
            id = -3L;
            LOG.error("Error while process DeleteLogicClusterCommand.", ex);
        }
        return id;
    }

    /**
     * Function<> Description:
     *        获取逻辑集群所有实例Id
     * @param clusterId clusterId
     * @param logicClusterName 逻辑集群名字
     * @param serviceName serviceName
     * @return List<String> 逻辑集群实例Id集合
     */
    private List<String> getLogicClusterHostId(int clusterId, String logicClusterName, String serviceName) {
        // Returns null when the service has no role instances or the lookup's error code is
        // non-zero. Returns an empty list when no host names could be read.
        LogicClusterHandler handler = new LogicClusterHandler();
        List<String> instanceIds = new ArrayList<>();
        Collection<RoleInstance> instances = getRoleInstances(clusterId, serviceName);
        if ((null == instances) || (0 == instances.size())) {
            return null;
        }
        LogicClusterCommonResponse<LogicClusterResponse> response =
                handler.getLogicClusterByName(clusterId, logicClusterName);
        if (0 != response.getErrorCode()) {
            LOG.error("Error to get LogicCluster By name");
            return null;
        }
        List<String> hostNames = getHostNameList(response.getResObj());
        for (RoleInstance roleInstance : instances) {
            // Each match adds an id. A host name listed twice, e.g. in two loops, puts that
            // instance id in the result twice.
            if ((null != hostNames &&  hostNames.size() > 0)) {
                for (String hostName : hostNames) {
                    if (StringUtils.equals(hostName, roleInstance.getNode().getHostName())) {
                        instanceIds.add(roleInstance.getId());
                    }
                }
            }
        }
        return instanceIds;
    }

    /*获取LogicClusterResponse对象的host名称列表*/
    private List<String> getHostNameList(LogicClusterResponse logicClusterResponse) {
        List<String> hostNames = new ArrayList<>();
        if (null == logicClusterResponse) {
            return null;
        }

        List<LogicCluster> logicClusterList = logicClusterResponse.getAllLogicCluster();
        // Only a response holding exactly one logic cluster is used. Zero or several give null, so
        // the caller gets no instance ids.
        if (null == logicClusterList || logicClusterList.size() != 1) {
            return null;
        }

        LogicCluster logicCluster = logicClusterList.get(0);
        List<LoopBasicInfo> loops = logicCluster.getLoopList();
        // Host names from all loops of the logic cluster are gathered into one flat list.
        for (LoopBasicInfo loopBasicInfo : loops) {
            for (LoopHostBasicInfo host : loopBasicInfo.getHostsInfos()) {
                hostNames.add(host.getHostName());
            }
        }
        return hostNames;
    }

    /*收缩逻辑集群*/
    @Override
    public long shrinkLogicClusterOperation(int clusterId, String logicClusterName, String serviceName,
                                            LogicClusterCommandRequest commandRequest) {
        long id = 0L;
        if (StringUtils.isBlank(logicClusterName)) {
            LOG.error("Invalid logicClusterName arguments.");
            return id;
        }
        LOG.info("shrinkLogicClusterOperation entered.logicClusterName={}, clusterId={}",
                logicClusterName, clusterId);
        // The requested loops become loop -> host names, and only those hosts are shrunk, not the
        // whole logic cluster.
        Map<String, List<String>> shrinkLoops =
                ClusterUtil.convert2LogicClusterShrinkLoops(commandRequest.getLoopList());
        List<String> instanceIds = getLogicClusterHostId(clusterId, serviceName, shrinkLoops);
        if (null == instanceIds) {
            LOG.error("failed to get LogicCluster instanceIds.");
            return id;
        }
        try {
            // The logic cluster named "elastic_group" is shrunk with its own command; any other
            // name uses the logic cluster shrink command.
            if ("elastic_group".equals(logicClusterName)) {
                id = commandProcessor.processAsync(constructShrinkElasticGroupCommand(clusterId, serviceName,
                        instanceIds, commandRequest));
            } else {
                id = commandProcessor.processAsync(constructShrinkLogicClusterCommand(clusterId, serviceName,
                        instanceIds, commandRequest));
            }
        } catch (ProcessorBusyException e) {
            id = -1L;
            LOG.error("Error while process ShrikClusterCommand.", e);
        } catch (ProcessorLimitException e) {
            id = -8L;
            LOG.error("Error while process ShrikClusterCommand.", e);
        } catch (IllegalStateException ex) {
            id = -3L;
            LOG.error("Error while process ShrikClusterCommand.", ex);
        }
        return id;
    }

    /**
     * Function<> Description:
     *        获取待缩容的逻辑集群实例Id列表
     * @param clusterId clusterId
     * @param serviceName serviceName
     * @param shrinkLoops 待缩容的环及其主机名列表
     * @return List<String> 逻辑集群实例Id集合
     */
    private List<String> getLogicClusterHostId(int clusterId, String serviceName,
                                               Map<String, List<String>> shrinkLoops) {
        // Same rules as the other overload: null when the service has no role instances, and
        // duplicate host names give duplicate ids. Hosts come from the requested loops instead of
        // a lookup by name.
        List<String> instanceIds = new ArrayList<>();
        Collection<RoleInstance> instances = getRoleInstances(clusterId, serviceName);
        if ((null == instances) || (0 == instances.size())) {
            return null;
        }

        List<String> hostNames = new ArrayList<>();
        // Loop names are dropped, and only the union of their host names matters.
        for (List<String> loop : shrinkLoops.values()) {
            hostNames.addAll(loop);
        }
        for (RoleInstance roleInstance : instances) {
            for (String hostName : hostNames) {
                if (StringUtils.equals(hostName, roleInstance.getNode().getHostName())) {
                    instanceIds.add(roleInstance.getId());
                }
            }
        }
        return instanceIds;
    }

    /*物理集群内逻辑集群再平衡*/
    @Override
    public long redistributionPhysicClusterOperation(int clusterId, String serviceName,
                                                     MppPhysicClusterExtend physicCluster) {
        long id = 0L;

        LOG.info("redistributionPhysicClusterOperation entered.serviceName={}, clusterId={}", serviceName, clusterId);



        try {
            // No input is checked here. Negative ids follow the shared scheme: -1 busy, -8 limit,
            // -3 illegal state.
            id = commandProcessor.processAsync(constructRedistributePhysicClusterCommand(
                    clusterId, serviceName, physicCluster));
        } catch (ProcessorBusyException e) {
            id = -1L;
            LOG.error("Error while process RedistributePhysicCluster.", e);
        } catch (ProcessorLimitException e) {
            id = -8L;
            LOG.error("Error while process RedistributePhysicCluster.", e);
        } catch (IllegalStateException ex) {
            id = -3L;
            LOG.error("Error while process RedistributePhysicCluster.", ex);
        }
        return id;
    }

    @Override
    public long deployFile(DeployTargetFiles targets) {
        long id = 0L;


        LOG.info("deployFile entered.");

        try {
            // Returns the command id, or -1 busy, -8 limit, -3 illegal state.
            id = commandProcessor.processAsync(constructDeployFileCommand(targets));
        } catch (ProcessorBusyException e) {
            id = -1L;
            LOG.error("Error while process DeployFileCommand.", e);
        } catch (ProcessorLimitException e) {
            id = -8L;
            LOG.error("Error while process DeployFileCommand.", e);
        } catch (IllegalStateException ex) {
            id = -3L;
            LOG.error("Error while process DeployFileCommand.", ex);
        }

        LOG.info("deployFile left.");

        return id;
    }

    private Command constructDeployFileCommand(DeployTargetFiles targets) {
        return factory.produce(DeployFileCommand.class, targets);
    }

    @Override
    public List<Component> getAllServices(int clusterId, String componentName) {
        List<Component> services = new ArrayList<>();
        ManagedCluster managedCluster = getManagedCluster();
        ValidateUtil.checkNull(managedCluster);
        String stackName = managedCluster.getClusterDef().getStackName();
        for (ManagedService service : clusterUtil.getAllService(clusterId, componentName)) {
            services.add(conversionUtil.convertServiceToComponent(service,stackName));
        }
        return services;
    }

}
