/*
 * Authenticates a login by handing the username and password to a pluggable user details service
 * and writing an audit record around the attempt. Spring's base provider calls retrieveUser during
 * authentication. That method first records a login audit entry with the user and the client
 * address. It then loads the user and updates the same entry, using the index it got back, with
 * outcome "0" on success or "1" plus the failure reason. The service must be injected through the
 * setter before the first login.
 */
package com.huawei.bigdata.om.web.security.iam;

import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.security.iam.constant.IAMException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.AbstractUserDetailsAuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.WebAuthenticationDetails;

public class IAMLoginAuthenticationProvider extends AbstractUserDetailsAuthenticationProvider {

    private static final Logger LOG = LoggerFactory.getLogger(IAMLoginAuthenticationProvider.class);

    /**
     * Must be set through setUserDetailsService before any login, because nothing else in this
     * class assigns it.
     */
    UserDetailsService userDetailsService;

    /**
     * Adds no checks, because the password is already verified inside retrieveUser by
     * loadUserByUsernamePassword.
     */
    @Override
    public void additionalAuthenticationChecks(UserDetails userDetails,
            UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {

    }

    @SuppressWarnings("deprecation")
    @Override
    public UserDetails retrieveUser(String username, UsernamePasswordAuthenticationToken authentication)
            throws AuthenticationException {
        LOG.info("New login user enter. username={}",username);
        if(null == username || null == authentication){
            LOG.error("","The parameter username or authentication cannot be null.");
            throw new IAMException("The parameter username or authentication cannot be null.");
        }
        // The credentials cast assumes a String, and the details cast assumes the request carried
        // WebAuthenticationDetails. Any other type raises ClassCastException before the audit
        // entry is written.
        String password = (String)authentication.getCredentials();
        WebAuthenticationDetails wauth = (WebAuthenticationDetails)authentication.getDetails();
        String remoteAddress = wauth.getRemoteAddress();
        AuditLogConstant.OPKEY opKey = AuditLogConstant.OPKEY.SECURITY_USER_LOGINED;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        auditLogDataRequest.setOpUser(username);
        auditLogDataRequest.setUserIp(remoteAddress);
        // Writes the audit entry before the outcome is known and returns the index that the later
        // updates use to target the same entry.
        String indexNum = AuditLogUtils.recordOperationLogByLogin(auditLogDataRequest);
        UserDetails loadedUser;
        try{
            loadedUser = userDetailsService.loadUserByUsernamePassword(username, password);
            if (null == loadedUser) {
                auditLogDataRequest.setFailReasonEn("UserDetailsService returned null, which is an interface contract violation.");
                AuditLogUtils.updateOperatationLogByLogin(indexNum,username,"1",auditLogDataRequest);
                LOG.error("UserDetailsService returned null, which is an interface contract violation.");
                throw new IAMException("UserDetailsService returned null, which is an interface contract violation.");
            }
        }
        catch(IAMException e){
            auditLogDataRequest.setFailReasonEn(e.getMessage());
            AuditLogUtils.updateOperatationLogByLogin(indexNum,username,"1",auditLogDataRequest);
            LOG.error("",e);
            throw e;
        }
        // Reached only when a non-null user was loaded, and marks the audit entry successful with
        // "0".
        AuditLogUtils.updateOperatationLogByLogin(indexNum,username,"0",auditLogDataRequest);
        LOG.info("Userdetails loaded.",loadedUser);
        return loadedUser;
    }

    public UserDetailsService getUserDetailsService() {
        return userDetailsService;
    }

    public void setUserDetailsService(UserDetailsService userDetailsService) {
        this.userDetailsService = userDetailsService;
    }

}
