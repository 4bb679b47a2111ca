package com.huawei.bigdata.om.common.conf.log4j2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The top level element for log4j2.xml.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Configuration", propOrder = {"customLevels", "customLevel", "properties", "filters", "filter",
    "thresholdFilter", "appenders", "loggers"})
@XmlRootElement(name = "configuration")
public class Configuration {
    // Elements are bound by field, so unmarshalling fills these fields directly and the getters
    // below are never consulted. An element absent from the file leaves its field null. Output
    // order follows propOrder, not field order.
    @XmlElement(name = "CustomLevels")
    protected CustomLevels customLevels;
    @XmlElement(name = "CustomLevel")
    protected CustomLevel customLevel;
    
    // required = true only marks the element in a generated schema. JAXB still reads a file
    // without it, and a null field is simply omitted on output.
    @XmlElement(name = "Properties", required = true)
    protected Properties properties;
    
    @XmlElement(name = "Filters")
    protected Filters filters;
    
    @XmlElement(name = "Filter")
    protected Filter filter;
    
    @XmlElement(name = "ThresholdFilter", required = true)
    protected ThresholdFilter thresholdFilter;

    @XmlElement(name = "Appenders", required = true)
    protected Appenders appenders;

    @XmlElement(name = "Loggers", required = true)
    protected Loggers loggers;

    // Attributes are kept as raw strings. Nothing here checks that status, strict, monitorInterval
    // or shutdownHook hold valid values, and a null one is not written.
    @XmlAttribute(name = "packages")
    protected String packages;

    @XmlAttribute(name = "status")
    protected String status;

    @XmlAttribute(name = "strict")
    protected String strict;

    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "advertiser")
    protected String advertiser;

    @XmlAttribute(name = "monitorInterval")
    protected String monitorInterval;

    @XmlAttribute(name = "shutdownHook")
    protected String shutdownHook;
    /**
     * 获取properties属性的值。
     * 
     * @return possible object is {@link Properties }
     * 
     */
    public Properties getProperties() {
        // Lazy creation lets callers add to the result without a null check. Even a read attaches
        // an empty Properties, which is then marshalled as an empty element.
        if (properties == null) {
            properties = new Properties();
        }
        return properties;
    }

    /**
     * 设置properties属性的值。
     * 
     * @param value allowed object is {@link Properties }
     * 
     */
    public void setProperties(Properties value) {
        this.properties = value;
    }

    /**
     * 获取thresholdFilter属性的值。
     * 
     * @return possible object is {@link ThresholdFilter }
     * 
     */
    public ThresholdFilter getThresholdFilter() {
        // As with getProperties, reading this creates and keeps an empty ThresholdFilter, which is
        // then written out with no attributes.
        if (thresholdFilter == null) {
            thresholdFilter = new ThresholdFilter();
        }
        return thresholdFilter;
    }

    /**
     * 设置thresholdFilter属性的值。
     * 
     * @param value allowed object is {@link ThresholdFilter }
     * 
     */
    public void setThresholdFilter(ThresholdFilter value) {
        this.thresholdFilter = value;
    }

    /**
     * 获取appenders属性的值。
     * 
     * @return possible object is {@link Appenders }
     * 
     */
    public Appenders getAppenders() {
        // Same lazy creation. The returned Appenders is the stored instance, so changes made
        // through it are kept.
        if (appenders == null) {
            appenders = new Appenders();
        }
        return appenders;
    }

    /**
     * 设置appenders属性的值。
     * 
     * @param value allowed object is {@link Appenders }
     * 
     */
    public void setAppenders(Appenders value) {
        this.appenders = value;
    }

    /**
     * 获取loggers属性的值。
     * 
     * @return possible object is {@link Loggers }
     * 
     */
    public Loggers getLoggers() {
        if (loggers == null) {
            loggers = new Loggers();
        }
        return loggers;
    }

    /**
     * 设置loggers属性的值。
     * 
     * @param value allowed object is {@link Loggers }
     * 
     */
    public void setLoggers(Loggers value) {
        this.loggers = value;
    }

    // Unlike the getters above, this and the filter accessors create no default and may return
    // null.
    public CustomLevels getCustomLevels() {
        return customLevels;
    }

    public void setCustomLevels(CustomLevels customLevels) {
        this.customLevels = customLevels;
    }

    public CustomLevel getCustomLevel() {
        return customLevel;
    }

    public void setCustomLevel(CustomLevel customLevel) {
        this.customLevel = customLevel;
    }

    public Filters getFilters() {
        return filters;
    }

    public void setFilters(Filters filters) {
        this.filters = filters;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * 获取packages属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPackages() {
        return packages;
    }

    /**
     * 设置packages属性的值。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPackages(String value) {
        this.packages = value;
    }

    /**
     * 获取status属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStatus() {
        return status;
    }

    /**
     * 设置status属性的值。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * 获取strict属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStrict() {
        return strict;
    }

    /**
     * 设置strict属性的值。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setStrict(String value) {
        this.strict = value;
    }

    /**
     * 获取name属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * 设置name属性的值。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * 获取advertiser属性的值。
     *
     * @return possible object is {@link String }
     *     
     */
    public String getAdvertiser() {
        return advertiser;
    }

    /**
     * 设置advertiser属性的值。
     *
     * @param advertiser
     *     allowed object is {@link String }
     *     
     */
    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    /**
     * @return the monitorInterval
     */
    public String getMonitorInterval() {
        return monitorInterval;
    }

    /**
     * @param monitorInterval the monitorInterval to set
     */
    public void setMonitorInterval(String monitorInterval) {
        this.monitorInterval = monitorInterval;
    }

    /**
     * @param shutdownHook the shutdownHook to set
     */
    public void setShutdownHook(String shutdownHook) {
        this.shutdownHook = shutdownHook;
    }
}
