/*
 * Three protection states, CREATING, ENABLE and DISABLE, in that order.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

public enum ProtectEnable {
  CREATING,
  ENABLE,
  DISABLE;
}
