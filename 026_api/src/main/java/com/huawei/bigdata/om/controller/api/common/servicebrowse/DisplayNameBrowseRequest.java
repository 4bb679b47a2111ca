/*
 * Carries the inputs of a display-name browse call: a cluster id, two strings and a nested
 * DisplayNameMapRequest, each set and read through plain accessors with no validation. Equality,
 * hashing and the text form all cover the same four fields in the same order, so two requests
 * count as the same hash key only when every field matches.
 */
package com.huawei.bigdata.om.controller.api.common.servicebrowse;

public class DisplayNameBrowseRequest {
    private int clusterId;
    /**
     * Both strings start empty rather than null, so toString shows empty values when these setters
     * were never called. A setter may still store null, and equals and hashCode handle that.
     */
    private String targetServiceName = "";
    private String hostIp = "";
    /**
     * Stays null until set. Once set, equals and hashCode delegate to DisplayNameMapRequest's own
     * equals and hashCode, so that class decides when two of these requests match.
     */
    private DisplayNameMapRequest displayNameMapRequest;

    public int getClusterId() {
        return clusterId;
    }

    public String getTargetServiceName() {
        return targetServiceName;
    }

    public String getHostIp() {
        return hostIp;
    }

    public DisplayNameMapRequest getDisplayNameMapRequest() {
        return displayNameMapRequest;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public void setTargetServiceName(String targetServiceName) {
        this.targetServiceName = targetServiceName;
    }

    public void setHostIp(String hostIp) {
        this.hostIp = hostIp;
    }

    public void setDisplayNameMapRequest(DisplayNameMapRequest displayNameMapRequest) {
        this.displayNameMapRequest = displayNameMapRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DisplayNameBrowseRequest)) return false;
        final DisplayNameBrowseRequest other = (DisplayNameBrowseRequest) o;
        // Asking the other object's canEqual, not this one's, lets a subclass that overrides
        // canEqual refuse a match with a plain instance, which keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        if (this.getClusterId() != other.getClusterId()) return false;
        final Object this$targetServiceName = this.getTargetServiceName();
        final Object other$targetServiceName = other.getTargetServiceName();
        if (this$targetServiceName == null ? other$targetServiceName != null : !this$targetServiceName.equals(other$targetServiceName))
            return false;
        final Object this$hostIp = this.getHostIp();
        final Object other$hostIp = other.getHostIp();
        if (this$hostIp == null ? other$hostIp != null : !this$hostIp.equals(other$hostIp)) return false;
        final Object this$displayNameMapRequest = this.getDisplayNameMapRequest();
        final Object other$displayNameMapRequest = other.getDisplayNameMapRequest();
        if (this$displayNameMapRequest == null ? other$displayNameMapRequest != null : !this$displayNameMapRequest.equals(other$displayNameMapRequest))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof DisplayNameBrowseRequest;
    }

    /**
     * Starts at 1 and, for each field, multiplies by 59 and adds the field's value, with a null
     * adding 0. With clusterId 3 and the three objects null, the steps give 1*59+3=62, then 3658,
     * 215822 and 12733498. Int overflow wraps without error.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getClusterId();
        final Object $targetServiceName = this.getTargetServiceName();
        result = result * PRIME + ($targetServiceName == null ? 0 : $targetServiceName.hashCode());
        final Object $hostIp = this.getHostIp();
        result = result * PRIME + ($hostIp == null ? 0 : $hostIp.hashCode());
        final Object $displayNameMapRequest = this.getDisplayNameMapRequest();
        result = result * PRIME + ($displayNameMapRequest == null ? 0 : $displayNameMapRequest.hashCode());
        return result;
    }

    public String toString() {
        return "DisplayNameBrowseRequest(clusterId=" + this.getClusterId() + ", targetServiceName=" + this.getTargetServiceName() + ", hostIp=" + this.getHostIp() + ", displayNameMapRequest=" + this.getDisplayNameMapRequest() + ")";
    }
}
