package com.huawei.bigdata.om.web.client;

import com.huawei.bigdata.om.acs.api.model.security.acs.AcsCommonResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.ListPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.MapPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PwdPolicyRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchAccountResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchNameRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ResetPasswordRequest;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.model.proto.BatchOperateResponse;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.BatchResponseUtil;
import java.io.Serializable;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Client for ACS group, user and password policy calls, with one retry,
 * error mapping and result rebuilding.
 */
public class SecurityClient implements Serializable {

    private static final Logger LOG = LoggerFactory.getLogger(SecurityClient.class);

    /**
     * Transient, so a deserialized copy holds null here. A call on it then throws inside the try,
     * and the retry path calls initAcsClient() before the second attempt.
     */
    private transient Client acsClient = null;

    /**
     * Each REST path is appended to this by plain concatenation with no separator added, so the
     * trailing form of this value must suit each path as written below.
     */
    private String acsUrl = null;

    /**
     * Also transient. The REST methods retry without calling initAcsClient(), so a null here makes
     * both attempts throw, and the caller gets the -500 connection error.
     */
    private transient RestTemplate restTemplate = null;

    /**
     * This method is to batch delete group for ACS.
     *
     * @param batchNameRequest request object.
     * @param lan language.
     * @return  batch account response with operation results.
     */
    public BatchOperateResponse batchDeleteGroup(BatchNameRequest batchNameRequest, String lan) {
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
            // One immediate retry with the same entity. There is no delay, and no client is
            // re-created for REST calls.
            try {
                rsp = restTemplate.exchange(acsUrl + "/usergroup/batchdeletegroup", HttpMethod.POST, entity,
                    AcsCommonResponse.class);
            } catch (Exception ex) {
                LOG.error("Failed to batchDeleteGroup.", ex);
                // -500 is this client's own code for an unreachable service. It is set without any
                // result from ACS and comes with a fixed English description.
                response.setErrorCode(-500);
                response.setState(State.FAILED);
                response.setErrorDescription("The connection to acs is not available.");
                return response;
            }
        }
        // A null entity also maps to -500 and FAILED, but with no description, so callers can tell
        // it apart from a connection failure only by that.
        if (ValidateUtil.isNull(rsp)) {
            LOG.error("batchDeleteGroup return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        // The payload inside the body is cast to BatchAccountResponse and converted whole. The
        // result replaces the object built above, so code, state and description all come from
        // converResultAccount.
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
        LOG.info("Begin to modify group.");
        Response response = new Response();
        Result modifyUserGroup = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<UserGroupRequest> entity = new HttpEntity<>(userGroup, headers);
        ResponseEntity<Result> rsp = null;
        try {
            rsp = restTemplate.exchange(acsUrl + "usergroup/xml/modifyusergroupforweb", HttpMethod.POST, entity,
                Result.class);
            // getBody() sits inside the try, so a failure while reading the entity also triggers
            // the retry.
            modifyUserGroup = rsp.getBody();
        } catch (Exception e) {
            LOG.warn("Retry to modify group.");
            try {
                rsp = restTemplate.exchange(acsUrl + "usergroup/xml/modifyusergroupforweb", HttpMethod.POST, entity,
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
        // A missing body maps to -500 and FAILED with no description.
        if (ValidateUtil.isNull(modifyUserGroup)) {
            LOG.error("modifyGroup return value is null.");
            response.setErrorCode(-500);
            response.setState(State.FAILED);
            return response;
        }
        response.setErrorCode(modifyUserGroup.getResultCode());
        response.setErrorDescription(modifyUserGroup.getResultDesc());
        // -39 is the one code for which the description is taken in the caller's language and the
        // Result itself is passed to the rebuild. The plain description set just above is
        // overwritten in that case.
        if (modifyUserGroup.getResultCode() == -39) {
            response.setErrorDescription(modifyUserGroup.getResultDesc(lan));
            rebuildResultDescAndRecoder(response, modifyUserGroup);
        } else {
            // Every code other than -39 goes through the one-argument rebuild, which keeps the
            // description copied from the Result.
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
        // The group name is passed through StringHelper.replaceBlank before logging rather than
        // written raw.
        LOG.info("Begin to enter query group list by groupName:{}.", StringHelper.replaceBlank(groupName));
        RESTResponse<List<UserGroup>> response = new RESTResponse<>();
        ListUserGroupResponse listUserGroup = null;
        try {
            listUserGroup = acsClient.listUserGroup(groupName, lan);
        } catch (Exception e) {
            LOG.warn("Retry to query group by groupName from acs.");
            // The ACS client is re-initialised before the single retry, so a null or stale
            // acsClient gets one chance to be replaced.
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
        // Only the group list becomes the payload. By contrast, queryGroupList returns the whole
        // ACS response object.
        response.setResObj(listUserGroup.getUserGroups());
        // Read operations use rebuildResultDesc. The write operations (modify, reset, add) use
        // rebuildResultDescAndRecoder instead.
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
        RESTResponse<ListUserGroupResponse> response = new RESTResponse<>();
        ListUserGroupResponse listUserGroup = null;
        try {
            // The filter is logged inside the try, so an exception from this line also leads to
            // the re-init and a second listUserGroup call.
            LOG.info("Begin to query group list, filter:{}.", StringHelper.replaceBlank(listUserGroupRequest.getFilter()));
            listUserGroup = acsClient.listUserGroup(listUserGroupRequest);
        } catch (Exception e) {
            LOG.warn("Retry to query group from acs.");
            // Re-initialise, then retry once with the same request object.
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
        // The whole ACS response, with its result fields included, becomes the payload.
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
        LOG.info("Reset password enter.");
        Response resetPwdResponse = new Response();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<ResetPasswordRequest> entity = new HttpEntity<>(resetPasswordRequest, headers);
        ResponseEntity<Result> rsp = null;
        Result modifyPassword = null;
        // The login name is read from the IAM details before any ACS call, so it is set on the
        // request for both attempts.
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginName = details.getUsername();
        // The admin name is overwritten with the logged-in user only when one is known. Otherwise
        // the request keeps the admin name it arrived with.
        if (!ValidateUtil.isNull(loginName)) {
            LOG.info("Acs reset password enter. Login Name is {}.", loginName);
            resetPasswordRequest.setAdminUserName(loginName);
        }
        try {
            rsp = restTemplate.exchange(acsUrl + "user/xml/resetpassword", HttpMethod.POST, entity, Result.class);
            modifyPassword = rsp.getBody();
        } catch (Exception e) {
            try {
                rsp = restTemplate.exchange(acsUrl + "user/xml/resetpassword", HttpMethod.POST, entity, Result.class);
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
        // Same -39 handling as in modifyGroup: a localized description plus the two-argument
        // rebuild.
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
        LOG.info("Modify password enter.");
        Response modifyPwdResponse = new Response();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<ModifyUserPwdRequest> entity = new HttpEntity<>(modifyUserRequest, headers);
        ResponseEntity<Result> rsp = null;
        Result modifyPassword = null;
        try {
            rsp = restTemplate.exchange(acsUrl + "user/xml/modifypassword", HttpMethod.POST, entity, Result.class);
            modifyPassword = rsp.getBody();
        } catch (Exception e) {
            try {
                rsp = restTemplate.exchange(acsUrl + "user/xml/modifypassword", HttpMethod.POST, entity, Result.class);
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
        // Same -39 handling: a localized description plus the two-argument rebuild.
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
        LOG.info("Acs get password policy enter.");
        RESTResponse<PasswordPolicy> response = new RESTResponse<>();
        QueryPwdPolicyResponse policy = null;
        try {
            policy = acsClient.queryPasswordPolicy(policyName);
        } catch (Exception e) {
            // Re-initialise the ACS client, then retry once. A second failure is logged with its
            // exception and mapped to -500.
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
        // Only the policy object becomes the payload. The result code and description travel
        // separately in the fields set above.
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
     * Queries password policies for a list of user names in one ACS call. It uses the same
     * re-init-and-retry and -500 mapping as the other policy queries, and returns the whole map
     * response as the payload.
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
        // Runs two steps in order: the policy change in ACS, then the user-table update. Only the
        // first step decides the returned code, state and description.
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
        // Description and code are copied from ACS as-is before the rebuild. No localized
        // description is requested here, unlike the -39 path of the password methods.
        response.setErrorDescription(result.getResultDesc());
        response.setErrorCode(result.getResultCode());
        rebuildResultDescAndRecoder(response);
        // This exit log is written before the user-table step, so it shows the policy result only.
        LOG.info("Modify password policy exit, result is {}.", response.getErrorCode());
        //对用户表也要进行操作
        result = updateRemindUserTable();
        // A null or failed result from updateRemindUserTable is only logged. The returned response
        // still reflects the policy change alone, and this user-table step runs even when the
        // policy change reported an error code.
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
        // Unlike modifyPasswordPolicy, adding a policy does not touch the user table.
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
        // The rebuild runs on every ACS code, success included.
        rebuildResultDescAndRecoder(response);
        LOG.info("Add password policy exit, result is {}.", response.getErrorCode());
        return response;
    }

}
