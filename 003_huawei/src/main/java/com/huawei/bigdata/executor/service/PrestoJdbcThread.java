/*
 * Runs one SQL statement against Presto over JDBC on its own thread. Progress is published through
 * a JdbcInfoCache registered in PrestoRest.QUERYINFOCACHE under uid, so other code can read the
 * query id, the done flag and any error message. The constructor reads its settings from a map and
 * registers the cache entry. run() opens the connection and stores it and the statement in the
 * cache. It then either streams the result rows as CSV through an OBSWriter, or executes without
 * reading any result. Cleanup closes the JDBC objects, drops the cache entry only once it is
 * marked checked, removes the query from UPLOADING_JOB_MAP and finishes any printer left open.
 */
package com.huawei.bigdata.executor.service;

import com.facebook.presto.jdbc.PrestoConnection;
import com.facebook.presto.jdbc.PrestoDriver;
import com.facebook.presto.jdbc.PrestoResultSet;
import com.facebook.presto.jdbc.PrestoStatement;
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
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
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
    /**
     * Shared with other threads through QUERYINFOCACHE. It starts with done set to false.
     */
    private JdbcInfoCache jdbcInfoCache = new JdbcInfoCache();
    private static final int MAX_BUFFERED_ROWS = 1000;
    /**
     * Rows collect here and go to the printer in batches of MAX_BUFFERED_ROWS.
     */
    private final List<List<?>> rowBuffer = new ArrayList<>(1000);
    private OutputPrinter printer;
    private OBSWriter writer;
    private Boolean isUpload;

    public PrestoJdbcThread(Map<String, Object> iniMap) throws IOException {
        this.jdbcUrl = (String) iniMap.get("jdbcUrl");
        this.appPrefix = (String) iniMap.get("appPrefix");
        this.user = (String) iniMap.get("user");
        this.sql = (String) iniMap.get("sql");
        this.uid = (String) iniMap.get("uid");

        // 加载配置信息
        this.krbRemoteSerName = (String) iniMap.get("krbRemoteSerName");
        this.krbPrincipal = (String) iniMap.get("krbPrincipal");
        this.krbConfigPath = (String) iniMap.get("krbConfigPath");
        this.krbKeytabPath = (String) iniMap.get("krbKeytabPath");

        this.jdbcInfoCache.setDone(false);
        this.isKerberos = (Boolean) iniMap.get("isKerberos");

        // 结果写入obs
        this.isUpload = (Boolean) iniMap.get("isUpload");
        String archivePath = (String) iniMap.get("archivePath");
        if (this.isUpload) {
            this.writer = new OBSWriter(getObsBucket(archivePath), archivePath + "/" + uid + ".csv");
        }

        // The entry is registered before start(), so the uid is already visible in the cache
        // before run() begins.
        PrestoRest.QUERYINFOCACHE.put(this.uid, this.jdbcInfoCache);
        LOG.info("---jdbc thread add cache uid: " + this.uid + ",cache size: " + PrestoRest.QUERYINFOCACHE.size());
    }

    @Override
    public void run() {
        LOG.info("---jdb thread create presto jdbc connection with uid: " + this.uid + " to exec sql, "
                + "current cache size: " + PrestoRest.QUERYINFOCACHE.size());
        try {
            conn = initConnection(jdbcUrl, appPrefix, user, isKerberos);
            // execute sql
            statement = conn.createStatement().unwrap(PrestoStatement.class);
            // Lets code holding the cache entry reach the live connection and statement while the
            // query runs.
            jdbcInfoCache.setConnection(conn);
            jdbcInfoCache.setStatement(statement);

            if (this.isUpload) {
                this.executeSqlAndUploadObs();
            } else {
                this.executeSqlWithNoResult();
            }
        } catch (SQLException | IOException e) {
            // Records the message and marks the query done so readers stop waiting. The null check
            // covers an entry that was already removed.
            if (PrestoRest.QUERYINFOCACHE.get(this.uid) != null) {
                PrestoRest.QUERYINFOCACHE.get(this.uid).setMessage(e.getMessage());
                PrestoRest.QUERYINFOCACHE.get(this.uid).setDone(true);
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
            // 结果校验结束才需要remove cache
            if (PrestoRest.QUERYINFOCACHE.keySet().contains(uid) && PrestoRest.QUERYINFOCACHE.get(uid).isChecked()) {
                PrestoRest.QUERYINFOCACHE.remove(uid);
                LOG.info("Remove cache uid : " + uid + ", cache size:" + PrestoRest.QUERYINFOCACHE.size());
            }
            // 删除上传obs的jobId
            if (queryId != null && PrestoRest.UPLOADING_JOB_MAP.keySet().contains(queryId)) {
                PrestoRest.UPLOADING_JOB_MAP.remove(queryId);
                LOG.info(String.format("Remove queryId %s in uploadingJobMap, size: %s", queryId,
                        PrestoRest.UPLOADING_JOB_MAP.size()));
            }
            // 关闭obs对象输出流
            if (printer != null) {
                try {
                    printer.finish();
                } catch (Exception e) {
                    LOG.error("close OutputPrinter failed.", e);
                }
            }
        }
    }

    // initConnection to Presto
    private PrestoConnection initConnection(String url, String appPrefix, String userName, boolean isKerberos)
            throws SQLException {
        // User and application prefix are always set. The Kerberos service name, principal, config
        // and keytab, plus SSL=true, are added only when isKerberos is true. A new PrestoDriver is
        // created for each connection.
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
        LOG.info("execute sql is=" + this.sql);
        ResultSet resultSet = statement.executeQuery(this.sql);
        // The query id is stored and done is set before any rows are read, so waiting callers can
        // see the id while rows are still streaming.
        this.queryId = resultSet.unwrap(PrestoResultSet.class).getQueryId();
        this.jdbcInfoCache.setQueryId(this.queryId);
        LOG.info("set query id:" + this.queryId + " to tableId " + this.uid);
        PrestoRest.QUERYINFOCACHE.get(this.uid).setDone(true);

        List<String> fieldNames = new ArrayList<>();
        ResultSetMetaData resultMetaData = resultSet.getMetaData();
        // JDBC column indices start at 1. The column names become the CSV header.
        for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
            fieldNames.add(resultMetaData.getColumnName(i));
        }

        // Marks the query as uploading until the finally block removes it.
        PrestoRest.UPLOADING_JOB_MAP.put(queryId, 0);
        LOG.info(String.format("Begin to upload result to obs for query: %s. uploadingJobMap size: %s", queryId,
                PrestoRest.UPLOADING_JOB_MAP.size()));

        this.printer = new CsvPrinter(fieldNames, writer, CsvPrinter.CsvOutputFormat.STANDARD);

        // 处理sql返回结果
        processRows(resultSet);
        printer.finish();
        // Nulling the printer keeps the finally block from finishing it a second time.
        printer = null;
        LOG.info(String.format("Finish uploading result to obs for query: %s.", queryId));
    }

    private void executeSqlWithNoResult() throws SQLException {
        // Each progress callback carrying a non-empty query id writes that id to the cache and
        // marks done, so callers see the id while the statement runs.
        statement.unwrap(PrestoStatement.class).setProgressMonitor(stats -> {
            if (StringUtils.isNotEmpty(stats.getQueryId())) {
                this.jdbcInfoCache.setQueryId(stats.getQueryId());
                PrestoRest.QUERYINFOCACHE.get(this.uid).setDone(true);
            }
        });
        Boolean result = statement.execute(this.sql);
        LOG.info("set query id:" + this.jdbcInfoCache.getQueryId() + " to tableId " + this.uid);
        // execute returns false when there is no result set. A result set, if one comes back, is
        // not read.
        if (!result) {
            LOG.info("exec sql: " + sql + " succeed.");
        }
    }

    private String getObsBucket(String archivePath) {
        Pattern pattern = Pattern.compile("obs://[^/]*");
        Matcher matcher = pattern.matcher(archivePath);
        if (matcher.find()) {
            return matcher.group();
        } else {
            LOG.error("Input archivePath does not match obs format.");
            return null;
        }
    }

    /**
     * Every column is read as a string, with SQL nulls staying null. The buffer is flushed once it
     * reaches 1000 rows.
     */
    public void processRow(ResultSet resultSet)
            throws SQLException, IOException {
        List<Object> row = new ArrayList<>();
        for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
            row.add(resultSet.getString(i));
        }
        this.rowBuffer.add(row);
        if (this.rowBuffer.size() >= MAX_BUFFERED_ROWS) {
            write(false);
        }
    }

    private void write(boolean complete) throws IOException {
        // Hands over a read-only view of the buffer and then clears it. The view shares the list,
        // so the printer must consume the rows before printRows returns. An empty buffer sends
        // nothing.
        if (!rowBuffer.isEmpty()) {
            printer.printRows(Collections.unmodifiableList(rowBuffer), complete);
            rowBuffer.clear();
        }
    }

    public void processRows(ResultSet resultSet) throws SQLException, IOException {
        while (resultSet.next()) {
            processRow(resultSet);
        }
        // Flushes the remainder: 2500 rows go out as 1000, 1000, then 500 here. With exactly 2000
        // rows, this call finds the buffer empty and does nothing. Every flush passes complete as
        // false.
        write(false);
    }
}
