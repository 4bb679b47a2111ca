/*
 * JAXB mapping of a strict-format log4j2 Appender element. It has four attributes and up to four
 * child elements, written in the order layout, filters, triggering policy and rollover strategy.
 * Each child getter creates an empty object on first call when none was read or set. A get used
 * only to look at an appender therefore adds that element, empty, to the marshalled output. The
 * setters replace the child whole, and null removes it from the output.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An <Appender> of a strict log4j2 configuration: its plugin type, name and files, with layout, filters and rollover settings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Appender", propOrder = {"layout", "filters", "triggeringPolicy", "rolloverStrategy"})
public class Appender {
    // The type attribute carries the appender's plugin type, which the strict format takes from an
    // attribute rather than the element name.
    @XmlAttribute(name = "type")
    protected String type;

    // Loggers point at this name through AppenderRef.ref.
    @XmlAttribute(name = "name")
    protected String name;

    // Written as attributes; left null, they are not written.
    @XmlAttribute(name = "fileName")
    protected String fileName;

    @XmlAttribute(name = "filePattern")
    protected String filePattern;

    // Child elements follow propOrder, not the order of these fields.
    @XmlElement(name = "Layout")
    protected Layout layout;

    @XmlElement(name = "Filters")
    protected Filters filters;

    @XmlElement(name = "TriggeringPolicy")
    protected TriggeringPolicy triggeringPolicy;

    @XmlElement(name = "RolloverStrategy")
    protected RolloverStrategy rolloverStrategy;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String value) {
        this.fileName = value;
    }

    public String getFilePattern() {
        return filePattern;
    }

    public void setFilePattern(String value) {
        this.filePattern = value;
    }

    public Layout getLayout() {
        // Lazy creation, as for the other three children.
        if (layout == null) {
            layout = new Layout();
        }
        return layout;
    }

    public void setLayout(Layout value) {
        this.layout = value;
    }

    public Filters getFilters() {
        if (filters == null) {
            filters = new Filters();
        }
        return filters;
    }

    public void setFilters(Filters value) {
        this.filters = value;
    }

    public TriggeringPolicy getTriggeringPolicy() {
        if (triggeringPolicy == null) {
            triggeringPolicy = new TriggeringPolicy();
        }
        return triggeringPolicy;
    }

    public void setTriggeringPolicy(TriggeringPolicy value) {
        this.triggeringPolicy = value;
    }

    public RolloverStrategy getRolloverStrategy() {
        if (rolloverStrategy == null) {
            rolloverStrategy = new RolloverStrategy();
        }
        return rolloverStrategy;
    }

    public void setRolloverStrategy(RolloverStrategy value) {
        this.rolloverStrategy = value;
    }
}
