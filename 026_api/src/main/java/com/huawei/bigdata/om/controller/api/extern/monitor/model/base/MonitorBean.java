/*
 * Monitor response that holds a time window, a status string and the charts for that window.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.model.base;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

@Data
@NoArgsConstructor
public class MonitorBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<GraphBean> charts;

    private long endTime;

    private long startTime;

    private String status;

    /**
     * Arguments run start, end, status, charts; swapping the two long times still compiles, so
     * check the order.
     */
    public MonitorBean(long startTime, long endTime, String status, List<GraphBean> charts) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        this.charts = charts;
    }
}
