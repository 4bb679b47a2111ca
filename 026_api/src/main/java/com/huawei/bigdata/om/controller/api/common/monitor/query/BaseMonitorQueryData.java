/*
 * Helpers shared by the monitor query classes, with no state but a logger. getMetricInfos turns
 * metric definitions into backend query descriptors, and convertDataListToMap merges the per-node
 * result maps the backend returns into one list per metric. getNodeNameList builds node names from
 * a host name by query type, and convertStringsToList wraps varargs strings in a mutable list.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.query;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class BaseMonitorQueryData {

    private static final Logger LOG = LoggerFactory.getLogger(BaseMonitorQueryData.class);

    List<MetricInfo> getMetricInfos(List<MetricDefinitionBean> metricBeans, MonitorMetricType metricType) {
        // 监控项转换为pms底层MetricInfo
        List<MetricInfo> metricInfos = new ArrayList<>();

        for (MetricDefinitionBean metricBean : metricBeans) {
            // The metric type's suffix is appended to the definition's name, so one definition
            // queried under different metric types yields different backend metric names.
            String metricName = metricBean.getName() + metricType.getSuffix();
            metricInfos.add(new MetricInfo(metricBean.getClusterId(), metricBean.getService(), metricName));
        }

        return metricInfos;
    }

    /**
     * 将所有节点数据转换为每个指标一个list维度的hash
     *
     * @param resultListData 各个节点的数据
     * @return 指标维度对应的节点数据
     */
    Map<String, List<BaseMetricInfoBean>> convertDataListToMap(
            List<Map<String, List<BaseMetricInfoBean>>> resultListData) {
        // Results are grouped by metric key, in node order and then list order. Null or empty
        // lists are skipped, so a metric with no data on any node gets no key. Example:
        // [{cpu:[a1]}, {cpu:[b1], mem:[]}] gives {cpu:[a1, b1]}.
        Map<String, List<BaseMetricInfoBean>> resultMapData = new HashMap<>();

        for (Map<String, List<BaseMetricInfoBean>> data : resultListData) {
            for (Map.Entry<String, List<BaseMetricInfoBean>> metricEntry : data.entrySet()) {
                if (CollectionUtils.isEmpty(metricEntry.getValue())) {
                    continue;
                }

                for (BaseMetricInfoBean baseMetricInfoBean : metricEntry.getValue()) {
                    // The first bean seen for a key creates that key's list, and every later bean
                    // for the same key is appended to that same list.
                    List<BaseMetricInfoBean> dataBeanList = resultMapData.get(metricEntry.getKey());
                    if (dataBeanList == null) {
                        dataBeanList = new ArrayList<>();
                        dataBeanList.add(baseMetricInfoBean);
                        resultMapData.put(metricEntry.getKey(), dataBeanList);
                        continue;
                    }

                    dataBeanList.add(baseMetricInfoBean);
                }
            }
        }

        return resultMapData;
    }

    /**
     * 根据主机名获取nodeName列表
     *
     * @param hostName 主机名
     * @param queryType 请求类型
     * @return 对应nodename
     */
    List<String> getNodeNameList(String hostName, MonitorQueryType queryType) {
        List<String> nodeNameList = new ArrayList<>();
        LOG.debug("Enter getNodeNameList, hostName is {}, queryType is {}.", hostName, queryType);
        // A null queryType makes the switch throw a NullPointerException. For QUERY_HOST, "h1"
        // gives ["h1_standby"].
        switch (queryType) {
            case QUERY_HOST:
                nodeNameList.add(hostName + "_standby");
                break;
            case HOST_RESOURCE_REPORT:
                // 多个主机名以"::"分隔
                if (StringUtils.isNotEmpty(hostName)) {
                    // "h1::h2" gives ["h1_standby", "h2_standby"]. A null or empty hostName leaves
                    // the list empty.
                    String[] hostMsg = hostName.split("::");
                    for (String host : hostMsg) {
                        nodeNameList.add(host + "_standby");
                    }
                }
                break;
            case QUERY_INSTANCE:
                // 同时查询standby和active两个nodeName
                nodeNameList.add(hostName + "_standby");
                nodeNameList.add(hostName + "_active");
                break;
            // Any other type returns an empty list, and the node names are then left to a fuzzy
            // lookup.
            default:
                LOG.info("Request type is {}, need to get fuzzy nodeName.", queryType);
                break;
        }

        LOG.debug("Leave getNodeNameList, nodeNameList are {}.", nodeNameList);
        return nodeNameList;
    }

    /**
     * Returns a new mutable ArrayList in argument order. A null array would make
     * Collections.addAll throw.
     */
    List<String> convertStringsToList(String ... strs) {
        List<String> strList = new ArrayList<>();
        Collections.addAll(strList, strs);
        return strList;
    }


}
