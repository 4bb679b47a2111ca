/*
 * Signals bad input under ERR_INVALID_PARAM; CompositeService.addService throws it for a null
 * service or a blank name.
 */
package com.huawei.bigdata.om.acs.security.acs.common.exception;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;

/**
 * 参数错误异常
 */
public class InvalidParameterException extends CommonException {
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = -1L;

  /**
   * 构造方法
   */
  public InvalidParameterException() {
    super(ResultEnum.ERR_INVALID_PARAM);
  }

  /**
   * 构造方法
   * 
   * @param message 异常信息
   */
  public InvalidParameterException(String message) {
    // Replaces only the description; the code is still ERR_INVALID_PARAM.
    super(ResultEnum.ERR_INVALID_PARAM.getResultCode(), message);
  }

}
