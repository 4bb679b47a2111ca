/*
 * Holds the display settings of one metric: whether and where it is shown, its unit, chart type
 * and report settings. JAXB binds it to a <monitor> element. metricName is the element's
 * attribute, and the other eleven values are child elements written in propOrder order. Since the
 * root name and the metricName attribute match the other monitor beans, entries from separate
 * files can be paired by metricName.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Title: 模型信息:监控项显示信息
 * </p>
 *
 */
@XmlType(propOrder = {"metricName","showControl", "showOnPages", "metricUnit", 
    "showChartType", "ifSupportNote", "showOnCluster", 
    "showOnDashBoard", "topMetricType", "topOrigiMetric","showOnReport", "metricReportType"})
@XmlRootElement(name = "monitor")
public class MonitorDisplayInfo {
    
    /** 监控项名，元素属性**/
    private String metricName;

    /** 是否显示：若为false，后面配置文件可以不进行配置  **/
    private String showControl;

    /** 监控属性中中文单位 **/
    private String metricUnit;

    /** 展示图形选择**/
    private String showChartType;

    /** 历史图形是否支持注解  **/
    private String ifSupportNote;

    // Flag text from <showOnCluster>. A missing element leaves this and each following field null,
    // since the setter is never called.
    private String showOnCluster;

    // Read from <showOnDashBoard> and kept as raw text.
    private String showOnDashBoard;

    // Text from <topMetricType>. In propOrder it comes before topOrigiMetric, even though its
    // accessors come after.
    private String topMetricType;

    // Read from <topOrigiMetric>, the last of the two top-related elements on output.
    private String topOrigiMetric;

    // Read from <showOnPages>. propOrder places it right after showControl, not where it is
    // declared.
    private String showOnPages;
    
    // Flag text from <showOnReport>, written just before metricReportType.
    private String showOnReport;
    
    private String metricReportType;

    public String getMetricName()
    {
        return metricName;
    }

    // The setter annotation turns metricName into the <monitor> attribute rather than a child
    // element.
    @XmlAttribute
    public void setMetricName(String metricName)
    {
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
    
    public String getTopOrigiMetric(){
        return this.topOrigiMetric;
    }
    
    public void setTopOrigiMetric(String topOrigiMetric){
        this.topOrigiMetric = topOrigiMetric;
    }
    
    public String getTopMetricType(){
        return this.topMetricType;
    }
    
    public void setTopMetricType(String topMetricType){
        this.topMetricType = topMetricType;
    }
    
    public String getShowOnCluster()
    {
        return showOnCluster;
    }

    public void setShowOnCluster(String showOnCluster)
    {
        this.showOnCluster = showOnCluster;
    }

    public String getShowOnDashBoard()
    {
        return showOnDashBoard;
    }
    public void setShowOnDashBoard(String showOnDashBoard)
    {
        this.showOnDashBoard = showOnDashBoard;
    }

    
    public String getShowOnPages()
    {
        return showOnPages;
    }

    public void setShowOnPages(String showOnPages)
    {
        this.showOnPages = showOnPages;
    }
    
    public String getShowOnReport()
    {
        return showOnReport;
    }

    public void setShowOnReport(String showOnReport)
    {
        this.showOnReport = showOnReport;
    }
    
    public String getMetricReportType()
    {
        return metricReportType;
    }

    public void setMetricReportType(String metricReportType)
    {
        this.metricReportType = metricReportType;
    }

    @Override
    public String toString() {
        // Prints fields in a different order from propOrder, with showOnPages near the end and
        // topOrigiMetric before topMetricType. Null fields appear as "null".
        return "MonitorDisplayInfo [metricName=" + metricName + ", showControl=" 
                        + showControl + ", metricUnit=" + metricUnit + ", showChartType=" 
                        + showChartType + ", ifSupportNote=" + ifSupportNote + ", topOrigiMetric="
                        + topOrigiMetric +", topMetricType=" + topMetricType + ", showOnCluster="
                        + showOnCluster + ", showOnDashBoard=" + showOnDashBoard + ", showOnPages=" + showOnPages 
                        + ", showOnReport=" + showOnReport + ", metricReportType=" + metricReportType + "]";
    }

    
}
