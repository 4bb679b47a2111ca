/*
 * Turns a failed validation result into an HTTP 400 response with a JSON error body. handler picks
 * the first ValidatorResult entry it meets in resultMap and writes that entry's first ErrorMessage
 * key and text. setErrorResponse and setDefaultErrorResponse both build an APIErrorResponse and
 * pass it to setResponse, which serializes it with JsonUtil. The generic code "400999" with "Bad
 * request." is written whenever no specific message can be found.
 */
package com.huawei.bigdata.om.web.api.validate;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.security.validator.bean.ErrorMessage;
import com.huawei.security.validator.bean.ValidatorResult;
import com.huawei.security.validator.outerinterface.ValidateErrorHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common Validator error handler
 * 
 */
public class CommonValidatorErrorHandler implements ValidateErrorHandler {
    private static final Logger LOG = LoggerFactory.getLogger(CommonValidatorErrorHandler.class);

    @Override
    public void handler(HttpServletRequest request, HttpServletResponse response, HashMap<String, Object> resultMap) {

        // An empty result map means no detail is available, so the generic error is written.
        boolean isError = resultMap.isEmpty();

        if (isError) {
            setDefaultErrorResponse(response);
        } else {
            // HashMap iteration order is unspecified, so when several entries hold
            // ValidatorResults, which one gets reported is not fixed. Entries of other types are
            // skipped.
            for (Map.Entry<String, Object> returnEntry : resultMap.entrySet()) {

                if (returnEntry.getValue() instanceof ValidatorResult) {
                    ValidatorResult validatorResult = (ValidatorResult) returnEntry.getValue();

                    // A ValidatorResult without error parameters ends handling with the generic
                    // error, without checking later entries.
                    if (validatorResult.getErrorMessageParams() == null) {
                        setDefaultErrorResponse(response);
                        return;
                        
                    } else {
                        
                        Iterator iterator = validatorResult.getErrorMessageParams().iterator();
                        
                        // Only the first ErrorMessage is reported; an empty collection falls
                        // through to the next entry.
                        if (iterator.hasNext()) {
                            ErrorMessage errorMessage = (ErrorMessage) iterator.next();
                            setErrorResponse(response, errorMessage.getErrorKey(), errorMessage.getErrorMessage());
                            return;
                        }
                    }
                }
            }
            // Reached when no entry yielded a message.
            setDefaultErrorResponse(response);
        }
    }

    /**
     * Set response for API error
     *
     * @param servletResponse
     * @param errorResponse
     */
    private static void setResponse(HttpServletResponse servletResponse, APIErrorResponse errorResponse) {
        // Encoding and content type are set before getWriter, so the writer encodes the JSON as
        // UTF-8.
        servletResponse.setCharacterEncoding("UTF-8");
        servletResponse.setContentType("application/json; charset=utf-8");
        // try-with-resources closes the writer once the body is written, which ends the response.
        try (PrintWriter printWriter = servletResponse.getWriter()) {
            printWriter.append(JsonUtil.object2Json(errorResponse));
        } catch (IOException e) {
            // If writing fails, the status becomes 503 and the error is logged.
            servletResponse.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            LOG.error("Error occured.", e);
        }
    }

    private static void setDefaultErrorResponse(HttpServletResponse httpServletResponse) {
        httpServletResponse.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        APIErrorResponse errorResponse = new APIErrorResponse();
        errorResponse.setErrorCode("400999");
        errorResponse.setErrorMessage("Bad request.");
        setResponse(httpServletResponse, errorResponse);
    }

    private static void setErrorResponse(HttpServletResponse response, String errorKey, String errorMessage) {
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        APIErrorResponse errorResponse = new APIErrorResponse();
        errorResponse.setErrorCode(errorKey);
        errorResponse.setErrorMessage(errorMessage);
        setResponse(response, errorResponse);
    }
}
