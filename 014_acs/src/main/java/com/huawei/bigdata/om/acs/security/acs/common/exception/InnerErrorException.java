/*
 * Signals an internal failure under ERR_INNER_ERR; CommonService throws it for a missing or
 * blank-named service and for a start before init.
 */
package com.huawei.bigdata.om.acs.security.acs.common.exception;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;

/**
 * 内部错误异常
 */
public class InnerErrorException extends CommonException {
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = -1L;

  /**
   * 构造方法
   */
  public InnerErrorException() {
    super(ResultEnum.ERR_INNER_ERR);
  }

  /**
   * 构造方法
   * 
   * @param message 异常信息
   */
  public InnerErrorException(String message) {
    // Uses the same code as the no-arg form, with the caller's text as the description.
    super(ResultEnum.ERR_INNER_ERR.getResultCode(), message);
  }

}
