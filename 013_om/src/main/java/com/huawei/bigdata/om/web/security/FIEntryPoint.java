/*
 * Answers requests that fail authentication with HTTP 401 and a JSON body. The body is a
 * ResponseException with state FAILED, error code 401 and the exception's message, serialized by
 * Gson.
 */
package com.huawei.bigdata.om.web.security;

import com.google.gson.Gson;
import com.huawei.bigdata.om.controller.api.common.data.State;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

public class FIEntryPoint implements AuthenticationEntryPoint {

    private static final Logger LOGGER = LoggerFactory.getLogger(FIEntryPoint.class);

    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException authException)
        throws IOException,
            ServletException {
        // Only the message is logged, at debug level; the stack trace is not.
        LOGGER.debug(authException.getMessage());

        response.setContentType("application/json;charset=UTF-8");
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        ResponseException resb = new ResponseException();
        resb.setState(State.FAILED);
        resb.setErrorCode(401);
        resb.setErrorDescription(authException.getMessage());
        Gson gson = new Gson();
        String json = gson.toJson(resb);
        // Closing the writer after printing commits the response, so nothing more can be written
        // to it afterwards.
        PrintWriter writer = response.getWriter();
        writer.print(json);
        writer.close();

    }

}
