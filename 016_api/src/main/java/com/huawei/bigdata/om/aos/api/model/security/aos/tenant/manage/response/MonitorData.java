/*
 * Wraps one series or one value inside a chart: ids for the data set and the line, a title, point
 * data and baseline data kept as strings, a device name, a top type, the original metric and a
 * description. LineGraph holds a list of these as its series. Most fields start null and are set
 * through the four-argument constructor or the setters; with no accessor type given, JAXB maps the
 * public getter and setter pairs.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 功能描述    具体监控数据的图表对象，本对象是针对单个数值或者某一组曲线的包装
 */
@XmlRootElement(name = "monitorData")
public class MonitorData
{
    /**
     * lineId：表示对应于该数据集合在多个数据集合中的唯一标识。
     */
    private String lineId = null;

    /**
     * seriesId:表示多条曲线图中某条曲线的标识
     */
    private String seriesId = null;

    /**
     * 标题
     */
    private String title;

    /**
     * 对应曲线中每个点的值
     */
    private String data = null;

    /**
     * 基线数据
     */
    private String baselineData = null;

    /**
     * 主要用于设备名称的描述
     */
    private String deviceName = null;

    /**
     * top类型，便于前台显示
     */
    private String topType = null;

    /**
     * 原始指标，便于前台显示
     */
    private String originalMetric = null;

    /**
     * 描述监控指标项目
     */
    private String description = null;

    /**
     * Leaves every field null.
     */
    public MonitorData()
    {
    }

    /**
     * Fills only the series id, device name, top type and original metric; lineId, title, data,
     * baselineData and description stay null until their setters are called.
     */
    public MonitorData(String seriesId, String deviceName, String topType, String originalMetric)
    {
        this.seriesId = seriesId;
        this.deviceName = deviceName;
        this.topType = topType;
        this.originalMetric = originalMetric;
    }

    public String getTopType()
    {
        return topType;
    }

    public void setTopType(String topType)
    {
        this.topType = topType;
    }

    public String getOriginalMetric()
    {
        return originalMetric;
    }

    public void setOriginalMetric(String originalMetric)
    {
        this.originalMetric = originalMetric;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public String getSeriesId()
    {
        return seriesId;
    }

    public void setSeriesId(String seriesId)
    {
        this.seriesId = seriesId;
    }

    /**
     * The point values arrive as one string; this class neither parses nor checks its format.
     */
    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    /**
     * Baseline data is a separate string from data, and null when no baseline was set.
     */
    public String getBaselineData()
    {
        return baselineData;
    }

    public void setBaselineData(String baselineData)
    {
        this.baselineData = baselineData;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Prints title but leaves out lineId and description.
     */
    @Override
    public String toString()
    {
        StringBuilder strbuilder = new StringBuilder();
        strbuilder.append("MonitorData [seriesId=");
        strbuilder.append(seriesId);
        strbuilder.append(", title=");
        strbuilder.append(title);
        strbuilder.append(", data=");
        strbuilder.append(data);
        strbuilder.append(", baselineData=");
        strbuilder.append(baselineData);
        strbuilder.append(", deviceName=");
        strbuilder.append(deviceName);
        strbuilder.append(", topType=");
        strbuilder.append(topType);
        strbuilder.append(", originalMetric=");
        strbuilder.append(originalMetric);
        strbuilder.append("]");
        return strbuilder.toString();
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }
    /**
     * lineId names the data set among several sets, separate from seriesId, which names one line
     * within a chart.
     */
    public void setLineId(String lineId)
    {
        this.lineId = lineId;
    }

    public String getLineId()
    {
        return lineId;
    } 
}
