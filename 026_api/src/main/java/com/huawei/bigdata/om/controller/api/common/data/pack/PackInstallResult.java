/*
 * Reports whether a pack install succeeded, together with an error message. Both values are filled
 * in through setters because the class has no constructor that takes arguments.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * 安装包安装结果实体类
 * @see PackInstallResult
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PackInstallResult {

  /**
   * 安装是否成功
   */
  private boolean isInstallSucc;

  /**
   * 错误信息
   */
  private String errorMsg;

  /**
   * Defaults to false as a primitive boolean. Because of field access, its XML element takes the
   * field name isInstallSucc.
   */
  public boolean isInstallSucc() {
    return isInstallSucc;
  }

  public void setInstallSucc(final boolean installSucc) {
    isInstallSucc = installSucc;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public void setErrorMsg(final String errorMsg) {
    this.errorMsg = errorMsg;
  }
}
