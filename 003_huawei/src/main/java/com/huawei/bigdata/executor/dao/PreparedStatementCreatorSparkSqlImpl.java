/*
 * Creates a PreparedStatement from a fixed SQL string when a Spring JdbcTemplate calls back, and
 * keeps the connection and statement it built. Both getters return null until
 * createPreparedStatement has run.
 */
package com.huawei.bigdata.executor.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementCreator;

class PreparedStatementCreatorSparkSqlImpl implements PreparedStatementCreator {
    private String sql;

    private PreparedStatement ps;

    private Connection con;

    PreparedStatementCreatorSparkSqlImpl(String sql) {
        super();
        this.sql = sql;
    }

    @Override
    public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
        this.con = con;
        ps = con.prepareStatement(sql);
        return ps;
    }

    public PreparedStatement getPreparedStatement() {
        return this.ps;
    }

    public Connection getConnection() {
        return this.con;
    }
}
