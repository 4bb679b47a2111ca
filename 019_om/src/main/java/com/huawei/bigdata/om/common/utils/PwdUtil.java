/*
 * Checks candidate passwords: checkPwdClasses counts how many character classes a string uses, and
 * checkWeakPassword rejects a password found, ignoring case, in a dictionary file that it reads
 * afresh on each call. When the caller says the password is encoded, checkWeakPassword first
 * passes it through base64Decode, which strips a fixed-length prefix and suffix before decoding
 * the Base64 core. The class holds no mutable state; the decoder and logger are shared constants.
 */
package com.huawei.bigdata.om.common.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 密码工具类
 *
 */
public class PwdUtil {
    private static final Logger LOG = LoggerFactory.getLogger(PwdUtil.class);

    private static final Base64.Decoder DECODER = Base64.getDecoder();

    /**
     * 大小写字母+数字+特殊字符
     */
    public static final String DEFAULT_PASSWORD_FORMAT_RULE =
            "^[ \\~\\`\\!\\?\\@\\#\\$\\%\\^\\&\\(\\)\\[\\]\\{\\}\\|\\<\\>\\:\\;\\+\\-\\*\\,\\.\\_\\'\\=////\\\\a-zA-Z0-9]+$";

    /**
    * 弱口令库所在位置
    */
    public static final String WEAK_PASSWORD_DIC_DIR =
        System.getenv("BIGDATA_COMMON") + "/security/weakPasswdDic/weakPasswdDic.ini";

    /**
     * 校验字符类型
     *
     * @param str
     * @return
     */
    public static boolean checkPwdClasses(String str, int iClassCount)
    {
        // Each flag becomes 1 once its class appears, so classCount ranges from 0 to 5. Whitespace
        // is its own class, and anything that is not a cased letter, digit or whitespace counts as
        // special, including caseless letters such as CJK characters.
        int hasUpperCaseChar = 0;
        int hasLowerCaseChar = 0;
        int hasDigitChar = 0;
        int hasSpecialChar = 0;
        int hasSpaceChar = 0;
        for (char strChar : str.toCharArray())
        {
            if (Character.isLowerCase(strChar))
            {
                hasLowerCaseChar = 1;
            }
            else if (Character.isUpperCase(strChar))
            {
                hasUpperCaseChar = 1;
            }
            else if (Character.isDigit(strChar))
            {
                hasDigitChar = 1;
            }
            else if (Character.isWhitespace(strChar))
            {
                hasSpaceChar = 1;
            }
            else
            {
                hasSpecialChar = 1;
            }
        }
        // Example: "Ab 1" sets upper, lower, space and digit, giving 4, so it passes for any
        // iClassCount up to 4.
        int classCount =
                hasUpperCaseChar + hasLowerCaseChar + hasDigitChar + hasSpecialChar +
                		hasSpaceChar;
        return classCount >= iClassCount;
    }

    /**
     * 检测密码是否是弱口令
     *
     * @param password p
     * @param isEncoded
     * @return
     */
    public static boolean checkWeakPassword(String password, boolean isEncoded) {
        // Returns false only when the dictionary was read and contains the password; if the file
        // cannot be read, every password gets true.
        String decodePassword = (isEncoded ? base64Decode(password) : password);
        // 初始大小10000，默认的负载因子0.75
        Set<String> weakPasswdSet = new HashSet<String>(10000);
        boolean isExistWeakPasswdFile = false;
        try (Stream<String> lines = Files.lines(Paths.get(WEAK_PASSWORD_DIC_DIR), StandardCharsets.UTF_8)) {
            // Entries are lower-cased with the ENGLISH locale, so the lookup below, which
            // lower-cases the password the same way, ignores case.
            lines.forEach(line -> weakPasswdSet.add((line.toLowerCase(Locale.ENGLISH))));
            // Set only after forEach has finished, so the check below runs only on a fully loaded
            // set.
            isExistWeakPasswdFile = true;
        } catch (IOException e) {
            LOG.error("Read filePath error.");
        }
        if (isExistWeakPasswdFile) {
            boolean isWeakPasswd = weakPasswdSet.contains(decodePassword.toLowerCase(Locale.ENGLISH));
            if (isWeakPasswd) {
                LOG.error("Weak password. Enter another password.");
                return false;
            }
        }
        return true;
    }

    /**
     * 对密码进行base64解密
     *
     * @param password
     * @return
     */
    public static String base64Decode(String password) {
        final int prefixLen = 123;
        final int postfixLen = 125;
        // Requires a password of at least 248 characters (123 + 125), or substring throws.
        // Example: a 260-character input keeps the 12 characters from index 123 up to 135.
        String originCore = password.substring(prefixLen, password.length() - postfixLen);
        String decodePassword = originCore;
        try {
            // Malformed Base64 propagates IllegalArgumentException to the caller; if the charset
            // lookup fails instead, the catch leaves decodePassword as the still-encoded core.
            decodePassword = new String(DECODER.decode(originCore), "utf-8");
        } catch (IOException e) {
            LOG.error("error exception {}", e);
        }
        return decodePassword;
    }
}
