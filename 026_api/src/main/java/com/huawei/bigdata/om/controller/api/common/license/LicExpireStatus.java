package com.huawei.bigdata.om.controller.api.common.license;

/**
 * License granted to express the information of expiration status
 */
public enum LicExpireStatus {
  /**
   * Not expired.
   */
  NOT_EXPIRE,
  
  /**
   * Nearly expired.
   */
  ABOUT_EXPIRE,
  
  /**
   * In grace period.
   */
  GRACE_PERIOD,
  
  /**
   * Expired.
   */
  EXPIRED;
  
}
