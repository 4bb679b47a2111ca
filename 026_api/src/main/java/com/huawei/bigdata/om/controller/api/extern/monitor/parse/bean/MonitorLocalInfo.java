/*
 * Holds one metric's texts for one language: display names and descriptions for the metric and its
 * group, plus page and classification text. JAXB binds it to a <locale> element, with language as
 * an attribute and the other six values as child elements in propOrder order. Instances sit in the
 * list of MonitorLocaleInfoSet, one per language of a metric. A missing child element leaves its
 * field null.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Title: 模型信息:监控项配置多语言信息
 * </p>
 * 
 */


@XmlRootElement(name = "locale")
@XmlType(propOrder = {"metricDisplayName", "metricGroupDisplayName", "metricDescrip", "metricGroupDescrip", "showOnPages", "classification", "language"})
public class MonitorLocalInfo {

    private String metricDisplayName;

    private String metricGroupDisplayName;

    private String metricDescrip;

    private String metricGroupDescrip;

    private String showOnPages;

    private String classification;
    
    
    // Starts as an empty string rather than null. A <locale> without a language attribute
    // therefore still returns "" from getLanguage, because JAXB never calls the setter.
    private String language = "";

    
    
    public String getMetricDisplayName() {
        return metricDisplayName;
    }

    public void setMetricDisplayName(String metricDisplayName) {
        this.metricDisplayName = metricDisplayName;
    }

    public String getMetricGroupDisplayName() {
        return metricGroupDisplayName;
    }

    public void setMetricGroupDisplayName(String metricGroupDisplayName) {
        this.metricGroupDisplayName = metricGroupDisplayName;
    }

    public String getMetricDescrip() {
        return metricDescrip;
    }

    public void setMetricDescrip(String metricDescrip) {
        this.metricDescrip = metricDescrip;
    }

    public String getMetricGroupDescrip() {
        return metricGroupDescrip;
    }

    public void setMetricGroupDescrip(String metricGroupDescrip) {
        this.metricGroupDescrip = metricGroupDescrip;
    }

    public String getShowOnPages() {
        return showOnPages;
    }
    
    public void setShowOnPages(String showOnPages) {
        this.showOnPages = showOnPages;
    }

    
    public String getLanguage() {
        return language;
    }

    // Maps language to an attribute, as in <locale language="x">, rather than a child element.
    @XmlAttribute
    public void setLanguage(String language) {
        this.language = language;
    }

    public void setClassification(String classification)
    {
        this.classification = classification;
    }

    public String getClassification()
    {
        return classification;
    }
}
