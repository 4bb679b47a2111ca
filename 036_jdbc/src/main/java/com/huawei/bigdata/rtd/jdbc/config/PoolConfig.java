package com.huawei.bigdata.rtd.jdbc.config;

import lombok.Data;

/**
 * Lombok generates the accessors, with boolean getters named isX (e.g. isAutoCommit), which
 * HikariPoolFactory calls.
 */
@Data
public class PoolConfig {
    /**
     * the longest waiting time when getting a connection from the connection
     * pool
     */
    private long connectionTimeout = 5000; // 5s

    private boolean autoCommit = true;

    /**
     * min size of pool
     */
    private int minNum = 10;

    /**
     * max size of pool
     */
    private int maxNum = 15;

    /**
     * max idle time of connection
     */
    private long idleTimeout = 60000; // 1min

    // 连接池里的连接的生存期
    private long maxLifeTime = 570000;

    /**
     * Hikari runs this query to check that a connection is still alive.
     */
    private String connectionTestQuerySql = "select 1";

    // 是否开启prepared statement 缓存
    private boolean cachePrepStmts = true;

    // prepared statements 缓存大小
    private int prepStmtCacheSize = 250;

    // prepared statements 缓存中可保存的sql的最大长度
    private int prepStmtCacheSqlLimit = 2048;

    /**
     * max retries when reconnecting
     */
    private int reConnectMaxRetry = 3;

    /**
     * batch import size
     */
    private int batchImportSize = 1000;

    private int microBatchImportSize = 50;

    /**
     * Lombok keeps the is prefix on the getter but drops it on the setter: setCacheProcParameters.
     */
    private boolean isCacheProcParameters = false;

    private long refreshProcParametersInterval = 1000L;
}
