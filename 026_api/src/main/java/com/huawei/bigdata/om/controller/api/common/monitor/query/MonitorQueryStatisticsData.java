/*
 * Answers monitor queries with per-metric statistics such as top, bottom, sum or average counts
 * instead of raw series. For each metric definition in a request it builds a MonitorTopDataBean
 * holding the metric name with the data type's suffix, a count map chosen by the definition's top
 * type, an empty host list and an interval of the period times 1000. Names containing "_calculate"
 * swap in two operand metrics plus a CalculateDataBean, and names containing "_allhost" swap in
 * the definition's statistic original metric. Each bean goes to the MonitorPmsService singleton,
 * and every result key is prefixed with the definition's key before all results are merged into
 * one map. Fuzzy-node queries delegate to the exact ones.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.query;

import com.huawei.bigdata.om.controller.api.common.monitor.DataProcessType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricConfigReader;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.DataProcessBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricStatisticsType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryDataRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.ReportResourceReportQueryRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.intf.IMonitorQueryDataDefault;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.CalculateDataBean;
import com.zennorex.extern.pms.DataCalculateType;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.MonitorTopDataBean;
import com.zennorex.extern.pms.ReportMetricInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorQueryStatisticsData extends BaseMonitorQueryData implements IMonitorQueryDataDefault {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryStatisticsData.class);

    /**
     * These are the keys of the count map built by getTopCountMap, passed on unchanged inside the
     * MonitorTopDataBean. Note the mixed case: "top" and "bottom" are lower case, while "Average"
     * and "Sum" are capitalised.
     */
    private static final String TOP = "top";

    private static final String AVERAGE = "Average";

    private static final String SUM = "Sum";

    private static final String BOTTOM = "bottom";

    /**
     * These counts are stored against the keys above; getTopCountMap decides which combination
     * each top type receives.
     */
    private static final int SUM_TOP_COUNT = 3;

    private static final int AVERAGE_TOP_COUNT = 1;

    private static final int SUM_BOTTOM_COUNT = 0;

    private static final int AVERAGE_BOTTOM_COUNT = 1;

    private static final int SUM_AVERAGE_COUNT = 1;

    /**
     * Definitions are handled one at a time, with a separate service call for each. A definition
     * whose bean cannot be built, or whose query returns nothing, is skipped with a warning
     * instead of failing the whole request, so the result may cover only some of the requested
     * metrics.
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorData(MonitorQueryDataRequest request,
        List<String> packNameList) {
        Map<String, List<BaseMetricInfoBean>> resultMapData = new HashMap<>();
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return resultMapData;
        }
        LOG.debug("Enter to queryRealTimeMonitorData, request is {}.", request);
        for (MetricDefinitionBean metricDefinitionBean : request.getMetricDefinitionBeanList()) {
            MonitorTopDataBean topDataBean =
                getStatisticsQueryBean(metricDefinitionBean, request.getDataType(), packNameList);
            if (topDataBean == null) {
                LOG.warn("Get topDataBean is null, skip the metricDefinitionBean {}.", metricDefinitionBean);
                continue;
            }
            Map<String, List<BaseMetricInfoBean>> queryResultData =
                MonitorPmsService.getInstance().queryCalRealTimeBeanData(topDataBean, 1);
            if (MapUtils.isEmpty(queryResultData)) {
                LOG.warn("The query result data is empty.");
                continue;
            }
            Map<String, List<BaseMetricInfoBean>> converterData =
                convertResultData(queryResultData, metricDefinitionBean.getKey());
            // The prefixing keeps results from different definitions apart. If two definitions
            // share a key and produce the same result key, the later one overwrites the earlier
            // one in putAll.
            resultMapData.putAll(converterData);
        }
        return resultMapData;
    }

    /**
     * The request's node name is never read in this class, so fuzzy and exact real-time queries
     * behave identically.
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorDataByFuzzyNode(MonitorQueryDataRequest request,
        List<String> packNameList) {
        return queryRealTimeMonitorData(request, packNameList);
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorData(MonitorQueryDataRequest request,
        List<String> packNameList) {
        Map<String, List<BaseMetricInfoBean>> resultMapData = new HashMap<>();
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return resultMapData;
        }
        LOG.debug("Enter to queryHistoryMonitorData, request is {}.", request);
        for (MetricDefinitionBean metricDefinitionBean : request.getMetricDefinitionBeanList()) {
            MonitorTopDataBean topDataBean =
                getStatisticsQueryBean(metricDefinitionBean, request.getDataType(), packNameList);
            if (topDataBean == null) {
                LOG.warn("Get topDataBean is null, skip the metricDefinitionBean {}.", metricDefinitionBean);
                continue;
            }
            // The bean is built fresh for each definition, so setting the time window here affects
            // no other metric. The real-time path leaves both times unset.
            topDataBean.setStartTime(request.getStartTime());
            topDataBean.setEndTime(request.getEndTime());
            Map<String, List<BaseMetricInfoBean>> queryResultData =
                MonitorPmsService.getInstance().queryCalHistoryBeanData(topDataBean, 3);
            if (MapUtils.isEmpty(queryResultData)) {
                LOG.warn("The query result data is empty.");
                continue;
            }
            Map<String, List<BaseMetricInfoBean>> converterData =
                convertResultData(queryResultData, metricDefinitionBean.getKey());
            resultMapData.putAll(converterData);
        }
        return resultMapData;
    }

    /**
     * Builds each new key by plain concatenation with no separator: key "k1" and result key "h1"
     * give "k1h1". The value lists are the same objects the service returned, not copies.
     */
    private Map<String, List<BaseMetricInfoBean>> convertResultData(
        Map<String, List<BaseMetricInfoBean>> resultData, String key) {
        Map<String, List<BaseMetricInfoBean>> convertData = new HashMap<>();
        for (Map.Entry<String, List<BaseMetricInfoBean>> data : resultData.entrySet()) {
            convertData.put(key + data.getKey(), data.getValue());
        }
        return convertData;
    }

    /**
     * Returns null only when a calculated metric's CalculateDataBean cannot be built; otherwise it
     * returns a bean whose metric type string marks it as original or calculated. "_calculate" is
     * tested first, so a name containing both markers takes the calculated path. A name with
     * neither marker keeps the single metric set by getOriginalMonitorTopDataBean.
     */
    private MonitorTopDataBean getStatisticsQueryBean(MetricDefinitionBean metricBean, MonitorMetricType dataType,
        List<String> packNameList) {
        LOG.debug("Enter getStatisticsQueryBean, metricDefinitionBean = {}, dataType = {}.", metricBean, dataType);
        MonitorTopDataBean monitorTopDataBean = getOriginalMonitorTopDataBean(metricBean, dataType);
        monitorTopDataBean.setMetricType("metricForOriginalMetric");
        if (metricBean.getName().contains("_calculate")) {
            CalculateDataBean calculateDataBean = getCalculateDataBean(metricBean, dataType, packNameList);
            if (calculateDataBean == null) {
                LOG.error("The calculateDataBean is null, metricDefinitionBean is {}.", metricBean);
                return null;
            }
            convertStringsToList();
            // The single original metric is replaced by the two operand metrics, first then
            // second. These are sent together with the attached CalculateDataBean.
            monitorTopDataBean.setMetricInfos(new ArrayList<>(
                Arrays.asList(calculateDataBean.getFirstMetricInfo(), calculateDataBean.getSecondMetricInfo())));
            monitorTopDataBean.setCalBean(calculateDataBean);
            monitorTopDataBean.setMetricType("metricForCaculateMetric");
        } else if (metricBean.getName().contains("_allhost")) {
            // For all-host metrics the query reads the definition's statistic original metric,
            // still with the data type suffix, instead of the definition's own name.
            MetricInfo metricInfo = new MetricInfo(metricBean.getClusterId(), metricBean.getService(),
                metricBean.getStatisticOriginalMetric() + dataType.getSuffix());
            monitorTopDataBean.setMetricInfos(new ArrayList<>(Collections.singletonList(metricInfo)));
        }
        LOG.debug("Leave getStatisticsQueryBean, monitorTopDataBean = {}.", monitorTopDataBean);
        return monitorTopDataBean;
    }

    /**
     * Builds the default bean that every path starts from and then adjusts.
     */
    private MonitorTopDataBean getOriginalMonitorTopDataBean(MetricDefinitionBean metricBean,
        MonitorMetricType dataType) {
        MonitorTopDataBean monitorTopDataBean = new MonitorTopDataBean();
        Map<String, Integer> topInfo = getTopCountMap(metricBean);
        monitorTopDataBean.setTopInfo(topInfo);
        // An empty host list is set explicitly rather than left unset. No host filter is added
        // anywhere in this class.
        monitorTopDataBean.setHostList(new ArrayList<>());
        // The interval is an int product, so a period of 300 gives 300000. The period must stay
        // below about 2.1 million or the multiplication overflows.
        monitorTopDataBean.setInterval(dataType.getPeriod() * 1000);
        MetricInfo metricInfo = new MetricInfo(metricBean.getClusterId(), metricBean.getService(),
            metricBean.getName() + dataType.getSuffix());
        monitorTopDataBean.setMetricInfos(new ArrayList<>(Collections.singletonList(metricInfo)));
        return monitorTopDataBean;
    }

    /**
     * Picks the counts by top type. SUM gives Sum 1, top 3, bottom 0, and TOP_AVG gives Average 1,
     * top 3, bottom 0. Any other type gives Average 1, top 1, bottom 1, including a null top type,
     * because the comparison is by reference.
     */
    private Map<String, Integer> getTopCountMap(MetricDefinitionBean metricDefinitionBean) {
        Map<String, Integer> topInfo = new HashMap<>();
        if (metricDefinitionBean.getTopType() == MetricStatisticsType.SUM) {
            topInfo.put(SUM, SUM_AVERAGE_COUNT);
            topInfo.put(TOP, SUM_TOP_COUNT);
            topInfo.put(BOTTOM, SUM_BOTTOM_COUNT);
        } else if (metricDefinitionBean.getTopType() == MetricStatisticsType.TOP_AVG) {
            // TOP_AVG uses the same three counts as SUM and only swaps the Sum key for Average.
            topInfo.put(AVERAGE, SUM_AVERAGE_COUNT);
            topInfo.put(TOP, SUM_TOP_COUNT);
            topInfo.put(BOTTOM, SUM_BOTTOM_COUNT);
        } else {
            topInfo.put(AVERAGE, AVERAGE_TOP_COUNT);
            topInfo.put(TOP, AVERAGE_TOP_COUNT);
            topInfo.put(BOTTOM, AVERAGE_BOTTOM_COUNT);
        }
        return topInfo;
    }

    /**
     * This method is static and package-private, so other classes in this package can build a
     * calculated-metric bean without an instance. It returns null when the config reader finds no
     * related metrics, when the relation is MULTI_ADD, or when getIntervalByMetric reports
     * different intervals for the two operands. Callers must treat null as "skip this metric".
     */
    static CalculateDataBean getCalculateDataBean(MetricDefinitionBean metricBean, MonitorMetricType dataType,
        List<String> packNameList) {
        String metricName = metricBean.getName() + dataType.getSuffix();
        DataProcessBean dataBean = MonitorMetricConfigReader.getInstance()
            .getRelatedMetricInfos(metricBean, dataType.getSuffix(), packNameList);
        if (dataBean == null) {
            LOG.error("The metricDefinitionBean {} dataBean is null.", metricBean);
            return null;
        }
        if (dataBean.getType() == DataProcessType.MULTI_ADD) {
            LOG.error("Not support multi add calculate metric for top features, metricDefinitionBean = {}.", metricBean);
            return null;
        }
        // The two operand intervals are compared before any bean is built, so a mismatch leaves
        // nothing half-built behind.
        int firstMetricPeriod =
            MonitorPmsService.getInstance().getIntervalByMetric(dataBean.getFirstMetricInfo().getMetricName());
        int secondMetricPeriod =
            MonitorPmsService.getInstance().getIntervalByMetric(dataBean.getSecondMetricInfo().getMetricName());
        if (firstMetricPeriod != secondMetricPeriod) {
            LOG.error("Can't calculate because the two metric's period is not same.");
            return null;
        }
        CalculateDataBean calculateDataBean = new CalculateDataBean();
        calculateDataBean.setOriginalMetricInfo(
            new MetricInfo(metricBean.getClusterId(), metricBean.getService(), metricName));
        calculateDataBean.setOriginalUnit(metricBean.getUnit());
        // The process type is mapped to the calculate type by constant name. Every DataProcessType
        // that reaches this line therefore needs a DataCalculateType constant of the same name, or
        // Enum.valueOf throws IllegalArgumentException.
        calculateDataBean.setDataCalculateType(DataCalculateType.valueOf(dataBean.getType().name()));
        calculateDataBean.setFirstMetricInfo(dataBean.getFirstMetricInfo());
        calculateDataBean.setFirstUnit(dataBean.getFirstUnit());
        calculateDataBean.setSecondMetricInfo(dataBean.getSecondMetricInfo());
        calculateDataBean.setSecondUnit(dataBean.getSecondUnit());
        LOG.debug("Get calculateDataBean is {}.", calculateDataBean);
        return calculateDataBean;
    }

    /**
     * As on the real-time side, the node name is unused, so fuzzy history queries are exact
     * history queries.
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorDataByFuzzyNode(MonitorQueryDataRequest request,
        List<String> packNameList) {
        return queryHistoryMonitorData(request, packNameList);
    }

    /**
     * Both report methods return null rather than an empty list, so callers must null-check what
     * the statistics variant returns for reports.
     */
    @Override
    public List<ReportMetricInfoBean> queryRealTimeReportMonitorData(
            ReportResourceReportQueryRequest request, List<String> packNameList) {
        return null;
    }

    @Override
    public List<ReportMetricInfoBean> queryHistoryReportMonitorData(
            ReportResourceReportQueryRequest request, List<String> packNameList) {
        return null;
    }
}
