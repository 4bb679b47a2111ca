/*
 * Exposes the peer-side disaster-recovery REST operations and hands each one to one of three
 * backends. Synchronous calls go to the disaster client from DisasterClientProvider and return a
 * Response whose State is checked. Long-running operations go to the controller Client and yield a
 * command id, which is registered with DisasterResourceService and returned in an
 * APIAsyncResponse. User, group and role sync goes to the security client from APIContextUtil, and
 * switchover is posted over HTTP to a local endpoint. Thrown exceptions become an
 * InternalServerException with a fixed code and resource key per operation, while a FAILED state
 * is rethrown with the backend's own error code and info.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.ListStringResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.model.disaster.DRConfigCreateRequest;
import com.huawei.bigdata.om.disaster.api.model.conflicheckmodel.DisasterConflictCheckResponse;
import com.huawei.bigdata.om.disaster.api.model.data.ServiceDataRequest;
import com.huawei.bigdata.om.disaster.api.model.data.ServiceDataResponse;
import com.huawei.bigdata.om.disaster.api.model.operation.DisasterNotifyPeerOperation;
import com.huawei.bigdata.om.disaster.api.model.operation.DisasterOperationProgressState;
import com.huawei.bigdata.om.disaster.api.model.protect.DisasterClusterInfo;
import com.huawei.bigdata.om.disaster.api.model.protect.MasterDRStatus;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.DisasterGetTenantsResponse;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.DisasterTenantRequest;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupDetail;
import com.huawei.bigdata.om.disaster.api.model.response.DisableDRConfigResponse;
import com.huawei.bigdata.om.disaster.api.model.response.DisableProtectGroupResponse;
import com.huawei.bigdata.om.disaster.api.model.response.Response;
import com.huawei.bigdata.om.disaster.api.model.response.State;
import com.huawei.bigdata.om.disaster.api.model.service.DisasterServiceInfo;
import com.huawei.bigdata.om.disaster.api.model.service.PeerConfig;
import com.huawei.bigdata.om.disaster.api.model.service.ServiceKeyConfig;
import com.huawei.bigdata.om.disaster.api.model.synchronize.HeartBeatResponse;
import com.huawei.bigdata.om.disaster.api.model.synchronize.SynchronizeRequest;
import com.huawei.bigdata.om.disaster.api.model.synchronize.SynchronizeResponse;
import com.huawei.bigdata.om.web.api.converter.DisasterConverter;
import com.huawei.bigdata.om.web.api.converter.DisasterSynchronizeConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.disaster.APIDisasterHeartbeatResponse;
import com.huawei.bigdata.om.web.api.model.disaster.configcheck.APIDisasterGetPairConfigResponse;
import com.huawei.bigdata.om.web.api.model.disaster.configcheck.APIDisasterGetServicesConfigResponse;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterConflictCheck;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterDataDiscover;
import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterNotifyPeerOperation;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterCreateProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterDeleteProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterGetClusterResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyPeerRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectDisablePeerOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectDisableResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterServicePeerConfig;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterUpdatePairConfigRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterGetTenantsResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroup;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupDisableOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupStartOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupStopResponse;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeHostsRequest;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeRequest;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeResponse;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeUserRequest;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeUserResponse;
import com.huawei.bigdata.om.web.api.service.DisasterClientProvider;
import com.huawei.bigdata.om.web.api.service.DisasterResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;

import io.swagger.annotations.ApiParam;

import java.util.List;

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

@RestController
public class DisasterPeerController implements IDisasterPeer {
    private static final Logger log = LoggerFactory.getLogger(DisasterPeerController.class);

    /**
     * Backend for the operations that run as commands: create and delete protection, peer modify,
     * host sync and pair config update. Each of its calls returns a command id rather than a
     * Response with a State.
     */
    @Autowired
    private Client controllerClient;

    /**
     * getDisasterClient() is called anew inside every try block, so a failure to obtain the client
     * is mapped to the same InternalServerException as a failure of the call itself.
     */
    @Autowired
    DisasterClientProvider disasterClientProvider;

    /**
     * Receives every command id produced by controllerClient before that id is returned to the
     * caller.
     */
    @Autowired
    DisasterResourceService disasterResourceService;

    /**
     * Returns the peer cluster as the disaster client reports it; there is no State check here, so
     * the converter gets whatever object the client returned.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIDisasterGetClusterResponse getClusters() {
        DisasterClusterInfo disasterClusterInfo;
        try {
            disasterClusterInfo = disasterClientProvider.getDisasterClient().getPeerCluster();
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000002", "RESID_OM_API_DISASTER_0019");
        }

        return DisasterConverter.convert2APIDisasterGetClusterResponse(disasterClusterInfo);
    }

    /**
     * Reads the service's peer configuration for the path's cluster and service name, with an
     * optional name service taken from the query string.
     */
    @Override
    public APIDisasterServicePeerConfig getServicePeerConfig(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName) {
        // The name service is not a path variable; getParameter returns null when "nameService" is
        // absent, and that null goes to the client unchanged.
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String nameService = httpRequest.getParameter("nameService");
        PeerConfig peerConfig;
        try {
            peerConfig = disasterClientProvider.getDisasterClient()
                    .getServicePeerConfig(clusterId, serviceName, nameService);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000002", "RESID_OM_API_DISASTER_0019");
        }

        return DisasterConverter.convert2APIDisasterServicePeerConfig(peerConfig);
    }

    /**
     * Starts creating a DR protection as an asynchronous command and returns only its command id.
     */
    @Override
    public APIAsyncResponse createProtect(int clusterId, String protectionId, APIDisasterCreateProtectRequest request) {
        // The encoded flag comes from the request context and tells the converter how to read the
        // body's fields.
        boolean isEncoded = APIContextUtil.getIsEncoded();
        long commandId;
        try {
            DRConfigCreateRequest drConfigCreateRequest = DisasterConverter.convert2DRConfigCreateRequest(request,
                    isEncoded);
            // The protection id is set from the path after conversion, so it replaces any id the
            // converter took from the body.
            drConfigCreateRequest.setDrConfigId(protectionId);
            // Constants.DisasterConfig.DR selects the configuration kind passed to the controller
            // along with the converted request.
            commandId = controllerClient.createProtect(clusterId, Constants.DisasterConfig.DR, drConfigCreateRequest);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000002", "RESID_OM_API_DISASTER_0019");
        }
        // Runs outside the try block, only after the controller has accepted the command; an
        // exception here propagates as is instead of becoming the 28-5000002 error.
        disasterResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Answers 202 Accepted because only the command id is known when it returns; the deletion
     * itself runs as a controller command.
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse deleteProtect(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
            @ApiParam(value = "容灾保护删除请求", required = true) APIDisasterDeleteProtectRequest request) {
        long commandId;
        try {
            commandId = controllerClient.deleteProtect(clusterId, protectionId,
                    DisasterConverter.convert2DRConfigDeleteRequest(request));
        } catch (Exception e) {
            log.error("", e);
            // Unlike the other command-based handlers, deletion failures use their own code and
            // resource key.
            throw new InternalServerException("28-5000028", "RESID_OM_API_DISASTER_0053");
        }
        disasterResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Applies a protection modification synchronously through the disaster client; it returns
     * nothing on success and throws on either an exception or a FAILED state.
     */
    @Override
    public void modifyProtect(int clusterId, String protectionId, APIDisasterModifyProtectRequest request) {
        Response response;
        try {
            response = disasterClientProvider.getDisasterClient()
                    .modifyDRConfig(clusterId, protectionId, DisasterConverter.convert2DRConfigModifyRequest(request));
        } catch (Exception e) {
            log.error("Error:", e);
            throw new InternalServerException("28-5000053", "RESID_OM_API_DISASTER_0080");
        }
        if (response.getState() == State.FAILED) {
            // The whole Response is logged before rethrowing so its details stay in the log; the
            // exception carries only its code and info.
            log.error("Failed to modify Protect on standby: {}.", response);
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    /**
     * Sends a change of the peer settings for a protection to the controller as a command and
     * returns its id, registered like the other commands.
     */
    @Override
    public APIAsyncResponse modifyProtectPeer(int clusterId, String protectionId, APIDisasterModifyPeerRequest request) {
        long commandId;
        try {
            commandId = controllerClient.modifyProtectPeer(clusterId, protectionId,
                    DisasterConverter.convert2DRConfigPeerModifyRequest(request));
        } catch (Exception e) {
            log.error("Error:", e);
            throw new InternalServerException("28-5000054", "RESID_OM_API_DISASTER_0081");
        }

        disasterResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Creates a protect group under a protection synchronously; the group id from the caller is
     * written into the converted detail.
     */
    @Override
    public void createProtectGroup(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
            @ApiParam(value = "保护组Id", required = true) long groupId,
            @ApiParam(value = "创建保护组请求", required = true) @RequestBody APIDisasterProtectGroup request) {
        // Conversion happens before the try block, so an exception from the converter is not
        // turned into the 28-5000013 error.
        ProtectGroupDetail protectGroupDetail = DisasterConverter.convert2ProtectGroupDetail(request);
        protectGroupDetail.setProtectGroupID(groupId);

        Response response;
        try {
            response = disasterClientProvider.getDisasterClient()
                    .createProtectGroup(clusterId, protectionId, protectGroupDetail);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000013", "RESID_OM_API_DISASTER_0030");
        }
        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    /**
     * Lists tenants for the cluster as seen in DR mode, optionally narrowed to the children of a
     * parent tenant given in the query string.
     */
    @Override
    public APIDisasterGetTenantsResponse getTenants(int clusterId) {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        // When "parent_tenant_id" is absent this is null, and the request is sent with a null
        // parent.
        String parentId = httpRequest.getParameter("parent_tenant_id");
        DisasterTenantRequest disasterTenantRequest = new DisasterTenantRequest();
        // The request is always marked MasterDRStatus.DR; the caller cannot choose another status.
        disasterTenantRequest.setMasterDRStatus(MasterDRStatus.DR);
        disasterTenantRequest.setParentTenantId(parentId);
        DisasterGetTenantsResponse disasterGetTenantsResponse;
        try {
            disasterGetTenantsResponse = disasterClientProvider.getDisasterClient()
                    .getTenants(clusterId, disasterTenantRequest);
        } catch (Exception e) {
            // The caught exception is neither logged nor chained here, so only the fixed code and
            // resource key reach the caller.
            throw new InternalServerException("28-5000011", "RESID_OM_API_DISASTER_0028");
        }
        // This response is compared against the controller's State enum, not the disaster model's
        // State imported above; calling equals on the constant also keeps a null state from
        // throwing.
        if (com.huawei.bigdata.om.controller.api.common.data.State.FAILED.equals(disasterGetTenantsResponse.getState())) {
            throw new InternalServerException(disasterGetTenantsResponse.getErrorCode(),
                    disasterGetTenantsResponse.getErrorInfo());
        }
        return DisasterConverter.convert2APIDisasterGetTenantsResponse(disasterGetTenantsResponse);
    }

    /**
     * Enables a protect group and returns nothing on success.
     */
    @Override
    public void protectGroupEnable(int clusterId, String protectionId, long groupId) {
        Response response;
        try {
            response = disasterClientProvider.getDisasterClient().protectGroupEnable(clusterId, protectionId, groupId);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000025", "RESID_OM_API_DISASTER_0050");
        }
        // A null response gets its own code, 28-5000001, separate from the exception path, and is
        // checked before getState is read.
        if (response == null) {
            throw new InternalServerException("28-5000001", "RESID_OM_API_DISASTER_0018");
        }
        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    /**
     * Disables a protect group, optionally stopping its running task, and reports success together
     * with any abort message.
     */
    @Override
    public APIDisasterProtectGroupStopResponse protectGroupDisable(int clusterId, String protectionId, long groupId,
            APIDisasterProtectGroupDisableOptions request) {
        DisableProtectGroupResponse response;
        try {
            response = disasterClientProvider.getDisasterClient()
                    .protectGroupDisable(clusterId, protectionId, groupId, request.isStopTask());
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

        // Success is set to true whenever the state is not FAILED, even if aborting the task
        // failed; for example, a non-FAILED response with isAbortFail() true yields success true
        // plus that response's error info as errMsg.
        APIDisasterProtectGroupStopResponse result = new APIDisasterProtectGroupStopResponse();
        result.setSuccess(true);
        if (response.isAbortFail()) {
            result.setErrMsg(response.getErrorInfo());
        }

        return result;
    }

    /**
     * Deletes a protect group; a null response and a FAILED state are handled as in
     * protectGroupEnable.
     */
    @Override
    public void deleteProtectGroup(int clusterId, String protectionId, long groupId) {
        Response response;
        try {
            response = disasterClientProvider.getDisasterClient().deleteProtectGroup(clusterId, protectionId, groupId);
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

    /**
     * Replaces a protect group's settings; the group id goes both into the converted detail and as
     * a separate argument to the client.
     */
    @Override
    public void modifyProtectGroup(int clusterId, String protectionId, long groupId,
            APIDisasterProtectGroup request) {
        ProtectGroupDetail protectGroupDetail = DisasterConverter.convert2ProtectGroupDetail(request);
        protectGroupDetail.setProtectGroupID(groupId);
        // Logged before the call, so the ids appear in the log even when the client throws.
        log.info("modifyProtectGroup clusterId:{} protectionId:{} groupId:{}", clusterId, protectionId, groupId);
        Response response;
        try {
            response = disasterClientProvider.getDisasterClient()
                    .modifyProtectGroup(clusterId, protectionId, groupId, protectGroupDetail);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000036", "RESID_OM_API_DISASTER_0062");
        }
        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    /**
     * Starts a one-time copy for the protect group; the options decide whether a full copy of the
     * data is made.
     */
    @Override
    public void protectGroupStart(int clusterId, String protectionId, long groupId,
            APIDisasterProtectGroupStartOptions request) {
        Response response;
        try {
            response = disasterClientProvider.getDisasterClient()
                    .protectGroupStartCopyOnce(clusterId, protectionId, groupId, request.isFullData());
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000041", "RESID_OM_API_DISASTER_0067");
        }

        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    /**
     * Stops a one-time copy started by protectGroupStart for the same cluster, protection and
     * group.
     */
    @Override
    public void protectGroupStop(int clusterId, String protectionId, long groupId) {
        Response response;
        try {
            response = disasterClientProvider.getDisasterClient()
                    .protectGroupStopCopyOnce(clusterId, protectionId, groupId);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000043", "RESID_OM_API_DISASTER_0069");
        }

        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    /**
     * Relays a heartbeat for a protection to the disaster client and returns the converted reply;
     * a FAILED state becomes an error instead of a heartbeat body.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIDisasterHeartbeatResponse heartbeat(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId) {
        HeartBeatResponse heartBeatResponse;
        try {
            heartBeatResponse = disasterClientProvider.getDisasterClient().heartBeat(clusterId, protectionId);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000002", "RESID_OM_API_DISASTER_0019");
        }
        if (State.FAILED.equals(heartBeatResponse.getState())) {
            throw new InternalServerException(heartBeatResponse.getErrorCode(), heartBeatResponse.getErrorInfo());
        }

        return DisasterConverter.convert2APIDisasterHeartbeatResponse(heartBeatResponse);
    }

    /**
     * Converts the synchronization body to the disaster model, runs it for the protection, and
     * returns the converted result if the state is not FAILED.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIDisasterSynchronizeResponse synchronize(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
            @ApiParam(value = "同步请求", required = true) @RequestBody APIDisasterSynchronizeRequest request) {
        // Conversion is outside the try block, so a converter exception escapes without the
        // 28-5000002 mapping.
        SynchronizeRequest synchronizeRequest = DisasterConverter.convert2SynchronizeRequest(request);
        SynchronizeResponse synchronizeResponse;
        try {
            synchronizeResponse = disasterClientProvider.getDisasterClient()
                    .synchronize(clusterId, protectionId, synchronizeRequest);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000002", "RESID_OM_API_DISASTER_0019");
        }
        if (State.FAILED.equals(synchronizeResponse.getState())) {
            throw new InternalServerException(synchronizeResponse.getErrorCode(), synchronizeResponse.getErrorInfo());
        }

        return DisasterConverter.convert2APIDisasterSynchronizeResponse(synchronizeResponse);
    }

    /**
     * Enables a DR protection synchronously; one failure code from the backend is remapped to its
     * own resource key.
     */
    @Override
    public void protectEnable(int clusterId, String protectionId) {
        Response response;
        try {
            response = disasterClientProvider.getDisasterClient().enableDRConfig(clusterId, protectionId);
        } catch (Exception e) {
            // The exception is dropped here; neither its message nor its stack trace is logged or
            // kept.
            throw new InternalServerException("28-5000046", "RESID_OM_API_DISASTER_0073");
        }

        if (response.getState() == State.FAILED) {
            // For backend code 28-4000029 the code is kept but the message key becomes
            // RESID_OM_API_DISASTER_0120, with the backend's error info passed as an extra
            // argument; every other code is rethrown with its own info.
            if (StringUtils.equals(response.getErrorCode(), "28-4000029")) {
                throw new InternalServerException("28-4000029", "RESID_OM_API_DISASTER_0120",
                        response.getErrorInfo());
            } else {
                throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
            }
        }
    }

    /**
     * Disables a DR protection using converted peer options and returns the converted disable
     * result when the state is not FAILED.
     */
    @Override
    public APIDisasterProtectDisableResponse protectDisable(int clusterId, String protectionId,
            APIDisasterProtectDisablePeerOptions request) {
        DisableDRConfigResponse response;
        try {
            response = disasterClientProvider.getDisasterClient()
                    .disableDRConfig(clusterId, protectionId, DisasterConverter.convert2DRConfigDisableRequest(request));
        } catch (Exception e) {
            throw new InternalServerException("28-5000048", "RESID_OM_API_DISASTER_0075");
        }

        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }

        return DisasterConverter.convert2APIDisasterProtectDisableResponse(response);
    }

    /**
     * Forwards a switchover progress notice to the disaster service on this host over HTTP instead
     * of through the disaster client, and waits up to the read timeout for its reply.
     */
    @Override
    public void protectSwitchover(int clusterId, String protectionId, APIDisasterNotifyPeerOperation request) {
        Response response;
        try {
            log.info("use RestTemplate call.");
            // A new request factory and RestTemplate are built on every call, so the timeouts set
            // here apply only to this request.
            SimpleClientHttpRequestFactory simpleClientRequest = new SimpleClientHttpRequestFactory();
            // 超时时间一小时（毫秒）
            int timeOut = 3600 * 1000;
            simpleClientRequest.setConnectTimeout(timeOut);
            simpleClientRequest.setReadTimeout(timeOut);
            RestTemplate restTemplateForMpp = new RestTemplate(simpleClientRequest);
            HttpHeaders headers = new HttpHeaders();

            // The notice is sent as XML, so the RestTemplate's message converters must be able to
            // write DisasterNotifyPeerOperation as XML.
            headers.setContentType(MediaType.APPLICATION_XML);

            // The state is mapped by enum constant name; a name with no matching
            // DisasterOperationProgressState constant makes valueOf throw
            // IllegalArgumentException, which the catch turns into 28-5000057.
            DisasterNotifyPeerOperation disasterNotifyPeerOperation = new DisasterNotifyPeerOperation(
                    DisasterOperationProgressState.valueOf(request.getState().name()));
            HttpEntity<DisasterNotifyPeerOperation> entity = new HttpEntity<>(disasterNotifyPeerOperation, headers);
            // 此处直接访问本地服务
            StringBuilder sb = new StringBuilder("http://localhost:20031".toString());
            sb.append("/disaster/peer").append("/clusters/");
            sb.append(clusterId).append("/protections/");
            sb.append(protectionId).append("/switchover");
            ResponseEntity<Response> repEntity = restTemplateForMpp.exchange(sb.toString(), HttpMethod.POST, entity,
                    Response.class);
            // An empty reply body leaves response null, which the check below treats as success.
            response = (repEntity == null || repEntity.getBody() == null) ? null : repEntity.getBody();

        } catch (Exception e) {
            // Every failure in the block, including an error HTTP status (which RestTemplate
            // throws on by default) and a timeout, ends up as this one code; the cause is not
            // logged.
            throw new InternalServerException("28-5000057", "RESID_OM_API_DISASTER_0089");
        }
        // Only an explicit FAILED state in a returned body counts as failure.
        if (response != null && response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    /**
     * Asks the disaster client to recover the protection on the peer side; an exception maps to
     * 28-5000080, a FAILED state to the backend's code.
     */
    @Override
    public void protectRecover(int clusterId, String protectionId) {
        Response response;
        try {
            response = disasterClientProvider.getDisasterClient().peerProtectRecover(clusterId, protectionId);
        } catch (Exception e) {
            throw new InternalServerException("28-5000080", "RESID_OM_API_DISASTER_0121");
        }

        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
    }

    /**
     * Syncs DR user roles, user groups and users through the security client in three independent
     * steps; errors in a step are logged and do not fail the request.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIDisasterSynchronizeUserResponse synchronizeUser(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "同步请求", required = true) @RequestBody APIDisasterSynchronizeUserRequest request) {
        APIDisasterSynchronizeUserResponse syncResponse = new APIDisasterSynchronizeUserResponse();
        // Each step runs only for a non-null, non-empty list, so an empty request returns a
        // response with nothing added.
        if (request.getUserRoles() != null && !request.getUserRoles().isEmpty()) {
            try {
                // Roles use the AOS ListStringResponse imported above, while groups and users
                // below use the ACS type of the same simple name, hence the fully qualified names
                // there.
                ListStringResponse syncUserRole = APIContextUtil.getSecurityClient()
                        .syncDrRole(DisasterConverter.convert2SyncDrUserRoleRequest(request.getUserRoles()));
                // Only names the security client returns are added; a null or empty list from the
                // client adds nothing.
                if (syncUserRole.getList() != null && !syncUserRole.getList().isEmpty()) {
                    syncResponse.getUserRoles().addAll(syncUserRole.getList());
                }
            } catch (Exception e) {
                // On failure every requested role name, converted from the request, is added
                // instead; for example, two roles with a throwing client give a response listing
                // both names.
                syncResponse.getUserRoles().addAll(DisasterConverter.convert2UserRoleNames(request.getUserRoles()));
                log.error("Failed to call the user synchronization interface of the AOS. ERROR is {}", e);
            }
        }

        // Same pattern as roles: names returned by the client on success, every requested group
        // name on failure.
        if (request.getUserGroups() != null && !request.getUserGroups().isEmpty()) {
            try {
                com.huawei.bigdata.om.acs.api.model.security.acs.user.ListStringResponse syncUserGroup = APIContextUtil
                        .getSecurityClient()
                        .syncDrUserGroup(DisasterConverter.convert2SyncDrUserGroupRequest(request.getUserGroups()));
                if (syncUserGroup.getList() != null && !syncUserGroup.getList().isEmpty()) {
                    syncResponse.getUserGroups().addAll(syncUserGroup.getList());
                }
            } catch (Exception e) {
                syncResponse.getUserGroups().addAll(DisasterConverter.convert2UserGroupNames(request.getUserGroups()));
                log.error("Failed to call the user synchronization interface of the ACS. ERROR is {}", e);
            }
        }

        // Same pattern again for users; the three steps share only the response object they add
        // to.
        if (request.getUsers() != null && !request.getUsers().isEmpty()) {
            try {
                com.huawei.bigdata.om.acs.api.model.security.acs.user.ListStringResponse syncUser = APIContextUtil
                        .getSecurityClient()
                        .syncDrUser(DisasterConverter.convert2SyncDrUserRequest(request.getUsers()));
                if (syncUser.getList() != null && !syncUser.getList().isEmpty()) {
                    syncResponse.getUsers().addAll(syncUser.getList());
                }
            } catch (Exception e) {
                syncResponse.getUsers().addAll(DisasterConverter.convert2UserNames(request.getUsers()));
                log.error("Failed to call the user synchronization interface of the ACS. ERROR is {}", e);
            }
        }

        return syncResponse;
    }

    /**
     * Sends host synchronization to the controller as a command, converted with
     * DisasterSynchronizeConverter rather than DisasterConverter, and returns the registered
     * command id.
     */
    @Override
    public APIAsyncResponse synchronizeHosts(int clusterId, APIDisasterSynchronizeHostsRequest request) {
        long commandId;
        try {
            commandId = controllerClient.synchronizeHosts(clusterId,
                    DisasterSynchronizeConverter.convert2SynchronizeHosts(request));
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000061", "RESID_OM_API_DISASTER_0093");
        }
        disasterResourceService.processCommandId(commandId);

        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Runs a conflict check for the protection; the request and the result use the same API type,
     * with the result built from the response's conflict-check part.
     */
    @Override
    public APIDisasterConflictCheck conflictCheck(int clusterId, String protectionId,
            APIDisasterConflictCheck request) {
        DisasterConflictCheckResponse response;
        try {
            response = disasterClientProvider.getDisasterClient().conflictCheck(clusterId, protectionId,
                    DisasterConverter.convert2DisasterConflictCheck(request));
        } catch (Exception e) {
            // The exception is not logged on this path; the caller gets only the fixed code and
            // resource key.
            throw new InternalServerException("28-5000062", "RESID_OM_API_DISASTER_0094");
        }
        if (response.getState() == State.FAILED) {
            throw new InternalServerException(response.getErrorCode(), response.getErrorInfo());
        }
        return DisasterConverter.convert2APIDisasterConflictCheck(response.getDisasterConflictCheck());
    }

    /**
     * Returns the pair configuration of each service for the protection; the list is converted
     * without a State check.
     */
    @Override
    public APIDisasterGetPairConfigResponse getPairConfig(int clusterId, String protectionId) {
        List<DisasterServiceInfo> disasterServiceInfoList;
        try {
            disasterServiceInfoList = disasterClientProvider.getDisasterClient().getPairConfig(clusterId, protectionId);
        } catch (Exception e) {
            log.error("", e);
            throw new InternalServerException("28-5000068", "RESID_OM_API_DISASTER_0105");
        }
        return DisasterConverter.convert2APIDisasterGetPairConfigResponse(disasterServiceInfoList);
    }

    /**
     * Updates the pair configuration as a controller command and returns its id after registering
     * it.
     */
    @Override
    public APIAsyncResponse updatePairConfig(int clusterId, String protectionId,
            APIDisasterUpdatePairConfigRequest request) {
        long commandId;
        try {
            commandId = controllerClient.updatePairConfig(clusterId, protectionId,
                    DisasterConverter.convert2DRConfigUpdateRequest(request));
        } catch (Exception e) {
            log.error("Error: ", e);
            throw new InternalServerException("28-5000067", "RESID_OM_API_DISASTER_0104");
        }
        disasterResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Returns the key configuration of the protection's services.
     */
    @Override
    public APIDisasterGetServicesConfigResponse getServicesConfig(int clusterId, String protectionId) {
        try {
            List<ServiceKeyConfig> serviceKeyConfigList = disasterClientProvider.getDisasterClient()
                    .getServicesConfig(clusterId, protectionId);
            // Conversion sits inside the try, so a converter exception is also reported as
            // 28-5000069.
            return DisasterConverter.convert2APIGetServicesConfigResponse(serviceKeyConfigList);
        } catch (Exception e) {
            throw new InternalServerException("28-5000069", "RESID_OM_API_DISASTER_0106");
        }
    }

    /**
     * Lists a service's data items for DR selection, using paging, path, filter and name-service
     * values from the query string.
     */
    @Override
    public APIDisasterDataDiscover getServiceData(int clusterId, String serviceName) {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        // NumberUtils.toInt returns the default for a missing or non-numeric value, so
        // "?offset=abc&limit=20" gives offset 0 and limit 20; negative numbers pass through
        // unchanged.
        int offset = NumberUtils.toInt(httpRequest.getParameter("offset"), 0);
        int limit = NumberUtils.toInt(httpRequest.getParameter("limit"), 10);
        // Path, filter and name service stay null when absent and are passed to ServiceDataRequest
        // that way.
        String path = httpRequest.getParameter("path");
        String filter = httpRequest.getParameter("filter");
        String nameService = httpRequest.getParameter("nameService");
        ServiceDataRequest serviceDataRequest = new ServiceDataRequest(clusterId, serviceName, nameService, path,
                filter, offset, limit);
        ServiceDataResponse serviceDataResponse;
        try {
            serviceDataResponse = disasterClientProvider.getDisasterClient().getServiceData(serviceDataRequest);
        } catch (Exception e) {
            log.error("Failed to get component datas. Error is {}", e);
            throw new InternalServerException("28-5000010", "RESID_OM_API_DISASTER_0027");
        }

        // The FAILED check comes before conversion, so on failure only the backend's code and info
        // are returned, never a partial list.
        if (State.FAILED.equals(serviceDataResponse.getState())) {
            throw new InternalServerException(serviceDataResponse.getErrorCode(), serviceDataResponse.getErrorInfo());
        }

        return DisasterConverter.convert2APIDisasterDataDiscover(serviceDataResponse.getServiceDatas());
    }
}
