/*
 * Base type for turning metric query results, keyed by metric name, into chart data; subclasses
 * receive the chart request at construction and read it during convert.
 */
package com.huawei.bigdata.om.web.monitor.chart.converter;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.ChartQueryRequest;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.util.List;
import java.util.Map;

public abstract class AbstractChartConverter {

    ChartQueryRequest request;

    public AbstractChartConverter(ChartQueryRequest request) {
        this.request = request;
    }

    public abstract Object convert(Map<String, List<BaseMetricInfoBean>> resultData);
}
