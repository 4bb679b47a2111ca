/*
 * Describes one stored health-check report file: its name, report time and type, size in a long,
 * and a serial number.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import lombok.Data;

import java.io.Serializable;

@Data
public class HealthCheckHistoryReportFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fileName;

    private String reportTime;

    private String reportType;

    private long fileSize;

    private int sno;
}
