/*
 * Carries a pack activation request rooted at activatePack: the names of the source packs, the
 * names of the target packs and the action to perform. JAXB reads and writes the fields directly,
 * and Lombok adds the accessors, equals and hashCode.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack.request;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 包激活请求信息
 * @see ActivatePacksRequest
 *
 */
@XmlRootElement(name = "activatePack")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ActivatePacksRequest {

  /**
   * Both lists use pack as the item element name, so only the wrapper element, sourcePacks or
   * targetPacks, tells them apart in the XML.
   */
  @XmlElementWrapper(name = "sourcePacks")
  @XmlElement(name = "pack")
  private List<String> sourcePackNames;

  @XmlElementWrapper(name = "targetPacks")
  @XmlElement(name = "pack")
  private List<String> targetPackNames;

  @XmlElement(name = "actionType")
  private ActivatePackActionType actionType;

  /**
   * Because this method is written by hand, Lombok does not generate its own toString.
   */
  @Override
  public String toString() {
    return "ActivatePacksRequest [sourcePackNames=" + sourcePackNames + ", targetPackNames=" + targetPackNames + ", actionType=" + actionType + "]";
  }

  public ActivatePacksRequest() {
  }

  public ActivatePacksRequest(List<String> sourcePackNames, List<String> targetPackNames, ActivatePackActionType actionType) {
    this.sourcePackNames = sourcePackNames;
    this.targetPackNames = targetPackNames;
    this.actionType = actionType;
  }

}
