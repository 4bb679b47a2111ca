/*
 * Maps an mo element for JAXB. Its dn attribute names the object, and each repeated alarm child
 * becomes one AlarmBean in the list. With field access, JAXB binds the two fields directly and
 * does not go through the accessors.
 */
package com.huawei.bigdata.om.northbound.ftp.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "mo")
@XmlAccessorType(XmlAccessType.FIELD)
public class Alarms {
    /**
     * Written as an attribute of mo, not as a child element.
     */
    @XmlAttribute(name = "dn")
    private String dn;

    @XmlElement(name = "alarm")
    private List<AlarmBean> alarmCollectBeanList;

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public List<AlarmBean> getAlarmCollectBeanList() {
        return alarmCollectBeanList;
    }

    public void setAlarmCollectBeanList(List<AlarmBean> alarmCollectBeanList) {
        this.alarmCollectBeanList = alarmCollectBeanList;
    }
}
