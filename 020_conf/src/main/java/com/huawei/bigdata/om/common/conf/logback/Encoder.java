package com.huawei.bigdata.om.common.conf.logback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <encoder>标签的参数。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"pattern", "charset"})
@XmlRootElement(name = "encoder")
public class Encoder {

    // required only marks the schema, so a null pattern is simply omitted on output. charset is
    // optional and written only when set.
    @XmlElement(required = true)
    protected String pattern;
    protected String charset;
    // Maps the optional class attribute under a name that avoids the Java keyword. When null, no
    // class attribute is written.
    @XmlAttribute(name = "class")
    protected String clazz;

    /**
     * 输出格式。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * 输出格式。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPattern(String value) {
        this.pattern = value;
    }

    /**
     * 获取charset属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCharset() {
        return charset;
    }

    /**
     * 设置charset属性的值。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCharset(String value) {
        this.charset = value;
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
