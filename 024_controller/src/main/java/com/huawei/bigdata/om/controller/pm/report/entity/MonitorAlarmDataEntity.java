/*
 * Maps one row of the alarm metric table as a JPA entity whose six @Id fields together form the
 * row's identity, with metricValue as the only non-key column. @IdClass ties those fields to
 * MonitorAlarmDataPrimaryKey, and getPrimaryKey builds that key object from the current field
 * values, so changing a key field changes the key the entity reports. With field access, the
 * persistence provider reads and writes the fields directly rather than through the getters and
 * setters.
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
@IdClass (MonitorAlarmDataPrimaryKey.class)
@Table (name = "TBL_MONITOR_AlARM_DATA")
public class MonitorAlarmDataEntity extends BaseEntity<MonitorAlarmDataEntity> {
  @Id
  @Column (name = "METRIC_NAME")
  private String metricName;

  @Id
  @Column (name = "METRIC_TIME")
  private long metricTime;

  // The only column not marked @Id, so two rows that differ only here count as the same row.
  @Column (name = "METRIC_VALUE")
  private int metricValue;

  @Id
  @Column (name = "CLUSTER_ID")
  private int clusterId;

  @Id
  @Column (name = "SERVICE_NAME")
  private String serviceName;

  @Id
  @Column (name = "METRIC_TYPE")
  private int metricType;

  // Named object both here and in the key class, and @IdClass matches key fields by name, so
  // rename both together or neither.
  @Id
  @Column (name = "METRIC_OBJECT")
  private String object;

  @Override
  public Class<MonitorAlarmDataEntity> getType() {
    return MonitorAlarmDataEntity.class;
  }

  @Override
  public Object getPrimaryKey() {
    // The key constructor takes serviceName second and metricTime third, not in field order;
    // swapping any two String arguments, or clusterId and metricType, would still compile, so keep
    // this argument order matched to that constructor.
    return new MonitorAlarmDataPrimaryKey(metricName, serviceName, metricTime, clusterId,
        metricType, object);
  }

  @Override
  public String toString() {
    return "MonitorAlarmDataEntity("
        + "metricName="
        + this.getMetricName()
        + ", "
        + "metricTime="
        + this.getMetricTime()
        + ", "
        + "metricValue="
        + this.getMetricValue()
        + ", "
        + "clusterId="
        + this.getClusterId()
        + ", "
        + "serviceName="
        + this.getServiceName()
        + ", "
        + "metricType="
        + this.getMetricType()
        + ", "
        + "object="
        + this.getObject()
        + ")";
  }

  public void setMetricName(String metricName) {
    this.metricName = metricName;
  }

  public void setMetricTime(long metricTime) {
    this.metricTime = metricTime;
  }

  public void setMetricValue(int metricValue) {
    this.metricValue = metricValue;
  }

  public void setClusterId(int clusterId) {
    this.clusterId = clusterId;
  }

  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

  public void setMetricType(int metricType) {
    this.metricType = metricType;
  }

  public void setObject(String object) {
    this.object = object;
  }

  public String getMetricName() {
    return this.metricName;
  }

  public long getMetricTime() {
    return this.metricTime;
  }

  public int getMetricValue() {
    return this.metricValue;
  }

  public int getClusterId() {
    return this.clusterId;
  }

  public String getServiceName() {
    return this.serviceName;
  }

  public int getMetricType() {
    return this.metricType;
  }

  public String getObject() {
    return this.object;
  }
}
