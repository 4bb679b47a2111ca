package com.huawei.bigdata.om.controller.api.common.data.online;

/**
 * 联机/脱机升级类型枚举
 * @see OnlineType
 *
 */
public enum OnlineType {

  /**
   * 联机
   */
  ONLINE,

  /**
   * 脱机
   */
  NORMAL
}
