/*
 * Declares the Presto REST calls the executor uses: submitting SQL, fetching a query's information
 * by id, and cancelling a query. Each call takes one map of cookie headers and one map of other
 * headers.
 */
package com.huawei.bigdata.executor.prestorest;

import com.huawei.bigdata.executor.domain.PrestoJobReq;
import com.huawei.bigdata.executor.model.presto.QueryInfo;
import com.huawei.bigdata.executor.model.presto.StatementExecution;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Map;

public interface IPrestoRest {

    /**
     * Takes both the job request and the SQL text, and may also throw InterruptedException.
     */
    public StatementExecution submitPrestoSql(Map<String, String> cookieheads, Map<String,String> heads,PrestoJobReq jobrequest,String sql) throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, SQLException,InterruptedException;

    public QueryInfo getPrestoJobInfo(Map<String, String> cookieheads, Map<String,String> heads,String queryid) throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, SQLException;

    public Boolean cancelPrestoJobQuery(Map<String, String> cookieheads, Map<String,String> heads,String queryId) throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, SQLException;

    /**
     * Unlike cancelPrestoJobQuery, this method takes an explicit uri and declares only
     * SQLException.
     */
    public Boolean cancelPreatoQueryByCallMethod(Map<String, String> cookieheads, Map<String,String> heads,String queryId,String uri) throws SQLException;
}
