/*
 * Queries a monitoring service over RPC for per-metric history data, using each metric's
 * collection period from a cached catalog. The RPC client and the metric catalog live in static
 * fields that all subclasses share, and each is built under the class lock on first use. A
 * time-range query takes the period of its first metric and splits the range into slices sized to
 * about 3000 estimated data points each. It queries the slices in order and merges the per-metric
 * lists. Validation and RPC query failures are logged and returned as null or -1.
 */
package com.huawei.bigdata.om.extern.monitor;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorQueryImpl;
import com.huawei.mrs.bigdata.rpc.client.RpcClient;
import com.huawei.mrs.bigdata.rpc.client.RpcClientConfiguration;
import com.huawei.mrs.bigdata.rpc.client.RpcClientFactory;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.IPmsService;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.MetricVsnInfoBean;
import com.zennorex.extern.pms.MonitorQueryType;
import com.zennorex.extern.pms.QueryMonitorParam;
import com.zennorex.extern.pms.QueryMonitorResult;
import com.zennorex.extern.pms.Response;
import com.zennorex.extern.pms.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wcc.framework.AppProperties;

/**
 * Subclasses inherit the whole query path, and through the static fields every instance in the JVM
 * shares one RPC client and one metric map.
 */
public abstract class AbstractMonitorPlugin implements IMonitorQueryImpl {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractMonitorPlugin.class);

    private static final int RES_CODE_SUCCESS = 0;
    /**
     * The response code queryHistoryBeanData requires; any other code makes it return null.
     */
    private static final int RES_PMS_CODE_SUCCESS = 200;
    private static final String STR_MON_IP = "monitor_ip";
    private static final String STR_MON_PORT = "monitor_port";

    /**
     * Returned by getIntervalByMetric when the catalog or the metric's entry is missing; callers
     * compare against it and abort.
     */
    private static final int INVALID_INTERVAL = -1;
    /**
     * Returned by getQueryTimeSlice for a reversed range or for a zero period, node count or
     * metric count.
     */
    private static final int INVALID_SLICE_TIME = -1;

    private static final String METRICTYPE_REALTIME = "3";
    private static final String METRICTYPE_STATIC = "2";
    private static final String METRICTYPE_DYNAMIC = "1";

    /**
     * Catalog periods are multiplied by this, so periods count as seconds while query times count
     * as milliseconds.
     */
    private static final int SECOND_TO_MS = 1000;
    /**
     * Upper bound on the estimated data points that one slice request may cover in
     * getQueryTimeSlice.
     */
    private static final int QUERYTIME_EACHTIME = 3000;

    /**
     * Created once by initialPmsService and reused by every query.
     */
    private static IPmsService pmsService = null;
    /**
     * Maps metric name to catalog entry and is replaced whole by initMetricInfo; an empty map
     * counts as not loaded.
     */
    private static volatile Map<String, MetricVsnInfoBean> metricMap = null;

    /**
     * The unlocked check serves the common case, and the recheck under the class lock stops
     * concurrent first callers from building two clients.
     */
    private IPmsService getPmsService() {
        if (pmsService != null) {
            return pmsService;
        }

        synchronized (AbstractMonitorPlugin.class) {
            if (pmsService == null) {
                initialPmsService();
            }
        }
        return pmsService;
    }

    private void initialPmsService() {
    	LOG.info("Enter initialPmsService.");
        // Host and port come from the monitor_ip and monitor_port properties. The field keeps only
        // the proxy from getClient, so the shutdown hook is what closes the client when the JVM
        // exits.
        RpcClient<IPmsService> rpcClient = RpcClientFactory.createNormalClient(IPmsService.class,
                RpcClientConfiguration.builder().host(AppProperties.get(STR_MON_IP))
                    .port(AppProperties.getAsInt(STR_MON_PORT)).build());
        Runtime.getRuntime().addShutdownHook(new Thread(rpcClient::close));
        LOG.info("Succeed to initialPmsService.");
        pmsService = rpcClient.getClient();
    }

    @Override
    public int getIntervalByMetric(String metric) {
        // The catalog period returned here is what the query methods send as the request interval.
        Map<String, MetricVsnInfoBean> metricInfoMap = getMetricInfo();
        if (null == metricInfoMap) {
            LOG.error("Get metric collect time fail for null == metricMap");
            return INVALID_INTERVAL;
        }
        MetricVsnInfoBean metricInfoBean = metricInfoMap.get(metric);
        if (null == metricInfoBean) {
            LOG.error("Get metric collect time fail for null == metricInfoBean,metric={}", metric);
            return INVALID_INTERVAL;
        }
        return metricInfoBean.getPeriod();
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryBeanDataByTimeSlice(List<String> hostNames,
            List<String> metricList, long startTime, long endTime) {

        if (ValidateUtil.isNull(hostNames, metricList)) {
            LOG.error("Query history beanData by timeSlice failed for parameters are null.");
            return null;
        }

        // The first metric's period serves as the interval for every metric in the request and for
        // sizing the slices.
        int period = getIntervalByMetric(metricList.get(0));
        if (INVALID_INTERVAL == period) {
            LOG.error("Query metric priod fail for INVALID_INTERVAL == period");
            return null;
        }

        // A reversed range or a zero period, node count or metric count comes back as -1, and the
        // query then returns null.
        long queryTimeSlice = getQueryTimeSlice(startTime, endTime, period, hostNames.size(), metricList.size());
        if (INVALID_SLICE_TIME == queryTimeSlice) {
            LOG.error("Query history data parameter error.");
            return null;
        }

        List<Map<String, List<BaseMetricInfoBean>>> resultList = new ArrayList<>();
        long tmpStartTime = startTime;
        // Each slice starts queryTimeSlice after the last, and the final one is cut off at
        // endTime. A slice with no data is logged and skipped without stopping the loop. If
        // startTime equals endTime no request is sent and the merge returns an empty map.
        while (tmpStartTime < endTime) {
            long tmpEndTime = tmpStartTime + queryTimeSlice;
            if (tmpEndTime > endTime) {
                tmpEndTime = endTime;
            }

            Map<String, List<BaseMetricInfoBean>> monitorData =
                queryHistoryBeanData(period, hostNames, metricList, tmpStartTime, tmpEndTime);
            if (null != monitorData && !monitorData.isEmpty()) {
                resultList.add(monitorData);
            } else {
                LOG.warn("queryHistoryBeanData return null," + "The param is metricList={}, hostNames={}, "
                    + "tmpStartTime={}, tmpEndTime={}.", metricList, hostNames, tmpStartTime, tmpEndTime);
            }
            tmpStartTime = tmpStartTime + queryTimeSlice;
        }  
        return mergerMonitorHistoryDataList(resultList);
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryBeanData(
            List<String> hostNames, List<String> metricList, long startTime, long endTime) {
        // Same period lookup as the sliced variant, but the whole range goes out in one request.
        int period = getIntervalByMetric(metricList.get(0));
        if (INVALID_INTERVAL == period) {
            LOG.error("Query metric priod fail for INVALID_INTERVAL == period");
            return null;
        }
        return queryHistoryBeanData(period, hostNames, metricList, startTime, endTime);
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryBeanData(int interval, 
            List<String> hostNames, List<String> metricList, long startTime, long endTime) {
        if (ValidateUtil.isNull(metricList, startTime, endTime)) {
            LOG.error("queryPmsHistoryData fail for null == parameters.metricList={},startTime={},endTime={}",
                metricList, startTime, endTime);
            return null;
        }

        Response<List<QueryMonitorResult>> result = null;
        try {
            LOG.debug("queryHistoryBeanData parameters is metricList={},startTime={},endTime={}",
                metricList, startTime, endTime);

            // Each metric name becomes a MetricInfo, hostNames becomes the node list, and the
            // times pass through unchanged.
            QueryMonitorParam param = new QueryMonitorParam();
            param.setInterval(interval);
            param.setNodeNames(hostNames);
            param.setMetricInfos(metricList.stream().map(MetricInfo::new)
                .collect(Collectors.toList()));
            param.setMonitorQueryType(MonitorQueryType.QUERY_DEFAULT);
            param.setStartTime(startTime);
            param.setEndTime(endTime);
            // Only exceptions thrown while building or sending the request are caught here and
            // turned into null.
            result = getPmsService().queryMonitorData(param);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }

        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }

        if (RES_PMS_CODE_SUCCESS != result.getCode()) {
            LOG.error("Query host's realTime data from PMS fail, result's ReturnCode is " + result.getCode());
            return null;
        }

        // Keyed by metric key; Collectors.toMap throws IllegalStateException if two results share
        // a key.
        return result.getData().stream().collect(
            Collectors.toMap(QueryMonitorResult::getMetricKey, QueryMonitorResult::getData));
    }

    private Map<String, MetricVsnInfoBean> getMetricInfo() {
        // An empty map triggers a load just as null does, so if every catalog call returned
        // nothing, later calls retry instead of keeping the empty result.
        if (metricMap != null && !metricMap.isEmpty()) {
            return metricMap;
        }

        synchronized (AbstractMonitorPlugin.class) {
            if (metricMap == null || metricMap.isEmpty()) {
                initMetricInfo();
            }
        }
        return metricMap;
    }

    /**
     * If the service is null, metricMap stays null and callers get INVALID_INTERVAL. The dynamic,
     * static and realtime types load in that order, so a key found in a later type overwrites an
     * earlier one. A null result or payload for a type is skipped.
     */
    private void initMetricInfo() {
        IPmsService service = getPmsService();
        if (service == null) {
            return;
        }

        // The map is filled locally and assigned to metricMap once at the end, so readers of the
        // volatile field never see a half-filled map.
        Map<String, MetricVsnInfoBean> loadedMap = new HashMap<>();
        Result result = service.getMetricInfo(METRICTYPE_DYNAMIC);
        if (null != result && null != result.getObject()) {
            loadedMap.putAll((Map<String, MetricVsnInfoBean>) result.getObject());
        }

        result = service.getMetricInfo(METRICTYPE_STATIC);
        if (null != result && null != result.getObject()) {
            loadedMap.putAll((Map<String, MetricVsnInfoBean>) result.getObject());
        }

        result = service.getMetricInfo(METRICTYPE_REALTIME);
        if (null != result && null != result.getObject()) {
            loadedMap.putAll((Map<String, MetricVsnInfoBean>) result.getObject());
        }
        metricMap = loadedMap;
    }

    private long getQueryTimeSlice(long startTime, long endTime, int period, int nodeNum, int metricNum) {
        // Any of these checks yields -1; an equal start and end passes and gives a slice of 0, but
        // the caller's loop then runs no query.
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

        // For example, 10 nodes, 5 metrics, a 30 s period and a one-hour range of 3,600,000 ms
        // give 50 / 30,000 points per ms. That is about 6,000 points, which exceeds 3,000, so the
        // slice is roughly 3,600,000 × 3,000 / 6,000 = 1,800,000 ms, two half-hour requests.
        long areaTime = endTime - startTime;
        double dataNumbersByPeriod = (double) nodeNum * metricNum / (period * SECOND_TO_MS);
        long totalMetricNumber = (long) (areaTime * dataNumbersByPeriod);
        if (totalMetricNumber <= QUERYTIME_EACHTIME) {
            return areaTime;
        }

        // The slice shrinks in proportion to the estimate so each request covers about
        // QUERYTIME_EACHTIME points, with integer division rounding down.
        return (areaTime * QUERYTIME_EACHTIME) / totalMetricNumber;
    }

    private Map<String, List<BaseMetricInfoBean>> mergerMonitorHistoryDataList(
            List<Map<String, List<BaseMetricInfoBean>>> resultList) {
        // Returned empty, not null, when no slice produced data.
        Map<String, List<BaseMetricInfoBean>> monitorData = new HashMap<>();
        if (resultList.isEmpty()) {
            LOG.warn("Paramater is null.");
            return monitorData;
        }

        // Lists are merged per key in slice order. The first slice's list for a key is stored as
        // is and later lists are appended to it, so that list object from the first result is
        // modified.
        for (Map<String, List<BaseMetricInfoBean>> history : resultList) {
            if (history == null || history.isEmpty()) {
                LOG.warn("Map<String, List<BaseMetricInfoBean>> history is empty");
                continue;
            }

            Iterator<Entry<String, List<BaseMetricInfoBean>>> iterator = history.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, List<BaseMetricInfoBean>> hisDataMap = iterator.next();
                List<BaseMetricInfoBean> list = monitorData.get(hisDataMap.getKey());
                if (null != list) {
                    list.addAll(hisDataMap.getValue());
                } else {
                    monitorData.put(hisDataMap.getKey(), hisDataMap.getValue());
                }
            }
        }
        return monitorData;
    }
}
