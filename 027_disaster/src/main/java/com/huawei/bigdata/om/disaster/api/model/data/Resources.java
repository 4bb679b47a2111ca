/*
 * Paged result holder with a totalCount and a list of ComponentData entries, serialized by JAXB
 * through its fields.
 */
package com.huawei.bigdata.om.disaster.api.model.data;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "resources")
@XmlAccessorType(value = XmlAccessType.FIELD)
@Data
public class Resources {
  private int totalCount;
  /**
   * Initialized here so a new instance starts with an empty, non-null list.
   */
  private List<ComponentData> componentDatas = new ArrayList<>();
}
