/*
 * Reduces metric query results to the newest sample for each node. filternewestMonitorBean
 * rebuilds each map from metric key to sample list, keeping the same keys, and passes every list
 * to getValueBeanList. That method groups samples by their node value and keeps, for each node,
 * the bean chosen by findLastedInfoBean. Nodes come out in HashMap iteration order, not input
 * order.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor;

import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorFilterUtils {

    private static final Logger LOG = LoggerFactory.getLogger(MonitorFilterUtils.class);

    /**
     * 过滤出最近的监控数据，丢掉历史数据
     */
    public static List<Map<String, List<BaseMetricInfoBean>>> filternewestMonitorBean(List<Map<String, List<BaseMetricInfoBean>>> originalPmsResult) {
        // Builds new lists and maps and leaves the input structure unchanged, though the kept
        // beans are the same objects as in the input.
        List<Map<String, List<BaseMetricInfoBean>>> newPmsResult = new ArrayList<>();
        if (CollectionUtils.isEmpty(originalPmsResult)) {
            LOG.info("originalPmsResult is null.");
            return newPmsResult;
        }
        for (Map<String, List<BaseMetricInfoBean>> metricMap : originalPmsResult) {
            Map<String, List<BaseMetricInfoBean>> newBeanMap = new HashMap<>();
            for (Map.Entry<String, List<BaseMetricInfoBean>> entry : metricMap.entrySet()) {
                List<BaseMetricInfoBean> latestBeanList = getValueBeanList(entry.getValue());
                newBeanMap.put(entry.getKey(), latestBeanList);
            }
            newPmsResult.add(newBeanMap);
        }
        return newPmsResult;
    }

    /**
     * 过滤出最近的监控数据，丢掉历史数据
     */
    public static List<BaseMetricInfoBean> getValueBeanList(List<BaseMetricInfoBean> metricValueList) {
        List<BaseMetricInfoBean> valueBeanList = new ArrayList<>();

        if (CollectionUtils.isEmpty(metricValueList)) {
            return valueBeanList;
        }
        Map<String, List<BaseMetricInfoBean>> nodeToBeanListMap = new HashMap<>();

        for (BaseMetricInfoBean baseInfoBean : metricValueList) {
            // Beans with a null node are grouped together under the null key, which HashMap
            // accepts.
            if (!nodeToBeanListMap.containsKey(baseInfoBean.getNode())) {
                nodeToBeanListMap.put(baseInfoBean.getNode(), new ArrayList<>());
            }
            nodeToBeanListMap.get(baseInfoBean.getNode()).add(baseInfoBean);
        }
        for (List<BaseMetricInfoBean> infoBeanList : nodeToBeanListMap.values()) {
            BaseMetricInfoBean latestInfoBean = findLastedInfoBean(infoBeanList);
            if (latestInfoBean == null) {
                continue;
            }
            valueBeanList.add(latestInfoBean);
        }
        return valueBeanList;
    }

    /**
     * 通过时间取最大的数据
     */
    private static BaseMetricInfoBean findLastedInfoBean(List<BaseMetricInfoBean> infoBeanList) {
        if (CollectionUtils.isEmpty(infoBeanList)) {
            return null;
        }
        BaseMetricInfoBean latestInfoBean = infoBeanList.get(0);
        for (BaseMetricInfoBean infoBean : infoBeanList) {
            // A later bean replaces the current pick only when compareTo returns exactly -1, and
            // ties keep the earlier bean. With times 5, 9, 9 the first bean with 9 is kept.
            if (latestInfoBean.getTime().compareTo(infoBean.getTime()) == -1) {
                latestInfoBean = infoBean;
            }
        }
        return latestInfoBean;
    }
}
