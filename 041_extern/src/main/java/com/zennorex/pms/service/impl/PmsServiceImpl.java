package com.zennorex.pms.service.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zennorex.extern.pms.AlarmthresholdBean;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.CalculateDataBean;
import com.zennorex.extern.pms.IPmsService;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.MetricVsnInfoBean;
import com.zennorex.extern.pms.ModifyAlarmThresholdRequest;
import com.zennorex.extern.pms.MonitorPluginDataBean;
import com.zennorex.extern.pms.MonitorTopDataBean;
import com.zennorex.extern.pms.ReportMetricInfoBean;
import com.zennorex.extern.pms.Result;
import com.zennorex.extern.pms.SwitchTypeEnum;
import com.zennorex.extern.pms.been.parse.AlarmCleanModel;
import com.zennorex.extern.pms.been.parse.MonitorReportAttribute;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.extern.pms.been.parse.MonitorReportBeen;
import com.zennorex.extern.pms.been.parse.ReportData;
import com.zennorex.pms.manager.MonitorConfigManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * The PMS query service (own code, loaded by PmsFactory and served over RPC by PmsServer): answers
 * the real-time and history queries from the values MonitorCollectorServiceImpl and the Thrift
 * OMMMonService of PmsServer keep in MetricStore. Real-time results are one map per metric (metric
 * key to the newest value of each node; for one node, one map of all metrics), history results one
 * map (metric key to the values of the named nodes, or of all nodes, in the time range, in
 * milliseconds), as the console's and controller's converters read them. A fuzzy node is any node whose name
 * contains the text. getMetricInfo describes the stored metrics, the calculated and top queries
 * compute on the stored values, alarm thresholds are kept as they are set, the report-data queries
 * read the monitor reports PmsServer received. Error code 0 is success, 1 a bad parameter. The
 * members no caller uses throw UnsupportedOperationException.
 */
public class PmsServiceImpl implements IPmsService
{
    private static final int SUCCESS = 0;

    private static final int ERROR_PARAMETER = 1;

    /** getMetricInfo's resource names: dynamic, static and real-time metrics. */
    private static final String METRICTYPE_DYNAMIC = "1";

    private static final List<String> METRIC_TYPES = Arrays.asList(METRICTYPE_DYNAMIC, "2", "3");

    private static final String SPLIT = "#";

    /** The series keys of the top queries (MonitorTopDataBean.topInfo) and the result keys. */
    private static final String SUM = "Sum";

    private static final String AVERAGE = "Average";

    private static final String TOP = "top";

    private static final String BOTTOM = "bottom";

    private static final long MILLIS = 1000L;

    /** The datatype of the report queries that rank by the newest value (else by the average). */
    private static final int FINAL_VALUE = 3;

    private static final ObjectMapper JSON = new ObjectMapper();

    /** The decimal places of quotients and averages. */
    private static final int SCALE = 2;

    /** The alarm thresholds set through modifyAlarmThreshold, by serverType#metricName#serviceName#source. */
    private static final Map<String, AlarmthresholdBean> THRESHOLDS = new ConcurrentHashMap<>();

    /** The alarm configurations the controller pushed through notifyAlarmConfigUpdate, by their key. */
    private static final Map<String, Map<String, String>> ALARM_CONFIGS = new ConcurrentHashMap<>();

    private static Result result(int errorCode, Object object)
    {
        Result result = new Result();
        result.setErrorCode(errorCode);
        result.setObject(object);
        return result;
    }

    private static List<MetricInfo> toMetricInfos(List<String> metrics)
    {
        if (null == metrics)
        {
            return null;
        }
        List<MetricInfo> metricInfos = new ArrayList<>();
        for (String metric : metrics)
        {
            metricInfos.add(new MetricInfo(metric));
        }
        return metricInfos;
    }

    /** As queryHostReportDatas for the metric, on the newest value of each node. */
    @Override
    public Result queryRealTimeResourceData(int nodeType, int metricTypeInt, MetricInfo metricInfoBean, long startTime, long endTime, int datatype)
    {
        if (null == metricInfoBean)
        {
            return result(ERROR_PARAMETER, null);
        }
        List<ReportMetricInfoBean> summaries = new ArrayList<>();
        for (String node : MetricStore.allNodes())
        {
            BaseMetricInfoBean latest = MetricStore.latest(node, metricInfoBean);
            addSummary(summaries, null == latest ? Collections.emptyList() : Collections.singletonList(latest),
                metricInfoBean, datatype);
        }
        return result(SUCCESS, summaries);
    }

    @Override
    public Result queryHistoryResourceData(int nodeType, int metricTypeInt, MetricInfo metricInfoBean, long startTime, long endTime, int datatype)
    {
        throw new UnsupportedOperationException("queryHistoryResourceData");
    }

    /** As queryCalHistoryResourceData on the newest values of each node. */
    @Override
    public Result queryCalRealTimeResourceData(MonitorPluginDataBean beanData, int datatype)
    {
        return calculatedSummaries(beanData, datatype, true);
    }

    /**
     * As queryHostReportDatas for the CalculateDataBean's original metric, computed per node as
     * queryCalHistoryBeanData does; the nodes are those of the host list (the node named so or
     * named so with a suffix such as _standby), else every node.
     */
    @Override
    public Result queryCalHistoryResourceData(MonitorPluginDataBean beanData, int datatype)
    {
        return calculatedSummaries(beanData, datatype, false);
    }

    private static Result calculatedSummaries(MonitorPluginDataBean beanData, int datatype, boolean realTime)
    {
        if (null == beanData || null == beanData.getCalBean())
        {
            return result(ERROR_PARAMETER, null);
        }
        List<ReportMetricInfoBean> summaries = new ArrayList<>();
        for (String node : MetricStore.allNodes())
        {
            if (CollectionUtils.isEmpty(beanData.getHostList()) || beanData.getHostList().contains(node)
                || beanData.getHostList().contains(StringUtils.substringBeforeLast(node, "_")))
            {
                addSummary(summaries, calculated(node, beanData, realTime), beanData.getCalBean().getOriginalMetricInfo(),
                    datatype);
            }
        }
        return result(SUCCESS, summaries);
    }

    /**
     * The report summary of one node's values (oldest first) of the metric, added when it has a
     * numeric one: its smallest, largest and newest value with their times, their count and the
     * value the report ranks by (datatype 3: the newest value, else the average).
     */
    private static void addSummary(List<ReportMetricInfoBean> summaries, List<BaseMetricInfoBean> values, MetricInfo metric,
        int datatype)
    {
        ReportMetricInfoBean summary = null;
        BigDecimal total = BigDecimal.ZERO;
        for (BaseMetricInfoBean bean : values)
        {
            BigDecimal value = number(bean.getItemValue());
            if (null == value)
            {
                continue;
            }
            String text = value.stripTrailingZeros().toPlainString();
            if (null == summary)
            {
                summary = new ReportMetricInfoBean();
                summary.setNode(bean.getNode());
                summary.setClusterId(metric.getClusterId());
                summary.setAllValue(metric.getKey(), text, bean.getTime());
            }
            if (value.compareTo(new BigDecimal(summary.getMaxValue())) > 0)
            {
                summary.setMaxValue(text);
                summary.setMaxValueTime(bean.getTime());
            }
            if (value.compareTo(new BigDecimal(summary.getMinValue())) < 0)
            {
                summary.setMinValue(text);
                summary.setMinValueTime(bean.getTime());
            }
            summary.setFinalValue(text);
            summary.setFinalTime(bean.getTime());
            total = total.add(value);
            summary.setCount(summary.getCount() + 1);
        }
        if (null != summary)
        {
            summary.setCalValue(FINAL_VALUE == datatype ? Double.parseDouble(summary.getFinalValue())
                : total.divide(BigDecimal.valueOf(summary.getCount()), SCALE, RoundingMode.HALF_UP).doubleValue());
            summaries.add(summary);
        }
    }

    @Override
    public Result queryHistoryBeanData(int type, List<String> instances, List<String> metrics, long startTime, long endTime, String source)
    {
        return queryHistoryBeanData(type, instances, metrics, startTime, endTime);
    }

    @Override
    public Result queryMultiHistoryBeanData(int type, List<String> instances, List<MetricInfo> metrics, long startTime, long endTime)
    {
        if (null == instances || null == metrics || startTime > endTime)
        {
            return result(ERROR_PARAMETER, null);
        }
        Map<String, List<BaseMetricInfoBean>> values = new HashMap<>();
        for (MetricInfo metric : metrics)
        {
            List<BaseMetricInfoBean> beans = new ArrayList<>();
            // No instance named: the values of all nodes.
            for (String node : instances.isEmpty() ? MetricStore.allNodes() : instances)
            {
                beans.addAll(MetricStore.range(node, metric, startTime, endTime));
            }
            values.put(metric.getKey(), beans);
        }
        return result(SUCCESS, values);
    }

    @Override
    public Result queryHistoryBeanData(int type, List<String> instances, List<String> metrics, long startTime, long endTime)
    {
        return queryMultiHistoryBeanData(type, instances, toMetricInfos(metrics), startTime, endTime);
    }

    @Override
    public Result queryHistoryBeanDataByFuzzyNode(int type, String instance, List<String> metrics, long startTime, long endTime, String source)
    {
        return queryHistoryBeanDataByFuzzyNode(type, instance, metrics, startTime, endTime);
    }

    @Override
    public Result queryMultiHistoryBeanDataByFuzzyNode(int type, String instance, List<MetricInfo> metrics, long startTime, long endTime)
    {
        if (null == instance)
        {
            return result(ERROR_PARAMETER, null);
        }
        return queryMultiHistoryBeanData(type, MetricStore.nodesContaining(Collections.singletonList(instance)), metrics,
            startTime, endTime);
    }

    @Override
    public Result queryHistoryBeanDataByFuzzyNode(int type, String instance, List<String> metrics, long startTime, long endTime)
    {
        return queryMultiHistoryBeanDataByFuzzyNode(type, instance, toMetricInfos(metrics), startTime, endTime);
    }

    @Override
    public Result queryHistoryData(int interval, String hostName, List<String> metrics, long startTime, long endTime)
    {
        return queryHistoryBeanData(interval, Collections.singletonList(hostName), metrics, startTime, endTime);
    }

    /**
     * The values of the query's metrics per metric key in the time range: the nodes are the host
     * filter, else the host list, else every node; with a CalculateDataBean the values are its original
     * metric, computed from the first and second metric at each time both hold a value. A
     * MonitorTopDataBean's topInfo asks for series over the nodes instead: "Sum" or "Average" per
     * time, and "top1".."topN" / "bottom1".."bottomN" the nodes with the highest / lowest mean.
     */
    @Override
    public Result queryCalHistoryBeanData(MonitorPluginDataBean beanData, int datatype)
    {
        if (null == beanData || beanData.getStartTime() > beanData.getEndTime())
        {
            return result(ERROR_PARAMETER, null);
        }
        return result(SUCCESS, calculate(beanData, false));
    }

    /** As queryCalHistoryBeanData on the newest value of each node and metric. */
    @Override
    public Result queryCalRealTimeBeanData(MonitorPluginDataBean beanData, int datatype)
    {
        if (null == beanData)
        {
            return result(ERROR_PARAMETER, null);
        }
        return result(SUCCESS, calculate(beanData, true));
    }

    private static Map<String, List<BaseMetricInfoBean>> calculate(MonitorPluginDataBean beanData, boolean realTime)
    {
        List<String> nodes = CollectionUtils.isNotEmpty(beanData.getHostFilterList()) ? beanData.getHostFilterList()
            : beanData.getHostList().isEmpty() ? MetricStore.allNodes()
                : beanData.getHostList();
        Map<String, List<BaseMetricInfoBean>> values = new HashMap<>();
        for (String node : nodes)
        {
            List<BaseMetricInfoBean> beans = new ArrayList<>();
            if (null != beanData.getCalBean())
            {
                beans.addAll(calculated(node, beanData, realTime));
            }
            else if (null != beanData.getMetricInfos())
            {
                for (MetricInfo metric : beanData.getMetricInfos())
                {
                    beans.addAll(nodeValues(node, metric, beanData, realTime));
                }
            }
            if (!beans.isEmpty())
            {
                values.put(node, beans);
            }
        }
        if (beanData instanceof MonitorTopDataBean && !((MonitorTopDataBean) beanData).getTopInfo().isEmpty())
        {
            return statistics(values, ((MonitorTopDataBean) beanData).getTopInfo());
        }
        Map<String, List<BaseMetricInfoBean>> metrics = new HashMap<>();
        for (List<BaseMetricInfoBean> beans : values.values())
        {
            for (BaseMetricInfoBean bean : beans)
            {
                metrics.computeIfAbsent(bean.getMetricKey(), key -> new ArrayList<>()).add(bean);
            }
        }
        return metrics;
    }

    private static List<BaseMetricInfoBean> nodeValues(String node, MetricInfo metric, MonitorPluginDataBean beanData,
        boolean realTime)
    {
        if (realTime)
        {
            BaseMetricInfoBean bean = MetricStore.latest(node, metric);
            return null == bean ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(bean));
        }
        return MetricStore.range(node, metric, beanData.getStartTime(), beanData.getEndTime());
    }

    private static List<BaseMetricInfoBean> calculated(String node, MonitorPluginDataBean beanData, boolean realTime)
    {
        CalculateDataBean calBean = beanData.getCalBean();
        Map<BigDecimal, BigDecimal> seconds = new HashMap<>();
        for (BaseMetricInfoBean second : nodeValues(node, calBean.getSecondMetricInfo(), beanData, realTime))
        {
            BigDecimal value = number(second.getItemValue());
            if (null != value)
            {
                seconds.put(second.getTime(), value);
            }
        }
        List<BaseMetricInfoBean> beans = new ArrayList<>();
        for (BaseMetricInfoBean first : nodeValues(node, calBean.getFirstMetricInfo(), beanData, realTime))
        {
            BigDecimal a = number(first.getItemValue());
            BigDecimal b = seconds.get(first.getTime());
            if (null == a || null == b)
            {
                continue;
            }
            BigDecimal value;
            switch (calBean.getDataCalculateType())
            {
                case ADD:
                    value = a.add(b);
                    break;
                case SUBTRACT:
                    value = a.subtract(b);
                    break;
                case MULTIPLICATE:
                    value = a.multiply(b);
                    break;
                default:
                    if (0 == b.signum())
                    {
                        continue;
                    }
                    value = a.divide(b, SCALE, RoundingMode.HALF_UP);
                    break;
            }
            beans.add(bean(node, calBean.getOriginalMetricInfo(), first.getTime(), value));
        }
        return beans;
    }

    private static Map<String, List<BaseMetricInfoBean>> statistics(Map<String, List<BaseMetricInfoBean>> values,
        Map<String, Integer> topInfo)
    {
        Map<String, List<BaseMetricInfoBean>> series = new HashMap<>();
        // the sum and count of the nodes' values at each time
        TreeMap<BigDecimal, BigDecimal[]> perTime = new TreeMap<>();
        Map<String, BigDecimal> means = new HashMap<>();
        BaseMetricInfoBean sample = null;
        for (Map.Entry<String, List<BaseMetricInfoBean>> node : values.entrySet())
        {
            BigDecimal total = BigDecimal.ZERO;
            int count = 0;
            for (BaseMetricInfoBean bean : node.getValue())
            {
                BigDecimal value = number(bean.getItemValue());
                if (null == value)
                {
                    continue;
                }
                sample = bean;
                BigDecimal[] sumCount = perTime.computeIfAbsent(bean.getTime(), t -> new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO});
                sumCount[0] = sumCount[0].add(value);
                sumCount[1] = sumCount[1].add(BigDecimal.ONE);
                total = total.add(value);
                count++;
            }
            if (count > 0)
            {
                means.put(node.getKey(), total.divide(BigDecimal.valueOf(count), SCALE, RoundingMode.HALF_UP));
            }
        }
        for (String key : Arrays.asList(SUM, AVERAGE))
        {
            if (topInfo.getOrDefault(key, 0) > 0 && null != sample)
            {
                List<BaseMetricInfoBean> beans = new ArrayList<>();
                for (Map.Entry<BigDecimal, BigDecimal[]> time : perTime.entrySet())
                {
                    BigDecimal[] sumCount = time.getValue();
                    beans.add(bean(key, sample, time.getKey(),
                        SUM.equals(key) ? sumCount[0] : sumCount[0].divide(sumCount[1], SCALE, RoundingMode.HALF_UP)));
                }
                series.put(key, beans);
            }
        }
        List<String> ranked = new ArrayList<>(means.keySet());
        ranked.sort(Comparator.comparing((String node) -> means.get(node)).reversed().thenComparing(node -> node));
        for (int i = 0; i < Math.min(topInfo.getOrDefault(TOP, 0), ranked.size()); i++)
        {
            series.put(TOP + (i + 1), values.get(ranked.get(i)));
        }
        for (int i = 0; i < Math.min(topInfo.getOrDefault(BOTTOM, 0), ranked.size()); i++)
        {
            series.put(BOTTOM + (i + 1), values.get(ranked.get(ranked.size() - 1 - i)));
        }
        return series;
    }

    private static BigDecimal number(String value)
    {
        try
        {
            return null == value ? null : new BigDecimal(value.trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    private static BaseMetricInfoBean bean(String node, MetricInfo metric, BigDecimal time, BigDecimal value)
    {
        BaseMetricInfoBean bean = new BaseMetricInfoBean();
        bean.setNode(node);
        bean.setServiceName(metric.getServiceName());
        bean.setMetricKey(metric.getKey());
        bean.setItemValue(value.stripTrailingZeros().toPlainString());
        bean.setTime(time);
        return bean;
    }

    private static BaseMetricInfoBean bean(String node, BaseMetricInfoBean sample, BigDecimal time, BigDecimal value)
    {
        BaseMetricInfoBean bean = new BaseMetricInfoBean();
        bean.setNode(node);
        bean.setServiceName(sample.getServiceName());
        bean.setMetricKey(sample.getMetricKey());
        bean.setItemValue(value.stripTrailingZeros().toPlainString());
        bean.setTime(time);
        return bean;
    }

    @Override
    public Result queryStaticDataFromDB(List<String> instances, List<String> metrics)
    {
        throw new UnsupportedOperationException("queryStaticDataFromDB");
    }

    @Override
    public Result queryMultiStaticDataFromDB(List<String> instances, List<MetricInfo> metrics)
    {
        throw new UnsupportedOperationException("queryMultiStaticDataFromDB");
    }

    @Override
    public Result queryStaticData(List<String> instances, List<String> metrics)
    {
        throw new UnsupportedOperationException("queryStaticData");
    }

    @Override
    public Result queryMultiStaticData(List<String> instances, List<MetricInfo> metrics)
    {
        throw new UnsupportedOperationException("queryMultiStaticData");
    }

    /**
     * The definitions of the metrics of one type, by metric key. Every stored metric is a dynamic
     * one ("1"), its period the gap its values were reported at, its values kept for the history
     * queries; this PMS keeps no static ("2") or real-time-only ("3") metrics.
     */
    @Override
    public Result getMetricInfo(String resourceName)
    {
        if (!METRIC_TYPES.contains(resourceName))
        {
            return result(ERROR_PARAMETER, null);
        }
        Map<String, MetricVsnInfoBean> metrics = new HashMap<>();
        if (METRICTYPE_DYNAMIC.equals(resourceName))
        {
            for (Map.Entry<String, Integer> period : MetricStore.periods().entrySet())
            {
                MetricVsnInfoBean bean = new MetricVsnInfoBean();
                bean.setName(period.getKey());
                bean.setPeriod(period.getValue());
                bean.setDBDataValue(true);
                metrics.put(period.getKey(), bean);
            }
        }
        return result(SUCCESS, metrics);
    }

    @Override
    public Result queryRealTimeDataTree(String type, String childKey, String source, List<String> instances, String parentKey)
    {
        throw new UnsupportedOperationException("queryRealTimeDataTree");
    }

    @Override
    public Result queryRealTimeData(String type, List<String> instances, String source)
    {
        return queryRealTimeData(type, instances);
    }

    @Override
    public Result queryMultiRealTimeData(String type, List<MetricInfo> metrics)
    {
        if (null == type || null == metrics)
        {
            return result(ERROR_PARAMETER, null);
        }
        Map<String, List<BaseMetricInfoBean>> values = new HashMap<>();
        for (MetricInfo metric : metrics)
        {
            BaseMetricInfoBean bean = MetricStore.latest(type, metric);
            values.put(metric.getKey(), null == bean ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(bean)));
        }
        return result(SUCCESS, values);
    }

    @Override
    public Result queryRealTimeData(String type, List<String> instances)
    {
        return queryMultiRealTimeData(type, toMetricInfos(instances));
    }

    @Override
    public Result queryRealTimeDataList(List<String> instances, List<String> metrics, String source)
    {
        return queryRealTimeDataList(instances, metrics);
    }

    @Override
    public Result queryMultiRealTimeDataList(List<String> instances, List<MetricInfo> metrics)
    {
        if (null == instances || null == metrics)
        {
            return result(ERROR_PARAMETER, null);
        }
        List<Map<String, List<BaseMetricInfoBean>>> values = new ArrayList<>();
        for (MetricInfo metric : metrics)
        {
            List<BaseMetricInfoBean> beans = new ArrayList<>();
            // No instance named: the newest value of every node.
            for (String node : instances.isEmpty() ? MetricStore.allNodes() : instances)
            {
                BaseMetricInfoBean bean = MetricStore.latest(node, metric);
                if (null != bean)
                {
                    beans.add(bean);
                }
            }
            Map<String, List<BaseMetricInfoBean>> metricValues = new HashMap<>();
            metricValues.put(metric.getKey(), beans);
            values.add(metricValues);
        }
        return result(SUCCESS, values);
    }

    @Override
    public Result queryRealTimeDataList(List<String> instances, List<String> metrics)
    {
        return queryMultiRealTimeDataList(instances, toMetricInfos(metrics));
    }

    @Override
    public Result queryRealTimeDataByFuzzyNode(List<String> instances, List<String> metrics, String source)
    {
        return queryRealTimeDataByFuzzyNode(instances, metrics);
    }

    @Override
    public Result queryMultiRealTimeDataByFuzzyNode(List<String> instances, List<MetricInfo> metrics)
    {
        if (null == instances)
        {
            return result(ERROR_PARAMETER, null);
        }
        return queryMultiRealTimeDataList(MetricStore.nodesContaining(instances), metrics);
    }

    @Override
    public Result queryRealTimeDataByFuzzyNode(List<String> instances, List<String> metrics)
    {
        return queryMultiRealTimeDataByFuzzyNode(instances, toMetricInfos(metrics));
    }

    @Override
    public Result deleteRealTimeDataTree(String type, String childKey, List<String> metrics)
    {
        throw new UnsupportedOperationException("deleteRealTimeDataTree");
    }

    @Override
    public Result deleteRealTimeDataList(List<String> instances, List<String> metrics)
    {
        throw new UnsupportedOperationException("deleteRealTimeDataList");
    }

    private static String thresholdKey(String serverType, String metricName, String serviceName, String source)
    {
        return serverType + SPLIT + metricName + SPLIT + serviceName + SPLIT + source;
    }

    /** The threshold set for the metric: a list of one bean, or an empty list when none was set. */
    @Override
    public Result queryAlarmThreshold(String serverType, String metricName, String serviceName, String source)
    {
        AlarmthresholdBean bean = THRESHOLDS.get(thresholdKey(serverType, metricName, serviceName, source));
        return result(SUCCESS, null == bean ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(bean)));
    }

    /**
     * Sets the threshold of the metric: updateAlarmbean holds alarmThrCritical, alarmThrMajor,
     * alarmThrMinor and alarmThrWarning values; the ones left out keep their former values.
     */
    @Override
    public Result modifyAlarmThreshold(String serverType, String metricName, String serviceName, String source, Map<String, String> updateAlarmbean, int compareType)
    {
        if (null == metricName || null == updateAlarmbean)
        {
            return result(ERROR_PARAMETER, null);
        }
        AlarmthresholdBean bean = THRESHOLDS.computeIfAbsent(thresholdKey(serverType, metricName, serviceName, source),
            key -> new AlarmthresholdBean());
        synchronized (bean)
        {
            bean.setServerType(serverType);
            bean.setMetricName(metricName);
            bean.setServiceName(serviceName);
            bean.setSource(source);
            bean.setCompareType(BigDecimal.valueOf(compareType));
            bean.setAlarmThrCritical(updateAlarmbean.getOrDefault("alarmThrCritical", bean.getAlarmThrCritical()));
            bean.setAlarmThrMajor(updateAlarmbean.getOrDefault("alarmThrMajor", bean.getAlarmThrMajor()));
            bean.setAlarmThrMinor(updateAlarmbean.getOrDefault("alarmThrMinor", bean.getAlarmThrMinor()));
            bean.setAlarmThrWarning(updateAlarmbean.getOrDefault("alarmThrWarning", bean.getAlarmThrWarning()));
        }
        return result(SUCCESS, null);
    }

    @Override
    public Result switchRealTimeMonitor(int type, String instance, List<String> metrics, SwitchTypeEnum isAdd)
    {
        throw new UnsupportedOperationException("switchRealTimeMonitor");
    }

    @Override
    public Result modifyMetricPeriod(String typeName, List<String> metricNames, int period)
    {
        throw new UnsupportedOperationException("modifyMetricPeriod");
    }

    @Override
    public String queryByCommandLine(String ieStr, String appDef, String instList, String metrics)
    {
        throw new UnsupportedOperationException("queryByCommandLine");
    }

    @Override
    public Result modifyAlarmThresholdList(List<ModifyAlarmThresholdRequest> requests)
    {
        throw new UnsupportedOperationException("modifyAlarmThresholdList");
    }

    @Override
    public Result checkAlarmThreshold(List<AlarmthresholdBean> thresholdBeans)
    {
        throw new UnsupportedOperationException("checkAlarmThreshold");
    }

    @Override
    public Result updateAlarmThreshold(List<AlarmthresholdBean> thresholdBeans)
    {
        throw new UnsupportedOperationException("updateAlarmThreshold");
    }

    @Override
    public Result deleteAlarmThreshold(List<AlarmthresholdBean> thresholdBeans)
    {
        throw new UnsupportedOperationException("deleteAlarmThreshold");
    }

    @Override
    public Result checkPmsMetric(String metric)
    {
        throw new UnsupportedOperationException("checkPmsMetric");
    }

    @Override
    public Result syncMetricToPms()
    {
        throw new UnsupportedOperationException("syncMetricToPms");
    }

    @Override
    public Result notifyAlarmThreshold(List<Map<String, String>> updateAlarmbeans)
    {
        throw new UnsupportedOperationException("notifyAlarmThreshold");
    }

    /** Keeps the newest alarm configuration pushed under the key. */
    @Override
    public boolean notifyAlarmConfigUpdate(String key, Map<String, String> hostConfig)
    {
        if (null == key || null == hostConfig)
        {
            return false;
        }
        ALARM_CONFIGS.put(key, new HashMap<>(hostConfig));
        return true;
    }

    @Override
    public Result heartBeat()
    {
        return result(SUCCESS, null);
    }

    /** The report definitions of MonitorConfigManager per the service they report on. */
    @Override
    public Map<String, List<MonitorReportBasic>> getMonitorReportBasicsMap()
    {
        Map<String, List<MonitorReportBasic>> basics = new HashMap<>();
        for (MonitorReportBasic basic : MonitorConfigManager.getInstance().getMonitorReportBasicMap().values())
        {
            basics.computeIfAbsent(basic.getServiceOfMetric(), service -> new ArrayList<>()).add(basic);
        }
        return basics;
    }

    @Override
    public Map<String, MonitorReportBasic> getMonitorReportBasicMap()
    {
        return new HashMap<>(MonitorConfigManager.getInstance().getMonitorReportBasicMap());
    }

    /**
     * The rows of the monitor reports the agents sent (PmsServer) that are named as the query asks
     * and were collected from its startTime to its endTime, oldest first: one ReportData per row
     * with the agent's host, the report time and each column's value by column name. A report that
     * names its service or a cluster (the agents' MonitorReportData do) must name the query's; with
     * keyObjects (comma-separated, each the row's key-object values other than the report's menu
     * joined by '#', as the console's report charts join them) only those rows.
     */
    @Override
    public List<ReportData> queryMonitorReportData(MonitorReportBeen mBeen)
    {
        List<ReportData> rows = new ArrayList<>();
        List<String> keyAttributes = keyAttributes(mBeen.getReportName(), false);
        List<String> keyObjects = StringUtils.isBlank(mBeen.getKeyObjects()) ? null
            : Arrays.asList(mBeen.getKeyObjects().split(","));
        for (String host : PmsServer.reportHosts())
        {
            for (String text : PmsServer.reports(host))
            {
                JsonNode report = readReport(text);
                long time = report.path("time").asLong();
                if (!mBeen.getReportName().equals(report.path("name").asText()) || time < mBeen.getStartTime()
                    || time > mBeen.getEndTime()
                    || StringUtils.isNotEmpty(report.path("serviceName").asText())
                        && !report.path("serviceName").asText().equals(mBeen.getServiceName())
                    || report.path("clusterId").asInt() > 0 && report.path("clusterId").asInt() != mBeen.getClusterId())
                {
                    continue;
                }
                JsonNode columns = report.at("/dataTable/metaData/columns");
                for (JsonNode row : report.at("/dataTable/rows"))
                {
                    ReportData data = new ReportData();
                    data.setNode(host);
                    data.setTime(time);
                    for (int i = 0; i < columns.size(); i++)
                    {
                        JsonNode cell = row.path("data").path(i);
                        data.getDatas().put(columns.get(i).path("name").asText(), cell.isValueNode() ? cell.asText() : null);
                    }
                    if (null == keyObjects || keyObjects.contains(keyObjects(data, keyAttributes)))
                    {
                        rows.add(data);
                    }
                }
            }
        }
        rows.sort(Comparator.comparingLong(ReportData::getTime));
        return rows;
    }

    private static JsonNode readReport(String text)
    {
        try
        {
            return JSON.readTree(text);
        }
        catch (IOException e)
        {
            return JSON.createObjectNode();
        }
    }

    /** The names of the report's key-object attributes (with or without its menu attribute). */
    private static List<String> keyAttributes(String reportName, boolean withMenu)
    {
        List<String> names = new ArrayList<>();
        MonitorReportBasic basic = MonitorConfigManager.getInstance().getMonitorReportBasicMap().get(reportName);
        if (null != basic)
        {
            for (MonitorReportAttribute attribute : basic.getAttributes().getMonitorReportAttributes())
            {
                if (attribute.isKeyObject() && (withMenu || !attribute.getName().equals(basic.getSupportMenu())))
                {
                    names.add(attribute.getName());
                }
            }
        }
        return names;
    }

    private static String keyObjects(ReportData data, List<String> keyAttributes)
    {
        List<String> values = new ArrayList<>();
        for (String attribute : keyAttributes)
        {
            values.add(StringUtils.defaultString(data.getDatas().get(attribute)));
        }
        return StringUtils.join(values, SPLIT);
    }

    /**
     * The rows of the reports collected in the collect period (of the report's definition, in
     * seconds; without one the very time) that starts at the query's time.
     */
    @Override
    public List<ReportData> queryMonitorReportPointData(MonitorReportBeen mBeen)
    {
        MonitorReportBasic basic = MonitorConfigManager.getInstance().getMonitorReportBasicMap().get(mBeen.getReportName());
        long period = null == basic ? 0L : NumberUtils.toLong(basic.getCollectPeriod()) * MILLIS;
        MonitorReportBeen point = copy(mBeen);
        point.setStartTime(mBeen.getTime());
        point.setEndTime(mBeen.getTime() + Math.max(period - 1, 0));
        return queryMonitorReportData(point);
    }

    private static MonitorReportBeen copy(MonitorReportBeen mBeen)
    {
        MonitorReportBeen copy = new MonitorReportBeen();
        copy.setClusterId(mBeen.getClusterId());
        copy.setServiceName(mBeen.getServiceName());
        copy.setReportName(mBeen.getReportName());
        copy.setKeyObjects(mBeen.getKeyObjects());
        copy.setTime(mBeen.getTime());
        return copy;
    }

    /**
     * The point rows at the query's time whose numeric values (of the attributes that are no key
     * objects) are the increase since the point rows of the same host and key objects the period
     * (seconds) before; rows with no such earlier row are left out.
     */
    @Override
    public List<ReportData> queryMonitorReportIncrementData(MonitorReportBeen mBeen)
    {
        List<String> keyAttributes = keyAttributes(mBeen.getReportName(), false);
        List<String> allKeys = keyAttributes(mBeen.getReportName(), true);
        MonitorReportBeen before = copy(mBeen);
        before.setTime(mBeen.getTime() - mBeen.getPeriod() * MILLIS);
        Map<String, ReportData> earlier = new HashMap<>();
        for (ReportData row : queryMonitorReportPointData(before))
        {
            earlier.put(row.getNode() + SPLIT + keyObjects(row, keyAttributes), row);
        }
        List<ReportData> increments = new ArrayList<>();
        for (ReportData row : queryMonitorReportPointData(mBeen))
        {
            ReportData base = earlier.get(row.getNode() + SPLIT + keyObjects(row, keyAttributes));
            if (null == base)
            {
                continue;
            }
            for (Map.Entry<String, String> cell : row.getDatas().entrySet())
            {
                BigDecimal now = number(cell.getValue());
                BigDecimal then = number(base.getDatas().get(cell.getKey()));
                if (null != now && null != then && !allKeys.contains(cell.getKey()))
                {
                    cell.setValue(now.subtract(then).stripTrailingZeros().toPlainString());
                }
            }
            increments.add(row);
        }
        return increments;
    }

    @Override
    public boolean initalarmCacheMap()
    {
        throw new UnsupportedOperationException("initalarmCacheMap");
    }

    @Override
    public boolean notifyAlarmClean(List<AlarmCleanModel> cleanModels)
    {
        throw new UnsupportedOperationException("notifyAlarmClean");
    }

    /**
     * The store of this PMS's values: the in-memory MetricStore, no OpenTSDB (so the controller's
     * report task names nodes with their _standby suffix, as the agents report them).
     */
    @Override
    public String getMonitorConfig()
    {
        return MetricStore.class.getSimpleName();
    }

    /**
     * The report summaries (see addSummary) of the metrics' values in the time range, one per
     * metric and node that reported it; every such node counts (the host count is not needed).
     */
    @Override
    public Result queryHostReportDatas(int nodeType, int metricTypeInt, List<MetricInfo> metricInfos, long startTime, long endTime, int datatype)
    {
        if (null == metricInfos || startTime > endTime)
        {
            return result(ERROR_PARAMETER, null);
        }
        List<ReportMetricInfoBean> summaries = new ArrayList<>();
        for (MetricInfo metric : metricInfos)
        {
            for (String node : MetricStore.allNodes())
            {
                addSummary(summaries, MetricStore.range(node, metric, startTime, endTime), metric, datatype);
            }
        }
        return result(SUCCESS, summaries);
    }

    @Override
    public boolean notifyAlarmCleanforMaintenanceMode(String type, List<String> valueList)
    {
        throw new UnsupportedOperationException("notifyAlarmCleanforMaintenanceMode");
    }
}
