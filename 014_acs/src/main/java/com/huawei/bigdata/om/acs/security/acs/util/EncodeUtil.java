/*
 * Converts secrets to and from their stored form and wraps strings in Base64. encode and decode
 * choose the cipher on each call from acs.encode.type: "randomkey" uses CrypterUtil, and any other
 * value, including a missing one, uses PasswordUtil AES-256. A value must therefore be decoded
 * under the same setting that was used to encode it. decodeByDefaultKey uses the AES-256 path
 * whatever the setting is.
 */
package com.huawei.bigdata.om.acs.security.acs.util;

import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;
import com.huawei.hadoop.security.crypter.CrypterUtil;
import com.unboundid.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.util.encrypt.PasswordUtil;

/**
 * 密码加解密用工具类
 *
 */
public class EncodeUtil {

    /**
     * Shared by encode and decode and read on every call, so the cipher follows whatever the
     * configuration returns at that moment.
     */
    private static Configuration conf = new ACSConfiguration();

    private static final String ENCODE_TYPE_RANDOM_KEY = "randomkey";
    private static final String SPACE = " ";

    public static String encode(String source) {
        String encodeType = conf.getString("acs.encode.type");
        if (StringUtils.equals(encodeType, ENCODE_TYPE_RANDOM_KEY)) {
            return CrypterUtil.encrypt(source);
        } else {
            return PasswordUtil.encryptByAes256(source);
        }
    }

    public static String decodeByDefaultKey(String source) {
        return PasswordUtil.decryptByAes256(source);
    }

    public static String decode(String source) {
        String encodeType = conf.getString("acs.encode.type");
        if (StringUtils.equals(encodeType, ENCODE_TYPE_RANDOM_KEY)) {
            // In random-key mode a null or empty input is returned unchanged instead of being
            // passed to the decrypter.
            if (StringUtils.isNotEmpty(source)) {
                source = CrypterUtil.decrypt(source);
            }
            return source;
        } else {
            return PasswordUtil.decryptByAes256(source);
        }
    }

    /**
     * encoder for base64
     * 
     * @param source source string
     * @return encoded string
     */
    public static String encodeForBase64(String source) {
        // Blank input (null, empty or whitespace only) is encoded as a single space, so the result
        // is never empty. decodeFromBase64 also turns blank input into a space, so a blank value
        // comes back as " " and not as the original.
        if (StringUtils.isBlank(source)) {
            return Base64.encode(SPACE);
        } else {
            return Base64.encode(source);
        }
    }

    /**
     * decode string from base64
     * 
     * @param source source string to be decoded
     * @return decoded  string
     * @throws IOException IOException
     * @throws ParseException ParseException
     */
    public static String decodeFromBase64(String source) throws IOException, ParseException {
        if (StringUtils.isBlank(source)) {
            return SPACE;
        } else {
            // The decoded bytes are read as UTF-8.
            return new String(Base64.decode(source), StandardCharsets.UTF_8);
        }
    }
}
