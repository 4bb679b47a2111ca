/*
 * Tests a MySQL or PostgreSQL JDBC connection by running a separate Java checker process and
 * mapping its last line of output to a result or an error. testJdbcConnection first validates the
 * URL, user name and password through checkConnectionInfo and checkPassword, then encrypts the
 * password. startTestConnectionProcess then launches the command built by constructCmdStr, writes
 * the encrypted password to the child's stdin, and reads stdout while a second thread drains
 * stderr. The checker's classpath and main class are read from application properties once, when
 * the class loads.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.common.constant.JdbcType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.ConnectionException;
import com.huawei.bigdata.common.util.CheckUtil;
import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.executor.utils.StringHelper;
import com.huawei.bigdata.executor.config.ApplicationPropertiesConfig;
import com.huawei.bigdata.executor.domain.ConnectionTestResponse;
import com.huawei.bigdata.executor.domain.JdbcTestRequest;
import com.huawei.bigdata.executor.service.IConnectionService;
import com.huawei.bigdata.executor.service.beans.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * IConnectionService Implement class.
 */
@Service("connectionService")
@Lazy
public class ConnectionServiceImpl implements IConnectionService {
    private static final Logger LOG = LoggerFactory.getLogger(ConnectionServiceImpl.class);

    /**
     * constructCmdStr appends "*:" to this value in the -cp argument.
     */
    public static final String JAR_PATH = ApplicationPropertiesConfig.getProperty("checker.lib");

    public static final String JAR_NAME = ApplicationPropertiesConfig.getProperty("checker.jar.name");

    /**
     * Passed to java as the class to run, ahead of the type, URL and user name arguments.
     */
    public static final String MAIN_CLASS = ApplicationPropertiesConfig.getProperty("checker.jar.main");

    /**
     * JDBC URL validation. supported host like 10.10.10.10 or node-executor-01
     */
    public static final String JDBC_URL_FORMAT_RULE = "^jdbc:(mysql|postgresql)://"
            + "(?:([a-zA-Z0-9\\-\\._]+)|(?:(?:\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\." +
            "(?:\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\." +
            "(?:\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\." +
            "(?:\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])))?"
            + "(?:\\:([0-9]+))?(?:/[a-zA-Z0-9\\-\\._\\?\\+%#\\=~]*)?$";

    /**
     * Inclusive bounds checked before the character pattern, so a 65-character name fails on
     * length alone.
     */
    public static final int MIN_USER_NAME_LENGTH = 1;

    public static final int MAX_USER_NAME_LENGTH = 64;

    /**
     * Validate jdbc user name.
     */
    public static final String JDBC_USER_NAME_FORMAT_RULE = "^([A-Za-z0-9_-]+)$";


    /**
     * Inclusive bounds checked after the empty and equals-user-name test; a 7-character password
     * is rejected however many character classes it contains.
     */
    public static final int MIN_PASSWORD_LENGTH = 8;

    public static final int MAX_PASSWORD_LENGTH = 26;

    /**
     * 密码必须包含小写字母、大写字母、数字、特殊字符四种中的至少三种
     */
    protected final String[] passwordRules =
            new String[]{"[a-z]+", "[A-Z]+", "[0-9]+", "[\\?,.:\\-_{}\\[\\]@\\%\\^\\+\\=\\/]"};

    /**
     * Validation runs before encryption, so bad input fails with INVALID_JDBC_INPUT without
     * calling the crypter or starting a process.
     */
    @Override
    public ConnectionTestResponse testJdbcConnection(JdbcTestRequest connectionTestRequest)
            throws ConnectionException {
        JdbcType jdbcType = JdbcType.getByName(connectionTestRequest.getJdbcType());
        String url = connectionTestRequest.getJdbcUrl();
        String userName = connectionTestRequest.getUser();
        String password = connectionTestRequest.getPassword();
        String line = "";
        if (!checkConnectionInfo(url, userName, password)) {
            LOG.error("Check jdbc connection info failed.");
            throw new ConnectionException(ErrorCodeWizard.ConnectionErrorCode.INVALID_JDBC_INPUT);
        }

        String encryptedPwd;
        try {
            // Only the encrypted form reaches the checker.
            encryptedPwd = CrypterUtil.encrypt(password);
        } catch (Exception e) {
            LOG.error("encrypt password failed.", e);
            throw new ConnectionException(ErrorCodeWizard.ConnectionErrorCode.SYSTEM_INTERNAL_ERROR);
        }

        // Both supported types share one path; the checker receives the type name as a
        // command-line argument.
        switch (jdbcType) {
            case MYSQL:
            case POSTGRESQL:
                line = startTestConnectionProcess(jdbcType, url, userName, encryptedPwd);
                // Only an exact last line of "SUCCEED" counts as success.
                if (!StringUtils.isEmpty(line) && "SUCCEED".equals(line)) {
                    ConnectionTestResponse connectionTestResponse = new ConnectionTestResponse();
                    connectionTestResponse.setResult("SUCCEED");
                    return connectionTestResponse;
                } else {
                    // Any other last line, including "" from a process that failed or printed
                    // nothing, is looked up as an error code. A known code is thrown as a
                    // ConnectionException; otherwise a FAILED response is returned instead of an
                    // exception.
                    ErrorCodeWizard.ConnectionErrorCode connectionErrorCode =
                            ErrorCodeWizard.ConnectionErrorCode.getByCode(line);
                    if (connectionErrorCode != null) {
                        throw new ConnectionException(connectionErrorCode);
                    } else {
                        ConnectionTestResponse connectionTestResponse = new ConnectionTestResponse();
                        connectionTestResponse.setResult("FAILED");
                        connectionTestResponse.setState(Response.State.FAILED);
                        return connectionTestResponse;
                    }
                }
            default:
                LOG.error("Unsupported jdbc type: " + jdbcType);
                throw new ConnectionException(ErrorCodeWizard.ConnectionErrorCode.NOT_SUPPORTED_TYPE);
        }
    }

    private boolean checkConnectionInfo(String url, String userName, String password) {
        if (!CheckUtil.checkValid(url, JDBC_URL_FORMAT_RULE)) {
            LOG.error("The jdbc url [" + StringHelper.replaceBlank(url) + "] format is invalid.");
            return false;
        } else if (userName.length() > MAX_USER_NAME_LENGTH || userName.length() < MIN_USER_NAME_LENGTH) {
            LOG.error("The length of user name is invalid, maximum user name length is between 1~64.");
            return false;
        } else if (!CheckUtil.checkValid(userName, JDBC_USER_NAME_FORMAT_RULE)) {
            LOG.error("The jdbc user name {} format is invalid.", StringHelper.replaceBlank(userName));
            return false;
        } else if (!checkPassword(password, userName)) {
            LOG.error("The jdbc user password format is invalid.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requires a non-empty password that differs from the user name and is 8 to 26 characters
     * long. It then counts how many of the four passwordRules patterns CheckUtil.matchRegex
     * reports for it.
     */
    private boolean checkPassword(String password, String userName) {
        if (StringUtils.isEmpty(password) || password.equals(userName)) {
            LOG.error("Password is not allowed to be empty or equals to user name");
            return false;
        } else if (password.length() > MAX_PASSWORD_LENGTH || password.length() < MIN_PASSWORD_LENGTH) {
            LOG.error("The length of password is invalid, the defult length range from 8 ~ 26.");
            return false;
        } else {
            int count = 0;
            for (int i = 0; i < passwordRules.length; i++) {
                if (CheckUtil.matchRegex(password, passwordRules[i])) {
                    count++;
                }
            }

            // Matches for three or four patterns give a count of 3 or 4 and pass; two matches give
            // 2 and fail.
            return count >= 3;
        }

    }

    /**
     * Returns the last line of standard output, or "" if there is none or an IOException occurs.
     * The password goes to the checker's standard input; its standard error is logged by another
     * thread while standard output is read.
     */
    private String startTestConnectionProcess(JdbcType jdbcType, String url, String userName, String password) {
        // Stays "" unless stdout yields a line, so an IOException before any output returns "".
        String line = "";
        String cmdStr = constructCmdStr(jdbcType, url, userName);
        LOG.info("Start to run command: " + cmdStr);
        Process process = null;
        try {
            // Runtime.exec(String) splits the command on whitespace, so the URL and user name each
            // become one argument. Neither validation pattern allows whitespace, and the leading
            // space from constructCmdStr is dropped.
            process = Runtime.getRuntime().exec(cmdStr);
            // The password and a newline go to the child's stdin, and the stream is closed right
            // away so the child sees end of input after that line.
            try (OutputStream write = process.getOutputStream()) {
                write.write((password + "\n").getBytes(StandardCharsets.UTF_8));
            }
            try (BufferedReader read =
                         new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                 BufferedReader errorRead =
                         new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"))) {
                // Draining stderr on its own thread keeps the child from blocking on a full error
                // pipe while this thread reads stdout to the end.
                Thread errorLogger = new Thread(() -> errorRead.lines()
                        .forEach(errorLine -> LOG.error("run with ERROR {}", errorLine)));
                errorLogger.start();
                String tempRead;
                // Each stdout line overwrites line, so only the last one is kept. For example,
                // output "connecting" then "SUCCEED" yields "SUCCEED".
                while ((tempRead = read.readLine()) != null) {
                    line = tempRead;
                    LOG.info("run command result {}.", line);
                }
                // Waiting here lets the stderr reader finish before try-with-resources closes
                // errorRead.
                errorLogger.join();
            } catch (UnsupportedEncodingException outputEncodingEx) {
                LOG.error("", outputEncodingEx);
            } catch (InterruptedException interruptedEx) {
                // Restores the interrupt flag; line keeps whatever was last read and is still
                // returned.
                Thread.currentThread().interrupt();
            }
        } catch (IOException ioe) {
            LOG.error("", ioe);
        } finally {
            if (process != null) {
                // Runs on every path after exec, including exceptions, so the child process is
                // always destroyed before returning.
                process.destroy();
            }
        }

        return line;
    }

    /**
     * Builds "java -Dbeetle.application.home.path=PROFILE_DIR -cp JAR_PATH*: MAIN_CLASS TYPE URL
     * USER". The password is kept out of the command, so it is absent from the command line logged
     * by startTestConnectionProcess.
     */
    private String constructCmdStr(JdbcType jdbcType, String url, String userName) {
        return new StringBuilder(" java ")
                .append("-Dbeetle.application.home.path=")
                .append(EnvUtil.getWccProfileDir())
                .append(" -cp ").append(JAR_PATH).append("*:")
                .append(" ").append(MAIN_CLASS)
                .append(" ").append(jdbcType.toName())
                .append(" ").append(url)
                .append(" ").append(userName)
                .toString();
    }
}
