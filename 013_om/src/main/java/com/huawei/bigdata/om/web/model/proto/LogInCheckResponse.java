/*
 * Extends Response with the results of a login check. Every boolean starts false and every string
 * starts empty, so a response built without setters reports no password change, no reminder, no
 * cluster, no cloud, no security mode and no OTP, with blank days, refresh address and token. The
 * accessors only read and write fields, and nothing ties one flag to another.
 */
package com.huawei.bigdata.om.web.model.proto;

public class LogInCheckResponse extends Response {
    /**
     * 是否需要修改密码
     */
    private boolean modifyPwd = false;

    /**
     * 是否存在待管理集群
     */
    private boolean existCluster = false;

    /**
     * 是否提示修改密码，默认不提示
     */
    private boolean remindPwd = false;
    /**
     * 剩余提醒时间
     */
    private String remindDays = "";

    /**
     * 刷新地址
     */
    private String refURL = "";
    /**
     * 令牌
     */
    private String token = "";

    /**
     * 是否是云环境
     */
    private boolean cloud = false;

    /**
     * 是否开启安全模式
     */
    private boolean security = false;
    
    /**
     * 是否需要OTP
     */
    private boolean needOTP = false;

    public boolean isNeedOTP() {
        return needOTP;
    }

    public void setNeedOTP(boolean needOTP) {
        this.needOTP = needOTP;
    }

    public boolean isSecurity() {
        return security;
    }

    public void setSecurity(boolean security) {
        this.security = security;
    }

    public boolean isModifyPwd() {
        return modifyPwd;
    }

    public void setModifyPwd(boolean modifyPwd) {
        this.modifyPwd = modifyPwd;
    }

    public boolean isExistCluster() {
        return existCluster;
    }

    public void setExistCluster(boolean existCluster) {
        this.existCluster = existCluster;
    }

    public boolean isRemindPwd() {
        return remindPwd;
    }

    public void setRemindPwd(boolean remindPwd) {
        this.remindPwd = remindPwd;
    }

    public String getRemindDays() {
        return remindDays;
    }

    /**
     * Stores the text unchecked; a null argument replaces the empty-string default.
     */
    public void setRemindDays(String remindDays) {
        this.remindDays = remindDays;
    }

    public String getRefURL() {
        return refURL;
    }

    public void setRefURL(String refURL) {
        this.refURL = refURL;
    }

    public String getToken() {
        return token;
    }

    /**
     * Stores the token exactly as given; nothing here validates it.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public boolean isCloud() {
        return cloud;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }
}
