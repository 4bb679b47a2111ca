/*
 * Describes one line chart for the web page: a title, description, data type, an optional scene
 * type and a list of MonitorData series, each series being one line. It extends BaseGraph for the
 * chart id and unit. With no accessor type given, JAXB maps public getter and setter pairs here.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 功能描述             对于曲线图的包装类，相应于web页面中的数据
 */
@XmlRootElement(name = "lineGraph")
public class LineGraph extends BaseGraph
{
    private String title;

    private String description;

    private String dataType;

    /**
     * metricSenceType starts null and no constructor takes it, so only this setter gives it a
     * value.
     */
    public String getMetricSenceType() {
        return metricSenceType;
    }

    public void setMetricSenceType(String metricSenceType) {
        this.metricSenceType = metricSenceType;
    }

    private String metricSenceType = null;
    /**
     * series表示具体页面上的多条曲线数据
     */
    private List<MonitorData> seriesArray;

    public LineGraph()
    {
    }

    /**
     * Sets only the id and the series; title, description, data type and unit stay null.
     */
    public LineGraph(String chartId, List<MonitorData> seriesArray)
    {
        super(chartId);
        this.seriesArray = seriesArray;
    }

    /**
     * The unit goes through setUnit because the field is private in BaseGraph; the chart id goes
     * to the base constructor.
     */
    public LineGraph(String chartId, List<MonitorData> seriesArray, String title, String description, String unit,
        String dataType)
    {
        super(chartId);
        
        this.setUnit(unit);
        this.seriesArray = seriesArray;
        this.title = title;
        this.description = description;
        this.dataType = dataType;
    }

    /**
     * 获取监控指标下面的所有曲线信息
     */
    public List<MonitorData> getSeriesArray()
    {
        // Returns the stored list itself, so changes to it change this chart.
        return seriesArray;
    }

    public void setSeriesArray(List<MonitorData> seriesArray)
    {
        this.seriesArray = seriesArray;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDataType(String dataType)
    {
        this.dataType = dataType;
    }

    public String getDataType()
    {
        return dataType;
    }

    /**
     * Leaves out chartId, unit, topInfo and metricSenceType, all of which belong to the chart.
     */
    @Override
    public String toString()
    {
        StringBuilder strbuilder = new StringBuilder();
        strbuilder.append("LineGraph [title=");
        strbuilder.append(title);
        strbuilder.append(", description=");
        strbuilder.append(description);
        strbuilder.append(", dataType=");
        strbuilder.append(dataType);
        strbuilder.append(", seriesArray=");
        strbuilder.append(seriesArray);
        strbuilder.append("]");
        return strbuilder.toString();
    }
}
