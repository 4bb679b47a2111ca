package com.huawei.bigdata.om.web.constant;

/**
 * Illegal Parameter Exception, the format of the parameter is incorrect.
 */
public class IllegalParameterException extends Exception {
  /**
   * Fixed so serialized instances stay readable; changing it makes older serialized forms fail to
   * deserialize.
   */
  private static final long serialVersionUID = -8278576018287506577L;

  public IllegalParameterException() {
    super();
  }

  public IllegalParameterException(String s) {
    super(s);
  }

  public IllegalParameterException(String message, Exception e) {
    super(message, e);
  }
}
