package com.huawei.bigdata.executor.checker;

import com.huawei.bigdata.common.constant.JdbcType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.distribution.util.CrypterUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The JDBC connection checker that ConnectionServiceImpl runs in its own JVM (checker.jar.main of
 * connectionchecker.properties), with the jars of checker.lib, the drivers among them, on its
 * class path: JdbcConnectionChecker TYPE URL USER, the encrypted password the first line of its
 * standard input. Its last line of output is SUCCEED or the code of the ConnectionErrorCode that
 * stopped it. The password is encrypted with the executor's crypter, whose keys lie under the WCC
 * application home that -Dbeetle.application.home.path names.
 */
public final class JdbcConnectionChecker {
    private static final String SUCCEED = "SUCCEED";

    private static final int LOGIN_TIMEOUT_SECONDS = 10;

    private JdbcConnectionChecker() {
    }

    public static void main(String[] args) {
        System.out.println(check(args));
    }

    private static String check(String[] args) {
        if (args.length != 3) {
            return ErrorCodeWizard.ConnectionErrorCode.INVALID_JDBC_INPUT.getErrCode();
        }
        JdbcType type;
        try {
            type = JdbcType.getByName(args[0]);
        } catch (IllegalArgumentException e) {
            return ErrorCodeWizard.ConnectionErrorCode.NOT_SUPPORTED_TYPE.getErrCode();
        }
        if (type != JdbcType.POSTGRESQL && type != JdbcType.MYSQL) {
            return ErrorCodeWizard.ConnectionErrorCode.NOT_SUPPORTED_TYPE.getErrCode();
        }
        String home = System.getProperty("beetle.application.home.path");
        if (home != null && !home.isEmpty() && System.getProperty("app.home") == null) {
            System.setProperty("app.home", home);
        }
        String password;
        try {
            password = CrypterUtil.decrypt(
                new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).readLine());
        } catch (RuntimeException | IOException e) {
            return ErrorCodeWizard.ConnectionErrorCode.SYSTEM_INTERNAL_ERROR.getErrCode();
        }
        try {
            DriverManager.getDriver(args[1]);
        } catch (SQLException e) {
            return ErrorCodeWizard.ConnectionErrorCode.NOT_FOUND_DRIVER.getErrCode();
        }
        DriverManager.setLoginTimeout(LOGIN_TIMEOUT_SECONDS);
        try (Connection connection = DriverManager.getConnection(args[1], args[2], password)) {
            return connection.isValid(LOGIN_TIMEOUT_SECONDS) ? SUCCEED
                : ErrorCodeWizard.ConnectionErrorCode.JDBC_CONNECT_FAILED.getErrCode();
        } catch (SQLException e) {
            return ErrorCodeWizard.ConnectionErrorCode.JDBC_CONNECT_FAILED.getErrCode();
        }
    }
}
