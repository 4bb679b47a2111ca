package com.huawei.bigdata.executor.model.presto;

import lombok.Data;

/**
 * The JDBC connection and statement of a running Presto query, kept until its result has been read.
 */
@Data
public class JdbcInfoCache {
    private com.facebook.presto.jdbc.PrestoConnection connection;

    private String message;

    private String queryId;

    private com.facebook.presto.jdbc.PrestoStatement statement;

    private boolean checked;

    private boolean done;
}
