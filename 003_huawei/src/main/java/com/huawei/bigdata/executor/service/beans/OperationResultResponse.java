package com.huawei.bigdata.executor.service.beans;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * The answer of an ops script task: its state, its error, and the output of each node.
 */
@Data
public class OperationResultResponse {
    private State status;

    private String errorCode;

    private String errorMsg;

    private List<Map<String, String>> result;

    /**
     * The state of the task.
     */
    public enum State {
        PROCESSING,
        COMPLETE,
        FAILED
    }
}
