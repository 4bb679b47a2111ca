/*
 * Maps one row of OM_HEALTHCHECK_PROFILE, a single step of a health check report, with JPA using
 * the fields directly. A row is found by its report id together with the step's series number.
 * getPrimaryKey wraps the two into a HealthCheckProfileEntityKey for the BaseEntity contract; the
 * other fields are plain values.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * One step of a health check report: its name, status, detail and times.
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_HEALTHCHECK_PROFILE")
@IdClass(HealthCheckProfileEntityKey.class)
public class HealthCheckProfileEntity extends BaseEntity<HealthCheckProfileEntity> {

    /**
     * Shared by every step of one report; the steps differ only by seriesId, so two steps of one
     * report given the same seriesId have the same key.
     */
    @Id
    @Column(name = "report_id")
    private long reportId;

    /**
     * Both key fields are primitives, so an entity whose ids were never set has the key (0, 0)
     * rather than a null key.
     */
    @Id
    @Column(name = "series_id")
    private int seriesId;

    @Column(name = "name")
    private String name;

    @Column(name = "step_status")
    private String stepStatus;

    @Column(name = "detail")
    private String detail;

    /**
     * The start and end times are longs that stay 0 when never set; nothing here checks that the
     * end is not before the start.
     */
    @Column(name = "start_time")
    private long startTime;

    @Column(name = "end_time")
    private long endTime;

    @Override
    public Class<HealthCheckProfileEntity> getType() {
        return HealthCheckProfileEntity.class;
    }

    @Override
    public HealthCheckProfileEntityKey getPrimaryKey() {
        // A new key object on each call, built from the two id fields in the order report, then
        // series.
        return new HealthCheckProfileEntityKey(this.reportId, this.seriesId);
    }

    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStepStatus() {
        return stepStatus;
    }

    public void setStepStatus(String stepStatus) {
        this.stepStatus = stepStatus;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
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
