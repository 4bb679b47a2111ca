/*
 * Categories that an asynchronous task reports from getTaskOptionType.
 */
package com.huawei.bigdata.executor.service.task;

public enum TaskOptionType {

  INSTALL,

  EXTENSION,

  BOOTSTRAP,

  UNKNOWN,

  CONFIGURATION,

  MODIFY_RESOURCE_POOL;

}
