package com.huawei.bigdata.om.common.conf.logback;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <root>标签的参数。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"appenderRef"})
@XmlRootElement(name = "root")
public class Root {

    // Each list entry is written as a separate appender-ref element, in list order.
    @XmlElement(name = "appender-ref")
    protected List<AppenderRef> appenderRef;
    @XmlAttribute(name = "level")
    protected LevelEnum level;

    /**
     * Gets the value of the appenderRef property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE>
     * method for the appenderRef property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getAppenderRef().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link AppenderRef }
     * 
     * 
     * 
     */
    public List<AppenderRef> getAppenderRef() {
        // The list is created on first access, so this never returns null, and adding through it
        // changes what is marshalled.
        if (appenderRef == null) {
            appenderRef = new ArrayList<AppenderRef>();
        }
        return this.appenderRef;
    }

    /**
     * 获取level属性的值。
     * 
     * @return possible object is {@link LevelEnum }
     * 
     */
    public LevelEnum getLevel() {
        // DEBUG is substituted only for callers. The field stays null, so a missing level
        // attribute is still omitted when this Root is written back.
        if (level == null) {
            return LevelEnum.DEBUG;
        } else {
            return level;
        }
    }

    /**
     * 设置level属性的值。
     * 
     * @param value allowed object is {@link LevelEnum }
     * 
     */
    public void setLevel(LevelEnum value) {
        this.level = value;
    }

}
