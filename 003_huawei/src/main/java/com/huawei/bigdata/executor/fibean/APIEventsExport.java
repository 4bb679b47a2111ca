package com.huawei.bigdata.executor.fibean;

import lombok.Data;

/**
 * An export of events by the manager.
 */
@Data
public class APIEventsExport {
    private String id;

    private String name;

    private Integer level;

    private String startTime;

    private String endTime;

    private String format;
}
