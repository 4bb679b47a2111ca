/*
 * Answers monitor data queries by forwarding them to a remote PMS service, which is looked up
 * lazily through ServiceProxyFactory using the monitor_ip and monitor_port properties. Metric
 * collection periods are fetched from that service for three metric type codes and cached in a
 * static map. Each query method takes the period of the first requested metric as its interval.
 * The time-sliced query splits a long range into chunks of about 3000 data points, queries each
 * chunk and merges the lists per key. Failures are logged and turned into a null result rather
 * than an exception.
 */
package com.huawei.bigdata.om.extern.monitor;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorQueryImpl;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.IPmsService;
import com.zennorex.extern.pms.MetricVsnInfoBean;
import com.zennorex.extern.pms.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wcc.framework.AppProperties;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * 性能数据抽象接口实现类
 * 
 */
public abstract class AbstractMonitorPlugin implements IMonitorQueryImpl {
    /**
     * logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(AbstractMonitorPlugin.class);

    /**
     * reg success code
     */
    private static final int RES_CODE_SUCCESS = 0;

    /**
     * reg error code
     */
    private static final int RES_CODE_ERROR = 1;

    /**
     * reg create failed code
     */
    private static final int RES_CODE_CREATE = 2;

    /**
     * register time error
     */
    private static final int RES_CODE_TIME_ERROR = 3;

    /**
     * Query monitor data from PMS fail
     */
    private static final int RES_CODE_FAIL_QUERY = 4;
    
    /**
     * File create error code
     */
    private static final int RES_CODE_FILE_CREATE_ERROR = 5;
    
    /**
     * File delete error code
     */
    private static final int RES_CODE_FILE_DELETE_ERROR = 6;
    /**
     * string of result
     */
    private static final String STR_RESULT = "result";
    
    /**
     * error description
     */
    private static final String STR_ERRORDESC = "errorDsc";
    
    /**
     * internal error description
     */
    private static final String INTERNAL_ERROR = "Internal error.";

    private static final String STR_MON_IP = "monitor_ip";

    private static final String STR_MON_PORT = "monitor_port";
    
    /**
     * Sentinel that getIntervalByMetric returns when no period is known for a metric; callers
     * compare against it before querying.
     */
    private static final int INVALID_INTERVAL = -1;

    /**
     * Sentinel that getQueryTimeSlice returns for invalid arguments; it is distinct from any real
     * slice because a valid slice is never negative.
     */
    private static final int INVALID_SLICE_TIME = -1;
    
    /**
     * Metric type codes passed to getMetricInfo; initMetricInfo loads them in the order dynamic,
     * static, realtime, so a metric key found under several types keeps the realtime entry.
     */
    private static final String METRICTYPE_REALTIME = "3";
    
    private static final String METRICTYPE_STATIC = "2";
    
    private static final String METRICTYPE_DYNAMIC = "1";
    
    /**
     * Converts the period into the same unit as the time range inside getQueryTimeSlice.
     */
    private static final int SECOND_TO_MS = 1000;

    /**
     * Target number of data points (nodes × metrics × samples) that a single sliced query should
     * return.
     */
    private static final int QUERYTIME_EACHTIME = 3000;

    /**
     * Shared by every instance and subclass; it stays null if the lookup fails, so the next
     * getPmsService call tries the lookup again.
     */
    private static IPmsService pmsService = null;

    /**
     * Declared volatile so that the unlocked read in getMetricInfo sees the fully built map that
     * initMetricInfo publishes.
     */
    private static volatile Map<String, MetricVsnInfoBean> metricMap = null;

    /**
     * Double-checked lazy lookup: the fast path avoids the class lock, and the check is repeated
     * inside the lock so only one thread performs the lookup.
     */
    private IPmsService getPmsService() {
        if (null != pmsService) {
            return pmsService;
        }
        synchronized (AbstractMonitorPlugin.class) {
            if (null == pmsService) {
                initialPmsService();
            }
        }
        return pmsService;
    }

    private void initialPmsService() {
        pmsService = (IPmsService) ServiceProxyFactory.lookup(IPmsService.class,
                AppProperties.get(STR_MON_IP),
                AppProperties.getAsInt(STR_MON_PORT), true);
        // Only logs the failure; callers then get null back and fail with their own errors.
        if (null == pmsService) {
            LOG.error("No real time data can be getted, for initialing PMS Service failure.");
        }
        return;
    }

    @Override
    public int getIntervalByMetric(String metric) {
        // The first call loads the metric table from PMS; returns null if the service could not be
        // reached.
        Map<String, MetricVsnInfoBean> metricInfoMap = getMetricInfo();
        if (null == metricInfoMap) {
            LOG.error("Get metric collect time fail for null == metricMap");
            return INVALID_INTERVAL;
        }

        MetricVsnInfoBean metricInfoBean = metricInfoMap.get(metric);
        if (null == metricInfoBean) {
            LOG.error(
                    "Get metric collect time fail for null == metricInfoBean,metric={}",
                    metric);
            return INVALID_INTERVAL;
        }

        return metricInfoBean.getPeriod();
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryBeanDataByTimeSlice(
            List<String> hostNames,
            List<String> metricList,
            long startTime,
            long endTime) {
        if (ValidateUtil.isNull(hostNames, metricList)) {
            LOG.error("Query history beanData by timeSlice "
                    + "failed for parameters are null.");
            return null;
        }
        // The first metric's period is used as the interval for the whole list, so metrics with
        // other periods are queried at this one.
        int period = getIntervalByMetric(metricList.get(0));
        if (INVALID_INTERVAL == period) {
            LOG.error("Query metric priod fail for INVALID_INTERVAL == period");
            return null;
        }
        // Example: a one-hour range of 3,600,000, a period of 60, 20 hosts and 5 metrics give 6000
        // points, so the slice becomes 1,800,000 and the loop makes two queries.
        long queryTimeSlice = getQueryTimeSlice(startTime, endTime, period,
                hostNames.size(), metricList.size());
        if (INVALID_SLICE_TIME == queryTimeSlice) {
            LOG.error("Query history data parameter error.");
            return null;
        }
        List<Map<String, List<BaseMetricInfoBean>>> resultList = new ArrayList<Map<String, List<BaseMetricInfoBean>>>();
        // When startTime equals endTime the slice is 0 and the loop never runs, so the result is
        // an empty map rather than null.
        for (long tmpStartTime = startTime; tmpStartTime < endTime; tmpStartTime += queryTimeSlice) {
            long tmpEndTime = tmpStartTime + queryTimeSlice;
            // Clips the final chunk so it does not query past endTime when the range is not a
            // multiple of the slice.
            if (tmpEndTime > endTime) {
                tmpEndTime = endTime;
            }
            Map<String, List<BaseMetricInfoBean>> monitorData = queryHistoryBeanData(
                    period, hostNames, metricList, tmpStartTime, tmpEndTime);

            // A chunk with no data is skipped, so its time span is simply absent from the merged
            // lists.
            if (null == monitorData || monitorData.isEmpty()) {
                LOG.warn("queryHistoryBeanData return null,The param is "
                        + "metricList={}, hostNames={}, tmpStartTime={}, "
                        + "tmpEndTime={}.", metricList, hostNames,
                        tmpStartTime, tmpEndTime);
            } else
            {
                resultList.add(monitorData);
            }
        }
        return mergerMonitorHistoryDataList(resultList);
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryBeanData(
            List<String> hostNames,
            List<String> metricList,
            long startTime,
            long endTime) {
        // Derives the interval from the first metric, then delegates to the overload that takes an
        // explicit interval.
        int period = getIntervalByMetric(metricList.get(0));
        if (INVALID_INTERVAL == period) {
            LOG.error("Query metric priod fail for INVALID_INTERVAL == period");
            return null;
        }

        return queryHistoryBeanData(period, hostNames, metricList, startTime,
                endTime);
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryBeanData(
            int interval,
            List<String> hostNames,
            List<String> metricList,
            long startTime,
            long endTime) {
        if (ValidateUtil.isNull(metricList, startTime, endTime)) {
            LOG.error("queryPmsHistoryData fail for null == parameters"
                    + ".metricList={},startTime={},endTime={}", metricList,
                    startTime, endTime);
            return null;
        }
        Result result = null;
        try {
            LOG.debug("queryHistoryBeanData parameters is metricList={},"
                    + "startTime={},endTime={}", metricList, startTime, endTime);
            // Any exception from the remote call is caught below and turned into a null result.
            result = getPmsService().queryHistoryBeanData(interval, hostNames,
                    metricList, startTime, endTime);

        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }
        // A non-zero error code from PMS is treated as a failure even if the result carries data.
        if (RES_CODE_SUCCESS != result.getErrorCode()) {
            LOG.error("Query host's realTime data from PMS fail, "
                    + "result's ReturnCode is " + result.getErrorCode());
            return null;
        }

        // The cast is unchecked, so a payload of another shape fails only later, when the caller
        // reads its elements.
        return (Map<String, List<BaseMetricInfoBean>>) result.getObject();
    }

    @Override
    public Map<String, List<Map<String, Object>>> queryHistoryData(
            String hostName,
            List<String> metricList,
            long startTime,
            long endTime) {
        // Derives the interval from the first metric, as the bean query does, before delegating.
        int interval = getIntervalByMetric(metricList.get(0));
        if (INVALID_INTERVAL == interval) {
            LOG.error("Query host's realTime data from PMS fail for "
                    + "interval == {}", INVALID_INTERVAL);
            return null;
        }

        return queryHistoryData(interval, hostName, metricList, startTime,
                endTime);
    }

    @Override
    public Map<String, List<Map<String, Object>>> queryHistoryData(
            int interval,
            String hostName,
            List<String> metricList,
            long startTime,
            long endTime) {
        if (ValidateUtil.isNull(metricList, hostName, startTime, endTime)) {
            LOG.error("queryPmsData fail for parameters is interval = {}, "
                    + "hostName = {}, metricList = {}, startTime = {}, "
                    + "endTime = {}.", interval, hostName, metricList,
                    startTime, endTime);
            return null;
        }
        Result result = null;
        try {
            LOG.debug("queryHistoryData parameters is interval = {}, hostName "
                    + "= {}, metricList = {}, startTime = {}, endTime = {}.",
                    interval, hostName, metricList, startTime, endTime);
            // Unlike the bean query, this one takes a single host name, and each data point is
            // returned as a generic key/value map.
            result = getPmsService().queryHistoryData(interval, hostName,
                    metricList, startTime, endTime);

        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail  ", e);
            return null;
        }
        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }
        if (RES_CODE_SUCCESS != result.getErrorCode()) {
            LOG.warn("Query host's realTime data from PMS fail, result's "
                    + "ReturnCode is " + result.getErrorCode());
            return null;
        }

        return (Map<String, List<Map<String, Object>>>) result.getObject();
    }
    
    /**
     * Uses the same double-checked pattern as getPmsService; while the service is unreachable the
     * map stays null and later calls retry the load.
     */
    private Map<String, MetricVsnInfoBean> getMetricInfo() {
        if (null != metricMap) {
            return metricMap;
        }
        synchronized (AbstractMonitorPlugin.class) {
            if (null == metricMap) {
                initMetricInfo();
            }
        }
        return metricMap;
    }
    
    /**
     * Returns without setting metricMap when there is no service, so the load is retried later. If
     * only some type queries fail, the partial map is still cached and never refreshed.
     */
    private void initMetricInfo() {
        IPmsService service = getPmsService();
        if (null == service) {
            return;
        }
        Map<String, MetricVsnInfoBean> infoMap = new HashMap<String, MetricVsnInfoBean>();

        // Only a non-null payload is required here; the result's error code is not consulted.
        Result result = service.getMetricInfo(METRICTYPE_DYNAMIC);
        if (null != result && null != result.getObject())
        {
            infoMap.putAll((Map<? extends String, ? extends MetricVsnInfoBean>) result.getObject());
        }
        result = service.getMetricInfo(METRICTYPE_STATIC);
        if (null != result && null != result.getObject())
        {
            infoMap.putAll((Map<? extends String, ? extends MetricVsnInfoBean>) result.getObject());
        }
        result = service.getMetricInfo(METRICTYPE_REALTIME);
        if (null != result && null != result.getObject())
        {
            infoMap.putAll((Map<? extends String, ? extends MetricVsnInfoBean>) result.getObject());
        }
        // Assigned only after all three types are merged, so readers never see a half-filled map.
        metricMap = infoMap;
    }
    
    /**
     * Returns the slice length, in the unit of the time arguments, that keeps the estimated points
     * per query near QUERYTIME_EACHTIME. A zero period, host count or metric count, or an end
     * before the start, yields INVALID_SLICE_TIME.
     */
    private long getQueryTimeSlice(long startTime, long endTime, int period,
                                   int nodeNum, int metricNum) {
        if (endTime < startTime) {
            LOG.error("Query startTime is larger than endTime error.");
            return INVALID_SLICE_TIME;
        }

        if (0 == period) {
            LOG.error("Query period is equal 0 error.");
            return INVALID_SLICE_TIME;
        }

        if (0 == nodeNum) {
            LOG.error("Query nodes number is equal 0 error.");
            return INVALID_SLICE_TIME;
        }
        if (0 == metricNum) {
            LOG.error("Query metrics number is equal 0 error.");
            return INVALID_SLICE_TIME;
        }

        long areaTime = (endTime - startTime);
        // Points per unit of time: every node reports every metric once per period; the double
        // cast keeps the small fraction from truncating to zero.
        double dataNumbersByPeriod = (double) nodeNum * metricNum /
                (period * SECOND_TO_MS);
        long totalMetricNumber = (long) (areaTime * dataNumbersByPeriod);
        // If the whole range fits the budget it is returned unchanged. Otherwise the range is
        // scaled down by the overshoot, e.g. 3,600,000 × 3000 / 6000 = 1,800,000.
        return totalMetricNumber <= QUERYTIME_EACHTIME ? areaTime : areaTime *
                QUERYTIME_EACHTIME / totalMetricNumber;
    }

    /**
     * Concatenates the per-chunk maps key by key, in the order the chunks were queried, so each
     * key's list stays in chronological order.
     */
    private Map<String, List<BaseMetricInfoBean>> mergerMonitorHistoryDataList(
            List<Map<String, List<BaseMetricInfoBean>>> resultList) {

        Map<String, List<BaseMetricInfoBean>> monitorData = new HashMap<String, List<BaseMetricInfoBean>>();

        // An empty input gives an empty map rather than null.
        if (resultList.isEmpty()) {
            LOG.warn("Paramater is null.");
            return monitorData;
        }
        Iterator<Map.Entry<String, List<BaseMetricInfoBean>>> iterator = null;
        Map.Entry<String, List<BaseMetricInfoBean>> hisDataMap = null;

        for (Map<String, List<BaseMetricInfoBean>> history : resultList) {
            if (null == history || history.isEmpty()) {
                LOG.warn("Map<String, List<BaseMetricInfoBean>> history"
                        + " is empty");
                continue;
            }

            iterator = history.entrySet().iterator();
            while (iterator.hasNext()) {
                hisDataMap = iterator.next();
                List<BaseMetricInfoBean> list = monitorData.get(hisDataMap.getKey());
                // The list stored for a key is the one taken from the first chunk's result, so
                // later chunks are appended to that PMS-returned list in place.
                if (null != list) {
                    list.addAll(hisDataMap.getValue());
                    continue;
                }

                monitorData.put(hisDataMap.getKey(), hisDataMap.getValue());
            }
        }

        return monitorData;
    }
}
