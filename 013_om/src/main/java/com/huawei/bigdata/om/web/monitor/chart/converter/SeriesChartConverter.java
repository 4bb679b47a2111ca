/*
 * Turns a metric query result map, keyed by metric key plus a suffix, into a flat list of chart
 * series. convert picks an aggregation period from the request's time range and walks the
 * request's metric definitions. Each definition goes either to convertDataToSeries, which makes
 * one series per monitored object, or to the statistics path, which makes one series per sum,
 * topAvg or avg attribute. Every finished series is then sorted by x value, and for a sixty-second
 * suffix only its last point is kept. All instance methods read the request that the superclass
 * holds.
 */
package com.huawei.bigdata.om.web.monitor.chart.converter;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.ChartQueryRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricChartType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricGroupDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricStatisticsType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryParams;
import com.huawei.bigdata.om.controller.api.common.monitor.query.MonitorQueryDataManager;
import com.huawei.bigdata.om.web.api.model.chart.APIChartSeries;
import com.huawei.bigdata.om.web.api.model.chart.APISeriesData;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetricStatAttribute;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.monitor.chart.AvgStatisticsAttribute;
import com.huawei.bigdata.om.web.monitor.chart.SumStatisticsAttribute;
import com.huawei.bigdata.om.web.monitor.chart.TopAvgStatisticsAttribute;
import com.huawei.bigdata.om.web.monitor.service.MonitorUtils;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 根据传入的指标查询结果构建图表数据时，构建的series列表图表适配器
 *
 */
public class SeriesChartConverter extends AbstractChartConverter{

    /**
     * log
     */
    private static final Logger LOG = LoggerFactory.getLogger(SeriesChartConverter.class);

    /**
     * 指定图表请求对象构建图表查询指标转换器
     *
     * @param request 指定图表请求对象
     */
    SeriesChartConverter(ChartQueryRequest request) {
        // The request stored here supplies the query params and the group definition that convert
        // and convertDataToSeries read later.
        super(request);
    }

    /**
     * 将查询到的指标数据统一转换成series
     *
     * @param metricDataList 数据列表
     * @param metricDefinitionBean 指标键值，由指标key和监控对象类型组成
     * @param metricGroupDefinitionBean 分组信息
     * @return 将查询到的指标数据统一转换成series
     */
    private List<APIChartSeries> convertDataToSeries(List<BaseMetricInfoBean> metricDataList,
        MetricDefinitionBean metricDefinitionBean, MetricGroupDefinitionBean metricGroupDefinitionBean) {

        // Null and empty input both give an empty list, so callers can pass a missing map entry
        // straight in.
        List<APIChartSeries> apiChartSeriesList = new ArrayList<>();
        if (CollectionUtils.isEmpty(metricDataList)) {
            return apiChartSeriesList;
        }
        LOG.debug("Enter convertDataToSeries, metric data size is {}, metric definition is {}.", metricDataList.size(),
            metricDefinitionBean);

        // Both maps share one key, the metric name followed by the object string of the node. For
        // example, name "cpu" with points from nodes A and B gives two keys and so two series.
        Map<String, APIChartSeries> apiSeriesMap = new HashMap<>();
        Map<String, List<BigDecimal>> apiSeriesTimeMap = new HashMap<>();
        for (BaseMetricInfoBean baseMetricInfoBean : metricDataList) {
            String keyStr = metricDefinitionBean.getName()
                + MonitorUtils.getObject(baseMetricInfoBean.getNode());
            APIChartSeries apiChartSeries = apiSeriesMap.get(keyStr);
            List<BigDecimal> apiSeriesTimes = apiSeriesTimeMap.get(keyStr);
            // Both maps are filled together below, so they are normally both null or both set; a
            // new series is also added to the result list in first-seen order.
            if (apiChartSeries == null || apiSeriesTimes == null) {
                apiChartSeries = new APIChartSeries();
                apiSeriesTimes = new ArrayList<>();
                apiChartSeries.setName(metricDefinitionBean.getName());
                // Only multi-object metrics carry the object on the series, so single-object
                // series differ by name alone.
                if (metricDefinitionBean.isMultiObject()) {
                    apiChartSeries.setObject(MonitorUtils.getObject(baseMetricInfoBean.getNode()));
                }
                apiSeriesMap.put(keyStr, apiChartSeries);
                apiSeriesTimeMap.put(keyStr, apiSeriesTimes);
                apiChartSeriesList.add(apiChartSeries);
            }

            // Only the first point for a given time in a series is kept. List.contains uses
            // BigDecimal.equals, which also compares scale, so 5 and 5.0 count as different times.
            if (apiSeriesTimes.contains(baseMetricInfoBean.getTime())) {
                LOG.warn("The time {} is repeat.", baseMetricInfoBean.getTime());
                continue;
            }
            apiSeriesTimes.add(baseMetricInfoBean.getTime());
            APISeriesData seriesData = new APISeriesData();
            // longValue drops any fractional part of the time before it is formatted as an
            // ISO-8601 string.
            seriesData.setXValue(APIUtils.toISO8601Time(baseMetricInfoBean.getTime().longValue()));
            seriesData.setYValue(baseMetricInfoBean.getItemValue());
            // 面积图表展示节点名不展示主机名
            MetricChartType chartType = metricGroupDefinitionBean.getChartType();
            // Chart types other than LINE and AREA get the host name as the point comment.
            if(!chartType.equals(MetricChartType.LINE) && !chartType.equals(MetricChartType.AREA)) {
                seriesData.setComments(MonitorUtils.getHostName((baseMetricInfoBean.getNode())));
            }
            // For static pool queries the display name overwrites both the series object and the
            // comment set just above, because it runs second.
            switch (request.getQueryParams().getQueryType()) {
                case QUERY_STATIC_POOL:
                    apiChartSeries.setObject(metricDefinitionBean.getDisplay());
                    seriesData.setComments(metricDefinitionBean.getDisplay());
                    break;
                default:
                    break;
            }
            // Points are appended in input order; convert sorts them afterwards.
            apiChartSeries.getDatas().add(seriesData);
        }
        LOG.debug("The series size is {}.", apiChartSeriesList.size());
        return apiChartSeriesList;
    }

    /**
     * 将指标查询结果转换成series列表
     *
     * @param resultData  指标查询结果列表
     * @return series列表
     */
    @Override
    public Object convert(Map<String, List<BaseMetricInfoBean>> resultData) {
        List<APIChartSeries> apiChartSeriesList = new ArrayList<>();
        // Step1. 如果查询结果为空，返回空数据
        if (MapUtils.isEmpty(resultData)) {
            LOG.warn("The result data is empty, request is {}.", request);
            return apiChartSeriesList;
        }

        // Step2. 根据查询的时间段获取指标数据的聚合周期
        MonitorQueryParams queryParams = request.getQueryParams();
        // The period, such as sixty seconds or sixty minutes, decides which suffixed key of
        // resultData is read for plain series.
        MonitorMetricType dataType = MonitorQueryDataManager.getMonitorTypeByQueryTime(queryParams.getStart(), queryParams.getEnd());
        LOG.debug("The metric data type is {}.", dataType);
        // Only the first metric definition's service is checked, and only for TENANT queries whose
        // period is under an hour. When it contains "HDFS", the hourly suffix is used instead.
        if (dataType.getPeriod() < 3600 && queryParams.getQueryType().getType().equals("TENANT")){
            if (queryParams.getMetricBeanList().get(0).getService().contains("HDFS")) {
                // HDFS租户指标按1h查询
                dataType = MonitorMetricType.SIXTY_MINUTES;
            }
        }

        // Step3. 将查询结果中的数据列表按指标key取出转换成统一的series列表
        for (MetricDefinitionBean metricDefinitionBean : queryParams.getMetricBeanList()) {
            // Each definition adds zero or more series; empty results are skipped, not added.
            List<APIChartSeries> apiChartSeries;
            // 包含统计数据时，统计类指标按sum、topAvg、avg转换
            if (queryParams.isIncludeStatistics()) {
                if (metricDefinitionBean.getTopType() == MetricStatisticsType.NA) {
                    // A key missing from resultData yields null, which convertDataToSeries turns
                    // into an empty list.
                    apiChartSeries = convertDataToSeries(resultData.get(metricDefinitionBean.getKey() + dataType.getSuffix()), metricDefinitionBean, request.getGroupDefinitionBean());
                } else {
                    apiChartSeries = convertDataToStatisticsSeries(resultData, metricDefinitionBean);
                }
            } else {
                apiChartSeries = convertDataToSeries(resultData.get(metricDefinitionBean.getKey() + dataType.getSuffix()), metricDefinitionBean, request.getGroupDefinitionBean());
            }
            if (CollectionUtils.isNotEmpty(apiChartSeries)) {
                apiChartSeriesList.addAll(apiChartSeries);
            }
        }
        // Series from both paths share this post-processing, including the statistics series,
        // which have no duplicate-time filter.
        for (APIChartSeries apiChartSeries : apiChartSeriesList) {
            List<APISeriesData> datas = apiChartSeries.getDatas();
            if (CollectionUtils.isEmpty(datas)) {
                LOG.debug("The datas of this apiChartSeries is empty.");
                continue;
            }

            // Step4. 根据series的数据的xValue进行排序
            sortSeriesDataByTime(datas);

            // Step5. 实时查询时只保留最新的一条指标数据
            if (dataType.getSuffix().equals(MonitorMetricType.SIXTY_SECONDS.getSuffix()) && datas.size() > 1) {
                removeRepeatRealTimeSeriesData(apiChartSeries, datas);
            }
        }

        LOG.debug("The apiChartSeriesList size is {}.", apiChartSeriesList.size());
        return apiChartSeriesList;
    }

    /**
     * 实时查询时只保留数据列表中最后一条数据
     *
     * @param apiChartSeries 待处理的chartSeries对象
     * @param datas 待处理的指标列表数据
     */
    private void removeRepeatRealTimeSeriesData(APIChartSeries apiChartSeries, List<APISeriesData> datas) {
        // A new one-element list is set on the series, so the datas reference held by the caller
        // no longer belongs to that series. For example, points at 10:00, 10:01 and 10:02 leave
        // only 10:02.
        List<APISeriesData> newDatas = new ArrayList<>();
        newDatas.add(datas.get(datas.size() - 1));
        apiChartSeries.setDatas(newDatas);
    }

    /**
     * 根据series的数据的xValue进行排序
     *
     * @param datas 根据series的数据的xValue进行排序
     */
    private void sortSeriesDataByTime(List<APISeriesData> datas) {
        // A raw Comparator is used, so elements that are not APISeriesData compare equal.
        // Collections.sort is stable, so equal elements keep their relative order.
        Collections.sort(datas, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                if (o1 instanceof APISeriesData && o2 instanceof APISeriesData) {
                    APISeriesData dataOne = (APISeriesData) o1;
                    APISeriesData dataTwo = (APISeriesData) o2;
                    // Ordering relies on compareTo of the x values, which all come from the same
                    // ISO-8601 formatter in this class.
                    return dataOne.getXValue().compareTo(dataTwo.getXValue());
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * 将查询到的统计指标数据统一转换成series
     *
     * @param resultData 数据列表Map
     * @param metricDefinitionBean 指标键值，由指标key和监控对象类型组成
     *
     */
    private List<APIChartSeries> convertDataToStatisticsSeries(Map<String, List<BaseMetricInfoBean>> resultData,
        MetricDefinitionBean metricDefinitionBean) {

        LOG.debug("Enter convertDataToStatisticsSeries, metric data size is {}, metricDefinitionBean = {}.",
            resultData.size(), metricDefinitionBean);
        List<APIChartSeries> apiChartSeriesList;
        // SUM and TOP_AVG have their own converters, and any other top type falls through to avg.
        // NA never reaches here because convert filters it out.
        if (metricDefinitionBean.getTopType() == MetricStatisticsType.SUM) {
            apiChartSeriesList = convertDataToSumStatistics(resultData, metricDefinitionBean);
        } else if (metricDefinitionBean.getTopType() == MetricStatisticsType.TOP_AVG) {
            apiChartSeriesList = convertDataToTopAvgStatisticsAttribute(resultData, metricDefinitionBean);
        }else {
            apiChartSeriesList = convertDataToAvgStatistics(resultData, metricDefinitionBean);
        }
        // The count logged here is the number of attribute series built, not the number of points.
        LOG.debug("The series size is {}.", apiChartSeriesList.size());
        return apiChartSeriesList;
    }

    /**
     * 将查询到的sum指标数据统一转换成series
     *
     * @param resultData 查询到的结果数据集合
     * @param metricDefinitionBean 指标定义bean
     *
     */
    private List<APIChartSeries> convertDataToSumStatistics(Map<String, List<BaseMetricInfoBean>> resultData,
        MetricDefinitionBean metricDefinitionBean) {

        List<APIChartSeries> apiChartSeriesList = new ArrayList<>();
        // Each enum constant's attribute name is appended to the metric key to find its own data
        // list. Attributes with no data are skipped with a warning, so the result can hold fewer
        // series than there are constants, or none.
        for (SumStatisticsAttribute sumStatisticsAttribute : SumStatisticsAttribute.values()) {
            List<BaseMetricInfoBean> dataList = resultData.get(metricDefinitionBean.getKey() + sumStatisticsAttribute.getAttributeName());

            if (CollectionUtils.isEmpty(dataList)) {
                LOG.warn("The data list is empty, metricDefinitionBean = {}.", metricDefinitionBean);
                continue;
            }
            // The API stat attribute mapped from the enum value marks which statistic this series
            // shows.
            APIChartSeries apiChartSeries = getApiChartSeries(metricDefinitionBean,
                SumStatisticsAttribute.getApiStatAttribute(sumStatisticsAttribute), dataList);
            apiChartSeriesList.add(apiChartSeries);
        }
        return apiChartSeriesList;
    }

    /**
     * 将查询到的指标数据统一转换成series
     *
     * @param resultData 查询到的结果数据集合
     * @param metricDefinitionBean 指标键值，由指标key和监控对象类型组成
     * @return 指标数据统一转换成series
     */
    public static List<APIChartSeries> convertDataToAvgStatistics(Map<String, List<BaseMetricInfoBean>> resultData,
        MetricDefinitionBean metricDefinitionBean) {
        // Static and free of the request, so it can be called without a converter instance; it
        // mirrors the sum and topAvg converters but iterates over the avg attributes.
        List<APIChartSeries> apiChartSeriesList = new ArrayList<>();

        for (AvgStatisticsAttribute avgStatisticsAttribute : AvgStatisticsAttribute.values()) {
            List<BaseMetricInfoBean> dataList = resultData.get(metricDefinitionBean.getKey() + avgStatisticsAttribute.getAttributeName());

            if (CollectionUtils.isEmpty(dataList)) {
                LOG.warn("The data list is empty, metricDefinitionBean = {}.", metricDefinitionBean);
                continue;
            }

            APIChartSeries apiChartSeries = getApiChartSeries(metricDefinitionBean,
                AvgStatisticsAttribute.getApiStatAttribute(avgStatisticsAttribute),
                dataList);
            apiChartSeriesList.add(apiChartSeries);
        }

        return apiChartSeriesList;
    }

    /**
     * 将查询到的topAvg指标数据统一转换成series
     *
     * @param metricDefinitionBean 指标键值，由指标key和监控对象类型组成
     * @param resultData 查询到的结果数据集合
     * @return 指标数据统一转换成series
     */
    private List<APIChartSeries> convertDataToTopAvgStatisticsAttribute(Map<String, List<BaseMetricInfoBean>> resultData,
        MetricDefinitionBean metricDefinitionBean) {
        List<APIChartSeries> apiChartSeriesList = new ArrayList<>();

        // The topAvg attributes are looked up in the same way; the order of the series follows the
        // enum declaration order.
        for (TopAvgStatisticsAttribute topAvgStatisticsAttribute : TopAvgStatisticsAttribute.values()) {
            List<BaseMetricInfoBean> dataList = resultData.get(metricDefinitionBean.getKey() + topAvgStatisticsAttribute.getAttributeName());
            if (CollectionUtils.isEmpty(dataList)) {
                LOG.warn("The data list is empty, metricDefinitionBean = {}.", metricDefinitionBean);
                continue;
            }
            APIChartSeries apiChartSeries = getApiChartSeries(metricDefinitionBean, TopAvgStatisticsAttribute.getApiStatAttribute(topAvgStatisticsAttribute), dataList);
            apiChartSeriesList.add(apiChartSeries);
        }
        return apiChartSeriesList;
    }

    /**
     * 重新设值，设置series
     *
     * @param metricDefinitionBean 指标键值，由指标key和监控对象类型组成
     * @param apiMetricStatAttribute 分类信息
     * @param dataList 数据信息
     * @return 根据传入的参数获取图表系列数据BeanChartSeries
     */
    private static APIChartSeries getApiChartSeries(MetricDefinitionBean metricDefinitionBean,
        APIMetricStatAttribute apiMetricStatAttribute, List<BaseMetricInfoBean> dataList) {
        // Builds one series per statistic attribute, keeping every point in list order. Unlike
        // convertDataToSeries, it does no duplicate-time check and sets no object, so points from
        // different nodes share one series and are told apart only by their comments.
        APIChartSeries apiChartSeries = new APIChartSeries();
        apiChartSeries.setName(metricDefinitionBean.getName());
        apiChartSeries.setStatAttribute(apiMetricStatAttribute);
        String roleName;
        String comment;
        for (BaseMetricInfoBean baseMetricInfoBean : dataList) {
            // equals also compares scale, so only a zero time of scale 0 is skipped here; such
            // points would otherwise plot at the epoch.
            if (baseMetricInfoBean.getTime().equals(BigDecimal.ZERO)) {
                // 跳过Time为0的数据
                continue;
            }
            APISeriesData seriesData = new APISeriesData();
            seriesData.setXValue(APIUtils.toISO8601Time(baseMetricInfoBean.getTime().longValue()));
            seriesData.setYValue(baseMetricInfoBean.getItemValue());
            roleName = baseMetricInfoBean.getRoleName();
            // When both the role and the node are non-empty, the comment joins the role and the
            // host with an underscore. For example, role "DataNode" on host "node1" gives
            // "DataNode_node1". In all other cases only the host name is used.
            if (StringUtils.isNotEmpty(roleName) && StringUtils.isNotEmpty(baseMetricInfoBean.getNode())) {
                comment = roleName + "_" + MonitorUtils.getHostName(baseMetricInfoBean.getNode());
                seriesData.setComments(comment);
            } else {
                seriesData.setComments(MonitorUtils.getHostName(baseMetricInfoBean.getNode()));
            }
            apiChartSeries.getDatas().add(seriesData);
        }
        return apiChartSeries;
    }


}
