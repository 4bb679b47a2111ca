package com.huawei.opengauss.jdbc.jdbc;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for the openGauss JDBC driver's statement type (no registry serves that driver). The
 * statements that {@link com.huawei.opengauss.jdbc.Driver} gives out implement it, and
 * setQueryTimeoutMs hands on to the statement of PostgreSQL's JDBC driver beneath.
 */
public interface PgStatement extends Statement {
    /**
     * Cancels the statement on the server once it has run longer than the given milliseconds; 0
     * means no limit.
     */
    void setQueryTimeoutMs(long millis) throws SQLException;
}
