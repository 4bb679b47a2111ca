package com.huawei.bigdata.om.controller.rest.resources;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.alarm.manager.AlarmServiceImpl;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.MppPhysicClusterExtend;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.OMSNode;
import com.huawei.bigdata.om.controller.api.model.tenant.LogicClusterCommandRequest;
import com.huawei.bigdata.om.controller.api.service.ClusterService;
import com.huawei.bigdata.om.controller.command.ClusterCreateCommand;
import com.huawei.bigdata.om.controller.command.ClusterCreateInCloudCommand;
import com.huawei.bigdata.om.controller.command.ClusterModelSwitchCommand;
import com.huawei.bigdata.om.controller.command.ClusterOperationCommand;
import com.huawei.bigdata.om.controller.command.ClusterUpdateCommand;
import com.huawei.bigdata.om.controller.command.ClustersConfigurationsSynchronizeCommand;
import com.huawei.bigdata.om.controller.command.ConfigurationsSaveCommand;
import com.huawei.bigdata.om.controller.command.ConfigurationsSynchronizeCommand;
import com.huawei.bigdata.om.controller.command.DeleteLogicClusterCommand;
import com.huawei.bigdata.om.controller.command.RedistributePhysicClusterCommand;
import com.huawei.bigdata.om.controller.command.ServiceOperationCommand;
import com.huawei.bigdata.om.controller.command.ShrinkElasticGroupCommand;
import com.huawei.bigdata.om.controller.command.ShrinkLogicClusterCommand;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.config.PropertyPlaceholderHelper;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.core.HostUtil;
import com.huawei.bigdata.om.controller.license.LicAlarmManager;
import com.huawei.bigdata.om.controller.logs.LogsServer;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackInfoMgr;
import com.huawei.bigdata.om.controller.model.reader.StackLanguageRepository;
import com.huawei.bigdata.om.controller.operation.CommandInvoker;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.EntityDataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.persistence.convertors.RunTimeConfigHandler;
import com.huawei.bigdata.om.controller.persistence.dao.UserPrivilageInfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.UserPrivilegeInfo;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;
import com.huawei.bigdata.om.controller.pm.query.MetricDumpManager;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.NodeQueryService;
import com.huawei.bigdata.om.controller.service.RoleInstanceQueryService;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.system.SysParametersManager;
import com.huawei.bigdata.om.controller.tenant.ssp.SspConfigContext;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.ws.rs.core.Context;
import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ClusterResource implements ClusterService {
    private static final String OMS_FLOATIP_SCRIPT_DIR = "workspace/ha/module/harm/plugin/script";
    private static final String TARGET_ROUTE_SCRIPT = "updateip.sh";
    private static final String SCRIPTLUNCHER = "bin/tools/scriptLauncher.sh";
    private static final Logger LOG = LoggerFactory.getLogger(ClusterResource.class);
    private static final String OMS_RUN_PATH = "OMS_RUN_PATH";
    private static final String CONTROLLER_HOME = "CONTROLLER_HOME";
    private static final String IP_FLAG_FTP = "ftpip";
    private static final String IP_FLAG_NORTHBOUND = "northboundip";
    private static final String CMD_SPELL_SIGN = " ";
    private static final String USER_NAME_SPLIT = ":";
    private static final String COMPONENT_SPLITER = ",";
    private static final String PREFIX_ID = "cluster_";
    private static final String COMMAND_FAILED_ID = "-1";
    private static final String MONITOR_WEB_UI = "monitor.webui";
    private static final String CONFIG_PROPERTY_VALUE = "value";
    private static final String ELASTIC_GROUP = "elastic_group";
    private static final String IP_REGEX = "(?<![\\d+\\.])((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))(?![\\d\\.])";
    public String controllerHome = System.getenv("CONTROLLER_HOME");
    private ListString omsIpList = null;
    private List<OMSNode> omsNodeList = null;
    /**
     * These paths are built once, when the class loads, from the environment at that moment.
     * Changing CONTROLLER_HOME later has no effect on them.
     */
    private static final String AD_REALM_CONFIG_FILE = System.getenv("CONTROLLER_HOME")
            + "/share/om/acs/config/AD_REALM_CONFIG";
    private static final String AD_CONFIG_FILE = System.getenv("CONTROLLER_HOME") + "/share/om/acs/config/AD_CONFIG";
    private static final String KRB_REALM_CONFIG = System.getenv("CONTROLLER_HOME")
            + "/share/om/acs/config/KRB_REALM_CONFIG";
    @Autowired
    private SspConfigContext sspConfigContext;
    @Autowired
    Clusters clusters;
    @Autowired
    CommandProcessor commandProcessor;
    @Inject
    private LogsServer logsServer;

    @Autowired
    private UserPrivilageInfoDao userPrivilageInfoDao;

    @Autowired
    PersistenceQueryHandler persistenceQueryHandler;

    @Context
    MessageContext messageContext;
    @Inject
    StackDefinitions stackDef;

    @Inject
    ClusterUtil clusterUtil;

    @Autowired
    RunTimeConfigHandler runTimeConfigHandler;

    @Autowired
    ConfigRuntimeRepository configRuntimeRepository;

    @Autowired
    MaintenanceHandler maintenanceHandler;
    @Autowired
    ConfigDefinitionRepository configDefinitionRepository;

    @Autowired
    HealthCheckManager healthCheckManager;

    @Autowired
    MetricDumpManager metricDumpManager;
    @Inject
    private ControllerPropertyReader controllerPropertyReader;
    @Autowired
    DataPersistTransactionContext<UserPrivilegeInfo> userPrivilegeInfoPersist;
    @Autowired
    EntityDataPersistTransactionContext<ManagedCluster> clusterDataPersist;
    @Inject
    protected ConversionUtil conversionUtil;
    @Inject
    protected StackLanguageRepository stackLanuageRepository;

    @Inject
    private PatchManager patchManager;

    @Autowired
    private RoleInstanceQueryService roleInstanceQueryService;
    @Autowired
    private PackManager packManager;

    @Autowired
    EntityDataPersistTransactionContext<ManagedService> serviceDataPersist;
    @Autowired
    EntityDataPersistTransactionContext<ManagedNode> nodeDataPersist;

    @Autowired
    private AlarmServiceImpl alarmService;

    @Autowired
    private LicAlarmManager licAlarmManager;

    @Autowired
    private HostUtil hostUtil;

    @Autowired
    private NodeQueryService nodeQueryService;

    @Inject
    private StackInfoMgr stackInfoMgr;

    @Autowired
    private MPPDBClientManage mppdbClientManage;
    @Autowired
    private ClientInfoManager clientInfoManager;

    @Autowired
    private SysParametersManager sysConfig;
    @Autowired
    private LogResource logResource;
    @Autowired
    private NodeResource nodeResource;
    @Inject
    ConversionUtil convertUtil;

    @Autowired
    private CommandInvoker commandInvoker;

    @Autowired
    private PropertyPlaceholderHelper propertyPlaceholderHelper;

    @Value("${push.displayname}")
    private String targetServices;

    /**
     * Compiled once at class load so the regex is not recompiled on every use.
     */
    private static final Pattern PATTERN_IP = Pattern.compile(IP_REGEX);
    private static final String SPLIT_STR = "#";
    private static final String SEPARATE_STR = ":";
    private static final String YARN = "Yarn";
    private static final int DEFAULT_CLUSTER_ID = 1;

    @Autowired
    private MethodLevelInstanceFactory factory;

    @Override
    public ArrayList<Cluster> getClusters() {
        // Thread renamed for log attribution and always restored in finally. "*" marks a request
        // for every cluster.
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getClusters-*");

            ArrayList<Cluster> cs = clusters.getAsClusters();
            return cs;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    /**
     * Unlike getClusterInfo, this never filters by id and fills only the Yarn flag, stat info and
     * packs, with no AZ or extern params. It returns an empty list when no clusters exist.
     */
    public List<Cluster> getClusterInfos() {
        List<Cluster> clusterInfos = new ArrayList<>();
        for (ClusterHandle ch : clusters.getClusters()) {
            Cluster cluster = ch.getClusterInfo();
            cluster.setHasYarn(hasYarnInCluster(ch));
            cluster.setStatInfo(getClusterStatInfo(ch));
            clusterInfos.add(cluster);
        }

        // 设置集群pack包属性
        for (Cluster cluster : clusterInfos) {
            // Packs go into a HashSet, so a pack name listed twice adds a single entry as long as
            // getPackInfo returns equal objects. An empty pack combination yields an empty set,
            // not null.
            Set<PackInfo> packs = new HashSet<>();
            for (String packName : cluster.getPackCombination()) {
                PackInfo packInfo = packManager.getPackInfo(packName);
                packs.add(packInfo);
            }
            cluster.setPackInfo(packs);
        }
        return clusterInfos;
    }

    /**
     * 为没有配置node group的节点，填充默认的node group
     * 
     */
    public static void fillNodeGroup(Cluster cls) {
        // Mutates the passed cluster in place. Nodes that already have a non-empty group are left
        // alone, and only empty or null groups are replaced. Nodes whose IP is an OMS node get the
        // master group, and all others get the core group.
        for (Node node : cls.getNodeInfos()) {
            // 不为空跳过
            if (StringUtils.isNotEmpty(node.getNodeGroup())) {
                continue;
            }

            if (OMSUtil.isOMSNode(node.getIpAddress())) {
                // 默认设置主节点数据组
                node.setNodeGroup("MASTER.DEFAULT.NODEGROUP");
            } else {
                // 数据节点
                node.setNodeGroup("CORE.DEFAULT.NODEGROUP");
            }

            LOG.warn("Missing node group configurations, set it succeed. node: {}.", node.toString());
        }
    }

    /**
     * Returns the async command id, or a status code: 0 when the input is null, -1 when the
     * processor is busy, and -8 when the processor limit is hit. A missing name throws
     * IllegalArgumentException to the caller, and the finally block then still logs id 0.
     */
    public long createCluster(Cluster newCluster) {
        if (null == newCluster) {
            LOG.error("newCluster is null.");
            return 0;
        }
        String originalName = Thread.currentThread().getName();
        long id = 0;
        try {
            Preconditions.checkArgument(newCluster.getName() != null, "Cluster.name is requierd.");
            // The thread is renamed so log lines written during this call carry the cluster name.
            // The finally block restores the old name, so a pooled worker is not left with it even
            // if this throws.
            Thread.currentThread().setName("createCluster-" + newCluster.getName());
            // 填充nodegroup
            fillNodeGroup(newCluster);
            // Node groups are already filled in at this point, and the command built below
            // receives the mutated cluster.
            LOG.info("Received create for defination {}", newCluster);
            id = commandProcessor.processAsync(constructCreateClusterCommand(newCluster));
        } catch (ProcessorBusyException e) {
            // The busy and limit cases get distinct negative ids so callers can tell them apart
            // from a real command id. Other runtime exceptions are not caught here.
            id = -1;
            LOG.error("Error while process CreateClusterCommand", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while process CreateClusterCommand", e);
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }
        return id;
    }

    /**
     * Same id and return-code contract as createCluster, except that fillNodeGroup is not applied
     * here. Nodes reach the cloud command with their node group as given.
     */
    public long createClusterInCloud(Cluster newCluster) {
        if (null == newCluster) {
            LOG.error("newCluster is null.");
            return 0;
        }
        String originalName = Thread.currentThread().getName();
        long id = 0;
        try {
            Preconditions.checkArgument(newCluster.getName() != null, "Cluster.name is requierd.");
            Thread.currentThread().setName("createCluster-" + newCluster.getName());
            LOG.debug("Received create for defination {}", newCluster);
            id = commandProcessor.processAsync(constructCreateClusterInCloudCommand(newCluster));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while process CreateClusterInCloud", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while process CreateClusterInCloud", e);
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }
        return id;
    }


    /**
     * The factory receives constructor arguments as a positional Object array. Reordering the
     * array changes what each command is built with.
     */
    private ClusterCreateCommand constructCreateClusterCommand(Cluster newCluster) {
        ClusterCreateCommand cmd = factory.produce(ClusterCreateCommand.class, new Object[] {newCluster});
        return cmd;
    }

    private ClusterCreateInCloudCommand constructCreateClusterInCloudCommand(Cluster newCluster) {
        ClusterCreateInCloudCommand cmd =
                factory.produce(ClusterCreateInCloudCommand.class, new Object[] {newCluster});
        return cmd;
    }

    private ClusterUpdateCommand constructUpdateClusterCommand(Cluster cluster, boolean inCloud) {
        ClusterUpdateCommand cmd =
                factory.produce(ClusterUpdateCommand.class, new Object[] {cluster, Boolean.valueOf(inCloud)});
        return cmd;
    }

    /**
     * upperServices is passed through to the command as-is, and the cluster id is boxed so it fits
     * the Object array.
     */
    private ServiceOperationCommand constructServiceOperationCommand(final Component component, final int clusterId,
            List<String> upperServices) {
        return factory.produce(ServiceOperationCommand.class,
                new Object[] {component, Integer.valueOf(clusterId), upperServices});
    }

    private Command constructDeleteLogicClusterCommand(final int clusterId, final String logicClusterName,
            final String serviceName, final List<String> instanceIds, final String lan, final String userName) {
        return factory.produce(DeleteLogicClusterCommand.class,
                new Object[] {Integer.valueOf(clusterId), logicClusterName, serviceName, instanceIds, lan, userName});
    }

    private Command constructShrinkLogicClusterCommand(final int clusterId, final String serviceName,
            final List<String> instanceIds, final LogicClusterCommandRequest commandRequest) {
        return factory.produce(ShrinkLogicClusterCommand.class,
                new Object[] {Integer.valueOf(clusterId), serviceName, instanceIds, commandRequest});
    }

    private Command constructShrinkElasticGroupCommand(final int clusterId, final String serviceName,
            final List<String> instanceIds, final LogicClusterCommandRequest commandRequest) {
        return factory.produce(ShrinkElasticGroupCommand.class,
                new Object[] {Integer.valueOf(clusterId), serviceName, instanceIds, commandRequest});
    }

    private ClusterOperationCommand constructClusterOperationCommand(final Cluster cluster) {
        return factory.produce(ClusterOperationCommand.class, new Object[] {cluster});
    }

    private ConfigurationsSaveCommand constructUpdateConfigCmd(Cluster cluster) {
        ConfigurationsSaveCommand cmd = factory.produce(ConfigurationsSaveCommand.class, new Object[] {cluster});
        return cmd;
    }

    private ConfigurationsSynchronizeCommand constructSyncServiceConfigCmd(final Cluster cluster,
            final String serviceName, final ConfigurationsSynchronizeCommand.ConfigOperation operation) {
        ConfigurationsSynchronizeCommand cmd = factory.produce(ConfigurationsSynchronizeCommand.class,
                new Object[] {cluster, serviceName, operation});
        return cmd;
    }

    /**
     * This no-argument overload builds the all-clusters synchronize command, not the per-service
     * one above, and passes an empty argument array.
     */
    private ClustersConfigurationsSynchronizeCommand constructSyncServiceConfigCmd() {
        ClustersConfigurationsSynchronizeCommand cmd =
                factory.produce(ClustersConfigurationsSynchronizeCommand.class, new Object[] {});
        return cmd;
    }

    private ConfigurationsSynchronizeCommand constructSyncRoleInstanceConfigCmd(final Cluster cluster,
            final String serviceName, final int instanceId,
            final ConfigurationsSynchronizeCommand.ConfigOperation operation) {
        ConfigurationsSynchronizeCommand cmd = factory.produce(ConfigurationsSynchronizeCommand.class,
                new Object[] {cluster, serviceName, instanceId, operation});
        return cmd;
    }

    private ClusterModelSwitchCommand constructSwitchClusterModelCmd(Cluster cluster, String clusterModel) {
        ClusterModelSwitchCommand cmd =
                factory.produce(ClusterModelSwitchCommand.class, new Object[] {cluster, clusterModel});
        return cmd;
    }

    private Command constructRedistributePhysicClusterCommand(final int clusterId, final String serviceName,
            final MppPhysicClusterExtend physicCluster) {
        return factory.produce(RedistributePhysicClusterCommand.class,
                new Object[] {Integer.valueOf(clusterId), serviceName, physicCluster});
    }

    /**
     * Throws IllegalArgumentException for an unknown id, whereas getClusterInfo returns null.
     * Callers of the two need different handling.
     */
    public Cluster getCluster(int clusterId) {
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getClusters-" + clusterId);
            LOG.debug("Responding to request.");
            ClusterHandle clusterHandle = null;
            // The loop does not break, so if several handles report the same id, the last one
            // wins. Handles without a managed cluster are skipped.
            for (ClusterHandle ch : clusters.getClusters()) {
                ManagedCluster managedCluster = ch.getManagedCluster();
                if (managedCluster != null && managedCluster.getId() == clusterId) {
                    clusterHandle = ch;
                    LOG.debug("Cluster Handle found for cluster {} with stack {}.", clusterId,
                            clusterHandle.getStackName());
                }
            }

            if (clusterHandle == null) {
                throw new IllegalArgumentException(
                        String.format(Locale.ENGLISH, "Cluster handle not found for cluster %s.", clusterId));
            }
            return clusterHandle.getAsCluster();
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    /**
     * Returns the first handle whose managed cluster has the given id, or null when none matches.
     * Handles whose managed cluster is null are skipped.
     */
    @Override
    public Cluster getClusterInfo(int clusterId) {
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getClusterInfo-" + clusterId);

            for (ClusterHandle ch : clusters.getClusters()) {
                ManagedCluster managedCluster = ch.getManagedCluster();
                if (managedCluster != null && managedCluster.getId() == clusterId) {
                    Cluster cluster = ch.getClusterInfo();
                    // 集群下的状态信息
                    cluster.setStatInfo(getClusterStatInfo(ch));
                    cluster.setHostAz(convertUtil.convertManagedAzsToHostAzs(ch.getManagedAzs()));
                    cluster.setAzSwitch(ch.getAzSwitch());
                    cluster.setExternParam(managedCluster.getClusterDef().getExternParam());

                    // 设置集群pack包信息
                    Set<PackInfo> packs = new HashSet<>();
                    // Same pack deduplication as in getClusterInfos.
                    for (String packName : cluster.getPackCombination()) {
                        PackInfo packInfo = packManager.getPackInfo(packName);
                        packs.add(packInfo);
                    }
                    cluster.setPackInfo(packs);

                    return cluster;
                }

            }

            LOG.warn("Cant find cluster with cluster id:{}.", clusterId);
        } catch (Exception e) {
            LOG.error("ERROR:", e);
            throw e;
        } finally {
            Thread.currentThread().setName(originalName);
        }

        // Reached only when no handle matched, after the warning above has been logged.
        return null;
    }

    /**
     * Needs a handle with a non-null managed cluster, because its id is read directly.
     */
    private boolean hasYarnInCluster(ClusterHandle clusterHandle) {
        Collection<Component> componentCollection = getInstalledServices(clusterHandle.getManagedCluster().getId());
        for (Component component : componentCollection) {
            // The Yarn check is case-insensitive, so "yarn" and "YARN" also count. Null entries in
            // the collection are skipped.
            if (null != component && component.getComponentName().equalsIgnoreCase(YARN)) {
                return true;
            }
        }
        return false;
    }
}
