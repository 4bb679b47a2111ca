/*
 * Tracks asynchronous disaster-recovery commands and writes each one's final result into the
 * operation audit log. A caller binds a command id to an audit record, which is stored as an
 * AuditLogCmd in a concurrent map under an incrementing integer key, and the background thread is
 * woken. That thread starts after bean construction and stops before destruction. It sleeps three
 * seconds between passes, asks the disaster client for each queued command's state, records
 * success or failure, and drops finished entries. lastCommandWithOperationLogFailure can mark a
 * queued command failed directly; both paths lock the entry object and re-check the map, so only
 * one of them writes the log.
 */
package com.huawei.bigdata.om.web.auditlog.service;

import com.huawei.bigdata.om.disaster.api.model.operation.DRCommandStatus;
import com.huawei.bigdata.om.disaster.api.model.response.DisasterCommandResponse;
import com.huawei.bigdata.om.web.api.service.DisasterClientProvider;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogCmd;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 异步审计
 */
@Component
public class DisasterAuditLogService {
    /**
     * logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DisasterAuditLogService.class);

    /**
     * 维护一个缓存池，key为唯一标识ID；Value是对应的审计日志Bean
     */
    private final Map<Integer, AuditLogCmd> disasterCommandMap = new ConcurrentHashMap<Integer, AuditLogCmd>();

    /**
     *  disasterLock
     */
    private final Object disasterLock = new Object();

    /**
     * disasterClientProvider
     */
    @Autowired
    DisasterClientProvider disasterClientProvider;

    /**
     * 审计日志线程
     */
    Thread auditLogThread = null;

    /**
     * key option
     */
    private int mKeyIndex = 0;

    /**
     * 轮询时间
     */
    private static final int DELAY_TIME = 3000;

    /**
     * Method description : OM service construct
     */
    @PostConstruct
    public void startAuditLogService()
    {
        // The thread starts once the bean is built; stop() casts this field back to
        // DisasterAuditServiceThread to end it.
        auditLogThread = new DisasterAuditServiceThread();
        auditLogThread.setName("disasterAuditLog-service-thread");
        auditLogThread.start();
        LOGGER.info("DisasterAuditLogService started");
    }

    /**
     * Method description : 添加审计信息
     *
     * @param commandId             commandId
     * @param indexNum              indexNum
     * @param loginUser             loginUser
     * @param auditLogDataRequest   auditLogDataRequest
     */
    private void addDisasterAsyncCommand(long commandId, String indexNum, String loginUser,
                                         AuditLogDataRequest auditLogDataRequest)
    {
        // Putting and notifying under disasterLock pairs with the poller's check-then-wait under
        // the same lock, so a command added between the poller's empty check and its wait cannot
        // be missed.
        synchronized (disasterLock)
        {
            LOGGER.info("Add disasterCommand to task command map. commandId={}", commandId);
            AuditLogCmd auditLogCmd = new AuditLogCmd(commandId, indexNum, loginUser, auditLogDataRequest, 0);
            // The key counter is only advanced here while disasterLock is held, so two concurrent
            // binds never receive the same key.
            disasterCommandMap.put(getNextKeyIndex(), auditLogCmd);
            disasterLock.notifyAll();
        }
    }

    /**
     * 计算下一个key index
     *
     * @return The next key index
     */
    private int getNextKeyIndex() {
        // The counter yields 1, 2, 3 and so on up to Integer.MAX_VALUE, then wraps to 0, so keys
        // repeat only after about 2^31 additions.
        if (mKeyIndex == Integer.MAX_VALUE) {
            mKeyIndex = 0;
        } else {
            mKeyIndex++;
        }
        return mKeyIndex;
    }

    /**
     * DisasterAuditServiceThread
     *
     */
    public class DisasterAuditServiceThread extends Thread
    {

        /**
         * stoped
         */
        private boolean stoped = false;


        /**
         * Method description : thread run
         *
         * @see Runnable#run()
         */
        @Override
        public void run()
        {
            // The flag is set by stopThread; its interrupt breaks a pending sleep or wait, and the
            // InterruptedException catch lets the loop reach this check again and exit.
            while (!stoped)
            {
                try
                {
                    // 轮训时间
                    Thread.sleep(DELAY_TIME);

                    // While the map is empty the thread blocks here until addDisasterAsyncCommand
                    // notifies, instead of querying on every pass; the scan below then runs
                    // without disasterLock.
                    synchronized (disasterLock)
                    {
                        if (disasterCommandMap.isEmpty())
                        {
                            disasterLock.wait();
                        }
                    }

                    // A ConcurrentHashMap entry set may change while it is walked without
                    // throwing; entries added or removed by other threads during the pass may or
                    // may not be visited.
                    for (Map.Entry<Integer, AuditLogCmd> disasterCommandMapEntrySet : disasterCommandMap.entrySet())
                    {
                        Integer key = disasterCommandMapEntrySet.getKey();
                        AuditLogCmd auditLogCmd = disasterCommandMapEntrySet.getValue();
                        LOGGER.info("Refresh disasterAuditlog by time. commandId={}", auditLogCmd.getCommandId());
                        try
                        {
                            // The entry lock is shared with lastCommandWithOperationLogFailure so that
                            // only one of them writes the audit log for this entry.
                            synchronized (auditLogCmd)
                            {
                                // Re-checking under the entry lock that the key still maps to this
                                // exact object skips entries already logged and removed by
                                // lastCommandWithOperationLogFailure; an entry is removed only
                                // when refreshAuditlogBytime reports a final result.
                                if (disasterCommandMap.get(key) == auditLogCmd && refreshAuditlogBytime(auditLogCmd))
                                {
                                    disasterCommandMap.remove(key);
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            // The error is logged and the entry is kept, so it is retried on the
                            // next pass.
                            LOGGER.error("Refresh disasterAuditlog error. commandId={}", auditLogCmd.getCommandId(), ex);
                        }

                    }
                }
                catch (InterruptedException ex)
                {
                    // This is also where the interrupt from stopThread lands, including one that
                    // breaks the wait on an empty map.
                    LOGGER.error("startDisasterAuditLogService sleep InterruptedException error");
                }
                catch (IllegalArgumentException ex)
                {
                    LOGGER.error("startDisasterAuditLogService sleep IllegalArgumentException error:");
                }
                catch (Exception ex)
                {
                    LOGGER.error("startDisasterAuditLogService sleep Exception error:");
                }
            }
        }

        /**
         * Method description : stop thread
         */
        public void stopThread()
        {
            LOGGER.info("Stop AuditLogService enter.");
            this.stoped = true;
            // The interrupt is needed because on an empty map the thread may be blocked in
            // disasterLock.wait() with no timeout, where setting the flag alone would never be
            // noticed.
            this.interrupt();
        }
    }


    /**
     * Method description : out system, stop disaster
     */
    @PreDestroy
    public void stop()
    {
        LOGGER.info("Stop DisasterAuditLogService start");
        // The null check and the reset below make a second call to stop do nothing.
        if (null != auditLogThread)
        {
            ((DisasterAuditServiceThread) auditLogThread).stopThread();
        }
        auditLogThread = null;
        LOGGER.info("Stop DisasterAuditLogService end");
    }

    /**
     * Method description : 定时刷新审计日志
     *
     * @param auditLogCmd
     * @return boolean
     */
    private boolean refreshAuditlogBytime(AuditLogCmd auditLogCmd)
    {
        // Returns true once a final result has been written and the entry may be dropped, and
        // false to keep polling.
        LOGGER.info("Refresh auditlog by time enter. OpName={}", auditLogCmd.getAuditLogDataRequest().getOpName());
        long commandId = auditLogCmd.getCommandId();
        String indexNum = auditLogCmd.getIndexNum();
        String loginUser = auditLogCmd.getLoginUser();
        AuditLogDataRequest auditLogDataRequest = auditLogCmd.getAuditLogDataRequest();
        // An exception here goes to the per-entry catch in run, so the entry stays queued and the
        // rest of this pass is still handled.
        DisasterCommandResponse disasterCommandResponse = disasterClientProvider.getDisasterClient().queryCommand(commandId);
        // Any state other than COMPLETE is written as a failure and ends tracking. For example, a
        // COMPLETE response with SUCCESS writes success and a COMPLETE response with FAILURE
        // writes failure; only a COMPLETE response with some other status keeps the entry queued.
        if(disasterCommandResponse.getState() != com.huawei.bigdata.om.disaster.api.model.response.State.COMPLETE){
            executeFailure(indexNum, loginUser, auditLogDataRequest);
            return true;
        }
        if (disasterCommandResponse.getCommandStatus() == DRCommandStatus.SUCCESS) {
            executeSuccess(indexNum, loginUser, auditLogDataRequest);
            return true;
        } else if (disasterCommandResponse.getCommandStatus() == DRCommandStatus.FAILURE) {
            executeFailure(indexNum, loginUser, auditLogDataRequest);
            return true;
        }
        // Returning false leaves the entry in the map so the next pass, three seconds later,
        // queries it again.
        return false;
    }

    /**
     * opResult is "0" when called from executeSuccess and "1" when called from executeFailure. An
     * exception from the write is logged here and not rethrown, so the callers still treat the
     * entry as finished and remove it.
     */
    public void updateOperationLogByAuditLogDataRequest(String indexNum,String opUser,String opResult,
                                                        AuditLogDataRequest auditLogDataRequest){
        try {
            AuditLogUtils.updateOpertationLog(indexNum,opUser,opResult,auditLogDataRequest);
        } catch (Exception ex) {
            LOGGER.error("updateOpertationLog error:",ex);
        }
    }


    /**
     * Method description : 绑定任务和审计日志
     *
     * @param commandId             commandId
     * @param indexNum              indexNum
     * @param auditLogDataRequest   auditLogDataRequest
     */
    public void bindDisasterAsyncCommandWithOperationLog(long commandId, String indexNum, AuditLogDataRequest auditLogDataRequest)
    {
        try
        {
            // The user is read now, while the caller's details are available through IAMUtil, and
            // stored in the entry for the later write made by the polling thread.
            IAMUserDetails details = IAMUtil.getUserDetails();
            String loginUser = details.getUsername();
            addDisasterAsyncCommand(commandId, indexNum, loginUser, auditLogDataRequest);
        }
        catch (Exception ex)
        {
            // If the user lookup fails the command is never queued, so no result will be written
            // for it.
            LOGGER.error("bindCommandWithOperationLog error:", ex);
        }
    }

    /**
     * Method description : 将指定任务的审计日志置为失败并移出缓存
     *
     * @param commandId             commandId
     */
    public void lastCommandWithOperationLogFailure(long commandId)
    {
        String indexNum;
        String loginUser;
        AuditLogDataRequest auditLogDataRequest;
        AuditLogCmd auditLogCmd = null;
        Integer key = null;
        // Every queued entry is scanned; if several share this commandId, the last one visited is
        // the one chosen.
        for (Map.Entry<Integer, AuditLogCmd> auditLogCmdEntry : disasterCommandMap.entrySet()) {
            if(commandId==auditLogCmdEntry.getValue().getCommandId()){
                auditLogCmd=auditLogCmdEntry.getValue();
                key=auditLogCmdEntry.getKey();
            }
        }
        if(auditLogCmd != null) {
            // This uses the same per-entry lock as the polling thread, and the identity re-check
            // skips an entry the poller already logged and removed.
            synchronized (auditLogCmd) {
                if (disasterCommandMap.get(key) == auditLogCmd) {
                    indexNum = auditLogCmd.getIndexNum();
                    loginUser = auditLogCmd.getLoginUser();
                    auditLogDataRequest = auditLogCmd.getAuditLogDataRequest();
                    executeFailure(indexNum, loginUser, auditLogDataRequest);
                    // Removal happens inside the lock, so the poller's own identity check
                    // afterwards finds the entry gone and writes nothing.
                    disasterCommandMap.remove(key);
                }
            }
        }
    }

    /**
     * Method description : 任务执行失败，审计日志更新
     *
     * @param indexNum              indexNum
     * @param auditLogDataRequest   auditLogDataRequest
     * @param loginUser             loginUser
     */
    private void executeFailure(String indexNum, String loginUser, AuditLogDataRequest auditLogDataRequest)
    {
        // Both callers hold the entry's lock here, so the shared request object is changed by only
        // one thread at a time.
        LOGGER.info("Task execute failure. task={}", auditLogDataRequest.getOpName());
        auditLogDataRequest.setFailReasonEn("RESID_OM_CMDAUDIT_0001", auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh("RESID_OM_CMDAUDIT_0001", auditLogDataRequest.getFailReasonCh());
        // "1" is the result code this class passes for a failed operation.
        updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
    }

    /**
     * Method description : 任务执行成功，审计日志更新
     *
     * @param indexNum              indexNum
     * @param auditLogDataRequest   auditLogDataRequest
     * @param loginUser             loginUser
     */
    private void executeSuccess(String indexNum, String loginUser, AuditLogDataRequest auditLogDataRequest)
    {
        LOGGER.info("Task execute success. task={}", auditLogDataRequest.getOpName());
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn());
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh());
        // "0" is the result code this class passes for a successful operation.
        updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
    }

}
