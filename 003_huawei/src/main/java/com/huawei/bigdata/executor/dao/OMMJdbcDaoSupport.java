/*
 * Holds one JdbcTemplate over a DBCP connection pool to a PostgreSQL database, and builds it on
 * the first getJdbcTemplate call. That first build gets the password from
 * ModifyPassword.getGsqldbPwd, then reads the URL, user name and pool sizes from the properties
 * file named by datasource_conf, found under the classpath root. reloadConfig closes the current
 * pool, clears the template and builds it again, so both the file and the password are read anew.
 * Both methods are synchronized on the instance, so a reload and a first build cannot interleave.
 * getInstance returns the Spring bean through a holder class that looks it up once, on first use.
 */
package com.huawei.bigdata.executor.dao;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.hadoop.om.rest.operation.ModifyPassword;

import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * jdbc template
 */
@Component("OMMJdbcDaoSupport")
public class OMMJdbcDaoSupport {
    /**
     * Log instance.
     */
    private static final Logger LOG = LoggerFactory.getLogger(OMMJdbcDaoSupport.class);

    private JdbcTemplate jdbcTemplate;

    public final static int DB_PARAM_ILLEGAL = -2;

    /**
     * Data source config file, relative to the classpath root.
     */
    @Value("${datasource_conf}")
    private String dataSourceConfig;

    public static OMMJdbcDaoSupport getInstance() {
        return OMMJdbcDaoSupportInstance.instance;
    }

    /**
     * The JVM initializes this nested class only once, when getInstance first touches it, so the
     * bean lookup happens on first use and not when the outer class loads.
     */
    private static class OMMJdbcDaoSupportInstance {
        private static OMMJdbcDaoSupport instance = (OMMJdbcDaoSupport) SpringContextHolder
            .getBean("OMMJdbcDaoSupport");
    }

    /**
     * create data source of db
     *
     * @return Db data source
     */
    private BasicDataSource createSqlDatasource(String password) {
        // getResource("") gives the classpath root directory, and dataSourceConfig is concatenated
        // to it, so the setting must be a path relative to that root.
        Properties dataSourceProperties =
            FileUtil.loadProperties(getClass().getClassLoader().getResource("").getPath() + dataSourceConfig);
        LOG.info("Load data source config from  {}, properties:{}", dataSourceConfig, dataSourceProperties);

        BasicDataSource dataSource = new BasicDataSource();
        dataSource.setDriverClassName("org.postgresql.Driver");
        dataSource.setUrl(dataSourceProperties.getProperty("datasource.gsql.url"));
        dataSource.setUsername(dataSourceProperties.getProperty("datasource.gsql.username"));
        dataSource.setPassword(password);
        // When a key is missing, the defaults apply: initial 5, max active 20, max idle 10, min
        // idle 5. A present but non-numeric value throws NumberFormatException.
        dataSource.setInitialSize(Integer.valueOf(dataSourceProperties.getProperty("datasource.initialsize", "5")));
        dataSource.setMaxActive(Integer.valueOf(dataSourceProperties.getProperty("datasource.maxactive", "20")));
        dataSource.setMaxIdle(Integer.valueOf(dataSourceProperties.getProperty("datasource.maxidle", "10")));
        dataSource.setMinIdle(Integer.valueOf(dataSourceProperties.getProperty("datasource.minidle", "5")));
        // Each connection is checked with "select 1" before it is handed out, so broken pooled
        // connections are not given to callers.
        dataSource.setValidationQuery("select 1");
        dataSource.setTestOnBorrow(true);
        dataSource.setDefaultAutoCommit(true);
        // 3600000 ms is one hour: the evictor runs hourly and may close connections idle for at
        // least an hour.
        dataSource.setTimeBetweenEvictionRunsMillis(3600000L);
        dataSource.setMinEvictableIdleTimeMillis(3600000L);
        // A borrowed connection that is not returned within 120 seconds is treated as abandoned
        // and reclaimed by the pool.
        dataSource.setRemoveAbandonedTimeout(120);
        dataSource.setRemoveAbandoned(true);
        return dataSource;
    }

    /**
     * get Dao Jdbc Template.
     *
     * @return the lazily created jdbc template
     */
    public synchronized JdbcTemplate getJdbcTemplate() {
        if (jdbcTemplate == null) {
            // Starting from an empty string, a failed lookup falls through to the blank check and
            // throws. jdbcTemplate stays null, so the next call tries again.
            String dbPasswd = "";
            try {
                dbPasswd = ModifyPassword.getGsqldbPwd();
            } catch (Exception e) {
                LOG.error("Get omm database password failed.", e);
            }

            if (StringUtils.isBlank(dbPasswd)) {
                throw new IllegalArgumentException("OMM database password is null.");
            }

            jdbcTemplate = new JdbcTemplate(createSqlDatasource(dbPasswd));
        }
        return jdbcTemplate;
    }

    /**
     * Reload the configuration file.
     */
    public synchronized void reloadConfig() {
        // release old datasource
        BasicDataSource basicDataSource = (BasicDataSource) getJdbcTemplate().getDataSource();
        // A close failure is only logged, and the rebuild continues anyway. If no template existed
        // yet, the call above first builds one just to close it.
        try {
            basicDataSource.close();
        } catch (Exception e) {
            LOG.error("release old datasource failed.");
        }

        // set jdbcTemplate as null for recreate jdbcTemplate
        jdbcTemplate = null;
        // Rebuilds the template at once. If the password or config cannot be read, this throws and
        // jdbcTemplate stays null until a later getJdbcTemplate call succeeds.
        getJdbcTemplate();
    }
}
