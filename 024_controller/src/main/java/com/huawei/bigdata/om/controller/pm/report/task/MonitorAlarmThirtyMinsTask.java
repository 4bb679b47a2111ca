/*
 * Runs the thirty-minute alarm metric roll-up, handing a 1,800,000 ms period and metric type 4 to
 * MonitorAlarmUtil.startTask with the injected cluster resource and DAO.
 */
package com.huawei.bigdata.om.controller.pm.report.task;

import com.huawei.bigdata.om.controller.pm.MonitorAlarmUtil;
import com.huawei.bigdata.om.controller.pm.report.dao.MonitorAlarmDataDao;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MonitorAlarmThirtyMinsTask {
  private static final Logger LOG = LoggerFactory.getLogger(MonitorAlarmThirtyMinsTask.class);
  private static int period = 30 * 60 * 1000;
  private static int metricType = 4;
  private MonitorAlarmUtil monitorAlarmUil;
  @Autowired
  private ClusterResource clusterResource;
  @Autowired
  private MonitorAlarmDataDao monitorAlarmDataDao;

  public MonitorAlarmThirtyMinsTask() {
    monitorAlarmUil = new MonitorAlarmUtil();
  }

  public void check() {
    try {
      // Captured before the sleep, so the end time passed on is about 30 seconds earlier than the
      // moment startTask actually runs.
      long endTime = System.currentTimeMillis() / 1000 * 1000;

      // wait 30 seconds before starting the task
      Thread.sleep(30 * 1000L);
      monitorAlarmUil.startTask(clusterResource, monitorAlarmDataDao, period, metricType, endTime);
    } catch (Throwable e) {
      // Errors are logged and swallowed, so a failed run leaves nothing for the caller to handle.
      LOG.error("Monitor thirty minutes task run error.", e);
    }
  }
}
