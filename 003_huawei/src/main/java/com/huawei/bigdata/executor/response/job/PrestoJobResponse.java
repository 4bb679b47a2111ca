package com.huawei.bigdata.executor.response.job;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The answer of a Presto job: its state, its statement and rows, or where its result is.
 */
@Data
public class PrestoJobResponse {
    private String id;

    private String status;

    private String statement;

    private String message;

    private String resultLocation;

    private List<List<Object>> content = new ArrayList<>();
}
