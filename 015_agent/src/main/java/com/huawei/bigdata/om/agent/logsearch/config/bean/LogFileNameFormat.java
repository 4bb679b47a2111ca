/*
 * Holds the live log file name format of a category, bound to a logFileName element whose text is
 * the format and whose optional precise attribute is a flag.
 */
package com.huawei.bigdata.om.agent.logsearch.config.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "" })
@XmlRootElement(name = "logFileName")
public class LogFileNameFormat implements Cloneable {

    @XmlValue
    protected String format;

    // Stays true when the attribute is absent from the XML, because JAXB leaves the initializer's
    // value in place.
    @XmlAttribute(name = "precise", required = false)
    protected boolean precise = true;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isPrecise() {
        return precise;
    }

    public void setPrecise(boolean precise) {
        this.precise = precise;
    }

    // A shallow copy suffices because the state is one String and one boolean; Category.clone
    // calls this.
    @Override
    public LogFileNameFormat clone()
        throws CloneNotSupportedException
    {
        return (LogFileNameFormat) super.clone();
    }
}
