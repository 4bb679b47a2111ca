package com.huawei.bigdata.om.extern.monitor.interfaces;

import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;

import java.util.ArrayList;
import java.util.List;

/**
 * A monitor collection plug-in: the node agent loads its class from the service's plug-in jar and
 * calls it every period with the metrics to collect.
 */
public interface IMonitorCollectAdapter {
    /**
     * Collects the current values of the given metrics.
     *
     * @param metricNameList names of the metrics to collect
     * @return the collected values
     */
    ArrayList<PMData> collectMonitorDatas(List<String> metricNameList);
}
