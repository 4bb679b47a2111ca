package com.huawei.bigdata.om.agent.logsearch.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The part of a log search that covers one service: the service, its component and the roles to
 * search.
 */
@Data
public class LogSearchServiceScope {
    private String service;

    private String componentName;

    private List<String> roles = new ArrayList<>();
}
