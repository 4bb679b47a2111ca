/*
 * Narrows when the Spring Security CAS filter tries to authenticate a request, so that API-style
 * calls skip CAS handling.
 */
package com.huawei.bigdata.om.web.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.cas.web.CasAuthenticationFilter;

public class CasAuthenticationFilterWrapper extends CasAuthenticationFilter {
    private static final Logger LOGGER = LoggerFactory.getLogger(CasAuthenticationFilterWrapper.class);

    /**
     * CAS handling applies when the User-Agent starts with Mozilla or no Authorization header is
     * present. It is skipped only when both tests fail, as for curl sending an Authorization
     * header; a missing User-Agent never starts with Mozilla.
     */
    @Override
    protected boolean requiresAuthentication(HttpServletRequest request, HttpServletResponse response) {
        // Non-browser requests carrying an Authorization header bypass CAS
        if (StringUtils.startsWith(request.getHeader("User-Agent"), "Mozilla") || request.getHeader("Authorization") == null) {
            LOGGER.debug("Request comes from Mozilla, do cas filter.");
            return super.requiresAuthentication(request, response);
        } else {
            LOGGER.info("Request comes from API call, skip cas filter.");
            return false;
        }
    }
}
