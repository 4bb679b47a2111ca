/*
 * Fetches monitoring metrics from a remote PMS service and from the shared
 * MonitorQueryDataManager, and lists cluster nodes through the controller client. A metric
 * definition map supplies each metric's collection period, its ID and whether its CEP variants are
 * stored. The map is loaded lazily from the PMS by three metric type codes and reloaded on file
 * change or create events. Most history queries deduplicate the metric list, take the period of
 * one metric and pass it to the PMS. The time-slice variant also splits a long range into requests
 * sized against QUERYTIME_EACHTIME data points and merges the pieces. Failures are logged and
 * turned into null or empty results rather than thrown.
 */
package com.huawei.bigdata.om.web.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryParams;
import com.huawei.bigdata.om.controller.api.common.monitor.query.MonitorQueryDataManager;
import com.huawei.bigdata.om.controller.api.extern.monitor.MonitorFilterUtils;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorQueryImpl;
import com.huawei.bigdata.om.web.model.cluster.Node;
import com.huawei.bigdata.om.web.util.ConverterUtil;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.IPmsService;
import com.zennorex.extern.pms.MetricVsnInfoBean;
import com.zennorex.extern.pms.MonitorPluginDataBean;
import com.zennorex.extern.pms.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.wcc.framework.AppProperties;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * Of the file listener callbacks, only change and create are overridden; the adaptor's other
 * callbacks, such as deletion, do nothing here. Both overridden callbacks reload the metric map
 * whichever file triggered them.
 */
public class MonitorService extends FileAlterationListenerAdaptor implements IMonitorQueryImpl {

    /**
     * Sentinel returned by getIntervalByMetric when no definition is found; each caller in this
     * class compares against it and abandons the query.
     */
    public static final int INVALID_INTERVAL = -1;

    /**
     * Data point budget for one PMS history request, where one point is one metric on one node at
     * one period tick; getQueryTimeSlice sizes slices against it.
     */
    private static final int QUERYTIME_EACHTIME = 20000;

    /**
     * Passed as the cluster ID to controllerClient.getNodes.
     */
    private static final int CURRENT_CLUSTER = -1;

    /**
     * Metric type codes sent to IPmsService.getMetricInfo. initMetricInfo merges the dynamic,
     * static and real-time maps in that order, so a key present in more than one keeps the later
     * type's bean.
     */
    private static final String METRICTYPE_REALTIME = "3";

    private static final String METRICTYPE_STATIC = "2";

    private static final String METRICTYPE_DYNAMIC = "1";

    /**
     * Returned by getQueryTimeSlice when the inputs cannot yield a usable slice length.
     */
    private static final int INVALID_SLICE_TIME = -1;

    /**
     * getQueryTimeSlice multiplies a metric period by this to express it in the same units as the
     * query start and end times.
     */
    private static final int SECOND_TO_MS = 1000;

    private static final Logger LOG = LoggerFactory.getLogger(MonitorService.class);

    // CEP持久化的类型，目前支持1,5,30,60,1440,10080六种类型的CEP原子指标
    // CEP is divide in 6 part: 1,5,30,60,1440,10080
    private static List<String> cepTypeList = Arrays.asList("1", "5", "30", "60", "1440", "10080");

    /**
     * Injected by Spring; getNodes reads the node list through it.
     */
    @Autowired
    private Client controllerClient;

    /**
     * Metric name to definition. It is null until the first successful load, and initMetricInfo
     * replaces it as a whole rather than filling it in place. Lookups read it through
     * getMetricInfo, except isDBData, which reads the field directly.
     */
    private Map<String, MetricVsnInfoBean> metricMap;

    /**
     * Cached result of getCepDataType. Once set it is kept even when empty, so a list computed
     * while the metric map was still empty is not recomputed after a later reload.
     */
    private List<String> cepTypeForDBValueList = null;

    /**
     * Remote PMS proxy, looked up on first use by getPmsService. It stays null while the lookup
     * fails, so each later call tries the lookup again.
     */
    private IPmsService pmsService = null;

    /**
     * Double-checked lazy lookup: the unlocked check serves the common case, and the second check
     * inside the class lock keeps concurrent first callers from each doing a lookup. The query
     * methods call it inside try blocks, so a null proxy ends as a logged exception and a null or
     * empty result.
     */
    private IPmsService getPmsService() {
        if (pmsService != null)

            return pmsService;

        synchronized (MonitorService.class) {
            if (pmsService == null) {
                initialPmsService();
            }
        }

        return pmsService;
    }

    /**
     * Computes the CEP type list on first call. The null check sits outside the lock, so
     * concurrent first callers may each compute it; the lock only orders their assignments.
     */
    public List<String> getCepTypeForDBValueList() {
        if (null == cepTypeForDBValueList) {
            synchronized (MonitorService.class) {
                cepTypeForDBValueList = getCepDataType();
            }
        }
        return cepTypeForDBValueList;
    }

    /**
     * Returns the cached map when it has entries. An empty or null map counts as not loaded, so a
     * load that found nothing is retried on the next call. The result can still be null or empty
     * when the PMS is unreachable.
     */
    private Map<String, MetricVsnInfoBean> getMetricInfo() {
        if (MapUtils.isNotEmpty(metricMap)) {
            return metricMap;
        }

        synchronized (MonitorService.class) {
            if (MapUtils.isEmpty(metricMap)) {
                initMetricInfo();
            }
        }

        return metricMap;
    }

    /**
     * Queries the three metric types into a local map and assigns it to metricMap only after all
     * three calls succeed. An exception part way therefore leaves the previous map in place. A
     * null Result is skipped, while a null payload makes putAll throw, which the catch logs.
     */
    private void initMetricInfo() {
        IPmsService service = getPmsService();

        if (service == null) {
            LOG.warn("PmsService is null.");
            return;
        }

        try {
            LOG.info("Start to init pms metric info.");
            Map<String, MetricVsnInfoBean> pmsMetricMap = new HashMap<>();
            Result result = null;
            result = service.getMetricInfo(METRICTYPE_DYNAMIC);
            if (null != result) {
                pmsMetricMap.putAll((Map<String, MetricVsnInfoBean>) result.getObject());
            }
            result = service.getMetricInfo(METRICTYPE_STATIC);
            if (null != result) {
                pmsMetricMap.putAll((Map<String, MetricVsnInfoBean>) result.getObject());
            }
            result = service.getMetricInfo(METRICTYPE_REALTIME);
            if (null != result) {
                pmsMetricMap.putAll((Map<String, MetricVsnInfoBean>) result.getObject());
            }
            metricMap = pmsMetricMap;

            LOG.info("Init pms metric info successed, metric size = {}.", metricMap.size());
        } catch (Exception e) {
            LOG.warn("Failed to init pms metric info for exception {}.", e);
        }

    }

    /**
     * Reloads unconditionally, even when the map is already filled. It locks this instance, not
     * the class lock that getMetricInfo uses.
     */
    private synchronized void reset() {
        initMetricInfo();
    }

    /**
     * Resolves the PMS proxy from the monitor_ip and monitor_port application properties. A null
     * result is only logged here; getPmsService retries on its next call.
     */
    private void initialPmsService() {
        pmsService = (IPmsService) ServiceProxyFactory.lookup(IPmsService.class, AppProperties.get("monitor_ip"),
                AppProperties.getAsInt("monitor_port"), false);

        if (null == pmsService) {
            LOG.error("No real time data can be getted, for initialing PMS Service failure.");
        }
    }

    /**
     * Looks the metric up by its full name and returns its period. That value becomes the interval
     * argument of PMS history calls and is scaled by SECOND_TO_MS when slicing.
     */
    public int getIntervalByMetric(String metric) {
        Map<String, MetricVsnInfoBean> metricInfoMap = getMetricInfo();
        if (MapUtils.isEmpty(metricInfoMap)) {
            LOG.error("Get metric collect time fail for metricInfoMap is null.");
            return INVALID_INTERVAL;
        }

        MetricVsnInfoBean metricInfoBean = metricInfoMap.get(metric);
        if (null == metricInfoBean) {
            LOG.error("Get metric collect time fail for metricInfoBean is null, metric = {}", metric);
            return INVALID_INTERVAL;
        }
        return metricInfoBean.getPeriod();
    }

    /**
     * Returns the definition's extend6 value as the metric ID, or an empty string when the map is
     * empty or the name is unknown.
     */
    public String getMetricIDByMetricName(String metricName) {
        Map<String, MetricVsnInfoBean> metricInfoMap = getMetricInfo();
        LOG.debug("metricInfoMap is {}.", metricInfoMap);
        if (MapUtils.isEmpty(metricInfoMap)) {
            LOG.error("Get metricID fail for metricInfoMap is empty, metricName = {}", metricName);
            return "";
        }

        MetricVsnInfoBean metricInfoBean = metricInfoMap.get(metricName);
        if (null == metricInfoBean) {
            LOG.error("Get metricID fail for metricInfoBean is null, metricName = {}", metricName);
            return "";
        }

        return metricInfoBean.getExtend6();
    }

    /**
     * Works out which CEP variants are stored by sampling one metric. It takes a non-empty key,
     * strips any CEP suffix, and keeps each type whose suffixed name has a definition with
     * isDBDataValue true. Example: a sampled key "cpu_5" becomes "cpu", then "cpu_1" through
     * "cpu_10080" are looked up. The result reflects only the sampled metric's definitions.
     */
    private List<String> getCepDataType() {
        // I want to get cep type from metricInfo
        // get one metricName as default to reduce traversal times
        String metricName = "";
        Map<String, MetricVsnInfoBean> metricInfoMap = getMetricInfo();
        if (MapUtils.isEmpty(metricInfoMap)) {
            LOG.warn("Get cep data type fail for metricInfoMap is empty.");
            return new ArrayList<String>();
        }
        // The loop stops at the first non-empty key in the map's iteration order, so which metric
        // is sampled depends on that order.
        for (Map.Entry<String, MetricVsnInfoBean> metricInfo : metricInfoMap.entrySet()) {
            metricName = metricInfo.getKey();
            if (StringUtils.isNotEmpty(metricName)) {
                break;
            }
        }
        // original MetricName
        metricName = getOriginalMetricName(metricName);

        List<String> cepTypeForIntoDBList = new ArrayList<String>();
        for (String type : cepTypeList) {
            if (isDBData(metricName, type)) {
                cepTypeForIntoDBList.add(type);
            }
        }

        return cepTypeForIntoDBList;
    }

    /**
     * Strips the first suffix, in cepTypeList order, that the name ends with, or returns the name
     * unchanged. Example: "disk_1440" fails "_1", "_5", "_30" and "_60", then matches "_1440" and
     * yields "disk". Because endsWith matched, lastIndexOf finds the suffix at the very end.
     */
    private String getOriginalMetricName(String metricName) {
        for (String type : cepTypeList) {
            String postfix = String.format(Locale.ENGLISH, "_%s", type);
            if (!metricName.endsWith(postfix)) {
                continue;
            }
            return metricName.substring(0, metricName.lastIndexOf(postfix));
        }
        return metricName;
    }

    /**
     * Builds "<name>_<type>", e.g. "cpu_30", and reports that definition's DB flag; returns false
     * when no such definition exists.
     */
    private boolean isDBData(String metricName, String cepType) {
        String metricNameForCep = String.format(Locale.ENGLISH, "%s_%s", metricName, cepType);
        // Reads the field directly; its only caller, getCepDataType, has just loaded the map
        // through getMetricInfo.
        MetricVsnInfoBean metricInfoBean = metricMap.get(metricNameForCep);
        if (null != metricInfoBean) {
            return metricInfoBean.isDBDataValue();
        }
        return false;
    }

    /**
     * Deduplicates the metrics, takes the period of one of them and sizes a slice with
     * getQueryTimeSlice. It then issues one PMS history query per slice and merges the non-empty
     * answers with MonitorUtils. Returns null when validation, the period lookup or slice sizing
     * fails.
     */
    public Map<String, List<BaseMetricInfoBean>> queryHistoryBeanDataByTimeSlice(List<String> hostNames,
            List<String> metricList, long startTime, long endTime) {
        LOG.info("Enter queryHistoryBeanDataByTimeSlice, hostNames's size ={}, metricList = {}, startTime = {}, endTime = {}.",
                hostNames.size(), metricList, startTime, endTime);

        if (ValidateUtil.isNull(hostNames, metricList)) {
            LOG.error("Query history beanData by timeSlice failed for parameters are null.");
            return null;
        }

        // 去重
        List<String> listWithoutDup = new ArrayList<>(new HashSet<String>(metricList));

        if (CollectionUtils.isEmpty(listWithoutDup)) {
            LOG.warn("listWithoutDup is empty, and no need to call pms api.");
            return null;
        }

        int period = getIntervalByMetric(listWithoutDup.get(0));
        if (INVALID_INTERVAL == period) {
            LOG.error("Query metric priod fail for INVALID_INTERVAL == period");
            return null;
        }

        // The counts of hosts and distinct metrics decide how many data points each slice may
        // hold.
        long queryTimeSlice = getQueryTimeSlice(startTime, endTime, period, hostNames.size(), listWithoutDup.size());
        if (INVALID_SLICE_TIME == queryTimeSlice) {
            LOG.error("Query history data parameter error.");
            return null;
        }

        long startTimeL = 0L;
        long tmpStartTime = startTime;

        List<Map<String, List<BaseMetricInfoBean>>> resultList = new ArrayList<>();

        // Each request starts at tmpStartTime + 1, so consecutive requests never share a boundary
        // instant. Example with startTime 0, endTime 10,000,000 and a slice of 4,000,000: requests
        // cover 1..4,000,000, then 4,000,001..8,000,000, then 8,000,001..10,000,000. When
        // startTime equals endTime the loop does not run and an empty list is merged.
        while (tmpStartTime < endTime) {
            long tmpEndTime = tmpStartTime + queryTimeSlice;
            // Clamps the final slice so no request reaches past endTime.
            if (tmpEndTime > endTime)

                tmpEndTime = endTime;
            Map<String, List<BaseMetricInfoBean>> monitorData = queryHistoryBeanData(period, hostNames, listWithoutDup,
                    tmpStartTime + 1, tmpEndTime);

            // Kept only for the log line below.
            startTimeL = tmpStartTime + 1;

            LOG.info("History data query slice time is : tmpStartTime = {}, tmpEndTime = {}.", startTimeL, tmpEndTime);

            LOG.debug("queryHistoryBeanDataByTimeSlice monitorData = {}.", monitorData);
            // A slice with no data is logged and skipped, so the merged result can have gaps
            // rather than the whole query failing.
            if (null != monitorData && !monitorData.isEmpty()) {

                resultList.add(monitorData);
            } else {
                LOG.warn(
                        "queryHistoryBeanData return null,The param is metricList={}, hostNames={}, tmpStartTime={}, tmpEndTime={}.",
                        listWithoutDup, hostNames, tmpStartTime, tmpEndTime);
            }

            // Advances by the unclamped slice length; after the clamped last slice this passes
            // endTime and ends the loop.
            tmpStartTime += queryTimeSlice;
        }

        LOG.info("Leave queryHistoryBeanDataByTimeSlice, resultList size = {}", resultList.size());
        return MonitorUtils.mergerMonitorHistoryDataList(resultList);
    }

    /**
     * Sends the whole range as one fuzzy-node PMS query, without slicing. Unlike the time-slice
     * variant, it returns an empty map instead of null when a check or the PMS call fails. The
     * fuzzy host name goes to the PMS as given.
     */
    public Map<String, List<BaseMetricInfoBean>> queryHistoryDataByFuzzyHostName(String fuzzyHostName,
            List<String> metricList, long startTime, long endTime) {
        if (ValidateUtil.isNull(fuzzyHostName, metricList)) {
            LOG.error("Query history beanData by timeSlice failed for parameters are null.");
            return new HashMap<>();
        }

        LOG.info("Enter queryHistoryDataByFuzzyHostName, fuzzyHostName ={}, metricList = {}, startTime = {}, endTime = {}.",
                StringHelper.replaceBlank(fuzzyHostName), metricList, startTime, endTime);
        // 去重
        List<String> listWithoutRepeat = new ArrayList<>(new HashSet<String>(metricList));
        if (CollectionUtils.isEmpty(listWithoutRepeat)) {
            LOG.warn("List without dup is empty, and no need to call pms api.");
            return new HashMap<>();
        }

        // As elsewhere, the period of the first deduplicated metric serves the whole list.
        int period = getIntervalByMetric(listWithoutRepeat.get(0));
        if (period == INVALID_INTERVAL) {
            LOG.error("Query metric period fail for INVALID_INTERVAL == period");
            return new HashMap<>();
        }

        Result result = null;
        try {
            LOG.debug(
                    "queryHistoryBeanDataByFuzzyNode parameters is period={}, metricList={}, startTime={}, endTime={}.",
                    period, listWithoutRepeat, startTime, endTime);
            result = getPmsService().queryHistoryBeanDataByFuzzyNode(period, fuzzyHostName, listWithoutRepeat,
                    startTime, endTime);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return new HashMap<>();
        }
        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result == null");
            return new HashMap<>();
        }
        // Any non-zero error code from the PMS counts as failure.
        if (0 != result.getErrorCode()) {
            LOG.warn("Query data from PMS fail, result's ReturnCode is {}.", result.getErrorCode());
            return new HashMap<>();
        }

        Map<String, List<BaseMetricInfoBean>> monitorData = (Map<String, List<BaseMetricInfoBean>>) result.getObject();

        // An empty or null payload becomes a fresh empty map, so callers get a non-null result.
        if (MapUtils.isEmpty(monitorData)) {
            monitorData = new HashMap<>();
            LOG.warn("QueryHistoryDataByFuzzyHostName return null, The param is metricList={}, startTime={}, endTime={}.",
                    listWithoutRepeat, startTime, endTime);
        }

        LOG.info("Leave queryHistoryDataByFuzzyHostName, monitorData size = {}", monitorData.size());

        return monitorData;
    }

    /**
     * Queries service-level history by passing an empty host list to the PMS, then keeps only
     * entries from nodes ending in "_active" or "_allhost". Returns an empty map, not null, on
     * failure.
     */
    public Map<String, List<BaseMetricInfoBean>> queryServiceHistoryBeanData(List<String> metricList, long startTime,
            long endTime) {
        LOG.info("Enter queryServiceHistoryBeanData, metricList = {}, startTime = {}, endTime = {}.", metricList,
                startTime, endTime);

        if (ValidateUtil.isNull(metricList)) {
            LOG.error("Query history beanData by timeSlice failed for parameters are null.");
            return new HashMap<>();
        }

        // 去重
        List<String> listWithoutDup = new ArrayList<>(new HashSet<String>(metricList));

        if (CollectionUtils.isEmpty(listWithoutDup)) {
            LOG.warn("listWithoutDup is empty, and no need to call pms api.");
            return new HashMap<>();
        }

        int period = getIntervalByMetric(listWithoutDup.get(0));
        if (INVALID_INTERVAL == period) {
            LOG.error("Query metric priod fail for INVALID_INTERVAL == period");
            return new HashMap<>();
        }

        // The full range goes in one request; no slicing is applied here.
        Map<String, List<BaseMetricInfoBean>> monitorData = queryHistoryBeanData(period, new ArrayList<>(),
                listWithoutDup, startTime, endTime);

        LOG.debug("queryServiceHistoryBeanData monitorData = {}.", monitorData);

        if (null == monitorData || monitorData.isEmpty()) {
            monitorData = new HashMap<>();
            LOG.warn("queryServiceHistoryBeanData return null, The param is metricList={}, startTime={}, endTime={}.",
                    listWithoutDup, startTime, endTime);
        }

        // Filters monitorData in place; the map returned below is the same object.
        extractValidData(monitorData);

        LOG.info("Leave queryServiceHistoryBeanData, monitorData's size = {}", monitorData.size());
        return monitorData;
    }

    /**
     * extract service data
     * @param monitorData
     *            data map
     */
    private void extractValidData(Map<String, List<BaseMetricInfoBean>> monitorData) {
        // Keys are kept, and each value is replaced by a new list holding the matching beans. A
        // metric whose nodes all fail the test ends with an empty list rather than disappearing.
        // Example: nodes "hdfs_active", "host1" and "hdfs_allhost" keep the first and third. The
        // put reuses an existing key, so the key set does not change during the iteration.
        for (Map.Entry<String, List<BaseMetricInfoBean>> entry : monitorData.entrySet()) {
            List<BaseMetricInfoBean> validDatas = new ArrayList<>();
            for (BaseMetricInfoBean infoBean : entry.getValue()) {
                String node = infoBean.getNode();
                if (!node.endsWith("_active") && !node.endsWith("_allhost")) {
                    continue;
                }
                validDatas.add(infoBean);
            }
            monitorData.put(entry.getKey(), validDatas);
        }
    }

    /**
     * Validates the bean and deduplicates its metric list, writing that list back into the
     * caller's bean. It checks that the first metric has a known period, then delegates to
     * queryHistoryTopMonitorBeanData. Returns null on failure; a null or empty result from the
     * delegate is logged and still returned.
     */
    public Map<String, List<BaseMetricInfoBean>> queryTopMonitorBeanData(
        MonitorPluginDataBean monitorPluginDataBean, int requestType) {
        if (ValidateUtil.isNull(monitorPluginDataBean)) {
            LOG.error("queryTopMonitorBeanData failed for parameters is null.");
            return null;
        }
        LOG.info("Enter queryTopMonitorBeanData, monitorPluginDataBean is {}, requestType is {} .",
            monitorPluginDataBean, requestType);
        List<String> listWithoutDup = new ArrayList<>(new HashSet<String>(monitorPluginDataBean.getMetricList()));

        if (CollectionUtils.isEmpty(listWithoutDup)) {
            LOG.warn("listWithoutDup is empty, and no need to call pms api.");
            return null;
        }
        monitorPluginDataBean.setMetricList(listWithoutDup);
        // The period is not used further; the lookup only rejects requests whose first metric has
        // no definition.
        int period = getIntervalByMetric(listWithoutDup.get(0));
        if (INVALID_INTERVAL == period) {
            LOG.error("Query metric period fail for INVALID_INTERVAL == period");
            return null;
        }

        Map<String, List<BaseMetricInfoBean>> resultMap = queryHistoryTopMonitorBeanData(monitorPluginDataBean,
            requestType);
        if (resultMap == null || resultMap.isEmpty()) {
            LOG.warn(
                "queryTopMonitorBeanData return null,The param is metricList={}, hostNames={}, startTime={}, endTime={}.",
                listWithoutDup, monitorPluginDataBean.getHostList(), monitorPluginDataBean.getStartTime(),
                monitorPluginDataBean.getEndTime());
        }
        LOG.info("Leave queryTopMonitorBeanData, resultMap is {}.", resultMap);
        return resultMap;
    }

    /**
     * Fetches real-time data for the given hosts and metrics in one PMS call and passes the list
     * to MonitorFilterUtils.filternewestMonitorBean. Only metricList is validated; hostNames is
     * forwarded as given. Returns null when validation or the PMS call fails.
     */
    public List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeBeanDataList(List<String> hostNames,
            List<String> metricList) {
        Result result = null;
        // 入参校验
        List<Map<String, List<BaseMetricInfoBean>>> resultList = null;
        if (ValidateUtil.isNull(metricList)) {
            LOG.error("queryRealTimeBeanDataList fail for parameters is hostNames = {}, metricList = {}.", hostNames,
                    metricList);
            return resultList;
        }
        try {
            LOG.debug("queryRealTimeBeanDataList parameters is hostNames = {}, metricList = {}.", hostNames, metricList);
            result = getPmsService().queryRealTimeDataList(hostNames, metricList);
        } catch (Exception e) {
            LOG.error("Query realTime monitor data from PMS fail. ", e);
            return resultList;
        }
        if (result == null) {
            LOG.error("Query realTime monitor data from PMS fail for result is null");
            return resultList;
        }
        if (0 != result.getErrorCode()) {
            LOG.error("Query host's realTime data from PMS fail, result's ReturnCode is " + result.getErrorCode());
            return resultList;
        }
        List<Map<String, List<BaseMetricInfoBean>>> resultMap = null;
        // The cast checks only that the payload is a List; element types are not checked here. A
        // failure leaves resultMap null, which is still passed on.
        try {
            resultMap = (List<Map<String, List<BaseMetricInfoBean>>>) result.getObject();
        } catch (Exception e) {
            LOG.error("", e);
        }

        LOG.debug("Query data are resultMap {}.", resultMap);

        return MonitorFilterUtils.filternewestMonitorBean(resultMap);
    }

    /**
     * Builds the parameters by hand rather than through setQueryParams, so no cluster ID is set on
     * the params or the metric definition. It queries at service level with the fixed host name
     * "_active" through the fuzzy-node lookup.
     */
    public List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeFuzzyDataList(List<String> hostName,
            String metricName, List<String> packNameList) {
        MonitorQueryParams queryParams = new MonitorQueryParams();
        MetricDefinitionBean definitionBean = new MetricDefinitionBean();
        definitionBean.setName(metricName);
        List<MetricDefinitionBean> list = new ArrayList<>();
        list.add(definitionBean);
        queryParams.setMetricBeanList(list);
        queryParams.setIncludeStatistics(false);
        queryParams.setQueryType(MonitorQueryType.QUERY_SERVICE);
        queryParams.setHostName("_active");
        Map<String, List<BaseMetricInfoBean>> resultDataMap = MonitorQueryDataManager.getInstance()
                .queryRealTimeDataByFuzzyNode(queryParams, packNameList);
        // Wraps the single result map in a fixed-size one-element list, the shape every real-time
        // overload returns.
        return Arrays.asList(resultDataMap);
    }

    /**
     * Cluster- and service-scoped variant that also queries the fixed host name "_active" at
     * service level.
     */
    public List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeFuzzyDataList(int clusterId, String serviceName,
            List<String> hostName, String metricName, List<String> packNameList) {
        MonitorQueryParams queryParams = setQueryParams(clusterId, serviceName, metricName);
        queryParams.setHostName("_active");

        Map<String, List<BaseMetricInfoBean>> resultDataMap = MonitorQueryDataManager.getInstance()
                .queryRealTimeDataByFuzzyNode(queryParams, packNameList);
        return Arrays.asList(resultDataMap);
    }

    /**
     * Instance-level variant: it uses the given host name and overrides the query type set by
     * setQueryParams with QUERY_INSTANCE.
     */
    public List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeFuzzyDataList(int clusterId, String serviceName,
            String hostName, String metricName, List<String> packNameList) {
        MonitorQueryParams queryParams = setQueryParams(clusterId, serviceName, metricName);
        queryParams.setHostName(hostName);
        queryParams.setQueryType(MonitorQueryType.QUERY_INSTANCE);
        Map<String, List<BaseMetricInfoBean>> resultDataMap = MonitorQueryDataManager.getInstance()
                .queryRealTimeDataByFuzzyNode(queryParams, packNameList);
        return Arrays.asList(resultDataMap);
    }

    /**
     * Service-level query for one given host, scoped by cluster and service.
     */
    public List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeDataByHostName(int clusterId, String serviceName,
                                                           String hostName, String metricName,List<String> packNameList) {
        MonitorQueryParams queryParams = setQueryParams(clusterId, serviceName, metricName);
        queryParams.setHostName(hostName);

        Map<String, List<BaseMetricInfoBean>> resultDataMap = MonitorQueryDataManager.getInstance()
                .queryRealTimeDataByFuzzyNode(queryParams,packNameList);
        // The raw Map array gives the same one-element list as Arrays.asList(resultDataMap) in the
        // other overloads.
        return Arrays.asList(new Map[] { resultDataMap });
    }

    public List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeFuzzyDataList(int clusterId, String hostName,
            String metricName, List<String> packNameList) {
        // An empty service name makes setQueryParams leave the definition's service unset.
        MonitorQueryParams queryParams = setQueryParams(clusterId, "", metricName);
        queryParams.setHostName(hostName);
        Map<String, List<BaseMetricInfoBean>> resultDataMap = MonitorQueryDataManager.getInstance()
                .queryRealTimeDataByFuzzyNode(queryParams, packNameList);
        return Arrays.asList(resultDataMap);
    }

    /**
     * Builds parameters for a single metric in one cluster, with statistics excluded and the query
     * type set to QUERY_SERVICE. Callers may override the host name and type afterwards. The
     * service is set only when serviceName is non-empty.
     */
    private MonitorQueryParams setQueryParams(int clusterId, String serviceName, String metricName) {
        MonitorQueryParams queryParams = new MonitorQueryParams();
        MetricDefinitionBean definitionBean = new MetricDefinitionBean();
        definitionBean.setName(metricName);
        definitionBean.setClusterId(clusterId);
        if (StringUtils.isNotEmpty(serviceName)) {
            definitionBean.setService(serviceName);
        }
        List<MetricDefinitionBean> list = new ArrayList<>();
        list.add(definitionBean);
        queryParams.setMetricBeanList(list);
        queryParams.setClusterId(clusterId);
        queryParams.setIncludeStatistics(false);
        queryParams.setQueryType(MonitorQueryType.QUERY_SERVICE);
        return queryParams;
    }

    /**
     * The period comes from the first element of metricList exactly as given, with no
     * deduplication. The list must be non-empty, and null is returned when that metric has no
     * definition.
     */
    public Map<String, List<BaseMetricInfoBean>> queryHistoryBeanData(List<String> hostNames, List<String> metricList,
            long startTime, long endTime) {
        int period = getIntervalByMetric(metricList.get(0));
        if (INVALID_INTERVAL == period) {
            LOG.error("Query metric priod fail for INVALID_INTERVAL == period");
            return null;
        }
        return queryHistoryBeanData(period, hostNames, metricList, startTime, endTime);
    }

    /**
     * Replaces the bean's host list with an empty one before the call, so hosts in the caller's
     * bean are not sent and the bean keeps the empty list afterwards. Returns null on validation
     * failure, exception, null result or non-zero error code.
     */
    private Map<String, List<BaseMetricInfoBean>> queryHistoryTopMonitorBeanData(
            MonitorPluginDataBean monitorPluginDataBean, int requestType) {
        if (ValidateUtil.isNull(monitorPluginDataBean)) {
            LOG.error("queryHistoryTopMonitorBeanData failed for parameters is null.");
            return null;
        }
        LOG.info("Enter queryHistoryTopMonitorBeanData, monitorPluginDataBean is {}.", monitorPluginDataBean);

        Result result = null;
        try {
            LOG.debug("queryHistoryTopMonitorBeanData parameters is metricList={},startTime={},endTime={}",
                    monitorPluginDataBean.getMetricList(), monitorPluginDataBean.getStartTime(),
                    monitorPluginDataBean.getEndTime());
            monitorPluginDataBean.setHostList(new ArrayList<>());
            result = getPmsService().queryCalHistoryBeanData(monitorPluginDataBean, requestType);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }

        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result is null");
            return null;
        }
        if (0 != result.getErrorCode()) {
            LOG.error("Query host's realTime data from PMS fail, result's ReturnCode is " + result.getErrorCode());
            return null;
        }

        LOG.info("Leave queryHistoryTopMonitorBeanData.");
        LOG.debug("Leave queryHistoryTopMonitorBeanData, result = {}.", result);

        return (Map<String, List<BaseMetricInfoBean>>) result.getObject();
    }

    /**
     * Makes a single PMS history request for the whole range with the given interval. hostNames
     * may be an empty list, as queryServiceHistoryBeanData passes. The payload is returned with an
     * unchecked cast, and null marks any failure.
     */
    public Map<String, List<BaseMetricInfoBean>> queryHistoryBeanData(int interval, List<String> hostNames,
            List<String> metricList, long startTime, long endTime) {
        LOG.info("Enter queryHistoryBeanData, interval={}, hostNames's size={}, metricList={}, startTime={}, endTime={}.",
                interval, hostNames.size(), metricList, startTime, endTime);
        Result result = null;
        // 入参校验
        if (ValidateUtil.isNull(metricList, startTime, endTime)) {
            LOG.error("queryPmsHistoryData fail for null == parameters.metricList={},startTime={},endTime={}",
                    metricList, startTime, endTime);
            return null;
        }
        try {
            LOG.debug("queryHistoryBeanData parameters is metricList={},startTime={},endTime={}", metricList, startTime,
                    endTime);
            result = getPmsService().queryHistoryBeanData(interval, hostNames, metricList, startTime, endTime);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }

        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }
        if (0 != result.getErrorCode()) {
            LOG.error("Query host's realTime data from PMS fail, result's ReturnCode is " + result.getErrorCode());
            return null;
        }
        LOG.info("Leave queryHistoryBeanData.");
        LOG.debug("Leave queryHistoryBeanData, result = {}.", result);
        return (Map<String, List<BaseMetricInfoBean>>) result.getObject();
    }

    /**
     * The history of the metrics on one host, at the first metric's period.
     */
    @Override
    public Map<String, List<Map<String, Object>>> queryHistoryData(String hostName, List<String> metricList,
            long startTime, long endTime) {
        // metricList must be non-empty; its first element supplies the period for all metrics.
        int period = getIntervalByMetric(metricList.get(0));
        if (INVALID_INTERVAL == period) {
            LOG.error("Query metric priod fail for INVALID_INTERVAL == period");
            return null;
        }
        return queryHistoryData(period, hostName, metricList, startTime, endTime);
    }

    /**
     * The history of the metrics on one host from the PMS; null on any failure.
     */
    @Override
    public Map<String, List<Map<String, Object>>> queryHistoryData(int interval, String hostName,
            List<String> metricList, long startTime, long endTime) {
        if (ValidateUtil.isNull(hostName, metricList)) {
            LOG.error("queryHistoryData fail for null == parameters.");
            return null;
        }
        Result result = null;
        try {
            result = getPmsService().queryHistoryData(interval, hostName, metricList, startTime, endTime);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
        // A null Result and a non-zero error code are handled alike.
        if (result == null || 0 != result.getErrorCode()) {
            LOG.error("Query host's history data from PMS fail.");
            return null;
        }
        return (Map<String, List<Map<String, Object>>>) result.getObject();
    }

    /**
     * Returns the length of one query slice in the units of startTime and endTime. When the whole
     * range holds at most QUERYTIME_EACHTIME points, the slice is the range itself. Otherwise it
     * is timePoints periods, where timePoints is the budget divided by nodes times metrics, minus
     * one. Example: period 30, 10 nodes, 4 metrics, range 86,400,000: total = 86,400,000·40/30,000
     * = 115,200, too many; timePoints = 20000/40 − 1 = 499; slice = 499·30,000 = 14,970,000,
     * giving six requests.
     */
    private long getQueryTimeSlice(long startTime, long endTime, int period, int nodeNum, int metricNum) {
        // 查询超过20000条, 需要分段查询
        if (endTime < startTime) {
            LOG.error("Query startTime is larger than endTime error.");
            return INVALID_SLICE_TIME;
        }
        // A zero period would divide by zero below and give a zero-length slice.
        if (period == 0) {
            LOG.error("Query period is equal 0 error.");
            return INVALID_SLICE_TIME;
        }
        // Zero nodes or metrics would divide by zero when timePoints is computed.
        if (nodeNum == 0) {
            LOG.error("Query nodes number is equal 0 error.");
            return INVALID_SLICE_TIME;
        }
        if (metricNum == 0) {
            LOG.error("Query metrics number is equal 0 error.");
            return INVALID_SLICE_TIME;
        }
        // Range length in the same units as startTime and endTime.
        long areaTime = endTime - startTime;
        // Points in the whole range are the ticks in the range times nodes times metrics, computed
        // in long arithmetic.
        long totalMetricNumber = areaTime * nodeNum * metricNum / (period * (long) SECOND_TO_MS);
        long timePoints = (QUERYTIME_EACHTIME / ((long) nodeNum * metricNum)) - 1;
        // timePoints is negative only when nodeNum * metricNum exceeds 20000. Then even a single
        // time point per request would pass the limit, so no slice length can work. When it is
        // zero and the range must be split, the slice length would be 0, so that is rejected too.
        if (timePoints < 0 || (timePoints == 0 && totalMetricNumber > QUERYTIME_EACHTIME)) {
            LOG.error("maxMetricNumber is less than totalMetricNumber.");
            return INVALID_SLICE_TIME;
        }
        // Slice length of timePoints periods, used only when the range must be split.
        long timeZones = timePoints * (period * (long) SECOND_TO_MS);

        LOG.info("totalMetricNumber={},nodeNum={},metricNum={},period={}", totalMetricNumber, nodeNum, metricNum,
                period);
        return (totalMetricNumber <= QUERYTIME_EACHTIME) ? areaTime : timeZones;
    }

    /**
     * Returns the host names of the nodes from getNodes, in the same order, skipping null nodes.
     * Returns an immutable empty list when there are no nodes.
     */
    public List<String> getHostNames() {
        Collection<Node> nodeList = getNodes();
        if (CollectionUtils.isEmpty(nodeList)) {
            LOG.error("getNodes return null.");
            return Collections.emptyList();
        }
        List<String> hostNames = new ArrayList<>();
        for (Node sNode : nodeList) {
            if (null == sNode) {
                LOG.error("Node node=null.");
                continue;
            }
            hostNames.add(sNode.getHostName());
        }
        return hostNames;
    }

    /**
     * Reads the controller's node list for CURRENT_CLUSTER and converts it to the web Node model
     * with ConverterUtil. Any exception, or an empty list, gives an immutable empty collection.
     */
    public Collection<Node> getNodes() {
        List<com.huawei.bigdata.om.controller.api.model.Node> nodes = null;
        try {
            nodes = controllerClient.getNodes(CURRENT_CLUSTER);
        } catch (Exception e) {
            LOG.error("Failed to get nodes info from controller. ", e);
            return Collections.emptyList();
        }
        if (CollectionUtils.isEmpty(nodes)) {
            LOG.error("nodes is null");
            return Collections.emptyList();
        }
        return ConverterUtil.getNodes(nodes);
    }

    /**
     * Catches Throwable so a failed reload is only logged and does not propagate to the code
     * dispatching file events. The file argument is not inspected.
     */
    @Override
    public void onFileChange(File file) {
        try {
            LOG.info("Monitor config changed.");
            reset();
        } catch (Throwable e) {
            LOG.error("Monitor config changed failed, e: ", e);
        }
    }

    /**
     * Same reload as onFileChange, for a newly created file.
     */
    @Override
    public void onFileCreate(File file) {
        try {
            LOG.info("Monitor config created.");
            reset();
        } catch (Throwable e) {
            LOG.error("Monitor config created failed, e: ", e);
        }
    }
}
