/*
 * JPA entity holding the scheduled health-check settings in the health check config table. These
 * are an on/off switch, the check interval, start times for daily, weekly and monthly runs, the
 * weekday and day of month to start on, and a cap on generated files. The hand-written accessors
 * do no parsing or validation, so each value is stored exactly as given. The id is not generated,
 * so a caller has to set it before persisting.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tbl_fm_healthcheck_confinfo")
public class HealthCheckConfEntity
    extends BaseEntity<HealthCheckConfEntity> {


    /**
     * Primary key, set only through setId. A new instance holds 0 until then.
     */
    @Id
    @Column(name = "id")
    private int id;

    /**
     * 定时检查开关
     */
    @Column(name = "switch")
    private String checkSwitch;

    /**
     * 检查周期
     */
    @Column(name = "interval")
    private String checkInterval;

    /**
     * 健康检查开始时间 每日健康检查：XX:XX
     */
    @Column(name = "starttimedaily")
    private String checkStartTimeDaily;

    /**
     * 健康检查开始时间 每周健康检查：XX:XX
     */
    @Column(name = "starttimeweekly")
    private String checkStartTimeWeekly;

    /**
     * 健康检查开始时间每月健康检查：X:XX:XX
     */
    @Column(name = "starttimemonthly")
    private String checkStartTimeMonthly;

    /**
     * 开始健康检查的周几 每周健康检查用
     */
    @Column(name = "startweek")
    private int checkStartWeek;

    /**
     * 开始健康检查的几号
     */
    @Column(name = "startday")
    private int checkStartDay;
    /**
     * 健康检查最大生成文件数
     */
    @Column(name = "maxfilecnt")
    private int maxFileCnt;

    @Override
    public Class<HealthCheckConfEntity> getType() {
        return HealthCheckConfEntity.class;
    }

    /**
     * Start times are kept as plain strings in the formats the field comments give, for example
     * 02:30 for a daily run. They are returned unchanged.
     */
    public String getCheckStartTimeDaily() {
        return checkStartTimeDaily;
    }

    public void setCheckStartTimeDaily(String checkStartTimeDaily) {
        this.checkStartTimeDaily = checkStartTimeDaily;
    }

    public String getCheckStartTimeWeekly() {
        return checkStartTimeWeekly;
    }

    public void setCheckStartTimeWeekly(String checkStartTimeWeekly) {
        this.checkStartTimeWeekly = checkStartTimeWeekly;
    }

    public String getCheckStartTimeMonthly() {
        return checkStartTimeMonthly;
    }

    public void setCheckStartTimeMonthly(String checkStartTimeMonthly) {
        this.checkStartTimeMonthly = checkStartTimeMonthly;
    }

    @Override
    @AttributeOverrides({@AttributeOverride(name = "id", column = @Column(name = "HEALTHCHECK_CONF_ID"))})
    public Object getPrimaryKey() {
        return id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCheckSwitch() {
        return checkSwitch;
    }

    public void setCheckSwitch(String checkSwitch) {
        this.checkSwitch = checkSwitch;
    }

    public String getCheckInterval() {
        return checkInterval;
    }

    public void setCheckInterval(String checkInterval) {
        this.checkInterval = checkInterval;
    }


    /**
     * Weekday number used with the weekly start time. As an int it reads 0 when it has never been
     * set.
     */
    public int getCheckStartWeek() {
        return checkStartWeek;
    }

    public void setCheckStartWeek(int checkStartWeek) {
        this.checkStartWeek = checkStartWeek;
    }

    public int getCheckStartDay() {
        return checkStartDay;
    }

    public void setCheckStartDay(int checkStartDay) {
        this.checkStartDay = checkStartDay;
    }

   
    /**
     * Upper bound on generated report files, stored as given. Nothing here rejects zero or
     * negative values.
     */
    public int getMaxFileCnt() {
        return maxFileCnt;
    }

    public void setMaxFileCnt(int maxFileCnt) {
        this.maxFileCnt = maxFileCnt;
    }

    /**
     * Lists every persisted field in declaration order, so the whole configuration shows up in one
     * log line.
     */
    @Override
    public String toString() {
        return "HealthCheckConfEntity [" + "id=" +  id+", checkSwitch="
                + checkSwitch + ", checkInterval=" + checkInterval + ", "
                + "checkStartTimeDaily=" + checkStartTimeDaily
                + ", checkStartTimeWeekly=" + checkStartTimeWeekly + ", checkStartTimeMonthly="
                + checkStartTimeMonthly + ", checkStartWeek=" + checkStartWeek + ", checkStartDay="
                + checkStartDay + ", maxFileCnt=" + maxFileCnt+"]";
    }
}
