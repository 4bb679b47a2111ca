package com.huawei.bigdata.om.web.client;

import com.huawei.bigdata.om.aos.api.model.security.aos.common.CommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.ServicePermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ResourceQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ViewQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.DependPermissionQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantPermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantServiceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenancyAvailableServiceResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantServiceResponse;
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
import org.apache.commons.lang3.StringUtils;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.errors.EncodingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Queries views, resources, depend permissions and tenant services from the AOS
 * backend, and maps each result onto a RESTResponse.
 */
public class SecurityClient implements Serializable
{
    /**
     * Business Logger LOG.
     */
    private static final Logger LOG = LoggerFactory.getLogger(SecurityClient.class);

    /**
     * The AosClient
     */
    private transient Client aosClient = null;

    /**
     * The field aos access url
     */
    private String aosUrl = null;

    /**
     * The restTemplate
     */
    private transient RestTemplate restTemplate = null;

    /**
     * Queries a view for the given cluster, service, language and role through the AOS client.
     */
    public RESTResponse<ViewQueryResponse> getView(int clusterId, String serviceName, String language, String roleName) {
        LOG.info("Aos get view enter.");
        RESTResponse<ViewQueryResponse> response = new RESTResponse<>();
        CommonResponse view = null;
        // The first failure of any kind triggers initAosClient() and exactly one retry. Only a
        // failure of the retry is reported, as -500 with State.FAILED.
        try {
            view = aosClient.getView(clusterId, serviceName, language, roleName);
        } catch (Exception e) {
            // reinitialize the client and retry once
            initAosClient();
            try {
                view = aosClient.getView(clusterId, serviceName, language, roleName);
            } catch (Exception ex) {
                LOG.error("Failed to getView.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                return response;
            }
        }

        // A null result is reported the same way as a failed call, with -500 and State.FAILED.
        if (ValidateUtil.isNull(view)) {
            LOG.error("getView return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        // The backend return code and description are passed through, and this path sets no State.
        // The result description is then rebuilt from the response.
        response.setErrorCode(view.getReturnCode());
        response.setErrorDescription(view.getResultDescription());
        // The payload is cast without a check, so a payload of another type throws
        // ClassCastException, which this method does not catch.
        response.setResObj((ViewQueryResponse) view.getResponse());
        rebuildResultDesc(response);
        LOG.info("Aos get value exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Queries resources of a view for a role over REST, with paging given by start and count.
     */
    public RESTResponse<ResourceQueryResponse> getResource(int clusterId, String serviceName, String viewName,
                                                           String resourceName, String resourceFullName,
                                                           String resourceType, int start, int count, String language,
                                                           String roleName, String filter) {
        LOG.info("Aos get resource enter.");
        // These default to "" so that an empty or null argument still produces the query
        // parameter, just with no value, such as "&filter=".
        String newFilter = "";
        String newResourceName = "";
        String newResourceFullName = "";
        try {
            if (!StringUtils.isEmpty(filter)) {
                newFilter = ESAPI.encoder().encodeForURL(filter);
            }

            if (!StringUtils.isEmpty(resourceName)) {
                newResourceName = ESAPI.encoder().encodeForURL(resourceName);
            }

            if (!StringUtils.isEmpty(resourceFullName)) {
                newResourceFullName = ESAPI.encoder().encodeForURL(resourceFullName);
            }
        } catch (EncodingException e) {
            // An encoding failure is only logged and the request still goes out. Values not yet
            // encoded keep their "" default and are sent empty. Because filter is encoded first, a
            // failure there also leaves resourceName and resourceFullName empty.
            LOG.error("Encoder for params error.");
        }

        RESTResponse<ResourceQueryResponse> getResourceResponse = new RESTResponse<>();
        CommonResponse rsp = null;
        // The URL is built once, before the first attempt, so the retry requests exactly the same
        // address. Only clusterId, start and count go in unencoded, because they are ints.
        final StringBuilder sb = new StringBuilder(aosUrl);

        // The path segments and query parameters must match what the AOS endpoint expects; start
        // and count are passed through unchecked.
        sb.append("/rolexml/perm/")
                .append("clusters/").append(clusterId)
                .append("/services/").append(encodeParam(serviceName))
                .append("/resource?view=").append(encodeParam(viewName))
                .append("&resourceName=").append(newResourceName)
                .append("&resourceFullName=").append(newResourceFullName)
                .append("&resourceType=").append(encodeParam(resourceType))
                .append("&start=").append(start)
                .append("&count=").append(count)
                .append("&language=").append(encodeParam(language))
                .append("&roleName=").append(encodeParam(roleName))
                .append("&filter=").append(newFilter);
        try {
            LOG.info("url is {}", StringHelper.replaceBlank(sb.toString()));
            // Any exception here leads to initAosClient() and one more attempt. The first
            // exception is not logged.
            rsp = restTemplate.getForObject(sb.toString(), CommonResponse.class);
        } catch (Exception e) {
            // reinitialize the client and retry once
            initAosClient();
            try {
                rsp = restTemplate.getForObject(sb.toString(), CommonResponse.class);
            } catch (Exception ex) {
                LOG.error("Faile to getResource.", ex);
                getResourceResponse.setErrorCode(-500);
                getResourceResponse.setState(State.FAILED);
                return getResourceResponse;
            }
        }

        if (ValidateUtil.isNull(rsp)) {
            LOG.error("getResource return value is null.");
            getResourceResponse.setErrorCode(-500);
            getResourceResponse.setState(State.FAILED);
            return getResourceResponse;
        }
        getResourceResponse.setErrorCode(rsp.getReturnCode());
        getResourceResponse.setErrorDescription(rsp.getResultDescription());
        getResourceResponse.setResObj((ResourceQueryResponse) rsp.getResponse());
        rebuildResultDesc(getResourceResponse);
        LOG.info("Aos get resource exit, result is {}.", getResourceResponse.getErrorCode());
        return getResourceResponse;
    }

    /**
     * Queries resources of a view as seen by the logged-in user, not by the userName argument.
     */
    public RESTResponse<ResourceQueryResponse> getResourcebyUser(int clusterId, String serviceName, String viewName,
                                                                 String resourceName, String resourceFullName,
                                                                 String resourceType, int start, int count,
                                                                 String language,
                                                                 String userName, String filter) {
        LOG.info("Aos get resource enter.");
        String newFilter = "";
        try {
            if (!StringUtils.isEmpty(filter)) {
                newFilter = ESAPI.encoder().encodeForURL(filter);
            }
        } catch (EncodingException e) {
            LOG.error("Encoder for filter error.");
        }

        RESTResponse<ResourceQueryResponse> getResByUserResponse = new RESTResponse<>();

        // the passed user name is replaced by the logged-in user
        userName = IAMUtil.getUserDetails().getUsername();
        // The userName argument is discarded: it has just been replaced by the logged-in IAM user,
        // so callers cannot query on behalf of someone else. It is URL-encoded here because it is
        // appended to the query string as is. UTF-8 is a charset every JVM must support, so the
        // failure branch should not be reached.
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            getResByUserResponse.setErrorCode(-500);
            getResByUserResponse.setState(State.FAILED);
            return getResByUserResponse;
        }

        CommonResponse rsp = null;
        final StringBuilder sb = new StringBuilder(aosUrl);

        // Unlike getResource, resourceName and resourceFullName go through encodeParam, so on an
        // encoding failure only that value becomes "".
        sb.append("/rolexml/perm/")
                .append("clusters/").append(clusterId)
                .append("/services/").append(encodeParam(serviceName))
                .append("/resource/byuser?view=").append(encodeParam(viewName))
                .append("&resourceName=").append(encodeParam(resourceName))
                .append("&resourceFullName=").append(encodeParam(resourceFullName))
                .append("&resourceType=").append(encodeParam(resourceType))
                .append("&start=").append(start)
                .append("&count=").append(count)
                .append("&language=").append(encodeParam(language))
                .append("&userName=").append(userName)
                .append("&filter=").append(newFilter);

        try {
            LOG.info("url is {}", StringHelper.replaceBlank(sb.toString()));
            rsp = restTemplate.getForObject(sb.toString(), CommonResponse.class);
        } catch (Exception e) {
            // reinitialize the client and retry once
            initAosClient();
            try {
                rsp = restTemplate.getForObject(sb.toString(), CommonResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to getResourcebyUser.", ex);
                getResByUserResponse.setErrorCode(-500);
                getResByUserResponse.setState(State.FAILED);
                return getResByUserResponse;
            }
        }
        if (ValidateUtil.isNull(rsp)) {
            LOG.error("getResourcebyUser return value is null.");
            getResByUserResponse.setErrorCode(-500);
            getResByUserResponse.setState(State.FAILED);
            return getResByUserResponse;
        }
        getResByUserResponse.setErrorCode(rsp.getReturnCode());
        getResByUserResponse.setErrorDescription(rsp.getResultDescription());
        getResByUserResponse.setResObj((ResourceQueryResponse) rsp.getResponse());
        rebuildResultDesc(getResByUserResponse);
        LOG.info("Aos get resource exit, result is {}.", getResByUserResponse.getErrorCode());
        return getResByUserResponse;
    }

    /**
     * Queries the permissions the given service permission depends on.
     */
    public RESTResponse<DependPermissionQueryResponse> getDependPermission(int clusterId,
                                                                           ServicePermission permission) {
        LOG.info("Aos get depend permission enter.");
        RESTResponse<DependPermissionQueryResponse> response = new RESTResponse<>();
        CommonResponse resource = null;

        try {
            resource = aosClient.getDependPermission(clusterId, permission);
        } catch (Exception e) {
            // reinitialize the client and retry once
            initAosClient();
            try {
                resource = aosClient.getDependPermission(clusterId, permission);
            } catch (Exception ex) {
                LOG.error("Failed to getDependPermission.", ex);
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                return response;
            }
        }

        if (ValidateUtil.isNull(resource)) {
            LOG.error("getDependPermission return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        response.setErrorCode(resource.getReturnCode());
        response.setErrorDescription(resource.getResultDescription());
        response.setResObj((DependPermissionQueryResponse) resource.getResponse());
        rebuildResultDesc(response);
        LOG.info("Aos get depend permission exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Adds services to a tenant. It POSTs the request body as XML through restTemplate and passes
     * the logged-in user and the cluster ID as query parameters.
     */
    public Response addTenantService(int clusterId, String tenantId,
                                     TenantServiceUpdateRequest tenantServiceUpdateRequest, String lan) {
        LOG.info("Add tenant services enter.");
        Response addTenSerResponse = new Response();
        CommonTenantResponse tenantServices = null;
        ResponseEntity<CommonTenantResponse> rsp = null;
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        // The same entity is reused for the retry, so both attempts send the same body and
        // headers.
        final HttpEntity<TenantServiceUpdateRequest> entity = new HttpEntity<>(tenantServiceUpdateRequest,
                                                                                                headers);
        final StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml/").append(tenantId)
                .append("/services")
                .append("?userName=").append(IAMUtil.getUserDetails().getUsername())
                .append("&clusterId=").append(clusterId);
        try {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            rsp = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
        } catch (Exception e) {
            LOG.error("Add tenant services has encountered an exception, retry.");
            initAosClient();
            try {
                rsp = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to addTenantService.", ex);
                addTenSerResponse.setErrorCode(-500);
                addTenSerResponse.setState(State.FAILED);
                // Transport failures and empty responses share the same localized message key, so
                // the caller cannot tell them apart.
                addTenSerResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
                return addTenSerResponse;
            }
        }
        // A missing ResponseEntity and a missing body both count as no result.
        tenantServices = ((rsp != null) && (rsp.getBody() != null)) ? rsp.getBody() : null;

        if (tenantServices == null) {
            addTenSerResponse.setErrorCode(-500);
            addTenSerResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            addTenSerResponse.setState(State.FAILED);
        } else {
            addTenSerResponse.setErrorCode(tenantServices.getReturnCode());
            // The raw description map is recorded first, then the description localized for lan.
            addTenSerResponse.setErrorDescriptionRecoder(tenantServices.getResultDescriptionMap());
            addTenSerResponse.setErrorDescription(tenantServices.getResultDescription(lan));
            // Only return code 0 counts as COMPLETE; any other code, including a positive one, is
            // FAILED.
            if (tenantServices.getReturnCode() == 0) {
                addTenSerResponse.setState(State.COMPLETE);
            } else {
                addTenSerResponse.setState(State.FAILED);
            }
        }
        LOG.info("Add tenant services exit, result is {}.", addTenSerResponse.getErrorCode());
        return addTenSerResponse;
    }

    /**
     * Deletes a service from a tenant as the logged-in user. The user name is read again for the
     * retry.
     */
    public Response deleteTenantService(int clusterId, String tenantId, long serviceID, String option, String lan) {
        LOG.info("Delete tenant services enter.");
        Response DelTenSerResponse = new Response();
        CommonTenantResponse tenantServices = null;
        try {
            tenantServices = aosClient.deleteTenantService(clusterId, tenantId, serviceID, option,
                    IAMUtil.getUserDetails().getUsername());
        } catch (Exception e) {
            // reinitialize the client and retry once
            initAosClient();
            try {
                tenantServices = aosClient.deleteTenantService(clusterId, tenantId, serviceID, option,
                        IAMUtil.getUserDetails().getUsername());
            } catch (Exception e2) {
                LOG.error("Failed to deleteTenantService.", e2);
                DelTenSerResponse.setErrorCode(-500);
                DelTenSerResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
                DelTenSerResponse.setState(State.FAILED);
                return DelTenSerResponse;
            }
        }
        if (tenantServices == null) {
            DelTenSerResponse.setErrorCode(-500);
            DelTenSerResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            DelTenSerResponse.setState(State.FAILED);
        } else {
            DelTenSerResponse.setErrorCode(tenantServices.getReturnCode());
            DelTenSerResponse.setErrorDescriptionRecoder(tenantServices.getResultDescriptionMap());
            DelTenSerResponse.setErrorDescription(tenantServices.getResultDescription(lan));
            if (tenantServices.getReturnCode() == 0) {
                DelTenSerResponse.setState(State.COMPLETE);
            } else {
                DelTenSerResponse.setState(State.FAILED);
            }
        }
        LOG.info("Delete tenant services exit, result is {}.", DelTenSerResponse.getErrorCode());
        return DelTenSerResponse;
    }

    /**
     * Queries the tenant permissions of the logged-in user on the cluster.
     */
    public RESTResponse<TenantPermission> queryTenantPermission(int clusterId, String lan) {
        LOG.info("Query tenant Permission enter.");
        RESTResponse<TenantPermission> response = new RESTResponse<>();
        CommonTenantResponse tenantPermission = null;
        try {
            tenantPermission = aosClient.queryTenantPermission(clusterId, IAMUtil.getUserDetails().getUsername());
        } catch (Exception e) {
            // reinitialize the client and retry once
            initAosClient();
            try {
                tenantPermission = aosClient.queryTenantPermission(clusterId, IAMUtil.getUserDetails().getUsername());
            } catch (Exception e2) {
                LOG.error("Failed to queryTenantPermission.", e);
                response.setErrorCode(-500);
                response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
                response.setState(State.FAILED);
                return response;
            }
        }
        if (tenantPermission == null) {
            response.setErrorCode(-500);
            response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
            response.setState(State.FAILED);
        } else {
            response.setErrorCode(tenantPermission.getReturnCode());
            response.setErrorDescription(tenantPermission.getResultDescription(lan));
            if (tenantPermission.getReturnCode() == 0) {
                // The permission payload is set only on success; a failed response carries a code
                // and description but no object.
                response.setResObj((TenantPermission) tenantPermission.getResponse());
                response.setState(State.COMPLETE);
            } else {
                response.setState(State.FAILED);
            }
        }
        LOG.info("Query tenant Permission exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Queries the services available for tenancy on the cluster.
     */
    public RESTResponse<TenancyAvailableServiceResponse> queryAvailableTenantServices(int clusterId, String lan) {
        LOG.info("Query available tenant services enter.");
        RESTResponse<TenancyAvailableServiceResponse> response = new RESTResponse<>();
        CommonTenantResponse availableTenantServices = null;
        try {
            availableTenantServices = aosClient.queryAvailableTenantServices(clusterId);
        } catch (Exception e) {
            // reinitialize the client and retry once
            initAosClient();
            try {
                availableTenantServices = aosClient.queryAvailableTenantServices(clusterId);
            } catch (Exception e2) {
                LOG.error("Failed to queryAvailableTenantServices.", e2);
                response.setErrorCode(-500);
                response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
                response.setState(State.FAILED);
                return response;
            }
        }
        if (availableTenantServices == null) {
            response.setErrorCode(-500);
            response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
            response.setState(State.FAILED);
        } else {
            response.setErrorCode(availableTenantServices.getReturnCode());
            response.setErrorDescription(availableTenantServices.getResultDescription(lan));
            if (availableTenantServices.getReturnCode() == 0) {
                response.setState(State.COMPLETE);
            } else {
                response.setState(State.FAILED);
            }
            // Unlike queryTenantPermission, the payload is attached whenever it is present, even
            // if the return code is non-zero.
            if (availableTenantServices.getResponse() != null) {
                response.setResObj((TenancyAvailableServiceResponse) availableTenantServices.getResponse());
            }
        }
        LOG.info("Query available tenant services exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Queries the services of one tenant as the logged-in user. Any non-null payload is attached
     * regardless of the return code.
     */
    public RESTResponse<TenantServiceResponse> queryTenantServices(int clusterId, String tenantId, String lan) {
        LOG.info("Query tenant services enter.");
        RESTResponse<TenantServiceResponse> response = new RESTResponse<>();
        CommonTenantResponse tenantServices = null;
        try {
            tenantServices = aosClient.queryTenantServices(clusterId, tenantId, IAMUtil.getUserDetails().getUsername());
        } catch (Exception e) {
            // reinitialize the client and retry once
            initAosClient();
            try {
                tenantServices = aosClient.queryTenantServices(clusterId, tenantId,
                                                                            IAMUtil.getUserDetails().getUsername());
            } catch (Exception e2) {
                LOG.error("Failed to queryTenantServices.", e2);
                response.setErrorCode(-500);
                response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
                response.setState(State.FAILED);
                return response;
            }
        }
        if (tenantServices == null) {
            response.setErrorCode(-500);
            response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
            response.setState(State.FAILED);
        } else {
            response.setErrorCode(tenantServices.getReturnCode());
            response.setErrorDescription(tenantServices.getResultDescription(lan));
            if (tenantServices.getReturnCode() == 0) {
                response.setState(State.COMPLETE);
            } else {
                response.setState(State.FAILED);
            }
            if (tenantServices.getResponse() != null) {
                response.setResObj((TenantServiceResponse) tenantServices.getResponse());
            }
        }
        LOG.info("Query tenant services exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Returns null or empty input unchanged and maps an encoding failure to "", so the parameter
     * is still appended. Special characters are percent-encoded, for example "&" becomes "%26", so
     * a value cannot add query parameters of its own.
     */
    private static String encodeParam(String value) {
        if (StringUtils.isEmpty(value)) {
            return value;
        }
        try {
            return ESAPI.encoder().encodeForURL(value);
        } catch (EncodingException e) {
            LOG.error("Encoder for param error.");
            return "";
        }
    }
}
