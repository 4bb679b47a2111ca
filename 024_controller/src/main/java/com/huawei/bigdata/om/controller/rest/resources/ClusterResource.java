/*
 * Serves the cluster-management API by reading cluster, service, role-instance and configuration
 * state from the shared Clusters registry and turning it into API models, and by turning change
 * requests into commands. Most write paths build a command through the MethodLevelInstanceFactory,
 * pass it to CommandProcessor.processAsync and return its id; ProcessorBusyException maps to -1,
 * ProcessorLimitException to -8, and in several methods IllegalStateException maps to -3. Other
 * paths read and rewrite properties files under CONTROLLER_HOME, run shell scripts through
 * ShellUtil, persist entities through the data-persist contexts, and forward health-check, log,
 * maintenance and client calls to their managers. Many entry points rename the current thread for
 * the call and restore the old name in a finally block.
 */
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
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.UserInfo;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.model.ClusterStatInfo;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.Extracmd;
import com.huawei.bigdata.om.controller.api.model.Relation;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.ServiceQueryResult;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.controller.model.stack.component.PwdItem;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import com.huawei.bigdata.om.controller.api.common.conf.OMSConfigs;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.InstanceOperationDetails;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.command.ClusterDeleteCommand;
import com.huawei.bigdata.om.controller.command.CommandUtils;
import com.huawei.bigdata.om.controller.command.ModifyOldapOkerberosConfigCommand;
import com.huawei.bigdata.om.controller.command.RestartLogicClusterCommand;
import com.huawei.bigdata.om.controller.model.stack.stackcollect.Property;
import com.huawei.bigdata.om.controller.operation.command.RoleInstanceOpeCommand;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.MapBuildUtils;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.conf.AdIntegrationConfigs;
import com.huawei.bigdata.om.controller.api.common.conf.MutualTrustConfigs;
import com.huawei.bigdata.om.controller.api.common.data.ValueData;
import com.huawei.bigdata.om.controller.command.ActionExecutorCommand;
import com.huawei.bigdata.om.controller.command.DecommissionCommand;
import com.huawei.bigdata.om.controller.command.ModifyMutualTrustConfigCommand;
import com.huawei.bigdata.om.controller.command.RecommissionCommand;
import com.huawei.bigdata.om.controller.command.RoleInstanceOperationCommand;
import com.google.common.net.InetAddresses;
import com.huawei.bigdata.om.common.utils.HaUtil;
import com.huawei.bigdata.om.controller.api.common.data.DatabasePasswordRequest;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRequest;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRsp;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.command.ModifyComponentDatabasePwdCommand;
import com.huawei.bigdata.om.controller.command.ModifyOMSDatabasePwdCommand;
import com.huawei.bigdata.om.controller.persistence.entities.PatchPackageEntity;
import java.io.File;
import java.util.LinkedList;
import java.util.stream.Stream;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.thrift.TException;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.data.ExportHealthCheckData;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckConf;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProfile;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckQueryCondition;
import com.huawei.bigdata.om.controller.api.common.data.HealthcheckRequestExData;
import com.huawei.bigdata.om.controller.api.common.data.logcollect.Logtypes;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.UserPrivilageBean;
import com.huawei.bigdata.om.controller.api.common.utils.XmlBeanCompressTool;
import com.huawei.bigdata.om.controller.api.model.HealthCheckQueryResult;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.model.stack.logcollect.LogTypes;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import com.huawei.bigdata.om.controller.api.common.data.GetHealthCheckHistoryReportListResponse;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckBatchDetailData;
import com.huawei.bigdata.om.controller.api.model.CasWhiteLists;
import com.huawei.bigdata.om.controller.api.model.RangerAuthDetails;
import com.huawei.bigdata.om.controller.api.model.ResponseResult;
import com.huawei.bigdata.om.controller.api.model.config.ClusterProperties;
import com.huawei.bigdata.om.controller.command.ProcessRangerPluginCommand;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckReportManager;
import com.huawei.bigdata.om.controller.userlocked.QueryUserLockedStatusImpl;
import java.util.regex.Matcher;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.Category;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.LogSearch;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.ExtracmdDetails;
import com.huawei.bigdata.om.controller.api.model.ExtracmdInfo;
import com.huawei.bigdata.om.controller.api.model.FeatureSwitch;
import com.huawei.bigdata.om.controller.api.model.InstanceQueryCondition;
import com.huawei.bigdata.om.controller.api.model.InstanceQueryResult;
import com.huawei.bigdata.om.controller.api.model.OMSServices;
import com.huawei.bigdata.om.controller.api.model.OMSStatusInfo;
import com.huawei.bigdata.om.controller.api.model.QueryCommandResponse;
import com.huawei.bigdata.om.controller.command.ExtracmdOperationCommand;
import com.huawei.bigdata.om.controller.command.QueryOperationCommand;
import com.huawei.bigdata.om.controller.model.stack.logsearch.LogSearchStack;
import com.huawei.bigdata.om.controller.operation.command.ExpiredEntitiesRestartCommand;
import java.util.Arrays;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicCluster;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterCommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LoopBasicInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LoopHostBasicInfo;
import com.huawei.bigdata.om.controller.aos.adapter.LogicClusterHandler;
import com.huawei.bigdata.om.controller.api.model.ClientInfoModel;
import com.huawei.bigdata.om.controller.api.model.ClientIpPathInfo;
import com.huawei.bigdata.om.controller.api.model.DeployTargetFiles;
import com.huawei.bigdata.om.controller.api.model.ModifyNameServicesInfo;
import com.huawei.bigdata.om.controller.api.model.ModifyRelationInfo;
import com.huawei.bigdata.om.controller.command.DeployFileCommand;
import com.huawei.bigdata.om.controller.command.NameServicesModifyCommand;
import com.huawei.bigdata.om.controller.command.ServiceRelationModifyCommand;
import com.huawei.bigdata.om.controller.persistence.entities.ClientInfoEntity;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.controller.api.common.summary.Summaries;
import com.huawei.bigdata.om.controller.api.common.summary.SummaryItem;
import com.huawei.bigdata.om.controller.api.model.LogSearchSupportRole;
import com.huawei.bigdata.om.controller.api.model.NameServicesInfoList;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.MPPDBClientCnInfoModel;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.MPPDBClientQueryCondition;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.QueryMPPDBClientInfos;
import com.huawei.bigdata.om.controller.model.stack.pack.Pack;
import com.huawei.bigdata.om.controller.persistence.entities.MPPDBClientInfoEntity;
import java.io.FileOutputStream;
import java.io.OutputStream;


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
    /**
     * Read from the environment once, when the bean is built, and joined as is with "/sbin/..." by
     * the switch-guard script paths below.
     */
    public String controllerHome = System.getenv("CONTROLLER_HOME");
    /**
     * Cached on the first call to getOMSNodesIp and then returned unchanged for the life of this
     * bean.
     */
    private ListString omsIpList = null;
    /**
     * Cached by getOMSNodeList; unlike omsIpList it is fetched again whenever the cached list is
     * still empty.
     */
    private List<OMSNode> omsNodeList = null;
    /**
     * These three paths are fixed when the class loads, from CONTROLLER_HOME, and are read by the
     * mutual-trust and AD configuration getters.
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

    /**
     * Injected from the "push.displayname" property and parsed by pushDisplayName: entries are
     * separated by '#', and each entry must read "targetService:componentNames" with at least one
     * colon.
     */
    @Value("${push.displayname}")
    private String targetServices;

    /**
     * Compiled once from IP_REGEX and shared by all calls to getWebUiList; a compiled Pattern is
     * immutable, so concurrent callers can each create their own Matcher from it.
     */
    private static final Pattern PATTERN_IP = Pattern.compile(IP_REGEX);
    private static final String SPLIT_STR = "#";
    private static final String SEPARATE_STR = ":";
    private static final String YARN = "Yarn";
    private static final int DEFAULT_CLUSTER_ID = 1;

    @Autowired
    private MethodLevelInstanceFactory factory;

    /**
     * Returns the registry's Cluster view of every cluster; the thread carries the tag
     * "getClusters-*" only for the duration of the call, and the finally block puts the caller's
     * name back even if the registry throws.
     */
    @Override
    public ArrayList<Cluster> getClusters() {
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getClusters-*");

            return clusters.getAsClusters();
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    /**
     * Builds a summary list with one entry per cluster handle, each carrying whether a Yarn
     * service is installed and the host/service counters from getClusterStatInfo. Both helpers
     * convert the cluster's services again, so cost grows with clusters times services.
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
            // A HashSet, so PackInfo objects that are equal collapse into one entry; the pack
            // names come from the cluster's pack combination and are resolved one by one through
            // PackManager.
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
        // Nodes whose group is already set are left untouched; only empty or null groups receive a
        // default, and each filled node is logged at warn level.
        for (Node node : cls.getNodeInfos()) {
            // 不为空跳过
            if (StringUtils.isNotEmpty(node.getNodeGroup())) {
                continue;
            }

            // The choice depends only on whether the node's IP belongs to an OMS node, so an OMS
            // node gets the master default group and every other node the core default group.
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
     * Returns 0 when the input is null, -1 when the processor is busy, -8 when its limit is
     * reached, and otherwise the id from processAsync. A null cluster name makes Preconditions
     * throw an IllegalArgumentException, which is not caught here and reaches the caller.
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
            // The thread name carries the cluster name while the command is built and queued; the
            // finally block restores the original name on every path, including the exception
            // ones.
            Thread.currentThread().setName("createCluster-" + newCluster.getName());
            // 填充nodegroup
            fillNodeGroup(newCluster);
            LOG.info("Received create for defination {}", newCluster);
            id = commandProcessor.processAsync(constructCreateClusterCommand(newCluster));
        } catch (ProcessorBusyException e) {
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
     * Follows the same id and error-code rules as createCluster, but it builds the in-cloud create
     * command and does not fill in default node groups first.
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


    private ClusterCreateCommand constructCreateClusterCommand(Cluster newCluster) {
        // Hands the new cluster definition to the factory as the only argument for the create
        // command.
        return factory.produce(ClusterCreateCommand.class, new Object[] {newCluster});
    }

    private ClusterCreateInCloudCommand constructCreateClusterInCloudCommand(Cluster newCluster) {
        ClusterCreateInCloudCommand cmd =
                factory.produce(ClusterCreateInCloudCommand.class, new Object[] {newCluster});
        return cmd;
    }

    /**
     * The inCloud flag is boxed and passed next to the cluster, so the one update command type
     * serves both the ordinary and the in-cloud update path.
     */
    private ClusterUpdateCommand constructUpdateClusterCommand(Cluster cluster, boolean inCloud) {
        ClusterUpdateCommand cmd =
                factory.produce(ClusterUpdateCommand.class, new Object[] {cluster, Boolean.valueOf(inCloud)});
        return cmd;
    }

    /**
     * Each construct helper below only packs its arguments into an Object array for
     * factory.produce; the argument order in each array is what the command receives.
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
        return factory.produce(ConfigurationsSaveCommand.class, new Object[] {cluster});
    }

    private ConfigurationsSynchronizeCommand constructSyncServiceConfigCmd(final Cluster cluster,
            final String serviceName, final ConfigurationsSynchronizeCommand.ConfigOperation operation) {
        ConfigurationsSynchronizeCommand cmd = factory.produce(ConfigurationsSynchronizeCommand.class,
                new Object[] {cluster, serviceName, operation});
        return cmd;
    }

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
     * Scans every handle without breaking, so if two handles share the id the last one wins.
     * Unlike getClusterInfo it returns the full getAsCluster view and throws
     * IllegalArgumentException when no handle matches instead of returning null.
     */
    public Cluster getCluster(int clusterId) {
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getClusters-" + clusterId);
            LOG.debug("Responding to request.");
            ClusterHandle clusterHandle = null;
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

        return null;
    }

    /**
     * Compares component names against "Yarn" ignoring case, so "YARN" or "yarn" also count; null
     * entries in the converted collection are skipped.
     */
    private boolean hasYarnInCluster(ClusterHandle clusterHandle) {
        Collection<Component> componentCollection = getInstalledServices(clusterHandle.getManagedCluster().getId());
        for (Component component : componentCollection) {
            if (null != component && component.getComponentName().equalsIgnoreCase(YARN)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts allocated hosts and services for the summary. For example, 5 allocated nodes with one
     * BAD node and services HDFS (good), Yarn (START_FAILED) plus one NON_SERVICE entry give
     * hostsNum 5, badHostsNum 1, serviceNum 2 and badServiceNum 1.
     */
    private ClusterStatInfo getClusterStatInfo(ClusterHandle clusterHandle) {
        ClusterStatInfo statInfo = new ClusterStatInfo();
        int serviceNum = 0;
        int badServiceNum = 0;
        int badHostNum = 0;
        int hostNum = 0;

        List<ManagedNode> allocatedNodes = clusterHandle.getAllocatedNodes();
        if (allocatedNodes != null) {
            hostNum = allocatedNodes.size();
            for (ManagedNode node : allocatedNodes) {
                if (node.getNodeStatus() == NodeStatus.BAD) {
                    badHostNum ++;
                }
            }
        }

        // Components are resolved with the fixed language "en-us", because only their types and
        // states are read here, never their texts.
        for (Component component : getInstalledServicesByClusterIdAndLan(clusterHandle.getManagedCluster().getId(),
                "en-us")) {
            // NON_SERVICE entries are left out of both counters, so they can never be counted as
            // bad services.
            if (component.getServiceType() == Component.ServiceType.NON_SERVICE) {
                continue;
            } else {
                serviceNum ++;
            }

            // A service is counted as bad once if it is BAD in health or if its last start or stop
            // failed, even when more than one of these holds.
            if (component.getHealthStatus() == EntityHealthState.BAD
                    || component.getOperationalStatus() == EntityState.START_FAILED
                    || component.getOperationalStatus() == EntityState.STOP_FAILED) {
                badServiceNum ++;
            }
        }

        statInfo.setHostsNum(hostNum);
        statInfo.setBadHostsNum(badHostNum);
        statInfo.setServiceNum(serviceNum);
        statInfo.setBadServiceNum(badServiceNum);

        return statInfo;
    }

    /**
     * Returns true only when a handle has a non-null managed cluster with exactly this id; handles
     * without a managed cluster are skipped.
     */
    public boolean checkClusterExist(int clusterId) {
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("checkClusterExist-" + clusterId);
            for (ClusterHandle ch : clusters.getClusters()) {
                ManagedCluster managedCluster = ch.getManagedCluster();
                if (managedCluster == null) {
                    continue;
                }
                if (managedCluster.getId() != clusterId) {
                    continue;
                }
                return true;
            }

            return false;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    /**
     * Produces an exportable template: the cluster topology with HDFS pair names made generic,
     * plus only the modified configurations, with sensitive items removed at every level. Returns
     * null when the id is unknown.
     */
    public Cluster getInstallTemplate(int clusterId) {
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            return null;
        }
        Cluster cluster = clusterHandle.getAsCluster();
        clearDefaultPairName(cluster);
        // The fixed language key asks the repository for configurations without any language
        // resolution, since the result is meant for re-import rather than display.
        ConfigurationsSummary allConfigs = configRuntimeRepository.getClusterModifiedConfigs(clusterId,
                "config-not-use-lan");
        // filter out sensitive configs
        for (ComponentConfigurations componentConfigurations : allConfigs.getComponents()) {
            filterSensitiveConfigs(componentConfigurations.getConfigurations());
            for (RoleConfigurations roleConfigurations : componentConfigurations.getChildren()) {
                filterSensitiveConfigs(roleConfigurations.getConfigurations());
                for (RoleInstanceGroupConfigurations instanceGroupConfigs : roleConfigurations
                        .getRoleInstanceGroupConfigurations()) {
                    filterSensitiveConfigs(instanceGroupConfigs.getConfigurations());
                }
                for (RoleInstanceConfiguration roleInstanceConfiguration : roleConfigurations.getChildren()) {
                    filterSensitiveConfigs(roleInstanceConfiguration.getConfigurations());
                }
            }
        }
        cluster.setConfigurations(allConfigs);
        return cluster;

    }

    // Resets the cluster-specific HDFS pair name back to the generic default
    private void clearDefaultPairName(Cluster cluster) {
        // Returns quietly when the cluster, its topology or its component list is missing, so
        // templates without a topology pass through unchanged.
        if (cluster == null || cluster.getTopology() == null) {
            return;
        }
        if (cluster.getTopology().getComponents() == null) {
            return;
        }

        String defultPairName = null;

        // For the first cluster the default name is already "hacluster", so the replacement below
        // changes nothing; for cluster id 3 the default is "c3hacluster", which is mapped back to
        // "hacluster".
        if(cluster.isFirstCluster()){
            defultPairName = "hacluster";
        } else {
            defultPairName = "c"
                    + cluster.getId() + "hacluster";
        }

        for (Component component : cluster.getTopology().getComponents()) {

            // Only the component named exactly "HDFS" is handled, and inside it only roles that
            // have a node list.
            if (!StringUtils.equals("HDFS", component.getComponentName())) {
                continue;
            }

            for (Role role : component.getRoleList()) {
                if (null == role.getNodes()) {
                    continue;
                }
                handlingByRoleName(role, defultPairName);
            }
        }
    }

    private static void handlingByRoleName(Role role, String defultPairName) {

        // NameNode instances carry their pair in pairName, which is replaced in place when it
        // equals the cluster's default name.
        if (StringUtils.equals("NameNode", role.getName())) {
            for (Node node : role.getNodes()) {
                for (RoleInstance instance : node.getInstances()) {
                    if (StringUtils.equals(defultPairName, instance.getPairName())) {
                        instance.setPairName("hacluster");
                    }
                }
            }
        }

        // JournalNode instances list their pairs in relationPair. For ["c3hacluster","x"] with
        // default "c3hacluster", index 0 is removed and "hacluster" appended, giving
        // ["x","hacluster"]; index 1 then holds "hacluster", which is not the default, so the loop
        // ends.
        if (StringUtils.equals("JournalNode", role.getName())) {

            for (Node node : role.getNodes()) {
                for (RoleInstance instance : node.getInstances()) {
                    List<String> relationPairs = instance.getRelationPair();
                    for (int i = 0; i < relationPairs.size(); i++) {
                        String currentRelationPair = relationPairs.get(i);
                        if (StringUtils.equals(defultPairName, currentRelationPair)) {
                            relationPairs.remove(i);
                            relationPairs.add("hacluster");
                        }
                    }
                }
            }
        }
    }

    /**
     * The explicit Iterator is needed because entries are removed while scanning; removing through
     * the list itself inside a for-each loop would throw ConcurrentModificationException.
     */
    private static void filterSensitiveConfigs(List<ConfigurationDefinition> configurations) {
        Iterator<ConfigurationDefinition> iter = configurations.iterator();
        while (iter.hasNext()) {
            ConfigurationDefinition configurationDefinition = iter.next();
            // Items marked read-only at setup or always read-only are dropped first, since they
            // cannot be applied again from a template.
            if (ConfigEnums.ConfigReadonly.SETUP_READONLY.toString().equals(configurationDefinition.getReadonly())
                    || ConfigEnums.ConfigReadonly.READONLY.toString().equals(configurationDefinition.getReadonly())) {
                iter.remove();
                continue;
            }
            // Hidden items and items whose value type is in the unexportable set are dropped too;
            // each continue skips the remaining checks once an item is gone.
            if (ConfigEnums.ConfigType.HIDDEN.toString().equals(configurationDefinition.getType())) {
                iter.remove();
                continue;
            }
            if (Constants.UNEXPORT_CONFIG_ITEM_VALUE_TYPES.contains(configurationDefinition.getvType())) {
                iter.remove();
                continue;
            }
        }
    }

    @Deprecated
    public Cluster getCurrentClusterInfo() {
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getClusterInfo");
            ClusterHandle clusterHandle = clusters.getCurrentClusterHandle();
            return clusterHandle == null ? null : clusterHandle.getClusterInfo();
        } catch (Exception e) {
            LOG.error("Faild to get cluster info.", e);
        } finally {
            Thread.currentThread().setName(originalName);
        }
        return null;
    }

    /**
     * Same behaviour as the current-cluster lookup but by id: null for an unknown id or on any
     * exception, which is logged.
     */
    public Cluster getClusterInfoById(int clusterId) {
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getClusterInfo");
            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
            return clusterHandle == null ? null : clusterHandle.getClusterInfo();
        } catch (Exception e) {
            LOG.error("Faild to get cluster info.", e);
        } finally {
            Thread.currentThread().setName(originalName);
        }
        return null;
    }

    public Component getService(int clusterId, String serviceName) {
        return getServiceByLan(clusterId, serviceName, "en-us");
    }

    /**
     * Matches on the service instance name (getName), not on the component name, so services
     * installed under their own names are found by those names.
     */
    public Component getServiceByLan(int clusterId, String serviceName, String lan) {
        if (null == serviceName) {
            LOG.warn("Input invalid serviceName");
            return null;
        }

        Collection<Component> components = getServicesByClusterIdAndLan(clusterId, lan);
        for (Component component : components) {
            if (serviceName.equals(component.getName())) {
                return component;
            }
        }
        return null;
    }

    /**
     * Lists only installed services, in stack dependency order and translated to the given
     * language. A service becomes password-modifiable when at least one database user can be
     * resolved for it.
     */
    public Collection<Component> getInstalledServicesByClusterIdAndLan(int clusterId, String lan) {
        List<Component> components = new ArrayList<>();

        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        // The cluster is checked with ValidateUtil.checkNull before its definition is read,
        // because every line below reads its fields.
        ValidateUtil.checkNull(managedCluster);
        String stackname = managedCluster.getClusterDef().getStackName();
        Map<String, Map<String, PwdItem>> comUserConfMap = stackDef
                .getSupportPwdModifyConfig(new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));
        List<ManagedService> services = managedCluster.getServices();
        for (ManagedService service : services) {
            Component component = this.conversionUtil.convertServiceToComponent(service, stackname);
            // A null conversion ends the loop at once and returns the components converted so far,
            // without sorting or translating them.
            if (component == null) {
                return components;
            }

            if (comUserConfMap != null) {
                Map<String, PwdItem> pwdItemMap = comUserConfMap.get(service.getComponentName());
                if (pwdItemMap != null) {
                    List<UserInfo> usrInfo = getDatabaseUserInfo(service, comUserConfMap, stackname);
                    if (usrInfo != null && !usrInfo.isEmpty()) {
                        component.setModifyPwd(true);
                    }
                }
            }
            component.setInstalled(true);
            components.add(component);
        }

        sortComponentDependent(components, new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));
        translateComponentLan(stackname, lan, components);
        return components;
    }

    @Override
    public Collection<Component> getServicesByClusterIdAndLan(int clusterId, String lan) {
        try {
            List<Component> components = new ArrayList<>();

            ManagedCluster managedCluster = getManagedClusterById(clusterId);
            ValidateUtil.checkNull(managedCluster);
            String stackName = managedCluster.getClusterDef().getStackName();
            Map<String, Map<String, PwdItem>> comUserConfMap = stackDef.getSupportPwdModifyConfig(new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));
            List<ManagedService> services = managedCluster.getServices();
            for (ManagedService service : services) {
                Component component = this.conversionUtil.convertServiceToComponent(service, stackName);
                if (component == null) {
                    return components;
                }

                if (comUserConfMap != null) {
                    Map<String, PwdItem> pwdItemMap = comUserConfMap.get(service.getComponentName());
                    if (pwdItemMap != null) {
                        List<UserInfo> usrInfo = getDatabaseUserInfo(service, comUserConfMap, stackName);
                        if (usrInfo != null && !usrInfo.isEmpty()) {
                            component.setModifyPwd(true);
                        }
                    }
                }
                component.setInstalled(true);
                components.add(component);
            }

            List<String> packList = managedCluster.getClusterDef().getClusterPacks();
            ValidateUtil.checkNull(packList);
            // The pack list is joined with commas because getComponentsByLan splits its packName
            // argument on commas; an empty componentId disables the component-id filter.
            List<Component> componentsList = getComponentsByLan(managedCluster.getClusterDef().getProduct(),
                    StringUtils.join(packList, ","), "", lan);
            if (null != componentsList && componentsList.size() > 0) {
                for (Component component : componentsList) {
                    if (component == null) {
                        continue;
                    }
                    // A stack component is appended only when no installed component already has
                    // its component name and it is a SERVICE type, so installed services are never
                    // listed twice.
                    if (!isContainComponent(components, component.getComponentName())
                            && component.getServiceType() == Component.ServiceType.SERVICE) {
                        component.setInstalled(false);
                        components.add(component);
                    }
                }
            }

            sortComponentDependent(components, new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));
            translateComponentLan(stackName, lan, components);

            return components;
        } catch (Exception e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    public Collection<Component> getServices(int clusterId) {
        return getServicesByClusterIdAndLan(clusterId, "en-us");
    }

    /*
     * Translate component, role and cmd description
     */
    private void translateComponentLan(String stackName, String lan, Collection<Component> components) {
        // Rewrites texts in place: component, relation and role descriptions, and extra command
        // titles and confirm messages, through the stack language repository keyed by stack, pack
        // and component. Role cleanup descriptions instead go through the global
        // LanguageRepository by resource id.
        if (components == null) {
            return;
        }

        for (Component component : components) {

            component.setDescription(stackLanuageRepository.getLanRes(stackName, component.getPackName(),
                    component.getComponentName(), lan, component.getDescription()));

            // translate relation desc
            List<Relation> relationList = component.getRelation();
            if (null != relationList) {
                for (Relation relation : relationList) {
                    relation.setDesc(stackLanuageRepository.getLanRes(stackName, component.getPackName(),
                            component.getComponentName(), lan, relation.getDesc()));
                }
            }

            // translate role
            ArrayList<Role> roleList = component.getRoleList();
            if (roleList != null) {
                for (Role role : roleList) {
                    role.setDescription(stackLanuageRepository.getLanRes(stackName, component.getPackName(),
                            component.getComponentName(), lan, role.getDescription()));
                    role.setCleanupDesc(LanguageRepository.getLanResById(lan, role.getCleanupDesc()));
                }

            }

            // translate cmd
            ArrayList<Extracmd> extracmdList = component.getExtracmdList();
            if (extracmdList != null) {
                for (Extracmd extracmd : extracmdList) {
                    extracmd.setTitle(stackLanuageRepository.getLanRes(stackName, component.getPackName(),
                            component.getComponentName(), lan, extracmd.getTitle()));
                    extracmd.setConfirmMsg(stackLanuageRepository.getLanRes(stackName, component.getPackName(),
                            component.getComponentName(), lan, extracmd.getConfirmMsg()));
                }
            }
        }
    }

    /**
     * Uses the first handle that has a managed cluster; with no such handle it returns an empty
     * list rather than null.
     */
    public Collection<Component> getInstalledServices() {
        ManagedCluster managedCluster = getManagedCluster();
        if (null == managedCluster) {
            return new ArrayList<Component>();
        }
        List<ManagedService> services = managedCluster.getServices();
        return this.conversionUtil.convertManagedServicesToComponents(services);
    }

    /**
     * Returns an empty list for an unknown id, so callers such as hasYarnInCluster can iterate
     * without a null check.
     */
    public Collection<Component> getInstalledServices(int clusterId) {
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        if (null == managedCluster) {
            return new ArrayList<Component>();
        }
        List<ManagedService> services = managedCluster.getServices();
        return this.conversionUtil.convertManagedServicesToComponents(services);
    }

    /**
     * Gathers all clusters and their services into two maps. Clusters are keyed by id text, and
     * services by cluster id text followed by the service name, so service "HDFS" in cluster 1 is
     * keyed "1HDFS"; the first entry stored under a key is kept.
     */
    public ServiceQueryResult getAllInstalledServices() {
        ServiceQueryResult serviceQueryResult = new ServiceQueryResult();
        Map<String, Cluster> allClusters = serviceQueryResult.getClusters();
        Map<String, Component> allServices = serviceQueryResult.getServices();

        for (ClusterHandle ch : this.clusters.getClusters()) {
            ManagedCluster managedCluster = ch.getManagedCluster();
            if (!allClusters.containsKey(String.valueOf(ch.getClusterInfo().getId()))) {
                allClusters.put(String.valueOf(ch.getClusterInfo().getId()), ch.getClusterInfo());
            }
            List<ManagedService> services = managedCluster.getServices();
            for (ManagedService managedService : services) {
                if (!allServices.containsKey(String.valueOf(ch.getClusterInfo().getId()) + managedService.getName())) {
                    allServices.put(String.valueOf(ch.getClusterInfo().getId()) + managedService.getName(),
                            this.conversionUtil.convertManagedServiceToComponent(managedService));
                }
            }
        }
        // A synthetic cluster with id -1 and name "OMS" is always present in the result, so
        // callers can resolve entries that belong to the management nodes.
        if (!allClusters.containsKey("-1")) {
            Cluster omsCluster = new Cluster();
            omsCluster.setId(-1);
            omsCluster.setName("OMS");
            allClusters.put("-1", omsCluster);
        }
        return serviceQueryResult;
    }

    public Component getInstalledService(int clusterId, String serviceName) {
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        if (null == managedCluster) {
            return null;
        }
        List<ManagedService> services = managedCluster.getServices();
        for (ManagedService service : services) {
            if (StringUtils.equals(service.getName(), serviceName)) {
                return this.conversionUtil.convertManagedServiceToComponent(service);
            }
        }
        return null;
    }

    /**
     * Compares by component name with equals, so the match is case sensitive.
     */
    private boolean isContainComponent(List<Component> components, String name) {
        for (Component component : components) {
            if (component.getComponentName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts by each component's position in the stack's ordered name list; names not in that list
     * get index -1 and sort first. With order [ZooKeeper, HDFS, Yarn], the list [Yarn, HDFS, X]
     * becomes [X, HDFS, Yarn]; Collections.sort is stable, so equal indexes keep their order.
     */
    private void sortComponentDependent(List<Component> components, Set<String> mentionedSet) {
        final List<String> orderedServices = stackDef.getAllOrderedComponentNamesFromPackSet(mentionedSet);
        Comparator<Component> dependencyOrder = new Comparator<Component>() {
            @Override
            public int compare(Component comp1, Component comp2) {
                int index1 = orderedServices.indexOf(comp1.getComponentName());
                int index2 = orderedServices.indexOf(comp2.getComponentName());
                // Subtraction cannot overflow here because indexOf results lie between -1 and the
                // list size.
                return (index1 - index2);
            }
        };

        Collections.sort(components, dependencyOrder);
    }

    /**
     * Returns an empty collection when the service is unknown; otherwise every instance of the
     * service, with its stack-collection flag set from the stack definition.
     */
    public Collection<RoleInstance> getRoleInstances(int clusterId, String serviceName) {
        Collection<RoleInstance> instances = new ArrayList<>();
        ManagedService managedService = getManagedService(clusterId, serviceName);
        if (managedService == null) {
            return instances;
        }
        instances = clusterUtil.getRoleInstances(managedService);
        fillInstancesSupportStackCollect(clusterId, managedService, instances);
        return instances;
    }

    private void fillInstancesSupportStackCollect(int clusterId, ManagedService managedService,
            Collection<RoleInstance> instances) {
        // A null map means the component has no stack-collection definition, in which case every
        // instance keeps its default flag.
        Map<String, Boolean> roleSupportStackCollects = getComponentRoleStackCollectSupportMap(clusterId,
                managedService.getComponentName(), managedService.getComponentPackName());
        if (roleSupportStackCollects == null) {
            return;
        }
        for (RoleInstance roleInstance : instances) {
            // Roles missing from the map keep whatever flag the conversion set; only roles listed
            // in the stack definition are overwritten.
            Boolean isEnable = roleSupportStackCollects.get(roleInstance.getRoleName());
            if (isEnable == null) {
                continue;
            } else {
                roleInstance.setSupportCollectStackInfo(isEnable);
            }
        }
    }

    public Collection<RoleInstance> getRoleInstances(int clusterId, String serviceName, String roleName) {
        // Returns an empty collection for null names, an unknown service or an unknown role; this
        // variant does not set the stack-collection flags.
        Collection<RoleInstance> instances = new ArrayList<>();
        if (serviceName == null || roleName == null) {
            return instances;
        }

        ManagedService managedService = getManagedService(clusterId, serviceName);
        if (managedService == null) {
            return instances;
        }

        ManagedRole role = clusterUtil.getRoleByName(roleName, managedService);

        if (role != null) {
            List<ManagedRoleInstance> roles = role.getRoleInstances();
            if (roles != null) {
                return ClusterUtil.convertRoleInstances(roles);
            }
        }
        return instances;
    }

    /**
     * Reads one of three properties files: kerberos.properties for "KrbServer", ldap.properties
     * for "LdapServer", and acs.properties for any other name. Any failure, including a missing
     * file, is logged at debug level and yields an OMSConfigs with no configs set.
     */
    public OMSConfigs getOMSConfigurations(String serviceName) {

        OMSConfigs rsp = new OMSConfigs();
        if (serviceName == null) {
            LOG.error("Invalid arguments.");
            return rsp;
        }
        Properties conf = new Properties();
        FileInputStream in = null;
        try {
            String filePath = null;

            if (serviceName.equals("KrbServer")) {
                filePath = Constant.OMS_LK_CONFIGFILE_PATH + "/kerberos.properties";
            } else if (serviceName.equals("LdapServer")) {
                filePath = Constant.OMS_LK_CONFIGFILE_PATH + "/ldap.properties";
            } else {
                filePath = Constant.OMS_ACS_CONFIGFILE_PATH + "/acs.properties";
            }
            in = new FileInputStream(filePath);
            conf.load(in);

            // Values are unquoted before being returned, because modifyOMSConfigs writes every
            // value back wrapped in double quotes.
            removeQuotes(conf);

            rsp.setConfigs(conf);
        } catch (Exception e) {
            LOG.debug(null,e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.warn(null,e);
                }
            }
        }

        return rsp;
    }

    /**
     * Keeps only the text between the first and the last double quote, so "\"abc\"" becomes "abc"
     * and a value without quotes is left as it is.
     */
    private void removeQuotes(Properties confs) {
        for (Map.Entry<Object, Object> conf : confs.entrySet()) {
            String confValue = (String) conf.getValue();
            if (confValue.contains("\"")) {
                confValue = confValue.substring(confValue.indexOf("\"") + 1, confValue.lastIndexOf("\""));
            }
            conf.setValue(confValue);
        }
    }

    public boolean modifyDPMSconfig(OMSConfigs configs) {
        LOG.info("Enter modify DPMS configs");
        return sysConfig.modifyDPMSconfig(configs);
    }

    /**
     * Returns 0 when either argument is null; otherwise the result of modifyOMSConfigs, which is a
     * command id or an operation result depending on asyn.
     */
    public long modifyOMSConfigurations(String serviceName, OMSConfigs omsConfigs, boolean asyn) {
        LOG.info("modifyOMSConfigurations serviceName is: {}", serviceName);
        long id = 0;
        if (serviceName == null || omsConfigs == null) {
            LOG.error("Invalid arguments.");
            return id;
        }

        id = modifyOMSConfigs(serviceName, omsConfigs, asyn);

        return id;
    }

    public long modifyOMSConfigs(String serviceName, OMSConfigs omsConfigs, boolean asyn) {
        LOG.info("Enter modify OMS configs");
        long id = 0;
        // Builds a single string of key="value" pairs joined by commas, in map iteration order;
        // for example {realm=A.COM, port=88} becomes realm="A.COM",port="88" once the trailing
        // comma is cut.
        Iterator iterator = omsConfigs.getConfigs().entrySet().iterator();
        StringBuilder configs = new StringBuilder();
        while (iterator.hasNext()) {
            LOG.info("construct configs");
            Map.Entry entry = (Map.Entry) iterator.next();
            configs.append(entry.getKey()).append("=").append("\"").append(entry.getValue()).append("\"").append(",");
        }
        if (configs.length() > 0) {
            configs.setLength(configs.length() - 1);
        }

        // The service name picks the target tag handed to the command: "Okerberos" for
        // "KrbServer", "Oldap" for "LdapServer" and "Acs" for anything else, matching the file
        // choice in getOMSConfigurations.
        String configFileName = null;
        if (serviceName.equals("KrbServer")) {
            configFileName = "Okerberos";
        } else if (serviceName.equals("LdapServer")) {
            configFileName = "Oldap";
        } else {
            configFileName = "Acs";
        }

        String modifyConfigs = configs.toString();

        // Active-standby switching is forbidden while the configuration command is submitted; if
        // forbidding fails, the switch is released at once, and the finally block below releases
        // it again after the command call.
        try {
            processForbitSwitch();
        } catch (Exception e) {
            LOG.error("Error : Failed to forbid switch for install patch. ");
            processCancleForbitSwitch();
        }
        try {
            id = modifyActiveLkConfigs(configFileName, modifyConfigs, asyn);
        } catch (Exception e) {
            LOG.error("Command Executon Fail due to {}", e);
        } finally {
            processCancleForbitSwitch();
        }

        return id;
    }


    /**
     * Returns the command id when asyn is true; otherwise it hands the id to
     * CommandUtils.getOperateResult with the processor and returns that value, including for the
     * -1 and -8 error ids.
     */
    private long modifyActiveLkConfigs(String serviceName, String modifyConfigs, boolean asyn) throws Exception {
        long id = 0;
        try {
            id = commandProcessor.processAsync(factory.produce(ModifyOldapOkerberosConfigCommand.class,
                    new Object[] {serviceName, modifyConfigs}));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while process ModifyOldapOkerverosConfig", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while process ModifyOldapOkerverosConfig ", e);
        } finally {
            LOG.info("Returning Command id {}", id);
        }

        if (asyn) {
            return id;
        } else {
            return CommandUtils.getOperateResult(id, commandProcessor);
        }
    }

    /**
     * Runs forbidSwitch.sh through scriptLauncher.sh under controllerHome; a non-zero exit code
     * raises a RuntimeException carrying the script output, which the callers catch.
     */
    private void processForbitSwitch() {
        LOG.info("Forbit active-standby Switch.");
        String[] forbitSwitchCmd = new String[]{
                controllerHome + "/sbin/scriptLauncher.sh",
                controllerHome + "/sbin/forbidSwitch.sh"};
        ScriptExecutionResult forbitSwitchResult = ShellUtil.executeShellScript(forbitSwitchCmd);
        if (0 != forbitSwitchResult.getExitCode()) {
            LOG.error("Failed to forbit active-standby switch");
            throw new RuntimeException(String.format(Locale.ENGLISH,
                    "Command Executon Fail due in execute phase due to %s .", forbitSwitchResult.getOutput()));
        }
        LOG.info("Forbit active-standby switch succeed.");
    }

    /**
     * Runs cancelForbidSwitch.sh the same way and throws a RuntimeException with the script output
     * on a non-zero exit code.
     */
    private void processCancleForbitSwitch() {
        LOG.info("Cancel forbit active-standby switch succedd.");
        String[] cancleForbitSwitchCmd = new String[]{
                controllerHome + "/sbin/scriptLauncher.sh",
                controllerHome + "/sbin/cancelForbidSwitch.sh"};
        ScriptExecutionResult forbitSwitchResult = ShellUtil.executeShellScript(cancleForbitSwitchCmd);
        if (0 != forbitSwitchResult.getExitCode()) {
            LOG.error("Failed to forbit active-standby switch");
            throw new RuntimeException(String.format(Locale.ENGLISH,
                    "Command Executon Fail due in execute phase due to %s .", forbitSwitchResult.getOutput()));
        }
        LOG.info("Cancel forbit active-standby switch succedd.");
    }

    @Deprecated
    public boolean modifySsoInfo(String ssoip, String ssoport) {
        // The new SSO address is stored in the property reader before any cluster is checked, so
        // it stays set even when there is no current cluster and false is returned.
        controllerPropertyReader.setssoServerIP(ssoip);
        controllerPropertyReader.setssoServerPort(ssoport);
        Cluster currentCluster = clusterUtil.getCurrentCluster();
        if (null == currentCluster) {
            return false;
        }
        int clusterId = currentCluster.getId();
        String stackName = currentCluster.getStack();
        // The request cluster carries only id, stack and the restart flag, so the update command
        // works from the stored configurations, which now see the new reader values.
        Cluster newCluster = new Cluster();
        newCluster.setId(clusterId);
        newCluster.setStack(stackName);
        ConfigurationsSummary configurations = new ConfigurationsSummary();
        configurations.setRestartAffectedComponents(true);
        newCluster.setConfigurations(configurations);
        long commandId = updateConfigurations(newCluster);
        LOG.info("commandId = {}", commandId);
        CommandProfile.CommandStatus status;
        // Polls the command status in a tight loop with no pause until it reports SUCCESS (true)
        // or FAILURE (false); any other status, such as running, loops again.
        do {
            CommandProfile commandProfile = commandProcessor.getStatus(commandId);
            status = commandProfile.getStatus();
            LOG.info("status = {} ", status);
            if (status == CommandProfile.CommandStatus.FAILURE) {
                LOG.error("failed to modify sso info.");
                return false;
            }
        } while(status != CommandProfile.CommandStatus.SUCCESS);
        LOG.info("success to modify sso info.");
        return true;
    }

    @Override
    public RoleInstance getRoleInstance(int clusterId, String serviceName, int roleInstanceId) {
        if (serviceName == null) {
            LOG.error("Invalid arguments.");
            return null;
        }
        ManagedService managedService = getManagedService(clusterId, serviceName);
        if (managedService == null) {
            return null;
        }
        RoleInstance roleInstance = clusterUtil.getRoleInstance(managedService, roleInstanceId);
        fillInstanceSupportStackCollect(clusterId, managedService, roleInstance);
        return roleInstance;
    }

    private void fillInstanceSupportStackCollect(int clusterId, ManagedService managedService,
                                                 RoleInstance instance) {
        Map<String, Boolean> roleSupportStackCollects = getComponentRoleStackCollectSupportMap(clusterId,
                managedService.getComponentName(), managedService.getComponentPackName());
        if (roleSupportStackCollects == null) {
            return;
        }
        // Only a role present in the stack-collection map changes the flag, as in the collection
        // variant above.
        Boolean isEnable = roleSupportStackCollects.get(instance.getRoleName());
        if (isEnable != null) {
            instance.setSupportCollectStackInfo(isEnable);
        }
    }

    /**
     * Builds a role-name to enabled map from the component's stack-collection properties, or
     * returns null when the component defines none. The cluster handle is dereferenced directly,
     * so the id must belong to an existing cluster.
     */
    private Map<String, Boolean> getComponentRoleStackCollectSupportMap(int clusterId, String serviceName,
                                                                        String componentPackName) {
        String stackName = clusters.getClusterHandleById(clusterId).getStackName();
        com.huawei.bigdata.om.controller.model.stack.stackcollect.Component component =
                stackDef.getComponentStackCollectInfo(stackName, serviceName, componentPackName);
        if (component == null) {
            LOG.debug("The clusterId {}, component {} not support stack collect.", clusterId, serviceName);
            return null;
        }
        LOG.debug("The stack collect conf is {}.", component);
        Map<String, Boolean> roleSupportStackCollects = new HashMap<>();
        for (Property property : component.getProperty()) {
            roleSupportStackCollects.put(property.getRole(), property.isEnable());
        }
        return roleSupportStackCollects;
    }

    @Deprecated
    public boolean modifyLdapPort(String property) {
        // Runs the port-change script with the new port as its only argument; if the script fails,
        // false is returned before the property reader or any cluster configuration is touched.
        String[] modifyLdapPort = new String[3];
        modifyLdapPort[0] = Constant.SCRIPTLAUNCH;
        modifyLdapPort[1] = Constant.MODIFY_LDAP_POTR_SCRIPT;
        modifyLdapPort[2] = property;
        ScriptExecutionResult result = ShellUtil.executeShellScript(modifyLdapPort);
        if (result.getExitCode() != 0) {
            return false;
        }
        // After a successful script the new port is stored, then the same configuration update and
        // tight status polling as in modifySsoInfo follow.
        controllerPropertyReader.setMasterLdapPort(property);
        Cluster currentCluster = clusterUtil.getCurrentCluster();
        if (null == currentCluster) {
            return false;
        }
        int clusterId = currentCluster.getId();
        String stackName = currentCluster.getStack();
        Cluster cluster = new Cluster();
        cluster.setId(clusterId);
        cluster.setStack(stackName);
        ConfigurationsSummary configurations = new ConfigurationsSummary();
        configurations.setRestartAffectedComponents(true);
        cluster.setConfigurations(configurations);
        long commandId = updateConfigurations(cluster);
        CommandProfile.CommandStatus status;
        do {
            CommandProfile commandProfile = commandProcessor.getStatus(commandId);
            status = commandProfile.getStatus();
            LOG.info("status = {}", status);
            if (status == CommandProfile.CommandStatus.FAILURE) {
                LOG.error("failed to modify master ldap port.");
                return false;
            }
        } while(status != CommandProfile.CommandStatus.SUCCESS);
        LOG.info("success to modify master ldap port.");
        return true;
    }

    /**
     * Returns the first non-null managed cluster in registry order, or null if there is none.
     */
    private ManagedCluster getManagedCluster() {
        ManagedCluster managedCluster = null;
        for (ClusterHandle ch : clusters.getClusters()) {
            managedCluster = ch.getManagedCluster();
            if (managedCluster != null) {
                break;
            }
        }
        return managedCluster;
    }

    /**
     * Returns null for an unknown id, which most callers pass to ValidateUtil.checkNull right
     * away.
     */
    private ManagedCluster getManagedClusterById(int clusterId) {
        ManagedCluster managedCluster = null;
        for (ClusterHandle ch : clusters.getClusters()) {
            if (null != ch && null != ch.getManagedCluster() && clusterId == ch.getManagedCluster().getId()) {
                managedCluster = ch.getManagedCluster();
                break;
            }
        }
        return managedCluster;
    }

    /**
     * The service name must be non-null, because equals is called on it; a service missing from
     * the cluster yields null.
     */
    protected ManagedService getManagedService(int clusterId, String serviceName) {
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(new Object[] {managedCluster});
        List<ManagedService> services =
                managedCluster.getServices();
        ManagedService managedService = null;
        for (ManagedService ser : services) {
            if (serviceName.equals(ser.getName())) {
                managedService = ser;
                break;
            }
        }
        return managedService;
    }

    /**
     * Returns 0 for a null cluster, -1 or -8 on processor errors, and otherwise the queued update
     * command id. As in createCluster, node groups are filled first, and a null name raises an
     * uncaught IllegalArgumentException.
     */
    public long updateCluster(Cluster cluster, boolean inCloud) {
        String originalName = Thread.currentThread().getName();
        long id = 0;
        if (cluster == null) {
            LOG.error("Invalid arguments.");
            return id;
        }
        try {
            Preconditions.checkArgument(cluster.getName() != null, "Cluster.name is requierd.");
            Thread.currentThread().setName("createCluster-" + cluster.getName());
            fillNodeGroup(cluster);
            LOG.info("Received update with definition {}", cluster);
            id = commandProcessor.processAsync(
                    constructUpdateClusterCommand(cluster, inCloud));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while process UpdateCluster", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while process UpdateCluster", e);
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }
        return id;
    }

    /**
     * Returns 0 when the user name or password is null and -7 when the cluster cannot be found or
     * any other exception occurs. The delete command is told whether the cluster's allocated nodes
     * include an OMS node, so that case can be handled during deletion.
     */
    public long deleteCluster(int clusterId, String userName, String password) {
        String originalName = Thread.currentThread().getName();
        long id = 0;
        if (userName == null || password == null) {
            LOG.error("Invalid arguments.");
            return id;
        }
        try {
            Cluster cluster = this.getClusterInfo(clusterId);
            if (cluster == null) {
                throw new Exception("Cluster is null.");
            }
            Thread.currentThread().setName("deleteCluster-" + cluster.getId());
            LOG.debug("Received delete request for clusterid {}", cluster.getId());

            boolean flag = false;
            if (clusterUtil.isContainsOMSNode(conversionUtil.convertManagedNodeListToNodeList(
                    clusterUtil.getClusterHandleById(clusterId).getAllocatedNodes()))) {
                flag = true;
            }

            id = commandProcessor.processAsync(constructDeleteClusterCommand(cluster.getId(), flag, userName, password));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while execution ", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while execution ", e);
        } catch (Exception e) {
            id = -7;
            LOG.error("Error while execution ", e);
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }

        return id;
    }

    private Command constructDeleteClusterCommand(int clusterId, boolean flag, String userName, String password) {
        ClusterDeleteCommand cmd = factory.produce(ClusterDeleteCommand.class,
                new Object[] {clusterId, flag, userName, password});
        return cmd;
    }

    /**
     * Returns 0 for a null or empty list or a blank first action name, because the
     * IllegalArgumentException from Preconditions is caught and mapped to 0. Otherwise the first
     * action's name decides which command type is built.
     */
    public long performAcion(List<Action> actions) {
        String originalName = Thread.currentThread().getName();
        long id = 0;
        if (actions == null) {
            LOG.error("Invalid arguments.");
            return id;
        }
        try {
            Preconditions.checkArgument(actions.size() > 0, "action size should be > 0.");
            Preconditions.checkArgument(!StringUtils.isEmpty(actions.get(0).getActionName()),
                    "action name should not be null.");
            Thread.currentThread().setName("performAction-" + actions.get(0).getActionName());
            id = commandProcessor.processAsync(constructActionExecutorCommand(actions));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while execution ", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while execution ", e);
        } catch (IllegalArgumentException e) {
            id = 0;
            LOG.error("Check argument error ", e);
        }  finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }

        return id;
    }

    public long operateRoleInstances(int clusterId, String serviceName, InstanceOperationDetails detail) {
        // An unknown service returns -14 before the thread is renamed.
        if (getService(clusterId, serviceName) == null) {
            LOG.error("Service not exist, serviceName is {}", serviceName);
            return -14;
        }
        // Unless the "controller.command.type" property equals "origin", START, STOP and RESTART
        // (any case) go to the CommandInvoker with a named-argument map; every other command type,
        // or the "origin" setting, uses the processor path below.
        if (propertyPlaceholderHelper.valueNotEquals("controller.command.type", "origin")
                && ("START".equalsIgnoreCase(detail.getCommandType())
                || "STOP".equalsIgnoreCase(detail.getCommandType())
                || "RESTART".equalsIgnoreCase(detail.getCommandType()))) {
            return commandInvoker.submitAsync(RoleInstanceOpeCommand.class, clusterId,
                    MapBuildUtils.of("serviceName", serviceName,
                            "instanceIds", detail.getInstances(),
                            "actionType", detail.getCommandType(),
                            "model", "instances"));
        }

        String originalName = Thread.currentThread().getName();
        Thread.currentThread().setName("operateRoleInstances-" + detail.getCommandType());
        long id = 0;
        try {
            id = commandProcessor.processAsync(constructActionExecutorCommand(detail.getInstances(),
                    detail.getCommandType(), clusterId, serviceName));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while process ActionExecutorCommand", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while process ActionExecutorCommand", e);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException raised while building or queueing the command maps to
            // -14, the same code used for a missing service.
            id = -14;
            LOG.error("Check argument error when process ActionExecutorCommand", e);
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }
        return id;
    }

    private Command constructRestartLogicClusterCommand(String logicClusterName, List<Action> actions) {
        return factory.produce(RestartLogicClusterCommand.class, new Object[] {logicClusterName, actions});
    }

  /**
         * Construct ActionExecutorCommand instance based on given {@link Action}
         * collection.
         *
         * @param actions
         *            (Mandatory) Actions on which service actions will be
         *            requested
         * @return Constructed command instance.
         */
  private Command constructActionExecutorCommand(List<Action> actions) {

    // The name is taken from the first action only, so a list that mixes action names is handled
    // as the first action's type.
    String name = actions.get(0).getActionName();

    if (name.equalsIgnoreCase("Recommission")) {
      return this.factory.produce(RecommissionCommand.class, actions);
    } else if (name.equalsIgnoreCase("Decommission")) {
      return this.factory.produce(DecommissionCommand.class, actions);
    } else if (name.equalsIgnoreCase("START") || name.equalsIgnoreCase("STOP") || name.equalsIgnoreCase("RESTART")) {
      return this.factory.produce(RoleInstanceOperationCommand.class, actions);
    } else {
      // For the generic executor only the first action is passed to the factory; the other actions
      // in the list do not reach this command.
      Command command = this.factory.produce(ActionExecutorCommand.class, actions.get(0));
      ActionExecutorCommand actionExecutorCommand = (ActionExecutorCommand) command;
      if (name.equalsIgnoreCase("refreshQueues")) {
        actionExecutorCommand.setCommandDescription("RESID_OM_COMMAND_DESCRIPTION_0034");
      }
      return actionExecutorCommand;
    }
  }

  /**
   * Construct ActionExecutorCommand instance based on given roleinstance
   * collection.
   *
   * @param instanceIdList
   *          (Mandatory) Role instance ids on which the action will be requested
   * @return Constructed command instance.
   */
  private Command constructActionExecutorCommand(List<Integer> instanceIdList, String name, int clusterId,
                                                 String service) {
    // Same case-insensitive dispatch as the list-based overload, but every command is built from
    // the instance id list, action name, cluster id and service name.
    if (name.equalsIgnoreCase("Recommission")) {
      return this.factory.produce(RecommissionCommand.class, instanceIdList, name, clusterId, service);
    } else if (name.equalsIgnoreCase("Decommission")) {
      return this.factory.produce(DecommissionCommand.class, instanceIdList, name, clusterId, service);
    } else if (name.equalsIgnoreCase("START") || name.equalsIgnoreCase("STOP") || name.equalsIgnoreCase("RESTART")) {
      return this.factory.produce(RoleInstanceOperationCommand.class, instanceIdList, name, clusterId, service);
    } else {
      Command command = this.factory.produce(ActionExecutorCommand.class, instanceIdList, name, clusterId, service);
      ActionExecutorCommand actionExecutorCommand = (ActionExecutorCommand) command;
      if (name.equalsIgnoreCase("refreshQueues")) {
        actionExecutorCommand.setCommandDescription("RESID_OM_COMMAND_DESCRIPTION_0034");
      }
      return actionExecutorCommand;
    }
  }


  /**
   * Returns 0 for a null component, -1 for a busy processor, -8 at its limit and -3 when the
   * command raises IllegalStateException.
   */
  public long doServiceOperation(Component component, int clusterId, List<String> upperServices) {
    long id = 0L;
    if ((component == null)) {
      LOG.error("Invalid arguments.");
      return id;
    }
    try {
      id = this.commandProcessor.processAsync(constructServiceOperationCommand(component, clusterId, upperServices));
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while process ServiceOperationCommand.", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while process ServiceOperationCommand.", e);
    } catch (IllegalStateException ex) {
      id = -3L;
      LOG.error("Error while process ServiceOperationCommand.", ex);
    }
    return id;
  }

  /**
   * Uses the same error codes as doServiceOperation, applied to a whole-cluster operation command.
   */
  public long doClusterOperation(Cluster cluster) {
    long id = 0L;
    if ((cluster == null)) {
      LOG.error("Invalid arguments.");
      return id;
    }
    try {
      id = this.commandProcessor.processAsync(constructClusterOperationCommand(cluster));
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while process ClusterOperationCommand.", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while process ClusterOperationCommand.", e);
    } catch (IllegalStateException ex) {
      id = -3L;
      LOG.error("Error while process ClusterOperationCommand.", ex);
    }
    return id;
  }

  /**
   * Returns 0 for a null cluster. A null cluster name makes Preconditions throw an
   * IllegalArgumentException that is not caught here, so callers must set the name before calling.
   */
  public long updateConfigurations(Cluster cluster) {
    String originalName = Thread.currentThread().getName();
    long id = 0L;
    if (cluster == null) {
      LOG.error("Invalid arguments.");
      return id;
    }
    try {
      final String clusterName = cluster.getName();
      Preconditions.checkArgument(null != clusterName, "Cluster.name is requierd.");
      Thread.currentThread()
          .setName(new StringBuffer("updateConfigurations-").append(clusterName).toString());

      LOG.debug("Received update configurations for cluster {}", clusterName);
      id = this.commandProcessor.processAsync(constructUpdateConfigCmd(cluster));
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while execution updateConfigurations", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while execution updateConfigurations", e);
    } finally {
      LOG.info("Returning Command id {}", id);
      Thread.currentThread().setName(originalName);
    }
    return id;
  }

  /**
   * Returns -2 for an unknown cluster. The command receives a skeleton cluster holding only id,
   * stack name and the restart flag, with an empty service name and the CLUSTER_OPERATION scope.
   */
  public long synchronizeClusterConfigurations(int clusterId, boolean restartAffectedComponents) {
    String originalName = Thread.currentThread().getName();
    long id = 0L;
    ClusterHandle clusterHandle = this.clusters.getClusterHandleById(clusterId);
    if (null == clusterHandle) {
      return -2L;
    }
    String stackName = clusterHandle.getStackName();
    try {
      Thread.currentThread()
          .setName(new StringBuffer("synchronizeClusterConfigurations-ClusterId:").append(clusterId).toString());

      LOG.debug("Received synchronize configurations for cluster {}", clusterId);
      Cluster cluster = new Cluster();
      cluster.setId(clusterId);
      cluster.setStack(stackName);
      ConfigurationsSummary configurations = new ConfigurationsSummary();
      configurations.setRestartAffectedComponents(restartAffectedComponents);
      cluster.setConfigurations(configurations);
      id = this.commandProcessor.processAsync(
          constructSyncServiceConfigCmd(cluster, "", ConfigurationsSynchronizeCommand.ConfigOperation.CLUSTER_OPERATION));
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while execution SyncServiceConfigCmd", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while execution SyncServiceConfigCmd", e);
    } finally {
      LOG.info("Returning Command id {}", id);
      Thread.currentThread().setName(originalName);
    }
    return id;
  }

  /**
   * Queues one synchronisation command with no arguments for all clusters, with the usual -1 and
   * -8 error codes.
   */
  public long synchronizeClustersConfigurations() {
    String originalName = Thread.currentThread().getName();
    long id = 0L;
    try {
      Thread.currentThread().setName("synchronizeAllClusterConfigurations");
      id = this.commandProcessor.processAsync(constructSyncServiceConfigCmd());
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while execution synchronizeClusterConfigurations", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while execution synchronizeClusterConfigurations", e);
    } finally {
      LOG.info("Returning Command id {}", id);
      Thread.currentThread().setName(originalName);
    }
    return id;
  }

  /**
   * Returns 0 for a null service name and -2 when no stack name can be found for the cluster,
   * which also covers an unknown cluster id.
   */
  public long synchronizeServiceConfigurations(int clusterId, String serviceName, boolean restartAffectedComponents) {
    String originalName = Thread.currentThread().getName();
    long id = 0L;
    if (serviceName == null) {
      LOG.error("Invalid arguments.");
      return id;
    }

    String stackName = getClusterStackName(clusterId);
    if (StringUtils.isBlank(stackName)) {
      return -2L;
    }

    try {
      Thread.currentThread()
          .setName(new StringBuffer("synchronizeServiceConfigurations-ClusterId:").append(clusterId).toString());

      LOG.debug("Received synchronize configurations for cluster {}", clusterId);
      Cluster cluster = new Cluster();
      cluster.setId(clusterId);
      cluster.setStack(stackName);
      ConfigurationsSummary configurations = new ConfigurationsSummary();
      configurations.setRestartAffectedComponents(restartAffectedComponents);
      cluster.setConfigurations(configurations);
      id = this.commandProcessor.processAsync(constructSyncServiceConfigCmd(cluster, serviceName,
          ConfigurationsSynchronizeCommand.ConfigOperation.SERVICE_OPERATION));
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while process SyncServiceConfig", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while process SyncServiceConfig", e);
    } finally {
      LOG.info("Returning Command id {}", id);
      Thread.currentThread().setName(originalName);
    }
    return id;
  }


  /**
   * Returns 0 for a null service name and -2 for an unknown cluster; otherwise it queues a
   * synchronisation scoped to one role instance of that service.
   */
  public long synchronizeroleInstanceConfigurations(int clusterId, String serviceName, int instanceId, boolean restartAffectedComponents) {
    String originalName = Thread.currentThread().getName();
    long id = 0L;
    if (serviceName == null) {
      LOG.error("Invalid arguments.");
      return id;
    }
    ClusterHandle clusterHandle = this.clusters.getClusterHandleById(clusterId);
    if (null == clusterHandle) {
      return -2L;
    }
    String stackName = clusterHandle.getStackName();
    try {
      // A negative cluster id raises an IllegalArgumentException here, which none of the catch
      // blocks handle.
      Preconditions.checkArgument(0 <= clusterId, "ClusterId is requierd.");
      Thread.currentThread()
          .setName(new StringBuffer("synchronizeInstanceConfigurations-instanceId:").append(instanceId).toString());

      LOG.debug("Received synchronize configurations for instance {}", instanceId);
      Cluster cluster = new Cluster();
      cluster.setId(clusterId);
      cluster.setStack(stackName);
      ConfigurationsSummary configurationsSummary = new ConfigurationsSummary();
      configurationsSummary.setRestartAffectedComponents(restartAffectedComponents);
      cluster.setConfigurations(configurationsSummary);
      id = this.commandProcessor.processAsync(constructSyncRoleInstanceConfigCmd(cluster, serviceName, instanceId,
          ConfigurationsSynchronizeCommand.ConfigOperation.INSTANCE_OPERATION));
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while process SyncRoleInstanceConfig", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while process SyncRoleInstanceConfig", e);
    } finally {
      LOG.info("Returning Command id {}", id);
      Thread.currentThread().setName(originalName);
    }
    return id;
  }


  /**
   * Submits a mutual-trust change with empty AD settings and the AD flag false, bracketed by
   * forbidding and releasing the active-standby switch. Exceptions from the submission are logged
   * and leave the result at 0.
   */
  public long modifyMutualTrustConfigs(MutualTrustConfigs mutualTrustConfigs, boolean asyn) {
    LOG.info("Enter modify MutualTrust Configs");
    long result = 0;

    try {
      processForbitSwitch();
    } catch (Exception e) {
      LOG.error("Error : Failed to forbid switch for install patch. ");
      processCancleForbitSwitch();
    }

    try {
      AdIntegrationConfigs adIntegrationConfigs = new AdIntegrationConfigs();
      LOG.info("mutualTrustConfigs is {}", mutualTrustConfigs);
      result = modifyActiveMTConfigs(mutualTrustConfigs, adIntegrationConfigs, false, asyn);
    } catch (Exception exp) {
      LOG.error("Command Executon Fail due to {}", exp);
    } finally {
      processCancleForbitSwitch();
    }
    return result;
  }

  /**
   * Mirror of modifyMutualTrustConfigs: it sends the AD settings with empty mutual-trust settings
   * and the AD flag true, inside the same switch guard.
   */
  public long modifyAdIntegrationConfigs(AdIntegrationConfigs adIntegrationConfigs, boolean asyn) {
    LOG.info("Enter modify ad integration Configs");
    long result = 0;

    try {
      processForbitSwitch();
    } catch (Exception e) {
      LOG.error("Error : Failed to forbid switch for install patch. ");
      processCancleForbitSwitch();
    }

    try {
      MutualTrustConfigs mutualTrustConfigs = new MutualTrustConfigs();
      LOG.info("adIntegrationConfigs is {}", adIntegrationConfigs);
      result = modifyActiveMTConfigs(mutualTrustConfigs, adIntegrationConfigs, true, asyn);
    } catch (Exception exp) {
      LOG.error("Command Executon Fail due to {}", exp);
    } finally {
      processCancleForbitSwitch();
    }
    return result;
  }

  /**
   * Returns the queued command id when asyn is true, otherwise the value of
   * CommandUtils.getOperateResult for that id.
   */
  private long modifyActiveMTConfigs(MutualTrustConfigs mutualTrustConfigs,
      AdIntegrationConfigs adIntegrationConfigs, boolean isConfigAD, boolean asyn) throws Exception {
    long id = 0;
    try {
      LOG.info("begin to modify MTConfigs ,mutualTrustConfigs is {} adIntegrationConfigs is {}",
          mutualTrustConfigs, adIntegrationConfigs);
      id = this.commandProcessor
          .processAsync(factory.produce(ModifyMutualTrustConfigCommand.class, mutualTrustConfigs, adIntegrationConfigs, isConfigAD));
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while process ModifyMutualTrustConfigCommand", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while process ModifyMutualTrustConfigCommand ", e);
    } finally {
      LOG.info("Returning Command id {}", id);
    }

    if (asyn) {
      return id;
    } else {
      return CommandUtils.getOperateResult(id, this.commandProcessor);
    }
  }

  /**
   * Rebuilds the stored peer-realm JSON without the AD realm. Input
   * [{\"name\":\"A.COM\",\"data\":\"x\"},{\"name\":\"AD.COM\",\"data\":\"y\"}] with adRealm
   * "AD.COM" becomes [{"name":"A.COM","data":"x"}]; entries with empty names are dropped, and
   * unparsable input yields "[]".
   */
  private String refreshPeerRealmsByAD(String peerRealms, String adRealm) {
    String prealms = "[";
    String tmpStr = peerRealms;
    // The stored value has escaped quotes, so each backslash-quote pair is turned into a plain
    // quote before the JSON is parsed.
    tmpStr = tmpStr.replaceAll("\\\\\"", "\"");
    ValueData[] valueDatas = JsonUtil.json2Object(tmpStr, ValueData[].class);
    if (null != valueDatas) {
      StringBuffer sb = new StringBuffer();
      for (ValueData valueData : valueDatas) {
        String realmName = valueData.getName();
        if (!StringUtils.isEmpty(realmName)) {
          if (!realmName.equals(adRealm)) {
            sb.append("{\"name\":\"" + realmName + "\",\"data\":\"" + valueData.getData() + "\"},");
          }
        }
      }
      prealms += sb.toString();
    }
    // Every kept entry ends with a comma, so a comma in the string means the last character is
    // that trailing comma and is cut before the closing bracket.
    if (prealms.contains(",")) {
      prealms = prealms.substring(0, prealms.length() - 1);
    }
    prealms += "]";
    return prealms;
  }

  /**
   * Reads the AD realm only to filter it out of peer realms, then fills default realm, peer realm,
   * peer KDC services and peer realms from the Kerberos realm file. Missing keys become empty
   * strings; if that file cannot be loaded, these fields are not set.
   */
  public MutualTrustConfigs getMutualTrustConfig() {
    LOG.info("begin to get Mutual Trust Config");
    MutualTrustConfigs rsp = new MutualTrustConfigs();

    String adRealm = "";
    Properties adRealmProperties = FileUtil.loadProperties(AD_REALM_CONFIG_FILE);
    if (adRealmProperties != null) {
      adRealm = (String) adRealmProperties.get("ad_realm");
      if (null == adRealm) {
        adRealm = "";
      }
    }

    Properties krbRealmProperties = FileUtil.loadProperties(KRB_REALM_CONFIG);
    if (krbRealmProperties != null) {
      String defaultRealm = (String) krbRealmProperties.get("default_realm");
      if (null == defaultRealm) {
        defaultRealm = "";
      }
      rsp.setDefaultRealm(defaultRealm);
      LOG.info("default_realm is {}", defaultRealm);

      String peerRealm = (String) krbRealmProperties.get("peer_realm");
      if (null == peerRealm) {
        peerRealm = "";
      }
      rsp.setPeerRealm(peerRealm);

      String peerKdcServices = (String) krbRealmProperties.get("peer_kdc_services");
      if (null == peerKdcServices) {
        peerKdcServices = "";
      }
      rsp.setPeerKdcServices(peerKdcServices);
      String peerRealms = (String) krbRealmProperties.get("peer_realms");
      if (null == peerRealms) {
        peerRealms = "";
      }
      if (StringUtils.isNotEmpty(peerRealms)) {
        peerRealms = refreshPeerRealmsByAD(peerRealms, adRealm);
      }
      rsp.setPeerRealms(peerRealms);
    }
    return rsp;
  }

  /**
   * Collects AD integration settings from two properties files; any key that is missing becomes an
   * empty string. Both password fields are always returned empty, whatever is stored.
   */
  public AdIntegrationConfigs getAdIntegrationConfig() {
    AdIntegrationConfigs adIntegrationConfigs = new AdIntegrationConfigs();
    Properties adRealmProperties = FileUtil.loadProperties(AD_REALM_CONFIG_FILE);
    if (adRealmProperties != null) {
      String adRealm = (String) adRealmProperties.get("ad_realm");
      if (null == adRealm) {
        adRealm = "";
      }
      adIntegrationConfigs.setAdRealm(adRealm);
      LOG.info("ad_realm is {}", adRealm);

      String adIp = (String) adRealmProperties.get("ad_ip");
      if (null == adIp) {
        adIp = "";
      }
      adIntegrationConfigs.setAdip(adIp);
      LOG.info("ad_ip is {}", adIp);

      String adKdcPort = (String) adRealmProperties.get("ad_kdc_port");
      if (null == adKdcPort) {
        adKdcPort = "";
      }
      adIntegrationConfigs.setKdcport(adKdcPort);
      LOG.info("ad_kdc_port is {}", adKdcPort);

    }

    Properties adProperties = FileUtil.loadProperties(AD_CONFIG_FILE);
    if (adProperties != null) {
      String swtch = (String) adProperties.get("acs.ad.integration.switch");
      if (StringUtils.isEmpty(swtch)) {
        swtch = "";
      }
      // Only the exact value "ON" enables integration; "on", an empty value or a missing key all
      // give false.
      boolean isEnable = swtch.equals("ON");
      adIntegrationConfigs.setEnable(isEnable);
      LOG.info("isEnable is {}", isEnable);

      String binddn = (String) adProperties.get("acs.ad.integration.binddn");
      if (null == binddn) {
        binddn = "";
      }
      adIntegrationConfigs.setBindDN(binddn);
      LOG.info("binddn is {}", binddn);

      String basedns = (String) adProperties.get("acs.ad.integration.basedn");
      if (null == basedns) {
        basedns = "";
      }
      // Base DNs are stored joined by '#', so "dc=a#dc=b" becomes [dc=a, dc=b]; an empty value
      // yields a list with one empty string, because splitting "" returns one element.
      String[] baseDNs = basedns.split("#");
      List<String> basednList = new ArrayList<String>();
      for (int i = 0; i < baseDNs.length; i++) {
        basednList.add(baseDNs[i]);
      }
      adIntegrationConfigs.setBaseDNs(basednList);

      String ldapport = (String) adProperties.get("acs.ad.integration.port");
      if (null == ldapport) {
        ldapport = "";
      }
      adIntegrationConfigs.setLdapport(ldapport);
      LOG.info("ldapport is {}", ldapport);

      String syncperiod = (String) adProperties.get("acs.ad.integration.syncperiod");
      if (null == syncperiod) {
        syncperiod = "";
      }
      adIntegrationConfigs.setSyncPeriod(syncperiod);
      LOG.info("syncperiod is {}", syncperiod);

      String syncmode = (String) adProperties.get("acs.ad.integration.syncmode");
      if (null == syncmode) {
        syncmode = "";
      }
      adIntegrationConfigs.setSyncMode(syncmode);
      LOG.info("syncmode is {}", syncmode);

      String ssl = (String) adProperties.get("acs.ad.integration.enable");
      if (StringUtils.isEmpty(ssl)) {
        ssl = "";
      }
      // SSL is enabled only for the exact string "true" under the integration enable key.
      boolean isEnableSSL = ssl.equals("true");
      adIntegrationConfigs.setEnableSSL(isEnableSSL);
      LOG.info("isEnableSSL is {}", isEnableSSL);

      String certname = (String) adProperties.get("acs.ad.integration.certname");
      if (StringUtils.isEmpty(certname)) {
        certname = "";
      }
      adIntegrationConfigs.setAdCertName(certname);
      LOG.info("certname is {}", certname);
    }
    adIntegrationConfigs.setmTrustpasswd("");
    adIntegrationConfigs.setAdPasswd("");
    return adIntegrationConfigs;
  }

    /**
     * Returns 0 for null arguments, for a service with no instances or when no healthy
     * ResourceManager exists, -2 for an unknown cluster, and otherwise the id from performAcion.
     */
    public long refreshQueues(int clusterId, String serviceName, String scriptName, String scriptArgs)
    {

        String originalName = Thread.currentThread().getName();
        long id = 0;

        // Validate request parameters.
        if (serviceName == null || scriptName == null || scriptArgs == null)
        {
            LOG.error("Invalid arguments.");
            return id;
        }

        Cluster currentCluster = getClusterInfoById(clusterId);
        if (null == currentCluster)
        {
            return -2;
        }

        try
        {
            Preconditions.checkArgument(0 <= clusterId, "ClusterId is requierd.");
            Thread.currentThread().setName(
                    new StringBuffer().append("refreshQueues-instanceId:").append(clusterId).toString());

            LOG.debug("Received refreshQueues request for service {}", serviceName);

            Collection<RoleInstance> instances = getRoleInstances(clusterId, serviceName);
            if (instances == null || instances.size() == 0)
            {
                LOG.error("Can't find instances for service {}", serviceName);
                return id;
            }

            String roleName = "ResourceManager";
            String actionName = "refreshQueues";
            List<Action> actions = new ArrayList<>();
            // Only the first ResourceManager instance in GOOD health produces an action, and the
            // loop stops there; the action targets "all" instances, with the given script and
            // arguments.
            for (RoleInstance instance : instances)
            {
                if (instance.getRoleName().equalsIgnoreCase(roleName)
                        && instance.getHealthStatus().equals(EntityHealthState.GOOD))
                {
                    Action action = new Action();
                    action.setActionName(actionName);
                    action.setArgs(scriptArgs);
                    action.setDescription(actionName);
                    action.setInstances("all");
                    action.setMinPassPercentage("");
                    action.setRoleName(roleName);
                    action.setScriptName(scriptName);
                    action.setServiceName(serviceName);
                    action.setClusterId(clusterId);
                    actions.add(action);
                    break;
                }
            }
            // If no healthy ResourceManager was found the list is empty, performAcion fails its
            // size check and returns 0.
            id = performAcion(actions);
            return id;
        }
        finally
        {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }
    }

    @Override
    public boolean getCloudClusterStatus()
    {
        boolean clusterStatus = false;
        Command command = null;
        try
        {
            command = commandProcessor.getCurrentRunningCommand();
            if (null == command)
            {
                clusterStatus = false;
                return clusterStatus;
            }

            if ( (command instanceof ClusterOperationCommand) || (command instanceof ServiceOperationCommand)
                    || (command instanceof RoleInstanceOpeCommand))
            {
                clusterStatus = true;
            }
        }
        catch (Exception e)
        {
            LOG.warn("getCloudClusterStatus error, may clusters status is unstable.");
        }

        LOG.debug("getCloudClusterStatus leave. {}", clusterStatus);
        return clusterStatus;
    }

    @Override
    public String getCurrentCommand()
    {
        return commandProcessor.getCurrentCommandInfo();
    }

    /**
     * Stops at the first handle with a managed cluster, even when that cluster has no controller
     * IP, in which case the result stays empty.
     */
    @Override
    public String getControllerIp()
    {
        LOG.debug("Enter getControllerIp.");
        String ipInfo = "";
        if (null == clusters || null == clusters.getClusters())
        {
            return ipInfo;
        }

        for (ClusterHandle ch : clusters.getClusters())
        {
            if (null == ch || null == ch.getManagedCluster())
            {
                continue;
            }

            ControllerPropertyReader controlReader = ch.getManagedCluster().getControllerPropertyReader();
            if ( (null != controlReader) && (null != controlReader.getControllerIP()))
            {
                ipInfo = controlReader.getControllerIP();
            }
            break;
        }

        LOG.debug("Leave getControllerIp.");
        return ipInfo;
    }

    @Override
    public GatherLogsRsp gatherLogs(GatherLogsRequest request)
    {
        return logsServer.gatherLogs(request);
    }

    /**
     * Rejects a null or invalid request, or one naming a cluster id other than -1 that is not
     * registered, with a FAILED response whose id is "-1"; id -1 skips the cluster lookup. Valid
     * requests are marked SYN and handed to MaintenanceHandler.
     */
    @Override
    public ControllerMaintenanceResponse synMaintenance(ControllerMaintenanceRequest maintenanceRequest)
    {
        LOG.debug("synMaintenance clusterResource In");
        if (null == maintenanceRequest || !maintenanceRequest.isValid()
                || (maintenanceRequest.getClusterId() != -1
                        && null == clusters.getClusterHandleById(maintenanceRequest.getClusterId())))
        {
            LOG.error("invalid parameter.");
            ControllerMaintenanceResponse rsp = new ControllerMaintenanceResponse("-1",
                    MaintenanceStatusEnum.FAILED.toString(), "request parameter error", null);
            return rsp;
        }

        maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());

        return maintenanceHandler.maintenance(maintenanceRequest);
    }

    /**
     * Same validation as synMaintenance, but valid requests are marked ASYN before being handed to
     * the handler.
     */
    @Override
    public ControllerMaintenanceResponse asynMaintenance(ControllerMaintenanceRequest maintenanceRequest)
    {
        LOG.debug("asynMaintenance clusterResource In");
        if (null == maintenanceRequest || !maintenanceRequest.isValid()
                || (maintenanceRequest.getClusterId() != -1
                        && null == clusters.getClusterHandleById(maintenanceRequest.getClusterId())))
        {
            LOG.error("invalid parameter.");
            ControllerMaintenanceResponse rsp = new ControllerMaintenanceResponse("-1",
                    MaintenanceStatusEnum.FAILED.toString(), "request parameter error", null);
            return rsp;
        }
        maintenanceRequest.setOperationType(OperationTypeEnum.ASYN.toString());

        return maintenanceHandler.maintenance(maintenanceRequest);
    }

    /**
     * An empty id gets a FAILED response with a null id instead of reaching the handler.
     */
    @Override
    public ControllerMaintenanceResponse queryMaintenanceResult(String id)
    {
        if (StringUtils.isEmpty(id))
        {
            LOG.error("invalid parameter, id is empty.");
            String description = "Has no such task to query";
            return new ControllerMaintenanceResponse(null, MaintenanceStatusEnum.FAILED.toString(), description, null);
        }

        return maintenanceHandler.queryMaintenanceResult(id);
    }

    private ModifyOMSDatabasePwdCommand constructModifyOMSPasswordCommand(
            DatabasePasswordRequest request)
    {
        return factory.produce(ModifyOMSDatabasePwdCommand.class, request);
    }

    private ModifyComponentDatabasePwdCommand constructModifyComPasswordCommand(
            DatabasePasswordRequest request)
    {
        return factory.produce(ModifyComponentDatabasePwdCommand.class, request);
    }

    /**
     * Returns false for a null or empty flag or IP, an unset OMS_RUN_PATH, a flag other than ftpip
     * or northboundip (any case) or an IP that is not an IPv4 or IPv6 literal, as judged by
     * Guava's InetAddresses. Otherwise it launches updateip.sh and returns true without checking
     * the script's result.
     */
    @Override
    public boolean configTargetAddressRoute(String flag, String ip)
    {
        // 参数校验
        if (ValidateUtil.isNull(flag, ip) || ValidateUtil.isEmpty(flag, ip))
        {
            LOG.error("the flag or target ip is null.");
            return false;
        }

        // 获取环境变量OMS_RUN_PATH
        String omsHome = System.getenv("OMS_RUN_PATH");
        if (StringUtils.isEmpty(omsHome) || ValidateUtil.isNull(omsHome))
        {
            LOG.error("can not get the envionment variables :{}.", "OMS_RUN_PATH");
            return false;
        }

        // 拼写脚本的地址
        StringBuilder scriptName = new StringBuilder(omsHome);
        scriptName = scriptName.append(File.separator).
                append("workspace/ha/module/harm/plugin/script").append(File.separator).
                append("updateip.sh");

        // flag不区分大小写，但配置时的目标文件以小写显示
        if (!"ftpip".equalsIgnoreCase(flag) && !"northboundip".equalsIgnoreCase(flag))
        {
            LOG.error("the flag you input is illegal.");
            return false;
        }

        // 目标地址必须为合法的IP地址
        if (!InetAddresses.isInetAddress(ip))
        {
            LOG.error("the target ip you input is illegal.");
            return false;
        }
        // The flag is lowercased for the script, so "FTPIP" is passed as "ftpip".
        String[] cmd = {scriptName.toString(), flag.toLowerCase(), ip};

        LOG.info("start to set targetRoute of ip: {}", ip);
        lunchLocalScript(cmd);
        return true;
    }

    private void lunchLocalScript(String[] cmd)
    {

        // 获取环境变量CONTROLLER_HOME
        String controllerHome2 = System.getenv("CONTROLLER_HOME");
        if (StringUtils.isEmpty(controllerHome2) || ValidateUtil.isNull((Object[]) cmd))
        {
            LOG.error("can not get the envionment variables :{}.", "CONTROLLER_HOME");
            return;
        }

        // 组装脚本启动器的地址命令
        String scriptLuncher = controllerHome2 +
                File.separator + "bin/tools/scriptLauncher.sh";
        StringBuilder script = new StringBuilder();
        for (int i = 0; i < cmd.length; i++)
        {
            script.append(cmd[i]).append(" ");
        }
        String[] cmds = {scriptLuncher, script.toString().trim()};
        ShellUtil.executeShellScript(cmds);
    }

    /**
     * The first result is kept for all later calls, so OMS IP changes after that call are not
     * seen.
     */
    @Override
    public ListString getOMSNodesIp()
    {
        if (null == omsIpList)
        {
            omsIpList = ClusterUtil.getOMSNodesIp();
        }

        return omsIpList;
    }

    @Override
    public List<OMSNode> getOMSNodeList()
    {
        // An empty or null cached list triggers a new lookup, so an empty result is retried on the
        // next call.
        if (CollectionUtils.isEmpty(omsNodeList))
        {
            omsNodeList = ClusterUtil.getOMSNodeList();
        }
        return omsNodeList;
    }

    /**
     * On failure, including a missing active node, it logs the error and returns an empty Node,
     * never null.
     */
    @Override
    public Node getActiveOMSNodeBasicInfo()
    {
        Node activeOMS = new Node();
        try
        {
            ManagedNode activeManagedNode = ManagedNode.getActiveOMSNode();
            if (activeManagedNode == null)
            {
                throw new RuntimeException("managedNode is null");
            }

            activeOMS.setIpAddress(activeManagedNode.getHostIP());
            activeOMS.setBusinessIpAddress(activeManagedNode.getHostBusinessIP());
            activeOMS.setOsType(activeManagedNode.getOsInfo().getDirField());
            activeOMS.setCpuArchitecture(activeManagedNode.getCpuArchitecture());
        }
        catch (Exception e)
        {
            LOG.error("Failed to get active oms info", e);
        }

        return activeOMS;
    }

    /**
     * Returns null when there is no standby node or when reading its fields fails.
     */
    @Override
    public Node getStandbyOMSNodeBasicInfo()
    {
        try
        {
            ManagedNode standbyManagedNode = ManagedNode.getStandbyOMSNode();
            if (null == standbyManagedNode)
            {
                return null;
            }

            Node standbyOMS = new Node();

            standbyOMS.setIpAddress(standbyManagedNode.getHostIP());
            standbyOMS.setBusinessIpAddress(standbyManagedNode.getHostBusinessIP());
            standbyOMS.setOsType(standbyManagedNode.getOsInfo().getDirField());
            standbyOMS.setCpuArchitecture(standbyManagedNode.getCpuArchitecture());

            return standbyOMS;
        }
        catch (Exception e)
        {
            LOG.error("Failed to get active oms info", e);
        }

        return null;
    }

    /**
     * Filters the stack's component catalogue by product, pack names and component ids, each
     * filter applying only when its argument is not blank. Each match is copied into a new
     * Component with just id, component name and name.
     */
    @Override
    public List<Component> getInstallTemplateComponentsInfoByLan(String product, String packName, String componentId,
            String lan)
    {
        List<Component> components = new ArrayList<Component>();
        Set<String> componentIdSet = stringSplitToSet(componentId);
        Set<String> packNameSet = stringSplitToSet(packName);
        ComponentList componentList = stackDef.getAllComponents();
        if (componentList == null || CollectionUtils.isEmpty(componentList.getComponentList()))
        {
            return components;
        }

        Stream<Component> componentStream = componentList.getComponentList().stream();
        // product 过滤
        if (StringUtils.isNotBlank(product))
        {
            componentStream = componentStream.filter(component -> {
                if (StringUtils.isBlank(product))
                {
                    return true;
                }
                boolean flag = StringUtils.isEmpty(component.getProduct());
                flag = flag || component.getProduct().contains(product);
                flag = flag || (StringUtils.isNotEmpty(component.getSupportProduct())
                        && component.getSupportProduct().contains(product));
                return flag && !component.getDisableProduct().contains(product);
            });
        }
        // 压缩包名称过滤
        if (StringUtils.isNotBlank(packName))
        {
            componentStream = componentStream
                    .filter(component -> packNameSet.contains(component.getPackName()));
        }
        // 组件id过滤
        if (StringUtils.isNotBlank(componentId))
        {
            componentStream = componentStream
                    .filter(component -> componentIdSet.contains(component.getComponentId()));
        }
        componentStream.forEach(component -> {
            Component newCom = new Component();
            newCom.setComponentId(component.getComponentId());
            newCom.setComponentName(component.getComponentName());
            newCom.setName(component.getName());
            components.add(newCom);
        });
        return components;
    }

    /**
     * Splits on commas and drops blank parts, so "a,,b, " yields {a, b}; a blank input yields an
     * empty set.
     */
    private Set<String> stringSplitToSet(String str)
    {
        Set<String> strSet = new HashSet<>();
        if (StringUtils.isNotBlank(str))
        {
            Stream.of(str.split(",", -1)).filter(StringUtils::isNotBlank).forEach(strSet::add);
        }
        return strSet;
    }

    @Override
    public ListString getSupportedPlatform()
    {
        ListString listSting = new ListString();
        listSting.setList(packManager.getPackSupportedPlatform());
        return listSting;
    }

    /**
     * Returns null for any cluster id.
     */
    @Override
    public ListString getSupportedPlatform(int clusterId)
    {
        return null;
    }

    /**
     * Lists installed patch versions for the cluster, counting each installed patch pack and its
     * prerequisite packs. Packs shown as "Manager" are skipped when their version is newer than
     * the running OMS version, and the final list is sorted by patch version.
     */
    @Override
    public ListString getAlreadyInstalledPatch(int clusterId)
    {
        LOG.info("Begin to caculate agent patch list string.");

        ListString listSting = new ListString();
        listSting.setList(new ArrayList<String>());

        List<String> alreadyInstallPatch = new LinkedList<String>();
        List<String> patchPacks = new ArrayList<String>();
        List<String> clusterPatchPacks = patchManager.getClusterInstalledPatch(clusterId);
        for (String patchPack : clusterPatchPacks)
        {
            patchPacks.add(patchPack);
            patchPacks.addAll(patchManager.getPrePatches4PatchPack(patchPack));
        }

        for (String patchPack : patchPacks)
        {
            PatchPackageEntity pkg = patchManager.getPatchPackageByPackName(patchPack);
            // Each pack name must resolve to a stored package, since getPackDisplayName is called
            // on the lookup result directly.
            if (pkg.getPackDisplayName().equals("Manager"))
            {
                ClusterVersion managerVersion = new ClusterVersion(OMSUtil.getOMSStatus().getVersion());
                ClusterVersion patchVersion = new ClusterVersion(patchPack);
                // A negative comparison means the patch is newer than the running manager version,
                // so it is left out.
                if (managerVersion.compareTo(patchVersion) < 0)
                {
                    LOG.info("Manager patch {} doesn't match current OMS version, so skip it.", patchPack,
                            OMSUtil.getOMSStatus().getVersion());
                    continue;
                }
            }
            alreadyInstallPatch.add(pkg.getPatchVersion());
        }
        // 补丁版本号排序
        PatchPackageUtil.sortPatchVersion(alreadyInstallPatch);

        listSting.setList(alreadyInstallPatch);

        LOG.info("Get already install patch list:{} for cluster {}.", alreadyInstallPatch, clusterId);

        return listSting;
    }

    /**
     * Reports true only when HaUtil confirms HA mode; a TException while asking is logged and
     * reported as false.
     */
    @Override
    public Boolean isDoubleModel()
    {
        try
        {
            if (HaUtil.isHaMode())
            {
                return true;
            }
        }
        catch (TException e)
        {
            LOG.error("Get Ha status faild.", e);
        }
        return false;
    }

    /**
     * Returns 0 for a null request; otherwise the queued command id, or -1 or -8 on processor
     * errors.
     */
    @Override
    public long modifyOMSDBPassword(DatabasePasswordRequest request)
    {
        long id = 0L;
        if (ValidateUtil.isNull(request))
        {
            LOG.error("Modify oms database password request parameters is null.");
            return id;
        }

        LOG.info("Begin to modify dababase password, component={}", request.getComponentName());
        try
        {
            id = commandProcessor.processAsync(constructModifyOMSPasswordCommand(request));
        }
        catch (ProcessorBusyException e)
        {
            id = -1L;
            LOG.error("Command 'modify database password ' Execution Fail due in processAsync.", e);
        }
        catch (ProcessorLimitException e)
        {
            id = -8L;
            LOG.error("Error while execution ", e);
        }
        return id;
    }

    /**
     * Returns "ip:port" built from the stored SSO settings, with the IP passed through
     * OMSUtil.addBracketForIP first.
     */
    @Override
    public String getSsoInfo()
    {
        String ssoip = OMSUtil.addBracketForIP(controllerPropertyReader.getssoServerIP());
        String ssoport = controllerPropertyReader.getssoServerPort();
        String url = ssoip + ":" + ssoport;
        LOG.info("Command getSsoInfo={}.", url);
        return url;
    }

    /**
     * Same format as getSsoInfo, but uses the maintain IP and the fixed port 28443.
     */
    @Override
    public String getWsInfo()
    {
        String wsip = OMSUtil.addBracketForIP(controllerPropertyReader.getMaintainIP());
        String wsport = "28443";
        String url = wsip + ":" + wsport;
        LOG.info("Command getwsInfo={}.", url);
        return url;
    }

    /**
     * Same contract as modifyOMSDBPassword, queueing the component database password command
     * instead.
     */
    @Override
    public long modifyComponentDBPassword(DatabasePasswordRequest request)
    {
        long id = 0L;
        if (ValidateUtil.isNull(request))
        {
            LOG.error("Modify component database password request parameters is null.");
            return id;
        }

        LOG.info("Begin to modify dababase password, component={}", request.getComponentName());
        try
        {
            id = commandProcessor.processAsync(constructModifyComPasswordCommand(request));
        }
        catch (ProcessorBusyException e)
        {
            id = -1L;
            LOG.error("Command 'modify database password ' Execution Fail due in processAsync.", e);
        }
        catch (ProcessorLimitException e)
        {
            id = -8L;
            LOG.error("Error while execution ", e);
        }
        return id;
    }

    /**
     * For each password item of the service's component, reads the config name and launch role,
     * finds that config among the role's resolved configurations and emits "configName:userName",
     * for example "db.user:admin". Items whose role, config or value is missing are skipped.
     */
    private List<UserInfo> getDatabaseUserInfo(ManagedService service, Map<String, Map<String, PwdItem>> comUserConfMap,
        String stackName) {
        String serviceName = service.getName();
        List<UserInfo> userInfoList = new ArrayList<UserInfo>();
        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("Parameters is illegal, serviceName={}", serviceName);
            return userInfoList;
        }
        if (comUserConfMap == null) {
            LOG.debug("Get modify password role failed, for pwd configs is null, {}", serviceName);
            return userInfoList;
        }
        Map<String, PwdItem> pwdItemMap = comUserConfMap.get(service.getComponentName());
        if (null != pwdItemMap && !pwdItemMap.isEmpty()) {
            PwdItem pwdItem = null;
            String userName = null;
            String configName = null;
            ConfigItem configItem = null;
            String roleName = null;
            for (Map.Entry<String, PwdItem> entry : pwdItemMap.entrySet()) {
                configItem = null;
                pwdItem = entry.getValue();
                configName = pwdItem.getUserconfig().getValue();
                roleName = pwdItem.getLaunchrole().getValue();
                ManagedRole managedRole = service.getRole(roleName);

                if (null != managedRole) {
                    Map<String, Map<String, ConfigItem>> configItemMap = managedRole.getResolvedConfigurations();
                    // All configuration groups of the role are searched, and a later group's item
                    // with the same name replaces an earlier match.
                    for (Map.Entry<String, Map<String, ConfigItem>> configGroupEntry : configItemMap.entrySet()) {
                        for (Map.Entry<String, ConfigItem> configItemEntry : configGroupEntry.getValue().entrySet()) {
                            if (configItemEntry.getKey().equals(configName)) {
                                configItem = configItemEntry.getValue();
                            }
                        }
                    }

                }

                if (configItem == null) {
                    LOG.debug("Found db config item is null in configDefinitionRepository, {}", serviceName);
                    continue;
                }
                userName = configItem.getValue().get("value");
                if (ValidateUtil.isNull(userName, configName)) {
                    LOG.warn("Found db userName is null in configItem, {}", serviceName);
                    continue;
                }
                UserInfo userInfo = new UserInfo();
                userInfo.setUserName(configName + ":" + userName);
                userInfoList.add(userInfo);
            }
        } else {
            LOG.debug("Get modify password items failure, maybe service {} not support modify database password.",
                serviceName);
        }

        return userInfoList;

    }

    /**
     * 获取服务配置的数据库用户信息
     */
    public List<UserInfo> getDatabaseUserInfo(int clusterId, String serviceName) {
        // Returns an empty list when the cluster handle, its managed cluster or the named service
        // is missing, so callers never receive null.
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("The clusterHandle is null.");
            return new ArrayList<UserInfo>();
        }
        String stackName = clusterHandle.getStackName();
        ManagedCluster managedCluster = clusterHandle.getManagedCluster();
        if (managedCluster == null) {
            LOG.error("The managedCluster is null.");
            return new ArrayList<UserInfo>();
        }

        ManagedService managedService = managedCluster.getService(serviceName);
        if (managedService == null) {
            LOG.error("The managedService is null, Service is {}", serviceName);
            return new ArrayList<UserInfo>();
        }

        Map<String, Map<String, PwdItem>> comUserConfMap = stackDef.getSupportPwdModifyConfig(
            new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));

        return getDatabaseUserInfo(managedService, comUserConfMap, stackName);
    }

    /**
     * Loads log-collection types for "DEFAULT_STACK", narrows them to the cluster's pack versions
     * when the id is positive, sorts them, and converts them to the API model.
     */
    public Logtypes getCompsLogTypes(int clusterId) {
        LOG.info("Enter getCompsLogTypes.");

        LogTypes logTypes = stackDef.getLogCollectInfo("DEFAULT_STACK");

        if (clusterId > 0) {
            filterLogCollectComps(clusterId, logTypes);
        }

        logTypes.sort();

        LOG.debug("Leave getCompsLogTypes.");

        return transform(logTypes, clusterId);
    }

    /**
     * Converts every stack component to the API model, then adds the "Manager" component first.
     * For a positive cluster id it adds one copy per installed service, renamed to that service's
     * instance name.
     */
    private Logtypes transform(LogTypes logTypes, int clusterId) {
        Logtypes lt = new Logtypes();
        List<com.huawei.bigdata.om.controller.api.common.data.logcollect.Component> components = new ArrayList<>();

        for (com.huawei.bigdata.om.controller.model.stack.logcollect.Component component : logTypes.getComponent()) {
            com.huawei.bigdata.om.controller.api.common.data.logcollect.Component comp = new com.huawei.bigdata.om.controller.api.common.data.logcollect.Component();
            comp.setName(component.getName());
            for (com.huawei.bigdata.om.controller.model.stack.logcollect.Property property : component.getProperty()) {
                com.huawei.bigdata.om.controller.api.common.data.logcollect.Property prop = new com.huawei.bigdata.om.controller.api.common.data.logcollect.Property();
                prop.setPath(property.getPath());
                prop.setType(property.getType());
                comp.getProperty().add(prop);
            }
            components.add(comp);
        }

        List<com.huawei.bigdata.om.controller.api.common.data.logcollect.Component> componentsForLt = lt.getComponent();
        com.huawei.bigdata.om.controller.api.common.data.logcollect.Component componentOMS = getOMSComponent(components);
        if (componentOMS != null) {
            componentOMS.setDisplayName(componentOMS.getName());
            componentOMS.setComponentName(componentOMS.getName());
            componentsForLt.add(componentOMS);
        }

        // getManagedClusterById is dereferenced directly here, so a positive id must belong to an
        // existing cluster.
        if (clusterId > 0) {
            List<ManagedService> services = getManagedClusterById(clusterId).getServices();
            if (CollectionUtils.isEmpty(components) || CollectionUtils.isEmpty(services)) {
                return lt;
            }
            for (ManagedService managedService : services) {
                // getServiceByName returns a clone, so two services built from the same component
                // receive separate objects and renaming one does not rename the other.
                com.huawei.bigdata.om.controller.api.common.data.logcollect.Component component = getServiceByName(
                    components, managedService.getComponentName());
                if (null == component) {
                    LOG.debug("{} not find component", managedService.getDisplayName());
                    continue;
                }
                component.setComponentName(managedService.getComponentName());
                component.setDisplayName(managedService.getDisplayName());
                component.setName(managedService.getName());
                componentsForLt.add(component);

            }
        }

        return lt;

    }

    /**
     * Returns the component named exactly "Manager", or null with an error log when the list is
     * empty or has no such entry.
     */
    public com.huawei.bigdata.om.controller.api.common.data.logcollect.Component getOMSComponent(List<com.huawei.bigdata.om.controller.api.common.data.logcollect.Component> components) {
        if (CollectionUtils.isEmpty(components)) {
            LOG.error("components is null");
            return null;
        }
        for (com.huawei.bigdata.om.controller.api.common.data.logcollect.Component component : components) {
            if (component.getName().equals("Manager")) {
                return component;
            }
        }
        LOG.error("no contains Manager");
        return null;

    }

    /**
     * Returns a clone of the first component with the given name. If cloning fails, the error is
     * logged and the search continues to later entries; no match gives null.
     */
    public com.huawei.bigdata.om.controller.api.common.data.logcollect.Component getServiceByName(
        List<com.huawei.bigdata.om.controller.api.common.data.logcollect.Component> components, String componentName) {

        if (CollectionUtils.isEmpty(components) || StringUtils.isBlank(componentName)) {
            LOG.error("param is invalid:{},{}", components, componentName);
            return null;
        }

        for (com.huawei.bigdata.om.controller.api.common.data.logcollect.Component component : components) {
            if (component.getName().equals(componentName)) {
                try {
                    return component.clone();
                }
                catch (CloneNotSupportedException e) {
                    LOG.error("clone component exception:{}", e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * 当前集群包版本与包模板中元素不一致，则删掉元素，避免展示不一致的组件
     */
    private void filterLogCollectComps(int clusterId, LogTypes logTypes) {
        // The cluster is checked first; a null service list or definition leaves the log types
        // unchanged.
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);
        List<ManagedService> services = managedCluster.getServices();
        if (null == services || managedCluster.getClusterDef() == null) {
            return;
        }
        Iterator<com.huawei.bigdata.om.controller.model.stack.logcollect.Component> itr = logTypes.getComponent()
            .iterator();
        while (itr.hasNext()) {
            com.huawei.bigdata.om.controller.model.stack.logcollect.Component component = itr.next();
            for (ManagedService managedService : services) {
                // Removes a stack log component when an installed service has the same component
                // name but a different pack, since its log paths may not match the installed
                // version; components of uninstalled services stay.
                if (managedService.getComponentName().equals(component.getName())
                    && !managedService.getComponentPackName().equals(component.getPackName())) {
                    itr.remove();
                    break;
                }
            }
        }

    }

    /**
     * Returns component names, not service instance names, so two services of one component both
     * add the same name.
     */
    public List<String> getInstalledServiceNames(int clusterId) {

        List<String> installedServices = new ArrayList<>();
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);
        List<ManagedService> services = managedCluster.getServices();
        if (CollectionUtils.isEmpty(services)) {
            return installedServices;
        }
        for (ManagedService service : services) {
            installedServices.add(service.getComponentName());
        }

        return installedServices;
    }

    /**
     * For each cluster id, builds an ordered map whose first key "cluster_<id>" holds the cluster
     * name, followed by host IP keys each listing "DisplayName(name):Role" per hosted instance.
     * Clusters without services add no map at all.
     */
    public List<Map<String, List<String>>> getHostServiceRoleMap(List<String> clusterIdList) {
        LOG.info("clusterIdList is :{} ", clusterIdList);
        List<Map<String, List<String>>> hostServiceRoleList = new ArrayList<Map<String, List<String>>>();
        for (String clusterId : clusterIdList) {
            Map<String, List<String>> hostServiceRoleMap = new LinkedHashMap<String, List<String>>();

            // Integer.valueOf throws NumberFormatException for a non-numeric id, which ends the
            // whole call.
            ManagedCluster managedCluster = getManagedClusterById(Integer.valueOf(clusterId));
            ValidateUtil.checkNull(managedCluster);
            List<ManagedService> services = managedCluster.getServices();
            if (CollectionUtils.isEmpty(services)) {
                continue;
            }
            List<String> clusterName = new ArrayList<String>();
            clusterName.add(managedCluster.getName());
            hostServiceRoleMap.put("cluster_" + clusterId, clusterName);
            for (ManagedService managedService : services) {
                for (ManagedRole role : managedService.getRoles()) {
                    for (ManagedRoleInstance instance : role.getRoleInstances()) {
                        ManagedNode managedNode = instance.getAssociatedNode();
                        // Each role instance adds its entry, so a host running two instances of
                        // one role lists the same string twice.
                        if (hostServiceRoleMap.containsKey(managedNode.getHostIP())) {
                            List<String> serviceRoles = hostServiceRoleMap.get(managedNode.getHostIP());
                            serviceRoles.add(getServiceRoleConcatStr(managedService, role));
                        } else {
                            LOG.info("The managedNode.getHostIP() is new !");
                            List<String> serviceRoles = new ArrayList<String>();
                            hostServiceRoleMap.put(managedNode.getHostIP(), serviceRoles);
                            serviceRoles.add(getServiceRoleConcatStr(managedService, role));
                        }
                    }

                }
            }
            hostServiceRoleList.add(hostServiceRoleMap);

        }
        return hostServiceRoleList;
    }

    /**
     * Formats an entry such as "HDFS(HDFS):NameNode" from display name, service name and role
     * name.
     */
    private String getServiceRoleConcatStr(ManagedService managedService, ManagedRole role) {
        return new StringBuilder(managedService.getDisplayName()).append("(").append(managedService.getName()).append(")")
            .append(":").append(role.getName()).toString();
    }

    /**
     * Returns null for null arguments or a name that cannot be URL-decoded, and an empty bean when
     * no privileges are found or the DAO call fails; otherwise the bean lists every stored
     * privilege.
     */
    public UserPrivilageBean getUserPrivilages(String userName, String userType) {
        LOG.info("Enter get User privilages.");
        if (userName == null || userType == null) {
            LOG.error("Invalid arguments.");
            return null;
        }
        try {
            userName = URLDecoder.decode(userName, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            return null;
        }
        List<UserPrivilegeInfo> userPrivBeans = null;
        try {
            userPrivBeans = userPrivilageInfoDao.retrieveAll(userName, userType);
            LOG.info("get userPriviBeans out.");
        }
        catch (Exception e) {
            LOG.error("Get user privilage info failed." + e);
        }
        if (userPrivBeans == null || userPrivBeans.isEmpty()) {
            LOG.info("userPrivs is empty.");
            return new UserPrivilageBean();
        }

        UserPrivilageBean userPrivilageBean = new UserPrivilageBean();
        ArrayList<String> privilages = new ArrayList<String>();
        for (UserPrivilegeInfo userBean : userPrivBeans) {
            privilages.add(userBean.getPrivilege());
        }

        userPrivilageBean.setPrivilages(privilages);
        LOG.info("Leave privs");
        return userPrivilageBean;
    }

    /**
     * Makes stored privileges equal the requested list: with old [A, B] and new [B, C], A is
     * deleted and C added. Returns "true" or "false" as text, and a null bean returns "true" with
     * nothing changed.
     */
    public String setUserPrivilages(String userName, String userType, UserPrivilageBean userPrivilages) {

        LOG.info("Enter set user privileges {},{}", userName, userType);

        if (userPrivilages == null) {
            return "true";
        }
        List<UserPrivilegeInfo> oldUserPrivBeans = userPrivilageInfoDao.retrieveAll(userName, userType);
        List<String> oldUserPiviliges = new ArrayList<String>();
        for (UserPrivilegeInfo oldInfo : oldUserPrivBeans) {
            oldUserPiviliges.add(oldInfo.getPrivilege());
        }
        List<BaseEntity<UserPrivilegeInfo>> addedUserPrivBeans = new ArrayList<BaseEntity<UserPrivilegeInfo>>();
        List<BaseEntity<UserPrivilegeInfo>> deletedUserPrivBeans = new ArrayList<BaseEntity<UserPrivilegeInfo>>();
        UserPrivilegeInfo userPrivilegeInfo = null;
        // newInfo deal
        List<String> newUserPrivBeans = userPrivilages.getPrivilages();
        for (String userprivilege : newUserPrivBeans) {
            userPrivilegeInfo = new UserPrivilegeInfo();
            userPrivilegeInfo.setUserName(userName);
            userPrivilegeInfo.setUserType(userType);
            userPrivilegeInfo.setPrivilege(userprivilege);
            if (!oldUserPiviliges.contains(userprivilege)) {
                addedUserPrivBeans.add(userPrivilegeInfo);
            }
        }
        // oldInfo deal
        for (UserPrivilegeInfo oldInfo : oldUserPrivBeans) {
            if (!newUserPrivBeans.contains(oldInfo.getPrivilege())) {
                deletedUserPrivBeans.add(oldInfo);
            }
        }
        boolean result = true;
        // Deletions run first; if they fail, "false" is returned and no additions are attempted.
        if (deletedUserPrivBeans != null && !deletedUserPrivBeans.isEmpty()) {
            result = userPrivilegeInfoPersist.delete(deletedUserPrivBeans);
            if (!result) {
                return "false";
            }
        }
        if (addedUserPrivBeans != null && !addedUserPrivBeans.isEmpty()) {
            result = userPrivilegeInfoPersist.addOrUpdate(addedUserPrivBeans);
            if (!result) {
                return "false";
            }
        }

        return "true";
    }

    /**
     * A negative cluster id returns -2 without starting a task; otherwise the manager's task id is
     * returned.
     */
    public long startClusterHealthCheck(int clusterId, HealthcheckRequestExData reqExData) {
        if (clusterId < 0) {
            LOG.error("ClusterId is error.");
            return -2;
        }

        long id = healthCheckManager.startHealthCheckTask(clusterId, reqExData, true);

        return id;
    }

    /**
     * Returns -2 for a negative cluster id and 0 for an empty service name.
     */
    public long startServiceHealthCheck(int clusterId, String serviceName) {
        if (clusterId < 0) {
            LOG.error("ClusterId is error.");
            return -2;
        }
        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("Inputed serviceName is null.");
            return 0;
        }

        long id = healthCheckManager.startHealthCheckTask(clusterId, serviceName);

        return id;
    }

    public long startOmsHealthCheck() {
        return healthCheckManager.startHealthCheckTask();
    }

    public long startSystemHealthCheck(HealthcheckRequestExData reqExData) {
        return healthCheckManager.startHealthCheckTask(reqExData, true);
    }

    public HealthCheckQueryResult getHealthCheckReports(HealthCheckQueryCondition queryCondition) {
        LOG.info("Enter get healthCheck reports,queryCondition is {}", queryCondition.toString());

        return healthCheckManager.getHealthCheckReports(queryCondition);
    }

    public HealthCheckProfile getHealthCheckReport(String lan, int reportId, boolean includeDetail) {
        LOG.info("Enter get health check report, lan is {},reportId is {},includeDetail {}", lan, reportId,
            includeDetail);

        return healthCheckManager.getHealthCheckReport(lan, reportId, includeDetail);
    }

    public String exportHealthCheckReport(String lan, int reportId) {
        LOG.info("Enter export health check report, lan is {},reportId is {}", lan, reportId);
        String exportFilePath = healthCheckManager.getExportHealthCheckData(lan, reportId);
        LOG.info("exportFile Path is {}", exportFilePath);
        return exportFilePath;
    }

    /**
     * Returns null when the manager has no configuration; otherwise the manager is asked again and
     * that second result is returned.
     */
    public HealthCheckConf getHealthCheckConf() {
        LOG.info("_hc_getHealthCheckConf in.");

        HealthCheckConf conf = null;

        if (null != healthCheckManager.getHealthCheckConf()) {
            conf = healthCheckManager.getHealthCheckConf();
            LOG.info("_hc_ return rsp, conf={}", StringHelper.replaceBlank(conf.toString()));
        }
        return conf;
    }

    public long updateHealthCheckConf(HealthCheckConf conf) {
        if (null == conf) {
            LOG.error("Inputed health check conf is null.");
            return 0;
        }
        return healthCheckManager.updateHealthCheckConf(conf);
    }

    /**
     * Returns the report serialized by XmlBeanCompressTool, or an empty string when the data is
     * null or any exception occurs.
     */
    public String exportClusterHealthReport(String language, int clusterId) {
        LOG.info("start export cluster health check report in controller");
        try {
            ExportHealthCheckData obj = healthCheckManager.getClusterHealthInfoByClusterId(language, clusterId);
            if (obj == null) {
                LOG.error("Get cluster healthcheck detail return null");
                return "";
            } else {
                return XmlBeanCompressTool.serialize(obj);
            }
        }
        catch (Exception e) {
            LOG.error("exportClusterHealthReport is Exception, the Exception is.", e);
            return "";
        }
    }

    /**
     * Returns null for a negative cluster id or when the manager throws; the exception is logged.
     */
    public ExportHealthCheckData exportServiceHealthReport(String language, int clusterId, String serviceName) {
        LOG.info(
            "start export service health check report in controller,the clusterId is {},the serviceNmae is {}",
            clusterId, serviceName);
        ExportHealthCheckData obj = null;
        if (clusterId < 0) {
            LOG.error("ClusterId is error.");
            return obj;
        }
        try {
            obj = healthCheckManager.getExportServiceHealthInfo(language, clusterId, serviceName);
        }
        catch (Exception e) {
            LOG.error("exportClusterHealthReport is Exception, the Exception is {}.", e);
        }
        return obj;
    }

    /**
     * The node list must be non-null, since its size is logged before anything else.
     */
    public ExportHealthCheckData exportHostClusterHealthReport(String language, List<Node> nodeList) {
        LOG.info("Export hosts health report enter. the hosts number is {}.", nodeList.size());

        ExportHealthCheckData obj = healthCheckManager.getExportHostHealthInfo(language, nodeList);

        return obj;
    }

    /**
     * Returns -2 for a negative cluster id; otherwise whatever the health-check manager returns.
     */
    public long queryClusterHealthInfo(int clusterId) {
        LOG.info("Get queryClusterHealthInfo is start.");
        if (clusterId < 0) {
            LOG.error("ClusterId is error.");
            return -2;
        }

        return healthCheckManager.getClusterHealthInfo(clusterId);
    }

    /**
     * Returns 0 for a negative id, an empty service name or a manager exception.
     */
    public long queryServiceHealthInfo(int clusterId, String serviceName) {
        LOG.info("Get queryServiceHealthInfo is start.");
        if (clusterId < 0) {
            LOG.error("ClusterId is error.");
            return 0;
        }

        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("serviceName is null.");
            return 0;
        }
        try {
            return healthCheckManager.getServiceHealthInfo(clusterId, serviceName);
        }
        catch (Exception e) {
            LOG.error("exportClusterHealthReport is Exception, the Exception is {}.", e);
            return 0;
        }

    }
    
    private static final String WEBUI_STR = "monitor.webui";


    @Override
    public long queryHostHealthInfo(List<String> nodeList) {
        if (nodeList == null) {
            LOG.error("nodeList is null.");
            return 0;
        }
        int nodeListLen = nodeList.size();
        if (nodeListLen != 1) {
            LOG.error("nodeList's number is worng, length is {}.", nodeListLen);
            return 0;
        }        
        return healthCheckManager.getHostHealthInfo(nodeList.get(0));
    }
    
    private void getWebUiList(Collection<ManagedRoleInstance> hostInstances, List<String> webUiList) {
        for (ManagedRoleInstance instance : hostInstances) {
            Map<String, Map<String, ConfigItem>> configItems = instance.getResolvedConfigurations();
            for (Map<String, ConfigItem> configMap : configItems.values()) {
                if (!configMap.containsKey(WEBUI_STR)) {
                    continue;
                }
                ConfigItem configItem = configMap.get(WEBUI_STR);
                if (null == configItem) {
                    continue;
                }
                String value = configItem.getValue().get("value");
                if (!StringUtils.isNotEmpty(value)) {
                    continue;
                }
                
                Matcher matcher = PATTERN_IP.matcher(value);
                if (matcher.find()) {
                    String webUi = matcher.group();
                    if (StringUtils.isNotEmpty(webUi) && !webUiList.contains(webUi)) {
                        webUiList.add(webUi);
                    }
                }
            }

        }
    }

    /**
     * Builds the CAS white lists from every cluster: one "ip,businessIp,hostName" entry per
     * allocated node and the web UI addresses of all hosted instances. Web UI addresses are
     * de-duplicated within one cluster only, so the combined list can repeat an address across
     * clusters.
     */
    @Override
    public CasWhiteLists getCasWhiteListInfo() {
        LOG.debug("enter getCasWhiteListInfo function");
        CasWhiteLists whiteLists = new CasWhiteLists();
        whiteLists.setHostlist(new ArrayList<String>());
        whiteLists.setWebUiList(new ArrayList<String>());
        List<ClusterHandle> clusterHandles = clusters.getClusters();
        if (CollectionUtils.isEmpty(clusterHandles)) {
            LOG.warn("no exist cluster.");
            return whiteLists;
        }
        
        for (ClusterHandle clusterHandle : clusterHandles) {
            if (null == clusterHandle) {
                continue;
            }
            //获得集群实体
            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
            if (null == managedCluster) {
                continue;
            }
            List<String> hostList = new ArrayList<String>();
            List<ManagedNode> allocatedNodes = clusterHandle.getAllocatedNodes();
            for (ManagedNode managedNode : allocatedNodes) {
                Node node = ClusterUtil.convertNode(managedNode, false);
                String hostProperty = node.getIpAddress() + "," + node.getBusinessIpAddress() + "," + node.getHostName();
                hostList.add(hostProperty);
            }
            List<String> webUiList = new ArrayList<String>();
            List<ManagedService> services = managedCluster.getServices();
            for (ManagedService service : services) {
                Collection<Collection<ManagedRoleInstance>> instancesOfHosts = service.getHostedInstancesData().values();                
                if (null == instancesOfHosts) {
                    continue;
                }
                for (Collection<ManagedRoleInstance> hostInstances : instancesOfHosts) {
                    getWebUiList(hostInstances, webUiList);
                }
            }
            whiteLists.getHostlist().addAll(hostList);
            whiteLists.getWebUiList().addAll(webUiList);       
        }

        return whiteLists;
    }
    
    /**
     * Returns an empty string for an empty or undecodable name or an action other than "1", "2" or
     * "3"; these select instUserBlocked, queryUserBlocked and deleteUserBlocked on a new
     * QueryUserLockedStatusImpl.
     */
    @Override
    public String queryUserLockedStatus(String userName, String action) {
        String result = "";
        if (StringUtils.isEmpty(userName)) {
            LOG.error("The user name is null.");
            return result;
        }

        try {
            userName = URLDecoder.decode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            return result;
        }

        LOG.info("The user name is {}, action is {}.", userName, action);
        QueryUserLockedStatusImpl queryUserLockedStatus = new QueryUserLockedStatusImpl();
        if ("1".equals(action)) {
            result = queryUserLockedStatus.instUserBlocked(userName);
        } else if ("2".equals(action)) {
            result = queryUserLockedStatus.queryUserBlocked(userName);
        } else if ("3".equals(action)) {
            result = queryUserLockedStatus.deleteUserBlocked(userName);
        } else {
            LOG.error("The action type is invalid.");
            return result;
        }
        
        return result;
    }

    /**
     * Returns null for a negative cluster id, limit or offset, or a null language set; otherwise
     * it pages through history reports with a new report manager.
     */
    @Override
    public GetHealthCheckHistoryReportListResponse getHealthCheckReportList(String language, 
        int clusterId, int limit, int offset, String languageSet) {
        if ((clusterId < 0) || (limit < 0) || (offset < 0) || (null == languageSet)) {
            LOG.error("invalid clusterId={}, limit={}, offset={}.", clusterId, limit, offset);
            return null;
        }
        
        LOG.debug("enter controller for get health check history report list, clusterId={}," 
            + " limit={}, offset={}, languageSet={}.", clusterId, limit, offset, languageSet);
        
        HealthCheckReportManager reportManager = new HealthCheckReportManager();
        return reportManager.getHealthCheckReportList(language, 
            clusterId, limit, offset, languageSet);
    }

    /**
     * Returns null for a negative id or null list and an empty result for an empty list. Names are
     * expanded to full report file names before deletion, and the manager's failed names are
     * returned.
     */
    @Override
    public HealthCheckBatchDetailData deleteHealthCheckHistoryReports(int clusterId, List<String> deleteFileNameList) {
        if ((clusterId < 0) || (null == deleteFileNameList)) {
            LOG.error("invalid parameter, clusterId={}, deleteFileNameList={}.", clusterId, deleteFileNameList);
            return null;
        }
        
        LOG.debug("enter controller for delete health check history report, clusterId={}," 
            + " deleteFileList.size={}.", clusterId, deleteFileNameList.size());
        
        HealthCheckBatchDetailData bathData = new HealthCheckBatchDetailData();
        
        int listSize = deleteFileNameList.size();
        if (0 == listSize) {
            LOG.warn("need delete file list is empty, so do nothing.");
            return bathData;
        }
        
        List<String> fullFileNameList = HealthCheckManager.getFullReportFileNameList(deleteFileNameList);
        List<String> deleteFailedList = healthCheckManager.deleteHealthCheckHistoryReports(clusterId, fullFileNameList);
        bathData.setFailedList(deleteFailedList);
        
        return bathData;
    }

    /**
     * Returns null for a negative id or an empty list; otherwise it exports the expanded report
     * files, collecting failures into the result's failed list.
     */
    @Override
    public HealthCheckBatchDetailData exportHealthCheckHistoryReports(String language,
        int clusterId, List<String> exportFileNameList) {
        if ((clusterId < 0) || (CollectionUtils.isEmpty(exportFileNameList))) {
            LOG.error("invalid parameter, clusterId={}, deleteFileNameList={}.", clusterId, exportFileNameList);
            return null;
        }
        
        LOG.debug("enter controller for export health check history report, clusterId={}," 
            + " exportFileList.size={}", clusterId, exportFileNameList.size());
        
        HealthCheckBatchDetailData retData = new HealthCheckBatchDetailData();

        HealthCheckReportManager reportManager = new HealthCheckReportManager();
        List<String> fullFileNameList = HealthCheckManager.getFullReportFileNameList(exportFileNameList);
        String exportFilePath = reportManager.exportHealthCheckReports(language, 
            clusterId, fullFileNameList, retData.getFailedList());
        retData.setExportFilePath(exportFilePath);
        return retData;
    }

    /**
     * Validates a rename: a null or blank name is rejected, and any other cluster already using
     * the name (ignoring case) is rejected. A target cluster in update mode or its observation
     * period is rejected, and an unknown id gives a not-found result.
     */
    @Override
    public ResponseResult<Boolean> updateClusterProperties(int clusterId, ClusterProperties properties) {
        if (properties == null) {
            LOG.error("Cluster properties is null.");
            return new ResponseResult<Boolean>("01-4000047", "RESID_OM_API_CLUSTER_0086", false);
        }

        if (StringUtils.isBlank(properties.getClusterName())) {
            LOG.error("Cluster name '{}' format error.", properties.getClusterName());
            return new ResponseResult<Boolean>("01-4000047", "RESID_OM_API_CLUSTER_0086", false);
        }

        ClusterHandle clusterHandle = null;
        for (ClusterHandle chandle : clusters.getClusters()) {
            // Each handle must have a managed cluster, because its id is read without a null
            // check.
            if (clusterId != chandle.getManagedCluster().getId()) {
                if (properties.getClusterName().equalsIgnoreCase(chandle.getManagedCluster().getName())) {
                    LOG.error("Cluster name is already exists.");
                    return new ResponseResult<Boolean>("01-4000039", "RESID_OM_API_CLUSTER_0077", false);
                }
            }
            else {
                clusterHandle = chandle;
                ManagedCluster mCluter = chandle.getManagedCluster();
                if (mCluter.getClusterUpdateMode().isEnable()) {
                    LOG.error("The cluster version is being updated.");
                    return new ResponseResult<Boolean>("01-4000048", "RESID_OM_API_CLUSTER_0087", false);
                } else if (mCluter.getClusterObservationPeriod().isDuringObservationPeriod()) {
                    LOG.error("This operation cannot be performed when the cluster is being upgraded.");
                    return new ResponseResult<Boolean>("01-4000049", "RESID_OM_API_CLUSTER_0088", false);
                }
            }
        }

        if (clusterHandle == null) {
            LOG.error("Cluster {} is not found.", clusterId);
            return new ResponseResult<Boolean>("01-4040001", "RESID_OM_API_CLUSTER_0040", false);
        }

        // Handle name, description and managed cluster name are set in memory and persisted before
        // the SSP configuration is touched.
        String oldClusterName = clusterHandle.getName();
        clusterHandle.setName(properties.getClusterName());
        clusterHandle.setDescription(properties.getDescription());

        ManagedCluster managedCluster = clusterHandle.getManagedCluster();
        if (managedCluster != null) {
            managedCluster.setName(properties.getClusterName());
        }

        List<ManagedCluster> clusterList = new ArrayList<ManagedCluster>();
        clusterList.add(managedCluster);
        clusterDataPersist.addOrUpdate(clusterList);
        if (StringUtils.equals(oldClusterName, properties.getClusterName())) {
            return new ResponseResult<Boolean>(true);
        }
        
        //集群名字修改，修改sspConfig中保存的集群名
        boolean flag = sspConfigContext.modifySspClusterProperty(oldClusterName, properties);
        if (!flag) {
            LOG.error("Failed to modify clusterName={},clusterId={} when modify sspConfig", properties.getClusterName(), clusterId);
            return new ResponseResult<>("", 
                String.format(
                    Locale.ENGLISH, 
                    "Failed to modify clusterName=%s,clusterId=%s when modify sspConfig", 
                    properties.getClusterName(), 
                    clusterId), 
                false);
        }
        return new ResponseResult<Boolean>(true);
    }

    /**
     * Only the cluster name is filled in; an unknown id returns an empty properties object rather
     * than null.
     */
    @Override
    public ClusterProperties getClusterProperties(int clusterId) {
        ClusterProperties properties = new ClusterProperties();
        // 获取簇的平台名字
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("Cluster {} does not exist.", clusterId);
            return properties;
        }

        // 设置平台名字
        properties.setClusterName(clusterHandle.getName());
        return properties;
    }

    @Override
    public long getMetricDataByPeriod(int clusterId, int period, int carryServiceName, int useSubIndicator) {
        // Accepts only periods of 30, 60 or 300 and 0/1 values for both flags with a non-negative
        // id; for example period 120 returns -3 without contacting the metric dump manager.
        if ((clusterId < 0) || ((period != 30) && (period != 60) && (period != 300))
            || ((carryServiceName != 0) && (carryServiceName != 1)) || ((useSubIndicator != 0) && (useSubIndicator != 1))) {
            LOG.error("invalid parameter: clusterId={}, period={}, carryServiceName={}, useSubIndicator={}.", clusterId,
                period, carryServiceName, useSubIndicator);
            return -3;
        }

        return metricDumpManager.getMetricDataByPeriod(clusterId, period, carryServiceName, useSubIndicator);
    }
    /**
     * Collects instances of every service in the cluster, skipping null services; unlike the
     * per-service lookup, it does not set stack-collection flags.
     */
    @Override
    public Collection<RoleInstance> getRoleInstances(int clusterId) {
        Collection<RoleInstance> retCollection = new ArrayList<RoleInstance>();
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        if (managedCluster == null) {
            LOG.warn("managedCluster is empty.");
            return retCollection;
        }
        
        List<ManagedService> services = managedCluster.getServices();
        if (CollectionUtils.isEmpty(services)) {
            LOG.warn("no install services.");
            return retCollection;
        }
        
        for (ManagedService service : services) {
            if (null == service) {
                continue;
            }

            Collection<RoleInstance> instances = clusterUtil.getRoleInstances(service);
            if (CollectionUtils.isNotEmpty(instances)) {
                retCollection.addAll(instances);
            }
        }
        
        return retCollection;
    }

    /**
     * Returns -2 for an unknown cluster; otherwise it queues a model switch carrying a skeleton
     * cluster with id, stack and restart flag, using the usual -1 and -8 codes.
     */
    @Override
    public long switchClusterModel(int clusterId, String mode, boolean restartAffectedComponents) {
        LOG.info("Enter switchClusterModel.");
        String oriName = Thread.currentThread().getName();
        long id = 0;
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("Cluster {} does not exist.", clusterId);
            return -2;
        }
        
        try {            
            Thread.currentThread().setName(new StringBuffer("switchClusterModel-ClusterId:").append(clusterId).toString());
            LOG.debug("Received switch cluster model for cluster {}" ,clusterId);

            Cluster cluster = new Cluster();
            cluster.setId(clusterId);
            cluster.setStack(clusterHandle.getStackName());
            ConfigurationsSummary configurations = new ConfigurationsSummary();
            configurations.setRestartAffectedComponents(restartAffectedComponents);
            cluster.setConfigurations(configurations);
                
            id = commandProcessor.processAsync(constructSwitchClusterModelCmd(cluster, mode));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while execution ", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while execution ", e);
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(oriName);
        }

        return id;
    }

    /**
     * Returns the names of the service's instances whose ids are in the given list; ids are
     * compared as strings.
     */
    @Override
    public ListString getRoleInstanceList(int clusterId, String serviceName, ListString instanceIdsList) {
        List<String> instanceIds = instanceIdsList.getList();
        List<String> names = new ArrayList<String>();
        ListString listString = new ListString();
        listString.setList(names);
        Collection<RoleInstance> instances = getRoleInstances(clusterId, serviceName);
        if (instances == null) {
            return listString;
        }
        for (RoleInstance roleInstance : instances) {
            if (instanceIds.contains(roleInstance.getId())) {
                names.add(roleInstance.getName());
            }
        }
        return listString;
    }

    /**
     * Returns an empty name for a service id of 0 or less, an unknown cluster or no match; when
     * several services share the id, the last one wins.
     */
    @Override
    public String getServiceNameById(int clusterId, int serviceId) {
        LOG.debug("Enter getServiceNameById, service id is {}.", serviceId);
        String serviceName = "";
        if (serviceId > 0) {
            ManagedCluster managedCluster = getManagedClusterById(clusterId);
            if (managedCluster == null) {
                return serviceName;
            }
            List<ManagedService> services = managedCluster.getServices();
            for (ManagedService service : services) {
                if (serviceId == service.getId()) {
                    serviceName = service.getName();
                }
            }
        }
        LOG.debug("Leave getServiceNameById, service name is {}.", serviceName);
        return serviceName;
    }

    /**
     * Looks up instances by id in the order given. The first id decides a service whose instances
     * are searched first for every later id before the rest of the cluster; ids not found are
     * skipped.
     */
    @Override
    public List<RoleInstance> getRoleInstancesByIdList(int clusterId, List<Integer> instanceIdList) {
        LOG.debug("Enter getRoleInstancesByIdList.");
        List<RoleInstance> instances = new ArrayList<RoleInstance>();
        if (instanceIdList == null || instanceIdList.isEmpty()) {
            return instances;
        }
        Collection<RoleInstance> allInstances = getRoleInstances(clusterId);
        String serviceName = "";
        for (RoleInstance instance : allInstances) {
            if (StringUtils.equals(instance.getId(), String.valueOf(instanceIdList.get(0)))) {
                instances.add(instance);
                serviceName = instance.getServiceName();
                break;
            }
        }

        Collection<RoleInstance> serviceInstances = new ArrayList<RoleInstance>();
        for (RoleInstance instance : allInstances) {
            if (StringUtils.equals(instance.getServiceName(), serviceName)) {
                serviceInstances.add(instance);
            }
        }
        // otherInstances holds the cluster's instances outside the first id's service, so
        // findInstanceById searches them only after the preferred service.
        Collection<RoleInstance> otherInstances = CollectionUtils.subtract(allInstances, serviceInstances);
        for (int i = 1; i < instanceIdList.size(); i++) {
            RoleInstance findInstance = findInstanceById(String.valueOf(instanceIdList.get(i)),
                serviceInstances,
                otherInstances);
            if (findInstance == null) {
                LOG.info("Can't find the instance whose id is {}.", instanceIdList.get(i));
                continue;
            }
            instances.add(findInstance);
        }

        LOG.debug("Leave getRoleInstancesByIdList.");
        return instances;
    }

    /**
     * Returns -2 for an unknown cluster, 0 for an empty service name, and otherwise the id or the
     * usual -1, -8 and -3 codes. The details object must be non-null, since it is read in the
     * first log line.
     */
    @Override
    public long operateRangerPlugin(int clusterId, String serviceName, RangerAuthDetails rangerAuthDetails) {
        LOG.info("enter operate Ragner plugin.clusterId={}, servicename={}, operationStatus={}.",
                clusterId, serviceName, rangerAuthDetails.getRangerAuthStatus());
        long id = 0;
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (null == clusterHandle) {
            return -2L;
        }
        String oriName = Thread.currentThread().getName();
        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("Invalid arguments.");
            return id;
        }
        try {
            Thread.currentThread().setName(new StringBuffer("startRangerPlugin-ClusterId:").append(clusterId)
                    .append("serviceName:").append(serviceName).toString());
            ProcessRangerPluginCommand operateRangerPluginCommand =
                    factory.produce(ProcessRangerPluginCommand.class,
                           new Object[] {clusterId, serviceName, rangerAuthDetails.getRangerAuthStatus()});
            id = commandProcessor.processAsync(operateRangerPluginCommand);
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while execution ProcessRangerPluginCommand", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while execution ProcessRangerPluginCommand", e);
        } catch (IllegalStateException ex) {
            id = -3;
            LOG.error("Error while execution ProcessRangerPluginCommand", ex);
        } finally {
            Thread.currentThread().setName(oriName);
        }
        return id;
    }

    /**
     * Searches the preferred collection first and the other collection only when nothing matched,
     * returning the first instance with that id or null.
     */
    private RoleInstance findInstanceById(String instanceId, Collection<RoleInstance> serviceInstances,
            Collection<RoleInstance> otherInstances) {
        RoleInstance instance = null;

        for (RoleInstance roleInstance : serviceInstances) {
            if (StringUtils.equals(roleInstance.getId(), instanceId)) {
                instance = roleInstance;
                break;
            }
        }
        if (instance == null) {
            for (RoleInstance roleInstance : otherInstances) {
                if (StringUtils.equals(roleInstance.getId(), instanceId)) {
                    instance = roleInstance;
                    break;
                }
            }
        }
        return instance;
    }


    /***
     * process extracmd operations of service
     * 
     * @param clusterId
     *            The cluster id
     * @param serviceName
     *            The service name
     * @param extracmdName
     *            The extracmd name
     * @param details
     *            The extracmd details
     * @return the command id, or a negative error code.
     */
    public long extracmdOperation(int clusterId, String serviceName, String extracmdName, ExtracmdDetails details) {
        // The details must be non-null, because their pairs are logged before any validation.
        LOG.info(
                "extracmdOperation entered.extracmdName={}, clusterId={}, servicename={}, pairs={}",
                    extracmdName, clusterId, serviceName, details.getPairs());
        long id = 0L;
        String oriName = Thread.currentThread().getName();
        // The thread is renamed before validation, so the finally block also restores the name on
        // the early return for empty arguments.
        Thread.currentThread().setName(new StringBuffer("Extracmd-serviceName:").append(serviceName)
                .append(" extracmdName:").append(extracmdName).toString());
        try {
            if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(extracmdName)) {
                LOG.error("Invalid arguments.");
                return id;
            }
            // 用于将 cmd 命令进行封装
            ExtracmdOperationCommand extracmdOperationCommand = factory.produce(ExtracmdOperationCommand.class,
                    clusterId, serviceName, extracmdName, details.getPairs(), details.getExtraCmdArgsFromUi(),
                    details.getExtraCmdSpecArgsFromUI());
            // 异步提交 cmd 命令，并返回命令标识
            id = commandProcessor.processAsync(extracmdOperationCommand);
        } catch (ProcessorBusyException e) {
            id = -1L;
            LOG.error("Error while execution ExtracmdOperationCommand", e);
        } catch (ProcessorLimitException e) {
            id = -8L;
            LOG.error("Error while execution ExtracmdOperationCommand", e);
        } catch (IllegalStateException ex) {
            id = -3L;
            LOG.error("Error while execution ExtracmdOperationCommand", ex);
        } finally {
            Thread.currentThread().setName(oriName);
        }
        return id;
    }

    /**
     * process query operations
     * 
     * @param clusterId
     *            The cluster id
     * @param serviceName
     *            The service name
     * @param querycmdName
     *            The query command name
     * @return commands tasks
     */
    public QueryCommandResponse queryOperation(int clusterId, String serviceName, String querycmdName) {
        // Runs the query at once on the calling thread through doQuery with an empty argument,
        // instead of queueing it on the command processor.
        QueryOperationCommand queryOperationCommand =
                factory.produce(QueryOperationCommand.class, clusterId, serviceName, querycmdName);
        return queryOperationCommand.doQuery("");
    }

    public ExtracmdInfo getExtracmdInfo(int clusterId, String serviceName, String extracmdName) {
        // The service must exist, because its pack and component names are read directly to locate
        // the extra command definition in the cluster's stack.
        ManagedService managedService = getManagedService(clusterId, serviceName);
        com.huawei.bigdata.om.controller.model.stack.component.Extracmd extracmd =
                stackDef.getServiceExtracmdByName(clusterUtil.getClusterHandleById(clusterId).getStackName(),
                managedService.getComponentPackName(), managedService.getComponentName(), extracmdName);
        return ClusterUtil.convertExtracmdToExtracmdInfo(extracmd);
    }

    /**
     * queryInstance
     * 
     * @param clusterId the cluster id
     * @param serviceName the service name
     * @param instanceQueryCondition the query condition
     * @return the matching instances
     */
    @Override
    public InstanceQueryResult queryInstances(int clusterId, String serviceName, InstanceQueryCondition instanceQueryCondition) {
        // Fetches all instances of the service, including their stack-collection flags, and leaves
        // condition filtering to RoleInstanceQueryService.
        LOG.debug("QueryInstances entered");
        LOG.debug("Service is {}", serviceName);
        Collection<RoleInstance> instances;
        instances = getRoleInstances(clusterId, serviceName);
        // In the instances, all roles of services are returned,
        // need to filter by query condition.
        return roleInstanceQueryService.queryInstances(instances, instanceQueryCondition);
    }

    /**
     * Get components by product, packName, componentId and lang
     * 
     * @param product the product
     * @param packName comma separated pack names
     * @param componentId comma separated component ids
     * @param lan the language
     * @return the matching components
     */
    public List<Component> getComponentsByLan(String product, String packName, String componentId, String lan) {
        // Splits the comma lists without trimming, so "a, b" yields "a" and " b", and only exact
        // tokens match.
        List<Component> components = new ArrayList<Component>();
        List<String> comListByComponentId = new ArrayList<>();
        if (StringUtils.isNotEmpty(componentId)) {
           comListByComponentId = Arrays.asList(componentId.split(","));
        }
        List<String> comListByPackId = new ArrayList<>();
        if (StringUtils.isNotEmpty(packName)) {
            comListByPackId = Arrays.asList(packName.split(","));
        }
        ComponentList componentList = stackDef.getAllComponents();
        if (componentList.getComponentList() != null && !componentList.getComponentList().isEmpty()) {
            for (Component component : componentList.getComponentList()) {
                // Keeps enabled, non-deprecated SERVICE components. Because && binds tighter than
                // ||, an empty product accepts every component; otherwise the product must match
                // the component's product or support list and not its disable list.
                if ((component.getServiceType() == Component.ServiceType.SERVICE) && component.isEnable()
                        && !component.isDeprecated()
                        && (StringUtils.isEmpty(product) || (StringUtils.isEmpty(component.getProduct())
                                || component.getProduct().contains(product)
                                || (StringUtils.isNotEmpty(component.getSupportProduct())
                                        && component.getSupportProduct().contains(product)))
                                && !component.getDisableProduct().contains(product))
                        && (StringUtils.isEmpty(packName) || (comListByPackId.contains(component.getPackName())))
                        && (StringUtils.isEmpty(componentId) || comListByComponentId.contains(component.getComponentId()))) {
                    components.add(component);
                }
            }
        }
        // The default stack name is used for translation because catalogue components are not tied
        // to a cluster's stack.
        translateComponentLan("DEFAULT_STACK", lan, components);
        return components;
    }

    public OMSStatusInfo getOMSStatusInfo() {
        // Starts from the OMS status and adds the HCS model flag, dependent-OMS flag, maintenance
        // mode, baseline version, MRS version and feature switches.
        OMSStatusInfo omsStatusInfo = OMSUtil.getOMSStatus();
        String hcsPath = "/etc/om/hcs.properties";
        File file = new File(EnvUtil.getControllerHome() + hcsPath);
        // The HCS check runs only when the hcs.properties file exists, and then uses the first
        // cluster's id, or 1 when there are no clusters.
        if (file.exists() && file.isFile()) {
            List<Cluster> clusterList = getClusterInfos();
            int clusterId = 1;
            if (CollectionUtils.isNotEmpty(clusterList)) {
                clusterId = clusterList.get(0).getId();
            }
            omsStatusInfo.setHcsModel(licAlarmManager.isSpecialModel(hcsPath, clusterId));
        }
        LOG.debug("check hcsModel over,hcsModel is:{}.", omsStatusInfo.isHcsModel());

        if (CollectionUtils.isNotEmpty(ManagedNode.getSeperateDeployOmsNodes())) {
            omsStatusInfo.setDependentOMS(true);
        }

        omsStatusInfo.setMaintenanceMode(OMSUtil.getOMSMaintenanceMode());
        omsStatusInfo.setVersion(patchManager.getManagerBaselinVersionNumber());
        omsStatusInfo.setMrsVersion(controllerPropertyReader.getMrsVersion());
        setFeatureSwitchForOMSStatusInfo(omsStatusInfo);
        return omsStatusInfo;
    }

    /**
     * An empty setting counts as "false"; Boolean.valueOf returns true only for "true" in any
     * letter case.
     */
    private void setFeatureSwitchForOMSStatusInfo(OMSStatusInfo omsStatusInfo) {
        FeatureSwitch featureSwitch = new FeatureSwitch();
        String enableAzUI = controllerPropertyReader.getEnableAzUI();
        if (StringUtils.isEmpty(enableAzUI)) {
            enableAzUI = "false";
        }
        featureSwitch.setEnableAZUI(Boolean.valueOf(enableAzUI));
        omsStatusInfo.setFeatureSwitch(featureSwitch);
    }

    public OMSServices getOMSServices() {
        OMSServices omsServices = null;
        omsServices = OMSUtil.getOMSServices();
        return omsServices;
    }

    /**
     * Submits through CommandInvoker with the cluster id as the only argument and returns the id
     * it gives back.
     */
    public long restartExpiredEntities(int clusterId) {
        LOG.info("Restart expired entities entered. clusterId={}", clusterId);
        return commandInvoker.submitAsync(ExpiredEntitiesRestartCommand.class, clusterId);
    }

    /**
     * Uses the first managed cluster, so log-search information always describes that cluster
     * alone.
     */
    public LogSearch getCompsLogSearchInfo() {
        LOG.debug("Enter getCompsLogSearchInfo.");
        LogSearchStack stack = stackDef.getLogSearchInfo("DEFAULT_STACK");
        List<com.huawei.bigdata.om.controller.model.stack.logsearch.Component> components = filterLogSearch(stack);
        LOG.debug("Leave getCompsLogSearchInfo.");
        return transform(components);
    }

    /**
     * Keeps each stack log-search component unless it names a service of the stack model that is
     * not installed. With all services [HDFS, Yarn, Hive] and installed [HDFS, Yarn], Hive is
     * dropped, while names unknown to the stack model stay.
     */
    private List<com.huawei.bigdata.om.controller.model.stack.logsearch.Component> filterLogSearch(
            LogSearchStack stack) {
        ManagedCluster managedCluster = getManagedCluster();
        ValidateUtil.checkNull(managedCluster);

        List<com.huawei.bigdata.om.controller.model.stack.logsearch.Component> components =
                new ArrayList<com.huawei.bigdata.om.controller.model.stack.logsearch.Component>();

        List<ManagedService> services = managedCluster.getServices();
        if (services == null || managedCluster.getClusterDef() == null) {
            return components;
        }

        String stackName = managedCluster.getClusterDef().getStackName();
        String stackModel = managedCluster.getClusterDef().getStackModel();
        List<String> installServices = new ArrayList<String>();
        for (ManagedService service : services) {
            installServices.add(service.getName());
        }

        List<String> allServices = stackDef.getAllServicesNamesByStackModel(stackName, stackModel);
        List<String> unInstallList = (List<String>) CollectionUtils.subtract(allServices, installServices);
        Set<String> unInstallServices = new HashSet<String>();
        unInstallServices.addAll(unInstallList);
        for (com.huawei.bigdata.om.controller.model.stack.logsearch.Component component : stack.getComponents()) {
            if (!unInstallServices.contains(component.getName())) {
                components.add(component);
            }
        }

        return components;
    }

    /**
     * The first managed cluster must exist here, since its id and name are read directly.
     */
    private LogSearch transform(
            List<com.huawei.bigdata.om.controller.model.stack.logsearch.Component> components) {
        LogSearch logSearch = new LogSearch();
        ManagedCluster managedCluster = getManagedCluster();
        logSearch.setClusterID(managedCluster.getId());
        logSearch.setClusterName(managedCluster.getName());

        List<com.huawei.bigdata.om.controller.api.common.data.logsearch.Component> comps =
                new ArrayList<com.huawei.bigdata.om.controller.api.common.data.logsearch.Component>();
        logSearch.setComponents(comps);
        for (com.huawei.bigdata.om.controller.model.stack.logsearch.Component component : components) {
            comps.add(transform(component));
        }
        return logSearch;
    }

    private com.huawei.bigdata.om.controller.api.common.data.logsearch.Component transform(
            com.huawei.bigdata.om.controller.model.stack.logsearch.Component component) {
        com.huawei.bigdata.om.controller.api.common.data.logsearch.Component comp =
                new com.huawei.bigdata.om.controller.api.common.data.logsearch.Component();
        comp.setName(component.getName());

        List<com.huawei.bigdata.om.controller.api.common.data.logsearch.Role> roles =
                new ArrayList<com.huawei.bigdata.om.controller.api.common.data.logsearch.Role>();
        comp.setRoles(roles);
        for (com.huawei.bigdata.om.controller.model.stack.logsearch.Role role : component.getRoles()) {
            roles.add(transform(role));
        }
        return comp;
    }

    private com.huawei.bigdata.om.controller.api.common.data.logsearch.Role transform(
            com.huawei.bigdata.om.controller.model.stack.logsearch.Role role) {
        com.huawei.bigdata.om.controller.api.common.data.logsearch.Role ro =
                new com.huawei.bigdata.om.controller.api.common.data.logsearch.Role();
        ro.setName(role.getName());

        List<Category> categorys =
                new ArrayList<>();
        ro.setCategorys(categorys);
        for (com.huawei.bigdata.om.controller.model.stack.logsearch.Category category : role.getCategorys()) {
            categorys.add(transform(category));
        }
        return ro;
    }

    private Category transform(
            com.huawei.bigdata.om.controller.model.stack.logsearch.Category category) {
        Category cate = new Category();
        cate.setName(category.getName());
        cate.setLogFileName(category.getLogFileName());
        return cate;
    }

    public List<Component> getRelateToServices(int clusterId, String serviceName) {
        List<Component> relateTos = new ArrayList<Component>();
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);

        // Convert Service to Component model.
        String stackName = managedCluster.getClusterDef().getStackName();
        ManagedService managedService = managedCluster.getService(serviceName);
        if (managedService == null) {
            return relateTos;
        }
        List<ManagedService> relateToManagedServices = managedService.getAllRelateToServices();
        for (ManagedService mService : relateToManagedServices) {
            Component component = conversionUtil.convertServiceToComponent(mService, stackName);
            if (null != component && component.getServiceType().equals(Component.ServiceType.SERVICE)) {
                relateTos.add(component);
            }
        }

        // Sort by dependency relationships.
        sortComponentDependent(relateTos, new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));

        // Translate to English.
        translateComponentLan(stackName, "en-us", relateTos);

        // For the RelateTo services defined in stack definition,
        // if not be relied on/relyon actually,
        // still need to be displayed by default.
        List<String> defineRelateTos =
                stackDef.getComponentRelations(stackName, managedService.getComponentPackName(),
                        managedService.getComponentName());
        // Stack-defined relations with no matching installed component become placeholders with
        // blank name and display name, appended after the sorted real services.
        List<Component> blankrelateTos = new ArrayList<Component>();
        for (String defineRelateTo : defineRelateTos) {
            boolean found = false;
            for (Component component : relateTos) {
                if (StringUtils.equals(component.getComponentName(), defineRelateTo)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                Component newComponent = new Component();
                newComponent.setComponentName(defineRelateTo);
                newComponent.setName("");
                newComponent.setDisplayName("");
                blankrelateTos.add(newComponent);
            }
        }
        relateTos.addAll(blankrelateTos);
        return relateTos;
    }

    /**
     * Same conversion, filtering to SERVICE types, sorting and English translation as
     * getRelateToServices, but for upper relate-to services and without placeholders.
     */
    public List<Component> getRelateToServicesUpper(int clusterId, String serviceName) {
        List<Component> relateTosUpper = new ArrayList<>();
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);

        // Convert Service to Component model.
        String stackName = managedCluster.getClusterDef().getStackName();
        ManagedService managedService = managedCluster.getService(serviceName);
        if (managedService == null) {
            return relateTosUpper;
        }
        List<ManagedService> relateToManagedServices = managedService.getRelateToUpperServices();
        for (ManagedService mService : relateToManagedServices) {
            Component component = conversionUtil.convertServiceToComponent(mService, stackName);
            if (null != component && component.getServiceType().equals(Component.ServiceType.SERVICE)) {
                relateTosUpper.add(component);
            }
        }

        // Sort by dependency relationships.
        sortComponentDependent(relateTosUpper, new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));

        // Translate to English.
        translateComponentLan(stackName, "en-us", relateTosUpper);
        return relateTosUpper;
    }

    /**
     * Returns installed dependencies of the service that are SERVICE types, sorted in stack order
     * and translated to English; an unknown service gives an empty list.
     */
    public List<Component> getDependOnServices(int clusterId, String serviceName) {
        List<Component> dependOnServices = new ArrayList<Component>();
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);

        // Convert Service to Component model.
        String stackName = managedCluster.getClusterDef().getStackName();
        ManagedService managedService = managedCluster.getService(serviceName);
        if (managedService == null) {
            return dependOnServices;
        }
        List<ManagedService> dependOnManagedServices = managedService.getAllDependOnServices();
        for (ManagedService mService : dependOnManagedServices) {
            Component component = conversionUtil.convertServiceToComponent(mService, stackName);
            if (null != component && component.getServiceType().equals(Component.ServiceType.SERVICE)) {
                dependOnServices.add(component);
            }
        }
        sortComponentDependent(dependOnServices, new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));
        // Translate to English.
        translateComponentLan(stackName, "en-us", dependOnServices);
        return dependOnServices;
    }

    /**
     * For each upper dependent, marks optionalService true only when that dependent's stack
     * component lists this service's component as an optional dependency.
     */
    public List<Component> getDependOnServicesUpper(int clusterId, String serviceName) {
        List<Component> dependOnServices = new ArrayList<Component>();
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);

        // Convert Service to Component model.
        String stackName = managedCluster.getClusterDef().getStackName();
        ManagedService managedService = managedCluster.getService(serviceName);
        if (managedService == null) {
            return dependOnServices;
        }
        List<ManagedService> managedServices = managedService.getDependOnUpperServices();
        for (ManagedService service : managedServices) {
            Component component = conversionUtil.convertServiceToComponent(service, stackName);
            // A null conversion or a missing stack component returns the list collected so far at
            // once, without sorting or translation.
            if (null == component) {
                return dependOnServices;
            }
            Component opComponent = stackDef.getComponent(stackName, service.getComponentPackName(),
                    service.getComponentName());
            if (opComponent == null) {
                LOG.error(
                        "Failed to get component from cluster definition based on stackName {}, componentName {} and packName {}.",
                        stackName, service.getComponentName(), service.getComponentPackName());
                return dependOnServices;
            }
            List<String> optionalDependencies = opComponent.getOptionalDependencies();
            if (CollectionUtils.isNotEmpty(optionalDependencies)) {
                if (optionalDependencies.contains(managedService.getComponentName())) {
                    component.setOptionalService(true);
                } else {
                    component.setOptionalService(false);
                }
            } else {
                component.setOptionalService(false);
            }

            if (component.getServiceType().equals(Component.ServiceType.SERVICE)) {
                dependOnServices.add(component);
            }
        }
        sortComponentDependent(dependOnServices, new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));
        // Translate to English.
        translateComponentLan(stackName, "en-us", dependOnServices);
        return dependOnServices;
    }

    /**
     * Same pattern as getDependOnServicesUpper but over direct and indirect upper dependents, with
     * no optional-service marking.
     */
    public List<Component> getDependOnServicesUpperWithIndirect(int clusterId, String serviceName) {
        List<Component> dependOnServices = new ArrayList<Component>();
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);

        // Convert Service to Component model.
        String stackName = managedCluster.getClusterDef().getStackName();
        ManagedService managedService = managedCluster.getService(serviceName);
        if (managedService == null) {
            return dependOnServices;
        }
        List<ManagedService> managedServices = managedService.getDependOnUpperWithIndirectServices();
        for (ManagedService service : managedServices) {
            Component component = conversionUtil.convertServiceToComponent(service, stackName);
            if (null != component && component.getServiceType().equals(Component.ServiceType.SERVICE)) {
                dependOnServices.add(component);
            }
        }

        sortComponentDependent(dependOnServices, new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));
        // Translate to English.
        translateComponentLan(stackName, "en-us", dependOnServices);
        return dependOnServices;
    }

    /**
     * Covers direct and indirect dependencies of the service, filtered to SERVICE types, sorted
     * and translated to English.
     */
    @Override
    public List<Component> getDependOnServicesUnderWithIndirect(int clusterId, String serviceName) {
        List<Component> dependOnServices = new ArrayList<Component>();

        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);
        String stackName = managedCluster.getClusterDef().getStackName();

        ManagedService managedService = managedCluster.getService(serviceName);
        if (managedService == null) {
            return dependOnServices;
        }

        List<ManagedService> managedServices = managedService.getAllDependOnWithIndirectServices();
        for (ManagedService service : managedServices) {
            Component comp = conversionUtil.convertServiceToComponent(service, stackName);
            if (null != comp && comp.getServiceType().equals(Component.ServiceType.SERVICE)) {
                dependOnServices.add(comp);
            }
        }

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
        // Returns null rather than an empty list when the cluster has no client records.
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
        // A null query returns null; otherwise the stored entity found for that IP and path is
        // converted to the model.
        if (null == ipPathInfo) {
            return null;
        }

        ClientInfoEntity clientInfoEntity = clientInfoManager.getClientInfoByIpPath(ipPathInfo);
        return conversionUtil.convertClientInfoEntityToClientInfoModel(clientInfoEntity);
    }

    /**
     * Function<> Description
     *        新增或更新客户端信息
     *
     * @param clientInfoModel 客户端信息实体
     */
    @Override
    public void addOrUpdateClientInfo(ClientInfoModel clientInfoModel) {
        // Converts the model to an entity and lets ClientInfoManager decide between insert and
        // update.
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
        // Deletion is keyed only by the IP and path pairs given.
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
        // The wrapper must be non-null, since its list is passed to the manager directly.
        clientInfoManager.delClientInfoById(clientIds.getList());
    }

    @Override
    public void updateServiceDisplayName(int clusterId, String serviceName, String displayName) {
        // Sets the new display name, persists the service, then pushes the name to dependent
        // services, so a push failure raises InternalServerException after the change is already
        // stored.
        List<ManagedService> managedServiceList = new ArrayList<>();
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);
        ManagedService managedService = managedCluster.getService(serviceName);
        ValidateUtil.checkNull(managedService);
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
        ComponentList componentList = stackDef.getAllComponents(new HashSet(managedCluster.getClusterDef().getClusterPacks()));
        return componentList == null ? null : componentList.getComponentList();
    }

    @Override
    public long modifyServiceRelation(int clusterId, String serviceName, ModifyRelationInfo modifyRelationInfo) {
        // Queues a relation change with the usual -1, -8 and -3 codes; the cluster and service
        // names appear only in logs and the thread name.
        LOG.info("Modify service relation entered. clusterId={}, serviceName={}", clusterId, serviceName);
        Long id = 0l;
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

    /**
     * Same shape as modifyServiceRelation, queueing a name-services change.
     */
    @Override
    public long modifyNameServicesManagement(int clusterId,
                                                        String serviceName,
                                                        ModifyNameServicesInfo modifyNameServicesInfo) {
        LOG.info("Modify NameServices relation entered. clusterId={}, serviceName={}", clusterId, serviceName);
        Long id = 0l;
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
        // Returns -14 for an unknown service, a missing instance, no actions or an
        // IllegalArgumentException. A non-numeric instance id gives NumberFormatException, a
        // subclass, so it also yields -14. Returns 0 when no instance ids can be found.
        final String originalName = Thread.currentThread().getName();
        Thread.currentThread().setName("operateRoleInstances-" + detail.getCommandType());
        long id = 0L;
        try {
            if (null == getService(clusterId, serviceName)) {
                LOG.error("Service not exist, serviceName is {}", serviceName);
                id = -14L;
                return id;
            }
            List<String> instanceIds = getLogicClusterHostId(clusterId, logicClusterName, serviceName);
            if (null == instanceIds) {
                LOG.error("failed to get LogicCluster instanceIds.");
                return id;
            }
            List<Action> actions = new ArrayList<>();
            for (String instance : instanceIds) {
                RoleInstance roleInstance = getRoleInstance(clusterId, serviceName, Integer.valueOf(instance));
                if (null == roleInstance) {
                    LOG.error("Instance not exist, instanceId is {}, serviceName is {}", instance, serviceName);
                    return -14L;
                }
                Action action = new Action();
                action.setClusterId(clusterId);
                action.setActionName(detail.getCommandType());
                // Each action targets one instance by its node's IP address, with the role and
                // service taken from that instance.
                action.setInstances(roleInstance.getNode().getIpAddress());
                action.setRoleName(roleInstance.getRoleName());
                action.setServiceName(roleInstance.getServiceName());
                actions.add(action);
            }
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
        // For each configured "target:components" entry whose components text contains this
        // component and whose target is another component, gathers the hosts of the target's
        // instances. It maps each listed component to its services' display names, for example
        // {HDFS:{HDFS:"HDFS-1"}}, then pushes that map to every host.
        ValidateUtil.checkNull(new Object[]{targetServices});
        String[] components = targetServices.split("#");
        for (final String component : components) {
            ValidateUtil.checkNull(new Object[]{component});
            String targetService = component.split(":")[0];
            String componentName = component.split(":")[1];
            // String.contains is used, so the check matches substrings of the component list text,
            // not whole names only.
            if (!comp.equals(targetService) && componentName.contains(comp)) {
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
                        boolean result = clusterUtil.displayNameMaintenance(clusterId, targetService, targetIp, maps);
                        // A false result throws InternalServerException; the catch rethrows the
                        // same code, so the first failing host stops the push to the remaining
                        // hosts.
                        if (!result) {
                            LOG.error("Failed to push displayName");
                            throw new InternalServerException("02-5000030", "RESID_OM_API_SERVICE_0082");
                        }
                    } catch (InternalServerException e) {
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
        // Returns 0 for a blank logic cluster name or when instance ids cannot be resolved;
        // otherwise the queued id or the usual -1, -8 and -3 codes.
        long id = 0L;
        if (StringUtils.isBlank(logicClusterName)) {
            LOG.error("Invalid logicClusterName arguments.");
            return id;
        }
        LOG.info("deleteLogicClusterOperation entered.logicClusterName={}, clusterId={}",
                logicClusterName, clusterId);
        List<String> instanceIds = getLogicClusterHostId(clusterId, logicClusterName, serviceName);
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
        // Returns null when the service has no instances or the handler reports a non-zero error
        // code. Otherwise it returns the ids of instances whose node host name appears in the
        // logic cluster's loops; an empty list when no host names resolve.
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
        // Returns null unless exactly one logic cluster is in the response; host names are
        // collected from every loop of that cluster in order.
        List<String> hostNames = new ArrayList<>();
        if (null == logicClusterResponse) {
            return null;
        }

        List<LogicCluster> logicClusterList = logicClusterResponse.getAllLogicCluster();
        if (null == logicClusterList || logicClusterList.size() != 1) {
            return null;
        }

        LogicCluster logicCluster = logicClusterList.get(0);
        List<LoopBasicInfo> loops = logicCluster.getLoopList();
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
        // Host names come from the loops in the request. The logic cluster name "elastic_group"
        // selects the elastic-group shrink command, and any other name the logic cluster shrink
        // command.
        long id = 0L;
        if (StringUtils.isBlank(logicClusterName)) {
            LOG.error("Invalid logicClusterName arguments.");
            return id;
        }
        LOG.info("shrinkLogicClusterOperation entered.logicClusterName={}, clusterId={}",
                logicClusterName, clusterId);
        Map<String, List<String>> shrinkLoops =
                ClusterUtil.convert2LogicClusterShrinkLoops(commandRequest.getLoopList());
        List<String> instanceIds = getLogicClusterHostId(clusterId, serviceName, shrinkLoops);
        if (null == instanceIds) {
            LOG.error("failed to get LogicCluster instanceIds.");
            return id;
        }
        try {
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
        // Flattens the host names of all loops; a host listed in two loops adds its instance ids
        // twice.
        List<String> instanceIds = new ArrayList<>();
        Collection<RoleInstance> instances = getRoleInstances(clusterId, serviceName);
        if ((null == instances) || (0 == instances.size())) {
            return null;
        }

        List<String> hostNames = new ArrayList<>();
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
        // Queues the redistribution with no argument checks here; the usual -1, -8 and -3 codes
        // apply.
        long id = 0L;

        LOG.info("redistributionPhysicClusterOperation entered.serviceName={}, clusterId={}", serviceName, clusterId);



        try {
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
        // Queues the deployment of the given targets, using the same error codes as the other
        // command submissions.
        long id = 0L;


        LOG.info("deployFile entered.");

        try {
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
        // Converts every service ClusterUtil reports for the component name; null conversions are
        // added to the list as they are.
        List<Component> services = new ArrayList<>();
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);
        String stackName = managedCluster.getClusterDef().getStackName();
        for (ManagedService service : clusterUtil.getAllService(clusterId, componentName)) {
            services.add(conversionUtil.convertServiceToComponent(service,stackName));
        }
        return services;
    }

    @Override
    public List<NameServicesInfoList> getNameService() {
        List<NameServicesInfoList> nameServicesInfoList = new ArrayList<NameServicesInfoList>();
        // For each cluster with an installed service named "HDFS", lists the pair names of its
        // NameNode instances; each handle and its managed cluster are checked with
        // ValidateUtil.checkNull.
        for (ClusterHandle ch : clusters.getClusters()) {
            ValidateUtil.checkNull(ch);
            ValidateUtil.checkNull(ch.getManagedCluster());

            NameServicesInfoList nameServicesInfo = new NameServicesInfoList();
            Set<String> nameServiceSet = new HashSet<String>();
            int clusterId = ch.getManagedCluster().getId();
            Component component = getInstalledService(clusterId, "HDFS");
            if (null == component) {
                continue;
            }
            Collection<RoleInstance> nameNodeList = getRoleInstances(clusterId, "HDFS", "NameNode");
            getNameServiceSet(nameNodeList, nameServiceSet);
            nameServicesInfo.setClusterID(clusterId);
            nameServicesInfo.setServiceName("HDFS");
            nameServicesInfo.setNameList(nameServiceSet);
            nameServicesInfoList.add(nameServicesInfo);
        }
        return nameServicesInfoList;
    }

    /**
     * Adds non-empty pair names of NameNode instances only; the set removes duplicates, since both
     * NameNodes of a pair share one name.
     */
    public void getNameServiceSet(Collection<RoleInstance> list, Set<String> nameServiceSet) {
        if (null != list && list.size() > 0) {
            for (RoleInstance roleInstance : list) {
                if (!StringUtils.isEmpty(roleInstance.getPairName())) {
                    if("NameNode".equals(roleInstance.getRoleName())) {
                        nameServiceSet.add(roleInstance.getPairName());
                    }
                }
            }
        }
    }

    public QueryMPPDBClientInfos getMPPDBClientInfo(int clusterId, MPPDBClientQueryCondition mppdbClientQueryCondition) {
        // The total is counted before the page is fetched, but an empty page still returns null
        // and drops that total.
        int totalCount = mppdbClientManage.getTotalCount(clusterId, mppdbClientQueryCondition);

        QueryMPPDBClientInfos queryMPPDBClientInfos = new QueryMPPDBClientInfos();
        queryMPPDBClientInfos.setTotalCount(totalCount);

        List<MPPDBClientInfoEntity> mppdbClientInfos = mppdbClientManage.getQuery(clusterId, mppdbClientQueryCondition);

        if (mppdbClientInfos == null || mppdbClientInfos.isEmpty()) {
            return null;
        }

        queryMPPDBClientInfos.setMppdbClientInfoModels(conversionUtil
                .convertMPPDBClientInfoEntityToMPPDBClientInfoModel(mppdbClientInfos));
        return queryMPPDBClientInfos;
    }

    @Override
    public List<MPPDBClientCnInfoModel> getMPPDBClientCns(int clusterId) {
        // Converts the CN information strings for the cluster into models.
        List<String> cnInfoModels = mppdbClientManage.getMPPDBClientCnInfos(clusterId);

        return conversionUtil.convertMPPDBCnInfo(cnInfoModels);
    }

    @Override
    public ListString getLastedVersionPackList(String product) {
        ListString listString = new ListString();
        List<String> packInfos = stackInfoMgr.getLastedVersionPackList(product);
        listString.setList(packInfos);
        return listString;
    }

    @Override
    public String getLastedVersionPackListByDisplayName(String displayName) {

        // Returns the pack name of the first pack listed under a key equal to the display name, or
        // null when the display name is empty or matches no key.
        Map<String, List<Pack>> packInfoMap = stackInfoMgr.getOrderPackListByVersion();

        for (Map.Entry<String, List<Pack>> entry : packInfoMap.entrySet()) {
            String name = entry.getKey();
            if (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(displayName) && name.equals(displayName)) {
                return entry.getValue().get(0).getPackName();
            }
        }
        return null;
    }

    /**
     * Returns null when no managed cluster has the id, which callers treat as an unknown cluster.
     */
    private String getClusterStackName(int clusterId) {
        for (ClusterHandle clusterHandle : clusters.getClusters()) {
            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
            if (managedCluster != null && clusterId == managedCluster.getId()) {
                return clusterHandle.getStackName();
            }
        }
        return null;
    }

    public LogSearchSupportRole getLogFileForRole(int clusterId, String serviceName, String roleName, String ip) {
        // Keeps only the requested service and role from the cluster's log-search data. Any
        // exception yields an empty role object, while a service with no match gives null from the
        // conversion.
        LOG.info("Enter getLogFileForRole.");
        LogSearchSupportRole logSearchSupportRole = new LogSearchSupportRole();
        try {
            LogSearch logSearch = logResource.getCompsLogSearchInfo(clusterId);
            filter(logSearch, serviceName, roleName);
            logSearchSupportRole = convert2LogSearchSupportRole(logSearch);
        } catch (Exception e) {
            LOG.error("Exception : ",e);
        }
        return logSearchSupportRole;
    }

    // Keeps only the given service and, inside it, only the given role.
    private void filter(LogSearch logSearch, String serviceName, String roleName) {
        // The loops step their index back after each removal, because the next element moves into
        // the removed slot and would otherwise be skipped; for [A, B] with A removed, B is then
        // read at index 0.
        List<com.huawei.bigdata.om.controller.api.common.data.logsearch.Component> components = logSearch
                .getComponents();
        for (int i = 0; i < components.size(); i++) {
            com.huawei.bigdata.om.controller.api.common.data.logsearch.Component component = components.get(i);
            if (!StringUtils.equals(component.getName(), serviceName)) {
                components.remove(i);
                i--;
            } else {
                List<com.huawei.bigdata.om.controller.api.common.data.logsearch.Role> roles = component.getRoles();
                for (int j = 0; j < roles.size(); j++) {
                    com.huawei.bigdata.om.controller.api.common.data.logsearch.Role role = roles.get(j);
                    if (!StringUtils.equals(role.getName(), roleName)) {
                        roles.remove(j);
                        j--;
                    }
                }
            }
        }
    }

    /**
     * Returns null when no component remains; otherwise each role overwrites the result, so the
     * last role seen wins.
     */
    private LogSearchSupportRole convert2LogSearchSupportRole(LogSearch logSearch) {
        LogSearchSupportRole logSearchSupportRole = new LogSearchSupportRole();
        List<com.huawei.bigdata.om.controller.api.common.data.logsearch.Component> components = logSearch
                .getComponents();
        if (components == null || components.size() == 0) {
            return null;
        }

        for (com.huawei.bigdata.om.controller.api.common.data.logsearch.Component component : components) {
            List<com.huawei.bigdata.om.controller.api.common.data.logsearch.Role> roles = component.getRoles();
            for (com.huawei.bigdata.om.controller.api.common.data.logsearch.Role role : roles) {
                logSearchSupportRole.setName(role.getName());
                logSearchSupportRole.setCategorys(role.getCategorys());
            }
        }
        return logSearchSupportRole;
    }

    @Override
    public int updateClusterMaintenanceMode(String maintenanceMode, int clusterId) {

        // Persists the cluster mode first, then updates services and hosts. The result is 0 on
        // success and 1 on any exception.
        try {
            List<ManagedCluster> managedClusterList = new ArrayList<>();
            ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
            managedCluster.setClusterMaintenanceMode(maintenanceMode);
            ValidateUtil.checkNull(managedCluster);
            managedClusterList.add(managedCluster);
            clusterDataPersist.addOrUpdate(managedClusterList);
            // ON puts services and hosts in AFFECTED and OFF puts them in OFF; anything already
            // set to ON keeps that setting.
            if (maintenanceMode.equals("ON")) {
                updateServiceAndHostMaintenanceMode(managedCluster, "AFFECTED", clusterId);
            }
            if (maintenanceMode.equals("OFF")) {
                updateServiceAndHostMaintenanceMode(managedCluster, "OFF", clusterId);
            }

            List<String> valueList = new ArrayList<>();
            valueList.add(String.valueOf(clusterId));
            // Turning the mode OFF also clears cached alarms for this cluster, keyed by its id as
            // text.
            if (maintenanceMode.equals("OFF")) {
                LOG.info("Need clean cluster alarms, cluster is {}", clusterId);
                alarmService.cleanAlarmCacheforMaintenanceMode("cluster", valueList);
            }
            return 0;
        } catch (Exception e) {
            LOG.error("Update cluster maintenance mode fail, e is {}", e);
            return 1;
        }
    }

    /**
     * Every service and every allocated node is persisted, including those left at ON. For
     * example, with the cluster going ON, a node in OFF becomes AFFECTED while a node in ON stays
     * ON.
     */
    private void updateServiceAndHostMaintenanceMode(ManagedCluster managedCluster, String maintenanceMode, int clusterId) {
        List<ManagedService> services = managedCluster.getServices();
        for (ManagedService service : services) {
            if (!service.getServiceMaintenanceMode().equals("ON")) {
                service.setServiceMaintenanceMode(maintenanceMode);
            }
        }
        LOG.info("The service size is {}, maintenanceMode is {}.", services.size(), maintenanceMode);
        serviceDataPersist.addOrUpdate(services);

        List<ManagedNode> managedNodeList = new ArrayList<>();
        Collection<ManagedNode> managedNodes = clusterUtil.getClusterHandleById(clusterId).getAllocatedNodes();
        for (ManagedNode managedNode : managedNodes) {
            if (!managedNode.getMaintenanceMode().equals("ON")) {
                managedNode.setMaintenanceMode(maintenanceMode);
            }
            managedNodeList.add(managedNode);
        }
        LOG.info("The node size is {}, maintenanceMode is {}.", managedNodeList.size(), maintenanceMode);
        nodeDataPersist.addOrUpdate(managedNodeList);

    }

    @Override
    public int updateServiceMaintenanceMode(String maintenanceMode, int clusterId, ListString serviceNameList) {
        LOG.info("Enter update clusterId :{} services :{} maintenance mode :{}.", clusterId, serviceNameList, maintenanceMode);
        try {
            List<ManagedService> managedServiceList = new ArrayList<>();
            ManagedCluster managedCluster =
                    getManagedClusterById(clusterId);
            ValidateUtil.checkNull(managedCluster);

            for (String serviceName : serviceNameList.getList()) {
                ManagedService managedService = managedCluster.getService(serviceName);
                ValidateUtil.checkNull(managedService);
                if (null != managedCluster.getClusterMaintenanceMode()) {
                    String clusterMaintenanceMode = managedCluster.getClusterMaintenanceMode();
                    // A service cannot leave maintenance while its cluster is ON: a request for
                    // OFF under an ON cluster stores AFFECTED instead.
                    if (clusterMaintenanceMode.equals("ON") && maintenanceMode.equals("OFF")) {
                        managedService.setServiceMaintenanceMode("AFFECTED");
                    } else {
                        managedService.setServiceMaintenanceMode(maintenanceMode);
                    }
                } else {
                    managedService.setServiceMaintenanceMode(maintenanceMode);
                }
                managedServiceList.add(managedService);
            }

            serviceDataPersist.addOrUpdate(managedServiceList);

            List<String> valueList = new ArrayList<>();

            for (String serviceName : serviceNameList.getList()) {
                // Service alarm keys have the form "<clusterId>_<serviceName>", for example
                // "1_HDFS". On any exception, -1 is returned.
                valueList.add(String.valueOf(clusterId) + "_" + serviceName);
            }
            if (maintenanceMode.equals("OFF")) {
                LOG.info("Need clean service alarms, service is {}", valueList);
                alarmService.cleanAlarmCacheforMaintenanceMode("service", valueList);
            }
            return 0;
        } catch (Exception e) {
            LOG.error("updateServiceMaintenanceMode fail, the exception is {}", e);
            return -1;
        }
    }

    @Override
    public int updateHostsMaintenanceMode(String maintenanceMode, ListString nodeList) {
        LOG.info("Enter update hosts :{} maintenanceMode :{}.", nodeList, maintenanceMode);
        try {
            List<ManagedNode> managedNodeList = new ArrayList<>();
            Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();

            // Nodes are matched by host name; an unknown name returns 1 before anything is
            // persisted, and a name shared by several nodes updates each of them.
            for (String nodeName : nodeList.getList()) {
                boolean nodeNameValid = false;
                for (ManagedNode managedNode : managedNodes) {
                    if (nodeName.equals(managedNode.getHostName())) {
                        nodeNameValid = true;
                        String clusterMaintenanceMode ;
                        int clusterId = managedNode.getClusterId();
                        // Cluster id -1 marks a management node, whose parent mode comes from the
                        // OMS maintenance setting instead of a cluster.
                        if (String.valueOf(clusterId).equals("-1")) {
                            clusterMaintenanceMode = OMSUtil.getOMSMaintenanceMode();
                        } else {
                            ManagedCluster managedCluster = getManagedClusterById(clusterId);
                            ValidateUtil.checkNull(managedCluster);
                            clusterMaintenanceMode = managedCluster.getClusterMaintenanceMode();
                        }
                        if ("ON".equals(clusterMaintenanceMode) && maintenanceMode.equals("OFF")) {
                            managedNode.setMaintenanceMode("AFFECTED");
                        } else {
                            managedNode.setMaintenanceMode(maintenanceMode);
                        }
                        managedNodeList.add(managedNode);
                    }
                }
                if (!nodeNameValid) {
                    LOG.error("updateNodeMaintenanceMode fail, the nodeName {} is invalid", nodeName);
                    return 1;
                }
            }

            nodeDataPersist.addOrUpdate(managedNodeList);
            if (maintenanceMode.equals("OFF")) {
                LOG.info("Need clean nodes alarms, nodeList is {}.", nodeList.getList());
                alarmService.cleanAlarmCacheforMaintenanceMode("node", nodeList.getList());
            }
            return 0;
        } catch (Exception e) {
            LOG.error("updateNodeMaintenanceMode fail, the exception is {}", e);
            return 1;
        }
    }

    @Override
    public int operateOmsMaintenanceMode(String maintenanceMode) {

        try {
            // The mode is written to omsConfig.properties first. Then each node with cluster id -1
            // becomes AFFECTED under ON or OFF under OFF, unless it is ON, and OFF clears the
            // alarms under key "-1".
            writeProperties("oms.maintenanceMode", maintenanceMode);
            List<ManagedNode> nodes = new ArrayList<>();
            ManagedNode managedNode ;
            for (ManagedNode node : OMSUtil.getOMSNode()) {
                if (String.valueOf(node.getClusterId()).equals("-1")) {
                    if (maintenanceMode.equals("ON") && !node.getMaintenanceMode().equals("ON")) {
                        node.setMaintenanceMode("AFFECTED");
                    }
                    if (maintenanceMode.equals("OFF") && !node.getMaintenanceMode().equals("ON")) {
                        node.setMaintenanceMode("OFF");
                    }
                    managedNode = node;
                    nodes.add(managedNode);
                }
            }
            nodeDataPersist.addOrUpdate(nodes);
            List<String> valueList = new ArrayList<>();
            valueList.add("-1");
            if (maintenanceMode.equals("OFF")) {
                LOG.info("Need clean oms alarms.");
                alarmService.cleanAlarmCacheforMaintenanceMode("cluster", valueList);
            }
            return 0;
        } catch (Exception e) {
            LOG.error("Write oms MaintenanceMode fail, the exception is {}", e);
            return -1;
        }
    }

    /**
     * Updates one key in CONTROLLER_HOME/etc/om/omsConfig.properties, creating the file when
     * missing. IO errors are logged, not thrown, so callers still see success.
     */
    public static void writeProperties(String keyname, String keyvalue) {
        FileInputStream fis = null;
        OutputStream fos = null;
        File file;
        try {
            String controllerHome = System.getenv("CONTROLLER_HOME");
            String profilepath = controllerHome + "/etc/om/omsConfig.properties";
            String NormalizationFilePath=FileUtil.normalizationFilePath(profilepath);
            file = new File(NormalizationFilePath);
            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The file is fully loaded before FileOutputStream opens it, since opening it for
            // output truncates it; store then rewrites every loaded property with a header comment
            // and a timestamp.
            fis = new FileInputStream(profilepath);
            Properties props = new Properties();
            // 将属性文件流装载到Properties对象中
            props.load(fis);
            fos = new FileOutputStream(profilepath);
            // 调用 Hashtable 的方法 put。使用 getProperty 方法提供并行性。
            // 强制要求为属性的键和值使用字符串。返回值是 Hashtable 调用 put 的结果。
            props.setProperty(keyname, keyvalue);
            props.store(fos, "Update '" + keyname + "' value");
        } catch (IOException e) {
            LOG.error("Write oms MaintenanceMode fail, the exception is {}", e);
        } finally {
            if ( null != fis ) {
                try {
                    fis.close();
                } catch (Exception e) {
                    LOG.error("Write oms MaintenanceMode fail, the exception is {}", e);
                }
            }
            if ( null != fos ) {
                try {
                    fos.close();
                } catch (Exception e) {
                    LOG.error("Write oms MaintenanceMode fail, the exception is {}", e);
                }
            }
        }
    }

    @Override
    public ListString getManagerNodeList(int clusterId) {
        List<String> nodeList = new ArrayList<>();
        // Lists host names of the cluster's allocated nodes whose own mode is exactly ON; AFFECTED
        // nodes are not included.
        Collection<ManagedNode> managedNodes = clusterUtil.getClusterHandleById(clusterId).getAllocatedNodes();
        for (ManagedNode managedNode : managedNodes) {
            if (null != managedNode.getMaintenanceMode() && managedNode.getMaintenanceMode().equals("ON")) {
                nodeList.add(managedNode.getHostName());
            }
        }
        ListString listString = new ListString();
        listString.setList(nodeList);
        LOG.info("The listString is {}", listString.getList());
        return listString;
    }

    /**
     * Returns the stack summaries for the service, with descriptions rewritten in place as "<zh-cn
     * text>##<en-us text>". Returns null for an unknown cluster or a component without summaries.
     */
    public Summaries getSummariesByServiceName(int clusterId, String serviceName) {
        Summaries summaries;
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            return null;
        }
        String stackName = clusterHandle.getStackName();

        com.huawei.bigdata.om.controller.model.stack.component.Component stackComponent = stackDef
                .getStackComponent(stackName, serviceName);
        summaries = stackComponent != null ? stackComponent.getSummaries() : null;
        if (summaries != null) {
            String componentName = clusterUtil.getComponentName(clusterId, serviceName);
            String packName = clusterUtil.getPackNameByComponentName(clusterId, componentName);
            for (SummaryItem summaryItem : summaries.getSummarysItem()) {
                // The loop stops at the first description that already holds "##", so calling
                // again does not wrap an already joined description a second time.
                if (summaryItem.getDescription().contains("##")) {
                    break;
                }
                summaryItem.setDescription(
                        stackLanuageRepository.getLanRes(stackName, packName, componentName, "zh-cn",
                                summaryItem.getDescription()) + "##" +
                                stackLanuageRepository.getLanRes(stackName, packName, componentName, "en-us",
                                        summaryItem.getDescription()));
            }
        }
        return summaries;
    }
}
