/*
 * Holds one metric group's display and reporting settings. An instance is either built from a
 * dom4j group element or created empty, with every String field set to "" and the chart type set
 * to LINE. JAXB binds the fields directly, and Lombok's @Data supplies the getters and setters
 * that copyGroupBean relies on.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

import org.apache.commons.beanutils.PropertyUtils;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "metricGroupDefinitionBean")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class MetricGroupDefinitionBean {
    private static final Logger LOG = LoggerFactory.getLogger(MetricGroupDefinitionBean.class);

    private String groupName = "";

    private String service = "";

    private Set<String> containRoles = new HashSet<>();

    private String unit = "";

    private String dataType = "";

    private MetricChartType chartType = MetricChartType.LINE;

    private String showControl = "";

    private String showOnCluster = "";

    private String showOnDashBoard = "";

    private String supportNote = "";

    private String metricReportType = "";

    private String displayName = "";

    private String component = "";

    private String clusterId = "";

    private String packName = "";

    public MetricGroupDefinitionBean()
    {
    }

    /**
     * dom4j returns null for an attribute the element lacks, so such fields lose their "" default.
     * The int cluster id is stored as text, so 3 becomes "3". Fields not read here, such as
     * service, unit and containRoles, keep their defaults.
     */
    public MetricGroupDefinitionBean(Element groupElement, String component, int clusterId)
    {
        this.groupName = groupElement.attributeValue("name");
        this.chartType = MetricChartType.getTopMetricType(groupElement.attributeValue("type"));
        this.showControl = groupElement.attributeValue("groupShowControl");
        this.showOnCluster = groupElement.attributeValue("showOnCluster");
        this.metricReportType = groupElement.attributeValue("metricReportType");
        this.component = component;
        this.showOnDashBoard = groupElement.attributeValue("showOnDashBoard");
        this.clusterId = String.valueOf(clusterId);
    }

    public MetricGroupDefinitionBean copyGroupBean()
    {
        MetricGroupDefinitionBean newGroup = new MetricGroupDefinitionBean();
        try
        {
            // Copying goes through the getters and setters by reference, so the copy shares the
            // same containRoles set. If copying fails, the error is logged and the partly filled
            // or empty copy is still returned.
            PropertyUtils.copyProperties(newGroup, this);
        }
        catch (Exception e)
        {
            LOG.error("Clone MetricGroupDefinitionBean error, exception ", e);
        }
        return newGroup;
    }

}
