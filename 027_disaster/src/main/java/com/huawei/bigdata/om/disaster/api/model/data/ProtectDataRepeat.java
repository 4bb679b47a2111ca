/*
 * Groups one ProtectData with a list of further ProtectData entries under a repeat group id and
 * name, marshalled by JAXB through its fields.
 */
package com.huawei.bigdata.om.disaster.api.model.data;

import lombok.Data;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "protectDataRepeat")
@XmlAccessorType(value = XmlAccessType.FIELD)
@Data
public class ProtectDataRepeat {
  private ProtectData data;
  private long repeatGroupId;
  private String repeatGroupName;
  private List<ProtectData> repeatData;
}
