/*
 * Carries the filter's result into Shiro. The principal is the user name, and the credentials are
 * the X-Auth-Token value, empty for exempt or cached requests. getJson returns the auth service's
 * reply.
 */
package com.huawei.bigdata.knox;

import org.apache.shiro.authc.AuthenticationToken;

public class HWSToken implements AuthenticationToken {
  private String pkiToken;
  private String userName;
  private String json;

  public HWSToken(String userName, String pkiToken, String json) {
    this.userName = userName;
    this.pkiToken = pkiToken;
    this.json = json;
  }

  public String getJson() {
    return json;
  }

  @Override
  public Object getPrincipal() {
    return userName;
  }

  @Override
  public Object getCredentials() {
    return pkiToken;
  }

  @Override
  public String toString() {
    return "HWSToken [pkiToken=" + pkiToken + ", userName=" + userName + ", json=" + json + "]";
  }
}
