/*
 * Wraps the license controller's import and activate calls with audit logging. Each advice builds
 * an audit request from a fixed operation key and records the operation before the controller
 * runs. It then lets the call proceed and updates that same record from the returned Response. The
 * index number returned by recordOperationLog links the two service calls, so the record step must
 * come before proceed and the update after it.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.Response;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Aspect
@Component
public class AuditLogAopForLicenseController 
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForLicenseController.class);
    
    /**
     * Creates the initial audit record and later updates it from the controller's response.
     */
    @Autowired
    private AuditLogService auditLogService;

    /**
     * Binds the controller's two arguments by name, so the advice matches only importLicense
     * signatures taking a file and a request; neither value is read here.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.LicenseController.importLicense(..)) " +
            "&& args(file,request)")
    public Object importLicense(ProceedingJoinPoint pjp, MultipartFile file,HttpServletRequest request) throws Throwable
    {
        LOGGER.info("Aop startAllInstances enter.");
        
        AuditLogConstant.OPKEY opKey = AuditLogConstant.OPKEY.LICENSE_IMPORT;
        AuditLogDataRequest importLicenseRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        String indexNum = auditLogService.recordOperationLog(importLicenseRequest);
        // If the controller throws, the exception propagates and the record created above is never
        // updated.
        Object retVal = pjp.proceed();
        
        Response response = null;
        // Only a Response result updates the audit record; any other result, null included, is
        // returned unchanged and the record keeps its initial state.
        if (retVal instanceof Response) 
        {
            response = (Response) retVal;
            auditLogService.updateOpertationLogByResponseState(indexNum, response,importLicenseRequest);
            LOGGER.info("Aop startAllInstances exit.indexNum={}", indexNum);
            return retVal;
        } 
        else 
        {
            LOGGER.error("retVal is not instance of Response.");
            return retVal;
        }
    }

    /**
     * Matches activateLicense taking a single request argument, which is bound but not read.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.LicenseController.activateLicense(..)) " +
            "&& args(request)")
    public Object activateLicense(ProceedingJoinPoint pjp,HttpServletRequest request) throws Throwable
    {
        LOGGER.info("Aop activateLicenseKey enter.");
        AuditLogConstant.OPKEY opKey = AuditLogConstant.OPKEY.LICENSE_ACTIVE;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        
        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseState(indexNum, response,auditLogDataRequest);
        LOGGER.info("Aop activateLicenseKey exit.indexNum={}", indexNum);
        return retVal;
    }
}
