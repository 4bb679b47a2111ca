package com.huawei.bigdata.om.controller.api.common.monitor.intf;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryDataRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.ReportResourceReportQueryRequest;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.ReportMetricInfoBean;

import java.util.List;
import java.util.Map;

/**
 * Implementations return monitor data in two shapes: maps from a key to lists of data beans for
 * metric queries, and flat lists of report beans for statistics. Each fuzzy-node variant takes the
 * same arguments as its exact counterpart, so an implementation without node matching can delegate
 * straight to it.
 */
public interface IMonitorQueryDataDefault {

    /**
     * 获取指标实时数据
     * @param request 指标请求
     * @param packNameList 包名称
     * @return Map<String,List<BaseMetricInfoBean>>
     */
    Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorData(final MonitorQueryDataRequest request,
                                                                   final List<String> packNameList);

    /**
     * 按模糊节点获取指标实时数据
     * @param request 指标请求
     * @param packNameList 包名称
     * @return Map<String,List<BaseMetricInfoBean>>
     */
    Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorDataByFuzzyNode(
        final MonitorQueryDataRequest request, final List<String> packNameList);

    /**
     * 获取指标历史数据
     * @param request 指标请求
     * @param packNameList 包名称
     * @return Map<String,List<BaseMetricInfoBean>>
     */
    Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorData(final MonitorQueryDataRequest request,
                                                                  final List<String> packNameList);

    /**
     * 按模糊节点获取指标历史数据
     * @param request 指标请求
     * @param packNameList 包名称
     * @return Map<String,List<BaseMetricInfoBean>>
     */
    Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorDataByFuzzyNode(
        final MonitorQueryDataRequest request, final List<String> packNameList);

    /**
     * 获取统计实时数据
     * @param request 指标请求
     * @param packNameList 包名称
     * @return List<ReportMetricInfoBean>
     */
    List<ReportMetricInfoBean> queryRealTimeReportMonitorData(final ReportResourceReportQueryRequest request,
                                                              final List<String> packNameList);

    /**
     * 获取统计历史数据
     * @param request 指标请求
     * @param packNameList 包名称
     * @return List<ReportMetricInfoBean>
     */
    List<ReportMetricInfoBean> queryHistoryReportMonitorData(final ReportResourceReportQueryRequest request,
                                                             final List<String> packNameList);
}
