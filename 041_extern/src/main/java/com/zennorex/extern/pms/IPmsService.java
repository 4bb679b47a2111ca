/*
 * Declares the monitoring service that callers use to read real-time, history and static metric
 * data, manage alarm thresholds, switch monitoring and fetch report data. Most methods wrap their
 * answer in a Result whose payload the caller must cast. The report queries,
 * notifyAlarmConfigUpdate, initalarmCacheMap and a few others return plain values instead. Query
 * methods mostly come in families that differ by metric form (names or MetricInfo), by an optional
 * trailing source, and by an instance list versus a single fuzzy-node instance.
 */
package com.zennorex.extern.pms;

import com.zennorex.extern.pms.been.parse.AlarmCleanModel;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.extern.pms.been.parse.MonitorReportBeen;
import com.zennorex.extern.pms.been.parse.ReportData;

import java.util.List;
import java.util.Map;

public interface IPmsService
{
    /**
     * Unlike the list-based queries, these take one MetricInfo plus int node, metric and data type
     * codes.
     */
    Result queryRealTimeResourceData(int nodeType, int metricTypeInt, MetricInfo metricInfoBean, long startTime,
            long endTime, int datatype);
    
    Result queryHistoryResourceData(int nodeType, int metricTypeInt, MetricInfo metricInfoBean, long startTime,
            long endTime, int datatype);
    
    /**
     * The calculated variants take all query input from one MonitorPluginDataBean.
     */
    Result queryCalRealTimeResourceData(MonitorPluginDataBean beanData, int datatype);
    
    Result queryCalHistoryResourceData(MonitorPluginDataBean beanData, int datatype);
    
    /**
     * The overloads differ only by the trailing source. The Multi form takes MetricInfo objects in
     * place of metric names and has no source argument.
     */
    Result queryHistoryBeanData(int type, List<String> instances, List<String> metrics, long startTime, long endTime,
            String source);
    
    Result queryMultiHistoryBeanData(int type, List<String> instances, List<MetricInfo> metrics, long startTime,
            long endTime);
    
    Result queryHistoryBeanData(int type, List<String> instances, List<String> metrics, long startTime, long endTime);
    
    /**
     * The fuzzy-node variants take one instance string instead of a list, in the same three forms.
     */
    Result queryHistoryBeanDataByFuzzyNode(int type, String instance, List<String> metrics, long startTime, long endTime,
            String source);
    
    Result queryMultiHistoryBeanDataByFuzzyNode(int type, String instance, List<MetricInfo> metrics, long startTime,
            long endTime);
    
    Result queryHistoryBeanDataByFuzzyNode(int type, String instance, List<String> metrics, long startTime, long endTime);

    Result queryHistoryData(int interval, String hostName, List<String> metrics, long startTime, long endTime);
    
    Result queryCalHistoryBeanData(MonitorPluginDataBean beanData, int datatype);
    
    Result queryCalRealTimeBeanData(MonitorPluginDataBean beanData, int datatype);
    
    /**
     * Static data has no time range; the FromDB and plain variants each come in name and
     * MetricInfo forms.
     */
    Result queryStaticDataFromDB(List<String> instances, List<String> metrics);
    
    Result queryMultiStaticDataFromDB(List<String> instances, List<MetricInfo> metrics);
    
    Result queryStaticData(List<String> instances, List<String> metrics);
    
    Result queryMultiStaticData(List<String> instances, List<MetricInfo> metrics);
    
    Result getMetricInfo(String resourceName);
    
    Result queryRealTimeDataTree(String type, String childKey, String source, List<String> instances,
            String parentKey);
    
    /**
     * The Multi form takes only a type and a MetricInfo list, with no instance list.
     */
    Result queryRealTimeData(String type, List<String> instances, String source);
    
    Result queryMultiRealTimeData(String type, List<MetricInfo> metrics);
    
    Result queryRealTimeData(String type, List<String> instances);
    
    Result queryRealTimeDataList(List<String> instances, List<String> metrics, String source);
    
    Result queryMultiRealTimeDataList(List<String> instances, List<MetricInfo> metrics);
    
    Result queryRealTimeDataList(List<String> instances, List<String> metrics);
    
    Result queryRealTimeDataByFuzzyNode(List<String> instances, List<String> metrics, String source);
    
    Result queryMultiRealTimeDataByFuzzyNode(List<String> instances, List<MetricInfo> metrics);
    
    Result queryRealTimeDataByFuzzyNode(List<String> instances, List<String> metrics);

    /**
     * Removal counterparts of the tree and list real-time queries.
     */
    public Result deleteRealTimeDataTree(String type, String childKey, List<String> metrics);
    
    public Result deleteRealTimeDataList(List<String> instances, List<String> metrics);
    
    /**
     * The single-threshold methods identify a record by the same four fields
     * AlarmthresholdBean.isInvalidBean requires. The map and int compareType match the parameters
     * of AlarmthresholdBean.getThresholdBean.
     */
    public Result queryAlarmThreshold(String serverType, String metricName, String serviceName, String source);
    
    public Result modifyAlarmThreshold(String serverType, String metricName, String serviceName, String source,
            Map<String, String> updateAlarmbean, int compareType);
    
    public Result switchRealTimeMonitor(int type, String instance, List<String> metrics, SwitchTypeEnum isAdd);
    
    public Result modifyMetricPeriod(String typeName, List<String> metricNames, int period);
    
    public String queryByCommandLine(String ieStr, String appDef, String instList, String metrics);
    
    public Result modifyAlarmThresholdList(List<ModifyAlarmThresholdRequest> requests);
    
    /**
     * The batch threshold operations take AlarmthresholdBean lists, while notifyAlarmThreshold
     * takes raw string maps like the detail plugin adapter.
     */
    public Result checkAlarmThreshold(List<AlarmthresholdBean> thresholdBeans);
    
    public Result updateAlarmThreshold(List<AlarmthresholdBean> thresholdBeans);
    
    public Result deleteAlarmThreshold(List<AlarmthresholdBean> thresholdBeans);
    
    public Result checkPmsMetric(String metric);
    
    public Result syncMetricToPms();
    
    public Result notifyAlarmThreshold(List<Map<String, String>> updateAlarmbeans);
    
    public boolean notifyAlarmConfigUpdate(String key, Map<String, String> hostConfig);
    
    Result heartBeat();
    
    /**
     * One map groups several MonitorReportBasic entries per key; the other holds one per key.
     */
    Map<String, List<MonitorReportBasic>> getMonitorReportBasicsMap();
    
    Map<String, MonitorReportBasic>  getMonitorReportBasicMap();
    
    /**
     * The report queries return ReportData lists directly rather than a Result.
     */
    List<ReportData> queryMonitorReportData(MonitorReportBeen mBeen);
    
    List<ReportData> queryMonitorReportPointData(MonitorReportBeen mBeen);
    
    List<ReportData> queryMonitorReportIncrementData(MonitorReportBeen mBeen);

    public boolean initalarmCacheMap();
    
    public boolean notifyAlarmClean(List<AlarmCleanModel> cleanModels);

    public String getMonitorConfig();

    /**
     * Takes the same codes and time range as the resource queries, but a list of MetricInfo.
     */
    Result queryHostReportDatas(int nodeType, int metricTypeInt, List<MetricInfo> metricInfos, long startTime,
            long endTime, int datatype);
    
    /**
     * Takes the same type and value list as the adapters' maintenance-mode notice.
     */
    boolean notifyAlarmCleanforMaintenanceMode(String type, List<String> valueList);
}
