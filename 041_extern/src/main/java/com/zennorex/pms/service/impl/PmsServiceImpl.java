package com.zennorex.pms.service.impl;

import com.zennorex.extern.pms.AlarmthresholdBean;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.IPmsService;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.ModifyAlarmThresholdRequest;
import com.zennorex.extern.pms.MonitorPluginDataBean;
import com.zennorex.extern.pms.Result;
import com.zennorex.extern.pms.SwitchTypeEnum;
import com.zennorex.extern.pms.been.parse.AlarmCleanModel;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.extern.pms.been.parse.MonitorReportBeen;
import com.zennorex.extern.pms.been.parse.ReportData;
import com.zennorex.pms.manager.MonitorConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The PMS query service (own code, loaded by PmsFactory and served over RPC by PmsServer): answers
 * the real-time and history queries from the values MonitorCollectorServiceImpl and the Thrift
 * OMMMonService of PmsServer keep in MetricStore. Real-time results are one map per metric (metric
 * key to the newest value of each node; for one node, one map of all metrics), history results one
 * map (node to its values in the time range, in milliseconds). A fuzzy node is any node whose name
 * contains the text. Error code 0 is success, 1 a bad parameter. The members this stand-in
 * does not answer yet throw UnsupportedOperationException.
 */
public class PmsServiceImpl implements IPmsService
{
    private static final int SUCCESS = 0;

    private static final int ERROR_PARAMETER = 1;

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
                for (String node : MetricStore.nodesContaining(Collections.singletonList("")))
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

    @Override
    public Result queryCalHistoryBeanData(MonitorPluginDataBean beanData, int datatype)
    {
        throw new UnsupportedOperationException("queryCalHistoryBeanData");
    }

    @Override
    public Result queryCalRealTimeBeanData(MonitorPluginDataBean beanData, int datatype)
    {
        throw new UnsupportedOperationException("queryCalRealTimeBeanData");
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

    @Override
    public Result getMetricInfo(String resourceName)
    {
        throw new UnsupportedOperationException("getMetricInfo");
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
            for (String node : instances.isEmpty() ? MetricStore.nodesContaining(Collections.singletonList("")) : instances)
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

    @Override
    public Result queryAlarmThreshold(String serverType, String metricName, String serviceName, String source)
    {
        throw new UnsupportedOperationException("queryAlarmThreshold");
    }

    @Override
    public Result modifyAlarmThreshold(String serverType, String metricName, String serviceName, String source, Map<String, String> updateAlarmbean, int compareType)
    {
        throw new UnsupportedOperationException("modifyAlarmThreshold");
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

    @Override
    public boolean notifyAlarmConfigUpdate(String key, Map<String, String> hostConfig)
    {
        throw new UnsupportedOperationException("notifyAlarmConfigUpdate");
    }

    @Override
    public Result heartBeat()
    {
        return result(SUCCESS, null);
    }

    @Override
    public Map<String, List<MonitorReportBasic>> getMonitorReportBasicsMap()
    {
        throw new UnsupportedOperationException("getMonitorReportBasicsMap");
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
