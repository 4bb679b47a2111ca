/*
 * Translates java.sql.Types codes into database type names via a static map filled once at class
 * load; codes with no entry give null.
 */
package com.huawei.bigdata.rtd.jdbc.utils;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * SQL类型到数据库类型名称的字典类
 */
public class DBTypeDictUtils {
    private static final Map<Integer , String> sqlToDBType = new HashMap<>();
    static {
        sqlToDBType.put(Types.TINYINT, "TINYINT");
        sqlToDBType.put(Types.SMALLINT, "SMALLINT");
        sqlToDBType.put(Types.INTEGER, "INTEGER");
        sqlToDBType.put(Types.BIGINT, "BIGINT");
        // Several codes share one name here: FLOAT, DECIMAL and NUMERIC all yield NUMERIC, so the
        // name cannot be mapped back to one code.
        sqlToDBType.put(Types.FLOAT, "NUMERIC");
        sqlToDBType.put(Types.DECIMAL, "NUMERIC");
        sqlToDBType.put(Types.NUMERIC, "NUMERIC");
        sqlToDBType.put(Types.VARCHAR, "CHARACTER VARYING");
        sqlToDBType.put(Types.CHAR, "CHARACTER");
        sqlToDBType.put(Types.TIMESTAMP, "TIMESTAMP WITHOUT TIME ZONE");

        sqlToDBType.put(Types.BIT, "TINYINT");
    }

    public static String getDBType(int sqlType) {
        return sqlToDBType.get(sqlType);
    }
}
