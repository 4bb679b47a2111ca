/*
 * Validates a JDBC URL, user name and password, then tests the connection by launching a separate
 * Java process and reading its verdict. testJdbcConnection runs checkConnectionInfo first: the URL
 * pattern, the user-name length and pattern, then checkPassword. Any failure throws
 * INVALID_JDBC_INPUT before a process starts. For MySQL and PostgreSQL it calls
 * startTestConnectionProcess, which passes type, URL and user as arguments and the password on
 * standard input. The last line the checker prints becomes a success, a known error code, or a
 * FAILED response. The checker's classpath and main class come from configuration read once when
 * the class loads.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.constant.JdbcType;
import com.huawei.bigdata.common.exception.ConnectionException;
import com.huawei.bigdata.common.util.CheckUtil;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.config.ApplicationPropertiesConfig;
import com.huawei.bigdata.executor.domain.ConnectionTestResponse;
import com.huawei.bigdata.executor.domain.JdbcTestRequest;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.utils.StringHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("connectionService")
@Lazy
public class ConnectionServiceImpl implements IConnectionService {

    private static final Logger LOG = LoggerFactory.getLogger(ConnectionServiceImpl.class);


    public static final String JAR_PATH = ApplicationPropertiesConfig.getProperty("checker.lib");

    public static final String JAR_NAME = ApplicationPropertiesConfig.getProperty("checker.jar.name");

    public static final String MAIN_CLASS = ApplicationPropertiesConfig.getProperty("checker.jar.main");

    public static final String JDBC_URL_FORMAT_RULE = "^jdbc:(mysql|postgresql)://(?:([a-zA-Z0-9\\-\\._]+)|" +
            "(?:(?:\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(?:\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])" +
            "\\.(?:\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(?:\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])))?" +
            "(?:\\:([0-9]+))?(?:/[a-zA-Z0-9\\-\\._\\?\\+%#\\=~]*)?$";

    /**
     * Inclusive user-name length bounds: 1 and 64 characters pass, 0 and 65 fail.
     */
    public static final int MIN_USER_NAME_LENGTH = 1;

    public static final int MAX_USER_NAME_LENGTH = 64;

    /**
     * Letters, digits, '_' and '-' only, at least one character; app_user-1 passes, app.user
     * fails.
     */
    public static final String JDBC_USER_NAME_FORMAT_RULE = "^([A-Za-z0-9_-]+)$";

    /**
     * Inclusive password length bounds: 8 and 26 characters pass, 7 and 27 fail.
     */
    public static final int MIN_PASSWORD_LENGTH = 8;

    public static final int MAX_PASSWORD_LENGTH = 26;

    /**
     * Four character classes: lowercase, uppercase, digits and a fixed punctuation set.
     * checkPassword needs at least three of them to match.
     */
    protected final String[] passwordRules = {"[a-z]+", "[A-Z]+", "[0-9]+", "[!\\?,.:\\-_{}\\[\\]@\\$%\\^\\+\\=\\/]"};


    /**
     * Returns a SUCCEED result only when the checker's last output line is exactly SUCCEED.
     * Otherwise a line that ConnectionErrorCode.getByCode recognises is thrown as that error, and
     * any other line gives a FAILED response with state FAILED.
     */
    @Override
    public ConnectionTestResponse testJdbcConnection(JdbcTestRequest connectionTestRequest) throws ConnectionException {
        JdbcType jdbcType = JdbcType.getByName(connectionTestRequest.getJdbcType());
        String url = connectionTestRequest.getJdbcUrl();
        String userName = connectionTestRequest.getUser();
        String password = connectionTestRequest.getPassword();
        String line = "";
        // Validation runs before the type switch, so bad input reports INVALID_JDBC_INPUT even for
        // an unsupported type.
        if (!checkConnectionInfo(url, userName, password)) {
            LOG.error("Check jdbc connection info failed.");
            throw new ConnectionException(ErrorCodeWizard.ConnectionErrorCode.INVALID_JDBC_INPUT);
        }
        switch (jdbcType) {
            case POSTGRESQL:
                line = startTestConnectionProcess(jdbcType, url, userName, password);
                // Only the exact string SUCCEED counts; 'succeed' or 'SUCCEED ' with a trailing
                // space goes to the error-code branch.
                if (!StringUtils.isEmpty(line) && "SUCCEED".equals(line)) {
                    ConnectionTestResponse connectionTestResponse = new ConnectionTestResponse();
                    connectionTestResponse.setResult("SUCCEED");
                    return connectionTestResponse;
                } else {
                    // The checker's output line doubles as an error code, so a recognised code
                    // reaches the caller as a specific exception instead of a plain FAILED.
                    ErrorCodeWizard.ConnectionErrorCode connectionErrorCode = ErrorCodeWizard.ConnectionErrorCode.getByCode(line);
                    if (connectionErrorCode != null) {
                        throw new ConnectionException(connectionErrorCode);
                    }
                    ConnectionTestResponse connectionTestResponse = new ConnectionTestResponse();
                    connectionTestResponse.setResult("FAILED");
                    connectionTestResponse.setState(Response.State.FAILED);
                    return connectionTestResponse;
                }
            // Handled like the PostgreSQL branch; only the type name passed to the checker
            // differs.
            case MYSQL:
                line = startTestConnectionProcess(jdbcType, url, userName, password);
                if (!StringUtils.isEmpty(line) && "SUCCEED".equals(line)) {
                    ConnectionTestResponse connectionTestResponse = new ConnectionTestResponse();
                    connectionTestResponse.setResult("SUCCEED");
                    return connectionTestResponse;

                } else {
                    ErrorCodeWizard.ConnectionErrorCode connectionErrorCode = ErrorCodeWizard.ConnectionErrorCode.getByCode(line);
                    if (connectionErrorCode != null) {
                        throw new ConnectionException(connectionErrorCode);
                    }
                    ConnectionTestResponse connectionTestResponse = new ConnectionTestResponse();
                    connectionTestResponse.setResult("FAILED");
                    connectionTestResponse.setState(Response.State.FAILED);
                    return connectionTestResponse;
                }
            // Any other type is rejected without starting a process.
            default:
                LOG.error("Unsupported jdbc type: " + jdbcType);
                throw new ConnectionException(ErrorCodeWizard.ConnectionErrorCode.NOT_SUPPORTED_TYPE);
        }
    }

    /**
     * Checks run in order and stop at the first failure, each logging its reason. URL and user
     * name are logged through replaceBlank; the password itself is not logged here.
     */
    private boolean checkConnectionInfo(String url, String userName, String password) {
        if (!CheckUtil.checkValid(url, JDBC_URL_FORMAT_RULE)) {
            LOG.error("The jdbc url [" + StringHelper.replaceBlank(url) + "] format is invalid.");
            return false;
        }
        if (userName.length() > MAX_USER_NAME_LENGTH || userName.length() < MIN_USER_NAME_LENGTH) {
            LOG.error("The length of user name is invalid, maximum user name length is between 1~64.");
            return false;
        }

        if (!CheckUtil.checkValid(userName, JDBC_USER_NAME_FORMAT_RULE)) {
            LOG.error("The jdbc user name {} format is invalid.", StringHelper.replaceBlank(userName));
            return false;
        }
        if (!checkPassword(password, userName)) {
            LOG.error("The jdbc user password format is invalid.");
            return false;
        }
        return true;
    }

    /**
     * Rejects an empty password or one equal to the user name, then checks the length bounds, then
     * counts matching rules. A 10-character password matching the lowercase, uppercase and digit
     * rules scores 3 and passes; one matching only lowercase and digits scores 2 and fails.
     */
    private boolean checkPassword(String password, String userName) {
        if (!StringUtils.isEmpty(password) && !password.equals(userName)) {
            if (password.length() > MAX_PASSWORD_LENGTH || password.length() < MIN_PASSWORD_LENGTH) {
                LOG.error("The length of password is invalid, the defult length range from 8 ~ 26.");
                return false;
            }
            int count = 0;
            for (int i = 0; i < passwordRules.length; i++) {
                if (CheckUtil.matchRegex(password, passwordRules[i])) {
                    count++;
                }
            }
            return count >= 3 ? true : false;
        } else {
            LOG.error("Password is not allowed to be empty or equals to user name");
            return false;
        }
    }

    /**
     * Runs the connection checker jar, with the password on its standard input, and returns the
     * last line it prints to standard output.
     */
    private String startTestConnectionProcess(JdbcType jdbcType, String url, String userName, String password) {
        // The checker gets type name, URL and user as arguments. The password stays out of the
        // command line and the log line and goes to standard input instead.
        String[] cmdArray = {"java", "-cp", JAR_PATH + "*:", String.valueOf(MAIN_CLASS),
                String.valueOf(jdbcType.toName()), url, userName};
        // Log-only copy of the command.
        String strPrint = new StringBuilder(" java -cp  ").append(JAR_PATH)
                .append("*:").append(" ").append(MAIN_CLASS)
                .append(" ").append(jdbcType.toName()).append(" ")
                .append(url).append(" ")
                .append(userName).toString();
        Process process = null;
        String line = "";

        BufferedReader input = null;
        BufferedReader errorInput = null;
        try {
            LOG.info("Start to run command: " + strPrint);
            // The array form of exec runs no shell, so each element reaches the checker as exactly
            // one argument, spaces included.
            process = Runtime.getRuntime().exec(cmdArray);
            // try-with-resources closes standard input right after the password line, so a checker
            // that reads until end of input is not left waiting.
            try (OutputStream output = process.getOutputStream()) {
                output.write((password + "\n").getBytes(StandardCharsets.UTF_8));
            }
            input = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String tempRead = "";
            BufferedReader errorRead = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            errorInput = errorRead;
            // Only the last stdout line is kept; earlier lines are just logged. stderr is logged
            // by another thread while stdout is read.
            Thread errorLogger = new Thread(() -> errorRead.lines()
                .forEach(errorLine -> LOG.info("run with ERROR: " + errorLine)));
            errorLogger.start();
            while ((tempRead = input.readLine()) != null) {
                line = tempRead;
                LOG.info("run command result: " + line);
            }
            // join makes sure every stderr line is logged before finally closes the readers.
            errorLogger.join();
        } catch (IOException e) {
            // After an IOException the last line read so far is returned, which may still be the
            // initial empty string.
            e.printStackTrace();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can see the interruption; the last line read
            // is still returned.
            Thread.currentThread().interrupt();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException exp5) {
                    LOG.error("BufferedReader input close failure,exception:{}", exp5.getMessage());
                }
            }
            if (errorInput != null) {
                try {
                    errorInput.close();
                } catch (IOException exp5) {
                    LOG.error("BufferedReader errorInput close failure,exception:{}", exp5.getMessage());
                }
            }
        }
        return line;
    }


}
