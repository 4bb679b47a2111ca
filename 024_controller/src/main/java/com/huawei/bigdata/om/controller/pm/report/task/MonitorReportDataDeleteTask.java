/*
 * Timer task that purges expired report data. For each configured metric type it computes a cutoff
 * of the current time minus that type's save period, then passes that cutoff and the type to
 * MonitorReportDataDao.deleteDataFromDB. A read-write lock lets updateMetricTypeList change the
 * list contents only while no run is iterating. The try wraps the whole loop, so a failure on one
 * type skips the remaining types for that run, and the error is logged rather than thrown.
 */
package com.huawei.bigdata.om.controller.pm.report.task;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.pm.report.dao.MonitorReportDataDao;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorReportDataDeleteTask extends TimerTask {

  private static final Logger LOG = LoggerFactory.getLogger(MonitorReportDataDeleteTask.class);
  private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
  private MonitorReportDataDao monitorReportDataDao;
  /**
   * Holds the caller's list itself. updateMetricTypeList clears and refills it in place, so it
   * must be modifiable, and passing this same list to the update would leave it empty.
   */
  private List<MonitorMetricType> metricTypeList;

  public MonitorReportDataDeleteTask(List<MonitorMetricType> deleteTaskMetricTypeList,
      MonitorReportDataDao monitorReportDataDao) {
    metricTypeList = deleteTaskMetricTypeList;
    this.monitorReportDataDao = monitorReportDataDao;
  }

  @Override
  public void run() {
    try {
      readWriteLock.readLock().lock();
      LOG.debug("Start to process monitor report history data.");
      for (MonitorMetricType metricType : metricTypeList) {
        LOG.debug("Start to process monitor metric type is {}.", metricType.toString());
        long currentTime = System.currentTimeMillis();
        // The save period is scaled from seconds to milliseconds as a long, e.g. 604,800 becomes
        // 604,800,000, and the long multiplier avoids int overflow.
        long metricSavePeriod = metricType.getSavePeriod() * 1000L;
        long endTime = currentTime - metricSavePeriod;
        LOG.debug("Start to delete expired data, currentTime is {}, metricSavePeriod is {}.",
            currentTime, metricSavePeriod);
        int deleteRow = monitorReportDataDao.deleteDataFromDB(endTime, metricType);
        LOG.info("Delete {} row monitor report data from database.", deleteRow);
      }
      LOG.debug("Leave to process monitor report history data.");
    } catch (Throwable e) {
      LOG.error("Failed to delete monitor report data.", e);
    } finally {
      readWriteLock.readLock().unlock();
    }
  }

  public void updateMetricTypeList(List<MonitorMetricType> monitorMetricTypeList) {
    try {
      readWriteLock.writeLock().lock();
      LOG.info("Update metric type list to {}.", monitorMetricTypeList);
      metricTypeList.clear();
      metricTypeList.addAll(monitorMetricTypeList);
    } finally {
      readWriteLock.writeLock().unlock();
    }
  }
}
