/*
 * Redirects a failed login to the configured failure URL, with the reason passed as an errorCode
 * query parameter. The code comes from an IAMException that carries one; in every other case it
 * stays "internal". The incorrect-password code is then swapped for the no-user code, so both
 * cases give the client the same code.
 */
package com.huawei.bigdata.om.web.security.iam;

import com.huawei.bigdata.om.web.security.iam.constant.IAMException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;

public class AuthenticationFailureHandlerImpl implements AuthenticationFailureHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuthenticationFailureHandlerImpl.class);

    private static final String INCORRECT_PWD_CODE = "6100013";

    private static final String NO_USER_CODE = "6100012";

    String failureRedirectUrl;

    @Override
    public void onAuthenticationFailure(HttpServletRequest req, HttpServletResponse resp, AuthenticationException ex)
            throws IOException, ServletException {
        LOGGER.error("Login failed,", ex);
        String errorCode = "internal";
        if (null != ex) {
            // This is an exact class comparison: a subclass of IAMException does not match and is
            // reported as "internal".
            if (IAMException.class == ex.getClass()) {
                IAMException cause = (IAMException) ex;
                if (null != cause.getErrorCode()) {
                    errorCode = cause.getErrorCode();
                }
            }
        }
        // Runs after the extraction, so it applies only when the exception carried
        // INCORRECT_PWD_CODE.
        if (errorCode.equals(INCORRECT_PWD_CODE)) {
            errorCode = NO_USER_CODE;
        }
        // For example, a failure URL of /login.htm with no usable code redirects to
        // /login.htm?errorCode=internal.
        resp.sendRedirect(getFailureRedirectUrl() + "?errorCode=" + errorCode);
    }

    public String getFailureRedirectUrl() {
        return failureRedirectUrl;
    }

    /**
     * failureRedirectUrl.
     * 
     * @param failureRedirectUrl redirect url used on login failure
     */
    public void setFailureRedirectUrl(String failureRedirectUrl) {
        this.failureRedirectUrl = failureRedirectUrl;
    }

}
