/*
 * Builds a DBCP connection pool for Spark SQL from a properties file, loads the JDBC driver
 * through an injected URLClassLoader, and wraps the pool in a JdbcTemplate. After injection, init
 * calls reloadConfig. That method builds a new pool, replaces its password with the decrypted
 * value from ServiceBrokerConfig, rebuilds the template and then closes the previous pool.
 * getJdbcTemplate and getDatasource create missing pieces lazily. The bean is lazy, so it is only
 * built on first lookup, for example through getInstance.
 */
package com.huawei.bigdata.executor.dao;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.common.encrypt.EncryptUtils;
import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;

import java.net.URLClassLoader;
import java.sql.SQLException;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.dbcp.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component("sparkSqlDao")
@Lazy(true)
public class SparkSqlDao extends AbstractCommonDao {

    private static final Logger LOG = LoggerFactory.getLogger(SparkSqlDao.class);

    private JdbcTemplate jdbcTemplate;

    private BasicDataSource dataSource;

    @Resource(name = "sparkSqlClassLoader")
    private URLClassLoader sparkSqlClassLoader;

    @Value(value = "${datasource_conf}")
    private String dataSourceConfig;

    private static SparkSqlDao instance;

    @PostConstruct
    private void init() {
        reloadConfig();
    }

    public static SparkSqlDao getInstance() {
        // Takes the lock on every call and returns the bean registered as "sparkSqlDao".
        synchronized (SparkSqlDao.class) {
            if (instance == null) {
                instance = (SparkSqlDao) SpringContextHolder.getBean("sparkSqlDao");
            }
        }
        return instance;
    }

    public void reloadConfig() {
        // Keeps the old pool so it is closed only after the new pool and template are in place.
        BasicDataSource oldDataSource = dataSource;
        dataSource = createSparkDataSource();
        String mySparksqlPass = ServiceBrokerConfig.getInstance().getSparksqlPassword();
        // The file's password is always overwritten: with the decrypted value, or with this
        // initial value when none is configured or decryption fails.
        String password = "";
        if (mySparksqlPass != null) {
            try {
                password = EncryptUtils.wccdec(mySparksqlPass);
            } catch (Exception e) {
                LOG.error("decode spark password error: {}", e);
            }
        }
        dataSource.setPassword(password);
        // getDatasource returns the pool just assigned, so the template uses the new pool.
        jdbcTemplate = new JdbcTemplate(getDatasource());
        if (oldDataSource != null) {
            try {
                // A failure to close is only logged, and the new pool stays in use.
                oldDataSource.close();
            } catch (SQLException e) {
                LOG.error("close old sparksql data source error: {}", e);
            }
        }
    }

    @Override
    public JdbcTemplate getJdbcTemplate() {
        if (jdbcTemplate == null) {
            jdbcTemplate = new JdbcTemplate(getDatasource());
        }
        return jdbcTemplate;
    }

    @Override public BasicDataSource getDatasource() {
        // A pool created here keeps the password from the properties file, not the decrypted one.
        if (dataSource == null) {
            dataSource = createSparkDataSource();
        }
        return dataSource;
    }

    /**
     * 创建spark sql数据源,需要先配置驱动加载器
     * @return
     */
    public BasicDataSource createSparkDataSource() {
        // The config name is appended to the file path of the classpath root, so it is resolved
        // relative to that directory.
        Properties dataSourceProperties =
                FileUtil.loadProperties(getClass().getClassLoader().getResource("").getPath() + dataSourceConfig);

        LOG.debug("Load sparksql data source from {}", dataSourceConfig);

        BasicDataSource basicDataSource = new BasicDataSource();

        basicDataSource.setDriverClassName(dataSourceProperties.getProperty("datasource.sparksql.driverClassName"));
        basicDataSource.setUrl(dataSourceProperties.getProperty("datasource.sparksql.url"));
        //设置sparksql驱动加载器
        basicDataSource.setDriverClassLoader(sparkSqlClassLoader);
        basicDataSource.setUsername(dataSourceProperties.getProperty("datasource.sparksql.username"));
        basicDataSource.setPassword(dataSourceProperties.getProperty("datasource.sparksql.password"));
        // Pool sizes default to 5 initial, 20 active, 10 max idle and 5 min idle when absent. A
        // non-numeric value throws NumberFormatException.
        basicDataSource.setInitialSize(Integer.parseInt(dataSourceProperties.getProperty("datasource.initialsize", "5")));
        basicDataSource.setMaxActive(Integer.parseInt(dataSourceProperties.getProperty("datasource.maxactive", "20")));
        basicDataSource.setMaxIdle(Integer.parseInt(dataSourceProperties.getProperty("datasource.maxidle", "10")));
        basicDataSource.setMinIdle(Integer.parseInt(dataSourceProperties.getProperty("datasource.minidle", "5")));
        // Each borrowed connection is checked with "select 1". Idle connections are evicted after
        // an hour, and abandoned ones are reclaimed after 120 seconds.
        basicDataSource.setValidationQuery("select 1");
        basicDataSource.setTestOnBorrow(true);
        basicDataSource.setDefaultAutoCommit(true);
        basicDataSource.setTimeBetweenEvictionRunsMillis(3600000);
        basicDataSource.setMinEvictableIdleTimeMillis(3600000);
        basicDataSource.setRemoveAbandonedTimeout(120);
        basicDataSource.setRemoveAbandoned(true);

        return basicDataSource;
    }

    /**
     * 使用密码重新初始化数据源
     * @param password
     * @return
     */
    public BasicDataSource createSparkDataSource(String password) {

        // 使用密码重新初始化
        BasicDataSource basicDataSource = createSparkDataSource();
        // Replaces the password read from the properties file.
        basicDataSource.setPassword(password);

        return basicDataSource;
    }

    @Override
    URLClassLoader getClassLoader() {
        return sparkSqlClassLoader;
    }
}
