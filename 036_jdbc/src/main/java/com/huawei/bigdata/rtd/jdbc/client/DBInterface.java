/*
 * Contract for one database backend: lifecycle, health and status checks, single-row, batch and
 * multi-table inserts, stored-procedure calls and DDL retrieval. Each data call takes a timeout in
 * milliseconds and may fail with DBAbortException.
 */
package com.huawei.bigdata.rtd.jdbc.client;

import com.huawei.bigdata.rtd.jdbc.beans.ColumnInfo;
import com.huawei.bigdata.rtd.jdbc.exception.DBAbortException;

import java.util.List;
import java.util.Map;

public interface DBInterface {
    boolean checkHealth();

    void init();

    void destroy();

    boolean getStatus();

    Map<String, Object> insert(String tableName, List<ColumnInfo> columnInfos, long timeoutMS) throws DBAbortException;

    Map<String, Object> batchInsert(String tableName, List<List<ColumnInfo>> rows, long timeoutMS) throws DBAbortException;

    Map<String, Object> allBatchInsert(Map<String, List<List<ColumnInfo>>> tableRows, long timeoutMS) throws DBAbortException;

    Map<String, Object> callProcedure(String procedureName, Map<String, Object> parameters, long timeoutMS, boolean needResult) throws DBAbortException;

    String getDDL() throws DBAbortException;
}
