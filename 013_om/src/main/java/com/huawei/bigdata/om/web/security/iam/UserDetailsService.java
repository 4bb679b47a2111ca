/*
 * Declares authentication by user name and password, returning Spring Security UserDetails or
 * throwing IAMException.
 */
package com.huawei.bigdata.om.web.security.iam;

import com.huawei.bigdata.om.web.security.iam.constant.IAMException;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * 用户详情接口
 */
public interface UserDetailsService {
    UserDetails loadUserByUsernamePassword(String username, String password) throws IAMException;
}
