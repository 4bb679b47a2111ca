/*
 * Plain holder for how a metric is shown: its display name, description, on-page flag and
 * classification. All four are strings that start null and are stored without checks.
 */
package com.huawei.bigdata.om.web.model;

public class MonitorMetricProperty
{
    private String metricDisplayName;

    private String metricDescription;

    /**
     * Kept as text rather than as a boolean, so callers compare its string value.
     */
    private String metricShowOnPage;

    private String metricClassification;

    public String getMetricDisplayName()
    {
        return metricDisplayName;
    }

    public void setMetricDisplayName(String metricDisplayName)
    {
        this.metricDisplayName = metricDisplayName;
    }

    public String getMetricShowOnPage()
    {
        return metricShowOnPage;
    }

    public void setMetricShowOnPage(String metricShowOnPage)
    {
        this.metricShowOnPage = metricShowOnPage;
    }

    public String getMetricDescription()
    {
        return metricDescription;
    }

    public void setMetricDescription(String metricDescription)
    {
        this.metricDescription = metricDescription;
    }

    public void setMetricClassification(String metricClassification)
    {
        this.metricClassification = metricClassification;
    }

    public String getMetricClassification()
    {
        return this.metricClassification;
    }

}
