package com.huawei.bigdata.executor.model.presto;

import java.util.List;

import lombok.Data;

/**
 * A Presto statement run through JDBC: its id, its rows, its statistics or its error.
 */
@Data
public class StatementExecution {
    private List<List<Object>> data;

    private com.huawei.bigdata.executor.model.presto.StatementQueryError error;

    private String id;

    private com.huawei.bigdata.executor.model.presto.StatementStats stats;
}
