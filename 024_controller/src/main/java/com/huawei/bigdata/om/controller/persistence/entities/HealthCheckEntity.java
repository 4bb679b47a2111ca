/*
 * JPA entity recording one health-check run in OM_HEALTHCHECK, keyed by a report id that the
 * caller supplies rather than one that is generated. It tracks the checked object, the check type,
 * progress, whether the run was started by hand, start and end times, and a status string.
 * @Access(FIELD) makes the provider read and write the fields directly. Helper methods such as
 * getManualInt are therefore not treated as mapped properties.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_HEALTHCHECK")
public class HealthCheckEntity  extends BaseEntity<HealthCheckEntity>{

    /**
     * 报告id
     */
    @Id
    @Column(name = "REPORT_ID")
    private long reportId;

    /**
     * 检查对象
     */
    @Column(name = "OBJECT")
    private String object;
    
    /**
     * 健康检查类型
     */
    @Column(name = "TYPE")
    private String healthCheckType;

    /**
     * 完成进度
     */
    @Column(name = "PROGRESS")
    private float progress;

    /**
     * 手动触发标识
     */
    @Column(name = "MANUAL")
    private boolean manual;
    
    /**
     * 开始时间
     */
    @Column(name = "STARTTIME")
    private long startTime;
    
    /**
     * 结束时间
     */
    @Column(name = "ENDTIME")
    private long endTime;
    
    /**
     * 健康检查状态
     */
    @Column(name = "HEALTHCHECKSTATUS")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public Class<HealthCheckEntity> getType() {
        return HealthCheckEntity.class;
    }

    /**
     * Returns reportId boxed as a Long. The caller must have set it through setReportId, since
     * nothing generates it.
     */
    @Override
    public Object getPrimaryKey() {
        return reportId;
    }
    
    public String getHealthCheckType() {
        return healthCheckType;
    }
    
    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Named getManual rather than isManual. With field access the method name has no effect on the
     * mapping.
     */
    public boolean getManual() {
        return manual;
    }
    
    /**
     * Encodes the manual flag as an int for callers that need a number. True gives 2 and false
     * gives 1, so this method never returns 0.
     */
    public int getManualInt(){
        if (manual){
            return 2;
        }
        else{
            return 1;
        }
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public void setHealthCheckType(String healthCheckType) {
        this.healthCheckType = healthCheckType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
