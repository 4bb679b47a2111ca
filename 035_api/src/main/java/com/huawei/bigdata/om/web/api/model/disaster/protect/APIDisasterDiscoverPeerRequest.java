/*
 * Carries the address and credentials needed to pair with a peer. These are the disaster cluster's
 * manager IP plus a user name and password for each of the disaster cluster and the master
 * cluster. All five fields are nullable strings that equals and hashCode handle alike, and both
 * methods use the real password values. toString is the one method that treats passwords
 * differently: it routes them through maskPwd, so the printed form shows a fixed mask instead of
 * the password.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;

public class APIDisasterDiscoverPeerRequest {
    @ApiModelProperty("容灾集群Manager IP地址")
    private String disasterClusterIP;
    @ApiModelProperty("容灾集群容灾管理用户名称")
    private String disasterClusterUser;
    /**
     * Stored exactly as given, like the master password below; only toString replaces the value
     * with a mask.
     */
    @ApiModelProperty("容灾集群容灾管理用户密码")
    private String disasterClusterPwd;
    @ApiModelProperty("主集群容灾管理用户名称")
    private String masterClusterUser;
    @ApiModelProperty("主集群容灾管理用户密码")
    private String masterClusterPwd;

    public String getDisasterClusterIP() {
        return this.disasterClusterIP;
    }

    public String getDisasterClusterUser() {
        return this.disasterClusterUser;
    }

    public String getDisasterClusterPwd() {
        return this.disasterClusterPwd;
    }

    public String getMasterClusterUser() {
        return this.masterClusterUser;
    }

    public String getMasterClusterPwd() {
        return this.masterClusterPwd;
    }

    public void setDisasterClusterIP(String disasterClusterIP) {
        this.disasterClusterIP = disasterClusterIP;
    }

    public void setDisasterClusterUser(String disasterClusterUser) {
        this.disasterClusterUser = disasterClusterUser;
    }

    public void setDisasterClusterPwd(String disasterClusterPwd) {
        this.disasterClusterPwd = disasterClusterPwd;
    }

    public void setMasterClusterUser(String masterClusterUser) {
        this.masterClusterUser = masterClusterUser;
    }

    public void setMasterClusterPwd(String masterClusterPwd) {
        this.masterClusterPwd = masterClusterPwd;
    }

    /**
     * Compares all five strings in declaration order, with two nulls counting as equal and a null
     * against a non-null as unequal. The passwords take part, so two requests with the same users
     * but different passwords are unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIDisasterDiscoverPeerRequest)) {
            return false;
        }
        final APIDisasterDiscoverPeerRequest other = (APIDisasterDiscoverPeerRequest) o;
        // Lets a subclass that overrides canEqual refuse to equal a plain instance, so equals
        // stays symmetric.
        if (!other.canEqual((Object) this)) {
            return false;
        }
        final Object this$disasterClusterIP = this.getDisasterClusterIP();
        final Object other$disasterClusterIP = other.getDisasterClusterIP();
        if (this$disasterClusterIP == null ? other$disasterClusterIP != null
                : !this$disasterClusterIP.equals(other$disasterClusterIP)) {
            return false;
        }
        final Object this$disasterClusterUser = this.getDisasterClusterUser();
        final Object other$disasterClusterUser = other.getDisasterClusterUser();
        if (this$disasterClusterUser == null ? other$disasterClusterUser != null
                : !this$disasterClusterUser.equals(other$disasterClusterUser)) {
            return false;
        }
        final Object this$disasterClusterPwd = this.getDisasterClusterPwd();
        final Object other$disasterClusterPwd = other.getDisasterClusterPwd();
        if (this$disasterClusterPwd == null ? other$disasterClusterPwd != null
                : !this$disasterClusterPwd.equals(other$disasterClusterPwd)) {
            return false;
        }
        final Object this$masterClusterUser = this.getMasterClusterUser();
        final Object other$masterClusterUser = other.getMasterClusterUser();
        if (this$masterClusterUser == null ? other$masterClusterUser != null
                : !this$masterClusterUser.equals(other$masterClusterUser)) {
            return false;
        }
        final Object this$masterClusterPwd = this.getMasterClusterPwd();
        final Object other$masterClusterPwd = other.getMasterClusterPwd();
        if (this$masterClusterPwd == null ? other$masterClusterPwd != null
                : !this$masterClusterPwd.equals(other$masterClusterPwd)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof APIDisasterDiscoverPeerRequest;
    }

    /**
     * Returns null for a null password, so toString still shows that none was supplied. Any other
     * value becomes six asterisks, so the output reveals neither the content nor the length.
     */
    private static String maskPwd(String pwd) {
        return pwd == null ? null : "******";
    }

    /**
     * Uses the same fold as the other request classes, in the same field order as equals, with 43
     * for each null. With all five fields null the steps run 102, 6061, 357642, 21100921 and
     * finally 1244954382, which still fits in an int.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $disasterClusterIP = this.getDisasterClusterIP();
        result = result * PRIME + ($disasterClusterIP == null ? 43 : $disasterClusterIP.hashCode());
        final Object $disasterClusterUser = this.getDisasterClusterUser();
        result = result * PRIME + ($disasterClusterUser == null ? 43 : $disasterClusterUser.hashCode());
        final Object $disasterClusterPwd = this.getDisasterClusterPwd();
        result = result * PRIME + ($disasterClusterPwd == null ? 43 : $disasterClusterPwd.hashCode());
        final Object $masterClusterUser = this.getMasterClusterUser();
        result = result * PRIME + ($masterClusterUser == null ? 43 : $masterClusterUser.hashCode());
        final Object $masterClusterPwd = this.getMasterClusterPwd();
        result = result * PRIME + ($masterClusterPwd == null ? 43 : $masterClusterPwd.hashCode());
        return result;
    }

    /**
     * Prints the IP and the user names as they are, and each password as the result of maskPwd. A
     * log line therefore tells whether a password was present but never what it was.
     */
    @Override
    public String toString() {
        return "APIDisasterDiscoverPeerRequest(disasterClusterIP=" + this.getDisasterClusterIP() +
                ", disasterClusterUser=" +
                this.getDisasterClusterUser() + ", disasterClusterPwd=" + maskPwd(this.getDisasterClusterPwd())
                + ", masterClusterUser=" + this.getMasterClusterUser() + ", masterClusterPwd="
                + maskPwd(this.getMasterClusterPwd()) + ")";
    }
}
