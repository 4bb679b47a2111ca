/*
 * Turns a validation failure into a JSON HTTP 400 response and records an audit log entry for the
 * invalid parameter. It looks up the request path and method in the invalid-parameter properties
 * to find a code and an audit key. Then it reports the first error message from the validation
 * results, or a generic "400999" error if a result carries none. The audit entry is only written
 * when a matching property supplies an audit key.
 */
package com.huawei.bigdata.om.web.api.validate;

import com.galaxmanager.iam.itfc.model.response.OpLogRecordResponse;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.util.WebProperty;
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpecialValidatorErrorHandler implements ValidateErrorHandler {
    private static final Logger LOG = LoggerFactory.getLogger(CommonValidatorErrorHandler.class);
    /**
     * Language resource id for the "invalid parameter" failure detail, filled with the error
     * message.
     */
    private static final String RESID_INVALID_PARAM = "REDIS_INVALID_PARAM_0001";
    @Override
    public void handler(HttpServletRequest request, HttpServletResponse response,
            HashMap<String, Object> resultMap) {
        // With no results there is nothing to report or audit, so only the generic 400 is written.
        if (resultMap.isEmpty()) {
            setDefaultErrorResponse(response);
            return;
        }
        // Each key is "path;METHOD" and each value is "code;auditKey", which the splits below
        // index at [0] and [1].
        Map<String, String> map = WebProperty.getInvalidParamPropertyReader().getProperties();
        String requestURL = request.getRequestURI();
        String remoteMethod = request.getMethod();
        // StringUtils.split drops empty tokens, so leading, trailing or doubled slashes do not add
        // segments.
        String[] urlList = StringUtils.split(requestURL, "/");
        String redisCode = "";
        String auditLogContant= "";
        for ( Map.Entry<String, String> entry : map.entrySet()) {
            String[] urlListTemp = StringUtils.split(StringUtils.split(entry.getKey(), ";")[0], "/");
            String method = StringUtils.split(entry.getKey(), ";")[1];
            // A template can only match a URI with the same number of segments and the same HTTP
            // method.
            if ( urlList.length != urlListTemp.length || !StringUtils.equals(remoteMethod, method)) {
                continue;
            }
            Boolean findkey = false;
            for(int len = 0; len < urlList.length; len++) {
                if(StringUtils.equals(urlList[len], urlListTemp[len]) || StringUtils.equals(urlListTemp[len], "*")) {
                    findkey = true;
                } else {
                    findkey = false;
                    break;
                }
            }
            // The loop stops at the first template that matches. If none matches, redisCode and
            // auditLogContant stay empty, so no audit entry is written.
            if(findkey) {
                redisCode = StringUtils.split(entry.getValue(), ";")[0];
                auditLogContant = StringUtils.split(entry.getValue(), ";")[1];
                break;
            }
        }
        // Values that are not ValidatorResult are skipped. A result with a non-null but empty
        // message list is also passed over.
        for (Map.Entry<String, Object> returnEntry : resultMap.entrySet()) {
            if (returnEntry.getValue() instanceof ValidatorResult) {
                ValidatorResult validatorResult = (ValidatorResult) returnEntry.getValue();
                // A failure without any message still gets the generic 400 and an audit entry with
                // "--" as detail.
                if(validatorResult.getErrorMessageParams() == null) {
                    setDefaultErrorResponse(response);
                    invalidParmRecord(request.getRemoteUser(), request.getRemoteAddr(), redisCode, auditLogContant,"--");
                    return;
                }
                // Only the first message of the first result that has one is reported, and the
                // method returns right after.
                Iterator iterator = validatorResult.getErrorMessageParams().iterator();
                if (iterator.hasNext()) {
                    ErrorMessage errorMessage = (ErrorMessage) iterator.next();
                    setErrorResponse(response, errorMessage.getErrorKey(), errorMessage.getErrorMessage());
                    invalidParmRecord(request.getRemoteUser(), request.getRemoteAddr(), redisCode, auditLogContant, errorMessage.getErrorMessage());
                    LOG.error("errorMessage:{}, redisCode:{}", errorMessage.getErrorMessage(), redisCode);
                    return;
                }
            }
        }
        // Without a result that carries an error message, the generic 400 is written once, with
        // no audit entry.
        setDefaultErrorResponse(response);
    }

    /**
     * The writer is closed by try-with-resources. If getting it or writing fails, the status is
     * changed to 503 instead of the 400 set by the callers.
     */
    private static void setResponse(HttpServletResponse response, APIErrorResponse errorResponse) {
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json; charset=utf-8");
        try (PrintWriter writer = response.getWriter()){
            writer.append(JsonUtil.object2Json(errorResponse));
        } catch (IOException e) {
            response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            LOG.error("Error occured.", e);
        }
    }

    /**
     * Fixed error code and text used whenever no specific message is available.
     */
    private static void setDefaultErrorResponse(HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        APIErrorResponse errorResponse = new APIErrorResponse();
        errorResponse.setErrorCode("400999");
        errorResponse.setErrorMessage("Bad request.");
        setResponse(response, errorResponse);
    }

    /**
     * The validator's error key becomes the API error code shown to the client.
     */
    private static void setErrorResponse(HttpServletResponse response, String errorKey, String errorMessage) {
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        APIErrorResponse errorResponse = new APIErrorResponse();
        errorResponse.setErrorCode(errorKey);
        errorResponse.setErrorMessage(errorMessage);
        setResponse(response, errorResponse);
    }

    /**
     * auditLogContant must name an AuditLogConstant.OPKEY constant, otherwise valueOf throws
     * IllegalArgumentException; an empty auditLogContant records nothing. The failure detail is stored in
     * both English and Chinese.
     */
    public void invalidParmRecord(String username, String remoteAddr, String actionId, String auditLogContant,
            String errorMessage) {
        LOG.info("Invalid parameter detected.");
        if (StringUtils.isEmpty(auditLogContant)) {
            LOG.warn("No audit log key configured for this request, audit entry not recorded.");
            return;
        }
        // The audit key supplies the source and operation level copied into the record below.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.valueOf(auditLogContant));
        Map<String, String> auditlogDataReques = new HashMap<String, String>();
        auditlogDataReques.put("userName", username);
        auditlogDataReques.put("clientAddress", remoteAddr);
        auditlogDataReques.put("actionId", actionId);
        // Every invalid-parameter record uses the same result value "1".
        auditlogDataReques.put("result","1");
        auditlogDataReques.put("source", auditLogDataRequest.getSource());
        auditlogDataReques.put("opLevel", auditLogDataRequest.getOpLevel());
        auditlogDataReques.put("failedDetails",
                LanguageRepository.getLanResById("en-us", RESID_INVALID_PARAM, new Object[] { errorMessage }));
        auditlogDataReques.put("failedDetailsCh",
                LanguageRepository.getLanResById("zh-cn", RESID_INVALID_PARAM, new Object[] { errorMessage }));
        recordAuditlog(auditLogContant, auditlogDataReques);
    }

    /**
     * A record counts as written only when a response comes back with result code 0. A null
     * response is logged as an error.
     */
    private void recordAuditlog(String operation, Map<String, String> auditlogDataReques) {
        OpLogRecordResponse recordOperationLog = AuditLogUtils.recordInvalidParamOperationLog(auditlogDataReques);
        if (recordOperationLog != null && recordOperationLog.getIntResultCode() == 0) {
            LOG.info("{} record auditlog success.", operation);
        } else {
            LOG.error("{} record auditlog error.", operation);
        }
    }
}
