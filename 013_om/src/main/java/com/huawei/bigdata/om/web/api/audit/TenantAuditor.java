/*
 * Writes audit-log records for tenant, resource pool, catalog, service binding, global user policy
 * and MPP logic cluster operations by intercepting methods of TenantController as a Spring AspectJ
 * aspect. Two patterns are used. @Around advice records an entry before calling proceed, keeps the
 * returned index, and when the call returns updates that entry to COMPLETE. Paired @AfterReturning
 * and @AfterThrowing advice instead write one finished record after the controller method ends.
 * Most operations have a private builder that takes an AuditLogDataRequest template by operation
 * key, sets the cluster id as source, and fills success text or bilingual failure text, chosen by
 * comparing a code argument with SUCCESS_CODE. Tenant names come from TenantResourceService, MPP
 * service names from ClusterResourceService, and exceptions are passed on to processException
 * inherited from BaseAuditor.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.PluginConstantsResponse;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.model.tenant.APICatalogResource;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourcePool;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourceProperty;
import com.huawei.bigdata.om.web.api.model.tenant.APITenant;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantDataRecoveryRequest;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantGlobalUserPolicy;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantId;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResourceModel;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantServiceResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantStorResource;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSQueueConfig;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourcePoolCSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APILogicClusterProperty;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicCluster;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterExchange;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterExtend;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterRedistribution;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourcePoolSSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueConfig;
import com.huawei.bigdata.om.web.api.service.ClusterResourceService;
import com.huawei.bigdata.om.web.api.service.TenantResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.Response;

import java.util.Collection;
import java.util.List;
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

/**
 * Aop logging for TenantController
 */
@Aspect
@Component
public class TenantAuditor extends BaseAuditor {
    private static final Logger LOG = LoggerFactory.getLogger(TenantAuditor.class);

    /**
     * Supplies tenant summaries and tenant resources. Some builders call getTenantSummary without
     * a guard, so an exception from it escapes the advice before any record is written. Others
     * catch InternalServerException and fall back to "--" or an empty name instead.
     */
    @Autowired
    private TenantResourceService tenantResourceService;

    /**
     * Read only by getMPPDBServiceNameById, which lists the components of a cluster to find its
     * MPP database service for the logic-cluster records.
     */
    @Autowired
    private ClusterResourceService clusterService;

    /**
     * Prefix for the tenant name in the detail strings of the allocation, queue, reset and
     * property records. For tenant t1 and pool p1 these details read " Tenant name : t1. Resource
     * Pool name : p1".
     */
    private static final String TENANT_NAME = " Tenant name : ";

    /**
     * Follows the tenant part of a detail string. Its leading space separates it from the period
     * that ends the tenant part.
     */
    private static final String RESOURCE_POOL_NAME = " Resource Pool name : ";

    private static final String STORAGEPATH = " Storage path : ";

    /**
     * Unlike the other prefixes, this one has no leading space. The property detail therefore
     * reads " Tenant name : t1.service name : Yarn".
     */
    private static final String SERVICE_NAME = "service name : ";

    /**
     * Opens the bracketed service list of the tenant data recovery record. SQUARE_BRACKETS closes
     * it, giving for example "[ service name : HDFS,Hive]".
     */
    private static final String SERVICES_NAME = "[ service name : ";

    private static final String SQUARE_BRACKETS = "]";


    /**
     * Separator placed between service names in the recovery detail. No space follows it.
     */
    private static final String COMMA = ",";

    /**
     * Passed as errMsg on every success path. The builders read errMsg only in their failure
     * branches, so its value never reaches a success record.
     */
    private static final String EMPTY_MSG = "";

    private static final String PERIOD = ".";

    /**
     * Full-width Chinese period. It is appended to Chinese texts wherever PERIOD is appended to
     * the matching English text, so both languages end their sentences in their own style.
     */
    private static final String PERIOD_CH = "。";

    /**
     * Every builder tests code == SUCCESS_CODE. Any other value takes the failure branch, and the
     * advice methods use FAILURE_CODE for that.
     */
    private static final int SUCCESS_CODE = 0;

    /**
     * Never written into a record by this class. It only has to differ from SUCCESS_CODE, so that
     * builders given it choose their failure branch.
     */
    private static final int FAILURE_CODE = -39;

    /**
     * default logic cluster name
     */
    private static final String DEFAULT_LOGIC_CLUSTER_NAME = "lc1";

    /**
     * default -- name
     */
    private static final String DEFAULT_EMPTY_NAME = "--";

    /**
     * createTenant
     *
     * @param pjp       pjp
     * @param clusterId clusterId
     * @param tenant    APITenant
     * @return tenantId
     * @throws Throwable Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.TenantController.createTenant(..)) " +
            "&& args(clusterId, tenant)")
    public APITenantId createTenant(ProceedingJoinPoint pjp, int clusterId, APITenant tenant) throws Throwable {
        // Around advice for createTenant. The tenant name from the request body becomes the
        // success reason, and the Chinese and English periods follow it, before the controller
        // runs. The pending entry saved at indexNum therefore already names the tenant. The entry
        // is then updated to COMPLETE. If an exception occurs, it is updated to FAILED instead,
        // with a reason built from the error message, RESID_OM_AOS_0016 and the tenant name.
        LOG.info("Create Tenant Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.TENANT_ADDED);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        StringBuilder servicesDetail = new StringBuilder();
        servicesDetail.append(tenant.getName());
        auditLogDataRequest.appendSuccessReason(servicesDetail.toString());
        auditLogDataRequest.appendSuccessReasonCh(PERIOD_CH);
        auditLogDataRequest.appendSuccessReasonEn(PERIOD);
        // The entry is recorded before proceed with flag "0", and its index is kept. Both later
        // updateOpertationLogByResponseState calls pass indexNum, so they change this same entry
        // rather than adding another one.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest, "0");
        Response response = new Response();
        Object retVal = null;
        APITenantId tenantId = null;
        try {
            // Runs the intercepted createTenant. Only Exception is caught below, so an Error or
            // other Throwable from the controller propagates and leaves the entry as first
            // recorded.
            retVal = pjp.proceed();
            if (!(retVal instanceof APITenantId)) {
                LOG.error("createTenant return not APITenantId.");
                return tenantId;
            }
            tenantId = (APITenantId) retVal;
        } catch (Exception e) {
            LOG.info("createTenant Auditor Exception Branch Enter");
            String errMsg = this.getErrorMsgFromException(e);
            Map<String, String> errMsgArgs = this.getMapErrorArgsFromException(e);
            LOG.info("ErrorMsg:{}", errMsg);
            // If the exception carries per-language message arguments, the map goes to the
            // setFailedReason overload that accepts it. Otherwise the three-argument form is used.
            // Both forms use RESID_OM_AOS_0016 with the tenant name as detail.
            if(errMsgArgs != null){
                auditLogDataRequest.setFailedReason(errMsg,
                        "RESID_OM_AOS_0016",
                        servicesDetail.toString(),
                        errMsgArgs);
            }else{
                auditLogDataRequest.setFailedReason(errMsg,
                        "RESID_OM_AOS_0016",
                        servicesDetail.toString());
            }
            // Only the state is set on this Response before it is handed to
            // updateOpertationLogByResponseState, which reads it to mark the entry. The object is
            // not returned to the caller.
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            // processException is inherited from BaseAuditor. If it returns normally, the advice
            // returns tenantId, which is still null at this point.
            processException(e);
            return tenantId;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOG.info("Aop createTenant exit, indexNum is {}", indexNum);
        return tenantId;
    }

    /**
     * deleteTenant
     *
     * @param pjp       pjp
     * @param clusterId clusterId
     * @param tenantId  tenantId
     * @throws Throwable Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.TenantController.deleteTenant(..)) " +
            "&& args(clusterId, tenantId)")
    public void deleteTenant(ProceedingJoinPoint pjp, int clusterId, String tenantId) throws Throwable {
        // Around advice for deleteTenant, following the same record-then-update pattern as
        // createTenant. The tenant name comes from the summary fetched before the controller runs,
        // so it reflects the state before the delete.
        LOG.info("deleteTenant Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.TENANT_DELETED);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        // This lookup has no catch and no null check. If it throws, no entry is recorded and the
        // controller method is never reached.
        APITenant tenant = tenantResourceService.getTenantSummary(clusterId, tenantId);

        StringBuilder servicesDetail = new StringBuilder();
        servicesDetail.append(tenant.getName());

        auditLogDataRequest.appendSuccessReason(servicesDetail.toString());
        auditLogDataRequest.appendSuccessReasonCh(PERIOD_CH);
        auditLogDataRequest.appendSuccessReasonEn(PERIOD);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest, "0");
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Exception e) {
            LOG.info("deleteTenant Auditor Exception Branch Enter");
            String errMsg = this.getErrorMsgFromException(e);
            LOG.info("ErrorMsg:{}", errMsg);
            // Each language's failure reason is its localized error text with the tenant name
            // appended directly, with no separator. For tenant t1 the English reason is the
            // message text followed by "t1".
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) + servicesDetail.toString());
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + servicesDetail.toString());
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(e);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOG.info("Aop deleteTenant exit, indexNum is {}", indexNum);
    }

    /**
     * bindservice Exception record
     * @param jp join point
     * @param ex exception
     * @param clusterId cluster id
     * @param tenantId tenant id
     * @param serviceResource service
     * @throws Throwable Throwable
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.bindService(..)) " +
            "&& args(clusterId, tenantId, serviceResource)")
    public void bindServiceWithException(JoinPoint jp, Throwable ex, int clusterId,
                              String tenantId, APITenantServiceResource serviceResource) throws Throwable {
        // After-throwing advice for bindService. It writes one finished failure record with flag
        // "1", because no pending entry exists for this operation. Under AspectJ after-throwing
        // semantics the original exception still reaches the caller after this method, unless
        // processException throws a different one.
        LOG.info("Bind Service Auditor Exception Branch Enter");
        String errMsg = this.getErrorMsgFromException(ex);
        Map<String, String> errMsgArgs = this.getMapErrorArgsFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        // FAILURE_CODE sends the builder into its failure branch, which neither looks up the
        // tenant nor uses serviceResource. errMsgArgs is null when the exception carries no
        // message arguments.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForBindService(clusterId, tenantId,
                serviceResource, errMsg, FAILURE_CODE, errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }


    /**
     * bindService
     * @param jp join point
     * @param retVal retVal
     * @param clusterId clusterId
     * @param tenantId tenantId
     * @param serviceResource serviceResource
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.bindService(..)) " +
            "&& args(clusterId, tenantId, serviceResource)")
    public void bindService(JoinPoint jp, Object retVal, int clusterId,
                              String tenantId, APITenantServiceResource serviceResource) {
        // Runs only when bindService returns normally. It writes a single finished record with
        // flag "0". retVal is bound by the pointcut but not read.
        LOG.info("Bind Service Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForBindService(clusterId, tenantId,
                serviceResource, EMPTY_MSG, SUCCESS_CODE, null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * builld auditLogDataRequest for bind service
     * @param clusterId cluster id
     * @param tenantId tenant id
     * @param serviceResource service resource
     * @param errMsg errMsg
     * @param code code
     * @param errMsgArgs error message args
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForBindService(int clusterId, String tenantId,
                                                               APITenantServiceResource serviceResource, String errMsg,
                                                                       int code, Map<String, String> errMsgArgs) {
        // Builds the SERVICES_ASSOCIATED record. On success the text is assembled in this order:
        // tenant name, period, localized RESID_OM_AUDIT_0479 text, service name, period. Names go
        // through appendSuccessReason, while resource texts and punctuation go through the Ch and
        // En variants, so each language ends with its own period.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICES_ASSOCIATED);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        if (SUCCESS_CODE == code) {
            // The tenant is looked up only on the success path, and without a catch. An exception
            // here escapes the after-returning advice after the controller has already succeeded,
            // and no record is written.
            APITenant tenant = tenantResourceService.getTenantSummary(clusterId, tenantId);

            StringBuilder servicesDetail = new StringBuilder();
            servicesDetail.append(tenant.getName());
            auditLogDataRequest.appendSuccessReason(servicesDetail.toString());
            auditLogDataRequest.appendSuccessReasonCh(PERIOD_CH);
            auditLogDataRequest.appendSuccessReasonEn(PERIOD);
            auditLogDataRequest.appendSuccessReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0479"));
            auditLogDataRequest.appendSuccessReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0479"));
            auditLogDataRequest.appendSuccessReason(serviceResource.getServiceName());
            auditLogDataRequest.appendSuccessReasonCh(PERIOD_CH);
            auditLogDataRequest.appendSuccessReasonEn(PERIOD);
        } else {
            // Without arguments the message id is resolved on its own. With arguments, each
            // language receives only its own entry from the map as a one-element argument array.
            // Neither the tenant name nor the service name is added to the failure texts of this
            // record.
            if (errMsgArgs == null) {
                auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
                auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            } else {
                auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg, new Object[]{errMsgArgs.get("en-us")}));
                auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg, new Object[]{errMsgArgs.get("zh-cn")}));
            }
        }
        return auditLogDataRequest;
    }

    /**
     * delete bind service Exception record
     * @param jp join point
     * @param ex exception
     * @param clusterId cluster id
     * @param tenantId tenant id
     * @param serviceName service name
     * @throws Throwable Throwable
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.deleteBindedService(..)) " +
            "&& args(clusterId, tenantId, serviceName)")
    public void deleteBindedServiceWithException(JoinPoint jp, Throwable ex, int clusterId,
                                                 String tenantId, String serviceName) throws Throwable {
        // After-throwing advice for deleteBindedService. It builds a finished failure record and
        // writes it with flag "1", then hands the exception to processException. The original
        // exception propagates once this advice returns normally.
        LOG.info("Delete Bind Service Auditor Exception Branch Enter");
        String errMsg = this.getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        Map<String, String> errMsgArgs = this.getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForDeleteBindedService(clusterId, tenantId,
                serviceName, errMsg, errMsgArgs, FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }


    /**
     * delete bind service
     * @param jp join point
     * @param retVal retVal
     * @param clusterId clusterId
     * @param tenantId tenantId
     * @param serviceName serviceName
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.deleteBindedService(..)) " +
            "&& args(clusterId, tenantId, serviceName)")
    public void deleteBindedService(JoinPoint jp, Object retVal, int clusterId, String tenantId, String serviceName) {
        // Runs after deleteBindedService returns normally. It writes one finished success record
        // that names the tenant and the removed service.
        LOG.info("Delete Bind Service Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForDeleteBindedService(clusterId, tenantId,
                serviceName, EMPTY_MSG, null, SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * buildAuditLogDataRequestForDeleteBindedService
     * @param clusterId cluster id
     * @param tenantId tenant id
     * @param serviceName service name
     * @param errMsg errMsg
     * @param errMsgArgs error message args
     * @param code code
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForDeleteBindedService(int clusterId, String tenantId, String serviceName,
                                                                               String errMsg, Map<String, String> errMsgArgs, int code) {
        // Builds the SERVICES_DELETED record. The tenant lookup is wrapped: an
        // InternalServerException or a null summary leaves servicesDetail empty instead of
        // stopping the audit. The record is still written, just without the tenant name.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICES_DELETED);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        StringBuilder servicesDetail = new StringBuilder();
        try {
            APITenant tenant = tenantResourceService.getTenantSummary(clusterId, tenantId);
            if (null != tenant) {
                servicesDetail.append(tenant.getName());
            }
        }catch (InternalServerException e){
            LOG.error("Delete Bind Service getTenantSummary error");
        }
        // Same layout as the bind record. If the lookup failed, servicesDetail is empty and the
        // reason begins directly with the period, then the RESID_OM_AUDIT_0479 text and the
        // service name.
        if (SUCCESS_CODE == code) {
            auditLogDataRequest.appendSuccessReason(servicesDetail.toString());
            auditLogDataRequest.appendSuccessReasonCh(PERIOD_CH);
            auditLogDataRequest.appendSuccessReasonEn(PERIOD);
            auditLogDataRequest.appendSuccessReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0479"));
            auditLogDataRequest.appendSuccessReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0479"));
            auditLogDataRequest.appendSuccessReason(serviceName);
            auditLogDataRequest.appendSuccessReasonCh(PERIOD_CH);
            auditLogDataRequest.appendSuccessReasonEn(PERIOD);
        } else {
            if(errMsgArgs == null){
                // Without message arguments, the tenant name, possibly empty, is appended to each
                // localized error text. For tenant t1 the English failure reason reads as the
                // message followed immediately by "t1".
                auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) + servicesDetail.toString());
                auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + servicesDetail.toString());
            }else{
                // Each language receives only its own argument, as a one-element array. The tenant
                // name is not appended on this branch.
                auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg, new Object[]{errMsgArgs.get("en-us")}));
                auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg, new Object[]{errMsgArgs.get("zh-cn")}));
            }
        }
        return auditLogDataRequest;
    }

    /**
     * addCatalog Exception record
     * @param jp join point
     * @param ex exception
     * @param clusterId cluster id
     * @param tenantId tenant id
     * @param catalogResource catalog resource
     * @throws Throwable Throwable
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.addCatalog(..)) " +
            "&& args(clusterId, tenantId, catalogResource)")
    public void addCatalogWithException(JoinPoint jp, Throwable ex, int clusterId,
                              String tenantId, APICatalogResource catalogResource) throws Throwable {
        // Failure advice for addCatalog. Unlike most failure handlers here, it reads no message
        // arguments, so the builder always passes null for them to setFailedReason.
        LOG.info("Add Catalog Auditor Exception Branch Enter");
        String errMsg = this.getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddCatalog(clusterId, tenantId,
                catalogResource, errMsg, FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }


    /**
     * addCatalog
     * @param jp join point
     * @param retVal retVal
     * @param clusterId clusterId
     * @param tenantId tenantId
     * @param catalogResource catalogResource
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.addCatalog(..)) " +
            "&& args(clusterId, tenantId, catalogResource)")
    public void addCatalog(JoinPoint jp, Object retVal, int clusterId,
                              String tenantId, APICatalogResource catalogResource ) {
        // Success advice for addCatalog. It records the tenant name and the storage path from the
        // request body with flag "0".
        LOG.info("Add Catalog Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddCatalog(clusterId, tenantId,
                catalogResource, EMPTY_MSG, SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * builld auditLogDataRequest for add catalog
     * @param clusterId clusterId
     * @param tenantId tenantId
     * @param catalogResource catalogResource
     * @param errMsg errMsg
     * @param code code
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForAddCatalog(int clusterId, String tenantId,
                                                               APICatalogResource catalogResource, String errMsg,
                                                                      int code) {
        // Builds the CATALOG_CREATED record. tenantName starts as "--" and keeps that value when
        // the lookup throws InternalServerException or returns null. The operation is therefore
        // still recorded with a placeholder.
        AuditLogDataRequest addCatalogAuditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CATALOG_CREATED);
        addCatalogAuditLogDataRequest.setSource(String.valueOf(clusterId));
        String tenantName = DEFAULT_EMPTY_NAME;
        try {
            APITenant apiTenant = tenantResourceService.getTenantSummary(clusterId, tenantId);
            if (null != apiTenant) {
                tenantName = apiTenant.getName();
            }
        } catch (InternalServerException e) {
            LOG.error("Modify Catalog Auditor getTenantSummary error.");
        }
        if (SUCCESS_CODE == code) {
            // Success text is RESID_OM_AUDIT_0394 and failure text is RESID_OM_AUDIT_0652, each
            // filled with the tenant name and the storage path taken from the request body. The
            // failure form also receives errMsg and a null argument map.
            addCatalogAuditLogDataRequest.setSucceedReason("RESID_OM_AUDIT_0394", tenantName, catalogResource.getStoragePath());
        } else {
            addCatalogAuditLogDataRequest.setFailedReason(errMsg, "RESID_OM_AUDIT_0652", tenantName, catalogResource.getStoragePath(), null);
        }
        return addCatalogAuditLogDataRequest;
    }

    /**
     * modifyCatalog Exception record
     * @param jp join point
     * @param ex exception
     * @param clusterId cluster id
     * @param tenantId tenant id
     * @param catalogId catalog id
     * @param catalogResource catalog resource
     * @throws Throwable Throwable
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.modifyCatalog(..)) " +
            "&& args(clusterId, tenantId, catalogId, catalogResource)")
    public void modifyCatalogWithException(JoinPoint jp, Throwable ex, int clusterId,
                              String tenantId, String catalogId, APICatalogResource catalogResource) throws Throwable {
        // Failure advice for modifyCatalog. Unlike addCatalog, it passes the exception's
        // message-argument map on to the builder. catalogId is bound but not used in the record.
        LOG.info("Modify Catalog Auditor Exception Branch Enter");
        String errMsg = this.getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        Map<String, String> errMsgArgs = this.getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyCatalog(clusterId, tenantId,
                catalogResource, errMsg, FAILURE_CODE, errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }


    /**
     * modifyCatalog
     * @param jp join point
     * @param retVal retVal
     * @param clusterId clusterId
     * @param tenantId tenantId
     * @param catalogId catalogId
     * @param catalogResource catalogResource
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.modifyCatalog(..)) " +
            "&& args(clusterId, tenantId, catalogId, catalogResource)")
    public void modifyCatalog(JoinPoint jp, Object retVal, int clusterId,
                              String tenantId, String catalogId, APICatalogResource catalogResource) {
        // Success advice for modifyCatalog. It records with flag "0" and passes null for the
        // argument map.
        LOG.info("Modify Catalog Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyCatalog(clusterId, tenantId,
                catalogResource, EMPTY_MSG, SUCCESS_CODE, null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * builld auditLogDataRequest for modify catalog
     * @param clusterId cluster id
     * @param tenantId tenantId
     * @param catalogResource catalog resource
     * @param errMsg errMsg
     * @param code code
     * @param errMsgArgs error message args
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyCatalog(int clusterId, String tenantId,
                                                               APICatalogResource catalogResource, String errMsg,
                                                                      int code, Map<String, String> errMsgArgs) {
        // Builds the CATALOG_UPDATED record. Its tenant fallback works as in the add builder: "--"
        // remains if the lookup throws InternalServerException or yields null.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CATALOG_UPDATED);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        String tenantName = DEFAULT_EMPTY_NAME;
        try {
            APITenant tenant = tenantResourceService.getTenantSummary(clusterId, tenantId);
            if (null != tenant) {
                tenantName = tenant.getName();
            }
        } catch (InternalServerException e) {
            LOG.error("Modify Catalog Auditor getTenantSummary error.");
        }
        if (SUCCESS_CODE == code) {
            // Uses RESID_OM_AUDIT_0395 on success and RESID_OM_AUDIT_0653 on failure, with tenant
            // name and storage path. The failure form forwards errMsgArgs, which may be null.
            auditLogDataRequest.setSucceedReason("RESID_OM_AUDIT_0395", tenantName, catalogResource.getStoragePath());
        } else {
            auditLogDataRequest.setFailedReason(errMsg, "RESID_OM_AUDIT_0653", tenantName, catalogResource.getStoragePath(), errMsgArgs);
        }
        return auditLogDataRequest;
    }

    /**
     * modifyResourceSSAllocation Exception record
     * @param jp join point
     * @param ex exception
     * @param clusterId cluster id
     * @param tenantId tenant id
     * @param resourceAllocation resourceAllocation
     * @throws Throwable Throwable
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.modifyResourceSSAllocation(..)) " +
            "&& args(clusterId, tenantId, resourceAllocation)")
    public void modifyResourceSSAllocationWithException(JoinPoint jp, Throwable ex, int clusterId,
                              String tenantId, APIResourcePoolSSAllocation resourceAllocation) throws Throwable {
        // Failure advice for modifyResourceSSAllocation. It writes a finished failure record with
        // flag "1" and then defers to processException.
        LOG.info("Modify Resource SS Allocation Auditor Exception Branch Enter");
        String errMsg = this.getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        Map<String, String> errMsgArgs = this.getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyResourceSSAllocation(clusterId, tenantId,
                resourceAllocation, errMsg, FAILURE_CODE, errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }


    /**
     * modifyResourceSSAllocation
     * @param jp join point
     * @param retVal retVal
     * @param clusterId clusterId
     * @param tenantId tenantId
     * @param resourceAllocation resourceAllocation
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.modifyResourceSSAllocation(..)) " +
            "&& args(clusterId, tenantId, resourceAllocation)")
    public void modifyResourceSSAllocation(JoinPoint jp, Object retVal, int clusterId,
                              String tenantId, APIResourcePoolSSAllocation resourceAllocation) {
        // Success advice for modifyResourceSSAllocation. The detail names the tenant and the pool
        // from the allocation body.
        LOG.info("Modify Resource SS Allocation Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyResourceSSAllocation(clusterId, tenantId,
                resourceAllocation, EMPTY_MSG, SUCCESS_CODE, null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * builld auditLogDataRequest for modify ResourceSSAllocation
     * @param clusterId cluster id
     * @param tenantId tenantId
     * @param resourceAllocation resourceAllocation
     * @param errMsg errMsg
     * @param code code
     * @param errMsgArgs error message args
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyResourceSSAllocation(int clusterId, String tenantId,
                                                                     APIResourcePoolSSAllocation resourceAllocation, String errMsg,
                                                                      int code, Map<String, String> errMsgArgs) {
        // Builds the ALLOCATION_UPDATED_SUPERIOR record. For tenant t1 and pool p1, detail is "
        // Tenant name : t1. Resource Pool name : p1". It becomes the whole success reason, and
        // setFailReason appends it to each failure text.
        AuditLogDataRequest modifyResAuditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.ALLOCATION_UPDATED_SUPERIOR);
        modifyResAuditLogDataRequest.setSource(String.valueOf(clusterId));
        // This lookup is unguarded. If it throws, the exception leaves the advice before
        // recordOperationLog is reached. In the after-throwing case that exception then takes the
        // place of the controller's.
        APITenant tenant = tenantResourceService.getTenantSummary(clusterId, tenantId);
        StringBuilder detail = new StringBuilder();
        detail.append(TENANT_NAME).append(tenant.getName()).append(".");
        detail.append(RESOURCE_POOL_NAME).append(resourceAllocation.getResourcePoolName());
        if (SUCCESS_CODE == code) {
            modifyResAuditLogDataRequest.appendSuccessReason(detail.toString());
        } else {
            setFailReason(modifyResAuditLogDataRequest,errMsg,errMsgArgs,detail);
        }
        return modifyResAuditLogDataRequest;
    }

    /**
     * modifyResourceCSAllocation Exception record
     * @param jp join point
     * @param ex exception
     * @param clusterId cluster id
     * @param tenantId tenant id
     * @param resourceAllocation resourceAllocation
     * @throws Throwable Throwable
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.modifyResourceCSAllocation(..)) " +
            "&& args(clusterId, tenantId, resourceAllocation)")
    public void modifyResourceCSAllocationWithException(JoinPoint jp, Throwable ex, int clusterId,
                              String tenantId,
                                                        APIResourcePoolCSAllocation resourceAllocation) throws Throwable {
        // Failure advice for modifyResourceCSAllocation. It mirrors the superior variant, with the
        // capacity-scheduler allocation type.
        LOG.info("Modify Resource CS Allocation Auditor Exception Branch Enter");
        String errMsg = this.getErrorMsgFromException(ex);
        Map<String, String> errMsgArgs = this.getMapErrorArgsFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyResourceCSAllocation(clusterId, tenantId,
                resourceAllocation, errMsg, FAILURE_CODE, errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * modifyResourceCSAllocation
     * @param jp join point
     * @param retVal retVal
     * @param clusterId clusterId
     * @param tenantId tenantId
     * @param resourceAllocation resourceAllocation
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.modifyResourceCSAllocation(..)) " +
            "&& args(clusterId, tenantId, resourceAllocation)")
    public void modifyResourceCSAllocation(JoinPoint jp, Object retVal, int clusterId,
                              String tenantId,
                                                        APIResourcePoolCSAllocation resourceAllocation) {
        // Success advice for modifyResourceCSAllocation. It records with flag "0".
        LOG.info("Modify Resource CS Allocation Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyResourceCSAllocation(clusterId, tenantId,
                resourceAllocation, EMPTY_MSG, SUCCESS_CODE, null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * builld auditLogDataRequest for modify ResourceCSAllocation
     * @param clusterId cluster id
     * @param tenantId tenantId
     * @param resourceAllocation resourceAllocation
     * @param errMsg errMsg
     * @param code code
     * @param errMsgArgs error message args
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyResourceCSAllocation(int clusterId, String tenantId,
                                                                                                 APIResourcePoolCSAllocation resourceAllocation, String errMsg, int code,
                                                                                      Map<String, String> errMsgArgs) {
        // Builds the ALLOCATION_UPDATED_CAPACITY record. The detail layout and the failure
        // handling are the same as in the superior allocation builder, including the unguarded
        // tenant lookup.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.ALLOCATION_UPDATED_CAPACITY);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        APITenant tenant = tenantResourceService.getTenantSummary(clusterId, tenantId);
        StringBuilder detail = new StringBuilder();
        detail.append(TENANT_NAME).append(tenant.getName()).append(".");
        detail.append(RESOURCE_POOL_NAME).append(resourceAllocation.getResourcePoolName());
        if (SUCCESS_CODE == code) {
            auditLogDataRequest.appendSuccessReason(detail.toString());
        } else {
            setFailReason(auditLogDataRequest,errMsg,errMsgArgs,detail);
        }
        return auditLogDataRequest;
    }

    /**
     * modifyResourceCSQueueConfig Exception record
     * @param jp join point
     * @param ex exception
     * @param clusterId cluster id
     * @param tenantId tenant id
     * @param queueConfig queueConfig
     * @throws Throwable Throwable
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.modifyResourceCSQueueConfig(..)) " +
            "&& args(clusterId, tenantId, queueConfig)")
    public void modifyResourceCSQueueConfigWithException(JoinPoint jp, Throwable ex, int clusterId,
                              String tenantId, APICSQueueConfig queueConfig) throws Throwable {
        // Failure advice for modifyResourceCSQueueConfig. The exception's argument map is
        // forwarded so setFailReason can format the message.
        LOG.info("Modify Resource CS Queue Auditor Exception Branch Enter");
        String errMsg = this.getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        Map<String, String> errMsgArgs = this.getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyResourceCSQueueConfig(clusterId, tenantId,
                queueConfig, errMsg, FAILURE_CODE, errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }


    /**
     * modifyResourceCSQueueConfig
     * @param jp join point
     * @param retVal retVal
     * @param clusterId clusterId
     * @param tenantId tenantId
     * @param queueConfig queueConfig
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.modifyResourceCSQueueConfig(..)) " +
            "&& args(clusterId, tenantId, queueConfig)")
    public void modifyResourceCSQueueConfig(JoinPoint jp, Object retVal, int clusterId,
                              String tenantId, APICSQueueConfig queueConfig) {
        // Success advice for modifyResourceCSQueueConfig. It records with flag "0".
        LOG.info("Modify Resource CS Queue Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyResourceCSQueueConfig(clusterId, tenantId,
                queueConfig, EMPTY_MSG, SUCCESS_CODE, null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * builld auditLogDataRequest for modify ResourceCSQueueConfig
     * @param clusterId cluster id
     * @param tenantId tenantId
     * @param queueConfig queueConfig
     * @param errMsg errMsg
     * @param code code
     * @param errMsgArgs error message args
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyResourceCSQueueConfig(int clusterId, String tenantId,
                                                                       APICSQueueConfig queueConfig, String errMsg,
                                                                       int code, Map<String, String> errMsgArgs) {
        // Builds the QUEUE_UPDATED_CAPACITY record. Here the pool named in detail is the queue
        // config's default resource pool, not an allocation body.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.QUEUE_UPDATED_CAPACITY);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        APITenant tenant = tenantResourceService.getTenantSummary(clusterId, tenantId);
        StringBuilder detail = new StringBuilder();
        detail.append(TENANT_NAME).append(tenant.getName()).append(".");
        detail.append(RESOURCE_POOL_NAME).append(queueConfig.getDefaultResourcePool());
        if (SUCCESS_CODE == code) {
            auditLogDataRequest.appendSuccessReason(detail.toString());
        } else {
            setFailReason(auditLogDataRequest,errMsg,errMsgArgs,detail);
        }
        return auditLogDataRequest;
    }

    /**
     * modifyResourceSSQueueConfig Exception record
     * @param jp join point
     * @param ex exception
     * @param clusterId cluster id
     * @param tenantId tenant id
     * @param queueConfig queueConfig
     * @throws Throwable Throwable
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.modifyResourceSSQueueConfig(..)) " +
            "&& args(clusterId, tenantId, queueConfig)")
    public void modifyResourceSSQueueConfigWithException(JoinPoint jp, Throwable ex, int clusterId,
                                                         String tenantId,
                                                         APISSQueueConfig queueConfig) throws Throwable {
        // Failure advice for modifyResourceSSQueueConfig. It writes one finished failure record
        // and then calls processException.
        LOG.info("Modify Resource SS Queue Auditor Exception Branch Enter");
        String errMsg = this.getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        Map<String, String> errMsgArgs = this.getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyResourceSSQueueConfig(clusterId, tenantId,
                queueConfig, errMsg, FAILURE_CODE, errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * modifyResourceSSQueueConfig
     * @param jp join point
     * @param retVal retVal
     * @param clusterId clusterId
     * @param tenantId tenantId
     * @param queueConfig queueConfig
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.modifyResourceSSQueueConfig(..)) " +
            "&& args(clusterId, tenantId, queueConfig)")
    public void modifyResourceSSQueueConfig(JoinPoint jp, Object retVal, int clusterId,
                                            String tenantId, APISSQueueConfig queueConfig) {
        // Success advice for modifyResourceSSQueueConfig. It records with flag "0".
        LOG.info("Modify Resource SS Queue Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyResourceSSQueueConfig(clusterId, tenantId,
                queueConfig, EMPTY_MSG, SUCCESS_CODE, null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * builld auditLogDataRequest for modify ResourceSSQueueConfig
     * @param clusterId cluster id
     * @param tenantId tenantId
     * @param queueConfig queueConfig
     * @param errMsg errMsg
     * @param code code
     * @param errMsgArgs error message args
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyResourceSSQueueConfig(int clusterId, String tenantId,
                                                                                       APISSQueueConfig queueConfig, String errMsg,
                                                                                       int code, Map<String, String> errMsgArgs) {
        // Builds the QUEUE_UPDATED_SUPERIOR record. Its pool name comes from
        // getDefaultResourceSelect of the queue config. Otherwise it has the same detail layout as
        // the other queue builder.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.QUEUE_UPDATED_SUPERIOR);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        APITenant tenant = tenantResourceService.getTenantSummary(clusterId, tenantId);
        StringBuilder detail = new StringBuilder();
        detail.append(TENANT_NAME).append(tenant.getName()).append(".");
        detail.append(RESOURCE_POOL_NAME).append(queueConfig.getDefaultResourceSelect());
        if (SUCCESS_CODE == code) {
            auditLogDataRequest.appendSuccessReason(detail.toString());
        } else {
            setFailReason(auditLogDataRequest,errMsg,errMsgArgs,detail);
        }
        return auditLogDataRequest;
    }

    /**
     * resetResourceSSAllocation Exception record
     * @param jp join point
     * @param ex exception
     * @param clusterId cluster id
     * @param tenantId tenant id
     * @throws Throwable Throwable
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.resetResourceSSAllocation(..)) " +
            "&& args(clusterId, tenantId)")
    public void resetResourceSSAllocationWithException(JoinPoint jp, Throwable ex, int clusterId,
                              String tenantId)
            throws Throwable {
        // Failure advice for resetResourceSSAllocation. Only the cluster and tenant ids are advice
        // arguments; the pool name is read by the builder.
        LOG.info("Reset Resource SS Allocation Auditor Exception Branch Enter");
        String errMsg = this.getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        Map<String, String> errMsgArgs = this.getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForResetResourceSSAllocation(clusterId, tenantId,
                errMsg, FAILURE_CODE, errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * resetResourceSSAllocation
     * @param jp join point
     * @param retVal retVal
     * @param clusterId clusterId
     * @param tenantId tenantId
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.resetResourceSSAllocation(..)) " +
            "&& args(clusterId, tenantId)")
    public void resetResourceSSAllocation(JoinPoint jp, Object retVal, int clusterId,
                              String tenantId) {
        // Success advice for resetResourceSSAllocation. It records with flag "0".
        LOG.info("Reset Resource SS Allocation Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForResetResourceSSAllocation(clusterId, tenantId,
                EMPTY_MSG, SUCCESS_CODE, null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * builld auditLogDataRequest for reset ResourceSSAllocation
     * @param clusterId cluster id
     * @param tenantId tenanId
     * @param errMsg errMsg
     * @param code code
     * @param errMsgArgs error message args
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForResetResourceSSAllocation(int clusterId, String tenantId,
                                                                      String errMsg, int code, Map<String, String> errMsgArgs) {
        // Builds the ALLOCATION_RESET_SUPERIOR record. The tenant name comes from the unguarded
        // summary lookup, and the pool name from the current HTTP request.
        AuditLogDataRequest resetResAuditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.ALLOCATION_RESET_SUPERIOR);
        resetResAuditLogDataRequest.setSource(String.valueOf(clusterId));
        APITenant tenant = tenantResourceService.getTenantSummary(clusterId, tenantId);
        // The pool name is not among the bound arguments. It is read from the resource_pool_name
        // parameter of the request held by APIContextUtil. If the parameter is absent,
        // getParameter returns null and StringBuilder appends the text "null", giving " Resource
        // Pool name : null".
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String resourcePoolName = httpRequest.getParameter("resource_pool_name");
        StringBuilder detail = new StringBuilder();
        detail.append(TENANT_NAME).append(tenant.getName()).append(".");
        detail.append(RESOURCE_POOL_NAME).append(resourcePoolName);
        if (SUCCESS_CODE == code) {
            resetResAuditLogDataRequest.appendSuccessReason(detail.toString());
        } else {
            setFailReason(resetResAuditLogDataRequest,errMsg,errMsgArgs,detail);
        }
        return resetResAuditLogDataRequest;
    }

    /**
     * resetResourceCSAllocation Exception record
     * @param jp join point
     * @param ex exception
     * @param clusterId cluster id
     * @param tenantId tenant id
     * @throws Throwable Throwable
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.resetResourceCSAllocation(..)) " +
            "&& args(clusterId, tenantId)")
    public void resetResourceCSAllocationWithException(JoinPoint jp, Throwable ex, int clusterId,
                              String tenantId)
            throws Throwable {
        // Failure advice for resetResourceCSAllocation. It writes a finished failure record with
        // flag "1".
        LOG.info("Reset Resource CS Allocation Auditor Exception Branch Enter");
        String errMsg = this.getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        Map<String, String> errMsgArgs = this.getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForResetResourceCSAllocation(clusterId, tenantId,
                errMsg, FAILURE_CODE, errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * resetResourceCSAllocation
     * @param jp join point
     * @param retVal retVal
     * @param clusterId clusterId
     * @param tenantId tenantId
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.resetResourceCSAllocation(..)) " +
            "&& args(clusterId, tenantId)")
    public void resetResourceCSAllocation(JoinPoint jp, Object retVal, int clusterId,
                              String tenantId) {
        // Success advice for resetResourceCSAllocation. It records with flag "0".
        LOG.info("Reset Resource CS Allocation Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForResetResourceCSAllocation(clusterId, tenantId,
                EMPTY_MSG, SUCCESS_CODE, null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * builld auditLogDataRequest for reset ResourceCSAllocation
     * @param clusterId cluster id
     * @param tenantId tenanId
     * @param errMsg errMsg
     * @param code code
     * @param errMsgArgs error message args
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForResetResourceCSAllocation(int clusterId, String tenantId,
                                                                      String errMsg, int code, Map<String, String> errMsgArgs) {
        // Builds the ALLOCATION_RESET_CAPACITY record. It takes the pool name from the
        // resource_pool_name request parameter exactly as the superior reset builder does.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.ALLOCATION_RESET_CAPACITY);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        APITenant tenant = tenantResourceService.getTenantSummary(clusterId, tenantId);
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String resourcePoolName = httpRequest.getParameter("resource_pool_name");
        StringBuilder detail = new StringBuilder();
        detail.append(TENANT_NAME).append(tenant.getName()).append(".");
        detail.append(RESOURCE_POOL_NAME).append(resourcePoolName);
        if (SUCCESS_CODE == code) {
            auditLogDataRequest.appendSuccessReason(detail.toString());
        } else {
            setFailReason(auditLogDataRequest,errMsg,errMsgArgs,detail);
        }
        return auditLogDataRequest;
    }

    /**
     * modifyServiceResourceProperties Exception record
     * @param jp join point
     * @param ex exception
     * @param clusterId cluster id
     * @param tenantId tenantId
     * @param serviceName serviceName
     * @param properties properties
     * @throws Throwable Throwable
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.modifyServiceResourceProperties(..)) " +
            "&& args(clusterId, tenantId, serviceName, properties)")
    public void modifyServiceResourcePropertiesWithException(JoinPoint jp, Throwable ex, int clusterId,
                              String tenantId,
                                                    String serviceName,
                                                    List<APIResourceProperty> properties) throws Throwable {
        // Failure advice for modifyServiceResourceProperties. The properties list is bound but not
        // included in the record; only the tenant and service names are.
        LOG.info("Modify Service Resource Properties Auditor Exception Branch Enter");
        String errMsg = this.getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        Map<String, String> errMsgArgs = this.getMapErrorArgsFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyResource(clusterId, tenantId,
                serviceName, errMsg, FAILURE_CODE, errMsgArgs);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * modifyServiceResourceProperties
     * @param jp join point
     * @param retVal retVal
     * @param clusterId clusterId
     * @param tenantId tenantId
     * @param serviceName serviceName
     * @param properties properties
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.modifyServiceResourceProperties(..)) " +
            "&& args(clusterId, tenantId, serviceName, properties)")
    public void modifyServiceResourceProperties(JoinPoint jp, Object retVal, int clusterId,
                                                String tenantId,
                                                                String serviceName,
                                                                List<APIResourceProperty> properties) {
        // Success advice for modifyServiceResourceProperties. It records with flag "0".
        LOG.info("Modify Service Resource Properties Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyResource(clusterId, tenantId,
                serviceName, EMPTY_MSG, SUCCESS_CODE, null);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * builld auditLogDataRequest for modify service resource
     * @param clusterId clusterId
     * @param tenantId tenantId
     * @param serviceName serviceName
     * @param errMsg errMsg
     * @param code code
     * @param errMsgArgs error message args
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyResource(int clusterId, String tenantId,
                                                                       String serviceName, String errMsg,
                                                                       int code, Map<String, String> errMsgArgs) {
        // Builds the PROPERTY_UPDATED record. For tenant t1 and service Yarn the detail reads "
        // Tenant name : t1.service name : Yarn", with no space after the period because
        // SERVICE_NAME has no leading space.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.PROPERTY_UPDATED);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        APITenant tenant = tenantResourceService.getTenantSummary(clusterId, tenantId);
        StringBuilder detail = new StringBuilder();
        detail.append(TENANT_NAME).append(tenant.getName()).append(".");
        detail.append(SERVICE_NAME).append(serviceName);
        if (SUCCESS_CODE == code) {
            auditLogDataRequest.appendSuccessReason(detail.toString());
        } else {
            setFailReason(auditLogDataRequest,errMsg,errMsgArgs,detail);
        }
        return auditLogDataRequest;
    }

    /**
     * deleteCatalog
     *
     * @param pjp       pjp
     * @param clusterId clusterId
     * @param tenantId  tenantId
     * @param catalogId catalogId
     * @throws Throwable Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.TenantController.deleteCatalog(..)) " +
            "&& args(clusterId, tenantId, catalogId)")
    public void deleteCatalog(ProceedingJoinPoint pjp, int clusterId, String tenantId, String catalogId) throws Throwable {
        // Around advice for deleteCatalog. The tenant name and storage path are resolved before
        // proceed, from the state before the controller runs. Both start as "--", and the success
        // reason is set with them before the entry is recorded.
        LOG.info("Delete Catalog Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CATALOG_DELETED);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        String tenantName = DEFAULT_EMPTY_NAME;
        String storageResource = DEFAULT_EMPTY_NAME;
        try {
            // Any InternalServerException from these three calls is caught, keeping whatever names
            // were already set. Other exceptions escape before any entry is recorded and before
            // the controller is called.
            tenantResourceService.checkTenantExists(clusterId, tenantId);
            APITenant tenant = tenantResourceService.getTenantSummary(clusterId, tenantId);
            APITenantResourceModel tenantResource = tenantResourceService.getTenantResource(tenantId, clusterId);
            if (null != tenant) {
                tenantName = tenant.getName();
            }
            if(null != tenantResource){
                // getStoraPath returns "" when nothing matches. In that case the empty string
                // replaces the "--" default, and the reason carries an empty path.
                storageResource = getStoraPath(tenantResource.getStorageResource(),catalogId);
            }
        }catch (InternalServerException e){
            LOG.error("Delete Catalog Auditor get reason parameter error.");
        }
        // The pending entry already holds RESID_OM_AUDIT_0396 with the tenant and path. The
        // failure branch later adds RESID_OM_AUDIT_0654 with the same two values and updates the
        // entry to FAILED.
        auditLogDataRequest.setSucceedReason("RESID_OM_AUDIT_0396",tenantName,storageResource);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest, "0");
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Exception e) {
            LOG.info("Delete Catalog Auditor Enter Exception Branch Enter");
            String errMsg = this.getErrorMsgFromException(e);
            LOG.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest.setFailedReason(errMsg, "RESID_OM_AUDIT_0654", tenantName,storageResource,null);
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(e);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOG.info("Aop Delete Catalog Auditor Enter exit, indexNum is {}", indexNum);
    }

    /**
     * Find the storage path of the catalog with the given id, or empty if none matches.
     */
    private String getStoraPath(List<APITenantStorResource> storageResources,String catalogId) {
        // Scans every catalog of every storage resource and returns the path of the first catalog
        // whose id equals catalogId. A null or empty list, or no match, gives "". Because
        // catalogId is the receiver of equals, a null catalogId throws, while a null id on a
        // catalog simply does not match.
        if (storageResources == null || storageResources.isEmpty()) {
            return "";
        } else {
            for (APITenantStorResource storageResource : storageResources) {
                List<APICatalogResource> catalogs = storageResource.getCatalogResources();
                for (APICatalogResource apiCatalogResource : catalogs) {
                    if (catalogId.equals(apiCatalogResource.getCatalogId())) {
                        return apiCatalogResource.getStoragePath();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Create resource pool log record
     * @param pjp       pjp
     * @param clusterId clusterId
     * @param resourcePool resourcePool
     * @throws Throwable Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.TenantController.createResourcePool(..)) && args(clusterId, resourcePool)")
    public void createResourcePool(ProceedingJoinPoint pjp, int clusterId, APIResourcePool resourcePool) throws Throwable {
        // Around advice for createResourcePool. The success request is built and recorded before
        // proceed. On an exception, a new request is built with FAILURE_CODE and written as a
        // separate record with flag "1", rather than being applied to indexNum through
        // updateOpertationLogByResponseState.
        LOG.info("Create ResourcePool Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForCreateResourcePool(clusterId,resourcePool,EMPTY_MSG,SUCCESS_CODE,null);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest, "0");
        // Only the success path sets this Response and uses it to mark the entry at indexNum
        // COMPLETE.
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Exception ex) {
            LOG.info("Create ResourcePool Auditor Exception Branch Enter");
            String errMsg = this.getErrorMsgFromException(ex);
            LOG.info("ErrorMsg:{}", errMsg);
            Map<String, String> errMsgArgs = this.getMapErrorArgsFromException(ex);
            auditLogDataRequest = buildAuditLogDataRequestForCreateResourcePool(clusterId, resourcePool, errMsg, FAILURE_CODE, errMsgArgs);
            auditLogService.recordOperationLog(auditLogDataRequest, "1");
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOG.info("Aop createResourcePool exit, indexNum is {}", indexNum);
    }

    /**
     * build Create resource pool log record
     * @param clusterId clusterId
     * @param resourcePool APIResourcePool
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForCreateResourcePool(int clusterId,APIResourcePool resourcePool,
                                                                              String errMsg, int code,Map<String, String> errMsgArgs) {
        // Uses the TENANT_GLOBAL_CONFIG_MODIFY key, which the resource pool and global user policy
        // builders all share. The operation is told apart by resource ids, here
        // RESID_OM_AUDIT_0383 for success and RESID_OM_AOS_0010 for failure, each filled with the
        // pool name from the body.
        AuditLogDataRequest createResAuditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.TENANT_GLOBAL_CONFIG_MODIFY);
        createResAuditLogDataRequest.setSource(String.valueOf(clusterId));
        if (SUCCESS_CODE == code) {
            createResAuditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0383", resourcePool.getName());
        } else {
            if(errMsgArgs != null){
                createResAuditLogDataRequest.setFailedReason(errMsg, "RESID_OM_AOS_0010",resourcePool.getName(),errMsgArgs);
            }else{
                // The localized error message is prepended to whatever setFailReason left in the
                // English and Chinese reasons. Each text therefore reads error first, then the
                // pool-specific text.
                createResAuditLogDataRequest.setFailReason("RESID_OM_AOS_0010", resourcePool.getName());
                createResAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) + createResAuditLogDataRequest.getFailReasonEn());
                createResAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + createResAuditLogDataRequest.getFailReasonCh());
            }
        }
        return createResAuditLogDataRequest;
    }

    /**
     * Add Global UserPolicy log record exception
     * @param jp join point
     * @param ex Throwable exception
     * @param userPolicy global user policy
     * @throws Throwable Throwable
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.addGlobalUserPolicy(..)) && args(userPolicy)")
    public void addGlobalUserPolicyWithException(JoinPoint jp, Throwable ex, APITenantGlobalUserPolicy userPolicy) throws Throwable {
        // Failure advice for addGlobalUserPolicy. No argument map is read, and the cluster id
        // comes from the policy body, because the pointcut binds only userPolicy.
        LOG.info("Add Global UserPolicy Auditor Exception Branch Enter");
        String errMsg = this.getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddGlobalUserPolicy(userPolicy,errMsg,FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Add Global UserPolicy log record
     * @param jp join point
     * @param retVal service return value
     * @param userPolicy global user policy
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.addGlobalUserPolicy(..)) && args(userPolicy)")
    public void addGlobalUserPolicy(JoinPoint jp, Object retVal, APITenantGlobalUserPolicy userPolicy) {
        // Success advice for addGlobalUserPolicy. It writes one finished record with flag "0".
        LOG.info("Add Global UserPolicy Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddGlobalUserPolicy(userPolicy,EMPTY_MSG,SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * build Add Global UserPolicy log record
     * @param userPolicy APITenantGlobalUserPolicy
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForAddGlobalUserPolicy(APITenantGlobalUserPolicy userPolicy,
                                                                              String errMsg, int code) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.TENANT_GLOBAL_CONFIG_MODIFY);
        // The source cluster id is taken from the policy itself, since this operation has no
        // cluster path argument.
        auditLogDataRequest.setSource(String.valueOf(userPolicy.getClusterId()));
        if (SUCCESS_CODE == code) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0384", userPolicy.getUserName());
        } else {
            // Sets RESID_OM_AOS_0034 with the user name, then puts the localized error text in
            // front of each language's reason.
            auditLogDataRequest.setFailReason("RESID_OM_AOS_0034", userPolicy.getUserName());
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",errMsg)+auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        }
        return auditLogDataRequest;
    }


    /**
     * Modify resource pool log record
     * @param pjp       pjp
     * @param clusterId clusterId
     * @param resourcePoolName resourcePoolName
     * @param resourcePool resourcePool
     * @throws Throwable Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.TenantController.modifyResourcePool(..)) && args(clusterId, resourcePoolName, resourcePool)")
    public void modifyResourcePool(ProceedingJoinPoint pjp, int clusterId, String resourcePoolName, APIResourcePool resourcePool) throws Throwable {
        // Around advice for modifyResourcePool, following the same pattern as createResourcePool.
        // The record names resourcePool.getName() from the body. The resourcePoolName path
        // argument is bound but not used.
        LOG.info("Modify ResourcePool Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyResourcePool(clusterId,resourcePool,EMPTY_MSG,SUCCESS_CODE,null);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest, "0");
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Exception ex) {
            LOG.info("Modify ResourcePool Auditor Exception Branch Enter");
            String errMsg = this.getErrorMsgFromException(ex);
            LOG.info("ErrorMsg:{}", errMsg);
            Map<String, String> errMsgArgs = this.getMapErrorArgsFromException(ex);
            auditLogDataRequest = buildAuditLogDataRequestForModifyResourcePool(clusterId, resourcePool, errMsg, FAILURE_CODE,errMsgArgs);
            auditLogService.recordOperationLog(auditLogDataRequest, "1");
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOG.info("Aop modifyResourcePool exit, indexNum is {}", indexNum);
    }

    /**
     * build Modify resource pool log record
     * @param clusterId clusterId
     * @param resourcePool APIResourcePool
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyResourcePool(int clusterId,APIResourcePool resourcePool,
                                                                              String errMsg, int code,Map<String, String> errMsgArgs) {
        // Builds the record for a pool modification: RESID_OM_AUDIT_0385 on success and
        // RESID_OM_AOS_0011 on failure. The argument map and fallback handling match the create
        // builder.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.TENANT_GLOBAL_CONFIG_MODIFY);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        if (SUCCESS_CODE == code) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0385",resourcePool.getName());
        } else {
            if(errMsgArgs != null){
                auditLogDataRequest.setFailedReason(errMsg, "RESID_OM_AOS_0011",resourcePool.getName(),errMsgArgs);
            }else{
                auditLogDataRequest.setFailReason("RESID_OM_AOS_0011",resourcePool.getName());
                auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",errMsg)+auditLogDataRequest.getFailReasonEn());
                auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
            }
        }
        return auditLogDataRequest;
    }

    /**
     * update Global UserPolicy log record exception
     * @param jp join point
     * @param ex exception
     * @param userPolicy global user policy
     * @throws Throwable Throwable
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.updateGlobalUserPolicy(..)) && args(userPolicy)")
    public void updateGlobalUserPolicyWithException(JoinPoint jp, Throwable ex, APITenantGlobalUserPolicy userPolicy) throws Throwable {
        // Failure advice for updateGlobalUserPolicy. It records one finished failure entry with
        // flag "1".
        LOG.info("Update Global UserPolicy Auditor Exception Branch Enter");
        String errMsg = this.getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForUpdateGlobalUserPolicy(userPolicy,errMsg,FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * update Global UserPolicy log record
     * @param jp join point
     * @param retVal retVal
     * @param userPolicy global user policy
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.updateGlobalUserPolicy(..)) && args(userPolicy)")
    public void updateGlobalUserPolicy(JoinPoint jp, Object retVal, APITenantGlobalUserPolicy userPolicy) {
        // Success advice for updateGlobalUserPolicy. It records with flag "0".
        LOG.info("Update Global UserPolicy Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForUpdateGlobalUserPolicy(userPolicy,EMPTY_MSG,SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * build update Global UserPolicy log record
     * @param userPolicy APITenantGlobalUserPolicy
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForUpdateGlobalUserPolicy(APITenantGlobalUserPolicy userPolicy,
                                                                              String errMsg, int code) {
        // Same structure as the add-policy builder, using RESID_OM_AUDIT_0386 and
        // RESID_OM_AOS_0032.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.TENANT_GLOBAL_CONFIG_MODIFY);
        auditLogDataRequest.setSource(String.valueOf(userPolicy.getClusterId()));
        if (SUCCESS_CODE == code) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0386", userPolicy.getUserName());
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AOS_0032", userPolicy.getUserName());
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",errMsg)+auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        }
        return auditLogDataRequest;
    }


    /**
     * Delete resource pool log record
     * @param pjp       pjp
     * @param clusterId clusterId
     * @param resourcePoolName resourcePoolName
     * @throws Throwable Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.TenantController.deleteResourcePool(..)) && args(clusterId, resourcePoolName)")
    public void deleteResourcePool(ProceedingJoinPoint pjp, int clusterId, String resourcePoolName) throws Throwable {
        // Around advice for deleteResourcePool. Here the pool name comes from the path argument.
        // As in the other pool advice, a failure is written as a new record with flag "1".
        LOG.info("Delete ResourcePool Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForDeleteResourcePool(clusterId,resourcePoolName,EMPTY_MSG,SUCCESS_CODE);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest, "0");
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Exception ex) {
            LOG.info("Delete ResourcePool Auditor Exception Branch Enter");
            String errMsg = this.getErrorMsgFromException(ex);
            LOG.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest = buildAuditLogDataRequestForDeleteResourcePool(clusterId, resourcePoolName, errMsg, FAILURE_CODE);
            auditLogService.recordOperationLog(auditLogDataRequest, "1");
            processException(ex);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOG.info("Aop deleteResourcePool exit, indexNum is {}", indexNum);
    }

    /**
     * build Delete resource pool log record
     * @param clusterId clusterId
     * @param resourcePoolName resourcePoolName
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForDeleteResourcePool(int clusterId,String resourcePoolName,
                                                                              String errMsg, int code) {
        // Takes no argument map. The failure text is the localized error message followed by what
        // setFailReason produced from RESID_OM_AOS_0012 and the pool name.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.TENANT_GLOBAL_CONFIG_MODIFY);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        if (SUCCESS_CODE == code) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0387",resourcePoolName);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AOS_0012",resourcePoolName);
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",errMsg)+auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        }
        return auditLogDataRequest;
    }


    /**
     * Delete Global UserPolicy log record exception
     * @param jp join point
     * @param ex Throwable exception
     * @param userPolicy global user policy
     * @throws Throwable Throwable
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.deleteGlobalUserPolicy(..)) && args(userPolicy)")
    public void deleteGlobalUserPolicyWithException(JoinPoint jp, Throwable ex, APITenantGlobalUserPolicy userPolicy) throws Throwable {
        // Failure advice for deleteGlobalUserPolicy. It records one finished failure entry with
        // flag "1".
        LOG.info("Delete Global UserPolicy Auditor Exception Branch Enter");
        String errMsg = this.getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForDeleteGlobalUserPolicy(userPolicy,errMsg,FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Delete Global UserPolicy log record
     * @param jp join point
     * @param retVal service return value
     * @param userPolicy global user policy
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.deleteGlobalUserPolicy(..)) && args(userPolicy)")
    public void deleteGlobalUserPolicy(JoinPoint jp, Object retVal, APITenantGlobalUserPolicy userPolicy) {
        // Success advice for deleteGlobalUserPolicy. It records with flag "0".
        LOG.info("Delete Global UserPolicy Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForDeleteGlobalUserPolicy(userPolicy,EMPTY_MSG,SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * build Delete Global UserPolicy log record
     * @param userPolicy APITenantGlobalUserPolicy
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForDeleteGlobalUserPolicy(APITenantGlobalUserPolicy userPolicy,
                                                                              String errMsg, int code) {
        // Same structure as the other policy builders, using RESID_OM_AUDIT_0388 and
        // RESID_OM_AOS_0033.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.TENANT_GLOBAL_CONFIG_MODIFY);
        auditLogDataRequest.setSource(String.valueOf(userPolicy.getClusterId()));
        if (SUCCESS_CODE == code) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0388", userPolicy.getUserName());
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_AOS_0033", userPolicy.getUserName());
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",errMsg)+auditLogDataRequest.getFailReasonEn());
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        }
        return auditLogDataRequest;
    }

    /**
     * recoveryTenantData Exception record
     * @param jp join point
     * @param ex exception
     * @param clusterId clusterId
     * @param tenantRecoveryRequest APITenantDataRecoveryRequest
     * @throws Throwable Throwable
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.recoveryTenantData(..)) " +
                "&& args(clusterId, tenantRecoveryRequest)")
    public void recoveryTenantDataWithException(JoinPoint jp, Throwable ex, int clusterId,
                                                APITenantDataRecoveryRequest tenantRecoveryRequest) throws Throwable {
        // Failure advice for recoveryTenantData. The argument map is forwarded so the builder can
        // choose between its two failure forms.
        LOG.info("Recovery Tenant Data Auditor Exception Branch Enter");
        String errMsg = this.getErrorMsgFromException(ex);
        Map<String, String> errMsgArgs = this.getMapErrorArgsFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForRecoveryTenantData(clusterId, tenantRecoveryRequest,
                errMsg, errMsgArgs, FAILURE_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }


    /**
     * recovery tenant data auditlog record
     * @param jp join point
     * @param retVal retVal
     * @param clusterId clusterId
     * @param tenantRecoveryRequest APITenantDataRecoveryRequest
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.TenantController.recoveryTenantData(..)) " +
            "&& args(clusterId, tenantRecoveryRequest)")
    public void recoveryTenantData(JoinPoint jp, Object retVal, int clusterId, APITenantDataRecoveryRequest tenantRecoveryRequest) {
        // Success advice for recoveryTenantData. It records the list of recovered services with
        // flag "0".
        LOG.info("Recovery Tenant Data Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForRecoveryTenantData(clusterId, tenantRecoveryRequest,
                EMPTY_MSG, null, SUCCESS_CODE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * build Recovery tenant data log record
     * @param clusterId clusterId
     * @param tenantRecoveryRequest APITenantDataRecoveryRequest
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForRecoveryTenantData(int clusterId, APITenantDataRecoveryRequest tenantRecoveryRequest,
                                                                              String errMsg, Map<String, String> errMsgArgs, int code) {
        // Builds the RECOVERY_TENANT_DATA record from the requested services. For services HDFS
        // and Hive, detail reads "[ service name : HDFS,Hive].". An empty list gives "[ service
        // name : ].".
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RECOVERY_TENANT_DATA);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        StringBuilder detail = new StringBuilder();
        detail.append(SERVICES_NAME);
        int index = 0;
        for (String service : tenantRecoveryRequest.getServices()) {
            // index counts the services already appended, so a comma goes before every service
            // except the first.
            if (index != 0) {
                detail.append(COMMA);
            }
            detail.append(service);
            index++;
        }
        detail.append(SQUARE_BRACKETS).append(PERIOD);
        if (SUCCESS_CODE == code) {
            auditLogDataRequest.appendSuccessReason(detail.toString());
        } else {
            // With message arguments, the localized message is prepended to whatever failure
            // reason the template already holds, and detail is not used. Without arguments, detail
            // is appended after the message instead.
            if(errMsgArgs != null){
                auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",errMsg,new Object[]{errMsgArgs.get("en-us")})+auditLogDataRequest.getFailReasonEn());
                auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg,new Object[]{errMsgArgs.get("zh-cn")})+auditLogDataRequest.getFailReasonCh());
            }else{
                auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) + detail.toString());
                auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + detail.toString());
            }
        }
        return auditLogDataRequest;
    }

    /**
     * createLogicCluster
     *
     * @param pjp              pjp
     * @param clusterId        clusterId
     * @param logicCluster     APIMppLogicCluster
     * @throws Throwable Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.TenantController.createLogicCluster(..)) " +
            "&& args(clusterId, logicCluster)")
    public void createLogicCluster(ProceedingJoinPoint pjp, int clusterId, APIMppLogicCluster logicCluster) throws Throwable {
        // Around advice for createLogicCluster. If an exception occurs, the request is rebuilt
        // with FAILURE_CODE and the same entry at indexNum is updated to FAILED.
        LOG.info("Create LogicCluster Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForCreateLogicCluster(clusterId, logicCluster, EMPTY_MSG, SUCCESS_CODE);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest, "0");
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Exception e) {
            LOG.info("screateLogicCluster Auditor Exception Branch Enter");
            String errMsg = this.getErrorMsgFromException(e);
            LOG.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest = buildAuditLogDataRequestForCreateLogicCluster(clusterId, logicCluster, errMsg, FAILURE_CODE);
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(e);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOG.info("Aop createLogicCluster exit, indexNum is {}", indexNum);
    }


    /**
     * builld auditLogDataRequest for create logic cluster
     * @param clusterId        clusterId
     * @param logicCluster     APIMppLogicCluster
     * @param errMsg errMsg
     * @param code code
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForCreateLogicCluster(int clusterId, APIMppLogicCluster logicCluster,
                                                                              String errMsg, int code) {
        // Builds the MPP_LOGIC_CLUSTER_CREATED record. The service name is the cluster's MPPDB or
        // GaussDB300 component, or "" if there is none. Each language gets the RESID_OM_AUDIT_0480
        // text, the logic cluster name and its own period. On failure the localized error text
        // comes first.
        AuditLogDataRequest createLogicAuditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MPP_LOGIC_CLUSTER_CREATED);
        createLogicAuditLogDataRequest.setSource(String.valueOf(clusterId));
        String serviceName = getMPPDBServiceNameById(clusterId);
        createLogicAuditLogDataRequest.setServiceName(serviceName);
        StringBuilder detailCh = new StringBuilder();
        detailCh.append(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0480")).
                append(logicCluster.getLogicClusterName()).append(PERIOD_CH);
        StringBuilder detailEn = new StringBuilder();
        detailEn.append(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0480")).
                append(logicCluster.getLogicClusterName()).append(PERIOD);
        if (SUCCESS_CODE == code) {
            createLogicAuditLogDataRequest.appendSuccessReasonCh(detailCh.toString());
            createLogicAuditLogDataRequest.appendSuccessReasonEn(detailEn.toString());
        } else {
            createLogicAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) + detailEn.toString());
            createLogicAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + detailCh.toString());
        }
        return createLogicAuditLogDataRequest;
    }

    /**
     * switchLogicClusterMode
     *
     * @param pjp                  pjp
     * @param clusterId            clusterId
     * @param logicClusterExchange APIMppLogicClusterExchange
     * @throws Throwable Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.TenantController.switchLogicClusterMode(..)) " +
            "&& args(clusterId, logicClusterExchange)")
    public void switchLogicClusterMode(ProceedingJoinPoint pjp, int clusterId, APIMppLogicClusterExchange logicClusterExchange) throws Throwable {
        // Around advice for switchLogicClusterMode. It records before proceed and then updates the
        // entry at indexNum to COMPLETE, or to FAILED with a rebuilt failure request.
        LOG.info("switchLogicClusterMode Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForSwitchLogicClusterMode(clusterId, logicClusterExchange,
                EMPTY_MSG, SUCCESS_CODE);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest, "0");
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Exception e) {
            LOG.info("switchLogicClusterMode Auditor Exception Branch Enter");
            String errMsg = this.getErrorMsgFromException(e);
            LOG.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest = buildAuditLogDataRequestForSwitchLogicClusterMode(clusterId, logicClusterExchange, errMsg, FAILURE_CODE);
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(e);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOG.info("Aop switchLogicClusterMode exit, indexNum is {}", indexNum);
    }


    /**
     * builld auditLogDataRequest for switch logic cluster mode
     * @param clusterId            clusterId
     * @param logicClusterExchange APIMppLogicClusterExchange
     * @param errMsg errMsg
     * @param code code
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForSwitchLogicClusterMode(int clusterId, APIMppLogicClusterExchange logicClusterExchange,
                                                                                  String errMsg, int code) {
        // Builds the MPP_LOGIC_CLUSTER_SWITCH record. The success detail and the optional
        // logic-cluster text depend on the requested exchange mode.
        AuditLogDataRequest switchLogicAuditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MPP_LOGIC_CLUSTER_SWITCH);
        switchLogicAuditLogDataRequest.setSource(String.valueOf(clusterId));
        String serviceName = getMPPDBServiceNameById(clusterId);
        switchLogicAuditLogDataRequest.setServiceName(serviceName);
        StringBuilder detailEn = new StringBuilder();
        StringBuilder detailCh = new StringBuilder();
        // The mode is compared with the names Logic and Physic. Logic sets RESID_OM_AUDIT_0501 and
        // fills both detail strings. Physic sets RESID_OM_AUDIT_0502. Any other value, including
        // null, sets RESID_OM_AUDIT_0505. The last two leave the details empty.
        if (PluginConstantsResponse.ClusterPattern.Logic.name().equals(logicClusterExchange.getExchangeMode())) {
            switchLogicAuditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0501");
            String logicClusterName = logicClusterExchange.getLogicClusterName();
            // A null or empty name is recorded as lc1. A Logic switch without a name therefore
            // reads the RESID_OM_AUDIT_0480 text, then "lc1", then the period.
            if (StringUtils.isEmpty(logicClusterName)) {
                logicClusterName =  DEFAULT_LOGIC_CLUSTER_NAME;
            }
            detailCh.append(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0480")).
                    append(logicClusterName).append(PERIOD_CH);
            detailEn.append(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0480")).
                    append(logicClusterName).append(PERIOD);
        } else if (PluginConstantsResponse.ClusterPattern.Physic.name().equals(logicClusterExchange.getExchangeMode())) {
            switchLogicAuditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0502");
        } else {
            switchLogicAuditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0505");
        }

        // The success detail chosen above is set whatever the code, so a failure record still
        // carries it next to its failure reason.
        if (SUCCESS_CODE == code) {
            switchLogicAuditLogDataRequest.appendSuccessReasonCh(detailCh.toString());
            switchLogicAuditLogDataRequest.appendSuccessReasonEn(detailEn.toString());
        } else {
            switchLogicAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) + detailEn.toString());
            switchLogicAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + detailCh.toString());
        }
        return switchLogicAuditLogDataRequest;
    }


    /**
     * extendLogicCluster
     *
     * @param pjp                pjp
     * @param clusterId          clusterId
     * @param logicClusterName   logicClusterName
     * @param logicCluster       APIMppLogicClusterExtend
     * @throws Throwable Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.TenantController.extendLogicCluster(..)) " +
            "&& args(clusterId, logicClusterName, logicCluster)")
    public void extendLogicCluster(ProceedingJoinPoint pjp, int clusterId, String logicClusterName, APIMppLogicClusterExtend logicCluster) throws Throwable {
        // Around advice for extendLogicCluster. It records the pending entry and exposes its index
        // through the session before the controller runs.
        LOG.info("extendLogicCluster Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExtendLogicCluster(clusterId, logicCluster, EMPTY_MSG, SUCCESS_CODE);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest, "0");
        // The index of the pending entry is stored in the HTTP session under
        // extendlogicclusterclusterindex, before proceed, so code running later in the same
        // session can read it. This advice never reads it back.
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        httpRequest.getSession().setAttribute("extendlogicclusterclusterindex", indexNum);
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Exception e) {
            LOG.info("extendLogicCluster Auditor Exception Branch Enter");
            String errMsg = this.getErrorMsgFromException(e);
            LOG.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest = buildAuditLogDataRequestForExtendLogicCluster(clusterId, logicCluster, errMsg, FAILURE_CODE);
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(e);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOG.info("Aop extendLogicCluster exit, indexNum is {}", indexNum);
    }

    /**
     * builld auditLogDataRequest for extend logic cluster
     * @param clusterId          clusterId
     * @param logicCluster       APIMppLogicClusterExtend
     * @param errMsg errMsg
     * @param code code
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForExtendLogicCluster(int clusterId, APIMppLogicClusterExtend logicCluster,
                                                                              String errMsg, int code) {
        // Builds the MPP_LOGIC_CLUSTER_EXTEND record. It uses the MPP service name and the logic
        // cluster name from the request body.
        AuditLogDataRequest extendLogicAuditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MPP_LOGIC_CLUSTER_EXTEND);
        extendLogicAuditLogDataRequest.setSource(String.valueOf(clusterId));
        String serviceName = getMPPDBServiceNameById(clusterId);
        extendLogicAuditLogDataRequest.setServiceName(serviceName);
        // RESID_OM_AUDIT_0506 is set as success detail only when the request asks for
        // redistribution. Otherwise the template's own detail is left in place.
        if (logicCluster.isRedistributeFlag()) {
            extendLogicAuditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0506");
        }
        StringBuilder detailCh = new StringBuilder();
        detailCh.append(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0480")).
                append(logicCluster.getLogicClusterName()).append(PERIOD_CH);
        StringBuilder detailEn = new StringBuilder();
        detailEn.append(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0480")).
                append(logicCluster.getLogicClusterName()).append(PERIOD);
        if (SUCCESS_CODE == code) {
            extendLogicAuditLogDataRequest.appendSuccessReasonCh(detailCh.toString());
            extendLogicAuditLogDataRequest.appendSuccessReasonEn(detailEn.toString());
        } else {
            extendLogicAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) + detailEn.toString());
            extendLogicAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + detailCh.toString());
        }
        return extendLogicAuditLogDataRequest;
    }


    /**
     * redistributionLogicCluster
     *
     * @param pjp                pjp
     * @param clusterId          clusterId
     * @param logicClusterName   logicClusterName
     * @param logicCluster       APIMppLogicClusterRedistribution
     * @throws Throwable Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.TenantController.redistributionLogicCluster(..)) " +
            "&& args(clusterId, logicClusterName, logicCluster)")
    public void redistributionLogicCluster(ProceedingJoinPoint pjp, int clusterId, String logicClusterName, APIMppLogicClusterRedistribution logicCluster) throws Throwable {
        // Around advice for redistributionLogicCluster. The name comes from the path argument, not
        // the body.
        LOG.info("redistributionLogicCluster Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForRedistributionLogicCluster(clusterId, logicClusterName,
                EMPTY_MSG, SUCCESS_CODE);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest, "0");
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        // Like the extend advice, this stores the pending index in the session, here under
        // redistributionlogicclusterindex, before proceed.
        httpRequest.getSession().setAttribute("redistributionlogicclusterindex", indexNum);
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Exception e) {
            LOG.info("redistributionLogicCluster Auditor Exception Branch Enter");
            String errMsg = this.getErrorMsgFromException(e);
            LOG.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest = buildAuditLogDataRequestForRedistributionLogicCluster(clusterId, logicClusterName, errMsg, FAILURE_CODE);
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(e);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOG.info("Aop redistributionLogicCluster exit, indexNum is {}", indexNum);
    }


    /**
     * builld auditLogDataRequest for redistribution logic cluster
     * @param clusterId          clusterId
     * @param logicClusterName   logicClusterName
     * @param errMsg errMsg
     * @param code code
     * @return AuditLogDataRequest
     */
    private AuditLogDataRequest buildAuditLogDataRequestForRedistributionLogicCluster(int clusterId,
                                                                                      String logicClusterName,
                                                                                  String errMsg, int code) {
        // Builds the MPP_LOGIC_CLUSTER_REDISTRIBUTE record. Its detail text uses the logic cluster
        // name passed in the path.
        AuditLogDataRequest redisLogicAuditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MPP_LOGIC_CLUSTER_REDISTRIBUTE);
        redisLogicAuditLogDataRequest.setSource(String.valueOf(clusterId));
        String serviceName = getMPPDBServiceNameById(clusterId);
        redisLogicAuditLogDataRequest.setServiceName(serviceName);
        StringBuilder detailCh = new StringBuilder();
        detailCh.append(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0480")).
                append(logicClusterName).append(PERIOD_CH);
        StringBuilder detailEn = new StringBuilder();
        detailEn.append(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0480")).
                append(logicClusterName).append(PERIOD);
        if (SUCCESS_CODE == code) {
            redisLogicAuditLogDataRequest.appendSuccessReasonCh(detailCh.toString());
            redisLogicAuditLogDataRequest.appendSuccessReasonEn(detailEn.toString());
        } else {
            redisLogicAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) + detailEn.toString());
            redisLogicAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + detailCh.toString());
        }
        return redisLogicAuditLogDataRequest;
    }

    /**
     * set input parameter for auditlog
     * @param auditLogDataRequest auditlogDataRequest
     * @param errMsg error message
     * @param errMsgArgs error message args
     * @param detail detail
     */
    private void setFailReason(AuditLogDataRequest auditLogDataRequest,String errMsg, Map<String, String> errMsgArgs,StringBuilder detail){
        // Used by the allocation, queue, reset and property builders. Each language gets its
        // localized error text followed by the same detail. With an argument map, only that
        // language's entry is passed as the single format argument.
        if(errMsgArgs == null){
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg) + detail.toString());
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg) + detail.toString());
        }else{
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg,new Object[]{errMsgArgs.get("en-us")}) + detail.toString());
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg,new Object[]{errMsgArgs.get("zh-cn")}) + detail.toString());
        }
    }

    /**
     * modify Logic Cluster Properties
     *
     * @param pjp      pjp
     * @param clusterId clusterId
     * @param logicClusterName logicClusterName
     * @param apiLogicClusterProperties APILogicClusterProperty
     * @throws Throwable Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.TenantController.modifyLogicClusterProperties(..)) " +
            "&& args(clusterId, logicClusterName, apiLogicClusterProperties)")
    public void modifyLogicClusterProperties(ProceedingJoinPoint pjp, int clusterId,
                                           String logicClusterName, APILogicClusterProperty apiLogicClusterProperties) throws Throwable {
        // Around advice for modifyLogicClusterProperties. The property body is bound but not used,
        // since the record names only the logic cluster.
        LOG.info("modifyLogicClusterProperties Auditor Enter");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyLogicClusterProperties(clusterId,logicClusterName,
                EMPTY_MSG,SUCCESS_CODE);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest, "0");
        Response response = new Response();
        try {
            pjp.proceed();
        } catch (Exception e) {
            LOG.info("modifyLogicClusterProperties Auditor Exception Branch Enter");
            String errMsg = this.getErrorMsgFromException(e);
            LOG.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest = buildAuditLogDataRequestForModifyLogicClusterProperties(clusterId,logicClusterName,errMsg,FAILURE_CODE);
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            processException(e);
            return;
        }
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOG.info("Aop modifyLogicClusterProperties exit, indexNum is {}", indexNum);
    }
    /**
     * Builds the MODIFY_lOGIC_CLUSTER_PROPERTIES record. On success the per-language detail is
     * RESID_OM_AUDIT_0481 and the reason is the RESID_OM_AUDIT_0480 text with the cluster name. On
     * failure the text is RESID_OM_AUDIT_0482, then the cluster text, then the localized error
     * message, an order no other builder in this class uses.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyLogicClusterProperties(int clusterId,
                                                                                        String logicClusterName,
                                                                                        String errMsg, int code){
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MODIFY_lOGIC_CLUSTER_PROPERTIES);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        String serviceName = getMPPDBServiceNameById(clusterId);
        auditLogDataRequest.setServiceName(serviceName);
        StringBuilder detailCh = new StringBuilder();
        detailCh.append(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0480")).append(logicClusterName).append(PERIOD_CH);
        StringBuilder detailEn = new StringBuilder();
        detailEn.append(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0480")).append(logicClusterName).append(PERIOD);
        if (SUCCESS_CODE == code) {
            auditLogDataRequest.setSuccessDetailCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0481"));
            auditLogDataRequest.appendSuccessReasonCh(detailCh.toString());
            auditLogDataRequest.setSuccessDetailEn(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0481"));
            auditLogDataRequest.appendSuccessReasonEn(detailEn.toString());
        } else {
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0482") +
                    detailEn.toString() + LanguageRepository.getLanResById("en-us",errMsg));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0482") +
                    detailCh.toString() + LanguageRepository.getLanResById("zh-cn",errMsg));
        }
        return auditLogDataRequest;
    }


    /**
     * Name of the MPPDB or GaussDB300 service of the cluster, or empty if there is none.
     */
    private String getMPPDBServiceNameById(int clusterId) {
        // Finds the cluster's MPPDB or GaussDB300 service name. It returns "" when the cluster has
        // no components or none with either name.
        String serviceName = "";
        Collection<com.huawei.bigdata.om.controller.api.model.Component> components = clusterService.getServicesByClusterId(clusterId);
        if (components == null || components.isEmpty()) {
            return serviceName;
        } else {
            // Returns the first component named exactly MPPDB or GaussDB300, in the collection's
            // iteration order. StringUtils.equals handles a null component name without throwing.
            for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
                if (StringUtils.equals(component.getName(), "MPPDB")
                        || StringUtils.equals(component.getName(), "GaussDB300")) {
                    return component.getName();
                }
            }
        }
        return serviceName;
    }
}
