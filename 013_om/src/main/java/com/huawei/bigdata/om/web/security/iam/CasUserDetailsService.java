/*
 * Adapts the standard Spring Security lookup by username to the IAM service, passing the username
 * straight through and returning the result unchanged.
 */
package com.huawei.bigdata.om.web.security.iam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class CasUserDetailsService implements org.springframework.security.core.userdetails.UserDetailsService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CasUserDetailsService.class);

    private IAMLoginUserDetailsService iamLoginUserDetailsService;

    public IAMLoginUserDetailsService getIamLoginUserDetailsService() {
        return iamLoginUserDetailsService;
    }

    public void setIamLoginUserDetailsService(IAMLoginUserDetailsService iamLoginUserDetailsService) {
        this.iamLoginUserDetailsService = iamLoginUserDetailsService;
    }
    
    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        LOGGER.info("Construct user details enter, username: {}.", username);
        // No null check or exception translation happens here; whatever the IAM service throws
        // propagates. iamLoginUserDetailsService must be injected before the first call.
        UserDetails userDetails = iamLoginUserDetailsService.loadUserByUsername(username);
        
        LOGGER.info("Construct user details exit.");
        return userDetails;
    }

}
