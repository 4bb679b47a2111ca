/*
 * Lists one command step's states, adding PENDING and WARNING beyond the command states.
 */
package com.huawei.bigdata.om.web.api.model.command;

public enum APICommandStepState {
  PENDING,
  INPROGRESS,
  SUCCESS,
  FAILED,
  WARNING,
  ABORTING,
  ABORTED
}
