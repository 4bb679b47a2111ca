package com.huawei.bigdata.executor.domain;

import lombok.Data;

/**
 * A SQL text to check and its type.
 */
@Data
public class SqlCheckRequest {
    private String sqlContent;

    private String sqlType;
}
