package com.huawei.bigdata.om.agent.pm.sendout;

import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;

import java.util.ArrayList;

/**
 * IMetricReporter
 *
 */
public interface IMetricReporter extends ILifeCycle {
  
  /**
   * 往发送模块发送监控数据，发送成功应返回true，失败应该返回false
   * 
   * @param pmDataList 监控数据列表
   * @param cycTime 监控周期
   * @return 结果
   */
  public boolean sendMetrics(ArrayList<PMData> pmDataList, int cycTime);
}
