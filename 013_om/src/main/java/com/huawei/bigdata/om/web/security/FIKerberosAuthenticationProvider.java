/*
 * Spring Security provider for username/password tokens. It obtains the user from a
 * UserDetailsService through loadUserByUsernamePassword, passing the username together with the
 * token's credentials. The base class calls retrieveUser during authentication and then
 * additionalAuthenticationChecks, which is empty here, so this class makes no password comparison
 * of its own. userDetailsService must be set through its setter before any authentication runs.
 */
package com.huawei.bigdata.om.web.security;

import com.huawei.bigdata.om.web.security.iam.UserDetailsService;
import com.huawei.bigdata.om.web.security.iam.constant.IAMException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.AbstractUserDetailsAuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;

public class FIKerberosAuthenticationProvider extends AbstractUserDetailsAuthenticationProvider {
    private static final Logger LOG = LoggerFactory.getLogger(FIKerberosAuthenticationProvider.class);

    /**
     * Package-private and null until set; retrieveUser throws NullPointerException while it is
     * still null.
     */
    UserDetailsService userDetailsService;

    protected void additionalAuthenticationChecks(UserDetails userDetails,
                                                  UsernamePasswordAuthenticationToken authentication)
        throws AuthenticationException {
    }

    public UserDetails retrieveUser(String username, UsernamePasswordAuthenticationToken authentication)
        throws AuthenticationException {
        LOG.info("New login user enter. username={}", username);
        // A null username or token raises IAMException before any lookup.
        if ((null == username) || (null == authentication)) {
            LOG.error("", "The parameter username or authentication cannot be null.");
            throw new IAMException("The parameter username or authentication cannot be null.");
        }

        // The cast requires String credentials; any other type throws ClassCastException.
        String credentials = (String) authentication.getCredentials();

        UserDetails loadedUser = this.userDetailsService.loadUserByUsernamePassword(username, credentials);

        // A null user is rejected here rather than handed back to the base class.
        if (loadedUser == null) {
            LOG.error("UserDetailsService returned null, which is an interface contract violation.");
            throw new IAMException("UserDetailsService returned null, which is an interface contract violation.");
        }
        LOG.info("Userdetails loaded.", loadedUser);
        return loadedUser;
    }

    public UserDetailsService getUserDetailsService() {
        return this.userDetailsService;
    }

    public void setUserDetailsService(UserDetailsService userDetailsService) {
        this.userDetailsService = userDetailsService;
    }

    public boolean supports(Class<?> authentication) {
        // True for UsernamePasswordAuthenticationToken and any subclass of it.
        return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
    }
}
