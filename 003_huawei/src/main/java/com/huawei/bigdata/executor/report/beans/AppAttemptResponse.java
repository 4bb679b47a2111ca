package com.huawei.bigdata.executor.report.beans;

import lombok.Data;

/**
 * An attempt of a YARN application: its id and the link to its logs.
 */
@Data
public class AppAttemptResponse {
    private String id;

    private String logsLink;
}
