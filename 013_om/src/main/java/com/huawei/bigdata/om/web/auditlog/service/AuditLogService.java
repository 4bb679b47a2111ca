/*
 * Keeps audit-log entries open for operations that finish later, and also serves audit-log search,
 * export and download requests. A caller first records an entry, which returns an index number. It
 * then passes the controller's response to one of the update methods. A definite outcome is
 * written at once with result "0" for success or "1" for failure. An accepted command, backup task
 * or stack-collection task is instead queued in a shared map. A background thread started after
 * construction polls each queued item through the controller client every few seconds. When the
 * item reaches a final state or runs out of retries, the thread writes the outcome and drops the
 * item. Queue changes and the thread's idle wait share one lock object, and stop() is what ends
 * the thread.
 */
package com.huawei.bigdata.om.web.auditlog.service;

import com.galaxmanager.iam.itfc.model.OpLogBean;
import com.galaxmanager.iam.itfc.model.Result;
import com.galaxmanager.iam.itfc.model.response.DistinctOperateNameResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.BackupRsp;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackInstance;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskResult;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskState;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.SimpleCommandProfile;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.service.AuditResourceService;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogCmd;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogContent;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.SimpleResponse;
import com.huawei.bigdata.om.web.model.proto.auditlog.AuditTypesInfo;
import com.huawei.bigdata.om.web.model.proto.auditlog.ObjectType;
import com.huawei.bigdata.om.web.model.proto.auditlog.ObjectTypeArray;
import com.huawei.bigdata.om.web.model.proto.auditlog.SearchAuditLogRequest;
import com.huawei.bigdata.om.web.model.proto.auditlog.SearchAuditLogResponse;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Spring-managed service: its collaborators are injected, and its polling thread follows the bean
 * lifecycle through the PostConstruct and PreDestroy methods. Everything the thread reads lives in
 * the task map and the fields beside it.
 */
public class AuditLogService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogService.class);

    /**
     * Controller client. Every call made through it in this class is on the polling path, where it
     * reads command steps, backup progress or stack task results.
     */
    @Autowired
    protected Client controllerClient;

    /**
     * Used only by exportAuditLog, to turn the raw exported entries into their display form before
     * any file is written.
     */
    @Autowired
    private AuditResourceService auditResourceService;

    /**
     * Tasks whose audit entries are still open, keyed by the sequence numbers from
     * getNextKeyIndex. Writers add entries while holding lock. The polling thread iterates and
     * removes finished entries without the lock, which a ConcurrentHashMap allows without a
     * ConcurrentModificationException.
     */
    private final Map<Integer, AuditLogCmd> mTaskCommandMap = new ConcurrentHashMap<Integer, AuditLogCmd>();

    /**
     * Monitor that serialises additions to the task map and key generation. The polling thread
     * waits on it while the map is empty, and each add method calls notifyAll on it.
     */
    private final Object lock = new Object();

    /**
     * Stored as the command id of queued backup tasks, so refreshAuditlogBytime sends them to
     * backup progress polling instead of a command-step lookup. The response-based updates only
     * queue ids of 1 or more, so this negative value does not clash with those.
     */
    public static final long BACKUPRSP_CMD_CODE = -10001;

    /**
     * Stored as the command id of queued stack-collection tasks, so refreshAuditlogBytime sends
     * them to refreshStackAuditLogByTime.
     */
    public static final long STACKRSP_CMD_CODE = -10002;

    /**
     * Milliseconds the polling thread sleeps before each pass over the task map, so an open task
     * is checked about every three seconds.
     */
    private static final int DELAY_TIME = 3000;

    /**
     * Returned by both recordOperationLog overloads when recording throws; callers receive it in
     * place of a real entry index.
     */
    private static final String ERROR_INDEX_NUM = "-1";
    
    /**
     * Number of failed command-step lookups allowed for one queued command. The lookup that brings
     * the count to three closes the entry as failed.
     */
    private static final int MAX_RETRY_TIMES = 3;
    
    /**
     * Joins an instance name to its host in failed-instance lists, producing entries such as
     * proc@host-a.
     */
    private static final String LINK_HOST_IP = "@";

    /**
     * Set in startAuditLogService and cleared in stop. It is package-private and typed as Thread,
     * so stop casts it back to AuditServiceThread to reach stopThread.
     */
    Thread auditLogThread = null;
    /**
     * Last key handed out for the task map. It is only changed through getNextKeyIndex, which
     * every caller invokes inside a synchronized(lock) block.
     */
    private int mKeyIndex = 0;
    /**
     * Placeholder failure text. When an existing reason equals it, the reason is treated as empty
     * before a response's error description is prefixed. The Chinese reason is compared against
     * this same constant.
     */
    private static final String DEFAULT_FAILUREDETAIL_EN = "-";
    private static final String DEFAULT_BLANK_EN = " ";

    /**
     * SimpleDateFormat pattern for download file names: year, month, day, hour, minute and second
     * joined by hyphens.
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd-HH-mm-ss";
    public static final String UNDERLINE = "_";
    /**
     * Read from the environment once, when the class is loaded; every export folder is built
     * beneath it.
     */
    private static final String BIGDATA_DATA_HOME = System.getenv("BIGDATA_DATA_HOME");
    /**
     * Base folder where export runs create timestamped working directories and zip files, under
     * the subfolders auditlog and detailcontent.
     */
    private static final String AUDIT_DOWNLOAD_FOLDER = BIGDATA_DATA_HOME + File.separator + "Manager"
            + File.separator + "audit" + File.separator + "downloaddir";

    /**
     * Resource ids of the object-type group titles, paired by position with AUDIT_INFO: entry i
     * here titles the group whose operations are AUDIT_INFO[i]. Both arrays hold thirteen entries
     * and must keep the same length and order. For example, position 9 holds RESID_OM_AUDIT_0011
     * and pairs with the tenant list, and position 10 holds RESID_OM_AUDIT_0010 and pairs with the
     * tool list.
     */
    private static final String[] AUDIT_NAME = new String[]{
        "RESID_OM_AUDIT_0001", "RESID_OM_AUDIT_0002", "RESID_OM_AUDIT_0003", 
        "RESID_OM_AUDIT_0004", "RESID_OM_AUDIT_0005", "RESID_OM_AUDIT_0006",
        "RESID_OM_AUDIT_0007", "RESID_OM_AUDIT_0008", "RESID_OM_AUDIT_0009",
        "RESID_OM_AUDIT_0011", "RESID_OM_AUDIT_0010", "RESID_OM_AUDIT_0012",
        "RESID_OM_AUDIT_0013"};

    /**
     * Operation lists for each group, read through AuditLogConstant getters when the class is
     * loaded. createObjectTypeArrays indexes this array with the same loop counter it uses for
     * AUDIT_NAME.
     */
    private static final String[][] AUDIT_INFO = {
            AuditLogConstant.getUsermanagerlan(), AuditLogConstant.getClusterlan(),
            AuditLogConstant.getServicelan(), AuditLogConstant.getHostlan(), AuditLogConstant.getAlarmlan(),
            AuditLogConstant.getLicenselan(), AuditLogConstant.getRetrieveloglan(),
            AuditLogConstant.getAuditloglan(), AuditLogConstant.getBackuplan(),
            AuditLogConstant.getTenantlan(), AuditLogConstant.getToollan(),
            AuditLogConstant.getHealthCheckLan(), AuditLogConstant.getDisasterRecoveryLan()};

    /**
     * Advances the counter and returns the new value, so the first key is 1. After
     * Integer.MAX_VALUE it restarts at 0 instead of overflowing to a negative number. Callers hold
     * lock, which makes this read-modify-write atomic.
     */
    private int getNextKeyIndex()
    {
        if(mKeyIndex == Integer.MAX_VALUE)
        {
            mKeyIndex = 0;
        }
        else
        {
            mKeyIndex ++;
        }
        return mKeyIndex;
    }

    /**
     * Runs once after injection and starts the single named polling thread. Only that thread reads
     * the task map, so queued work is processed only while it runs.
     */
    @PostConstruct
    public void startAuditLogService()
    {
        auditLogThread = new AuditServiceThread();
        auditLogThread.setName("auditLog-service-thread");
        auditLogThread.start();
        LOGGER.info("AuditLogService started");
    }
    
    /**
     * Background thread that polls pending commands and finalizes their audit log entries.
     */
    public class AuditServiceThread extends Thread
    {
        /**
         * Checked at the top of each loop pass. stopThread sets it and then interrupts the thread,
         * so a pending sleep or wait ends early.
         */
        private boolean stoped = false;

        /**
         * Each pass sleeps DELAY_TIME, blocks on lock while the map is empty, and then polls every
         * queued task once. Any exception, including the InterruptedException caused by
         * stopThread, is logged and the loop checks the flag again. The thread therefore exits
         * only once stoped is true.
         */
        @Override
        public void run()
        {
            while(!stoped)
            {
                try
                {
                    // A task added while the thread waits on an empty map is polled as soon as
                    // notifyAll wakes it. Later passes are spaced by this sleep.
                    Thread.sleep(DELAY_TIME);
                    synchronized(lock)
                    {
                        if(mTaskCommandMap.isEmpty())
                        {
                            // Releases lock while waiting and returns on notifyAll from an add
                            // method or on interrupt. A single if is enough here, because a pass
                            // over a map that is still empty does nothing.
                            lock.wait();
                        }
                    }
                    
                    // Iterates the live map without holding lock. An entry added during the pass
                    // may or may not be seen now; if missed, it is polled on the next pass.
                    for(Map.Entry<Integer, AuditLogCmd> tTaskCommandMapEntrySet : mTaskCommandMap.entrySet())
                    {
                        Integer key = tTaskCommandMapEntrySet.getKey();
                        AuditLogCmd auditLogCmd = tTaskCommandMapEntrySet.getValue();
                        
                        LOGGER.info("Refresh auditlog by time. commandId={}", auditLogCmd.getCommandId());
                        // A true result means the entry was written in its final form, so its key
                        // is removed. A false result keeps the entry, and it is polled again on
                        // the next pass.
                        if(refreshAuditlogBytime(auditLogCmd))
                        {
                            mTaskCommandMap.remove(key);
                        }
                    }
                }
                catch(InterruptedException e)
                {
                    // Raised when stopThread interrupts the sleep or the wait. The interrupt
                    // status is not restored; the loop condition alone ends the thread.
                    LOGGER.error("startAuditLogService sleep InterruptedException error");
                }
                catch(IllegalArgumentException e)
                {
                    LOGGER.error("startAuditLogService sleep IllegalArgumentException error:");
                }
                catch(Exception e)
                {
                    LOGGER.error("startAuditLogService sleep Exception error:");
                }
            }
        }

        /**
         * Stops the polling thread.
         */
        public void stopThread()
        {
            LOGGER.info("Stop AuditLogService enter.");
            // Set before the interrupt, so the loop sees it as soon as the interrupted sleep or
            // wait throws.
            stoped = true;
            this.interrupt();
        }
    }
    
    /**
     * Runs when the bean is destroyed. It signals the thread and does not join it, so a poll
     * already under way can still finish after this method returns.
     */
    @PreDestroy
    public void stop()
    {
        LOGGER.info("Stop AuditLogService start");
        if(null != auditLogThread)
        {
            ((AuditServiceThread)auditLogThread).stopThread();
        }
        auditLogThread = null;
        LOGGER.info("Stop AuditLogService end");
    }

    /**
     * Queues a started controller command under a new key with a retry count of 0 and wakes the
     * polling thread. Equal commands are not merged; each queued copy is polled and closed on its
     * own.
     */
    private void addCommand(long commandId, String indexNum, String loginUser,
            AuditLogDataRequest auditLogDataRequest)
    {
        synchronized(lock)
        {
            LOGGER.info("Add command to task command map. commandId={}", commandId);
            // The login user is stored with the entry because the final write later happens on the
            // polling thread.
            AuditLogCmd auditLogCmd = new AuditLogCmd(commandId, indexNum, loginUser, auditLogDataRequest, 0);
            mTaskCommandMap.put(getNextKeyIndex(), auditLogCmd);
            // Wakes the polling thread if it is waiting on an empty map.
            lock.notifyAll();
        }
    }

    /**
     * Queues a backup task under BACKUPRSP_CMD_CODE. Before that, any queued entry that equals the
     * new one is written as failed, with the RESID_OM_BACKUP_AUDIT_0009 reason for this task name,
     * and removed. Only the newest request for that task stays tracked.
     */
    private void addBackupCommand(long commandId, String indexNum, String loginUser,
            AuditLogDataRequest auditLogDataRequest, String taskName, String taskType)
    {
        synchronized(lock)
        {
            LOGGER.info("Add command to task command map. commandId={}", commandId);
            AuditLogCmd auditLogCmd = new AuditLogCmd(commandId, indexNum, 
                    loginUser, auditLogDataRequest, 0, taskName, taskType);
            // This scan runs inside lock, so no other add can insert while old entries are being
            // closed. Removing entries during the scan is allowed by the concurrent map.
            for(Map.Entry<Integer, AuditLogCmd> tTaskCommandMapEntrySet : mTaskCommandMap.entrySet())
            {
                Integer key = tTaskCommandMapEntrySet.getKey();
                AuditLogCmd auditLogCmdOld = tTaskCommandMapEntrySet.getValue();
                if(auditLogCmdOld.equals(auditLogCmd))
                {
                    LOGGER.info("find the same task contains in task map,remove old one");
                    AuditLogDataRequest auditLogDataRequestOld = new AuditLogDataRequest();
                    // The closing update uses a fresh request object that carries only this
                    // reason, so the old entry's own failure text is not reused.
                    auditLogDataRequestOld.setFailReason("RESID_OM_BACKUP_AUDIT_0009",taskName);
                    updateOperationLogByAuditLogDataRequest(auditLogCmdOld.getIndexNum(), 
                            auditLogCmdOld.getLoginUser(), "1", auditLogDataRequestOld);
                    mTaskCommandMap.remove(key);
                }
            }
            // Added after the scan, so the new entry is never compared with itself.
            mTaskCommandMap.put(getNextKeyIndex(), auditLogCmd);
            lock.notifyAll();
        }
    }
    /**
     * Queues a stack-collection task under STACKRSP_CMD_CODE. Unlike the backup case, no existing
     * entry is closed first.
     */
    private void addStackCommand(long commandId, String indexNum, String loginUser,
            AuditLogDataRequest auditLogDataRequest, String taskName, String taskType)
    {
        synchronized(lock)
        {
            LOGGER.info("Add command to task command map. commandId={}", commandId);
            AuditLogCmd auditLogCmd = new AuditLogCmd(commandId, indexNum, 
                    loginUser, auditLogDataRequest, 0, taskName, taskType);
            mTaskCommandMap.put(getNextKeyIndex(), auditLogCmd);
            lock.notifyAll();
        }
    }

    /**
     * Checks the progress of a pending command and updates its audit log when finished.
     * @param auditLogCmd
     * @return true if the command is finished and can be removed from the task map
     */
    private boolean refreshAuditlogBytime(AuditLogCmd auditLogCmd)
    {
        // Dispatches on the stored command id. The two negative sentinels go to backup or stack
        // polling, and any other id is treated as a controller command. Only the command path
        // counts retries; backup and stack polling close the entry themselves when an exception
        // occurs.
        LOGGER.info("Refresh auditlog by time enter. OpName={}", auditLogCmd.getAuditLogDataRequest().getOpName());
        long commandId = auditLogCmd.getCommandId();
        String indexNum = auditLogCmd.getIndexNum();
        String loginUser = auditLogCmd.getLoginUser();
        AuditLogDataRequest auditLogDataRequest = auditLogCmd.getAuditLogDataRequest();
        int retry = auditLogCmd.getRetry();
        String taskName = auditLogCmd.getTaskName();
        String taskType = auditLogCmd.getTaskType();
        
        // These ids are resolved on each call so that the patch cleanup after the final retry can
        // compare them with the request's operation id.
        String patchInstallNameId = AuditLogUtils.getOpNameIdByKey(AuditLogConstant.OPKEY.CLUSTER_INSTALL_PATCH);
        String patchUninstallNameId = AuditLogUtils.getOpNameIdByKey(AuditLogConstant.OPKEY.CLUSTER_UNINSTALL_PATCH);
        String reqNameId = auditLogDataRequest.getOpNameId();        
        if(commandId == BACKUPRSP_CMD_CODE)
        {
            return refreshBackupAuditlogByTime(commandId, indexNum, loginUser, auditLogDataRequest, taskName, taskType);
        }
        else if(commandId == STACKRSP_CMD_CODE)
        {
            return refreshStackAuditLogByTime(indexNum, loginUser, auditLogDataRequest, taskName);
        }
        else 
        {
            try
            {
                return refreshTaskAuditlogByTime(commandId, indexNum, loginUser, auditLogDataRequest);
            }
            catch (Exception e)
            {
                LOGGER.error("getCommandProfile error:", e);
                // give up and mark the operation as failed after repeated errors
                retry = retry + 1;
                // The count is stored on the queued object, so it carries over between polling
                // passes. With MAX_RETRY_TIMES at 3, a failure on the first or second attempt
                // returns false, and the third writes the failure.
                auditLogCmd.setRetry(retry);
                if(retry >= MAX_RETRY_TIMES)
                {
                    // Replaces any earlier failure text with the generic command-audit reason
                    // before the entry is closed with result 1.
                    auditLogDataRequest.setFailReason("RESID_OM_CMDAUDIT_0005");
                    updateOperationLogByAuditLogDataRequest(indexNum, 
                            loginUser, "1", auditLogDataRequest);     
                    
                    // patch install/uninstall: clear the record of unfinished audits
                    if (!(reqNameId == null) && (reqNameId.equals(patchInstallNameId)
                            || reqNameId.equals(patchUninstallNameId)))
                    {
                        // For a patch install or uninstall, the unfinished-audit properties file
                        // is handed an empty Properties object. This is the same cleanup
                        // refreshTaskAuditlogByTime does after a normal final status.
                        LOGGER.warn("clear patch config file.");
                        FileUtil.refreshFile(AuditLogConstant.CONFIG_FILE_PATH + File.separator
                                + "unfinished_audit.properties", new Properties());
                    }
                    
                    return true;
                }
                // Fewer than three failures so far, so the entry stays queued for another attempt.
                return false;
            }
        }
    }
    
    /**
     * Merges a comma-separated batch of backup tasks into one BackupRsp. Each sub-task is queried
     * once, the ret values are summed, non-blank error texts are appended, and progress becomes
     * the integer average. For example, progress values 100, 100 and 99 sum to 299, which divides
     * by 3 to 99, so the batch still counts as running; only all three at 100 gives 100.
     */
    private BackupRsp getBatchBackupRsp(String taskName, String taskType)
    {
        final int retIndex = 0;
        final int progressIndex = 1;
        final int errorStrIndex = 2;
        // Names go into a map, so a name listed twice becomes one key. Its later query overwrites
        // the earlier one, and it counts once in the average.
        String[] subTaskName = taskName.split(",");
        BackupRsp lastBackupRsp = new BackupRsp();
        Map<String, List<String>> taskMap = new HashMap<String, List<String>>();
        for (String taskNameTemp : Arrays.asList(subTaskName))
        {
            List<String> subResult = new ArrayList<String>();
            taskMap.put(taskNameTemp, subResult);
            // Each response's values are kept as strings in the order ret, progress, error text,
            // matching retIndex, progressIndex and errorStrIndex. They are parsed back to integers
            // below.
            BackupRsp backupRsp = controllerClient.requestBackupProgress(taskNameTemp, taskType);
            subResult.add(String.valueOf(backupRsp.getRet()));
            subResult.add(String.valueOf(backupRsp.getProgress()));
            subResult.add(backupRsp.getErrStr());
        }
        for (Map.Entry<String, List<String>> entry : taskMap.entrySet())
        {
            // Sums ret across sub-tasks, so a batch whose sub-tasks all report 0 adds nothing to
            // the starting value.
            lastBackupRsp.setRet(lastBackupRsp.getRet()
                    + Integer.valueOf(entry.getValue().get(retIndex)));
            lastBackupRsp.setProgress(Integer.valueOf(entry.getValue().get(progressIndex))
                    + lastBackupRsp.getProgress());
            // Blank error texts are skipped. Each non-blank one is appended after a single space,
            // following whatever error string the new BackupRsp started with.
            lastBackupRsp.setErrStr(StringUtils.isBlank(entry.getValue().get(errorStrIndex))
                    ? lastBackupRsp.getErrStr() : lastBackupRsp.getErrStr() + " "
                            + entry.getValue().get(errorStrIndex));
        }
        // Integer division by the number of distinct sub-task names; any remainder is dropped.
        lastBackupRsp.setProgress(lastBackupRsp.getProgress() / taskMap.size());
        LOGGER.debug("taskNameTemp:{},ret:{},progress:{},result:{}",
                new Object[]{taskName, lastBackupRsp.getRet(), lastBackupRsp.getProgress(),
                        lastBackupRsp.getErrStr()});

        return lastBackupRsp;
    }

    /**
     * Polls the progress of a backup task and updates its audit log when finished.
     * 
     * @param commandId
     * @param indexNum
     * @param loginUser
     * @param auditLogDataRequest
     * @param taskName
     * @param taskType    
     * @return true if the task is finished
     */
    private boolean refreshBackupAuditlogByTime(long commandId, String indexNum, String loginUser,
            AuditLogDataRequest auditLogDataRequest, String taskName, String taskType)
    {
        // Any exception, whether from the controller call or from parsing in getBatchBackupRsp,
        // closes the entry as failed and returns true. Backup tasks are therefore not retried the
        // way commands are.
        try
        {
            LOGGER.info("Refresh backup auditlog by time enter.");
            BackupRsp backupRsp = null;
            // comma-separated task names form a batch
            if (!taskName.contains(","))
            {
                // A single name is queried directly. A name containing a comma is treated as a
                // batch and merged by getBatchBackupRsp.
                backupRsp = controllerClient.requestBackupProgress(taskName, taskType);
            }
            else
            {
                backupRsp = getBatchBackupRsp(taskName, taskType);
            }
            // A missing response is not final; the entry stays queued and is polled again.
            if(null == backupRsp)
            {
                LOGGER.error("Refresh backup auditlog error,detail is : backupRsp is null.");
                return false;
            }
            // A ret of 0 means no error so far. Only progress of exactly 100 counts as finished,
            // so 99 or any other value keeps the entry queued.
            if(0L == backupRsp.getRet())
            {
                // still running until progress reaches 100
                if(100L != backupRsp.getProgress())
                {
                    // Still running: nothing is written yet.
                    return false;
                }
                LOGGER.info("Task excute backup success.");
                updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
            }
            else
            {
                LOGGER.info("Task excute backup failure.");
                String failReasonOldEn = auditLogDataRequest.getFailReasonEn();
                String failReasonOldZh = auditLogDataRequest.getFailReasonCh();
                String rspFailedReason = backupRsp.getErrStr();
                
                // The controller's error text is appended directly to the existing reasons in both
                // languages, with no separator. An empty error text leaves the reasons as they
                // were.
                if(!StringUtils.isEmpty(rspFailedReason))
                {
                    auditLogDataRequest.setFailReasonEn(failReasonOldEn + rspFailedReason);
                    auditLogDataRequest.setFailReasonCh(failReasonOldZh + rspFailedReason);
                }
                updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
            }
        }
        catch (Exception e)
        {
            LOGGER.error("requesBackupProgress error:", e);
            // The reasons already on the request are written unchanged, with result 1.
            updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);   
        }
        // Reached after a success, a failure or an exception, so the entry is removed in all three
        // cases.
        return true;
    }

    /**
     * Polls the state of a stack collection task and updates its audit log when finished.
     *
     * @param indexNum
     * @param loginUser
     * @param auditLogDataRequest
     * @param taskName
     * @return true/false
     */
    private boolean refreshStackAuditLogByTime(String indexNum,
                                               String loginUser,
                                               AuditLogDataRequest auditLogDataRequest,
                                               String taskName) {
        // Only COMPLETE and FAILED are final. Any other state, or a null result, returns false so
        // the task is polled again, while an exception closes the entry as failed.
        try {
            LOGGER.info("Refresh stack audit log by time enter.");

            StackTaskResult stackTaskResult = controllerClient.getStackTaskResult(taskName);

            if (null == stackTaskResult) {
                LOGGER.error("Refresh stack audit log error,detail is : stackTaskResult is null.");
                return false;
            }
            if (StackTaskState.COMPLETE == stackTaskResult.getTaskState()) {
                LOGGER.info("Task execute stack collection success.");
                // A completed task can still list failed instances; updateSucceedReason appends
                // them to the success detail before result 0 is written.
                updateSucceedReason(auditLogDataRequest, stackTaskResult);
                updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
                return true;
            } else if (StackTaskState.FAILED == stackTaskResult.getTaskState()) {
                LOGGER.info("Task execute stack collection failure.");
                updateFailedReason(auditLogDataRequest, stackTaskResult);
                updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
                return true;
            }
        } catch (Exception e) {
            LOGGER.error("getStackProgress error:", e);
            updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
            return true;
        }
        return false;
    }

    /**
     * Uses the current failure reasons as format strings and fills them with the failed-instance
     * list, written as name@host entries in List.toString form. For example, a reason of "Failed:
     * %s" with one instance proc on host-a becomes "Failed: [proc@host-a]". A reason without a
     * placeholder is left unchanged, since String.format ignores extra arguments.
     */
    private void updateFailedReason(AuditLogDataRequest auditLogDataRequest, StackTaskResult stackTaskResult) {
        String failReasonOldEn = auditLogDataRequest.getFailReasonEn();
        String failReasonOldCh = auditLogDataRequest.getFailReasonCh();
        List<StackInstance> failedStackInstanceList = stackTaskResult.getFailedInstances();
        List<String> failedInstances = new ArrayList<>();
        for (StackInstance failedStackInstance : failedStackInstanceList) {
            StringBuilder failedInstance = new StringBuilder();
            failedInstance.append(failedStackInstance.getName());
            failedInstance.append(LINK_HOST_IP);
            failedInstance.append(failedStackInstance.getHostIp());
            failedInstances.add(failedInstance.toString());
        }
        // The list argument is the same for both languages; only the template differs.
        String failedReasonNewEn = String.format(Locale.ENGLISH, failReasonOldEn, failedInstances.toString());
        String failedReasonNewCh = String.format(Locale.ENGLISH, failReasonOldCh, failedInstances.toString());
        auditLogDataRequest.setFailReasonEn(failedReasonNewEn);
        auditLogDataRequest.setFailReasonCh(failedReasonNewCh);
    }

    /**
     * Does nothing when there are no failed instances. Otherwise it formats the
     * RESID_OM_AUDIT_0666 text of each language with the same name@host list and appends it to the
     * existing success detail.
     */
    private void updateSucceedReason(AuditLogDataRequest auditLogDataRequest, StackTaskResult stackTaskResult) {
        List<StackInstance> failedStackInstanceList = stackTaskResult.getFailedInstances();
        if (CollectionUtils.isEmpty(failedStackInstanceList)) {
            return;
        }
        List<String> failedInstances = new ArrayList<>();
        for (StackInstance failedStackInstance : failedStackInstanceList) {
            StringBuilder failedInstance = new StringBuilder();
            failedInstance.append(failedStackInstance.getName());
            failedInstance.append(LINK_HOST_IP);
            failedInstance.append(failedStackInstance.getHostIp());
            failedInstances.add(failedInstance.toString());
        }
        String failedDetailEn = String.format(Locale.ENGLISH,
                LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0666"), 
                failedInstances.toString());
        String failedDetailCh = String.format(Locale.ENGLISH,
                LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0666"),
                failedInstances.toString());
        // The note goes after the existing detail, so the original success text comes first.
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + failedDetailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + failedDetailEn);
    }

    /**
     * Polls the status of a controller command and updates its audit log when finished.
     * 
     * @param commandId
     * @param indexNum
     * @param loginUser
     * @param auditLogDataRequest
     * @return true/false
     * @throws Exception 
     */
    private boolean refreshTaskAuditlogByTime(long commandId, String indexNum, String loginUser,
            AuditLogDataRequest auditLogDataRequest) throws Exception
    {
        // Fetches the command steps in en-us and maps the status to one of five final handlers;
        // any other status returns false so polling continues. An exception from the fetch
        // propagates to refreshAuditlogBytime, which counts it as a retry.
        LOGGER.info("Refresh task auditlog by time enter. OpName={}", auditLogDataRequest.getOpName());
        
        SimpleCommandProfile commandProfile = null;
        try
        {
            // The catch below only rethrows, so the exception reaches the retry logic unchanged.
            commandProfile = controllerClient.getCommandSteps(commandId, false, 0, 0, "en-us");
        }
        catch (Exception e)
        {
            throw e;
        }
        // A null profile is not counted as a retry; the entry is simply polled again.
        if(commandProfile == null)
        {
            LOGGER.error("Fail to get commandProfile");
            return false;
        }    
        
        // error description per language
        Map<String, String> errorDescription = new HashMap<String, String>();
        // When the command carries an error description, it is unpacked once for each language
        // LanguageRepository lists. The handlers read the en-us and zh-cn entries, which are
        // absent when there is no description.
        if(!StringUtils.isEmpty(commandProfile.getErrorDescription()))
        {
            String[] allLan = LanguageRepository.getAllLan();
            for (String lan : allLan)
            {
                errorDescription.put(lan, WebUtils.getUnpackedMessage(commandProfile.getErrorDescription(), lan));
            }
        }
        
        // Each handler writes the entry. SUCCESS writes result 0; FAILURE, ABORTED, SKIPPED and
        // SUCCESS_WITH_FLAW each write result 1.
        if (commandProfile.getStatus().equals(CommandProfile.CommandStatus.SUCCESS))
        {
            executeSuccess(indexNum, loginUser, auditLogDataRequest, errorDescription);
        }
        else if (commandProfile.getStatus().equals(CommandProfile.CommandStatus.FAILURE))
        {
            executeFailure(indexNum, loginUser, auditLogDataRequest, errorDescription);
        }
        else if (commandProfile.getStatus().equals(CommandProfile.CommandStatus.ABORTED))
        {
            executeAborted(indexNum, loginUser, auditLogDataRequest, errorDescription);
        }
        else if (commandProfile.getStatus().equals(CommandProfile.CommandStatus.SKIPPED))
        {
            executeSkipped(indexNum, loginUser, auditLogDataRequest, errorDescription);
        }
        else if (commandProfile.getStatus().equals(CommandProfile.CommandStatus.SUCCESS_WITH_FLAW))
        {
            executeFlaw(indexNum, loginUser, auditLogDataRequest, errorDescription);
        }
        else
        {
            // A status that is not final: no write, no patch cleanup, and the entry stays queued.
            return false;
        }
        
        // Reached only after one of the handlers above has written the entry.
        String patchInstallNameId = AuditLogUtils.getOpNameIdByKey(AuditLogConstant.OPKEY.CLUSTER_INSTALL_PATCH);
        String patchUninstallNameId = AuditLogUtils.getOpNameIdByKey(AuditLogConstant.OPKEY.CLUSTER_UNINSTALL_PATCH);
        String reqNameId = auditLogDataRequest.getOpNameId();
        // patch install/uninstall: clear the record of unfinished audits
        if (!(reqNameId == null) && (reqNameId.equals(patchInstallNameId) 
                || reqNameId.equals(patchUninstallNameId)))
        {
            LOGGER.warn("clear patch config file.");
            FileUtil.refreshFile(AuditLogConstant.CONFIG_FILE_PATH + File.separator
                    + "unfinished_audit.properties", new Properties());
        }
        
        return true;
    }
    
    /**
     * Writes result 1 with the RESID_OM_CMDAUDIT_0004 reason, filled from the unpacked
     * description. When the command had no description, the argument passed is null.
     */
    private void executeFlaw(String indexNum, String loginUser, AuditLogDataRequest auditLogDataRequest,
            Map<String, String> errorDescription)
    {
        LOGGER.info("Task execute with flaw. task={}", auditLogDataRequest.getOpName());
        auditLogDataRequest.setFailReasonEn("RESID_OM_CMDAUDIT_0004", errorDescription.get("en-us")); 
        auditLogDataRequest.setFailReasonCh("RESID_OM_CMDAUDIT_0004", errorDescription.get("zh-cn"));

        updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
    }

    /**
     * Same shape as executeFlaw, but uses RESID_OM_CMDAUDIT_0003.
     */
    private void executeSkipped(String indexNum, String loginUser, AuditLogDataRequest auditLogDataRequest, 
            Map<String, String> errorDescription)
    {
        LOGGER.info("Task execute skipped. task={}", auditLogDataRequest.getOpName());
        auditLogDataRequest.setFailReasonEn("RESID_OM_CMDAUDIT_0003", errorDescription.get("en-us")); 
        auditLogDataRequest.setFailReasonCh("RESID_OM_CMDAUDIT_0003", errorDescription.get("zh-cn"));

        updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
    }

    /**
     * Same shape as executeFlaw, but uses RESID_OM_CMDAUDIT_0002.
     */
    private void executeAborted(String indexNum, String loginUser, AuditLogDataRequest auditLogDataRequest, 
            Map<String, String> errorDescription)
    {
        LOGGER.info("Task execute aborted. task={}", auditLogDataRequest.getOpName());
        auditLogDataRequest.setFailReasonEn("RESID_OM_CMDAUDIT_0002", errorDescription.get("en-us")); 
        auditLogDataRequest.setFailReasonCh("RESID_OM_CMDAUDIT_0002", errorDescription.get("zh-cn"));

        updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
    }

    /**
     * Unlike the other failure handlers, this one keeps earlier failure text: the argument is the
     * error description followed by the current reason. defaultString turns a missing description
     * into an empty string, so no literal null is prefixed.
     */
    private void executeFailure(String indexNum, String loginUser, AuditLogDataRequest auditLogDataRequest,
            Map<String, String> errorDescription)
    {
        LOGGER.info("Task execute failure. task={}", auditLogDataRequest.getOpName());
        auditLogDataRequest.setFailReasonEn("RESID_OM_CMDAUDIT_0001", StringUtils.defaultString(errorDescription.get("en-us")) + auditLogDataRequest.getFailReasonEn()); 
        auditLogDataRequest.setFailReasonCh("RESID_OM_CMDAUDIT_0001", StringUtils.defaultString(errorDescription.get("zh-cn")) + auditLogDataRequest.getFailReasonCh());

        updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
    }

    /**
     * Only when an en-us description exists, it prefixes the unpacked descriptions to the success
     * detail in both languages, then writes result 0.
     */
    private void executeSuccess(String indexNum, String loginUser, AuditLogDataRequest auditLogDataRequest,
            Map<String, String> errorDescription)
    {
        LOGGER.info("Task execute success. task={}", auditLogDataRequest.getOpName());
        if(StringUtils.isNotEmpty(errorDescription.get("en-us")))
        {
            auditLogDataRequest.setSuccessDetailEn(errorDescription.get("en-us")
                    + auditLogDataRequest.getSuccessDetailEn());
            auditLogDataRequest.setSuccessDetailCh(errorDescription.get("zh-cn")
                    + auditLogDataRequest.getSuccessDetailCh());
        }
        updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
    }

    /***
     * Records an operation log entry.
     * @param auditLogDataRequest
     * @return the index number of the entry, or "-1" on error
     */
    public String recordOperationLog(AuditLogDataRequest auditLogDataRequest)
    {
        // Wraps the recording call so that callers receive ERROR_INDEX_NUM instead of an
        // exception. The returned value is what the update methods later take as indexNum.
        try
        {
            return AuditLogUtils.recordOperationLog(auditLogDataRequest);
        }
        catch(Exception e)
        {
            LOGGER.error("recordOperationLog error:", e);
            return ERROR_INDEX_NUM;
        }
    }

    /**
     * Updates an operation log entry.
     * @param indexNum  index number of the entry
     * @param opUser  operating user
     * @param opResult  operation result
     * @param auditLogDataRequest  audit log data
     */
    public void updateOperationLogByAuditLogDataRequest(String indexNum, String opUser, 
            String opResult, AuditLogDataRequest auditLogDataRequest)
    {
        // Every final write in this class goes through here, and a failed write is only logged.
        // The poller still removes the queued entry after calling this, even if the update did not
        // persist.
        try
        {
            AuditLogUtils.updateOpertationLog(indexNum, opUser, opResult, auditLogDataRequest);
        }
        catch(Exception e)
        {
            LOGGER.error("updateOpertationLog error:", e);
        }
    }
    
    /**
     * Updates an operation log entry from the result code of a synchronous response.
     * 
     * @param indexNum
     * @param response
     * @param auditLogDataRequest
     */
    public void updateOpertationLogAccess(String indexNum, SimpleResponse response,
            AuditLogDataRequest auditLogDataRequest)
    {
        // Returns without writing when the index is empty or either argument is null.
        if(StringUtils.isEmpty(indexNum))
        {
            return;
        }
        if(null == response || null == auditLogDataRequest)
        {
            return ;
        }
        try
        {
            // The response's descriptions overwrite the failure reasons even on success. The
            // result is then 0 if the integer result code is zero and 1 otherwise.
            int retResultCode = response.getIntResultCode();            
            String retResultDescEn = response.getErrorDescription("en-us");
            String retResultDescCh = response.getErrorDescription("zh-cn");
            auditLogDataRequest.setFailReasonCh(retResultDescCh);
            auditLogDataRequest.setFailReasonEn(retResultDescEn);
            
            String loginUser = auditLogDataRequest.getOpUser();
            // Uses the user stored in the request, and falls back to the user of the current
            // security context only when that is empty.
            if(StringUtils.isEmpty(loginUser))
            {
                IAMUserDetails details = IAMUtil.getUserDetails();
                loginUser = details.getUsername();
            }

            if(0 != retResultCode)
            {
                updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
            }
            else
            {
                updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
            }
        }
        catch(Exception e)
        {
            LOGGER.error("updateOpertationLogAccess error.", e);
        }
       
    }

    /**
     * Updates an operation log entry from the command id of an APIAsyncResponse.
     * 
     * @param indexNum
     * @param response
     * @param auditLogDataRequest
     */
    public void updateOpertationLogByResponseId(String indexNum, APIAsyncResponse response,
            AuditLogDataRequest auditLogDataRequest)
    {
        // An id of 1 or more is queued for polling under the current user. A lower id closes the
        // entry at once with result 1.
        try
        {
            IAMUserDetails details = IAMUtil.getUserDetails();
            String loginUser = details.getUsername();

            long id = response.getCommandId();
            LOGGER.info("Response Id is {}.", id);
            // an id below 1 means the command was not started
            if(id < 1)
            {
                String errorDesEn = "";
                String errorDesCn = "";
                if(StringUtils.isNotEmpty(errorDesEn))
                {
                    String failReasonEn = auditLogDataRequest.getFailReasonEn();
                    if (StringUtils.isNotEmpty(failReasonEn))
                    {
                        if (failReasonEn.startsWith("."))
                        {
                            failReasonEn = failReasonEn.substring(1);
                        }
                        if (failReasonEn.equals(DEFAULT_FAILUREDETAIL_EN))
                        {
                            failReasonEn = "";
                        }
                    }                    
                    auditLogDataRequest.setFailReasonEn(errorDesEn + failReasonEn);
                }
                
                if(StringUtils.isNotEmpty(errorDesCn))
                {
                    String failReasonCn = auditLogDataRequest.getFailReasonCh();
                    if (StringUtils.isNotEmpty(failReasonCn))
                    {
                        if (failReasonCn.startsWith("."))
                        {
                            failReasonCn = failReasonCn.substring(1);
                        }
                        if (failReasonCn.equals(DEFAULT_FAILUREDETAIL_EN))
                        {
                            failReasonCn = "";
                        }
                    }
                    auditLogDataRequest.setFailReasonCh(errorDesCn + failReasonCn);
                }
                // Written with result 1 and the failure reasons the request currently holds.
                updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
            }
            else
            {
                addCommand(id, indexNum, loginUser, auditLogDataRequest);
            }
        }
        catch(Exception e)
        {
            LOGGER.error("Error exist when Update opertation log by responseId:", e);
        }
    }
        
    /**
     * Updates an operation log entry from the id of a Response.
     * 
     * @param indexNum
     * @param response
     * @param auditLogDataRequest
     */
    public void updateOpertationLogByResponseId(String indexNum, Response response,
            AuditLogDataRequest auditLogDataRequest)
    {
        // Treats the response id as the controller command id. An id of 1 or more is a started
        // command that the poller will follow. A lower id closes the entry at once as failed,
        // after the response's error descriptions are merged in.
        try
        {
            IAMUserDetails details = IAMUtil.getUserDetails();
            String loginUser = details.getUsername();

            long id = response.getId();
            LOGGER.info("Response Id is {}.", id);
            // an id below 1 means the command was not started
            if(id < 1)
            {
                String errorDescriptionEn = response.getErrorDescription("en-us");
                String errorDescriptionCn = response.getErrorDescription("zh-cn");
                
                // Each language is merged separately, and only when the response has a description
                // for it. One leading dot is stripped from the old reason and the placeholder "-"
                // is dropped; then the description is prefixed. For example, "Disk full" with
                // reason ".-" gives "Disk full", and with reason "Retry" it gives "Disk
                // fullRetry", with no separator.
                if(StringUtils.isNotEmpty(errorDescriptionEn))
                {
                    String failReasonEn = auditLogDataRequest.getFailReasonEn();
                    if (StringUtils.isNotEmpty(failReasonEn))
                    {
                        if (failReasonEn.startsWith("."))
                        {
                            failReasonEn = failReasonEn.substring(1);
                        }
                        if (failReasonEn.equals(DEFAULT_FAILUREDETAIL_EN))
                        {
                            failReasonEn = "";
                        }
                    }                    
                    auditLogDataRequest.setFailReasonEn(errorDescriptionEn + failReasonEn);
                }
                
                if(StringUtils.isNotEmpty(errorDescriptionCn))
                {
                    String failReasonCn = auditLogDataRequest.getFailReasonCh();
                    if (StringUtils.isNotEmpty(failReasonCn))
                    {
                        if (failReasonCn.startsWith("."))
                        {
                            failReasonCn = failReasonCn.substring(1);
                        }
                        if (failReasonCn.equals(DEFAULT_FAILUREDETAIL_EN))
                        {
                            failReasonCn = "";
                        }
                    }
                    auditLogDataRequest.setFailReasonCh(errorDescriptionCn + failReasonCn);
                }
                updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
            }
            else
            {
                // The user is resolved here and stored with the entry because the final write
                // happens later on the polling thread.
                addCommand(id, indexNum, loginUser, auditLogDataRequest);
            }
        }
        catch(Exception e)
        {
            LOGGER.error("Update opertation log by responseId error:", e);
        }
    }
    
    /**
     * Updates an operation log entry for a backup task.
     * 
     * @param indexNum
     * @param response
     * @param auditLogDataRequest
     * @param taskName
     * @param taskType
     */
    public void updateOpertationLogByBackupRsp(String indexNum, Response response,
            AuditLogDataRequest auditLogDataRequest, String taskName, String taskType)
    {
        // An error code of 0 means the backup was accepted; it is queued for progress polling,
        // replacing any equal queued entry. Any other code closes the entry at once.
        try
        {
            IAMUserDetails details = IAMUtil.getUserDetails();
            String loginUser = details.getUsername();
            long ret = response.getErrorCode();
            // task accepted: track its progress in the background
            if(0L == ret)
            {
                addBackupCommand(BACKUPRSP_CMD_CODE, indexNum, loginUser, auditLogDataRequest, taskName, taskType);
            }
            // task rejected: record the failure reason
            else
            {
                String errorDescriptionEn = response.getErrorDescription("en-us");
                String errorDescriptionZh = response.getErrorDescription("zh-cn");
                // For each language, the reason becomes the response's error description followed
                // by the RESID_OM_BACKUP_AUDIT_0009 text filled with the task name. A reason is
                // set only when that language's description is non-empty.
                String taskNameDesEn = LanguageRepository.getLanResById("en-us",
                        "RESID_OM_BACKUP_AUDIT_0009",
                        new Object[] {taskName});
                String taskNameDesZh = LanguageRepository.getLanResById("zh-cn",
                        "RESID_OM_BACKUP_AUDIT_0009",
                        new Object[] {taskName});
                if(StringUtils.isNotEmpty(errorDescriptionEn))
                {
                    auditLogDataRequest.setFailReasonEn(errorDescriptionEn + taskNameDesEn);
                }
                if(StringUtils.isNotEmpty(errorDescriptionZh))
                {
                    auditLogDataRequest.setFailReasonCh(errorDescriptionZh + taskNameDesZh);
                }
                // Result 1 is written even if neither description was present; the request's
                // earlier reasons then stay in place.
                updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
            }
        }
        catch(Exception e)
        {
            LOGGER.error("updateOpertationLogByBackupRsp error:", e);
        }
    }

    /**
     * Registers a stack collection task for background audit log tracking.
     *
     * @param indexNum
     * @param auditLogDataRequest
     * @param taskName
     * @param taskType
     */
    public void updateOpertationLogByStackRsp(String indexNum, AuditLogDataRequest auditLogDataRequest,
                                              String taskName, String taskType) {
        // Queues the task without looking at any response. The poller closes the entry when the
        // stack task reports COMPLETE or FAILED.
        try {
            IAMUserDetails details = IAMUtil.getUserDetails();
            String loginUser = details.getUsername();
            addStackCommand(STACKRSP_CMD_CODE, indexNum, loginUser, auditLogDataRequest, taskName, taskType);
        } catch (Exception e) {
            LOGGER.error("updateOpertationLogByStackRsp error:", e);
        }
    }

    /**
     * Updates an operation log entry for a configuration backup from the response error code.
     * 
     * @param indexNum
     * @param response
     * @param auditLogDataRequest
     */
    public void updateOpertationLogByConfigBackupRsp(String indexNum, Response response,
            AuditLogDataRequest auditLogDataRequest)
    {
        // Synchronous counterpart of updateOpertationLogByBackupRsp. An error code of 0 writes
        // success immediately instead of queueing. On failure, each reason is replaced by the
        // response's description when that is non-empty, with no task-name suffix.
        try
        {
            IAMUserDetails details = IAMUtil.getUserDetails();
            String loginUser = details.getUsername();
            long ret = response.getErrorCode();
            if(0L == ret)
            {
                updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
            }
            // failed: record the failure reason
            else
            {
                String errorDescriptionEn = response.getErrorDescription("en-us");
                String errorDescriptionZh = response.getErrorDescription("zh-cn");

                if(StringUtils.isNotEmpty(errorDescriptionEn))
                {
                    auditLogDataRequest.setFailReasonEn(errorDescriptionEn);
                }
                if(StringUtils.isNotEmpty(errorDescriptionZh))
                {
                    auditLogDataRequest.setFailReasonCh(errorDescriptionZh);
                }
                updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
            }
        }
        catch(Exception e)
        {
            LOGGER.error("updateOpertationLogByBackupRsp error:", e);
        }
    }
    
    /**
     * Updates an operation log entry from the state of a response.
     * 
     * @param indexNum
     * @param response
     * @param auditLogDataRequest
     */
    public void updateOpertationLogByResponseState(String indexNum, Response response,
            AuditLogDataRequest auditLogDataRequest)
    {
        // Only State.COMPLETE counts as success. Every other state, including null, writes result
        // 1.
        try
        {
            IAMUserDetails details = IAMUtil.getUserDetails();
            String loginUser = details.getUsername();
            
            State state = response.getState();
            
            if(State.COMPLETE.equals(state))
            {
                updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
            }
            else
            {
                String errorDescriptionEn = response.getErrorDescription("en-us");
                String errorDescriptionZh = response.getErrorDescription("zh-cn");
                
                if(StringUtils.isNotEmpty(errorDescriptionEn))
                {
                    // The "-" placeholder is replaced outright. Any other reason keeps its text
                    // and gains the description after a space, so "Timeout" plus "Disk full" gives
                    // "Timeout Disk full".
                    if ("-".equals(auditLogDataRequest.getFailReasonEn()))
                    {
                        auditLogDataRequest.setFailReasonEn(errorDescriptionEn);
                    }
                    else
                    {
                        auditLogDataRequest.setFailReasonEn(auditLogDataRequest.getFailReasonEn() + " " +errorDescriptionEn);
                    }                  
                }
                
                if(StringUtils.isNotEmpty(errorDescriptionZh))
                {
                    if ("-".equals(auditLogDataRequest.getFailReasonCh()))
                    {
                        auditLogDataRequest.setFailReasonCh(errorDescriptionZh);
                    }
                    else
                    {
                        auditLogDataRequest.setFailReasonCh(auditLogDataRequest.getFailReasonCh() + " " +errorDescriptionZh);
                    }  
                }
                
                updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
            }
        }
        catch(Exception e)
        {
            LOGGER.error("updateOpertationLogByMetricResponse error:", e);
        }
    }

    /**
     * Lists the audit log saving conditions.
     * 
     * @return
     */
    public Result lstSavingCondition()
    {
        // Plain delegation with no error handling, so exceptions reach the caller.
        return AuditLogUtils.lstSavingCondition();    
    }
    
    /**
     * Updates the audit log saving conditions.
     * 
     * @return
     */
    public Response updateSavingCondition(Map<String, String> saveConditionMap, String language)
    {
        // Plain delegation; the returned Response comes straight from AuditLogUtils.
        return AuditLogUtils.updateSavingCondition(saveConditionMap, language);
    }
    
    /***
     * Searches audit logs.
     * @param searchAuditLogRequest search conditions from the web page
     * @param language
     * @return
     */
    public RESTResponse<SearchAuditLogResponse> searchAuditLog(SearchAuditLogRequest searchAuditLogRequest, 
            String language)
    {
        // An exception becomes a FAILED response, wrapping an empty SearchAuditLogResponse with
        // the RESID_OM_ROLE_0008 message in the caller's language, rather than propagating.
        RESTResponse<SearchAuditLogResponse> response = null;
        try
        {
            response = AuditLogUtils.searchAuditLog(searchAuditLogRequest, language);
        }
        catch(Exception e)
        {
            LOGGER.error("SearchAuditLog error is:", e);
            response = new RESTResponse<SearchAuditLogResponse>(new SearchAuditLogResponse());
            response.setState(State.FAILED);
            response.setErrorDescription(LanguageRepository.getLanResById(language, "RESID_OM_ROLE_0008"));
        }
        return response;
    }
    
    /**
     * Exports the matching audit logs into a zip file and stores its path in the session.
     * 
     * @param httpServletRequest
     * @param searchAuditLogRequest
     * @return
     */
    public Response exportAuditLog(HttpServletRequest httpServletRequest, SearchAuditLogRequest searchAuditLogRequest, 
            String uiLanguage)
    {
        // Steps: clear old temporary files, fetch the matching entries, convert them for display,
        // write csv or txt files into a new timestamped directory, zip that directory, delete it,
        // and store the zip path in the session attribute exportauditlogfile.
        Response exportAuditLogResponse = new Response();
        HttpSession httpSession = httpServletRequest.getSession();

        // remove stale temporary export files
        String tempAuditLogRootPath = AUDIT_DOWNLOAD_FOLDER +  File.separator + "auditlog";
        // Runs before any new directory is created, so the current export's own folder is not
        // among the files cleaned.
        AuditLogUtils.cleanVerboseAuditTempFiles(tempAuditLogRootPath);
        
        // Two-slot status array filled in by exportLogBySNO. Only the first slot is read here, and
        // a 1 in it means the fetch failed.
        int[] retval = new int[]{0,1};
        List<OpLogBean> opLogBeanList = AuditLogUtils.exportLogBySNO(searchAuditLogRequest, retval);
        if (retval[0] == 1)
        {
            exportAuditLogResponse.setState(State.FAILED);
            exportAuditLogResponse.setErrorDescription(uiLanguage, "RESID_OM_AUDIT_0420");
            return exportAuditLogResponse;
        }
        
        opLogBeanList =  auditResourceService.getDisplayAuditLogList(opLogBeanList);
        
        // The millisecond timestamp names both the working folder and the zip, for example
        // auditlog/<millis> and auditlog/<millis>.zip.
        String tempAuditLogPath = tempAuditLogRootPath + File.separator + Long.toString(System.currentTimeMillis());
        
        // 1. create the temporary directory
        if(!AuditLogUtils.createDir(tempAuditLogPath))
        {
            exportAuditLogResponse.setState(State.FAILED);
            exportAuditLogResponse.setErrorDescription(uiLanguage, "RESID_OM_AUDIT_0422");
            return exportAuditLogResponse;
        }

        // 2. write the log files in the requested format
        String fileType = searchAuditLogRequest.getFormat();
        // File contents use the language in the search request, while error messages use
        // uiLanguage.
        String language = searchAuditLogRequest.getLanguage();
        // The format is matched ignoring case, so "CSV" and "txt" are both accepted.
        if("csv".equalsIgnoreCase(fileType))
        {
            AuditLogUtils.createAuditLogFilesByType(opLogBeanList, tempAuditLogPath, ".csv", language);
        }
        else if("txt".equalsIgnoreCase(fileType))
        {
            AuditLogUtils.createAuditLogFilesByType(opLogBeanList, tempAuditLogPath, ".txt", language);
        }
        else
        {
            // An unsupported format returns before any zipping, and the directory created above is
            // not deleted here.
            exportAuditLogResponse.setState(State.FAILED);
            exportAuditLogResponse.setErrorDescription(uiLanguage, "RESID_OM_AUDIT_0423");
            return exportAuditLogResponse;
        }
        
        // 3. zip the directory
        if(DownloadFileUtil.zipFiles(tempAuditLogPath, tempAuditLogPath + ".zip"))
        {
            // 4. remove the directory and remember the zip file in the session
            DownloadFileUtil.deleteDirectory(tempAuditLogPath);
            // After a successful zip, only the zip remains; its path is what a later download call
            // needs.
            exportAuditLogResponse.setState(State.COMPLETE);
            // Stored in the session, so a later export in the same session replaces this path.
            httpSession.setAttribute("exportauditlogfile", tempAuditLogPath + ".zip");
            return exportAuditLogResponse;
        }
        else
        {
            // The working directory is removed on a failed zip as well; no path is stored in the
            // session.
            DownloadFileUtil.deleteDirectory(tempAuditLogPath);
            exportAuditLogResponse.setState(State.FAILED);
            exportAuditLogResponse.setErrorDescription(uiLanguage, "RESID_OM_AUDIT_0424");
            return exportAuditLogResponse;
        }
    }

    /**
     * Streams the given file to the HTTP response under the name AuditLog_, followed by the
     * current time in TIME_FORMAT and .zip. A new SimpleDateFormat is built on each call, so
     * concurrent downloads share no formatter.
     */
    public boolean downAuditLog(HttpServletResponse webResponse, String exportfile)
    {
        // 1. timestamp for the download file name
        String downAuditLogTime = String.valueOf(new SimpleDateFormat(TIME_FORMAT).format(System.currentTimeMillis()));
        
        // 2. download
        return DownloadFileUtil.downloadFile(webResponse, exportfile,
                "AuditLog_" + downAuditLogTime + ".zip", false);
    }
    
    /**
     * Updates an operation log entry for an unlock operation.
     * 
     * @param indexNum
     * @param response
     * @param auditLogDataRequest
     */
    public void updateOpertationUnlockAccess(String indexNum, SimpleResponse response,
            AuditLogDataRequest auditLogDataRequest)
    {
        // Like updateOpertationLogAccess, but without the empty-index and null checks, and the
        // user always comes from the current security context. A null argument throws inside the
        // try and is only logged.
        try
        {
            int retResultCode = response.getIntResultCode();
            String retResultDescEn = response.getErrorDescription("en-us");
            String retResultDescZh = response.getErrorDescription("zh-cn");
            
            // The response's descriptions replace the failure reasons whatever the result code is.
            auditLogDataRequest.setFailReasonEn(retResultDescEn);
            auditLogDataRequest.setFailReasonCh(retResultDescZh);
            
            // Result 0 is written when the integer result code is zero, and 1 otherwise.
            IAMUserDetails details = IAMUtil.getUserDetails();
            String loginUser = details.getUsername();
            if(0 != retResultCode)
            {
                updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
            }
            else
            {
                updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
            }
        }
        catch(Exception e)
        {
            LOGGER.error("updateOpertationLogAccess error:", e);
        }
       
    }
    
    /**
     * Returns the default audit log object types for the web page.
     * 
     * @return
     */
    public RESTResponse<ObjectType> getObjectType(String language)
    {
        // The language argument is unused. The response is COMPLETE, with error code 0 and an
        // ObjectType filled by its own initByDefault.
        RESTResponse<ObjectType> restResponse = new RESTResponse<ObjectType>();
        ObjectType objectType = new ObjectType();
        objectType.initByDefault();
        restResponse.setErrorCode(0);
        restResponse.setResObj(objectType);
        restResponse.setState(State.COMPLETE);
        return restResponse;
    }
    
    /**
     * Returns all audit log object types for the web page.
     * 
     * @param language
     * @return
     */
    public RESTResponse<AuditTypesInfo> getAllObjectType(String language)
    {
        // Builds the group list from the distinct operation ids already present in the log.
        RESTResponse<AuditTypesInfo> restResponse = new RESTResponse<AuditTypesInfo>();
        AuditTypesInfo auditTypesInfo = new AuditTypesInfo();
        List<String> operaterNameList = new ArrayList<String>();
        DistinctOperateNameResponse result = AuditLogUtils.getDistinctOpName();
        // A null lookup result falls back to the empty list created above.
        if (result != null)
        {
            operaterNameList = result.getValue();
        }
        LOGGER.info("operater name list is {}.", operaterNameList);

        // The groups are kept in AUDIT_NAME order and reported with error code 0 and state
        // COMPLETE.
        List<ObjectTypeArray> objectTypes = createObjectTypeArrays(language, operaterNameList);
        if (objectTypes == null)
        {
            restResponse.setErrorCode(-1);
            restResponse.setErrorDescription(LanguageRepository.getLanResById(language, "RESID_OM_AUDIT_0426"));
            restResponse.setState(State.FAILED);
            return restResponse;
        }
        auditTypesInfo.setTypesinfo(objectTypes);
        restResponse.setErrorCode(0);
        restResponse.setResObj(auditTypesInfo);
        restResponse.setState(State.COMPLETE);

        return restResponse;
    }

        
    /**
     * Builds the object type groups containing the given operations.
     * 
     * @param language
     * @return
     */
    public List<ObjectTypeArray> createObjectTypeArrays(String language, List<String> operateNameList)
    {
        // Keeps only groups with at least one operation that appears in the log. Each
        // OPERATIONS_MAP value is an array whose slot 0 is the operation id and slot 1 the name.
        // Values whose id is in operateNameList are mapped to descriptions through TYPE_DESC_MAP.
        // Each of the thirteen groups is then built from that description list and dropped if its
        // ops come back empty.
        List<ObjectTypeArray> objectTypeArrays = new ArrayList<ObjectTypeArray>();
        List<String> operateDescList = new ArrayList<String>();
        Iterator<String[]> operateValueIt = AuditLogConstant.OPERATIONS_MAP.values().iterator();

        while (operateValueIt.hasNext())
        {
            String[] operateValue = operateValueIt.next();
            String operateId = operateValue[0];
            String operateName = operateValue[1];
            
            // A null list matches nothing. A name missing from TYPE_DESC_MAP adds a null
            // description to the list.
            if(operateNameList != null && operateNameList.contains(operateId))
            {
                String operateDesc = AuditLogConstant.TYPE_DESC_MAP.get(operateName);
                operateDescList.add(operateDesc);
            }            
        }

        // Index i pairs AUDIT_NAME[i] with AUDIT_INFO[i], and the result keeps this order.
        for (int i = 0; i < AUDIT_NAME.length; i++)
        {
            ObjectTypeArray objectTypeArray = new ObjectTypeArray(language, AUDIT_NAME[i], AUDIT_INFO[i], operateDescList);
            if(CollectionUtils.isNotEmpty(objectTypeArray.getOps()))
            {
                objectTypeArrays.add(objectTypeArray);
            }
        }
        return objectTypeArrays;
    }

    /**
     * Same download as downAuditLog, but the file is named AuditLogDetailContent_ followed by the
     * timestamp.
     */
    public boolean downAuditLogDetailContent(HttpServletResponse webResponse, String exportFile)
    {
        LOGGER.info("Enter downAuditLogDetailContent ");
        // 1. timestamp for the download file name
        String downAuditLogTime = String.valueOf(new SimpleDateFormat(TIME_FORMAT).format(System.currentTimeMillis()));

        // 2. download
        return DownloadFileUtil.downloadFile(webResponse, exportFile,
                "AuditLogDetailContent_" + downAuditLogTime + ".zip", false);
    }

    /**
     * Exports the detail content of one entry, selected by sno, as a CSV inside a zip. The zip
     * path goes into the same session attribute that exportAuditLog uses, so whichever export ran
     * last owns it.
     */
    public Response exportAuditLogDetailContentBySno(HttpServletRequest httpServletRequest, String sno)
    {
        LOGGER.info("Enter exportAuditLogDetailContentBySno ");
        Response exportAuditLogResponse = new Response();
        HttpSession httpSession = httpServletRequest.getSession();
        // The message language comes from the request cookies rather than from a parameter.
        String language = WebUtils.getLanFromCookies(httpServletRequest);

        // remove stale temporary export files
        String tempAuditLogRootPath = AUDIT_DOWNLOAD_FOLDER + File.separator + "detailcontent/";
        AuditLogUtils.cleanVerboseAuditTempFiles(tempAuditLogRootPath);

        String tempAuditLogPath = tempAuditLogRootPath + File.separator + Long.toString(System.currentTimeMillis());

        // 1. create the temporary directory
        if (!AuditLogUtils.createDir(tempAuditLogPath))
        {
            exportAuditLogResponse.setState(State.FAILED);
            exportAuditLogResponse.setErrorDescription(language, "RESID_OM_AUDIT_0422");
            return exportAuditLogResponse;
        }
        // When the CSV cannot be created, the response fails with RESID_OM_AUDIT_0421, and the
        // directory made above is not deleted here.
        boolean isCreateFileSuccess = AuditLogContent.createCsvFileByOneSno(tempAuditLogPath, sno, language);
        if (isCreateFileSuccess)
        {
            LOGGER.info("Create csv file successfully ");
            // Zips the directory and then removes it on both outcomes, the same way exportAuditLog
            // does.
            if (DownloadFileUtil.zipFiles(tempAuditLogPath, tempAuditLogPath + ".zip"))
            {
                DownloadFileUtil.deleteDirectory(tempAuditLogPath);
                exportAuditLogResponse.setState(State.COMPLETE);
                httpSession.setAttribute("exportauditlogfile", tempAuditLogPath + ".zip");
                LOGGER.info("Exit exportAuditLogDetailContentBySno ");
                return exportAuditLogResponse;
            }
            else
            {
                DownloadFileUtil.deleteDirectory(tempAuditLogPath);
                exportAuditLogResponse.setState(State.FAILED);
                exportAuditLogResponse.setErrorDescription(language, "RESID_OM_AUDIT_0424");
                return exportAuditLogResponse;
            }
        }
        else
        {
            LOGGER.info("Create csv file failed ");
            exportAuditLogResponse.setState(State.FAILED);
            exportAuditLogResponse.setErrorDescription(language, "RESID_OM_AUDIT_0421");
            return exportAuditLogResponse;
        }
    }
    /**
     * Records an operation log entry with the given result.
     * @param auditLogDataRequest
     * @return the index number of the entry, or "-1" on error
     */
    public String recordOperationLog(AuditLogDataRequest auditLogDataRequest, String opResult)
    {
        // Same as the single-argument overload but passes opResult on to the recording call; an
        // error still returns -1.
        try
        {
            return AuditLogUtils.recordOperationLogWithOpResult(auditLogDataRequest, opResult);
        }
        catch(Exception e)
        {
            LOGGER.error("recordOperationLog error:", e);
            return ERROR_INDEX_NUM;
        }
    }

    /**
     * Queues a command id the caller already holds, without the id check done by the
     * response-based updates. The id is stored as given and dispatched by its value in
     * refreshAuditlogBytime.
     */
    public void bindCommandWithOperationLog(long commandId, String indexNum, AuditLogDataRequest auditLogDataRequest)
    {
        try
        {
            IAMUserDetails details = IAMUtil.getUserDetails();
            String loginUser = details.getUsername();
            // The user is resolved from the current security context here, because the final write
            // happens later on the polling thread.
            addCommand(commandId, indexNum, loginUser, auditLogDataRequest);
        }
        catch(Exception e)
        {
            LOGGER.error("bindCommandWithOperationLog error:", e);
        }
    }
}
