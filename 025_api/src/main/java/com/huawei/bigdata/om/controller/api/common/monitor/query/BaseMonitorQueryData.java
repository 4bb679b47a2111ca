/*
 * Shared helpers for the monitor query classes in this package. They turn metric definitions into
 * MetricInfo descriptors, merge several result maps into one map keyed by metric, and derive node
 * names from a host name according to the query type. Subclasses call getMetricInfos to build the
 * descriptors they send to the monitoring service, and call convertDataListToMap on results that
 * come back as a list. No state is kept apart from the logger.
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

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * QueryData基类
 *
 */
abstract class BaseMonitorQueryData {

    private static final Logger LOG = LoggerFactory.getLogger(BaseMonitorQueryData.class);

    /**
     * Builds one MetricInfo per definition, in input order and keeping duplicates, with the metric
     * type's suffix appended to the name; for example, name "A" with suffix "S" gives "AS". A null
     * list throws NullPointerException, and so does a null metric type when the list is non-empty.
     */
    List<MetricInfo> getMetricInfos(List<MetricDefinitionBean> metricBeans, MonitorMetricType metricType) {
        List<MetricInfo> metricInfos = new ArrayList<>();
        for (MetricDefinitionBean metricBean : metricBeans) {
            String metricName = metricBean.getName() + metricType.getSuffix();
            metricInfos.add(new MetricInfo(metricBean.getClusterId(), metricBean.getService(), metricName));
        }
        return metricInfos;
    }

    /**
     * Concatenates same-key lists across all maps in list order, so [{k:[a]}, {k:[b,c]}] gives
     * {k:[a,b,c]}. Null or empty lists are skipped, so a key whose lists are all empty is absent
     * rather than mapped to an empty list.
     */
    Map<String, List<BaseMetricInfoBean>> convertDataListToMap(List<Map<String, List<BaseMetricInfoBean>>> resultListData) {
        Map<String, List<BaseMetricInfoBean>> resultMapData = new HashMap<>();
        for (Map<String, List<BaseMetricInfoBean>> data : resultListData) {
            for (Map.Entry<String, List<BaseMetricInfoBean>> metricEntry : data.entrySet()) {
                if (CollectionUtils.isEmpty(metricEntry.getValue())) {
                    continue;
                }
                for (BaseMetricInfoBean baseMetricInfoBean : metricEntry.getValue()) {
                    List<BaseMetricInfoBean> dataBeanList = resultMapData.get(metricEntry.getKey());
                    // The first bean for a key creates that key's list; later beans for the same
                    // key are appended to it.
                    if (dataBeanList == null) {
                        dataBeanList = new ArrayList<>();
                        dataBeanList.add(baseMetricInfoBean);
                        resultMapData.put(metricEntry.getKey(), dataBeanList);
                    } else {
                        dataBeanList.add(baseMetricInfoBean);
                    }
                }
            }
        }
        return resultMapData;
    }

    /**
     * Any query type other than the three handled yields an empty list, and a null queryType
     * throws NullPointerException at the switch.
     */
    List<String> getNodeNameList(String hostName, MonitorQueryType queryType) {
        List<String> nodeNameList = new ArrayList<>();
        LOG.debug("Enter getNodeNameList, hostName is {}, queryType is {}.", hostName, queryType);
        // Add node name
        switch (queryType) {
            case QUERY_HOST :
                // Host类型查询当前机器的标准化点
                 nodeNameList.add(hostName + "_standby");
                break;
            case HOST_RESOURCE_REPORT:
                // 可能是单值或多值的hostName，需要进行分割，拼装nodeName
                if(StringUtils.isNotEmpty(hostName)){
                    // Several host names are joined with "::", so "h1::h2" gives ["h1_standby",
                    // "h2_standby"]; a null or empty hostName leaves the list empty.
                    String[] hostMsg = hostName.split("::");
                    for(String host : hostMsg){
                        nodeNameList.add(host + "_standby");
                    }
                }
                break;
            case QUERY_INSTANCE:
                // Instance类型查询当前机器的主备两个点
                nodeNameList.add(hostName + "_standby");
                nodeNameList.add(hostName + "_active");
                break;
            default:
                LOG.info("Request type is {}, need to get fuzzy nodeName.", queryType);
                break;
        }
        LOG.debug("Leave getNodeNameList, nodeNameList are {}.", nodeNameList);
        return nodeNameList;
    }

    /**
     * Returns a new, growable list holding the arguments in order.
     */
    List<String> convertStringsToList(String... strs) {
        List<String> strList = new ArrayList<>();
        Collections.addAll(strList, strs);
        return strList;
    }
}
