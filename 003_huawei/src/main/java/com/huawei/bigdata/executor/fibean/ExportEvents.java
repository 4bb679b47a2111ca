package com.huawei.bigdata.executor.fibean;

import lombok.Data;

/**
 * The events to export and the file type.
 */
@Data
public class ExportEvents {
    private String endTime;

    private String eventsId;

    private String eventsName;

    private String fileType;

    private String startTime;
}
