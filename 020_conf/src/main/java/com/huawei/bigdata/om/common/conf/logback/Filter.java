package com.huawei.bigdata.om.common.conf.logback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <filter>标签的参数。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"level", "onMatch", "onMismatch"})
@XmlRootElement(name = "filter")
public class Filter {

    // Unlike log4j2's ThresholdFilter, these are written as child elements level, onMatch and
    // onMismatch in propOrder order, because unannotated fields default to elements under field
    // access. Values are stored as given, with no check against known names.
    protected String level;
    protected String onMatch;
    protected String onMismatch;
    // Only the class name is an attribute. It is optional here, so a filter can be written without
    // one.
    @XmlAttribute(name = "class")
    protected String clazz;

    /**
     * 过滤日志的最低输出级别。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLevel() {
        return level;
    }

    /**
     * 过滤日志的最低输出级别。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setLevel(String value) {
        this.level = value;
    }

    /**
     * 满足过滤条件时的处理方式。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOnMatch() {
        return onMatch;
    }

    /**
     * 满足过滤条件时的处理方式。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setOnMatch(String value) {
        this.onMatch = value;
    }

    /**
     * 不满足过滤条件时的处理方式。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOnMismatch() {
        return onMismatch;
    }

    /**
     * 不满足过滤条件时的处理方式。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setOnMismatch(String value) {
        this.onMismatch = value;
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
