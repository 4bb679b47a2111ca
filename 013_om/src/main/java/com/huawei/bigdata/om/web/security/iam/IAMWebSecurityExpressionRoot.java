/*
 * Adds IAM permission checks to Spring's web expression root and passes each one to the IAM
 * service. The constructor records the request path once, so hasPortalPermission can compare
 * resources against it. Each check turns any exception into false, so a failing check denies
 * access instead of erroring the request.
 */
package com.huawei.bigdata.om.web.security.iam;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.expression.WebSecurityExpressionRoot;

public class IAMWebSecurityExpressionRoot extends WebSecurityExpressionRoot {

    private static final Logger LOGGER = LoggerFactory.getLogger(
            IAMWebSecurityExpressionRoot.class);

    private IAMService iamService;

    private String requestURI;

    public IAMWebSecurityExpressionRoot(Authentication authentication,
            FilterInvocation fi, IAMService iamService) {
        super(authentication, fi);
        this.iamService = iamService;
        HttpServletRequest httpRequest = fi.getHttpRequest();
        // The path is the context path plus the servlet path, plus the path info if present,
        // without the query string. For example, "/web" + "/api" + "/v2/x" gives "/web/api/v2/x".
        requestURI = httpRequest.getContextPath() + httpRequest.getServletPath();
        String pathInfo = httpRequest.getPathInfo();
        if (pathInfo != null) {
            requestURI = requestURI + pathInfo;
        }
        LOGGER.debug("constructed IAMWebSecurityExpressionRoot.");
    }

    /**
     * One-argument form, separate from the base class's two- and three-argument hasPermission
     * methods.
     */
    public boolean hasPermission(String privilegePath) {
        try {
            boolean result = iamService.hasPermission(privilegePath);
            return result;
        } catch (Exception ex) {
            LOGGER.error("check permission failed:" + privilegePath);
            return false;
        }
    }

    /**
     * Passes all the given resource paths together with the request path captured at construction.
     */
    public boolean hasPortalPermission(String... resourcePaths) {
        try {
            boolean result = iamService.hasPortalPermission(resourcePaths,
                    requestURI);
            return result;
        } catch (Exception ex) {
            LOGGER.error("check permission failed.");
            return false;
        }
    }

    public boolean hasWebIndexPermission() {
        try {
            boolean result = iamService.hasWebIndexPermission();
            return result;
        } catch(Exception ex) {
            LOGGER.error("check permission failed:");
            return false;
        }
    }

    public IAMService getIamService() {
        return iamService;
    }

    public void setIamService(IAMService iamService) {
        this.iamService = iamService;
    }

}
