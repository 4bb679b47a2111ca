/*
 * Stand-in for the WCC framework's crypter (outside code that no registry serves): AES-256-CBC
 * with the keys of KeyManager, or with a key that the caller gives.
 */
package org.wcc.framework.util.encrypt;

/**
 * Encrypts and decrypts text; cipher texts are hex.
 */
public class Crypter {
    Crypter() {
    }

    /** Makes a new root key in the key folder; a readable work key is kept under it. */
    public void genRootKey() {
        KeyManager.renewRootKey();
    }

    /** Encrypts with the work key. */
    public String encrypt(String plainText) {
        return AesCodec.encryptText(KeyManager.workKey(), plainText);
    }

    /** Decrypts what encrypt(String) made. */
    public String decrypt(String cipherText) {
        return AesCodec.decryptText(KeyManager.workKey(), cipherText);
    }

    /** Encrypts with a key derived from the given key text. */
    public String encrypt(String plainText, String key) {
        return AesCodec.encryptWithPassword(key, plainText);
    }

    /** Decrypts what encrypt(String, String) made with the same key text. */
    public String decrypt(String cipherText, String key) {
        return AesCodec.decryptWithPassword(key, cipherText);
    }

    /** Encrypts with the root key itself. */
    public String encryptByRootKey(String plainText) {
        return AesCodec.encryptText(KeyManager.rootKey(), plainText);
    }

    /** Decrypts what encryptByRootKey made. */
    public String decryptByRootKey(String cipherText) {
        return AesCodec.decryptText(KeyManager.rootKey(), cipherText);
    }
}
