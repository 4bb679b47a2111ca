package com.huawei.bigdata.executor.domain;

import lombok.Data;

/**
 * The body of POST /connection/test_jdbc: the database type, URL and credentials.
 */
@Data
public class JdbcTestRequest {
    private String jdbcType;

    private String jdbcUrl;

    private String password;

    private String user;
}
