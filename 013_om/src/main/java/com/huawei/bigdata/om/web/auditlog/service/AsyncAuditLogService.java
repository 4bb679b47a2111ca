/*
 * Queues asynchronous audit log records under generated integer keys and, on a background
 * schedule, writes the final result of each finished operation. addAsyncAuditTask stores a record.
 * Every 30 seconds a single scheduled thread scans the map. It updates the operation log as
 * success ("0") or failure ("1") for finished records and removes them. Records with any other
 * result stay for the next scan. objectLock guards key generation and insertion, while the scan
 * reads and removes entries without it.
 */
package com.huawei.bigdata.om.web.auditlog.service;

import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.auditlog.AsyncAuditLog;
import com.huawei.bigdata.om.web.model.proto.auditlog.AuditOperaResultEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AsyncAuditLogService {

    private static final Logger log = LoggerFactory.getLogger(AsyncAuditLogService.class);
    
    /**
     * ConcurrentHashMap lets the scan iterate and remove entries while other threads add new ones.
     */
    private final Map<Integer, AsyncAuditLog> taskMap = new ConcurrentHashMap<>();
    private final Object objectLock = new Object();
    /**
     * Last key handed out; read and changed only under objectLock.
     */
    private int mKeyIndex = 0;
    private static final int DELAY_TIME = 30;

    @PostConstruct
    private void init() {
        // Runs once the bean is built: the first scan comes after 30 seconds, then each later scan
        // 30 seconds after the previous one ends.
        Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(this::scheduleScan,DELAY_TIME, DELAY_TIME, TimeUnit.SECONDS);
    }

    private void scheduleScan() {
        String currentThread = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("AsyncAuditLog-Thread");
            checkAuditLog();
        } catch(Exception e) {
            log.error("checkAuditLog exception:{}", e.getMessage());
        } finally {
            // Restores the pool thread's name so the temporary name applies only during the scan.
            Thread.currentThread().setName(currentThread);
        }
    }

    private void checkAuditLog() {
        log.info("start checkAuditLog");
        
        //加锁，防止添加任务的时候更新map
        synchronized (objectLock) {
            if (taskMap.isEmpty()) {
                return;
            }
        }

        for (Map.Entry<Integer, AsyncAuditLog> mapEntrySet : taskMap.entrySet()) {
            Integer key = mapEntrySet.getKey();
            AsyncAuditLog asyncAuditLog = mapEntrySet.getValue();
            
            //刷新taskMap
            if (refreshAuditlogBytime(asyncAuditLog)) {
                // Removal happens even when the log update failed, since that failure is caught
                // and logged inside updateOperationLogByAuditLogDataRequest.
                taskMap.remove(key);
            }
        }
    }

    private boolean refreshAuditlogBytime(AsyncAuditLog asyncAuditLog) {
        log.info("Refresh auditlog by time enter. OpName={}", asyncAuditLog.getAuditLogDataRequest().getOpName());

        String indexNum = asyncAuditLog.getIndexNum();
        AuditLogDataRequest auditLogDataRequest = asyncAuditLog.getAuditLogDataRequest();

        AuditOperaResultEnum auditOperaResultEnum = asyncAuditLog.getAuditOperaResult();
        log.info("auditOperaResultEnum:{}", auditOperaResultEnum.name());
        if (auditOperaResultEnum == AuditOperaResultEnum.SUCCESS) {
            executeSuccess(indexNum, auditLogDataRequest);
            return true;
        } else if (auditOperaResultEnum == AuditOperaResultEnum.FAILED) {
            executeFailure(indexNum, auditLogDataRequest);
            return true;
        } else {
            // Any other result keeps the record in the map for the next scan.
            return false;
        }
    }

    private void executeFailure(String indexNum, AuditLogDataRequest auditLogDataRequest) {
        log.info("Task execute failure. task={}", auditLogDataRequest.getOpName());
        // The existing fail reason in each language becomes the argument of the
        // RESID_OM_CMDAUDIT_0001 text.
        auditLogDataRequest.setFailReasonEn("RESID_OM_CMDAUDIT_0001", auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh("RESID_OM_CMDAUDIT_0001", auditLogDataRequest.getFailReasonCh());
        updateOperationLogByAuditLogDataRequest(indexNum, auditLogDataRequest.getOpUser(), "1", auditLogDataRequest);
    }

    private void executeSuccess(String indexNum, AuditLogDataRequest auditLogDataRequest) {
        log.info("Task execute success. task={}", auditLogDataRequest.getOpName());
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn());
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh());
        updateOperationLogByAuditLogDataRequest(indexNum, auditLogDataRequest.getOpUser(), "0", auditLogDataRequest);
    }

    public void updateOperationLogByAuditLogDataRequest(String indexNum, String opUser, String opResult,
        AuditLogDataRequest auditLogDataRequest) {
        try{
            AuditLogUtils.updateOpertationLog(indexNum, opUser, opResult, auditLogDataRequest);
        }catch(Exception e){
            log.error("updateOpertationLog error:", e);
        }
    }

    public void addAsyncAuditTask(AsyncAuditLog asyncAuditLog) {
        synchronized (objectLock) {
            taskMap.put(getNextKeyIndex(), asyncAuditLog);
        }
    }
    
    private int getNextKeyIndex() {
        // Keys run 1, 2, …, Integer.MAX_VALUE, then 0, 1, …, so the first key is 1; callers must
        // hold objectLock because the field is a plain int.
        if (mKeyIndex == Integer.MAX_VALUE) {
            mKeyIndex = 0;
        } else {
            mKeyIndex++;
        }
        return mKeyIndex;
    }
    
}
