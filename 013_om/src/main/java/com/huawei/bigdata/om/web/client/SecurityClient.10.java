package com.huawei.bigdata.om.web.client;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.SyncDrUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListStringResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SetUserIndepdtRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SyncDrUserRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.SyncDrUserRoleRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantTreeInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.PluginConstantsResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantTreeInfoResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterCommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterExtend;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicRedistributeStatisticsResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppPhysicClusterExtend;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.model.proto.Response;
import java.io.Serializable;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Client for the AOS and ACS security services.
 */
@SuppressWarnings("ucd")
public class SecurityClient implements Serializable {

    private static final Logger LOG = LoggerFactory.getLogger(SecurityClient.class);

    /**
     * Both clients and the RestTemplate are transient, so after deserialization they are null
     * while acsUrl and aosUrl keep their values.
     */
    private transient Client acsClient = null;

    private transient Client aosClient = null;

    private String acsUrl = null;

    private String aosUrl = null;

    private transient RestTemplate restTemplate = null;

    /**
     * switch logic cluster mode
     */
    public Response switchLogicClusterMode(int clusterID, PluginConstantsResponse.ClusterPattern exchangeMode,
            String logicClusterName, String lan) {
        Response switchLogciResponse = new Response();
        CommonTenantResponse rsp = null;

        // setting timeout in a new restTemplate
        SimpleClientHttpRequestFactory simpleClientRequest = new SimpleClientHttpRequestFactory();
        // 2,100,000 ms is 35 minutes, used as both the connect and the read timeout. A dedicated
        // RestTemplate is built per call so these long limits never touch the shared restTemplate
        // field used by the ACS calls.
        int timeOut = 2100000;
        simpleClientRequest.setConnectTimeout(timeOut);
        simpleClientRequest.setReadTimeout(timeOut);
        RestTemplate restTemplateForMpp = new RestTemplate(simpleClientRequest);

        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml").append("/switchMode");
        // The enum constant name goes on the wire, so renaming a ClusterPattern constant changes
        // the request. A null logicClusterName or lan is appended as the text "null".
        sb.append("?clusterID=").append(clusterID).append("&exchangeMode=").append(exchangeMode.name())
                .append("&logicClusterName=").append(logicClusterName).append("&lan=").append(lan);

        LOG.info("Begin to Switch Logic Cluster Mode");
        try {
            // No retry here: any exception maps to -500 with RESID_OM_AOS_0010. A null body
            // (below) maps to RESID_OM_AOS_0019 instead, so the two cases stay distinguishable.
            rsp = restTemplateForMpp.getForObject(sb.toString(), CommonTenantResponse.class);
        } catch (Exception e) {
            LOG.error("Failed to switchLogicClusterMode.");
            switchLogciResponse.setErrorCode(-500);
            switchLogciResponse.setState(State.FAILED);
            switchLogciResponse.setErrorDescription(lan, "RESID_OM_AOS_0010");
            return switchLogciResponse;
        }

        if (rsp == null) {
            switchLogciResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            switchLogciResponse.setErrorCode(-500);
            switchLogciResponse.setState(State.FAILED);
            return switchLogciResponse;
        }

        switchLogciResponse.setErrorCode(rsp.getReturnCode());
        switchLogciResponse.setErrorDescriptionRecoder(rsp.getResultDescriptionMap());
        switchLogciResponse.setErrorDescription(rsp.getResultDescription(lan));

        // Only return code 0 counts as success; any other code, positive or negative, is FAILED.
        if (rsp.getReturnCode() == 0) {
            switchLogciResponse.setState(State.COMPLETE);
        } else {
            switchLogciResponse.setState(State.FAILED);
        }

        return switchLogciResponse;
    }

    /**
     * extend Logic Cluster
     */
    public Response extendLogicCluster(int clusterId, LogicClusterExtend logicCluster, String lan, String indexNum) {
        // logicCluster is dereferenced before the try, so a null argument throws instead of
        // producing a FAILED Response.
        LOG.info("begin to extend logic cluster {}.", StringHelper.replaceBlank(logicCluster.getLogicClusterName()));
        Response extendLogicResponse = new Response();
        CommonTenantResponse rsp = null;
        ResponseEntity<CommonTenantResponse> repEntity = null;

        SimpleClientHttpRequestFactory simpleClientRequest = new SimpleClientHttpRequestFactory();
        // 2,400,000 ms is 40 minutes for both connect and read, five minutes longer than the mode
        // switch. The request factory and template are local, so the limit applies to this one
        // POST only.
        int timeOut = 2400000;
        simpleClientRequest.setConnectTimeout(timeOut);
        simpleClientRequest.setReadTimeout(timeOut);
        RestTemplate restTemplateForMpp = new RestTemplate(simpleClientRequest);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        // The extension request body is sent as XML; the server side must accept application/xml.
        HttpEntity<LogicClusterExtend> entity = new HttpEntity<LogicClusterExtend>(logicCluster, headers);
        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml").append("/extendation");
        sb.append("?clusterId=").append(clusterId);
        // A null indexNum is appended as the text "null" rather than omitting the parameter.
        sb.append("&indexNum=").append(indexNum);

        try {
            repEntity = restTemplateForMpp.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
        } catch (Exception e) {
            LOG.error("Failed to extendLogicCluster.");
            extendLogicResponse.setErrorCode(-500);
            extendLogicResponse.setState(State.FAILED);
            extendLogicResponse.setErrorDescription(lan, "RESID_OM_AOS_0010");
            return extendLogicResponse;
        }

        // A missing entity and an empty body are both treated as "no response" and reported as
        // RESID_OM_AOS_0019.
        rsp = (repEntity == null || repEntity.getBody() == null) ? null : (CommonTenantResponse) repEntity.getBody();

        if (rsp == null) {
            extendLogicResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            extendLogicResponse.setErrorCode(-500);
            extendLogicResponse.setState(State.FAILED);
            return extendLogicResponse;
        }

        extendLogicResponse.setErrorCode(rsp.getReturnCode());
        extendLogicResponse.setErrorDescriptionRecoder(rsp.getResultDescriptionMap());
        extendLogicResponse.setErrorDescription(rsp.getResultDescription(lan));

        if (rsp.getReturnCode() == 0) {
            extendLogicResponse.setState(State.COMPLETE);
        } else {
            extendLogicResponse.setState(State.FAILED);
        }

        LOG.info("End to extend logic cluster {}",
                StringHelper.replaceBlank(logicCluster.getLogicClusterName()));
        return extendLogicResponse;
    }

    /**
     * redistribution Logic Cluster
     */
    public Response redistributionLogicCluster(int clusterId, String logicClusterName, String lan, int parallel,
            String indexNum) {
        CommonTenantResponse rsp = null;
        // The precheck's Response object is reused as the result. If the redistribute call below
        // throws or returns null, the error description left by the precheck stays in place and
        // only the code and state are overwritten.
        Response redistributionLogicResponse =
                isRedistributionToLogicCluster(clusterId, logicClusterName, lan);

        if (State.FAILED.equals(redistributionLogicResponse.getState())) {
            return redistributionLogicResponse;
        }

        try {
            // Unlike the precheck, this call gets no retry and no initAosClient; one exception
            // fails the whole operation.
            rsp = aosClient.redistributeLogicCluster(clusterId, logicClusterName, parallel, indexNum);
        } catch (Exception e) {
            LOG.error("Switch Logic Cluster Mode has encountered an exception, retry.");
            LOG.error("Failed to redistributionLogicCluster.");
            redistributionLogicResponse.setErrorCode(-500);
            redistributionLogicResponse.setState(State.FAILED);
            return redistributionLogicResponse;

        }

        if (rsp == null) {
            redistributionLogicResponse.setErrorCode(-500);
            redistributionLogicResponse.setState(State.FAILED);
            return redistributionLogicResponse;
        }

        redistributionLogicResponse.setErrorCode(rsp.getReturnCode());
        redistributionLogicResponse.setErrorDescriptionRecoder(rsp.getResultDescriptionMap());
        redistributionLogicResponse.setErrorDescription(rsp.getResultDescription(lan));

        if (rsp.getReturnCode() == 0) {
            redistributionLogicResponse.setState(State.COMPLETE);
        } else {
            redistributionLogicResponse.setState(State.FAILED);
        }

        return redistributionLogicResponse;
    }

    /**
     * judege IsRedistributionTo LogicCluster
     */
    private Response isRedistributionToLogicCluster(int clusterId, String logicClusterName, String lan) {
        LOG.info("Begin to Switch Logic Cluster Mode");
        Response isRedistribuLogicResponse = new Response();
        CommonTenantResponse rsp = null;

        try {
            rsp = aosClient.isRedistributeToLogicCluster(clusterId, logicClusterName);
        } catch (Exception e) {
            LOG.error("Switch Logic Cluster Mode has encountered an exception, retry.");
            // initAosClient runs before the single retry, and a second failure ends the method.
            // The same one-retry pattern recurs in the other AOS query methods of this class.
            initAosClient();

            try {
                rsp = aosClient.isRedistributeToLogicCluster(clusterId, logicClusterName);
            } catch (Exception ex) {
                LOG.error("Failed to isRedistributionToLogicCluster.");
                isRedistribuLogicResponse.setErrorCode(-500);
                isRedistribuLogicResponse.setState(State.FAILED);
                // This description is fixed English text and does not go through lan, unlike the
                // RESID_ keys used elsewhere.
                isRedistribuLogicResponse.setErrorDescription("The connection to aos is not available.");
                return isRedistribuLogicResponse;
            }
        }

        if (rsp == null) {
            isRedistribuLogicResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            isRedistribuLogicResponse.setErrorCode(-500);
            isRedistribuLogicResponse.setState(State.FAILED);
            return isRedistribuLogicResponse;
        }

        isRedistribuLogicResponse.setErrorCode(rsp.getReturnCode());
        isRedistribuLogicResponse.setErrorDescriptionRecoder(rsp.getResultDescriptionMap());
        isRedistribuLogicResponse.setErrorDescription(rsp.getResultDescription(lan));

        if (rsp.getReturnCode() == 0) {
            isRedistribuLogicResponse.setState(State.COMPLETE);
        } else {
            isRedistribuLogicResponse.setState(State.FAILED);
        }

        return isRedistribuLogicResponse;
    }

    /**
     * get redistribute progress
     */
    public LogicClusterCommonResponse<LogicRedistributeStatisticsResponse> getRedistributeProgress(int clusterID,
            String logicClusterName) {
        LOG.info("Begin to query Redistribute Progress.");
        LogicClusterCommonResponse<LogicRedistributeStatisticsResponse> response =
                new LogicClusterCommonResponse<LogicRedistributeStatisticsResponse>();

        try {
            response = aosClient.getRedistributeProgress(clusterID, logicClusterName);
        } catch (Exception e) {
            initAosClient();

            try {
                response = aosClient.getRedistributeProgress(clusterID, logicClusterName);
            } catch (Exception ex) {
                LOG.error("query Redistribute Progress exception, e is {}.", e);
                // Connection failure here is code 2, not -500 as in the Response-returning
                // methods.
                response.setErrorCode(2);
                response.setErrorDescription("connect to aos exception.");
                // An empty statistics object is set rather than null, so callers can read resObj
                // without a null check.
                response.setResObj(new LogicRedistributeStatisticsResponse());
                return response;
            }
        }

        LOG.info("End to query Redistribute Progress.");
        LOG.debug("End to query Redistribute Progress, Redistribute Progress is {}",
                StringHelper.replaceBlank(response.toString()));
        return response;
    }

    public Response setIndepdt(SetUserIndepdtRequest setUserIndepdtRequest) {

        Response response = new Response();
        Result setIndepdt = null;

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);

        HttpEntity<SetUserIndepdtRequest> entity = new HttpEntity<SetUserIndepdtRequest>(setUserIndepdtRequest,
                headers);
        ResponseEntity<Result> rsp = null;

        try {
            // acsUrl is joined to the path with no separator, so it must already end in "/". This
            // call retries once on the same shared template, without reinitialising any client.
            rsp = restTemplate.exchange(acsUrl + "user/xml/setindepdt", HttpMethod.POST, entity, Result.class);

            setIndepdt = rsp.getBody();
        } catch (Exception e) {
            LOG.warn("Retry to set independent from acs.");
            try {
                rsp = restTemplate.exchange(acsUrl + "user/xml/setindepdt", HttpMethod.POST, entity, Result.class);
                setIndepdt = rsp.getBody();
            } catch (Exception retryException) {
                LOG.error("Failed to setIndepdt.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }

        // Covers both a null body from the exchange and a body the validator rejects.
        if (ValidateUtil.isNull(setIndepdt)) {
            LOG.error("setIndepdt return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }

        response.setErrorCode(setIndepdt.getResultCode());
        response.setErrorDescription(setIndepdt.getResultDesc());

        // Only result code -39 uses the overload that also receives the ACS Result; every other
        // code, including 0, goes through the single-argument form.
        if (setIndepdt.getResultCode() == -39) {
            response.setErrorDescription(setIndepdt.getResultDesc());
            rebuildResultDescAndRecoder(response, setIndepdt);
        } else {
            rebuildResultDescAndRecoder(response);
        }

        LOG.info("Set independent exit, result is {}.", response.getErrorCode());
        return response;
    }

    public LogicClusterCommonResponse<LogicClusterResponse> getLogicClusterByName(int clusterID,
            String logicClusterName) {
        LOG.info("Begin to query logic clusters and elastic group list.");
        LogicClusterCommonResponse<LogicClusterResponse> getLogicByNameResponse =
                new LogicClusterCommonResponse<LogicClusterResponse>();

        try {
            getLogicByNameResponse = aosClient.getLogicClusterByName(clusterID, logicClusterName);
        } catch (Exception e) {
            initAosClient();

            try {
                getLogicByNameResponse = aosClient.getLogicClusterByName(clusterID, logicClusterName);
            } catch (Exception retryException) {
                LOG.error("query logic cluster exception, e is {}.", e);
                getLogicByNameResponse.setErrorCode(2);
                getLogicByNameResponse.setErrorDescription("connect to aos exception.");
                // resObj代表返回的对象为空，非null类型
                getLogicByNameResponse.setResObj(new LogicClusterResponse());
                return getLogicByNameResponse;
            }
        }

        LOG.info("End to query logic clusters and elastic group list.");
        LOG.debug("End to query logic clusters and elastic group list, list is {}",
                StringHelper.replaceBlank(getLogicByNameResponse.toString()));
        return getLogicByNameResponse;
    }

    public Response redistributionPhysicCluster(int clusterId, APIMppPhysicClusterExtend physicCluster) {
        Response redistributionPhysicResponse = new Response();
        CommonTenantResponse rsp = null;
        // The language comes from the request context, not from a parameter as in the
        // logic-cluster methods.
        String lan = APIContextUtil.getLanguage();

        // physicCluster is read inside the try, so a null argument ends up in the catch as a
        // FAILED Response.
        try {
            rsp = aosClient.redistributePhysicCluster(clusterId, physicCluster.getParallel(),
                    physicCluster.getTableList(), physicCluster.getTableNum(), physicCluster.getInsertMode());
        } catch (Exception e) {
            LOG.error("Switch Physic Cluster Mode has encountered an exception, retry.");
            LOG.error("The connection to aos is not available.");
            redistributionPhysicResponse.setErrorCode(-500);
            redistributionPhysicResponse.setState(State.FAILED);
            return redistributionPhysicResponse;
        }

        if (rsp == null) {
            redistributionPhysicResponse.setErrorCode(-500);
            redistributionPhysicResponse.setState(State.FAILED);
            return redistributionPhysicResponse;
        }

        redistributionPhysicResponse.setErrorCode(rsp.getReturnCode());
        redistributionPhysicResponse.setErrorDescriptionRecoder(rsp.getResultDescriptionMap());
        redistributionPhysicResponse.setErrorDescription(rsp.getResultDescription(lan));

        if (rsp.getReturnCode() == 0) {
            redistributionPhysicResponse.setState(State.COMPLETE);
        } else {
            redistributionPhysicResponse.setState(State.FAILED);
        }

        return redistributionPhysicResponse;
    }

    public Response isRedistributeToPhysicCluster(int clusterId) {
        LOG.info("Begin to Switch Physic Cluster Mode");

        Response response = new Response();

        CommonTenantResponse rsp = null;

        try {
            rsp = aosClient.isRedistributeToPhysicCluster(clusterId);
        } catch (Exception e) {
            LOG.error("Switch Physic Cluster Mode has encountered an exception, retry.");
            initAosClient();
            try {
                rsp = aosClient.isRedistributeToPhysicCluster(clusterId);
            } catch (Exception retryException) {
                LOG.error("Failed to isRedistributeToPhysicCluster.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to aos is not available.");
                return response;
            }
        }

        if (rsp == null) {
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }

        // Only the description map is copied here; no localized error description is set from rsp.
        response.setErrorCode(rsp.getReturnCode());
        response.setErrorDescriptionRecoder(rsp.getResultDescriptionMap());

        if (rsp.getReturnCode() == 0) {
            response.setState(State.COMPLETE);
        } else {
            response.setState(State.FAILED);
        }

        return response;
    }

    /**
     * Never returns null; a connection failure or null reply both come back as return code -500.
     */
    public CommonTenantResponse getTenantModeInfo() {
        LOG.info("Begin to get Tenant Mode Info");

        CommonTenantResponse rsp = null;
        try {
            rsp = aosClient.getTenantModeInfo();
        } catch (Exception e) {
            LOG.error("get Tenant Mode Info has encountered an exception, retry.");
            initAosClient();
            try {
                rsp = aosClient.getTenantModeInfo();
            } catch (Exception retryException) {
                LOG.error("Failed to getTenantModeInfo.");
                rsp = new CommonTenantResponse();
                rsp.setReturnCode(-500);
                rsp.setResultDescription("The connection to aos is not available.");
                return rsp;
            }
        }
        // The null-reply path sets no result description, unlike the connection-failure path
        // above.
        if (rsp == null) {
            rsp = new CommonTenantResponse();
            rsp.setReturnCode(-500);
            return rsp;
        }

        return rsp;
    }

    /**
     * query tenan by tenant uuid
     */
    public int getClusterIdByTenantId(String tenantID) {
        LOG.info("Begin to get ClusterId By TenantId:{}.", StringHelper.replaceBlank(tenantID));
        CommonTenantResponse rsp = null;
        try {
            rsp = aosClient.queryTenantById(tenantID);
        } catch (Exception e) {
            LOG.error("get ClusterId By TenantId. has encountered an exception, retry.");
            initAosClient();
            try {
                rsp = aosClient.queryTenantById(tenantID);
            } catch (Exception retryException) {
                LOG.error("Failed to getClusterIdByTenantId.");
                rsp = new CommonTenantResponse();
                rsp.setReturnCode(-500);
                rsp.setResultDescription("The connection to aos is not available.");
                return -500;
            }
        }
        if (rsp == null || rsp.getResponse() == null) {
            rsp = new CommonTenantResponse();
            rsp.setReturnCode(-500);
            return -500;
        }
        // The cast assumes the AOS payload is a TenantTreeInfoResponse. A ClassCastException here
        // is outside any try and propagates to the caller.
        TenantTreeInfoResponse tenant = (TenantTreeInfoResponse) rsp.getResponse();
        if (CollectionUtils.isEmpty(tenant.getTenantTreeInfos())) {
            LOG.error("get ClusterId By TenantId failed.");
            return -500;
        }
        // only the first tenant tree entry is used
        int clusterId = ((TenantTreeInfo) tenant.getTenantTreeInfos().get(0)).getClusterId();
        LOG.info("End get ClusterId:{} By TenantId:{}.", clusterId, StringHelper.replaceBlank(tenantID));
        return clusterId;
    }

    /**
     * No catch or retry in the sync methods; any client exception propagates to the caller.
     */
    public com.huawei.bigdata.om.aos.api.model.security.aos.role.response.ListStringResponse syncDrRole(SyncDrUserRoleRequest syncDrUserRoleRequest) {
        return aosClient.syncDrRole(syncDrUserRoleRequest);
    }

    public ListStringResponse syncDrUserGroup(SyncDrUserGroupRequest syncDrUserGroupRequest) {
        return acsClient.syncDrUserGroup(syncDrUserGroupRequest);
    }

    public ListStringResponse syncDrUser(SyncDrUserRequest syncDrUserRequest) {
        return acsClient.syncDrUser(syncDrUserRequest);
    }

}
