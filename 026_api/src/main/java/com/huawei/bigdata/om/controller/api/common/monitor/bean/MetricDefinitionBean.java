/*
 * Holds one metric's definition as a serializable bean, mapped by JAXB field by field and given
 * Lombok accessors. The element constructor reads the metric's attributes from a dom4j XML
 * element, takes the component and cluster id from the caller, and substitutes defaults where an
 * optional attribute is absent. getKey combines cluster id, service and name into a lookup key,
 * and copyBean clones the bean through its accessors.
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
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlAccessorType(XmlAccessType.FIELD)
@SuppressWarnings("checkstyle:WhitespaceAround")
@XmlRootElement(name = "metricDefinitionBean")
@Data
public class MetricDefinitionBean implements Serializable {
    private static final Logger LOG = LoggerFactory.getLogger(MetricDefinitionBean.class);
    /**
     * Fallback for the metricReportType and showOnReport attributes when an element omits them.
     */
    private static final String DEFAULT_VALUE = "0";
    /**
     * 指标名称
     */
    private String name = "";
    /**
     * 指标所属组件
     */
    private String component = "";
    /**
     * 指标所属集群
     */
    private int clusterId = 0;
    /**
     * 指标所属服务
     */
    private String service = "";
    /**
     * 指标名称
     */
    private String display = "";
    /**
     * 指标单位
     */
    private String unit = "";
    /**
     * 指标数据类型
     */
    private String dataType = "";
    /**
     * 指标所属角色
     */
    private String belongRole = "";
    /**
     * 指标所属集群名称
     */
    private String clusterName = "";
    /**
     * 是否多指标
     */
    private boolean multiObject = false;
    /**
     * TOP类型，无则N/A
     */
    private MetricStatisticsType topType = MetricStatisticsType.NA;
    /**
     * topMetricName
     */
    private String statisticOriginalMetric = "";

    private String showOnReport;

    private String showOnDisplayType = "";

    private Integer metricReportType;
    /**
     * 是否支持add node
     */
    private boolean ifSupportNote;
    /**
     * 支持add node的组件类型。
     */
    private String supportNote = "";
    /**
     * 指标所属插件包名
     */
    private String packName = "";

    public MetricDefinitionBean() {
    }

    /**
     * Attributes without a fallback, such as name, unit or originalMetric, are stored as null when
     * missing, because dom4j returns null for absent attributes; service is not read here and
     * stays empty.
     */
    public MetricDefinitionBean(Element element, String componentName, int clusterId) {
        this.setName(element.attributeValue("name"));
        this.setUnit(element.attributeValue("unit"));
        this.setDataType(element.attributeValue("metricValueType"));
        this.setBelongRole(element.attributeValue("collectRole"));
        this.setMultiObject(StringUtils.isNotEmpty(element.attributeValue("treeTable")));
        this.setStatisticOriginalMetric(element.attributeValue("originalMetric"));
        // A missing attribute becomes 0, but a present non-numeric value makes Integer.valueOf
        // throw NumberFormatException, so the constructor fails.
        this.setMetricReportType(Integer.valueOf((element.attributeValue("metricReportType") == null)
            ? MetricDefinitionBean.DEFAULT_VALUE
            : element.attributeValue("metricReportType")));
        this.setShowOnReport((element.attributeValue("showOnReport") == null)
            ? MetricDefinitionBean.DEFAULT_VALUE
            : element.attributeValue("showOnReport"));
        // Only the text true, in any letter case, enables note support; a missing or different
        // value gives false.
        this.setIfSupportNote(Boolean.parseBoolean(element.attributeValue("ifSupportNote")));
        // A missing display type is stored as -1, unlike showOnReport, which falls back to 0.
        this.setShowOnDisplayType((element.attributeValue("showOnDisplayType") == null)
            ? "-1"
            : element.attributeValue("showOnDisplayType"));
        this.component = componentName;
        this.clusterId = clusterId;
    }

    /**
     * 组装指标key
     */
    public String getKey() {
        // Builds a hash-separated key from the parts that are set: cluster id 3, service svc and
        // name cpu give 3#svc#cpu, while cluster id 0 with an empty service gives just cpu.
        List<String> keys = new ArrayList<>();
        if (this.clusterId > 0) {
            keys.add(String.valueOf(this.clusterId));
        }
        // The report query type, compared ignoring case, is left out of the key, so report metrics
        // get the same key as metrics with no service.
        if (StringUtils.isNotEmpty(this.service)
            && !StringUtils.equalsIgnoreCase(this.service, MonitorQueryType.QUERY_REPORT.getType())) {
            keys.add(this.service);
        }
        keys.add(this.name);
        return StringUtils.join(keys, "#");
    }

    public MetricDefinitionBean copyBean() {
        MetricDefinitionBean metricDefinitionBean = new MetricDefinitionBean();
        try {
            // On reflection failure the error is logged and the new, possibly incomplete bean is
            // still returned.
            PropertyUtils.copyProperties(metricDefinitionBean, this);
        } catch (Exception ex) {
            LOG.error("Clone MetricDefinitionBean error, exception ", ex);
        }
        return metricDefinitionBean;
    }
}
