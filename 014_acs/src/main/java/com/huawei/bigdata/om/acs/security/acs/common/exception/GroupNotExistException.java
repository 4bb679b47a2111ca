/*
 * Signals a missing group under the ERR_GROUP_NOTEXIST result code.
 */
package com.huawei.bigdata.om.acs.security.acs.common.exception;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;

/**
 * 不存在错误
 */
public class GroupNotExistException extends CommonException {
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /**
   * 构造方法
   */
  public GroupNotExistException() {
    super(ResultEnum.ERR_GROUP_NOTEXIST);
  }

  /**
   * 构造方法
   * 
   * @param message 异常信息
   */
  public GroupNotExistException(String message) {
    // Only the description is swapped for the given message, so callers that branch on
    // getErrorCode see the same value from either constructor.
    super(ResultEnum.ERR_GROUP_NOTEXIST.getResultCode(), message);
  }
}
