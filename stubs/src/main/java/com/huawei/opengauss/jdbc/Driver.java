/*
 * Registers itself with DriverManager on class load. Each connection is rewritten from
 * jdbc:opengauss: to jdbc:postgresql: and wrapped in a proxy. Each statement that proxy hands out
 * is a second proxy that routes setQueryTimeoutMs to PostgreSQL's own statement. Reflective calls
 * unwrap InvocationTargetException, so callers see the JDBC error itself.
 */
package com.huawei.opengauss.jdbc;

import com.huawei.opengauss.jdbc.jdbc.PgStatement;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the openGauss JDBC driver (no registry serves it), for a PostgreSQL server that
 * stands in for openGauss. It takes "jdbc:opengauss://host:port/db" URLs and hands each connection
 * on to PostgreSQL's JDBC driver; the statements it gives out are also {@link PgStatement}s.
 */
public class Driver implements java.sql.Driver {
    private static final String URL_PREFIX = "jdbc:opengauss:";
    private static final String POSTGRESQL_URL_PREFIX = "jdbc:postgresql:";

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final org.postgresql.Driver postgresqlDriver = new org.postgresql.Driver();

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Connection connection = postgresqlDriver.connect(toPostgresqlUrl(url), info);
        return connection == null ? null : wrapConnection(connection);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return postgresqlDriver.getPropertyInfo(toPostgresqlUrl(url), info);
    }

    @Override
    public int getMajorVersion() {
        return postgresqlDriver.getMajorVersion();
    }

    @Override
    public int getMinorVersion() {
        return postgresqlDriver.getMinorVersion();
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return postgresqlDriver.getParentLogger();
    }

    private static String toPostgresqlUrl(String url) {
        return POSTGRESQL_URL_PREFIX + url.substring(URL_PREFIX.length());
    }

    private static Connection wrapConnection(Connection connection) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Object result = invokeOn(connection, method, args);
                if (result instanceof Statement) {
                    return wrapStatement((Statement) result, method.getReturnType(), (Connection) proxy);
                }
                return result;
            }
        };
        // Unlike the openGauss driver, whose connections are instances of its own connection
        // class, this hands out a proxy that implements only java.sql.Connection, so a cast to a
        // driver-specific connection type fails.
        return (Connection) Proxy.newProxyInstance(Driver.class.getClassLoader(),
                new Class<?>[] {Connection.class}, handler);
    }

    private static Object wrapStatement(Statement statement, Class<?> type, Connection connection) {
        Class<?> statementType = CallableStatement.class.isAssignableFrom(type) ? CallableStatement.class
                : PreparedStatement.class.isAssignableFrom(type) ? PreparedStatement.class : Statement.class;
        InvocationHandler handler = (proxy, method, args) -> {
            switch (method.getName()) {
                case "setQueryTimeoutMs":
                    statement.unwrap(org.postgresql.jdbc.PgStatement.class).setQueryTimeoutMs((Long) args[0]);
                    return null;
                case "unwrap":
                    return ((Class<?>) args[0]).isInstance(proxy) ? proxy : statement.unwrap((Class<?>) args[0]);
                case "isWrapperFor":
                    return ((Class<?>) args[0]).isInstance(proxy) || statement.isWrapperFor((Class<?>) args[0]);
                case "getConnection":
                    return connection;
                default:
                    return invokeOn(statement, method, args);
            }
        };
        return Proxy.newProxyInstance(Driver.class.getClassLoader(),
                new Class<?>[] {statementType, PgStatement.class}, handler);
    }

    private static Object invokeOn(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
