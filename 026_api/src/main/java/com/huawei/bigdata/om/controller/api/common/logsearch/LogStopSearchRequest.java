package com.huawei.bigdata.om.controller.api.common.logsearch;

import lombok.Data;

/**
 * Asks a node agent to cancel the log search with this id.
 */
@Data
public class LogStopSearchRequest {
    private String searchId;
}
