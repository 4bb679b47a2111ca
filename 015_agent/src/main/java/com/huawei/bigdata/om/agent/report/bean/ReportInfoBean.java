package com.huawei.bigdata.om.agent.report.bean;

import lombok.Data;

/**
 * One report a process offers: its name, the process and service it belongs to and how often it
 * is collected (seconds). An invalid report is not scheduled.
 */
@Data
public class ReportInfoBean {
    private String name;

    private String processName;

    private String service;

    private int collectPeriod;

    private boolean invalid;
}
