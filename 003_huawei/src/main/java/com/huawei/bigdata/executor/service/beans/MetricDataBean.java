package com.huawei.bigdata.executor.service.beans;

import lombok.Data;

/**
 * The value of a metric on a node.
 */
@Data
public class MetricDataBean {
    private String node;

    private String value;
}
