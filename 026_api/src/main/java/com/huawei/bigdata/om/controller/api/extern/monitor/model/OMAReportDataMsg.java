package com.huawei.bigdata.om.controller.api.extern.monitor.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Report data handed from the node agent to the OMA: the agent's host name and the serialized
 * report entries.
 */
@Data
public class OMAReportDataMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    private String agentHostName;

    private List<String> reportDataList;
}
