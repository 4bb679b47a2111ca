/*
 * Base checked exception that pairs a numeric error code with a description, set either directly
 * or from a ResultEnum entry; toString shows both.
 */
package com.huawei.bigdata.om.acs.security.acs.common.exception;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;

/**
 * An exception contains a code of error and string of message.
 */
public class CommonException extends Exception {
  private static final long serialVersionUID = -1L;

  private int errorCode;

  /**
   * This is kept apart from Throwable's message, which stays null here, so getMessage() shows
   * nothing; read getDescription() or toString() instead.
   */
  private String description;

  /**
   * Leaves errorCode at 0 and description null.
   */
  public CommonException() {
  }

  public CommonException(int errorCode, String description) {

    this.errorCode = errorCode;
    this.description = description;
  }

  public CommonException(ResultEnum resultEnum) {
    // Fails fast so that no exception is built with an undefined code.
    if (resultEnum == null) {
      throw new IllegalArgumentException("param resultEnum is null.");
    }

    this.errorCode = resultEnum.getResultCode();
    this.description = resultEnum.getResultDesc();
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    // For the no-arg form this yields "error code:0, description:null".
    StringBuilder strBuilder = new StringBuilder();
    strBuilder.append("error code:").append(this.errorCode).append(", description:")
        .append(this.description);
    return strBuilder.toString();
  }

}
