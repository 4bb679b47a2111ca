/*
 * Holds the property key names used to look up connection settings for the Spark SQL and gsql data
 * sources and the Presto REST server URL.
 */
package com.huawei.bigdata.executor.dao;

public class DataSourceConfig {
    public static final String SPARKSQL_DRIVERCLASSNAME = "datasource.sparksql.driverClassName";
    public static final String SPARKSQL_URL = "datasource.sparksql.url";
    public static final String SPARKSQL_DRIVERCLASSLOADER = "datasource.sparksql.driverClassLoader";
    public static final String SPARKSQL_USERNAME = "datasource.sparksql.username";
    public static final String SPARKSQL_PASSWORD = "datasource.sparksql.password";
    public static final String SPARKSQL_INITIASIZE = "datasource.initialsize";
    public static final String SPARKSQL_MAXACTIVE = "datasource.maxactive";
    public static final String SPARKSQL_MAXIDLE = "datasource.maxidle";
    public static final String SPARKSQL_MINIDLE = "datasource.minidle";

    public static final String GSQL_URL = "datasource.gsql.url";
    public static final String GSQL_USERNAME = "datasource.gsql.username";
    public static final String GSQL_PASSWORD = "datasource.gsql.password";
    /**
     * The gsql pool-size keys are the same strings as the Spark SQL ones, so both pools read one
     * set of datasource.initialsize, maxactive, maxidle and minidle values.
     */
    public static final String GSQL_INITIASIZE = "datasource.initialsize";
    public static final String GSQL_MAXACTIVE = "datasource.maxactive";
    public static final String GSQL_MAXIDLE = "datasource.maxidle";
    public static final String GSQL_MINIDLE = "datasource.minidle";

    public static final String PRESTO_RESTSERVERURL = "datasource.presto.rest.url";
}
