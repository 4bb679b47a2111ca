/*
 * Adds role instances to a service that already exists in a managed cluster, taking the request's
 * cluster definition as input. It first checks the request against the cluster's current state,
 * license, packages, CPU architecture mix, configuration and pair names, and builds the list of
 * entities to install. It then drives that list through file download, install, configure,
 * initialize, optional patch and start phases. Instances that fail in a phase are recorded in
 * faultInstanceList and taken out of installedEntities, so later phases only see the survivors.
 * The class is prototype-scoped and keeps per-run state in fields, and execute relies on the
 * verification and download steps that createTasksAndAddSteps registers after injection. When the
 * request names a logic cluster, the extension is reported at the end, and a failed command
 * triggers a refresh of that logic cluster's operation state.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterOperationState;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.aos.adapter.LogicClusterHandler;
import com.huawei.bigdata.om.controller.aos.exception.AosOperException;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.InstanceNodeCommandContext;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.validate.ValidateSceneEnum;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.license.LicAlarmManager;
import com.huawei.bigdata.om.controller.license.LicContentManager;
import com.huawei.bigdata.om.controller.license.LicenseUtil;
import com.huawei.bigdata.om.controller.model.agent.DownloadState;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.pkg.distribution.PackageDistributor;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.RoleInstanceImpl;
import com.huawei.bigdata.om.controller.service.managed.ServiceImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.CpuType;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.managed.model.OsInfo;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.WizardVerifyTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DownloadFilesTask;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.cxf.common.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Command for role instance creation.
 */
@Component
@Scope("prototype")
public class RoleInstanceCreateCommand extends AbstractInstallCommand {
    
    private static final Logger LOG = LoggerFactory.getLogger(RoleInstanceCreateCommand.class);
    
    /**
     * Passed as the minimum-success argument to each fault-tolerant phase call in execute:
     * install, initialize, patch distribution, patch install and start.
     */
    private static final int INSTANCE_MIN_SUCCESS_NUMBER = 1;

    /**
     * Mode value returned by getPairAddMode for requested instances whose addition field is not
     * the observer value; checkPairNameInEntities then applies handlePairName and
     * verifyNameService.
     */
    public static final String NORMAL_NAMENODE = "normal";

    /**
     * Compared with the first request instance's addition field; a match selects the observer
     * path, which only requires the pair name to exist already.
     */
    public static final String OBSERVER_NAMENODE = "observer";

    /**
     * Logic cluster name for which both completeLogicClusterExtend and
     * refreshLogicExtendOpertionState return without calling the logic cluster handler.
     */
    private static final String ELASTIC_GROUP = "elastic_group";

    /**
     * 集群工具类
     */
    @Inject
    ClusterUtil clusterUtil;

    /**
     * 转换工具类
     */
    @Inject
    ConversionUtil converterUtil;

    /**
     * Cluster handler object
     */
    @Inject
    private Clusters clsHandles;

    /**
     * distributor object
     */
    @Inject
    private PackageDistributor distributor;

    /**
     * Stack definitions
     */
    @Inject
    private StackDefinitions stackDefinitions;

    /**
     * expand util
     */
    @Inject
    private ExpandUtil expandUtil;

    /**
     * fault tolerant util
     */
    @Autowired
    private FaultTolerantUtil faultTolerant;

    /**
     * Second injected StackDefinitions reference; only checkPairNameInEntities reads it, and the
     * rest of the class uses stackDefinitions.
     */
    @Inject
    private StackDefinitions stackDef;

    @Inject
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    @Inject
    private ConfigDefinitionRepository configDefinitionRepository;

    /**
     * Request definition given to the constructor; fillClusterValue, completeNodeInstancePair and
     * the cluster utilities fill in its missing values in place during verification.
     */
    private Cluster cluster;

    @Autowired
    private LicAlarmManager licAlarmManager;

    @Autowired
    private LicContentManager licContentManager;

    @Autowired
    private LicenseUtil licenseUtil;

    /**
     * Built directly rather than injected, so its step exists before the PostConstruct method
     * registers it as the command's first step.
     */
    private WizardVerifyTask verification = new WizardVerifyTask("RESID_OM_STEPCOMMON_0001");

    @Inject
    private DownloadFilesTask downloadFilesTask;

    @Inject
    private DryRunConfigurations4Patch dryRunConfigurations4Patch;

    /**
     * Entities to install, built at the end of verification, extended with the necessary entities
     * on the same nodes, then sorted; postSetupProcess removes failed instances from it after each
     * phase.
     */
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>
            installedEntities = new ArrayList<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();

    /**
     * Filled by expandUtil.addEntitiesToMap just before install and passed to both the install and
     * initialize fault-tolerant calls, which share it with faultInstancesMap.
     */
    private Map<String, List<ManagedRoleInstance>> toBeSetupedInstancesMap =
            new HashMap<String, List<ManagedRoleInstance>>();

    /**
     * Failure bookkeeping shared by the install and initialize calls, so the initialize phase
     * receives what the install phase recorded.
     */
    private Map<String, List<ManagedRoleInstance>> faultInstancesMap = new HashMap<String, List<ManagedRoleInstance>>();

    /**
     * Taken from the request; an empty value skips the logic cluster check during verification and
     * the completion and refresh calls at the end.
     */
    private String logicClusterName;

    /**
     * Constructor
     *
     * @param cluster Expanded cluster definition
     */
    @Autowired
    public RoleInstanceCreateCommand(Cluster cluster) {
        super(cluster.getId(), cluster.getStack(), cluster.getConfigurations());
        this.cluster = cluster;
        // The command context is built on the same request object that execute later fills in, and
        // execute sets its step, installed entities and stack name before the later phases.
        this.instanceNodeCommandContext = new InstanceNodeCommandContext(this.cluster);
        this.logicClusterName = cluster.getLogicClusterName();
        // Stores the cluster id in the command profile so status updates are tied to this cluster.
        this.getProfile().setClusterId(cluster.getId());
    }
    
    @Override
    public String toString() {
        return "Create RoleInstance Command";
    }

    @SuppressWarnings("unchecked")
    @PostConstruct
    protected void createTasksAndAddSteps() {
        // Runs after injection, because downloadFilesTask is only available then; verification is
        // added before download, matching the order in which execute runs them.
        this.addStep(verification.getStep());
        this.addStep(downloadFilesTask.getStep());
    }
    
    /**
     * Execute role instance creation:
     * verification, file download, install, configure, initialize, patch installation and start.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void execute() {
        LOG.info("Begin to execute RoleInstanceCreateCommand,clusterId = {}",cluster.getId());
        // The cluster handle is looked up by the id passed to the base constructor; a missing
        // handle ends the command with RESID_OM_COMMANDERROR_0028 before any step starts.
        ClusterHandle clsHandle = this.clsHandles.getClusterHandleById(this.clusterId);
        // The status moves to IN_PROGRESS before the null check, so a missing cluster is reported
        // as a transition from running to failure.
        this.updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        if (null == clsHandle) {
            LOG.error("Command Executon Fail, can't find Cluster by Cluster ID '{}'",this.clusterId);
            this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0028", this.clusterId);
            return;
        }
        
        LOG.info("Request structure defination : {}" , cluster);
        ManagedCluster managedCluster = clsHandle.getManagedCluster();
        // Declared outside the try because serviceName is still needed by the download phase after
        // verification has finished.
        ManagedService managedService = null;
        String serviceName = "";
        CommonTenantResponse logicCluster = null;
        LOG.info("Instance create step: verification.");
        // Any exception thrown by the checks in this block reaches the catch below, which clears
        // the cluster, marks the verification step failed and ends the command with
        // RESID_OM_COMMANDERROR_0032.
        try {
            // step.1.1 verify format
            verification.setStartProgressInfo();

            ControllerUtil.verifyClusterUpdating(managedCluster);

            // verifyRequestFormat returns the component the request targets; its name is used as
            // the service name for every later lookup.
            com.huawei.bigdata.om.controller.api.model.Component service =
                    verification.verifyRequestFormat(cluster);
            serviceName = service.getName();
            // License checks run only when the cluster's platform list contains MPPDB or the added
            // roles include advanced license items for this service.
            if (licenseUtil.getPlatformOfCluster(cluster.getId()).contains("MPPDB")
                    || licAlarmManager.isContainAdvancedItemByAddRoleInstance(serviceName, cluster.getId())) {
                licAlarmManager.checkClusterRequestInvalidForLic(cluster);
            }
            // 1.2 verify service exists.
            managedService = verification.verifyServiceExist(serviceName, managedCluster);
            // A missing service is reported without an exception, so clearCluster is not called;
            // the finally below still clears isolated entities.
            if (managedService == null) {
                verification.setEndProgressInfo(Step.StepStatus.FAILURE,
                        String.format(Locale.ENGLISH,"Service %s doesn't exist in cluster, no instance can be installed." , serviceName));
                this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0024", serviceName);
                return;
            }

            // Fills in missing component names, display names, pack names and ids from the
            // installed service before the topology is checked, because the later checks and
            // lookups read these values.
            this.fillClusterValue(managedService,service);
            this.completeNodeInstancePair(service,managedService);
            // Every component in the request topology is checked for multi-service conflicts, not
            // only the target service.
            clusterUtil.setMutilServiceProperties(cluster);
            clusterUtil.fillPackName4ConfigurationSummary(managedCluster,cluster.getConfigurations());
            List<com.huawei.bigdata.om.controller.api.model.Component> componentList = cluster.getTopology().getComponents();
            for(com.huawei.bigdata.om.controller.api.model.Component component : componentList){
                clusterUtil.verifyMutiServiceConflict(cluster.getId(),component);
            }
            ConfigCheckUtil.checkComponentsDefine(cluster, this.stackDefinitions);
            verification.verifyNodeStatus(cluster,serviceName,managedCluster,this.clusterUtil);

            ConfigCheckUtil.isMutexResource(cluster,this.clusterUtil,this.stackDefinitions);
            verification.verifyRoleInstanceDuplicate(cluster);

            // Progress for this step rises through 25, 50, 75, 90 and 95 percent as each group of
            // checks passes.
            verification.updateStepProgressInfo("Successfully verified 'service exist'." , 25);

            // 1.3 verify packages exists.
            Map<String, Map<String, List<NodeIdentity>>> topoMap = conversionUtil.createTopologyMap(this.cluster);
            if (null == topoMap) {
                throw new IllegalArgumentException(
                        "In the request parameters, the cluster topology structure is invalid.");
            }

            // Only the target service's part of the topology, keyed by its component name, is
            // checked against the cluster's package list.
            Map<String, Map<String, List<NodeIdentity>>> serviceTopo = new HashMap<String, Map<String, List<NodeIdentity>>>();
            serviceTopo.put(service.getComponentName(), topoMap.get(serviceName));
            List<String> packs = clsHandle.getClusterPacks();
            verification.verifyPackages(packs,serviceTopo,distributor);
            verification.updateStepProgressInfo("Successfully verified 'service packages exist'.",50);

            //1.4 verify service name whether exist
            verification.verifyEmptyService(cluster.getTopology().getComponents());
            //1.5 跨平台节点角色校验
            roleCrossPlatformCheck(managedCluster,cluster,this.stackDefinitions,this.stackName);
            verification.updateStep(Step.StepStatus.IN_PROGRESS,75);
            // pre check for patch installation
            this.isNeedInstallComponentPatches = patchManager.hasPatch2Install(this.clusterId, managedService.getComponentName());
            if (this.isNeedInstallComponentPatches) {
                List<NodeIdentity> setupNodes = new ArrayList<NodeIdentity>();
                verifyPatchPackagesExist(setupNodes, topoMap);
            }

            LOG.info("verify logicClusterName:{}, extending logicCluster",StringHelper.replaceBlank(this.logicClusterName));
            // A logic cluster that fails the EXTEND check ends the command with
            // RESID_OM_COMMANDERROR_0129, unless checkIsLogicExtendRetry accepts the response as
            // an extension of the same logic cluster already in progress.
            if(!StringUtils.isEmpty(this.logicClusterName)){
                logicCluster = verification.verifyLogicClusterOperation(clusterId, this.logicClusterName,"EXTEND");
                if (logicCluster.getReturnCode() != 0) {
                    //checkIsLogicExtendRetry检查是不是logicCluster正在扩容中，是的情况下可以放过
                    if (!checkIsLogicExtendRetry(logicCluster)) {
                        verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0129"));
                        this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0129");
                        return;
                    }
                }
                verification.updateStepProgressInfo("Successfully verified 'The logical cluster exists'.", 90);
            }else{
                LOG.info("logicClusterName is empty.");
            }
            
            // Configuration validation has its own catch so that the error message and the 95
            // percent progress are written to the verification step before the exception is
            // rethrown to the outer catch.
            try {
              //1.6 verify the base config parameter
            String stackName = clsHandle.getStackName();
            String stackModel = clsHandle.getStackModel();
            clusterUtil.validateClusterConfig(
                    configDefinitionRepository.getRootConfigHandler(stackName, managedCluster.getId()),
                    managedCluster.getId(), cluster.getConfigurations(), stackName, stackModel,
                    ValidateSceneEnum.INSTANCE_ADD);
            } catch (Exception e) {
                verification.updateStepProgressInfo(e.getMessage());
                verification.updateStepProgressInfo("Verification has been completed.", 95);
                throw e;
            }
            // Checks the pair names of requested instances before installed entities are derived
            // from the request.
            checkPairNameInEntities(managedCluster,service);
            // phase 2: create managed nodes which need to be installed
            installedEntities = clusterUtil.getToBeInstalledEntities(converterUtil, service, managedCluster);
            LOG.info("installedEntities is : {}" , this.installedEntities);

            // Instance groups are set up from the request topology before the empty check, so the
            // group setup also runs when nothing new is to be installed.
            clsHandles.initManagedInstanceGroup(managedCluster, cluster.getTopology());

            if(installedEntities.isEmpty()) {
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0030"));
                this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0030");
                return;
            }
            // The instance count check runs before the necessary entities are appended, so it only
            // sees entities derived from the target component.
            verifyInstanceNumOfInstalledEntities(installedEntities, service, managedCluster);
            // Entities required on the target component's nodes are added after the count check,
            // so they also pass through download, install and the later phases.
            Set<Node> nodes = clusterUtil.getCompNodes(service);
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> necessaryEntities
                    = clusterUtil.getToBeInstalledNecessaryEntities(converterUtil, nodes, managedCluster, this.stackDefinitions, this.stackName);
            installedEntities.addAll(necessaryEntities);
            verification.setEndProgressInfo(Step.StepStatus.SUCCESS);
        } catch (Exception e) {
            // Any verification failure clears the cluster's pending changes before the step and
            // command are marked failed.
            clearCluster(managedCluster);
            verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Verify failed, Error Detail : " + e.getMessage());
            LOG.error("Command Executon Fail in verify phase. ", e);
            this.updateStatus(CommandProfile.CommandStatus.FAILURE,
                              "RESID_OM_COMMANDERROR_0032", e.getMessage());
            return;
        } finally {
            // Runs on every exit from verification, including the early returns for a missing
            // service, a rejected logic cluster or an empty entity list.
            clusterUtil.clearIsolatedEntites(this.installedEntities);
        }

        // The finally of this outer try refreshes the logic cluster state and resets the hardware
        // info mark after every run that got past verification.
        try {

            // The entities are sorted once here, and every later phase walks this same ordered
            // list.
            clusterUtil.sort(this.installedEntities, clsHandle);
            this.updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
            // This abort check and the node-list and download checks below sit outside the inner
            // try, so returning here skips its finally, while the outer finally still runs.
            if (this.updateStatusIfAborting()) {
                return;
            }

            // The three patch-related tasks are passed to the step set-up before any phase runs,
            // whether or not patches are needed.
            updateInstallEntitySteps(distrExtractServicePatch, installServicePatchTask, patcahConfigureCluster);

            //convert List of installedEntities to managedNode list
            List<ManagedNode> intalledManagedNodeList = clusterUtil.convertRoleEntityToManagedNode((this.installedEntities));

            // A null or empty node list means no entity maps to a host, and the command fails with
            // RESID_OM_COMMANDERROR_0041.
            if(intalledManagedNodeList == null || intalledManagedNodeList.isEmpty()){
                LOG.error("Get managedNodeList is empty and intall role entity failed." );
                clearCluster(managedCluster);
                this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0041",
                        "Get managedNodeList is empty.");
                return;
            }

            LOG.info("Instance create step: download files." );
            // The download helper returns false instead of throwing, so the cluster is cleared
            // here and the command ends with RESID_OM_COMMANDERROR_0003.
            if (!downloadNodeInstalledFile(intalledManagedNodeList,serviceName)) {
                LOG.error("Roleinstance create failed for download file error");
                clearCluster(managedCluster);
                this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0003");
                return;
            }

            try {
                String resultInfo =null;
                LOG.info("Instance create step: install instance(s)." );
                expandUtil.addEntitiesToMap(this.installedEntities, this.toBeSetupedInstancesMap);
                // Pre-install entry points get the install step so that they can report on it
                // before any instance is installed.
                CommandEntryPointFactory.invokePreInstallEntryPoints(instanceNodeCommandContext, installTask.getStep());
                // Returns the instances that failed in this phase; the phase as a whole fails only
                // when its step ends in FAILURE, so partial failures let the command continue.
                List<ManagedRoleInstance> currentTaskFaultInstances = this.installEntitiesSupportFault(cluster.getId(), this.installedEntities,
                        INSTANCE_MIN_SUCCESS_NUMBER, this.toBeSetupedInstancesMap, this.faultInstancesMap);
                // Failed instances are logged with the given prefix, added to faultInstanceList
                // and removed from both the cluster and installedEntities, so later phases skip
                // them.
                this.postSetupProcess(EventType.OperationCategory.OP_CATEGORY_INSTALL, currentTaskFaultInstances,"Failed to complete the instances installation operation: ");
                Step.StepStatus status = installTask.getStep().getStepStatus();
                if (Step.StepStatus.FAILURE.equals(status)) {
                    resultInfo = this.displayFaultCommandResultInfo();
                    this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0041",resultInfo);
                    LOG.error(resultInfo);
                    return;
                }
                if (this.updateStatusIfAborting()) {
                    return;
                }
                CommandEntryPointFactory.invokePostInstallEntryPoints(instanceNodeCommandContext, installTask.getStep());
                this.updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
                LOG.info("Instance create step: config instance(s)." );

                // With patches the dry run fills failConfigUpdateInstanceList and its result is
                // the fault list; without patches configCluster runs and the faults come from
                // getFailedInstancesByState with CONFIGURED and WAITINGFORLOAD as the state set.
                // Either way postConfigProcess decides whether to continue.
                if (this.isNeedInstallComponentPatches) {
                    this.failConfigUpdateInstanceList =
                            dryRunConfigurations4Patch.execute(clusterId, this.configureCluster, this.configSummary, installedEntities, true);
                    if (!this.postConfigProcess(configureCluster, failConfigUpdateInstanceList, installedEntities)) {
                        return;
                    }
                } else {
                    configCluster(configureCluster,this.installedEntities,clsHandle);
                    List<ManagedRoleInstance> taskFaultInstances = faultTolerant.getFailedInstancesByState(installedEntities,
                            EventType.OperationCategory.OP_CATEGORY_CONFIGURE, EnumSet.of(RoleInstanceState.CONFIGURED,RoleInstanceState.WAITINGFORLOAD));
                    if (!this.postConfigProcess(configureCluster, taskFaultInstances, installedEntities)) {
                        return;
                    }
                }
                if (this.updateStatusIfAborting()) {
                    return;
                }
                this.updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
                LOG.info("Instance create step: init instance(s)." );
                // The context step is switched before initializing so that entry points and
                // context users report against the initialize step rather than the install step.
                instanceNodeCommandContext.setStep(initializeTask.getStep());
                currentTaskFaultInstances = this.initializeEntitySupportFault(cluster.getId(), this.installedEntities,
                        INSTANCE_MIN_SUCCESS_NUMBER, this.toBeSetupedInstancesMap, this.faultInstancesMap);
                // The install category is used here as well, so instances that fail initialization
                // are removed from the cluster and not only from the request list.
                this.postSetupProcess(EventType.OperationCategory.OP_CATEGORY_INSTALL, currentTaskFaultInstances, "Failed to complete the instances initializatione operation: ");
                if (Step.StepStatus.FAILURE.equals(this.initializeTask.getStep().getStepStatus())) {
                    resultInfo = this.displayFaultCommandResultInfo();
                    this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0041",resultInfo);
                    LOG.error(resultInfo);
                    return;
                }

	
                // A failed service transmission is logged and noted on the initialize step but
                // does not fail the command.
                try {
                    //传输服务
                    clusterUtil.transmitService(this.cluster.getTopology().getComponents(),this.clusterId,managedCluster,true);
                } catch (Exception e) {
                    LOG.error("Error exist.", e);
                    this.initializeTask.updateStepProgressInfo("transmit service failed");
                }
                if (this.updateStatusIfAborting()) {
                    return;
                }
                CommandEntryPointFactory.invokePostInitializeEntryPoints(instanceNodeCommandContext, initializeTask.getStep());
                this.updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

                LOG.info("Instance create step: install patch." );
                // The patch path runs in order: distribute, install, then configure with the patch
                // configure task; a FAILURE status after either of the first two ends the command
                // with the failed-instance list.
                if (this.isNeedInstallComponentPatches) {
                    this.distriInstancePkgSupportFault(installedEntities, INSTANCE_MIN_SUCCESS_NUMBER);
                    if (Step.StepStatus.FAILURE.equals(this.distrExtractServicePatch.getStep().getStepStatus())) {
                        resultInfo = this.displayCommandResultInfo("RoleInstance patch installation failure.\n");
                        this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0041", resultInfo);
                        LOG.error(resultInfo);
                        return;
                    }
                    this.installInstancePatchSupportFault(installedEntities, INSTANCE_MIN_SUCCESS_NUMBER);
                    if (Step.StepStatus.FAILURE.equals(this.installServicePatchTask.getStep().getStepStatus())) {
                        resultInfo = this.displayCommandResultInfo("RoleInstance patch installation failure.\n");
                        this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0041", resultInfo);
                        LOG.error(resultInfo);
                        return;
                    }
                    configCluster(patcahConfigureCluster,this.installedEntities,clsHandle);

                    List<ManagedRoleInstance> taskFaultInstances = faultTolerant.getFailedInstancesByState(installedEntities,
                            EventType.OperationCategory.OP_CATEGORY_CONFIGURE, EnumSet.of(RoleInstanceState.CONFIGURED,RoleInstanceState.WAITINGFORLOAD));
                    if (!this.postConfigProcess(patcahConfigureCluster, taskFaultInstances, installedEntities)) {
                        return;
                    }
                }
                LOG.info("Instance create step: start instance(s)." );
                // The context gets the surviving entities and the stack name before start, so
                // post-start entry points see only instances that got through the earlier phases.
                instanceNodeCommandContext.setInstalledEntities(installedEntities);

                instanceNodeCommandContext.setStackName(this.stackName);
                instanceNodeCommandContext.setStep(startTask.getStep());
                // Start receives the number of faults recorded so far; the lifecycle category
                // means postSetupProcess removes instances that fail to start only from
                // installedEntities, not from the cluster.
                currentTaskFaultInstances = this.startEntitySupportFault(cluster.getId(), this.installedEntities,
                        INSTANCE_MIN_SUCCESS_NUMBER, this.faultInstanceList.size(),false);
                this.postSetupProcess(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE, currentTaskFaultInstances, "Failed to complete the instances start operation. ");
                if (Step.StepStatus.FAILURE.equals(startTask.getStep().getStepStatus())) {
                    resultInfo = this.displayFaultCommandResultInfo();
                    this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0041",resultInfo);
                    LOG.error(resultInfo);
                    return;
                }
                // Instances affected by configuration failures of others are counted with the
                // faults, so they show up in the final status.
                if(!this.failConfigUpdateDependencyInstanceList.isEmpty()){
                    this.faultInstanceList.addAll(this.failConfigUpdateDependencyInstanceList);
                }
                // With no faults, the command succeeds with RESID_OM_SETUPAUDIT_0031 when
                // getImpactedEntitiesInfo reports impacted entities, or plainly otherwise; with
                // faults it still succeeds, using RESID_OM_COMMANDERROR_0073 and the
                // failed-instance list.
                if(faultInstanceList.isEmpty()) {
                    String expriedConfigEntitiesString = getImpactedEntitiesInfo(managedCluster);
                    if(!expriedConfigEntitiesString.isEmpty()){
                        this.updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_SETUPAUDIT_0031");
                        LOG.info(String.format(Locale.ENGLISH,LanguageRepository.getLanResById("en-us", "RESID_OM_SETUPAUDIT_0031")));
                    }else {
                        this.updateStatus(CommandProfile.CommandStatus.SUCCESS);
                        LOG.info("Add instance succeeded." );
                    }
                }else {
                    this.updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0073",this.getFaultNodesAndIntancesString());
                }
                CommandEntryPointFactory.invokePostStartEntryPoints(instanceNodeCommandContext, startTask.getStep());
                // After a successful run the real-time task dispatcher receives the fixed
                // ALL_HOST_IP value.
                realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
                LOG.info("Finish to execute RoleInstanceCreateCommand." );
            } catch (Exception e) {
                // Any exception from the phases turns the command into a failure with
                // RESID_OM_COMMANDERROR_0029 and the exception message.
                LOG.error(LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0029") + e.getMessage(), e);
                this.updateStatus(CommandProfile.CommandStatus.FAILURE,
                        "RESID_OM_COMMANDERROR_0029", e.getMessage());
            } finally {
                // completeLogicClusterExtend can throw AosOperException after a successful run;
                // the outer catch then changes the status to failure RESID_OM_COMMANDERROR_0029.
                clearCluster(managedCluster);
                completeLogicClusterExtend();
            }
        } catch (Exception e) {
            LOG.error("Unknown exception when extend logical cluster. Error Detail : ", e);
            this.updateStatus(CommandProfile.CommandStatus.FAILURE,
                    "RESID_OM_COMMANDERROR_0029", e.getMessage());
        } finally {
            // Runs after every status update in this method, so the refresh can see a final
            // FAILURE status; refreshLogicExtendOpertionState only acts in that case.
            refreshLogicExtendOpertionState();

            // reset the hard info mark
            licContentManager.updateHardInfoMark(clusterId, true);
        }
    }

    /**
     * 跨平台节点角色校验
     * @param managedCluster  cluster
     * @param cluster cluster
     * @param stackDefinitions stackDefinitions
     * @param stackName stackName
     */
    @SuppressWarnings("unlikely-arg-type")
    private  void roleCrossPlatformCheck(ManagedCluster managedCluster,Cluster cluster,
                                                    StackDefinitions stackDefinitions,String stackName) {
        // Builds a service to role to CPU architecture map that merges the architectures of
        // existing instances with those of requested nodes. Any role whose set holds more than one
        // architecture must be marked cross-platform in the stack. For example, a role with
        // instances on one architecture and a requested node on another gets a set of size 2 and
        // is checked. All roles that fail the check are collected and rejected in one exception.
        String roleName = "";
        String serviceName = "";
        String nodeName = "";
        List<ManagedService> managedServices = managedCluster.getServices();
        Map<String, Map<String, Set<String>>> serviceMap = new HashMap<>();
        Set<String> unSupportedRoles = new HashSet<String>();
        for (ManagedService services : managedServices) {
            if (!serviceMap.containsKey(services.getName())) {
                HashMap<String, Set<String>> rolesMap = new HashMap<String, Set<String>>();
                serviceMap.put(services.getName(), rolesMap);
            }
            Map<String, Set<String>> rolesMap = serviceMap.get(services.getName());
            List<ManagedRole> managedRoles = services.getRoles();
            for (ManagedRole managedRole : managedRoles) {
                if (!rolesMap.containsKey(managedRole.getName())) {
                    Set<String> cpuArchitectureSet = new HashSet<>();
                    rolesMap.put(managedRole.getName(), cpuArchitectureSet);
                }
                List<ManagedRoleInstance> managedRoleInstances = managedRole.getRoleInstances();
                Set<String> cpuArchitectureSet = rolesMap.get(managedRole.getName());
                // The architecture of every existing instance's hosting node goes into the role's
                // set, so the existing spread counts even if the request adds nodes of one
                // architecture only.
                for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                    ManagedNode managedNode = managedRoleInstance.getAssociatedNode();
                    cpuArchitectureSet.add(managedNode.getCpuArchitecture());
                }
                rolesMap.put(managedRole.getName(), cpuArchitectureSet);
            }
        }

        ClusterTopology topology = cluster.getTopology();
        ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components = topology.getComponents();
        for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
            if (!serviceMap.containsKey(component.getName())) {
                HashMap<String, Set<String>> rolesMap = new HashMap<String, Set<String>>();
                serviceMap.put(component.getName(), rolesMap);
            }
            Map<String, Set<String>> rolesMap = serviceMap.get(component.getName());
            ArrayList<Role> roles = component.getRoleList();
            for (Role role : roles) {
                if (!rolesMap.containsKey(role.getName())) {
                    Set<String> cpuArchitectureSet = new HashSet<>();
                    rolesMap.put(role.getName(), cpuArchitectureSet);
                }
                Set<String> cpuArchitectureSet = rolesMap.get(role.getName());
                List<Node> nodes = role.getNodes();
                for (Node node : nodes) {
                    String ip = node.getIpAddress();
                    // Every requested node must already be a managed node known by its IP; an
                    // unknown IP fails verification.
                    ManagedNode managedNode = ManagedNode.getManagedNodeByIP(ip);
                    if (managedNode == null) {
                        throw new IllegalArgumentException(String.format(Locale.ENGLISH, "%s not and found", ip));
                    }
                    cpuArchitectureSet.add(managedNode.getCpuArchitecture());
                }
            }
        }
        for (Map.Entry<String, Map<String, Set<String>>> entry : serviceMap.entrySet()) {
            serviceName = entry.getKey();
            Map<String, Set<String>> servicesMap = entry.getValue();
            for (Map.Entry<String, Set<String>> entry1 : servicesMap.entrySet()) {
                roleName = entry1.getKey();
                Set<String> cpuSet = entry1.getValue();
                // Sets with zero or one architecture need no stack check, so roles on a single
                // platform are never looked up.
                if (cpuSet.size() <= 1) {
                    continue;
                }
                String componentPackName = "";
                String componentName = "";
                // Pack and component names come from the installed service when one exists,
                // otherwise from the request topology; a service found in neither place is an
                // error.
                ManagedService tmpService = managedCluster.getService(serviceName);
                if(tmpService !=null){
                    componentPackName = tmpService.getComponentPackName();
                    componentName = tmpService.getComponentName();
                }else{
                    com.huawei.bigdata.om.controller.api.model.Component component = ConversionUtil.getComponentByName(serviceName,cluster.getTopology().getComponents());
                    if(null == component){
                        throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Can't found Service named %s neither in installed managedServices nor to be installed components.", serviceName));
                    }
                    componentPackName = component.getPackName();
                    componentName = component.getComponentName();
                }
                boolean configurationJudge = stackDefinitions.getRawComponentRole(stackName, componentPackName, componentName, roleName).isCrossPlatform();
                if (!configurationJudge) {
                    unSupportedRoles.add(roleName);
                }
            }
        }
        if (!unSupportedRoles.isEmpty()) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "%s does not support cross-platform.", unSupportedRoles));
        }
    }

    private void completeNodeInstancePair(com.huawei.bigdata.om.controller.api.model.Component service,
                             ManagedService managedService) {
        // For each requested role whose stack definition has a pair name, a pair name is chosen:
        // the definition's value when the role is not installed yet, or when it has at most one
        // instance and exactly one node is requested, otherwise empty. Nodes without instances, or
        // whose first instance has an empty pair name, get one shared single-instance list
        // carrying that name. For example, a new role requested on two bare nodes gives both nodes
        // an instance with the definition's pair name.
        for (Role role : service.getRoleList() ) {
            com.huawei.bigdata.om.controller.model.stack.component.Role roleDef = this.stackDefinitions.getRawComponentRole(stackName, service.getPackName()
                    , service.getComponentName(), role.getName());
            String pairName = "";
            if (roleDef != null && !StringUtils.isEmpty(roleDef.getPairName())) {
                ManagedRole managedRole = managedService.getRole(roleDef.getName());
                if (managedRole == null) {
                    pairName = roleDef.getPairName();
                } else if (managedRole.getRoleInstances().size() <= 1 && role.getNodes().size() == 1) {
                    pairName = roleDef.getPairName();
                }
                RoleInstance ndoeInstance = new RoleInstance();
                ndoeInstance.setPairName(pairName);
                List<RoleInstance> nodeRoleInstances = new ArrayList<RoleInstance>();
                nodeRoleInstances.add(ndoeInstance);
                for (Node node : role.getNodes()) {
                    if (node.getInstances() != null && !node.getInstances().isEmpty()) {
                        RoleInstance instance = node.getInstances().iterator().next();
                        if (StringUtils.isEmpty(instance.getPairName())) {
                            node.setInstances(nodeRoleInstances);
                        }
                    } else {
                        node.setInstances(nodeRoleInstances);
                    }
                }
            }
        }
    }

    /**
     * 校验待安装实体的实例数量
     *
     * @param installedEntities 运行实体(AOS)
     * @param component       组件(REST)
     * @param managedCluster  集群(数据库)
     */
    private void verifyInstanceNumOfInstalledEntities(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities,
                                             com.huawei.bigdata.om.controller.api.model.Component component, ManagedCluster managedCluster) {
        // Whole new roles are checked with their own instance count and zero existing instances.
        // New role instances are counted per role name, and the existing count is the managed
        // role's instance count minus the new ones, so the managed role is taken to already hold
        // the new instances. For example, a role holding 5 instances of which 2 are new is checked
        // as 2 to add and 3 existing.
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> installedEntitie : installedEntities) {
            if (installedEntitie instanceof ManagedRole) {
                ManagedRole managedRole = (ManagedRole) installedEntitie;
                Role role = stackDefinitions.getComponentRole(stackName, component.getPackName(),
                        component.getComponentName(), managedRole.getName());
                clusterUtil.verifyToBeExpandRoleInstanceNum(role, managedRole.getRoleInstances().size(), 0);
            } else if (installedEntitie instanceof ManagedRoleInstance) {
                String roleName = ((ManagedRoleInstance) installedEntitie).getAssociatedRole().getName();
                if (map.containsKey(roleName)) {
                    map.put(roleName, map.get(roleName) + 1);
                } else {
                    map.put(roleName, 1);
                }
            }
        }
        // The service and roles are looked up only when at least one single instance is being
        // added, so a request that only adds whole roles skips this lookup.
        if (map.size() != 0) {
            ManagedService managedService = clusterUtil.getServiceByName(managedCluster.getId(), component.getName());
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                String roleName = entry.getKey();
                ManagedRole managedRole = clusterUtil.getRoleByName(roleName, managedService);
                int existRoleInstanceSize = managedRole.getRoleInstances().size() - entry.getValue();
                Role role = stackDefinitions.getComponentRole(stackName, component.getPackName(), component.getComponentName(), roleName);
                clusterUtil.verifyToBeExpandRoleInstanceNum(role, entry.getValue(), existRoleInstanceSize);
            }
        }
    }

    /**
     * 节点下载文件
     *
     * @param intalledManagedNodeList node列表
     * @return  Excute File list command result
     */
    private boolean downloadNodeInstalledFile(List<ManagedNode> intalledManagedNodeList,String serviceName) {

        // The step's begin and end times are set here rather than by the task, so the download
        // step always shows timing, even when nothing is downloaded.
        this.downloadFilesTask.getStep().setBeginTime(System.currentTimeMillis());
        this.downloadFilesTask.getStep().updateStepProgressInfo("Begin to download files.");
        // An empty node list counts as a successful download, with the step marked SUCCESS and no
        // files fetched.
        if (intalledManagedNodeList.isEmpty()) {
            LOG.warn("Download roleInstance installed file failed for parameter is empty.");
            this.downloadFilesTask.getStep().setStepStatus(Step.StepStatus.SUCCESS);
            this.downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded successfully.");
            this.downloadFilesTask.getStep().setEndTime(System.currentTimeMillis());
            return true;
        }
        LOG.info("Excute nodes download file for expandsion cluster, Node List: {}", intalledManagedNodeList);

        // The stack name must be set before the download info is built, because
        // initNodeDownloadFileInfo reads it through getCurStackName.
        this.downloadFilesTask.initCurrentStackName(cluster.getId());
        try {
            // On success this puts an OMS source node at index 0 of the caller's list, which is
            // why the finally removes the first element.
            if(!initRoleInstanceDownloadFile(intalledManagedNodeList)){
                LOG.error("Init node download file failed at roleInstance creating.");
                return false;
            }
            this.downloadFilesTask.setTolerantPolicy(DownloadFilesTask.TolerantFaultType.EXPAND_TOLERANT);
            if (!this.downloadFilesTask.execute(intalledManagedNodeList, this.getSetupProperties())) {
                this.downloadFilesTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
                this.downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded failed.");
                // Thrown only to reach the catch below, which logs it and turns it into a false
                // return.
                throw new IllegalArgumentException("Files downloaded failed.");
            } else {
                // Success with some tolerated node faults marks the step WARNING instead of
                // SUCCESS.
                this.downloadFilesTask.getStep().setStepStatus(CollectionUtils.isEmpty(this.downloadFilesTask.getFaultInstances())
                                ? Step.StepStatus.SUCCESS : Step.StepStatus.WARNING);
                this.downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded successfully.");
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(),e);
            return false;
        } finally {
            // Runs on every path after the early empty check; the removed first element is the OMS
            // node that initOMSNodeFileInfo added when initialization succeeded.
            this.downloadFilesTask.clearDownloadEnv();
            this.downloadFilesTask.getStep().setEndTime(System.currentTimeMillis());
            intalledManagedNodeList.remove(0);
        }
        return true;
    }

    /**
     * Init roleinstance download files info
     * @return true if the download files info is initialized
     */
    private boolean initRoleInstanceDownloadFile(List<ManagedNode> managedNodes) throws Exception{
        // Node-side file info is built first because it also collects the service names whose
        // packages the OMS node must offer as a download source.
        Set<String> packageNames = initNodeDownloadFileInfo(managedNodes);

        return initOMSNodeFileInfo(managedNodes,packageNames);

    }

    /**
     * Init roleinstance download files map
     * @param packageNames allinstance packageName
     */
    private boolean initOMSNodeFileInfo(List<ManagedNode> managedNodes,Set<String> packageNames){
        // Creates an OMS node from the controller IP and, for each service name, registers the
        // service's package file as DOWNLOADED for every CpuType and OsInfo pair. The path is the
        // distribute root plus the node's sub-directory plus the base pack name, with a trailing
        // separator. A failed service lookup or an empty file name returns false before the node
        // is added to the list.
        ManagedNode omsNode = ManagedNode.createInstanceForOMS(downloadFilesTask.omNodeAgentControllerIP,managedNodes);
        for(String name : packageNames){
            String fileName;
            String packName;
            try {
                ManagedService currentManagedService = this.clsHandles
                        .getClusterHandleById(this.clusterId).getManagedCluster().getService(name);
                fileName = this.stackDefinitions.getComponentPackageName(
                        currentManagedService.getComponentPackName(),
                        currentManagedService.getComponentName());
                packName = currentManagedService.getComponentPackName();
                // The pack name is reduced to its base name, so patch pack names resolve to the
                // same distribution folder as the base package.
                packName = patchManager.getBasePackName(packName);
            } catch (Exception e){
                LOG.error(e.getMessage(),e);
                return false;
            }
            if(StringUtils.isEmpty(fileName)){
                LOG.error("RoleInstance create failed for fileName is empty.");
                return false;
            }
            for(CpuType cpuType : CpuType.values()){
                for(OsInfo osInfo : OsInfo.values()){
                    String packageDistributeHome = EnvUtil.getBigdataPackDistributePath()
                            + ManagedNode.getPackageDistributeSubDir(omsNode, cpuType, osInfo)
                            + File.separator + packName
                            + File.separator;
                    ManagedNode.configNodeDownloadFileInfo(omsNode, fileName, packageDistributeHome, DownloadState.DOWNLOADED, cpuType, osInfo);
                }
            }
        }
        // Added at the front of the list, so it comes before the nodes that will download from it.
        managedNodes.add(0,omsNode);
        return true;
    }

    /**
     * Init node download files map
     * @param managedNodes managed nodes
     * @return return all instance's packageName set
     */
    private Set<String> initNodeDownloadFileInfo(List<ManagedNode> managedNodes){
        // For each node, clears the download map for the node's own CPU type and OS, then
        // configures downloads for every service the node will host. A configuration failure is
        // only logged. The returned set removes duplicate service names across nodes; within one
        // node a service hosting several entities is configured once per entity.
        Set<String> packageNames = new HashSet<>();
        for(ManagedNode node : managedNodes){
            node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(),node.getOsInfo()).clear();
            List<String> serviceNames = getNodeInstallEntitiesServiceNames(node);
            packageNames.addAll(serviceNames);
            // Config node's service download files
            for(String name : serviceNames){
                if(!this.downloadFilesTask.configNodeServiceDownloadFileInfo(node,
                        this.downloadFilesTask.getCurStackName(),
                        this.clsHandles.getManagedClusterById(this.clusterId).getService(name))){
                    LOG.warn("Config node = {} download at roleInstance creating failed.",node.getHostIP());
                }
            }
        }
        return packageNames;
    }

    /**
     * Get node install Servicenames
     * @param node managed node to be installed
     * @return servicenames of node to be installed
     */
    private List<String> getNodeInstallEntitiesServiceNames(ManagedNode node){
        // A service name is added once per matching entity, so a node with two instances of the
        // same service yields that name twice; entity types other than role instance, role and
        // service are skipped.
        List<String> serviceNames = new ArrayList<>();
        for(ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : this.installedEntities){
            boolean isContain = isEntityContainsNode(node, entity);
            if(!isContain)
                continue;
            if(entity instanceof RoleInstanceImpl){
                String name = ((RoleInstanceImpl)entity).getAssociatedService().getName();
                serviceNames.add(name);
            }else if(entity instanceof RoleImpl){
                String name = ((RoleImpl)entity).getAssociatedService().getName();
                serviceNames.add(name);
            }else if(entity instanceof ServiceImpl){
                String name = ((ServiceImpl)entity).getName();
                serviceNames.add(name);
            }
        }
        return serviceNames;
    }

    /**
     * Check the entity contains specific node or not
     * @param node specific node
     * @param entity managed entity
     * @return true contain
     */
    private boolean isEntityContainsNode(ManagedNode node , ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity){
        // Linear scan over the entity's hosting nodes using equals; it stops at the first match.
        boolean isContain = false;
        Iterator<ManagedNode> it = entity.getHostingNodesIterator();
        while(it.hasNext()){
            if(node.equals(it.next())){
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    private String displayCommandResultInfo(String discription){
        // The description is returned unchanged when there are no failed instances, otherwise the
        // failed-instance text is appended to it.
        String result = discription;
        String errorInfo = getFaultNodesAndIntancesString();
        if(!StringUtils.isEmpty(errorInfo)){
            result = discription + errorInfo;
        }
        return result;
    }

    private String getFaultNodesAndIntancesString() {
        // Returns an empty string when nothing failed; otherwise it returns "Failed instances: "
        // with the converted list, a period and a platform line separator, or empty when
        // conversion yields nothing.
        if (this.faultInstanceList.isEmpty()) return "";
        
        String tmp = null;

        StringBuffer errorInfo = new StringBuffer();
        if (!this.faultInstanceList.isEmpty()) {
            tmp = converterUtil.convertManagedInstanceToString(this.faultInstanceList);
            if (!StringUtils.isEmpty(tmp)) {
               errorInfo.append(String.format(Locale.ENGLISH, "Failed instances: %s.%n", tmp));
            }
        }
        return errorInfo.toString();
    }

    private String displayFaultCommandResultInfo(){
        // Writes one line per recorded error, the map key followed by its message, in the map's
        // own iteration order.
        StringBuilder  errorMsg = new StringBuilder();
        for (Map.Entry<String, String> entry : this.faultInstanceErrorMsg.entrySet()){
            errorMsg.append(entry.getKey()).append(entry.getValue().toString()).append("\n");
        }
        return errorMsg.toString();
    }

    private void postSetupProcess(EventType.OperationCategory opCategory,List<ManagedRoleInstance> faultInstanceList,String errorInstancePrefixKey){
        // Only a non-empty fault list is processed: the error message is recorded with the given
        // prefix, the instances are added to faultInstanceList, and they are removed from
        // installedEntities. They are also removed from the cluster and configuration summary in
        // every category except lifecycle, so instances that fail to start stay registered.
        LOG.info("Update installing instances and nodes, {} step", opCategory.toString());
        // need to process fault instances
        if (!CollectionUtils.isEmpty(faultInstanceList)) {
            LOG.warn(
                    "[Fault tolerant process] process fault instance {}", faultInstanceList);
            //1、echo error message
            updateErrorMsgInstallEntity(errorInstancePrefixKey, faultInstanceList);
            //2、update faied instance
            this.faultInstanceList.addAll(ClusterUtil.convertRoleInstances(faultInstanceList));
            //3、remove faied instance from installing entity list
            if(!EventType.OperationCategory.OP_CATEGORY_LIFECYCLE.equals(opCategory)) {
                LOG.warn(
                        "[Fault tolerant process] removing fualt instance from cluster {}", faultInstanceList);
                this.faultTolerant.removeFaultInstanceFromCluster(faultInstanceList, this.clusterId ,this.configSummary);
            }
            this.faultTolerant.removeFaultInstanceFromRequest(faultInstanceList,this.installedEntities);
            LOG.warn("[Fault tolerant process] after remove fault instance, current instance {}", installedEntities);
        }
    }

    public boolean postConfigProcess(ClusterTask configureCluster, List<ManagedRoleInstance> currentTaskFaultInstances,
                                     List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities) {
        // Any null argument returns false without updating the command status; execute then stops
        // on the false result.
        if (configureCluster == null || currentTaskFaultInstances == null || installedEntities == null) {
            return false;
        }
        List<ManagedRoleInstance> failDependencyInstanceList = new ArrayList<>();
        //all the affected instances besides the fault instances as the warning
        if (!this.failConfigUpdateInstanceList.isEmpty()) {
            LOG.warn("Affected instanceList: {}.", this.failConfigUpdateInstanceList);
            failDependencyInstanceList = (List<ManagedRoleInstance>)CollectionUtils.subtract(this.failConfigUpdateInstanceList, currentTaskFaultInstances);
            this.failConfigUpdateDependencyInstanceList.clear();
            this.failConfigUpdateDependencyInstanceList = ClusterUtil.convertRoleInstances(failDependencyInstanceList);
        }
        // A tolerable fault result combined with other config-update failures downgrades the
        // configure task to WARNING instead of failing it.
        boolean faultResult = faultTolerant.getCurrentConfigOperationFaultResult(currentTaskFaultInstances);
        if (faultResult && !CollectionUtils.isEmpty(this.failConfigUpdateInstanceList)) {//2.只要不是faultinstance有active失败就是warning
            configureCluster.setEndProgressInfo(Step.StepStatus.WARNING);
        }
        // The faults are removed before the tolerance decision, so a failed command also has its
        // failed instances taken out of the cluster.
        postSetupProcess(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, currentTaskFaultInstances, "Failed to complete the instances configuration operation: ");
        //add error_msg to all active failDependencyInstanceList
        if (!faultResult) {
            updateErrorMsgInstallEntity("Failed to complete the instances configuration operation: ", failDependencyInstanceList);
            String resultInfo = this.displayFaultCommandResultInfo();
            this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0041", resultInfo);
            return false;
        }
        return true;
    }
    /* (non-Javadoc)
     * @see com.huawei.bigdata.om.controller.api.AbstractCommand#getCommandDescriptionLocale()
     */
    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0012";
    }

    /* (non-Javadoc)
     * @see com.huawei.bigdata.om.controller.api.AbstractCommand#getCommandOptionType()
     */
    @Override
    public CommandOptionType getCommandOptionType() {
        // Reported as an extension type command.
        return CommandOptionType.EXTENSION;
    }


    public String getLogicClusterName() {
        return logicClusterName;
    }

    public void fillClusterValue(ManagedService managedService,com.huawei.bigdata.om.controller.api.model.Component component){
        // Every topology component with an empty component name, display name, pack name or id
        // gets the value from the given installed service, and the target component is overwritten
        // unconditionally. The id is the pack name, an underscore and the component name; for
        // example, pack P and component C give P_C.
        String componentName = managedService.getComponentName();
        String displayName = managedService.getDisplayName();
        for (com.huawei.bigdata.om.controller.api.model.Component services : cluster.getTopology().getComponents()) {
            if (org.apache.commons.lang3.StringUtils.isEmpty(services.getComponentName())) {
                services.setComponentName(componentName);
            }
            if (org.apache.commons.lang3.StringUtils.isEmpty(services.getDisplayName())) {
                services.setDisplayName(displayName);
            }
            if (StringUtils.isEmpty(services.getPackName())) {
                services.setPackName(managedService.getComponentPackName());
            }
            if (StringUtils.isEmpty(services.getComponentId())) {
                services.setComponentId(managedService.getComponentPackName() + "_" + managedService.getComponentName());
            }
        }
        component.setDisplayName(displayName);
        component.setComponentName(componentName);
        component.setPackName(managedService.getComponentPackName());
        component.setComponentId(managedService.getComponentPackName() + "_" + managedService.getComponentName());
    }

    private CommonTenantResponse completeLogicClusterExtend(){
        // Returns an empty response without a remote call for an empty or elastic group name.
        // Otherwise the extension is completed with a flag that is true only when the initialize
        // step ended in SUCCESS; for example, a failure during install leaves initialize
        // unfinished and passes false. A non-zero return code throws AosOperException.
        CommonTenantResponse response = new CommonTenantResponse();
        if(StringUtils.isEmpty(this.logicClusterName) || ELASTIC_GROUP.equals(this.logicClusterName)){
            LOG.info("logicClusterName is empty or logicClusterName is ELASTIC_GROUP");
            return response;
        }
        LogicClusterHandler handler = new LogicClusterHandler();
        if (Step.StepStatus.SUCCESS.equals(initializeTask.getStep().getStepStatus())) {
            response = handler.completeLogicClusterExtend(clusterId, this.logicClusterName,true);
        } else {
            response = handler.completeLogicClusterExtend(clusterId, this.logicClusterName,false);
        }
        if (response.getReturnCode() != 0) {
            LOG.error("controller to Aos complete LogicCluster Extend failed, returnCode:{}",
                    response.getReturnCode());
            throw new AosOperException("controller to Aos complete LogicCluster Extend failed");
        }
        return response;
    }

    private boolean checkIsLogicExtendRetry(CommonTenantResponse logicCluster) {
        // A non-zero response is accepted as a retry only when it carries this specific return
        // code, a LogicClusterOperationState naming the same logic cluster, and the EXTENDING
        // state; any other combination returns false and verification fails.
        if (logicCluster.getReturnCode() != -3039) {
            LOG.error("returnCode:{}", logicCluster.getReturnCode());
            return false;
        }
        Object obj = logicCluster.getResponse();
        if (obj == null || !(obj instanceof LogicClusterOperationState)) {
            LOG.error("obj is not LogicClusterOperationState.");
            return false;
        }
        LogicClusterOperationState operationState = (LogicClusterOperationState) obj;
        if (!this.logicClusterName.equals(operationState.getLogicClusteName())) {
            LOG.error("logicClusterName equals error. operationStateName:{}", operationState.getLogicClusteName());
            return false;
        }
        if (LogicClusterOperationState.OperationState.EXTENDING !=  operationState.getOperationState()) {
            LOG.error("operationState equals error.operationState:{}", operationState.getOperationState());
            return false;
        }
        LOG.error("operationState equals success.operationState:{}", operationState.getOperationState());
        return true;
    }

    private void refreshLogicExtendOpertionState(){
        // Only a command whose final status is FAILURE and that targets a named, non elastic-group
        // logic cluster calls refreshLogicOpertionState; a non-zero return code is only logged.
        if(StringUtils.isEmpty(this.logicClusterName) || ELASTIC_GROUP.equals(this.logicClusterName)){
            LOG.info("logicClusterName is empty or logicClusterName is ELASTIC_GROUP");
            return ;
        }

        LOG.info("refresh to complete LogicCluster extend.");
        if (!CommandProfile.CommandStatus.FAILURE.equals(getCommandStatus())) {
            return;
        }
        LOG.info("Command status is failure.");
        LogicClusterHandler handler = new LogicClusterHandler();
        CommonTenantResponse response = handler.refreshLogicOpertionState(clusterId, this.logicClusterName, -5);
        if (response.getReturnCode() != 0) {
            LOG.error("controller to Aos complete LogicCluster Shrink failed, returnCode:{}",
                    response.getReturnCode());
        }
    }

    /**
     * @description 校验添加实例的组名
     * @param managedCluster
     * @param service
     */
    public void checkPairNameInEntities(ManagedCluster managedCluster, com.huawei.bigdata.om.controller.api.model.Component service) {
        // For each requested role, the pair-add mode is found and existing pair names are
        // collected when the stack definition has a pair name. The name set is shared across
        // roles. Each requested node whose IP matches an allocated managed node, ignoring case, is
        // then checked in normal or observer mode; a null mode skips the node.
        ManagedService managedService = this.clusterUtil.getServiceByName(managedCluster.getId(),service.getName());
        Set<String> existPairs = new HashSet<String>();
        for (Role role : service.getRoleList()) {
            String pairAddMode = null;
            ManagedRole managedRole = this.clusterUtil.getRoleByName(role.getName(), managedService);
            com.huawei.bigdata.om.controller.model.stack.component.Role roleDefination = this.stackDef.getRawComponentRole(this.clusterUtil.getClusterById(managedCluster.getId()).
                    getStack(), service.getPackName(), service.getComponentName(), role.getName());
            // Roles without a pair name in the stack keep a null mode, so their nodes pass through
            // the inner loops without any check.
            if(!StringUtils.isEmpty(roleDefination.getPairName())) {
                pairAddMode = getPairAddMode(role);
                if (null != managedRole) {
                    for (ManagedRoleInstance existRoleInstance : managedRole.getRoleInstances()) {
                        existPairs.add(existRoleInstance.getPairName());
                    }
                }
            }
            for (Node node : role.getNodes()) {
                for (ManagedNode managedNode : managedCluster.getClusterDef().getAllocatedNodes()) {
                    if (managedNode.getHostIP().equalsIgnoreCase(node.getIpAddress())) {
                        if (NORMAL_NAMENODE.equals(pairAddMode)) {
                            handlePairName(node, roleDefination, existPairs, role.getNodes());
                            if (null != managedRole) {
                                // For a normal-mode role that is already installed, the first
                                // instance's pair name is also checked against the role's existing
                                // name services.
                                String pairName = node.getInstances().iterator().next().getPairName();
                                this.clusterUtil.verifyNameService(managedRole, pairName);
                            }
                        } else if (OBSERVER_NAMENODE.equals(pairAddMode)) {
                            this.handleObserverPairName(node, roleDefination, existPairs);
                        } else {
                            continue;
                        }
                    }
                }
            }
        }
    }

    private String getPairAddMode(Role role) {
        // Each node with instances adds one mode: observer when the first instance's addition
        // equals the observer value, otherwise normal. Mixed modes throw, one mode is returned,
        // and no instances gives null. For example, two normal nodes and one observer node throw.
        if(role.getNodes() == null){
            return null;
        }
        HashSet<String> allmode = new HashSet<String>();
        for (Node node : role.getNodes()) {
            if (node.getInstances() != null && !node.getInstances().isEmpty()) {
                String instancesMode = RoleInstanceCreateCommand.NORMAL_NAMENODE;
                if (RoleInstanceCreateCommand.OBSERVER_NAMENODE.equals(node.getInstances().iterator().next().getAddtion())) {
                    instancesMode = RoleInstanceCreateCommand.OBSERVER_NAMENODE;
                }
                allmode.add(instancesMode);
            }
        }
        if (allmode.size() > 1) {
            throw new IllegalArgumentException("Only one type of NameNode can be added at a time.");
        } else if (allmode.size() == 1) {
            return allmode.iterator().next();
        } else {
            return null;
        }
    }

    /**
     * @description 校验普通NameNode的NameService名称
     * @param node
     * @param roleDefination
     * @param existPairs
     */
    private void handlePairName(Node node, com.huawei.bigdata.om.controller.model.stack.component.Role roleDefination, Set<String> existPairs, List<Node> allNodes) {
        // A normal pair name must be 3 to 128 characters long, so "ab" fails, and must not be one
        // of a fixed set of reserved names. An existing name is rejected when the request holds
        // exactly two nodes, and a new name is accepted only with exactly two nodes. For example,
        // a new name on two nodes passes, while an existing name with one node is accepted.
        if (node.getInstances() != null && !node.getInstances().isEmpty() && !StringUtils.isEmpty(roleDefination.getPairName())) {
            String pairName = node.getInstances().iterator().next().getPairName();
            if (StringUtils.isEmpty(pairName)) {
                throw new IllegalArgumentException("The NameService can't be null.");
            } else if (pairName.length() < 3 || pairName.length() > 128) {
                throw new IllegalArgumentException("The NameService must contain 3 characters at least and 128 characters at most.");
            }
            HashSet<String> reservedWord = new HashSet<String>();
            reservedWord.add("haclusterX");
            reservedWord.add("haclusterX1");
            reservedWord.add("haclusterX2");
            reservedWord.add("haclusterX3");
            reservedWord.add("haclusterX4");
            if (reservedWord.contains(pairName)) {
                throw new IllegalArgumentException("The NameService '" + pairName + "' is reserved.");
            }
            if (existPairs.contains(pairName)) {
                if(allNodes.size() == 2) {
                    throw new IllegalArgumentException("The NameService '" + pairName + "' is already in use.");
                }
            } else {
                if (allNodes.size() != 2) {
                    throw new IllegalArgumentException("The NameService '" + pairName + "' must contains 2 instance.");
                }
            }
        }
    }
    /**
     * @description 校验Observer NameNode的NameService已存在
     * @param node
     * @param roleDefination
     * @param existPairs
     */
    private void handleObserverPairName(Node node, com.huawei.bigdata.om.controller.model.stack.component.Role roleDefination, Set<String> existPairs) {
        // An observer needs a non-empty pair name that already belongs to an existing instance of
        // the role; checks run only when the node has instances and the stack defines a pair name.
        if (node.getInstances() != null && !node.getInstances().isEmpty() && !StringUtils.isEmpty(roleDefination.getPairName())) {
            String pairName = node.getInstances().iterator().next().getPairName();
            if (StringUtils.isEmpty(pairName)) {
                throw new IllegalArgumentException("The NameService can't be null.");
            }
            if (!existPairs.contains(pairName)) {
                throw new IllegalArgumentException("The NameService is not exit.");
            }
        }
    }

}
