package com.huawei.security.validator.outerinterface;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the vendor's input validation library: writes the response of a request that
 * failed validation. The result map holds each checked parameter's ValidatorResult.
 */
public interface ValidateErrorHandler
{
    void handler(HttpServletRequest request, HttpServletResponse response, HashMap<String, Object> resultMap);
}
