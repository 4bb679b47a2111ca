/*
 * Fixed table of cluster operation error codes. Each constant pairs a numeric code with an English
 * message, which are read back through getValue and getDesc.
 */
package com.huawei.bigdata.executor.service.beans;

/**
 * 大数据接口错误码类
 */
@Deprecated
public enum ClusterErrorCode {
  /**
   * 获取响应异常
   */
  GET_RESPONSE_FAILURE(1001, "Get response failed"), TASKID_NOTEXIST_FAILURE(1002, "The task id is not exist"), INIT_ECS_FAILURE(1003,
      "Init ECS failed"), MOUNT_DISK_FAILURE(1004, "Mount disk failed"), RECONFIG_KNOX_AND_EXECUTOR_FAILURE(1016,
      "Reconfig knox and executor failed"), INSTALL_MANAGER_FAILURE(1005, "Install Manager failed"), INSTALL_CLUSTER_FAILURE(
          1006, "Install cluster failed"), NETWORK_FAILURE(1007, "Failed to connect to the server. " +
              "Please check the network connection or parameter settings"), START_CLUSTER_FAILURE(1008,
                  "Failed to start cluster"), CONNECT_CONTROLLER_FAILURE(1009, "Failed to connect to the server"), ADD_NODES_FAILURE(
                      1010, "Add nodes failed"), CONFIG_CLIENT_FAILURE(1011, "Config cluster client failed"), CONFIG_ENV_FAILURE(
                          1012, "Config environment failed"), PARAMETER_IS_EMPTY(1013, "The parameter is empty."), PARAMETER_IS_ILLEGAL(
                              1014, "The parameter is illegal."), JOBID_IS_EMPTY(1015, "Jobid is empty"), OTHER_ERRORCODE(
                                  -1, "");

  /**
   * 错误代码
   */
  private int value;
  /**
   * 错误码描述
   */
  private String desc;

  /**
   * Codes are not in declaration order: RECONFIG_KNOX_AND_EXECUTOR_FAILURE (1016) sits between
   * 1004 and 1005, so ordinal() cannot stand in for getValue(). Every constant's code is distinct.
   */
  ClusterErrorCode(int value, String desc) {
    this.value = value;
    this.desc = desc;
  }

  /**
   * Returns the numeric code, for example 1007 for NETWORK_FAILURE and -1 for OTHER_ERRORCODE.
   */
  public int getValue() {
    return value;
  }

  /**
   * Returns the message text paired with the code.
   */
  public String getDesc() {
    return desc;
  }
}
