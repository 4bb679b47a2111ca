/*
 * Request to create instances by pairing role models with host models, with a retry flag and an
 * optional logical cluster name. Roles and hosts are both marked required and start as empty
 * lists. retry defaults to false and logicClusterName to null. equals compares roles, hosts, retry
 * and logicClusterName in that order, and hashCode folds the same four fields in the same order,
 * so equal requests hash alike.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import com.huawei.bigdata.om.web.api.model.host.APIHostModel;
import com.huawei.bigdata.om.web.api.model.role.APIRoleModel;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIInstancesCreateRequest {
    @ApiModelProperty(value = "角色列表", required = true)
    private List<APIRoleModel> roles = new ArrayList<>();

    @ApiModelProperty(value = "节点列表", required = true)
    private List<APIHostModel> hosts = new ArrayList<>();

    @ApiModelProperty("是否为重试操作，默认为false")
    private boolean retry = false;

    @ApiModelProperty("逻辑集群名称")
    private String logicClusterName;

    public List<APIRoleModel> getRoles() {
        return this.roles;
    }

    public List<APIHostModel> getHosts() {
        return this.hosts;
    }

    public boolean isRetry() {
        return this.retry;
    }

    public String getLogicClusterName() {
        return this.logicClusterName;
    }

    public void setRoles(List<APIRoleModel> roles) {
        this.roles = roles;
    }

    public void setHosts(List<APIHostModel> hosts) {
        this.hosts = hosts;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void setLogicClusterName(String logicClusterName) {
        this.logicClusterName = logicClusterName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIInstancesCreateRequest)) {
            return false;
        }
        APIInstancesCreateRequest other = (APIInstancesCreateRequest) o;
        // Checking canEqual on the other object keeps equality symmetric if a subclass overrides
        // canEqual to exclude this type.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$roles = getRoles();
        Object other$roles = other.getRoles();
        if (this$roles == null ? other$roles != null : !this$roles.equals(other$roles)) {
            return false;
        }
        Object this$hosts = getHosts();
        Object other$hosts = other.getHosts();
        if (this$hosts == null ? other$hosts != null : !this$hosts.equals(other$hosts)) {
            return false;
        }
        if (isRetry() != other.isRetry()) {
            return false;
        }
        Object this$logicClusterName = getLogicClusterName();
        Object other$logicClusterName = other.getLogicClusterName();
        if (this$logicClusterName == null ? other$logicClusterName != null
                : !this$logicClusterName.equals(other$logicClusterName)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIInstancesCreateRequest;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $roles = getRoles();
        result = result * PRIME + ($roles == null ? 43 : $roles.hashCode());
        Object $hosts = getHosts();
        result = result * PRIME + ($hosts == null ? 43 : $hosts.hashCode());
        // The two boolean states map to different primes, 79 for true and 97 for false, so
        // flipping retry changes the hash.
        result = result * PRIME + (isRetry() ? 79 : 97);
        Object $logicClusterName = getLogicClusterName();
        // Default request: empty roles give 59+1 = 60, empty hosts give 60*59+1 = 3541, retry
        // false gives 3541*59+97 = 209016, and the null cluster name gives 209016*59+43 =
        // 12331987.
        result = result * PRIME + ($logicClusterName == null ? 43 : $logicClusterName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The output embeds the lists' own toString text, so its length grows with the number of
        // roles and hosts.
        return "APIInstancesCreateRequest(roles=" + getRoles() + ", hosts=" + getHosts() + ", retry=" + isRetry()
                + ", logicClusterName=" + getLogicClusterName() + ")";
    }
}
