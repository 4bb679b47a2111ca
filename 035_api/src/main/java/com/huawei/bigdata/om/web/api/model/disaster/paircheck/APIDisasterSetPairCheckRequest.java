/*
 * Carries a pair-check request: the services to check, the peer cluster id, and the manager
 * address, user name and password of the disaster cluster. equals and hashCode cover all five
 * fields, password included, while toString prints every field but hides the password.
 */
package com.huawei.bigdata.om.web.api.model.disaster.paircheck;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIDisasterSetPairCheckRequest {

    @ApiModelProperty("服务列表")
    private List<APIDisasterSetPairCheckService> services = new ArrayList<>();

    @ApiModelProperty("对端集群ID")
    private int peerClusterId;

    @ApiModelProperty("容灾集群Manager IP地址")
    private String disasterClusterIP;

    @ApiModelProperty("容灾集群容灾管理用户名称")
    private String disasterClusterUser;

    @ApiModelProperty("容灾集群容灾管理用户密码")
    private String disasterClusterPwd;

    public List<APIDisasterSetPairCheckService> getServices() {
        return services;
    }

    public int getPeerClusterId() {
        return peerClusterId;
    }

    public String getDisasterClusterIP() {
        return disasterClusterIP;
    }

    public String getDisasterClusterUser() {
        return disasterClusterUser;
    }

    public String getDisasterClusterPwd() {
        return disasterClusterPwd;
    }

    /**
     * Stores the reference as given, so null is allowed. equals and hashCode treat null as its own
     * value, and toString prints it as null.
     */
    public void setServices(List<APIDisasterSetPairCheckService> services) {
        this.services = services;
    }

    public void setPeerClusterId(int peerClusterId) {
        this.peerClusterId = peerClusterId;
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

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof APIDisasterSetPairCheckRequest)) return false;
        final APIDisasterSetPairCheckRequest other = (APIDisasterSetPairCheckRequest) o;
        // Checked on the other object so that equality stays symmetric if a subclass overrides
        // canEqual.
        if (!other.canEqual((Object) this)) return false;
        final Object this$services = this.getServices();
        final Object other$services = other.getServices();
        // Compares the service lists element by element in order, using each service's own
        // field-by-field equals.
        if (this$services == null ? other$services != null : !this$services.equals(other$services)) return false;
        // The id is a primitive, so it is compared directly with no null check.
        if (this.getPeerClusterId() != other.getPeerClusterId()) return false;
        final Object this$disasterClusterIP = this.getDisasterClusterIP();
        final Object other$disasterClusterIP = other.getDisasterClusterIP();
        if (this$disasterClusterIP == null ? other$disasterClusterIP != null : !this$disasterClusterIP.equals(other$disasterClusterIP))
            return false;
        final Object this$disasterClusterUser = this.getDisasterClusterUser();
        final Object other$disasterClusterUser = other.getDisasterClusterUser();
        if (this$disasterClusterUser == null ? other$disasterClusterUser != null : !this$disasterClusterUser.equals(other$disasterClusterUser))
            return false;
        final Object this$disasterClusterPwd = this.getDisasterClusterPwd();
        final Object other$disasterClusterPwd = other.getDisasterClusterPwd();
        if (this$disasterClusterPwd == null ? other$disasterClusterPwd != null : !this$disasterClusterPwd.equals(other$disasterClusterPwd))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof APIDisasterSetPairCheckRequest;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $services = this.getServices();
        // Folding starts with the list hash, which is 1 for an empty list. A default request gives
        // 1*59+1=60, then 60*59+0=3540 after the id, and each null string after that adds 43
        // following the next multiply by 59.
        result = result * PRIME + ($services == null ? 43 : $services.hashCode());
        result = result * PRIME + this.getPeerClusterId();
        final Object $disasterClusterIP = this.getDisasterClusterIP();
        result = result * PRIME + ($disasterClusterIP == null ? 43 : $disasterClusterIP.hashCode());
        final Object $disasterClusterUser = this.getDisasterClusterUser();
        result = result * PRIME + ($disasterClusterUser == null ? 43 : $disasterClusterUser.hashCode());
        final Object $disasterClusterPwd = this.getDisasterClusterPwd();
        result = result * PRIME + ($disasterClusterPwd == null ? 43 : $disasterClusterPwd.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, each as its raw value except the password, which is masked.
        return "APIDisasterSetPairCheckRequest(services=" + this.getServices() + ", peerClusterId=" + this.getPeerClusterId() + ", " +
                "disasterClusterIP=" + this.getDisasterClusterIP() + ", disasterClusterUser=" + this.getDisasterClusterUser() + ", disasterClusterPwd=******)";
    }
}
