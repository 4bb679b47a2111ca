/*
 * Declares the HTTP calls for backup and recovery: browsing categories and data, creating,
 * modifying, running, stopping, locking and deleting tasks, and reading their history, details,
 * snapshots and progress. Most task commands name the task only by the taskName query string and
 * answer with a common Response bean, while creation, modification and verification send a task or
 * config bean as the XML body together with clusterId. Several reads take startTime to choose one
 * run of a task.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.backup.BackupListRequest;
import com.huawei.bigdata.om.controller.api.common.backup.BackupRequest;
import com.huawei.bigdata.om.controller.api.common.backup.BackupTaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.GetBackupDetailRsp;
import com.huawei.bigdata.om.controller.api.common.backup.RecoveryTaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.RegexpRequest;
import com.huawei.bigdata.om.controller.api.common.backup.SnapShotsRsp;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupCategory;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.ConfigExecuteInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryTask;
import com.huawei.bigdata.om.controller.api.common.data.BackupRsp;
import com.huawei.bigdata.om.controller.api.common.license.Response;
import com.huawei.bigdata.om.controller.api.model.ListString;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Backup and recovery tasks, their configuration, records and data.
 * The controller serves it under backup and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("backup")
public interface IBackupService {
    /**
     * No input; the recovery counterpart is getRecoveryTaskSummary.
     */
    @GET
    @Path("/getBackupTaskSummary")
    @Produces(MediaType.APPLICATION_XML)
    List<BackupTaskProfile> getBackupTaskSummary();

    /**
     * clusterId selects the cluster's categories, while getOMSCategories below takes no cluster at
     * all.
     */
    @GET
    @Path("/getCategories")
    @Produces(MediaType.APPLICATION_XML)
    List<BackupCategory> getCategories(@QueryParam("clusterId") int clusterId);

    @GET
    @Path("/getOMSCategories")
    @Produces(MediaType.APPLICATION_XML)
    List<BackupCategory> getOMSCategories();

    /**
     * A POST without a body; the task is identified only by its name.
     */
    @POST
    @Path("/startBackupTask")
    @Produces(MediaType.APPLICATION_XML)
    Response startBackupTask(@QueryParam("taskName") String taskName);

    /**
     * Returns the same BackupTask type that createBackupTask and modifyBackupTask accept.
     */
    @GET
    @Path("/queryTaskConfig")
    @Produces(MediaType.APPLICATION_XML)
    BackupTask queryTaskConfig(@QueryParam("taskName") String taskName);

    /**
     * clusterId comes from the query while the task is the XML body.
     */
    @POST
    @Path("/createBackupTask")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Response createBackupTask(@QueryParam("clusterId") int clusterId, BackupTask task);

    @GET
    @Path("/queryBackupTaskHistory")
    @Produces(MediaType.APPLICATION_XML)
    List<BackupRecord> queryBackupTaskHistory(@QueryParam("taskName") String taskName);

    /**
     * Five query strings plus clusterId, and any absent string binds to null; the category query
     * name is cateGoryName, matched case-sensitively as declared.
     */
    @GET
    @Path("/getDataList")
    @Produces(MediaType.APPLICATION_XML)
    DataDirInfo getDataList(@QueryParam("clusterId") int clusterId, @QueryParam("cateGoryName") String cateGoryName, @QueryParam("pResource") String pResource, @QueryParam("roleInstanceName") String roleInstanceName, @QueryParam("dataSource") String dataSource);

    @POST
    @Path("/modifyBackupTask")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Response modifyBackupTask(@QueryParam("clusterId") int clusterId, BackupTask backupTask);

    /**
     * startTime is a boxed Long, so an absent value binds to null here, while quickRecoveryTask
     * and getRecoveryRecordDetails use a primitive long and get 0.
     */
    @GET
    @Path("/getBackupRecordDtails")
    @Produces(MediaType.APPLICATION_XML)
    GetBackupDetailRsp getBackupRecordDtails(@QueryParam("clusterId") int clusterId, @QueryParam("taskName") String taskName, @QueryParam("startTime") Long startTime);

    /**
     * Like startBackupTask, a bodyless POST keyed by taskName.
     */
    @POST
    @Path("/stopBackupTask")
    @Produces(MediaType.APPLICATION_XML)
    Response stopBackupTask(@QueryParam("taskName") String taskName);

    /**
     * RecoveryTask body plus a clusterId query value; queryRecoveryTask returns the same type.
     */
    @POST
    @Path("/createRecoveryTask")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Response createRecoveryTask(@QueryParam("clusterId") int clusterId, RecoveryTask task);

    /**
     * This and the next three recovery commands are bodyless POSTs keyed by taskName and answering
     * with Response.
     */
    @POST
    @Path("/startRecoveryTask")
    @Produces(MediaType.APPLICATION_XML)
    Response startRecoveryTask(@QueryParam("taskName") String taskName);

    @POST
    @Path("/stopRecoveryTask")
    @Produces(MediaType.APPLICATION_XML)
    Response stopRecoveryTask(@QueryParam("taskName") String taskName);

    @POST
    @Path("/retryRecoveryTask")
    @Produces(MediaType.APPLICATION_XML)
    Response retryRecoveryTask(@QueryParam("taskName") String taskName);

    @POST
    @Path("/deleteRecoveryTask")
    @Produces(MediaType.APPLICATION_XML)
    Response deleteRecoveryTask(@QueryParam("taskName") String taskName);

    /**
     * startTime is a primitive long, so when absent it binds to 0, not null.
     */
    @POST
    @Path("/quickRecoveryTask")
    @Produces(MediaType.APPLICATION_XML)
    Response quickRecoveryTask(@QueryParam("clusterId") int clusterId, @QueryParam("taskName") String taskName, @QueryParam("startTime") long startTime);

    /**
     * Shares GetBackupDetailRsp with getBackupRecordDtails, but its startTime is a primitive long.
     */
    @GET
    @Path("/getRecoveryRecordDetails")
    @Produces(MediaType.APPLICATION_XML)
    GetBackupDetailRsp getRecoveryRecordDetails(@QueryParam("clusterId") int clusterId, @QueryParam("taskName") String taskName, @QueryParam("startTime") long startTime);

    /**
     * No input; the counterpart of getBackupTaskSummary for recovery tasks.
     */
    @GET
    @Path("/getRecoveryTaskSummary")
    @Produces(MediaType.APPLICATION_XML)
    List<RecoveryTaskProfile> getRecoveryTaskSummary();

    @GET
    @Path("/queryRecoveryTask")
    @Produces(MediaType.APPLICATION_XML)
    RecoveryTask queryRecoveryTask(@QueryParam("taskName") String taskName);

    /**
     * A bodyless POST keyed by taskName, like the recovery delete.
     */
    @POST
    @Path("/deleteBackupTask")
    @Produces(MediaType.APPLICATION_XML)
    Response deleteBackupTask(@QueryParam("taskName") String taskName);

    /**
     * Pairs with unlockBackupTask; both are bodyless POSTs keyed by taskName.
     */
    @POST
    @Path("/lockBackupTask")
    @Produces(MediaType.APPLICATION_XML)
    Response lockBackupTask(@QueryParam("taskName") String taskName);

    @POST
    @Path("/unlockBackupTask")
    @Produces(MediaType.APPLICATION_XML)
    Response unlockBackupTask(@QueryParam("taskName") String taskName);

    /**
     * A lookup sent as a POST because BackupRequest travels as the body.
     */
    @POST
    @Path("/getRecoveryDataSnapshots")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ListString getRecoveryDataSnapshots(@QueryParam("clusterId") int clusterId, BackupRequest backupRequest);

    /**
     * The snapshot is chosen by the snapShopt query name, spelled as declared, alongside the same
     * BackupRequest body that getRecoveryDataSnapshots takes.
     */
    @POST
    @Path("/getRecoveryDataList")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ListString getRecoveryDataList(@QueryParam("clusterId") int clusterId, BackupRequest backupRequest, @QueryParam("snapShopt") String snapShopt);

    /**
     * Sends a RecoveryConfig body for the cluster and answers with Response.
     */
    @POST
    @Path("/verifyRecovery")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Response verifyRecovery(@QueryParam("clusterId") int clusterId, RecoveryConfig recoveryConfig);

    /**
     * Returns the SnapShotsRsp entries for taskName in the given cluster.
     */
    @GET
    @Path("/getSnapShotsByTaskName")
    @Produces(MediaType.APPLICATION_XML)
    List<SnapShotsRsp> getSnapShotsByTaskName(@QueryParam("clusterId") int clusterId, @QueryParam("taskName") String taskName);

    /**
     * taskType is a separate query string beside taskName, and both bind to null when absent.
     */
    @POST
    @Path("/requestBackupProgress")
    @Produces(MediaType.APPLICATION_XML)
    BackupRsp requestBackupProgress(@QueryParam("taskName") String taskName, @QueryParam("taskType") String taskType);

    /**
     * Four strings plus clusterId; here the category query name is categoryName, unlike
     * cateGoryName in getDataList.
     */
    @GET
    @Path("/getLocalSnapShotDataList")
    @Produces(MediaType.APPLICATION_XML)
    ListString getLocalSnapShotDataList(@QueryParam("clusterId") int clusterId, @QueryParam("taskName") String taskName, @QueryParam("snapShotName") String snapShotName, @QueryParam("categoryName") String categoryName, @QueryParam("dataSource") String dataSource);

    /**
     * The recovery counterpart of queryBackupTaskHistory, listing RecoveryRecord entries.
     */
    @GET
    @Path("/queryRecoveryTaskHistory")
    @Produces(MediaType.APPLICATION_XML)
    List<RecoveryRecord> queryRecoveryTaskHistory(@QueryParam("taskName") String taskName);

    /**
     * The backup counterpart of verifyRecovery, with a BackupConfig body.
     */
    @POST
    @Path("/verifyBackup")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Response verifyBackup(@QueryParam("clusterId") int clusterId, BackupConfig backupConfig);

    /**
     * Returns a list of DataDirInfo, whereas getDataList returns a single one.
     */
    @POST
    @Path("/queryDataListByregexp")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<DataDirInfo> queryDataListByregexp(@QueryParam("clusterId") int clusterId, RegexpRequest regexpRequest);

    /**
     * startTime is a boxed Long as in getBackupRecordDtails, so an absent value means null.
     */
    @GET
    @Path("/getBackupConfigExecuteInfo")
    @Produces(MediaType.APPLICATION_XML)
    List<ConfigExecuteInfo> getBackupConfigExecuteInfo(@QueryParam("clusterId") int clusterId, @QueryParam("taskName") String taskName, @QueryParam("startTime") Long startTime);

    /**
     * BackupListRequest body plus a clusterId query value; the result is a ListString.
     */
    @POST
    @Path("/getBackupList")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ListString getBackupList(@QueryParam("clusterId") int clusterId, BackupListRequest request);

    /**
     * Only clusterId is sent; the queue comes back as a ListString.
     */
    @GET
    @Path("/queryBackupRecoveryQueue")
    @Produces(MediaType.APPLICATION_XML)
    ListString queryBackupRecoveryQueue(@QueryParam("clusterId") int clusterId);
}
