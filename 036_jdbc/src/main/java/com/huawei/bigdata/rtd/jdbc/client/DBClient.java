/*
 * Wraps a HikariCP connection pool and offers single-row and batched inserts, stored procedure
 * calls, ad hoc SQL and schema metadata over JDBC. A shared DBClientStatus flag with a version
 * number ties the paths together: inserts and procedure calls fail fast while it is down,
 * unrecognised SQL errors set it down, and checkHealth rebuilds the pool when it is down.
 * Procedure calls read input parameter names and types from pg_catalog.pg_proc, optionally cached
 * and refreshed by a background thread, and bind the caller's values by name. A second background
 * thread polls mot_jit_detail() for procedures marked as compiling and clears the flag that
 * lengthens call timeouts. init must run before any query because the pool is created there, and
 * destroy closes the pool and stops both threads.
 */
package com.huawei.bigdata.rtd.jdbc.client;

import com.huawei.bigdata.rtd.jdbc.beans.ColumnInfo;
import com.huawei.bigdata.rtd.jdbc.config.DBConfig;
import com.huawei.bigdata.rtd.jdbc.config.PoolConfig;
import com.huawei.bigdata.rtd.jdbc.enums.GaussParameterType;
import com.huawei.bigdata.rtd.jdbc.exception.DBAbortException;
import com.huawei.bigdata.rtd.jdbc.pool.HikariPoolFactory;
import com.huawei.bigdata.rtd.jdbc.utils.DBTypeDictUtils;
import com.huawei.bigdata.rtd.jdbc.utils.JdbcUtils;
import com.huawei.opengauss.jdbc.jdbc.PgStatement;
import com.zaxxer.hikari.HikariDataSource;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DBClient implements DBInterface {
    /**
     * 日志记录工具
     */
    private static final Logger log = LogManager.getLogger(DBClient.class);

    /**
     * Pool used by every query. It is null until init runs reConnectDB, and each successful
     * dbConnect replaces it, so methods read the field anew on every call instead of keeping a
     * reference.
     */
    private HikariDataSource connPool;
    private PoolConfig poolConfig;
    private DBConfig dbConfig;
    /**
     * Shared health flag with a version number. Inserts and procedure calls read the version
     * before touching the database and hand it back to setStatus when they mark the client down;
     * checkHealth reconnects while the flag is down.
     */
    private DBClientStatus clientStatus;
    /**
     * Maps a procedure name to its input parameters in declared order. Calls fill it lazily, the
     * refresh thread and some call errors rewrite entries, and every successful reconnect empties
     * it. It is a ConcurrentHashMap because caller threads and the refresh thread use it at the
     * same time.
     */
    private Map<String, List<ColumnInfo>> procedureInParaCache;
    /**
     * Created only when parameter caching is on and the refresh interval is positive, so it stays
     * null otherwise; destroy checks for that.
     */
    private ScheduledExecutorService refreshProcParaThreadPool;
    /**
     * 避免注入非法表名，需要对表名进行SQL Schema的匹配。
     */
    private static final Pattern PATTERN = Pattern.compile("^[a-zA-Z_][0-9a-zA-Z_]*$");
    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes. While isJITing is set, callProcedure uses this
     * value in place of the caller's timeout.
     */
    private long maxTimeoutMS = 5 * 60 * 1000L;
    /**
     * A caller thread sets this in catchExceptionInCallProcedure and the JIT watcher thread clears
     * it, so it is volatile to make each side see the other's write.
     */
    private volatile boolean isJITing = false;
    private ScheduledExecutorService refreshProcJITingThreadPool;
    /**
     * Concurrent set because caller threads add names while the watcher thread iterates over it.
     */
    private Set<String> jitingProcs = ConcurrentHashMap.newKeySet();

    /**
     * Builds the executors but starts no work and opens no connection; init does both. Each
     * executor has one named thread, so the two jobs can be told apart by thread name.
     */
    public DBClient(DBConfig dbConfig, PoolConfig poolConfig) {
        this.dbConfig = dbConfig;
        this.poolConfig = poolConfig;
        this.clientStatus = new DBClientStatus();
        this.procedureInParaCache = new ConcurrentHashMap<>();
        if (poolConfig.isCacheProcParameters() && poolConfig.getRefreshProcParametersInterval() > 0) {
            this.refreshProcParaThreadPool = Executors.newScheduledThreadPool(1, r -> {
                Thread t = new Thread(r);
                t.setName("refreshProcParaThread");
                return t;
            });
        }
        this.refreshProcJITingThreadPool = Executors.newScheduledThreadPool(1, r -> {
            Thread t = new Thread(r);
            t.setName("refreshProcJITingThread");
            return t;
        });
    }

    public DBConfig getDbConfig() {
        return dbConfig;
    }

    @Override
    public void init() {
        // The pool must exist before the refresh jobs start, because both query through connPool.
        // The boolean result is not checked here, and if every attempt fails connPool stays null.
        reConnectDB(poolConfig.getReConnectMaxRetry());
        if (poolConfig.isCacheProcParameters() && poolConfig.getRefreshProcParametersInterval() > 0) {
            log.info("refreshProcParaThread start");
            // The first run comes after 1 ms. After that the interval counts from the end of each
            // run, so a slow refresh never overlaps the next one.
            refreshProcParaThreadPool.scheduleWithFixedDelay(() -> refreshProcPara(), 1L, poolConfig.getRefreshProcParametersInterval(), TimeUnit.MILLISECONDS);
        }
        // 周期性探测存储过程jit状态
        this.refreshProcJITingThreadPool.scheduleWithFixedDelay(() -> refreshJITingProc(), 1L, 10000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Re-reads the parameter list of every cached procedure and replaces an entry only when
     * isUpdateParaCompare finds a change. A procedure whose lookup fails keeps its old entry.
     * Throwable is caught because scheduleWithFixedDelay stops rescheduling a task once it throws.
     */
    private void refreshProcPara() {
        try {
            // Iterating a ConcurrentHashMap while put replaces values is allowed. The iterator is
            // weakly consistent, so entries added during the loop may or may not be visited.
            for (Map.Entry<String, List<ColumnInfo>> old : procedureInParaCache.entrySet()) {
                String procName = old.getKey();
                List<ColumnInfo> oldParaList = old.getValue();
                List<ColumnInfo> newParaList;
                try {
                    newParaList = generateInputPara(procName);
                } catch (DBAbortException e) {
                    log.error("get proc({}) para error:", procName, e);
                    continue;
                }
                boolean isUpdatePara = isUpdateParaCompare(oldParaList, newParaList);
                if (isUpdatePara) {
                    procedureInParaCache.put(procName, newParaList);
                    log.info("proc({}) update para in cache", procName);
                }
            }
        } catch (Throwable t) {
            log.error("refresh proc para error:", t);
        }
    }

    // 所有记录的存储过程都不再处于JIT中时，清除isJITing标记
    private void refreshJITingProc() {
        // Returns at the first procedure that is still compiling and leaves the flag set for the
        // next run 10 s later; an empty set clears the flag at once. If the status query fails, it
        // throws DBAbortException, which is caught below, so the flag keeps its value.
        try {
            if (!isJITing) {
                return;
            }
            log.info("refreshJITingProc,jitingProcs={}", jitingProcs);
            for (String procName : jitingProcs) {
                if (isProcJITing(procName)) {
                    return;
                }
            }
            isJITing = false;
            log.info("refreshJITingProc isJITing=false");
        } catch (Throwable t) {
            log.error("refresh JITingProc error:", t);
        }
    }


    /**
     * The comparison depends on order. Lists that differ in size, or in the type code or name at
     * any position, count as changed. Example: old [id INTEGER, name VARCHAR] against new [name
     * VARCHAR, id INTEGER] returns true at index 0, although both lists hold the same parameters.
     */
    private boolean isUpdateParaCompare(List<ColumnInfo> oldParaList, List<ColumnInfo> newParaList) {
        if (oldParaList.size() != newParaList.size()) {
            return true;
        }
        for (int i = 0; i < oldParaList.size(); i++) {
            ColumnInfo newColInfo = newParaList.get(i);
            ColumnInfo oldColInfo = oldParaList.get(i);
            if (newColInfo.getDataType() != oldColInfo.getDataType() || !newColInfo.getColumnName().equals(oldColInfo.getColumnName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a positional INSERT from the column names of one row; only the table name is checked
     * against PATTERN. Example: table t with columns id and name gives "insert into t ( id,name)
     * values (?,?)". Every row bound later must list its values in this same column order.
     */
    private String constructInsertSql(String tableName, List<ColumnInfo> columnInfoList) throws SQLException {
        if (!isResourceNameMatchedSchema(tableName)) {
            log.error("table name {} does not match the schema, please check.", tableName);
            throw new SQLException("table name: " + tableName + " does not match the schema, please check.");
        }

        StringBuilder sql = new StringBuilder();
        sql.append("insert into ").append(tableName).append(" ( ");
        for (ColumnInfo columnInfo : columnInfoList) {
            String columnName = columnInfo.getColumnName();
            sql.append(columnName).append(",");
        }
        // Removes the comma after the last column name; the loop below does the same for the last
        // placeholder.
        sql.deleteCharAt(sql.length() - 1);
        sql.append(") ").append("values (");
        for (int j = 0; j < columnInfoList.size(); j++) {
            sql.append("?,");
        }
        sql.deleteCharAt(sql.length() - 1).append(")");

        return sql.toString();
    }

    /**
     * Number of micro batches per commit, rounded to the nearest whole number: (batchImportSize +
     * micro / 2) / micro. With 1000 and 300 this is (1000 + 150) / 300 = 3. With 100 and 300 the 0
     * is raised to 1, so a commit follows every micro batch. The micro batch size is the divisor
     * and must not be zero.
     */
    int getMicroBatchSizeCount() {
        int batchSizeCount = (poolConfig.getBatchImportSize() + poolConfig.getMicroBatchImportSize() / 2) / poolConfig.getMicroBatchImportSize();
        if (batchSizeCount == 0) {
            batchSizeCount = 1;
        }
        return batchSizeCount;
    }

    /**
     * Inserts many rows into one table in micro batches and commits after groups of them, so some
     * rows can be stored while others fail. The rows that failed are returned under
     * "failed.data.list". "result" is 0 when none failed, otherwise the code of the latest
     * failure.
     */
    @Override
    public Map<String, Object> batchInsert(String tableName, List<List<ColumnInfo>> columnInfoLists, long timeout) {
        List<List<ColumnInfo>> failColumnInfoLists = new ArrayList<>();
        List<List<ColumnInfo>> tmpColumnInfoLists = new ArrayList<>();
        Map<String, Object> result = new HashMap<>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            // The statement text comes from the first row, so every row must carry the same
            // columns in the same order.
            String insertSql = constructInsertSql(tableName, columnInfoLists.get(0));
            conn = connPool.getConnection();
            pstmt = conn.prepareStatement(insertSql);
            // With auto-commit off, executeBatchInsert decides where each transaction ends.
            conn.setAutoCommit(false);
            // 执行批量插入逻辑，包含结果处理、异常管理和将未插入数据加入失败列表。
            executeBatchInsert(columnInfoLists, failColumnInfoLists, tmpColumnInfoLists, result, conn, pstmt);
        } catch (SQLException e) {
            // Reached when the name check, the connection, the prepare or setAutoCommit fails,
            // before any row is sent. Every row is therefore reported as failed, with code 99.
            log.error("Connect db or preparedStatement failed with exception errCode:{}", e.getErrorCode());
            result.put("result", 99);
            failColumnInfoLists.addAll(columnInfoLists);
        } finally {
            try {
                if (null != pstmt) {
                    pstmt.close();
                }
            } catch (SQLException e) {
                log.error("Close db preparedStatement failed with exception errCode:{}", e.getErrorCode());
            }
            try {
                if (null != conn) {
                    // Auto-commit is turned back on before close, so the connection goes back to
                    // the pool with auto-commit on.
                    conn.setAutoCommit(true);
                }
            } catch (SQLException e) {
                log.error("Set db AutoCommit failed with exception errCode:{}", e.getErrorCode());
            }
            try {
                if (null != conn) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error("Close db preparedStatement failed with exception errCode:{}", e.getErrorCode());
            }
        }
        result.put("failed.data.list", failColumnInfoLists);
        return result;
    }

    /**
     * Writes several tables in one transaction over a single connection. Either the rows of every
     * table commit together, or at the first table whose insert fails everything is rolled back
     * and the result names that table under "insert_error_table" with its code. "db_execute_time"
     * covers all tables, which are visited in the order the map iterates them.
     */
    @Override
    public Map<String, Object> allBatchInsert(Map<String, List<List<ColumnInfo>>> dbDataMap, long timeout) {
        Connection conn = null;
        Map<String, Object> allInsertResult = new HashMap<>();

        try {
            // 使用连接池获取数据库连接
            conn = connPool.getConnection();
            // 关闭自动提交以便批量处理
            conn.setAutoCommit(false);
            long startTime = System.currentTimeMillis();
            // 遍历数据映射尝试批量插入数据
            for (Map.Entry<String, List<List<ColumnInfo>>> entry : dbDataMap.entrySet()) {
                Map<String, Object> oneInsertResult = batchInsertData(conn, entry); // 执行批量插入操作
                // batchInsertData always puts "result", either 0 or a code from
                // processInsertException, so this unboxing cast finds a value.
                int insertResultCore = (int) oneInsertResult.get("result"); // 获取插入操作的结果代码
                if (0 != insertResultCore) {
                    // 如果插入失败，将事务回滚并返回错误信息
                    String tableName = entry.getKey();
                    allInsertResult.put("result", insertResultCore);
                    allInsertResult.put("insert_error_table", tableName);

                    conn.rollback(); // 全部回滚，所有表里的数据都无法写入
                    log.error("allBatchInsert, table is {}, error code is {}", tableName, insertResultCore);
                    // The finally block still runs on this return, so auto-commit is restored and
                    // the connection is closed.
                    return allInsertResult;
                }
            }
            long endTime = System.currentTimeMillis();
            // 设置执行时间和成功结果代码
            allInsertResult.put("db_execute_time", endTime - startTime);
            allInsertResult.put("result", 0);

            // 提交事务
            conn.commit();
        } catch (SQLException e) {
            // A name check or prepare failure in batchInsertData also ends up here, which rolls
            // back the tables already written in this transaction.
            try {
                if (null != conn) {
                    conn.rollback(); // 如果发生SQL异常，回滚事务
                }
            } catch (SQLException e1) {
                log.error("conn rollback error, exception errCode:{}", e1.getErrorCode());
            }
            log.error("Connect db or preparedStatement failed with exception errCode:{}", e.getErrorCode());
            allInsertResult.put("result", 99); // 发生数据库操作异常
        } finally {
            try {
                if (null != conn) {
                    conn.setAutoCommit(true); // 恢复自动提交设置
                }
            } catch (SQLException e) {
                log.error("Set db AutoCommit failed with exception errCode:{}", e.getErrorCode());
            }
            try {
                if (null != conn) {
                    conn.close(); // 关闭数据库连接
                }
            } catch (SQLException e) {
                log.error("Close db preparedStatement failed with exception errCode:{}", e.getErrorCode());
            }
        }
        return allInsertResult;
    }

    /**
     * Prepares the INSERT for one table on the shared connection and runs it through
     * executeAllBatchInsert. It neither commits nor rolls back; allBatchInsert does that.
     */
    private Map<String, Object> batchInsertData(Connection conn, Map.Entry<String, List<List<ColumnInfo>>> entry)
            throws SQLException {
        List<List<ColumnInfo>> columnInfoLists = entry.getValue();
        String insertSql = constructInsertSql(entry.getKey(), columnInfoLists.get(0));
        Map<String, Object> result = new HashMap<>();

        // 使用try-with-resources语句确保PreparedStatement在使用完毕后自动关闭
        try (PreparedStatement pstmt = conn.prepareStatement(insertSql)) {
            // 执行实际的批量插入逻辑
            executeAllBatchInsert(columnInfoLists, result, pstmt);
        }
        return result;
    }

    /**
     * Adds every row to one batch and executes it once, after the last row. The first
     * SQLException, from binding or from execution, records its code and stops this table. An
     * empty row list executes nothing and reports 0.
     */
    private void executeAllBatchInsert(List<List<ColumnInfo>> columnInfoLists, Map<String, Object> result,
                                       PreparedStatement pstmt) {
        int count = 0;
        // Read before any statement runs and passed to processInsertException, which hands it to
        // setStatus when it marks the client down.
        long stateVersion = clientStatus.getStatusVersion();
        for (List<ColumnInfo> columnInfoList : columnInfoLists) {
            try {
                fillStatementValue(columnInfoList, pstmt);
                pstmt.addBatch();
                count++;
                if (count == columnInfoLists.size()) {
                    pstmt.executeBatch();
                }
            } catch (SQLException e) {
                log.error("all batch insert execute failed with exception errCode:{}", e.getErrorCode());
                processInsertException(stateVersion, result, e);
                return;
            }
        }
        result.put("result", 0);
    }

    /**
     * Sends a batch after every micro-batch-size rows or at the last row, and commits after
     * microBatchSizeCount batches or at the last row. Trace with micro size 2, a count of 2 and
     * five rows: batches go after rows 2, 4 and 5, and commits after rows 4 and 5. A failure rolls
     * back, moves every row since the last commit into failColumnInfoLists, and then carries on
     * with the next row.
     */
    private void executeBatchInsert(List<List<ColumnInfo>> columnInfoLists, List<List<ColumnInfo>> failColumnInfoLists,
                                    List<List<ColumnInfo>> tmpColumnInfoLists, Map<String, Object> result, Connection conn, PreparedStatement pstmt) {
        int microBatchSizeCount = getMicroBatchSizeCount();
        int count = 0;
        int batchCount = 0;
        long stateVersion = clientStatus.getStatusVersion();
        for (List<ColumnInfo> columnInfoList : columnInfoLists) {
            try {
                // The temp list holds the rows added since the last commit, so those are the rows
                // reported as failed when a statement throws and the transaction is rolled back.
                tmpColumnInfoLists.add(columnInfoList);
                fillStatementValue(columnInfoList, pstmt);
                pstmt.addBatch();
                count++;
                // The modulo test fires at each full micro batch; the second test flushes a
                // shorter final one.
                if (count % poolConfig.getMicroBatchImportSize() == 0 || count == columnInfoLists.size()) {
                    batchCount++;
                    pstmt.executeBatch();
                    // batchCount counts the batches executed since the last commit. It is reset
                    // here and after a rollback.
                    if (batchCount == microBatchSizeCount || count == columnInfoLists.size()) {
                        batchCount = 0;
                        conn.commit();
                        // Committed rows can no longer be rolled back, so they leave the list of
                        // rows at risk.
                        tmpColumnInfoLists.clear();
                    }
                }
            } catch (SQLException e) {
                log.error("Batch sql execute failed with exception errCode:{}", e.getErrorCode());
                processInsertException(stateVersion, result, e);
                // The failed statement aborts the transaction; roll it back so the next rows can go in.
                try {
                    conn.rollback();
                } catch (SQLException e1) {
                    log.error("conn rollback error, exception errCode:{}", e1.getErrorCode());
                }
                batchCount = 0;
                failColumnInfoLists.addAll(tmpColumnInfoLists);
                tmpColumnInfoLists.clear();
            }
        }
        // When any row failed, "result" keeps the code that processInsertException stored for the
        // latest failure.
        if (failColumnInfoLists.size() == 0) {
            result.put("result", 0);
        }
    }

    /**
     * Inserts one row and returns "result" 0 plus "db_execute_time", the milliseconds spent in
     * execute alone. A client already marked down returns 99 without touching the database. SQL
     * errors are turned into codes by processInsertException.
     */
    @Override
    public Map<String, Object> insert(String tableName, List<ColumnInfo> columnInfoList, long timeout) {
        if (!clientStatus.isStatus()) {
            Map<String, Object> result = new HashMap<String, Object>() {{
                put("result", 99);
            }};
            return result;
        }
        long stateVersion = clientStatus.getStatusVersion();
        Map<String, Object> result = new HashMap<>();
        PreparedStatement pst = null;
        try (Connection conn = connPool.getConnection()) {
            String sql = constructInsertSql(tableName, columnInfoList);
            pst = conn.prepareStatement(sql);
            // The millisecond query timeout is set only when the configured driver class is this
            // one, through its PgStatement type. With any other driver the timeout argument has no
            // effect here.
            if ("com.huawei.opengauss.jdbc.Driver".equals(dbConfig.getDriverName())) {
                pst.unwrap(PgStatement.class).setQueryTimeoutMs(timeout);
            }
            fillStatementValue(columnInfoList, pst);
            long startTime = System.currentTimeMillis();
            pst.execute();
            long endTime = System.currentTimeMillis();
            long executeTime = endTime - startTime;
            result.put("db_execute_time", executeTime);
            result.put("result", 0);
        } catch (SQLException e) {
            log.error("exec insert error, exception errCode:{}", e.getErrorCode());
            processInsertException(stateVersion, result, e);
        } finally {
            try {
                if (null != pst) {
                    pst.close();
                }
            } catch (SQLException e) {
                log.error("Close db preparedStatement failed with exception errCode:{}", e.getErrorCode());
            }
        }
        return result;
    }

    /**
     * Maps the driver's message text to a result code. A unique-key violation gives 2, a cancelled
     * statement gives 1, a null in a non-null column gives 3, and the capacity message gives 4;
     * these leave the client status alone. Any other message gives 99 and calls setStatus with
     * false and the version the caller captured before its statement.
     */
    private void processInsertException(long stateVersion, Map<String, Object> result, SQLException e) {
        if (e.getMessage().contains("duplicate key value violates unique constraint")) {
            result.put("result", 2);
        } else if (e.getMessage().contains("canceling statement due to user request")) {
            result.put("result", 1);
        } else if (e.getMessage().contains("NULL value cannot be inserted into non-null column")) {
            result.put("result", 3);
        } else if (e.getMessage().contains("You have reached a maximum logical capacity")) {
            result.put("result", 4);
        } else {
            result.put("result", 99);
            log.error("set db {} NOK", dbConfig.getDbConnectionIp());
            clientStatus.setStatus(stateVersion, false);
        }
    }

    /**
     * Binds each column's value at parameter positions 1, 2, ... in list order, which must match
     * the statement's placeholders. A null list binds nothing.
     */
    private void fillStatementValue(List<ColumnInfo> columnInfoList, PreparedStatement pst) throws SQLException {
        if (columnInfoList == null) {
            return;
        }
        int index = 1;
        for (ColumnInfo columnInfo : columnInfoList) {
            Object value = columnInfo.getValue();
            int type = columnInfo.getDataType();
            fillPSTByTypeAndValue(pst, index, value, type);
            index++;
        }
    }

    /**
     * Picks the setter from the java.sql.Types code and converts the value through its string
     * form, so "42" and Integer 42 both bind as int 42. A null value becomes a default: "" for
     * VARCHAR, zero for numeric types, false for BOOLEAN, the epoch text for TIMESTAMP and "0" for
     * any other type. Text that does not parse throws NumberFormatException or
     * IllegalArgumentException, not SQLException.
     */
    private void fillPSTByTypeAndValue(PreparedStatement pst, int index, Object value, int type) throws SQLException {
        if (type == Types.VARCHAR) {
            pst.setString(index, parseValueToString(value));
        } else if (type == Types.INTEGER) {
            pst.setInt(index, parseValueToInt(value));
        } else if (type == Types.BOOLEAN) {
            // Values whose text ends in 1 or 0 are bound as a short, so "1" becomes 1 and "true"
            // goes through setBoolean. A null value also goes through setBoolean and binds false.
            if (value != null && (value.toString().endsWith("1") || value.toString().endsWith("0"))) {
                // 以1或0结尾的值按short写入
                pst.setShort(index, parseValueToShort(value));
            } else {
                pst.setBoolean(index, parseValueToBoolean(value));
            }
        } else if (type == Types.FLOAT) {
            pst.setFloat(index, parseValueToFloat(value));
        } else if (type == Types.DOUBLE) {
            pst.setDouble(index, parseValueToDouble(value));
        } else if (type == Types.BIGINT) {
            pst.setLong(index, parseValueToLong(value));
        } else if (type == Types.SMALLINT) {
            pst.setShort(index, parseValueToShort(value));
        } else if (type == Types.DECIMAL || type == Types.NUMERIC) {
            BigDecimal ret = parseValueToBigDecimal(value);
            pst.setBigDecimal(index, ret);
        } else if (type == Types.TIMESTAMP) {
            pst.setTimestamp(index, parseValueToTimestamp(value));
        } else {
            // Type codes not handled above go to setObject unchanged, and the driver does the
            // conversion.
            pst.setObject(index, value == null ? "0" : value);
        }
    }

    private Timestamp parseValueToTimestamp(Object value) {
        // Timestamp.valueOf reads text of the form yyyy-[m]m-[d]d hh:mm:ss[.f...] in the JVM's
        // default time zone. Any other text throws IllegalArgumentException.
        return Timestamp.valueOf(value == null ? "1970-01-01 00:00:00" : value.toString());
    }

    private BigDecimal parseValueToBigDecimal(Object value) {
        // Rounds to six decimals, half up: "2.0000005" becomes 2.000001 and "7" becomes 7.000000.
        BigDecimal ret = new BigDecimal(value == null ? "0" : value.toString());
        ret = ret.setScale(6, BigDecimal.ROUND_HALF_UP);
        return ret;
    }

    private short parseValueToShort(Object value) {
        // Short.parseShort accepts only -32768 to 32767. A BOOLEAN value "10" therefore binds as
        // 10, while "100000" throws NumberFormatException.
        return value == null ? 0 : Short.parseShort(value.toString());
    }

    private long parseValueToLong(Object value) {
        return value == null ? 0 : Long.parseLong(value.toString());
    }

    private double parseValueToDouble(Object value) {
        return value == null ? 0 : Double.parseDouble(value.toString());
    }

    private float parseValueToFloat(Object value) {
        return value == null ? 0 : Float.parseFloat(value.toString());
    }

    private boolean parseValueToBoolean(Object value) {
        // Boolean.parseBoolean gives true only for "true", in any letter case, so "yes" or "on"
        // bind false.
        return value == null ? false : Boolean.parseBoolean(value.toString());
    }

    private int parseValueToInt(Object value) {
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    private String parseValueToString(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Returns at once while the status is up. Otherwise it rebuilds the pool, which can block
     * about one second per failed attempt.
     */
    @Override
    public boolean checkHealth() {
        if (clientStatus.isStatus()) {
            return true;
        }
        log.error("checkHealth db {} is NOK", dbConfig.getDbConnectionIp());
        return reConnectDB(poolConfig.getReConnectMaxRetry());
    }

    /**
     * Tries dbConnect up to reConnectMaxRetry times and sleeps one second after each failure,
     * including the last. Three failed attempts thus take about three seconds plus connect time. A
     * limit of zero or less tries nothing and returns false.
     */
    private boolean reConnectDB(int reConnectMaxRetry) {
        for (int i = 0; i < reConnectMaxRetry; i++) {
            if (dbConnect(i + 1)) {
                return true;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                log.error("reConnectDB sleep error.", e);
            }
        }
        return false;
    }

    /**
     * Builds the new pool before touching the old one, so a failed build leaves the current pool
     * in place. Only after a successful build is the old pool closed, the status set up and the
     * parameter cache emptied, so procedures are looked up again. times only labels the log line.
     */
    private boolean dbConnect(int times) {
        try {
            // The version is read before the pool is built and passed to setStatus together with
            // true.
            long statusVersion = clientStatus.getStatusVersion();
            HikariDataSource newConnPool = HikariPoolFactory.getInstance().createHikariPool(dbConfig, poolConfig);
            HikariDataSource oldConnPool = connPool;
            connPool = newConnPool;
            if (oldConnPool != null) {
                oldConnPool.close();
            }
            log.info("set db {} OK", dbConfig.getDbConnectionIp());
            clientStatus.setStatus(statusVersion, true);
            procedureInParaCache.clear();
            return true;
        } catch (Throwable e) {
            log.error("{} dbConnect failed at {} times", dbConfig.getDbConnectionIp(), times, e);
            return false;
        }
    }

    /**
     * Empties the cache and closes the pool, then stops each executor. shutdown lets a running
     * refresh finish, awaitTermination waits up to one second, and shutdownNow interrupts whatever
     * is still running. Because the pool is closed first, a refresh still in progress can hit a
     * connection error, which that job catches and logs.
     */
    @Override
    public void destroy() {
        if (procedureInParaCache != null) {
            procedureInParaCache.clear();
        }
        try {
            if (connPool != null) {
                connPool.close();
            }
        } catch (Exception e) {
            log.error("dbclient destory conn error!", e);
        }
        log.info("refreshProcParaThreadPool shutdown...");
        if (refreshProcParaThreadPool != null) {
            try {
                refreshProcParaThreadPool.shutdown();
                //wait refreshProcInParaCache stop
                refreshProcParaThreadPool.awaitTermination(1000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                log.error("refreshProcParaThreadPool stop, Interrupted during waiting.", e);
            }
            if (!refreshProcParaThreadPool.isTerminated()) {
                log.warn("refreshProcParaThreadPool shutdown forcelly.");
                try {
                    refreshProcParaThreadPool.shutdownNow();
                } catch (Exception e) {
                    log.error("refreshProcParaThreadPool shutdownNow, Interrupted during waiting.", e);
                }
            }
        }

        log.info("refreshProcJITingThreadPool shutdown...");
        if (refreshProcJITingThreadPool != null) {
            try {
                refreshProcJITingThreadPool.shutdown();
                //wait refreshJITingProc stop
                refreshProcJITingThreadPool.awaitTermination(1000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                log.error("refreshProcJITingThreadPool stop, Interrupted during waiting.", e);
            }
            if (!refreshProcJITingThreadPool.isTerminated()) {
                log.warn("refreshProcJITingThreadPool shutdown forcelly.");
                try {
                    refreshProcJITingThreadPool.shutdownNow();
                } catch (Exception e) {
                    log.error("refreshProcJITingThreadPool shutdownNow, Interrupted during waiting.", e);
                }
            }
        }

    }

    @Override
    public boolean getStatus() {
        return clientStatus.isStatus();
    }

    /**
     * Runs "select * from proc (?, ...)" with the inputs bound by parameter name from
     * parameterMap. It returns the first result row as column name to value, plus
     * "db_execute_time". A name failing PATTERN or a client marked down throws DBAbortException.
     * Parameters missing from parameterMap bind the null defaults of fillPSTByTypeAndValue.
     * isAgain marks a retry, so a signature error is retried only once.
     */
    @Override
    public Map<String, Object> callProcedure(String procName, Map<String, Object> parameterMap, long timeout, boolean isAgain) throws DBAbortException {
        if (!clientStatus.isStatus()) {
            throw new DBAbortException(String.format(Locale.ROOT, "%s call %s error. client status is NOK", dbConfig.getDbConnectionIp(), procName));
        }
        checkProcNameMatchedSchema(procName);
        long stateVersion = clientStatus.getStatusVersion();
        // The parameter list comes from the cache or from pg_proc. Its size sets the number of
        // placeholders and its order sets the binding order.
        List<ColumnInfo> parameterList = getColumnInfoList(procName);
        String sql = generateSql(procName, parameterList.size());
        ResultSet rs = null;
        Map<String, Object> result = new HashMap<>();
        try (Connection conn = connPool.getConnection();
             PreparedStatement pst = conn.prepareStatement(sql);
        ) {
            // While any procedure is known to be compiling, every call waits up to maxTimeoutMS
            // instead of the caller's timeout. The reassigned value is also what the catch block
            // passes to a retry.
            if (isJITing) {
                timeout = maxTimeoutMS;
            }
            // A timeout of zero or less leaves the statement without a timeout.
            if (timeout > 0) {
                if ("com.huawei.opengauss.jdbc.Driver".equals(dbConfig.getDriverName())) {
                    pst.unwrap(PgStatement.class).setQueryTimeoutMs(timeout);
                }
            }
            fillCallProcStatement(parameterMap, parameterList, pst);
            long startTime = System.currentTimeMillis();
            rs = pst.executeQuery();
            long endTime = System.currentTimeMillis();
            long executeTime = endTime - startTime;
            result.put("db_execute_time", executeTime);
            // Only the first row is read, so a procedure that returns no rows gives a map holding
            // only "db_execute_time".
            generateProcResult(rs, result);
        } catch (SQLException e) {
            // try-with-resources has already closed conn and pst when the catch runs, so a retry
            // borrows a new connection. finally closes rs only after the retry returns.
            return catchExceptionInCallProcedure(procName, parameterMap, timeout, isAgain, stateVersion, e);
        } finally {
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    log.error("getProcInputPara close rs error,exception errCode:{}", e.getErrorCode());
                }
            }
        }
        return result;
    }

    /**
     * Sorts the error by its message text. Signature or plan-cache messages refresh the cached
     * parameters and retry once, and throw if the retry fails too. An empty tuple slot error
     * throws at once. A cancelled statement is retried only when mot_jit_detail() shows the
     * procedure still compiling; isJITing is raised first, so the retry gets the long timeout. Any
     * other error marks the client down, refreshes the cache and throws.
     */
    private Map<String, Object> catchExceptionInCallProcedure(String procName, Map<String, Object> parameterMap,
                                                              long timeout, boolean isAgain, long stateVersion, SQLException e) throws DBAbortException {
        log.error("db={} call proc={} error, ", dbConfig.getDbConnectionIp(), procName, e);
        if (e.getMessage().contains("No function matches the given name and argument types")
                || e.getMessage().contains("function doesn't exist")
                || e.getMessage().contains("cached plan must not change result type")
                || e.getMessage().contains("NULL input for detoast datum")
                || e.getMessage().contains("does not exist")
                || e.getMessage().contains("cache lookup failed for function")) {
            if (poolConfig.isCacheProcParameters()) {
                // Re-reads pg_proc so the retry binds against the current signature. If the lookup
                // fails, its DBAbortException propagates and no retry happens.
                refreshProcInParaCache(procName);
            }
            if (!isAgain) {
                return callProcedure(procName, parameterMap, timeout, true);
            }
            throw new DBAbortException("call proc error.");
        } else if (e.getMessage().contains("cannot extract attribute from empty tuple slot")) {
            throw new DBAbortException("call proc extract attribute error.");
        } else if (e.getMessage().contains("canceling statement due to user request")) {
            boolean procJITing = isProcJITing(procName);
            log.info("procName={} isJITing={}", procName, procJITing);
            if (procJITing) {
                // 记录正在JIT的存储过程
                jitingProcs.add(procName);
                isJITing = true;
                // The retry passes isAgain false, so a signature error during it can still get its
                // own retry.
                return callProcedure(procName, parameterMap, timeout, false);
            } else {
                throw new DBAbortException("call proc timeout. ");
            }
        }
        log.error("set db {} NOK", dbConfig.getDbConnectionIp());
        clientStatus.setStatus(stateVersion, false);
        // A failed lookup here throws its own DBAbortException, which replaces the generic message
        // below.
        if (poolConfig.isCacheProcParameters()) {
            refreshProcInParaCache(procName);
        }
        throw new DBAbortException("call proc error. met an exception when executing callProcedure.");
    }

    /**
     * Without caching, every call queries pg_proc. With caching, only the first call for a name
     * does, until a refresh replaces the entry or a reconnect clears the cache.
     */
    private List<ColumnInfo> getColumnInfoList(String procName) throws DBAbortException {
        List<ColumnInfo> parameterList;
        if (!poolConfig.isCacheProcParameters()) {
            parameterList = generateInputPara(procName);
        } else {
            parameterList = procedureInParaCache.get(procName);
            if (parameterList == null) {
                parameterList = refreshProcInParaCache(procName);
            }
        }
        return parameterList;
    }

    /**
     * Rebuilds CREATE TABLE text from the column metadata of every table in schema public, one
     * statement per table, separated by line breaks. Example: table t with columns id and name
     * gives "create table t (", then "id <type>," and "name <type>" on their own lines, then ");".
     * Type names come from DBTypeDictUtils for each DATA_TYPE. Tables appear in HashMap order and
     * columns in the order the metadata lists them. Any failure becomes DBAbortException.
     */
    @Override
    public String getDDL() throws DBAbortException {
        Map<String, StringBuilder> tableDDLMap = new HashMap<>();
        StringBuilder sbAllDDL = new StringBuilder();
        // A null table pattern makes getColumns match every table.
        try (CachedRowSet rst = getTableInfo(null)) {
            while (rst.next()) {
                String tableName = rst.getString("table_name");
                StringBuilder sbTableDDL = tableDDLMap.get(tableName);
                if (sbTableDDL == null) {
                    sbTableDDL = new StringBuilder();
                    sbTableDDL.append("create table ").append(tableName).append(" (");
                    tableDDLMap.put(tableName, sbTableDDL);
                }
                sbTableDDL.append(System.lineSeparator())
                        .append(rst.getString("COLUMN_NAME")).append(" ")
                        .append(DBTypeDictUtils.getDBType(rst.getInt("DATA_TYPE")))
                        .append(",");
            }
            for (Map.Entry<String, StringBuilder> entry : tableDDLMap.entrySet()) {
                StringBuilder sbTableDDL = entry.getValue();
                // Removes the comma after the last column before the statement is closed with
                // ");".
                sbTableDDL.deleteCharAt(sbTableDDL.length() - 1)
                        .append(System.lineSeparator())
                        .append(");");
                sbAllDDL.append(sbTableDDL).append(System.lineSeparator());
            }
        } catch (Exception e) {
            log.error("{} get ddl error", dbConfig.getDbConnectionIp(), e);
            throw new DBAbortException(String.format(Locale.ROOT, "%s get ddl error. ", dbConfig.getDbConnectionIp()));
        }
        return sbAllDDL.toString();
    }

    /**
     * Copies every column of the first row into result under its column name. A column named
     * db_execute_time would replace the timing put there before.
     */
    private void generateProcResult(ResultSet rs, Map<String, Object> result) throws SQLException {
        while (rs.next()) {
            ResultSetMetaData resultSetMetaData = rs.getMetaData();
            int count = resultSetMetaData.getColumnCount();
            for (int i = 1; i <= count; i++) {
                String columnName = resultSetMetaData.getColumnName(i);
                Object data = rs.getObject(columnName);
                result.put(columnName, data);
            }
            break;
        }
    }

    /**
     * Binds the parameters in declared order at positions 1 to n and looks up each value by its
     * declared name, which must match the map key exactly.
     */
    private void fillCallProcStatement(Map<String, Object> parameterMap, List<ColumnInfo> parameterList,
                                       PreparedStatement pst) throws SQLException {
        int index = 0;
        for (ColumnInfo parameterColumn : parameterList) {
            index++;
            String paraName = parameterColumn.getColumnName();
            Object value = parameterMap.get(paraName);
            int type = parameterColumn.getDataType();
            fillPSTByTypeAndValue(pst, index, value, type);
        }
    }

    /**
     * Closes a non-null result set and logs a failed close instead of throwing.
     */
    private void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                log.error("getProcInputPara close rs error",e);
            }
        }
    }

    /**
     * ("p_add", 2) gives "select * from p_add (?,?);" and zero parameters give "select * from
     * p_add ();".
     */
    private String generateSql(String procName, int paraNum) {
        StringBuilder sb = new StringBuilder("select * from ");
        sb.append(procName).append(" (");
        for (int i = 0; i < paraNum; i++) {
            sb.append("?,");
        }
        if (paraNum > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * A failed lookup throws before put, so an existing cache entry stays as it was.
     */
    private List<ColumnInfo> refreshProcInParaCache(String procName) throws DBAbortException {
        log.info("refresh procName={} parameter cache.", procName);
        List<ColumnInfo> parameterList = generateInputPara(procName);
        procedureInParaCache.put(procName, parameterList);
        log.info("refresh procName={} parameter cache end", procName);
        return parameterList;
    }

    /**
     * Turns the argument list text into ColumnInfo name and type pairs without values. The type
     * code comes from the GaussParameterType constant "t_" + type word, and an unknown word makes
     * valueOf throw IllegalArgumentException. A type of several words keeps only the first: "v
     * character varying" maps through t_character.
     */
    private List<ColumnInfo> generateInputPara(String procName) throws DBAbortException {
        String inParaResult = getProcInputPara(procName);
        // The limit -1 keeps trailing empty entries. Each entry is read as "name type[ ...]":
        // "p_id integer DEFAULT 0" gives name p_id and type integer, and entries starting with OUT
        // are skipped. An empty argument list gives no entries.
        String[] inParas = inParaResult.isEmpty() ? new String[0] : inParaResult.split(",", -1);
        List<ColumnInfo> parameterList = new ArrayList<>();
        for (String inParaStr : inParas) {
            inParaStr = inParaStr.trim();
            if (!inParaStr.startsWith("OUT")) {
                ColumnInfo inputParameter = new ColumnInfo();
                int nameLastIndex = inParaStr.indexOf(" ");
                int typeLastIndex = inParaStr.indexOf(" ", nameLastIndex + 1);
                String parameterName = inParaStr.substring(0, inParaStr.indexOf(" "));
                String parameterType = inParaStr.substring(nameLastIndex + 1, typeLastIndex == -1 ? inParaStr.length() : typeLastIndex);
                inputParameter.setColumnName(parameterName);
                inputParameter.setDataType(GaussParameterType.valueOf("t_" + parameterType).getType());
                parameterList.add(inputParameter);
            }
        }
        return parameterList;
    }

    /**
     * Reads pg_get_function_arguments for the procedure name. When several procedures share the
     * name, only the first row returned is used. A "Connection is not available" message marks the
     * client down with its current version.
     */
    private String getProcInputPara(String procName) throws DBAbortException {
        String result = null;
        ResultSet rs = null;
        String sql = "select pg_catalog.pg_get_function_arguments(p.oid) from pg_catalog.pg_proc p where p.proname = ?";
        try (Connection conn = connPool.getConnection();
             PreparedStatement pst = conn.prepareStatement(sql);
        ) {
            pst.setString(1, procName);
            rs = pst.executeQuery();
            while (rs.next()) {
                ResultSetMetaData resultSetMetaData = rs.getMetaData();
                String columnName = resultSetMetaData.getColumnName(1);
                result = rs.getString(columnName);
                break;
            }
            // A missing procedure (no row) raises DBAbortException. A procedure without
            // parameters has the empty argument list "".
            if (result == null) {
                throw new DBAbortException("getProcInputPara is null, procName=" + procName);
            }
            return result;
        } catch (SQLException e) {
            if (e.getMessage().contains("Connection is not available")) {
                log.error("Connection is not available, Re-establish the connection");
                clientStatus.setStatus(clientStatus.getStatusVersion(), false);
            }
            log.error("getProcInputPara error, sql={},excMeg={}", sql, e.getMessage());
            throw new DBAbortException("getProcInputPara error, procName=" + procName);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    log.error("getProcInputPara close rs error", e);
                }
            }
        }
    }

    /**
     * Asks mot_jit_detail() for rows whose query equals the procedure name and looks only at the
     * first one. The pairs unjittable/error and invalid/unavailable count as still compiling; no
     * row, or any other pair, gives false. A query error becomes DBAbortException.
     */
    public Boolean isProcJITing(String procName) throws DBAbortException {
        log.info("procName={} isProcJITing ", procName);
        ResultSet rs = null;
        String sql = "select proc_oid, query, jittable_status, valid_status from mot_jit_detail() where query = ?";
        Boolean procJITing = false;
        try (Connection conn = connPool.getConnection();
             PreparedStatement pst = conn.prepareStatement(sql);
        ) {
            pst.setString(1, procName);
            rs = pst.executeQuery();
            while (rs.next()) {
                String jitStatus = rs.getString("jittable_status");
                String validStatus = rs.getString("valid_status");
                // 判断存储过程是否仍在JIT中
                if ("unjittable".equals(jitStatus) && "error".equals(validStatus)
                        || "invalid".equals(jitStatus) && "unavailable".equals(validStatus)) {
                    procJITing = true;
                }
                break;
            }
            return procJITing;
        } catch (SQLException e) {
            log.error("isProcJITing error, sql={}, error={}", sql, e.getMessage());
            throw new DBAbortException("isProcJITing error, procName=" + procName);
        } finally {
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    log.error("isProcJITing close rs error, error={}", e.getMessage());
                }
            }
        }
    }

    /**
     * Runs the text as a single statement and returns its update count. On failure the exception
     * message carries JdbcUtils.splitJDBCException of the driver message.
     */
    public int excuteNoquery(String sql) throws DBAbortException {
        try (Connection connection = connPool.getConnection();
             Statement statement = connection.createStatement()) {

            return statement.executeUpdate(sql);
        } catch (SQLException e) {
            log.error("there are some errors when excute no query sql, excErrCode={} ", e.getErrorCode());
            throw new DBAbortException(String.format(Locale.ROOT, "%s execute no query sql error,%s", dbConfig.getDbConnectionIp(), JdbcUtils.splitJDBCException(e.getMessage())));
        }
    }

    /**
     * Only procName is checked against PATTERN; sql runs as given. With auto-commit off, the drop
     * and the create share one transaction, and setAutoCommit(true) commits it, because JDBC
     * commits a pending transaction when auto-commit changes. If either statement throws, that
     * commit call is skipped.
     */
    public void dropAndCreateProc(String procName, String sql) throws DBAbortException {
        checkProcNameMatchedSchema(procName);
        try (Connection connection = connPool.getConnection();
             Statement statement = connection.createStatement()) {
            String deleteSql = "drop procedure if exists " + procName;
            // 先删除已存在的存储过程
            connection.setAutoCommit(false);
            statement.executeUpdate(deleteSql);
            statement.executeUpdate(sql);
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            log.error("there are some errors dropAndCreateProc sql={}, ", sql, e);
            throw new DBAbortException(String.format(Locale.ROOT, "%s dropAndCreateProc sql error ", dbConfig.getDbConnectionIp()));
        }
    }

    /**
     * Copies the whole result into a CachedRowSet, so the rows stay readable after the statement
     * and connection close; the copy holds every row in memory.
     */
    public CachedRowSet excuteQuery(String sql) throws DBAbortException {
        try (Connection connection = connPool.getConnection();
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {
            CachedRowSet cachedRowSet = RowSetProvider.newFactory().createCachedRowSet();
            cachedRowSet.populate(resultSet);
            return cachedRowSet;
        } catch (SQLException e) {
            log.error("there are some errors when excute query sql, ", e);
            throw new DBAbortException(String.format(Locale.ROOT, "%s excute query sql error,%s", dbConfig.getDbConnectionIp(), JdbcUtils.splitJDBCException(e.getMessage())));
        }
    }

    /**
     * Binds the columnInfoList values through fillStatementValue before executing, so the list
     * order must follow the placeholders. The result set is closed in finally, after the row set
     * has been filled.
     */
    public CachedRowSet executeQuerySqlPrepare(String sql, List<ColumnInfo> columnInfoList) throws DBAbortException {
        ResultSet resultSet = null;
        try (Connection connection = connPool.getConnection();
             PreparedStatement pst = connection.prepareStatement(sql)) {
            fillStatementValue(columnInfoList, pst);
            resultSet = pst.executeQuery();
            //关联CachedRowSet，关闭连接后还可以使用rs中的数据
            CachedRowSet cachedRowSet = RowSetProvider.newFactory().createCachedRowSet();
            cachedRowSet.populate(resultSet);
            return cachedRowSet;
        } catch (SQLException e) {
            log.error("there are some errors when excute query sql, error={}", e.getMessage());
            throw new DBAbortException(String.format(Locale.ROOT, "excute query sql error,%s", JdbcUtils.splitJDBCException(e.getMessage())));
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
            } catch (SQLException e) {
                log.error("resultset close error={}", e.getMessage());
            }
        }
    }

    /**
     * Binds the values in list order, runs the statement, and returns the update count.
     */
    public int executeNoQuerySqlPrepare(String sql, List<ColumnInfo> columnInfoList) throws DBAbortException {
        try (Connection connection = connPool.getConnection();
             PreparedStatement pst = connection.prepareStatement(sql)) {
            fillStatementValue(columnInfoList, pst);
            return pst.executeUpdate();
        } catch (SQLException e) {
            log.error("there are some errors when excute no query sql, error={}", e.getMessage());
            throw new DBAbortException(String.format(Locale.ROOT, "%s excute no query sql error ", dbConfig.getDbConnectionIp(), JdbcUtils.splitJDBCException(e.getMessage())));
        }
    }

    /**
     * true returns table-level metadata through getDBInfo, and false returns column metadata
     * through getTableInfo.
     */
    public CachedRowSet getInfo(String tableName, boolean isGetTableInfo) throws DBAbortException {
        if (isGetTableInfo) {
            return getDBInfo(tableName);
        } else {
            return getTableInfo(tableName);
        }
    }

    /**
     * Lists tables and foreign tables in schema public whose names match tableName as a metadata
     * pattern, where % and _ are wildcards and null matches every name.
     */
    public CachedRowSet getDBInfo(String tableName) throws DBAbortException {
        try (Connection connection = connPool.getConnection();
             ResultSet resultSet = connection.getMetaData().getTables(connection.getCatalog(),
                     "public", tableName, new String[]{"TABLE", "FOREIGN TABLE"})) {
            CachedRowSet cachedRowSet = RowSetProvider.newFactory().createCachedRowSet();
            cachedRowSet.populate(resultSet);
            return cachedRowSet;
        } catch (SQLException e) {
            log.error("there are some errors when get db info, ", e);
            throw new DBAbortException(String.format(Locale.ROOT, "%s get db info error ", dbConfig.getDbConnectionIp()));
        }
    }

    /**
     * Column metadata for every table in schema public that matches tableName as a pattern. null
     * matches all tables, which getDDL relies on.
     */
    public CachedRowSet getTableInfo(String tableName) throws DBAbortException {
        try (Connection connection = connPool.getConnection();
             ResultSet resultSet = connection.getMetaData().getColumns(connection.getCatalog(),
                     "public", tableName, null)) {
            CachedRowSet cachedRowSet = RowSetProvider.newFactory().createCachedRowSet();
            cachedRowSet.populate(resultSet);
            return cachedRowSet;
        } catch (SQLException e) {
            log.error("there are some errors when get table info, ", e);
            throw new DBAbortException(String.format(Locale.ROOT, "%s get table info error ", dbConfig.getDbConnectionIp()));
        }
    }

    /**
     * The name is checked against PATTERN before it is formatted into the DROP FUNCTION text. "if
     * exists" means a missing function raises no error.
     */
    public void excuteDropProcedure(String name) throws DBAbortException {
        checkProcNameMatchedSchema(name);
        String sql = String.format("drop function if exists %s", name);
        try (Connection connection = connPool.getConnection();
             Statement statement = connection.createStatement()) {
            statement.executeUpdate(sql);
        } catch (SQLException e) {
            log.error("there are some errors when excute drop procedure sql, ", e);
            throw new DBAbortException(String.format(Locale.ROOT, "%s excute drop procedure sql error ", dbConfig.getDbConnectionIp()));
        }
    }

    /**
     * Runs the text through prepareCall and returns the executeUpdate count. The driver message
     * only goes to the log, not into the thrown exception.
     */
    public int excuteProcedure(String sql) throws DBAbortException {
        try (Connection connection = connPool.getConnection();
             CallableStatement callableStatement = connection.prepareCall(sql)) {
            return callableStatement.executeUpdate();
        } catch (SQLException e) {
            log.error("there are some errors when excute procedure sql, ", e);
            throw new DBAbortException(String.format(Locale.ROOT, "%s excute procedure sql error ", dbConfig.getDbConnectionIp()));
        }
    }

    /**
     * Procedure metadata for schema public, with name used as a pattern.
     */
    public CachedRowSet getProcedure(String name) throws DBAbortException {
        try (Connection connection = connPool.getConnection();
             ResultSet resultSet = connection.getMetaData().getProcedures(connection.getCatalog(),
                     "public", name)) {
            CachedRowSet cachedRowSet = RowSetProvider.newFactory().createCachedRowSet();
            cachedRowSet.populate(resultSet);
            return cachedRowSet;
        } catch (SQLException e) {
            log.error("there are some errors when get procedure, ", e);
            throw new DBAbortException(String.format(Locale.ROOT, "%s get procedure error ", dbConfig.getDbConnectionIp()));
        }
    }

    /**
     * Under JDBC getPrimaryKeys, name is an exact table name here, not a pattern.
     */
    public CachedRowSet getPrimaryKeys(String name) throws DBAbortException {
        try (Connection connection = connPool.getConnection();
             ResultSet resultSet = connection.getMetaData().getPrimaryKeys(connection.getCatalog(),
                     "public", name)) {
            CachedRowSet cachedRowSet = RowSetProvider.newFactory().createCachedRowSet();
            cachedRowSet.populate(resultSet);
            return cachedRowSet;
        } catch (SQLException e) {
            log.error("there are some errors when excute get primaryKeys, ", e);
            throw new DBAbortException(String.format(Locale.ROOT, "%s get primaryKeys error ", dbConfig.getDbConnectionIp()));
        }
    }

    /**
     * An empty or null name is refused before any query. unique false asks for every index, and
     * approximate false asks for exact statistics.
     */
    public CachedRowSet getIndex(String name) throws DBAbortException {
        if (StringUtils.isEmpty(name)) {
            log.error("name can't be empty when get index info");
            throw new DBAbortException("name can't be empty when get index info");
        }
        try (Connection connection = connPool.getConnection();
             ResultSet resultSet = connection.getMetaData().getIndexInfo(connection.getCatalog(),
                     "public", name, false, false)) {
            CachedRowSet cachedRowSet = RowSetProvider.newFactory().createCachedRowSet();
            cachedRowSet.populate(resultSet);
            return cachedRowSet;
        } catch (SQLException e) {
            log.error("there are some errors when excute get index, ", e);
            throw new DBAbortException(String.format(Locale.ROOT, "%s get index error ", dbConfig.getDbConnectionIp()));
        }
    }

    /**
     * 校验资源名的合法性
     * 防止注入非法表名，需要对表名进行SQL Schema的匹配。
     *
     * @param resourceName 表名
     */
    private static boolean isResourceNameMatchedSchema(String resourceName) {
        // "t_order" and "_x1" match; "1t", "s.t" and "t-1" do not. A null name makes matcher throw
        // NullPointerException, which is why checkProcNameMatchedSchema tests for null first.
        return PATTERN.matcher(resourceName).matches();
    }

    /**
     * Rejects null and names that fail PATTERN with DBAbortException. callProcedure,
     * dropAndCreateProc and excuteDropProcedure call it before they build SQL text.
     */
    private static void checkProcNameMatchedSchema(String procName) throws DBAbortException {
        if (procName == null || !isResourceNameMatchedSchema(procName)) {
            log.error("procedure name {} does not match the schema, please check.", procName);
            throw new DBAbortException("procedure name: " + procName + " does not match the schema, please check.");
        }
    }
}
