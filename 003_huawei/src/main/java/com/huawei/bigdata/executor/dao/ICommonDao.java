/*
 * Declares the two ways to run Spark SQL text and get its rows back as a string, which
 * AbstractCommonDao implements. executeSparkSqlWithLimit lets the caller choose whether the row
 * cap is applied first, and executeSparkSql runs the text as given.
 */
package com.huawei.bigdata.executor.dao;

import java.io.IOException;
import java.sql.SQLException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.springframework.dao.DataAccessException;

/**
 * 公共Dao接口
 * 
 */
public interface ICommonDao {
    String executeSparkSqlWithLimit(String sparkSql, boolean limitOrNot) throws SQLException, JsonGenerationException,
            JsonMappingException, DataAccessException, IOException, InstantiationException, IllegalAccessException,
            ClassNotFoundException;

    String executeSparkSql(String sparkSql) throws SQLException, JsonGenerationException, JsonMappingException,
            DataAccessException, IOException, InstantiationException, IllegalAccessException, ClassNotFoundException;
}
