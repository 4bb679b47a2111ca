package com.zennorex.extern.pms;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * One metric value as the PMS returns it: the cluster, node, service and role it belongs to, the
 * metric key and type, the value as text, the collection time in milliseconds and an extension
 * field (extend1).
 */
@Data
public class BaseMetricInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String node;

    private int clusterId;

    private String serviceName;

    private String roleName;

    private String metricKey;

    private String metricType;

    private String itemValue;

    private BigDecimal time;

    private String extend1;
}
