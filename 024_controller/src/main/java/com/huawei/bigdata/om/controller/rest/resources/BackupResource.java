/*
 * Serves the backup and recovery API by passing most calls straight to the injected
 * BackupRecoveryService and reshaping what comes back. Task lookups blank the password of CIFS
 * path configs before returning them. History queries copy each record into a new bean, and backup
 * history is sorted newest first. Directory listings are wrapped in DataDirInfo trees, and parse
 * turns a parent path into a chain of single-child nodes. Progress polling goes to
 * BackupRecoveryUtils with a bounded retry. The queue query exports cluster configs to a temp
 * directory and reads queue names from them with HdfsClient.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.controller.api.common.backup.BackupListRequest;
import com.huawei.bigdata.om.controller.api.common.backup.BackupRequest;
import com.huawei.bigdata.om.controller.api.common.backup.BackupTaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.GetBackupDetailRsp;
import com.huawei.bigdata.om.controller.api.common.backup.RecoveryTaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.RegexpRequest;
import com.huawei.bigdata.om.controller.api.common.backup.SnapShotsRsp;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupCategory;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPathType;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.ConfigExecuteInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.RegexpData;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupRecoveryUtils;
import com.huawei.bigdata.om.controller.api.common.data.BackupRsp;
import com.huawei.bigdata.om.controller.api.common.license.Response;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.service.IBackupService;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.service.BackupRecoveryService;
import com.huawei.hadoop.adapter.backup.util.HdfsClient;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BackupResource implements IBackupService {

    private static final Logger LOG = LoggerFactory.getLogger(BackupResource.class);

    /**
     * Number of progress attempts made by requestBackupProgress; the fallback error message
     * hard-codes the same count of 3.
     */
    private static final int BACKUP_RETRYTIMES = 3;

    @Autowired
    BackupRecoveryService backupRecoveryService;
    @Autowired
    StackDefinitions stackDefinitions;

    @Override
    public List<BackupTaskProfile> getBackupTaskSummary() {
        return backupRecoveryService.getBackupTaskProfiles();
    }

    @Override
    public List<BackupCategory> getCategories(int clusterId) {
        return backupRecoveryService.getCategories(clusterId);
    }

    @Override
    public List<BackupCategory> getOMSCategories() {
        return backupRecoveryService.getOMSCategories();
    }

    @Override
    public Response startBackupTask(String taskName) {
        return backupRecoveryService.startBackupTask(taskName);
    }

    /**
     * Blanks the CIFS password on newCopy() of the stored task, not on the object the service
     * returned. An unknown name is logged and yields an empty BackupTask rather than null, so
     * callers can't test for null to detect a missing task.
     */
    @Override
    public BackupTask queryTaskConfig(String taskName) {
        BackupTask storedTask = backupRecoveryService.getBackupTask(taskName);
        BackupTask backupTask = storedTask == null ? null : storedTask.newCopy();
        if(backupTask != null) {
            for (BackupConfig backupConfig : backupTask.getBackupConfigs()) {
                // Only CIFS path configs have their user password set to the empty string; other
                // path types keep theirs.
                if (BackupPathType.CIFS.getValue().equals(backupConfig.getPathConfig().getPathType())) {
                    backupConfig.getPathConfig().setUserPassword("");
                }
            }
            return backupTask;
        } else {
            LOG.error("Cannot find task, name is {}.", taskName);
            return new BackupTask();
        }
    }

    @Override
    public Response createBackupTask(int clusterId, BackupTask task) {
        return backupRecoveryService.createBackupTask(task);
    }

    /**
     * Returns copies of the task's backup records, ordered by start time with the newest first.
     */
    @Override
    public List<BackupRecord> queryBackupTaskHistory(String taskName) {
        List<BackupRecord> historyList = new ArrayList<BackupRecord>();
        List<BackupRecord> retList = new ArrayList<BackupRecord>();
        // Any failure from the service is logged and leaves historyList as the empty list, so the
        // caller gets an empty result instead of an error.
        try {
            historyList = backupRecoveryService.getBackupTaskRecords(taskName);
        }catch (Throwable e){
            LOG.error("Exception : ", e);
        }
        Collections.sort(historyList, new Comparator<BackupRecord>() {
            @Override
            public int compare(BackupRecord left, BackupRecord right) {
                // Right is compared with left to sort in descending order: start times 100 and 200
                // come out as 200, then 100.
                return Long.valueOf(right.getStartTime()).compareTo(Long.valueOf(left.getStartTime()));
            }
        });

        for(BackupRecord record : historyList){
            BackupRecord cloneRecord = new BackupRecord();
            try {
                // BeanUtils takes the destination first. A record whose properties can't be copied
                // is logged and left out, so the result can be shorter than the history.
                BeanUtils.copyProperties(cloneRecord,record);
            } catch (IllegalAccessException | InvocationTargetException e) {
                LOG.error("copy properties Exception : ", e);
                continue;
            }
            retList.add(cloneRecord);
        }
        LOG.info("BackupRecord List size is {}.", retList.size());
        return retList;
    }

    /**
     * Wraps the service's listing in a single root node named pResource. Any exception or a null
     * listing makes the method return null.
     */
    @Override
    public DataDirInfo getDataList(int clusterId, String cateGoryName, String pResource, String roleInstanceName, String dataSource) {
    	
    	LOG.info("enter get data config.");
    	DataDirInfo data = null;
    	List<DataDirInfo> dataList  = null;
    	
    	
		try {
			// The service takes dataSource before pResource, which differs from this method's own
			// parameter order.
			dataList = backupRecoveryService.getServiceDataList(clusterId, cateGoryName, dataSource,pResource, roleInstanceName);
		} catch (Throwable e) {
			LOG.error("throw exception ",e);
		}
        
        if(null != dataList){
        	data = new DataDirInfo();
        	data.setName(pResource);
        	data.setChildren(dataList);
        	LOG.debug("data list is {}.",dataList);
        }
        else{
        	data = null;
        }

    	LOG.info("leave get data config.");
        return data;
    }

    @Override
    public Response modifyBackupTask(int clusterId, BackupTask backupTask) {
        return backupRecoveryService.modifyBackupTask(backupTask.getTaskName(),backupTask );
    }

    @Override
    public GetBackupDetailRsp getBackupRecordDtails(int clusterId, String taskName, Long startTime) {
        String recordDetails = backupRecoveryService.getBackupTaskDetail(taskName,startTime);
        GetBackupDetailRsp rsp = new GetBackupDetailRsp();
        rsp.setDetails(recordDetails);
        return rsp;
    }

    @Override
    public Response stopBackupTask(String taskName) {
        return backupRecoveryService.stopBackupTask(taskName);
    }

    @Override
    public Response createRecoveryTask(int clusterId,RecoveryTask task) {
        return backupRecoveryService.createRecoveryTask(task);
    }

    @Override
    public Response startRecoveryTask(String taskName) {
        return backupRecoveryService.startRecoveryTask(taskName);
    }


    @Override
    public Response stopRecoveryTask(String taskName) {
        return backupRecoveryService.stopRecoveryTask(taskName);
    }

    /**
     * Retrying runs the same service call as startRecoveryTask.
     */
    @Override
    public Response retryRecoveryTask(String taskName) {
        return backupRecoveryService.startRecoveryTask(taskName);

    }

    @Override
    public Response deleteRecoveryTask(String taskName) {
        return backupRecoveryService.deleteRecoveryTask(taskName);
    }

    @Override
    public Response quickRecoveryTask(int clusterId, String taskName, long startTime) {
        return backupRecoveryService.quickRecoveryTask(taskName);
    }

    @Override
    public GetBackupDetailRsp getRecoveryRecordDetails(int clusterId, String taskName, long startTime) {
        String recordDetails = backupRecoveryService.getRecoveryTaskDetail(taskName, startTime);
        GetBackupDetailRsp rsp = new GetBackupDetailRsp();
        rsp.setDetails(recordDetails);

        return rsp;
    }

    @Override
    public List<RecoveryTaskProfile> getRecoveryTaskSummary() {
        return backupRecoveryService.getRecoveryTaskProfiles();
    }

    /**
     * Unlike queryTaskConfig, the CIFS password is blanked on the object the service returned, and
     * a missing task is returned as null.
     */
    @Override
    public RecoveryTask queryRecoveryTask(String taskName) {
        RecoveryTask recoveryTask = backupRecoveryService.getRecoveryTask(taskName);
        if (recoveryTask != null) {
            for (RecoveryConfig recoveryConfig : recoveryTask.getRecoveryConfigs()) {
                if (BackupPathType.CIFS.getValue().equals(recoveryConfig.getPathConfig().getPathType())) {
                    recoveryConfig.getPathConfig().setUserPassword("");
                }
            }
        }

        return recoveryTask;
    }

    @Override
    public Response deleteBackupTask(String taskName) {
        return backupRecoveryService.deleteBackupTask(taskName);
    }

    @Override
    public Response lockBackupTask(String taskName){
        return backupRecoveryService.lockBackupTask(taskName);
    }

    @Override
    public Response unlockBackupTask(String taskName){
        return backupRecoveryService.unlockBackupTask(taskName);
    }

    @Override
    public ListString getRecoveryDataSnapshots(int clusterId, BackupRequest backupRequest) {
        ListString list = new ListString();

        // The fourth argument is passed as an empty string here. A null snapshot list from the
        // service makes the whole response null rather than an empty ListString.
        List<String> snapshotList = backupRecoveryService.getRecoveryDataSnapshots(clusterId, backupRequest.getCategoryName(), backupRequest.getDataSource(), "", backupRequest.getBackupPath());
        if(null != snapshotList){
            list.setList(snapshotList);
        }
        else{
            list = null;
        }
        return list;
    }


    @Override
    public ListString getRecoveryDataList(int clusterId, BackupRequest backupRequest, String snapShopt){
    	LOG.info("Enter get recovery data list.backupPtah is {},snapShot is {}", backupRequest, snapShopt);
    	ListString list = new ListString();
    	// Same pattern as getRecoveryDataSnapshots with the chosen snapshot added: a null list
    	// from the service becomes a null response.
    	List<String> dataList = backupRecoveryService.getRecoveryDataList(clusterId, backupRequest.getCategoryName(), backupRequest.getDataSource(), "", snapShopt, backupRequest.getBackupPath());
        if(null != dataList){
            list.setList(dataList);
            LOG.debug("data list size is {}.",dataList.size());
        }
        else{
            list = null;
        }
    	LOG.info("leave get recovery data list.");
        return list;
    }

    @Override
    public Response verifyRecovery(int clusterId, RecoveryConfig recoveryConfig) {
        return backupRecoveryService.verifyRecoveryConfig(clusterId, recoveryConfig);
    }

    @Override
    public List<SnapShotsRsp> getSnapShotsByTaskName(int clusterId, String taskName) {
        return backupRecoveryService.getSnapShotsByTaskName(clusterId, taskName);
    }

    /**
     * Asks BackupRecoveryUtils for progress up to BACKUP_RETRYTIMES times and returns the first
     * response obtained without an exception.
     */
    @Override
    public BackupRsp requestBackupProgress(String taskName, String taskType) {
        BackupRsp rsp = null;

        int retryTimes = 0;

        while(retryTimes < BACKUP_RETRYTIMES){
            try{
                rsp = BackupRecoveryUtils.getBackupRecoveryProgress(taskName,taskType);
                return rsp;
            }catch (Exception e){
                LOG.error("error:",e);
            }

            // A 30 ms pause separates attempts, and it also runs after the last failed attempt. An
            // interruption is only logged, so the loop keeps counting.
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                LOG.error(null, e);
            }
            retryTimes++;
        }

        // Reaching here means every attempt threw. A response with progress 0, ret 1 and an error
        // message is built instead of returning null.
        if(rsp == null){
            rsp = new BackupRsp();
            rsp.setProgress(0L);
            rsp.setRet(1L);
            rsp.setErrStr("Get backup recovery progress failed after 3 times retry.");
        }

        return rsp;
    }

    @Override
    public ListString getLocalSnapShotDataList(int clusterId, String taskName, String snapShotName, String categoryName, String dataSource) {
        ListString retList = new ListString();

        // The argument order differs from this method's: categoryName and dataSource go before
        // snapShotName. A null list makes the response null.
        List<String> dataList = backupRecoveryService.getRecoveryLocalDataList(clusterId,taskName,categoryName,dataSource,snapShotName);

        if(dataList != null){
            retList.setList(dataList);
            LOG.debug("recovery local data list size is {}", dataList.size());
        }
        else{
            retList = null;
        }

        return retList;
    }

    /**
     * Works like queryBackupTaskHistory but without sorting. Records keep the service's order, a
     * service failure gives an empty list, and records that fail to copy are dropped.
     */
    @Override
    public List<RecoveryRecord> queryRecoveryTaskHistory(String taskName) {
        List<RecoveryRecord> historyList = new ArrayList<RecoveryRecord>();
        List<RecoveryRecord> retList = new ArrayList<RecoveryRecord>();

        try {
            historyList = backupRecoveryService.getRecoveryRecords(taskName);
        }catch (Throwable e){
            LOG.error("Exception : ", e);
        }
        for(RecoveryRecord record : historyList){
            RecoveryRecord cloneRecord = new RecoveryRecord();
            try {
                BeanUtils.copyProperties(cloneRecord,record);
            } catch (IllegalAccessException | InvocationTargetException e) {
                LOG.error("copy properties Exception : ", e);
                continue;
            }
            retList.add(cloneRecord);
        }

        return retList;
    }

    @Override
    public Response verifyBackup(int clusterId, BackupConfig backupConfig) {
        return backupRecoveryService.verifyBackupConfig(clusterId, backupConfig);
    }

    /**
     * Builds one directory tree per RegexpData entry, in request order, each rooted at the first
     * level of its parent directory.
     */
    @Override
    public List<DataDirInfo> queryDataListByregexp(int clusterId, RegexpRequest regexpRequest) {
        LOG.info("regexpRequest is {}", regexpRequest);
        List<DataDirInfo> dataList = new ArrayList<>();

        String categoryName = regexpRequest.getCategoryName();
        String roleInstanceName = regexpRequest.getInstanceName();
        String dataSource = regexpRequest.getDataSource();

        for (RegexpData regexpData: regexpRequest.getRegexpDataList()){
            String parentDir = regexpData.getParentDir();
            String regex = regexpData.getRegexp();
            List<DataDirInfo> childrenInfos = backupRecoveryService.getDataListByRegexp(clusterId, categoryName, dataSource, parentDir, roleInstanceName, regex);

            if(childrenInfos != null){
                DataDirInfo data = parse(parentDir, childrenInfos);
                dataList.add(data);
            }else{//if have error , return null,stop checking other items.
                return null;
            }
        }
        return dataList;
    }

    /**
     * Turns a parent path into a chain of single-child nodes that ends in the given children. For
     * "/opt/data" with File.separator "/", StringUtils.split drops empty tokens to give [opt,
     * data]. The result is node "/opt", which holds "data", which holds the children.
     */
    private static DataDirInfo parse(String str, List<DataDirInfo> children) {
        String[] dirLevels = StringUtils.split(str, File.separator);
        DataDirInfo res = new DataDirInfo();
        List<DataDirInfo> data = res.getChildren();

        // A path made only of separators, or an empty one, splits into no levels. In that case one
        // node named by the whole string holds the children directly.
        if(dirLevels.length == 0){
            LOG.info("dirLevels length is 0.");
            res.setName(str);
            data.addAll(children);
            return res;
        }
        for (int i =0;i<dirLevels.length; i++) {
            String childrenName = dirLevels[i];
            if(i == 0){
                // The separator is put back in front of the first level only. For a relative "a/b"
                // this still yields a root named "/a".
                childrenName = File.separator + childrenName;
            }
            DataDirInfo child = new DataDirInfo();
            child.setName(childrenName);

            data.add(child);

            // Descending into the new child's list links the next level under it. This relies on
            // getChildren returning the node's own list, not a copy.
            data = child.getChildren();

            if(i == dirLevels.length -1){
                data.addAll(children);
            }
        }

        // res is only a holder; its single child is the top level of the chain.
        return res.getChildren().get(0);
    }

    @Override
    public List<ConfigExecuteInfo> getBackupConfigExecuteInfo(int clusterId, String taskName, Long startTime) {
        return backupRecoveryService.getBackupConfigExecuteInfo(taskName,startTime);
    }

    @Override
    public ListString getBackupList(int clusterId, BackupListRequest request) {
        // Unlike the other listing methods, a null list from the service is set as is instead of
        // making the response null.
        List<String> backupList = backupRecoveryService.queryBackupList(clusterId, request.getCategoryName(), request.getInstanceName(), request.getBackupPath());
        ListString list = new ListString();
        list.setList(backupList);
        return list;
    }

    @Override
    public ListString queryBackupRecoveryQueue(int clusterId) {
        // Configs are exported under the temp directory in backupTempConfig/<clusterId>.
        // HdfsClient is then built from that same directory, so the export must come first.
        String exportPath = EnvUtil.getBigdataTmp() + File.separator + "backupTempConfig" + File.separator + clusterId;
        backupRecoveryService.exportConfigs(clusterId, exportPath, "Yarn");
        ListString queueNames = new ListString();
        HdfsClient hdfsClient;
        try {
            hdfsClient = new HdfsClient(exportPath);
            queueNames.setList(hdfsClient.queryQueueNames());
        } catch (IOException e) {
            LOG.error("Init HDFS client failed.", e);
        }
        return queueNames;
    }
}
