package com.huawei.bigdata.om.extern.monitor.interfaces;

import com.huawei.bigdata.om.controller.api.extern.monitor.model.base.GraphBean;
import com.huawei.bigdata.om.extern.monitor.bean.MonitorRequestParams;

import java.util.List;

/**
 * The default monitor plug-in: takes the whole request (host, service, time, query type) and the
 * language of the titles.
 */
public interface IMonitorQueryAdapterDefault extends IMonitorQueryAdapter
{
  List<GraphBean> getHistoryMonitorData( MonitorRequestParams monitorRequestParams, List<GraphBean> charts );

  List<GraphBean> getRealTimeMonitorData( String hostName, List<GraphBean> charts, long[] time, String lan );

  int createCSVFile( MonitorRequestParams monitorRequestParams, List<GraphBean> charts, String lan );
}
