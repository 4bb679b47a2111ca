/*
 * Holds the settings for sending monitor dumps to a remote host, with defaults of port 22, an
 * interval of 60, sftp mode, IPV4, and everything else off or empty. initFromProperties fills the
 * fields from a Properties object, and isEmpty reports whether the required text fields are set.
 * equals, hashCode and clone let two configurations be compared and copied, with the address
 * matched regardless of case. toString gives a log line that leaves out the password and public
 * key.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.bigdata.om.common.utils.ValidateUtil;

import java.util.Locale;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 上报配置信息
 * 
 */
public class MonitorDumpConfig implements Cloneable {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorDumpConfig.class);

    /**
     * 是否启动上报配置
     */
    private int enable = 0;

    /**
     * 主机Ip地址
     */
    private String ip = "";

    /**
     * ip协议
     */
    private String internetProtocol = "IPV4";

    /**
     * 端口号
     */
    private int port = 22;

    /**
     * 用户名
     */
    private String userName = "";

    /**
     * 密码
     */
    private String password = "";

    /**
     * 保存路径
     */
    private String savePath = "";

    /**
     * 保存间隔时间
     */
    private int dumpInterval = 60;

    /**
     * 上报模式，默认是sftp
     */
    private String mode = "sftp";
    /**
     * 上报服务的公钥
     */
    private String servicePublicKey = "";

    /**
     * 上报时是否携带服务名
     */
    private int carryServiceName = 0;

    /**
     * 是否使用子指标名称
     */
    private int useSubIndicator = 0;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getDumpInterval() {
        return dumpInterval;
    }

    public void setDumpInterval(int dumpInterval) {
        this.dumpInterval = dumpInterval;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getServicePublicKey() {
        return servicePublicKey;
    }

    public void setServicePublicKey(String servicePublicKey) {
        this.servicePublicKey = servicePublicKey;
    }

    public int getCarryServiceName() {
        return carryServiceName;
    }

    public void setCarryServiceName(int carryServiceName) {
        this.carryServiceName = carryServiceName;
    }

    public int getUseSubIndicator() {
        return this.useSubIndicator;
    }

    public void setUseSubIndicator(int useSubIndicator) {
        this.useSubIndicator = useSubIndicator;
    }

    public String getInternetProtocol() {
        return internetProtocol;
    }

    public void setInternetProtocol(String internetProtocol) {
        this.internetProtocol = internetProtocol;
    }

    /**
     * Compares all twelve setting fields; only ip ignores case, so [FE80::1] and [fe80::1] count
     * as the same address.
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument or one of another type returns false before any cast.
        if (obj == null || !(obj instanceof MonitorDumpConfig)) {
            return false;
        }
        MonitorDumpConfig o = (MonitorDumpConfig) obj;
        if (this == o) {
            return true;
        } else {
            if (enable != o.enable || dumpInterval != o.dumpInterval || !ip.equalsIgnoreCase(o.ip)
                || !internetProtocol.equals(o.internetProtocol) || !mode.equals(o.mode)
                || !password.equals(o.password) || port != o.port || !savePath.equals(o.savePath)
                || !servicePublicKey.equals(o.servicePublicKey) || !userName.equals(o.userName)
                || carryServiceName != o.carryServiceName || useSubIndicator != o.useSubIndicator) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * super.clone already copies every field, and the setter calls copy them again; the String
     * fields end up as shared references, since String is immutable.
     */
    @Override
    public MonitorDumpConfig clone() {
        MonitorDumpConfig o = null;
        try {
            o = (MonitorDumpConfig) super.clone();
            o.setDumpInterval(getDumpInterval());
            o.setEnable(getEnable());
            o.setIp(getIp());
            o.setInternetProtocol(getInternetProtocol());
            o.setMode(getMode());
            o.setPassword(getPassword());
            o.setPort(getPort());
            o.setSavePath(getSavePath());
            o.setServicePublicKey(getServicePublicKey());
            o.setUserName(getUserName());
            o.setCarryServiceName(getCarryServiceName());
            o.setUseSubIndicator(getUseSubIndicator());
        } catch (CloneNotSupportedException e) {
            // If copying fails, only a message is logged and null is returned, so callers get null
            // rather than an exception.
            LOG.error("CloneNotSupportedException.");
        }
        return o;
    }

    /**
     * Lower-cases ip with Locale.ROOT so that addresses differing only in letter case hash the
     * same, in step with equals. Each field folds in as hash = 17 * hash + value; starting from 7,
     * dumpInterval 60 gives 179, then enable 0 gives 3043.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 17 * hash + this.dumpInterval;
        hash = 17 * hash + this.enable;
        hash = 17 * hash + this.ip.toLowerCase(Locale.ROOT).hashCode();
        hash = 17 * hash + this.internetProtocol.hashCode();
        hash = 17 * hash + this.mode.hashCode();
        hash = 17 * hash + this.password.hashCode();
        hash = 17 * hash + this.port;
        hash = 17 * hash + this.savePath.hashCode();
        hash = 17 * hash + this.servicePublicKey.hashCode();
        hash = 17 * hash + this.userName.hashCode();
        hash = 17 * hash + this.carryServiceName;
        hash = 17 * hash + this.useSubIndicator;
        return hash;
    }

    /**
     * Lists every field except password and servicePublicKey as name=value pairs joined by commas
     * and ended by a period, for example enable=0,ip=,internetProtocol=IPV4,dumpInterval=60,...
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("enable").append("=").append(getEnable()).append(",").append("ip").append("=")
            .append(getIp()).append(",").append("internetProtocol").append("=")
            .append(getInternetProtocol()).append(",").append("dumpInterval").append("=")
            .append(getDumpInterval()).append(",").append("mode").append("=").append(getMode())
            .append(",").append("port").append("=").append(getPort()).append(",").append("savePath")
            .append("=").append(getSavePath()).append(",").append("userName").append("=")
            .append(getUserName()).append(",").append("carryServiceName").append("=")
            .append(getCarryServiceName()).append(",").append("useSubIndicator").append("=")
            .append(getUseSubIndicator()).append(".");
        return sb.toString();
    }

    /**
     * Fills this object from prop and returns this for chaining; absent keys fall back to the same
     * defaults as the field initializers, so an empty Properties resets the config to its
     * defaults.
     */
    public MonitorDumpConfig initFromProperties(Properties prop) {
        // A null prop is logged and leaves every field untouched.
        if (null == prop) {
            LOG.warn("Monitor dump conf is null");
            return this;
        }
        // Numbers are parsed before any field is set, so a bad number leaves every field as it
        // was, and this is still returned.
        try {
            // Integer.parseInt rejects text such as 60s or an empty value, throwing
            // NumberFormatException into the catch below.
            int dumpInterval = Integer.parseInt(prop.getProperty("dumpInterval", "60"));
            int enable = Integer.parseInt(prop.getProperty("enable", "0"));
            int port = Integer.parseInt(prop.getProperty("port", "22"));
            int carryServiceName = Integer.parseInt(prop.getProperty("carryServiceName", "0"));
            int useSubIndicator = Integer.parseInt(prop.getProperty("useSubIndicator", "0"));
            setDumpInterval(dumpInterval);
            setEnable(enable);
            String internetProtocol = prop.getProperty("internetProtocol", "IPV4");
            setInternetProtocol(internetProtocol);
            // The check is case-sensitive: IPV4 stores ip as given, while any other value,
            // including ipv4 or IPV6, wraps it in brackets, so fe80::1 becomes [fe80::1] and an
            // absent ip becomes [].
            if (StringUtils.equals(internetProtocol, "IPV4")) {
                setIp(prop.getProperty("ip", ""));
            } else {
                setIp("[" + prop.getProperty("ip", "") + "]");
            }
            setMode(prop.getProperty("mode", "sftp"));
            setPassword(prop.getProperty("password", ""));
            setPort(port);
            setSavePath(prop.getProperty("savePath", ""));
            setServicePublicKey(prop.getProperty("servicePublicKey", ""));
            setUserName(prop.getProperty("userName", ""));
            setCarryServiceName(carryServiceName);
            setUseSubIndicator(useSubIndicator);
        } catch (NumberFormatException e) {
            LOG.error("Failed to convert properties to config.", e);
        }
        return this;
    }

    /**
     * JsonIgnore keeps this derived check from being serialized as an empty property. Only ip,
     * mode, password, savePath and userName go to ValidateUtil.isEmpty; port, interval, enable and
     * the two flags are not checked.
     */
    @JsonIgnore
    public boolean isEmpty() {
        if (ValidateUtil.isEmpty(getIp(), getMode(), getPassword(), getSavePath(),
            getUserName())) {
            return true;
        }
        return false;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

}
