package com.huawei.bigdata.om.common.conf.logback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <appender>标签的参数。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"file", "target", "append", "rollingPolicy", "triggeringPolicy", "encoder", "filter"
        , "prudent"})
@XmlRootElement(name = "appender")
public class Appender {

    // Fields without @XmlElement are still bound as child elements named after the field, because
    // access is by field.
    protected String file;
    // The default applies only when target is present but empty. An absent element leaves the
    // field null, and getTarget then returns null, not System.out.
    @XmlElement(defaultValue = "System.out")
    protected String target;
    // Boolean rather than boolean, so an absent append or prudent element stays null. Callers must
    // handle null from isAppend and isPrudent.
    @XmlElement(defaultValue = "true")
    protected Boolean append;
    protected RollingPolicy rollingPolicy;
    protected TriggeringPolicy triggeringPolicy;
    protected Encoder encoder;
    protected Filter filter;
    @XmlElement(defaultValue = "false")
    protected Boolean prudent;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Named clazz because class is a Java keyword. It maps to the class attribute.
    @XmlAttribute(name = "class", required = true)
    protected String clazz;

    /**
     * 获取file属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFile() {
        return file;
    }

    /**
     * 设置file属性的值。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setFile(String value) {
        this.file = value;
    }

    /**
     * where to log to.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTarget() {
        return target;
    }

    /**
     * where to log to.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTarget(String value) {
        this.target = value;
    }

    /**
     * 是否设置为日志追加模式。
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isAppend() {
        return append;
    }

    /**
     * 是否设置为日志追加模式。
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setAppend(Boolean value) {
        this.append = value;
    }

    /**
     * 获取值rollingPolicy。
     * 
     * @return possible object is {@link RollingPolicy }
     * 
     */
    public RollingPolicy getRollingPolicy() {
        // Calling this getter attaches an empty RollingPolicy when none exists. That policy is
        // then written as rollingPolicy with no class attribute and no fileNamePattern.
        if (rollingPolicy == null) {
            rollingPolicy = new RollingPolicy();
        }
        return rollingPolicy;
    }

    /**
     * 设置值rollingPolicy。
     * 
     * @param value allowed object is {@link RollingPolicy }
     * 
     */
    public void setRollingPolicy(RollingPolicy value) {
        this.rollingPolicy = value;
    }

    /**
     * 获取值triggeringPolicy。
     * 
     * @return possible object is {@link TriggeringPolicy }
     * 
     */
    public TriggeringPolicy getTriggeringPolicy() {
        if (triggeringPolicy == null) {
            triggeringPolicy = new TriggeringPolicy();
        }
        return triggeringPolicy;
    }

    /**
     * 设置值triggeringPolicy。
     * 
     * @param value allowed object is {@link TriggeringPolicy }
     * 
     */
    public void setTriggeringPolicy(TriggeringPolicy value) {
        this.triggeringPolicy = value;
    }

    /**
     * 获取encoder属性的值。
     * 
     * @return possible object is {@link Encoder }
     * 
     */
    public Encoder getEncoder() {
        // Same lazy creation. The Encoder returned is the stored one, so setting its pattern
        // updates this appender.
        if (encoder == null) {
            encoder = new Encoder();
        }
        return encoder;
    }

    /**
     * 设置encoder属性的值。
     * 
     * @param value allowed object is {@link Encoder }
     * 
     */
    public void setEncoder(Encoder value) {
        this.encoder = value;
    }

    /**
     * 是否设置为prudent模式。
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isPrudent() {
        return prudent;
    }

    /**
     * 是否设置为prudent模式。
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setPrudent(Boolean value) {
        this.prudent = value;
    }

    /**
     * 获取name属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * 设置name属性的值。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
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

    /**
     * 获取Filter属性的值。
     *
     * @return possible object is {@link Filter }
     *     
     */
    public Filter getFilter() {
        // Reading the filter likewise adds an empty filter element to the output.
        if (filter == null) {
            filter = new Filter();
        }
        return filter;
    }

    /**
     * 设置Filter属性的值。
     *
     * @param value allowed object is {@link Filter }
     *     
     */
    public void setFilter(Filter value) {
        this.filter = value;
    }

}
