package com.huawei.bigdata.om.controller.api.common.backup.rpc;

import org.apache.thrift.TEnum;

/**
 * 数据恢复结果码
 */
public enum ResultCode implements TEnum {
  /**
   * The integers 0 to 4 are the wire values and must stay fixed.
   */
  RUNNING(0),
  SUCCESS(1),
  STOPPED(2),
  TIMEOUT(3),
  FAILURE(4);

  private final int value;

  private ResultCode(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find a the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static ResultCode findByValue(int value) { 
    switch (value) {
      case 0:
        return RUNNING;
      case 1:
        return SUCCESS;
      case 2:
        return STOPPED;
      case 3:
        return TIMEOUT;
      case 4:
        return FAILURE;
      default:
        // A value outside 0 to 4 gives null, not an exception.
        return null;
    }
  }
}
