/*
 * Holds one metric's display settings as JAXB reads them from a monitor element. These include
 * unit, chart and control type, the pages, cluster view, dashboard and report that show it, and
 * the fields used for top ranking. metricName binds as an attribute and the twelve others bind as
 * child elements in propOrder sequence. Every value is an unchecked string that stays null when
 * its element is missing. toString lists all thirteen fields.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * DisplayInfo解析类
 * 
 */
@XmlType(propOrder = {"metricName", "showControl", "showOnPages", "metricUnit", "showChartType", "ifSupportNote",
    "showOnCluster", "showOnDashBoard", "topMetricType", "topOrigiMetric", "showOnReport", "metricReportType",
    "showOnDisplayType"})
@XmlRootElement(name = "monitor")
public class MonitorDisplayInfo {
    
    /**
     * 指标名
     */
    private String metricName;
    /**
     * 控制类型
     */
    private String showControl;
    /**
     * 指标单位
     */
    private String metricUnit;
    /**
     * 图表类型
     */
    private String showChartType;
    /**
     * 支持参考值
     */
    private String ifSupportNote;
    /**
     * 排序原始指标
     */
    private String topOrigiMetric;
    /**
     * 排序指标类型
     */
    private String topMetricType;
    /**
     * 集群显示标志
     */
    private String showOnCluster;
    
    /**
     * 仪表盘显示标志
     */
    private String showOnDashBoard;
    
    /**
     * 显示的界面
     */
    private String showOnPages;
    
    /**
     * 在报表中显示的位置
     */
    private String showOnReport;
    
    /**
     * 报表指标类型
     */
    private String metricReportType;
    
    /**
     * 显示方式
     */
    private String showOnDisplayType;
    
    
    public String getShowOnDisplayType() {
        return showOnDisplayType;
    }
    
    // The explicit name equals the property name, and required=false is the JAXB default, so this
    // element binds like any other. When it is absent, the setter is not called and the field
    // stays null.
    @XmlElement(name = "showOnDisplayType", required = false)
    public void setShowOnDisplayType(String showOnDisplayType) {
        this.showOnDisplayType = showOnDisplayType;
    }
    
    public String getMetricName() {
        return metricName;
    }
    // The annotation on the setter turns metricName into an attribute of the monitor element
    // instead of a child element.
    @XmlAttribute
    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }
    public String getShowControl() {
        return showControl;
    }
    public void setShowControl(String showControl) {
        this.showControl = showControl;
    }
    public String getMetricUnit() {
        return metricUnit;
    }
    public void setMetricUnit(String metricUnit) {
        this.metricUnit = metricUnit;
    }
    public String getShowChartType() {
        return showChartType;
    }
    public void setShowChartType(String showChartType) {
        this.showChartType = showChartType;
    }
    public String getIfSupportNote() {
        return ifSupportNote;
    }
    public void setIfSupportNote(String ifSupportNote) {
        this.ifSupportNote = ifSupportNote;
    }
    public String getTopOrigiMetric() {
        return topOrigiMetric;
    }
    public void setTopOrigiMetric(String topOrigiMetric) {
        this.topOrigiMetric = topOrigiMetric;
    }
    public String getTopMetricType() {
        return topMetricType;
    }
    public void setTopMetricType(String topMetricType) {
        this.topMetricType = topMetricType;
    }
    public String getShowOnCluster() {
        return showOnCluster;
    }
    public void setShowOnCluster(String showOnCluster) {
        this.showOnCluster = showOnCluster;
    }

    public String getShowOnPages() {
        return showOnPages;
    }

    public void setShowOnPages(String showOnPages) {
        this.showOnPages = showOnPages;
    }
    
    public String getShowOnReport() {
        return showOnReport;
    }
    
    public void setShowOnReport(String showOnReport) {
        this.showOnReport = showOnReport;
    }
    
	// Concatenates all thirteen fields in declaration order, which differs from propOrder, and
	// prints null for any unset field. Values are inserted as they are, so text containing commas
	// or brackets is not set apart from the labels.
	@Override
	public String toString() {
		return "MonitorDisplayInfo [metricName=" + metricName + ", showControl=" + showControl + ", metricUnit="
				+ metricUnit + ", showChartType=" + showChartType + ", ifSupportNote=" + ifSupportNote
				+ ", topOrigiMetric=" + topOrigiMetric + ", topMetricType=" + topMetricType + ", showOnCluster="
				+ showOnCluster + ", showOnDashBoard=" + showOnDashBoard + ", showOnPages=" + showOnPages + ", showOnReport="
				+ showOnReport + ", metricReportType=" + metricReportType + ", showOnDisplayType=" + showOnDisplayType
				+ "]";
	}
	
	/**
	 * @return showOnDashBoard
	 */
	public String getShowOnDashBoard() {
		// This property is declared after toString but is still one of the thirteen propOrder
		// properties. Its place in the source has no effect on XML order, which comes only from
		// propOrder.
		return showOnDashBoard;
	}
	
	/**
	 * @param showOnDashBoard showOnDashBoard
	 */
	public void setShowOnDashBoard(String showOnDashBoard) {
		this.showOnDashBoard = showOnDashBoard;
	}
	
	/**
	 * @return metricReportType
	 */
	public String getMetricReportType() {
		return metricReportType;
	}
	
	/**
	 * @param metricReportType metricReportType
	 */
	public void setMetricReportType(String metricReportType) {
		// metricReportType is listed between showOnReport and showOnDisplayType in propOrder. When
		// marshalled, it is written in that position, wherever this setter sits in the source.
		this.metricReportType = metricReportType;
	}

}
