package com.huawei.bigdata.executor.model.presto;

import java.util.List;

import lombok.Data;

/**
 * A Presto query of the executor: its statement, query id, state, rows or message.
 */
@Data
public class QueryInfo {
    private List<List<Object>> content;

    private String message;

    private String query;

    private String queryId;

    private com.huawei.bigdata.common.constant.PrestoJobStatus state;
}
