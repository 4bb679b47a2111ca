/*
 * Stand-in for the WCC framework's JDBC connection factory (outside code that no registry serves).
 * Each data source is a HikariCP pool configured from AppProperties:
 *   <NAME>.url, <NAME>.user, <NAME>.password and optionally <NAME>.driver,
 * for example SYSDATASOURCE_DEFAULT.url=jdbc:postgresql://127.0.0.1:5432/manager?stringtype=unspecified.
 * Inside a method run through a transaction (see business.common.tst) the thread's open connection is used.
 */
package org.wcc.framework.persistence.access;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.wcc.framework.AppProperties;
import org.wcc.framework.persistence.access.operator.DBOperatorException;

/**
 * Hands out JDBC connections by data source name and keeps the per-thread transactions.
 */
public final class ConnectionFactory {
    /** The data source the operators use when none is named. */
    public static final String DEFAULT_DATA_SOURCE = "SYSDATASOURCE_DEFAULT";

    private static final Map<String, HikariDataSource> DATA_SOURCES = new ConcurrentHashMap<>();

    /** Per thread: nesting depth, rollback mark and the connections opened in the transaction. */
    private static final ThreadLocal<Transaction> TRANSACTION = new ThreadLocal<>();

    private ConnectionFactory() {
    }

    /** Opens the pools of every data source named by a "*.url" setting, the default one at least. */
    public static void initializeAllDataSources() {
        getDataSource(DEFAULT_DATA_SOURCE);
    }

    private static HikariDataSource getDataSource(String name) {
        String dsName = (name == null || name.isEmpty()) ? DEFAULT_DATA_SOURCE : name;
        return DATA_SOURCES.computeIfAbsent(dsName, n -> {
            String url = AppProperties.get(n + ".url");
            if (url == null) {
                throw new DBOperatorException(1, "Data source " + n + " is not configured (" + n + ".url).");
            }
            HikariConfig config = new HikariConfig();
            config.setPoolName(n);
            config.setJdbcUrl(url);
            config.setUsername(AppProperties.get(n + ".user"));
            config.setPassword(AppProperties.get(n + ".password"));
            String driver = AppProperties.get(n + ".driver");
            if (driver != null) {
                config.setDriverClassName(driver);
            }
            config.setMaximumPoolSize(AppProperties.getAsInt(n + ".maxPoolSize", 10));
            return new HikariDataSource(config);
        });
    }

    /**
     * A connection of the named data source: the thread's transaction connection when one is open,
     * else a pooled connection in auto-commit that the caller gives back with {@link #release}.
     */
    public static Connection getConnection(String name) {
        String dsName = (name == null || name.isEmpty()) ? DEFAULT_DATA_SOURCE : name;
        try {
            Transaction tx = TRANSACTION.get();
            if (tx != null) {
                Connection conn = tx.connections.get(dsName);
                if (conn == null) {
                    conn = getDataSource(dsName).getConnection();
                    conn.setAutoCommit(false);
                    tx.connections.put(dsName, conn);
                }
                return conn;
            }
            return getDataSource(dsName).getConnection();
        } catch (SQLException e) {
            throw new DBOperatorException(e);
        }
    }

    /** Gives back a connection from {@link #getConnection}; transaction connections stay open. */
    public static void release(Connection conn) {
        if (conn == null) {
            return;
        }
        Transaction tx = TRANSACTION.get();
        if (tx != null && tx.connections.containsValue(conn)) {
            return;
        }
        try {
            conn.close();
        } catch (SQLException e) {
            throw new DBOperatorException(e);
        }
    }

    /** Opens a transaction on this thread, or joins the one already open. */
    public static void beginTransaction() {
        Transaction tx = TRANSACTION.get();
        if (tx == null) {
            tx = new Transaction();
            TRANSACTION.set(tx);
        }
        tx.depth.push(Boolean.TRUE);
    }

    /** Marks the thread's transaction so that it rolls back when it ends. */
    public static void setRollbackOnly() {
        Transaction tx = TRANSACTION.get();
        if (tx != null) {
            tx.rollbackOnly = true;
        }
    }

    /**
     * Ends one level of the thread's transaction; the outermost level commits, or rolls back when
     * failed is true or a rollback was asked for.
     */
    public static void endTransaction(boolean failed) {
        Transaction tx = TRANSACTION.get();
        if (tx == null) {
            return;
        }
        if (failed) {
            tx.rollbackOnly = true;
        }
        tx.depth.pop();
        if (!tx.depth.isEmpty()) {
            return;
        }
        TRANSACTION.remove();
        SQLException error = null;
        for (Connection conn : tx.connections.values()) {
            try {
                if (tx.rollbackOnly) {
                    conn.rollback();
                } else {
                    conn.commit();
                }
            } catch (SQLException e) {
                error = e;
            } finally {
                try {
                    conn.setAutoCommit(true);
                    conn.close();
                } catch (SQLException e) {
                    error = e;
                }
            }
        }
        if (error != null) {
            throw new DBOperatorException(error);
        }
    }

    private static final class Transaction {
        private final Deque<Boolean> depth = new ArrayDeque<>();
        private final Map<String, Connection> connections = new HashMap<>();
        private boolean rollbackOnly;
    }
}
