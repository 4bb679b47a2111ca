/*
 * Converts metric query results into APIMetric lists, and alarm metric data into the
 * BaseMetricInfoBean records that the query path uses. convertDataToApiMetrics picks the
 * granularity from the query time range. It then reads each requested metric's records from the
 * result map under the metric key plus that granularity's suffix, and groups them by node into one
 * APIMetric per node. convertAlarmDataToBaseMetricInfoBeanMap builds records from alarm data,
 * keyed by cluster, service and metric name. Node strings carry host and object parts, which
 * getHostName and getObject split apart.
 */
package com.huawei.bigdata.om.controller.ces.report.service;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataResultBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryParams;
import com.huawei.bigdata.om.controller.api.common.monitor.query.MonitorQueryDataManager;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetric;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetricData;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorConverter {

    private static final Logger LOG = LoggerFactory.getLogger(MonitorConverter.class);

    /**
     * Threshold compared against MonitorMetricType.getPeriod() for the HDFS tenant override below.
     */
    public static final int METRIC_1_HOUR_PERIOD = 3600;

    public static List<APIMetric> convertDataToApiMetrics(MonitorQueryParams queryParams,
        Map<String, List<BaseMetricInfoBean>> queryResultData) {
        List<APIMetric> apiMetricList = new ArrayList<>();
        MonitorMetricType dataType =
            MonitorQueryDataManager.getMonitorTypeByQueryTime(queryParams.getStart(), queryParams.getEnd());
        LOG.debug("The metric data type is {}.", dataType);
        // HDFS服务的租户指标在小于1小时粒度时使用1小时粒度的MetricKey
        if (dataType.getPeriod() < METRIC_1_HOUR_PERIOD && queryParams.getQueryType().getType().equals("TENANT")
                && queryParams.getMetricBeanList().get(0).getService().contains("HDFS")) {
            // Only the first metric bean's service is checked, yet the whole query switches
            // granularity; the bean list must be non-empty when the first two conditions hold.
            dataType = MonitorMetricType.SIXTY_MINUTES;
        }
        for (MetricDefinitionBean metricDefinitionBean : queryParams.getMetricBeanList()) {
            LOG.debug("Start to converter data of metricDefinitionBean = {}.", metricDefinitionBean);
            // A key with no entry yields null, which the converter treats as empty, so that metric
            // adds nothing to the result.
            List<BaseMetricInfoBean> metricDataList = queryResultData.get(metricDefinitionBean.getKey() + dataType.getSuffix());
            List<APIMetric> beanApiMetricList = convertNormalDataToApiMetric(metricDataList, metricDefinitionBean);
            apiMetricList.addAll(beanApiMetricList);
            LOG.debug("The api metric  is {}.", apiMetricList);
        }

        return apiMetricList;
    }

    /**
     * Groups records by node string. The first record of a node creates its APIMetric, appended in
     * first-seen order, and later records of that node add data points to it. For example, records
     * for nodes A, B, A give two metrics: A with two points and B with one.
     */
    private static List<APIMetric> convertNormalDataToApiMetric(List<BaseMetricInfoBean> metricDataList,
        MetricDefinitionBean metricDefinitionBean) {
        List<APIMetric> apiMetricList = new ArrayList<>();
        if (CollectionUtils.isEmpty(metricDataList)) {
            LOG.debug("The metric data list is empty, metricDefinitionBean is {}.", metricDefinitionBean);
            return apiMetricList;
        }
        APIMetricData apiMetricData;
        Map<String, APIMetric> apiMetricMap = new HashMap<>();
        APIMetric apiMetric;
        for (BaseMetricInfoBean baseMetricInfoBean : metricDataList) {
            apiMetric = apiMetricMap.get(baseMetricInfoBean.getNode());
            if (apiMetric == null) {
                apiMetric = new APIMetric();
                apiMetric.setName(metricDefinitionBean.getName());
                apiMetric.setUnit(metricDefinitionBean.getUnit());
                // Only multi-object metrics get an object name; the host is set per data point
                // instead.
                if (metricDefinitionBean.isMultiObject()) {
                    apiMetric.setObject(getObject(baseMetricInfoBean.getNode()));
                }

                List<APIMetricData> apiMetricDatas = new ArrayList<>();
                apiMetric.setDatas(apiMetricDatas);
                apiMetricMap.put(baseMetricInfoBean.getNode(), apiMetric);
                apiMetricList.add(apiMetric);
            }
            apiMetricData = new APIMetricData();
            apiMetricData.setValue(baseMetricInfoBean.getItemValue());
            apiMetricData.setTimestamp(String.valueOf(baseMetricInfoBean.getTime()));
            apiMetricData.setHost(getHostName(baseMetricInfoBean.getNode()));
            apiMetric.getDatas().add(apiMetricData);
        }

        return apiMetricList;
    }

    /**
     * Null or empty input gives an empty mutable map.
     */
    public static Map<String, List<BaseMetricInfoBean>> convertAlarmDataToBaseMetricInfoBeanMap(
        List<MonitorAlarmDataResultBean> monitorAlarmDataResultBeans) {
        Map<String, List<BaseMetricInfoBean>> baseMetricInfoBeanMap = new HashMap<>();
        if (CollectionUtils.isEmpty(monitorAlarmDataResultBeans)) {
            return baseMetricInfoBeanMap;
        }
        for (MonitorAlarmDataResultBean monitorAlarmDataResultBean : monitorAlarmDataResultBeans) {
            BaseMetricInfoBean metricInfoBean = convertAlarmDataToPmsData(monitorAlarmDataResultBean);
            // 将指标的clusterId，serviceName，metricKey拼接作为map的key
            String key = metricInfoBean.getClusterId() + "#" + metricInfoBean.getServiceName()
                + "#";
            // The key format is clusterId#serviceName#metricKey; cluster 1, service Yarn and
            // metric m give 1#Yarn#m. Records with the same key keep their input order in one
            // list.
            List<BaseMetricInfoBean> metricInfoBeanList = baseMetricInfoBeanMap
                .computeIfAbsent(key + metricInfoBean.getMetricKey(), k -> new ArrayList<>());
            metricInfoBeanList.add(metricInfoBean);
        }
        return baseMetricInfoBeanMap;
    }

    private static BaseMetricInfoBean convertAlarmDataToPmsData(MonitorAlarmDataResultBean resultBean) {
        BaseMetricInfoBean metricInfoBean = new BaseMetricInfoBean();
        metricInfoBean.setTime(new BigDecimal(resultBean.getMetricTime()));
        metricInfoBean.setItemValue(String.valueOf(resultBean.getMetricValue()));
        metricInfoBean.setMetricKey(resultBean.getMetricName());
        metricInfoBean.setClusterId(resultBean.getClusterId());
        metricInfoBean.setServiceName(resultBean.getServiceName());

        // Alarm records are always marked active. Service Yarn and level 3 give node
        // Yarn@m@3_active, from which getHostName yields Yarn and getObject yields 3.
        metricInfoBean
            .setNode(resultBean.getServiceName() + "@m@" + resultBean.getLevel() + "_active");
        return metricInfoBean;
    }

    /**
     * 获取HOST名称
     * 
     * @param node 节点信息
     * @return Host名称
     */
    private static String getHostName(String node) {
        if (StringUtils.isEmpty(node)) {
            return "";
        }

        // _allhost is checked first, so such a node has no host even if it contains @m@. Without
        // @m@, the host is the text before the last underscore, so host1_active gives host1; a
        // node with no underscore is returned whole.
        if (node.contains("_allhost")) {
            return "";
        } else if (node.contains("@m@")) {
            return StringUtils.substringBeforeLast(node, "@m@");
        } else {
            return StringUtils.substringBeforeLast(node, "_");
        }

    }

    /**
     * 获取Object名称
     * 
     * @param node 节点信息
     * @return Object名称
     */
    private static String getObject(String node) {
        if (StringUtils.isEmpty(node)) {
            LOG.warn("The node is empty.");
            return "";
        }
        // For @m@ nodes, the object is the text after the last @m@, with a trailing _standby or
        // _active removed.
        if (node.contains("@m@")) {
            if (node.contains("_standby")) {
                return StringUtils.substringBeforeLast(
                    StringUtils.substringAfterLast(node, "@m@"), "_standby");
            } else if (node.contains("_active")) {
                return StringUtils.substringBeforeLast(
                    StringUtils.substringAfterLast(node, "@m@"), "_active");
            } else {
                return StringUtils.substringAfterLast(node, "@m@");
            }
        } else if (node.contains("_standby") || node.contains("_active")
            || node.contains("_allhost")) {
            return "";
        } else {
            return node;
        }
    }

}
