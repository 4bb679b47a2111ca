/*
 * Describes one database client as returned by the API: application name, address, host, database
 * user, client version, cluster id, CN host, current version, driver path and type, OS user and
 * last access time. It has eleven string fields and one int, with no initial values and no
 * validation, so strings stay null and the id stays 0 until they are set. equals, hashCode and
 * toString all walk the twelve fields in declaration order. APIMPPDBClientManageResponse holds a
 * list of these, so that list's equality and hash depend on the methods here.
 */
package com.huawei.bigdata.om.web.api.model.mppdb;

import io.swagger.annotations.ApiModelProperty;

public class APIMPPDBClientInfo {
    /**
     * Like every string field in this class it starts as null, not empty.
     */
    @ApiModelProperty("客户端应用名称")
    private String appName;

    @ApiModelProperty("客户端IP")
    private String clientAddr;

    @ApiModelProperty("客户端主机名称")
    private String clientHostname;

    @ApiModelProperty("数据库用户名")
    private String clientUser;

    @ApiModelProperty("客户端版本")
    private String clientVersion;

    /**
     * An int that defaults to 0, so an unset cluster id cannot be told apart from an id of 0.
     */
    @ApiModelProperty("集群ID")
    private int clusterId;

    @ApiModelProperty("CN主机名称")
    private String cnHostname;

    @ApiModelProperty("当前版本")
    private String currVersion;

    @ApiModelProperty("客户端安装路径")
    private String driverPath;

    @ApiModelProperty("客户端驱动类型")
    private String driverType;

    @ApiModelProperty("操作系统用户")
    private String osUser;

    /**
     * Held as plain text, so no time format is enforced. Sorting or comparing by this field works
     * on the text.
     */
    @ApiModelProperty("最近访问时间")
    private String recentTime;

    public String getAppName() {
        return this.appName;
    }

    public String getClientAddr() {
        return this.clientAddr;
    }

    public String getClientHostname() {
        return this.clientHostname;
    }

    public String getClientUser() {
        return this.clientUser;
    }

    public String getClientVersion() {
        return this.clientVersion;
    }

    public int getClusterId() {
        return this.clusterId;
    }

    public String getCnHostname() {
        return this.cnHostname;
    }

    public String getCurrVersion() {
        return this.currVersion;
    }

    public String getDriverPath() {
        return this.driverPath;
    }

    public String getDriverType() {
        return this.driverType;
    }

    public String getOsUser() {
        return this.osUser;
    }

    public String getRecentTime() {
        return this.recentTime;
    }

    /**
     * All setters store the value as given. Null is accepted and no trimming or checks are done.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setClientAddr(String clientAddr) {
        this.clientAddr = clientAddr;
    }

    public void setClientHostname(String clientHostname) {
        this.clientHostname = clientHostname;
    }

    public void setClientUser(String clientUser) {
        this.clientUser = clientUser;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public void setCnHostname(String cnHostname) {
        this.cnHostname = cnHostname;
    }

    public void setCurrVersion(String currVersion) {
        this.currVersion = currVersion;
    }

    public void setDriverPath(String driverPath) {
        this.driverPath = driverPath;
    }

    public void setDriverType(String driverType) {
        this.driverType = driverType;
    }

    public void setOsUser(String osUser) {
        this.osUser = osUser;
    }

    public void setRecentTime(String recentTime) {
        this.recentTime = recentTime;
    }

    /**
     * Returns false at the first field that differs, in declaration order. Strings are compared
     * exactly, so the same time written in two formats makes two objects unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof APIMPPDBClientInfo)) return false;
        final APIMPPDBClientInfo other = (APIMPPDBClientInfo) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass restricts
        // canEqual.
        if (!other.canEqual((Object) this)) return false;
        final Object this$appName = this.getAppName();
        final Object other$appName = other.getAppName();
        if (this$appName == null ? other$appName != null : !this$appName.equals(other$appName)) return false;
        final Object this$clientAddr = this.getClientAddr();
        final Object other$clientAddr = other.getClientAddr();
        if (this$clientAddr == null ? other$clientAddr != null : !this$clientAddr.equals(other$clientAddr))
            return false;
        final Object this$clientHostname = this.getClientHostname();
        final Object other$clientHostname = other.getClientHostname();
        if (this$clientHostname == null ? other$clientHostname != null : !this$clientHostname.equals(other$clientHostname))
            return false;
        final Object this$clientUser = this.getClientUser();
        final Object other$clientUser = other.getClientUser();
        if (this$clientUser == null ? other$clientUser != null : !this$clientUser.equals(other$clientUser))
            return false;
        final Object this$clientVersion = this.getClientVersion();
        final Object other$clientVersion = other.getClientVersion();
        if (this$clientVersion == null ? other$clientVersion != null : !this$clientVersion.equals(other$clientVersion))
            return false;
        // The only primitive field, so it is compared with != and has no null case.
        if (this.getClusterId() != other.getClusterId()) return false;
        final Object this$cnHostname = this.getCnHostname();
        final Object other$cnHostname = other.getCnHostname();
        if (this$cnHostname == null ? other$cnHostname != null : !this$cnHostname.equals(other$cnHostname))
            return false;
        final Object this$currVersion = this.getCurrVersion();
        final Object other$currVersion = other.getCurrVersion();
        if (this$currVersion == null ? other$currVersion != null : !this$currVersion.equals(other$currVersion))
            return false;
        final Object this$driverPath = this.getDriverPath();
        final Object other$driverPath = other.getDriverPath();
        if (this$driverPath == null ? other$driverPath != null : !this$driverPath.equals(other$driverPath))
            return false;
        final Object this$driverType = this.getDriverType();
        final Object other$driverType = other.getDriverType();
        if (this$driverType == null ? other$driverType != null : !this$driverType.equals(other$driverType))
            return false;
        final Object this$osUser = this.getOsUser();
        final Object other$osUser = other.getOsUser();
        if (this$osUser == null ? other$osUser != null : !this$osUser.equals(other$osUser)) return false;
        final Object this$recentTime = this.getRecentTime();
        final Object other$recentTime = other.getRecentTime();
        if (this$recentTime == null ? other$recentTime != null : !this$recentTime.equals(other$recentTime))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIMPPDBClientInfo;
    }

    /**
     * Folds each field in as result = result * 59 + hash, with 43 for a null string and clusterId
     * added as it is. For a fresh object the first two steps give 1 * 59 + 43 = 102 and 102 * 59 +
     * 43 = 6061. Later steps wrap on int overflow.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $appName = this.getAppName();
        result = result * PRIME + ($appName == null ? 43 : $appName.hashCode());
        final Object $clientAddr = this.getClientAddr();
        result = result * PRIME + ($clientAddr == null ? 43 : $clientAddr.hashCode());
        final Object $clientHostname = this.getClientHostname();
        result = result * PRIME + ($clientHostname == null ? 43 : $clientHostname.hashCode());
        final Object $clientUser = this.getClientUser();
        result = result * PRIME + ($clientUser == null ? 43 : $clientUser.hashCode());
        final Object $clientVersion = this.getClientVersion();
        result = result * PRIME + ($clientVersion == null ? 43 : $clientVersion.hashCode());
        result = result * PRIME + this.getClusterId();
        final Object $cnHostname = this.getCnHostname();
        result = result * PRIME + ($cnHostname == null ? 43 : $cnHostname.hashCode());
        final Object $currVersion = this.getCurrVersion();
        result = result * PRIME + ($currVersion == null ? 43 : $currVersion.hashCode());
        final Object $driverPath = this.getDriverPath();
        result = result * PRIME + ($driverPath == null ? 43 : $driverPath.hashCode());
        final Object $driverType = this.getDriverType();
        result = result * PRIME + ($driverType == null ? 43 : $driverType.hashCode());
        final Object $osUser = this.getOsUser();
        result = result * PRIME + ($osUser == null ? 43 : $osUser.hashCode());
        final Object $recentTime = this.getRecentTime();
        result = result * PRIME + ($recentTime == null ? 43 : $recentTime.hashCode());
        return result;
    }

    /**
     * Prints every field, including the driver path and OS user. A null value appears as the text
     * null.
     */
    @Override
    public String toString() {
        return "APIMPPDBClientInfo(appName=" + this.getAppName() + ", clientAddr=" + this.getClientAddr() + ", clientHostname=" + this.getClientHostname() + ", clientUser=" + this.getClientUser() + ", clientVersion=" + this.getClientVersion() + ", clusterId=" + this.getClusterId() + ", cnHostname=" + this.getCnHostname() + ", currVersion=" + this.getCurrVersion() + ", driverPath=" + this.getDriverPath() + ", driverType=" + this.getDriverType() + ", osUser=" + this.getOsUser() + ", recentTime=" + this.getRecentTime() + ")";
    }
}
