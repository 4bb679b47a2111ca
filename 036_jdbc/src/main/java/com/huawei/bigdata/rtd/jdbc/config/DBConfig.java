/*
 * Holds the connection settings of one database node: credentials, address, port, SSL switch,
 * driver, database name and URL prefix. Lombok's @Data generates accessors, equals, hashCode and
 * toString.
 */
package com.huawei.bigdata.rtd.jdbc.config;

import lombok.Data;

/**
 * RTDDB数据库配置
 */
@Data
public class DBConfig {
    /**
     * RTDDB数据库用户名
     */
    private String dbConnectionUser;

    /**
     * RTDDB数据库密码
     */
    private String dbConnectionPassword;

    /**
     * RTDDB数据库连接端口
     */
    private int dbConnectionPort;

    /**
     * RTDDB数据库连接地址
     */
    private String dbConnectionIp;

    /**
     * RTDDB数据是否开启SSL
     */
    private boolean dbSSLEnabled;

    /**
     * RTDDB数据库连接驱动名称
     */
    private String driverName;

    /**
     * RTDDB数据库名称
     */
    private String databaseName;

    /**
     * RTDDB数据库连接URL前缀
     */
    private String urlPrefix;

    /**
     * Leaves every field at its Java default, so values must be set through the generated setters.
     */
    public DBConfig() {
    }

    /**
     * Assigns each argument to its field in declaration order without validation, so nulls and any
     * port number pass through unchanged.
     */
    public DBConfig(String dbConnectionUser, String dbConnectionPassword, int dbConnectionPort, String dbConnectionIp, boolean dbSSLEnabled, String driverName, String databaseName, String urlPrefix) {
        this.dbConnectionUser = dbConnectionUser;
        this.dbConnectionPassword = dbConnectionPassword;
        this.dbConnectionPort = dbConnectionPort;
        this.dbConnectionIp = dbConnectionIp;
        this.dbSSLEnabled = dbSSLEnabled;
        this.driverName = driverName;
        this.databaseName = databaseName;
        this.urlPrefix = urlPrefix;
    }
}
