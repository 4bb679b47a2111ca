package com.huawei.bigdata.om.common.conf.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A <PARAM name="..." value="..."/> of an ELK or MPPDB cluster configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ElkMppParam")
@XmlRootElement(name = "PARAM")
public class ElkMppParam {
    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "value")
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
