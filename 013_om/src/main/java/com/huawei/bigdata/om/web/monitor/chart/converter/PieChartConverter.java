/*
 * Pie chart converter whose convert ignores the result data and returns null; the factory in this
 * package builds a BarChartConverter for PIE instead.
 */
package com.huawei.bigdata.om.web.monitor.chart.converter;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.ChartQueryRequest;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.util.List;
import java.util.Map;

public class PieChartConverter extends AbstractChartConverter {
    PieChartConverter(ChartQueryRequest request) {
        super(request);
    }

    @Override
    public Object convert(Map<String, List<BaseMetricInfoBean>> resultData) {
        return null;
    }
}
