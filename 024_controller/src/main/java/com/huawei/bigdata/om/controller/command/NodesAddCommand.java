/*
 * Runs a cluster expansion: it adds new hosts to a managed cluster that already exists, along with
 * new roles or role instances on new or existing hosts. execute first records SSH credentials and
 * the verification step, then verifies the request; verification creates the managed nodes and
 * fills toBeSetupedEntities. After that it runs node init, node config and file download (the last
 * two only outside cloud mode), agent install with an optional agent patch, and finally install,
 * configure, initialize, patch and start of the entities. Failures on some nodes or instances are
 * tolerated when enough succeed: the failed ones are taken out of the request and the cluster,
 * collected in faultSetupedNodes and faultInstanceList, and the command ends as a partial success.
 * Progress is kept in per-command mutable fields that the methods here fill and trim but never
 * reset.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterOperationState;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.aos.adapter.LogicClusterHandler;
import com.huawei.bigdata.om.controller.aos.exception.AosOperException;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.entrypoint.context.InstanceNodeCommandContext;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.validate.ValidateSceneEnum;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.license.LicAlarmManager;
import com.huawei.bigdata.om.controller.license.LicContentManager;
import com.huawei.bigdata.om.controller.model.agent.DownloadState;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.RoleInstanceImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.AddNodesVerifyTask;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConnectNodeToGetInfoTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DownloadFilesTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InitNodeInCloudTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InitNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InstallNodeInCloudTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InstallNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.UpdateHostsTask;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import com.huawei.bigdata.om.controller.util.RSAAuthorizedManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;

/**
 * Spring's prototype scope gives a fresh bean for each lookup. That matters because the request
 * cluster arrives through the constructor and every list and map below accumulates state for a
 * single expansion.
 */
@SuppressWarnings("rawtypes")
@Scope("prototype")
@Named("nodesAddCommand")
public class NodesAddCommand extends AbstractInstallWithAgentPatchCommand
{
    private static final Logger LOG = LoggerFactory.getLogger(NodesAddCommand.class);

    /**
     * the min number of instances which deploy successfully
     */
    private static final int INSTANCE_MIN_SUCCESS_NUMBER = 1;

    /**
     * Logic cluster name for which completeLogicClusterExtend and refreshLogicExtendOpertionState
     * make no AOS call. Verification still checks this name with verifyLogicClusterOperation,
     * because processVerification only skips an empty name.
     */
    private static final String ELASTIC_GROUP = "elastic_group";
    /**
     * Same type as conversionUtil below; this reference is only used to compute the necessary
     * entities during verification.
     */
    @Inject
    ConversionUtil converterUtil;

    @Inject
    LicAlarmManager licAlarmManager;

    /**
     * The expansion request; its topology, node list, user name and password are read throughout.
     * Its node list also bounds which hosts caculateFailedNodes reports.
     */
    private Cluster requestedCluster;

    @Inject
    private Clusters clusters;

    @Inject
    private ClusterUtil clusterUtil;

    @Inject
    private StackDefinitions stackDefinitions;

    @Inject
    private ConfigDefinitionRepository configDefinitionRepository;

    @Autowired
    private RSAAuthorizedManager rsaAuthorizedManager;

    @Autowired
    private  MethodLevelInstanceFactory factory;

    @Inject
    private ConversionUtil conversionUtil;

    @Inject
    private ControllerPropertyReader controllerPropertyReader;

    @Autowired
    private FaultTolerantUtil faultTolerant;

    @Autowired
    private ExpandUtil expandUtil;

    @Inject
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    // the clusterHandler
    private ClusterHandle clsHandle = null;

    // the role instances which is to be Setuped
    private Map<String, List<ManagedRoleInstance>> toBeSetupedInstancesMap = new HashMap<>();

    // failure instance list, that includes all invalid role instances
    private Map<String, List<ManagedRoleInstance>> faultInstancesMap = new HashMap<>();

    // error messages of failed nodes, keyed by failure description
    private Map<String, String> faultSetupedNodesErrorMsg = new HashMap<>();

    /**
     * Holds whole new roles (for roles absent from the cluster) and single role instances (for
     * roles that already exist). Verification fills it, and fault handling removes failed
     * instances from it before later phases run. After verification it is also grouped into
     * toBeSetupedInstancesMap, which the expansion fault policy compares with faultInstancesMap.
     */
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>
        toBeSetupedEntities = new ArrayList<>();

    /**
     * Nodes dropped after a tolerated failure. hasEnougthNodesSuccess counts them as earlier
     * failures, and caculateFailedNodes and getInstallFailureNodeInfo report their host names.
     */
    private List<ManagedNode> faultSetupedNodes = new ArrayList<>();

    /**
     * Set by addInstallSteps when the request lists nodes; gates the agent install phase in
     * execute.
     */
    private boolean isNeedInstallNodes = false;

    /**
     * Set by addInstallSteps only when verification produced entities; gates the whole entity
     * phase, including logic cluster completion, which runs in that phase's finally block.
     */
    private boolean isNeedInstallEntities = false;

    /**
     * Each injected node setup task owns a progress step. addInstallSteps registers the steps, and
     * the process methods below stamp their begin and end times.
     */
    @Inject
    private InitNodeTask initNodeTask;

    @Inject
    private InstallNodeTask nodeInstall;

    @Inject
    private ConfigNodeTask configNodeTask;
    
    @Inject
    private DownloadFilesTask downloadFilesTask;

    @Inject
    private InitNodeInCloudTask initNodeInCloudTask;

    @Inject
    private InstallNodeInCloudTask nodeInstallInCloud;

    @Inject
    private ConnectNodeToGetInfoTask connectNodeToGetInfoTask;

    @Autowired
    private LicContentManager licContentManager;

    /**
     * Second StackDefinitions reference. This one serves component checks, role definitions and
     * package names; stackDefinitions serves entity calculation and the cross-platform check.
     */
    @Inject
    private StackDefinitions stackDef;

    /**
     * Used only when component patches are pending, to compute which instances fail the
     * configuration dry run.
     */
    @Inject
    private DryRunConfigurations4Patch dryRunConfigurations4Patch;
    
    /**
     * Request hosts that are already in the cluster; any entry makes verification reject the whole
     * request.
     */
    private List<String> alreadyInstalledNodes = new ArrayList<>();

    /**
     * Host names of the newly detected nodes. Filled at the start of verification and repeated in
     * failure messages and command statuses.
     */
    private List<String> operationNodeList = new ArrayList<>();

    /**
     * Injected from a controller property. When true, cloud variants of node init and agent
     * install run, and node config, file download, the other-controller check and the package
     * check are skipped. The Boolean is unboxed in each condition that reads it.
     */
    @Value("${controller.conf.nodesetup.param.CLOUD_DEPOLY}")
    private Boolean isCloudDepoly;

    private Boolean isOperationSuccess = true;

    /**
     * Copied from the request in the constructor; an empty value means no logic cluster calls are
     * made at all.
     */
    private String logicClusterName;

    /**
     * Hands id, stack and configurations to the parent command, stamps the profile with the
     * cluster id, and builds the instance context from the same request object.
     */
    public NodesAddCommand(Cluster cluster)
    {
        super(cluster.getId(), cluster.getStack(), cluster.getConfigurations());
        this.requestedCluster = cluster;
        this.getProfile().setClusterId(cluster.getId());
        this.instanceNodeCommandContext = new InstanceNodeCommandContext(requestedCluster);
        this.logicClusterName = cluster.getLogicClusterName();
    }

    /**
     * Resolves the cluster handle into clsHandle, registers the verification step, and copies the
     * request's SSH user and password into the parameters of every task that logs into a node.
     * Every later phase dereferences clsHandle, which is why execute stops when this returns
     * false. It returns false after setting a FAILURE status when the handle is missing or the
     * request has no nodes; in the second case the verification step is already registered.
     */
    private boolean createTasksAndAddSteps()
    {
        // get the handler of the current cluster
        clsHandle = clusters.getClusterHandleById(clusterId);
        if (null == clsHandle)
        {
            LOG.error(String.format(Locale.ENGLISH,
                    LanguageRepository.getLanResById("en-us", "RESID_OM_SETUPAUDIT_0014"), clusterId));
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0014", clusterId);
            return false;
        }
        // Cloud mode replaces the command's stack name with the one the live cluster handle
        // reports, and all later stack lookups use it.
        if (isCloudDepoly)
        {
            this.stackName = this.clsHandle.getStackName();
        }
        // Produced and registered before anything else so that verification is the first step
        // shown in the command's progress.
        expandNodeVerifyTask = factory.produce(AddNodesVerifyTask.class, "RESID_OM_STEPCOMMON_0001", clsHandle);
        addStep(expandNodeVerifyTask.getStep());
        // parse node information
        LOG.info("Request structure defination : {}", requestedCluster);
        NodeSetupProperties setupProperties = getSetupProperties();
        List<Node> nodeInfos = requestedCluster.getNodeInfos();
        if (null == nodeInfos || nodeInfos.isEmpty())
        {
            LOG.error(LanguageRepository.getLanResById("en-us", "RESID_OM_SETUPAUDIT_0015"));
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0015");
            return false;
        }
        else
        {
            // Each task reads credentials under its own task id, so the pair is written once per
            // id. Cloud mode fills the cloud init and cloud agent install ids; otherwise init,
            // config and agent install are filled.
            String password = requestedCluster.getPasswords();
            String userName = requestedCluster.getUserName();
            if (isCloudDepoly)
            {
                setupProperties.addTaskParam(Task.Id.INIT_NODE_IN_CLOUD, Constant.SSH_USER, userName);
                setupProperties.addTaskParam(Task.Id.INIT_NODE_IN_CLOUD, Constant.SSH_PASSWORD, password);
                setupProperties.addTaskParam(Task.Id.INSTALL_AGENT_IN_CLOUD, Constant.SSH_USER, userName);
                setupProperties.addTaskParam(Task.Id.INSTALL_AGENT_IN_CLOUD, Constant.SSH_PASSWORD, password);
            }
            else
            {
                setupProperties.addTaskParam(Task.Id.INIT_NODE, Constant.SSH_USER, userName);
                setupProperties.addTaskParam(Task.Id.INIT_NODE, Constant.SSH_PASSWORD, password);
                setupProperties.addTaskParam(Task.Id.CONFIG_NODE, Constant.SSH_USER, userName);
                setupProperties.addTaskParam(Task.Id.CONFIG_NODE, Constant.SSH_PASSWORD, password);
                setupProperties.addTaskParam(Task.Id.INSTALL_AGENT, Constant.SSH_USER, userName);
                setupProperties.addTaskParam(Task.Id.INSTALL_AGENT, Constant.SSH_PASSWORD, password);
            }
            // The check, hosts update, verification and info-gathering tasks run in both modes, so
            // their credentials are set unconditionally.
            setupProperties.addTaskParam(Task.Id.IS_NODE_UNCONFIGED, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.IS_NODE_UNCONFIGED, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.IS_NODE_INSTALLED, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.IS_NODE_INSTALLED, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.IS_NOT_ANOTHER_CLUSTER_CONTROLLER, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.IS_NOT_ANOTHER_CLUSTER_CONTROLLER, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.VERIFY_NEW_NODE, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.VERIFY_NEW_NODE, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.GET_NODE_INFO, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.GET_NODE_INFO, Constant.SSH_PASSWORD, password);
        }
        return true;
    }

    /**
     * Runs the expansion in a fixed order: verification, step registration, node phases, then
     * entity phases. Each failing phase records status and error code and returns early. The
     * finally block only covers the phases after verification, so a failure in handle lookup or
     * verification returns without computing failed hosts or refreshing logic cluster state.
     */
    @Override
    public void execute()
    {
        LOG.info("Begin to execute NodesAddCommand.clusterId = {}", requestedCluster.getId());

        // The status was already set to FAILURE inside the method; only the error code is added
        // here.
        if (!createTasksAndAddSteps())
        {
            setErrorCode(ErrorCodeWizard.ClusterExpand.INIT_NODE_FAILED);
            return;
        }

        // get the wrapper of the cluster
        ManagedCluster managedCluster = clsHandle.getManagedCluster();
        if (null == managedCluster)
        {
            LOG.error("Failed to expand cluster, Error Detail: Managed Cluster does not exist."
                    + " All operation nodes have failed:" + operationNodeList);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0016");
            setErrorCode(ErrorCodeWizard.CMCommon.CLUSTER_NOT_EXIST);
            return;
        }

        LOG.info("Nodes add step: verification.");
        try
        {
            // Copies names and pack data of the matching managed services into the request
            // components, then fills pack names for the configuration summary, before verification
            // reads either.
            fillComponentNameAndDisplayName(requestedCluster, managedCluster);
            clusterUtil.fillPackName4ConfigurationSummary(managedCluster, requestedCluster.getConfigurations());
            processVerification(managedCluster);
        }
        catch (Exception exp)
        {
            // processVerification rethrows every failure as IllegalArgumentException, so the
            // generic branch below is reached only by exceptions from the two fill calls. Both
            // branches first undo what the verify task recorded for the new nodes and clear the
            // cluster.
            LOG.error("Command Executon Fail in verify phase. ", exp);
            expandNodeVerifyTask.clearSetupedNodesInfo(toBeSetupedManagedNodes);
            clearCluster(managedCluster);
            // Verification puts its reason in the exception message, so the message itself becomes
            // the status detail here.
            if (exp instanceof IllegalArgumentException)
            {
                updateStatus(CommandProfile.CommandStatus.FAILURE, exp.getMessage());
                recordErrorInfo(CommandProfile.CommandStatus.FAILURE, ErrorCodeWizard.ClusterExpand.VERIFY_FAILD, ErrorCodeWizard.ClusterExpand.VERIFY_FAILD.getErrDesc());
                return;
            }
            setErrorCode(ErrorCodeWizard.ClusterExpand.VERIFY_FAILD);
            LOG.error(LanguageRepository.getLanResById("en-us", "RESID_OM_SETUPAUDIT_0023"), exp);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0023", operationNodeList);
            return;
        }

        try
        {
            // Grouping happens only now because verification is what fills toBeSetupedEntities.
            expandUtil.addEntitiesToMap(toBeSetupedEntities, toBeSetupedInstancesMap);
            // Must follow verification: it reads isNeedInstallNodePatches and toBeSetupedEntities,
            // and verification sets both.
            this.addInstallSteps();

            /*
             * init node
             */
            LOG.info("Nodes add step: init node(s).");
            // In cloud mode an init failure also clears isOperationSuccess. Any early return from
            // here on still runs the finally block below.
            if (isCloudDepoly)
            {
                if (!processInitNodeIncloudTask())
                {
                    recordErrorInfo(CommandProfile.CommandStatus.FAILURE, ErrorCodeWizard.ClusterExpand.INIT_NODE_FAILED, "Failed to init system environment.");
                    isOperationSuccess = false;
                    return;
                }
            }
            else
            {
                if (!processInitNodeTask())
                {
                    recordErrorInfo(CommandProfile.CommandStatus.FAILURE, ErrorCodeWizard.ClusterExpand.INIT_NODE_FAILED, "Failed to init system environment.");
                    return;
                }
            }

            /*
             * configure node
             */

            if (!isCloudDepoly)
            {
                // Node config and file download run only outside cloud mode; in cloud mode the
                // cloud agent install follows init directly.
                LOG.info("Nodes add step: config node(s).");
                if (!processConfigTask())
                {
                    recordErrorInfo(CommandProfile.CommandStatus.FAILURE, ErrorCodeWizard.ClusterExpand.INIT_NODE_FAILED, ErrorCodeWizard.ClusterExpand.INIT_NODE_FAILED.getErrDesc());
                    return;
                }
            }
            
            /*
             *download Files 
             */

            if (!isCloudDepoly)
            {
                LOG.info("Nodes add step: download files.");
                // The download list is built only now, so nodes dropped during init or config are
                // no longer in it.
                if (!processDownloadFileNodesTask(getNodesAddDownloadList()))
                {
                    recordErrorInfo(CommandProfile.CommandStatus.FAILURE, ErrorCodeWizard.ClusterExpand.INIT_NODE_FAILED, ErrorCodeWizard.ClusterExpand.INIT_NODE_FAILED.getErrDesc());
                    return;
                }
            }

            this.prePersistClusterAndNodes(managedCluster, toBeSetupedManagedNodes);
            /*
             * install node
             */
            if (isNeedInstallNodes)
            {
                // Installs the agent on the remaining new nodes and, when pending, distributes and
                // installs the agent patch; any failure there ends the command.
                LOG.info("Nodes add step: install node(s).");
                boolean result = this.processSetupedNodes();
                if (!result)
                {
                    LOG.error("Failed to setup nodes, node list: {}", toBeSetupedManagedNodes);
                    isOperationSuccess = false;
                    recordErrorInfo(CommandProfile.CommandStatus.FAILURE, ErrorCodeWizard.ClusterExpand.INSTALL_NODEAGENT_FAILED, "Failed to install nodeagent.");
                    return;
                }
            }
            // sort the instances for Install
            clusterUtil.sort(toBeSetupedEntities, clsHandle);

            // The entities were sorted by clusterUtil just above, so the context and the entity
            // phases see them in that order. The context also needs the stack name, which cloud
            // mode may have replaced.
            instanceNodeCommandContext.setStackName(this.stackName);
            if (isNeedInstallEntities)
            {
                instanceNodeCommandContext.setInstalledEntities(toBeSetupedEntities);
                boolean result = this.processToBeSetupedEntites();
                if (!result)
                {
                    LOG.error("Failed to setup roles or instances, entity list: {}", toBeSetupedEntities);
                    isOperationSuccess = false;
                    recordErrorInfo(CommandProfile.CommandStatus.FAILURE, ErrorCodeWizard.ClusterExpand.INSTALL_INSTANCE_FAILED, "Failed to setup roles or instances, entity list: " + toBeSetupedEntities);
                    return;
                }
            }

            // failed dependence config update instances when expand
            if (!failConfigUpdateDependencyInstanceList.isEmpty())
            {
                // Instances whose dependent configuration failed are counted as faults, which
                // turns the final result into a partial success.
                faultInstanceList.addAll(failConfigUpdateDependencyInstanceList);
            }
            // Full success when no node or instance was dropped. The message then depends only on
            // whether other entities report expired configuration and need a restart.
            if (faultSetupedNodes.isEmpty() && faultInstanceList.isEmpty())
            {
                String strPromptInfo = this.getImpactedEntitiesInfo(managedCluster);
                if (!strPromptInfo.isEmpty())
                {
                    updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0058");
                    LOG.info(String.format(Locale.ENGLISH,
                            "Capacity expansion success. Please restart the services or roleinstances whose configuration status is expired."));
                }
                else
                {
                    updateStatus(CommandProfile.CommandStatus.SUCCESS);
                    LOG.info("Capacity expansion success.");
                }
            }
            else
            {
                // A partial success is still reported with SUCCESS status; the failure summary
                // travels in the message.
                isOperationSuccess = false;
                String extandFailInfo = displayFaultCommandResultInfo();
                updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0039", extandFailInfo);
                LOG.info(String.format(Locale.ENGLISH,
                        "Capacity expansion is partially successful. Some nodes or instances fail to be expanded. Details: %s",
                        extandFailInfo));
            }
            realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        }
        catch (Exception e)
        {
            // Any unexpected exception from the node or entity phases lands here. That includes an
            // AosOperException raised by logic cluster completion inside
            // processToBeSetupedEntites.
            LOG.error("Command Executon Fail due to {}", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0059", operationNodeList, e.getMessage());
            setErrorCode(ErrorCodeWizard.ClusterExpand.INSTALL_INSTANCE_FAILED);
        }
        finally
        {
            // Runs after every outcome of the later phases, including early returns. Failed hosts
            // are computed first, then the logic cluster state is refreshed, which reads the final
            // command status set before this block.
            this.getProfile().setFailNodeList(this.caculateFailedNodes());
            refreshLogicExtendOpertionState();
            this.clusterUtil.updateManagedNodeInstallState(toBeSetupedManagedNodes, false);
            LOG.info("Finish to execute NodesAddCommand with status {}", this.getCommandStatus());
            licContentManager.updateHardInfoMark(requestedCluster.getId(),true);
        }
    }

    /**
     * Collects host names of failed nodes and of hosts of failed instances, then keeps only those
     * listed in the request. Example: failed node h3 plus a failed instance on existing host h9,
     * with request hosts h3 and h4, gives {h3}. The request node list is non-null here, because
     * otherwise createTasksAndAddSteps returns false and execute returns before its try block.
     */
    private Set<String> caculateFailedNodes()
    {
        Set<String> nodeSet = new HashSet<>();
        if (!this.faultSetupedNodes.isEmpty())
        {
            for (ManagedNode node : faultSetupedNodes)
            {
                nodeSet.add(node.getHostName());
            }
        }
        if (!faultInstanceList.isEmpty())
        {
            for (RoleInstance instance : faultInstanceList)
            {
                nodeSet.add(instance.getNode().getHostName());
            }
        }

        // An explicit iterator lets entries be removed while iterating; the host name match
        // ignores case.
        Iterator<String> it = nodeSet.iterator();
        while (it.hasNext())
        {
            String hostName = it.next();
            boolean exist = false;
            for (Node node : requestedCluster.getNodeInfos())
            {
                if (StringUtils.equalsIgnoreCase(node.getHostName(), hostName))
                {
                    exist = true;
                    break;
                }
            }
            if (!exist)
            {
                LOG.info("node {} not in add nodes list,remove it.", hostName);
                it.remove();
            }
        }
        LOG.info("Failed Host list is {}.", nodeSet);
        return nodeSet;
    }

    /**
     * Components with no matching service in the managed cluster keep their request values. The
     * component id joins pack name and component name with an underscore, so pack P and component
     * C give P_C.
     */
    public void fillComponentNameAndDisplayName(Cluster cluster, ManagedCluster managedCluster)
    {
        for (Component service : cluster.getTopology().getComponents())
        {
            ManagedService managedService = managedCluster.getService(service.getName());
            if (null != managedService)
            {
                service.setComponentName(managedService.getComponentName());
                service.setDisplayName(managedService.getDisplayName());
                service.setPackName(managedService.getComponentPackName());
                service.setComponentId(managedService.getComponentPackName() + "_" + managedService.getComponentName());
            }
        }
    }

    /**
     * Checks the request and the cluster, creates and attaches the managed nodes, and fills
     * toBeSetupedEntities with new roles and role instances. The verify step's progress moves
     * through fixed percentages. Every exception is rethrown as IllegalArgumentException carrying
     * only the original message, and the finally block always closes the step with a message and
     * an end time.
     */
    private void processVerification(ManagedCluster managedCluster)
    {
        VerifyExpandInstanceTask verifyInstanceTask = null;
        CommonTenantResponse logicCluster = null;
        try
        {
            this.expandNodeVerifyTask.setStartProgressInfo();
            expandNodeVerifyTask.updateStepProgressInfo("Verification starts.");

            // calculate newly added nodes
            List<NodeIdentity> newlyNodes = this.expandNodeVerifyTask.calculateNewlyNodes(requestedCluster);
            // A null result is tolerated here; a null or empty list is rejected further down with
            // "Found no nodes to be installed".
            if (newlyNodes != null)
            {
                for (NodeIdentity nodeIdentity : newlyNodes)
                {
                    operationNodeList.add(nodeIdentity.getHostName());
                }
            }

            // check cluster define
            ConfigCheckUtil.checkComponentsDefine(requestedCluster, stackDef);
            // check mutex resource
            ConfigCheckUtil.isMutexResource(requestedCluster, clusterUtil, stackDef);
            // check duplicate role instances
            ConfigCheckUtil.checkDuplicateRoleInstances(requestedCluster);
            // Static checks of component definitions, mutually exclusive resources and duplicate
            // instances run just before this. This call rejects the request when the cluster is
            // already being updated.
            ControllerUtil.verifyClusterUpdating(managedCluster);

            expandNodeVerifyTask.updateStepProgressInfo("Successfully verified \'cluster current state\'.", 25f);

            // Configuration validation uses the stack name and model of the live handle, not the
            // command's own stack name. The inner catch only logs before rethrowing.
            try
            {
                ClusterHandle handle = clusterUtil.getClusterHandleById(clusterId);
                String stackName = handle.getStackName();
                String stackModel = handle.getStackModel();
                clusterUtil.validateClusterConfig(
                    configDefinitionRepository.getRootConfigHandler(stackName,
                        handle.getManagedCluster().getId()), handle.getManagedCluster().getId(),
                    requestedCluster.getConfigurations(), stackName, stackModel, ValidateSceneEnum.NODES_ADD);
            }
            catch (Exception e)
            {
                LOG.error("Failed to validate cluster configuration.", e);
                throw e;
            }
            // Verification stops if any requested host is already part of the cluster, even when
            // the other hosts are new.
            alreadyInstalledNodes.addAll(expandNodeVerifyTask.calculateExistNodes(requestedCluster));
            if (!alreadyInstalledNodes.isEmpty())
            {
                String errorMsg = String.format(Locale.ENGLISH, "Node(s) '%s' already exist in cluster.",
                        alreadyInstalledNodes);
                LOG.info(errorMsg);
                throw new IllegalArgumentException(errorMsg);
            }

            this.expandNodeVerifyTask.updateStep(Step.StepStatus.IN_PROGRESS, 35f);

            // IP as key, NODE as value
            HashMap<String, NodeIdentity> ipNodesMap = new HashMap<>();
            // All node checks need at least one new node; otherwise the else branch at the end
            // rejects the request.
            if (!CollectionUtils.isEmpty(newlyNodes))
            {
                expandNodeVerifyTask.verifyManagmentClusterNodes(newlyNodes, clsHandle);
                expandNodeVerifyTask.verifyNodesAzName(newlyNodes, clsHandle);
                expandNodeVerifyTask.varifyDuplicatesNodes(newlyNodes);
                String nodesString = expandNodeVerifyTask.dispalyNodes(newlyNodes);
                expandNodeVerifyTask.updateStepProgressInfo(String.format(Locale.ENGLISH, "Found new nodes: %s.",
                        nodesString), 45f);

                // check if all oms nodes are available
                if (!OMSUtil.checkOMSNodesStatus(newlyNodes))
                {
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                            "Failed to verify nodes. because the oms node is null or is not avaliable."));
                }
                // Confirms the new nodes are fresh for setup, using the SSH parameters recorded in
                // createTasksAndAddSteps.
                expandNodeVerifyTask.verifyFreshSetupNodes(newlyNodes, getSetupProperties());
                expandNodeVerifyTask.updateStepProgressInfo("Successfully verified \'agent exist\'.", 50f);

                // The sudo path is set per task id, right before the task that uses it, throughout
                // this method.
                CommandUtils.setInstallSudoPath(requestedCluster.getUserName(), getSetupProperties(),
                        Task.Id.VERIFY_NEW_NODE);
                expandNodeVerifyTask.verifyNodeEnvironment(newlyNodes, getSetupProperties());
                expandNodeVerifyTask.updateStepProgressInfo("Successfully verified node environment.", 55f);

                // Builds an IP-to-node map from the allocated nodes of every cluster, then from
                // the new nodes. A new node whose IP is already present replaces the earlier
                // entry. The map feeds the instance-node check, the license node info and the
                // patch package check.
                List<ManagedNode> duplicateNodes = new ArrayList<>();
                for (ClusterHandle clusterHandle : clusters.getClusters())
                {
                    if (null == clusterHandle.getAllocatedNodes())
                    {
                        continue;
                    }
                    duplicateNodes.addAll(clusterHandle.getAllocatedNodes());
                }
                for (NodeIdentity nodeIdentity : duplicateNodes)
                {
                    ipNodesMap.put(nodeIdentity.getHostIP(), nodeIdentity);
                }
                for (NodeIdentity nodeIdentity : newlyNodes)
                {
                    ipNodesMap.put(nodeIdentity.getHostIP(), nodeIdentity);
                }

                ClusterUtil.verifyInstanceNode(ipNodesMap, requestedCluster.getTopology().getComponents());

                if (!isCloudDepoly)
                {
                    CommandUtils.setInstallSudoPath(requestedCluster.getUserName(), getSetupProperties(),
                            Task.Id.IS_NOT_ANOTHER_CLUSTER_CONTROLLER);
                    expandNodeVerifyTask.verifyBelongToOtherController(newlyNodes, getSetupProperties());
                    expandNodeVerifyTask.updateStep(Step.StepStatus.IN_PROGRESS, 63f);
                }

                // connect node to get info
                CommandUtils.setInstallSudoPath(requestedCluster.getUserName(), getSetupProperties(),
                        Task.Id.GET_NODE_INFO);

                // When the info task fails, only nodes that the step marks as failed abort
                // verification. A failed task with no failed nodes lets verification continue.
                if (!connectNodeToGetInfoTask.execute(newlyNodes, getSetupProperties()))
                {
                    List<Node> faultNodes = faultTolerant.getFailedNodesByStep(connectNodeToGetInfoTask.getStep(),
                            newlyNodes);
                    if (0 != faultNodes.size())
                    {
                        for (Node node : faultNodes)
                        {
                            this.expandNodeVerifyTask.getStep().updateStepProgressInfo(node.getName());
                        }
                        throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                "Failed to get info from nodes , %s nodes failed.", faultNodes.size()));
                    }
                }
                // for OMS Lic
                ClusterUtil.handleNodeInfoForLic(ipNodesMap, requestedCluster.getNodeInfos());

                // The license check sets its own FAILURE status with the license message before
                // rethrowing. The outer catch then wraps it, and execute sets the status once more
                // from the message.
                try
                {
                    licAlarmManager.checkClusterRequestInvalidForLic(requestedCluster);
                }
                catch (Exception e)
                {
                    updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0077", e.getMessage());
                    throw e;
                }

                // create topology map for verify
                Map<String, Map<String, List<NodeIdentity>>> topoMap = conversionUtil
                        .createTopologyMap(requestedCluster);
                // A null topology map stops verification; the map is used by the package check
                // below.
                if (null == topoMap)
                {
                    throw new IllegalArgumentException(
                            "In the request parameters, the cluster topology structure is invalid.");
                }

                if (!isCloudDepoly)
                {
                    // The package check is skipped in cloud mode, like the other-controller check
                    // above.
                    expandNodeVerifyTask.verifyPackages(clsHandle.getClusterPacks(), newlyNodes, topoMap);
                    expandNodeVerifyTask.updateStep(Step.StepStatus.IN_PROGRESS, 70f);
                }

                // create new nodes
                toBeSetupedManagedNodes = ManagedNode.createInstances(newlyNodes, false);
                // A null result rejects the request before any node is attached to the cluster.
                if (null == toBeSetupedManagedNodes)
                {
                    String errorMsg = String.format(Locale.ENGLISH,
                            "Failed to create newly managed nodes, newly nodes: %s", toBeSetupedManagedNodes);
                    LOG.error(errorMsg);
                    throw new IllegalArgumentException(errorMsg);
                }

                // associate nodes to cluster
                ManagedNode.associateNodesToCluster(toBeSetupedManagedNodes, managedCluster);
                // New nodes inherit maintenance mode from the cluster: ON makes them AFFECTED,
                // anything else OFF. Each node is then registered as allocated in the cluster
                // handle.
                String maintenanceMode = clsHandle.getManagedCluster().getClusterMaintenanceMode();
                for (ManagedNode managedNode : toBeSetupedManagedNodes)
                {
                    if (maintenanceMode.equals("ON"))
                    {
                        managedNode.setMaintenanceMode("AFFECTED");
                    }
                    else
                    {
                        managedNode.setMaintenanceMode("OFF");
                    }
                    clsHandle.addAllocatedNode(managedNode);
                    LOG.info("add newly node to managed node success, managed node: {}", managedNode);
                }

                // Shares the verify step, so its progress and final status appear on the same
                // step.
                verifyInstanceTask = new VerifyExpandInstanceTask(expandNodeVerifyTask.getStep());
                Map<ManagedRole, List<NodeIdentity>> newlyInstances = new HashMap<>();
                // Roles missing from the cluster are created here and added to toBeSetupedEntities
                // directly. New hosts for existing roles are only collected in newlyInstances,
                // keyed by the existing role.
                verifyInstanceTask.calculateNewlyRoleAndInatances(newlyInstances);

                // generate toBeInstalled Instances
                Set<Node> nodes = new HashSet<>();
                // The set of request nodes is what the necessary entities are calculated for,
                // further down.
                nodes.addAll(requestedCluster.getNodeInfos());
                expandNodeVerifyTask.roleCrossPlatformCheck(clusterUtil, requestedCluster, ipNodesMap, stackDefinitions,
                        this.stackName);

                // Rejects a new node that would host two different services of the same component.
                verifyInstanceTask.verifyNodesMutiServicesConflict(toBeSetupedManagedNodes);

                verifyInstanceTask.updateStep(Step.StepStatus.IN_PROGRESS, 85f);

                // parse patch info if has patches to install
                isNeedInstallNodePatches = patchManager.hasPatch2Install(clusterId, "oma");
                // One component with a pending patch is enough, so the loop stops at the first.
                // The agent patch flag is set just above from the "oma" check.
                for (Component component : requestedCluster.getTopology().getComponents())
                {
                    if (patchManager.hasPatch2Install(clusterId, component.getComponentName()))
                    {
                        isNeedInstallComponentPatches = true;
                        break;
                    }
                }
                // With any patch pending, packages are checked on every node in the IP map, not
                // just the new ones, using a freshly created topology map.
                if (isNeedInstallNodePatches || isNeedInstallComponentPatches)
                {
                    List<NodeIdentity> nodeIdentityList = new ArrayList<>();
                    nodeIdentityList.addAll(ipNodesMap.values());
                    Map<String, Map<String, List<NodeIdentity>>> topoMap1 = conversionUtil
                            .createTopologyMap(requestedCluster);
                    if (null == topoMap1)
                    {
                        throw new IllegalArgumentException(
                                "In the request parameters, the cluster topology structure is invalid.");
                    }
                    // verify package exist
                    verifyPatchPackagesExist(nodeIdentityList, topoMap1);
                }
                LOG.info("verify logicClusterName:{}, extending logicCluster",
                        StringHelper.replaceBlank(logicClusterName));
                // A non-empty logic cluster name must pass the AOS check. A non-zero return code
                // is accepted only when checkIsLogicExtendRetry finds the same logic cluster
                // already marked as extending.
                if (!StringUtils.isEmpty(logicClusterName))
                {
                    logicCluster = expandNodeVerifyTask.verifyLogicClusterOperation(clusterId,
                            logicClusterName, "EXTEND");
                    if (logicCluster.getReturnCode() != 0 && !checkIsLogicExtendRetry(logicCluster))
                    {
                        throw new IllegalArgumentException(
                            LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0129"));
                    }
                    expandNodeVerifyTask.updateStepProgressInfo("Successfully verified \'The logical cluster exists\'.", 95f);
                }
                else
                {
                    LOG.info("logicClusterName is empty.");
                }

                List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>
                    necessaryEntities =
                    clusterUtil.getToBeInstalledNecessaryEntities(converterUtil, nodes, managedCluster,
                        stackDefinitions, this.stackName);

                // need to add manually, so heartbeated instances should be delete first.
                removeDuplicatesFromMap(necessaryEntities, newlyInstances);

                // The necessary entities were computed just above, and the role/host pairs they
                // already cover were removed from newlyInstances. That keeps addRoleInstances
                // below from creating a second instance for the same pair.
                toBeSetupedEntities.addAll(necessaryEntities);

                // Creates one instance for each remaining role/host pair and appends it to
                // toBeSetupedEntities.
                verifyInstanceTask.addRoleInstances(newlyInstances);

                verifyInstanceTask.updateStep(Step.StepStatus.IN_PROGRESS, 93f);
                // Instance groups are initialised from the request topology only after every new
                // role and instance exists.
                clusters.initManagedInstanceGroup(managedCluster, requestedCluster.getTopology());
                verifyInstanceTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
            }
            else
            {
                throw new IllegalArgumentException("Found no nodes to be installed.");
            }
        }
        catch (Exception e)
        {
            LOG.error("Failed to execute verification", e);
            this.expandNodeVerifyTask.setEndProgressInfo(Step.StepStatus.FAILURE, e.getMessage());

            // Rewrapping keeps only the message, which execute uses as the status detail; the
            // stack trace is logged just above.
            throw new IllegalArgumentException(e.getMessage());
        }
        finally
        {
            // This runs on every exit, so the verify step always gets an end time.
            this.expandNodeVerifyTask.getStep().updateStepProgressInfo("Verification has been completed.");
            this.expandNodeVerifyTask.getStep().setEndTime(System.currentTimeMillis());
        }

    }

    /**
     * For each necessary role instance, removes at most one node identity with the same host name
     * from the list stored under its role. Example: if the necessary list holds role R on h2 and
     * newlyInstances maps R to [h2, h3], R is left with [h3]. Entities that are not
     * RoleInstanceImpl, and roles with no list, are skipped.
     */
    private void removeDuplicatesFromMap(
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> necessaryEntities,
        Map<ManagedRole, List<NodeIdentity>> newlyInstances)
    {
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : necessaryEntities)
        {
            if (!(entity instanceof RoleInstanceImpl))
            {
                continue;
            }
            RoleInstanceImpl roleInstance = (RoleInstanceImpl) entity;
            ManagedRole role = roleInstance.getAssociatedRole();
            List<NodeIdentity> nodeList = newlyInstances.get(role);
            if (nodeList == null)
            {
                continue;
            }
            Iterator<NodeIdentity> itr = nodeList.iterator();
            while (itr.hasNext())
            {
                NodeIdentity tmp = itr.next();
                if (StringUtils.equals(roleInstance.getAssociatedNode().getHostName(), tmp.getHostName()))
                {
                    LOG.info("Remove duplicate identity, role:{}, hostName:{}.", role.getName(), tmp.getHostName());
                    itr.remove();
                    break;
                }
            }
        }
    }

    /**
     * Registers the node and entity steps in the order they run, then sets the command
     * IN_PROGRESS. Cloud mode registers two node steps, otherwise four.
     */
    private void addInstallSteps()
    {
        List<Node> nodeInfos = requestedCluster.getNodeInfos();
        if (null != nodeInfos && !nodeInfos.isEmpty())
        {
            isNeedInstallNodes = true;
            if (isCloudDepoly)
            {
                addStep(initNodeInCloudTask.getStep());
                addStep(nodeInstallInCloud.getStep());
            }
            else
            {
                addStep(initNodeTask.getStep());
                addStep(configNodeTask.getStep());
                addStep(downloadFilesTask.getStep());
                addStep(nodeInstall.getStep());
            }
        }
        // The agent patch distribution step is registered whenever node patches are pending. The
        // agent patch install step is registered only when nodes are also being installed.
        if (isNeedInstallNodePatches)
        {
            addStep(distrExtractAgentPatch.getStep());
        }
        if (isNeedInstallNodes && isNeedInstallNodePatches)
        {
            addStep(installAgentPatch.getStep());
        }
        // Entity steps are registered only when verification produced entities; this also enables
        // the entity phase in execute.
        if (!CollectionUtils.isEmpty(toBeSetupedEntities))
        {
            isNeedInstallEntities = true;
            this.updateInstallEntitySteps(distrExtractServicePatch, installServicePatchTask, patcahConfigureCluster,
                requestedCluster.getStartAfterInstall());
        }
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
    }

    /**
     * Installs agents with the mode-specific task and then, if pending, distributes and installs
     * the agent patch. The first false result stops the chain.
     */
    private boolean processSetupedNodes()
    {
        if (isCloudDepoly)
        {
            if (!processInstallNodesInCloudTask())
            {
                return false;
            }
        }
        else
        {
            if (!processInstallNodesTask())
            {
                return false;
            }
        }
        if (isNeedInstallNodePatches)
        {
            if (!processDistritbuteAgentPatchTask())
            {
                return false;
            }
            if (!processInstallAgentPatch())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the entity phases in order: install, configure, initialize, optional patch distribution
     * and install followed by reconfiguration, and optional start. After each phase the failed
     * instances are removed and recorded; a phase whose step ends FAILURE sets the command status
     * and returns false. The finally block always clears the cluster and completes the logic
     * cluster extend. An AosOperException thrown there leaves this method and reaches execute's
     * catch.
     */
    private boolean processToBeSetupedEntites()
    {
        LOG.info("Execute install instance for expandsion cluster, instance List:{}", toBeSetupedEntities);
        String resultInfo = null;
        try
        {
            // Install instance
            LOG.info("Nodes add step: install instance(s).");
            // Returns the instances that failed. The next call removes them from the cluster and
            // the request so the later phases skip them.
            List<ManagedRoleInstance> currentTaskFaultInstances =
                    installEntitiesSupportFault(requestedCluster.getId(), toBeSetupedEntities, INSTANCE_MIN_SUCCESS_NUMBER, toBeSetupedInstancesMap, faultInstancesMap);
            this.updateInstallingInstancesAndNodes(null, currentTaskFaultInstances, /*errorNodeMsg*/null,
                    "Failed to complete the instances installation operation: ");
            // The step status, not the returned list, decides whether the phase failed as a whole.
            Step.StepStatus status = installTask.getStep().getStepStatus();
            if (Step.StepStatus.FAILURE.equals(status))
            {
                resultInfo = this.displayFaultCommandResultInfo();
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0060", resultInfo);
                LOG.error(resultInfo);
                return false;
            }
            LOG.info("Nodes add step: config instance(s).");
            // config instance
            if (isNeedInstallComponentPatches)
            {
                // With component patches pending, a dry run decides which instances fail
                // configuration, and its result becomes failConfigUpdateInstanceList.
                this.failConfigUpdateInstanceList =
                        dryRunConfigurations4Patch.execute(this.clusterId, this.configureCluster, this.configSummary,
                                this.toBeSetupedEntities, true);
                if (!postConfigProcess(this.configureCluster, this.failConfigUpdateInstanceList,
                        this.toBeSetupedEntities))
                {
                    return false;
                }
            }
            else
            {
                // re-calculate the config info
                configDefinitionRepository.injectConfigurationsToCluster(clsHandle.getManagedCluster(), stackName);
                // Runs after the configurations are re-injected into the managed cluster for the
                // current stack, just above.
                configClusterWithFault(configureCluster, clsHandle);
                // verify step
                List<ManagedRoleInstance> taskFaultInstances  = faultTolerant.getFailedInstancesByState(toBeSetupedEntities ,
                        EventType.OperationCategory.OP_CATEGORY_CONFIGURE, EnumSet.of(RoleInstanceState.CONFIGURED, RoleInstanceState.WAITINGFORLOAD));
                // Instances that did not reach CONFIGURED or WAITINGFORLOAD count as configure
                // failures.
                if (!postConfigProcess(this.configureCluster, taskFaultInstances, this.toBeSetupedEntities))
                {
                    return false;
                }
            }
            LOG.info("Nodes add step: init instance(s).");
            // The context step is switched so that instance operations report into the initialize
            // step.
            instanceNodeCommandContext.setStep(this.initializeTask.getStep());
            currentTaskFaultInstances =
                initializeEntitySupportFault(requestedCluster.getId(), toBeSetupedEntities,
                    INSTANCE_MIN_SUCCESS_NUMBER, toBeSetupedInstancesMap, faultInstancesMap);
            this.updateInstallingInstancesAndNodes(null, currentTaskFaultInstances, /*errorNodeMsg*/null,
                    "Failed to complete the instances initializatione operation: ");
            if (Step.StepStatus.FAILURE.equals(initializeTask.getStep().getStepStatus()))
            {
                resultInfo = this.displayFaultCommandResultInfo();
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0060", resultInfo);
                LOG.error(resultInfo);
                return false;
            }
            // Distribute patch
            if (isNeedInstallComponentPatches)
            {
                LOG.info("Nodes add step: install patch.");
                // The service patch phases run only when a component has a pending patch; each
                // patch step's status is checked separately.
                this.distriInstancePkgSupportFault(toBeSetupedEntities, INSTANCE_MIN_SUCCESS_NUMBER);
                if (Step.StepStatus.FAILURE.equals(distrExtractServicePatch.getStep().getStepStatus()))
                {
                    resultInfo = this.displayFaultCommandResultInfo();
                    updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0060", resultInfo);
                    LOG.error(resultInfo);
                    return false;
                }

                // install service patch
                this.installInstancePatchSupportFault(toBeSetupedEntities, INSTANCE_MIN_SUCCESS_NUMBER);
                if (Step.StepStatus.FAILURE.equals(installServicePatchTask.getStep().getStepStatus()))
                {
                    resultInfo = this.displayFaultCommandResultInfo();
                    updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0060", resultInfo);
                    LOG.error(resultInfo);
                    return false;
                }

                // re-calculate the config info
                configDefinitionRepository.injectConfigurationsToCluster(clsHandle.getManagedCluster(), stackName);
                // After the patch, configurations are injected and applied again through the patch
                // configure task, using the same state rule for failures.
                configClusterWithFault(patcahConfigureCluster, clsHandle);
                // verify step
                List<ManagedRoleInstance> taskFaultInstances = faultTolerant.getFailedInstancesByState(toBeSetupedEntities,
                        EventType.OperationCategory.OP_CATEGORY_CONFIGURE, EnumSet.of(RoleInstanceState.CONFIGURED, RoleInstanceState.WAITINGFORLOAD));
                if (!postConfigProcess(this.patcahConfigureCluster, taskFaultInstances, this.toBeSetupedEntities))
                {
                    return false;
                }
            }
            // Without start-after-install, the entity phase ends successfully after initialization
            // and patching.
            if (!requestedCluster.getStartAfterInstall())
            {
                LOG.info("Nodes add step: start instance(s) skipped.");
                return true;
            }
            // start instance
            LOG.info("Nodes add step: start instance(s).");
            instanceNodeCommandContext.setStep(this.startTask.getStep());
            // The current number of recorded instance faults is passed along with the minimum
            // success number.
            currentTaskFaultInstances =
                    startEntitySupportFault(requestedCluster.getId(), toBeSetupedEntities, INSTANCE_MIN_SUCCESS_NUMBER,
                            faultInstanceList.size(), true);
            // Unlike after install or initialize, failed start instances are only recorded and
            // removed from the request; they stay in the cluster.
            this.clearFaultInstanceFromReq(currentTaskFaultInstances, "Failed to complete the instances start operation. ");
                
            if (Step.StepStatus.FAILURE.equals(this.startTask.getStep().getStepStatus()))
            {
                resultInfo = this.displayFaultCommandResultInfo();
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0060", resultInfo);
                LOG.error(resultInfo);
                return false;
            }
            return true;
        }
        catch (Exception e)
        {
            resultInfo = this.displayFaultCommandResultInfo();
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0060", resultInfo);
            LOG.error("Cannot add hosts based on your request. After taking corrective steps, please retry again.%n", e);
            return false;
        }
        finally
        {
            // Runs on every exit, including the exception path, so the cluster is cleared and AOS
            // is told the extend outcome.
            this.clearCluster(this.clsHandle.getManagedCluster());
            this.completeLogicClusterExtend();
        }
    }

    /**
     * Decides the outcome of a configure phase and returns false on any null argument. Instances
     * in failConfigUpdateInstanceList that are not in the current fault list become dependency
     * failures; for example, a list {a, b} with faults {b} leaves {a}. The fault-tolerance result
     * then decides: false sets FAILURE status and returns false, while true returns true, with the
     * step set to WARNING when any instance failed.
     */
    public boolean postConfigProcess(ClusterTask configureCluster,
            List<ManagedRoleInstance> currentTaskFaultInstances,
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installEntities)
    {
        if (null == configureCluster || null == currentTaskFaultInstances || null == installEntities)
        {
            return false;
        }

        if (!this.failConfigUpdateInstanceList.isEmpty())
        {
            LOG.warn("Affected instanceList: {}.", this.failConfigUpdateInstanceList);
            List<ManagedRoleInstance> failDependencyInstanceList =
                new ArrayList<ManagedRoleInstance>(CollectionUtils.subtract(this.failConfigUpdateInstanceList,
                    currentTaskFaultInstances));
            // The dependency list is emptied and then replaced; execute later adds it to
            // faultInstanceList, making the result a partial success.
            this.failConfigUpdateDependencyInstanceList.clear();
            this.failConfigUpdateDependencyInstanceList =
                ClusterUtil.convertRoleInstances(failDependencyInstanceList);
            this.updateErrorMsgInstallEntity("Failed to complete the instances configuration operation: ",
                failDependencyInstanceList);
        }

        // A false result makes the phase fail below, after the current faults have already been
        // removed.
        boolean faultResult = faultTolerant.getCurrentConfigOperationFaultResult(currentTaskFaultInstances);
        if (faultResult && !CollectionUtils.isEmpty(this.failConfigUpdateInstanceList))
        {
            configureCluster.setEndProgressInfo(Step.StepStatus.WARNING);
        }

        // Current faults are removed from the cluster and the request whether or not the phase
        // passes.
        this.updateInstallingInstancesAndNodes(null, currentTaskFaultInstances,/*errorNodeMsg*/null,
            "Failed to complete the instances installation operation: ");
        
        if (!faultResult)
        {
            // verify step
            String resultInfo = this.displayFaultCommandResultInfo();
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0060", resultInfo);
            LOG.error(resultInfo);
            return false;
        }
        if (!CollectionUtils.isEmpty(currentTaskFaultInstances))
        {
            configureCluster.setEndProgressInfo(Step.StepStatus.WARNING);
        }
        return true;
    }

    /**
     * Builds the failure summary from the node and instance error maps. Each entry is logged as
     * description plus value, but the returned text lists only the values, e.g. "Failure nodes:
     * [h3]. Failure entities : [x]. ". When both maps are empty the result is an empty string.
     */
    private String displayFaultCommandResultInfo()
    {
        List<String> errorNodes = new ArrayList<>();
        StringBuffer result = new StringBuffer();
        StringBuilder tmp = new StringBuilder();

        for (Map.Entry<String, String> entry : faultSetupedNodesErrorMsg.entrySet())
        {
            tmp.append(entry.getKey());
            tmp.append(entry.getValue());
            tmp.append(System.getProperty("line.separator"));
            errorNodes.add(entry.getValue());
        }
        
        List<String> listInstances = new ArrayList<>();
        for (Map.Entry<String, String> entry : faultInstanceErrorMsg.entrySet())
        {
            tmp.append(entry.getKey());
            tmp.append(entry.getValue().toString());
            tmp.append(System.getProperty("line.separator"));
            listInstances.add(entry.getValue());
        }

        LOG.error(tmp.toString());
        if (!errorNodes.isEmpty())
        {
            result.append(String.format(Locale.ENGLISH, "Failure nodes: %s", errorNodes)).append(". ");
        }
        if (!listInstances.isEmpty())
        {
            result.append(String.format(Locale.ENGLISH, "Failure entities : %s", listInstances)).append(". ");
        }
        return result.toString();
    }

    /**
     * Marks the step failed and sets the command status to FAILURE. The message is prefixed with
     * the operation nodes and followed by the failed hosts. When neither the passed list nor
     * faultSetupedNodes holds a host, a resource id without the host list is used.
     */
    @Override
    protected void updateConfigureNodeFailureState(Step step, List<ManagedNode> faultNodeList, String errorMsg)
    {
        step.setStepStatus(Step.StepStatus.FAILURE);
        step.updateStepProgressInfo(errorMsg);
        String prefix = String.format(Locale.ENGLISH, "Current operation nodes: %s", operationNodeList) + ";\n";
        String failureNodelist = getInstallFailureNodeInfo(faultNodeList);
        String error = prefix + errorMsg + " Failed nodes: " + failureNodelist;
        step.updateStepProgressInfo(error);
        LOG.error(error);
        if (StringUtils.isNotEmpty(failureNodelist))
        {
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0017", operationNodeList, failureNodelist);
        }
        else
        {
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0032", operationNodeList);
        }
    }

    /**
     * Removes instances first, then nodes, from the cluster. Callers pass all remaining new nodes
     * and entities, so the whole expansion is undone, not only the faulty part.
     */
    private void clearFaultNodesAndInstance(List<ManagedNode> faultNodes,
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> faultEntities)
    {
        ManagedCluster cluster = clsHandle.getManagedCluster();
        List<ManagedRoleInstance> faultInstances = clusterUtil.convertEntitiesToRoleInstances(faultEntities);

        if (!CollectionUtils.isEmpty(faultInstances))
        {
            LOG.warn("Clean up fault instances {} from cluster", faultInstances);
            faultTolerant.removeFaultInstanceFromCluster(faultInstances, clusterId, null);
        }

        if (!ValidateUtil.isNull(cluster, faultNodes))
        {
            LOG.warn("Clean up fault nodes {} from cluster.", faultNodes);
            faultTolerant.removeFaultNodesFromCluster(cluster, faultNodes);
        }
    }

    /**
     * Runs node init over the remaining new nodes. A failed task hands its failed nodes to
     * nodeAddFaultProcess, which either drops them and lets init succeed or fails the phase; an
     * exception fails the phase. The step's end time is stamped in every case.
     */
    private boolean processInitNodeTask()
    {
        LOG.info("Init node task enter, to be init node list:{}", toBeSetupedManagedNodes);

        initNodeTask.getStep().setBeginTime(System.currentTimeMillis());
        initNodeTask.getStep().updateStepProgressInfo("Begin to init system environment.");

        try
        {
            CommandUtils.setInstallSudoPath(requestedCluster.getUserName(), getSetupProperties(), Task.Id.INIT_NODE);

            if (!initNodeTask.execute(toBeSetupedManagedNodes, getSetupProperties()))
            {
                List<ManagedNode> initFaultNodeList =
                    faultTolerant.getFaultNodesByStep(initNodeTask.getStep(), toBeSetupedManagedNodes);

                LOG.warn("found init failed nodes: {}", initFaultNodeList);

                boolean result =
                    nodeAddFaultProcess(initNodeTask.getStep(), "Failed to init system environment: ", initFaultNodeList);
                if (!result)
                {
                    LOG.error("Init node task exit with failure, failed node list: {}", initFaultNodeList);
                    return false;
                }
            }
            // Reached only when init succeeded outright or its failures were tolerated.
            rsaAuthorizedManager.updataAuthorizedFile();
            initNodeTask.getStep().updateStepProgressInfo("Init of system environment is complete.");
        }
        catch (Exception e)
        {
            updateConfigureNodeFailureState(initNodeTask.getStep(), null,
                    "Failed to init system environment." + String.format(Locale.ENGLISH, "Current operation nodes: %s", operationNodeList) + ";");
            LOG.error("Init node task exit with failure, catch exception:", e);
            return false;
        }
        finally
        {
            initNodeTask.getStep().setEndTime(System.currentTimeMillis());
        }
        
        LOG.info("Init node task exit with success, current remainder node: {}", toBeSetupedManagedNodes);

        return true;
    }

    /**
     * Same flow as processInitNodeTask with the cloud task. Here the sudo path is set outside the
     * try, so an exception from it goes to execute's catch instead of failing the step.
     */
    private boolean processInitNodeIncloudTask()
    {
        LOG.info("Init node task in cloud enter, to be init node list:{}", toBeSetupedManagedNodes);

        CommandUtils.setInstallSudoPath(requestedCluster.getUserName(), getSetupProperties(),
                Task.Id.INIT_NODE_IN_CLOUD);
        initNodeInCloudTask.getStep().setBeginTime(System.currentTimeMillis());
        initNodeInCloudTask.getStep().updateStepProgressInfo("Begin to init system environment.");

        try
        {
            if (!initNodeInCloudTask.execute(toBeSetupedManagedNodes, getSetupProperties()))
            {
                List<ManagedNode> initFaultNodeList = faultTolerant.getFaultNodesByStep(
                        initNodeInCloudTask.getStep(), toBeSetupedManagedNodes);

                LOG.warn("found init failed nodes: {}", initFaultNodeList);

                boolean result = nodeAddFaultProcess(initNodeInCloudTask.getStep(),
                        "Failed to init system environment: ", initFaultNodeList);
                if (!result)
                {
                    LOG.error("Init node task in cloud exit with failure, failed node list: {}", initFaultNodeList);
                    return false;
                }
            }
            rsaAuthorizedManager.updataAuthorizedFile();
            initNodeInCloudTask.getStep().updateStepProgressInfo("Init of system environment is complete.");
        }
        catch (Exception e)
        {
            updateConfigureNodeFailureState(initNodeInCloudTask.getStep(), null,
                    "Failed to init system environment." + String.format(Locale.ENGLISH, "Current operation nodes: %s", operationNodeList) + ";");
            LOG.error("Init node task exit with failure, catch exception:", e);
            return false;
        }
        finally
        {
            initNodeInCloudTask.getStep().setEndTime(System.currentTimeMillis());
        }
        LOG.info("Init node task in cloud exit with success, current remainder node: {}", toBeSetupedManagedNodes);

        return true;
    }

    
    /**
     * Prepares download data, runs the download with the expansion tolerance policy, and sets the
     * step to SUCCESS, or to WARNING when fault instances were reported. Preparing the data
     * prepends the OMS node to the passed list. Any failure rolls back all new nodes and entities,
     * clears the cluster and fails the step.
     */
    private boolean processDownloadFileNodesTask(List<ManagedNode> needDownloadNodeList)
    {
        LOG.info("Excute nodes download file for expandsion cluster, Node List: {}", toBeSetupedManagedNodes);

        downloadFilesTask.getStep().setBeginTime(System.currentTimeMillis());
        downloadFilesTask.getStep().updateStepProgressInfo("Begin to download files.");

        // initialize current stack name
        downloadFilesTask.initCurrentStackName(requestedCluster.getId());
        
        try
        {
            // update downloadFilesInfo for all Nodes
            initNodeAddDownloadFile(needDownloadNodeList);
            downloadFilesTask.setTolerantPolicy(DownloadFilesTask.TolerantFaultType.EXPAND_TOLERANT);
            // A false result is turned into an exception so that the catch below performs the
            // rollback.
            if (!downloadFilesTask.execute(needDownloadNodeList, getSetupProperties()))
            {
                LOG.error("Service create error for download file failed.");
                throw new IllegalArgumentException("Files downloaded failed.");
            }
            downloadFilesTask.getStep()
                    .setStepStatus(
                            CollectionUtils.isEmpty(downloadFilesTask.getFaultInstances())?Step.StepStatus.SUCCESS:Step.StepStatus.WARNING);
            downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded successfully.");
        }
        catch (Exception e)
        {
            clearFaultNodesAndInstance(toBeSetupedManagedNodes, toBeSetupedEntities);
            clearCluster(clsHandle.getManagedCluster());
            updateConfigureNodeFailureState(downloadFilesTask.getStep(), null,
                    "Files downloaded failed." + String.format(Locale.ENGLISH, "Current operation nodes: %s", operationNodeList)
                            + ";");
            return false;
        }
        finally
        {
            downloadFilesTask.getStep().setEndTime(System.currentTimeMillis());
            downloadFilesTask.clearDownloadEnv();
            // Drops the OMS node that initNodeAddDownloadFile inserted at index 0, restoring the
            // list to the nodes the caller built.
            needDownloadNodeList.remove(0);
        }
        return true;
    }

    /**
     * Installs the agent on the remaining new nodes. With agent patches pending, the agent is not
     * started and no hosts update task is passed, leaving both to the patch phases. Failures go
     * through nodeAddFaultProcess, as in init.
     */
    private boolean processInstallNodesTask()
    {
        LOG.info("Install node task enter, to be install node list:{}", toBeSetupedManagedNodes);

        nodeInstall.getStep().setBeginTime(System.currentTimeMillis());
        nodeInstall.getStep().updateStepProgressInfo("Begin to install nodeagent.");
        // don't start agent if need distrbut patch and install patch at first
        if (isNeedInstallNodePatches)
        {
            getSetupProperties().addTaskParam(Task.Id.INSTALL_AGENT, Constant.IS_START_AGENT_QNAME, "false");
        }

        try
        {
            CommandUtils.setInstallSudoPath(requestedCluster.getUserName(), getSetupProperties(), Task.Id.INSTALL_AGENT);
            // if have patch2install in oma, doesn't need to update host
            // here
            UpdateHostsTask updateHostsTask = null;
            // The hosts update covers all managed nodes and reports into the agent install step.
            if (!isNeedInstallNodePatches)
            {
                updateHostsTask = new UpdateHostsTask(ManagedNode.getAllNodes(), nodeInstall.getStep(),
                            actionsRepo.genUpdateHostsAction(), updateOMSNodeHostsTask);
            }

            if (!nodeInstall.execute(toBeSetupedManagedNodes, updateHostsTask, getSetupProperties()))
            {
                // check the status and make sure there is at least one
                // nodeagent installed
                List<ManagedNode> installFaultNodeList =
                    faultTolerant.getFaultNodesByStep(nodeInstall.getStep(), toBeSetupedManagedNodes);

                LOG.warn("found install failed nodes: {}", installFaultNodeList);

                boolean result =
                    nodeAddFaultProcess(nodeInstall.getStep(), "Failed to install nodeagent: ", installFaultNodeList);
                if (!result)
                {
                    LOG.error("Install node task exit with failure, failed node list: {}", installFaultNodeList);
                    return false;
                }
            }

            nodeInstall.getStep().updateStepProgressInfo("Installation of nodeagent is complete.");
        }
        catch (Exception e)
        {
            updateConfigureNodeFailureState(nodeInstall.getStep(), null, "Failed to install nodeagent.");
            LOG.error("Install node task exit with failure, catch exception:", e);
            return false;
        }
        finally
        {
            nodeInstall.getStep().setEndTime(System.currentTimeMillis());
        }
        LOG.info("Install node task exit with success, current remainder node list: {}", toBeSetupedManagedNodes);
        return true;
    }

    /**
     * Cloud variant with the same patch handling. The sudo path and start flag are set before the
     * try, so exceptions from them go to execute's catch.
     */
    private boolean processInstallNodesInCloudTask()
    {
        LOG.info("Install node in cloud task enter, to be install node list:{}", toBeSetupedManagedNodes);

        nodeInstallInCloud.getStep().setBeginTime(System.currentTimeMillis());
        CommandUtils.setInstallSudoPath(requestedCluster.getUserName(), getSetupProperties(),
                Task.Id.INSTALL_AGENT_IN_CLOUD);
        nodeInstallInCloud.getStep().updateStepProgressInfo("Begin to install nodeagent.");

        // don't start agent if need distrbut patch and install patch at first
        if (isNeedInstallNodePatches)
        {
            getSetupProperties().addTaskParam(Task.Id.INSTALL_AGENT_IN_CLOUD, Constant.IS_START_AGENT_QNAME, "false");
        }
        try
        {
            UpdateHostsTask updateHostsTask = null;
            if (!isNeedInstallNodePatches)
            {
                updateHostsTask = new UpdateHostsTask(ManagedNode.getAllNodes(), nodeInstallInCloud.getStep(),
                            actionsRepo.genUpdateHostsAction(), updateOMSNodeHostsTask);
            }
            if (!nodeInstallInCloud.execute(toBeSetupedManagedNodes, updateHostsTask, getSetupProperties()))
            {
                // check the status and make sure there is at least one
                // nodeagent installed
                List<ManagedNode> installFaultNodeList = faultTolerant.getFaultNodesByStep(
                        nodeInstallInCloud.getStep(), toBeSetupedManagedNodes);

                LOG.warn("found install in cloud failed nodes: {}", installFaultNodeList);

                boolean result = nodeAddFaultProcess(nodeInstallInCloud.getStep(), "Failed to install nodeagent: ",
                        installFaultNodeList);
                if (!result)
                {
                    LOG.error("Install node in cloud task exit with failure, failed node list: {}", installFaultNodeList);
                    return false;
                }

            }
            nodeInstallInCloud.getStep().updateStepProgressInfo("Installation of nodeagent is complete.");
        }
        catch (Exception e)
        {
            updateConfigureNodeFailureState(nodeInstallInCloud.getStep(), null, "Failed to install nodeagent.");
            LOG.error("Install node in cloud task exit with failure, catch exception:", e);
            return false;
        }
        finally
        {
            nodeInstallInCloud.getStep().setEndTime(System.currentTimeMillis());
        }
        LOG.info("Install node in cloud task exit with success, current remainder node list: {}",
                toBeSetupedManagedNodes);

        return true;
    }

    /**
     * Joins host names of the failures passed in, followed by those of earlier steps. Example:
     * current [h3] and earlier [h1] give "[h3, h1]". A null list counts as empty, and with no
     * failures at all the result is an empty string.
     */
    private String getInstallFailureNodeInfo(List<ManagedNode> failureNodeList)
    {
        if (CollectionUtils.isEmpty(faultSetupedNodes) && CollectionUtils.isEmpty(failureNodeList))
        {
            return "";
        }

        List<String> allFailNodes = new ArrayList<>();
        if (failureNodeList != null)
        {
            for (ManagedNode node : failureNodeList)
            {
                allFailNodes.add(node.getHostName());
            }
        }
        for (ManagedNode md : faultSetupedNodes)
        {
            allFailNodes.add(md.getHostName());
        }

        return allFailNodes.toString();
    }

    /**
     * Applies tolerated failures. Instances get an error message, are recorded in
     * faultInstanceList, and are removed from the cluster (with the configuration summary) and
     * from toBeSetupedEntities. Nodes get an error message, leave toBeSetupedManagedNodes, join
     * faultSetupedNodes and are removed from the cluster. The parameter shadows the
     * faultInstanceList field, hence this.faultInstanceList for the field.
     */
    private void updateInstallingInstancesAndNodes(List<ManagedNode> faultNodeList,
            List<ManagedRoleInstance> faultInstanceList, String errorNodeMsg, String errorInstanceMsg)
    {
        LOG.info("Begin to update installing instances and nodes.");
        // remove the fault instances, and update the fault config instance list
        if (!CollectionUtils.isEmpty(faultInstanceList))
        {
            this.updateErrorMsgInstallEntity(errorInstanceMsg, faultInstanceList);
            LOG.warn("[Fault tolerant process] process fault instance {}", faultInstanceList);
            this.faultInstanceList.addAll(ClusterUtil.convertRoleInstances(faultInstanceList));
            LOG.warn("[Fault tolerant process] added fualt instance to faultInstanceList {}", faultInstanceList);
            LOG.warn("[Fault tolerant process] begin to remove fualt instance from cluster {}", faultInstanceList);
            faultTolerant.removeFaultInstanceFromCluster(faultInstanceList, clusterId, configSummary);

            // remove fault instances from request, to be install instances, and
            // managed cluster
            faultTolerant.removeFaultInstanceFromRequest(faultInstanceList, toBeSetupedEntities);
            LOG.warn("[Fault tolerant process] after remove fault instance, current instance {}", toBeSetupedEntities);
        }
        // remove failed nodes
        if (!CollectionUtils.isEmpty(faultNodeList))
        {
            updateNodeErrorMsg(errorNodeMsg, faultNodeList);
            LOG.warn("[Fault tolerant process]process fault nodes: {}", faultNodeList);
            toBeSetupedManagedNodes.removeAll(faultNodeList);
            LOG.info("[Fault tolerant process]Current to be setup managed nodes: {}", toBeSetupedManagedNodes);
            faultSetupedNodes.addAll(faultNodeList);
            LOG.warn("[Fault tolerant process], added fualt nodes to faultSetupedNodes {}", faultSetupedNodes);
            ManagedCluster managedCluster = clsHandle.getManagedCluster();
            LOG.warn("[Fault tolerant process], begin to remove fualt nodes from cluster {}", faultNodeList);
            faultTolerant.removeFaultNodesFromCluster(managedCluster, faultNodeList);
        }
    }

    /**
     * Only non-empty lists are recorded, keyed by the failing step's description; different phases
     * pass different descriptions, so their entries coexist.
     */
    private void updateNodeErrorMsg(String errorMsg, List<ManagedNode> faultManagedNodeList)
    {
        if (faultManagedNodeList.size() > 0)
        {
            faultSetupedNodesErrorMsg.put(errorMsg, conversionUtil.convertManagedNodeListToString(faultManagedNodeList));
        }
    }

    /**
     * Records failures like updateInstallingInstancesAndNodes but leaves the instances in the
     * managed cluster.
     */
    private void clearFaultInstanceFromReq(List<ManagedRoleInstance> faultInstanceList,
            String errorInstanceMsg)
    {
        if (!CollectionUtils.isEmpty(faultInstanceList))
        {
            this.updateErrorMsgInstallEntity(errorInstanceMsg, faultInstanceList);
            this.faultInstanceList.addAll(ClusterUtil.convertRoleInstances(faultInstanceList));
            LOG.warn("[Fault tolerant process] added fualt instance to faultInstanceList {}", faultInstanceList);

            // remove fault instances from request, to be install instances, and
            // managed cluster
            faultTolerant.removeFaultInstanceFromRequest(faultInstanceList, toBeSetupedEntities);
            LOG.warn("[Fault tolerant process] after remove fault instance, current instance {}", toBeSetupedEntities);
        }
    }

    /**
     * if there are enough nodes
     *
     * @param initFaultNodeList nodes failed in the current task
     * @param lastFaultNodeList nodes failed in earlier tasks
     * @return whether enough nodes succeeded
     */
    private boolean hasEnougthNodesSuccess(List<ManagedNode> initFaultNodeList,
            List<ManagedNode> lastFaultNodeList)
    {
        // The total is the request's node count, and the failures are those of the current step
        // plus all earlier ones. Example: 10 requested nodes, 2 earlier failures and 1 now give 3
        // failures out of 10. Both thresholds are parsed from properties on each call; a
        // non-numeric value or a null node list means not enough.
        List<Node> installingNodeList = requestedCluster.getNodeInfos();
        if (installingNodeList == null)
        {
            return false;
        }
        boolean result = false;
        int newlyInstallingNodeNum = installingNodeList.size();
        int totalFailureNodeNum = lastFaultNodeList.size() + initFaultNodeList.size();
        int minNodesPercent = 0;
        int minNodesNum = 0;
        try
        {
            minNodesPercent = Integer.parseInt(controllerPropertyReader.getExpandNodeMinPercent());
            minNodesNum = Integer.parseInt(controllerPropertyReader.getExpandNodeMinNum());
        }
        catch (NumberFormatException e)
        {
            LOG.error("Fault-tolerant configuration format is invalid.", e);
            return false;
        }
        result =
                faultTolerant.haveEnoughNodesSuccessed(totalFailureNodeNum, newlyInstallingNodeNum, minNodesPercent,
                        minNodesNum, 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "Expand host(s) command";
    }

    /**
     * Gate for tolerated node failures. It fails the step and rolls back all new nodes and
     * entities if too many nodes failed, or if the instances on the failed nodes break the
     * instance policy. Otherwise it removes the failed nodes and their instances and sets the step
     * to WARNING, or to the status the policy returned.
     */
    @Override
    protected boolean nodeAddFaultProcess(Step step, String failedDes, List<ManagedNode> faultNodeList) throws Exception
    {
        // check whether the limit of faulty nodes has reached
        LOG.warn("nodeAddFaultProcess enter, task name :{}", step.getStepDescription());
        if (!this.hasEnougthNodesSuccess(faultNodeList, faultSetupedNodes))
        {
            // clear all node and instance info.
            LOG.error("Fault nodes {} overmany, cannot reach base number or percent.", faultNodeList);
            this.updateConfigureNodeFailureState(step, faultNodeList,failedDes);
            this.clearFaultNodesAndInstance(toBeSetupedManagedNodes, toBeSetupedEntities);
            return false;
        }
        
        // Instances hosted on the failed nodes. If there are none, the instance policy is not
        // consulted and the step ends WARNING.
        List<ManagedRoleInstance> faultInstances = faultTolerant.getFaultNodesInstances(faultNodeList);
        List<ManagedRoleInstance> totalInstances = clusterUtil.convertEntitiesToRoleInstances(toBeSetupedEntities);
        
        Step.StepStatus operateStatus = Step.StepStatus.WARNING;
        // if faulty instance exits, we need to judge if there are enough
        // instances successfully deployed.
        if (CollectionUtils.isNotEmpty(faultInstances))
        {
            LOG.warn("process nodes fault tolerant, found fault instance: {}", faultInstances);
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entityList =
                    new ArrayList<>();
            entityList.addAll(faultInstances);
            expandUtil.addEntitiesToMap(entityList, faultInstancesMap);
            operateStatus = faultTolerant
                    .faultTolerantPolicyForExpand(toBeSetupedInstancesMap, faultInstancesMap,
                            INSTANCE_MIN_SUCCESS_NUMBER, faultInstances, totalInstances, stackName);
        }
        
        // A FAILURE from the instance policy is treated like too many failed nodes: full rollback.
        if (Step.StepStatus.FAILURE == operateStatus)
        {
            LOG.error("Fault nodes {} overmany, service cannot work normally, execute command failed.", faultNodeList);
            this.updateConfigureNodeFailureState(step, faultNodeList, failedDes);
            this.clearFaultNodesAndInstance(toBeSetupedManagedNodes, toBeSetupedEntities);
            return false;
        }
        
        this.updateInstallingInstancesAndNodes(faultNodeList, faultInstances, failedDes,
                "Failed to complete the instances installation operation: ");
        // WARNING or the policy's status lets the calling phase continue with the surviving nodes.
        step.setStepStatus(operateStatus);
        LOG.warn("nodeAddFaultProcess exit, task name :{}", step.getStepDescription());
        return true;
    }

    /**
     * Inner, non-static class, so it reads and writes the command's fields directly, notably
     * requestedCluster, clsHandle and toBeSetupedEntities.
     */
    public class VerifyExpandInstanceTask extends SimpleTask
    {
        public VerifyExpandInstanceTask(Step step)
        {
            super(step);
        }

        /**
         * Add Role instances on existing nodes as well as new nodes
         * 
         * @param toBeAdded
         */
        private void addRoleInstances(Map<ManagedRole, List<NodeIdentity>> toBeAdded)
        {
            // A null or empty map means no instances for existing roles, which is normal when only
            // new roles were requested.
            if (null == toBeAdded || toBeAdded.isEmpty())
            {
                LOG.info("No new role instances detected to be added.");
                return;
            }

            List<ManagedRoleInstance> addInstancesList = new ArrayList<>();
            for (Map.Entry<ManagedRole, List<NodeIdentity>> newInstaceDef : toBeAdded.entrySet())
            {
                ManagedRole parent = newInstaceDef.getKey();
                List<NodeIdentity> nodes = newInstaceDef.getValue();

                // go through each instance relating to the role and add it to
                // service
                for (NodeIdentity n : nodes)
                {
                    // One instance is created per node identity id. Registering it with the role
                    // and adding it to toBeSetupedEntities makes it part of every later entity
                    // phase.
                    ManagedRoleInstance newInstance = clusters.createManagedRoleInstance(n.getId());
                    LOG.debug("Created new managed Role Instance {} for role {} on new/existing Managed Node",
                            newInstance, parent);
                    clusters.addRoleInstanceToRole(parent, newInstance);
                    /*
                     * put new Managed role in ToBeSetuped instance list
                     */
                    toBeSetupedEntities.add(newInstance);
                    addInstancesList.add(newInstance);
                    LOG.debug("Registered Role Instance {} to role {}", newInstance, parent);
                }
            }
        }

        /**
         * A null list is rejected; otherwise each node is checked on its own.
         */
        public void verifyNodesMutiServicesConflict(List<ManagedNode> newNodes)
        {
            if (null == newNodes)
            {
                LOG.error("input parameter is null.");
                throw new IllegalArgumentException("input parameter is null.");
            }
            for (ManagedNode node : newNodes)
            {
                verifyNodeMutiServicesConflict(node);
            }
        }

        /**
         * A host may hold several instances of one service, but instances of two different
         * services of the same component are rejected. Example: services S1 and S2, both of
         * component C, on one host throw; three instances of S1 do not. Later instances of an
         * already seen service are skipped.
         */
        private void verifyNodeMutiServicesConflict(ManagedNode node)
        {
            Set<String> nodeHostedServices = new HashSet<>();
            Set<String> nodeHostedComponents = new HashSet<>();
            for (ManagedRoleInstance instance : node.getHostedRoleInstances())
            {
                if (nodeHostedServices.contains(instance.getAssociatedService().getName()))
                {
                    continue;
                }
                else
                {
                    nodeHostedServices.add(instance.getAssociatedService().getName());
                    if (nodeHostedComponents.contains(instance.getAssociatedService().getComponentName()))
                    {
                        String errMsg = String.format(Locale.ENGLISH,
                                "Host %s is allocated to more than one service of component '%s'.", node.getHostIP(),
                                instance.getAssociatedService().getComponentName());
                        LOG.error(errMsg);
                        throw new IllegalArgumentException(errMsg);
                    }
                    nodeHostedComponents.add(instance.getAssociatedService().getComponentName());
                }
            }
        }

        /*
         * Calculates which role instances in the request are not yet installed
         * in the managed cluster. Roles that do not exist yet are created and
         * added to the entities to be set up directly; instances added to
         * existing roles are collected into newlyInstances.
         */
        public void calculateNewlyRoleAndInatances(Map<ManagedRole, List<NodeIdentity>> newlyInstances)
                throws Exception
        {
            // A missing topology or a missing managed cluster rejects the request before any role
            // is touched.
            LOG.info("Calculate newly role and inatances enter.");
            ClusterTopology newTopo = requestedCluster.getTopology();
            if (null == newTopo)
            {
                LOG.error("In the request parameters, the cluster topology structure is invalid.");
                throw new IllegalArgumentException(
                        "In the request parameters, the cluster topology structure is invalid.");
            }

            ManagedCluster clusterManager = clsHandle.getManagedCluster();
            if (null == clusterManager)
            {
                String errMsg = LanguageRepository.getLanResById("en-us", "RESID_OM_SETUPAUDIT_0016");
                LOG.error(errMsg);
                throw new IllegalArgumentException(errMsg);
            }

            // A null component list ends the calculation without error, leaving nothing new to set
            // up.
            ArrayList<Component> requestedComponents = newTopo.getComponents();
            if (null == requestedComponents)
            {
                LOG.warn("Can not find any instances to be installed in requested info.");
                return;
            }
            for (Component reqComp : requestedComponents)
            {
                // get relative service by name
                ManagedService service = clusterUtil.getServiceByName(clusterManager.getId(), reqComp.getName());
                // A requested component without a matching service in the cluster fails the whole
                // verification.
                if (null == service)
                {
                    String format = String.format(Locale.ENGLISH,
                            "Requested installing instances %s " + "Cannot find corresponding service %s, "
                                    + "installation failed.",
                            "", reqComp.getName());
                    LOG.error(format);
                    throw new IllegalArgumentException(format);
                }

                List<Role> newRoles = reqComp.getRoleList();
                for (Role newRole : newRoles)
                {
                    List<NodeIdentity> newNodes =
                            conversionUtil.convertNodeListToNodeIdentityList(newRole.getNodes());

                    // Roles that list no nodes are skipped.
                    if (CollectionUtils.isEmpty(newNodes))
                    {
                        LOG.warn("No instance selected for the role {}.So skipping.", newRole.getName());
                        continue;
                    }
                    // relate managed role by name
                    ManagedRole oldRole = clusterUtil.getRoleByName(clusterManager.getId(), service.getId(),
                            newRole.getName());
                    // The stack definition of the role is used to check the allowed instance
                    // count.
                    Role roleDefination = stackDef.getComponentRole(stackName, service.getComponentPackName(),
                            reqComp.getComponentName(), newRole.getName());
                    // role is new add, means no instance exists
                    if (null == oldRole)
                    {
                        // construct role instance datastructure
                        ManagedRole managedRole = clusters.createManagedRole(
                                conversionUtil.convertNodeListToNodeIdentityList(newRole.getNodes()),
                                newRole.getName());
                        // Brand-new role: it is attached to its service, its instance count is
                        // checked with 0 existing instances, and it is added to the service. Each
                        // instance's host is then recorded on the service. The role itself, not
                        // its instances, goes to toBeSetupedEntities.
                        managedRole.setAssociatedService(service);
                        clusterUtil.verifyToBeExpandRoleInstanceNum(roleDefination, managedRole.getRoleInstances().size(), 0);
                        // add role to service if all nodes can be found and
                        // verify pass
                        service.addRole(managedRole);
                        // NOTE that this Managed Node ==> Managed Service
                        // relationship is added because it's done only when new
                        // role instance is really added
                        for (ManagedRoleInstance newInstance : managedRole.getRoleInstances())
                        {

                            service.addHostingNode(newInstance.getAssociatedNode(), newInstance);
                        }
                        // this role has not any old instance, so we must add
                        // all new instance to it.
                        toBeSetupedEntities.add(managedRole);
                        continue;
                    }
                    // find out newly added instances
                    Set<ManagedNode> oldNodes = oldRole.getHostedInstancesData().keySet();
                    // comparing instances data in order to identify those
                    // instances that need to be added
                    List<NodeIdentity> addedInstances = getAddedRoleInstances(oldNodes, newNodes);
                    // For existing roles, the count check gets the number of added and of existing
                    // hosts. Example: 2 existing hosts and 3 requested hosts, one of them new,
                    // give 1 and 2.
                    clusterUtil.verifyToBeExpandRoleInstanceNum(roleDefination, addedInstances.size(), oldNodes.size());
                    if (!addedInstances.isEmpty())
                    {
                        // Only roles that gain at least one host are recorded.
                        newlyInstances.put(oldRole, addedInstances);
                        LOG.info("Found added instance : {}", addedInstances);
                    }
                }
            }
        }

        /**
         * Returns identities of the requested nodes that do not already host the role.
         *
         * @param existingNodes nodes already hosting the role
         * @param newNodeIdentities requested nodes for the role
         */
        private List<NodeIdentity> getAddedRoleInstances(Collection<ManagedNode> existingNodes,
                List<NodeIdentity> newNodeIdentities)
        {
            // New identities get an id generated from name, host name and IP. Every other field is
            // copied, except one string argument that is passed as empty.
            List<NodeIdentity> addedNodes = new ArrayList<>();
            for (NodeIdentity nodeIdty : newNodeIdentities)
            {
                boolean isOldNode = clusterUtil.nodeBelongsTo(nodeIdty, existingNodes);
                if (!isOldNode)
                {
                    addedNodes.add(new NodeIdentity(ManagedNode.generateId(nodeIdty.getName(), nodeIdty.getHostName(),
                            nodeIdty.getHostIP()), // ID
                            nodeIdty.getName(), nodeIdty.getHostName(), nodeIdty.getHostIP(),
                            nodeIdty.getHostBusinessIP(), nodeIdty.getRackName(), nodeIdty.getCpuArchitecture(),
                            nodeIdty.getOsVersion(), nodeIdty.getPhysicalNoOfCPUs(), "", nodeIdty.getAz(),
                            nodeIdty.getHardwareTypeOfBoards()));
                }
            }

            return addedNodes;
        }
    }

    /**
     * Prepares download info. It builds the OMS node from the controller IP and loads its original
     * file info; a failure there becomes IllegalStateException. For each node it then clears the
     * download map, adds the agent package for new nodes, and adds the component package of each
     * hosted instance being installed, in state UNDOWNLOAD. The OMS node is put at the head of the
     * list, and the caller removes it afterwards.
     */
    private void initNodeAddDownloadFile(List<ManagedNode> managedNodes)
    {
        // init all nodes map for subsequent operate.
        ManagedNode omsNode = ManagedNode.createInstanceForOMS(downloadFilesTask.omNodeAgentControllerIP, managedNodes);
        try
        {
                downloadFilesTask.setUpOriginalFileInfo(omsNode);
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
        // for all instance and node, fill agent package info in nodes hash map.
        for (ManagedNode node : managedNodes)
        {
            // clear old info.
            
            node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo()).clear();
            // add agent package info for specil node.
            if (toBeSetupedManagedNodes.contains(node))
            {
                downloadFilesTask.addAgentDownloadFileInfo(node);
            }
            List<ManagedRoleInstance> roleInstanceList = node.getHostedRoleInstances();
            List<ManagedRoleInstance> installingInstance =
                    clusterUtil.convertEntitiesToRoleInstances(toBeSetupedEntities);
            for (ManagedRoleInstance role : roleInstanceList)
            {
                // if role instance is installing ,update it or not continue.
                if (!installingInstance.contains(role))
                {
                    // Instances already installed on existing hosts are left out, so only new
                    // packages are downloaded.
                    continue;
                }
                ManagedService service = role.getAssociatedService();
                String fileName = null;
                String packName = null;
                try
                {
                    fileName = stackDef.getComponentPackageName(service.getComponentPackName(),
                            service.getComponentName());
                    packName = clusterUtil.getPackNameByComponentName(service.getAssociatedCluster().getId(),
                            service.getName());
                    packName = patchManager.getBasePackName(packName);
                }
                catch (Exception e)
                {
                    LOG.error(e.getMessage(), e);
                    // A package lookup failure skips only this instance, and its package is not
                    // scheduled for download.
                    continue;
                }
                // The destination is hadoopPackageDstPath plus the base pack name that the patch
                // manager resolves.
                ManagedNode.configNodeDownloadFileInfo(node, role, fileName,
                            downloadFilesTask.hadoopPackageDstPath + File.separator + packName,
                            DownloadState.UNDOWNLOAD);
            }
        }
        // Prepended last so the per-node loop above does not process the OMS node.
        managedNodes.add(0, omsNode);
    }

    /**
     * The download list is the new nodes plus every host of an instance to install. The set
     * removes duplicates, so a new node that hosts instances appears once, and the list follows
     * the set's iteration order. Each node's download map is cleared before use.
     */
    private List<ManagedNode> getNodesAddDownloadList()
    {
        List<ManagedNode> needDownloadNodeList = new ArrayList<>();
        Set<ManagedNode> needDownloadNodeSet = new HashSet<>();
        needDownloadNodeSet.addAll(toBeSetupedManagedNodes);
        List<ManagedRoleInstance> installingInstance = clusterUtil.convertEntitiesToRoleInstances(toBeSetupedEntities);
        for (ManagedRoleInstance instance : installingInstance)
        {
            needDownloadNodeSet.add(instance.getAssociatedNode());
        }
        needDownloadNodeList.addAll(needDownloadNodeSet);
        for (ManagedNode node : needDownloadNodeList)
        {
            node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo()).clear();
        }
        return needDownloadNodeList;
    }
    
    /**
     * Same pattern as processInitNodeTask with the config task. The success message is written
     * only after the finally block, on the success path.
     */
    private boolean processConfigTask()
    {
        LOG.info("Config node task enter, to be config node list:{}", toBeSetupedManagedNodes);
        configNodeTask.getStep().setBeginTime(System.currentTimeMillis());
        configNodeTask.getStep().updateStepProgressInfo("Begin to config system environment.");

        try
        {
            CommandUtils.setInstallSudoPath(requestedCluster.getUserName(), getSetupProperties(), Task.Id.CONFIG_NODE);
            
            if (!configNodeTask.execute(toBeSetupedManagedNodes, getSetupProperties()))
            {
                List<ManagedNode> configFaultNodeList =
                    faultTolerant.getFaultNodesByStep(configNodeTask.getStep(), toBeSetupedManagedNodes);

                LOG.warn("found config failed nodes: {}", configFaultNodeList);

                boolean result =
                    nodeAddFaultProcess(configNodeTask.getStep(), "Failed to config system environment: ",
                        configFaultNodeList);
                if (!result)
                {
                    LOG.error("Config node task exit with failure, failed node list:{}." ,configFaultNodeList);
                    return false;
                }
            }
        }
        catch (Exception e)
        {
            updateConfigureNodeFailureState(configNodeTask.getStep(), null,
                    "Failed to config system environment." + String.format(Locale.ENGLISH, "Current operation nodes: %s", operationNodeList) + ";");
            LOG.error("Config node task exit with failure, catch exception:", e);
            return false;
        }
        finally
        {
            configNodeTask.getStep().setEndTime(System.currentTimeMillis());
        }

        configNodeTask.getStep().updateStepProgressInfo("The system environment is configured successfully.");

        LOG.info("Config node task exit with success. current remainder node list:{}", toBeSetupedManagedNodes);

        return true;
    }

    /**
     * Resource id used to show the command's description.
     */
    @Override
    public String getCommandDescriptionLocale()
    {
        return "RESID_OM_COMMAND_DESCRIPTION_0024";
    }

    /**
     * Classifies this command as an extension operation.
     */
    @Override
    public CommandOptionType getCommandOptionType()
    {
        return CommandOptionType.EXTENSION;
    }

    public String getLogicClusterName()
    {
        return logicClusterName;
    }

    /**
     * Reports extend completion to AOS unless the name is empty or the elastic group. Success is
     * reported only if the initialize step ended SUCCESS; WARNING or any other status is reported
     * as failure. A non-zero reply raises AosOperException.
     */
    private CommonTenantResponse completeLogicClusterExtend()
    {
        CommonTenantResponse response = new CommonTenantResponse();
        if (StringUtils.isEmpty(logicClusterName) || ELASTIC_GROUP.equals(logicClusterName))
        {
            LOG.info("logicClusterName is empty or logicClusterName is ELASTIC_GROUP");
            return response;
        }
        LogicClusterHandler handler = new LogicClusterHandler();
        if (Step.StepStatus.SUCCESS.equals(initializeTask.getStep().getStepStatus()))
        {
            response = handler.completeLogicClusterExtend(clusterId, logicClusterName, true);
        }
        else
        {
            response = handler.completeLogicClusterExtend(clusterId, logicClusterName, false);
        }

        if (response.getReturnCode() != 0)
        {
            LOG.error("controller to Aos complete LogicCluster Extend failed, returnCode:{}", response.getReturnCode());
            throw new AosOperException("controller to Aos complete LogicCluster Extend failed");
        }
        return response;
    }

    /**
     * Returns true only when the reply carries one specific return code, its payload is a
     * LogicClusterOperationState for the same logic cluster name, and that state is EXTENDING.
     * Every other case logs and returns false.
     */
    private boolean checkIsLogicExtendRetry(CommonTenantResponse logicCluster)
    {
        if (logicCluster.getReturnCode() != -3039)
        {
            LOG.error("returnCode:{}", logicCluster.getReturnCode());
            return false;
        }
        Object obj = logicCluster.getResponse();
        if (null == obj || !(obj instanceof LogicClusterOperationState))
        {
            LOG.error("obj is not LogicClusterOperationState.");
            return false;
        }
        LogicClusterOperationState operationState = (LogicClusterOperationState) obj;
        if (!logicClusterName.equals(operationState.getLogicClusteName()))
        {
            LOG.error("logicClusterName equals error. operationStateName:{}", operationState.getLogicClusteName());
            return false;
        }
        if (LogicClusterOperationState.OperationState.EXTENDING == operationState.getOperationState())
        {
            LOG.error("operationState equals success.operationState:{}", operationState.getOperationState());
            return true;
        }
        LOG.error("operationState equals error.operationState:{}", operationState.getOperationState());
        return false;
    }

    /**
     * After a failed command, asks AOS to refresh the logic cluster operation state with a fixed
     * state code. A non-zero reply is only logged, so execute's finally block continues.
     */
    private void refreshLogicExtendOpertionState()
    {
        if (StringUtils.isEmpty(logicClusterName) || ELASTIC_GROUP.equals(logicClusterName))
        {
            LOG.info("logicClusterName is empty or logicClusterName is ELASTIC_GROUP");
            return;
        }
        LOG.info("refresh to complete LogicCluster extend.");
        if (CommandProfile.CommandStatus.FAILURE.equals(this.getCommandStatus()))
        {
            LOG.info("Command status is failure.");
            LogicClusterHandler handler = new LogicClusterHandler();
            CommonTenantResponse response = handler.refreshLogicOpertionState(clusterId, logicClusterName, -5);
            if (response.getReturnCode() != 0)
            {
                LOG.error("controller to Aos complete LogicCluster Shrink failed, returnCode:{}",
                    response.getReturnCode());
            }
        }
    }

    /**
     * The first positive error code wins, and later calls leave it unchanged. Example: after a
     * verification failure sets its code, a later INIT_NODE_FAILED call does nothing.
     */
    private void setErrorCode(ErrorCodeWizard wizard)
    {
        if (this.getProfile().getErrorCode() <= 0)
        {
            this.getProfile().setErrorCode(ErrorCodeUtils.genClusterExpendErrorCode(wizard));
        }
    }

    /**
     * Sets the status with its message first, then the error code under the same first-wins rule.
     */
    public void recordErrorInfo(CommandProfile.CommandStatus status, ErrorCodeWizard wizard, String stepErrorMsg)
    {
        this.updateStatus(status, stepErrorMsg);
        setErrorCode(wizard);
    }
}
