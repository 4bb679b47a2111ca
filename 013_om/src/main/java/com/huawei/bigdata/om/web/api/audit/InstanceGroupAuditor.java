/*
 * Records an audit log entry for each create, modify, delete, config import and config export call
 * on the instance group controller, using AspectJ advice that runs after the controller method
 * returns or throws. Every advice builds its request through buildAuditLogDataRequest, which fills
 * in the cluster, service, role and a localized group detail. The throwing branches then put the
 * localized error text in front of the fail reason and pass "1" to recordOperationLog, while the
 * returning branches pass "0". Each throwing advice writes its entry first and only then hands the
 * exception to processException from BaseAuditor.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroup;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 * Service Instance Group Auditor
 */
@Aspect
@Component
public class InstanceGroupAuditor extends BaseAuditor {

    private static final Logger LOG = LoggerFactory.getLogger(InstanceGroupAuditor.class);

    /**
     * Language resource id for the detail text, formatted in both languages with the service name,
     * role name and group name, in that order.
     */
    private static final String AUDIT_DETAIL_OF_GROUP_NAME = "RESID_OM_ROLEINSTANCE_GROUP_0015";

    /**
     * Auditor when add instance group occurs exception
     *
     * @param jp            JoinPoint
     * @param ex            Throwable
     * @param clusterId     cluster id
     * @param serviceName   service name
     * @param roleName      role name
     * @param instanceGroup instance group
     * @throws Throwable the exception passed to processException
     */
    @AfterThrowing(
        throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceGroupController.addInstanceGroup" +
                "(..)) && args(clusterId, serviceName, roleName, instanceGroup)")
    public void addInstanceGroupWithException(JoinPoint jp, Throwable ex, int clusterId,  String serviceName,
                                              String roleName, APIInstanceGroup instanceGroup) throws Throwable {
        // Runs only after addInstanceGroup throws. The args clause binds the controller's four
        // arguments by position, so if the controller signature stops matching, this advice simply
        // no longer runs and nothing is audited.
        LOG.info("Add instanceGroup Auditor Exception Branch enter.");
        // The error text is used below as a language resource id, so it is resolved in both
        // languages rather than stored raw.
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // The group name is read from the request body here, so this advice expects a non-null
        // instanceGroup. The builder leaves each fail reason holding only the localized group
        // detail.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(
                clusterId, serviceName, roleName, instanceGroup.getName(),
                AuditLogConstant.OPKEY.CREATE_INSTANCE_GROUP);
        // Puts the localized error in front of that detail, so the stored reason reads error
        // first, then group detail. For example, error text E and detail D give ED. The Chinese
        // reason below is built the same way.
        auditLogDataRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", errMsg)
                        + auditLogDataRequest.getFailReasonCh());
        // Recorded before processException, so the entry is written whatever that call then does
        // with the exception.
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceGroupController.addInstanceGroup" +
                    "(..)) && args(clusterId, serviceName, roleName, instanceGroup)")
    public void addInstanceGroup(JoinPoint jp, Object retVal, int clusterId,  String serviceName, String roleName,
                                 APIInstanceGroup instanceGroup) {
        // Runs only when addInstanceGroup returns normally. retVal is bound but not read, and the
        // entry keeps the template's success detail with the group detail appended.
        LOG.info("Add instanceGroup Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(
                clusterId, serviceName, roleName, instanceGroup.getName(),
                AuditLogConstant.OPKEY.CREATE_INSTANCE_GROUP);
        // "0" is the status passed on every returning path, and "1" on every throwing path.
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Auditor when update instance group occurs exception
     *
     * @param jp            JoinPoint
     * @param ex            Throwable
     * @param clusterId     cluster id
     * @param serviceName   service name
     * @param roleName      role name
     * @param groupName     group name
     * @param instanceGroup instance group
     * @throws Throwable the exception passed to processException
     */
    @AfterThrowing(
            throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceGroupController." +
                    "updateInstanceGroup(..)) && args(clusterId, serviceName, roleName, groupName, instanceGroup)")
    public void updateInstanceGroupWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
                                                 String roleName, String groupName, APIInstanceGroup instanceGroup)
            throws Throwable {
        // Same flow as the add exception branch, except that the group name comes from the
        // groupName argument instead of the body, so instanceGroup is not read here.
        LOG.info("Update instanceGroup Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(
                clusterId, serviceName, roleName, groupName,
                AuditLogConstant.OPKEY.MODIFY_INSTANCE_GROUP);
        // The error text comes first, then the localized group detail that the builder set.
        auditLogDataRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", errMsg)
                        + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success audit for updateInstanceGroup, recorded under the modify key with the same group
     * detail as the failure branch.
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceGroupController." +
                    "updateInstanceGroup(..)) && args(clusterId, serviceName, roleName, groupName, instanceGroup)")
    public void updateInstanceGroup(JoinPoint jp, Object retVal, int clusterId, String serviceName, String roleName,
                                    String groupName, APIInstanceGroup instanceGroup) {
        LOG.info("Update instanceGroup Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(
                clusterId, serviceName, roleName, groupName,
                AuditLogConstant.OPKEY.MODIFY_INSTANCE_GROUP);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Auditor when delete instance group occurs exception
     *
     * @param jp          JoinPoint
     * @param ex          Throwable
     * @param clusterId   cluster id
     * @param serviceName service name
     * @param roleName    role name
     * @param groupName   group name
     * @throws Throwable the exception passed to processException
     */
    @AfterThrowing(
            throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceGroupController." +
                    "removeInstanceGroup(..)) && args(clusterId, serviceName, roleName, groupName)")
    public void removeInstanceGroupWithException(JoinPoint jp, Throwable ex, int clusterId,  String serviceName,
                                                 String roleName, String groupName) throws Throwable {
        // Failure audit for removeInstanceGroup. Its args clause lists four arguments, so it only
        // matches a controller method taking exactly those four.
        LOG.info("Remove instanceGroup Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(
                clusterId, serviceName, roleName, groupName,
                AuditLogConstant.OPKEY.DELETE_INSTANCE_GROUP);
        // Same prefixing as the other throwing advices: the localized error text, then the group
        // detail.
        auditLogDataRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", errMsg)
                        + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success audit for removeInstanceGroup, recorded under the delete key.
     */
    @AfterReturning(returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceGroupController." +
                    "removeInstanceGroup(..)) && args(clusterId, serviceName, roleName, groupName)")
    public void removeInstanceGroup(JoinPoint jp, Object retVal, int clusterId,  String serviceName,
                                    String roleName, String groupName) {
        LOG.info("Remove instanceGroup Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(
                clusterId, serviceName, roleName, groupName,
                AuditLogConstant.OPKEY.DELETE_INSTANCE_GROUP);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Shared by every advice in this class. It gets the template request for the operation key,
     * fills in the target, and returns it so the caller can adjust the fail reasons and record it.
     */
    private AuditLogDataRequest buildAuditLogDataRequest(int clusterId, String serviceName,
                                          String roleName, String groupName,
                                          AuditLogConstant.OPKEY opkey) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opkey);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(serviceName);
        // The role name goes into the instance name field. The group name appears only inside the
        // localized detail text.
        auditLogDataRequest.setInstanceName(roleName);

        // Both languages use the same resource id and arguments, so the English and Chinese
        // entries describe the same group.
        String detailEn = LanguageRepository.getLanResById("en-us",
                AUDIT_DETAIL_OF_GROUP_NAME, new Object[]{serviceName, roleName, groupName});
        String detailZh = LanguageRepository.getLanResById("zh-cn",
                AUDIT_DETAIL_OF_GROUP_NAME, new Object[]{serviceName, roleName, groupName});

        // Appends rather than replaces, keeping the template's success text in front of the group
        // detail.
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailZh);
        // Overwrites the fail reasons with the detail alone. The throwing advices rely on this and
        // put their error text in front, while the returning advices leave it as is.
        auditLogDataRequest.setFailReasonEn(detailEn);
        auditLogDataRequest.setFailReasonCh(detailZh);
        return auditLogDataRequest;
    }

    /**
     * Audit import instance group's config when error occur.
     */
    @AfterThrowing(
        throwing = "ex",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceGroupController." +
            "importInstanceGroupConfigs(..)) && args(clusterId, serviceName, roleName, groupName, file)")
    public void importInstanceGroupConfigsWithException(JoinPoint jp, Throwable ex, int clusterId,
                                                        String serviceName, String roleName, String groupName,
                                                        MultipartFile file) throws Throwable {
        // Failure audit for importInstanceGroupConfigs. The uploaded file is bound only so that
        // the five-argument pointcut matches; it is not read.
        LOG.info("Import instanceGroup Configs Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // Uses the INSTANCE_GROUP_CONFIG_TEMPLATE_IMPORT key, while the export advices use
        // CONFIG_TEMPLATE_EXPORT.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(
            clusterId, serviceName, roleName, groupName, AuditLogConstant.OPKEY.INSTANCE_GROUP_CONFIG_TEMPLATE_IMPORT);
        auditLogDataRequest.setFailReasonEn(
            LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(
            LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        // Status "1", then the exception goes on to processException, as in the other throwing
        // advices.
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Audit import instance group's config when it succeeds.
     */
    @AfterReturning(
        returning = "retVal",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceGroupController." +
            "importInstanceGroupConfigs(..)) && args(clusterId, serviceName, roleName, groupName, file)")
    public void importInstanceGroupConfigs(JoinPoint jp, Object retVal, int clusterId,
                                           String serviceName, String roleName, String groupName,
                                           MultipartFile file) {
        // Success audit for the config import, with the same key and detail as its failure branch.
        LOG.info("Import instanceGroup Configs Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(
            clusterId, serviceName, roleName, groupName, AuditLogConstant.OPKEY.INSTANCE_GROUP_CONFIG_TEMPLATE_IMPORT);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Audit export instance group's config when error occur.
     */
    @AfterThrowing(
        throwing = "ex",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceGroupController." +
            "exportInstanceGroupConfigs(..)) && args(clusterId, serviceName, roleName, groupName)")
    public void exportInstanceGroupConfigsWithException(JoinPoint jp, Throwable ex, int clusterId,
                                                        String serviceName, String roleName, String groupName)
            throws Throwable {
        // Failure audit for exportInstanceGroupConfigs. It matches four arguments and records
        // under the export key.
        LOG.info("Import instanceGroup Configs Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // The group name comes from the groupName argument, since this operation has no request
        // body.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(
            clusterId, serviceName, roleName, groupName, AuditLogConstant.OPKEY.CONFIG_TEMPLATE_EXPORT);
        auditLogDataRequest.setFailReasonEn(
            LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(
            LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Audit export instance group's config when it succeeds.
     */
    @AfterReturning(
        returning = "retVal",
        pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceGroupController." +
            "exportInstanceGroupConfigs(..)) && args(clusterId, serviceName, roleName, groupName)")
    public void exportInstanceGroupConfigs(JoinPoint jp, Object retVal, int clusterId,
                                           String serviceName, String roleName, String groupName) {
        // Success audit for exportInstanceGroupConfigs, with status "0" like the other returning
        // advices.
        LOG.info("Import instanceGroup Configs Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(
            clusterId, serviceName, roleName, groupName, AuditLogConstant.OPKEY.CONFIG_TEMPLATE_EXPORT);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }
}
