package com.huawei.bigdata.om.web.client;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.auth.AuthenticationRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.RemindDaysResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.security.auth.login.LoginException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Client for the ACS service: user, AD user, user group and reminder operations.
 */
public class SecurityClient implements Serializable {

    private static final Logger LOG = LoggerFactory.getLogger(SecurityClient.class);

    /**
     * Not serialized, so after deserialization this is null until it is set again; every acsClient
     * call below depends on it.
     */
    private transient Client acsClient = null;


    /**
     * The only field that survives serialization of this class.
     */
    private String acsUrl = null;

    /**
     * Not serialized, so after deserialization this is null until it is set again; the XML POST
     * and remind-days calls depend on it.
     */
    private transient RestTemplate restTemplate = null;

    /**
     * 修改acs用户.
     *
     * @param user 要修改的用户
     * @param lan 语言类型
     * @return 操作结果
     */
    public Response modifyUser(User user, final String lan) {
        LOG.info("Begin to modify user");
        Response modifyUserResponse = new Response();
        Result modifyUser = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<User> entity = new HttpEntity<User>(user, headers);
        ResponseEntity<Result> rsp = null;
        // A failed exchange is retried exactly once with the same entity, and a second failure is
        // final. Unlike the acsClient paths, nothing is re-initialised between the two attempts.
        try {
            rsp = restTemplate.exchange(acsUrl + "user/xml/modifyuser",
                    HttpMethod.POST, entity, Result.class);
            modifyUser = rsp.getBody();
        } catch (Exception e) {
            LOG.warn("Retry to modify user.");
            try {
                rsp = restTemplate.exchange(acsUrl + "user/xml/modifyuser",
                        HttpMethod.POST, entity, Result.class);
                modifyUser = rsp.getBody();
            } catch (Exception ex) {
                LOG.error("Failed to modifyUser.");
                // -500 with FAILED state marks a transport failure on both attempts, as opposed to
                // an error code reported by ACS.
                modifyUserResponse.setErrorCode(-500);
                modifyUserResponse.setState(State.FAILED);
                modifyUserResponse.setErrorDescription("The connection to acs is not available.");
                return modifyUserResponse;
            }
        }
        // A reachable service that returns no body still fails with -500, but it gets the
        // localized RESID_OM_ROLE_0008 text instead of the connection message.
        if (ValidateUtil.isNull(modifyUser)) {
            LOG.error("modifyUser return value is null.");
            modifyUserResponse.setErrorCode(-500);
            modifyUserResponse.setState(State.FAILED);
            modifyUserResponse.setErrorDescription(lan, "RESID_OM_ROLE_0008");
            return modifyUserResponse;
        }

        // The ACS result code is passed through unchanged, so a non-zero code here comes from ACS
        // and not from this client.
        modifyUserResponse.setErrorCode(modifyUser.getResultCode());
        modifyUserResponse.setErrorDescription(modifyUser.getResultDesc());
        // For -39 the plain description is replaced by the text for lan, and the Result itself
        // goes to the rebuild step. Every other code uses the one-argument overload.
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
        LOG.info("Begin to modify AD user");
        Response modifyAdUserResponse = new Response();
        Result modifyUser = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<User> entity = new HttpEntity<User>(user, headers);
        ResponseEntity<Result> rsp = null;
        // Same single-retry and -39 handling as modifyUser, but against the AD user endpoint.
        try {
            rsp = restTemplate.exchange(acsUrl + "user/xml/modifyaduser",
                    HttpMethod.POST, entity, Result.class);
            modifyUser = rsp.getBody();
        } catch (Exception e) {
            LOG.warn("Retry to modify user.");
            try {
                rsp = restTemplate.exchange(acsUrl + "user/xml/modifyaduser",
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
        // Same no-body rule as modifyUser: -500 with the localized RESID_OM_ROLE_0008 text.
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
        LOG.info("Begin to enter acs syschro ad user by hand.");
        Response response = new Response();
        ListUserResponse listUserResponse = null;
        try {
            // acsClient calls run initAcsClient between the first failure and the single retry.
            // The RestTemplate calls do not.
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
        // A null result is reported as ERR_SYNCHRO_AD_USERS_FAILED. In both branches only the
        // error code is set: state and description stay unset, and no rebuild step runs.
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
        // Unlike the modify paths, a missing body sets no error description here.
        if (ValidateUtil.isNull(listUser)) {
            LOG.error("queryUserByName return value is null.");
            queryUserByNameResponse.setErrorCode(-500);
            queryUserByNameResponse.setState(State.FAILED);
            return queryUserByNameResponse;
        }

        // The result object is attached even when ACS returns a non-zero code, so callers must
        // check the error code before reading it.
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
        LOG.info("enter doAuthentication. ");
        Result result = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<AuthenticationRequest> entity = new HttpEntity<AuthenticationRequest>(authenticationRequest,
                headers);
        ResponseEntity<Result> rsp = null;
        // This path starts with a slash, while the modify paths do not, so the final URL depends
        // on how acsUrl ends.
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
                // Transport failures surface as LoginException, so a caller cannot tell them apart
                // from rejected credentials by exception type alone.
                throw new LoginException("Connection Failed");
            }
        }
        // This method never returns null. It returns a Result only when the result code is 0 and
        // throws LoginException otherwise.
        if (null == result) {
            throw new LoginException("Null pointer result");
        }
        if (0 != result.getResultCode()) {
            // The ACS description becomes the exception message.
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
        LOG.info("enter SecurityClient queryAdIntegrationModel. ");
        // "none" is the fallback whenever both attempts throw. A value that acsClient returns on
        // either attempt is used as is.
        String model = "none";
        try {
            model = acsClient.queryAdIntegrationModel();
        } catch (Exception e) {
            LOG.warn("Retry to query user by name from acs.");
            initAcsClient();
            try {
                model = acsClient.queryAdIntegrationModel();
            } catch (Exception ex) {
                // The second failure is swallowed without logging, so callers only ever see the
                // fallback value.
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
        RESTResponse<ListUserResponse> response = new RESTResponse<ListUserResponse>();
        ListUserResponse listUser = null;
        try {
            // The filter is logged inside the try, so an exception while building this log line
            // also leads to the retry.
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

        // An empty or missing user list is only logged. The response still carries ACS's result
        // code and the list object.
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

        // Same rule as queryUserList: no users is not an error.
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
        LOG.info("Query remind days enter.");
        RESTResponse<RemindDaysResponse> response = new RESTResponse<RemindDaysResponse>();
        StringBuilder sb = new StringBuilder(acsUrl);
        try {
            // Encoding keeps the name from changing the query string; for example, "a b&c" becomes
            // "a+b%26c". UTF-8 is a required charset on every Java platform, so the catch branch
            // is not expected to run.
            username = URLEncoder.encode(username, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        // acsUrl is used as the base, and the name is the only query parameter.
        sb.append("/user/xml/reminddays?username=" + username);

        RemindDaysResponse remindDaysResponse = null;
        try {
            LOG.info("url : {}", StringHelper.replaceBlank(sb.toString()));
            remindDaysResponse = restTemplate.getForObject(sb.toString(), RemindDaysResponse.class);
        } catch (Exception e) {
            // The retry here is silent: it is not logged and nothing is re-initialised before it.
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

        // Missing remind days are only logged; the response is still built from the result code.
        if (ValidateUtil.isNull(remindDaysResponse.getRemindDays())) {
            LOG.warn("Acs remindDaysResponse is empty.");
        }

        response.setErrorCode(remindDaysResponse.getResultCode());
        response.setErrorDescription(remindDaysResponse.getResultDesc());
        // This is the only method that sets COMPLETE explicitly on success.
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
        LOG.info("Begin to add user group");
        Response response = new Response();
        Result addUserGroup = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<UserGroupRequest> entity = new HttpEntity<UserGroupRequest>(userGroup, headers);
        ResponseEntity<Result> rsp = null;
        // Same single-retry pattern as modifyUser, posting the group request as XML.
        try {
            rsp = restTemplate.exchange(acsUrl + "usergroup/xml/addusergroupforweb",
                    HttpMethod.POST, entity, Result.class);
            addUserGroup = rsp.getBody();
        } catch (Exception e) {
            LOG.warn("Retry to add user group from acs.");
            try {
                rsp = restTemplate.exchange(acsUrl + "usergroup/xml/addusergroupforweb",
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
        // As in modifyUser, -39 swaps in the description for lang and passes the Result to the
        // rebuild step.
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
        LOG.info("Begin to enter acs delete group, groupName:{}.", StringHelper.replaceBlank(groupName));
        Response response = new Response();
        Result removeUserGroup = null;
        try {
            // A single retry follows, after initAcsClient.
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
        // A missing result fails with -500 and no description.
        if (ValidateUtil.isNull(removeUserGroup)) {
            LOG.error("deleteGroup return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }

        response.setErrorCode(removeUserGroup.getResultCode());
        response.setErrorDescription(removeUserGroup.getResultDesc());
        // Group removal never takes the -39 branch, so the one-argument rebuild runs for every
        // code.
        rebuildResultDescAndRecoder(response);
        LOG.info("Acs delete group exit, result is {}.", response.getErrorCode());

        return response;

    }

}
