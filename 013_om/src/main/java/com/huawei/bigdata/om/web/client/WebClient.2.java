package com.huawei.bigdata.om.web.client;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.ConfigurationsTopo;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.Stack;
import com.huawei.bigdata.om.controller.api.model.StackModel;
import com.huawei.bigdata.om.controller.api.model.Stacks;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.model.cluster.Node;
import com.huawei.bigdata.om.web.model.cluster.OperationalStatus;
import com.huawei.bigdata.om.web.model.cluster.Role;
import com.huawei.bigdata.om.web.model.cluster.Service;
import com.huawei.bigdata.om.web.model.proto.GetRoleInstancesRequest;
import com.huawei.bigdata.om.web.model.proto.GetRoleInstancesResponse;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterExpandRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.StacksResponse;
import com.huawei.bigdata.om.web.model.proto.cluster.UninstallClusterRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.UpdateClusterRequest;
import com.huawei.bigdata.om.web.model.proto.host.GetNodeRequest;
import com.huawei.bigdata.om.web.model.proto.host.GetNodeResponse;
import com.huawei.bigdata.om.web.model.proto.service.GetRoleRequest;
import com.huawei.bigdata.om.web.model.proto.service.GetRoleResponse;
import com.huawei.bigdata.om.web.model.proto.service.GetRolesRequest;
import com.huawei.bigdata.om.web.model.proto.service.GetRolesResponse;
import com.huawei.bigdata.om.web.model.proto.service.GetServiceRequest;
import com.huawei.bigdata.om.web.model.proto.service.GetServiceResponse;
import com.huawei.bigdata.om.web.model.proto.service.GetServicesRequest;
import com.huawei.bigdata.om.web.model.proto.service.GetServicesResponse;
import com.huawei.bigdata.om.web.model.proto.service.ServiceDeleteRequest;
import com.huawei.bigdata.om.web.model.proto.service.ServiceOperationRequest;
import com.huawei.bigdata.om.web.util.ConverterUtil;
import com.huawei.bigdata.om.web.util.WebUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebClient implements Serializable {
    private static final Logger LOG = LoggerFactory.getLogger(WebClient.class);
    /**
     * This field is transient, so serializing this object never carries the controller connection,
     * and a deserialized instance holds null here.
     */
    private transient Client controllerClient = null;
    /**
     * This is a single slot, and each save overwrites it. The object stored must be serializable
     * for this instance to serialize, because the field is not transient.
     */
    private Object backupCluster;

    public GetNodeResponse getNode(GetNodeRequest nodeRequest) {
        // The request carries the cluster id as a long. The narrowing cast keeps only the low 32
        // bits, so ids above Integer.MAX_VALUE do not survive.
        com.huawei.bigdata.om.controller.api.model.Node node = this.controllerClient.getNode
                ((int) nodeRequest.getClusterId (), nodeRequest.getIpAddress ());
        Node ndResponse = ConverterUtil.getNodeForNDResponse (node);

        // Turns the usage into display text, for example 37 becomes "37%". Applying this to an
        // already converted node would add a second sign.
        ndResponse.setCpuUsage (ndResponse.getCpuUsage () + "%");
        GetNodeResponse getNodeResponse = new GetNodeResponse ();
        getNodeResponse.setNode (ndResponse);
        getNodeResponse.setState (State.COMPLETE);
        return getNodeResponse;
    }

    public GetRoleResponse getRole(GetRoleRequest getRoleRequest) {
        Role role = getRole ((int) getRoleRequest.getClusterId (),getRoleRequest.getStack(),getRoleRequest.getServiceName (),getRoleRequest.getRoleName ());
        GetRoleResponse getRoleResponse = new GetRoleResponse ();
        getRoleResponse.setRole (role);
        getRoleResponse.setState (State.COMPLETE);
        return getRoleResponse;
    }

    /**
     * Returns the first role whose name matches exactly, or null when the service or the role is
     * absent.
     */
    private Role getRole(int clusterId, String stack,String serviceName, String roleName) {

        Service service = getService(clusterId,stack,serviceName);
        if(null==service){
            return null;
        }
        for (Role role:service.getRoleList()){
            if(role.getName ().equals (roleName)){
                return role;
            }
        }
        return null;
    }

    /**
     * When the role is not found, the instance list is null but the state is still COMPLETE, so
     * callers must test the list rather than the state.
     */
    public GetRoleInstancesResponse getRoleInstances(GetRoleInstancesRequest getRoleInstancesRequest) {
        Role role = getRole ((int) getRoleInstancesRequest.getClusterId (),getRoleInstancesRequest.getStack(),getRoleInstancesRequest.getServiceName (),getRoleInstancesRequest.getRoleName ());
        GetRoleInstancesResponse getRoleInstancesResponse = new GetRoleInstancesResponse ();
        // The response id is always 0 here.
        getRoleInstancesResponse.setId (0L);
        getRoleInstancesResponse.setRoleInstanceList (role!=null?role.getRoleInstanceList (): null);
        getRoleInstancesResponse.setState (State.COMPLETE);
        return getRoleInstancesResponse;
    }

    /**
     * A missing service yields a null role list with state COMPLETE.
     */
    public GetRolesResponse getRoles(GetRolesRequest getRolesRequest) {
        Service service = getService((int) getRolesRequest.getClusterId (),getRolesRequest.getStack(),getRolesRequest.getServiceName ());
        GetRolesResponse getRolesResponse = new GetRolesResponse ();
        getRolesResponse.setRoleList (service!=null? service.getRoleList (): null);
        getRolesResponse.setState (State.COMPLETE);
        return getRolesResponse;
    }
    public GetServiceResponse getService(GetServiceRequest getServiceRequest) {
        Service service = getService ((int) getServiceRequest.getClusterId (),getServiceRequest.getStack(),getServiceRequest.getServiceName ());
        GetServiceResponse getServiceResponse = new GetServiceResponse ();
        getServiceResponse.setService (service);
        getServiceResponse.setState (State.COMPLETE);
        return getServiceResponse;
    }

    /**
     * Builds the full service list for the cluster topology against the stack's component
     * metadata, then picks one service by exact, case-sensitive name. Returns null when no service
     * matches.
     */
    private Service getService(int clusterId, String stack, String serviceName) {
        Cluster cluster = controllerClient.getCluster(clusterId);
        ArrayList<Component> componentsMetaData = cluster.getTopology().getComponents();
        ComponentList componentList = new ComponentList();
        componentList.setComponentList (componentsMetaData);
        Collection<Service> serviceList = ConverterUtil.getServiceList (componentList,
                controllerClient.getComponents(stack));
        Service service = null;

        // There is no break, so if several services share the name, the last one in the list wins.
        for(Service serviceTmp:serviceList){
           if(serviceTmp.getName ().equals (serviceName)){
               service = serviceTmp;
           }
        }
        return service;
    }

    /**
     * Unlike the private lookup, this path passes true as the third converter argument.
     */
    public RESTResponse<GetServicesResponse> getServiceList(GetServicesRequest getServicesRequest) {
        ComponentList componentsMetaData = controllerClient.getComponents(getServicesRequest.getStack());
        Cluster cluster = controllerClient.getCluster((int)getServicesRequest.getClusterId ());
        ArrayList<Component> components = cluster.getTopology().getComponents();

        ComponentList componentList = new ComponentList();
        componentList.setComponentList (components);
        Collection<Service> serviceList = ConverterUtil.getServiceList (componentList, componentsMetaData, true);
        RESTResponse<GetServicesResponse> getServicesResponse = new RESTResponse<GetServicesResponse> (new GetServicesResponse ());
        getServicesResponse.getResObj ().setServiceList (serviceList);
        getServicesResponse.setState (State.COMPLETE);
        return getServicesResponse;
    }

    /**
     * A cluster that is missing, or has a null stack or stack model, falls back to empty strings,
     * and the controller is still queried. The state is COMPLETE either way.
     */
    public RESTResponse<ConfigurationsTopo> getServiceConfigurationsTopo(int clusterId,
                                                                         String serviceName,
                                                                         boolean isInstallOperation,
                                                                         String lan) {
        RESTResponse<ConfigurationsTopo> getConfigurationsTopoResponse = new RESTResponse<>(new ConfigurationsTopo());
        String stackName = "";
        String stackModel = "";
        Cluster cluster = controllerClient.getClusterInfo(clusterId);
        if(null != cluster){
            String tmp = cluster.getStack();
            stackName = null != tmp ? tmp : "";

            tmp = cluster.getStackModel();
            stackModel = null != tmp ? tmp : "";
        }
        ConfigurationsTopo configurationsTopo = controllerClient.getComponentConfigurationsTopo(serviceName, stackName, stackModel, isInstallOperation, lan);
        getConfigurationsTopoResponse.setResObj(configurationsTopo);
        getConfigurationsTopoResponse.setState(State.COMPLETE);
        return getConfigurationsTopoResponse;
    }

    /**
     * If any of the three names is empty, the call fails before reaching the controller and
     * returns an empty ConfigurationsTopo with state FAILED.
     */
    public RESTResponse<ConfigurationsTopo> getServiceInstallConfigurationsTopo(String stackName,
                                                                                String serviceName,
                                                                                String stackModel,
                                                                                boolean isInstallOperation, String lan) {
        RESTResponse<ConfigurationsTopo> getConfigurationsTopoResponse = new RESTResponse<>(new ConfigurationsTopo());
        if(ValidateUtil.isEmpty(new String[]{stackName, serviceName, stackModel})){
            LOG.error("getServiceInstallConfigurationsTopo failed, stackName = {}, serviceName = {}, stackModel = {}.",
                    StringHelper.replaceBlank(stackName), serviceName,
                    StringHelper.replaceBlank(stackModel));
            getConfigurationsTopoResponse.setState(State.FAILED);
            return getConfigurationsTopoResponse;
        }
        ConfigurationsTopo configurationsTopo = controllerClient.getComponentConfigurationsTopo(serviceName, stackName, stackModel, isInstallOperation, lan);
        getConfigurationsTopoResponse.setResObj(configurationsTopo);
        getConfigurationsTopoResponse.setState(State.COMPLETE);
        return getConfigurationsTopoResponse;
    }

    /**
     * Uses "en-us" as the language for error text and configuration descriptions.
     */
    public RESTResponse<ConfigurationsSummary> getServiceConfigurations(int clusterId, String serviceName) {
        return getServiceConfigurations(clusterId, serviceName, "en-us");
    }

    public RESTResponse<ConfigurationsSummary> getServiceConfigurations(int clusterId, String serviceName,
                                                                        String lan) {
        RESTResponse<ConfigurationsSummary> getServiceConfigurationsResponse = new RESTResponse<>(new ConfigurationsSummary());
        // An empty name fails without an error description. Only the unknown-service case below
        // sets one.
        if(ValidateUtil.isEmpty(new String[]{serviceName})){
            LOG.error("getServiceConfigurations failed, serviceName is empty.");
            getServiceConfigurationsResponse.setState(State.FAILED);
            return getServiceConfigurationsResponse;
        }

        // The existence check comes first, so an unknown service returns FAILED with a localized
        // message instead of querying its configurations.
        if (!WebUtils.isExistService(clusterId, serviceName, controllerClient)) {
            getServiceConfigurationsResponse.setErrorDescription(lan,
                    "RESID_OM_MAINTIANAUDIT_0007", StringHelper.replaceBlank(serviceName));
            getServiceConfigurationsResponse.setState(State.FAILED);
            LOG.error("The service {} is not exist.", StringHelper.replaceBlank(serviceName));
            return getServiceConfigurationsResponse;
        }
        ConfigurationsSummary configurationsSummary = controllerClient.getServiceConfigurations(clusterId, serviceName, lan);
        // Configurations of the HIDDEN type are filtered out of the summary before it leaves this
        // class. The same filter is applied wherever a summary is returned.
        ConfigUtil.filterConfigurationsSummary(ConfigEnums.ConfigType.HIDDEN.toString(), configurationsSummary);
        getServiceConfigurationsResponse.setResObj(configurationsSummary);
        getServiceConfigurationsResponse.setState(State.COMPLETE);
        return getServiceConfigurationsResponse;
    }

    public RESTResponse<ConfigurationsSummary> getServiceInstallConfigurations(String stackName, String serviceName,
                                                                               String stackModel, String lan) {
        RESTResponse<ConfigurationsSummary> getServiceConfigurationsResponse = new RESTResponse<>(new ConfigurationsSummary());
        // If any of the three names is empty, the call fails before reaching the controller and
        // returns an empty summary with state FAILED.
        if(ValidateUtil.isEmpty(new String[]{stackName, serviceName, stackModel})){
            LOG.error("getServiceInstallConfigurations failed, stackName = {}, serviceName = {}, stackModel = {}.",
                    StringHelper.replaceBlank(stackName), serviceName,
                    StringHelper.replaceBlank(stackModel));
            getServiceConfigurationsResponse.setState(State.FAILED);
            return getServiceConfigurationsResponse;
        }
        ConfigurationsSummary configurationsSummary = controllerClient.getComponentConfigurations(stackName, serviceName, "DEFAULT_STACK", stackModel, lan);
        ConfigUtil.filterConfigurationsSummary(ConfigEnums.ConfigType.HIDDEN.toString(), configurationsSummary);
        getServiceConfigurationsResponse.setResObj(configurationsSummary);
        getServiceConfigurationsResponse.setState(State.COMPLETE);
        return getServiceConfigurationsResponse;
    }

    /**
     * The component id is resolved first because the controller's topology call needs it alongside
     * the service name.
     */
    public ConfigurationsTopo getRoleInstanceConfigurationsTopo(int clusterId, String serviceName, int instanceID, String lan) {
        String componentId = this.getComponentId(clusterId, serviceName);
        ConfigurationsTopo configurationsTopo = controllerClient.getRoleInstanceConfigsTopo(clusterId, serviceName, instanceID, componentId, lan);
        return configurationsTopo;
    }

    public ConfigurationsSummary getRoleInstanceConfigurations(int clusterId, String serviceName, int instanceID,
                                                               String lan) {
        ConfigurationsSummary configurationsSummary = controllerClient.getRoleInstanceConfigurations(clusterId, serviceName, instanceID, lan);
        ConfigUtil.filterConfigurationsSummary(ConfigEnums.ConfigType.HIDDEN.toString(), configurationsSummary);
        return configurationsSummary;
    }

    public Response startService(int clusterId, String serviceName, ServiceOperationRequest request,
                                 String lan) {
        return doServiceOperation(clusterId, serviceName, "START", request.getOnlySelf(), request.getDependsByServiceList(), lan);
    }

    public Response stopService(int clusterId, String serviceName, ServiceOperationRequest request,
                                String lan) {
        return doServiceOperation(clusterId, serviceName, "STOP", request.getOnlySelf(), request.getDependsByServiceList(), lan);
    }

    public Response restartService(int clusterId, String serviceName, ServiceOperationRequest request,
                                   String lan) {
        return doServiceOperation(clusterId, serviceName, "RESTART", request.getOnlySelf(), request.getDependsByServiceList(), lan);
    }

    private Response doServiceOperation(int clusterId, String serviceName, String action, boolean
            isOperationMyself, List<String> upperServices, String lan) {
        Response serviceOperationResponse = new Response();

        // Both null and empty names fail here, before any controller call.
        if (StringUtils.isEmpty(serviceName)) {
            serviceOperationResponse.setState(State.FAILED);
            serviceOperationResponse.setErrorDescription(lan,
                    "RESID_OM_MAINTIANAUDIT_0006");
            return serviceOperationResponse;
        }
        Component service = null;

        // A controller exception is reported as FAILED with the generic access error. A null
        // result is reported separately as an unknown service.
        try {
            service = controllerClient.getService(clusterId, serviceName);
        } catch (Exception e) {
            LOG.error("Access controller error in getService.", e);
            serviceOperationResponse.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0005");
            serviceOperationResponse.setState(State.FAILED);
            return serviceOperationResponse;
        }
        if (service == null) {
            serviceOperationResponse.setState(State.FAILED);
            serviceOperationResponse.setErrorDescription(lan,
                    "RESID_OM_MAINTIANAUDIT_0007", serviceName);
            return serviceOperationResponse;
        }

        // A restart is issued as a stop with the restarted flag set
        if (action.equals("RESTART")) {
            service.setRestarted(true);
            action = "STOP";
        } else {
            // START and STOP clear the restarted flag explicitly, so only a RESTART sends it set.
            service.setRestarted(false);
        }

        // The action is mapped to an OperationalStatus and then looked up in EntityState by
        // constant name, so both enums must share that name. EntityState.valueOf throws
        // IllegalArgumentException when they don't, and since this is outside the try blocks it
        // reaches the caller instead of producing a FAILED response.
        EntityState operationalState = EntityState.valueOf(OperationalStatus
                .getOperationStatus(action).name());
        service.setOperationalStatus(operationalState);
        service.setOperationMyself(isOperationMyself);
        try {
            Cluster cluster = this.controllerClient.getClusterInfoById(clusterId);
            // When the cluster lookup returns null, the response goes back as constructed, with no
            // state and no error description, and no operation is submitted.
            if (cluster == null) {
                return serviceOperationResponse;
            }
            // The operation is submitted with the id from the fetched cluster, not the clusterId
            // argument.
            long id = this.controllerClient.doServiceOperation(service, cluster.getId(), upperServices);
            serviceOperationResponse.updateResponseInfo(lan, id, this.controllerClient);
        } catch (Exception e) {
            LOG.error("Access controller error, do service {} operation.", action, e);
            serviceOperationResponse.setState(State.FAILED);
            serviceOperationResponse.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0005");
            return serviceOperationResponse;
        }
        return serviceOperationResponse;
    }

    public RESTResponse<StacksResponse> getInstallStacks(String lan) {
        // On any exception from the controller, the response carries an empty StacksResponse with
        // state FAILED.
        RESTResponse<StacksResponse> restStacksResponses = new RESTResponse<>();
        StacksResponse getStacksResponse = new StacksResponse();
        Stacks stacks = null;
        try {
            stacks = controllerClient.getStacks();
        } catch (Exception e) {
            restStacksResponses.setResObj(getStacksResponse);
            restStacksResponses.setState(State.FAILED);
            return restStacksResponses;
        }

        // A null Stacks object or a null list is treated as no stacks, which yields COMPLETE with
        // an empty list.
        if(null == stacks){
            stacks = new Stacks();
            stacks.setStacks(new ArrayList<>());
        }
        List<Stack> stackList = stacks.getStacks();
        if(null == stackList){
            stackList = new ArrayList<>();
        }
        List<Stack> canInstallStackList = new ArrayList<>();
        // controller中装载多个stack类型时，设置默认安装stack类型为最后一个stack
        if (!stackList.isEmpty()) {
            canInstallStackList.add(stackList.get(stackList.size() - 1));
        }
        // Descriptions are replaced in place on the Stack objects returned by the controller.
        translateStackDescription(lan, canInstallStackList);
        getStacksResponse.setStacks(canInstallStackList);
        restStacksResponses.setState(State.COMPLETE);
        restStacksResponses.setResObj(getStacksResponse);
        return restStacksResponses;
    }

    /**
     * 国际化翻译stack可安装的服务描述
     * @param lan 语言
     * @param canInstallStackList 可安装的stack列表
     */
    private void translateStackDescription(String lan, List<Stack> canInstallStackList) {
        // Model descriptions are treated as resource ids and replaced by their text in the given
        // language. Null models and null descriptions are left untouched.
        if(null == canInstallStackList){
            LOG.warn("The input parameter canInstallStackList is null.");
            return;
        }

        for (Stack stack : canInstallStackList) {
            List<StackModel> stackModelList = stack.getModels();
            if (CollectionUtils.isEmpty(stackModelList)) {
                continue;
            }
            for (StackModel model : stackModelList) {
                if (model != null && model.getDescription() != null) {
                    model.setDescription(LanguageRepository.getLanResById(lan, model.getDescription()));
                }
            }
        }
    }

    public Response updateCluster(UpdateClusterRequest updateClusterRequest, boolean inCloud, String lan) {
        Response updateClusterResponse = new Response();
        // The credentials are copied onto the request's cluster before conversion so that the
        // converted Cluster carries them.
        updateClusterRequest.getCluster().setUserName(updateClusterRequest.getUserName());
        updateClusterRequest.getCluster().setPassword(updateClusterRequest.getPassword());

        Cluster cluster = null;
        try{
            cluster = ConverterUtil.getCluster(updateClusterRequest.getCluster());
            setWhetherStartAfterInstall(updateClusterRequest.getStartAfterInstall(), cluster);
        } catch (IllegalParameterException e) {
            updateClusterResponse.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            updateClusterResponse.setState(State.FAILED);
            LOG.error(e.getMessage());
            return updateClusterResponse;
        }
        cluster.setProduct(getProduct());
        long commandId = controllerClient.updateCluster(cluster, inCloud);
        updateClusterResponse.updateResponseInfo(lan, commandId, controllerClient);
        return updateClusterResponse;
    }

    /**
     * Replaces any previously saved cluster. Nothing is copied.
     */
    public void saveCluster(Object cluster) {
        backupCluster = cluster;
    }

    /**
     * Returns null until saveCluster has been called, and afterwards the same reference that was
     * saved.
     */
    public Object loadSavedCluster() {
        return backupCluster;
    }

    public Response clusterStartAndStop(String action, String lan, int clusterID) {
        Response clusterOperationResponse = new Response();
        Cluster cluster = null;
        // This is only a placeholder. Every exception returns before updateResponseInfo, so -1 is
        // never reported.
        long id = -1L;

        // A null cluster, an unknown action, or a controller failure all end in the same FAILED
        // response with the generic access error.
        try {
            cluster = controllerClient.getClusterInfoById(clusterID);
            EntityState operationalState = EntityState.valueOf(OperationalStatus.getOperationStatus(action).name());
            cluster.setOperationalStatus(operationalState);
            id = controllerClient.doClusterOperation(cluster);
            LOG.info("Do cluster {} operation cluster.id={}", action, id);
        } catch (Exception e) {
            LOG.error("Access controller error in getClusterStatus.", e);
            clusterOperationResponse.setErrorDescription(lan,
                    "RESID_OM_MAINTIANAUDIT_0005");
            clusterOperationResponse.setState(State.FAILED);
            return clusterOperationResponse;
        }
        clusterOperationResponse.updateResponseInfo(lan, id, controllerClient);
        return clusterOperationResponse;
    }

    /**
     * Fills the caller's response object instead of returning a new one. Controller exceptions
     * reach the caller.
     */
    public void unInstallCluster(UninstallClusterRequest request,
                                 Response response, String language) {
        long id = controllerClient.deleteCluster(request.getClusterID(),request.getUserName(),request.getPassword());
        response.updateResponseInfo(language, id, controllerClient);
    }

    public Response addService(int clusterId, ClusterExpandRequest request, String language) {
        Response response = new Response();
        // The request and its cluster are checked before their fields are read. Either being null
        // fails with the common parameter error.
        if (null == request) {
            LOG.error("Request parameters error, Error Detail: request is null.");
            response.setErrorDescription(language, "RESID_OM_COMMON_0002");
            response.setState(State.FAILED);
            return response;
        }
        com.huawei.bigdata.om.web.model.cluster.Cluster reqCluster = request.getCluster();
        if (null == reqCluster) {
            LOG.error("Request parameters error, Error Detail: cluster is null.");
            response.setErrorDescription(language, "RESID_OM_COMMON_0002");
            response.setState(State.FAILED);
            return response;
        }

        reqCluster.setUserName(request.getUserName());
        reqCluster.setPassword(request.getPassword());

        Cluster cluster = null;
        try{
            // The path cluster id overwrites whatever id the request body carried, so the
            // converted cluster always targets clusterId.
            request.getCluster().setId(clusterId);
            cluster = ConverterUtil.getCluster(request.getCluster());
        } catch (IllegalParameterException e) {
            response.setErrorDescription(language, "RESID_OM_COMMON_0002");
            response.setState(State.FAILED);
            LOG.error(e.getMessage());
            return response;
        }
        long requestId = controllerClient.addService(clusterId, cluster, request.getIsRetry());
        response.updateResponseInfo(language, requestId, controllerClient);

        return response;
    }


    public Response deleteService(int clusterId, ServiceDeleteRequest request,
                                 String serviceName, String language) {
        Response response = new Response();
        // No validation happens here. The request must be non-null, and controller exceptions
        // reach the caller.
        long requestId = controllerClient.deleteService(clusterId, serviceName, request.getUserName(),request.getPassword());
        response.updateResponseInfo(language, requestId, controllerClient);
        return response;
    }
}
