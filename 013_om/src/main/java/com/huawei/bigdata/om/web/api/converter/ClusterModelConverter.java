/*
 * Translates cluster, service, role, instance and configuration data between three shapes: the
 * web-layer cluster model, the controller API model, and the API* objects exchanged with REST
 * clients. Every method is static, and most build a fresh target object and fill it field by
 * field, recursing from cluster to service, role, instance group, instance and configuration
 * entry. Wherever a host or instance address is copied, it passes through
 * InetAddress.getByName(...).getHostAddress(), so addresses come out in the JDK's textual form and
 * one unresolvable name aborts the whole conversion with UnknownHostException. Small enum
 * translators fold unmatched or null values into a default constant. A few public methods instead
 * mutate a cluster passed in, or cut a page out of a sorted list.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.common.data.DatabasePasswordRequest;
import com.huawei.bigdata.om.controller.api.common.data.InvalidConfigDef;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.data.update.RestartEntity;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntity;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.ClassConfigurations;
import com.huawei.bigdata.om.controller.api.model.ClientInfoModel;
import com.huawei.bigdata.om.controller.api.model.ClusterStatInfo;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ConfigurationsTopo;
import com.huawei.bigdata.om.controller.api.model.CountEntry;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.Extracmd;
import com.huawei.bigdata.om.controller.api.model.ModifyNameServicesInfo;
import com.huawei.bigdata.om.controller.api.model.ModifyRelationInfo;
import com.huawei.bigdata.om.controller.api.model.NameServicesInfoList;
import com.huawei.bigdata.om.controller.api.model.RangerAuthStatus;
import com.huawei.bigdata.om.controller.api.model.ServiceConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ClusterHistoryConfigs;
import com.huawei.bigdata.om.controller.api.model.config.ClusterHistoryConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.ClusterHistoryConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ClusterProperties;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.ExpiredConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.HistoryConfig;
import com.huawei.bigdata.om.controller.api.model.config.InstanceGroupHistoryConfigs;
import com.huawei.bigdata.om.controller.api.model.config.InstanceHistoryConfigs;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleExpiredConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleHistoryConfigs;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.RoleNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.ServiceExpiredConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ServiceHistoryConfigs;
import com.huawei.bigdata.om.controller.api.model.config.ServiceNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.tenant.LogicClusterCommandRequest;
import com.huawei.bigdata.om.controller.api.model.tenant.LoopBasicInfo;
import com.huawei.bigdata.om.web.adapter.monitor.Summary;
import com.huawei.bigdata.om.web.adapter.monitor.service.NameServiceSummary;
import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.az.APIAzMode;
import com.huawei.bigdata.om.web.api.model.az.APIAzSwitch;
import com.huawei.bigdata.om.web.api.model.cluster.APIAllClusterNameService;
import com.huawei.bigdata.om.web.api.model.cluster.APIAllClusterNameServices;
import com.huawei.bigdata.om.web.api.model.cluster.APICluster;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterClientInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterCreateRequest;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterGlobalConfigs;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterHistoryConfigs;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterHistoryConfigurations;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterImportModel;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterModel;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterOperationMode;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterfHistoryConfiguration;
import com.huawei.bigdata.om.web.api.model.cluster.APIDependencyService;
import com.huawei.bigdata.om.web.api.model.cluster.APIExpiredConfiguration;
import com.huawei.bigdata.om.web.api.model.cluster.APIExternParam;
import com.huawei.bigdata.om.web.api.model.command.APICommandModifyRelationRequest;
import com.huawei.bigdata.om.web.api.model.config.APIComponentConfiguration;
import com.huawei.bigdata.om.web.api.model.config.APIConfiguration;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationDefinition;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationImportResponse;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationInvalidDef;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationStatus;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationsUpdateRequest;
import com.huawei.bigdata.om.web.api.model.config.APIHistoryConfig;
import com.huawei.bigdata.om.web.api.model.config.APIRollingRestartRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterClusterRole;
import com.huawei.bigdata.om.web.api.model.host.APIHostAz;
import com.huawei.bigdata.om.web.api.model.host.APIHostModel;
import com.huawei.bigdata.om.web.api.model.instance.APIInstance;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceConfigs;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceConfigurations;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupConfigs;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupConfigurations;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupHistoryConfigs;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupModel;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupNonuniformConfig;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceHistoryConfigs;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceModel;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceNonuniformConfig;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceNonuniformConfigs;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceStatus;
import com.huawei.bigdata.om.web.api.model.instance.APIRelationInstance;
import com.huawei.bigdata.om.web.api.model.mppdb.APIMppLogicCommandRequest;
import com.huawei.bigdata.om.web.api.model.oms.APIGsHaModel;
import com.huawei.bigdata.om.web.api.model.pack.APIPack;
import com.huawei.bigdata.om.web.api.model.role.APILightRole;
import com.huawei.bigdata.om.web.api.model.role.APINameServiceSummary;
import com.huawei.bigdata.om.web.api.model.role.APINameServicesInfo;
import com.huawei.bigdata.om.web.api.model.role.APINameServicesInfos;
import com.huawei.bigdata.om.web.api.model.role.APINameServicesManagement;
import com.huawei.bigdata.om.web.api.model.role.APIRole;
import com.huawei.bigdata.om.web.api.model.role.APIRoleConfigClassifications;
import com.huawei.bigdata.om.web.api.model.role.APIRoleConfigs;
import com.huawei.bigdata.om.web.api.model.role.APIRoleConfigurations;
import com.huawei.bigdata.om.web.api.model.role.APIRoleExpiredConfigs;
import com.huawei.bigdata.om.web.api.model.role.APIRoleHistoryConfigs;
import com.huawei.bigdata.om.web.api.model.role.APIRoleModel;
import com.huawei.bigdata.om.web.api.model.role.APIRoleNonuniformConfig;
import com.huawei.bigdata.om.web.api.model.role.APIRoleStatusSummary;
import com.huawei.bigdata.om.web.api.model.role.APIRoleType;
import com.huawei.bigdata.om.web.api.model.service.APILightService;
import com.huawei.bigdata.om.web.api.model.service.APIRangerAuthStatus;
import com.huawei.bigdata.om.web.api.model.service.APIRelatedService;
import com.huawei.bigdata.om.web.api.model.service.APIService;
import com.huawei.bigdata.om.web.api.model.service.APIServiceConfigClassifications;
import com.huawei.bigdata.om.web.api.model.service.APIServiceConfigs;
import com.huawei.bigdata.om.web.api.model.service.APIServiceConfigurations;
import com.huawei.bigdata.om.web.api.model.service.APIServiceDBPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.service.APIServiceExpiredConfigs;
import com.huawei.bigdata.om.web.api.model.service.APIServiceExtraCommand;
import com.huawei.bigdata.om.web.api.model.service.APIServiceHistoryConfigs;
import com.huawei.bigdata.om.web.api.model.service.APIServiceHostCreateRequest;
import com.huawei.bigdata.om.web.api.model.service.APIServiceModel;
import com.huawei.bigdata.om.web.api.model.service.APIServiceRunningStatus;
import com.huawei.bigdata.om.web.api.model.service.APISummary;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterHost;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLoopInfo;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.data.ImportConfigs;
import com.huawei.bigdata.om.web.model.cluster.Cluster;
import com.huawei.bigdata.om.web.model.cluster.Configuration;
import com.huawei.bigdata.om.web.model.cluster.ExternParam;
import com.huawei.bigdata.om.web.model.cluster.GsHaModel;
import com.huawei.bigdata.om.web.model.cluster.HostAz;
import com.huawei.bigdata.om.web.model.cluster.Node;
import com.huawei.bigdata.om.web.model.cluster.Role;
import com.huawei.bigdata.om.web.model.cluster.RoleInstance;
import com.huawei.bigdata.om.web.model.cluster.Service;
import com.huawei.bigdata.om.web.model.cluster.WebRoleInstanceGroup;
import com.huawei.bigdata.om.web.util.ConverterUtil;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-instance state; all conversions are static methods, and the only field is a static
 * logger.
 */
public class ClusterModelConverter
{
    private final static Logger logger = LoggerFactory.getLogger(ClusterModelConverter.class);

    /**
     * Maps each invalid configuration entry reported by an import to its API form, keeping input
     * order. The source's config group becomes the API config file field; service, role, instance
     * group, name, value, error type and error details are copied unchanged. One entry whose
     * address cannot be resolved throws UnknownHostException, and no partial list is returned.
     */
    public static List<APIConfigurationInvalidDef> convert2APIInvalidDefs(List<InvalidConfigDef> invalidConfigDefs)
            throws UnknownHostException
    {
        List<APIConfigurationInvalidDef> apiConfigInvalidDefs = new ArrayList<>();
        for (InvalidConfigDef invalidConfigDef : invalidConfigDefs)
        {
            APIConfigurationInvalidDef apiInvalidDef = new APIConfigurationInvalidDef();
            apiInvalidDef.setConfigFile(invalidConfigDef.getConfigGroup());
            apiInvalidDef.setErrorDetails(invalidConfigDef.getErrorDetails());
            apiInvalidDef.setErrorType(invalidConfigDef.getErrorType());
            apiInvalidDef.setInstanceGroup(invalidConfigDef.getInstanceGroup());
            // The stored address is normalised rather than copied, so an IPv6 literal in
            // compressed form is returned in the JDK's full textual form, and a host name is
            // resolved to its address.
            String instanceIP = InetAddress.getByName(invalidConfigDef.getIpAddress()).getHostAddress();
            apiInvalidDef.setIp(instanceIP);
            apiInvalidDef.setName(invalidConfigDef.getName());
            apiInvalidDef.setRole(invalidConfigDef.getRole());
            apiInvalidDef.setService(invalidConfigDef.getService());
            apiInvalidDef.setValue(invalidConfigDef.getValue());
            apiConfigInvalidDefs.add(apiInvalidDef);
        }
        return apiConfigInvalidDefs;
    }

    /**
     * Builds the import response from the ImportConfigs result in two steps. First each valid
     * component configuration becomes an APIServiceConfigs through convert2APIServiceConfigs,
     * which nests role, instance group and instance values. Then the invalid entries are converted
     * by convert2APIInvalidDefs. The service configs are appended to the list the response object
     * returns from its getter, not set as a new list.
     */
    public static APIConfigurationImportResponse convert2APIConfigImportResponse(ImportConfigs importConfigs)
            throws UnknownHostException
    {
        APIConfigurationImportResponse importResponse = new APIConfigurationImportResponse();
        ConfigurationsSummary configSummary = importConfigs.getValidConfigs();
        for (ComponentConfigurations componentConfigurations : configSummary.getComponents())
        {
            importResponse.getServiceConfigs().add(convert2APIServiceConfigs(componentConfigurations));
        }

        importResponse.setInvalidConfigDefs(convert2APIInvalidDefs(importConfigs.getInvalidConfigs()));

        return importResponse;
    }

    /**
     * Exports a web-model Cluster as an APIClusterModel holding name, description, security mode
     * (taken from the stack model), every host and every service. Each service carries its roles,
     * instance groups, instances and configuration values through convert2APIServiceModel.
     * Compared with convert2APIClusterImportModel, product, AZ data, user name, extern parameters
     * and pack info are left out.
     */
    public static APIClusterModel convert2APIClusterModel(Cluster cluster)
            throws UnknownHostException
    {
        APIClusterModel apiClusterModel = new APIClusterModel();
        apiClusterModel.setName(cluster.getName());
        apiClusterModel.setDescription(cluster.getDescription());
        apiClusterModel.setSecurityMode(cluster.getStackModel());
        for (Node node : cluster.getNodeList())
        {
            apiClusterModel.getHosts().add(convert2APIHostModel(node));
        }

        for (Service service : cluster.getServiceList())
        {
            apiClusterModel.getServices().add(convert2APIServiceModel(service));
        }

        return apiClusterModel;
    }

    /**
     * Produces the fuller model from which a cluster can be imported. Besides name, description
     * and security mode, it copies the product, AZ mode, OS user name and extern parameters, then
     * every host, every service tree and every availability zone with its priority. The pack info
     * list is passed to the setter unconverted, while all other nested data is rebuilt as API
     * objects.
     */
    public static APIClusterImportModel convert2APIClusterImportModel(Cluster cluster)
            throws UnknownHostException
    {
        APIClusterImportModel apiClusterImportModel = new APIClusterImportModel();
        apiClusterImportModel.setName(cluster.getName());
        apiClusterImportModel.setDescription(cluster.getDescription());
        apiClusterImportModel.setSecurityMode(cluster.getStackModel());
        apiClusterImportModel.setProduct(cluster.getProduct());
        apiClusterImportModel.setAzMode(cluster.getAzMode());
        apiClusterImportModel.setUserName(cluster.getUserName());

        apiClusterImportModel.setExternParam(convert2APIExternParam(cluster.getExternParam()));

        for (Node node : cluster.getNodeList())
        {
            apiClusterImportModel.getHosts().add(convert2APIHostModel(node));
        }

        for (Service service : cluster.getServiceList())
        {
            apiClusterImportModel.getServices().add(convert2APIServiceModel(service));
        }

        for (HostAz hostAz : cluster.getAzList()) {
            apiClusterImportModel.getAzList().add(convert2APIHostAZ(hostAz));
        }

        apiClusterImportModel.setPackInfoList(cluster.getPackInfoList());

        return apiClusterImportModel;
    }

    /**
     * Translates the web-model HA mode inside the extern parameters to the API enum by comparing
     * it against each of the five listed constants in turn. A null argument yields an
     * APIExternParam whose HA model setter is never called. A non-null argument whose model
     * matches none of the five, including a null model, sets the HA model explicitly to null. The
     * public overload below does the same for the controller-model ExternParam.
     */
    private static APIExternParam convert2APIExternParam(ExternParam webExternParam) {
        APIExternParam apiExternParam = new APIExternParam();

        //set gs_ha_model
        if (webExternParam != null) {
            APIGsHaModel apiGsHaModel = null;
            if (webExternParam.getGsHaModel() == GsHaModel.SingleAZMaterSlave) {
                apiGsHaModel = APIGsHaModel.SingleAZMaterSlave;
            } else if (webExternParam.getGsHaModel() == GsHaModel.SingleAZActiveStandy2){
                apiGsHaModel = APIGsHaModel.SingleAZActiveStandy2;
            } else if (webExternParam.getGsHaModel() == GsHaModel.DoubleAZMaterStandy3) {
                apiGsHaModel = APIGsHaModel.DoubleAZMaterStandy3;
            } else if (webExternParam.getGsHaModel() == GsHaModel.ThreeAZMaterStandy3) {
                apiGsHaModel = APIGsHaModel.ThreeAZMaterStandy3;
            } else if (webExternParam.getGsHaModel() == GsHaModel.ThreeAZMaterStandy4) {
                apiGsHaModel = APIGsHaModel.ThreeAZMaterStandy4;
            }
            apiExternParam.setGsHaModel(apiGsHaModel);
        }

        return apiExternParam;
    }

    /**
     * Copies one web-model node into an API host with host name, rack, node group and AZ. The
     * business address and the management address are each resolved and normalised on their own,
     * so an unresolvable business address throws UnknownHostException even when the management
     * address would resolve.
     */
    private static APIHostModel convert2APIHostModel(Node node)
            throws UnknownHostException
    {
        APIHostModel apiHostModel = new APIHostModel();
        String businessIP = InetAddress.getByName(node.getBusinessIpAddress()).getHostAddress();
        apiHostModel.setBusinessIp(businessIP);
        apiHostModel.setHostName(node.getHostName());
        String ip = InetAddress.getByName(node.getIpAddress()).getHostAddress();
        apiHostModel.setIp(ip);
        apiHostModel.setRack(node.getRack());
        apiHostModel.setNodeGroup(node.getNodeGroup());
        apiHostModel.setAz(node.getAz());
        return apiHostModel;
    }

    private static APIHostAz convert2APIHostAZ(HostAz hostAz) {
        APIHostAz apiHostAz = new APIHostAz();
        apiHostAz.setName(hostAz.getName());
        apiHostAz.setPriority(hostAz.getPriority());
        return apiHostAz;
    }

    /**
     * Builds the API form of one service, then converts its service-level configurations and each
     * of its roles in list order. Dependencies and associations both go through
     * ConverterUtil.dealWithDepeAndRela before they are stored.
     */
    private static APIServiceModel convert2APIServiceModel(Service service)
            throws UnknownHostException
    {
        APIServiceModel apiServiceModel = new APIServiceModel();
        apiServiceModel.setName(service.getName());
        apiServiceModel.setComponentId(service.getComponentId());
        // The service name stands in for both names only when both are empty. If just one is
        // empty, both are copied as they are: display name "" with component name "svcA" keeps the
        // display name "".
        if (StringUtils.isEmpty(service.getDisplayName()) && StringUtils.isEmpty(service.getComponentName()))
        {
            apiServiceModel.setDisplayName(service.getName());
            apiServiceModel.setComponentName(service.getName());
        }
        else
        {
            apiServiceModel.setDisplayName(service.getDisplayName());
            apiServiceModel.setComponentName(service.getComponentName());
        }
        apiServiceModel.setDependOnServices(ConverterUtil.dealWithDepeAndRela(service.getDependentService()));
        apiServiceModel.setAssociates(ConverterUtil.dealWithDepeAndRela(service.getRelateToServices()));

        apiServiceModel.setConfigurations(convert2APIConfigurations(service.getConfigurations()));
        for (Role role : service.getRoleList())
        {
            apiServiceModel.getRoles().add(convert2APIRoleModel(role));
        }

        return apiServiceModel;
    }

    /**
     * Converts a role with its role-level configurations, its instance groups (name, description,
     * group values) and its instances. Groups and instances stay in two parallel lists; an
     * instance points at its group only by the group name that convert2APIInstanceModel copies.
     */
    private static APIRoleModel convert2APIRoleModel(Role role)
            throws UnknownHostException
    {
        APIRoleModel apiRoleModel = new APIRoleModel();

        apiRoleModel.setName(role.getName());
        apiRoleModel.setConfigurations(convert2APIConfigurations(role.getConfigurations()));
        for (WebRoleInstanceGroup instanceGroup : role.getInstanceGroupList())
        {
            apiRoleModel.getInstanceGroups().add(convert2APIInstanceGroupModel(instanceGroup));
        }

        for (RoleInstance instance : role.getRoleInstanceList())
        {
            apiRoleModel.getInstances().add(convert2APIInstanceModel(instance));
        }

        return apiRoleModel;
    }

    private static APIInstanceGroupModel convert2APIInstanceGroupModel(WebRoleInstanceGroup instanceGroup)
    {
        APIInstanceGroupModel apiInstanceGroupModel = new APIInstanceGroupModel();

        apiInstanceGroupModel.setName(instanceGroup.getName());
        apiInstanceGroupModel.setDescription(instanceGroup.getDescription());

        apiInstanceGroupModel.setConfigurations(convert2APIConfigurations(instanceGroup.getConfigurations()));

        return apiInstanceGroupModel;
    }

    /**
     * Builds the API instance model. The address comes from the node the instance sits on, so a
     * null node throws NullPointerException. Pair name, relation pairs and addition text are
     * copied for the pairing data that convert2RoleInstance reads back, where the relation pairs
     * are split on commas.
     */
    private static APIInstanceModel convert2APIInstanceModel(RoleInstance instance)
            throws UnknownHostException
    {
        APIInstanceModel apiInstanceModel = new APIInstanceModel();

        String ip = InetAddress.getByName(instance.getNode().getIpAddress()).getHostAddress();
        apiInstanceModel.setIp(ip);
        apiInstanceModel.setPairName(instance.getPairName());
        apiInstanceModel.setRelationPairs(instance.getRelationPair());
        apiInstanceModel.setAddition(instance.getAddition());
        apiInstanceModel.setInstanceGroupName(instance.getInstanceGroupName());
        apiInstanceModel.setConfigurations(convert2APIConfigurations(instance.getConfigurations()));

        return apiInstanceModel;
    }

    /**
     * Converts web-model configuration entries to API entries with name, value, config file (from
     * the config group) and default value, in collection order. This overload takes
     * Collection<Configuration>; the List<ConfigurationDefinition> overload further down copies no
     * default value, and Java picks between them by the declared type of the argument.
     */
    private static List<APIConfiguration> convert2APIConfigurations(
        Collection<Configuration> configurations)
    {
        List<APIConfiguration> apiConfigurations = new ArrayList<>();
        for (Configuration configuration : configurations)
        {
            APIConfiguration apiConfiguration = new APIConfiguration();

            apiConfiguration.setName(configuration.getName());
            apiConfiguration.setValue(configuration.getValue());
            apiConfiguration.setConfigFile(configuration.getConfigGroup());
            apiConfiguration.setDefaultValue(configuration.getDefaultValue());

            apiConfigurations.add(apiConfiguration);
        }
        return apiConfigurations;
    }

    /**
     * Only the name and description of the APIClusterInfo reach the ClusterProperties; every other
     * field of it is ignored here.
     */
    public static ClusterProperties convert2ClusterProperties(APIClusterInfo cluster)
    {
        ClusterProperties clusterProperties = new ClusterProperties();

        clusterProperties.setClusterName(cluster.getName());
        clusterProperties.setDescription(cluster.getDescription());

        return clusterProperties;
    }

    /**
     * Public counterpart of the private overload above, taking the controller-model ExternParam
     * and mapping each of the five HA model constants to the API constant of the same name. A null
     * argument leaves the HA model unset, while an unmatched model on a non-null argument sets it
     * to null. convert2ExternParam does the reverse mapping.
     */
    public static APIExternParam convert2APIExternParam(
            com.huawei.bigdata.om.controller.api.model.ExternParam externParam) {
        APIExternParam apiExternParam = new APIExternParam();

        if (externParam != null) {
            APIGsHaModel apiGsHaModel = null;
            if (externParam
                    .getGsHaModel() == com.huawei.bigdata.om.controller.api.model.GsHaModel.SingleAZMaterSlave) {
                apiGsHaModel = APIGsHaModel.SingleAZMaterSlave;
            } else if (externParam
                    .getGsHaModel() == com.huawei.bigdata.om.controller.api.model.GsHaModel.SingleAZActiveStandy2) {
                apiGsHaModel = APIGsHaModel.SingleAZActiveStandy2;
            } else if (externParam
                    .getGsHaModel() == com.huawei.bigdata.om.controller.api.model.GsHaModel.DoubleAZMaterStandy3) {
                apiGsHaModel = APIGsHaModel.DoubleAZMaterStandy3;
            } else if (externParam
                    .getGsHaModel() == com.huawei.bigdata.om.controller.api.model.GsHaModel.ThreeAZMaterStandy3) {
                apiGsHaModel = APIGsHaModel.ThreeAZMaterStandy3;
            } else if (externParam
                    .getGsHaModel() == com.huawei.bigdata.om.controller.api.model.GsHaModel.ThreeAZMaterStandy4) {
                apiGsHaModel = APIGsHaModel.ThreeAZMaterStandy4;
            }
            apiExternParam.setGsHaModel(apiGsHaModel);
        }

        return apiExternParam;
    }

    /**
     * Builds the cluster summary returned by the API: identity and product fields, AZ mode and
     * switch, operation mode, disaster role, host AZs, extern parameters, packs, statistics and
     * maintenance mode. The enum-like fields pass through small translators that turn unmatched or
     * null values into a default, so no enum field is left null by this method.
     */
    public static APIClusterInfo convert2APICluster(com.huawei.bigdata.om.controller.api.model.Cluster cluster) {
        APIClusterInfo apiCluster = new APIClusterInfo();
        apiCluster.setName(cluster.getName());
        apiCluster.setDescription(cluster.getDescription());
        apiCluster.setId(cluster.getId());
        // The creation time is derived from the current stack upgrade time string: empty or null
        // gives "", anything else is parsed with Long.valueOf, which throws NumberFormatException
        // for text that is not a whole number, and then formatted by APIUtils.toISO8601Time.
        apiCluster.setCreationTime(StringUtils.isEmpty(cluster.getCurStackUpgradeTime()) ? "" :
                APIUtils.toISO8601Time(Long.valueOf(cluster.getCurStackUpgradeTime())));
        apiCluster.setAuthenticationMode(cluster.getStackModel());
        apiCluster.setProduct(cluster.getProduct());
        apiCluster.setFirstCluster(cluster.isFirstCluster());
        apiCluster.setAzMode(convert2APIAzMode(cluster.getAzMode()));
        apiCluster.setAzSwitch(convert2APIAzSwitch(cluster.getAzSwitch()));
        apiCluster.setClusterOperationMode(convert2APIClusterOperationMode(cluster.getClusterOperationMode()));
        apiCluster.setDisasterClusterRole(convert2APIDisasterClusterRole(cluster.getDisasterConfig()));
        apiCluster.setHostAz(convert2ApiHostAzs(cluster.getHostAz()));
        apiCluster.setExternParam(convert2APIExternParam(cluster.getExternParam()));
        apiCluster.setPacks(convert2APIPacks(cluster.getPackInfo()));
        // Host and service counts, healthy and bad, are set only when statistics are present;
        // otherwise they keep whatever defaults APIClusterInfo gives them.
        if (cluster.getStatInfo() != null)
        {
            ClusterStatInfo statInfo = cluster.getStatInfo();
            apiCluster.setHostsNum(statInfo.getHostsNum());
            apiCluster.setServiceNum(statInfo.getServiceNum());
            apiCluster.setBadHostsNum(statInfo.getBadHostsNum());
            apiCluster.setBadServiceNum(statInfo.getBadServiceNum());
        }
        // Unlike the other status fields, maintenance mode has no defaulting translator; it goes
        // straight through APIMaintenanceMode.valueOf.
        apiCluster.setMaintenanceMode(APIMaintenanceMode.valueOf(cluster.getMaintenanceMode()));

        return apiCluster;
    }

    /**
     * Converts packs one by one with PackConverter.convert2APIPack into a HashSet, so the result
     * has no defined order and packs equal under APIPack.equals collapse into one entry. A null
     * input set throws NullPointerException in the loop.
     */
    private static Set<APIPack> convert2APIPacks(Set<PackInfo> packInfos)
    {
        Set<APIPack> apiPackSet = new HashSet<>();
        APIPack apiPack;
        for (PackInfo packInfo : packInfos)
        {
            apiPack = PackConverter.convert2APIPack(packInfo);
            apiPackSet.add(apiPack);
        }

        return apiPackSet;
    }

    /**
     * Only AzSwitch.ON maps to ON; OFF, any other constant and null all map to OFF.
     */
    private static APIAzSwitch convert2APIAzSwitch(Constants.AzSwitch azSwitch)
    {
        if (azSwitch == Constants.AzSwitch.ON)
        {
            return APIAzSwitch.ON;
        }
        return APIAzSwitch.OFF;
    }

    /**
     * Only AzMode.ON maps to ON; every other value, null included, maps to OFF.
     */
    private static APIAzMode convert2APIAzMode(Constants.AzMode azMode)
    {
        if (azMode == Constants.AzMode.ON)
        {
            return APIAzMode.ON;
        }
        return APIAzMode.OFF;
    }

    /**
     * Older cluster view: the same identity, creation time, AZ, operation mode, disaster role,
     * pack, maintenance and statistics fields as convert2APICluster, plus whether the cluster has
     * Yarn, but without host AZs or extern parameters. The creation time follows the same rule:
     * empty gives "", anything else is parsed as a long and formatted.
     */
    public static APICluster convert2APIClusterOld(com.huawei.bigdata.om.controller.api.model.Cluster cluster) {
        APICluster apiCluster = new APICluster();
        apiCluster.setName(cluster.getName());
        apiCluster.setDescription(cluster.getDescription());
        apiCluster.setId(cluster.getId());
        apiCluster.setCreationTime(StringUtils.isEmpty(cluster.getCurStackUpgradeTime()) ? "" :
                APIUtils.toISO8601Time(Long.valueOf(cluster.getCurStackUpgradeTime())));
        apiCluster.setAuthenticationMode(cluster.getStackModel());
        apiCluster.setProduct(cluster.getProduct());
        apiCluster.setHasYarn(cluster.isHasYarn());
        apiCluster.setFirstCluster(cluster.isFirstCluster());
        apiCluster.setAzMode(convert2APIAzMode(cluster.getAzMode()));
        apiCluster.setAzSwitch(convert2APIAzSwitch(cluster.getAzSwitch()));
        apiCluster.setClusterOperationMode(convert2APIClusterOperationMode(cluster.getClusterOperationMode()));
        apiCluster.setDisasterClusterRole(convert2APIDisasterClusterRole(cluster.getDisasterConfig()));
        apiCluster.setPacks(convert2APIPacks(cluster.getPackInfo()));
        apiCluster.setMaintenanceMode(APIMaintenanceMode.valueOf(cluster.getMaintenanceMode()));
        if (cluster.getStatInfo() != null)
        {
            ClusterStatInfo statInfo = cluster.getStatInfo();
            apiCluster.setHostsNum(statInfo.getHostsNum());
            apiCluster.setServiceNum(statInfo.getServiceNum());
            apiCluster.setBadHostsNum(statInfo.getBadHostsNum());
            apiCluster.setBadServiceNum(statInfo.getBadServiceNum());
        }

        return apiCluster;
    }

    /**
     * Only NODES_UPGRADE is carried over; every other mode, and null, is reported as NORMAL.
     */
    public static APIClusterOperationMode convert2APIClusterOperationMode(
            Constants.ClusterOperationMode
                    clusterOperationMode) {
        if(clusterOperationMode == Constants.ClusterOperationMode.NODES_UPGRADE) {
            return APIClusterOperationMode.NODES_UPGRADE;
        }
        return APIClusterOperationMode.NORMAL;
    }

    /**
     * MASTER maps to MASTER and DR to the API's DISASTER; any other value, including null, maps to
     * NA.
     */
    public static APIDisasterClusterRole convert2APIDisasterClusterRole(
        Constants.DisasterConfig disasterConfig) {
        if (disasterConfig == Constants.DisasterConfig.MASTER) {
            return APIDisasterClusterRole.MASTER;
        } else if (disasterConfig == Constants.DisasterConfig.DR) {
            return APIDisasterClusterRole.DISASTER;
        }

        return APIDisasterClusterRole.NA;
    }

    /**
     * Reverse of convert2APIAzMode: only the API ON becomes ON, and OFF or null become OFF, so an
     * omitted AZ mode in a request is stored as OFF.
     */
    public static Constants.AzMode convert2AZMode(APIAzMode apiAzMode) {
        if (apiAzMode == APIAzMode.ON) {
            return Constants.AzMode.ON;
        }
        return Constants.AzMode.OFF;
    }

    /**
     * Reverse of convert2APIAzSwitch: only the API ON becomes ON; anything else, null included,
     * becomes OFF.
     */
    public static Constants.AzSwitch convert2AZSwitch(APIAzSwitch apiAzSwitch) {
        if (apiAzSwitch == APIAzSwitch.ON) {
            return Constants.AzSwitch.ON;
        }
        return Constants.AzSwitch.OFF;
    }

    /**
     * Builds the controller-model Cluster for a creation request. OS credentials, cluster id,
     * name, product, packs, description and start-after-install come from the request; the
     * security mode is stored as the stack model and the stack is fixed to the literal
     * "DEFAULT_STACK". Host AZs, extern parameters and AZ mode go through their translators, so an
     * omitted AZ list becomes an empty list and an omitted AZ mode becomes OFF.
     */
    public static com.huawei.bigdata.om.controller.api.model.Cluster convert2Cluster(APIClusterCreateRequest request)
        throws UnknownHostException
    {
        com.huawei.bigdata.om.controller.api.model.Cluster cluster = new com.huawei.bigdata.om.controller.api.model.Cluster();
        cluster.setUserName(request.getOsUserName());
        cluster.setPasswords(request.getOsPassword());
        cluster.setId(request.getClusterId());
        cluster.setName(request.getCluster().getName());
        cluster.setStackModel(request.getCluster().getSecurityMode());
        cluster.setStack("DEFAULT_STACK");
        cluster.setStartAfterInstall(request.isStartAfterInstall());
        cluster.setDescription(request.getCluster().getDescription());
        cluster.setProduct(request.getCluster().getProductType());
        cluster.setAzMode(convert2AZMode(request.getCluster().getAzMode()));
        cluster.setPackCombination(request.getCluster().getPacks());
        // Nodes, topology and configuration summary are all derived from the same host and service
        // lists. The topology resolves each instance address against the host list so instance
        // nodes carry full host details; the summary carries only configuration values per
        // component, role, group and instance.
        cluster.setNodeInfos(convert2NodeInfos(request.getCluster().getHosts()));
        cluster.setTopology(convert2Topology(request.getCluster().getServices(), request.getCluster().getHosts()));
        cluster.setConfigurations(convert2ConfigSummary(request.getCluster().getServices()));
        cluster.setHostAz(convert2HostAzs(request.getCluster().getHostAz()));
        cluster.setExternParam(convert2ExternParam(request.getCluster().getExternParam()));

        return cluster;
    }

    /**
     * Reverse of convert2APIExternParam: each API HA model constant maps to the controller
     * constant of the same name. A null API object yields a controller ExternParam whose HA model
     * is never set; a non-null one with an unmatched or null model sets it to null.
     */
    private static com.huawei.bigdata.om.controller.api.model.ExternParam convert2ExternParam(APIExternParam apiExternParam) {
        com.huawei.bigdata.om.controller.api.model.ExternParam externParam = new com.huawei.bigdata.om.controller.api.model.ExternParam();

        if (apiExternParam != null) {
            com.huawei.bigdata.om.controller.api.model.GsHaModel gsHaModel = null;
            if (apiExternParam.getGsHaModel() == APIGsHaModel.SingleAZMaterSlave) {
                gsHaModel = com.huawei.bigdata.om.controller.api.model.GsHaModel.SingleAZMaterSlave;
            } else if (apiExternParam.getGsHaModel() == APIGsHaModel.SingleAZActiveStandy2){
                gsHaModel = com.huawei.bigdata.om.controller.api.model.GsHaModel.SingleAZActiveStandy2;
            } else if (apiExternParam.getGsHaModel() == APIGsHaModel.DoubleAZMaterStandy3) {
                gsHaModel = com.huawei.bigdata.om.controller.api.model.GsHaModel.DoubleAZMaterStandy3;
            } else if (apiExternParam.getGsHaModel() == APIGsHaModel.ThreeAZMaterStandy3) {
                gsHaModel = com.huawei.bigdata.om.controller.api.model.GsHaModel.ThreeAZMaterStandy3;
            } else if (apiExternParam.getGsHaModel() == APIGsHaModel.ThreeAZMaterStandy4) {
                gsHaModel = com.huawei.bigdata.om.controller.api.model.GsHaModel.ThreeAZMaterStandy4;
            }
            externParam.setGsHaModel(gsHaModel);
        }

        return externParam;
    }

    /**
     * Converts each requested host with convert2Node, keeping request order; the first host whose
     * address cannot be resolved aborts the conversion with UnknownHostException.
     */
    private static List<com.huawei.bigdata.om.controller.api.model.Node> convert2NodeInfos(List<APIHostModel> apiHostModels)
        throws UnknownHostException
    {
        List<com.huawei.bigdata.om.controller.api.model.Node> nodeInfos = new ArrayList<>();
        for (APIHostModel host : apiHostModels)
        {
            nodeInfos.add(convert2Node(host));
        }
        return nodeInfos;
    }

    /**
     * A null or empty list returns a new empty list, so the cluster always receives a non-null AZ
     * list. Each AZ keeps its name and priority.
     */
    private static List<com.huawei.bigdata.om.controller.api.model.HostAz> convert2HostAzs(List<APIHostAz> apiHostAzs){
        List<com.huawei.bigdata.om.controller.api.model.HostAz> hostAzs = new ArrayList<>();
        if (CollectionUtils.isEmpty(apiHostAzs)){
            return hostAzs;
        }
        for (APIHostAz apiHostAz : apiHostAzs){
            hostAzs.add(convert2HostAz(apiHostAz));
        }
        return hostAzs;
    }

    private static com.huawei.bigdata.om.controller.api.model.HostAz convert2HostAz(APIHostAz apiHostAz){
        com.huawei.bigdata.om.controller.api.model.HostAz hostAz = new com.huawei.bigdata.om.controller.api.model.HostAz();
        hostAz.setName(apiHostAz.getName());
        hostAz.setPriority(apiHostAz.getPriority());
        return hostAz;
    }

    /**
     * Guards only against null; an empty list simply produces an empty result. Each AZ keeps its
     * name and priority.
     */
    private static List<APIHostAz> convert2ApiHostAzs(List<com.huawei.bigdata.om.controller.api.model.HostAz> hostAzs) {
        List<APIHostAz> apiHostAzs = new ArrayList<>();
        if (hostAzs == null) {
            return apiHostAzs;
        }

        for (com.huawei.bigdata.om.controller.api.model.HostAz hostAz : hostAzs) {
            apiHostAzs.add(convert2ApiHostAz(hostAz));
        }

        return apiHostAzs;
    }

    private static APIHostAz convert2ApiHostAz(com.huawei.bigdata.om.controller.api.model.HostAz hostAz){
        APIHostAz apiHostAz = new APIHostAz();

        apiHostAz.setName(hostAz.getName());
        apiHostAz.setPriority(hostAz.getPriority());

        return apiHostAz;
    }

    /**
     * Builds the cluster topology with one Component per requested service, in request order. The
     * component list is attached to the topology before it is filled, which works because the loop
     * then adds to that same ArrayList. The host list is passed down so each instance node can be
     * filled from the matching host entry.
     */
    private static ClusterTopology convert2Topology(List<APIServiceModel> apiServiceModels,
                                                    List<APIHostModel> apiHostModels)
            throws UnknownHostException
    {
        ClusterTopology topology = new ClusterTopology();
        ArrayList<Component> componentList = new ArrayList<>();
        topology.setComponents(componentList);
        for (APIServiceModel apiService : apiServiceModels)
        {
            componentList.add(convert2Component(apiService, apiHostModels));
        }
        return topology;
    }

    /**
     * Converts one component's configuration set to API form: component-level values first, then
     * one APIRoleConfigs per role through convert2APIRoleConfigs, which nests instance groups and
     * the instances under each group. It uses the List<ConfigurationDefinition> overload, so no
     * default values are exported.
     */
    public static APIServiceConfigs convert2APIServiceConfigs(ComponentConfigurations componentConfigurations)
            throws UnknownHostException
    {
        APIServiceConfigs apiServiceConfigs = new APIServiceConfigs();
        apiServiceConfigs.setName(componentConfigurations.getComponentName());
        apiServiceConfigs.setConfigurations(convert2APIConfigurations(componentConfigurations.getConfigurations()));

        for (RoleConfigurations roleConfigurations : componentConfigurations.getChildren())
        {
            apiServiceConfigs.getRoleConfigs().add(convert2APIRoleConfigs(roleConfigurations));
        }

        return apiServiceConfigs;
    }

    /**
     * Group-level values are copied for every declared group, but the instance list is rebuilt per
     * group by scanning all of the role's instances, so the work grows with groups times instances
     * and an instance is resolved once for each group it lands in.
     */
    private static APIRoleConfigs convert2APIRoleConfigs(RoleConfigurations roleConfigurations)
            throws UnknownHostException
    {
        APIRoleConfigs apiRoleConfigs = new APIRoleConfigs();
        apiRoleConfigs.setName(roleConfigurations.getRoleName());
        apiRoleConfigs.setConfigurations(convert2APIConfigurations(roleConfigurations.getConfigurations()));

        for (RoleInstanceGroupConfigurations instanceGroupConfigurations : roleConfigurations
            .getRoleInstanceGroupConfigurations())
        {
            APIInstanceGroupConfigs apiInstanceGroupConfigs = new APIInstanceGroupConfigs();
            apiInstanceGroupConfigs.setName(instanceGroupConfigurations.getName());
            apiInstanceGroupConfigs.setConfigurations(
                convert2APIConfigurations(instanceGroupConfigurations.getConfigurations()));

            // Example: groups G1 and G2, instance A naming G1, B naming no group, C naming G3. G1
            // receives A and B, G2 receives B, and C appears under neither group, because G3 is
            // not one of the declared groups.
            for (RoleInstanceConfiguration instanceConfigurations : roleConfigurations.getChildren())
            {
                // An instance that names its group is listed under that group only; exported
                // templates carry no group name, so such instances stay under every group.
                if (StringUtils.isNotEmpty(instanceConfigurations.getAssociataInstanceGroupName())
                    && !StringUtils.equals(instanceConfigurations.getAssociataInstanceGroupName(),
                    instanceGroupConfigurations.getName()))
                {
                    continue;
                }
                APIInstanceConfigs apiInstanceConfigs = new APIInstanceConfigs();
                // The address is read from the instance's node, so an instance configuration
                // without a node throws NullPointerException.
                String instanceIP = InetAddress.getByName(instanceConfigurations.getNode()
                    .getIpAddress()).getHostAddress();
                apiInstanceConfigs.setIp(instanceIP);
                apiInstanceConfigs.setConfigurations(
                    convert2APIConfigurations(instanceConfigurations.getConfigurations()));

                apiInstanceGroupConfigs.getInstanceConfigs().add(apiInstanceConfigs);
            }

            apiRoleConfigs.getInstanceGroupConfigs().add(apiInstanceGroupConfigs);
        }

        return apiRoleConfigs;
    }

    /**
     * Overload for configuration definitions: copies only name, value and config group, leaving
     * out the default value and the wider metadata that convert2APIConfigurationDefinitions
     * exports.
     */
    private static List<APIConfiguration> convert2APIConfigurations(
        List<ConfigurationDefinition> configurationDefinitions)
    {
        List<APIConfiguration> configurations = new ArrayList<>();
        for (ConfigurationDefinition configurationDefinition : configurationDefinitions)
        {
            APIConfiguration apiConfiguration = new APIConfiguration();
            apiConfiguration.setName(configurationDefinition.getName());
            apiConfiguration.setValue(configurationDefinition.getValue());
            apiConfiguration.setConfigFile(configurationDefinition.getConfigGroup());

            configurations.add(apiConfiguration);
        }
        return configurations;
    }

    /**
     * Builds the configuration summary that goes with a creation or service-add request. Each
     * service becomes a ComponentConfigurations whose pack name is derived from the component id
     * by ToolUtils.getPackNameFromComponentId, holding the service-level values and one
     * RoleConfigurations per role. Each entry keeps its overwrite and inherit flags through
     * convert2ConfigurationDefinitions.
     */
    public static ConfigurationsSummary convert2ConfigSummary(List<APIServiceModel> apiServiceModels)
            throws UnknownHostException
    {
        ConfigurationsSummary configSummary = new ConfigurationsSummary();
        for (APIServiceModel apiService : apiServiceModels)
        {
            ComponentConfigurations componentConfigs = new ComponentConfigurations();
            componentConfigs.setComponentName(apiService.getName());
            componentConfigs.setPackName(ToolUtils.getPackNameFromComponentId(apiService.getComponentId()));
            componentConfigs.setConfigurations(convert2ConfigurationDefinitions(apiService.getConfigurations()));
            for (APIRoleModel roleModel : apiService.getRoles())
            {
                RoleConfigurations roleConfigurations = convert2RoleConfigurations(roleModel);
                componentConfigs.getChildren().add(roleConfigurations);
            }
            configSummary.getComponents().add(componentConfigs);
        }
        return configSummary;
    }

    /**
     * Converts a requested role to configuration form. Group configurations and instance
     * configurations end up in two separate lists; the instance entries built here record only the
     * node address and values, not the group name. It is overloaded with the APIRoleConfigs
     * version further down, chosen by argument type.
     */
    private static RoleConfigurations convert2RoleConfigurations(APIRoleModel roleModel)
            throws UnknownHostException
    {
        RoleConfigurations roleConfigurations = new RoleConfigurations();
        roleConfigurations.setRoleName(roleModel.getName());
        roleConfigurations.setConfigurations(convert2ConfigurationDefinitions(roleModel.getConfigurations()));

        for (APIInstanceGroupModel instanceGroupModel : roleModel.getInstanceGroups())
        {
            roleConfigurations.getRoleInstanceGroupConfigurations()
                    .add(convert2RoleInstanceGroupConfigurations(instanceGroupModel));
        }

        for (APIInstanceModel instanceModel : roleModel.getInstances())
        {
            roleConfigurations.getChildren().add(convert2RoleInstanceConfigurations(instanceModel));
        }
        return roleConfigurations;
    }

    /**
     * Only the group name and group-level values are carried over; the group description goes to
     * the topology through convert2RoleInstanceGroup instead.
     */
    private static RoleInstanceGroupConfigurations convert2RoleInstanceGroupConfigurations(
            APIInstanceGroupModel instanceGroupModel)
    {
        RoleInstanceGroupConfigurations instanceGroupConfigurations = new RoleInstanceGroupConfigurations();
        instanceGroupConfigurations.setName(instanceGroupModel.getName());
        instanceGroupConfigurations
                .setConfigurations(convert2ConfigurationDefinitions(instanceGroupModel.getConfigurations()));

        return instanceGroupConfigurations;
    }

    /**
     * Each instance configuration is keyed by a Node carrying only the normalised address; host
     * name and other node fields stay unset here, unlike the nodes that convert2RoleInstance
     * builds for the topology.
     */
    private static RoleInstanceConfiguration convert2RoleInstanceConfigurations(APIInstanceModel instanceModel)
            throws UnknownHostException
    {
        RoleInstanceConfiguration instanceConfiguration = new RoleInstanceConfiguration();
        com.huawei.bigdata.om.controller.api.model.Node node = new com.huawei.bigdata.om.controller.api.model.Node();
        String instanceIP = InetAddress.getByName(instanceModel.getIp()).getHostAddress();
        node.setIpAddress(instanceIP);
        instanceConfiguration.setNode(node);
        instanceConfiguration.setConfigurations(convert2ConfigurationDefinitions(instanceModel.getConfigurations()));
        return instanceConfiguration;
    }

    /**
     * Builds a controller Node from an API host. Both addresses are resolved and normalised, and
     * the node's name is set to the normalised management address rather than the host name, so a
     * host named node-1 is named after its address. Rack, node group and AZ are copied unchanged.
     */
    private static com.huawei.bigdata.om.controller.api.model.Node convert2Node(APIHostModel host)
            throws UnknownHostException
    {
        com.huawei.bigdata.om.controller.api.model.Node node = new com.huawei.bigdata.om.controller.api.model.Node();
        node.setHostName(host.getHostName());
        String ip = InetAddress.getByName(host.getIp()).getHostAddress();
        String businessIp = InetAddress.getByName(host.getBusinessIp()).getHostAddress();
        node.setIpAddress(ip);
        node.setName(ip);
        node.setBusinessIpAddress(businessIp);
        node.setRack(host.getRack());
        node.setNodeGroup(host.getNodeGroup());
        node.setAz(host.getAz());
        return node;
    }

    /**
     * Fills an existing controller Cluster for adding services and hosts: OS password and user
     * name, pack combination, node infos, topology and configuration summary are set from the
     * request, replacing what those fields held. Other fields of the passed cluster, such as its
     * id and name, stay as the caller set them.
     */
    public static void wrapCluster(APIServiceHostCreateRequest serviceCreateRequest,
                                   com.huawei.bigdata.om.controller.api.model.Cluster cluster)
            throws UnknownHostException
    {
        cluster.setPasswords(serviceCreateRequest.getOsPassword());
        cluster.setUserName(serviceCreateRequest.getOsUserName());
        cluster.setPackCombination(serviceCreateRequest.getPacks());
        cluster.setNodeInfos(convert2NodeInfos(serviceCreateRequest.getHosts()));
        cluster.setTopology(convert2Topology(serviceCreateRequest.getServices(), serviceCreateRequest.getHosts()));
        cluster.setConfigurations(convert2ConfigSummary(serviceCreateRequest.getServices()));
    }

    /**
     * Builds a topology Component from an API service. Names and component id are copied, and the
     * dependency and association lists are passed on unconverted. Roles are converted with the
     * host list so their instances get full node details.
     */
    private static Component convert2Component(APIServiceModel serviceModel, List<APIHostModel> hosts)
            throws UnknownHostException
    {
        Component component = new Component();
        component.setName(serviceModel.getName());
        component.setComponentName(serviceModel.getComponentName());
        component.setDisplayName(serviceModel.getDisplayName());
        component.setComponentId(serviceModel.getComponentId());

        component.setDependOnServices(serviceModel.getDependOnServices());
        component.setRelateToServices(serviceModel.getAssociates());

        for (APIRoleModel roleModel : serviceModel.getRoles())
        {
            component.getRoleList().add(convert2Role(roleModel, hosts));
        }
        return component;
    }

    /**
     * Builds a controller Role. Its instance groups hold name and description only, since
     * configuration values travel separately in the configuration summary. After all instances are
     * converted, a second pass builds the role's node list with one entry per instance, in
     * instance order, so two instances on the same host add two Node objects for that host.
     */
    private static com.huawei.bigdata.om.controller.api.model.Role convert2Role(APIRoleModel roleModel,
                                                                                List<APIHostModel> hosts)
            throws UnknownHostException
    {
        com.huawei.bigdata.om.controller.api.model.Role role = new com.huawei.bigdata.om.controller.api.model.Role();
        role.setName(roleModel.getName());
        for (APIInstanceGroupModel instanceGroupModel : roleModel.getInstanceGroups())
        {
            role.getInstanceGroupList().add(convert2RoleInstanceGroup(instanceGroupModel));
        }

        for (APIInstanceModel instanceModel : roleModel.getInstances())
        {
            role.getRoleInstanceList().add(convert2RoleInstance(instanceModel, role, hosts));
        }

        List<com.huawei.bigdata.om.controller.api.model.Node> nodeInfos = new ArrayList<>();
        role.setNodes(nodeInfos);

        for (com.huawei.bigdata.om.controller.api.model.RoleInstance instance : role.getRoleInstanceList())
        {
            // This pass needs every instance converted first because it reads each instance's
            // node. An instance with a pair name or a non-empty relation list gets a stripped copy
            // that carries only pair name, relation pairs and addition text.
            if (StringUtils.isNotEmpty(instance.getPairName())
                    || (null != instance.getRelationPair() && instance.getRelationPair().size() != 0))
            {
                com.huawei.bigdata.om.controller.api.model.RoleInstance roleInstance = new com.huawei.bigdata.om.controller.api.model.RoleInstance();

                if (StringUtils.isNotEmpty(instance.getPairName()))
                {
                    roleInstance.setPairName(instance.getPairName());
                }
                if (null != instance.getRelationPair() && instance.getRelationPair().size() != 0)
                {
                    roleInstance.setRelationPair(instance.getRelationPair());
                }
                if (StringUtils.isNotEmpty(instance.getAddtion()))
                {
                    roleInstance.setAddtion(instance.getAddtion());
                }
                List<com.huawei.bigdata.om.controller.api.model.RoleInstance> instances = new ArrayList<>();
                instances.add(roleInstance);
                // The node receives a new one-element instances list, replacing any list it
                // already had. Example: an instance with pair name "ns1" and no relation pairs
                // leaves its node holding one RoleInstance whose only set field is pair name
                // "ns1".
                instance.getNode().setInstances(instances);
            }

            nodeInfos.add(instance.getNode());
        }
        return role;
    }

    /**
     * The group keeps only name and description; its configuration values are in the separate
     * configuration summary.
     */
    private static RoleInstanceGroup convert2RoleInstanceGroup(APIInstanceGroupModel instanceGroupModel)
    {

        RoleInstanceGroup roleInstanceGroup = new RoleInstanceGroup();
        roleInstanceGroup.setName(instanceGroupModel.getName());
        roleInstanceGroup.setDescription(instanceGroupModel.getDescription());
        return roleInstanceGroup;
    }

    /**
     * Builds a controller RoleInstance from an API instance. The group is a new RoleInstanceGroup
     * carrying only the name, not the group object built in convert2Role. The node starts as a
     * bare node with just the normalised address and is replaced by a full convert2Node result
     * when findNode locates a host with the same address, so an instance on a host missing from
     * the request keeps only its address.
     */
    private static com.huawei.bigdata.om.controller.api.model.RoleInstance convert2RoleInstance(
        APIInstanceModel instanceModel, com.huawei.bigdata.om.controller.api.model.Role role,
            List<APIHostModel> hosts)
        throws UnknownHostException
    {
        com.huawei.bigdata.om.controller.api.model.RoleInstance roleInstance = new com.huawei.bigdata.om.controller.api.model.RoleInstance();
        RoleInstanceGroup ownerInstanceGroup = new RoleInstanceGroup();
        ownerInstanceGroup.setName(instanceModel.getInstanceGroupName());
        roleInstance.setInstanceGroup(ownerInstanceGroup);
        com.huawei.bigdata.om.controller.api.model.Node node = new com.huawei.bigdata.om.controller.api.model.Node();
        String ip = InetAddress.getByName(instanceModel.getIp()).getHostAddress();
        node.setIpAddress(ip);

        APIHostModel hostModel = findNode(ip, hosts);
        if (hostModel != null)
        {
            node = convert2Node(hostModel);
        }

        roleInstance.setNode(node);
        roleInstance.setPairName(instanceModel.getPairName());
        roleInstance.setAddtion(instanceModel.getAddition());
        List<String> relationPairs = new ArrayList<>();
        // Relation pairs arrive as one comma-separated string: "ns1,ns2" gives [ns1, ns2], while
        // null or "" gives an empty list. String.split drops trailing empty strings, so "ns1,"
        // gives [ns1], but ",ns1" keeps a leading empty entry.
        if (null != instanceModel.getRelationPairs() && !"".equals(instanceModel.getRelationPairs()))
        {
            String[] relationPairsArr = instanceModel.getRelationPairs().split(",");
            for (int i = 0; i < relationPairsArr.length; i++)
            {
                relationPairs.add(relationPairsArr[i]);
            }
        }
        roleInstance.setRelationPair(relationPairs);
        return roleInstance;
    }

    /**
     * Linear search of the requested hosts. Each host address is resolved again on every call, so
     * two spellings of the same IPv6 address match, and the comparison also ignores case. Returns
     * the first match or null; a host with an unresolvable address throws even when a later host
     * would match.
     */
    private static APIHostModel findNode(String ip, List<APIHostModel> hosts)
            throws UnknownHostException
    {
        for (APIHostModel apiHostModel : hosts)
        {
            String apiIP = InetAddress.getByName(apiHostModel.getIp()).getHostAddress();
            if (StringUtils.equalsIgnoreCase(apiIP, ip))
            {
                return apiHostModel;
            }
        }
        return null;
    }

    /**
     * Builds the full service view: names, description, config status, extra commands, roles with
     * status summaries, running status from operational and health state, and capability flags for
     * password change, rolling restart and stack collection. Ranger authorization shows ENABLE
     * only for RangerAuthStatus.ENABLE, and maintenance mode goes through
     * APIMaintenanceMode.valueOf.
     */
    public static APIService convert2APIService(Component component)
    {
        APIService apiService = new APIService();
        apiService.setComponentName(component.getComponentName());
        apiService.setDisplayName(component.getDisplayName());
        apiService.setName(component.getName());
        apiService.setConfigStatus(toAPIConfigurationStatus(component.getConfigStatus()));
        apiService.setDescription(component.getDescription());
        for (Extracmd extraCommand : component.getExtracmdList())
        {
            apiService.getExtraCommands().add(convert2APIServiceExtraCommand(extraCommand));
        }

        apiService.setName(apiService.getName());
        apiService.setNecessary(apiService.isNecessary());
        for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList())
        {
            apiService.getRoleList().add(convert2APIRole(role));
        }

        apiService.setRunningStatus(convert2APIServiceRunningStatus(component.getOperationalStatus(), component.getHealthStatus()));
        apiService.setSupportModifyPwd(component.isModifyPwd());
        apiService.setNecessary(component.isNecessary());
        apiService.setSupportRollingRestart(component.isRollingSupport());
        apiService.setComponentId(component.getComponentId());
        apiService.setSupportCollectStackInfo(component.isSupportCollectStackInfo());
        apiService.setMaintenanceMode(APIMaintenanceMode.valueOf(component.getMaintenanceMode()));
        apiService.setRangerAuthStatus(convert2APIRangerAuthStatus(component.getRangerAuthStatus()));
        return apiService;
    }

    /**
     * ENABLE maps to ENABLE; DISABLE, any other value and null all map to DISABLE.
     */
    private static APIRangerAuthStatus convert2APIRangerAuthStatus(RangerAuthStatus rangerAuthStatus) {
        if (rangerAuthStatus == RangerAuthStatus.ENABLE) {
            return APIRangerAuthStatus.ENABLE;
        }
        return APIRangerAuthStatus.DISABLE;
    }

    /**
     * Reverse of the method above: only the API ENABLE gives ENABLE, and any other value or null
     * gives DISABLE.
     */
    public static RangerAuthStatus convert2RangerAuthStatus(APIRangerAuthStatus apiRangerAuthStatus) {
        if (apiRangerAuthStatus == APIRangerAuthStatus.ENABLE) {
            return RangerAuthStatus.ENABLE;
        }
        return RangerAuthStatus.DISABLE;
    }

    /**
     * Lighter service view for listings: names, config status, maintenance mode, role names only
     * and running status, without extra commands, description or capability flags.
     */
    public static APILightService convert2APILightService(Component component)
    {
        APILightService apiLightService = new APILightService();
        apiLightService.setName(component.getName());
        apiLightService.setComponentName(component.getComponentName());
        apiLightService.setDisplayName(component.getDisplayName());
        apiLightService.setConfigStatus(toAPIConfigurationStatus(component.getConfigStatus()));
        apiLightService.setMaintenanceMode(APIMaintenanceMode.valueOf(component.getMaintenanceMode()));
        for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList())
        {
            apiLightService.getRoleList().add(convert2APILightRole(role));
        }
        apiLightService.setRunningStatus(convert2APIServiceRunningStatus(component.getOperationalStatus(), component.getHealthStatus()));
        return apiLightService;
    }

    /**
     * Copies name and title, and takes the confirm message from the command's confirmMsg field.
     */
    private static APIServiceExtraCommand convert2APIServiceExtraCommand(Extracmd extraCommand)
    {
        APIServiceExtraCommand apiExtraCommand = new APIServiceExtraCommand();
        apiExtraCommand.setName(extraCommand.getName());
        apiExtraCommand.setTitle(extraCommand.getTitle());
        apiExtraCommand.setConfirmMessage(extraCommand.getConfirmMsg());
        return apiExtraCommand;
    }

    /**
     * Role view: the short name is the role's codename, the role type is matched by name and may
     * be null, and the status summary holds one entry per running-summary count, in source order,
     * converted by toStatusSummary.
     */
    private static APIRole convert2APIRole(com.huawei.bigdata.om.controller.api.model.Role role)
    {
        APIRole apiRole = new APIRole();
        apiRole.setDescription(role.getDescription());
        apiRole.setName(role.getName());
        apiRole.setShortName(role.getCodename());
        apiRole.setInstanceNum(role.getInstanceCount());
        apiRole.setRoleType(toAPIRoleType(role.getRoleType()));
        apiRole.setSupportCollectStackInfo(role.isSupportCollectStackInfo());
        apiRole.setSupportDecom(role.isSupportDecom());
        for (CountEntry countEntry : role.getRunningSummary())
        {
            apiRole.getStatusSummary().add(toStatusSummary(countEntry));
        }
        return apiRole;
    }

    private static APILightRole convert2APILightRole(com.huawei.bigdata.om.controller.api.model.Role role)
    {
        APILightRole apiLightRole = new APILightRole();
        apiLightRole.setName(role.getName());
        return apiLightRole;
    }

    /**
     * Matches the string exactly and case-sensitively against the names MN, CN and DN. Any other
     * string, a different case or null returns null, so roles of other types carry no role type.
     */
    private static APIRoleType toAPIRoleType(String roleType)
    {
        if (StringUtils.equals(APIRoleType.MN.name(), roleType))
        {
            return APIRoleType.MN;
        }
        else if (StringUtils.equals(APIRoleType.CN.name(), roleType))
        {
            return APIRoleType.CN;
        }
        else if (StringUtils.equals(APIRoleType.DN.name(), roleType))
        {
            return APIRoleType.DN;
        }
        return null;
    }

    /**
     * The count is copied as is, and the running status is looked up by name with
     * APIInstanceStatus.valueOf rather than through a defaulting translator.
     */
    private static APIRoleStatusSummary toStatusSummary(CountEntry runningSummary)
    {
        APIRoleStatusSummary statusSummary = new APIRoleStatusSummary();
        statusSummary.setCount(runningSummary.getCount());
        statusSummary.setRunningStatus(APIInstanceStatus.valueOf(runningSummary.getName()));
        return statusSummary;
    }

    private static APIInstanceStatus convertProcessHealthState2APIInstanceStatus(String name)
    {
        if (StringUtils.equals(ProcessHealthState.GOOD.name(), name))
        {
            return APIInstanceStatus.GOOD;
        }
        else if (StringUtils.equals(ProcessHealthState.BAD.name(), name))
        {
            return APIInstanceStatus.BAD;
        }
        else if (StringUtils.equals(ProcessHealthState.UNKNOWN.name(), name))
        {
            return APIInstanceStatus.UNKNOWN;
        }
        else if (StringUtils.equals(ProcessHealthState.NA.name(), name))
        {
            return APIInstanceStatus.UNKNOWN;
        }
        return APIInstanceStatus.UNKNOWN;
    }

    /**
     * Maps the controller status through a switch; constants not listed fall through to UNKNOWN. A
     * null ConfigurationStatus, or a null status inside it, throws NullPointerException, because a
     * switch on a null enum value throws.
     */
    private static APIConfigurationStatus toAPIConfigurationStatus(ConfigurationStatus configStatus)
    {
        switch (configStatus.getStatus())
        {
            case UNKNOWN:
                return APIConfigurationStatus.UNKNOWN;
            case CONFIGURING:
                return APIConfigurationStatus.CONFIGURING;
            case FAILED:
                return APIConfigurationStatus.FAILED;
            case EXPIRED:
                return APIConfigurationStatus.EXPIRED;
            case SYNCHRONIZED:
                return APIConfigurationStatus.SYNCHRONIZED;
        }
        return APIConfigurationStatus.UNKNOWN;
    }

    public static APISummary convert2APISummary(Summary summary)
    {
        return new APISummary();
    }

    /**
     * Builds the configuration summary for a configuration update request. Each component entry is
     * added to the summary before its fields are set; because the same object is then filled, the
     * order does not change the result. Roles go through the APIRoleConfigs overload of
     * convert2RoleConfigurations, and unlike convert2ConfigSummary no pack name is set.
     */
    public static ConfigurationsSummary convert2ConfigurationsSummary(APIConfigurationsUpdateRequest updateRequest)
            throws UnknownHostException
    {
        ConfigurationsSummary configSummary = new ConfigurationsSummary();
        for (APIServiceConfigs apiServiceConfigs : updateRequest.getServiceConfigs())
        {
            ComponentConfigurations componentConfigs = new ComponentConfigurations();
            configSummary.getComponents().add(componentConfigs);
            componentConfigs.setComponentName(apiServiceConfigs.getName());
            componentConfigs.setConfigurations(convert2ConfigurationDefinitions(apiServiceConfigs.getConfigurations()));

            for (APIRoleConfigs apiRoleConfigs : apiServiceConfigs.getRoleConfigs())
            {
                componentConfigs.getChildren().add(convert2RoleConfigurations(apiRoleConfigs));
            }
        }
        return configSummary;
    }

    /**
     * Group configurations and instance configurations are collected side by side: each group's
     * own values join the group list, and its instances join the role's flat instance list in
     * group order. Example: G1 with instances A and B, G2 with C gives groups [G1, G2] and
     * instances [A, B, C]; the group each instance came from is not recorded on the instance
     * entries.
     */
    private static RoleConfigurations convert2RoleConfigurations(APIRoleConfigs apiRoleConfigs)
            throws UnknownHostException
    {
        RoleConfigurations roleConfigurations = new RoleConfigurations();
        roleConfigurations.setRoleName(apiRoleConfigs.getName());
        roleConfigurations.setConfigurations(convert2ConfigurationDefinitions(apiRoleConfigs.getConfigurations()));

        for (APIInstanceGroupConfigs apiInstanceGroupConfigs : apiRoleConfigs.getInstanceGroupConfigs())
        {
            roleConfigurations.getRoleInstanceGroupConfigurations()
                    .add(convert2RoleInstanceGroupConfigurations(apiInstanceGroupConfigs));

            for (APIInstanceConfigs apiInstanceConfigs : apiInstanceGroupConfigs.getInstanceConfigs())
            {
                roleConfigurations.getChildren().add(convert2RoleInstanceConfiguration(apiInstanceConfigs));
            }
        }

        return roleConfigurations;
    }

    private static RoleInstanceGroupConfigurations convert2RoleInstanceGroupConfigurations(
        APIInstanceGroupConfigs apiInstanceGroupConfigs)
    {
        RoleInstanceGroupConfigurations roleInstanceGroupConfigs = new RoleInstanceGroupConfigurations();
        roleInstanceGroupConfigs.setName(apiInstanceGroupConfigs.getName());
        roleInstanceGroupConfigs
                .setConfigurations(convert2ConfigurationDefinitions(apiInstanceGroupConfigs.getConfigurations()));
        return roleInstanceGroupConfigs;
    }

    /**
     * Instance entries are keyed only by a Node holding the normalised address; one address that
     * cannot be resolved fails the whole update request.
     */
    private static RoleInstanceConfiguration convert2RoleInstanceConfiguration(APIInstanceConfigs apiInstanceConfigs)
        throws UnknownHostException
    {
        RoleInstanceConfiguration roleInstanceConfigs = new RoleInstanceConfiguration();
        com.huawei.bigdata.om.controller.api.model.Node node = new com.huawei.bigdata.om.controller.api.model.Node();
        String instanceIP = InetAddress.getByName(apiInstanceConfigs.getIp()).getHostAddress();
        node.setIpAddress(instanceIP);
        roleInstanceConfigs.setNode(node);
        roleInstanceConfigs.setConfigurations(convert2ConfigurationDefinitions(apiInstanceConfigs.getConfigurations()));
        return roleInstanceConfigs;
    }

    /**
     * Turns API values into definitions with name, value, config group and the overwrite and
     * inherit flags; other definition fields keep their defaults. Every request-side converter
     * here ends in this method, so these five fields are the only per-entry values those
     * converters pass on.
     */
    private static List<ConfigurationDefinition> convert2ConfigurationDefinitions(List<APIConfiguration> apiConfigurations)
    {
        List<ConfigurationDefinition> configList = new ArrayList<>();
        for (APIConfiguration apiConfiguration : apiConfigurations)
        {
            ConfigurationDefinition configurationDefinition = new ConfigurationDefinition();
            configurationDefinition.setName(apiConfiguration.getName());
            configurationDefinition.setValue(apiConfiguration.getValue());
            configurationDefinition.setConfigGroup(apiConfiguration.getConfigFile());
            configurationDefinition.setOverwrite(apiConfiguration.isOverwrite());
            configurationDefinition.setInherit(apiConfiguration.isInherit());
            configList.add(configurationDefinition);
        }
        return configList;
    }

    /**
     * Converts a component's configuration set with full per-entry metadata into the service view,
     * with instances nested under their groups through convert2APIRoleConfigurations.
     */
    public static APIServiceConfigurations convert2APIServiceConfigurations(
            ComponentConfigurations componentConfigurations)
            throws UnknownHostException
    {
        APIServiceConfigurations serviceConfigurations = new APIServiceConfigurations();
        serviceConfigurations.setName(componentConfigurations.getComponentName());
        serviceConfigurations
                .setConfigurations(convert2APIConfigurationDefinitions(componentConfigurations.getConfigurations()));

        for (RoleConfigurations roleConfigurations : componentConfigurations.getChildren())
        {
            serviceConfigurations.getRolesConfigurations().add(convert2APIRoleConfigurations(roleConfigurations));
        }

        return serviceConfigurations;
    }

    /**
     * Same shape and nesting as convert2APIServiceConfigurations, but fills an
     * APIComponentConfiguration whose name field is the component name.
     */
    public static APIComponentConfiguration convert2APIComponentConfiguration(ComponentConfigurations componentConfigurations) throws UnknownHostException {
        APIComponentConfiguration componentConfiguration = new APIComponentConfiguration();
        componentConfiguration.setComponentName(componentConfigurations.getComponentName());
        componentConfiguration.setConfigurations(convert2APIConfigurationDefinitions(componentConfigurations.getConfigurations()));
        for (RoleConfigurations roleConfigurations : componentConfigurations.getChildren())
        {
            componentConfiguration.getRolesConfigurations().add(convert2APIRoleConfigurations(roleConfigurations));
        }
        return componentConfiguration;
    }

    /**
     * Builds the role view with instances nested under groups. Every declared group is converted
     * first; then each instance joins the group whose name equals its associated group name. If
     * none matches, a bare group with that name and no group-level values is created and appended,
     * and later instances naming it find it because the lookup covers appended groups. Example:
     * declared [G1], instances A(G1), B(G2), C(G2) give G1 [A] and a new G2 [B, C].
     */
    private static APIRoleConfigurations convert2APIRoleConfigurations(RoleConfigurations roleConfigurations)
            throws UnknownHostException
    {
        APIRoleConfigurations apiRoleConfigurations = new APIRoleConfigurations();
        apiRoleConfigurations.setName(roleConfigurations.getRoleName());
        apiRoleConfigurations.setConfigurations(convert2APIConfigurationDefinitions(roleConfigurations.getConfigurations()));

        for (RoleInstanceGroupConfigurations roleInstanceGroupConfigurations : roleConfigurations.getRoleInstanceGroupConfigurations())
        {
            apiRoleConfigurations.getInstanceGroupsConfigurations().add(convert2APIInstanceGroupConfigurations(roleInstanceGroupConfigurations));
        }

        for (RoleInstanceConfiguration roleInstanceConfiguration : roleConfigurations.getChildren())
        {
            APIInstanceGroupConfigurations associateGroup =
                    findAPIInstanceGroupConfigurations(apiRoleConfigurations
                            .getInstanceGroupsConfigurations(), roleInstanceConfiguration
                            .getAssociataInstanceGroupName());
            // Instances whose group name is null all gather in one group named null, since
            // StringUtils.equals treats two nulls as equal; an empty name and a null name are not
            // equal and form separate groups.
            if (null == associateGroup)
            {
                associateGroup = buildAPIInstanceGroupConfigurations(roleInstanceConfiguration
                        .getAssociataInstanceGroupName());
                apiRoleConfigurations.getInstanceGroupsConfigurations().add(associateGroup);
            }

            associateGroup.getInstancesConfigurations().add(convert2APIInstanceConfigurations(roleInstanceConfiguration));
        }

        return apiRoleConfigurations;
    }

    /**
     * Returns the first group with exactly this name, compared case-sensitively, or null when none
     * matches.
     */
    private static APIInstanceGroupConfigurations findAPIInstanceGroupConfigurations(
            List<APIInstanceGroupConfigurations> apiInstanceGroupConfigurationsList,
            String groupName)
    {
        for (APIInstanceGroupConfigurations apiInstanceGroupConfigurations : apiInstanceGroupConfigurationsList)
        {
            if (StringUtils.equals(apiInstanceGroupConfigurations.getName(), groupName))
            {
                return apiInstanceGroupConfigurations;
            }
        }

        return null;
    }

    private static APIInstanceGroupConfigurations convert2APIInstanceGroupConfigurations(
            RoleInstanceGroupConfigurations roleInstanceGroupConfigurations)
    {
        APIInstanceGroupConfigurations apiInstanceGroupConfigurations = new APIInstanceGroupConfigurations();
        apiInstanceGroupConfigurations.setName(roleInstanceGroupConfigurations.getName());
        apiInstanceGroupConfigurations
                .setConfigurations(convert2APIConfigurationDefinitions(roleInstanceGroupConfigurations.getConfigurations()));
        return apiInstanceGroupConfigurations;
    }

    /**
     * Creates a group holding only a name; it stands for a group an instance refers to but the
     * role did not declare.
     */
    private static APIInstanceGroupConfigurations buildAPIInstanceGroupConfigurations(String groupName)
    {
        APIInstanceGroupConfigurations apiInstanceGroupConfigurations = new APIInstanceGroupConfigurations();
        apiInstanceGroupConfigurations.setName(groupName);

        return apiInstanceGroupConfigurations;
    }

    /**
     * The instance address is normalised, and each configuration entry is converted with its full
     * metadata.
     */
    private static APIInstanceConfigurations convert2APIInstanceConfigurations(RoleInstanceConfiguration roleInstanceConfiguration)
            throws UnknownHostException
    {
        APIInstanceConfigurations apiInstanceConfigurations = new APIInstanceConfigurations();
        String instanceIP = InetAddress.getByName(roleInstanceConfiguration.getNode().getIpAddress()).getHostAddress();
        apiInstanceConfigurations.setIp(instanceIP);
        apiInstanceConfigurations.setConfigurations(convert2APIConfigurationDefinitions(roleInstanceConfiguration.getConfigurations()));
        return apiInstanceConfigurations;
    }

    /**
     * Copies every listed definition attribute to the API entry. Some are renamed on the way:
     * config group becomes config file, vConf becomes value conf, vEvent becomes value event and
     * vType becomes value type, while valueExtend and extendValue stay two separate fields.
     */
    private static List<APIConfigurationDefinition> convert2APIConfigurationDefinitions(
            List<ConfigurationDefinition> configurationDefinitions)
    {
        List<APIConfigurationDefinition> configurations = new ArrayList<>();
        for (ConfigurationDefinition configurationDefinition : configurationDefinitions)
        {
            APIConfigurationDefinition apiConfiguration = new APIConfigurationDefinition();
            apiConfiguration.setClassdesc(configurationDefinition.getClassdesc());
            apiConfiguration.setClassification(configurationDefinition.getClassification());
            apiConfiguration.setConfigFile(configurationDefinition.getConfigGroup());
            apiConfiguration.setDefaultValue(configurationDefinition.getDefaultValue());
            apiConfiguration.setDescription(configurationDefinition.getDescription());
            apiConfiguration.setLive(configurationDefinition.getLive());
            apiConfiguration.setUnitsWithScales(configurationDefinition.getUnitsWithScales());
            apiConfiguration.setName(configurationDefinition.getName());
            apiConfiguration.setNonUniform(configurationDefinition.isNonUniform());
            apiConfiguration.setReadonly(configurationDefinition.getReadonly());
            apiConfiguration.setScope(configurationDefinition.getScope());
            apiConfiguration.setType(configurationDefinition.getType());
            apiConfiguration.setValue(configurationDefinition.getValue());
            apiConfiguration.setValueConf(configurationDefinition.getvConf());
            apiConfiguration.setValueEvent(configurationDefinition.getvEvent());
            apiConfiguration.setValueExtend(configurationDefinition.getValueExtend());
            apiConfiguration.setValueType(configurationDefinition.getvType());
            apiConfiguration.setExpandModify(configurationDefinition.getExpandModify());
            apiConfiguration.setExtendValue(configurationDefinition.getExtendValue());
            configurations.add(apiConfiguration);
        }
        return configurations;
    }

    /**
     * Reads only the first ServiceConfigurations of the topology; further entries are ignored, and
     * an empty list returns an object with nothing set. The component name is derived from the
     * service name by ToolUtils.getComponentNameFromServiceName. Service classifications come
     * first, then one APIRoleConfigClassifications per role, each classification converted by
     * ConfigurationConverter.
     */
    public static APIServiceConfigClassifications convert2APIServiceConfigClassifications(
            ConfigurationsTopo configurationsTopo)
    {
        APIServiceConfigClassifications serviceConfigClassifications = new APIServiceConfigClassifications();
        Iterator iterator = configurationsTopo.getServiceConfigurationsList().iterator();
        if (iterator.hasNext())
        {
            ServiceConfigurations serviceConfigurations = (ServiceConfigurations)iterator.next();
            serviceConfigClassifications.setServiceName(serviceConfigurations.getServiceName());
            serviceConfigClassifications.setComponentName(ToolUtils.getComponentNameFromServiceName(serviceConfigurations.getServiceName()));
            for (ClassConfigurations serviceClasses : serviceConfigurations.getClassConfigurationsList())
            {
                serviceConfigClassifications.getClassifications().add(
                        ConfigurationConverter.convert2APIConfigClassification(serviceClasses));
            }

            for (com.huawei.bigdata.om.controller.api.model.RoleConfigurations roleConfigurations : serviceConfigurations
                    .getRoleConfigurationsList())
            {
                APIRoleConfigClassifications roleConfigClassifications = new APIRoleConfigClassifications();
                roleConfigClassifications.setRoleName(roleConfigurations.getRoleName());
                for (ClassConfigurations roleClasses : roleConfigurations.getClassConfigurationsList())
                {
                    roleConfigClassifications.getClassifications().add(
                            ConfigurationConverter.convert2APIConfigClassification(roleClasses));
                }
                serviceConfigClassifications.getRoleConfigClassifications().add(roleConfigClassifications);
            }
        }

        return serviceConfigClassifications;
    }

    /**
     * Builds the database password request: the service name becomes the component name, the stack
     * is the literal "DEFAULT_STACK" as in convert2Cluster, and only the database user name is
     * read from the modify request.
     */
    public static DatabasePasswordRequest convert2DatabasePasswordRequest(int clusterId, String serviceName,
        APIServiceDBPwdModifyRequest modifyRequest)
    {
        DatabasePasswordRequest request = new DatabasePasswordRequest();
        request.setComponentName(serviceName);
        request.setClusterId(clusterId);
        request.setStack("DEFAULT_STACK");
        request.setUserName(modifyRequest.getDbUserName());
        return request;
    }

    /**
     * Operational state takes precedence over health: STARTING, STOPPING, START_FAILED,
     * STOP_FAILED and STOPPED are reported as such whatever the health. Only for any other state,
     * null included, does health decide: GOOD, BAD and PARTIALLY_HEALTHY map across and anything
     * else is UNKNOWN. Example: STOPPED with GOOD health gives STOPPED; a null state with BAD
     * health gives BAD.
     */
    public static APIServiceRunningStatus convert2APIServiceRunningStatus(EntityState operationalState, EntityHealthState healthState) {
        if (operationalState == EntityState.STARTING) {
            return APIServiceRunningStatus.STARTING;
        }

        if (operationalState == EntityState.STOPPING) {
            return APIServiceRunningStatus.STOPPING;
        }

        if (operationalState == EntityState.START_FAILED) {
            return APIServiceRunningStatus.START_FAILED;
        }

        if (operationalState == EntityState.STOP_FAILED) {
            return APIServiceRunningStatus.STOP_FAILED;
        }

        if (operationalState == EntityState.STOPPED) {
            return APIServiceRunningStatus.STOPPED;
        }

        if (healthState == EntityHealthState.GOOD) {
            return APIServiceRunningStatus.GOOD;
        } else if (healthState == EntityHealthState.BAD) {
            return APIServiceRunningStatus.BAD;
        } else if (healthState == EntityHealthState.PARTIALLY_HEALTHY) {
            return APIServiceRunningStatus.PARTIALLY_HEALTHY;
        }

        return APIServiceRunningStatus.UNKNOWN;
    }


    /**
     * Dependency view of a component: names, running and config status, maintenance mode and
     * whether the service is optional. Whether it is an upper service comes from the caller, not
     * from the component.
     */
    public static APIDependencyService convert2APIDependencyService(Component component, boolean isUpperService)
    {
        APIDependencyService apiDependencyService = new APIDependencyService();
        apiDependencyService.setName(component.getName());
        apiDependencyService.setComponentName(component.getComponentName());
        apiDependencyService.setDisplayName(component.getDisplayName());
        apiDependencyService.setRunningStatus(convert2APIServiceRunningStatus(component.getOperationalStatus(), component.getHealthStatus()));
        apiDependencyService.setConfigStatus(toAPIConfigurationStatus(component.getConfigStatus()));
        apiDependencyService.setUpperService(isUpperService);
        apiDependencyService.setOptionalService(component.isOptionalService());
        apiDependencyService.setMaintenanceMode(APIMaintenanceMode.valueOf(component.getMaintenanceMode()));
        return apiDependencyService;
    }

    /**
     * Builds a service restart entity: type SERVICE, id taken from the service id, and manual
     * restart set to true. The restart type is ROLLING only when supportRolling is true, otherwise
     * NORMAL, but batch size, batch interval, decommission timeout, rack support and tolerate
     * threshold are copied in both cases. The request's expired-only flag becomes modifyOnly.
     */
    public static RestartEntity convert2RestartEntity(int clusterId, int serviceId, boolean supportRolling,
        APIRollingRestartRequest rollingRestartRequest)
    {
        RestartEntity restartEntity = new RestartEntity();
        restartEntity.setType(UpdateEntity.EntityType.SERVICE);
        restartEntity.setBatchInterval(rollingRestartRequest.getBatchInterval());
        restartEntity.setBatchSize(rollingRestartRequest.getBatchSize());
        restartEntity.setDecommissionTimeout(rollingRestartRequest.getDecommissionTimeout());
        restartEntity.setId(serviceId);
        restartEntity.setManualRestart(true);
        restartEntity.setModifyOnly(rollingRestartRequest.isExpiredOnly());
        restartEntity.setRackSupport(rollingRestartRequest.isRackSupport());
        restartEntity.setRestartType(supportRolling ? RestartEntity.RestartType.ROLLING : RestartEntity.RestartType.NORMAL);
        restartEntity.setTolerateThreshold(rollingRestartRequest.getTolerateThreshold());
        return restartEntity;
    }

    /**
     * Removes, in place, every component whose service type is NON_SERVICE from the cluster's
     * topology. Removal goes through Iterator.remove, since removing from the list during a
     * for-each would throw ConcurrentModificationException. The cluster must already have a
     * topology, or getTopology().getComponents() throws NullPointerException.
     */
    public static void filterCluster(com.huawei.bigdata.om.controller.api.model.Cluster cluster)
    {
        Iterator<Component> iter = cluster.getTopology().getComponents().iterator();
        while (iter.hasNext())
        {
            if (iter.next().getServiceType() == Component.ServiceType.NON_SERVICE)
            {
                iter.remove();
            }
        }
    }

    /**
     * Role-level nonuniform view: for each role, its value, nonuniform flag and per-group
     * breakdown through convert2APIInstanceGroupNonuniformConfig. Instance-level values are not
     * included; convert2APIInstanceNonuniformConfig returns them page by page.
     */
    public static List<APIRoleNonuniformConfig> convert2APIRoleNonuniformConfig(ServiceNonuniformConfig serviceNonuniform){
        List<APIRoleNonuniformConfig> apiRoleList= new ArrayList<>();
        for(RoleNonuniformConfig roleConfig:serviceNonuniform.getRoleNonuniformConfigs()){
            APIRoleNonuniformConfig apiRoleConfig = new APIRoleNonuniformConfig();
            apiRoleConfig.setRoleName(roleConfig.getRoleName());
            apiRoleConfig.setValue(roleConfig.getValue());
            apiRoleConfig.setNouniform(roleConfig.isNouniform());
            apiRoleConfig.setInstanceGroupNonuniformConfigs(convert2APIInstanceGroupNonuniformConfig(roleConfig));
            apiRoleList.add(apiRoleConfig);
        }
        return apiRoleList;
    }

    /**
     * Each group keeps its name, value, nonuniform flag and total instance count, in source order.
     */
    public static List<APIInstanceGroupNonuniformConfig> convert2APIInstanceGroupNonuniformConfig(RoleNonuniformConfig roleNonuniform){
        List<APIInstanceGroupNonuniformConfig> apiGroupList= new ArrayList<>();
        for(RoleInstanceGroupNonuniformConfig groupConfig:roleNonuniform.getInstanceGroupNonuniformConfig()){
            APIInstanceGroupNonuniformConfig apiGroup = new APIInstanceGroupNonuniformConfig();
            apiGroup.setInstanceGroupName(groupConfig.getInstanceGroupName());
            apiGroup.setValue(groupConfig.getValue());
            apiGroup.setNouniform(groupConfig.isNouniform());
            apiGroup.setTotalCount(groupConfig.getTotalCount());
            apiGroupList.add(apiGroup);
        }
        return apiGroupList;
    }

    /**
     * Returns one page of instance values for a group, with the total count taken from the group's
     * own totalCount rather than the list size. Instances are sorted by address string, in place
     * on the list the getter returns, so the order is by character: an address ending ".10" sorts
     * before one ending ".9". A null address throws NullPointerException during the sort.
     */
    public static APIInstanceNonuniformConfigs convert2APIInstanceNonuniformConfig(RoleInstanceGroupNonuniformConfig roleInstanceGroupNonuniformConfig,int limit,int offset) throws UnknownHostException {
        APIInstanceNonuniformConfigs apiInstanceConfigs = new APIInstanceNonuniformConfigs();
        List<APIInstanceNonuniformConfig> apiInstanceList= new ArrayList<>();

        //取第offset个到第offset+limit个
        apiInstanceConfigs.setTotalCount(roleInstanceGroupNonuniformConfig.getTotalCount());
        List<RoleInstanceNonuniformConfig> all = roleInstanceGroupNonuniformConfig.getInstanceNonuniformConfigs();
        Collections.sort(all,new Comparator<RoleInstanceNonuniformConfig>(){
            public int compare(RoleInstanceNonuniformConfig arg0, RoleInstanceNonuniformConfig arg1) {
                return arg0.getIp().compareTo(arg1.getIp());
            }
        });
        List<RoleInstanceNonuniformConfig> onePage = new ArrayList<>();
        // Example: with 10 instances, offset 3 and limit 4, subList(3,10) has 7 entries and is cut
        // to its first 4, giving sorted positions 3 to 6. Offset 8 with limit 5 gives the last 2,
        // and an offset of 10 or more gives an empty page. A negative offset or limit reaches
        // subList with a negative index and throws IndexOutOfBoundsException.
        if(all.size()>offset){
            onePage = all.subList(offset,all.size());
            if(onePage.size()>limit){
                onePage = onePage.subList(0,limit);
            }
        }
        for(RoleInstanceNonuniformConfig instanceConfig:onePage){
            APIInstanceNonuniformConfig apiInstanceConfig = new APIInstanceNonuniformConfig();
            // Addresses are normalised only after sorting, so the page order follows the stored
            // strings, not their normalised form.
            String instanceIP = InetAddress.getByName(instanceConfig.getIp()).getHostAddress();
            apiInstanceConfig.setIp(instanceIP);
            apiInstanceConfig.setValue(instanceConfig.getValue());
            apiInstanceConfig.setNouniform(instanceConfig.isNouniform());
            apiInstanceList.add(apiInstanceConfig);
        }
        apiInstanceConfigs.setInstanceNonuniformConfigs(apiInstanceList);
        return apiInstanceConfigs;
    }

    /**
     * Converts each summary in order, keeping its pair name and turning its key properties through
     * CommonConverter.convert2APISummaryPropertyList.
     */
    public static List<APINameServiceSummary> convert2APINameServiceSummaryList(List<NameServiceSummary> summarys) {
        List<APINameServiceSummary> apiNameServiceSummarys = new ArrayList<>();
        APINameServiceSummary apiNameServiceSummary;
        for (NameServiceSummary nameServiceSummary : summarys) {
            apiNameServiceSummary = convert2APINameServiceSummary(nameServiceSummary);
            apiNameServiceSummarys.add(apiNameServiceSummary);
        }
        return apiNameServiceSummarys;
    }

    private static APINameServiceSummary convert2APINameServiceSummary(NameServiceSummary summary) {
        APINameServiceSummary apiNameServiceSummary = new APINameServiceSummary();
        apiNameServiceSummary.setPairName(summary.getPairName());
        apiNameServiceSummary.setProperties(CommonConverter.convert2APISummaryPropertyList(summary.getKeyProperty()));
        return apiNameServiceSummary;
    }

    /**
     * Related-service view: names, config and running status, maintenance mode and the caller's
     * upper-service flag, without the optional-service flag the dependency view carries.
     */
    public static APIRelatedService convert2APIRelatedService(Component component, boolean isUpperService) {
        APIRelatedService apiRelatedService = new APIRelatedService();
        apiRelatedService.setComponentName(component.getComponentName());
        apiRelatedService.setName(component.getName());
        apiRelatedService.setDisplayName(component.getDisplayName());
        apiRelatedService.setConfigStatus(toAPIConfigurationStatus(component.getConfigStatus()));
        apiRelatedService.setRunningStatus(convert2APIServiceRunningStatus(component.getOperationalStatus(), component.getHealthStatus()));
        apiRelatedService.setUpperService(isUpperService);
        apiRelatedService.setMaintenanceMode(APIMaintenanceMode.valueOf(component.getMaintenanceMode()));
        return apiRelatedService;
    }

    /**
     * Cluster id and service name come from the arguments; the component and destination service
     * come from the command request.
     */
    public static ModifyRelationInfo convert2ModifyRelationInfo(int clusterID, String serviceName,
            APICommandModifyRelationRequest commandRequest){
        ModifyRelationInfo info = new ModifyRelationInfo();
        info.setClusterID(clusterID);
        info.setServiceName(serviceName);
        info.setComponentName(commandRequest.getComponentName());
        info.setDestServiceName(commandRequest.getDestServiceName());
        return info;
    }

    /**
     * Builds the name service change: cluster id and service name from the arguments, pair name
     * from the request name, and the relation instance ids joined with commas in request order.
     */
    public static ModifyNameServicesInfo convert2ModifyNameServicesInfo(int clusterID, String serviceName,
                                                                APINameServicesManagement commandRequest){
        ModifyNameServicesInfo info = new ModifyNameServicesInfo();
        info.setClusterID(clusterID);
        info.setServiceName(serviceName);
        info.setPairName(commandRequest.getName());

        StringBuffer jnidSB = new StringBuffer();
        for (APIRelationInstance relationInstance : commandRequest.getRelationInstance()) {
            jnidSB.append(relationInstance.getId() + ",");
        }
        // Each id is appended with a trailing comma, which is cut off at the end: ids 3 and 7 give
        // "3,7," and then "3,7", while no relation instances give "".
        String jnidStr = jnidSB.length() == 0 ? "" : jnidSB.toString().substring(0,jnidSB.toString().length()-1);
        info.setRelationInstanceID(jnidStr);

        return info;
    }

    /**
     * Builds the logic cluster command. The name is always set; the loop list is set only when
     * loop info is present and non-empty, otherwise it is left unset rather than set to an empty
     * list. Each loop keeps only its host names, in host order.
     */
    public static LogicClusterCommandRequest convert2LogicClusterCommandRequest(APIMppLogicCommandRequest commandRequest){
        LogicClusterCommandRequest request = new LogicClusterCommandRequest();
        request.setLogicClusterName(commandRequest.getLogicClusterName());
        if(commandRequest.getLoopsInfo() != null && !commandRequest.getLoopsInfo().isEmpty()){
            List<LoopBasicInfo> loopList = new ArrayList<>();
            List<APIMppLoopInfo> loopsinfo = commandRequest.getLoopsInfo();
            for(APIMppLoopInfo apiMppLoopInfo : loopsinfo){
                LoopBasicInfo loop = new LoopBasicInfo();
                List<String> hosts = new ArrayList<>();
                for(APIMppLogicClusterHost host : apiMppLoopInfo.getHosts()){
                    hosts.add(host.getHostname());
                }
                loop.setHosts(hosts);
                loopList.add(loop);
            }
            request.setLoopList(loopList);
        }
        return request;
    }

    /**
     * Groups NameNode and JournalNode instances into name services. NameNodes are keyed by pair
     * name and JournalNodes by each name in their comma-separated relation pairs, so a JournalNode
     * shared by several name services appears under each. The names returned are the union of both
     * key sets, in HashSet iteration order, which is not defined.
     */
    public static APINameServicesInfos convert2APIAPINameServiceList(
        Collection<com.huawei.bigdata.om.controller.api.model.RoleInstance> nameNodeList,
        Collection<com.huawei.bigdata.om.controller.api.model.RoleInstance> journalNodeList)
        throws UnknownHostException
    {
        APINameServicesInfos nameServicesInfoList = new APINameServicesInfos();
        List<APIInstance> nameNodeAPIList = getNodeAPIList(nameNodeList);
        List<APIInstance> journalNodeAPIList = getNodeAPIList(journalNodeList);
        Map<String, List<APIInstance>> nameNodeMap = new HashMap<>();
        Map<String, List<APIInstance>> journalNodeMap = new HashMap<>();
        Set<String> nameServiceSet = new HashSet<>();
        for (APIInstance nameNodeAPI : nameNodeAPIList)
        {
            // getNodeAPIList sets a pair name only for instances whose role is "NameNode", so any
            // other instance in the first collection contributes a null key, and HashMap and
            // HashSet accept it as a name service named null.
            if (null != nameNodeAPI)
            {
                nameServiceSet.add(nameNodeAPI.getPairName());
                if (!nameNodeMap.containsKey(nameNodeAPI.getPairName()))
                {
                    List<APIInstance> list = new ArrayList<>();
                    list.add(nameNodeAPI);
                    nameNodeMap.put(nameNodeAPI.getPairName(), list);
                }
                else
                {
                    List<APIInstance> apiInstance = nameNodeMap.get(nameNodeAPI.getPairName());
                    apiInstance.add(nameNodeAPI);
                    nameNodeMap.put(nameNodeAPI.getPairName(), apiInstance);
                }

            }
        }

        for (APIInstance journalNodeAPI : journalNodeAPIList)
        {
            if (null != journalNodeAPI && null != journalNodeAPI.getRelationPairs())
            {
                // Example: NameNodes nn1 and nn2 with pair ns1, and JournalNode jn1 with relation
                // pairs "ns1,ns2". The names are {ns1, ns2}; ns1 gets NameNodes [nn1, nn2] and
                // JournalNodes [jn1], while ns2 gets JournalNodes [jn1] and a null NameNode list,
                // since the map has no entry for it.
                String[] relationPairArr = journalNodeAPI.getRelationPairs().split(",");
                for (int i = 0; i < relationPairArr.length; i++)
                {
                    nameServiceSet.add(relationPairArr[i]);
                    if (!journalNodeMap.containsKey(relationPairArr[i]))
                    {
                        List<APIInstance> list = new ArrayList<>();
                        list.add(journalNodeAPI);
                        journalNodeMap.put(relationPairArr[i], list);
                    }
                    else
                    {
                        List<APIInstance> apiInstance = journalNodeMap.get(relationPairArr[i]);
                        apiInstance.add(journalNodeAPI);
                        journalNodeMap.put(relationPairArr[i], apiInstance);
                    }
                }
            }
        }
        List<String> nameServiceList = new ArrayList<>();
        nameServiceList.addAll(nameServiceSet);
        List<APINameServicesInfo> apiNameServicesInfoList = new ArrayList<>();
        for (String nameService : nameServiceList)
        {
            APINameServicesInfo apiNameServicesInfo = new APINameServicesInfo();
            apiNameServicesInfo.setName(nameService);
            apiNameServicesInfo.setNameNodeList(nameNodeMap.get(nameService));
            apiNameServicesInfo.setJournalNodeList(journalNodeMap.get(nameService));
            apiNameServicesInfoList.add(apiNameServicesInfo);
        }
        nameServicesInfoList.setNameServiceList(apiNameServicesInfoList);

        return nameServicesInfoList;
    }


    /**
     * Builds API instances for controller instances in collection order: host through
     * HostConverter, running status and role type through InstanceConverter, HA and config status
     * through CommonConverter, plus names, ids and the decommission and reinstall flags. An
     * instance without an instance group throws NullPointerException on the group name.
     */
    public static List<APIInstance> getNodeAPIList(
        Collection<com.huawei.bigdata.om.controller.api.model.RoleInstance> nodeList)
        throws UnknownHostException
    {
        List<APIInstance> apiInstanceList = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.api.model.RoleInstance roleInstance : nodeList)
        {
            APIInstance apiInstance = new APIInstance();
            apiInstance.setId(roleInstance.getId());
            apiInstance.setName(roleInstance.getName());
            apiInstance.setHost(HostConverter.convert2APIHost(roleInstance.getNode()));
            apiInstance.setInstanceGroupName(roleInstance.getInstanceGroup().getName());
            apiInstance.setRunningStatus(InstanceConverter.convert2APIInstanceStatus(roleInstance.getOperationalStatus(), roleInstance.getHealthStatus()));
            apiInstance.setHaStatus(CommonConverter.convert2APIProcessHAState(roleInstance.getHaStatus()));
            apiInstance.setConfigStatus(CommonConverter.convert2APIConfigurationStatus(roleInstance.getConfigStatus()));
            apiInstance.setRoleName(roleInstance.getRoleName());
            apiInstance.setRoleShortName(roleInstance.getCodename());
            apiInstance.setRoleType(InstanceConverter.convert2APIRoleType(roleInstance.getRoleType()));
            apiInstance.setServiceName(roleInstance.getServiceName());

            // The pair name is exposed only for role "NameNode" with a non-empty pair name; other
            // roles leave it unset, which convert2APIAPINameServiceList relies on when keying name
            // nodes.
            if (!StringUtils.isEmpty(roleInstance.getPairName()) && "NameNode".equals(roleInstance.getRoleName()))
            {
                apiInstance.setPairName(roleInstance.getPairName());
            }

            // Relation pairs are exposed only for role "JournalNode" and a non-empty list, joined
            // with commas and the trailing comma cut: [ns1, ns2] gives "ns1,ns2", the string
            // convert2APIAPINameServiceList splits again.
            if (null != roleInstance.getRelationPair() && roleInstance.getRelationPair().size() != 0
                && "JournalNode".equals(roleInstance.getRoleName()))
            {
                List<String> relationPair = roleInstance.getRelationPair();
                StringBuffer relationPairStr = new StringBuffer();
                for (String str : relationPair)
                {
                    relationPairStr.append(str + ",");
                }
                apiInstance.setRelationPairs(
                    relationPairStr.toString().substring(0, relationPairStr.toString().length() - 1));
            }
            apiInstance.setSupportDecom(roleInstance.isSupportDecom());
            apiInstance.setSupportReinstall(roleInstance.isSupportReinstall());
            apiInstanceList.add(apiInstance);
        }
        return apiInstanceList;
    }

    /**
     * Null or empty input gives a wrapper whose name service list is empty; the list is attached
     * before it is filled, so entries added in the loop appear in the returned object.
     */
    public static APIAllClusterNameServices convert2APIAllClusterNameServices(
            List<NameServicesInfoList> nameServicesInfoList)
    {
        APIAllClusterNameServices apiAllClusterNameServices = new APIAllClusterNameServices();
        List<APIAllClusterNameService> apiAllClusterNameServiceList = new ArrayList<>();
        apiAllClusterNameServices.setNameServiceList(apiAllClusterNameServiceList);
        if (null != nameServicesInfoList && nameServicesInfoList.size() > 0)
        {
            for (NameServicesInfoList nameServicesInfo : nameServicesInfoList)
            {
                APIAllClusterNameService apiAllClusterNameService = new APIAllClusterNameService();
                apiAllClusterNameService.setClusterId(nameServicesInfo.getClusterID());
                apiAllClusterNameService.setServiceName(nameServicesInfo.getServiceName());
                // The name list is copied into a new ArrayList, so changes to the returned list do
                // not reach the source collection; a null name list throws NullPointerException in
                // the ArrayList constructor.
                List<String> list = new ArrayList<>(nameServicesInfo.getNameList());
                apiAllClusterNameService.setNameList(list);
                apiAllClusterNameServiceList.add(apiAllClusterNameService);

            }
        }

        return apiAllClusterNameServices;
    }

    /**
     * Returns null, not an empty list, for null or empty input, so callers need a null check. The
     * numeric client id becomes a string with String.valueOf, and the install time 0 becomes ""
     * while any other value is formatted with APIUtils.toISO8601Time.
     */
    public static List<APIClusterClientInfo> convert2APIClusterClientInfo(
        List<ClientInfoModel> clientInfoModels)
    {
        if (clientInfoModels == null || clientInfoModels.isEmpty())
        {
            return null;
        }
        else
        {
            List<APIClusterClientInfo> apiClusterClientInfos = new ArrayList<>();
            for (ClientInfoModel clientInfoModel : clientInfoModels)
            {

                APIClusterClientInfo apiClusterClientInfo = new APIClusterClientInfo();
                apiClusterClientInfo.setClientId(String.valueOf(clientInfoModel.getClientId()));
                apiClusterClientInfo.setClientAddr(clientInfoModel.getClientAddr());
                apiClusterClientInfo.setClientPath(clientInfoModel.getClientPath());
                apiClusterClientInfo.setComponentList(clientInfoModel.getComponentList());
                apiClusterClientInfo.setVersion(clientInfoModel.getVersion());
                apiClusterClientInfo.setAutoReg(clientInfoModel.isAutoReg());
                apiClusterClientInfo.setInstallTime(clientInfoModel.getInstallTime() == 0 ? "" :
                        APIUtils.toISO8601Time(clientInfoModel.getInstallTime()));
                apiClusterClientInfo.setInstallUser(clientInfoModel.getInstallUser());
                apiClusterClientInfo.setPlatform(clientInfoModel.getPlatform());
                apiClusterClientInfos.add(apiClusterClientInfo);
            }
            return apiClusterClientInfos;
        }
    }

    /**
     * Reverse of the conversion above: null gives null, and the cluster id comes from the
     * argument. The client id in the API object is not read.
     */
    public static ClientInfoModel convert2clientInfoModel(
        int clusterId, APIClusterClientInfo apiClusterClientInfo)
    {
        if (apiClusterClientInfo == null)
        {
            return null;
        }

        ClientInfoModel clientInfoModel = new ClientInfoModel();
        clientInfoModel.setClientAddr(apiClusterClientInfo.getClientAddr());
        clientInfoModel.setClientPath(apiClusterClientInfo.getClientPath());
        clientInfoModel.setComponentList(apiClusterClientInfo.getComponentList());
        clientInfoModel.setVersion(apiClusterClientInfo.getVersion());
        clientInfoModel.setAutoReg(apiClusterClientInfo.isAutoReg());
        // Empty or null install time becomes 0, matching the rule above that writes 0 as "", so a
        // missing time stays missing on a round trip; any other text is parsed with
        // APIUtils.fromISO8601Time.
        clientInfoModel.setInstallTime(StringUtils.isEmpty(apiClusterClientInfo.getInstallTime()) ? 0L :
                APIUtils.fromISO8601Time(apiClusterClientInfo.getInstallTime()));
        clientInfoModel.setClusterId(clusterId);
        clientInfoModel.setInstallUser(apiClusterClientInfo.getInstallUser());
        clientInfoModel.setPlatform(apiClusterClientInfo.getPlatform());
        return clientInfoModel;
    }

    /**
     * One APIServiceConfigurations per component, in summary order, each with full per-entry
     * metadata and instances nested under their groups.
     */
    public static APIClusterGlobalConfigs convert2APIClusterGlobalConfigs(
        ConfigurationsSummary configurationsSummary)
        throws UnknownHostException {
        APIClusterGlobalConfigs clusterGlobalConfigs = new APIClusterGlobalConfigs();
        for (ComponentConfigurations componentConfigurations : configurationsSummary.getComponents()) {
            clusterGlobalConfigs.getGlobalConfigs().add(convert2APIServiceConfigurations(componentConfigurations));
        }
        return clusterGlobalConfigs;
    }

    /**
     * Builds the expired-configuration view of a service. Roles with no expired entries are
     * dropped, and the rest are sorted by role name with String.compareTo, which is case-sensitive
     * and puts upper case first: roles "b", "A" and an empty "c" give ["A", "b"]. A null role name
     * throws NullPointerException during the sort.
     */
    public static APIServiceExpiredConfigs convert2APIServiceExpiredConfigs(
        ServiceExpiredConfigurations serviceExpiredConfigurations) {
        APIServiceExpiredConfigs apiServiceExpiredConfigs = new APIServiceExpiredConfigs();
        apiServiceExpiredConfigs.setName(serviceExpiredConfigurations.getName());
        List<APIRoleExpiredConfigs> roleExpiredConfigs = new ArrayList<>(0);
        for (RoleExpiredConfigurations roleExpiredConfigurations : serviceExpiredConfigurations.getRoleExpiredConfigurationsList()) {
            APIRoleExpiredConfigs apiRoleExpiredConfigs = convert2APIRoleExpiredConfigs(roleExpiredConfigurations);
            if (apiRoleExpiredConfigs.getExpiredConfigurationList().isEmpty()) {
                continue;
            }
            roleExpiredConfigs.add(apiRoleExpiredConfigs);
        }
        Comparator<APIRoleExpiredConfigs> apiRoleExpiredConfigsComparator = new Comparator<APIRoleExpiredConfigs>() {
            @Override
            public int compare(APIRoleExpiredConfigs o1, APIRoleExpiredConfigs o2) {
                return o1.getName().compareTo(o2.getName());
            }
        };
        Collections.sort(roleExpiredConfigs, apiRoleExpiredConfigsComparator);
        apiServiceExpiredConfigs.setRoleExpiredConfigs(roleExpiredConfigs);
        return apiServiceExpiredConfigs;
    }

    /**
     * Converts every expired entry of the role in source order; the caller drops the role when
     * this list ends up empty.
     */
    private static APIRoleExpiredConfigs convert2APIRoleExpiredConfigs(RoleExpiredConfigurations roleExpiredConfigurations) {
        APIRoleExpiredConfigs apiRoleExpiredConfigs = new APIRoleExpiredConfigs();
        apiRoleExpiredConfigs.setName(roleExpiredConfigurations.getName());
        for (ExpiredConfiguration expiredConfiguration : roleExpiredConfigurations.getExpiredConfigurations()) {
            apiRoleExpiredConfigs.getExpiredConfigurationList().add(convert2APIExpiredConfiguration(expiredConfiguration));
        }
        return apiRoleExpiredConfigs;
    }

    /**
     * The config group name becomes the config file and vType becomes the value type; the affected
     * instances are added to the list the API object already holds.
     */
    private static APIExpiredConfiguration convert2APIExpiredConfiguration(ExpiredConfiguration expiredConfiguration) {
        APIExpiredConfiguration apiExpiredConfiguration = new APIExpiredConfiguration();
        apiExpiredConfiguration.setConfigFile(expiredConfiguration.getConfigGroupName());
        apiExpiredConfiguration.setConfigName(expiredConfiguration.getConfigName());
        apiExpiredConfiguration.setPreValue(expiredConfiguration.getPreValue());
        apiExpiredConfiguration.setValue(expiredConfiguration.getValue());
        apiExpiredConfiguration.setValueType(expiredConfiguration.getvType());
        apiExpiredConfiguration.getInstances().addAll(expiredConfiguration.getInstances());
        return apiExpiredConfiguration;
    }

    /**
     * The total count is taken from the source as is rather than counted here; each history entry
     * is appended in source order.
     */
    public static APIClusterHistoryConfigurations convert2APIClusterHistoryConfigurations(
        ClusterHistoryConfigurations clusterHistoryConfigurations) {
        APIClusterHistoryConfigurations apiClusterHistoryConfigurations = new APIClusterHistoryConfigurations();
        apiClusterHistoryConfigurations.setTotalCount(clusterHistoryConfigurations.getTotalCount());
        for (ClusterHistoryConfiguration clusterHistoryConfiguration : clusterHistoryConfigurations.getClusterHistoryConfigurationList()) {
            apiClusterHistoryConfigurations.getHistoryConfigurationList().add(convert2APIClusterfHistoryConfiguration(clusterHistoryConfiguration));
        }
        return apiClusterHistoryConfigurations;
    }

    /**
     * The task name is unpacked into the request's language through WebUtils.getUnpackedMessage
     * with APIContextUtil.getLanguage, the time is formatted by APIUtils.toISO8601Time, and the
     * affected services are appended to the API object's list.
     */
    private static APIClusterfHistoryConfiguration convert2APIClusterfHistoryConfiguration(ClusterHistoryConfiguration clusterHistoryConfiguration) {
        APIClusterfHistoryConfiguration apiClusterfHistoryConfiguration = new APIClusterfHistoryConfiguration();
        apiClusterfHistoryConfiguration.setHistoryConfigurationId(clusterHistoryConfiguration.getHistoryConfigurationId());
        apiClusterfHistoryConfiguration.setTaskName(WebUtils.getUnpackedMessage(clusterHistoryConfiguration.getTaskName(), APIContextUtil.getLanguage()));
        apiClusterfHistoryConfiguration.setTime(APIUtils.toISO8601Time(clusterHistoryConfiguration.getTime()));
        apiClusterfHistoryConfiguration.getServices().addAll(clusterHistoryConfiguration.getServices());
        return apiClusterfHistoryConfiguration;
    }

    /**
     * Walks the history tree from service to role to instance group to instance, converting each
     * level's history entries; only the instance level resolves addresses, so UnknownHostException
     * can come from there alone.
     */
    public static APIClusterHistoryConfigs convert2APIClusterHistoryConfigs(
        ClusterHistoryConfigs clusterHistoryConfigs)
        throws UnknownHostException {
       APIClusterHistoryConfigs apiClusterHistoryConfigs = new APIClusterHistoryConfigs();
       for (ServiceHistoryConfigs serviceHistoryConfigs : clusterHistoryConfigs.getServiceHistoryConfigsList()) {
          apiClusterHistoryConfigs.getServiceHistoryConfigsList().add(convert2APIServiceHistoryConfigs(serviceHistoryConfigs));
       }
       return apiClusterHistoryConfigs;
    }

    /**
     * Service-level history entries first, then one role history per role, both in source order.
     */
    private static APIServiceHistoryConfigs convert2APIServiceHistoryConfigs(ServiceHistoryConfigs serviceHistoryConfigs)
        throws UnknownHostException {
        APIServiceHistoryConfigs apiServiceHistoryConfigs = new APIServiceHistoryConfigs();
        apiServiceHistoryConfigs.setName(serviceHistoryConfigs.getName());
        for (HistoryConfig historyConfig : serviceHistoryConfigs.getHistoryConfigs()) {
            apiServiceHistoryConfigs.getHistoryConfigs().add(convert2APIHistoryConfig(historyConfig));
        }

        for (RoleHistoryConfigs roleHistoryConfigs : serviceHistoryConfigs.getRoleHistoryConfigs()) {
            apiServiceHistoryConfigs.getRoleHistoryConfigs().add(convert2APIRoleHistoryConfigs(roleHistoryConfigs));
        }

        return apiServiceHistoryConfigs;
    }

    /**
     * Role-level history entries first, then each instance group with its own entries and
     * instances.
     */
    private static APIRoleHistoryConfigs convert2APIRoleHistoryConfigs(RoleHistoryConfigs roleHistoryConfigs)
        throws UnknownHostException {
        APIRoleHistoryConfigs apiRoleHistoryConfigs = new APIRoleHistoryConfigs();
        apiRoleHistoryConfigs.setName(roleHistoryConfigs.getName());
        for (HistoryConfig historyConfig : roleHistoryConfigs.getHistoryConfigs()) {
            apiRoleHistoryConfigs.getHistoryConfigs().add(convert2APIHistoryConfig(historyConfig));
        }

        for (InstanceGroupHistoryConfigs instanceGroupHistoryConfigs : roleHistoryConfigs.getInstanceGroupHistoryConfigs()) {
            apiRoleHistoryConfigs.getInstanceGroupHistoryConfigs().add(convert2APIInstanceGroupHistoryConfigs(instanceGroupHistoryConfigs));
        }
        return apiRoleHistoryConfigs;
    }

    /**
     * Group-level history entries first, then one instance history per instance, in source order.
     */
    private static APIInstanceGroupHistoryConfigs convert2APIInstanceGroupHistoryConfigs(
        InstanceGroupHistoryConfigs instanceGroupHistoryConfigs) throws UnknownHostException {
        APIInstanceGroupHistoryConfigs apiInstanceGroupHistoryConfigs = new APIInstanceGroupHistoryConfigs();
        apiInstanceGroupHistoryConfigs.setName(instanceGroupHistoryConfigs.getName());

        for (HistoryConfig historyConfig : instanceGroupHistoryConfigs.getHistoryConfigs()) {
            apiInstanceGroupHistoryConfigs.getHistoryConfigs().add(convert2APIHistoryConfig(historyConfig));
        }

        for (InstanceHistoryConfigs instanceHistoryConfigs : instanceGroupHistoryConfigs.getInstancesHistoryConfigs()
        ) {
            apiInstanceGroupHistoryConfigs.getInstancesHistoryConfigs().add(convert2APIInstanceHistoryConfigs(instanceHistoryConfigs));
        }

        return apiInstanceGroupHistoryConfigs;
    }

    /**
     * The instance address is normalised before the instance's history entries are converted; an
     * unresolvable address fails the whole history response.
     */
    private static APIInstanceHistoryConfigs convert2APIInstanceHistoryConfigs(
        InstanceHistoryConfigs instanceHistoryConfigs) throws UnknownHostException {
        APIInstanceHistoryConfigs apiInstanceHistoryConfigs = new APIInstanceHistoryConfigs();
        String instanceIP = InetAddress.getByName(instanceHistoryConfigs.getIp()).getHostAddress();
        apiInstanceHistoryConfigs.setIp(instanceIP);
        for (HistoryConfig historyConfig : instanceHistoryConfigs.getHistoryConfigs()) {
            apiInstanceHistoryConfigs.getHistoryConfigs().add(convert2APIHistoryConfig(historyConfig));
        }
        return apiInstanceHistoryConfigs;
    }

    /**
     * Each change keeps previous and current value; the config group name becomes the config file
     * and vType becomes the value type.
     */
    private static APIHistoryConfig convert2APIHistoryConfig(HistoryConfig historyConfig) {
        APIHistoryConfig apiHistoryConfig = new APIHistoryConfig();
        apiHistoryConfig.setConfigFile(historyConfig.getConfigGroupName());
        apiHistoryConfig.setCongfigName(historyConfig.getConfigName());
        apiHistoryConfig.setPreValue(historyConfig.getPreValue());
        apiHistoryConfig.setCurValue(historyConfig.getCurValue());
        apiHistoryConfig.setValueType(historyConfig.getVType());
        return apiHistoryConfig;
    }
}
