/*
 * Pairs a metric name with the operation to apply to it; serializable, with Lombok accessors.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import lombok.Data;

import java.io.Serializable;

@Data
public class MonitorTaskBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String metric;

    private TaskOperate operater;

    /**
     * What a monitor task change does.
     */
    public enum TaskOperate {
        /**
         * The only operation defined, so a switch over TaskOperate sees just ADD.
         */
        ADD
    }
}
