/*
 * Fixed set of service identifiers, each mapped to the string that CompositeService uses as its
 * registry key when it looks services up.
 */
package com.huawei.bigdata.om.acs.security.acs.common.service;

/**
 * service name enum
 */
public enum ServiceName {
  // 服务主模块
  ACCOUNT_SERVICE_MAIN("AccountServiceMain"),
  // 用户服务
  USER_SERVICE("UserService"),
  // 用户组服务
  USERGROUP_SERVICE("UserGroupService"),
  // 用户组Xml文件处理服务
  USERGROUP_XML_SERVICE("UserGroupXmlService"),
  // 安全策略服务
  SECURITY_POLICY_SERVICE("SecurityPolicyService"),
  REST_SERVICE("RestService"),
  // api服务
  ACS_API_SERVICE_MODULE("AcsApiService"),
  KERBEROS_SERVICE("KerberosService"),
  // LDAP命令行
  LDAP_SERVICE("LdapService"),
  // 告警服务
  ACS_ALARM_SERVICE("AcsAlarmService"),
  // 用户角色服务
  USER_ROLE_SERVICE("UserRoleService"),
  // 用户组角色服务
  USER_GROUP_ROLE_SERVICE("UserGroupRoleService"),
  // 数据库管理
  DB_MANAGER_SERVICE("DBManagerService"),
  // 用户锁定服务
  USER_LOCK_SERVICE("UserLockService"),
  // 身份认证服务
  AUTHENTICATION_SERVICE("AuthenticationService"),
  // 身份认证服务（文件加载）
  AUTHENTICATION_XML_SERVICE("AuthenticationXmlService"),  
  // 身份认证服务（表单）
  AUTHENTICATION_XML_SERVICE_FORM("AuthenticationXmlServiceForForm"),
  // AD用户管理服务
  AD_USER_SERVICE("AdUserService")
  ; 

  private String serviceName;

  /**
   * This value must equal the registered service's getName(), or CompositeService.getService
   * returns null for that constant.
   */
  public String getServiceName() {
    return serviceName;
  }

  /**
   * 构造方法
   */
  private ServiceName(String serviceName) {
    this.serviceName = serviceName;
  }
}
