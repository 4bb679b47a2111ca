/*
 * JAXB root element describing one protected data entry; field access means the fields themselves,
 * not the Lombok-generated accessors, map to XML elements.
 */
package com.huawei.bigdata.om.disaster.api.model.data;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "protectData")
@XmlAccessorType(value = XmlAccessType.FIELD)
@Data
public class ProtectData {
  private long protectDataId;
  private String protectData;
  private String protectPath;
  private DataType dataType;
  private ProtectDataPattern protectDataPattern;
  private String nameService;
  private boolean allData;
}
