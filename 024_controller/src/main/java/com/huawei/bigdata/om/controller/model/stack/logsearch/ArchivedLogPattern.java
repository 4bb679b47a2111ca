/*
 * JAXB model of an archivedLogPattern element. The element's text content becomes the pattern, and
 * an optional compressed attribute flags the archive. Clones are field-by-field copies.
 */
package com.huawei.bigdata.om.controller.model.stack.logsearch;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {""})
@XmlRootElement(name = "archivedLogPattern")
public class ArchivedLogPattern implements Cloneable
{

    // The element text maps to this field, so the element has no child elements, only the pattern
    // text and its attribute.
    @XmlValue
    protected String pattern;
    // JAXB builds the object through its constructor, so this initializer runs first, and a
    // document without the attribute leaves compressed as true.
    @XmlAttribute(name = "compressed", required = false)
    protected boolean compressed = true;

    /**
     * Gets the value of the compressed property.
     */
    public boolean isCompressed()
    {
        return compressed;
    }

    /**
     * Sets the value of the compressed property.
     */
    public void setCompressed(boolean value)
    {
        compressed = value;
    }

    @Override
    public ArchivedLogPattern clone() throws CloneNotSupportedException
    {
        // A shallow copy is enough here, because the only fields are an immutable String and a
        // boolean.
        return (ArchivedLogPattern) super.clone();
    }

    public String getPattern()
    {
        return pattern;
    }

    public void setPattern(String pattern)
    {
        this.pattern = pattern;
    }

}
