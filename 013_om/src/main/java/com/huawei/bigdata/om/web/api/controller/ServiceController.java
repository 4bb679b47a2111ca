/*
 * Exposes REST endpoints that read the services of a cluster and submit long-running operations
 * against them. Most handlers first confirm the cluster (and often the service) through
 * ClusterResourceService, then call the backend Client, and turn any checked failure into an
 * InternalServerException carrying an error code and a message resource key. Read endpoints
 * convert backend models into API models with the converter classes, and some of them apply the
 * filtering, sorting and paging rules held by ServiceResourceService. Write endpoints return an
 * APIAsyncResponse holding the backend command id, either built by hand after processCommandId or
 * produced by constructCommandResponse. Optional query parameters are read from the current
 * request through APIContextUtil rather than being declared as method parameters.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.data.UserInfo;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.ExtracmdDetails;
import com.huawei.bigdata.om.controller.api.model.InstanceOperationDetails;
import com.huawei.bigdata.om.controller.api.model.ModifyNameServicesInfo;
import com.huawei.bigdata.om.controller.api.model.ModifyRelationInfo;
import com.huawei.bigdata.om.controller.api.model.MppPhysicClusterExtend;
import com.huawei.bigdata.om.controller.api.model.QueryCommandResponse;
import com.huawei.bigdata.om.controller.api.model.RangerAuthDetails;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.ServiceQueryCondition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.ServiceExpiredConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ServiceNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.tenant.LogicClusterCommandRequest;
import com.huawei.bigdata.om.web.adapter.monitor.Summary;
import com.huawei.bigdata.om.web.adapter.monitor.service.MonitorSummaryFactory;
import com.huawei.bigdata.om.web.adapter.monitor.service.NameServiceSummary;
import com.huawei.bigdata.om.web.api.converter.ClusterModelConverter;
import com.huawei.bigdata.om.web.api.converter.CommonConverter;
import com.huawei.bigdata.om.web.api.converter.MppPhysicClusterExtendConverter;
import com.huawei.bigdata.om.web.api.converter.SessionConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmStatInfos;
import com.huawei.bigdata.om.web.api.model.cluster.APIDependencyService;
import com.huawei.bigdata.om.web.api.model.cluster.APIExtraCommandRequest;
import com.huawei.bigdata.om.web.api.model.command.APICommandModifyRelationRequest;
import com.huawei.bigdata.om.web.api.model.command.APICommandRestartRequest;
import com.huawei.bigdata.om.web.api.model.command.APICommandStopRequest;
import com.huawei.bigdata.om.web.api.model.command.APIQueryCommandRequest;
import com.huawei.bigdata.om.web.api.model.command.APIQueryCommandResult;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationImportResponse;
import com.huawei.bigdata.om.web.api.model.config.APIRollingRestartRequest;
import com.huawei.bigdata.om.web.api.model.config.APIUploadConfigFileInfo;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupNonuniformConfig;
import com.huawei.bigdata.om.web.api.model.mppdb.APIMppLogicCommandRequest;
import com.huawei.bigdata.om.web.api.model.role.APINameServiceSummary;
import com.huawei.bigdata.om.web.api.model.role.APINameServicesInfos;
import com.huawei.bigdata.om.web.api.model.role.APINameServicesManagement;
import com.huawei.bigdata.om.web.api.model.role.APIRoleNonuniformConfig;
import com.huawei.bigdata.om.web.api.model.service.APILightService;
import com.huawei.bigdata.om.web.api.model.service.APIModifyService;
import com.huawei.bigdata.om.web.api.model.service.APIRangerPluginRequst;
import com.huawei.bigdata.om.web.api.model.service.APIRelatedService;
import com.huawei.bigdata.om.web.api.model.service.APIService;
import com.huawei.bigdata.om.web.api.model.service.APIServiceConfigurations;
import com.huawei.bigdata.om.web.api.model.service.APIServiceDBPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.service.APIServiceExpiredConfigs;
import com.huawei.bigdata.om.web.api.model.service.APIServiceHostCreateRequest;
import com.huawei.bigdata.om.web.api.model.service.APIServices;
import com.huawei.bigdata.om.web.api.model.service.APISummary;
import com.huawei.bigdata.om.web.api.model.service.SubDirInfo;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppPhysicClusterExtend;
import com.huawei.bigdata.om.web.api.service.ClusterResourceService;
import com.huawei.bigdata.om.web.api.service.ServiceResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.client.ConfigUtil;
import com.huawei.bigdata.om.web.model.proto.config.GetConfigurationsRequest;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.org.owasp.esapi.codecs.UnixCodec;
import com.huawei.wsf.core.HWEncoder;

import io.swagger.annotations.ApiParam;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Holds no mutable state of its own: apart from the logger, its four fields are injected
 * collaborators. Request-specific data reaches each handler through its parameters or through
 * APIContextUtil, so one instance can serve concurrent requests.
 */
@RestController
public class ServiceController implements IServiceController {
    private static final Logger LOG = LoggerFactory.getLogger(ServiceController.class);

    /**
     * Backend client through which every cluster, service, configuration and command call in this
     * controller is made; its checked failures are caught per call and rethrown as
     * InternalServerException.
     */
    @Autowired
    private Client controllerClient;

    /**
     * Supplies the monitoring summaries used by getServiceSummary and getNameServiceSummary.
     */
    @Autowired
    private MonitorSummaryFactory summaryFactory;

    /**
     * Provides existence checks, operation authentication, command id handling and file import and
     * export helpers; most handlers call it before touching the backend.
     */
    @Autowired
    private ClusterResourceService clusterService;

    /**
     * Holds the list rules for the service listings: it builds the query condition and then
     * filters, sorts and pages with it.
     */
    @Autowired
    private ServiceResourceService serviceResourceService;

    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APILightService> getLightServices(@ApiParam(value = "集群ID", required = true)
                                    @PathVariable("cluster_id") int clusterId) {
        // The existence check runs before the query condition is built and before any backend
        // call.
        clusterService.checkClusterExist(clusterId);

        // One condition object drives the filter, the sort and the page below, so all three apply
        // the same criteria.
        ServiceQueryCondition queryCondition = serviceResourceService.buildServiceQueryCondition();

        List<APILightService> apiLightServices =  new ArrayList<>();
        // Starts as null; if the backend also returns null or an empty collection, the guard below
        // skips the loop and an empty, sorted and paged list is returned.
        Collection<Component> components = null;
        try {
            components = controllerClient.getServicesByClusterIdAndLan(clusterId,
                    APIContextUtil.getLanguage());
        } catch (Exception e) {
            // Any backend failure, checked or runtime, is logged with its stack trace and replaced
            // by a single internal-server error, so the caller never sees the original exception.
            LOG.error("", e);
            throw new InternalServerException("02-5000005", "RESID_OM_API_SERVICE_0037");
        }

        if (null != components && components.size() > 0) {
            for (Component comp: components) {
                // A component is kept only when all three tests pass: it is installed, its service
                // type is not NON_SERVICE, and it matches the base-info filter in the query
                // condition. For example, an installed NON_SERVICE component is dropped even if it
                // matches the filter.
                if (comp.isInstalled() && comp.getServiceType() != Component.ServiceType.NON_SERVICE &&
                        serviceResourceService.filterByBaseInfo(comp, queryCondition)) {
                    apiLightServices.add(ClusterModelConverter.convert2APILightService(comp));
                }
            }
        }

        // Sorting must come before paging so that each page is a slice of the sorted order and not
        // of the backend's order.
        serviceResourceService.sortLightService(apiLightServices, queryCondition);
        // Only the requested page is returned; unlike getServices, this response carries no total
        // count.
        List<APILightService> lightServiceList = serviceResourceService.page(apiLightServices, queryCondition);

        return lightServiceList;
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse installService(@ApiParam(value = "集群ID", required = true)
                                                @PathVariable("cluster_id") int clusterId,
                                           @ApiParam(value = "服务安装请求", required = true)
                                                @RequestBody APIServiceHostCreateRequest serviceCreateRequest) {
        // A null cluster becomes a not-found error before the request body is examined.
        Cluster cluster = clusterService.getCluster(clusterId);
        if (cluster == null) {
            LOG.error("Cluster {} is not found.", clusterId);
            throw new ResourceNotFoundException("01-4040001", "RESID_OM_API_CLUSTER_0040");
        }
        // A null or empty OS password skips both decoding and validation. When the request context
        // reports an encoded payload, the password is base64-decoded in place first, so
        // checkOsPassword and the later wrapping step see the decoded value.
        if (null != serviceCreateRequest.getOsPassword() && StringUtils.isNotEmpty(serviceCreateRequest.getOsPassword())) {
            boolean isEncode = APIContextUtil.getIsEncoded();
            if (isEncode) {
                serviceCreateRequest.setOsPassword(SessionConverter.base64Decode(serviceCreateRequest.getOsPassword()));
            }
            clusterService.checkOsPassword(serviceCreateRequest.getOsPassword());
        }
        try {
            // Copies the install request into the fetched Cluster object, which is then sent to
            // the backend as the install description. An UnknownHostException from this step is
            // mapped to its own error code, separate from the backend failure below.
            ClusterModelConverter.wrapCluster(serviceCreateRequest, cluster);
        } catch (UnknownHostException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("02-4000008", "RESID_OM_API_SERVICE_0008");
        }
        long commandId;
        try {
            // The retry flag from the request is passed through unchanged, so the backend decides
            // how a repeated install is handled.
            commandId = controllerClient.addService(clusterId, cluster, serviceCreateRequest.isRetry());
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000001", "RESID_OM_API_SERVICE_0033");
        }

        // The command id goes to processCommandId before the response is built; the response
        // itself carries only that id.
        clusterService.processCommandId(commandId);

        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @Override
    public APIServices getServices(@ApiParam(value = "集群ID", required = true)
                                @PathVariable("cluster_id") int clusterId) {
        clusterService.checkClusterExist(clusterId);
        // The query condition is built from the request context, not from method parameters, so it
        // shares the filtering, sorting and paging rules used by getLightServices.
        ServiceQueryCondition queryCondition = serviceResourceService.buildServiceQueryCondition();

        List<APIService> apiServices = new ArrayList<>();
        Collection<Component> components  = null;
        try {
            components = controllerClient.getServicesByClusterIdAndLan(clusterId,
                    APIContextUtil.getLanguage());
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000005",
                    "RESID_OM_API_SERVICE_0037");
        }

        // A null collection from the backend is replaced with an empty list, so the loop runs zero
        // times instead of failing.
        for (Component component : components == null ? new ArrayList<Component>() : components) {

            // Uses the same three-part test as getLightServices: installed, not NON_SERVICE, and
            // matching the base-info filter, but builds full APIService objects instead of light
            // ones.
            if (component.isInstalled() && component.getServiceType() != Component.ServiceType.NON_SERVICE &&
                    serviceResourceService.filterByBaseInfo(component, queryCondition)) {
                apiServices.add(ClusterModelConverter.convert2APIService(component));
            }
        }
        serviceResourceService.sortService(apiServices, queryCondition);
        // The paged list is kept separate from apiServices so that the total below still counts
        // every matching service.
        List<APIService> serviceList = serviceResourceService.page(apiServices, queryCondition);

        APIServices apiService = new APIServices();
        apiService.setServices(serviceList);
        // The total is taken before paging. For example, if 12 services pass the filter and the
        // requested page holds 5, the response carries 5 services and totalCount 12.
        apiService.setTotalCount(apiServices.size());
        return apiService;
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIService getService(@ApiParam(value = "集群ID", required = true)
                                                   @PathVariable("cluster_id") int clusterId,
                                               @ApiParam(value = "服务名称", required = true)
                                                   @PathVariable("service_name") String serviceName) {
        // Both the cluster and the named service are checked before the backend is queried for the
        // component in the request language.
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        Component component = null;
        try {
            component = controllerClient.getServiceByLan(clusterId,
                    serviceName, APIContextUtil.getLanguage());
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000003", "RESID_OM_API_SERVICE_0035");
        }
        // The component returned by the backend is converted as is; only failures of the backend
        // call are wrapped, not failures of the conversion.
        return ClusterModelConverter.convert2APIService(component);
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APISummary getServiceSummary(@ApiParam(value = "集群ID", required = true)
                                                   @PathVariable("cluster_id") int clusterId,
                                               @ApiParam(value = "服务名称", required = true)
                                                   @PathVariable("service_name") String serviceName) {
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        // The installed-service lookup sits outside the try block, so anything it throws passes
        // through unwrapped; only the summary call below is mapped to an error code.
        Component service = controllerClient.getInstalledService(clusterId, serviceName);
        Summary summary = null;
        try {
            // The summary is computed for the fetched component in the request language and then
            // converted to the API summary model.
            summary = summaryFactory.getServiceSummary(clusterId, service, APIContextUtil.getLanguage());
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000004", "RESID_OM_API_SERVICE_0036");
        }
        return CommonConverter.convert2APISummary(summary);
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APINameServicesInfos getNameServiceList(@ApiParam(value = "集群ID", required = true)
                                                   @PathVariable("cluster_id") int clusterId,
                                               @ApiParam(value = "服务名称", required = true)
                                                   @PathVariable("service_name") String serviceName) {
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        // The role names passed here are fixed strings, so only NameNode and JournalNode instances
        // of the service are read; the logged sizes record how many of each were returned.
        Collection<RoleInstance> nameNodeList = controllerClient
                .getRoleInstances(clusterId, serviceName, "NameNode");
        LOG.info("nameNodeList size got is {}.", nameNodeList.size());
        Collection<RoleInstance> journalNodeList = controllerClient
                .getRoleInstances(clusterId, serviceName, "JournalNode");
        LOG.info("journalNodeList size got is {}.", journalNodeList.size());
        try {
            // Both instance collections are combined by the converter into one name-service
            // description; an UnknownHostException raised during conversion is mapped to an
            // internal-server error.
            APINameServicesInfos apiNameServicesInfos =
                    ClusterModelConverter.convert2APIAPINameServiceList(nameNodeList, journalNodeList);
            return apiNameServicesInfos;
        } catch (UnknownHostException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("02-4000008", "RESID_OM_API_SERVICE_0008");
        }
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APINameServiceSummary> getNameServiceSummary(@ApiParam(value = "集群ID", required = true)
                                                    @PathVariable("cluster_id") int clusterId,
                                                @ApiParam(value = "服务名称", required = true)
                                                    @PathVariable("service_name") String serviceName) {
        // The service name is used only for this existence check; the summary call below is keyed
        // by cluster id and language alone.
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        List<NameServiceSummary> summarys;
        try {
            summarys = summaryFactory.getNameServicesSummary(clusterId, APIContextUtil.getLanguage());
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000019", "RESID_OM_API_SERVICE_0051");
        }

        // Each NameServiceSummary from the factory is converted to its API form, keeping the order
        // the factory returned.
        return ClusterModelConverter.convert2APINameServiceSummaryList(summarys);
    }

    //告警统计
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIAlarmStatInfos getServiceAlarmStatistics(@ApiParam(value = "集群ID", required = true)
                                                    @PathVariable("cluster_id") int clusterId,
                                                @ApiParam(value = "服务名称", required = true)
                                                    @PathVariable("service_name") String serviceName) {
        // Once the cluster and the service are confirmed, the statistics are produced entirely by
        // ClusterResourceService.
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        return clusterService.getServiceAlarmStatistics(clusterId, serviceName);
    }

    //查询本服务依赖的服务
    @Override
    public List<APIDependencyService> getDependencyServices(@ApiParam(value = "集群ID", required = true)
                                                       @PathVariable("cluster_id") int clusterId,
                                                   @ApiParam(value = "服务名称", required = true)
                                                       @PathVariable("service_name") String serviceName) {
        // Lists services related through dependencies, in up to two directions chosen by four
        // optional query parameters. Each flag is false when its parameter is absent, and any
        // value other than a case-insensitive true (for example yes) also reads as false.
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        Boolean isIncludeUnderService = false;
        // The emptiness check matters because Boolean.valueOf would read an empty string as false
        // anyway; this keeps the default false explicit.
        if(StringUtils.isNotEmpty(request.getParameter("include_under_service"))){
            isIncludeUnderService = Boolean.valueOf(request.getParameter("include_under_service"));
        }
        Boolean isIncludeUpperService = Boolean.valueOf(request.getParameter("include_upper_service"));
        Boolean isIncludeIndirectUpper = Boolean.valueOf(request.getParameter("include_indirect_upper"));
        Boolean isIncludeIndirectUnder = false;
        if(StringUtils.isNotEmpty(request.getParameter("include_indirect_under"))){
            isIncludeIndirectUnder = Boolean.valueOf(request.getParameter("include_indirect_under"));
        }
        List<APIDependencyService> apiDependencyServices = new ArrayList<>();
        try {
            // The indirect flag only selects which backend call runs; it has no effect unless
            // include_under_service is true. Lower services are converted with the upper marker
            // set to false.
            if(isIncludeUnderService && !isIncludeIndirectUnder){
                List<Component> componentList = controllerClient.getDependOnServices(clusterId, serviceName);
                for (Component component:componentList){
                    apiDependencyServices.add(ClusterModelConverter.convert2APIDependencyService(component, false));
                }
            }else if(isIncludeUnderService && isIncludeIndirectUnder){
                List<Component> components = controllerClient
                        .getDependOnServicesUnderWithIndirect(clusterId, serviceName);
                for (Component component:components){
                    apiDependencyServices.add(ClusterModelConverter.convert2APIDependencyService(component, false));
                }
            }
            // The upper direction is handled independently of the lower one, so both can appear in
            // one response, lower services first. For example, include_under_service=true,
            // include_indirect_under=true and include_upper_service=true return the indirect lower
            // list followed by the direct upper list.
            if(isIncludeUpperService && !isIncludeIndirectUpper){
                List<Component> components = controllerClient
                        .getDependOnServicesUpper(clusterId, serviceName);
                for (Component component:components){
                    // The true argument marks these entries as upper services, which tells them
                    // apart from the lower entries in the same list.
                    apiDependencyServices.add(ClusterModelConverter.convert2APIDependencyService(component, true));
                }
            }else if(isIncludeUpperService && isIncludeIndirectUpper){
                List<Component> components = controllerClient
                        .getDependOnServicesUpperWithIndirect(clusterId, serviceName);
                for (Component component:components){
                    apiDependencyServices.add(ClusterModelConverter.convert2APIDependencyService(component, true));
                }
            }
            return apiDependencyServices;
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000021", "RESID_OM_API_SERVICE_0063");
        }
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIRelatedService> getRelatedServices(@ApiParam(value = "集群ID", required = true)
                                                          @PathVariable("cluster_id") int clusterId,
                                                      @ApiParam(value = "服务名称", required = true)
                                                          @PathVariable("service_name") String serviceName) {
        // Unlike getDependencyServices, the lower direction is on by default here: with no
        // parameters only the lower related services are returned, while the upper direction still
        // needs include_upper_service=true.
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        Boolean isIncludeUnderService = true;
        // An explicit value overrides the true default; for example, include_under_service=false
        // combined with include_upper_service=true returns only the upper list.
        if(StringUtils.isNotEmpty(request.getParameter("include_under_service"))){
            isIncludeUnderService = Boolean.valueOf(request.getParameter("include_under_service"));
        }
        Boolean isIncludeUpperService = Boolean.valueOf(request.getParameter("include_upper_service"));
        List<APIRelatedService> allrelateServices = new ArrayList<>();
        try {
            if(isIncludeUnderService){
                List<Component> underServices = controllerClient.getRelateToServices(clusterId, serviceName);
                for (Component component:underServices){
                    // Lower entries are converted with the upper marker false and always come
                    // before any upper entries in the response.
                    allrelateServices.add(ClusterModelConverter.convert2APIRelatedService(component, false));
                }
            }
            if(isIncludeUpperService){
                List<Component> upperServices = controllerClient.getRelateToServicesUpper(clusterId, serviceName);
                for (Component component:upperServices){
                    allrelateServices.add(ClusterModelConverter.convert2APIRelatedService(component, true));
                }
            }
            return allrelateServices;
        } catch (Exception e) {
            // A failure of either backend call, or of any conversion, discards the partial list
            // and becomes one internal-server error.
            LOG.error("", e);
            throw new InternalServerException("02-5000022", "RESID_OM_API_SERVICE_0064");
        }
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse startService(@ApiParam(value = "集群Id", required = true)
                                                   @PathVariable("cluster_id") int clusterId,
                                         @ApiParam(value = "服务名称", required = true)
                                                   @PathVariable("service_name") String serviceName) {
        // Looks up the cluster and then the service through ClusterResourceService, turning either
        // null result into its own not-found code.
        Cluster cluster = clusterService.getCluster(clusterId);
        if (cluster == null) {
            LOG.error("Can't find Cluster, clusterId is {}.", clusterId);
            throw new ResourceNotFoundException("01-4040001", "RESID_OM_API_CLUSTER_0040");
        }

        Component service = clusterService.getService(clusterId, serviceName);
        if (service == null) {
            throw new ResourceNotFoundException("01-4040002", "RESID_OM_API_CLUSTER_0041");
        }
        // Start is expressed by setting the desired state on the fetched component and sending
        // that component to the generic service-operation call.
        service.setOperationalStatus(EntityState.STARTED);

        long commandId;
        try {
            // The empty list means no upper services are named for a start.
            commandId = controllerClient.doServiceOperation(service,cluster.getId(),new ArrayList<>());
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000008", "RESID_OM_API_SERVICE_0040");
        }

        // Unlike stop and restart, the response is produced by constructCommandResponse from the
        // command id instead of being built here.
        return clusterService.constructCommandResponse(commandId);
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse stopService(@ApiParam(value = "集群ID", required = true)
                                                       @PathVariable("cluster_id") int clusterId,
                                         @ApiParam(value = "服务名称", required = true)
                                                       @PathVariable("service_name") String serviceName,
                                         @ApiParam(value = "停止命令", required = true)
                                                     @RequestBody APICommandStopRequest commandRequest) {
        // Operation authentication runs first, before the cluster and service lookups.
        clusterService.operationAuthentication();
        Cluster cluster = clusterService.getCluster(clusterId);
        if (cluster == null) {
            throw new ResourceNotFoundException("01-4040001", "RESID_OM_API_CLUSTER_0040");
        }
        Component service = clusterService.getService(clusterId, serviceName);
        if (service == null) {
            throw new ResourceNotFoundException("01-4040002", "RESID_OM_API_CLUSTER_0041");
        }
        // The cascade flag is inverted into operationMyself: cascadeUpper false gives
        // operationMyself true, limiting the stop to this service, while true lets the upper
        // services listed in the request be included.
        service.setOperationMyself(!commandRequest.isCascadeUpper());
        // The target state is set after the scope flag, and both are read by doServiceOperation
        // from the same component object.
        service.setOperationalStatus(EntityState.STOPPED);

        long commandId;
        try {
            // The upper services named in the request body are passed with the component, so a
            // cascading stop can cover them.
            commandId = controllerClient.doServiceOperation(service,cluster.getId(),commandRequest.getUpperServices());
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000009", "RESID_OM_API_SERVICE_0041");
        }

        clusterService.processCommandId(commandId);

        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse restartService(@ApiParam(value = "集群Id", required = true)
                                               @PathVariable("cluster_id") int clusterId,
                                           @ApiParam(value = "服务名称", required = true)
                                               @PathVariable("service_name") String serviceName,
                                           @ApiParam(value = "重启命令", required = true)
                                               @RequestBody APICommandRestartRequest commandRequest) {
        // Restart performs the same authentication and lookups as stop, except that the service is
        // read directly from the backend client rather than through ClusterResourceService.
        clusterService.operationAuthentication();
        Cluster cluster = clusterService.getCluster(clusterId);
        if (cluster == null) {
            throw new ResourceNotFoundException("01-4040001", "RESID_OM_API_CLUSTER_0040");
        }
        Component service = controllerClient.getService(clusterId,serviceName);
        if (service == null) {
            throw new ResourceNotFoundException("01-4040002", "RESID_OM_API_CLUSTER_0041");
        }
        service.setOperationMyself(!commandRequest.isCascadeUpper());
        // A restart is sent as a STOPPED target state combined with the restarted flag; both must
        // be set before the component is handed to doServiceOperation.
        service.setRestarted(true);
        service.setOperationalStatus(EntityState.STOPPED);

        long commandId;
        try {
            // The cascade rule is the same as for stop: upper services from the request are passed
            // along, and operationMyself is the inverse of cascadeUpper.
            commandId = controllerClient.doServiceOperation(service,cluster.getId(),commandRequest.getUpperServices());
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000010", "RESID_OM_API_SERVICE_0042");
        }
        clusterService.processCommandId(commandId);

        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse rollingRestartService(@ApiParam(value = "集群ID", required = true)
                                                      @PathVariable("cluster_id") int clusterId,
                                                  @ApiParam(value = "服务名称", required = true)
                                                      @PathVariable("service_name") String serviceName,
                                                  @ApiParam(value = "滚动重启请求", required = true)
                                                      @RequestBody APIRollingRestartRequest restartRequest) {
        // After authentication and the existence checks, all restart planning and submission
        // happen in ClusterResourceService, which returns the command id placed in the response.
        clusterService.operationAuthentication();
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        long commandId= clusterService.rollingRestartService(clusterId, serviceName, restartRequest);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse synchronizeServiceConfig(@ApiParam(value = "集群ID", required = true)
                                                         @PathVariable("cluster_id") int clusterId,
                                                     @ApiParam(value = "服务名称", required = true)
                                                         @PathVariable("service_name") String serviceName) {
        Cluster cluster = clusterService.getCluster(clusterId);
        if (cluster == null) {
            throw new ResourceNotFoundException("01-4040001", "RESID_OM_API_CLUSTER_0040");
        }
        // The service object is used only to reject a missing service; the synchronization call
        // below identifies the service by name.
        Component service = clusterService.getService(clusterId, serviceName);
        if (service == null) {
            throw new ResourceNotFoundException("01-4040002", "RESID_OM_API_CLUSTER_0041");
        }

        long commandId;
        try {
            // The third argument is always false on this endpoint; its meaning is decided by the
            // backend client.
            commandId = controllerClient.synchronizeServiceConfigurations(clusterId,serviceName,false);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000011", "RESID_OM_API_SERVICE_0043");
        }
        clusterService.processCommandId(commandId);

        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse modifyServiceDBPassword(@ApiParam(value = "集群ID", required = true)
                                                     @PathVariable("cluster_id") int clusterId,
                                                    @ApiParam(value = "服务名称", required = true)
                                                     @PathVariable("service_name") String serviceName,
                                                    @ApiParam(value = "修改服务数据库密码请求", required = true)
                                                     @RequestBody APIServiceDBPwdModifyRequest modifyRequest) {
        // Four checks run in order before any backend call: operation authentication, existence,
        // the illegal-service check on the name, and validation of the password request for this
        // service.
        clusterService.operationAuthentication();
        clusterService.checkClusterAndServiceExist(clusterId,serviceName);
        clusterService.checkIllegalService(serviceName);
        clusterService.checkModifyComponentDBValid(clusterId, serviceName, modifyRequest);

        long commandId;
        try {
            // The request body is converted into the backend password request inside the try
            // block, so conversion failures map to the same error code as backend failures.
            commandId = controllerClient.modifyComponentDBPassword(
                    ClusterModelConverter.convert2DatabasePasswordRequest(clusterId, serviceName, modifyRequest));

        } catch (Exception e) {
            throw new InternalServerException("02-5000017", "RESID_OM_API_SERVICE_0049");
        }
        clusterService.processCommandId(commandId);

        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse operateRangerPlugin(@ApiParam(value = "集群ID", required = true)
                                                    @PathVariable("cluster_id") int clusterId,
                                                @ApiParam(value = "服务名称", required = true)
                                                    @PathVariable("service_name") String serviceName,
                                                @ApiParam(value = "对接Ranger命令", required = true)
                                                    @RequestBody APIRangerPluginRequst request) {
        // Only authentication and existence are checked here; the requested target status is
        // checked when it is converted to the authorization status.
        clusterService.operationAuthentication();
        clusterService.checkClusterAndServiceExist(clusterId,serviceName);
        long commandId;
        try {
            RangerAuthDetails rangerAuthDetails = new RangerAuthDetails();
            // The request's target status is converted into the backend status and carried in a
            // RangerAuthDetails object, which is the only detail sent with the command.
            rangerAuthDetails.setRangerAuthStatus(ClusterModelConverter
                    .convert2RangerAuthStatus(request.getTargetStatus()));
            commandId = controllerClient.operateRangerPlugin(clusterId, serviceName, rangerAuthDetails);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000013", "RESID_OM_API_SERVICE_0045");
        }
        return clusterService.constructCommandResponse(commandId);
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse executeExtraCommand(@ApiParam(value = "集群Id", required = true)
                                                    @PathVariable("cluster_id") int clusterId,
                                                @ApiParam(value = "服务名称", required = true)
                                                    @PathVariable("service_name") String serviceName,
                                                @ApiParam(value = "自定义命令", required = true)
                                                    @RequestBody APIExtraCommandRequest extraCommandRequest) {
        // Authentication and existence checks come first, then the command details are assembled
        // from the request body.
        clusterService.operationAuthentication();
        clusterService.checkClusterAndServiceExist(clusterId,serviceName);
        ExtracmdDetails extraCommandDetails = new ExtracmdDetails();
        extraCommandDetails.setPairs(extraCommandRequest.getPairs());
        // Both free-form argument strings are encoded with a Unix codec before being stored in the
        // details, so characters with meaning to a Unix shell are sent in encoded form; the
        // key-value pairs are passed as received.
        extraCommandDetails.setExtraCmdArgsFromUi(HWEncoder.encodeForOS(new UnixCodec(),
                extraCommandRequest.getCommandArgs()));
        extraCommandDetails.setExtraCmdSpecArgsFromUI(HWEncoder.encodeForOS(new UnixCodec(),
                extraCommandRequest.getCommandSpecArgs()));

        long commandId;
        try {
            // The cluster id is read again from the backend cluster info inside the try block, so
            // a failing cluster lookup is reported with the same error code as a failing command.
            commandId = controllerClient.extracmdOperation(controllerClient.getClusterInfoById(clusterId).getId(),
                    serviceName, extraCommandRequest.getCommandName(), extraCommandDetails);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000013", "RESID_OM_API_SERVICE_0045");
        }
        clusterService.processCommandId(commandId);

        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse redistributionPhysicCluster(@ApiParam(value = "集群Id", required = true)
                                                      @PathVariable(value = "cluster_id") int clusterId,
                                                  @ApiParam(value = "服务名称", required = true)
                                                      @PathVariable(value = "service_name") String serviceName,
                                                  @ApiParam(value = "物理集群扩容", required = true)
                                                      @RequestBody APIMppPhysicClusterExtend physicCluster) {
        // Only the cluster is checked here; the service name is passed to the backend without an
        // existence check in this controller.
        Cluster cluster = clusterService.getCluster(clusterId);
        if(cluster == null) {
            throw new ResourceNotFoundException("01-4040001","RESID_OM_API_CLUSTER_0040");
        }
        // The API extension model is converted outside the try block, so conversion errors are not
        // mapped to this endpoint's error code.
        MppPhysicClusterExtend clusterExtend =
                MppPhysicClusterExtendConverter.convert2MppPhysicClusterExtend(physicCluster);
        long commandId;
        try {
            commandId = controllerClient.redistributionPhysicClusterOperation(clusterId, serviceName, clusterExtend);
        } catch (Exception e){
            LOG.error("", e);
            throw new InternalServerException("02-5000025", "RESID_OM_API_SERVICE_0090");
        }
        clusterService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse modifyServiceRelation(@ApiParam(value = "集群ID", required = true)
                                                    @PathVariable(value = "cluster_id") int clusterId,
                                                  @ApiParam(value = "服务名称", required = true)
                                                    @PathVariable (value = "service_name")String serviceName,
                                                  @ApiParam(value = "要修改的关联关系", required = true)
                                                    @RequestBody APICommandModifyRelationRequest commandRequest){
        clusterService.checkClusterAndServiceExist(clusterId,serviceName);
        // The relation change is built from the ids and the request body before the backend call;
        // conversion happens outside the try block.
        ModifyRelationInfo info = ClusterModelConverter.
                convert2ModifyRelationInfo(clusterId,serviceName,commandRequest);
        long commandId;
        try {
            commandId = controllerClient.modifyServiceRelation(clusterId,serviceName,info);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000028", "RESID_OM_API_SERVICE_0080");
        }
        // The response is produced by constructCommandResponse rather than built by hand.
        return clusterService.constructCommandResponse(commandId);
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse manageNameService(@ApiParam(value = "集群ID", required = true)
                                                  @PathVariable("cluster_id") int clusterId,
                                              @ApiParam(value = "服务名称", required = true)
                                                  @PathVariable("service_name") String serviceName,
                                              @ApiParam(value = "JN实例ID集合", required = true)
                                                  @RequestBody APINameServicesManagement queryRequest){
        clusterService.checkClusterAndServiceExist(clusterId,serviceName);
        // The management request is converted into a ModifyNameServicesInfo for this cluster and
        // service before submission.
        ModifyNameServicesInfo info = ClusterModelConverter.
                convert2ModifyNameServicesInfo(clusterId,serviceName,queryRequest);
        long commandId;
        try {
            // Failures share the error code and message key used by modifyServiceRelation.
            commandId = controllerClient.modifyNameServicesManagement(clusterId,serviceName,info);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000028", "RESID_OM_API_SERVICE_0080");
        }
        clusterService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    //以下接口为MPPDB逻辑集群操作扩展接口
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse deleteLogicCluster(@ApiParam(value = "集群Id", required = true)
                                                   @PathVariable("cluster_id") int clusterId,
                                               @ApiParam(value = "服务名称", required = true)
                                                   @PathVariable("service_name") String serviceName,
                                               @ApiParam(value = "逻辑集群操作命令", required = true)
                                                   @RequestBody APIMppLogicCommandRequest commandRequest) {
        // Authentication comes first; only the cluster is looked up, and its own id is passed to
        // the backend.
        clusterService.operationAuthentication();
        Cluster cluster = clusterService.getCluster(clusterId);
        if(cluster == null){
            throw new ResourceNotFoundException("01-4040001","RESID_OM_API_CLUSTER_0040");
        }
        long commandId;
        try {
            // Besides the logical cluster name and the service, the backend receives the request
            // language and the name of the current logged-in user.
            commandId = controllerClient.deleteLogicClusterOperation(cluster.getId(),
                    commandRequest.getLogicClusterName(), serviceName,
                    APIContextUtil.getLanguage(), IAMUtil.getCurrentLoginUsername());
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000026", "RESID_OM_API_SERVICE_0091");
        }
        clusterService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse restartLogicCluster(@ApiParam(value = "集群Id", required = true)
                                                  @PathVariable("cluster_id") int clusterId,
                                                @ApiParam(value = "服务名称", required = true)
                                                  @PathVariable("service_name") String serviceName,
                                                @ApiParam(value = "逻辑集群操作命令", required = true)
                                                  @RequestBody APIMppLogicCommandRequest commandRequest) {
        clusterService.operationAuthentication();
        // Restart of a logical cluster checks cluster and service existence, unlike delete and
        // shrink, which check only the cluster.
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        InstanceOperationDetails detail = new InstanceOperationDetails();
        // The operation details carry only the command type RESTART; the logical cluster name
        // travels as a separate argument.
        detail.setCommandType("RESTART");
        long commandId;
        try {
            commandId = controllerClient.restartLogicClusterOperation(clusterId,
                    commandRequest.getLogicClusterName(), serviceName, detail);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            // This endpoint reports failures with instance-range error codes rather than the
            // service-range codes used elsewhere in this controller.
            throw new InternalServerException("04-5000007", "RESID_OM_API_INSTANCE_0036");
        }
        clusterService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse shrinkLogicCluster(@ApiParam(value = "集群Id", required = true)
                                                   @PathVariable("cluster_id") int clusterId,
                                               @ApiParam(value = "服务名称", required = true)
                                                   @PathVariable("service_name") String serviceName,
                                               @ApiParam(value = "逻辑集群操作命令", required = true)
                                                   @RequestBody APIMppLogicCommandRequest commandRequest) {
        clusterService.operationAuthentication();
        Cluster cluster = clusterService.getCluster(clusterId);
        if (cluster == null) {
            LOG.error("Can't find cluster: {}.", clusterId);
            throw new ResourceNotFoundException(
                    "01-4040001", "RESID_OM_API_CLUSTER_0040");
        }

        // The API request is converted into a LogicClusterCommandRequest, and the logical cluster
        // name is also passed on its own to the backend.
        LogicClusterCommandRequest request = ClusterModelConverter.
                convert2LogicClusterCommandRequest(commandRequest);
        long commandId;
        try {
            commandId = controllerClient.shrinkLogicClusterOperation(cluster.getId(),
                    commandRequest.getLogicClusterName(), serviceName, request);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000027", "RESID_OM_API_SERVICE_0092");
        }
        // The command id is turned into the response by constructCommandResponse.
        return clusterService.constructCommandResponse(commandId);
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse shrinkElasticGroup(@ApiParam(value = "集群Id", required = true)
                                                 @PathVariable("cluster_id") int clusterId,
                                             @ApiParam(value = "服务名称", required = true)
                                                 @PathVariable("service_name") String serviceName,
                                             @ApiParam(value = "逻辑集群操作命令", required = true)
                                                 @RequestBody APIMppLogicCommandRequest commandRequest) {
        clusterService.operationAuthentication();
        Cluster cluster = clusterService.getCluster(clusterId);
        if(cluster == null){
            throw new ResourceNotFoundException("01-4040001","RESID_OM_API_CLUSTER_0040");
        }
        // Uses the same conversion and backend shrink call as shrinkLogicCluster, but passes the
        // path cluster id directly and builds the response here after processCommandId.
        LogicClusterCommandRequest request = ClusterModelConverter.
                convert2LogicClusterCommandRequest(commandRequest);
        long commandId;
        try {
            commandId = controllerClient.shrinkLogicClusterOperation(clusterId,
                    commandRequest.getLogicClusterName(), serviceName, request);
        } catch (Exception e) {
            LOG.error("", e);
            // Failures share the error code and message key of shrinkLogicCluster.
            throw new InternalServerException("02-5000027", "RESID_OM_API_SERVICE_0092");
        }
        clusterService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse uninstallService(@ApiParam(value = "集群ID", required = true)
                                                  @PathVariable("cluster_id") int clusterId,
                                              @ApiParam(value = "服务名称", required = true)
                                                  @PathVariable("service_name") String serviceName) {
        // After authentication and the existence checks, the uninstall is submitted with the two
        // optional arguments passed as null.
        clusterService.operationAuthentication();
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        long commandId;
        try {
            commandId = controllerClient.deleteService(clusterId, serviceName, null, null);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000002", "RESID_OM_API_SERVICE_0034");
        }
        clusterService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIServiceConfigurations getServicesConfigs(@ApiParam(value = "集群ID", required = true)
                                  @PathVariable("cluster_id") int clusterId,
                                  @ApiParam(value = "服务名称", required = true)
                                  @PathVariable("service_name") String serviceName) {
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        ConfigurationsSummary configurationsSummary = null;
        try {
            // Reads the full configuration summary in the request language; the filters below
            // change this object in place before it is converted.
            configurationsSummary = controllerClient.getServiceConfigurations(clusterId, serviceName,
                    APIContextUtil.getLanguage());
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000006", "RESID_OM_API_SERVICE_0038");
        }

        // When a type query parameter is present, only the type filter runs and the hidden and
        // setup filters are skipped.
        String type = APIContextUtil.getHttpServletRequest().getParameter("type");
        if (StringUtils.isNotEmpty(type)) {
            ConfigUtil.filterConfigurationsByType(type, configurationsSummary);
        } else {
            boolean isIncludeSetUp = false; //返回setup类型过滤开关

            String isOnInstall = APIContextUtil.getHttpServletRequest().getParameter("is_install");
            // Setup items are included only when is_install is exactly the lowercase string true;
            // because equals is case-sensitive, a value such as TRUE leaves the flag false.
            if (StringUtils.isNotEmpty(isOnInstall) && isOnInstall.equals("true")) {
                isIncludeSetUp = true;
            }
            //默认不显示hidden信息
            ConfigUtil.filterConfigurationsSummary(ConfigEnums.ConfigType.HIDDEN.toString(), configurationsSummary);
            // Both remaining filters receive the same setup flag after hidden items have been
            // removed.
            ConfigUtil.filterConfigurations(configurationsSummary, isIncludeSetUp);
            ConfigUtil.filterSetupConfigurations(configurationsSummary, isIncludeSetUp);
        }
        APIServiceConfigurations apiServiceConfigurations = null;
        try {
            // Only the entry for the requested service is taken from the summary and converted; an
            // UnknownHostException from the conversion is mapped to an internal-server error.
            apiServiceConfigurations = ClusterModelConverter
                    .convert2APIServiceConfigurations(configurationsSummary.getComponent(serviceName));
            return apiServiceConfigurations;
        } catch (UnknownHostException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("02-4000008", "RESID_OM_API_SERVICE_0008");
        }
    }


    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIRoleNonuniformConfig> getNonUniformConfigValues(
            @ApiParam(value = "集群ID", required = true)
            @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true)
            @PathVariable("service_name") String serviceName) {
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        // Both query parameters are optional; when absent, getParameter yields null and that null
        // is passed to the backend as is.
        String configFile = request.getParameter("config_file");
        String configName = request.getParameter("config_name");
        ServiceNonuniformConfig serviceNonuniformConfig = null;
        try {
            serviceNonuniformConfig = controllerClient.getServiceNonUniformConfig(clusterId, serviceName,
                    configFile, configName);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000018", "RESID_OM_API_SERVICE_0050");
        }
        // The service-level non-uniform configuration is converted into a list of role-level API
        // entries.
        return ClusterModelConverter.convert2APIRoleNonuniformConfig(serviceNonuniformConfig);
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIInstanceGroupNonuniformConfig> getNonUniformConfigValues(
            @ApiParam(value = "集群ID", required = true)
            @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true)
            @PathVariable("service_name") String serviceName,
            @ApiParam(value = "角色名称", required = true)
            @PathVariable("role_name") String roleName) {
        // Only the cluster and the service are checked; the role name from the path goes straight
        // to the backend lookup.
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);

        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        String configFile = request.getParameter("config_file");
        String configName = request.getParameter("config_name");
        RoleNonuniformConfig roleNonuniformConfig = null;
        try {
            roleNonuniformConfig = controllerClient.getRoleNonUniformConfig(clusterId, serviceName, roleName,
                    configFile, configName);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000018", "RESID_OM_API_SERVICE_0050");
        }
        // The role-level result is converted into a list of per-instance-group entries.
        return ClusterModelConverter.convert2APIInstanceGroupNonuniformConfig(roleNonuniformConfig);
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse exportServiceConfigs(@ApiParam(value = "集群ID", required = true)
                                                  @PathVariable("cluster_id") int clusterId,
                                                  @ApiParam(value = "服务名称", required = true)
                                                          @PathVariable("service_name") String serviceName){
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        // Export writes the service configuration through ClusterResourceService, and only the
        // resulting file name is returned to the caller.
        String fileName = clusterService.exportServiceConfigFile(clusterId, serviceName);
        APIExportResponse exportResponse = new APIExportResponse();
        exportResponse.setFileName(fileName);
        return exportResponse;
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIConfigurationImportResponse importServiceConfigs(@ApiParam(value = "集群ID", required = true)
                                                          @PathVariable("cluster_id") int clusterId,
                                                               @ApiParam(value = "服务名称", required = true)
                                                              @PathVariable("service_name") String serviceName,
                                                               @ApiParam(value = "服务配置文件", required = true)
                                                                       MultipartFile file) {
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        // The cluster is fetched after the existence check, so its stack and stack model are
        // available for the request built below.
        Cluster cluster = clusterService.getCluster(clusterId);
        // The configuration request identifies the target by stack, stack model, cluster id and
        // service; the import itself is done by importConfigurationFile.
        GetConfigurationsRequest req = new GetConfigurationsRequest();
        req.setStack(cluster.getStack());
        req.setClusterId(clusterId);
        req.setService(serviceName);
        req.setStackModel(cluster.getStackModel());
        return clusterService.importConfigurationFile(clusterId, file, req);
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIUploadConfigFileInfo uploadConfigFile(@ApiParam(value = "集群ID", required = true)
                                             @PathVariable("cluster_id") int clusterId,
                                         @ApiParam(value = "服务名称", required = true)
                                             @PathVariable("service_name") String serviceName,
                                         @ApiParam(value = "实例配置文件", required = true)
                                             @RequestParam("file") MultipartFile file) {
        // After the existence checks, storing and parsing the uploaded file is left to
        // ClusterResourceService.
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        return clusterService.uploadConfigFile(clusterId, serviceName, file);
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIUploadConfigFileInfo uploadTmpConfigFile(@ApiParam(value = "实例配置文件", required = true)
                                                    @RequestParam("file") MultipartFile file) {
        // The temporary upload is tied to no cluster or service, so no existence check runs.
        return clusterService.uploadTmpConfigFile(file);
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse prepareConfigFile(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
                                               @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
                                               @ApiParam(value = "文件子目录", required = false)
                                               @RequestBody(required = false) SubDirInfo subDirInfo) {
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        // Only the cluster id and service name are passed to prepareConfigFile; the returned file
        // name is sent back to the caller.
        String fileName = clusterService.prepareConfigFile(clusterId, serviceName);
        APIExportResponse response = new APIExportResponse();
        response.setFileName(fileName);
        return response;
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void downloadConfigFile(@ApiParam(value = "集群ID", required = true)@PathVariable("cluster_id") int clusterId,
                                   @ApiParam(value = "服务名称", required = true)@PathVariable("service_name") String serviceName) {
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        // Declares 204 and returns no body; all of the download work is done by downloadConfigFile
        // in ClusterResourceService.
        clusterService.downloadConfigFile(clusterId, serviceName);
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public APIQueryCommandResult executeQuery(@ApiParam(value = "集群Id", required = true)
                                                      @PathVariable(value = "cluster_id") int clusterId,
                                              @ApiParam(value = "服务名称", required = true)
                                                      @PathVariable(value = "service_name")String serviceName,
                                              @ApiParam(value = "自定义命令", required = true)
                                                      @RequestBody APIQueryCommandRequest queryRequest) {
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        QueryCommandResponse response;
        try {
            // Only the command name from the request body is sent; the backend result and return
            // code are copied into the API result as received.
            response = controllerClient.queryOperation(clusterId, serviceName, queryRequest.getCommandName());
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("01-5000029", "RESID_OM_API_SERVICE_0081");
        }
        APIQueryCommandResult result = new APIQueryCommandResult();
        result.setQueryResult(response.getResult());
        result.setQueryRetCode(response.getRetCode());
        return result;
    }

    //修改服务显示名称
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateServiceDisplayName(@ApiParam(value = "集群ID", required = true)
                                         @PathVariable("cluster_id") int clusterId,
                                         @ApiParam(value = "服务内部名称", required = true)
                                         @PathVariable("service_name") String serviceName,
                                         @ApiParam(value = "服务信息", required = true)
                                         @RequestBody APIModifyService apiModifyService) {
        clusterService.checkClusterAndServiceExist(clusterId,serviceName);
        // The new display name is checked before the backend update, so a rejected name leaves the
        // service unchanged.
        serviceResourceService.checkDisplayName(clusterId, apiModifyService, serviceName);
        try {
            // Success returns no body with status 204; only a backend failure yields an error
            // here.
            controllerClient.updateServiceDisplayName(clusterId, serviceName, apiModifyService.getDisplayName());
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000024", "RESID_OM_API_SERVICE_0076");
        }
    }
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<String> getServiceDBUser(@ApiParam(value = "集群Id", required = true)
                                                 @PathVariable("cluster_id") int clusterId,
                                         @ApiParam(value = "服务名称", required = true)
                                                 @PathVariable("service_name") String serviceName) {
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        List<String> users = new ArrayList<>();
        List<UserInfo> userInfoList = null;
        try{
            // A backend failure becomes an internal-server error, while a null result leaves the
            // list empty.
            userInfoList = controllerClient.getDatabaseUserInfo(clusterId,serviceName);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000016", "RESID_OM_API_SERVICE_0048");
        }

        if(userInfoList != null){
            // Only the user names are returned; any other fields of each UserInfo are dropped.
            for (UserInfo userInfo : userInfoList){
                users.add(userInfo.getUserName());
            }
        }
        return users;
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIServiceExpiredConfigs getServicesExpiredConfigs(int clusterId, String serviceName) {
        clusterService.checkClusterAndServiceExist(clusterId, serviceName);
        ServiceExpiredConfigurations serviceExpiredConfigurations = null;
        try {
            // Expired configurations are fetched after the existence checks and converted into the
            // API model; backend failures map to their own error code.
            serviceExpiredConfigurations = controllerClient.getServiceExpiredConfigurations(clusterId, serviceName);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000037", "RESID_OM_API_SERVICE_0100");
        }
        return ClusterModelConverter.convert2APIServiceExpiredConfigs(serviceExpiredConfigurations);
    }
}
