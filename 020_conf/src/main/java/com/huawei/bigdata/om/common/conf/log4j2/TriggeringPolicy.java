/*
 * JAXB binding for a TriggeringPolicy element: a plugin type and a size, both string attributes.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The triggering policy of a rolling file appender.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TriggeringPolicy")
public class TriggeringPolicy {
    @XmlAttribute(name = "type")
    protected String type;

    /**
     * Size text such as 20MB is passed through unparsed.
     */
    @XmlAttribute(name = "size")
    protected String size;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String value) {
        this.size = value;
    }
}
