/*
 * Uninstall request that names the packs to remove and states whether the removal is part of an
 * upgrade. Lombok supplies the accessors.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack.request;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 卸载包请求参数
 * @see UninstallPackRequest
 */
@XmlRootElement(name = "uninstallPackRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class UninstallPackRequest {

  @XmlElement(name = "packNames")
  private List<String> packNames;

  /**
   * This is a primitive boolean, so it reads as false when the element is absent.
   */
  @XmlElement(name = "upgradeMode")
  private boolean upgradeMode;

}
