/*
 * Signals an LDAP bind failure under the ERR_BIND_LDAP result code.
 */
package com.huawei.bigdata.om.acs.security.acs.common.exception;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;

/**
 * 绑定错误异常
 */
public class BindLdapException extends CommonException {
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /**
   * 构造方法
   */
  public BindLdapException() {
    super(ResultEnum.ERR_BIND_LDAP);
  }

  /**
   * 构造方法
   * 
   * @param message 异常信息
   */
  public BindLdapException(String message) {
    // The code stays ERR_BIND_LDAP, but the caller's message replaces the enum's description.
    super(ResultEnum.ERR_BIND_LDAP.getResultCode(), message);
  }

}
