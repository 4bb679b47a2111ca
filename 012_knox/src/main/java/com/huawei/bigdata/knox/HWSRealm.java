/*
 * Shiro realm paired with the filter's tokens. It supports every token type, and authorization
 * grants each principal the single role HDFS, whoever the user is.
 */
package com.huawei.bigdata.knox;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

public class HWSRealm extends AuthorizingRealm {
    private static final Log log = LogFactory.getLog(HWSRealm.class.getName());

    @Override
    public boolean supports(AuthenticationToken token) {
        return true;
    }

    /*
     * 提供角色组信息
     * 
     * @see org.apache.shiro.realm.AuthorizingRealm# doGetAuthorizationInfo(org.
     * apache.shiro.subject.PrincipalCollection)
     */
    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection paramPrincipalCollection)
    {
        log.info("in hws realm doGetAuthorizationInfo.");
        Set<String> roleNames = new HashSet<String>();
        roleNames.add("HDFS");
        return new SimpleAuthorizationInfo(roleNames);
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken)
            throws AuthenticationException {
        log.info("in hws realm doGetAuthenticationInfo.");
        // The info holds the token's own credentials, so the realm's credential check compares the
        // value with itself. The check against the service happens earlier, in the filter's
        // createToken.
        return new SimpleAuthenticationInfo(authenticationToken.getPrincipal(), authenticationToken.getCredentials(), getName());
    }

}
