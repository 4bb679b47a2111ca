package com.huawei.bigdata.om.controller.api.common.monitor;

import org.apache.thrift.TEnum;
import org.apache.thrift.annotation.Nullable;

/**
 * Thrift enum: getValue is the integer sent on the wire, so each number must stay fixed and match
 * the cases in findByValue.
 */
public enum MonitoringType implements TEnum {
    HTTP(0),
    JMX(1),
    SCRIPT(2),
    PID(3),
    NA(4),
    HTTPS(5);

    private final int value;

    private MonitoringType(int value) {
      this.value = value;
    }

    /**
     * Get the integer value of this enum value.
     */
    @Override
    public int getValue() {
      return value;
    }

    /**
     * Find the enum type by its integer value.
     * @return null if the value is not found.
     */
    @Nullable
    public static MonitoringType findByValue(int value) {
      switch (value) {
        case 0:
          return HTTP;
        case 1:
          return JMX;
        case 2:
          return SCRIPT;
        case 3:
          return PID;
        case 4:
          return NA;
        case 5:
          return HTTPS;
        default:
          // An unknown integer yields null rather than an exception, so callers must check the
          // result.
          return null;
      }
    }
  }
