/*
 * Contract for running SQL on Presto and managing the query it starts. A statement is submitted to
 * get a StatementExecution, its QueryInfo is read by query ID, and it can be cancelled in two
 * ways. Every method receives the connection settings and the session properties as separate
 * string maps. The reflection exceptions in the throws clauses pass through to callers.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.executor.domain.PrestoJobReq;
import com.huawei.bigdata.executor.model.presto.QueryInfo;
import com.huawei.bigdata.executor.model.presto.StatementExecution;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Map;

public interface IPrestoService {

    StatementExecution submitPrestoSql(Map<String, String> prestoJobInfoMap, Map<String, String> sessionProperties, PrestoJobReq jobReq, String userName)
            throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, SQLException,
            InterruptedException;

    QueryInfo getPrestoJobInfo(Map<String, String> prestoJobInfoMap, Map<String, String> sessionProperties, String queryId)
            throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, SQLException;

    Boolean cancelPrestoJobQuery(Map<String, String> prestoJobInfoMap, Map<String, String> sessionProperties, String queryId)
            throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, SQLException;

    /**
     * This cancel variant also takes the user name and declares only SQLException.
     */
    Boolean cancelPreatoQueryByCallMethod(Map<String, String> prestoJobInfoMap, Map<String,
            String> sessionProperties, String queryId, String userName) throws SQLException;
}
