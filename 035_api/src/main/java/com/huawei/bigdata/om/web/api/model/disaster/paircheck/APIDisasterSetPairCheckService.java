/*
 * Describes one service in a pair check by its name and name service on this side and on the peer
 * side, plus a text giving the reason it did not pass. It is the element type of both the request
 * and the response lists, so its field-by-field equals decides whether those lists compare equal.
 * All five fields are strings that may be null.
 */
package com.huawei.bigdata.om.web.api.model.disaster.paircheck;

import io.swagger.annotations.ApiModelProperty;

public class APIDisasterSetPairCheckService {

    @ApiModelProperty("服务内部名称")
    private String name;

    @ApiModelProperty("NameService名称")
    private String nameService;

    @ApiModelProperty("对端服务内部名称")
    private String peerName;

    @ApiModelProperty("对端服务NameService名称")
    private String peerNameService;

    /**
     * Takes part in equals and hashCode, so two entries naming the same services but giving
     * different reasons are unequal.
     */
    @ApiModelProperty("不通过原因")
    private String noPassDetail;

    public String getName() {
        return name;
    }

    public String getNameService() {
        return nameService;
    }

    public String getPeerName() {
        return peerName;
    }

    public String getPeerNameService() {
        return peerNameService;
    }

    public String getNoPassDetail() {
        return noPassDetail;
    }

    /**
     * Stores the value as given with no check, so empty or null names are kept.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setNameService(String nameService) {
        this.nameService = nameService;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public void setPeerNameService(String peerNameService) {
        this.peerNameService = peerNameService;
    }

    public void setNoPassDetail(String noPassDetail) {
        this.noPassDetail = noPassDetail;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof APIDisasterSetPairCheckService)) return false;
        final APIDisasterSetPairCheckService other = (APIDisasterSetPairCheckService) o;
        // Checked on the other object so that equality stays symmetric if a subclass overrides
        // canEqual.
        if (!other.canEqual((Object) this)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        // Two field values count as equal when both are null or when equals holds. A null against
        // a non-null value ends the comparison as unequal.
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$nameService = this.getNameService();
        final Object other$nameService = other.getNameService();
        if (this$nameService == null ? other$nameService != null : !this$nameService.equals(other$nameService))
            return false;
        final Object this$peerName = this.getPeerName();
        final Object other$peerName = other.getPeerName();
        if (this$peerName == null ? other$peerName != null : !this$peerName.equals(other$peerName)) return false;
        final Object this$peerNameService = this.getPeerNameService();
        final Object other$peerNameService = other.getPeerNameService();
        if (this$peerNameService == null ? other$peerNameService != null : !this$peerNameService.equals(other$peerNameService))
            return false;
        final Object this$noPassDetail = this.getNoPassDetail();
        final Object other$noPassDetail = other.getNoPassDetail();
        if (this$noPassDetail == null ? other$noPassDetail != null : !this$noPassDetail.equals(other$noPassDetail))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof APIDisasterSetPairCheckService;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $name = this.getName();
        // Each step is result * 59 plus the field hash, with 43 for null. An entry with every
        // field null gives 102, 6061, 357642, 21100921 and finally 1244954382. With real hashes
        // the int arithmetic wraps silently when it passes the int range.
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $nameService = this.getNameService();
        result = result * PRIME + ($nameService == null ? 43 : $nameService.hashCode());
        final Object $peerName = this.getPeerName();
        result = result * PRIME + ($peerName == null ? 43 : $peerName.hashCode());
        final Object $peerNameService = this.getPeerNameService();
        result = result * PRIME + ($peerNameService == null ? 43 : $peerNameService.hashCode());
        final Object $noPassDetail = this.getNoPassDetail();
        result = result * PRIME + ($noPassDetail == null ? 43 : $noPassDetail.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order, with a null field shown as the text null.
        return "APIDisasterSetPairCheckService(name=" + this.getName() + ", nameService=" + this.getNameService() + ", peerName=" + this.getPeerName() + ", peerNameService=" + this.getPeerNameService() + ", noPassDetail=" + this.getNoPassDetail() + ")";
    }
}
