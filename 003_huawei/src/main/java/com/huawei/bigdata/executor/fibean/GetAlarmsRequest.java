/*
 * Carries the paging, ordering and filter values of an alarm query, each as a String, in a Lombok
 * @Data bean.
 */
package com.huawei.bigdata.executor.fibean;

import lombok.Data;

/**
 * A page of alarms to query, with its filters.
 */
@Data
public class GetAlarmsRequest {
    private String alarmID;

    private String alarmLevel;

    private String alarmName;

    private String alarmType;

    private String allSn;

    private String endTime;

    /**
     * Paging values are kept as text, and nothing here checks that they are numeric.
     */
    private String limit;

    private String offset;

    private String order;

    private String orderBy;

    private String startTime;

    private String syncNum;
}
