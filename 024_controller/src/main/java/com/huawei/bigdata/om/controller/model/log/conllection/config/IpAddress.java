package com.huawei.bigdata.om.controller.model.log.conllection.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for ipAddress complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ipAddress", propOrder = { "ip" })
public class IpAddress {

    // With field access, the XML element is named after this field, so renaming it changes the
    // document format.
    protected String ip;

    /**
     * Gets the value of the ip property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getIp() {
        return ip;
    }

    /**
     * Sets the value of the ip property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setIp(String value) {
        this.ip = value;
    }

}
