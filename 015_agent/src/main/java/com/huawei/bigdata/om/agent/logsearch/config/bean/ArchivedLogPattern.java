/*
 * Holds one archived-log file name pattern, bound through JAXB to an archivedLogPattern XML
 * element whose text is the pattern and whose optional compressed attribute says whether matching
 * archives are compressed.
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
@XmlRootElement(name = "archivedLogPattern")
public class ArchivedLogPattern implements Cloneable {
    @XmlValue
    protected String pattern;

    // Defaults to true, so an element without the compressed attribute is treated as compressed;
    // JAXB only writes the field when the attribute is present.
    @XmlAttribute(name = "compressed", required = false)
    protected boolean compressed = true;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String value) {
        this.pattern = value;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean value) {
        this.compressed = value;
    }

    // A shallow copy is a full copy here because the only state is an immutable String and a
    // boolean; Category.clone uses this to copy its pattern.
    @Override
    public ArchivedLogPattern clone()
        throws CloneNotSupportedException
    {
        return (ArchivedLogPattern) super.clone();
    }
}
