/*
 * Composite key for the report data entity, with the same four fields, by name and type, as that
 * entity's @Id fields. equals and hashCode both use all four fields, and toString lists them for
 * logging.
 */
package com.huawei.bigdata.om.controller.pm.report.entity;

import java.io.Serializable;
import java.util.Objects;

public class MonitorReportDataPrimaryKey implements Serializable {

  private static final long serialVersionUID = -9143289541988324010L;
  private String metricID;
  private long metricTime;
  private int metricType;
  private int clusterId;

  /**
   * Empty constructor needed by JPA to create the key before setting its fields.
   */
  public MonitorReportDataPrimaryKey() {

  }

  /**
   * Takes metricType before metricTime, an order that differs from the field declarations.
   */
  public MonitorReportDataPrimaryKey(String metricID, int metricType, long metricTime, int clusterId) {
    this.metricID = metricID;
    this.metricType = metricType;
    this.metricTime = metricTime;
    this.clusterId = clusterId;
  }

  @Override
  public String toString() {
    return "MonitorReportDataPrimaryKey("
        + "metricID="
        + this.getMetricID()
        + ", "
        + "metricTime="
        + this.getMetricTime()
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

  public String getMetricID() {
    return this.metricID;
  }

  public void setMetricTime(long metricTime) {
    this.metricTime = metricTime;
  }

  public long getMetricTime() {
    return this.metricTime;
  }

  public void setMetricType(int metricType) {
    this.metricType = metricType;
  }

  public int getMetricType() {
    return this.metricType;
  }

  public void setClusterId(int clusterId) {
    this.clusterId = clusterId;
  }

  public int getClusterId() {
    return this.clusterId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof also returns false for null, and unlike the alarm key it lets a subclass instance
    // compare equal to this class.
    if (!(o instanceof MonitorReportDataPrimaryKey)) {
      return false;
    }
    MonitorReportDataPrimaryKey other = (MonitorReportDataPrimaryKey) o;
    return this.metricTime == other.metricTime
        && this.metricType == other.metricType
        && this.clusterId == other.clusterId
        && Objects.equals(this.metricID, other.metricID);
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so keys that are equal always hash alike.
    return Objects.hash(this.metricID, this.metricTime, this.metricType, this.clusterId);
  }

}
