/*
 * Wraps a list of PackInfo entries under a packs root, and PackInfoList holds several of these
 * groups.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "packs")
@XmlAccessorType(XmlAccessType.FIELD)
public class Packs {

  /**
   * 包信息实体集合
   */
  @XmlElement(name = "packInfo")
  private List<PackInfo> packList;

  /**
   * Returns the stored list itself, which stays null unless it is set or filled by unmarshalling
   * at least one packInfo element.
   */
  public List<PackInfo> getPackList() {
    return packList;
  }

  public void setPackList(List<PackInfo> packList) {
    this.packList = packList;
  }
}
