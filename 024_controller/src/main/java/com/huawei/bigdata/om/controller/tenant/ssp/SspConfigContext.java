/*
 * Implements the static service pool (SSP) operations of SspService for a cluster: reading the
 * configuration, generating allocations, saving new settings, and editing the persisted pool
 * configuration. A cached SspConfigModel is loaded once from an XML file under configPath, and the
 * detail profiles of the first cluster's packs are merged into it. Query and generate calls build
 * a Cluster view through getCluster and hand it to a SspServicesConfigHandler. Save calls build an
 * SspConfigCommand and submit it to the CommandProcessor, returning the command id. Methods that
 * read or edit the persisted pool configuration run under StaticServicePool.PERSIST_LOCK. Failures
 * become numeric error codes with RESID_OM_SSP resource ids.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.conf.lan.Description;
import com.huawei.bigdata.om.controller.api.common.conf.lan.DescriptionCollection;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.config.ClusterProperties;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.CommonSspResponse;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspAllocationConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfig;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfigDefinition;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspException;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.TenantSspGenerateResult;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.TenantSspQueryResult;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.TenantSspSaveConfigResult;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.GenSspServicesConfigGroup;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SaveSspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspConfigGroupInfo;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspGenConfigRequest;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServiceBasicConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServiceResourceConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServicesConfigGroup;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspSupportedServices;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspSysConfiguration;
import com.huawei.bigdata.om.controller.api.service.SspService;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.reader.StackInfoMgr;
import com.huawei.bigdata.om.controller.model.stack.ssp.SspDetailProfileModel;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspDetailCTD;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspDetailProfile;
import com.huawei.bigdata.om.controller.tenant.ssp.utils.RemendNodeValueMethodType;
import com.huawei.bigdata.om.controller.tenant.ssp.utils.ResourceCTDType;
import com.huawei.bigdata.om.controller.tenant.ssp.utils.SpecialCalculatorType;
import com.huawei.bigdata.om.controller.tenant.ssp.utils.SspCalculateMethodType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring singleton that keeps no per-request state apart from the cached sspConfigModel. The
 * injected servicesConfigHandler serves the cluster-config query, generate and save methods. The
 * older query, save and generate paths instead build a new SspServicesConfigHandler per request
 * from this context, the model and the cluster.
 */
@Service
public class SspConfigContext implements SspService
{
    private static final Logger LOG = LoggerFactory.getLogger(SspConfigContext.class);

    /** Controller cluster. */
    @Autowired
    private Clusters clusters = null;

    /** 数据模型类型转换. */
    @Inject
    protected ConversionUtil conversionUtil;

    /** The Command processor. */
    @Autowired
    private CommandProcessor commandProcessor;

    /** Configuration definition repository. */
    @Autowired
    private ConfigDefinitionRepository configDefinitionRepository;

    /** The factory. */
    @Autowired
    private MethodLevelInstanceFactory factory;

    /**
     * Resolves a ManagedCluster by id and gives the installed service-to-roles map used by
     * isInstalledRole.
     */
    @Inject
    private ClusterUtil clusterUtil;

    /**
     * Owns the persisted pool configuration, its PERSIST_LOCK, savePoolConfig and the per-cluster
     * coarse configs that the save commands take as their prior state.
     */
    @Autowired
    private StaticServicePool staticServicePool;

    /**
     * Shared handler for querySspClusterConfig, genSspSerivcesConfigGroup and
     * saveSspClusterConfig, which pass the model and cluster id on every call instead of binding
     * them at construction.
     */
    @Autowired
    private SspServicesConfigHandler servicesConfigHandler;

    /**
     * Only querySspClusterConfig uses it, to read the system part of the configuration from the
     * meta service configs.
     */
    @Autowired
    private SspSystemConfigHandler systemConfigHandler;

    /**
     * Supplies the map from pack name to SspDetailProfileModel that is read once, when the model
     * is first loaded.
     */
    @Inject
    private StackInfoMgr stackInfoMgr;

    /** 系统配置文件路径. */
    @Value("${controller.conf.om.path}")
    private String configPath;

    /**
     * Kept as the raw property string and passed unparsed to the handler when config groups are
     * generated or converted for saving.
     */
    @Value("${controller.tenant.ssp.factor.cgroup.cpu.shares}")
    private String sspCgroupCpuSharesFactor;

    /** 保护单例对象的线程同步锁. */
    private Object initLock = new Object();

    /** The static service pool configs. */
    private SspConfigModel sspConfigModel;

    /** Ssp config model file name. */
    private static final String SSP_CONFIG_MODEL = "tenant-ssp-configuration-model.xml";

    /** get sspPollConfig Model.
    *
    * @return the ssp config model
    */
    public SspConfigModel getSspConfigModel(int clusterId)
    {
        // The whole check-and-load runs under initLock, so concurrent first callers load the XML
        // once and all see the same instance.
        synchronized (initLock) {
            // After the first successful load the model is never rebuilt, so clusterId only
            // matters on that load: the packs of that cluster decide the detail profile returned
            // for every later cluster id.
            if (sspConfigModel == null) {
                try {
                    // The model file name is fixed and resolved inside the configured OM
                    // directory, for example configPath "/conf" gives "/conf" + separator +
                    // "tenant-ssp-configuration-model.xml".
                    String sspConfigModelPath = configPath + File.separator + SSP_CONFIG_MODEL;
                    sspConfigModel = (SspConfigModel) XMLUtils.xmlToObject(sspConfigModelPath, SspConfigModel.class);
                    // Profiles are keyed by pack name; only the packs listed in the cluster
                    // definition are used below.
                    Map<String, SspDetailProfileModel> packSspDetailProfileModel = stackInfoMgr.getSspSystemProfileModel();
                    ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);
                    List<String> packNameList = managedCluster.getClusterDef().getClusterPacks();

                    LOG.info("packNameList is {}" , packNameList);

                    List<SspDetailCTD> sspDetailCTDList = new ArrayList<>();
                    // For each cluster pack, in list order, the detail CTDs of the matching
                    // profile entry are appended. A pack with no profile adds nothing, and a pack
                    // name listed twice adds its CTDs twice.
                    for (String packName : packNameList) {
                        for (Map.Entry<String, SspDetailProfileModel> entry : packSspDetailProfileModel.entrySet() ) {
                            if (packName.equals(entry.getKey())) {
                                sspDetailCTDList.addAll(entry.getValue().getDetailProfile().getDetailCTDs());
                            }
                        }
                    }

                    // A new profile holding only the merged CTDs replaces any detail profile read
                    // from the XML.
                    SspDetailProfile sspDetailProfile = new SspDetailProfile();

                    sspDetailProfile.setDetailCTDs(sspDetailCTDList);

                    LOG.debug("DetailProfile is {}" , sspDetailProfile);
                    // Defaults must be filled in before the profile is attached, so every caller
                    // of the model sees the completed CTDs.
                    renewSspDetailProfile(sspDetailProfile);
                    sspConfigModel.setDetailProfile(sspDetailProfile);
                } catch (Exception e) {
                    sspConfigModel = null;
                    LOG.error("SspConfigContext failed to load SspConfigModel, please check profile={}.", SSP_CONFIG_MODEL);
                }
            }

            return sspConfigModel;
        }
    }

    /**
     * get Cluster handler.
     *
     * @param clusterId
     * @return Cluster handler
     */
    private ClusterHandle getClusterHandle(int clusterId) {
        return clusters.getClusterHandleById(clusterId);
    }

    /**
     * Gets the cluster for ssp call.
     *
     * @param clusterID the cluster id
     * @return Cluster
     */
    @Override
    public Cluster getCluster(int clusterID) {
        // Returns null when no handle exists for the id, when the handle yields no cluster, or
        // when no configuration summary can be read; callers treat each of these cases as a
        // missing cluster.
        ClusterHandle clusterHandler = getClusterHandle(clusterID);
        Cluster cluster = (clusterHandler == null ? null : clusterHandler.getAsClusterWithConfigurations());
        if (cluster == null) {
            return null;
        }

        Collection<Component> components = new ArrayList<>();

        // The topology is rebuilt from the managed services, each converted to a Component using
        // the cluster's stack name.
        ManagedCluster managedCluster = ((clusterHandler != null) ? clusterHandler.getManagedCluster() : null);
        List<ManagedService> services = ((managedCluster != null) ? managedCluster.getServices() : null);
        if (managedCluster != null && !CollectionUtils.isEmpty(services)) {
            String stackName = managedCluster.getClusterDef().getStackName();

            // service to component translation.
            for (ManagedService service : services) {
                Component component = conversionUtil.convertServiceToComponent(service, stackName);
                components.add(component);
            }
            // Components are only replaced when at least one was converted; otherwise the topology
            // keeps whatever getAsClusterWithConfigurations put there.
            if (!components.isEmpty()) {
                cluster.getTopology().setComponents(new ArrayList<Component>(components));
            }
        } else {
            LOG.warn("Managedcluster={} and services={} is not valid.", managedCluster, services);
        }

        // Configurations are fetched with a fixed stack key and the en-us locale. If none are
        // available the whole cluster is discarded and null is returned.
        ConfigurationsSummary configSummary = configDefinitionRepository
            .getClusterConfigs(clusterID, "DEFAULT_STACK", "en-us");
        if (configSummary == null) {
            return null;
        }
        cluster.setConfigurations(configSummary);

        return cluster;

    }

    /**
     * query the Ssp configuration.
     *
     * @param clusterId
     * @return
     */
    @Override
    public TenantSspQueryResult queryStaticServicePoolConfig(int clusterId)
    {
        // Error code 2 means the cluster was not found and 4 means an SspException was raised;
        // other exceptions are not caught here.
        LOG.info("Enter queryStaticServicePoolConfig clusterId={}.", clusterId);
        TenantSspQueryResult result = new TenantSspQueryResult();
        try {
            // An empty summary is attached first, so that the not-found response still carries a
            // summary object.
            SspConfigSummary sspConfigSummary = new SspConfigSummary();
            result.setSspConfigSummary(sspConfigSummary);
            Cluster cluster = getCluster(clusterId);
            // A cluster whose id differs from the requested id is also reported as missing with
            // RESID_OM_SSP_0002.
            if (cluster == null || cluster.getId() != clusterId) {
                LOG.error("Failed to queryStaticServicePoolConfig, there is no cluster={}.", clusterId);
                result.setResultDescriptionMap("RESID_OM_SSP_0002", clusterId);
                result.setErrorCode(2);
                return result;
            }

            // On success the result built above is discarded and the handler's own result is
            // returned in its place.
            SspServicesConfigHandler sspServicesConfigHandler = new SspServicesConfigHandler(this, getSspConfigModel(clusterId), cluster);
            result = sspServicesConfigHandler.getStaticServicePoolConfig();
            return result;
        } catch (SspException e) {
            result.setResultDescriptionMap(LanguageRepository.getAllLanResByDescription(e.getDescriptionCollection()));
            result.setErrorCode(4);
            return result;
        } finally {
            LOG.info("Exit queryStaticServicePoolConfig clusterId={}.", clusterId);
        }
    }

    /**
    * save the Ssp configuration.
    *
    * @param sspConfigSummary
    * @return
    */
    @Override
    public TenantSspSaveConfigResult saveStaticServicePoolConfig(SspConfigSummary sspConfigSummary)
    {
        // Runs in two stages: build the command, then submit it asynchronously. Codes are 4 for
        // SspException, 5 for IllegalArgumentException, 6 when the processor is busy, 7 when it is
        // at its limit, and 8 for any other exception.
        LOG.info("Enter saveStaticServicePoolConfig.");
        TenantSspSaveConfigResult result = new TenantSspSaveConfigResult();
        try {
            SspConfigCommand sspConfigCommand;
            // The thread name is captured here so the inner finally can restore it after the
            // temporary rename.
            String originalName = Thread.currentThread().getName();
            // The command id stays 0 unless submission succeeds (processor id), the processor is
            // busy (-1) or at its limit (-8).
            long id = 0;
            try {
                sspConfigCommand = constructSspConfigCmd(sspConfigSummary);
                // A null command or cluster returns the result without an error code or command
                // id.
                if (sspConfigCommand == null || sspConfigCommand.getCluster() == null) {
                    return result;
                }
            } catch (SspException e) {
                LOG.error("constructSspConfigCmd encountered an Exception:{}.", e.getDescriptionCollection());
                result.setResultDescriptionMap(LanguageRepository.getAllLanResByDescription(e.getDescriptionCollection()));
                result.setErrorCode(4);
                return result;
            } catch (IllegalArgumentException e) {
                LOG.error("constructSspConfigCmd encountered an IllegalArgumentException={}.", e.getMessage());
                result.setErrorDescription("RESID_OM_SSP_0001");
                result.setErrorCode(5);
                return result;
            }

            // Only the cluster, the prior summary and the coarse configs of the built command are
            // reused; factory.produce creates the command that actually runs.
            Cluster cluster = sspConfigCommand.getCluster();
            try {
                // The thread is renamed after the cluster for the duration of submission, so log
                // lines during processAsync carry the cluster name.
                Thread.currentThread().setName(
                    new StringBuffer("saveStaticServicePoolConfig-").append(cluster.getName()).toString());

                LOG.debug("Received saveStaticServicePoolConfig for cluster {}", cluster.getName());
                // This context is passed as the fourth constructor argument, where
                // constructSspConfigCmd and saveSspClusterConfig pass the StaticServicePool.
                id = commandProcessor.processAsync(factory.produce(SspConfigCommand.class,
                    new Object[] {sspConfigCommand.getCluster(),
                        sspConfigCommand.getSspCoarseConfigSummary(), sspConfigCommand.getCoarseConfigs(), this }));

            } catch (ProcessorBusyException e) {
                id = -1L;
                LOG.error("Error while execution, ProcessorBusyException occured.");
                result.setResultDescriptionMap(LanguageRepository.getAllLanResById("RESID_OM_SSP_0031"));
                result.setErrorCode(6);
                return result;
            } catch (ProcessorLimitException e) {
                id = -8L;
                LOG.error("Error while execution, ProcessorLimitException occured.");
                result.setResultDescriptionMap(LanguageRepository.getAllLanResById("RESID_OM_SSP_0032"));
                result.setErrorCode(7);
                return result;
            } finally {
                // Runs on success and on both processor exceptions, so the command id is recorded
                // and the thread name restored before any return.
                result.setCommandId(id);
                LOG.info("Returning Command id {}", id);
                Thread.currentThread().setName(originalName);
            }
            return result;
        } catch (Exception e) {
            LOG.error("An exception occurred, Exception={}.", e.getClass().getName());
            result.setResultDescriptionMap(LanguageRepository.getAllLanResById("RESID_OM_SSP_0033"));
            result.setErrorCode(8);
            return result;
        } finally {
            // Logs the final code and descriptions on every exit path, including the early returns
            // above.
            LOG.info("Exit saveStaticServicePoolConfig, resultCode={}, descriptions={}.", result.getErrorCode(),
                result.getResultDescriptionMap());
        }
    }

    /**
     * convert to ssp config command,user to save config.
     *
     * @param sspConfigSummary
     * @return sspConfigCommand
     */
    private SspConfigCommand constructSspConfigCmd(SspConfigSummary sspConfigSummary)
    {
        // Throws SspException for a null summary (RESID_OM_SSP_0015) and, through checkCluster,
        // for bad coarse configs or an unknown cluster.
        LOG.info("Enter constructSspConfigCmd.");
        DescriptionCollection descriptionCollection = new DescriptionCollection();
        if (sspConfigSummary == null) {
            descriptionCollection.clean();
            descriptionCollection.append(new Description("RESID_OM_SSP_0015"));
            throw new SspException(descriptionCollection);
        }
        Cluster cluster = null;
        SspCoarseConfigSummary persisted = null;
        // PERSIST_LOCK is held while the cluster is checked and the persisted summary is read, so
        // the snapshot is not read in the middle of another edit guarded by the same lock.
        synchronized (StaticServicePool.PERSIST_LOCK) {
            cluster = checkCluster(sspConfigSummary.getCoarseConfigSummary());

            ManagedCluster managedCluster = clusterUtil.getManagedClusterById(cluster.getId());
            // The persisted summary becomes the command's prior state, and the request's coarse
            // configurations become its new state.
            persisted = staticServicePool.initClusterSspConfigs(managedCluster);
        }
        // Both getSspConfigModel calls return the same cached instance once the model is loaded.
        SspServicesConfigHandler sspServicesConfigHandler = new SspServicesConfigHandler(this, getSspConfigModel(cluster.getId()), cluster);
        ConfigurationsSummary newConfigurationsSummary = sspServicesConfigHandler.convertSspConfigSummaryToConfigurationsSummary(cluster.getId(), getSspConfigModel(cluster.getId()), sspConfigSummary);

        // The cluster's configurations are replaced with the converted request. The restart flag
        // must be set after this replacement, or it would land on the discarded summary.
        cluster.setConfigurations(newConfigurationsSummary);

        SspCoarseConfigSummary coarseConfigSummary = sspConfigSummary.getCoarseConfigSummary();
        cluster.getConfigurations().setRestartAffectedComponents(sspConfigSummary.isRestartAffectedComponents());
        SspConfigCommand command = new SspConfigCommand(cluster, persisted, coarseConfigSummary.getConfigurations(), staticServicePool);
        LOG.info("Exit constructSspConfigCmd.");
        return command;
    }

    /**
     * check the config parameter.
     *
     * @param sspCoarseConfigSummary
     * @return cluster.
     */
    private Cluster checkCluster(SspCoarseConfigSummary sspCoarseConfigSummary)
    {
        DescriptionCollection descriptionCollection = new DescriptionCollection();
        // A null summary, or one with a null or empty configuration list, is rejected with
        // RESID_OM_SSP_0005. A cluster that cannot be found is rejected with RESID_OM_SSP_0007.
        if (sspCoarseConfigSummary == null || sspCoarseConfigSummary.getConfigurations() == null ||
            sspCoarseConfigSummary.getConfigurations().isEmpty()) {
            descriptionCollection.clean();
            descriptionCollection.append("RESID_OM_SSP_0005");
            throw new SspException(descriptionCollection);
        }

        // getCluster also returns null when the cluster's configuration summary cannot be read, so
        // RESID_OM_SSP_0007 covers that case as well.
        int clusterId = sspCoarseConfigSummary.getClusterID();
        Cluster cluster = getCluster(clusterId);
        if (cluster == null) {
            descriptionCollection.clean();
            descriptionCollection.append("RESID_OM_SSP_0007");
            throw new SspException(descriptionCollection);
        }
        return cluster;
    }

    /**
     * check whether role is installed.
     *
     * @param componentName
     * @param roleName
     * @param clusterId
     * @return
     */
    public boolean isInstalledRole(String componentName, String roleName, int clusterId)
    {
        // The map is keyed by component name, and each value lists the installed role names; both
        // lookups are exact string matches.
        Map<String, List<String>> installedServicesAndRoles = clusterUtil.getInstalledServicesAndRolesById(clusterId);
        if (installedServicesAndRoles == null || installedServicesAndRoles.isEmpty()) {
            LOG.warn("Role={} <Service={}> is not installed, due to cannot get installed services and roles from <ClusterUtil>.",
                roleName, componentName);
            return false;
        }

        List<String> installRoles = installedServicesAndRoles.get(componentName);
        // For example, a map {"HDFS": ["NameNode"]} gives true for ("HDFS", "NameNode") and false
        // for ("HDFS", "DataNode") or ("Yarn", "NameNode").
        if (installRoles != null && !installRoles.isEmpty() && installRoles.contains(roleName)) {
            return true;
        }

        LOG.warn("Role={} <Service={}> is not installed.", roleName, componentName);
        return false;
    }

    /**
     * generate Allocation config.
     *
     * @param sspCoarseConfigSummary
     * @return response
     */
    @Override
    public TenantSspGenerateResult generateStaticServicePoolAllocationConfig(SspCoarseConfigSummary sspCoarseConfigSummary)
    {
        // SspException, including every checkCluster rejection, gives code 4, and
        // IllegalArgumentException gives code 5 with RESID_OM_SSP_0004; other exceptions propagate
        // to the caller.
        LOG.info("Enter generateStaticServicePoolAllocationConfig.");
        TenantSspGenerateResult result = new TenantSspGenerateResult();
        try {
            Cluster cluster = checkCluster(sspCoarseConfigSummary);
            SspServicesConfigHandler sspServicesConfigHandler = new SspServicesConfigHandler(this, getSspConfigModel(cluster.getId()), cluster);
            SspAllocationConfigSummary allocationConfigSummary = sspServicesConfigHandler
                .generateStaticServicePoolAllocationConfig(sspCoarseConfigSummary);
            result.setSspAllocationConfigSummary(allocationConfigSummary);

        } catch (SspException e) {
            result.setResultDescriptionMap(LanguageRepository.getAllLanResByDescription(e.getDescriptionCollection()));
            result.setErrorCode(4);
        } catch (IllegalArgumentException e) {
            LOG.error("generateStaticServicePoolAllocationConfig encountered an Exception={}.", e);
            result.setResultDescriptionMap("RESID_OM_SSP_0004");
            result.setErrorCode(5);
        }

        LOG.info("Exit generateStaticServicePoolAllocationConfig.");
        return result;

    }

    /**
     * When the model cannot be loaded the response is returned with no body and no error code.
     */
    @Override
    public CommonSspResponse querySspSspSupportedServices(int clusterId)
    {
        CommonSspResponse response = new CommonSspResponse();
        SspConfigModel sspConfigModel = getSspConfigModel(clusterId);
        if (sspConfigModel == null) {
            return response;
        }
        ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);
        // Only services whose component appears in the model's detail profile and that are
        // installed on the cluster are listed.
        Set<String> sspConfigComponents = SspUtil.getSspConfigComponents(sspConfigModel.getDetailProfile());
        List<ManagedService> installedSspServices = SspUtil.getInstalledSspServices(managedCluster, sspConfigComponents);
        response.setResponse(getSupportedServices(installedSspServices));
        return response;
    }

    /**
     * Copies the service name, component name and display name of each installed service; an empty
     * input gives an object with an empty list.
     */
    private SspSupportedServices getSupportedServices(List<ManagedService> installedSspServices)
    {
        SspSupportedServices supportedServices = new SspSupportedServices();
        if (!installedSspServices.isEmpty()) {
            for (ManagedService service : installedSspServices) {
                SspServiceBasicConfiguration sspService = new SspServiceBasicConfiguration();
                sspService.setServiceName(service.getName());
                sspService.setComponentName(service.getComponentName());
                sspService.setDisplayName(service.getDisplayName());
                supportedServices.getSupportedServices().add(sspService);
            }
        }
        return supportedServices;
    }

    /**
     * When the model is null the response still carries an empty SspClusterConfiguration and no
     * error code.
     */
    @Override
    public CommonSspResponse querySspClusterConfig(int clusterId)
    {
        LOG.info("Enter querySspClusterConfig <clusterID={}>.", clusterId);

        CommonSspResponse rsp = new CommonSspResponse();
        SspClusterConfiguration sspClusterConfiguration = new SspClusterConfiguration();

        SspConfigModel sspConfigModel = getSspConfigModel(clusterId);
        if (sspConfigModel != null) {
            try {
                // System settings and schedule config groups are both derived from the same meta
                // service configuration summary.
                ConfigurationsSummary metaConfigsSummary = SspUtil.getMetaServiceConfigs(clusterId, configDefinitionRepository);
                SspSysConfiguration sspSysConfig = systemConfigHandler.querySspSysConfiguration(sspConfigModel.getSystemProfile(), metaConfigsSummary);
                sspClusterConfiguration.setSysConfiguration(sspSysConfig);
                List<SspConfigGroupInfo> sspConfigGroupInfoList = SspUtil.getSspScheduleConfigGroupInfoFromComponents(
                        metaConfigsSummary.getComponents());
                List<SspCoarseConfig> coarseConfigs = staticServicePool.getPersistSspCoarseConfigs(clusterId);
                // If no schedule config groups are found, code 2 is returned, but the system
                // configuration set above is kept in the response.
                if (sspConfigGroupInfoList != null && !sspConfigGroupInfoList.isEmpty()) {
                    SspServiceResourceConfiguration sspServiceResourceConfiguration = servicesConfigHandler.getSspServiceResourceConfiguration(clusterId,
                        sspConfigGroupInfoList, sspConfigModel, coarseConfigs);
                    sspClusterConfiguration.setServiceResConfiguration(sspServiceResourceConfiguration);
                } else {
                    LOG.error("Get SspScheduleConfiguration list failed from cluster <clusterId={}> configurations.", clusterId);
                    rsp.setResultDescriptionMap("RESID_OM_SSP_0002", clusterId);
                    rsp.setErrorCode(2);
                }
            } catch (SspException e) {
                LOG.error("QuerySspClusterConfig encountered SspException, descriptions={}", e.getDescriptionCollection().getDescriptions());
                rsp.setErrorCode(8);
                rsp.setResultDescriptionMap(LanguageRepository.getAllLanResByDescription(e.getDescriptionCollection()));
            }
        }
        LOG.info("Exit querySspClusterConfig <clusterID={}>, rsp={}.", clusterId, rsp);
        // The configuration object is attached on every path, so callers always receive a body,
        // even with an error code.
        rsp.setResponse(sspClusterConfiguration);
        return rsp;
    }

    /**
     * When the model cannot be loaded the response has neither a body nor an error code.
     */
    @Override
    public CommonSspResponse genSspSerivcesConfigGroup(int clusterId, SspGenConfigRequest sspGenConfigRequest) {
        CommonSspResponse rsp = new CommonSspResponse();
        LOG.info("Enter genSspSerivcesConfigGroup <clusterID={}>and sspGenConfigRequest is {}.", clusterId, sspGenConfigRequest);
        SspConfigModel sspConfigModel = getSspConfigModel(clusterId);
        if (sspConfigModel != null) {
            try {
                List<SspCoarseConfig> coarseConfigs = staticServicePool.getPersistSspCoarseConfigs(clusterId);
                GenSspServicesConfigGroup servicesConfigGroup = new GenSspServicesConfigGroup();
                // The persisted coarse configs and the raw CPU-shares factor string go to the
                // handler together with the request.
                SspServicesConfigGroup group = servicesConfigHandler.genSspSerivcesConfigGroup(clusterId, sspGenConfigRequest, sspConfigModel, sspCgroupCpuSharesFactor, coarseConfigs);
                servicesConfigGroup.setServicesConfigGroup(group);
                rsp.setResponse(servicesConfigGroup);
            } catch(SspException e) {
                LOG.error("genSspSerivcesConfigGroup encountered SspException, descriptions={}",e.getDescriptionCollection().getDescriptions());
                rsp.setErrorCode(8);
                rsp.setResultDescriptionMap(LanguageRepository.getAllLanResByDescription(e.getDescriptionCollection()));
            }
        }
        LOG.info("Exit genSspSerivcesConfigGroup <clusterID={}>, rsp={}.", clusterId, rsp);
        return rsp;
    }

    @Override
    public CommonSspResponse saveSspClusterConfig(int clusterId, SaveSspClusterConfiguration saveSspClusterConfiguration)
    {
        LOG.info("Enter saveSspClusterConfig clusterID={}.", clusterId);
        LOG.debug("SaveSspClusterConfig clusterID={}, request={}.", clusterId, saveSspClusterConfiguration);
        CommonSspResponse rsp = new CommonSspResponse();
        try {
            // A null request fails here and is handled by the outer catch as code 8.
            SspClusterConfiguration sspClusterConfiguration = saveSspClusterConfiguration.getSspClusterConfiguration();

            SspConfigCommand sspConfigCommand;
            String originalName = Thread.currentThread().getName();
            long id = 0;
            try {
                ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);
                SspConfigModel configModel = getSspConfigModel(clusterId);
                // The cluster's current persisted summary is read first, before conversion, and
                // becomes the command's prior state.
                SspCoarseConfigSummary sspCoarseConfigSummary = staticServicePool.initClusterSspConfigs(managedCluster);
                List<SspCoarseConfig> coarseConfigs = staticServicePool.getPersistSspCoarseConfigs(clusterId);
                SspCoarseConfigWrapper sspCoarseConfigWrapper = servicesConfigHandler.convert2ConfigurationsSummary(clusterId,
                    sspClusterConfiguration, configModel, managedCluster, coarseConfigs, sspCgroupCpuSharesFactor);
                // The handler signals a failed conversion with null, which is reported as
                // RESID_OM_SSP_0008 with code 4.
                if (sspCoarseConfigWrapper == null) {
                    LOG.error("Failed to saveSspClusterConfig, convert2SspCoarseConfigWrapper is null.");
                    throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
                }

                // A minimal Cluster with id, name, stack and the converted configurations is
                // enough for the command; no topology is built.
                Cluster cluster = new Cluster();
                cluster.setId(managedCluster.getId());
                cluster.setName(managedCluster.getName());
                cluster.setStack(managedCluster.getClusterDef().getStackName());
                // The restart flag from the request is copied onto the converted summary before it
                // is attached to the cluster.
                sspCoarseConfigWrapper.getConfigurationsSummary().setRestartAffectedComponents(
                    sspClusterConfiguration.isRestartAffectedComponents());
                cluster.setConfigurations(sspCoarseConfigWrapper.getConfigurationsSummary());

                sspConfigCommand = new SspConfigCommand(cluster, sspCoarseConfigSummary, sspCoarseConfigWrapper.getCoarseConfigs(), staticServicePool);
            } catch (SspException e) {
                LOG.error("constructSspConfigCmd encountered an Exception:{}.", e.getDescriptionCollection());
                rsp.setResultDescriptionMap(LanguageRepository.getAllLanResByDescription(e.getDescriptionCollection()));
                rsp.setErrorCode(4);
                return rsp;
            } catch (IllegalArgumentException e) {
                LOG.error("constructSspConfigCmd encountered an IllegalArgumentException={}.", e.getMessage());
                rsp.setErrorDescription("RESID_OM_SSP_0001");
                rsp.setErrorCode(5);
                return rsp;
            }

            Cluster cluster = sspConfigCommand.getCluster();

            try {
                String clusterName = cluster.getName();
                Thread.currentThread().setName(
                    new StringBuffer("saveStaticServicePoolConfig-").append(clusterName).toString());

                LOG.debug("Received saveStaticServicePoolConfig for cluster {}", clusterName);
                // Here the StaticServicePool is passed as the fourth argument, matching the
                // constructor call used to build sspConfigCommand.
                id = commandProcessor.processAsync(factory.produce(SspConfigCommand.class,
                    new Object[] {sspConfigCommand.getCluster(),
                        sspConfigCommand.getSspCoarseConfigSummary(),
                        sspConfigCommand.getCoarseConfigs(), staticServicePool
                    }));

            } catch (ProcessorBusyException e) {
                id = -1L;
                LOG.error("Error while execution, ProcessorBusyException occured.");
                rsp.setResultDescriptionMap(LanguageRepository.getAllLanResById("RESID_OM_SSP_0031"));
                rsp.setErrorCode(6);
            } catch (ProcessorLimitException e) {
                id = -8L;
                LOG.error("Error while execution, ProcessorLimitException occured.");
                rsp.setResultDescriptionMap(LanguageRepository.getAllLanResById("RESID_OM_SSP_0032"));
                rsp.setErrorCode(7);
            } finally {
                rsp.setCommandId(id);
                LOG.info("Returning Command id {}", id);
                Thread.currentThread().setName(originalName);
            }

        } catch (Exception e) {
            LOG.error("An exception occurred, Exception={}, e is {}.", e.getClass().getName(), e);
            rsp.setResultDescriptionMap(LanguageRepository.getAllLanResById("RESID_OM_SSP_0033"));
            rsp.setErrorCode(8);
            return rsp;
        } finally {
            LOG.info("Exit saveSspSysConfiguration clusterID={} result={}.", clusterId, rsp);
        }
        return rsp;
    }

    /**
     * Renew the field in ssp DetailProfile
     *
     * @param sspDetailProfile SspDetailProfile
     * */
    private void renewSspDetailProfile(SspDetailProfile sspDetailProfile) {
        // Fills in missing strategy fields of each CTD according to its resource type, and treats
        // an empty string as an explicit opt-out only for HDFS memory. For example, an HDFS MEMORY
        // CTD with no generate method gets MEMORY_BY_RATIO. The same CTD with generate method ""
        // has it set to null, so it keeps no generation method.
        List<SspDetailCTD> sspDetailCTDList = sspDetailProfile.getDetailCTDs();
        if (null != sspDetailCTDList ) {
            for (SspDetailCTD sspDetailCTD : sspDetailCTDList) {
                // A missing generate method defaults by resource type: CPU_LIMIT to REFERENCE,
                // CPU_SHARE to CPU_SHARE_BY_RATIO, MEMORY to MEMORY_BY_RATIO and IO to
                // IO_BY_RATIO. Any other type is logged and left null.
                if (null == sspDetailCTD.getGenerateMethod()) {
                    if (StringUtils.equals(sspDetailCTD.getResourceCTD() , ResourceCTDType.CPU_LIMIT.getName())) {
                        sspDetailCTD.setGenerateMethod(SspCalculateMethodType.REFERENCE.getName());
                    } else if (StringUtils.equals(sspDetailCTD.getResourceCTD() , ResourceCTDType.CPU_SHARE.getName())) {
                        sspDetailCTD.setGenerateMethod(SspCalculateMethodType.CPU_SHARE_BY_RATIO.getName());
                    } else if (StringUtils.equals(sspDetailCTD.getResourceCTD() , ResourceCTDType.MEMORY.getName())) {
                        sspDetailCTD.setGenerateMethod(SspCalculateMethodType.MEMORY_BY_RATIO.getName());
                    } else if (StringUtils.equals(sspDetailCTD.getResourceCTD() , ResourceCTDType.IO.getName())) {
                        sspDetailCTD.setGenerateMethod(SspCalculateMethodType.IO_BY_RATIO.getName());
                    } else {
                        LOG.error("The resource CTD of component[{}] is {}." , sspDetailCTD.getComponentName() , sspDetailCTD.getResourceCTD());
                    }
                } else {
                    // An empty string is turned into null only for HDFS memory; for other CTDs it
                    // stays an empty string.
                    if (StringUtils.isEmpty(sspDetailCTD.getGenerateMethod())) {
                        if (StringUtils.equals(sspDetailCTD.getComponentName() , "HDFS") && StringUtils.equals(sspDetailCTD.getResourceCTD() , ResourceCTDType.MEMORY.getName())) {
                            sspDetailCTD.setGenerateMethod(null);
                        }
                    } else {
                        LOG.info("The method of component[{}] is {}." , sspDetailCTD.getComponentName() , sspDetailCTD.getGenerateMethod());
                    }
                }

                // Only IO CTDs and HDFS memory CTDs get a default special calculator; the rest
                // stay null and are only logged.
                if (null == sspDetailCTD.getSpecialCalculator()) {
                    if (StringUtils.equals(sspDetailCTD.getResourceCTD() , ResourceCTDType.IO.getName())) {
                        sspDetailCTD.setSpecialCalculator(SpecialCalculatorType.IO.getName());
                    } else if (StringUtils.equals(sspDetailCTD.getResourceCTD() , ResourceCTDType.MEMORY.getName()) && StringUtils.equals(sspDetailCTD.getComponentName() , "HDFS")){
                        sspDetailCTD.setSpecialCalculator(SpecialCalculatorType.HDFS.getName());
                    } else {
                        LOG.info("The remendNodeValueMethod of component[{}] and resourceCTD[{}] is null." , sspDetailCTD.getComponentName() , sspDetailCTD.getResourceCTD());
                    }
                }

                // Every MEMORY CTD without a remend method, HDFS included, gets the MEMORY method.
                // An empty string is cleared to null only for HDFS memory, mirroring the
                // generate-method rule.
                if (null == sspDetailCTD.getRemendNodeValueMethod()) {
                    if (StringUtils.equals(sspDetailCTD.getResourceCTD() , ResourceCTDType.MEMORY.getName())) {
                        sspDetailCTD.setRemendNodeValueMethod(RemendNodeValueMethodType.MEMORY.getName());
                    }
                } else {
                    if (StringUtils.isEmpty(sspDetailCTD.getRemendNodeValueMethod())) {
                        if (StringUtils.equals(sspDetailCTD.getComponentName() , "HDFS") && StringUtils.equals(sspDetailCTD.getResourceCTD() , ResourceCTDType.MEMORY.getName())) {
                            sspDetailCTD.setRemendNodeValueMethod(null);
                        }
                    } else {
                        LOG.info("The remendNodeValueMethod of component[{}] is {}." , sspDetailCTD.getComponentName() , sspDetailCTD.getRemendNodeValueMethod());
                    }
                }
            }
        }
    }

    /**
     * update the cluster name in sspPersistConfig.json.
     * */
    @Override
    public boolean modifySspClusterProperty (String clusterName, ClusterProperties properties) {
        // Returns false for an empty old name. It returns true without saving when no clusters are
        // persisted, and otherwise returns the result of savePoolConfig.
        synchronized (StaticServicePool.PERSIST_LOCK) {
            if (StringUtils.isEmpty(clusterName)) {
                LOG.error("The cluster name is empty.");
                return false;
            }

            boolean result = true;
            // The persisted list is edited in place, then set back and saved as a whole.
            SspPersistConfigs sspConfig = staticServicePool.getSspPersistConfigs();
            List<SspCoarseConfigSummary> allConfig = sspConfig.getClusters();
            if (null != allConfig && (!allConfig.isEmpty())) {
                LOG.info("modify cluster:{} name to new name:{} in Ssp Config.", StringHelper.replaceBlank(clusterName),
                        properties.getClusterName());
                // Checks first whether the new name already belongs to a persisted entry, because
                // renaming onto it would leave two entries with the same name.
                boolean newClusterNameExist = false;
                for ( SspCoarseConfigSummary config : allConfig){
                    if (StringUtils.equals(properties.getClusterName() , config.getClusterName())) {
                        newClusterNameExist = true;
                        break;
                    }
                }
                Iterator<SspCoarseConfigSummary> iterator = allConfig.iterator();
                while (iterator.hasNext()) {
                    SspCoarseConfigSummary sspCoarseConfigSummary = iterator.next();
                    // Entries with the old name are dropped when the new name already exists and
                    // differs, and renamed otherwise. For example, with entries [A, B], renaming A
                    // to B removes A's entry and keeps B's, renaming A to C makes [C, B], and
                    // renaming A to A leaves it unchanged.
                    if (StringUtils.equals(clusterName, sspCoarseConfigSummary.getClusterName())) {
                        if (newClusterNameExist && !StringUtils.equals(clusterName, properties.getClusterName())) {
                            iterator.remove();
                        } else {
                            sspCoarseConfigSummary.setClusterName(properties.getClusterName());
                        }
                    }
                }

                sspConfig.setClusters(allConfig);
                result = staticServicePool.savePoolConfig(sspConfig);
                if (!result) {
                    LOG.error("Faile to update sspConfig.");
                }
            }
            return result;
        }
    }

    /**
     * delete config items by service name.
     *
     * @param serviceName
     * @return boolean
     */
    @Override
    public boolean cleanSspPersistConfigsByServiceName(String serviceName) {
        // Returns true without saving when no clusters are persisted; otherwise it saves even if
        // nothing matched and returns the save result.
        synchronized (StaticServicePool.PERSIST_LOCK) {
            boolean result = true;
            SspPersistConfigs persistConfigs = staticServicePool.getSspPersistConfigs();
            if (persistConfigs.getClusters() == null || persistConfigs.getClusters().isEmpty()) {
                LOG.warn("SspPersistConfigs is empty, skip to clean.");
            } else {
                List<SspCoarseConfigSummary> configSummarys = persistConfigs.getClusters();
                for (SspCoarseConfigSummary configSummary : configSummarys) {
                    if (configSummary.getConfigurations() == null || configSummary.getConfigurations().isEmpty()) {
                        // nothing to clean.
                    } else {
                        for(SspCoarseConfig sspCoarseConfig: configSummary.getConfigurations()) {

                            if (sspCoarseConfig.getComponents() == null || sspCoarseConfig.getComponents().isEmpty()) {
                                // nothing to clean.
                            } else {
                                // Removes every component definition whose component name equals
                                // serviceName, in every group of every cluster. The groups
                                // themselves are kept even when they become empty.
                                Iterator<SspCoarseConfigDefinition> iterator = sspCoarseConfig.getComponents().iterator();
                                while (iterator.hasNext()) {
                                    SspCoarseConfigDefinition config = iterator.next();
                                    if (StringUtils.equals(serviceName, config.getComponentName())) {
                                        LOG.info("Remove static service pool basic configuration<{}>, group<{}>, cluster={}.",
                                                config, StringHelper.replaceBlank(sspCoarseConfig.getGroupName()),
                                                StringHelper.replaceBlank(configSummary.getClusterName()));
                                        iterator.remove();
                                    }
                                }
                            }
                        }

                    }
                }
                result = staticServicePool.savePoolConfig(persistConfigs);
            }
            return result;
        }
    }

    /**
     * clean sspPersitConfig when a cluster is deleted
     *
     * @param clusterName clusterName
     *
     * @return true if there is nothing to clean or the configs were saved,
     *        false if saving the configs failed
     */
    public boolean cleanSspPersistConfigsByClusterName(String clusterName) {
        // Removes every persisted entry whose cluster name equals clusterName, then saves;
        // duplicates of that name are all removed.
        synchronized (StaticServicePool.PERSIST_LOCK) {
            boolean result = true;
            SspPersistConfigs persistConfigs = staticServicePool.getSspPersistConfigs();
            if (persistConfigs.getClusters() == null || persistConfigs.getClusters().isEmpty()) {
                LOG.warn("SspPersistConfigs is empty, skip to clean.");
            } else {
                List<SspCoarseConfigSummary> configSummarys = persistConfigs.getClusters();
                Iterator<SspCoarseConfigSummary> iterator = configSummarys.iterator();
                while (iterator.hasNext()) {
                    SspCoarseConfigSummary configSummary = iterator.next();
                    if (StringUtils.equals(configSummary.getClusterName(), clusterName)) {
                        LOG.info("Remove static service pool basic configuration for cluster<ID={}>.", clusterName);
                        iterator.remove();
                    }
                }
                result = staticServicePool.savePoolConfig(persistConfigs);
            }
            return result;
        }

    }

    /**
     * get SSP configs based on input cluster.
     *
     * @param cluster the cluster
     * @return result the persist ssp configurations
     */
    public List<SspCoarseConfig> getPersistSspCoarseConfigs(Cluster cluster) throws SspException {
        // Throws SspException with RESID_OM_SSP_0008 for a null cluster or a failed clone. It
        // returns null when no entry has the cluster's name or that entry has no configurations,
        // and an empty list when the configurations list is empty.
        synchronized (StaticServicePool.PERSIST_LOCK) {
            if (cluster == null) {
                LOG.error("cluster is null, cannot get its persist ssp coarse config.");
                throw new SspException(DescriptionCollection.createInstance().append(
                    "RESID_OM_SSP_0008"));
            }

            SspCoarseConfigSummary summary = null;
            SspPersistConfigs persistConfigs = staticServicePool.getSspPersistConfigs();
            List<SspCoarseConfigSummary> configs = persistConfigs.getClusters();
            if (configs != null) {
                // Entries are matched by cluster name, not by id, and the first match wins.
                for (SspCoarseConfigSummary config : configs) {
                    if (config.getClusterName().equals(cluster.getName())) {
                        summary = config;
                        break;
                    }
                }
            }

            List<SspCoarseConfig> result = null;
            if (summary != null) {
                List<SspCoarseConfig> configurations = summary.getConfigurations();
                if (configurations != null) {
                    // Each element is the result of clone() rather than the persisted instance,
                    // and the work runs under PERSIST_LOCK so the list is not read during a
                    // concurrent edit.
                    result = new ArrayList<SspCoarseConfig>();
                    for (SspCoarseConfig sspCoarseConfig : configurations) {
                        try {
                            result.add(sspCoarseConfig.clone());
                        } catch (CloneNotSupportedException e) {
                            LOG.error("clone sspCoarseConfig failed by CloneNotSupportedException.");
                            throw new SspException(DescriptionCollection.createInstance().append(
                                "RESID_OM_SSP_0008"));
                        }
                    }
                }
            }

            return result;
        }
    }


}
