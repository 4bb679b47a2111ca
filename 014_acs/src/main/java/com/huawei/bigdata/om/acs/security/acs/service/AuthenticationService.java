/*
 * Authenticates a user name with a password or keytab and returns a Result code: 0 for success, -1
 * for a bad request, -2 for a failed, locked or expired login, and -3 for internal errors. It
 * counts failed attempts through the user lock service and refuses login while a user is locked
 * out. Depending on the queried user's default-user flag, it verifies credentials either with a
 * shell script or with KerberosLoginModule. An expired-key error is refined by a second script
 * into locked, first-login or expired. init must run before doAuthentication, because the
 * collaborating services are looked up there.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.auth.AuthFailedRecord;
import com.huawei.bigdata.om.acs.api.model.security.acs.auth.AuthenticationRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.IsFirstLoginResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.api.service.IAuthenticateService;
import com.huawei.bigdata.om.acs.security.acs.common.service.AbstractService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.LdapServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.UserLockServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.util.EncodeUtil;
import com.huawei.bigdata.om.acs.security.acs.util.Shell;
import com.huawei.bigdata.om.acs.security.acs.util.UserUtil;
import com.huawei.bigdata.om.common.utils.KerberosLoginModule;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.IOException;
import java.util.Calendar;

import javax.security.auth.login.LoginException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;

/**
 * 认证服务
 *
 */
@Controller
public class AuthenticationService extends AbstractService implements IAuthenticateService {
    private static final Logger LOG = LoggerFactory.getLogger(AuthenticationService.class);
    /**
     * The description strings copy the form of a LoginException message; callers such as
     * AuthenticationXmlServiceForForm match the markers "LOCKED_OUT", "CLIENT KEY EXPIRED" and
     * "USER FIRST LOGIN" inside them.
     */
    private static final String USER_LOCKED_DES = "javax.security.auth.login.LoginException: Client's credentials have"
            + " been revoked (18) - LOCKED_OUT";

    private static final String AUTH_FAILED_DES = "javax.security.auth.login.LoginException: Integrity check on "
            + "decrypted field failed (31) - PREAUTH_FAILED";

    private static final String  USER_EXPIRED_DES = "javax.security.auth.login.LoginException: Password has expired -"
            + " change password to reset (23) - CLIENT KEY EXPIRED";

    private static final String USER_FIRST_LOGIN_DES = "javax.security.auth.login.LoginException: User is first "
            + "Login - change password to reset (23) - USER FIRST LOGIN";

    private static final String LOGIN_USER_SCRTPT = EnvUtil.getControllerHome() + "/share/om/acs/config/loginUser.sh";

    private static final long TASK_TIMEOUT = 10000L;

    private static final long MS_TIME = 1000L;

    private static final long MINUTE_SECOND_COUNT = 60L;

    /**
     * Holds milliseconds once setPasswordPolicy has run; it is compared with differences of
     * getCurrentTime values.
     */
    private long failureCountInterval = 5;

    private long lockoutDuration = 5;

    /**
     * A plain count of failures, compared with the stored failed-attempt count; it is not
     * converted to time.
     */
    private long maxFailure = 5;
    UserLockServiceInterface userLockService = null;
    LdapServiceInterface ldapService = null;
    KerberosLoginModule kerberosLoginModule = null;


    UserService userService = null;

    public AuthenticationService() {
        super(ServiceName.AUTHENTICATION_SERVICE.getServiceName());
    }

    /**
     * 初始化service
     * 
     */
    @Override
    public void init() throws Exception {
        LOG.debug("AuthenticationService init start ");
        this.kerberosLoginModule = new KerberosLoginModule();
        // The collaborators come from the AccountServiceMain registry, so those services must be
        // registered before this init runs; until then the fields stay null.
        this.userLockService =
                (UserLockServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.USER_LOCK_SERVICE);
        this.ldapService = (LdapServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.LDAP_SERVICE);
        this.userService =
                (UserService)AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
        LOG.debug("AuthenticationService init finish");
    }

    /**
     * 启动service
     * 
     */
    @Override
    public void start() throws Exception {
        
    }

    /**
     * 停止service
     * 
     */
    @Override
    public void stop() throws Exception {

    }

    /**
     * 认证鉴权接口，进行用户认证
     * @param authUserRequest
     * @return
     */
    @Override
    public Result doAuthentication(AuthenticationRequest authUserRequest) {
        Result result = new Result();
        if ((null == authUserRequest) || StringUtils.isEmpty(authUserRequest.getUserName())) {
            result.setResultCode(-1);
            result.setResultDesc("Request is bad.");
            return result;
        }
        LOG.info("user account login. user : {}.", StringHelper.replaceBlank(authUserRequest.getUserName()));
        String userName = authUserRequest.getUserName();
        String password = authUserRequest.getPassword();
        String keytab = authUserRequest.getKeytab();

        // A null record is treated as an internal failure (-3); a user with no failures is
        // expected to come back as a record with zero attempts.
        AuthFailedRecord authFailedRecord = userLockService.getFailedRecord(userName);
        if (null == authFailedRecord) {
            LOG.info("Get user failed record failed.");
            result.setResultCode(-3);
            result.setResultDesc("Get user failed record failed.");
            return result;
        }

        // Locked when both parts hold. Example: maxFailure 5, lockoutDuration 300000 ms, 5
        // recorded attempts and a last failure 200000 ms ago gives -2 LOCKED_OUT; after 300001 ms
        // the login is tried again.
        if (authFailedRecord.getFailedAttempts() >= maxFailure
                && getCurrentTime() - authFailedRecord.getLastFailedTime() <= lockoutDuration) {
            LOG.info("User has been locked by acs.");
            result.setResultCode(-2);
            result.setResultDesc(USER_LOCKED_DES);
            return result;
        }
        
        // A user name that fails this check counts as a failed attempt, before any Kerberos call.
        Result checkUserNameResult = UserUtil.checkDefaultUserName(authUserRequest.getUserName());
        if(checkUserNameResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            LOG.info("user name is invalid. refresh failed record.");
            failedRecord(authFailedRecord);
            result.setResultCode(-2);
            result.setResultDesc(AUTH_FAILED_DES);
            return result;
        }

        ListUserResponse queryUsers = userService.queryAdUser(userName);
        
        User queryUser = null;
        // Only the first user in the query result is used; a null or empty result leaves queryUser
        // null, which routes the login to KerberosLoginModule.
        if (null != queryUsers && null != queryUsers.getUsers() && queryUsers.getUsers().size() > 0 &&
                null != queryUsers.getUsers().get(0)) {
            queryUser = queryUsers.getUsers().get(0);
            LOG.info("login by ad user {}.", queryUser);
        }
        
        try {
            if (StringUtils.isEmpty(keytab)) {
                // Users whose default-user flag is "2" are checked by the login script; all others
                // go through KerberosLoginModule. Both paths report rejection by throwing
                // LoginException, which the catch below classifies.
                if(null != queryUser && queryUser.getDefaultUser().equals("2")) {
                    if(!loginByKinit(userName, password, false)) {
                        result.setResultCode(-2);
                        result.setResultDesc(AUTH_FAILED_DES);
                        return result;       
                    }
                }else {
                    kerberosLoginModule.doAuthenticationUsePwd(userName, password);
                }
                
            } else {
                if(null != queryUser && queryUser.getDefaultUser().equals("2")) {
                    if(!loginByKinit(userName, keytab, true)) {
                        result.setResultCode(-2);
                        result.setResultDesc(AUTH_FAILED_DES);
                        return result;       
                    }
                }else {
                    kerberosLoginModule.doAuthenticationUseKeytab(userName, keytab);
                }
            }
            
            // A successful login clears the failure history, so the next lockout count starts from
            // zero.
            userLockService.deleteFailedRecord(userName);
            result.setResultCode(0);
        } catch (LoginException e) {
            // The exception message decides the outcome. In this method only the invalid-name
            // check and the CLIENT_NOT_FOUND branch add to the failed-attempt record.
            if (e.getMessage().contains("CLIENT KEY EXPIRED")) {
                LOG.info("user password is expired.");
                if(null != queryUser && queryUser.getDefaultUser().equals("2")) {
                    LOG.info("Password expired.");
                    result.setResultCode(-2);
                    result.setResultDesc(USER_EXPIRED_DES);
                    return result;
                }
                
                // For other users, a script decides whether the expired key really means locked,
                // bad principal, first login or expired password.
                return buildExpiredActualReason(userName, password);
            } else if (e.getMessage().contains("CLIENT_NOT_FOUND")) {
                LOG.info("User not found. refresh failed record.");
                failedRecord(authFailedRecord);
                result.setResultCode(-2);
                result.setResultDesc(AUTH_FAILED_DES);
            } else {
                // Any other LoginException is returned as -2, with the raw exception message as
                // the description.
                LOG.info("auth failed : {}", e);
                result.setResultCode(-2);
                result.setResultDesc(e.getMessage());
            }
            
        }
        
        return result;
    }
    
    /**
     * 获取当前时间并转为毫秒
     * @return
     */
    private long getCurrentTime() {
        // Epoch milliseconds; the same unit as the stored last-failed times it is subtracted from.
        Calendar calendar = Calendar.getInstance();
        
        return calendar.getTimeInMillis();
    }
    
    /**
     * 记录错误记录表
     * @param authFailedRecord
     */
    private void failedRecord(AuthFailedRecord authFailedRecord) {
        // A new record always takes the current time as its last failure, whatever the count
        // becomes.
        AuthFailedRecord authFailedRecordRequest = new AuthFailedRecord();
        authFailedRecordRequest.setUsername(authFailedRecord.getUsername());
        authFailedRecordRequest.setLastFailedTime(getCurrentTime());
        // Zero attempts means no stored record yet, so one is added rather than updated.
        if (authFailedRecord.getFailedAttempts() == 0L) {
            authFailedRecordRequest.setFailedAttempts(1L);
            userLockService.addFailedRecord(authFailedRecordRequest);
        } else {
            // An interval of zero disables the reset. Example: interval 300000 ms with the last
            // failure 400000 ms ago resets the count to 1; 100000 ms ago with 3 attempts makes it
            // 4.
            if (0 != failureCountInterval
                    && getCurrentTime() - authFailedRecord.getLastFailedTime() >= failureCountInterval) {
                authFailedRecordRequest.setFailedAttempts(1L);
                userLockService.updateFailedRecord(authFailedRecordRequest);
            } else {
                authFailedRecordRequest.setFailedAttempts(authFailedRecord.getFailedAttempts() + 1L);
                userLockService.updateFailedRecord(authFailedRecordRequest);
            }
        }
    }

    /**
     * Returns true only when the script prints exactly "OK". Other output is thrown as a
     * LoginException with that output as its message, so doAuthentication classifies it by the
     * same substrings. Returns false only on IOException.
     */
    public boolean loginByKinit(String userName, String password, boolean iskeytab) throws LoginException{
        String enPassword = password;
        if(!iskeytab) {
            // A password is encoded with EncodeUtil before it goes on the command line; a keytab
            // value is passed as given.
            enPassword = EncodeUtil.encode(password);  
        }
        try {
            String result = Shell.ShellCommandExecutor.execCommand("sh", LOGIN_USER_SCRTPT, userName, enPassword, Boolean.toString(iskeytab));
            LOG.debug("login by kinit result {}", result);
            if(!"OK".equals(result)) {
                throw new LoginException(result);
            }

        } catch (IOException e) {
            LOG.info("auth failed : {}", e.getMessage());
            return false;
        }
        return true;
    }
    
    public void setPasswordPolicy(PasswordPolicy passwordPolicy) throws NumberFormatException {
        // Policy values are minutes and are converted to milliseconds: "5" becomes 5 * 60 * 1000 =
        // 300000. A NumberFormatException on a later field leaves the earlier fields already
        // changed.
        this.failureCountInterval = Long.parseLong(passwordPolicy.getFailureCountInterval()) * MINUTE_SECOND_COUNT * MS_TIME;
        this.lockoutDuration = Long.parseLong(passwordPolicy.getLockoutDuration()) * MINUTE_SECOND_COUNT * MS_TIME;
        this.maxFailure = Long.parseLong(passwordPolicy.getMaxFailure());
    }
    
    private Result buildExpiredActualReason(String username, String password){
        Result result = new Result();
    
        try {
            // Runs expired_user_status.sh with the user name and encoded password, bounded by
            // TASK_TIMEOUT.
            String commandResult = Shell.ShellCommandExecutor.execCommand(null, createModifyPwdCmdLine(username, password),
                    TASK_TIMEOUT);
            // Only the last character of the output, with all whitespace removed, decides the
            // case. Example: "status: 3\n" becomes "status:3" and ends with "3".
            if(StringUtils.endsWith(StringUtils.deleteWhitespace(commandResult), "1")) {
                LOG.info("Client's credentials have been revoked. ");
                result.setResultCode(-2);
                result.setResultDesc(USER_LOCKED_DES);
            }else if(StringUtils.endsWith(StringUtils.deleteWhitespace(commandResult), "2")) {
                LOG.info("Principal information error.");
                result.setResultCode(-2);
                result.setResultDesc(AUTH_FAILED_DES);
            }else if(StringUtils.endsWith(StringUtils.deleteWhitespace(commandResult), "3")) {
                // Code 3 is split further: the user service decides between first login and an
                // ordinary expired password.
                IsFirstLoginResponse res = userService.isFirstLogin(username);
                if(res.isFirstLogin()) {
                    LOG.info("user is first login.");
                    result.setResultCode(-2);
                    result.setResultDesc(USER_FIRST_LOGIN_DES);
                }else {
                    LOG.info("Password expired.");
                    result.setResultCode(-2);
                    result.setResultDesc(USER_EXPIRED_DES);
                }
                
            }else {
                LOG.info("Unknown error.");
                result.setResultCode(-3);
                result.setResultDesc(AUTH_FAILED_DES);
            }
        } catch (IOException e) {
            LOG.info("Executor shell check old password failed. ");
            result.setResultCode(-3);
            result.setResultDesc(AUTH_FAILED_DES);
        }
        return result;
        
    }
    
    /**
     * Builds the argument array sh, script path, principal name and the EncodeUtil-encoded
     * password; the script path comes from the controller home.
     */
    private String[] createModifyPwdCmdLine(String principalna, String principalpa) {
        String chkInitLoginCmd = EnvUtil.getControllerHome() + "/share/om/acs/config/expired_user_status.sh";
        return new String[] {"sh", chkInitLoginCmd, principalna,
                EncodeUtil.encode(principalpa)};
    }
}
