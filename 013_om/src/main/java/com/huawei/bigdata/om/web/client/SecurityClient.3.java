package com.huawei.bigdata.om.web.client;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourcesResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantSummaryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantTreeInfoResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantUserGroupResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantUserResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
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
 * Each operation calls the AOS service once. If anything throws, it calls initAosClient and tries
 * exactly once more. A second failure returns -500 with State.FAILED. A reply counts as COMPLETE
 * only when its return code is 0, and only then is the typed result attached.
 */
public class SecurityClient implements Serializable {

    /** logger **/
    private static final Logger LOG = LoggerFactory.getLogger(SecurityClient.class);

    /**
     * This field and restTemplate are transient, so both are null after this object is
     * deserialized. The NullPointerException on first use is caught like any other exception and
     * leads to initAosClient and the retry.
     */
    private transient Client aosClient = null;

    /**
     * This field is not transient, so the base URL travels with a serialized instance while the
     * two clients do not.
     */
    private String aosUrl = null;

    /**
     * Represents a synchronous RESTClient that executes HTTP requests. The main purpose of RestTemplate is to provide a
     * invocation framework.
     */
    private transient RestTemplate restTemplate = null;

    /**
     * Posts the request as XML to /tenantxml/addtenant, with the caller's user name and the
     * cluster id in the query string. A null request returns -500 with RESID_OM_ROLE_0008 and
     * sends nothing.
     */
    public RESTResponse<TenantResponse> addTenantUser(int clusterId, TenantRequest tenantRequest, String lan) {
        LOG.info("Aos add tenant user enter.");
        RESTResponse<TenantResponse> response = new RESTResponse<TenantResponse>();
        if (ValidateUtil.isNull(tenantRequest)) {
            LOG.error("Aos input value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_ROLE_0008");
            return response;
        }
        ResponseEntity<CommonTenantResponse> rsp = null;
        HttpHeaders headers = new HttpHeaders();
        // This content type makes the request body go out as XML.
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<TenantRequest> entity = new HttpEntity<TenantRequest>(tenantRequest, headers);
        // The user name is read outside the retry block, so an exception here reaches the caller
        // instead of triggering initAosClient.
        String userName = IAMUtil.getUserDetails().getUsername();
        try {
            // The name is encoded because it goes into the query string. A name containing '&' or
            // '=' would otherwise split into extra parameters; for example, "a&b" becomes "a%26b".
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run. It
            // still returns -500 with RESID_OM_AOS_0021.
            LOG.error("The user name is invalid.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_AOS_0021");
            return response;
        }
        // The URL is built once from aosUrl before any retry. The retry below reuses this string
        // even though initAosClient runs in between.
        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml/addtenant").append("?userName=").append(userName).append("&clusterId=").append(clusterId);
        try {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            rsp = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
        } catch (Exception e) {
            LOG.error("Add tenant has encountered an exception, retry.");
            // Any exception from the first exchange leads here, whatever its cause. The same
            // entity is posted again, so the server can receive the add twice if the first request
            // was applied before the failure surfaced.
            initAosClient();
            try {
                rsp = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to addTenantUser.", ex);
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription(lan, "RESID_OM_AOS_0016");
                return response;
            }
        }
        CommonTenantResponse addTenantUser = rsp.getBody();
        response.setErrorCode(addTenantUser.getReturnCode());
        response.setErrorDescription(addTenantUser.getResultDescription(lan));
        response.setErrorDescriptionRecoder(addTenantUser.getResultDescriptionMap());
        // Return code 0 means success. Any other code is passed through with its description and
        // State.FAILED, and no result object is set.
        if (addTenantUser.getReturnCode() == 0) {
            response.setState(State.COMPLETE);
            // The cast assumes the body carries a TenantResponse. Any other type throws
            // ClassCastException out of this method.
            response.setResObj((TenantResponse) addTenantUser.getResponse());
        } else {
            response.setState(State.FAILED);
        }

        LOG.info("Aos add tenant user exit, result is {},errorDescription is {}", response.getErrorCode(),
                response.getErrorDescription());
        return response;
    }

    /**
     * Deletes through an HTTP GET on /tenantxml/tenant/{id}, with option, user name and cluster id
     * as query parameters. A null tenantID or option returns -500 with RESID_OM_ROLE_0008 before
     * encoding, because URLEncoder.encode throws NullPointerException on null.
     */
    public Response deleteTenantUser(int clusterId, String tenantID, String option, String lan) {
        LOG.info("Aos delete tenant user enter.");
        Response response = new Response();
        if (ValidateUtil.isNull(tenantID, option)) {
            LOG.error("Aos input value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_ROLE_0008");
            return response;
        }
        String userName = IAMUtil.getUserDetails().getUsername();
        String encodedTenantID = null;
        String encodedOption = null;
        // All three values are encoded together. If any one fails, nothing is sent.
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
            // The tenant id goes into the path, so it is encoded too; otherwise a '/' or '?' in it
            // would change which URL is called.
            encodedTenantID = URLEncoder.encode(tenantID, "UTF-8");
            encodedOption = URLEncoder.encode(option, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("The user name, tenant id or option is invalid.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_AOS_0021");
            return response;
        }
        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml/tenant/").append(encodedTenantID).append("?option=").append(encodedOption)
                .append("&userName=").append(userName).append("&clusterId=").append(clusterId);
        CommonTenantResponse deleteTenantUser = null;
        try {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            deleteTenantUser = restTemplate.getForObject(sb.toString(), CommonTenantResponse.class);
        } catch (Exception e) {
            // The retry repeats the same GET with the URL built above.
            LOG.error("delete tenant has encountered an exception, retry.");
            initAosClient();
            try {
                LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
                deleteTenantUser = restTemplate.getForObject(sb.toString(), CommonTenantResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to deleteTenantUser.", ex);
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription(lan, "RESID_OM_AOS_0017");
                return response;
            }
        }
        // Both the localized description and the description map are copied, so callers receive
        // the text and its per-language form.
        response.setErrorCode(deleteTenantUser.getReturnCode());
        response.setErrorDescriptionRecoder(deleteTenantUser.getResultDescriptionMap());
        response.setErrorDescription(deleteTenantUser.getResultDescription(lan));
        if (deleteTenantUser.getReturnCode() == 0) {
            response.setState(State.COMPLETE);
        } else {
            response.setState(State.FAILED);
        }

        LOG.info("Aos delete tenant user exit, result is {}.", response.getErrorCode());
        return response;
    }


    /**
     * Delegates to aosClient instead of building a URL here. The user name is looked up inside the
     * try, so an exception from that lookup also triggers initAosClient and the retry.
     */
    public RESTResponse<TenantTreeInfoResponse> queryTenantUser(int clusterId, String tenantID, String lan) {
        LOG.info("Query tenant user enter.");
        RESTResponse<TenantTreeInfoResponse> queryTenUserResponse = new RESTResponse<TenantTreeInfoResponse>();
        CommonTenantResponse tenantUser = null;
        try {
            tenantUser =
                    this.aosClient.queryTenant(clusterId, tenantID, IAMUtil.getUserDetails().getUsername(), lan);
        } catch (Exception e) {
            // The first exception is not logged; only a failure of the retry is.
            initAosClient();
            try {
                tenantUser =
                        this.aosClient.queryTenant(clusterId, tenantID, IAMUtil.getUserDetails().getUsername(), lan);
            } catch (Exception e2) {
                LOG.error("Failed to queryTenantUser.", e2);
                queryTenUserResponse.setErrorCode(-500);
                queryTenUserResponse
                        .setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
                queryTenUserResponse.setState(State.FAILED);
                return queryTenUserResponse;
            }
        }
        // A null reply is treated as a failure, with the same -500 and RESID_OM_AOS_0019 used when
        // the call throws.
        if (tenantUser == null) {
            queryTenUserResponse.setErrorCode(-500);
            queryTenUserResponse
                    .setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
            queryTenUserResponse.setState(State.FAILED);
        } else {
            queryTenUserResponse.setErrorCode(tenantUser.getReturnCode());
            queryTenUserResponse.setErrorDescription(tenantUser.getResultDescription(lan));
            if (tenantUser.getReturnCode() == 0) {
                // The cast assumes a TenantTreeInfoResponse. Any other type throws
                // ClassCastException out of this method.
                queryTenUserResponse.setResObj((TenantTreeInfoResponse) tenantUser.getResponse());
                queryTenUserResponse.setState(State.COMPLETE);
            } else {
                queryTenUserResponse.setState(State.FAILED);
            }
        }

        LOG.info("Query tenant user exit, result is {}.", queryTenUserResponse.getErrorCode());
        return queryTenUserResponse;
    }

    /**
     * Not scoped to a cluster: only the user name and language are passed.
     */
    public RESTResponse<TenantTreeInfoResponse> listClustersRootTree(String lan) {
        LOG.info("List cluster tenant user enter.");
        RESTResponse<TenantTreeInfoResponse> listRootTreeResponse = new RESTResponse<TenantTreeInfoResponse>();
        CommonTenantResponse tenantUser = null;
        try {
            tenantUser = this.aosClient.listClustersRootTree(IAMUtil.getUserDetails().getUsername(), lan);
        } catch (Exception e) {
            initAosClient();
            try {
                tenantUser = this.aosClient.listClustersRootTree(IAMUtil.getUserDetails().getUsername(), lan);
            } catch (Exception e2) {
                LOG.error("Failed to listClustersRootTree.", e2);
                listRootTreeResponse.setErrorCode(-500);
                listRootTreeResponse
                        .setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
                listRootTreeResponse.setState(State.FAILED);
                return listRootTreeResponse;
            }
        }
        if (tenantUser == null) {
            listRootTreeResponse.setErrorCode(-500);
            listRootTreeResponse
                    .setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
            listRootTreeResponse.setState(State.FAILED);
        } else {
            listRootTreeResponse.setErrorCode(tenantUser.getReturnCode());
            listRootTreeResponse.setErrorDescription(tenantUser.getResultDescription(lan));
            if (tenantUser.getReturnCode() == 0) {
                listRootTreeResponse.setResObj((TenantTreeInfoResponse) tenantUser.getResponse());
                listRootTreeResponse.setState(State.COMPLETE);
            } else {
                listRootTreeResponse.setState(State.FAILED);
            }
        }

        LOG.info("List tenant user exit, result is {}.", listRootTreeResponse.getErrorCode());
        return listRootTreeResponse;
    }

    /**
     * Same flow as queryTenantUser, but it asks for the root tree of one cluster instead of one
     * tenant.
     */
    public RESTResponse<TenantTreeInfoResponse> listTenantUser(int clusterId, String lan) {
        LOG.info("List tenant user enter.");
        RESTResponse<TenantTreeInfoResponse> listTenUserResponse = new RESTResponse<TenantTreeInfoResponse>();
        CommonTenantResponse tenantUser = null;
        try {
            tenantUser = this.aosClient.listRootTree(clusterId, IAMUtil.getUserDetails().getUsername(), lan);
        } catch (Exception e) {
            initAosClient();
            try {
                tenantUser = this.aosClient.listRootTree(clusterId, IAMUtil.getUserDetails().getUsername(), lan);
            } catch (Exception e2) {
                LOG.error("Failed to listTenantUser.", e2);
                listTenUserResponse.setErrorCode(-500);
                listTenUserResponse
                        .setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
                listTenUserResponse.setState(State.FAILED);
                return listTenUserResponse;
            }
        }
        if (tenantUser == null) {
            listTenUserResponse.setErrorCode(-500);
            listTenUserResponse
                    .setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
            listTenUserResponse.setState(State.FAILED);
        } else {
            listTenUserResponse.setErrorCode(tenantUser.getReturnCode());
            listTenUserResponse.setErrorDescription(tenantUser.getResultDescription(lan));
            if (tenantUser.getReturnCode() == 0) {
                listTenUserResponse.setResObj((TenantTreeInfoResponse) tenantUser.getResponse());
                listTenUserResponse.setState(State.COMPLETE);
            } else {
                listTenUserResponse.setState(State.FAILED);
            }
        }

        LOG.info("List tenant user exit, result is {}.", listTenUserResponse.getErrorCode());
        return listTenUserResponse;
    }

    /**
     * offset and limit are passed to aosClient unchanged. No range check happens here.
     */
    public RESTResponse<TenantUserGroupResponse> queryGroupAssociatedTenant(int clusterId, String tenantID, String lan,
            int offset, int limit) {
        LOG.info("Query group associated tenant.");
        RESTResponse<TenantUserGroupResponse> response = new RESTResponse<TenantUserGroupResponse>();
        CommonTenantResponse tenantUserGroup = null;
        try {
            tenantUserGroup = this.aosClient.queryGroupAssociatedTenant(clusterId, tenantID,
                    IAMUtil.getUserDetails().getUsername(), offset, limit, lan);
        } catch (Exception e) {
            initAosClient();

            try {
                tenantUserGroup = this.aosClient.queryGroupAssociatedTenant(clusterId, tenantID,
                        IAMUtil.getUserDetails().getUsername(), offset, limit, lan);
            } catch (Exception e2) {
                LOG.error("Failed to queryGroupAssociatedTenant.", e2);
                response.setErrorCode(-500);
                response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
                response.setState(State.FAILED);
                return response;
            }
        }
        if (tenantUserGroup == null) {
            response.setErrorCode(-500);
            response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
            response.setState(State.FAILED);
        } else {
            response.setErrorCode(tenantUserGroup.getReturnCode());
            response.setErrorDescription(tenantUserGroup.getResultDescription(lan));
            if (tenantUserGroup.getReturnCode() == 0) {
                response.setResObj((TenantUserGroupResponse) tenantUserGroup.getResponse());
                response.setState(State.COMPLETE);
            } else {
                response.setState(State.FAILED);
            }
        }

        LOG.info("Query group associated tenant exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Same paging and retry rules as queryGroupAssociatedTenant. On success the result is cast to
     * TenantUserResponse.
     */
    public RESTResponse<TenantUserResponse> queryUserAssociatedTenant(int clusterId, String tenantID, String lan,
            int offset, int limit) {
        LOG.info("Query user associated tenant.");
        RESTResponse<TenantUserResponse> response = new RESTResponse<TenantUserResponse>();
        CommonTenantResponse tenantUsers = null;
        try {
            tenantUsers = this.aosClient.queryUserAssociatedTenant(clusterId, tenantID,
                    IAMUtil.getUserDetails().getUsername(), offset, limit, lan);
        } catch (Exception e) {
            initAosClient();
            try {
                tenantUsers = this.aosClient.queryUserAssociatedTenant(clusterId, tenantID,
                        IAMUtil.getUserDetails().getUsername(), offset, limit, lan);
            } catch (Exception e2) {
                LOG.error("Failed to queryUserAssociatedTenant.", e2);
                response.setErrorCode(-500);
                response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
                response.setState(State.FAILED);
                return response;
            }
        }
        if (tenantUsers == null) {
            response.setErrorCode(-500);
            response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
            response.setState(State.FAILED);
        } else {
            response.setErrorCode(tenantUsers.getReturnCode());
            response.setErrorDescription(tenantUsers.getResultDescription(lan));
            if (tenantUsers.getReturnCode() == 0) {
                response.setResObj((TenantUserResponse) tenantUsers.getResponse());
                response.setState(State.COMPLETE);
            } else {
                response.setState(State.FAILED);
            }
        }

        LOG.info("Query user associated tenant exit, result is {}.", response.getErrorCode());
        return response;
    }

    public RESTResponse<TenantResourcesResponse> queryTenantResource(int clusterId, String tenantID, String lan) {
        LOG.info("Query tenant resource enter.");
        RESTResponse<TenantResourcesResponse> response = new RESTResponse<TenantResourcesResponse>();
        CommonTenantResponse tenantResource = null;
        try {
            tenantResource = this.aosClient.queryTenantResources(clusterId, tenantID,
                    IAMUtil.getUserDetails().getUsername(), lan);
        } catch (Exception e) {
            initAosClient();
            try {
                tenantResource = this.aosClient.queryTenantResources(clusterId, tenantID,
                        IAMUtil.getUserDetails().getUsername(), lan);
            } catch (Exception e2) {
                LOG.error("Failed to queryTenantResource.", e2);
                response.setErrorCode(-500);
                response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
                response.setState(State.FAILED);
                return response;
            }
        }
        if (tenantResource == null) {
            response.setErrorCode(-500);
            response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
            response.setState(State.FAILED);
        } else {
            response.setErrorCode(tenantResource.getReturnCode());
            response.setErrorDescription(tenantResource.getResultDescription(lan));
            if (tenantResource.getReturnCode() == 0) {
                // Only a return code of 0 attaches the TenantResourcesResponse. On any other code
                // the result object stays unset.
                response.setResObj(((TenantResourcesResponse) (tenantResource.getResponse())));
                response.setState(State.COMPLETE);
            } else {
                response.setState(State.FAILED);
            }
        }

        LOG.info("Query tenant resource exit, result is {}.", response.getErrorCode());
        return response;
    }

    public RESTResponse<TenantSummaryResponse> queryTenantSummary(int clusterId, String tenantID, String lan) {
        LOG.info("Query tenant resource enter.");
        RESTResponse<TenantSummaryResponse> response = new RESTResponse<TenantSummaryResponse>();
        CommonTenantResponse tenantSummary = null;
        try {
            // Here lan comes before the user name, the reverse of the other aosClient calls.
            // Swapping them to match the other calls would send the language as the user.
            tenantSummary =
                    this.aosClient.queryTenantSummary(clusterId, tenantID, lan,
                            IAMUtil.getUserDetails().getUsername());
        } catch (Exception e) {
            initAosClient();
            try {
                tenantSummary =
                        this.aosClient.queryTenantSummary(clusterId, tenantID, lan,
                                IAMUtil.getUserDetails().getUsername());
            } catch (Exception e2) {
                LOG.error("Failed to queryTenantSummary.", e2);
                response.setErrorCode(-500);
                response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
                response.setState(State.FAILED);
                return response;
            }
        }
        if (tenantSummary == null) {
            response.setErrorCode(-500);
            response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
            response.setState(State.FAILED);
        } else {
            response.setErrorCode(tenantSummary.getReturnCode());
            response.setErrorDescription(tenantSummary.getResultDescription(lan));
            if (tenantSummary.getReturnCode() == 0) {
                response.setResObj((TenantSummaryResponse) tenantSummary.getResponse());
                response.setState(State.COMPLETE);
            } else {
                response.setState(State.FAILED);
            }
        }

        LOG.info("Query tenant resource exit, result is {}.", response.getErrorCode());
        return response;
    }

}
