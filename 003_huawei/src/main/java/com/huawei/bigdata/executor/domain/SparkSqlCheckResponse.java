package com.huawei.bigdata.executor.domain;

import lombok.Data;

/**
 * The answer of a SQL syntax check: GOOD when the SQL parses, BAD when it does not, EXCEPTION when the check itself failed.
 */
@Data
public class SparkSqlCheckResponse {
    private State state;

    private int code;

    private String msg;

    /**
     * The outcome of the check.
     */
    public enum State {
        GOOD,
        BAD,
        EXCEPTION
    }
}
