package com.huawei.bigdata.executor.service.clustersetup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * The body of PUT /operations/cmd/tasks: the ops script to run (its URL, name, version and signature), its parameters, the nodes, how long it may run and how long its results stay.
 */
@Data
public class OperationRequest {
    private String name;

    private String type;

    private String version;

    private String scriptUrl;

    private String signature;

    private Map<String, String> params = new LinkedHashMap<>();

    private Integer durationPeriod;

    private Integer resultKeepPeriod;

    private List<ServerInfo> serverInfos = new ArrayList<>();
}
