package com.huawei.bigdata.executor.service.sql;

import java.io.UnsupportedEncodingException;

/**
 * ISqlService
 */
public interface ISqlService {
    /**
     * check hivesql
     * @param sql sql
     */
    void checkHiveSql(String sql);

    /**
     * check spark sql of analysis
     * @param sql sql
     */
    void checkSparkSql(String sql);

    /**
     * decode base64 of sql and parse multiple sql with ;
     * @param sql the base64 of sql.
     * @return arrays of sql
     * @throws UnsupportedEncodingException unsupported Encoding Exception
     */
    String[] decodeAndSplitSql(String sql) throws UnsupportedEncodingException;
}
