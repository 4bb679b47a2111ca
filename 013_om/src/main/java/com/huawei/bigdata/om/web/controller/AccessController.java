/*
 * Spring MVC endpoints under /access take role, user, group, password-policy, keytab, tenant and
 * resource-pool requests from the web console, check them, and hand the work to a SecurityClient
 * kept in the HTTP session. Most write endpoints run the same gates in order: WebUtils.isLicValid,
 * a null check of the inputs, then a cluster-stage check. Each gate that fails returns an error
 * response rather than throwing. Three private stage checks differ in which ClusterStage values
 * they block and which error codes they set, so the one an endpoint calls decides whether it still
 * runs during an observation period. After a successful change to users, roles or groups, the
 * affected user names go to HeartbeatEventManager and, for some actions, to
 * ControllerHtttpClient.doExecute; calls keyed by a tenant ID resolve their cluster through
 * SecurityClient.getClusterIdByTenantId, while most others use WebUtils.getUniqueClusterId on the
 * inherited controllerClient.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.acs.api.model.security.acs.OrderEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchNameRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ResetPasswordRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UnlockUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.RolePermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.ServicePermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.resource.ResourceInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ResourceQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ServiceQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ViewQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.view.ViewResourceType;
import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.DependPermissionQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformationWithoutTime;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.request.RoleInforQueryRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleBatchDeleteResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleInforQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantPermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceDefinition;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.QueryTenantResourceRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantRecoveryRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceMonitor;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantServiceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.UpdateTenantResourcePoolRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePlan;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePoolResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CompatibleResourcePoolResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.MonitorBean;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenancyAvailableServiceResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourceQueuePlanResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourceResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourcesResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantServiceResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantSummaryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantTreeInfoResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantUserGroupResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantUserResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantsSummaryResponse;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.data.update.ClusterStage;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.web.api.service.AuthorityResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.client.SecurityClient;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.proto.AvailableTenantServices;
import com.huawei.bigdata.om.web.model.proto.BatchOperateResponse;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.security.CommandType;
import com.huawei.bigdata.om.web.model.security.role.AddRoleRequest;
import com.huawei.bigdata.om.web.model.security.role.CommandRequest;
import com.huawei.bigdata.om.web.model.security.role.ModifyRoleRequest;
import com.huawei.bigdata.om.web.model.security.user.AuthenAccountRequest;
import com.huawei.bigdata.om.web.model.security.user.AuthenAccountResponse;
import com.huawei.bigdata.om.web.security.ControllerHtttpClient;
import com.huawei.bigdata.om.web.security.iam.HeartbeatEventManager;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.BatchResponseUtil;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;

/**
 * RBAC Controller.
 *
 */
@Controller
@RequestMapping("/access")
@SessionAttributes("securityClient")
@DependsOn("dockWith4AClient")
public class AccessController extends BaseController
{
    public static final String DEFAULT_QUERY_START = "0";

    public static final String DEFUALT_QUERY_COUNT = "10";

    public static final String DEFUALT_USER = "0";

    /**
     * addUser writes this value into every AddUserRequest before sending it. Accounts created
     * through this controller therefore carry "1" in their default-user flag, whatever the browser
     * sent.
     */
    public static final String NOT_DEFUALT_USER = "1";

    public static final String DEFAULT_ROLE_NAME = "";

    /**
     * getService, getView, getResource and getResourcebyUser pass this fixed language to
     * SecurityClient and do not use the language cookie. Other endpoints read the cookie through
     * WebUtils.getLanFromCookies.
     */
    public static final String DEFAULT_LANGUAGE = "en";

    public static final String DEFAULT_VERSION = "1.0";

    public static final String DEFAULT_RESOURCE_FULL_NAME = "";

    public static final String DEFAULT_RESOURCE_NAME = "";

    public static final String DEFAULT_RESOURCE_TYPE = "";

    /**
     * When tenant management is hidden, getResource and getResourcebyUser compare the service and
     * view names with ROLE_SERVICE_MANAGE and ROLE_MANAGE_VIEW, ignoring case. They then strip the
     * entries whose name or type matches ROLE_TENANT_NAME, again ignoring case.
     */
    public static final String ROLE_SERVICE_MANAGE = "Manager";

    public static final String ROLE_MANAGE_VIEW = "HOM";

    public static final String ROLE_TENANT_NAME = "Tenant";

    private static final Logger LOGGER = LoggerFactory.getLogger(AccessController.class);

    /**
     * getUserKeytab looks up this group by name. A requested user found in its user list may have
     * a keytab generated only when that user is the one logged in.
     */
    private static final String INDEPDT_GROUP = "independent";

    /**
     * Both values are computed once, when the class loads. KEYTAB_DOWNLOAD_FOLDER joins the data
     * home, "Manager", "keytab" and "downloaddir" with the platform separator, and
     * downloadCurrentUserKeytabFile appends one more separator and the requested file name to it.
     */
    private static final String BIGDATA_DATA_HOME = EnvUtil.getBigdataDataHome();

    private static final String KEYTAB_DOWNLOAD_FOLDER = BIGDATA_DATA_HOME + File.separator + "Manager" + File.separator
        + "keytab" + File.separator + "downloaddir";

    /**
     * Generic failure code, set when a parameter is null or invalid, when the command type is
     * unknown and when an independent user's keytab is refused.
     */
    private static final int ERROR_CODE = -500;

    /**
     * Returned by deleteRole and modifyRole when the first role record returned for the name has
     * its default flag set.
     */
    private static final int ERR_DEFAULT_ROLE_NOT_SUPPORT = -105;

    /**
     * convert2RoleRequest compares WebUtils.getUniqueClusterId with this value. On a match it
     * leaves every permission source as the client sent it.
     */
    private static final int ERR_CLUSTER_ID = -1;

    /**
     * Every endpoint that calls WebUtils.isLicValid sets this code when the license check fails,
     * before it looks at any other input.
     */
    private static final int ERR_LIC_INVALID = -355;

    /**
     * Callers of resetPasswordCheckParam compare against this value. valiteClient writes the
     * literal 0, and its callers test getErrorCode() != 0, which is the same rule.
     */
    private static final int SUCCESS_CODE = 0;

    /**
     * Spring parses this into syn = true when addRole is called without a syn parameter.
     */
    private static final String DEFAULT_SYN_BOOLEAN = "true";

    /**
     * Splits the titles query parameter of the statistics endpoints. For example, "cpu,mem"
     * becomes the two-element list [cpu, mem].
     */
    private static final String SEPARATE_SYMBOL = ",";

    /**
     * The only policy name passed to getPasswordPolicy and modifyPasswordPolicy, so both endpoints
     * read and write that single policy.
     */
    private static final String DEFAULT_POLICYNAME = "default";

    /**
     * Supplies the IAMUserDetails of the logged-in user. The keytab endpoints compare its user
     * name against requested user names and file names.
     */
    @Autowired
    private AuthorityResourceService authorityService;

    /**
     * Receives the names of users whose account, role or group changed or who were deleted, but
     * only after SecurityClient reports success with error code 0.
     */
    @Autowired
    private HeartbeatEventManager heartbeatEventManager;

    @Autowired
    private DockWith4AClient dockWith4AClient;

    /**
     * add new role
     *
     * @param securityClient acc client
     * @param addroleRequest add role api request
     * @param syn synchronous or asynchronous
     * @param httpServletRequest servlet request
     * @return return response token
     */
    @RequestMapping(value = "/role/roles.do", method = RequestMethod.POST)
    @ResponseBody
    public Response addRole(@ModelAttribute SecurityClient securityClient, @RequestBody AddRoleRequest addroleRequest,
        @RequestParam(value = "syn", required = false, defaultValue = DEFAULT_SYN_BOOLEAN) boolean syn,
        HttpServletRequest httpServletRequest)
    {
        // The license gate comes first, so an invalid license is reported even for a request whose
        // body or client is missing.
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            response.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            LOGGER.error("License is invalid.Please import a new license.");
            return response;
        }

        // The servlet request is part of the null check because the language cookie is read from
        // it on the next step.
        if (ValidateUtil.isNull(securityClient, addroleRequest, httpServletRequest))
        {
            Response invalidParameterResponse = new Response();
            invalidParameterResponse.setErrorCode(ERROR_CODE);
            invalidParameterResponse.setState(State.FAILED);
            invalidParameterResponse.setErrorDescription("invalid parameter");
            LOGGER.error("The parameter is null.");
            return invalidParameterResponse;
        }

        // The cookie language drives both the stage-check message and the language handed to
        // SecurityClient.addRole.
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        // A null result means the current stage allows the change. A non-null response is returned
        // unchanged: -4 during UPDATE_MODE and -5 during OBSERVATION_PERIOD.
        Response response = clusterStageCheckForAos(language);
        if (response != null)
        {
            return response;
        }

        // the request is not null.
        RoleInformationWithoutTime roleInfo = addroleRequest.getRoleInfo();
        // The role payload is checked only after the stage check, so during an update a request
        // with no roleInfo still gets the stage error.
        if (roleInfo == null)
        {
            Response addRole = new Response();
            addRole.setErrorCode(ERROR_CODE);
            addRole.setState(State.FAILED);
            addRole.setErrorDescription("Operation failed.");
            LOGGER.error("The roleInformation is null.");
            return addRole;
        }
        // StringUtils.isEmpty rejects null and "" but lets a whitespace-only name such as " "
        // through to SecurityClient.
        if (StringUtils.isEmpty(roleInfo.getName()))
        {
            Response addRole = new Response();
            addRole.setErrorCode(ERROR_CODE);
            addRole.setState(State.FAILED);
            addRole.setErrorDescription("Operation failed.");
            LOGGER.error("The role name can not be {}.", StringHelper.replaceBlank(roleInfo.getName()));
            return addRole;
        }
        // This call mutates the permissions inside addroleRequest, so it must run before
        // securityClient.addRole sends the request.
        convert2RoleRequest(addroleRequest);

        LOGGER.info("Add role enter, add role name = {}", StringHelper.replaceBlank(roleInfo.getName()));
        // The syn flag from the query string is passed through, and the response from
        // SecurityClient is returned as is.
        Response addRole = securityClient.addRole(addroleRequest, syn, language);
        LOGGER.info("Add role exit.");
        return addRole;
    }

    /**
     * <br>
     * set current unique cluster id
     *
     * @param addroleRequest add role api request
     */
    private void convert2RoleRequest(AddRoleRequest addroleRequest)
    {
        // Rewrites the source of every ServicePermission in the request to the cluster ID as text.
        // It returns early, leaving the request untouched, when there is no RolePermission, when
        // its service permission list is null or empty, or when the cluster ID is ERR_CLUSTER_ID.
        RolePermission rolePermission = addroleRequest.getRolePerm();
        if (rolePermission == null)
        {
            return;
        }
        List<ServicePermission> servicePermissions = rolePermission.getServicePermissions();
        if (CollectionUtils.isEmpty(servicePermissions))
        {
            return;
        }
        // Example: if getUniqueClusterId returns 3, sourceId becomes "3"; if it returns -1, the
        // method stops here and the client's sources stay as sent.
        int clusterId = WebUtils.getUniqueClusterId(controllerClient);
        if (clusterId == ERR_CLUSTER_ID)
        {
            return;
        }
        String sourceId = Integer.toString(clusterId);
        // The equals test only skips rewriting a source that already matches. After the loop every
        // entry carries sourceId, so with cluster 3 the sources "1", null and "3" all end up as
        // "3".
        for (ServicePermission servicePermission : servicePermissions)
        {
            if (!StringUtils.equals(servicePermission.getSource(), sourceId))
            {
                servicePermission.setSource(sourceId);
            }
        }
    }

    /**
     * Execute a command on the service.
     *
     * @param securityClient acc client
     * @param commandRequest command request
     * @param httpServletRequest servlet request
     * @return response
     */
    @RequestMapping(value = "/role/permission/services/{serviceName}/command.do", method = RequestMethod.POST)
    @ResponseBody
    public Response executeCommand(@PathVariable String serviceName, @ModelAttribute SecurityClient securityClient,
        @RequestBody CommandRequest commandRequest, HttpServletRequest httpServletRequest)
    {
        // Same license gate as addRole. The description is set through the one-argument setter,
        // without the cookie language.
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            response.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            LOGGER.error("License is invalid.Please import a new license.");
            return response;
        }

        // The path variable serviceName is included, so a missing service name is refused before
        // the command type is inspected.
        if (ValidateUtil.isNull(serviceName, securityClient, commandRequest, httpServletRequest))
        {
            Response response = new Response();
            response.setErrorCode(ERROR_CODE);
            response.setState(State.FAILED);
            response.setErrorDescription("invalid parameter");
            LOGGER.error("The parameter is null.");
            return response;
        }
        boolean isAllowedType = false;//input param should be included in CommandType
        // A null or empty command type matches no constant and is refused as an invalid command
        // type.
        String command = commandRequest.getCommandType();
        // The loop does not break, but the result is the same: isAllowedType becomes true when any
        // constant's toString() equals the command under String.equals. Comparison is exact, so a
        // value that differs in case or has surrounding spaces is refused.
        for (CommandType ctype : CommandType.values())
        {
            if (ctype.toString().equals(command))
            {
                isAllowedType = true;
            }
        }

        if (!isAllowedType)
        {
            Response response = new Response();
            response.setErrorCode(ERROR_CODE);
            response.setState(State.FAILED);
            response.setErrorDescription("invalid command type");
            LOGGER.error("Command type is not supported.");
            return response;
        }
        LOGGER.info("commandRequest detail {} servicename is {}.", StringHelper.replaceBlank(commandRequest.toString()),
            StringHelper.replaceBlank(serviceName));

        String language = WebUtils.getLanFromCookies(httpServletRequest);

        String commmandType = commandRequest.getCommandType();
        if (StringUtils.isEmpty(commmandType))
        {
            Response rsp = new Response();
            rsp.setErrorCode(ERROR_CODE);
            rsp.setState(State.FAILED);
            rsp.setErrorDescription("Operation failed.");
            LOGGER.error("The command type can not be empty.");
            return rsp;
        }
        // The params map must be present; ValidateUtil.isNull decides what counts as missing.
        HashMap<String, String> params = commandRequest.getParams();
        if (ValidateUtil.isNull(params))
        {
            Response response = new Response();
            response.setErrorCode(ERROR_CODE);
            response.setState(State.FAILED);
            response.setErrorDescription("invalid parameter");
            LOGGER.error("The parameter is null.");
            return response;
        }
        LOGGER.info("Execute command enter, commandtype = {}", StringHelper.replaceBlank(commmandType));

        // The command runs against the unique cluster ID, with the service name taken from the URL
        // path, not from the request body.
        Response excuteRsp = securityClient
            .executeCommand(WebUtils.getUniqueClusterId(controllerClient), serviceName, commandRequest, language);
        LOGGER.info("Execute command exit.");
        return excuteRsp;
    }

    /**
     * Blocks only UPDATE_MODE and returns null in every other stage, including OBSERVATION_PERIOD.
     * deleteUser, batchDeleteUser, the export endpoints, lockUser, deleteGroup, batchDeleteGroup
     * and both password resets rely on it.
     */
    private Response updateModeCheckForAcs(String lan)
    {
        Response updateResponse = null;
        try
        {
            int ordinal = controllerClient.getCurrentClusterStage();
            ClusterStage clusterStage;
            // The controller reports the stage as an ordinal. Any value greater than or equal to
            // the number of ClusterStage constants is treated as LIFE_CYCLE, so with five
            // constants an ordinal of 7 maps to LIFE_CYCLE. A negative ordinal passes this test
            // and makes the array access throw, which ends in the catch below.
            if (ordinal < ClusterStage.values().length)
            {
                clusterStage = ClusterStage.values()[ordinal];
            }
            else
            {
                clusterStage = ClusterStage.LIFE_CYCLE;
            }
            if (ClusterStage.UPDATE_MODE.equals(clusterStage))
            {
                updateResponse = new Response();
                // The result code comes from ResultEnum.ERR_UPDATE_MODE_ENABLED. The description
                // is resolved for the cookie language, while the recorder field gets
                // LanguageRepository.getAllLanResById for the same resource ID.
                updateResponse.setErrorCode(ResultEnum.ERR_UPDATE_MODE_ENABLED.getResultCode());
                updateResponse.setState(State.FAILED);
                updateResponse.setErrorDescription(lan, "RESID_OM_CLUSTERUPDATE_0002");
                updateResponse.setErrorDescriptionRecoder(
                    LanguageRepository.getAllLanResById("RESID_OM_CLUSTERUPDATE_0002"));
            }
            else
            {
                updateResponse = null;
            }
        }
        catch (Throwable e)
        {
            // Any Throwable while reading the stage is logged at warn level and the method returns
            // null. The caller treats null as permission, so a failed stage lookup lets the
            // request go ahead.
            LOGGER.warn("", e);
        }
        return updateResponse;
    }

    /**
     * Blocks both UPDATE_MODE and OBSERVATION_PERIOD, using the same ResultEnum code for both and
     * a different message ID for each. addUser, modifyUser, addGroup and modifyGroup use it, so
     * those writes stop for the whole observation period.
     */
    private Response updateModeCheckForHandlingAcsData(String lan)
    {
        Response handleResponse = null;
        try
        {
            int ordinal = controllerClient.getCurrentClusterStage();
            ClusterStage clusterStage;
            // Same ordinal-to-stage mapping as updateModeCheckForAcs: an out-of-range value
            // becomes LIFE_CYCLE, and LIFE_CYCLE is allowed.
            if (ordinal < ClusterStage.values().length)
            {
                clusterStage = ClusterStage.values()[ordinal];
            }
            else
            {
                clusterStage = ClusterStage.LIFE_CYCLE;
            }
            if (ClusterStage.UPDATE_MODE.equals(clusterStage))
            {
                handleResponse = new Response();
                handleResponse.setErrorCode(ResultEnum.ERR_UPDATE_MODE_ENABLED.getResultCode());
                handleResponse.setState(State.FAILED);
                handleResponse.setErrorDescription(lan, "RESID_OM_CLUSTERUPDATE_0002");
                handleResponse.setErrorDescriptionRecoder(
                    LanguageRepository.getAllLanResById("RESID_OM_CLUSTERUPDATE_0002"));
            }
            else if (ClusterStage.OBSERVATION_PERIOD.equals(clusterStage))
            {
                // During the observation period the code stays ERR_UPDATE_MODE_ENABLED; only the
                // message ID changes to RESID_OM_CLUSTERUPDATE_0003.
                handleResponse = new Response();
                handleResponse.setErrorCode(ResultEnum.ERR_UPDATE_MODE_ENABLED.getResultCode());
                handleResponse.setState(State.FAILED);
                handleResponse.setErrorDescription(lan, "RESID_OM_CLUSTERUPDATE_0003");
                handleResponse.setErrorDescriptionRecoder(
                    LanguageRepository.getAllLanResById("RESID_OM_CLUSTERUPDATE_0003"));
            }
            else
            {
                handleResponse = null;
            }
        }
        catch (Throwable e)
        {
            // As in updateModeCheckForAcs, a failure is logged and null comes back, so the
            // operation goes ahead.
            LOGGER.warn("", e);
        }
        return handleResponse;
    }

    /**
     * Delete specified role
     *
     * @param securityClient acc client
     * @param roleName delete role name
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/role/roles/{roleName}.do", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteRole(@ModelAttribute SecurityClient securityClient, @PathVariable String roleName,
        HttpServletRequest httpServletRequest)
    {
        // Logging happens before the license check, so the role name is recorded even for requests
        // that are then refused.
        LOGGER.info("Delete role enter, delete role name = {}", StringHelper.replaceBlank(roleName));

        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        // Unlike addRole, an empty roleName is refused here before the stage check.
        if (ValidateUtil.isNull(securityClient) || StringUtils.isEmpty(roleName))
        {
            Response deleteRole = new Response();
            deleteRole.setErrorCode(ERROR_CODE);
            deleteRole.setState(State.FAILED);
            deleteRole.setErrorDescription("Operation failed.");
            LOGGER.error("The role name can not be {}.", StringHelper.replaceBlank(roleName));
            return deleteRole;
        }

        String language = WebUtils.getLanFromCookies(httpServletRequest);
        Response response = clusterStageCheckForAos(language);
        if (response != null)
        {
            return response;
        }

        // The role is read back first so that default roles can be refused. A non-zero error code
        // from the lookup is copied, with its description, into a FAILED response.
        RESTResponse<RoleInforQueryResponse> role = securityClient.queryRoleByName(roleName, language);
        if (role.getErrorCode() != SUCCESS_CODE)
        {
            response = new Response();
            response.setErrorCode(role.getErrorCode());
            response.setState(State.FAILED);
            String errorDescription = role.getErrorDescription();
            LOGGER.error("error={}.", errorDescription);
            response.setErrorDescription(errorDescription);
            return response;
        }

        RoleInforQueryResponse roleInforQueryResponse = role.getResObj();
        // Only the first entry of the returned role list is inspected. When its default flag is
        // true the delete is refused with ERR_DEFAULT_ROLE_NOT_SUPPORT and
        // SecurityClient.deleteRole is not called.
        if ((roleInforQueryResponse.getRoleInformations() != null)
            && (roleInforQueryResponse.getRoleInformations().get(0) != null) && roleInforQueryResponse
            .getRoleInformations().get(0).getDefaultFlag())
        {
            response = new Response();
            response.setErrorCode(ERR_DEFAULT_ROLE_NOT_SUPPORT);
            response.setState(State.FAILED);
            String errorDescription =
                "The default role " + StringHelper.replaceBlank(roleName) + " does not support this function.";
            response.setErrorDescription(errorDescription);
            return response;
        }

        // Reached only for an existing, non-default role in an allowed cluster stage.
        Response deleteRole = securityClient.deleteRole(roleName, language);
        LOGGER.info("Delete role exit.");
        return deleteRole;
    }

    /**
     * Batch delete roles
     *
     * @param securityClient acc client
     * @param batchNameRequest batch names request
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/role/roles/batchdelete.do", method = RequestMethod.POST)
    @ResponseBody
    public BatchOperateResponse batchDeleteRole(@ModelAttribute SecurityClient securityClient,
        @RequestBody BatchNameRequest batchNameRequest, HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Batch delete role enter.");
        // The language is read before the license check so that the license error can be resolved
        // through the language-aware setter.
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        BatchOperateResponse batchResponse = new BatchOperateResponse();
        if (!WebUtils.isLicValid(controllerClient))
        {
            batchResponse.setErrorCode(ERR_LIC_INVALID);
            batchResponse.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            batchResponse.setErrorDescription(language, "RESID_OM_LICENSE_CONTROLLER_0013");
            return batchResponse;
        }

        // The two null checks are joined by ||, so a missing client or a missing name list gives
        // the same "Operation failed." response.
        if (ValidateUtil.isNull(securityClient) || ValidateUtil.isNull(batchNameRequest))
        {
            batchResponse.setErrorCode(ERROR_CODE);
            batchResponse.setState(State.FAILED);
            batchResponse.setErrorDescription("Operation failed.");
            return batchResponse;
        }

        // A blocked stage arrives as a plain Response. It is rewritten into a BatchOperateResponse
        // through setEndResponse(state, description) plus the error code, because this endpoint
        // returns the batch type.
        Response response = clusterStageCheckForAos(language);
        if (response != null)
        {
            batchResponse = new BatchOperateResponse();
            batchResponse.setEndResponse(response.getState(), response.getErrorDescription());
            batchResponse.setErrorCode(response.getErrorCode());
            return batchResponse;
        }

        // The untyped resObj is cast to RoleBatchDeleteResponse, and
        // BatchResponseUtil.converResult turns it into the BatchOperateResponse that is returned,
        // using the cookie language.
        RESTResponse<Object> restResponse = securityClient.batchDeleteRole(batchNameRequest, language);
        RoleBatchDeleteResponse roleBatchDeleteResponse = (RoleBatchDeleteResponse) restResponse.getResObj();
        BatchOperateResponse rsp = BatchResponseUtil.converResult(roleBatchDeleteResponse, language);
        LOGGER.info("Delete role exit.");
        return rsp;
    }

    /**
     * Modify specified role information
     *
     * @param securityClient acc client
     * @param roleName modify role name
     * @param modifyRoleRequest modify request
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/role/roles/{roleName}.do", method = RequestMethod.PUT)
    @ResponseBody
    public Response modifyRole(@ModelAttribute SecurityClient securityClient, @PathVariable String roleName,
        @RequestBody ModifyRoleRequest modifyRoleRequest, boolean syn, HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Modify role enter, modify role name = {}", StringHelper.replaceBlank(roleName));

        // Same license gate as the other role writes; it runs before the inputs are examined.
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        // Checks the client, the path name and the body, but not the servlet request, which is
        // read for its cookie next.
        if (ValidateUtil.isNull(securityClient, roleName, modifyRoleRequest))
        {
            Response response = new Response();
            response.setErrorCode(ERROR_CODE);
            response.setState(State.FAILED);
            response.setErrorDescription("invalid parameter");
            LOGGER.error("The parameter is null.");
            return response;
        }

        String language = WebUtils.getLanFromCookies(httpServletRequest);
        // The stage check comes before the body is inspected, so an update or observation period
        // is reported before any payload error.
        Response response = clusterStageCheckForAos(language);
        if (response != null)
        {
            return response;
        }

        RoleInformationWithoutTime roleInfo = modifyRoleRequest.getRoleInfo();
        if (roleInfo == null)
        {
            Response modifyRole = new Response();
            modifyRole.setErrorCode(ERROR_CODE);
            modifyRole.setState(State.FAILED);
            modifyRole.setErrorDescription("invalid parameter");
            LOGGER.error("The parameter is invalid.");
            return modifyRole;
        }
        String name = roleInfo.getName();
        // The body must name the same role as the URL, compared exactly. Path "r1" with body "R1"
        // is refused, and so is an empty body name.
        if (StringUtils.isEmpty(name) || !roleName.equals(name))
        {
            Response modifyRole = new Response();
            modifyRole.setErrorCode(ERROR_CODE);
            modifyRole.setState(State.FAILED);
            modifyRole.setErrorDescription("invalid parameter");
            LOGGER.error("The parameter is invalid.");
            return modifyRole;
        }

        // Same default-role lookup and refusal as in deleteRole, so default roles cannot be
        // modified here.
        RESTResponse<RoleInforQueryResponse> role = securityClient.queryRoleByName(roleName, language);
        if (role.getErrorCode() != SUCCESS_CODE)
        {
            response = new Response();
            response.setErrorCode(role.getErrorCode());
            response.setState(State.FAILED);
            String errorDescription = role.getErrorDescription();
            LOGGER.error("error={}.", StringHelper.replaceBlank(errorDescription));
            response.setErrorDescription(errorDescription);
            return response;
        }

        RoleInforQueryResponse roleInforQueryResponse = role.getResObj();
        if (roleInforQueryResponse.getRoleInformations() != null
            && roleInforQueryResponse.getRoleInformations().get(0) != null
            && roleInforQueryResponse.getRoleInformations().get(0).getDefaultFlag())
        {
            response = new Response();
            response.setErrorCode(ERR_DEFAULT_ROLE_NOT_SUPPORT);
            String errorDescription =
                "The default role " + StringHelper.replaceBlank(roleName) + " does not support this function.";
            response.setErrorDescription(errorDescription);
            response.setState(State.FAILED);
            return response;
        }

        // convert2RoleRequest takes an AddRoleRequest, so ModifyRoleRequest is a subtype of it.
        // The permission sources are rewritten to the unique cluster ID before sending.
        convert2RoleRequest(modifyRoleRequest);
        Response modifyRole = securityClient.modifyRole(modifyRoleRequest, syn, language);
        // Only after SecurityClient reports error code 0 are the holders of the role looked up.
        // Each of them is recorded as a modified user, so their sessions learn of the change.
        if (modifyRole != null && modifyRole.getErrorCode() == 0)
        {
            // find user which contains this role
            List<String> userArrayByRoleName = securityClient.getUserListByRoleName(roleName, language);
            LOGGER.info("This role {} relation user name list is {}", StringHelper.replaceBlank(roleName),
                userArrayByRoleName);
            // Every user name in the list gets its own recordModUserEvent call; an empty list
            // records nothing.
            for (String userName : userArrayByRoleName)
            {
                this.heartbeatEventManager.recordModUserEvent(userName);
            }
        }
        LOGGER.info("Modify role exit.");
        return modifyRole;
    }

    /**
     * Query role information by name
     *
     * @param securityClient acc client
     * @param roleName query role name
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/role/roles/{roleName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<RoleInforQueryResponse> queryRoleByName(@ModelAttribute SecurityClient securityClient,
        @PathVariable String roleName, HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Query role information enter, query role name = {}", StringHelper.replaceBlank(roleName));
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        // Read-only endpoint: there is no license or stage check, only the client and role-name
        // check.
        if (ValidateUtil.isNull(securityClient) || StringUtils.isEmpty(roleName))
        {
            RESTResponse<RoleInforQueryResponse> roleInfo = new RESTResponse<RoleInforQueryResponse>();
            roleInfo.setErrorCode(ERROR_CODE);
            roleInfo.setErrorDescription("Operation failed.");
            LOGGER.error("The role name can not be {}.", StringHelper.replaceBlank(roleName));
            return roleInfo;
        }

        // Delegates with the cookie language and returns the SecurityClient result unchanged,
        // including its error code.
        RESTResponse<RoleInforQueryResponse> roleInfo = securityClient.queryRoleByName(roleName, lan);
        LOGGER.info("Query role information exit.");
        return roleInfo;
    }

    /**
     * Query role list
     *
     * @param securityClient acc client
     * @param offset offset in pagination
     * @param limit limit in pagination
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/role/roles.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<RoleInforQueryResponse> queryRoleList(@ModelAttribute SecurityClient securityClient,
        @RequestParam(value = "offset", required = false, defaultValue = DEFAULT_QUERY_START) int offset,
        @RequestParam(value = "limit", required = false, defaultValue = DEFUALT_QUERY_COUNT) int limit,
        @RequestParam(value = "filter", required = false, defaultValue = "") String filter,
        HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Get role list enter, offset = {}, limit = {}", offset, limit);
        RESTResponse<RoleInforQueryResponse> queryRoleList = null;
        // Only the client is required. offset, limit and filter already have values from their
        // @RequestParam defaults.
        if (ValidateUtil.isNull(securityClient))
        {
            queryRoleList = new RESTResponse<RoleInforQueryResponse>();
            queryRoleList.setErrorCode(ERROR_CODE);
            queryRoleList.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return queryRoleList;
        }

        // go ahead by default
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        // The request carries paging, the cookie language, the filter and the literal "ALL" as its
        // last argument.
        queryRoleList =
            securityClient.queryRoleList(new RoleInforQueryRequest(offset, limit, lan, filter, "ALL"));
        LOGGER.info("Get role list exit.");
        return queryRoleList;
    }

    /**
     * Get all available services
     *
     * @param securityClient acc client
     * @param roleName role name
     * @return response token
     */
    @RequestMapping(value = "/role/permission/services.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ServiceQueryResponse> getService(@ModelAttribute SecurityClient securityClient,
        @RequestParam(value = "roleName", required = false, defaultValue = "") String roleName)
    {
        LOGGER.info("Get service enter.");
        RESTResponse<ServiceQueryResponse> service = null;

        // A missing client is the only refusal; roleName may be "" from its default.
        if (ValidateUtil.isNull(securityClient))
        {
            service = new RESTResponse<ServiceQueryResponse>();
            service.setErrorCode(ERROR_CODE);
            service.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return service;
        }

        // go ahead by default
        service = securityClient.getService(WebUtils.getUniqueClusterId(controllerClient), DEFAULT_LANGUAGE, roleName);
        LOGGER.info("Get service exit.");
        return service;
    }

    /**
     * Get available view in service
     *
     * @param securityClient acc client
     * @param serviceName service name
     * @param roleName role name
     * @return response token
     */
    @RequestMapping(value = "/role/permission/services/{serviceName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ViewQueryResponse> getView(@ModelAttribute SecurityClient securityClient,
        @PathVariable String serviceName,
        @RequestParam(value = "roleName", required = false, defaultValue = "") String roleName)
    {
        LOGGER.info("Get view enter.");
        RESTResponse<ViewQueryResponse> view = null;

        // Both the client and the service name from the path must be present.
        if (ValidateUtil.isNull(securityClient, serviceName))
        {
            view = new RESTResponse<ViewQueryResponse>();
            view.setErrorCode(ERROR_CODE);
            view.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return view;
        }

        // go ahead by default
        view = securityClient
            .getView(WebUtils.getUniqueClusterId(controllerClient), serviceName, DEFAULT_LANGUAGE, roleName);
        LOGGER.info("Get view exit.");
        return view;
    }

    /**
     * Get available resource in view
     *
     * @param httpSession http session
     * @param serviceName service name
     * @param viewName view name
     * @param resourceName resource name
     * @param resourceFullName resource full ame
     * @param resourceType resource type
     * @param offset offset in pagination
     * @param limit limit in pagination
     * @param roleName role name
     * @param filter filter for fuzzy query
     * @return response token
     */
    @RequestMapping(value = "/role/permission/services/{serviceName}/{viewName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ResourceQueryResponse> getResource(HttpSession httpSession,
        @PathVariable String serviceName, @PathVariable String viewName,
        @RequestParam(value = "resourceName", required = false, defaultValue = DEFAULT_RESOURCE_NAME)
            String resourceName,
        @RequestParam(value = "resourceFullName", required = false, defaultValue = DEFAULT_RESOURCE_FULL_NAME)
            String resourceFullName,
        @RequestParam(value = "resourceType", required = false, defaultValue = DEFAULT_RESOURCE_TYPE) String resourceType,
        @RequestParam(value = "offset", required = false, defaultValue = DEFAULT_QUERY_START) int offset,
        @RequestParam(value = "limit", required = false, defaultValue = DEFUALT_QUERY_COUNT) int limit,
        @RequestParam(value = "roleName", required = false, defaultValue = DEFAULT_ROLE_NAME) String roleName,
        @RequestParam(value = "filter", required = false, defaultValue = "") String filter)
    {
        LOGGER.info("Get resource enter.");
        // Unlike the @ModelAttribute endpoints, this one reads both clients straight from the
        // session. webClient is not part of the null check.
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        if (ValidateUtil.isNull(securityClient, serviceName, viewName))
        {
            RESTResponse<ResourceQueryResponse> resource = new RESTResponse<ResourceQueryResponse>();
            resource.setErrorCode(ERROR_CODE);
            resource.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return resource;
        }

        // go ahead by default
        RESTResponse<ResourceQueryResponse> resource = securityClient.getResource(
            WebUtils.getUniqueClusterId(controllerClient), serviceName, viewName, resourceName, resourceFullName,
            resourceType, offset, limit, DEFAULT_LANGUAGE, roleName, filter);
        LOGGER.info("Get resource exit.");
        // When webClient reports that tenant management is not shown, and the service and view
        // match ROLE_SERVICE_MANAGE and ROLE_MANAGE_VIEW ignoring case, the Tenant entries are
        // removed from the result. For example, service "manager" with view "hom" matches.
        if (!webClient.showTenantManage(WebUtils.getUniqueClusterId(controllerClient))
            && serviceName.equalsIgnoreCase(ROLE_SERVICE_MANAGE) && viewName.equalsIgnoreCase(ROLE_MANAGE_VIEW))
        {
            ResourceQueryResponse resourceQueryResponse = resource.getResObj();
            fillResourceQueryResponse(resourceQueryResponse);
            resource.setResObj(resourceQueryResponse);
        }
        return resource;
    }

    /**
     * Edits the response in place: it removes the first resource whose name equals "Tenant" and
     * the first display type whose type equals "Tenant", both ignoring case. If either list
     * changed, totalCount is lowered by one.
     */
    private void fillResourceQueryResponse(ResourceQueryResponse resourceQueryResponse)
    {
        List<ResourceInformation> resources = resourceQueryResponse.getResources();
        List<ViewResourceType> dispTypes = resourceQueryResponse.getDispTypes();
        Boolean countChanged = false;
        // Breaking right after the removal avoids walking indexes that shifted, and it means only
        // the first match in each list is removed.
        for (int i = 0; i < resources.size(); i++)
        {
            if (resources.get(i).getResPerm().getResource().getResourceName().equalsIgnoreCase(ROLE_TENANT_NAME))
            {
                resources.remove(i);
                countChanged = true;
                break;
            }
        }
        for (int i = 0; i < dispTypes.size(); i++)
        {
            if (dispTypes.get(i).getType().equalsIgnoreCase(ROLE_TENANT_NAME))
            {
                dispTypes.remove(i);
                countChanged = true;
                break;
            }
        }
        // The count drops by at most one even when both lists lost an entry. For example,
        // resources [A, Tenant, B] with display types [x, Tenant] and totalCount 12 become [A, B],
        // [x] and 11.
        if (countChanged)
        {
            resourceQueryResponse.setTotalCount(resourceQueryResponse.getTotalCount() - 1);
        }
        // Both setters receive the same list objects that were edited above.
        resourceQueryResponse.setResources(resources);
        resourceQueryResponse.setDispTypes(dispTypes);
    }

    /**
     * Query resource information by userName
     *
     * @param httpSession http session
     * @param serviceName service name
     * @param viewName view name
     * @param resourceName resource name
     * @param resourceFullName resource full ame
     * @param resourceType resource type
     * @param offset offset in pagination
     * @param limit limit in pagination
     * @param userName query userName
     * @param filter filter for fuzzy query
     * @return response token
     */
    @RequestMapping(value = "/role/permission/services/{serviceName}/{viewName}/byuser.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ResourceQueryResponse> getResourcebyUser(HttpSession httpSession,
        @PathVariable String serviceName, @PathVariable String viewName,
        @RequestParam(value = "resourceName", required = false, defaultValue = DEFAULT_RESOURCE_NAME)
            String resourceName,
        @RequestParam(value = "resourceFullName", required = false, defaultValue = DEFAULT_RESOURCE_FULL_NAME)
            String resourceFullName,
        @RequestParam(value = "resourceType", required = false, defaultValue = DEFAULT_RESOURCE_TYPE) String resourceType,
        @RequestParam(value = "offset", required = false, defaultValue = DEFAULT_QUERY_START) int offset,
        @RequestParam(value = "limit", required = false, defaultValue = DEFUALT_QUERY_COUNT) int limit,
        @RequestParam(value = "userName", required = false, defaultValue = DEFAULT_ROLE_NAME) String userName,
        @RequestParam(value = "filter", required = false, defaultValue = "") String filter)
    {
        // Same flow as getResource, but SecurityClient is queried by user name rather than role
        // name.
        LOGGER.info("Get resource enter.");
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        RESTResponse<ResourceQueryResponse> resource = null;
        if (ValidateUtil.isNull(securityClient, serviceName, viewName))
        {
            resource = new RESTResponse<ResourceQueryResponse>();
            resource.setErrorCode(ERROR_CODE);
            resource.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return resource;
        }

        // go ahead by default
        resource = securityClient.getResourcebyUser(WebUtils.getUniqueClusterId(controllerClient),
            serviceName, viewName, resourceName, resourceFullName, resourceType, offset, limit, DEFAULT_LANGUAGE,
            userName, filter);
        LOGGER.info("Get resource exit.");
        // The same Tenant-stripping rule as getResource is applied to the per-user result.
        if (!webClient.showTenantManage(WebUtils.getUniqueClusterId(controllerClient))
            && serviceName.equalsIgnoreCase(ROLE_SERVICE_MANAGE) && viewName.equalsIgnoreCase(ROLE_MANAGE_VIEW))
        {
            ResourceQueryResponse resourceQueryResponse = resource.getResObj();
            fillResourceQueryResponse(resourceQueryResponse);
            resource.setResObj(resourceQueryResponse);
        }
        return resource;
    }

    /**
     * Get depend permission services
     *
     * @param securityClient acc client
     * @param permission ServicePermission
     * @return response token
     */
    @RequestMapping(value = "/role/permission/dependpermission.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<DependPermissionQueryResponse> getDependPermission(@ModelAttribute SecurityClient securityClient,
        @RequestBody ServicePermission permission)
    {
        LOGGER.info("Get depend permission enter.");
        RESTResponse<DependPermissionQueryResponse> resource = null;
        // Both the client and the posted ServicePermission must be present.
        if (ValidateUtil.isNull(securityClient, permission))
        {
            resource = new RESTResponse<DependPermissionQueryResponse>();
            resource.setErrorCode(ERROR_CODE);
            resource.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return resource;
        }

        // go ahead by default
        resource = securityClient.getDependPermission(WebUtils.getUniqueClusterId(controllerClient), permission);
        LOGGER.info("Get depend permission exit.");
        return resource;
    }

    /**
     * <br>
     * add new user
     *
     * @param securityClient acc security client
     * @param addUserRequest add user request
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/user/users.do", method = RequestMethod.POST)
    @ResponseBody
    public Response addUser(@ModelAttribute SecurityClient securityClient, @RequestBody AddUserRequest addUserRequest,
        HttpServletRequest httpServletRequest)
    {
        LOGGER.info("enter addUser.");
        // The license gate runs before the null check, matching the other user writes.
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }
        Response addUser;
        if (ValidateUtil.isNull(securityClient, addUserRequest))
        {
            addUser = new Response();
            addUser.setErrorCode(ERROR_CODE);
            addUser.setState(State.FAILED);
            addUser.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return addUser;
        }

        String language = WebUtils.getLanFromCookies(httpServletRequest);
        // This uses the stricter check, so user creation is refused both in UPDATE_MODE and during
        // OBSERVATION_PERIOD.
        addUser = updateModeCheckForHandlingAcsData(language);
        if (addUser != null)
        {
            LOGGER.error("The current cluster is being updated mode or in the observation period.");
            return addUser;
        }
        // the user is general user.
        addUserRequest.setDefaultUser(NOT_DEFUALT_USER);
        addUserRequest.setEmail("");
        addUserRequest.setPhoneNum("");

        // begin to add user.
        LOGGER.info("Begin to add user, add user name:{}", StringHelper.replaceBlank(addUserRequest.getUserName()));
        // The response from SecurityClient.addUser, including any error code, is returned
        // unchanged.
        addUser = securityClient.addUser(addUserRequest, language);
        LOGGER.info("Add user exit.");
        return addUser;
    }

    /**
     * <br>
     *
     * @param httpSession http session
     * @param tenantID tenant id
     * @param request HttpServletRequest request
     * @param offset offset in pagination
     * @param limit limit in pagination
     * @return query response
     */
    @RequestMapping(value = "/tenant/tenants/{tenantID}/users.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<TenantUserResponse> queryUserAssociatedTenant(HttpSession httpSession,
        @PathVariable String tenantID, HttpServletRequest request,
        @RequestParam(value = "offset", required = false, defaultValue = "0") int offset,
        @RequestParam(value = "limit", required = false, defaultValue = "10") int limit)
    {
        LOGGER.info("Enter query user associated tenant.");
        String lan = WebUtils.getLanFromCookies(request);
        // The response starts empty. valiteClient writes either 0 or ERROR_CODE into it, and the
        // next test relies on that value.
        RESTResponse<TenantUserResponse> queryUserAssociatedTenant = new RESTResponse<TenantUserResponse>();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        // Every tenant endpoint that uses valiteClient follows the same pattern: when the session
        // client is missing, the response valiteClient filled in is returned directly.
        valiteClient(webClient, securityClient, lan, queryUserAssociatedTenant);
        if (queryUserAssociatedTenant.getErrorCode() != 0)
        {
            return queryUserAssociatedTenant;
        }
        if (ValidateUtil.isNull(tenantID))
        {
            queryUserAssociatedTenant.setErrorCode(ERROR_CODE);
            queryUserAssociatedTenant.setState(State.FAILED);
            queryUserAssociatedTenant.setErrorDescription(lan, "RESID_OM_AOS_0002");
            LOGGER.error("The parameter is null.");
            return queryUserAssociatedTenant;
        }
        LOGGER.info("query user associated tenant , tenantID = {}", StringHelper.replaceBlank(tenantID));
        // The tenant's own cluster is looked up first, so the query goes to that cluster. Paging
        // defaults to 0 and 10 through literal defaults.
        queryUserAssociatedTenant = securityClient.
            queryUserAssociatedTenant(securityClient.getClusterIdByTenantId(tenantID), tenantID, lan, offset, limit);
        LOGGER.info("query user associated tenant exit.");
        return queryUserAssociatedTenant;
    }

    /**
     * <br>
     *
     * @param httpSession http session
     * @param tenantID tenant id
     * @param request HttpServletRequest request
     * @param offset offset in pagination
     * @param limit limit in pagination
     * @return query response
     */
    @RequestMapping(value = "/tenant/tenants/{tenantID}/groups.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<TenantUserGroupResponse> queryGroupAssociatedTenant(HttpSession httpSession,
        @PathVariable String tenantID, HttpServletRequest request,
        @RequestParam(value = "offset", required = false, defaultValue = "0") int offset,
        @RequestParam(value = "limit", required = false, defaultValue = "10") int limit)
    {
        LOGGER.info("Enter query group associated tenant.");
        String lan = WebUtils.getLanFromCookies(request);
        RESTResponse<TenantUserGroupResponse> queryGroupAssociatedTenant =
            new RESTResponse<TenantUserGroupResponse>();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        // Same session-client validation as queryUserAssociatedTenant.
        valiteClient(webClient, securityClient, lan, queryGroupAssociatedTenant);
        if (queryGroupAssociatedTenant.getErrorCode() != 0)
        {
            return queryGroupAssociatedTenant;
        }
        if (ValidateUtil.isNull(tenantID))
        {
            queryGroupAssociatedTenant.setErrorCode(ERROR_CODE);
            queryGroupAssociatedTenant.setState(State.FAILED);
            queryGroupAssociatedTenant.setErrorDescription(lan, "RESID_OM_AOS_0002");
            LOGGER.error("The parameter is null.");
            return queryGroupAssociatedTenant;
        }
        LOGGER.info("Query tenant group , tenantID = {}", StringHelper.replaceBlank(tenantID));
        // Groups are fetched from the cluster that owns the tenant, with the caller's offset and
        // limit.
        queryGroupAssociatedTenant = securityClient.queryGroupAssociatedTenant(securityClient
            .getClusterIdByTenantId(tenantID), tenantID, lan, offset, limit);
        LOGGER.info("Query group associated tenant exit.");
        return queryGroupAssociatedTenant;
    }

    /**
     * add service
     *
     * @param httpSession http session
     * @param tenantID tenant id
     * @param request http request
     * @param tenantServiceAddRequest add service request
     * @return add response
     */
    @RequestMapping(value = "/tenant/tenants/{tenantID}/services.do", method = RequestMethod.POST)
    @ResponseBody
    public Response addTenantService(HttpSession httpSession, @PathVariable String tenantID,
        @RequestBody TenantServiceUpdateRequest tenantServiceAddRequest, HttpServletRequest request)
    {
        LOGGER.info("Enter add tenant service.");
        String lan = WebUtils.getLanFromCookies(request);

        // Here the license message is resolved with the cookie language, unlike the role and user
        // endpoints.
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        Response addTenantService = new Response();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        // valiteClient either clears the error code to 0 or writes ERROR_CODE with
        // RESID_OM_ROLE_0008 into addTenantService.
        valiteClient(webClient, securityClient, lan, addTenantService);
        if (addTenantService.getErrorCode() != 0)
        {
            return addTenantService;
        }

        if (ValidateUtil.isNull(tenantID, tenantServiceAddRequest))
        {
            addTenantService.setErrorCode(ERROR_CODE);
            addTenantService.setState(State.FAILED);
            addTenantService.setErrorDescription(lan, "RESID_OM_AOS_0002");
            LOGGER.error("The parameter is null.");
            return addTenantService;
        }

        // The same variable is reused: null means the stage allows the change, and it is then
        // overwritten by the SecurityClient result.
        addTenantService = clusterStageCheckForAos(lan);
        if (addTenantService != null)
        {
            return addTenantService;
        }
        LOGGER.info("Add tenant service, tenantID = {}", StringHelper.replaceBlank(tenantID));
        // The service is added in the cluster that owns the tenant, as resolved from the tenant
        // ID.
        addTenantService = securityClient
            .addTenantService(securityClient.getClusterIdByTenantId(tenantID), tenantID, tenantServiceAddRequest,
                lan);
        LOGGER.info("Add tenant service exit.");
        return addTenantService;
    }

    /**
     * delete service
     *
     * @param httpSession http session
     * @param tenantID tenantId
     * @param serviceID deleted service id
     * @param option if force
     * @param request servlet request
     * @return delete response
     */
    @RequestMapping(value = "/tenant/tenants/{tenantID}/services/{serviceID}.do", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteTenantService(HttpSession httpSession, @PathVariable String tenantID,
        @PathVariable long serviceID,
        @RequestParam(value = "option", required = false, defaultValue = "") String option,
        HttpServletRequest request)
    {
        LOGGER.info("Enter delete tenant service.");
        String lan = WebUtils.getLanFromCookies(request);
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        Response deleteTenantService = new Response();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        valiteClient(webClient, securityClient, lan, deleteTenantService);
        if (deleteTenantService.getErrorCode() != 0)
        {
            return deleteTenantService;
        }

        // The stage check follows the client validation directly, before any SecurityClient call.
        deleteTenantService = clusterStageCheckForAos(lan);
        if (deleteTenantService != null)
        {
            return deleteTenantService;
        }

        LOGGER.info("Enter delete tenant service. tenantID = {}, serviceID = {}", StringHelper.replaceBlank(tenantID),
            serviceID);
        // option defaults to "" and is forwarded as received, together with the tenant's cluster
        // and the numeric service ID.
        deleteTenantService = securityClient.deleteTenantService(securityClient
            .getClusterIdByTenantId(tenantID), tenantID, serviceID, option, lan);
        LOGGER.info("Delete tenant service exit.");
        return deleteTenantService;
    }

    /**
     * query tenant permission
     *
     * @param httpSession
     * @param request
     * @return RESTResponse<TenantPermission>
     */
    @RequestMapping(value = "/tenant/permission.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<TenantPermission> queryTenantPermission(HttpSession httpSession, HttpServletRequest request)
    {
        LOGGER.info("Enter query tenant permission services.");
        RESTResponse<TenantPermission> tenantPermission = new RESTResponse<TenantPermission>();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        String lan = WebUtils.getLanFromCookies(request);

        // Only the session client is validated; this read does not check the license or the stage.
        valiteClient(webClient, securityClient, lan, tenantPermission);
        if (tenantPermission.getErrorCode() != 0)
        {
            return tenantPermission;
        }
        // Permissions are queried for the unique cluster ID, not a tenant-specific one.
        tenantPermission = securityClient.queryTenantPermission(WebUtils.getUniqueClusterId(controllerClient), lan);
        LOGGER.info("Query available tenant permission exit.");
        return tenantPermission;
    }

    /**
     * list all available tenant service
     *
     * @param httpSession
     * @param request
     * @return RESTResponse<TenancyAvailableServiceResponse>
     */
    @RequestMapping(value = "/tenant/services.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<TenancyAvailableServiceResponse> queryAvailableTenantServices(HttpSession httpSession,
        HttpServletRequest request)
    {
        LOGGER.info("Enter query available tenant services.");
        RESTResponse<TenancyAvailableServiceResponse> availableTenantServices =
            new RESTResponse<TenancyAvailableServiceResponse>();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        String lan = WebUtils.getLanFromCookies(request);
        valiteClient(webClient, securityClient, lan, availableTenantServices);
        if (availableTenantServices.getErrorCode() != 0)
        {
            return availableTenantServices;
        }
        // Available services are listed for the unique cluster ID in the cookie language.
        availableTenantServices = securityClient
            .queryAvailableTenantServices(WebUtils.getUniqueClusterId(controllerClient), lan);

        LOGGER.info("Query available tenant services exit.");
        return availableTenantServices;
    }

    /**
     * list tenant services
     *
     * @param httpSession
     * @param tenantID
     * @param request
     * @return return all available service for spicific tenant
     */
    @RequestMapping(value = "/tenant/tenants/{tenantID}/services.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<TenantServiceResponse> queryTenantServices(HttpSession httpSession,
        @PathVariable String tenantID, HttpServletRequest request)
    {
        LOGGER.info("Enter query tenant services.");
        RESTResponse<TenantServiceResponse> tenantServices = new RESTResponse<TenantServiceResponse>();
        String lan = WebUtils.getLanFromCookies(request);
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");

        valiteClient(webClient, securityClient, lan, tenantServices);
        if (tenantServices.getErrorCode() != 0)
        {
            return tenantServices;
        }

        // A missing tenant ID is refused. Here the message is resolved immediately through
        // LanguageRepository.getLanResById, not through the two-argument setter.
        if (ValidateUtil.isNull(tenantID))
        {
            tenantServices.setErrorCode(ERROR_CODE);
            tenantServices.setState(State.FAILED);
            tenantServices.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0002"));
            LOGGER.error("The parameter is null.");
            return tenantServices;
        }

        LOGGER.info("Enter query tenant services. tenantID = {}.", StringHelper.replaceBlank(tenantID));
        // Services are read from the cluster that owns the tenant.
        tenantServices = securityClient.queryTenantServices(securityClient.getClusterIdByTenantId(tenantID),
            tenantID, lan);
        LOGGER.info("Query tenant services exit.");
        return tenantServices;
    }

    /**
     * add tenant
     *
     * @param httpSession
     * @param tenantRequest add tenant request
     * @return add response
     */
    @RequestMapping(value = "/tenant/tenants.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<TenantResponse> addTenantUser(HttpSession httpSession,
        @RequestBody TenantRequest tenantRequest, HttpServletRequest request)
    {
        LOGGER.info("Enter add tenant user.");
        String lan = WebUtils.getLanFromCookies(request);
        // The return type is RESTResponse<TenantResponse>, so the license failure is built in that
        // type rather than as a plain Response.
        if (!WebUtils.isLicValid(controllerClient))
        {
            RESTResponse<TenantResponse> response = new RESTResponse<TenantResponse>();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        RESTResponse<TenantResponse> addTenantUser = new RESTResponse<TenantResponse>();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        valiteClient(webClient, securityClient, lan, addTenantUser);
        if (addTenantUser.getErrorCode() != 0)
        {
            return addTenantUser;
        }

        if (ValidateUtil.isNull(tenantRequest))
        {
            addTenantUser.setErrorCode(ERROR_CODE);
            addTenantUser.setState(State.FAILED);
            addTenantUser.setErrorDescription(lan, "RESID_OM_AOS_0002");
            LOGGER.error("The parameter is null.");
            return addTenantUser;
        }

        // isBlank also rejects whitespace-only names. "   " is refused here, while the role
        // endpoints' isEmpty check would accept it.
        if (StringUtils.isBlank(tenantRequest.getTenantName()))
        {
            addTenantUser.setErrorCode(ERROR_CODE);
            addTenantUser.setState(State.FAILED);
            addTenantUser.setErrorDescription(lan, "RESID_OM_AOS_0024");
            LOGGER.error("Tenantname is empty.");
            return addTenantUser;
        }

        // A blocked stage arrives as a plain Response. Its code, state, description and
        // description recorder are copied one by one into the typed response.
        Response response = clusterStageCheckForAos(lan);
        if (response != null)
        {
            addTenantUser.setErrorCode(response.getErrorCode());
            addTenantUser.setState(response.getState());
            addTenantUser.setErrorDescription(response.getErrorDescription());
            addTenantUser.setErrorDescriptionRecoder(response.getErrorDescriptionRecoder());
            return addTenantUser;
        }

        LOGGER.info("Add tenant user enter, tenantname = {}.", StringHelper.replaceBlank(tenantRequest.getTenantName()));
        // A new tenant has no ID yet to resolve a cluster from, so the unique cluster ID is used.
        addTenantUser = securityClient
            .addTenantUser(WebUtils.getUniqueClusterId(controllerClient), tenantRequest, lan);

        LOGGER.info("Add tenant user exit.");
        return addTenantUser;
    }

    /**
     * delete tenant by tenantId
     *
     * @param httpSession
     * @param tenantID
     * @param request
     * @return delete response
     */
    @RequestMapping(value = "/tenant/tenants/{tenantID}.do", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteTenantUser(HttpSession httpSession, @PathVariable String tenantID,
        @RequestParam(value = "option", required = false, defaultValue = "") String option, HttpServletRequest request)
    {
        LOGGER.info("Enter delete tenant user.");
        String lan = WebUtils.getLanFromCookies(request);
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        Response deleteTenantUser = new Response();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        // Same client validation; a failure returns the pre-filled deleteTenantUser.
        valiteClient(webClient, securityClient, lan, deleteTenantUser);
        if (deleteTenantUser.getErrorCode() != 0)
        {
            return deleteTenantUser;
        }

        // Both the tenant ID and option are passed to ValidateUtil.isNull; option defaults to ""
        // when absent.
        if (ValidateUtil.isNull(tenantID, option))
        {
            deleteTenantUser.setErrorCode(ERROR_CODE);
            deleteTenantUser.setState(State.FAILED);
            deleteTenantUser.setErrorDescription(lan, "RESID_OM_AOS_0002");
            LOGGER.error("The parameter is null.");
            return deleteTenantUser;
        }

        deleteTenantUser = clusterStageCheckForAos(lan);
        if (deleteTenantUser != null)
        {
            return deleteTenantUser;
        }

        LOGGER.info("Delete tenant user enter, tenantID = {}, option = {}  ", StringHelper.replaceBlank(tenantID),
            StringHelper.replaceBlank(option));
        // The tenant is deleted in its own cluster, with the option string forwarded as received.
        deleteTenantUser = securityClient.deleteTenantUser(securityClient
            .getClusterIdByTenantId(tenantID), tenantID, option, lan);
        LOGGER.info("Delete tenant user exit.");
        return deleteTenantUser;
    }

    /**
     * Writes its verdict into the caller's response object. When securityClient is missing it sets
     * ERROR_CODE, FAILED and message RESID_OM_ROLE_0008; otherwise it sets error code 0, so
     * callers can test getErrorCode() != 0 without relying on the initial value.
     */
    private void valiteClient(WebClient webClient, SecurityClient securityClient, String lan, Response response)
    {
        if (ValidateUtil.isNull(securityClient))
        {
            response.setErrorCode(ERROR_CODE);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_ROLE_0008");
            LOGGER.error("The parameter is null.");
            return;
        }
        response.setErrorCode(0);
        return;
    }

    /**
     * add tenant resource
     *
     * @param httpSession http session
     * @param tenantID add tenant id
     * @param tenantResourceUpdateRequest tenant resource request
     * @param request http request
     * @return Response
     */
    @RequestMapping(value = "/tenant/tenants/{tenantID}/resources.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<TenantResourceResponse> addTenantResource(HttpSession httpSession,
        @PathVariable String tenantID, @RequestBody TenantResourceUpdateRequest tenantResourceUpdateRequest,
        HttpServletRequest request)
    {
        LOGGER.info("Enter add tenant resource.");
        String lan = WebUtils.getLanFromCookies(request);
        if (!WebUtils.isLicValid(controllerClient))
        {
            RESTResponse<TenantResourceResponse> response = new RESTResponse<TenantResourceResponse>();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        // valiteClient fills this typed response; it is returned if the session client is missing.
        RESTResponse<TenantResourceResponse> addTenantResource = new RESTResponse<TenantResourceResponse>();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        valiteClient(webClient, securityClient, lan, addTenantResource);
        if (addTenantResource.getErrorCode() != 0)
        {
            return addTenantResource;
        }

        // The tenant ID in the path must equal the tenant ID inside the posted resource. Path "t1"
        // with a resource for "t2" is refused with RESID_OM_AOS_0002.
        if (ValidateUtil.isNull(tenantID, tenantResourceUpdateRequest) || !tenantID
            .equals(tenantResourceUpdateRequest.getResource().getTenantId()))
        {
            addTenantResource.setErrorCode(ERROR_CODE);
            addTenantResource.setState(State.FAILED);
            addTenantResource.setErrorDescription(lan, "RESID_OM_AOS_0002");
            LOGGER.error("The parameter is invalid.");
            return addTenantResource;
        }

        // The stage Response is copied into the typed response field by field: code, state and
        // description.
        Response response = clusterStageCheckForAos(lan);
        if (response != null)
        {
            addTenantResource.setErrorCode(response.getErrorCode());
            addTenantResource.setState(response.getState());
            addTenantResource.setErrorDescription(response.getErrorDescription());
            return addTenantResource;
        }

        LOGGER.info("Add tenant resource enter, tenantID = {}", StringHelper.replaceBlank(tenantID));
        // The resource is added in the cluster that owns the path tenant.
        addTenantResource = securityClient.addTenantResource(securityClient
            .getClusterIdByTenantId(tenantID), tenantID, tenantResourceUpdateRequest, lan);

        LOGGER.info("Add tenant resource exit.");
        return addTenantResource;
    }

    /**
     * update tenant resource
     *
     * @param httpSession http session
     * @param tenantResourceUpdateRequest tenant resource request
     * @param request http request
     * @return response
     */
    @RequestMapping(value = "/tenant/tenants/resources.do", method = RequestMethod.POST)
    @ResponseBody
    public Response updateTenantResource(HttpSession httpSession,
        @RequestBody TenantResourceUpdateRequest tenantResourceUpdateRequest, HttpServletRequest request)
    {
        LOGGER.info("Enter update tenant resource.");
        String lan = WebUtils.getLanFromCookies(request);

        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        Response updateTenantResource = new Response();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        valiteClient(webClient, securityClient, lan, updateTenantResource);
        if (updateTenantResource.getErrorCode() != 0)
        {
            return updateTenantResource;
        }

        // Only the body is checked; this endpoint has no tenant ID in its path.
        if (ValidateUtil.isNull(tenantResourceUpdateRequest))
        {
            updateTenantResource.setErrorCode(ERROR_CODE);
            updateTenantResource.setState(State.FAILED);
            updateTenantResource.setErrorDescription(lan, "RESID_OM_AOS_0002");
            LOGGER.error("The parameter is null.");
            return updateTenantResource;
        }

        // Null means the stage allows the update; the variable is then reused for the
        // SecurityClient result.
        updateTenantResource = clusterStageCheckForAos(lan);
        if (updateTenantResource != null)
        {
            return updateTenantResource;
        }

        // The target cluster comes from the request body's clusterId, not from a tenant lookup.
        updateTenantResource = securityClient
            .updateTenantResource(tenantResourceUpdateRequest.getClusterId(), tenantResourceUpdateRequest, lan);
        LOGGER.info("Update tenant resource exit.");
        return updateTenantResource;
    }

    /**
     * <br>
     *
     * @param httpSession http session
     * @param request servlet request
     * @return list tenant user response
     */
    @RequestMapping(value = "/tenant/tenants.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<TenantTreeInfoResponse> listTenantUser(HttpSession httpSession,
        HttpServletRequest request)
    {
        LOGGER.info("Enter list tenant user.");
        RESTResponse<TenantTreeInfoResponse> listTenantUser = new RESTResponse<TenantTreeInfoResponse>();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        String lan = WebUtils.getLanFromCookies(request);
        // Only the session client is validated before the tree is requested.
        valiteClient(webClient, securityClient, lan, listTenantUser);
        if (listTenantUser.getErrorCode() != 0)
        {
            return listTenantUser;
        }
        LOGGER.info("list tenant user.");
        // The tree is requested without a cluster ID; only the cookie language is passed.
        listTenantUser = securityClient.listClustersRootTree(lan);

        LOGGER.info("List tenant user exit.");
        return listTenantUser;
    }

    /**
     * <br>
     *
     * @param httpSession http session
     * @param tenantID tenant id
     * @param request http request
     * @return query tenant resource response
     */
    @RequestMapping(value = "/tenant/tenants/{tenantID}/resources.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<TenantResourcesResponse> queryTenantResource(HttpSession httpSession,
        @PathVariable String tenantID, HttpServletRequest request)
    {
        LOGGER.info("Query tenant resource.");
        RESTResponse<TenantResourcesResponse> queryTenantResource = new RESTResponse<TenantResourcesResponse>();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        String lan = WebUtils.getLanFromCookies(request);
        valiteClient(webClient, securityClient, lan, queryTenantResource);
        if (queryTenantResource.getErrorCode() != 0)
        {
            return queryTenantResource;
        }

        // Read-only: there is no license or stage gate, only the client and tenant-ID checks.
        if (ValidateUtil.isNull(tenantID))
        {
            queryTenantResource.setErrorCode(ERROR_CODE);
            queryTenantResource.setState(State.FAILED);
            queryTenantResource.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0002"));
            LOGGER.error("The parameter is null.");
            return queryTenantResource;
        }

        LOGGER.info("Query tenant resource. tenantID = {}.", StringHelper.replaceBlank(tenantID));
        // Resources are read from the cluster that owns the tenant.
        queryTenantResource = securityClient
            .queryTenantResource(securityClient.getClusterIdByTenantId(tenantID), tenantID, lan);

        LOGGER.info("Query tenant resource exit.");
        return queryTenantResource;
    }

    /**
     * <br>
     *
     * @param httpSession http session
     * @param tenantID tenant id
     * @param request http request
     * @return query tenant response
     */
    @RequestMapping(value = "/tenant/tenants/{tenantID}/summary.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<TenantSummaryResponse> queryTenantSummary(HttpSession httpSession,
        @PathVariable String tenantID, HttpServletRequest request)
    {
        LOGGER.info("Query tenant summary.");
        RESTResponse<TenantSummaryResponse> queryTenantSummary = new RESTResponse<TenantSummaryResponse>();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        String lan = WebUtils.getLanFromCookies(request);
        valiteClient(webClient, securityClient, lan, queryTenantSummary);
        if (queryTenantSummary.getErrorCode() != 0)
        {
            return queryTenantSummary;
        }
        // A missing tenant ID here uses RESID_OM_AOS_0023, unlike the other tenant reads, which
        // use RESID_OM_AOS_0002.
        if (ValidateUtil.isNull(tenantID))
        {
            queryTenantSummary.setErrorCode(ERROR_CODE);
            queryTenantSummary.setState(State.FAILED);
            queryTenantSummary.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0023"));
            LOGGER.error("The parameter is null.");
            return queryTenantSummary;
        }

        LOGGER.info("Query tenant summary. tenantID = {}.", StringHelper.replaceBlank(tenantID));
        // The summary is read from the cluster that owns the tenant.
        queryTenantSummary = securityClient
            .queryTenantSummary(securityClient.getClusterIdByTenantId(tenantID), tenantID, lan);

        LOGGER.info("Query tenant summary exit.");
        return queryTenantSummary;
    }

    /**
     * <br>
     *
     * @param httpSession http session
     * @param request servlet request
     * @return all tenants summary response
     */
    @RequestMapping(value = "/tenant/summary.do", method = RequestMethod.GET)
    @Deprecated
    @ResponseBody
    public RESTResponse<TenantsSummaryResponse> queryAllTenantsSummary(HttpSession httpSession,
        HttpServletRequest request)
    {
        LOGGER.info("Enter query all tenants summary.");
        RESTResponse<TenantsSummaryResponse> rsp = new RESTResponse<TenantsSummaryResponse>();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        String lan = WebUtils.getLanFromCookies(request);
        valiteClient(webClient, securityClient, lan, rsp);
        if (rsp.getErrorCode() != 0)
        {
            return rsp;
        }

        // The all-tenants summary uses the unique cluster ID and the cookie language.
        rsp = securityClient
            .queryAllTenantsSummary(WebUtils.getUniqueClusterId(controllerClient), lan);

        LOGGER.info("Exit query all tenants summary.");
        return rsp;
    }

    /**
     * query tenant resource
     *
     * @param httpSession
     * @param request
     * @return RESTResponse<TenantResourceQueuePlanResponse>
     */
    @RequestMapping(value = "/tenant/resources.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<TenantResourceQueuePlanResponse> queryTenantResourceQueue(HttpSession httpSession,
        HttpServletRequest request)
    {
        LOGGER.info("Enter query tenant queue resource.");
        RESTResponse<TenantResourceQueuePlanResponse> queryTenantResource =
            new RESTResponse<TenantResourceQueuePlanResponse>();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        String lan = WebUtils.getLanFromCookies(request);
        valiteClient(webClient, securityClient, lan, queryTenantResource);
        if (queryTenantResource.getErrorCode() != 0)
        {
            return queryTenantResource;
        }
        LOGGER.info("Query tenant queue resource.");
        // The queue plan is read for the unique cluster ID.
        queryTenantResource = securityClient
            .queryTenantResourceQueue(WebUtils.getUniqueClusterId(controllerClient), lan);

        LOGGER.info("Query tenant queue resource exit.");
        return queryTenantResource;
    }

    /**
     * query tenant resource statistics in realtime
     *
     * @param httpSession
     * @param tenantID
     * @param lasttime
     * @param titles
     * @param request
     * @return RESTResponse<MonitorBean>
     */
    @RequestMapping(value = "/tenant/tenants/{tenantID}/statistics/realtime.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<MonitorBean> queryTenantResourceStatisticsRt(HttpSession httpSession,
        @PathVariable String tenantID, @RequestParam(value = "lasttime") long lasttime,
        @RequestParam(value = "titles") String titles, HttpServletRequest request)
    {
        LOGGER.info("Enter query tenant realtime resource statistics.");
        RESTResponse<MonitorBean> queryTenantResource = new RESTResponse<MonitorBean>();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        String lan = WebUtils.getLanFromCookies(request);
        valiteClient(webClient, securityClient, lan, queryTenantResource);
        if (queryTenantResource.getErrorCode() != 0)
        {
            return queryTenantResource;
        }
        if (ValidateUtil.isNull(tenantID, lasttime, titles))
        {
            queryTenantResource.setErrorCode(ERROR_CODE);
            queryTenantResource.setState(State.FAILED);
            queryTenantResource.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0002"));
            LOGGER.error("The parameter is null.");
            return queryTenantResource;
        }

        LOGGER.info("Query tenant realtime resource statistics. tenantID = {}, lasttime = {}, titles ={}.", StringHelper
            .replaceBlank(tenantID), lasttime, StringHelper.replaceBlank(titles));
        // The realtime query sets only a start time, lasttime, and no end time.
        TenantResourceMonitor moitorRequest = new TenantResourceMonitor();
        moitorRequest.setStartTime(lasttime);
        // An empty titles string leaves the title list unset. Otherwise it is split on commas:
        // "cpu,mem" gives [cpu, mem], "a,,b" gives [a, "", b], and "a," gives [a], because
        // String.split drops trailing empty strings.
        if (!StringUtils.isEmpty(titles))
        {
            moitorRequest.setTitleList(Arrays.asList(titles.split(SEPARATE_SYMBOL)));
        }
        // The monitor request goes to the cluster that owns the tenant.
        queryTenantResource = securityClient
            .queryTenantResourceStatisticsRt(securityClient.getClusterIdByTenantId(tenantID), tenantID, moitorRequest,
                lan);

        LOGGER.info("Query tenant realtime resource statistics exit.");
        return queryTenantResource;
    }

    /**
     * Query tenant resource statistics in history
     *
     * @param httpSession
     * @param tenantID
     * @param starttime
     * @param endtime
     * @param titles
     * @param request
     * @return RESTResponse<MonitorBean>
     */
    @RequestMapping(value = "/tenant/tenants/{tenantID}/statistics/history.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<MonitorBean> queryTenantResourceStatisticsHt(HttpSession httpSession,
        @PathVariable String tenantID, @RequestParam(value = "starttime") long starttime,
        @RequestParam(value = "endtime") long endtime, @RequestParam(value = "titles") String titles,
        HttpServletRequest request)
    {
        LOGGER.info("Enter query tenant history resource statistics.");
        RESTResponse<MonitorBean> queryTenantResource = new RESTResponse<MonitorBean>();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        String lan = WebUtils.getLanFromCookies(request);
        valiteClient(webClient, securityClient, lan, queryTenantResource);
        if (queryTenantResource.getErrorCode() != 0)
        {
            return queryTenantResource;
        }
        // As in the realtime query, the primitive times always hold a value once Spring has bound
        // them.
        if (ValidateUtil.isNull(tenantID, starttime, endtime, titles))
        {
            queryTenantResource.setErrorCode(ERROR_CODE);
            queryTenantResource.setState(State.FAILED);
            queryTenantResource.setErrorDescription(LanguageRepository.getLanResById(lan, "RESID_OM_AOS_0002"));
            LOGGER.error("The parameter is null.");
            return queryTenantResource;
        }
        LOGGER.info(
            "Query tenant history resource statistics. tenantID = {},  starttime = {}, endtime = {}, titles ={}.",
            StringHelper.replaceBlank(tenantID), starttime, endtime, StringHelper.replaceBlank(titles));
        // The history query sets both ends of the range from starttime and endtime, which are
        // forwarded without any order check here.
        TenantResourceMonitor monitorRequest = new TenantResourceMonitor();
        monitorRequest.setStartTime(starttime);
        monitorRequest.setEndTime(endtime);
        // Titles follow the same comma-split rule as the realtime query.
        if (!StringUtils.isEmpty(titles))
        {
            monitorRequest.setTitleList(Arrays.asList(titles.split(SEPARATE_SYMBOL)));
        }
        queryTenantResource = securityClient
            .queryTenantResourceStatisticsHt(securityClient.getClusterIdByTenantId(tenantID), tenantID,
                monitorRequest, lan);

        LOGGER.info("Query tenant history resource statistics exit.");
        return queryTenantResource;
    }

    /**
     * delete tenant resource
     *
     * @param httpSession
     * @param tenantID
     * @param resourceID
     * @param request
     * @return Response
     */
    @RequestMapping(value = "/tenant/tenants/{tenantID}/resources/{resourceID}.do", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteTenantResource(HttpSession httpSession, @PathVariable String tenantID,
        @PathVariable String resourceID, HttpServletRequest request)
    {
        LOGGER.info("Enter delete tenant resource.");
        String lan = WebUtils.getLanFromCookies(request);
        // This deletion is license-gated, with a localized message.
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response invalidLicResponse = new Response();
            invalidLicResponse.setErrorCode(ERR_LIC_INVALID);
            invalidLicResponse.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            invalidLicResponse.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return invalidLicResponse;
        }

        Response deleteTenantResource = new Response();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        valiteClient(webClient, securityClient, lan, deleteTenantResource);
        if (deleteTenantResource.getErrorCode() != 0)
        {
            return deleteTenantResource;
        }

        // Both the tenant ID and the resource ID from the path are required.
        if (ValidateUtil.isNull(tenantID, resourceID))
        {
            deleteTenantResource.setErrorCode(ERROR_CODE);
            deleteTenantResource.setState(State.FAILED);
            deleteTenantResource.setErrorDescription(lan, "RESID_OM_AOS_0002");
            LOGGER.error("The parameter is null.");
            return deleteTenantResource;
        }

        // The stage check runs last, right before the deletion.
        deleteTenantResource = clusterStageCheckForAos(lan);
        if (deleteTenantResource != null)
        {
            return deleteTenantResource;
        }

        LOGGER.info("Delete tenant resource. tenantID = {}, resourceID = {}.", StringHelper.replaceBlank(tenantID),
            StringHelper.replaceBlank(resourceID));
        // The resource is deleted in the cluster that owns the tenant.
        deleteTenantResource = securityClient.deleteTenantResource(securityClient
            .getClusterIdByTenantId(tenantID), tenantID, resourceID, lan);
        LOGGER.info("Delete tenant resource exit.");
        return deleteTenantResource;
    }

    /**
     * delete user by userName
     *
     * @param securityClient acc client
     * @param listUserRequest list user request
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/user/users/delete.do", method = RequestMethod.POST)
    @ResponseBody
    public Response deleteUser(@ModelAttribute SecurityClient securityClient,
        @RequestBody ListUserRequest listUserRequest, HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Enter deleteUser.");
        // The license gate runs first; the description is the bare resource ID through the
        // one-argument setter.
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        Response deleteUser = null;
        if (ValidateUtil.isNull(securityClient, listUserRequest))
        {
            deleteUser = new Response();
            deleteUser.setErrorCode(ERROR_CODE);
            deleteUser.setState(State.FAILED);
            deleteUser.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return deleteUser;
        }

        String language = WebUtils.getLanFromCookies(httpServletRequest);
        // Only UPDATE_MODE blocks deletion, so users can still be deleted during the observation
        // period.
        deleteUser = updateModeCheckForAcs(language);
        if (deleteUser != null)
        {
            LOGGER.error("The current cluster is being updated mode or in the observation period.");
            return deleteUser;
        }
        // The user to delete comes from the query-user-name field of a ListUserRequest body.
        String queryUserName = listUserRequest.getQueryUserName();
        LOGGER.info("Begin to delete user, delete user name = {}", StringHelper.replaceBlank(queryUserName));
        deleteUser = securityClient.deleteUser(queryUserName, language);
        // Both follow-up actions run only when SecurityClient returns a response with error code
        // 0: ControllerHtttpClient.doExecute with "3", then a deleted-user event for the same
        // name.
        if (deleteUser != null && deleteUser.getErrorCode() == 0)
        {
            ControllerHtttpClient.doExecute(queryUserName, "3");
            this.heartbeatEventManager.recordDelUserEvent(queryUserName);
        }
        LOGGER.info("Delete user exit.");
        return deleteUser;
    }

    /**
     * batch delete users
     *
     * @param securityClient acc client
     * @param batchNameRequest batch names request
     * @param httpServletRequest servlet request
     * @return batch response
     */
    @RequestMapping(value = "/user/users/batchdelete.do", method = RequestMethod.POST)
    @ResponseBody
    public BatchOperateResponse batchDeleteUser(@ModelAttribute SecurityClient securityClient,
        @RequestBody BatchNameRequest batchNameRequest, HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Batch delete user enter.");
        // The language is read before the license check so that the license message can be
        // resolved in it.
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        if (!WebUtils.isLicValid(controllerClient))
        {
            BatchOperateResponse response = new BatchOperateResponse();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription(language, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        BatchOperateResponse batchDeleteUser =
            null;
        if (ValidateUtil.isNull(securityClient, batchNameRequest))
        {
            batchDeleteUser = new BatchOperateResponse();
            batchDeleteUser.setErrorCode(ERROR_CODE);
            batchDeleteUser.setState(State.FAILED);
            batchDeleteUser.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return batchDeleteUser;
        }

        // A blocked stage becomes a BatchOperateResponse through setEndResponse plus the error
        // code, with the failed list explicitly null.
        Response response = updateModeCheckForAcs(language);
        if (response != null)
        {
            batchDeleteUser = new BatchOperateResponse();
            batchDeleteUser.setEndResponse(response.getState(), response.getErrorDescription());
            batchDeleteUser.setErrorCode(response.getErrorCode());
            batchDeleteUser.setFailedList(null);
            return batchDeleteUser;
        }

        // The batch result from SecurityClient is returned unchanged.
        batchDeleteUser = securityClient.batchDeleteUser(batchNameRequest, language);
        LOGGER.info("Batch delete user exit.");
        return batchDeleteUser;
    }

    /**
     * Export new user infomation
     *
     * @param securityClient acc client
     * @param batchExportRequest batch export name request
     * @param httpServletRequest servlet request
     * @return response
     */
    @RequestMapping(value = "/user/export", method = RequestMethod.POST)
    @ResponseBody
    public Response exportUser(@ModelAttribute SecurityClient securityClient,
        @RequestBody BatchExportRequest batchExportRequest, HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Begin to export user information.");
        // Export has a single exit: every outcome, including a refusal, is logged with its result
        // before returning.
        Response exportUser = null;
        if (ValidateUtil.isNull(securityClient, batchExportRequest, httpServletRequest))
        {
            exportUser = new Response();
            exportUser.setErrorCode(ERROR_CODE);
            exportUser.setState(State.FAILED);
            exportUser.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
        }
        else
        {
            String language = WebUtils.getLanFromCookies(httpServletRequest);
            // Only UPDATE_MODE blocks the export; null lets the export go ahead.
            exportUser = updateModeCheckForAcs(language);
            if (exportUser == null)
            {
                // The servlet request itself is handed to SecurityClient.exportUser.
                exportUser = securityClient.exportUser(batchExportRequest, httpServletRequest);
            }
        }
        LOGGER.info("End to export user information, result={}.", exportUser);
        return exportUser;
    }

    /**
     * download user info file.
     *
     * @param securityClient
     * @param webRequest
     * @param webResponse
     * @return Response
     * @throws IOException
     */
    @RequestMapping(value = "/user/download", method = RequestMethod.GET)
    @ResponseBody
    public boolean downloadUserInfo(@ModelAttribute SecurityClient securityClient, HttpServletRequest webRequest,
        HttpServletResponse webResponse)
        throws IOException
    {
        LOGGER.info("Begin to download user information.");
        // Returns false without touching the response when the client, the request or the response
        // is missing.
        boolean isDown = false;
        if (!ValidateUtil.isNull(securityClient, webRequest, webResponse))
        {
            // The file to send is whatever the session holds under "exportuserfile"; the download
            // therefore depends on an earlier step in the same session having stored it.
            String exportfile = (String) webRequest.getSession().getAttribute("exportuserfile");
            isDown = securityClient.downloadInfo(webResponse, exportfile);
        }
        LOGGER.info("End to download user information, result={}.", isDown);
        return isDown;
    }

    /**
     * export existed group infomation
     *
     * @param securityClient acc client
     * @param batchExportRequest batch export request
     * @param httpServletRequest servlet request
     * @return response
     */
    @RequestMapping(value = "/group/export", method = RequestMethod.POST)
    @ResponseBody
    public Response exportGroup(@ModelAttribute SecurityClient securityClient,
        @RequestBody BatchExportRequest batchExportRequest, HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Begin to export group information.");
        Response exportGroup = null;
        // Unlike exportUser and exportRole, the servlet request is not part of this null check.
        if (ValidateUtil.isNull(securityClient, batchExportRequest))
        {
            exportGroup = new Response();
            exportGroup.setErrorCode(ERROR_CODE);
            exportGroup.setState(State.FAILED);
            exportGroup.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
        }
        else
        {
            String language = WebUtils.getLanFromCookies(httpServletRequest);
            // Only UPDATE_MODE blocks the group export.
            exportGroup = updateModeCheckForAcs(language);
            if (exportGroup == null)
            {
                exportGroup = securityClient.exportGroup(batchExportRequest, httpServletRequest);
            }
        }
        LOGGER.info("End to export group information, result={}.", exportGroup);
        return exportGroup;
    }

    /**
     * download group info file.
     *
     * @param securityClient acc client
     * @param webRequest servlet request
     * @param webResponse servlet response
     * @return Response
     */
    @RequestMapping(value = "/group/download", method = RequestMethod.GET)
    @ResponseBody
    public boolean downloadGroupInfo(@ModelAttribute SecurityClient securityClient, HttpServletRequest webRequest,
        HttpServletResponse webResponse)
    {
        LOGGER.info("Begin to download group information.");
        boolean isDown = false;
        if (!ValidateUtil.isNull(securityClient, webRequest, webResponse))
        {
            // The group export file is read from the session key "exportgroupfile" and streamed by
            // the same downloadInfo call used for users.
            String exportfile = (String) webRequest.getSession().getAttribute("exportgroupfile");
            isDown = securityClient.downloadInfo(webResponse, exportfile);
        }
        LOGGER.info("End to download group information, result={}.", isDown);
        return isDown;
    }

    /**
     * export existed role infomation
     *
     * @param securityClient acc client
     * @param batchExportRequest batch export request
     * @param httpServletRequest servlet request
     * @return response
     */
    @RequestMapping(value = "/role/export", method = RequestMethod.POST)
    @ResponseBody
    public Response exportRole(@ModelAttribute SecurityClient securityClient,
        @RequestBody BatchExportRequest batchExportRequest, HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Begin to export role information.");
        Response exportRole = null;
        // The client, the body and the servlet request must all be present.
        if (ValidateUtil.isNull(securityClient, batchExportRequest, httpServletRequest))
        {
            exportRole = new Response();
            exportRole.setErrorCode(ERROR_CODE);
            exportRole.setState(State.FAILED);
            exportRole.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
        }
        else
        {
            String language = WebUtils.getLanFromCookies(httpServletRequest);
            // Only UPDATE_MODE blocks the role export.
            exportRole = updateModeCheckForAcs(language);
            if (exportRole == null)
            {
                exportRole = securityClient.exportRole(batchExportRequest, httpServletRequest);
            }
        }
        LOGGER.info("End to export role information, result={}.", exportRole);
        return exportRole;
    }

    /**
     * download role info file.
     *
     * @param securityClient acc client
     * @param webRequest servlet request
     * @param webResponse servlet response
     * @return Response
     */
    @RequestMapping(value = "/role/download", method = RequestMethod.GET)
    @ResponseBody
    public boolean downloadRoleInfo(@ModelAttribute SecurityClient securityClient, HttpServletRequest webRequest,
        HttpServletResponse webResponse)
    {
        LOGGER.info("Begin to download role information.");
        boolean isDown = false;
        if (!ValidateUtil.isNull(securityClient, webRequest, webResponse))
        {
            // The role export file comes from the session key "exportrolefile".
            String exportfile = (String) webRequest.getSession().getAttribute("exportrolefile");
            isDown = securityClient.downloadInfo(webResponse, exportfile);
        }
        LOGGER.info("End to download role information, result={}.", isDown);
        return isDown;
    }

    /**
     * lock specified user
     *
     * @param securityClient acc client
     * @param listUserRequest list user request
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/user/users/lock.do", method = RequestMethod.POST)
    @ResponseBody
    public Response lockUser(@ModelAttribute SecurityClient securityClient,
        @RequestBody ListUserRequest listUserRequest, HttpServletRequest httpServletRequest)
    {

        // The license gate runs before the null check, as in the other user writes.
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        Response lockUser = null;
        if (ValidateUtil.isNull(securityClient, listUserRequest))
        {
            lockUser = new Response();
            lockUser.setErrorCode(ERROR_CODE);
            lockUser.setState(State.FAILED);
            lockUser.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return lockUser;
        }
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        // Only UPDATE_MODE blocks locking, so users can be locked during the observation period.
        lockUser = updateModeCheckForAcs(language);
        if (lockUser != null)
        {
            return lockUser;
        }

        String queryUserName = listUserRequest.getQueryUserName();
        LOGGER.info("Lock user enter, lock user name = {}", StringHelper.replaceBlank(queryUserName));
        // lockUser takes only the user name; no language is passed.
        lockUser = securityClient.lockUser(queryUserName);
        // On error code 0 the name goes to ControllerHtttpClient.doExecute with "1" and is
        // recorded as a modified user, so that user's sessions are told of the change.
        if (lockUser != null && lockUser.getErrorCode() == 0)
        {
            ControllerHtttpClient.doExecute(queryUserName, "1");
            LOGGER.info("Lock user succ, ready to clear all session of this user={}.",
                StringHelper.replaceBlank(queryUserName));
            this.heartbeatEventManager.recordModUserEvent(queryUserName);
        }
        LOGGER.info("Lock user exit.");
        return lockUser;
    }

    /**
     * @param securityClient acc client
     * @param user user request
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/user/users/modify.do", method = RequestMethod.POST)
    @ResponseBody
    public Response modifyUser(@ModelAttribute SecurityClient securityClient, @RequestBody User user,
        HttpServletRequest httpServletRequest)
    {
        LOGGER.debug("enter modifyUser.");
        // Same license gate as the other user writes.
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        Response modifyUser = null;
        if (ValidateUtil.isNull(securityClient, user))
        {
            modifyUser = new Response();
            modifyUser.setErrorCode(ERROR_CODE);
            modifyUser.setState(State.FAILED);
            modifyUser.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return modifyUser;
        }

        String language = WebUtils.getLanFromCookies(httpServletRequest);
        // The stricter check blocks modification both in UPDATE_MODE and during
        // OBSERVATION_PERIOD.
        modifyUser = updateModeCheckForHandlingAcsData(language);
        if (modifyUser != null)
        {
            LOGGER.error("The current cluster is being updated mode or in the observation period.");
            return modifyUser;
        }

        String userName = user.getUserName();
        LOGGER.info("Begin to modify user enter, modify user name = {}", StringHelper.replaceBlank(userName));
        // As in addUser, email and phone number are cleared on the request before it is sent.
        user.setEmail("");
        user.setPhoneNum("");
        modifyUser = securityClient.modifyUser(user, language);
        // The modified-user event is recorded only on error code 0.
        if (modifyUser.getErrorCode() == 0)
        {
            this.heartbeatEventManager.recordModUserEvent(userName);
        }
        String loginUserName = IAMUtil.getCurrentLoginUsername();
        // When the user being modified is the logged-in user, success code 0 is replaced by -3,
        // which the log line ties to the user being logged out soon. Any other non-zero code from
        // SecurityClient is left alone.
        if (modifyUser.getErrorCode() == 0 && loginUserName.equals(userName))
        {
            LOGGER.info("Modify user succ, modify user name = {}, user will logout soon.",
                StringHelper.replaceBlank(userName));
            modifyUser.setErrorCode(-3);
        }
        LOGGER.info("Modify user exit.");
        return modifyUser;
    }

    /**
     * Query user information by userName
     *
     * @param securityClient acc client
     * @param userName query user name
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/user/users/search.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ListUserResponse> queryUserByName(@ModelAttribute SecurityClient securityClient,
        @RequestParam String userName, HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Enter queryUserByName.");
        RESTResponse<ListUserResponse> queryUserByName = null;
        // The userName @RequestParam is required, so Spring refuses a request without it before
        // this check.
        if (ValidateUtil.isNull(securityClient, userName))
        {
            queryUserByName = new RESTResponse<ListUserResponse>();
            queryUserByName.setErrorCode(ERROR_CODE);
            queryUserByName.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return queryUserByName;
        }
        String lan = WebUtils.getLanFromCookies(httpServletRequest);

        LOGGER.info("Begin to query user by name, query user name:{}", StringHelper.replaceBlank(userName));
        // The lookup result is returned unchanged.
        queryUserByName = securityClient.queryUserByName(userName, lan);
        LOGGER.info("Query user by name exit.");
        return queryUserByName;
    }

    /**
     * Query user information list
     *
     * @param securityClient acc client
     * @param offset offset in pagination
     * @param limit limit in pagination
     * @param userType user type
     * @param defaultUser default user
     * @param filter filter for fuzzy query
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/user/users.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ListUserResponse> queryUserList(@ModelAttribute SecurityClient securityClient,
        @RequestParam(value = "offset", required = false, defaultValue = DEFAULT_QUERY_START) int offset,
        @RequestParam(value = "limit", required = false, defaultValue = DEFUALT_QUERY_COUNT) int limit,
        @RequestParam(value = "usertype", required = false, defaultValue = "") String userType,
        @RequestParam(value = "defaultuser", required = false, defaultValue = "") String defaultUser,
        @RequestParam(value = "filter", required = false, defaultValue = "") String filter,
        HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Enter queryUserList.");
        RESTResponse<ListUserResponse> queryUserList = null;
        if (ValidateUtil.isNull(securityClient))
        {
            queryUserList = new RESTResponse<ListUserResponse>();
            queryUserList.setErrorCode(ERROR_CODE);
            queryUserList.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return queryUserList;
        }

        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        LOGGER.info(
            "Begin to query user list, offset={}, limit={}, userType={}, defaultUser={}, lan={}, filter={}. ",
            String.valueOf(offset), String.valueOf(limit), StringHelper.replaceBlank(userType),
            StringHelper.replaceBlank(defaultUser), StringHelper.replaceBlank(lan), StringHelper.replaceBlank(filter));
        // The request is built from the paging values, userType and defaultUser, then given the
        // cookie language, OrderEnum.DEFAULT, an empty orderBy and the fuzzy filter.
        ListUserRequest listUserRequest = new ListUserRequest(offset, limit, userType, defaultUser);
        listUserRequest.setLan(lan);
        listUserRequest.setOrder(OrderEnum.DEFAULT);
        listUserRequest.setOrderBy("");
        listUserRequest.setFilter(filter);
        queryUserList = securityClient.queryUserList(listUserRequest);
        LOGGER.info("Get user list exit.");
        return queryUserList;
    }

    /**
     * add new group
     *
     * @param securityClient acc client
     * @param userGroupRequest user group add request
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/group/groups.do", method = RequestMethod.POST)
    @ResponseBody
    public Response addGroup(@ModelAttribute SecurityClient securityClient,
        @RequestBody UserGroupRequest userGroupRequest, HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Enter addGroup.");
        // The license gate runs first.
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        Response addGroup = null;
        if (ValidateUtil.isNull(securityClient, userGroupRequest))
        {
            addGroup = new Response();
            addGroup.setErrorCode(ERROR_CODE);
            addGroup.setState(State.FAILED);
            addGroup.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return addGroup;
        }
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        // Group creation is refused in UPDATE_MODE and during OBSERVATION_PERIOD.
        addGroup = updateModeCheckForHandlingAcsData(language);
        if (addGroup != null)
        {
            LOGGER.error("The current cluster is being updated mode or in the observation period.");
            return addGroup;
        }

        LOGGER.info("Begin to add group, add group name = {}",
            StringHelper.replaceBlank(userGroupRequest.getGroupName()));
        // The group is created with the cookie language, and SecurityClient's response is returned
        // as is.
        addGroup = securityClient.addGroup(userGroupRequest, language);
        LOGGER.info("Add group exit.");
        return addGroup;
    }

    /**
     * delete specified group
     *
     * @param securityClient acc client
     * @param groupName delete group name
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/group/groups/{groupName}.do", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteGroup(@ModelAttribute SecurityClient securityClient,
        @PathVariable String groupName, HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Enter deleteGroup.");
        // The license gate runs first.
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        Response deleteGroup = null;
        if (ValidateUtil.isNull(securityClient, groupName))
        {
            deleteGroup = new Response();
            deleteGroup.setErrorCode(ERROR_CODE);
            deleteGroup.setState(State.FAILED);
            deleteGroup.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return deleteGroup;
        }

        String language = WebUtils.getLanFromCookies(httpServletRequest);
        // Only UPDATE_MODE blocks group deletion.
        deleteGroup = updateModeCheckForAcs(language);
        if (deleteGroup != null)
        {
            LOGGER.error("The current cluster is being updated mode or in the observation period.");
            return deleteGroup;
        }

        LOGGER.info("Begin to delete group enter, delete group name:{}", StringHelper.replaceBlank(groupName));
        // deleteGroup takes only the group name; no language is passed.
        deleteGroup = securityClient.deleteGroup(groupName);

        LOGGER.info("delete group exit.");
        return deleteGroup;
    }

    /**
     * batch delete groups
     *
     * @param securityClient acc client
     * @param batchNameRequest batch names request
     * @param httpServletRequest servlet request
     * @return batch response
     */
    @RequestMapping(value = "group/groups/batchdelete.do", method = RequestMethod.POST)
    @ResponseBody
    public BatchOperateResponse batchDeleteGroup(@ModelAttribute SecurityClient securityClient,
        @RequestBody BatchNameRequest batchNameRequest, HttpServletRequest httpServletRequest)
    {

        LOGGER.info("Batch delete group enter.");
        // The language is read before the license check so that the license message can be
        // resolved in it.
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        if (!WebUtils.isLicValid(controllerClient))
        {
            BatchOperateResponse response = new BatchOperateResponse();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription(language, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        BatchOperateResponse batchDeleteGroup =
            null;
        if (ValidateUtil.isNull(securityClient, batchNameRequest))
        {
            batchDeleteGroup = new BatchOperateResponse();
            batchDeleteGroup.setErrorCode(ERROR_CODE);
            batchDeleteGroup.setState(State.FAILED);
            batchDeleteGroup.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return batchDeleteGroup;
        }

        // A blocked stage becomes a BatchOperateResponse with its failed list and error-info map
        // both explicitly null.
        Response response = updateModeCheckForAcs(language);
        if (response != null)
        {
            batchDeleteGroup = new BatchOperateResponse();
            batchDeleteGroup.setEndResponse(response.getState(), response.getErrorDescription());
            batchDeleteGroup.setErrorCode(response.getErrorCode());
            batchDeleteGroup.setFailedList(null);
            batchDeleteGroup.setErrorInfoMap(null);
            return batchDeleteGroup;
        }

        // The batch result from SecurityClient is returned unchanged.
        batchDeleteGroup = securityClient.batchDeleteGroup(batchNameRequest, language);

        LOGGER.info("Batch delete group exit.");
        return batchDeleteGroup;
    }

    /**
     * modify specified group
     *
     * @param securityClient acc client
     * @param groupName modify group name
     * @param userGroupRequest user group update request
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/group/groups/{groupName}.do", method = RequestMethod.PUT)
    @ResponseBody
    public Response modifyGroup(@ModelAttribute SecurityClient securityClient,
        @PathVariable String groupName, @RequestBody UserGroupRequest userGroupRequest,
        HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Enter modifyGroup.");
        // The license gate runs first.
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        Response modifyGroup = null;
        // The path group name must equal the body's group name exactly. Otherwise the request is
        // refused as "invalid parameter", even though the log line says null.
        if (ValidateUtil.isNull(securityClient, groupName, userGroupRequest) || !groupName
            .equals(userGroupRequest.getGroupName()))
        {
            modifyGroup = new Response();
            modifyGroup.setErrorCode(ERROR_CODE);
            modifyGroup.setState(State.FAILED);
            modifyGroup.setErrorDescription("invalid parameter");
            LOGGER.error("The parameter is null.");
            return modifyGroup;
        }
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        // Group changes are refused in UPDATE_MODE and during OBSERVATION_PERIOD.
        modifyGroup = updateModeCheckForHandlingAcsData(language);
        if (modifyGroup != null)
        {
            LOGGER.error("The current cluster is being updated mode or in the observation period.");
            return modifyGroup;
        }

        LOGGER.info("Begin to modify group enter, modify group name = {}", StringHelper.replaceBlank(groupName));
        modifyGroup = securityClient.modifyGroup(userGroupRequest, language);
        // Only after a successful modification are the group's members looked up. Each of them is
        // then recorded as a modified user.
        if (modifyGroup != null && modifyGroup.getErrorCode() == 0)
        {
            List<String> userResultList = new ArrayList<>();
            Map<String, String> groupMap = new HashMap<>();
            // getUserByGroup receives a map with the group name as both key and value, and fills
            // userResultList with the member names.
            groupMap.put(groupName, groupName);
            // find user which contains this group
            securityClient.getUserByGroup(userResultList, groupMap);
            LOGGER.info("This group {} relation user name list is {}", StringHelper.replaceBlank(groupName),
                userResultList);
            for (String userName : userResultList)
            {
                this.heartbeatEventManager.recordModUserEvent(userName);
            }
        }
        LOGGER.info("Modify group exit.");
        return modifyGroup;
    }

    /**
     * Query group information by groupName
     *
     * @param securityClient acc client
     * @param groupName query group name
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/group/groups/{groupName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<List<UserGroup>> queryGroupByName(@ModelAttribute SecurityClient securityClient,
        @PathVariable String groupName, HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Enter queryGroupByName.");
        RESTResponse<List<UserGroup>> queryGroupByName = null;
        // Both the client and the group name from the path must be present.
        if (ValidateUtil.isNull(securityClient, groupName))
        {
            queryGroupByName = new RESTResponse<List<UserGroup>>();
            queryGroupByName.setErrorCode(ERROR_CODE);
            queryGroupByName.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return queryGroupByName;
        }
        String lan = WebUtils.getLanFromCookies(httpServletRequest);

        LOGGER.info("Begin to query group by name enter, query group name = {}", StringHelper.replaceBlank(groupName));
        // The lookup result is returned unchanged.
        queryGroupByName = securityClient.queryGroupByName(groupName, lan);
        LOGGER.info("Query group by name exit.");
        return queryGroupByName;
    }

    /**
     * Query user group list
     *
     * @param securityClient acc client
     * @param offset offset in pagination
     * @param limit limit in pagination
     * @param filter filter for fuzzy query
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/group/groups.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ListUserGroupResponse> queryGroupList(@ModelAttribute SecurityClient securityClient,
        @RequestParam(value = "offset", required = false, defaultValue = DEFAULT_QUERY_START) int offset,
        @RequestParam(value = "limit", required = false, defaultValue = DEFUALT_QUERY_COUNT) int limit,
        @RequestParam(value = "filter", required = false, defaultValue = "") String filter,
        HttpServletRequest httpServletRequest)
    {
        LOGGER.info("Enter queryGroupList.");
        RESTResponse<ListUserGroupResponse> queryGroupList = null;
        // Only the client is required; the paging and filter values come from their defaults.
        if (ValidateUtil.isNull(securityClient))
        {
            queryGroupList = new RESTResponse<ListUserGroupResponse>();
            queryGroupList.setErrorCode(ERROR_CODE);
            queryGroupList.setErrorDescription("Operation failed.");
            LOGGER.error("The parameter is null.");
            return queryGroupList;
        }

        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        LOGGER.info("Begin to query user group list, offset = {}, limit = {}, filter = {}", offset, limit,
            StringHelper.replaceBlank(filter));

        // The request carries offset, limit, the cookie language and the filter, followed by two
        // empty strings.
        queryGroupList = securityClient.queryGroupList(new ListUserGroupRequest(offset, limit, lan, filter, "", ""));
        LOGGER.info("Modify group exit.");
        return queryGroupList;
    }

    /**
     * Reset password
     *
     * @param securityClient acc client
     * @param resetPasswordRequest reset request
     * @param httpSession http session
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/user/users/password/resetpasswd.do", method = RequestMethod.POST)
    @ResponseBody
    public Response resetPasswd(@ModelAttribute SecurityClient securityClient,
        @RequestBody ResetPasswordRequest resetPasswordRequest, HttpSession httpSession,
        HttpServletRequest httpServletRequest)
    {
        // The shared pre-check covers the license and the presence of the inputs. On success it
        // returns a COMPLETE response with SUCCESS_CODE, so any other code means refusal.
        Response resetPassWord = resetPasswordCheckParam(securityClient, resetPasswordRequest);

        if (resetPassWord.getErrorCode() != SUCCESS_CODE)
        {
            return resetPassWord;
        }

        // This variant also requires the operator's own password, passed in the request's
        // userPassword field. On failure the response object handed to checkAuthority is returned,
        // so whatever it recorded there reaches the caller.
        if (!securityClient.checkAuthority(resetPasswordRequest.getUserPassword(), resetPassWord,
            httpSession))
        {
            LOGGER.error("check user operate authority failed.");
            return resetPassWord;
        }
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        // Only UPDATE_MODE blocks a password reset; null lets it go ahead.
        resetPassWord = updateModeCheckForAcs(lan);
        if (resetPassWord != null)
        {
            return resetPassWord;
        }

        LOGGER.info("Reset password enter, the user is {}.", StringHelper.replaceBlank(resetPasswordRequest
            .getUserName()));
        resetPassWord = securityClient.resetPassWord(resetPasswordRequest, lan);
        LOGGER.info("Reset password exit.");
        // On error code 0 the reset user is recorded as modified, so that user's sessions are told
        // of the new password.
        if (resetPassWord.getErrorCode() == 0)
        {
            LOGGER.info("Reset password clear session.");
            this.heartbeatEventManager.recordModUserEvent(resetPasswordRequest.getUserName());
        }

        return resetPassWord;
    }

    /**
     * Reset password
     *
     * @param securityClient acc client
     * @param resetPasswordRequest reset request
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/user/users/password/reset.do", method = RequestMethod.POST)
    @ResponseBody
    public Response resetPassword(@ModelAttribute SecurityClient securityClient,
        @RequestBody ResetPasswordRequest resetPasswordRequest, HttpServletRequest httpServletRequest)
    {

        // Same pre-check as resetPasswd, but this variant does not ask for the operator's
        // password.
        Response resetPassWord = resetPasswordCheckParam(securityClient, resetPasswordRequest);

        if (resetPassWord.getErrorCode() != SUCCESS_CODE)
        {
            return resetPassWord;
        }

        String language = WebUtils.getLanFromCookies(httpServletRequest);

        // Only UPDATE_MODE blocks the reset.
        resetPassWord = updateModeCheckForAcs(language);
        if (resetPassWord != null)
        {
            return resetPassWord;
        }

        LOGGER.info("Reset password enter, the user is {}.", StringHelper.replaceBlank(resetPasswordRequest
            .getUserName()));
        resetPassWord = securityClient.resetPassWord(resetPasswordRequest, language);
        LOGGER.info("Reset password exit.");

        // As in resetPasswd, the modified-user event is recorded only on success.
        if (resetPassWord.getErrorCode() == 0)
        {
            LOGGER.info("Reset password clear session.");
            this.heartbeatEventManager.recordModUserEvent(resetPasswordRequest.getUserName());
        }

        return resetPassWord;
    }

    /**
     * Returns a response whose error code drives the callers. ERR_LIC_INVALID means the license
     * check failed; ERROR_CODE with no description means a missing client or request; SUCCESS_CODE
     * with state COMPLETE means the caller may go on.
     */
    private Response resetPasswordCheckParam(SecurityClient securityClient,
        ResetPasswordRequest resetPasswordRequest)
    {
        Response response = new Response();
        if (!WebUtils.isLicValid(controllerClient))
        {
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        if (ValidateUtil.isNull(securityClient, resetPasswordRequest))
        {
            LOGGER.error("The parameter value is null.");
            response.setErrorCode(ERROR_CODE);
            response.setState(State.FAILED);
            return response;
        }
        response.setErrorCode(SUCCESS_CODE);
        response.setErrorDescription("Operation succeeded.");
        response.setState(State.COMPLETE);
        return response;
    }

    /**
     * Get password policy
     *
     * @param securityClient acc client
     * @return response token
     */
    @RequestMapping(value = "/passwordpolicy/policy.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<PasswordPolicy> getPasswordPolicy(@ModelAttribute SecurityClient securityClient)
    {
        LOGGER.info("Get password policy enter.");
        RESTResponse<PasswordPolicy> passwordPolicy = null;
        // Only the client is required, and the policy named DEFAULT_POLICYNAME is read.
        if (ValidateUtil.isNull(securityClient))
        {
            passwordPolicy = new RESTResponse<PasswordPolicy>();
            passwordPolicy.setErrorCode(ERROR_CODE);
            passwordPolicy.setErrorDescription("Operation failed.");
            passwordPolicy.setState(State.FAILED);
            LOGGER.error("The parameter is null.");
            return passwordPolicy;
        }
        passwordPolicy = securityClient.getPasswordPolicy(DEFAULT_POLICYNAME);
        LOGGER.info("Get password policy exit.");
        return passwordPolicy;
    }

    /**
     * Modify password policy
     *
     * @param securityClient acc client
     * @param passwordPolicy modify password policy request
     * @return response token
     */
    @RequestMapping(value = "/passwordpolicy/policy.do", method = RequestMethod.PUT)
    @ResponseBody
    public Response modifyPasswordPolicy(@ModelAttribute SecurityClient securityClient,
        @RequestBody PasswordPolicy passwordPolicy)
    {
        // The update passes through license and null checks only, then writes the policy named
        // DEFAULT_POLICYNAME.
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }
        Response modifyPasswordPolicy = null;
        if (ValidateUtil.isNull(securityClient, passwordPolicy))
        {
            modifyPasswordPolicy = new Response();
            LOGGER.error("The parameter value is null.");
            modifyPasswordPolicy.setErrorCode(ERROR_CODE);
            modifyPasswordPolicy.setState(State.FAILED);
            return modifyPasswordPolicy;
        }

        LOGGER.info("Modify password policy enter.");
        modifyPasswordPolicy = securityClient.modifyPasswordPolicy(passwordPolicy, DEFAULT_POLICYNAME);
        LOGGER.info("Modify password policy exit.");
        return modifyPasswordPolicy;
    }

    /**
     * unlock user
     *
     * @param securityClient acc client
     * @param unlockUserRequest unlock request
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/user/users/unlock.do", method = RequestMethod.POST)
    @ResponseBody
    public Response unlock(@ModelAttribute SecurityClient securityClient,
        @RequestBody UnlockUserRequest unlockUserRequest, HttpServletRequest httpServletRequest)
    {
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        Response unlockResult = null;
        // The language is read before the null check so that the refusal message can be resolved
        // in it.
        String language = WebUtils.getLanFromCookies(httpServletRequest);
        if (ValidateUtil.isNull(securityClient, unlockUserRequest))
        {
            unlockResult = new Response();
            LOGGER.error("The parameter value is null.");
            unlockResult.setErrorCode(ERROR_CODE);
            unlockResult.setErrorDescription(LanguageRepository.getLanResById(language, "RESID_OM_USER_0002"));
            unlockResult.setState(State.FAILED);
            return unlockResult;
        }

        String userName = unlockUserRequest.getUserName();
        String currentUser = IAMUtil.getCurrentLoginUsername();
        // Users may not unlock their own account. The request's user name is compared with
        // IAMUtil.getCurrentLoginUsername, and a match is refused with RESID_OM_USER_0065.
        if (userName.equals(currentUser))
        {
            unlockResult = new Response();
            LOGGER.error("Users cannot unlock themselves.");
            unlockResult.setErrorCode(ERROR_CODE);
            unlockResult.setErrorDescription(LanguageRepository.getLanResById(language, "RESID_OM_USER_0065"));
            unlockResult.setState(State.FAILED);
            return unlockResult;
        }

        LOGGER.info("unlock enter, the user is {}.", StringHelper.replaceBlank(userName));
        unlockResult = securityClient.unlock(unlockUserRequest, language);
        // On error code 0 the name goes to ControllerHtttpClient.doExecute with "3". Unlike
        // lockUser, no heartbeat event is recorded here.
        if (unlockResult != null && unlockResult.getErrorCode() == 0)
        {
            ControllerHtttpClient.doExecute(userName, "3");
        }

        LOGGER.info("unlock exit.");
        return unlockResult;
    }

    /**
     * get user keytab
     *
     * @param securityClient acc client
     * @param httpServletRequest servlet request
     * @return response token
     */
    @RequestMapping(value = "/keytab/currentuser/generatekeytabs.do", method = RequestMethod.POST)
    @ResponseBody
    public Response getCurrentUserKeytab(@ModelAttribute SecurityClient securityClient,
        HttpServletRequest httpServletRequest)
    {
        // only the keytab of the current login user is requested
        IAMUserDetails userDetails = authorityService.getUserDetails();
        String currentUserName = userDetails.getUsername();
        GetKeytabResquest keytabResquest = new GetKeytabResquest();
        List<String> users = new ArrayList<String>();
        users.add(currentUserName);
        keytabResquest.setUsers(users);
        // The request is built for the logged-in user alone and then passed through getUserKeytab,
        // so the license, null and independent-group checks all apply. The current user always
        // passes the last of these, because matching one's own name is allowed.
        return getUserKeytab(securityClient, keytabResquest, httpServletRequest);
    }

    /**
     * Generates keytabs for the requested users. It checks the license and the inputs, then
     * refuses the whole request if any requested user belongs to INDEPDT_GROUP and is not the
     * logged-in user. Only then does it set the unique cluster ID on the request and call
     * SecurityClient.getUserKeytab.
     */
    @RequestMapping(value = "/keytab/generatekeytabs.do", method = RequestMethod.POST)
    @ResponseBody
    public Response getUserKeytab(@ModelAttribute SecurityClient securityClient,
        @RequestBody GetKeytabResquest getKeytabResquest, HttpServletRequest httpServletRequest)
    {
        // check the param
        Response result = null;
        if (!WebUtils.isLicValid(controllerClient))
        {
            result = new Response();
            result.setErrorCode(ERR_LIC_INVALID);
            result.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            result.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            return result;
        }
        if (ValidateUtil.isNull(securityClient, getKeytabResquest, httpServletRequest))
        {
            result = new Response();
            LOGGER.error("The parameter value is null.");
            result.setErrorCode(ERROR_CODE);
            result.setState(State.FAILED);
            return result;
        }
        // get the independent user
        String language = APIContextUtil.getLanguage();
        RESTResponse<List<UserGroup>> restResponse = null;
        restResponse = APIContextUtil.getSecurityClient()
            .queryGroupByName(INDEPDT_GROUP, language);
        List<String> users = null;
        // The independent user list is taken from the first group returned for the name.
        users = restResponse.getResObj().get(0).getUserList();
        // an independent user's keytab can only be obtained by that user
        IAMUserDetails userDetails = authorityService.getUserDetails();
        String currentUserName = userDetails.getUsername();
        // Example: logged in as "a" and asking for [a, b] while "b" is independent fails with
        // ERROR_CODE at "b". Asking for [a] succeeds even when "a" is independent.
        for (String userName : getKeytabResquest.getUsers())
        {
            if (users.contains(userName) && (!currentUserName.equals(userName)))
            {
                result = new Response();
                LOGGER.error("Can not get the authentication credentials because the user {} independent.",
                    StringHelper.replaceBlank(userName));
                result.setErrorCode(ERROR_CODE);
                result.setState(State.FAILED);
                return result;
            }
        }
        LOGGER.info("Get user keytab enter.");
        // The cluster ID is written into the caller's request object before it is sent.
        getKeytabResquest.setClusterId(WebUtils.getUniqueClusterId(controllerClient));
        result = securityClient.getUserKeytab(securityClient, getKeytabResquest, httpServletRequest);
        LOGGER.info("Get user keytab exit.");
        return result;
    }

    /**
     * get current user keytab file
     *
     * @param securityClient acc client
     * @param fileName download file name
     * @param httpServletRequest servlet request
     * @param httpServletResponse servlet response
     * @return boolean
     */
    @RequestMapping(value = "/keytab/currentuser/download.do", method = RequestMethod.GET)
    @ResponseBody
    public boolean downloadCurrentUserKeytabFile(@ModelAttribute SecurityClient securityClient,
        @RequestParam(value = "file_name", required = true, defaultValue = "") String fileName,
        HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
    {
        // The license is checked first; every refusal in this method returns false and writes
        // nothing to the response.
        if (!WebUtils.isLicValid(controllerClient))
        {
            LOGGER.error("License is invalid.Please import a new license.");
            return false;
        }

        // only the current login user's keytab may be downloaded
        IAMUserDetails userDetails = authorityService.getUserDetails();
        String currentUserName = userDetails.getUsername();
        // The owner is taken as the text before the second-to-last underscore. "admin_1_x.zip"
        // gives "admin_1" and then "admin". A name without any underscore stays whole, because
        // substringBeforeLast returns its input when the separator is missing, and the default ""
        // never matches a user name.
        String fileUserName = StringUtils.substringBeforeLast(StringUtils.substringBeforeLast(fileName, "_"), "_");
        // Only the logged-in user's own keytab files pass; any other owner name returns false.
        if (!currentUserName.equals(fileUserName))
        {
            LOGGER.error("Cannot download other user's keytab.");
            return false;
        }

        // the file must stay inside the keytab download folder
        if (StringUtils.containsAny(fileName, '/', '\\') || StringUtils.contains(fileName, ".."))
        {
            // Any slash, backslash or ".." is refused, so "../x" or "sub/x" cannot lead the joined
            // path out of KEYTAB_DOWNLOAD_FOLDER.
            LOGGER.error("The keytab file name is invalid.");
            return false;
        }

        LOGGER.info("Download keytab enter.");
        // The null check of the client and servlet objects comes after the name checks; those
        // checks depend only on authorityService and fileName.
        if (ValidateUtil.isNull(securityClient, httpServletRequest, httpServletResponse))
        {
            LOGGER.error("The parameter is null.");
            return false;
        }

        // The file name is joined to the download folder with the platform separator; the file
        // name was already checked for separators above.
        String filePath = KEYTAB_DOWNLOAD_FOLDER + File.separator + fileName;
        // The file is written to the response obtained from APIContextUtil, not to the
        // httpServletResponse parameter.
        boolean isDown = DownloadFileUtil
            .downloadFile(APIContextUtil.getHttpServletResponse(), filePath, fileName, false);
        LOGGER.info("Download keytab exit.");
        return isDown;
    }

    /**
     * get user keytab file
     *
     * @param securityClient acc client
     * @param httpServletRequest servlet request
     * @param httpServletResponse servlet response
     * @return boolean
     */
    @RequestMapping(value = "/keytab/download.do", method = RequestMethod.GET)
    @ResponseBody
    public boolean downloadKeytabFile(@ModelAttribute SecurityClient securityClient,
        HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
    {
        // The license is checked first; a refusal returns false.
        if (!WebUtils.isLicValid(controllerClient))
        {
            LOGGER.error("License is invalid.Please import a new license.");
            return false;
        }

        LOGGER.info("Download keytab enter.");
        if (ValidateUtil.isNull(securityClient, httpServletRequest, httpServletResponse))
        {
            LOGGER.error("The parameter is null.");
            return false;
        }

        // The file choice and download are left to SecurityClient.downloadKeytabFile, which
        // receives the client and both servlet objects.
        boolean isDown = securityClient.downloadKeytabFile(securityClient, httpServletRequest, httpServletResponse);
        LOGGER.info("Download keytab exit.");
        return isDown;
    }

    /**
     * add resource pool
     *
     * @param httpSession http session
     * @param clusterId add cluster id
     * @param serviceName servicename
     * @param tenantResourcePoolRequest add request
     * @param request http servlet request
     * @return add response
     */
    @RequestMapping(value = "/serviceresources/{clusterId}/{serviceName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response addResourcePool(HttpSession httpSession, @PathVariable int clusterId,
        @PathVariable String serviceName,
        @RequestBody UpdateTenantResourcePoolRequest tenantResourcePoolRequest, HttpServletRequest request)
    {
        LOGGER.info("Enter add resource pool.");
        Response addResourcePool = new Response();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        String lan = WebUtils.getLanFromCookies(request);
        // The session clients are read before the license check, but nothing is done with them
        // until the license passes.
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        // valiteClient fills addResourcePool with 0 or ERROR_CODE; a non-zero value ends the
        // request here.
        valiteClient(webClient, securityClient, lan, addResourcePool);
        if (addResourcePool.getErrorCode() != 0)
        {
            return addResourcePool;
        }

        // The body and the service name must be present; the int clusterId is bound from the path
        // by Spring.
        if (ValidateUtil.isNull(tenantResourcePoolRequest, serviceName))
        {
            addResourcePool.setErrorCode(ERROR_CODE);
            addResourcePool.setState(State.FAILED);
            addResourcePool.setErrorDescription(lan, "RESID_OM_AOS_0002");
            LOGGER.error("The parameter is invalid.");
            return addResourcePool;
        }

        // Null from the stage check lets the request go ahead; the variable is then reused for the
        // result.
        addResourcePool = clusterStageCheckForAos(lan);
        if (addResourcePool != null)
        {
            return addResourcePool;
        }

        // The SecurityClient request is built from the path clusterId and serviceName plus the
        // body's fields. The body's resource name fills both name and full name, so "poolA" gives
        // name "poolA" and full name "poolA".
        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        tenantResourceUpdateRequest.setClusterId(clusterId);
        tenantResourceUpdateRequest.setServiceName(serviceName);

        TenantResourceDefinition tenantResourceDefinition = new TenantResourceDefinition();
        tenantResourceDefinition.setResourceName(tenantResourcePoolRequest.getResourceName());
        tenantResourceDefinition.setResourceType(tenantResourcePoolRequest.getResourceType());
        tenantResourceDefinition.setResourceFullName(tenantResourcePoolRequest.getResourceName());
        tenantResourceDefinition.setProperties(tenantResourcePoolRequest.getProperties());
        tenantResourceUpdateRequest.setResource(tenantResourceDefinition);

        LOGGER.info("Add  resourcePool enter, serviceName = {}", StringHelper.replaceBlank(serviceName));
        // The pool is added in the path cluster.
        addResourcePool = securityClient.addResourcePool(clusterId, tenantResourceUpdateRequest, lan);

        LOGGER.info("Add resourcePool exit.");
        return addResourcePool;
    }

    /**
     * modify resource pool
     *
     * @param httpSession http session
     * @param clusterId update cluster id
     * @param serviceName update service name
     * @param resourceName update resource name
     * @param tenantResourcePoolRequest update request
     * @param request http request
     * @return update response
     */
    @RequestMapping(value = "/serviceresources/{clusterId}/{serviceName}/{resourceName}.do", method = RequestMethod.PUT)
    @ResponseBody
    public Response modifyResourcePool(HttpSession httpSession, @PathVariable int clusterId,
        @PathVariable String serviceName, @PathVariable String resourceName,
        @RequestBody UpdateTenantResourcePoolRequest tenantResourcePoolRequest, HttpServletRequest request)
    {
        LOGGER.info("Enter modify  resource pool .");
        String lan = WebUtils.getLanFromCookies(request);

        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        // The response starts empty and is filled by valiteClient.
        Response modifyTenantResource = new Response();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        valiteClient(webClient, securityClient, lan, modifyTenantResource);
        if (modifyTenantResource.getErrorCode() != 0)
        {
            return modifyTenantResource;
        }

        // The body and the service name are checked; the resource name comes from the path.
        if (ValidateUtil.isNull(tenantResourcePoolRequest, serviceName))
        {
            modifyTenantResource.setErrorCode(ERROR_CODE);
            modifyTenantResource.setState(State.FAILED);
            modifyTenantResource.setErrorDescription(lan, "RESID_OM_AOS_0002");
            LOGGER.error("The parameter is invalid.");
            return modifyTenantResource;
        }

        modifyTenantResource = clusterStageCheckForAos(lan);
        if (modifyTenantResource != null)
        {
            return modifyTenantResource;
        }

        // The pool identity comes from the path: resourceName fills both name and full name, and
        // only the type and properties are taken from the body.
        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        tenantResourceUpdateRequest.setClusterId(clusterId);
        tenantResourceUpdateRequest.setServiceName(serviceName);
        TenantResourceDefinition tenantResourceDefinition = new TenantResourceDefinition();
        tenantResourceDefinition.setResourceName(resourceName);
        tenantResourceDefinition.setResourceType(tenantResourcePoolRequest.getResourceType());
        tenantResourceDefinition.setResourceFullName(resourceName);
        tenantResourceDefinition.setProperties(tenantResourcePoolRequest.getProperties());

        tenantResourceUpdateRequest.setResource(tenantResourceDefinition);
        LOGGER.info("Modify  resourcePool enter, serviceName = {}", StringHelper.replaceBlank(serviceName));
        // The change goes to the path cluster.
        modifyTenantResource =
            securityClient.modifyResourcePool(clusterId, tenantResourceUpdateRequest, lan);

        LOGGER.info("Modify tenant resource exit.");
        return modifyTenantResource;
    }

    /**
     * delete resource pool
     *
     * @param httpSession http session
     * @param clusterId delete cluster id
     * @param serviceName delete service name
     * @param resourceName delete resource name
     * @param request delete request
     * @return response
     */
    @RequestMapping(value = "/serviceresources/{clusterId}/{serviceName}/{resourceName}.do", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteResourcePool(HttpSession httpSession, @PathVariable String clusterId,
        @PathVariable String serviceName, @PathVariable String resourceName,
        @RequestParam(value = "resourceType", required = true) String resourceType, HttpServletRequest request)
    {
        LOGGER.info("Enter delete ResourcePool.");
        String lan = WebUtils.getLanFromCookies(request);
        if (!WebUtils.isLicValid(controllerClient))
        {
            Response response = new Response();
            response.setErrorCode(ERR_LIC_INVALID);
            response.setState(State.FAILED);
            LOGGER.error("License is invalid.Please import a new license.");
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        Response deleteTenantResource = new Response();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        // The same client validation as the other resource-pool endpoints.
        valiteClient(webClient, securityClient, lan, deleteTenantResource);
        if (deleteTenantResource.getErrorCode() != 0)
        {
            return deleteTenantResource;
        }

        // clusterId is a String here. The null check covers it along with the service name,
        // resource name and type.
        if (ValidateUtil.isNull(serviceName, resourceName, resourceType, clusterId))
        {
            deleteTenantResource.setErrorCode(ERROR_CODE);
            deleteTenantResource.setState(State.FAILED);
            deleteTenantResource.setErrorDescription(lan, "RESID_OM_AOS_0002");
            LOGGER.error("The parameter is invalid.");
            return deleteTenantResource;
        }

        deleteTenantResource = clusterStageCheckForAos(lan);
        if (deleteTenantResource != null)
        {
            return deleteTenantResource;
        }

        LOGGER.info("Delete  resourcePool enter, serviceName = {},resourceName = {}",
            StringHelper.replaceBlank(serviceName), StringHelper.replaceBlank(resourceName));
        // clusterId is parsed here; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        deleteTenantResource = securityClient.deleteResourcePool(Integer.valueOf(clusterId), serviceName,
            resourceName, resourceType, lan);
        LOGGER.info("Delete tenant resource exit.");
        return deleteTenantResource;
    }

    /**
     * query  resource pool
     *
     * @param httpSession http session
     * @param clusterId query resource pool cluster id
     * @param serviceName query resource pool service name
     * @param request servlet request
     * @return query resource pool response
     */
    @RequestMapping(value = "/serviceresources/{clusterId}/{serviceName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<CompatibleResourcePoolResponse> queryResourcePool(HttpSession httpSession,
        @PathVariable int clusterId, @PathVariable String serviceName,
        @RequestParam(value = "resourceType", required = true) String resourceType,
        @RequestParam(value = "basedon", required = false, defaultValue = "") String basedon,
        HttpServletRequest request)
    {
        LOGGER.info("Query ResourcePool.");
        RESTResponse<CompatibleResourcePoolResponse> queryTenantResource =
            new RESTResponse<CompatibleResourcePoolResponse>();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        String lan = WebUtils.getLanFromCookies(request);
        // valiteClient fills queryTenantResource; a missing session client ends the request.
        valiteClient(webClient, securityClient, lan, queryTenantResource);
        if (queryTenantResource.getErrorCode() != 0)
        {
            return queryTenantResource;
        }
        // resourceType is also a required @RequestParam, so Spring refuses its absence before this
        // check.
        if (ValidateUtil.isNull(securityClient, serviceName, resourceType))
        {
            queryTenantResource.setErrorCode(ERROR_CODE);
            queryTenantResource.setState(State.FAILED);
            queryTenantResource.setErrorDescription(lan, "RESID_OM_AOS_0002");
            LOGGER.error("The parameter is null.");
            return queryTenantResource;
        }

        LOGGER.info("Query ResourcePool. serviceName={},reourceType={} .", StringHelper.replaceBlank(serviceName),
            StringHelper.replaceBlank(resourceType));
        // The query passes the service name, resource type, the optional basedon value and the
        // language; the clusterId path value is not among the arguments.
        RESTResponse<ClusterResourcePoolResponse> resourcePoolRsp = securityClient
            .queryResourcePool(serviceName, resourceType, basedon, lan);
        // A null reply from SecurityClient is turned into a FAILED response with
        // RESID_OM_AOS_0019.
        if (resourcePoolRsp == null)
        {
            queryTenantResource.setErrorDescription(lan, "RESID_OM_AOS_0019");
            queryTenantResource.setErrorCode(ERROR_CODE);
            queryTenantResource.setState(State.FAILED);
            return queryTenantResource;
        }
        // Id, state, code and description are copied before the pool is read. The first cluster
        // pool is read when resObj holds at least one pool; otherwise no result object is set.
        queryTenantResource.setId(resourcePoolRsp.getId());
        queryTenantResource.setState(resourcePoolRsp.getState());
        queryTenantResource.setErrorCode(resourcePoolRsp.getErrorCode());
        queryTenantResource.setErrorDescription(resourcePoolRsp.getErrorDescription());
        ClusterResourcePoolResponse clusterResourcePoolRsp = resourcePoolRsp.getResObj();
        if (clusterResourcePoolRsp != null
            && CollectionUtils.isNotEmpty(clusterResourcePoolRsp.getClusterResourcePools()))
        {
            CompatibleResourcePoolResponse compatibleResourcePoolRsp =
                clusterResourcePoolRsp.getClusterResourcePools().get(0);
            // Only the first pool in the list is returned to the browser.
            queryTenantResource.setResObj(compatibleResourcePoolRsp);
        }

        LOGGER.info("Query ResourcePool.");
        return queryTenantResource;
    }

    /**
     * get the resource name with specified resource properties.
     *
     * @param httpSession http session
     * @param clusterId cluster id
     * @param serviceName service name
     * @param resourceType resource type
     * @param propertyType property type
     * @param request servlet request
     * @return query response
     */
    @RequestMapping(value = "tenant/tenants/resources.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ClusterResourcePlan> queryAllResourceProByName(HttpSession httpSession,
        @RequestParam(value = "clusterId", required = false, defaultValue = "-1") int clusterId,
        @RequestParam(value = "serviceName", required = true) String serviceName,
        @RequestParam(value = "resourceType", required = false, defaultValue = "") String resourceType,
        @RequestParam(value = "propertyType", required = true) String propertyType, HttpServletRequest request)
    {
        LOGGER.info("Enter queryAllResourceProByName.");
        RESTResponse<ClusterResourcePlan> queryTenantResource = new RESTResponse<ClusterResourcePlan>();
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        String lan = WebUtils.getLanFromCookies(request);
        // Only the session client is validated before the query.
        valiteClient(webClient, securityClient, lan, queryTenantResource);
        if (queryTenantResource.getErrorCode() != 0)
        {
            return queryTenantResource;
        }
        LOGGER.info("Query tenant queue resource.");
        // The default -1 stands for "not given" and is replaced by the unique cluster ID. For
        // example, a call without clusterId is sent for that cluster, while clusterId=2 is kept.
        if ((-1) == clusterId)
        {
            clusterId = WebUtils.getUniqueClusterId(controllerClient);
        }
        // Only serviceName, resourceType, propertyType and the language are filled in this
        // request; the other positions get null or -1.
        QueryTenantResourceRequest queryTenResReq =
            new QueryTenantResourceRequest(null, null, null, serviceName, -1, -1, resourceType, propertyType, null,
                lan);
        queryTenantResource = securityClient.queryAllResourceProByName(clusterId, queryTenResReq);
        LOGGER.info("Query All ResourceProperties by name exit.");
        return queryTenantResource;
    }

    /**
     * recovery tenant data
     *
     * @param httpSession http session
     * @param req servlet request
     * @param request recovery tenant request
     * @return response
     */
    @RequestMapping(value = "tenant/recovery.do", method = RequestMethod.POST)
    @ResponseBody
    public Response recoveryTenantData(HttpSession httpSession, HttpServletRequest req,
        @RequestBody TenantRecoveryRequest request)
    {
        LOGGER.info("RecoveryTenantDate enter.");
        SecurityClient securityClient =
            (SecurityClient) httpSession.getAttribute("securityClient");
        String lan = WebUtils.getLanFromCookies(req);

        Response recoveryTenantRep = new Response();
        // There is no license gate here; the request first needs the session client and a body.
        if (ValidateUtil.isNull(securityClient, request))
        {
            LOGGER.error("The parameter value is null.");
            recoveryTenantRep.setErrorCode(ERROR_CODE);
            recoveryTenantRep.setState(State.FAILED);
            return recoveryTenantRep;
        }

        // The password carried in the recovery request must pass SecurityClient.checkAuthority. On
        // failure, recoveryTenantRep, as filled by that call, is returned.
        if (!securityClient.checkAuthority(request.getPassword(), recoveryTenantRep, httpSession))
        {
            LOGGER.error("check user operate authority failed.");
            return recoveryTenantRep;
        }

        // The stage check runs only after authority has been confirmed.
        recoveryTenantRep = clusterStageCheckForAos(lan);
        if (recoveryTenantRep != null)
        {
            return recoveryTenantRep;
        }

        // Recovery runs for the unique cluster ID, and its code and description are logged on the
        // way out.
        recoveryTenantRep = securityClient.recoveryTenantData(WebUtils
            .getUniqueClusterId(controllerClient), request, lan);

        LOGGER.info("RecoveryTenantDate exit, returnCode={}, returnErrorDescription={}.",
            recoveryTenantRep.getErrorCode(), recoveryTenantRep.getErrorDescription());
        return recoveryTenantRep;
    }

    /**
     * api to sync 4A status
     *
     * @param req HttpServletRequest req
     * @param request AuthenAccountRequest
     * @return response
     */
    @RequestMapping(value = "/accounts.do", method = RequestMethod.POST)
    @ResponseBody
    public AuthenAccountResponse handleAccounts(HttpServletRequest req,
        @RequestBody AuthenAccountRequest request)
    {
        LOGGER.info("HandleAccounts enter.");
        // All handling is delegated to DockWith4AClient; this method adds no license or null
        // checks.
        AuthenAccountResponse resp = dockWith4AClient.handleAccounts(req, request);
        LOGGER.info("HandleAccounts exit, returnCode={}, returnErrorDescription={}.", resp.getRsp(),
            resp.getErrmsg());
        return resp;
    }

    /**
     * Show tenant manage
     *
     * @param httpSession http session
     * @param request servlet request
     * @return response
     */
    @RequestMapping(value = "/tenant/showtenant.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<AvailableTenantServices> showTenantManage(HttpSession httpSession,
        HttpServletRequest request)
    {
        LOGGER.info("Show tenant manage enter.");
        WebClient webClient = (WebClient) httpSession.getAttribute("webClient");
        RESTResponse<AvailableTenantServices> response = new RESTResponse<AvailableTenantServices>();

        String lan = WebUtils.getLanFromCookies(request);
        // Only webClient is needed here. Its absence gives ERROR_CODE with RESID_OM_ROLE_0008.
        if (ValidateUtil.isNull(webClient))
        {
            response.setErrorCode(ERROR_CODE);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_ROLE_0008");
            LOGGER.error("The parameter is null.");
            return response;
        }

        AvailableTenantServices availableTenantServices = new AvailableTenantServices();
        // The boolean from webClient.showTenantManage for the unique cluster ID is wrapped in
        // AvailableTenantServices with SUCCESS_CODE and COMPLETE. getResource uses the same call
        // to decide whether Tenant entries are hidden.
        availableTenantServices.setAvailableTenantServices(webClient.showTenantManage(
            WebUtils.getUniqueClusterId(controllerClient)));
        response.setErrorCode(SUCCESS_CODE);
        response.setState(State.COMPLETE);
        response.setResObj(availableTenantServices);
        LOGGER.info("Show  tenant manage exit.");
        return response;
    }

    /**
     * Check the operation permissions of tenant services in different stages
     *
     * @param lan error language
     * @return error response
     */
    private Response clusterStageCheckForAos(String lan)
    {
        // Stage gate for the role, tenant, resource-pool and recovery writes. It blocks
        // UPDATE_MODE with the literal code -4 and OBSERVATION_PERIOD with -5, each with its own
        // message ID and description recorder, and returns null for any other stage.
        Response response = null;
        try
        {
            int ordinal = controllerClient.getCurrentClusterStage();
            ClusterStage clusterStage;
            // The same ordinal mapping as the other stage checks: an ordinal at or beyond the
            // number of ClusterStage constants is treated as LIFE_CYCLE and allowed.
            if (ordinal < ClusterStage.values().length)
            {
                clusterStage = ClusterStage.values()[ordinal];
            }
            else
            {
                clusterStage = ClusterStage.LIFE_CYCLE;
            }
            if (ClusterStage.UPDATE_MODE.equals(clusterStage))
            {
                response = new Response();
                response.setErrorCode(-4);
                response.setState(State.FAILED);
                response.setErrorDescription(lan, "RESID_OM_CLUSTERUPDATE_0002");
                response.setErrorDescriptionRecoder(LanguageRepository
                    .getAllLanResById("RESID_OM_CLUSTERUPDATE_0002"));
            }
            else if (ClusterStage.OBSERVATION_PERIOD.equals(clusterStage))
            {
                response = new Response();
                response.setErrorCode(-5);
                response.setState(State.FAILED);
                response.setErrorDescription(lan, "RESID_OM_CLUSTERUPDATE_0003");
                response.setErrorDescriptionRecoder(LanguageRepository
                    .getAllLanResById("RESID_OM_CLUSTERUPDATE_0003"));
            }
            else
            {
                response = null;
            }
        }
        catch (Throwable e)
        {
            // A failure while reading the stage is logged and null is returned, so callers go
            // ahead as if the stage allowed the change.
            LOGGER.warn("", e);
        }
        return response;
    }
}
