/*
 * Holds one alarm-threshold row: a metric, its service, source and server type, four threshold
 * strings from critical to warning, and an integer comparison mode. Callers fill it through
 * setters and ask isInvalidAlarmInfo whether the row is usable. They then turn it into a
 * PmAlarmThresholdEntity with one of two converters, which differ only in how the metric name is
 * written. Threshold values stay as strings here and are neither parsed nor checked for order
 * against each other.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx.bean;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.persistence.entities.PmAlarmThresholdEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmThresholdInfo {
    private static final Logger LOG = LoggerFactory.getLogger(AlarmThresholdInfo.class);

    public static final String DEFAULT_MODIFY_TIME= "-1";
    /**
     * The only two comparison modes that isInvalidAlarmInfo accepts; any other compareType value
     * makes the row invalid.
     */
    private static final int SIGN_BIG_EQUAL = 0;
    private static final int SIGN_SMALL_EQUAL = 1;

    /**
     * Suffix that convertToPmAlarmThresholdEntity appends to the metric name, so cpu becomes
     * cpu_rt.
     */
    private static final String METRIC_POST_FIX = "_rt";

    private String metricName;

    private String  serviceName;

    // 指标数据源
    private String source;

    private String serverType;
    private String alarmThrCritical;
    private String alarmThrMajor;
    private String alarmThrMinor;
    private String alarmThrWarning;

    /**
     * If setCompareType is never called this stays 0, which equals SIGN_BIG_EQUAL, so such a row
     * still passes the mode check.
     */
    private int compareType;

    public String getMetricName()
    {
        return metricName;
    }

    public void setMetricName(String metricName)
    {
        this.metricName = metricName;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getAlarmThrCritical()
    {
        return alarmThrCritical;
    }

    public void setAlarmThrCritical(String alarmThrCritical)
    {
        this.alarmThrCritical = alarmThrCritical;
    }

    public String getAlarmThrMajor()
    {
        return alarmThrMajor;
    }

    public void setAlarmThrMajor(String alarmThrMajor)
    {
        this.alarmThrMajor = alarmThrMajor;
    }

    public String getAlarmThrMinor()
    {
        return alarmThrMinor;
    }

    public void setAlarmThrMinor(String alarmThrMinor)
    {
        this.alarmThrMinor = alarmThrMinor;
    }

    public String getAlarmThrWarning()
    {
        return alarmThrWarning;
    }

    public void setAlarmThrWarning(String alarmThrWarning)
    {
        this.alarmThrWarning = alarmThrWarning;
    }

    public int getCompareType()
    {
        return compareType;
    }

    public void setCompareType(int compareType)
    {
        this.compareType = compareType;
    }

    /**
     * convertToPmAlarmThresholdEntity
     * @return PmAlarmThresholdEntity
     */
    public PmAlarmThresholdEntity convertToPmAlarmThresholdEntity()
    {
        // Copies every field into a new entity and changes only the metric name, which gains the
        // _rt suffix; a name that already ends in _rt would get the suffix a second time.
        PmAlarmThresholdEntity alarmEntity = new PmAlarmThresholdEntity();
        alarmEntity.setMetricName(this.metricName + METRIC_POST_FIX);
        alarmEntity.setServiceName(this.serviceName);
        alarmEntity.setSource(this.source);
        alarmEntity.setServerType(this.serverType);
        alarmEntity.setAlarmthrCritical(this.alarmThrCritical);
        alarmEntity.setAlarmthrMajor(this.alarmThrMajor);
        alarmEntity.setAlarmthrMinor(this.alarmThrMinor);
        alarmEntity.setAlarmthrWarning(this.alarmThrWarning);
        alarmEntity.setCompareType(this.compareType);
        return alarmEntity;
    }

    /**
     * Makes the same copy as convertToPmAlarmThresholdEntity, but keeps the metric name exactly as
     * stored and adds no suffix.
     */
    public PmAlarmThresholdEntity convertReportToPmAlarmThresholdEntity()
    {
        PmAlarmThresholdEntity alarmEntity = new PmAlarmThresholdEntity();
        alarmEntity.setMetricName(this.metricName);
        alarmEntity.setServerType(this.serverType);
        alarmEntity.setServiceName(this.serviceName);
        alarmEntity.setSource(this.source);
        alarmEntity.setAlarmthrCritical(this.alarmThrCritical);
        alarmEntity.setAlarmthrMajor(this.alarmThrMajor);
        alarmEntity.setAlarmthrMinor(this.alarmThrMinor);
        alarmEntity.setAlarmthrWarning(this.alarmThrWarning);
        alarmEntity.setCompareType(this.compareType);
        return alarmEntity;
    }


    /**
     * isInvalidAlarmInfo
     * @return 告警阈值信息无效时返回true
     */
    public boolean isInvalidAlarmInfo()
    {
        // serviceName and source are not in this array, so a row can pass with either of them
        // unset; the outcome depends on how ValidateUtil.isEmpty judges these six values.
        if (ValidateUtil.isEmpty(new String[]{metricName,serverType,alarmThrCritical,alarmThrMajor,alarmThrMinor,alarmThrWarning}))
        {
            LOG.warn("isInvalidAlarmInfo'isEmpty is true");
            return true;
        }
        // Reached only after the required values pass; compareType must then be exactly 0 or 1.
        if (SIGN_SMALL_EQUAL != this.compareType && SIGN_BIG_EQUAL != this.compareType) {
            LOG.warn("isInvalidAlarmInfo'compareType is err");
            return true;
        }
        return false;
    }

    @Override public String toString() {
        return "AlarmThresholdInfo{" + "metricName='" + metricName + '\''
                + ", serviceName='" + serviceName + '\'' + ", source='" + source + '\'' + ", serverType='"
                + serverType + '\'' + ", alarmThrCritical='" + alarmThrCritical + '\'' + ", alarmThrMajor='"
                + alarmThrMajor + '\'' + ", alarmThrMinor='" + alarmThrMinor + '\'' + ", alarmThrWarning='"
                + alarmThrWarning + '\'' + ", compareType=" + compareType + '}';
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
