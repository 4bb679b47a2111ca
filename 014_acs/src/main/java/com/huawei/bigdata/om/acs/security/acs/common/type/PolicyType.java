/*
 * Names three security policies by LDAP DN and policy name, and rewrites the realm part of each DN
 * from configuration whenever the DN is read.
 */
package com.huawei.bigdata.om.acs.security.acs.common.type;

import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;

import org.apache.commons.lang3.StringUtils;

/**
 * 安全策略类型
 */
public enum PolicyType {

  /**
   * 默认使用情况的安全策略
   */
  USER_MACHINE("cn=default,cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com", "default"),

  /**
   * 机机账号使用情况的安全策略
   */
  MACHINE_MACHINE("cn=policym,cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com", "policym"),

  /**
   *  自动锁定策略
   */
  USER_PERMANENT_LOCK("cn=lockpolicy,cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com",
      "lockpolicy");

  // 安全策略DN
  private String policyDn;

  // 安全策略名
  private String policyName;

  /**
   * Each constant creates its own ACSConfiguration when the enum class is first loaded.
   */
  private ACSConfiguration conf = new ACSConfiguration();

  /**
   * @return the policyDn
   */
  public String getPolicyDn() {
    // Replaces every exact, case-sensitive "HADOOP.COM" on each call. With realm EXAMPLE.COM,
    // USER_MACHINE gives "cn=default,cn=EXAMPLE.COM,cn=krbcontainer,dc=hadoop,dc=com", and the
    // lowercase dc parts are left as they are.
    return StringUtils.replace(policyDn, "HADOOP.COM", conf.getDefaultRealm());
  }

  /**
   * @return the policyName
   */
  public String getPolicyName() {
    return policyName;
  }

  /**
   * 构造方法
   * 
   * @param policyDn
   * @param policyName
   */
  private PolicyType(String policyDn, String policyName) {
    this.policyDn = policyDn;
    this.policyName = policyName;
  }
}
