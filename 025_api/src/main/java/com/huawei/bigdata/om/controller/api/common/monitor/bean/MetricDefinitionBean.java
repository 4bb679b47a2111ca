/*
 * Describes one monitoring metric, built from a metric XML element and serialized by JAXB field by
 * field. The XML constructor reads the element's attributes, fills defaults for the report fields,
 * and stamps the component and cluster id. getKey combines cluster id, service and name into a
 * lookup key, and copyBean makes a property copy.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监控项实体类
 */
@Data
@XmlRootElement(name = "metricDefinitionBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class MetricDefinitionBean implements Serializable {
    private static final Logger LOG = LoggerFactory.getLogger(MetricDefinitionBean.class);
    /**
     * Used when the metricReportType or showOnReport attribute is missing.
     */
    private static final String DEFAULT_VALUE = "0";

    private String name = "";
    private String component = "";
    private int clusterId = 0;
    private String service = "";
    private String display = "";
    private String unit = "";
    private String dataType = "";
    private String belongRole = "";
    private String clusterName = "";
    private boolean multiObject = false;
    private MetricStatisticsType topType = MetricStatisticsType.NA;
    private String statisticOriginalMetric = "";

    /**
     * 是否在报表中显示
     */
    private String showOnReport;

    /**
     * 报表的数据类型
     */
    private Integer metricReportType;

    /**
     * 标识是否支持备注
     */
    private boolean ifSupportNote;

    /**
     * 备注信息
     */
    private String supportNote = "";

    public MetricDefinitionBean() {

    }

    /**
     * service and display are not set here and stay empty, so getKey on such a bean has no service
     * part; name, unit and the other read attributes are null when absent from the element.
     */
    public MetricDefinitionBean(Element element, String componentName, int clusterId) {
        this.setName(element.attributeValue("name"));
        this.setUnit(element.attributeValue("unit"));
        this.setDataType(element.attributeValue("metricValueType"));
        this.setBelongRole(element.attributeValue("collectRole"));
        // The metric counts as multi-object whenever the treeTable attribute is non-empty,
        // whatever its value.
        this.setMultiObject(StringUtils.isNotEmpty(element.attributeValue("treeTable")));
        this.setStatisticOriginalMetric(element.attributeValue("originalMetric"));
        // A missing attribute becomes 0; a present but non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        this.setMetricReportType(Integer.valueOf(element.attributeValue("metricReportType") == null
            ? DEFAULT_VALUE : element.attributeValue("metricReportType")));
        this.setShowOnReport(element.attributeValue("showOnReport") == null
            ? DEFAULT_VALUE : element.attributeValue("showOnReport"));
        // True only for the text "true" in any case; a missing attribute gives false.
        this.setIfSupportNote(Boolean.parseBoolean(element.attributeValue("ifSupportNote")));
        this.component = componentName;
        this.clusterId = clusterId;
    }

    /**
     * Joins the parts with #, leaving out a non-positive cluster id and an empty or report-type
     * service; for example, cluster 3, service HDFS and name cpu give 3#HDFS#cpu, while cluster 0
     * with an empty service gives just cpu.
     */
    public String getKey() {
        List<String> keys = new ArrayList<>();
        if (clusterId > 0) {
            keys.add(String.valueOf(clusterId));
        }
        if (StringUtils.isNotEmpty(service)
                && !StringUtils.equalsIgnoreCase(service, MonitorQueryType.QUERY_REPORT.getType())) {
            keys.add(service);
        }
        keys.add(name);
        return StringUtils.join(keys, "#");
    }

    public MetricDefinitionBean copyBean() {
        MetricDefinitionBean metricDefinitionBean = new MetricDefinitionBean();
        try {
            // On failure, the error is logged and a partly filled copy is returned instead of an
            // exception.
            PropertyUtils.copyProperties(metricDefinitionBean, this);
        } catch (Exception e) {
            LOG.error("Clone MetricDefinitionBean error, exception ", e);
        }
        return metricDefinitionBean;
    }
}
