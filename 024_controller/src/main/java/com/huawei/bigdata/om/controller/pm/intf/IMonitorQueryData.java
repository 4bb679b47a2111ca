/*
 * Declares realtime and history monitor queries, both scoped by host names, service and component;
 * history adds a start and end time and returns one map instead of a list.
 */
package com.huawei.bigdata.om.controller.pm.intf;

import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.util.List;
import java.util.Map;

/**
 * 查询监控数据统一接口类 所有和pms产品查询监控数据的类共同继承和实现该接口
 */
public interface IMonitorQueryData {
    List<Map<String, List<BaseMetricInfoBean>>> queryRealtimeData(List<String> hostNameList, String serviceName,
            String componentName);

    Map<String, List<BaseMetricInfoBean>> queryHistoryData(List<String> hostNameList, long startTime, long endTime,
            String serviceName, String componentName);
}
