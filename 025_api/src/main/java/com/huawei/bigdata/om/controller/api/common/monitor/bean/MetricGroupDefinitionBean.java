/*
 * Holds one metric group definition as a Lombok data bean bound by JAXB field access. Its strings
 * start empty and containRoles starts as an empty set, so a bean made with the no-argument
 * constructor has no nulls. The dom4j constructor fills part of the bean from a group element.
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

/**
 * 监控指标分组定义
 */
@Data
@XmlRootElement(name = "metricGroupDefinitionBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class MetricGroupDefinitionBean {
    private static final Logger LOG = LoggerFactory.getLogger(MetricGroupDefinitionBean.class);
    private String groupName = "";
    private String service = "";
    private Set<String> containRoles = new HashSet<String>();
    private String unit = "";
    private String dataType = "";
    // 图显示的方式，默认与线对应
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

    public MetricGroupDefinitionBean() {

    }

    /**
     * Reads the name, type, groupShowControl, showOnCluster, metricReportType and showOnDashBoard
     * attributes. dom4j returns null for an absent attribute, so those fields become null rather
     * than empty. The service argument goes into component and leaves service empty. A clusterId
     * of 3 is stored as "3".
     */
    public MetricGroupDefinitionBean(Element ele, String service, int clusterId) {
        this.groupName = ele.attributeValue("name");
        this.chartType = MetricChartType.getTopMetricType(ele.attributeValue("type"));
        this.showControl = ele.attributeValue("groupShowControl");
        this.showOnCluster = ele.attributeValue("showOnCluster");
        this.metricReportType = ele.attributeValue("metricReportType");
        this.component = service;
        this.showOnDashBoard = ele.attributeValue("showOnDashBoard");
        this.clusterId = String.valueOf(clusterId);
    }

    /**
     * Copies each readable and writable property onto a new bean through the Lombok accessors. If
     * the copy throws, the error is logged and the partly filled bean is still returned, never
     * null.
     */
    public MetricGroupDefinitionBean copyGroupBean() {
        MetricGroupDefinitionBean newObject = new MetricGroupDefinitionBean();
        try {
            PropertyUtils.copyProperties(newObject, this);
        } catch (Exception e) {
            LOG.error("Clone MetricGroupDefinitionBean error, exception ", e);
        }
        return newObject;
    }
}
