/*
 * Request to uninstall patch packs, rooted at uninstallPatchPackRequest, that carries only their
 * names. Lombok supplies the accessors, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack.request;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 卸载补丁包请求参数
 * @see UninstallPatchPackRequest
 *
 */
@XmlRootElement(name = "uninstallPatchPackRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class UninstallPatchPackRequest {

  /**
   * With no wrapper, each name is written as a separate packNames element.
   */
  @XmlElement(name = "packNames")
  private List<String> packNames;

}
