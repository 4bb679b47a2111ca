/*
 * Stand-in for the WCC framework's update operator (outside code that no registry serves): runs a
 * parameterised INSERT, UPDATE or DELETE on a configured data source (see ConnectionFactory).
 */
package org.wcc.framework.persistence.access.operator;

import java.util.ArrayList;
import java.util.List;

/**
 * A data-changing statement with its parameters.
 */
public class UpdateOperator {
    private String dataSourceName;

    private String sql;

    private final List<Object> parameters = new ArrayList<>();

    private int effectCounts;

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

    /** Runs the statement. */
    public void access() {
        effectCounts = JdbcSupport.update(dataSourceName, sql, parameters);
    }

    /** The number of rows the last access() touched. */
    public int getEffectCounts() {
        return effectCounts;
    }
}
