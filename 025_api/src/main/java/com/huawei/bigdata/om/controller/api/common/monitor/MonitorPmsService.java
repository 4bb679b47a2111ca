/*
 * Wraps a remote PMS service proxy and turns its Result replies into plain maps and lists for
 * monitoring callers. The proxy is looked up once from the monitor_ip and monitor_port application
 * properties. The usual query path calls getPmsService() and checks for a thrown exception, a null
 * Result and a nonzero error code. Only then does it cast Result.getObject() to the expected
 * shape, and failures come back as null. Three lazily filled caches are shared: the proxy, metric
 * definitions merged from three metric types (read by getIntervalByMetric and
 * getMetricIDByMetricName), and a static map of report definitions used to derive alarm and
 * attribute lists. Report queries build a MonitorReportBeen through getMonitorReportBeen and add
 * either a time range, a single time, or a time plus period.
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
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.wcc.framework.AppProperties;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * PMS数据提供者
 * 用于PMS模块简化接口返回的数据
 */
@Component
public class MonitorPmsService {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorPmsService.class);

    /**
     * Shared object created by getInstance; volatile so a thread that reads it outside the lock
     * sees a fully constructed instance.
     */
    private static volatile MonitorPmsService instance = null;
    /**
     * PMS协助方地址属性key
     */
    private static final String MONITORIPPROPERTY = "monitor_ip";
    /**
     * PMS协助方端口属性key
     */
    private static final String MONITORPORTPROPERTY = "monitor_port";
    /**
     * 无效采集间隔
     */
    private static final int INVALID_INTERVAL = -1;

    /**
     * 指标类型
     */
    private static final String METRICTYPE_REALTIME = "3";
    /**
     * Metric type codes passed to IPmsService.getMetricInfo; initMetricInfo fetches them in the
     * order dynamic, static, realtime.
     */
    private static final String METRICTYPE_STATIC = "2";
    private static final String METRICTYPE_DYNAMIC = "1";
    /**
     * 返回码
     */
    private static final int RES_CODE_SUCCESS = 0;
    /**
     * 指标信息Map
     */
    private volatile Map<String, MetricVsnInfoBean> metricMap = null;

    /**
     * Report definitions keyed by report name. Being static, the map is shared by all instances.
     * The alarm and attribute methods fill it from PMS on first use and fetch it again only while
     * it is still null or empty.
     */
    private static Map<String, MonitorReportBasic> monitorReportBasicMap = null;
    /**
     * PMS协助方实例
     */
    private volatile IPmsService pmsService = null;

    /**
     * Private so that code outside the class goes through getInstance.
     */
    private MonitorPmsService() {
        super();
    }

    /**
     * DCL单例获取MonitorPmsService实例
     *
     */
    public static MonitorPmsService getInstance() {
        // Fast path without locking once the instance exists; the second null check inside the
        // lock stops two threads that both saw null from creating two objects.
        if (instance != null) {
            return instance;
        }
        synchronized (MonitorPmsService.class) {
            if (instance == null) {
                instance = new MonitorPmsService();
            }
        }
        return instance;
    }

    /**
     * Get pmsService
     *
     */
    public IPmsService getPmsService() {
        LOG.debug("enter get pms service.");
        // Returns the cached proxy without locking. If an earlier lookup failed, the field is
        // still null, so each later call comes back down to retry the lookup under the class lock.
        if (pmsService != null) {
            return pmsService;
        }

        // This is the same class lock used by getInstance and getMetricInfo, so proxy lookup,
        // metric loading and singleton creation do not run at the same time. initMetricInfo
        // reaches here while already holding the lock, which works because Java monitors are
        // reentrant.
        synchronized (MonitorPmsService.class) {
            if (pmsService == null) {
                initialPmsService();
            }
        }
        LOG.debug("exit get pms service.");
        // May return null when the lookup failed; calling a method on it then throws
        // NullPointerException, which the query methods' try blocks catch.
        return pmsService;
    }

    /**
     * 初始化PMS协助方实例
     * 连接到PMS服务
     *
     */
    private void initialPmsService() {
        // Builds the proxy from the host in monitor_ip and the port in monitor_port, both read
        // through AppProperties and handed to ServiceProxyFactory.lookup.
        LOG.info("Enter initialPmsService.");
        // 初始化PMS实例
        pmsService = (IPmsService) ServiceProxyFactory.lookup(IPmsService.class,
                AppProperties.get(MONITORIPPROPERTY), AppProperties.getAsInt(MONITORPORTPROPERTY), false);
        // A null lookup leaves pmsService null, so the next getPmsService call tries again instead
        // of keeping the failure.
        if (null == pmsService) {
            LOG.error("No real time data can be getted, for initialing PMS Service failure.");
            return;
        }
        LOG.info("Succeed to initialPmsService.");
    }

    /**
     * 以HashMap的数据结构获取指标信息并缓存
     *
     */
    public Map<String, MetricVsnInfoBean> getMetricInfo() {
        LOG.debug("Enter get metric info.");
        // An empty map counts as not loaded, so if PMS returned no metrics it is asked again on
        // every call.
        if (MapUtils.isNotEmpty(metricMap)) {
            return metricMap;
        }

        synchronized (MonitorPmsService.class) {
            // Rechecked under the lock so only one thread loads the metrics when several find the
            // cache empty at the same moment.
            if (MapUtils.isEmpty(metricMap)) {
                initMetricInfo();
            }
        }
        LOG.debug("Succeed get metric info, metricMap = {}.", metricMap);
        return metricMap;
    }

    private void initMetricInfo() {
        try {
            LOG.info("Start to init pms metric info.");
            // Filled as a local map and published with a single volatile write at the end, so
            // readers never see a partly filled cache.
            Map<String, MetricVsnInfoBean> pmsMetricMap = new HashMap<String, MetricVsnInfoBean>();
            // Later putAll calls overwrite earlier keys. A metric name present in several types
            // therefore keeps the realtime entry over the static one, and the static entry over
            // the dynamic one. A null Result simply skips that type.
            Result result = getPmsService().getMetricInfo(METRICTYPE_DYNAMIC);
            LOG.debug("get dynamic metrict result is {}.", result);
            if (null != result) {
                pmsMetricMap.putAll((Map<String, MetricVsnInfoBean>) result.getObject());
            }
            result = getPmsService().getMetricInfo(METRICTYPE_STATIC);
            LOG.debug("get static metrict result is {}.", result);
            if (null != result) {
                pmsMetricMap.putAll((Map<String, MetricVsnInfoBean>) result.getObject());
            }
            result = getPmsService().getMetricInfo(METRICTYPE_REALTIME);
            LOG.debug("get realtime metrict result is {}.", result);
            if (null != result) {
                pmsMetricMap.putAll((Map<String, MetricVsnInfoBean>) result.getObject());
            }

            // Reached only when all three calls finished without throwing. A merged map that ends
            // up empty is still stored, but getMetricInfo treats it as unloaded and reloads.
            metricMap = pmsMetricMap;
            LOG.info("Init pms metric info succeed, metricMap = {}.", metricMap.size());
        } catch (Exception e) {
            // An exception, such as a null proxy or a getObject value that is null or not a map,
            // leaves metricMap as it was so a later call retries.
            LOG.warn("Failed to init pms metric info for exception {}.", e);
        }
    }

    /**
     * 多节点实时数据采集接口
     *
     */
    // CHECKSTYLE:OFF
    public List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeBeanDataList(List<String> hostNameList,
            List<MetricInfo> metricInfos) {
        // metricInfos is required; hostNameList is handed to PMS unchecked, whether null or empty.
        if (CollectionUtils.isEmpty(metricInfos)) {
            LOG.error("queryRealTimeBeanDataList failed for metricList is null.");
            return null;
        }

        LOG.debug("Enter queryRealTimeBeanDataList, hostNameList = {}, metricList = {}.", hostNameList, metricInfos);
        Result result = null;
        List<Map<String, List<BaseMetricInfoBean>>> resultList;
        try {
            // A missing proxy shows up here as a NullPointerException and becomes a null return,
            // like any other call failure.
            result = getPmsService().queryMultiRealTimeDataList(hostNameList, metricInfos);
        } catch (Exception e) {
            LOG.error("Query realTime monitor data from PMS fail. ", e);
            return null;
        }
        if (result == null) {
            LOG.error("Query realTime monitor data from PMS fail for result is null");
            return null;
        }
        // Only error code 0 counts as success; any other code yields null even if an object is
        // attached to the Result.
        if (RES_CODE_SUCCESS != result.getErrorCode()) {
            LOG.error("Query host's realTime data from PMS fail, result's ReturnCode is {}.", result.getErrorCode());
            return null;
        }
        try {
            // Because of type erasure this cast checks only that the object is a List, so the
            // catch fires only for non-list objects. Callers receive the list after
            // MonitorFilterUtils.filternewestMonitorBean, not the raw PMS reply.
            resultList = (List<Map<String, List<BaseMetricInfoBean>>>) result.getObject();
        } catch (Exception e) {
            LOG.error("queryRealTimeBeanDataList failed for result getObject Failed.", e);
            return null;
        }
        LOG.debug("Succeed to query multi host real time data, result = {}.", resultList);
        return MonitorFilterUtils.filternewestMonitorBean(resultList);
    }

    /**
     * 单节点实时数据采集接口
     *
     */
    // CHECKSTYLE:OFF
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeBeanData(String nodeName,
            List<MetricInfo> metricInfos) {
        // Unlike the list variant, every failure path returns this empty map instead of null, so
        // callers can iterate without a null check. Only a null getObject value can still make the
        // result null.
        Map<String, List<BaseMetricInfoBean>> resultData = new HashMap<String, List<BaseMetricInfoBean>>();
        if (CollectionUtils.isEmpty(metricInfos)) {
            LOG.error("queryRealTimeBeanDataList failed for metricList is null.");
            return resultData;
        }

        LOG.debug("Enter queryRealTimeBeanDataList, nodeName = {}, metricList = {}.", nodeName, metricInfos);
        Result result = null;
        try {
            // Sends a single node name to queryMultiRealTimeData; the name itself is not checked
            // here.
            result = getPmsService().queryMultiRealTimeData(nodeName, metricInfos);
        } catch (Exception e) {
            LOG.error("Failed to query realTime data from PMS.", e);
            return resultData;
        }
        if (result == null) {
            LOG.error("Query realTime monitor data from PMS fail for result is null");
            return resultData;

        }
        if (RES_CODE_SUCCESS != result.getErrorCode()) {
            LOG.error("Query host's realTime data from PMS fail, result's ReturnCode is {}.", result.getErrorCode());
            return resultData;
        }
        // This cast sits outside any try, so a non-map object throws ClassCastException straight
        // to the caller.
        resultData = (Map<String, List<BaseMetricInfoBean>>) result.getObject();
        LOG.debug("The query result data are {}.", resultData);
        return resultData;
    }

    public List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeDataByFuzzyNode(
            List<String> fuzzyConditionList, List<MetricInfo> metricInfos) {
        // Both the fuzzy host conditions and the metrics must be non-empty, otherwise PMS is not
        // called and null is returned.
        if (CollectionUtils.isEmpty(fuzzyConditionList) || CollectionUtils.isEmpty(metricInfos)) {
            LOG.error("queryRealTimeDataByFuzzyNode failed for fuzzyConditionList or metricList is null.");
            return null;
        }

        LOG.debug("Enter queryRealTimeDataByFuzzyNode, fuzzyConditionList = {}, metricList = {}.",
                fuzzyConditionList, metricInfos);
        Result result = null;
        List<Map<String, List<BaseMetricInfoBean>>> resultList;
        try {
            result = getPmsService().queryMultiRealTimeDataByFuzzyNode(fuzzyConditionList, metricInfos);
        } catch (Exception e) {
            LOG.error("Query realTime monitor data from PMS fail. ", e);
            return null;
        }
        if (result == null) {
            LOG.error("Query realTime monitor data from PMS fail for result is null");
            return null;
        }
        if (RES_CODE_SUCCESS != result.getErrorCode()) {
            LOG.error("Query host's realTime data from PMS fail, result's ReturnCode is {}.", result.getErrorCode());
            return null;
        }
        try {
            // Same handling as queryRealTimeBeanDataList: only a non-list object fails the cast,
            // and the reply then passes through filternewestMonitorBean before it is returned.
            resultList = (List<Map<String, List<BaseMetricInfoBean>>>) result.getObject();
        } catch (Exception e) {
            LOG.error("queryRealTimeDataByFuzzyNode failed for result getObject Failed.", e);
            return null;
        }

        LOG.debug("Succeed to query fuzzy condition real time data, resultList = {}.", resultList);
        return MonitorFilterUtils.filternewestMonitorBean(resultList);
    }

    /**
     * 多节点历史数据采集接口
     *
     */
    // CHECKSTYLE:OFF
    public synchronized Map<String, List<BaseMetricInfoBean>> queryHistoryDataList(int interval,
            List<String> hostNameList, List<MetricInfo> metricInfos, long startTime, long endTime) {
        // Synchronized on this instance, so history queries through one object run one at a time.
        // This is a different lock from the class lock used for lazy setup. Returns null when no
        // metrics are given.
        if (CollectionUtils.isEmpty(metricInfos)) {
            LOG.error("queryHistoryDataList fail for parameters is null. metricList = {}.", metricInfos);
            return null;
        }

        LOG.debug(
                "Enter queryHistoryDataList, interval = {}, hostNameList = {}, metricList = {}, startTime = {}, endTime = {}.",
                interval, hostNameList, metricInfos, startTime, endTime);
        Result result = null;
        try {
            // interval, startTime and endTime are forwarded unchanged; no range or ordering check
            // happens here.
            result = getPmsService().queryMultiHistoryBeanData(interval, hostNameList, metricInfos, startTime, endTime);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }
        if (RES_CODE_SUCCESS != result.getErrorCode()) {
            LOG.error("Query host's realTime data from PMS fail, result's ReturnCode is {}.", result.getErrorCode());
            return null;
        }

        Map<String, List<BaseMetricInfoBean>> resultMap = null;
        try {
            // A non-map object is logged and the method falls through to return null, the same
            // outcome as the earlier failures.
            resultMap = (Map<String, List<BaseMetricInfoBean>>) result.getObject();
        } catch (Exception e) {
            LOG.error("queryHistoryDataList failed for result getObject Failed.", e);
        }
        LOG.debug("Succeed queryHistoryDataList, result = {}.", result);
        return resultMap;
    }

    /**
     * 多节点计算历史数据采集接口
     *
     */
    public Map<String, List<BaseMetricInfoBean>> queryCalHistoryBeanData(
            MonitorPluginDataBean monitorPluginDataBean, int requestType) {
        LOG.debug("Enter queryCalHistoryBeanData, monitorPluginDataBean is {}, requestType is {}.",
                monitorPluginDataBean, requestType);
        Result result = null;
        try {
            LOG.debug("queryCalHistoryBeanData parameters is metricList={},startTime={},endTime={}",
                    monitorPluginDataBean.getMetricList(), monitorPluginDataBean.getStartTime(),
                    monitorPluginDataBean.getEndTime());
            // Replaces the host list on the caller's own bean with a new empty list before the
            // call, so the caller sees that change afterwards. A null bean throws inside the try
            // and returns null.
            monitorPluginDataBean.setHostList(new ArrayList<String>());
            result = getPmsService().queryCalHistoryBeanData(monitorPluginDataBean, requestType);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }
        if (RES_CODE_SUCCESS != result.getErrorCode()) {
            LOG.debug("Query host's history data from PMS fail, result's ReturnCode is " + result.getErrorCode());
            return null;
        }

        // Unguarded cast outside the try: a non-map object throws ClassCastException to the
        // caller.
        return (Map<String, List<BaseMetricInfoBean>>) result.getObject();
    }

    /**
     * 多节点计算实时数据采集接口
     *
     */
    public Map<String, List<BaseMetricInfoBean>> queryCalRealTimeBeanData(
            MonitorPluginDataBean monitorPluginDataBean, int requestType) {
        LOG.debug("Enter queryCalRealTimeBeanData, monitorPluginDataBean is {}, requestType is {}.",
                monitorPluginDataBean, requestType);
        Result result = null;
        try {
            LOG.debug("queryCalRealTimeBeanData parameters is metricList={},startTime={},endTime={}",
                    monitorPluginDataBean.getMetricInfos(), monitorPluginDataBean.getStartTime(),
                    monitorPluginDataBean.getEndTime());
            // As in queryCalHistoryBeanData, the caller's bean gets an empty host list before the
            // call, and a null bean leads to a null return.
            monitorPluginDataBean.setHostList(new ArrayList<String>());
            result = getPmsService().queryCalRealTimeBeanData(monitorPluginDataBean, requestType);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }
        if (RES_CODE_SUCCESS != result.getErrorCode()) {
            LOG.debug("Query host's realTime data from PMS fail, result's ReturnCode is " + result.getErrorCode());
            return null;
        }

        LOG.debug("Leave queryCalRealTimeBeanData, result = {}.", result);
        return (Map<String, List<BaseMetricInfoBean>>) result.getObject();
    }

    /**
     * 获取指标对应的采集时间
     *
     */
    public int getIntervalByMetric(String metric) {
        // Reads the merged metric cache, loading it from PMS on first use.
        Map<String, MetricVsnInfoBean> metricInfoMap = getMetricInfo();
        if (MapUtils.isEmpty(metricInfoMap)) {
            LOG.error("Get metric collect time fail for metricMap is null.");
            // -1 marks a missing cache or an unknown metric. A name that none of the three metric
            // types returned yields -1, while a known metric yields its period from
            // MetricVsnInfoBean.
            return INVALID_INTERVAL;
        }

        MetricVsnInfoBean metricInfoBean = metricInfoMap.get(metric);
        if (null == metricInfoBean) {
            LOG.error("Get metric collect time fail for metricInfoBean is null, metric={}",
                    StringHelper.replaceBlank(metric));
            return INVALID_INTERVAL;
        }

        return metricInfoBean.getPeriod();
    }

    public Map<String, List<BaseMetricInfoBean>> queryHistoryDataByFuzzyHostName(
            int interval, String fuzzyHostName, List<MetricInfo> metricInfos, long startTime, long endTime) {
        // ValidateUtil.isNull is given both arguments; when it reports true, nothing is sent to
        // PMS.
        if (ValidateUtil.isNull(fuzzyHostName, metricInfos)) {
            LOG.error("Failed to query history beanData for parameters are null.");
            return null;

        }

        LOG.info(
                "Enter queryHistoryDataByFuzzyHostName, interval = {}, fuzzyHostName ={}, metricList = {}, startTime = {}, endTime = {}.",
                interval, fuzzyHostName, metricInfos, startTime, endTime);

        // Copying through a HashSet drops repeats as judged by MetricInfo's equals and hashCode,
        // and it loses the original order. For example, [a, a, b] becomes two entries in set
        // order.
        List<MetricInfo> listWithoutRepeat =
                new ArrayList<MetricInfo>(new HashSet<MetricInfo>(metricInfos));
        // An empty metricInfos gives an empty copy and returns null here without a PMS call.
        if (org.springframework.util.CollectionUtils.isEmpty(listWithoutRepeat)) {
            LOG.warn("List without dup is empty, and no need to call pms api.");
            return null;
        }
        Result result = null;
        try {
            LOG.info("queryHistoryBeanDataByFuzzyNode parameters is interval = {}, metricList = {}, startTime = {}, endTime = {}.",
                    interval, listWithoutRepeat, startTime, endTime);
            result = getPmsService().queryMultiHistoryBeanDataByFuzzyNode(interval, fuzzyHostName,
                    listWithoutRepeat, startTime, endTime);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }
        if (RES_CODE_SUCCESS != result.getErrorCode()) {
            LOG.warn("Query data from PMS fail, result's ReturnCode is {}.", result.getErrorCode());
            return null;
        }
        Map<String, List<BaseMetricInfoBean>> monitorData = (Map<String, List<BaseMetricInfoBean>>) result
                .getObject();
        // An empty or null data map is turned into null, so callers see the same value for no data
        // as for a failed call.
        if (MapUtils.isEmpty(monitorData)) {
            LOG.warn(
                    "QueryHistoryDataByFuzzyHostName return null, The param is metricList={}, startTime={}, endTime={}.",
                    listWithoutRepeat, startTime, endTime);
            return null;
        }
        return monitorData;
    }

    public String getMetricIDByMetricName(String metricName) {
        // Looks the name up in the merged metric cache, loading it first if needed.
        Map<String, MetricVsnInfoBean> metricInfoMap = getMetricInfo();
        LOG.debug("metricInfoMap is {}.", metricInfoMap);
        if (MapUtils.isEmpty(metricInfoMap)) {
            LOG.error("Get metricID fail for metricInfoMap is null, metricName = {}", metricName);
            // Returns an empty string, not null, when the cache is empty or the metric is unknown.
            // A known metric returns the value of its extend6 field.
            return StringUtils.EMPTY;
        }
        MetricVsnInfoBean metricInfoBean = metricInfoMap.get(metricName);
        if (null == metricInfoBean) {
            LOG.error("Get metricID fail for metricInfoBean is null, metricName = {}", metricName);
            return StringUtils.EMPTY;
        }

        return metricInfoBean.getExtend6();
    }

    public List<MonitorReportBasic> getMonitorReportBasics(String serviceName) {
        List<MonitorReportBasic> monitorReportBasics;
        try {
            // Fetches the whole service-to-reports map from PMS on every call, with no caching,
            // and picks one service from it. A failed call returns null.
            monitorReportBasics = getPmsService().getMonitorReportBasicsMap().get(serviceName);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
        return monitorReportBasics;
    }

    public Map<String, MonitorReportAlarm> getReportAttributeAlarm() {
        // Loads the shared report definitions only when they are absent or empty. Once filled they
        // are reused and not refreshed by this class.
        if (MapUtils.isEmpty(monitorReportBasicMap)) {
            try {
                monitorReportBasicMap = getPmsService().getMonitorReportBasicMap();
            } catch (Exception e) {
                LOG.error("Query monitor data from PMS fail : ", e);
                return null;
            }
        }
        Map<String, MonitorReportAlarm> resultMap = new HashMap<String, MonitorReportAlarm>();
        // Results are keyed by attribute name alone across all reports. When two reports share an
        // attribute name, the report iterated later overwrites the earlier entry.
        for (String reportName : monitorReportBasicMap.keySet()) {
            MonitorReportBasic monitorReportBasic = monitorReportBasicMap.get(reportName);
            for (MonitorReportAttribute monitorReportAttribute : monitorReportBasic.getAttributes()
                    .getMonitorReportAttributes()) {
                // Only non-key attributes that carry an alarm definition are included; key
                // attributes and attributes without an alarm are skipped.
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

    public Map<String, Map<String, MonitorReportAlarm>> getReportAttributeAlarmWithService() {
        // Same lazy loading of the shared report map as getReportAttributeAlarm; a failed fetch
        // returns null rather than an empty map.
        if (MapUtils.isEmpty(monitorReportBasicMap)) {
            try {
                monitorReportBasicMap = getPmsService().getMonitorReportBasicMap();
            } catch (Exception e) {
                LOG.error("Query monitor data from PMS fail : ", e);
                return null;
            }
        }

        Map<String, Map<String, MonitorReportAlarm>> resultMap =
                new HashMap<String, Map<String, MonitorReportAlarm>>();
        for (String reportName : monitorReportBasicMap.keySet()) {

            MonitorReportBasic monitorReportBasic = monitorReportBasicMap.get(reportName);
            Map<String, MonitorReportAlarm> tmpMap = new HashMap<String, MonitorReportAlarm>();

            for (MonitorReportAttribute monitorReportAttribute : monitorReportBasic.getAttributes()
                    .getMonitorReportAttributes()) {
                if (!monitorReportAttribute.isKeyObject()) {
                    MonitorReportAlarm monitorReportAlarm = monitorReportAttribute.getMonitorReportAlarm();
                    if (monitorReportAlarm == null) {
                        continue;
                    }
                    tmpMap.put(monitorReportAttribute.getName(), monitorReportAlarm);
                }
            }
            // Reports with no alarmed non-key attributes add nothing. Reports sharing a
            // serviceOfMetric value are merged into one inner map. For example, two reports of one
            // service with alarms on x and y give that service a single map holding both x and y.
            if (!MapUtils.isEmpty(tmpMap)) {
                if (resultMap.containsKey(monitorReportBasic.getServiceOfMetric())) {
                    resultMap.get(monitorReportBasic.getServiceOfMetric()).putAll(tmpMap);
                } else {
                    resultMap.put(monitorReportBasic.getServiceOfMetric(), tmpMap);
                }
            }
        }

        LOG.debug("Success to getReportAttributeAlarmWithService date = {}", resultMap);

        return resultMap;
    }

    public Map<String, List<MonitorReportBasic>> getMonitorReportBasicsMap() {
        Map<String, List<MonitorReportBasic>> reportBasics;
        try {
            // Unlike the alarm methods, this reads from PMS on each call and neither uses nor
            // fills the cached report map.
            reportBasics = getPmsService().getMonitorReportBasicsMap();
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
        return reportBasics;
    }

    public List<String> getAttributeTrueWithoutMenu(String tableName) {
        if (MapUtils.isEmpty(monitorReportBasicMap)) {
            try {
                monitorReportBasicMap = getPmsService().getMonitorReportBasicMap();
            } catch (Exception e) {
                LOG.error("Query monitor data from PMS fail : ", e);
                return null;
            }
        }

        // An unknown table name yields null here, which the helper turns into an empty list.
        MonitorReportBasic monitorReportBasic = monitorReportBasicMap.get(tableName);

        return getAttributeTrueWithoutMenu(monitorReportBasic);
    }

    private static List<String> getAttributeTrueWithoutMenu(MonitorReportBasic monitorReportBasic) {
        List<String> attributeTrue = new ArrayList<String>();
        if (monitorReportBasic != null) {
            for (MonitorReportAttribute attributes : monitorReportBasic.getAttributes().getMonitorReportAttributes()) {
                // Keeps key attributes except the one named as the report's support menu.
                // StringUtils.equals treats two nulls as equal, so a null menu excludes only an
                // attribute whose name is also null.
                if (attributes.isKeyObject() && !StringUtils
                        .equals(monitorReportBasic.getSupportMenu(), attributes.getName())) {
                    attributeTrue.add(attributes.getName());
                }
            }
        }
        return attributeTrue;
    }

    public List<String> getReportAttributeFalse(String tableName) {
        if (MapUtils.isEmpty(monitorReportBasicMap)) {
            try {
                monitorReportBasicMap = getPmsService().getMonitorReportBasicMap();
            } catch (Exception e) {
                LOG.error("Query monitor data from PMS fail : ", e);
                return null;
            }
        }

        // Same lazy loading and lookup as getAttributeTrueWithoutMenu; an unknown table gives an
        // empty list, a failed fetch gives null.
        MonitorReportBasic monitorReportBasic = monitorReportBasicMap.get(tableName);

        return getReportAttributeFalse(monitorReportBasic);
    }

    private static List<String> getReportAttributeFalse(MonitorReportBasic monitorReportBasic) {
        List<String> attributeFalse = new ArrayList<String>();
        if (monitorReportBasic != null) {
            for (MonitorReportAttribute attributes : monitorReportBasic.getAttributes().getMonitorReportAttributes()) {
                // Collects non-key attribute names in the report's attribute order.
                if (!attributes.isKeyObject()) {
                    attributeFalse.add(attributes.getName());
                }
            }
        }
        return attributeFalse;
    }

    /**
     * Static helper: titles follow the attribute order, and a null report gives an empty list.
     */
    public static List<String> getReportAttributeTitles(MonitorReportBasic monitorReportBasic) {
        List<String> attributeTitles = new ArrayList<String>();
        if (monitorReportBasic != null) {
            for (MonitorReportAttribute attributes : monitorReportBasic.getAttributes().getMonitorReportAttributes()) {
                attributeTitles.add(attributes.getTitle());
            }
        }
        return attributeTitles;
    }

    /**
     * Static helper: names follow the attribute order, and a null report gives an empty list.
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
     * 查询报表在指定时间段内的数据
     */
    public List<ReportData> queryReportDatas(int clusterId, String tableName, long startTime, long endTime,
                                             String objects, String serviceName) {
        // Range query: the shared bean gets startTime and endTime and is sent to
        // queryMonitorReportData.
        MonitorReportBeen monitorReportBeen = getMonitorReportBeen(clusterId, tableName, objects, serviceName);
        monitorReportBeen.setStartTime(startTime);
        monitorReportBeen.setEndTime(endTime);
        try {
            return getPmsService().queryMonitorReportData(monitorReportBeen);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
    }

    private MonitorReportBeen getMonitorReportBeen(int clusterId, String tableName,
            String objects, String serviceName) {
        // Sets only the fields common to the three report queries; each caller then adds its own
        // time fields.
        MonitorReportBeen monitorReportBeen = new MonitorReportBeen();
        monitorReportBeen.setClusterId(clusterId);
        monitorReportBeen.setServiceName(serviceName);
        monitorReportBeen.setReportName(tableName);
        monitorReportBeen.setKeyObjects(objects);
        return monitorReportBeen;
    }

    public List<ReportData> queryReportData(int clusterId, String tableName, long time,
            String objects, String serviceName) {
        MonitorReportBeen monitorReportBeen = getMonitorReportBeen(clusterId, tableName, objects, serviceName);
        // Point query: a single time is sent to queryMonitorReportPointData.
        monitorReportBeen.setTime(time);
        try {
            return getPmsService().queryMonitorReportPointData(monitorReportBeen);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
    }

    public List<ReportData> queryReportDatas(int clusterId, String tableName, long time,
            int period, String objects, String serviceName) {
        MonitorReportBeen monitorReportBeen = getMonitorReportBeen(clusterId, tableName, objects, serviceName);
        // Increment query: a time plus a period are sent to queryMonitorReportIncrementData.
        monitorReportBeen.setTime(time);
        monitorReportBeen.setPeriod(period);
        try {
            return getPmsService().queryMonitorReportIncrementData(monitorReportBeen);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
    }

    /**
     * 资源大盘多节点历史数据采集接口
     */
    // CHECKSTYLE:OFF
    public synchronized List<ReportMetricInfoBean> queryHistoryResourceDataList(int interval,
            int hostNum, MetricInfo metric, long startTime, long endTime, int dealType) {
        // metric must not be null. This check runs before any try, so a null metric throws
        // NullPointerException to the caller, while an empty metric name returns null.
        if (StringUtils.isEmpty(metric.getMetricName())) {
            LOG.error("queryHistoryDataList fail for parameters is null. metric = {}.", metric);
            return null;
        }

        LOG.debug(
                "Enter queryHistoryDataList, interval = {}, hostNum = {}, "
                        + "metric = {}, startTime = {}, endTime = {}.",
                interval, hostNum, metric, startTime, endTime);
        Result result = null;
        try {
            // dealType is passed through without being interpreted here.
            result = getPmsService()
                    .queryHistoryResourceData(interval, hostNum, metric, startTime, endTime,dealType);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }
        if (RES_CODE_SUCCESS != result.getErrorCode()) {
            LOG.error("Query host's realTime data from PMS fail, result's ReturnCode is {}.",
                    result.getErrorCode());
            return null;
        }

        List<ReportMetricInfoBean> resultMap = null;
        try {
            // Erasure means only the List type is checked; a non-list object is logged and null is
            // returned.
            resultMap = (List<ReportMetricInfoBean>) result.getObject();
        } catch (Exception e) {
            LOG.error("queryHistoryDataList failed for result getObject Failed.", e);
        }
        return resultMap;
    }

    /**
     * 资源大盘多节点实时数据接口
     */
    // CHECKSTYLE:OFF
    public synchronized List<ReportMetricInfoBean> queryRealTimeResourceDataList(int interval,
            int hostNum, MetricInfo metric, long startTime, long endTime, int dealType, int clusterId) {
        // As in queryHistoryResourceDataList, a null metric throws before the try and an empty
        // metric name returns null.
        if (StringUtils.isEmpty(metric.getMetricName())) {
            LOG.error("queryRealTimeDataList fail for parameters is null. metric = {}.", metric);
            return null;
        }

        LOG.debug(
                "Enter queryRealTimeDataList, interval = {}, hostNum = {}, "
                        + "metric = {}, startTime = {}, endTime = {}.",
                interval, hostNum, metric, startTime, endTime);
        Result result = null;
        try {
            result = getPmsService()
                    .queryRealTimeResourceData(interval, hostNum, metric, startTime, endTime,dealType);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }
        if (RES_CODE_SUCCESS != result.getErrorCode()) {
            LOG.error("Query host's RealTime data from PMS fail, result's ReturnCode is {}.",
                    result.getErrorCode());
            return null;
        }

        List<ReportMetricInfoBean> resultMap = null;
        try {
            resultMap = (List<ReportMetricInfoBean>) result.getObject();
        } catch (Exception e) {
            LOG.error("queryRealTimeDataList failed for result getObject Failed.", e);
        }
        return resultMap;
    }
    /**
     * 资源大盘多节点计算实时数据采集接口
     */
    // CHECKSTYLE:OFF
    public synchronized List<ReportMetricInfoBean> queryCalRealTimeResourceDataList(
            MonitorPluginDataBean monitorPluginDataBean,int dealType) {
        LOG.debug(
                "Enter queryCalRealTimeResourceData, monitorPluginDataBean = {}, dealType = {}.",
                monitorPluginDataBean,dealType);
        Result result = null;
        try {
            // No input check is done here; the bean, null or not, goes to PMS as it is, and a
            // failure there returns null.
            result = getPmsService().queryCalRealTimeResourceData(monitorPluginDataBean,dealType);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }
        if (RES_CODE_SUCCESS != result.getErrorCode()) {
            LOG.error("Query host's RealTime data from PMS fail, result's ReturnCode is {}.",
                    result.getErrorCode());
            return null;
        }

        List<ReportMetricInfoBean> resultMap = null;
        try {
            resultMap = (List<ReportMetricInfoBean>) result.getObject();
        } catch (Exception e) {
            LOG.error("queryRealTimeDataList failed for result getObject Failed.", e);
        }
        return resultMap;
    }

    /**
     * 资源大盘多节点计算历史数据接口
     */
    // CHECKSTYLE:OFF
    public synchronized List<ReportMetricInfoBean> queryCalHistoryResourceDataList(
            MonitorPluginDataBean monitorPluginDataBean,int dealType) {
        LOG.debug(
                "Enter queryCalHistoryResourceDataList, monitorPluginDataBean = {}, dealType = {}.",
                monitorPluginDataBean,dealType);
        Result result = null;
        try {
            // Same flow as queryCalRealTimeResourceDataList, calling the history variant on PMS.
            result = getPmsService().queryCalHistoryResourceData(monitorPluginDataBean,dealType);
        } catch (Exception e) {
            LOG.error("Query monitor data from PMS fail : ", e);
            return null;
        }
        if (result == null) {
            LOG.error("Query monitor data from PMS fail for result == null");
            return null;
        }
        if (RES_CODE_SUCCESS != result.getErrorCode()) {
            LOG.error("Query host's RealTime data from PMS fail, result's ReturnCode is {}.",
                    result.getErrorCode());
            return null;
        }

        List<ReportMetricInfoBean> resultMap = null;
        try {
            resultMap = (List<ReportMetricInfoBean>) result.getObject();
        } catch (Exception e) {
            LOG.error("queryCalHistoryResourceDataList failed for result getObject Failed.", e);
        }
        return resultMap;
    }

    /**
     * 通知PMS清除告警，成功返回0，失败返回1
     */
    public int notifyAlarmClean(List<AlarmCleanModel> alarms) {
        boolean result;
        // Unlike the query methods, nothing is caught here, so a failed proxy lookup or a remote
        // error propagates to the caller. A true result maps to 0 and false maps to 1.
        result = getPmsService().notifyAlarmClean(alarms);
        // CHECKSTYLE:OFF
        return result == true ? 0 : 1;
    }
}
