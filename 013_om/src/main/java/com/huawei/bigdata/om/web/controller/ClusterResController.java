/*
 * Spring MVC controller exposing read endpoints for clusters, services, role instances, monitoring
 * summaries and paired role names, plus GET and PUT of cluster properties. Each handler reads the
 * UI language from the request cookies and checks that the path's service, role or instance exists
 * through WebUtils and the inherited controllerClient before fetching anything. A failed check
 * ends the call early with state FAILED, a localized resource key and, where a name is echoed
 * back, its HTML-encoded form. Success sets the result object and state COMPLETE. Summaries come
 * from the injected MonitorSummaryFactory, and the operations endpoint delegates to the
 * session-held WebClient.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.ResponseResult;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ClusterProperties;
import com.huawei.bigdata.om.web.adapter.monitor.Summary;
import com.huawei.bigdata.om.web.adapter.monitor.service.MonitorSummaryFactory;
import com.huawei.bigdata.om.web.adapter.monitor.service.NameServiceSummary;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.cluster.ClusterInfo;
import com.huawei.bigdata.om.web.model.cluster.ClustersInfo;
import com.huawei.bigdata.om.web.model.proto.CloudClusterStatus;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.SummaryResponse;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterHealthStatusResponse;
import com.huawei.bigdata.om.web.model.proto.cluster.ServicesResponse;
import com.huawei.bigdata.om.web.model.proto.roleinstance.GetRoleInstancesResponse;
import com.huawei.bigdata.om.web.model.proto.roleinstance.WebRoleInstance;
import com.huawei.bigdata.om.web.model.proto.service.GetServiceStatusResponse;
import com.huawei.bigdata.om.web.util.ConverterUtil;
import com.huawei.bigdata.om.web.util.InstanceResourceHelper;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.owasp.esapi.ESAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;

/**
 *
 * 该类为集群资源访问的控制器，其访问路径为：&#x2F;clusters数据模型均采用Controller访问出来的数据。
 *
 */
@Controller
@SessionAttributes("webClient")
public class ClusterResController extends BaseController {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterResController.class);

    /**
     * Supplies the service, role-instance and HDFS nameservice summaries. Each summary call passes
     * the cookie language so the factory can localize its output.
     */
    @Autowired
    private MonitorSummaryFactory summaryFactory;

    /**
     *
     * 获取集群数据信息
     *
     * @return 集群数据信息
     */
    @RequestMapping(value = "/clusters.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ClustersInfo> getClusterInfo() {
        // A null or empty result from the controller is not an error: the response still carries
        // an empty cluster list with state COMPLETE.
        List<Cluster> clusters = controllerClient.getClusters();
        RESTResponse<ClustersInfo> resp = new RESTResponse<>();
        ClustersInfo clustersInfo = new ClustersInfo();

        List<ClusterInfo> clustersList = new ArrayList<>();
        if (null != clusters && clusters.size() > 0) {
            for (Cluster cluster : clusters) {
                ClusterInfo clusterInfo = new ClusterInfo();
                // No cluster state is computed here. Health is served separately by
                // getClusterHealthStatus.
                clusterInfo.setClusterState(null);
                clusterInfo.setDescription(cluster.getDescription());
                clusterInfo.setName(cluster.getName());
                clusterInfo.setStackModel(cluster.getStackModel());
                clusterInfo.setStack(cluster.getStack());
                clusterInfo.setId(cluster.getId());
                // Only the exact ON constant maps to "ON". Any other value, null included, is
                // reported as "OFF". The AZ switch on the next line follows the same rule.
                clusterInfo.setAzMode(cluster.getAzMode() == Constants.AzMode.ON ? "ON" : "OFF");
                clusterInfo.setAzSwitch(cluster.getAzSwitch() == Constants.AzSwitch.ON ? "ON" : "OFF");
                clusterInfo.setClusterOperationMode(cluster.getClusterOperationMode().name());
                // The version is the manager's constant, so every cluster in the list shows the
                // same value rather than a per-cluster version.
                clusterInfo.setVersion(Constants.MANAGER_PRODUCT_VERSION);
                clustersList.add(clusterInfo);
            }

        }
        clustersInfo.setClusters(clustersList);
        resp.setResObj(clustersInfo);
        resp.setState(State.COMPLETE);
        return resp;
    }

    /**
     *
     * 获取服务列表
     *
     * @param clusterID 集群id
     * @return 服务列表
     */
    @RequestMapping(value = "/clusters/{clusterID}/services.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ServicesResponse> getServices(@PathVariable int clusterID, HttpServletRequest request) {
        RESTResponse<ServicesResponse> resp = new RESTResponse<>();
        ServicesResponse services = new ServicesResponse();
        Collection<Component> components = this.controllerClient.getServicesByClusterIdAndLan(clusterID,
                WebUtils.getLanFromCookies(request));
        // 过滤掉未启用的组件
        Iterator<Component> itor = components.iterator();
        while (itor.hasNext()) {
            if (!itor.next().isEnable()) {
                itor.remove();
            }
        }
        services.setServices(components);
        resp.setResObj(services);
        resp.setState(State.COMPLETE);
        return resp;
    }

    /**
     * 获取集群健康状态
     */
    @RequestMapping(value = "/clusters/{clusterID}/healthstatus.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ClusterHealthStatusResponse> getClusterHealthStatus(@PathVariable int clusterID,
            HttpServletRequest request) {
        RESTResponse<ClusterHealthStatusResponse> resp = new RESTResponse<>();
        ClusterHealthStatusResponse chsr = new ClusterHealthStatusResponse();

        // When the cluster is not found, the operation mode is left unset, but health is still
        // worked out from the component list below.
        Cluster cluster = controllerClient.getClusterInfo(clusterID);
        if(cluster != null) {
            chsr.setClusterOperationMode(cluster.getClusterOperationMode());
        }

        Collection<Component> components = this.controllerClient.getServicesByClusterIdAndLan(clusterID,
                WebUtils.getLanFromCookies(request));

        // 设置集群健康状态。
        chsr.setState(EntityHealthState.GOOD);
        // Only installed components of type SERVICE are considered. Uninstalled ones and other
        // service types never affect the result. The health comparison is GOOD.equals(value), so a
        // null health status also counts as not GOOD. The loop stops at the first offender, so
        // only that one name is logged.
        for (Component ct : components) {
            if (ct.isInstalled() && Component.ServiceType.SERVICE.equals(ct.getServiceType())
                    && !EntityHealthState.GOOD.equals(ct.getHealthStatus())) {
                // 某一个服务状态异常，则整个集群健康状态修改为BAD。
                LOG.error(ct.getName() + " status is not GOOD");
                chsr.setState(EntityHealthState.BAD);
                break;
            }
        }
        resp.setResObj(chsr);
        resp.setState(State.COMPLETE);
        return resp;
    }

    /**
     *
     * 获取某个服务的详细信息
     *
     * @param serviceName 服务名称（唯一标识）
     * @param clusterID 集群id
     * @return 服务的详细信息
     */
    @RequestMapping(value = "/clusters/{clusterID}/services/{serviceName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<GetServiceStatusResponse> getService(@PathVariable String serviceName,
            @PathVariable int clusterID, HttpServletRequest request) {
        RESTResponse<GetServiceStatusResponse> resp = new RESTResponse<>();
        GetServiceStatusResponse getServiceStatusResponse = new GetServiceStatusResponse();
        String lan = WebUtils.getLanFromCookies(request);

        // The existence check runs first so an unknown name gets resource 0001 with the encoded
        // name. The later null check covers a service that exists but cannot be loaded in the
        // requested language.
        if (!WebUtils.isExistService(clusterID, serviceName, this.controllerClient)) {
            // Blank characters are stripped from the user-supplied name before it is written to
            // the log.
            LOG.error("serviceName {} is not exist.", StringHelper.replaceBlank(serviceName));
            resp.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0001",
                    ESAPI.encoder().encodeForHTML(serviceName));
            return resp;
        }

        // The language is read from the cookies a second time here. It is the same source as the
        // lan variable above.
        Component service = this.controllerClient.getServiceByLan(clusterID, serviceName,
                WebUtils.getLanFromCookies(request));
        if (service == null) {
            LOG.error("Can not find service {}", StringHelper.replaceBlank(serviceName));
            resp.setEndResponse(State.FAILED, lan, "RESID_OM_MAINTIANAUDIT_0008");
            return resp;
        }
        getServiceStatusResponse.setService(service);
        resp.setResObj(getServiceStatusResponse);
        resp.setState(State.COMPLETE);
        return resp;
    }

    /**
     *
     * 获取某个服务的汇总信息
     *
     * @param serviceName 服务名称（唯一标识）
     * @param clusterID 集群id
     * @return 服务的汇总信息
     */
    @RequestMapping(value = "/clusters/{clusterID}/services/{serviceName}/summary.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<SummaryResponse> getServiceSummary(@PathVariable String serviceName,
            @PathVariable int clusterID, HttpServletRequest request) {
        RESTResponse<SummaryResponse> getServiceSummaryResp = new RESTResponse<>();
        SummaryResponse summaryResponse = new SummaryResponse();
        String lan = WebUtils.getLanFromCookies(request);

        if (!WebUtils.isExistService(clusterID, serviceName, this.controllerClient)) {
            LOG.error("serviceName {} is not exist.", StringHelper.replaceBlank(serviceName));
            getServiceSummaryResp.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0001",
                    ESAPI.encoder().encodeForHTML(serviceName));
            return getServiceSummaryResp;
        }

        // The summary is built only after the service is known to exist. Its key properties become
        // the response payload.
        Summary summary = this.summaryFactory.getServiceSummary(clusterID, serviceName, lan);
        summaryResponse.setKeyProperty(summary.getSummary());
        getServiceSummaryResp.setResObj(summaryResponse);
        getServiceSummaryResp.setState(State.COMPLETE);
        return getServiceSummaryResp;
    }

    /**
     *
     * Service列表
     *
     * @param clusterID 集群id
     * @return HDFS服务Service列表汇总信息
     */
    @RequestMapping(value = "/clusters/{clusterID}/services/HDFS/nameservices/summary.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<List<NameServiceSummary>> getNameServiceSummary(@PathVariable int clusterID,
            HttpServletRequest request) {
        RESTResponse<List<NameServiceSummary>> resp = new RESTResponse<>();
        List<NameServiceSummary> summary = new ArrayList<>();

        // Any Throwable from the summary lookup is logged. The caller then gets an empty list
        // with state FAILED.
        try {
            // The language lookup is inside the try, so a failure while reading cookies also ends
            // in the FAILED branch below.
            String lan = WebUtils.getLanFromCookies(request);
            summary = this.summaryFactory.getNameServicesSummary(clusterID, lan);
        } catch (Throwable e) {
            LOG.error("e = {}", e);
            resp.setResObj(summary);
            resp.setState(State.FAILED);
            return resp;
        }

        // On success the factory's list is returned as is, and an empty list is still COMPLETE.
        resp.setResObj(summary);
        resp.setState(State.COMPLETE);
        return resp;
    }

    /**
     *
     * 获取角色实例列表
     *
     * @param serviceName 服务名称（唯一标识）
     * @param clusterID 集群id
     * @return 角色实例列表
     */
    @RequestMapping(value = "/clusters/{clusterID}/services/{serviceName}/instances.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<GetRoleInstancesResponse> getRoleInstances(@PathVariable String serviceName,
            @PathVariable int clusterID, HttpServletRequest request) {
        RESTResponse<GetRoleInstancesResponse> resp = new RESTResponse<>();
        String lan = WebUtils.getLanFromCookies(request);

        if (!WebUtils.isExistService(clusterID, serviceName, this.controllerClient)) {
            LOG.error("serviceName {} is not exist.", StringHelper.replaceBlank(serviceName));
            resp.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0001",
                    ESAPI.encoder().encodeForHTML(serviceName));
            return resp;
        }

        // All instances of the service are fetched, then filtered and sorted according to the
        // request parameters before paging. The total reported later is therefore the filtered
        // count, not the raw count.
        Collection<RoleInstance> instances = this.controllerClient.getRoleInstances(clusterID, serviceName);
        List<RoleInstance> instancesList = new ArrayList<>();
        // The helper's result is copied into a local ArrayList, so the subList views taken below
        // are over a list owned by this method.
        instancesList.addAll(InstanceResourceHelper.filterAndSort(instances, request));

        List<RoleInstance> resultInstanceList = new ArrayList<>();

        int listSize = instancesList.size();

        // Paging parameters are optional. A missing or empty offset starts at 0, and a missing or
        // empty limit returns everything after the offset.
        Integer offset = 0;
        if (request.getParameter("offset") != null && !request.getParameter("offset").equals("")) {
            offset = Integer.valueOf(request.getParameter("offset"));
        }
        // Example with 25 filtered instances: offset 10 and limit 10 gives subList(10, 25), 15
        // items, trimmed to the first 10. Offset 20 and limit 10 gives 5 items, which are kept
        // because 5 is below the limit. Offset 25 or more skips this block, leaving an empty page
        // while total stays 25.
        if (listSize > offset) {
            resultInstanceList = instancesList.subList(offset, listSize);
            if (request.getParameter("limit") != null && !request.getParameter("limit").equals("")) {
                Integer limit = Integer.valueOf(request.getParameter("limit"));
                // The trim happens only when at least limit items remain, so a short last page is
                // returned whole.
                if (resultInstanceList.size() >= limit) {
                    resultInstanceList = resultInstanceList.subList(0, limit);
                }
            }
        }

        GetRoleInstancesResponse getRoleInstancesResponse = new GetRoleInstancesResponse();
        // Total is the full filtered size, letting the client work out the number of pages
        // independently of offset and limit.
        getRoleInstancesResponse.setTotal(listSize);
        getRoleInstancesResponse.setRoleInstances(ConverterUtil.convertInstanceListToWebInstanceList(resultInstanceList));
        getRoleInstancesResponse.setServiceName(serviceName);
        resp.setResObj(getRoleInstancesResponse);
        resp.setState(State.COMPLETE);
        return resp;
    }

    /**
     *
     * 获取角色实例列表
     *
     * @param serviceName 服务名称（唯一标识）
     * @param clusterID 集群id
     * @param roleName 角色名称
     * @return 角色实例列表
     */
    @RequestMapping(value = "/clusters/{clusterID}/services/{serviceName}/roles/{roleName}/instances.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<GetRoleInstancesResponse> roleInstances(@PathVariable int clusterID,
            @PathVariable String serviceName, @PathVariable String roleName, HttpServletRequest request) {
        RESTResponse<GetRoleInstancesResponse> restResponse = new RESTResponse<GetRoleInstancesResponse>();
        GetRoleInstancesResponse response = new GetRoleInstancesResponse();
        // The empty response body is attached before validation, so failure responses still carry
        // a GetRoleInstancesResponse object rather than none.
        restResponse.setResObj(response);
        String lan = WebUtils.getLanFromCookies(request);
        if (!WebUtils.isExistService(clusterID, serviceName, this.controllerClient)) {
            LOG.error("serviceName {} is not exist.", StringHelper.replaceBlank(serviceName));
            restResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0001",
                    ESAPI.encoder().encodeForHTML(serviceName));
            return restResponse;
        }

        // The role check runs only after the service check passes, so an unknown service is always
        // reported as 0001 even when the role is also unknown.
        if (!WebUtils.isExistRole(clusterID, serviceName, roleName, this.controllerClient)) {
            LOG.error("roleName {} is not exist.", StringHelper.replaceBlank(roleName));
            restResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0002",
                    ESAPI.encoder().encodeForHTML(roleName));
            return restResponse;
        }

        Collection<RoleInstance> instances = this.controllerClient.getRoleInstances(clusterID, serviceName);

        List<RoleInstance> instanceList = new ArrayList<RoleInstance>();
        // Role names are matched with String.equals, so the match is exact and case-sensitive.
        // Instances of other roles in the same service are dropped before filtering and paging.
        for (RoleInstance roleInstance : instances) {
            if (roleInstance.getRoleName().equals(roleName)) {
                instanceList.add(roleInstance);
            }
        }

        List<RoleInstance> roleInstances = new ArrayList<>();
        roleInstances.addAll(InstanceResourceHelper.filterAndSort(instanceList, request));

        List<RoleInstance> resultInstanceList = new ArrayList<RoleInstance>();

        int listSize = roleInstances.size();

        // Paging here follows the same rules and worked example as getRoleInstances, with
        // StringUtils.isNotEmpty standing in for the null-and-empty check.
        Integer offset = 0;
        if (StringUtils.isNotEmpty(request.getParameter("offset"))) {
            offset = Integer.valueOf(request.getParameter("offset"));
        }
        if (listSize > offset) {
            resultInstanceList = roleInstances.subList(offset, listSize);
            if (StringUtils.isNotEmpty(request.getParameter("limit"))) {
                Integer limit = Integer.valueOf(request.getParameter("limit"));
                if (resultInstanceList.size() >= limit) {
                    resultInstanceList = resultInstanceList.subList(0, limit);
                }
            }
        }
        response.setRoleInstances(ConverterUtil.convertInstanceListToWebInstanceList(resultInstanceList));
        response.setServiceName(serviceName);
        response.setTotal(listSize);
        // Unlike the service-level listing, this handler also sets error code 0 explicitly on
        // success.
        restResponse.setErrorCode(0);
        restResponse.setState(State.COMPLETE);
        return restResponse;
    }

    /**
     *
     * 获取实例详细信息
     *
     * @param serviceName 服务名称（唯一标识）
     * @param clusterID 集群id
     * @param instanceID 实例id
     * @return 实例详细信息
     */
    @RequestMapping(value = "/clusters/{clusterID}/services/{serviceName}/instances/{instanceID}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<WebRoleInstance> getStatus(@PathVariable String serviceName, @PathVariable int instanceID,
            @PathVariable int clusterID, HttpServletRequest request) {
        RESTResponse<WebRoleInstance> getStatusResp = new RESTResponse<>();
        String lan = WebUtils.getLanFromCookies(request);

        if (!WebUtils.isExistService(clusterID, serviceName, this.controllerClient)) {
            LOG.error("serviceName {} is not exist.", StringHelper.replaceBlank(serviceName));
            getStatusResp.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0001",
                    ESAPI.encoder().encodeForHTML(serviceName));
            return getStatusResp;
        }

        // Instance existence is checked against the named service, so an instance ID from another
        // service fails here with 0003.
        if (!WebUtils.isExistRoleInstance(clusterID, serviceName, instanceID, this.controllerClient)) {
            LOG.error("instance is not exist.");
            getStatusResp.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0003");
            return getStatusResp;
        }

        RoleInstance roleInstance = this.controllerClient.getRoleInstance(clusterID, serviceName, instanceID);
        // If the instance disappears between the existence check and this fetch, neither payload
        // nor COMPLETE state is set here.
        if (roleInstance != null) {
            getStatusResp.setResObj(ConverterUtil.convertInstanceToWebInstance(roleInstance));
            getStatusResp.setState(State.COMPLETE);
        }
        return getStatusResp;
    }

    /**
     *
     * 获取角色汇总信息
     *
     * @param serviceName 服务名称（唯一标识）
     * @param clusterID 集群id
     * @param instanceID 实例id
     * @return 实例的汇总信息
     */
    @RequestMapping(value = "/clusters/{clusterID}/services/{serviceName}/instances/{instanceID}/summary.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<SummaryResponse> getSummary(@PathVariable String serviceName, @PathVariable int instanceID,
            @PathVariable int clusterID, HttpServletRequest request) {
        RESTResponse<SummaryResponse> getSummaryResp = new RESTResponse<>();
        SummaryResponse summaryResponse = new SummaryResponse();

        String lan = WebUtils.getLanFromCookies(request);
        if (!WebUtils.isExistService(clusterID, serviceName, this.controllerClient)) {
            LOG.error("serviceName {} is not exist.", StringHelper.replaceBlank(serviceName));
            getSummaryResp.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0001",
                    ESAPI.encoder().encodeForHTML(serviceName));
            return getSummaryResp;
        }

        if (!WebUtils.isExistRoleInstance(clusterID, serviceName, instanceID, this.controllerClient)) {
            LOG.error("instance is not exist.");
            getSummaryResp.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0003");
            return getSummaryResp;
        }

        // The role summary is requested for the specific instance ID and localized with the cookie
        // language.
        Summary summary = this.summaryFactory.getRoleSummary(clusterID, serviceName, instanceID, lan);
        summaryResponse.setKeyProperty(summary.getSummary());
        getSummaryResp.setResObj(summaryResponse);
        getSummaryResp.setState(State.COMPLETE);
        return getSummaryResp;
    }

    /**
     *
     * 集群状态接口，返回集群运行状态和当前集群可以操作的按钮。
     *
     * @param clusterID 集群id
     * @param webClient client信息，包括server和controller信息
     * @return 集群状态REST响应数据
     */
    @RequestMapping(value = "/clusters/{clusterID}/operations.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<CloudClusterStatus> getCloudClusterStatus(@PathVariable int clusterID,
            @ModelAttribute WebClient webClient) {
        // The WebClient is bound from the session attribute declared on the class. Its cluster
        // status, including the operations currently allowed, is returned unchanged.
        return webClient.getCloudClusterStatus();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: license, then a missing body,
     * then the cluster name, then whether the cluster is being updated, and only then is the
     * update sent.
     */
    @RequestMapping(value = "/clusters/{clusterId}/properties.do", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateClusterProperties(@PathVariable int clusterId,
            @RequestBody ClusterProperties request, HttpServletRequest httpRequest) {
        Response response = new Response();
        String lan = WebUtils.getLanFromCookies(httpRequest);
        if (!WebUtils.isLicValid(this.controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }
        if (request == null) {
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_CLUSTERRESAUDIT_0004");
            return response;
        }
        // The name is validated as received. Trimming is applied only after all checks pass, just
        // before the update call.
        if (!WebUtils.checkClusterName(request.getClusterName()))  {
            response.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            response.setState(State.FAILED);
            LOG.error("The clusterName is illegal.");
            return response;
        }

        // 检查集群是否正在更新，若是则返回失败
        try {
            WebUtils.checkClusterUpdating(clusterId, this.controllerClient);
        } catch (IllegalStateException e) {
            response.setState(State.FAILED);
            // The exception message is passed to setErrorDescription as the resource key, so the
            // message thrown by checkClusterUpdating must be a key that can be localized.
            response.setErrorDescription(lan, e.getMessage());
            return response;
        }

        // Leading and trailing whitespace is trimmed from the name before it is stored, so " prod
        // " is saved as "prod".
        request.setClusterName(StringUtils.trim(request.getClusterName()));
        ResponseResult<Boolean> result = this.controllerClient.updateClusterProperties(clusterId, request);
        // A null result and a false result are handled alike and both report resource 0005.
        if (result != null && result.getData()) {
            // On success the id field is set to 1 along with state COMPLETE.
            response.setId(1L);
            response.setState(State.COMPLETE);
        } else {
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_CLUSTERRESAUDIT_0005");
        }
        return response;
    }

    @RequestMapping(value = "/clusters/{clusterId}/properties.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ClusterProperties> getClusterProperties(@PathVariable int clusterId,
            HttpServletRequest request) {
        RESTResponse<ClusterProperties> response = new RESTResponse<ClusterProperties>();
        String lan = WebUtils.getLanFromCookies(request);
        // An unknown cluster sets error code -1 and resource 0006. A known cluster whose
        // properties come back null fails with 0007 and leaves the error code untouched.
        if (!WebUtils.checkClusterExist(this.controllerClient, clusterId)) {
            response.setErrorCode(-1);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_CLUSTERRESAUDIT_0006");
            return response;
        }
        ClusterProperties properties = this.controllerClient.getClusterProperties(clusterId);
        if (properties == null) {
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_CLUSTERRESAUDIT_0007");
        } else {
            response.setState(State.COMPLETE);
            response.setResObj(properties);
        }
        return response;
    }

    /**
     * 获取配对角色集合
     *
     * @return 配对角色集合
     */
    @RequestMapping(value = "/clusters/{clusterID}/services/{serviceName}/roles/{roleName}/pairs.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<List<String>> getServciePairNames(@PathVariable int clusterID,
            @PathVariable String serviceName, @PathVariable String roleName, @ModelAttribute WebClient webClient,
            HttpServletRequest request) {
        String lan = WebUtils.getLanFromCookies(request);
        RESTResponse<List<String>> response = new RESTResponse<List<String>>();
        List<String> pairs = new ArrayList<String>();
        // The empty list is attached up front, so every failure path returns an empty list as its
        // payload.
        response.setResObj(pairs);
        if (!WebUtils.isExistService(clusterID, serviceName, this.controllerClient)) {
            LOG.error("serviceName {} is not exist.", StringHelper.replaceBlank(serviceName));
            response.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0001",
                    ESAPI.encoder().encodeForHTML(serviceName));
            return response;
        }
        if (!WebUtils.isExistRole(clusterID, serviceName, roleName, this.controllerClient)) {
            LOG.error("roleName {} is not exist.", StringHelper.replaceBlank(roleName));
            response.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0002",
                    ESAPI.encoder().encodeForHTML(roleName));
            return response;
        }

        Collection<RoleInstance> instances = this.controllerClient.getRoleInstances(clusterID, serviceName);
        // A HashSet removes duplicate pair names, so the order of the returned list is not
        // defined. Example: three instances of the role with pair names "A", "A" and "" give
        // ["A"], because empty or null pair names are skipped.
        Set<String> pairSet = new HashSet<String>();
        for (RoleInstance roleInstance : instances) {
            if (roleInstance.getRoleName().equals(roleName) && StringUtils.isNotEmpty(roleInstance.getPairName())) {
                pairSet.add(roleInstance.getPairName());
            }
        }
        // Instances of other roles never contribute, even when they carry a pair name.
        pairs.addAll(pairSet);
        response.setState(State.COMPLETE);

        return response;
    }

}
