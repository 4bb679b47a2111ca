package com.huawei.bigdata.om.controller.util;

import com.huawei.hadoop.security.crypter.CrypterUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Both methods return null and empty input unchanged; only non-empty text passes through
 * CrypterUtil.
 */
public class PasswordUtil {
    /**
     * 根据提供的密码进行加密操作
     *
     * @param string 需要加密的字符串
     * @return 加密后的字符串
     */
    public static String encode(String string) {
        // 判断字符串是否为空。
        if (StringUtils.isNotEmpty(string)) {
            // RootKey 加密
            string = CrypterUtil.encrypt(string);
        }
        return string;
    }

    /**
     * 根据提供的密码进行解密操作
     *
     * @param string 需要解密的字符串
     * @return 解密后的密码
     */
    public static String decode(String string) {
        // 判断字符串是否为空。
        if (StringUtils.isNotEmpty(string)) {
            // RootKey 解密
            string = CrypterUtil.decrypt(string);
        }
        return string;
    }
}
