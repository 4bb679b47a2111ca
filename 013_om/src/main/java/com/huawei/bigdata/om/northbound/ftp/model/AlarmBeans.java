/*
 * Maps a dc root element holding one mo child onto the alarms field. JAXB reads and writes the
 * field directly instead of using the getter and setter.
 */
package com.huawei.bigdata.om.northbound.ftp.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "dc")
@XmlAccessorType(XmlAccessType.FIELD)
public class AlarmBeans {
    /**
     * The mo child element; its dn attribute and its alarm list are mapped by Alarms.
     */
    @XmlElement(name = "mo")
    private Alarms alarms;

    public Alarms getAlarms() {
        return alarms;
    }

    public void setAlarms(Alarms alarms) {
        this.alarms = alarms;
    }
}
