/*
 * Serves the web layer as its gateway to two back ends: ACS for users, groups, password policies,
 * keytabs and login, and AOS for roles, permissions, tenants, resource pools and logic clusters.
 * Each call goes one of two ways. Some go through acsClient or aosClient. Others are XML posts and
 * GETs on the shared restTemplate against acsUrl or aosUrl. The reply's code, description and
 * description map are copied into a Response, RESTResponse or BatchOperateResponse, and a few
 * methods hand the reply back raw. Most methods try a second time after an exception, many after
 * initAcsClient or initAosClient has built a new client from clientProvider; that rebuild leaves
 * restTemplate as it is. The constructor sets only the two clients and common, so the template,
 * provider and URL setters have to run before the first REST call. Final state and text come from
 * rebuildResultDesc and the rebuildResultDescAndRecoder variants, where code 0 means success and
 * -39 keeps the ACS reply's per-language texts.
 */
package com.huawei.bigdata.om.web.client;

import com.alibaba.fastjson.JSON;
import com.huawei.bigdata.om.acs.api.model.security.acs.AcsCommonResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.UserResultDescEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.auth.AuthenticationRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.SyncDrUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.ListPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.MapPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PwdPolicyRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchAccountResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchNameRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.IndepdtStatusResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListStringResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.LockUserResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.RemindDaysResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.RemoveUserResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ResetPasswordRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SetUserIndepdtRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SyncDrUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UnlockUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.aos.api.model.security.aos.common.CommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.ServicePermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ResourceQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ServiceQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ViewQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.DependPermissionQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.Role;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleWithoutTime;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.SyncDrUserRoleRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.UsersAndGroups;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.request.RoleInforQueryRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.BatchExportRoleResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleBatchDeleteResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleInforQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleOperationResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantPermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.QueryTenantResourceRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantRecoveryRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceMonitor;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantServiceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePlan;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePoolResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.MonitorBean;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.PluginConstantsResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenancyAvailableServiceResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourceQueuePlanResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourceResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourceStatisticsResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourcesResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantServiceResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantSummaryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantTreeInfoResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantUserGroupResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantUserResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantsSummaryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicCluster;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterCommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterExtend;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterMode;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicRedistributeStatisticsResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientProvider;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.api.model.auth.APIUser;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppPhysicClusterExtend;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.model.proto.BatchOperateResponse;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.security.ConverterModel;
import com.huawei.bigdata.om.web.model.security.role.AddRoleRequest;
import com.huawei.bigdata.om.web.model.security.role.CommandRequest;
import com.huawei.bigdata.om.web.model.security.role.ModifyRoleRequest;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.service.ExportFileService;
import com.huawei.bigdata.om.web.util.BatchResponseUtil;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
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
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;


/**
 * Wraps role operations on the aos service, either as REST calls through restTemplate or through
 * aosClient. No public method here lets a transport exception escape; a failure comes back as a
 * response carrying REST_ERROR_CODE. Only acsUrl and aosUrl survive serialization, so after
 * deserialization the clients, restTemplate, provider, context and common are null until set
 * again.
 * <p>
 * Queries views, resources, depend permissions and tenant services from the AOS
 * backend, and maps each result onto a RESTResponse.
 * <p>
 * Each operation calls the AOS service once. If anything throws, it calls initAosClient and tries
 * exactly once more. A second failure returns -500 with State.FAILED. A reply counts as COMPLETE
 * only when its return code is 0, and only then is the typed result attached.
 * <p>
 * Tenant and resource query, update and deletion operations that talk to the
 * AOS service, retrying once after reinitialising the AOS client on failure.
 * <p>
 * Client for the acs and aos security services. Every remote call is attempted at most twice, and
 * only the second failure is reported. The two clients and the rest template are transient, so
 * they come back null after deserialization, while both base URLs survive it.
 * <p>
 * Client for the ACS service: user, AD user, user group and reminder operations.
 * <p>
 * Client for ACS group, user and password policy calls, with one retry,
 * error mapping and result rebuilding.
 * <p>
 * Wraps calls to the ACS and AOS services and turns their results into web Response objects. The
 * clients, provider and RestTemplate are transient, so after deserialization they are null and
 * only the two URLs remain.
 * <p>
 * The AOS client and the REST template are transient, so a deserialized instance keeps only aosUrl
 * and has both of them null. Every remote call below starts from that state after deserialization.
 * <p>
 * Client for the AOS and ACS security services.
 */
@SuppressWarnings("ucd")
public class SecurityClient implements Serializable {
    private static final long serialVersionUID = 881452841173312253L;

    private static final Logger LOG = LoggerFactory.getLogger(SecurityClient.class);

    /**
     * Error code put on responses built locally when the remote service cannot be reached or sends
     * nothing back; the tenant and logic cluster methods write the same value as the literal -500.
     */
    private static final int REST_ERROR_CODE = -500;
    /**
     * English fallback text set as the description after a second transport failure in the role
     * methods; the user and group methods write the same sentence as a literal.
     */
    private static final String REST_ERROR_DESCRIPTION = "The connection to acs is not available.";
    /**
     * Language resource id that unlock resolves through LanguageRepository, written there as a
     * literal, for its localized connection failure text.
     */
    private static final String REST_ERROR_DESCRIPTION_ID = "RESID_OM_USER_0069";
    /**
     * Return code that marks success; the methods below compare against the literal 0.
     */
    private static final int SUCCESS_CODE = 0;

    /**
     * Same value as the ACS result code that addUser, deleteUser, modifyUser, modifyAdUser,
     * addGroup, modifyGroup, resetPassWord, modifyPassword and setIndepdt test as the literal -39
     * to keep the reply's per-language description map.
     */
    private static final int FAILURE_CODE = -39;

    /**
     * Client for ACS calls; initAcsClient may replace it after a failed first attempt, so a later
     * call can run on a different instance than the one given to the constructor.
     */
    private transient Client acsClient = null;

    /**
     * Client for AOS calls; initAosClient may replace it before a retry, and the replacement stays
     * in use for every later call on this object.
     */
    private transient Client aosClient = null;

    /**
     * Source of replacement clients: initAcsClient and initAosClient call its newClient with
     * acsUrl or aosUrl.
     */
    private transient ClientProvider clientProvider = null;

    /**
     * Stored and returned unchanged through the getter; the remote calls below do not consult it.
     */
    private transient WebContext clientContext = null;

    /**
     * Base address of ACS. The REST methods append paths such as /user/xml/adduser to it as is, so
     * a trailing slash here would give a double slash in every request.
     */
    private String acsUrl = null;

    /**
     * Base address of AOS. The role, tenant and logic cluster REST calls concatenate paths such as
     * /rolexml/role/addrole or /tenantxml/summary onto it, and initAosClient passes it to the
     * provider.
     */
    private String aosUrl = null;

    /**
     * Helper built in the constructor; checkAuthority forwards to it unchanged.
     */
    private transient Common common = null;

    /**
     * Session attribute name under which getUserKeytab stores the saved keytab path and
     * downloadKeytabFile reads it; both methods spell the literal KeytabInfo instead of using this
     * constant.
     */
    public static final String KEYTAB_FILE_SESSION = "KeytabInfo";

    /**
     * Separators placed between service names in role failure texts;
     * rebuildResultDescAndRecoderForRole writes the same pair inline and picks the full-width one
     * when lan is zh-cn.
     */
    private static final String COMMBA_ENGLISH = ", ";
    private static final String COMMBA_CHINESE = "，";

    /**
     * Shared template for the REST calls that do not go through a Client. Nothing here rebuilds
     * it, so calling initAosClient before a retry leaves it as it was. The logic cluster methods
     * make their own templates with longer timeouts.
     */
    private transient RestTemplate restTemplate = null;

    /**
     * Resource id of the text shown when AOS sends back no usable reply; the tenant methods pass
     * the same id as the literal RESID_OM_AOS_0019.
     */
    private static final String AOS_CONNECTION_UNAVAILABLE_RES_ID = "RESID_OM_AOS_0019";

    /**
     * Read once when the class loads. If the variable is unset, getenv returns null and the folder
     * path below begins with the text null.
     */
    private static final String BIGDATA_DATA_HOME = System.getenv("BIGDATA_DATA_HOME");

    /**
     * Folder handed to ACS as the keytab save path and pruned by cleanKeytabTemporaryFiles; on
     * Unix it reads <BIGDATA_DATA_HOME>/Manager/keytab/downloaddir.
     */
    private static final String KEYTAB_DOWNLOAD_FOLDER = BIGDATA_DATA_HOME + File.separator + "Manager"
            + File.separator + "keytab" + File.separator + "downloaddir";

    /**
     * Suffix that cleanKeytabTemporaryFiles looks for. It is 11 characters long, so the span from
     * 24 characters before the end up to the suffix is the 13 characters read as a millisecond
     * timestamp.
     */
    private static final String TEMP_KEYTAB_NAME_SUFFIX = "_keytab.tar";

    // three hours in milliseconds
    private static final long TEMP_KEYTAB_OUTOFDATE_TIME = 10800000L;

    /**
     * Same value that queryAdIntegrationModel falls back to, written there as a literal.
     */
    private static final String AD_DEFAULT_SYNCMODEL = "none";

    /**
     * User type codes matching the strings converterToUser builds with String.valueOf: 2 for a
     * domain user, 1 for a common user, 0 for a default user.
     */
    private static final String DOMAIN_USER = "2";
    private static final String COMMON_USER = "1";
    private static final String DEFAULT_USER = "0";

    /**
     * Number of entries cleanKeytabTemporaryFiles leaves in the download folder once expired
     * keytab files are gone; it is compared as a long against a list size.
     */
    private static final long MAX_TEMP_FILE_NUM = 10L;

    /**
     * Stores both clients and creates common. The provider, URLs, rest template and context stay
     * null until their setters run, and the REST methods call restTemplate and concatenate aosUrl
     * or acsUrl. Those setters are therefore needed before the first REST call.
     */
    public SecurityClient(Client acsClient, Client aosClient) {
        this.acsClient = acsClient;
        this.aosClient = aosClient;

        common = new Common();
    }

    /**
     * Template used by the REST calls below; a new one affects only calls made after this point.
     */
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
        // The whole check, including what it writes into response and reads from the session,
        // happens in Common; this method adds nothing of its own.
        return common.checkAuthority(userPassword, response, httpSession);
    }

    public void setClientProvider(ClientProvider clientProvider) {
        // Replacement clients built by initAcsClient and initAosClient come from this provider.
        this.clientProvider = clientProvider;
    }

    public void setClientContext(WebContext clientContext) {
        this.clientContext = clientContext;
    }

    public WebContext getClientContext() {
        return clientContext;
    }

    public void setAcsurl(String acsUrl) {
        // Stored as given. Besides being prefixed to REST paths, it is the address initAcsClient
        // passes to the provider.
        this.acsUrl = acsUrl;
    }

    public void setAosurl(String aosUrl) {
        // Stored as given. It prefixes every AOS REST path and is the address initAosClient passes
        // to the provider.
        this.aosUrl = aosUrl;
    }

    /**
     * Posts the command as XML to
     * <aosUrl>/rolexml/role/clusters/<clusterId>/services/<serviceName>/command; for example
     * cluster 3 and service svc give .../clusters/3/services/svc/command. The service name is
     * inserted unencoded. On success the body's code, description and payload are copied without
     * any state being set, so callers judge the result by the error code.
     */
    public Response executeCommand(int clusterId, String serviceName, CommandRequest commandRequest, String lan) {
        LOG.info("Execute command enter");
        RESTResponse<Object> response = new RESTResponse<>();

        ResponseEntity<CommonResponse> rsp = null;

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<CommandRequest> entity = new HttpEntity<>(commandRequest, headers);

        try {
            // This blank-stripped copy serves only the log line; the exchange below builds the
            // address again from the raw aosUrl.
            String url = StringHelper.replaceBlank(aosUrl) + "/rolexml/role/clusters/" + clusterId + "/services/" + serviceName + "/command";
            LOG.info("Post request to aos to add role, url is {}.", StringHelper.replaceBlank(url));
            rsp = restTemplate.exchange(aosUrl + "/rolexml/role/clusters/" + clusterId + "/services/" + serviceName
                    + "/command", HttpMethod.POST, entity, CommonResponse.class);
        } catch (Exception e) {
            // The retry repeats the identical post on the same template without rebuilding any
            // client; a second exception ends in -500 with the connection text and FAILED.
            LOG.info("Retry to add role from aos.");
            try {
                rsp = restTemplate.exchange(aosUrl + "/rolexml/role/clusters/" + clusterId + "/services/"
                        + serviceName + "/command", HttpMethod.POST, entity, CommonResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to executeCommand.", ex);
                response.setErrorCode(REST_ERROR_CODE);
                response.setErrorDescription(REST_ERROR_DESCRIPTION);
                response.setState(State.FAILED);
                return response;
            }
        }

        // A response entity that passes this check is read three times through getBody below, for
        // code, description and payload.
        if (ValidateUtil.isNull(rsp)) {
            LOG.error("executeCommand return value is null.");
            response.setErrorCode(REST_ERROR_CODE);
            response.setState(State.FAILED);
            return response;
        }

        response.setErrorCode(rsp.getBody().getReturnCode());
        response.setErrorDescription(rsp.getBody().getResultDescription());
        response.setResObj(rsp.getBody().getResponse());

        LOG.info("End to execute command, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Converts the web request into a RoleWithoutTime and posts it as XML to
     * /rolexml/role/addrole, with syn carried as a query flag such as ?syn=true. The first
     * exception is followed by one identical retry on the same template. A reply whose description
     * map is non-empty counts as failed whatever its return code. Otherwise
     * rebuildResultDescAndRecoderForRole turns a non-zero code into a text naming the role's
     * services.
     */
    public Response addRole(AddRoleRequest addroleRequest, boolean syn, String lan) {

        LOG.info("Begin to add role.");
        RESTResponse<Object> addRoleResponse = new RESTResponse<>();
        // The caller's request object is changed in place. Its source becomes --, while modifyRole
        // stamps OMS, and ConverterModel reads the changed object right after.
        addroleRequest.getRoleInfo().setSource("--");
        RoleWithoutTime addRoleEntity = ConverterModel.getRole(addroleRequest);

        ResponseEntity<CommonResponse> rsp = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<RoleWithoutTime> entity = new HttpEntity<>(addRoleEntity, headers);

        try {
            LOG.info("Post request to aos to add role, url is={}, syn={} /rolexml/role/addrole", StringHelper.replaceBlank(aosUrl), syn);
            rsp = restTemplate.exchange(aosUrl + "/rolexml/role/addrole?syn=" + syn, HttpMethod.POST, entity,
                    CommonResponse.class);
        } catch (Exception e) {
            LOG.info("Retry to add role from aos.");
            try {
                rsp = restTemplate.exchange(aosUrl + "/rolexml/role/addrole?syn=" + syn, HttpMethod.POST, entity,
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
        // A non-empty map marks a per-language failure. The state becomes FAILED, the map becomes
        // the recorder, and the description is picked for lan, replacing the plain description set
        // just above.
        if (MapUtils.isNotEmpty(rsp.getBody().getResultDescriptionMap())){
            addRoleResponse.setState(State.FAILED);
            addRoleResponse.setErrorDescriptionRecoder(rsp.getBody().getResultDescriptionMap());
            addRoleResponse.setErrorDescription(rsp.getBody().getResultDescription(lan));
            LOG.info("errorDesc：{},lan:{}",JSON.toJSONString(rsp.getBody().getResultDescription(lan)),lan);
        }else {
            // With no map, code 0 becomes COMPLETE with the fixed success text, and any other code
            // fails with the service-list text.
            rebuildResultDescAndRecoderForRole(lan, addRoleResponse);
        }

        LOG.info("End to aos add role, result is {}.", addRoleResponse.getErrorCode());
        return addRoleResponse;
    }

    /**
     * Before the retry, initAosClient rebuilds aosClient only; the request itself goes through
     * restTemplate again, so it is a plain second attempt on the same template. State and text
     * then come from rebuildResultDescAndRecoderForRole with language, which reads the payload as
     * a RoleOperationResponse to name failed services.
     */
    public Response deleteRole(String deleteRoleName, String language) {
        LOG.info("Aos delete role enter.");
        RESTResponse<Object> response = new RESTResponse<>();

        CommonResponse rsp = null;

        // The role name is URL-encoded into the path and fetched with GET. For example, "r1"
        // gives "<aosUrl>/rolexml/role/r1".
        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/rolexml/role/").append(encodeParam(deleteRoleName));
        try {
            LOG.info("Post request to aos to delete role, url is {}", StringHelper.replaceBlank(sb.toString()));
            rsp = restTemplate.getForObject(sb.toString(), CommonResponse.class);
        } catch (Exception e) {
            LOG.info("Retry the last request.");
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

        // A null reply gives -500 and FAILED with no description.
        if (ValidateUtil.isNull(rsp)) {
            LOG.error("DeleteRole return value is null.");
            response.setErrorCode(REST_ERROR_CODE);
            response.setState(State.FAILED);
            return response;
        }

        response.setErrorCode(rsp.getReturnCode());
        response.setErrorDescription(rsp.getResultDescription());
        response.setResObj(rsp.getResponse());

        rebuildResultDescAndRecoderForRole(language, response);

        LOG.info("Aos delete role exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Posts the list of role names as XML to /rolexml/role/batchdeleterole and reads back a
     * RoleBatchDeleteResponse. The description comes from that payload's retDesc, not from the
     * CommonResponse text. The whole payload is returned as resObj, so callers can see per-role
     * outcomes. rebuildResultDesc then sets the state and, for code 0, replaces retDesc with the
     * fixed success text.
     */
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
        // Precondition: a non-null reply carries a non-null RoleBatchDeleteResponse payload, since
        // its retDesc is read on the next lines without further checks.
        RoleBatchDeleteResponse batchDeleteResponse = (RoleBatchDeleteResponse) rsp.getBody().getResponse();
        response.setErrorCode(rsp.getBody().getReturnCode());
        response.setErrorDescription(batchDeleteResponse.getRetDesc());
        response.setResObj(batchDeleteResponse);

        rebuildResultDesc(response);

        LOG.info("Aos batch delete role exit, result is {}.", response.getErrorCode());
        return response;
    }


    /**
     * Same flow as addRole, with three differences: the role source is stamped OMS, the target is
     * /rolexml/role/modrole?syn=<syn>, and initAosClient runs before the retry. The URL is built
     * once and reused for both attempts and the log line.
     */
    public Response modifyRole(ModifyRoleRequest modifyRoleRequest, boolean syn, String language) {
        LOG.info("Aos modify role enter.");
        RESTResponse<Object> modifyRoleResponse = new RESTResponse<>();
        modifyRoleRequest.getRoleInfo().setSource("OMS");
        RoleWithoutTime modifyRoleEntity = ConverterModel.getRole(modifyRoleRequest);
        ResponseEntity<CommonResponse> rsp = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<RoleWithoutTime> entity = new HttpEntity<>(modifyRoleEntity, headers);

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

        // A non-empty description map forces FAILED even for code 0, with the map as recorder and
        // the description chosen for language.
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
     * Asks aosClient for the named role in the given language. After a first exception,
     * initAosClient swaps in a client built from aosUrl and the call is made once more on it. The
     * payload is cast to RoleInforQueryResponse and attached whatever the code; rebuildResultDesc
     * maps code 0 to COMPLETE with the fixed success text.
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
                // The cause is not logged; the response carries -500, the fixed connection text
                // and FAILED.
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
     * Fetches the roles matching the query request through aosClient, with one retry on a rebuilt
     * client. Unlike queryRoleByName, both failure paths set only the error code -500, with no
     * description and no state. A reply's payload is cast to RoleInforQueryResponse and attached
     * before rebuildResultDesc fills the state.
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
     * Lists the services of a cluster as seen for a role, in the given language, through aosClient
     * with one retry on a rebuilt client. Failure gives -500 and FAILED. A reply has its payload
     * cast to ServiceQueryResponse and attached whatever the code; rebuildResultDesc then sets
     * state and text.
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

    /**
     * Fetches the permission views of one service of a cluster for the role. Both failure paths
     * set -500 and FAILED but no description. The payload is attached as a ViewQueryResponse
     * before rebuildResultDesc decides the state.
     */
    public RESTResponse<ViewQueryResponse> getView(int clusterId, String serviceName, String language, String roleName) {
        LOG.info("Aos get view enter.");
        RESTResponse<ViewQueryResponse> response = new RESTResponse<>();
        CommonResponse view = null;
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

        if (ValidateUtil.isNull(view)) {
            LOG.error("getView return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        response.setErrorCode(view.getReturnCode());
        response.setErrorDescription(view.getResultDescription());
        response.setResObj((ViewQueryResponse) view.getResponse());
        rebuildResultDesc(response);
        LOG.info("Aos get value exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Builds a GET query for one page of resources of a view, with start and count passed through
     * as numbers; start 0 and count 20 append &start=0&count=20. Filter, resource name and full
     * resource name are ESAPI-encoded only when non-empty. Otherwise they stay empty strings and
     * the parameter goes out with no value. The other string parameters go through encodeParam.
     */
    public RESTResponse<ResourceQueryResponse> getResource(int clusterId, String serviceName, String viewName,
                                                           String resourceName, String resourceFullName,
                                                           String resourceType, int start, int count, String language,
                                                           String roleName, String filter) {
        LOG.info("Aos get resource enter.");
        String newFilter = "";
        String newResourceName = "";
        String newResourceFullName = "";
        // The three encodings share one try. If the filter fails to encode, the two names after it
        // are never encoded and stay empty, and the request still goes out with blank values.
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
            LOG.error("Encoder for params error.");
        }

        RESTResponse<ResourceQueryResponse> getResourceResponse = new RESTResponse<>();
        CommonResponse rsp = null;
        // Example: cluster 1, service svc, view v and role r yield
        // <aosUrl>/rolexml/perm/clusters/1/services/svc/resource?view=v&resourceName=...&roleName=r&filter=...,
        // with the parameters in this fixed order.
        final StringBuilder sb = new StringBuilder(aosUrl);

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
        // initAosClient before the retry rebuilds aosClient only; this GET goes through
        // restTemplate both times.
        try {
            LOG.info("url is {}", StringHelper.replaceBlank(sb.toString()));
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

        // Failures here set -500 and FAILED without a description. The payload of a reply is cast
        // to ResourceQueryResponse and attached whatever its code.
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
     * Same query as getResource, but against /resource/byuser and with a userName parameter in
     * place of roleName. Only the filter is pre-encoded with ESAPI here. Resource name and full
     * name go through encodeParam, which returns an empty value unchanged.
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
        // URLEncoder form-encodes the name as UTF-8; for example a b becomes a+b and a@b becomes
        // a%40b.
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

        // The second GET is made on the same restTemplate after aosClient is rebuilt. A second
        // exception is logged with its cause and returned as -500 with FAILED.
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
     * Asks aosClient which permissions the given service permission depends on within a cluster,
     * retrying once on a client rebuilt from aosUrl. The payload is attached as a
     * DependPermissionQueryResponse whatever the code. rebuildResultDesc then sets the state and,
     * for 0, replaces the text with the success message.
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
     * Posts the service update as XML to /tenantxml/<tenantId>/services with the logged-in user
     * name and cluster id in the query, for example
     * /tenantxml/t1/services?userName=admin&clusterId=1; neither tenantId nor the user name is
     * encoded here. A second transport failure and an absent body both give -500 with
     * RESID_OM_AOS_0019 in lan. Otherwise the reply's code, map and lan text are copied, and the
     * state is COMPLETE only for code 0. No payload is returned.
     */
    public Response addTenantService(int clusterId, String tenantId,
                                     TenantServiceUpdateRequest tenantServiceUpdateRequest, String lan) {
        LOG.info("Add tenant services enter.");
        Response addTenSerResponse = new Response();
        CommonTenantResponse tenantServices = null;
        ResponseEntity<CommonTenantResponse> rsp = null;
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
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
                addTenSerResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
                return addTenSerResponse;
            }
        }
        // A null entity and a null body both lead to the -500 branch below.
        tenantServices = ((rsp != null) && (rsp.getBody() != null)) ? rsp.getBody() : null;

        if (tenantServices == null) {
            addTenSerResponse.setErrorCode(-500);
            addTenSerResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            addTenSerResponse.setState(State.FAILED);
        } else {
            addTenSerResponse.setErrorCode(tenantServices.getReturnCode());
            // The reply's whole per-language map is kept as the recorder, next to the description
            // chosen for lan.
            addTenSerResponse.setErrorDescriptionRecoder(tenantServices.getResultDescriptionMap());
            addTenSerResponse.setErrorDescription(tenantServices.getResultDescription(lan));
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
     * Removes one service, identified by serviceID, from a tenant through aosClient, passing
     * option and the logged-in user name unchanged. The user name is read again from IAMUtil for
     * the retry, after initAosClient has rebuilt the client. A transport failure and an empty
     * reply both give -500 with RESID_OM_AOS_0019. Otherwise code, map and lan text are copied,
     * and 0 means COMPLETE.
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
     * Reads the logged-in user's tenant permissions in a cluster through aosClient, with one retry
     * on a rebuilt client. The failure description is resolved at once through LanguageRepository,
     * not set by resource id on the response. The payload is attached only for return code 0, so a
     * failed reply carries no resObj.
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
     * Lists the services a tenant can use in a cluster; this call carries no user name. Unlike
     * queryTenantPermission, a non-null payload is attached even when the return code is not 0, so
     * resObj alone does not mean success.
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
            // The payload is kept whatever the code; only whether it is null is checked.
            if (availableTenantServices.getResponse() != null) {
                response.setResObj((TenancyAvailableServiceResponse) availableTenantServices.getResponse());
            }
        }
        LOG.info("Query available tenant services exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Lists the services bound to one tenant for the logged-in user. The state is COMPLETE only
     * for code 0, but, as in queryAvailableTenantServices, any non-null payload is attached even
     * on failure.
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
     * URL-encodes one query or path value with ESAPI. Null or empty input comes back unchanged,
     * and StringBuilder.append writes a null as the four letters null, so an absent viewName
     * yields view=null. An encoding failure is logged and turns the value into an empty string, so
     * the parameter is sent blank and the request still goes out.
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

    /**
     * Creates a tenant by posting the TenantRequest as XML to
     * /tenantxml/addtenant?userName=<encoded user>&clusterId=<id>; a null request fails at once
     * with RESID_OM_ROLE_0008. Each failure kind has its own id. An encoding failure of the user
     * name gives RESID_OM_AOS_0021, a second transport exception RESID_OM_AOS_0016, and an absent
     * body RESID_OM_AOS_0019. On code 0 the payload is returned as a TenantResponse.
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
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<TenantRequest> entity = new HttpEntity<TenantRequest>(tenantRequest, headers);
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
        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml/addtenant").append("?userName=").append(userName).append("&clusterId=").append(clusterId);
        try {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            rsp = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
        } catch (Exception e) {
            LOG.error("Add tenant has encountered an exception, retry.");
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
        if (addTenantUser == null) {
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_AOS_0019");
            return response;
        }
        response.setErrorCode(addTenantUser.getReturnCode());
        response.setErrorDescription(addTenantUser.getResultDescription(lan));
        response.setErrorDescriptionRecoder(addTenantUser.getResultDescriptionMap());
        // The payload is attached only on success, so a failed add returns no TenantResponse.
        if (addTenantUser.getReturnCode() == 0) {
            response.setState(State.COMPLETE);
            response.setResObj((TenantResponse) addTenantUser.getResponse());
        } else {
            response.setState(State.FAILED);
        }

        LOG.info("Aos add tenant user exit, result is {},errorDescription is {}", response.getErrorCode(),
                response.getErrorDescription());
        return response;
    }

    /**
     * Deletes a tenant with a GET to
     * /tenantxml/tenant/<tenantID>?option=<option>&userName=<user>&clusterId=<id>. tenantID,
     * option and the user name are each form-encoded as UTF-8 first, so an ID such as t 1 is sent
     * as t+1. Absent input fails with RESID_OM_ROLE_0008 before any call. A second transport
     * exception gives RESID_OM_AOS_0017, a null reply RESID_OM_AOS_0019, and otherwise code 0
     * means COMPLETE.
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
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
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
        // An empty reply returns here; after this point code, map and lan text are copied from it.
        if (deleteTenantUser == null) {
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_AOS_0019");
            return response;
        }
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
     * Reads one tenant's tree information for the logged-in user, in lan, through aosClient with
     * one retry on a rebuilt client. Failure texts are resolved at once through LanguageRepository
     * for RESID_OM_AOS_0019. The TenantTreeInfoResponse payload is attached only for code 0.
     */
    public RESTResponse<TenantTreeInfoResponse> queryTenantUser(int clusterId, String tenantID, String lan) {
        LOG.info("Query tenant user enter.");
        RESTResponse<TenantTreeInfoResponse> queryTenUserResponse = new RESTResponse<TenantTreeInfoResponse>();
        CommonTenantResponse tenantUser = null;
        try {
            tenantUser =
                    this.aosClient.queryTenant(clusterId, tenantID, IAMUtil.getUserDetails().getUsername(), lan);
        } catch (Exception e) {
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
        if (tenantUser == null) {
            queryTenUserResponse.setErrorCode(-500);
            queryTenUserResponse
                    .setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
            queryTenUserResponse.setState(State.FAILED);
        } else {
            queryTenUserResponse.setErrorCode(tenantUser.getReturnCode());
            queryTenUserResponse.setErrorDescription(tenantUser.getResultDescription(lan));
            if (tenantUser.getReturnCode() == 0) {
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
     * Fetches the tenant tree roots across clusters for the logged-in user; no cluster id is
     * passed. Handling matches queryTenantUser: -500 with the localized RESID_OM_AOS_0019 text on
     * failure, and the payload only with code 0.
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
     * Fetches the tenant root tree of one cluster through aosClient.listRootTree for the logged-in
     * user. Result handling is the same as listClustersRootTree, with COMPLETE and the payload
     * only for return code 0.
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
     * Pages through the user groups bound to a tenant. offset and limit go to aosClient unchanged
     * and are not checked here, so the paging rules are whatever AOS applies. The payload comes
     * back as a TenantUserGroupResponse only for code 0.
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
     * Pages through the users bound to a tenant, passing offset, limit and lan to aosClient with
     * the logged-in user; one retry on a rebuilt client. The TenantUserResponse payload is
     * attached only for code 0.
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

    /**
     * Reads every resource of one tenant for the logged-in user in lan. On code 0 the payload is
     * attached as TenantResourcesResponse; otherwise only the code and lan text are returned.
     */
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
                response.setResObj(((TenantResourcesResponse) (tenantResource.getResponse())));
                response.setState(State.COMPLETE);
            } else {
                response.setState(State.FAILED);
            }
        }

        LOG.info("Query tenant resource exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Reads a tenant's summary through aosClient. This client method takes lan before the user
     * name, unlike queryTenantResource. The payload is attached as TenantSummaryResponse only for
     * code 0.
     */
    public RESTResponse<TenantSummaryResponse> queryTenantSummary(int clusterId, String tenantID, String lan) {
        LOG.info("Query tenant resource enter.");
        RESTResponse<TenantSummaryResponse> response = new RESTResponse<TenantSummaryResponse>();
        CommonTenantResponse tenantSummary = null;
        try {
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

    /**
     * Query all tenants summary.
     * @Deprecated This method is marked Deprecated
     * @param clusterId cluster id.
     * @param lan language.
     * @return RESTResponse<TenantsSummaryResponse> represent the rest response.
     */
    @Deprecated
    public RESTResponse<TenantsSummaryResponse> queryAllTenantsSummary(int clusterId, String lan) {
        // Uses a REST GET instead of aosClient:
        // /tenantxml/summary?clusterId=<id>&userName=<encoded user>. An encoding failure returns
        // -500 and FAILED with no text, a second transport exception RESID_OM_AOS_0018, and a null
        // reply RESID_OM_AOS_0019. The payload is attached only for code 0.
        LOG.info("Aos query all tenants summary enter.");
        RESTResponse<TenantsSummaryResponse> rsp = new RESTResponse<TenantsSummaryResponse>();
        String userName = IAMUtil.getUserDetails().getUsername();
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            rsp.setErrorCode(-500);
            rsp.setState(State.FAILED);
            return rsp;
        }

        CommonTenantResponse queryAllTennatsRsp = null;
        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml/summary").append("?clusterId=").append(clusterId).append("&userName=")
                .append(userName);
        try {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            queryAllTennatsRsp = restTemplate.getForObject(sb.toString(), CommonTenantResponse.class);
        } catch (Exception e) {
            LOG.error("query all tenants summary has encountered an exception, retry.");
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

        if (queryAllTennatsRsp == null) {
            rsp.setErrorDescription(lan, "RESID_OM_AOS_0019");
            rsp.setErrorCode(-500);
            rsp.setState(State.FAILED);
            return rsp;
        }

        rsp.setErrorCode(queryAllTennatsRsp.getReturnCode());
        rsp.setErrorDescription(queryAllTennatsRsp.getResultDescription(lan));
        if (queryAllTennatsRsp.getReturnCode() == 0) {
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
        // Reads the resource queue plans of all tenants in the cluster, as seen by the logged-in
        // user, with one retry on a rebuilt aosClient. The payload is attached only for code 0;
        // failures carry the localized RESID_OM_AOS_0019 text.
        LOG.info("Query tenant resource queue enter.");
        RESTResponse<TenantResourceQueuePlanResponse> response = new RESTResponse<TenantResourceQueuePlanResponse>();
        CommonTenantResponse queuePlan = null;
        try {
            queuePlan = aosClient.queryAllTenantResourceQueuePlan(clusterId,
                    IAMUtil.getUserDetails().getUsername());
        } catch (Exception e) {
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
        if (queuePlan == null) {
            response.setErrorCode(-500);
            response.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0019"));
            response.setState(State.FAILED);
        } else {
            response.setErrorCode(queuePlan.getReturnCode());
            response.setErrorDescription(queuePlan.getResultDescription(lan));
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
        // Posts the resource query as XML to /tenantxml/service/resources?clusterId=<id>. A second
        // transport exception gives RESID_OM_AOS_0020, and a null entity or a null body gives
        // RESID_OM_AOS_0019. On code 0 the payload is returned as a ClusterResourcePlan.
        RESTResponse<ClusterResourcePlan> response = new RESTResponse<>();
        ResponseEntity<CommonTenantResponse> rsp = null;
        // The caller's request is changed in place before the entity is built, so the serialized
        // body carries the logged-in name, whatever the caller put there.
        queryTenResReq.setUserName(IAMUtil.getUserDetails().getUsername());
        // lan is taken from the request, so every description below follows the request's
        // language.
        String lan = queryTenResReq.getLan();

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);

        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml/service/resources").append("?clusterId=").append(clusterId);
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
                response.setErrorDescription(lan, "RESID_OM_AOS_0020");
                return response;
            }
        }

        // A null entity and a null body both end with -500 and RESID_OM_AOS_0019, checked in two
        // steps.
        if (rsp == null) {
            response.setErrorDescription(lan, "RESID_OM_AOS_0019");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }

        CommonTenantResponse queryTenRes = rsp.getBody();
        if (queryTenRes == null) {
            response.setErrorDescription(lan, "RESID_OM_AOS_0019");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }

        response.setErrorDescription(queryTenRes.getResultDescription(lan));
        response.setErrorCode(queryTenRes.getReturnCode());
        if (queryTenRes.getReturnCode() == 0) {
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
        // Reads real-time statistics for a tenant's resources, passing lan, the monitor request
        // and the logged-in user to aosClient. On code 0 only the MonitorBean inside the
        // TenantResourceStatisticsResponse is returned, not the wrapper.
        LOG.info("Query tenant realtime resource queue plan enter.");
        RESTResponse<MonitorBean> response = new RESTResponse<>();
        CommonTenantResponse tenantResourceRt = null;
        try {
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
                // Precondition: code 0 comes with a TenantResourceStatisticsResponse payload,
                // since its MonitorBean is read without a null check.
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
        // History counterpart of queryTenantResourceStatisticsRt, with the same argument order,
        // the same unwrapping of the MonitorBean on code 0 and the same localized
        // RESID_OM_AOS_0019 text on failure.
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
        // Removes one resource from a tenant through aosClient, passing the logged-in user, with
        // one retry on a rebuilt client. Failure descriptions are set by resource id with lan
        // rather than as resolved text. A reply's description map is kept as the recorder.
        LOG.info("Delete tenant resource enter.");
        Response response = new Response();
        CommonTenantResponse deleteTenantResource = null;
        try {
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
            response.setErrorDescriptionRecoder(deleteTenantResource.getResultDescriptionMap());
            response.setErrorDescription(deleteTenantResource.getResultDescription(lan));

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
        // Adds a resource to a tenant through aosClient; this client method takes the user name
        // before the update request. On code 0 the payload is attached as a
        // TenantResourceResponse; other codes return only code, map and lan text.
        LOG.info("Add tenant resource enter.");
        RESTResponse<TenantResourceResponse> response = new RESTResponse<>();
        CommonTenantResponse addTenantResource = null;
        try {
            addTenantResource = aosClient.addTenantResource(clusterId, tenantID,
                    IAMUtil.getUserDetails().getUsername(), tenantResourceUpdateRequest);
        } catch (Exception e) {
            initAosClient();
            try {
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
            response.setErrorDescriptionRecoder(addTenantResource.getResultDescriptionMap());
            response.setErrorDescription(addTenantResource.getResultDescription(lan));

            if (addTenantResource.getReturnCode() == 0) {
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
        // Posts the update as XML to /tenantxml/resource/?userName=<encoded user>&clusterId=<id>;
        // no tenant id is passed, so the tenant is named only in the request body.
        // RESID_OM_AOS_0021 covers both an encoding failure and a second transport exception,
        // while a null body gives RESID_OM_AOS_0019. No payload is returned, and the state follows
        // code 0.
        LOG.info("Update tenant resource enter.");
        Response response = new Response();
        ResponseEntity<CommonTenantResponse> rsp = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<TenantResourceUpdateRequest> entity = new HttpEntity<TenantResourceUpdateRequest>(
                tenantResourceUpdateRequest, headers);
        StringBuilder sb = new StringBuilder(aosUrl);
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
        sb.append("/tenantxml/resource/").append("?userName=").append(userName).append("&clusterId=")
                .append(clusterId);
        try {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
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

        CommonTenantResponse updateTenantResource = rsp.getBody();
        if (updateTenantResource == null) {
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_AOS_0019");
            return response;
        }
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

	/**
	 * Posts the new user as XML to <acsUrl>/user/xml/adduser; a null body is reported with
	 * RESID_OM_ROLE_0008 in lan. For result code -39 the description is taken for lan from the
	 * reply, and the reply's description map becomes the recorder with state FAILED. For other
	 * codes, the one-argument rebuildResultDescAndRecoder sets COMPLETE and the success text on 0.
	 * Any other code gets FAILED with a UserResultDescEnum id as the recorder.
	 */
	public Response addUser(AddUserRequest addUserRequest, String lan) {
		LOG.info("Begin to add user.");
		Response response = new Response();
		Result addUser = null;
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_XML);
		HttpEntity<AddUserRequest> entity = new HttpEntity<>(addUserRequest,
				headers);
		ResponseEntity<Result> rsp = null;
		try {
			// The same entity is posted again on the retry, with no reinitialization in between.
			rsp = restTemplate.exchange(acsUrl + "/user/xml/adduser",
					HttpMethod.POST, entity, Result.class);
			addUser = rsp.getBody();

		} catch (Exception e) {
			LOG.warn("Retry to add user from acs.");
			try {
				rsp = restTemplate.exchange(acsUrl + "/user/xml/adduser",
						HttpMethod.POST, entity, Result.class);
				addUser = rsp.getBody();
			} catch (Exception ex) {
				LOG.error("Failed to addUser.", ex);
				response.setErrorCode(-500);
				response.setState(State.FAILED);
				response.setErrorDescription("The connection to acs is not available.");
				return response;
			}
		}

		if (ValidateUtil.isNull(addUser)) {
			LOG.error("addUser return value is null.");
			response.setErrorCode(-500);
			response.setState(State.FAILED);
			response.setErrorDescription(lan, "RESID_OM_ROLE_0008");
			return response;
		}
		response.setErrorCode(addUser.getResultCode());
		response.setErrorDescription(addUser.getResultDesc());
		// Example: a -39 reply with one text per language keeps those texts, while a reply with
		// code 5 gets its recorder from UserResultDescEnum for 5.
		if (addUser.getResultCode() == -39) {
			response.setErrorDescription(addUser.getResultDesc(lan));
			rebuildResultDescAndRecoder(response, addUser);
		} else {
			rebuildResultDescAndRecoder(response);
		}

		LOG.info("Acs add user exit, result is {}. errorDescription is {}", response.getErrorCode(), response.getErrorDescription());
		return response;
	}

	/**
	 * Returns the user names matching filter, passing null as the client's second argument. Both
	 * attempts throwing returns null; there is no code or state to inspect.
	 */
	public List<String> getAllUserNames(String filter) {
		LOG.info("Get all user names enter.");
		LOG.info("filter:{}.", StringHelper.replaceBlank(filter));
		ListStringResponse userNamesResponse = null;
		try {
			userNamesResponse = acsClient.getAllUserNames(filter,null);
		} catch (Exception e) {
			initAcsClient();
			try {
				userNamesResponse = acsClient.getAllUserNames(filter,null);
			} catch (Exception ex) {
				return null;
			}
		}


		return userNamesResponse.getList();
	}

	/**
	 * Returns the independent-status string from ACS, or null if both attempts throw; the retry
	 * runs on a client rebuilt by initAcsClient.
	 */
	public String getIndepdtInConfig() {
		LOG.info("Get indepdt status enter.");
		IndepdtStatusResponse indepdtStatusResponse = null;
		try {
			indepdtStatusResponse = acsClient.getIndepdtInConfig();
		} catch (Exception e) {
			initAcsClient();
			try {
				indepdtStatusResponse = acsClient.getIndepdtInConfig();
			} catch (Exception ex) {
				return null;
			}
		}

		return indepdtStatusResponse.getIndepdtStatus();
	}

	/**
	 * Returns the matching group names; the client gets null and true as fixed extra arguments.
	 * Both attempts failing gives null.
	 */
	public List<String> getAllUserGroupNames(String filter) {
		LOG.info("Get all user group names enter.");
		LOG.info("filter:{}.", StringHelper.replaceBlank(filter));
		ListStringResponse userGroupNamesResponse = null;
		try {
			userGroupNamesResponse = acsClient.getAllUserGroupNames(filter,null,true);
		} catch (Exception e) {
			initAcsClient();
			try {
				userGroupNamesResponse = acsClient.getAllUserGroupNames(filter,null,true);
			} catch (Exception ex) {
				return null;
			}
		}

		return userGroupNamesResponse.getList();

	}

	/**
	 * Role names come from AOS, not ACS, so the reply type is the aos ListStringResponse, written
	 * out in full because the acs class of the same simple name is imported. The filter and lan go
	 * with a fixed true flag, and null is returned if both attempts throw.
	 */
	public List<String> getAllUserRoleNames(String filter, String lan) {
		LOG.info("Get all user role names enter.");
		LOG.info("filter:{}.", StringHelper.replaceBlank(filter));
		com.huawei.bigdata.om.aos.api.model.security.aos.role.response.ListStringResponse userRoleNameResponse = null;
		try {
			userRoleNameResponse = aosClient.getAllUserRoleNames(filter, true, lan);
		} catch (Exception e) {
			initAosClient();
			try {
				userRoleNameResponse = aosClient.getAllUserRoleNames(filter, true, lan);
			} catch (Exception ex) {
				return null;
			}
		}

		return userRoleNameResponse.getList();
	}

	/**
	 * Fetches the users the request selects from ACS. ExportFileService then writes them to a file
	 * in the requested format and reports the file's path as its result description. The full path
	 * goes into the session under exportuserfile for a later download. Only the part after the
	 * last slash is sent back as resObj; /x/y/users.xlsx gives users.xlsx.
	 */
	public RESTResponse<String> exportUser(BatchExportRequest batchExportRequest, HttpServletRequest httpServletRequest) {
		LOG.info("Acs export user information enter.");
		RESTResponse<String> response = new RESTResponse<>();
		BatchExportResponse<User> exportUser = null;
		try {
			exportUser = acsClient.exportUser(batchExportRequest);
		} catch (Exception e) {
			initAcsClient();
			try {
				exportUser = acsClient.exportUser(batchExportRequest);
			} catch (Exception ex) {
				LOG.error("Failed to exportUser.", ex);
				response.setErrorCode(-500);
				response.setState(State.FAILED);
				response.setErrorDescription("The connection to acs is not available.");
				return response;
			}
		}

		if (ValidateUtil.isNull(exportUser)) {
			LOG.error("exportUser return value is null.");
			response.setState(State.FAILED);
			response.setErrorCode(-500);
			return response;
		}
		// The export result, not the ACS reply, sets the response code; ACS's own code is not
		// copied.
		Result result = ExportFileService.exportUserInfo(exportUser.getExportList(), batchExportRequest.getFormat());
		response.setErrorCode(result.getResultCode());
		response.setErrorDescription(result.getResultDesc());
		// For code 0 this replaces the description with the success text. The session still gets
		// the path, because it is read from result, not from the response.
		rebuildResultDescAndRecoder(response);
		httpServletRequest.getSession().setAttribute("exportuserfile", result.getResultDesc());
		// substringAfterLast gives an empty string when the path has no slash and null when the
		// path is null.
		String fileName = StringUtils.substringAfterLast(result.getResultDesc(), "/");
		response.setResObj(fileName);
		LOG.info("Acs export user exit.");
		return response;
	}

	/**
	 * Streams the file at exportfile to the HTTP response under the name after its last slash. An
	 * exception leads to one more identical attempt. A second exception gives false; otherwise the
	 * utility's own boolean is returned.
	 */
	public boolean downloadInfo(HttpServletResponse webResponse, String exportfile) {
		LOG.info("Begin to download user/group/role information.");
		String exportName = StringUtils.substringAfterLast(exportfile, "/");
		LOG.info("exportName:{}.", StringHelper.replaceBlank(exportName));
		boolean flag;
		try {
			flag = DownloadFileUtil.downloadFile(webResponse, exportfile, exportName, false);
		} catch (Exception e) {
			try {
				flag = DownloadFileUtil.downloadFile(webResponse, exportfile, exportName, false);
			} catch (Exception ex) {
				return false;
			}
		}
		return flag;
	}

	/**
	 * Group counterpart of exportUser. Groups come from ACS, ExportFileService.exportGroupInfo
	 * writes them, the full path goes to the session attribute exportgroupfile, and the bare file
	 * name goes to resObj.
	 */
	public RESTResponse<String> exportGroup(BatchExportRequest batchExportRequest,
			HttpServletRequest httpServletRequest) {
		LOG.info("Acs export group information enter.");
		RESTResponse<String> response = new RESTResponse<>();
		BatchExportResponse<UserGroup> exportGroup = null;
		try {
			exportGroup = acsClient.exportGroup(batchExportRequest);
		} catch (Exception e) {
			initAcsClient();
			try {
				exportGroup = acsClient.exportGroup(batchExportRequest);
			} catch (Exception ex) {
				LOG.error("Failed to exportGroup.", ex);
				response.setErrorCode(-500);
				response.setState(State.FAILED);
				response.setErrorDescription("The connection to acs is not available.");
				return response;
			}
		}

		if (ValidateUtil.isNull(exportGroup)) {
			LOG.error("exportGroup return value is null.");
			response.setState(State.FAILED);
			response.setErrorCode(-500);
			return response;
		}
		Result result = ExportFileService.exportGroupInfo(exportGroup.getExportList(), batchExportRequest.getFormat());
		response.setErrorCode(result.getResultCode());
		response.setErrorDescription(result.getResultDesc());
		rebuildResultDescAndRecoder(response);
		httpServletRequest.getSession().setAttribute("exportgroupfile", result.getResultDesc());
		String fileName = StringUtils.substringAfterLast(result.getResultDesc(), "/");
		response.setResObj(fileName);
		LOG.info("Acs export group exit.");
		return response;
	}

	/**
	 * Role counterpart of exportUser, except that roles come from AOS over REST: the request is
	 * posted as XML to /rolexml/role/exportrole and the payload read as a BatchExportRoleResponse,
	 * whose role list ExportFileService.exportRoleInfo writes out. The full path is kept in the
	 * session under exportrolefile, and the bare file name is returned.
	 */
	public RESTResponse<String> exportRole(BatchExportRequest batchExportRequest,
			HttpServletRequest httpServletRequest) {
		LOG.info("Aos export role information enter.");
		RESTResponse<String> response = new RESTResponse<>();
		ResponseEntity<CommonResponse> rsp = null;
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_XML);
		HttpEntity<BatchExportRequest> entity = new HttpEntity<>(batchExportRequest,
				headers);
		try {
			rsp = restTemplate.exchange(aosUrl + "/rolexml/role/exportrole",
					HttpMethod.POST, entity, CommonResponse.class);

		} catch (Exception e) {
			initAosClient();
			try {
				rsp = restTemplate.exchange(aosUrl + "/rolexml/role/exportrole",
						HttpMethod.POST, entity, CommonResponse.class);
			} catch (Exception ex) {
				LOG.error("Failed to exportRole.", ex);
				response.setErrorCode(-500);
				response.setErrorDescription("The connection to acs is not available.");
				response.setState(State.FAILED);
				return response;
			}
		}

		if (ValidateUtil.isNull(rsp)) {
			LOG.error("exportRole return value is null.");
			response.setErrorCode(-500);
			response.setState(State.FAILED);
			return response;
		}
		// The export runs on whatever role list the payload carries; the AOS return code itself is
		// not copied to the response.
		BatchExportRoleResponse roleResponse = (BatchExportRoleResponse)rsp.getBody().getResponse();
		Result result = ExportFileService.exportRoleInfo(roleResponse.getRoleList(), batchExportRequest.getFormat());
		response.setErrorCode(result.getResultCode());
		response.setErrorDescription(result.getResultDesc());
		rebuildResultDescAndRecoder(response);
		httpServletRequest.getSession().setAttribute("exportrolefile", result.getResultDesc());
		String fileName = StringUtils.substringAfterLast(result.getResultDesc(), "/");
		response.setResObj(fileName);
		LOG.info("Aos export role exit.");
		return response;
	}

	/**
	 * Posts a RemoveUserResquest to <acsUrl>/user/xml/deleteuser naming the user and, when known,
	 * the logged-in administrator. The retry repeats the same post without rebuilding anything.
	 * Result handling matches addUser: -39 keeps the reply's per-language map, and other codes go
	 * through the one-argument rebuildResultDescAndRecoder.
	 */
	public Response deleteUser(String userName, String lan) {
		LOG.info("Begin to delete user.");
		Response response = new Response();
		Result removeUser = null;
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_XML);
		ResponseEntity<Result> rsp = null;
		IAMUserDetails details = IAMUtil.getUserDetails();
		String loginName = details.getUsername();
		RemoveUserResquest removeUserResquest = new RemoveUserResquest();
		removeUserResquest.setUserName(userName);
		// With no login name the admin field stays unset, so ACS sees only the target user.
		if (!ValidateUtil.isNull(loginName)) {
			removeUserResquest.setAdminUserName(loginName);
		}
		HttpEntity<RemoveUserResquest> entity = new HttpEntity<>(removeUserResquest,
				headers);
		try {
			rsp = restTemplate.exchange(acsUrl + "/user/xml/deleteuser",
					HttpMethod.POST, entity, Result.class);
			removeUser = rsp.getBody();

		} catch (Exception e) {
			LOG.warn("Retry to delete user.");
			try {
				rsp = restTemplate.exchange(acsUrl + "/user/xml/deleteuser",
						HttpMethod.POST, entity, Result.class);
				removeUser = rsp.getBody();
			} catch (Exception ex) {
				LOG.error("Failed to deleteUser.", ex);
				response.setErrorCode(-500);
				response.setState(State.FAILED);
				response.setErrorDescription("The connection to acs is not available.");
				return response;
			}
		}

		if (ValidateUtil.isNull(removeUser)) {
			LOG.error("deleteUser return value is null.");
			response.setState(State.FAILED);
			response.setErrorCode(-500);
			response.setErrorDescription(lan, "RESID_OM_ROLE_0008");
			return response;
		}
		response.setErrorCode(removeUser.getResultCode());
		response.setErrorDescription(removeUser.getResultDesc());
		if (removeUser.getResultCode() == -39) {
			response.setErrorDescription(removeUser.getResultDesc(lan));
			rebuildResultDescAndRecoder(response, removeUser);
		} else {
			rebuildResultDescAndRecoder(response);
		}

		LOG.info("Acs delete user exit, result is {}.", response.getErrorCode());
		return response;
	}

	/**
	 * Removes a domain user through acsClient, with one retry on a rebuilt client. Only the result
	 * code is copied from a reply. No state, description or recorder is set, so callers read
	 * success from the code alone.
	 */
	public Response deleteAdUser(String userName) {
		LOG.debug("Enter deleteAdUser.");
		Response response = new Response();
		Result result = null;
		try {
			result = acsClient.removeAdUser(userName);
		} catch (Exception e) {
			initAcsClient();
			try {
				result = acsClient.removeAdUser(userName);
			} catch (Exception ex) {
				LOG.error("Failed to deleteAdUser.", ex);
				response.setErrorCode(-500);
				response.setState(State.FAILED);
				response.setErrorDescription("The connection to acs is not available.");
				return response;
			}
		}

		if (ValidateUtil.isNull(result)) {
			LOG.error("deleteAdUser return value is null.");
			response.setErrorCode(-500);
			response.setState(State.FAILED);
			return response;
		}
		response.setErrorCode(result.getResultCode());
		LOG.info("Acs delete user exit, result is {}.", response.getErrorCode());
		return response;
	}

	/**
	 * Maps an API user onto the ACS User model; a null input yields an empty User. The user type
	 * code follows a priority order: a domain user gets 2 even if it is also marked default, then
	 * a default user gets 0, and anything else gets 1. Synchro status maps SYNCHRO to 0, EMPOWER
	 * to 1, CONFLICT to 2, INVALID to 3, and any other value to 0.
	 */
	private User converterToUser(APIUser apiUser) {
		User user = new User();
		if (apiUser != null) {
			user.setUserName(apiUser.getUserName());
			user.setUserType(apiUser.getUserType());
			user.setPassword(apiUser.getPassword());
			if (apiUser.isDomainUser()) {
				user.setDefaultUser(String.valueOf(2));
			}
			else if (apiUser.isDefaultUser()) {
				user.setDefaultUser(String.valueOf(0));
			}
			else {
				user.setDefaultUser(String.valueOf(1));
			}
			user.setCreateTime(apiUser.getCreateTime());
			user.setDescription(apiUser.getDescription());
			user.setGroupList(apiUser.getUserGroups());
			user.setRoleList(apiUser.getUserRoles());
			// A switch on an enum reads its ordinal, so a null synchro status throws
			// NullPointerException here.
			switch(apiUser.getSynchroStatus()) {
				case SYNCHRO:
					user.setSynchroStatus("0");
					break;
				case EMPOWER:
					user.setSynchroStatus("1");
					break;
				case CONFLICT:
					user.setSynchroStatus("2");
					break;
				case INVALID:
					user.setSynchroStatus("3");
					break;
				default:
					user.setSynchroStatus("0");
			}
		}
		return user;
	}

	/**
	 * Deletes many users in one post of the name list to <acsUrl>/user/batchdeleteuser, with the
	 * logged-in name as loginname. An empty or null user list returns COMPLETE without contacting
	 * ACS. The second attempt runs without rebuilding anything. The reply's payload, a
	 * BatchAccountResponse, goes to BatchResponseUtil.converResultAccount with lan.
	 */
	public BatchOperateResponse batchDeleteUser(BatchNameRequest batchNameRequest, String lan) {
		LOG.info("Acs batch delete user enter.");
		BatchOperateResponse response = new BatchOperateResponse();
		if (ValidateUtil.isNull(batchNameRequest.getUserList())) {
			response.setState(State.COMPLETE);
			return response;
		}

		IAMUserDetails details = IAMUtil.getUserDetails();
		String loginName = details.getUsername();
		if (!ValidateUtil.isNull(loginName)) {
			LOG.info("Acs delete user enter. Login Name is {}.", loginName);
		}
		ResponseEntity<AcsCommonResponse> rsp = null;
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_XML);
		HttpEntity<BatchNameRequest> entity = new HttpEntity<>(batchNameRequest,
				headers);
		try {
			// loginName is appended unencoded; a null login name is sent as the text null.
			rsp = restTemplate.exchange(acsUrl + "/user/batchdeleteuser?loginname="+ loginName, HttpMethod.POST, entity, AcsCommonResponse.class);
		} catch (Exception e) {
			try {
				rsp = restTemplate.exchange(acsUrl + "/user/batchdeleteuser?loginname="+ loginName, HttpMethod.POST, entity, AcsCommonResponse.class);
					} catch (Exception ex) {
				LOG.error("Failed to batchDeleteUser.", ex);
				response.setErrorCode(-500);
				response.setState(State.FAILED);
				response.setErrorDescription("The connection to acs is not available.");
				return response;
			}
		}

		if (ValidateUtil.isNull(rsp)) {
			LOG.error("batchDeleteUser return value is null.");
			response.setState(State.FAILED);
			response.setErrorCode(-500);
			// Both per-user collections are set to null, so a caller sees no per-user results for
			// this failure.
			response.setFailedList(null);
			response.setErrorInfoMap(null);
			return response;
		}
		BatchAccountResponse batchAccountResponse = (BatchAccountResponse)rsp.getBody().getResponse();
		// Everything set earlier on response is dropped here, since the variable is reassigned to
		// the converter's result.
		response = BatchResponseUtil.converResultAccount(batchAccountResponse, lan);
		LOG.info("Acs batch delete user exit, result is {}.", response.getErrorCode());
		return response;

	}

	/**
	 * Locks a user through acsClient, naming the logged-in admin when known, with one retry on a
	 * rebuilt client. A reply's code and description go through the one-argument
	 * rebuildResultDescAndRecoder; there is no -39 case here.
	 */
	public Response lockUser(String userName) {
		LOG.info("web lock user enter.");

		Response response = new Response();
		IAMUserDetails details = IAMUtil.getUserDetails();
		String loginName = details.getUsername();
		LockUserResquest lockUserResquest = new LockUserResquest();
		lockUserResquest.setUserName(userName);
		if (!ValidateUtil.isNull(loginName)) {
			LOG.info("web lock user enter. Login Name is {}.", loginName);
			lockUserResquest.setAdminUserName(loginName);
		}

		Result lockUser = null;
		try {
			lockUser = acsClient.lockUser(lockUserResquest);
		} catch (Exception e) {
			initAcsClient();
			try {
				lockUser = acsClient.lockUser(lockUserResquest);
			} catch (Exception ex) {
				LOG.error("Failed to lockUser.");
				response.setErrorCode(-500);
				response.setState(State.FAILED);
				response.setErrorDescription("The connection to acs is not available.");
				return response;
			}
		}

		if (ValidateUtil.isNull(lockUser)) {
			LOG.error("lockUser return value is null.");
			response.setState(State.FAILED);
			response.setErrorCode(-500);
			return response;
		}

		response.setErrorCode(lockUser.getResultCode());
		response.setErrorDescription(lockUser.getResultDesc());
		rebuildResultDescAndRecoder(response);
		LOG.info("web lock user exit, result is {}.", response.getErrorCode());
		return response;
	}

    /**
     * 修改acs用户.
     *
     * @param user 要修改的用户
     * @param lan 语言类型
     * @return 操作结果
     */
    public Response modifyUser(User user, final String lan) {
        // Posts the full User as XML to <acsUrl>/user/xml/modifyuser, retrying once on the same
        // template; a null body gives RESID_OM_ROLE_0008. For -39 the reply's lan text and
        // description map are kept with FAILED. Other codes get the success text on 0 or a
        // UserResultDescEnum recorder otherwise.
        LOG.info("Begin to modify user");
        Response modifyUserResponse = new Response();
        Result modifyUser = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<User> entity = new HttpEntity<User>(user, headers);
        ResponseEntity<Result> rsp = null;
        try {
            rsp = restTemplate.exchange(acsUrl + "/user/xml/modifyuser",
                    HttpMethod.POST, entity, Result.class);
            modifyUser = rsp.getBody();
        } catch (Exception e) {
            LOG.warn("Retry to modify user.");
            try {
                rsp = restTemplate.exchange(acsUrl + "/user/xml/modifyuser",
                        HttpMethod.POST, entity, Result.class);
                modifyUser = rsp.getBody();
            } catch (Exception ex) {
                LOG.error("Failed to modifyUser.");
                modifyUserResponse.setErrorCode(-500);
                modifyUserResponse.setState(State.FAILED);
                modifyUserResponse.setErrorDescription("The connection to acs is not available.");
                return modifyUserResponse;
            }
        }
        if (ValidateUtil.isNull(modifyUser)) {
            LOG.error("modifyUser return value is null.");
            modifyUserResponse.setErrorCode(-500);
            modifyUserResponse.setState(State.FAILED);
            modifyUserResponse.setErrorDescription(lan, "RESID_OM_ROLE_0008");
            return modifyUserResponse;
        }

        modifyUserResponse.setErrorCode(modifyUser.getResultCode());
        modifyUserResponse.setErrorDescription(modifyUser.getResultDesc());
        if (-39 == modifyUser.getResultCode()) {
            modifyUserResponse.setErrorDescription(modifyUser.getResultDesc(lan));
            rebuildResultDescAndRecoder(modifyUserResponse, modifyUser);
        } else {
            rebuildResultDescAndRecoder(modifyUserResponse);
        }

        LOG.info("Acs modify user exit, result is {}. errorDescriprion is {}", modifyUserResponse.getErrorCode(),
                modifyUserResponse.getErrorDescription());
        return modifyUserResponse;
    }

    /**
     * 修改域用户.
     *
     * @param user 要修改的域用户
     * @param lan 语言类型
     * @return 操作结果
     */
    public Response modifyAdUser(User user, final String lan) {
        // Same flow as modifyUser, but against /user/xml/modifyaduser for domain users; null
        // bodies, -39 and other codes are handled the same way.
        LOG.info("Begin to modify AD user");
        Response modifyAdUserResponse = new Response();
        Result modifyUser = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<User> entity = new HttpEntity<User>(user, headers);
        ResponseEntity<Result> rsp = null;
        try {
            rsp = restTemplate.exchange(acsUrl + "/user/xml/modifyaduser",
                    HttpMethod.POST, entity, Result.class);
            modifyUser = rsp.getBody();
        } catch (Exception e) {
            LOG.warn("Retry to modify user.");
            try {
                rsp = restTemplate.exchange(acsUrl + "/user/xml/modifyaduser",
                        HttpMethod.POST, entity, Result.class);
                modifyUser = rsp.getBody();
            } catch (Exception ex) {
                LOG.error("Failed to modifyAdUser.");
                modifyAdUserResponse.setErrorCode(-500);
                modifyAdUserResponse.setState(State.FAILED);
                modifyAdUserResponse.setErrorDescription("The connection to acs is not available.");
                return modifyAdUserResponse;
            }
        }
        if (ValidateUtil.isNull(modifyUser)) {
            LOG.error("modifyAdUser return value is null.");
            modifyAdUserResponse.setErrorCode(-500);
            modifyAdUserResponse.setState(State.FAILED);
            modifyAdUserResponse.setErrorDescription(lan, "RESID_OM_ROLE_0008");
            return modifyAdUserResponse;
        }
        modifyAdUserResponse.setErrorCode(modifyUser.getResultCode());
        modifyAdUserResponse.setErrorDescription(modifyUser.getResultDesc());
        if (-39 == modifyUser.getResultCode()) {
            modifyAdUserResponse.setErrorDescription(modifyUser.getResultDesc(lan));
            rebuildResultDescAndRecoder(modifyAdUserResponse, modifyUser);
        } else {
            rebuildResultDescAndRecoder(modifyAdUserResponse);
        }

        LOG.info("Acs modify user exit, result is {}. errorDescriprion is {}", modifyAdUserResponse.getErrorCode(),
                modifyAdUserResponse.getErrorDescription());
        return modifyAdUserResponse;
    }


    /**
     * 域用户手动同步.
     *
     * @return 同步结果
     */
    public Response syschroAdUsersByHand() {
        // Triggers a manual synchronisation of domain users through acsClient. The user list in
        // the reply is not used; only its result code is kept. A null reply becomes
        // ERR_SYNCHRO_AD_USERS_FAILED's code. State and description are set only on the transport
        // failure path.
        LOG.info("Begin to enter acs syschro ad user by hand.");
        Response response = new Response();
        ListUserResponse listUserResponse = null;
        try {
            listUserResponse = acsClient.syschroUsers();
        } catch (Exception e) {
            LOG.warn("Retry to query user by name from acs.");
            initAcsClient();
            try {
                listUserResponse = acsClient.syschroUsers();
            } catch (Exception ex) {
                LOG.error("Failed to syschroAdUsersByHand.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (listUserResponse != null) {
            response.setErrorCode(listUserResponse.getResultCode());
        } else {
            response.setErrorCode(ResultEnum.ERR_SYNCHRO_AD_USERS_FAILED.getResultCode());
        }

        return response;
    }

    /**
     * 根据用户名称查找用户.
     *
     * @param matchName 用户名
     * @param lang 语言
     * @return 搜索结果
     */
    public RESTResponse<ListUserResponse> queryUserByName(String matchName, final String lang) {
        // Looks users up by name in lang through acsClient, retrying once on a rebuilt client. The
        // whole ListUserResponse is attached as resObj. rebuildResultDesc then sets COMPLETE with
        // the success text for 0, or FAILED keeping the ACS text otherwise.
        LOG.info("Begin to enter acs query user by name:{}.", StringHelper.replaceBlank(matchName));
        RESTResponse<ListUserResponse> queryUserByNameResponse = new RESTResponse<ListUserResponse>();
        ListUserResponse listUser = null;
        try {
            listUser = acsClient.queryUserByName(matchName, lang);
        } catch (Exception e) {
            LOG.warn("Retry to query user by name from acs.");
            initAcsClient();
            try {
                listUser = acsClient.queryUserByName(matchName, lang);
            } catch (Exception ex) {
                LOG.error("Failed to queryUserByName.", ex);
                queryUserByNameResponse.setErrorCode(-500);
                queryUserByNameResponse.setState(State.FAILED);
                queryUserByNameResponse.setErrorDescription("The connection to acs is not available.");
                return queryUserByNameResponse;
            }
        }
        if (ValidateUtil.isNull(listUser)) {
            LOG.error("queryUserByName return value is null.");
            queryUserByNameResponse.setErrorCode(-500);
            queryUserByNameResponse.setState(State.FAILED);
            return queryUserByNameResponse;
        }

        queryUserByNameResponse.setErrorCode(listUser.getResultCode());
        queryUserByNameResponse.setErrorDescription(listUser.getResultDesc());
        queryUserByNameResponse.setResObj(listUser);
        rebuildResultDesc(queryUserByNameResponse);

        LOG.info("Acs query user by name exit, result is {}.", queryUserByNameResponse.getErrorCode());
        return queryUserByNameResponse;
    }

    /**
     * 根据用户名称查找域用户.
     *
     * @param matchName 域用户名
     * @return 搜索结果
     */
    public RESTResponse<ListUserResponse> queryAdUserByName(String matchName) {
        // Domain-user counterpart of queryUserByName. acsClient.queryAdUser takes no language
        // argument; otherwise the result is attached and rebuilt the same way.
        LOG.info("Begin to enter acs query ad user by name:{}.", StringHelper.replaceBlank(matchName));
        RESTResponse<ListUserResponse> queryAdUserByNameResponse = new RESTResponse<ListUserResponse>();
        ListUserResponse listUser = null;
        try {
            listUser = acsClient.queryAdUser(matchName);
        } catch (Exception e) {
            LOG.warn("Retry to query user by name from acs.");
            initAcsClient();
            try {
                listUser = acsClient.queryAdUser(matchName);
            } catch (Exception ex) {
                LOG.error("Failed to queryAdUserByName.");
                queryAdUserByNameResponse.setErrorCode(-500);
                queryAdUserByNameResponse.setState(State.FAILED);
                queryAdUserByNameResponse.setErrorDescription("The connection to acs is not available.");
                return queryAdUserByNameResponse;
            }
        }
        if (ValidateUtil.isNull(listUser)) {
            LOG.error("queryAdUserByName return value is null.");
            queryAdUserByNameResponse.setErrorCode(-500);
            queryAdUserByNameResponse.setState(State.FAILED);
            return queryAdUserByNameResponse;
        }

        queryAdUserByNameResponse.setErrorCode(listUser.getResultCode());
        queryAdUserByNameResponse.setErrorDescription(listUser.getResultDesc());
        queryAdUserByNameResponse.setResObj(listUser);
        rebuildResultDesc(queryAdUserByNameResponse);
        LOG.info("Acs query user by name exit, result is {}.", queryAdUserByNameResponse.getErrorCode());
        return queryAdUserByNameResponse;
    }

    /**
     * 登录验证.
     *
     * @param authenticationRequest 认证请求
     * @return 验证结果
     * @throws LoginException 登录异常
     */
    public Result doAuthentication(AuthenticationRequest authenticationRequest) throws LoginException {
        // Posts the credentials as XML to <acsUrl>/authxml/doAuthentication and returns the ACS
        // Result only when its code is 0. Every other outcome becomes a LoginException: Connection
        // Failed after the second transport exception, Null pointer result for an absent body, and
        // the ACS description for any non-zero code. The retry reuses the same template and
        // entity.
        LOG.info("enter doAuthentication. ");
        Result result = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<AuthenticationRequest> entity = new HttpEntity<AuthenticationRequest>(authenticationRequest,
                headers);
        ResponseEntity<Result> rsp = null;
        try {
            rsp = restTemplate.exchange(acsUrl + "/authxml/doAuthentication",
                    HttpMethod.POST, entity, Result.class);
            result = rsp.getBody();
        } catch (Exception e) {
            LOG.warn("Retry to doAuthentication.");
            try {
                rsp = restTemplate.exchange(acsUrl + "/authxml/doAuthentication",
                        HttpMethod.POST, entity, Result.class);
                result = rsp.getBody();
            } catch (Exception ex) {
                LOG.error("Failed to doAuthentication.", ex);
                throw new LoginException("Connection Failed");
            }
        }
        if (null == result) {
            throw new LoginException("Null pointer result");
        }
        if (0 != result.getResultCode()) {
            throw new LoginException(result.getResultDesc());
        }
        return result;
    }

    /**
     * 查询域集成模式, 查询失败时返回 "none".
     *
     * @return 集成模式
     */
    public String queryAdIntegrationModel() {
        // The value comes back exactly as acsClient returns it, so a null from ACS is passed on
        // unchanged; only exceptions on both attempts produce none.
        LOG.info("enter SecurityClient queryAdIntegrationModel. ");
        String model = "none";
        try {
            model = acsClient.queryAdIntegrationModel();
        } catch (Exception e) {
            LOG.warn("Retry to query user by name from acs.");
            initAcsClient();
            try {
                model = acsClient.queryAdIntegrationModel();
            } catch (Exception ex) {
                model = "none";
            }
        }
        return model;
    }

    /**
     * 查找用户.
     *
     * @param listUserRequest 用户查询条件
     * @return 查找结果
     */
    public RESTResponse<ListUserResponse> queryUserList(ListUserRequest listUserRequest) {
        // Lists users matching the request through acsClient, with one retry on a rebuilt client.
        // An empty user list is only logged as a warning and still returned with the ACS code, so
        // emptiness is not a failure. rebuildResultDesc sets the state from the code.
        RESTResponse<ListUserResponse> response = new RESTResponse<ListUserResponse>();
        ListUserResponse listUser = null;
        try {
            // The filter is read inside the try, so an exception while reading it also leads to
            // the retry path.
            LOG.info("Begin to enter acs query user list, filter:{}.",
                    StringHelper.replaceBlank(listUserRequest.getFilter()));
            listUser = acsClient.listUser(listUserRequest);
        } catch (Exception e) {
            LOG.warn("Retry to query user from acs.");
            initAcsClient();
            try {
                listUser = acsClient.listUser(listUserRequest);
            } catch (Exception ex) {
                LOG.error("Failed to queryUserList.", ex);
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(listUser)) {
            LOG.error("queryUserList return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }

        if (ValidateUtil.isNull(listUser.getUsers()) || listUser.getUsers().isEmpty()) {
            LOG.warn("Acs user list size is empty.");
        }

        response.setErrorCode(listUser.getResultCode());
        response.setErrorDescription(listUser.getResultDesc());

        response.setResObj(listUser);

        rebuildResultDesc(response);

        LOG.info("Acs query user list exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * 查找域用户.
     *
     * @param listUserRequest 域用户查询条件
     * @return 查找结果
     */
    public RESTResponse<ListUserResponse> queryAdUserList(ListUserRequest listUserRequest) {
        // Domain-user version of queryUserList through acsClient.listAdUser; an empty list is
        // logged and not treated as an error.
        RESTResponse<ListUserResponse> response = new RESTResponse<ListUserResponse>();
        ListUserResponse listAdUser = null;
        try {
            LOG.info("Begin to enter acs query AD user list, filter:{}.",
                    StringHelper.replaceBlank(listUserRequest.getFilter()));
            listAdUser = acsClient.listAdUser(listUserRequest);
        } catch (Exception e) {
            LOG.warn("Retry to query user from acs.");
            initAcsClient();
            try {
                listAdUser = acsClient.listAdUser(listUserRequest);
            } catch (Exception ex) {
                LOG.error("Failed to queryAdUserList.", ex);
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(listAdUser)) {
            LOG.error("queryAdUserList return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }

        if (ValidateUtil.isNull(listAdUser.getUsers()) || listAdUser.getUsers().isEmpty()) {
            LOG.warn("Acs user list size is empty.");
        }

        response.setErrorCode(listAdUser.getResultCode());
        response.setErrorDescription(listAdUser.getResultDesc());

        response.setResObj(listAdUser);

        rebuildResultDesc(response);

        LOG.info("Acs query AD user list exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * 查询用户提醒天数.
     *
     * @param username 用户名
     * @return 操作结果
     */
    public RESTResponse<RemindDaysResponse> queryRemind(String username) {
        // Reads a user's password reminder days with a GET to
        // <acsUrl>/user/xml/reminddays?username=<name>, the name form-encoded as UTF-8 first. The
        // retry repeats the GET without rebuilding anything. An absent remindDays value is only
        // logged, and the reply is attached whole.
        LOG.info("Query remind days enter.");
        RESTResponse<RemindDaysResponse> response = new RESTResponse<RemindDaysResponse>();
        StringBuilder sb = new StringBuilder(acsUrl);
        try {
            username = URLEncoder.encode(username, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        sb.append("/user/xml/reminddays?username=" + username);

        RemindDaysResponse remindDaysResponse = null;
        try {
            LOG.info("url : {}", StringHelper.replaceBlank(sb.toString()));
            remindDaysResponse = restTemplate.getForObject(sb.toString(), RemindDaysResponse.class);
        } catch (Exception e) {
            try {
                remindDaysResponse = restTemplate.getForObject(sb.toString(), RemindDaysResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to queryRemind.", ex);
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(remindDaysResponse)) {
            LOG.error("queryRemind return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }

        if (ValidateUtil.isNull(remindDaysResponse.getRemindDays())) {
            LOG.warn("Acs remindDaysResponse is empty.");
        }

        response.setErrorCode(remindDaysResponse.getResultCode());
        response.setErrorDescription(remindDaysResponse.getResultDesc());
        // COMPLETE is provisional: rebuildResultDesc right after switches to FAILED for any
        // non-zero code.
        response.setState(State.COMPLETE);
        response.setResObj(remindDaysResponse);
        rebuildResultDesc(response);
        LOG.info("Acs get remind days exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * 添加用户组.
     *
     * @param userGroup 用户组对象
     * @param lang 语言类型
     * @return 操作结果
     */
    public Response addGroup(UserGroupRequest userGroup, final String lang) {
        // Posts the group as XML to <acsUrl>/usergroup/xml/addusergroupforweb, retrying once on
        // the same template. A null body fails with -500 but, unlike addUser, with no description.
        // -39 keeps the reply's lang text and map; other codes go through the one-argument
        // rebuildResultDescAndRecoder.
        LOG.info("Begin to add user group");
        Response response = new Response();
        Result addUserGroup = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<UserGroupRequest> entity = new HttpEntity<UserGroupRequest>(userGroup, headers);
        ResponseEntity<Result> rsp = null;
        try {
            rsp = restTemplate.exchange(acsUrl + "/usergroup/xml/addusergroupforweb",
                    HttpMethod.POST, entity, Result.class);
            addUserGroup = rsp.getBody();
        } catch (Exception e) {
            LOG.warn("Retry to add user group from acs.");
            try {
                rsp = restTemplate.exchange(acsUrl + "/usergroup/xml/addusergroupforweb",
                        HttpMethod.POST, entity, Result.class);
                addUserGroup = rsp.getBody();
            } catch (Exception ex) {
                LOG.error("Failed to addGroup.", ex);
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(addUserGroup)) {
            LOG.error("addGroup return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }

        response.setErrorCode(addUserGroup.getResultCode());
        response.setErrorDescription(addUserGroup.getResultDesc());
        if (-39 == addUserGroup.getResultCode()) {
            response.setErrorDescription(addUserGroup.getResultDesc(lang));
            rebuildResultDescAndRecoder(response, addUserGroup);
        } else {
            rebuildResultDescAndRecoder(response);
        }
        LOG.info("Acs add group exit, result is {}.", response.getErrorCode());
        return response;

    }

    /**
     * 删除用户组.
     *
     * @param groupName 要删除的用户组名
     * @return 操作结果
     */
    public Response deleteGroup(String groupName) {
        // Removes a group by name through acsClient, retrying once on a rebuilt client. There is
        // no -39 branch, so any non-zero code gets its recorder from UserResultDescEnum.
        LOG.info("Begin to enter acs delete group, groupName:{}.", StringHelper.replaceBlank(groupName));
        Response response = new Response();
        Result removeUserGroup = null;
        try {
            removeUserGroup = acsClient.removeUserGroup(groupName);
        } catch (Exception e) {
            LOG.warn("Retry to delete group from acs.");
            initAcsClient();
            try {
                removeUserGroup = acsClient.removeUserGroup(groupName);
            } catch (Exception ex) {
                LOG.error("Failed to deleteGroup.", ex);
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(removeUserGroup)) {
            LOG.error("deleteGroup return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }

        response.setErrorCode(removeUserGroup.getResultCode());
        response.setErrorDescription(removeUserGroup.getResultDesc());
        rebuildResultDescAndRecoder(response);
        LOG.info("Acs delete group exit, result is {}.", response.getErrorCode());

        return response;

    }

    /**
     * This method is to batch delete group for ACS.
     *
     * @param batchNameRequest request object.
     * @param lan language.
     * @return  batch account response with operation results.
     */
    public BatchOperateResponse batchDeleteGroup(BatchNameRequest batchNameRequest, String lan) {
        // Posts the name list to <acsUrl>/usergroup/batchdeletegroup and converts the
        // BatchAccountResponse payload with BatchResponseUtil for lan. Unlike batchDeleteUser,
        // there is no early return for an empty list and no login name in the query. The second
        // attempt reuses the template unchanged.
        LOG.info("Acs batch delete group enter.");
        BatchOperateResponse response = new BatchOperateResponse();
        ResponseEntity<AcsCommonResponse> rsp = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<BatchNameRequest> entity = new HttpEntity<>(batchNameRequest, headers);
        try {
            rsp = restTemplate.exchange(acsUrl + "/usergroup/batchdeletegroup", HttpMethod.POST, entity,
                AcsCommonResponse.class);
        } catch (Exception e) {
            try {
                rsp = restTemplate.exchange(acsUrl + "/usergroup/batchdeletegroup", HttpMethod.POST, entity,
                    AcsCommonResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to batchDeleteGroup.", ex);
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(rsp)) {
            LOG.error("batchDeleteGroup return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        // The converter's result replaces response, dropping what was set before.
        BatchAccountResponse batchAccountResponse = (BatchAccountResponse) rsp.getBody().getResponse();
        response = BatchResponseUtil.converResultAccount(batchAccountResponse, lan);
        LOG.info("Acs batch delete group exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * This method is to modify group information.
     *
     * @param userGroup request object.
     * @param lan language.
     * @return response.
     */
    public Response modifyGroup(UserGroupRequest userGroup, String lan) {
        // Posts the group as XML to <acsUrl>/usergroup/xml/modifyusergroupforweb with one plain
        // retry. -39 keeps the reply's lan text and description map; other codes go through the
        // one-argument rebuildResultDescAndRecoder.
        LOG.info("Begin to modify group.");
        Response response = new Response();
        Result modifyUserGroup = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<UserGroupRequest> entity = new HttpEntity<>(userGroup, headers);
        ResponseEntity<Result> rsp = null;
        try {
            rsp = restTemplate.exchange(acsUrl + "/usergroup/xml/modifyusergroupforweb", HttpMethod.POST, entity,
                Result.class);
            modifyUserGroup = rsp.getBody();
        } catch (Exception e) {
            LOG.warn("Retry to modify group.");
            try {
                rsp = restTemplate.exchange(acsUrl + "/usergroup/xml/modifyusergroupforweb", HttpMethod.POST, entity,
                    Result.class);
                modifyUserGroup = rsp.getBody();
            } catch (Exception ex) {
                LOG.error("Failed to modifyGroup.", ex);
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(modifyUserGroup)) {
            LOG.error("modifyGroup return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        response.setErrorCode(modifyUserGroup.getResultCode());
        response.setErrorDescription(modifyUserGroup.getResultDesc());
        if (modifyUserGroup.getResultCode() == -39) {
            response.setErrorDescription(modifyUserGroup.getResultDesc(lan));
            rebuildResultDescAndRecoder(response, modifyUserGroup);
        } else {
            rebuildResultDescAndRecoder(response);
        }
        LOG.info("Acs modify group exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * This method is to query group information by group name.
     *
     * @param groupName group name.
     * @param lan language.
     * @return response with the matching groups.
     */
    public RESTResponse<List<UserGroup>> queryGroupByName(String groupName, String lan) {
        // Looks groups up by name in lan through acsClient, with one retry on a rebuilt client.
        // Only the list of UserGroup objects is returned as resObj, not the wrapper with its code.
        LOG.info("Begin to enter query group list by groupName:{}.", StringHelper.replaceBlank(groupName));
        RESTResponse<List<UserGroup>> response = new RESTResponse<>();
        ListUserGroupResponse listUserGroup = null;
        try {
            listUserGroup = acsClient.listUserGroup(groupName, lan);
        } catch (Exception e) {
            LOG.warn("Retry to query group by groupName from acs.");
            initAcsClient();
            try {
                listUserGroup = acsClient.listUserGroup(groupName, lan);
            } catch (Exception ex) {
                LOG.error("Failed to queryGroupByName.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(listUserGroup)) {
            LOG.error("queryGroupByName return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        response.setErrorCode(listUserGroup.getResultCode());
        response.setErrorDescription(listUserGroup.getResultDesc());
        response.setResObj(listUserGroup.getUserGroups());
        rebuildResultDesc(response);
        LOG.info("Acs query group by name exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * This method is to get group information.
     *
     * @return response
     */
    public RESTResponse<ListUserGroupResponse> queryGroupList(ListUserGroupRequest listUserGroupRequest) {
        // Lists groups matching the request's filter. Unlike queryGroupByName, the whole
        // ListUserGroupResponse is attached. rebuildResultDesc sets the state from the ACS code.
        RESTResponse<ListUserGroupResponse> response = new RESTResponse<>();
        ListUserGroupResponse listUserGroup = null;
        try {
            LOG.info("Begin to query group list, filter:{}.", StringHelper.replaceBlank(listUserGroupRequest.getFilter()));
            listUserGroup = acsClient.listUserGroup(listUserGroupRequest);
        } catch (Exception e) {
            LOG.warn("Retry to query group from acs.");
            initAcsClient();
            try {
                listUserGroup = acsClient.listUserGroup(listUserGroupRequest);
            } catch (Exception ex) {
                LOG.error("Failed to queryGroupList.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(listUserGroup)) {
            LOG.error("queryGroupList return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        response.setErrorCode(listUserGroup.getResultCode());
        response.setErrorDescription(listUserGroup.getResultDesc());
        response.setResObj(listUserGroup);
        rebuildResultDesc(response);
        LOG.info("Acs query group list exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * This method is to reset password for ACS.
     *
     * @param resetPasswordRequest request object.
     * @param lan language.
     * @return response.
     */
    public Response resetPassWord(ResetPasswordRequest resetPasswordRequest, String lan) {
        // Posts the reset request as XML to <acsUrl>/user/xml/resetpassword, retrying once with no
        // rebuild. -39 keeps the reply's lan text and map with FAILED; other codes get the generic
        // rebuild.
        LOG.info("Reset password enter.");
        Response resetPwdResponse = new Response();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<ResetPasswordRequest> entity = new HttpEntity<>(resetPasswordRequest, headers);
        ResponseEntity<Result> rsp = null;
        Result modifyPassword = null;
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginName = details.getUsername();
        // The entity built above holds this same request object, so the admin name set here is
        // part of what gets serialized.
        if (!ValidateUtil.isNull(loginName)) {
            LOG.info("Acs reset password enter. Login Name is {}.", loginName);
            resetPasswordRequest.setAdminUserName(loginName);
        }
        try {
            rsp = restTemplate.exchange(acsUrl + "/user/xml/resetpassword", HttpMethod.POST, entity, Result.class);
            modifyPassword = rsp.getBody();
        } catch (Exception e) {
            try {
                rsp = restTemplate.exchange(acsUrl + "/user/xml/resetpassword", HttpMethod.POST, entity, Result.class);
                modifyPassword = rsp.getBody();
            } catch (Exception ex) {
                LOG.error("Failed to resetPassWord.");
                resetPwdResponse.setErrorCode(-500);
                resetPwdResponse.setState(State.FAILED);
                resetPwdResponse.setErrorDescription("The connection to acs is not available.");
                return resetPwdResponse;
            }
        }
        if (ValidateUtil.isNull(modifyPassword)) {
            LOG.error("resetPassWord return value is null.");
            resetPwdResponse.setErrorCode(-500);
            resetPwdResponse.setState(State.FAILED);
            return resetPwdResponse;
        }
        resetPwdResponse.setErrorCode(modifyPassword.getResultCode());
        resetPwdResponse.setErrorDescription(modifyPassword.getResultDesc());
        if (modifyPassword.getResultCode() == -39) {
            resetPwdResponse.setErrorDescription(modifyPassword.getResultDesc(lan));
            rebuildResultDescAndRecoder(resetPwdResponse, modifyPassword);
        } else {
            rebuildResultDescAndRecoder(resetPwdResponse);
        }
        LOG.info("Acs reset password exit, result is {}.", resetPwdResponse.getErrorCode());
        return resetPwdResponse;
    }

    /**
     * This method is to change password for ACS.
     *
     * @param modifyUserRequest request object.
     * @param lan language.
     * @return response.
     */
    public Response modifyPassword(ModifyUserPwdRequest modifyUserRequest, String lan) {
        // Posts the change as XML to <acsUrl>/user/xml/modifypassword; unlike resetPassWord, no
        // admin name is added. -39 keeps the reply's lan text and map with FAILED; other codes get
        // the generic rebuild.
        LOG.info("Modify password enter.");
        Response modifyPwdResponse = new Response();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<ModifyUserPwdRequest> entity = new HttpEntity<>(modifyUserRequest, headers);
        ResponseEntity<Result> rsp = null;
        Result modifyPassword = null;
        try {
            rsp = restTemplate.exchange(acsUrl + "/user/xml/modifypassword", HttpMethod.POST, entity, Result.class);
            modifyPassword = rsp.getBody();
        } catch (Exception e) {
            try {
                rsp = restTemplate.exchange(acsUrl + "/user/xml/modifypassword", HttpMethod.POST, entity, Result.class);
                modifyPassword = rsp.getBody();
            } catch (Exception ex) {
                LOG.error("Failed to modifyPassword.", ex);
                modifyPwdResponse.setErrorCode(-500);
                modifyPwdResponse.setState(State.FAILED);
                modifyPwdResponse.setErrorDescription("The connection to acs is not available.");
                return modifyPwdResponse;
            }
        }
        if (ValidateUtil.isNull(modifyPassword)) {
            LOG.error("modifyPassword return value is null.");
            modifyPwdResponse.setErrorCode(-500);
            modifyPwdResponse.setState(State.FAILED);
            return modifyPwdResponse;
        }
        modifyPwdResponse.setErrorCode(modifyPassword.getResultCode());
        modifyPwdResponse.setErrorDescription(modifyPassword.getResultDesc());
        if (modifyPassword.getResultCode() == -39) {
            modifyPwdResponse.setErrorDescription(modifyPassword.getResultDesc(lan));
            rebuildResultDescAndRecoder(modifyPwdResponse, modifyPassword);
        } else {
            rebuildResultDescAndRecoder(modifyPwdResponse);
        }
        LOG.info("Acs modify password exit, result is {}.", modifyPwdResponse.getErrorCode());
        return modifyPwdResponse;
    }

    /**
     * This method is to get password policy.
     *
     * @return response
     */
    public RESTResponse<PasswordPolicy> getPasswordPolicy(String policyName) {
        // Reads one policy by name through acsClient, retrying once on a rebuilt client. Only the
        // PasswordPolicy inside the reply is returned as resObj.
        LOG.info("Acs get password policy enter.");
        RESTResponse<PasswordPolicy> response = new RESTResponse<>();
        QueryPwdPolicyResponse policy = null;
        try {
            policy = acsClient.queryPasswordPolicy(policyName);
        } catch (Exception e) {
            initAcsClient();
            try {
                policy = acsClient.queryPasswordPolicy(policyName);
            } catch (Exception ex) {
                LOG.error("Failed to getPasswordPolicy.", ex);
                response.setState(State.FAILED);
                response.setErrorCode(-500);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(policy)) {
            LOG.error("getPasswordPolicy return value is null.");
            response.setState(State.FAILED);
            response.setErrorCode(-500);
            return response;
        }
        response.setErrorCode(policy.getResultCode());
        response.setErrorDescription(policy.getResultDesc());
        response.setResObj(policy.getPasswordPolicy());
        rebuildResultDesc(response);
        LOG.info("Acs get password policy exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * This method is to get all password policy.
     *
     * @return response
     */
    public RESTResponse<ListPwdPolicyResponse> getAllPasswordPolicy(PwdPolicyRequest policyResquest) {
        // Reads all policies matching the request, with one retry on a rebuilt client, and returns
        // the whole ListPwdPolicyResponse so callers keep its list and code.
        LOG.info("Acs get password policy enter.");
        RESTResponse<ListPwdPolicyResponse> response = new RESTResponse<>();
        ListPwdPolicyResponse policy = null;
        try {
            policy = acsClient.queryAllPasswordPolicy(policyResquest);
        } catch (Exception e) {
            initAcsClient();
            try {
                policy = acsClient.queryAllPasswordPolicy(policyResquest);
            } catch (Exception ex) {
                LOG.error("Failed to getPasswordPolicy.", ex);
                response.setState(State.FAILED);
                response.setErrorCode(-500);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(policy)) {
            LOG.error("getAllPasswordPolicy return value is null.");
            response.setState(State.FAILED);
            response.setErrorCode(-500);
            return response;
        }
        response.setErrorCode(policy.getResultCode());
        response.setErrorDescription(policy.getResultDesc());
        response.setResObj(policy);
        rebuildResultDesc(response);
        LOG.info("Acs get password policy exit, result is {}.", response.getErrorCode());
        return response;
    }


    /**
     * Reads the policy that applies to each user named in the request. The reply, a
     * MapPwdPolicyResponse, is attached whole, and rebuildResultDesc sets the state from its code.
     */
    public RESTResponse<MapPwdPolicyResponse> queryPasswordPolicyByUserNameList(PwdPolicyRequest pwdPolicyRequest) {
        LOG.info("Acs queryPasswordPolicyByUserNameList enter.");
        RESTResponse<MapPwdPolicyResponse> response = new RESTResponse<>();
        MapPwdPolicyResponse policy = null;
        try {
            policy = acsClient.queryPasswordPolicyByUserNameList(pwdPolicyRequest);
        } catch (Exception e) {
            initAcsClient();
            try {
                policy = acsClient.queryPasswordPolicyByUserNameList(pwdPolicyRequest);
            } catch (Exception ex) {
                LOG.error("Failed to getPasswordPolicy.", ex);
                response.setState(State.FAILED);
                response.setErrorCode(-500);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(policy)) {
            LOG.error("queryPasswordPolicyByUserNameList return value is null.");
            response.setState(State.FAILED);
            response.setErrorCode(-500);
            return response;
        }
        response.setErrorCode(policy.getResultCode());
        response.setErrorDescription(policy.getResultDesc());
        response.setResObj(policy);
        rebuildResultDesc(response);
        LOG.info("Acs queryPasswordPolicyByUserNameList exit, result is {}.", response.getErrorCode());
        return response;
    }
    /**
     * This method used to modify password policy.
     *
     * @param passwordPolicy password policy.
     * @return response.
     */
    public Response modifyPasswordPolicy(PasswordPolicy passwordPolicy, String policyName) {
        // Updates the named policy through acsClient, with one retry on a rebuilt client. After a
        // non-null reply, updateRemindUserTable is called whatever the reply's code. Its outcome
        // is only logged, so the returned response reflects the policy update alone.
        LOG.info("Modify password policy enter.");
        Response response = new Response();
        Result result = null;
        try {
            result = acsClient.modifyPasswordPolicy(passwordPolicy, policyName);
        } catch (Exception e) {
            initAcsClient();
            try {
                result = acsClient.modifyPasswordPolicy(passwordPolicy, policyName);
            } catch (Exception ex) {
                LOG.error("Failed to modifyPasswordPolicy.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(result)) {
            LOG.error("modifyPasswordPolicy return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        response.setErrorDescription(result.getResultDesc());
        response.setErrorCode(result.getResultCode());
        rebuildResultDescAndRecoder(response);
        LOG.info("Modify password policy exit, result is {}.", response.getErrorCode());
        //对用户表也要进行操作
        result = updateRemindUserTable();
        if (ValidateUtil.isNull(result) ||
                result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            LOG.info("update user table failed.");
        }
        return response;
    }

    /**
     * This method used to add password policy.
     *
     * @param passwordPolicy password policy.
     * @return response.
     */
    public Response addPasswordPolicy(PasswordPolicy passwordPolicy) {
        // Creates a policy through acsClient, retrying once on a rebuilt client. Unlike
        // modifyPasswordPolicy, it does not refresh the reminder user table afterwards.
        LOG.info("Add password policy enter.");
        Response response = new Response();
        Result result = null;
        try {
            result = acsClient.addPasswordPolicy(passwordPolicy);
        } catch (Exception e) {
            initAcsClient();
            try {
                result = acsClient.addPasswordPolicy(passwordPolicy);
            } catch (Exception ex) {
                LOG.error("Failed to addPasswordPolicy.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(result)) {
            LOG.error("addPasswordPolicy return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        response.setErrorDescription(result.getResultDesc());
        response.setErrorCode(result.getResultCode());
        rebuildResultDescAndRecoder(response);
        LOG.info("Add password policy exit, result is {}.", response.getErrorCode());
        return response;
    }

    public Response removePasswordPolicy(
            String policyName) {
        // Deletes a policy by name with one retry on a rebuilt client; the one-argument
        // rebuildResultDescAndRecoder sets state, text and recorder from the code.
        LOG.info("remove password policy enter.");
        Response response = new Response();
        Result result = null;
        try {
            // 根据策略名字删除策略
            result = acsClient.removePasswordPolicy(policyName);
        } catch (Exception e) {
            initAcsClient();
            try {
                result = acsClient.removePasswordPolicy(policyName);
            } catch (Exception ex) {
                LOG.error("Failed to removePasswordPolicy.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(result)) {
            LOG.error("removePasswordPolicy return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        response.setErrorDescription(result.getResultDesc());
        response.setErrorCode(result.getResultCode());
        rebuildResultDescAndRecoder(response);
        LOG.info("Remove password policy exit, result is {}.", response.getErrorCode());
        return response;
    }

    //update the remind user table
    private Result updateRemindUserTable() {
        // Triggers the reminder table refresh with a GET to <acsUrl>/user/xml/usertableupdate,
        // retrying once on the same template. After a second exception it returns a Result built
        // from ERR_INNER_ERR and does not throw. A null reply is returned as null, which
        // modifyPasswordPolicy also logs as a failure.
        LOG.info("Update remind user enter.");
        StringBuilder sb = new StringBuilder(acsUrl);
        sb.append("/user/xml/usertableupdate");

        Result result = null;
        try {
            LOG.info("url : {}", StringHelper.replaceBlank(sb.toString()));
            result = restTemplate.getForObject(sb.toString(), Result.class);
        } catch (Exception e) {
            try {
                result = restTemplate.getForObject(sb.toString(), Result.class);
            } catch (Exception ex) {
                LOG.error("The connection to acs is not available.");
                result = new Result(ResultEnum.ERR_INNER_ERR);
                return result;
            }
        }
        return result;
    }

    public Response unlock(UnlockUserRequest unlockUserRequest,
            String language) {
        // Unlocks a user through acsClient with one retry on a rebuilt client. The second-failure
        // text is resolved for language from RESID_OM_USER_0069, while the other user methods use
        // a fixed English sentence.
        LOG.info("Acs unlock enter.");
        Response response = new Response();
        Result result = null;
        try {
            result = acsClient.unlockUser(unlockUserRequest);
        } catch (Exception e) {
            initAcsClient();
            try {
                result = acsClient.unlockUser(unlockUserRequest);
            } catch (Exception ex) {
                LOG.error("Failed to unlock.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription(LanguageRepository.getLanResById(language, "RESID_OM_USER_0069"));
                return response;
            }
        }
        if (ValidateUtil.isNull(result)) {
            LOG.error("unlock return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        response.setErrorCode(result.getResultCode());
        response.setErrorDescription(result.getResultDesc());
        rebuildResultDescAndRecoder(response);
        LOG.info("Acs unlock exit, result is {}.", response.getErrorCode());
        return response;
    }

    public RESTResponse<String> getUserKeytab(
            SecurityClient securityClient, GetKeytabResquest getKeytabResquest,
            HttpServletRequest httpServletRequest) {
        // Asks ACS to write keytab files for the requested users into KEYTAB_DOWNLOAD_FOLDER,
        // after first pruning old files there. The save path ACS reports is kept in the session
        // under KeytabInfo for downloadKeytabFile. Its last path segment is returned as resObj;
        // .../downloaddir/u_1700000000000_keytab.tar gives u_1700000000000_keytab.tar.
        LOG.info("Acs get user keytab enter.");
        RESTResponse<String> response = new RESTResponse<>();
        // Overrides any save path the caller set, so the files land in the folder that
        // cleanKeytabTemporaryFiles prunes.
        getKeytabResquest.setSavePath(KEYTAB_DOWNLOAD_FOLDER);
        GetKeytabResponse result = null;
        // Pruning runs before the call, so the file about to be written cannot be among those
        // removed.
        cleanKeytabTemporaryFiles(KEYTAB_DOWNLOAD_FOLDER);
        try {
            result = acsClient.getKeytabFiles(getKeytabResquest);
        } catch (Exception e) {
            initAcsClient();
            try {
                result = acsClient.getKeytabFiles(getKeytabResquest);
            } catch (Exception ex) {
                LOG.error("Failed to getUserKeytab.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        if (ValidateUtil.isNull(result)) {
            LOG.error("getUserKeytab return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        String fileName = StringUtils.substringAfterLast(result.getSavePath(), "/");
        response.setResObj(fileName);
        response.setErrorCode(result.getResultCode());
        response.setErrorDescription(result.getResultDesc());
        // Stored before rebuildResultDescAndRecoder runs, so the path is in the session even when
        // ACS reports a failure code.
        httpServletRequest.getSession().setAttribute("KeytabInfo", result.getSavePath());
        rebuildResultDescAndRecoder(response);
        LOG.info("Acs get user keytab exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Prunes the keytab download folder in two passes. The first deletes each entry whose embedded
     * timestamp is older than now minus TEMP_KEYTAB_OUTOFDATE_TIME. The second runs if more than
     * MAX_TEMP_FILE_NUM entries remain: it sorts them by name and deletes files from the front of
     * that order. Any exception in either pass is logged and ends the pruning without reaching the
     * caller.
     */
    private void cleanKeytabTemporaryFiles(String tempDir) {
        try {
            File tempRootFile = new File(tempDir);
            final long currentTimeMillis = System.currentTimeMillis();
            final File[] exportTempFiles = tempRootFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Example: for u_1700000000000_keytab.tar, the substring from 24 characters
                    // before the end up to the suffix is 1700000000000, which is compared with now
                    // minus the expiry time.
                    int suffixIndex = name.lastIndexOf("_keytab.tar");
                    // A name shorter than 24 characters, with the suffix elsewhere, or with
                    // non-digits in that span throws inside the filter, which aborts listFiles and
                    // sends control to the catch at the end.
                    String prefixName = name.substring(name.length() - 24, suffixIndex);
                    long oldTime = Long.parseLong(prefixName);
                    return oldTime < currentTimeMillis - TEMP_KEYTAB_OUTOFDATE_TIME;
                }
            });
            if (exportTempFiles != null) {
                for (File file : exportTempFiles) {
                    FilesUtil.deleteDirectory(file);
                }
            }
            // 删除多余文件
            File[] deleteEndFiles = tempRootFile.listFiles();
            List<File> deletedFileList = Arrays.asList(deleteEndFiles);
            // Example: 13 entries give 13 - 10 = 3, so indexes 0 to 2 after sorting are
            // candidates; directories among them are skipped but still counted, so fewer than
            // three may go.
            if (deletedFileList.size() > MAX_TEMP_FILE_NUM) {
                DownloadFileUtil.orderFileByName(deletedFileList);
                for (int i = 0; i < deletedFileList.size() - MAX_TEMP_FILE_NUM; i++) {
                    if (deletedFileList.get(i).isFile()) {
                        DownloadFileUtil.deleteFile(FileUtil.getCanonicalPath(deletedFileList.get(i)));
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("Delete temp export files failed.", e);
        }
    }

    public boolean downloadKeytabFile(SecurityClient securityClient,
            HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        // Streams the keytab whose path getUserKeytab put in the session; without that attribute
        // it returns false at once. The name given to the browser is the last segment of the
        // canonical path, while the download reads the stored path as given.
        LOG.info("Acs download keytab enter.");
        String filePath = (String) httpServletRequest.getSession().getAttribute("KeytabInfo");
        if (filePath == null) {
            LOG.error("No keytab file path in session.");
            return false;
        }
        File file = new File(filePath);
        String filename = null;
        try {
            String canonicalPath = file.getCanonicalPath();
            // An IOException while resolving the canonical path returns false before anything is
            // written to the response.
            filename = canonicalPath.substring(canonicalPath.lastIndexOf("/") + 1);
        } catch (IOException e) {
            LOG.error("User download file path is not legitimate.");
            return false;
        }
        boolean isDown = DownloadFileUtil.downloadFile(httpServletResponse, filePath, filename, false);
        LOG.info("Acs download keytab exit, result is {}.", isDown);
        return isDown;
    }

    //get users list by role name
    public List<String> getUserListByRoleName(String queryRolename,
            String lan) {
        // Collects the user names tied to a role: first the users assigned directly, then the
        // members of each assigned group, looked up in ACS. Only the first RoleInformation of the
        // AOS reply is used. Every failure, including both AOS attempts throwing, yields the empty
        // list built here, never null. Duplicates are kept, so a user assigned directly and
        // through a group appears twice.
        List<String> userResultList = new ArrayList<>();
        CommonResponse role = null;
        LOG.info("GetUserArrayByRoleName enter.");
        try {
            role = aosClient.getRoleInformation(queryRolename, lan);
        } catch (Exception e) {
            initAosClient();
            try {
                role = aosClient.getRoleInformation(queryRolename, lan);
            } catch (Exception ex) {
                LOG.error("Failed to getUserListByRoleName.");
                return userResultList;
            }
        }

        if (ValidateUtil.isNull(role)) {
            LOG.info("role is null.");
            return userResultList;
        }
        // The payload is read as a RoleInforQueryResponse without looking at the return code.
        RoleInforQueryResponse roleinforRes = (RoleInforQueryResponse) role.getResponse();
        List<RoleInformation> roleInfoList = roleinforRes.getRoleInformations();
        if (roleInfoList == null || roleInfoList.size() == 0) {
            LOG.info("roleInfoList is null.");
            return userResultList;
        }
        RoleInformation roleInfo = roleInfoList.get(0);
        UsersAndGroups usersAndGroups = roleInfo.getUsersAndGroups();
        if (usersAndGroups == null) {
            LOG.info("usersAndGroups is null.");
            return userResultList;
        }
        // The values of both maps are used, not their keys.
        Map<String, String> userMap = usersAndGroups.getUsers();
        Map<String, String> groupMap = usersAndGroups.getGroups();
        LOG.info("Get user by userMap.{}", userMap);
        // Direct users are added first, so group members follow them in the result.
        getUser(userResultList, userMap);
        LOG.info("Getuser by groupMap.{}", groupMap);
        getUserByGroup(userResultList, groupMap);
        LOG.info("GetUserArrayByRoleName leave.");
        return userResultList;
    }

    /**
     * Appends the values of the user map, not its keys, to the result; a null map adds nothing.
     */
    private void getUser(List<String> userResultList,
            Map<String, String> userMap) {
        if (userMap == null) {
            return;
        }
        Collection<String> users = userMap.values();
        if (users != null) {
            userResultList.addAll(users);
        }
    }

    /**
     * For each group name in the map's values, asks acsClient for that group in en-us and appends
     * the members of the first match. A null reply ends the whole loop, so later groups are
     * skipped; an empty group list only skips that group. There is no retry or client rebuild, so
     * an exception from acsClient reaches the caller.
     */
    public void getUserByGroup(List<String> userResultList,
            Map<String, String> groupMap) {
        if (groupMap == null) {
            return;
        }
        Collection<String> groups = groupMap.values();
        for (String groupName : groups) {
            ListUserGroupResponse userGroupResponse = acsClient.listUserGroup(groupName, "en-us");
            if (userGroupResponse == null) {
                return;
            }
            List<UserGroup> userGroupList = userGroupResponse.getUserGroups();
            if (userGroupList != null && !userGroupList.isEmpty()) {
                UserGroup userGroup = userGroupList.get(0);
                if (userGroup != null) {
                    List<String> userList = userGroup.getMembers();
                    if (userList != null) {
                        userResultList.addAll(userList);
                    }
                }
            }
        }
    }

    /**
     * Replaces acsClient with a new client from clientProvider for acsUrl unless
     * ValidateUtil.isNull(clientProvider, acsUrl) is true, in which case the old client stays and
     * the retry runs on it again. restTemplate is not touched.
     */
    private void initAcsClient() {
        if (!ValidateUtil.isNull(clientProvider, acsUrl)) {
            acsClient = clientProvider.newClient(acsUrl);
        }
    }

    /**
     * Replaces aosClient with a new client from clientProvider for aosUrl unless
     * ValidateUtil.isNull(clientProvider, aosUrl) is true. The REST methods that call this before
     * their retry still retry on restTemplate, which it does not change.
     */
    private void initAosClient() {
        if (!ValidateUtil.isNull(clientProvider, aosUrl)) {
            aosClient = clientProvider.newClient(aosUrl);
        }
    }

    /**
     * Sets the final state from the error code alone. Code 0 means COMPLETE, and the server's text
     * is replaced by the fixed English success text. Any other code means FAILED, keeping the
     * server text and using Operation failed. only when it is empty. For example, code 12 with
     * text locked stays FAILED with locked. No recorder is set, unlike
     * rebuildResultDescAndRecoder.
     */
    private void rebuildResultDesc(Response response) {
        if (0 == response.getErrorCode()) {
            response.setErrorDescription("Operation succeeded.");
            response.setState(State.COMPLETE);
        } else {
            response.setState(State.FAILED);
            if (StringUtils.isEmpty(response.getErrorDescription())) {
                response.setErrorDescription("Operation failed.");
            }
        }
    }

    /**
     * add Resource Pool
     * @return Response
     */
    public Response addResourcePool(int clusterId,
            TenantResourceUpdateRequest tenantResourceUpdateRequest, String lan) {
        // Posts the pool definition as XML to /tenantxml/resourcepool/?userName=<encoded
        // user>&clusterId=<id>. An encoding failure returns -500 with no text, a second transport
        // exception gives RESID_OM_AOS_0010, and a null body gives RESID_OM_AOS_0019. Otherwise
        // the reply's code, map and lan text are copied, and 0 means COMPLETE.
        Response addResPoolResponse = new Response();
        ResponseEntity<CommonTenantResponse> rsp = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<TenantResourceUpdateRequest> entity = new HttpEntity<>(tenantResourceUpdateRequest, headers);

        // 获取当前登录用户的用户名
        String userName = IAMUtil.getUserDetails().getUsername();
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            addResPoolResponse.setErrorCode(-500);
            addResPoolResponse.setState(State.FAILED);
            return addResPoolResponse;
        }
        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml/resourcepool/").append("?userName=").append(userName).append("&clusterId=").append(
                clusterId);
        try {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            rsp = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
        } catch (Exception e) {
            LOG.error("Add resourcepool has encountered an exception, retry.");
            initAosClient();
            try {
                rsp = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to addResourcePool.");
                addResPoolResponse.setErrorCode(-500);
                addResPoolResponse.setState(State.FAILED);
                addResPoolResponse.setErrorDescription(lan, "RESID_OM_AOS_0010");
                return addResPoolResponse;
            }
        }

        CommonTenantResponse updateTenantResource = rsp.getBody();
        if (null == updateTenantResource) {
            addResPoolResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            addResPoolResponse.setErrorCode(-500);
            addResPoolResponse.setState(State.FAILED);
            return addResPoolResponse;
        }

        addResPoolResponse.setErrorCode(updateTenantResource.getReturnCode());
        addResPoolResponse.setErrorDescriptionRecoder(updateTenantResource.getResultDescriptionMap());
        addResPoolResponse.setErrorDescription(updateTenantResource.getResultDescription(lan));
        if (updateTenantResource.getReturnCode() == 0) {
            addResPoolResponse.setState(State.COMPLETE);
        } else {
            addResPoolResponse.setState(State.FAILED);
        }
        LOG.info("Add resourcepool exit, result is {}.", addResPoolResponse.getErrorCode());
        return addResPoolResponse;
    }

    /**
     * modify Resource Pool
     * @return Response
     */
    public Response modifyResourcePool(int clusterId,
            TenantResourceUpdateRequest tenantResourceUpdateRequest, String lan) {
        // Same as addResourcePool, but it sends a PUT to /tenantxml/resourcepool, without the
        // trailing slash, and reports a second transport failure with RESID_OM_AOS_0011.
        Response modifyResPoolResponse = new Response();
        ResponseEntity<CommonTenantResponse> rsp = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<TenantResourceUpdateRequest> entity = new HttpEntity<TenantResourceUpdateRequest>(
                tenantResourceUpdateRequest, headers);

        // 获取当前登录用户的用户名
        String userName = IAMUtil.getUserDetails().getUsername();
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            modifyResPoolResponse.setErrorCode(-500);
            modifyResPoolResponse.setState(State.FAILED);
            return modifyResPoolResponse;
        }
        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml/resourcepool").append("?userName=").append(userName).append("&clusterId=").append(
                clusterId);
        try {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            rsp = restTemplate.exchange(sb.toString(), HttpMethod.PUT, entity, CommonTenantResponse.class);
        } catch (Exception e) {
            LOG.error("Modify resourcepool has encountered an exception, retry.");
            initAosClient();
            try {
                rsp = restTemplate.exchange(sb.toString(), HttpMethod.PUT, entity, CommonTenantResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to modifyResourcePool.");
                modifyResPoolResponse.setErrorCode(-500);
                modifyResPoolResponse.setState(State.FAILED);
                modifyResPoolResponse.setErrorDescription(lan, "RESID_OM_AOS_0011");
                return modifyResPoolResponse;
            }
        }

        CommonTenantResponse updateTenantResource = rsp.getBody();
        if (null == updateTenantResource) {
            modifyResPoolResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            modifyResPoolResponse.setErrorCode(-500);
            modifyResPoolResponse.setState(State.FAILED);
            return modifyResPoolResponse;
        }
        modifyResPoolResponse.setErrorCode(updateTenantResource.getReturnCode());
        modifyResPoolResponse.setErrorDescriptionRecoder(updateTenantResource.getResultDescriptionMap());
        modifyResPoolResponse.setErrorDescription(updateTenantResource.getResultDescription(lan));
        if (updateTenantResource.getReturnCode() == 0) {
            modifyResPoolResponse.setState(State.COMPLETE);
        } else {
            modifyResPoolResponse.setState(State.FAILED);
        }
        LOG.info("Modify resourcepool exit, result is {}.", modifyResPoolResponse.getErrorCode());
        return modifyResPoolResponse;
    }
		
	/**
	 * Delete Resource Pool, Such as Small Queue,HotDwareHouse And Temp Table.
	 *Function descripttion: Delete Resource Pool.
	 *@param clusterId cluster ID.
	 *@param serviceName service name.
	 *@param resourceName resource name.
	 *@param resourceType resource type.
	 *@param lan the language environment to use.
	 *@return Response The result of deleting class pool.
	 */
	public Response deleteResourcePool(int clusterId, String serviceName, String resourceName, String resourceType, String lan)
	{
		
		// Deletes a pool with a GET whose path segment and query values are URI template
		// variables. resourceName, serviceName, resourceType, clusterId and userName fill the
		// placeholders in that order, so the argument order in getForObject has to match the
		// builder below. A second transport exception gives RESID_OM_AOS_0012 and a null reply
		// RESID_OM_AOS_0019.
		LOG.info("Aos delete resourcePool enter,resourceName is {}.", StringHelper.replaceBlank(resourceName));
		Response response = new Response();
		CommonTenantResponse deleteResourcePool = null;
		String userName = IAMUtil.getUserDetails().getUsername();
		// A null user name throws NullPointerException here; the template expansion encodes the
		// name.
		Objects.requireNonNull(userName);
		StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml/resourcepool/")
          .append("{resourceName}")
          .append("?serviceName=")
          .append("{serviceName}")
          .append("&resourceType=")
          .append("{resourceType}")
          .append("&clusterId=")
          .append("{clusterId}")
          .append("&userName=")
          .append("{userName}");
        try
        {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            // Example: resource q1, service svc, type queue, cluster 1 and user admin expand to
            // .../resourcepool/q1?serviceName=svc&resourceType=queue&clusterId=1&userName=admin.
            deleteResourcePool =
                    restTemplate.getForObject(sb.toString(), CommonTenantResponse.class,
                            resourceName, serviceName, resourceType, clusterId, userName);
        }
        catch (Exception e)
        {
            LOG.error("Delete resourcePool has encountered an exception, retry.");
            initAosClient();
            try
            {
                LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
                deleteResourcePool =
                        restTemplate.getForObject(sb.toString(), CommonTenantResponse.class,
                                resourceName, serviceName, resourceType, clusterId, userName);
            }
            catch (Exception ex)
            {
                LOG.error("Failed to deleteResourcePool.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription(lan, "RESID_OM_AOS_0012");
                return response;
            }
        }
        
        if (deleteResourcePool == null)
        {
            response.setErrorDescription(lan, "RESID_OM_AOS_0019");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        
        response.setErrorCode(deleteResourcePool.getReturnCode());
        response.setErrorDescriptionRecoder(deleteResourcePool.getResultDescriptionMap());
        response.setErrorDescription(deleteResourcePool.getResultDescription(lan));
        
        if (deleteResourcePool.getReturnCode() == 0)
        {
            response.setState(State.COMPLETE);
        }
        else
        {
            response.setState(State.FAILED);
        }
        LOG.info("Aos delete resourcePool user exit, result is {}.",response.getErrorCode());
        
		return response;
	}
	
    /**
     * query resouce pool, contain all AOS resource,include small queue resource pool,colddwareHouse,hotdwareHouse(mppdb)
     * Function descripttion: Query Resource Pool.
     *@param serviceName service name.
     *@param resourceType resource type.
     *@param basedon basis of the query, treated as empty when null.
     *@param lan the language environment to use.
     *@return RESTResponse Query class pool results.
     */
    public RESTResponse<ClusterResourcePoolResponse> queryResourcePool(String serviceName, String resourceType, String basedon, String lan)
	{
		
		// Queries pools across the cluster with a GET built from URI template variables, filled in
		// the order serviceName, userName, resourceType, basedon, lan. A null basedon is sent as
		// an empty value, not the word null. Failure after the retry gives RESID_OM_AOS_0013 and a
		// null reply RESID_OM_AOS_0019. The ClusterResourcePoolResponse payload is attached only
		// for code 0.
		RESTResponse<ClusterResourcePoolResponse> queryResPoolresponse = new RESTResponse<ClusterResourcePoolResponse>();
		CommonTenantResponse rsp = null;
		if(basedon == null)
		{
			basedon = "";
		}
		String userName = IAMUtil.getUserDetails().getUsername();
		// A null user name throws NullPointerException here; the template expansion encodes the
		// name.
		Objects.requireNonNull(userName);
		StringBuilder sb = new StringBuilder(aosUrl);
		sb.append("/tenantxml/clusterresourcepool/")
		  .append("?serviceName=")
		  .append("{serviceName}")
		  .append("&userName=")
		  .append("{userName}")
		  .append("&resourceType=")
		  .append("{resourceType}")
		  .append("&basedon=")
		  .append("{basedon}")
		  .append("&lan=")
		  .append("{lan}");
		try
        {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            rsp = restTemplate.getForObject(sb.toString(), CommonTenantResponse.class,
                    serviceName, userName, resourceType, basedon, lan);
        }
        catch (Exception e)
        {
            LOG.error("Query resourcepool has encountered an exception, retry.");
            initAosClient();
            try
            {
                rsp = restTemplate.getForObject(sb.toString(), CommonTenantResponse.class,
                        serviceName, userName, resourceType, basedon, lan);
            }
            catch (Exception ex)
            {
                LOG.error("Failed to queryResourcePool.");
                queryResPoolresponse.setErrorCode(-500);
                queryResPoolresponse.setState(State.FAILED);
                queryResPoolresponse.setErrorDescription(lan, "RESID_OM_AOS_0013");
                return queryResPoolresponse;
            }
        }
        
        if (rsp == null)
        {
            queryResPoolresponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            queryResPoolresponse.setErrorCode(-500);
            queryResPoolresponse.setState(State.FAILED);
            return queryResPoolresponse;
        }
        
        queryResPoolresponse.setErrorCode(rsp.getReturnCode());
        queryResPoolresponse.setErrorDescription(rsp.getResultDescription(lan));
        
        if (rsp.getReturnCode() == 0)
        {
            queryResPoolresponse.setResObj((ClusterResourcePoolResponse) rsp.getResponse());
            queryResPoolresponse.setState(State.COMPLETE);
        }
        else
        {
            queryResPoolresponse.setState(State.FAILED);
        }
        LOG.info("Query resourcepool exit, result is {}.",queryResPoolresponse.getErrorCode());
		
		return queryResPoolresponse;

	}
    
	/**
     * recovery tenant data:such as class pool,common user data(user and role)
     * Function descripttion: recovery tenant data.
     *@param clusterId The cluster ID.
     *@param request user request.
     *@param lan the language environment to use.
     *@return Response The recovery tenant Response.
     */
    public Response recoveryTenantData(int clusterId, TenantRecoveryRequest request, String lan)
	{
		// Posts the recovery request as XML to /tenantxml/rescovery/, with userName and clusterId
		// as template variables that RestTemplate expands in that order. A second exception gives
		// RESID_OM_AOS_0031 and a null body RESID_OM_AOS_0019. Otherwise code, map and lan text
		// are copied, and the state follows code 0.
		Response recoveryTenResponse = new Response();
		ResponseEntity<CommonTenantResponse> rsp = null;

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_XML);
		HttpEntity<TenantRecoveryRequest> entity = new HttpEntity<TenantRecoveryRequest>(request, headers);
		
		StringBuilder sb = new StringBuilder(aosUrl);
		String userName = IAMUtil.getUserDetails().getUsername();
		sb.append("/tenantxml/rescovery/")
		  .append("?userName=")
		  .append("{userName}")
		  .append("&clusterId=")
		  .append("{clusterId}");
		try
        {
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            rsp =
                    restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class,
                            userName, clusterId);
        }
        catch (Exception e)
        {
            LOG.error("Recovery tenant data has encountered an exception, retry.");
            initAosClient();
            try
            {
                rsp =
                        restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class,
                                userName, clusterId);
            }
            catch (Exception ex)
            {
                LOG.error("Failed to recoveryTenantData.");
                recoveryTenResponse.setErrorCode(-500);
                recoveryTenResponse.setState(State.FAILED);
                recoveryTenResponse.setErrorDescription(lan, "RESID_OM_AOS_0031");
                return recoveryTenResponse;
            }
        }
        
        CommonTenantResponse updateTenantResource = rsp.getBody();
        
        if (updateTenantResource == null)
        {
            recoveryTenResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            recoveryTenResponse.setErrorCode(-500);
            recoveryTenResponse.setState(State.FAILED);
            return recoveryTenResponse;
        }
        
        recoveryTenResponse.setErrorCode(updateTenantResource.getReturnCode());
        recoveryTenResponse.setErrorDescriptionRecoder(updateTenantResource.getResultDescriptionMap());
        recoveryTenResponse.setErrorDescription(updateTenantResource.getResultDescription(lan));
        
        if (updateTenantResource.getReturnCode() == 0)
        {
            recoveryTenResponse.setState(State.COMPLETE);
        }
        else
        {
            recoveryTenResponse.setState(State.FAILED);
        }
        
        LOG.info("Recover tenant data  exit, result is {}.",recoveryTenResponse.getErrorCode());

		return recoveryTenResponse;
	}
    
    /**
     * rebuild the operation result of aos as failed
     * Function descripttion:  Rebuild dostcription and detail of a failed result.
     *@param response object about tenant operation result.
     *@param result object about OM result description.
     */
    private void rebuildResultDescAndRecoder(Response response, Result result) {
        // Used only on the -39 branches, where the description has already been taken from the
        // reply. The state is set to FAILED without looking at the code, and the reply's
        // per-language map becomes the recorder.
        response.setState(State.FAILED);
        if (StringUtils.isEmpty(response.getErrorDescription())){
            response.setErrorDescription("Operation failed.");
        }
        response.setErrorDescriptionRecoder(result.getResultDescriptionMap());
    }
    
    /**
     * rebuild the operation result of aos
     * Function descripttion: Rebuild dostcription and detail of the result from its error code.
     *@param response object about tenant operation result.
     */
    private void rebuildResultDescAndRecoder(Response response) {
        // Example: code 0 becomes COMPLETE with the success text and no recorder. A non-zero code
        // becomes FAILED, keeps its text or gets Operation failed., and its recorder is the
        // description id that UserResultDescEnum gives for that code.
        if (0 == response.getErrorCode()) {
            response.setErrorDescription("Operation succeeded.");
            response.setState(State.COMPLETE);
        } else {
            response.setState(State.FAILED);
            if (StringUtils.isEmpty(response.getErrorDescription())) {
                response.setErrorDescription("Operation failed.");
            }
            response.setErrorDescriptionRecoder(UserResultDescEnum.getDescIdByCode(response.getErrorCode()));
        }
    }
    
    /**
     * rebuild the operation result of aos when opretion role for service
     *@param lan the language environment to use.
     *@param response object about role operation result.
     */
    @SuppressWarnings("unchecked")
    private void rebuildResultDescAndRecoderForRole(String lan, RESTResponse<Object> response){
        // On a non-zero code, rebuilds the description from a resource id for the code plus the
        // names of the failed role's services. For example, services A, B and C give A, B, C in
        // English and A，B，C for zh-cn; a single service gives its name alone; an empty or absent
        // list gives an empty string. Any exception while reading the payload is logged and leaves
        // the earlier description.
        if (0 != response.getErrorCode()) {
            response.setState(State.FAILED);
            if (StringUtils.isEmpty(response.getErrorDescription())){
                response.setErrorDescription("Operation failed.");
            }
            try {
                LOG.error("before response.getResObj()");
                RoleOperationResponse roleOperationResponse = (RoleOperationResponse)response.getResObj();
                LOG.error("before commonResponse.getResponse()");
                Role failedRole = roleOperationResponse.getRole();
                LOG.error("before StringBuffer services");
                StringBuffer services = new StringBuffer("");
                List<ServicePermission> servicePermissions = failedRole.getRolePerm().getServicePermissions();
                LOG.error("after failedRole.getRolePerm().getServicePermissions();");
                if (null == servicePermissions || servicePermissions.size() <= 0){
                    response.setErrorDescription(lan,UserResultDescEnum.getDescIdByCode(response.getErrorCode()),services.toString());
                    return;
                }
                if (servicePermissions.size() != 1){
                    // The loop stops one short of the end so separators go only between names; the
                    // last name is appended after it.
                    for (int servicenum = 0; servicenum < servicePermissions.size()-1; servicenum++) {
                        services.append(servicePermissions.get(servicenum).getServiceName())
                                .append(lan.equalsIgnoreCase("zh-cn") ? "\uff0c" : ", ");
                    }
                    services.append(servicePermissions.get(servicePermissions.size() - 1).getServiceName());
                    response.setErrorDescription(lan,UserResultDescEnum.getDescIdByCode(response.getErrorCode()),services);
                    
                }
                else{
                    services.append(servicePermissions.get(0).getServiceName());
                    response.setErrorDescription(lan,UserResultDescEnum.getDescIdByCode(response.getErrorCode()),services.toString());
                }
            } catch (Exception e){
                LOG.error("Fail to get service list.  {}", e);
                return;
            }
        } else {
            response.setErrorDescription("Operation succeeded.");
            response.setState(State.COMPLETE);
        }
    }
    
    /**
     * Get Logic Clusters And Elastic Group.
     * @param clusterId clusterId
     * @return LogicClusterCommonResponse<LogicClusterResponse> logic clusters and elastic group list.
     */
    public LogicClusterCommonResponse<LogicClusterResponse> getLogicClustersAndElasticGroup(int clusterId){
        // Asks aosClient for the logic clusters and elastic groups of a cluster, retrying once on
        // a rebuilt client. When both attempts throw, the empty response created first is returned
        // with error code 2, a fixed English text and an empty LogicClusterResponse in place of
        // null. A successful call returns the client's object as is, with no code or state
        // mapping.
        LOG.info("Begin to query logic clusters and elastic group list.");
        LogicClusterCommonResponse<LogicClusterResponse> getLogicElasticResponse = new LogicClusterCommonResponse<LogicClusterResponse>();
        try{
            getLogicElasticResponse = aosClient.getLogicClustersAndElasticG(clusterId);
        }
        catch (Exception e) {
            initAosClient();
            try {
                getLogicElasticResponse = aosClient.getLogicClustersAndElasticG(clusterId);
            } catch (Exception ex) {
                LOG.error("query logic cluster exception, e is {}." , e);
                getLogicElasticResponse.setErrorCode(2);
                getLogicElasticResponse.setErrorDescription("connect to aos exception.");
                getLogicElasticResponse.setResObj(new LogicClusterResponse());
                return getLogicElasticResponse;
            }
        }
        
        LOG.info("End to query logic clusters and elastic group list.");
        LOG.debug("End to query logic clusters and elastic group list, list is {}",StringHelper.replaceBlank(getLogicElasticResponse.toString()));
        return getLogicElasticResponse;

    }
    /**
     * get cluster mode 
     * 
     * @param clusterID cluster id
     * @return LogicClusterCommonResponse<LogicClusterMode>
     */
    public LogicClusterCommonResponse<LogicClusterMode> getClusterMode(int clusterID)
    {
        // Returns the client's cluster pattern response unchanged. Unlike the logic cluster query,
        // no fallback object is built, so both attempts throwing return null.
        LOG.info("get MPPServer cluster mode thorw security client.");
        LogicClusterCommonResponse<LogicClusterMode> response = null;
        try
        {
            response = aosClient.getMPPServerClusterPattern(clusterID);
        }
        catch (Exception e)
        {
            initAosClient();
            try
            {
                response = aosClient.getMPPServerClusterPattern(clusterID);
            }
            catch (Exception ex)
            {
                LOG.error("get MPPServer cluster mode thorw security client failed,error is {}", e);
                return response;
            }
        }
        LOG.info("End to get MPPServer cluster mode: {}", (response == null || response.getResObj() == null) ? null
                : StringHelper.replaceBlank(response.getResObj().getCurrentMode()));
        return response;
    }
    /**
     * Create a logic cluster.
     * @param clusterId clusterId
     * @param logicCluster logic cluster.
     * @param lan the language environment to use.
     * @return Response create logic cluster response.
     */
    public Response createLogicCluster(int clusterId, LogicCluster logicCluster,String lan){
        // Creates a logic cluster by posting it as XML to /tenantxml/logicclusters?clusterId=<id>
        // on a new template built here, not the shared one. There is a single attempt: any
        // exception returns -500 with RESID_OM_AOS_0010. A null entity or body gives
        // RESID_OM_AOS_0019. Otherwise code, map and lan text are copied, and 0 means COMPLETE.
        LOG.info("Begin to create logic cluster {}." ,StringHelper.replaceBlank(logicCluster.getLogicClusterName()));
        Response createLogciResponse = new Response();
        ResponseEntity<CommonTenantResponse> repEntity;
        SimpleClientHttpRequestFactory simpleClientRequest = new SimpleClientHttpRequestFactory();
        // 1000 * 60 * 20 = 1,200,000 ms, twenty minutes, applied both to connecting and to
        // reading.
        int timeOut = 1000 * 60 * 20;
        simpleClientRequest.setConnectTimeout(timeOut);
        simpleClientRequest.setReadTimeout(timeOut);
        RestTemplate restTemplateForMpp = new RestTemplate(simpleClientRequest);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<LogicCluster> entity = new HttpEntity<LogicCluster>(logicCluster, headers);
        
        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml")
          .append("/logicclusters");
        sb.append("?clusterId=")
          .append(clusterId);
        
        try
		{
		    LOG.debug("create logic cluster via rest interface.");
            repEntity =
                    restTemplateForMpp.exchange(sb.toString(), HttpMethod.POST, entity, CommonTenantResponse.class);
		}
        catch (Exception e)
        {
            LOG.error("The connection to aos is not available.");
            createLogciResponse.setErrorCode(-500);
            createLogciResponse.setState(State.FAILED);
            createLogciResponse.setErrorDescription(lan, "RESID_OM_AOS_0010");
            return createLogciResponse;
        }

		CommonTenantResponse rsp =
		        ((repEntity == null) || (repEntity.getBody() == null)) ? null : repEntity.getBody();
				
		if (rsp == null)
        {
            createLogciResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            createLogciResponse.setErrorCode(-500);
            createLogciResponse.setState(State.FAILED);
            return createLogciResponse;
        }
		
        createLogciResponse.setErrorCode(rsp.getReturnCode());
        createLogciResponse.setErrorDescriptionRecoder(rsp.getResultDescriptionMap());
		createLogciResponse.setErrorDescription(rsp.getResultDescription(lan));
		
		if (rsp.getReturnCode() == 0)
		{
			createLogciResponse.setState(State.COMPLETE);
		}
		else
		{
			createLogciResponse.setState(State.FAILED);
		}
		LOG.info("End to create logic cluster {}",StringHelper.replaceBlank(logicCluster.getLogicClusterName()));
		return createLogciResponse;

    }
    
    /**
     * modify logicCluster Properties
     * 
     * @param clusterId cluster id
     * @param logicClusterName logicClusterName
     * @param logicClusterProperties logicClusterProperties
     * @param lan language
     * @return Response
     */
    public Response modifyLogicClusterProperties(int clusterId, String logicClusterName, LogicClusterProperty logicClusterProperties, String lan)
    {
        // PUTs the properties as XML to /tenantxml/logiclusterproperty with clusterID,
        // logicClusterName and lan as URI template variables, expanded in that order. It makes one
        // attempt only: an exception gives RESID_OM_AOS_0010 and an empty reply RESID_OM_AOS_0019.
        LOG.info("Begin to modify LogicCluster Properties,logic cluster is {}",StringHelper.replaceBlank(logicClusterName));
        Response modifyLogicResponse = new Response();
        CommonTenantResponse rsp = null;

        ResponseEntity<CommonTenantResponse> repEntity = null;
        SimpleClientHttpRequestFactory simpleClientRequest = new SimpleClientHttpRequestFactory();

        // Same twenty-minute value as createLogicCluster, for both connect and read, on a template
        // built for this call alone.
        int timeOut = 1000 * 60 * 20;
        simpleClientRequest.setConnectTimeout(timeOut);
        simpleClientRequest.setReadTimeout(timeOut);
        RestTemplate restTemplateForMpp = new RestTemplate(simpleClientRequest);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<LogicClusterProperty> entity = new HttpEntity<LogicClusterProperty>(logicClusterProperties, headers);

        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml")
          .append("/logiclusterproperty")
          .append("?clusterID=")
          .append("{clusterID}")
          .append("&logicClusterName=")
          .append("{logicClusterName}")
          .append("&lan=")
          .append("{lan}");

        try
        {
            LOG.debug("modify logicCluster properties via rest interface");
            repEntity =
                    restTemplateForMpp.exchange(sb.toString(), HttpMethod.PUT, entity, CommonTenantResponse.class,
                            clusterId, logicClusterName, lan);
        }
        catch (Exception e)
        {
            LOG.error("The connection to aos is not available.");
            modifyLogicResponse.setErrorCode(-500);
            modifyLogicResponse.setState(State.FAILED);
            modifyLogicResponse.setErrorDescription(lan, "RESID_OM_AOS_0010");
            return modifyLogicResponse;
        }

        rsp = ((repEntity == null) || (repEntity.getBody() == null)) ? null : repEntity.getBody();

        if (rsp == null)
        {
            modifyLogicResponse.setErrorCode(-500);
            modifyLogicResponse.setState(State.FAILED);
            modifyLogicResponse.setErrorDescription(lan, "RESID_OM_AOS_0019");
            return modifyLogicResponse;
        }

        modifyLogicResponse.setErrorCode(rsp.getReturnCode());
        modifyLogicResponse.setErrorDescriptionRecoder(rsp.getResultDescriptionMap());
        modifyLogicResponse.setErrorDescription(rsp.getResultDescription(lan));

        if (rsp.getReturnCode() == 0)
        {
            modifyLogicResponse.setState(State.COMPLETE);
        }
        else
        {
            modifyLogicResponse.setState(State.FAILED);
        }
        LOG.info("end to modify logicCluster properties, logic cluster {}",StringHelper.replaceBlank(logicClusterName));
        return modifyLogicResponse;
    }

    /**
     * switch logic cluster mode
     */
    public Response switchLogicClusterMode(int clusterID, PluginConstantsResponse.ClusterPattern exchangeMode,
            String logicClusterName, String lan) {
        // Switches a logic cluster between patterns with a GET to /tenantxml/switchMode, using its
        // own template and no retry. The query is concatenated directly, with the mode as its enum
        // name and logicClusterName and lan unencoded. For example, cluster 1 gives
        // ?clusterID=1&exchangeMode=<NAME>&logicClusterName=lc1&lan=en-us.
        Response switchLogciResponse = new Response();
        CommonTenantResponse rsp = null;

        // setting timeout in a new restTemplate
        SimpleClientHttpRequestFactory simpleClientRequest = new SimpleClientHttpRequestFactory();
        // 2,100,000 ms is 35 minutes, used for both connect and read.
        int timeOut = 2100000;
        simpleClientRequest.setConnectTimeout(timeOut);
        simpleClientRequest.setReadTimeout(timeOut);
        RestTemplate restTemplateForMpp = new RestTemplate(simpleClientRequest);

        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml").append("/switchMode");
        sb.append("?clusterID=").append(clusterID).append("&exchangeMode=").append(exchangeMode.name())
                .append("&logicClusterName=").append(logicClusterName).append("&lan=").append(lan);

        LOG.info("Begin to Switch Logic Cluster Mode");
        try {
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
        // Posts the extension as XML to /tenantxml/extendation?clusterId=<id>&indexNum=<indexNum>,
        // with indexNum appended as given. It makes one attempt only: an exception gives
        // RESID_OM_AOS_0010 and an empty reply RESID_OM_AOS_0019.
        LOG.info("begin to extend logic cluster {}.", StringHelper.replaceBlank(logicCluster.getLogicClusterName()));
        Response extendLogicResponse = new Response();
        CommonTenantResponse rsp = null;
        ResponseEntity<CommonTenantResponse> repEntity = null;

        SimpleClientHttpRequestFactory simpleClientRequest = new SimpleClientHttpRequestFactory();
        // 2,400,000 ms is 40 minutes, the longest wait among the logic cluster calls.
        int timeOut = 2400000;
        simpleClientRequest.setConnectTimeout(timeOut);
        simpleClientRequest.setReadTimeout(timeOut);
        RestTemplate restTemplateForMpp = new RestTemplate(simpleClientRequest);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<LogicClusterExtend> entity = new HttpEntity<LogicClusterExtend>(logicCluster, headers);
        StringBuilder sb = new StringBuilder(aosUrl);
        sb.append("/tenantxml").append("/extendation");
        sb.append("?clusterId=").append(clusterId);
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

        rsp = (repEntity == null || repEntity.getBody() == null) ? null : repEntity.getBody();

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
        // Runs in two steps on one response object. isRedistributionToLogicCluster first asks AOS
        // whether redistribution is allowed, and a FAILED answer is returned as is. Otherwise
        // redistribution is requested once, with no retry, and its code, map and lan text
        // overwrite those of the check. If that request throws, the response keeps the check's
        // description and map but gets -500 and FAILED.
        CommonTenantResponse rsp = null;
        Response redistributionLogicResponse =
                isRedistributionToLogicCluster(clusterId, logicClusterName, lan);

        // When the check fails, its own code, map and text are what the caller receives.
        if (State.FAILED.equals(redistributionLogicResponse.getState())) {
            return redistributionLogicResponse;
        }

        try {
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
        // Asks aosClient whether data can be redistributed to the logic cluster, with one retry on
        // a rebuilt client. The answer is carried only by the response's code and state, COMPLETE
        // for 0.
        LOG.info("Begin to Switch Logic Cluster Mode");
        Response isRedistribuLogicResponse = new Response();
        CommonTenantResponse rsp = null;

        try {
            rsp = aosClient.isRedistributeToLogicCluster(clusterId, logicClusterName);
        } catch (Exception e) {
            LOG.error("Switch Logic Cluster Mode has encountered an exception, retry.");
            initAosClient();

            try {
                rsp = aosClient.isRedistributeToLogicCluster(clusterId, logicClusterName);
            } catch (Exception ex) {
                LOG.error("Failed to isRedistributionToLogicCluster.");
                isRedistribuLogicResponse.setErrorCode(-500);
                isRedistribuLogicResponse.setState(State.FAILED);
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
        // Returns the client's progress object unchanged on success. When both attempts throw, the
        // empty response created first is filled with code 2, a fixed English text and an empty
        // statistics object, so this path does not return null.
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
                response.setErrorCode(2);
                response.setErrorDescription("connect to aos exception.");
                response.setResObj(new LogicRedistributeStatisticsResponse());
                return response;
            }
        }

        LOG.info("End to query Redistribute Progress.");
        LOG.debug("End to query Redistribute Progress, Redistribute Progress is {}",
                StringHelper.replaceBlank(response.toString()));
        return response;
    }

    /**
     * Posts the independent setting as XML to <acsUrl>/user/xml/setindepdt. On -39 the description
     * stays the reply's plain description, not a per-language one. The reply's map still becomes
     * the recorder, with FAILED.
     */
    public Response setIndepdt(SetUserIndepdtRequest setUserIndepdtRequest) {

        Response response = new Response();
        Result setIndepdt = null;

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);

        HttpEntity<SetUserIndepdtRequest> entity = new HttpEntity<SetUserIndepdtRequest>(setUserIndepdtRequest,
                headers);
        ResponseEntity<Result> rsp = null;

        try {
            // This call retries once on the same shared template, without reinitialising any client.
            rsp = restTemplate.exchange(acsUrl + "/user/xml/setindepdt", HttpMethod.POST, entity, Result.class);

            setIndepdt = rsp.getBody();
        } catch (Exception e) {
            LOG.warn("Retry to set independent from acs.");
            try {
                rsp = restTemplate.exchange(acsUrl + "/user/xml/setindepdt", HttpMethod.POST, entity, Result.class);
                setIndepdt = rsp.getBody();
            } catch (Exception retryException) {
                LOG.error("Failed to setIndepdt.");
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }

        if (ValidateUtil.isNull(setIndepdt)) {
            LOG.error("setIndepdt return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }

        response.setErrorCode(setIndepdt.getResultCode());
        response.setErrorDescription(setIndepdt.getResultDesc());

        if (setIndepdt.getResultCode() == -39) {
            response.setErrorDescription(setIndepdt.getResultDesc());
            rebuildResultDescAndRecoder(response, setIndepdt);
        } else {
            rebuildResultDescAndRecoder(response);
        }

        LOG.info("Set independent exit, result is {}.", response.getErrorCode());
        return response;
    }

    /**
     * Looks one logic cluster up by name, retrying once on a rebuilt client. When both attempts
     * throw, the prebuilt response comes back with code 2, a fixed English text and an empty
     * LogicClusterResponse.
     */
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

    /**
     * Starts redistribution on the physical cluster, passing the parallelism, table list, table
     * count and insert mode from the API object. There is one attempt and no retry. The language
     * for the description comes from APIContextUtil, not from a parameter. An exception or a null
     * reply gives -500 and FAILED with no text.
     */
    public Response redistributionPhysicCluster(int clusterId, APIMppPhysicClusterExtend physicCluster) {
        Response redistributionPhysicResponse = new Response();
        CommonTenantResponse rsp = null;
        String lan = APIContextUtil.getLanguage();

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

    /**
     * Checks through aosClient, retrying once on a rebuilt client, whether the physical cluster
     * can be redistributed. On a reply, only code, recorder map and state are set; the description
     * is left empty.
     */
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
     * Returns the AOS reply itself, not a web Response. If both attempts throw, it returns a new
     * CommonTenantResponse with -500 and a connection text. A null reply becomes one with -500 and
     * no text, so callers always receive an object.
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
        // Returns the cluster id of the first tenant tree entry in the reply. It returns -500
        // instead when the call fails twice, when the reply or its payload is null, or when the
        // entry list is empty, so -500 stands for every failure.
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
        // The payload is read as a TenantTreeInfoResponse; the reply's return code is not
        // consulted.
        TenantTreeInfoResponse tenant = (TenantTreeInfoResponse) rsp.getResponse();
        if (CollectionUtils.isEmpty(tenant.getTenantTreeInfos())) {
            LOG.error("get ClusterId By TenantId failed.");
            return -500;
        }
        // only the first tenant tree entry is used
        int clusterId = tenant.getTenantTreeInfos().get(0).getClusterId();
        LOG.info("End get ClusterId:{} By TenantId:{}.", clusterId, StringHelper.replaceBlank(tenantID));
        return clusterId;
    }

    /**
     * Passes straight to aosClient with no retry, catch or response mapping, so any exception
     * reaches the caller and the reply is returned unchanged.
     */
    public com.huawei.bigdata.om.aos.api.model.security.aos.role.response.ListStringResponse syncDrRole(SyncDrUserRoleRequest syncDrUserRoleRequest) {
        return aosClient.syncDrRole(syncDrUserRoleRequest);
    }

    /**
     * Direct delegation to acsClient, like syncDrRole, with no retry and no exception handling.
     */
    public ListStringResponse syncDrUserGroup(SyncDrUserGroupRequest syncDrUserGroupRequest) {
        return acsClient.syncDrUserGroup(syncDrUserGroupRequest);
    }

    /**
     * Same pass-through to acsClient, for users; a failure surfaces as the client's own exception.
     */
    public ListStringResponse syncDrUser(SyncDrUserRequest syncDrUserRequest) {
        return acsClient.syncDrUser(syncDrUserRequest);
    }

}
