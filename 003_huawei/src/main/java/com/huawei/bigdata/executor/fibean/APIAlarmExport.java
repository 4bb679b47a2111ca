/*
 * Holds the filters and file format of an alarm export as a Lombok @Data bean.
 */
package com.huawei.bigdata.executor.fibean;

import lombok.Data;

/**
 * An export of alarms by the manager.
 */
@Data
public class APIAlarmExport {
    private String id;

    private String name;

    /**
     * Level and status are boxed Integers, so they can be left null.
     */
    private Integer level;

    private Integer status;

    private String object;

    private String source;

    private String startTime;

    private String endTime;

    private String format;
}
