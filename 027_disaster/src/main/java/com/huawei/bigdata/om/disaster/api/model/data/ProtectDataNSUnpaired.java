/*
 * Pairs a ProtectData with a separate name service string, marshalled by JAXB as the
 * protectDataNSUnpaired root element through its fields.
 */
package com.huawei.bigdata.om.disaster.api.model.data;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "protectDataNSUnpaired")
@XmlAccessorType(value = XmlAccessType.FIELD)
@Data
public class ProtectDataNSUnpaired {
  private ProtectData data;
  private String unPairedNameService;
}
