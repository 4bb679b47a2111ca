/*
 * Holds the settings of one monitoring chart, serialized by JAXB field by field as a metricChart
 * element, with Lombok generating the accessors. Either constructor copies the id, unit, chart
 * type, cluster source and naming from a metric group definition and takes the two display flags
 * from the caller. copyBean then gives a property-by-property copy of a filled chart.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 与metricChart内容对应的实体类
 */
@Data
@XmlRootElement(name = "metricChart")
@XmlAccessorType(XmlAccessType.FIELD)
public class MetricChart implements Serializable {

    private static final Logger LOG = LoggerFactory.getLogger(MetricChart.class);

    /**
     * 监控项id
     */
    private String id = "";
    /**
     * Every String field starts as an empty string, so a chart built with the no-argument
     * constructor holds no null strings.
     */
    private String unit = "";
    private String dataType = "";
    private MetricChartType chartType = MetricChartType.LINE;
    private boolean defaultDisplay = false;
    private boolean display = false;
    private String source = "";
    private String supportNote = "";

    /**
     * Neither constructor fills the series list, so it starts empty.
     */
    private List<MetricSeries> seriesList = new ArrayList<>();
    private String metricReportType = "";
    /**
     * 监控图表的显示名称
     */
    private String displayName = "";

    private String component = "";
    private String service = "";
    private String packName = "";

    public MetricChart() {

    }

    /**
     * defaultDisplay and display come from the two flags rather than the group definition; id is
     * the group name and source is the group's cluster id.
     */
    public MetricChart(MetricGroupDefinitionBean metricGroupDefinitionBean, boolean displayDefault, boolean displayReal) {
        this.id = metricGroupDefinitionBean.getGroupName();
        this.unit = metricGroupDefinitionBean.getUnit();
        this.dataType = metricGroupDefinitionBean.getDataType();
        this.chartType = metricGroupDefinitionBean.getChartType();
        this.defaultDisplay = displayDefault;
        this.display = displayReal;
        this.source = metricGroupDefinitionBean.getClusterId();
        this.service = metricGroupDefinitionBean.getService();
        this.component = metricGroupDefinitionBean.getComponent();
        this.displayName = metricGroupDefinitionBean.getDisplayName();
        this.supportNote = metricGroupDefinitionBean.getSupportNote();
        this.metricReportType = metricGroupDefinitionBean.getMetricReportType();
        this.packName = metricGroupDefinitionBean.getPackName();
    }

    /**
     * Works like the three-argument form, except that service comes from the caller instead of the
     * group, and supportNote, metricReportType and packName keep their empty defaults.
     */
    public MetricChart(MetricGroupDefinitionBean metricGroupDefinitionBean, String service,
                       boolean displayDefault, boolean displayReal) {
        this.id = metricGroupDefinitionBean.getGroupName();
        this.unit = metricGroupDefinitionBean.getUnit();
        this.dataType = metricGroupDefinitionBean.getDataType();
        this.chartType = metricGroupDefinitionBean.getChartType();
        this.defaultDisplay = displayDefault;
        this.display = displayReal;
        this.source = metricGroupDefinitionBean.getClusterId();
        this.service = service;
        this.component = metricGroupDefinitionBean.getComponent();
        this.displayName = metricGroupDefinitionBean.getDisplayName();
    }

    public MetricChart copyBean() {
        MetricChart metricDefinitionBean = new MetricChart();
        try {
            // PropertyUtils copies each readable and writable property by reference, so the copy
            // shares the same seriesList; if copying fails, the error is logged and a partly
            // filled copy is returned instead of an exception.
            PropertyUtils.copyProperties(metricDefinitionBean, this);
        } catch (Exception e) {
            LOG.error("Clone MetricDefinitionBean error, exception ", e);
        }
        return metricDefinitionBean;
    }
}
