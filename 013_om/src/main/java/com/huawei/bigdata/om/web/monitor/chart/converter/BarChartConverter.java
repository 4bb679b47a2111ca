/*
 * Builds a histogram of hosts per value range for the metrics of a chart group. convert looks up
 * the group's range specification in a static table and turns its boundary list into numeric
 * points. For each requested metric it then builds fresh range buckets and drops each host's
 * value, optionally divided by a configured divisor, into the first matching bucket. It emits one
 * chart series per metric, with one point per bucket carrying the host count and the host names.
 */
package com.huawei.bigdata.om.web.monitor.chart.converter;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.ChartQueryRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.bar.BarBean;
import com.huawei.bigdata.om.web.api.model.chart.APIChartSeries;
import com.huawei.bigdata.om.web.api.model.chart.APISeriesData;
import com.huawei.bigdata.om.web.monitor.service.MonitorUtils;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BarChartConverter extends AbstractChartConverter {

    private static final Logger LOG = LoggerFactory.getLogger(BarChartConverter.class);

    private static final String BAR_ATTRIBUTE_SPLIT = ";";
    private static final String BAR_DATA_SPLIT = ",";

    private static final int ARRAY_INDEX_1 = 0;
    private static final int ARRAY_INDEX_2 = 1;
    private static final int ARRAY_INDEX_3 = 2;

    /**
     * Maps a group name to 'boundaries;unit[;divisor]'. Boundaries are comma-separated, and '>'
     * stands for an open upper end.
     */
    private static Map<String, String> barChartAttributes = new HashMap<>();

    static {
        barChartAttributes.put("dev_cpu_surp_avg_group", "0,25,50,75,100;%");
        barChartAttributes.put("dev_mem_usage_group", "0,25,50,75,100;%");
        barChartAttributes.put("dev_host_disk_usage_group", "0,25,50,75,100;%");
        // Here a raw value of 2048 becomes 2048 / 1024 = 2.0 before bucketing, into buckets 0-50,
        // 50-100, 100-200 and 200 upward.
        barChartAttributes.put("dev_net_host_read_bytes_speed_group", "0,50,100,200,>;MB/S;1024");
        barChartAttributes.put("dev_net_host_write_bytes_speed_group", "0,50,100,200,>;MB/S;1024");
    }

    BarChartConverter(ChartQueryRequest request) {
        super(request);
    }

    @Override
    public Object convert(Map<String, List<BaseMetricInfoBean>> resultData) {
        List<APIChartSeries> apiChartSeriesList = new ArrayList<>();

        // A null or empty result map gives an empty series list, not null.
        if (MapUtils.isEmpty(resultData)) {
            LOG.warn("The result data is empty, request is {}.", request);
            return apiChartSeriesList;
        }

        LOG.debug("Enter to bar convert, resultData size is {}, request = {}.", resultData.size(), request);

        // The request's group must be one of the table keys, because the looked-up specification
        // is split straight away.
        String metricBarAttr = barChartAttributes.get(request.getGroupDefinitionBean().getGroupName());
        String[] metricBarAttrArray = metricBarAttr.split(BAR_ATTRIBUTE_SPLIT);
        String dataRange = metricBarAttrArray[ARRAY_INDEX_1];
        String dataUnit = metricBarAttrArray[ARRAY_INDEX_2];
        String dataConvert = "";
        // The divisor part is optional; without it dataConvert stays empty and values are bucketed
        // unscaled.
        if (metricBarAttrArray.length == 3) {
            dataConvert = metricBarAttrArray[ARRAY_INDEX_3];
        }
        String[] dataStrArr = dataRange.split(BAR_DATA_SPLIT);
        // Parsed once per call: '0,25,50,75,100' yields points [0, 25, 50, 75, 100].
        long[] dataPoints = getDataPoints(dataStrArr);

        for (MetricDefinitionBean metricDefinitionBean : request.getQueryParams().getMetricBeanList()) {
            // Buckets are rebuilt for every metric, so host counts from one metric do not carry
            // into the next.
            BarBean[] barBeanArr = getBarBeans(dataStrArr, dataPoints, dataUnit);
            // Results are keyed by the real-time metric name: key 'dev_cpu_statistics' is looked
            // up as 'dev_cpu_rt', and a key without '_statistics' just gets '_rt' appended.
            String metricName = StringUtils.substringBeforeLast(metricDefinitionBean.getKey(), "_statistics") + "_rt";
            List<BaseMetricInfoBean> metricDataList = resultData.get(metricName);
            updateBarBeans(barBeanArr, metricDataList, dataConvert);
            APIChartSeries apiChartSeries = convertBarBeansToSeries(metricDefinitionBean, barBeanArr);
            apiChartSeriesList.add(apiChartSeries);
        }

        LOG.debug("Get api charts size is {}.", apiChartSeriesList.size());

        return apiChartSeriesList;
    }

    private APIChartSeries convertBarBeansToSeries(MetricDefinitionBean metricDefinitionBean, BarBean[] barBeanArr) {
        APIChartSeries apiChartSeries = new APIChartSeries();
        apiChartSeries.setName(metricDefinitionBean.getName());
        for (BarBean barBean : barBeanArr) {
            APISeriesData apiSeriesData = new APISeriesData();
            apiSeriesData.setXValue(barBean.getName());
            apiSeriesData.setYValue(String.valueOf(barBean.getValue()));
            apiSeriesData.setComments(MonitorUtils.convertListToString(barBean.getHosts()));
            apiChartSeries.getDatas().add(apiSeriesData);
        }

        return apiChartSeries;
    }

    /**
     * Mutates the given buckets in place: each usable entry adds its host name to one bucket and
     * increments that bucket's count.
     */
    private void updateBarBeans(BarBean[] barBeanArr, List<BaseMetricInfoBean> metricDataList, String converter) {
        // A metric without any returned data leaves all bars empty
        if (metricDataList == null) {
            return;
        }

        for (BaseMetricInfoBean baseMetricInfoBean : metricDataList) {
            // Entries that ValidateUtil.isNull flags, either the bean itself or its node or value,
            // are skipped.
            if (ValidateUtil.isNull(new Object[]{baseMetricInfoBean}) ||
                    ValidateUtil.isNull(new Object[]{baseMetricInfoBean.getNode(),
                            baseMetricInfoBean.getItemValue()})) {
                continue;
            }

            String hostName = MonitorUtils.getHostName(baseMetricInfoBean.getNode());
            String value = baseMetricInfoBean.getItemValue();
            double itemValue;
            try {
                itemValue = Double.valueOf(value);
                if (StringUtils.isNotEmpty(converter)) {
                    // NumberUtils.toLong gives 0 for a divisor that does not parse, and a zero
                    // divisor leaves the value unscaled rather than dividing by zero.
                    long converterValue = NumberUtils.toLong(converter);
                    if (converterValue != 0) {
                        itemValue = itemValue / converterValue;
                    }
                }
            } catch (NumberFormatException e) {
                LOG.error("Transfer value error ", e);
                continue;
            }

            // Buckets are scanned in ascending order, and the first whose range check passes takes
            // the host; a value that no bucket accepts is not counted.
            for (BarBean barBean : barBeanArr) {
                if (barBean.checkValueBetweenRange(itemValue, false)) {
                    barBean.addHosts(hostName);
                    barBean.addValue();
                    break;
                }
            }
        }
    }

    private BarBean[] getBarBeans(String[] dataStrArr, long[] dataPoints, String dataUnit) {
        // n boundary points give n - 1 adjacent buckets, so bucket i spans points[i] to points[i +
        // 1] and is named from the matching raw strings, e.g. '200' and '>'.
        BarBean[] barBeanArr = new BarBean[dataPoints.length - 1];
        for (int i = 0; i < barBeanArr.length; i++) {
            barBeanArr[i] = new BarBean();
            barBeanArr[i].setLowLimit(dataPoints[i]);
            barBeanArr[i].setUpperLimit(dataPoints[i + 1]);
            barBeanArr[i].generateName(dataStrArr[i], dataStrArr[i + 1], dataUnit);
        }

        LOG.debug("The bar beans are {}.", Arrays.toString(barBeanArr));

        return barBeanArr;
    }

    private long[] getDataPoints(String[] dataStrArr) {
        long[] points = new long[dataStrArr.length];
        for (int i = 0; i < dataStrArr.length; i++) {
            if (dataStrArr[i].equals(">")) {
                points[i] = Long.MAX_VALUE;
            } else {
                // Any boundary other than '>' must parse as a long; otherwise Long.valueOf throws
                // NumberFormatException out of convert.
                points[i] = Long.valueOf(dataStrArr[i]);
            }
        }

        return points;
    }
}
