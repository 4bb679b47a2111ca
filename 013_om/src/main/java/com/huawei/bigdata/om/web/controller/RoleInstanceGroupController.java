/*
 * Handles HTTP requests that manage role instance groups. Two GET handlers list the groups of a
 * service or of one role; POST, PUT and DELETE handlers create, modify and remove a group under a
 * role; a separate POST moves role instances between groups. Every handler reads the UI language
 * from cookies and checks that the service exists, and on role-level routes that the role exists,
 * through the inherited controllerClient. Only then does it forward to the controller and turn the
 * reply into a Response or RESTResponse. The write handlers first require a valid license, and
 * create and modify share the private description check.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.WebRoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.request.MoveRoleInstanceGroupRequest;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.response.RoleInstanceGroupsResponse;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.security.session.SessionService;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections4.CollectionUtils;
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
 * 角色实例组信息控制器
 *
 */
@Controller
@SessionAttributes("webClient")
public class RoleInstanceGroupController extends BaseController {
    /**
     * 角色分组描述正则表达式
     */
    private static final Pattern GROUP_DESCRIPTION_PATTERN =
            Pattern.compile("^[\\u4e00-\\u9fa5_a-zA-Z0-9.。,，\\s]*$");

    /**
     * 角色分组描述最大长度
     */
    private static final int DESCRIPTION_MAX_LEN = 200 ;

    /**
     * Shared by all handlers; user-supplied names are passed through StringHelper.replaceBlank
     * before they reach these log calls.
     */
    private static final Logger LOG = LoggerFactory.getLogger(RoleInstanceGroupController.class);


    /**
     * Message key reported when a query finds no groups; the query handlers pair it with
     * State.COMPLETE, so an empty list is not reported as a failure.
     */
    private static final String ROLE_INSTANCE_GROUP_EMPTY = "RESID_OM_ROLEINSTANCE_GROUP_0001";

    /**
     * Used only by moveRoleInstanceGroup, to rebuild the HTTP session once the move command has
     * been submitted.
     */
    @Autowired
    private SessionService sessionService;

    /**
     * 获取服务下角色实例组信息
     * @param httpServletRequest
     * @param clusterID
     * @param serviceName
     * @return
     */
    @RequestMapping(value = "/clusters/{clusterID}/services/{serviceName}/instancegroups.do",
        method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<RoleInstanceGroupsResponse> queryRoleInstanceGroupByService(HttpServletRequest httpServletRequest,
            @PathVariable int clusterID,
            @PathVariable String serviceName) {
        // Path segments come straight from the URL, so the names go through
        // StringHelper.replaceBlank before logging instead of being written raw.
        LOG.debug("Enter to queryRoleInstanceGroupByService, clusterID = {}, serviceName = {}.",
                clusterID,
                StringHelper.replaceBlank(serviceName));

        RESTResponse<RoleInstanceGroupsResponse> queryRoleInstanceGroupByServiceResponse = new RESTResponse<RoleInstanceGroupsResponse>();
        // The language code from the request cookies selects the translation of each message key;
        // every exit path below uses it.
        String lan = WebUtils.getLanFromCookies(httpServletRequest);

        // The existence check runs before any group lookup, so an unknown service yields a
        // localized failure rather than a controller query. The name is HTML-encoded before it
        // goes into the message because it is echoed back from the URL.
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Failed to queryRoleInstanceGroupByService, serviceName is invalid.");
            queryRoleInstanceGroupByServiceResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0001",
                ESAPI.encoder().encodeForHTML(serviceName));
            return queryRoleInstanceGroupByServiceResponse;
        }

        //1. 从controller获取角色分组信息
        Collection<RoleInstanceGroup> roleInstanceGroupList =
                controllerClient.queryRoleInstanceGroupByService(clusterID, serviceName);

        // CollectionUtils.isEmpty treats null and an empty collection alike. The response gets a
        // message and state COMPLETE but no resObj, so callers must read COMPLETE without a result
        // object as "no groups" rather than as an error.
        if (CollectionUtils.isEmpty(roleInstanceGroupList)) {
            LOG.warn("Failed to queryRoleInstanceGroupByService, roleInstanceGroups is empty.");
            queryRoleInstanceGroupByServiceResponse.setErrorDescription(lan, ROLE_INSTANCE_GROUP_EMPTY);
            queryRoleInstanceGroupByServiceResponse.setState(State.COMPLETE);
            return queryRoleInstanceGroupByServiceResponse;
        }

        //2. 转化为可用于rest接口返回的类型
        Collection<WebRoleInstanceGroup> webRoleInstanceGroups = new ArrayList<WebRoleInstanceGroup>();
        // Each controller-side group is converted on its own into the web bean, so the output
        // keeps the input's iteration order and size: three groups in give three
        // WebRoleInstanceGroup entries out.
        for (RoleInstanceGroup roleInstanceGroup : roleInstanceGroupList) {
            WebRoleInstanceGroup webRoleInstanceGroup = WebRoleInstanceGroup.convertToWebRoleInstanceGroup(roleInstanceGroup);
            webRoleInstanceGroups.add(webRoleInstanceGroup);
        }

        //3. 转换为RoleInstanceGroupsResponse类型接收参数
        RoleInstanceGroupsResponse groupsResponse = new RoleInstanceGroupsResponse(webRoleInstanceGroups);

        //4. 返回
        queryRoleInstanceGroupByServiceResponse.setResObj(groupsResponse);
        queryRoleInstanceGroupByServiceResponse.setState(State.COMPLETE);

        // The size is read back from the wrapper that is returned, so the log shows exactly what
        // the caller receives.
        LOG.debug("Leave queryRoleInstanceGroupByService, roleInstanceGroup size is {}.",
                groupsResponse.getRoleInstanceGroups().size());
        return queryRoleInstanceGroupByServiceResponse;

    }

    /**
     * 获取角色下的角色实例组信息
     * @param httpServletRequest
     * @return
     */
    @RequestMapping(value = "/clusters/{clusterID}/services/{serviceName}/roles/{roleName}/instancegroups.do",
        method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<RoleInstanceGroupsResponse> queryRoleInstanceGroupByRole(HttpServletRequest httpServletRequest,
            @PathVariable int clusterID,
            @PathVariable String serviceName,
            @PathVariable String roleName) {
        // Same flow as the service-level query, narrowed to one role, with a role-existence check
        // between the service check and the lookup.
        LOG.debug("Enter to queryRoleInstanceGroupByRole, clusterID = {}, serviceName = {}, roleName = {}.",
                clusterID,
                StringHelper.replaceBlank(serviceName),
                StringHelper.replaceBlank(roleName));

        RESTResponse<RoleInstanceGroupsResponse> queryRoleInstanceGroupByRoleResponse = new RESTResponse<RoleInstanceGroupsResponse>();
        String lan = WebUtils.getLanFromCookies(httpServletRequest);

        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Failed to queryRoleInstanceGroupByRole, serviceName is invalid.");
            queryRoleInstanceGroupByRoleResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0001",
                ESAPI.encoder().encodeForHTML(serviceName));
            return queryRoleInstanceGroupByRoleResponse;
        }

        // The role is looked up under the service, so this check comes second. If both names are
        // wrong, only the service message is returned.
        if (!WebUtils.isExistRole(clusterID, serviceName, roleName, controllerClient)) {
            LOG.error("Failed to queryRoleInstanceGroupByRole, roleName is invalid.");
            queryRoleInstanceGroupByRoleResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0002",
                ESAPI.encoder().encodeForHTML(roleName));
            return queryRoleInstanceGroupByRoleResponse;
        }

        //1. 从controller获取角色分组信息
        Collection<RoleInstanceGroup> roleInstanceGroupList =
                controllerClient.queryRoleInstanceGroupByRole(clusterID, serviceName, roleName);

        // As in the service query, an empty result ends as COMPLETE with the empty-group message
        // rather than FAILED.
        if (CollectionUtils.isEmpty(roleInstanceGroupList)) {
            LOG.warn("Failed to queryRoleInstanceGroupByRole, roleInstanceGroups is empty.");
            queryRoleInstanceGroupByRoleResponse.setErrorDescription(lan, ROLE_INSTANCE_GROUP_EMPTY);
            queryRoleInstanceGroupByRoleResponse.setState(State.COMPLETE);
            return queryRoleInstanceGroupByRoleResponse;
        }

        //2. 转化为可用于rest接口返回的类型
        Collection<WebRoleInstanceGroup> webRoleInstanceGroups = new ArrayList<WebRoleInstanceGroup>();
        for (RoleInstanceGroup roleInstanceGroup : roleInstanceGroupList) {
            WebRoleInstanceGroup webRoleInstanceGroup = WebRoleInstanceGroup.convertToWebRoleInstanceGroup(roleInstanceGroup);
            webRoleInstanceGroups.add(webRoleInstanceGroup);
        }

        //3. 转换为RoleInstanceGroupsResponse类型接收参数
        RoleInstanceGroupsResponse groupsResponse = new RoleInstanceGroupsResponse(webRoleInstanceGroups);

        //4. 返回
        queryRoleInstanceGroupByRoleResponse.setResObj(groupsResponse);
        queryRoleInstanceGroupByRoleResponse.setState(State.COMPLETE);

        LOG.debug("Leave queryRoleInstanceGroupByRole, roleInstanceGroup size is {}.",
                groupsResponse.getRoleInstanceGroups().size());
        return queryRoleInstanceGroupByRoleResponse;
    }

    /**
     * 创建角色实例组
     * @param httpServletRequest
     * @param request
     * @param clusterID
     * @param serviceName
     * @param roleName
     * @return
     */
    @RequestMapping(value = "/clusters/{clusterID}/services/{serviceName}/roles/{roleName}/instancegroups.do",
        method = RequestMethod.POST)
    @ResponseBody
    public Response createRoleInstanceGroup(HttpServletRequest httpServletRequest,
            @RequestBody RoleInstanceGroup request,
            @PathVariable int clusterID,
            @PathVariable String serviceName,
            @PathVariable String roleName) {

        LOG.debug("Enter createRoleInstanceGroup, clusterID = {}, serviceName = {}, roleName = {}.",
                clusterID,
                StringHelper.replaceBlank(serviceName),
                StringHelper.replaceBlank(roleName));

        // This is the web model Response; the controller's reply below is the fully qualified
        // controller Response, a different type whose status and errorInfo are copied across.
        Response createRoleInstanceGroupResponse = new Response();
        String lan = WebUtils.getLanFromCookies(httpServletRequest);

        // In each write handler the license is checked first, before any existence lookup. With an
        // invalid license nothing else is examined and only the license message comes back.
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid. Please import a new license.");
            createRoleInstanceGroupResponse.setState(State.FAILED);
            createRoleInstanceGroupResponse.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return createRoleInstanceGroupResponse;
        }

        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Failed to createRoleInstanceGroup, serviceName is invalid.");
            createRoleInstanceGroupResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0001",
                ESAPI.encoder().encodeForHTML(serviceName));
            return createRoleInstanceGroupResponse;
        }

        if (!WebUtils.isExistRole(clusterID, serviceName, roleName, controllerClient)) {
            LOG.error("Failed to createRoleInstanceGroup, roleName is invalid.");
            createRoleInstanceGroupResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0002",
                ESAPI.encoder().encodeForHTML(roleName));
            return createRoleInstanceGroupResponse;
        }

        // A missing body is rejected here, before the setters below would dereference it.
        if (null == request) {
            LOG.error("Failed to createRoleInstanceGroup, request is null.");
            createRoleInstanceGroupResponse.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return createRoleInstanceGroupResponse;
        }

        // Cluster, service and role come from the URL path and overwrite whatever the body
        // carried. The controller therefore acts on the role named in the URL, and
        // isValidCreateRequest validates these values, not the body's.
        request.setClusterID(clusterID);
        request.setServiceName(serviceName);
        request.setRoleName(roleName);

        //校验请求对象
        if(!RoleInstanceGroup.isValidCreateRequest(request)){
            LOG.error("Failed to createRoleInstanceGroup, request is invalid.");
            createRoleInstanceGroupResponse.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return createRoleInstanceGroupResponse;
        }

        // Name and description are checked after the structural check. Both failures return the
        // same key, RESID_OM_COMMON_0002, so only the log line tells them apart.
        if (!WebUtils.checkRoleInstanceGroupName(request.getName())) {
            createRoleInstanceGroupResponse.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            createRoleInstanceGroupResponse.setState(State.FAILED);
            LOG.error("The group name is illegal.");
            return createRoleInstanceGroupResponse;
        }

        // An empty or null description passes. Any other must be shorter than DESCRIPTION_MAX_LEN
        // and match GROUP_DESCRIPTION_PATTERN.
        if (!checkRoleInstanceGroupDesc(request.getDescription())) {
            createRoleInstanceGroupResponse.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            createRoleInstanceGroupResponse.setState(State.FAILED);
            LOG.error("The group description is illegal.");
            return createRoleInstanceGroupResponse;
        }

        //1. 创建角色实例组
        com.huawei.bigdata.om.controller.api.common.data.response.Response result =
                controllerClient.createRoleInstanceGroup(request);

        //2. 给前端返回创建角色实例组状态
        if (!State.COMPLETE.equals(result.getStatus())) {
            // Any status other than COMPLETE counts as failure. The controller's errorInfo is
            // handed to setEndResponse as the message key, so the UI shows the controller's own
            // reason.
            LOG.error("Failed to createRoleInstanceGroup for error info {}.", result.getErrorInfo());
            createRoleInstanceGroupResponse.setEndResponse(State.FAILED, lan, result.getErrorInfo());
            return createRoleInstanceGroupResponse;
        }
        createRoleInstanceGroupResponse.setState(State.COMPLETE);

        LOG.debug("Leave queryRoleInstanceGroupByRole.");
        return createRoleInstanceGroupResponse;

    }

    /**
     * 修改角色实例组
     * @param httpServletRequest
     * @param request
     * @param clusterID
     * @param serviceName
     * @param roleName
     * @param groupID
     * @return
     */
    @RequestMapping(value = "/clusters/{clusterID}/services/{serviceName}/roles/{roleName}/instancegroups/{groupID}.do",
        method = RequestMethod.PUT)
    @ResponseBody
    public Response modifyRoleInstanceGroup(HttpServletRequest httpServletRequest,
            @RequestBody RoleInstanceGroup request,
            @PathVariable int clusterID,
            @PathVariable String serviceName,
            @PathVariable String roleName,
            @PathVariable int groupID) {
        // Same checks as create, plus the group ID from the path, which identifies the group to
        // change.
        LOG.debug("Enter to modifyRoleInstanceGroup, clusterID = {}, serviceName = {}, roleName = {}, groupID = {}.",
                clusterID,
                StringHelper.replaceBlank(serviceName),
                StringHelper.replaceBlank(roleName),
                groupID);

        Response modifyRoleInstanceGroupResponse = new Response();
        String lan = WebUtils.getLanFromCookies(httpServletRequest);

        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid. Please import a new license.");
            modifyRoleInstanceGroupResponse.setState(State.FAILED);
            modifyRoleInstanceGroupResponse.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return modifyRoleInstanceGroupResponse;
        }

        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Failed to createRoleInstanceGroup, serviceName is invalid.");
            modifyRoleInstanceGroupResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0001",
                ESAPI.encoder().encodeForHTML(serviceName));
            return modifyRoleInstanceGroupResponse;
        }

        if (!WebUtils.isExistRole(clusterID, serviceName, roleName, controllerClient)) {
            LOG.error("Failed to createRoleInstanceGroup, roleName is invalid.");
            modifyRoleInstanceGroupResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0002",
                ESAPI.encoder().encodeForHTML(roleName));
            return modifyRoleInstanceGroupResponse;
        }

        if (null == request) {
            LOG.error("Failed to modifyRoleInstanceGroup, request is null.");
            modifyRoleInstanceGroupResponse.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return modifyRoleInstanceGroupResponse;
        }

        // The path's group ID is written into the body as well, so a body naming a different id is
        // overridden and only the group in the URL is modified.
        request.setClusterID(clusterID);
        request.setServiceName(serviceName);
        request.setRoleName(roleName);
        request.setId(groupID);

        //校验请求对象
        if(!RoleInstanceGroup.isValidModifyRequest(request)){
            LOG.error("Failed to modifyRoleInstanceGroup, request is invalid.");
            modifyRoleInstanceGroupResponse.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return modifyRoleInstanceGroupResponse;
        }

        // Modify applies the same name and description rules as create, so text that was accepted
        // at creation is accepted here unchanged.
        if (!WebUtils.checkRoleInstanceGroupName(request.getName())) {
            modifyRoleInstanceGroupResponse.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            modifyRoleInstanceGroupResponse.setState(State.FAILED);
            LOG.error("The group name is illegal.");
            return modifyRoleInstanceGroupResponse;
        }

        if (!checkRoleInstanceGroupDesc(request.getDescription())) {
            modifyRoleInstanceGroupResponse.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            modifyRoleInstanceGroupResponse.setState(State.FAILED);
            LOG.error("The group description is illegal.");
            return modifyRoleInstanceGroupResponse;
        }

        //1. 修改角色实例组
        com.huawei.bigdata.om.controller.api.common.data.response.Response result =
                controllerClient.modifyRoleInstanceGroup(request);

        //2. 给前端返回修改角色实例组最终执行的结果
        if (!State.COMPLETE.equals(result.getStatus())) {
            // Unlike create, this failure path does not log the controller's error; only the
            // returned message carries it.
            modifyRoleInstanceGroupResponse.setEndResponse(State.FAILED, lan, result.getErrorInfo());
            return modifyRoleInstanceGroupResponse;
        }
        modifyRoleInstanceGroupResponse.setState(State.COMPLETE);

        LOG.debug("Leave modifyRoleInstanceGroup.");
        return modifyRoleInstanceGroupResponse;
    }

    /**
     * 删除角色实例组
     * @param httpServletRequest
     * @param clusterID
     * @param serviceName
     * @param roleName
     * @param groupID
     * @return
     */
    @RequestMapping(value = "/clusters/{clusterID}/services/{serviceName}/roles/{roleName}/instancegroups/{groupID}.do",
        method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteRoleInstanceGroup(HttpServletRequest httpServletRequest,
            @PathVariable int clusterID,
            @PathVariable String serviceName,
            @PathVariable String roleName,
            @PathVariable int groupID) {
        LOG.debug("Enter deleteRoleInstanceGroup, clusterID = {}, serviceName = {}, roleName = {}, groupID = {}.",
                clusterID,
                StringHelper.replaceBlank(serviceName),
                StringHelper.replaceBlank(roleName),
                groupID);

        // Delete has no request body, so there is no null or structural check. The group is
        // identified only by the path values, and groupID is passed on without any local check.
        Response deleteRoleInstanceGropuRestResponse = new Response();
        String lan = WebUtils.getLanFromCookies(httpServletRequest);

        // As in create and modify, the license check precedes the service and role checks.
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid. Please import a new license.");
            deleteRoleInstanceGropuRestResponse.setState(State.FAILED);
            deleteRoleInstanceGropuRestResponse.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return deleteRoleInstanceGropuRestResponse;
        }

        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Failed to createRoleInstanceGroup, serviceName is invalid.");
            deleteRoleInstanceGropuRestResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0001",
                ESAPI.encoder().encodeForHTML(serviceName));
            return deleteRoleInstanceGropuRestResponse;
        }

        if (!WebUtils.isExistRole(clusterID, serviceName, roleName, controllerClient)) {
            LOG.error("Failed to createRoleInstanceGroup, roleName is invalid.");
            deleteRoleInstanceGropuRestResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0002",
                ESAPI.encoder().encodeForHTML(roleName));
            return deleteRoleInstanceGropuRestResponse;
        }

        //1. 删除角色实例组
        com.huawei.bigdata.om.controller.api.common.data.response.Response result =
                controllerClient.deleteRoleInstanceGroup(clusterID, serviceName, roleName, groupID);

        //2. 给前端返回删除角色实例组状态
        if (!State.COMPLETE.equals(result.getStatus())) {
            // The controller's errorInfo becomes the message key, as in create and modify.
            deleteRoleInstanceGropuRestResponse.setEndResponse(State.FAILED, lan, result.getErrorInfo());
            return deleteRoleInstanceGropuRestResponse;
        }
        deleteRoleInstanceGropuRestResponse.setState(State.COMPLETE);

        LOG.debug("Leave deleteRoleInstanceGroup.");
        return deleteRoleInstanceGropuRestResponse;
    }

    /**
     * 移动角色实例
     * @param webClient
     * @param httpServletRequest
     * @param request
     * @param clusterID
     * @param serviceName
     * @param roleName
     * @param httpSession
     * @param principal
     * @return
     */
    @RequestMapping(
        value = "/clusters/{clusterID}/services/{serviceName}/roles/{roleName}/instancegroups/relation.do",
        method = RequestMethod.POST)
    @ResponseBody
    public Response moveRoleInstanceGroup(@ModelAttribute WebClient webClient,
            HttpServletRequest httpServletRequest,
            @RequestBody MoveRoleInstanceGroupRequest request,
            @PathVariable int clusterID,
            @PathVariable String serviceName,
            @PathVariable String roleName,
            HttpSession httpSession,
            Principal principal) {
        LOG.debug("Enter moveRoleInstanceGroup, clusterID = {}, serviceName = {}, roleName = {}.",
                clusterID,
                StringHelper.replaceBlank(serviceName),
                StringHelper.replaceBlank(roleName));

        Response moveRoleInstanceGrpouResponse = new Response();
        String lan = WebUtils.getLanFromCookies(httpServletRequest);

        // The path values overwrite the body's cluster, service and role before any check runs, so
        // the move targets the role in the URL.
        request.setClusterID(clusterID);
        request.setServiceName(serviceName);
        request.setRoleName(roleName);

        // Same license, service and role gate as the other write handlers, in the same order.
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid. Please import a new license.");
            moveRoleInstanceGrpouResponse.setState(State.FAILED);
            moveRoleInstanceGrpouResponse.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return moveRoleInstanceGrpouResponse;
        }

        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Failed to createRoleInstanceGroup, serviceName is invalid.");
            moveRoleInstanceGrpouResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0001",
                ESAPI.encoder().encodeForHTML(serviceName));
            return moveRoleInstanceGrpouResponse;
        }

        if (!WebUtils.isExistRole(clusterID, serviceName, roleName, controllerClient)) {
            LOG.error("Failed to createRoleInstanceGroup, roleName is invalid.");
            moveRoleInstanceGrpouResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CLUSTERRESAUDIT_0002",
                ESAPI.encoder().encodeForHTML(roleName));
            return moveRoleInstanceGrpouResponse;
        }

        //操作权限校验
        if (request.isRestartAffectedComponents()) {
            // The user's password is checked only when the move also restarts affected components;
            // otherwise no password is needed. On failure this method adds nothing to the response
            // it passed in, so the caller sees only what checkAuthority set. The password is
            // blanked right after, whether or not a check ran, so it is not forwarded to the
            // controller.
            if (!webClient.checkAuthority(request.getUserPassword(),
                    moveRoleInstanceGrpouResponse,
                    lan,
                    httpServletRequest.getSession())) {
                LOG.error("Check user operate authority failed.");
                return moveRoleInstanceGrpouResponse;
            }
        }
        // 清除请求对象中的密码
        request.setUserPassword("");

        // 校验请求对象
        if (!MoveRoleInstanceGroupRequest.isValid(request)) {
            // isValid sees the request with its password already empty, so a valid move cannot
            // depend on the password field.
            LOG.error("Failed to moveRoleInstanceGroup, request is invalid.");
            moveRoleInstanceGrpouResponse.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return moveRoleInstanceGrpouResponse;
        }

        //1. 移动角色实例
        long commandID = controllerClient.moveRoleInstanceGroup(request);

        //2. 根据命令ID更新返回给前端的结果
        moveRoleInstanceGrpouResponse.updateResponseInfo(lan, commandID, controllerClient);

        //3. 重置session
        sessionService.rebuildSession(httpSession, httpServletRequest, moveRoleInstanceGrpouResponse, principal);

        // The controller returns a command ID, and updateResponseInfo, given controllerClient,
        // builds the response from that ID. The session is then rebuilt on every path that reaches
        // the controller, whatever the command's outcome; the early returns above never touch it.
        LOG.debug("Leave moveRoleInstanceGroup.");
        return moveRoleInstanceGrpouResponse;
    }

    /**
     * 检查角色实例组描述是否合法
     * @param groupDesc
     * @return
     */
    private boolean checkRoleInstanceGroupDesc(String groupDesc) {

        // StringUtils.isEmpty treats null and "" as empty, so a group may be created or modified
        // with no description.
        if(StringUtils.isEmpty(groupDesc)) {
           return true;
        }

        // Only a length strictly under DESCRIPTION_MAX_LEN passes: 199 characters is the most
        // allowed and exactly 200 is rejected. The allowed characters are CJK ideographs from
        // U+4E00 to U+9FA5, ASCII letters, digits, underscore, ASCII and full-width full stops and
        // commas, and whitespace. For example, "Rack A, node 1." passes, while "rack-A" fails on
        // the hyphen.
        if (groupDesc.length() < DESCRIPTION_MAX_LEN && ValidateUtil
                .checkRegexMatch(GROUP_DESCRIPTION_PATTERN, groupDesc)) {
            return true;
        }
        return false;
    }

}
