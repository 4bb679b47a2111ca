/*
 * Holds the definition of one performance metric as a flat set of mostly string fields, and maps
 * it to an XML element named metric through XStream annotations. Fields marked as attributes are
 * written and read as attributes of that element, while fields marked as omitted are skipped by
 * XStream and so hold only what Java code sets through the setters. Besides getters and setters,
 * the class offers a required-field check, two static classifiers that compare fileType and
 * healthCheckType against fixed codes, and a toString that prints a fixed subset of fields. No
 * method checks the format of any value, so numeric-looking fields such as collectPeriod or
 * smoothCount stay plain strings.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx.bean;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.Locale;

/**
 * The class has only the implicit no-argument constructor, so every value comes either from a
 * setter or from XStream filling attributes when reading XML.
 */
@XStreamAlias(value = "metric")
public class Metric
{
    /**
     * The value lives in the field metric but is written to XML as the attribute name, so code and
     * XML use different names for it; renaming the Java field does not change the XML while the
     * alias stays.
     */
    @XStreamAsAttribute()
    @XStreamAlias(value = "name")
    private String metric;

    @XStreamAsAttribute()
    private String group;

    /**
     * Omitted from XML, like role and fileType, yet all three are among the six fields
     * isInvalidMetric checks, so they must be set through setters after an instance is read from
     * XML or it may be judged invalid.
     */
    @XStreamOmitField
    private String service;

    @XStreamOmitField
    private String role;

    @XStreamAsAttribute()
    private String level;

    @XStreamOmitField
    private String groupid;

    @XStreamOmitField
    private String isDefault;

    @XStreamAsAttribute
    private String baseline;

    @XStreamAsAttribute
    private String uplimit;

    @XStreamAsAttribute
    private String unit;

    @XStreamAsAttribute
    private String monitortype;

    @XStreamAsAttribute()
    private String treeTable;

    /**
     * Omitted from XML; toString prints this value under the label type, not graphType.
     */
    @XStreamOmitField
    private String graphType;

    @XStreamOmitField
    private String showOnRole;

    @XStreamAsAttribute
    private String topType;

    @XStreamAsAttribute
    private String originalMetric;

    @XStreamAsAttribute
    private String smoothCount;

    @XStreamAsAttribute
    private String compareType;

    @XStreamOmitField
    private String caculateType;

    @XStreamOmitField
    private String metricDisplayName;// Metric名称

    @XStreamOmitField
    private String metricDisplayNameZh;// Metric中文名称

    @XStreamOmitField
    private String groupDisplayName;// 分组名称

    @XStreamOmitField
    private String groupDisplayNameZh;// 分组中文名称

    @XStreamOmitField
    private String metricDescription;// Metric描述

    @XStreamOmitField
    private String metricDescriptionZh;// Metric中文描述

    @XStreamOmitField
    private String groupDescription;// 分组描述

    @XStreamOmitField
    private String groupDescriptionZh;// 分组中文描述

    /**
     * isOnlyCepMetric compares this field against exact strings with no trimming, so a value with
     * surrounding spaces never matches.
     */
    @XStreamOmitField
    private String fileType;

    /**
     * One of the two attribute fields, with metric and group, that are also required by
     * isInvalidMetric.
     */
    @XStreamAsAttribute()
    private String collectRole;

    @XStreamAsAttribute()
    private String metricValueType; // 采集时底层的metric类型

    @XStreamAsAttribute()
    private String metricSceneType; // Metric的使用场景类型

    @XStreamOmitField
    private String makeCalcMetricMethod; // Metric计算方式

    @XStreamAsAttribute()
    private String ifShowOnStatus; // Metric是否在首页显示

    @XStreamAsAttribute()
    private String alarmID;

    /**
     * The only field given a start value: an instance made with new returns an empty string from
     * getAlarmBound rather than null until a setter replaces it, and setAlarmBound(null) can still
     * make it null.
     */
    @XStreamAsAttribute()
    private String alarmBound = "";

    @XStreamAsAttribute()
    private String alarmEnable;

    @XStreamAsAttribute()
    private String healthCheckType;

    @XStreamOmitField
    private String showOnCluster;

    // 该指标在dashboard中是否显示
    @XStreamOmitField
    private String showOnDashBoard;

    @XStreamOmitField
    private String collectService; // 采集服务名

    @XStreamAsAttribute()
    private String collectPeriod; // Metric采集周期

    @XStreamAsAttribute()
    private String metricSequence; // Dashboard树排序

    // 指标自定义控制各集群页面显示
    @XStreamAsAttribute()
    private String showControl;

    @XStreamOmitField
    private String showOnPageZh;

    // Metric的中文分类
    @XStreamOmitField
    private String classificationZh;

    // Metric的英文分类
    @XStreamOmitField
    private String classificationEn;

    // 该Metric是否属于静态服务池
    @XStreamOmitField
    private boolean isBelongToStaticServicePool;

    // Metric是否属于当前租户
    @XStreamOmitField
    private boolean isBelongTenant;

    // 该Metric是否集群汇总指标
    @XStreamOmitField
    private String isCltnAssemble;

    // 该Metric集群汇总指标汇总方式
    @XStreamOmitField
    private String assembleArithmeticForCltn;

    // 该Metric节点汇总指标汇总方式
    @XStreamOmitField
    private String assembleArithmeticForNc;

    // 该Metric是否在报表中显示
    @XStreamAsAttribute()
    private String showOnReport;

    // 指标所属报表分类
    @XStreamAsAttribute()
    private String metricReportType;

    // metric是否支持注释
    @XStreamAsAttribute()
    private boolean ifSupportNote;

    // Metric展示的界面类型
    @XStreamAsAttribute()
    private String showOnDisplayType;

    public String getAlarmBound() {
        return this.alarmBound;
    }

    public void setAlarmBound(String alarmBound) {
        this.alarmBound = alarmBound;
    }

    public String getAlarmEnable() {
        return this.alarmEnable;
    }

    public void setAlarmEnable(String alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public String getShowOnPageZh() {
        return this.showOnPageZh;
    }

    public void setShowOnPageZh(String showOnPageZh) {
        this.showOnPageZh = showOnPageZh;
    }

    public String getCollectService() {
        return this.collectService;
    }

    public void setCollectService(String collectService) {
        this.collectService = collectService;
    }

    public String getHealthCheckType() {
        return this.healthCheckType;
    }

    public void setHealthCheckType(String healthCheckType) {
        this.healthCheckType = healthCheckType;
    }

    public String getAlarmID() {
        return this.alarmID;
    }

    /**
     * Stores the value that getAlarmID returns; the setter's name is spelled differently from the
     * getter's, so callers must use this exact spelling.
     */
    public void setAlramID(String alarmID) {
        this.alarmID = alarmID;
    }

    public String getMetricSceneType() {
        return this.metricSceneType;
    }

    public void setMetricSceneType(String metricUsedSceneType) {
        this.metricSceneType = metricUsedSceneType;
    }

    public String getMetricValueType() {
        return this.metricValueType;
    }

    public void setMetricValueType(String metricValueType) {
        this.metricValueType = metricValueType;
    }

    public String getMetric() {
        return this.metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public String getGroup() {
        return this.group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getLevel() {
        return this.level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGroupid() {
        return this.groupid;
    }

    public void setGroupid(String grouid) {
        this.groupid = grouid;
    }

    public String getMetricDisplayName() {
        return this.metricDisplayName;
    }

    public void setMetricDisplayName(String metricDisplayName) {
        this.metricDisplayName = metricDisplayName;
    }

    public String getMetricDescription() {
        return this.metricDescription;
    }

    public void setMetricDescription(String metricDescription) {
        this.metricDescription = metricDescription;
    }

    public String getIsDefault() {
        return this.isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getMonitortype() {
        return this.monitortype;
    }

    public void setMonitortype(String monitortype) {
        this.monitortype = monitortype;
    }

    public String getTreeTable() {
        return this.treeTable;
    }

    public void setTreeTable(String treeTable) {
        this.treeTable = treeTable;
    }

    public String getGroupDisplayName() {
        return this.groupDisplayName;
    }

    public void setGroupDisplayName(String groupDisplayName) {
        this.groupDisplayName = groupDisplayName;
    }

    public String getGraphType() {
        return this.graphType;
    }

    public void setGraphType(String graphType) {
        this.graphType = graphType;
    }

    public String getShowOnRole() {
        return this.showOnRole;
    }

    public void setShowOnRole(String showRole) {
        this.showOnRole = showRole;
    }

    public String getTopType() {
        return this.topType;
    }

    public void setTopType(String topType) {
        this.topType = topType;
    }

    public String getSmoothCount() {
        return this.smoothCount;
    }

    public void setSmoothCount(String smoothCount) {
        this.smoothCount = smoothCount;
    }

    public String getGroupDescription() {
        return this.groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public String getMetricDisplayNameZh() {
        return this.metricDisplayNameZh;
    }

    public void setMetricDisplayNameZh(String metricDisplayNameZh) {
        this.metricDisplayNameZh = metricDisplayNameZh;
    }

    public String getGroupDisplayNameZh() {
        return this.groupDisplayNameZh;
    }

    public void setGroupDisplayNameZh(String groupDisplayNameZh) {
        this.groupDisplayNameZh = groupDisplayNameZh;
    }

    public String getMetricDescriptionZh() {
        return this.metricDescriptionZh;
    }

    public void setMetricDescriptionZh(String metricDescriptionZh) {
        this.metricDescriptionZh = metricDescriptionZh;
    }

    public String getGroupDescriptionZh() {
        return this.groupDescriptionZh;
    }

    public void setGroupDescriptionZh(String groupDescriptionZh) {
        this.groupDescriptionZh = groupDescriptionZh;
    }

    public String getFileType() {
        return this.fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getCollectRole() {
        return this.collectRole;
    }

    public void setCollectRole(String collectRole) {
        this.collectRole = collectRole;
    }

    public String getCaculateType() {
        return this.caculateType;
    }

    public void setCaculateType(String caculateType) {
        this.caculateType = caculateType;
    }

    public String getMakeCalcMetricMethod() {
        return this.makeCalcMetricMethod;
    }

    public void setMakeCalcMetricMethod(String makeCalcMetricMethod) {
        this.makeCalcMetricMethod = makeCalcMetricMethod;
    }

    public String getIfShowOnStatus() {
        return this.ifShowOnStatus;
    }

    public void setIfShowOnStatus(String ifShowOnStatus) {
        this.ifShowOnStatus = ifShowOnStatus;
    }

    public String getCompareType() {
        return this.compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public String getCollectPeriod() {
        return this.collectPeriod;
    }

    public void setCollectPeriod(String collectPeriod) {
        this.collectPeriod = collectPeriod;
    }

    public String getMetricSequence() {
        return this.metricSequence;
    }

    public void setMetricSequence(String metricSequence) {
        this.metricSequence = metricSequence;
    }

    public String getShowControl() {
        return this.showControl;
    }

    public void setShowControl(String showControl) {
        this.showControl = showControl;
    }

    public String getShowOnCluster() {
        return this.showOnCluster;
    }

    public void setShowOnCluster(String showOnCluster) {
        this.showOnCluster = showOnCluster;
    }

    /**
     * Reads a primitive boolean, so it returns false for any instance on which
     * setBelongToStaticServicePool has not been called with true.
     */
    public boolean isBelongToStaticServicePool() {
        return this.isBelongToStaticServicePool;
    }

    public void setBelongToStaticServicePool(boolean isBelongToStaticServicePool) {
        this.isBelongToStaticServicePool = isBelongToStaticServicePool;
    }

    public String getIsCltnAssemble() {
        return this.isCltnAssemble;
    }

    public void setIsCltnAssemble(String isCltnAssemble) {
        this.isCltnAssemble = isCltnAssemble;
    }

    public String getAssembleArithmeticForCltn() {
        return this.assembleArithmeticForCltn;
    }

    public void setAssembleArithmeticForCltn(String assembleArithmeticForCltn) {
        this.assembleArithmeticForCltn = assembleArithmeticForCltn;
    }

    public String getAssembleArithmeticForNc() {
        return this.assembleArithmeticForNc;
    }

    public void setAssembleArithmeticForNc(String assembleArithmeticForNc) {
        this.assembleArithmeticForNc = assembleArithmeticForNc;
    }

    public String getShowOnDashBoard() {
        return this.showOnDashBoard;
    }

    public void setShowOnDashBoard(String showOnDashBoard) {
        this.showOnDashBoard = showOnDashBoard;
    }

    @Override
    public String toString() {
        // Each %s is filled by position from the argument list below, so a new field must go in at
        // the same place in both; there are 35 placeholders and 35 arguments. Only a subset is
        // printed: fields such as alarmID, healthCheckType, metricValueType and ifSupportNote do
        // not appear.
        String strFormat = "Metric [metric=%s, group=%s, service=%s, role=%s, level=%s, groupid=%s, isDefault=%s,"
                + "baseline=%s, uplimit=%s, unit=%s, monitorType=%s, treeTable=%s, type=%s, showOnRole=%s, topType=%s, originalMetric=%s,"
                + " smoothCount=%s, metricDisplayName=%s, metricDisplayNameZh=%s, groupDisplayName=%s, groupDisplayNameZh=%s, metricDescription=%s,"
                + " metricDescriptionZh=%s, groupDescription=%s, groupDescriptionZh=%s, fileType=%s, collectRole=%s,"
                + "collectPeriod=%s, metricSequence=%s, showControl=%s, isBelongToStaticServicePool=%s,"
                + "isCltnAssemble=%s, assembleArithmeticForCltn=%s, assembleArithmeticForNc=%s, showOnDisplayType=%s]";

        // Locale.ENGLISH keeps the output the same whatever the default locale is; a null field
        // prints as the text null and the boolean prints as true or false.
        return String.format(Locale.ENGLISH, strFormat, this.metric, this.group, this.service, this.role, this.level,
                this.groupid, this.isDefault, this.baseline, this.uplimit, this.unit, this.monitortype, this.treeTable,
                this.graphType, this.showOnRole, this.topType, this.originalMetric, this.smoothCount,
                this.metricDisplayName, this.metricDisplayNameZh, this.groupDisplayName, this.groupDisplayNameZh,
                this.metricDescription, this.metricDescriptionZh, this.groupDescription, this.groupDescriptionZh,
                this.fileType, this.collectRole, this.collectPeriod, this.metricSequence, this.showControl,
                this.isBelongToStaticServicePool, this.isCltnAssemble, this.assembleArithmeticForCltn,
                this.assembleArithmeticForNc, this.showOnDisplayType);
    }

    /**
     * 判定metric信息是否合法
     * 
     * @return 必填信息有空值时返回true
     */
    public boolean isInvalidMetric() {
        // Only these six fields decide the result; level, unit, the alarm settings and every other
        // field are never looked at, and the method returns exactly what ValidateUtil.isEmpty
        // reports for this array.
        String[] stringArray = {this.metric, this.group, this.service, this.role, this.fileType, this.collectRole};
        if (ValidateUtil.isEmpty(stringArray)) {
            return true;
        }
        return false;
    }

    public static boolean isOnlyCepMetric(Metric metric) {
        // Returns true only when fileType is exactly 1, 2 or 4; a value of 3, null, an empty
        // string or " 2" with a leading space all give false. Putting each constant first means a
        // null fileType yields false instead of throwing, but a null metric argument throws
        // NullPointerException.
        return ("2".equals(metric.getFileType())
                || ("4".equals(metric.getFileType())
                        || "1".equals(metric.getFileType())));
    }

    public static boolean isNotHealthCheckMetric(Metric metric) {
        // Trims healthCheckType before each of the three comparisons and returns true unless the
        // trimmed value is 1, 2 or 3. For example " 2 " trims to 2 and gives false, while 0 or an
        // empty string gives true; a null healthCheckType throws NullPointerException from trim.
        return !"3".equals(metric.getHealthCheckType().trim())
                && ((!"1".equals(metric.getHealthCheckType().trim()))
                        && !"2".equals(metric.getHealthCheckType().trim()));
    }

    /**
     * service, like role below, is part of the required set in isInvalidMetric but is never filled
     * from XML.
     */
    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getBaseline() {
        return baseline;
    }

    public void setBaseline(String baseline) {
        this.baseline = baseline;
    }

    public String getUplimit() {
        return uplimit;
    }

    public void setUplimit(String uplimit) {
        this.uplimit = uplimit;
    }

    public String getOriginalMetric() {
        return originalMetric;
    }

    public void setOriginalMetric(String originalMetric) {
        this.originalMetric = originalMetric;
    }

    public String getClassificationZh() {
        return classificationZh;
    }

    public void setClassificationZh(String classificationZh) {
        this.classificationZh = classificationZh;
    }

    public String getClassificationEn() {
        return classificationEn;
    }

    public void setClassificationEn(String classificationEn) {
        this.classificationEn = classificationEn;
    }

    /**
     * Returns false until setBelongTenant(true) is called, since the field is a primitive boolean
     * and is not read from XML.
     */
    public boolean isBelongTenant() {
        return isBelongTenant;
    }

    public void setBelongTenant(boolean belongTenant) {
        isBelongTenant = belongTenant;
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

    /**
     * Unlike the other two boolean fields, ifSupportNote is an XML attribute, so XStream writes it
     * on the metric element as the text true or false.
     */
    public boolean isIfSupportNote() {
        return ifSupportNote;
    }

    public void setIfSupportNote(boolean ifSupportNote) {
        this.ifSupportNote = ifSupportNote;
    }

    /**
     * showOnDisplayType is the last value printed by toString and fills its final placeholder, so
     * moving it changes the output order.
     */
    public String getShowOnDisplayType() {
        return showOnDisplayType;
    }

    public void setShowOnDisplayType(String showOnDisplayType) {
        this.showOnDisplayType = showOnDisplayType;
    }
}
