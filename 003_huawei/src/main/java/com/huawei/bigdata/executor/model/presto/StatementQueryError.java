package com.huawei.bigdata.executor.model.presto;

import lombok.Data;

/**
 * The error of a Presto statement.
 */
@Data
public class StatementQueryError {
    private String message;
}
