/*
 * Makes Spring's web access expressions evaluate against IAMWebSecurityExpressionRoot, so URL
 * rules can call its IAM permission methods. The IAM service set on this handler is handed to
 * every root it creates, one root per filter invocation.
 */
package com.huawei.bigdata.om.web.security.iam;

import org.springframework.security.access.expression.SecurityExpressionOperations;
import org.springframework.security.access.expression.SecurityExpressionRoot;
import org.springframework.security.authentication.AuthenticationTrustResolver;
import org.springframework.security.authentication.AuthenticationTrustResolverImpl;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.expression.DefaultWebSecurityExpressionHandler;

public class IAMWebSecurityExpressionHandler extends DefaultWebSecurityExpressionHandler {

    AuthenticationTrustResolver trustResolver = new AuthenticationTrustResolverImpl();

    IAMService iamService;

    @Override
    protected SecurityExpressionOperations createSecurityExpressionRoot(Authentication authentication,
            FilterInvocation fi) {
        // The trust resolver is set so the root's isAnonymous, isRememberMe and
        // isFullyAuthenticated checks can classify the authentication.
        SecurityExpressionRoot root = new IAMWebSecurityExpressionRoot(authentication, fi, iamService);
        root.setTrustResolver(trustResolver);
        return root;
    }

    public IAMService getIamService() {
        return iamService;
    }

    public void setIamService(IAMService iamService) {
        this.iamService = iamService;
    }
}
