/*
 * Describes one monitoring metric parsed from configuration, with every field kept as a string:
 * name, group, role, service, collection period, display flags, calculation type, collecting role
 * and value type. convertExcel2MetricSummary fills an instance from a MetricOnExcel row. It
 * derives role, showOnRole and isDefault from the row's show-pages and show-control text through
 * QueryMetricUtil. isInvalidMetric lets callers drop entries that lack a required field, and
 * isSameMetric matches an entry by period and role.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse;

import com.huawei.bigdata.om.common.utils.ValidateUtil;

import org.apache.commons.lang3.BooleanUtils;

public class MetricSummary {
    
    private String metric;

    private String group;
    
    private String role;

    private String service;

    private String period;
    
    private String showOnRole;
    
    private String isDefault;
    
    private String calculateType;
    
    private String collectRole;

    private String metricValueType;

    /**
     * Placeholder role used when the show pages name no valid service/role page.
     */
    private static final String DEFAULT_ROLE = "--";
    
    /**
     * Show-control value that marks a metric as shown by default; it is compared after trimming.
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

    /**
     * metricValueType is not part of the output.
     */
    @Override
    public String toString() {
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
     * Invalid when ValidateUtil reports any of name, group, role, service or period as empty; the
     * remaining fields are not checked. After convertExcel2MetricSummary the role is never empty,
     * because it falls back to "--".
     */
    public boolean isInvalidMetric() {
        if (ValidateUtil.isEmpty(this.metric, this.group, this.role, this.service, this.period)) {
            return true;
        }
        return false;
    }
    
    /**
     * Calls getRole() and getPeriod() on this object, so both must be non-null. A null argument
     * simply does not match.
     */
    public boolean isSameMetric(String period, String role) {
        return getRole().equals(role) && getPeriod().equals(period);
    }

    /**
     * Writes into toSuMetric in place. getShowPages() must not be null because it is trimmed
     * directly. getShowControl() is read only when the show pages are non-empty.
     */
    public static void convertExcel2MetricSummary(MetricOnExcel fromExMetric, MetricSummary toSuMetric) {
        toSuMetric.setMetric(fromExMetric.getMetricName());
        toSuMetric.setGroup(fromExMetric.getGroup());
        toSuMetric.setPeriod(fromExMetric.getPeriod());
        toSuMetric.setCalculateType(fromExMetric.getCalculateType());
        toSuMetric.setCollectRole(fromExMetric.getCollectRole());
        
        StringBuilder role = new StringBuilder();
        StringBuilder service = new StringBuilder();
        StringBuilder showOnRole = new StringBuilder();
        String showPages = fromExMetric.getShowPages().trim();
        String isDefault;
        
        // With empty show pages nothing is parsed, so role falls back to "--", showOnRole stays
        // empty, and isDefault is "false" whatever the show control says.
        if (showPages.isEmpty()) {
            //SHOW_PAGES don't fill, by defalut it shouldn't be shown by default in role.
            isDefault = "false";
        } else {
            QueryMetricUtil.getServiceAndRoleUponShowPages(showPages, service, role, showOnRole);
            // Example: show control " 1 " gives "true"; "0" or "yes" gives "false".
            isDefault = BooleanUtils.toStringTrueFalse(DEFAULT_SHOW.equals(fromExMetric.getShowControl().trim()));
        }
        
        toSuMetric.setIsDefault(isDefault);
        // The service comes from the collect service, not from the show pages; the service parsed
        // into the local builder is discarded.
        toSuMetric.setService(fromExMetric.getCollectService());
        // Example: show pages "HDFS/NameNode" give role "NameNode", while "HDFS" alone gives no
        // role and so "--".
        toSuMetric.setRole(0 == role.length() ? DEFAULT_ROLE : role.toString());
        toSuMetric.setShowOnRole(showOnRole.toString());
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
