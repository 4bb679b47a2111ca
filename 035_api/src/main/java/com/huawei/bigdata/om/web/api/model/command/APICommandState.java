/*
 * Lists the overall states a command can report, including aborting and partial success.
 */
package com.huawei.bigdata.om.web.api.model.command;

public enum APICommandState {
  INPROGRESS,
  SUCCESS,
  FAILED,
  SUCCESS_WITH_FLAW,
  ABORTING,
  ABORTED
}
