/*
 * Answers monitoring queries by fetching real-time or history metric beans through per-type query
 * handlers and turning them into MonitorData series for display. A request's series are grouped by
 * MonitorQueryMetricType, each group is sent to the handler that MonitorQueryTypeFactory returns
 * for that type, and the partial results are merged into one map keyed by metric name. Plain
 * series take their own key's beans as "time,value" lines. Top requests instead sort the beans of
 * each time window to build ranked or aggregate lines. Sub-metric lookups and a direct PMS
 * real-time query reach MonitorPmsService without the factory handlers.
 */
package com.huawei.bigdata.om.controller.pm.query;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.BaseMetricInfoBeanComparator;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.CustomizeRequestData;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryRequestBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryResultBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.MonitorFilterUtils;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.line.MonitorData;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.pm.intf.IMonitorQueryData;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.Result;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Monitor Data Query Service
 */
@Component
public class MonitorQueryService
{

    /**
     * Shared by every method; all failures below are logged and turned into an empty result, a
     * null or a skipped entry rather than thrown.
     */
    private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryService.class);

    /**
     * Passed unchanged as the cluster argument of clusterUtil.getAllNodes when same-node filtering
     * builds its list of accepted node names.
     */
    private static final int CURRENT_CLUSTER = -1;

    /**
     * Used only in getRealTimeSamePeriodValue, where it scales the period into the staleness
     * threshold.
     */
    private static final long REALTIME_VALID_PEIROD = 6;

    /**
     * Prefix of a series id that asks for the N-th entry from the front of the sorted window, e.g.
     * "top1"; the digits after it are parsed as N.
     */
    public static final String TOP_TYPE = "top";

    /**
     * Label written into each top line before the rank, giving text such as "Top 1(nodeA)".
     */
    public static final String MAX = "Top ";

    /**
     * Prefix of a series id that asks for the N-th entry counted from the back of the sorted
     * window, e.g. "bottom2".
     */
    public static final String BOTTOM_TYPE = "bottom";

    /**
     * Label written into each bottom line before the rank, giving text such as "Bottom 2(nodeA)".
     */
    public static final String MIN = "Bottom ";

    /**
     * Only the element at index 1 is read here: a series whose top type equals "1" gets the
     * Average label, any other value gets Sum.
     */
    private static final String[] TOP_TYPE_VALUE = {"0", "1", "2"};

    private static final String AVERAGE = "Average";

    private static final String SUM = "Sum";

    /**
     * Taken once from the singleton at construction; used for the collection interval in top
     * processing, the sub-metric queries and the direct PMS query.
     */
    private MonitorPmsService monitorPmsService = MonitorPmsService.getInstance();

    /**
     * Maps each MonitorQueryMetricType to the IMonitorQueryData handler that performs the actual
     * real-time or history query.
     */
    @Autowired
    MonitorQueryTypeFactory monitorQueryTypeFactory;

    /**
     * Supplies the node list that getSameNodeBaseMetricInfoBean uses to decide which beans belong
     * to the requested node.
     */
    @Autowired
    ClusterUtil clusterUtil;

    /**
     * History window length for getHistoryData in milliseconds: 15 * 60 * 1000 = 900000, so the
     * query covers the 15 minutes before the call.
     */
    private long queryPeriod = 15 * 60 * 1000;

    /**
     * 查询实时监控数据列表
     * 
     * @param requestList
     * @return
     */
    public MonitorQueryResult queryRealtimeDataList(List<MonitorQueryRequestBean> requestList)
    {
        // The result wraps the same list that is filled below, so entries added through
        // getRequestMonitorDataList() land in the returned object.
        MonitorQueryResult result = null;
        List<MonitorQueryResultBean> requestMonitorDataList = new ArrayList<MonitorQueryResultBean>();

        result = new MonitorQueryResult(requestMonitorDataList);

        // An empty or null request list returns the empty result without setSuccess(true) being
        // called.
        if (CollectionUtils.isEmpty(requestList))
        {
            LOG.error("Failed to queryRealtimeDataList, requestList is empty.");
            return result;
        }
        LOG.info("Enter queryRealtimeDataList, requestList is {}.", requestList);

        // Requests are handled in order; the first one whose data or parsing comes back empty ends
        // the loop, returning the entries added so far without setSuccess(true).
        for (MonitorQueryRequestBean queryRequest : requestList)
        {
            // 获取一组节点中，一组监控指标/角色的实时数据
            Map<String, List<BaseMetricInfoBean>> monitorDataMap = queryRealTimeMonitorData(queryRequest);
            if (CollectionUtils.isEmpty(monitorDataMap))
            {
                LOG.error("queryRealtimeDataList failed, monitorDataMap is empty, queryRequest = {}.", queryRequest);
                return result;
            }
            // 将实时数据填充MonitorData
            List<MonitorData> monitorDataList = parseQueryMonitorData(monitorDataMap, queryRequest, true);
            if (CollectionUtils.isEmpty(monitorDataList))
            {
                LOG.error(
                        "Parse realtime monitorData failed, monitorDataList is empty, monitorDataMap = {}, queryRequest = {}.",
                        monitorDataMap, queryRequest);
                return result;
            }

            // 结果填充MonitorQueryResultBean
            MonitorQueryResultBean queryResult = new MonitorQueryResultBean(true, queryRequest.getGroupName(),
                    monitorDataList);

            // 结果加到总结果
            result.getRequestMonitorDataList().add(queryResult);

        }

        // Reached only when every request produced a non-empty MonitorData list.
        result.setSuccess(true);
        LOG.info("Succeed queryRealtimeDataList.");
        return result;
    }

    /**
     * 查询一组节点中一组监控指标/角色的实时数据
     *
     * @param queryRequest
     * @return
     */
    public MonitorQueryResultBean queryRealtimeData(MonitorQueryRequestBean queryRequest)
    {
        // Returned as is on each failure path, so a caller sees the bean's default state with
        // success unset.
        MonitorQueryResultBean queryResult = new MonitorQueryResultBean();
        if (null == queryRequest)
        {
            LOG.error("Failed to queryRealtimeData, queryRequest is null.");
            return queryResult;
        }

        LOG.info("Enter queryRealtimeData, queryRequest is {}.", queryRequest);

        // 获取实时数据
        Map<String, List<BaseMetricInfoBean>> monitorDataMap = queryRealTimeMonitorData(queryRequest);
        if (CollectionUtils.isEmpty(monitorDataMap))
        {
            LOG.error("queryRealtimeData failed, monitorDataMap is empty.");
            return queryResult;
        }

        // 将实时数据填充MonitorData
        List<MonitorData> monitorDataList = parseQueryMonitorData(monitorDataMap, queryRequest, true);
        if (CollectionUtils.isEmpty(monitorDataList))
        {
            LOG.error("Parse realtime monitorData failed, monitorDataList is empty, monitorDataMap = {}, queryRequest = {}.",
                    monitorDataMap, queryRequest);
            return queryResult;
        }

        queryResult.setGroupName(queryRequest.getGroupName());
        queryResult.setMonitorDataList(monitorDataList);
        queryResult.setSuccess(true);
        LOG.info("Succeed queryRealtimeData, query realtime data successfully.");
        return queryResult;
    }


    /**
     * 查询实时监控数据
     *
     * @param queryRequest
     * @return
     */
    private Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorData(MonitorQueryRequestBean queryRequest)
    {
        LOG.debug("Enter queryRealTimeMonitorData, queryRequest is {}.", queryRequest);
        // With no series there is nothing to group by metric type, so null is returned, which
        // callers treat like an empty map.
        List<MonitorData> seriesArray = queryRequest.getSeriesArray();
        if (CollectionUtils.isEmpty(seriesArray))
        {
            LOG.error("queryRealTimeMonitorData failed, seriesArray is empty.");
            return null;
        }

        List<Map<String, List<BaseMetricInfoBean>>> monitorDataList = null;

        // Splits the series into metric-name lists keyed by metric type, using the "_rt" suffix;
        // each key later selects its own query handler.
        Map<MonitorQueryMetricType, List<String>> queryMetricNameMap = MonitorQueryUtils.partitionMetricName(
                seriesArray, "_rt");
        if (CollectionUtils.isEmpty(queryMetricNameMap))
        {
            LOG.error("partitionMetricName failed for metricMap is empty.");
            return null;
        }

        // Top requests query across all hosts by passing "_allhost" as the host argument; other
        // requests use the request's host name. An empty monitor data type is passed in both
        // cases.
        if (queryRequest.isTopInfo())
        {
            monitorDataList = getRealTimeMonitorDataForGroup(queryMetricNameMap, "_allhost",
                    "");
        }
        else
        {
            monitorDataList = getRealTimeMonitorDataForGroup(queryMetricNameMap, queryRequest.getHostName(),
                    "");
        }

        LOG.debug("Leave queryRealTimeMonitorData, queryResult is {}.", monitorDataList);
        // The per-handler maps collected in the list are merged into one map keyed by metric name
        // before the caller looks up series by key.
        return MonitorQueryUtils.mergerMonitorHistoryDataList(monitorDataList);
    }


    /**
     * getRealTimeMonitorDataForGroup
     *
     * @param queryMetricNameMap
     * @param hostName 节点名、角色名、@m@子指标、主机名
     * @param monitorDataType 角色加数据类型（_rt, _allhost_rt, _active,_standby）:
     * @return
     */

    public List<Map<String, List<BaseMetricInfoBean>>> getRealTimeMonitorDataForGroup(
            Map<MonitorQueryMetricType, List<String>> queryMetricNameMap, String hostName, String monitorDataType)
    {
        // Filled in place by queryRealTimeHandler for each metric type; returned even when empty,
        // so callers get an empty list and never null.
        List<Map<String, List<BaseMetricInfoBean>>> monitorDataList = new ArrayList<Map<String, List<BaseMetricInfoBean>>>();

        // 检查参数配置是否非法
        if (CollectionUtils.isEmpty(queryMetricNameMap) || ValidateUtil.isNull(hostName, monitorDataType))
        {
            LOG.error(
                    "getRealTimeMonitorDataForGroup failed, queryMetricNameMap,hostName or monitorDataType is null, queryMetricNameMap = {}, hostName = {}, monitorDataType = {}.",
                    queryMetricNameMap, hostName, monitorDataType);

            return monitorDataList;
        }

        LOG.debug(
                "Enter getRealTimeMonitorDataForGroup, queryMetricNameMap is {}, hostName is {}, monitorDataType is {}.",
                queryMetricNameMap, hostName, monitorDataType);

        // Each metric type is queried separately because each has its own handler; types whose
        // name list is empty are skipped without a call.
        Iterator iter = queryMetricNameMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            List<String> queryMetricList = (List<String>)entry.getValue();
            MonitorQueryMetricType metricType = (MonitorQueryMetricType)entry.getKey();

            if (CollectionUtils.isEmpty(queryMetricList))
            {
                continue;
            }

            // 调用接口获取监控数据列表
            queryRealTimeHandler(monitorDataList, queryMetricList, hostName, monitorDataType, metricType);
        }

        // An empty list here is only logged at info level and returned; the caller decides whether
        // an empty result is an error.
        if (CollectionUtils.isEmpty(monitorDataList))
        {

            LOG.info("getRealTimeMonitorDataForGroup failed, monitorDataList is empty.");
            return monitorDataList;
        }
        LOG.debug("Succeed getRealTimeMonitorDataForGroup, monitorDataList = {}.", monitorDataList);

        return monitorDataList;
    }

    /**
     * 获取实时数据
     * @param monitorDataList
     * @param metricList
     * @param hostName
     * @param queryType 角色加数据类型（_rt, _allhost_rt, _active,_standby）
     * @param metricType
     */
    private void queryRealTimeHandler(List<Map<String, List<BaseMetricInfoBean>>> monitorDataList,
            List<String> metricList, String hostName, String queryType, MonitorQueryMetricType metricType)
    {

        // Any null argument skips the query for this metric type, and the shared result list is
        // left untouched.
        if (ValidateUtil.isNull(metricList, hostName, queryType, metricType))
        {
            LOG.error("queryRealTimeHandler failed for parameters is null.");
            return;
        }

        LOG.debug("Enter queryRealTimeHandler,metricList = {}, hostName = {}, queryType = {}, metricType = {}.",
                metricList, hostName, queryType, metricType);

        // The handler comes from the factory for this metric type; its result is added to the
        // shared list through getOrignalMetricList rather than replacing it.
        IMonitorQueryData queryDataHandler = monitorQueryTypeFactory.getMonitorQueryType(metricType);
        List<Map<String, List<BaseMetricInfoBean>>> monitorQueryResult = queryDataHandler.queryRealtimeData(metricList,
                hostName, queryType);
        if (CollectionUtils.isEmpty(monitorQueryResult))
        {
            LOG.error("queryRealtimeData failed for monitorQueryResult is empty, metricType is {}.", metricType);
            return;
        }
        MonitorQueryUtils.getOrignalMetricList(monitorDataList, monitorQueryResult);
        LOG.debug("Succeed queryRealTimeHandler.");
    }

    /**
     * 获取历史数据
     *
     * @param queryMetricNameMap
     * @param hostName 节点名、角色名、@m@子指标、主机名
     * @param monitorDataType
     * @return
     */
    public Map<String, List<BaseMetricInfoBean>> getHistoryData(Map<MonitorQueryMetricType, List<String>> queryMetricNameMap,
                                                                String hostName, String monitorDataType)
    {

        // Filled by queryHistoryHandler for each metric type and returned even when empty, so
        // callers always get a map.
        Map<String, List<BaseMetricInfoBean>> monitorDataMap = new HashMap<String, List<BaseMetricInfoBean>>();

        // 检查参数配置是否非法
        if (CollectionUtils.isEmpty(queryMetricNameMap) || ValidateUtil.isNull(hostName, monitorDataType))
        {
            LOG.error(
                    "getHistoryMonitorDataForGroup failed, queryMetricNameMap,hostName or monitorDataType is null, queryMetricNameMap = {}, hostName = {}, monitorDataType = {}.",
                    queryMetricNameMap, hostName, monitorDataType);

            return monitorDataMap;
        }

        LOG.debug(
                "Enter getHistoryMonitorDataForGroup, queryMetricNameMap is {}, hostName is {}, monitorDataType is {}.",
                queryMetricNameMap, hostName, monitorDataType);

        // Same per-type dispatch as the real-time path, but every handler queries the fixed window
        // that queryHistoryHandler computes from queryPeriod.
        Iterator iter = queryMetricNameMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            List<String> queryMetricList = (List<String>)entry.getValue();
            MonitorQueryMetricType metricType = (MonitorQueryMetricType)entry.getKey();

            if (CollectionUtils.isEmpty(queryMetricList))
            {
                continue;
            }

            // 调用接口获取监控数据列表
            queryHistoryHandler(monitorDataMap, queryMetricList, hostName, monitorDataType, metricType);
        }

        if (CollectionUtils.isEmpty(monitorDataMap))
        {

            LOG.info("getHistoryMonitorDataForGroup failed, monitorDataMap is empty.");
            return monitorDataMap;
        }
        LOG.debug("Succeed getHistoryMonitorDataForGroup, monitorDataMap = {}.", monitorDataMap);

        return monitorDataMap;
    }


    /**
     * Queries one metric type's history over the window ending at the time of the call and adds
     * the result to the shared map through getOrignalHistoryMetricList.
     */
    private void queryHistoryHandler(Map<String, List<BaseMetricInfoBean>> monitorDataMap,
                                     List<String> metricList, String hostName, String queryType, MonitorQueryMetricType metricType)
    {

        if (ValidateUtil.isNull(metricList, hostName, queryType, metricType))
        {
            LOG.error("queryHistoryHandler failed for parameters is null.");
            return;
        }

        LOG.debug("Enter queryHistoryHandler,metricList = {}, hostName = {}, queryType = {}, metricType = {}.",
                metricList, hostName, queryType, metricType);

        IMonitorQueryData queryDataHandler = monitorQueryTypeFactory.getMonitorQueryType(metricType);

        // The window ends at the current time and starts queryPeriod earlier, e.g. a call at
        // 1,000,000 ms queries 100,000 to 1,000,000.
        long endTime = System.currentTimeMillis() - 0L;
        long startTime = endTime - queryPeriod;
        Map<String, List<BaseMetricInfoBean>> monitorQueryHistoryResult = queryDataHandler.queryHistoryData(metricList,
                startTime, endTime, hostName, queryType);
        LOG.debug("The monitorQueryHistoryResult is {} ", monitorQueryHistoryResult);

        if (CollectionUtils.isEmpty(monitorQueryHistoryResult))
        {
            LOG.error("queryHistoryData failed for monitorQueryResult is empty, metricType is {}.", metricType);
            return;
        }

        MonitorQueryUtils.getOrignalHistoryMetricList(monitorDataMap, monitorQueryHistoryResult);
        LOG.debug("Succeed queryHistoryHandler.");
    }

    /**
     * 将监控数据解析为MonitorData列表
     *
     * @param realTimedata
     * @param queryRequest
     *            查询条件
     * @param isRealTimeQuery
     *            true为实时查询，false为历史查询
     * @return
     */
    private List<MonitorData> parseQueryMonitorData(Map<String, List<BaseMetricInfoBean>> realTimedata,
            MonitorQueryRequestBean queryRequest, boolean isRealTimeQuery)
    {
        // Returned empty when the request or its monitor data type is null; callers treat an empty
        // list as a failed parse.
        List<MonitorData> monitorDataList = new ArrayList<MonitorData>();

        if (null == queryRequest)
        {
            LOG.error("queryRequest is null");
            return monitorDataList;
        }

        List<MonitorData> monitorDataArray = queryRequest.getSeriesArray();
        String monitorDataType = queryRequest.getMonitorDataType();

        if (null == monitorDataType)
        {
            LOG.error("ERROR: monitorDataType is null.");
            return monitorDataList;
        }

        // Plain requests give one MonitorData per series looked up by its own key, while top
        // requests give ranked or aggregate lines built from the first series' metric.
        if (!(queryRequest.isTopInfo()))
        {
            fillGeneralMonitorData(realTimedata, monitorDataList, monitorDataArray, monitorDataType);
        }
        else
        {
            fillTopMonitorData(realTimedata, queryRequest, isRealTimeQuery, monitorDataList, monitorDataArray);
        }

        return monitorDataList;
    }

    /**
     * Builds top/bottom/aggregate series from the beans of the first series' original metric;
     * every series in the request is returned, filled or not.
     */
    private void fillTopMonitorData(Map<String, List<BaseMetricInfoBean>> realTimedata,
            MonitorQueryRequestBean queryRequest, boolean isRealTimeQuery, List<MonitorData> monitorDataList,
            List<MonitorData> monitorDataArray)
    {
        // The first series decides the data key for the whole request, and no type suffix is
        // appended here, unlike the plain path.
        String seriesId = monitorDataArray.get(0).getOriginalMetric();
        List<BaseMetricInfoBean> realTimeDataValue = realTimedata.get(seriesId);

        // 判断参数是否为空
        if (ValidateUtil.isNull(seriesId, realTimeDataValue))
        {
            LOG.error("Failed get data by key, seriesId or realTimeDataValue is null, realTimedata={}.", realTimedata);

            for (MonitorData data : monitorDataArray)
            {
                // seriesId带有角色，重新赋值防止前台使用错误数据
                data.setSeriesId(seriesId);
                monitorDataList.add(data);
            }
        }
        else
        {
            // TOP查询，剔除非同节点数据
            String subMetricName = monitorDataArray.get(0).getDeviceName();

            // A device name on the first series limits ranking to beans whose node matches that
            // node's host names.
            if (subMetricName != null)
            {
                realTimeDataValue = getSameNodeBaseMetricInfoBean(realTimeDataValue, subMetricName);
            }

            // 实时监控数据处理逻辑
            fillTopMonitorDataList(realTimeDataValue, monitorDataList, monitorDataArray, queryRequest.getStartTime(),
                    queryRequest.getEndTime(), monitorDataArray.get(0).getTopType(), isRealTimeQuery);
        }
    }

    /**
     * Handles non-top requests: each series looks up its own beans, is optionally filtered by
     * device name, and becomes one MonitorData with "time,value" lines.
     */
    private void fillGeneralMonitorData(Map<String, List<BaseMetricInfoBean>> realTimedata,
            List<MonitorData> monitorDataList, List<MonitorData> monitorDataArray, String monitorDataType)
    {
        for (MonitorData data : monitorDataArray)
        {
            String seriesId = data.getSeriesId();
            // The lookup key is the series id with the request's data type appended, e.g. "m1"
            // with type "_rt" reads key "m1_rt".
            List<BaseMetricInfoBean> realTimeDataValue = realTimedata.get(seriesId + monitorDataType);

            // 判断参数是否为空
            if (StringUtils.isEmpty(seriesId) || null == realTimeDataValue)
            {
                LOG.error(
                        "Failed get data by key, seriesId={}, monitorDataType = {}, realTimeDataValue={}, realTimedata={}.",
                        seriesId, monitorDataType, realTimeDataValue, realTimedata);
                continue;
            }

            // 按设备名过滤数据：北向指标取最新数据，其他只保留同节点数据
            String subMetricName = data.getDeviceName();

            if (subMetricName != null)
            {
                // Device names containing "_northbound" keep one bean per device through
                // getRealtimeSubMetricForSnmp; other device names keep only beans from matching
                // nodes.
                if (subMetricName.contains("_northbound"))
                {
                    realTimeDataValue = getRealtimeSubMetricForSnmp(realTimeDataValue, subMetricName);
                }
                else
                {
                    realTimeDataValue = getSameNodeBaseMetricInfoBean(realTimeDataValue, subMetricName);
                }
            }

            // 实时监控数据处理逻辑
            fillMonitorDataList(realTimeDataValue, monitorDataList, data);
        }
    }

    /**
     * 实时监控查询，由于有主备轨迹点，按间隔时间去取最新的数据
     *
     * @param realTimeDataValue
     * @param subMetricName
     * @return
     */
    private List<BaseMetricInfoBean> getRealtimeSubMetricForSnmp(List<BaseMetricInfoBean> realTimeDataValue,
            String subMetricName)
    {
        // Returns one bean per device; an empty or null input, or input with no qualifying node,
        // gives an empty list.
        List<BaseMetricInfoBean> retList = new ArrayList<>();
        if (CollectionUtils.isEmpty(realTimeDataValue))
        {
            return retList;
        }

        Map<String, List<BaseMetricInfoBean>> deviceNameToMetricMap = new HashMap<>();
        for (BaseMetricInfoBean infoBean : realTimeDataValue)
        {
            // Only beans whose node ends with "_allhost_rt" or "_active" count; other nodes, such
            // as those ending in "_standby", are dropped.
            if (StringUtils.endsWith(infoBean.getNode(),
                    String.format(Locale.ENGLISH, "%s%s", "_allhost", "_rt")) ||
                    StringUtils.endsWith(infoBean.getNode(), "_active"))
            {
                // allhost的查询为filter出来的subMetricName为数据
                int pos = StringUtils.indexOf(infoBean.getNode(), "@m@");
                // The grouping key runs from the "@m@" marker to the end of the node name, e.g.
                // "h1@m@sda_active" is grouped under "@m@sda_active".
                String deviceName = StringUtils.substring(infoBean.getNode(), pos, infoBean.getNode().length());
                if (!deviceNameToMetricMap.containsKey(deviceName))
                {
                    deviceNameToMetricMap.put(deviceName, new ArrayList<>());
                }
                deviceNameToMetricMap.get(deviceName).add(infoBean);
            }
        }

        if (deviceNameToMetricMap.isEmpty())
        {
            LOG.warn("not find active or allhost monitor data, realTimeDataValue={}.", realTimeDataValue);
            return retList;
        }

        for (List<BaseMetricInfoBean> beanList : deviceNameToMetricMap.values())
        {
            if (CollectionUtils.isEmpty(beanList))
            {
                continue;
            }
            // Each group is sorted with BaseMetricInfoBeanComparator and only its last element is
            // kept, so the comparator's order decides which bean represents the device.
            Collections.sort(beanList, new BaseMetricInfoBeanComparator());
            retList.add(beanList.get(beanList.size() - 1));
        }

        LOG.debug("leave getRealtimeSubMetricForSnmp, retList.size={}.", retList.size());
        return retList;
    }

    /**
     * 根据节点名，取对应的子metric值
     *
     * @param realTimeDataValue
     * @param nodeName
     * @return
     */
    private List<BaseMetricInfoBean> getSameNodeBaseMetricInfoBean(List<BaseMetricInfoBean> realTimeDataValue,
                                                                   String nodeName)
    {
        // Filters beans to those whose node name is exactly one of the names getHostNames builds
        // from nodeName and the current cluster's nodes; the node list is fetched on every call.
        List<BaseMetricInfoBean> sameNodeForMonitorData = new ArrayList<BaseMetricInfoBean>();
        List<Node> allocatedNodes = clusterUtil.getAllNodes(CURRENT_CLUSTER, false);
        List<String> hostPorNames = MonitorQueryUtils.getHostNames(nodeName, new ArrayList<String>(),
                allocatedNodes);
        for (BaseMetricInfoBean metricBean : realTimeDataValue)
        {
            String node = metricBean.getNode();
            if (hostPorNames.contains(node))
            {
                sameNodeForMonitorData.add(metricBean);
            }
        }
        return sameNodeForMonitorData;
    }

    /**
     * 实时监控查询，普通监控数据处理
     *
     * @param realTimeDataValue
     * @param monitorDataList
     * @param data
     */
    private void fillMonitorDataList(List<BaseMetricInfoBean> realTimeDataValue, List<MonitorData> monitorDataList,
                                     MonitorData data)
    {
        // Builds the series text as one "time,value" line per bean, in the order of the input
        // list.
        StringBuilder valueData = new StringBuilder();
        List<BigDecimal> timeList = new ArrayList<BigDecimal>();

        for (int i = 0; i < realTimeDataValue.size(); i++)
        {

            BaseMetricInfoBean dataMap = realTimeDataValue.get(i);
            String value = dataMap.getItemValue();

            // 若数据中没有对象指标或对象指标数据为空，此时将其传递给前台时，不构造数据对
            if (!StringUtils.isEmpty(value))
            {
                BigDecimal time = dataMap.getTime();
                timeList.add(time);
                valueData.append(String.valueOf(time)).append(",").append(value).append("\n");
            }

        }
        // A copy of the request series carrying the built text is added, so the series objects in
        // the request keep their own data.
        MonitorData monitorData = MonitorData.copyMonitorDataValue(data, valueData.toString());
        monitorDataList.add(monitorData);
    }

    /**
     * 实时监控查询，TOP监控数据处理
     *
     * @param realTimeDataValue
     * @param monitorDataList
     * @param monitorDataArray
     * @param startTime
     * @param endTime
     * @param isRealTimeQuery
     *            true为实时查询，false为历史查询
     */
    private void fillTopMonitorDataList(List<BaseMetricInfoBean> realTimeDataValue, List<MonitorData> monitorDataList,
            List<MonitorData> monitorDataArray, long startTime, long endTime, String topType, boolean isRealTimeQuery)
    {
        // Produces one top/bottom/aggregate line per period between the rebuilt start and end
        // times, appending to the request's own series objects.
        List<BaseMetricInfoBean> sameTimeBaseMetricInfoBean = null;
        Map<String, List<BaseMetricInfoBean>> nodeBaseMetricInfoBean = new HashMap<String, List<BaseMetricInfoBean>>();

        // 将不同节点的子指标数据放入不同的listMap中,以便计算TOP且不打断时间(打断时间为采集时间的原因 )
        for (BaseMetricInfoBean baseMetricInfoBean : realTimeDataValue)
        {
            String key = baseMetricInfoBean.getNode();
            if (!nodeBaseMetricInfoBean.containsKey(key))
            {
                nodeBaseMetricInfoBean.put(key, new ArrayList<BaseMetricInfoBean>());
            }
            nodeBaseMetricInfoBean.get(key).add(baseMetricInfoBean);
        }

        // rebuild time获取当前趋势图开始爬取时间
        int period = monitorPmsService.getIntervalByMetric(monitorDataArray.get(0).getOriginalMetric()
                + "_rt") * 1000;
        long checkTime = MonitorQueryUtils.rebuildTime(startTime, period);
        long lastTime = MonitorQueryUtils.rebuildTime(endTime, period);

        // One line per full period: with checkTime 0, lastTime 90000 and period 30000 the windows
        // start at 0, 30000 and 60000, giving three lines.
        while (checkTime + period <= lastTime)
        {
            // A real-time query ranks the same full bean list in each period after stale values
            // are zeroed; a history query ranks only the beans inside the current window.
            if (isRealTimeQuery)
            {
                sameTimeBaseMetricInfoBean = getRealTimeSamePeriodValue(realTimeDataValue, period);
            }
            else
            {
                sameTimeBaseMetricInfoBean = MonitorQueryUtils.gainSameTimeBaseMetricInfoBean(nodeBaseMetricInfoBean,
                        checkTime, checkTime + period);
            }
            // The step comes before the call, so each line carries the window's end time, e.g. the
            // window 0 to 30000 is labelled 30000.
            checkTime += period;
            gainSameTimeTopMonitorData(sameTimeBaseMetricInfoBean, monitorDataArray, topType,
                    String.valueOf(checkTime));
        }
        // The request's series objects are returned directly, carrying all lines that
        // gainSameTimeTopMonitorData appended.
        for (MonitorData data : monitorDataArray)
        {
            monitorDataList.add(data);
        }
    }

    /**
     * get the realtime period value
     *
     * @param realTimeBaseValue
     * @param period
     * @return
     */
    private List<BaseMetricInfoBean> getRealTimeSamePeriodValue(List<BaseMetricInfoBean> realTimeBaseValue, int period)
    {
        // 获得当前时刻
        long currentTime = System.currentTimeMillis();
        // Values are changed in place on the caller's beans and the same list is returned.
        for (BaseMetricInfoBean baseMetric : realTimeBaseValue)
        {
            // 获取PMS返回的时间
            long time = MonitorQueryUtils.convertStringToDouble(baseMetric.getTime().toString(), 0L);
            // 若时间对不上，则将其值置零
            if ((currentTime - time) > period * REALTIME_VALID_PEIROD)
            {
                baseMetric.setItemValue("0");
            }
        }
        return realTimeBaseValue;
    }

    /**
     * Ranks one time window's beans and appends one line to each series: a ranked entry for top or
     * bottom ids, otherwise the aggregate value.
     */
    private void gainSameTimeTopMonitorData(List<BaseMetricInfoBean> sameTimeBaseMetricInfoBean,
            List<MonitorData> data, String topType, String time)
    {
        // An empty window adds no line for any series, so that period is absent from the output.
        if (CollectionUtils.isEmpty(sameTimeBaseMetricInfoBean))
        {
            LOG.warn("sameTimeBaseMetricInfoBean is empty, skip.");
            return;
        }
        int size = sameTimeBaseMetricInfoBean.size();
        // The beans are copied to an array and sorted there, leaving the caller's list order
        // unchanged; the aggregate uses the first series' top type.
        BaseMetricInfoBean[] result = sameTimeBaseMetricInfoBean.toArray(new BaseMetricInfoBean[size]);

        MonitorQueryUtils.quickSort(result, 0, size - 1);
        double value = MonitorQueryUtils.calculatValue(result, topType);

        for (MonitorData monitorData : data)
        {
            String seriesId = monitorData.getSeriesId();
            StringBuilder sb = new StringBuilder();
            // Existing data is kept and the new line appended, so lines accumulate across the
            // periods of one query.
            if (monitorData.getData() != null)
            {
                sb.append(monitorData.getData());
            }

            // top指标，返回前N的指标列表
            if (seriesId.startsWith(TOP_TYPE))
            {
                reSetTopData(time, result, monitorData, seriesId, sb);
            }
            // bottom指标，返回后N的指标列表
            else if (seriesId.startsWith(BOTTOM_TYPE))
            {
                reSetBottomData(time, result, monitorData, seriesId, sb);
            }
            else
            {
                reSetDefaultData(time, value, monitorData, sb);
            }
        }

    }

    /**
     * Writes "time,value,label"; the label depends on this series' own top type, "1" giving
     * Average and any other value Sum.
     */
    private void reSetDefaultData(String time, double value, MonitorData monitorData, StringBuilder sb)
    {
        if (TOP_TYPE_VALUE[1].equals(monitorData.getTopType()))
        {
            monitorData.setData(sb.append(time).append(",").append(value).append(",").append(AVERAGE).append("\n")
                    .toString());
        }
        else
        {
            monitorData.setData(sb.append(time).append(",").append(value).append(",").append(SUM).append("\n")
                    .toString());
        }
    }

    private void reSetBottomData(String time, BaseMetricInfoBean[] result, MonitorData monitorData, String seriesId,
            StringBuilder sb)
    {
        // The rank is the number after "bottom", counted from the end of the sorted array: with
        // five beans, "bottom2" reads result[3]. A rank that is not a number becomes -1 and adds
        // nothing.
        int index = MonitorQueryUtils.convertStringToInt(seriesId.substring(BOTTOM_TYPE.length()), -1);
        if (index > 0 && index <= result.length)
        {
            String node = result[result.length - index].getNode();
            if (StringUtils.isEmpty(node))
            {
                node = "";
            }
            // The node name is cut at its last underscore, e.g. "nodeA_x" is shown as "nodeA"; a
            // name without an underscore is shown whole.
            int nodeIndex = node.lastIndexOf("_");
            if (nodeIndex != -1)
            {
                node = node.substring(0, nodeIndex);
            }
            monitorData.setData(sb.append(time).append(",").append(result[result.length - index].getItemValue())
                    .append(",").append(MIN).append(index).append("(").append(node).append(")").append("\n")
                    .toString());
        }
    }

    /**
     * 获取历史数据
     *
     * @param hostName 节点名、角色名、@m@子指标、主机名
     * @param monitorDataType 角色名 + "_rt"或者角色名 + "_allhost_rt", 或者LTS类型查询，nodeName+节点名+"_rt"
     * @return
     */
    public Map<String, List<BaseMetricInfoBean>> getHistoryMonitorDataForGroup(
            Map<MonitorQueryMetricType, List<String>> queryMetricNameMap, String hostName, long startTime,
            long endTime, String monitorDataType)
    {
        // Results of all metric types are combined with putAll, so if two handlers return the same
        // key the later one replaces the earlier.
        Map<String, List<BaseMetricInfoBean>> monitorDataList = new HashMap<String, List<BaseMetricInfoBean>>();

        // 检查参数配置是否非法
        if (CollectionUtils.isEmpty(queryMetricNameMap) || ValidateUtil.isNull(hostName, monitorDataType))
        {
            LOG.error(
                    "invalid parameter, queryMetricNameMap = {}, hostName = {}, monitorDataType = {}.",
                    queryMetricNameMap, hostName, monitorDataType);

            return monitorDataList;
        }

        LOG.debug(
                "start getHistoryMonitorDataForGroup, queryMetricNameMap.size={}, hostName is {}, monitorDataType is {}.",
                queryMetricNameMap.size(), hostName, monitorDataType);

        // Unlike getHistoryData, this uses the caller's start and end times and the caller's data
        // type for every handler.
        Iterator iter = queryMetricNameMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            List<String> queryMetricList = (List<String>)entry.getValue();
            MonitorQueryMetricType metricType = (MonitorQueryMetricType)entry.getKey();

            if (CollectionUtils.isEmpty(queryMetricList))
            {
                continue;
            }

            // 调用接口获取监控数据列表
            IMonitorQueryData queryDataHandler = monitorQueryTypeFactory.getMonitorQueryType(metricType);
            Map<String, List<BaseMetricInfoBean>> tmpMonitorDataList = queryDataHandler.queryHistoryData(
                    queryMetricList, startTime, endTime, hostName, monitorDataType);

            if (!CollectionUtils.isEmpty(tmpMonitorDataList))
            {
                monitorDataList.putAll(tmpMonitorDataList);
            }
        }

        if (CollectionUtils.isEmpty(monitorDataList))
        {

            LOG.error("getHistoryMonitorDataForGroup failed, monitorDataList is empty.");
            return monitorDataList;
        }
        LOG.info("Succeed getHistoryMonitorDataForGroup, monitorDataList size={}.", monitorDataList.size());

        return monitorDataList;
    }

    private void reSetTopData(String time, BaseMetricInfoBean[] result, MonitorData monitorData, String seriesId,
            StringBuilder sb)
    {
        // The rank is the number after "top", counted from the front: "top1" reads result[0],
        // "top3" reads result[2].
        int index = MonitorQueryUtils.convertStringToInt(seriesId.substring(TOP_TYPE.length()), -1);
        if (index > 0 && index <= result.length)
        {
            String node = result[index - 1].getNode();
            if (StringUtils.isEmpty(node))
            {
                node = "";
            }
            int nodeIndex = node.lastIndexOf("_");
            if (nodeIndex != -1)
            {
                node = node.substring(0, nodeIndex);
            }
            monitorData.setData(sb.append(time).append(",").append(result[index - 1].getItemValue()).append(",")
                    .append(MAX).append(index).append("(").append(node).append(")").append("\n").toString());
        }
        else
        {
            monitorData.setData("");
            monitorData.setBaselineData("");
        }
    }

    /**
     * 根据时间到PMS找到下面的子指标
     *
     * @param metricName 父指标名称 例如：disk_usage
     * @param hostName 节点或角色名称
     * @param startTime 起始时间
     * @param optType 请求的指标节点的类型 HOST服务 SERVICE
     * @return List<String></>
     */
    public List<String> querySubmetricData(String metricName, String hostName, long startTime,
            CustomizeRequestData.CustomizeOptType optType)
    {
        // Returns null when a required argument is null or no real-time data is found, and an
        // empty list when beans exist but none give a name.
        if (ValidateUtil.isNull(metricName, startTime, optType))
        {
            LOG.error(
                    "Get sumbMetric data failed for parameter is null. metricName = {}, hostName = {}, startTime = {}, optType = {}",
                    metricName, hostName, startTime, optType);
            return null;
        }

        // Sub-metrics are looked up in the real-time form of the metric, e.g. "m1" becomes
        // "m1_rt".
        String realTimeMetricName = String.format(Locale.ENGLISH, "%s%s", metricName,
                "_rt");

        List<BaseMetricInfoBean> metricValueList = getRealTimeDatByCustomizeOptType(hostName, realTimeMetricName,
                optType);

        if (CollectionUtils.isEmpty(metricValueList))
        {
            LOG.error("Failed to get realTimeMetricName={} from monitor data, hostName={}.", realTimeMetricName,
                    hostName);
            return null;
        }

        String node = null;
        Set<String> resultSet = new HashSet<String>();
        // Only the newest bean per sub-metric name is examined, so repeated samples give one entry
        // each.
        List<BaseMetricInfoBean> metrics = getLatestResult(metricValueList);

        for (BaseMetricInfoBean metricBean : metrics)
        {
            node = metricBean.getNode();

            // 如果是角色指标查询过滤主备端口
            if (node.contains("_active"))
            {
                node = node.substring(0, node.indexOf("_active"));
            }
            else if (node.contains("_standby"))
            {
                node = node.substring(0, node.indexOf("_standby"));
            }
            else
            {
                LOG.warn("Error node name.");
            }

            // The set removes duplicates, such as the same name reached from an active and a
            // standby node; the list built from it has no defined order.
            resultSet.add(node);
        }

        List<String> resultList = new ArrayList<String>();
        resultList.addAll(resultSet);
        if (resultList.isEmpty())
        {
            LOG.error("Failed to get sub-metric, metricName={}, hostName={}, startTime={}, optType={}.", metricName,
                    hostName, startTime, optType);
        }
        return resultList;
    }

    /**
     * getRealTimeDatByCustomizeOptType
     *
     * @param hostName 节点或角色名称
     * @param metricName
     * @param optType
     * @return
     */
    private List<BaseMetricInfoBean> getRealTimeDatByCustomizeOptType(String hostName, String metricName,
                                                                      CustomizeRequestData.CustomizeOptType optType)
    {
        if (ValidateUtil.isNull(metricName, optType))
        {
            LOG.error(
                    "Get realtime data failed for parameter is null, metricName = {}, optType = {}.",
                    metricName, optType);
            return null;
        }

        // Role instance and host requests search by the host's sub-metric prefix; dashboard,
        // service and static service pool requests read every host and keep active instances; any
        // other type gives null.
        if (CustomizeRequestData.CustomizeOptType.ROLEINSTANCE == optType
                || CustomizeRequestData.CustomizeOptType.HOST == optType)
        {
            return getRealTimeDatByHostType(hostName, metricName);
        }

        else if (CustomizeRequestData.CustomizeOptType.DASHBOARD == optType
                || CustomizeRequestData.CustomizeOptType.SERVICE == optType
                || CustomizeRequestData.CustomizeOptType.STATIC_SERVICE_POOL == optType)
        {
            return getRealTimeDatByServiceType(metricName);
        }

        LOG.info("Don't statisfy submetric query condition");
        return null;
    }

    private List<BaseMetricInfoBean> getRealTimeDatByHostType(String hostName, String metricName)
    {
        // The fuzzy condition is the host name followed by "@m@", so it selects the sub-metric
        // nodes under that host.
        String condition = String.format(Locale.ENGLISH, "%s%s", hostName, "@m@");

        List<Map<String, List<BaseMetricInfoBean>>> realTimeData = monitorPmsService.queryRealTimeDataByFuzzyNode(
                Collections.singletonList(condition), Collections.singletonList(new MetricInfo(metricName)));

        // The per-host maps are merged into one and only the requested metric's list is returned,
        // which is null when the metric is absent.
        Map<String, List<BaseMetricInfoBean>> listMap = MonitorQueryUtils.mergerMonitorHistoryDataList(realTimeData);
        return listMap.get(metricName);
    }

    private List<BaseMetricInfoBean> getRealTimeDatByServiceType(String metricName)
    {
        List<BaseMetricInfoBean> monitorData = new ArrayList<>();
        // An empty host list is passed, and the metric's beans are then read from each returned
        // host map.
        List<Map<String, List<BaseMetricInfoBean>>> realTimeData = monitorPmsService.queryRealTimeBeanDataList(
                new ArrayList<>(), Collections.singletonList(new MetricInfo(metricName)));
        for (Map<String, List<BaseMetricInfoBean>> hostData : realTimeData)
        {
            List<BaseMetricInfoBean> singleMetricData = hostData.get(metricName);
            for (BaseMetricInfoBean infoBean : singleMetricData)
            {
                // 只保留主实例（_active后缀）的数据
                String dataHostName = infoBean.getNode();
                if (StringUtils.isEmpty(dataHostName))
                {
                    continue;
                }

                // Only node names ending in "_active" are kept; standby and other nodes are
                // skipped with a log line.
                if (dataHostName.endsWith("_active"))
                {
                    monitorData.add(infoBean);
                }

                else
                {
                    // 备查询不操作
                    LOG.info("Don't statisfy submetric query condition");
                }
            }
        }

        return monitorData;
    }

    private List<BaseMetricInfoBean> getLatestResult(List<BaseMetricInfoBean> metricValueList)
    {
        // Keyed by sub-metric name, holding the bean with the greatest time for each name.
        Map<String, BaseMetricInfoBean> subMetricTimeMap = new HashMap<String, BaseMetricInfoBean>();
        for (BaseMetricInfoBean metricBean : metricValueList)
        {
            String node = metricBean.getNode();
            if (StringUtils.isEmpty(node))
            {
                LOG.warn("The node is empty, metricBean={}.", metricBean);
                continue;
            }

            String submerticName = getSubMetricName(node);
            if (StringUtils.isEmpty(submerticName))
            {
                LOG.error("submetricName is empty.");
                continue;
            }
            BaseMetricInfoBean metric = subMetricTimeMap.get(submerticName);
            if (metric == null)
            {
                subMetricTimeMap.put(submerticName, metricBean);
            }
            else
            {
                // A strictly later time replaces the stored bean, so with equal times the first
                // bean seen stays.
                if (metric.getTime().compareTo(metricBean.getTime()) < 0)
                {
                    subMetricTimeMap.put(submerticName, metricBean);
                }
            }
        }

        return new ArrayList<BaseMetricInfoBean>(subMetricTimeMap.values());
    }

    private String getSubMetricName(String node)
    {
        if (StringUtils.isEmpty(node))
        {
            return "";
        }
        String[] names = node.split("@m@");
        if (names.length > 1)
        {
            return names[1];
        }
        return "";
    }

    /**
     * 查询实时监控数据，并只保留最新数据
     *
     * @param hostNames
     * @param metricList
     * @return List<Map<String, List<BaseMetricInfoBean>>>
     */
    public List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeBeanDataList(List<String> hostNames,
                                                                                 List<String> metricList)
    {
        // Only the metric list is checked; a null host list is passed on to PMS unchanged.
        if (ValidateUtil.isNull(metricList))
        {
            LOG.error("queryRealTimeBeanDataList fail for parameters is hostNames = {}, metricList = {}.", hostNames,
                    metricList);
            return null;
        }

        Result result = null;
        try
        {
            LOG.debug("queryRealTimeBeanDataList parameters is hostNames = {}, metricList = {}.", hostNames, metricList);

            // Any exception from the PMS call is logged and turned into null, as is a null result.
            result = monitorPmsService.getPmsService().queryRealTimeDataList(hostNames, metricList);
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

        // A non-zero error code is treated as failure and returns null before the payload is read.
        if (0 != result.getErrorCode())
        {
            LOG.error("Query host's realTime data from PMS fail, result's ReturnCode is " + result.getErrorCode());
            return null;
        }

        List<Map<String, List<BaseMetricInfoBean>>> resultMap = null;
        try
        {
            // If the payload cannot be cast, the error is logged and resultMap stays null when it
            // is passed to the filter.
            resultMap = (List<Map<String, List<BaseMetricInfoBean>>>)result.getObject();
        }
        catch (Exception e)
        {
            LOG.error("", e);
        }
        // MonitorFilterUtils.filternewestMonitorBean reduces the PMS result to its newest beans
        // before it is returned.
        return MonitorFilterUtils.filternewestMonitorBean(resultMap);
    }

}
