package com.huawei.bigdata.executor.service.beans;

import lombok.Data;

/**
 * The result of an ops script on one node: its IP, exit code and output.
 */
@Data
public class NodeOperationResultBean {
    private String exitCode;

    private String ip;

    private String output;
}
