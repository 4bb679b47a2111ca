package com.huawei.bigdata.om.common.conf.log4j2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 这个类对应与标签<ThresholdFilter>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ThresholdFilter")
public class ThresholdFilter {
    /**
     * In log4j2 these three settings are attributes of ThresholdFilter, unlike the logback Filter,
     * where they are child elements. Values are raw strings, never checked against level or result
     * names, and a null one is omitted.
     */
    @XmlAttribute(name = "level")
    protected String level;

    @XmlAttribute(name = "onMatch")
    protected String onMatch;

    @XmlAttribute(name = "onMismatch")
    protected String onMismatch;

    /**
     * 获取level属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLevel() {
        return level;
    }

    /**
     * 设置level属性的值。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setLevel(String value) {
        this.level = value;
    }

    /**
     * 获取onMatch属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOnMatch() {
        return onMatch;
    }

    /**
     * 设置onMatch属性的值。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setOnMatch(String value) {
        this.onMatch = value;
    }

    /**
     * 获取onMismatch属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOnMismatch() {
        return onMismatch;
    }

    /**
     * 设置onMismatch属性的值。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setOnMismatch(String value) {
        this.onMismatch = value;
    }

}
