package com.zennorex.pms.report.table;

import java.io.Serializable;

import lombok.Data;

/**
 * A monitor report sent to the PMS: the report name, the host that made it, the report time in
 * milliseconds and its table.
 */
@Data
public class MonitorReportData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String hostName;

    private long time;

    private DataTable dataTable;
}
