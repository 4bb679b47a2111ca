/*
 * Exposes the disaster-recovery REST operations of the management web API and turns each call into
 * a request to one of two backends. Request bodies pass through DisasterConverter into internal
 * models and go either to controllerClient, which returns a command id for later tracking, or to
 * the client from disasterClientProvider, which answers at once with a response carrying a State.
 * Most handlers wrap any backend exception in an InternalServerException with a fixed error code
 * and message key. They separately turn a FAILED state into an exception carrying the backend's
 * own code and info. Paging, name and enable filtering, and run statistics for protect groups are
 * computed here in memory, and query parameters come from the current servlet request through
 * APIContextUtil.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.disaster.api.model.conflicheckmodel.DisasterConflictCheckResponse;
import com.huawei.bigdata.om.disaster.api.model.data.DataCheckResponse;
import com.huawei.bigdata.om.disaster.api.model.data.ServiceDataRequest;
import com.huawei.bigdata.om.disaster.api.model.data.ServiceDataResponse;
import com.huawei.bigdata.om.disaster.api.model.operation.DisasterOperationProgressResponse;
import com.huawei.bigdata.om.disaster.api.model.operation.DisasterProtectSwitchoverOptions;
import com.huawei.bigdata.om.disaster.api.model.paircheck.SetPairCheckResponse;
import com.huawei.bigdata.om.disaster.api.model.protect.DRConfigInfo;
import com.huawei.bigdata.om.disaster.api.model.protect.DisasterProtectRecoverResponse;
import com.huawei.bigdata.om.disaster.api.model.protect.DiscoverPeerResponse;
import com.huawei.bigdata.om.disaster.api.model.protect.MasterDRStatus;
import com.huawei.bigdata.om.disaster.api.model.protect.ProtectEnable;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.DisasterGetTenantsResponse;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.DisasterTenantRequest;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupDetail;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupLightInfo;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupLogs;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupRecord;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupTrends;
import com.huawei.bigdata.om.disaster.api.model.response.DisableDRConfigResponse;
import com.huawei.bigdata.om.disaster.api.model.response.DisableProtectGroupResponse;
import com.huawei.bigdata.om.disaster.api.model.response.Response;
import com.huawei.bigdata.om.disaster.api.model.response.State;
import com.huawei.bigdata.om.disaster.api.model.task.TaskProtectStatus;
import com.huawei.bigdata.om.web.api.converter.DisasterConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterConflictCheck;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterDataCheckRequest;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterDataCheckResponse;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterDataDiscover;
import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterOperationProgress;
import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterProtectSwitchoverOptions;
import com.huawei.bigdata.om.web.api.model.disaster.paircheck.APIDisasterSetPairCheckRequest;
import com.huawei.bigdata.om.web.api.model.disaster.paircheck.APIDisasterSetPairCheckResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterConfig;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterCreateProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterDeleteProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterDiscoverPeerRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterDiscoverPeerResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyPeerRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectDisableOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectDisableResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectRecoverResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterUpdatePairConfigRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterGetProtectGroupRecordsResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterGetProtectGroupsResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterGetTenantsResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroup;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupDisableOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupLog;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupStartOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupStopResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupTrends;
import com.huawei.bigdata.om.web.api.service.ClusterResourceService;
import com.huawei.bigdata.om.web.api.service.DisasterClientProvider;
import com.huawei.bigdata.om.web.api.service.DisasterResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;

import io.swagger.annotations.ApiParam;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriUtils;

/**
 * Disaster management service entry.
 */
@RestController
public class DisasterController implements IDisaster {
    private static final Logger log = LoggerFactory.getLogger(DisasterController.class);

    /**
     * Backend for the command-based operations (create, delete, peer modify, pair config update).
     * Each of these returns a long command id instead of a Response.
     */
    @Autowired
    private Client controllerClient;

    /**
     * getDisasterClient() is called inside every handler rather than being kept in a field, so
     * each call uses the client the provider hands out at that moment.
     */
    @Autowired
    DisasterClientProvider disasterClientProvider;

    /**
     * Shared helper for operation authentication, command id follow-up and the master-user
     * privilege check in discoverPeer.
     */
    @Autowired
    DisasterResourceService disasterResourceService;

    /**
     * Used only by getProtectGroups, to check the cluster before the disaster client is asked for
     * its groups.
     */
    @Autowired
    private ClusterResourceService clusterService;

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIDisasterDiscoverPeerResponse discoverPeer(
        @ApiParam(value = "连接容灾集群请求", required = true) @RequestBody APIDisasterDiscoverPeerRequest request) {
        // The handler signature carries only the body, so the servlet request is taken from the
        // API context. Its local address is the address on which this server received the call,
        // and it goes into the converted discover request.
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String localAddr = httpRequest.getLocalAddr();
        // Flag from the API context that is passed to the converter with the request; setPairCheck
        // uses the same flag for the password.
        boolean isEncoded = APIContextUtil.getIsEncoded();
        // Set to null only for definite assignment. The catch always throws, so the state check
        // below runs only on a value the client returned.
        DiscoverPeerResponse discoverPeerResponse = null;
        try {
            // Remote discovery runs first. Any exception, including one thrown by the converter
            // inside this call, is reported under one fixed error code, and the original is only
            // logged.
            discoverPeerResponse = disasterClientProvider.getDisasterClient()
                    .discoverPeerCluster(DisasterConverter.convert2DiscoverPeerRequest(request, localAddr, isEncoded));
        } catch (Exception e) {
            log.error("An exception occurred when obtaining the peer cluster information.Error is {}", e);
            throw new InternalServerException("28-5000003", "RESID_OM_API_DISASTER_0020");
        }

        // A FAILED state does not arrive as an exception, so it is checked separately and surfaced
        // with the peer-side error code and info instead of the fixed one.
        if (State.FAILED.equals(discoverPeerResponse.getState())) {
            // return api state fail.
            throw new InternalServerException(discoverPeerResponse.getErrorCode(), discoverPeerResponse.getErrorInfo());
        }

        // The privilege check on the master cluster user comes after a successful discovery. A
        // failing check raises an error whose message takes the user name as its argument.
        if (!disasterResourceService.checkMasterUserPrivileges(request.getMasterClusterUser(), controllerClient)) {
            log.error("User {} does not have the DR management permission.", request.getMasterClusterUser());
            throw new InternalServerException("28-5000078", "RESID_OM_API_DISASTER_0116",
                    new Object[] {request.getMasterClusterUser()});
        }
        // Conversion happens only after both the state check and the privilege check have passed.
        return DisasterConverter.convert2APIDisasterDiscoverPeerResponse(discoverPeerResponse);
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse createProtect(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "配置保护请求", required = true) @RequestBody APIDisasterCreateProtectRequest request) {
        // The encoded flag is read and operationAuthentication() is invoked before anything is
        // sent to the backend.
        boolean isEncoded = APIContextUtil.getIsEncoded();
        disasterResourceService.operationAuthentication();
        // Starts at zero only for definite assignment. The catch always throws, so a zero id never
        // reaches processCommandId.
        long commandId = 0L;
        try {
            // The configuration role is always passed as MASTER for the cluster named in the path.
            commandId = controllerClient.createProtect(clusterId, Constants.DisasterConfig.MASTER,
                    DisasterConverter.convert2DRConfigCreateRequest(request, isEncoded));
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000002", "RESID_OM_API_DISASTER_0019");
        }
        // The id goes to processCommandId and is then returned in an APIAsyncResponse. The method
        // answers 202 Accepted instead of 200.
        disasterResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse deleteProtect(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "容灾保护删除请求", required = true) @RequestBody APIDisasterDeleteProtectRequest request) {
        disasterResourceService.operationAuthentication();
        long commandId = 0L;
        try {
            // Same command pattern as createProtect, without the encoded flag; the protection id
            // from the path selects the configuration to remove.
            commandId = controllerClient.deleteProtect(clusterId, protectionId,
                    DisasterConverter.convert2DRConfigDeleteRequest(request));
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000028", "RESID_OM_API_DISASTER_0053");
        }

        disasterResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIDisasterConfig getDisasterConfig(int clusterId) {
        DRConfigInfo drConfigInfo;
        try {
            // Only exceptions are mapped to the fixed error here, because DRConfigInfo carries no
            // state to check.
            drConfigInfo = disasterClientProvider.getDisasterClient().getDRConfigs(clusterId);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000001", "RESID_OM_API_DISASTER_0018");
        }
        // A null configuration is not an error. The caller gets an APIDisasterConfig whose
        // hasConfig is false.
        if (drConfigInfo == null) {
            APIDisasterConfig apiDisasterConfig = new APIDisasterConfig();
            apiDisasterConfig.setHasConfig(false);
            return apiDisasterConfig;
        }
        return DisasterConverter.convert2APIDisasterConfig(drConfigInfo);
    }

    /**
     * Synchronous change through the disaster client. The Response state alone decides success,
     * and nothing is returned when it succeeds.
     */
    @Override
    public void modifyProtect(int clusterId, String protectionId, APIDisasterModifyProtectRequest request) {
        disasterResourceService.operationAuthentication();
        Response response = null;
        try {
            response = disasterClientProvider.getDisasterClient().modifyDRConfig(clusterId, protectionId,
                    DisasterConverter.convert2DRConfigModifyRequest(request));
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000053", "RESID_OM_API_DISASTER_0080");
        }

        // A FAILED state is logged with the whole response and then rethrown with the backend's
        // code and info.
        if (response.getState() == State.FAILED) {
            log.error("Failed to modify Protect: {}.", response);
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    /**
     * Reads the services of an existing protection using the discover-peer response type and
     * converter, so the output has the same shape as discoverPeer's.
     */
    @Override
    public APIDisasterDiscoverPeerResponse getDisasterServices(int clusterId, String protectionId) {
        DiscoverPeerResponse discoverPeerResponse;
        try {
            discoverPeerResponse =
                    disasterClientProvider.getDisasterClient().getDisasterServices(clusterId, protectionId);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000003", "RESID_OM_API_DISASTER_0020");
        }
        if (State.FAILED.equals(discoverPeerResponse.getState())) {
            // return api state fail.
            throw new InternalServerException(discoverPeerResponse.getErrorCode(), discoverPeerResponse.getErrorInfo());
        }
        return DisasterConverter.convert2APIDisasterDiscoverPeerResponse(discoverPeerResponse);
    }

    @Override
    public APIAsyncResponse modifyProtectPeer(int clusterId, String protectionId,
        APIDisasterModifyPeerRequest request) {
        // Command-based like createProtect. commandId needs no initial value here because the
        // catch always throws before it could be read.
        disasterResourceService.operationAuthentication();
        long commandId;
        try {
            commandId = controllerClient.modifyProtectPeer(clusterId, protectionId,
                    DisasterConverter.convert2DRConfigPeerModifyRequest(request));
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000054", "RESID_OM_API_DISASTER_0081");
        }

        disasterResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    public void createProtectGroup(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId, @ApiParam(value = "保护Id",
            required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "保护组请求", required = true) @RequestBody APIDisasterProtectGroup request) {
        // The body is converted outside the try block, so an exception from the converter
        // propagates as it is rather than being mapped to the fixed error code.
        ProtectGroupDetail protectGroupDetail = DisasterConverter.convert2ProtectGroupDetail(request);
        log.info("createProtectGroup clusterId:{} protectionId:{}", clusterId, protectionId);
        Response response;
        try {
            response = disasterClientProvider.getDisasterClient().createProtectGroup(clusterId, protectionId,
                    protectGroupDetail);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000013", "RESID_OM_API_DISASTER_0030");
        }

        // Only FAILED is treated as an error; the group's identity is decided by the backend and
        // not returned to the caller.
        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    @Override
    public APIDisasterDataDiscover getServiceData(int clusterId, String serviceName) {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        // NumberUtils.toInt returns the default for a missing or non-numeric value, so offset=abc
        // gives 0 and a missing limit gives 10.
        int offset = NumberUtils.toInt(httpRequest.getParameter("offset"), 0);
        int limit = NumberUtils.toInt(httpRequest.getParameter("limit"), 10);
        // path, filter and nameService are passed through as given and are null when absent.
        String path = httpRequest.getParameter("path");
        String filter = httpRequest.getParameter("filter");
        String nameService = httpRequest.getParameter("nameService");
        // Paging values travel to the disaster client inside the request, unlike getProtectGroups,
        // which pages a full list in memory.
        ServiceDataRequest serviceDataRequest =
                new ServiceDataRequest(clusterId, serviceName, nameService, path, filter, offset, limit);
        ServiceDataResponse serviceDataResponse;
        try {
            serviceDataResponse = disasterClientProvider.getDisasterClient().getServiceData(serviceDataRequest);
        } catch (Exception e) {
            log.error("Failed to get component datas. Error is {}", e);
            throw new InternalServerException("28-5000010", "RESID_OM_API_DISASTER_0027");
        }
        if (State.FAILED.equals(serviceDataResponse.getState())) {
            throw new InternalServerException(serviceDataResponse.getErrorCode(), serviceDataResponse.getErrorInfo());
        }
        // Only the service data list of the response is converted; its other fields are not used.
        return DisasterConverter.convert2APIDisasterDataDiscover(serviceDataResponse.getServiceDatas());
    }

    @Override
    public APIDisasterGetTenantsResponse getTenants(int clusterId) {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        // parent_tenant_id is optional and is null when the parameter is absent.
        String parentId = httpRequest.getParameter("parent_tenant_id");

        DisasterTenantRequest disasterTenantRequest = new DisasterTenantRequest();
        // The tenant request always asks for the MASTER role, whatever the caller sends.
        disasterTenantRequest.setMasterDRStatus(MasterDRStatus.MASTER);
        disasterTenantRequest.setParentTenantId(parentId);
        DisasterGetTenantsResponse disasterGetTenantsResponse;
        try {
            disasterGetTenantsResponse =
                    disasterClientProvider.getDisasterClient().getTenants(clusterId, disasterTenantRequest);
        } catch (Exception e) {
            throw new InternalServerException("28-5000011", "RESID_OM_API_DISASTER_0028");
        }
        if (State.FAILED.equals(disasterGetTenantsResponse.getState())) {
            throw new InternalServerException(disasterGetTenantsResponse.getErrorCode(),
                    disasterGetTenantsResponse.getErrorInfo());
        }
        return DisasterConverter.convert2APIDisasterGetTenantsResponse(disasterGetTenantsResponse);
    }

    @Override
    public APIDisasterGetProtectGroupsResponse getProtectGroups(int clusterId, String protectionId) {
        // checkClusterExist runs before the try block, so anything it throws is not replaced by
        // the generic list error.
        clusterService.checkClusterExist(clusterId);
        APIDisasterGetProtectGroupsResponse protectGroupsResponse = new APIDisasterGetProtectGroupsResponse();
        try {
            List<ProtectGroupLightInfo> protectGroupsAll = disasterClientProvider.getDisasterClient()
                    .getProtectGroupLightInfo(clusterId, protectionId);

            // A null list is treated as an error rather than as an empty result. Because it is
            // thrown inside the try, the InternalServerException catch below rethrows it
            // unchanged.
            if (protectGroupsAll == null) {
                throw new InternalServerException("28-5000001", "RESID_OM_API_DISASTER_0018");
            }

            String name = APIContextUtil.getHttpServletRequest().getParameter("name");
            String enableBool = APIContextUtil.getHttpServletRequest().getParameter("enable");
            // limit defaults to 10 and offset to 0, and non-numeric values fall back to those
            // defaults.
            int limit = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("limit"), 10);
            int offset = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("offset"), 0);
            // Both filters remove entries in place from the list the client returned, so that list
            // must support removal. The name filter runs first, then the enable filter.
            filterProtectGroup(protectGroupsAll, name);
            filterProtectGroupEnable(protectGroupsAll, enableBool);
            log.info("getProtectGroups totalCount:{}", protectGroupsAll.size());
            // totalCount is taken after filtering but before paging. With 30 groups of which 12
            // match the name, totalCount is 12 although the default page holds only 10.
            protectGroupsResponse.setTotalCount(protectGroupsAll.size());

            // The cast holds because page() returns the input list, a subList of it, or an empty
            // list.
            List<ProtectGroupLightInfo> protectGroupLightInfo =
                    (List<ProtectGroupLightInfo>) page(protectGroupsAll, limit, offset);
            DisasterConverter.convert2APIDisasterGetProtectGroupsResponse(protectGroupLightInfo,
                    protectGroupsResponse);
        } catch (InternalServerException e) {
            throw e;
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000017", "RESID_OM_API_DISASTER_0034");
        }
        return protectGroupsResponse;
    }

    /**
     * Keeps only groups whose name contains the filter as a case-insensitive substring; a null or
     * empty name leaves the list untouched. Both sides are lowered with Locale.US so the match
     * does not depend on the server's default locale. For the filter "Db", a group named
     * "ORDER_DB" stays and one named "logs" is removed.
     */
    private void filterProtectGroup(List<ProtectGroupLightInfo> protectGroupsAll, String name) {
        if (StringUtils.isEmpty(name)) {
            return;
        }
        log.info("name:{}", name);
        String filterStr = name.toLowerCase(Locale.US);

        // Walking from the last index down means remove(i) shifts only elements already visited. A
        // forward loop would skip the element after each removal.
        for (int i = protectGroupsAll.size() - 1; i >= 0; i--) {
            if (!protectGroupsAll.get(i).getProtectGroupName().toLowerCase(Locale.US).contains(filterStr)) {
                protectGroupsAll.remove(i);
            }
        }
    }

    /**
     * Any non-empty value other than "true" (case-insensitive) selects DISABLE. So enable=TRUE
     * keeps enabled groups, while enable=no or enable=1 keeps disabled ones.
     */
    private void filterProtectGroupEnable(List<ProtectGroupLightInfo> protectGroupsAll, String enableBool) {
        if (StringUtils.isEmpty(enableBool)) {
            return;
        }
        log.info("enableBool:{}", enableBool);
        ProtectEnable protectEnable = null;
        if (enableBool.equalsIgnoreCase("true")) {
            protectEnable = ProtectEnable.ENABLE;
        } else {
            protectEnable = ProtectEnable.DISABLE;
        }

        for (int i = protectGroupsAll.size() - 1; i >= 0; i--) {
            // Groups whose enable value is null or differs from the chosen constant are removed.
            if (protectEnable != protectGroupsAll.get(i).getProtectEnable()) {
                protectGroupsAll.remove(i);
            }
        }
    }

    /**
     * Returns the slice from offset to offset+limit. limit 0 with offset 0 means no paging and
     * returns the list itself, and a negative value gives an empty list. For 25 entries, offset 20
     * and limit 10, subList(20, 25) holds 5, fewer than 10, so all 5 come back; offset 25 or more
     * gives an empty list. limit 0 with offset 5 cuts subList(5, 25) down to subList(0, 0), an
     * empty list.
     */
    private List<?> page(List<?> nodes, int limit, int offset) {
        if (limit == 0 && offset == 0) {
            return nodes;
        }

        List<?> resultNodeList = new ArrayList<>();
        if (offset < 0 || limit < 0) {
            return resultNodeList;
        }

        int totalSize = nodes.size();
        if (totalSize > offset) {
            // subList returns a view backed by nodes, not a copy.
            resultNodeList = nodes.subList(offset, totalSize);
            // The >= test trims only when at least limit entries remain, so a short final page is
            // returned whole.
            if (resultNodeList.size() >= limit) {
                resultNodeList = resultNodeList.subList(0, limit);
            }
        }

        return resultNodeList;
    }

    @Override
    public APIDisasterProtectGroup getProtectGroup(int clusterId, String protectionId, long groupId) {
        ProtectGroupDetail protectGroupDetail;
        try {
            protectGroupDetail =
                    disasterClientProvider.getDisasterClient().getProtectGroupDetail(clusterId, protectionId, groupId);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000018", "RESID_OM_API_DISASTER_0035");
        }

        // A null detail raises the same fixed error code used for a null list in getProtectGroups.
        if (protectGroupDetail == null) {
            throw new InternalServerException("28-5000001", "RESID_OM_API_DISASTER_0018");
        }

        return DisasterConverter.convert2APIDisasterProtectGroup(protectGroupDetail);
    }

    /**
     * Statistics are computed over every record, then the same list, sorted in place, is paged
     * with limit 10 and offset 0 by default. The backend call is outside any try block, so an
     * exception from it propagates without a fixed error code.
     */
    public APIDisasterGetProtectGroupRecordsResponse getProtectGroupRecords(int clusterId, String protectionId,
        long groupId) {
        APIDisasterGetProtectGroupRecordsResponse apiProtectGroupRecordsResponse =
                new APIDisasterGetProtectGroupRecordsResponse();
        List<ProtectGroupRecord> protectGroupRecordListAll = disasterClientProvider.getDisasterClient()
                .getProtectGroupRecords(clusterId, protectionId, groupId);
        if (protectGroupRecordListAll == null) {
            throw new InternalServerException("28-5000001", "RESID_OM_API_DISASTER_0018");
        }
        // Must run before page(). It counts over the full list and also sorts it, and the page is
        // cut from the sorted list; in the other order, unsorted records would be paged.
        setProtectGroupRecordsResponse(apiProtectGroupRecordsResponse, protectGroupRecordListAll);
        int limit = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("limit"), 10);
        int offset = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("offset"), 0);
        List<ProtectGroupRecord> protectGroupRecordList =
                (List<ProtectGroupRecord>) page(protectGroupRecordListAll, limit, offset);
        apiProtectGroupRecordsResponse
                .setProtectGroups(DisasterConverter.convert2APIDisasterProtectGroupRecords(protectGroupRecordList,
                        false));
        return apiProtectGroupRecordsResponse;
    }

    /**
     * Fills totalCount, the success, exceeded and failed counts and the number of distinct days on
     * the response, then sorts the input list in place. Counters are raised through the response's
     * own getters, so they build on whatever values a new response starts with.
     */
    private void setProtectGroupRecordsResponse(
        APIDisasterGetProtectGroupRecordsResponse apiProtectGroupRecordsResponse,
        List<ProtectGroupRecord> protectGroupRecordListAll) {
        apiProtectGroupRecordsResponse.setTotalCount(protectGroupRecordListAll.size());
        // A day is the part of the start time before its first space. Records with no space, or
        // with a space first, add nothing, and two records with the same date but different times
        // count as one day.
        Set<String> daySet = new HashSet<>();
        for (ProtectGroupRecord protectGroupRecord : protectGroupRecordListAll) {
            int len = protectGroupRecord.getStartTime().indexOf(" ");
            if (len > 0) {
                daySet.add(protectGroupRecord.getStartTime().substring(0, len));
            }
            // COMPLETE_BUT_EXCEED counts both as a success and as an exceeded run, and any other
            // status adds only to totalCount. For COMPLETE, COMPLETE_BUT_EXCEED, FAILURE and one
            // other, the result is 2 successes, 1 exceeded, 1 failure and totalCount 4.
            if (protectGroupRecord.getTaskProtectStatus() == TaskProtectStatus.COMPLETE) {
                apiProtectGroupRecordsResponse.setSuccessTimes(apiProtectGroupRecordsResponse.getSuccessTimes() + 1);
            } else if (protectGroupRecord.getTaskProtectStatus() == TaskProtectStatus.COMPLETE_BUT_EXCEED) {
                apiProtectGroupRecordsResponse.setSuccessTimes(apiProtectGroupRecordsResponse.getSuccessTimes() + 1);
                apiProtectGroupRecordsResponse.setExceededTimes(apiProtectGroupRecordsResponse.getExceededTimes() + 1);
            } else if (protectGroupRecord.getTaskProtectStatus() == TaskProtectStatus.FAILURE) {
                apiProtectGroupRecordsResponse.setFailedTimes(apiProtectGroupRecordsResponse.getFailedTimes() + 1);
            }
        }
        apiProtectGroupRecordsResponse.setDays(daySet.size());

        // newest records first
        Collections.sort(protectGroupRecordListAll, new Comparator<ProtectGroupRecord>() {
            @Override
            public int compare(ProtectGroupRecord o1, ProtectGroupRecord o2) {
                // The arguments are swapped to reverse natural string order. This gives time order
                // only while start times use a format whose string order matches time order.
                return StringUtils.compare(o2.getStartTime(), o1.getStartTime());
            }
        });
    }

    public APIDisasterProtectGroupLog getProtectGroupLog(int clusterId, String protectionId, long groupId,
        long recordId) {
        ProtectGroupLogs protectGroupLogs;
        try {
            protectGroupLogs = disasterClientProvider.getDisasterClient().getProtectGroupLogs(clusterId, protectionId,
                    groupId, recordId);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000051", "RESID_OM_API_DISASTER_0078");
        }
        // The returned logs go straight to the converter with no null or state check, unlike the
        // Response-based handlers.
        return DisasterConverter.convert2APIDisasterProtectGroupLog(protectGroupLogs);
    }

    @Override
    public APIDisasterProtectGroupTrends getProtectGroupTrends(int clusterId, String protectionId, long groupId) {
        ProtectGroupTrends trends;
        try {
            trends = disasterClientProvider.getDisasterClient().getProtectGroupTrends(clusterId, protectionId, groupId);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000052", "RESID_OM_API_DISASTER_0079");
        }
        // Trends are converted as returned, with no state check.
        return DisasterConverter.convert2APIDisasterProtectGroupTrends(trends);
    }

    @Override
    public void protectGroupEnable(int clusterId, String protectionId, long groupId) {
        Response response;
        try {
            response =
                    disasterClientProvider.getDisasterClient().protectGroupEnable(clusterId, protectionId, groupId);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000025", "RESID_OM_API_DISASTER_0050");
        }

        // A null response and a FAILED state are separate errors. Null maps to a fixed code, while
        // FAILED carries the backend's own code and info.
        if (response == null) {
            throw new InternalServerException("28-5000001", "RESID_OM_API_DISASTER_0018");
        }

        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    @Override
    public APIDisasterProtectGroupStopResponse protectGroupDisable(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "保护组请求", required = true) @PathVariable("group_id") long groupId,
        @RequestBody APIDisasterProtectGroupDisableOptions request) {
        DisableProtectGroupResponse response;
        try {
            // isStopTask() from the body is forwarded to the client unchanged.
            response = disasterClientProvider.getDisasterClient().protectGroupDisable(clusterId, protectionId, groupId,
                    request.isStopTask());
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000026", "RESID_OM_API_DISASTER_0051");
        }
        if (response == null) {
            throw new InternalServerException("28-5000001", "RESID_OM_API_DISASTER_0018");
        }

        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
        // Reaching here means no failure was reported, so success is always true. When the
        // response reports isAbortFail(), its error info is attached as errMsg instead of raising
        // an error.
        APIDisasterProtectGroupStopResponse result = new APIDisasterProtectGroupStopResponse();
        result.setSuccess(true);
        if (response.isAbortFail()) {
            result.setErrMsg(response.getErrorInfo());
        }
        return result;
    }

    @Override
    public void deleteProtectGroup(int clusterId, String protectionId, long groupId) {
        Response response;
        try {
            response =
                    disasterClientProvider.getDisasterClient().deleteProtectGroup(clusterId, protectionId, groupId);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000027", "RESID_OM_API_DISASTER_0052");
        }

        if (response == null) {
            throw new InternalServerException("28-5000001", "RESID_OM_API_DISASTER_0018");
        }

        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    @Override
    public void modifyProtectGroup(int clusterId, String protectionId, long groupId, APIDisasterProtectGroup request) {
        ProtectGroupDetail protectGroupDetail = DisasterConverter.convert2ProtectGroupDetail(request);
        // The group id from the path is written into the converted detail, overriding any id in
        // the body, so the path decides which group is changed.
        protectGroupDetail.setProtectGroupID(groupId);
        log.info("modifyProtectGroup clusterId:{} protectionId:{} groupId:{}", clusterId, protectionId, groupId);
        Response response;
        try {
            response = disasterClientProvider.getDisasterClient().modifyProtectGroup(clusterId, protectionId, groupId,
                    protectGroupDetail);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000036", "RESID_OM_API_DISASTER_0062");
        }

        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    @Override
    public void protectGroupStart(int clusterId, String protectionId, long groupId,
        APIDisasterProtectGroupStartOptions request) {
        Response response;
        try {
            // The full-data flag from the body is forwarded to protectGroupStartCopyOnce, and only
            // a FAILED state is treated as an error.
            response = disasterClientProvider.getDisasterClient().protectGroupStartCopyOnce(clusterId, protectionId,
                    groupId, request.isFullData());
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000040", "RESID_OM_API_DISASTER_0066");
        }

        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    @Override
    public void protectGroupStop(int clusterId, String protectionId, long groupId) {
        Response response;
        try {
            // Stops a one-off copy of the group, using the same FAILED check as the start call.
            response = disasterClientProvider.getDisasterClient().protectGroupStopCopyOnce(clusterId, protectionId,
                    groupId);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000043", "RESID_OM_API_DISASTER_0069");
        }

        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    @Override
    public void protectEnable(int clusterId, String protectionId) {
        disasterResourceService.operationAuthentication();
        Response response = null;
        try {
            response = disasterClientProvider.getDisasterClient().enableDRConfig(clusterId, protectionId);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000046", "RESID_OM_API_DISASTER_0073");
        }

        // Two backend error codes are remapped to dedicated message keys that take the backend's
        // error info as a message argument. Any other FAILED code is rethrown with the backend's
        // own code and info.
        if (response.getState() == State.FAILED) {
            if (StringUtils.equals(response.getErrorCode(), "28-5000047")) {
                throw new InternalServerException("28-5000047", "RESID_OM_API_DISASTER_0074",
                        new Object[] {response.getErrorInfo()});
            }
            if (StringUtils.equals(response.getErrorCode(), "28-4000029")) {
                throw new InternalServerException("28-4000029", "RESID_OM_API_DISASTER_0120",
                        new Object[] {response.getErrorInfo()});
            }
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    @Override
    public APIDisasterProtectDisableResponse protectDisable(int clusterId, String protectionId,
        APIDisasterProtectDisableOptions request) {
        disasterResourceService.operationAuthentication();
        DisableDRConfigResponse response = null;
        try {
            response = disasterClientProvider.getDisasterClient().disableDRConfig(clusterId, protectionId,
                    DisasterConverter.convert2DRConfigDisableRequest(request));
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000048", "RESID_OM_API_DISASTER_0075");
        }

        // Same remapping scheme as protectEnable, with two other codes and keys.
        if (response.getState() == State.FAILED) {
            if (StringUtils.equals(response.getErrorCode(), "28-5000049")) {
                throw new InternalServerException("28-5000049", "RESID_OM_API_DISASTER_0076",
                        new Object[] {response.getErrorInfo()});
            }
            if (StringUtils.equals(response.getErrorCode(), "28-5000050")) {
                throw new InternalServerException("28-5000050", "RESID_OM_API_DISASTER_0077",
                        new Object[] {response.getErrorInfo()});
            }
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
        // On success the whole DisableDRConfigResponse is converted, not just its state.
        return DisasterConverter.convert2APIDisasterProtectDisableResponse(response);
    }

    @Override
    public void protectSwitchover(int clusterId, String protectionId, APIDisasterProtectSwitchoverOptions request) {
        Response response;
        disasterResourceService.operationAuthentication();
        try {
            // The options are copied field by field into the client's own type; abort and retry
            // are the only values carried over.
            DisasterProtectSwitchoverOptions disasterProtectSwitchoverOptions = new DisasterProtectSwitchoverOptions();
            disasterProtectSwitchoverOptions.setAbort(request.isAbort());
            disasterProtectSwitchoverOptions.setRetry(request.isRetry());
            response = disasterClientProvider.getDisasterClient().protectSwitchover(clusterId, protectionId,
                    disasterProtectSwitchoverOptions);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000057", "RESID_OM_API_DISASTER_0089");
        }

        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    @Override
    public APIDisasterOperationProgress getProtectSwitchoverProgress(int clusterId, String protectionId) {
        // The caller's language is read before the remote call and passed to the converter
        // together with the progress response.
        String language = APIContextUtil.getLanguage();
        DisasterOperationProgressResponse response;
        try {
            response = disasterClientProvider.getDisasterClient().getProtectSwitchoverProgress(clusterId, protectionId);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000066", "RESID_OM_API_DISASTER_0103");
        }

        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
        return DisasterConverter.convert2APIDisasterOperationProgress(response, language);
    }

    /**
     * Bypasses the disaster client and posts directly to a local HTTP endpoint with a RestTemplate
     * built for each call.
     */
    @Override
    public APIDisasterProtectRecoverResponse protectRecover(int clusterId, String protectionId) {
        DisasterProtectRecoverResponse response;
        try {
            log.info("use RestTemplate call.");
            SimpleClientHttpRequestFactory simpleClientRequest = new SimpleClientHttpRequestFactory();
            // Connect and read timeouts are 3600000 ms, one hour, so the request thread can wait
            // that long for recovery to answer.
            int timeOut = 3600000;
            simpleClientRequest.setConnectTimeout(timeOut);
            simpleClientRequest.setReadTimeout(timeOut);
            RestTemplate restTemplateForMpp = new RestTemplate(simpleClientRequest);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_XML);
            // The request has no body; only the XML content type header is set.
            HttpEntity httpEntity = new HttpEntity(null, headers);
            StringBuilder sb = new StringBuilder("http://localhost:20031");
            sb.append("/disaster").append("/clusters/");
            sb.append(clusterId).append("/protections/");
            // protectionId is encoded as a single path segment, so a slash or space in the id
            // cannot change the path. clusterId is an int and needs no encoding.
            sb.append(UriUtils.encodePathSegment(protectionId, "UTF-8")).append("/recover");

            ResponseEntity<DisasterProtectRecoverResponse> repEntity =
                    restTemplateForMpp.exchange(URI.create(sb.toString()), HttpMethod.POST, httpEntity,
                            DisasterProtectRecoverResponse.class);
            // A missing entity or body leaves response null. That null skips the state check below
            // and is handed to the converter as it is.
            response = (repEntity != null && repEntity.getBody() != null) ? repEntity.getBody() : null;
        } catch (Exception e) {
            log.error("An exception occurred when Failure Recovery. Error is {}", e);
            throw new InternalServerException("28-5000080", "RESID_OM_API_DISASTER_0121");
        }
        if ((response != null) && (response.getState() == State.FAILED)) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
        return DisasterConverter.convert2APIDisasterProtectRecoverResponse(response);
    }

    @Override
    public APIDisasterConflictCheck conflictCheck(int clusterId, String protectionId,
        APIDisasterConflictCheck request) {
        DisasterConflictCheckResponse response;
        try {
            // The converted check request goes to the disaster client. Any exception becomes the
            // fixed error without being logged.
            response = disasterClientProvider.getDisasterClient().conflictCheck(clusterId, protectionId,
                    DisasterConverter.convert2DisasterConflictCheck(request));
        } catch (Exception e) {
            throw new InternalServerException("28-5000062", "RESID_OM_API_DISASTER_0094");
        }

        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
        // Only the conflict-check part of the response is converted back, into the same API type
        // the request used.
        APIDisasterConflictCheck apiDisasterConflictCheck =
                DisasterConverter.convert2APIDisasterConflictCheck(response.getDisasterConflictCheck());
        return apiDisasterConflictCheck;
    }

    @Override
    public APIDisasterDataCheckResponse dataCheck(int clusterId, String protectionId,
        APIDisasterDataCheckRequest request) {
        DataCheckResponse checkResponse;
        try {
            // Data check follows the plain pattern: a fixed error for exceptions, the backend's
            // code for FAILED, and the full response converted otherwise.
            checkResponse = disasterClientProvider.getDisasterClient().dataCheck(clusterId, protectionId,
                    DisasterConverter.convert2DataCheckRequest(request));
        } catch (Exception e) {
            log.error("An exception occurred when data check. Error is {}", e);
            throw new InternalServerException("28-5000081", "RESID_OM_API_DISASTER_0122");
        }
        if (checkResponse.getState() == State.FAILED) {
            throw new InternalServerException(checkResponse.getErrorCode(), checkResponse.getErrorInfo());
        }
        return DisasterConverter.convert2APIDisasterDataCheckResponse(checkResponse);
    }

    @Override
    public APIAsyncResponse updatePairConfig(int clusterId, String protectionId,
        APIDisasterUpdatePairConfigRequest request) {
        // Command-based like createProtect: authentication first, then a command id that is
        // processed and returned in an APIAsyncResponse.
        disasterResourceService.operationAuthentication();
        long commandId = 0L;
        try {
            commandId = controllerClient.updatePairConfig(clusterId, protectionId,
                    DisasterConverter.convert2DRConfigUpdateRequest(request));
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000067", "RESID_OM_API_DISASTER_0104");
        }
        disasterResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @Override
    public APIDisasterSetPairCheckResponse setPairCheck(int clusterId, APIDisasterSetPairCheckRequest request) {
        boolean isEncoded = APIContextUtil.getIsEncoded();
        // The password is rewritten on the caller's request object before conversion, and only
        // when non-empty, so a null or empty password passes through unchanged. The encoded flag
        // is passed to convert2EncodedPwd with it.
        if (StringUtils.isNotEmpty(request.getDisasterClusterPwd())) {
            request.setDisasterClusterPwd(
                    DisasterConverter.convert2EncodedPwd(request.getDisasterClusterPwd(), isEncoded));
        }
        SetPairCheckResponse checkResponse;
        try {
            checkResponse = disasterClientProvider.getDisasterClient().setPairCheck(clusterId,
                    DisasterConverter.convert2SetPairCheckRequest(request));
        } catch (Exception e) {
            log.error("An exception occurred during the pre-pairing check. Error is {}", e);
            throw new InternalServerException("28-5000082", "RESID_OM_API_DISASTER_0123");
        }
        if (checkResponse.getState() == State.FAILED) {
            throw new InternalServerException(checkResponse.getErrorCode(), checkResponse.getErrorInfo());
        }
        // The full pair-check response is converted only after the FAILED check has passed.
        return DisasterConverter.convert2APIDisasterSetPairCheckResponse(checkResponse);
    }
}
