/*
 * Reports a user's session state to the front end after login: first-login and password-expiry
 * flags, days until expiry, an anti-CSRF token and whether OTP is needed. Each field is a plain
 * value set independently by the caller; nothing in the class derives one field from another.
 */
package com.huawei.bigdata.om.web.api.model.session;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 登录之后的会话初始化结果
 * 用于向前端返回登录之后的用户会话状态
 */
@Data
public class APISessionInitResult {

    @ApiModelProperty("是否是首次登录")
    private boolean firstLogin;

    @ApiModelProperty("密码是否过期")
    private boolean pwdExpired;

    @ApiModelProperty("是否要提醒密码修改， 如果密码即将超过有效期，则会进行提醒")
    private boolean remindPwdExpire;

    /**
     * Defaults to 0 and, per its description, only means something when remindPwdExpire is true;
     * this class does not enforce that pairing.
     */
    @ApiModelProperty("密码距离超期的天数，remindPwdExpire为true时有效")
    private int pwdExpireDays;

    /**
     * Starts as an empty string, so getToken returns null only if setToken was given null.
     */
    @ApiModelProperty("会话令牌,用于防止CSRF攻击的随机数")
    private String token = "";

    @ApiModelProperty("是否需要OTP认证")
    private boolean needOTP;

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public boolean isPwdExpired() {
        return pwdExpired;
    }

    public boolean isRemindPwdExpire() {
        return remindPwdExpire;
    }

    public int getPwdExpireDays() {
        return pwdExpireDays;
    }

    public String getToken() {
        return token;
    }

    public boolean isNeedOTP() {
        return needOTP;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setPwdExpired(boolean pwdExpired) {
        this.pwdExpired = pwdExpired;
    }

    public void setRemindPwdExpire(boolean remindPwdExpire) {
        this.remindPwdExpire = remindPwdExpire;
    }

    public void setPwdExpireDays(int pwdExpireDays) {
        this.pwdExpireDays = pwdExpireDays;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNeedOTP(boolean needOTP) {
        this.needOTP = needOTP;
    }
}
