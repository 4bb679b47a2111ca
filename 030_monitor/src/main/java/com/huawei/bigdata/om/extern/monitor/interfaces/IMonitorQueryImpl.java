/*
 * Declares queries over monitoring history: callers can look up a metric's interval and the host
 * names, then fetch data for given hosts and metric names between start and end, as bean lists or
 * as lists of field maps, both keyed by string.
 */
package com.huawei.bigdata.om.extern.monitor.interfaces;

import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.util.List;
import java.util.Map;

public interface IMonitorQueryImpl
{
  /**
   * The returned int matches the interval parameter of the overloads below.
   */
  int getIntervalByMetric( String metricFullName );

  List<String> getHostNames();

  Map<String, List<BaseMetricInfoBean>> queryHistoryBeanDataByTimeSlice( List<String> hosts, List<String> metricNames,
                                                                         long start, long end );

  Map<String, List<BaseMetricInfoBean>> queryHistoryBeanData( List<String> hosts, List<String> metricNames, long start,
                                                              long end );

  /**
   * Like the overload above, but takes an explicit interval first.
   */
  Map<String, List<BaseMetricInfoBean>> queryHistoryBeanData( int interval, List<String> hosts, List<String> metricNames,
                                                              long start, long end );

  /**
   * Takes one host instead of a list and returns untyped maps rather than beans.
   */
  Map<String, List<Map<String, Object>>> queryHistoryData( String host, List<String> metricNames, long start, long end );

  Map<String, List<Map<String, Object>>> queryHistoryData( int interval, String host, List<String> metricNames,
                                                           long start, long end );
}
