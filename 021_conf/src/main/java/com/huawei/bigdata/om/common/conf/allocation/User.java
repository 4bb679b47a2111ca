package com.huawei.bigdata.om.common.conf.allocation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A <user> of a YARN fair scheduler allocation file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "User", propOrder = {"maxRunningApps"})
@XmlRootElement(name = "user")
public class User {
    @XmlAttribute(name = "name")
    protected String name;

    @XmlElement(name = "maxRunningApps")
    protected Long maxRunningApps;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Long getMaxRunningApps() {
        return maxRunningApps;
    }

    public void setMaxRunningApps(Long value) {
        this.maxRunningApps = value;
    }
}
