package com.zennorex.pms.service.impl;

import com.zennorex.extern.pms.AlarmthresholdBean;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.CalculateDataBean;
import com.zennorex.extern.pms.IPmsService;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.MetricVsnInfoBean;
import com.zennorex.extern.pms.ModifyAlarmThresholdRequest;
import com.zennorex.extern.pms.MonitorPluginDataBean;
import com.zennorex.extern.pms.MonitorTopDataBean;
import com.zennorex.extern.pms.Result;
import com.zennorex.extern.pms.SwitchTypeEnum;
import com.zennorex.extern.pms.been.parse.AlarmCleanModel;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.extern.pms.been.parse.MonitorReportBeen;
import com.zennorex.extern.pms.been.parse.ReportData;
import com.zennorex.pms.manager.MonitorConfigManager;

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

/**
 * The PMS query service (own code, loaded by PmsFactory and served over RPC by PmsServer): answers
 * the real-time and history queries from the values MonitorCollectorServiceImpl and the Thrift
 * OMMMonService of PmsServer keep in MetricStore. Real-time results are one map per metric (metric
 * key to the newest value of each node; for one node, one map of all metrics), history results one
 * map (node to its values in the time range, in milliseconds). A fuzzy node is any node whose name
 * contains the text. getMetricInfo describes the stored metrics, the calculated and top queries
 * compute on the stored values, alarm thresholds are kept as they are set. Error code 0 is success, 1 a bad parameter. The members no caller uses throw
 * UnsupportedOperationException.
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

    @Override
    public Result queryRealTimeResourceData(int nodeType, int metricTypeInt, MetricInfo metricInfoBean, long startTime, long endTime, int datatype)
    {
        throw new UnsupportedOperationException("queryRealTimeResourceData");
    }

    @Override
    public Result queryHistoryResourceData(int nodeType, int metricTypeInt, MetricInfo metricInfoBean, long startTime, long endTime, int datatype)
    {
        throw new UnsupportedOperationException("queryHistoryResourceData");
    }

    @Override
    public Result queryCalRealTimeResourceData(MonitorPluginDataBean beanData, int datatype)
    {
        throw new UnsupportedOperationException("queryCalRealTimeResourceData");
    }

    @Override
    public Result queryCalHistoryResourceData(MonitorPluginDataBean beanData, int datatype)
    {
        throw new UnsupportedOperationException("queryCalHistoryResourceData");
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
        if (instances.isEmpty())
        {
            // No instance named: the values of all nodes, per metric key.
            for (MetricInfo metric : metrics)
            {
                List<BaseMetricInfoBean> beans = new ArrayList<>();
                for (String node : MetricStore.allNodes())
                {
                    beans.addAll(MetricStore.range(node, metric, startTime, endTime));
                }
                values.put(metric.getKey(), beans);
            }
            return result(SUCCESS, values);
        }
        for (String node : instances)
        {
            List<BaseMetricInfoBean> beans = new ArrayList<>();
            for (MetricInfo metric : metrics)
            {
                beans.addAll(MetricStore.range(node, metric, startTime, endTime));
            }
            values.put(node, beans);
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
     * The values of the query's metrics per node in the time range: the nodes are the host filter,
     * else the host list, else every node; with a CalculateDataBean the values are its original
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
        return values;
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

    @Override
    public List<ReportData> queryMonitorReportData(MonitorReportBeen mBeen)
    {
        throw new UnsupportedOperationException("queryMonitorReportData");
    }

    @Override
    public List<ReportData> queryMonitorReportPointData(MonitorReportBeen mBeen)
    {
        throw new UnsupportedOperationException("queryMonitorReportPointData");
    }

    @Override
    public List<ReportData> queryMonitorReportIncrementData(MonitorReportBeen mBeen)
    {
        throw new UnsupportedOperationException("queryMonitorReportIncrementData");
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

    @Override
    public String getMonitorConfig()
    {
        throw new UnsupportedOperationException("getMonitorConfig");
    }

    @Override
    public Result queryHostReportDatas(int nodeType, int metricTypeInt, List<MetricInfo> metricInfos, long startTime, long endTime, int datatype)
    {
        throw new UnsupportedOperationException("queryHostReportDatas");
    }

    @Override
    public boolean notifyAlarmCleanforMaintenanceMode(String type, List<String> valueList)
    {
        throw new UnsupportedOperationException("notifyAlarmCleanforMaintenanceMode");
    }
}
