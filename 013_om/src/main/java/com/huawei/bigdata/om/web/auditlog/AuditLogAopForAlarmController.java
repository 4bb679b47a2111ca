/*
 * Wraps the AlarmController endpoints with Spring around-advice that writes audit-log entries for
 * clearing and batch-clearing alarms, exporting and downloading alarms and events, and shielding
 * and unshielding alarms. The clear and export advices first record an in-progress entry through
 * AuditLogService and keep the index it returns. They then run the controller method and update
 * that same entry with a result flag, where "0" means success and "1" means failure. Export and
 * download arrive as separate requests. The export advice stores the index in the HTTP session,
 * and the matching download advice reads it back, so an export must come before its download in
 * the same session. Shield and unshield record their entry only after the controller has returned.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.controller.api.common.alarms.request.AlarmsShieldRequest;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.data.ExportAlarms;
import com.huawei.bigdata.om.web.data.ExportEvents;
import com.huawei.bigdata.om.web.model.alarm.OmAlarmModel;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.alarm.BatchClearAlarmRequest;
import com.huawei.bigdata.om.web.model.proto.alarm.BatchClearAlarmsResponse;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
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
public class AuditLogAopForAlarmController {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForAlarmController.class);

    /**
     * Separator that getDuplicateAlarmIds uses to split the English error description into a
     * prefix and the duplicate alarm IDs.
     */
    private static final String REGEX = ":";


    /**
     * SNMP操作用户
     */
    private static final String SNMP_USER = "SNMP";

    /**
     * Session attribute under which exportAlarms leaves the audit index for downloadAlarms to
     * read. exportAlarms writes it with a literal of the same text, so the two values must stay
     * equal.
     */
    private static final String DOWNLOAD_ALARMS_INDEX = "downloadAlarmsIndex";

    /**
     * Session attribute pairing exportEvents with downloadEvents, in the same way as
     * DOWNLOAD_ALARMS_INDEX; exportEvents also writes it with a literal of the same text.
     */
    private static final String DOWNLOAD_EVENTS_INDEX = "downloadEventsIndex";

    /**
     * Opens audit entries and later updates them by the index string that recordOperationLog
     * returns.
     */
    @Autowired
    private AuditLogService auditLogService;

    /**
     * 清除告警--Aop
     *
     * @param pjp   连接点
     * @param omAlarmModel   告警model
     * @param request   请求
     * @return 返回结果
     * @throws Throwable  异常
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AlarmController.clearAlarms(..)) && " +
            "args(omAlarmModel,request)")
    public Object clearAlarms(ProceedingJoinPoint pjp,OmAlarmModel omAlarmModel,HttpServletRequest request)
            throws Throwable {
        LOGGER.info("Aop clearAlarms enter.");

        //1. 记录操作状态:正在发生
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.ALARMS_CLEANED);
        // The entry is opened before proceed. If the controller throws, the exception propagates
        // out of this advice and the entry is never given a result.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        //2. 执行方法
        Object retVal = pjp.proceed();

        //3. 获取通过审计的返回状态
        Response retResponse = null;
        // Only a Response result is audited. Any other return value passes through unchanged, and
        // the entry keeps the state it was recorded with.
        if (retVal instanceof Response) {
            retResponse = (Response)retVal;
            // The controller's error code decides the audit outcome in
            // updateAuditCleanAlarmResult. The alarm serial number is narrowed to int with a cast
            // before it is passed on.
            int retResult = retResponse.getErrorCode();
            LOGGER.info("the retResult is {}.", retResult);
            //4. 审计该次清理告警操作的结果
            updateAuditCleanAlarmResult(auditLogDataRequest,retResult,indexNum, omAlarmModel.getAlarmID(), (int)omAlarmModel.getSn());
            LOGGER.info("Aop clearAlarms exit.indexNum={}", indexNum);
            return retVal;
        } else {
            LOGGER.error("retVal is not instance of response.");
            return retVal;
        }
    }


    /**
     * 批量清理告警api接口层aop
     *
     * @param pjp 连接点
     * @param batchClearAlarmRequest 批量清理告警请求
     * @param request 请求
     * @return 客户端返回
     * @throws Throwable 异常
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AlarmController.batchClearAlarms(..)) &&" +
            " args(batchClearAlarmRequest,request)")
    public Object batchClearAlarms(ProceedingJoinPoint pjp,BatchClearAlarmRequest batchClearAlarmRequest,
                                   HttpServletRequest request) throws Throwable{
        LOGGER.debug("Aop batchClearAlarms enter.");
        // The user is read before proceed and used only for the final update of the entry.
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        //1. 记录操作状态:正在发生
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.ALARMS_BATCH_CLEANED);
        // This index ties the entry opened here to the update at the end of the method.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        //2. 执行方法
        Object retVal = pjp.proceed();

        //3. 获取返回状态
        if(retVal == null){
            // A null result leaves the entry without a result and is returned unchanged.
            LOGGER.error("batchClearAlarms,retVal is null.");
            return retVal; //直接返回什么都不做
        }

        RESTResponse<BatchClearAlarmsResponse> rsp = null;
        //4. 获取通过审计的返回状态
        if (retVal instanceof RESTResponse) {
            // The cast is unchecked, so the getResObj calls below rely on the controller placing a
            // BatchClearAlarmsResponse in the REST response.
            rsp = (RESTResponse<BatchClearAlarmsResponse>) retVal;
            //1. 获取清理成功的告警ID
            List<String> clearSuccessAlarms = rsp.getResObj().getClearSuccessAlarms();
            //2. 获取清理失败的告警ID
            List<String> clearFailAlarms = rsp.getResObj().getClearFailAlarms();
            //3. 获取非可手工清理的告警ID
            List<String> notSupportManuaClearAlarms = rsp.getResObj().getNotSupportManuaClearAlarms();
            //4. 获取已清理告警ID
            List<String> clearedAlarms = rsp.getResObj().getClearedAlarms();
            //5.获取不存在告警ID
            List<String> notExistAlarms = rsp.getResObj().getNotExistAlarms();
            // The flag starts as failure, and only a non-empty success list switches it to "0".
            // The branches are tested in order and only the first non-empty list is written. For
            // example, success [a1] with fail [b2] logs only [a1] as success. If every earlier
            // list is empty, the not-exist list is logged as the failure reason.
            String resultFlag = "1";
            //审计详情
            if(CollectionUtils.isNotEmpty(clearSuccessAlarms)){
                auditLogDataRequest.setSuccessDetail("RESID_OM_ALARM_AUDIT_0003",clearSuccessAlarms.toString());
                resultFlag = "0";
            }else if(CollectionUtils.isNotEmpty(clearFailAlarms)){
                auditLogDataRequest.setFailReason("RESID_OM_ALARM_CONTROLLER_0008",clearFailAlarms.toString());
            }else if(CollectionUtils.isNotEmpty(notSupportManuaClearAlarms)){
                auditLogDataRequest.setFailReason("RESID_OM_ALARM_AUDIT_0008",notSupportManuaClearAlarms.toString());
            }else if(CollectionUtils.isNotEmpty(clearedAlarms)){
                auditLogDataRequest.setFailReason("RESID_OM_ALARM_AUDIT_0006",clearedAlarms.toString());
            }else{
                //本次不存在的告警
                auditLogDataRequest.setFailReason("RESID_OM_ALARM_AUDIT_0007",notExistAlarms.toString());
            }

            // Closes the entry opened before proceed, using the flag and the single detail chosen
            // above.
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,resultFlag,auditLogDataRequest);
        }else {
            LOGGER.error("retVal is not instance of RESTResponse.");
            return retVal;
        }
        LOGGER.debug("leave aop batchClearAlarms.");
        return retVal;
    }

    /**
     * 导出当前/历史告警API
     *
     * @param pjp 连接点
     * @param httpServletRequest 请求
     * @param exportAlarm 告警model
     * @return 客户端结果
     * @throws Throwable 异常
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AlarmController.exportAlarms(..)) && " +
            "args(httpServletRequest,exportAlarm)")
    public Object exportAlarms(ProceedingJoinPoint pjp,HttpServletRequest httpServletRequest, ExportAlarms exportAlarm)
            throws Throwable{
        LOGGER.info("Aop exportAlarms enter.");
        //1. 记录操作状态:正在发生
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.ALARMS_EXPORT);
        // The index is also the key that downloadAlarms uses to complete this entry once the file
        // has been fetched.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // 将索引保存到session,供下载时更新操作状态
        httpServletRequest.getSession().setAttribute("downloadAlarmsIndex", indexNum);

        //2. 执行方法
        Object retVal = pjp.proceed();

        //3.更新操作状态
        Response rsp = (Response) retVal;
        // A COMPLETE state leaves the entry open so that downloadAlarms can close it. Any other
        // state is written now, from the response, by the service.
        if(!State.COMPLETE.equals(rsp.getState())) {
            auditLogService.updateOpertationLogByResponseState(indexNum, rsp,auditLogDataRequest);
        }

        LOGGER.info("Aop exportAlarms exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 导出历史事件 -- aop
     *
     * @param pjp  连接点
     * @param httpServletRequest  请求
     * @param exportEvents 历史事件模型
     * @return 结果
     * @throws Throwable 异常
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AlarmController.exportEvents(..)) && " +
            "args(httpServletRequest,exportEvents)")
    public Object exportEvents(ProceedingJoinPoint pjp,HttpServletRequest httpServletRequest, ExportEvents exportEvents)
            throws Throwable{
        LOGGER.info("Aop exportEvents enter.");
        //1. 记录操作状态:正在发生
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.EVENTS_EXPORT);
        // Opens the events-export entry. Its index is shared with downloadEvents through the
        // session, just as the alarms export shares its index with downloadAlarms.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // 将索引保存到session,供下载时更新操作状态
        httpServletRequest.getSession().setAttribute("downloadEventsIndex", indexNum);

        //2. 执行方法
        Object retVal = pjp.proceed();

        //3.更新操作状态
        Response rsp = (Response) retVal;
        // Only a state other than COMPLETE is written here; a completed export is closed later by
        // downloadEvents.
        if(!State.COMPLETE.equals(rsp.getState())) {
            auditLogService.updateOpertationLogByResponseState(indexNum, rsp,auditLogDataRequest);
        }

        LOGGER.info("Aop exportEvents exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 下载当前/历史告警文件aop
     *
     * @param pjp 连接点
     * @param webRequest 请求
     * @param webResponse 响应
     * @return 结果
     * @throws Throwable 异常
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AlarmController.downloadAlarms(..)) &&" +
            "args(webRequest,webResponse)")
    public Object downloadAlarms(ProceedingJoinPoint pjp,HttpServletRequest webRequest,HttpServletResponse webResponse)
            throws Throwable{
        LOGGER.info("Aop downloadAlarms enter.");
        //1. 执行方法
        Object retVal = pjp.proceed();

        //2.获取是否下载成功
        boolean isDown = (boolean)retVal;
        // No new entry is recorded here. The request is rebuilt with the same ALARMS_EXPORT key
        // used by exportAlarms, only to carry the detail for updating the existing entry.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.ALARMS_EXPORT);
        //从session获取审计的索引
        String indexNum = (String)webRequest.getSession().getAttribute(DOWNLOAD_ALARMS_INDEX);
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        // A true result from the controller closes the entry with "0". A false result closes it
        // with "1" and the alarm download failure reason.
        if(isDown) {
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,"0",auditLogDataRequest);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_ALARM_CONTROLLER_0016");
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,"1",auditLogDataRequest);
        }


        LOGGER.info("Aop downloadAlarms exit.indexNum={}", indexNum);
        return retVal;
    }


    /**
     * 下载历史事件文件aop
     *
     * @param pjp 连接点
     * @param webRequest 请求
     * @param webResponse 响应
     * @return 结果
     * @throws Throwable 异常
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AlarmController.downloadEvents(..)) &&" +
            "args(webRequest,webResponse)")
    public Object downloadEvents(ProceedingJoinPoint pjp,HttpServletRequest webRequest,HttpServletResponse webResponse)
            throws Throwable{
        LOGGER.info("Aop downloadEvents enter.");
        //1. 执行方法
        Object retVal = pjp.proceed();

        //2.获取是否下载成功
        boolean isDown = (boolean)retVal;
        // Mirrors downloadAlarms, but uses the EVENTS_EXPORT key and the index that exportEvents
        // stored in the session.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.EVENTS_EXPORT);
        //从session获取审计的索引
        String indexNum = (String)webRequest.getSession().getAttribute(DOWNLOAD_EVENTS_INDEX);
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        if(isDown) {
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,"0",auditLogDataRequest);
        } else {
            // A failed download gets its own reason ID, separate from the one used for alarm
            // downloads.
            auditLogDataRequest.setFailReason("RESID_OM_ALARM_CONTROLLER_0017");
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,"1",auditLogDataRequest);
        }

        LOGGER.info("Aop downloadEvents exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 屏蔽告警
     *
     * @param pjp 连接点
     * @param request  请求
     * @param shieldAlarmRequest  屏蔽请求
     * @return 结果
     * @throws Throwable 异常
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AlarmController.shieldAlarm(..)) && " +
            "args(request,shieldAlarmRequest)")
    public Object shieldAlarm(ProceedingJoinPoint pjp,HttpServletRequest request,
                              AlarmsShieldRequest shieldAlarmRequest) throws Throwable {
        LOGGER.info("Aop shield alarm enter, the request is {}.", shieldAlarmRequest);
        //1.执行方法
        Object retVal = pjp.proceed();

        //2.获取屏蔽结果
        Response rsp = (Response) retVal;

        // In contrast to the clear and export advices, the entry is recorded only after proceed
        // returns, so a controller exception produces no audit entry at all.
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SHIELD_ALARM);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        String opResult;
        // Only COMPLETE counts as success. Any other state, including null, is logged as a
        // failure. Both branches attach the alarm list from the request rather than anything from
        // the response.
        if (State.COMPLETE.equals(rsp.getState())) {
            opResult = "0";
            auditLogDataRequest.setSuccessDetail("RESID_OM_ALARM_AUDIT_0010", shieldAlarmRequest.getAlarmsList());
        } else {
            opResult = "1";
            auditLogDataRequest.setFailReason("RESID_OM_ALARM_AUDIT_0011", shieldAlarmRequest.getAlarmsList());
        }

        auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,opResult,auditLogDataRequest);

        LOGGER.info("Aop shield alarm leave.");

        return retVal;
    }

    /**
     * 取消屏蔽告警-aop
     *
     * @param pjp 连接点
     * @param request 请求
     * @param cancelShieldAlarmRequest 取消屏蔽请求
     * @return 返回
     * @throws Throwable 异常
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AlarmController.cancelShieldAlarm(..)) && " +
            "args(request,cancelShieldAlarmRequest)")
    public Object cancelShieldAlarm(ProceedingJoinPoint pjp,HttpServletRequest request,
                              AlarmsShieldRequest cancelShieldAlarmRequest) throws Throwable {
        // Same flow as shieldAlarm, but with the cancel-shield key and its own success and failure
        // resource IDs.
        LOGGER.debug("Aop cancel shield alarm enter, the request is {}.", cancelShieldAlarmRequest);
        //1.执行方法
        Object retVal = pjp.proceed();

        //2.获取取消屏蔽结果
        Response rsp = (Response) retVal;

        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CANCEL_SHIELD_ALARM);
        // This entry is also recorded after proceed, so a thrown controller exception leaves no
        // entry.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        String opResult;
        if (State.COMPLETE.equals(rsp.getState())) {
            opResult = "0";
            auditLogDataRequest.setSuccessDetail("RESID_OM_ALARM_AUDIT_0012", cancelShieldAlarmRequest.getAlarmsList());
        } else {
            opResult = "1";
            auditLogDataRequest.setFailReason("RESID_OM_ALARM_AUDIT_0013", cancelShieldAlarmRequest.getAlarmsList());
        }

        auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,opResult,auditLogDataRequest);

        LOGGER.debug("Aop cancel shield alarm leave.");

        return retVal;
    }

    /**
     * 得到重复的告警ID
     *
     * @param rsp controller层返回
     * @return 告警ID
     */
    private String getDuplicateAlarmIds(Response rsp) {
        // Splits the English description on the colon and returns the second part only when there
        // are exactly two parts. For example, "dup:a1,a2" gives "a1,a2". A text with no colon, or
        // with two or more colons, gives an empty string.
        String enErrorDesc = rsp.getErrorDescription("en-us");
        String[] tmpArr = enErrorDesc.split(REGEX);
        String duplicateIds = "";
        if(tmpArr.length == 2){
            duplicateIds = tmpArr[1];
        }
        return duplicateIds;
    }

    /**
     * 审计清理告警结果
     *
     * @param auditLogDataRequest   请求
     * @param result 结果
     * @param indexNum 索引
     * @param alarmID 告警ID
     * @param sn 告警流水号
     */
    private void updateAuditCleanAlarmResult(AuditLogDataRequest auditLogDataRequest, int result, String indexNum,String alarmID,int sn){
        // An entry whose op user is already SNMP keeps that name and skips the IAM lookup; every
        // other case uses the logged-in user's name.
        String loginUser = null;
        if (SNMP_USER.equals(auditLogDataRequest.getOpUser())) {
            loginUser = SNMP_USER;
        }else{
            IAMUserDetails details = IAMUtil.getUserDetails();
            loginUser = details.getUsername();
        }

        // Only code 0 writes a success detail with flag "0". Codes 1 to 4 and every other value
        // write the same failure reason with flag "1". For example, result 3 for sn 17 logs
        // exactly what result 9 would.
        switch(result){
            case 0:
                auditLogDataRequest.setSuccessDetail("RESID_OM_ALARM_AUDIT_0001",sn,alarmID);
                auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,"0",auditLogDataRequest);
                break;
            case 1:
                auditLogDataRequest.setFailReason("RESID_OM_ALARM_AUDIT_0001",sn,alarmID);
                auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,"1",auditLogDataRequest);
                break;
            case 2:
                auditLogDataRequest.setFailReason("RESID_OM_ALARM_AUDIT_0001",sn,alarmID);
                auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,"1",auditLogDataRequest);
                break;
            case 3:
                auditLogDataRequest.setFailReason("RESID_OM_ALARM_AUDIT_0001",sn,alarmID);
                auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,"1",auditLogDataRequest);
                break;
            case 4:
                auditLogDataRequest.setFailReason("RESID_OM_ALARM_AUDIT_0001",sn,alarmID);
                auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,"1",auditLogDataRequest);
                break;
            default:
                auditLogDataRequest.setFailReason("RESID_OM_ALARM_AUDIT_0001",sn,alarmID);
                auditLogService.updateOperationLogByAuditLogDataRequest(indexNum,loginUser,"1",auditLogDataRequest);
        }

    }

}
