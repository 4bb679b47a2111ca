/*
 * Static validators for user and password requests, each returning a Result where the first check
 * that fails decides the outcome. Password checks first apply local rules: the new password must
 * be non-blank, must equal its confirmation, and must not equal the user name or its reverse,
 * ignoring case. They then pass the name and password to the security policy service, fetched from
 * AccountServiceMain on every call. checkParams and checkModifyUserParams run UserUtil field
 * checks in a fixed order; in tolerant mode, and always for modify, a failing user type,
 * default-user flag or password is ignored when that field is absent.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.CommonPasswordRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ResetPasswordRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.api.service.ISecurityPolicyService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.util.UserUtil;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 * 类UserServiceValidator.java的实现描述：检查User接口参数的合法性
 */

public class UserServiceValidator {
    
    private static final AppLogger LOG = AppLogger.getInstance(UserServiceValidator.class);
    
    /**
     * checkPassword applies password rules only to users whose type equals this value.
     */
    public static final String HUMAN_COMPUTER_ACCOUNT = "0";
    
    /**
     * checkPassword returns success at once for this user type, without looking at the password.
     */
    public static final String COMPUTER_COMPUTER_ACCOUNT = "1";
    
    /**
     * A User whose defaultUser equals this value passes checkPassword after the basic rules,
     * skipping the security policy service.
     */
    public static final String DEFAULT_USER = "0";
    
    /**
     * Runs the shared password checks first and returns their failure unchanged; only then does it
     * require a non-blank admin name that differs from the target user name.
     */
    public static Result resetPasswordRequestCheckParams(ResetPasswordRequest resetPasswordRequest, boolean isAdd) {
        
        Result result = commonPasswordRequestCheckParams(resetPasswordRequest, isAdd);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
            return result;
        }
        if (StringUtils.isBlank(resetPasswordRequest.getAdminUserName())) {
            LOG.error("The admin user name is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The admin user name is empty.");
        }
        LOG.info("checkParams adminUserName: {}, userName: {}.", resetPasswordRequest.getAdminUserName(), resetPasswordRequest.getUserName());
        // String.equals is case-sensitive, so admin "admin" with user "admin" gives
        // ERR_CANNOT_RESET_ADMIN_PWD, but "Admin" with "admin" passes.
        if (resetPasswordRequest.getAdminUserName().equals(resetPasswordRequest.getUserName())) {
            LOG.error(ResultEnum.ERR_CANNOT_RESET_ADMIN_PWD.getResultDesc());
            return new Result(ResultEnum.ERR_CANNOT_RESET_ADMIN_PWD);
        }
        return new Result(ResultEnum.SUCCESS);
    }
    
    /**
     * Checks run in order: user name, both password fields, confirmation match, name equality,
     * reversed-name equality, then the policy service, whose Result is returned as is. For
     * example, userName "alice" with password "ECILA" is rejected because the reverse "ecila"
     * matches ignoring case.
     */
    public static Result commonPasswordRequestCheckParams(CommonPasswordRequest commonPasswordRequest, boolean isAdd) {
        
        if (StringUtils.isBlank(commonPasswordRequest.getUserName())) {
            LOG.error("userName is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The user name contains invalid characters.");
        }
        // Rejecting a blank new or confirm password here means the equals call below never runs on
        // null.
        if (StringUtils.isBlank(commonPasswordRequest.getNewPassword()) || StringUtils.isBlank(commonPasswordRequest.getConfirmPassword())) {
            LOG.error("newPassword is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "newPassword is empty.");
        }
        if (!commonPasswordRequest.getNewPassword().equals(commonPasswordRequest.getConfirmPassword())) {
            String strDesc = "The passwords do not match.";
            LOG.error(strDesc);
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), strDesc);
        }
        
        if (StringUtils.equalsIgnoreCase(commonPasswordRequest.getNewPassword(), commonPasswordRequest.getUserName())) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The password cannot be the same as the user name.");
        }
        
        String reverseUserName = StringUtils.reverse(commonPasswordRequest.getUserName());
        if (StringUtils.equalsIgnoreCase(commonPasswordRequest.getNewPassword(), reverseUserName)) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),
                    " The password cannot be the same as the reverse user name.");
        }
        
        // The cast assumes the service registered under SECURITY_POLICY_SERVICE implements
        // ISecurityPolicyService; isAdd is forwarded so the policy can tell creation from change.
        ISecurityPolicyService securityPolicyService = (ISecurityPolicyService) AccountServiceMain.getInstance()
                .getService(ServiceName.SECURITY_POLICY_SERVICE);
        return securityPolicyService.checkPassword(commonPasswordRequest.getUserName(), commonPasswordRequest.getNewPassword(), isAdd);
    }
    
    /**
     * Builds on the shared password checks, then requires a non-blank old password that differs
     * from the new one.
     */
    public static Result modifyUserPwdRequestCheckParams(ModifyUserPwdRequest modifyUserPwdRequest, boolean isAdd) {
        
        Result result = commonPasswordRequestCheckParams(modifyUserPwdRequest, isAdd);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
            return result;
        }
        if (StringUtils.isBlank(modifyUserPwdRequest.getOldPassword())) {
            LOG.error("oldPassword is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "oldPassword is empty.");
        }
        // The comparison is exact, so old "Pass1!" and new "pass1!" count as different and pass
        // this check.
        if (modifyUserPwdRequest.getOldPassword().equals(modifyUserPwdRequest.getNewPassword())) {
            LOG.error("Cannot reuse password when changing the password for {}.", modifyUserPwdRequest.getUserName());
            return new Result(ResultEnum.ERR_PASSWORD_REUSER.getResultCode(), "Cannot reuse password when changing the password.");
        }
        return new Result(ResultEnum.SUCCESS);
    }
    
    /**
     * Result depends on user type: type "1" always succeeds, type "0" gets the basic rules and
     * then the policy service unless it is a default user, and any other type, null included,
     * fails. Failures here use ERR_NOT_MATCH_POLICY, not the ERR_INVALID_PARAM that the request
     * checks use.
     */
    private static Result checkPassword(User user, boolean isAdd) {
        
        //对于机机用户，不校验密码
        if (COMPUTER_COMPUTER_ACCOUNT.equals(user.getUserType())) {
            return new Result(ResultEnum.SUCCESS);
        }
        
        if (HUMAN_COMPUTER_ACCOUNT.equals(user.getUserType())) {
            
            //基本判断
            if ((StringUtils.isBlank(user.getPassword()))) {
                return new Result(ResultEnum.ERR_NOT_MATCH_POLICY.getResultCode(), "The password is invalid.");
            }
            if (StringUtils.equalsIgnoreCase(user.getPassword(), user.getUserName())) {
                return new Result(ResultEnum.ERR_NOT_MATCH_POLICY.getResultCode(), "The password cannot be the same as the user name.");
            }
            
            String reverseUserName = StringUtils.reverse(user.getUserName());
            if (StringUtils.equalsIgnoreCase(user.getPassword(), reverseUserName)) {
                return new Result(ResultEnum.ERR_NOT_MATCH_POLICY.getResultCode(),
                        " The password cannot be the same as the reverse user name.");
            }
            //默认用户不进行安全策略校验
            if(user.getDefaultUser() != null && user.getDefaultUser().equals(DEFAULT_USER)){
                return new Result(ResultEnum.SUCCESS);
            }
            //安全策略检验
            ISecurityPolicyService securityPolicyService = (ISecurityPolicyService) AccountServiceMain.getInstance()
                    .getService(ServiceName.SECURITY_POLICY_SERVICE);
            return securityPolicyService.checkPassword(user.getUserName(), user.getPassword(), isAdd);
        }
        // Reached when the user type is null or neither "0" nor "1".
        return new Result(ResultEnum.ERR_NOT_MATCH_POLICY.getResultCode(), "The password is invalid.");
    }
    
    /**
     * Runs checkParams in strict mode (isFaultTolerant false), and only if every field check
     * passes does it run the UserUtil confirm-password check.
     */
    public static Result checkAddUserParams(AddUserRequest addUserRequest, boolean isAdd) {
        
        Result result = checkParams(addUserRequest, false, isAdd);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
            return result;
        }
        result = UserUtil.addUsercheckConfirmPassword(addUserRequest);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
            return result;
        }
        return new Result(ResultEnum.SUCCESS);    
    }
    
    /**
     * With isFaultTolerant true, a failure from checkUserType, checkDefaultUser or checkPassword
     * is ignored only while that field is null or blank; a value that is present but invalid still
     * fails. For example, userType null continues, but userType "2" returns the checkUserType
     * error. User source, name, groups, primary group, roles, phone, email and description
     * failures always stop the chain.
     */
    public static Result checkParams(User user, boolean isFaultTolerant, boolean isAdd) {
        
        Result result = UserUtil.checkUserType(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
            if(!isFaultTolerant || user.getUserType() != null){
                return result;
            }            
        }
        
        result = UserUtil.checkDefaultUser(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
            if(!isFaultTolerant || user.getDefaultUser() != null){
                return result;
            }          
        }
        
        result = UserUtil.checkUserSource(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
            return result;
        }
        
        result = UserUtil.checkUserName(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
            return result;
        }
        
        result = checkPassword(user, isAdd);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
            // A tolerated password failure needs a blank password, such as a user with type null
            // and no password, which checkPassword rejects.
            if(!isFaultTolerant || !StringUtils.isBlank(user.getPassword())) {
                return result;
            }         
        }
         
        result = UserUtil.checkGroupList(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
            return result;
        }
        
        result = UserUtil.checkPrimaryGroup(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
            return result;
        }
        
        result = UserUtil.checkRoleList(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
            return result;
        }
             
        result = UserUtil.checkPoneNum(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
            return result;
        }
             
        result = UserUtil.checkEmail(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
            return result;
        }
        
        // The description check's Result becomes the overall result, so success here means every
        // earlier check passed.
        return UserUtil.checkDescription(user);   
    }
    
    /**
     * Starts with checkIfOldUserName, then runs the same chain as tolerant checkParams minus
     * checkUserSource. Type, default-user and password failures are skipped whenever those fields
     * are absent.
     */
    public static Result checkModifyUserParams(User user, boolean isAdd) {
        
        Result result = UserUtil.checkIfOldUserName(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
            return result;
        }
        
        result = UserUtil.checkUserType(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode() && user.getUserType() != null){
          return result;
        }
         
        result = UserUtil.checkDefaultUser(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode() && user.getDefaultUser() != null){
          return result;
        }
         
        result = UserUtil.checkUserName(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
          return result;
        }
         
        result = checkPassword(user, isAdd);
        // A failing password check is ignored when the password is blank, so a modify request
        // without a password passes this step.
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode() && !StringUtils.isBlank(user.getPassword())){
          return result;
        }
        
        result = UserUtil.checkGroupList(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
          return result;
        }
          
        result = UserUtil.checkPrimaryGroup(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
          return result;
        }
          
        result = UserUtil.checkRoleList(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
          return result;
        }
              
        result = UserUtil.checkPoneNum(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
          return result;
        }
              
        result = UserUtil.checkEmail(user);
        if(ResultEnum.SUCCESS.getResultCode() != result.getResultCode()){
          return result;
        }
         
        return UserUtil.checkDescription(user);       
    }
}
