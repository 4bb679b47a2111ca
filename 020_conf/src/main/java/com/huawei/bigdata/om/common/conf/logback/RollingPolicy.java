package com.huawei.bigdata.om.common.conf.logback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <rollingPolicy>标签的参数。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fileNamePattern",
    "minIndex",
    "maxIndex",
    "maxHistory",
    "maxFileSize",
    "totalSizeCap",
    "timeBasedFileNamingAndTriggeringPolicy"
})
@XmlRootElement(name = "rollingPolicy")
public class RollingPolicy {

    // Only fileNamePattern and the class attribute are marked required, and that affects only a
    // generated schema. All other children are optional and are omitted on output when null.
    @XmlElement(required = true)
    protected String fileNamePattern;
    // Index and history limits use Long, so an absent element leaves null rather than 0 and
    // absence stays distinguishable from zero.
    protected Long minIndex;
    protected Long maxIndex;
    protected Long maxHistory;
    // Sizes are kept as text, so a value with a unit suffix such as 10MB passes through unchanged.
    // Nothing here parses or checks it.
    protected String maxFileSize;
    protected String totalSizeCap;
    protected TimeBasedFileNamingAndTriggeringPolicy timeBasedFileNamingAndTriggeringPolicy;
    // clazz maps the required class attribute, since the Java keyword cannot serve as a field
    // name.
    @XmlAttribute(name = "class", required = true)
    protected String clazz;

    /**
     * 获取fileNamePattern属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFileNamePattern() {
        return fileNamePattern;
    }

    /**
     * 设置fileNamePattern属性的值。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setFileNamePattern(String value) {
        this.fileNamePattern = value;
    }

    /**
     * 获取minIndex属性的值。
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getMinIndex() {
        return minIndex;
    }

    /**
     * 设置minIndex属性的值。
     * 
     * @param value allowed object is {@link Long }
     * 
     */
    public void setMinIndex(Long value) {
        this.minIndex = value;
    }

    /**
     * 获取maxIndex属性的值。
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getMaxIndex() {
        return maxIndex;
    }

    /**
     * 设置maxIndex属性的值。
     * 
     * @param value allowed object is {@link Long }
     * 
     */
    public void setMaxIndex(Long value) {
        this.maxIndex = value;
    }

    /**
     * 获取maxHistory属性的值。
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getMaxHistory() {
        return maxHistory;
    }

    /**
     * 设置maxHistory属性的值。
     * 
     * @param value allowed object is {@link Long }
     * 
     */
    public void setMaxHistory(Long value) {
        this.maxHistory = value;
    }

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
     * 获取totalSizeCap属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTotalSizeCap() {
        return totalSizeCap;
    }

    /**
     * 设置totalSizeCap属性的值。
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTotalSizeCap(String value) {
        this.totalSizeCap = value;
    }

    /**
     * 获取timeBasedFileNamingAndTriggeringPolicy属性的值。
     * 
     * @return possible object is {@link TimeBasedFileNamingAndTriggeringPolicy }
     * 
     */
    public TimeBasedFileNamingAndTriggeringPolicy getTimeBasedFileNamingAndTriggeringPolicy() {
        // Reading this creates and keeps an empty nested policy even if the file had none. That
        // policy is then written with no class attribute and no maxFileSize.
        if (timeBasedFileNamingAndTriggeringPolicy == null) {
            timeBasedFileNamingAndTriggeringPolicy = new TimeBasedFileNamingAndTriggeringPolicy();
        }
        return timeBasedFileNamingAndTriggeringPolicy;
    }

    /**
     * 设置timeBasedFileNamingAndTriggeringPolicy属性的值。
     * 
     * @param value allowed object is {@link TimeBasedFileNamingAndTriggeringPolicy }
     * 
     */
    public void setTimeBasedFileNamingAndTriggeringPolicy(TimeBasedFileNamingAndTriggeringPolicy value) {
        this.timeBasedFileNamingAndTriggeringPolicy = value;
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
