/*
 * Top-level XML document, rooted at packInfoList, that holds groups of packs. Each group is a
 * Packs object, which in turn holds PackInfo entries.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 安装包信息实体类
 * @see PackInfoList
 *
 */
@XmlRootElement(name = "packInfoList")
@XmlAccessorType(XmlAccessType.FIELD)
public class PackInfoList {

  /**
   * Starts as an empty list, so the getter returns a list rather than null unless the setter
   * replaces it with null. Each item is written as a packs element.
   */
  @XmlElement(name = "packs")
  private List<Packs> packInfoList = new ArrayList<Packs>();

  public List<Packs> getPackInfoList() {
    return packInfoList;
  }

  public void setPackInfoList(List<Packs> packInfoList) {
    this.packInfoList = packInfoList;
  }
}
