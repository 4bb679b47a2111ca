/*
 * Holds one user name string behind a plain getter and setter.
 */
package com.huawei.bigdata.om.web.security.iam;

public class IAMUser {

  private String queryUserName;

  public String getQueryUserName() {
    return queryUserName;
  }

  public void setQueryUserName(String queryUserName) {
    this.queryUserName = queryUserName;
  }

}
