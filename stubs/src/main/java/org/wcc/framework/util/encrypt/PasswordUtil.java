/*
 * Stand-in for the WCC framework's password helper (outside code that no registry serves).
 */
package org.wcc.framework.util.encrypt;

/**
 * Encrypts passwords with the work key (AES-256) or with a key that the caller gives.
 */
public final class PasswordUtil {
    private PasswordUtil() {
    }

    public static String encryptByAes256(String plainText) {
        return AesCodec.encryptText(KeyManager.workKey(), plainText);
    }

    public static String decryptByAes256(String cipherText) {
        return AesCodec.decryptText(KeyManager.workKey(), cipherText);
    }

    public static String encryptByEcyptKey(String plainText, String key) {
        return AesCodec.encryptWithPassword(key, plainText);
    }

    public static String decryptByEcyptKey(String cipherText, String key) {
        return AesCodec.decryptWithPassword(key, cipherText);
    }
}
