package com.huawei.bigdata.rtd.jdbc.constants;

/**
 *
 * The interface defines constants
 *
 */
public class CommonConstants {
    /**
     * flag: double active cluster
     */
    public static final int DB_MODE_DOUBLE_ACTIVE = 0;
    /**
     * flag: single active cluster
     */
    public static final int DB_MODE_SINGLE_ACTIVE = 1;
    /**
     * code: indicate sql execute ok
     */
    public static final int DB_EXECUTE_OK = 0;
    /**
     * code: indicate sql execute error with timeout
     */
    public static final int DB_EXECUTE_ERROR_TIMEOUT = 1;
    /**
     * code: indicate sql execute error with duplicate key
     */
    public static final int DB_INSERT_ERROR_DUPLICATE_KEY = 2;

    /**
     * code: indicate sql execute error with data null value
     */
    public static final int DB_INSERT_ERROR_NULL_VALUE = 3;

    /**
     * code: indicate sql execute error with full capacity key
     */
    public static final int DB_INSERT_ERROR_FULL_CAPACITY_KEY = 4;

    /**
     * code: indicate sql execute error with other causes
     */
    public static final int DB_INSERT_ERROR_OTHER = 99;
    /**
     * failed table
     */
    public static final String DB_INSERT_ERROR_TABLE = "insert_error_table";
    /**
     * key for metrics
     */
    public static final String METRICS_KEY_DB_EXECUTE_TIME = "db_execute_time";
    /**
     * key for execute result
     */
    public static final String DB_EXECUTE_RESULT = "result";
    /**
     * key for DB_EXECUTE_FAILED_DATA_LIST
     */
    public static final String DB_EXECUTE_FAILED_DATA_LIST = "failed.data.list";
    /**
     * A scale of 6 digits after the decimal point.
     */
    public static final int DECIMAL_SCALE = 6;
    /**
     * Client indexes start at 1: 1 is the first and 2 the second. -1 means that neither is
     * selected.
     */
    public static final int CURRENT_CLIENT_INDEX_FIRST = 1;
    public static final int CURRENT_CLIENT_INDEX_SECOND = 2;
    public static final int CURRENT_CLIENT_INDEX_NA = -1;
    /**
     * Direction labels for procedure parameters, written in upper case.
     */
    public static final String PROCEDURE_PARAMETER_TYPE_IN = "IN";
    public static final String PROCEDURE_PARAMETER_TYPE_OUT = "OUT";
}
