/*
 * Runs semicolon-separated Hive DDL and metadata statements over JDBC on behalf of a user and
 * records the outcome in a PrestoJobResponse. submitDdlSql loads the ZooKeeper settings map, and
 * submit rejects any sqlType other than Hive. executeHiveDdl turns on the ZooKeeper TLS system
 * properties when configured, then builds a hive2 URL and connects inside the login UGI's doAs.
 * executeDdl splits the content and sends each statement to the update or the query overload of
 * execute. A statement that fails is collected instead of thrown, so later statements still run,
 * and the response ends FINISHED or PARTIAL_FAILED.
 */
package com.huawei.bigdata.executor.service.job;

import com.google.common.base.Joiner;
import com.huawei.bigdata.common.constant.PrestoJobStatus;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.JobException;
import com.huawei.bigdata.executor.domain.PrestoJobReq;
import com.huawei.bigdata.executor.response.job.PrestoJobResponse;
import com.huawei.bigdata.job.security.AuthService;
import com.huawei.bigdata.job.security.AuthenticatorType;
import com.huawei.bigdata.job.util.ZookeeperConfigLoader;

import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.security.UserGroupInformation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DdlServiceImpl implements IDdlService {
    private static final Logger LOG = LoggerFactory.getLogger(DdlServiceImpl.class);

    /**
     * Matched as case-insensitive prefixes of the trimmed statement; a match runs through
     * executeUpdate, and no rows are captured.
     */
    private static final String[] UPDATE_SQL = new String[] { "create", "drop", "alter", "delete", "truncate", "msck" };
    /**
     * Checked before UPDATE_SQL, so a statement matching both lists runs as a query; "describe"
     * also matches "desc", and both lead to the same path.
     */
    private static final String[] QUERY_SQL = new String[] { "show", "desc", "describe" };

    @Override
    public PrestoJobResponse submitDdlSql(PrestoJobReq jobReq, String userName) throws Exception {
        // The map supplies zk.ssl.enable, zk.quorum, auth, principal, sasl.qop,
        // serviceDiscoveryMode and zooKeeperNamespace, which are all read later in the flow.
        Map<String, Object> zkMap = ZookeeperConfigLoader.loadZookeeprParam();
        return submit(zkMap, jobReq, userName);
    }

    /**
     * Only the string "true", in any case, enables TLS; a null or any other value leaves the
     * system properties untouched. It is called before the connection is opened, so the properties
     * are already set when the URL's ZooKeeper discovery runs.
     */
    private void processZookeeperSsl(Map<String, Object> jobInfoMap) {
        String zkSslEnable = (String) jobInfoMap.get("zk.ssl.enable");
        if (!Boolean.TRUE.toString().equalsIgnoreCase(zkSslEnable)){
            LOG.info("zookeeper ssl is disabled");
            return;
        }
        LOG.info("zookeeper ssl is enabled");
        setIfAbsent("zookeeper.clientCnxnSocket", "org.apache.zookeeper.ClientCnxnSocketNetty");
        setIfAbsent("zookeeper.client.secure", "true");
    }

    /**
     * System properties are JVM-wide, so a value given at startup wins, and a value set here stays
     * in force for every later request in the process.
     */
    protected void setIfAbsent(String key, String value){
        String sysValue = System.getProperty(key);
        if (sysValue == null || sysValue.isEmpty()){
            System.setProperty(key, value);
        }
    }

    /**
     * Only sqlType "Hive", in any case, runs; any other value, including null, gives FAILED
     * without contacting ZooKeeper or opening a connection.
     */
    private PrestoJobResponse submit(Map<String, Object> jobInfoMap, PrestoJobReq jobReq, String userName)
            throws Exception {
        LOG.info("===============DDL SQL BEGIN TO EXEC================");
        PrestoJobResponse result = new PrestoJobResponse();
        if ("Hive".equalsIgnoreCase(jobReq.getSqlType())) {
            executeHiveDdl(jobInfoMap, jobReq, userName, result);
        } else {
            result.setStatus(PrestoJobStatus.FAILED.toString());
            result.setMessage("The DDL statement of the current type is not supported.");
        }
        return result;
    }

    /**
     * The lambda fills the caller's result object; the value returned from doAs is discarded.
     */
    private void executeHiveDdl(Map<String, Object> jobInfoMap, PrestoJobReq jobReq, String userName, PrestoJobResponse result) throws Exception {
        processZookeeperSsl(jobInfoMap);

        UserGroupInformation ugi = AuthService.getUgi();
        ugi.doAs((PrivilegedExceptionAction<PrestoJobResponse>) () -> {
            // Loads the Hive driver class so that DriverManager can resolve the jdbc:hive2 URL.
            Class.forName("org.apache.hive.jdbc.HiveDriver");
            String zkAddr = (String) jobInfoMap.get("zk.quorum");
            if (StringUtils.isBlank(zkAddr)) {
                LOG.error("Zookeeper address is null. Zookeeper address is required to get hive server2 delegation token.");
                throw new JobException(ErrorCodeUtils.genErrorCode(ClusterActionType.JOB_MANAGEMENT,
                        ErrorCodeWizard.JobManagement.SUBMIT_JOB_FAILED) + ", Zookeeper address is null");
            }

            // These characters would act as delimiters once the name is spliced into the URL; for
            // example, ';' begins the parameter list appended below.
            if (StringUtils.containsAny(jobReq.getDatabase(), ";?#")) {
                LOG.error("Database name contains invalid characters.");
                throw new JobException(ErrorCodeUtils.genErrorCode(ClusterActionType.JOB_MANAGEMENT,
                        ErrorCodeWizard.JobManagement.SUBMIT_JOB_FAILED) + ", Database name is invalid.");
            }
            StringBuilder url = new StringBuilder("jdbc:hive2://").append(zkAddr).append("/").append(jobReq.getDatabase());
            String auth = (String) jobInfoMap.get("auth");
            String serviceDiscoveryMode = (String) jobInfoMap.get("serviceDiscoveryMode");
            String zooKeeperNamespace = (String) jobInfoMap.get("zooKeeperNamespace");

            // With Kerberos, the URL carries sasl.qop, principal and
            // hive.server2.proxy.user=userName, so statements run as the requesting user over a
            // connection authenticated as the doAs login.
            if (AuthenticatorType.KERBEROS.getType().equalsIgnoreCase(auth)) {
                String hivePrincipal = (String) jobInfoMap.get("principal");
                if (StringUtils.isBlank(hivePrincipal)) {
                    LOG.error("Hive2 server principal is null. Hive2 server principal is required to get hive server2 delegation token.");
                    throw new JobException(ErrorCodeUtils.genErrorCode(ClusterActionType.JOB_MANAGEMENT,
                            ErrorCodeWizard.JobManagement.SUBMIT_JOB_FAILED) + ", Hive2 server principal is null.");
                }

                url.append(";").append("serviceDiscoveryMode").append("=")
                        .append(serviceDiscoveryMode).append(";").append("zooKeeperNamespace")
                        .append("=").append(zooKeeperNamespace).append(";").append("sasl.qop")
                        .append("=").append(jobInfoMap.get("sasl.qop")).append(";").append("auth")
                        .append("=").append(auth).append(";").append("principal")
                        .append("=").append(hivePrincipal).append(";").append("hive.server2.proxy.user")
                        .append("=").append(userName);
            } else {
                // For any other auth value, the URL forces auth=none and adds no principal or
                // proxy user.
                url.append(";").append("serviceDiscoveryMode").append("=")
                        .append(serviceDiscoveryMode).append(";").append("zooKeeperNamespace")
                        .append("=").append(zooKeeperNamespace).append(";").append("auth")
                        .append("=").append("none");
            }
            LOG.info("Hive ddl url is {}", url);

            executeDdl(jobReq, url.toString(), result, userName);
            return result;
        });
    }

    private void executeDdl(PrestoJobReq jobReq, String url, PrestoJobResponse result, String userName) throws SQLException {
        // A new random UUID is passed as the password on each call; try-with-resources closes the
        // connection after every statement has run.
        try (Connection connection = DriverManager.getConnection(url, userName, UUID.randomUUID().toString())) {
            LOG.info("Connected successfully to {}", url);

            // Splits on every ';'. Pieces that are blank after trimming are skipped.
            String[] ddlSql = jobReq.getSqlContent().split(";");
            // Collects the text of each statement that threw SQLException, in input order.
            List<String> failedSql = new ArrayList<>();
            for (String sql : ddlSql) {
                sql = sql.trim();
                if (sql.isEmpty()) {
                    continue;
                }
                // Example: "  SHOW tables" trims and lowercases to "show tables", which matches
                // "show" and runs as a query. "msck repair table t" runs as an update. "select 1"
                // matches neither list, so it logs a warning and runs as a query.
                if (Arrays.stream(QUERY_SQL).parallel().anyMatch(sql.toLowerCase(Locale.ROOT)::startsWith)) {
                    execute(connection, sql, failedSql, result);
                } else if (Arrays.stream(UPDATE_SQL).parallel().anyMatch(sql.toLowerCase(Locale.ROOT)::startsWith)) {
                    execute(connection, sql, failedSql);
                } else {
                    LOG.warn("Unknown sql_content, next will try to execute as query statement.");
                    execute(connection, sql, failedSql, result);
                }
            }
            // Example: with three statements where the second fails, the status is PARTIAL_FAILED
            // and the statement is the second one's text. Even when every statement fails, the
            // status is PARTIAL_FAILED, not FAILED. Content made only of blanks or ';' gives
            // FINISHED.
            if (CollectionUtils.isNotEmpty(failedSql)) {
                result.setStatus(PrestoJobStatus.PARTIAL_FAILED.toString());
                result.setMessage("Some statements fail to be executed.");
                result.setStatement(Joiner.on(";").join(failedSql));
            } else {
                result.setStatus(PrestoJobStatus.FINISHED.toString());
                LOG.info("Ddl sql exec success!");
            }
        }
    }

    /**
     * The affected-row count is ignored; a failure is logged and recorded but not rethrown.
     */
    private void execute(Connection connection, String sql, List<String> failedSql) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            LOG.error("Exec sql [{}] failed.", sql, e);
            failedSql.add(sql);
        }
    }

    /**
     * Each row is appended as a list of column values to result.getContent(). That list
     * accumulates across every query statement in the request, with no marker between statements.
     */
    private void execute(Connection connection, String sql, List<String> failedSql, PrestoJobResponse result) {
        try (PreparedStatement statement = connection.prepareStatement(sql);
             ResultSet resultSet = statement.executeQuery()) {
            if (Objects.nonNull(resultSet)) {
                // getRow is 1-based, so at most 1000 rows per statement are kept; next() runs
                // first, so the 1001st row is fetched and then dropped.
                while (resultSet.next() && resultSet.getRow() <= 1000) {
                    List<Object> data = new ArrayList<>();
                    // JDBC columns are numbered from 1 through getColumnCount inclusive.
                    for (int column = 1; column <= resultSet.getMetaData().getColumnCount(); column++) {
                        data.add(resultSet.getObject(column));
                    }
                    result.getContent().add(data);
                }
            }
        } catch (SQLException e) {
            LOG.error("Exec sql [{}] failed.", sql, e);
            failedSql.add(sql);
        }
    }

}
