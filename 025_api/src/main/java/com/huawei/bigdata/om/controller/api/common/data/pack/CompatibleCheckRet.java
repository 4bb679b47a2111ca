/*
 * Holds the result of a pack compatibility check as an XML document rooted at compatibleCheckRet.
 * JAXB binds the fields directly, and Lombok supplies the accessors, equals, hashCode and
 * toString.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 兼容性检查结果实体类
 * @see CompatibleCheckRet
 *
 */
@XmlRootElement(name = "compatibleCheckRet")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class CompatibleCheckRet {

  @XmlElement(name = "status")
  private String status;

  /**
   * Each name is written as a compatiblePack element inside one compatiblePacks wrapper, and
   * noneCompatiblePacks below follows the same layout.
   */
  @XmlElementWrapper(name = "compatiblePacks")
  @XmlElement(name = "compatiblePack", required = false)
  private List<String> compatiblePacks;

  @XmlElementWrapper(name = "noneCompatiblePacks")
  @XmlElement(name = "noneCompatiblePack", required = false)
  private List<String> noneCompatiblePacks;

}
