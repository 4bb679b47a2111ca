/*
 * Writes audit-log records for user, role, group, password-policy, keytab and
 * directory-integration operations by intercepting AuthorityController methods as a Spring AspectJ
 * aspect. Most operations have an @AfterReturning and an @AfterThrowing advice that share one
 * private builder. The builder picks success or failure text from a code argument and returns an
 * AuditLogDataRequest, which the advice records with status "0" or "1". Role add and remove use
 * @Around instead: they record first, run the controller method, then update that record by
 * response state. Role modification and two configuration changes record at once and leave the
 * final outcome to asynchronous tracking.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleInforQueryResponse;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.auth.APIClusterId;
import com.huawei.bigdata.om.web.api.model.auth.APIUser;
import com.huawei.bigdata.om.web.api.model.auth.APIUserGroup;
import com.huawei.bigdata.om.web.api.model.auth.APIUserGroupNames;
import com.huawei.bigdata.om.web.api.model.auth.APIUserNames;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdPolicy;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdResetRequest;
import com.huawei.bigdata.om.web.api.model.auth.APIUserRole;
import com.huawei.bigdata.om.web.api.model.auth.APIUserRoleNames;
import com.huawei.bigdata.om.web.api.model.auth.ApiAdIntegrationConfig;
import com.huawei.bigdata.om.web.api.model.ui.APIMutualTrustConfig;
import com.huawei.bigdata.om.web.api.model.ui.ExtraPermissionRequest;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AsyncAuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.SecurityClient;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.auditlog.AsyncAuditLog;
import com.huawei.bigdata.om.web.model.proto.auditlog.AuditOperaResultEnum;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Aspect
@Component
public class AuthorityAuditor extends BaseAuditor {

    private static final Logger LOG = LoggerFactory.getLogger(AuthorityAuditor.class);

    /**
     * Holds deferred outcome checks. Only modifyUserRole uses it, to hand over a role-state
     * polling task after the first record has been written.
     */
    @Autowired
    AsyncAuditLogService asyncAuditLogService;

    /**
     * Used as the code argument that tells the builders to choose success text. It is compared
     * with equals as the receiver, so any other value, including null or an error code taken from
     * an exception, takes a failure branch.
     */
    private static final String SUCCESS_CODE = "0";

    /**
     * Compared against the error code taken from the thrown exception. The builders that test for
     * it use a separate failure resource for this code and add no exception message text. Advices
     * that pass this constant directly, instead of the exception's own code, reach the general
     * failure branch in builders that test only SUCCESS_CODE.
     */
    private static final String FAILURE_CODE = "12-5000015";

    /**
     * Passed as errMsg on success paths. Most builders never read it there, because their success
     * branch ignores errMsg.
     */
    private static final String EMPTY_MSG = "";

    /**
     * Separator for joining several names into one detail argument. For example, users a, b and c
     * give "a,b,c", with no spaces and no trailing comma.
     */
    private static final String COMMA = ",";

    /**
     * Source tag set on the records built here. The certificate-upload records are the exception:
     * their builder path never sets it.
     */
    private static final String SOURCE_OMS = "OMS";

    /**
     * Role state value that modifyRoleResult maps to AuditOperaResultEnum.SUCCESS.
     */
    private static final String MODIFY_ROLE_SUCCESS_CODE = "5";

    /**
     * Role state value that modifyRoleResult maps to UNKNOWN. Any state other than this one and
     * the success value maps to FAILED.
     */
    private static final String MODIFY_ROLE_RUNNING_CODE = "4";

    /**
     * Used for three things: the language id for English lookups, the key for English arguments in
     * the error-argument map, and the language of the role query. The Chinese side uses the
     * literal "zh-cn" inline rather than a constant.
     */
    public static final String DEFAULT_QUERY_LANGUAGE = "en-us";

    /**
     * Wraps addRole. The record is written before the controller runs, so it exists even if the
     * call fails, and its index is kept for the update afterwards. On an Exception, the fail
     * reason is filled in and the record updated with FAILED; otherwise it is updated with
     * COMPLETE. Only Exception is caught, so an Error from proceed() propagates and leaves the
     * record as first written. The value from proceed() is not passed back, because this advice
     * returns void.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.addRole(..)) && args(userRole)")
    public void addRoleLog(ProceedingJoinPoint pjp, APIUserRole userRole) throws Throwable {
        LOG.info("Add Role Auditor enter");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.ADD_ROLE);
        // The success detail is set before recordOperationLog because the record is created from
        // this request object. Setting it after would not reach the stored record until the later
        // update.
        auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0032", userRole.getName());
        auditLogDataRequest.setSource(SOURCE_OMS);
        // indexNum identifies the stored record. Both update calls below pass it back so they
        // modify this record instead of creating a new one.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // This Response only carries the final state into updateOpertationLogByResponseState. No
        // other field is set on it.
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Exception e) {
            LOG.info("Add Role Auditor Exception Branch enter");
            String errMsg = getErrorMsgFromException(e);
            LOG.info("ErrorMsg:{}", errMsg);
            // Message arguments keyed by language id, or null when the exception carries none. The
            // null check below chooses between the two ways of formatting the reason.
            Map<String, String> errMsgArgs = getMapErrorArgsFromException(e);

            // The base fail reason is set first so the prepend branch below has resource text to
            // place after the looked-up error message.
            auditLogDataRequest.setFailReason("RESID_OM_USER_0033", userRole.getName());
            if (null != errMsgArgs) {
                // With arguments, formatting is left to setFailedReason, which gets the message
                // id, the failure resource, the role name and the argument map.
                auditLogDataRequest.setFailedReason(errMsg, "RESID_OM_USER_0033", userRole.getName(), errMsgArgs);
            } else {
                // Without arguments, the localized text for errMsg goes in front of the existing
                // reason, with no separator. For example, message text "M." and reason text "R"
                // give "M.R" in each language.
                auditLogDataRequest
                        .setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn());
                auditLogDataRequest
                        .setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
            }
            response.setState(State.FAILED);
            // The update happens before processException, so the stored record shows FAILED
            // whatever processException then does.
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            // If processException returns normally, the return below ends the advice without
            // rethrowing, and the caller receives no exception from this path.
            processException(e);
            return;
        }
        // Reached only when proceed() returned without an Exception.
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOG.info("Aop Add Role Auditor Enter exit, indexNum is {}", indexNum);
    }

    /**
     * Same record-then-update pattern as addRoleLog, applied to removing roles, with all role
     * names joined into one detail string. This path never checks for an argument map: the
     * looked-up error message is always placed in front of the fail reason.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.removeUserRole(..)) && args(userRoles)")
    public void removeRoleLog(ProceedingJoinPoint pjp, APIUserRoleNames userRoles) throws Throwable {
        LOG.info("Remove User Role Auditor enter");
        AuditLogDataRequest removeRoleAuditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DELETE_ROLE);
        removeRoleAuditLogDataRequest.setSource(SOURCE_OMS);
        StringBuilder detail = new StringBuilder();
        int index = 0;
        // Joins the names with commas; index only tracks whether an element has already been
        // written. An empty list gives an empty detail. A null list throws NullPointerException in
        // the for-each before any record is written.
        for (String role : userRoles.getUserRoleNames()) {
            if (index != 0) {
                detail.append(COMMA);
            }
            detail.append(role);
            index++;

        }
        // Set before recordOperationLog for the same reason as in addRoleLog: the stored record is
        // created from this request.
        removeRoleAuditLogDataRequest.setSuccessDetail("RESID_OM_USER_0034", detail.toString());

        String indexNum = auditLogService.recordOperationLog(removeRoleAuditLogDataRequest);

        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Exception e) {
            LOG.info("Remove User Role Auditor Exception Branch enter");
            String errMsg = getErrorMsgFromException(e);
            LOG.info("ErrorMsg:{}", errMsg);
            // Reuses detail so the failure text names the same roles as the success text.
            removeRoleAuditLogDataRequest.setFailReason("RESID_OM_USER_0035", detail.toString());
            removeRoleAuditLogDataRequest
                    .setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + removeRoleAuditLogDataRequest.getFailReasonEn());
            removeRoleAuditLogDataRequest
                    .setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + removeRoleAuditLogDataRequest.getFailReasonCh());
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, removeRoleAuditLogDataRequest);
            // Called only after the FAILED update is stored. As in addRoleLog, a normal return
            // from processException means the exception is not rethrown here.
            processException(e);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, removeRoleAuditLogDataRequest);
        LOG.info("Aop Remove Role Auditor Enter exit, indexNum is {}", indexNum);
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyUserRole(..)) && args(roleName, userRole)")
    public void modifyUserRoleWithException(JoinPoint jp, Throwable ex, String roleName, APIUserRole userRole) throws Throwable {
        LOG.info("Modify User Role Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // The shared builder fills the success and failure texts together. Here it receives the
        // real error message, so the failure text includes it.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyUserRole(roleName, errMsg);
        auditLogDataRequest.setSource(SOURCE_OMS);
        // The two-argument recordOperationLog writes the record with its status already decided.
        // It is used wherever the outcome is known at once and no later update is needed.
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * A normal return from modifyUserRole does not settle the outcome. A record is created, then a
     * task is queued that later reads the role's state through modifyRoleResult to decide success
     * or failure.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyUserRole(..)) && args(roleName, userRole)")
    public void modifyUserRole(JoinPoint jp, Object retVal, String roleName, APIUserRole userRole) {
        LOG.info("Modify User Role Auditor enter");

        // EMPTY_MSG is still passed through the builder's failure-text lookup, because a record
        // that the later check judges failed has no exception message to show.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyUserRole(roleName, EMPTY_MSG);
        // The single-argument recordOperationLog returns the index that ties the queued task to
        // this record.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        // The final result is determined later by polling the role state
        SecurityClient securityClient = APIContextUtil.getSecurityClient();
        // The client is fetched on the advice's thread and captured by the lambda, so the deferred
        // check uses this instance. The lambda is only stored here; when it runs, and what is done
        // with its result for the record at indexNum, is up to asyncAuditLogService.
        AsyncAuditLog asyncAuditLog = new AsyncAuditLog(indexNum, auditLogDataRequest,
                () -> modifyRoleResult(roleName, securityClient));
        asyncAuditLogService.addAsyncAuditTask(asyncAuditLog);

    }

    /**
     * Builds the MODIFY_ROLE request with both a success detail and a fail reason, whichever path
     * calls it. The fail reason gets the looked-up errMsg text placed in front in both languages.
     * There is no argument-map branch, so any message arguments on the exception are not used.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyUserRole(String roleName, String errMsg) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MODIFY_ROLE);
        auditLogDataRequest.setSource(SOURCE_OMS);
        auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0036", roleName);
        auditLogDataRequest.setFailReason("RESID_OM_USER_0037", roleName);
        auditLogDataRequest
                .setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest
                .setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        return auditLogDataRequest;
    }

    /**
     * Maps the role's current state to an audit result. A non-success error code, or zero matches,
     * gives FAILED. Otherwise the first returned role decides: state "5" gives SUCCESS, "4" gives
     * UNKNOWN, and anything else gives FAILED. For example, a role still in state "4" yields
     * UNKNOWN, and a later call after it reaches "5" yields SUCCESS. The role is queried with the
     * English language id.
     */
    private AuditOperaResultEnum modifyRoleResult(String roleName, SecurityClient securityClient) {

        RESTResponse<RoleInforQueryResponse> response = null;
        response = securityClient.queryRoleByName(roleName, DEFAULT_QUERY_LANGUAGE);
        // A response whose error code differs from the success code is FAILED without looking at
        // the result object.
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            return AuditOperaResultEnum.FAILED;
        }
        // A total count of zero is reported as FAILED, and this check also keeps get(0) below from
        // being reached on an empty result.
        if (response.getResObj().getTotalCount() == 0) {
            return AuditOperaResultEnum.FAILED;
        }
        // Only the first entry is examined. Because the query is by name, no other entries are
        // consulted.
        RoleInformation roleInfo = response.getResObj().getRoleInformations().get(0);

        // The constant is the receiver of equals, so a null state falls through to FAILED instead
        // of throwing.
        if (MODIFY_ROLE_SUCCESS_CODE.equals(roleInfo.getState())) {
            return AuditOperaResultEnum.SUCCESS;
        }
        if (MODIFY_ROLE_RUNNING_CODE.equals(roleInfo.getState())) {
            return AuditOperaResultEnum.UNKNOWN;
        }
        return AuditOperaResultEnum.FAILED;

    }

    /**
     * Both outcomes of exportUserRoles go through buildAuditLogDataRequestForExportUserRoles. Here
     * FAILURE_CODE is passed as a fixed selector rather than the exception's own code; the builder
     * tests only SUCCESS_CODE, so the message-prepending failure branch is taken.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.exportUserRoles(..)) && args()")
    public void exportUserRolesWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Export User Roles Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExportUserRoles(errMsg, FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);

    }

    /**
     * Success record written immediately with status "0". The builder ignores errMsg on this
     * branch.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.exportUserRoles(..)) && args()")
    public void exportUserRoles(JoinPoint jp, Object retVal) {
        LOG.info("Export User Roles Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExportUserRoles(EMPTY_MSG, SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * The controller's return value is cast to APIAsyncResponse to read the command id. A
     * different return type fails at the cast before anything is recorded. A null value passes the
     * cast but throws at getCommandId after the record has already been written.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyMutualTrustConfig(..)) && args(mutualTrustConfigModifyRequest)")
    public void modifyMutualTrustConfig(JoinPoint jp, Object retVal, APIMutualTrustConfig mutualTrustConfigModifyRequest) {
        LOG.info("ModifyMutualTrustConfig Auditor enter");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyMutualTrustConfig(EMPTY_MSG, SUCCESS_CODE);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // Links the record at indexNum to the command id instead of marking it complete here. No
        // status argument is passed on this path.
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);

    }

    /**
     * Failure of modifyMutualTrustConfig is recorded immediately with status "1". No command id is
     * bound, because the controller threw before returning an APIAsyncResponse.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyMutualTrustConfig(..)) && args(mutualTrustConfigModifyRequest)")
    public void modifyMutualTrustConfigWithException(JoinPoint jp, Throwable ex,
            APIMutualTrustConfig mutualTrustConfigModifyRequest) throws Throwable {
        LOG.info("ModifyMutualTrustConfig Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyMutualTrustConfig(errMsg, FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Same pattern as modifyMutualTrustConfig: cast the result, record, then bind the record to
     * the returned command id. The cast and null behaviour are the same, and only the operation
     * key and resources differ.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyAdIntegrationConfig(..))"
            + "&& args(adIntegrationConfigModifyRequest)")
    public void modifyAdIntegrationConfig(JoinPoint jp, Object retVal, ApiAdIntegrationConfig adIntegrationConfigModifyRequest) {
        LOG.info("Modify Ad Integration Config Auditor enter");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyAdIntegrationConfig(EMPTY_MSG, SUCCESS_CODE);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);

    }

    /**
     * Immediate failure record for modifyAdIntegrationConfig with status "1". The error message is
     * placed in front of the fixed fail reason by the builder.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyAdIntegrationConfig(..))"
            + "&& args(adIntegrationConfigModifyRequest)")
    public void modifyAdIntegrationConfigWithException(JoinPoint jp, Throwable ex,
            ApiAdIntegrationConfig adIntegrationConfigModifyRequest) throws Throwable {
        LOG.info("Modify Ad Integration Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyAdIntegrationConfig(errMsg, FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * The success record carries no detail argument. The cluster id, service name, user name and
     * request are bound only so the pointcut matches, and none of them is placed in the text.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.addExtraPermission(..)) "
            + "&& args(clusterId, serviceName, userName, extraPermissionRequest)")
    public void addExtraPermission(JoinPoint jp, Object retVal, int clusterId, String serviceName, String userName,
            ExtraPermissionRequest extraPermissionRequest) {
        LOG.info("add ExtraPermission Exception Branch enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.EXTRA_PERM_ADD);
        auditLogDataRequest.setSource(SOURCE_OMS);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");

    }

    /**
     * Thin wrapper around the utility lookup. Unlike the other builders it sets no source, so
     * callers that want one set it themselves.
     */
    private AuditLogDataRequest buildAuditLogDataRequest(AuditLogConstant.OPKEY opKey) {
        return AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
    }

    /**
     * Unlike most failure paths, no base fail reason is set first. The reason text is therefore
     * the looked-up message alone, replacing whatever was there rather than being placed in front
     * of it. With an argument map, the English and Chinese argument strings are chosen by language
     * id and passed to the lookup.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.addExtraPermission(..)) "
            + "&& args(clusterId, serviceName, userName, extraPermissionRequest)")
    public void addExtraPermissionWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName, String userName,
            ExtraPermissionRequest extraPermissionRequest) throws Throwable {
        LOG.info("add ExtraPermission Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        Map<String, String> errMsgArgs = getMapErrorArgsFromException(ex);

        AuditLogDataRequest addExtraPerAuditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.EXTRA_PERM_ADD);
        addExtraPerAuditLogDataRequest.setSource(SOURCE_OMS);
        if (null == errMsgArgs) {
            addExtraPerAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg));
            addExtraPerAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        } else {
            addExtraPerAuditLogDataRequest
                    .setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg, errMsgArgs.get(DEFAULT_QUERY_LANGUAGE)));
            addExtraPerAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg, errMsgArgs.get("zh-cn")));
        }
        auditLogService.recordOperationLog(addExtraPerAuditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Two-way builder. SUCCESS_CODE gives a fixed success detail with no arguments; any other code
     * gives a fixed fail reason with the errMsg text in front. For example, with errMsg E and
     * FAILURE_CODE, the English reason becomes the English text for E followed by the English
     * fail-reason text, and likewise for Chinese.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForExportUserRoles(String errMsg, String code) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.EXPORT_ROLE);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0473");
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0474");
            auditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        }
        return auditLogDataRequest;
    }

    /**
     * Same two-way shape as the export-roles builder, with the mutual-trust operation key and its
     * own resource ids. The caller's code argument only matters as equal or not equal to
     * SUCCESS_CODE.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyMutualTrustConfig(String errMsg, String code) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MUTUAL_TRUST_CONFIG_MODIFIED);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0641");
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0642");
            auditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        }
        return auditLogDataRequest;
    }

    /**
     * Same two-way shape for the directory-integration configuration change. On the success path,
     * errMsg is never looked up.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyAdIntegrationConfig(String errMsg, String code) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AD_CONFIG_MODIFIED);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0657");
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0658");
            auditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        }
        return auditLogDataRequest;
    }

    /**
     * Uses the record-inside helper rather than a builder, so this advice does not call
     * recordOperationLog itself.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.downloadUserRoles(..)) && args()")
    public void downloadUserRolesWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Download User Roles Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        recordAuditLogForDownloadUserRoles(errMsg, FAILURE_CODE);
        processException(ex);
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.downloadUserRoles(..)) && args()")
    public void downloadUserRoles(JoinPoint jp, Object retVal) {
        LOG.info("Download User Roles Auditor enter");
        recordAuditLogForDownloadUserRoles(EMPTY_MSG, SUCCESS_CODE);
    }

    /**
     * Unlike the build methods, this both builds and records. It picks the status string in the
     * same branch as the text, so success text always goes with "0" and failure text with "1".
     */
    private void recordAuditLogForDownloadUserRoles(String errMsg, String code) {
        AuditLogDataRequest downloadRoleAuditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_ROLE);
        downloadRoleAuditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            downloadRoleAuditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0693");
            auditLogService.recordOperationLog(downloadRoleAuditLogDataRequest, "0");
        } else {
            downloadRoleAuditLogDataRequest.setFailReason("RESID_OM_AUDIT_0694");
            downloadRoleAuditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + downloadRoleAuditLogDataRequest.getFailReasonEn());
            downloadRoleAuditLogDataRequest.setFailReasonCh(
                    LanguageRepository.getLanResById("zh-cn", errMsg) + downloadRoleAuditLogDataRequest.getFailReasonCh());
            auditLogService.recordOperationLog(downloadRoleAuditLogDataRequest, "1");
        }

    }

    /**
     * Passes the exception's own error code so the builder can tell FAILURE_CODE apart from other
     * failures. A code equal to FAILURE_CODE leads to the short failure text; any other code leads
     * to the general text with the error message in front.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.addUser(..)) && args(apiUser)")
    public void addUserWithException(JoinPoint jp, Throwable ex, APIUser apiUser) throws Throwable {
        LOG.info("Add User Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        Map<String, String> errMsgArgs = getMapErrorArgsFromException(ex);
        String errCode = getErrorCodeFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddUser(apiUser, errMsg, errCode, errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path: the null argument map is never read, because the builder's success branch
     * ignores errMsg and errMsgArgs.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.addUser(..)) && args(apiUser)")
    public void addUser(JoinPoint jp, Object retVal, APIUser apiUser) {
        LOG.info("Add User Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddUser(apiUser, EMPTY_MSG, SUCCESS_CODE,
                null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Three-way builder. SUCCESS_CODE gives the success detail with the user name. FAILURE_CODE
     * gives its own fail reason without any error message. Any other code, including null, gives
     * the general fail reason followed by setFailReason, which puts the message in front. A null
     * apiUser throws NullPointerException in every branch, since each one reads the user name.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForAddUser(APIUser apiUser, String errMsg, String code,
            Map<String, String> errMsgArgs) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_USER_CREATED);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0038", apiUser.getUserName());
        } else if (FAILURE_CODE.equals(code)) {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0105", apiUser.getUserName());
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0039", apiUser.getUserName());
            setFailReason(auditLogDataRequest, errMsg, errMsgArgs);
        }
        return auditLogDataRequest;
    }

    /**
     * Same as addUserWithException in shape: the exception's code and argument map go to the
     * builder, and only a code other than FAILURE_CODE adds message text.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.removeUsers(..)) && args(users)")
    public void removeUsersWithException(JoinPoint jp, Throwable ex, APIUserNames users) throws Throwable {
        LOG.info("Remove Users Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        String errCode = getErrorCodeFromException(ex);
        Map<String, String> errMsgArgs = getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForRemoveUsers(users, errMsg, errCode,
                errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.removeUsers(..)) && args(users)")
    public void removeUsers(JoinPoint jp, Object retVal, APIUserNames users) {
        LOG.info("Remove Users Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForRemoveUsers(users, EMPTY_MSG, SUCCESS_CODE,
                null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Shares buildDetailsForUserList with the directory-user variant, and uses the same operation
     * key and the same resource ids as buildAuditLogDataRequestForRemoveAdUsers. Only the advice
     * that calls it differs.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForRemoveUsers(APIUserNames users, String errMsg, String code,
            Map<String, String> errMsgArgs) {
        AuditLogDataRequest removeUsersAuditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_USER_DELETED);
        removeUsersAuditLogDataRequest.setSource(SOURCE_OMS);
        StringBuilder detail = buildDetailsForUserList(users);
        if (SUCCESS_CODE.equals(code)) {
            removeUsersAuditLogDataRequest.setSuccessDetail("RESID_OM_USER_0040", detail.toString());
        } else if (FAILURE_CODE.equals(code)) {
            removeUsersAuditLogDataRequest.setFailReason("RESID_OM_USER_0107", detail.toString());
        } else {
            removeUsersAuditLogDataRequest.setFailReason("RESID_OM_USER_0041", detail.toString());
            setFailReason(removeUsersAuditLogDataRequest, errMsg, errMsgArgs);
        }
        return removeUsersAuditLogDataRequest;
    }

    /**
     * Records removal of directory users with the same operation key and resource ids as
     * removeUsers. The two records differ only in which controller method produced them.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.removeAdUsers(..)) && args(users)")
    public void removeAdUsers(JoinPoint jp, Object retVal, APIUserNames users) {
        LOG.info("Remove AD Users Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForRemoveAdUsers(users, EMPTY_MSG, SUCCESS_CODE,
                null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Failure of removeAdUsers. The three-way choice is made in
     * buildAuditLogDataRequestForRemoveAdUsers from the exception's own error code.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.removeAdUsers(..)) && args(users)")
    public void removeAdUsersWithException(JoinPoint jp, Throwable ex, APIUserNames users) throws Throwable {
        LOG.info("Remove AD Users Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        String errCode = getErrorCodeFromException(ex);
        Map<String, String> errMsgArgs = getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForRemoveAdUsers(users, errMsg, errCode,
                errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * FAILURE_CODE is passed as a fixed selector. The lock builder tests only SUCCESS_CODE, so the
     * error message is always placed in front of the fail reason here.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.lockUser(..)) && args(userName)")
    public void lockUserWithException(JoinPoint jp, Throwable ex, String userName) throws Throwable {
        LOG.info("Lock User Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForLockUser(userName, errMsg, FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Identical in behaviour to buildAuditLogDataRequestForRemoveUsers: the same key, resources
     * and three-way choice. The joined user names appear in every branch.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForRemoveAdUsers(APIUserNames users, String errMsg, String code,
            Map<String, String> errMsgArgs) {
        AuditLogDataRequest removeAdUsersAuditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_USER_DELETED);
        removeAdUsersAuditLogDataRequest.setSource(SOURCE_OMS);
        StringBuilder detail = buildDetailsForUserList(users);
        if (SUCCESS_CODE.equals(code)) {
            removeAdUsersAuditLogDataRequest.setSuccessDetail("RESID_OM_USER_0040", detail.toString());
        } else if (FAILURE_CODE.equals(code)) {
            removeAdUsersAuditLogDataRequest.setFailReason("RESID_OM_USER_0107", detail.toString());
        } else {
            removeAdUsersAuditLogDataRequest.setFailReason("RESID_OM_USER_0041", detail.toString());
            setFailReason(removeAdUsersAuditLogDataRequest, errMsg, errMsgArgs);
        }
        return removeAdUsersAuditLogDataRequest;
    }

    /**
     * Success record for lockUser with the user name in the detail.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.lockUser(..)) && args(userName)")
    public void lockUser(JoinPoint jp, Object retVal, String userName) {
        LOG.info("Lock User Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForLockUser(userName, EMPTY_MSG, SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Two-way builder. The user name is an argument in both the success detail and the fail
     * reason, so either record names the account.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForLockUser(String userName, String errMsg, String code) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.USER_ACCOUNT_LOCKED);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0044", userName);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0045", userName);
            auditLogDataRequest
                    .setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest
                    .setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        }
        return auditLogDataRequest;
    }

    /**
     * Failure of unlockUser. As with lockUser, a fixed FAILURE_CODE selector leads to the
     * message-prepending branch.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.unlockUser(..)) && args(userName)")
    public void unlockUserWithException(JoinPoint jp, Throwable ex, String userName) throws Throwable {
        LOG.info("UnLock User Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForUnlockUser(userName, errMsg, FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success record for unlockUser with status "0".
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.unlockUser(..)) && args(userName)")
    public void unlockUser(JoinPoint jp, Object retVal, String userName) {
        LOG.info("UnLock User Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForUnlockUser(userName, EMPTY_MSG, SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Same two-way shape as the lock builder, with the unlock operation key and resources.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForUnlockUser(String userName, String errMsg, String code) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.USER_ACCOUNT_UNLOCKED);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0059", userName);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0060", userName);
            auditLogDataRequest
                    .setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest
                    .setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        }
        return auditLogDataRequest;
    }

    /**
     * Failure of modifyUser. The exception's code and argument map are forwarded so the builder
     * can choose between the short and general failure texts.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyUser(..)) && args(userName, apiUser)")
    public void modifyUserWithException(JoinPoint jp, Throwable ex, String userName, APIUser apiUser) throws Throwable {
        LOG.info("Modify User Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        String errCode = getErrorCodeFromException(ex);
        Map<String, String> errMsgArgs = getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestFormodifyUser(userName, apiUser, errMsg,
                errCode, errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success record for modifyUser. Only the path user name reaches the text; the apiUser body is
     * not read.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyUser(..)) && args(userName, apiUser)")
    public void modifyUser(JoinPoint jp, Object retVal, String userName, APIUser apiUser) {
        LOG.info("Modify User Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestFormodifyUser(userName, apiUser, EMPTY_MSG, SUCCESS_CODE, null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Directory-user modification uses its own builder, which has no separate FAILURE_CODE branch,
     * unlike modifyUser.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyAdUser(..)) && args(userName, apiUser)")
    public void modifyAdUser(JoinPoint jp, Object retVal, String userName, APIUser apiUser) {
        LOG.info("Modify AD User Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyAdUser(userName, apiUser, EMPTY_MSG, SUCCESS_CODE, null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Failure of modifyAdUser. The error code is passed, but the builder checks only SUCCESS_CODE,
     * so every failure gets the message through setFailReason.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyAdUser(..)) && args(userName, apiUser)")
    public void modifyAdUserWithException(JoinPoint jp, Throwable ex, String userName, APIUser apiUser) throws Throwable {
        LOG.info("Modify Ad user Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        String errCode = getErrorCodeFromException(ex);
        Map<String, String> errMsgArgs = getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyAdUser(userName, apiUser, errMsg, errCode, errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success record for a manual directory-user synchronisation. The text has no arguments.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.synchroAdUsersByHand(..)) && args()")
    public void synchroAdUsersByHand(JoinPoint jp, Object retVal) {
        LOG.info("Synchro AD User Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForSynchro(EMPTY_MSG, SUCCESS_CODE, null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * The exception's code is forwarded, but buildAuditLogDataRequestForSynchro tests only
     * SUCCESS_CODE. Every failure therefore uses the same fail reason with the message from
     * setFailReason.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.synchroAdUsersByHand(..)) && args()")
    public void synchroAdUsersByHandWithEx(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Synchro AD User Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        String errCode = getErrorCodeFromException(ex);
        Map<String, String> errMsgArgs = getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForSynchro(errMsg, errCode, errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Two-way builder with no name argument in either text. Failure formatting honours the
     * argument map through setFailReason.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForSynchro(String errMsg, String code,
            Map<String, String> errMsgArgs) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AD_USER_SYNCHRO);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_AD_INTEGRATION_0006");
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_AD_INTEGRATION_0008");
            setFailReason(auditLogDataRequest, errMsg, errMsgArgs);
        }
        return auditLogDataRequest;
    }

    /**
     * Two-way builder for directory-user modification. The user name is an argument in both texts,
     * and apiUser is not read.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyAdUser(String userName, APIUser apiUser, String errMsg,
            String code, Map<String, String> errMsgArgs) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.AD_USER_MODIFY);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_AD_INTEGRATION_0005", userName);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_AD_INTEGRATION_0007", userName);
            setFailReason(auditLogDataRequest, errMsg, errMsgArgs);
        }
        return auditLogDataRequest;
    }

    /**
     * Three-way builder for local user modification, using the same code rules as the add-user
     * builder. The user name comes from the path argument, and apiUser is not read.
     */
    private AuditLogDataRequest buildAuditLogDataRequestFormodifyUser(String userName, APIUser apiUser, String errMsg,
            String code, Map<String, String> errMsgArgs) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_USER_MODIFIED);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0042", userName);
        } else if (FAILURE_CODE.equals(code)) {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0106", userName);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0043", userName);
            setFailReason(auditLogDataRequest, errMsg, errMsgArgs);
        }
        return auditLogDataRequest;
    }

    /**
     * Failure of exportUsers with a fixed FAILURE_CODE selector, which reaches the
     * message-prepending branch.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.exportUsers(..)) && args()")
    public void exportUsersWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Export Users Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExportUsers(errMsg, FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success record for exportUsers with status "0".
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.exportUsers(..)) && args()")
    public void exportUsers(JoinPoint jp, Object retVal) {
        LOG.info("Export Users Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExportUsers(EMPTY_MSG, SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Two-way builder. Neither text carries an argument, so the record does not say which users
     * were exported.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForExportUsers(String errMsg, String code) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.EXPORT_USER);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0475");
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0476");
            auditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        }
        return auditLogDataRequest;
    }

    /**
     * Uses the record-inside helper, so the status string is chosen inside
     * recordAuditLogForDownloadUsers.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.downloadUsers(..)) && args()")
    public void downloadUsersWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Download Users Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        recordAuditLogForDownloadUsers(errMsg, FAILURE_CODE);
        processException(ex);
    }

    /**
     * Success path for downloadUsers. The helper writes the record with status "0".
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.downloadUsers(..)) && args()")
    public void downloadUsers(JoinPoint jp, Object retVal) {
        LOG.info("Download Users Auditor enter");
        recordAuditLogForDownloadUsers(EMPTY_MSG, SUCCESS_CODE);
    }

    /**
     * Builds and records in one place, pairing success text with "0" and failure text with "1".
     * The failure text puts the looked-up message in front of the fixed reason.
     */
    private void recordAuditLogForDownloadUsers(String errMsg, String code) {
        AuditLogDataRequest downloadUsersAuditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_USER);
        downloadUsersAuditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            downloadUsersAuditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0687");
            auditLogService.recordOperationLog(downloadUsersAuditLogDataRequest, "0");
        } else {
            downloadUsersAuditLogDataRequest.setFailReason("RESID_OM_AUDIT_0688");
            downloadUsersAuditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + downloadUsersAuditLogDataRequest.getFailReasonEn());
            downloadUsersAuditLogDataRequest
                    .setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + downloadUsersAuditLogDataRequest.getFailReasonCh());
            auditLogService.recordOperationLog(downloadUsersAuditLogDataRequest, "1");
        }
    }

    /**
     * Failure of addUserGroup. The exception's code and argument map select between the short and
     * general failure texts.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.addUserGroup(..)) && args(userGroup)")
    public void addUserGroupWithException(JoinPoint jp, Throwable ex, APIUserGroup userGroup) throws Throwable {
        LOG.info("Add UserGroup Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        String errCode = getErrorCodeFromException(ex);
        Map<String, String> errMsgArgs = getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddUserGroup(userGroup, errMsg, errCode,
                errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success record naming the new group.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.addUserGroup(..)) && args(userGroup)")
    public void addUserGroup(JoinPoint jp, Object retVal, APIUserGroup userGroup) {
        LOG.info("Add UserGroup Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddUserGroup(userGroup, EMPTY_MSG,
                SUCCESS_CODE, null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Three-way builder following the same code rules as the add-user builder, with the group name
     * as the argument. A null userGroup throws NullPointerException in every branch.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForAddUserGroup(APIUserGroup userGroup, String errMsg, String code,
            Map<String, String> errMsgArgs) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_ROLE_CREATED);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0047", userGroup.getName());
        } else if (FAILURE_CODE.equals(code)) {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0108", userGroup.getName());
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0048", userGroup.getName());
            setFailReason(auditLogDataRequest, errMsg, errMsgArgs);
        }
        return auditLogDataRequest;
    }

    /**
     * No argument map is fetched here. The group-removal builder's general branch places the plain
     * looked-up message in front of the reason.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.removeUserGroup(..)) && args(userGroups)")
    public void removeUserGroupWithException(JoinPoint jp, Throwable ex, APIUserGroupNames userGroups) throws Throwable {
        LOG.info("Remove UserGroup Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        String errCode = getErrorCodeFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForRemoveUserGroup(userGroups, errMsg,
                errCode);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success record listing all removed group names.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.removeUserGroup(..)) && args(userGroups)")
    public void removeUserGroup(JoinPoint jp, Object retVal, APIUserGroupNames userGroups) {
        LOG.info("Remove UserGroup Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForRemoveUserGroup(userGroups, EMPTY_MSG,
                SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Joins the group names inline, in the same way buildDetailsForUserList joins user names.
     * Three-way choice: success detail, a short FAILURE_CODE reason, or the general reason with
     * the message placed in front without arguments.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForRemoveUserGroup(APIUserGroupNames userGroups, String errMsg,
            String code) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.SECURITY_ROLE_DELETED);
        auditLogDataRequest.setSource(SOURCE_OMS);
        StringBuilder detail = new StringBuilder();
        int index = 0;
        for (String userGroup : userGroups.getUserGroupNames()) {
            if (index != 0) {
                detail.append(COMMA);
            }
            detail.append(userGroup);
            index++;
        }
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0049", detail.toString());
        } else if (FAILURE_CODE.equals(code)) {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0110", detail.toString());
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0050", detail.toString());
            auditLogDataRequest
                    .setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest
                    .setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        }
        return auditLogDataRequest;
    }

    /**
     * Failure of modifyUserGroup. The code and argument map are forwarded to the three-way
     * builder.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyUserGroup(..)) && args(groupName, userGroup)")
    public void modifyUserGroupWithException(JoinPoint jp, Throwable ex, String groupName, APIUserGroup userGroup)
            throws Throwable {
        LOG.info("Modify UserGroup Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        String errCode = getErrorCodeFromException(ex);
        Map<String, String> errMsgArgs = getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyUserGroup(groupName, userGroup,
                errMsg, errCode, errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success record for modifyUserGroup. The group name comes from the path argument; the body is
     * not read.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyUserGroup(..)) && args(groupName, userGroup)")
    public void modifyUserGroup(JoinPoint jp, Object retVal, String groupName, APIUserGroup userGroup) {
        LOG.info("Modify UserGroup Role Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyUserGroup(groupName, userGroup,
                EMPTY_MSG, SUCCESS_CODE, null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Three-way builder like the add-group builder, but keyed by groupName rather than the request
     * body.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyUserGroup(String groupName, APIUserGroup userGroup,
            String errMsg, String code, Map<String, String> errMsgArgs) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_ROLE_MODIFIED);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0051", groupName);
        } else if (FAILURE_CODE.equals(code)) {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0109", groupName);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0052", groupName);
            setFailReason(auditLogDataRequest, errMsg, errMsgArgs);
        }
        return auditLogDataRequest;
    }

    /**
     * Failure of exportUserGroups with a fixed FAILURE_CODE selector.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.exportUserGroups(..)) && args()")
    public void exportUserGroupsWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Export UserGroups Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExportUserGroups(errMsg, FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success record for exportUserGroups with status "0".
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.exportUserGroups(..)) && args()")
    public void exportUserGroups(JoinPoint jp, Object retVal) {
        LOG.info("Export UserGroups Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExportUserGroups(EMPTY_MSG, SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Two-way builder with no arguments in either text.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForExportUserGroups(String errMsg, String code) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.EXPORT_GROUP);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0477");
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0478");
            auditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        }
        return auditLogDataRequest;
    }

    /**
     * Failure of downloadUserGroups, recorded inside the helper with status "1".
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.downloadUserGroups(..)) && args()")
    public void downloadUserGroupsWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Download UserGroups Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        recordAuditLogForDownloadUserGroups(errMsg, FAILURE_CODE);
        processException(ex);
    }

    /**
     * Success of downloadUserGroups, recorded inside the helper with status "0".
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.downloadUserGroups(..)) && args()")
    public void downloadUserGroups(JoinPoint jp, Object retVal) {
        LOG.info("Download UserGroups Auditor enter");
        recordAuditLogForDownloadUserGroups(EMPTY_MSG, SUCCESS_CODE);
    }

    /**
     * Builds and records in one place, so the status string and the text are chosen by the same
     * branch.
     */
    private void recordAuditLogForDownloadUserGroups(String errMsg, String code) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_GROUP);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0689");
            auditLogService.recordOperationLog(auditLogDataRequest, "0");
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0690");
            auditLogDataRequest
                    .setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
            auditLogService.recordOperationLog(auditLogDataRequest, "1");
        }
    }

    /**
     * Failure of resetUserPassword. The code and argument map go to the three-way builder; the
     * reset request body is bound but not read.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.resetUserPassword(..)) && args(userName, pwdResetRequest)")
    public void resetUserPasswordWithException(JoinPoint jp, Throwable ex, String userName,
            APIUserPwdResetRequest pwdResetRequest) throws Throwable {
        LOG.info("Reset User Password Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        String errCode = getErrorCodeFromException(ex);
        Map<String, String> errMsgArgs = getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForResetUserPassword(userName, pwdResetRequest, errMsg,
                errCode, errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success record naming the user whose password was reset.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.resetUserPassword(..)) && args(userName, pwdResetRequest)")
    public void resetUserPassword(JoinPoint jp, Object retVal, String userName, APIUserPwdResetRequest pwdResetRequest) {
        LOG.info("Reset User Password Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForResetUserPassword(userName, pwdResetRequest,
                EMPTY_MSG, SUCCESS_CODE, null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Three-way builder following the add-user code rules, with the user name as the only
     * argument.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForResetUserPassword(String userName,
            APIUserPwdResetRequest pwdResetRequest, String errMsg, String code, Map<String, String> errMsgArgs) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_PASSWRD_RESETED);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0053", userName);
        } else if (FAILURE_CODE.equals(code)) {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0111", userName);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0054", userName);
            setFailReason(auditLogDataRequest, errMsg, errMsgArgs);
        }
        return auditLogDataRequest;
    }

    /**
     * Failure of modifyUserPwdPolicy. A fixed FAILURE_CODE selector reaches the builder's
     * message-prepending branch.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyUserPwdPolicy(..)) && args(userPwdPolicy)")
    public void modifyUserPwdPolicyWithException(JoinPoint jp, Throwable ex, APIUserPwdPolicy userPwdPolicy) throws Throwable {
        LOG.info("Modify User PwdPolicy Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyUserPwdPolicy(userPwdPolicy,
                errMsg, FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success record for modifyUserPwdPolicy with status "0".
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyUserPwdPolicy(..)) && args(userPwdPolicy)")
    public void modifyUserPwdPolicy(JoinPoint jp, Object retVal, APIUserPwdPolicy userPwdPolicy) {
        LOG.info("Modify User PwdPolicy Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyUserPwdPolicy(userPwdPolicy,
                EMPTY_MSG, SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Neither text carries arguments, so the policy contents are not written to the record.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyUserPwdPolicy(APIUserPwdPolicy userPwdPolicy,
            String errMsg, String code) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_PASSWRD_POLICY_MODIFIED);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0057");
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0058");
            auditLogDataRequest
                    .setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest
                    .setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());

        }
        return auditLogDataRequest;
    }

    /**
     * The success detail carries policyName. On failure, the base reason is set without arguments,
     * and then policyName is passed as a second argument to each language setter, along with the
     * text that has the message in front.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyPwdPolicyByPolicyName(APIUserPwdPolicy userPwdPolicy,
            String errMsg, String code, String policyName) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_PASSWRD_POLICY_MODIFIED);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0112", policyName);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0113");
            auditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn(), policyName);
            auditLogDataRequest
                    .setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh(), policyName);

        }
        return auditLogDataRequest;
    }

    /**
     * Failure of modifyPwdPolicyByPolicyName. FAILURE_CODE is a fixed selector, and the policy
     * name reaches the failure text through the builder.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyPwdPolicyByPolicyName(..)) && args(userPwdPolicy, policyName)")
    public void modifyPwdPolicyByPolicyNameWithException(JoinPoint jp, Throwable ex, APIUserPwdPolicy userPwdPolicy,
            String policyName) throws Throwable {
        LOG.info("Modify User PwdPolicy Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyPwdPolicyByPolicyName(userPwdPolicy,
                errMsg, FAILURE_CODE, policyName);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success record naming the modified policy.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyPwdPolicyByPolicyName(..)) "
            + "&& args(userPwdPolicy, policyName)")
    public void modifyPwdPolicyByPolicyName(JoinPoint jp, Object retVal, APIUserPwdPolicy userPwdPolicy, String policyName) {
        LOG.info("Modify User PwdPolicy Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyPwdPolicyByPolicyName(userPwdPolicy,
                EMPTY_MSG, SUCCESS_CODE, policyName);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Reads the policy name from the request body in both branches, so a null userPwdPolicy throws
     * NullPointerException on either path. As in the by-name builder, the failure setters get the
     * name as an extra argument.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForAddPwdPolicy(APIUserPwdPolicy userPwdPolicy, String errMsg,
            String code) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_PASSWRD_POLICY_CREATED);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0114", userPwdPolicy.getPolicyName());
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0115");
            auditLogDataRequest
                    .setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn(),
                            userPwdPolicy.getPolicyName());
            auditLogDataRequest
                    .setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh(),
                            userPwdPolicy.getPolicyName());

        }
        return auditLogDataRequest;
    }

    /**
     * Failure of addPwdPolicy. A fixed FAILURE_CODE selector means the message is always placed in
     * front of the fail reason.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.addPwdPolicy(..)) && args(userPwdPolicy)")
    public void addPwdPolicyWithException(JoinPoint jp, Throwable ex, APIUserPwdPolicy userPwdPolicy) throws Throwable {
        LOG.info("Add  PwdPolicy Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddPwdPolicy(userPwdPolicy,
                errMsg, FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success record for addPwdPolicy, naming the new policy from the request body.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.addPwdPolicy(..)) && args(userPwdPolicy)")
    public void addPwdPolicy(JoinPoint jp, Object retVal, APIUserPwdPolicy userPwdPolicy) {
        LOG.info("Modify User PwdPolicy Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddPwdPolicy(userPwdPolicy,
                EMPTY_MSG, SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Two-way builder for policy deletion. The name is in the success detail, and on failure it is
     * passed as an extra argument to the language setters.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForDeletePwdPolicy(String errMsg,
            String code, String policyName) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_PASSWRD_POLICY_DELETE);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0116", policyName);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0117");
            auditLogDataRequest
                    .setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn(),
                            policyName);
            auditLogDataRequest
                    .setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh(),
                            policyName);

        }
        return auditLogDataRequest;
    }

    /**
     * Bound to removePwdPolicy; failures are recorded with status "1" and the policy name.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.removePwdPolicy(..)) && args(policyName)")
    public void deletePwdPolicyWithException(JoinPoint jp, Throwable ex, String policyName) throws Throwable {
        LOG.info("Delete  PwdPolicy Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForDeletePwdPolicy(errMsg,
                FAILURE_CODE, policyName);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Handles a successful return from removePwdPolicy. It overloads the name addPwdPolicy but
     * differs by its String parameter and its pointcut.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.removePwdPolicy(..)) && args(policyName)")
    public void addPwdPolicy(JoinPoint jp, Object retVal, String policyName) {
        LOG.info("Delete PwdPolicy Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForDeletePwdPolicy(EMPTY_MSG,
                SUCCESS_CODE, policyName);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Failure of getUserKeytab. Only userName reaches the text; clusterId is bound just for
     * matching.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.getUserKeytab(..)) && args(userName,clusterId)")
    public void getUserKeytabWithException(JoinPoint jp, Throwable ex, String userName, APIClusterId clusterId)
            throws Throwable {
        LOG.info("Get User Keytab Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForGetUserKeytab(userName, errMsg,
                FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success record for getUserKeytab with status "0".
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.getUserKeytab(..)) && args(userName,clusterId)")
    public void getUserKeytab(JoinPoint jp, Object retVal, String userName, APIClusterId clusterId) {
        LOG.info("Get User Keytab Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForGetUserKeytab(userName, EMPTY_MSG,
                SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * The success detail has no argument, so the user name appears only in the failure text.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForGetUserKeytab(String userName, String errMsg, String code) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_KEYTAB_EXPORT);
        auditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0691");
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0692", userName);
            auditLogDataRequest
                    .setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());

        }
        return auditLogDataRequest;
    }

    /**
     * Failure of getUsersKeytab, which builds the joined user names for the failure text.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.getUsersKeytab(..)) && args(users)")
    public void getUsersKeytabWithException(JoinPoint jp, Throwable ex, APIUserNames users)
            throws Throwable {
        LOG.info("Get Users Keytab Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForGetUsersKeytab(users, errMsg,
                FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success record for getUsersKeytab. The joined names are built but not used on this branch.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.getUsersKeytab(..)) && args(users)")
    public void getUsersKeytab(JoinPoint jp, Object retVal, APIUserNames users) {
        LOG.info("Get Users Keytab Auditor enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForGetUsersKeytab(users, EMPTY_MSG,
                SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Uses the same operation key and resources as the single-user keytab builder. The only
     * difference is that the failure argument is a comma-joined list.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForGetUsersKeytab(APIUserNames users, String errMsg, String code) {
        AuditLogDataRequest getKeytabAuditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.SECURITY_KEYTAB_EXPORT);
        getKeytabAuditLogDataRequest.setSource(SOURCE_OMS);
        StringBuilder detail = new StringBuilder();
        int index = 0;
        // Joins the names inline. A null list throws NullPointerException before either branch is
        // reached.
        for (String user : users.getUserNames()) {
            if (index != 0) {
                detail.append(COMMA);
            }
            detail.append(user);
            index++;
        }

        if (SUCCESS_CODE.equals(code)) {
            getKeytabAuditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0691");
        } else {
            getKeytabAuditLogDataRequest.setFailReason("RESID_OM_AUDIT_0692", detail.toString());
            getKeytabAuditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + getKeytabAuditLogDataRequest.getFailReasonEn());
            getKeytabAuditLogDataRequest.setFailReasonCh(
                    LanguageRepository.getLanResById("zh-cn", errMsg) + getKeytabAuditLogDataRequest.getFailReasonCh());
        }
        return getKeytabAuditLogDataRequest;
    }

    /**
     * Failure of downloadUserKeytab, recorded inside the helper.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.downloadUserKeytab(..)) && args()")
    public void downloadUserKeytabWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Download Users Keytab Auditor Exception Branch enter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        recordAuditLogForDownloadUserKeytab(errMsg, FAILURE_CODE);
        processException(ex);
    }

    /**
     * Success of downloadUserKeytab, recorded inside the helper with status "0".
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.downloadUserKeytab(..)) && args()")
    public void downloadUserKeytab(JoinPoint jp, Object retVal) {
        LOG.info("Download Users Keytab Auditor enter");
        recordAuditLogForDownloadUserKeytab(EMPTY_MSG, SUCCESS_CODE);
    }

    /**
     * Uses the SECURITY_KEYTAB_GEN key, unlike the keytab-export builders. Success and failure
     * each record in their own branch with status "0" or "1".
     */
    private void recordAuditLogForDownloadUserKeytab(String errMsg, String code) {
        AuditLogDataRequest downKeytabAuditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_KEYTAB_GEN);
        downKeytabAuditLogDataRequest.setSource(SOURCE_OMS);
        if (SUCCESS_CODE.equals(code)) {
            downKeytabAuditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0215");
            auditLogService.recordOperationLog(downKeytabAuditLogDataRequest, "0");
        } else {
            downKeytabAuditLogDataRequest.setFailReason("RESID_OM_USER_0062");
            downKeytabAuditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + downKeytabAuditLogDataRequest.getFailReasonEn());
            downKeytabAuditLogDataRequest
                    .setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + downKeytabAuditLogDataRequest.getFailReasonCh());
            auditLogService.recordOperationLog(downKeytabAuditLogDataRequest, "1");
        }
    }

    /**
     * Success record for a password change. The operator falls back to the target user name, and
     * the client address is added when a servlet request is available.
     */
    @AfterReturning(returning = "reVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyUserPassword(..)) "
            + "&& args(userName,pwdModifyRequest)")
    public void modifyUserPassword(JoinPoint jp, Object reVal, String userName, APIUserPwdModifyRequest pwdModifyRequest) {
        LOG.info("Modify user password auditor enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyUserPassword(
                AuditLogConstant.OPKEY.SECURITY_PASSWRD_MODIFIED, userName);
        // If no request is bound, the IP field is left as getAuditLogDataRecordRequestByKey set
        // it.
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        if (!ValidateUtil.isNull(httpRequest)) {
            auditLogDataRequest.setUserIp(httpRequest.getRemoteAddr());
        }
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * No base fail reason is set on this path, so each language's reason is only the looked-up
     * error message. The request IP is added in the same way as on the success path.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.modifyUserPassword(..)) "
            + "&& args(userName,pwdModifyRequest)")
    public void modifyUserPasswordWithException(JoinPoint jp, Throwable ex, String userName,
            APIUserPwdModifyRequest pwdModifyRequest) throws Throwable {
        LOG.info("Modify user password auditor exception branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyUserPassword(
                AuditLogConstant.OPKEY.SECURITY_PASSWRD_MODIFIED, userName);
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        if (!ValidateUtil.isNull(httpRequest)) {
            auditLogDataRequest.setUserIp(httpRequest.getRemoteAddr());
        }
        auditLogDataRequest
                .setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg));
        auditLogDataRequest
                .setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success record for an uploaded directory certificate. No source is set, and the file itself
     * is not read.
     */
    @AfterReturning(returning = "reVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.uploadFile(..)) "
            + "&& args(uploadFile)")
    public void uploadAdCertificate(JoinPoint jp, Object reVal, MultipartFile uploadFile) {
        LOG.info("Import ad certificate auditor enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.UPLOAD_AD_CERTIFICAT_FILE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Builds the reason in two steps: the fixed resource text first, then the error message
     * appended after it. For example, fixed text F and message M give "FM" in each language.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.AuthorityController.uploadFile(..)) "
            + "&& args(uploadFile)")
    public void uploadAdCertificateWithException(JoinPoint jp, Throwable ex, MultipartFile uploadFile) throws Throwable {
        LOG.info("Import ad certificate auditor exception branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.UPLOAD_AD_CERTIFICAT_FILE);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, "RESID_OM_AUDIT_0656"));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0656"));
        // Here the error text goes after the fixed text, the reverse of the builders that put the
        // message in front.
        auditLogDataRequest.setFailReasonEn(
                auditLogDataRequest.getFailReasonEn() + LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg));
        auditLogDataRequest.setFailReasonCh(auditLogDataRequest.getFailReasonCh() + LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Fills opUser from userName only when getAuditLogDataRecordRequestByKey left it empty, so a
     * value already present on the request is kept.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyUserPassword(AuditLogConstant.OPKEY opKey, String userName) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        auditLogDataRequest.setSource(SOURCE_OMS);
        // StringUtils.isEmpty treats both null and "" as empty, so either one triggers the
        // fallback.
        if (StringUtils.isEmpty(auditLogDataRequest.getOpUser())) {
            auditLogDataRequest.setOpUser(userName);
        }
        return auditLogDataRequest;
    }

    /**
     * Puts the localized error message in front of the fail reason already on the request, so
     * callers set the base reason first. Without a map, the message id is looked up plainly. With
     * one, the English and Chinese argument strings are taken from the map by language id and
     * passed to the lookup; a missing key passes null.
     */
    private void setFailReason(AuditLogDataRequest auditLogDataRequest, String errMsg, Map<String, String> errMsgArgs) {
        if (null == errMsgArgs) {
            auditLogDataRequest
                    .setFailReasonEn(LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg) + auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest
                    .setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        } else {
            auditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById(DEFAULT_QUERY_LANGUAGE, errMsg, errMsgArgs.get(DEFAULT_QUERY_LANGUAGE))
                            + auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest.setFailReasonCh(
                    LanguageRepository.getLanResById("zh-cn", errMsg, errMsgArgs.get("zh-cn")) + auditLogDataRequest.getFailReasonCh());
        }
    }

    /**
     * Returns the StringBuilder rather than a String, and callers call toString at each use. An
     * empty list gives an empty detail, and a null list throws NullPointerException.
     */
    private StringBuilder buildDetailsForUserList(APIUserNames users) {
        StringBuilder details = new StringBuilder();
        int index = 0;
        for (String user : users.getUserNames()) {
            if (index != 0) {
                details.append(COMMA);
            }
            details.append(user);
            index++;

        }
        return details;
    }
}
