/*
 * Holds one alarm threshold record identified by metric name, server type, service name and
 * source, with critical, major, minor and warning levels kept as strings and a numeric compare
 * type. A bean is filled through setters or by getThresholdBean from a request map. It can then be
 * checked with isInvalidBean, merged into another bean with cloneData, and turned by getUpdateSql
 * into a parameterised SET fragment. Every emptiness test goes through checkIsEmpty, so a
 * whitespace-only string counts the same as null. Equality and hashing cover the four levels, the
 * compare type, the metric name and the server type only.
 */
package com.zennorex.extern.pms;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class AlarmthresholdBean implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private String metricName = null;
    
    private String serviceName = null;
    
    private String source = null;
    
    private String serverType = null;
    
    private String alarmThrCritical = null;
    
    private String alarmThrMajor = null;
    
    private String alarmThrMinor = null;
    
    private String alarmThrWarning = null;
    
    /**
     * Validation accepts only values whose intValue is 0 or 1. BigDecimal equality also compares
     * scale, so 1 and 1.0 are unequal here.
     */
    private BigDecimal compareType = null;
    
    /**
     * The six extend fields are free-form strings that appear in toString but take no part in
     * validation, equality, hashing, copying or SQL building.
     */
    private String extend1 = null;
    
    private String extend2 = null;
    
    private String extend3 = null;
    
    private String extend4 = null;
    
    private String extend5 = null;
    
    private String extend6 = null;
    
    public String getMetricName() {
        return metricName;
    }
    
    public void setMetricName(String metricName) {
        this.metricName = metricName;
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
    
    public String getServerType() {
        return serverType;
    }
    
    public void setServerType(String serverType) {
        this.serverType = serverType;
    }
    
    public String getAlarmThrCritical() {
        return alarmThrCritical;
    }
    
    public void setAlarmThrCritical(String alarmThrCritical) {
        this.alarmThrCritical = alarmThrCritical;
    }
    
    public String getAlarmThrMajor() {
        return alarmThrMajor;
    }
    
    public void setAlarmThrMajor(String alarmThrMajor) {
        this.alarmThrMajor = alarmThrMajor;
    }
    
    public String getAlarmThrMinor() {
        return alarmThrMinor;
    }
    
    public void setAlarmThrMinor(String alarmThrMinor) {
        this.alarmThrMinor = alarmThrMinor;
    }
    
    public String getAlarmThrWarning() {
        return alarmThrWarning;
    }
    
    public void setAlarmThrWarning(String alarmThrWarning) {
        this.alarmThrWarning = alarmThrWarning;
    }
    
    public BigDecimal getCompareType() {
        return compareType;
    }
    
    public void setCompareType(BigDecimal compareType) {
        this.compareType = compareType;
    }
    
    public void setExtend1(String extend1)
    {
        this.extend1 = extend1;
    }
    
    public String getExtend1()
    {
        return extend1;
    }
    
    public void setExtend2(String extend2)
    {
        this.extend2 = extend2;
    }
    
    public String getExtend2()
    {
        return extend2;
    }
    
    public void setExtend3(String extend3)
    {
        this.extend3 = extend3;
    }
    
    public String getExtend3()
    {
        return extend3;
    }
    
    public void setExtend4(String extend4)
    {
        this.extend4 = extend4;
    }
    
    public String getExtend4()
    {
        return extend4;
    }
    
    public void setExtend5(String extend5)
    {
        this.extend5 = extend5;
    }
    
    public String getExtend5()
    {
        return extend5;
    }
    
    public void setExtend6(String extend6)
    {
        this.extend6 = extend6;
    }
    
    public String getExtend6()
    {
        return extend6;
    }
    
    /**
     * Delegates to getHashCode, which works over the same fields equals compares, so equal beans
     * hash alike.
     */
    @Override
    public int hashCode() {
        return getHashCode();
    }
    
    /**
     * Folds seven fields with multiplier 31, counting a null field as 0; int overflow simply wraps
     * around.
     */
    private int getHashCode()
    {
        final int iPrime = 31;
        int result = 1;
        result = iPrime * result + ((alarmThrCritical == null) ? 0 : alarmThrCritical.hashCode());
        result = iPrime * result + ((alarmThrMajor == null) ? 0 : alarmThrMajor.hashCode());
        result = iPrime * result + ((alarmThrMinor == null) ? 0 : alarmThrMinor.hashCode());
        result = iPrime * result + ((alarmThrWarning == null) ? 0 : alarmThrWarning.hashCode());
        result = iPrime * result + ((compareType == null) ? 0 : compareType.hashCode());
        result = iPrime * result + ((metricName == null) ? 0 : metricName.hashCode());
        result = iPrime * result + ((serverType == null) ? 0 : serverType.hashCode());
        return result;
    }
    
    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain bean. The
     * first three levels are compared here, checkEqual does the rest, and each comparison is
     * null-safe.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        AlarmthresholdBean other = (AlarmthresholdBean) obj;
        if (alarmThrCritical == null)
        {
            if (other.alarmThrCritical != null)
            {
                return false;
            }
        } else if (!alarmThrCritical.equals(other.alarmThrCritical))
        {
            return false;
        }
        if (alarmThrMajor == null)
        {
            if (other.alarmThrMajor != null)
            {
                return false;
            }
        } else if (!alarmThrMajor.equals(other.alarmThrMajor))
        {
            return false;
        }
        if (alarmThrMinor == null)
        {
            if (other.alarmThrMinor != null)
            {
                return false;
            }
        } else if (!alarmThrMinor.equals(other.alarmThrMinor))
        {
            return false;
        }
        
        return checkEqual(other);
    }
    
    /**
     * Continues equals with warning, compareType, metricName and serverType; serviceName, source
     * and the extend fields never affect the result.
     */
    private boolean checkEqual(AlarmthresholdBean other)
    {
        if (alarmThrWarning == null)
        {
            if (other.alarmThrWarning != null)
            {
                return false;
            }
        } else if (!alarmThrWarning.equals(other.alarmThrWarning))
        {
            return false;
        }
        if (compareType == null)
        {
            if (other.compareType != null)
            {
                return false;
            }
        } else if (!compareType.equals(other.compareType))
        {
            return false;
        }
        if (metricName == null)
        {
            if (other.metricName != null)
            {
                return false;
            }
        } else if (!metricName.equals(other.metricName))
        {
            return false;
        }
        if (serverType == null)
        {
            if (other.serverType != null)
            {
                return false;
            }
        } else if (!serverType.equals(other.serverType))
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Prints metricName and serverType but not serviceName or source, then all levels, the compare
     * type and the extend fields.
     */
    @Override
    public String toString() {
        return "AlarmthresholdBean [metricName=" + metricName + ", serverType=" + serverType
                + ", alarmThrCritical=" + alarmThrCritical + ", alarmThrMajor=" + alarmThrMajor + ", alarmThrMinor="
                + alarmThrMinor + ", alarmThrWarning=" + alarmThrWarning + ", compareType=" + compareType + ", extend1="
                + extend1 + ", extend2=" + extend2 + ", extend3=" + extend3 + ", extend4=" + extend4 + ", extend5=" + extend5
                + ", extend6=" + extend6 + "]";
    }
    
    /**
     * Returns true, meaning unusable, as soon as any of the four identity fields or the four
     * levels is null or blank. It also returns true when compareType is null or is neither 0 nor 1
     * after intValue. For example, compareType 2 gives true, while a complete bean with
     * compareType 0 gives false.
     */
    public boolean isInvalidBean()
    {
        // 资源类型为空 或 metric为空则不合法
        if (checkIsEmpty(metricName))
        {
            return true;
        }
        
        if (checkIsEmpty(serverType))
        {
            return true;
        }
        
        if (checkIsEmpty(serviceName))
        {
            return true;
        }
        
        if (checkIsEmpty(source))
        {
            return true;
        }
        
        if (checkIsEmpty(alarmThrCritical))
        {
            return true;
        }
        
        if (checkIsEmpty(alarmThrMajor))
        {
            return true;
        }
        
        if (checkIsEmpty(alarmThrMinor))
        {
            return true;
        }
        
        if (checkIsEmpty(alarmThrWarning))
        {
            return true;
        }
        
        final int COMPARE_TYPE_MORE_THAN = 0;
        final int COMPARE_TYPE_LESS_THAN = 1;
        
        // The null check must come first because intValue on a null compareType would throw.
        // intValue drops any fraction, so 1.5 passes as 1.
        if ((null == compareType)
                || ((COMPARE_TYPE_MORE_THAN != compareType.intValue()) && (COMPARE_TYPE_LESS_THAN != compareType.intValue())))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Fills this bean from a request, returning false when isInvalidModAlarm rejects the arguments
     * or when all four levels in the map are blank. The identity fields are written before the
     * levels are inspected, so on the all-blank false return they are already overwritten.
     * compareType is set only on success. Levels are read from the keys alarmThrCritical,
     * alarmThrMajor, alarmThrMinor and alarmThrWarning, and a blank entry leaves the existing
     * field untouched.
     */
    public boolean getThresholdBean(String strServerType, String strMetricName, String serviceName, String source,
            Map<String, String> strThrMap, int iCompareType)
    {
        // Converted once so the range check and the stored value share one BigDecimal of scale 0.
        BigDecimal compareBigDec = new BigDecimal(iCompareType);
        
        if (isInvalidModAlarm(strServerType, strMetricName, strThrMap, compareBigDec))
        {
            return false;
        }
        
        this.serverType = strServerType;
        this.metricName = strMetricName;
        this.serviceName = serviceName;
        this.source = source;
        
        final String ALARM_THR_CRITICAL = "alarmThrCritical";
        final String ALARM_THR_MAGOR = "alarmThrMajor";
        final String ALARM_THR_MINOR = "alarmThrMinor";
        final String ALARM_THR_WARNING = "alarmThrWarning";
        
        String critical = strThrMap.get(ALARM_THR_CRITICAL);
        if (false == checkIsEmpty(critical))
        {
            // Only the critical level is trimmed; the other three are stored exactly as given.
            this.alarmThrCritical = critical.trim();
        }
        
        String major = strThrMap.get(ALARM_THR_MAGOR);
        if (false == checkIsEmpty(major))
        {
            this.alarmThrMajor = major;
        }
        
        String minor = strThrMap.get(ALARM_THR_MINOR);
        if (false == checkIsEmpty(minor))
        {
            this.alarmThrMinor = minor;
        }
        
        String warning = strThrMap.get(ALARM_THR_WARNING);
        if (false == checkIsEmpty(warning))
        {
            this.alarmThrWarning = warning;
        }
        
        // Example: a map holding only alarmThrMinor set to a single space passes isInvalidModAlarm
        // because the map is non-empty. Every level is still blank, so this branch returns false.
        if ((true == checkIsEmpty(critical)) && (true == checkIsEmpty(major))
                && (true == checkIsEmpty(minor)) && (true == checkIsEmpty(warning)))
        {
            return false;
        }
        
        this.compareType = compareBigDec;
        
        return true;
    }
    
    /**
     * Rejects a blank server type or metric name, a null or empty map, or a compare type other
     * than 0 or 1. serviceName and source are not checked here, so getThresholdBean may store them
     * as null.
     */
    private boolean isInvalidModAlarm(String strServerType, String strMetricName,
            Map<String, String> strThrMap, BigDecimal iCompareType)
    {
        // 资源类型为空 或 metric为空则不合法
        if (checkIsEmpty(strServerType))
        {
            return true;
        }
        
        // 资源类型为空 或 metric为空则不合法
        if (checkIsEmpty(strMetricName))
        {
            return true;
        }
        
        // 阈值参数必须存在
        if ((null == strThrMap) || (true == strThrMap.isEmpty()))
        {
            return true;
        }
        
        final int COMPARE_TYPE_MORE_THAN = 0;
        final int COMPARE_TYPE_LESS_THAN = 1;
        
        if ((COMPARE_TYPE_MORE_THAN != iCompareType.intValue())
                && (COMPARE_TYPE_LESS_THAN != iCompareType.intValue()))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Copies this bean's non-blank levels into memBean and keeps memBean's own value wherever this
     * one is blank. It always overwrites memBean's compareType, even with null. Returns false only
     * for a null target, and the identity fields are not copied.
     */
    public boolean cloneData(AlarmthresholdBean memBean)
    {
        if (null == memBean)
        {
            return false;
        }
        
        // 告警值是String类型，只复制非空的值
        String critical = this.alarmThrCritical;
        if (false == checkIsEmpty(critical))
        {
            memBean.setAlarmThrCritical(critical);
        }
        
        String major = this.alarmThrMajor;
        if (false == checkIsEmpty(major))
        {
            memBean.setAlarmThrMajor(major);
        }
        
        String minor = this.alarmThrMinor;
        if (false == checkIsEmpty(minor))
        {
            memBean.setAlarmThrMinor(minor);
        }
        
        String warning = this.alarmThrWarning;
        if (false == checkIsEmpty(warning))
        {
            memBean.setAlarmThrWarning(warning);
        }
        
        memBean.setCompareType(this.compareType);
        
        return true;
    }
    
    /**
     * Builds the column list for an UPDATE. compareType is written inline, and each non-blank
     * level adds a placeholder while its value is appended to paramList in the same order, so
     * placeholders and parameters stay aligned. paramList must be non-null and is added to, not
     * cleared. Example: compareType 1, critical "90", major and minor blank and warning "70" give
     * " comparetype=1, alarmthrcritical=?, alarmthrwarning=?" and add "90" then "70".
     */
    public StringBuilder getUpdateSql(List<String> paramList)
    {
        StringBuilder setSQL = new StringBuilder();
        // compareType goes in as its toString text, or the text null when unset, rather than as a
        // bound parameter.
        setSQL.append(" comparetype=").append(this.compareType);
        
        // 告警值是String类型
        String critical = this.alarmThrCritical;
        if (false == checkIsEmpty(critical))
        {
            setSQL.append(", alarmthrcritical=?");
            paramList.add(critical);
        }
        
        String major = this.alarmThrMajor;
        if (false == checkIsEmpty(major))
        {
            setSQL.append(", alarmthrmajor=?");
            paramList.add(major);
        }
        
        String minor = this.alarmThrMinor;
        if (false == checkIsEmpty(minor))
        {
            setSQL.append(", alarmthrminor=?");
            paramList.add(minor);
        }
        
        String warning = this.alarmThrWarning;
        if (false == checkIsEmpty(warning))
        {
            setSQL.append(", alarmthrwarning=?");
            paramList.add(warning);
        }
        
        return setSQL;
    }
    
    /**
     * Treats null, empty and whitespace-only strings alike as empty. trim is used only for the
     * test and does not change the value.
     */
    private boolean checkIsEmpty(String value)
    {
        if ((null == value) || (true == value.trim().isEmpty()))
        {
            return true;
        }
        
        return false;
    }
    
}
