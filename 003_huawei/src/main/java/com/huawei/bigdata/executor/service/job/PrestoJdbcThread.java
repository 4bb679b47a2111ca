/*
 * Runs one SQL statement on a Presto server over JDBC on its own thread and reports progress
 * through a JdbcInfoCache shared in PrestoRest.QUERYINFOCACHE under the caller's uid. The
 * constructor registers the cache entry before the thread starts. run then opens the connection,
 * stores the connection and statement in the entry, and either streams the result set as CSV to an
 * OBS object (isUpload) or just executes the statement. The entry is marked done once a query id
 * is known or an error occurs. In the finally block the thread removes its cache entry only if the
 * entry was already marked checked.
 */
package com.huawei.bigdata.executor.service.job;

import com.facebook.presto.jdbc.PrestoConnection;
import com.facebook.presto.jdbc.PrestoDriver;
import com.facebook.presto.jdbc.PrestoResultSet;
import com.facebook.presto.jdbc.PrestoStatement;
import com.facebook.presto.jdbc.QueryStats;
import com.huawei.bigdata.executor.model.presto.JdbcInfoCache;
import com.huawei.bigdata.executor.prestorest.CsvPrinter;
import com.huawei.bigdata.executor.prestorest.OBSWriter;
import com.huawei.bigdata.executor.prestorest.OutputPrinter;
import com.huawei.bigdata.executor.prestorest.PrestoRest;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrestoJdbcThread extends Thread {

    private static final Logger LOG = LoggerFactory.getLogger(PrestoJdbcThread.class);

    private final String jdbcUrl;

    private final String appPrefix;

    private final String user;

    private final String sql;

    private final String uid;

    private String queryId = null;

    private String krbRemoteSerName;

    private String krbPrincipal;

    private String krbConfigPath;

    private String krbKeytabPath;

    private Boolean isKerberos;

    private PrestoConnection conn = null;

    private PrestoStatement statement = null;

    private JdbcInfoCache jdbcInfoCache = new JdbcInfoCache();

    private static final int MAX_BUFFERED_ROWS = 1000;

    /**
     * Rows are collected here and handed to the printer in batches of at most MAX_BUFFERED_ROWS,
     * so the whole result is never held in memory at once.
     */
    private final List<List<?>> rowBuffer = new ArrayList<>(MAX_BUFFERED_ROWS);

    private OutputPrinter printer;

    private OBSWriter writer;

    private Boolean isUpload;

    private static final Pattern PATTERN = Pattern.compile("obs://[^/]*");

    public PrestoJdbcThread(Map<String, Object> iniMap) throws IOException {
        this.jdbcUrl = (String) iniMap.get("jdbcUrl");
        this.appPrefix = (String) iniMap.get("appPrefix");
        this.user = (String) iniMap.get("user");
        this.sql = (String) iniMap.get("sql");
        this.uid = (String) iniMap.get("uid");
        this.krbRemoteSerName = (String) iniMap.get("krbRemoteSerName");
        this.krbPrincipal = (String) iniMap.get("krbPrincipal");
        this.krbConfigPath = (String) iniMap.get("krbConfigPath");
        this.krbKeytabPath = (String) iniMap.get("krbKeytabPath");
        jdbcInfoCache.setDone(false);
        // isKerberos and isUpload are unboxed later, so the map must contain both as Boolean
        // values or a NullPointerException follows.
        this.isKerberos = (Boolean) iniMap.get("isKerberos");
        this.isUpload = (Boolean) iniMap.get("isUpload");
        String archivePath = (String) iniMap.get("archivePath");
        if (isUpload) {
            writer = new OBSWriter(getObsBucket(archivePath), archivePath + "/" + uid + ".csv");
        }
        // Registered at construction, before run, so a caller polling by uid finds an entry with
        // done set to false immediately.
        PrestoRest.QUERYINFOCACHE.put(uid,jdbcInfoCache);
        LOG.info("---jdbc thread add cache uid: " + uid + ",cache size: " + PrestoRest.QUERYINFOCACHE.size());
    }

    @Override
    public void run() {
        LOG.info("---jdb thread create presto jdbc connection with uid: " + uid  + " to exec sql"
                + ", current cache size: " + PrestoRest.QUERYINFOCACHE.size());
        try {
            // The connection and statement are published in the cache entry so other holders of
            // the entry can reach the running statement.
            conn = initConnection(jdbcUrl, appPrefix, user, isKerberos);
            statement = conn.createStatement().unwrap(PrestoStatement.class);
            jdbcInfoCache.setConnection(conn);
            jdbcInfoCache.setStatement(statement);
            if (isUpload) {
                executeSqlAndUploadObs();
            } else {
                executeSqlWithNoResult();
            }
        } catch (SQLException e) {
            if (PrestoRest.QUERYINFOCACHE.get(uid) != null) {
                PrestoRest.QUERYINFOCACHE.get(uid).setMessage("errorCode is" + e.getErrorCode());
                PrestoRest.QUERYINFOCACHE.get(uid).setDone(true);
            }
        } catch (IOException e) {
            if (PrestoRest.QUERYINFOCACHE.get(uid) != null) {
                PrestoRest.QUERYINFOCACHE.get(uid).setMessage(e.getMessage());
                PrestoRest.QUERYINFOCACHE.get(uid).setDone(true);
            }
            LOG.warn("---jdbc thread error msg: ", e);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (conn != null) {
                    conn.close();
                }
                LOG.info("---jdbc thread close con and statement success");
            } catch (SQLException e) {
                LOG.error("jdbc thread close presto Jdbc connection failed.");
            }
            // The entry is dropped only once a reader has marked it checked; otherwise it stays so
            // its status or message can still be collected.
            if (PrestoRest.QUERYINFOCACHE.keySet().contains(uid)
                    && PrestoRest.QUERYINFOCACHE.get(uid).isChecked()) {
                PrestoRest.QUERYINFOCACHE.remove(uid);
                LOG.info("Remove cache uid : "  + uid + ", " + "cache size:" + PrestoRest.QUERYINFOCACHE.size());
            }
            if (queryId != null && PrestoRest.UPLOADING_JOB_MAP.keySet().contains(queryId)) {
                PrestoRest.UPLOADING_JOB_MAP.remove(queryId);
                LOG.info(String.format(Locale.getDefault(),
                        "Remove queryId %s in uploadingJobMap, size: %s",
                        queryId,
                        PrestoRest.UPLOADING_JOB_MAP.size()));
            }
            // The printer is non-null here only if the upload stopped before printer.finish ran,
            // since a successful upload sets it back to null.
            if (printer != null) {
                try {
                    printer.finish();
                } catch (Exception e) {
                    LOG.error("close OutputPrinter failed.", e);
                }
            }
        }
    }

    /**
     * The Kerberos properties and SSL are added only in the Kerberos case. A null Kerberos field
     * would make setProperty fail.
     */
    private PrestoConnection initConnection(final String url,
                                            final String appPrefix,
                                            final String userName,
                                            final boolean isKerberos) throws SQLException {
        Properties properties = new Properties();
        properties.setProperty("user", userName);
        properties.setProperty("applicationNamePrefix", appPrefix);
        if (isKerberos) {
            properties.setProperty("KerberosRemoteServiceName", krbRemoteSerName);
            properties.setProperty("KerberosPrincipal", krbPrincipal);
            properties.setProperty("KerberosConfigPath", krbConfigPath);
            properties.setProperty("KerberosKeytabPath", krbKeytabPath);
            properties.setProperty("SSL", "true");
        }
        PrestoDriver driver = new PrestoDriver();
        return driver.connect(url, properties).unwrap(PrestoConnection.class);
    }

    private void executeSqlAndUploadObs() throws SQLException, IOException {
        try (ResultSet resultSet = statement.executeQuery(sql)) {
            // The query id is available as soon as executeQuery returns, so done is set before any
            // row is read. Done therefore signals that a query id exists, not that the upload has
            // finished.
            queryId = resultSet.unwrap(PrestoResultSet.class).getQueryId();
            jdbcInfoCache.setQueryId(queryId);
            LOG.info("set query id:" + queryId + " to tableId " + uid);
            PrestoRest.QUERYINFOCACHE.get(uid).setDone(true);
            List<String> fieldNames = new ArrayList<>();
            ResultSetMetaData resultMetaData = resultSet.getMetaData();
            for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                fieldNames.add(resultMetaData.getColumnName(i));
            }

            // The query id stays in UPLOADING_JOB_MAP while rows are being written; run's finally
            // block removes it whether the upload succeeded or failed.
            PrestoRest.UPLOADING_JOB_MAP.put(queryId, 0);
            LOG.info(String.format(Locale.getDefault(),
                    "Begin to upload result to obs for query: %s. uploadingJobMap size: %s",
                    queryId,
                    PrestoRest.UPLOADING_JOB_MAP.size()));

            printer = new CsvPrinter(fieldNames, writer, CsvPrinter.CsvOutputFormat.STANDARD);
            processRows(resultSet);
            printer.finish();
            // Clearing the field stops run's finally block from calling finish a second time.
            printer = null;
        }
        LOG.info(String.format(Locale.getDefault(), "Finish uploading result to obs for query: %s.", queryId));
    }

    private void executeSqlWithNoResult() throws SQLException {
        PrestoStatement prestoStatement = statement.unwrap(PrestoStatement.class);
        // The monitor records the query id and marks the entry done the first time the stats carry
        // a non-empty id, so pollers see the id while the statement is still running.
        prestoStatement.setProgressMonitor(new Consumer<QueryStats>() {
            @Override
            public void accept(QueryStats stats) {
                if (StringUtils.isNotEmpty(stats.getQueryId())) {
                    jdbcInfoCache.setQueryId(stats.getQueryId());
                    PrestoRest.QUERYINFOCACHE.get(uid).setDone(true);
                }
            }});
        Boolean result = statement.execute(sql);
        LOG.info("set query id:" + jdbcInfoCache.getQueryId() + " to tableId " + uid);
        // execute returns false when the statement produced no result set, for example DDL or an
        // update.
        if (!result) {
            LOG.info("exec sql: " + sql + " succeed.");
        }
    }

    private String getObsBucket(String archivePath) {
        Matcher matcher = PATTERN.matcher(archivePath);
        if (matcher.find()) {
            return matcher.group();
        }
        LOG.error("Input archivePath does not match obs format.");
        return null;
    }

    public void processRow(ResultSet resultSet) throws SQLException, IOException {
        List<Object> row = new ArrayList<>();
        // Every column is read as a string through the 1-based JDBC column indices.
        for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
            row.add(resultSet.getString(i));
        }
        rowBuffer.add(row);

        // For 2,500 rows, batches are flushed at 1,000 and 2,000, and processRows's final write
        // sends the remaining 500.
        if (rowBuffer.size() >= MAX_BUFFERED_ROWS) {
            write(false);
        }
    }

    private void write(boolean complete) throws IOException {
        // Skipping empty flushes means a zero-row result, or a row count that is an exact multiple
        // of 1,000, produces no empty batch. The unmodifiable wrapper is a view of the buffer, so
        // the printer must consume it before clear runs.
        if (!rowBuffer.isEmpty()) {
            printer.printRows(Collections.unmodifiableList(rowBuffer), complete);
            rowBuffer.clear();
        }
    }

    public void processRows(ResultSet resultSet) throws SQLException, IOException {
        while (resultSet.next()) {
            processRow(resultSet);
        }
        write(false);
    }
}
