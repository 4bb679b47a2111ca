/*
 * Holds one role name string, read and written through a plain getter and setter.
 */
package com.huawei.bigdata.om.web.security.iam;

public class IAMRoleUser {
  private String queryRoleName;

  public String getQueryRoleName() {
    return queryRoleName;
  }

  public void setQueryRoleName(String queryRoleName) {
    this.queryRoleName = queryRoleName;
  }
}
