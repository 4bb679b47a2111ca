/*
 * Enumerates three process states, with UNKNOWN beside started and stopped.
 */
package com.huawei.bigdata.om.web.api.model.command;

public enum ApiProcessStatus {
  STARTED,
  STOPPED,
  UNKNOWN
}
