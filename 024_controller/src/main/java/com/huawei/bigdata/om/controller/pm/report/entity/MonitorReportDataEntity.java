/*
 * Maps one row of the report data table as a JPA entity. metricID, metricTime, metricType and
 * clusterId are @Id fields forming a composite key mirrored by MonitorReportDataPrimaryKey, and
 * metricValue, a double, is the only non-key column. The full constructor fills every field
 * through the setters, and getPrimaryKey rebuilds the key from the four key fields each time it is
 * called.
 */
package com.huawei.bigdata.om.controller.pm.report.entity;

import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Access (AccessType.FIELD)
@IdClass (MonitorReportDataPrimaryKey.class)
@Table (name = "TBL_MONITOR_REPORT_DATA")
public class MonitorReportDataEntity extends BaseEntity<MonitorReportDataEntity> {

  @Id
  @Column (name = "METRIC_ID")
  private String metricID;

  @Id
  @Column (name = "METRIC_TIME")
  private long metricTime;

  @Column (name = "METRIC_VALUE")
  private double metricValue;

  @Id
  @Column (name = "METRIC_TYPE")
  private int metricType;

  @Id
  @Column (name = "CLUSTER_ID")
  private int clusterId;

  // No-argument constructor for JPA, which creates the instance first and then sets the fields
  // directly.
  public MonitorReportDataEntity() {
  }

  public MonitorReportDataEntity(String metricID, long metricTime, double metricValue, int metricType, int clusterId) {
    this.setMetricID(metricID);
    this.setMetricTime(metricTime);
    this.setMetricValue(metricValue);
    this.setMetricType(metricType);
    this.setClusterId(clusterId);
  }

  @Override
  public Class<MonitorReportDataEntity> getType() {
    return MonitorReportDataEntity.class;
  }

  @Override
  public Object getPrimaryKey() {
    // The key constructor's order is metricID, metricType, metricTime, clusterId, unlike this
    // entity's constructor. Swapping metricType and clusterId would still compile, and so would
    // passing an int where the long metricTime goes, so check the order when editing either call.
    return new MonitorReportDataPrimaryKey(metricID, metricType, metricTime, clusterId);
  }

  @Override
  public String toString() {
    return "MonitorReportDataEntity("
        + "metricID="
        + this.getMetricID()
        + ", "
        + "metricTime="
        + this.getMetricTime()
        + ", "
        + "metricValue="
        + this.getMetricValue()
        + ", "
        + "metricType="
        + this.getMetricType()
        + ", "
        + "clusterId="
        + this.getClusterId()
        + ")";
  }

  public void setMetricID(String metricID) {
    this.metricID = metricID;
  }

  public void setMetricTime(long metricTime) {
    this.metricTime = metricTime;
  }

  public void setMetricValue(double metricValue) {
    this.metricValue = metricValue;
  }

  public void setMetricType(int metricType) {
    this.metricType = metricType;
  }

  public void setClusterId(int clusterId) {
    this.clusterId = clusterId;
  }

  public String getMetricID() {
    return this.metricID;
  }

  public long getMetricTime() {
    return this.metricTime;
  }

  public double getMetricValue() {
    return this.metricValue;
  }

  public int getMetricType() {
    return this.metricType;
  }

  public int getClusterId() {
    return this.clusterId;
  }
}
