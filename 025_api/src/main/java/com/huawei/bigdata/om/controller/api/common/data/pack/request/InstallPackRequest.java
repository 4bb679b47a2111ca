/*
 * Install request rooted at packInfo that gives the pack file paths plus the target OS type and
 * CPU type. Lombok supplies the accessors.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack.request;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 安装包信息请求类
 * @see InstallPackRequest
 *
 */
@XmlRootElement(name = "packInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class InstallPackRequest {

  /**
   * No wrapper is declared, so each path appears as its own packagePaths element.
   */
  @XmlElement(name = "packagePaths")
  private List<String> packagePaths;

  @XmlElement(name = "osType")
  String osType;

  @XmlElement(name = "cpuType")
  String cpuType;
}
