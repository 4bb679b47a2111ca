/*
 * Wraps a remote PMS monitoring service behind one process-wide object. Each remote call and its
 * Result wrapper becomes a plain map, list, string or status code for callers. The service proxy
 * and the metric catalogue are built lazily under the class lock and are then read without locking
 * through volatile fields. Report definitions are cached in a static map on first use. Most query
 * methods follow one path: reject empty input, call the proxy, treat an exception, a null Result
 * or a non-zero error code as failure, then cast the payload to the expected shape. Most failures
 * are logged and returned as null or an empty value, while the two alarm-clean notifications let
 * exceptions through.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.MonitorFilterUtils;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.IPmsService;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.MetricVsnInfoBean;
import com.zennorex.extern.pms.MonitorPluginDataBean;
import com.zennorex.extern.pms.ReportMetricInfoBean;
import com.zennorex.extern.pms.Result;
import com.zennorex.extern.pms.been.parse.AlarmCleanModel;
import com.zennorex.extern.pms.been.parse.MonitorReportAlarm;
import com.zennorex.extern.pms.been.parse.MonitorReportAttribute;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.extern.pms.been.parse.MonitorReportBeen;
import com.zennorex.extern.pms.been.parse.ReportData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.wcc.framework.AppProperties;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * Fetches monitor data through the PMS interface and returns it as maps or lists.
 */
@Component
public class MonitorPmsService {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorPmsService.class);
    
    /**
     * Eagerly created shared instance handed out by getInstance. The private constructor keeps
     * other classes from calling new.
     */
    private static MonitorPmsService instance = new MonitorPmsService();
    
    // property keys of the PMS service address
    private static final String MONITORIPPROPERTY = "monitor_ip";
    
    private static final String MONITORPORTPROPERTY = "monitor_port";
    
    /**
     * Sentinel that getIntervalByMetric returns when the catalogue is empty or lacks the metric.
     * Callers must test for it before using the result as a period.
     */
    private static final int INVALID_INTERVAL = -1;
    
    /**
     * Type codes sent to the service's getMetricInfo. initMetricInfo queries dynamic, then static,
     * then realtime, so when a metric name appears under more than one code, the realtime entry is
     * the one kept.
     */
    private static final String METRICTYPE_REALTIME = "3";

    private static final String METRICTYPE_STATIC = "2";

    private static final String METRICTYPE_DYNAMIC = "1";
    
    /**
     * Error code a Result must carry to count as success. The notify methods also return it when
     * the remote call reports true.
     */
    private static final int RES_CODE_SUCCESS = 0;

    /**
     * Report definitions keyed by report table name, shared by all instances. They are loaded on
     * the first call that finds this null or empty. An empty load counts as not loaded, so the
     * next call fetches again.
     */
    private static Map<String, MonitorReportBasic> monitorReportBasicMap = null;

    /**
     * Metric catalogue keyed by metric name. It is volatile so that the map published by
     * initMetricInfo is seen by readers that return before reaching the lock in getMetricInfo.
     */
    private volatile Map<String, MetricVsnInfoBean> metricMap = null;
    
    /**
     * Remote proxy, assigned only inside initialPmsService under the class lock. It stays null
     * after a failed lookup, so the next getPmsService call tries the lookup again.
     */
    private volatile IPmsService pmsService = null;
    
    private MonitorPmsService()
    {
        
    }
    
    /**
     * Get the singleton instance.
     * 
     * @return the instance
     */
    public static MonitorPmsService getInstance()
    {
        return instance;
    }
    
    /**
     * Get the PMS service, initializing it on first use.
     * 
     * @return the PMS service, or null if initialization failed
     */
    public IPmsService getPmsService()
    {
        LOG.debug("enter get pms service.");
        // Double-checked locking: only the first callers synchronize, later calls return directly.
        if (pmsService != null) {
            return pmsService;
        }
        
        // Locks the class object, the same monitor getMetricInfo uses. Java monitors are
        // reentrant, so initMetricInfo can call getPmsService while its caller already holds this
        // lock without deadlocking.
        synchronized (MonitorPmsService.class)
        {
            // Checked again inside the lock so that callers who waited behind a successful
            // initializer do not do a second lookup.
            if (pmsService == null)
            {
                initialPmsService();
            }
        }
        
        LOG.debug("exit get pms service.");
        // Can still be null when the lookup failed. Callers that dereference it get a
        // NullPointerException, which most query methods catch and turn into a null return.
        return pmsService;
    }
    
    /**
     * Initialize the PMS interface. A failure only means that no PMS data can be fetched afterwards.
     */
    private void initialPmsService()
    {
        LOG.info("Enter initialPmsService.");
        
        // The address and port are read from application properties anew on each attempt. A failed
        // lookup leaves the field null rather than throwing.
        pmsService = (IPmsService) ServiceProxyFactory.lookup(IPmsService.class,
            AppProperties.get(MONITORIPPROPERTY), AppProperties.getAsInt(MONITORPORTPROPERTY), false);
        if (null == pmsService)
        {
            LOG.error("No real time data can be getted, for initialing PMS Service failure.");
            return;
        }
        
        LOG.info("Succeed to initialPmsService.");
    }

    /**
     * Get the PMS metric info.
     * 
     * @return metric info by metric name
     */
    public Map<String, MetricVsnInfoBean> getMetricInfo()
    {
        LOG.debug("Enter get metric info.");

        // An empty map counts as not loaded. If the service yields no metrics at all, every call
        // goes through the lock and repeats all three remote queries.
        if (MapUtils.isNotEmpty(metricMap)) {
            return metricMap;
        }

        synchronized (MonitorPmsService.class) {
            if (MapUtils.isEmpty(metricMap)) {
                // Runs under the class lock, so concurrent first callers cause only one load. A
                // failed load leaves metricMap unchanged.
                initMetricInfo();
            }
        }
        LOG.debug("Succeed get metric info, metricMap = {}.", metricMap);
        // Can still be null when no load has succeeded. The callers in this class test it with
        // MapUtils.isEmpty, which treats null as empty.
        return metricMap;
    }

    /**
     * Builds the catalogue from three remote calls into a local map and assigns it only at the
     * end. Any exception aborts the whole load, so no partial catalogue is published; the warning
     * is logged and the next getMetricInfo call retries. Examples are a null proxy, a payload that
     * is not a map, or a null payload passed to putAll.
     */
    private void initMetricInfo() {
        try {
            LOG.info("Start to init pms metric info.");

            Map<String, MetricVsnInfoBean> pmsMetricMap = new HashMap<String, MetricVsnInfoBean>();
            // query each metric type separately
            Result result = this.getPmsService().getMetricInfo(METRICTYPE_DYNAMIC);
            LOG.debug("get dynamic metrict result is {}.", result);
            // A null Result skips only that type code, so a published catalogue can hold fewer
            // than all three sets.
            if (null != result) {
                // putAll replaces existing keys. For example, a metric returned for both the
                // dynamic and the realtime code ends up with the realtime bean, because that call
                // runs last.
                pmsMetricMap.putAll((Map<? extends String, ? extends MetricVsnInfoBean>) result.getObject());
            }

            result = this.getPmsService().getMetricInfo(METRICTYPE_STATIC);
            LOG.debug("get static metrict result is {}.", result);
            if (null != result) {
                pmsMetricMap.putAll((Map<? extends String, ? extends MetricVsnInfoBean>) result.getObject());
            }

            result = this.getPmsService().getMetricInfo(METRICTYPE_REALTIME);
            LOG.debug("get realtime metrict result is {}.", result);
            if (null != result) {
                pmsMetricMap.putAll((Map<? extends String, ? extends MetricVsnInfoBean>) result.getObject());
            }

            // publish the fully built map at once so readers never see a partly filled map
            metricMap = pmsMetricMap;
            // Logs only the number of entries, not the map contents.
            LOG.info("Init pms metric info succeed, metricMap = {}.", metricMap.size());
        } catch (Exception e) {
            LOG.warn("Failed to init pms metric info for exception {}.", e);
        }
    }

    /**
     * Real time Report Data Get according to HostName List and Metric List.
     * 
     * @param hostNameList   HostName List
     * @param metricInfos        Metric List
     * @return Real time Monitor Data Map List
     *      key: HostName  value: Real time Data List  
     */
    public List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeBeanDataList(List<String> hostNameList, List<MetricInfo> metricInfos)
    {
        // Only the metric list is required. The host list is passed through unchecked, even when
        // null or empty.
        if (CollectionUtils.isEmpty(metricInfos)) {
            LOG.error("queryRealTimeBeanDataList failed for metricList is null.");
            return null;
        }
        LOG.debug("Enter queryRealTimeBeanDataList, hostNameList = {}, metricList = {}.", hostNameList, metricInfos);
        
        Result result;
        try
        {
            // One remote call covers all hosts. A null proxy throws here and is reported as null,
            // like any other failure.
            result = this.getPmsService().queryMultiRealTimeDataList(hostNameList, metricInfos);
        }
        catch (Exception e)
        {
            LOG.error("Query realTime monitor data from PMS fail.", e);
            return null;
        }
        
        if (result == null)
        {
            LOG.error("Query realTime monitor data from PMS fail for result is null.");
            return null;
        }
        
        // Any non-zero code is a failure. The code is only logged, so callers see null and cannot
        // tell it apart from the other failure paths.
        if (RES_CODE_SUCCESS != result.getErrorCode())
        {
            LOG.error("Query host's realTime data from PMS fail, ReturnCode is {}.", result.getErrorCode());
            return null;
        }
        
        List<Map<String, List<BaseMetricInfoBean>>> resultList;
        try
        {
            // Generic types are erased, so this cast checks only that the payload is a List; wrong
            // element types surface later where entries are read. A payload that is not a List is
            // logged and gives null.
            resultList = (List<Map<String, List<BaseMetricInfoBean>>>) result.getObject();
        }
        catch (Exception e)
        {
            LOG.error("queryRealTimeBeanDataList failed for result getObject Failed.", e);
            return null;
        }
        LOG.debug("Succeed to query multi host real time data, result = {}.", resultList);
        // The multi-host result passes through MonitorFilterUtils.filternewestMonitorBean. The
        // single-node query below returns the service payload without this step.
        return MonitorFilterUtils.filternewestMonitorBean(resultList);
    }

    /**
     * Query real time metric data of a node.
     * 
     * @param nodeName   Node Name
     * @param metricInfos   Metric List
     * @return Real time Monitor Data Map
     *      key: MetricName  value: date Data List  
     */
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeBeanData(String nodeName, List<MetricInfo> metricInfos)
    {
        // Every early failure path returns this empty map rather than null. On success the service
        // payload replaces it as is.
        Map<String, List<BaseMetricInfoBean>> resultData = new HashMap<String, List<BaseMetricInfoBean>>();
        
        if (CollectionUtils.isEmpty(metricInfos))
        {
            LOG.error("queryRealTimeBeanDataList failed for metricList is null.");
            return resultData;
        }
        
        LOG.debug("Enter queryRealTimeBeanDataList, nodeName = {}, metricList = {}.", nodeName, metricInfos);
        
        Result result;
        try
        {
            // Single-node variant whose result is keyed by metric name rather than by host.
            result = this.getPmsService().queryMultiRealTimeData(nodeName, metricInfos);
        }
        catch (Exception e)
        {
            LOG.error("Failed to query realTime data from PMS.", e);
            return resultData;
        }
        
        if (result == null)
        {
            LOG.error("Query realTime monitor data from PMS fail for result is null");
            return resultData;
        }
        
        if (RES_CODE_SUCCESS != result.getErrorCode())
        {
            LOG.error("Query host's realTime data from PMS fail, result's ReturnCode is {}.", result.getErrorCode());
            return resultData;
        }
        
        // This cast is outside any try, so a payload that is not a Map throws ClassCastException
        // to the caller instead of giving an empty map.
        resultData = (Map<String, List<BaseMetricInfoBean>>) result.getObject();
        LOG.debug("The query result data are {}.", resultData);
        return resultData;
    }

    /**
     * Real time Report Data List Get according to Fuzzy HostName List and Metric List.
     * 
     * @param fuzzyConditionList Fuzzy HostName List
     * @param metricInfos         Metric List
     * @return Real Time Monitor Data Map List
     *      key: HostName  value: Real time Data List  
     */
    public List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeDataByFuzzyNode(
        List<String> fuzzyConditionList, List<MetricInfo> metricInfos)
    {
        // Both lists are required here, unlike queryRealTimeBeanDataList, which accepts any host
        // list. Either list being empty returns null without a remote call.
        if (CollectionUtils.isEmpty(fuzzyConditionList) || CollectionUtils.isEmpty(metricInfos))
        {
            LOG.error("queryRealTimeDataByFuzzyNode failed for fuzzyConditionList or metricList is null.");
            return null;
        }
        LOG.debug("Enter queryRealTimeDataByFuzzyNode, fuzzyConditionList = {}, metricList = {}.", fuzzyConditionList,
            metricInfos);
        
        Result result;
        try
        {
            result = this.getPmsService().queryMultiRealTimeDataByFuzzyNode(fuzzyConditionList, metricInfos);
        }
        catch (Exception e)
        {
            LOG.error("Query realTime monitor data from PMS fail. ", e);
            return null;
        }
        
        if (result == null)
        {
            LOG.error("Query realTime monitor data from PMS fail for result is null");
            return null;
        }
        
        if (RES_CODE_SUCCESS != result.getErrorCode())
        {
            LOG.error("Query host's realTime data from PMS fail, result's ReturnCode is {}.", result.getErrorCode());
            return null;
        }
        
        List<Map<String, List<BaseMetricInfoBean>>> resultList;
        try
        {
            // Same erasure rule as in queryRealTimeBeanDataList: only the List type is checked
            // here.
            resultList = (List<Map<String, List<BaseMetricInfoBean>>>) result.getObject();
        }
        catch (Exception e)
        {
            LOG.error("queryRealTimeDataByFuzzyNode failed for result getObject Failed.", e);
            return null;
        }
        LOG.debug("Succeed to query fuzzy condition real time data, resultList = {}.", resultList);
        // Returns the same shape as queryRealTimeBeanDataList, and the same filter is applied.
        return MonitorFilterUtils.filternewestMonitorBean(resultList);
    }

    /**
     * History Report Data List Get according to HostName List and Metric List.
     * 
     * @param hostName       HostName List
     * @param metricInfos         Metric List
     * @param startTime   Start Time
     * @param endTime     End Time
     * @return History Monitor Data Map
     *      key: HostName  value: history Data List  
     */
    public Map<String, List<BaseMetricInfoBean>> queryHistoryDataList(int interval, List<String> hostName,
        List<MetricInfo> metricInfos, long startTime, long endTime)
    {
        // Only an empty metric list is rejected. The interval, host list and time range go to the
        // service as given.
        if (CollectionUtils.isEmpty(metricInfos)) {
            LOG.error("queryHistoryDataList fail for parameters is null. metricList = {}.", metricInfos);
            return null;
        }
        
        LOG.debug(String.format(Locale.ENGLISH, "Enter queryHistoryDataList, interval = %s, hostNameList = %s, metricList = %s, startTime = %s, endTime = %s.", interval, hostName, metricInfos, startTime, endTime));

        Result result;
        try {
            result = this.getPmsService().queryMultiHistoryBeanData(interval, hostName, metricInfos, startTime, endTime);
        }
        catch (Exception e) {
            LOG.error("Query monitor data from PMS fail.", e);
            return null;
        }
        
        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result is null.");
            return null;
        }
        
        if (RES_CODE_SUCCESS != result.getErrorCode())
        {
            LOG.error("Query host's realTime data from PMS fail, result's ReturnCode is {}.", result.getErrorCode());
            return null;
        }

        Map<String, List<BaseMetricInfoBean>> resultMap = null;
        try
        {
            // A payload that is not a Map is logged and leads to a null return. Unlike the
            // real-time list queries, history data is returned without the filter step.
            resultMap = (Map<String, List<BaseMetricInfoBean>>) result.getObject();
        }
        catch (Exception e)
        {
            LOG.error("queryHistoryDataList failed for result getObject Failed.", e);
        }
        LOG.debug("Succeed queryHistoryDataList, result = {}.", result);
        return resultMap;
    }

    /**
     * provide History Report Data Get according to MonitorPluginBean
     * 
     * @param monitorPluginDataBean       monitorPluginDataBean
     * @param requestType   requestType
     * @return Real histroy Monitor Data Map
     *      key: HostName  value: history Data List  
     */
    public Map<String, List<BaseMetricInfoBean>> queryCalHistoryBeanData(MonitorPluginDataBean monitorPluginDataBean, int requestType)
    {
        // The bean must not be null. Its getters are called inside the try, so a null bean is
        // logged as a PMS failure and yields null.
        LOG.debug("Enter queryCalHistoryBeanData, monitorPluginDataBean is {}, requestType is {}.", monitorPluginDataBean, requestType);
        Result result;
        try
        {
            LOG.debug("queryCalHistoryBeanData parameters is metricList={},startTime={},endTime={}", monitorPluginDataBean.getMetricList(), monitorPluginDataBean.getStartTime(), monitorPluginDataBean.getEndTime());
            // Changes the caller's bean in place: its host list is replaced by a new empty list
            // before the call. Any hosts the caller set are discarded, and the change stays
            // visible after return.
            monitorPluginDataBean.setHostList(new ArrayList<String>());
            result = this.getPmsService().queryCalHistoryBeanData(monitorPluginDataBean, requestType);
        }
        catch (Exception e)
        {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
        
        if (result == null)
        {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }
        
        if (RES_CODE_SUCCESS != result.getErrorCode())
        {
            // A non-zero code is logged only at debug level here, while the list queries log it as
            // an error.
            LOG.debug("Query host's history data from PMS fail, result's ReturnCode is {}", result.getErrorCode());
            return null;
        }
        
        // The cast is outside any try. A payload that is not a Map throws ClassCastException to
        // the caller rather than giving null.
        return (Map<String, List<BaseMetricInfoBean>>) result.getObject();
    }

    /**
     * provide Real time Report Data Get according to MonitorPluginBean
     * 
     * @param monitorPluginDataBean       monitorPluginDataBean
     * @param requestType   requestType
     * @return Real time Monitor Data Map
     *      key: HostName  value: Real time Data List  
     */
    public Map<String, List<BaseMetricInfoBean>> queryCalRealTimeBeanData(MonitorPluginDataBean monitorPluginDataBean, int requestType)
    {
        LOG.debug("Enter queryCalRealTimeBeanData, monitorPluginDataBean is {}, requestType is {}.", monitorPluginDataBean, requestType);
        Result result;
        try
        {
            LOG.debug("queryCalRealTimeBeanData parameters is metricList={},startTime={},endTime={}", monitorPluginDataBean.getMetricInfos(), monitorPluginDataBean.getStartTime(), monitorPluginDataBean.getEndTime());
            // Same in-place reset of the caller's host list as in queryCalHistoryBeanData.
            monitorPluginDataBean.setHostList(new ArrayList<String>());
            result = this.getPmsService().queryCalRealTimeBeanData(monitorPluginDataBean, requestType);
        }
        catch (Exception e)
        {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
        
        if (result == null)
        {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }
        
        if (RES_CODE_SUCCESS != result.getErrorCode())
        {
            LOG.debug("Query host's realTime data from PMS fail, result's ReturnCode is {}", result.getErrorCode());
            return null;
        }
        
        LOG.debug("Leave queryCalRealTimeBeanData, result = {}.", result);
        // Same uncaught cast behavior as queryCalHistoryBeanData.
        return (Map<String, List<BaseMetricInfoBean>>) result.getObject();
    }
    
    /**
     * Get the collect period of a metric.
     * 
     * @param metric metric name
     * @return the period, or INVALID_INTERVAL if unknown
     */
    public int getIntervalByMetric(String metric)
    {
        // Triggers the lazy catalogue load on first use. This call can therefore block on the
        // class lock and make three remote calls.
        Map<String, MetricVsnInfoBean> metricInfoMap = getMetricInfo();
        if (MapUtils.isEmpty(metricInfoMap))
        {
            LOG.error("Get metric collect time fail for metricMap is null.");
            return INVALID_INTERVAL;
        }
        
        // The catalogue is a HashMap built by initMetricInfo. A null or unknown metric name gives
        // null here, and so INVALID_INTERVAL.
        MetricVsnInfoBean metricInfoBean = metricInfoMap.get(metric);
        if (null == metricInfoBean)
        {
            LOG.error("Get metric collect time fail for metricInfoBean is null, metric={}", StringHelper.replaceBlank(metric));
            return INVALID_INTERVAL;
        }
        
        // Returned as stored in the catalogue bean, with no unit conversion.
        return metricInfoBean.getPeriod();
    }

    /**
     * Query history data by a fuzzy host name.
     *
     * @param interval Time granularit
     * @param hostName HostName
     * @param metricInfos Metric List
     * @param startTime Start Time
     * @param endTime End Time
     * @return Map<String, List<BaseMetricInfoBean>> History Report Data Map for HostName
     */
    public Map<String, List<BaseMetricInfoBean>> queryHistoryDataByFuzzyHostName(int interval, String hostName,
        List<MetricInfo> metricInfos, long startTime, long endTime)
    {
        // If an empty metric list gets past this check, the de-duplicated list below is empty too.
        // The method then returns null before any remote call.
        if (ValidateUtil.isNull(hostName, metricInfos))
        {
            LOG.error("Failed to query history beanData for parameters are null.");
            return null;
        }

        LOG.info(String.format(Locale.ENGLISH, "Enter queryHistoryDataByFuzzyHostName, interval = %s, fuzzyHostName =%s, metricList = %s, startTime = "
                        + "%s, endTime = %s.", interval, StringHelper.replaceBlank(hostName), metricInfos, startTime, endTime));
        Map<String, List<BaseMetricInfoBean>> monitorData;

        // remove duplicate metrics
        List<MetricInfo> listWithoutRepeat = new ArrayList<MetricInfo>(new HashSet<MetricInfo>(metricInfos));

        // De-duplication relies on MetricInfo's equals and hashCode and drops the caller's order.
        // For example, [cpu, mem, cpu] becomes two entries in an order set by the hash set.
        if(CollectionUtils.isEmpty(listWithoutRepeat))
        {
            LOG.warn("List without dup is empty, and no need to call pms api.");
            return null;
        }

        Result result;
        try {
            LOG.info(String.format(Locale.ENGLISH, "queryHistoryBeanDataByFuzzyNode parameters is interval = %s, metricList = %s, " +
                "startTime = %s, endTime = %s.", interval, listWithoutRepeat, startTime, endTime));
            // Only the de-duplicated list is sent, so the service never receives two MetricInfo
            // objects that are equal.
            result = this.getPmsService().queryMultiHistoryBeanDataByFuzzyNode(interval, hostName, listWithoutRepeat, startTime, endTime);
        }
        catch (Exception e)
        {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }

        if (result == null)
        {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }

        if (RES_CODE_SUCCESS != result.getErrorCode())
        {
            LOG.warn("Query data from PMS fail, result's ReturnCode is {}.", result.getErrorCode());
            return null;
        }

        // Cast outside any try: a payload that is not a Map throws to the caller.
        monitorData = (Map<String, List<BaseMetricInfoBean>>) result.getObject();

        // An empty or null payload counts as a failure. Callers therefore get either null or a
        // non-empty map, never an empty one.
        if (MapUtils.isEmpty(monitorData))
        {
            LOG.warn("QueryHistoryDataByFuzzyHostName return null, The param is metricList={}, startTime={}, endTime={}.",
                    listWithoutRepeat, startTime, endTime);
            return null;
        }

        return monitorData;
    }
    
    /**
     * Get the metric ID of a metric.
     *
     * @param metricName  metric name
     * @return  metric ID, or an empty string if unknown
     */
    public String getMetricIDByMetricName(String metricName)
    {
        // Loads the catalogue lazily, like getIntervalByMetric. An empty catalogue and an unknown
        // name both give an empty string, so the result alone does not tell the two cases apart.
        Map<String, MetricVsnInfoBean> metricInfoMap = getMetricInfo();
        LOG.debug("metricInfoMap is {}.", metricInfoMap);
        if (MapUtils.isEmpty(metricInfoMap))
        {
            LOG.error("Get metricID fail for metricInfoMap is null, metricName = {}", metricName);
            return "";
        }
        
        MetricVsnInfoBean metricInfoBean = metricInfoMap.get(metricName);
        if (null == metricInfoBean)
        {
            LOG.error("Get metricID fail for metricInfoBean is null, metricName = {}", metricName);
            return "";
        }
        
        // Returns the bean's extend6 value as stored.
        return metricInfoBean.getExtend6();
    }

    /**
     * Fetches the whole map from the service on every call, without using monitorReportBasicMap.
     * Any exception is logged and returns null; this includes a null proxy or a null map.
     */
    public List<MonitorReportBasic> getMonitorReportBasics(String serviceName) {
        try {
            return this.getPmsService().getMonitorReportBasicsMap().get(serviceName);
        }
        catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
    }

    /**
     * Collects the alarm settings of every non-key attribute across all cached reports into one
     * map keyed by attribute name, skipping attributes without an alarm. Keys are attribute names
     * only. When two reports have attributes with the same name, one alarm survives, and HashMap
     * iteration order decides which.
     */
    public Map<String, MonitorReportAlarm> getReportAttributeAlarm() {
        if (MapUtils.isEmpty(monitorReportBasicMap)) {
            try {
                // Loads the shared cache only when it is null or empty. A failure here returns
                // null and leaves the cache for the next call to retry.
                monitorReportBasicMap = this.getPmsService().getMonitorReportBasicMap();
            } catch (Exception e) {
                LOG.error("Query monitor data from PMS fail : ", e);
                return null;
            }
        }

        Map<String, MonitorReportAlarm> resultMap= new HashMap<>();
        for (Map.Entry<String, MonitorReportBasic> entry : monitorReportBasicMap.entrySet()) {
            MonitorReportBasic monitorReportBasic = entry.getValue();
            for (MonitorReportAttribute monitorReportAttribute : monitorReportBasic.getAttributes()
                .getMonitorReportAttributes()) {
                // Key-object attributes never contribute; only non-key attributes are considered.
                if (!monitorReportAttribute.isKeyObject()) {
                    MonitorReportAlarm monitorReportAlarm = monitorReportAttribute.getMonitorReportAlarm();
                    if (monitorReportAlarm == null) {
                        continue;
                    }
                    resultMap.put(monitorReportAttribute.getName(), monitorReportAlarm);
                }
            }
        }
        LOG.debug("Success to getReportAttributeAlarm date = {}", resultMap);
        return resultMap;
    }

    /**
     * Builds the same alarm data as getReportAttributeAlarm, but first grouped by each report's
     * service. Attributes with the same name in different services stay apart.
     */
    public Map<String, Map<String, MonitorReportAlarm>> getReportAttributeAlarmWithService() {
        if (MapUtils.isEmpty(monitorReportBasicMap)) {
            try {
                monitorReportBasicMap = this.getPmsService().getMonitorReportBasicMap();
            } catch (Exception e) {
                LOG.error("Query monitor data from PMS fail : ", e);
                return null;
            }
        }

        Map<String, Map<String, MonitorReportAlarm>> monitorResultMap = new HashMap<>();
        for (Map.Entry<String, MonitorReportBasic> entry : monitorReportBasicMap.entrySet()) {
            MonitorReportBasic monitorReportBasic = entry.getValue();
            Map<String, MonitorReportAlarm> tmpMap = new HashMap<>();
            for (MonitorReportAttribute attribute : monitorReportBasic.getAttributes().getMonitorReportAttributes()) {
                if (!attribute.isKeyObject()) {
                    MonitorReportAlarm monitorReportAlarm = attribute.getMonitorReportAlarm();
                    if (monitorReportAlarm == null) {
                        continue;
                    }
                    tmpMap.put(attribute.getName(), monitorReportAlarm);
                }
            }
            // A report with no alarmed attribute adds nothing, so a service appears only if at
            // least one of its reports has one. Reports of one service are merged. For example,
            // reports A and B of service S give one inner map holding both sets of attributes, and
            // the report iterated later replaces entries with the same name.
            if (!MapUtils.isEmpty(tmpMap)) {
                if (monitorResultMap.containsKey(monitorReportBasic.getServiceOfMetric())) {
                    monitorResultMap.get(monitorReportBasic.getServiceOfMetric()).putAll(tmpMap);
                } else {
                    monitorResultMap.put(monitorReportBasic.getServiceOfMetric(), tmpMap);
                }
            }
        }
        LOG.debug("Success to getReportAttributeAlarmWithService data = {}", monitorResultMap);
        return monitorResultMap;
    }

    /**
     * Returns the service's map on each call, with no caching or copying in this method. Failures
     * give null.
     */
    public Map<String, List<MonitorReportBasic>> getMonitorReportBasicsMap() {
        try {
            return this.getPmsService().getMonitorReportBasicsMap();
        }
        catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
    }

    /**
     * Uses the shared report cache. An unknown table name and a failed cache load both return
     * null.
     */
    public String getReportCollectPeriod(String tableName) {
        if (MapUtils.isEmpty(monitorReportBasicMap)) {
            try {
                monitorReportBasicMap = this.getPmsService().getMonitorReportBasicMap();
            } catch (Exception e) {
                LOG.error("Query monitor data from PMS fail : ", e);
                return null;
            }
        }

        MonitorReportBasic monitorReportBasic = monitorReportBasicMap.get(tableName);
        return monitorReportBasic == null ? null : monitorReportBasic.getCollectPeriod();
    }

    /**
     * Returns the names of the named report's key-object attributes, minus the one matching its
     * support-menu name. An unknown table gives an empty list, while a failed cache load gives
     * null.
     */
    public List<String> getAttributeTrueWithoutMenu(String tableName) {
        if (MapUtils.isEmpty(monitorReportBasicMap)) {
            try {
                monitorReportBasicMap = this.getPmsService().getMonitorReportBasicMap();
            } catch (Exception e) {
                LOG.error("Query monitor data from PMS fail : ", e);
                return null;
            }
        }

        MonitorReportBasic monitorReportBasic = monitorReportBasicMap.get(tableName);
        return getAttributeTrueWithoutMenu(monitorReportBasic);
    }

    /**
     * StringUtils.equals handles null, so a report with no support menu keeps all its key-object
     * attributes. For example, key attributes host and disk with support menu host give [disk].
     */
    private static List<String> getAttributeTrueWithoutMenu(MonitorReportBasic monitorReportBasic) {
        List<String> attributeTrue = new ArrayList<String>();
        if (monitorReportBasic != null) {
            for (MonitorReportAttribute attributes : monitorReportBasic.getAttributes()
                .getMonitorReportAttributes()) {
                if (attributes.isKeyObject() && !StringUtils.equals(monitorReportBasic.getSupportMenu(),
                    attributes.getName())) {
                    attributeTrue.add(attributes.getName());
                }
            }
        }
        return attributeTrue;
    }

    /**
     * Counterpart of getAttributeTrueWithoutMenu that returns the non-key attribute names. An
     * unknown table gives an empty list, and a failed cache load gives null.
     */
    public List<String> getReportAttributeFalse(String tableName) {
        if (MapUtils.isEmpty(monitorReportBasicMap)) {
            try {
                monitorReportBasicMap = this.getPmsService().getMonitorReportBasicMap();
            } catch (Exception e) {
                LOG.error("Query monitor data from PMS fail : ", e);
                return null;
            }
        }

        MonitorReportBasic monitorReportBasic = monitorReportBasicMap.get(tableName);
        return getReportAttributeFalse(monitorReportBasic);
    }

    private static List<String> getReportAttributeFalse(MonitorReportBasic monitorReportBasic) {
        List<String> attributeFalse = new ArrayList<String>();
        if (monitorReportBasic != null) {
            for (MonitorReportAttribute attributes : monitorReportBasic.getAttributes()
                .getMonitorReportAttributes()) {
                if (!attributes.isKeyObject()) {
                    attributeFalse.add(attributes.getName());
                }
            }
        }
        return attributeFalse;
    }

    /**
     * Walks the same attribute collection as getReportAttributes, so for an ordered collection
     * titles and names line up by index. A null report gives an empty list.
     */
    public static List<String> getReportAttributeTitles(MonitorReportBasic monitorReportBasic) {
        List<String> attributeTitles = new ArrayList<String>();
        if (monitorReportBasic != null) {
            for (MonitorReportAttribute attributes : monitorReportBasic.getAttributes()
                .getMonitorReportAttributes()) {
                attributeTitles.add(attributes.getTitle());
            }
        }
        return attributeTitles;
    }

    /**
     * Includes every attribute, key or not, unlike the two private filters above.
     */
    public static List<String> getReportAttributes(MonitorReportBasic monitorReportBasic) {
        List<String> attributes = new ArrayList<String>();
        if (monitorReportBasic != null) {
            for (MonitorReportAttribute attributeList : monitorReportBasic.getAttributes()
                .getMonitorReportAttributes()) {
                attributes.add(attributeList.getName());
            }
        }
        return attributes;
    }

    /**
     * Range query: the start and end are set on the bean built by getMonitorReportBeen. A failure
     * and an empty or null result both give a new empty list, never null. The point and increment
     * queries, by contrast, return null on failure.
     */
    public List<ReportData> queryReportDatas(int clusterId, String tableName, long startTime, long endTime,
        String objects, String serviceName)
    {
        MonitorReportBeen monitorReportBeen = getMonitorReportBeen(clusterId, tableName, objects, serviceName);
        monitorReportBeen.setStartTime(startTime);
        monitorReportBeen.setEndTime(endTime);
        try {
            List<ReportData> resultList = this.getPmsService().queryMonitorReportData(monitorReportBeen);
            if (!CollectionUtils.isEmpty(resultList)) {
                return resultList;
            }
        }
        catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return new ArrayList<>();
        }

        return new ArrayList<>();
    }

    /**
     * Fills only the fields shared by all three report queries. Each caller then sets its own time
     * fields before sending.
     */
    private MonitorReportBeen getMonitorReportBeen(int clusterId, String tableName, String objects,
        String serviceName) {
        MonitorReportBeen monitorReportBeen = new MonitorReportBeen();
        monitorReportBeen.setClusterId(clusterId);
        monitorReportBeen.setServiceName(serviceName);
        monitorReportBeen.setReportName(tableName);
        monitorReportBeen.setKeyObjects(objects);
        return monitorReportBeen;
    }

    /**
     * Point query at a single time. The service's list is returned as is, and any exception yields
     * null.
     */
    public List<ReportData> queryReportData(int clusterId, String tableName, long time, String objects, String serviceName)
    {
        MonitorReportBeen monitorReportBeen = getMonitorReportBeen(clusterId, tableName, objects, serviceName);
        monitorReportBeen.setTime(time);
        try {
            return this.getPmsService().queryMonitorReportPointData(monitorReportBeen);
        }
        catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
    }


    /**
     * Overload taking a time and a period instead of a range. It calls a different service method
     * and returns null rather than an empty list on failure.
     */
    public List<ReportData> queryReportDatas(int clusterId, String tableName, long time, int period, String objects, String serviceName)
    {
        MonitorReportBeen monitorReportBeen = getMonitorReportBeen(clusterId, tableName, objects, serviceName);
        monitorReportBeen.setTime(time);
        monitorReportBeen.setPeriod(period);
        try {
            return this.getPmsService().queryMonitorReportIncrementData(monitorReportBeen);
        }
        catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
    }

    /**
     * Get host data based on parameters.
     * 
     * @param interval
     * @param hostNum
     * @param metric
     * @param startTime
     * @param endTime
     * @param dealType
     * 
     * @return List<ReportMetricInfoBean>   history metric data
     */
    public List<ReportMetricInfoBean> queryHistoryResourceDataList(int interval, int hostNum, MetricInfo metric,
        long startTime, long endTime, int dealType)
    {
        // Only the metric name is checked. hostNum, dealType, the interval and the times go to the
        // service unchanged.
        if (StringUtils.isEmpty(metric.getMetricName()))
        {
            LOG.error("queryHistoryDataList fail for parameters is null. metric = {}.", metric);
            return null;
        }
        LOG.debug(
            "Enter queryHistoryDataList, interval = {}, hostNum = {}, metric = {}, startTime = {}, endTime = {}.",
            interval,
            hostNum,
            metric,
            startTime,
            endTime);

        Result result;
        try
        {
            result =
                this.getPmsService().queryHistoryResourceData(interval, hostNum, metric, startTime, endTime, dealType);
        }
        catch (Exception e)
        {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }

        if (result == null)
        {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }

        // A non-zero code is logged and turned into null. The code itself is not passed on.
        if (RES_CODE_SUCCESS != result.getErrorCode())
        {
            LOG.error("Query host's realTime data from PMS fail, ReturnCode is {}.", result.getErrorCode());
            return null;
        }

        List<ReportMetricInfoBean> historyResourceResultMap = null;
        try
        {
            // Erasure means only the List type is checked here. A payload of another type is
            // logged and returns null.
            historyResourceResultMap = (List<ReportMetricInfoBean>) result.getObject();
        }
        catch (Exception e)
        {
            LOG.error("queryHistoryDataList failed for result getObject Failed.", e);
        }
        return historyResourceResultMap;
    }

    /**
     * Multi-metric form of queryHistoryResourceDataList. It validates only that the list is not
     * empty and logs its entry at info level.
     */
    public List<ReportMetricInfoBean> queryHostReportDatas(int interval, int hostNum, List<MetricInfo> metrics,
        long startTime, long endTime, int dealType)
    {
        if (CollectionUtils.isEmpty(metrics))
        {
            LOG.error("metrics is empty.");
            return null;
        }
        LOG.info(
            "Enter queryHistoryDataList, interval = {}, hostNum = {}, metrics = {}, startTime = {}, endTime = {}.",
            interval,
            hostNum,
            metrics,
            startTime,
            endTime);

        Result result;
        try
        {
            result = this.getPmsService()
                .queryHostReportDatas(interval, hostNum, metrics, startTime, endTime, dealType);
        }
        catch (Exception e)
        {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }

        if (result == null)
        {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }

        if (RES_CODE_SUCCESS != result.getErrorCode())
        {
            LOG.error("Query host's realTime data from PMS fail, result's ReturnCode is {}.", result.getErrorCode());
            return null;
        }

        List<ReportMetricInfoBean> resultMap = null;
        try
        {
            resultMap = (List<ReportMetricInfoBean>) result.getObject();
        }
        catch (Exception e)
        {
            LOG.error("queryHistoryDataList failed for result getObject Failed.", e);
        }
        return resultMap;
    }

    /**
     * Get host data based on parameters.
     * 
     * @param interval
     * @param hostNum
     * @param metric
     * @param startTime
     * @param endTime
     * @param dealType
     * 
     * @return List<ReportMetricInfoBean>   real time metric data
     */
    public List<ReportMetricInfoBean> queryRealTimeResourceDataList(int interval, int hostNum, MetricInfo metric,
        long startTime, long endTime, int dealType)
    {
        // Same checks and result handling as queryHistoryResourceDataList, but it calls the
        // real-time resource query.
        if (StringUtils.isEmpty(metric.getMetricName()))
        {
            LOG.error("queryRealTimeDataList fail for parameters is null. metric = {}.", metric);
            return null;
        }

        LOG.debug("Enter queryRealTimeDataList, interval = {}, hostNum = {}, metric = {}, startTime = {}, endTime = {}.",
                interval,
                hostNum,
                metric,
                startTime,
                endTime);

        Result result;
        try {
            result = this.getPmsService().queryRealTimeResourceData(interval, hostNum, metric, startTime, endTime, dealType);
        }
        catch (Exception e)
        {
            LOG.error("Query monitor data from PMS fail.", e);
            return null;
        }

        if (result == null)
        {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }

        if (RES_CODE_SUCCESS != result.getErrorCode())
        {
            LOG.error("Query host's RealTime data from PMS fail, ReturnCode is {}.", result.getErrorCode());
            return null;
        }

        List<ReportMetricInfoBean> realTimeResultMap = null;
        try
        {
            realTimeResultMap = (List<ReportMetricInfoBean>) result.getObject();
        }
        catch (Exception e)
        {
            LOG.error("queryRealTimeDataList failed for result getObject Failed.", e);
        }

        return realTimeResultMap;
    }

    /**
     * Get host data based on monitorPluginBean and dealType.
     * 
     * @param monitorPluginDataBean
     * @param dealType
     * @return List<ReportMetricInfoBean>   real time metric data
     */
    public List<ReportMetricInfoBean> queryCalRealTimeResourceDataList(MonitorPluginDataBean monitorPluginDataBean, int dealType)
    {
        // No input check is made. A null bean goes straight to the service, and whatever that
        // throws is logged and returned as null.
        LOG.debug("Enter queryCalRealTimeResourceData, monitorPluginDataBean = {}, dealType = {}.", monitorPluginDataBean, dealType);
        Result result;
        try {
            result = this.getPmsService().queryCalRealTimeResourceData(monitorPluginDataBean, dealType);
        }
        catch (Exception e) {
            LOG.error("Query monitor data from PMS fail: ", e);
            return null;
        }

        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result is null");
            return null;
        }

        if (RES_CODE_SUCCESS != result.getErrorCode()) {
            LOG.error("Query host's RealTime data from PMS fail, ReturnCode is {}.", result.getErrorCode());
            return null;
        }

        List<ReportMetricInfoBean> resultMap = null;
        try {
            // A payload that is not a List is logged and returns null.
            resultMap = (List<ReportMetricInfoBean>) result.getObject();
        }
        catch (Exception e) {
            LOG.error("queryRealTimeDataList failed for result getObject Failed.", e);
        }

        return resultMap;
    }

    /**
     * Notify pms alarm clean with maintenance mode.
     * 
     * @param type kind of the values
     * @param valueList values to clean alarms for
     * @return 0 on success, 1 on failure
     */
    public int notifyAlarmCleanforMaintenanceMode(String type, List<String> valueList)
    {
        // Not wrapped in a try, so a null proxy or a remote exception reaches the caller instead
        // of becoming the failure code 1.
        boolean result = this.getPmsService().notifyAlarmCleanforMaintenanceMode(type, valueList);
        // true maps to 0 and false maps to 1.
        return result ? RES_CODE_SUCCESS : 1;
    }

    /**
     * Get host data based on MonitorPluginDataBean and DealType.
     * 
     * @param monitorPluginDataBean
     * @param dealType
     * @return List<ReportMetricInfoBean>   history metric data
     */
    public List<ReportMetricInfoBean> queryCalHistoryResourceDataList(MonitorPluginDataBean monitorPluginDataBean,
        int dealType)
    {
        LOG.debug("Enter queryCalHistoryResourceDataList, monitorPluginDataBean = {}, dealType = {}.", monitorPluginDataBean, dealType);
        Result result;
        try {
            // Like queryCalRealTimeResourceDataList, the bean is passed without any check, and
            // failures become null.
            result = this.getPmsService().queryCalHistoryResourceData(monitorPluginDataBean, dealType);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }

        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }

        if (RES_CODE_SUCCESS != result.getErrorCode()) {
            LOG.error("Query host's RealTime data from PMS fail, result's ReturnCode is {}.", result.getErrorCode());
            return null;
        }

        List<ReportMetricInfoBean> resultMap = null;
        try {
            // Only the List type is checked. A payload of another type is logged and yields null.
            resultMap = (List<ReportMetricInfoBean>) result.getObject();
        } catch (Exception e) {
            LOG.error("queryCalHistoryResourceDataList failed for result getObject Failed.", e);
        }

        return resultMap;
    }

    /**
     * Notify PMS to clean the given alarms.
     *
     * @param alarms alarms to clean
     * @return 0 on success, 1 on failure
     */
    public int notifyAlarmClean(List<AlarmCleanModel> alarms) {
        // Same mapping as notifyAlarmCleanforMaintenanceMode: true gives 0, false gives 1, and
        // exceptions propagate.
        boolean result = this.getPmsService().notifyAlarmClean(alarms);
        return result ? RES_CODE_SUCCESS : 1;
    }

    /**
     * Check whether PMS is configured to use OpenTSDB.
     *
     * @return true if the monitor config is OpenTSDB
     */
    public boolean isUsedOpenTSDB() {
        boolean monitorSwitch = false;
        try {
            // Reads the field directly rather than calling getPmsService, so this method never
            // starts initialization. It returns false until another call has created the proxy.
            if(pmsService == null) return monitorSwitch;
            String monitorConfig = this.pmsService.getMonitorConfig();
            // Exact, case-sensitive match against one literal. Any other value, including null,
            // leaves the flag false, and exceptions from the service also end in false.
            if ("OpenTSDB".equals(monitorConfig)) {
                monitorSwitch = true;
                LOG.info("The monitorConfig is {}", monitorConfig);
            }
        } catch (Exception e) {
            LOG.error("Query MonitorConfig from PMS fail : ", e);
        }
        return monitorSwitch;
    }
}
