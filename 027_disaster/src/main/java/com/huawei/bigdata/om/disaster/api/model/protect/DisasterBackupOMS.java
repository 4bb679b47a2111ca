/*
 * Pairs a config id with raw bytes, bound to XML field by field.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * OMS metadata sent to the peer cluster.
 */
@XmlRootElement(name = "disasterBackupOMS")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DisasterBackupOMS {
    private String configId;
    /**
     * JAXB writes a byte[] field as base64 text in the XML.
     */
    private byte[] data;
}
