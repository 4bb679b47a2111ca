package com.huawei.bigdata.om.common.conf.allocation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A placement <rule> of a YARN fair scheduler allocation file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Rule")
@XmlRootElement(name = "rule")
public class Rule {
    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "create")
    protected Boolean create;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Boolean getCreate() {
        return create;
    }

    public void setCreate(Boolean value) {
        this.create = value;
    }
}
