/*
 * Request body, rooted at packsToBeCheck, that lists the file paths of the packs to check for
 * compatibility. Lombok supplies the accessors, equals, hashCode and toString.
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
 * 安装包兼容性检查请求参数类
 * @see CheckCompatRequest
 *
 */
@XmlRootElement(name = "packsToBeCheck")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class CheckCompatRequest {

  /**
   * Each path is written as a path element inside a single packPathList wrapper.
   */
  @XmlElementWrapper(name = "packPathList")
  @XmlElement(name = "path")
  private List<String> packPathList;

}
