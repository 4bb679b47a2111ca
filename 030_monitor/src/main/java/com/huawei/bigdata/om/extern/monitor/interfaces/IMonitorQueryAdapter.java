package com.huawei.bigdata.om.extern.monitor.interfaces;

import com.huawei.bigdata.om.controller.api.extern.monitor.model.base.GraphBean;

import java.util.List;

/**
 * A monitor plug-in of the web console: fills the asked charts of a host with history or real-time
 * data over time = {start, end}, and exports them as CSV files.
 */
public interface IMonitorQueryAdapter
{
  List<GraphBean> getHistoryMonitorData( String hostName, long[] time, List<GraphBean> charts );

  List<GraphBean> getRealTimeMonitorData( String hostName, List<GraphBean> charts, long[] time );

  /**
   * Writes the charts' data under path as CSV files named after fileName.
   *
   * @return 0 when done, another code on failure
   */
  int createCSVFile( long[] time, List<GraphBean> charts, String hostName, String path, String fileName,
                     String serviceName, String lan );
}
