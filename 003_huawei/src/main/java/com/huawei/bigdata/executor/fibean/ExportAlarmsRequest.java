package com.huawei.bigdata.executor.fibean;

import lombok.Data;

/**
 * The alarms to export and the file type.
 */
@Data
public class ExportAlarmsRequest {
    private String alarmId;

    private String alarmName;

    private Integer alarmType;

    private Integer alarmLevel;

    private String startTime;

    private String endTime;

    private String fileType;
}
