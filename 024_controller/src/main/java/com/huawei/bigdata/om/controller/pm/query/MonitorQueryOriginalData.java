/*
 * Queries raw monitor metrics under exactly the names given, without deriving anything. Both paths
 * resolve the target hosts from the host name, the requested metrics and all cluster nodes. They
 * then run the base class's sliced realtime or history query and pass its result back unchanged.
 */
package com.huawei.bigdata.om.controller.pm.query;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.pm.intf.BaseMonitorQuery;
import com.huawei.bigdata.om.controller.pm.intf.IMonitorQueryData;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MonitorQueryOriginalData extends BaseMonitorQuery implements IMonitorQueryData {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryOriginalData.class);

    @Override
    public List<Map<String, List<BaseMetricInfoBean>>> queryRealtimeData(List<String> metricList, String hostName, String queryType) {
        // Invalid input yields null here, not an empty list, so callers must check for null.
        if(CollectionUtils.isEmpty(metricList) || ValidateUtil.isNull(hostName,queryType)) {
            LOG.error("Failed to query original realTime data, metricList, hostName or queryType is empty.");
            return null;
        }
        LOG.debug("Enter query original realTime data, metricList = {}, hostName = {}, queryType = {}.", metricList, hostName, queryType);
        List<Node> allocatedNodes = clusterUtil.getAllNodes(0,false);
        List<String> hostNameList = MonitorQueryUtils.getHostNames(hostName, metricList, allocatedNodes);
        // Names are queried as given, so any query type suffix must already be part of them.
        List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeResult = queryRealTimeDataBySlice(hostNameList,metricList);
        // An empty result is logged and returned as is, whether null or empty.
        if(CollectionUtils.isEmpty(queryRealTimeResult)){
            LOG.error("query original realtime data error, query result is null or empty.");
            return queryRealTimeResult;
        }
        LOG.info("succeed to query original metric realtime data, query result size = {}.",queryRealTimeResult.size());
        return queryRealTimeResult;
    }

    /**
     * 根据原始指标查询PMS历史接口的数据返回给查询者
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryData(List<String> metricList,long startTime, long endTime, String hostName, String monitorDataType) {
        // This path does no argument checks; the values go straight to host resolution and the
        // sliced query.
        LOG.debug("enter original metric historyData query, parameter is metricList = {}, startTime = {}, endTime = {}, hostName = {}, monitorDataType = {}.",metricList,startTime,endTime, hostName, monitorDataType);
        List<Node> allocatedNodes = clusterUtil.getAllNodes(0,false);
        List<String> hostNames = MonitorQueryUtils.getHostNames(hostName, metricList, allocatedNodes);
        // Passes the fixed value 300 as the first argument, along with the resolved hosts, the
        // metric names and the unchanged time range.
        Map<String, List<BaseMetricInfoBean>> retMap = queryHistoryDataBySlice(300, hostNames, metricList, startTime, endTime);
        // A null result from the sliced query is passed on as null, while an empty map is returned
        // normally.
        if(retMap == null) {
            LOG.error("queryHistoryData,call method queryHistoryDataList return null.");
            return null;
        }
        LOG.debug("leave original metric historyData query, retMap.size={}.",retMap.size());
        return retMap;
    }

}
