/*
 * Writes audit-log entries for changes to a cluster's static service pool, using Spring AOP advice
 * on ServicePoolController.modifyStaticServicePool. On success, the entry is bound to the
 * asynchronous command returned by the controller. On failure, a failure entry is written with a
 * localized reason, and the exception goes to processException. Both paths build their request
 * through one helper, which appends a summary of the changed system resources and group names to
 * the preset texts.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPConfigGroup;
import com.huawei.bigdata.om.web.api.model.servicepool.APIStaticServicePool;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 1.静态资源池相关操作进行拦截,记录审计日志
 */
@Aspect
@Component
public class ServicePoolAuditor extends BaseAuditor {
    private final static Logger LOG = LoggerFactory.getLogger(ServicePoolAuditor.class);

    private static final String SSP_CONFIG_CPU = "CPU";

    private static final String SSP_CONFIG_MEMORY = "Memory";

    /**
     * 静态资源池相关操作审记
     *
     * @param jp          static service pool operation point
     * @param reVal       static service pool operation response
     * @param clusterId   cluster Id
     * @param servicePool servicePool
     */
    @AfterReturning(returning = "reVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServicePoolController.modifyStaticServicePool(..)) && args(clusterId,servicePool)")
    public void modifyStaticServicePool(JoinPoint jp, Object reVal, int clusterId,
                                        APIStaticServicePool servicePool) {
        LOG.info("Modify staticServicePool config auditor enter.");

        // The cast assumes the controller returns an APIAsyncResponse, which supplies the command
        // id bound below.
        APIAsyncResponse apiAsyncResponse = (APIAsyncResponse) reVal;

        // Build AuditLogDataRequest
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyStaticServicePool(
                AuditLogConstant.OPKEY.STATIC_CONFIGURATION_SAVED, servicePool);

        // The source is the numeric cluster id, not a fixed name as in the OMS auditor.
        auditLogDataRequest.setSource(clusterId);

        // The index returned here is required by bindCommandWithOperationLog, so the record must
        // come before the binding.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(apiAsyncResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * 静态资源池相关操作异常审记
     *
     * @param jp          static service pool operation point
     * @param ex          exception
     * @param clusterId   cluster Id
     * @param servicePool servicePool
     * @throws Throwable exception
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServicePoolController.modifyStaticServicePool(..)) && args(clusterId,servicePool)")
    public void modifyStaticServicePoolWithException(JoinPoint jp, Throwable ex, int clusterId,
    	APIStaticServicePool servicePool) throws Throwable {
        LOG.info("Modify staticServicePool config Auditor Exception Branch enter");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        // Build AuditLogDataRequest
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyStaticServicePool(
                AuditLogConstant.OPKEY.STATIC_CONFIGURATION_SAVED, servicePool);

        auditLogDataRequest.setSource(clusterId);
        // errMsg is used as a resource id and looked up for each language. The localized text is
        // placed before the fail reason, which already ends with the pool summary from the helper.
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        // This is called only after the failure entry is stored.
        processException(ex);
    }

    /**
     * static Service pool AuditLog构造
     *
     * @param opKey       static config operation Key
     * @param servicePool servicePool
     * @return auditLogDataRequest static audit Request
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyStaticServicePool(AuditLogConstant.OPKEY opKey, APIStaticServicePool servicePool) {
        // 组装审计日志
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);

        // The detail stays empty if building it throws, for example when servicePool is null, so
        // the preset texts are then kept unchanged.
        String detail = "";
        String appendSuffix = ", ";
        try {
            List<String> itemNames = new ArrayList<>();
            List<String> groupNames = new ArrayList<>();
            // Any system configuration counts as changing both CPU and Memory; its individual
            // values are not inspected.
            if (null != servicePool.getSysConfiguration()) {
                itemNames.add(SSP_CONFIG_CPU);
                itemNames.add(SSP_CONFIG_MEMORY);
            }
            if (null != servicePool.getConfigGroups()) {
                for (APISSPConfigGroup apiSSPConfigGroup : servicePool.getConfigGroups()) {
                    // A null group name is appended as the text "null" by StringBuilder.
                    groupNames.add(apiSSPConfigGroup.getGroupName());
                }
            }

            StringBuilder items = new StringBuilder("System Resource:[");

            if (null != itemNames && !itemNames.isEmpty()) {
                for (String itemName : itemNames)
                    items.append(itemName).append(appendSuffix);
            }

            items.append("]").append(" Group Name:[");

            if (null != groupNames && !groupNames.isEmpty()) {
                for (String groupName : groupNames)
                    items.append(groupName).append(appendSuffix);
            }

            items.append("]");

            // Each item is followed by ", ", and the replace removes the trailing one before every
            // "]". With system configuration set and groups g1 and g2, "System Resource:[CPU,
            // Memory, ] Group Name:[g1, g2, ]" becomes "System Resource:[CPU, Memory] Group
            // Name:[g1, g2]". With neither, the result is "System Resource:[] Group Name:[]".
            detail = items.toString().replace(appendSuffix + "]", "]");
        } catch (Exception e) {
            // Only the message is logged, and the audit entry is still built, without the summary.
            LOG.error("Save ssp system configuration request exception:{}", e.getMessage());
        }

        // The same summary is appended to all four texts, so it appears whether the entry ends as
        // a success or a failure, in either language.
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detail);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detail);
        auditLogDataRequest.setFailReasonCh(auditLogDataRequest.getFailReasonCh() + detail);
        auditLogDataRequest.setFailReasonEn(auditLogDataRequest.getFailReasonEn() + detail);

        return auditLogDataRequest;
    }

}
