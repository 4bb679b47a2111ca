package com.huawei.bigdata.om.web.client;

import com.alibaba.fastjson.JSON;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchNameRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.common.CommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ServiceQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleWithoutTime;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.request.RoleInforQueryRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleBatchDeleteResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleInforQueryResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientProvider;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.security.ConverterModel;
import com.huawei.bigdata.om.web.model.security.role.AddRoleRequest;
import com.huawei.bigdata.om.web.model.security.role.CommandRequest;
import com.huawei.bigdata.om.web.model.security.role.ModifyRoleRequest;

import java.io.File;
import java.io.Serializable;
import javax.servlet.http.HttpSession;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Wraps role operations on the aos service, either as REST calls through restTemplate or through
 * aosClient. No public method here lets a transport exception escape; a failure comes back as a
 * response carrying REST_ERROR_CODE. Only acsUrl and aosUrl survive serialization, so after
 * deserialization the clients, restTemplate, provider, context and common are null until set
 * again.
 */
public class SecurityClient implements Serializable {
    private static final long serialVersionUID = 881452841173312253L;

    private static final Logger LOG = LoggerFactory.getLogger(SecurityClient.class);

    /**
     * Used both when the service cannot be reached and when it returns null, so callers cannot
     * tell the two apart by code alone. The null case sets no description.
     */
    private static final int REST_ERROR_CODE = -500;
    private static final String REST_ERROR_DESCRIPTION = "The connection to acs is not available.";
    private static final String REST_ERROR_DESCRIPTION_ID = "RESID_OM_USER_0069";
    private static final int SUCCESS_CODE = 0;

    private static final int FAILURE_CODE = -39;

    private transient Client acsClient = null;

    private transient Client aosClient = null;

    private transient ClientProvider clientProvider = null;

    private transient WebContext clientContext = null;

    private String acsUrl = null;

    private String aosUrl = null;

    private transient Common common = null;

    public static final String KEYTAB_FILE_SESSION = "KeytabInfo";

    private static final String COMMBA_ENGLISH = ", ";
    private static final String COMMBA_CHINESE = "，";

    private transient RestTemplate restTemplate = null;

    private static final String AOS_CONNECTION_UNAVAILABLE_RES_ID = "RESID_OM_AOS_0019";

    private static final String BIGDATA_DATA_HOME = System.getenv("BIGDATA_DATA_HOME");

    /**
     * Read from the environment once, at class load. For example, BIGDATA_DATA_HOME=/srv/data
     * gives /srv/data/Manager/keytab/downloaddir on Unix.
     */
    private static final String KEYTAB_DOWNLOAD_FOLDER = BIGDATA_DATA_HOME + File.separator + "Manager"
            + File.separator + "keytab" + File.separator + "downloaddir";

    private static final String TEMP_KEYTAB_NAME_SUFFIX = "_keytab.tar";

    // three hours in milliseconds
    private static final long TEMP_KEYTAB_OUTOFDATE_TIME = 10800000L;

    private static final String AD_DEFAULT_SYNCMODEL = "none";

    private static final String DOMAIN_USER = "2";
    private static final String COMMON_USER = "1";
    private static final String DEFAULT_USER = "0";

    private static final long MAX_TEMP_FILE_NUM = 10L;

    /**
     * Only common is created here. restTemplate and the other collaborators must be set through
     * the setters before any request method runs.
     */
    public SecurityClient(Client acsClient, Client aosClient) {
        this.acsClient = acsClient;
        this.aosClient = aosClient;

        common = new Common();
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * 权限检查
     *
     * @param userPassword 用户密码
     * @param response 返回
     * @param httpSession HttpSession
     * @return 返回检查权限结果
     */
    public boolean checkAuthority(String userPassword, Response response, HttpSession httpSession) {
        return common.checkAuthority(userPassword, response, httpSession);
    }

    public void setClientProvider(ClientProvider clientProvider) {
        this.clientProvider = clientProvider;
    }

    public void setClientContext(WebContext clientContext) {
        this.clientContext = clientContext;
    }

    public WebContext getClientContext() {
        return clientContext;
    }

    public void setAcsurl(String acsUrl) {
        this.acsUrl = acsUrl;
    }

    public void setAosurl(String aosUrl) {
        this.aosUrl = aosUrl;
    }

    /**
     * Posts the command as XML to aos and tries exactly once more if the first exchange throws. If
     * both throw, the result is REST_ERROR_CODE with state FAILED rather than an exception.
     */
    public Response executeCommand(int clusterId, String serviceName, CommandRequest commandRequest, String lan) {
        LOG.info("Execute command enter");
        RESTResponse<Object> response = new RESTResponse<>();

        ResponseEntity<CommonResponse> rsp = null;

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<CommandRequest> entity = new HttpEntity<>(commandRequest, headers);

        try {
            // This string only feeds the log line. The exchange below rebuilds the address from
            // aosUrl on its own, so the two must be changed together.
            String url = StringHelper.replaceBlank(aosUrl) + "rolexml/role/clusters/" + clusterId + "/services/" + serviceName + "/command";
            LOG.info("Post request to aos to add role, url is {}.", StringHelper.replaceBlank(url));
            rsp = restTemplate.exchange(aosUrl + "rolexml/role/clusters/" + clusterId + "/services/" + serviceName
                    + "/command", HttpMethod.POST, entity, CommonResponse.class);
        } catch (Exception e) {
            LOG.info("Retry to add role from aos.");
            try {
                rsp = restTemplate.exchange(aosUrl + "rolexml/role/clusters/" + clusterId + "/services/"
                        + serviceName + "/command", HttpMethod.POST, entity, CommonResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to executeCommand.", ex);
                response.setErrorCode(REST_ERROR_CODE);
                response.setErrorDescription(REST_ERROR_DESCRIPTION);
                response.setState(State.FAILED);
                return response;
            }
        }

        if (ValidateUtil.isNull(rsp)) {
            LOG.error("executeCommand return value is null.");
            response.setErrorCode(REST_ERROR_CODE);
            response.setState(State.FAILED);
            return response;
        }

        // The error code and description are copied from the body as they are. The state is left
        // unset on this path.
        response.setErrorCode(rsp.getBody().getReturnCode());
        response.setErrorDescription(rsp.getBody().getResultDescription());
        response.setResObj(rsp.getBody().getResponse());

        LOG.info("End to execute command, result is {}.", response.getErrorCode());
        return response;
    }

    public Response addRole(AddRoleRequest addroleRequest, boolean syn, String lan) {

        LOG.info("Begin to add role.");
        RESTResponse<Object> addRoleResponse = new RESTResponse<>();
        // The source is set on the request before conversion, so the converted entity is built
        // from the updated request.
        addroleRequest.getRoleInfo().setSource("--");
        RoleWithoutTime addRoleEntity = ConverterModel.getRole(addroleRequest);

        ResponseEntity<CommonResponse> rsp = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<RoleWithoutTime> entity = new HttpEntity<>(addRoleEntity, headers);

        try {
            // syn is sent as a query parameter, for example "...rolexml/role/addrole?syn=true".
            LOG.info("Post request to aos to add role, url is={}, syn={} /rolexml/role/addrole", StringHelper.replaceBlank(aosUrl), syn);
            rsp = restTemplate.exchange(aosUrl + "rolexml/role/addrole?syn=" + syn, HttpMethod.POST, entity,
                    CommonResponse.class);
        } catch (Exception e) {
            LOG.info("Retry to add role from aos.");
            try {
                rsp = restTemplate.exchange(aosUrl + "rolexml/role/addrole?syn=" + syn, HttpMethod.POST, entity,
                        CommonResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to AddRole.", ex);
                addRoleResponse.setErrorCode(REST_ERROR_CODE);
                addRoleResponse.setErrorDescription(REST_ERROR_DESCRIPTION);
                addRoleResponse.setState(State.FAILED);
                return addRoleResponse;
            }
        }

        if (ValidateUtil.isNull(rsp)) {
            LOG.error("AddRole return value is null.");
            addRoleResponse.setErrorCode(REST_ERROR_CODE);
            addRoleResponse.setState(State.FAILED);
            return addRoleResponse;
        }

        addRoleResponse.setErrorCode(rsp.getBody().getReturnCode());
        addRoleResponse.setErrorDescription(rsp.getBody().getResultDescription());
        addRoleResponse.setResObj(rsp.getBody().getResponse());
        // A non-empty description map marks the call FAILED whatever the return code says, and the
        // description is replaced with the text for lan. Only when the map is empty is the result
        // passed to the role rebuild step.
        if (MapUtils.isNotEmpty(rsp.getBody().getResultDescriptionMap())){
            addRoleResponse.setState(State.FAILED);
            addRoleResponse.setErrorDescriptionRecoder(rsp.getBody().getResultDescriptionMap());
            addRoleResponse.setErrorDescription(rsp.getBody().getResultDescription(lan));
            LOG.info("errorDesc：{},lan:{}",JSON.toJSONString(rsp.getBody().getResultDescription(lan)),lan);
        }else {
            rebuildResultDescAndRecoderForRole(lan, addRoleResponse);
        }

        LOG.info("End to aos add role, result is {}.", addRoleResponse.getErrorCode());
        return addRoleResponse;
    }

    public Response deleteRole(String deleteRoleName, String language) {
        LOG.info("Aos delete role enter.");
        RESTResponse<Object> response = new RESTResponse<>();

        CommonResponse rsp = null;

        // The role name is appended to the path as given and fetched with GET. For example, "r1"
        // gives "<aosUrl>/rolexml/role/r1".
        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/rolexml/role/").append(deleteRoleName);
        try {
            LOG.info("Post request to aos to delete role, url is {}", StringHelper.replaceBlank(sb.toString()));
            rsp = restTemplate.getForObject(sb.toString(), CommonResponse.class);
        } catch (Exception e) {
            LOG.info("Retry the last request.");
            // Here initAosClient runs between the two attempts, unlike executeCommand and addRole,
            // which retry with nothing reset in between.
            initAosClient();
            try {
                rsp = restTemplate.getForObject(sb.toString(), CommonResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to DeleteRole.", ex);
                response.setErrorCode(REST_ERROR_CODE);
                response.setErrorDescription(REST_ERROR_DESCRIPTION);
                response.setState(State.FAILED);
                return response;
            }
        }

        if (ValidateUtil.isNull(rsp)) {
            LOG.error("DeleteRole return value is null.");
            response.setErrorCode(REST_ERROR_CODE);
            response.setState(State.FAILED);
            return response;
        }

        response.setErrorCode(rsp.getReturnCode());
        response.setErrorDescription(rsp.getResultDescription());
        response.setResObj(rsp.getResponse());

        // Unlike the batch and query methods, delete uses the role-specific rebuild with the
        // caller's language.
        rebuildResultDescAndRecoderForRole(language, response);

        LOG.info("Aos delete role exit, result is {}.", response.getErrorCode());
        return response;
    }

    public RESTResponse<Object> batchDeleteRole(BatchNameRequest batchNameRequest, String lan) {
        LOG.info("Begin to batch delete role.");
        RESTResponse<Object> response = new RESTResponse<>();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<BatchNameRequest> entity = new HttpEntity<>(batchNameRequest, headers);
        ResponseEntity<CommonResponse> rsp = null;

        try {
            LOG.info("Post request to aos to batch delete role, url is {} /rolexml/role/batchdeleterole .", StringHelper.replaceBlank(aosUrl));
            rsp = restTemplate.exchange(aosUrl + "/rolexml/role/batchdeleterole", HttpMethod.POST, entity,
                    CommonResponse.class);
        } catch (Exception e) {
            LOG.info("Retry the last request.");
            initAosClient();
            try {
                rsp = restTemplate.exchange(aosUrl + "/rolexml/role/batchdeleterole", HttpMethod.POST, entity,
                        CommonResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to BatchDeleteRole.", ex);
                response.setErrorCode(REST_ERROR_CODE);
                response.setErrorDescription(REST_ERROR_DESCRIPTION);
                response.setState(State.FAILED);
                return response;
            }
        }

        if (ValidateUtil.isNull(rsp)) {
            LOG.error("BatchDeleteRole return value is null.");
            response.setErrorCode(REST_ERROR_CODE);
            response.setState(State.FAILED);
            return response;
        }
        // The cast expects the aos body to hold a RoleBatchDeleteResponse; any other type throws
        // ClassCastException, which this method does not catch. The description comes from that
        // object's retDesc, not from the body's own result description.
        RoleBatchDeleteResponse batchDeleteResponse = (RoleBatchDeleteResponse) rsp.getBody().getResponse();
        response.setErrorCode(rsp.getBody().getReturnCode());
        response.setErrorDescription(batchDeleteResponse.getRetDesc());
        response.setResObj(batchDeleteResponse);

        rebuildResultDesc(response);

        LOG.info("Aos batch delete role exit, result is {}.", response.getErrorCode());
        return response;
    }


    public Response modifyRole(ModifyRoleRequest modifyRoleRequest, boolean syn, String language) {
        LOG.info("Aos modify role enter.");
        RESTResponse<Object> modifyRoleResponse = new RESTResponse<>();
        // Modified roles are tagged "OMS", while added roles are tagged "--". The tag is set
        // before conversion for the same reason as in addRole.
        modifyRoleRequest.getRoleInfo().setSource("OMS");
        RoleWithoutTime modifyRoleEntity = ConverterModel.getRole(modifyRoleRequest);
        ResponseEntity<CommonResponse> rsp = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<RoleWithoutTime> entity = new HttpEntity<>(modifyRoleEntity, headers);

        // Built once, so the log line and both attempts use the same address.
        String url = aosUrl + "/rolexml/role/modrole?syn="+syn;
        try {
            LOG.info("Post request to aos to modify role, url is {}", StringHelper.replaceBlank(url));
            rsp = restTemplate.exchange(url, HttpMethod.POST, entity, CommonResponse.class);
        } catch (Exception e) {
            LOG.info("Retry the last request.");
            initAosClient();
            try {
                rsp = restTemplate.exchange(url, HttpMethod.POST, entity, CommonResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to modifyRole.", ex);
                modifyRoleResponse.setErrorCode(REST_ERROR_CODE);
                modifyRoleResponse.setErrorDescription(REST_ERROR_DESCRIPTION);
                modifyRoleResponse.setState(State.FAILED);
                return modifyRoleResponse;
            }
        }

        if (ValidateUtil.isNull(rsp)) {
            LOG.error("modifyRole return value is null.");
            modifyRoleResponse.setErrorCode(REST_ERROR_CODE);
            modifyRoleResponse.setState(State.FAILED);
            return modifyRoleResponse;
        }

        modifyRoleResponse.setErrorCode(rsp.getBody().getReturnCode());
        modifyRoleResponse.setErrorDescription(rsp.getBody().getResultDescription());
        modifyRoleResponse.setResObj(rsp.getBody().getResponse());

        // Same rule as addRole: a non-empty description map forces FAILED and takes the
        // description in the requested language.
        if (MapUtils.isNotEmpty(rsp.getBody().getResultDescriptionMap())){
            modifyRoleResponse.setState(State.FAILED);
            modifyRoleResponse.setErrorDescriptionRecoder(rsp.getBody().getResultDescriptionMap());
            modifyRoleResponse.setErrorDescription(rsp.getBody().getResultDescription(language));
        }else {
            rebuildResultDescAndRecoderForRole(language, modifyRoleResponse);
        }
        LOG.info("Aos modify role exit, result is {}.", modifyRoleResponse.getErrorCode());
        return modifyRoleResponse;
    }

    /**
     * Goes through aosClient rather than restTemplate, with one retry after initAosClient. The
     * exception is not passed to the log.
     */
    public RESTResponse<RoleInforQueryResponse> queryRoleByName(String queryRolename, String lan) {
        LOG.info("Aos query role by name enter.");
        RESTResponse<RoleInforQueryResponse> response = new RESTResponse<>();

        CommonResponse role = null;

        try {
            role = aosClient.getRoleInformation(queryRolename, lan);
        }
        catch (Exception e) {
            initAosClient();
            try {
                role = aosClient.getRoleInformation(queryRolename, lan);
            }
            catch (Exception ex) {
                // The cause of the failure is not logged here; only the fixed error code and
                // connection description reach the caller.
                LOG.error("Failed to queryRoleByName.");
                response.setErrorCode(REST_ERROR_CODE);
                response.setErrorDescription(REST_ERROR_DESCRIPTION);
                response.setState(State.FAILED);
                return response;
            }
        }

        if (ValidateUtil.isNull(role)) {
            LOG.error("queryRoleByName return value is null.");
            response.setErrorCode(REST_ERROR_CODE);
            response.setState(State.FAILED);
            return response;
        }

        response.setErrorCode(role.getReturnCode());
        response.setErrorDescription(role.getResultDescription());
        response.setResObj((RoleInforQueryResponse) role.getResponse());

        rebuildResultDesc(response);

        LOG.info("Aos query role by name exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * On a connection failure or a null result, only the error code is set. The state and
     * description stay unset, unlike the other query methods.
     */
    public RESTResponse<RoleInforQueryResponse> queryRoleList(RoleInforQueryRequest roleInfoQueryRequest) {
        LOG.info("Aos query role list enter.");
        RESTResponse<RoleInforQueryResponse> response = new RESTResponse<>();

        CommonResponse roleList = null;
        try {
            roleList = aosClient.getRoleInformation(roleInfoQueryRequest);
        }
        catch (Exception e) {
            initAosClient();
            try {
                roleList = aosClient.getRoleInformation(roleInfoQueryRequest);
            }
            catch (Exception ex) {
                LOG.error("Failed to queryRoleList.");
                response.setErrorCode(REST_ERROR_CODE);
                return response;
            }
        }

        if (ValidateUtil.isNull(roleList)) {
            LOG.error("queryRoleList return value is null.");
            response.setErrorCode(REST_ERROR_CODE);
            return response;
        }

        response.setErrorCode(roleList.getReturnCode());
        response.setErrorDescription(roleList.getResultDescription());
        response.setResObj((RoleInforQueryResponse) roleList.getResponse());

        rebuildResultDesc(response);

        LOG.info("Aos query role list exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Returns the services of clusterId as seen for roleName, with one retry after initAosClient.
     * Both failure paths set FAILED but give no description.
     */
    public RESTResponse<ServiceQueryResponse> getService(int clusterId, String language,String roleName) {
        LOG.info("Aos get service enter.");
        RESTResponse<ServiceQueryResponse> response = new RESTResponse<>();

        CommonResponse service = null;
        try {
            service = aosClient.getServiceWithCluster(clusterId, language,roleName);
        }
        catch (Exception e) {
            initAosClient();
            try {
                service = aosClient.getServiceWithCluster(clusterId, language,roleName);
            }
            catch (Exception ex) {
                LOG.error("Failed to getService.");
                response.setErrorCode(REST_ERROR_CODE);
                response.setState(State.FAILED);
                return response;
            }
        }

        if (ValidateUtil.isNull(service)) {
            LOG.error("getService return value is null.");
            response.setErrorCode(REST_ERROR_CODE);
            response.setState(State.FAILED);
            return response;
        }

        response.setErrorCode(service.getReturnCode());
        response.setErrorDescription(service.getResultDescription());
        response.setResObj((ServiceQueryResponse) service.getResponse());

        rebuildResultDesc(response);

        LOG.info("Aos get service exit, result is {}.", response.getErrorCode());
        return response;
    }

}
