/*
 * Holds one process-wide map from a string key to lists of MeticulousMetricProperty, set and read
 * through an eager singleton.
 */
package com.huawei.bigdata.om.agent.pm;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.MeticulousMetricProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorReportHandler {
    /**
     * Created at class load.
     */
    private static MonitorReportHandler instance = new MonitorReportHandler();

    private Map<String, List<MeticulousMetricProperty>> meticulousMetricPropertyMap = new HashMap<>();

    private MonitorReportHandler() {

    }

    public static MonitorReportHandler getInstance() {
        return instance;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, List<MeticulousMetricProperty>> getMeticulousMetricPropertyMap() {
        return meticulousMetricPropertyMap;
    }

    public void setMeticulousMetricPropertyMap(
            Map<String, List<MeticulousMetricProperty>> meticulousMetricPropertyMap) {
        // Replaces the map reference wholesale; later getters return the new map.
        this.meticulousMetricPropertyMap = meticulousMetricPropertyMap;
    }

}
