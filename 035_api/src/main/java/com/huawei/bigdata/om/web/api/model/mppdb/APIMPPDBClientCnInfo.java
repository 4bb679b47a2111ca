/*
 * Carries a single CN host name for the API, with equality, hashing and printing based only on
 * that name.
 */
package com.huawei.bigdata.om.web.api.model.mppdb;

import io.swagger.annotations.ApiModelProperty;

public class APIMPPDBClientCnInfo {
    @ApiModelProperty("CN主机名称")
    private String cnHostname;

    public String getCnHostname() {
        return this.cnHostname;
    }

    public void setCnHostname(String cnHostname) {
        this.cnHostname = cnHostname;
    }

    /**
     * Two instances are equal when both names are null or the names are equal strings. The
     * comparison is case-sensitive.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof APIMPPDBClientCnInfo)) return false;
        final APIMPPDBClientCnInfo other = (APIMPPDBClientCnInfo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$cnHostname = this.getCnHostname();
        final Object other$cnHostname = other.getCnHostname();
        if (this$cnHostname == null ? other$cnHostname != null : !this$cnHostname.equals(other$cnHostname))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIMPPDBClientCnInfo;
    }

    /**
     * The hash is 1 * 59 + the name's string hash, or 59 + 43 = 102 when the name is null.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $cnHostname = this.getCnHostname();
        result = result * PRIME + ($cnHostname == null ? 43 : $cnHostname.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIMPPDBClientCnInfo(cnHostname=" + this.getCnHostname() + ")";
    }
}
