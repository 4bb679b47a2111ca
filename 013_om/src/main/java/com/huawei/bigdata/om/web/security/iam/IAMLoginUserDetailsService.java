/*
 * Authenticates a user against the IAM service and turns the reply into Spring Security user
 * details. loadUserByUsernamePassword calls login and requires a success result code and a user
 * id. It then asks for the user's privilege list in the "en" locale, requires result code "0" and
 * a list under key "0", and builds the details with the password-change flags and day count from
 * the login reply. Each rejected step logs and throws IAMException, so that method never returns
 * null. loadUserByUsername skips the password and builds details from privileges read through the
 * controller REST client.
 */
package com.huawei.bigdata.om.web.security.iam;

import com.galaxmanager.iam.itfc.model.PrivilegeBean;
import com.galaxmanager.iam.itfc.model.response.GetPrivilegeResponse;
import com.galaxmanager.iam.itfc.model.response.LoginResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.web.security.iam.constant.IAMException;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.ToolSpring;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.userdetails.UserDetails;

public class IAMLoginUserDetailsService implements UserDetailsService {

    private static final Logger LOGGER = LoggerFactory.getLogger(IAMLoginUserDetailsService.class);

    /**
     * Locale passed to the privilege query, fixed regardless of the caller's locale.
     */
    private static final String DEFAULT_LOCALE = "en";

    /**
     * Set through the setter, and used for both the login call and the privilege lookup.
     */
    private IAMService iamService;

    @Override
    public UserDetails loadUserByUsernamePassword(String username, String password) throws IAMException {
        LOGGER.info("Load user detail. username={}", username);
        // Empty strings are rejected along with null, so an empty password never reaches the IAM
        // login.
        if (null == username || null == password || username.isEmpty() || password.isEmpty()) {
            LOGGER.error("The username or password cannot be null or empty.");
            throw new IAMException("The username or password cannot be null or empty.");
        }
        LoginResponse loginResponse = iamService.login(username, password);
        if (null == loginResponse) {
            LOGGER.error("IAM login failed because loginResponse is null.");
            throw new IAMException("IAM login failed because loginResponse is null.");
        }
        String loginResponseCode = loginResponse.getResultCode();
        // The integer form of the code only tags the failure exception below, while the string
        // form decides success.
        int loginResponseIntResultCode = loginResponse.getIntResultCode();
        if (null == loginResponseCode || loginResponseCode.isEmpty()) {
            LOGGER.error("IAM login failed because loginResponseCode is null or empty." + "loginResponseCode={}",
                    loginResponseCode);
            throw new IAMException("IAM login failed because loginResponseCode is null or empty.");
        }
        LOGGER.info("{} is returned for the IAM login service.", loginResponseCode);
        // Which codes count as success is decided by IAMUtil. A code that passes here is also
        // tested below for a password-change flag.
        if (!IAMUtil.isLoginSuccessCode(loginResponseCode)) {
            LOGGER.error("Login failed. An error code is returned, and the username is {},"
                    + "loginResponseIntResultCode={}", username, String.valueOf(loginResponseIntResultCode));
            throw new IAMException("Login failed. An error code is returned, and the username is " + username + ".",
                    String.valueOf(loginResponseIntResultCode));
        }
        boolean isPwdModify = IAMUtil.isModifyPasswordCode(loginResponseCode);
        // True only for the exact code "ispwdmodify", a plain string comparison, unlike
        // isPwdModify.
        boolean isRemindPwdModify = "ispwdmodify".equals(loginResponseCode);
        // Passed unchanged into the user details alongside the two flags.
        int dayNum = loginResponse.getDayNum();
        String userId = loginResponse.getUserId();
        if (null == userId || userId.isEmpty()) {
            LOGGER.error("IAM login failed because userId is null or empty." + "userId={}");
            throw new IAMException("IAM login failed because userId is null or empty.");
        }
        LOGGER.info("Get user privileges for portal authentication: userid={}", userId);
        // The privilege query is keyed by the IAM user id from the login reply, not by the login
        // name.
        GetPrivilegeResponse getPrivilegeResponse = iamService.getUserPrivilegeList(userId, DEFAULT_LOCALE);
        if (null == getPrivilegeResponse) {
            LOGGER.error("The IAM failed to obtain the UserPrivilegeList because getPrivilegeResponse is null.");
            throw new IAMException("The IAM failed to obtain the UserPrivilegeList because getPrivilegeResponse is null.");
        }
        String getPrivilegeResponseCode = getPrivilegeResponse.getResultCode();
        if (null == getPrivilegeResponseCode || getPrivilegeResponseCode.isEmpty()) {
            LOGGER.error("The IAM failed to obtain the UserPrivilegeList because"
                    + " getPrivilegeResponseCode is null or empty.");
            throw new IAMException("The IAM failed to obtain the UserPrivilegeList"
                    + " because getPrivilegeResponseCode is null or empty.");
        }
        LOGGER.info("IAM getPrivilegeResponse returnCode={} ", getPrivilegeResponseCode);
        // Only "0" is accepted here, unlike the login step, which delegates its success test. The
        // code is attached to the exception.
        if (!"0".equals(getPrivilegeResponseCode)) {
            LOGGER.error("IAM getUserPrivilegeList failed, resultCode is {}.", getPrivilegeResponseCode);
            throw new IAMException("IAM getUserPrivilegeList failed, resultCode is " + getPrivilegeResponseCode
                    + ".", getPrivilegeResponseCode);
        }
        Map<String, List<PrivilegeBean>> privilegeBeanMap = getPrivilegeResponse.getValue();
        if (null == privilegeBeanMap) {
            LOGGER.error("The IAM failed to obtain the UserPrivilegeList because getPrivilegeResponse is null.");
            throw new IAMException("The IAM failed to obtain the UserPrivilegeList because getPrivilegeResponse is null.");
        }
        // Only the list stored under key "0" is used. A missing key fails the login even if other
        // keys hold privileges.
        List<PrivilegeBean> privilegeBeanList = privilegeBeanMap.get("0");
        if (null == privilegeBeanList) {
            LOGGER.error("The IAM failed to obtain the UserPrivilegeList because the rights tree is null."
                    + "privilegeBeanMap={}.", privilegeBeanMap);
            throw new IAMException("The IAM failed to obtain the UserPrivilegeList because the rights tree is null.");
        }
        UserDetails userDetails = IAMUserDetails.buildIAMUserDetails(userId, username, isPwdModify, isRemindPwdModify,
                dayNum, privilegeBeanList);
        LOGGER.info("IAM user details loaded. userDetails={}", userDetails);
        return userDetails;
    }

    public IAMService getIamService() {
        return iamService;
    }

    public void setIamService(IAMService iamService) {
        this.iamService = iamService;
    }

    /**
     * Loads details from the name alone, without any password check. The controller client is
     * located through the Spring application context by the "controller.rest.server.url" key, and
     * privileges are fetched for user type "0". The details are then built with fixed id "1", both
     * password flags false and day count 10.
     */
    public UserDetails loadUserByUsername(String userName){
        LOGGER.info("Load user detail. username={}", userName);
        if (null == userName || userName.isEmpty()) {
            LOGGER.error("The username or password cannot be null or empty.");
            throw new IAMException("The username or password cannot be null or empty.");
        }
        Client controllerClient = WebUtils.getSpecifiedServiceClientInstanceByServiceUrlKey(ToolSpring.getApplicationContext(),"controller.rest.server.url");
        String userType = "0";
        Set<String> allUserPrivilegs = IAMUtil.getAllUserPrivilegs(controllerClient,userName,userType);
        UserDetails userDetails = null;
        // The privilege set is copied into a new list, so later changes to the set do not reach
        // the details.
        userDetails = IAMUserDetails.bulidDetails("1",userName,false,false,10,new ArrayList<String>(allUserPrivilegs));
        return userDetails;
    }

}
