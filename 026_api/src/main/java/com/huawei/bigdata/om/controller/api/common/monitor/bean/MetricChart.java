/*
 * Describes one monitoring chart as a serializable bean that JAXB maps field by field under the
 * element name metricChart, with Lombok generating accessors, equality and toString. Its two
 * constructors fill it from a MetricGroupDefinitionBean: the group name becomes the id and the
 * cluster id becomes the source, while the two display flags come from the caller. seriesList
 * starts empty and neither constructor fills it, so series are added afterwards through the
 * generated accessors. copyBean builds a new instance through those accessors.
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

@XmlAccessorType(XmlAccessType.FIELD)
@SuppressWarnings("checkstyle:WhitespaceAround")
@XmlRootElement(name = "metricChart")
@Data
public class MetricChart implements Serializable {
    private static final Logger LOG = LoggerFactory.getLogger(MetricChart.class);

    private String id = "";
    private String unit = "";
    private String dataType = "";
    /**
     * Charts default to a plain line chart until a definition supplies another type.
     */
    private MetricChartType chartType = MetricChartType.LINE;
    private boolean defaultDisplay = false;
    private boolean display = false;
    private String source = "";
    private String supportNote = "";
    private List<MetricSeries> seriesList = new ArrayList<>();
    private String metricReportType = "";
    private String displayName = "";
    private String component = "";
    private String service = "";
    private String packName = "";

    public MetricChart() {

    }

    /**
     * Copies every descriptive field of the group definition, including supportNote,
     * metricReportType and packName, and takes the service from the definition itself.
     */
    public MetricChart(MetricGroupDefinitionBean metricGroupDefinitionBean, boolean displayDefault,
                       boolean displayReal) {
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
     * Unlike the other constructor, the service comes from the caller, and supportNote,
     * metricReportType and packName keep their empty-string defaults.
     */
    public MetricChart(MetricGroupDefinitionBean metricGroupDefinitionBean, String service, boolean displayDefault,
                       boolean displayReal) {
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
            // Copies each readable property that the new instance can write; if reflection fails,
            // the error is only logged and the possibly partly filled copy is still returned, so
            // callers get no exception.
            PropertyUtils.copyProperties(metricDefinitionBean, this);
        } catch (Exception ex) {
            LOG.error("Clone MetricDefinitionBean error, exception ", ex);
        }
        return metricDefinitionBean;
    }
}
