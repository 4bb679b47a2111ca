/*
 * Wraps a Driver and forwards each of the seven Driver methods to it unchanged. DriverManager sees
 * the shim's own class, while all the work happens in the wrapped driver.
 */
package com.huawei.bigdata.executor.dao;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Registers a JDBC driver loaded by another class loader with DriverManager, which accepts only
 * drivers its caller's loader can see.
 */
public class DriverShim implements Driver {
    /**
     * The wrapped driver, set once in the constructor; every call goes to it.
     */
    private final Driver driver;

    public DriverShim(Driver driver) {
        this.driver = driver;
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        // Passes through a null answer for a URL that the driver does not handle, which lets
        // DriverManager try its next driver.
        return driver.connect(url, info);
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException {
        return driver.acceptsURL(url);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return driver.getPropertyInfo(url, info);
    }

    @Override
    public int getMajorVersion() {
        return driver.getMajorVersion();
    }

    @Override
    public int getMinorVersion() {
        return driver.getMinorVersion();
    }

    @Override
    public boolean jdbcCompliant() {
        return driver.jdbcCompliant();
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return driver.getParentLogger();
    }
}
