package com.huawei.bigdata.om.controller.api.common.backup.rpc;

import org.apache.thrift.TEnum;

/**
 * 数据恢复类型
 */
public enum RecoveryType implements TEnum {
  /**
   * The integers are the wire values. Renumbering breaks existing peers.
   */
  SNAPSHOT_RECOVERY(0),
  FILE_RECOVERY(1);

  private final int value;

  private RecoveryType(int value) {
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
  public static RecoveryType findByValue(int value) { 
    switch (value) {
      case 0:
        return SNAPSHOT_RECOVERY;
      case 1:
        return FILE_RECOVERY;
      default:
        // An unknown value gives null, and callers must handle it.
        return null;
    }
  }
}
