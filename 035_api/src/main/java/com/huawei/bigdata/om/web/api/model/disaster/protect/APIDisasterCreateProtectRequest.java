/*
 * Carries the body of a request that sets up disaster protection between a master cluster and a
 * disaster cluster. It holds a name, the two cluster descriptions, a list of service pairings and
 * two flags. It is a plain mutable bean with one getter and one setter per field. equals, hashCode
 * and toString all read every field through the getters, so a new field must be added to all three
 * for them to stay consistent. The ApiModelProperty annotations only describe each field in the
 * generated API documentation.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIDisasterCreateProtectRequest {
    @ApiModelProperty("容灾标识")
    private String disasterName;
    @ApiModelProperty("指定的主集群")
    private APIDisasterCluster masterCluster;
    @ApiModelProperty("指定的容灾集群")
    private APIDisasterCluster disasterCluster;
    @ApiModelProperty("服务配对列表")
    private List<APIDisasterServicePeer> services = new ArrayList<>();
    @ApiModelProperty("是否滚动重启")
    private boolean rollingRestart;
    /**
     * Defaults to false when the caller never sets it.
     */
    @ApiModelProperty("是否重试，仅用于UI重试场景")
    private boolean retry = false;

    public String getDisasterName() {
        return this.disasterName;
    }

    public APIDisasterCluster getMasterCluster() {
        return this.masterCluster;
    }

    public APIDisasterCluster getDisasterCluster() {
        return this.disasterCluster;
    }

    /**
     * Returns the stored list itself, so any change the caller makes shows up in this request and
     * in its equals and hashCode.
     */
    public List<APIDisasterServicePeer> getServices() {
        return this.services;
    }

    public boolean isRollingRestart() {
        return this.rollingRestart;
    }

    public boolean isRetry() {
        return this.retry;
    }

    public void setDisasterName(String disasterName) {
        this.disasterName = disasterName;
    }

    public void setMasterCluster(APIDisasterCluster masterCluster) {
        this.masterCluster = masterCluster;
    }

    public void setDisasterCluster(APIDisasterCluster disasterCluster) {
        this.disasterCluster = disasterCluster;
    }

    /**
     * Keeps the caller's list reference rather than a copy, and accepts null.
     */
    public void setServices(List<APIDisasterServicePeer> services) {
        this.services = services;
    }

    public void setRollingRestart(boolean rollingRestart) {
        this.rollingRestart = rollingRestart;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    /**
     * Two requests are equal only when every field matches. Object fields compare by their own
     * equals, with two nulls counting as equal, and the two booleans compare by value. The
     * services list uses List.equals, which is order-sensitive, so the same pairings in another
     * order make the requests unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIDisasterCreateProtectRequest)) {
            return false;
        }
        final APIDisasterCreateProtectRequest other = (APIDisasterCreateProtectRequest) o;
        // Asks the other object whether it accepts this class. A subclass that adds fields can
        // override canEqual to refuse equality with a plain instance, which keeps equals
        // symmetric.
        if (!other.canEqual((Object) this)) {
            return false;
        }
        final Object this$disasterName = this.getDisasterName();
        final Object other$disasterName = other.getDisasterName();
        if (this$disasterName == null ? other$disasterName != null : !this$disasterName.equals(other$disasterName)) {
            return false;
        }
        final Object this$masterCluster = this.getMasterCluster();
        final Object other$masterCluster = other.getMasterCluster();
        if (this$masterCluster == null ? other$masterCluster != null
                : !this$masterCluster.equals(other$masterCluster)) {
            return false;
        }
        final Object this$disasterCluster = this.getDisasterCluster();
        final Object other$disasterCluster = other.getDisasterCluster();
        if (this$disasterCluster == null ? other$disasterCluster != null
                : !this$disasterCluster.equals(other$disasterCluster)) {
            return false;
        }
        final Object this$services = this.getServices();
        final Object other$services = other.getServices();
        if (this$services == null ? other$services != null : !this$services.equals(other$services)) {
            return false;
        }
        if (this.isRollingRestart() != other.isRollingRestart()) {
            return false;
        }
        if (this.isRetry() != other.isRetry()) {
            return false;
        }
        return true;
    }

    /**
     * A subclass with extra state would override this to accept only its own type; equals calls it
     * on the other operand.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof APIDisasterCreateProtectRequest;
    }

    /**
     * Folds each field into result as result * 59 + term, in the same field order as equals. A
     * null object contributes 43, and a boolean contributes 79 for true or 97 for false. The int
     * arithmetic may overflow and wrap, which still gives a consistent hash. For example, the null
     * default name gives 1*59+43 = 102, and the null master cluster then gives 102*59+43 = 6061.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $disasterName = this.getDisasterName();
        result = result * PRIME + ($disasterName == null ? 43 : $disasterName.hashCode());
        final Object $masterCluster = this.getMasterCluster();
        result = result * PRIME + ($masterCluster == null ? 43 : $masterCluster.hashCode());
        final Object $disasterCluster = this.getDisasterCluster();
        result = result * PRIME + ($disasterCluster == null ? 43 : $disasterCluster.hashCode());
        final Object $services = this.getServices();
        result = result * PRIME + ($services == null ? 43 : $services.hashCode());
        result = result * PRIME + (this.isRollingRestart() ? 79 : 97);
        result = result * PRIME + (this.isRetry() ? 79 : 97);
        return result;
    }

    /**
     * Prints every field through its getter, so the nested clusters and the service pairings
     * appear as their own toString output.
     */
    @Override
    public String toString() {
        return "APIDisasterCreateProtectRequest(disasterName=" + this.getDisasterName() + ", masterCluster="
                + this.getMasterCluster() + ", disasterCluster=" + this.getDisasterCluster() +
                ", services=" + this.getServices() + ", rollingRestart=" + this.isRollingRestart() + ", retry="
                + this.isRetry() + ")";
    }
}
