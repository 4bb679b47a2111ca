/*
 * Declares a lookup that checks a username and password together and returns the user's details,
 * signalling failure with IAMException.
 */
package com.huawei.bigdata.om.web.security.iam;

import com.huawei.bigdata.om.web.security.iam.constant.IAMException;

import org.springframework.security.core.userdetails.UserDetails;

public interface LoginUserDetailsService {

    public UserDetails loadUserByUsernamePassword(String username,String password) throws IAMException;

}
