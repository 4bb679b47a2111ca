/*
 * Submits SQL to a Presto cluster over JDBC, reports a query's state, and cancels queries. The
 * discovery URI and the HTTPS/Kerberos flag are read from the Presto service's Coordinator role
 * settings and kept in static fields, and every connection is built from them. Select and specific
 * statements are started on a PrestoJdbcThread, and the caller then polls the shared
 * QUERYINFOCACHE until the entry under its id is done, before looking up the query in
 * system.runtime.queries. Other statements run synchronously on their own connection. Cancelling
 * either cancels the statement held in the cache entry with a matching query id or issues a
 * kill_query call.
 */
package com.huawei.bigdata.executor.prestorest;

import com.facebook.presto.jdbc.PrestoConnection;
import com.facebook.presto.jdbc.PrestoDriver;
import com.facebook.presto.jdbc.PrestoResultSet;
import com.facebook.presto.jdbc.PrestoStatement;
import com.huawei.bigdata.common.constant.PrestoJobStatus;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.executor.config.ApplicationPropertiesConfig;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.domain.PrestoJobReq;
import com.huawei.bigdata.executor.model.presto.JdbcInfoCache;
import com.huawei.bigdata.executor.model.presto.QueryInfo;
import com.huawei.bigdata.executor.model.presto.StatementExecution;
import com.huawei.bigdata.executor.model.presto.StatementQueryError;
import com.huawei.bigdata.executor.model.presto.StatementStats;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.service.beans.ficonfig.ComponentConfigurations;
import com.huawei.bigdata.executor.service.beans.ficonfig.RoleConfigurations;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;
import com.huawei.bigdata.executor.service.job.PrestoJdbcThread;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring builds this bean, and its constructor loads the cluster settings before any request is
 * served.
 */
@Component
public class PrestoRest implements IPrestoRest {
    private static final Logger LOGGER = Logger.getLogger(PrestoRest.class);

    /**
     * Classifies statement text as select, show or desc, which picks the submit path and the
     * result format.
     */
    @Autowired
    PrestoSqlUtil prestoSqlUtil;

    /**
     * Catalog used for job-info and kill_query connections, which take no catalog or schema from
     * the request headers.
     */
    private static String defaultCatalog = ApplicationPropertiesConfig.getProperty("presto.default.catalog");

    private static String krbRemoteSerName =
            ApplicationPropertiesConfig.getProperty("presto.KerberosRemoteServiceName");

    private static String clusterId = ServiceBrokerConfig.getInstance().getClusterId();

    private static String krbPrincipal = "executor@" + clusterId.toUpperCase(Locale.ROOT).replace("-", "_") + ".COM";

    // how often the query state check is rerun before giving up
    private final Integer maxRetryCheckQueryAttempts =
            Integer.valueOf(ApplicationPropertiesConfig.getProperty("presto.max.retry.check.query.attempts"));

    /**
     * Defaults to 100 and sets the initial capacity of both maps and the submit limit in
     * asyncSubmitSql; a non-numeric property makes Integer.valueOf throw during class
     * initialisation.
     */
    public static final Integer DEFAULT_MAX_CAPACITY =
            Integer.valueOf(ApplicationPropertiesConfig.getProperty("presto.max.connection.num", "100"));

    /**
     * Keyed by the caller's id (cid, stored as "uid"); an entry is removed once its query reaches
     * FINISHED or a later state, fails, or is cancelled.
     */
    public static final ConcurrentHashMap<String, JdbcInfoCache> QUERYINFOCACHE =
            new ConcurrentHashMap<String, JdbcInfoCache>(DEFAULT_MAX_CAPACITY);

    /**
     * Keyed by query id; while an id is present here, getPrestoJobInfoByJdbc reports a finished
     * select as RUNNING.
     */
    public static final ConcurrentHashMap<String, Integer> UPLOADING_JOB_MAP =
            new ConcurrentHashMap<String, Integer>(DEFAULT_MAX_CAPACITY);

    /**
     * Number of leading columns copied from each row of a desc result.
     */
    private static final int MAX_COLUMN_INDEX = 4;

    /**
     * Upper bound on one-second waits in isConnectionSetup, which gives roughly two minutes.
     */
    private static final int MAX_RETRY_SLEEP_TIMES = 120;

    /**
     * Raw value of "http-server.https.enabled"; only the exact text "true" turns on Kerberos, and
     * null means it has not been loaded yet.
     */
    private static String krbEnabled;

    /**
     * When empty, submits and job-info lookups return early without opening a connection.
     */
    private static String discoveryUri;

    private static String krbConfigPath;

    private static String krbKeytabPath;

    public PrestoRest() {
        LOGGER.info("begin to get presto config from mrs manager..");
        checkAndInitConfig();
    }

    /**
     * Each field is filled only while it is null, so a failed lookup that returned null is retried
     * on the next call, while a loaded value is kept; the keytab and krb5.conf paths are resolved
     * only when Kerberos is enabled.
     */
    public static synchronized void checkAndInitConfig() {
        if (krbEnabled == null) {
            krbEnabled = getPrestoServerConfig("http-server.https.enabled");
            LOGGER.info("kerberos enable: " + krbEnabled);
        }
        if (krbEnabled != null && krbEnabled.equals("true")) {
            if (krbKeytabPath == null) {
                krbKeytabPath = ApplicationPropertiesConfig.getProperty("presto.KerberosKeytabPath");
                LOGGER.info("kerberosKeytabPath: " + krbKeytabPath);
            }
            if (krbConfigPath == null) {
                krbConfigPath = EnvUtil.getNodeAgentHome() + "/etc/agent/krb5.conf";
                LOGGER.info("kerberosConfigPath: " + krbConfigPath);
            }
        }
        if (discoveryUri == null) {
            discoveryUri = getPrestoServerConfig("DISCOVERY_URI");
        }
        LOGGER.info("discoveryUri: " + discoveryUri);
    }

    /**
     * Scans every Coordinator role for a setting with this exact name; the break only leaves the
     * inner loop, so when several Coordinator roles hold the name, the last one wins. Returns null
     * when the service configuration is unavailable or the name is absent.
     */
    public static String getPrestoServerConfig(String name) {
        String value = null;
        String serviceName = "Presto";
        ComponentConfigurations conf = FiMngSourceClient.getServiceConfigurations(serviceName);
        if (null == conf) {
            return null;
        }
        for (RoleConfigurations roleConf : conf.getChildren()) {
            if (roleConf.getRoleName().equals("Coordinator")) {
                for (Configuration config : roleConf.getConfigurations()) {
                    if (config.getName().equals(name)) {
                        value = config.getValue();
                        break;
                    }
                }
            }
        }
        LOGGER.info("get presto server config: " + name + ", value:" + value);
        return value;
    }

    @Override
    public StatementExecution submitPrestoSql(Map<String, String> headerMap, Map<String, String> paramMap,
            PrestoJobReq jobReq, String cid) throws SQLException {
        StatementExecution statementExecution = new StatementExecution();
        List<List<Object>> dataList = new ArrayList<>();
        statementExecution.setData(dataList);
        StatementStats statementStats = new StatementStats();
        statementExecution.setStats(statementStats);
        StatementQueryError queryError = new StatementQueryError();
        statementExecution.setError(queryError);
        statementExecution = submitPrestoSqlByJdbc(headerMap, paramMap, jobReq, cid);
        return statementExecution;
    }

    /**
     * The returned execution carries non-null error, data and stats, so callers can read them
     * directly; most failures are reported through the error message rather than thrown.
     */
    public StatementExecution submitPrestoSqlByJdbc(Map<String, String> headerMap,
            Map<String, String> paramMap, PrestoJobReq jobReq, String cid) throws SQLException {
        StatementExecution statementExecution = new StatementExecution();
        List<List<Object>> dataList = new ArrayList<>();
        StatementQueryError queryError = new StatementQueryError();
        statementExecution.setError(queryError);
        statementExecution.setData(dataList);
        StatementStats statementStats = new StatementStats();
        statementExecution.setStats(statementStats);
        // Returns an execution with no id, no state and no error message.
        if (StringUtils.isEmpty(discoveryUri)) {
            LOGGER.error("presto discovery url config is null, exit.");
            return statementExecution;
        }
        Map<String, Object> iniMap = initJdbcParameter(jobReq, headerMap, cid);
        String execSql = (String) iniMap.get("sql");
        boolean isSpecificSQL = PrestoSqlUtil.isSpecificSQL(execSql);
        // select and specific sqls are submitted in a new thread; others synchronously
        if (prestoSqlUtil.isSelectSQL(execSql) || isSpecificSQL) {
            LOGGER.info("Start a new thread to submit sql, execSql=" + execSql);
            // A false result means asyncSubmitSql has already set the error message.
            if (!asyncSubmitSql(iniMap, statementExecution)) {
                return statementExecution;
            }
            LOGGER.info("presto: start check connection..");
            // Blocks the caller until the background connection is ready or the wait times out.
            checkAndQuery(iniMap, statementExecution);
        } else {
            LOGGER.info("Start submit in synchronized way, execSql=" + execSql);
            syncSubmitSql(iniMap, statementExecution);
        }
        return statementExecution;
    }

    private Map<String, Object> initJdbcParameter(PrestoJobReq jobReq, Map<String, String> headerMap, String cid) {
        String catalog = headerMap.get("X-Presto-Catalog");
        String schema = headerMap.get("X-Presto-Schema");
        String user = headerMap.get("X-Presto-User");
        Map<String, Object> iniMap = new HashMap<>();
        String jdbcUrl =
                "jdbc:presto:" + discoveryUri.substring(discoveryUri.indexOf("//")) + "/" + catalog + "/" + schema;
        LOGGER.info("discovery uri: " + discoveryUri + ", jdbc url: " + jdbcUrl);
        String execSql = jobReq.getSqlContent().trim();
        iniMap.put("jdbcUrl", jdbcUrl);
        iniMap.put("appPrefix", "mrs-executor");
        iniMap.put("user", user);
        iniMap.put("sql", execSql);
        iniMap.put("uid", cid);
        iniMap.put("krbRemoteSerName", krbRemoteSerName);
        iniMap.put("krbPrincipal", krbPrincipal);
        iniMap.put("krbConfigPath", krbConfigPath);
        iniMap.put("krbKeytabPath", krbKeytabPath);
        iniMap.put("archivePath", jobReq.getArchivePath());
        // Boolean.valueOf yields false for a null flag.
        iniMap.put("isKerberos", Boolean.valueOf(krbEnabled));
        // Only select statements are marked for upload, so specific statements that are not
        // selects also run asynchronously, but without upload.
        iniMap.put("isUpload", prestoSqlUtil.isSelectSQL(execSql));
        return iniMap;
    }

    /**
     * The limit check uses "greater than", so with a capacity of 100 a submit is still accepted
     * when 100 entries exist, which allows 101.
     */
    private boolean asyncSubmitSql(Map<String, Object> iniMap, StatementExecution statementExecution) {
        try {
            if (QUERYINFOCACHE.size() > DEFAULT_MAX_CAPACITY) {
                String err = "Over max limit jdbc connections, please wait and retry later!";
                statementExecution.getError().setMessage(err);
                return false;
            }
            PrestoJdbcThread thread = new PrestoJdbcThread(iniMap);
            thread.setName("presto-submit-sql-" + UUID.randomUUID().toString());
            thread.start();
        } catch (IOException e) {
            String cid = (String) iniMap.get("uid");
            // Drops any entry already stored under this id, so a failed start leaves nothing for
            // cancel or polling to find.
            if (QUERYINFOCACHE.keySet().contains(cid)) {
                QUERYINFOCACHE.remove(cid);
                LOGGER.info("Remove cache uid: " + cid + ", cache size:" + QUERYINFOCACHE.size());
            }
            LOGGER.error("Async submit sql failed, error cause: ", e);
            statementExecution.getError().setMessage(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * After the wait, a non-null message on the entry means the background submit failed; the
     * cached statement and connection are then closed and the entry dropped. Otherwise a separate
     * connection with the "mrs-check" prefix looks up the query's state by id.
     */
    private void checkAndQuery(Map<String, Object> iniMap, StatementExecution statementExecution) throws SQLException {
        String cid = (String) iniMap.get("uid");
        if (!isConnectionSetup(QUERYINFOCACHE, MAX_RETRY_SLEEP_TIMES, cid)) {
            statementExecution.getError().setMessage("Init presto jdbc connection timeout, exit.");
            return;
        } else {
            JdbcInfoCache jdbcInfoCache = QUERYINFOCACHE.get(cid);
            if (jdbcInfoCache.getMessage() != null) {
                statementExecution.getError().setMessage(jdbcInfoCache.getMessage());
                releaseConnection(jdbcInfoCache.getStatement(), jdbcInfoCache.getConnection());
                QUERYINFOCACHE.remove(cid);
                LOGGER.error("got error, and remove cache uid: " + cid + ",cache size: " + QUERYINFOCACHE.size());
                return;
            }
            String queryId = jdbcInfoCache.getQueryId();

            LOGGER.info("begin exec check query: "
                    + "select query_id, state, source from system.runtime.queries where query_id=?");
            PreparedStatement preparedStatement = null;
            Connection conn = null;
            String jdbcUrl = (String) iniMap.get("jdbcUrl");
            String user = (String) iniMap.get("user");
            try {
                conn = initConnection(jdbcUrl, "mrs-check", user);
                preparedStatement = conn.prepareStatement(
                        "select query_id, state, source from system.runtime.queries where query_id=?");
                preparedStatement.setString(1, queryId);
                PrestoResultSet rs = preparedStatement.executeQuery().unwrap(PrestoResultSet.class);
                // Counting starts at 1, and checkAndRerunQuery increments it on each rerun.
                int attemptCount = 1;
                statementExecution = checkAndRerunQuery(rs, preparedStatement,
                        "select query_id, state, source from system.runtime.queries where query_id=?",
                        statementExecution, attemptCount);
                // Entries whose state is still below FINISHED stay cached, so
                // cancelPrestoJobQueryByJdbc can still reach their statement; the key check covers
                // an entry already removed by a cancel.
                if (QUERYINFOCACHE.keySet().contains(cid) && statementExecution.getStats().getState() != null
                        && statementExecution.getStats().getState()
                        .toInteger() >= PrestoJobStatus.FINISHED.toInteger()) {
                    QUERYINFOCACHE.remove(cid);
                    LOGGER.info("Remove cache uid : " + cid + ", cache size:" + QUERYINFOCACHE.size());
                }
            } catch (SQLException e) {
                LOGGER.error("Check and query failed, error cause: " + e.getErrorCode());
                statementExecution.getError().setMessage(e.getMessage());
                return;
            } finally {
                LOGGER.info("release conn and statement resource, conId: " + cid);
                releaseConnection(preparedStatement, conn);
            }
        }
    }

    /**
     * Recurses until a row appears or the count exceeds the limit, without pausing between reruns.
     * With a limit of 3 and no rows, the query runs at counts 1, 2, 3 and 4, and returns at 4 with
     * the state left null. The same execution object is mutated and returned.
     */
    private StatementExecution checkAndRerunQuery(ResultSet rs, Statement statement, String querySql,
            StatementExecution statementExecution, int attemptCount) throws SQLException {
        if (rs.next()) {
            statementExecution.setId(rs.getString("query_id"));
            statementExecution.getStats().setState(PrestoJobStatus.getByName(rs.getString("state")));
            LOGGER.info("got the result with " + attemptCount + " query attempt times.");
            return statementExecution;
        } else if (attemptCount > maxRetryCheckQueryAttempts) {
            LOGGER.warn("try over " + maxRetryCheckQueryAttempts + " attempt times, exit.");
            return statementExecution;
        }
        attemptCount++;
        // a prepared statement keeps its bound parameters and is rerun as is
        if (statement instanceof PreparedStatement) {
            rs = ((PreparedStatement) statement).executeQuery().unwrap(PrestoResultSet.class);
        } else {
            rs = statement.executeQuery(querySql).unwrap(PrestoResultSet.class);
        }
        checkAndRerunQuery(rs, statement, querySql, statementExecution, attemptCount);
        return statementExecution;
    }

    /**
     * Show results keep the first column of each row and desc results keep the first four columns.
     * Any other statement runs with execute(), and a false result (no result set) marks it
     * FINISHED with an empty id.
     */
    private void syncSubmitSql(Map<String, Object> iniMap, StatementExecution statementExecution) throws SQLException {
        PreparedStatement preparedStatement = null;
        Connection conn = null;
        String execSql = (String) iniMap.get("sql");
        try {
            conn = initConnection((String) iniMap.get("jdbcUrl"), "mrs-executor",
                    (String) iniMap.get("user"));
            preparedStatement = conn.prepareStatement(execSql);
            /**
             * Show/desc sqls return their rows directly in the response.
             */
            if (prestoSqlUtil.isShowSQL(execSql) || prestoSqlUtil.isDescSQL(execSql)) {
                ResultSet result = preparedStatement.executeQuery();
                PrestoResultSet rs = result.unwrap(PrestoResultSet.class);
                if (rs != null) {
                    LOGGER.info("queryId:" + rs.getQueryId());
                    while (rs.next()) {
                        if (prestoSqlUtil.isShowSQL(execSql)) {
                            List<Object> data = new ArrayList<>();
                            LOGGER.info("result: " + rs.getString(1));
                            data.add(rs.getString(1));
                            statementExecution.getData().add(data);
                        } else if (execSql.toLowerCase(Locale.ROOT).contains("desc")) {
                            List<Object> data = new ArrayList<>();
                            // A result with fewer than four columns makes getString throw, which
                            // the catch below turns into an error message.
                            for (int index = 1; index <= MAX_COLUMN_INDEX; index++) {
                                LOGGER.info("column " + index + " : " + rs.getString(index));
                                data.add(rs.getString(index));
                            }
                            statementExecution.getData().add(data);
                        }
                    }
                    // Set after all rows are read, from the result set's own stats.
                    statementExecution.setId(rs.getQueryId());
                    statementExecution.getStats()
                            .setState(PrestoJobStatus.getByName(rs.getStats().getState()));
                }
            } else {
                Boolean result = preparedStatement.execute();
                // When execute reports a result set, the id and state are left unset.
                if (!result) {
                    LOGGER.info("exec sql: " + execSql + " succeed.");
                    statementExecution.setId("");
                    statementExecution.getStats().setState(PrestoJobStatus.FINISHED);
                }
            }
        } catch (SQLException e) {
            LOGGER.error("Sync submit presto sql failed, error cause: " + e.getErrorCode());
            statementExecution.getError()
                    .setMessage("Error cause: " + e.getCause() + ", message: " + e.getMessage());
            return;
        } finally {
            LOGGER.info("release query conn and statement resource");
            releaseConnection(preparedStatement, conn);
        }
    }

    /**
     * Sleeps one second per pass until the cache holds an entry for cid that is done. The count
     * rises after each sleep, so with maxTimes 120 the loop fails after the 121st sleep. An
     * interrupt restores the thread's flag and returns false.
     */
    public boolean isConnectionSetup(ConcurrentHashMap<String, JdbcInfoCache> cache, int maxTimes, String cid) {
        int count = 0;
        while (cache.size() == 0 || (!cache.keySet().contains(cid)) || (!cache.get(cid).isDone())) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                LOGGER.error("wait for presto jdbc connection interrupted, exit.");
                return false;
            }
            if (++count > maxTimes) {
                LOGGER.error("init presto jdbc connection timeout, exit.");
                return false;
            } else {
                LOGGER.info("jdbc connection " + cid + " not ready, sleep 1s and try again....");
            }
        }
        // Marks the entry as checked only on success.
        cache.get(cid).setChecked(true);
        return true;
    }

    @Override
    public QueryInfo getPrestoJobInfo(Map<String, String> headerMap, Map<String, String> paramMap, String queryId)
            throws SQLException {
        return getPrestoJobInfoByJdbc(headerMap, paramMap, queryId);
    }

    /**
     * Opens a connection with the "mrs-query" prefix on the default catalog. A failure while
     * preparing closes the connection and rethrows, while a failure while executing is returned as
     * the message; a failure to connect propagates.
     */
    public QueryInfo getPrestoJobInfoByJdbc(Map<String, String> headerMap, Map<String, String> paramMap,
            String queryId) throws SQLException {
        QueryInfo queryInfo = new QueryInfo();
        List<List<Object>> content = new ArrayList<>();
        String jdbcUrl = "";
        String user = headerMap.get("X-Presto-User");
        if (StringUtils.isNotEmpty(discoveryUri)) {
            jdbcUrl = "jdbc:presto:" + discoveryUri.substring(discoveryUri.indexOf("//")) + "/" + defaultCatalog;
        } else {
            LOGGER.error("presto discovery url config is null, exit.");
            queryInfo.setQueryId(queryId);
            queryInfo.setMessage("presto discovery url config is null.");
            return queryInfo;
        }
        LOGGER.info("discovery uri:" + discoveryUri + ", jdbc_url:" + jdbcUrl);
        PrestoConnection conn = initConnection(jdbcUrl, "mrs-query", user);
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = conn.prepareStatement(
                "select query_id, state, query, source, error_type, error_code from system.runtime.queries where query_id=?");
            preparedStatement.setString(1, queryId);
        } catch (SQLException e) {
            releaseConnection(preparedStatement, conn);
            throw e;
        }
        try {
            ResultSet result = preparedStatement.executeQuery();
            PrestoResultSet rs = result.unwrap(PrestoResultSet.class);
            // When no row matches, only the id and message are set, and the state stays null.
            if (!rs.next()) {
                LOGGER.info("can not find query id: " + queryId);
                queryInfo.setMessage("queryInfo not found with queryId: " + queryId);
                queryInfo.setQueryId(queryId);
            } else {
                String query = rs.getString("query");
                LOGGER.info("query: " + query);
                String jobState = rs.getString("state");
                queryInfo.setState(PrestoJobStatus.getByName(jobState));
                // Reports a select that Presto has finished as RUNNING while its id is still in
                // UPLOADING_JOB_MAP.
                if (jobState.equals(PrestoJobStatus.FINISHED.toString()) && prestoSqlUtil.isSelectSQL(query)
                        && UPLOADING_JOB_MAP.keySet().contains(queryId)) {
                    queryInfo.setState(PrestoJobStatus.RUNNING);
                    LOGGER.info(String.format(Locale.getDefault(),
                            "Query %s has finished, but uploading still going on.", queryId));
                }
                String errorType = rs.getString("error_type");
                String errorCode = rs.getString("error_code");
                queryInfo.setQuery(query);
                queryInfo.setQueryId(queryId);
                queryInfo.setContent(content);
                // Set only when both fields are present. For example, type "USER_ERROR" and code
                // "SYNTAX_ERROR" give "{error type: user error, error code: syntax error.}".
                if (StringUtils.isNotEmpty(errorType) && StringUtils.isNotEmpty(errorCode)) {
                    queryInfo.setMessage(
                            String.format(Locale.getDefault(), "{error type: %s, error code: %s.}",
                                    filterErrorMessage(errorType.toLowerCase(Locale.ROOT)),
                                    filterErrorMessage(errorCode.toLowerCase(Locale.ROOT))));
                }
            }
        } catch (SQLException e) {
            LOGGER.error("Get presto job info by jdbc failed, error cause: " + e.getErrorCode());
            queryInfo.setMessage(e.getCause() != null ? e.getCause().toString() : e.getMessage());
            return queryInfo;
        } finally {
            releaseConnection(preparedStatement, conn);
        }
        return queryInfo;
    }

    /**
     * replaceAll takes a regex, but "_" matches only a literal underscore.
     */
    private String filterErrorMessage(String errorMessage) {
        return errorMessage.replaceAll("_", " ");
    }

    @Override
    public Boolean cancelPrestoJobQuery(Map<String, String> headerMap, Map<String, String> paramMap, String queryId) {
        return cancelPrestoJobQueryByJdbc(headerMap, paramMap, queryId);
    }

    /**
     * Uses the first cache entry whose query id matches, cancels and closes its statement and
     * connection, then drops the entry. Returns true both after a cancel and when nothing matched
     * or the cache is empty; it returns false only when cancel or close throws, in which case the
     * entry stays cached.
     */
    public Boolean cancelPrestoJobQueryByJdbc(final Map<String, String> headerMap,
            final Map<String, String> paramMap, final String queryId) {
        Statement statement = null;
        Connection conn = null;
        String uid = null;
        LOGGER.info("Receive cancel request for query " + queryId);
        if (QUERYINFOCACHE.size() != 0) {
            final Iterator<Map.Entry<String, JdbcInfoCache>> entries = QUERYINFOCACHE.entrySet().iterator();
            LOGGER.debug("query cache size is: " + QUERYINFOCACHE.size());
            while (entries.hasNext()) {
                Map.Entry<String, JdbcInfoCache> entry = entries.next();
                if (entry.getValue().getQueryId().equals(queryId)) {
                    LOGGER.info("got query table uid is: " + entry.getKey());
                    statement = entry.getValue().getStatement();
                    conn = entry.getValue().getConnection();
                    uid = entry.getKey();
                    break;
                }
            }
            try {
                if ((statement != null) && (conn != null)) {
                    statement.cancel();
                    releaseConnection(statement, conn);
                    LOGGER.info("cancel query job success, with query id: " + queryId);
                    QUERYINFOCACHE.remove(uid);
                    LOGGER.info("query cache size is: " + QUERYINFOCACHE.size());
                }
            } catch (SQLException e) {
                LOGGER.error("cancel failed with exception: " + e.getErrorCode());
                return false;
            }
        }

        return true;
    }

    /**
     * Kills the query on the server through system.runtime.kill_query on a connection with the
     * "mrs-cancel" prefix. Both values are quoted as SQL literals; for example, the message "it's
     * done" becomes 'it''s done'. A failed call returns false, while a connection failure
     * propagates.
     */
    @SuppressFBWarnings({"SQL_NONCONSTANT_STRING_PASSED_TO_EXECUTE"})
    @Override
    public Boolean cancelPreatoQueryByCallMethod(final Map<String, String> headerMap,
            final Map<String, String> paramMap, final String queryId, final String message) throws SQLException {
        String jdbcUrl = null;
        String user = headerMap.get("X-Presto-User");
        if (StringUtils.isNotEmpty(discoveryUri)) {
            jdbcUrl = "jdbc:presto:" + discoveryUri.substring(discoveryUri.indexOf("//")) + "/" + defaultCatalog;
            LOGGER.info("discovery uri:" + discoveryUri + ", jdbcUrl:" + jdbcUrl);
        }
        String execSql = String.format(" CALL system.runtime.kill_query(query_id => '%s', message => '%s')",
                escapeSqlLiteral(queryId), escapeSqlLiteral(message));
        PrestoConnection conn = initConnection(jdbcUrl, "mrs-cancel", user);
        Statement statement = conn.createStatement().unwrap(PrestoStatement.class);
        try {
            int cancelResult = statement.executeUpdate(execSql);
            LOGGER.info("cancelResult:" + cancelResult);
        } catch (SQLException e) {
            LOGGER.warn(String.format(Locale.getDefault(), "Failed to cancel query %s, expection: %s", queryId,
                    e.getErrorCode()));
            return false;
        } finally {
            releaseConnection(statement, conn);
        }
        return true;
    }

    // doubles single quotes so the value stays inside a quoted sql literal
    private static String escapeSqlLiteral(String value) {
        // A null value stays null, and String.format then writes the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Creates a new driver and connection on each call. Properties rejects null values, so a
     * missing user header, or Kerberos settings that were never loaded while Kerberos is on, makes
     * setProperty throw. With Kerberos on, SSL is forced as well.
     */
    private PrestoConnection initConnection(String url, String applicationNamePrefix, String userName)
            throws SQLException {
        Properties properties = new Properties();
        properties.setProperty("applicationNamePrefix", applicationNamePrefix);
        properties.setProperty("user", userName);
        if (isKerberosEnabled()) {
            properties.setProperty("KerberosRemoteServiceName", krbRemoteSerName);
            properties.setProperty("KerberosPrincipal", krbPrincipal);
            properties.setProperty("KerberosConfigPath", krbConfigPath);
            properties.setProperty("KerberosKeytabPath", krbKeytabPath);
            properties.setProperty("SSL", "true");
        }
        PrestoDriver driver = new PrestoDriver();
        return driver.connect(url, properties).unwrap(PrestoConnection.class);
    }

    private void releaseConnection(Statement statement, Connection connection) throws SQLException {
        releaseConnection(null, statement, connection);
    }

    /**
     * Closes in reverse order of creation and skips null arguments; an exception from one close
     * propagates and skips the closes after it.
     */
    private void releaseConnection(ResultSet resultSet, Statement statement, Connection connection)
            throws SQLException {
        if (resultSet != null) {
            resultSet.close();
        }
        if (statement != null) {
            statement.close();
        }
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * Compares exactly with "true", case-sensitively, and logs on every call that finds Kerberos
     * enabled.
     */
    private Boolean isKerberosEnabled() {
        Boolean isEnabled = false;
        if (krbEnabled != null && krbEnabled.equals("true")) {
            LOGGER.info("found presto cluster enable kerberos, need to do kerberos authenticate");
            isEnabled = true;
        }
        return isEnabled;
    }
}
