/*
 * ProtectData's protectDataPattern field holds one of these two constants.
 */
package com.huawei.bigdata.om.disaster.api.model.data;

/**
 * 按模式匹配
 */
public enum ProtectDataPattern {
  EXPRESSION, FULL
}
