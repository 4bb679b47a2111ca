/*
 * Checks a second authorization before a sensitive operation. The session flag
 * is_second_authorization decides whether the check is needed. When it is, the user's password is
 * checked against Kerberos, and the account is locked or unlocked through WebClient depending on
 * the outcome. Every failure path fills the shared Response through setResponseInfo and returns
 * false.
 */
package com.huawei.bigdata.om.web.client;

import com.huawei.bigdata.om.common.utils.KerberosLoginModule;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基础类，提供一些公共方法
 */
public class Common {
    /**
     * Error code for a missing user or a wrong password; INCORRECT_PWD_CODE is folded into it, so
     * callers never see the two apart.
     */
    private static final int NO_USER_CODE = 6100012;
    private static final int INCORRECT_PWD_CODE = 6100013;

    private static final String IS_SECOND_AUTHORIZATION = "is_second_authorization";

    private static final Logger LOG = LoggerFactory.getLogger(Common.class);

    public boolean checkAuthority(String userPassword,Response response,HttpSession httpSession) {
        Object object = httpSession.getAttribute(IS_SECOND_AUTHORIZATION);
        // A session without the flag fails closed rather than skipping the check.
        if(object == null){
            LOG.error("The value of {} is null.", IS_SECOND_AUTHORIZATION);
            return false;
        }
        // Only a Boolean false skips the password. A flag of any other type, such as the String
        // "false", falls through and requires a password.
        if(object instanceof Boolean){
            boolean isSecondAuthorization = (Boolean) object;
            if(! isSecondAuthorization){
                LOG.info("No need to second_authorization.");
                return true;
            }
        }
        if(StringUtils.isEmpty(userPassword)){
            LOG.error("userPassword is null.");
            setResponseInfo(response, NO_USER_CODE);
            return false;
        }

        int pwdMaxLen = 32;
        // Input longer than 32 characters is cut down. For example, a 40-character password is
        // authenticated using only its first 32 characters.
        if(userPassword.length() > pwdMaxLen){
            LOG.warn("input user password too long, the length is {}.", userPassword.length());
            userPassword = userPassword.substring(0, pwdMaxLen);
        }

        IAMUserDetails curUser = IAMUtil.getUserDetails();
        if(null==curUser){
            setResponseInfo(response, NO_USER_CODE);
            LOG.error("check authority error, currentUser is null.");
            return false;
        }

        String loginUser = curUser.getUsername();

        KerberosLoginModule kerberosLoginModule = new KerberosLoginModule();

        try {
            // Authenticates the IAM session's own user name, not any name supplied by the request.
            kerberosLoginModule.doAuthenticationUsePwd(loginUser, userPassword);
            //登陆成功，解锁账号
            WebClient.userUnlocked(curUser, loginUser);
        } catch (LoginException e) {
            //判断异常原因，处理锁定账号
            if(e.getMessage().contains("LOCKED_OUT")){
                WebClient.userLocked(curUser, loginUser);
                LOG.error("Authentication failed because of kerberos locked.");
                setResponseInfo(response, 6100016);
                return false;
            }
            setResponseInfo(response, NO_USER_CODE);
            LOG.error("check authority error, currentUser is null.");
            return false;
        }

        LOG.info("check user operate authority successfully.");
        return true;
    }

    /**
     * Always marks the response FAILED with id -10. For example, errorCode 6100013 is rewritten to
     * 6100012 with the username-or-password message, and 6100016 gets the lockout message. Any
     * other code sets only the state, id and code, leaving the description as it was.
     */
    public void setResponseInfo(Response response, int errorCode) {
        response.setState(State.FAILED);
        response.setId(-10L);
        if(errorCode == INCORRECT_PWD_CODE || errorCode == NO_USER_CODE){
            errorCode = NO_USER_CODE;
            response.setErrorDescription("The username or password is incorrect.");
        }
        if(errorCode == 6100016){
            String errorDesc = "The number of failed login attempts has reached the maximum. This account has been locked.Please try again later.";
            response.setErrorDescription(errorDesc);
        }
        response.setErrorCode(errorCode);
    }
}
