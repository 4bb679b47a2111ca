/*
 * JPA entity for one alarm definition row, keyed by the svalarmid column. Unlike the @Data
 * entities beside it, it gets only generated getters and setters, so no equals or hashCode is
 * generated here. Java field names differ from the column names in case and spelling; for example,
 * svExtAlarm maps to svextalarmid. JPQL must therefore use the Java names, while native SQL uses
 * the column names.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "tbl_fm_alarm_definition")
public class FmAlarmDefinitionEntity
    extends
    BaseEntity<FmAlarmDefinitionEntity> {

  /**
   * 告警Id
   */
  @Id
  @Column(name = "svalarmid")
  private String svalarmId;

  /**
   * 告警对象
   */
  @Column(name = "svmocname")
  private String svMocName;

  /**
   * 告警对象类型
   */
  @Column(name = "imotype")
  private int imoType;

  /**
   * 告警级别
   */
  @Column(name = "ialarmseverity")
  private String ialarmSeverity;

  /**
   * 告警类别
   */
  @Column(name = "sveventtype")
  private String svEventType;

  /**
   * 是否自动清除
   */
  @Column(name = "iautoclear")
  private int iautoClear;

  /**
   * 告警英文名称
   */
  @Column(name = "svalarmenname")
  private String svAlarmENName;
  /**
   * 告警中文名称
   */
  @Column(name = "svalarmchname")
  private String svAlarmCHName;

  /**
   * 第三方告警Id
   */
  @Column(name = "svextalarmid")
  private String svExtAlarm;

  @Override
  public Class<FmAlarmDefinitionEntity> getType() {
    return FmAlarmDefinitionEntity.class;
  }

  @Override
  @AttributeOverrides({@AttributeOverride(name = "svalarmId", column = @Column(name = "svalarmId"))})
  public Object getPrimaryKey() {
    return svalarmId;
  }

}
