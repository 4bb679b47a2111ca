/*
 * Declares Presto operations: submitting SQL with auth details, a session map and a catalog,
 * fetching a QueryInfo by query id, and cancelling a query in two ways. Three of the four methods
 * declare reflection, I/O and SQL checked exceptions. cancelPreatoQueryByCallMethod declares only
 * SQLException and also takes a catalog.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.executor.domain.PrestoJobReq;
import com.huawei.bigdata.executor.model.presto.QueryInfo;
import com.huawei.bigdata.executor.model.presto.StatementExecution;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Map;

public interface IPrestoService {
    /**
     * Only submission also declares InterruptedException.
     */
    StatementExecution submitPrestoSql(Map<String,String> authDetails,Map<String,String> querySession,PrestoJobReq prestoJobReq, String catalog)
            throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, SQLException, InterruptedException ;

    public QueryInfo getPrestoJobInfo(Map<String,String> authDetails,Map<String,String> querySession, String queryId)
            throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, SQLException ;

    Boolean cancelPrestoJobQuery(Map<String,String> authDetails,Map<String,String> querySession, String queryId)throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, SQLException ;

    Boolean cancelPreatoQueryByCallMethod( Map<String,String> authDetails,  Map<String,String> querySession,String queryId,String catalog)throws SQLException;
}
