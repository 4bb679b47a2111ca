/*
 * Holds Kerberos settings for the web API as a plain data object: three timeouts, a retry count,
 * three port numbers and a list of LDAP administrator names. Each field has its own getter and
 * setter. equals, hashCode and toString all read through the getters, so all eight fields take
 * part in equality and in the hash. Only the list can be null, and the constructor starts it as an
 * empty list.
 */
package com.huawei.bigdata.om.web.api.model.oms;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：krb5配置
 */
public class APIOkerberosConfig {
    /**
     * The annotation only describes the field for API model documentation. Nothing in this class
     * checks the required flag or the stated ranges.
     */
    @ApiModelProperty(value = "连接kdc的超时时间（毫秒）", required = true)
    private int kdcTimeOut;

    @ApiModelProperty(value = "LDAP等待超时时间（毫秒）", required = true)
    private int ldapOptionTimeout;

    @ApiModelProperty(value = "LDAP查询超时时间（毫秒）", required = true)
    private int ldapSearchTimeout;

    @ApiModelProperty(value = "连接kdc重试次数（1~10）", required = true)
    private int maxRetries;

    @ApiModelProperty(value = "kadmin的端口", required = true)
    private int kadminPort;

    @ApiModelProperty(value = "kdc的端口", required = true)
    private int kdcPorts;

    @ApiModelProperty(value = "用于侦听kpasswd连接的端口", required = true)
    private int kpasswdPort;

    @ApiModelProperty("需要重置的ldap管理员名列表")
    private List<String> ldapUsers;

    public APIOkerberosConfig() {
        // Because the list starts empty, a fresh object prints and compares with ldapUsers=[]
        // rather than null. setLdapUsers can still store null.
        this.ldapUsers = new ArrayList<>();
    }

    public int getKdcTimeOut() {
        return kdcTimeOut;
    }

    public int getLdapOptionTimeout() {
        return ldapOptionTimeout;
    }

    public int getLdapSearchTimeout() {
        return ldapSearchTimeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getKadminPort() {
        return kadminPort;
    }

    public int getKdcPorts() {
        return kdcPorts;
    }

    public int getKpasswdPort() {
        return kpasswdPort;
    }

    public List<String> getLdapUsers() {
        // Returns the stored list itself, so changes made through it alter this object and its
        // hashCode.
        return ldapUsers;
    }

    public void setKdcTimeOut(int kdcTimeOut) {
        this.kdcTimeOut = kdcTimeOut;
    }

    public void setLdapOptionTimeout(int ldapOptionTimeout) {
        this.ldapOptionTimeout = ldapOptionTimeout;
    }

    public void setLdapSearchTimeout(int ldapSearchTimeout) {
        this.ldapSearchTimeout = ldapSearchTimeout;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setKadminPort(int kadminPort) {
        this.kadminPort = kadminPort;
    }

    public void setKdcPorts(int kdcPorts) {
        this.kdcPorts = kdcPorts;
    }

    public void setKpasswdPort(int kpasswdPort) {
        this.kpasswdPort = kpasswdPort;
    }

    public void setLdapUsers(List<String> ldapUsers) {
        this.ldapUsers = ldapUsers;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false here.
        if (!(o instanceof APIOkerberosConfig)) return false;
        final APIOkerberosConfig other = (APIOkerberosConfig) o;
        // Asking the other object's canEqual keeps equality symmetric if a subclass overrides
        // canEqual to refuse plain instances.
        if (!other.canEqual((Object) this)) return false;
        if (this.getKdcTimeOut() != other.getKdcTimeOut()) return false;
        if (this.getLdapOptionTimeout() != other.getLdapOptionTimeout()) return false;
        if (this.getLdapSearchTimeout() != other.getLdapSearchTimeout()) return false;
        if (this.getMaxRetries() != other.getMaxRetries()) return false;
        if (this.getKadminPort() != other.getKadminPort()) return false;
        if (this.getKdcPorts() != other.getKdcPorts()) return false;
        if (this.getKpasswdPort() != other.getKpasswdPort()) return false;
        final Object this$ldapUsers = this.getLdapUsers();
        final Object other$ldapUsers = other.getLdapUsers();
        // Two null lists count as equal, but a null list and an empty list do not.
        if (this$ldapUsers == null ? other$ldapUsers != null : !this$ldapUsers.equals(other$ldapUsers)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof APIOkerberosConfig;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Each step multiplies the running value by 59 and adds the next field. Int overflow wraps
        // silently, which only scatters the hash.
        result = result * PRIME + this.getKdcTimeOut();
        result = result * PRIME + this.getLdapOptionTimeout();
        result = result * PRIME + this.getLdapSearchTimeout();
        result = result * PRIME + this.getMaxRetries();
        result = result * PRIME + this.getKadminPort();
        result = result * PRIME + this.getKdcPorts();
        result = result * PRIME + this.getKpasswdPort();
        final Object $ldapUsers = this.getLdapUsers();
        // A null list adds 43, while an empty list adds its own hash of 1.
        result = result * PRIME + ($ldapUsers == null ? 43 : $ldapUsers.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIOkerberosConfig(kdcTimeOut=" + this.getKdcTimeOut() + ", ldapOptionTimeout=" + this.getLdapOptionTimeout() + ", ldapSearchTimeout=" + this.getLdapSearchTimeout() + ", maxRetries=" + this.getMaxRetries() + ", kadminPort=" + this.getKadminPort() + ", kdcPorts=" + this.getKdcPorts() + ", kpasswdPort=" + this.getKpasswdPort() + ", ldapUsers=" + this.getLdapUsers() + ")";
    }
}
