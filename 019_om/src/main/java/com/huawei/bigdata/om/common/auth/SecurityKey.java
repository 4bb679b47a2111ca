/*
 * Immutable value holding the four inputs of a Kerberos login: login context name, principal,
 * keytab path and krb5 configuration path. SecurityUtils uses it as the key of its subject cache,
 * so two keys built from equal strings address the same cached subject.
 */
package com.huawei.bigdata.om.common.auth;

import java.util.Objects;

/**
 * SecurityKey
 * this is a class for getting keytab path, principal name, name and kerberos conf path from SecurityUtils.
 *
 */
public class SecurityKey {
    private final String name;

    private final String principal;

    private final String keyTabPath;

    private final String krbConf;

    public SecurityKey(final String name, final String principal, final String keyTabPath, final String krbConf) {
        this.name = name;
        this.principal = principal;
        this.keyTabPath = keyTabPath;
        this.krbConf = krbConf;
    }

    public String getName() {
        return name;
    }

    public String getKeyTabPath() {
        return keyTabPath;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getKrbConf() {
        return krbConf;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SecurityKey cacheKey = (SecurityKey) o;
        // All four fields take part, compared with Objects.equals so null fields are allowed;
        // changing the field set here needs the same change in hashCode.
        return Objects.equals(name, cacheKey.name)
                && Objects.equals(keyTabPath, cacheKey.keyTabPath)
                && Objects.equals(principal, cacheKey.principal)
                && Objects.equals(krbConf, cacheKey.krbConf);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, keyTabPath, principal, krbConf);
    }

}
