/*
 * Holds Kerberos login settings: a principal, paths to its keytab and krb5.conf files, and a
 * domain.
 */
package com.huawei.bigdata.om.disaster.api.model;

import lombok.Data;

@Data
public class AuthConfig {
    /**
     * 运行主体
     */
    private String principal;
    /**
     * keytab文件路径
     */
    private String keytabFile;
    /**
     * krb5.conf文件路径
     */
    private String krbFile;
    /**
     * 域名
     */
    private String domain;
}
