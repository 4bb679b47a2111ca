/*
 * Redirects requests to /web/index.html when security control is on and the session holds no
 * CHECK_LOGIN value. Basic-auth requests and a fixed list of login, password and session URIs are
 * let through. Before that check, each Basic-auth request gets a security client stored in its
 * session through the securityController bean, and the session is marked as not a second
 * authorization. The tested path is built from the servlet path and path info, so the context path
 * and query string never take part in the match.
 */
package com.huawei.bigdata.om.web.security;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.web.client.SecurityClient;
import com.huawei.bigdata.om.web.controller.SecurityController;
import com.huawei.bigdata.om.web.util.ToolSpring;
import com.huawei.bigdata.om.web.util.WebSecurityUtil;

import java.io.IOException;
import java.security.Principal;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.AntPathMatcher;

public class CheckFirstLoginFilter implements Filter {
    private static final Logger LOGGER = LoggerFactory.getLogger(CheckFirstLoginFilter.class);

    /**
     * Session key that this filter sets to Boolean false on each Basic-auth request.
     */
    private static final String SESSION_ATTRIBUTE_IS_SECOND_AUTHORIZATION = "is_second_authorization";

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    /**
     * Joins servlet path and path info, so servlet path "/api" with path info "/v2/session/logout"
     * yields "/api/v2/session/logout". When path info is null, the servlet path alone is returned.
     */
    private String getNormalizeRequestServletURI(HttpServletRequest request) {
        String uri = request.getServletPath();
        if (request.getPathInfo() != null) {
            uri += request.getPathInfo();
        }
        return uri;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse rsp = (HttpServletResponse) response;

        String requestURI = getNormalizeRequestServletURI(req);

        // getSession() with no argument creates a session when none exists, so even a request that
        // is about to be redirected leaves one behind.
        HttpSession session = req.getSession();

        String firstLogin = null;
        if (session != null) {
            firstLogin = (String) session.getAttribute("CHECK_LOGIN");
        }

        String header = req.getHeader("Authorization");
        // The prefix test is case-sensitive and needs the trailing space, so "basic xyz" is not
        // treated as Basic auth.
        boolean basicAuth = (header != null && header.startsWith("Basic "));

        if (basicAuth && session != null) {
            LOGGER.debug("Basic Authentication, init client.");
            SecurityClient client = (SecurityClient) session.getAttribute("securityClient");
            // The client is created only once per session; later Basic-auth requests reuse the
            // stored one.
            if (null == client) {
                LOGGER.debug("Basic Authentication, init client.");
                SecurityController seController = (SecurityController) ToolSpring.getBean("securityController");

                Principal principal = new SimplePrincipal();
                seController.addWebClientToSession(req, session, session.getServletContext(), principal);
            }

            session.setAttribute(SESSION_ATTRIBUTE_IS_SECOND_AUTHORIZATION, Boolean.valueOf(false));
        }

        // Both conditions must hold, so with security control off every request passes through.
        if (WebSecurityUtil.isNeedSecurityControl() && isNeedLoginCheck(firstLogin, requestURI, basicAuth)) {

            LOGGER.error("This url {} is without login check", StringHelper.replaceBlank(requestURI));

            rsp.sendRedirect("/web/index.html");

            // Returning here keeps the rest of the chain from running for the redirected request.
            return;
        }

        chain.doFilter(request, response);
    }

    /**
     * Returns true only when all of these hold: firstLogin is null or empty, the request is not
     * Basic auth, and the URI matches none of the exemptions. The exemptions mix suffix, exact,
     * prefix and Ant-pattern tests. The pattern's "*" spans exactly one segment, so
     * "/api/v2/permission/users/admin/password" is exempt but
     * "/api/v2/permission/users/a/b/password" is not.
     */
    private boolean isNeedLoginCheck(String firstLogin, String requestURI, boolean basicAuth) {
        AntPathMatcher matcher = new AntPathMatcher();
        String pattern = "/api/v2/permission/users/*/password";
        if (StringUtils.isEmpty(firstLogin) && !basicAuth && !requestURI.endsWith("/cas_security_check.htm")
                && !requestURI.endsWith("/login_check_gettoken.htm") && !requestURI.endsWith("/login_check.htm")
                && !requestURI.endsWith("/modify_password.htm") && !requestURI.endsWith("/ssoLogin.htm")
                && !requestURI.endsWith("/ssoTest.htm") && !requestURI.endsWith("/te.htm")
                && !requestURI.equals("/access/accounts.do")
                && !requestURI.equals("/access/passwordpolicy/loginpolicy.do")
                && !requestURI.equals("/access/isfirstlogin.do")
                && !requestURI.startsWith("/api/v2/permission/config/pwd_policy")
                && !requestURI.equals("/api/v2/session/login_check")
                && !requestURI.equals("/api/v2/session/logout")
                && !requestURI.equals("/api/v2/permission/user/is_first_login")
                && !matcher.match(pattern, requestURI))
           return true;
        else
           return false;
    }

    @Override
    public void destroy() {
    }
}
