/*
 * Lists the four supported authentication kinds; each constant carries a type string equal to its
 * own name.
 */
package com.huawei.bigdata.job.security;

/**
 * Authenticator Type.
 *
 */
public enum AuthenticatorType {
    KERBEROS("KERBEROS"), PASSWORD("PASSWORD"), NOAUTHENTICATOR("NOAUTHENTICATOR"), KEYTAB("KEYTAB");
    private String type;

    public String getType() {
        return type;
    }

    AuthenticatorType(String type) {
        this.type = type;
    }
}
