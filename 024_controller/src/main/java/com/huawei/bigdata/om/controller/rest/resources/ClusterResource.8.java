package com.huawei.bigdata.om.controller.rest.resources;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.Category;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.LogSearch;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.ExtracmdDetails;
import com.huawei.bigdata.om.controller.api.model.ExtracmdInfo;
import com.huawei.bigdata.om.controller.api.model.FeatureSwitch;
import com.huawei.bigdata.om.controller.api.model.InstanceQueryCondition;
import com.huawei.bigdata.om.controller.api.model.InstanceQueryResult;
import com.huawei.bigdata.om.controller.api.model.OMSServices;
import com.huawei.bigdata.om.controller.api.model.OMSStatusInfo;
import com.huawei.bigdata.om.controller.api.model.QueryCommandResponse;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.service.ClusterService;
import com.huawei.bigdata.om.controller.command.ExtracmdOperationCommand;
import com.huawei.bigdata.om.controller.command.QueryOperationCommand;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.license.LicAlarmManager;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.logsearch.LogSearchStack;
import com.huawei.bigdata.om.controller.operation.CommandInvoker;
import com.huawei.bigdata.om.controller.operation.command.ExpiredEntitiesRestartCommand;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.RoleInstanceQueryService;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Cluster services.
 *
 */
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
    private ControllerPropertyReader controllerPropertyReader;

    @Inject
    protected ConversionUtil conversionUtil;

    @Inject
    private PatchManager patchManager;

    @Autowired
    private RoleInstanceQueryService roleInstanceQueryService;

    @Autowired
    private LicAlarmManager licAlarmManager;

    @Autowired
    private CommandInvoker commandInvoker;

    @Autowired
    private MethodLevelInstanceFactory factory;

    /**
     * Returns the instance with the given id, searching the service's own instances first. The
     * first match wins, and null is returned when neither collection has the id.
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
        LOG.info(
                "extracmdOperation entered.extracmdName={}, clusterId={}, servicename={}, pairs={}",
                    extracmdName, clusterId, serviceName, details.getPairs());
        long id = 0L;
        String oriName = Thread.currentThread().getName();
        // The thread name carries the service and command names while the command is built and
        // submitted. The finally block puts back the name saved above.
        Thread.currentThread().setName(new StringBuffer("Extracmd-serviceName:").append(serviceName)
                .append(" extracmdName:").append(extracmdName).toString());
        // An empty service or command name returns 0, which is neither a command id nor one of the
        // negative error codes below.
        if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(extracmdName)) {
            LOG.error("Invalid arguments.");
            return id;
        }
        try {
            // 用于将 cmd 命令进行封装
            ExtracmdOperationCommand extracmdOperationCommand = factory.produce(ExtracmdOperationCommand.class,
                    clusterId, serviceName, extracmdName, details.getPairs(), details.getExtraCmdArgsFromUi(),
                    details.getExtraCmdSpecArgsFromUI());
            // 异步提交 cmd 命令，并返回命令标识
            id = commandProcessor.processAsync(extracmdOperationCommand);
        } catch (ProcessorBusyException e) {
            // Error codes returned to the caller: -1 when the processor is busy, -8 when its limit
            // is reached, -3 on IllegalStateException. Any other exception propagates.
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
        QueryOperationCommand queryOperationCommand =
                factory.produce(QueryOperationCommand.class, clusterId, serviceName, querycmdName);
        QueryCommandResponse res = queryOperationCommand.doQuery("");
        return res;
    }

    /**
     * Looks up the extracmd by the cluster's stack name together with the service's pack and
     * component names, then converts it to the API model.
     */
    public ExtracmdInfo getExtracmdInfo(int clusterId, String serviceName, String extracmdName) {
        ManagedService managedService = getManagedService(clusterId, serviceName);
        com.huawei.bigdata.om.controller.model.stack.component.Extracmd extracmd =
                stackDef.getServiceExtracmdByName(clusterUtil.getClusterHandleById(clusterId).getStackName(),
                managedService.getComponentPackName(), managedService.getComponentName(), extracmdName);
        ExtracmdInfo extracmdInfo = ClusterUtil.convertExtracmdToExtracmdInfo(extracmd);
        return extracmdInfo;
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
        List<Component> components = new ArrayList<Component>();
        List<String> comListByComponentId = new ArrayList<>();
        // Ids are split on commas with no trimming, so "a,b" gives ["a","b"] but "a, b" gives
        // ["a"," b"], and " b" matches no component.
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
                // A component is kept only if it is a SERVICE, enabled and not deprecated, and it
                // passes each filter below. An empty product, pack or component id disables that
                // filter. When a product is given, the component matches if it names no product,
                // lists the product in getProduct or getSupportProduct, and the product is absent
                // from getDisableProduct.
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
        // Translation happens after filtering, so only returned components are translated.
        translateComponentLan("DEFAULT_STACK", lan, components);
        return components;
    }

    public OMSStatusInfo getOMSStatusInfo() {
        OMSStatusInfo omsStatusInfo = OMSUtil.getOMSStatus();
        String hcsPath = "/etc/om/hcs.properties";
        File file = new File(EnvUtil.getControllerHome() + hcsPath);
        // The hcs model flag is checked only when the properties file exists under the controller
        // home. Otherwise it keeps the value from OMSUtil.getOMSStatus.
        if (file.exists() && file.isFile()) {
            List<Cluster> clusterList = getClusterInfos();
            // Defaults to cluster id 1 when no cluster exists. Otherwise the first cluster in the
            // list is used.
            int clusterId = 1;
            if (CollectionUtils.isNotEmpty(clusterList)) {
                clusterId = clusterList.get(0).getId();
            }
            omsStatusInfo.setHcsModel(licAlarmManager.isSpecialModel(hcsPath, clusterId));
        }
        LOG.debug("check hcsModel over,hcsModel is:{}.", omsStatusInfo.isHcsModel());

        // Only sets the flag to true. With no separately deployed OMS nodes, the value from
        // OMSUtil is left as is.
        if (CollectionUtils.isNotEmpty(ManagedNode.getSeperateDeployOmsNodes())) {
            omsStatusInfo.setDependentOMS(true);
        }

        omsStatusInfo.setMaintenanceMode(OMSUtil.getOMSMaintenanceMode());
        omsStatusInfo.setVersion(patchManager.getManagerBaselinVersionNumber());
        omsStatusInfo.setMrsVersion(controllerPropertyReader.getMrsVersion());
        setFeatureSwitchForOMSStatusInfo(omsStatusInfo);
        return omsStatusInfo;
    }

    private void setFeatureSwitchForOMSStatusInfo(OMSStatusInfo omsStatusInfo) {
        FeatureSwitch featureSwitch = new FeatureSwitch();
        String enableAzUI = controllerPropertyReader.getEnableAzUI();
        // Boolean.valueOf is true only for "true" in any letter case. Any other value, or an unset
        // one, disables the AZ UI.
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
     * Submits the restart asynchronously and returns what submitAsync returns. It does not wait
     * for the restart to finish.
     */
    public long restartExpiredEntities(int clusterId) {
        LOG.info("Restart expired entities entered. clusterId={}", clusterId);
        return commandInvoker.submitAsync(ExpiredEntitiesRestartCommand.class, clusterId);
    }

    public LogSearch getCompsLogSearchInfo() {
        LOG.debug("Enter getCompsLogSearchInfo.");
        LogSearchStack stack = stackDef.getLogSearchInfo("DEFAULT_STACK");
        List<com.huawei.bigdata.om.controller.model.stack.logsearch.Component> components = filterLogSearch(stack);
        LOG.debug("Leave getCompsLogSearchInfo.");
        return transform(components);
    }

    /**
     * Keeps every log search component except those of services that the stack model defines but
     * the cluster has not installed. A component whose name is not a service of the stack model is
     * kept. Example: stack model [A,B,C], installed [A,X] gives uninstalled [B,C]. Log search
     * components A, B and Z then yield A and Z.
     */
    private List<com.huawei.bigdata.om.controller.model.stack.logsearch.Component> filterLogSearch(
            LogSearchStack stack) {
        ManagedCluster managedCluster = getManagedCluster();
        ValidateUtil.checkNull(managedCluster);

        List<com.huawei.bigdata.om.controller.model.stack.logsearch.Component> components =
                new ArrayList<com.huawei.bigdata.om.controller.model.stack.logsearch.Component>();

        List<ManagedService> services = managedCluster.getServices();
        // With no services or no cluster definition, the result is empty rather than the full
        // stack list.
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
        // The result is put in a set so each log search component needs only one membership check.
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
     * The transform overloads copy the stack log search model into the API model level by level:
     * component, role, category.
     */
    private LogSearch transform(
            List<com.huawei.bigdata.om.controller.model.stack.logsearch.Component> components) {
        // Cluster id and name come from getManagedCluster, the same call filterLogSearch checked
        // for null.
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

    /**
     * Lists the services related to the given one, sorted by dependency and translated to English.
     * A service not in the cluster gives an empty list. Only components of type SERVICE are
     * included.
     */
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
        // A relation defined in the stack but absent from the actual relations still gets an
        // entry, with only the component name set and empty name and display name. Entries are
        // matched by component name. They are added after sorting and translation, so they always
        // come last, unsorted and untranslated.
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
     * Same steps as getRelateToServices but for upper relations, with no placeholder entries for
     * stack-defined relations.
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
     * Lists the services this service depends on. The list holds SERVICE components only, is
     * sorted by the cluster packs, and is translated to English.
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
     * Lists the upper services tied to this one through dependency. Each entry is marked optional
     * when its stack component lists this service's component name among its optional
     * dependencies.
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
            // A service that cannot be converted, or has no stack component, ends the loop. The
            // list built so far is returned without sorting or translation.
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
            // With no optional dependencies declared, the flag is false.
            if (CollectionUtils.isNotEmpty(optionalDependencies)) {
                if (optionalDependencies.contains(managedService.getComponentName())) {
                    component.setOptionalService(true);
                } else {
                    component.setOptionalService(false);
                }
            } else {
                component.setOptionalService(false);
            }

            // The optional flag is set before the type check, and only SERVICE components are
            // returned.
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
     * Same as getDependOnServices, using the upper services that include indirect dependencies.
     * The optional flag is not set here.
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

}
