/*
 * Turns exceptions thrown by controllers in this package into error bodies with a matching HTTP
 * status: not found gives 404, permission denied 403, invalid parameter and illegal operation 400,
 * and internal server errors 500. Each typed handler logs the exception and passes its error code
 * and message resource id to wrapErrorResponse. That method looks up the localized text for the
 * request's language through LanguageRepository. Spring picks the handler for the closest
 * exception type, so handleException only receives exceptions that none of the typed handlers
 * match.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.exception.IllegalOperationException;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.PermissionDeniedException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * basePackages limits these handlers to controllers in this package, such as CommandController,
 * whose exceptions land here.
 */
@ControllerAdvice(basePackages = "com.huawei.bigdata.om.web.api.controller")
public class ExceptionHandlerAdvice {
    private static final Logger LOG = LoggerFactory.getLogger(ExceptionHandlerAdvice.class);

    /**
     * 封装错误返回消息体。
     *
     * @param errorCode 错误码
     * @param errMsg    错误消息
     * @param args      参数化参数
     * @return APIErrorResponse对象
     */
    private static APIErrorResponse wrapErrorResponse(String errorCode, String errMsg, Object... args) {
        // errMsg is a resource id, not text; the message text is resolved for the current request
        // language.
        APIErrorResponse errRes = new APIErrorResponse();
        errRes.setErrorCode(errorCode);
        // With no arguments, the resource text is looked up without format parameters.
        if (args.length == 0) {
            errRes.setErrorMessage(LanguageRepository.getLanResById(APIContextUtil.getLanguage(), errMsg));
        } else if (args.length > 0 && args[0] instanceof String) {
            errRes.setErrorMessage(LanguageRepository.getLanResById(APIContextUtil.getLanguage(), errMsg, args));
        } else if (args.length == 1 && args[0] instanceof Map) {
            Map<String, String> mapErrorArgs = (Map<String, String>) args[0];
            errRes.setErrorMessage(LanguageRepository.getLanResById(APIContextUtil.getLanguage(), errMsg, new Object[]{mapErrorArgs.get(APIContextUtil.getLanguage())}));
        }
        // Any other argument shape leaves the error message unset, so the body carries only the
        // code.
        return errRes;
    }

    /**
     * REST接口404错误处理。
     *
     * @param req HttpServletRequest对象
     * @param e   ResourceNotFoundException，资源未发现
     * @return APIErrorResponse对象
     */
    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ExceptionHandler(ResourceNotFoundException.class)
    @ResponseBody
    public APIErrorResponse handleResourceNotFoundException(HttpServletRequest req, ResourceNotFoundException e, Object... args) {
        LOG.error("Resource not found exception occured", e);
        // The status comes from the annotation, while the code and message come from the exception
        // as the thrower built it.
        return wrapErrorResponse(e.getErrorCode(), e.getErrorMessage(), args);
    }

    /**
     * REST接口403错误处理。
     *
     * @param req HttpServletRequest对象
     * @param e   PermissionDeniedException，权限校验失败
     * @return APIErrorResponse对象
     */
    @ResponseStatus(HttpStatus.FORBIDDEN)
    @ExceptionHandler(PermissionDeniedException.class)
    @ResponseBody
    public APIErrorResponse handlePermissionDeniedException(HttpServletRequest req, PermissionDeniedException e, Object... args) {
        LOG.error("Permission denied exception exception occured", e);
        // Same body construction as the other typed handlers, with a 403 status.
        return wrapErrorResponse(e.getErrorCode(), e.getErrorMessage(), args);
    }

    /**
     * REST接口400错误处理
     *
     * @param req HttpServletRequest对象
     * @param e   InvalidParameterException，非法参数
     * @return APIErrorResponse对象
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(InvalidParameterException.class)
    @ResponseBody
    public APIErrorResponse handleInvalidParameterException(HttpServletRequest req, InvalidParameterException e, Object... args) {
        LOG.error("Invalid parameter exception occured", e);
        return wrapErrorResponse(e.getErrorCode(), e.getErrorMessage(), args);
    }

    /**
     * REST接口400错误处理
     *
     * @param req HttpServletRequest对象
     * @param e   IllegalOperationException，非法操作
     * @return APIErrorResponse对象
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(IllegalOperationException.class)
    @ResponseBody
    public APIErrorResponse handleIllegalOperationException(HttpServletRequest req, IllegalOperationException e, Object... args) {
        LOG.error("Invalid operation exception occured", e);
        // Shares the 400 status with invalid parameters but logs its own message, which keeps the
        // two causes apart in the log.
        return wrapErrorResponse(e.getErrorCode(), e.getErrorMessage(), args);
    }

    /**
     * REST接口500错误处理
     *
     * @param req HttpServletRequest对象
     * @param e   InternalServerException，内部错误
     * @return APIErrorResponse对象
     */
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(InternalServerException.class)
    @ResponseBody
    public APIErrorResponse handleInternalServerException(HttpServletRequest req, InternalServerException e, Object... args) {
        LOG.error("Internal server exception occured", e);
        // Receives the InternalServerException that CommandController raises whenever a client
        // call throws.
        return wrapErrorResponse(e.getErrorCode(), e.getErrorMessage(), args);
    }

    /**
     * REST接口500错误处理
     *
     * @param req HttpServletRequest对象
     * @param e   Exception，内部错误
     * @return APIErrorResponse对象
     */
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(Exception.class)
    @ResponseBody
    public APIErrorResponse handleException(HttpServletRequest req, Exception e, Object... args) {
        LOG.error("Unknow internal server exception occured", e);
        // Unknown exceptions get a fixed generic code and resource id, and their details appear
        // only in the log.
        return wrapErrorResponse("01-5000000", "RESID_OM_API_CLUSTER_0046");
    }
}
