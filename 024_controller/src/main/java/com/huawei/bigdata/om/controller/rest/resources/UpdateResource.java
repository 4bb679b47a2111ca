/*
 * Serves the cluster update workflow. It builds read-only cluster views (topology, packs, hosts,
 * OMS hosts), turns upgrade and patch steps into asynchronous commands, forwards patch-package
 * requests to PatchImpl, and keeps the cluster's update mode and observation periods. Command
 * methods validate input, resolve the cluster, build a command through the method-level factory
 * and submit it to the command processor; the returned id is later polled through
 * getCommandProgress. Update mode and the upgrade and patch observation periods are flags on the
 * ManagedCluster. They are changed in place and persisted as a whole cluster, and each enter,
 * exit, enable or disable request first checks the other flags.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.UpgradePacksRequest;
import com.huawei.bigdata.om.controller.api.common.data.response.RESTResponse;
import com.huawei.bigdata.om.controller.api.common.data.response.Response;
import com.huawei.bigdata.om.controller.api.common.data.update.Cluster;
import com.huawei.bigdata.om.controller.api.common.data.update.ClusterStage;
import com.huawei.bigdata.om.controller.api.common.data.update.Entities;
import com.huawei.bigdata.om.controller.api.common.data.update.Instance;
import com.huawei.bigdata.om.controller.api.common.data.update.IsolatedEntities;
import com.huawei.bigdata.om.controller.api.common.data.update.OMSNode;
import com.huawei.bigdata.om.controller.api.common.data.update.OperateEntities;
import com.huawei.bigdata.om.controller.api.common.data.update.Pack;
import com.huawei.bigdata.om.controller.api.common.data.update.ProjectType;
import com.huawei.bigdata.om.controller.api.common.data.update.RestartEntityInfo;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntity;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntityInfo;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateProject;
import com.huawei.bigdata.om.controller.api.common.data.update.request.AffectedEntitiesRequest;
import com.huawei.bigdata.om.controller.api.common.data.update.request.FileDistributionRequest;
import com.huawei.bigdata.om.controller.api.common.data.update.request.ObservationPeriodRequest;
import com.huawei.bigdata.om.controller.api.common.data.update.request.UpdateModeRequest;
import com.huawei.bigdata.om.controller.api.common.patch.PackageInfo;
import com.huawei.bigdata.om.controller.api.common.patch.PackageResponse;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackInfo;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackRegisterResult;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPkg;
import com.huawei.bigdata.om.controller.api.common.upgrade.UpgradeAccountResult;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.EntityOperationState;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.service.UpdateService;
import com.huawei.bigdata.om.controller.command.DownloadFilesCommand;
import com.huawei.bigdata.om.controller.command.DryRunConfigurationsSynchronizeCommand;
import com.huawei.bigdata.om.controller.command.DryRunInstallEntitiesCommand;
import com.huawei.bigdata.om.controller.command.DryRunPostInstallEntitiesCommand;
import com.huawei.bigdata.om.controller.command.DryRunRollbackConfigurationsCommand;
import com.huawei.bigdata.om.controller.command.DryRunUninstallEntitiesCommand;
import com.huawei.bigdata.om.controller.command.EntitiesOperateCommand;
import com.huawei.bigdata.om.controller.command.EntitiesRestartCommand;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.data.update.ClusterObservationPeriod;
import com.huawei.bigdata.om.controller.data.update.ClusterUpdateMode;
import com.huawei.bigdata.om.controller.data.update.ObservationPeriod;
import com.huawei.bigdata.om.controller.license.LicContentManager;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.ReleaseReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.patch.PatchImpl;
import com.huawei.bigdata.om.controller.patch.command.InstallPatchCommand;
import com.huawei.bigdata.om.controller.patch.command.UninstallPatchCommand;
import com.huawei.bigdata.om.controller.persistence.EntityDataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.persistence.dao.PackDAO;
import com.huawei.bigdata.om.controller.persistence.entities.PackEntity;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.NodeExpiryService;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import com.huawei.bigdata.om.controller.util.UpgradeAccountUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 升级功能相关接口<br>
 *
 */
@Service
public class UpdateResource implements UpdateService {
    /**
     * Shared message for the null-request precondition; Preconditions places it in the
     * NullPointerException, which the command methods log before returning their failure code.
     */
    private static final String REQUEST_IS_NULL = "Request is null.";

    private static final String CLUSTER_ID_IS_INVALID = "Cluster id is invalid.";

    private static final Logger LOG = LoggerFactory.getLogger(UpdateResource.class);

    /**
     * 心跳超时检查开关的配置key
     */
    private static final String HEARTBEAT_CHECK_CONFIG_KEY = "controller.node.heartbeat.check.enable";

    /**
     * Source of cluster handles and managed clusters for the view, update-mode,
     * observation-period, affected-entity and stage methods; the command-launching methods look
     * clusters up through the clusters field instead.
     */
    @Autowired
    private transient ClusterUtil clusterUtil;

    /**
     * Stack metadata: component package names, service and role dependencies, and the
     * restart-dependency relation used when computing affected entities.
     */
    @Autowired
    private transient StackDefinitions stackDef;

    /**
     * Builds each command from its constructor arguments (cluster id or API cluster, entities,
     * target pack list) before it is handed to commandProcessor.
     */
    @Autowired
    private transient MethodLevelInstanceFactory factory;

    /**
     * Runs submitted commands and keeps their profiles; processAsync returns the id that callers
     * poll, and its ProcessorBusyException and ProcessorLimitException are mapped to -1 and -8 by
     * the command methods.
     */
    @Autowired
    private transient CommandProcessor commandProcessor;

    /**
     * Cluster registry consulted by the command methods; a null handle for the id yields the -2
     * result without building any command.
     */
    @Autowired
    private transient Clusters clusters;

    /**
     * Pack records are read in full by both initClusterTopology and initPacks, so one cluster view
     * reads them twice.
     */
    @Inject
    private transient PackDAO packDao;

    /**
     * Patch-package operations are delegated here; this class only rejects empty input and derives
     * file names from paths.
     */
    @Inject
    private transient PatchImpl patchImpl;

    /**
     * Supplies the Manager pack name and version appended to each cluster view that has at least
     * one pack record.
     */
    @Inject
    private transient ReleaseReader releaseReader;

    /**
     * Receives the mutated cluster, as a one-element list, each time update mode or an observation
     * period is changed on it.
     */
    @Autowired
    private transient EntityDataPersistTransactionContext<ManagedCluster> clusterPersistContext;

    /**
     * Runs the account steps for upgrade, commit and rollback, chosen by the operation string
     * passed to generalAccount.
     */
    @Autowired
    private transient UpgradeAccountUtil upgradeAccountUtil = new UpgradeAccountUtil();

    @Autowired
    @Lazy
    private transient LicContentManager licContentManager;

    /**
     * Builds the view of the current cluster. On any exception the response is marked FAILED with
     * error code 0, and it still carries whatever fields were filled before the failure, because
     * the Cluster object is created up front.
     */
    @Override
    public RESTResponse<Cluster> getCurrentCluster() {
        LOG.info("Enter getCurrentCluster.");
        final RESTResponse<Cluster> clusterResponse = new RESTResponse<>(new Cluster());
        try {
            final ClusterHandle currentHandle = clusterUtil.getCurrentClusterHandle();
            ValidateUtil.checkNull(currentHandle);
            final Cluster cluster = clusterResponse.getResObj();
            cluster.setId(currentHandle.getManagedCluster().getId());
            cluster.setName(currentHandle.getName());
            cluster.setStack(currentHandle.getStackName());

            // A mutable copy is needed because initClusterTopology adds each component's pack name
            // to it, and initPacks then keeps only pack records whose name appears here; this is
            // why topology must be built before packs.
            final Set<String> clusterPacks = new HashSet<>();
            clusterPacks.addAll(currentHandle.getClusterPacks());

            final com.huawei.bigdata.om.controller.api.model.Cluster currentCluster = currentHandle.getAsCluster();

            // 初始化集群Topology信息
            initClusterTopology(currentHandle, cluster, clusterPacks);
            // 初始化集群软件包信息
            initPacks(cluster, clusterPacks);
            // 初始化集群主机信息
            initClusterNodes(currentCluster, cluster);
            // 初始化OMS主机信息
            initClusterOMSNodes(cluster);
            // COMPLETE is set only after every init step has finished without throwing.
            clusterResponse.setStatus(State.COMPLETE);
        } catch (Exception e) {
            LOG.error("", e);
            clusterResponse.setErrorCode(0L);
            clusterResponse.setStatus(State.FAILED);
        }
        LOG.info("Leave getCurrentCluster.");
        return clusterResponse;
    }

    /**
     * Same assembly as getCurrentCluster but for the given id; an unknown id fails checkNull, so
     * the response comes back FAILED with error code 0.
     */
    @Override
    public RESTResponse<Cluster> getClusterById(int clusterId) {
        LOG.info("Enter getClusterById with cluster id: {}.", clusterId);
        final RESTResponse<Cluster> response = new RESTResponse<>(new Cluster());
        try {
            final ClusterHandle currentHandle = clusterUtil.getClusterHandleById(clusterId);
            ValidateUtil.checkNull(currentHandle);
            final Cluster cluster = response.getResObj();
            cluster.setId(currentHandle.getManagedCluster().getId());
            cluster.setName(currentHandle.getName());
            cluster.setStack(currentHandle.getStackName());
            final com.huawei.bigdata.om.controller.api.model.Cluster currentCluster = currentHandle.getAsCluster();
            final Set<String> clusterPacks = new HashSet<>();
            clusterPacks.addAll(currentHandle.getClusterPacks());
            // 初始化集群Topology信息
            initClusterTopology(currentHandle, cluster, clusterPacks);
            // 初始化集群软件包信息
            initPacks(cluster, clusterPacks);
            // 初始化集群主机信息
            initClusterNodes(currentCluster, cluster);
            // 初始化OMS主机信息
            initClusterOMSNodes(cluster);
            response.setStatus(State.COMPLETE);
        } catch (Exception e) {
            LOG.error("", e);
            response.setErrorCode(0L);
            response.setStatus(State.FAILED);
        }
        LOG.info("Leave getClusterById.");
        return response;
    }

    /**
     * 初始化集群软件包信息
     *
     * @param cluster 集群实体
     * @param clusterPacks 集群使用的软件包名
     */
    private void initPacks(Cluster cluster, Set<String> clusterPacks) {
        // An early return on an empty table also skips the Manager entry appended at the end, so
        // the view then has no packs at all.
        final List<PackEntity> entities = this.packDao.retrieveAll();
        if (entities.isEmpty()) {
            return;
        }
        Set<String> packSet = new HashSet<>();
        for (PackEntity entity : entities) {
            // Only packs used by the cluster are listed, and packSet keeps the first record per
            // name; e.g. two records named P with ids 3 and 7 yield only the one read first.
            if (!clusterPacks.contains(entity.getPackName()) || packSet.contains(entity.getPackName())) {
                continue;
            }
            int packId = 0;
            // A non-numeric pack id is logged and that record skipped; the remaining records are
            // still processed.
            try {
                packId = Integer.valueOf(entity.getPackId());
            } catch (NumberFormatException e) {
                LOG.warn("", e);
                continue;
            }
            final Pack pack = new Pack(packId, entity.getPackName());
            pack.setDisplayName(entity.getPackDisplayName());
            pack.setVersion(entity.getPackVersion());
            pack.setStatus(entity.getPackStatus());
            cluster.getPacks().add(pack);
            packSet.add(pack.getName());
        }
        // The Manager itself is appended last with id 0 and status activated, taking its name and
        // version from the release reader.
        final Pack pack = new Pack(0, releaseReader.getPackName());
        pack.setVersion(releaseReader.getVersion());
        pack.setDisplayName("Manager");
        pack.setStatus("activated");
        cluster.getPacks().add(pack);
    }

    /**
     * 初始化集群Topology信息
     *
     * @param currentHandle 当前集群操作句柄
     * @param cluster 集群实体
     * @param clusterPacks 集群使用的软件包名，组件所属的包会被加入其中
     */
    private void initClusterTopology(ClusterHandle currentHandle, Cluster cluster, Set<String> clusterPacks) {
        // Maps pack name to numeric id; a later record with the same name replaces the earlier id,
        // and a non-numeric id throws NumberFormatException, which ends the view build in the
        // caller's catch.
        Map<String, Integer> packs = new HashMap<>();
        final List<PackEntity> entities = this.packDao.retrieveAll();
        for (PackEntity entity : entities) {
            packs.put(entity.getPackName(), Integer.valueOf(entity.getPackId()));
        }
        final com.huawei.bigdata.om.controller.api.model.Cluster currentCluster = currentHandle.getAsCluster();
        // 初始化拓扑
        for (Component item : currentCluster.getTopology().getComponents()) {
            final com.huawei.bigdata.om.controller.api.common.data.update.Component component = new com.huawei.bigdata.om.controller.api.common.data.update.Component();
            component.setId(item.getId());
            component.setName(item.getComponentName());
            component.setServiceName(item.getName());
            // The package name comes from stack definitions keyed by the component's declared pack
            // name, while the pack id below is looked up through the pack that clusterUtil
            // resolves for the component name.
            component.setPackageName(stackDef.getComponentPackageName(item.getPackName(), item.getComponentName()));
            String packName = clusterUtil.getPackNameByComponentName(cluster.getId(), item.getComponentName());
            clusterPacks.add(packName);
            // packs.get returns null when the resolved pack has no record, so the component's pack
            // id is then left null.
            component.setPackId(packs.get(packName));
            component.setDependsOn(stackDef.getServiceDependencies(cluster.getStack(), item.getName()));
            cluster.getComponents().add(component);
            for (Role roleItem : item.getRoleList()) {
                final com.huawei.bigdata.om.controller.api.common.data.update.Role role = new com.huawei.bigdata.om.controller.api.common.data.update.Role();
                role.setName(roleItem.getName());
                role.setRollingConfig(roleItem.getRollingConfig());
                role.getDependsOn().addAll(
                        stackDef.getRoleDependencies(item.getPackName(), item.getComponentName(), roleItem.getName()));
                component.getRoles().add(role);
                // Looks up the live role by cluster id, component id and role name; when it is
                // missing or has no instance list, the role keeps only its name, rolling config
                // and dependencies, without id or instances.
                final ManagedRole managedRole =
                        clusterUtil.getRoleByName(cluster.getId().intValue(), item.getId(), roleItem.getName());
                if (managedRole != null && managedRole.getRoleInstances() != null) {
                    role.setId(managedRole.getId());
                    for (ManagedRoleInstance managedInstance : managedRole.getRoleInstances()) {
                        final Instance instance = new Instance();
                        instance.setId(managedInstance.getId());
                        instance.setIpAddress(managedInstance.getAssociatedNode().getHostIP());
                        instance.setHostName(managedInstance.getAssociatedNode().getHostName());
                        // An instance's pack id comes from the instance's own pack name, so
                        // instances of one role can report different packs.
                        instance.setPackId(packs.get(managedInstance.getPackName()));
                        role.getInstances().add(instance);
                    }
                }
            }
        }
    }

    /**
     * 初始化集群主机信息
     *
     * @param currentCluster 当前集群API实体
     * @param cluster 集群实体
     */
    private void initClusterNodes(final com.huawei.bigdata.om.controller.api.model.Cluster currentCluster,
            Cluster cluster) {
        // 初始化主机信息
        for (Node item : currentCluster.getNodeInfos()) {
            // Copies only address, host name, health status, rack and CPU architecture of each
            // node into the update-API node.
            final com.huawei.bigdata.om.controller.api.common.data.update.Node node =
                    new com.huawei.bigdata.om.controller.api.common.data.update.Node();
            node.setIpAddress(item.getIpAddress());
            node.setHostName(item.getHostName());
            node.setHealthStatus(item.getHealthStatus());
            node.setRack(item.getRack());
            node.setCpuArchitecture(item.getCpuArchitecture());
            cluster.getNodes().add(node);
        }
    }

    /**
     * 初始化OMS主机信息
     *
     * @param cluster 集群信息
     */
    private void initClusterOMSNodes(Cluster cluster) {
        // Without a controller home no OMS hosts are added; otherwise active hosts are queried
        // before standby ones, so active entries precede standby entries in omsNodes.
        String controllerHome = EnvUtil.getControllerHome();
        if (StringUtils.isNotEmpty(controllerHome)) {
            OMSNode.HAStatus haStatus = OMSNode.HAStatus.ACTIVE;
            initOMSNodesByHAStatus(cluster, controllerHome, haStatus);
            haStatus = OMSNode.HAStatus.STANDBY;
            initOMSNodesByHAStatus(cluster, controllerHome, haStatus);
        }
    }

    /**
     * 按主备状态将OMS主机加入集群信息
     *
     * @param cluster 集群信息
     * @param controllerHome 获取oms的IP时入参
     * @param haStatus 获取oms的IP时入参
     */
    private void initOMSNodesByHAStatus(Cluster cluster, String controllerHome, OMSNode.HAStatus haStatus) {
        try {
            // Each non-empty address returned for this HA status becomes one OMSNode tagged with
            // that status; a null array adds nothing.
            String[] omsNodes = OMSUtil.getAllOMSIP(controllerHome, haStatus.toString());
            if (omsNodes != null) {
                for (String node : omsNodes) {
                    if (!StringUtils.isEmpty(node)) {
                        cluster.getOmsNodes().add(new OMSNode(node, haStatus));
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged at info level and swallowed, so a failed active lookup neither
            // prevents the standby lookup nor fails the cluster view.
            LOG.info(e.getMessage());
        }
    }

    /**
     * Starts asynchronous file distribution: returns the command id, -2 for an unknown cluster, -1
     * when the processor is busy and -8 at its limit. Only those two processor exceptions are
     * caught here, so a failed precondition propagates to the caller after the finally block has
     * logged and restored the thread name.
     */
    @Override
    public long distributeFiles(int clusterId, FileDistributionRequest request) {
        LOG.info("Enter distributeFiles, cluster id is {}.", clusterId);
        long cmdId = 0;
        // Saved before renaming so finally can restore it; the rename happens after validation, so
        // a rejected request never changes the thread name.
        String originalName = Thread.currentThread().getName();
        try {
            // checkArgument throws IllegalArgumentException with the given message and
            // checkNotNull throws NullPointerException; both escape this method.
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);
            Preconditions.checkNotNull(request, REQUEST_IS_NULL);
            Preconditions.checkArgument(!request.getFileUnits().isEmpty(), "Request file units are empty.");

            Thread.currentThread().setName("distributeFiles");

            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
            if (clusterHandle == null) {
                cmdId = -2;
                LOG.info("Cluster(id={}) did not exist.", clusterId);
            } else {
                DownloadFilesCommand cmd =
                        factory.produce(DownloadFilesCommand.class, clusterId, request.getFileUnits());
                // The id returned here is the one getCommandProgress accepts to report this
                // command's state.
                cmdId = commandProcessor.processAsync(cmd);
            }
        } catch (ProcessorBusyException e) {
            cmdId = -1;
            LOG.error("", e);
        } catch (ProcessorLimitException e) {
            cmdId = -8;
            LOG.error("", e);
        } finally {
            LOG.info("Leave distributeFiles, command id:{}.", cmdId);
            Thread.currentThread().setName(originalName);
        }
        return cmdId;
    }

    /**
     * Shared input check for the entity command methods: the request, its entity wrapper, the
     * entity list and the target pack list must be non-null, and both lists non-empty. Failures
     * throw, and each caller's generic catch turns them into a 0 result.
     */
    private void checkUpdateEntityInfo(UpdateEntityInfo request) {
        Preconditions.checkNotNull(request, REQUEST_IS_NULL);
        Preconditions.checkNotNull(request.getEntities(), "Request entities is null.");
        Preconditions.checkNotNull(request.getEntities().getEntities(), "Request entities is null.");
        Preconditions.checkNotNull(request.getUpdateTargetPackList(), "Request updateTargetPackList is null.");
        Preconditions.checkArgument(!request.getEntities().getEntities().isEmpty(), "Request entities are empty.");
        Preconditions.checkArgument(!request.getUpdateTargetPackList().isEmpty(),
                "Request updateTargetPackList is empty.");
    }

    /**
     * Submits the install dry run of the listed entities toward the target packs. Returns the
     * command id, -2 for an unknown cluster, -1 if busy, -8 at the processor limit, and 0 for any
     * other exception, including invalid input.
     */
    @Override
    public long installEntities(int clusterId, UpdateEntityInfo request) {
        LOG.info("Enter installEntities, cluster id is {}.", clusterId);
        long cmdId = 0;
        String originalName = Thread.currentThread().getName();
        try {
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);
            checkUpdateEntityInfo(request);

            Thread.currentThread().setName("installEntities");

            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
            if (clusterHandle == null) {
                cmdId = -2;
                LOG.info("Cluster(id={}) did not exist.", clusterId);
            } else {
                DryRunInstallEntitiesCommand cmd = factory.produce(DryRunInstallEntitiesCommand.class, clusterId,
                        request.getEntities().getEntities(), request.getUpdateTargetPackList());
                cmdId = commandProcessor.processAsync(cmd);
            }
        } catch (ProcessorBusyException e) {
            cmdId = -1;
            LOG.error("Error when DryRunInstallEntitiesCommand", e);
        } catch (ProcessorLimitException e) {
            cmdId = -8;
            LOG.error("Error when DryRunInstallEntitiesCommand", e);
        } catch (Exception e) {
            LOG.error("Error when DryRunInstallEntitiesCommand", e);
        } finally {
            LOG.info("Leave installEntities, command id:{}.", cmdId);
            Thread.currentThread().setName(originalName);
        }
        return cmdId;
    }

    /**
     * Submits a configuration synchronize dry run. Unlike the other entity commands it receives a
     * freshly built API cluster rather than the bare id; result codes are as for installEntities.
     */
    @Override
    public long generateConfigurations(int clusterId, UpdateEntityInfo request) {
        LOG.info("Enter generateConfigurations, cluster id is {}.", clusterId);
        long cmdId = 0;
        String originalName = Thread.currentThread().getName();
        try {
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);
            checkUpdateEntityInfo(request);

            Thread.currentThread().setName("generateConfigurations");

            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
            if (clusterHandle == null) {
                cmdId = -2;
                LOG.info("Cluster(id={}) did not exist.", clusterId);
            } else {
                // Only id and stack are set on this cluster object; refreshConfigurations also
                // sets the name.
                com.huawei.bigdata.om.controller.api.model.Cluster cluster =
                        new com.huawei.bigdata.om.controller.api.model.Cluster();
                cluster.setId(clusterId);
                cluster.setStack(clusterHandle.getStackName());

                ConfigurationsSummary configurations = new ConfigurationsSummary();
                // Restart of affected components is switched off in the summary handed to the
                // command.
                configurations.setRestartAffectedComponents(false);
                cluster.setConfigurations(configurations);

                DryRunConfigurationsSynchronizeCommand cmd =
                        factory.produce(DryRunConfigurationsSynchronizeCommand.class, cluster,
                                request.getEntities().getEntities(), request.getUpdateTargetPackList());
                cmdId = commandProcessor.processAsync(cmd);
            }
        } catch (ProcessorBusyException e) {
            cmdId = -1;
            LOG.error("Error when DryRunConfigurationsSynchronizeCommand", e);
        } catch (ProcessorLimitException e) {
            cmdId = -8;
            LOG.error("Error when DryRunConfigurationsSynchronizeCommand", e);
        } catch (Exception e) {
            LOG.error("Error when DryRunConfigurationsSynchronizeCommand", e);
        } finally {
            LOG.info("Leave generateConfigurations, command id:{}.", cmdId);
            Thread.currentThread().setName(originalName);
        }
        return cmdId;
    }

    /**
     * Submits the post-install dry run for the listed entities; validation and result codes are
     * the same as in installEntities.
     */
    @Override
    public long postInstallEntities(int clusterId, UpdateEntityInfo request) {
        LOG.info("Enter postInstallEntities, cluster id is {}.", clusterId);
        long cmdId = 0;
        String originalName = Thread.currentThread().getName();
        try {
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);
            checkUpdateEntityInfo(request);

            Thread.currentThread().setName("postInstallEntities");

            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
            if (clusterHandle == null) {
                cmdId = -2;
                LOG.info("Cluster(id={}) did not exist.", clusterId);
            } else {
                DryRunPostInstallEntitiesCommand cmd = factory.produce(DryRunPostInstallEntitiesCommand.class,
                        clusterId, request.getEntities().getEntities(), request.getUpdateTargetPackList());
                cmdId = commandProcessor.processAsync(cmd);
            }
        } catch (ProcessorBusyException e) {
            cmdId = -1;
            LOG.error("Error when DryRunPostInstallEntitiesCommand", e);
        } catch (ProcessorLimitException e) {
            cmdId = -8;
            LOG.error("Error when DryRunPostInstallEntitiesCommand", e);
        } catch (Exception e) {
            LOG.error("Error when DryRunPostInstallEntitiesCommand", e);
        } finally {
            LOG.info("Leave postInstallEntities, command id:{}.", cmdId);
            Thread.currentThread().setName(originalName);
        }
        return cmdId;
    }

    /**
     * Submits the uninstall dry run for the listed entities; validation and result codes are the
     * same as in installEntities.
     */
    @Override
    public long uninstallEntities(int clusterId, UpdateEntityInfo request) {
        LOG.info("Enter uninstallEntities, cluster id is {}.", clusterId);
        long cmdId = 0;
        String originalName = Thread.currentThread().getName();
        try {
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);
            checkUpdateEntityInfo(request);

            Thread.currentThread().setName("uninstallEntities");

            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
            if (clusterHandle == null) {
                cmdId = -2;
                LOG.info("Cluster(id={}) did not exist.", clusterId);
            } else {
                DryRunUninstallEntitiesCommand cmd = factory.produce(DryRunUninstallEntitiesCommand.class, clusterId,
                        request.getEntities().getEntities(), request.getUpdateTargetPackList());
                cmdId = commandProcessor.processAsync(cmd);
            }
        } catch (ProcessorBusyException e) {
            cmdId = -1;
            LOG.error("Error when DryRunUninstallEntitiesCommand", e);
        } catch (ProcessorLimitException e) {
            cmdId = -8;
            LOG.error("Error when DryRunUninstallEntitiesCommand", e);
        } catch (Exception e) {
            LOG.error("Error when DryRunUninstallEntitiesCommand", e);
        } finally {
            LOG.info("Leave uninstallEntities, command id:{}.", cmdId);
            Thread.currentThread().setName(originalName);
        }
        return cmdId;
    }

    /**
     * Submits a patch install command for the listed entities and target packs; 0 covers
     * validation failures and other exceptions, and the negative values mean the same as in
     * installEntities.
     */
    @Override
    public long installPatch(int clusterId, UpdateEntityInfo request) {
        LOG.info("Enter installPatch, cluster id is {}.", clusterId);
        long cmdId = 0;
        String originalName = Thread.currentThread().getName();
        try {
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);
            checkUpdateEntityInfo(request);

            Thread.currentThread().setName("installPatch");

            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
            if (clusterHandle == null) {
                cmdId = -2;
                LOG.info("Cluster(id={}) did not exist.", clusterId);
            } else {
                InstallPatchCommand cmd = factory.produce(InstallPatchCommand.class, clusterId,
                        request.getEntities().getEntities(), request.getUpdateTargetPackList());
                cmdId = commandProcessor.processAsync(cmd);
            }
        } catch (ProcessorBusyException e) {
            cmdId = -1;
            LOG.error("Error when InstallPatchCommand", e);
        } catch (ProcessorLimitException e) {
            cmdId = -8;
            LOG.error("Error when InstallPatchCommand", e);
        } catch (Exception e) {
            LOG.error("Error when InstallPatchCommand", e);
        } finally {
            LOG.info("Leave installPatch, command id:{}.", cmdId);
            Thread.currentThread().setName(originalName);
        }
        return cmdId;
    }

    /**
     * Submits the patch uninstall command, mirroring installPatch in validation and result codes.
     */
    @Override
    public long uninstallPatch(int clusterId, UpdateEntityInfo request) {
        LOG.info("Enter uninstallPatch, cluster id is {}.", clusterId);
        long cmdId = 0;
        String originalName = Thread.currentThread().getName();
        try {
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);
            checkUpdateEntityInfo(request);

            Thread.currentThread().setName("uninstallPatch");

            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
            if (clusterHandle == null) {
                cmdId = -2;
                LOG.info("Cluster(id={}) did not exist.", clusterId);
            } else {
                UninstallPatchCommand cmd = factory.produce(UninstallPatchCommand.class, clusterId,
                        request.getEntities().getEntities(), request.getUpdateTargetPackList());
                cmdId = commandProcessor.processAsync(cmd);
            }
        } catch (ProcessorBusyException e) {
            cmdId = -1;
            LOG.error("Error when UninstallPatchCommand", e);
        } catch (ProcessorLimitException e) {
            cmdId = -8;
            LOG.error("Error when UninstallPatchCommand", e);
        } catch (Exception e) {
            LOG.error("Error when UninstallPatchCommand", e);
        } finally {
            LOG.info("Leave uninstallPatch, command id:{}.", cmdId);
            Thread.currentThread().setName(originalName);
        }
        return cmdId;
    }

    /**
     * Registers patch packs named by package paths: only the final path element of each is kept,
     * e.g. a path ending in /x/y.tar yields y.tar; the pack infos are resolved by those names and
     * registered with the silent flag set. A null argument is not caught here.
     */
    @Override
    public PatchPackRegisterResult registerPatchPackSilent(int clusterId, Entities<PatchPkg> pkgs) {
        List<String> packageNames = new ArrayList<String>();
        for (PatchPkg pkg : pkgs.getEntities()) {
            File pkgFile = new File(pkg.getPkgPath());
            String packageName = pkgFile.getName();
            packageNames.add(packageName);
        }
        List<PatchPackInfo> patchPacks = patchImpl.getPatchPacksByPkgNames(packageNames);
        PatchPackRegisterResult patchPackRegisterResult =
                patchImpl.registerPatchPack(clusterId, patchPacks, true);
        return patchPackRegisterResult;
    }

    /**
     * Registers the given pack infos directly, with the silent flag cleared.
     */
    @Override
    public PatchPackRegisterResult registerPatchPack(int clusterId, Entities<PatchPackInfo> patchPacks) {
        PatchPackRegisterResult patchPackRegisterResult =
                patchImpl.registerPatchPack(clusterId, patchPacks.getEntities(), false);
        return patchPackRegisterResult;
    }

    /**
     * 静默注册补丁包
     *
     * @param pkgs 补丁包路径
     * @return PackageResponse
     */
    @Override
    public PackageResponse registerPatchSilent(Entities<PatchPkg> pkgs) {
        // An empty list is answered locally with status 1 and a message, without calling
        // patchImpl; a null wrapper or list is not checked here and throws.
        if (pkgs.getEntities().isEmpty()) {
            LOG.error("Register patch packages failed, pkgs is empty");
            PackageResponse resp = new PackageResponse();
            resp.setStatus(1);
            resp.setErrorMsg("The parameter is empty.");
            return resp;
        }
        LOG.info("Enter register patch, packages name is {}.", pkgs.getEntities());
        return patchImpl.registerPatchSilent(pkgs.getEntities());
    }

    /**
     * Entry point kept for the older API; clusterId is ignored and the call goes to registerPatch.
     */
    @Deprecated
    @Override
    public PackageResponse registerPackage(int clusterId, Entities<PatchPkg> pkgs) {
        return registerPatch(pkgs);
    }

    /**
     * Older entry point for silent registration; clusterId is ignored and the call goes to
     * registerPatchSilent.
     */
    @Deprecated
    @Override
    public PackageResponse registerPackageSilent(int clusterId, Entities<PatchPkg> pkgs) {
        return registerPatchSilent(pkgs);
    }

    /**
     * 注册补丁包
     *
     * @param pkgs 补丁包路径
     * @return PackageResponse
     */
    @Override
    public PackageResponse registerPatch(Entities<PatchPkg> pkgs) {
        // Same empty-list guard as registerPatchSilent, followed by the non-silent registration in
        // patchImpl.
        if (pkgs.getEntities().isEmpty()) {
            LOG.error("Register patch packages failed, pkgs is empty");
            PackageResponse resp = new PackageResponse();
            resp.setStatus(1);
            resp.setErrorMsg("The parameter is empty.");
            return resp;
        }
        LOG.info("Enter register patch, packages name is {}.", pkgs.getEntities());
        return patchImpl.registerPatch(pkgs.getEntities());
    }

    /**
     * 注销补丁包
     *
     * @param pkgs 包名称信息
     * @return PackageResponse
     */
    @Override
    public PackageResponse unregisterPatch(Entities<String> pkgs) {
        // Unregisters by package name; an empty list returns status 1 without touching patchImpl.
        if (pkgs.getEntities().isEmpty()) {
            LOG.error("Unregister patch packages failed, pkgs is empty");
            PackageResponse resp = new PackageResponse();
            resp.setStatus(1);
            resp.setErrorMsg("The parameter is empty.");
            return resp;
        }
        LOG.info("Enter unregister patch, packages name is {}.", pkgs.getEntities());
        return patchImpl.unregisterPatch(pkgs.getEntities());
    }

    /**
     * 注册之前检查服务是否已经安装
     *
     * @param clusterId 集群ID
     * @param pkgs 补丁包信息
     * @return PackageResponse
     */
    @Override
    public PackageResponse checkPackage(int clusterId, Entities<PatchPkg> pkgs) {
        // The cluster id is not passed on; patchImpl checks the packages by themselves.
        if (pkgs.getEntities().isEmpty()) {
            LOG.error("Check patch packages failed, pkgs is empty");
            PackageResponse resp = new PackageResponse();
            resp.setStatus(1);
            resp.setErrorMsg("The parameter is empty.");
            return resp;
        }
        LOG.info("Enter check if service has been installed befor registering patch, packages name is {}.",
                pkgs.getEntities());
        return patchImpl.checkPackage(pkgs.getEntities());
    }

    /**
     * 激活补丁包
     *
     * @param clusterId 集群ID
     * @param pkgs 补丁信息
     * @return PackageResponse
     */
    @Override
    public PackageResponse activePackage(int clusterId, Entities<String> pkgs) {
        // Activation is by package name only; clusterId plays no part in it.
        if (pkgs.getEntities().isEmpty()) {
            LOG.error("Active patch packages failed, pkgs is empty");
            PackageResponse resp = new PackageResponse();
            resp.setStatus(1);
            resp.setErrorMsg("The parameter is empty.");
            return resp;
        }
        LOG.info("Enter active patch, packages name is {}.", pkgs.getEntities());
        return patchImpl.activePackage(pkgs.getEntities());
    }

    /**
     * 去激活补丁包
     *
     * @param clusterId 集群ID
     * @param pkgs 补丁包信息
     * @return PackageResponse
     */
    @Override
    public PackageResponse deactivePackage(int clusterId, Entities<String> pkgs) {
        // Deactivation mirrors activePackage, including the unused clusterId and the empty-list
        // guard.
        if (pkgs.getEntities().isEmpty()) {
            LOG.error("Deactive patch packages failed, pkgs is empty");
            PackageResponse resp = new PackageResponse();
            resp.setStatus(1);
            resp.setErrorMsg("The parameter is empty.");
            return resp;
        }
        LOG.info("Enter deactive patch, packages name is {}.", pkgs.getEntities());
        return patchImpl.deactivePackage(pkgs.getEntities());
    }

    /**
     * 激活集群内的补丁
     *
     * @param clusterId 集群ID
     * @param packs 补丁信息
     * @return PackageResponse
     */
    @Override
    public PackageResponse activePatch(int clusterId, ListString packs) {
        // CollectionUtils.isEmpty also treats a null list as empty, so a ListString without a list
        // gets the status 1 response; here the cluster id is forwarded.
        if (CollectionUtils.isEmpty(packs.getList())) {
            LOG.error("Active patch packages failed, pkgs is empty");
            PackageResponse resp = new PackageResponse();
            resp.setStatus(1);
            resp.setErrorMsg("The parameter is empty.");
            return resp;
        }
        LOG.info("Enter active patch, packages name is {}.", packs);
        return patchImpl.activePatch(clusterId, packs.getList());
    }

    /**
     * 去激活集群内的补丁
     *
     * @param clusterId 集群ID
     * @param packs 补丁包信息
     * @return PackageResponse
     */
    @Override
    public PackageResponse deactivePatch(int clusterId, ListString packs) {
        // Same guard as activePatch before deactivating the cluster's patches.
        if (CollectionUtils.isEmpty(packs.getList())) {
            LOG.error("Deactive patch packages failed, pkgs is empty");
            PackageResponse resp = new PackageResponse();
            resp.setStatus(1);
            resp.setErrorMsg("The parameter is empty.");
            return resp;
        }
        LOG.info("Enter deactive patch, packages name is {}.", packs);
        return patchImpl.deactivePatch(clusterId, packs.getList());
    }

    /**
     * 查询集群内所有patch包信息
     *
     * @param clusterId 集群ID
     * @return 所有patch包信息
     */
    @Override
    public List<PackageInfo> getClusterPatchInfo(int clusterId) {
        return patchImpl.getClusterPatchInfo(clusterId);
    }

    /**
     * Submits a restart of the listed entities. Validation matches checkUpdateEntityInfo except
     * that the target pack list may be empty, though not null; result codes are as in
     * installEntities.
     */
    @Override
    public long restartEntities(int clusterId, RestartEntityInfo request) {
        LOG.info("Enter restartEntities, cluster id is {}.", clusterId);
        long cmdId = 0;
        String originalName = Thread.currentThread().getName();
        try {
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);
            Preconditions.checkNotNull(request, REQUEST_IS_NULL);
            Preconditions.checkNotNull(request.getEntities(), "Request entities is null.");
            Preconditions.checkNotNull(request.getEntities().getEntities(), "Request entities is null.");
            Preconditions.checkNotNull(request.getUpdateTargetPackList(), "Request updateTargetPackList is null.");
            Preconditions.checkArgument(!request.getEntities().getEntities().isEmpty(), "Request entities are empty.");

            Thread.currentThread().setName("restartEntities");

            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
            if (clusterHandle == null) {
                cmdId = -2;
                LOG.info("Cluster(id={}) did not exist.", clusterId);
            } else {
                EntitiesRestartCommand cmd = factory.produce(EntitiesRestartCommand.class, clusterId,
                        request.getEntities().getEntities(), request.getUpdateTargetPackList());
                cmdId = commandProcessor.processAsync(cmd);
            }
        } catch (ProcessorBusyException e) {
            cmdId = -1;
            LOG.error("Error when EntitiesRestartCommand", e);
        } catch (ProcessorLimitException e) {
            cmdId = -8;
            LOG.error("Error when EntitiesRestartCommand", e);
        } catch (Exception e) {
            LOG.error("Error when EntitiesRestartCommand", e);
        } finally {
            LOG.info("Leave restartEntities, command id:{}.", cmdId);
            Thread.currentThread().setName(originalName);
        }
        return cmdId;
    }

    /**
     * Returns a snapshot of a command's state. For a non-positive or unknown id the exception is
     * only logged and an empty Response is returned, so callers see unset fields rather than an
     * error.
     */
    @Override
    public Response getCommandProgress(long commandId) {
        LOG.debug("Enter getCommandProgress, command id is {}.", commandId);
        Response rsp = new Response();
        CommandProfile commandProfile = null;
        try {
            Preconditions.checkArgument(commandId > 0, "Command id is invalid.");
            commandProfile = commandProcessor.getCommand(commandId);
            ValidateUtil.checkNull(commandProfile);

            CommandProfile profile = commandProfile;
            LOG.debug("Returning command status {} of command id {}", profile.getStatus(), commandId);
            rsp.setId(profile.getId());
            // The translated status and the rounded overall percentage both come from the same
            // profile fetched once above.
            rsp.setStatus(translateCommandStatus(profile.getStatus()));
            rsp.setErrorInfo(profile.getErrorDescription());
            rsp.setTotalProgress(getCommandTotalProgress(profile));
            rsp.setEntities(profile.getAllEntities().values());
        } catch (Exception e) {
            LOG.error("", e);
        }
        LOG.debug("Leave getCommandProgress, command id is {}.", commandId);
        return rsp;
    }

    /**
     * Maps processor status to API state: FAILURE to FAILED, SKIPPED and ABORTED to STOPPED,
     * SUCCESS to COMPLETE, SUCCESS_WITH_FLAW unchanged; any other status reads as IN_PROGRESS.
     */
    private State translateCommandStatus(CommandProfile.CommandStatus status) {
        State state;

        switch (status) {
            case FAILURE:
                state = State.FAILED;
                break;
            case SKIPPED:
            case ABORTED:
                state = State.STOPPED;
                break;
            case SUCCESS:
                state = State.COMPLETE;
                break;
            case SUCCESS_WITH_FLAW:
                state = State.SUCCESS_WITH_FLAW;
                break;
            default:
                state = State.IN_PROGRESS;
                break;
        }
        return state;
    }

    /**
     * Averages step completion percentages over the logical steps. No steps gives 0, and a single
     * step while the command is still in progress reports a fixed 10. Otherwise, e.g., 40, 75 and
     * 100 sum to 215; divided by 3 that is 71.67, rounded half up to 72.
     */
    public float getCommandTotalProgress(CommandProfile profile) {
        ValidateUtil.checkNull(profile);
        float totalProgress;
        final List<Step> logicalSteps = profile.getLogicalSteps();

        if (logicalSteps == null || logicalSteps.isEmpty()) {
            totalProgress = 0f;
        } else if (logicalSteps.size() == 1
                && State.IN_PROGRESS.equals(translateCommandStatus(profile.getStatus()))) {
            totalProgress = 10f;
        } else {
            float complete = 0;
            for (Step step : logicalSteps) {
                complete += step.getStepProgress().getPercentageOfCompletion();
            }

            totalProgress = complete / logicalSteps.size();
            BigDecimal decimal = new BigDecimal(totalProgress);
            // HALF_UP rounding to a whole number: 62.5 becomes 63 and 62.4 becomes 62; the
            // BigDecimal keeps the float's exact binary value, so rounding follows that value.
            totalProgress = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        return totalProgress;
    }

    /**
     * Submits an operate command carrying the whole request. Both the entity list and target pack
     * list must be non-empty; a null list throws NullPointerException, caught like other input
     * errors to give 0.
     */
    @Override
    public long operateEntities(int clusterId, OperateEntities request) {
        LOG.info("Enter operateEntities, cluster id is {}.", clusterId);
        long cmdId = 0;
        String originalName = Thread.currentThread().getName();
        try {
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);
            Preconditions.checkNotNull(request, REQUEST_IS_NULL);
            Preconditions.checkArgument(!request.getEntities().isEmpty(), "Request entities are empty.");
            Preconditions.checkArgument(!request.getUpdateTargetPackList().isEmpty(),
                    "Request target pack list is empty.");

            Thread.currentThread().setName("operateEntities");

            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
            if (clusterHandle == null) {
                cmdId = -2;
                LOG.info("Cluster(id={}) did not exist.", clusterId);
            } else {
                EntitiesOperateCommand cmd = factory.produce(EntitiesOperateCommand.class, clusterId, request);
                cmdId = commandProcessor.processAsync(cmd);
            }
        } catch (ProcessorBusyException e) {
            cmdId = -1;
            LOG.error("Error when EntitiesOperateCommand", e);
        } catch (ProcessorLimitException e) {
            cmdId = -8;
            LOG.error("Error when EntitiesOperateCommand", e);
        } catch (Exception e) {
            LOG.error("Error when EntitiesOperateCommand", e);
        } finally {
            LOG.info("Leave operateEntities, command id:{}.", cmdId);
            Thread.currentThread().setName(originalName);
        }
        return cmdId;
    }

    /**
     * Turns update mode on for a project. If it is already on, returns true without replacing the
     * stored project. During an observation period only a PATCH project may enable it, and only
     * while the upgrade period is on and the patch period off; any other case there returns false.
     */
    @Override
    public boolean enableUpdateMode(int clusterId, UpdateModeRequest request) {
        LOG.info("Enter enableUpdateMode, cluster id is {}.", clusterId);
        boolean isSuccess = false;
        try {
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);
            Preconditions.checkNotNull(request, REQUEST_IS_NULL);
            Preconditions.checkNotNull(request.getProject(), "Request project is null.");
            Preconditions.checkArgument(StringUtils.isNotEmpty(request.getProject().getId()),
                    "Project id is empty.");
            Preconditions.checkNotNull(request.getProject().getType(), "Project type is null.");

            ManagedCluster cluster = clusterUtil.getManagedClusterById(clusterId);
            Preconditions.checkState(cluster != null, "Cluster whose id is {} does not exist.", clusterId);

            ClusterUpdateMode updateMode = cluster.getClusterUpdateMode();
            // Already enabled means success without looking at observation periods or at the
            // requesting project.
            if (updateMode.isEnable()) {
                isSuccess = true;
            } else {
                ClusterObservationPeriod observationPeriod = cluster.getClusterObservationPeriod();
                if (observationPeriod.isDuringObservationPeriod()) {
                    if (ProjectType.PATCH.equals(request.getProject().getType())
                            && observationPeriod.getUpgradeObservationPeriod().isOn()
                            && !observationPeriod.getPatchObservationPeriod().isOn()) {
                        // E.g. a patch project during upgrade observation: update mode is set with
                        // the patch project and persisted, while both observation flags stay as
                        // they are.
                        updateAndPersistUpdateMode(cluster, true, request.getProject());
                        isSuccess = true;
                    } else {
                        LOG.info(
                                "The cluster has entered the observation period. Please exit the observation period first.");
                    }
                } else {
                    updateAndPersistUpdateMode(cluster, true, request.getProject());
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
        LOG.info("Leave enableUpdateMode, isSuccess = {}.", isSuccess);
        return isSuccess;
    }

    /**
     * The change is made on the live cluster's own update-mode object before persisting, so it is
     * already visible in memory if addOrUpdate throws; callers then return false from their catch.
     */
    private void updateAndPersistUpdateMode(ManagedCluster cluster, boolean isEnable, UpdateProject project) {
        ClusterUpdateMode updateMode = cluster.getClusterUpdateMode();
        updateMode.setEnable(isEnable);
        updateMode.setProject(project);
        this.clusterPersistContext.addOrUpdate(Arrays.asList(cluster));
    }

    /**
     * Disables update mode only when it is on and both project id and type match the stored
     * project; a mismatch or disabled mode is a no-op that still returns true. False comes only
     * from invalid input, an unknown cluster or a thrown error.
     */
    @Override
    public boolean disableUpdateMode(int clusterId, UpdateModeRequest request) {
        LOG.info("Enter disableUpdateMode, cluster id is {}.", clusterId);
        boolean isSuccess = false;
        try {
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);
            Preconditions.checkNotNull(request, REQUEST_IS_NULL);
            Preconditions.checkNotNull(request.getProject(), "project is null.");
            Preconditions.checkArgument(StringUtils.isNotEmpty(request.getProject().getId()),
                    "Project id is empty.");
            Preconditions.checkNotNull(request.getProject().getType(), "Project type is null.");

            ManagedCluster cluster = clusterUtil.getManagedClusterById(clusterId);
            Preconditions.checkState(cluster != null, "Cluster whose id is {} does not exist.", clusterId);

            ClusterUpdateMode updateMode = cluster.getClusterUpdateMode();
            // StringUtils.equals compares the ids null-safely; the type is compared through equals
            // on the stored project's type.
            if (updateMode.isEnable()
                    && StringUtils.equals(request.getProject().getId(), updateMode.getProject().getId())
                    && updateMode.getProject().getType().equals(request.getProject().getType())) {
                updateAndPersistUpdateMode(cluster, false, request.getProject());
            }
            isSuccess = true;
        } catch (Exception e) {
            LOG.error("", e);
        }
        LOG.info("Leave disableUpdateMode, isSuccess = {}.", isSuccess);
        return isSuccess;
    }

    /**
     * Reports the update-mode flag; an invalid id or unknown cluster is logged and read as false.
     */
    @Override
    public boolean isUpdateModeEnabled(int clusterId) {
        LOG.info("Enter isUpdateModeEnabled, cluster id is {}.", clusterId);
        boolean isEnable = false;
        try {
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);
            ManagedCluster cluster = clusterUtil.getManagedClusterById(clusterId);
            Preconditions.checkState(cluster != null, "Cluster whose id is {} does not exist.", clusterId);
            isEnable = cluster.getClusterUpdateMode().isEnable();
        } catch (Exception e) {
            LOG.error("", e);
        } finally {
            LOG.info("Leave isUpdateModeEnabled, isEnable = {}.", isEnable);
        }
        return isEnable;
    }

    /**
     * Enters an upgrade or patch observation period for the project; input checks are as for
     * update mode, and the decision is made in handleObservationPeriodEnterReq.
     */
    @Override
    public boolean enterObservationPeriod(int clusterId, ObservationPeriodRequest request) {
        LOG.info("Enter enterObservationPeriod, cluster id is {}.", clusterId);
        boolean isSuccess = false;
        try {
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);
            Preconditions.checkNotNull(request, REQUEST_IS_NULL);
            Preconditions.checkNotNull(request.getProject(), "Request project is null.");
            Preconditions.checkArgument(StringUtils.isNotEmpty(request.getProject().getId()),
                    "Project id is empty.");
            Preconditions.checkNotNull(request.getProject().getType(), "ProjectType is null.");

            ManagedCluster cluster = clusterUtil.getManagedClusterById(clusterId);
            Preconditions.checkState(cluster != null, "Cluster whose id is {} does not exist.", clusterId);

            isSuccess = handleObservationPeriodEnterReq(request, cluster);
        } catch (Exception e) {
            LOG.error("", e);
        }
        LOG.info("Leave enterObservationPeriod, isSuccess = {}.", isSuccess);
        return isSuccess;
    }

    /**
     * Outside any observation period, entry is refused while update mode is on; otherwise the
     * period matching the project type is stamped with the current time as its update end,
     * switched on with the project and persisted. Inside a period the decision moves to
     * handleWhenClusterHadEnterObservationPeriod.
     */
    private boolean handleObservationPeriodEnterReq(ObservationPeriodRequest request, ManagedCluster cluster) {
        boolean isSuccess;
        ClusterObservationPeriod clusterObservationPeriod = cluster.getClusterObservationPeriod();
        if (clusterObservationPeriod.isDuringObservationPeriod()) {
            isSuccess = handleWhenClusterHadEnterObservationPeriod(request, cluster);
        } else {
            ClusterUpdateMode updateMode = cluster.getClusterUpdateMode();
            if (updateMode.isEnable()) {
                isSuccess = false;
                LOG.info("The cluster had enabled update mode, can not enter observation period.");
            } else {
                // Any project type other than UPGRADE opens the patch period.
                ObservationPeriod observationPeriod = ProjectType.UPGRADE.equals(request.getProject().getType())
                        ? clusterObservationPeriod.getUpgradeObservationPeriod()
                        : clusterObservationPeriod.getPatchObservationPeriod();
                // Only this path stamps the end time; entering the patch period while another
                // period runs does not set it.
                observationPeriod.setUpdateEndTime(System.currentTimeMillis());
                updateAndPersistObservationPeriod(true, request.getProject(), observationPeriod, cluster);
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Splits by project type: an UPGRADE request succeeds unless the patch period is on and
     * changes nothing either way; any other type goes through the patch rules.
     */
    private boolean handleWhenClusterHadEnterObservationPeriod(ObservationPeriodRequest request,
            ManagedCluster cluster) {
        boolean isSuccess = false;
        // 如果创建的为升级的观察期，且补丁观察期处于开启状态，则进入升级观察期失败
        ClusterObservationPeriod clusterObservationPeriod = cluster.getClusterObservationPeriod();
        if (ProjectType.UPGRADE.equals(request.getProject().getType())) {
            isSuccess = handleUpgradeObservationPeriodReq(clusterObservationPeriod);
        } else {
            isSuccess = handlePatchObservationPeriodReq(request, cluster);
        }
        return isSuccess;
    }

    /**
     * Already being in the patch period returns true untouched. A project that owns the running
     * upgrade period may not also open a patch period, and enabled update mode refuses too.
     * Otherwise the patch period is switched on with the project and persisted.
     */
    private boolean handlePatchObservationPeriodReq(ObservationPeriodRequest request, ManagedCluster cluster) {
        boolean isSuccess;
        ClusterObservationPeriod clusterObservationPeriod = cluster.getClusterObservationPeriod();
        // 如果已处于补丁观察期内，则不执行任何处理。
        if (clusterObservationPeriod.getPatchObservationPeriod().isOn()) {
            isSuccess = true;
        } else if (StringUtils.equals(clusterObservationPeriod.getUpgradeObservationPeriod()
                .getProject()
                .getId(), request.getProject().getId())) { // 如果已经设置为升级观察期，则不允许设置为补丁观察期。
            isSuccess = false;
            LOG.info(
                    "The project whose id is {} has set the cluster to upgrade observation period, can no longer set the cluster into the patch observation period.",
                    request.getProject().getId());
        } else {
            ClusterUpdateMode updateMode = cluster.getClusterUpdateMode();
            if (updateMode.isEnable()) {
                isSuccess = false;
                LOG.info("The cluster had enabled patch update mode, can not enter patch observation period.");
            } else {
                updateAndPersistObservationPeriod(true, request.getProject(),
                        clusterObservationPeriod.getPatchObservationPeriod(), cluster);
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * A pure check with no state change: true only when the patch period is off.
     */
    private boolean handleUpgradeObservationPeriodReq(ClusterObservationPeriod clusterObservationPeriod) {
        boolean isSuccess;
        if (clusterObservationPeriod.getPatchObservationPeriod().isOn()) {
            isSuccess = false;
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Sets the flag and the project on the given period object, which belongs to the cluster, then
     * persists the whole cluster; on exit the requesting project is stored as well.
     */
    private void updateAndPersistObservationPeriod(boolean isOn, UpdateProject project,
            ObservationPeriod observationPeriod, ManagedCluster cluster) {
        observationPeriod.setOn(isOn);
        observationPeriod.setProject(project);
        this.clusterPersistContext.addOrUpdate(Arrays.asList(cluster));
    }

    /**
     * Leaves an observation period. If none is active it returns true at once; otherwise the
     * project type picks the upgrade or patch exit rules.
     */
    @Override
    public boolean exitObservationPeriod(int clusterId, ObservationPeriodRequest request) {
        LOG.info("Enter exitObservationPeriod, cluster id is {}.", clusterId);
        boolean isSuccess = false;
        try {
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);
            Preconditions.checkNotNull(request, REQUEST_IS_NULL);
            Preconditions.checkNotNull(request.getProject(), "Request project is null.");
            Preconditions.checkArgument(StringUtils.isNotEmpty(request.getProject().getId()),
                    "Project id is empty.");
            Preconditions.checkNotNull(request.getProject().getType(), "Project type is null.");

            ManagedCluster cluster = clusterUtil.getManagedClusterById(clusterId);
            Preconditions.checkState(cluster != null, "Cluster whose id is {} does not exist.", clusterId);

            ClusterObservationPeriod clusterObservationPeriod = cluster.getClusterObservationPeriod();
            if (clusterObservationPeriod.isDuringObservationPeriod()) {
                if (ProjectType.UPGRADE.equals(request.getProject().getType())) {
                    isSuccess = handleExitUpgradeObservationPeriodReq(request, cluster);
                } else {
                    isSuccess = handleExitPatchObservationPeriodReq(request, cluster);
                }
            }
            else {
                isSuccess = true;
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
        LOG.info("Leave exitObservationPeriod, isSuccess = {}.", isSuccess);
        return isSuccess;
    }

    /**
     * Always returns true; the patch period is switched off only when it is on and owned by the
     * requesting project id, so another project's request leaves it running.
     */
    private boolean handleExitPatchObservationPeriodReq(ObservationPeriodRequest request, ManagedCluster cluster) {
        boolean isSuccess = false;
        ObservationPeriod observationPeriod = cluster.getClusterObservationPeriod().getPatchObservationPeriod();
        if (observationPeriod.isOn()) {
            if (StringUtils.equals(observationPeriod.getProject().getId(), request.getProject().getId())) {
                updateAndPersistObservationPeriod(false, request.getProject(), observationPeriod, cluster);
            }
            isSuccess = true;
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * With the patch period on but the upgrade period already off, there is nothing to exit and
     * true is returned. In the final branch the upgrade period is switched off only for the
     * project that owns it, yet true is returned either way.
     */
    private boolean handleExitUpgradeObservationPeriodReq(ObservationPeriodRequest request, ManagedCluster cluster) {
        boolean isSuccess = false;
        // 1.补丁观察期开启且升级观察期开启，则退出升级观察期失败,
        // 2.或者已经处于补丁更新模式，退出升级观察期也失败。
        ClusterObservationPeriod clusterObservationPeriod = cluster.getClusterObservationPeriod();
        ObservationPeriod observationPeriod = clusterObservationPeriod.getUpgradeObservationPeriod();
        if (clusterObservationPeriod.getPatchObservationPeriod().isOn()) {
            if (observationPeriod.isOn()) {
                LOG.info("Please exit the patch observation period first, project id is {}.",
                        clusterObservationPeriod.getPatchObservationPeriod().getProject().getId());
            } else {
                isSuccess = true;
            }
        } else if (cluster.getClusterUpdateMode().isEnable()
                && ProjectType.PATCH.equals(cluster.getClusterUpdateMode().getProject().getType())) {
            isSuccess = false;
            LOG.info("Please disable patch update mode first, project id is {}.",
                    cluster.getClusterUpdateMode().getProject().getId());
        } else {
            if (StringUtils.equals(observationPeriod.getProject().getId(), request.getProject().getId())) {
                updateAndPersistObservationPeriod(false, request.getProject(), observationPeriod, cluster);
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Collects entities a restart would affect: common resources that differ between runtime
     * workspaces plus requested services are expanded through the stack's restart-dependency
     * relation, then the cluster's impacted processes are added. Entries are keyed by name, so
     * duplicates collapse. Conversion runs last, so any exception yields an empty list.
     */
    @Override
    public Entities<UpdateEntity> getAffectedEntities(int clusterId, AffectedEntitiesRequest request) {
        LOG.info("Enter getAffectedServices, cluster id is {}.", clusterId);
        Entities<UpdateEntity> entities = new Entities<>();
        try {
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);

            ManagedCluster cluster = clusterUtil.getManagedClusterById(clusterId);
            Preconditions.checkState(cluster != null, "Cluster whose id is {} does not exist.", clusterId);

            Map<String, ManagedEntity> affectedEntities = new HashMap<>();
            List<String> resources = new ArrayList<>();
            try {
                List<String> commonResources = getUpdateCommonResource();
                resources.addAll(commonResources);
                LOG.info("Had updated common resources:{}.", commonResources);
            } catch (IOException e) {
                LOG.warn("", e);
            }
            // A null request means only the common resources are considered.
            if(request != null) {
                resources.addAll(request.getServices());
            }
            addDependOnServices(resources, cluster, affectedEntities);
            addImpactedEntities(cluster, affectedEntities);
            entities.getEntities().addAll(managedEntitiesToUpdateEntities(affectedEntities.values()));
            LOG.info("Affected entities:{}.", affectedEntities.keySet());
        } catch (Exception e) {
            LOG.error("", e);
        }
        LOG.info("Leave getAffectedServices.");
        return entities;
    }

    /**
     * Maps services, roles and role instances to typed UpdateEntity ids; any other entity kind is
     * dropped.
     */
    private List<UpdateEntity> managedEntitiesToUpdateEntities(Collection<ManagedEntity> managedEntities) {
        List<UpdateEntity> updateEntities = new ArrayList<>();
        for (ManagedEntity entity : managedEntities) {
            UpdateEntity.EntityType entityType;
            if (entity instanceof ManagedService) {
                entityType = UpdateEntity.EntityType.SERVICE;
            } else if (entity instanceof ManagedRole) {
                entityType = UpdateEntity.EntityType.ROLE;
            } else if (entity instanceof ManagedRoleInstance) {
                entityType = UpdateEntity.EntityType.INSTANCE;
            } else {
                continue;
            }
            UpdateEntity updateEntity = new UpdateEntity();
            updateEntity.setId(entity.getId());
            updateEntity.setType(entityType);
            updateEntities.add(updateEntity);
        }
        return updateEntities;
    }

    /**
     * For each resource the stack lists components that depend on it for restart; every cluster
     * service of those components is added unless it is itself a requested resource or does not
     * accept lifecycle operations. E.g. resource jdk with dependent component C adds each service
     * of component C.
     */
    private void addDependOnServices(List<String> resources, ManagedCluster cluster,
            Map<String, ManagedEntity> affectedEntities) {
        for (String resource : resources) {
            List<String> dependOnComponents = stackDef
                    .getRestartDependentRelation(cluster.getClusterDef().getStackName(), resource);
            for (String componentName : dependOnComponents) {
                List<ManagedService> dependOnservices = clusterUtil
                        .getServicesByComponentName(cluster.getId(), componentName);
                for (ManagedService service : dependOnservices) {
                    // The check is by service name against the resource names, so a requested
                    // service is never reported as its own dependant.
                    if (service != null && !resources.contains(service.getName())
                            && service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                        affectedEntities.put(service.getName(), service);
                    }
                }
            }
        }
    }

    /**
     * Adds the cluster's impacted processes except role instances; a name already present, such as
     * a dependent service, is overwritten by the impacted entity with that name.
     */
    private void addImpactedEntities(ManagedCluster cluster, Map<String, ManagedEntity> affectedEntities) {
        List<ManagedEntity<? extends com.huawei.bigdata.om.controller.model.statemachine.common.State, ? extends Event<? extends EventType>, ? extends EventType>> impactedProcesses = cluster.getImpactedProcesses();
        for (ManagedEntity entity : impactedProcesses) {
            // 去除受影响实例列表中的服务实例
            if (!(entity instanceof ManagedRoleInstance)) {
                affectedEntities.put(entity.getName(), entity);
            } else {
                LOG.info("Filter extra role instance:{}.", entity.getName());
            }
        }
    }

    /**
     * Lists subdirectories whose names start with runtime under the common home, and compares
     * their release files only when exactly two exist. A differing JAVA_VERSION adds jdk and a
     * differing SECURITY_VERSION adds security; StringUtils.equals counts two missing keys as
     * equal. With zero, one or three such directories the list is empty.
     */
    private List<String> getUpdateCommonResource() throws IOException {
        List<String> updateCommonResource = Lists.newArrayList();
        String defaltCommonHome = EnvUtil.getBigdataHome() + File.separator + "common";
        // The path under the bigdata home is passed to EnvUtil.getBigdataCommonHome, and the
        // directory it returns is the one scanned.
        File commonWorkspaceHome = new File(EnvUtil.getBigdataCommonHome(defaltCommonHome));
        File[] commonWorkspaces = commonWorkspaceHome.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                if (!file.isDirectory()) {
                    return false;
                }
                if (file.getName().startsWith("runtime")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // File.listFiles returns null when the path is not a readable directory, which also leaves
        // the list empty.
        if (commonWorkspaces != null && commonWorkspaces.length == 2) {
            Properties workspace0Release =
                    FileUtil.loadProperties(commonWorkspaces[0].getCanonicalPath() + File.separator + "release");
            Properties workspace1Release =
                    FileUtil.loadProperties(commonWorkspaces[1].getCanonicalPath() + File.separator + "release");
            // The order of the two directories does not matter, since each property is only
            // compared for equality.
            if (!StringUtils.equals(workspace0Release.getProperty("JAVA_VERSION"),
                    workspace1Release.getProperty("JAVA_VERSION"))) {
                updateCommonResource.add("jdk");
            }
            if (!StringUtils.equals(workspace0Release.getProperty("SECURITY_VERSION"),
                    workspace1Release.getProperty("SECURITY_VERSION"))) {
                updateCommonResource.add("security");
            }
        }
        return updateCommonResource;
    }

    /**
     * Writes false for the heartbeat key into controller.properties first; only after the write
     * succeeds is the flag of NodeExpiryService cleared, so a failed or throwing write leaves
     * expiry checks running and returns false.
     */
    @Override
    public boolean disableHeartbeatCheck() {
        LOG.info("Disable heartbeat expiration check function..");

        try {
            if (!HandleProperties
                    .putKeyValue(FilenameUtils.concat(EnvUtil.getControllerConfHome(),
                            "controller.properties"), HEARTBEAT_CHECK_CONFIG_KEY, "false")) {
                LOG.error("Disable heartbeat expiration check failed");
                return false;
            }
        } catch (Exception e) {
            LOG.error("", e);
            return false;
        }
        NodeExpiryService.setNeedCheck(false);
        LOG.info("Disable heartbeat expiration check successfully.");
        return true;
    }

    /**
     * Mirror of disableHeartbeatCheck: the file is set to true before NodeExpiryService resumes
     * checking, and a failed or throwing write returns false without touching the runtime flag.
     */
    @Override
    public boolean enableHeartbeatCheck() {
        LOG.info("Enable heartbeat expiration check..");
        try {
            if (!HandleProperties.putKeyValue(
                    FilenameUtils.concat(EnvUtil.getControllerConfHome(), "controller.properties"),
                    HEARTBEAT_CHECK_CONFIG_KEY, "true")) {
                LOG.error("Enable heartbeat expiration check failed");
                return false;
            }
        } catch (Exception e) {
            LOG.error("", e);
            return false;
        }

        NodeExpiryService.setNeedCheck(true);
        LOG.info("Enable heartbeat expiration check successfully.");
        return true;
    }

    /**
     * Submits a configuration rollback dry run for the whole cluster; the command gets an API
     * cluster with id, name, stack and a summary that does not restart affected components. Result
     * codes are as in installEntities.
     */
    @Override
    public long refreshConfigurations(int clusterId) {
        LOG.info("Enter refreshConfigurations, cluster id is {}.", clusterId);
        long cmdId = 0;
        String originalName = Thread.currentThread().getName();
        try {
            Preconditions.checkArgument(clusterId > 0, CLUSTER_ID_IS_INVALID);

            Thread.currentThread().setName("refreshConfigurations");

            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
            if (clusterHandle == null) {
                cmdId = -2;
                LOG.info("Cluster(id={}) did not exist.", clusterId);
            } else {
                com.huawei.bigdata.om.controller.api.model.Cluster cluster =
                        new com.huawei.bigdata.om.controller.api.model.Cluster();
                cluster.setId(clusterId);
                cluster.setName(clusterHandle.getName());
                cluster.setStack(clusterHandle.getStackName());

                ConfigurationsSummary configurations = new ConfigurationsSummary();
                configurations.setRestartAffectedComponents(false);
                cluster.setConfigurations(configurations);

                DryRunRollbackConfigurationsCommand cmd =
                        factory.produce(DryRunRollbackConfigurationsCommand.class, cluster);
                cmdId = commandProcessor.processAsync(cmd);
            }
        } catch (ProcessorBusyException e) {
            cmdId = -1;
            LOG.error("Error when DryRunRollbackConfigurationsCommand", e);
        } catch (ProcessorLimitException e) {
            cmdId = -8;
            LOG.error("Error when DryRunRollbackConfigurationsCommand", e);
        } catch (Exception e) {
            LOG.error("Error when DryRunRollbackConfigurationsCommand", e);
        } finally {
            LOG.info("Leave refreshConfigurations, command id:{}.", cmdId);
            Thread.currentThread().setName(originalName);
        }
        return cmdId;
    }

    /**
     * Delegates to the shared account routine with operation upgrade and returns its result
     * unchanged.
     */
    @Override
    public UpgradeAccountResult upgradeAccount(int clusterId, UpgradePacksRequest request) {
        return upgradeAccountUtil.generalAccount(clusterId, request, "upgrade");
    }

    /**
     * Commits the account step; only when the result's error code is 0 does the licence content
     * manager update the gift amount for the cluster, so a failed commit leaves it as it was.
     */
    @Override
    public UpgradeAccountResult commitAccount(int clusterId, UpgradePacksRequest request) {
        UpgradeAccountResult upgradeAccountResult =
                upgradeAccountUtil.generalAccount(clusterId, request, "commit");

        if (0 == upgradeAccountResult.getErrorCode()) {
            LOG.info("start updateGiftAmount");
            licContentManager.updateGiftAmount(clusterId);

        }
        return upgradeAccountResult;
    }

    /**
     * Rollback counterpart of upgradeAccount, using operation rollback and returning the result
     * unchanged.
     */
    @Override
    public UpgradeAccountResult rollbackAccount(int clusterId, UpgradePacksRequest request) {
        return upgradeAccountUtil.generalAccount(clusterId, request, "rollback");
    }

    /**
     * Reports isolated nodes and isolated role instances, nodes first; an unknown cluster gives an
     * empty result.
     */
    @Override
    public IsolatedEntities getIsolatedEntities(int clusterId) {
        LOG.debug("Enter getIsolatedEntities, cluster id is {}.", clusterId);
        IsolatedEntities entities = new IsolatedEntities();
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.info("Cluster(id={}) did not exist.", clusterId);
        } else {
            updateIsolatedNodes(entities, clusterHandle);
            updateIsolatedInstances(entities, clusterHandle);
        }
        LOG.debug("Leave getIsolatedEntities, cluster id is {}.", clusterId);
        return entities;
    }

    /**
     * An isolated instance is listed only when its node is not isolated, so instances on an
     * isolated node are represented by that node alone.
     */
    private void updateIsolatedInstances(IsolatedEntities entities, ClusterHandle clusterHandle) {
        ManagedCluster cluster = clusterHandle.getManagedCluster();
        if (cluster == null) {
            return;
        }
        for (ManagedService service : cluster.getServices()) {
            for (ManagedRoleInstance instance : service.getRoleInstances()) {
                if (EntityOperationState.ISOLATED.equals(instance.getOperationStatus())
                        && !NodeOperationState.ISOLATED.equals(instance.getAssociatedNode().getNodeOperationState())) {
                    UpdateEntity updateEntity = new UpdateEntity();
                    updateEntity.setId(instance.getId());
                    updateEntity.setType(UpdateEntity.EntityType.INSTANCE);
                    entities.getEntities().add(updateEntity);
                }
            }
        }
    }

    /**
     * Only allocated nodes whose operation state is ISOLATED are reported, each with address and
     * host name.
     */
    private void updateIsolatedNodes(IsolatedEntities entities, ClusterHandle clusterHandle) {
        List<ManagedNode> managedNodes = clusterHandle.getAllocatedNodes();
        if (managedNodes == null) {
            return;
        }
        for (ManagedNode managedNode : managedNodes) {
            if (NodeOperationState.ISOLATED.equals(managedNode.getNodeOperationState())) {
                com.huawei.bigdata.om.controller.api.common.data.update.Node node =
                        new com.huawei.bigdata.om.controller.api.common.data.update.Node();
                node.setIpAddress(managedNode.getHostIP());
                node.setHostName(managedNode.getHostName());
                entities.getNodes().add(node);
            }
        }
    }

    /**
     * Stage precedence: enabled update mode wins over an observation period, which wins over the
     * normal life cycle. The enum's ordinal is returned, so callers depend on the declaration
     * order of ClusterStage; any failure, including no current cluster, reports LIFE_CYCLE.
     */
    @Override
    public int getCurrentClusterStage() {
        LOG.debug("Enter getCurrentClusterStage.");
        ClusterStage stage = ClusterStage.LIFE_CYCLE;
        try {
            final ManagedCluster managedCluster = clusterUtil.getCurrentManagedCluster();
            ValidateUtil.checkNull(managedCluster);
            // Update mode is checked first, so a patch update during an upgrade observation period
            // reports UPDATE_MODE.
            if (managedCluster.getClusterUpdateMode().isEnable()) {
                stage = ClusterStage.UPDATE_MODE;
            } else if (managedCluster.getClusterObservationPeriod().isDuringObservationPeriod()) {
                stage = ClusterStage.OBSERVATION_PERIOD;
            } else {
                stage = ClusterStage.LIFE_CYCLE;
            }
        } catch (Exception e) {
            LOG.error("", e);
        } finally {
            LOG.debug("Leave getCurrentClusterStage, clusterStage is {}.", stage);
        }
        return stage.ordinal();
    }

    /**
     * Same precedence and fallback as the no-argument version, for the cluster with the given id.
     */
    @Override
    public int getCurrentClusterStage(int clusterId) {
        LOG.debug("Enter getCurrentClusterStage.");
        ClusterStage clusterStage = ClusterStage.LIFE_CYCLE;
        try {
            final ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);
            ValidateUtil.checkNull(managedCluster);
            if (managedCluster.getClusterUpdateMode().isEnable()) {
                clusterStage = ClusterStage.UPDATE_MODE;
            } else if (managedCluster.getClusterObservationPeriod().isDuringObservationPeriod()) {
                clusterStage = ClusterStage.OBSERVATION_PERIOD;
            } else {
                clusterStage = ClusterStage.LIFE_CYCLE;
            }
        } catch (Exception e) {
            LOG.error("", e);
        } finally {
            LOG.debug("Leave getCurrentClusterStage, cluster stage is {}.", clusterStage);
        }
        return clusterStage.ordinal();
    }

    /**
     * 获取所有集群的OMS节点及服务信息
     *
     * @return java.util.List<com.huawei.bigdata.om.controller.api.common.data.update.Cluster>
     */
    @Override
    public List<Cluster> getAllClusters() {
        List<Cluster> clusterList = new ArrayList<>();
        // 获取所有集群
        List<ManagedCluster> nowClusters = new ArrayList<>();
        for (ClusterHandle ch : this.clusters.getClusters()) {
            ManagedCluster cluster = ch.getManagedCluster();
            nowClusters.add(cluster);
        }
        List<NodeIdentity> nodeIdentityList = OMSUtil.getOMSNodes();
        // If OMSUtil returns null, an empty list is returned even when clusters exist.
        if (null == nodeIdentityList) {
            LOG.error("There is no OMS NodeIdentity!");
            return clusterList;
        }
        // One OMS node list, holding only addresses, is built once and shared by every cluster in
        // the result, so a change made through one cluster shows in all.
        List<OMSNode> omsNodes = new ArrayList<>();

        // 获取所有OMS
        for (NodeIdentity nodeIdentity : nodeIdentityList) {

            OMSNode omsNode = new OMSNode();
            omsNode.setIp(nodeIdentity.getHostIP());
            omsNodes.add(omsNode);
        }
        for (ManagedCluster nowCluster : nowClusters) {
            Cluster cluster = new Cluster();
            cluster.setOmsNodes(omsNodes);
            cluster.setId(nowCluster.getId());
            cluster.setName(nowCluster.getName());
            List<ManagedService> managedServices = nowCluster.getServices();
            List<com.huawei.bigdata.om.controller.api.common.data.update.Component> newComponents = new ArrayList<>();
            // Each service becomes a component carrying only the service name and, in the name
            // field, its component pack name; ids, roles and packs are left empty.
            for (ManagedService managedService : managedServices) {
                com.huawei.bigdata.om.controller.api.common.data.update.Component newComponent =
                        new com.huawei.bigdata.om.controller.api.common.data.update.Component();
                newComponent.setServiceName(managedService.getName());
                // 名称字段填入组件包名
                newComponent.setName(managedService.getComponentPackName());
                newComponents.add(newComponent);
            }
            cluster.setComponents(newComponents);
            clusterList.add(cluster);
        }
        LOG.debug("clusterList is {}", clusterList);
        return clusterList;
    }
}
