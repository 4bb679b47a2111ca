package com.huawei.bigdata.om.extern.monitor.bean;

import com.huawei.bigdata.om.extern.monitor.table.DataTable;

import lombok.Data;

/**
 * One collected report the node agent buffers and sends to the PMS: the report name, its collection
 * time in milliseconds, the service and cluster it belongs to, and the collected table.
 */
@Data
public class MonitorReportData {
    private String name;

    private long time;

    private String serviceName;

    private int clusterId;

    private DataTable dataTable;
}
