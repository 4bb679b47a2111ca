/*
 * Describes one log category of a role and is bound by JAXB to a category element. It carries a
 * required name attribute and child elements for the live log file name format, the directory
 * path, the line pattern and its fields, the line time format, and the archived-log pattern and
 * time format. When written out, the children follow the propOrder sequence. clone gives a copy
 * whose nested beans are independent of the original, and Role.clone calls it for each of its
 * categories.
 */
package com.huawei.bigdata.om.agent.logsearch.config.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "logFileNameFormat", "path", "linePattern", "linePatternFields", "lineTimeformat",
    "archivedLogPattern", "archivedLogTimeformat" })
@XmlRootElement(name = "category")
public class Category implements Cloneable {
    // Mapped to the XML element logFileName rather than to the field name, so the config document
    // must use that tag.
    @XmlElement(name = "logFileName", required = true)
    protected LogFileNameFormat logFileNameFormat;
    @XmlElement(required = true)
    protected String path;
    @XmlElement(required = true)
    protected String linePattern;
    @XmlElement(required = true)
    protected String linePatternFields;
    @XmlElement(required = true)
    protected String lineTimeformat;
    @XmlElement(required = true)
    protected ArchivedLogPattern archivedLogPattern;
    @XmlElement(required = true)
    protected String archivedLogTimeformat;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public LogFileNameFormat getLogFileNameFormat() {
        return logFileNameFormat;
    }

    public void setLogFileNameFormat(LogFileNameFormat value) {
        this.logFileNameFormat = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }

    public String getLinePattern() {
        return linePattern;
    }

    public void setLinePattern(String value) {
        this.linePattern = value;
    }

    public String getLinePatternFields() {
        return linePatternFields;
    }

    public void setLinePatternFields(String value) {
        this.linePatternFields = value;
    }

    public String getLineTimeformat() {
        return lineTimeformat;
    }

    public void setLineTimeformat(String value) {
        this.lineTimeformat = value;
    }

    public ArchivedLogPattern getArchivedLogPattern() {
        return archivedLogPattern;
    }

    public void setArchivedLogPattern(ArchivedLogPattern value) {
        this.archivedLogPattern = value;
    }

    public String getArchivedLogTimeformat() {
        return archivedLogTimeformat;
    }

    public void setArchivedLogTimeformat(String value) {
        this.archivedLogTimeformat = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    // super.clone copies fields one by one, so the copy would share the two mutable nested beans
    // with this object. Those beans are replaced by their own clones, so editing the copy's
    // patterns never changes this object. Null nested beans stay null. String fields can be shared
    // because they are immutable.
    @Override
    public Category clone()
        throws CloneNotSupportedException
    {
        Category category = (Category) super.clone();
        if (this.archivedLogPattern != null) {
            category.archivedLogPattern = this.archivedLogPattern.clone();
        }
        if (this.logFileNameFormat != null) {
            category.logFileNameFormat = this.logFileNameFormat.clone();
        }
        return category;
    }

}
