/*
 * Holds the LDAP server port and the list of LDAP administrator names for the web API. Equality,
 * hashing and text output are built from those two fields through their getters.
 */
package com.huawei.bigdata.om.web.api.model.oms;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：ldap配置
 */
public class APIOldapConfig {
    @ApiModelProperty(value = "LDAP服务端口", required = true)
    private int ldapServerPort;

    @ApiModelProperty("需要重置的ldap管理员名列表")
    private List<String> ldapUsers;

    public APIOldapConfig() {
        // The list starts empty, not null. setLdapUsers may still store null, and equals and
        // hashCode both handle that case.
        this.ldapUsers = new ArrayList<>();
    }

    public int getLdapServerPort() {
        return ldapServerPort;
    }

    public List<String> getLdapUsers() {
        return ldapUsers;
    }

    public void setLdapServerPort(int ldapServerPort) {
        this.ldapServerPort = ldapServerPort;
    }

    public void setLdapUsers(List<String> ldapUsers) {
        this.ldapUsers = ldapUsers;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof APIOldapConfig)) return false;
        final APIOldapConfig other = (APIOldapConfig) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getLdapServerPort() != other.getLdapServerPort()) return false;
        final Object this$ldapUsers = this.getLdapUsers();
        final Object other$ldapUsers = other.getLdapUsers();
        // A null list matches only another null list, and non-null lists compare element by
        // element.
        if (this$ldapUsers == null ? other$ldapUsers != null : !this$ldapUsers.equals(other$ldapUsers)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof APIOldapConfig;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Example: port 10 with an empty list gives 1*59+10 = 69, then 69*59+1 = 4072, because an
        // empty list hashes to 1.
        result = result * PRIME + this.getLdapServerPort();
        final Object $ldapUsers = this.getLdapUsers();
        result = result * PRIME + ($ldapUsers == null ? 43 : $ldapUsers.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, so a null list shows as null and an empty one
        // as [].
        return "APIOldapConfig(ldapServerPort=" + this.getLdapServerPort() + ", ldapUsers=" + this.getLdapUsers() + ")";
    }
}
