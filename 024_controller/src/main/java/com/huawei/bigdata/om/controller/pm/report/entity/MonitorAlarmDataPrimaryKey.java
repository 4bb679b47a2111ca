/*
 * Composite key for the alarm data entity, holding the same six fields, with the same names and
 * types, as that entity's @Id fields, which JPA requires of an @IdClass. Equality and hashing
 * cover all six fields, so two keys match only when every field matches, and two null String
 * fields compare equal through Objects.equals.
 */
package com.huawei.bigdata.om.controller.pm.report.entity;

import java.io.Serializable;
import java.util.Objects;

public class MonitorAlarmDataPrimaryKey implements Serializable {
  private static final long serialVersionUID = -9143289541988324010L;
  private String metricName;
  private long metricTime;
  private int clusterId;
  private String serviceName;
  private int metricType;
  private String object;

  /**
   * JPA needs this no-argument constructor to create key instances before filling their fields.
   */
  public MonitorAlarmDataPrimaryKey() {
  }

  public MonitorAlarmDataPrimaryKey(String metricName, String serviceName, long metricTime, int clusterId,
                                    int metricType, String object) {
    this.metricName = metricName;
    this.serviceName = serviceName;
    this.metricTime = metricTime;
    this.clusterId = clusterId;
    this.metricType = metricType;
    this.object = object;
  }

  public void setMetricName(String metricName) {
    this.metricName = metricName;
  }

  public String getMetricName() {
    return this.metricName;
  }

  public void setMetricTime(long metricTime) {
    this.metricTime = metricTime;
  }

  public long getMetricTime() {
    return this.metricTime;
  }

  public void setClusterId(int clusterId) {
    this.clusterId = clusterId;
  }

  public int getClusterId() {
    return this.clusterId;
  }

  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

  public String getServiceName() {
    return this.serviceName;
  }

  public void setMetricType(int metricType) {
    this.metricType = metricType;
  }

  public int getMetricType() {
    return this.metricType;
  }

  public void setObject(String object) {
    this.object = object;
  }

  public String getObject() {
    return this.object;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Using getClass rather than instanceof means an instance of a subclass never equals an
    // instance of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MonitorAlarmDataPrimaryKey other = (MonitorAlarmDataPrimaryKey) o;
    return metricTime == other.metricTime
        && clusterId == other.clusterId
        && metricType == other.metricType
        && Objects.equals(metricName, other.metricName)
        && Objects.equals(serviceName, other.serviceName)
        && Objects.equals(object, other.object);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares, so equal keys always produce the same hash.
    return Objects.hash(metricName, metricTime, clusterId, serviceName, metricType, object);
  }
}
