/*
 * Sends the browser to the login-check page after any successful authentication. The request and
 * the authentication object are never read.
 */
package com.huawei.bigdata.om.web.security;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;

public class LoginRedirectHandler implements AuthenticationSuccessHandler {

    private static final Logger logger = LoggerFactory.getLogger(LoginRedirectHandler.class);

    public LoginRedirectHandler() {
        super();
    }

    @Override
    public void onAuthenticationSuccess(HttpServletRequest req, HttpServletResponse resp,
            Authentication authentication) throws IOException {

        StringBuffer url = new StringBuffer();
        // build url
        url.append("/web/access/login_check.htm");
        // The target is a fixed root-relative path with no context path or query added, so every
        // user is sent to the same page.
        resp.sendRedirect(url.toString());
    }

}
