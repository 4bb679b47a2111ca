/*
 * Holds one row of the metric definition spreadsheet as plain string fields, each read and written
 * through its own getter and setter. alarmEnable starts as "true" and every other field starts as
 * null. A few methods interpret showOnPages, a comma separated list that may hold the page
 * keywords DashBoard, Cluster, StaticServicePool and Tenant, plain names, and entries written with
 * a slash. getShowOnServiceName picks out the single plain name or falls back to serviceOfMetric,
 * getShowOnName splits the first slash entry, and the checkIfShowOn methods test for the keywords.
 * All of these read showOnPages, so it must be set before they are called.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx.bean;

import org.apache.commons.lang3.StringUtils;

/**
 * client中excel表格对应的类属性<br>
 */

public class MetricBaseExcel {
    // 告警状态，默认值true
    private String alarmEnable = "true";

    /**
     * Index passed to getShowOnName to take the part before the slash of a two-part showOnPages
     * entry.
     */
    public static final int ROLE_SERVICE_INDEX = 0;

    /**
     * Index passed to getShowOnName to take the part after the slash of a two-part showOnPages
     * entry.
     */
    public static final int ROLE_NAME_INDEX = 1;

    /**
     * Page keywords looked for in showOnPages. getShowOnServiceName compares trimmed entries to
     * them exactly, while the checkIfShowOn methods look for them as substrings of the whole list.
     */
    private static final String DASH_BOARD = "DashBoard";

    private static final String CLUSTER = "Cluster";

    private static final String STATIC_SERVICE_POOL = "StaticServicePool";

    private static final String TENANT = "Tenant";

    /**
     * Number of parts a slash entry must split into for getShowOnName to return one of them. For
     * example, "a/b/c" gives three parts and so yields an empty string.
     */
    private static final int PATH_NUM = 2;

    private String metricName;

    private String metricGroup;

    public String getShowOnDisplayType() {
        return showOnDisplayType;
    }

    public void setShowOnDisplayType(String showOnDisplayType) {
        this.showOnDisplayType = showOnDisplayType;
    }

    private String showControl;

    /**
     * Comma separated list read by getShowOnServiceName, getShowOnName and the checkIfShowOn
     * methods. The first two call split on it directly, so it must be non-null before they run.
     * The checkIfShowOn methods go through StringUtils.contains, which returns false for null.
     */
    private String showOnPages;

    private String alarmBaseValue;

    private String compareMode;

    private String alarmId;

    private String converAlarmBound;

    private String smoothCountAlarm;

    private String metricUnit;

    private String metricAttributeType;

    private String showChartType;

    private String topMetricType;

    private String topOrigiMetric;

    /**
     * 指标类型<br>
     */
    private String metricType;

    private String collectPeriod;

    private String ifAssembled;

    private String ifEnterToDb;

    private String savePeriod;

    private String metricSequence;

    private String isCltnAssemble;

    private String assembleArithmeticForCltn;

    private String assembleArithmeticForNc;

    private String ifSaveTmpAssemble;

    private String metricCollectMethod;

    private String metricValueType;

    private String metricNameEn;

    private String metricNameCh;

    private String metricGroupNameEn;

    private String metricGroupNameCh;

    private String metricDescripEn;

    private String metricDescripCh;

    private String metricGroupDescripEn;

    private String metricGroupDescripCh;

    // The metric belong to role
    private String roleOfMetric;

    /**
     * Service name that getShowOnServiceName returns when showOnPages lists more than one plain
     * name.
     */
    private String serviceOfMetric;

    private String ifSupportNote;

    private String makeCalcMetricMethod;

    private String ifCollect;

    private String healthCheckType;

    /**
     * 是否在Cluster页面上显示该指标<br>
     */
    private String showOnCluster;

    /**
     * 是否在DashBoard页面上显示该指标<br>
     */
    private String showOnDashBoard;

    /**
     * 是否在报表上显示该指标<br>
     */
    private String showOnReport;

    /**
     * 报表类型<br>
     */
    private String metricReportType;

    /**
     * 指标在页面显示的类型<br>
     */
    private String showOnDisplayType;

    public String getMetricName() {
        return metricName;
    }

    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }

    public String getMetricGroup() {
        return metricGroup;
    }

    public void setMetricGroup(String metricGroup) {
        this.metricGroup = metricGroup;
    }

    public String getShowControl() {
        return showControl;
    }

    public void setShowControl(String showControl) {
        this.showControl = showControl;
    }

    public String getShowOnPages() {
        return showOnPages;
    }

    public void setShowOnPages(String showOnPages) {
        this.showOnPages = showOnPages;
    }

    public String getAlarmBaseValue() {
        return alarmBaseValue;
    }

    public void setAlarmBaseValue(String alarmBaseValue) {
        this.alarmBaseValue = alarmBaseValue;
    }

    public String getCompareMode() {
        return compareMode;
    }

    public void setCompareMode(String compareMode) {
        this.compareMode = compareMode;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getConverAlarmBound() {
        return converAlarmBound;
    }

    public void setConverAlarmBound(String converAlarmBound) {
        this.converAlarmBound = converAlarmBound;
    }

    public String getSmoothCountAlarm() {
        return smoothCountAlarm;
    }

    public void setSmoothCountAlarm(String smoothCountAlarm) {
        this.smoothCountAlarm = smoothCountAlarm;
    }

    /**
     * Returns "true" until setAlarmEnable replaces it, even when no value was ever read for this
     * field.
     */
    public String getAlarmEnable() {
        return alarmEnable;
    }

    public void setAlarmEnable(String alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public String getMetricUnit() {
        return metricUnit;
    }

    public void setMetricUnit(String metricUnit) {
        this.metricUnit = metricUnit;
    }

    public String getMetricAttributeType() {
        return metricAttributeType;
    }

    public void setMetricAttributeType(String metricAttributeType) {
        this.metricAttributeType = metricAttributeType;
    }

    public String getShowChartType() {
        return showChartType;
    }

    public void setShowChartType(String showChartType) {
        this.showChartType = showChartType;
    }

    public String getTopMetricType() {
        return topMetricType;
    }

    public void setTopMetricType(String topMetricType) {
        this.topMetricType = topMetricType;
    }

    public String getTopOrigiMetric() {
        return topOrigiMetric;
    }

    public void setTopOrigiMetric(String topOrigiMetric) {
        this.topOrigiMetric = topOrigiMetric;
    }

    public String getMetricType() {
        return metricType;
    }

    public void setMetricType(String metricType) {
        this.metricType = metricType;
    }

    public String getCollectPeriod() {
        return collectPeriod;
    }

    public void setCollectPeriod(String collectPeriod) {
        this.collectPeriod = collectPeriod;
    }

    public String getIfAssembled() {
        return ifAssembled;
    }

    public void setIfAssembled(String ifAssembled) {
        this.ifAssembled = ifAssembled;
    }

    public String getIfEnterToDb() {
        return ifEnterToDb;
    }

    public void setIfEnterToDb(String ifEnterToDb) {
        this.ifEnterToDb = ifEnterToDb;
    }

    public String getSavePeriod() {
        return savePeriod;
    }

    public void setSavePeriod(String savePeriod) {
        this.savePeriod = savePeriod;
    }

    public String getMetricSequence() {
        return metricSequence;
    }

    public void setMetricSequence(String metricSequence) {
        this.metricSequence = metricSequence;
    }

    public String getIsCltnAssemble() {
        return isCltnAssemble;
    }

    public void setIsCltnAssemble(String isCltnAssemble) {
        this.isCltnAssemble = isCltnAssemble;
    }

    public String getAssembleArithmeticForCltn() {
        return assembleArithmeticForCltn;
    }

    public void setAssembleArithmeticForCltn(String assembleArithmeticForCltn) {
        this.assembleArithmeticForCltn = assembleArithmeticForCltn;
    }

    public String getAssembleArithmeticForNc() {
        return assembleArithmeticForNc;
    }

    public void setAssembleArithmeticForNc(String assembleArithmeticForNc) {
        this.assembleArithmeticForNc = assembleArithmeticForNc;
    }

    public String getIfSaveTmpAssemble() {
        return ifSaveTmpAssemble;
    }

    public void setIfSaveTmpAssemble(String ifSaveTmpAssemble) {
        this.ifSaveTmpAssemble = ifSaveTmpAssemble;
    }

    public String getMetricCollectMethod() {
        return metricCollectMethod;
    }

    public void setMetricCollectMethod(String metricCollectMethod) {
        this.metricCollectMethod = metricCollectMethod;
    }

    public String getMetricValueType() {
        return metricValueType;
    }

    public void setMetricValueType(String metricValueType) {
        this.metricValueType = metricValueType;
    }

    public String getMetricNameEn() {
        return metricNameEn;
    }

    public void setMetricNameEn(String metricNameEn) {
        this.metricNameEn = metricNameEn;
    }

    public String getMetricNameCh() {
        return metricNameCh;
    }

    public void setMetricNameCh(String metricNameCh) {
        this.metricNameCh = metricNameCh;
    }

    public String getMetricGroupNameEn() {
        return metricGroupNameEn;
    }

    public void setMetricGroupNameEn(String metricGroupNameEn) {
        this.metricGroupNameEn = metricGroupNameEn;
    }

    public String getMetricGroupNameCh() {
        return metricGroupNameCh;
    }

    public void setMetricGroupNameCh(String metricGroupNameCh) {
        this.metricGroupNameCh = metricGroupNameCh;
    }

    public String getMetricDescripEn() {
        return metricDescripEn;
    }

    public void setMetricDescripEn(String metricDescripEn) {
        this.metricDescripEn = metricDescripEn;
    }

    public String getMetricDescripCh() {
        return metricDescripCh;
    }

    public void setMetricDescripCh(String metricDescripCh) {
        this.metricDescripCh = metricDescripCh;
    }

    public String getMetricGroupDescripEn() {
        return metricGroupDescripEn;
    }

    public void setMetricGroupDescripEn(String metricGroupDescripEn) {
        this.metricGroupDescripEn = metricGroupDescripEn;
    }

    public String getMetricGroupDescripCh() {
        return metricGroupDescripCh;
    }

    public void setMetricGroupDescripCh(String metricGroupDescripCh) {
        this.metricGroupDescripCh = metricGroupDescripCh;
    }

    public String getRoleOfMetric() {
        return roleOfMetric;
    }

    public void setRoleOfMetric(String roleOfMetric) {
        this.roleOfMetric = roleOfMetric;
    }

    public String getIfSupportNote() {
        return ifSupportNote;
    }

    public void setIfSupportNote(String ifSupportNote) {
        this.ifSupportNote = ifSupportNote;
    }

    public String getMakeCalcMetricMethod() {
        return makeCalcMetricMethod;
    }

    public void setMakeCalcMetricMethod(String makeCalcMetricMethod) {
        this.makeCalcMetricMethod = makeCalcMetricMethod;
    }

    public String getIfCollect() {
        return ifCollect;
    }

    public void setIfCollect(String ifCollect) {
        this.ifCollect = ifCollect;
    }

    public String getHealthCheckType() {
        return healthCheckType;
    }

    public void setHealthCheckType(String healthCheckType) {
        this.healthCheckType = healthCheckType;
    }

    public String getShowOnCluster() {
        return showOnCluster;
    }

    public void setShowOnCluster(String showOnCluster) {
        this.showOnCluster = showOnCluster;
    }

    public String getShowOnReport() {
        return showOnReport;
    }

    public void setShowOnReport(String showOnReport) {
        this.showOnReport = showOnReport;
    }

    public String getMetricReportType() {
        return metricReportType;
    }

    public void setMetricReportType(String metricReportType) {
        this.metricReportType = metricReportType;
    }

    public String getShowOnDashBoard() {
        return showOnDashBoard;
    }

    public void setShowOnDashBoard(String showOnDashBoard) {
        this.showOnDashBoard = showOnDashBoard;
    }

    /**
     * 获取指标的service name<br>
     * 
     * @return String<br>
     */
    public String getShowOnServiceName() {
        // Stays empty when no entry passes the filter below. For example,
        // "DashBoard,Cluster,HDFS/NameNode" returns "".
        String strService = "";
        // Null until the first plain name is seen; once it is non-null, a name has already been
        // found.
        String firstService = null;
        // Splitting "DashBoard, HDFS" gives "DashBoard" and " HDFS"; the trim below turns the
        // second into "HDFS" before it is compared.
        String[] strName = this.getShowOnPages().split(",");
        for (int i = 0; i < strName.length; i++) {
            String showValue = StringUtils.trimToEmpty(strName[i]);

            // 跳过DashBoard、Cluster、StaticServicePool、Tenant
            boolean flag = showValue.equals(DASH_BOARD) || showValue.equals(CLUSTER)
                    || showValue.equals(STATIC_SERVICE_POOL) || showValue.equals(TENANT);
            // Only entries that are neither page keywords nor slash entries count as service
            // names.
            if (!flag && !showValue.contains("/")) {
                // 出现多个service时返回指标所属的service
                if (firstService != null) {
                    // A second plain name ends the scan. "HDFS,Yarn" returns serviceOfMetric
                    // instead of either name. So does "HDFS,HDFS", because only whether a name was
                    // already seen is checked, not whether it differs.
                    return this.getServiceOfMetric();
                }
                firstService = showValue;
                // With a single plain name, as in "Tenant,HDFS", the result is "HDFS".
                strService = showValue;
            }
        }
        return strService;
    }

    /**
     * 获取指定index对应的service或role名称<br>
     * 
     * @param index
     * @return String<br>
     */
    public String getShowOnName(int index) {
        // The empty result covers two cases: no slash entry at all, or a slash entry that does not
        // split into exactly two parts.
        String strRole = "";
        int i = 0;
        String[] strName = this.getShowOnPages().split(",");
        // Stops at the first entry containing a slash, so any later slash entries are ignored.
        // Entries are not trimmed here, so "Cluster, HDFS/NameNode" yields " HDFS", with its
        // leading space, for index 0.
        for (i = 0; i < strName.length; i++) {
            if (strName[i].contains("/")) {
                break;
            }
        }
        // i reaches the array length only when the loop found no slash entry.
        if (i == strName.length) {
            return strRole;
        }
        // String.split drops trailing empty strings, so "HDFS/" splits into one part and the
        // method returns "". "HDFS/NameNode" splits into two, and index 1 returns "NameNode".
        String[] strRoleOSer = strName[i].split("/");
        if (PATH_NUM == strRoleOSer.length) {
            // index must be 0 or 1 (ROLE_SERVICE_INDEX or ROLE_NAME_INDEX); any other value throws
            // ArrayIndexOutOfBoundsException here.
            strRole = strRoleOSer[index];
        }
        return strRole;
    }

    /**
     * Substring test over the whole list, so it is true wherever "DashBoard" appears in
     * showOnPages, including inside a longer entry. It returns false when showOnPages is null.
     */
    public boolean checkIfShowOnDashBoard() {
        return StringUtils.contains(this.getShowOnPages(), DASH_BOARD);
    }

    /**
     * Same substring test over the whole list, for the Cluster keyword.
     */
    public boolean checkIfShowOnCluster() {
        return StringUtils.contains(this.getShowOnPages(), CLUSTER);
    }

    /**
     * Same substring test over the whole list, for the StaticServicePool keyword.
     */
    public boolean checkIfShowOnStaticPool() {
        return StringUtils.contains(this.getShowOnPages(), STATIC_SERVICE_POOL);
    }

    /**
     * Same substring test over the whole list, for the Tenant keyword.
     */
    public boolean checkIfShowOnTenant() {
        return StringUtils.contains(this.getShowOnPages(), TENANT);
    }

    /**
     * @return Returns the serviceOfMetric.
     */
    public String getServiceOfMetric() {
        return serviceOfMetric;
    }

    /**
     * @param serviceOfMetric
     *            The serviceOfMetric to set.
     */
    public void setServiceOfMetric(String serviceOfMetric) {
        this.serviceOfMetric = serviceOfMetric;
    }
}
