/*
 * Chooses the converter for a chart type. Line, area, the summed and averaged line variants, and
 * any other type get the series converter, while PIE and BAR get the bar converter.
 */
package com.huawei.bigdata.om.web.monitor.chart.converter;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.ChartQueryRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricChartType;

public class ChartConverterFactory {
    public static AbstractChartConverter getChartConverter(MetricChartType type, ChartQueryRequest request) {
        // A null type throws NullPointerException from the switch.
        switch (type) {
            case LINE: // fall through
            case AREA: // fall through
            case SUM_LINE: // fall through
            case TOP_AVG_LINE: // fall through
            case AVG_LINE:
                return new SeriesChartConverter(request);
            case PIE:
                return new BarChartConverter(request);
            case BAR:
                return new BarChartConverter(request);
            default:
                return new SeriesChartConverter(request);
        }
    }
}
