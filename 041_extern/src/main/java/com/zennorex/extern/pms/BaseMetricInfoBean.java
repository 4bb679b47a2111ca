package com.zennorex.extern.pms;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * One metric value as the PMS returns it: the node and service it belongs to, the metric key and
 * type, the value as text and the collection time in milliseconds.
 */
@Data
public class BaseMetricInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String node;

    private String serviceName;

    private String metricKey;

    private String metricType;

    private String itemValue;

    private BigDecimal time;
}
