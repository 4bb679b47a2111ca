package com.huawei.bigdata.om.common.utils;

/**
 *注册认证用常量
 */
public interface Constants {

    /**
     * Kerberos登录使用
     *
     */
    String KERBEROS_LOGIN_MODULE_NAME = "com.sun.security.auth.module.Krb5LoginModule";

    /**
     * 配置项目
     *
     */
    String PWD_CONFIG_NAME = "use_passwd";
    
    /**
     * Kerberos keytab 配置项
     */
    String KEYTAB_KERBEROS_CONFIG_NAME = "use_kerberos_keytab";
}
