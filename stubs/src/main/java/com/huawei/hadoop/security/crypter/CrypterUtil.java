/*
 * Stand-in for the platform's crypter helper (outside code that no registry serves). It hands on
 * to the AES_CBC crypter and the password helper of the org.wcc.framework stand-in, so both give
 * the same cipher texts from the same keys.
 */
package com.huawei.hadoop.security.crypter;

import org.wcc.framework.util.encrypt.CrypterFactory;
import org.wcc.framework.util.encrypt.PasswordUtil;

/**
 * Static encryption helpers; failures throw org.wcc.framework.AppRuntimeException.
 */
public final class CrypterUtil {
    private CrypterUtil() {
    }

    /** Encrypts with the work key. */
    public static String encrypt(String plainText) {
        return CrypterFactory.getCrypter("AES_CBC").encrypt(plainText);
    }

    /** Decrypts what encrypt made. */
    public static String decrypt(String cipherText) {
        return CrypterFactory.getCrypter("AES_CBC").decrypt(cipherText);
    }

    /** Encrypts with a key derived from the given key text. */
    public static String encryptByEcyptKey(String plainText, String key) {
        return PasswordUtil.encryptByEcyptKey(plainText, key);
    }

    /** Decrypts what encryptByEcyptKey made with the same key text. */
    public static String decryptByEcyptKey(String cipherText, String key) {
        return PasswordUtil.decryptByEcyptKey(cipherText, key);
    }
}
