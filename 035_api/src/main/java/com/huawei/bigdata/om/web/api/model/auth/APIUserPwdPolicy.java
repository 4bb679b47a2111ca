/*
 * Carries one password policy through the web API: a name plus the rules for length, character
 * kinds, expiry, reuse, expiry reminders, failed logins and lockout. Every field starts at a
 * default, so an object built with no arguments already describes a complete policy. The getters
 * return the fields as stored. The setters store whatever value they are given and check none of
 * the ranges given in the annotations.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIUserPwdPolicy {
    @ApiModelProperty(value = "密码策略名，默认为default", required = true)
    private String policyName = "default";

    @ApiModelProperty(value = "最小密码长度，指定在密码中包含的最小字符数。取值范围：8~32，默认值是8", required = true)
    private int minLength = 8;

    /**
     * A password's character kinds are uppercase, lowercase, digit, space and special. A value of
     * 4 lets a password leave out one of these five kinds, while 5 requires all of them.
     */
    @ApiModelProperty(value = "字符类型的数目, 指定密码中的字符类型的最小数目。"
            + "字符类型包括大写字母、小写字母、数字、空格、和特殊字符（包括~`!?,.:;-_'()"
            + "{}[]/<>@#$%^&*+|\\=）。该值可以是4或5。默认值4表示密码至少包含以下类型字符中的"
            + "四种：大写字母、小写字母、数字、空格和特殊字符。指定值为5表示密码必须包含所有类型。", required = true)
    private int minClasses = 4;

    /**
     * The described range is 0 to 90 days, and 0 means the password never expires.
     */
    @ApiModelProperty(value = "密码有效期（天），指定密码的最大有效期。取值范围：0~90，如果值为0，则该密码将永久有效，默认"
            + "值是90。", required = true)
    private int maxLife = 90;

    /**
     * A value of N rejects any of the last N passwords when the password is changed, so the
     * default of 1 only blocks reusing the current one.
     */
    @ApiModelProperty(value = "重复使用规则，默认为1，"
            + " 修改密码时，不允许使用最近N次使用过的密码。取值范围为1~5，默认值为“1”。", required = true)
    private int history = 1;

    /**
     * The described range is capped at half of maxLife. With the default maxLife of 90, the cap is
     * 45 days.
     */
    @ApiModelProperty(value = "密码失效提前提醒天数（天），指定密码失效提前提醒天数。取值范围：0~X(X表示密码有效期的一半)。如果值为0，"
            + "则表示不提醒，默认值是5。", required = true)
    private int pwdPromptDays = 7;

    @ApiModelProperty(value = "认证失败次数重置时间间隔（分钟)，指定密码失效提前提醒天数。取值范围：0~X(X表示密码有效期的一半)。如"
            + "果值为0，则表示不提醒，默认值是5。", required = true)
    private int failureCountInterval = 5;

    /**
     * The described range is 3 to 30 consecutive failures before the account is locked.
     */
    @ApiModelProperty(value = "密码连续错误次数，指定密码连续错误次数的最大值。取值范围：3~30，默认值是5。", required = true)
    private int maxFailure = 5;

    /**
     * The lockout lasts this many minutes once maxFailure is reached, within a described range of
     * 5 to 120.
     */
    @ApiModelProperty(value = "用户锁定时间（分钟），当满足锁定条件时，指定锁定帐户的时间。取值范围：5~120，默认值是5。", required = true)
    private int lockoutDuration = 5;

    public String getPolicyName() {
        return this.policyName;
    }

    public int getMinLength() {
        return this.minLength;
    }

    public int getMinClasses() {
        return this.minClasses;
    }

    public int getMaxLife() {
        return this.maxLife;
    }

    public int getHistory() {
        return this.history;
    }

    public int getPwdPromptDays() {
        return this.pwdPromptDays;
    }

    public int getFailureCountInterval() {
        return this.failureCountInterval;
    }

    public int getMaxFailure() {
        return this.maxFailure;
    }

    public int getLockoutDuration() {
        return this.lockoutDuration;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    /**
     * The 8 to 32 range is not enforced here, so an out-of-range value is kept as given.
     */
    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setMinClasses(int minClasses) {
        this.minClasses = minClasses;
    }

    public void setMaxLife(int maxLife) {
        this.maxLife = maxLife;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    public void setPwdPromptDays(int pwdPromptDays) {
        this.pwdPromptDays = pwdPromptDays;
    }

    public void setFailureCountInterval(int failureCountInterval) {
        this.failureCountInterval = failureCountInterval;
    }

    public void setMaxFailure(int maxFailure) {
        this.maxFailure = maxFailure;
    }

    public void setLockoutDuration(int lockoutDuration) {
        this.lockoutDuration = lockoutDuration;
    }
}
