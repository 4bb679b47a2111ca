/*
 * Spring AOP aspect that writes audit-log entries around the AccessController endpoints for roles,
 * users, groups, keytabs, password policy, tenants and resource pools. Most advices ask
 * AuditLogService.recordOperationLog for an index string first. They then let the controller run
 * through pjp.proceed(), set success and failure resource ids on the same AuditLogDataRequest, and
 * pass the returned Response to updateOpertationLogByResponseState under that index. Export and
 * keytab advices keep their index in a session attribute, and the matching download advice later
 * reads it to finish the same entry with "0" or "1". Batch deletes record one entry per name and
 * settle them in updateBatchAuditLog. A controller result of an unexpected type is returned
 * untouched and the entry is not updated.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchNameRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ResetPasswordRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UnlockUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantRecoveryData;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantRecoveryRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantServiceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.UpdateTenantResourcePoolRequest;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.SecurityClient;
import com.huawei.bigdata.om.web.controller.BaseController;
import com.huawei.bigdata.om.web.model.proto.BatchOperateResponse;
import com.huawei.bigdata.om.web.model.proto.ErrorDescriptionRecoder;
import com.huawei.bigdata.om.web.model.proto.OperErrorInfo;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.security.role.AddRoleRequest;
import com.huawei.bigdata.om.web.model.security.role.ModifyRoleRequest;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.BatchResponseUtil;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Audit log aspect for AccessController operations (roles, users, groups, keytabs and tenants).
 *
 * Each advice records an operation log, does the actual service call to get retValue, updates the
 * audit record from the returned response, and at last returns retValue.
 */
@Aspect
@Component
public class AuditLogAopForAccessController extends BaseController {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForAccessController.class);

    /**
     * Value of resourceType that updateLogRequest matches, case-sensitively, to pick the
     * resource-pool message ids.
     */
    public static final String RESOURCE_POOL = "ResourcePool";
    /**
     * Value of resourceType that updateLogRequest matches, case-sensitively, to pick the
     * global-user-policy message ids.
     */
    public static final String GLOBAL_USER_POLICY = "SuperiorUser";
    /**
     * Label placed before the tenant name in resource detail text; it begins with a space so it
     * can follow earlier text directly.
     */
    private static final String TENANT_NAME = " Tenant name : ";
    /**
     * Label searched for in returned error descriptions; everything from it onward is cut from the
     * description sent back to the caller after the audit update.
     */
    private static final String TENANT_NAME_FILTER = "Tenant name :";
    /**
     * Label placed before the full resource name in resource detail text; it begins with a space.
     */
    private static final String RESOURCE_NAME = " Resource name : ";
    /**
     * Prefix of the service detail built by addTenantService before any service name is appended.
     */
    private static final String SERVICE = " Service : ";
    /**
     * Opening of a bracketed service entry; SQUARE_BRACKETS closes it, and recoveryTenantData
     * lists several names inside one such pair.
     */
    private static final String SERVICE_NAME = "[ service name : ";
    private static final String SQUARE_BRACKETS = "]";
    /**
     * ASCII period that ends English detail and success text.
     */
    private static final String PERIOD = ".";
    /**
     * Full-width full stop appended to the Chinese success text in addTenantUser; the ASCII PERIOD
     * is appended to the English text.
     */
    private static final String PERIOD_CH = "。";
    /**
     * Separator between service names inside the single bracket built by recoveryTenantData.
     */
    private static final String COMMA = ",";
    /**
     * Index string that batch user and group deletes do not put into indexMap, so those names find
     * no index later.
     */
    private static final String ERR_INDEX_NUM = "-1";
    /**
     * Error code that addTenantUser treats as success; any other code takes the setSynReason
     * branch.
     */
    private static final int SUCCESS_CODE = 0;
    /**
     * Error code that switches user and group advices from the plain success/failure texts to
     * setSynReason with the response's error recorder.
     */
    private static final int FAILURE_CODE = -39;
    /**
     * Type selector passed to updateBatchAuditLog; updateAuditLog uses it to choose role message
     * ids.
     */
    private static final int ROLE_TYPE = 1;
    /**
     * Type selector for user batches; only this type checks the sync-failure list inside
     * updateAuditLog.
     */
    private static final int USER_TYPE = 2;
    /**
     * Type selector for group batches; updateAuditLog uses it to choose group message ids.
     */
    private static final int GROUP_TYPE = 3;
    /**
     * Cluster id returned for a failed tenant lookup; setAuditSourceByTenantId records it as -1
     * instead.
     */
    private static final int REST_ERROR_CODE = -500;


    /**
     * Writes new audit entries, returns their index string, and updates entries by that index.
     */
    @Autowired
    private AuditLogService auditLogService;

    /**
     * The args() clause binds the controller's arguments by position to the advice parameters, so
     * the pointcut only matches a four-argument addRole whose types match this signature.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.addRole(..)) && args(securityClient,"
        + "addroleRequest, syn, httpServletRequest))")
    public Object addRole(ProceedingJoinPoint pjp, SecurityClient securityClient,
        AddRoleRequest addroleRequest, boolean syn, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop add role enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.ADD_ROLE);
        // The entry is created before the controller runs. If proceed throws, the exception leaves
        // this advice and the entry keeps its first state.
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
            // The role name comes from the request's roleInfo. Both success and failure texts are
            // set, and the response goes with them to the update call.
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0032", addroleRequest.getRoleInfo().getName());
            auditLogDataRequest.setFailReason("RESID_OM_USER_0033", addroleRequest.getRoleInfo().getName());
            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            LOGGER.info("Aop add role exit, indexNum is {}", indexNum);
        } else {
            // A result that is not a Response skips the update, so the entry recorded above is
            // left as first written.
            LOGGER.error("AddRole retVal is not Response.");
            return retVal;
        }

        return retVal;
    }

    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.deleteRole(..)) && args(securityClient,"
        + "roleName,httpServletRequest))")
    public Object deleteRole(ProceedingJoinPoint pjp, SecurityClient securityClient,
        String roleName, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop delete role enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DELETE_ROLE);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0034", roleName);
            auditLogDataRequest.setFailReason("RESID_OM_USER_0035", roleName);
            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            LOGGER.info("Aop delete role exit, indexNum={}", indexNum);
        } else {
            LOGGER.error("DeleteRole retVal is not Response.");
            return retVal;
        }
        return retVal;
    }

    /**
     * Batch role delete: creates one audit entry per role before the controller runs, then settles
     * each entry from the batch response.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.batchDeleteRole(..)) "
        + "&& args(securityClient, batchNameRequest, httpServletRequest))")
    public Object batchDeleteRole(ProceedingJoinPoint pjp, SecurityClient securityClient,
        BatchNameRequest batchNameRequest, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop batch delete roles enter.");
        Object retVal;
        BatchOperateResponse restResponse = null;
        HashMap<String, String> indexMap = new HashMap<>();
        // roleList is iterated with no null check here, unlike the user and group batches.
        List<String> roleList = batchNameRequest.getRoleList();
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DELETE_ROLE);

        // Each name gets its own entry, keyed by name in indexMap. If a name appears twice, the
        // second index replaces the first, so the first entry is never updated. Every index
        // returned is stored, including ERR_INDEX_NUM.
        for (int number = 0; number < roleList.size(); number++) {
            String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);
            indexMap.put(roleList.get(number), indexNum);
        }

        retVal = pjp.proceed();
        if (retVal instanceof Response) {
            restResponse = (BatchOperateResponse) retVal;
            // ROLE_TYPE makes updateAuditLog fill role delete texts for each name before its
            // update.
            updateBatchAuditLog(restResponse, roleList, auditLogDataRequest, indexMap, ROLE_TYPE);
            return restResponse;
        } else {
            LOGGER.error("BatchDeleteRole retVal is not Response.");
            return retVal;
        }
    }

    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.modifyRole(..))"
        + " && args(securityClient,roleName, modifyRoleRequest, syn, httpServletRequest))")
    public Object modifyRole(ProceedingJoinPoint pjp, SecurityClient securityClient,
        String roleName, ModifyRoleRequest modifyRoleRequest, boolean syn,
        HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop modify role enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MODIFY_ROLE);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0036", modifyRoleRequest.getRoleInfo().getName());
            auditLogDataRequest.setFailReason("RESID_OM_USER_0037", modifyRoleRequest.getRoleInfo().getName());
            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            LOGGER.info("Aop modify role exit, indexNum={}", indexNum);
        } else {
            LOGGER.error("ModifyRole retVal is not Response.");
            return retVal;
        }
        return retVal;
    }

    /**
     * Export records the entry and, on a usable request, saves its index in the session under
     * "exportroleindex". downloadRoleInfo later reads that index to finish the same entry.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.exportRole(..)) "
            + "&& args(securityClient, batchExportRequest, httpServletRequest))")
    public Object exportRole(ProceedingJoinPoint pjp, SecurityClient securityClient,
        BatchExportRequest batchExportRequest, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop export role enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.EXPORT_ROLE);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        Object exportRoleRetVal = pjp.proceed();

        // A null request or session returns the result with no session index saved and no update.
        // A later download in that session then finds no index.
        if (ValidateUtil.isNull(httpServletRequest)) {
            LOGGER.error("httpServletRequest is null.");
            return exportRoleRetVal;
        }

        if (ValidateUtil.isNull(httpServletRequest.getSession())) {
            LOGGER.error("session in httpServletRequest is null.");
            return exportRoleRetVal;
        }

        retVal = exportRoleRetVal;
        // The index is stored before the type check, so it is saved even when the result is not a
        // Response.
        httpServletRequest.getSession().setAttribute("exportroleindex", indexNum);

        if (retVal instanceof Response) {
            response = (Response) retVal;
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0473");
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0474");
            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            LOGGER.info("Aop export role exit, indexNum={}", indexNum);
        } else {
            LOGGER.error("ExportRole retVal is not Response.");
            return retVal;
        }
        return retVal;
    }

    /**
     * Writes no new entry. It proceeds first and expects a Boolean telling whether the file was
     * sent, then completes the entry that exportRole recorded.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.downloadRoleInfo(..)) "
            + "&& args(securityClient, httpServletRequest, httpServletResponse))")
    public Object downloadRoleInfo(ProceedingJoinPoint pjp, SecurityClient securityClient,
        HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Throwable {
        LOGGER.info("Aop download role file enter.");
        String loginUser;
        boolean isDown;
        Object retVal;
        Object downloadRoleRetVal = pjp.proceed();

        if (downloadRoleRetVal instanceof Boolean) {
            isDown = (Boolean) downloadRoleRetVal;
            retVal = downloadRoleRetVal;
        } else {
            LOGGER.error("DownLoadRoleInfo retVal is not Boolean.");
            return downloadRoleRetVal;
        }

        if (ValidateUtil.isNull(httpServletRequest)) {
            LOGGER.error("httpServletRequest is null.");
            return retVal;
        }
        if (ValidateUtil.isNull(httpServletRequest.getSession())) {
            LOGGER.error("session in httpServletRequest is null.");
            return retVal;
        }

        // getAttribute yields null when no export ran in this session; that null index goes into
        // the update call unchanged.
        String indexNum = (String) httpServletRequest.getSession().getAttribute("exportroleindex");
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.EXPORT_ROLE);
        // The acting user name comes from IAMUtil's current details and is written into the entry
        // together with the outcome.
        IAMUserDetails details = IAMUtil.getUserDetails();
        loginUser = details.getUsername();

        // true is written as result "0" with the entry's default texts. false is written as "1"
        // after setting a download failure reason.
        if (isDown) {
            this.auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                "0", auditLogDataRequest);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0438");
            this.auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                "1", auditLogDataRequest);
        }
        // replaceBlank is applied before logging because indexNum came from session state, not
        // from this call.
        LOGGER.info("Aop download role file, indexNum={}", StringHelper.replaceBlank(indexNum));
        return retVal;
    }

    /**
     * User creation audit: the entry is recorded first, and the texts are chosen from the response
     * error code after the controller returns.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.addUser(..)) "
            + "&& args(securityClient, addUserRequest, httpServletRequest))")
    public Object addUser(ProceedingJoinPoint pjp, SecurityClient securityClient,
        AddUserRequest addUserRequest, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop add user enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_USER_CREATED);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
            // Example: an error code of -39 takes the sync branch, which passes the response's
            // error recorder, resource id, user name and code. A code of 0 or any other value sets
            // the plain create success and failure texts.
            if (response != null && response.getErrorCode() == FAILURE_CODE) {
                auditLogDataRequest.setSynReason(response.getErrorDescriptionRecoder(), "RESID_OM_USER_0095",
                    addUserRequest.getUserName(), response.getErrorCode());
            } else {
                auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0038", addUserRequest.getUserName());
                auditLogDataRequest.setFailReason("RESID_OM_USER_0039", addUserRequest.getUserName());
            }
            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            LOGGER.info("Aop add user exit, indexNum = {}", indexNum);
            // Returns the same object as retVal, only typed as Response.
            return response;
        } else {
            LOGGER.error("AddUser retVal is not Response.");
            return retVal;
        }
    }

    /**
     * Single user delete audit; the name in the texts is the request's query user name.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.deleteUser(..)) "
            + "&& args(securityClient, listUserRequest, httpServletRequest))")
    public Object deleteUser(ProceedingJoinPoint pjp, SecurityClient securityClient,
        ListUserRequest listUserRequest, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop delete user enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_USER_DELETED);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
            // FAILURE_CODE selects the sync reason with its own resource id; every other code
            // keeps the normal delete texts.
            if (response != null && response.getErrorCode() == FAILURE_CODE) {
                auditLogDataRequest.setSynReason(response.getErrorDescriptionRecoder(), "RESID_OM_USER_0097",
                        listUserRequest.getQueryUserName(), response.getErrorCode());
            } else {
                auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0040", listUserRequest.getQueryUserName());
                auditLogDataRequest.setFailReason("RESID_OM_USER_0041", listUserRequest.getQueryUserName());
            }
            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            LOGGER.info("Aop delete user exit, indexNum = {}", indexNum);
            return response;
        } else {
            LOGGER.error("DeleteUser retVal is not Response.");
            return retVal;
        }
    }

    /**
     * Batch user delete: one entry per user name, skipping ERR_INDEX_NUM indexes; each entry is
     * then settled per name from the batch response.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.batchDeleteUser(..)) "
            + "&& args(securityClient, batchNameRequest, httpServletRequest))")
    public Object batchDeleteUser(ProceedingJoinPoint pjp, SecurityClient securityClient,
        BatchNameRequest batchNameRequest, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop batch delete users enter.");
        Object retVal;
        BatchOperateResponse restResponse = null;
        HashMap<String, String> indexMap = new HashMap<>();
        List<String> userList = batchNameRequest.getUserList();
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_USER_DELETED);

        // A null user list records nothing. updateBatchAuditLog then returns at its null name-list
        // check, after its own failure-map step.
        if (!ValidateUtil.isNull(userList)) {
            for (String userName : userList) {
                String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);
                // Names whose recording returned "-1" are not put in the map. In
                // updateBatchAuditLog they look up a null index.
                if (!ERR_INDEX_NUM.equals(indexNum)) {
                    indexMap.put(userName, indexNum);
                }
            }
        }

        retVal = pjp.proceed();
        if (retVal instanceof Response) {
            restResponse = (BatchOperateResponse) retVal;
            updateBatchAuditLog(restResponse, userList, auditLogDataRequest, indexMap, USER_TYPE);
            return restResponse;
        } else {
            LOGGER.error("BatchDeleteUser retVal is not Response.");
            return retVal;
        }
    }

    /**
     * Lock audit has no sync branch; it always sets the lock success and failure texts named after
     * the query user.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.lockUser(..)) "
        + "&& args(securityClient, listUserRequest, httpServletRequest))")
    public Object lockUser(ProceedingJoinPoint pjp, SecurityClient securityClient,
        ListUserRequest listUserRequest, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop lock user enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.USER_ACCOUNT_LOCKED);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0044", listUserRequest.getQueryUserName());
            auditLogDataRequest.setFailReason("RESID_OM_USER_0045", listUserRequest.getQueryUserName());
            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            LOGGER.info("Aop lock user exit, indexNum = {}", indexNum);
            return response;
        } else {
            LOGGER.error("LockUser retVal is not Response.");
            return retVal;
        }
    }

    /**
     * User modify audit; the user name for the texts comes from the User body, and -39 switches to
     * the sync reason.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.modifyUser(..)) "
            + "&& args(securityClient, user, httpServletRequest))")
    public Object modifyUser(ProceedingJoinPoint pjp, SecurityClient securityClient,
        User user, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop modify user enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_USER_MODIFIED);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
            if (response != null && response.getErrorCode() == FAILURE_CODE) {
                auditLogDataRequest.setSynReason(response.getErrorDescriptionRecoder(), "RESID_OM_USER_0096",
                        user.getUserName(), response.getErrorCode());
            } else {
                auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0042", user.getUserName());
                auditLogDataRequest.setFailReason("RESID_OM_USER_0043", user.getUserName());
            }
            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            LOGGER.info("Aop delete user exit, indexNum = {}", indexNum);
            return response;
        } else {
            LOGGER.error("ModifyUser retVal is not Response.");
            return retVal;
        }
    }

    /**
     * Same flow as exportRole, but the index is kept under "exportuserindex" for downloadUserInfo.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.exportUser(..)) "
            + "&& args(securityClient, batchExportRequest, httpServletRequest))")
    public Object exportUser(ProceedingJoinPoint pjp, SecurityClient securityClient,
        BatchExportRequest batchExportRequest, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop export user enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.EXPORT_USER);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        Object exportUserRetVal = pjp.proceed();

        if (ValidateUtil.isNull(httpServletRequest)) {
            LOGGER.error("httpServletRequest is null.");
            return exportUserRetVal;
        }

        if (ValidateUtil.isNull(httpServletRequest.getSession())) {
            LOGGER.error("session in httpServletRequest is null.");
            return exportUserRetVal;
        }

        retVal = exportUserRetVal;
        // Stored before the type check so downloadUserInfo can find it even when the result type
        // is unexpected.
        httpServletRequest.getSession().setAttribute("exportuserindex", indexNum);
        if (retVal instanceof Response) {
            response = (Response) retVal;
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0475");
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0476");
            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            LOGGER.info("Aop export user exit, indexNum={}", indexNum);
        } else {
            LOGGER.error("ExportUser retVal is not Response.");
            return retVal;
        }
        return retVal;
    }

    /**
     * Completes the export-user entry from the Boolean download result, using the index saved by
     * exportUser in this session.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.downloadUserInfo(..)) "
            + "&& args(securityClient, httpServletRequest, httpServletResponse))")
    public Object downloadUserInfo(ProceedingJoinPoint pjp, SecurityClient securityClient,
        HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Throwable {
        LOGGER.info("Aop download user file enter.");
        String loginUser;
        boolean isDown;
        Object retVal;
        Object downloadUserInfoRetVal = pjp.proceed();

        if (downloadUserInfoRetVal instanceof Boolean) {
            isDown = (Boolean) downloadUserInfoRetVal;
            retVal = downloadUserInfoRetVal;
        } else {
            LOGGER.error("DownLoadUserInfo retVal is not Boolean.");
            return downloadUserInfoRetVal;
        }

        if (ValidateUtil.isNull(httpServletRequest)) {
            LOGGER.error("httpServletRequest is null.");
            return retVal;
        }

        if (ValidateUtil.isNull(httpServletRequest.getSession())) {
            LOGGER.error("session in httpServletRequest is null.");
            return retVal;
        }

        // Null when exportUser did not store an index in this session.
        String indexNum = (String) httpServletRequest.getSession().getAttribute("exportuserindex");
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.EXPORT_USER);
        IAMUserDetails details = IAMUtil.getUserDetails();
        loginUser = details.getUsername();

        // "0" marks a successful download. "1" marks a failed one, with the download failure
        // resource id set first.
        if (isDown) {
            this.auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                "0", auditLogDataRequest);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0439");
            this.auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                "1", auditLogDataRequest);
        }
        LOGGER.info("Aop download user file, indexNum={}", StringHelper.replaceBlank(indexNum));
        return retVal;
    }

    /**
     * Group creation audit. The operation key is SECURITY_ROLE_CREATED, and the texts carry the
     * group name from the request body.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.addGroup(..)) "
            + "&& args(securityClient, userGroupRequest, httpServletRequest))")
    public Object addGroup(ProceedingJoinPoint pjp, SecurityClient securityClient,
        UserGroupRequest userGroupRequest, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop add group enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_ROLE_CREATED);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
            // -39 uses the group sync resource id; other codes fall back to the ordinary create
            // texts.
            if (response != null && response.getErrorCode() == FAILURE_CODE) {
                auditLogDataRequest.setSynReason(response.getErrorDescriptionRecoder(), "RESID_OM_USER_0098",
                    userGroupRequest.getGroupName(), response.getErrorCode());
            } else {
                auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0047", userGroupRequest.getGroupName());
                auditLogDataRequest.setFailReason("RESID_OM_USER_0048", userGroupRequest.getGroupName());
            }
            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            LOGGER.info("Aop add group exit, indexNum is {}", indexNum);
        } else {
            LOGGER.error("AddGroup retVal is not Response.");
            return retVal;
        }
        return retVal;
    }

    /**
     * Group delete audit; the name in the texts is the bound groupName argument.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.deleteGroup(..)) "
            + "&& args(securityClient, groupName, httpServletRequest))")
    public Object deleteGroup(ProceedingJoinPoint pjp, SecurityClient securityClient, String groupName,
        HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop delete group enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_ROLE_DELETED);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
            if (response != null && response.getErrorCode() == FAILURE_CODE) {
                auditLogDataRequest.setSynReason(response.getErrorDescriptionRecoder(), "RESID_OM_USER_0100",
                        groupName, response.getErrorCode());
            } else {
                auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0049", groupName);
                auditLogDataRequest.setFailReason("RESID_OM_USER_0050", groupName);
            }
            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            LOGGER.info("Aop delete group exit, indexNum is {}", indexNum);
            return response;
        } else {
            LOGGER.error("DeleteGroup retVal is not Response.");
            return retVal;
        }
    }

    /**
     * Batch group delete: per-name entries like batchDeleteUser, settled with GROUP_TYPE texts.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.batchDeleteGroup(..)) "
            + "&& args(securityClient, batchNameRequest, httpServletRequest))")
    public Object batchDeleteGroup(ProceedingJoinPoint pjp, SecurityClient securityClient,
        BatchNameRequest batchNameRequest, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop batch delete groups enter.");
        Object retVal;
        BatchOperateResponse restResponse = null;
        HashMap<String, String> indexMap = new HashMap<>();
        List<String> groupList = batchNameRequest.getGroupList();
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_ROLE_DELETED);

        // A null group list records no entries; "-1" indexes are left out of the map.
        if (!ValidateUtil.isNull(groupList)) {
            for (String groupName : groupList) {
                String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);
                if (!ERR_INDEX_NUM.equals(indexNum)) {
                    indexMap.put(groupName, indexNum);
                }
            }
        }

        retVal = pjp.proceed();
        if (retVal instanceof Response) {
            restResponse = (BatchOperateResponse) retVal;
            updateBatchAuditLog(restResponse, groupList, auditLogDataRequest, indexMap, GROUP_TYPE);
            return restResponse;
        } else {
            LOGGER.error("BatchDeleteGroup retVal is not Response.");
            return retVal;
        }
    }

    /**
     * Group modify audit. The texts use the group name from userGroupRequest, not the groupName
     * argument.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.modifyGroup(..)) "
            + "&& args(securityClient, groupName, userGroupRequest, httpServletRequest))")
    public Object modifyGroup(ProceedingJoinPoint pjp, SecurityClient securityClient,
        String groupName, UserGroupRequest userGroupRequest,
        HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop modify group enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_ROLE_MODIFIED);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
            if (response != null && response.getErrorCode() == FAILURE_CODE) {
                auditLogDataRequest.setSynReason(response.getErrorDescriptionRecoder(), "RESID_OM_USER_0099",
                        userGroupRequest.getGroupName(), response.getErrorCode());
            } else {
                auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0051", userGroupRequest.getGroupName());
                auditLogDataRequest.setFailReason("RESID_OM_USER_0052", userGroupRequest.getGroupName());
            }
            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            LOGGER.info("Aop modify group exit, indexNum={}", indexNum);
            return response;
        } else {
            LOGGER.error("ModifyGroup retVal is not Response.");
            return retVal;
        }
    }

    /**
     * Same flow as exportRole, keeping the index under "exportgroupindex" for downloadGroupInfo.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.exportGroup(..)) "
            + "&& args(securityClient, batchExportRequest, httpServletRequest))")
    public Object exportGroup(ProceedingJoinPoint pjp, SecurityClient securityClient,
        BatchExportRequest batchExportRequest, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop export group enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.EXPORT_GROUP);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        Object exportGroupRetVal = pjp.proceed();

        if (ValidateUtil.isNull(httpServletRequest)) {
            LOGGER.error("httpServletRequest is null.");
            return exportGroupRetVal;
        }

        if (ValidateUtil.isNull(httpServletRequest.getSession())) {
            LOGGER.error("session in httpServletRequest is null.");
            return exportGroupRetVal;
        }

        retVal = exportGroupRetVal;
        httpServletRequest.getSession().setAttribute("exportgroupindex", indexNum);

        if (retVal instanceof Response) {
            response = (Response) retVal;
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0477");
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0478");
            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            LOGGER.info("Aop export group exit, indexNum={}", indexNum);
        } else {
            LOGGER.error("ExportGroup retVal is not Response.");
            return retVal;
        }
        return retVal;
    }

    /**
     * Completes the export-group entry from the Boolean result, reading the index saved by
     * exportGroup.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.downloadGroupInfo(..)) "
            + "&& args(securityClient, httpServletRequest, httpServletResponse))")
    public Object downloadGroupInfo(ProceedingJoinPoint pjp, SecurityClient securityClient,
        HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Throwable {
        LOGGER.info("Aop download group file enter.");
        String loginUser;
        boolean isDown;
        Object retVal;
        Object downloadGroupInfoRetVal = pjp.proceed();

        if (downloadGroupInfoRetVal instanceof Boolean) {
            isDown = (Boolean) downloadGroupInfoRetVal;
            retVal = downloadGroupInfoRetVal;
        } else {
            LOGGER.error("DownLoadGroupInfo retVal is not Boolean.");
            return downloadGroupInfoRetVal;
        }

        if (ValidateUtil.isNull(httpServletRequest)) {
            LOGGER.error("httpServletRequest is null.");
            return retVal;
        }

        if (ValidateUtil.isNull(httpServletRequest.getSession())) {
            LOGGER.error("session in httpServletRequest is null.");
            return retVal;
        }

        String indexNum = (String) httpServletRequest.getSession().getAttribute("exportgroupindex");
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.EXPORT_GROUP);
        IAMUserDetails details = IAMUtil.getUserDetails();
        loginUser = details.getUsername();

        if (isDown) {
            this.auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                "0", auditLogDataRequest);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0440");
            this.auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                "1", auditLogDataRequest);
        }
        LOGGER.info("Aop download group file, indexNum={}", StringHelper.replaceBlank(indexNum));
        return retVal;
    }

    /**
     * The four-argument reset variant. A null request returns an empty Response without running
     * the controller or recording anything. Otherwise the entry is recorded only after a Response
     * comes back and is updated at once.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.resetPasswd(..)) "
            + "&& args(securityClient, resetPasswordRequest, httpSession, httpServletRequest))")
    public Object resetPasswd(ProceedingJoinPoint pjp, SecurityClient securityClient,
        ResetPasswordRequest resetPasswordRequest, HttpSession httpSession,
        HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop reset password enter.");
        Object retVal;
        Response response = null;
        if (ValidateUtil.isNull(resetPasswordRequest)) {
            response = new Response();
            LOGGER.error("The parameter value is null.");
            return response;
        }
        Object resetPwRetVal = pjp.proceed();

        if (resetPwRetVal instanceof Response) {
            response = (Response) resetPwRetVal;
            retVal = resetPwRetVal;
        } else {
            LOGGER.error("ResetPassword retVal is not Response.");
            return resetPwRetVal;
        }

        // Recorded after proceed, so an exception from the controller leaves no entry at all for
        // this variant.
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_PASSWRD_RESETED);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);
        if (response != null && response.getErrorCode() == FAILURE_CODE) {
            auditLogDataRequest.setSynReason(response.getErrorDescriptionRecoder(),"RESID_OM_USER_0101",
                    resetPasswordRequest.getUserName(), response.getErrorCode());
        } else {
            // Uses 0053/0054, while the three-argument resetPassword uses 0055/0056. Both share
            // 0101 for the sync case.
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0053", resetPasswordRequest.getUserName());
            auditLogDataRequest.setFailReason("RESID_OM_USER_0054", resetPasswordRequest.getUserName());
        }
        this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop reset password exit, indexNum is {}", indexNum);
        return retVal;
    }

    /**
     * The three-argument reset variant records the entry before validating. A null request returns
     * an empty Response, and that entry stays in its first state.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.resetPassword(..)) "
            + "&& args(securityClient, resetPasswordRequest, httpServletRequest))")
    public Object resetPassword(ProceedingJoinPoint pjp, SecurityClient securityClient,
        ResetPasswordRequest resetPasswordRequest, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop reset password enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_PASSWRD_RESETED);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        if (ValidateUtil.isNull(resetPasswordRequest)) {
            response = new Response();
            LOGGER.error("The parameter value is null.");
            return response;
        }
        Object resetPassRetVal = pjp.proceed();

        if (resetPassRetVal instanceof Response) {
            response = (Response) resetPassRetVal;
            retVal = resetPassRetVal;
        } else {
            LOGGER.error("ResetPassword retVal is not Response.");
            return resetPassRetVal;
        }

        if (response != null && response.getErrorCode() == FAILURE_CODE) {
            auditLogDataRequest.setSynReason(response.getErrorDescriptionRecoder(),"RESID_OM_USER_0101",
                    resetPasswordRequest.getUserName(), response.getErrorCode());
        } else {
            auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0055", resetPasswordRequest.getUserName());
            auditLogDataRequest.setFailReason("RESID_OM_USER_0056", resetPasswordRequest.getUserName());
        }
        this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop reset password exit, indexNum is {}", indexNum);
        return retVal;
    }

    /**
     * Password policy change audit. The pointcut binds no HttpServletRequest, and the texts take
     * no parameters.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.modifyPasswordPolicy(..)) "
            + "&& args(securityClient, passwordPolicy))")
    public Object modifyPasswordPolicy(ProceedingJoinPoint pjp,
        SecurityClient securityClient, PasswordPolicy passwordPolicy) throws Throwable {
        LOGGER.info("Aop modify password policy enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_PASSWRD_POLICY_MODIFIED);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        // The entry is already recorded; a null policy returns an empty Response without running
        // the controller or updating the entry.
        if (ValidateUtil.isNull(passwordPolicy)) {
            response = new Response();
            LOGGER.error("The parameter value is null.");
            return response;
        }
        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("ModifyPasswordPolicy retVal is not Response.");
            return retVal;
        }

        auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0057");
        auditLogDataRequest.setFailReason("RESID_OM_USER_0058");
        this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop modify password policy exit, indexNum is {}", indexNum);
        return retVal;
    }

    /**
     * Unlock audit; a null request returns an empty Response after the entry is recorded, without
     * updating it.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.unlock(..)) "
            + "&& args(securityClient, unlockUserRequest, httpServletRequest))")
    public Object unlock(ProceedingJoinPoint pjp, SecurityClient securityClient,
        UnlockUserRequest unlockUserRequest, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop unlock enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.USER_ACCOUNT_UNLOCKED);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        if (ValidateUtil.isNull(unlockUserRequest)) {
            response = new Response();
            LOGGER.error("The parameter value is null.");
            return response;
        }
        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("Unlock retVal is not Response.");
            return retVal;
        }

        auditLogDataRequest.setSuccessDetail("RESID_OM_USER_0059", unlockUserRequest.getUserName());
        auditLogDataRequest.setFailReason("RESID_OM_USER_0060", unlockUserRequest.getUserName());
        this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop unlock exit, indexNum is {}", indexNum);
        return retVal;
    }

    /**
     * Keytab generation audit for named users. The index goes into the session under "exportindex"
     * right after recording, before any validation, for downloadKeytabFile.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.getUserKeytab(..)) "
            + "&& args(securityClient, getKeytabResquest, httpServletRequest))")
    public Object getUserKeytab(ProceedingJoinPoint pjp, SecurityClient securityClient,
        GetKeytabResquest getKeytabResquest, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop get user Keytab enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_KEYTAB_GEN);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);
        httpServletRequest.getSession().setAttribute("exportindex", indexNum);

        if (ValidateUtil.isNull(getKeytabResquest)) {
            response = new Response();
            LOGGER.error("The parameter value is null.");
            return response;
        }
        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("GetUserKeytab retVal is not Response.");
            return retVal;
        }

        // Only a non-COMPLETE state updates the entry here. On COMPLETE the entry waits for the
        // download advice to finish it.
        if (!State.COMPLETE.equals(response.getState())) {
            // The failure text names only the first requested user, and is set only when the users
            // list is non-null and non-empty.
            if (!ValidateUtil.isNull(getKeytabResquest.getUsers()) && getKeytabResquest.getUsers().size() >= 1) {
                auditLogDataRequest.setFailReason("RESID_OM_USER_0061", getKeytabResquest.getUsers().get(0));
            }
            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        }
        LOGGER.info("Aop get user Keytab exit, indexNum is {}", indexNum);
        return retVal;
    }

    /**
     * Completes the keytab entry from the Boolean download result. "exportindex" is shared with
     * getCurrentUserKeytab, so the most recent keytab request in the session owns it.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.downloadKeytabFile(..)) "
            + "&& args(securityClient, httpServletRequest, httpServletResponse))")
    public Object downloadKeytabFile(ProceedingJoinPoint pjp, SecurityClient securityClient,
        HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Throwable {
        LOGGER.info("Aop download Keytab enter.");
        String indexNum;
        String loginUser;
        boolean isDown = false;
        Object retVal = pjp.proceed();

        if (retVal instanceof Boolean) {
            isDown = (Boolean) retVal;
        } else {
            LOGGER.error("DownloadKeytabFile retVal is not Boolean.");
            return retVal;
        }

        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_KEYTAB_GEN);
        indexNum = (String) httpServletRequest.getSession().getAttribute("exportindex");
        IAMUserDetails details = IAMUtil.getUserDetails();
        loginUser = details.getUsername();

        // "0" for a sent file. "1" with the keytab download failure id otherwise.
        if (isDown) {
            this.auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                "0", auditLogDataRequest);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0062");
            this.auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                "1", auditLogDataRequest);
        }
        LOGGER.info("Aop download Keytab exit, indexNum is {}", indexNum);
        return retVal;
    }

    /**
     * Keytab generation for the logged-in user. It shares "exportindex" and the
     * SECURITY_KEYTAB_GEN key with getUserKeytab.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.getCurrentUserKeytab(..)) "
            + "&& args(securityClient, httpServletRequest))")
    public Object getCurrentUserKeytab(ProceedingJoinPoint pjp, SecurityClient securityClient,
        HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop get user Keytab enter.");
        String indexNum;
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_KEYTAB_GEN);
        indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);
        httpServletRequest.getSession().setAttribute("exportindex", indexNum);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("GetUserKeytab retVal is not Response.");
            return retVal;
        }
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        // Only a non-COMPLETE state updates here, naming the login user in the failure text; a
        // completed request is finished by downloadCurrentUserKeytabFile.
        if (!State.COMPLETE.equals(response.getState())) {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0061", loginUser);
            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        }
        LOGGER.info("Aop get user Keytab exit, indexNum is {}", indexNum);
        return retVal;
    }

    /**
     * Finishes the current-user keytab entry from the Boolean result. The fileName argument is
     * bound but not used in the audit data.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.downloadCurrentUserKeytabFile(..)) "
            + "&& args(securityClient, fileName, httpServletRequest, httpServletResponse))")
    public Object downloadCurrentUserKeytabFile(ProceedingJoinPoint pjp, SecurityClient securityClient,
        String fileName, HttpServletRequest httpServletRequest,
        HttpServletResponse httpServletResponse) throws Throwable {
        LOGGER.info("Aop download Keytab enter.");
        String indexNum;
        String loginUser;
        boolean isDown = false;
        Object retVal = pjp.proceed();

        if (retVal instanceof Boolean) {
            isDown = (Boolean) retVal;
        } else {
            LOGGER.error("DownloadKeytabFile retVal is not Boolean.");
            return retVal;
        }

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_KEYTAB_GEN);
        indexNum = (String) httpServletRequest.getSession().getAttribute("exportindex");
        IAMUserDetails details = IAMUtil.getUserDetails();
        loginUser = details.getUsername();

        if (isDown) {
            this.auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                    "0", auditLogDataRequest);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_USER_0062");
            this.auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                    "1", auditLogDataRequest);
        }
        LOGGER.info("Aop download Keytab exit, indexNum is {}", indexNum);
        return retVal;
    }

    /**
     * Tenant creation audit. The audit source is the unique cluster id from the inherited
     * controllerClient, because the tenant does not yet have one to look up.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.addTenantUser(..))"
        + " && args(httpSession, tenantRequest,request))")
    public Object addTenantUser(ProceedingJoinPoint pjp, HttpSession httpSession,
        TenantRequest tenantRequest, HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop add tenant user enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.TENANT_ADDED);
        auditLogDataRequest.setSource(String.valueOf(WebUtils.getUniqueClusterId(controllerClient)));
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("Add tenant user retVal is not Response.");
            return retVal;
        }

        StringBuilder detail = new StringBuilder();
        // Reading the tenant name is wrapped so that a failure, such as a null request, is only
        // logged; the detail then stays empty.
        try {
            detail.append(tenantRequest.getTenantName());
        } catch (Exception e) {
            LOGGER.error("Add tenant user request exception:", e);
        }

        // Any nonzero code, not only -39, takes the sync reason with RESID_OM_AOS_0016. Example:
        // code 0 goes to setReason; code 5 goes to setSynReason.
        if (response != null && response.getErrorCode() != SUCCESS_CODE) {
            auditLogDataRequest.setSynReason(response.getErrorDescriptionRecoder(), "RESID_OM_AOS_0016",
                    detail.toString(), response.getErrorCode());
        } else {
            auditLogDataRequest.setReason(response.getErrorDescriptionRecoder(), detail.toString(),
                    response.getErrorCode());
            // On success the Chinese text ends with the full-width stop and the English text with
            // an ASCII period.
            auditLogDataRequest.appendSuccessReasonCh(PERIOD_CH);
            auditLogDataRequest.appendSuccessReasonEn(PERIOD);
        }
        this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop add tenant user exit, indexNum = {}", indexNum);
        return response;
    }


    /**
     * Tenant delete audit. The source is the tenant's cluster from setAuditSourceByTenantId, and
     * the detail argument is null.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.deleteTenantUser(..))"
            + " && args(httpSession, tenantID, option,request))")
    public Object deleteTenantUser(ProceedingJoinPoint pjp, HttpSession httpSession, String tenantID, String option,
            HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop delete tenant user enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.TENANT_DELETED);
        setAuditSourceByTenantId(httpSession, tenantID, auditLogDataRequest);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("Delete tenant user retVal is not Response.");
            return retVal;
        }
        ErrorDescriptionRecoder errorRecoder = new ErrorDescriptionRecoder(
                response.getErrorDescriptionRecoder().getRecoder());
        if (null != errorRecoder && null != errorRecoder.get("zh-cn") && null != errorRecoder.get("en-us")) {
            errorRecoder.add("zh-cn", errorRecoder.get("zh-cn").replace(TENANT_NAME_FILTER, "").trim());
            errorRecoder.add("en-us", errorRecoder.get("en-us").replace(TENANT_NAME_FILTER, "").trim());
        }  

        // The audit reason comes from the untouched response recorder, so the stored text keeps
        // the tenant name.
        auditLogDataRequest.setReason(response.getErrorDescriptionRecoder(), null, response.getErrorCode());
        String returnDesc = response.getErrorDescription();
        // The update runs before the description is trimmed, so the entry sees the full
        // description while the caller gets the shortened one.
        this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        // Example: "Delete failed. Tenant name : t1" contains the label, so the caller receives
        // "Delete failed."
        if (returnDesc != null && returnDesc.contains(TENANT_NAME_FILTER)) {
            response.setErrorDescription((returnDesc.substring(0, returnDesc.indexOf(TENANT_NAME_FILTER))).trim());
        }
        LOGGER.info("Aop delete tenant user exit, indexNum = {}", indexNum);
        return response;
    }

    /**
     * Precondition: the session must hold a SecurityClient under "securityClient". Without it, the
     * lookup throws NullPointerException before any entry is recorded.
     */
    private void setAuditSourceByTenantId(HttpSession httpSession, String tenantID,
        AuditLogDataRequest auditLogDataRequest) {
        SecurityClient securityClient = (SecurityClient) httpSession.getAttribute("securityClient");
        int clusterId = securityClient.getClusterIdByTenantId(tenantID);
        // Example: a lookup returning -500 is stored as source "-1"; a lookup returning 3 is
        // stored as "3".
        if (REST_ERROR_CODE == clusterId){
            clusterId = -1;
        }
        auditLogDataRequest.setSource(String.valueOf(clusterId));
    }


    /**
     * Service association audit. It lists the requested service names in the detail, then trims
     * the tenant label from the returned description.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.addTenantService(..)) && args(httpSession,"
        + " tenantID, tenantServiceAddRequest,request))")
    public Object addTenantService(ProceedingJoinPoint pjp, HttpSession httpSession,
        String tenantID, TenantServiceUpdateRequest tenantServiceAddRequest, HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop add tenant service enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICES_ASSOCIATED);
        setAuditSourceByTenantId(httpSession, tenantID, auditLogDataRequest);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("Add tenant service retVal is not Response.");
            return retVal;
        }

        StringBuilder servicesDetail = new StringBuilder();
        servicesDetail.append(SERVICE);
        try {
            // A null services list becomes an empty list, leaving only the " Service : " prefix.
            // Example: services a and b give " Service : [ service name : a].[ service name : b]."
            List<TenantServiceInfo> services = tenantServiceAddRequest.getServices() != null
                ? new ArrayList<>(tenantServiceAddRequest.getServices()) : new ArrayList<>();
            for (TenantServiceInfo service : services) {
                servicesDetail.append(SERVICE_NAME).append(service.getServiceName()).append(SQUARE_BRACKETS)
                .append(PERIOD);
            }
        } catch (Exception e) {
            LOGGER.error("add tenant service request exception:", e);
        }

        auditLogDataRequest.setReason(response.getErrorDescriptionRecoder(), servicesDetail.toString(),
                response.getErrorCode());
        this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        // Read after the update; the audit entry still receives the untrimmed description.
        String returnDesc = response.getErrorDescription();
        if (returnDesc != null && returnDesc.contains(TENANT_NAME_FILTER)) {
            response.setErrorDescription((returnDesc.substring(0, returnDesc.indexOf(TENANT_NAME_FILTER))).trim());
        }
        LOGGER.info("Aop add tenant service exit, indexNum = {}", indexNum);
        return response;
    }

    /**
     * Service removal audit. serviceID and option are bound but not used in the audit data, and
     * the detail is null.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.deleteTenantService(..))"
            + " && args(httpSession, tenantID, serviceID, option, request))")
    public Object deleteTenantService(ProceedingJoinPoint pjp, HttpSession httpSession,
        String tenantID, long serviceID, String option, HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop delete tenant service enter.");
        String indexNum;
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICES_DELETED);
        setAuditSourceByTenantId(httpSession, tenantID, auditLogDataRequest);
        indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("Delete tenant service retVal is not Response.");
            return retVal;
        }

        // The description is captured before the update, and the trim happens afterwards so the
        // audit keeps the full text.
        String returnDesc = response.getErrorDescription();
        auditLogDataRequest.setReason(response.getErrorDescriptionRecoder(), null, response.getErrorCode());
        this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        if (returnDesc != null && returnDesc.contains(TENANT_NAME_FILTER)) {
            response.setErrorDescription((returnDesc.substring(0, returnDesc.indexOf(TENANT_NAME_FILTER))).trim());
        }
        LOGGER.info("Aop delete tenant service exit, indexNum = {}", indexNum);
        return response;
    }

    /**
     * Resource creation audit. Example detail for tenant T and resource R: " Tenant name : T.
     * Resource name : R."
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.addTenantResource(..))"
        + " && args(httpSession, tenantID, tenantResourceUpdateRequest,request))")
    public Object addTenantResource(ProceedingJoinPoint pjp, HttpSession httpSession, String tenantID,
        TenantResourceUpdateRequest tenantResourceUpdateRequest, HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop add tenant resource enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RESOURCE_CREATED);
        setAuditSourceByTenantId(httpSession, tenantID, auditLogDataRequest);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("Add tenant resource retVal is not Response.");
            return retVal;
        }

        StringBuilder detail = new StringBuilder();
        // This advice has no try/catch here, so a null resource throws after the controller
        // already ran, leaving the entry in its first state.
        detail.append(TENANT_NAME).append(tenantResourceUpdateRequest.getResource().getTenantName()).append(PERIOD);
        detail.append(RESOURCE_NAME).append(tenantResourceUpdateRequest.getResource().getResourceFullName())
            .append(PERIOD);

        auditLogDataRequest.setReason(response.getErrorDescriptionRecoder(), detail.toString(),
                response.getErrorCode());
        this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop add tenant resource exit, indexNum = {}", indexNum);
        return response;
    }

    /**
     * Resource update audit. The source is the request's own cluster id rather than a lookup by
     * tenant.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.updateTenantResource(..))"
        + " && args(httpSession, tenantResourceUpdateRequest,request))")
    public Object updateTenantResource(ProceedingJoinPoint pjp, HttpSession httpSession,
        TenantResourceUpdateRequest tenantResourceUpdateRequest, HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop update tenant resource enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RESOURCE_UPDATED);
        auditLogDataRequest.setSource(String.valueOf(tenantResourceUpdateRequest.getClusterId()));
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("Update tenant resource retVal is not Response.");
            return retVal;
        }

        StringBuilder detail = new StringBuilder();
        // Detail building is guarded; a failure logs and keeps any part already appended.
        try {
            detail.append(TENANT_NAME).append(tenantResourceUpdateRequest.getResource().getTenantName()).append(PERIOD);
            detail.append(RESOURCE_NAME).append(tenantResourceUpdateRequest.getResource().getResourceFullName())
                    .append(PERIOD);
        } catch (Exception e){
            LOGGER.error("Update tenant resource request exception:", e);
        }
        auditLogDataRequest.setReason(response.getErrorDescriptionRecoder(), detail.toString(),
                response.getErrorCode());
        this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop update tenant resource exit, indexNum = {}", indexNum);
        return response;
    }

    /**
     * Resource removal audit. The detail is null, and the returned description is trimmed at the
     * tenant label after the update.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.deleteTenantResource(..))"
        + " && args(httpSession, tenantID, resourceID,request))")
    public Object deleteTenantResource(ProceedingJoinPoint pjp, HttpSession httpSession,
        String tenantID, String resourceID, HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop delete tenant resource enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest =
            AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RESOURCE_DELETED);
        setAuditSourceByTenantId(httpSession, tenantID, auditLogDataRequest);
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("Delete tenant resource retVal is not Response.");
            return retVal;
        }

        String returnDesc = response.getErrorDescription();
        auditLogDataRequest.setReason(response.getErrorDescriptionRecoder(), null, response.getErrorCode());
        this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        if (returnDesc != null && returnDesc.contains(TENANT_NAME_FILTER)) {
            response.setErrorDescription((returnDesc.substring(0, returnDesc.indexOf(TENANT_NAME_FILTER))).trim());
        }
        LOGGER.info("Aop delete tenant resource exit, indexNum = {}", indexNum);
        return response;
    }

    /**
     * Resource pool or global user policy creation audit. The source is the clusterId path
     * variable, and the message ids come from the map built below.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.addResourcePool(..))"
        + " && args(httpSession,clusterId,serviceName,updateTenantResourcePoolRequest,request))")
    public Object addResourcePool(ProceedingJoinPoint pjp, HttpSession httpSession, @PathVariable int clusterId,
        @PathVariable String serviceName, @RequestBody UpdateTenantResourcePoolRequest updateTenantResourcePoolRequest,
        HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop add tenant global configuration enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
            .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.TENANT_GLOBAL_CONFIG_MODIFY);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("Add tenant global configuration retVal is not Response.");
            return retVal;
        }

        // Keys are fixed strings that updateLogRequest looks up; each advice supplies its own add,
        // modify or delete resource ids under the same keys.
        Map<String,String> addResultResIDMap = new HashMap<>();
        addResultResIDMap.put("RESOURCE_POOL_FAILED_REASON", "RESID_OM_AOS_0010");
        addResultResIDMap.put("RESOURCE_POOL_SUCCESS_REASON", "RESID_OM_AUDIT_0383");
        addResultResIDMap.put("GLOBAL_USER_POLICY_FAILED_REASON", "RESID_OM_AOS_0034");
        addResultResIDMap.put("GLOBAL_USER_POLICY_SUCCESS_REASON", "RESID_OM_AUDIT_0384");

        // Name and type both come from the request body for the add case.
        String resourceName = updateTenantResourcePoolRequest.getResourceName();
        String resourceType = updateTenantResourcePoolRequest.getResourceType();
        updateLogRequest(resourceName, resourceType, addResultResIDMap, auditLogDataRequest);

        this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop add tenant global configuration exit, indexNum = {}", indexNum);
        return response;
    }

    /**
     * Modify case: the resource name comes from the path variable, while the type still comes from
     * the body.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.modifyResourcePool(..))"
        + " && args(httpSession,clusterId, serviceName,resourceName, updateTenantResourcePoolRequest,request))")
    public Object modifyResourcePool(ProceedingJoinPoint pjp, HttpSession httpSession, @PathVariable int clusterId,
        @PathVariable String serviceName, @PathVariable String resourceName,
        @RequestBody UpdateTenantResourcePoolRequest updateTenantResourcePoolRequest, HttpServletRequest request)
        throws Throwable {
        LOGGER.info("Aop modify tenant global configuration enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
            .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.TENANT_GLOBAL_CONFIG_MODIFY);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("Modify tenant global configuration is not Response.");
            return retVal;
        }

        Map<String,String> modifyResultResIDMap = new HashMap<>();
        modifyResultResIDMap.put("RESOURCE_POOL_FAILED_REASON", "RESID_OM_AOS_0011");
        modifyResultResIDMap.put("RESOURCE_POOL_SUCCESS_REASON", "RESID_OM_AUDIT_0385");
        modifyResultResIDMap.put("GLOBAL_USER_POLICY_FAILED_REASON", "RESID_OM_AOS_0032");
        modifyResultResIDMap.put("GLOBAL_USER_POLICY_SUCCESS_REASON", "RESID_OM_AUDIT_0386");

        String resourceType = updateTenantResourcePoolRequest.getResourceType();
        updateLogRequest(resourceName, resourceType, modifyResultResIDMap, auditLogDataRequest);
        this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop modify resource pool exit, indexNum = {}", indexNum);
        return response;
    }

    /**
     * Delete case: clusterId is a String here, and the name and type both come from method
     * arguments.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.deleteResourcePool(..))"
        + " && args(httpSession,clusterId, serviceName, resourceName,resourceType,request))")
    public Object deleteResourcePool(ProceedingJoinPoint pjp, HttpSession httpSession, @PathVariable String clusterId,
        @PathVariable String serviceName, @PathVariable String resourceName, String resourceType,
        HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop delete tenant global configuration enter.");
        Object retVal;
        Response response = null;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
            .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.TENANT_GLOBAL_CONFIG_MODIFY);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("Delete resource pool retVal is not Response.");
            return retVal;
        }

        Map<String,String> deleteResultResIDMap = new HashMap<>();
        deleteResultResIDMap.put("RESOURCE_POOL_FAILED_REASON", "RESID_OM_AOS_0012");
        deleteResultResIDMap.put("RESOURCE_POOL_SUCCESS_REASON", "RESID_OM_AUDIT_0387");
        deleteResultResIDMap.put("GLOBAL_USER_POLICY_FAILED_REASON", "RESID_OM_AOS_0033");
        deleteResultResIDMap.put("GLOBAL_USER_POLICY_SUCCESS_REASON", "RESID_OM_AUDIT_0388");
        updateLogRequest(resourceName, resourceType, deleteResultResIDMap, auditLogDataRequest);
        this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop delete resource pool exit, indexNum = {}", indexNum);
        return response;
    }

    /**
     * Chooses the texts by checking in order: blank type, blank name, "ResourcePool",
     * "SuperiorUser", anything else. The first three cases set only a failure reason and no
     * success detail.
     */
    private void updateLogRequest(String resourceName, String resourceType, Map<String, String> resultResIDMap,
        AuditLogDataRequest auditLogDataRequest) {
        if (StringUtils.isBlank(resourceType)) {
            auditLogDataRequest.setFailReason("RESID_OM_AOS_0035");
            return;
        }

        if (StringUtils.isBlank(resourceName)) {
            auditLogDataRequest.setFailReason("RESID_OM_AOS_0036", resourceType);
            return;
        }

        // The match is exact and case-sensitive. Example: type "resourcepool" falls to the last
        // branch, which is given both type and name.
        if (resourceType.equals(RESOURCE_POOL)) {
            auditLogDataRequest.setFailReason(resultResIDMap.get("RESOURCE_POOL_FAILED_REASON"), resourceName);
            auditLogDataRequest.setSuccessDetail(resultResIDMap.get("RESOURCE_POOL_SUCCESS_REASON"), resourceName);
        } else if (resourceType.equals(GLOBAL_USER_POLICY)) {
            auditLogDataRequest.setFailReason(resultResIDMap.get("GLOBAL_USER_POLICY_FAILED_REASON"), resourceName);
            auditLogDataRequest.setSuccessDetail(resultResIDMap.get("GLOBAL_USER_POLICY_SUCCESS_REASON"), resourceName);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AOS_0037", resourceType, resourceName);
        }
    }

    /**
     * Tenant data recovery audit. Here req is the servlet request and request is the body; the
     * source is the unique cluster id.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.AccessController.recoveryTenantData(..)) "
            + "&& args(httpSession,req, request)")
    public Object recoveryTenantData(ProceedingJoinPoint pjp, HttpSession httpSession, HttpServletRequest req,
        @RequestBody TenantRecoveryRequest request) throws Throwable {
        LOGGER.info("Aop recovery Tenant data enter.");
        Object retVal;
        Response response;
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RECOVERY_TENANT_DATA);
        auditLogDataRequest.setSource(String.valueOf(WebUtils.getUniqueClusterId(controllerClient)));
        String indexNum = this.auditLogService.recordOperationLog(auditLogDataRequest);

        retVal = pjp.proceed();

        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("Recovery tenant data retValue is not Response.");
            return retVal;
        }
        StringBuilder detail = new StringBuilder();
        detail.append(SERVICE_NAME);
        // index marks the first element so the comma goes only between names. Example: services a
        // and b give "[ service name : a,b]."
        int index = 0;
        // A null services list throws NullPointerException in this loop after the controller has
        // run, so the entry is not updated.
        for (TenantRecoveryData tenantRecoveryData : request.getServices()) {
            if (index != 0){
                detail.append(COMMA);
            }
            detail.append(tenantRecoveryData.getServiceName());
            index++;
        }
        detail.append(SQUARE_BRACKETS).append(PERIOD);
        auditLogDataRequest.setReason(response.getErrorDescriptionRecoder(), detail.toString(),
                response.getErrorCode());
        this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop Recovery tenant data  exit, indexNum = {}", indexNum);
        return response;
    }

    /**
     * Judging whether batch operation to be normal or not, if failure reason need synReason, otherwise another reason
     *
     * @param restResponse response info
     * @param nameList     the need operation name list
     * @param auditLogData log info
     * @param indexMap     log ID
     * @param type         request type
     */
    private void updateBatchAuditLog(BatchOperateResponse restResponse,
        List<String> nameList,
        AuditLogDataRequest auditLogData,
        Map<String, String> indexMap,
        int type) {
        // Collects the names whose per-item code is -39, the same value as FAILURE_CODE.
        // updateAuditLog uses them to give user entries the sync reason.
        List<String> synFailedList = new ArrayList<>();
        String indexNum;
        Response successRes;
        Response response;

        if (null != restResponse && restResponse.getFailedList() != null) {
            List<OperErrorInfo> failedList = restResponse.getFailedList();
            for (OperErrorInfo operError : failedList) {
                if (operError.getRetCode() == -39) {
                    synFailedList.add(operError.getName());
                }
            }
        }
        // Maps each failed name to its own Response. A null map ends the method with every batch
        // entry left in its first state.
        HashMap<String, Response> responseMap = BatchResponseUtil.refreshFailMap(restResponse);
        if (responseMap == null) {
            LOGGER.error("Can't refresh audit log.These is no failed information in response.");
            LOGGER.error("response return code is {}, desc is {}", restResponse.getErrorCode(),
                restResponse.getErrorDescription());
            return;
        }

        response = new Response();
        successRes = new Response();
        // One shared success Response, COMPLETE with the success code, stands in for every name
        // missing from the failure map.
        successRes.setErrorCode(ResultEnum.SUCCESS.getResultCode());
        successRes.setState(State.COMPLETE);
        if (nameList == null) {
            return;
        }

        // Example: names [a, b] with failures {b}. Entry a is updated with successRes, and entry b
        // with its failure Response.
        for (int number = 0; number < nameList.size(); number++) {
            String name = nameList.get(number);
            // The shared auditLogData is re-filled for each name right before its update, so each
            // entry gets its own name. An unknown type stops the loop at the first name.
            if (updateAuditLog(auditLogData, type, synFailedList, responseMap, name)) {
                return;
            }
            response = responseMap.get(name);

            if (response == null) {
                response = successRes;
            }
            // A name whose index was skipped as "-1", or was never recorded, yields null here and
            // is passed on as is.
            indexNum = indexMap.get(name);

            this.auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogData);
            LOGGER.info("Aop delete user/group/role exit, indexNum = {}", indexNum);
        }
    }

    /**
     * Fills role, user or group delete texts for one name. It returns true only for an
     * unrecognised type, which tells the caller to stop.
     */
    private boolean updateAuditLog(AuditLogDataRequest auditLogData, int type, List<String> synFailedList,
        HashMap<String, Response> responseMap, String name) {
        if (type == ROLE_TYPE) {
            auditLogData.setSuccessDetail("RESID_OM_USER_0034", name);
            auditLogData.setFailReason("RESID_OM_USER_0035", name);
        } else if (type == USER_TYPE) {
            // A user in the sync-failure list gets its own Response's error recorder and
            // FAILURE_CODE; other users get the ordinary delete texts.
            if (synFailedList.size() != 0 && synFailedList.contains(name)) {
                Response response = responseMap.get(name);
                auditLogData.setSynReason(response.getErrorDescriptionRecoder(), "RESID_OM_USER_0097", name,
                    FAILURE_CODE);
            } else {
                auditLogData.setSuccessDetail("RESID_OM_USER_0040", name);
                auditLogData.setFailReason("RESID_OM_USER_0041", name);
            }
        } else if (type == GROUP_TYPE) {
            auditLogData.setSuccessDetail("RESID_OM_USER_0049", name);
            auditLogData.setFailReason("RESID_OM_USER_0050", name);
        } else {
            LOGGER.error("Invalid parameter type.");
            return true;
        }
        return false;
    }
}
