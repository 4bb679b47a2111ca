package com.huawei.bigdata.om.controller.api.extern.monitor.parse;

import com.huawei.bigdata.om.common.utils.ValidateUtil;

import org.apache.commons.lang.BooleanUtils;

public class MetricSummary {
    /**
     * metric item
     */
    private String metric;

    /**
     * the group that metric belongs to
     */
    private String group;

    /**
     * the local role which metric is collected from
     */
    private String role;

    /**
     * the service which metric is collected from
     */
    private String service;

    /**
     * display period
     */
    private String period;

    /**
     * show on page of cluster
     */
    private String showOnRole;

    /**
     * whether show metric or not
     */
    private String isDefault;

    /**
     * calculate type
     */
    private String calculateType;

    /**
     * the remote role which metric is collected from
     */
    private String collectRole;

    /**
     * metric summary value type
     */
    private String metricValueType;

    /** Default value */
    private static final String DEFAULT_ROLE = "--";
    
    /**
     * The only showControl value, after trimming, that makes isDefault "true".
     */
    private static final String DEFAULT_SHOW = "1";

    public String getCalculateType() {
        return calculateType;
    }

    public void setCalculateType(String calculateType) {
        this.calculateType = calculateType;
    }

    public String getCollectRole() {
        return collectRole;
    }

    public void setCollectRole(String collectRole) {
        this.collectRole = collectRole;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getPeriod() {
        return period;
    }

    public String getMetricValueType() {
        return metricValueType;
    }

    public void setMetricValueType(String metricValueType) {
        this.metricValueType = metricValueType;
    }

    @Override
    public String toString() {
        // metricValueType is not part of this text.
        return "MetricSummary [metric=" + metric + ", group=" + group + ", role=" + role + ", service=" + service
                + ", period=" + period + ", showOnRole=" + showOnRole + ", isDefault=" + isDefault + ", calculateType="
                + calculateType + ", collectRole=" + collectRole + "]";
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getShowOnRole() {
        return showOnRole;
    }

    public void setShowOnRole(String showOnRole) {
        this.showOnRole = showOnRole;
    }

    /**
     * check metric invalid or not
     * 
     * @return boolean
     */
    public boolean isInvalidMetric() {
        // Invalid when any of metric, group, role, service or period is null or empty. After
        // conversion, role is never empty because it defaults to "--". So in practice, a missing
        // collect service or period is what rejects a metric.
        if (ValidateUtil.isEmpty(metric, group, role, service, period)) {
            return true;
        }
        return false;
    }

    /**
     * compare whether the metric is same or not
     * 
     * @param period
     *            period
     * @param role
     *            name
     * @return boolean
     */
    public boolean isSameMetric(String period, String role) {
        // Throws NullPointerException if this object's role or period is null. Null arguments only
        // yield false.
        return getRole().equals(role) && getPeriod().equals(period);

    }

    /**
     * convert metric from excel file to metric summary object only part info
     * want to owned
     * 
     * @param fromExMetric
     *            from excel file
     * @param toSuMetric
     *            from metric summary
     */
    public static void convertExcel2MetricSummary(MetricOnExcel fromExMetric, MetricSummary toSuMetric) {
        // Throws NullPointerException when showPages is null, or when showControl is null and
        // showPages is not blank.
        toSuMetric.setMetric(fromExMetric.getMetricName());
        toSuMetric.setGroup(fromExMetric.getGroup());
        toSuMetric.setPeriod(fromExMetric.getPeriod());
        toSuMetric.setCalculateType(fromExMetric.getCalculateType());
        toSuMetric.setCollectRole(fromExMetric.getCollectRole());
        StringBuilder role = new StringBuilder();
        StringBuilder service = new StringBuilder();
        StringBuilder showOnRole = new StringBuilder();
        /* the DashBoard can't select */
        /* if metrics don't show on page, the default value is false */
        /* show on page, show default is false, show down is true */
        String isDefault = new String();
        String showPages = fromExMetric.getShowPages().trim();
        // A blank showPages leaves all three builders empty. As a result, role becomes "--" and
        // showOnRole becomes "".
        if (showPages.isEmpty()) {
            isDefault = "false";
        } else {
            QueryMetricUtil.getServiceAndRoleUponShowPages(showPages, service, role, showOnRole);
            // This yields the string "true" or "false", so isDefault is always one of those two
            // words.
            isDefault=BooleanUtils.toStringTrueFalse(DEFAULT_SHOW.equals(fromExMetric.getShowControl().trim()));
        }

        toSuMetric.setIsDefault(isDefault);
        /*
         * one role one page or one service one page, ("--" default role)
         * offline metric is no collect servcie
         */
        toSuMetric.setService(fromExMetric.getCollectService());
        // Example: "HDFS/NameNode" gives role "NameNode" and showOnRole "".
        // "HDFS,YARN/ResourceManager" gives both role and showOnRole as "ResourceManager--".
        toSuMetric.setRole(0 == role.length() ? DEFAULT_ROLE : role.toString());
        toSuMetric.setShowOnRole(showOnRole.toString());
    }
}
