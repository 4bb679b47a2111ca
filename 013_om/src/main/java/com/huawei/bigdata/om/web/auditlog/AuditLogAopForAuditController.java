/*
 * Wraps the AuditController endpoints with around-advice that audits exporting and downloading the
 * audit log and changing its dump settings. The export advice records an in-progress entry and
 * stores the index in the session under exportauditlogindex. It closes the entry only when the
 * export does not complete. downAuditLog later reads that index and closes the entry from the
 * Boolean that the controller returns. The saving-condition advice records its entry first. It
 * closes the entry as failed on a thrown exception or a non-zero error code, with reasons in both
 * languages, and as succeeded otherwise.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.auditlog.DumppingConfiguration;
import com.huawei.bigdata.om.web.model.proto.auditlog.SearchAuditLogRequest;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 审计日志web层的aop
 *
 */
@Aspect
@Component
public class AuditLogAopForAuditController {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForAuditController.class);


    /**
     * Opens audit entries and later updates them by the index string that recordOperationLog
     * returns.
     */
    @Autowired
    private AuditLogService auditLogService;

    /**
     * 导出审计日志--Aop
     *
     * @param pjp   连接点
     * @param httpServletRequest   httpServletRequest
     * @param searchAuditLogRequest   查询条件
     * @return 返回结果
     * @throws Throwable  异常
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AuditController.exportAuditLog(..)) && " +
            "args(httpServletRequest,searchAuditLogRequest)")
    public Object exportAuditLog(ProceedingJoinPoint pjp,HttpServletRequest httpServletRequest,
        SearchAuditLogRequest searchAuditLogRequest)
        throws Throwable {
        LOGGER.info("Aop exportAuditLog enter.");
        //1. 记录操作状态:正在发生
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDITLOG_EXPORT);
        // The entry is opened before proceed, and its index is what downAuditLog later reads back
        // from the session.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // 将索引保存到session,供下载时更新操作状态
        httpServletRequest.getSession().setAttribute("exportauditlogindex",indexNum);
        //2. 执行方法
        Object retVal = pjp.proceed();
        //3. 获取通过审计的返回状态
        Response exportAuditLogResponse = null;
        // A result that is not a Response skips every update, and the entry stays as first
        // recorded.
        if(retVal instanceof Response) {
            exportAuditLogResponse = (Response)retVal;
            //4.判断导出结果，如果成功就不更新了
            if(!State.COMPLETE.equals(exportAuditLogResponse.getState())) {
                // The failure reason is set before the service updates the entry from the response
                // state. A COMPLETE export leaves the entry open for downAuditLog to close.
                auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0425");
                auditLogService.updateOpertationLogByResponseState(indexNum,exportAuditLogResponse,auditLogDataRequest);
            }
            LOGGER.info("Aop exportAuditLog exit.indexNum={}", indexNum);
            return retVal;
        } else {
            LOGGER.error("ExportAuditLog retVal is not Response.");
            return retVal;
        }
    }

    /**
     * 下载审计日志--Aop
     *
     * @param pjp   连接点
     * @param webRequest   请求
     * @param webResponse   响应
     * @return 返回结果
     * @throws Throwable  异常
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AuditController.downAuditLog(..)) && " +
            "args(webRequest, webResponse)")
    public Object downAuditLog(ProceedingJoinPoint pjp,HttpServletRequest webRequest, HttpServletResponse webResponse)
        throws Throwable {
        LOGGER.info("Aop downAuditLog enter.");
        //1. 执行方法
        Object retVal = pjp.proceed();

        //2. 下载状态是Boolean类型
        boolean isDown = false;
        // A result that is not a Boolean, including null, passes through without touching the
        // entry.
        if(retVal instanceof Boolean) {
            isDown = (boolean)retVal;
            //3.记录操作日志
            AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDITLOG_EXPORT);
            //从session获取审计的索引
            String indexNum = (String)webRequest.getSession().getAttribute("exportauditlogindex");
            // The index read above is whatever exportAuditLog last stored in this session; the
            // request is rebuilt from the same key only to carry the update detail.
            IAMUserDetails details = IAMUtil.getUserDetails();
            String loginUser = details.getUsername();
            // A true result marks the entry "0". A false result marks it "1" with the same reason
            // ID that the export advice uses.
            if(isDown) {
                auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,"0",auditLogDataRequest);
            } else {
                auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0425");
                auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,"1",auditLogDataRequest);
            }
            LOGGER.info("Aop downAuditLog exit.indexNum={}", indexNum);
            return retVal;
        } else {
            LOGGER.error("DownAuditLog retVal is not Boolean.");
            return retVal;
        }

    }

    /**
     * 更新审计日志转存的条件--Aop
     *
     * @param pjp   连接点
     * @param config   转存配置
     * @param httpServletRequest   请求
     * @return 返回结果
     * @throws Throwable  异常
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AuditController.updateAuditLogSavingCondition(..)) && " +
            "args(config, httpServletRequest)")
    public Object updateAuditLogSavingCondition(ProceedingJoinPoint pjp,DumppingConfiguration config,HttpServletRequest httpServletRequest)
        throws Throwable {
        LOGGER.info("Aop updateAuditLogSavingCondition enter.");
        //1. 记录操作状态:正在发生
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AUDITLOG_SAVECONDITION);
        // Recorded before proceed; a thrown controller exception closes the entry as failed.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        //2. 执行方法
        Object retVal;
        try {
            retVal = pjp.proceed();
        } catch (Throwable e) {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0433");
            // The user is resolved inside the catch because the normal-path lookup happens later.
            // The exception is rethrown, so callers still see it after the entry is closed.
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,IAMUtil.getUserDetails().getUsername(),"1",auditLogDataRequest);
            throw e;
        }
        //3. 获取通过审计的返回状态
        Response response = null;
        if(retVal instanceof Response) {
            response = (Response) retVal;
            //4.获取用户信息
            IAMUserDetails details = IAMUtil.getUserDetails();
            String loginUser = details.getUsername();
            // Zero means success; any non-zero code closes the entry as failed.
            int retCode = response.getErrorCode();
            // Each failure reason is the resource text followed directly by the response's own
            // description in the same language, with no separator between them.
            if (retCode != 0) {
                //记录失败原因
                String failReasonCh = LanguageRepository.getLanResById("zh-cn","RESID_OM_AUDIT_0433") +
                    response.getErrorDescription("zh-cn");
                String failReasonEn = LanguageRepository.getLanResById("en-us","RESID_OM_AUDIT_0433") +
                        response.getErrorDescription("en-us");
                //添加失败原因
                auditLogDataRequest.setFailReasonCh(failReasonCh);
                auditLogDataRequest.setFailReasonEn(failReasonEn);
                //记录失败结果
                auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,"1",auditLogDataRequest);
            } else {
                // On success the entry is closed with "0" and no extra detail is set.
                auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,"0",auditLogDataRequest);
            }
            LOGGER.info("Aop updateAuditLogSavingCondition exit.indexNum={}", indexNum);
            return retVal;
        } else {
            LOGGER.error("UpdateAuditLogSavingCondition retVal is not Response.");
            return retVal;
        }
    }
    

}
