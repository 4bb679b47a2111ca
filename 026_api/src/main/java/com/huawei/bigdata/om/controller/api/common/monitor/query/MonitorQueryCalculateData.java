/*
 * Answers monitor queries for calculated metrics, whose values are derived from two or more
 * underlying operand metrics rather than read directly. The four map-returning queries share one
 * path: getCalculateMetricInfos expands each requested definition into its operand metrics,
 * partitionMetric splits them on whether the name contains "_allhost", cluster-wide operands are
 * fetched with an empty node list and the others for the requested nodes, and calculateMetricData
 * turns the merged operand series into one result series per definition. The two report queries
 * instead build a MonitorPluginDataBean holding a first and second operand and hand the
 * calculation to MonitorPmsService.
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
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorQueryCalculateData extends BaseMonitorQueryData implements IMonitorQueryDataDefault {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryCalculateData.class);

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorData(MonitorQueryDataRequest request,
            List<String> packNameList) {
        // A null request or an empty definition list yields an empty map rather than null, so
        // callers can iterate the result without a null check.
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return new HashMap<>();
        }
        LOG.debug("Enter to queryRealTimeMonitorData, request is {}.", request);
        List<Map<String, List<BaseMetricInfoBean>>> resultLstData = new ArrayList<>();
        // Operands of every requested definition are gathered into one deduplicated list, so an
        // operand shared by two definitions is fetched once.
        List<MetricInfo> calculateMetricInfos = getCalculateMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType(), packNameList);
        // A group with no metrics has no key in the map, so the lookups below get null and the
        // isEmpty/isNotEmpty checks treat that as nothing to query.
        Map<MonitorQueryMetricType, List<MetricInfo>> metricMap = partitionMetric(calculateMetricInfos);

        // query the all host type's whole data, This node name are empty. It means query the hole cluster resource.
        List<Map<String, List<BaseMetricInfoBean>>> allHostData = getAllHostRealTimeData(
                metricMap.get(MonitorQueryMetricType.ALL_HOST_METRIC));
        // Each fetch returns a list of per-source maps; they are collected here and merged into
        // one map only after both groups have been queried.
        if (CollectionUtils.isNotEmpty(allHostData)) {
            LOG.debug("Get all hosts data are {}.", allHostData);
            resultLstData.addAll(allHostData);
        }

        // query the original type's data. This node name or node type which if need calculate.
        if (CollectionUtils.isNotEmpty(metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC))) {
            // The request's node name and query type are resolved into a node list for the
            // original operands only; all-host operands ignore the requested nodes.
            List<String> nodeNames = getNodeNameList(request.getNodeName(), request.getQueryType());
            List<Map<String, List<BaseMetricInfoBean>>> originalData = MonitorPmsService.getInstance()
                    .queryRealTimeBeanDataList(nodeNames, metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC));
            if (CollectionUtils.isNotEmpty(originalData)) {
                LOG.debug("Get original data are {}.", originalData);
                resultLstData.addAll(originalData);
            }
        }

        // When neither group returned data there is nothing to calculate, so the calculation step
        // is skipped.
        if (CollectionUtils.isEmpty(resultLstData)) {
            LOG.warn("The result data is empty.");
            return new HashMap<>();
        }

        // Merging into a single map keyed by metric key is needed because calculateMetricData
        // looks operand series up by key, regardless of which query produced them.
        Map<String, List<BaseMetricInfoBean>> resultMapData = convertDataListToMap(resultLstData);
        // calculateMetricData reads the process bean of each definition again to know which
        // operand keys to combine.
        return calculateMetricData(request, resultMapData, packNameList);
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorDataByFuzzyNode(MonitorQueryDataRequest request,
            List<String> packNameList) {
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return new HashMap<>();
        }
        LOG.debug("Enter to queryRealTimeMonitorDataByFuzzyNode, request is {}.", request);
        List<Map<String, List<BaseMetricInfoBean>>> resultListData = new ArrayList<>();
        List<MetricInfo> calculateMetricInfos = getCalculateMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType(), packNameList);
        Map<MonitorQueryMetricType, List<MetricInfo>> metricMap = partitionMetric(calculateMetricInfos);
        // query the all host type's whole data, This node name are empty. It means query the hole cluster resource.
        List<Map<String, List<BaseMetricInfoBean>>> allHostData = getAllHostRealTimeData(
                metricMap.get(MonitorQueryMetricType.ALL_HOST_METRIC));
        if (CollectionUtils.isNotEmpty(allHostData)) {
            LOG.debug("Get all host data are {}.", allHostData);
            resultListData.addAll(allHostData);
        }

        if (CollectionUtils.isNotEmpty(metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC))) {
            // Unlike the exact real-time path, the node name string is only split into a list and
            // passed as a match pattern; the query type does not take part.
            List<Map<String, List<BaseMetricInfoBean>>> originalData = MonitorPmsService.getInstance()
                    .queryRealTimeDataByFuzzyNode(convertStringsToList(request.getNodeName()), metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC));
            if (CollectionUtils.isNotEmpty(originalData)) {
                LOG.debug("Get original data are {}.", originalData);
                resultListData.addAll(originalData);
            }
        }
        if (CollectionUtils.isEmpty(resultListData)) {
            LOG.warn("The result data is empty.");
            return new HashMap<>();
        }

        /*Merge all the data*/
        Map<String, List<BaseMetricInfoBean>> resultMapData = convertDataListToMap(resultListData);
        return calculateMetricData(request, resultMapData, packNameList);
    }

    // get the all host monitor data. These are All_node's monitor data
    private List<Map<String, List<BaseMetricInfoBean>>> getAllHostRealTimeData(List<MetricInfo> metrics) {
        // A null or empty group returns an empty list, so no PMS call is made for it.
        if (CollectionUtils.isEmpty(metrics)) {
            return new ArrayList<>();
        }
        // This is the same PMS call used for original operands, differing only in the node list it
        // receives.
        return MonitorPmsService.getInstance().queryRealTimeBeanDataList(new ArrayList<>(), metrics);
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorData(MonitorQueryDataRequest request,
            List<String> packNameList) {
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return new HashMap<>();
        }
        LOG.debug("Enter to queryHistoryMonitorData, request is {}.", request);
        // History queries return maps directly, so results are merged with putAll; if both groups
        // returned the same key, the original-metric series replaces the all-host one.
        Map<String, List<BaseMetricInfoBean>> historyResultMapData = new HashMap<>();
        List<MetricInfo> calculateMetricInfos = getCalculateMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType(), packNameList);
        Map<MonitorQueryMetricType, List<MetricInfo>> metricMap = partitionMetric(calculateMetricInfos);
        // query the all host type's whole data, This node name are empty. It means query the hole cluster resource.
        Map<String, List<BaseMetricInfoBean>> allHostData = getAllHostHistoryData(
                metricMap.get(MonitorQueryMetricType.ALL_HOST_METRIC), request);
        if (MapUtils.isNotEmpty(allHostData)) {
            LOG.debug("Get all host data are {}.", allHostData);
            historyResultMapData.putAll(allHostData);
        }

        // query the original type's data. This node name or node type which if need calculate.
        if (CollectionUtils.isNotEmpty(metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC))) {
            List<String> nodeNames = getNodeNameList(request.getNodeName(), request.getQueryType());
            // The period of the request's data type selects the stored granularity, and the start
            // and end times bound the range; the same values are used for the all-host fetch.
            Map<String, List<BaseMetricInfoBean>> originalData = MonitorPmsService.getInstance()
                    .queryHistoryDataList(request.getDataType().getPeriod(), nodeNames,
                            metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC), request.getStartTime(),
                            request.getEndTime());
            if (MapUtils.isNotEmpty(originalData)) {
                historyResultMapData.putAll(originalData);
            }
        }
        // An empty merged map ends the query before any calculation is attempted.
        if (MapUtils.isEmpty(historyResultMapData)) {
            LOG.warn("The result data is empty.");
            return new HashMap<>();
        }

        return calculateMetricData(request, historyResultMapData, packNameList);
    }

    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorDataByFuzzyNode(MonitorQueryDataRequest request,
            List<String> packNameList) {
        if (request == null || CollectionUtils.isEmpty(request.getMetricDefinitionBeanList())) {
            LOG.error("The request is null or metric list is empty.");
            return new HashMap<>();
        }
        LOG.debug("Enter to queryHistoryMonitorDataByFuzzyNode, request is {}.", request);
        Map<String, List<BaseMetricInfoBean>> resultMapData = new HashMap<>();
        List<MetricInfo> calculateMetricInfos = getCalculateMetricInfos(request.getMetricDefinitionBeanList(), request.getDataType(), packNameList);
        Map<MonitorQueryMetricType, List<MetricInfo>> metricMap = partitionMetric(calculateMetricInfos);
        // query the all host type's whole data, This node name are empty. It means query the hole cluster resource.
        Map<String, List<BaseMetricInfoBean>> allHostData = getAllHostHistoryData(
                metricMap.get(MonitorQueryMetricType.ALL_HOST_METRIC), request);
        if (MapUtils.isNotEmpty(allHostData)) {
            LOG.debug("Get all host data are {}.", allHostData);
            resultMapData.putAll(allHostData);
        }

        if (CollectionUtils.isNotEmpty(metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC))) {
            // Here the raw node name string goes to the fuzzy host-name query unsplit, unlike the
            // real-time fuzzy path, which converts it to a list first.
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


    @Override
    public List<ReportMetricInfoBean> queryRealTimeReportMonitorData(ReportResourceReportQueryRequest request,
            List<String> packNameList) {
        LOG.info("Enter Calculate queryRealTimeReportMonitorData request = {}", request);
        // The metric type is chosen from the requested time span rather than taken from the
        // request, and it fixes both the metric suffix and the interval used below.
        MonitorMetricType dataType = MonitorQueryDataManager.getMonitorTypeByQueryTime(request.getStartTime(),request.getEndTime());
        int clusterId = request.getClusterId();
        // updateQueryMessage returns a bean with no calculation bean when no calculation
        // definition is found, which is why the null check follows.
        MonitorPluginDataBean monitorPluginDataBean = updateQueryMessage(request, dataType, packNameList);
        monitorPluginDataBean.setInterval(dataType.getPeriod());
        CalculateDataBean newCalBean = monitorPluginDataBean.getCalBean();
        if (newCalBean == null) {
            return new ArrayList<>();
        }
        // Cluster id and service name come from the request and are set on both operands only
        // after the bean has been built.
        newCalBean.getFirstMetricInfo().setClusterId(clusterId);
        newCalBean.getSecondMetricInfo().setClusterId(clusterId);
        newCalBean.getFirstMetricInfo().setServiceName(request.getServiceName());
        newCalBean.getSecondMetricInfo().setServiceName(request.getServiceName());

        // The definition's report type is passed along so the PMS service knows which report form
        // to produce from the calculated series.
        return MonitorPmsService.getInstance().queryCalRealTimeResourceDataList(
                monitorPluginDataBean, request.getMetricDefinitionBean().getMetricReportType());
    }

    @Override
    public List<ReportMetricInfoBean> queryHistoryReportMonitorData(ReportResourceReportQueryRequest request,
            List<String> packNameList) {
        LOG.info("Enter Calculate queryHistoryReportMonitorData request = {}", request);
        // Same time-span rule as the real-time report: the span, not the request, decides
        // granularity.
        MonitorMetricType dataType = MonitorQueryDataManager.getMonitorTypeByQueryTime(request.getStartTime(),request.getEndTime());
        int clusterId = request.getClusterId();
        MonitorPluginDataBean monitorPluginDataBean = updateQueryMessage(request, dataType, packNameList);
        monitorPluginDataBean.setInterval(dataType.getPeriod());
        CalculateDataBean calBean = monitorPluginDataBean.getCalBean();
        if (calBean == null) {
            return new ArrayList<>();
        }
        // As in the real-time report, both operands are given the request's cluster and service
        // before the query.
        calBean.getFirstMetricInfo().setClusterId(clusterId);
        calBean.getSecondMetricInfo().setClusterId(clusterId);
        calBean.getFirstMetricInfo().setServiceName(request.getServiceName());
        calBean.getSecondMetricInfo().setServiceName(request.getServiceName());
        return MonitorPmsService.getInstance().queryCalHistoryResourceDataList(monitorPluginDataBean, request
            .getMetricDefinitionBean().getMetricReportType());

    }

    /**
     * Builds the plugin query from a report request: a calculation bean for the definition, the
     * time range, the host names of the request's nodes and the two operand metrics.
     */
    private MonitorPluginDataBean updateQueryMessage(ReportResourceReportQueryRequest request, MonitorMetricType dataType, List<String> packNameList){

        MetricDefinitionBean metricBean = request.getMetricDefinitionBean();
        MonitorPluginDataBean monitorPluginDataBean = new MonitorPluginDataBean();
        // The calculation bean is resolved with the time-derived metric type, so the operands
        // match the granularity chosen by the caller.
        CalculateDataBean calculateDataBean =
                MonitorQueryStatisticsData.getCalculateDataBean(metricBean, dataType, packNameList);
        // On a missing definition the bean is returned without times, hosts or metrics; callers
        // detect this only through a null calculation bean.
        if (calculateDataBean == null) {
            return monitorPluginDataBean;
        }
        monitorPluginDataBean.setEndTime(request.getEndTime());
        monitorPluginDataBean.setStartTime(request.getStartTime());
        monitorPluginDataBean.setCalBean(calculateDataBean);
        // The request's node list must be non-null; an empty list yields an empty host list, and
        // node order is kept.
        List<String> hostList = new ArrayList<String>();
        for (Node node : request.getNodeList()) {
            hostList.add(node.getHostName());
        }
        monitorPluginDataBean.setHostList(hostList);
        // The metric list holds exactly two entries, first operand then second, taken from the
        // calculation bean.
        List<MetricInfo> metricList = new ArrayList<MetricInfo>();
        metricList.add(calculateDataBean.getFirstMetricInfo());
        metricList.add(calculateDataBean.getSecondMetricInfo());
        monitorPluginDataBean.setMetricInfos(metricList);
        return monitorPluginDataBean;
    }

    /**
     * History counterpart of getAllHostRealTimeData: a null or empty group returns an empty map
     * without a PMS call, otherwise the empty node list queries all hosts with the request's
     * period and range.
     */
    private Map<String, List<BaseMetricInfoBean>> getAllHostHistoryData(List<MetricInfo> metrics,
            MonitorQueryDataRequest request) {
        if (CollectionUtils.isEmpty(metrics)) {
            return new HashMap<>();
        }
        return MonitorPmsService.getInstance()
                .queryHistoryDataList(request.getDataType().getPeriod(), new ArrayList<>(), metrics,
                        request.getStartTime(), request.getEndTime());
    }

    /**
     * Splits operand metrics into all-host and original groups by name; every metric lands in
     * exactly one group, and the input list and each metric name must be non-null.
     */
    private Map<MonitorQueryMetricType, List<MetricInfo>> partitionMetric(List<MetricInfo> metricInfos) {
        /*
        key means that the query metric type
        value means that the query metric list
         */
        Map<MonitorQueryMetricType, List<MetricInfo>> metricMap = new HashMap<>();
        List<MetricInfo> infos;
        for (MetricInfo metricInfo : metricInfos) {
            String metricName = metricInfo.getMetricName();
            // The match is a plain substring test anywhere in the name, so a name such as
            // "x_allhost_y" goes to the all-host group while "x_y" goes to the original group.
            if (metricName.contains("_allhost")) {
                infos = metricMap.get(MonitorQueryMetricType.ALL_HOST_METRIC);
                if (infos == null) {
                    infos = new ArrayList<>();
                    metricMap.put(MonitorQueryMetricType.ALL_HOST_METRIC, infos);
                }
                infos.add(metricInfo);
            } else {
                infos = metricMap.get(MonitorQueryMetricType.ORIGINAL_METRIC);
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
     * Expands each definition into its operand metrics for the given metric type suffix, dropping
     * definitions whose operands cannot be combined.
     */
    private List<MetricInfo> getCalculateMetricInfos(List<MetricDefinitionBean> metricBeans, MonitorMetricType dataType, List<String> packNameList) {
        LOG.debug("Enter getCalculateMetricInfos, metricList is {}.", metricBeans);
        // A set removes operands repeated across definitions, relying on MetricInfo equality; its
        // iteration order, not request order, decides the order of the returned list.
        Set<MetricInfo> queryMetrics = new HashSet<>();
        for (MetricDefinitionBean metricBean : metricBeans) {
            // The lookup uses the definition plus the metric type suffix, which is why the error
            // message logs the name with the suffix appended.
            DataProcessBean dataBean = MonitorMetricConfigReader.getInstance()
                    .getRelatedMetricInfos(metricBean, dataType.getSuffix(), packNameList);
            if (dataBean == null) {
                LOG.error("The dataBean is null, key = {}", metricBean.getName() + dataType.getSuffix());
                continue;
            }
            LOG.debug("The data process bean is {}.", dataBean);
            // Only the first and second operand intervals are compared; for example 30 against 300
            // makes the definition contribute no operands at all, while further operands in
            // getMetricInfos are added without a check.
            int firstMetricPeriod = MonitorPmsService.getInstance()
                    .getIntervalByMetric(dataBean.getFirstMetricInfo().getMetricName());
            int secondMetricPeriod = MonitorPmsService.getInstance()
                    .getIntervalByMetric(dataBean.getSecondMetricInfo().getMetricName());
            if (firstMetricPeriod != secondMetricPeriod) {
                LOG.error(String.format(Locale.ENGLISH, "Can't calculate because the two metric's period is not same, "
                        + "firstMetricPeriod %s, secondMetricPeriod %s, dataProcessBean is %s.", firstMetricPeriod,
                        secondMetricPeriod, dataBean));
                continue;
            }

            queryMetrics.addAll(dataBean.getMetricInfos());
        }
        LOG.debug("Leave getCalculateMetricList, query metrics are {}.", queryMetrics);
        return new ArrayList<>(queryMetrics);
    }

    private Map<String, List<BaseMetricInfoBean>> calculateMetricData(MonitorQueryDataRequest request,
            Map<String, List<BaseMetricInfoBean>> originalData, List<String> packNameList) {
        Map<String, List<BaseMetricInfoBean>> resultData = new HashMap<>();
        // Each definition is calculated on its own; a definition whose process bean, operand data
        // or calculated result is missing is skipped and the rest still produce results.
        for (MetricDefinitionBean metricBean : request.getMetricDefinitionBeanList()) {
            LOG.info("Begin to calculate metric {} monitorData.", metricBean);
            DataProcessBean dataBean = MonitorMetricConfigReader.getInstance()
                    .getRelatedMetricInfos(metricBean, request.getDataType().getSuffix(), packNameList);
            if (dataBean == null) {
                LOG.error("The dataBean is null, metricDefinitionBean = {}", metricBean);
                continue;
            }

            Map<String, List<BaseMetricInfoBean>> calculateResultData;
            // Second calculate
            if (dataBean.getType() == DataProcessType.MULTI_ADD) {
                Map<String, List<BaseMetricInfoBean>> multiMetricData = getMultiMetricData(dataBean, originalData);
                if (MapUtils.isEmpty(multiMetricData)) {
                    LOG.warn("The original multiMetricData is empty. data process bean is {}.", dataBean);
                    continue;
                }
                // The result is keyed by the definition key plus the metric type suffix and
                // carries the metric type period and the definition's unit.
                calculateResultData = MultiOperandCalculateTool
                        .calMultiAddForMetric(multiMetricData, DataProcessType.MULTI_ADD,
                                metricBean.getKey() + request.getDataType().getSuffix(),
                                request.getDataType().getPeriod(), metricBean.getUnit());
            } else {
                // Operand series are looked up by key and may be null when the fetch returned
                // nothing for one of them; the process bean tells the tool which operation to
                // apply.
                calculateResultData = MultiOperandCalculateTool
                        .getBaseValueMapBetweenDifferMap(originalData.get(dataBean.getFirstMetricInfo().getKey()),
                                originalData.get(dataBean.getSecondMetricInfo().getKey()),
                                metricBean.getKey() + request.getDataType().getSuffix(),
                                request.getDataType().getPeriod(), dataBean, metricBean.getUnit());
            }

            // An empty calculation means nothing is added for this definition, and the loop moves
            // on to the next one.
            if (MapUtils.isEmpty(calculateResultData)) {
                LOG.warn("The calculateResultData is empty. data process bean is {}.", dataBean);
                continue;
            }
            // Results of all definitions share one map, so two definitions producing the same key
            // leave only the later result.
            resultData.putAll(calculateResultData);
        }
        return resultData;
    }

    // get the original data of each operand metric of a multi operand metric
    private Map<String, List<BaseMetricInfoBean>> getMultiMetricData(DataProcessBean dataBean,
            Map<String, List<BaseMetricInfoBean>> originalMetrics) {
        // Returns null when the bean lists no operands and an empty map when none of them has
        // data; calculateMetricData treats both as empty and skips the definition.
        List<MetricInfo> metricInfos = dataBean.getMetricInfos();
        if (CollectionUtils.isEmpty(metricInfos)) {
            return null;
        }
        Map<String, List<BaseMetricInfoBean>> tmpOriginalMetrics = new HashMap<>();
        for (MetricInfo metricInfo : metricInfos) {
            String metricKey = metricInfo.getKey();
            List<BaseMetricInfoBean> metricData = originalMetrics.get(metricKey);
            // Operands with no data are left out, so the sum is taken only over operands that
            // actually returned series.
            if (CollectionUtils.isNotEmpty(metricData)) {
                tmpOriginalMetrics.put(metricKey, metricData);
            }
        }
        return tmpOriginalMetrics;
    }

}
