/*
 * Describes the connection between the master and disaster clusters as one APIDisasterLinkStatus
 * constant plus free text about it. Equality needs both parts to match, so two states with the
 * same status but different hints are unequal.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;

public class APIDisasterLinkState {
    /**
     * May be null until set; equals, hashCode and toString all accept that.
     */
    @ApiModelProperty("主备连接状态")
    private APIDisasterLinkStatus linkStatus;
    @ApiModelProperty("连接状态说明")
    private String hints;

    public APIDisasterLinkStatus getLinkStatus() {
        return this.linkStatus;
    }

    public String getHints() {
        return this.hints;
    }

    public void setLinkStatus(APIDisasterLinkStatus linkStatus) {
        this.linkStatus = linkStatus;
    }

    public void setHints(String hints) {
        this.hints = hints;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIDisasterLinkState)) {
            return false;
        }
        final APIDisasterLinkState other = (APIDisasterLinkState) o;
        if (!other.canEqual((Object) this)) {
            return false;
        }
        // Enum constants are singletons, so this equals call is a same-constant check, guarded for
        // null like the hints comparison.
        final Object this$linkStatus = this.getLinkStatus();
        final Object other$linkStatus = other.getLinkStatus();
        if (this$linkStatus == null ? other$linkStatus != null
                : !this$linkStatus.equals(other$linkStatus)) {
            return false;
        }
        final Object this$hints = this.getHints();
        final Object other$hints = other.getHints();
        if (this$hints == null ? other$hints != null : !this$hints.equals(other$hints)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof APIDisasterLinkState;
    }

    /**
     * The status term uses the enum constant's hashCode, which is identity-based. The number can
     * therefore change between JVM runs, though it stays stable within one run. A null status or
     * null hints each contribute 43.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $linkStatus = this.getLinkStatus();
        result = result * PRIME + ($linkStatus == null ? 43 : $linkStatus.hashCode());
        final Object $hints = this.getHints();
        result = result * PRIME + ($hints == null ? 43 : $hints.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIDisasterLinkState(linkStatus=" + this.getLinkStatus() + ", hints=" + this.getHints() + ")";
    }
}
