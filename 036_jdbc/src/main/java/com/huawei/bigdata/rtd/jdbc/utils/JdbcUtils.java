/*
 * Builds JDBC connection URLs from their parts and trims driver error text down to its ERROR
 * section; both methods are static and keep no state.
 */
package com.huawei.bigdata.rtd.jdbc.utils;

/**
 *  JDBC 工具类
 */
public class JdbcUtils {
    private static final String DatePatternUSec = "yyyy-MM-dd HH:mm:ss.SSSSSS";
    private static final String DatePatternMSec = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String DatePatternSec = "yyyy-MM-dd HH:mm:ss";

    /**
     * 获取连接URL
     */
    public static String getConnectionUrl(String urlPrefix, String ipAddress, int port, String database) {
        StringBuilder sb = new StringBuilder();
        sb.append(urlPrefix).append(ipAddress).append(":").append(port).append("/").append(database);
        return sb.toString();
    }

    /**
     * 截取JDBC异常信息中从"ERROR"开始的部分，没有"ERROR"时返回原信息
     */
    public static String splitJDBCException(String s) {
        // The search is case-sensitive and takes the first match; a null message throws
        // NullPointerException.
        int error = s.indexOf("ERROR");
        if (error < 0) {
            return s;
        }
        return s.substring(error);
    }
}
