/*
 * Wraps a remote performance-metric service proxy for real-time and historical data queries, and
 * caches the metric metadata it reports. The proxy and the metric map are each created on first
 * use with double-checked locking on the class object, and both live in volatile fields so that
 * other threads see only a fully built value. getIntervalByMetric reads a metric's collection
 * period from the cached map, and the history overloads without an interval use it with the first
 * metric of the list. The query methods log and return null when the service call throws, returns
 * null or reports a non-zero error code.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.IPmsService;
import com.zennorex.extern.pms.MetricVsnInfoBean;
import com.zennorex.extern.pms.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wcc.framework.AppProperties;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * 性能数据查询基类，提供历史数据及实时数据查询的公共接口
 *
 */
public class MonitorServiceBaseCommon
{
    /**
     * Returned by getIntervalByMetric when the metric map is unavailable or has no entry for the
     * metric; the interval-less history queries stop on it.
     */
    public static final int INVALID_INTERVAL = -1;

    public static final int QUERYTIME_EACHTIME = 3000;

    public static final int CURRENT_CLUSTER = -1;

    /**
     * 实时指标类型
     */
    public static final String METRICTYPE_REALTIME = "3";
    
    /**
     * 静态指标类型
     */
    public static final String METRICTYPE_STATIC = "2";

    /**
     * 动态指标类型
     */
    public static final String METRICTYPE_DYNAMIC = "1";
    
    public static final int INVALID_SLICE_TIME = -1;

    private static final Logger LOGGER = LoggerFactory.getLogger(MonitorServiceBaseCommon.class);

    /**
     * Granularity suffixes, tried in this order both when stripping a suffix from a metric name
     * and when probing which suffixed variants exist in the metric map.
     */
    private static List<String> cepTypeList = Arrays.asList("1", "5", "30", "60", "1440", "10080");

    /**
     * Metric name to metadata; null until initMetricInfo assigns a fully built map, which lets the
     * unlocked fast path in getMetricInfo read it through the volatile field.
     */
    private volatile Map<String, MetricVsnInfoBean> metricMap;

    /**
     * Cached result of getCepDataType, set by the getter on its first call and returned as is
     * afterwards.
     */
    private List<String> cepTypeForDBValueList = null;

    public List<String> getCepTypeForDBValueList()
    {
        if(null == cepTypeForDBValueList)
        {
            synchronized (MonitorServiceBaseCommon.class)
            {
                // Computing the list may first load the metric map from the remote service.
                cepTypeForDBValueList = getCepDataType();
            }
        }
        return cepTypeForDBValueList;
    }
    

    // 供getIntervalByMetric使用，首次调用时加载指标信息
    private Map<String, MetricVsnInfoBean> getMetricInfo()
    {
        // Fast path without locking: the volatile read yields either null or a completely
        // populated map.
        if (metricMap != null)
        {
            return metricMap;
        }
        else
        {
            synchronized (MonitorServiceBaseCommon.class)
            {
                // Checked again under the lock so that only the first of several racing threads
                // loads the map; the others reuse its result.
                if (metricMap == null)
                {
                    initMetricInfo();
                }
            }
            // Still null when no service proxy could be obtained, and the next call then tries the
            // load again.
            return metricMap;
        }

    }
    
    private void initMetricInfo()
    {
        /*
         * 初始化时，保存3种的指标
         */
        IPmsService service = getPmsService();
        if (service == null)
        {
            // Without a proxy nothing is cached and metricMap stays null.
            return;
        }

        Result result = null;
        // Filled locally and assigned in one step at the end, so no reader observes a half-loaded
        // map.
        Map<String, MetricVsnInfoBean> loadedMap = new HashMap<String, MetricVsnInfoBean>();

        // 保存动态指标的指标信息
        result = service.getMetricInfo(METRICTYPE_DYNAMIC);
        // A null result for one metric type only skips that type; the result object is expected to
        // be a map of metric name to metadata.
        if (null != result)
        {
            loadedMap.putAll((Map<String, ? extends MetricVsnInfoBean>) (result.getObject()));
        }

        // 保存静态指标的指标信息
        result = service.getMetricInfo(METRICTYPE_STATIC);
        if (null != result)
        {
            loadedMap.putAll((Map<String, ? extends MetricVsnInfoBean>) (result.getObject()));
        }

        // 保存实时指标的指标信息
        result = service.getMetricInfo(METRICTYPE_REALTIME);
        // putAll overwrites duplicate keys, so a name reported under several types keeps the
        // real-time entry over the static one, and the static over the dynamic.
        if (null != result)
        {
            loadedMap.putAll((Map<String, ? extends MetricVsnInfoBean>) (result.getObject()));
        }
        this.metricMap = loadedMap;
    }

    private void initialPmsService()
    {
        // Host and port come from the monitor_ip and monitor_port application properties.
        pmsService = (IPmsService) ServiceProxyFactory.lookup(IPmsService.class, AppProperties.get("monitor_ip"),
            AppProperties.getAsInt("monitor_port"), true);

        // A failed lookup leaves the field null, so getPmsService repeats the lookup on its next
        // call.
        if (null == pmsService)
        {
            LOGGER.error("No real time data can be getted, for initialing PMS Service failure.");
        }
    }

    // 获取指定指标的收集周期
    public int getIntervalByMetric(String metric)
    {
        Map<String, MetricVsnInfoBean> metricInfoMap = getMetricInfo();

        if (null == metricInfoMap)
        {
            LOGGER.error("Get metric collect time fail for null == metricMap");
            return INVALID_INTERVAL;
        }

        // 从指标信息map中获取指定指标的收集时间
        MetricVsnInfoBean metricInfoBean = metricInfoMap.get(metric);
        // A metric absent from all three loaded types has no known period.
        if (null == metricInfoBean)
        {
            LOGGER.error("Get metric collect time fail for null == metricInfoBean,metric={}", metric);
            return INVALID_INTERVAL;
        }

        // The stored period is passed unchanged as the interval of the history queries.
        return metricInfoBean.getPeriod();
    }


    // PMS服务代理
    private volatile IPmsService pmsService = null;

    private IPmsService getPmsService()
    {
        if (pmsService != null)
        {
            return pmsService;
        }
        else
        {
            synchronized (MonitorServiceBaseCommon.class)
            {
                // Second check under the lock keeps racing threads from each doing a lookup.
                if (pmsService == null)
                {
                    initialPmsService();
                }
            }
            return pmsService;
        }
    }
    
    private List<String> getCepDataType()
    {
        String metricName = "";

        // Takes the first non-empty key as a sample metric; the map is a HashMap, so which key
        // comes first is not fixed.
        for (Map.Entry<String, MetricVsnInfoBean> metricEntry : getMetricInfo().entrySet())
        {
            metricName = metricEntry.getKey();
            
            if (StringUtils.isNotEmpty(metricName))
            {
                break;
            }
        }
        
        // Reduces the sample to its base name so it can be recombined with every suffix below.
        metricName = getOriginalMetricName(metricName);
        
        List<String> cepTypeForIntoDBList = new ArrayList<String>();
        
        // Example: sample cpu_usage_60 gives base cpu_usage, then cpu_usage_1, cpu_usage_5 and so
        // on are looked up, and each type whose entry reports isDBDataValue is kept, in
        // cepTypeList order.
        for(String type:cepTypeList)
        {
            if(isDBData(metricName,type))
            {
                cepTypeForIntoDBList.add(type);
            }
        }
        
        return cepTypeForIntoDBList;
    }
    
    private String getOriginalMetricName(String metricName)
    {
        for(String type:cepTypeList)
        {
            String postfix = String.format("_%s", type);
            // Only the first matching suffix in list order is removed, cut at its last occurrence;
            // disk_5 becomes disk, and a name without a listed suffix is returned unchanged.
            if(metricName.endsWith(postfix))
            {
                return metricName.substring(0, metricName.lastIndexOf(postfix));
            }
        }
        
        return metricName;
    }
    
    private boolean isDBData(String metricName,String cepType)
    {
        String metricNameForCep = String.format("%s_%s", metricName,cepType);
        
        // Reads the field directly, so it relies on getCepDataType having loaded the map through
        // getMetricInfo beforehand.
        MetricVsnInfoBean metricInfoBean = metricMap.get(metricNameForCep);
        if(null != metricInfoBean)
        {
            return metricInfoBean.isDBDataValue();
        }
        
        // A missing suffixed variant counts as not stored.
        return false;
    }
    
    /**
     * 查询多个主机指定指标的实时数据
     * @param hostNames 主机名称列表
     * @param metricList 指标名称列表
     * @return List<Map<String, List<BaseMetricInfoBean>>> 实时性能数据
     */
    public List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeBeanDataList(List<String> hostNames,
        List<String> metricList)
    {
        // Rejected input never reaches the service.
        if (ValidateUtil.isNull(metricList))
        {
            LOGGER.error("queryRealTimeBeanDataList fail for parameters is hostNames = {}, metricList = {}.", hostNames,
                metricList);
            return null;
        }

        Result result = null;
        try
        {
            LOGGER.debug("queryRealTimeBeanDataList parameters is hostNames = {}, metricList = {}.", hostNames,
                metricList);
            // A null proxy from getPmsService raises inside this try, so the catch below turns it
            // into a null return as well.
            result = getPmsService().queryRealTimeDataList(hostNames, metricList);
        }
        catch (Exception e)
        {
            LOGGER.error("Query realTime monitor data from PMS fail. ", e);
            return null;
        }

        if (result == null)
        {
            LOGGER.error("Query realTime monitor data from PMS fail for result is null");
            return null;
        }

        int retCode = result.getErrorCode();
        // Zero is the only code treated as success; any other code discards the payload.
        if (0 != retCode)
        {
            LOGGER.error("Query host's realTime data from PMS fail, result's ReturnCode is " + retCode);
            return null;
        }

        List<Map<String, List<BaseMetricInfoBean>>> resultMap = null;

        try
        {
            // The payload is taken as one map of metric name to data points per host in the
            // request.
            resultMap = (List<Map<String, List<BaseMetricInfoBean>>>) result.getObject();
        }
        catch (Exception e)
        {
            LOGGER.error("", e);
            return null;
        }
        return resultMap;
    }

    /**
     * 查询指定指标实时数据
     * @param hostName 主机名称
     * @param metricList 指标名称列表
     * @return Map<String, List<BaseMetricInfoBean>> 实时性能数据
     */
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeBeanData(String hostName, List<String> metricList)
    {
        if (ValidateUtil.isNull(metricList))
        {
            LOGGER.error("queryRealTimeBeanData fail for parameters is hostName = {}, metricList = {}.", hostName,
                metricList);
            return null;
        }

        Result result = null;
        try
        {
            LOGGER.debug("queryRealTimeBeanData parameters is hostName = {}, metricList = {}.", hostName, metricList);
            // Same flow as the multi-host query, but the payload is a single map for one host.
            result = getPmsService().queryRealTimeData(hostName, metricList);
        }
        catch (Exception e)
        {
            LOGGER.error("Query realTime monitor data from PMS fail  ", e);
            return null;
        }

        if (result == null)
        {
            LOGGER.error("Query realTime monitor data from PMS fail for result is null");
            return null;
        }

        int retCode = result.getErrorCode();
        // Non-zero codes are reported under the real-time message and end in null.
        if (0 != retCode)
        {
            LOGGER.error("Query host's realTime data from PMS fail, result's ReturnCode is " + retCode);
            return null;
        }

        return (Map<String, List<BaseMetricInfoBean>>) (result.getObject());
    }
    
    /**
     * 查询性能历史数据，收集周期取第一个指标的周期
     * @param hostNames 主机名称列表
     * @param metricList 指标名称列表
     * @param startTime 起始时间
     * @param endTime 截止时间
     * @return Map<String, List<BaseMetricInfoBean>> 性能数据列表
     */
    public Map<String, List<BaseMetricInfoBean>> queryHistoryBeanData(List<String> hostNames,List<String> metricList, long startTime,
            long endTime)
    {
        // Needs a non-empty metricList: the first metric's period becomes the interval for every
        // metric in the request, whatever their own periods are.
        int period = getIntervalByMetric(metricList.get(0));
        if (INVALID_INTERVAL == period)
        {
            LOGGER.error("Query metric priod fail for INVALID_INTERVAL == period");
            return null;
        }
        
        // A valid period is handed to the overload that takes an explicit interval.
        return queryHistoryBeanData(period,hostNames,metricList, startTime, endTime);
    }

    /**
     * 查询性能历史数据
     * @param interval 收集周期
     * @param hostNames 主机名称列表
     * @param metricList 指标名称列表
     * @param startTime 起始时间
     * @param endTime 截止时间
     * @return Map<String, List<BaseMetricInfoBean>> 性能数据列表
     */
    public Map<String, List<BaseMetricInfoBean>> queryHistoryBeanData(int interval,List<String> hostNames,List<String> metricList, long startTime,
        long endTime)
    {
        // 入参校验
        if (ValidateUtil.isNull(metricList, startTime, endTime))
        {
            LOGGER.error("queryPmsHistoryData fail for null == parameters.metricList={},startTime={},endTime={}",
                metricList, startTime, endTime);
            return null;
        }

        Result result = null;

        // 调用监控性能接口
        try
        {
            LOGGER.debug("queryHistoryBeanData parameters is metricList={},startTime={},endTime={}", metricList,
                startTime, endTime);
            // The interval and host list are forwarded unchanged; only metricList and the time
            // bounds were validated above.
            result = getPmsService().queryHistoryBeanData(interval,hostNames,metricList, startTime, endTime);
        }
        catch (Exception e)
        {
            LOGGER.error("Query monitor data from PMS fail : ", e);
            return null;
        }

        if (result == null)
        {
            LOGGER.error("Query monitor data from PMS fail for result == null");
            return null;
        }

        int retCode = result.getErrorCode();
        // Any non-zero code ends the call with null and drops whatever payload came back.
        if (0 != retCode)
        {
            LOGGER.error("Query host's realTime data from PMS fail, result's ReturnCode is " + retCode);
            return null;
        }

        return (Map<String, List<BaseMetricInfoBean>>) (result.getObject());
    }
    
    /**
     * 查询性能历史数据，收集周期取第一个指标的周期
     * @param hostName 主机名称
     * @param metricList 指标名称列表
     * @param startTime 起始时间
     * @param endTime 截止时间
     * @return Map<String, List<Map<String, Object>>> 性能数据列表
     */
    public Map<String, List<Map<String, Object>>> queryHistoryData(String hostName,List<String> metricList, long startTime,
        long endTime)
    {
        // Same rule as queryHistoryBeanData: the first metric's period drives the whole request,
        // and an empty list cannot be served.
        int interval = getIntervalByMetric(metricList.get(0));
        if (INVALID_INTERVAL == interval)
        {
            LOGGER.error("Query host's realTime data from PMS fail for interval == {}", INVALID_INTERVAL);
            return null;
        }
        return queryHistoryData(interval, hostName, metricList, startTime, endTime);
    }

    /**
     * Single-host history query with an explicit interval; unlike the bean variant it also
     * validates the host name before calling the service.
     */
    public Map<String, List<Map<String, Object>>> queryHistoryData(int interval,String hostName,List<String> metricList, long startTime,
        long endTime)
    {
        // 入参校验
        if (ValidateUtil.isNull(metricList, hostName, startTime, endTime))
        {
            LOGGER
                .error(
                    "queryPmsData fail for parameters is interval = {}, hostName = {}, metricList = {}, startTime = {}, endTime = {}.",
                    interval, hostName, metricList, startTime, endTime);
            return null;
        }

        Result result = null;

        // 调用监控性能接口
        try
        {
            LOGGER
                .debug(
                    "queryHistoryData parameters is interval = {}, hostName = {}, metricList = {}, startTime = {}, endTime = {}.",
                    interval, hostName, metricList, startTime, endTime);
            // Exceptions here, including a missing proxy, are logged and end in null.
            result = getPmsService().queryHistoryData(interval, hostName, metricList, startTime, endTime);
        }
        catch (Exception e)
        {
            LOGGER.error("Query monitor data from PMS fail  ", e);
            return null;
        }

        if (result == null)
        {
            LOGGER.error("Query monitor data from PMS fail for result == null");
            return null;
        }

        int retCode = result.getErrorCode();
        if (0 != retCode)
        {
            // Non-zero codes are logged at warn level here instead of error, but still return
            // null.
            LOGGER.warn("Query host's realTime data from PMS fail, result's ReturnCode is " + retCode);
            return null;
        }

        // Payload is read as metric name to a list of generic key-value rows rather than metric
        // beans.
        Map<String, List<Map<String, Object>>> monitorData = (Map<String, List<Map<String, Object>>>) (result
            .getObject());

        return monitorData;
    }
}
