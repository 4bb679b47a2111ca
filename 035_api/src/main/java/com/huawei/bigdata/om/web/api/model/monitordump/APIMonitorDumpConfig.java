/*
 * Holds the settings for dumping monitoring data to a remote server: an on/off switch, address and
 * IP version, port, login, target path, interval in seconds, FTP or SFTP mode, an SFTP service
 * public key and two boolean flags. The defaults describe a disabled SFTP target on port 22 with a
 * 60-second interval, with empty strings rather than nulls until a setter stores a null. equals
 * and hashCode cover all twelve fields, including the password, while toString masks the password.
 */
package com.huawei.bigdata.om.web.api.model.monitordump;

import io.swagger.annotations.ApiModelProperty;

/**
 * 监控转储配置
 */
public class APIMonitorDumpConfig {
    /**
     * Defaults to false, so a config built without setting it leaves dumping off.
     */
    @ApiModelProperty(value = "是否启用监控转储", required = true)
    private boolean enable = false;

    @ApiModelProperty(value = "FTP IP地址", required = true)
    private String ip = "";

    /**
     * Unlike the other fields this one is public, so callers can assign it directly as well as
     * through the setter. It defaults to IPV4.
     */
    @ApiModelProperty("互联网协议")
    public APISyslogInternetProtocol internetProtocol = APISyslogInternetProtocol.IPV4;

    /**
     * 22 is the standard SSH/SFTP port, in line with the SFTP default mode. Switching the mode to
     * FTP does not change the port, so both must be set. No range check is made, and any int is
     * stored.
     */
    @ApiModelProperty(value = "FTP端口", required = true)
    private int port = 22;

    @ApiModelProperty(value = "FTP用户名", required = true)
    private String userName = "";

    @ApiModelProperty(value = "FTP密码", required = true)
    private String password = "";

    @ApiModelProperty(value = "保存路径", required = true)
    private String savePath = "";

    /**
     * Counted in seconds, so the default of 60 means one dump per minute. This class does not
     * reject zero or negative values.
     */
    @ApiModelProperty(value = "转储时间间隔（秒）", required = true)
    private int dumpInterval = 60;

    /**
     * Defaults to SFTP, which matches the default port above.
     */
    @ApiModelProperty("转储模式")
    private APIMonitorDumpMode mode = APIMonitorDumpMode.SFTP;

    /**
     * Empty by default, and unlike most fields it is not marked required in the API model.
     */
    @ApiModelProperty("SFTP服务公钥")
    private String servicePublicKey = "";

    @ApiModelProperty(value = "是否携带服务名", required = true)
    private boolean carryServiceName = false;

    @ApiModelProperty(value = "是否使用单独的子指标标识", required = true)
    private boolean useSubIndicator = false;

    /**
     * Syslog使用的互联网协议
     */
    public enum APISyslogInternetProtocol {
        /**
         * The values the internetProtocol field can take. IPV4 is the field's default.
         */
        IPV4, IPV6;
    }

    /**
     * 转储模式
     */
    public enum APIMonitorDumpMode {
        /**
         * The two transfer modes the mode field can take. SFTP is the field's default.
         */
        FTP, SFTP;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public String getIp() {
        return this.ip;
    }

    public APISyslogInternetProtocol getInternetProtocol() {
        return this.internetProtocol;
    }

    public int getPort() {
        return this.port;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getPassword() {
        return this.password;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public int getDumpInterval() {
        return this.dumpInterval;
    }

    public APIMonitorDumpMode getMode() {
        return this.mode;
    }

    public String getServicePublicKey() {
        return this.servicePublicKey;
    }

    public boolean isCarryServiceName() {
        return this.carryServiceName;
    }

    public boolean isUseSubIndicator() {
        return this.useSubIndicator;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setInternetProtocol(APISyslogInternetProtocol internetProtocol) {
        this.internetProtocol = internetProtocol;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Stores the password as given. It still takes part in equals and hashCode, but toString never
     * prints it.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setDumpInterval(int dumpInterval) {
        this.dumpInterval = dumpInterval;
    }

    public void setMode(APIMonitorDumpMode mode) {
        this.mode = mode;
    }

    public void setServicePublicKey(String servicePublicKey) {
        this.servicePublicKey = servicePublicKey;
    }

    public void setCarryServiceName(boolean carryServiceName) {
        this.carryServiceName = carryServiceName;
    }

    public void setUseSubIndicator(boolean useSubIndicator) {
        this.useSubIndicator = useSubIndicator;
    }

    /**
     * Compares the fields in declaration order and stops at the first difference. Primitives are
     * compared with !=, and objects null-safely with equals. Because the password is included, two
     * configs that differ only in password are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof APIMonitorDumpConfig)) return false;
        final APIMonitorDumpConfig other = (APIMonitorDumpConfig) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass overrides
        // canEqual to refuse plain instances.
        if (!other.canEqual((Object) this)) return false;
        if (this.isEnable() != other.isEnable()) return false;
        final Object this$ip = this.getIp();
        final Object other$ip = other.getIp();
        if (this$ip == null ? other$ip != null : !this$ip.equals(other$ip)) return false;
        final Object this$internetProtocol = this.getInternetProtocol();
        final Object other$internetProtocol = other.getInternetProtocol();
        if (this$internetProtocol == null ? other$internetProtocol != null : !this$internetProtocol.equals(other$internetProtocol))
            return false;
        if (this.getPort() != other.getPort()) return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
        final Object this$password = this.getPassword();
        final Object other$password = other.getPassword();
        if (this$password == null ? other$password != null : !this$password.equals(other$password)) return false;
        final Object this$savePath = this.getSavePath();
        final Object other$savePath = other.getSavePath();
        if (this$savePath == null ? other$savePath != null : !this$savePath.equals(other$savePath)) return false;
        if (this.getDumpInterval() != other.getDumpInterval()) return false;
        final Object this$mode = this.getMode();
        final Object other$mode = other.getMode();
        if (this$mode == null ? other$mode != null : !this$mode.equals(other$mode)) return false;
        final Object this$servicePublicKey = this.getServicePublicKey();
        final Object other$servicePublicKey = other.getServicePublicKey();
        if (this$servicePublicKey == null ? other$servicePublicKey != null : !this$servicePublicKey.equals(other$servicePublicKey))
            return false;
        if (this.isCarryServiceName() != other.isCarryServiceName()) return false;
        if (this.isUseSubIndicator() != other.isUseSubIndicator()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIMonitorDumpConfig;
    }

    /**
     * Starts at 1, and for each field computes result = result * 59 + the field's hash. A null
     * object counts as 43, true as 79, false as 97, and int fields are added as they are.
     * Arithmetic wraps on overflow.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // With enable false this first step gives 1 * 59 + 97 = 156.
        result = result * PRIME + (this.isEnable() ? 79 : 97);
        final Object $ip = this.getIp();
        result = result * PRIME + ($ip == null ? 43 : $ip.hashCode());
        final Object $internetProtocol = this.getInternetProtocol();
        result = result * PRIME + ($internetProtocol == null ? 43 : $internetProtocol.hashCode());
        result = result * PRIME + this.getPort();
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        final Object $password = this.getPassword();
        result = result * PRIME + ($password == null ? 43 : $password.hashCode());
        final Object $savePath = this.getSavePath();
        result = result * PRIME + ($savePath == null ? 43 : $savePath.hashCode());
        result = result * PRIME + this.getDumpInterval();
        final Object $mode = this.getMode();
        result = result * PRIME + ($mode == null ? 43 : $mode.hashCode());
        final Object $servicePublicKey = this.getServicePublicKey();
        result = result * PRIME + ($servicePublicKey == null ? 43 : $servicePublicKey.hashCode());
        result = result * PRIME + (this.isCarryServiceName() ? 79 : 97);
        result = result * PRIME + (this.isUseSubIndicator() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        // The password is replaced by a fixed mask so that it does not appear where this string is
        // logged. The user name and public key are printed as stored.
        return "APIMonitorDumpConfig(enable=" + this.isEnable() + ", ip=" + this.getIp() + ", internetProtocol=" + this.getInternetProtocol() + ", port=" + this.getPort() + ", userName=" + this.getUserName() + ", password=******" + ", savePath=" + this.getSavePath() + ", dumpInterval=" + this.getDumpInterval() + ", mode=" + this.getMode() + ", servicePublicKey=" + this.getServicePublicKey() + ", carryServiceName=" + this.isCarryServiceName() + ", useSubIndicator=" + this.isUseSubIndicator() + ")";
    }
}
