package com.huawei.bigdata.om.controller.model.stack.logsearch;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the child element order when marshalling. Every child element is required, and
 * name is carried as an attribute instead.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"logFileName", "path", "linePattern", "linePatternFields",
        "lineTimeformat", "archivedLogPattern", "archivedLogTimeformat"})
@XmlRootElement(name = "category")
public class Category implements Cloneable
{

    @XmlElement(required = true)
    protected String logFileName;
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
    // Written as an attribute of <category>, not as a child element.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the logFileName property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getLogFileName()
    {
        return logFileName;
    }

    /**
     * Sets the value of the logFileName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLogFileName(String value)
    {
        logFileName = value;
    }

    /**
     * Gets the value of the path property.
     */
    public String getPath()
    {
        return path;
    }

    /**
     * Sets the value of the path property.
     */
    public void setPath(String value)
    {
        path = value;
    }

    /**
     * linePatternFields
     */
    public String getLinePatternFields()
    {
        return linePatternFields;
    }

    /**
     * Sets the value of the linePatternFields property.
     */
    public void setLinePatternFields(String value)
    {
        linePatternFields = value;
    }

    /**
     * Gets the value of the archivedLogPattern property.
     */
    public ArchivedLogPattern getArchivedLogPattern()
    {
        return archivedLogPattern;
    }

    /**
     * Sets the value of the archivedLogPattern property.
     */
    public void setArchivedLogPattern(ArchivedLogPattern value)
    {
        archivedLogPattern = value;
    }

    /**
     * Gets the value of the name property.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(String value)
    {
        name = value;
    }

    // The String fields are shared, being immutable. archivedLogPattern is cloned, so changing its
    // pattern or compressed flag on the copy leaves the original unchanged. It must be set before
    // cloning, because clone is called on it directly.
    @Override
    public Category clone() throws CloneNotSupportedException
    {
        Category category = (Category) super.clone();
        category.archivedLogPattern = this.archivedLogPattern.clone();

        return category;
    }

    public String getLinePattern()
    {
        return linePattern;
    }

    public void setLinePattern(String linePattern)
    {
        this.linePattern = linePattern;
    }

    public String getLineTimeformat()
    {
        return lineTimeformat;
    }

    public void setLineTimeformat(String lineTimeformat)
    {
        this.lineTimeformat = lineTimeformat;
    }

    public String getArchivedLogTimeformat()
    {
        return archivedLogTimeformat;
    }

    public void setArchivedLogTimeformat(String archivedLogTimeformat)
    {
        this.archivedLogTimeformat = archivedLogTimeformat;
    }
}
