package com.huawei.bigdata.om.web.client;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.QueryTenantResourceRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceMonitor;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePlan;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.MonitorBean;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourceQueuePlanResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourceResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourceStatisticsResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantsSummaryResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Tenant and resource query, update and deletion operations that talk to the
 * AOS service, retrying once after reinitialising the AOS client on failure.
 */
public class SecurityClient implements Serializable {
    private static final Logger LOG = LoggerFactory.getLogger(SecurityClient.class);

    /**
     * Transient, so a deserialized instance starts with null here. Every use sits inside a try, so
     * the resulting NullPointerException is caught and leads to initAosClient() before the single
     * retry.
     */
    private transient Client aosClient = null;

    /**
     * Not transient, so the base URL survives serialization while the two clients do not. Every
     * REST path built below is appended to this value.
     */
    private String aosUrl = null;

    /**
     * Transient like aosClient. The methods that build their own URLs and send XML bodies use this
     * template instead of aosClient.
     */
    private transient RestTemplate restTemplate = null;

    /**
     * Query all tenants summary.
     * @Deprecated This method is marked Deprecated
     * @param clusterId cluster id.
     * @param lan language.
     * @return RESTResponse<TenantsSummaryResponse> represent the rest response.
     */
    @Deprecated
    public RESTResponse<TenantsSummaryResponse> queryAllTenantsSummary(int clusterId, String lan) {
        LOG.info("Aos query all tenants summary enter.");
        RESTResponse<TenantsSummaryResponse> rsp = new RESTResponse<TenantsSummaryResponse>();
        String userName = IAMUtil.getUserDetails().getUsername();
        // Encoding keeps characters such as a space, '&' or '@' in the user name from breaking the
        // query string. For example, "a b&c" becomes "a+b%26c".
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            rsp.setErrorCode(-500);
            rsp.setState(State.FAILED);
            return rsp;
        }

        CommonTenantResponse queryAllTennatsRsp = null;
        // The URL is built once from aosUrl before the first attempt and reused for the retry. Any
        // new aosUrl set during initAosClient() therefore only takes effect on the next call.
        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml/summary").append("?clusterId=").append(clusterId).append("&userName=")
                .append(userName);
        try {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            queryAllTennatsRsp = restTemplate.getForObject(sb.toString(), CommonTenantResponse.class);
        } catch (Exception e) {
            LOG.error("query all tenants summary has encountered an exception, retry.");
            // There are at most two attempts. The first exception triggers initAosClient() and one
            // retry. A second exception returns -500 with RESID_OM_AOS_0018.
            initAosClient();
            try {
                LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
                queryAllTennatsRsp = restTemplate.getForObject(sb.toString(), CommonTenantResponse.class);
            } catch (Exception ex) {
                LOG.error("The connection to aos is not available.");
                rsp.setErrorCode(-500);
                rsp.setState(State.FAILED);
                rsp.setErrorDescription(lan, "RESID_OM_AOS_0018");
                return rsp;
            }
        }

        // A null reply is reported with -500, like a failed retry, but with a different resource
        // id.
        if (queryAllTennatsRsp == null) {
            rsp.setErrorDescription(lan, "RESID_OM_AOS_0019");
            rsp.setErrorCode(-500);
            rsp.setState(State.FAILED);
            return rsp;
        }

        // The AOS return code is passed through unchanged. Only 0 counts as success, and only then
        // is the payload attached.
        rsp.setErrorCode(queryAllTennatsRsp.getReturnCode());
        rsp.setErrorDescription(queryAllTennatsRsp.getResultDescription(lan));
        if (queryAllTennatsRsp.getReturnCode() == 0) {
            // With return code 0 the payload must be a TenantsSummaryResponse. The cast is outside
            // the try blocks, so a ClassCastException reaches the caller.
            rsp.setResObj((TenantsSummaryResponse) queryAllTennatsRsp.getResponse());
            rsp.setState(State.COMPLETE);
        } else {
            rsp.setState(State.FAILED);
        }

        LOG.info("Aos query all tenants summary exit, result is {}.", rsp.getErrorCode());
        return rsp;
    }

    /**
     * Get the tenant resource queue.
     * @param clusterId the cluster id.
     * @param lan language.
     * @return tenant resource queue plan response.
     */
    public RESTResponse<TenantResourceQueuePlanResponse> queryTenantResourceQueue(int clusterId, String lan) {
        LOG.info("Query tenant resource queue enter.");
        RESTResponse<TenantResourceQueuePlanResponse> response = new RESTResponse<TenantResourceQueuePlanResponse>();
        CommonTenantResponse queuePlan = null;
        try {
            // The user name is fetched again on each attempt and passed to aosClient as is,
            // without URL encoding.
            queuePlan = aosClient.queryAllTenantResourceQueuePlan(clusterId,
                    IAMUtil.getUserDetails().getUsername());
        } catch (Exception e) {
            // Any exception, including one from an uninitialised aosClient, leads to one
            // reinitialisation and exactly one retry.
            initAosClient();
            try {
                queuePlan = aosClient.queryAllTenantResourceQueuePlan(clusterId,
                        IAMUtil.getUserDetails().getUsername());
            } catch (Exception e1) {
                LOG.error("Failed to queryTenantResourceQueue.", e1);
                response.setErrorCode(-500);
                response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
                response.setState(State.FAILED);
                return response;
            }
        }
        // A null plan reports -500 and RESID_OM_AOS_0019, the same as a failed retry in this
        // method.
        if (queuePlan == null) {
            response.setErrorCode(-500);
            response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
            response.setState(State.FAILED);
        } else {
            response.setErrorCode(queuePlan.getReturnCode());
            response.setErrorDescription(queuePlan.getResultDescription(lan));
            // The resource object is set only on return code 0. Any other code leaves resObj unset
            // and the state FAILED.
            if (queuePlan.getReturnCode() == 0) {
                response.setResObj((TenantResourceQueuePlanResponse) queuePlan.getResponse());
                response.setState(State.COMPLETE);
            } else {
                response.setState(State.FAILED);
            }
        }
        LOG.info("Query tenant resource queue exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * query tenant properties by resource name.
     * @param clusterId cluster id.
     * @param queryTenResReq the query resource request.
     * @return the all tenants properties.
     */
    public RESTResponse<ClusterResourcePlan> queryAllResourceProByName(int clusterId,
            QueryTenantResourceRequest queryTenResReq) {
        RESTResponse<ClusterResourcePlan> response = new RESTResponse<>();
        ResponseEntity<CommonTenantResponse> rsp = null;
        // This overwrites the user name in the caller's request object. The name travels in the
        // XML body, so unlike the URL-based paths it is not URL encoded.
        queryTenResReq.setUserName(IAMUtil.getUserDetails().getUsername());
        String lan = queryTenResReq.getLan();

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);

        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml/service/resources").append("?clusterId=").append(clusterId);
        // The entity is built once, so the retry posts the same body and headers.
        HttpEntity<QueryTenantResourceRequest> entity = new HttpEntity<QueryTenantResourceRequest>(queryTenResReq,
                headers);
        try {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            rsp = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
        } catch (Exception e) {
            LOG.error("Query allResourcePropertiesByName has encountered an exception, retry.");
            initAosClient();
            try {
                rsp = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to queryAllResourceProByName.", ex);
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                // A failed retry here reports RESID_OM_AOS_0020, while a null ResponseEntity below
                // reports RESID_OM_AOS_0019.
                response.setErrorDescription(lan, "RESID_OM_AOS_0020");
                return response;
            }
        }

        if (rsp == null) {
            response.setErrorDescription(lan, "RESID_OM_AOS_0019");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }

        CommonTenantResponse queryTenRes = rsp.getBody();

        response.setErrorDescription(queryTenRes.getResultDescription(lan));
        response.setErrorCode(queryTenRes.getReturnCode());
        if (queryTenRes.getReturnCode() == 0) {
            // With return code 0 the body's payload must be a ClusterResourcePlan. The cast is
            // outside the try blocks.
            response.setResObj((ClusterResourcePlan) queryTenRes.getResponse());
            response.setState(State.COMPLETE);
        } else {
            response.setState(State.FAILED);
        }

        LOG.info("Query allResourcePropertiesByName exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Query tenant resource statistics rt.
     * @param clusterId the cluster id.
     * @param tenantID the tenantID.
     * @param request the query information.
     * @param lan language.
     * @return the realtime monitor data of the tenant resources.
     */
    public RESTResponse<MonitorBean> queryTenantResourceStatisticsRt(int clusterId, String tenantID,
            TenantResourceMonitor request, String lan) {
        LOG.info("Query tenant realtime resource queue plan enter.");
        RESTResponse<MonitorBean> response = new RESTResponse<>();
        CommonTenantResponse tenantResourceRt = null;
        try {
            // lan is forwarded to AOS and is also used locally to pick the description text.
            tenantResourceRt = aosClient.queryTenantResourceStatisticsRt(clusterId, tenantID, lan,
                    request, IAMUtil.getUserDetails().getUsername());
        } catch (Exception e) {
            initAosClient();
            try {
                tenantResourceRt = aosClient.queryTenantResourceStatisticsRt(clusterId, tenantID, lan,
                        request, IAMUtil.getUserDetails().getUsername());
            } catch (Exception e1) {
                LOG.error("Failed to queryTenantResourceStatisticsRt.", e1);
                response.setErrorCode(-500);
                response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
                response.setState(State.FAILED);
                return response;
            }
        }

        if (tenantResourceRt == null) {
            response.setErrorCode(-500);
            response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
            response.setState(State.FAILED);
        } else {
            response.setErrorCode(tenantResourceRt.getReturnCode());
            response.setErrorDescription(tenantResourceRt.getResultDescription(lan));

            if (tenantResourceRt.getReturnCode() == 0) {
                // With return code 0 the payload must be a TenantResourceStatisticsResponse. Only
                // its MonitorBean is returned, not the whole statistics response.
                TenantResourceStatisticsResponse tenantResourceStatisticsResponse =
                        (TenantResourceStatisticsResponse) tenantResourceRt.getResponse();
                response.setResObj(tenantResourceStatisticsResponse.getMonitorBean());
                response.setState(State.COMPLETE);
            } else {
                response.setState(State.FAILED);
            }
        }

        LOG.info("Query tenant realtime resource queue plan exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Query the tenant resource statistics history.
     * @param clusterId the cluster id.
     * @param tenantID the tenantID.
     * @param request the query information.
     * @param lan language.
     * @return the history monitor data of the tenant resources.
     */
    public RESTResponse<MonitorBean> queryTenantResourceStatisticsHt(int clusterId, String tenantID,
            TenantResourceMonitor request, String lan) {
        LOG.info("Query tenant history resource queue plan enter.");
        RESTResponse<MonitorBean> response = new RESTResponse<>();
        CommonTenantResponse tenantResourceHt = null;
        try {
            tenantResourceHt = aosClient.queryTenantResourceStatisticsHt(clusterId, tenantID, lan,
                    request, IAMUtil.getUserDetails().getUsername());
        } catch (Exception e) {
            initAosClient();
            try {
                tenantResourceHt = aosClient.queryTenantResourceStatisticsHt(clusterId, tenantID,
                        lan, request, IAMUtil.getUserDetails().getUsername());
            } catch (Exception e1) {
                LOG.error("Failed to queryTenantResourceStatisticsHt.", e1);
                response.setErrorCode(-500);
                response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
                response.setState(State.FAILED);
                return response;
            }
        }

        if (tenantResourceHt == null) {
            response.setErrorCode(-500);
            response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
            response.setState(State.FAILED);
        } else {
            response.setErrorCode(tenantResourceHt.getReturnCode());
            response.setErrorDescription(tenantResourceHt.getResultDescription(lan));

            if (tenantResourceHt.getReturnCode() == 0) {
                // This uses the same unwrapping as the realtime query: the caller receives only
                // the MonitorBean of the history data.
                TenantResourceStatisticsResponse tenantResourceStatisticsResponse =
                        (TenantResourceStatisticsResponse) tenantResourceHt.getResponse();
                response.setResObj(tenantResourceStatisticsResponse.getMonitorBean());
                response.setState(State.COMPLETE);
            } else {
                response.setState(State.FAILED);
            }
        }

        LOG.info("Query tenant history resource queue plan exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Delete tenant resource.
     * @param clusterId the cluster id.
     * @param tenantID the tenant id.
     * @param resourceID the resource id.
     * @param lan language.
     * @return delete tenant resource response.
     */
    public Response deleteTenantResource(int clusterId, String tenantID, String resourceID, String lan) {
        LOG.info("Delete tenant resource enter.");
        Response response = new Response();
        CommonTenantResponse deleteTenantResource = null;
        try {
            // The delete may be sent twice: once, and again after initAosClient() if the first
            // call threw.
            deleteTenantResource = aosClient.deleteTenantResource(clusterId, tenantID, resourceID,
                    IAMUtil.getUserDetails().getUsername());
        } catch (Exception e) {
            initAosClient();
            try {
                deleteTenantResource = aosClient.deleteTenantResource(clusterId, tenantID, resourceID,
                        IAMUtil.getUserDetails().getUsername());
            } catch (Exception e1) {
                LOG.error("Failed to deleteTenantResource.", e1);
                response.setErrorCode(-500);
                response.setErrorDescription(lan, "RESID_OM_AOS_0019");
                response.setState(State.FAILED);
                return response;
            }
        }

        if (deleteTenantResource == null) {
            response.setErrorCode(-500);
            response.setErrorDescription(lan, "RESID_OM_AOS_0019");
            response.setState(State.FAILED);
        } else {
            response.setErrorCode(deleteTenantResource.getReturnCode());
            // Both the per-language description map and the text for lan are copied onto the
            // Response.
            response.setErrorDescriptionRecoder(deleteTenantResource.getResultDescriptionMap());
            response.setErrorDescription(deleteTenantResource.getResultDescription(lan));

            // Delete carries no payload, so the state alone reports the outcome.
            if (deleteTenantResource.getReturnCode() == 0) {
                response.setState(State.COMPLETE);
            } else {
                response.setState(State.FAILED);
            }
        }

        LOG.info("Delete tenant resource exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Add tenant resource.
     * @param clusterId the cluster id.
     * @param tenantID the tenantID.
     * @param tenantResourceUpdateRequest
     *            The request that contains the tenant resource need to add.
     * @param lan language.
     * @return returns the restResponse to save the response for POST/PUT.
     */
    public RESTResponse<TenantResourceResponse> addTenantResource(int clusterId, String tenantID,
            TenantResourceUpdateRequest tenantResourceUpdateRequest, String lan) {
        LOG.info("Add tenant resource enter.");
        RESTResponse<TenantResourceResponse> response = new RESTResponse<>();
        CommonTenantResponse addTenantResource = null;
        try {
            addTenantResource = aosClient.addTenantResource(clusterId, tenantID,
                    IAMUtil.getUserDetails().getUsername(), tenantResourceUpdateRequest);
        } catch (Exception e) {
            initAosClient();
            try {
                // tenantResourceUpdateRequest is passed unchanged on the retry.
                addTenantResource = aosClient.addTenantResource(clusterId, tenantID,
                        IAMUtil.getUserDetails().getUsername(), tenantResourceUpdateRequest);
            } catch (Exception e1) {
                LOG.error("Failed to addTenantResource.", e1);
                response.setErrorCode(-500);
                response.setErrorDescription(lan, "RESID_OM_AOS_0019");
                response.setState(State.FAILED);
                return response;
            }
        }

        if (addTenantResource == null) {
            response.setErrorCode(-500);
            response.setErrorDescription(lan, "RESID_OM_AOS_0019");
            response.setState(State.FAILED);
        } else {
            response.setErrorCode(addTenantResource.getReturnCode());
            // As in delete, the full description map is kept alongside the text for lan.
            response.setErrorDescriptionRecoder(addTenantResource.getResultDescriptionMap());
            response.setErrorDescription(addTenantResource.getResultDescription(lan));

            if (addTenantResource.getReturnCode() == 0) {
                // On return code 0 the payload must be a TenantResourceResponse. The cast is
                // outside the try blocks, so a ClassCastException reaches the caller.
                response.setState(State.COMPLETE);
                response.setResObj((TenantResourceResponse) addTenantResource.getResponse());
            } else {
                response.setState(State.FAILED);
            }
        }

        LOG.info("Add tenant resource exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * update tenant resource
     * @param clusterId cluster id.
     * @param tenantResourceUpdateRequest the request that contains the tenant resource to update.
     * @param lan language.
     * @return update tenant resource response.
     */
    public Response updateTenantResource(int clusterId, TenantResourceUpdateRequest tenantResourceUpdateRequest,
            String lan) {
        LOG.info("Update tenant resource enter.");
        Response response = new Response();
        ResponseEntity<CommonTenantResponse> rsp = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<TenantResourceUpdateRequest> entity = new HttpEntity<TenantResourceUpdateRequest>(
                tenantResourceUpdateRequest, headers);
        StringBuilder sb = new StringBuilder(aosUrl);
        // The name is encoded for the query string, as in queryAllTenantsSummary. An encoding
        // failure reports RESID_OM_AOS_0021, the same id as a failed retry here.
        String userName = IAMUtil.getUserDetails().getUsername();
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_AOS_0021");
            return response;
        }
        // The query puts userName first, then clusterId. For example, user "a@b" on cluster 3
        // gives ".../tenantxml/resource/?userName=a%40b&clusterId=3".
        sb.append("/tenantxml/resource/").append("?userName=").append(userName).append("&clusterId=")
                .append(clusterId);
        try {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            // The update is sent as a POST with an XML content type, like the resource query.
            rsp = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
        } catch (Exception e) {
            LOG.error("update tenant resource has encountered an exception, retry.");
            initAosClient();
            try {
                rsp = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
            } catch (Exception e1) {
                LOG.error("Failed to updateTenantResource.", e1);
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription(lan, "RESID_OM_AOS_0021");
                return response;
            }
        }

        // Reaching this line means one of the two exchanges returned without throwing.
        CommonTenantResponse updateTenantResource = rsp.getBody();
        response.setErrorCode(updateTenantResource.getReturnCode());
        response.setErrorDescriptionRecoder(updateTenantResource.getResultDescriptionMap());
        response.setErrorDescription(updateTenantResource.getResultDescription(lan));

        if (updateTenantResource.getReturnCode() == 0) {
            response.setState(State.COMPLETE);
        } else {
            response.setState(State.FAILED);
        }

        LOG.info("Update tenant resource exit, result is {}.", response.getErrorCode());
        return response;
    }
}
