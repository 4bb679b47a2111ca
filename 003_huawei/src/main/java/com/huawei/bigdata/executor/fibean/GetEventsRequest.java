package com.huawei.bigdata.executor.fibean;

import lombok.Data;

/**
 * A page of events to query, with its filters.
 */
@Data
public class GetEventsRequest {
    private String endTime;

    private String eventsId;

    private String eventsName;

    private String limit;

    private String offset;

    private String order;

    private String startTime;
}
