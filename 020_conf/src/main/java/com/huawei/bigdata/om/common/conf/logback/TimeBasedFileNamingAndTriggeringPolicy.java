package com.huawei.bigdata.om.common.conf.logback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <timeBasedFileNamingAndTriggeringPolicy>标签的参数。
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "maxFileSize"
})
@XmlRootElement(name = "timeBasedFileNamingAndTriggeringPolicy")
public class TimeBasedFileNamingAndTriggeringPolicy {

    // maxFileSize is the only child element and stays a plain string. required only marks it in a
    // generated schema, so a null value is just omitted.
    @XmlElement(required = true)
    protected String maxFileSize;
    // Maps the class attribute, named clazz because class is reserved in Java. It is required in
    // the schema but not enforced when marshalling.
    @XmlAttribute(name = "class", required = true)
    protected String clazz;

    /**
     * Gets the value of the maxFileSize property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMaxFileSize() {
        return maxFileSize;
    }

    /**
     * Sets the value of the maxFileSize property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMaxFileSize(String value) {
        this.maxFileSize = value;
    }

    /**
     * Gets the value of the clazz property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getClazz() {
        return clazz;
    }

    /**
     * Sets the value of the clazz property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setClazz(String value) {
        this.clazz = value;
    }

}
