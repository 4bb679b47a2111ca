/*
 * Holds the shared pieces the client tests build on. prepare creates the two databases and runs
 * the classpath setup script on each. The config builders assemble a group's database and pool
 * settings, and start configures the factory singleton and returns its client. The SQL helpers
 * open a fresh manager connection for each call. col and row build insert rows, await polls a
 * condition, and insertFailedLog reads the client's failure log.
 */
package com.huawei.bigdata.rtd.jdbc.client;

import com.huawei.bigdata.rtd.jdbc.beans.ColumnInfo;
import com.huawei.bigdata.rtd.jdbc.config.DBConfig;
import com.huawei.bigdata.rtd.jdbc.config.DBDAConfig;
import com.huawei.bigdata.rtd.jdbc.config.PoolConfig;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test support: the two PostgreSQL databases that stand in for openGauss (created on the CI
 * server of .ci/services), the group configs and a few SQL helpers.
 */
final class RtdDb {
    /**
     * The first test database; it is the only database of single groups and the first database of
     * a dual group.
     */
    static final String DB_A = "rtd_jdbc_a";
    static final String DB_B = "rtd_jdbc_b";
    static final String HOST = "127.0.0.1";
    static final int PORT = 5432;
    /**
     * Path relative to the working directory, which the insert tests read back after a failed
     * insert.
     */
    static final Path INSERT_FAILED_LOG = Paths.get("target/insert-failed.log");

    private RtdDb() {
    }

    /**
     * Every helper call opens its own connection as manager, so no session state carries over
     * between calls.
     */
    static Connection connect(String db) throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql://" + HOST + ":" + PORT + "/" + db, "manager", "manager");
    }

    /** Creates both databases if missing and runs the module's openGauss stand-in setup on each. */
    static void prepare() throws Exception {
        String setup;
        try (InputStream in = RtdDb.class.getResourceAsStream("/rtddb/opengauss-standin.sql")) {
            setup = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Each database is created only when pg_database has no row for it. The setup script then
        // runs on it on every call, including for a database that already exists.
        for (String db : new String[] {DB_A, DB_B}) {
            try (Connection c = connect("manager");
                 PreparedStatement ps = c.prepareStatement("select 1 from pg_database where datname = ?")) {
                ps.setString(1, db);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) {
                        try (Statement st = c.createStatement()) {
                            // The name is concatenated because SQL identifiers cannot be bound as
                            // statement parameters.
                            st.execute("create database " + db);
                        }
                    }
                }
            }
            sql(db, setup);
        }
    }

    /**
     * Binds params positionally with setObject, as JDBC indexes start at 1, and runs the statement
     * in autocommit.
     */
    static void sql(String db, String sql, Object... params) throws SQLException {
        try (Connection c = connect(db); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.execute();
        }
    }

    static long count(String db, String sql, Object... params) throws SQLException {
        try (Connection c = connect(db); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                // Reads the first column of the first row; the query must return at least one row,
                // as count(*) always does.
                rs.next();
                return rs.getLong(1);
            }
        }
    }

    /** The openGauss driver name and URL, so that the client's millisecond timeouts take effect. */
    static DBConfig dbConfig(String db) {
        return new DBConfig("manager", "manager", PORT, HOST, false, "com.huawei.opengauss.jdbc.Driver", db,
                "jdbc:opengauss://");
    }

    /**
     * Every pool built from this has one to three connections, a connection timeout of 1000 and
     * one reconnect retry.
     */
    static PoolConfig poolConfig() {
        PoolConfig poolConfig = new PoolConfig();
        poolConfig.setMinNum(1);
        poolConfig.setMaxNum(3);
        poolConfig.setConnectionTimeout(1000);
        poolConfig.setReConnectMaxRetry(1);
        return poolConfig;
    }

    /**
     * The group name is derived from the id: "g2" becomes "g2-name". dbs must hold at least one
     * name; a second name fills database 2, and any further names are ignored.
     */
    static DBDAConfig group(String id, int mode, long procedureTimeoutMS, String... dbs) {
        DBDAConfig config = new DBDAConfig();
        config.setRtddbGroupId(id);
        config.setRtddbGroupName(id + "-name");
        config.setRtddbGroupMode(mode);
        config.setProcedureTimeoutMS(procedureTimeoutMS);
        config.setRtddb1config(dbConfig(dbs[0]));
        if (dbs.length > 1) {
            config.setRtddb2config(dbConfig(dbs[1]));
        }
        return config;
    }

    /** The factory's sequence as a program runs it; the monitor checks every 200 ms, client 1 preferred. */
    static DBGroupsClient start(Map<String, DBDAConfig> groups, Map<String, String> dimensions, PoolConfig poolConfig) {
        DBGroupsClientFactory factory = DBGroupsClientFactory.getInstance();
        // The configuration must be set on the factory before the client is created from it.
        factory.setConfig(groups, dimensions, poolConfig, 200, 1);
        DBGroupsClient client = factory.createDBGroupsClient();
        // init runs after the client has been created, with the same dimension map that setConfig
        // received.
        factory.init(dimensions);
        return client;
    }

    static ColumnInfo col(String name, int type, Object value) {
        ColumnInfo columnInfo = new ColumnInfo();
        columnInfo.setColumnName(name);
        columnInfo.setDataType(type);
        columnInfo.setValue(value);
        return columnInfo;
    }

    static List<ColumnInfo> row(ColumnInfo... cols) {
        // Copied into an ArrayList because List.of is immutable, which gives the caller a list it
        // can change.
        return new ArrayList<>(List.of(cols));
    }

    /**
     * Unlike BooleanSupplier, ok may throw a checked exception, so conditions can run SQL
     * directly.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * The condition is tested before any sleep, so a condition that is already true returns at
     * once. Otherwise it is polled every 100 ms, and the error is thrown only once 20 s have
     * passed and the condition is still false.
     */
    static void await(Check condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 20 s");
            }
            Thread.sleep(100);
        }
    }

    static String insertFailedLog() throws Exception {
        // A missing file reads as "", so callers can take substring(before.length()) whether or
        // not the log existed.
        return Files.exists(INSERT_FAILED_LOG) ? Files.readString(INSERT_FAILED_LOG) : "";
    }
}
