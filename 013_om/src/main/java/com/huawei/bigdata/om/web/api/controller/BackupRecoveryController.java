/*
 * Exposes REST endpoints for creating, changing, running and inspecting backup and recovery tasks.
 * Most endpoints run in the same order: checks through BackupRecoveryResourceService, conversion
 * from API models to controller models with BackupRecoveryConverter, and then a remote call
 * through the injected Client or the static BackupRecoveryRestTemplate. A thrown exception from
 * that call and a Response that fails checkResonse both become the same InternalServerException
 * code pair, so callers cannot tell them apart. List endpoints filter task lists in place by the
 * current request's query parameters, page them, and report the count from before paging.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.backup.BackupListRequest;
import com.huawei.bigdata.om.controller.api.common.backup.BackupRequest;
import com.huawei.bigdata.om.controller.api.common.backup.BackupTaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.RecoveryTaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.RegexpRequest;
import com.huawei.bigdata.om.controller.api.common.backup.SnapShotsRsp;
import com.huawei.bigdata.om.controller.api.common.backup.TaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupCategory;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryTask;
import com.huawei.bigdata.om.controller.api.common.license.Response;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.web.api.converter.BackupRecoveryConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.backup.APIBackRecoveryObjectType;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupBatchAction;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupConfig;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupDataList;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupEntity;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupEntitySnapShots;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPackage;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupQuery;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupQueue;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupTaskRecords;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupTasks;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupVerifyParams;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryConfig;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryEntity;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoverySnapShotQuery;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryTaskRecords;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryTaskResponse;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryTasks;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryVerifyParams;
import com.huawei.bigdata.om.web.api.service.BackupRecoveryResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.util.backup.BackupRecoveryRestTemplate;
import com.huawei.bigdata.om.web.util.backup.BackupWebUtils;

import io.netty.util.internal.StringUtil;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Keeps no per-request fields. Both injected collaborators are shared by concurrent requests, and
 * per-request inputs are read from the current servlet request through APIContextUtil.
 */
@RestController
public class BackupRecoveryController
        implements IBackupRecoveryController
{

    private static final Logger LOG = LoggerFactory.getLogger(BackupRecoveryController.class);


    /**
     * Remote client used for most operations and lookups. Deleting and modifying backup tasks and
     * verifying configs go through BackupRecoveryRestTemplate instead.
     */
    @Autowired
    private Client controllerClient;

    /**
     * Provides the existence, format, path and IP-mode checks, the cluster lookups and the paging
     * used by the endpoints below. Its check methods signal failure by throwing, except
     * checkBackupPathType, checkIpMode and checkResonse, which return booleans.
     */
    @Autowired
    private BackupRecoveryResourceService backupRecoveryService;

    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void createBackupTask(@ApiParam(value = "备份配置", required = true) @RequestBody APIBackupConfig backupConfig) {

        // A clusterId of 0 or less skips the cluster existence check, and the task is named under
        // the "OMS" scope.
        int clusterId = backupConfig.getClusterId();
        backupRecoveryService.validatorLocalDirTargetPath(backupConfig);
        // Stays "OMS" when clusterId is 0 or less, and also when the id is positive but the object
        // type is not CLUSTER.
        String clusterName = "OMS";

        if(clusterId > 0) {
            backupRecoveryService.checkClusterExist(clusterId);
            // Only the CLUSTER object type takes the cluster's real name. For example, clusterId 3
            // with any other object type still produces clusterName "OMS", while id 3 is passed on
            // to the converter and the client.
            if (APIBackRecoveryObjectType.CLUSTER.name().equals(backupConfig.getObjectType()))
            {
                clusterName = backupRecoveryService.getCluster(clusterId).getName();
            }
        }
        // The path-type check runs before the IP-mode check, so a request that fails both reports
        // only the path-type error code.
        Boolean checkResult = backupRecoveryService.checkBackupPathType(backupConfig);
        if(!checkResult){
            throw new InternalServerException("19-5000009", "RESID_OM_API_BACKUPRECOVERY_0053");
        }
        // Only backup entities are checked here, so the recovery-entity argument is null.
        boolean ipModeValidRet = backupRecoveryService.checkIpMode(backupConfig.getBackupEntities(),null);
        if(!ipModeValidRet) {
            throw new InternalServerException("19-5000003", "RESID_OM_API_BACKUPRECOVERY_0047");
        }

        // Conversion needs the resolved clusterName, so it has to come after the cluster lookup
        // above.
        BackupTask backupTask = BackupRecoveryConverter.convert2BackupTask(backupConfig, clusterId, clusterName);
        // Runs the service's task-level check on the converted task before anything is sent to the
        // controller.
        backupRecoveryService.checkBackupTask(clusterId, backupTask);

        Response createBackupTaskRsp;
        try {
            LOG.info("verify backup configs succeed, start create backup task cxf request.");
            // Creation goes through controllerClient, while modify and delete use
            // BackupRecoveryRestTemplate.
            createBackupTaskRsp = controllerClient.createBackupTask(clusterId, backupTask);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000009","RESID_OM_API_BACKUPRECOVERY_0053");
        }

        // A call that returns normally can still carry a failure. This check maps that case to the
        // same code as a thrown exception.
        if(!backupRecoveryService.checkResonse(createBackupTaskRsp)) {
            LOG.error("Error exists.");
            throw new InternalServerException("19-5000009","RESID_OM_API_BACKUPRECOVERY_0053");
        }
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteBackupTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName) {

        // Checks the format first and then existence, so a malformed name is rejected before any
        // lookup.
        backupRecoveryService.checkTaskName(taskName);
        backupRecoveryService.checkBackupTaskExist(taskName);

        // Protects the built-in default tasks. "default-12" and "default-oms" match and are
        // refused, while "default-OMS", "default-" and "default-1a" do not match. The guard comes
        // after the existence check, so an unknown default-style name fails as not found instead.
        if(taskName.matches("^default-(([0-9]+)|(oms))$")) {
            LOG.error("Failed to verify delete backup task request.");
            throw new InternalServerException("19-4000042","RESID_OM_API_BACKUPRECOVERY_0042");
        }

        Response deleteBackupTaskRsp;
        try {
            LOG.info("start handle delete task request.");
            // Deletion uses the static BackupRecoveryRestTemplate instead of controllerClient.
            deleteBackupTaskRsp = BackupRecoveryRestTemplate.deleteBackupTask(taskName);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000010","RESID_OM_API_BACKUPRECOVERY_0054");
        }

        if(!backupRecoveryService.checkResonse(deleteBackupTaskRsp)) {
            LOG.error("Error exists.");
            throw new InternalServerException("19-5000010","RESID_OM_API_BACKUPRECOVERY_0054");
        }
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyBackupTask(@ApiParam(value = "任务名称", required = true) @PathVariable ("task_name") String taskName,
                                 @ApiParam(value = "备份配置", required = true) @RequestBody APIBackupConfig backupConfig) {

        backupRecoveryService.checkTaskName(taskName);
        backupRecoveryService.checkBackupTaskExist(taskName);
        // The task of the path is the one modified, whatever name the body carries.
        backupConfig.setTaskName(taskName);
        backupRecoveryService.validatorLocalDirTargetPath(backupConfig);
        String clusterName = "OMS";
        int clusterId = backupConfig.getClusterId();
        // Unlike create, any positive clusterId takes the cluster's name, whatever the object
        // type.
        if (clusterId > 0)
        {
            backupRecoveryService.checkClusterExist(clusterId);
            clusterName = backupRecoveryService.getCluster(clusterId).getName();
        }

        // Unlike create, no checkBackupPathType step runs before the IP-mode check.
        boolean ipModeValidRet = backupRecoveryService.checkIpMode(backupConfig.getBackupEntities(),null);
        if(!ipModeValidRet) {
            throw new InternalServerException("19-5000003", "RESID_OM_API_BACKUPRECOVERY_0047");
        }

        BackupTask backupTask = BackupRecoveryConverter.convert2BackupTask(backupConfig, clusterId, clusterName);
        backupRecoveryService.checkBackupTask(clusterId, backupTask);

        Response modifyRsp;
        try {
            LOG.info("start modify backup task cxf request.");
            // The modify call is sent through BackupRecoveryRestTemplate together with the
            // resolved clusterId.
            modifyRsp = BackupRecoveryRestTemplate.modifyBackupTask(clusterId, backupTask);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000010","RESID_OM_API_BACKUPRECOVERY_0054");

        }
        if(!backupRecoveryService.checkResonse(modifyRsp)) {
            LOG.error("Error exists.");
            // Unlike the other endpoints, a failed response is turned into an exception by
            // handleErrorCode from the response's error message, not from a fixed code pair.
            BackupRecoveryConverter.handleErrorCode(modifyRsp.getErrorMsg());
        }
    }

    @ResponseStatus(HttpStatus.OK)
    public APIBackupTasks getBackupTasks() {
        List<BackupTaskProfile> backupTaskSummaries;
        try {
            // Gets every task summary. Filtering and paging are applied locally.
            backupTaskSummaries = controllerClient.getBackupTaskSummary();
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000004","RESID_OM_API_BACKUPRECOVERY_0048");
        }
        // Removes entries from the list in place, so the total count below reflects the filter.
        filterTask(backupTaskSummaries);
        List<BackupTaskProfile> pagedList = backupRecoveryService.pagingTasks(backupTaskSummaries);
        APIBackupTasks apiBackupTasks =  BackupRecoveryConverter.convert2APIBackupTasks(pagedList);
        // The total is counted after filtering and before paging. If 25 tasks pass the filter and
        // pagingTasks returns 10 of them, the response holds 10 tasks and totalCount 25.
        apiBackupTasks.setTotalCount(backupTaskSummaries.size());
        return apiBackupTasks;
    }

    /**
     * Takes a raw List so that it serves both BackupTaskProfile and RecoveryTaskProfile lists,
     * reading each element as a TaskProfile. It removes elements through the Iterator to avoid
     * ConcurrentModificationException. It only works on a request thread, because it reads query
     * parameters from the current servlet request.
     */
    private void filterTask(List taskSummaries)
    {
        // Both parameters are null when absent. With neither present, only the dangling-cluster
        // rule below applies.
        String clusterId = APIContextUtil.getHttpServletRequest().getParameter("clusterId");
        String objectType = APIContextUtil.getHttpServletRequest().getParameter("objectType");

        // A null or empty list is left as it is.
        if (CollectionUtils.isNotEmpty(taskSummaries))
        {
            Iterator<TaskProfile> iterable = taskSummaries.iterator();
            while(iterable.hasNext())
            {
                TaskProfile taskProfile=iterable.next();
                // The first rule drops any non-OMS task whose cluster no longer resolves. The
                // rules are tried in order and each task is removed by at most one of them.
                if ( !"OMS".equals(taskProfile.getClusterName()) && backupRecoveryService.getCluster(taskProfile.getClusterId()) == null)
                {
                    iterable.remove();
                }
                else if ("OMS".equals(objectType) && !"OMS".equals(taskProfile.getClusterName()))
                {
                    // objectType "OMS" keeps only tasks whose cluster name is "OMS".
                    iterable.remove();
                }
                else if(StringUtils.isNotBlank(clusterId) && (!clusterId.equals(String.valueOf(taskProfile.getClusterId()))|| "OMS".equals(taskProfile.getClusterName())))
                {
                    // A non-blank clusterId keeps only non-OMS tasks whose id matches as text. For
                    // example, clusterId "1" keeps cluster 1 tasks and drops an OMS task even if
                    // its id is also 1. A value such as " 1" never matches, because it is compared
                    // as given.
                    iterable.remove();
                }
            }
        }
    }
    @ResponseStatus(HttpStatus.OK)
    public APIBackupConfig getBackupTaskConfig(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName) {

        // Checks the format before existence, the same order as delete and modify.
        backupRecoveryService.checkTaskName(taskName);
        backupRecoveryService.checkBackupTaskExist(taskName);
        return getBackupConfig(taskName);
    }

    /**
     * Builds the API view of a stored backup task together with every category it may refer to:
     * the task's cluster categories (when that id is positive) followed by the OMS categories. Any
     * failure in the three remote calls becomes one InternalServerException.
     */
    private APIBackupConfig getBackupConfig(String backupTaskName) {
        List<BackupCategory> backupCategories = new ArrayList<>();
        BackupTask backupTask;
        try {
            backupTask = controllerClient.queryTaskConfig(backupTaskName);
            // Cluster categories are fetched only for a found task with a positive cluster id.
            // Otherwise the list starts empty and holds only OMS categories.
            if (backupTask != null && backupTask.getClusterId() > 0)
            {
                backupCategories = controllerClient.getCategories(backupTask.getClusterId());
            }
            // OMS categories are always appended, because a cluster task's config can also include
            // OMS entities.
            List<BackupCategory> backupCategoryList = controllerClient.getOMSCategories();
            // A null OMS list is skipped, so the categories list is never null when passed to the
            // converter.
            if (backupCategoryList != null) {
                backupCategories.addAll(backupCategoryList);
            }
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000003","RESID_OM_API_BACKUPRECOVERY_0047");
        }

        return BackupRecoveryConverter.convert2APIBackupConfig(backupTask, backupCategories);
    }

    @ResponseStatus(HttpStatus.ACCEPTED)
    public void batchStartBackupTask(@ApiParam(value = "批量启动任务列表", required = true) @RequestBody APIBackupBatchAction apiBackupBatchAction) {

        try {
            // Starts tasks one at a time in list order. The first failure stops the loop, and
            // tasks already started stay started. Every exception, including the
            // ResourceNotFoundException from a task with no entities, is rethrown as this single
            // code.
            for (String taskName : apiBackupBatchAction.getTasks())
            {
                startBackupTask(taskName);
            }
        }catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000011","RESID_OM_API_BACKUPRECOVERY_0055");
        }
    }

    @ResponseStatus(HttpStatus.ACCEPTED)
    public void startBackupTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName) {

        backupRecoveryService.checkBackupTaskExist(taskName);
        // Loads the full config only to confirm the task has at least one backup entity before
        // starting it.
        APIBackupConfig backupConfig = getBackupConfig(taskName);
        if (backupConfig != null && !CollectionUtils.isEmpty(backupConfig.getBackupEntities()))
        {
            Response startTaskRsp;
            try {
                startTaskRsp = controllerClient.startBackupTask(taskName);
            } catch (Exception e) {
                LOG.error("Error exists.",e);
                throw new InternalServerException("19-5000011","RESID_OM_API_BACKUPRECOVERY_0055");
            }

            if(!backupRecoveryService.checkResonse(startTaskRsp)) {
                LOG.error("Error exists.");
                throw new InternalServerException("19-5000011", "RESID_OM_API_BACKUPRECOVERY_0055");
            }

        }else{
            // A null config or an empty entity list is reported as not found, not as a server
            // error.
            throw new ResourceNotFoundException("19-4030001", "RESID_OM_API_BACKUPRECOVERY_0081");
        }
    }

    @ResponseStatus(HttpStatus.ACCEPTED)
    public void stopBackupTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName) {

        // Only existence is checked. The remote stop call does the rest.
        backupRecoveryService.checkBackupTaskExist(taskName);

        Response stopTaskRsp;
        try {
            stopTaskRsp = controllerClient.stopBackupTask(taskName);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000012","RESID_OM_API_BACKUPRECOVERY_0056");
        }

        if(!backupRecoveryService.checkResonse(stopTaskRsp)) {
            LOG.error("Error exists.");
            throw new InternalServerException("19-5000012","RESID_OM_API_BACKUPRECOVERY_0056");
        }
    }

    @ResponseStatus(HttpStatus.ACCEPTED)
    public void suspendBackupTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName) {

        backupRecoveryService.checkBackupTaskExist(taskName);

        Response suspendTaskRsp;
        try {
            // Suspending maps to the client's lock operation.
            suspendTaskRsp = controllerClient.lockBackupTask(taskName);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000013","RESID_OM_API_BACKUPRECOVERY_0057");
        }

        if(!backupRecoveryService.checkResonse(suspendTaskRsp)) {
            LOG.error("Error exists.");
            throw new InternalServerException("19-5000013","RESID_OM_API_BACKUPRECOVERY_0057");
        }
    }

    @ResponseStatus(HttpStatus.ACCEPTED)
    public void resumeBackupTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName) {

        backupRecoveryService.checkBackupTaskExist(taskName);
        Response resumeTaskRsp;
        try {
            // Resuming maps to the client's unlock operation, the counterpart of suspend.
            resumeTaskRsp = controllerClient.unlockBackupTask(taskName);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000014","RESID_OM_API_BACKUPRECOVERY_0058");
        }

        if(!backupRecoveryService.checkResonse(resumeTaskRsp)) {
            LOG.error("Error exists.");
            throw new InternalServerException("19-5000014","RESID_OM_API_BACKUPRECOVERY_0058");
        }
    }

    @ResponseStatus(HttpStatus.OK)
    public APIBackupTaskRecords getBackupTaskHistory(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName) {

        backupRecoveryService.checkBackupTaskExist(taskName);
        List<BackupRecord> backupRecords;
        try {
            // Fetches the whole history. Paging is done locally below.
            backupRecords = controllerClient.queryBackupTaskHistory(taskName);

        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000002","RESID_OM_API_BACKUPRECOVERY_0046");
        }

        List<BackupRecord> pagedList = backupRecoveryService.pagingTaskRecords(backupRecords);
        APIBackupTaskRecords apiBackupTaskRecords = BackupRecoveryConverter.convert2APIBackupTaskRecords(pagedList);
        // As with the task lists, the total is the unpaged record count, not the page size.
        apiBackupTaskRecords.setTotalCount(backupRecords.size());

        return apiBackupTaskRecords;
    }

    @ResponseStatus(HttpStatus.OK)
    public List<APIBackupEntity> getBackupEntities(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        // Here the cluster must exist for any id. No OMS exemption exists for 0 or less, which has
        // its own endpoint below.
        backupRecoveryService.checkClusterExist(clusterId);
        List<BackupCategory> backupCategories;
        try {
            // Any remote failure is reported with the same code the OMS variant uses.
            backupCategories = controllerClient.getCategories(clusterId);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000005","RESID_OM_API_BACKUPRECOVERY_0049");
        }

        return BackupRecoveryConverter.convert2APIBackupEntities(backupCategories);
    }

    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public List<APIBackupEntity> getOMSBackupEntity() {
        List<BackupCategory> backupCategories;
        try {
            // Returns the OMS-level categories in the same API entity form as the per-cluster
            // endpoint.
            backupCategories = controllerClient.getOMSCategories();
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000005","RESID_OM_API_BACKUPRECOVERY_0049");
        }

        return BackupRecoveryConverter.convert2APIBackupEntities(backupCategories);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void verifyRecoveryTaskConfig(@ApiParam(value = "恢复实体配置", required = true) @RequestBody APIRecoveryVerifyParams recoveryVerifyParams) {

        int clusterId = recoveryVerifyParams.getClusterId();
        APIRecoveryEntity apiRecoveryEntity = recoveryVerifyParams.getRecoveryEntity();

        // The single recovery entity is wrapped in a one-element list and passed as the recovery
        // side. The backup side is null.
        boolean ipModeValidRet = backupRecoveryService.checkIpMode(null, Arrays.asList(apiRecoveryEntity));
        if(!ipModeValidRet) {
            throw new InternalServerException("19-5000008", "RESID_OM_API_BACKUPRECOVERY_0052");
        }

        // Conversion happens before the cluster existence check. The full order is IP mode,
        // convert, cluster exists, config check, remote verify.
        RecoveryConfig recoveryConfig = BackupRecoveryConverter.convert2RecoveryConfig(apiRecoveryEntity);
        // Called for every clusterId, including 0 or less, unlike the create endpoints, which skip
        // it in that case.
        backupRecoveryService.checkClusterExist(clusterId);
        backupRecoveryService.checkRecoveryConfig(clusterId, recoveryConfig);

        Response verifyRsp;
        try {
            // Verification is sent through BackupRecoveryRestTemplate, the same call that backup
            // verification uses with a BackupConfig.
            verifyRsp = BackupRecoveryRestTemplate.verifyConfig(clusterId, recoveryConfig);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000017","RESID_OM_API_BACKUPRECOVERY_0061");
        }
        if(!backupRecoveryService.checkResonse(verifyRsp)) {
            LOG.error("Error exists.");
            throw new InternalServerException("19-5000017","RESID_OM_API_BACKUPRECOVERY_0061");
        }
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void createRecoveryTask(@ApiParam(value = "恢复配置", required = true) @RequestBody APIRecoveryConfig apiRecoveryConfig) {

        int clusterId = apiRecoveryConfig.getClusterId();
        String clusterName = "OMS";
        // Any positive id takes the cluster's real name whatever the object type. Ids of 0 or less
        // keep "OMS" and skip the existence check.
        if(clusterId>0)
        {
            backupRecoveryService.checkClusterExist(clusterId);
            clusterName = backupRecoveryService.getCluster(clusterId).getName();
        }

        // Only recovery entities are checked, so the backup-entity argument is null.
        boolean ipModeValidRet = backupRecoveryService.checkIpMode(null, apiRecoveryConfig.getRecoveryEntities());
        if(!ipModeValidRet) {
            throw new InternalServerException("19-5000008", "RESID_OM_API_BACKUPRECOVERY_0052");
        }

        RecoveryTask recoveryTask = BackupRecoveryConverter.convert2RecoveryTask(apiRecoveryConfig, clusterId, clusterName);
        // The converted task is checked against the cluster before being sent, just as create
        // backup does.
        backupRecoveryService.checkRecoveryTask(clusterId, recoveryTask);

        Response createRecoveryTaskRsp;
        try {
            LOG.info("verify recovery configs succeed, start create recovery task cxf request.");
            createRecoveryTaskRsp = controllerClient.createRecoveryTask(clusterId, recoveryTask);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000018","RESID_OM_API_BACKUPRECOVERY_0062");
        }

        if(!backupRecoveryService.checkResonse(createRecoveryTaskRsp)) {
            LOG.error("Error exists.");
            throw new InternalServerException("19-5000018","RESID_OM_API_BACKUPRECOVERY_0062");
        }
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteRecoveryTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName) {

        backupRecoveryService.checkTaskName(taskName);
        // Checks the format first and then existence. Recovery task names have no default-name
        // guard like the backup delete.
        backupRecoveryService.checkRecoveryTaskExist(taskName);

        Response deleteRsp;
        try {
            LOG.info("start cxf delete recovery task request.");
            deleteRsp = controllerClient.deleteRecoveryTask(taskName);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000019","RESID_OM_API_BACKUPRECOVERY_0063");
        }

        if(!backupRecoveryService.checkResonse(deleteRsp)) {
            LOG.error("Error exists.");
            throw new InternalServerException("19-5000019","RESID_OM_API_BACKUPRECOVERY_0063");
        }
    }

    @ResponseStatus(HttpStatus.OK)
    public APIRecoveryTasks getRecoveryTasks() {

        List<RecoveryTaskProfile> recoveryTaskSummaries;
        try {
            recoveryTaskSummaries = controllerClient.getRecoveryTaskSummary();
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000020","RESID_OM_API_BACKUPRECOVERY_0064");
        }
        filterTask(recoveryTaskSummaries);
        // Filtering and totals follow the same rules as getBackupTasks, using the shared
        // filterTask.
        List<RecoveryTaskProfile> pagedList = backupRecoveryService.pagingTasks(recoveryTaskSummaries);
        APIRecoveryTasks apiRecoveryTasks = BackupRecoveryConverter.convert2APIRecoveryTasks(pagedList);
        apiRecoveryTasks.setTotalCount(recoveryTaskSummaries.size());

        return apiRecoveryTasks;
    }

    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIRecoveryTaskResponse startRecoveryTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName) {

        // Each recovery endpoint that takes a task name checks the format before existence.
        backupRecoveryService.checkTaskName(taskName);
        backupRecoveryService.checkRecoveryTaskExist(taskName);
        Response startTaskRsp;
        try {
            LOG.info("start cxf start recovery task request.");
            startTaskRsp = controllerClient.startRecoveryTask(taskName);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000015","RESID_OM_API_BACKUPRECOVERY_0059");
        }

        if(!backupRecoveryService.checkResonse(startTaskRsp)) {
            LOG.error("Error exists.");
            throw new InternalServerException("19-5000015","RESID_OM_API_BACKUPRECOVERY_0059");
        }

        // The response body is built from the same Response that passed checkResonse.
        return BackupRecoveryConverter.convert2APIRecoveryTaskResponse(startTaskRsp);
    }

    @ResponseStatus(HttpStatus.ACCEPTED)
    public void stopRecoveryTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName) {

        backupRecoveryService.checkTaskName(taskName);
        backupRecoveryService.checkRecoveryTaskExist(taskName);
        // Logged after both checks pass, just before the remote call.
        LOG.info("start cxf stop recovery task request.");

        Response stopTaskRsp;
        try {
            stopTaskRsp = controllerClient.stopRecoveryTask(taskName);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000016","RESID_OM_API_BACKUPRECOVERY_0060");
        }

        if(!backupRecoveryService.checkResonse(stopTaskRsp)) {
            LOG.error("Error exists.");
            throw new InternalServerException("19-5000016","RESID_OM_API_BACKUPRECOVERY_0060");
        }
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void verifyBackupTaskConfig(@ApiParam(value = "备份实体配置", required = true) @RequestBody APIBackupVerifyParams backupVerifyParams) {

        APIBackupEntity backupEntity = backupVerifyParams.getBackupEntity();
        int clusterId = backupVerifyParams.getClusterId();
        String name = backupEntity.getName();
        String taskName = backupVerifyParams.getTaskName();

        // The task name is optional here. It is format-checked only when present, and the
        // converter receives it as given, even if empty.
        if(!StringUtils.isEmpty(taskName))
        {
            backupRecoveryService.checkTaskName(taskName);
        }

        // MPPDB and GaussDB300 entities require a non-empty localDir target path. A missing path
        // config or localDir counts as an empty target path.
        if ("MPPDB".equals(name) || StringUtils.equals("GaussDB300", name))
        {
            // Both null checks are needed before reading the target path. Without them a missing
            // pathConfig or localDir would throw NullPointerException instead of the parameter
            // error.
            String targetPath = (backupEntity.getPathConfig() == null || backupEntity.getPathConfig().getLocalDir() == null)
                    ? null : backupEntity.getPathConfig().getLocalDir().getTargetPath();
            if(StringUtil.isNullOrEmpty(targetPath))
            {
                LOG.error("localDir.targetPath cannot be empty");
                throw new InvalidParameterException("19-4000012", "RESID_OM_API_BACKUPRECOVERY_0012");
            }
        }

        // The single backup entity is wrapped in a list and passed as the backup side. The
        // recovery side is null.
        boolean ipModeValidRet = backupRecoveryService.checkIpMode(Arrays.asList(backupEntity), null);
        if (!ipModeValidRet) {
            throw new InternalServerException("19-5000003", "RESID_OM_API_BACKUPRECOVERY_0047");
        }

        // This target-path check applies to every entity type and returns an invalid-parameter
        // error. The earlier check is limited to MPPDB and GaussDB300.
        boolean targetPathValidRet = BackupWebUtils.isValidBackupTargetPath(backupEntity);
        if (!targetPathValidRet) {
            throw new InvalidParameterException("19-4000012","RESID_OM_API_BACKUPRECOVERY_0012");
        }

        BackupConfig backupConfig = BackupRecoveryConverter.convert2BackupConfig(backupEntity, taskName);
        // Cluster existence is checked after conversion and before updateBackupConfig, for any id,
        // including 0 or less.
        backupRecoveryService.checkClusterExist(clusterId);
        // The converted config goes to updateBackupConfig before it is sent for verification, so
        // the remote side receives it as that call leaves it.
        backupRecoveryService.updateBackupConfig(backupConfig);

        Response verifyRsp;
        try {
            // Uses the same static verifyConfig as recovery verification, here with a
            // BackupConfig.
            verifyRsp = BackupRecoveryRestTemplate.verifyConfig(clusterId, backupConfig);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000001","RESID_OM_API_BACKUPRECOVERY_0045");
        }

        if (!backupRecoveryService.checkResonse(verifyRsp)) {
            LOG.error("Error exists.");
            throw new InternalServerException("19-5000001","RESID_OM_API_BACKUPRECOVERY_0045");
        }
    }

    @ResponseStatus(HttpStatus.OK)
    public APIBackupDataList queryBackupData(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
                                             @ApiParam(value = "过滤条件", required = true) @RequestBody APIBackupQuery backupQuery) {

        // Converted before the cluster and regexp checks, so the checks run on the controller-side
        // request.
        RegexpRequest regexpRequest = BackupRecoveryConverter.convert2RegexpRequest(backupQuery);
        backupRecoveryService.checkClusterExist(clusterId);
        backupRecoveryService.checkRegexpRequest(regexpRequest);

        // Defaults to a regexp query. It switches to a direct listing only for exactly one filter
        // entry whose parent dir splits on "/" into at least two parts and whose regexp is exactly
        // ".*". "/hbase" splits into ["", "hbase"], length 2, and is listed directly. "hbase"
        // gives length 1, and "/" gives length 0 because trailing empty parts are dropped, so both
        // stay regexp queries.
        boolean regexQuery = true;
        // Stays empty unless there is exactly one filter entry, and it is used only on the
        // direct-listing path.
        String dir = "";
        if (regexpRequest.getRegexpDataList().size() == 1) {
            dir = regexpRequest.getRegexpDataList().get(0).getParentDir();
            String regex = regexpRequest.getRegexpDataList().get(0).getRegexp();
            int dirDepth = dir.split("/").length;
            if (dirDepth >= 2 && regex.equals(".*")) {
                regexQuery = false;
            }
        }
        List<DataDirInfo> dataList = new ArrayList<>();
        try {
            if (!regexQuery) {
                // The direct listing takes a data source converted from the query's data type,
                // plus the entity name and name service from the query body.
                String dataSource = BackupRecoveryConverter.convert2DataSource(backupQuery.getDataType());
                DataDirInfo dataDirInfo = controllerClient.getDataList(clusterId, backupQuery.getEntityName(), dir,
                        backupQuery.getNameService(), dataSource);
                // The single directory result is wrapped in a list so that both branches feed the
                // same converter.
                dataList.add(dataDirInfo);
            } else {
                // Replaces the empty list with the client's result for the regexp path.
                dataList = controllerClient.queryDataListByregexp(clusterId, regexpRequest);
            }
        } catch (Exception e) {

            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000006","RESID_OM_API_BACKUPRECOVERY_0050");
        }

        return BackupRecoveryConverter.convert2APIBackupDataList(dataList);
    }

    @ResponseStatus(HttpStatus.OK)
    public List<APIBackupQueue> getQueues(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {

        // The cluster must exist for any id, including 0 or less.
        backupRecoveryService.checkClusterExist(clusterId);
        ListString queues;
        try {
            // Any remote failure maps to one error code, and the queue names are converted
            // unchanged by this method.
            queues = controllerClient.queryBackupRecoveryQueue(clusterId);
        } catch (Exception e) {

            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000007","RESID_OM_API_BACKUPRECOVERY_0051");
        }

        return BackupRecoveryConverter.convert2APIBackupQueueList(queues);
    }

    @ResponseStatus(HttpStatus.OK)
    public APIRecoveryConfig getRecoveryTaskConfig(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName) {

        backupRecoveryService.checkTaskName(taskName);
        backupRecoveryService.checkRecoveryTaskExist(taskName);

        // Starts empty. The cluster's categories replace it for a positive id, and the OMS
        // categories are always appended after.
        List<BackupCategory> backupCategories = new ArrayList<>();
        RecoveryTask recoveryTask;
        try {
            recoveryTask = controllerClient.queryRecoveryTask(taskName);
            if(recoveryTask.getClusterId() > 0)
            {
                backupCategories = controllerClient.getCategories(recoveryTask.getClusterId());
            }
            // Unlike getBackupConfig, the OMS categories are appended here without a null check.
            backupCategories.addAll(controllerClient.getOMSCategories());
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000008","RESID_OM_API_BACKUPRECOVERY_0052");
        }

        // The cluster id is passed separately along with the task it came from.
        return BackupRecoveryConverter.convert2APIRecoveryConfig(recoveryTask, backupCategories,recoveryTask.getClusterId());
    }

    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIRecoveryTaskResponse retryRecoveryTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName) {

        backupRecoveryService.checkTaskName(taskName);
        // Retry has the same preconditions as start: a valid name for an existing recovery task.
        backupRecoveryService.checkRecoveryTaskExist(taskName);
        Response rsp;
        try {
            LOG.info("start cxf retry recovery task request.");
            rsp = controllerClient.retryRecoveryTask(taskName);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            // Uses the same code pair that verifyBackupTaskConfig uses for its failures.
            throw new InternalServerException("19-5000001","RESID_OM_API_BACKUPRECOVERY_0045");
        }

        if(!backupRecoveryService.checkResonse(rsp)) {
            LOG.error("Error exists.");
            throw new InternalServerException("19-5000001","RESID_OM_API_BACKUPRECOVERY_0045");
        }

        // Returns the converted retry response, built the same way as in startRecoveryTask.
        return BackupRecoveryConverter.convert2APIRecoveryTaskResponse(rsp);
    }

    @ResponseStatus(HttpStatus.OK)
    public APIRecoveryTaskRecords getRecoveryTaskRecords(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName) {

        backupRecoveryService.checkTaskName(taskName);
        backupRecoveryService.checkRecoveryTaskExist(taskName);
        List<RecoveryRecord> recoveryRecords;
        try {
            recoveryRecords = controllerClient.queryRecoveryTaskHistory(taskName);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000021","RESID_OM_API_BACKUPRECOVERY_0065");
        }

        // Paging and totalCount follow the same rule as backup history: the page is returned and
        // the full count is reported.
        List<RecoveryRecord> pagedList = backupRecoveryService.pagingTaskRecords(recoveryRecords);
        APIRecoveryTaskRecords apiRecoveryTaskRecords = BackupRecoveryConverter.convert2APIRecoveryTaskRecords(pagedList);
        apiRecoveryTaskRecords.setTotalCount(recoveryRecords.size());

        return apiRecoveryTaskRecords;
    }

    @ResponseStatus(HttpStatus.OK)
    public List<APIBackupEntitySnapShots> getTaskSnapshots(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName) {

        backupRecoveryService.checkTaskName(taskName);
        backupRecoveryService.checkBackupTaskExist(taskName);
        BackupTask backupTask;
        List<SnapShotsRsp> snapShotsRspList;
        try {
            // The stored task is fetched first, because the snapshot lookup needs its cluster id.
            backupTask = controllerClient.queryTaskConfig(taskName);
            snapShotsRspList = controllerClient.getSnapShotsByTaskName(backupTask.getClusterId(), taskName);
        } catch (Exception e) {
            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000022","RESID_OM_API_BACKUPRECOVERY_0066");
        }
        // Runs outside the try block and also receives controllerClient. Any exception from the
        // converter is not translated to the snapshot error code.
        List<APIBackupEntitySnapShots> apiBackupEntitySnapShotsList = BackupRecoveryConverter.convert2APIBackupEntitySnapShotsList(backupTask.getClusterId(),taskName,snapShotsRspList,backupTask,controllerClient);

        return apiBackupEntitySnapShotsList;
    }

    @ResponseStatus(HttpStatus.OK)
    public APIBackupEntitySnapShots getRemoteTaskSnapshots( @ApiParam(value = "快照查询条件", required = true) @RequestBody APIRecoverySnapShotQuery snapshotQuery) {

        // Integer.valueOf throws NumberFormatException for a non-numeric id before any cluster
        // check runs.
        int clusterId = Integer.valueOf(snapshotQuery.getClusterId());
        backupRecoveryService.checkClusterExist(clusterId);
        BackupRequest backupRequest = BackupRecoveryConverter.convert2BackupRequest(snapshotQuery);
        // The backup path is checked after conversion and before any remote call.
        backupRecoveryService.checkBackupPath(backupRequest.getBackupPath());

        ListString dataList = new ListString();
        Map<String,List<String>> recoveryMap = new HashMap<>();
        try {
            ListString recoverySnapShots = controllerClient.getRecoveryDataSnapshots(clusterId,backupRequest);
            // A null snapshot list leaves the map empty, so an empty result is returned.
            if (recoverySnapShots !=null){
                for (String snapshotName : recoverySnapShots.getList()){
                    // Makes one remote call per snapshot name. Each data list is stored under its
                    // snapshot name, and a duplicate name replaces the earlier entry.
                    dataList = controllerClient.getRecoveryDataList(clusterId, backupRequest, snapshotName);
                    recoveryMap.put(snapshotName,dataList.getList());
                }
            }
        } catch (Exception e) {

            LOG.error("Error exists.",e);
            throw new InternalServerException("19-5000023","RESID_OM_API_BACKUPRECOVERY_0067");
        }
        return BackupRecoveryConverter.convert2APIBackupEntitySnapShots(recoveryMap);
    }

    @ResponseStatus(HttpStatus.OK)
    public List<APIBackupPackage> retrieveLocalBackupPackages(@ApiParam(value = "集群Id", required = true)@PathVariable("cluster_id") int clusterId)
    {
        // Only positive ids are checked. An id of 0 or less is passed on to the client unchecked.
        if(clusterId > 0)
        {
            backupRecoveryService.checkClusterExist(clusterId);
        }
        // Read from the query string and null when absent. The converter receives it as it is.
        String entityName = APIContextUtil.getHttpServletRequest().getParameter("entity_name");
        BackupListRequest backupListRequest = BackupRecoveryConverter.convert2BackupListRequest(entityName);
        ListString backupList;
        try
        {
            // A failure of the list call maps to one error code. The package list is converted as
            // returned.
            backupList = controllerClient.getBackupList(clusterId, backupListRequest);
        }
        catch (Exception e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("19-5000024", "RESID_OM_API_BACKUPRECOVERY_0068");
        }
        return BackupRecoveryConverter.convert2APIBackupPackageList(backupList);
    }
}
