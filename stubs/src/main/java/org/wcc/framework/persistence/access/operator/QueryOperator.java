/*
 * Stand-in for the WCC framework's query operator (outside code that no registry serves): runs a
 * parameterised SELECT on a configured data source (see ConnectionFactory) over JDBC.
 */
package org.wcc.framework.persistence.access.operator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A SELECT with its parameters; after access() its rows are read as maps or beans.
 */
public class QueryOperator {
    private String dataSourceName;

    private String sql;

    private final List<Object> parameters = new ArrayList<>();

    private List<Map<String, Object>> rows;

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    /** Adds the value (or SqlParameter) for the next "?". */
    public void addParameter(Object parameter) {
        parameters.add(parameter);
    }

    /** Runs the query. */
    public void access() {
        rows = JdbcSupport.query(dataSourceName, sql, parameters);
    }

    /** The rows, each a map keyed by the upper-cased column label; null before access(). */
    public List<Map<String, Object>> getSqlResultSet() {
        return rows;
    }

    /** The rows as beans whose fields match the column labels (case and underscores ignored). */
    public <T> List<T> getResultList(Class<T> cls) {
        return rows == null ? null : JdbcSupport.toBeans(rows, cls);
    }
}
