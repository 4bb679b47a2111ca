package com.zennorex.extern.pms;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * One metric row sent to MonitorCollectorService.sendMonitorBeanData: the metric description and
 * the row values, each keyed by field name.
 */
@Data
public class ReceiveMetricInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, String> fieldsMap = new HashMap<>();

    private Map<String, String> dataMap = new HashMap<>();
}
