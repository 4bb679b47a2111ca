/*
 * Wraps two OmsController operations, changing the OMS database password and restarting OMS, with
 * an audit record. Each advice follows the same steps. It builds a record from a fixed operation
 * key and stores it through AuditLogService before the controller runs. It then calls the
 * controller and updates the stored entry from the returned Response, using the index returned by
 * the first call. The password advice updates by response id and the restart advice by response
 * state. If the controller throws, proceed propagates the exception and the update is skipped.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.database.OmsRestartRequest;
import com.huawei.bigdata.om.web.model.proto.database.PasswordModifyRequest;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * OmsController 的 AOP 设置模块，主要对 modifyOMSDatabasePassword restartOms 两种操作实现切面
 */
@Aspect
@Component
public class AuditLogAopForOmsController {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForOmsController.class);

    @Autowired
    private AuditLogService auditLogService;

    @Around("execution(* com.huawei.bigdata.om.web.controller.OmsController.modifyOMSDatabasePassword(..)) && "
            + "args(webClient,request,httpRequest)")
    public Object modifyOMSDatabasePassword(ProceedingJoinPoint pjp, WebClient webClient,
            PasswordModifyRequest request, HttpServletRequest httpRequest) throws Throwable {

        LOGGER.info("Aop modify oms password enter.");

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MODIFY_OMS_PWD);
        // A component name other than OMS leaves the service name blank; a null name also lands
        // there because equals is called on the literal.
        if (!"OMS".equals(request.getComponentName())) {
            auditLogDataRequest.setServiceName("");
        } else {
            auditLogDataRequest.setServiceName("OMS");
        }
        // The returned index is the only link between this pre-call record and the update after
        // the controller returns, so it is held for the whole advice.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Object retVal = pjp.proceed();

        // The cast requires the controller method to return a Response, which is handed unchanged
        // to the update call.
        Response passwordModifyResponse = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, passwordModifyResponse, auditLogDataRequest);

        LOGGER.info("Aop modify oms password exit.indexNum={}", indexNum);

        return retVal;
    }

    @Around("execution(* com.huawei.bigdata.om.web.controller.OmsController.restartOms(..)) && args(webClient,request,httpRequest,httpSession,principal)")
    public Object restartOms(ProceedingJoinPoint pjp, WebClient webClient, OmsRestartRequest request,
            HttpServletRequest httpRequest, HttpSession httpSession, Principal principal) throws Throwable {

        LOGGER.info("Aop restart omm and controller oms enter.");

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RESTART_OMM_AND_CONTROLLER);

        // Unlike the password advice, nothing from the request body is copied into the record; it
        // carries only what the operation key supplies.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Object retVal = pjp.proceed();

        Response response = (Response) retVal;

        // The outcome is applied from the Response state here, while the password advice updates
        // by response id.
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);

        LOGGER.info("Aop restart omm and controller exit.indexNum={}", indexNum);

        return retVal;
    }
}
