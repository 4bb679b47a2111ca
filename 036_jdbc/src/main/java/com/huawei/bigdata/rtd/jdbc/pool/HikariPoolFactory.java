/*
 * Builds a HikariCP pooled data source from a DBConfig and a PoolConfig. The JDBC URL, credentials
 * and driver come from DBConfig, and pool sizing and timeouts come from PoolConfig. Driver
 * properties switch SSL on when DBConfig asks for it. One eagerly created shared instance is
 * exposed through getInstance, and every createHikariPool call builds a separate pool.
 */
package com.huawei.bigdata.rtd.jdbc.pool;

import com.huawei.bigdata.rtd.jdbc.config.DBConfig;
import com.huawei.bigdata.rtd.jdbc.config.PoolConfig;
import com.huawei.bigdata.rtd.jdbc.utils.JdbcUtils;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HikariPoolFactory {
    private static final Logger log = LogManager.getLogger(HikariPoolFactory.class);

    private static HikariPoolFactory hikariPoolFactory = new HikariPoolFactory();

    public static HikariPoolFactory getInstance() {
        return hikariPoolFactory;
    }

    /**
     * Returns a new pool per call; the caller owns it and must close it to release its
     * connections.
     */
    public HikariDataSource createHikariPool(DBConfig dbConfig, PoolConfig poolConfig) {
        log.info("createHikariPool:{}", dbConfig.getDbConnectionIp());

        HikariConfig hikariConfig = new HikariConfig();
        hikariConfig.setDriverClassName(dbConfig.getDriverName());
        hikariConfig.setJdbcUrl(JdbcUtils.getConnectionUrl(dbConfig.getUrlPrefix(), dbConfig.getDbConnectionIp(),
                dbConfig.getDbConnectionPort(), dbConfig.getDatabaseName()));
        hikariConfig.setUsername(dbConfig.getDbConnectionUser());
        hikariConfig.setPassword(dbConfig.getDbConnectionPassword());
        hikariConfig.setConnectionTimeout(poolConfig.getConnectionTimeout());
        hikariConfig.setAutoCommit(poolConfig.isAutoCommit());
        // minNum is Hikari's minimum idle count; with the defaults 10 and 15 the pool keeps ten
        // idle and can grow to fifteen.
        hikariConfig.setMinimumIdle(poolConfig.getMinNum());
        hikariConfig.setMaximumPoolSize(poolConfig.getMaxNum());
        hikariConfig.setIdleTimeout(poolConfig.getIdleTimeout());
        hikariConfig.setConnectionTestQuery(poolConfig.getConnectionTestQuerySql());
        hikariConfig.setMaxLifetime(poolConfig.getMaxLifeTime());

        // These go to the JDBC driver as data source properties, not to the pool itself.
        hikariConfig.addDataSourceProperty("cachePrepStmts", poolConfig.isCachePrepStmts());
        hikariConfig.addDataSourceProperty("prepStmtCacheSize", poolConfig.getPrepStmtCacheSize());
        hikariConfig.addDataSourceProperty("prepStmtCacheSqlLimit", poolConfig.getPrepStmtCacheSqlLimit());

        // sslmode defaults to "allow"; switched to "verify-full" when SSL is enabled
        hikariConfig.addDataSourceProperty("sslmode", "allow");
        // Setting sslmode again replaces the earlier value for the same key.
        if (dbConfig.isDbSSLEnabled()) {
            hikariConfig.addDataSourceProperty("sslfactory", "org.postgresql.ssl.DefaultJavaSSLFactory");
            hikariConfig.addDataSourceProperty("ssl", true);
            hikariConfig.addDataSourceProperty("sslmode", "verify-full");
        }

        return new HikariDataSource(hikariConfig);
    }
}
