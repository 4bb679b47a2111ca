/*
 * Feeds each metric record to a threshold alarm handler after converting it to a MetricWrapper;
 * the cycle time is not used. init starts the handler and destroy stops it.
 */
package com.huawei.bigdata.om.agent.pm.sendout;

import com.huawei.bigdata.om.alarm.threshold.ThresholdAlarmHandler;
import com.huawei.bigdata.om.alarm.threshold.model.MetricWrapper;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;

import java.util.ArrayList;

/**
 * handle monitor data by sending to alarm process
 *
 */
public class TransteAlarmMetricReporter implements IMetricReporter {
  
  private ThresholdAlarmHandler transAlarmTool;
  
  /**
   * constructor
   *
   * @param transAlarmTool transAlarmTool
   */
  public TransteAlarmMetricReporter(ThresholdAlarmHandler transAlarmTool) {
    this.transAlarmTool = transAlarmTool;
  }
  
  @Override
  public boolean sendMetrics(ArrayList<PMData> pmDataList, int cycTime) {
    // A null list reports failure; an empty one succeeds with nothing handled.
    if (pmDataList == null) {
      return false;
    }
    
    for (PMData pmdata : pmDataList) {
      MetricWrapper metric = transPmdata(pmdata);
      if (metric != null) {
        transAlarmTool.handle(metric, false);
      }
    }
    
    return true;
  }
  
  private MetricWrapper transPmdata(PMData srcData) {
    // Records with no object name, or with a collection time or value that is not numeric text,
    // give null and are skipped without a log. For example, a value of "abc" throws
    // NumberFormatException here.
    if (srcData.getObjName() == null) {
      return null;
    }
    try {
      long collectTime = Long.parseLong(srcData.getCollectionTime());
      double value = Double.parseDouble(srcData.getKeyValue());
      return new MetricWrapper(srcData.getKeyName(), collectTime,
          value, srcData.getObjName(), srcData.getServiceName(),
          String.valueOf(srcData.getClusterId()));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  @Override
  public boolean init() {
    transAlarmTool.start();
    return true;
  }

  @Override
  public boolean destroy() {
    transAlarmTool.stop();
    return true;
  }
}
