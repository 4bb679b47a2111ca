package com.huawei.bigdata.om.controller.api.extern.monitor.parse;

/**
 * One metric's settings as raw, unparsed strings, fed to MetricSummary.convertExcel2MetricSummary.
 * showPages is a comma list of "service" or "service/role" entries, parsed by
 * QueryMetricUtil.getServiceAndRoleUponShowPages. showControl "1" marks a metric as shown by
 * default. The conversion trims showPages always and showControl whenever showPages is not blank,
 * so each must be non-null at that point.
 */
public class MetricOnExcel {
    /*
     * 指标别名
     */
    private String metricName;
    /*
     * 指标所属分组
     */
    private String group;
    /*
     * 指标显示控制
     */
    private String showControl;
    /*
     * 指标显示页面
     */
    private String showPages;
    /*
     * 指标采集周期
     */
    private String period;
    /*
     * 指标采集方式
     */
    private String calculateType;

    /**
     * collect service/role
     */
    private String collectService;
    /**
     * Copied unchanged to MetricSummary.collectRole. This is separate from the role that the
     * conversion derives from showPages. collectService likewise becomes the summary's service.
     */
    private String collectRole;

    /**
     * @return the metricName
     */
    public String getMetricName() {
        return metricName;
    }

    /**
     * @param metricName
     *            the metricName to set
     */
    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }

    /**
     * @return the group
     */
    public String getGroup() {
        return group;
    }

    /**
     * @param group
     *            the group to set
     */
    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * @return the showControl
     */
    public String getShowControl() {
        return showControl;
    }

    /**
     * @param showControl
     *            the showControl to set
     */
    public void setShowControl(String showControl) {
        this.showControl = showControl;
    }

    /**
     * @return the showPages
     */
    public String getShowPages() {
        return showPages;
    }

    /**
     * @param showPages
     *            the showPages to set
     */
    public void setShowPages(String showPages) {
        this.showPages = showPages;
    }

    /**
     * @return the period
     */
    public String getPeriod() {
        return period;
    }

    /**
     * @param period
     *            the period to set
     */
    public void setPeriod(String period) {
        this.period = period;
    }

    /**
     * @param calculateType
     *            the calculateType to set
     */
    public void setCalculateType(String calculateType) {
        this.calculateType = calculateType;
    }

    /**
     * @return the calculateType
     */
    public String getCalculateType() {
        return calculateType;
    }

    /**
     * @return the collect service
     */
    public String getCollectService() {
        return collectService;
    }

    /**
     * @param collectService
     *            the collect service to set
     */
    public void setCollectService(String collectService) {
        this.collectService = collectService;
    }

    /**
     * @return the collect role
     */
    public String getCollectRole() {
        return collectRole;
    }

    /**
     * @param collectRole
     *            the collect role to set
     */
    public void setCollectRole(String collectRole) {
        this.collectRole = collectRole;
    }
}
