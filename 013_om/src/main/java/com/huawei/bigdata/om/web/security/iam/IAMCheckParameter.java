/*
 * Checks a security policy before it is changed: first the password settings, then the lockout
 * settings. Each value is parsed from a string to int and must fall in a fixed inclusive range.
 * The first value out of range logs its parameter name and makes the result false. A null bean, or
 * a value that is not a whole number, also gives false instead of an exception.
 */
package com.huawei.bigdata.om.web.security.iam;

import com.galaxmanager.iam.itfc.model.SecurityPolicyBean;
import com.huawei.bigdata.om.common.utils.ValidateUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IAMCheckParameter {

    private static final Logger LOGGER = LoggerFactory.getLogger(IAMService.class);

    public static boolean chackModifySecurityPolicy(SecurityPolicyBean securityPolicyBean) {
        LOGGER.info("Chack modify security policy enter.");
        if (ValidateUtil.isNull(securityPolicyBean)) {
            LOGGER.error("The parameters is null.");
            return false;
        }
        try {
            if (!checkPassword(securityPolicyBean)) {
                return false;
            }
            if (!checkLock(securityPolicyBean)) {
                return false;
            }
        } catch (Exception umberFormatException) {
            LOGGER.error("The wrong type can not be converted into int.");
            return false;
        }
        LOGGER.info("Chack modify security policy exit.");
        return true;
    }

    private static boolean checkLock(SecurityPolicyBean securityPolicyBean) {
        int lockedErrorPwdTime = Integer.parseInt(securityPolicyBean.getLockedErrorPwdTime());
        // Bounds are inclusive: 3 and 30 pass, while 2 or 31 fail.
        if (lockedErrorPwdTime < 3 || lockedErrorPwdTime > 30) {
            LOGGER.error("Parameter lockedErrorPwdTime error.");
            return false;
        }
        int lockTimePeriod = Integer.parseInt(securityPolicyBean.getLockTimePeriod());
        if (lockTimePeriod < 3 || lockTimePeriod > 30) {
            LOGGER.error("Parameter lockTimePeriod error.");
            return false;
        }
        int lockedLength = Integer.parseInt(securityPolicyBean.getLockedLength());
        // Lock length has a wider range of 10 to 120.
        if (lockedLength < 10 || lockedLength > 120) {
            LOGGER.error("Parameter lockedLength error.");
            return false;
        }
        return true;
    }

    private static boolean checkPassword(SecurityPolicyBean securityPolicyBean) {
        int pwdMinLen = Integer.parseInt(securityPolicyBean.getPwdMinLen());
        if (pwdMinLen < 8 || pwdMinLen > 32) {
            LOGGER.error("Parameter pwdMinLen error.");
            return false;
        }
        int pwdMaxLen = Integer.parseInt(securityPolicyBean.getPwdMaxLen());
        // The maximum must also not fall below the minimum: min 12 with max 10 fails, while min 12
        // with max 12 passes.
        if (pwdMaxLen < 8 || pwdMaxLen > 32 || pwdMaxLen < pwdMinLen) {
            LOGGER.error("Parameter pwdMaxLen error.");
            return false;
        }
        int pwdHistory = Integer.parseInt(securityPolicyBean.getPwdHistory());
        if (pwdHistory < 3 || pwdHistory > 32) {
            LOGGER.error("Parameter pwdHistory error.");
            return false;
        }
        int pwdValidTime = Integer.parseInt(securityPolicyBean.getPwdValidTime());
        if (pwdValidTime < 1 || pwdValidTime > 999) {
            LOGGER.error("Parameter pwdValidTime error.");
            return false;
        }
        int pwdFobbidenTime = Integer.parseInt(securityPolicyBean.getPwdFobbidenTime());
        if (pwdFobbidenTime < 3 || pwdFobbidenTime > 32) {
            LOGGER.error("Parameter pwdFobbidenTime error.");
            return false;
        }
        int pwdModDuration = Integer.parseInt(securityPolicyBean.getPwdModDuration());
        // Unlike the other settings, the modification duration and the prompt days below both
        // allow 0.
        if (pwdModDuration < 0 || pwdModDuration > 9999) {
            LOGGER.error("Parameter pwdModDuration error.");
            return false;
        }
        int pwdPromptDays = Integer.parseInt(securityPolicyBean.getPwdPromptDays());
        if (pwdPromptDays < 0 || pwdPromptDays > 15) {
            LOGGER.error("Parameter pwdPromptDays error.");
            return false;
        }
        return true;
    }

}
