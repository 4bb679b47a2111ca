package com.huawei.bigdata.om.common.conf.logback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <triggeringPolicy>标签的参数。
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"maxFileSize"})
@XmlRootElement(name = "triggeringPolicy")
public class TriggeringPolicy {

    // One required maxFileSize child, kept as text with any size unit left inside the string.
    @XmlElement(required = true)
    protected String maxFileSize;
    // clazz maps the class attribute. required marks the schema only, so a null value is dropped
    // from the output.
    @XmlAttribute(name = "class", required = true)
    protected String clazz;

    /**
     * 获取maxFileSize属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMaxFileSize() {
        return maxFileSize;
    }

    /**
     * 设置maxFileSize属性的值。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setMaxFileSize(String value) {
        this.maxFileSize = value;
    }

    /**
     * 获取clazz属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getClazz() {
        return clazz;
    }

    /**
     * 设置clazz属性的值。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setClazz(String value) {
        this.clazz = value;
    }

}
