package com.huawei.bigdata.om.controller.pm.query;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.pm.intf.BaseMonitorQuery;
import com.huawei.bigdata.om.controller.pm.intf.IMonitorQueryData;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Queries the monitor data of metrics collected on all hosts.
 */
@Component
public class MonitorQueryAllHostData extends BaseMonitorQuery implements IMonitorQueryData {
	private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryAllHostData.class);
	
	/**
	 * History queries always use the 300 s period, whatever the caller's metrics are.
	 */
	private int period = 300;

    /**
     * Queries the realtime data of the metrics.
     *
     * @param metricList metric names
     * @param hostName   host to query
     * @param queryType  query type
     * @return query result
     */
    @Override
    public List<Map<String, List<BaseMetricInfoBean>>> queryRealtimeData(List<String> metricList
            , String hostName, String queryType) {
        // A non-empty metric list and the host name and query type are all required. Otherwise
        // null is returned without querying.
        if (!CollectionUtils.isEmpty(metricList) && !ValidateUtil.isNull(hostName, queryType)) {
            LOG.debug("Enter query original realTime data, metricList = {}, hostName = {}, queryType = {}."
                    , metricList, hostName, queryType);
        } else {
            LOG.error("Failed to query original realTime data, metricList, hostName or queryType is empty.");
            return null;
        }
        // host names of all allocated nodes
        List<Node> allocatedNodes = clusterUtil.getAllNodes(0, false);
        // The host names are resolved from the requested host, the metrics and the allocated nodes
        // before the sliced query.
        List<String> hostNameList = MonitorQueryUtils.getHostNames(hostName, metricList, allocatedNodes);
        List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeResult = queryRealTimeDataBySlice(hostNameList, metricList);
        // an empty result means the query failed
        if (CollectionUtils.isEmpty(queryRealTimeResult)) {
            LOG.error("query original realtime data error, query result is null or empty.");
            return queryRealTimeResult;
        }
        LOG.info("succeed to query original metric realtime data, query result size = {}.", queryRealTimeResult.size());
        return queryRealTimeResult;
    }
    
    /**
     * Queries the history data of the metrics.
     *
     * @param metricList        metric names
     * @param startTime         start timestamp
     * @param endTime           end timestamp
     * @param hostName          host name
     * @param monitorDataType   monitor data type
     * @return query result
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryData(List<String> metricList, long startTime, long endTime
            , String hostName, String monitorDataType) {
        if (CollectionUtils.isEmpty(metricList)) {
            LOG.error("Failed to query history allhost  data, metricList is empty.");
            return null;
        } else {
            LOG.debug("Enter query allhost data, metricList is {}", metricList);
        }
        // An empty node list is passed, and the hostName and monitorDataType arguments are not
        // used. Only the metric names and the time window reach the query.
        List<String> nodeNameList = new ArrayList<String>();
        List<MetricInfo> valueList = new ArrayList<MetricInfo>();
        for (String metricName:metricList) {
            valueList.add(new MetricInfo(metricName));
        }

        Map<String, List<BaseMetricInfoBean>> result =
                MonitorPmsService.getInstance().queryHistoryDataList(period, nodeNameList, valueList, startTime, endTime);
        // A failed query returns null instead of an empty map.
        if (null == result) {
            LOG.error("Get allhost data failed");
            return null;
        }

        return result;
    }
}
