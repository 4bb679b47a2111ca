package com.huawei.bigdata.rtd.jdbc.constants;

/**
 * constants of sql
 *
 */
public class SqlConstants {

    /**
     * 查询存储过程入参信息SQL
     */
    public static final String SQL_QUERY_PROCEDURE_INPUT_PARAMETERS =
            "select pg_catalog.pg_get_function_arguments(p.oid) from pg_catalog.pg_proc p where p.proname = ?";

    /**
     * 查询存储过程JIT详情SQL
     */
    public static final String SQL_QUERY_PROCEDURE_JIT_DETAIL =
            "select proc_oid, query, jittable_status, valid_status from mot_jit_detail() where query = ?";

}
