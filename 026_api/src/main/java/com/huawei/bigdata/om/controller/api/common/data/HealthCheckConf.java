/*
 * Holds the schedule for automatic health checks: an ON/OFF switch, a Daily, Weekly or Monthly
 * interval, and a separate HH:mm start time for each interval. It also holds the weekday and month
 * day to run on and the maximum number of reports kept. JAXB binds it by field. The setters store
 * values unchecked, and isvalidValue is the only place the fields are checked together.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import com.huawei.bigdata.om.common.utils.ValidateUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "HealthCheckConf")
@XmlAccessorType(XmlAccessType.FIELD)
public class HealthCheckConf{

    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckConf.class);

    /**
     * Compared case-sensitively in isvalidValue, where only ON or OFF pass.
     */
    private String checkSwitch;
    
    /**
     * 巡检间隔：每日、每周、每月三种调度.
     */
    private String checkInterval;

    /**
     * 每天几点触发调度.
     */
    private String checkStartTimeDaily;
    
    /**
     * 每周调度时几点触发.
     */
    private String checkStartTimeWeekly;

    /**
     * 每月调度时几点触发.
     */
    private String checkStartTimeMonthly;

    /**
     * 从属于每周中的哪一天开始巡检.
     */
    private int checkStartWeek;

    /**
     * 从属于每月中的哪一天开始巡检.
     */
    private int checkStartDay;

    /**
     * 最大报告生成数.
     */
    private int maxFileNum;

    /**
     * Defaults are switch OFF, daily interval, 01:00 for all three start times, weekday 1, month
     * day 1 and at most 50 reports; each lies inside the ranges that isvalidValue tests.
     */
    public HealthCheckConf() {
        this.checkSwitch = "OFF";
        this.checkInterval = "Daily";
        this.checkStartTimeDaily = "01:00";
        this.checkStartTimeWeekly = "01:00";
        this.checkStartTimeMonthly = "01:00";
        this.checkStartWeek = 1;
        this.checkStartDay = 1;
        this.maxFileNum = 50;
    }

    public String getCheckSwitch() {
        return checkSwitch;
    }

    public void setCheckSwitch(String checkSwitch) {
        this.checkSwitch = checkSwitch;
    }
    
    public String getCheckStartTimeDaily() {
        return checkStartTimeDaily;
    }

    public void setCheckStartTimeDaily(String checkStartTimeDaily) {
        this.checkStartTimeDaily = checkStartTimeDaily;
    }
    
    public String getCheckStartTimeMonthly() {
        return checkStartTimeMonthly;
    }

    public void setCheckStartTimeMonthly(String checkStartTimeMonthly) {
        this.checkStartTimeMonthly = checkStartTimeMonthly;
    }

    public int getCheckStartWeek() {
        return checkStartWeek;
    }

    public void setCheckStartWeek(int checkStartWeek) {
        this.checkStartWeek = checkStartWeek;
    }

    public int getMaxFileNum() {
        return maxFileNum;
    }

    public void setMaxFileNum(int maxFileNum) {
        this.maxFileNum = maxFileNum;
    }

    @Override
    public String toString() {
        StringBuilder sbRet = new StringBuilder("HealthCheckConf [");
        sbRet.append("checkSwitch=").append(checkSwitch).append(", ");
        sbRet.append("checkInterval=").append(checkInterval).append(", ");
        sbRet.append("checkStartTimeDaily=").append(checkStartTimeDaily).append(", ");
        sbRet.append("checkStartTimeWeekly=").append(checkStartTimeWeekly).append(", ");
        sbRet.append("checkStartTimeMonthly=").append(checkStartTimeMonthly).append(", ");
        sbRet.append("checkStartWeek=").append(checkStartWeek).append(", ");
        sbRet.append("checkStartDay=").append(checkStartDay).append(", ");
        // The label reads maxFileCnt although the field is maxFileNum, so searches of logged
        // output need that label.
        sbRet.append("maxFileCnt=").append(maxFileNum).append("]");
        return sbRet.toString();
    }

    /**
     * Checks run in a fixed order, and the first failure logs and returns false: any of the three
     * times empty, any time failing ValidateUtil.isValidDate with HH:mm, a switch other than ON or
     * OFF, an interval other than Daily, Weekly or Monthly, and then the numeric ranges. All three
     * times are checked whatever the interval is.
     */
    public boolean isvalidValue() {
        if (ValidateUtil.isEmpty(checkStartTimeWeekly, checkStartTimeDaily, checkStartTimeMonthly)) {
            LOG.error("checkstartTimeWeekly or checkStartTimeDaily,checkStartTimeMonthly is null.");
            return false;
        }
        if (!ValidateUtil.isValidDate("HH:mm", checkStartTimeWeekly)
                || !ValidateUtil.isValidDate("HH:mm", checkStartTimeMonthly) 
                || !ValidateUtil.isValidDate("HH:mm", checkStartTimeDaily) ) {
            LOG.error("checkstartTimeWeekly or checkStartTimeDaily,checkStartTimeMonthly is invalid date.");
            return false;
        }
        if (!"ON".equals(checkSwitch) && !"OFF".equals(checkSwitch)) {
            LOG.error("checkSwitch is invalid.");
            return false;
        }
        if (!"Daily".equals(checkInterval)
                && !"Weekly".equals(checkInterval)
                && !"Monthly".equals(checkInterval)) {
            LOG.error("checkInterval is invalid.");
            return false;
        }
        // Accepts 0 through 6, seven values; 7 or -1 fails.
        if (checkStartWeek < 0 || checkStartWeek > 6) {
            LOG.error("checkStartWeek is invalid.");
            return false;
        }
        // Accepts 1 through 28, each a day that every month has; 29 fails.
        if ( checkStartDay <= 0 || checkStartDay > 28 ) {
            LOG.error("checkStartDay is invalid.");
            return false;
        }
        // Accepts 1 through 100; the default 50 passes, while 0 and 101 fail.
        if (maxFileNum <= 0 || maxFileNum > 100) {
            LOG.error("maxFileNum is invalid.");
            return false;
        }
        return true;
    }

    public String getCheckInterval() {
        return checkInterval;
    }

    public void setCheckInterval(String checkInterval) {
        this.checkInterval = checkInterval;
    }

    public String getCheckStartTimeWeekly() {
        return checkStartTimeWeekly;
    }

    public void setCheckStartTimeWeekly(String checkStartTimeWeekly) {
        this.checkStartTimeWeekly = checkStartTimeWeekly;
    }

    public int getCheckStartDay() {
        return checkStartDay;
    }

    public void setCheckStartDay(int checkStartDay) {
        this.checkStartDay = checkStartDay;
    }
}
