/*
 * Remote contract for reading and changing configuration at cluster, service, role, instance-group
 * and instance level, plus history, restore, config files and client configuration. A GET method
 * reads only query parameters. A POST method may also take at most one unannotated bean parameter
 * as its XML body, in any position of the signature. Under JAX-RS an omitted primitive query
 * parameter binds as 0 or false, an omitted String as null and an omitted List as an empty list.
 * Some Java names are overloaded, and an overload may share its sibling's path or use its own, so
 * a change must check both name and path.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.data.InvalidConfigDefs;
import com.huawei.bigdata.om.controller.api.common.patch.ComponentClientPatch;
import com.huawei.bigdata.om.controller.api.model.ComponentClient;
import com.huawei.bigdata.om.controller.api.model.ConfigurationsOfReal;
import com.huawei.bigdata.om.controller.api.model.ConfigurationsTopo;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.OperationConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ClusterHistoryConfigs;
import com.huawei.bigdata.om.controller.api.model.config.ClusterHistoryConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFile;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFileCreation;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFileCreationResult;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFileList;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsForCreateClient;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummaryExtension;
import com.huawei.bigdata.om.controller.api.model.config.HistoryConfigQueryCondition;
import com.huawei.bigdata.om.controller.api.model.config.HistoryConfigRestore;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.RoleNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.ServiceExpiredConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ServiceNonuniformConfig;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Configuration of clusters, services, roles and instances: query, change, history and synchronization.
 * The controller serves it under configurations and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("configurations")
public interface ConfigurationService {
    /**
     * Returns a plain String for one service of one cluster, identified by the clusterId and
     * serviceName query parameters.
     */
    @GET
    @Path("/getClientPath")
    @Produces(MediaType.APPLICATION_XML)
    String getClientPath(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName);

    /**
     * Three-argument form; it shares the /getConfigurations path with the next overload and sends
     * no configGroup parameter.
     */
    @GET
    @Path("/getConfigurations")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsOfReal getConfigurations(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("roleName") String roleName);

    /**
     * Same path as the overload above, adding a configGroup query parameter; both return
     * ConfigurationsOfReal for a service and role.
     */
    @GET
    @Path("/getConfigurations")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsOfReal getConfigurations(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("roleName") String roleName, @QueryParam("configGroup") String configGroup);

    /**
     * Works from stack name, stack model and componentId rather than a cluster; isInstallOperation
     * becomes false when omitted.
     */
    @GET
    @Path("/getComponentConfigurationsTopo")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsTopo getComponentConfigurationsTopo(@QueryParam("stackName") String stackName, @QueryParam("stackModel") String stackModel, @QueryParam("componentId") String componentId, @QueryParam("isInstallOperation") boolean isInstallOperation, @QueryParam("lan") String lan);

    /**
     * Addresses one role instance by its int instanceID within a cluster service; the query name
     * uses an upper-case ID.
     */
    @GET
    @Path("/getRoleInstanceConfigsTopo")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsTopo getRoleInstanceConfigsTopo(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("instanceID") int instanceID, @QueryParam("componentId") String componentId, @QueryParam("lan") String lan);

    /**
     * Service-level summary for the given cluster and service, with lan sent as a query parameter.
     */
    @GET
    @Path("/getServiceConfigurations")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary getServiceConfigurations(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("lan") String lan);

    /**
     * Role-level counterpart of getServiceConfigurations that adds roleName.
     */
    @GET
    @Path("/getRoleConfigurations")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary getRoleConfigurations(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("roleName") String roleName, @QueryParam("lan") String lan);

    /**
     * Narrows to one instance group of a role, also needs componentId, and returns a topology
     * view.
     */
    @GET
    @Path("/getInstanceGroupConfigurationsTopo")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsTopo getInstanceGroupConfigurationsTopo(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("roleName") String roleName, @QueryParam("groupName") String groupName, @QueryParam("componentId") String componentId, @QueryParam("lan") String lan);

    /**
     * Returns a String for a service in a cluster, using two query parameters and no body.
     */
    @GET
    @Path("/getServiceInstallPackageName")
    @Produces(MediaType.APPLICATION_XML)
    String getServiceInstallPackageName(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName);

    /**
     * Cluster-wide summary keyed only by clusterId and lan.
     */
    @GET
    @Path("/getClusterModifiedConfigs")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary getClusterModifiedConfigs(@QueryParam("clusterId") int clusterId, @QueryParam("lan") String lan);

    /**
     * The ConfigurationsSummary is the XML body and clusterId the query parameter; the result is
     * an InvalidConfigDefs for an existing cluster.
     */
    @POST
    @Path("/checkExistClusterModifiedConfigs")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    InvalidConfigDefs checkExistClusterModifiedConfigs(@QueryParam("clusterId") int clusterId, ConfigurationsSummary configs);

    /**
     * The body comes first in this signature, and stack and stackModel replace a cluster id;
     * binding does not depend on parameter position.
     */
    @POST
    @Path("/checkNewClusterModifiedConfigs")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    InvalidConfigDefs checkNewClusterModifiedConfigs(ConfigurationsSummary configs, @QueryParam("stack") String stack, @QueryParam("stackModel") String stackModel);

    /**
     * clusterId is a query parameter and the ConfigFileCreation is the XML body.
     */
    @POST
    @Path("/createConfigFile")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ConfigFileCreationResult createConfigFile(@QueryParam("clusterId") int clusterId, ConfigFileCreation creation);

    /**
     * Four-argument overload sharing its path with the next one and adding cpuArch; patchList is
     * sent as one repeated patchList parameter per element.
     */
    @GET
    @Path("/getComponentClientPatch")
    @Produces(MediaType.APPLICATION_XML)
    ComponentClientPatch getComponentClientPatch(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("patchList") List<String> patchList, @QueryParam("cpuArch") String cpuArch);

    /**
     * Same path without cpuArch, so the server receives that parameter as absent.
     */
    @GET
    @Path("/getComponentClientPatch")
    @Produces(MediaType.APPLICATION_XML)
    ComponentClientPatch getComponentClientPatch(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("patchList") List<String> patchList);

    /**
     * The query name is clusterID with a capital ID, unlike clusterId elsewhere; a different
     * spelling would leave the value unbound and it would arrive as 0.
     */
    @POST
    @Path("/createConfigurations")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long createConfigurations(ConfigurationsSummaryExtension configs, @QueryParam("clusterID") int clusterID);

    /**
     * Same shape as createConfigurations: an extension body plus the clusterID query parameter,
     * returning a long.
     */
    @POST
    @Path("/removeConfigurations")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long removeConfigurations(ConfigurationsSummaryExtension configs, @QueryParam("clusterID") int clusterID);

    /**
     * Third of the create, remove and modify trio, with identical parameters and return type.
     */
    @POST
    @Path("/modifyConfigurations")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long modifyConfigurations(ConfigurationsSummaryExtension configs, @QueryParam("clusterID") int clusterID);

    /**
     * Takes an OperationConfigurations body and an isRestartAffectedComponents flag that becomes
     * false when omitted.
     */
    @POST
    @Path("/operateConfigurations")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long operateConfigurations(OperationConfigurations operateConfigurations, @QueryParam("clusterID") int clusterID, @QueryParam("isRestartAffectedComponents") boolean isRestartAffectedComponents);

    /**
     * Takes only the body bean, with no query parameters, and returns a boolean.
     */
    @POST
    @Path("/createConfigForComponentsClient")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean createConfigForComponentsClient(ConfigurationsForCreateClient configurationForClient);

    /**
     * Also spells clusterID with a capital ID; it takes a summary as body and returns another
     * ConfigurationsSummary.
     */
    @POST
    @Path("/resolveConfigurations")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary resolveConfigurations(@QueryParam("clusterID") int clusterID, @QueryParam("lan") String lan, ConfigurationsSummary configurationsSummary);

    /**
     * Works from stack, model and component rather than a cluster, returning a
     * ConfigurationsSummary.
     */
    @GET
    @Path("/getRequiredConfigurations")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary getRequiredConfigurations(@QueryParam("stackName") String stackName, @QueryParam("stackModel") String stackModel, @QueryParam("componentId") String componentId, @QueryParam("lan") String lan);

    /**
     * Takes only clusterId with no lan, unlike getClusterConfigs, which adds lan.
     */
    @GET
    @Path("/getClusterConfigurations")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary getClusterConfigurations(@QueryParam("clusterId") int clusterId);

    /**
     * Returns a ComponentClient for one service of a cluster.
     */
    @GET
    @Path("/getComponentClientConfig")
    @Produces(MediaType.APPLICATION_XML)
    ComponentClient getComponentClientConfig(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName);

    /**
     * Service-level variant keyed in addition by configFile and configName.
     */
    @GET
    @Path("/getServiceNonUniformConfig")
    @Produces(MediaType.APPLICATION_XML)
    ServiceNonuniformConfig getServiceNonUniformConfig(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("configFile") String configFile, @QueryParam("configName") String configName);

    /**
     * Adds roleName to the keys of the service-level variant.
     */
    @GET
    @Path("/getRoleNonUniformConfig")
    @Produces(MediaType.APPLICATION_XML)
    RoleNonuniformConfig getRoleNonUniformConfig(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("roleName") String roleName, @QueryParam("configFile") String configFile, @QueryParam("configName") String configName);

    /**
     * Adds groupName to the role-level variant, for six query parameters in all.
     */
    @GET
    @Path("/getInstanceGroupNonUniformConfig")
    @Produces(MediaType.APPLICATION_XML)
    RoleInstanceGroupNonuniformConfig getInstanceGroupNonUniformConfig(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("roleName") String roleName, @QueryParam("groupName") String groupName, @QueryParam("configFile") String configFile, @QueryParam("configName") String configName);

    /**
     * Stack-based lookup by stackName, componentName, packName and stackModel, with no cluster
     * involved.
     */
    @GET
    @Path("/getComponentConfigurations")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary getComponentConfigurations(@QueryParam("stackName") String stackName, @QueryParam("componentName") String componentName, @QueryParam("packName") String packName, @QueryParam("stackModel") String stackModel, @QueryParam("lan") String lan);

    /**
     * Uses the query name stack, not stackName as getComponentConfigurations does.
     */
    @GET
    @Path("/getAllComponentConfigurations")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary getAllComponentConfigurations(@QueryParam("stack") String stack, @QueryParam("stackModel") String stackModel, @QueryParam("lan") String lan);

    /**
     * packList travels as repeated query parameters, one per element.
     */
    @GET
    @Path("/getAllConfigurationsByStackModelAndPackSet")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary getAllConfigurationsByStackModelAndPackSet(@QueryParam("stack") String stack, @QueryParam("stackModel") String stackModel, @QueryParam("packList") List<String> packList);

    /**
     * Same parameters as getClusterModifiedConfigs but served under a different path.
     */
    @GET
    @Path("/getClusterConfigs")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary getClusterConfigs(@QueryParam("clusterId") int clusterId, @QueryParam("lan") String lan);

    /**
     * Instance-level summary; instanceId here has a lower-case Id, unlike instanceID in
     * getRoleInstanceConfigsTopo.
     */
    @GET
    @Path("/getRoleInstanceConfigurations")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary getRoleInstanceConfigurations(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("instanceId") int instanceId, @QueryParam("lan") String lan);

    /**
     * Instance-group summary keyed by role and group names.
     */
    @GET
    @Path("/getInstanceGroupConfigurations")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary getInstanceGroupConfigurations(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("roleName") String roleName, @QueryParam("groupName") String groupName, @QueryParam("lan") String lan);

    /**
     * A POST whose pack list travels as a ListString XML body, unlike the List query parameter of
     * getAllConfigurationsByStackModelAndPackSet.
     */
    @POST
    @Path("/getAllComponentSensitiveConfigurations")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary getAllComponentSensitiveConfigurations(@QueryParam("stack") String stack, @QueryParam("stackModel") String stackModel, ListString packs);

    /**
     * Sends a ConfigurationsSummary body and receives a ConfigurationsSummary back, with clusterId
     * as the query parameter.
     */
    @POST
    @Path("/removeClassificationParameterByLicStatus")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary removeClassificationParameterByLicStatus(ConfigurationsSummary summary, @QueryParam("clusterId") int clusterId);

    /**
     * Cluster-wide summary keyed by clusterId and lan.
     */
    @GET
    @Path("/getClusterNonUniformConfigs")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary getClusterNonUniformConfigs(@QueryParam("clusterId") int clusterId, @QueryParam("lan") String lan);

    /**
     * Returns a ServiceExpiredConfigurations for one service of a cluster.
     */
    @GET
    @Path("/getServiceExpiredConfigurations")
    @Produces(MediaType.APPLICATION_XML)
    ServiceExpiredConfigurations getServiceExpiredConfigurations(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName);

    /**
     * A POST carrying the HistoryConfigQueryCondition as its body, with clusterId as the query
     * parameter.
     */
    @POST
    @Path("/getClusterHistoryConfigurations")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ClusterHistoryConfigurations getClusterHistoryConfigurations(@QueryParam("clusterId") int clusterId, HistoryConfigQueryCondition historyConfigQueryCondition);

    /**
     * Selects one history entry by int configId within the cluster.
     */
    @GET
    @Path("/getHistoryConfigs")
    @Produces(MediaType.APPLICATION_XML)
    ClusterHistoryConfigs getHistoryConfigs(@QueryParam("clusterId") int clusterId, @QueryParam("configId") int configId);

    /**
     * Takes a HistoryConfigRestore body plus the clusterId query parameter and returns a long.
     */
    @POST
    @Path("/restoreConfigurations")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long restoreConfigurations(@QueryParam("clusterId") int clusterId, HistoryConfigRestore historyConfigRestore);

    /**
     * Lists the config files of one instance of a service in a cluster.
     */
    @GET
    @Path("/getConfigFiles")
    @Produces(MediaType.APPLICATION_XML)
    ConfigFileList getConfigFiles(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("instanceId") int instanceId);

    /**
     * Adds fileName to the keys of getConfigFiles to fetch a single ConfigFile.
     */
    @GET
    @Path("/getConfigFile")
    @Produces(MediaType.APPLICATION_XML)
    ConfigFile getConfigFile(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("instanceId") int instanceId, @QueryParam("fileName") String fileName);

    /**
     * A third getConfigurations overload with its own path; it takes serviceNames as a repeated
     * query parameter and returns a ConfigurationsSummary rather than ConfigurationsOfReal.
     */
    @GET
    @Path("/getConfigurationsOfServices")
    @Produces(MediaType.APPLICATION_XML)
    ConfigurationsSummary getConfigurations(@QueryParam("clusterId") int clusterId, @QueryParam("serviceNames") List<String> serviceNames);
}
