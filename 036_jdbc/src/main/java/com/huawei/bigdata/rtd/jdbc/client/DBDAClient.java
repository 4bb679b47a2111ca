/*
 * Writes rows for one database group and falls back to a failed-insert log when writes cannot
 * land. In mode 0 the group has two clients: the preferred one is written synchronously and the
 * other gets a copy on a worker thread, and if the preferred one is down the other takes the write
 * alone. Any other mode uses only the first client. Each public insert first checks group status
 * and logs everything when no client is up. It also records per thread which client served the
 * write, so callProcedure on the same thread goes to that client.
 */
package com.huawei.bigdata.rtd.jdbc.client;

import com.huawei.bigdata.rtd.jdbc.beans.ColumnInfo;
import com.huawei.bigdata.rtd.jdbc.beans.DBBatchInsertFailedBean;
import com.huawei.bigdata.rtd.jdbc.beans.DBInsertFailedBean;
import com.huawei.bigdata.rtd.jdbc.config.DBDAConfig;
import com.huawei.bigdata.rtd.jdbc.config.PoolConfig;
import com.huawei.bigdata.rtd.jdbc.exception.DBAbortException;
import com.huawei.bigdata.rtd.jdbc.utils.JsonSerializer;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.MarkerManager;

public class DBDAClient {
    private static final Logger LOG = LogManager.getLogger(DBDAClient.class);
    /**
     * Marker attached to every failed-insert record so logging configuration can send those
     * records apart from ordinary log lines.
     */
    private static final Marker INSERT_FAIL_LOG_MARK = MarkerManager.getMarker("insert-failed");

    private DBClient dbClient1;
    private DBClient dbClient2;
    /**
     * Chooses which client is tried first in mode 0, and is the value stored in
     * currentInsertClientIndex when that client takes a write.
     */
    private int preferencesClientIndex;
    private String rtddbGroupId;
    private String rtddbGroupName;
    /**
     * 0 means two clients per group; any other value means dbClient2 is never created and stays
     * null.
     */
    private int rtddbGroupMode;
    /**
     * Passed as the timeout to every insert and procedure call on either client.
     */
    private long procedureTimeoutMS;

    private ExecutorService asyncInsertThreadPool;

    /**
     * Per-thread record of the client that last took this thread's write: 1 or 2, -1 when nothing
     * was up, or null if the thread never inserted; callProcedure reads it to stay on the same
     * client.
     */
    private ThreadLocal<Integer> currentInsertClientIndex;

    public String getRtddbGroupId() {
        return rtddbGroupId;
    }

    public String getRtddbGroupName() {
        return rtddbGroupName;
    }

    public int getRtddbGroupMode() {
        return rtddbGroupMode;

    }

    public long getProcedureTimeoutMS() {
        return procedureTimeoutMS;
    }

    public DBDAClient(DBDAConfig dbDAConfig, PoolConfig poolConfig, int preferencesClientIndex) {
        rtddbGroupId = dbDAConfig.getRtddbGroupId();
        rtddbGroupName = dbDAConfig.getRtddbGroupName();
        rtddbGroupMode = dbDAConfig.getRtddbGroupMode();
        this.preferencesClientIndex = preferencesClientIndex;
        this.currentInsertClientIndex = new ThreadLocal<>();
        // Only the constructing thread gets this initial value; every other thread starts at null
        // until its first insert.
        this.currentInsertClientIndex.set(preferencesClientIndex);
        procedureTimeoutMS = dbDAConfig.getProcedureTimeoutMS();
        this.dbClient1 = new DBClient(dbDAConfig.getRtddb1config(), poolConfig);
        // Five daemon-less worker threads copy writes to the non-preferred client in mode 0.
        // destroy shuts the pool down.
        asyncInsertThreadPool = Executors.newFixedThreadPool(5, new ThreadFactory() {
            private AtomicInteger threadNo = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                // Thread names carry the group id so the copy threads of different groups can be
                // told apart in logs and thread dumps.
                t.setName(rtddbGroupId + "-asyncInsertThread-" + threadNo.getAndIncrement());
                return t;
            }
        });

        if (dbDAConfig.getRtddbGroupMode() == 0) {
            this.dbClient2 = new DBClient(dbDAConfig.getRtddb2config(), poolConfig);
        }

    }

    /**
     * Initializes only the clients this mode created, so in non-zero modes just dbClient1.
     */
    public void init() {
        this.dbClient1.init();
        if (rtddbGroupMode == 0) {
            this.dbClient2.init();
        }
    }

    public boolean checkHealth() {
        if (rtddbGroupMode == 0) {
            // both are checked, so a client that is down reconnects while the other is up
            return dbClient1.checkHealth() | dbClient2.checkHealth();
        } else {
            return dbClient1.checkHealth();
        }
    }

    /**
     * remove clears the thread-local only for the calling thread; entries held by other threads
     * are untouched.
     */
    public void destroy() {
        if (currentInsertClientIndex != null) {
            currentInsertClientIndex.remove();
        }

        // After shutdown the pool accepts no new tasks, so a later mode-0 insert lands in the
        // catch around submit and its copy is skipped.
        asyncInsertThreadPool.shutdown();
        this.dbClient1.destroy();
        if (rtddbGroupMode == 0) {
            this.dbClient2.destroy();
        }
    }

    /**
     * A group counts as up when at least one of its clients reports up; every insert path is gated
     * on this.
     */
    public boolean getStatus() {
        if (rtddbGroupMode == 0) {
            return dbClient1.getStatus() || dbClient2.getStatus();
        } else {
            return dbClient1.getStatus();
        }
    }

    public Map<String, Object> insert(String tableName, List<ColumnInfo> columnInfoList) {
        // 没有可用数据库，数据落盘。
        if (!getStatus()) {
            // Logged once per client address, since each client would have needed its own copy of
            // the row.
            insertToLog(dbClient1.getDbConfig().getDbConnectionIp(), tableName, columnInfoList);
            if (rtddbGroupMode == 0) {
                insertToLog(dbClient2.getDbConfig().getDbConnectionIp(), tableName, columnInfoList);
            }
            // -1 makes a following callProcedure on this thread throw instead of picking a client.
            this.currentInsertClientIndex.set(-1);
            // An anonymous HashMap holding only result 99, the same code that insertAndFailedToLog
            // treats as not written.
            return new HashMap<String, Object>() {
                {
                    put("result", 99);
                }
            };
        }
        //  mode1
        if (rtddbGroupMode != 0) {
            // Modes other than 0 always write to dbClient1, so the thread is pinned to index 1.
            this.currentInsertClientIndex.set(1);
            return insertAndFailedToLog(dbClient1, tableName, columnInfoList);
        } else {
            // mode0
            if (this.preferencesClientIndex == 1) {
                return checkAndInsert(dbClient1, dbClient2, tableName, columnInfoList);
            } else {
                return checkAndInsert(dbClient2, dbClient1, tableName, columnInfoList);
            }
        }
    }

    /**
     * Same flow as insert, but the whole map of row batches is written, or logged, as one unit per
     * client.
     */
    public Map<String, Object> allBatchInsert(Map<String, List<List<ColumnInfo>>> dbDataMap) {
        // 没有可用数据库，数据落盘。
        if (!getStatus()) {
            allBatchInsertToLog(dbClient1.getDbConfig().getDbConnectionIp(), dbDataMap);
            if (rtddbGroupMode == 0) {
                allBatchInsertToLog(dbClient2.getDbConfig().getDbConnectionIp(), dbDataMap);
            }
            this.currentInsertClientIndex.set(-1);
            return new HashMap<String, Object>() {
                {
                    put("result", 99);
                }
            };
        }

        // mode1
        if (rtddbGroupMode != 0) {
            this.currentInsertClientIndex.set(1);
            return allBatchInsertAndFailedToLog(dbClient1, dbDataMap);
        } else {
            // mode 0
            if (this.preferencesClientIndex == 1) {
                return checkAndAllBatchInsert(dbClient1, dbClient2, dbDataMap);
            } else {
                return checkAndAllBatchInsert(dbClient2, dbClient1, dbDataMap);
            }
        }
    }

    /**
     * Same flow as insert for many rows of one table; when the group is down, every row is logged
     * as its own record.
     */
    public Map<String, Object> batchInsert(String tableName, List<List<ColumnInfo>> columnInfoLists) {
        // 没有可用数据库，数据落盘。
        if (!getStatus()) {
            batchInsertToLog(dbClient1.getDbConfig().getDbConnectionIp(), tableName, columnInfoLists);
            if (rtddbGroupMode == 0) {
                batchInsertToLog(dbClient2.getDbConfig().getDbConnectionIp(), tableName, columnInfoLists);
            }
            this.currentInsertClientIndex.set(-1);
            return new HashMap<String, Object>() {
                {
                    put("result", 99);
                }
            };
        }

        // mode1
        if (rtddbGroupMode != 0) {
            this.currentInsertClientIndex.set(1);
            return batchInsertAndFailedToLog(dbClient1, tableName, columnInfoLists);
        } else {
            // mode 0
            if (this.preferencesClientIndex == 1) {
                return checkAndBatchInsert(dbClient1, dbClient2, tableName, columnInfoLists);
            } else {
                return checkAndBatchInsert(dbClient2, dbClient1, tableName, columnInfoLists);
            }
        }
    }

    /**
     * Example: a thread whose last insert went to dbClient2 reads 2 and calls dbClient2 even if
     * dbClient1 has come back, while a thread that never inserted picks a client by current
     * status.
     */
    public Map<String, Object> callProcedure(String procName, Map<String, Object> parameterMap) throws DBAbortException {
        if (this.currentInsertClientIndex.get() == null) { // 没有经过插入 直接取一个状态好的dbClient
            return this.getDBClientByStatus().callProcedure(procName, parameterMap, procedureTimeoutMS, false);
        } else if (this.currentInsertClientIndex.get() == 1) {
            return dbClient1.callProcedure(procName, parameterMap, procedureTimeoutMS, false);
        } else if (this.currentInsertClientIndex.get() == 2) {
            return dbClient2.callProcedure(procName, parameterMap, procedureTimeoutMS, false);
        } else {
            // Reached for -1, which is set when this thread's last insert found no client up.
            throw new DBAbortException(String.format(Locale.ROOT, "%s call %s error. client status is NOK", rtddbGroupName, procName));
        }
    }

    // mode1只取dbClient1，mode0按优先级取状态正常的dbClient
    private DBClient getDBClientByStatus() {
        if (rtddbGroupMode != 0) {
            return this.dbClient1;
        } else {
            switch (this.preferencesClientIndex) {
                case 1:
                    if (dbClient1.getStatus()) {
                        return dbClient1;
                    } else {
                        return dbClient2;
                    }
                case 2:
                    if (dbClient2.getStatus()) {
                        return dbClient2;
                    } else {
                        return dbClient1;
                    }
                // Only reached when the preference is neither 1 nor 2.
                default:
                    return dbClient1;
            }
        }
    }

    // preferencesClientIndex == dbClientAffinity对应的clientIndex
    private Map<String, Object> checkAndInsert(DBClient dbClientAffinity, DBClient dbClientAnothor, String tableName, List<ColumnInfo> columnInfoList) {
        if (dbClientAffinity.getStatus()) { // 状态正常则优先选择dbClientAffinity
            this.currentInsertClientIndex.set(preferencesClientIndex);
            // 线程池异步备份数据
            try { // 这里线程池的close不是自己进行管理的
                // The lambda captures the same list the synchronous write below uses, so changes
                // the caller makes after return can reach the copy.
                asyncInsertThreadPool.submit(() -> {
                    insertAndFailedToLog(dbClientAnothor, tableName, columnInfoList);
                });
            } catch (Exception e) {
                // submit throws once the pool is shut down; the copy is then skipped but the
                // preferred write still happens.
                LOG.error("Met an Exception {}, when do insertAndFailedToLog.", e.getMessage());
            }

            // Runs after submit, so the copy and this write proceed in parallel.
            return insertAndFailedToLog(dbClientAffinity, tableName, columnInfoList);
        } else {
            // preferencesClientIndex与另一个正好相反
            this.currentInsertClientIndex.set(this.preferencesClientIndex == 1 ? 2 : 1);
            return insertAndFailedToLog(dbClientAnothor, tableName, columnInfoList);
        }
    }

    // preferencesClientIndex == dbClientAffinity对应的clientIndex
    private Map<String, Object> checkAndBatchInsert(DBClient dbClientAffinity, DBClient dbClientAnothor, String tableName, List<List<ColumnInfo>> columnInfoLists) {
        if (dbClientAffinity.getStatus()) {

            this.currentInsertClientIndex.set(preferencesClientIndex);
            // 线程池异步备份数据
            try { // 这里线程池的close不是自己进行管理的
                asyncInsertThreadPool.submit(() -> {
                    batchInsertAndFailedToLog(dbClientAnothor, tableName, columnInfoLists);
                });
            } catch (Exception e) {
                LOG.error("Met an Exception {}, when do batchInsertAndFailedToLog.", e.getMessage());
            }
            return batchInsertAndFailedToLog(dbClientAffinity, tableName, columnInfoLists);
        } else {
            // preferencesClientIndex与另一个正好相反
            this.currentInsertClientIndex.set(this.preferencesClientIndex == 1 ? 2 : 1);
            return batchInsertAndFailedToLog(dbClientAnothor, tableName, columnInfoLists);
        }
    }

    // preferencesClientIndex == dbClientAffinity对应的clientIndex
    private Map<String, Object> checkAndAllBatchInsert(DBClient dbClientAffinity, DBClient dbClientAnothor, Map<String, List<List<ColumnInfo>>> dbDataMap) {
        if (dbClientAffinity.getStatus()) { // 状态正常则优先选择dbClientAffinity
            this.currentInsertClientIndex.set(preferencesClientIndex);
            // 线程池异步备份数据
            try { // 这里线程池的close不是自己进行管理的
                asyncInsertThreadPool.submit(() -> {
                    allBatchInsertAndFailedToLog(dbClientAnothor, dbDataMap);
                });
            } catch (Exception e) {
                LOG.error("Met an Exception {}, when do insertAndFailedToLog.", e.getMessage());
            }
            return allBatchInsertAndFailedToLog(dbClientAffinity, dbDataMap);
        } else {
            this.currentInsertClientIndex.set(this.preferencesClientIndex == 1 ? 2 : 1);
            return allBatchInsertAndFailedToLog(dbClientAnothor, dbDataMap);
        }
    }

    /**
     * Results 1 and 99 both count as not written and send the row to the failed-insert log under
     * this client's address; any other code, including 0, is returned as is.
     */
    private Map<String, Object> insertAndFailedToLog(DBClient dbClient, String tableName, List<ColumnInfo> columnInfoList) {
        Map<String, Object> insertResult = dbClient.insert(tableName, columnInfoList, procedureTimeoutMS);

        int result = (int) insertResult.get("result");
        switch (result) {
            case 1:
                insertToLog(dbClient.getDbConfig().getDbConnectionIp(), tableName, columnInfoList);
                break;
            case 99:
                insertToLog(dbClient.getDbConfig().getDbConnectionIp(), tableName, columnInfoList);
                break;
            default:
                break;
        }
        return insertResult;
    }

    /**
     * Any non-zero result logs only the rows the client lists under failed.data.list, not the
     * whole batch; for example, 100 rows with 3 failing gives 3 log records.
     */
    private Map<String, Object> batchInsertAndFailedToLog(DBClient dbClient, String tableName, List<List<ColumnInfo>> columnInfoLists) {
        Map<String, Object> batchInsertResult = dbClient.batchInsert(tableName, columnInfoLists, procedureTimeoutMS);
        int result = (int) batchInsertResult.get("result");
        if (result != 0) {
            List<List<ColumnInfo>> failedColumnInfoLists = (List<List<ColumnInfo>>) batchInsertResult.get("failed.data.list");
            LOG.error("BatchInsert failed，and the number of failed records is {}.", failedColumnInfoLists.size());
            batchInsertToLog(dbClient.getDbConfig().getDbConnectionIp(), tableName, failedColumnInfoLists);
        }
        return batchInsertResult;
    }

    /**
     * Unlike the batch path, a result of 1 or 99 logs the whole map again, since no per-row
     * failure list is read here.
     */
    private Map<String, Object> allBatchInsertAndFailedToLog(DBClient dbClient, Map<String, List<List<ColumnInfo>>> dbDataMap) {
        Map<String, Object> insertResult = dbClient.allBatchInsert(dbDataMap, procedureTimeoutMS);
        int result = (int) insertResult.get("result");
        switch (result) {
            case 1:
            case 99:
                allBatchInsertToLog(dbClient.getDbConfig().getDbConnectionIp(), dbDataMap);
                break;
            default:
                break;
        }
        return insertResult;

    }

    /**
     * One log record per row, so a batch of n rows yields n records.
     */
    private void batchInsertToLog(String ipAddress, String tableName, List<List<ColumnInfo>> columnInfoLists) {
        for (List<ColumnInfo> columnInfoList : columnInfoLists) {
            this.insertToLog(ipAddress, tableName, columnInfoList);
        }
    }

    /**
     * Flattens the row into parallel arrays, with name, type and value at the same index, before
     * serializing; any error is logged and swallowed so logging never fails the insert.
     */
    private void insertToLog(String ipAddress, String tableName, List<ColumnInfo> columnInfoList) {
        try {
            DBInsertFailedBean bean = new DBInsertFailedBean();
            bean.setIpAddress(ipAddress);
            bean.setTableName(tableName);
            String[] columnNames = new String[columnInfoList.size()];
            int[] dataTypes = new int[columnInfoList.size()];
            Object[] values = new Object[columnInfoList.size()];
            for (int i = 0; i < columnInfoList.size(); i++) {
                columnNames[i] = columnInfoList.get(i).getColumnName();
                dataTypes[i] = columnInfoList.get(i).getDataType();
                values[i] = columnInfoList.get(i).getValue();
            }
            bean.setColumnNames(columnNames);
            bean.setDataTypes(dataTypes);
            bean.setValues(values);
            LOG.trace(INSERT_FAIL_LOG_MARK, JsonSerializer.ToJson(bean));
        } catch (Exception e) {
            LOG.error("insert failed to log error, ipAddress={}", ipAddress, e);
        }
    }

    private void allBatchInsertToLog(String ipAddress, Map<String, List<List<ColumnInfo>>> dbDataMap) {
        try {
            // The map is serialized as it is, in one record, without flattening.
            DBBatchInsertFailedBean bean = new DBBatchInsertFailedBean(ipAddress, dbDataMap);
            LOG.trace(INSERT_FAIL_LOG_MARK, JsonSerializer.ToJson(bean));
        } catch (Exception e) {
            LOG.error("insert failed to log error, ipAddress={}", ipAddress, e);
        }
    }

    /**
     * Reads live status rather than the thread-local. With preference 1: dbClient1 up gives 1,
     * dbClient1 down and dbClient2 up gives 2, and both down gives -1. The null checks cover modes
     * where dbClient2 was never created.
     */
    public int getCurrentClientIndex() {
        if (preferencesClientIndex == 1) {
            if (dbClient1.getStatus()) {
                return 1;
            } else if (dbClient2 != null && dbClient2.getStatus()) {
                return 2;
            }
            return -1;
        } else {
            if (dbClient2 != null && dbClient2.getStatus()) {
                return 2;
            } else if (dbClient1.getStatus()) {
                return 1;
            }
            return -1;
        }
    }
}
