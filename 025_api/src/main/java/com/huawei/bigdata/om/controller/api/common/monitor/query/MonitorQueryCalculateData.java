/*
 * Answers monitor queries for metrics whose values are computed from other metrics. Each real-time
 * and history query method follows the same path. It expands the requested metric definitions into
 * their operand metrics. It splits those by name into "_allhost" metrics, which are fetched with
 * an empty host list, and ordinary metrics, which are fetched for the request's nodes. It merges
 * the raw series into one map keyed by metric key and computes each requested metric from it as a
 * multi-operand sum or a two-operand calculation. The report methods instead wrap a
 * CalculateDataBean in a MonitorPluginDataBean and pass it to the PMS service.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.query;

import com.huawei.bigdata.om.controller.api.common.monitor.DataProcessType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricConfigReader;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MultiOperandCalculateTool;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.DataProcessBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryDataRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.ReportResourceReportQueryRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.intf.IMonitorQueryDataDefault;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.CalculateDataBean;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.MonitorPluginDataBean;
import com.zennorex.extern.pms.ReportMetricInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declares no instance fields besides the logger; every call gets its data through the
 * MonitorPmsService and MonitorMetricConfigReader singletons and passes intermediate results only
 * as local maps and lists.
 */
public class MonitorQueryCalculateData extends BaseMonitorQueryData implements IMonitorQueryDataDefault {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryCalculateData.class);

    /**
     * A null request or an empty definition list yields a new empty HashMap rather than null, so
     * callers can always iterate the result.
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorData(MonitorQueryDataRequest request,
            List<String> packNameList) {
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return new HashMap<>();
        }
        LOG.debug("Enter to queryRealTimeMonitorData, request is {}.", request);
        // Each PMS query returns a list of maps, so the pieces from the all-host and per-node
        // queries are gathered here and merged into one map once before calculation.
        List<Map<String, List<BaseMetricInfoBean>>> resultListData = new ArrayList<>();

        // 获取所有metric
        List<MetricInfo> calculateMetricInfos = getCalculateMetricInfos(request.getMetricDefinitionBeanList(),
                request.getDataType(), packNameList);

        // The partition map holds a key only when at least one metric fell into that group, so
        // either lookup below may return null; getAllHostRealTimeData and the isNotEmpty check
        // both treat null as "nothing to fetch".
        Map<MonitorQueryMetricType, List<MetricInfo>> metricMap = partitionMetric(calculateMetricInfos);

        List<Map<String, List<BaseMetricInfoBean>>> allHostData = getAllHostRealTimeData(
                metricMap.get(MonitorQueryMetricType.ALL_HOST_METRIC));
        if (CollectionUtils.isNotEmpty(allHostData)) {
            LOG.debug("Get all host data are {}.", allHostData);
            resultListData.addAll(allHostData);
        }

        if (CollectionUtils.isNotEmpty(metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC))) {
            // The node names come from the request's node name together with its query type, so
            // the same request can target different hosts depending on that type.
            List<String> nodeNames = getNodeNameList(request.getNodeName(), request.getQueryType());
            List<Map<String, List<BaseMetricInfoBean>>> originalData = MonitorPmsService.getInstance().queryRealTimeBeanDataList(
                    nodeNames, metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC));
            if (CollectionUtils.isNotEmpty(originalData)) {
                LOG.debug("Get original data are {}.", originalData);
                resultListData.addAll(originalData);
            }
        }

        // Returning early keeps calculateMetricData from running over an empty raw-data map, where
        // every definition would only log a warning.
        if (CollectionUtils.isEmpty(resultListData)) {
            LOG.warn("The result data is empty.");
            return new HashMap<>();
        }

        // The calculation walks the request's definitions again rather than the fetched metrics,
        // looking up each operand series by its key in this merged map.
        Map<String, List<BaseMetricInfoBean>> resultMapData = convertDataListToMap(resultListData);
        return calculateMetricData(request, resultMapData, packNameList);
    }

    /**
     * Works like queryRealTimeMonitorData, except that the node name string is split with
     * convertStringsToList and matched through the PMS fuzzy-node query; the request's query type
     * plays no part here.
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorDataByFuzzyNode(MonitorQueryDataRequest request,
            List<String> packNameList) {
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return new HashMap<>();
        }

        LOG.debug("Enter to queryRealTimeMonitorDataByFuzzyNode, request is {}.", request);
        List<Map<String, List<BaseMetricInfoBean>>> resultListData = new ArrayList<>();

        // 获取所有metric
        List<MetricInfo> calculateMetricInfos = getCalculateMetricInfos(request.getMetricDefinitionBeanList(),
                request.getDataType(), packNameList);

        Map<MonitorQueryMetricType, List<MetricInfo>> metricMap = partitionMetric(calculateMetricInfos);

        List<Map<String, List<BaseMetricInfoBean>>> allHostData = getAllHostRealTimeData(
                metricMap.get(MonitorQueryMetricType.ALL_HOST_METRIC));
        if (CollectionUtils.isNotEmpty(allHostData)) {
            LOG.debug("Get all host data are {}.", allHostData);
            resultListData.addAll(allHostData);
        }

        if (CollectionUtils.isNotEmpty(metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC))) {
            // All-host metrics still go through getAllHostRealTimeData above; only the ordinary
            // metrics are matched against the fuzzy node names.
            List<Map<String, List<BaseMetricInfoBean>>> originalData = MonitorPmsService.getInstance()
                    .queryRealTimeDataByFuzzyNode(convertStringsToList(request.getNodeName()),
                            metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC));
            if (CollectionUtils.isNotEmpty(originalData)) {
                LOG.debug("Get original data are {}.", originalData);
                resultListData.addAll(originalData);
            }

        }

        if (CollectionUtils.isEmpty(resultListData)) {
            LOG.warn("The result data is empty.");
            return new HashMap<>();
        }

        Map<String, List<BaseMetricInfoBean>> resultMapData = convertDataListToMap(resultListData);
        return calculateMetricData(request, resultMapData, packNameList);
    }

    /**
     * Passing an empty host list asks for the all-host series without naming hosts; a null or
     * empty metric list skips the service call and returns an empty list.
     */
    private List<Map<String, List<BaseMetricInfoBean>>> getAllHostRealTimeData(List<MetricInfo> metrics) {
        if (CollectionUtils.isEmpty(metrics)) {
            return new ArrayList<>();
        }

        return MonitorPmsService.getInstance().queryRealTimeBeanDataList(new ArrayList<>(), metrics);
    }

    /**
     * History results arrive as maps rather than lists, so they are merged with putAll; the
     * per-node data is added after the all-host data and replaces any entry with the same key.
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorData(MonitorQueryDataRequest request,
            List<String> packNameList) {

        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return new HashMap<>();
        }

        LOG.debug("Enter to queryHistoryMonitorData, request is {}.", request);
        Map<String, List<BaseMetricInfoBean>> resultMapData = new HashMap<>();

        // 获取所有搜索metric
        List<MetricInfo> calculateMetricInfos = getCalculateMetricInfos(request.getMetricDefinitionBeanList(),
                request.getDataType(), packNameList);

        Map<MonitorQueryMetricType, List<MetricInfo>> metricMap = partitionMetric(calculateMetricInfos);

        Map<String, List<BaseMetricInfoBean>> allHostData = getAllHostHistoryData(
                metricMap.get(MonitorQueryMetricType.ALL_HOST_METRIC), request);
        if (MapUtils.isNotEmpty(allHostData)) {
            LOG.debug("Get all host data are {}.", allHostData);
            resultMapData.putAll(allHostData);
        }

        if (CollectionUtils.isNotEmpty(metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC))) {
            List<String> nodeNames = getNodeNameList(request.getNodeName(), request.getQueryType());
            // The request's data type supplies the sampling period here and the metric-name suffix
            // in getCalculateMetricInfos, so it must be non-null on every history request.
            Map<String, List<BaseMetricInfoBean>> originalData = MonitorPmsService.getInstance().queryHistoryDataList(
                    request.getDataType().getPeriod(), nodeNames, metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC),
                    request.getStartTime(), request.getEndTime());
            if (MapUtils.isNotEmpty(originalData)) {
                resultMapData.putAll(originalData);
            }
        }

        if (MapUtils.isEmpty(resultMapData)) {
            LOG.warn("The result data is empty.");
            return new HashMap<>();
        }

        return calculateMetricData(request, resultMapData, packNameList);
    }

    /**
     * Fuzzy history variant: the raw node name string goes straight to
     * queryHistoryDataByFuzzyHostName without being split or resolved through the query type.
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorDataByFuzzyNode(MonitorQueryDataRequest request,
            List<String> packNameList) {
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return new HashMap<>();
        }

        LOG.debug("Enter to queryHistoryMonitorDataByFuzzyNode, request is {}.", request);
        Map<String, List<BaseMetricInfoBean>> resultMapData = new HashMap<>();

        // 获取所有指标
        List<MetricInfo> calculateMetricInfos = getCalculateMetricInfos(request.getMetricDefinitionBeanList(),
                request.getDataType(), packNameList);

        Map<MonitorQueryMetricType, List<MetricInfo>> metricMap = partitionMetric(calculateMetricInfos);

        Map<String, List<BaseMetricInfoBean>> allHostData = getAllHostHistoryData(
                metricMap.get(MonitorQueryMetricType.ALL_HOST_METRIC), request);
        if (MapUtils.isNotEmpty(allHostData)) {
            LOG.debug("Get all host data are {}.", allHostData);
            resultMapData.putAll(allHostData);
        }

        if (CollectionUtils.isNotEmpty(metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC))) {
            Map<String, List<BaseMetricInfoBean>> originalData = MonitorPmsService.getInstance()
                    .queryHistoryDataByFuzzyHostName(request.getDataType().getPeriod(), request.getNodeName(),
                            metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC), request.getStartTime(),
                            request.getEndTime());
            if (MapUtils.isNotEmpty(originalData)) {
                resultMapData.putAll(originalData);
            }
        }

        if (MapUtils.isEmpty(resultMapData)) {
            LOG.warn("The result data is empty.");
            return new HashMap<>();
        }

        return calculateMetricData(request, resultMapData, packNameList);
    }

    /**
     * The data type is chosen from the length of the query window, and its period becomes the
     * interval that the PMS service uses for the calculated series.
     */
    @Override
    public List<ReportMetricInfoBean> queryRealTimeReportMonitorData(ReportResourceReportQueryRequest request,
            List<String> packNameList) {
        LOG.info("Enter Calculate queryRealTimeReportMonitorData request = {}", request);

        MonitorMetricType dataType = MonitorQueryDataManager.getMonitorTypeByQueryTime(request.getStartTime(),
                request.getEndTime());
        int clusterId = request.getClusterId();
        MonitorPluginDataBean monitorPluginDataBean = updateQueryMessage(request, dataType, packNameList);
        // updateQueryMessage always returns a non-null bean, so the interval can be set before
        // checking whether a calculation definition was found.
        monitorPluginDataBean.setInterval(dataType.getPeriod());

        CalculateDataBean calBean = monitorPluginDataBean.getCalBean();
        // A missing CalculateDataBean means no calculation config matched the metric for this data
        // type, and an empty list is returned instead of querying.
        if (calBean == null) {
            return new ArrayList<>();
        }

        // Both operand metrics are stamped with the same cluster and service so that the two
        // series being combined come from one scope.
        calBean.getFirstMetricInfo().setClusterId(clusterId);
        calBean.getSecondMetricInfo().setClusterId(clusterId);

        calBean.getFirstMetricInfo().setServiceName(request.getServiceName());
        calBean.getSecondMetricInfo().setServiceName(request.getServiceName());

        return MonitorPmsService.getInstance().queryCalRealTimeResourceDataList(monitorPluginDataBean,
                request.getMetricDefinitionBean().getMetricReportType());
    }

    /**
     * History counterpart of queryRealTimeReportMonitorData; it prepares the bean the same way and
     * differs only in the PMS call it makes.
     */
    @Override
    public List<ReportMetricInfoBean> queryHistoryReportMonitorData(ReportResourceReportQueryRequest request,
            List<String> packNameList) {
        LOG.info("Enter Calculate queryHistoryReportMonitorData request = {}", request);

        MonitorMetricType dataType = MonitorQueryDataManager.getMonitorTypeByQueryTime(request.getStartTime(),
                request.getEndTime());
        int clusterId = request.getClusterId();
        MonitorPluginDataBean monitorPluginDataBean = updateQueryMessage(request, dataType, packNameList);
        monitorPluginDataBean.setInterval(dataType.getPeriod());

        CalculateDataBean calBean = monitorPluginDataBean.getCalBean();
        if (calBean == null) {
            return new ArrayList<>();
        }

        calBean.getFirstMetricInfo().setClusterId(clusterId);
        calBean.getSecondMetricInfo().setClusterId(clusterId);

        calBean.getFirstMetricInfo().setServiceName(request.getServiceName());
        calBean.getSecondMetricInfo().setServiceName(request.getServiceName());

        return MonitorPmsService.getInstance().queryCalHistoryResourceDataList(monitorPluginDataBean,
                request.getMetricDefinitionBean().getMetricReportType());
    }

    /**
     * Builds the plugin request from the request's single metric definition; when no
     * CalculateDataBean exists, the bean is returned with no times, hosts or metrics, and callers
     * detect this through getCalBean() being null.
     */
    private MonitorPluginDataBean updateQueryMessage(ReportResourceReportQueryRequest request,
            MonitorMetricType dataType, List<String> packNameList) {
        MetricDefinitionBean metricBean = request.getMetricDefinitionBean();

        MonitorPluginDataBean monitorPluginDataBean = new MonitorPluginDataBean();

        CalculateDataBean calculateDataBean = MonitorQueryStatisticsData.getCalculateDataBean(metricBean, dataType,
                packNameList);
        if (calculateDataBean == null) {
            return monitorPluginDataBean;
        }

        monitorPluginDataBean.setEndTime(request.getEndTime());
        monitorPluginDataBean.setStartTime(request.getStartTime());

        monitorPluginDataBean.setCalBean(calculateDataBean);

        List<String> hostList = new ArrayList<>();
        // Only host names are forwarded; the request's node list must be non-null or this loop
        // throws.
        for (Node node : request.getNodeList()) {
            hostList.add(node.getHostName());
        }

        monitorPluginDataBean.setHostList(hostList);

        // The query metrics are exactly the two operands of the calculation, first then second.
        List<MetricInfo> metricList = new ArrayList<>();
        metricList.add(calculateDataBean.getFirstMetricInfo());
        metricList.add(calculateDataBean.getSecondMetricInfo());
        monitorPluginDataBean.setMetricInfos(metricList);

        return monitorPluginDataBean;
    }

    /**
     * History counterpart of getAllHostRealTimeData: an empty host list, with the period, start
     * and end time taken from the request.
     */
    private Map<String, List<BaseMetricInfoBean>> getAllHostHistoryData(List<MetricInfo> metrics,
            MonitorQueryDataRequest request) {
        if (CollectionUtils.isEmpty(metrics)) {
            return new HashMap<>();
        }

        return MonitorPmsService.getInstance().queryHistoryDataList(request.getDataType().getPeriod(), new ArrayList<>(),
                metrics, request.getStartTime(), request.getEndTime());
    }

    /**
     * Classifies by substring, so a name like "disk_allhost_total" goes to ALL_HOST_METRIC while
     * "disk_total" goes to ORIGINAL_METRIC; a metric with a null name would throw here.
     */
    private Map<MonitorQueryMetricType, List<MetricInfo>> partitionMetric(List<MetricInfo> metricInfos) {
        Map<MonitorQueryMetricType, List<MetricInfo>> metricMap = new HashMap<>();
        for (MetricInfo metricInfo : metricInfos) {
            String metricName = metricInfo.getMetricName();
            if (metricName.contains("_allhost")) {
                List<MetricInfo> infos = metricMap.get(MonitorQueryMetricType.ALL_HOST_METRIC);
                if (infos == null) {
                    infos = new ArrayList<>();
                    metricMap.put(MonitorQueryMetricType.ALL_HOST_METRIC, infos);
                }
                infos.add(metricInfo);
            } else {
                List<MetricInfo> infos = metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC);
                if (infos == null) {
                    infos = new ArrayList<>();
                    metricMap.put(MonitorQueryMetricType.ORIGINAL_METRIC, infos);
                }
                infos.add(metricInfo);
            }
        }
        LOG.debug("The partition metric are {}.", metricMap);
        return metricMap;
    }

    /**
     * Collects the operand metrics of every requested definition, using the data type's suffix to
     * find each definition's DataProcessBean. A definition with no bean, or whose first and second
     * operands have different PMS intervals (say 30 and 300), is skipped, so its operands are
     * never fetched.
     */
    private List<MetricInfo> getCalculateMetricInfos(List<MetricDefinitionBean> metricBeans, MonitorMetricType dataType,
            List<String> packNameList) {
        LOG.debug("Enter getCalculateMetricInfos, metricList is {}.", metricBeans);
        // A set removes operands shared by several definitions so each is queried once; this
        // depends on MetricInfo's equality, and the returned list has no guaranteed order.
        Set<MetricInfo> queryMetrics = new HashSet<>();

        for (MetricDefinitionBean metricBean : metricBeans) {

            DataProcessBean dataBean = MonitorMetricConfigReader.getInstance()
                    .getRelatedMetricInfos(metricBean, dataType.getSuffix(), packNameList);
            if (dataBean == null) {
                LOG.error("The dataBean is null, key = {}", metricBean.getName() + dataType.getSuffix());
                continue;
            }

            LOG.debug("The data process bean is {}.", dataBean);
            int firstMetricPeriod = MonitorPmsService.getInstance()
                    .getIntervalByMetric(dataBean.getFirstMetricInfo().getMetricName());
            int secondMetricPeriod = MonitorPmsService.getInstance()
                    .getIntervalByMetric(dataBean.getSecondMetricInfo().getMetricName());
            // Only the first and second operands are compared, even when the bean lists more
            // metrics, as a MULTI_ADD bean may.
            if (firstMetricPeriod != secondMetricPeriod) {
                LOG.error(
                        "Can't calculate because the two metric's period is not same, firstMetricPeriod {}, "
                                + "secondMetricPeriod{}, dataProcessBean is {}.",
                        firstMetricPeriod, secondMetricPeriod, dataBean);
                continue;
            }

            queryMetrics.addAll(dataBean.getMetricInfos());
        }

        LOG.debug("Leave getCalculateMetricList, query metrics are {}.", queryMetrics);
        return new ArrayList<>(queryMetrics);
    }

    /**
     * 计算出基本值
     */
    private Map<String, List<BaseMetricInfoBean>> calculateMetricData(MonitorQueryDataRequest request,
            Map<String, List<BaseMetricInfoBean>> originalData, List<String> packNameList) {
        // Each definition's result is keyed by the definition key plus the data-type suffix, and
        // putAll lets a later definition replace an earlier one that produced the same key.
        Map<String, List<BaseMetricInfoBean>> resultData = new HashMap<>();

        for (MetricDefinitionBean metricBean : request.getMetricDefinitionBeanList()) {
            LOG.info("Begin to calculate metric {} monitorData.", metricBean);

            // The DataProcessBean is looked up again instead of reusing the one from
            // getCalculateMetricInfos; a definition skipped there for mismatched periods is not
            // rechecked here, but its operands were not fetched, so it usually ends with an empty
            // result and is skipped.
            DataProcessBean dataBean = MonitorMetricConfigReader.getInstance()
                    .getRelatedMetricInfos(metricBean, request.getDataType().getSuffix(), packNameList);
            if (dataBean == null) {
                LOG.error("The dataBean is null, metricDefinitionBean = {}", metricBean);
                continue;
            }

            // MULTI_ADD sums any number of operand series; every other type is handled as a
            // calculation between the first and second operands only.
            if (dataBean.getType() == DataProcessType.MULTI_ADD) {
                // Only operand series that were actually fetched and are non-empty are passed on,
                // so the sum covers whatever subset of operands returned data.
                Map<String, List<BaseMetricInfoBean>> multiMetricData = getMultiMetricData(dataBean, originalData);
                if (MapUtils.isEmpty(multiMetricData)) {
                    LOG.warn("The original multiMetricData is empty. data process bean is {}.", dataBean);
                    continue;
                }

                Map<String, List<BaseMetricInfoBean>> calculateResultData = MultiOperandCalculateTool.calMultiAddForMetric(
                        multiMetricData, DataProcessType.MULTI_ADD,
                        metricBean.getKey() + request.getDataType().getSuffix(), request.getDataType().getPeriod(),
                        metricBean.getUnit());
                if (MapUtils.isEmpty(calculateResultData)) {
                    LOG.warn("The calculateResultData is empty. data process bean is {}.", dataBean);
                    continue;
                }

                resultData.putAll(calculateResultData);
            } else {
                // Either operand series may be null when it was not fetched; it is handed over as
                // is, and an empty result from the tool just skips this definition.
                Map<String, List<BaseMetricInfoBean>> calculateResultData = MultiOperandCalculateTool
                        .getBaseValueMapBetweenDifferMap(originalData.get(dataBean.getFirstMetricInfo().getKey()),
                                originalData.get(dataBean.getSecondMetricInfo().getKey()),
                                metricBean.getKey() + request.getDataType().getSuffix(),
                                request.getDataType().getPeriod(), dataBean, metricBean.getUnit());
                if (MapUtils.isEmpty(calculateResultData)) {
                    LOG.warn("The calculateResultData is empty. data process bean is {}.", dataBean);
                    continue;
                }

                resultData.putAll(calculateResultData);
            }
        }

        return resultData;
    }

    /**
     * Returns null when the bean lists no operand metrics, or else a map of just the operands that
     * have non-empty data, which may itself be empty; the caller treats null and empty alike
     * through MapUtils.isEmpty.
     */
    private Map<String, List<BaseMetricInfoBean>> getMultiMetricData(DataProcessBean dataBean,
            Map<String, List<BaseMetricInfoBean>> originalMetrics) {

        List<MetricInfo> metricInfos = dataBean.getMetricInfos();
        if (CollectionUtils.isEmpty(metricInfos)) {
            return null;
        }

        Map<String, List<BaseMetricInfoBean>> tmpOriginalMetrics = new HashMap<>();
        for (MetricInfo metricInfo : metricInfos) {
            String metricKey = metricInfo.getKey();
            // Operands are matched by metric key, the same key under which the PMS queries stored
            // the raw series in the merged map.
            List<BaseMetricInfoBean> metricData = originalMetrics.get(metricKey);
            if (CollectionUtils.isNotEmpty(metricData)) {
                tmpOriginalMetrics.put(metricKey, metricData);
            }
        }

        return tmpOriginalMetrics;
    }

}
